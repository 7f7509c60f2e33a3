/*
 * Holds three long values of a reply and converts them to and from the Jce tagged form. writeTo
 * writes all three unconditionally and readFrom requires all three, so the struct has no optional
 * parts. equals compares the values pairwise through JceUtil, and the display methods print them
 * in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Reply of MobileVipFinishPerDay: the VIP state, the coins granted today and the days left. Tags 0
 * to 2 follow the field order; struct and list fields are optional and left out when null.
 */
public final class SMobileVipFinishRsp extends JceStruct implements Cloneable
{
	public long uStat = 0L;

	public long uPraise = 0L;

	public long uReDay = 0L;

	public SMobileVipFinishRsp()
	{
	}

	public SMobileVipFinishRsp(long uStat, long uPraise, long uReDay)
	{
		this.uStat = uStat;
		this.uPraise = uPraise;
		this.uReDay = uReDay;
	}

	public String className()
	{
		return "KP.SMobileVipFinishRsp";
	}

	public String fullClassName()
	{
		return "KP.SMobileVipFinishRsp";
	}

	public long getUStat()
	{
		return uStat;
	}

	public void setUStat(long uStat)
	{
		this.uStat = uStat;
	}

	public long getUPraise()
	{
		return uPraise;
	}

	public void setUPraise(long uPraise)
	{
		this.uPraise = uPraise;
	}

	public long getUReDay()
	{
		return uReDay;
	}

	public void setUReDay(long uReDay)
	{
		this.uReDay = uReDay;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SMobileVipFinishRsp t = (SMobileVipFinishRsp) o;
		return (JceUtil.equals(uStat, t.uStat)
				&& JceUtil.equals(uPraise, t.uPraise)
				&& JceUtil.equals(uReDay, t.uReDay));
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
	 * All fields are primitives, so the shallow copy from Object.clone is fully independent of the
	 * original.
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

	/**
	 * Jce writes each long in the smallest integer width that holds it, so small values such as 0
	 * or 1 cost little more than the tag header.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(uStat, 0);
		_os.write(uPraise, 1);
		_os.write(uReDay, 2);
	}

	/**
	 * An input missing any of tags 0 to 2 is a decode error rather than a zero, since every read
	 * is marked required.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.uStat = _is.read(uStat, 0, true);
		this.uPraise = _is.read(uPraise, 1, true);
		this.uReDay = _is.read(uReDay, 2, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uStat, "uStat");
		_ds.display(uPraise, "uPraise");
		_ds.display(uReDay, "uReDay");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uStat, true);
		_ds.displaySimple(uPraise, true);
		// False on the last field ends the row without a separator.
		_ds.displaySimple(uReDay, false);
	}
}
