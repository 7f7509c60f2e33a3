/*
 * Carries a string received from the hardware device, alongside the inherited type.
 */
package com.telsarel.babyting.hardware.common.protocol;

/**
 * 
 * 从硬件设备返回的字符串数据
 */
public class StringProtocol extends BaseProtocol {
	public String str;
}
