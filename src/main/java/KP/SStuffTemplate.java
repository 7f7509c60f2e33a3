/*
 * Defines a JCE record with no fields, so writeTo emits nothing, readFrom reads nothing, and any
 * two instances compare equal.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One stuff template of an activity. No code reads or writes a field of it, so it has none.
 */
public final class SStuffTemplate extends JceStruct implements Cloneable
{
	public SStuffTemplate()
	{
	}

	public String className()
	{
		return "KP.SStuffTemplate";
	}

	public String fullClassName()
	{
		return "KP.SStuffTemplate";
	}

	/**
	 * Equality depends only on the type: any SStuffTemplate equals any other, and a non-null
	 * object of another type does not.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		return o instanceof SStuffTemplate;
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
	 * Delegates to the inherited clone; the class implements Cloneable, so the catch branch is not
	 * expected to run.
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
	 * Writes no tags, so this record adds no fields to the stream.
	 */
	public void writeTo(JceOutputStream _os)
	{
	}

	/**
	 * Reads no tags and changes no state, since there is nothing to fill.
	 */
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
