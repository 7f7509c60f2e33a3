/*
 * Uploads the bytes of getRequestStream as a plain POST body, with no multipart wrapping, and
 * parses the reply into a result. Progress goes to an optional OnProgressListener at most once per
 * 100 ms, plus one last report after the loop. Cancellation through the volatile isCancel flag
 * calls the listener's onCancel at the points where it is checked. Gzip decoding of the reply
 * needs both the flag and a gzip Content-Encoding header.
 */
package com.telsarel.babyting.net.upload;

import com.telsarel.babyting.net.http.base.util.HttpException;
import com.telsarel.babyting.utils.KPLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public abstract class AbsUploadInStreamTask extends AbsUploadBaseTask implements HttpController {
    // Minimum time in milliseconds between two progress callbacks
    private static final long IntervalProgress = 100;

    private boolean isUseGzip = true;
    private boolean isUseTCryptor = true;

    protected volatile boolean isCancel = false;
    private OnProgressListener mOnProgressListener = null;
    /**
     * Starts at 0 and is a field, not a local, so the first chunk is always reported and the
     * throttle carries over if the same task runs again.
     */
    private long lastRefreshTime = 0;

    public AbsUploadInStreamTask(UploadType aType) {
        super(aType);
    }

    public void closeTCryptor() {
        isUseTCryptor = false;
    }

    public void closeGZIP() {
        isUseGzip = false;
    }

    @Override
    public void run() {
        if (!isCancel) {
            running();
        }
    }

    /**
     * Unlike the form upload, a cancel here also notifies the progress listener through onCancel.
     */
    protected Object running() {
        Object result = null;
        HttpURLConnection iHttpConnection = null;
        OutputStream iConnectionOutStream = null;
        try {
            beforeExecute();
            if (isCancel) {
                if (mOnProgressListener != null) {
                    mOnProgressListener.onCancel();
                }
                return null;
            }
            iHttpConnection = getConnection(mUrl);
            if (iHttpConnection != null) {
                iHttpConnection.setConnectTimeout(60 * 1000);
                iHttpConnection.setReadTimeout(60 * 1000);
                iHttpConnection.setRequestMethod("POST");

                if (isUseGzip) {
                    iHttpConnection.setRequestProperty("Accept-Encoding", "gzip");
                } else {
                    iHttpConnection.setRequestProperty("Accept-Encoding", "");
                }
                if (isUseTCryptor) {
                    iHttpConnection.setRequestProperty("Accept-Encrypt", "qencrypt");
                }
                iHttpConnection.addRequestProperty("Proxy-Connection", "Keep-Alive");
                iHttpConnection.setDoOutput(true);

                if (isCancel) {
                    iHttpConnection.disconnect();
                    iHttpConnection = null;
                    if (mOnProgressListener != null) {
                        mOnProgressListener.onCancel();
                    }
                    return null;
                }
                iHttpConnection.connect();
                InputStream iRequestDataStream = getRequestStream();
                // Without a request stream the request is still sent, with an empty body
                if (iRequestDataStream != null) {
                    try {
                        // The total passed to onProgress is whatever available() reports before
                        // any byte is read.
                        int iAllReqReadLength = iRequestDataStream.available();
                        int iReqReadLength = 0;
                        int iLengthTemp = 0;
                        byte[] iReaTempData = new byte[1024];
                        iConnectionOutStream = iHttpConnection.getOutputStream();
                        while ((iReqReadLength = iRequestDataStream.read(iReaTempData)) > 0) {
                            iConnectionOutStream.write(iReaTempData, 0, iReqReadLength);
                            iLengthTemp += iReqReadLength;

                            // Cancellation is checked after each chunk is written; returning here
                            // still runs both finally blocks, which close the request stream,
                            // disconnect and close the output stream.
                            if (isCancel) {
                                if (mOnProgressListener != null) {
                                    mOnProgressListener.onCancel();
                                }
                                return null;
                            } else {
                                long now = System.currentTimeMillis();
                                // The check is strict. With the last report at 5000 ms, a chunk at
                                // 5100 is skipped (100 is not above 100) and one at 5101 is
                                // reported.
                                if (now - lastRefreshTime > IntervalProgress) {
                                    lastRefreshTime = now;
                                    if (mOnProgressListener != null) {
                                        mOnProgressListener.onProgress(iAllReqReadLength, iLengthTemp);
                                    }
                                }
                            }
                        }
                        // This report is not throttled, so the listener always sees the final
                        // count even if the last chunk fell inside the 100 ms window.
                        if (mOnProgressListener != null) {
                            mOnProgressListener.onProgress(iAllReqReadLength, iLengthTemp);
                        }
                        iConnectionOutStream.flush();
                    } finally {
                        if (iRequestDataStream != null) {
                            iRequestDataStream.close();
                        }
                    }
                }

                int iStatusCode = iHttpConnection.getResponseCode();

                if (iStatusCode == HttpURLConnection.HTTP_OK || iStatusCode == HttpURLConnection.HTTP_PARTIAL) {

                } else {
                    throw new HttpException(iStatusCode, iHttpConnection.getResponseMessage());
                }

                InputStream reader = iHttpConnection.getInputStream();
                // The Content-Encoding header is read from the connection before the stream is
                // wrapped for decryption.
                String contentEncoding = iHttpConnection.getContentEncoding();
                if (isUseTCryptor) {
                    reader = decryptData(reader);
                }

                if (reader != null) {
                    if (isUseGzip && contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                        result = onResponse(getResponseGZIPString(reader));
                    } else {
                        result = onResponse(getResponseString(reader));
                    }
                } else {
                    // A null reader returns null without calling onError, unlike the form upload.
                    return null;
                }
            } else {
                onError("连接失败", null);
            }
        } catch (IOException e1) {
            KPLog.w(e1);
            onError("网络通信异常", e1);
        } catch (HttpException e) {
            KPLog.w(e);
            onError(e.getErrorMessage(), e);
        } catch (Exception e) {
            KPLog.w(e);
            onError("网络通信异常", e);
        } finally {

            // The connection is disconnected before the output stream is closed, and a failing
            // close is only logged.
            if (iHttpConnection != null) {
                iHttpConnection.disconnect();
            }
            if (iConnectionOutStream != null) {
                try {
                    iConnectionOutStream.close();
                } catch (IOException e) {
                    KPLog.w(e);
                }
            }
        }
        return result;
    }

    @Override
    public void sendRequest() {
        UploadManager.getInstance().postUploadTask(this);
    }

    @Override
    public void cancelRequest() {
        isCancel = true;
    }

    @Override
    public Object doRequest() {
        return running();
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String aUrl) {
        this.mUrl = aUrl;
    }

    public void setProgressListener(OnProgressListener aListener) {
        mOnProgressListener = aListener;
    }
}
