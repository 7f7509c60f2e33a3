/*
 * Sends a binary request over HttpURLConnection and reports the processed response bytes to an
 * HttpJceTaskListener. running builds the connection from the inherited URL and gzips a non-empty
 * body when isUseGzip is set. For POST it encrypts the body with the TEA helper, then writes it.
 * On status 200 or 206 it reads the whole body, decrypting and then ungzipping it according to the
 * response headers. Failures become onRequestError calls rather than thrown exceptions, and every
 * callback is suppressed once isCancel is set.
 */
package com.telsarel.babyting.net.http.jce;

import com.telsarel.babyting.net.http.base.HttpTask;
import com.telsarel.babyting.net.http.base.util.HttpException;
import com.telsarel.babyting.utils.TeaCryptUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * http-get/http-post请求java类
 * 
 */
public abstract class HttpJceTask extends HttpTask {

	protected HttpJceTaskListener mHttpJceTaskListener;

	/**
	 * 
	 * @param url
	 *            请求地址
	 * @param requestType
	 *            get/post 请求类型
	 * @param httpJceTaskListener
	 *            请求回调接口
	 */
	public HttpJceTask(String url, RequestType requestType, HttpJceTaskListener httpJceTaskListener) {
		// The base task gets no listener; this subclass reports through its own listener and turns
		// on compression and encryption by default.
		super(url, requestType, null);
		isUseGzip = true;
		isUseTCryptor = true;
		mHttpJceTaskListener = httpJceTaskListener;
	}

	@Override
	public Object running() {
		
		try {
			if (checkUrlAvailable(mUrl)) {

				HttpURLConnection httpURLConnection = getConnection(mUrl);
			
				if (null != httpURLConnection) {
					mRequestData = getRequestData();
					// Both connecting and reading time out after 30 seconds. Either timeout
					// surfaces as SocketTimeoutException and is reported with code -100.
					httpURLConnection.setConnectTimeout(30000);
					httpURLConnection.setReadTimeout(30000);

					if (isUseGzip) {

						httpURLConnection.setRequestProperty("QQ-S-ZIP", "gzip");

						httpURLConnection.setRequestProperty("Accept-Encoding", "");

						// Compression happens before encryption. getResponseData reverses that
						// order for replies, decrypting first and then ungzipping.
						if (null != mRequestData && mRequestData.length > 0) {
							mRequestData = gzipRequestData(mRequestData);
						}
					}

					if (mRequestType == RequestType.POST) {
						httpURLConnection.setRequestMethod("POST");
						httpURLConnection.setDoOutput(true);
						// Only POST requests are encrypted and carry the encryption header.
						if (isUseTCryptor) {
							httpURLConnection.setRequestProperty("QQ-S-Encrypt", "mttecr2");
							mRequestData = encodeRequestData(mRequestData);
						}
					} else {
						httpURLConnection.setRequestMethod("GET");
					}

					// Cancellation is checked before connecting and again after the response
					// stream opens. A cancelled task returns null without notifying the listener.
					if (isCancel) {
						httpURLConnection.disconnect();
						return null;
					}

					httpURLConnection.connect();

					if (null != mRequestData && mRequestData.length > 0) {
						OutputStream ops = httpURLConnection.getOutputStream();
						ops.write(mRequestData);
						ops.flush();
					}


					int iStatusCode = httpURLConnection.getResponseCode();
					// A 206 partial response is accepted like 200. Any other status becomes an
					// HttpException carrying that status, which is caught below and reported as an
					// error.
					if (iStatusCode == HttpURLConnection.HTTP_OK || iStatusCode == HttpURLConnection.HTTP_PARTIAL) {

						InputStream reader = httpURLConnection.getInputStream();

						if (isCancel) {
							if (null != reader) {
								try {
									reader.close();
								} catch (Exception ex) {
								}
							}
							httpURLConnection.disconnect();
							return null;
						}

						if (null != reader) {

							// A missing header gives null, and the body then passes through
							// without decryption or decompression.
							String encoding = httpURLConnection.getHeaderField("QQ-S-ZIP");
							String encrypt = httpURLConnection.getHeaderField("QQ-S-Encrypt");

							byte[] responseData = getResponseData(reader, encoding, encrypt);

							// The array the listener returns is ignored; running returns the
							// processed bytes directly.
							if (null != mHttpJceTaskListener && !isCancel) {
								mHttpJceTaskListener.onRequestSuccess(responseData);
							}

							return responseData;

						} else {
							if (null != mHttpJceTaskListener && !isCancel) {
								mHttpJceTaskListener.onRequestError(-1, "联网失败，请稍后再试！", null);
							}
						}

					} else {
						throw new HttpException(iStatusCode, "网络请求失败，请检查网络");
					}

				} else {

					if (null != mHttpJceTaskListener && !isCancel) {
						mHttpJceTaskListener.onRequestError(-1, "联网失败了，请稍后再试！", null);
					}
				}

			} else {
				throw new HttpException(-1, "无效的网络请求地址");
			}

		} catch (SocketTimeoutException e) {
			if (null != mHttpJceTaskListener && !isCancel) {
				mHttpJceTaskListener.onRequestError(-100, "网络连接超时", null);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (null != mHttpJceTaskListener && !isCancel) {
				mHttpJceTaskListener.onRequestError(-1, "网络请求失败，请检查网络", null);
			}
		} catch (HttpException e) {
			if (null != mHttpJceTaskListener && !isCancel) {
				mHttpJceTaskListener.onRequestError(e.getErrorCode(), e.getErrorMessage(), null);
			}
		} catch (Exception e) {
			if (null != mHttpJceTaskListener && !isCancel) {
				mHttpJceTaskListener.onRequestError(-1, "联网失败，请稍后再试！", null);
			}
		}

		return null;
	}

	private byte[] getResponseData(InputStream is, String encoding, String encrypt) throws IOException {
		int iBufferLen = 1024;
		int readSize = 0;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();

			byte[] buffer = new byte[iBufferLen];
			// Reads until read returns -1 (or 0), collecting the whole body in memory in 1 KB
			// chunks.
			while ((readSize = is.read(buffer, 0, iBufferLen)) > 0) {
				baos.write(buffer, 0, readSize);
			}
			byte[] jceData = baos.toByteArray();

			// Only the "mttecr2" marker triggers decryption.
			if (null != encrypt) {
				if (encrypt.equalsIgnoreCase("mttecr2")) {
					jceData = decodeResponseData(jceData);
				}
			}

			if (null != encoding) {
				// Both "gzip" and "qqzip" are treated as standard gzip data; any other value
				// leaves the bytes unchanged.
				if (encoding.equalsIgnoreCase("gzip") || encoding.equalsIgnoreCase("qqzip")) {
					jceData = ungzipResonseData(jceData);
				}
			}

			return jceData;
		} finally {
			if (null != baos) {
				try {
					baos.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	private byte[] encodeRequestData(byte[] requestData) {
		byte[] key = TeaCryptUtil.getJceKey();
		return TeaCryptUtil.doTeaEncrypt2(key, requestData);
	}

	private byte[] decodeResponseData(byte[] responseData) {
		byte[] key = TeaCryptUtil.getJceKey();
		return TeaCryptUtil.doTeadecrypt2(key, responseData);
	}

	private byte[] gzipRequestData(byte[] requestData) throws IOException {
		ByteArrayOutputStream ops = new ByteArrayOutputStream();
		GZIPOutputStream gzipOutPutStream = null;
		try {
			gzipOutPutStream = new GZIPOutputStream(ops);
			gzipOutPutStream.write(requestData);
			// finish writes the gzip trailer into ops, so toByteArray returns a complete stream;
			// without it the output would be truncated.
			gzipOutPutStream.finish();
			return ops.toByteArray();
		} finally {
			if (null != ops) {
				try {
					ops.close();
				} catch (IOException e) {
				}
			}
			if (null != gzipOutPutStream) {
				try {
					gzipOutPutStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Inflates the whole array into memory. Malformed data throws IOException, which running
	 * reports as a network failure with code -1.
	 */
	private byte[] ungzipResonseData(byte[] responseData) throws IOException {
		ByteArrayOutputStream baos = null;
		GZIPInputStream gzipIs = null;
		ByteArrayInputStream bis = null;
		byte[] iBuffer = new byte[1024];
		int readSize = 0;
		try {
			baos = new ByteArrayOutputStream();
			bis = new ByteArrayInputStream(responseData);
			gzipIs = new GZIPInputStream(bis);
			while ((readSize = gzipIs.read(iBuffer)) > 0) {
				baos.write(iBuffer, 0, readSize);
			}
			return baos.toByteArray();
		} finally {
			if (null != baos) {
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
			if (null != gzipIs) {
				try {
					gzipIs.close();
				} catch (IOException e) {
				}
			}
			if (null != bis) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * On success, callbacks receive the decrypted and decompressed bytes. On error, they receive a
	 * code, a message and optional data, where the code is the HTTP status, -1 or -100.
	 */
	public interface HttpJceTaskListener {
		public Object[] onRequestSuccess(byte[] data);

		public Object[] onRequestError(int error, String message, Object aRespnoseData);
	}
}
