/*
 * Writes sound data to several files at once, each through its own output stream kept in a static
 * map keyed by file path. A caller first registers a path with addStreamTask, which deletes any
 * file already there and opens a new one. It then appends bytes or shorts under that same key and
 * ends with closeOutputStream, which closes the stream and drops the key. Writes to a key that is
 * not registered are skipped.
 */
package com.telsarel.babyting.hardware.common.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 用流保存声音数据，通过此类来管理
 *
 */
public class SoundManager {
    /**
     * Open tasks keyed by file path; an entry is removed when its stream is closed.
     */
    private static HashMap<String, SoundFileInfo> StreamMemoryMap = new HashMap<String, SoundFileInfo>();

    // 添加一个任务
    public static boolean addStreamTask(String path) {
        // A path already registered returns false and keeps its first stream, so the same path
        // cannot be reopened until it is closed.
        if (!StreamMemoryMap.containsKey(path)) {
            // Building the info deletes any file already at the path and opens an empty one, so
            // earlier data at that path is lost.
            SoundFileInfo fileinfo = new SoundFileInfo(path);
            synchronized (StreamMemoryMap) {
                StreamMemoryMap.put(path, fileinfo);
            }
            return true;
        }
        return false;
    }

    // 写入数据，写完可以选择关闭文件创建对应的任务
    public static boolean addByteArraryl(String key, byte[] amrData, int off, int size) {
        if (StreamMemoryMap.containsKey(key) == true) {
            SoundFileInfo sfi = StreamMemoryMap.get(key);
            try {
                // If the stream failed to open, getFileOutputStream returns null and this write
                // throws; the catch prints the trace and the call carries on, as it does for any
                // write error.
                sfi.getFileOutputStream().write(amrData, off, size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // 写入数据，写完可以选择关闭文件创建对应的任务
    public static boolean addByteArraryl(String key, byte[] amrData, int size) {
        if (StreamMemoryMap.containsKey(key) == true) {
            SoundFileInfo sfi = StreamMemoryMap.get(key);
            try {
                // Works like the overload above with off fixed at 0, so it writes the first size
                // bytes of amrData.
                sfi.getFileOutputStream().write(amrData, 0, size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean addShortArrary(String key, short[] amrData) {
        if (StreamMemoryMap.containsKey(key) == true) {
            // The shorts are turned into bytes by Utils.shortToByteSmall, and the whole resulting
            // array is written in one call.
            byte[] bytes = Utils.shortToByteSmall(amrData);
            SoundFileInfo sfi = StreamMemoryMap.get(key);
            try {
                sfi.getFileOutputStream().write(bytes, 0, bytes.length);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Closing removes the map entry, so later writes to this key are skipped and addStreamTask can
     * open the path again.
     */
    public static void closeOutputStream(String key) {// 关闭文件输出流，存在才可以.
        if (StreamMemoryMap.containsKey(key)) {
            SoundFileInfo sfi = StreamMemoryMap.get(key);
            if (sfi != null)
                sfi.closeOutputStream();
            synchronized (StreamMemoryMap) {
                StreamMemoryMap.remove(key);
            }
        }
    }

    /**
     * Holds the target file and its stream for one task; the stream is opened once in the
     * constructor and is null when opening failed or after closing.
     */
    public static class SoundFileInfo {
        private File mFile = null;
        private FileOutputStream outputStream = null;

        public SoundFileInfo(String path) {
            mFile = new File(path);
            if (mFile.exists()) {
                mFile.delete();
            }
            // try create
            try {
                outputStream = new FileOutputStream(mFile);
            } catch (FileNotFoundException e) {
                outputStream = null;
                e.printStackTrace();
            }
        }

        public FileOutputStream getFileOutputStream() {
            return outputStream;
        }

        public void closeOutputStream() {
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
            }
            // Cleared even when close throws, so a closed info never hands out its old stream
            // again.
            outputStream = null;
        }

        public File getFile() {
            return mFile;
        }
    }
}
