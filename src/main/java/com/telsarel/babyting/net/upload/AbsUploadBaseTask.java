/*
 * Runs uploads as a Runnable whose target URL is picked in the constructor from the UploadType,
 * using static URLs chosen once per build environment. Subclasses supply the key, request body and
 * result handling through the abstract hooks. The shared helpers read a whole response into memory
 * and decrypt it, decode it as UTF-8, or unzip and decode it. getConnection opens an
 * HttpURLConnection that goes through the device's default proxy on mobile networks and adds
 * no-cache headers.
 */
package com.telsarel.babyting.net.upload;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.http.base.util.JSONParser;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.TeaCryptUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public abstract class AbsUploadBaseTask implements Runnable {

	public interface OnProgressListener {
		public void onProgress(int transferred, int cacheSize);

		public void onCancel();
	}

	public interface OnResultListener {
		void onError(String msg, Throwable exce);
		void onSucess(JSONObject obj);
		void onProcess(long current, long total);
	}
	
	public enum UploadType {
		HEAD_ICON,	
		PHOTO,		
		AUDIO,		
		SHARE_RECORD
	}
	
	protected static String AUDIO_URL; 
	protected static String PHOTO_URL; 
	protected static String HEADICON_URL; 
	protected static String AUDIO_SHARE_URL;
	
	static{
		// Runs once at class load; any environment other than develop or prerelease, including an
		// unknown one, gets the last set of URLs.
		if (AppSetting.getEnvironment().equals("develop")) {
			AUDIO_URL = "http://upload.dev.example/audioupload.php";
			PHOTO_URL = "http://upload.dev.example/babyshow_upload.php";
			HEADICON_URL = "http://picture.dev.example";
			AUDIO_SHARE_URL = "http://share.dev.example/share.php";
		} else if (AppSetting.getEnvironment().equals("prerelease")) {
			AUDIO_URL = "http://upload.pre.example/audioupload.php";
			PHOTO_URL = "http://upload.pre.example/BabyShowUpload/babyshow_upload.php";
			HEADICON_URL = "http://figure.pre.example";
			AUDIO_SHARE_URL = "http://share.pre.example/share.php";
		} else {
			AUDIO_URL = "http://kids.example/BabyShowUpload/audioupload.php";
			PHOTO_URL = "http://kids.example/BabyShowUpload/babyshow_upload.php";
			HEADICON_URL = "http://kids.example/upload_picture/";
			AUDIO_SHARE_URL = "http://kids.example/ShareLocalStory/share.php";
		}
	}
	
	/**
	 * Filled by the constructor's switch; a null type makes that switch throw
	 * NullPointerException.
	 */
	protected String mUrl = null; 
	protected UploadType mType = null;
	
	protected OnResultListener ResultListener = null;
	protected JSONParser 		JsonParserBean = null;
	
	/**
	 * Both values are in milliseconds (60 * 1000 = one minute); getConnection does not apply them
	 * itself.
	 */
	protected static final int DEFAULT_CONN_TIMEOUT = 60 * 1000;
	protected static final int DEFAULT_READ_TIMEOUT = 60 * 1000;
	
	public AbsUploadBaseTask(UploadType type) {
		mType = type;
		switch (mType) {
		case HEAD_ICON:
			mUrl = HEADICON_URL;
			break;
		case PHOTO:
			mUrl = PHOTO_URL;
			break;
		case AUDIO:
			mUrl = AUDIO_URL;
			break;
		case SHARE_RECORD:
			mUrl = AUDIO_SHARE_URL;
			break;
		}
		JsonParserBean = new JSONParser();
	}

	public void setOnResultListener(OnResultListener l) {
		ResultListener = l;
	}
	
	public abstract long getKey();

	public abstract InputStream getRequestStream();

	public abstract Object onResponse(String json);

	public abstract void onError(String msg, Throwable exce);

	public abstract void onProcess(long total);

	public abstract void beforeExecute();

	/**
	 * Buffers all of inData, then decrypts it in one call with the TeaCryptUtil key. inData is
	 * closed in finally, so callers must not reuse it. Returns null if reading fails.
	 */
	protected InputStream decryptData(InputStream inData) {
		InputStream is = null;
		ByteArrayOutputStream outData = null;
		try {
			int bufferLen = 1024;
			byte[] tmpBuffer = new byte[bufferLen];
			int redLen = 0;
			outData = new ByteArrayOutputStream();
			// read returns -1 at end of stream; a 0 return also ends the loop.
			while ((redLen = inData.read(tmpBuffer, 0, bufferLen)) > 0) {
				outData.write(tmpBuffer, 0, redLen);
			}
			is = new ByteArrayInputStream(TeaCryptUtil.doTeadecrypt2(
					TeaCryptUtil.getKey(), outData.toByteArray()));
		} catch (IOException e) {
			KPLog.w(e);
			e.printStackTrace();
		} finally {
			if (inData != null) {
				try {
					inData.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outData != null) {
				try {
					outData.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return is;
	}

	/**
	 * On any read or decode failure the result stays the empty string rather than null.
	 * responseData is left open for the caller.
	 */
	protected String getResponseString(InputStream responseData) {
		String result = "";
		ByteArrayOutputStream outData = null;
		try {
			outData = new ByteArrayOutputStream();
			byte[] tmpBuffer = new byte[1024];
			int readLen = 0;
			while ((readLen = responseData.read(tmpBuffer)) >= 1) {
				outData.write(tmpBuffer, 0, readLen);
			}
			result = new String(outData.toByteArray(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			KPLog.w(e);
		} catch (IOException e) {
			KPLog.w(e);
		} finally {
			if (outData != null) {
				try {
					outData.close();
				} catch (IOException e) {
					KPLog.w(e);
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Unlike getResponseString, returns null on failure, including input that is not gzip data,
	 * because the GZIPInputStream constructor throws an IOException on a bad header.
	 */
	protected String getResponseGZIPString(InputStream responseData){
		ByteArrayOutputStream outData = new ByteArrayOutputStream();
		byte[] tmpBuffer = new byte[1024];
		String result = null;
		try {
			GZIPInputStream gzipInputStream = new GZIPInputStream(
					responseData);
			int readLen = 0;
			while ((readLen = gzipInputStream.read(tmpBuffer)) > 0) {
				outData.write(tmpBuffer, 0, readLen);
			}
			result = new String(outData.toByteArray(), "utf-8");
		} catch (IOException e) {
			KPLog.w(e);
		} finally {
			if (outData != null) {
				try {
					outData.close();
				} catch (IOException e) {
					KPLog.w(e);
				}
				
			}
		}
		return result;
	}

	protected HttpURLConnection getConnection(String aUrl) throws IOException {

		// Only https URLs send this analytics event; the connection itself is opened the same way.
		if (aUrl.startsWith("https")) {
			UmengReport.onEvent("00010", aUrl);
		}

		HttpURLConnection conn = null;
		// A null host or a port of 0 or less means no proxy is configured, and the connection is
		// made directly.
		String host = Proxy.getDefaultHost();
		String url = new String(aUrl);
		int port = Proxy.getDefaultPort();

		int netWorkType = -1;
		String extraInfo = null;
		NetworkInfo networkInfo = HttpManager.getInstance().getNetworkInfo();
		if (networkInfo != null) {
			netWorkType = networkInfo.getType();
			extraInfo = networkInfo.getExtraInfo();
		}
		// The proxy is used only on mobile networks; Wi-Fi, other network types, or -1 when no
		// NetworkInfo is available all connect directly.
		if (netWorkType == ConnectivityManager.TYPE_MOBILE && host != null
				&& port > 0) {
			// APNs whose extra info starts with one of these prefixes are treated as WAP gateways,
			// which need the proxy address in the URL itself.
			if (extraInfo != null
					&& (extraInfo.startsWith("cmwap")
							|| extraInfo.startsWith("uniwap") || extraInfo
								.startsWith("3gwap"))) {
				// WAP gateway: send the request to the proxy and pass the real host in a header
				final String headerNameHost = "X-Online-Host";

				String protocol = "http://";
				int protocolLen = protocol.length();
				int hostIndex = aUrl.indexOf('/', protocolLen);
				String headerHost;
				String path;

				// A URL with no path after the host sends the whole remainder as the host header,
				// with an empty path.
				if (hostIndex < 0) {
					headerHost = aUrl.substring(protocolLen);
					path = "";
				} else {
					headerHost = aUrl.substring(protocolLen, hostIndex);
					path = aUrl.substring(hostIndex);
				}

				url = protocol + host + ":" + port + path;

				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestProperty(headerNameHost, headerHost);
			} else {
				java.net.Proxy p;
				// Other mobile APNs with a proxy use it as a standard HTTP proxy, and the URL is
				// left unchanged.
				p = new java.net.Proxy(java.net.Proxy.Type.HTTP,
						new InetSocketAddress(host, port));
				conn = (HttpURLConnection) new URL(url).openConnection(p);
			}
		} else {
			conn = (HttpURLConnection) new URL(url).openConnection();
		}

		if (conn != null) {
			// These no-cache and keep-alive headers are set on every connection, whichever branch
			// opened it.
			conn.setRequestProperty("Pragma", "No-cache");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("connection", "keep-alive");
		}

		return conn;
	}
	
}
