/*
 * Callback that KBSActivity registers on MediaPlayerService through setMediaPlayerListener.
 */
package com.telsarel.babyting.kbs;

public interface MediaPlayerListener {
	public boolean onNotifyMessage(int id,final int tag,int what,String message);
}
