package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request of getCollectionStorys: the stories of one collection after sComm.uLastID. Tags 0 to 1
 * follow the field order; struct and list fields are optional and left out when null.
 */
public final class SGetStoryxsReq extends JceStruct implements Cloneable
{
	public long uID = 0L;

	public SComm sComm = null;

	public SGetStoryxsReq()
	{
	}

	public SGetStoryxsReq(long uID, SComm sComm)
	{
		this.uID = uID;
		this.sComm = sComm;
	}

	public String className()
	{
		return "KP.SGetStoryxsReq";
	}

	public String fullClassName()
	{
		return "KP.SGetStoryxsReq";
	}

	public long getUID()
	{
		return uID;
	}

	public void setUID(long uID)
	{
		this.uID = uID;
	}

	public SComm getSComm()
	{
		return sComm;
	}

	public void setSComm(SComm sComm)
	{
		this.sComm = sComm;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetStoryxsReq t = (SGetStoryxsReq) o;
		return (JceUtil.equals(uID, t.uID)
				&& JceUtil.equals(sComm, t.sComm));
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
		_os.write(uID, 0);
		if (null != sComm)
		{
			_os.write(sComm, 1);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SComm cache_sComm;

	public void readFrom(JceInputStream _is)
	{
		this.uID = _is.read(uID, 0, true);
		if (null == cache_sComm)
		{
			cache_sComm = new SComm();
		}
		this.sComm = (SComm) _is.read(cache_sComm, 1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uID, "uID");
		_ds.display(sComm, "sComm");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uID, true);
		_ds.displaySimple(sComm, false);
	}
}
