/*
 * Wraps a list of SGive rewards as tag 0 of a JCE struct. writeTo sends the list only when it is
 * not null, so a null list is encoded as no tag at all. readFrom reads tag 0 as optional, and a
 * static one-element list serves as the element prototype.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of giveTicket: the granted sign-in rewards. Its one field is tag 0.
 */
public final class SGiveTicket extends JceStruct implements Cloneable
{
	/**
	 * Starts as null rather than an empty list, so a default instance writes nothing at all.
	 */
	public ArrayList<SGive> gives = null;

	public SGiveTicket()
	{
	}

	public SGiveTicket(ArrayList<SGive> gives)
	{
		this.gives = gives;
	}

	public String className()
	{
		return "KP.SGiveTicket";
	}

	public String fullClassName()
	{
		return "KP.SGiveTicket";
	}

	public ArrayList<SGive> getGives()
	{
		return gives;
	}

	public void setGives(ArrayList<SGive> gives)
	{
		this.gives = gives;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGiveTicket t = (SGiveTicket) o;
		return (JceUtil.equals(gives, t.gives));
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
		if (null != gives)
		{
			_os.write(gives, 0);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<SGive> cache_gives;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_gives)
		{
			cache_gives = new ArrayList<SGive>();
			// The single default SGive is the element prototype; no code here changes cache_gives
			// after this block, so every later read shares it.
			cache_gives.add(new SGive());
		}
		// false marks tag 0 optional, which matches writeTo leaving it out for a null list.
		this.gives = (ArrayList<SGive>) _is.read(cache_gives, 0, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(gives, "gives");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(gives, false);
	}
}
