package com.telsarel.babyting.net.imageload;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Disk cache of byte blobs under long keys, in two files "path.0" and "path.1". New blobs are
 * appended to the active file; when it holds half of maxEntries or half of maxBytes, the other
 * file is emptied and becomes the active one. A blob found only in the inactive file is copied
 * into the active one, so what is still used outlives the next switch and the rest is dropped.
 * Each file starts with a magic number, the version and a generation (the active file has the
 * higher one), then holds records of key, length and bytes; a record cut short is cut off when
 * the file is opened. Inserting a key again makes the newer blob the one found.
 */
public class BlobCache {

	private static final int MAGIC = 0xB10BCA5E;
	private static final int FILE_HEADER_SIZE = 12;
	private static final int RECORD_HEADER_SIZE = 12;

	private final int mVersion;
	private final int mMaxEntriesPerFile;
	private final long mMaxBytesPerFile;
	private final DataFile[] mFiles = new DataFile[2];
	private int mActive;

	/**
	 * @param path
	 *            base name of the two files; missing folders are made
	 * @param reset
	 *            empties both files
	 * @param version
	 *            files written with another version are emptied
	 */
	public BlobCache(String path, int maxEntries, int maxBytes, boolean reset, int version) throws IOException {
		mVersion = version;
		mMaxEntriesPerFile = Math.max(1, maxEntries / 2);
		mMaxBytesPerFile = Math.max(RECORD_HEADER_SIZE, maxBytes / 2);
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			for (int i = 0; i < mFiles.length; i++) {
				mFiles[i] = new DataFile(new RandomAccessFile(path + "." + i, "rw"));
				if (reset || !mFiles[i].load(version)) {
					mFiles[i].clear(version, 0);
				}
			}
		} catch (IOException e) {
			close();
			throw e;
		}
		mActive = mFiles[1].mGeneration > mFiles[0].mGeneration ? 1 : 0;
	}

	/**
	 * Stores the blob under the key. A blob larger than half of maxBytes is not stored.
	 */
	public synchronized void insert(long key, byte[] data) throws IOException {
		if (RECORD_HEADER_SIZE + (long) data.length > mMaxBytesPerFile) {
			return;
		}
		DataFile active = mFiles[mActive];
		if (active.mIndex.size() >= mMaxEntriesPerFile
				|| active.mEnd - FILE_HEADER_SIZE + RECORD_HEADER_SIZE + data.length > mMaxBytesPerFile) {
			int next = 1 - mActive;
			mFiles[next].clear(mVersion, active.mGeneration + 1);
			mActive = next;
			active = mFiles[next];
		}
		active.append(key, data);
	}

	/**
	 * @return the blob stored under the key, or null
	 */
	public synchronized byte[] lookup(long key) throws IOException {
		byte[] data = mFiles[mActive].read(key);
		if (data == null) {
			data = mFiles[1 - mActive].read(key);
			if (data != null) {
				insert(key, data);
			}
		}
		return data;
	}

	/**
	 * Closes both files; later calls fail with an IOException.
	 */
	public synchronized void close() {
		for (DataFile file : mFiles) {
			if (file != null) {
				try {
					file.mFile.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * One of the two files with the offsets of its records.
	 */
	private static class DataFile {
		final RandomAccessFile mFile;
		final HashMap<Long, Long> mIndex = new HashMap<Long, Long>();
		int mGeneration;
		long mEnd;

		DataFile(RandomAccessFile file) {
			mFile = file;
		}

		/**
		 * @return false when the file is empty or not of this format and version
		 */
		boolean load(int version) throws IOException {
			long length = mFile.length();
			if (length < FILE_HEADER_SIZE) {
				return false;
			}
			mFile.seek(0);
			if (mFile.readInt() != MAGIC || mFile.readInt() != version) {
				return false;
			}
			mGeneration = mFile.readInt();
			long pos = FILE_HEADER_SIZE;
			while (pos + RECORD_HEADER_SIZE <= length) {
				mFile.seek(pos);
				long key = mFile.readLong();
				int size = mFile.readInt();
				if (size < 0 || pos + RECORD_HEADER_SIZE + size > length) {
					break;
				}
				mIndex.put(key, pos);
				pos += RECORD_HEADER_SIZE + size;
			}
			mEnd = pos;
			if (pos < length) {
				mFile.setLength(pos);
			}
			return true;
		}

		void clear(int version, int generation) throws IOException {
			mIndex.clear();
			mFile.setLength(0);
			mFile.seek(0);
			mFile.write(ByteBuffer.allocate(FILE_HEADER_SIZE).putInt(MAGIC).putInt(version).putInt(generation)
					.array());
			mGeneration = generation;
			mEnd = FILE_HEADER_SIZE;
		}

		byte[] read(long key) throws IOException {
			Long pos = mIndex.get(key);
			if (pos == null) {
				return null;
			}
			mFile.seek(pos + 8);
			byte[] data = new byte[mFile.readInt()];
			mFile.readFully(data);
			return data;
		}

		void append(long key, byte[] data) throws IOException {
			mFile.seek(mEnd);
			mFile.write(ByteBuffer.allocate(RECORD_HEADER_SIZE).putLong(key).putInt(data.length).array());
			mFile.write(data);
			mIndex.put(key, mEnd);
			mEnd += RECORD_HEADER_SIZE + data.length;
		}
	}
}
