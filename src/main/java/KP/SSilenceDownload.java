package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One entry of a silent download list. No code reads or writes a field of it, so it has none.
 */
public final class SSilenceDownload extends JceStruct implements Cloneable
{
	public SSilenceDownload()
	{
	}

	public String className()
	{
		return "KP.SSilenceDownload";
	}

	public String fullClassName()
	{
		return "KP.SSilenceDownload";
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		return o instanceof SSilenceDownload;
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
	}

	public void readFrom(JceInputStream _is)
	{
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
	}
}
