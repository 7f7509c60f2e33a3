/*
 * Plain holder for an activity entry. Its title and info start empty rather than null.
 */
package com.telsarel.babyting.ui.common;

public class MyActive {
	public long id;
	public String pic;
	public String title;
	public String info;
	public long uCoin;
	public long type;
	public long amt;
	
	public MyActive() {
		title = "";
		info = "";
	}
}
