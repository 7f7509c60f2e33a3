/*
 * Holds one activity with its text, image, time range and order. runUrl, runUrlText and runUrlType
 * each hold several values joined by semicolons, which the three getters split into lists, and
 * compareTo orders activities by order_.
 */
package com.telsarel.babyting.database.entity;

import com.telsarel.babyting.database.annotation.Unique;

import java.io.Serializable;
import java.util.ArrayList;

public class OperationTrumpet extends Entity implements Serializable, Comparable<OperationTrumpet> {
	@Unique(isAutoIncreament = true)
	public int activityId;
	public String activityName = "";
	public String activtiyDesc = "";
	public String activityContent = "";
	public String img = "";
	public String runUrlText = "";
	public String runUrl = "";
	public String runUrlType = "";
	public long startTime = 0;
	public long endTime = 0;
	public int hot = 0;
	public long order_ = 0;
	public String htmlContent = "";
	public int flag = 0;// 1为火热活动，0为其他

	public long getUnique() {
		return this.activityId;
	}

	/**
	 * Splits on ";" and drops empty pieces: "a;;b;" gives [a, b]. A null or empty runUrl gives an
	 * empty list, never null.
	 */
	public ArrayList<String> getRunUrls() {
		ArrayList<String> ss = new ArrayList<String>();
		if (runUrl != null && !runUrl.equals("")) {
			String[] ss02 = runUrl.split(";");
			for (String s : ss02) {
				if(s != null && !s.equals(""))
					ss.add(s);
			}
		}

		return ss;
	}
	
	/**
	 * Uses the same splitting as getRunUrls; the text, URL and type lists line up by index only
	 * while none of the three has an empty slot.
	 */
	public ArrayList<String> getRunUrlTexts() {
		ArrayList<String> ss = new ArrayList<String>();
		if (runUrlText != null && !runUrlText.equals("")) {
			String[] ss02 = runUrlText.split(";");
			for (String s : ss02) {
				if(s != null && !s.equals("")) {
					ss.add(s);
				}
			}
		}

		return ss;
	}
	
	public ArrayList<String> getRunUrlTypes() {
		ArrayList<String> ss = new ArrayList<String>();
		if (runUrlType != null && !runUrlType.equals("")) {
			String[] ss02 = runUrlType.split(";");
			for (String s : ss02) {
				if(s != null && !s.equals("")) {
					ss.add(s);
				}
			}
		}

		return ss;
	}

	@Override
	public int compareTo(OperationTrumpet another) {
		if(another == null) {
			return -1;
		}
		
		return (int)(this.order_ - another.order_);
	}
}
