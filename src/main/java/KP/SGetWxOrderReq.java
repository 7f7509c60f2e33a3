/*
 * Builds the Jce form of a WeChat recharge order request. writeTo sends sComm at tag 0 only when
 * it is set, then productid, count and strType at tags 1 to 3 unconditionally. readFrom reads tag
 * 0 as optional through the shared cache_sComm prototype and reads tags 1 to 3 as required. A
 * request missing productid, count or strType therefore fails to decode.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request of WeXinGetOrder (money servant): a WeChat recharge order for count of a product. Tags 0
 * to 3 follow the field order; struct and list fields are optional and left out when null.
 */
public final class SGetWxOrderReq extends JceStruct implements Cloneable
{
	/**
	 * The only optional field; a request without it still encodes, just without tag 0.
	 */
	public SComm1 sComm = null;

	public String productid = "";

	public long count = 0L;

	public String strType = "";

	public SGetWxOrderReq()
	{
	}

	/**
	 * Arguments are stored as given, with no check that count is positive or that productid is
	 * non-empty.
	 */
	public SGetWxOrderReq(SComm1 sComm, String productid, long count, String strType)
	{
		this.sComm = sComm;
		this.productid = productid;
		this.count = count;
		this.strType = strType;
	}

	public String className()
	{
		return "KP.SGetWxOrderReq";
	}

	public String fullClassName()
	{
		return "KP.SGetWxOrderReq";
	}

	public SComm1 getSComm()
	{
		return sComm;
	}

	public void setSComm(SComm1 sComm)
	{
		this.sComm = sComm;
	}

	public String getProductid()
	{
		return productid;
	}

	public void setProductid(String productid)
	{
		this.productid = productid;
	}

	public long getCount()
	{
		return count;
	}

	public void setCount(long count)
	{
		this.count = count;
	}

	public String getStrType()
	{
		return strType;
	}

	public void setStrType(String strType)
	{
		this.strType = strType;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetWxOrderReq t = (SGetWxOrderReq) o;
		// All four fields must compare equal through JceUtil for two requests to be equal.
		return (JceUtil.equals(sComm, t.sComm)
				&& JceUtil.equals(productid, t.productid)
				&& JceUtil.equals(count, t.count)
				&& JceUtil.equals(strType, t.strType));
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

	public void writeTo(JceOutputStream _os)
	{
		// The guard lets a request without common data be written, and readFrom accepts the
		// missing tag because it reads tag 0 as optional.
		if (null != sComm)
		{
			_os.write(sComm, 0);
		}
		_os.write(productid, 1);
		_os.write(count, 2);
		_os.write(strType, 3);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SComm1 cache_sComm;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_sComm)
		{
			cache_sComm = new SComm1();
		}
		// The reads run in ascending tag order, the same order in which writeTo wrote the tags.
		this.sComm = (SComm1) _is.read(cache_sComm, 0, false);
		this.productid = _is.readString(1, true);
		this.count = _is.read(count, 2, true);
		this.strType = _is.readString(3, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(productid, "productid");
		_ds.display(count, "count");
		_ds.display(strType, "strType");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Only strType, the last value, leaves out the trailing separator.
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(productid, true);
		_ds.displaySimple(count, true);
		_ds.displaySimple(strType, false);
	}
}
