/*
 * Holds one subject record and converts it to and from the JCE tagged format under tags 0 to 3.
 * The picture at tag 3 is the only optional field, so a stream holding only tags 0 to 2 still
 * decodes. Reading the picture goes through a static SPFile prototype created on demand, and
 * display and displaySimple print the four fields in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One subject (a topic grouping albums). Tags 0 to 3 follow the field order; struct and list fields
 * are optional and left out when null.
 */
public final class SSubject extends JceStruct implements Cloneable
{
	public long uID = 0L;

	public String sTitle = "";

	public String sIntro = "";

	public SPFile sPic = null;

	public SSubject()
	{
	}

	/**
	 * Keeps the passed SPFile by reference, so later changes to it by the caller reach this
	 * subject.
	 */
	public SSubject(long uID, String sTitle, String sIntro, SPFile sPic)
	{
		this.uID = uID;
		this.sTitle = sTitle;
		this.sIntro = sIntro;
		this.sPic = sPic;
	}

	public String className()
	{
		return "KP.SSubject";
	}

	public String fullClassName()
	{
		return "KP.SSubject";
	}

	public long getUID()
	{
		return uID;
	}

	public void setUID(long uID)
	{
		this.uID = uID;
	}

	public String getSTitle()
	{
		return sTitle;
	}

	public void setSTitle(String sTitle)
	{
		this.sTitle = sTitle;
	}

	public String getSIntro()
	{
		return sIntro;
	}

	public void setSIntro(String sIntro)
	{
		this.sIntro = sIntro;
	}

	public SPFile getSPic()
	{
		return sPic;
	}

	public void setSPic(SPFile sPic)
	{
		this.sPic = sPic;
	}

	/**
	 * Compares id, title, intro and picture through JceUtil.equals; the chain stops at the first
	 * field that differs.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SSubject t = (SSubject) o;
		return (JceUtil.equals(uID, t.uID)
				&& JceUtil.equals(sTitle, t.sTitle)
				&& JceUtil.equals(sIntro, t.sIntro)
				&& JceUtil.equals(sPic, t.sPic));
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

	public void writeTo(JceOutputStream _os)
	{
		_os.write(uID, 0);
		_os.write(sTitle, 1);
		_os.write(sIntro, 2);
		// The picture is written last and only when set.
		if (null != sPic)
		{
			_os.write(sPic, 3);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SPFile cache_sPic;

	public void readFrom(JceInputStream _is)
	{
		// Tags 0 to 2 are required, so a stream without the title or intro fails to decode rather
		// than keeping the empty defaults.
		this.uID = _is.read(uID, 0, true);
		this.sTitle = _is.readString(1, true);
		this.sIntro = _is.readString(2, true);
		if (null == cache_sPic)
		{
			cache_sPic = new SPFile();
		}
		// The false flag makes tag 3 optional, matching the null check in writeTo.
		this.sPic = (SPFile) _is.read(cache_sPic, 3, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uID, "uID");
		_ds.display(sTitle, "sTitle");
		_ds.display(sIntro, "sIntro");
		_ds.display(sPic, "sPic");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uID, true);
		_ds.displaySimple(sTitle, true);
		_ds.displaySimple(sIntro, true);
		// sPic is the last value, so it alone is printed without a trailing separator.
		_ds.displaySimple(sPic, false);
	}
}
