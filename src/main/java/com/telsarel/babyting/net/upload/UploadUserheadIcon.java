package com.telsarel.babyting.net.upload;

import java.io.File;

/**
 * Form upload of the user's head icon (command 503). The reply's "headicon_url" is the stored
 * icon.
 */
public class UploadUserheadIcon extends UploadUserPhoto {

	public UploadUserheadIcon(long userId, File file) {
		super(UploadType.HEAD_ICON, userId, file);
	}

	@Override
	protected int getCommandID() {
		return 503;
	}
}
