package com.tencent.appauthverify.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads and writes the comment of an APK (a zip file): the bytes after its end of central
 * directory record, whose length that record holds (little-endian, at offset 20).
 */
public final class FileBytesUtil {

    private static final int END_SIGNATURE = 0x06054b50;
    private static final int END_SIZE = 22;
    private static final int MAX_COMMENT = 0xffff;

    private FileBytesUtil() {
    }

    /**
     * @return the file's zip comment, empty when it has none
     * @throws IOException when the file can't be read or isn't a zip file
     */
    public static byte[] read(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            long end = findEndRecord(raf);
            byte[] comment = new byte[(int) (raf.length() - end - END_SIZE)];
            raf.seek(end + END_SIZE);
            raf.readFully(comment);
            return comment;
        } finally {
            raf.close();
        }
    }

    /**
     * Replaces the file's zip comment with the given bytes.
     *
     * @throws IOException when the file can't be written, isn't a zip file or the comment is
     *     longer than 65535 bytes
     */
    public static void write(File file, byte[] comment) throws IOException {
        if (comment.length > MAX_COMMENT) {
            throw new IOException("comment too long: " + comment.length);
        }
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            long end = findEndRecord(raf);
            raf.seek(end + END_SIZE - 2);
            raf.write(comment.length & 0xff);
            raf.write(comment.length >>> 8);
            raf.write(comment);
            raf.setLength(end + END_SIZE + comment.length);
        } finally {
            raf.close();
        }
    }

    /**
     * The offset of the end record: the last signature whose comment length reaches exactly to
     * the end of the file.
     */
    private static long findEndRecord(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        int tailSize = (int) Math.min(length, END_SIZE + MAX_COMMENT);
        byte[] tail = new byte[tailSize];
        raf.seek(length - tailSize);
        raf.readFully(tail);
        for (int i = tailSize - END_SIZE; i >= 0; i--) {
            if (readInt(tail, i) == END_SIGNATURE) {
                int commentLength = (tail[i + 20] & 0xff) | ((tail[i + 21] & 0xff) << 8);
                if (i + END_SIZE + commentLength == tailSize) {
                    return length - tailSize + i;
                }
            }
        }
        throw new IOException("not a zip file");
    }

    private static int readInt(byte[] b, int off) {
        return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16)
            | ((b[off + 3] & 0xff) << 24);
    }
}
