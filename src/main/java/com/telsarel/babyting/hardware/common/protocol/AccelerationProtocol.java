/*
 * Carries one accelerometer reading as three signed 16-bit axis values.
 */
package com.telsarel.babyting.hardware.common.protocol;

/**
 * 
 * 加速度传感器的数据
 */
public class AccelerationProtocol extends BaseProtocol {
	public short x;
	public short y;
	public short z;

}
