/*
 * Keeps one RFCOMM Bluetooth link to a device and moves raw bytes both ways. open connects,
 * obtains the streams and starts a SocketReader thread, and sendMsg writes to the output stream.
 * The reader fills a shared buffer, scans it for a "TTHP" header and asks the callback for each
 * packet's length. It hands complete packets back through the callback, or closes the link and
 * calls onReceiveException when the stream fails. A ReentrantLock guards connect, close and reset,
 * while isConned tells open and sendMsg whether a link is up. Setting ISLOG makes the reader also
 * copy raw reads into a recording through SoundManager.
 */
package com.telsarel.babyting.hardware.common.bluetooth.net;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.widget.Toast;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.hardware.common.utils.FileUtils;
import com.telsarel.babyting.hardware.common.utils.SoundManager;
import com.telsarel.babyting.report.MMReport;
import com.telsarel.babyting.utils.KPLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * bluetooth communicate by socket
 * 
 */
public class SocketEngine {

	/**
	 * Returned by sendMsg in place of a byte count when nothing was sent or the write failed; its
	 * value is -100.
	 */
	public static final int SOCKETENGINE_ERROR_CONNCLOSED = -1 * 100;

	// Well known SPP UUID
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * When true, open uses createInsecureRfcommSocketToServiceRecord; on older API levels it uses
	 * the secure variant.
	 */
	private static final boolean IS_AFTER_ICE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;

	
	/**
	 * Static, so it turns recording on or off for every engine at once; the reader checks it on
	 * each read.
	 */
	private static boolean ISLOG = false;
	
	private BluetoothDevice bluetoothDevice;
	private BluetoothSocket socket;
	private OutputStream os;
	private InputStream is;
	private SocketReader socketReader;
	private IProtocolDataWrapper callbacker;
	AtomicBoolean isConned = new AtomicBoolean(false);

	// 最多等3秒获取锁，超时也没必要获取锁了
	private static final int LOCK_TIME = 3;
	/**
	 * Every acquisition uses tryLock with LOCK_TIME, so if the lock is still held after three
	 * seconds the guarded step is skipped rather than waited for.
	 */
	ReentrantLock lock = new ReentrantLock();

	public SocketEngine() {
		bluetoothDevice = null;
		socket = null;
		os = null;
		is = null;
		socketReader = null;
	}

	/**
	 * Returns at once for a null device or when already connected to a device with the same
	 * address; a link to another address is closed first. On any connect failure it reports,
	 * resets, closes and clears device and callback, so isConned stays false.
	 */
	@SuppressLint("NewApi")
	public void open(BluetoothDevice device, IProtocolDataWrapper callback) {
		if (device == null)
			return;

		if (isConned.get()) {
			if (device.getAddress().equals(bluetoothDevice.getAddress())) {
				return;
			}

			// Cleared before close so the engine already reads as disconnected while the old
			// socket is torn down.
			isConned.set(false);
			close();
		}

		bluetoothDevice = device;
		callbacker = callback;

		try {
			if (lock.tryLock(LOCK_TIME, TimeUnit.SECONDS)) {
				try {
					if (!IS_AFTER_ICE) {
						socket = bluetoothDevice
								.createRfcommSocketToServiceRecord(SPP_UUID);
					} else {
						socket = bluetoothDevice
								.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
					}
					socket.connect();

					os = socket.getOutputStream();
					is = socket.getInputStream();

					isConned.set(true);

					// Started only after the streams are assigned and isConned is true, because
					// its run loop reads from is immediately.
					socketReader = new SocketReader();
					socketReader.start();
					return;
				} catch (Throwable e) {
					// 连接失败，上报数据
					reportError("Error1", e);
					
					e.printStackTrace();
					reset();
					// reset ends in realClose only when its reflection step succeeds; this call
					// still closes everything when reset returned early.
					realClose();
					bluetoothDevice = null;
					callbacker = null;
					return;
				} finally {
					lock.unlock();
				}
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 真正关闭所有资源
	 */
	private void realClose() {
		if (socketReader != null) {
			// With the flag cleared, the reader's catch block skips close and onReceiveException
			// when the stream is closed under it.
			socketReader.readerRunning.set(false);
		}

		// The nested finally blocks make each stream and the socket get a close attempt even if an
		// earlier close throws; close errors are ignored.
		try {
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {

		} finally {
			is = null;

			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {

			} finally {
				os = null;

				try {
					if (socket != null) {
						socket.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		os = null;
		is = null;
		socket = null;
		isConned.set(false);
		socketReader = null;
		bluetoothDevice = null;
	}

	public void close() {

		if (socket != null) {
			try {
				if (lock.tryLock(LOCK_TIME, TimeUnit.SECONDS)) {
					try {
						realClose();
					} catch (Exception e) {

					} finally {
						lock.unlock();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 断开连接，清除资源，目的在于复位蓝牙服务，但是这里其实已经处于需要锁定的状态了
	 * 
	 */
	private void reset() {

		// Writes 32768 into the socket's declared field mFdHandle by reflection. It then sleeps
		// two seconds while still holding the caller's lock, then closes everything. Any
		// exception, such as the field not existing, ends the method without closing.
		if (socket != null) {
			try {
				Field f = socket.getClass().getDeclaredField("mFdHandle");
				f.setAccessible(true);
				f.set(socket, 32768);

				Thread.sleep(2 * 1000);
				// 立即恢复断开
				realClose();
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * 发送数据
	 * 
	 * @param msg
	 *            —— 消息
	 * @return 写入数据的长度
	 */
	public int sendMsg(byte[] msg) {
		// Returns msg.length, for example 20 for a 20-byte message, or -100 when not connected,
		// when the callback is null, or when the write throws.
		boolean isBreak = false;
		if (!isConned.get() || null == callbacker) {
			// ignored
			isBreak = true;
		} else {
			try {
				if (null != os) {
					os.write(msg);
					os.flush();
				}
			} catch (IOException e) {
				isBreak = true;
				// 写操作失败，需要重置蓝牙
				try {
					if (lock.tryLock(LOCK_TIME, TimeUnit.SECONDS)) {
						try {
							// reset clears readerRunning through realClose, so a failed send is
							// not also reported through onReceiveException; the caller learns of
							// it only from -100.
							reset();
						} catch (Exception e1) {

						} finally {
							lock.unlock();
						}
					}
				} catch (Exception e1) {
				}
			}
		}
		return isBreak ? SOCKETENGINE_ERROR_CONNCLOSED : msg.length;
	}

	public boolean isConned() {
		return isConned.get();
	}

	class SocketReader extends Thread {
		AtomicBoolean readerRunning = new AtomicBoolean(true);
		public String path = null;

		public SocketReader() {
			super("SocketReader");

			setPriority(Thread.MAX_PRIORITY);
			android.os.Process.setThreadPriority(-20);

			// bufferpos is the next unparsed byte and bufferlen is the count of valid bytes in
			// this 10240-byte buffer.
			buffer = new byte[1024 * 10];
			bufferpos = 0;
			bufferlen = 0;
			
			//开始记录
			if (ISLOG) {
				startRecord();
			}
		}

		public synchronized void startRecord() {
			if (path == null) {
				path = FileUtils.getDATAFile();
				Toast.makeText(BabyTingApplication.APPLICATION, "记录保存路径为:" + path, Toast.LENGTH_LONG).show();
				SoundManager.addStreamTask(path);
			}
		}

		public synchronized void endRecord() {
			if (path != null) {
				SoundManager.closeOutputStream(path);
			}
		}

		byte[] buffer = null;

		private int bufferpos;
		private int bufferlen;

		private int myRead(int off, int len) throws IOException {
			int readCount = is.read(buffer, off, len);
			if (ISLOG) {
				SoundManager.addByteArraryl(path, buffer, off, readCount);
			}
			return readCount;
		}

		/**
		 * Reads into the start of buffer, overwriting it; used only while gathering a packet
		 * longer than the bytes left in the buffer.
		 */
		private int myRead() throws IOException {
			int readCount = is.read(buffer);
			if (ISLOG) {
				SoundManager.addByteArraryl(path, buffer, readCount);
			}
			return readCount;
		}

		@Override
		public void run() {
			KPLog.d("===============等待收数据===================");

			while (readerRunning.get()) {
				try {
					// 这里先将缓冲区中剩余的数据刷新一下
					if (bufferpos > 0) {
						// Moves unparsed bytes to the front, e.g. bufferlen 100 and bufferpos 60
						// move 40 bytes to index 0 and set bufferlen to 40.
						int remainCount = bufferlen - bufferpos;
						if (remainCount > 0) {
							System.arraycopy(buffer, bufferpos, buffer, 0,
									remainCount);
						} else {
							remainCount = 0;
						}

						bufferpos = 0;
						bufferlen = remainCount;
					}

					int tempLen = bufferlen;
					int otherSize = buffer.length - tempLen;

					int readSize = myRead(tempLen, otherSize);
					if (readSize == -1) {
						// 已到流末尾，连接已断开
						throw new IOException("stream closed");
					}

					tempLen += readSize;
					bufferlen = tempLen;

					// 查找包头 "TTHP"
					do {
						if (bufferlen - bufferpos < 4) {
							// 剩余数据不足一个包头，再读
							break;
						}
						if ('T' == buffer[bufferpos]
								&& 'T' == buffer[bufferpos + 1]
								&& 'H' == buffer[bufferpos + 2]
								&& 'P' == buffer[bufferpos + 3]) {
							// The length counts from the header's first byte, since the packet is
							// delivered from bufferpos and bufferpos then advances by len. A
							// negative length goes to the catch block and closes the link.
							int len = callbacker.getDatalen(buffer, bufferpos);

							if (len < 0) {
								throw new IOException("invalid packet length: " + len);
							}

							if (len == 0) {
								// 没长度的，包可能不满，再读
								bufferpos += 4;
								break;
							}

							// E.g. bufferpos 10, bufferlen 100, len 50: bytes 10 to 59 are
							// delivered and bufferpos becomes 60.
							if (bufferlen - bufferpos >= len) {
								// 这条数据被收完整了
								callbacker.onReceiveData(buffer, bufferpos,
										len);
								bufferpos += len;

								// 这里可能得同时收不止一条消息，那么需要逐个看一下完整性
								while (bufferlen - bufferpos > 0) {
									// Following packets are measured directly at bufferpos, with
									// no header match.
									len = callbacker.getDatalen(buffer,
											bufferpos);
									if (len > 0
											&& bufferlen - bufferpos >= len) {
										// 这条也完整了
										callbacker.onReceiveData(buffer,
												bufferpos, len);
										bufferpos += len;
									} else {
										// 这条数据不完整，退出
										if (len == 0) {
											// 没长度的，包可能不满，再继续读
											bufferpos += 4;
										}
										break;
									}
								}
								break;
							}

							// Gathers a packet longer than the buffered bytes by reading more into
							// the buffer front. E.g. len 30000, itemRead 25000, then an 8000-byte
							// read: itemRead becomes 33000, bufferpos becomes 5000, and those 5000
							// bytes are appended. The remaining 3000 bytes are compacted on the
							// next pass.
							ByteArrayOutputStream os = new ByteArrayOutputStream();
							os.write(buffer, bufferpos, tempLen - bufferpos);

							int itemRead = tempLen - bufferpos;
							do {
								int leftRead = myRead();
								if (leftRead < 0) {
									os.close();
									throw new IOException("stream closed before packet completed");
								}
								bufferlen = leftRead;
								itemRead += leftRead;
								if (itemRead > len) {
									bufferpos = leftRead
											- (itemRead - len);

									os.write(buffer, 0, bufferpos);
									break;
								} else {
									os.write(buffer, 0, leftRead);
									bufferpos = leftRead;
								}
							} while (itemRead < len);

							long temp = System.currentTimeMillis();

							byte[] msg = os.toByteArray();
							os.close();

							callbacker.onReceiveData(msg);

							KPLog.d("==========onReceiveData=========="
									+ (System.currentTimeMillis() - temp));
							break;
						} else {
							// Not a header here, so the scan advances by one byte.
							++bufferpos;
						}
					} while (bufferpos < bufferlen);

				} catch (Exception e) {
					if (ISLOG) {
						SoundManager.closeOutputStream(path);
					}
					// Only a reader that is still running reports; one stopped by realClose exits
					// silently.
					if (readerRunning.get()) {
						KPLog.e("错误断开");
						KPLog.e(e.getMessage());
						close();
						callbacker.onReceiveException(e);
						reportError("Error2", e);
					}
				}
			}
		}
	}

	/**
	 * A reader created later starts recording in its constructor because ISLOG is already true.
	 */
	public void startRecord() {
		if (socketReader != null) {
			socketReader.startRecord();
		}
		ISLOG = true;
	}

	public void endRecord() {
		ISLOG = false;
		if (socketReader != null) {
			socketReader.endRecord();
		}
	}
	
	private void reportError(String errorPrefix, Throwable e) {
		StringBuilder str = new StringBuilder();
		str.append(errorPrefix);
		str.append(":");
		str.append(e.getMessage());
		
		if (bluetoothDevice != null) {
			str.append(",MacAddress:");
			str.append(bluetoothDevice.getAddress());
		}
		
		// Builds text such as "Error1:<message>,MacAddress:<address>", with each whitespace
		// character replaced by a space.
		MMReport.onAction(14, str.toString().replaceAll("\\s", " "));
	}

}
