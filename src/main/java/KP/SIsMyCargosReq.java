package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Request of isMyCargos: which of the given goods ids the user holds. Tags 0 to 1 follow the field
 * order; struct and list fields are optional and left out when null.
 */
public final class SIsMyCargosReq extends JceStruct implements Cloneable
{
	public SComm1 sComm = null;

	public ArrayList<Long> uIDs = null;

	public SIsMyCargosReq()
	{
	}

	public SIsMyCargosReq(SComm1 sComm, ArrayList<Long> uIDs)
	{
		this.sComm = sComm;
		this.uIDs = uIDs;
	}

	public String className()
	{
		return "KP.SIsMyCargosReq";
	}

	public String fullClassName()
	{
		return "KP.SIsMyCargosReq";
	}

	public SComm1 getSComm()
	{
		return sComm;
	}

	public void setSComm(SComm1 sComm)
	{
		this.sComm = sComm;
	}

	public ArrayList<Long> getUIDs()
	{
		return uIDs;
	}

	public void setUIDs(ArrayList<Long> uIDs)
	{
		this.uIDs = uIDs;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SIsMyCargosReq t = (SIsMyCargosReq) o;
		return (JceUtil.equals(sComm, t.sComm)
				&& JceUtil.equals(uIDs, t.uIDs));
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
		if (null != uIDs)
		{
			_os.write(uIDs, 1);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SComm1 cache_sComm;
	static ArrayList<Long> cache_uIDs;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_sComm)
		{
			cache_sComm = new SComm1();
		}
		this.sComm = (SComm1) _is.read(cache_sComm, 0, false);
		if (null == cache_uIDs)
		{
			cache_uIDs = new ArrayList<Long>();
			cache_uIDs.add(0L);
		}
		this.uIDs = (ArrayList<Long>) _is.read(cache_uIDs, 1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(uIDs, "uIDs");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(uIDs, false);
	}
}
