/*
 * Describes one device key event: id names the key with a BUTTON_ID value and eventType names the
 * action with a BUTTON_TYPE value. Nothing here overrides getData, so it falls back to
 * BaseProtocol's type switch.
 */
package com.telsarel.babyting.hardware.common.protocol;

/**
 * 
 * 设备按键数据
 */
public class ButtonProtocol extends BaseProtocol {

	public static final byte BUTTON_ID_MODE = 0x47;
	public static final byte BUTTON_ID_POWER = 0x47;
	public static final byte BUTTON_ID_ADD = 0x16;
	public static final byte BUTTON_ID_REDUCE = 0x0C;
	public static final byte BUTTON_ID_PREVIOUS = 0x5F;
	public static final byte BUTTON_ID_NEXT = 0x60;
	public static final byte BUTTON_TYPE_CLICK = 0x1;
	public static final byte BUTTON_TYPE_LONG = 0x2;
	/**按着不放*/
	public static final byte BUTTON_TYPE_HOLD = 0x3;
	/**抬起来*/
	public static final byte BUTTON_TYPE_UP = 0x4;
	/**
	 * 按键ID<br>
	 * 具体参考BUTTON_ID_XXX
	 */
	public byte id;
	/**
	 * 按键事件类型<br>
	 * 具体参考BUTTON_TYPE_XXX
	 */
	public byte eventType;
}
