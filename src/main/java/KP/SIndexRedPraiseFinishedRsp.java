/*
 * Carries a two-field reply, a long value and a message string, and converts it to and from the
 * Jce tagged form. Both fields are always written and both are required on read, so an input
 * missing tag 0 or tag 1 fails to decode.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Reply of IndexRedPraiseFinished: the current state and a message to show. Tags 0 to 1 follow the
 * field order; struct and list fields are optional and left out when null.
 */
public final class SIndexRedPraiseFinishedRsp extends JceStruct implements Cloneable
{
	public long uCurr = 0L;

	/**
	 * Defaults to an empty string, and writeTo writes it at tag 1 with no null check.
	 */
	public String sInfo = "";

	public SIndexRedPraiseFinishedRsp()
	{
	}

	public SIndexRedPraiseFinishedRsp(long uCurr, String sInfo)
	{
		this.uCurr = uCurr;
		this.sInfo = sInfo;
	}

	public String className()
	{
		return "KP.SIndexRedPraiseFinishedRsp";
	}

	public String fullClassName()
	{
		return "KP.SIndexRedPraiseFinishedRsp";
	}

	public long getUCurr()
	{
		return uCurr;
	}

	public void setUCurr(long uCurr)
	{
		this.uCurr = uCurr;
	}

	public String getSInfo()
	{
		return sInfo;
	}

	public void setSInfo(String sInfo)
	{
		this.sInfo = sInfo;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SIndexRedPraiseFinishedRsp t = (SIndexRedPraiseFinishedRsp) o;
		return (JceUtil.equals(uCurr, t.uCurr)
				&& JceUtil.equals(sInfo, t.sInfo));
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

	/**
	 * The fields are a primitive and an immutable String, so the shallow copy from Object.clone
	 * cannot change the original.
	 */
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
		_os.write(uCurr, 0);
		_os.write(sInfo, 1);
	}

	/**
	 * Reads the tags in the same ascending order writeTo writes them.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.uCurr = _is.read(uCurr, 0, true);
		this.sInfo = _is.readString(1, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uCurr, "uCurr");
		_ds.display(sInfo, "sInfo");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uCurr, true);
		// The false on the last field ends the row without a trailing separator.
		_ds.displaySimple(sInfo, false);
	}
}
