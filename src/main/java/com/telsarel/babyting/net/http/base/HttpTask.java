/*
 * Performs one HTTP request per instance as a Runnable and reports the outcome through an
 * HttpTaskListener. run() times the call, wraps running() between the beforeRunning and
 * afterRunning hooks, and then notifies a package-level RunnableListener. running() can
 * percent-encode the last path segment, opens a connection (through the mobile proxy when one is
 * set), and writes the subclass's body, TEA-encrypted via TeaCryptUtil for POST. It then decrypts,
 * gunzips and decodes the response as UTF-8 text. A cancel flag shared with callers is checked
 * between these steps, and no listener callback is made while it is set.
 */
package com.telsarel.babyting.net.http.base;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.URLUtil;

import com.telsarel.babyting.net.http.base.util.HttpException;
import com.telsarel.babyting.net.http.base.util.HttpTaskListener;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.TeaCryptUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

/**
 * 异步请求接口
 *
 */
public abstract class HttpTask implements Runnable
{
    /**
     * Priority values; a new task starts at PRIORITY_IMMEDIATELY, and this class only stores the
     * value for whoever schedules it.
     */
    public static final int PRIORITY_IMMEDIATELY = 0; // 立即执行
    public static final int PRIORITY_WAIT = 1;
    public static enum RequestType { POST, GET }

    /**
     * Connect and read timeouts are both 30 seconds in milliseconds and are applied to each
     * connection opened in running().
     */
    protected static final int DEFAULT_CONN_TIMEOUT = 30 * 1000;
    protected static final int DEFAULT_READ_TIMEOUT = 30 * 1000;

    protected String mUrl;
    /**
     * Overwritten by the constructor; POST is the only type that gets the gzip request header, the
     * encryption headers and body encryption.
     */
    protected RequestType mRequestType = RequestType.POST;
    /**
     * Filled from getRequestData() just before connecting; a null or empty array means no body is
     * written.
     */
    protected byte[] mRequestData;
    /**
     * These flags are read when running() executes, so the close* calls must come before the task
     * runs.
     */
    protected boolean isUseGzip = true;          // 是否启用gzip
    protected boolean isUseTCryptor = true; //是否使用TCryptor加密
    protected boolean isEncodeUrl = true;        // 是否进行url encode
    /**
     * Checked before opening a connection, before connect(), after the response stream is
     * obtained, and before each listener callback.
     */
    protected boolean isCancel = false;          // 是否取消
    protected HttpTaskListener mHttpTaskListener;   // http请求回调句柄
    private int mPriority = PRIORITY_IMMEDIATELY;   // 请求优先级
    private String mTaskName;
    /**
     * Set by setRunnableListener; if it is null, run() finishes without notification.
     */
    private RunnableListener mRunnableListener;

    public HttpTask(String url, RequestType type, HttpTaskListener httpTaskListener)
    {
        mUrl = url;
        mRequestType = type;
        mHttpTaskListener = httpTaskListener;
    }

    /**
     * 设置优先级
     * @param priority
     */
    public void setPriority(int priority)
    {
        mPriority = priority;
    }

    /**
     * 获取优先级
     * @return
     */
    public int getPriority()
    {
        return mPriority;
    }

    /**
     * Called once per run, after the connection object is opened but before connect(); the bytes
     * are encrypted for POST when TCryptor is on and are sent as-is otherwise.
     */
    protected abstract byte[] getRequestData();
    
    public String getTaskName()
    {
        // Returns "Null" when no name is set, so the log lines in run() still get a prefix.
        return mTaskName != null ? mTaskName : "Null";
    }
    
    public void setTaskName(String taskName)
    {
        mTaskName = taskName;
    }

    /**
     * 关闭对body体的TCryptor加密
     */
    public void closeTCryptor()
    {
        isUseTCryptor = false;
    }

    /**
     * gzip
     */
    public void closeGZIP()
    {
        isUseGzip = false;
    }
    
    /**
     * 设置Url不encode
     */
    public void closeURlEncode()
    {
        isEncodeUrl = false;
    }

    /**
     * 主动取消
     * (可以再获取到InputStream前取消)
     */
    public void cancel()
    {
        // Only sets a flag; a request already under way continues until the next check, and if the
        // flag is seen after the response stream is opened, the connection is dropped and nothing
        // is reported.
        isCancel = true;
    }

    public boolean isCancel()
    {
        return isCancel;
    }

    /**
     * Final, so every subclass keeps the timing, logging and completion notice; subclasses hook in
     * through beforeRunning and afterRunning, and the String returned by running() is not used
     * here.
     */
    public final void run()
    {
        long begin = System.currentTimeMillis();

        KPLog.v("http", getTaskName() + " start request---------------------------------");

        beforeRunning();
        running();
        afterRunning();
        
        long end = System.currentTimeMillis();
        KPLog.v("http", getTaskName() + " request finish take " + (end - begin) + "毫秒--------------");

        // Reached after running() returns normally, since running() catches Exception and Error
        // itself; an exception thrown from a hook skips this notice.
        if (mRunnableListener != null)
            mRunnableListener.onFinish();
    }

    public void beforeRunning(){

    }

    public void afterRunning(){

    }

    /**
     * Returns the response text on success, or null on cancel, on a derived response or on
     * failure; failures go to onRequestError instead of being thrown. Example: a 404 reply throws
     * HttpException(404, ...), which the catch below turns into onRequestError(404, message,
     * null).
     */
    public Object running()
    {
        String strRlt = null;
        if (isEncodeUrl)
        {
            // Encoding happens before the cancel check and URL validation, and its result is
            // stored back into mUrl.
            mUrl = encodeUrl(mUrl);
        }
        if(isCancel){
            return null;
        }
        HttpURLConnection httpConnection = null;
        try
        {
            // Only http and https URLs pass; anything else ends in HttpException(-1, ...) and an
            // error callback.
            if (checkUrlAvailable(mUrl))
            {
                httpConnection = getConnection(mUrl);
                if (httpConnection != null)
                {
                    // The body is built here, after a connection object exists but before it
                    // connects, so a subclass's getRequestData runs for GET requests too.
                    mRequestData = getRequestData();
                    httpConnection.setConnectTimeout(DEFAULT_CONN_TIMEOUT);
                    httpConnection.setReadTimeout(DEFAULT_READ_TIMEOUT);

                    if (mRequestType == RequestType.POST)
                    {
                        // Accept-Encoding is requested only for POST, but the response is decoded
                        // by its Content-Encoding header whatever the method.
                        if (isUseGzip)
                        {
                            httpConnection.setRequestProperty("Accept-Encoding", "gzip");
                        }

                        httpConnection.setRequestMethod("POST");
                        httpConnection.setDoOutput(true);

                        // These headers mark the body as encrypted and accept an encrypted reply;
                        // the reply is decrypted below under the same POST-and-TCryptor condition,
                        // so the two conditions must stay matched.
                        if (isUseTCryptor) {
                            httpConnection.setRequestProperty("Accept-Encrypt", "qencrypt");
                            httpConnection.setRequestProperty("Content-Encrypt", "qencrypt");
                        }

                    }
                    else
                    {
                        httpConnection.setRequestMethod("GET");
                    }

                    // Last cancel point before network traffic; nulling the reference keeps the
                    // finally block from disconnecting a second time.
                    if(isCancel){
                        httpConnection.disconnect();
                        httpConnection = null;
                        return null;
                    }
                    httpConnection.connect();

                    // Only POST bodies with TCryptor on are encrypted, with the key from
                    // TeaCryptUtil.getKey(); the stream is flushed but not closed before the
                    // response code is read.
                    if (mRequestData != null && mRequestData.length > 0)
                    {
                        OutputStream ops = httpConnection.getOutputStream();
                        if(mRequestType == RequestType.POST && isUseTCryptor){
                            ops.write(TeaCryptUtil.doTeaEncrypt2(TeaCryptUtil.getKey(), mRequestData));
                        }else{
                            ops.write(mRequestData);
                        }
                        ops.flush();
                    }

                    // Both 200 and 206 count as success; any other code becomes an HttpException
                    // carrying that code.
                    int iStatusCode = httpConnection.getResponseCode();
                    if (iStatusCode == HttpURLConnection.HTTP_OK || iStatusCode == HttpURLConnection.HTTP_PARTIAL)
                    {
                        InputStream reader = httpConnection.getInputStream();
                        // The Content-Encoding header is read before decryption but applied after
                        // it, so an encrypted gzip reply is decrypted, then gunzipped, then
                        // decoded as UTF-8.
                        String encoding = httpConnection.getContentEncoding();

                        if(isCancel){
                            httpConnection.disconnect();
                            httpConnection = null;

                            return null;
                        } else {

                            // decryptData buffers the whole body in memory and returns null on an
                            // IOException, which the else branch below reports as error -1.
                            if(mRequestType == RequestType.POST && isUseTCryptor) {
                                reader = decryptData(reader);
                            }

                            if(reader != null) {
                                // A subclass returning true receives the decrypted but not
                                // gunzipped stream and does its own decoding; no success callback
                                // is made and running() returns null.
                                if(isDerivedRsp()) {
                                    onDerivedRsp(reader);
                                } else {
                                    if (encoding != null && encoding.equalsIgnoreCase("gzip"))
                                    {
                                        strRlt = getResponseGZIPString(reader);
                                    } else {
                                        strRlt = getResponseString(reader);
                                    }

                                    if(mHttpTaskListener != null && !isCancel) {
                                        mHttpTaskListener.onRequestSuccess(strRlt);
                                    }
                                }
                            } else {
                                // 解密失败
                                if(mHttpTaskListener != null && !isCancel) {
                                    mHttpTaskListener.onRequestError(-1, "网络请求失败，请检查网络", null);
                                }
                            }
                        }
                    }
                    else
                    {
                        // Thrown inside the try so that the HttpException catch below reports the
                        // actual status code.
                        throw new HttpException(iStatusCode, "网络请求失败，请检查网络");
                    }
                }
                else
                {
                    // A null connection from getConnection is reported as the generic error -1.
                    if(mHttpTaskListener != null && !isCancel) {
                        mHttpTaskListener.onRequestError(-1, "网络请求失败，请检查网络", null);
                    }
                }
            }
            else
            {
                throw new HttpException(-1, "无效的网络请求地址");
            }
        }
        catch (HttpException httpException)
        {
            strRlt = null;
            if(mHttpTaskListener != null && !isCancel) {
                mHttpTaskListener.onRequestError(httpException.getErrorCode(), httpException.getErrorMessage(), null);
            }
        }
        catch (Exception exception)
        {
            // Any other failure, such as a socket IOException, a gzip format error or a runtime
            // exception from TeaCryptUtil, maps to code -1 with the generic message.
            strRlt = null;
            if(mHttpTaskListener != null && !isCancel) {
                mHttpTaskListener.onRequestError(-1, "网络请求失败，请检查网络", null);
            }
        }
        catch (Error ex)
        {
            // Errors such as OutOfMemoryError while buffering a large body are caught as well, so
            // run() still reaches its completion notice.
            strRlt = null;
            if(mHttpTaskListener != null && !isCancel) {
                mHttpTaskListener.onRequestError(-1, "网络请求失败，请检查网络", null);
            }
        }
        finally
        {
            // Disconnects on every exit path that still holds the connection, including success.
            if(httpConnection != null){
                httpConnection.disconnect();
            }
        }

        return strRlt;
    }

    /**
     * Percent-encodes only the last path segment: URLEncoder turns spaces into "+", which is then
     * swapped for "%20". Example: a last segment "my file.mp3" becomes "my%20file.mp3" and is
     * substituted into the URL text. A URL with no path segment is returned unchanged.
     */
    protected String encodeUrl(String url)
    {
        Uri tempUri = Uri.parse(url);
        String encodeUrl = new String(url);

        String oldPath = tempUri.getLastPathSegment();

        if (oldPath != null && oldPath.length() > 0)
        {
            String path = tempUri.getLastPathSegment();
            path = URLEncoder.encode(path).replace("+", "%20");
            encodeUrl = encodeUrl.replace(oldPath, path);
        }

        return encodeUrl;
    }

    /**
     * Only the scheme prefix is checked through URLUtil; the host and path are not validated.
     */
    protected boolean checkUrlAvailable(String url)
    {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    /**
     * 获取http或https链接
     * @param url
     * @return
     */
    protected HttpURLConnection getConnection(String url) throws IOException {
        // For https addresses, an event carrying the URL is reported before connecting.
        if(url.startsWith("https")) UmengReport.onEvent("00010", url);

        String proxyHost = android.net.Proxy.getDefaultHost();
        String targetUrl = new String(url);
        int proxyPort = android.net.Proxy.getDefaultPort();
        int networkType = -1;
        String exrea = null;
        NetworkInfo netInfo = HttpManager.getInstance().getNetworkInfo();
        if(netInfo != null) {
            networkType = netInfo.getType();
            exrea = netInfo.getExtraInfo();
        }
        HttpURLConnection conn;

        // A proxy is used only on a mobile network with a default proxy host and a positive port;
        // otherwise a direct connection is opened.
        if (networkType == ConnectivityManager.TYPE_MOBILE && proxyHost != null && proxyPort > 0)
        {
            // When the APN extra info starts with one of these WAP prefixes and the URL is plain
            // http, the request is rewritten to go to the proxy address, and the original host is
            // carried in the X-Online-Host header.
            if (exrea != null
                    && (exrea.startsWith("cmwap")
                    || exrea.startsWith("uniwap")
                    || exrea.startsWith("3gwap")) && targetUrl.startsWith("http://"))
            {

                int index = "http://".length();
                int pathIndex = targetUrl.indexOf('/', index);
                String host = pathIndex < 0 ? targetUrl.substring(index)
                        : targetUrl.substring(index, pathIndex);
                String path = pathIndex < 0 ? "" : targetUrl.substring(pathIndex);

                url = "http://" + proxyHost + ":" + proxyPort + path;

                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestProperty("X-Online-Host", host);
            }
            else
            {
                // Other mobile APNs, and https URLs on a WAP APN, go through the proxy as a standard
                // HTTP proxy, and the URL is unchanged.
                java.net.Proxy dynamicProxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                        new InetSocketAddress(proxyHost, proxyPort));
                conn = (HttpURLConnection) new URL(targetUrl).openConnection(dynamicProxy);
            }
        }
        else
        {
            // Here url still equals targetUrl, because url is rewritten only in the WAP branch.
            URL hostUrl = new URL(url);
            conn = (HttpURLConnection) hostUrl.openConnection();
        }

        return conn;
    }

    /**
     * Reads the whole stream in 1024-byte chunks, decrypts the collected bytes with
     * TeaCryptUtil.doTeadecrypt2 and the shared key, and wraps the result in an in-memory stream.
     * The input stream is closed in the finally block; an IOException yields null, while
     * exceptions from the decrypt call itself propagate to running().
     */
    private InputStream decryptData(InputStream in) {

        InputStream is = null;
        ByteArrayOutputStream baos = null;
        try
        {
            baos = new ByteArrayOutputStream();
            int iLength = 1024;
            while (true)
            {
                byte[] buff = new byte[iLength];
                int readSize = in.read(buff, 0, iLength);
                // A read of 0 or -1 ends the loop; -1 marks the end of the stream.
                if (readSize <= 0)
                {
                    break;
                }

                baos.write(buff, 0, readSize);
            }

            is = new ByteArrayInputStream(TeaCryptUtil.doTeadecrypt2(TeaCryptUtil.getKey(), baos.toByteArray()));
        }
        catch (IOException e)
        {
            e.printStackTrace();

            is = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return is;
    }

    /**
     * 获取gzip类型的http返回内容
     *
     * @return String
     */
    private String getResponseGZIPString(InputStream in) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] iBuffer = new byte[1024];
        int iLength;
        String uncompressedStr = null;
        GZIPInputStream gzipis = null;
        try
        {
            // GZIPInputStream reads the gzip header in its constructor, so an empty or non-gzip
            // body fails with an IOException, which running() reports as error -1.
            gzipis = new GZIPInputStream(in);
            while ((iLength = gzipis.read(iBuffer)) > 0)
            {
                baos.write(iBuffer, 0, iLength);
            }
            // Bytes are decoded as UTF-8 only after the whole body is inflated, so multibyte
            // characters split across 1024-byte reads stay intact.
            uncompressedStr = new String(baos.toByteArray(), "utf-8");
        }
        finally
        {
            if (baos != null)
            {
                try
                {
                    baos.close();
                }
                catch (IOException ioe)
                {
                }
            }
            // Closing the GZIPInputStream also closes the wrapped response stream.
            if (gzipis != null)
            {
                try
                {
                    gzipis.close();
                }
                catch (IOException ioe)
                {
                }
            }
        }
        return uncompressedStr;
    }

    /**
     * 获取请求请求返回文本
     * @param in
     * @return
     */
    private String getResponseString(InputStream in) throws IOException
    {
        // An empty body gives "" rather than null, so the success callback receives an empty
        // string.
        String getStr = "";
        ByteArrayOutputStream baos = null;
        try
        {
            baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int iLength;
            while (true)
            {
                iLength = in.read(buff);
                if (iLength < 1)
                {
                    break;
                }

                baos.write(buff, 0, iLength);
            }
            // As in the gzip path, decoding waits until all bytes are collected, so characters
            // split across reads are not broken.
            getStr = new String(baos.toByteArray(), "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
        }
        finally
        {
            if (baos != null)
            {
                try
                {
                    baos.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return getStr;
    }

    /**
     * (内部接口)为了通知出现异常的task已完成,有下一个task可以放执行
     */
    void setRunnableListener(RunnableListener runnableListener)
    {
        // Called from code in the same package; only one listener is kept, and a later call
        // replaces it.
        mRunnableListener = runnableListener;
    }

    interface RunnableListener
    {
        public void onFinish();
    }

    /**
     * 需要对请求额返回进行衍生处理
     * @return
     */
    protected boolean isDerivedRsp(){

        // The default false sends successful responses through string decoding and
        // onRequestSuccess.
        return false;
    }

    /***
     * 衍生返回数据处理
     * @param inputStream
     */
    protected void onDerivedRsp(InputStream inputStream){

    }
}
