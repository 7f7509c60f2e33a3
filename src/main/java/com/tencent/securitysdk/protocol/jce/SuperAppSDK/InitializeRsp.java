/*
 * Holds an initialization response as a JCE struct with tags 0 to 4 in this order: a result code,
 * a map from Integer to String, two byte arrays and an int. readFrom treats every tag as required.
 * It uses static templates to learn the map's key and value types and the byte-array type. Each
 * field has a getter and a setter, and equals compares all five through JceUtil.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class InitializeRsp extends JceStruct implements Cloneable {
	
	public int  ret = 0;
	
	/**
	 * Null until set or decoded. Decoded keys and values follow the Integer and String types of
	 * mpUrlsTemplate.
	 */
	public Map<Integer,String>  mpUrls = null;
	
	public byte[]  ST = null;
	
	public byte[]  skey = null;
	
	public int  randNum = 0;
	


	
public InitializeRsp()
{
}		

	
public InitializeRsp(int  ret,Map<Integer,String>  mpUrls,byte[]  ST,byte[]  skey,int  randNum)
{
	this.ret = ret;
	this.mpUrls = mpUrls;
	this.ST = ST;
	this.skey = skey;
	this.randNum = randNum;
}

	

	

	public int  getRet() {
		return this.ret;
	}

	
	public void setRet(int  ret) {
		this.ret = ret;
	}

	
	public Map<Integer,String>  getMpUrls() {
		return this.mpUrls;
	}

	
	public void setMpUrls(Map<Integer,String>  mpUrls) {
		this.mpUrls = mpUrls;
	}

	
	public byte[]  getST() {
		return this.ST;
	}

	
	public void setST(byte[]  ST) {
		this.ST = ST;
	}

	
	public byte[]  getSkey() {
		return this.skey;
	}

	
	public void setSkey(byte[]  skey) {
		this.skey = skey;
	}

	
	public int  getRandNum() {
		return this.randNum;
	}

	
	public void setRandNum(int  randNum) {
		this.randNum = randNum;
	}

	

	public boolean equals(final Object o) {
		if (o == null) return false;
			
		InitializeRsp t = (InitializeRsp) o;
		return (
			(JceUtil.equals(this.ret, t.ret))			&&
			(JceUtil.equals(this.mpUrls, t.mpUrls))			&&
			(JceUtil.equals(this.ST, t.ST))			&&
			(JceUtil.equals(this.skey, t.skey))			&&
			(JceUtil.equals(this.randNum, t.randNum))			
		);
	}
	
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * super.clone copies references, so the copy shares mpUrls, ST and skey with the original. The
	 * catch is unreachable because the class implements Cloneable.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}

	
	
	/**
	 * Type hint only: its single entry, key 0 with an empty string, tells readFrom to build an
	 * Integer-to-String map.
	 */
	static Map<Integer,String> mpUrlsTemplate = new HashMap<Integer, String>();
	
	static {
		mpUrlsTemplate.put(0 , "");
	}
	
	
	/**
	 * The one-byte content is ignored. This array only tells readFrom to decode tag 2 as a byte
	 * array.
	 */
	static byte[]  stTemplate = new byte[1];
	static 
	{
		((byte[])stTemplate)[0] = (byte)0;
	}
	
	
	/**
	 * Plays the same role for tag 3, skey.
	 */
	static byte[]  skeyTemplate = new byte[1];
	static 
	{
		((byte[])skeyTemplate)[0] = (byte)0;
	}
	
	
	public void writeTo(JceOutputStream _os) {
		_os.write(ret, 0);
		_os.write(mpUrls, 1);
		_os.write(ST, 2);
		_os.write(skey, 3);
		_os.write(randNum, 4);
	}
	

	public void readFrom(JceInputStream _is) {
		
			// The tags mirror writeTo: 0 ret, 1 mpUrls, 2 ST, 3 skey, 4 randNum. Changing one side
			// without the other breaks decoding.
			ret = (int )_is.read(ret, 0, true);
		
			mpUrls = (Map<Integer,String> ) _is.read(mpUrlsTemplate, 1, true);
		
			ST = (byte[] ) _is.read(stTemplate, 2, true);
		
			skey = (byte[] ) _is.read(skeyTemplate, 3, true);
		
			randNum = (int )_is.read(randNum, 4, true);
	}
	

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		
		_ds.display(ret, "ret");
		_ds.display(mpUrls, "mpUrls");
		_ds.display(ST, "ST");
		_ds.display(skey, "skey");
		_ds.display(randNum, "randNum");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);

		_ds.displaySimple(ret, true);
		_ds.displaySimple(mpUrls, true);
		_ds.displaySimple(ST, true);
		_ds.displaySimple(skey, true);
		// The last field gets false, so no separator follows it.
		_ds.displaySimple(randNum, false);

	}

	public String className() {
		return "SuperAppSDK.InitializeRsp";
	}

	public String fullClassName() {
		return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.InitializeRsp";
	}
}
