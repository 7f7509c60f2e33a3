/*
 * Downloads an app's icon and then its APK into the device's APK cache as one thread-pool job,
 * with run calling downloadImage before downloadApk. The icon step is best effort: it swallows its
 * errors and never calls the listener. The APK step resumes a partial "<name>.temp" file with an
 * HTTP Range request and retries up to MAX_TRY times with a 500 ms pause. It then renames the
 * finished file to "<name>.apk" and, when a listener is set, ends each run with one call: success,
 * paused on cancel, or fail. Both steps poll the job context, so a cancel stops them between
 * reads.
 */
package com.telsarel.babyting.net.apkdownloader;

import android.text.TextUtils;

import com.telsarel.babyting.storyplayer.mediaplayer.DownLoadBase;
import com.telsarel.babyting.threadpool.ThreadPool;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

public class ApkSilenceDownloadTask extends DownLoadBase implements ThreadPool.Job<Object> {

    /**
     * The name is the file stem for "<name>.icon", "<name>.temp" and "<name>.apk", so two tasks
     * with the same name share those files.
     */
    public ApkSilenceDownloadTask(String name, String iconUrl, String apkUrl) {
        mApkName = name;
        mIconUrl = iconUrl;
        mApkUrl = apkUrl;
    }

    /**
     * Set this before the job runs; callbacks arrive on the thread that executes run, and a null
     * listener just silences them.
     */
    public void setAppDownloadListener(AppDownloadListener listener) {
        mListener = listener;
    }

    @Override
    public Object run(ThreadPool.JobContext jc) {
        // The icon is fetched first, so a slow icon request delays the APK, but a failed one never
        // stops it.
        downloadImage(mIconUrl, jc);
        downloadApk(jc);
        return null;
    }

    private void downloadImage(String aUrl, ThreadPool.JobContext jc) {
        // A null or empty icon URL skips the icon quietly.
        if (jc.isCancelled() || aUrl == null || "".equals(aUrl)) {
            return;
        }

        String iImgUrl = aUrl;
        String iFileName = mApkName + ".icon";
        File iDownloadedImageFile = new File(FileUtils.getDeviceStorage().getApkCachePath(), iFileName);
        // An icon already in the cache is reused and no request is made.
        if (!iDownloadedImageFile.exists()) {
            // The partial icon is written under the images directory and renamed into the APK
            // cache only after the whole body was copied.
            File iTempFile = new File(FileUtils.getDeviceStorage().getExternanImagesDir(), iFileName + ".temp");
            if (iTempFile.exists()) {
                iTempFile.delete();
            }

            FileOutputStream fos = null;
            InputStream is = null;
            HttpURLConnection conn = null;
            try {
                conn = getConnection(iImgUrl);
                if (conn != null) {
                    // This sets a process-wide system property, so it also affects later
                    // HttpURLConnections elsewhere in the process.
                    System.setProperty("http.keepAlive", "false");
                    conn.setConnectTimeout(10000);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("GET");
                    conn.connect();

                    int response = conn.getResponseCode();
                    // Any status other than 200, or missing storage, leaves no file and reports
                    // nothing.
                    if (response == HttpURLConnection.HTTP_OK && FileUtils.isStorageDeviceAvailable()) {
                        is = conn.getInputStream();
                        iTempFile.createNewFile();
                        fos = new FileOutputStream(iTempFile);
                        byte[] buff = new byte[1024];
                        int read = is.read(buff);
                        for (; read != -1; read = is.read(buff)) {
                            fos.write(buff, 0, read);
                            // A cancel leaves the partial temp file behind; the next attempt
                            // deletes it before starting.
                            if (jc.isCancelled()) {
                                return ;
                            }
                        }
                        fos.flush();
                        iTempFile.renameTo(iDownloadedImageFile);
                    }
                }

            } catch (Exception e) {
                // Failures are only logged, so run still goes on to the APK.
                KPLog.w("StoryDownloadTask", e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

    }

    private void downloadApk(ThreadPool.JobContext jc) {
        // A cancel before any work is reported as paused, not as a failure.
        if (jc.isCancelled()) {
            if (mListener != null) {
                mListener.onDownloadPaused();
            }
            return;
        }

        // Reset on every call so a task that runs again gets all five attempts.
        mRetryCount = MAX_TRY;

        if (TextUtils.isEmpty(mApkUrl)) {
            if (mListener != null) {
                mListener.onDownloadFail();
            }
            return;
        }

        File apkFile = new File(FileUtils.getDeviceStorage().getApkCachePath(), mApkName + ".apk");
        // A cached APK larger than 1 KiB counts as complete and is reported as success without any
        // request; a smaller one, say 500 bytes, is deleted and downloaded again.
        if (apkFile.exists() && apkFile.length() > 1024) {

            try {
                // Sets mode 644 (owner read-write, others read-only) on the cached file; a failure
                // is only printed.
                Runtime.getRuntime().exec(("chmod 644 " + apkFile));
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (mListener != null) {
                mListener.onDownloadSuccess();
            }

            return;
        } else {
            apkFile.delete();
        }

        long cursize = 0;

        // At least NEED_SPACE free bytes are required before starting, whatever the APK's real
        // size.
        if (FileUtils.getDeviceStorage().getAvailableStorageInByte() < NEED_SPACE) {
            if (mListener != null) {
                mListener.onDownloadFail();
            }
            return;
        }

        File tempFile = new File(FileUtils.getDeviceStorage().getApkCachePath(), mApkName + ".temp");
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
            }
        }

        // If the temp file can neither be found nor created, the download fails at once without
        // using any retries.
        if (!tempFile.exists()) {
            if (mListener != null) {
                mListener.onDownloadFail();
            }
            return;
        }

        while (mRetryCount > 0) {
            if (jc.isCancelled()) {
                if (mListener != null) {
                    mListener.onDownloadPaused();
                }
                return;
            }

            HttpURLConnection iHttpConn = null;
            InputStream iHttpInputStream = null;
            RandomAccessFile bufferFile = null;

            try {
                // Re-read on each attempt so a retry resumes from what earlier attempts wrote;
                // 1000 bytes on disk give the header "bytes=1000-".
                cursize = tempFile.length();
                iHttpConn = getConnection(mApkUrl);
                iHttpConn.setConnectTimeout(5000);
                iHttpConn.setReadTimeout(10000);

                iHttpConn.setRequestProperty("Connection", "Keep-Alive");
                iHttpConn.setRequestMethod("GET");
                iHttpConn.setDoInput(true);

                // resume from the bytes already downloaded
                if (cursize > 0) {
                    iHttpConn.setRequestProperty("Range", "bytes=" + cursize + "-");
                }

                iHttpConn.connect();

                int iStatusCode = iHttpConn.getResponseCode();
                // Any status other than 200 or 206 costs one attempt; when the last is used up the
                // listener hears fail and the loop ends.
                if (iStatusCode != HttpURLConnection.HTTP_OK
                        && iStatusCode != HttpURLConnection.HTTP_PARTIAL) {

                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }

                    mRetryCount--;
                    if (mRetryCount == 0) {
                        if (mListener != null) {
                            mListener.onDownloadFail();
                        }
                    }
                } else {
                    // A resumed response with no known length discards the partial file, so the
                    // next attempt starts at byte 0 with no Range header.
                    if (iHttpConn.getContentLength() < 0 && cursize != 0) {
                        tempFile.delete();

                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                        }

                        mRetryCount--;
                        if (mRetryCount == 0) {
                            if (mListener != null) {
                                mListener.onDownloadFail();
                            }
                        }

                    } else {
                        // A 200 answer to a Range request carries the whole file, so the partial
                        // data is dropped and writing restarts at 0.
                        if (iStatusCode == HttpURLConnection.HTTP_OK) {
                            if (cursize > 0) {
                                tempFile.delete();
                                cursize = 0;
                            }
                        }

                        // "rw" creates the file again if it was just deleted.
                        bufferFile = new RandomAccessFile(tempFile, "rw");
                        iHttpInputStream = iHttpConn.getInputStream();
                        int buffsize = 1024;
                        // Reads use 8 KiB on Wi-Fi and 2 KiB otherwise; the 1024 set above is
                        // always overwritten.
                        if (NetUtils.getNetType() == NetUtils.NetType.NET_WIFI) {
                            buffsize = 1024 * 8;
                        } else {
                            buffsize = 1024 * 2;
                        }

                        byte iReadData[] = new byte[buffsize];

                        while (!jc.isCancelled()) {
                            int iReadResult = iHttpInputStream.read(iReadData);
                            // A result of -1 at end of stream ends the copy.
                            if (iReadResult > 0) {
                                // The pointer starts at 0, so on a resume at 1000 bytes the first
                                // write seeks to 1000 and the later writes append.
                                if (bufferFile.getFilePointer() != cursize)
                                    bufferFile.seek(cursize);

                                bufferFile.write(iReadData, 0, iReadResult);
                                cursize += iReadResult;
                            } else {
                                break;
                            }
                        }

                        // Checked again because a cancel also ends the read loop; the partial temp
                        // file is kept for a later resume.
                        if (jc.isCancelled()) {
                            if (mListener != null) {
                                mListener.onDownloadPaused();
                            }
                            return;
                        }

                        // Reaching here means the stream ended without a cancel, so the temp file
                        // becomes "<name>.apk".
                        tempFile.renameTo(apkFile);

                        try {
                            Runtime.getRuntime().exec(("chmod 644 " + apkFile));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (mListener != null) {
                            mListener.onDownloadSuccess();
                        }

                        // Leaves the retry loop; the finally block still closes everything.
                        break;
                    }


                }
            } catch (Exception ex) {
                try {
                    //判断异常信息 rename文件
                    if (ex!=null && ex.getMessage() != null
                            && ex.getMessage().contains("open failed: EBUSY")) {
                        if (tempFile != null) {
                            // On an "EBUSY" open failure, a new empty file named after the temp
                            // path plus the current time in milliseconds is created and renamed
                            // onto the temp path; errors here are ignored.
                            File newFile = new File(tempFile.getAbsolutePath() + System.currentTimeMillis());
                            newFile.createNewFile();
                            newFile.renameTo(tempFile);
                        }
                    }
                }catch (Exception e) {

                }
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }

                // Any exception, including a null from getConnection failing at setConnectTimeout,
                // costs one attempt just like a bad status.
                mRetryCount--;
                if (mRetryCount == 0) {
                    if (mListener != null) {
                        mListener.onDownloadFail();
                    }
                }

            } finally {
                // The stream, file and connection are closed after every attempt, including the
                // paths that return or break.
                if (iHttpInputStream != null) {
                    try {
                        iHttpInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (bufferFile != null) {
                    try {
                        bufferFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (iHttpConn != null) {
                    iHttpConn.disconnect();
                }
            }
        }

    }

    private String mIconUrl;
    private String mApkUrl;
    private String mApkName;

    private AppDownloadListener mListener;

    private int mRetryCount = MAX_TRY ;

    /**
     * 30 MiB, that is 31,457,280 bytes.
     */
    public static final int NEED_SPACE = 30 * 1024 * 1024;

    /**
     * Attempts allowed per downloadApk call.
     */
    private static final int MAX_TRY = 5;

    /**
     * Callbacks run on the job's thread, and each downloadApk run ends in at most one of them.
     */
    public interface AppDownloadListener {
        void onDownloadSuccess();

        void onDownloadPaused();

        void onDownloadFail();
    }

}
