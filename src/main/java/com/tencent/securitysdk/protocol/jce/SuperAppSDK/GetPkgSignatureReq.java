/*
 * Wraps a list of GetPkgSigReqItem entries as a JCE struct, with tag 0 on both write and read.
 * readFrom marks that tag required and relies on a static one-item template to learn the element
 * type. Unlike the list wrapper for check items, this class also has a setter, so a caller can
 * build an empty instance and then attach the list before writeTo.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetPkgSignatureReq extends JceStruct implements Cloneable {
	
	/**
	 * Null after the no-argument constructor until the other constructor, setVtSigReq or readFrom
	 * assigns it.
	 */
	public ArrayList<GetPkgSigReqItem>  vtSigReq = null;
	


	
public GetPkgSignatureReq()
{
}		

	
public GetPkgSignatureReq(ArrayList<GetPkgSigReqItem>  vtSigReq)
{
	this.vtSigReq = vtSigReq;
}

	

	

	public ArrayList<GetPkgSigReqItem>  getVtSigReq() {
		return this.vtSigReq;
	}

	
	public void setVtSigReq(ArrayList<GetPkgSigReqItem>  vtSigReq) {
		this.vtSigReq = vtSigReq;
	}

	

	public boolean equals(final Object o) {
		if (o == null) return false;
			
		GetPkgSignatureReq t = (GetPkgSignatureReq) o;
		return (
			(JceUtil.equals(this.vtSigReq, t.vtSigReq))			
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
	 * The copy made by super.clone shares the same list object as the original.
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
	 * Only a type hint: its one default GetPkgSigReqItem tells readFrom which element type to
	 * decode. Its contents are never written.
	 */
	static ArrayList<GetPkgSigReqItem> vtSigReqTemplate = new ArrayList<GetPkgSigReqItem>();
	
	static {
		GetPkgSigReqItem vtSigReqItem = new GetPkgSigReqItem();
		vtSigReqTemplate.add(vtSigReqItem);
	}
	
	
	public void writeTo(JceOutputStream _os) {
		_os.write(vtSigReq, 0);
	}
	

	public void readFrom(JceInputStream _is) {
		
			// Reads tag 0 as required, mirroring writeTo. Changing the tag on only one side breaks
			// the round trip.
			vtSigReq = (ArrayList<GetPkgSigReqItem>) _is.read(vtSigReqTemplate, 0, true);
	}
	

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		
		_ds.display(vtSigReq, "vtSigReq");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);

		// The only field gets false, so no trailing separator is appended.
		_ds.displaySimple(vtSigReq, false);

	}

	public String className() {
		return "SuperAppSDK.GetPkgSignatureReq";
	}

	public String fullClassName() {
		return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.GetPkgSignatureReq";
	}
}
