/*
 * Carries a request header as a JCE struct: an int requestId, a string mid and a byte array ST
 * under tags 0 to 2. readFrom reads all three as required. A static one-byte template tells it to
 * decode tag 2 as a byte array. Only requestId has a getter and a setter, so mid and ST are set
 * through the constructor or by direct field access.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PkgReqHead extends JceStruct implements Cloneable {
	
	public int  requestId = 0;
	
	public String  mid = "";
	
	/**
	 * Null after the no-argument constructor until the constructor or readFrom assigns an array.
	 */
	public byte[]  ST = null;
	


	
public PkgReqHead()
{
}		

	
public PkgReqHead(int  requestId,String  mid,byte[]  ST)
{
	this.requestId = requestId;
	this.mid = mid;
	this.ST = ST;
}

	

	

	public int  getRequestId() {
		return this.requestId;
	}

	
	public void setRequestId(int  requestId) {
		this.requestId = requestId;
	}

	

	public boolean equals(final Object o) {
		if (o == null) return false;
			
		PkgReqHead t = (PkgReqHead) o;
		return (
			(JceUtil.equals(this.requestId, t.requestId))			&&
			(JceUtil.equals(this.mid, t.mid))			&&
			(JceUtil.equals(this.ST, t.ST))			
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
	 * The copy made by super.clone shares the ST array with the original.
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
	 * Type hint only: its single byte is ignored, and it just marks tag 2 as a byte array for
	 * readFrom.
	 */
	static byte[]  stTemplate = new byte[1];
	static 
	{
		((byte[])stTemplate)[0] = (byte)0;
	}
	
	
	public void writeTo(JceOutputStream _os) {
		_os.write(requestId, 0);
		_os.write(mid, 1);
		_os.write(ST, 2);
	}
	

	/**
	 * Reads tags 0, 1 and 2 as required, matching writeTo. Reordering or renumbering either side
	 * breaks the round trip.
	 */
	public void readFrom(JceInputStream _is) {
		
			requestId = (int )_is.read(requestId, 0, true);
		
			mid = _is.readString(1, true);
		
			ST = (byte[] ) _is.read(stTemplate, 2, true);
	}
	

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		
		_ds.display(requestId, "requestId");
		_ds.display(mid, "mid");
		_ds.display(ST, "ST");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);

		_ds.displaySimple(requestId, true);
		_ds.displaySimple(mid, true);
		// The last field gets false, so no separator follows it.
		_ds.displaySimple(ST, false);

	}

	public String className() {
		return "SuperAppSDK.PkgReqHead";
	}

	public String fullClassName() {
		return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.PkgReqHead";
	}
}
