/*
 * Wraps raw record bytes in a TLV frame: a fixed 0x81 tag byte, then the length encoding from
 * ParserUtil.getTLVLength, then recordData unchanged.
 */
package com.telsarel.babyting.hardware.common.protocol;

import com.telsarel.babyting.hardware.common.parser.ParserUtil;

/**
 * 
 * 歌曲记录package
 */
public class RecordProtocol extends BaseProtocol {
	public byte dataType;
	public byte[] recordData;
	@Override
	public byte[] getData() {
		int size = 0;
		byte[] length = ParserUtil.getTLVLength(recordData.length);
		size += length.length;
		size += recordData.length;
		// This adds one byte for the tag, so 10 data bytes with a 1-byte length encoding give a
		// 12-byte array.
		size += 1;
		byte[] datas = new byte[size];
		int offest = 0;
		// TLV标签
		datas[offest] = (byte) 0x81;
		offest++;
		System.arraycopy(length, 0, datas, offest, length.length);
		offest += length.length;
		System.arraycopy(recordData, 0, datas, offest, recordData.length);
		
		return datas;
	}
	

}
