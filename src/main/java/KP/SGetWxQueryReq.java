package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request of WeXinGetResult: the result of one WeChat order. Tags 0 to 1 follow the field order;
 * struct and list fields are optional and left out when null.
 */
public final class SGetWxQueryReq extends JceStruct implements Cloneable
{
	public SComm1 sComm = null;

	public String orderinfo = "";

	public SGetWxQueryReq()
	{
	}

	public SGetWxQueryReq(SComm1 sComm, String orderinfo)
	{
		this.sComm = sComm;
		this.orderinfo = orderinfo;
	}

	public String className()
	{
		return "KP.SGetWxQueryReq";
	}

	public String fullClassName()
	{
		return "KP.SGetWxQueryReq";
	}

	public SComm1 getSComm()
	{
		return sComm;
	}

	public void setSComm(SComm1 sComm)
	{
		this.sComm = sComm;
	}

	public String getOrderinfo()
	{
		return orderinfo;
	}

	public void setOrderinfo(String orderinfo)
	{
		this.orderinfo = orderinfo;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetWxQueryReq t = (SGetWxQueryReq) o;
		return (JceUtil.equals(sComm, t.sComm)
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

	public void writeTo(JceOutputStream _os)
	{
		if (null != sComm)
		{
			_os.write(sComm, 0);
		}
		_os.write(orderinfo, 1);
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
		this.sComm = (SComm1) _is.read(cache_sComm, 0, false);
		this.orderinfo = _is.readString(1, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(orderinfo, "orderinfo");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(orderinfo, false);
	}
}
