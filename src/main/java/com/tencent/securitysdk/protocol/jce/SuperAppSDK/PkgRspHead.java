/*
 * Carries a single int requestId as a JCE struct under tag 0, which readFrom reads as required. It
 * uses the same tag and type as the requestId in PkgReqHead. Getter, setter, equals and the
 * display methods all cover only this one field.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class PkgRspHead extends JceStruct implements Cloneable {
	
	public int  requestId = 0;
	


	
public PkgRspHead()
{
}		

	
public PkgRspHead(int  requestId)
{
	this.requestId = requestId;
}

	

	

	public int  getRequestId() {
		return this.requestId;
	}

	
	public void setRequestId(int  requestId) {
		this.requestId = requestId;
	}

	

	public boolean equals(final Object o) {
		if (o == null) return false;
			
		PkgRspHead t = (PkgRspHead) o;
		return (
			(JceUtil.equals(this.requestId, t.requestId))			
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
	 * The only field is a primitive, so super.clone's copy is fully independent.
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

	
	
	
	public void writeTo(JceOutputStream _os) {
		_os.write(requestId, 0);
	}
	

	public void readFrom(JceInputStream _is) {
		
			// The current requestId is passed only as the int type hint, and the decoded value
			// replaces it.
			requestId = (int )_is.read(requestId, 0, true);
	}
	

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		
		_ds.display(requestId, "requestId");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);

		// The only field gets false, so no trailing separator is written.
		_ds.displaySimple(requestId, false);

	}

	public String className() {
		return "SuperAppSDK.PkgRspHead";
	}

	public String fullClassName() {
		return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.PkgRspHead";
	}
}
