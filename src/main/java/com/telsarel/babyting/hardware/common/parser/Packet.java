/*
 * Prefixes a protocol message's bytes with a fixed six-byte header and returns the combined array,
 * or null when the message has no data.
 */
package com.telsarel.babyting.hardware.common.parser;

import com.telsarel.babyting.hardware.common.protocol.BaseProtocol;

/**
 *  给协议数据加上包头
 *
 */
public class Packet {
	
	/**
	 * Copied in front of every payload; its length sets the payload's start offset.
	 */
	static final byte[] PACKET_HEADER = new byte[] {
		'T',	'T', 'H', 
		'P',	0x00,	0x01
	};
	
	public static byte[] packet(BaseProtocol msg) {
		byte[] data = null;
		byte[] bs = msg.getData();
		
		if(bs != null) {
			data = new byte[PACKET_HEADER.length + bs.length];
			System.arraycopy(PACKET_HEADER, 0, data, 0, PACKET_HEADER.length);
			System.arraycopy(bs, 0, data, PACKET_HEADER.length, bs.length);
		}
		
		return data;
	}
}
