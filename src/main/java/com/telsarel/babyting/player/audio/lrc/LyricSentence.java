/*
 * Holds one timed lyric line, its text width measured in pixels, and a flag that marks it as an
 * info line.
 */
package com.telsarel.babyting.player.audio.lrc;

import android.text.TextPaint;

public class LyricSentence {
	public long TimeLine = -1L;
	public String Lyric = null;
	public int LineWidth = 0;
	private boolean isInfo = false;

	public LyricSentence(TextPaint aMeasurePaint, long aTimeLine, String aLyric) {
		this.TimeLine = aTimeLine;
		this.Lyric = aLyric;
		// Adding 0.5 before the int cast rounds the width to the nearest pixel, so 10.6 becomes
		// 11.
		this.LineWidth = (int) (aMeasurePaint.measureText(this.Lyric) + 0.5F);
	}

	public LyricSentence setToInfoSentence() {
		isInfo = true;
		return this;
	}

	public boolean isInfoSentence() {
		return isInfo;
	}
}
