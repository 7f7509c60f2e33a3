package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request of getWeChatPayOrder (wealth servant): an order for count of product uID. Tags 0 to 2
 * follow the field order; struct and list fields are optional and left out when null.
 */
public final class SGetWeChatPayOrderReq extends JceStruct implements Cloneable
{
	public SCommWealth sComm = null;

	public long uID = 0L;

	public long uCount = 0L;

	public SGetWeChatPayOrderReq()
	{
	}

	public SGetWeChatPayOrderReq(SCommWealth sComm, long uID, long uCount)
	{
		this.sComm = sComm;
		this.uID = uID;
		this.uCount = uCount;
	}

	public String className()
	{
		return "KP.SGetWeChatPayOrderReq";
	}

	public String fullClassName()
	{
		return "KP.SGetWeChatPayOrderReq";
	}

	public SCommWealth getSComm()
	{
		return sComm;
	}

	public void setSComm(SCommWealth sComm)
	{
		this.sComm = sComm;
	}

	public long getUID()
	{
		return uID;
	}

	public void setUID(long uID)
	{
		this.uID = uID;
	}

	public long getUCount()
	{
		return uCount;
	}

	public void setUCount(long uCount)
	{
		this.uCount = uCount;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetWeChatPayOrderReq t = (SGetWeChatPayOrderReq) o;
		return (JceUtil.equals(sComm, t.sComm)
				&& JceUtil.equals(uID, t.uID)
				&& JceUtil.equals(uCount, t.uCount));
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
		_os.write(uID, 1);
		_os.write(uCount, 2);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SCommWealth cache_sComm;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_sComm)
		{
			cache_sComm = new SCommWealth();
		}
		this.sComm = (SCommWealth) _is.read(cache_sComm, 0, false);
		this.uID = _is.read(uID, 1, true);
		this.uCount = _is.read(uCount, 2, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(uID, "uID");
		_ds.display(uCount, "uCount");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(uID, true);
		_ds.displaySimple(uCount, false);
	}
}
