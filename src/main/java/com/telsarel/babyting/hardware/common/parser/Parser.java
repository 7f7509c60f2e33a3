package com.telsarel.babyting.hardware.common.parser;

import com.telsarel.babyting.hardware.common.protocol.BaseProtocol;

/**
 *	解析包中的协议
 *
 */
public class Parser {
	
	/**
	 * 解析部分包
	 * @param data 包
	 * @param pos 起始位置
	 * @param remain 包剩余长度
	 * @return 解析出的协议
	 */
	public static BaseProtocol parse(byte[] data, int pos, int remain) {
		
		BaseProtocol msg = null;
		// Needs at least six bytes from pos: four skipped header bytes plus the two-byte version.
		if(data == null || data.length == 0 || pos < 0
				|| pos > data.length - ParserUtil.TYPE_INT - ParserUtil.TYPE_SHORT) {
			return msg;
		}
		
		// 跳过包头
		pos += ParserUtil.TYPE_INT;
		
		// 获取包版本号
		short version = ParserUtil.getVersion(data, pos);
		pos += ParserUtil.TYPE_SHORT;
		
		// The version is read, but every version gets the same ParserMode.
		ParserMode mode = ParserMode.getParserMode(version);
		// 解析出协议
		msg = mode.parser(data, pos);
		return msg;
	}
	
	/**
	 * 获得从起始位置算起的协议包长度
	 * @param data 包
	 * @param pos 起始
	 * @return 协议包长度
	 */
	public static int parseLen(byte[] data, int pos) {
		int len = 0;
		if(data == null || data.length == 0) {
			return len;
		}
		int start = pos;
		// 跳过包头
		pos += ParserUtil.TYPE_INT;
		// 获取包版本号
		short version = ParserUtil.getVersion(data, pos);
		pos += ParserUtil.TYPE_SHORT;
		
		ParserMode mode = ParserMode.getParserMode(version);
		// 获得length
		len = mode.parserLen(data, pos) - start;
		return len;
	}
}
