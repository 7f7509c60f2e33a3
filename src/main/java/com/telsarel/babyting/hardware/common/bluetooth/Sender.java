/*
 * Queues outgoing protocol messages and writes them to a Bluetooth socket on its own thread. The
 * constructor starts Worker at once, which takes each message, packs it with Packet.packet and
 * hands the bytes to SocketEngine. openSocket connects the engine, clear() empties the queue and
 * closes the socket, and close() only ends the loop.
 */
package com.telsarel.babyting.hardware.common.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.telsarel.babyting.hardware.common.bluetooth.net.IProtocolDataWrapper;
import com.telsarel.babyting.hardware.common.bluetooth.net.SocketEngine;
import com.telsarel.babyting.hardware.common.parser.Packet;
import com.telsarel.babyting.hardware.common.protocol.BaseProtocol;
import com.telsarel.babyting.utils.KPLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class Sender {
	/** 发送队列 */
	private LinkedBlockingQueue<BaseProtocol> waitSendQueue = new LinkedBlockingQueue<BaseProtocol>(20);

	/** 发送线程 */
	private Worker worker = null;

	/** socket引擎 */
	private SocketEngine socketEngine = null;

	public Sender() {
		socketEngine = new SocketEngine();
		worker = new Worker();
		init();
	}

	public void init() {
		worker.start();
	}

	public void openSocket(BluetoothDevice bluetoothDevice, IProtocolDataWrapper callbacker) {
		socketEngine.open(bluetoothDevice, callbacker);
	}

	public boolean isConned() {
		return socketEngine.isConned();
	}

	public void addSendQueue(BaseProtocol msg) {
		if (waitSendQueue.offer(msg)) {

		}
	}

	public void clear() {
		KPLog.v("Bluetooth", "============================关闭======================");
		waitSendQueue.clear();
		socketEngine.close();
	}

	/**
	 * Only clears the loop flag; a Worker waiting in take() exits after one more message arrives,
	 * and the socket stays open until clear().
	 */
	public void close() {
		worker.workerRunning.set(false);
	}

	public void startRecord() {
		socketEngine.startRecord();
	}

	public void endRecord() {
		socketEngine.endRecord();
	}

	class Worker extends Thread {
		AtomicBoolean workerRunning = new AtomicBoolean(true);

		public Worker() {
			super("Worker");
		}

		/**
		 * The 10 ms sleep spaces sends at least that far apart; catching Throwable keeps one bad
		 * message from ending the thread, and a null packing result is skipped.
		 */
		@Override
		public void run() {
			while (workerRunning.get()) {
				try {
					sleep(10);
					BaseProtocol msg = waitSendQueue.take();
					if (msg != null) {
						byte[] data = Packet.packet(msg);
						if (data != null) {
							socketEngine.sendMsg(data);
						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}
}
