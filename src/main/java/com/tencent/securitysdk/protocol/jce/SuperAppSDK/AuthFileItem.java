/*
 * Wraps a single file name as a JCE struct on tag 0, which is written and read back as required.
 * AuthReq carries a list of these, and one empty instance serves as the element template in
 * AuthReq's default list.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 鉴权的文件
 * 
 */
public final class AuthFileItem extends JceStruct implements Cloneable
{
	/**
	 * 鉴权文件的文件名
	 */
	public String fileName = "";

	public String className()
	{
		return "SuperAppSDK.AuthFileItem";
	}

	public String fullClassName()
	{
		return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.AuthFileItem";
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}

		AuthFileItem that = (AuthFileItem) o;
		return (JceUtil.equals(this.fileName, that.fileName));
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
		jos.write(this.fileName, 0);
	}

	@Override
	public void readFrom(JceInputStream jis)
	{
		// The decoded string replaces fileName, which otherwise starts as an empty string.
		this.fileName = jis.readString(0, true);
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.display(this.fileName, "fileName");
	}

	@Override
	public void displaySimple(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		// fileName is the only field, so it passes false, like the last field of the other
		// structs.
		jd.displaySimple(this.fileName, false);
	}
}
