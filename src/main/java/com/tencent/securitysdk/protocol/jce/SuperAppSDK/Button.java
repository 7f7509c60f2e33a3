/*
 * Describes a button as a JCE struct, with displayText on tag 0 and actionUrl on tag 1. Both are
 * always written and read back as required, and equals compares both strings.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 按钮
 * 
 */
public final class Button extends JceStruct implements Cloneable
{
	/**
	 * 按钮字符串
	 */
	public String displayText = "";

	/**
	 * 对应的url
	 */
	public String actionUrl = "";

	public String className()
	{
		return "SuperAppSDK.Button";
	}

	public String fullClassName()
	{
		return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.Button";
	}

	public Button()
	{
	}

	/**
	 * Stores both strings as given, so a null argument is not replaced by the empty-string
	 * default.
	 */
	public Button(String displayText, String actionUrl)
	{
		this.displayText = displayText;
		this.actionUrl = actionUrl;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}

		// Two buttons are equal only when both text and URL match; the same text with a different
		// actionUrl is unequal.
		Button that = (Button) o;
		return (JceUtil.equals(this.displayText, that.displayText)) && (JceUtil.equals(this.actionUrl, that.actionUrl));
	}

	@Override
	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			assert (false);
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream jos)
	{
		jos.write(this.displayText, 0);
		jos.write(this.actionUrl, 1);
	}

	@Override
	public void readFrom(JceInputStream jis)
	{
		// These tags must match writeTo: the text on 0 and the URL on 1.
		this.displayText = jis.readString(0, true);
		this.actionUrl = jis.readString(1, true);
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.display(this.displayText, "displayText");
		jd.display(this.actionUrl, "actionUrl");
	}

	@Override
	public void displaySimple(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.displaySimple(this.displayText, true);
		// actionUrl is the last field, so it passes false.
		jd.displaySimple(this.actionUrl, false);
	}
}
