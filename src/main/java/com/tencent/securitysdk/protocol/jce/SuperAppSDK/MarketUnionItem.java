/*
 * Holds a name and an icon URL string as a JCE struct. writeTo puts them under tags 0 and 1, and
 * readFrom reads both back as required. Getters and setters cover both fields. equals compares
 * them through JceUtil, and the display methods render them labelled or as one separated line.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class MarketUnionItem extends JceStruct implements Cloneable {
	
	public String  name = "";
	
	public String  iconUrl = "";
	


	
public MarketUnionItem()
{
}		

	
/**
 * Stores both strings as given, so null may replace the empty defaults.
 */
public MarketUnionItem(String  name,String  iconUrl)
{
	this.name = name;
	this.iconUrl = iconUrl;
}

	

	

	public String  getName() {
		return this.name;
	}

	
	public void setName(String  name) {
		this.name = name;
	}

	
	public String  getIconUrl() {
		return this.iconUrl;
	}

	
	public void setIconUrl(String  iconUrl) {
		this.iconUrl = iconUrl;
	}

	

	public boolean equals(final Object o) {
		if (o == null) return false;
			
		MarketUnionItem t = (MarketUnionItem) o;
		return (
			(JceUtil.equals(this.name, t.name))			&&
			(JceUtil.equals(this.iconUrl, t.iconUrl))			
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
	 * The fields are immutable Strings, so sharing them through super.clone's copy is harmless.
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
		_os.write(name, 0);
		_os.write(iconUrl, 1);
	}
	

	/**
	 * Both reads are required and use the same tags as writeTo.
	 */
	public void readFrom(JceInputStream _is) {
		
			name = _is.readString(0, true);
		
			iconUrl = _is.readString(1, true);
	}
	

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		
		_ds.display(name, "name");
		_ds.display(iconUrl, "iconUrl");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);

		_ds.displaySimple(name, true);
		// The last field gets false, so no separator follows it.
		_ds.displaySimple(iconUrl, false);

	}

	public String className() {
		return "SuperAppSDK.MarketUnionItem";
	}

	public String fullClassName() {
		return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.MarketUnionItem";
	}
}
