/*
 * Wraps a list of CheckPkgSigReqItem entries as a JCE struct. writeTo puts the list under tag 0,
 * and readFrom reads it back from the same tag as a required field. readFrom uses a static
 * one-item template list to learn which element type to build. The list is the only field, so
 * equals, clone and both display methods all reduce to it.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class CheckPkgSignatureReq extends JceStruct implements Cloneable {
	
	/**
	 * Stays null after the no-argument constructor until the other constructor or readFrom assigns
	 * a list.
	 */
	public ArrayList<CheckPkgSigReqItem>  vtPkgSig = null;
	


	
public CheckPkgSignatureReq()
{
}		

	
public CheckPkgSignatureReq(ArrayList<CheckPkgSigReqItem>  vtPkgSig)
{
	this.vtPkgSig = vtPkgSig;
}

	

	

	public ArrayList<CheckPkgSigReqItem>  getVtPkgSig() {
		return this.vtPkgSig;
	}

	

	public boolean equals(final Object o) {
		if (o == null) return false;
			
		CheckPkgSignatureReq t = (CheckPkgSignatureReq) o;
		return (
			(JceUtil.equals(this.vtPkgSig, t.vtPkgSig))			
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
	 * super.clone copies the field reference, so the copy and the original share one list.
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
	 * This list is only a type hint for readFrom: its single default item shows the decoder what
	 * to build for each element. writeTo never writes it.
	 */
	static ArrayList<CheckPkgSigReqItem> vtPkgSigTemplate = new ArrayList<CheckPkgSigReqItem>();
	
	static {
		CheckPkgSigReqItem vtPkgSigItem = new CheckPkgSigReqItem();
		vtPkgSigTemplate.add(vtPkgSigItem);
	}
	
	
	public void writeTo(JceOutputStream _os) {
		_os.write(vtPkgSig, 0);
	}
	

	public void readFrom(JceInputStream _is) {
		
			// Tag 0 must match the tag in writeTo. The true flag makes the list required on read.
			vtPkgSig = (ArrayList<CheckPkgSigReqItem>) _is.read(vtPkgSigTemplate, 0, true);
	}
	

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		
		_ds.display(vtPkgSig, "vtPkgSig");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);

		_ds.displaySimple(vtPkgSig, false);

	}

	public String className() {
		return "SuperAppSDK.CheckPkgSignatureReq";
	}

	public String fullClassName() {
		return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.CheckPkgSignatureReq";
	}
}
