/*
 * Base message type: type selects the wire layout and value holds the payload, and getData packs
 * both into a byte array for the device. Subclasses either add their own fields or replace getData
 * with their own encoding.
 */
package com.telsarel.babyting.hardware.common.protocol;

import com.telsarel.babyting.hardware.common.parser.ParserUtil;

/**
 * 
 * 协议基类<br>
 * 定义了协议的基本类型
 */
public class BaseProtocol {
	/**每个协议所对应的类型*/
	public short type;

	/**每个协议的具体内容，根据协议类型来划分*/
	public int value;
	public byte[] getData() {
		byte[] datas = null;
		switch(type) {
		// 类型 + 1字节内容
		case 1:
		case 3:
		case 10:
		case 12:
		case 13:
		case 14:
		case 15:
		case 17:
		case 21:
			datas = new byte[2];
			datas[0] = (byte)type;
			// Only the low byte of value is kept, so a value of 300 is sent as 44.
			datas[1] = (byte)value;
			break;
		// 类型 + 4字节内容
		case 2:
		case 4:
		case 5:
		case 6:
		case 7:
		case 11:
			datas = new byte[5];
			datas[0] = (byte)type;
			ParserUtil.int2byte(value, datas, 1);
			break;
		}
		// Types outside both case lists give null.
		return datas;
	}
}
