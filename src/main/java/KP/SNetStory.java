/*
 * Holds one story record, a numeric id plus four text fields, and moves it through the JCE tagged
 * binary format. writeTo emits the fields under tags 0 to 4 and readFrom reads them back under the
 * same tags, so the two methods must keep matching tag numbers. display and displaySimple render
 * the same fields, in the same order, into a StringBuilder.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SNetStory extends JceStruct implements Cloneable
{
	/**
	 * ID
	 */
	public long lID = 0L;

	/**
	 * 名字
	 */
	public String strName = "";

	/**
	 * 故事来源
	 */
	public String strSrc = "";

	/**
	 * 图标url   
	 */
	public String strIconUrl = "";

	/**
	 * 资源url
	 */
	public String strResUrl = "";

	public String className()
	{
		return "KP.SNetStory";
	}

	public String fullClassName()
	{
		return "KP.SNetStory";
	}

	public SNetStory()
	{

	}

	public SNetStory(long lID, String strName, String strSrc, String strIconUrl, String strResUrl)
	{
		this.lID = lID;
		this.strName = strName;
		this.strSrc = strSrc;
		this.strIconUrl = strIconUrl;
		this.strResUrl = strResUrl;
	}

	public long getLID() 
    {
        return lID;
    }
    public void setLID(long lID)
    {
        this.lID = lID;
    }

	public String getStrName() 
    {
        return strName;
    }
    public void setStrName(String strName)
    {
        this.strName = strName;
    }

	public String getStrSrc() 
    {
        return strSrc;
    }
    public void setStrSrc(String strSrc)
    {
        this.strSrc = strSrc;
    }

	public String getStrIconUrl() 
    {
        return strIconUrl;
    }
    public void setStrIconUrl(String strIconUrl)
    {
        this.strIconUrl = strIconUrl;
    }

	public String getStrResUrl() 
    {
        return strResUrl;
    }
    public void setStrResUrl(String strResUrl)
    {
        this.strResUrl = strResUrl;
    }


	/**
	 * Two stories are equal only when the id and all four strings match by JceUtil.equals; the
	 * argument is cast straight to SNetStory.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		SNetStory t = (SNetStory) o;
		return (
			JceUtil.equals(lID, t.lID) && 
			JceUtil.equals(strName, t.strName) && 
			JceUtil.equals(strSrc, t.strSrc) && 
			JceUtil.equals(strIconUrl, t.strIconUrl) && 
			JceUtil.equals(strResUrl, t.strResUrl)
			);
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
	 * Object.clone makes a shallow field-by-field copy; with one long and four immutable strings,
	 * the copy shares nothing that can be changed. The catch block cannot be reached in normal use
	 * because the class implements Cloneable.
	 */
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			assert false;
		}
		return o;
	}
	/**
	 * The id is written at tag 0 every time, but each string is written only when it is non-null,
	 * so a null field leaves its tag out of the stream. Example: a story whose strSrc is null
	 * writes tags 0, 1, 3 and 4.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(lID, 0);
		if (null != strName) 
        {
			_os.write(strName, 1);
		}
		if (null != strSrc) 
        {
			_os.write(strSrc, 2);
		}
		if (null != strIconUrl) 
        {
			_os.write(strIconUrl, 3);
		}
		if (null != strResUrl) 
        {
			_os.write(strResUrl, 4);
		}
	}

	/**
	 * Every tag is read with the required flag false, so a stream that lacks a tag is still
	 * accepted. The current lID is passed in as the fallback value for tag 0.
	 */
	public void readFrom(JceInputStream _is)
	{
		lID = _is.read(lID, 0, false);
		strName = _is.readString(1, false);
		strSrc = _is.readString(2, false);
		strIconUrl = _is.readString(3, false);
		strResUrl = _is.readString(4, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(lID, "lID");
		_ds.display(strName, "strName");
		_ds.display(strSrc, "strSrc");
		_ds.display(strIconUrl, "strIconUrl");
		_ds.display(strResUrl, "strResUrl");
	}
	/**
	 * Prints the bare values without field names, in the same order as display; only the last
	 * field is given false instead of true.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(lID, true);
		_ds.displaySimple(strName, true);
		_ds.displaySimple(strSrc, true);
		_ds.displaySimple(strIconUrl, true);
		_ds.displaySimple(strResUrl, false);
	}
}
