/*
 * Pairs a package name with a version code as a JCE struct. writeTo puts them under tags 0 and 1,
 * and readFrom reads both tags back as required. equals compares the two fields through JceUtil.
 * display writes labelled fields, while displaySimple writes the two values on one separated line.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetPkgSigReqItem extends JceStruct implements Cloneable {
	
	public String  pkgName = "";
	
	/**
	 * Stored under tag 1. readFrom also passes the current value as the int type hint.
	 */
	public int  versionCode = 0;
	


	
public GetPkgSigReqItem()
{
}		

	
/**
 * Stores both values as given. A null pkgName is not replaced by the empty-string default.
 */
public GetPkgSigReqItem(String  pkgName,int  versionCode)
{
	this.pkgName = pkgName;
	this.versionCode = versionCode;
}

	

	public boolean equals(final Object o) {
		if (o == null) return false;
			
		GetPkgSigReqItem t = (GetPkgSigReqItem) o;
		return (
			(JceUtil.equals(this.pkgName, t.pkgName))			&&
			(JceUtil.equals(this.versionCode, t.versionCode))			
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
		_os.write(pkgName, 0);
		_os.write(versionCode, 1);
	}
	

	public void readFrom(JceInputStream _is) {
		
			pkgName = _is.readString(0, true);
		
			// The current versionCode is passed only so the reader knows to decode an int. The
			// decoded value then replaces it.
			versionCode = (int )_is.read(versionCode, 1, true);
	}
	

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		
		_ds.display(pkgName, "pkgName");
		_ds.display(versionCode, "versionCode");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);

		_ds.displaySimple(pkgName, true);
		// The last field gets false, so no separator follows it.
		_ds.displaySimple(versionCode, true);

	}

	public String className() {
		return "SuperAppSDK.GetPkgSigReqItem";
	}

	public String fullClassName() {
		return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.GetPkgSigReqItem";
	}
}
