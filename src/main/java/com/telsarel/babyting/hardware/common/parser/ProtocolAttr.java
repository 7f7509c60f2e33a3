/*
 * Holds the attribute tag values that appear inside a protocol's value area. ParserMode matches
 * nested tags against the record and axis constants here.
 */
package com.telsarel.babyting.hardware.common.parser;

/**
 * 协议属性，如：类型，长度，内容
 *
 */
public final class ProtocolAttr {
	
	/**
	 * 录音数据类型
	 */
	public static final short PA_RECORD_TYPE = 1;
	
	/**
	 * 录音数据
	 */
	public static final short PA_RECORD_DATA = 2;
	
	/**
	 * 播放数目
	 */
	public static final short PA_PLAY_COUNT = 0x06;
	
	/**
	 * 录音列表
	 */
	public static final short PA_PLAY_RECORD = 0x07;
	
	/**
	 * 录音ID
	 */
	public static final short PA_PLAY_RECORD_ID = 0x08;
	
	/**
	 * 录音名
	 */
	public static final short PA_PLAY_RECORD_NAME = 0x09;

	/**
	 * 录音类型
	 */
	public static final short PA_PLAY_RECORD_TYPE = 0X0a;
	
	/**
	 * x
	 */
	public static final short PA_A_X = 0X03;
	
	/**
	 * y
	 */
	public static final short PA_A_Y = 0X04;
	
	/**
	 * z
	 */
	public static final short PA_A_Z = 0X05;
	
	/**
	 * Tag for one touch event inside touch data. ParserMode skips the id and type tag bytes that
	 * follow it without comparing them with the constants below.
	 */
	public static final short PA_TOUCH = 0X0B;
	
	public static final short PA_TOUCH_ID = 0X0C;
	
	public static final short PA_TOUCH_TYPE = 0X0D;
	
	public static final short PA_BUTTON_ID = 0X0E;
	
	public static final short PA_BUTTON_EVENT = 0X0F;
}
