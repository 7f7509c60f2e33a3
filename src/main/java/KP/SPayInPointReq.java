package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request of payInPoint: redeem goods uID with points. Tags 0 to 1 follow the field order; struct
 * and list fields are optional and left out when null.
 */
public final class SPayInPointReq extends JceStruct implements Cloneable
{
	public SComm1 sComm = null;

	public long uID = 0L;

	public SPayInPointReq()
	{
	}

	public SPayInPointReq(SComm1 sComm, long uID)
	{
		this.sComm = sComm;
		this.uID = uID;
	}

	public String className()
	{
		return "KP.SPayInPointReq";
	}

	public String fullClassName()
	{
		return "KP.SPayInPointReq";
	}

	public SComm1 getSComm()
	{
		return sComm;
	}

	public void setSComm(SComm1 sComm)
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

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SPayInPointReq t = (SPayInPointReq) o;
		return (JceUtil.equals(sComm, t.sComm)
				&& JceUtil.equals(uID, t.uID));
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
		this.uID = _is.read(uID, 1, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(uID, "uID");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(uID, false);
	}
}
