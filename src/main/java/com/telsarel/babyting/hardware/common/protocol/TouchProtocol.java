/*
 * Carries touch events from the device; each KPTouchEvent pairs a TOUCH_ID body area with a
 * TOUCH_TYPE action.
 */
package com.telsarel.babyting.hardware.common.protocol;

import java.util.ArrayList;

public class TouchProtocol extends BaseProtocol {

	public static final byte TOUCH_ID_FOREHEAD = 0x01;
	public static final byte TOUCH_ID_LEFT_HAND = 0x02;
	public static final byte TOUCH_ID_RIGHT_HAND = 0x03;
	public static final byte TOUCH_ID_MOUTH = 0x04;
	public static final byte TOUCH_ID_BELLY = 0x05;
	public static final byte TOUCH_TYPE_DOWN = 0x01;
	public static final byte TOUCH_TYPE_UP = 0x02;
	public static final byte TOUCH_TYPE_CLICK = 0x03;
	public static final byte TOUCH_TYPE_LONG = 0x04;
	/**
	 * The capacity of 5 only sizes the initial storage; the list grows if more events are added.
	 */
	public ArrayList<KPTouchEvent> events = new ArrayList<KPTouchEvent>(5);

	public static class KPTouchEvent {
		public byte id;
		public byte type;
	}
}
