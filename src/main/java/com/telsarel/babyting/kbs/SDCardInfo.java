package com.telsarel.babyting.kbs;

/**
 * One storage volume as the book reader's script sees it: where it is mounted and whether it is
 * readable now.
 */
public class SDCardInfo {
	private final String mMountPoint;
	private final boolean mIsMounted;

	public SDCardInfo(String mountPoint, boolean isMounted) {
		mMountPoint = mountPoint;
		mIsMounted = isMounted;
	}

	/** The volume's root, without a trailing "/". */
	public String getMountPoint() {
		return mMountPoint;
	}

	public boolean isMounted() {
		return mIsMounted;
	}
}
