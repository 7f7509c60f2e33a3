/*
 * Decodes the auth response as a JCE struct: a return code, ST bytes, skey bytes and a random
 * number on tags 0 to 3, written and read in that tag order with every read required. The two
 * byte-array reads use the one-byte static defaults built in the static blocks as templates. Until
 * readFrom runs, the arrays are null and the numbers are 0.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AuthRsp extends JceStruct implements Cloneable
{
	/**
	 * 返回码
	 */
	public int ret = 0;

	public byte[] ST = null;

	/**
	 * 会话密钥
	 */
	public byte[] skey = null;

	/**
	 * 随机数
	 */
	public int randNum = 0;

	public String className()
	{
		return "SuperAppSDK.AuthRsp";
	}

	public String fullClassName()
	{
		return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.AuthRsp";
	}

	public AuthRsp()
	{
	}

	/**
	 * Stores the arrays by reference without copying them.
	 */
	public AuthRsp(int ret, byte[] ST, byte[] skey, int randNum)
	{
		this.ret = ret;
		this.ST = ST;
		this.skey = skey;
		this.randNum = randNum;
	}

	public int getRet()
	{
		return ret;
	}

	public void setRet(int ret)
	{
		this.ret = ret;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}

		AuthRsp that = (AuthRsp) o;
		// All four fields take part, so two responses that differ only in randNum, say 7 versus 8,
		// are unequal.
		return (JceUtil.equals(this.ret, that.ret)) && (JceUtil.equals(this.ST, that.ST))
				&& (JceUtil.equals(this.skey, that.skey)) && (JceUtil.equals(this.randNum, that.randNum));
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
		jos.write(this.ret, 0);
		jos.write(this.ST, 1);
		jos.write(this.skey, 2);
		jos.write(this.randNum, 3);
	}

	@Override
	public void readFrom(JceInputStream jis)
	{
		this.ret = jis.read(this.ret, 0, true);
		this.ST = (byte[]) jis.read(defaultSt, 1, true);
		this.skey = (byte[]) jis.read(defaultSkey, 2, true);
		this.randNum = jis.read(this.randNum, 3, true);
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.display(this.ret, "ret");
		jd.display(this.ST, "ST");
		jd.display(this.skey, "skey");
		jd.display(this.randNum, "randNum");
	}

	@Override
	public void displaySimple(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.displaySimple(this.ret, true);
		jd.displaySimple(this.ST, true);
		jd.displaySimple(this.skey, true);
		jd.displaySimple(this.randNum, false);
	}

	/**
	 * ST and skey each get their own template: a one-byte array set up once at class load and
	 * shared by all instances.
	 */
	static byte[] defaultSt;

	static
	{
		defaultSt = new byte[1];
		defaultSt[0] = 0;
	}

	static byte[] defaultSkey;

	static
	{
		defaultSkey = new byte[1];
		defaultSkey[0] = 0;
	}
}
