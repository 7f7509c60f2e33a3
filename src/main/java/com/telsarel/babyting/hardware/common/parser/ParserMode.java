/*
 * Decodes one tag-length-value protocol from a byte array into a typed protocol object, or finds
 * the index where such a protocol ends. Parser skips a four-byte header and a two-byte version,
 * gets the instance from getParserMode, then calls parser or parserLen at the tag. Each case reads
 * a one-byte unsigned tag, then either a fixed-size value or a one- or five-byte length followed
 * by a value area. In parser, every read is first checked with hasBytes or hasLength, so truncated
 * input yields null.
 */
package com.telsarel.babyting.hardware.common.parser;

import com.telsarel.babyting.hardware.common.protocol.AccelerationProtocol;
import com.telsarel.babyting.hardware.common.protocol.BaseProtocol;
import com.telsarel.babyting.hardware.common.protocol.ButtonProtocol;
import com.telsarel.babyting.hardware.common.protocol.PlayListProtocol;
import com.telsarel.babyting.hardware.common.protocol.RecordProtocol;
import com.telsarel.babyting.hardware.common.protocol.StringProtocol;
import com.telsarel.babyting.hardware.common.protocol.TouchProtocol;
import com.telsarel.babyting.hardware.common.protocol.VerifyProtocol;

/**
 *  解析模式：
 *  1.拿到类型
 *  2.根据类型取出value并得到对应的类
 *  3.将数据装入对应的类并返回
 *
 */
public class ParserMode {

	/**
	 * One shared instance; parser and parserLen keep all position state in locals, so it is reused
	 * across calls.
	 */
	private static final ParserMode PARSER_MODE = new ParserMode();
	
	/**
	 * 根据解析包的版本号返回合适的类
	 * @param version
	 * @return
	 */
	public static ParserMode getParserMode(int version) {
		
		// The version argument is not consulted, so every version gets this same instance.
		return PARSER_MODE;
	}
	
	/**
	 * 获得一个TAG，V区结束后的位置，未知标签返回0
	 * @param data
	 * @param pos
	 * @return
	 */
	public int parserLen(byte[] data, int pos) {
		
		// Stays 0 and is returned unchanged for an unknown tag, so a caller can tell an
		// unrecognised protocol from a real end index.
		int len = 0;
		// 获得标签
		int tag = ParserUtil.getTagType(data, pos);
		// From here pos points at the length or value that follows the tag byte.
		pos += ParserUtil.TYPE_BYTE;
		// 获得各种tag长度后跳过
		switch (tag) {
			// Variable-length tags carry a length before the value area: one byte, or five bytes
			// when the first is the 0xFF flag. Example: a length byte of 0x10 gives skipLen 1 and
			// tmpLen 16, so pos moves 17 bytes past the tag.
			case ProtocolType.PT_RECORD_DATA:
			case ProtocolType.PT_PLAY_LIST_DATA:
			case ProtocolType.PT_ACCELERATION_DATA:
			case ProtocolType.PT_VERIFY_BP:
			case ProtocolType.PT_BUTTON_DATA:
			case ProtocolType.PT_TOUCH_DATA:
				{
					// 长度占用多少字节
					int skipLen = ParserUtil.getByteExpandToIntLength(data, pos);
					// V区长度
					int tmpLen = ParserUtil.getByteExpandToIntValue(data, pos);  
					pos += skipLen;
					pos += tmpLen;
				}
				break;
			// Tags whose value is one byte with no length field.
			case ProtocolType.PT_VOLUME_DATA:
			case ProtocolType.PT_POWER_DATA:
			case ProtocolType.PT_A2DP_STATE:
			case ProtocolType.PT_DEPOSIT_STATE:
			case ProtocolType.PT_BRIGHTNESS_DATA:
			case ProtocolType.PT_HANDSHAKE_BP:
				{
					pos += ParserUtil.TYPE_BYTE;
				}
				break;
			// Tags whose value is a four-byte index with no length field.
			case ProtocolType.PT_PLAY_BP:
			case ProtocolType.PT_PAUSE_BP:
			case ProtocolType.PT_DEL_BP:
			case ProtocolType.PT_PLAY_COMPLETED:
				{
					pos += ParserUtil.TYPE_INT;
				}
				break;
			// MAC address: six raw bytes with no length field.
			case ProtocolType.PT_MAC_BP:
				{
					// MAC地址占6字节
					pos += 6;
				}
				break;
			default:
				// 未知标签
				return len;
		}
		
		// Gives the absolute index just past the value, not a length counted from the tag.
		// Example: a volume tag at index 6 returns 8.
		len = pos;
		
		return len;
	}
	
	/**
	 * 处理a轴原始值到真实值的转换
	 * @param x 原始值
	 * @return 真实值
	 */
	private static short getAccReal(short x) {
		// Raw axis values above 512 are shifted down by 1023, so they become negative. Example:
		// 1000 becomes -23, while 512 stays 512.
		return x > 512 ? (short)(x - 1023) : x;
	}
	
	/**
	 * 从pos开始是否还有count个字节
	 */
	private static boolean hasBytes(byte[] data, int pos, int count) {
		// Comparing against data.length - count avoids overflowing pos + count when count is
		// large. Example: with length 10 and pos 8, count 2 is true and count 3 is false.
		return pos >= 0 && count >= 0 && pos <= data.length - count;
	}
	
	/**
	 * 从pos开始是否有完整的长度字段
	 */
	private static boolean hasLength(byte[] data, int pos) {
		// First checks that the flag byte exists, because getByteExpandToIntLength reads
		// data[pos]. Then it requires one byte, or five when that byte is 0xFF.
		return hasBytes(data, pos, ParserUtil.TYPE_BYTE)
				&& hasBytes(data, pos, ParserUtil.getByteExpandToIntLength(data, pos));
	}
	
	/**
	 * 解析pos开始的协议
	 * @param data
	 * @param pos
	 * @return
	 */
	public BaseProtocol parser(byte[] data, int pos) {
		//解析出正确的类型，最后把数据装进去
		BaseProtocol msg = null;
		// 获得标签
		if(data == null || !hasBytes(data, pos, ParserUtil.TYPE_BYTE)) {
			// Null data, or no tag byte at pos, gives null, which callers treat as nothing parsed.
			return null;
		}
		// The tag is read unsigned, so a byte 0x81 becomes 129 and matches the PT_ constants.
		short tag = ParserUtil.getTagType(data, pos);
		pos += ParserUtil.TYPE_BYTE;
		// 按各种标签处理
		switch (tag) {
			// Record data has an outer length, then an attribute tag, the audio format byte, a
			// second attribute tag, and an inner length with the audio bytes. Both attribute tags
			// are skipped without being checked.
			case ProtocolType.PT_RECORD_DATA:
				{
					if(!hasLength(data, pos)) {
						return null;
					}
					// 长度占用多少字节
					int tmpLen = ParserUtil.getByteExpandToIntLength(data, pos);
					// V区长度
					int len = ParserUtil.getByteExpandToIntValue(data, pos);
					// The outer length value only gates the bounds check below; parsing continues
					// with the inner fields.
					pos += tmpLen;
					// Requires the whole outer value, plus the tag, format and second tag bytes,
					// before any field is read.
					if(!hasBytes(data, pos, len) || !hasBytes(data, pos, 3 * ParserUtil.TYPE_BYTE)) {
						return null;
					}
					RecordProtocol recordMsg = new RecordProtocol();
					recordMsg.type = ProtocolType.PT_RECORD_DATA;
					
					// 跳过标签
					pos += ParserUtil.TYPE_BYTE;
					// 音频格式
					recordMsg.dataType = data[pos];
					pos += ParserUtil.TYPE_BYTE;
					// 跳过标签
					pos += ParserUtil.TYPE_BYTE;
					// The inner length starts after the second tag, so it needs its own bounds
					// check.
					if(!hasLength(data, pos)) {
						return null;
					}
					// 数据长度
					len = ParserUtil.getByteExpandToIntValue(data, pos);
					pos += ParserUtil.getByteExpandToIntLength(data, pos);
					if(!hasBytes(data, pos, len)) {
						return null;
					}
					// 记录音频数据，从长度字段之后开始拷贝
					recordMsg.recordData = new byte[len];
					// Copying starts after the inner length field, so recordData holds only audio
					// bytes. Example: an inner length byte of 0x03 copies three bytes.
					System.arraycopy(data, pos, recordMsg.recordData, 0, len);
				
					msg = recordMsg;
				}
				break;
			// Index messages: a four-byte little-endian int follows the tag.
			case ProtocolType.PT_PLAY_BP:
			case ProtocolType.PT_PAUSE_BP:
			case ProtocolType.PT_DEL_BP:
			case ProtocolType.PT_PLAY_COMPLETED:
				{
					// msg is built before the bounds check; on a short array it is dropped and
					// null is returned.
					msg = new BaseProtocol();
					msg.type = tag;
					if(!hasBytes(data, pos, ParserUtil.TYPE_INT)) {
						return null;
					}
					// 获得播放下标
					msg.value = ParserUtil.getIntValue(data, pos);
					pos += ParserUtil.TYPE_INT;
				}
				break;
			// Verify data: length-prefixed bytes decoded as UTF-8.
			case ProtocolType.PT_VERIFY_BP:
				{
					if(!hasLength(data, pos)) {
						return null;
					}
					// 长度占用多少字节
					int tmpLen = ParserUtil.getByteExpandToIntLength(data, pos);
					// V区长度
					int len = ParserUtil.getByteExpandToIntValue(data, pos);
					pos += tmpLen;
					if(!hasBytes(data, pos, len)) {
						return null;
					}
					VerifyProtocol verify = new VerifyProtocol();
					verify.type = ProtocolType.PT_VERIFY_BP;
					// changeToString returns an empty string when decoding fails, so verify is not
					// left null on that path.
					verify.verify = ParserUtil.changeToString(data, pos, len);
					msg = verify;
				}
				break;
			// Acceleration data: a length-prefixed area of sub-tags, each a tag byte followed by a
			// two-byte little-endian short for one axis.
			case ProtocolType.PT_ACCELERATION_DATA:
				{
					if(!hasLength(data, pos)) {
						return null;
					}
					// 长度占用多少字节
					int tmpLen = ParserUtil.getByteExpandToIntLength(data, pos);
					// V区长度
					int len = ParserUtil.getByteExpandToIntValue(data, pos);
					pos += tmpLen;
					if(!hasBytes(data, pos, len)) {
						return null;
					}
					// endPos limits the sub-tag loop to this protocol's value area.
					int endPos = pos + len;
					
					AccelerationProtocol acc = new AccelerationProtocol();
					acc.type = ProtocolType.PT_ACCELERATION_DATA;
					while(pos < endPos) {
						// 获得标签
						tag = ParserUtil.getTagType(data, pos);
						pos += ParserUtil.TYPE_BYTE;
						// Every axis value is two bytes, so one check before the switch covers all
						// three cases.
						if(!hasBytes(data, pos, ParserUtil.TYPE_SHORT)) {
							return null;
						}
						switch (tag) {
							case ProtocolAttr.PA_A_X:
								// 处理a轴原始值到真实值的转换
								acc.x = ParserUtil.getShortValue(data, pos);
								acc.x = getAccReal(acc.x);
								pos += ParserUtil.TYPE_SHORT;
								break;
							case ProtocolAttr.PA_A_Y:
								// 处理a轴原始值到真实值的转换
								acc.y = ParserUtil.getShortValue(data, pos);
								acc.y = getAccReal(acc.y);
								pos += ParserUtil.TYPE_SHORT;
								break;
							case ProtocolAttr.PA_A_Z:
								// 处理a轴原始值到真实值的转换
								acc.z = ParserUtil.getShortValue(data, pos);
								acc.z = getAccReal(acc.z);
								pos += ParserUtil.TYPE_SHORT;
								break;
							// An unknown sub-tag gives null for the whole message, because its
							// width is not known.
							default:
								// 未知属性，丢弃整个协议
								return null;
						}
					}
					// 过滤数值都为0的协议，因为这是正常不会出现的值
					if(0 == acc.x && 0 == acc.y && 0 == acc.z) {
						// A reading where all three axes are zero is dropped and returns null.
						msg = null;
					}
					else {
						msg = acc;
					}
				}
				break;
			// Single-byte state values, read as a signed byte into value.
			case ProtocolType.PT_BRIGHTNESS_DATA:
			case ProtocolType.PT_POWER_DATA:
			case ProtocolType.PT_VOLUME_DATA:
			case ProtocolType.PT_A2DP_STATE:
			case ProtocolType.PT_DEPOSIT_STATE:
			case ProtocolType.PT_HANDSHAKE_BP:
				{
					msg = new BaseProtocol();
					msg.type = tag;
					if(!hasBytes(data, pos, ParserUtil.TYPE_BYTE)) {
						return null;
					}
					// 获得单字节值
					msg.value = ParserUtil.getByteValue(data, pos);
					pos += ParserUtil.TYPE_BYTE;
				}
				break;
			// Play list: a length-prefixed area holding a count attribute and record attributes.
			// Each record attribute is itself length-prefixed and contains id, type and name
			// sub-tags.
			case ProtocolType.PT_PLAY_LIST_DATA:
				{
					if(!hasLength(data, pos)) {
						return null;
					}
					// 长度占用多少字节
					int tmpLen = ParserUtil.getByteExpandToIntLength(data, pos);
					// V区长度
					int len = ParserUtil.getByteExpandToIntValue(data, pos);
					pos += tmpLen;
					if(!hasBytes(data, pos, len)) {
						return null;
					}
					int endPos = pos + len;
					
					PlayListProtocol play = new PlayListProtocol();
					play.type = ProtocolType.PT_PLAY_LIST_DATA;
					while(pos < endPos) {
						// 获得标签
						tag = ParserUtil.getTagType(data, pos);
						pos += ParserUtil.TYPE_BYTE;
						switch (tag) {
							case ProtocolAttr.PA_PLAY_COUNT:
								if(!hasBytes(data, pos, ParserUtil.TYPE_INT)) {
									return null;
								}
								// size is taken from the count attribute as sent; it is not
								// compared with the number of records added to list.
								play.size = ParserUtil.getIntValue(data, pos);
								pos += ParserUtil.TYPE_INT;
								break;
							case ProtocolAttr.PA_PLAY_RECORD:
								{
									if(!hasLength(data, pos)) {
										return null;
									}
									// 长度占用多少字节
									tmpLen = ParserUtil.getByteExpandToIntLength(data, pos);
									// V区长度
									len = ParserUtil.getByteExpandToIntValue(data, pos);
									pos += tmpLen;
									if(!hasBytes(data, pos, len)) {
										return null;
									}
									PlayListProtocol.Record record = new PlayListProtocol.Record();
									
									// Record sub-tags are read only up to endPosRecord, and then
									// the outer loop resumes at the next play-list attribute.
									int endPosRecord = pos + len;
									while(pos < endPosRecord) {
										// 获得标签
										tag = ParserUtil.getTagType(data, pos);
										pos += ParserUtil.TYPE_BYTE;
										switch (tag) {
											case ProtocolAttr.PA_PLAY_RECORD_ID:
												if(!hasBytes(data, pos, ParserUtil.TYPE_INT)) {
													return null;
												}
												record.id = ParserUtil.getIntValue(data, pos);
												pos += ParserUtil.TYPE_INT;
												break;
											case ProtocolAttr.PA_PLAY_RECORD_TYPE:
												if(!hasBytes(data, pos, ParserUtil.TYPE_BYTE)) {
													return null;
												}
												record.type = data[pos];
												pos += ParserUtil.TYPE_BYTE;
												break;
											case ProtocolAttr.PA_PLAY_RECORD_NAME:
												{
													if(!hasLength(data, pos)) {
														return null;
													}
													// 长度占用多少字节
													tmpLen = ParserUtil.getByteExpandToIntLength(data, pos);
													// V区长度
													len = ParserUtil.getByteExpandToIntValue(data, pos);
													pos += tmpLen;
													if(!hasBytes(data, pos, len)) {
														return null;
													}
													// The charset is chosen by record.format as
													// changeToStringType reads it: 0 selects UTF-16LE,
													// and other values select the platform default. The
													// type sub-tag writes record.type, not format.
													record.name = ParserUtil.changeToStringType(data, pos, len, record.format);
													pos += len;
												}
												break;
											default:
												// 未知属性，丢弃整个协议
												return null;
										}
									}
									// A record is added once its area is fully read, even if some
									// of its sub-tags were absent.
									play.list.add(record);
								}
								break;
							default:
								// 未知属性，丢弃整个协议
								return null;
						}
					}
					
					msg = play;
				}
				break;
			// Touch data: a length-prefixed area of PA_TOUCH entries, each five bytes long: a
			// length byte, an id tag, the id, a type tag and the type.
			case ProtocolType.PT_TOUCH_DATA:
				{
					if(!hasLength(data, pos)) {
						return null;
					}
					// 长度占用多少字节
					int tmpLen = ParserUtil.getByteExpandToIntLength(data, pos);
					// V区长度
					int len = ParserUtil.getByteExpandToIntValue(data, pos);
					pos += tmpLen;
					if(!hasBytes(data, pos, len)) {
						return null;
					}
					int endPos = pos + len;
					
					TouchProtocol touch = new TouchProtocol();
					touch.type = ProtocolType.PT_TOUCH_DATA;
					while(pos < endPos) {
						// 获得标签
						tag = ParserUtil.getTagType(data, pos);
						pos += ParserUtil.TYPE_BYTE;
						switch (tag) {
							case ProtocolAttr.PA_TOUCH:
								{
									// All five bytes of an entry are checked before the
									// fixed-offset reads below; the entry length and the inner
									// tags are skipped without being read.
									if(!hasBytes(data, pos, 5 * ParserUtil.TYPE_BYTE)) {
										return null;
									}
									// 跳过长度
									pos += ParserUtil.TYPE_BYTE;
									TouchProtocol.KPTouchEvent event = new TouchProtocol.KPTouchEvent();
									
									// 跳过触摸ID标签
									pos += ParserUtil.TYPE_BYTE;
									event.id = data[pos];
									pos += ParserUtil.TYPE_BYTE;
									// 跳过触摸类型标签
									pos += ParserUtil.TYPE_BYTE;
									event.type = data[pos];
									pos += ParserUtil.TYPE_BYTE;
									touch.events.add(event);
								}
								break;
							// Any other sub-tag advances pos by its tag byte only, and the loop
							// continues at the next byte.
							default:
						}
					}
					
					msg = touch;
				}
				break;
			// Button data: a length field, then an id tag, the id, an event tag and the event
			// type. Only the width of the length field is used, to locate these fields.
			case ProtocolType.PT_BUTTON_DATA:
				{
					if(!hasLength(data, pos)) {
						return null;
					}
					// 长度占用多少字节
					int tmpLen = ParserUtil.getByteExpandToIntLength(data, pos);
					// V区长度
					ParserUtil.getByteExpandToIntValue(data, pos);
					pos += tmpLen;
					// Four fixed bytes must follow the length field.
					if(!hasBytes(data, pos, 4 * ParserUtil.TYPE_BYTE)) {
						return null;
					}
					
					ButtonProtocol button = new ButtonProtocol();
					// 跳过标签，读区ID
					pos += ParserUtil.TYPE_BYTE;
					button.id = data[pos];
					pos += ParserUtil.TYPE_BYTE;
					// 跳过标签，读点击类型
					pos += ParserUtil.TYPE_BYTE;
					button.eventType = data[pos];
					
					msg = button;
					// type is set through msg, so it is written on the ButtonProtocol object
					// itself.
					msg.type = ProtocolType.PT_BUTTON_DATA;
				}
				break;
			// MAC: six bytes printed as lowercase hex and joined by colons. Integer.toHexString
			// drops leading zeros, so byte 0x0A prints as a, not 0a.
			case ProtocolType.PT_MAC_BP:
				{
					if(!hasBytes(data, pos, 6)) {
						return null;
					}
					StringProtocol strPro = new StringProtocol();
					strPro.type = ProtocolType.PT_MAC_BP;
					StringBuffer sb = new StringBuffer();
					byte b;
					for(int i = 0; i < 6; i++) {
						b = data[i + pos];
						sb.append(Integer.toHexString(b & 0XFF));
						if(i < 5)
							sb.append(":");
					}
					strPro.str = sb.toString();
					
					msg = strPro;
				}
				break;
			default:
		}
		
		// Unrecognised tags reach the empty default case and return null.
		return msg;
	}
}
