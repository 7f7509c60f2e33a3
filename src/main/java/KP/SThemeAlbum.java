/*
 * Holds one album record and moves it to and from JCE's tagged binary form: writeTo puts each
 * field under a fixed tag, readFrom reads them back under the same tags, and display and
 * displaySimple print the fields as text. SThemeCategory decodes its album list into instances of
 * this class.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One album of a theme category. Tags 0 to 4 follow the field order; struct and list fields are
 * optional and left out when null.
 */
public final class SThemeAlbum extends JceStruct implements Cloneable
{
	public long uID = 0L;

	public String strName = "";

	public int eType = 0;

	public long uStoryCount = 0L;

	public SPFile sLogo = null;

	public SThemeAlbum()
	{
	}

	/**
	 * Stores the given references as they are, so later changes to the caller's sLogo object show
	 * here too.
	 */
	public SThemeAlbum(long uID, String strName, int eType, long uStoryCount, SPFile sLogo)
	{
		this.uID = uID;
		this.strName = strName;
		this.eType = eType;
		this.uStoryCount = uStoryCount;
		this.sLogo = sLogo;
	}

	public String className()
	{
		return "KP.SThemeAlbum";
	}

	public String fullClassName()
	{
		return "KP.SThemeAlbum";
	}

	public long getUID()
	{
		return uID;
	}

	public void setUID(long uID)
	{
		this.uID = uID;
	}

	public String getStrName()
	{
		return strName;
	}

	public void setStrName(String strName)
	{
		this.strName = strName;
	}

	public int getEType()
	{
		return eType;
	}

	public void setEType(int eType)
	{
		this.eType = eType;
	}

	public long getUStoryCount()
	{
		return uStoryCount;
	}

	public void setUStoryCount(long uStoryCount)
	{
		this.uStoryCount = uStoryCount;
	}

	public SPFile getSLogo()
	{
		return sLogo;
	}

	public void setSLogo(SPFile sLogo)
	{
		this.sLogo = sLogo;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SThemeAlbum t = (SThemeAlbum) o;
		// All five fields count, sLogo included, so two albums that differ only in their logo are
		// unequal.
		return (JceUtil.equals(uID, t.uID)
				&& JceUtil.equals(strName, t.strName)
				&& JceUtil.equals(eType, t.eType)
				&& JceUtil.equals(uStoryCount, t.uStoryCount)
				&& JceUtil.equals(sLogo, t.sLogo));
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
		// readFrom reads tags 0 to 3 as required, which is why they are written on every call;
		// making one conditional needs its flag relaxed there too.
		_os.write(uID, 0);
		_os.write(strName, 1);
		_os.write(eType, 2);
		_os.write(uStoryCount, 3);
		// A null logo writes nothing under tag 4, which readFrom accepts because it reads that tag
		// as optional.
		if (null != sLogo)
		{
			_os.write(sLogo, 4);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SPFile cache_sLogo;

	public void readFrom(JceInputStream _is)
	{
		// Tags mirror writeTo: 0 uID, 1 strName, 2 eType, 3 uStoryCount, 4 sLogo; renumbering one
		// side alone makes the two disagree.
		this.uID = _is.read(uID, 0, true);
		this.strName = _is.readString(1, true);
		this.eType = _is.read(eType, 2, true);
		this.uStoryCount = _is.read(uStoryCount, 3, true);
		if (null == cache_sLogo)
		{
			cache_sLogo = new SPFile();
		}
		this.sLogo = (SPFile) _is.read(cache_sLogo, 4, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uID, "uID");
		_ds.display(strName, "strName");
		_ds.display(eType, "eType");
		_ds.display(uStoryCount, "uStoryCount");
		_ds.display(sLogo, "sLogo");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Every field but the last passes true; a field appended at the end takes false and the
		// old last one switches to true.
		_ds.displaySimple(uID, true);
		_ds.displaySimple(strName, true);
		_ds.displaySimple(eType, true);
		_ds.displaySimple(uStoryCount, true);
		_ds.displaySimple(sLogo, false);
	}
}
