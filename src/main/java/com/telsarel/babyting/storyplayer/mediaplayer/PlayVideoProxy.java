/*
 * Runs a loopback HTTP proxy that serves MP4 video to a player, either from a local file or by
 * forwarding the player's requests to a remote server, and strips and decrypts an optional
 * encrypted header along the way. Callers construct it, call changeRemote2Proxy or
 * changeLocal2Proxy to get a URL that points at the proxy, and then call startProxy. The accept
 * thread then hands each connection to a pool job, chosen from the current local path, cache file
 * or remote URI. Jobs parse the Range header, detect encryption by looking for a marker at the
 * start of the content, and shift byte offsets past the encrypted header. They then write a
 * synthesized response header followed by decrypted bytes. The detected header length and the
 * serialized decrypt state go back into shared fields under lock so that later jobs can skip
 * detection, and finishProxy tears everything down.
 */
package com.telsarel.babyting.storyplayer.mediaplayer;

import com.telsarel.babyting.player.DownloadCode;
import com.telsarel.babyting.threadpool.Future;
import com.telsarel.babyting.threadpool.ThreadPool;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;

import org.apache.http.util.ByteArrayBuffer;

public class PlayVideoProxy {

	private static final String TAG = "PlayVideoProxy";
	private static final String DEFAULT_PROXY_ADDRESS = "127.0.0.1";
	private static final int DEFAULT_PROXY_PORT = 6390;
	private static final int HTTP_PORT = 80;
	/**
	 * Size of the first block read from the file or the remote response; both the upstream HTTP
	 * header and the encryption header are parsed from this one block, so both must fit inside it.
	 */
	private static final int BUFFER_HEADER_SIZE = 5120;
	private static final int BUFFER_SIZE = 1024;
	
	private int proxyPort;
	private ServerSocket proxyServer = null;
	private String proxyAddress = "";
	/**
	 * Volatile so that the accept thread and the running jobs see the cancellation set by
	 * finishProxy without taking the lock.
	 */
	private volatile boolean proxyServerCancelTag = false;
	
	private URI remoteURI = null;
	private String localPath = null;
	private String cachePath = null;
	private ThreadPool socketHandlePool;
	private Future<Object> socketFuture;
	/**
	 * Encryption state of the current content: -1 means not yet detected, 0 means plain, and a
	 * positive value is the number of encrypted header bytes at the start of the content. It is
	 * guarded by lock and copied into each new job.
	 */
	private int EncryptedHeadLen = -1;
	/**
	 * Decrypt state returned by DownloadCode.releaseContext after a header parse; later jobs pass
	 * it to requestContext to get a working context without parsing the header again.
	 */
	private byte[] SerializeData = null;
	private Thread proxyServerThread;
	
	/**
	 * Guards localPath, remoteURI, cachePath, EncryptedHeadLen and SerializeData, which are shared
	 * between the caller, the accept thread and the pool jobs.
	 */
	private Object lock = new Object();
	
	private ProxyListener proxyListener;
	
	public interface ProxyListener{
		void onProxyErr(String err);
	}
	
	/**
	 * Reports the detection state as a code: 0 while undetected, 1 for plain content and 4 once an
	 * encrypted header length is known.
	 */
	public int getEncryptType(){
		synchronized (lock) {
			if(EncryptedHeadLen < 0){
				return 0;
			}else if(EncryptedHeadLen == 0){
				return 1;
			}else {
				return 4;
			}
		}
	}
	
	public void setProxyListener(ProxyListener iListener){
		proxyListener = iListener;
	}
	
	/**
	 * Creates the accept thread and a fresh pool but does not start the thread; startProxy does
	 * that. Clearing the cancel flag first keeps the new loop from exiting immediately.
	 */
	private void initHandleThread(){
		proxyServerCancelTag = false;
		
		proxyServerThread = new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					while (proxyServer != null && (!proxyServerCancelTag)) {
						// Blocks until a player connects; closing proxyServer in finishProxy makes
						// this call throw, which ends the loop through the catch and finally
						// blocks.
						Socket localSocket = proxyServer.accept();
						KPLog.w("jdoe", "###############acceptSocket###########" );
						// A connection accepted after cancellation is closed without being served.
						if(proxyServerCancelTag){
							localSocket.close();
							return;
						}
						if(socketHandlePool != null){
							ReqLocalJob<Object> reqLocalJob = null;
							ReqNetJob<Object> reqNetJob = null;
							// The job is chosen under lock so that the source fields and the
							// encryption state are read together. A non-empty local path wins over
							// a remote URI, and a remote URI is served from its cache file once
							// that file exists.
							synchronized (lock) {
								if(localPath != null && localPath.length() > 0){
									reqLocalJob = new ReqLocalJob<Object>(localSocket,localPath, SerializeData, EncryptedHeadLen);
								}else if(remoteURI != null){
									// Serve from the finished cache file when it exists
									if(cachePath != null && cachePath.length() > 0){
										File iCacheFile = new File(cachePath);
										if(iCacheFile.exists()){
											reqLocalJob = new ReqLocalJob<Object>(localSocket,cachePath, SerializeData, EncryptedHeadLen);
										}else{
											reqNetJob = new ReqNetJob<Object>(localSocket, remoteURI, SerializeData, EncryptedHeadLen,cachePath);
										}
									}else{
										reqNetJob = new ReqNetJob<Object>(localSocket, remoteURI, SerializeData, EncryptedHeadLen,cachePath);
									}
								}
							}
							// Submission happens outside the lock; socketFuture keeps only the
							// most recently submitted job.
							if (reqLocalJob != null) {
								socketFuture = socketHandlePool.submit(reqLocalJob);
							} else if(reqNetJob != null){
								socketFuture = socketHandlePool.submit(reqNetJob);
							}
						}
					}
				}catch(Exception e){
					// Any failure in the accept loop is reported to the listener, if one is set,
					// before the proxy is torn down.
					KPLog.w("jdoe", "Proxy Exception"+e.getMessage());
					if(proxyListener != null){
						proxyListener.onProxyErr("SocketServer异常");
					}
					finishProxy();
				}catch(Throwable e){
					KPLog.w("jdoe", "Proxy Throwable"+e.getMessage());
					if(proxyListener != null){
						proxyListener.onProxyErr("SocketServer异常");
					}
					finishProxy();
				}finally{
					// finishProxy null-checks and then nulls each resource, so this second call
					// skips whatever the call in the catch block already released.
					finishProxy();
				}
			}
		});
		
		socketHandlePool = new ThreadPool(10,5,5,10,0);
	}
	
	/**
	 * Tries to bind the loopback address on the default port with a backlog of 10. If that fails,
	 * a second ServerSocket is created and its address is read; when it reports none, proxyServer
	 * stays null and the accept loop never runs. An exception from the second attempt propagates
	 * to the caller.
	 */
	public PlayVideoProxy() throws Exception {
		try {
			proxyServer = new ServerSocket(DEFAULT_PROXY_PORT, 10,InetAddress.getByName(DEFAULT_PROXY_ADDRESS));
			proxyPort = DEFAULT_PROXY_PORT;
			proxyAddress = DEFAULT_PROXY_ADDRESS;
		} catch (Exception e) {
			try {
				proxyServer = new ServerSocket();
				proxyPort = proxyServer.getLocalPort();
				InetAddress ia = proxyServer.getInetAddress();
				if(ia != null){
					proxyAddress = ia.getHostAddress();
				}else {
					proxyServer = null;
				}
			} catch (Exception e2) {
				proxyServer = null;
				throw e2;
			}
		}
	}

	/**
	 * proxyServerThread is never reset, so an instance can be started once; a second call throws
	 * even after finishProxy.
	 */
	public void startProxy() throws Exception {
		if(proxyServerThread != null){
			throw new IllegalAccessException("代理服务已启动");
		}
		initHandleThread();
		proxyServerThread.start();
	}

	public void finishProxy() {
		
		// Clearing the published encryption state first means the next content is detected afresh
		// instead of reusing the previous decrypt data.
		synchronized (lock) {
			SerializeData = null;
			EncryptedHeadLen = -1;
		}
		
		// Set before the pool and socket are closed so that running jobs and the accept loop stop
		// at their next check.
		proxyServerCancelTag = true;
		if(socketFuture != null){
			socketFuture.cancel();
			socketFuture = null;
		}
		if(socketHandlePool != null){
			try{
				socketHandlePool.getThreadPoolExecutor().shutdown();
			}catch(Exception e){
			}
			socketHandlePool = null;
		}
		try{
			if (proxyServer != null) {
				try {
					proxyServer.close();
					proxyServer = null;
				} catch (IOException e) {
					KPLog.w(e);
				}
			}
		}catch(Exception e){

		}catch(Error er){

		}
	}

	public String changeRemote2Proxy(String oldUrl,String cachePath) {
		try{
			synchronized (lock) {
				this.cachePath = cachePath;
				remoteURI = URI.create(oldUrl);
				if (remoteURI.getPort() != -1) {
					return oldUrl.replace(remoteURI.getHost() + ":"
							+ remoteURI.getPort(), proxyAddress + ":" + proxyPort);
				} else {
					return oldUrl.replace(remoteURI.getHost(), proxyAddress
							+ ":" + proxyPort);
				}
			}
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Setting a non-empty localPath makes the accept thread serve this file ahead of any remote
	 * URI; the file name in the returned URL is not read by the local job.
	 */
	public String changeLocal2Proxy(String localPath){
		synchronized (lock) {
			this.localPath = localPath;
		}
		return ("http://" + proxyAddress + ":" + proxyPort + "/anyName.mp4");
	}
	
	// Offset just past the first CRLFCRLF in the buffer
	private int getHttpHeaderLen(byte[] headerData){
		// The limit keeps index + 3 inside the buffer while four bytes are compared.
		int cnt = BUFFER_HEADER_SIZE - 3;
		int httpHeaderLen = 0;
		while(httpHeaderLen < cnt){
			if(13 == headerData[httpHeaderLen + 0] && 10 == headerData[httpHeaderLen + 1] 
					&& 13 == headerData[httpHeaderLen + 2] && 10 == headerData[httpHeaderLen + 3]){
				break;
			}
			httpHeaderLen++;
		}
		// Adding 4 moves past the CRLFCRLF, so the result is the offset of the first body byte; a
		// terminator at offsets 100 to 103 gives 104.
		httpHeaderLen = httpHeaderLen + 4;
		return httpHeaderLen;
	}
	
	// Reads byte by byte until the blank line ending the header
	private synchronized byte[] getHttpHeaderBytes(InputStream is)
			throws IOException {
		// Reads one byte at a time so that nothing after the blank line is taken from the stream.
		// A byte that breaks the CR LF CR LF sequence restarts the match, and end of stream
		// returns whatever was collected. The method is synchronized on the proxy, so concurrent
		// jobs read their headers one at a time.
		ByteArrayOutputStream iHeaderContainer = new ByteArrayOutputStream();
		byte[] iTemp = new byte[1];
		while (is.read(iTemp) > 0) {
			iHeaderContainer.write(iTemp, 0, 1);
			if (iTemp[0] != '\r')
				continue;
			if (is.read(iTemp) > 0) {
				iHeaderContainer.write(iTemp, 0, 1);
				if (iTemp[0] != '\n') {
					continue;
				}
			} else {
				continue;
			}

			if (is.read(iTemp) > 0) {
				iHeaderContainer.write(iTemp, 0, 1);
				if (iTemp[0] != '\r')
					continue;
			} else {
				continue;
			}

			if (is.read(iTemp) > 0) {
				iHeaderContainer.write(iTemp, 0, 1);
				if (iTemp[0] == '\n') {
					break;
				}
			}
		}
		byte[] header = iHeaderContainer.toByteArray();
		iHeaderContainer.close();
		return header;
	}

	private long getHttpBodyLen(String httpResp){
		long contentLength = 0;
		final String CONTENT_LEN_MAKE = "Content-Length:";
		// The match is case-sensitive. For "Content-Length: 5120\r\n" the value after the colon
		// and one more character is trimmed and parsed to 5120, and a missing or unparsable value
		// gives 0.
		int pos1 = httpResp.indexOf(CONTENT_LEN_MAKE);
		if(pos1 > -1){
			int len0 = CONTENT_LEN_MAKE.length();
			String str1 = httpResp.substring(pos1);
			int pos2 = str1.indexOf("\r\n");
			// Requires at least one character of value after the colon and its following
			// separator.
			if(pos2 > len0 + 1){
				String str2 = str1.substring(len0 + 1, pos2);
				String contentLengthStr = str2.trim();
				try{
					contentLength = Long.parseLong(contentLengthStr);
				}catch(Exception e){
					
				}
			}
		}
		return contentLength;
	}
	
	/**
	 * A bound of -1 means absent: start -1 is a suffix range asking for the last end bytes, and
	 * end -1 is an open-ended range.
	 */
	private class Range {
		long start;
		long end;

		public Range() {

		}

		public Range(long start, long end) {
			this.start = start;
			this.end = end;
		}
	}

	/**
	 * Matches "range: bytes=" without regard to case and takes the text up to CRLF. "0-499" gives
	 * (0,499), "500-" gives (500,-1) and "-200" gives (-1,200). No header, or no dash, gives null,
	 * and non-numeric bounds throw NumberFormatException to the caller.
	 */
	private synchronized Range getHttpRange(String reqHeader) {
		String rangeLine = null;
		String rangeHead = "Range: bytes=".toLowerCase();

		int startPos = reqHeader.toLowerCase().indexOf(rangeHead);
		if (startPos > -1) {
			int len = rangeHead.length();
			int endPos = reqHeader.toLowerCase().substring(startPos).indexOf("\r\n");
			if (endPos > len) {
				rangeLine = reqHeader.substring(startPos + len, (startPos + endPos)).trim();
			}
		}

		if (rangeLine == null || rangeLine.length() == 0)
			return null;

		String str = rangeLine;
		Range range = new Range();
		int i = str.indexOf("-");
		if (i < 0) {
			return null;
		} else if (i == 0) {
			range.start = -1;
			range.end = Long.parseLong(str.substring(i + 1));
		} else if (i + 1 == str.length()) {
			range.start = Long.parseLong(str.substring(0, i));
			range.end = -1;
		} else {
			range.start = Long.parseLong(str.substring(0, i));
			range.end = Long.parseLong(str.substring(i + 1));
		}
		return range;
	}

	private class ContentRange{
		long start;
		long end;
		long contentLen;
		String contentRangeLine;
	}
	
	/**
	 * For example, (0, 1023, 4096) produces "Content-Range: bytes 0-1023/4096\r\n", which ends
	 * with CRLF so it can be appended directly to a response header.
	 */
	private ContentRange createContentRange(long start,long end,long len){
		ContentRange cr = new ContentRange();
		cr.start = start;
		cr.end = end;
		cr.contentLen = len;
		cr.contentRangeLine = new StringBuffer()
				.append("Content-Range: bytes ").append(cr.start).append("-")
				.append(cr.end).append("/").append(cr.contentLen).append("\r\n")
				.toString();
		return cr;
	}
	
	/**
	 * Parses the upstream response's Content-Range, matching case-sensitively and expecting the
	 * start-end/total form; no such header gives null.
	 */
	private ContentRange getContentRange(String httpResp) {
		String startMake = "Content-Range: bytes ";
		int pos1 = httpResp.indexOf(startMake);
		if (pos1 > -1) {
			int len = startMake.length();
			String str1 = httpResp.substring(pos1);
			int pos2 = str1.indexOf("\r\n");
			String str2 = str1.substring(len, pos2);
			int pos3 = str2.indexOf("-");
			String start = str2.substring(0, pos3);
			int pos4 = str2.indexOf("/");
			String end = str2.substring(pos3 + 1, pos4);
			String total = str2.substring(pos4 + 1);
			return createContentRange(Long.parseLong(start), Long.parseLong(end),Long.parseLong(total));
		}
		return null;
	}

	/**
	 * Sends 206 with the given Content-Range line when one is supplied and 200 otherwise. A length
	 * of 0 or less leaves out Content-Length, and byte-range support and video/mp4 are always
	 * declared.
	 */
	private String createRespHttpHeader(long contentLength, String contentRangeLine) throws UnsupportedEncodingException{
		StringBuilder headerBuffer = new StringBuilder();
		if(contentRangeLine != null && contentRangeLine.length() > 0){
			headerBuffer.append("HTTP/1.1 206 Partial Content\r\n");
			headerBuffer.append(contentRangeLine);
		}else{
			headerBuffer.append("HTTP/1.1 200 OK\r\n");
		}
		if (contentLength > 0){
			headerBuffer.append("Content-Length: "+contentLength+"\r\n");
		}
		headerBuffer.append("Accept-Ranges: bytes\r\n");
		headerBuffer.append("Keep-Alive: timeout=5, max=100\r\n");
		headerBuffer.append("Connection: Keep-Alive\r\n");
		headerBuffer.append("Content-Type: video/mp4\r\n");
		headerBuffer.append("\r\n");
		
		return headerBuffer.toString();
	}
	
	/**
	 * Only exact HTTP/1.1 200 and 206 status lines are recognised; anything else gives 0, and then
	 * the network job opens no cache file.
	 */
	private int getHttpResponseCode(String httpResp){
		if(httpResp != null){
			if(httpResp.startsWith("HTTP/1.1 200 OK")){
				return 200;
			}else if(httpResp.startsWith("HTTP/1.1 206 Partial Content")){
				return 206;
			}
		}
		return 0;
	}
	
	/**
	 * Serves one player connection from a file on disk. The constructor copies serialData so that
	 * the job works on its own array rather than the shared field.
	 */
	private class ReqLocalJob<T> implements ThreadPool.Job<T> {
		private Socket mediaSocket;
		private String localPath;
		private int encryptLen;
		private byte[] serialData;

		public ReqLocalJob(Socket mediaSocket,String localPath, byte[] serialData, int encryptLen) {
			this.mediaSocket = mediaSocket;
			this.localPath = localPath;
			this.encryptLen = encryptLen;
			if(serialData != null){
				this.serialData = new byte[serialData.length];
				System.arraycopy(serialData, 0, this.serialData, 0, serialData.length);
			}
		}
		
		/**
		 * Reads the player's request header, serves the file, and then closes both streams and the
		 * socket whether serving succeeded or not.
		 */
		@Override
		public T run(ThreadPool.JobContext jc) {
			InputStream inMedia = null;
			OutputStream outMedia = null;
			try{
				inMedia = mediaSocket.getInputStream();
				outMedia = mediaSocket.getOutputStream();
				byte[] headerBytes = getHttpHeaderBytes(inMedia);
				String request = new String(headerBytes, "UTF-8");
				
				if(localPath != null){
					reqDataFromLocal(outMedia, request, jc);
				}
			}catch(IOException e){
				KPLog.w(TAG, "Proxy Exception"+e.getMessage());
			}finally{
				if (inMedia != null) {
					try{
						inMedia.close();
					}catch(IOException e){
					}
				}
				if (outMedia != null) {
					try{
						outMedia.close();
					}catch(IOException e){
					}
				}
				if (mediaSocket != null) {
					try{
						mediaSocket.close();
						mediaSocket = null;
					}catch(IOException e){
					}
				}
			}
			return null;
		}

		/**
		 * A request with a Range header seeks to the translated offset and streams only that
		 * range; a request without one sends the whole content after the encrypted header.
		 */
		private void reqDataFromLocal(OutputStream out_localSocket,String request,ThreadPool.JobContext jc) {
			int buffLen = BUFFER_SIZE;
			long readLen = 0;
			byte[] buf = new byte[buffLen];
			DataInputStream dataInputStream = null;
			FileInputStream fis = null;
			File loaclFile = new File(localPath);
			long contentLength = loaclFile.length();
			long decodeContext = 0;
			Range range = getHttpRange(request);
			ContentRange cr = null;
			try {
				fis = new FileInputStream(localPath);
				if (range != null) {
					// Encryption state unknown: inspect the file header first
					if (encryptLen == -1 || encryptLen > 0 && serialData == null ) {
						dataInputStream = new DataInputStream(fis);
						byte[] headbuff = new byte[BUFFER_HEADER_SIZE];
						dataInputStream.readFully(headbuff);
						String iStr = new String(headbuff,0,"ThisIsBabyTing47".length(),"utf-8");
						if("ThisIsBabyTing47".equals(iStr)){
								
							// A context created from null is used to parse the header, and
							// decryptAudio's result becomes the header length. releaseContext
							// hands back serialized state, and the handle is zeroed so the finally
							// block does not release it again.
							decodeContext = DownloadCode.requestContext(null);
							if(decodeContext <= 0){
								onError(1,"初始化解密工具失败");
							}
							encryptLen = DownloadCode.decryptAudio(decodeContext,headbuff,headbuff.length);
							if(encryptLen < 0){
								onError(2,"解析加密头失败");
							}
							serialData = DownloadCode.releaseContext(decodeContext);
							decodeContext = 0;
							
							// Published under lock so that jobs created later start with the known
							// length and decrypt state.
							if(serialData != null){
								synchronized (lock) {
									EncryptedHeadLen = encryptLen;
									SerializeData = new byte[serialData.length];
									System.arraycopy(serialData, 0, SerializeData, 0, serialData.length);
								}
							}
						}else{
							encryptLen = 0;
							synchronized (lock) {
								EncryptedHeadLen = 0;
							}
						}
						
					}
					if (encryptLen == -1) {
						onError(3,"数据解析失败");
					}
					// Builds the working decrypt context from the serialized state unless one is
					// already held.
					if (serialData != null && decodeContext <= 0) {
						decodeContext = DownloadCode.requestContext(serialData);
						if(decodeContext <= 0){
							onError(1,"初始化解密工具失败");
						}
					}
					dataInputStream = new DataInputStream(fis);
					// The player sees the content without the encrypted header. With a 10,000-byte
					// file and a 512-byte header the length is 9,488, and "bytes=-100" resolves to
					// start 9,388 and end 9,487.
					long videoRealLen = contentLength - encryptLen;
					long start;
					long end;
					if (range.start == -1) {
						start = videoRealLen - range.end;
						end = videoRealLen - 1;
					} else if (range.end == -1) {
						end = videoRealLen - 1;
						start = range.start;
					} else {
						start = range.start;
						end = range.end;
					}
					cr = createContentRange(start, end,videoRealLen);
					// Range offsets are in the player's view, so the file is positioned at start
					// plus the header length.
					fis.getChannel().position(cr.start + encryptLen);
					byte[] headerBytes = createRespHttpHeader(cr.end - cr.start + 1, cr.contentRangeLine).getBytes("UTF-8");
					
					out_localSocket.write(headerBytes, 0, headerBytes.length);
					out_localSocket.flush();
				} else {
					if (serialData != null && decodeContext <= 0) {
						decodeContext = DownloadCode.requestContext(serialData);
						if(decodeContext <= 0){
							onError(1,"初始化解密工具失败");
						}
					}
					// Without a range, the first block is read whole; a file shorter than
					// BUFFER_HEADER_SIZE makes readFully throw EOFException, which ends the
					// request in the catch.
					byte[] httpBody = new byte[BUFFER_HEADER_SIZE];
					dataInputStream = new DataInputStream(fis);
					dataInputStream.readFully(httpBody);
					readLen += BUFFER_HEADER_SIZE;
					// The bytes after the encrypted header are decrypted as content offset 0 and
					// copied back in place, so the block can be sent from encryptLen onward.
					if (encryptLen > 0) {
						int realLen = httpBody.length - encryptLen;
						byte[] realData = new byte[realLen];
						System.arraycopy(httpBody, encryptLen, realData, 0,realLen);
						if(DownloadCode.decryptCenterData(decodeContext, realData,realLen, 0) < 0){
							onError(2,"数据解密失败");
						}
						System.arraycopy(realData, 0, httpBody, encryptLen,realLen);
					}else if(encryptLen == -1){
						String iStr = new String(httpBody,0,"ThisIsBabyTing47".length(),"utf-8");
						if("ThisIsBabyTing47".equals(iStr)){
							decodeContext = DownloadCode.requestContext(null);
							if(decodeContext <= 0){
								onError(1,"初始化解密工具失败");
							}
							encryptLen = DownloadCode.decryptAudio(decodeContext,httpBody,httpBody.length);
							if(encryptLen < 0){
								onError(2,"解析加密头失败");
							}
							serialData = DownloadCode.releaseContext(decodeContext);
							decodeContext = 0;
							
							if(serialData != null){
								synchronized (lock) {
									EncryptedHeadLen = encryptLen;
									SerializeData = new byte[serialData.length];
									System.arraycopy(serialData, 0, SerializeData, 0, serialData.length);
								}
							}
						}else{
							encryptLen = 0;
							synchronized (lock) {
								EncryptedHeadLen = 0;
							}
						}
					}
					long videoRealLen = contentLength - encryptLen;
					byte[] headerBytes = createRespHttpHeader(videoRealLen,null).getBytes("UTF-8");
					
					out_localSocket.write(headerBytes, 0, headerBytes.length);
					out_localSocket.flush();
					// The first block is sent from the end of the encrypted header, so the player
					// never receives header bytes.
					out_localSocket.write(httpBody, encryptLen, httpBody.length - encryptLen);
					out_localSocket.flush();
				}
				if (serialData != null && decodeContext <= 0) {
					decodeContext = DownloadCode.requestContext(serialData);
					if(decodeContext <= 0){
						onError(1,"初始化解密工具失败");
					}
				}
				int bytes_read;
				// With a range, each read is capped so the total sent equals end - start + 1;
				// readLen counts only range bytes in that case, but in the full-file case it also
				// includes the first block.
				while (!jc.isCancelled() && !proxyServerCancelTag && (bytes_read = dataInputStream.read(buf, 0, cr == null ? buffLen : (int) Math.min(buffLen, cr.end - cr.start + 1 - readLen))) > 0) {
					readLen +=bytes_read;
					if(encryptLen > 0){
						long aDataSkip = 0;
						if(range == null){
							// aDataSkip is the content offset of buf's first byte. In the
							// full-file case with a 512-byte header, reading 1,024 bytes after the
							// first block brings readLen to 6,144, so the skip is 6,144 - 1,024 -
							// 512 = 4,608. In the range case it is cr.start plus the bytes already
							// sent.
							aDataSkip = readLen - bytes_read - encryptLen;
						}else{
							aDataSkip =  readLen - bytes_read + cr.start;
						}
						if(DownloadCode.decryptCenterData(decodeContext, buf, bytes_read, aDataSkip) < 0){
							onError(2,"数据解密失败");
						}
					}
					out_localSocket.write(buf, 0, bytes_read);
					out_localSocket.flush();
				}
			} catch(Exception e){
				KPLog.i(TAG, "reqDataFromLocal Exception");
			}finally {
				try {
					if(dataInputStream != null){
						dataInputStream.close();
					}
					if(fis != null){
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Releases the working context if one is still held, whatever path led here.
				if(decodeContext > 0){
					DownloadCode.releaseContext(decodeContext);
				}
			}
		}
		
		/**
		 * Throws with the message, so any decrypt failure ends serving through the catch in
		 * reqDataFromLocal; errcode is not used.
		 */
		private void onError(int errcode,String errmsg) throws Exception{
			throw new Exception(errmsg);
		}
	}

	/**
	 * Serves one player connection by fetching from the remote server, decrypting on the way and
	 * writing the raw bytes to a temp cache file.
	 */
	private class ReqNetJob<T> implements ThreadPool.Job<T> {

		private Socket mediaSocket;
		private URI remoteURI;
		private int encryptLen;
		private byte[] serialData;
		private String cachePath;

		public ReqNetJob(Socket mediaSocket, URI remoteURI, byte[] serialData, int encryptHeadLen ,String cachePath) {
			this.mediaSocket = mediaSocket;
			this.remoteURI = remoteURI;
			this.encryptLen = encryptHeadLen;
			this.cachePath = cachePath;
			
			if(serialData != null){
				this.serialData = new byte[serialData.length];
				System.arraycopy(serialData, 0, this.serialData, 0, serialData.length);
			}
		}
		
		@Override
		public T run(ThreadPool.JobContext jc) {
			// A job cancelled before it starts returns at once.
			if(jc.isCancelled()){
				return null;
			}
			InputStream inMediaSocket = null;
			OutputStream outMediaSocket = null;
			try {
				inMediaSocket = mediaSocket.getInputStream();
				outMediaSocket = mediaSocket.getOutputStream();
				String request = null;
				byte[] headerBytes = getHttpHeaderBytes(inMediaSocket);
				request = new String(headerBytes, "UTF-8");
				// Replaces the proxy address:port in the request with the remote host so the
				// upstream server sees its own host name; the upstream port is not written back
				// into the text.
				String remoteRequest = request.replace(proxyAddress + ":" + proxyPort, remoteURI.getHost());
				KPLog.w("jdoe", request);
				reqDataFromNet(outMediaSocket, remoteRequest, jc);
			} catch (IOException e) {
				KPLog.w(TAG, "Proxy Exception"+e.getMessage());
			}finally{
				try{
					if (inMediaSocket != null) {
						inMediaSocket.close();
					}
					if (outMediaSocket != null) {
						outMediaSocket.close();
					}
					if (mediaSocket != null) {
						mediaSocket.close();
						mediaSocket = null;
					}
				}catch(Exception e){
				}
			}
			return null;
		}

		private void reqDataFromNet(OutputStream outMediaSocket, String request,ThreadPool.JobContext jc) {
			
			int buffLen = BUFFER_SIZE;
			long readLen = 0;
			byte[] buf = new byte[buffLen];
			
			InputStream inRemote = null;
			OutputStream outRemote = null;
			
			DataInputStream dataInputStream = null;
			
			RandomAccessFile randomOut = null;
			
			Socket remoteSocket = null;
			
			long decodeContext  = 0;
			
			try {
				SocketAddress address;
				if (remoteURI.getPort() != -1) {
					address = new InetSocketAddress(remoteURI.getHost(),
							remoteURI.getPort());
				} else {
					address = new InetSocketAddress(remoteURI.getHost(), HTTP_PORT);
				}
				String remoteRquest = request;
				byte[] headbuff = new byte[BUFFER_HEADER_SIZE];
				Range mediaRange = getHttpRange(request);
				// Ranges that start after 0 need the header length to translate offsets. A range
				// from 0, or no range at all, is forwarded unchanged and detected from the
				// response's first block.
				if (mediaRange != null && mediaRange.start > 0) {
					// Encryption state unknown: fetch the start of the file to read its header
					if (encryptLen == -1 || encryptLen > 0 && serialData == null ) {
						KPLog.w("jdoe", "$$$$$$$$$$$$$$$$ no detected $$$$$$$$$$$$");
						// The probe asks for the content from byte 0 so the first block contains
						// the encrypted header.
						remoteRquest = redressRange(request, new Range(0,-1));
						
						remoteSocket = new Socket();
						remoteSocket.connect(address);
						if(jc.isCancelled()){
							return;
						}
						inRemote = remoteSocket.getInputStream();
						outRemote = remoteSocket.getOutputStream();
						
						byte[] outData = remoteRquest.getBytes("UTF-8");
						outRemote.write(outData); 
						outRemote.flush();
						
						dataInputStream = new DataInputStream(inRemote);
						
						// Reads the upstream header together with the start of the body;
						// getHttpHeaderLen finds where the body begins.
						dataInputStream.readFully(headbuff);
						int httpHeaderLen = getHttpHeaderLen(headbuff);
						ByteArrayBuffer bab = new ByteArrayBuffer(BUFFER_HEADER_SIZE);
						bab.append(headbuff, httpHeaderLen, BUFFER_HEADER_SIZE - httpHeaderLen);
						byte[] httpBody = bab.toByteArray();
						
						String iStr = new String(httpBody,0,"ThisIsBabyTing47".length(),"utf-8");
						if("ThisIsBabyTing47".equals(iStr)){
						
							decodeContext = DownloadCode.requestContext(null);
							if(decodeContext <= 0){
								onError(1,"初始化解密工具失败");
							}
							encryptLen = DownloadCode.decryptAudio(decodeContext,httpBody,httpBody.length);
							if(encryptLen < 0){
								onError(2,"解析加密头失败");
							}
							serialData = DownloadCode.releaseContext(decodeContext);
							decodeContext = 0;
							
							synchronized (lock) {
								EncryptedHeadLen = encryptLen;
								SerializeData = new byte[serialData.length];
								System.arraycopy(serialData, 0, SerializeData, 0, serialData.length);
							}
						}else{
							encryptLen = 0;
							synchronized (lock) {
								EncryptedHeadLen = 0;
							}
						}
						
						// Close the probe connection before requesting the shifted range
						try {
							if (inRemote != null) {
								inRemote.close();
							}
							if (outRemote != null) {
								outRemote.close();
								outRemote = null;
							}
							if (remoteSocket != null) {
								remoteSocket.close();
								remoteSocket = null;
							}
							if (dataInputStream != null) {
								try {
									dataInputStream.close();
									dataInputStream = null;
								} catch (Exception e) {
								}
							}
						} catch (Exception e) {
						}
					}
					if (encryptLen == -1) {
						onError(3,"数据解析失败");
					}
					// Shift the requested range past the encryption header
					if(mediaRange.start != -1){
						// Shifts the player's offsets into file offsets: with a 512-byte header,
						// "bytes=1000-" is sent upstream as "bytes=1512-".
						mediaRange.start += encryptLen;
					}
					if(mediaRange.end != -1){
						mediaRange.end += encryptLen;
					}
					remoteRquest = redressRange(request, mediaRange);
				}
				if (serialData != null && decodeContext <= 0) {
					decodeContext = DownloadCode.requestContext(serialData);
					if(decodeContext <= 0){
						onError(1,"初始化解密工具失败");
					}
				}
				
				remoteSocket = new Socket();
				remoteSocket.connect(address);
				if(jc.isCancelled()){
					return;
				}
				inRemote = remoteSocket.getInputStream();
				outRemote = remoteSocket.getOutputStream();
				
				byte[] outData = remoteRquest.getBytes("UTF-8");
				outRemote.write(outData); 
				outRemote.flush();
				
				dataInputStream = new DataInputStream(inRemote);
				
				// The first response block holds the upstream header and the first body bytes;
				// later reads continue from the same stream.
				dataInputStream.readFully(headbuff);
				if(jc.isCancelled()){
					return;
				}
				
				// Here readLen counts raw bytes including the HTTP header, which is why
				// httpHeaderLen is subtracted when offsets are computed below.
				readLen += BUFFER_HEADER_SIZE;
				
				String httpResp = new String(headbuff, "UTF-8");
				
				int httpHeaderLen = getHttpHeaderLen(headbuff);
				long contentLength = getHttpBodyLen(httpResp);
				ContentRange cr = getContentRange(httpResp);
				int statusCode = getHttpResponseCode(httpResp);
				long totallen = contentLength;
				// The cache file is opened only for a 200 or 206 response. totallen is the
				// expected full size of the temp file: a 206 for 1512-9999/10000 with
				// Content-Length 8,488 gives 8,488 + 1,512 = 10,000.
				if(statusCode == 200 || statusCode == 206){
					if(contentLength >= 0){
						randomOut = createCacheRandom(cr);
						totallen += (cr != null ? cr.start : 0);
					}
				}
				if(randomOut != null){
					// Body bytes go into the cache exactly as received, still encrypted, so the
					// finished cache file can later be served by a local job.
					randomOut.write(headbuff, httpHeaderLen, BUFFER_HEADER_SIZE
							- httpHeaderLen);
				}
				
				ByteArrayBuffer bab = new ByteArrayBuffer(BUFFER_HEADER_SIZE);
				bab.append(headbuff, httpHeaderLen, BUFFER_HEADER_SIZE - httpHeaderLen);
				byte[] httpBody = bab.toByteArray();
				// If the response begins at or before the header, the block starts with the
				// header, so the part after it is decrypted as offset 0. Otherwise the whole block
				// is content, and its offset is cr.start - encryptLen.
				if (encryptLen > 0) {
					long aDataSkiped = 0;
					if(cr != null && cr.start > encryptLen){
						aDataSkiped = cr.start - encryptLen;
					}
					if(aDataSkiped == 0){
						int realLen = httpBody.length - encryptLen;
						byte[] realData = new byte[realLen];
						System.arraycopy(httpBody, encryptLen, realData, 0,realLen);
						if(DownloadCode.decryptCenterData(decodeContext, realData,realLen, aDataSkiped) < 0){
							onError(2,"数据解密失败");
						}
						System.arraycopy(realData, 0, httpBody, encryptLen,realLen);
					}else{
						if(DownloadCode.decryptCenterData(decodeContext, httpBody,httpBody.length, aDataSkiped) < 0){
							onError(2,"数据解密失败");
						}
					}
				}else if(encryptLen == -1){
					String iStr = new String(httpBody,0,"ThisIsBabyTing47".length(),"utf-8");
					if("ThisIsBabyTing47".equals(iStr)){
						decodeContext = DownloadCode.requestContext(null);
						if(decodeContext <= 0){
							onError(1,"初始化解密工具失败");
						}
						encryptLen = DownloadCode.decryptAudio(decodeContext,httpBody,httpBody.length);
						if(encryptLen < 0){
							onError(2,"解析加密头失败");
						}
						serialData = DownloadCode.releaseContext(decodeContext);
						decodeContext = 0;
						
						if(serialData != null){
							synchronized (lock) {
								EncryptedHeadLen = encryptLen;
								SerializeData = new byte[serialData.length];
								System.arraycopy(serialData, 0, SerializeData, 0, serialData.length);
							}
						}
					}else{
						encryptLen = 0;
						synchronized (lock) {
							EncryptedHeadLen = 0;
						}
					}
				}
				
				if (serialData != null && decodeContext <= 0) {
					decodeContext = DownloadCode.requestContext(serialData);
					if(decodeContext <= 0){
						onError(1,"初始化解密工具失败");
					}
				}
				// Converts the upstream Content-Range to the player's view: with a 512-byte
				// header, 1512-9999/10000 becomes 1000-9487/9488.
				if(cr != null){
					long l = cr.start > encryptLen ? cr.start - encryptLen:cr.start;
					cr = createContentRange(l, cr.end - encryptLen, cr.contentLen - encryptLen);
				}
				long videoRealLen;
				// A range that starts after 0 has a Content-Length that already excludes the
				// header; a response from byte 0 still contains it, so the header length is
				// subtracted.
				if(cr != null && cr.start != 0){
					videoRealLen = contentLength;
				}else{
					videoRealLen = contentLength - encryptLen;
				}
				byte[] headerBytes = createRespHttpHeader(videoRealLen,cr == null ? null : cr.contentRangeLine).getBytes("UTF-8");
				outMediaSocket.write(headerBytes, 0, headerBytes.length);
				outMediaSocket.flush();
				
				// When the response starts past byte 0, the whole block is content; otherwise it
				// is sent from the end of the encrypted header.
				if(cr != null && cr.start > 0){
					outMediaSocket.write(httpBody, 0, httpBody.length);
				}else{
					outMediaSocket.write(httpBody, encryptLen, httpBody.length - encryptLen);
				}
				outMediaSocket.flush();
				int bytes_read;
				while (!proxyServerCancelTag && (bytes_read = dataInputStream.read(buf)) > 0) {
					if(jc.isCancelled()){
						return;
					}
					readLen += bytes_read;
					if (randomOut != null) {
						randomOut.write(buf, 0, bytes_read);
					}
					if(encryptLen > 0){
						// Subtracting httpHeaderLen and this read gives the raw body bytes before
						// buf. With a 300-byte upstream header, readLen 6,144 and a 1,024-byte
						// read, that is 4,820 bytes, to which cr.start is added for ranged
						// responses or from which encryptLen is subtracted otherwise.
						long aDataSkip = readLen - httpHeaderLen - bytes_read;
						if(cr != null && cr.start > 0){
							aDataSkip +=  cr.start;
						}else{
							aDataSkip -= encryptLen;
						}
						if(DownloadCode.decryptCenterData(decodeContext, buf, bytes_read, aDataSkip) < 0){
							onError(2,"数据解密失败");
						}
					}
					outMediaSocket.write(buf, 0, bytes_read);
					outMediaSocket.flush();
					// Stops once the declared body has arrived, so a kept-alive upstream
					// connection does not hold the loop open.
					if (contentLength > 0
							&& readLen == (httpHeaderLen + contentLength)) {
						break;
					}
				}
				// Promotes the temp file only when its size matches the full expected length.
				saveDataToCache(totallen);
			} catch(Exception e){
				KPLog.w("jdoe", "%%%%%%%%%%%%%%%%%"+e.toString());
			} finally {
				if (randomOut != null) {
					try {
						randomOut.close();
					} catch (IOException e) {
					}
				}
				if (dataInputStream != null) {
					try {
						dataInputStream.close();
					} catch (IOException e) {
					}
				}
				if(outRemote != null){
					try {
						outRemote.close();
					} catch (IOException e) {
						KPLog.w(e);
					}
				}
				if(remoteSocket != null){
					try {
						remoteSocket.close();
					} catch (IOException e) {
						KPLog.w(e);
					}
				}
				if(decodeContext > 0){
					DownloadCode.releaseContext(decodeContext);
				}
			}
		}
		
		private void onError(int errcode,String errmsg) throws Exception{
			throw new Exception(errmsg);
		}
		
		// Rewrites the Range header of the request with the given range
		private String redressRange(String reqHeader, Range range) {
			// Only an existing Range header containing a dash is rewritten; otherwise the request
			// is returned as it is. For example, "Range: bytes=1000-\r\n" with (1512,-1) becomes
			// "Range: bytes=1512-\r\n", while the rest of the header keeps its text.
			if (range == null)
				return reqHeader;

			String rangeLine = null;
			String rangeHead = "Range: bytes=".toLowerCase();

			int startPos = reqHeader.toLowerCase().indexOf(rangeHead);
			if (startPos > -1) {
				int len = rangeHead.length();
				int endPos = reqHeader.toLowerCase().substring(startPos)
						.indexOf("\r\n");
				if (endPos > len) {
					rangeLine = reqHeader
							.substring((startPos + len), (startPos + endPos))
							.trim();
					int i = rangeLine.indexOf("-");
					if (i > -1) {
						StringBuilder iBuilder = new StringBuilder();
						iBuilder.append(reqHeader.substring(0, startPos + len));
						if (range.end != -1) {
							iBuilder.append(range.start).append("-")
									.append(range.end)
									.append(reqHeader.substring((startPos + endPos)));
						} else {
							iBuilder.append(range.start).append("-")
									.append(reqHeader.substring((startPos + endPos)));
						}
						reqHeader = iBuilder.toString();
					}
				}
			}

			return reqHeader;
		}
		
		/**
		 * Opens the temp cache file only when FileUtils allows caching. A ranged response seeks to
		 * its start so its bytes land at their file offsets; a start beyond the current end would
		 * leave a gap, so no cache is written then. Any failure returns null.
		 */
		private RandomAccessFile createCacheRandom(ContentRange cr){
			try{
				if (cachePath != null && cachePath.length() > 0) {
					File saveTempFile = new File(cachePath + ".temp");
					boolean canSaveCache = FileUtils.onlineResourceCanHasCache(saveTempFile.getParent(), saveTempFile, 20 * 1024 * 1024 + 10 * 1024 * 1024,20 * 1024 * 1024);
					if(canSaveCache){
						RandomAccessFile random = new RandomAccessFile(saveTempFile, "rw");
						if(cr == null){
							return random;
						}else if(cr.start <= saveTempFile.length()){
							random.seek(cr.start);
							return random;
						}else{
							random.close();
						}
					}
				}
			}catch(Exception e){
				
			}
			return null;
		}
		
		// Promotes the temp file to the cache file once it holds the whole content
		private void saveDataToCache(long contentLength) throws IOException{
			File saveTempFile = new File(cachePath + ".temp");
			if(saveTempFile != null){
				long savelenth = saveTempFile.length();
				// An existing cache file is deleted first so the rename can take its name; a temp
				// file of any other size is left for a later request to extend.
				if(savelenth > 0 && savelenth == contentLength){
					File cache = new File(cachePath);
					if(cache.exists()){
						cache.delete();
					}
					saveTempFile.renameTo(cache);
				}
			}
		}
	}
}
