/*
 * Holds one page module's header fields and its optional story and album lists, and converts them
 * to and from the Jce tagged binary form. writeTo emits each field under its tag in ascending
 * order, and readFrom pulls them back in the same order. readFrom uses static prototype lists so
 * the stream knows which element type to build for each list. equals compares every field through
 * JceUtil, display and displaySimple print the fields in tag order, and clone gives a shallow
 * copy.
 */
package KP;

import java.util.ArrayList;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One module of the shop page: its header and items at the home page module's tags (0 to 7 the
 * header, 9 stories, 10 albums); list fields are optional and left out when null.
 */
public final class SIndexPageModuleGoods extends JceStruct implements Cloneable
{
	/**
	 * Written at tag 0 and marked required in readFrom, like every field through uLineOpen, so an
	 * input missing any of tags 0 to 7 fails to decode instead of keeping the default.
	 */
	public long uId = 0L;

	public int eType = 0;

	public String strTitle = "";

	public String strMoreTitle = "";

	public String strMoreLink = "";

	public String strIcon = "";

	public long uTitleOpen = 0L;

	public long uLineOpen = 0L;

	/**
	 * Null means the module has no stories: writeTo then leaves tag 9 out, and reading an input
	 * without tag 9 sets this back to null.
	 */
	public ArrayList<SIndexPageItemStory> vItemStorys = null;

	/**
	 * Handled like vItemStorys but at tag 10, so either list can be absent on its own.
	 */
	public ArrayList<SIndexPageItemAlbum> vItemAlbums = null;

	public SIndexPageModuleGoods()
	{
	}

	/**
	 * Stores the given references as they are, so the two lists stay shared with the caller.
	 */
	public SIndexPageModuleGoods(long uId, int eType, String strTitle, String strMoreTitle, String strMoreLink, String strIcon, long uTitleOpen, long uLineOpen, ArrayList<SIndexPageItemStory> vItemStorys, ArrayList<SIndexPageItemAlbum> vItemAlbums)
	{
		this.uId = uId;
		this.eType = eType;
		this.strTitle = strTitle;
		this.strMoreTitle = strMoreTitle;
		this.strMoreLink = strMoreLink;
		this.strIcon = strIcon;
		this.uTitleOpen = uTitleOpen;
		this.uLineOpen = uLineOpen;
		this.vItemStorys = vItemStorys;
		this.vItemAlbums = vItemAlbums;
	}

	public String className()
	{
		return "KP.SIndexPageModuleGoods";
	}

	public String fullClassName()
	{
		return "KP.SIndexPageModuleGoods";
	}

	public long getUId()
	{
		return uId;
	}

	public void setUId(long uId)
	{
		this.uId = uId;
	}

	public int getEType()
	{
		return eType;
	}

	public void setEType(int eType)
	{
		this.eType = eType;
	}

	public String getStrTitle()
	{
		return strTitle;
	}

	public void setStrTitle(String strTitle)
	{
		this.strTitle = strTitle;
	}

	public String getStrMoreTitle()
	{
		return strMoreTitle;
	}

	public void setStrMoreTitle(String strMoreTitle)
	{
		this.strMoreTitle = strMoreTitle;
	}

	public String getStrMoreLink()
	{
		return strMoreLink;
	}

	public void setStrMoreLink(String strMoreLink)
	{
		this.strMoreLink = strMoreLink;
	}

	public String getStrIcon()
	{
		return strIcon;
	}

	public void setStrIcon(String strIcon)
	{
		this.strIcon = strIcon;
	}

	public long getUTitleOpen()
	{
		return uTitleOpen;
	}

	public void setUTitleOpen(long uTitleOpen)
	{
		this.uTitleOpen = uTitleOpen;
	}

	public long getULineOpen()
	{
		return uLineOpen;
	}

	public void setULineOpen(long uLineOpen)
	{
		this.uLineOpen = uLineOpen;
	}

	public ArrayList<SIndexPageItemStory> getVItemStorys()
	{
		return vItemStorys;
	}

	public void setVItemStorys(ArrayList<SIndexPageItemStory> vItemStorys)
	{
		this.vItemStorys = vItemStorys;
	}

	public ArrayList<SIndexPageItemAlbum> getVItemAlbums()
	{
		return vItemAlbums;
	}

	public void setVItemAlbums(ArrayList<SIndexPageItemAlbum> vItemAlbums)
	{
		this.vItemAlbums = vItemAlbums;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SIndexPageModuleGoods t = (SIndexPageModuleGoods) o;
		return (JceUtil.equals(uId, t.uId)
				&& JceUtil.equals(eType, t.eType)
				&& JceUtil.equals(strTitle, t.strTitle)
				&& JceUtil.equals(strMoreTitle, t.strMoreTitle)
				&& JceUtil.equals(strMoreLink, t.strMoreLink)
				&& JceUtil.equals(strIcon, t.strIcon)
				&& JceUtil.equals(uTitleOpen, t.uTitleOpen)
				&& JceUtil.equals(uLineOpen, t.uLineOpen)
				&& JceUtil.equals(vItemStorys, t.vItemStorys)
				&& JceUtil.equals(vItemAlbums, t.vItemAlbums));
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
	 * Object.clone copies field values only, so the clone and the original share the same two list
	 * objects, and a change to one list shows in both.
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
	 * Tag 8 is never written; the numbering goes from 7 straight to 9, and readFrom skips the same
	 * tag.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(uId, 0);
		_os.write(eType, 1);
		_os.write(strTitle, 2);
		_os.write(strMoreTitle, 3);
		_os.write(strMoreLink, 4);
		_os.write(strIcon, 5);
		_os.write(uTitleOpen, 6);
		_os.write(uLineOpen, 7);
		// The list tags are written only when set, so the output for a module with null lists ends
		// at tag 7.
		if (null != vItemStorys)
		{
			_os.write(vItemStorys, 9);
		}
		if (null != vItemAlbums)
		{
			_os.write(vItemAlbums, 10);
		}
	}

	/**
	 * Prototype lists holding one blank element each, built on the first readFrom and shared by
	 * every instance; the stream uses that element to know it must build SIndexPageItemStory or
	 * SIndexPageItemAlbum values.
	 */
	static ArrayList<SIndexPageItemStory> cache_vItemStorys;
	static ArrayList<SIndexPageItemAlbum> cache_vItemAlbums;

	public void readFrom(JceInputStream _is)
	{
		// Each primitive read passes the current field value, but because required is true a
		// missing tag is a decode error rather than a fallback to that value.
		this.uId = _is.read(uId, 0, true);
		this.eType = _is.read(eType, 1, true);
		this.strTitle = _is.readString(2, true);
		this.strMoreTitle = _is.readString(3, true);
		this.strMoreLink = _is.readString(4, true);
		this.strIcon = _is.readString(5, true);
		this.uTitleOpen = _is.read(uTitleOpen, 6, true);
		this.uLineOpen = _is.read(uLineOpen, 7, true);
		// Built lazily so that a class that is never decoded creates no prototypes.
		if (null == cache_vItemStorys)
		{
			cache_vItemStorys = new ArrayList<SIndexPageItemStory>();
			cache_vItemStorys.add(new SIndexPageItemStory());
		}
		// The optional flag means a stream without tag 9 does not fail here and decoding goes on
		// to tag 10.
		this.vItemStorys = (ArrayList<SIndexPageItemStory>) _is.read(cache_vItemStorys, 9, false);
		if (null == cache_vItemAlbums)
		{
			cache_vItemAlbums = new ArrayList<SIndexPageItemAlbum>();
			cache_vItemAlbums.add(new SIndexPageItemAlbum());
		}
		this.vItemAlbums = (ArrayList<SIndexPageItemAlbum>) _is.read(cache_vItemAlbums, 10, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uId, "uId");
		_ds.display(eType, "eType");
		_ds.display(strTitle, "strTitle");
		_ds.display(strMoreTitle, "strMoreTitle");
		_ds.display(strMoreLink, "strMoreLink");
		_ds.display(strIcon, "strIcon");
		_ds.display(uTitleOpen, "uTitleOpen");
		_ds.display(uLineOpen, "uLineOpen");
		_ds.display(vItemStorys, "vItemStorys");
		_ds.display(vItemAlbums, "vItemAlbums");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uId, true);
		_ds.displaySimple(eType, true);
		_ds.displaySimple(strTitle, true);
		_ds.displaySimple(strMoreTitle, true);
		_ds.displaySimple(strMoreLink, true);
		_ds.displaySimple(strIcon, true);
		_ds.displaySimple(uTitleOpen, true);
		_ds.displaySimple(uLineOpen, true);
		_ds.displaySimple(vItemStorys, true);
		// Only the last field passes false, which ends the row without a trailing separator after
		// vItemAlbums.
		_ds.displaySimple(vItemAlbums, false);
	}
}
