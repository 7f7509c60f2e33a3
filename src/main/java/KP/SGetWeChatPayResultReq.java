package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request of getWeChatPayResult: the result of one order. Tags 0 to 1 follow the field order;
 * struct and list fields are optional and left out when null.
 */
public final class SGetWeChatPayResultReq extends JceStruct implements Cloneable
{
	public SCommWealth sComm = null;

	public String sOrderID = "";

	public SGetWeChatPayResultReq()
	{
	}

	public SGetWeChatPayResultReq(SCommWealth sComm, String sOrderID)
	{
		this.sComm = sComm;
		this.sOrderID = sOrderID;
	}

	public String className()
	{
		return "KP.SGetWeChatPayResultReq";
	}

	public String fullClassName()
	{
		return "KP.SGetWeChatPayResultReq";
	}

	public SCommWealth getSComm()
	{
		return sComm;
	}

	public void setSComm(SCommWealth sComm)
	{
		this.sComm = sComm;
	}

	public String getSOrderID()
	{
		return sOrderID;
	}

	public void setSOrderID(String sOrderID)
	{
		this.sOrderID = sOrderID;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetWeChatPayResultReq t = (SGetWeChatPayResultReq) o;
		return (JceUtil.equals(sComm, t.sComm)
				&& JceUtil.equals(sOrderID, t.sOrderID));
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
		_os.write(sOrderID, 1);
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
		this.sOrderID = _is.readString(1, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(sOrderID, "sOrderID");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(sOrderID, false);
	}
}
