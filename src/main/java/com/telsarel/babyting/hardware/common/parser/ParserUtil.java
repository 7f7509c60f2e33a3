package com.telsarel.babyting.hardware.common.parser;

import java.nio.charset.Charset;

/**
 *  解析工具
 *  1:得到对应的数据（短的直接返回，需要拷贝的才需要给目标前字节数组）
 *  2.字符串需要用编码 并且有前几位
 *  3.得到V区编码
 */
public class ParserUtil {

	private static final byte TAG_EXPAND_FLAG = -1;
	public static final byte TYPE_STRING = 0;
	public static final byte TYPE_BYTE = 1;
	public static final byte TYPE_SHORT = 2;
	public static final byte TYPE_BYTE_EXPAND_INT = 3;
	public static final byte TYPE_INT = 4;
	
	/**
	 * 拆分int
	 * @param value 被拆分值
	 * @param targets 存放值
	 * @param start 起始
	 * @return targets
	 */
	public static byte[] int2byte(int value, byte[] targets, int start) {
		// Little-endian: 0x12345678 is written as 78 56 34 12; targets needs four bytes from
		// start.
		targets[start] = (byte) (value & 0xFF);
		targets[start + 1] = (byte) ((value >> 8) & 0xFF);
		targets[start + 2] = (byte) ((value >> 16) & 0xFF);
		targets[start + 3] = (byte) (value >>> 24);
		return targets;
	}
	
	/**
	 * 可以容纳0-2的32次方-1的数字（4个字节），如果TLV里的数字大于127即需要4个字节来放数字，这里放一个-1来告诉解析端后面有代表数字的字节
	 * @param length
	 * @return
	 */
	public static byte[] getTLVLength(int length) {
		byte[] size = null;
		// Lengths up to 127 take one byte, which never equals the 0xFF marker read back as
		// TAG_EXPAND_FLAG. Longer ones are 0xFF then four little-endian bytes, e.g. 300 gives FF
		// 2C 01 00 00. Negative lengths take the single-byte form.
		if(length > 127) {
			size = new byte[] {
				(byte)0xFF,
				(byte)(length&0xFF), 
				(byte)((length&0xFF00) >> 8),
				(byte)((length&0xFF0000) >> 16),
				(byte)((length&0xFF000000) >> 24)
			};
		}
		else {
			size = new byte[] {(byte)length};
		}
		return size;
	}
	
	/**
	 * 获取包版本号
	 * @param data 源
	 * @param pos 起始点
	 * @return 版本号
	 */
	public static short getVersion(byte[] data, int pos) {
		short version = ParserUtil.getTagType(data, pos);
		pos += ParserUtil.TYPE_BYTE;
		// Big-endian, unlike the other multi-byte values: bytes 00 01 give version 1.
		version <<= 8;
		version |= ParserUtil.getTagType(data, pos);
		
		return version;
	}
	
	/**
	 * 获取short型
	 * @param data 源
	 * @param p 源起始点
	 * @return 小端序的short值
	 */
	public static short getShortValue(byte[] data, int p) {
        // Little-endian: bytes 34 12 give 0x1234.
        return (short) (data[p++] & 0xff | (data[p++] & 0xff) << 8);
    }
	
	/**
	 * 获取int型
	 * @param data 源
	 * @param p 源起始点
	 * @return 小端序的int值
	 */
    public static int getIntValue(byte[] data, int p) {
        return data[p++] & 0xff | (data[p++] & 0xff) << 8
                | ((data[p++] & 0xff) << 16) | ((data[p++] & 0xff) << 24);
    }
    
    /**
     * 获取byte型
     * @param data 源
     * @param p 源
     * @return byte值
     */
	public static byte getByteValue(byte[] data, int p) {
		return data[p];
	}
	
    /**
     * byte型转换为UTF—8的string
     * @param data 源
     * @param start 起始
     * @param length 长度
     * @return 字符串，失败时为空串
     */
	public static String changeToString(byte[] data, int start, int length) {
		String s = "";
		try {
			byte[] str = new byte[length];
			System.arraycopy(data, start, str, 0, length);
			s = new String(str, "UTF-8");
		}
		catch(Exception e) {
		}
		return s;
	}
	
    /**
     * byte型转换为UTF—16LE的string
     * @param data 源
     * @param start 起始
     * @param length 长度
     * @param charType 0:UTF_16LE：否则，ANSI
     * @return 字符串，失败时为空串
     */
	public static String changeToStringType(byte[] data, int start, int length, byte charType) {
		String s = "";
		String charSet;
		// charType 0 selects UTF-16LE; any other value tries the platform default charset first. If
		// decoding throws, the other charset is tried, and if that also fails, the result is an
		// empty string.
		if(charType == TYPE_STRING) {
			charSet = "UTF-16LE";
		}
		else {
			charSet = Charset.defaultCharset().name();
		}
		
		byte[] str = null;
		try {
			str = new byte[length];
			System.arraycopy(data, start, str, 0, length);
			s = new String(str, charSet);
		}
		catch(Exception e) {
			e.printStackTrace();
			try {
				if(charType == TYPE_STRING) {
					charSet = "US-ASCII";
				}
				else {
					charSet = "UTF-16LE";
				}
				s = new String(str, charSet);
			}
			catch(Exception e1) {
			}
		}
		return s;
	}
	
	/**
	 * 获得tag对应的值类型
	 * @param tag 标签值
	 * @return 标签对应的值类型
	 */
	public static byte getValueType(short tag) {
		// Tags not listed, including PA_PLAY_RECORD_NAME, default to TYPE_STRING, a
		// length-prefixed value.
		int valueType = TYPE_STRING;
		switch (tag) {
		case ProtocolAttr.PA_A_X:
		case ProtocolAttr.PA_A_Y:
		case ProtocolAttr.PA_A_Z:
		case ProtocolAttr.PA_PLAY_RECORD_TYPE:
			valueType = TYPE_SHORT;
			break;
		
		case ProtocolAttr.PA_PLAY_COUNT:
		case ProtocolAttr.PA_PLAY_RECORD_ID:
			valueType = TYPE_INT;
			break;
		
		case ProtocolAttr.PA_PLAY_RECORD:
			valueType = TYPE_BYTE_EXPAND_INT;
			break;
		default:
			valueType = TYPE_STRING;
		}
		return (byte) valueType;
	}
	
	/**
	 * 获取标签类型
	 * @param data 源
	 * @param pos 源起始点
	 * @return 无符号的标签值
	 */
	static short getTagType(byte[] data, int pos) {
		// Masked to unsigned, so byte 0x81 compares equal to the short constant 0x81 instead of
		// -127.
		return (short) (data[pos] & 0xff);
	}
	
	/**
	 * 获得一个TAG，V区的长度
	 * @param data
	 * @param pos
	 * @return
	 */
	static int getByteExpandToIntValue(byte[] data, int pos) {
		int len = 0;
		
		// 0xFF, read as -1, marks an extended field; the length value starts at the next byte, low
		// byte first.
		if(data[pos] == TAG_EXPAND_FLAG) {
			pos += ParserUtil.TYPE_BYTE;
			len |= ((data[pos++] & 0xff) << 0);
			len |= ((data[pos++] & 0xff) << 8); 
			len |= ((data[pos++] & 0xff) << 16);
			len |= (data[pos++] & 0x18);
		}
		else {
			len = (data[pos] & 0xff);
		}
		
		return len;
	}
	
	/**
	 * 如果是扩充的长度，则占用5个字节，其他占1字节
	 * @param data
	 * @param pos
	 * @return
	 */
	static int getByteExpandToIntLength(byte[] data, int pos) {
		int len = 0;
		
		if(data[pos] == TAG_EXPAND_FLAG) {
			len = 5;
		}
		else {
			len = ParserUtil.TYPE_BYTE;
		}
		
		return len;
	}
	
	/**
	 * 常用TAG，V区的长度跳过，根据值类型决定用多少个字节short/byte/int
	 * @param data
	 * @param tag
	 * @param pos
	 * @return 需要跳过的字节数
	 */
	public static int jumpThisTag(byte[] data, short tag, int pos) {
		int len = 0;

		// For string values the result covers the length field plus the V-area: a one-byte length
		// of 5 gives 6.
		if(getValueType(tag) == TYPE_STRING) {
			len = getByteExpandToIntValue(data, pos);
			len += getByteExpandToIntLength(data, pos);
		}
		else {
			switch (getValueType(tag)) {
				case TYPE_BYTE:
					len = TYPE_BYTE;
					break;
				case TYPE_BYTE_EXPAND_INT:
					len = getByteExpandToIntLength(data, pos);
					break;
				case TYPE_SHORT:
					len = TYPE_SHORT;
					break;
				case TYPE_INT:
					len = TYPE_INT;
					break;
			}
		}
		
		return len;
	}
}
