/*
 * Builds the auth request as a JCE struct: certificate bytes, a random number, a list of
 * AuthFileItem, a signature string and ST bytes on tags 0 to 4. writeTo and readFrom use the same
 * tag order, and all five reads are required. For the array and list tags, readFrom passes the
 * static default objects created in the static blocks to jis.read as type templates and casts the
 * results back.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class AuthReq extends JceStruct implements Cloneable
{
	/**
	 * 证书数据
	 */
	public byte[] certData = null;

	/**
	 * 随机数
	 */
	public int randNum = 0;

	/**
	 * 鉴权文件列表
	 */
	public ArrayList<AuthFileItem> keyFileList = null;

	/**
	 * 签名
	 */
	public String signature = "";

	public byte[] ST = null;

	public String className()
	{
		return "SuperAppSDK.AuthReq";
	}

	public String fullClassName()
	{
		return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.AuthReq";
	}

	public AuthReq()
	{
	}

	/**
	 * Keeps references to the caller's arrays and list, so later changes the caller makes to them
	 * show through in this request.
	 */
	public AuthReq(byte[] certData, int randNum, ArrayList<AuthFileItem> keyFileList, String signature, byte[] ST)
	{
		this.certData = certData;
		this.randNum = randNum;
		this.keyFileList = keyFileList;
		this.signature = signature;
		this.ST = ST;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<AuthFileItem> getKeyFileList()
	{
		return keyFileList;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}

		AuthReq that = (AuthReq) o;
		return (JceUtil.equals(this.certData, that.certData))
				&& (JceUtil.equals(this.randNum, that.randNum))
				&& (JceUtil.equals(this.keyFileList, that.keyFileList))
				&& (JceUtil.equals(this.signature, that.signature)) && (JceUtil.equals(this.ST, that.ST));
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
		jos.write(this.certData, 0);
		jos.write(this.randNum, 1);
		jos.write(this.keyFileList, 2);
		jos.write(this.signature, 3);
		jos.write(this.ST, 4);
	}

	@Override
	public void readFrom(JceInputStream jis)
	{
		this.certData = (byte[]) jis.read(defaultCertData, 0, true);
		this.randNum = jis.read(this.randNum, 1, true);
		// The template list holds one empty AuthFileItem, which gives the read an element of the
		// expected type.
		this.keyFileList = (ArrayList<AuthFileItem>) jis.read(defaultKeyFileList, 2, true);
		this.signature = jis.readString(3, true);
		// Here defaultSignatureData is only a byte-array template for ST; the signature string
		// itself comes from readString on tag 3.
		this.ST = (byte[]) jis.read(defaultSignatureData, 4, true);
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.display(this.certData, "certData");
		jd.display(this.randNum, "randNum");
		jd.display(this.keyFileList, "keyFileList");
		jd.display(this.signature, "signature");
		jd.display(this.ST, "ST");
	}

	@Override
	public void displaySimple(StringBuilder sb, int level)
	{
		JceDisplayer jd = new JceDisplayer(sb, level);
		jd.displaySimple(this.certData, true);
		jd.displaySimple(this.randNum, true);
		jd.displaySimple(this.keyFileList, true);
		jd.displaySimple(this.signature, true);
		jd.displaySimple(this.ST, false);
	}

	/**
	 * These static templates are package-private and shared by every instance, so changing them
	 * would change what every later readFrom receives as its template.
	 */
	static byte[] defaultCertData;

	static
	{
		defaultCertData = new byte[1];
		defaultCertData[0] = 0;
	}

	static ArrayList<AuthFileItem> defaultKeyFileList;

	static
	{
		defaultKeyFileList = new ArrayList<AuthFileItem>();
		AuthFileItem item = new AuthFileItem();
		defaultKeyFileList.add(item);
	}

	static byte[] defaultSignatureData;

	static
	{
		defaultSignatureData = new byte[1];
		defaultSignatureData[0] = 0;
	}
}
