/*
 * Response struct wrapping a single long, lID. writeTo puts it under tag 0, and readFrom reads it
 * back as required. display and displaySimple print that one value.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SCreateResp extends JceStruct implements Cloneable
{
	public long lID = 0;

	public SCreateResp()
	{
	}

	public SCreateResp(long lID)
	{
		this.lID = lID;
	}

	public String className()
	{
		return "KP.SCreateResp";
	}

	public String fullClassName()
	{
		return "KP.SCreateResp";
	}

	public long getLID()
	{
		return lID;
	}

	public void setLID(long lID)
	{
		this.lID = lID;
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(lID, "lID");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(lID, false);
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SCreateResp t = (SCreateResp) o;
		return ((JceUtil.equals(lID, t.lID)));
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
	 * A single tag 0 carries the whole payload.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(lID, 0);
	}

	/**
	 * Required read: input without tag 0 fails to decode rather than yielding lID 0.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.lID = _is.read(lID, 0, true);
	}
}
