/*
 * Two required longs make up the whole encoding: uStartTime at tag 0 and uEndTime at tag 1.
 * writeTo always writes both, so a zero value still travels as 0, and readFrom fails if either tag
 * is missing.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Reply of payInPoint: the time window in which the redeemed goods can be used. Tags 0 to 1 follow
 * the field order; struct and list fields are optional and left out when null.
 */
public final class SPayInPointRsp extends JceStruct implements Cloneable
{
	public long uStartTime = 0L;

	public long uEndTime = 0L;

	public SPayInPointRsp()
	{
	}

	/**
	 * The values are stored as passed; nothing here checks that the start comes before the end.
	 */
	public SPayInPointRsp(long uStartTime, long uEndTime)
	{
		this.uStartTime = uStartTime;
		this.uEndTime = uEndTime;
	}

	public String className()
	{
		return "KP.SPayInPointRsp";
	}

	public String fullClassName()
	{
		return "KP.SPayInPointRsp";
	}

	public long getUStartTime()
	{
		return uStartTime;
	}

	public void setUStartTime(long uStartTime)
	{
		this.uStartTime = uStartTime;
	}

	public long getUEndTime()
	{
		return uEndTime;
	}

	public void setUEndTime(long uEndTime)
	{
		this.uEndTime = uEndTime;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SPayInPointRsp t = (SPayInPointRsp) o;
		return (JceUtil.equals(uStartTime, t.uStartTime)
				&& JceUtil.equals(uEndTime, t.uEndTime));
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
		_os.write(uStartTime, 0);
		_os.write(uEndTime, 1);
	}

	public void readFrom(JceInputStream _is)
	{
		// Tag order matches writeTo; both fields are longs, so swapping the tags on one side would
		// swap start and end without any decode error.
		this.uStartTime = _is.read(uStartTime, 0, true);
		this.uEndTime = _is.read(uEndTime, 1, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uStartTime, "uStartTime");
		_ds.display(uEndTime, "uEndTime");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// The start takes true and the end takes false, so a separator falls only between the two
		// times.
		_ds.displaySimple(uStartTime, true);
		_ds.displaySimple(uEndTime, false);
	}
}
