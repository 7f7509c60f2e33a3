/*
 * Holds the eight string values of a WeChat order reply and moves them through the JCE binary
 * format. writeTo puts each string under tags 0 to 7 in field order, and readFrom takes them back
 * with every tag marked required. display and displaySimple render the same values into a
 * StringBuilder. Callers either fill the fields by constructor or setters before writeTo, or call
 * readFrom on a fresh instance and then use the getters. No field here is a struct or list, so
 * writeTo never skips a tag.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Reply of WeXinGetOrder: the parameters the WeChat pay call needs, and the order info. Tags 0 to 7
 * follow the field order; struct and list fields are optional and left out when null.
 */
public final class SGetWxOrderRsp extends JceStruct implements Cloneable
{
	/**
	 * Every string field starts as an empty string, so a default-built reply can be written
	 * without setting any of them; the constructor and setters store whatever they are given.
	 */
	public String appid = "";

	public String partnerid = "";

	public String prepayid = "";

	public String noncestr = "";

	public String timestamp = "";

	public String packagewx = "";

	public String sign = "";

	public String orderinfo = "";

	public SGetWxOrderRsp()
	{
	}

	/**
	 * All eight parameters are String, so swapping two of them still compiles; their order is the
	 * tag order 0 to 7 that writeTo uses.
	 */
	public SGetWxOrderRsp(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String packagewx, String sign, String orderinfo)
	{
		this.appid = appid;
		this.partnerid = partnerid;
		this.prepayid = prepayid;
		this.noncestr = noncestr;
		this.timestamp = timestamp;
		this.packagewx = packagewx;
		this.sign = sign;
		this.orderinfo = orderinfo;
	}

	public String className()
	{
		return "KP.SGetWxOrderRsp";
	}

	public String fullClassName()
	{
		return "KP.SGetWxOrderRsp";
	}

	public String getAppid()
	{
		return appid;
	}

	public void setAppid(String appid)
	{
		this.appid = appid;
	}

	public String getPartnerid()
	{
		return partnerid;
	}

	public void setPartnerid(String partnerid)
	{
		this.partnerid = partnerid;
	}

	public String getPrepayid()
	{
		return prepayid;
	}

	public void setPrepayid(String prepayid)
	{
		this.prepayid = prepayid;
	}

	public String getNoncestr()
	{
		return noncestr;
	}

	public void setNoncestr(String noncestr)
	{
		this.noncestr = noncestr;
	}

	public String getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(String timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getPackagewx()
	{
		return packagewx;
	}

	public void setPackagewx(String packagewx)
	{
		this.packagewx = packagewx;
	}

	public String getSign()
	{
		return sign;
	}

	public void setSign(String sign)
	{
		this.sign = sign;
	}

	public String getOrderinfo()
	{
		return orderinfo;
	}

	public void setOrderinfo(String orderinfo)
	{
		this.orderinfo = orderinfo;
	}

	/**
	 * Returns false for a null argument, then compares the eight fields in tag order with
	 * JceUtil.equals and stops at the first field that differs.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetWxOrderRsp t = (SGetWxOrderRsp) o;
		return (JceUtil.equals(appid, t.appid)
				&& JceUtil.equals(partnerid, t.partnerid)
				&& JceUtil.equals(prepayid, t.prepayid)
				&& JceUtil.equals(noncestr, t.noncestr)
				&& JceUtil.equals(timestamp, t.timestamp)
				&& JceUtil.equals(packagewx, t.packagewx)
				&& JceUtil.equals(sign, t.sign)
				&& JceUtil.equals(orderinfo, t.orderinfo));
	}

	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			assert false;
		}
		return o;
	}

	/**
	 * Each write is unconditional because none of the fields is a struct or list; for example
	 * appid goes out under tag 0 and orderinfo under tag 7.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(appid, 0);
		_os.write(partnerid, 1);
		_os.write(prepayid, 2);
		_os.write(noncestr, 3);
		_os.write(timestamp, 4);
		_os.write(packagewx, 5);
		_os.write(sign, 6);
		_os.write(orderinfo, 7);
	}

	/**
	 * Reads back in the same ascending tag order as writeTo and passes true for every tag, so a
	 * reply is expected to carry all eight strings; a tag number changed on one side alone no
	 * longer pairs the write with its read.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.appid = _is.readString(0, true);
		this.partnerid = _is.readString(1, true);
		this.prepayid = _is.readString(2, true);
		this.noncestr = _is.readString(3, true);
		this.timestamp = _is.readString(4, true);
		this.packagewx = _is.readString(5, true);
		this.sign = _is.readString(6, true);
		this.orderinfo = _is.readString(7, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(appid, "appid");
		_ds.display(partnerid, "partnerid");
		_ds.display(prepayid, "prepayid");
		_ds.display(noncestr, "noncestr");
		_ds.display(timestamp, "timestamp");
		_ds.display(packagewx, "packagewx");
		_ds.display(sign, "sign");
		_ds.display(orderinfo, "orderinfo");
	}

	/**
	 * Prints the values without their names; orderinfo, the last field, is the only one passed
	 * false.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(appid, true);
		_ds.displaySimple(partnerid, true);
		_ds.displaySimple(prepayid, true);
		_ds.displaySimple(noncestr, true);
		_ds.displaySimple(timestamp, true);
		_ds.displaySimple(packagewx, true);
		_ds.displaySimple(sign, true);
		_ds.displaySimple(orderinfo, false);
	}
}
