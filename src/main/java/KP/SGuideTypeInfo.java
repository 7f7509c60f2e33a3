/*
 * Pairs a category id (long) with its text and moves them through JCE as required tags 0 and 1:
 * writeTo emits them in order, and readFrom reads them back in the same order. Neither field is a
 * struct, so both are always written. display and displaySimple render the two values into a
 * StringBuilder.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One custom guide category of the story machine. Tags 0 to 1 follow the field order; struct and
 * list fields are optional and left out when null.
 */
public final class SGuideTypeInfo extends JceStruct implements Cloneable
{
	public long uID = 0L;

	/**
	 * Starts as an empty string, so a default instance writes empty text under tag 1.
	 */
	public String strTypeText = "";

	public SGuideTypeInfo()
	{
	}

	public SGuideTypeInfo(long uID, String strTypeText)
	{
		this.uID = uID;
		this.strTypeText = strTypeText;
	}

	public String className()
	{
		return "KP.SGuideTypeInfo";
	}

	public String fullClassName()
	{
		return "KP.SGuideTypeInfo";
	}

	public long getUID()
	{
		return uID;
	}

	public void setUID(long uID)
	{
		this.uID = uID;
	}

	public String getStrTypeText()
	{
		return strTypeText;
	}

	public void setStrTypeText(String strTypeText)
	{
		this.strTypeText = strTypeText;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGuideTypeInfo t = (SGuideTypeInfo) o;
		// Equal only when both id and text match; a null argument gives false.
		return (JceUtil.equals(uID, t.uID)
				&& JceUtil.equals(strTypeText, t.strTypeText));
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
		_os.write(uID, 0);
		_os.write(strTypeText, 1);
	}

	public void readFrom(JceInputStream _is)
	{
		// Passing uID selects the long overload of read; both tags here are read with true, so
		// both are required.
		this.uID = _is.read(uID, 0, true);
		this.strTypeText = _is.readString(1, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uID, "uID");
		_ds.display(strTypeText, "strTypeText");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uID, true);
		_ds.displaySimple(strTypeText, false);
	}
}
