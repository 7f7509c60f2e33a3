/*
 * Pairs a reward amount with its sign-in time, both longs, and moves them through JCE under tags 0
 * and 1 with writeTo and readFrom. display and displaySimple print the two values. It is also the
 * element type of the gives list in SGiveTicket, whose reader builds each entry from an SGive
 * prototype.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One granted sign-in reward: its amount and time. Tags 0 to 1 follow the field order; struct and
 * list fields are optional and left out when null.
 */
public final class SGive extends JceStruct implements Cloneable
{
	public long money = 0L;

	public long signInTime = 0L;

	public SGive()
	{
	}

	public SGive(long money, long signInTime)
	{
		this.money = money;
		this.signInTime = signInTime;
	}

	public String className()
	{
		return "KP.SGive";
	}

	public String fullClassName()
	{
		return "KP.SGive";
	}

	public long getMoney()
	{
		return money;
	}

	public void setMoney(long money)
	{
		this.money = money;
	}

	public long getSignInTime()
	{
		return signInTime;
	}

	public void setSignInTime(long signInTime)
	{
		this.signInTime = signInTime;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGive t = (SGive) o;
		// Two rewards are equal only when both amount and time match; a null argument gives false.
		return (JceUtil.equals(money, t.money)
				&& JceUtil.equals(signInTime, t.signInTime));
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
		_os.write(money, 0);
		_os.write(signInTime, 1);
	}

	public void readFrom(JceInputStream _is)
	{
		// Each read passes the field's current value so that the long overload is chosen; both
		// tags are required, so money and signInTime are expected in every encoded reward.
		this.money = _is.read(money, 0, true);
		this.signInTime = _is.read(signInTime, 1, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(money, "money");
		_ds.display(signInTime, "signInTime");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(money, true);
		_ds.displaySimple(signInTime, false);
	}
}
