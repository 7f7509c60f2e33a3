package com.telsarel.babyting.hardware.common.bluetooth.net;

public interface IProtocolDataWrapper {

	/**
	 * 回调方法，用于返回socket中取出来的数据
	 * @param data
	 * @param start
	 * @param len
	 */
	void onReceiveData(byte[] data, int start, int len);

	/**
	 * 取得数据的长度
	 * @param data
	 * @param off
	 * @return
	 */
	int getDatalen(byte[] data, int off);
	
	/**
	 * 已接收到全部数据
	 * @param data
	 */
	void onReceiveData(byte[] data);
	
	/**
	 * 当底层抛出异常的时候回调调用
	 * @param e
	 */
	void onReceiveException(Exception e);
}
