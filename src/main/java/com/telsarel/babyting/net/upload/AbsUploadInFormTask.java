/*
 * Uploads a message and a file to mUrl as one multipart POST and turns the reply into a result.
 * run and doRequest both go through running, which calls beforeExecute, opens the connection and
 * sets headers from the gzip and TCryptor flags. It then writes a "msg" part from getMsg and an
 * "audio" part streamed from getRequestStream, with cumulative byte counts passed to onProcess,
 * and reads the reply. A status other than 200 or 206, and any exception, goes to onError and
 * leaves the result null. The volatile isCancel flag, set by cancelRequest, is checked before
 * connecting, between chunks and before the response is read.
 */
package com.telsarel.babyting.net.upload;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.http.base.util.HttpException;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.controller.CheckAppSignMD5Controller;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply the command id, the msg bytes and the file name, while the file bytes come
 * from the inherited getRequestStream.
 */
public abstract class AbsUploadInFormTask extends AbsUploadBaseTask implements HttpController
{
    /**
     * The same constant goes into the Content-Type header and into the separator lines of the
     * body, so changing it changes both at once.
     */
    public static final String BOUNDARY = "----KidsFormBoundary";

    /**
     * Both flags start true and can only be switched off; running reads them when it sets headers
     * and decodes the reply, so closeGZIP and closeTCryptor must be called before the task runs.
     */
    private boolean isUseGzip = true;
    private boolean isUseTCryptor = true;

    /**
     * It is volatile so a cancelRequest from another thread is seen by the upload loop on the next
     * check.
     */
    protected volatile boolean isCancel = false;
    /**
     * Set just before getResponseCode and never reset, so once true it means the whole body has
     * been written.
     */
    private boolean isGettingResponseCode = false;

    public AbsUploadInFormTask(UploadType aType)
    {
        super(aType);
    }

    public boolean isGettingResponseCode()
    {
        return isGettingResponseCode;
    }

    public void closeTCryptor()
    {
        isUseTCryptor = false;
    }

    public void closeGZIP()
    {
        isUseGzip = false;
    }

    /**
     * The value returned by running is dropped here; callers that need the parsed result use
     * doRequest instead.
     */
    @Override
    public void run() {
        if(!isCancel)
        {
            running();
        }
    }

    protected Object running()
    {
        Object result = null;
        HttpURLConnection iHttpConnection = null;
        OutputStream iConnectionOutStream = null;
        InputStream iConnectionInStream = null;
        try
        {
            // Cancellation is checked after beforeExecute, so that hook runs even for a task
            // cancelled while it ran.
            beforeExecute();
            if(isCancel)
            {
                return null;
            }
            iHttpConnection = getConnection(mUrl);
            if(iHttpConnection != null) {
                // 60 * 1000 gives 60000 ms, used for both the connect timeout and the read
                // timeout.
                iHttpConnection.setConnectTimeout(60 * 1000);
                iHttpConnection.setReadTimeout(60 * 1000);
                iHttpConnection.setRequestMethod("POST");
                iHttpConnection.setDoInput(true);
                iHttpConnection.setDoOutput(true);
                iHttpConnection.setUseCaches(false);

                iHttpConnection.setRequestProperty("Connection","close");

                if(isUseGzip)
                {
                    iHttpConnection.setRequestProperty("Accept-Encoding", "gzip");
                }
                else
                {
                    iHttpConnection.setRequestProperty("Accept-Encoding", "");
                }
                if(isUseTCryptor)
                {
                    iHttpConnection.setRequestProperty("Accept-Encrypt", "qencrypt");
                }
                // The header value becomes "multipart/form-data;boundary=----KidsFormBoundary".
                String contentType = "multipart/form-data;" + "boundary=" + BOUNDARY;
                iHttpConnection.setRequestProperty("Content-Type", contentType);

                if(!NetUtils.isNetConnected()) {
                    onError("请确保网络状况再进行上传！", null);
                }

                // Nulling the reference after disconnect keeps the finally block from
                // disconnecting it a second time.
                if (isCancel) {
                    iHttpConnection.disconnect();
                    iHttpConnection = null;
                    return null;
                }

                iHttpConnection.connect();
                InputStream iRequestDataStream = getRequestStream();
                // Without a request stream the request is still sent, with an empty body
                if(iRequestDataStream != null) {
                    try {
                        iConnectionOutStream = iHttpConnection.getOutputStream();
                        StringBuilder iBuilder = new StringBuilder();
                        // Body order: boundary line, msg part header, getMsg bytes, a closing
                        // boundary line, then the audio part header and the raw file bytes.
                        iBuilder.append(BOUNDARY)
                                .append("\r\n");
                        iBuilder.append("Content-Disposition: form-data; name=\"msg\"\r\n\r\n");
                        iConnectionOutStream.write(iBuilder.toString().getBytes("UTF-8"));
                        byte[] iByteData = getMsg();
                        // A null msg aborts with onError; the finally blocks below still close the
                        // request stream, the output stream and the connection.
                        if(iByteData == null)
                        {
                            onError("上传文件失败！", null);
                            return null;
                        }
                        KPLog.i("UploadDev", "Length:" + iByteData.length);
                        iConnectionOutStream.write(iByteData);
                        iBuilder.setLength(0);
                        iBuilder.append("\r\n")
                                .append(BOUNDARY)
                                .append("--\r\n");
                        iConnectionOutStream.write(iBuilder.toString().getBytes("UTF-8"));

                        iBuilder.setLength(0);
                        iBuilder.append("Content-Disposition: form-data; name=\"audio\"; filename=\"").append(getName()).append("\"\r\n");
                        iBuilder.append("Content-Type: application/octet-stream\r\n\r\n");
                        iConnectionOutStream.write(iBuilder.toString().getBytes("UTF-8"));

                        // iLengthTemp is a running total. For a 2500-byte stream whose reads fill
                        // the buffer, onProcess receives 1024, 2048, then 2500.
                        int iReqReadLength = 0;
                        int iLengthTemp = 0;
                        byte[] iReaTempData = new byte[1024];
                        // Cancellation is checked before each 1 KB read; the loop also ends when
                        // read returns 0 or -1.
                        while (!isCancel) {
                            iReqReadLength = iRequestDataStream.read(iReaTempData);
                            if (iReqReadLength > 0) {
                                iConnectionOutStream.write(iReaTempData, 0, iReqReadLength);
                                iLengthTemp += iReqReadLength;
                                onProcess(iLengthTemp);
                            } else {
                                break;
                            }
                        }
                        iConnectionOutStream.flush();
                        iConnectionOutStream.close();
                        iRequestDataStream.close();
                    } finally {
                        if (iRequestDataStream != null) {
                            iRequestDataStream.close();
                        }
                    }
                }
                // A cancel that arrives after the body is written skips the response, and null is
                // returned without onError.
                if (isCancel) {
                    iHttpConnection.disconnect();
                    iHttpConnection = null;
                    return null;
                }

                isGettingResponseCode = true;
                int iStatusCode = iHttpConnection.getResponseCode();

                // Only 200 and 206 pass; any other status becomes an HttpException, which the
                // catch below reports with its message.
                if (iStatusCode == HttpURLConnection.HTTP_OK || iStatusCode == HttpURLConnection.HTTP_PARTIAL) {

                } else {
                    throw new HttpException(iStatusCode, iHttpConnection.getResponseMessage());
                }

                InputStream reader = iHttpConnection.getInputStream();
                // Decryption wraps the raw stream first, and gzip decoding is then applied to the
                // decrypted stream, so the order of these two steps matters.
                if(isUseTCryptor)
                {
                    reader = decryptData(reader);
                }

                if (reader != null) {
                    // Gzip decoding is chosen by the flag alone here, not by the Content-Encoding
                    // of the reply.
                    if(isUseGzip)
                    {
                        result = onResponse(getResponseGZIPString(reader));
                    }
                    else
                    {
                        result = onResponse(getResponseString(reader));
                    }
                } else {
                    onError("返回数据异常", null);
                }
            }
            else {
                onError("连接失败", null);
            }
        } catch (IOException e1)
        {
            KPLog.w(e1);
            onError("请确保网络状况再进行上传！", e1);
        }catch (HttpException e)
        {
            KPLog.w(e);
            onError(e.getErrorMessage(), e);
        }
        catch(Exception e)
        {
            KPLog.w(e);
            onError("请求异常！", e);
        }
        finally
        {
            // Close failures are ignored so that the connection is still disconnected.
            try
            {
                if(iConnectionInStream != null)
                {
                    iConnectionInStream.close();
                }
            }
            catch (IOException e)
            {
            }
            try
            {
                if(iConnectionOutStream != null)
                {
                    iConnectionOutStream.close();
                }
            }
            catch (IOException e)
            {
            }
            if(iHttpConnection != null)
            {
                iHttpConnection.disconnect();
            }
        }
        // The value is whatever onResponse returned, or null after a cancel or an error.
        return result;
    }

    /**
     * Queues the task through UploadManager.postUploadTask instead of calling running on this
     * thread.
     */
    @Override
    public void sendRequest() {
        UploadManager.getInstance().postUploadTask(this);
    }

    /**
     * Only raises the flag: a write or getResponseCode already in progress is not interrupted, and
     * cancellation takes effect at the next check.
     */
    @Override
    public void cancelRequest() {
        isCancel = true;
    }

    /**
     * Runs the whole request on the calling thread and returns the parsed result.
     */
    @Override
    public Object doRequest() {
        return running();
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * mUrl is read when running opens the connection, so this must be set before the task runs.
     */
    public void setUrl(String aUrl) {
        this.mUrl = aUrl;
    }

    protected abstract int getCommandID();
    protected abstract byte[] getMsg();
    protected abstract String getName();

    /**
     * Builds the UTF-8 JSON header with cid, lc, device, definition 3, stamp, user, api_version 4
     * and autograph. A null requestParams leaves out "request", and any exception is reported
     * through onError and yields null.
     */
    protected byte[] makeRequestHeaderPkg(HashMap<String, Object> requestParams, long timeStamp)
    {
        byte[] pkg = null;
        try
        {
            JSONObject request = null;
            if(requestParams != null)
            {
                request = new JSONObject();
                for(Map.Entry<String, Object> entry : requestParams.entrySet())
                {
                    request.put(entry.getKey(), entry.getValue());
                }
            }
            long user = BabyTingLoginManager.getInstance().getUserID();
            BabyTingLoginManager.KPAuthInfo auth = BabyTingLoginManager.getInstance().getAuthInfo();
            JSONObject json = new JSONObject();
            json.put("cid", getCommandID());
            json.put("lc", AppSetting.getLC());
            json.put("device", HttpManager.getInstance().getDeviceID());
            json.put("definition", 3);
            json.put("stamp", timeStamp);
            json.put("user", user);
            // ticket and openid are added only when the login manager has auth info.
            if(auth != null)
            {
                json.put("ticket", auth.accessToken);
                json.put("openid", auth.openId);
            }
            json.put("api_version", 4);
            json.put("autograph", CheckAppSignMD5Controller.MD5_KEY);
            if(request != null) {
                json.put("request", request);
            }
            pkg = json.toString().getBytes("UTF-8");
        }
        catch(Exception e) {
            onError("请求参数异常:" + e.getMessage(), e);
            return null;
        }
        return pkg;
    }
}
