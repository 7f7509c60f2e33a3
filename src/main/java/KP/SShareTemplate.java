/*
 * Encodes one share template as four required JCE fields: the channel code at tag 0 and three
 * strings at tags 1 to 3. writeTo and readFrom list the fields in the same order. Every field is
 * written unconditionally, so an unset string goes out as an empty string rather than being left
 * out. A stream missing any of the four tags fails to decode.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One share template of an activity: the channels it goes to, and its title, text and picture. Tags
 * 0 to 3 follow the field order; struct and list fields are optional and left out when null.
 */
public final class SShareTemplate extends JceStruct implements Cloneable
{
	/**
	 * The channel code is a plain int, and nothing here checks which values it takes.
	 */
	public int eChannelType = 0;

	public String sTitle = "";

	public String strText = "";

	public String sUrl = "";

	public SShareTemplate()
	{
	}

	/**
	 * Arguments follow tag order; the strings are stored as given.
	 */
	public SShareTemplate(int eChannelType, String sTitle, String strText, String sUrl)
	{
		this.eChannelType = eChannelType;
		this.sTitle = sTitle;
		this.strText = strText;
		this.sUrl = sUrl;
	}

	public String className()
	{
		return "KP.SShareTemplate";
	}

	public String fullClassName()
	{
		return "KP.SShareTemplate";
	}

	public int getEChannelType()
	{
		return eChannelType;
	}

	public void setEChannelType(int eChannelType)
	{
		this.eChannelType = eChannelType;
	}

	public String getSTitle()
	{
		return sTitle;
	}

	public void setSTitle(String sTitle)
	{
		this.sTitle = sTitle;
	}

	public String getStrText()
	{
		return strText;
	}

	public void setStrText(String strText)
	{
		this.strText = strText;
	}

	public String getSUrl()
	{
		return sUrl;
	}

	public void setSUrl(String sUrl)
	{
		this.sUrl = sUrl;
	}

	/**
	 * Matches only when channel, title, text and URL all compare equal through JceUtil.equals.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SShareTemplate t = (SShareTemplate) o;
		return (JceUtil.equals(eChannelType, t.eChannelType)
				&& JceUtil.equals(sTitle, t.sTitle)
				&& JceUtil.equals(strText, t.strText)
				&& JceUtil.equals(sUrl, t.sUrl));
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
		_os.write(eChannelType, 0);
		_os.write(sTitle, 1);
		_os.write(strText, 2);
		_os.write(sUrl, 3);
	}

	public void readFrom(JceInputStream _is)
	{
		// The old eChannelType only serves as the type hint; the required tag 0 overwrites it.
		this.eChannelType = _is.read(eChannelType, 0, true);
		this.sTitle = _is.readString(1, true);
		this.strText = _is.readString(2, true);
		this.sUrl = _is.readString(3, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eChannelType, "eChannelType");
		_ds.display(sTitle, "sTitle");
		_ds.display(strText, "strText");
		_ds.display(sUrl, "sUrl");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		// Every field but sUrl takes true, so separators fall only between the four values.
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(eChannelType, true);
		_ds.displaySimple(sTitle, true);
		_ds.displaySimple(strText, true);
		_ds.displaySimple(sUrl, false);
	}
}
