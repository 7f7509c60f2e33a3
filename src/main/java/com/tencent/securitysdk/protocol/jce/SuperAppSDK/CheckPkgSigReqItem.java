/*
 * Carries one package check entry as a JCE struct: package name, signature string and version code
 * on tags 0 to 2, written in that order and read back as required. equals compares all three, and
 * display and displaySimple print them in tag order. pkgSig has no accessor and is used directly
 * as a public field.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 签名包名请求包
 * 
 */
public final class CheckPkgSigReqItem extends JceStruct implements Cloneable
{
	/**
	 * 包名
	 */
	public String pkgName = "";

	/**
	 * 签名
	 */
	public String pkgSig = "";

	/**
	 * 版本号
	 */
	public int versionCode = 0;

	public String className()
	{
		return "SuperAppSDK.CheckPkgSigReqItem";
	}

	public String fullClassName()
	{
		return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.CheckPkgSigReqItem";
	}

	public CheckPkgSigReqItem()
	{
	}

	/**
	 * Assigns the three values as given, with no null check on the strings.
	 */
	public CheckPkgSigReqItem(String pkgName, String pkgSig, int versionCode)
	{
		this.pkgName = pkgName;
		this.pkgSig = pkgSig;
		this.versionCode = versionCode;
	}

	public String getPkgName()
	{
		return pkgName;
	}

	public void setPkgName(String pkgName)
	{
		this.pkgName = pkgName;
	}

	public int getVersionCode()
	{
		return versionCode;
	}

	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}

		CheckPkgSigReqItem that = (CheckPkgSigReqItem) o;
		// All three fields must match, so the same package and signature at versionCode 3 and
		// versionCode 4 are unequal.
		return (JceUtil.equals(this.pkgName, that.pkgName)) && (JceUtil.equals(this.pkgSig, that.pkgSig))
				&& (JceUtil.equals(this.versionCode, that.versionCode));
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
		jos.write(this.pkgName, 0);
		jos.write(this.pkgSig, 1);
		jos.write(this.versionCode, 2);
	}

	@Override
	public void readFrom(JceInputStream jis)
	{
		this.pkgName = jis.readString(0, true);
		this.pkgSig = jis.readString(1, true);
		// The current versionCode is passed as the first argument and replaced by the decoded
		// value.
		this.versionCode = jis.read(this.versionCode, 2, true);
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.display(this.pkgName, "pkgName");
		jd.display(this.pkgSig, "pkgSig");
		jd.display(this.versionCode, "versionCode");
	}

	@Override
	public void displaySimple(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.displaySimple(this.pkgName, true);
		jd.displaySimple(this.pkgSig, true);
		// versionCode is the last field, so it passes false.
		jd.displaySimple(this.versionCode, false);
	}
}
