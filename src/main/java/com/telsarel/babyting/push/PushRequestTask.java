/*
 * Runs one push poll. run opens an HTTP connection to a host chosen by build mode, encrypts the
 * listener's JSON request body with TeaCryptUtil and posts it. It then decrypts the reply, unzips
 * it when Content-Encoding is gzip, and parses it as JSON. handleResponse accepts ret 0 or 11,
 * stores stamp through the listener's preferences and passes the response object to handlePushes.
 * handlePushes turns each push entry into a Push for the listener and forwards any msgs array with
 * the user id read from the request body. Every failure inside run is logged or ignored, so run
 * itself never throws.
 */
package com.telsarel.babyting.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.http.base.util.HttpException;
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
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushRequestTask implements Runnable {

    private Context context;

    /**
     * Set once at class load from BabyTingApplication.DEBUG_MODE: 2 and 1 select two
     * non-production hosts, and any other value selects the production host.
     */
    private static String SERVER_HOST = null;

    static {
        if (BabyTingApplication.DEBUG_MODE == 2) {
            SERVER_HOST = "http://dev.server.example/micro_cloud/";
        } else if (BabyTingApplication.DEBUG_MODE == 1) {
            SERVER_HOST = "http://staging.server.example/micro_cloud/";
        } else {
            SERVER_HOST = "http://api.server.example/micro_cloud/";
        }
    }

    /**
     * All callbacks are invoked on whatever thread calls run; when buildRequestBody returns
     * non-null, its user field must hold a long.
     */
    public interface Listener {
        public JSONObject buildRequestBody();

        public SharedPreferences getPreferences();

        public void savePush(Push push);

        public void handleMessages(JSONArray jsonArray, long userid);
    }

    private Listener listener;

    public PushRequestTask(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reads the gzip stream into memory in 1024-byte chunks and decodes it as UTF-8; any
     * exception, including input that is not in gzip format, yields null, which run treats as no
     * content.
     */
    private String readGzipResponse(InputStream in) {
        ByteArrayOutputStream bos = null;
        GZIPInputStream gzip = null;

        String response = null;
        try {
            bos = new ByteArrayOutputStream();
            gzip = new GZIPInputStream(in);

            byte[] buffer = new byte[1024];
            int n = 0;
            while ((n = gzip.read(buffer)) > 0) {
                bos.write(buffer, 0, n);
            }
            response = new String(bos.toByteArray(), "utf-8");
        } catch (Exception e) {
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }

            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception e) {
                }
            }
        }

        return response;
    }

    /**
     * Uses the system default proxy only on a mobile network with a proxy host and a positive
     * port. For APNs starting with cmwap, uniwap or 3gwap, the URL is rewritten to point at the
     * proxy itself, with the real host in X-Online-Host. For other mobile APNs a java.net.Proxy is
     * used, and in every other case the URL is opened directly.
     */
    private HttpURLConnection openConnection3(String url) throws IOException {
        String proxyHost = null;
        String requestURL = null;
        int proxyPort = -1;
        proxyHost = Proxy.getDefaultHost();
        requestURL = new String(url);
        proxyPort = Proxy.getDefaultPort();

        NetworkInfo ni = HttpManager.getInstance().getNetworkInfo();
        HttpURLConnection connection = null;
        int type = -1;
        String apn = null;

        if (ni != null) {
            type = ni.getType();
            apn = ni.getExtraInfo();
        }

        if (type == ConnectivityManager.TYPE_MOBILE && proxyHost != null && proxyPort > 0) {
            if (apn != null && (apn.startsWith("cmwap") || apn.startsWith("uniwap") || apn.startsWith(
                    "3gwap"))) {
                int protocolLen = "http://".length();

                int firstSlash = requestURL.indexOf('/', protocolLen);

                String host = null;
                String path = null;
                // With no slash after the host, the whole remainder is taken as the host and the
                // path is empty.
                if (firstSlash < 0) {
                    host = requestURL.substring(protocolLen);
                    path = "";
                } else {
                    host = requestURL.substring(protocolLen, firstSlash);
                    path = requestURL.substring(firstSlash);
                }

                String newURL = "http://" + proxyHost + ":" + proxyPort + path;
                URL targetURL = new URL(newURL);
                connection = (HttpURLConnection) targetURL.openConnection();
                connection.setRequestProperty("X-Online-Host", host);
            } else {
                java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
                        proxyHost, proxyPort));
                URL target = new URL(requestURL);
                connection = (HttpURLConnection) target.openConnection(proxy);
            }
        } else {
            URL target = new URL(url);
            connection = (HttpURLConnection) target.openConnection();
        }

        return connection;
    }

    /**
     * A missing ret, or any value other than 0 or 11, stops processing with only a log line.
     */
    private void handleResponse(JSONObject json, long userId) {
        if (listener == null || json == null) {
            return;
        }

        try {
            int ret = json.getInt("ret");
            if (ret != 0 && ret != 11) {
                KPLog.w("请求push失败");
                return;
            }
        } catch (JSONException e) {
            KPLog.w(e);
            return;
        }

        try {
            // 先得到stamp，保存值
            if (json.has("stamp")) {
                // The stamp is saved under push_stamp before the payload is handled, and the
                // response object is processed only when stamp is present; any exception in this
                // block is logged and the rest is skipped.
                SharedPreferences prefs = listener.getPreferences();
                long stamp = json.getLong("stamp");

                final SharedPreferences.Editor edit = prefs.edit();
                edit.putLong("push_stamp", stamp);
                edit.commit();

                if (json.has("response")) {
                    JSONObject response = json.getJSONObject("response");
                    if (response != null) {
                        handlePushes(response, userId);
                    }
                }
            }
        } catch (Exception e) {
            KPLog.w(e);
        }
    }

    private String readPlainResponse(InputStream is) {
        String response = "";

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            int bytesRead = -1;
            byte[] buffer = new byte[1024];
            while ((bytesRead = is.read(buffer)) > 0) {
                baos.write(buffer, 0, bytesRead);
            }
            response = new String(baos.toByteArray(), "utf-8");

        } catch (UnsupportedEncodingException e) {
        } catch (IOException e) {
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }

        return response;
    }

    /**
     * The push and msgs arrays are handled in separate try blocks, so a bad push entry does not
     * prevent msgs from reaching the listener.
     */
    private void handlePushes(JSONObject json, long userId) {
        if (json == null) {
            return;
        }

        try {
            if (json.has("push")) {
                JSONArray jsonArray = json.getJSONArray("push");
                final int length = jsonArray.length();
                // A single broadcast follows all saves, and only for a non-empty array; a
                // JSONException at any entry ends the loop, so entries saved before it stay with
                // the listener but no broadcast is sent.
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jso = jsonArray.getJSONObject(i);
                        Push push = new Push(jso);
                        listener.savePush(push);
                    }

                    context.sendBroadcast(new Intent(
                            "com.telsarel.babyting.push.received"));
                }
            }
        } catch (JSONException e) {
            KPLog.w(e);
        }

        try {
            if (json.has("msgs")) {
                JSONArray messages = json.getJSONArray("msgs");
                final int size = messages.length();
                if (size > 0) {
                    listener.handleMessages(messages, userId);
                }
            }
        } catch (JSONException e) {
            KPLog.w(e);
        }
    }

    /**
     * 解密http获取的内容
     *
     * @param inputStream   getinputstream中获取的http流
     * @return inputstream 解密后的内容生成的新的生成inputsteam
     */
    private InputStream decryptStream(InputStream inputStream) {
        ByteArrayInputStream bais = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Buffers the whole stream before decrypting, because doTeadecrypt2 is given one
            // complete byte array; a read returning 0 or -1 ends the loop.
            while (true) {
                byte[] temp = new byte[1024];
                int tempLen = inputStream.read(temp, 0, 1024);
                if (tempLen == -1 || tempLen == 0) {
                    break;
                }
                baos.write(temp, 0, tempLen);
            }
            byte[] encryptedData = baos.toByteArray();
            final byte[] key = TeaCryptUtil.getKey();
            byte[] decryptedData = TeaCryptUtil.doTeadecrypt2(key, encryptedData);
            bais = new ByteArrayInputStream(decryptedData);
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure null is returned, and run then stops without parsing.
            return null;
        } finally {
            // The network stream is closed here on every path, so run does not close is after this
            // call.
            if (inputStream != null) {
                try {
                    inputStream.close();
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
        return bais;
    }

    @Override
    public void run() {
        OutputStream os = null;
        InputStream is = null;

        try {
            HttpURLConnection connection = openConnection3(SERVER_HOST);
            if (connection == null) {
                return;
            }
            // Connect and read timeouts are 10 seconds each; the Accept-Encrypt and
            // Content-Encrypt headers accompany a body and reply that both pass through
            // TeaCryptUtil below.
            connection.setConnectTimeout(1000 * 10);
            connection.setReadTimeout(1000 * 10);
            connection.setRequestProperty("Accept-Encoding", "gzip");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept-Encrypt", "qencrypt");
            connection.setRequestProperty("Content-Encrypt", "qencrypt");
            connection.connect();

            // 构造请求体
            long userId = 0;

            // userId stays 0 when there is no body; if the body has no user field, getLong throws
            // JSONException and run ends in the catch below. The body is written only when it is
            // non-null and its UTF-8 bytes are non-empty.
            JSONObject requestBody = listener.buildRequestBody();
            if (requestBody != null) {
                userId = requestBody.getLong("user");

                byte[] data = requestBody.toString().getBytes("UTF-8");
                if (data != null && data.length > 0) {
                    os = connection.getOutputStream();
                    final byte[] key = TeaCryptUtil.getKey();
                    byte[] encryptedData = TeaCryptUtil.doTeaEncrypt2(key, data);
                    os.write(encryptedData);
                    os.flush();
                }
            }

            // Only 200 and 206 are accepted; any other code becomes an HttpException, which is
            // logged below.
            int resp = connection.getResponseCode();
            if (resp != HttpURLConnection.HTTP_OK && resp != HttpURLConnection.HTTP_PARTIAL) {
                throw new HttpException(resp, connection.getResponseMessage());
            }

            is = connection.getInputStream();

            // Decryption comes before decompression, so the gzip check applies to the decrypted
            // bytes, not to the raw reply.
            String ce = connection.getContentEncoding();
            InputStream decryptedInputStream = decryptStream(is);
            if(decryptedInputStream == null){
                return ;
            }

            String content = null;
            if (ce != null && ce.equalsIgnoreCase("gzip")) {
                content = readGzipResponse(decryptedInputStream);
            } else {
                content = readPlainResponse(decryptedInputStream);
            }

            // Null or empty content is skipped; text that is not valid JSON raises JSONException,
            // which is only logged.
            if (content != null && content.length() > 0) {
                JSONObject json = new JSONObject(content);
                handleResponse(json, userId);
            }
        } catch (IOException e) {
            KPLog.w(e);
        } catch (HttpException e) {
            KPLog.w(e);
        } catch (JSONException e) {
            KPLog.w(e);
        } catch (Exception e) {
            KPLog.w(e);
        }
    }

}
