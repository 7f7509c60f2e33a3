/*
 * Describes a host application as a JCE struct with six fields under tags 0 to 5: package name,
 * version name, version code, app key, user id and channel. The first four are always written and
 * are required on read. userId and channel are written only when non-null and read as optional, so
 * a stream may lack them. Getters and setters exist only for the package and version fields. The
 * other three are set through the constructor or by direct field access.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class HostAppInfo extends JceStruct implements Cloneable {
	
	public String  pkgName = "";
	
	public String  versionName = "";
	
	public int  versionCode = 0;
	
	public String  appKey = "";
	
	public String  userId = "";
	
	/**
	 * Defaults to "0" rather than an empty string. readFrom overwrites it with whatever readString
	 * returns for tag 5.
	 */
	public String  channel = "0";
	


	
public HostAppInfo()
{
}		

	
/**
 * Stores all six values as given. A null userId or channel is allowed, because writeTo then leaves
 * that tag out.
 */
public HostAppInfo(String  pkgName,String  versionName,int  versionCode,String  appKey,String  userId,String  channel)
{
	this.pkgName = pkgName;
	this.versionName = versionName;
	this.versionCode = versionCode;
	this.appKey = appKey;
	this.userId = userId;
	this.channel = channel;
}

	

	

	public String  getPkgName() {
		return this.pkgName;
	}

	
	public void setPkgName(String  pkgName) {
		this.pkgName = pkgName;
	}

	
	public String  getVersionName() {
		return this.versionName;
	}

	
	public void setVersionName(String  versionName) {
		this.versionName = versionName;
	}

	
	public int  getVersionCode() {
		return this.versionCode;
	}

	
	public void setVersionCode(int  versionCode) {
		this.versionCode = versionCode;
	}

	

	public boolean equals(final Object o) {
		if (o == null) return false;
			
		HostAppInfo t = (HostAppInfo) o;
		return (
			(JceUtil.equals(this.pkgName, t.pkgName))			&&
			(JceUtil.equals(this.versionName, t.versionName))			&&
			(JceUtil.equals(this.versionCode, t.versionCode))			&&
			(JceUtil.equals(this.appKey, t.appKey))			&&
			(JceUtil.equals(this.userId, t.userId))			&&
			(JceUtil.equals(this.channel, t.channel))			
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
		_os.write(versionName, 1);
		_os.write(versionCode, 2);
		_os.write(appKey, 3);
		
		// A null userId leaves tag 4 out of the stream. readFrom accepts this because it reads tag
		// 4 as optional.
		if(null != userId) {
			_os.write(userId, 4);
		}
		
		// The same rule applies to channel and tag 5.
		if(null != channel) {
			_os.write(channel, 5);
		}
	}
	

	/**
	 * The tag order here must match writeTo. Only tags 4 and 5 may be missing, because every other
	 * read passes true.
	 */
	public void readFrom(JceInputStream _is) {
		
			pkgName = _is.readString(0, true);
		
			versionName = _is.readString(1, true);
		
			versionCode = (int )_is.read(versionCode, 2, true);
		
			appKey = _is.readString(3, true);
		
			// The false flag lets a stream without tag 4 decode. The same holds for tag 5 on the
			// next read.
			userId = _is.readString(4, false);
		
			channel = _is.readString(5, false);
	}
	

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		
		_ds.display(pkgName, "pkgName");
		_ds.display(versionName, "versionName");
		_ds.display(versionCode, "versionCode");
		_ds.display(appKey, "appKey");
		_ds.display(userId, "userId");
		_ds.display(channel, "channel");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);

		_ds.displaySimple(pkgName, true);
		_ds.displaySimple(versionName, true);
		_ds.displaySimple(versionCode, true);
		_ds.displaySimple(appKey, true);
		_ds.displaySimple(userId, true);
		// The last field gets false, so no separator follows it.
		_ds.displaySimple(channel, false);

	}

	public String className() {
		return "SuperAppSDK.HostAppInfo";
	}

	public String fullClassName() {
		return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.HostAppInfo";
	}
}
