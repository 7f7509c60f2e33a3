package com.telsarel.babyting.hardware.common.parser;

/**
 * 描述：设备协议类型
 *
 */
public final class ProtocolType {

	/**
	 * 录音数据指令
	 */
	public static final short PT_RECORD_SWITCH = 0X01;
	
	/**
	 * 录音数据
	 */
	public static final short PT_RECORD_DATA = 0X81;
	
	/**
	 * 加速感光数据指令
	 */
	public static final short PT_ACCELERATION_SWITCH = 0X02;
	
	/**
	 * 加速感光数据
	 */
	public static final short PT_ACCELERATION_DATA = 0X82;
	
	/**
	 * 感光数据指令
	 */
	public static final short PT_BRIGHTNESS_SWITCH = 0X03;
	
	/**
	 * 感光数据
	 */
	public static final short PT_BRIGHTNESS_DATA = 0X83;
	
	/**
	 * 播放列表指令
	 */
	public static final short PT_PLAY_LIST = 0X04;

	/**
	 * 播放列表
	 */
	public static final short PT_PLAY_LIST_DATA = 0X84;
	
	/**
	 * 播放指令
	 */
	public static final short PT_PLAY = 0X05;
	
	/**
	 * 传输播放下标
	 */
	public static final short PT_PLAY_BP = 0X85;
	
	/**
	 * 暂停指令
	 */
	public static final short PT_PAUSE = 0X06;
	
	/**
	 * 传输暂停下标
	 */
	public static final short PT_PAUSE_BP = 0X86;
	
	/**
	 * 删除指令
	 */
	public static final short PT_DEL = 0X07;
	
	/**
	 * 传输删除下标
	 */
	public static final short PT_DEL_BP = 0X87;

	/**
	 * 校验指令
	 */
	public static final short PT_VERIFY = 0X09;
	
	/**
	 * 校验
	 */
	public static final short PT_VERIFY_BP = 0X88;
	
	/**
	 * 关机指令
	 */
	public static final short PT_SHUTDOWN = 0X0A;
	
	/**
	 * 灯光指令
	 */
	public static final short PT_LIGHT = 0X0B;
	

	/**
	 * 顶部滑动指令
	 */
	public static final short PT_TOUCH_TOPSPEED_SWITCH = 0X0C;
	
	/**
	 * 触屏数据
	 */
	public static final short PT_TOUCH_DATA = 0X89;
	
	/**
	 * 按钮数据
	 */
	public static final short PT_BUTTON_DATA = 0X8A;
	
	/**
	 * 电量数据
	 */
	public static final short PT_POWER_DATA = 0X8B;
	
	/**
	 * 播放完成
	 */
	public static final short PT_PLAY_COMPLETED = 0X8C;
	
	/**
	 * 握手指令
	 */
	public static final short PT_HANDSHAKE = 0X0E;
	
	/**
	 * 握手数据
	 */
	public static final short PT_HANDSHAKE_BP = 0X8E;
	
	/**
	 * 音量指令
	 */
	public static final short PT_VOLUME = 0X0D;
	
	
	/**
	 * 音量数据
	 */
	public static final short PT_VOLUME_DATA = 0X8D;
	
	
	/**
	 * 修改名字指令
	 */
	public static final short PT_SET_NAME = 0X10;
	
	
	/**
	 * 获取A2DP状态
	 */
	public static final short PT_GET_A2DP_STATE = 0X11;
	
	/**
	 * A2DP状态
	 */
	public static final short PT_A2DP_STATE = 0X91;
	
	/**
	 * 存放状态
	 */
	public static final short PT_DEPOSIT_STATE = 0X90;
	
	/**
	 * A2DP指令
	 */
	public static final short PT_A2DP = 0X0F;
	
	/**
	 * 获取MAC地址
	 */
	public static final short PT_GET_MAC = 0X15;
	
	/**
	 * MAC地址
	 */
	public static final short PT_MAC_BP = 0X94;
}
