/*
 * Base for the data classes, holding the shared IdNotUsed sentinel.
 */
package com.telsarel.babyting.miaomiao.data;

public class CCMMData {
	public static final long IdNotUsed = -1;

}
