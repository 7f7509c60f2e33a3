/*
 * Holds one theme category with its albums and moves it to and from JCE's tagged binary form, with
 * writeTo and readFrom both using tags 0 to 5 in field order. The album list is decoded element by
 * element as SThemeAlbum through a one-element prototype list. Both prototypes are static and are
 * built on the first readFrom, so every instance shares them.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * One theme category with its albums. Tags 0 to 5 follow the field order; struct and list fields
 * are optional and left out when null.
 */
public final class SThemeCategory extends JceStruct implements Cloneable
{
	public long uID = 0L;

	public String strName = "";

	public int eType = 0;

	public SPFile sLogo = null;

	public String sColor = "";

	public ArrayList<SThemeAlbum> vAlbums = null;

	public SThemeCategory()
	{
	}

	/**
	 * The album list is kept by reference, not copied, so later changes to the caller's list show
	 * up in this category.
	 */
	public SThemeCategory(long uID, String strName, int eType, SPFile sLogo, String sColor, ArrayList<SThemeAlbum> vAlbums)
	{
		this.uID = uID;
		this.strName = strName;
		this.eType = eType;
		this.sLogo = sLogo;
		this.sColor = sColor;
		this.vAlbums = vAlbums;
	}

	public String className()
	{
		return "KP.SThemeCategory";
	}

	public String fullClassName()
	{
		return "KP.SThemeCategory";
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

	public SPFile getSLogo()
	{
		return sLogo;
	}

	public void setSLogo(SPFile sLogo)
	{
		this.sLogo = sLogo;
	}

	public String getSColor()
	{
		return sColor;
	}

	public void setSColor(String sColor)
	{
		this.sColor = sColor;
	}

	public ArrayList<SThemeAlbum> getVAlbums()
	{
		return vAlbums;
	}

	public void setVAlbums(ArrayList<SThemeAlbum> vAlbums)
	{
		this.vAlbums = vAlbums;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SThemeCategory t = (SThemeCategory) o;
		return (JceUtil.equals(uID, t.uID)
				&& JceUtil.equals(strName, t.strName)
				&& JceUtil.equals(eType, t.eType)
				&& JceUtil.equals(sLogo, t.sLogo)
				&& JceUtil.equals(sColor, t.sColor)
				&& JceUtil.equals(vAlbums, t.vAlbums));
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
		_os.write(strName, 1);
		_os.write(eType, 2);
		// sLogo and vAlbums are the only fields skipped when null; sColor, between them, is always
		// written because readFrom requires tag 4.
		if (null != sLogo)
		{
			_os.write(sLogo, 3);
		}
		_os.write(sColor, 4);
		if (null != vAlbums)
		{
			_os.write(vAlbums, 5);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SPFile cache_sLogo;
	static ArrayList<SThemeAlbum> cache_vAlbums;

	public void readFrom(JceInputStream _is)
	{
		this.uID = _is.read(uID, 0, true);
		this.strName = _is.readString(1, true);
		this.eType = _is.read(eType, 2, true);
		if (null == cache_sLogo)
		{
			cache_sLogo = new SPFile();
		}
		// Tag 3 is optional, so reading goes on to the required tag 4 whether or not a logo was
		// sent.
		this.sLogo = (SPFile) _is.read(cache_sLogo, 3, false);
		this.sColor = _is.readString(4, true);
		if (null == cache_vAlbums)
		{
			cache_vAlbums = new ArrayList<SThemeAlbum>();
			// The single element tells the reader to build each list entry as an SThemeAlbum; an
			// empty prototype list would name no element type.
			cache_vAlbums.add(new SThemeAlbum());
		}
		// The cast is needed because the reader returns a plain Object here; tag 5 is optional,
		// matching writeTo, which skips a null list.
		this.vAlbums = (ArrayList<SThemeAlbum>) _is.read(cache_vAlbums, 5, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uID, "uID");
		_ds.display(strName, "strName");
		_ds.display(eType, "eType");
		_ds.display(sLogo, "sLogo");
		_ds.display(sColor, "sColor");
		// Field names and their order match the declarations, so the printed text lines up with
		// the wire tags 0 to 5.
		_ds.display(vAlbums, "vAlbums");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uID, true);
		_ds.displaySimple(strName, true);
		_ds.displaySimple(eType, true);
		_ds.displaySimple(sLogo, true);
		_ds.displaySimple(sColor, true);
		// Only the last field passes false; a field appended after vAlbums takes false and vAlbums
		// switches to true.
		_ds.displaySimple(vAlbums, false);
	}
}
