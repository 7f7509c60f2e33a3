/*
 * Encodes a picture file's URL and version as a two-field JCE struct, with writeTo and readFrom
 * both using tag 0 for the URL and tag 1 for the version. Both fields are required when read, so a
 * stream lacking either tag fails to decode.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * A picture file: its URL and version. Tags 0 to 1 follow the field order; struct and list fields
 * are optional and left out when null.
 */
public final class SPFile extends JceStruct implements Cloneable
{
	public String strUrl = "";

	public long uVer = 0L;

	public SPFile()
	{
	}

	/**
	 * Stores the URL string as given, so a null argument replaces the empty-string default.
	 */
	public SPFile(String strUrl, long uVer)
	{
		this.strUrl = strUrl;
		this.uVer = uVer;
	}

	public String className()
	{
		return "KP.SPFile";
	}

	public String fullClassName()
	{
		return "KP.SPFile";
	}

	public String getStrUrl()
	{
		return strUrl;
	}

	public void setStrUrl(String strUrl)
	{
		this.strUrl = strUrl;
	}

	public long getUVer()
	{
		return uVer;
	}

	public void setUVer(long uVer)
	{
		this.uVer = uVer;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SPFile t = (SPFile) o;
		return (JceUtil.equals(strUrl, t.strUrl)
				&& JceUtil.equals(uVer, t.uVer));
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
		_os.write(strUrl, 0);
		_os.write(uVer, 1);
	}

	public void readFrom(JceInputStream _is)
	{
		// The previous strUrl is replaced by whatever tag 0 holds; with required true, the tag
		// must be present.
		this.strUrl = _is.readString(0, true);
		this.uVer = _is.read(uVer, 1, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(strUrl, "strUrl");
		_ds.display(uVer, "uVer");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// true after the URL puts a separator between it and the version, and false leaves none
		// after the version.
		_ds.displaySimple(strUrl, true);
		_ds.displaySimple(uVer, false);
	}
}
