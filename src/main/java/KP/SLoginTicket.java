/*
 * Wraps one optional list of SLoginT entries for the Jce wire form. writeTo writes the list under
 * tag 0 only when it is set. readFrom rebuilds it with a static prototype list whose single blank
 * SLoginT tells the stream what element type to create. equals compares the lists through JceUtil,
 * and clone is shallow, so a copy shares the same list.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of loginTicket: the login reward tickets. Its one field is tag 0.
 */
public final class SLoginTicket extends JceStruct implements Cloneable
{
	/**
	 * Null means no tickets: the tag is then absent from the output, and an input without tag 0
	 * reads back as null.
	 */
	public ArrayList<SLoginT> loginTickets = null;

	public SLoginTicket()
	{
	}

	public SLoginTicket(ArrayList<SLoginT> loginTickets)
	{
		this.loginTickets = loginTickets;
	}

	public String className()
	{
		return "KP.SLoginTicket";
	}

	public String fullClassName()
	{
		return "KP.SLoginTicket";
	}

	public ArrayList<SLoginT> getLoginTickets()
	{
		return loginTickets;
	}

	public void setLoginTickets(ArrayList<SLoginT> loginTickets)
	{
		this.loginTickets = loginTickets;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SLoginTicket t = (SLoginTicket) o;
		return (JceUtil.equals(loginTickets, t.loginTickets));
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
		if (null != loginTickets)
		{
			_os.write(loginTickets, 0);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<SLoginT> cache_loginTickets;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_loginTickets)
		{
			cache_loginTickets = new ArrayList<SLoginT>();
			cache_loginTickets.add(new SLoginT());
		}
		// The read is optional, so a missing tag 0 does not fail decoding.
		this.loginTickets = (ArrayList<SLoginT>) _is.read(cache_loginTickets, 0, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(loginTickets, "loginTickets");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// False marks this as the last and only field, so no separator follows it.
		_ds.displaySimple(loginTickets, false);
	}
}
