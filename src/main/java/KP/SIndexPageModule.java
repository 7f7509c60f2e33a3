/*
 * Carries one page module: eight header values and sixteen optional item lists, each list typed to
 * one kind of item. writeTo always writes the header under tags 0 to 7, then writes each non-null
 * list under its own tag from 8 to 23 and skips the null ones. readFrom reads the header as
 * required and every list as optional. It builds a one-element prototype list per list type on
 * first use and keeps it in a static field shared by all instances. equals, display and
 * displaySimple walk the same twenty-four fields in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * One module of the home page: its header and the items of its type. Tags 0 to 23 follow the field
 * order; struct and list fields are optional and left out when null.
 */
public final class SIndexPageModule extends JceStruct implements Cloneable
{
	/**
	 * Header fields at tags 0 to 7 are written on every call with no null check, so the strings
	 * start empty rather than null.
	 */
	public long uId = 0L;

	/**
	 * eType is stored, written and compared, but nothing in this class uses it to choose which
	 * list is filled; any number of lists may be non-null at once.
	 */
	public int eType = 0;

	public String strTitle = "";

	public String strMoreTitle = "";

	public String strMoreLink = "";

	public String strIcon = "";

	/**
	 * uTitleOpen and uLineOpen are plain longs at tags 6 and 7; nothing in this class reads their
	 * values.
	 */
	public long uTitleOpen = 0L;

	public long uLineOpen = 0L;

	/**
	 * Each list below starts null, meaning absent: writeTo omits it. An empty list differs from
	 * null, since it is still written under its tag with no elements.
	 */
	public ArrayList<SCommProperty> vPropertys = null;

	/**
	 * Tag 9; SIndexPageModuleDiscover uses the same tag for its story list.
	 */
	public ArrayList<SIndexPageItemStory> vItemStorys = null;

	/**
	 * Tag 10, shared with SIndexPageModuleDiscover in the same way as tag 9.
	 */
	public ArrayList<SIndexPageItemAlbum> vItemAlbums = null;

	/**
	 * Tag 11; tags 11 to 13 have no counterpart in SIndexPageModuleDiscover.
	 */
	public ArrayList<SIndexPageItemHAlbum> vItemHAlbums = null;

	public ArrayList<SIndexPageItemRadioAlbum> vItemRadioAlbums = null;

	public ArrayList<SIndexPageItemCollection> vItemCollections = null;

	/**
	 * Tag 14, the last tag that SIndexPageModuleDiscover also uses, there for its click list.
	 */
	public ArrayList<SIndexPageItemClick> vItemClicks = null;

	/**
	 * Tags 15 to 23 follow for the remaining item kinds, one tag per list in declaration order.
	 */
	public ArrayList<SIndexPageItemRadioHost> vItemRadioHosts = null;

	public ArrayList<SIndexPageItemRadioStory> vItemRadioStorys = null;

	public ArrayList<SIndexPageItemApp> vItemApps = null;

	public ArrayList<SIndexPageItemBabyActivity> vItemBabyActivitys = null;

	/**
	 * vItemBabyShowStory at tag 19 and vItemActivityLink at tag 22 keep these exact names in their
	 * accessors, display labels and cache fields.
	 */
	public ArrayList<SIndexPageItemBabyShowStory> vItemBabyShowStory = null;

	/**
	 * Tag 20; holds SIndexPageItemBigShotRadioHost elements under the field name
	 * vItemBigHotRadioHosts.
	 */
	public ArrayList<SIndexPageItemBigShotRadioHost> vItemBigHotRadioHosts = null;

	public ArrayList<SIndexPageItemMallSale> vItemMallSales = null;

	public ArrayList<SIndexPageItemActivityLink> vItemActivityLink = null;

	/**
	 * Tag 23, the highest tag; displaySimple ends its row with this field.
	 */
	public ArrayList<SIndexPageItemSubject> vItemSubjects = null;

	public SIndexPageModule()
	{
	}

	/**
	 * Takes all twenty-four values in tag order. Lists are stored by reference, not copied, so a
	 * caller that edits a list after construction also changes this module.
	 */
	public SIndexPageModule(long uId, int eType, String strTitle, String strMoreTitle, String strMoreLink, String strIcon, long uTitleOpen, long uLineOpen, ArrayList<SCommProperty> vPropertys, ArrayList<SIndexPageItemStory> vItemStorys, ArrayList<SIndexPageItemAlbum> vItemAlbums, ArrayList<SIndexPageItemHAlbum> vItemHAlbums, ArrayList<SIndexPageItemRadioAlbum> vItemRadioAlbums, ArrayList<SIndexPageItemCollection> vItemCollections, ArrayList<SIndexPageItemClick> vItemClicks, ArrayList<SIndexPageItemRadioHost> vItemRadioHosts, ArrayList<SIndexPageItemRadioStory> vItemRadioStorys, ArrayList<SIndexPageItemApp> vItemApps, ArrayList<SIndexPageItemBabyActivity> vItemBabyActivitys, ArrayList<SIndexPageItemBabyShowStory> vItemBabyShowStory, ArrayList<SIndexPageItemBigShotRadioHost> vItemBigHotRadioHosts, ArrayList<SIndexPageItemMallSale> vItemMallSales, ArrayList<SIndexPageItemActivityLink> vItemActivityLink, ArrayList<SIndexPageItemSubject> vItemSubjects)
	{
		this.uId = uId;
		this.eType = eType;
		this.strTitle = strTitle;
		this.strMoreTitle = strMoreTitle;
		this.strMoreLink = strMoreLink;
		this.strIcon = strIcon;
		this.uTitleOpen = uTitleOpen;
		this.uLineOpen = uLineOpen;
		this.vPropertys = vPropertys;
		this.vItemStorys = vItemStorys;
		this.vItemAlbums = vItemAlbums;
		this.vItemHAlbums = vItemHAlbums;
		this.vItemRadioAlbums = vItemRadioAlbums;
		this.vItemCollections = vItemCollections;
		this.vItemClicks = vItemClicks;
		this.vItemRadioHosts = vItemRadioHosts;
		this.vItemRadioStorys = vItemRadioStorys;
		this.vItemApps = vItemApps;
		this.vItemBabyActivitys = vItemBabyActivitys;
		this.vItemBabyShowStory = vItemBabyShowStory;
		this.vItemBigHotRadioHosts = vItemBigHotRadioHosts;
		this.vItemMallSales = vItemMallSales;
		this.vItemActivityLink = vItemActivityLink;
		this.vItemSubjects = vItemSubjects;
	}

	/**
	 * Both name methods return the same package-qualified string.
	 */
	public String className()
	{
		return "KP.SIndexPageModule";
	}

	public String fullClassName()
	{
		return "KP.SIndexPageModule";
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

	/**
	 * Returns the live list or null; callers must allow for null, which is both the default and
	 * the state after any setter call with null.
	 */
	public ArrayList<SCommProperty> getVPropertys()
	{
		return vPropertys;
	}

	/**
	 * Passing null here drops tag 8 from the next writeTo.
	 */
	public void setVPropertys(ArrayList<SCommProperty> vPropertys)
	{
		this.vPropertys = vPropertys;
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

	public ArrayList<SIndexPageItemHAlbum> getVItemHAlbums()
	{
		return vItemHAlbums;
	}

	public void setVItemHAlbums(ArrayList<SIndexPageItemHAlbum> vItemHAlbums)
	{
		this.vItemHAlbums = vItemHAlbums;
	}

	public ArrayList<SIndexPageItemRadioAlbum> getVItemRadioAlbums()
	{
		return vItemRadioAlbums;
	}

	public void setVItemRadioAlbums(ArrayList<SIndexPageItemRadioAlbum> vItemRadioAlbums)
	{
		this.vItemRadioAlbums = vItemRadioAlbums;
	}

	public ArrayList<SIndexPageItemCollection> getVItemCollections()
	{
		return vItemCollections;
	}

	public void setVItemCollections(ArrayList<SIndexPageItemCollection> vItemCollections)
	{
		this.vItemCollections = vItemCollections;
	}

	public ArrayList<SIndexPageItemClick> getVItemClicks()
	{
		return vItemClicks;
	}

	public void setVItemClicks(ArrayList<SIndexPageItemClick> vItemClicks)
	{
		this.vItemClicks = vItemClicks;
	}

	public ArrayList<SIndexPageItemRadioHost> getVItemRadioHosts()
	{
		return vItemRadioHosts;
	}

	public void setVItemRadioHosts(ArrayList<SIndexPageItemRadioHost> vItemRadioHosts)
	{
		this.vItemRadioHosts = vItemRadioHosts;
	}

	public ArrayList<SIndexPageItemRadioStory> getVItemRadioStorys()
	{
		return vItemRadioStorys;
	}

	public void setVItemRadioStorys(ArrayList<SIndexPageItemRadioStory> vItemRadioStorys)
	{
		this.vItemRadioStorys = vItemRadioStorys;
	}

	public ArrayList<SIndexPageItemApp> getVItemApps()
	{
		return vItemApps;
	}

	public void setVItemApps(ArrayList<SIndexPageItemApp> vItemApps)
	{
		this.vItemApps = vItemApps;
	}

	public ArrayList<SIndexPageItemBabyActivity> getVItemBabyActivitys()
	{
		return vItemBabyActivitys;
	}

	public void setVItemBabyActivitys(ArrayList<SIndexPageItemBabyActivity> vItemBabyActivitys)
	{
		this.vItemBabyActivitys = vItemBabyActivitys;
	}

	public ArrayList<SIndexPageItemBabyShowStory> getVItemBabyShowStory()
	{
		return vItemBabyShowStory;
	}

	public void setVItemBabyShowStory(ArrayList<SIndexPageItemBabyShowStory> vItemBabyShowStory)
	{
		this.vItemBabyShowStory = vItemBabyShowStory;
	}

	public ArrayList<SIndexPageItemBigShotRadioHost> getVItemBigHotRadioHosts()
	{
		return vItemBigHotRadioHosts;
	}

	/**
	 * Passing an empty list instead of null still writes tag 20, with no elements.
	 */
	public void setVItemBigHotRadioHosts(ArrayList<SIndexPageItemBigShotRadioHost> vItemBigHotRadioHosts)
	{
		this.vItemBigHotRadioHosts = vItemBigHotRadioHosts;
	}

	public ArrayList<SIndexPageItemMallSale> getVItemMallSales()
	{
		return vItemMallSales;
	}

	public void setVItemMallSales(ArrayList<SIndexPageItemMallSale> vItemMallSales)
	{
		this.vItemMallSales = vItemMallSales;
	}

	public ArrayList<SIndexPageItemActivityLink> getVItemActivityLink()
	{
		return vItemActivityLink;
	}

	public void setVItemActivityLink(ArrayList<SIndexPageItemActivityLink> vItemActivityLink)
	{
		this.vItemActivityLink = vItemActivityLink;
	}

	public ArrayList<SIndexPageItemSubject> getVItemSubjects()
	{
		return vItemSubjects;
	}

	/**
	 * Setting vItemSubjects affects only tag 23; eType and the other lists are not updated to
	 * match.
	 */
	public void setVItemSubjects(ArrayList<SIndexPageItemSubject> vItemSubjects)
	{
		this.vItemSubjects = vItemSubjects;
	}

	/**
	 * Compares all twenty-four fields in tag order through JceUtil.equals and stops at the first
	 * difference; a null argument returns false before the cast.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SIndexPageModule t = (SIndexPageModule) o;
		return (JceUtil.equals(uId, t.uId)
				&& JceUtil.equals(eType, t.eType)
				&& JceUtil.equals(strTitle, t.strTitle)
				&& JceUtil.equals(strMoreTitle, t.strMoreTitle)
				&& JceUtil.equals(strMoreLink, t.strMoreLink)
				&& JceUtil.equals(strIcon, t.strIcon)
				&& JceUtil.equals(uTitleOpen, t.uTitleOpen)
				&& JceUtil.equals(uLineOpen, t.uLineOpen)
				&& JceUtil.equals(vPropertys, t.vPropertys)
				&& JceUtil.equals(vItemStorys, t.vItemStorys)
				&& JceUtil.equals(vItemAlbums, t.vItemAlbums)
				&& JceUtil.equals(vItemHAlbums, t.vItemHAlbums)
				&& JceUtil.equals(vItemRadioAlbums, t.vItemRadioAlbums)
				&& JceUtil.equals(vItemCollections, t.vItemCollections)
				&& JceUtil.equals(vItemClicks, t.vItemClicks)
				&& JceUtil.equals(vItemRadioHosts, t.vItemRadioHosts)
				&& JceUtil.equals(vItemRadioStorys, t.vItemRadioStorys)
				&& JceUtil.equals(vItemApps, t.vItemApps)
				&& JceUtil.equals(vItemBabyActivitys, t.vItemBabyActivitys)
				&& JceUtil.equals(vItemBabyShowStory, t.vItemBabyShowStory)
				&& JceUtil.equals(vItemBigHotRadioHosts, t.vItemBigHotRadioHosts)
				&& JceUtil.equals(vItemMallSales, t.vItemMallSales)
				&& JceUtil.equals(vItemActivityLink, t.vItemActivityLink)
				&& JceUtil.equals(vItemSubjects, t.vItemSubjects));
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

	/**
	 * Header values are written unconditionally, then each list only when non-null. Tags must stay
	 * unique and equal to those in readFrom, since a reader finds each field by its tag number.
	 */
	public void writeTo(JceOutputStream _os)
	{
		// uId and eType lead the stream at tags 0 and 1 in every module, whether or not any list
		// follows.
		_os.write(uId, 0);
		_os.write(eType, 1);
		_os.write(strTitle, 2);
		_os.write(strMoreTitle, 3);
		_os.write(strMoreLink, 4);
		_os.write(strIcon, 5);
		_os.write(uTitleOpen, 6);
		_os.write(uLineOpen, 7);
		// Example: a module with only vItemAlbums set writes tags 0 to 7 and then 10; tags 8, 9
		// and 11 to 23 are simply absent from the output.
		if (null != vPropertys)
		{
			_os.write(vPropertys, 8);
		}
		if (null != vItemStorys)
		{
			_os.write(vItemStorys, 9);
		}
		if (null != vItemAlbums)
		{
			_os.write(vItemAlbums, 10);
		}
		if (null != vItemHAlbums)
		{
			_os.write(vItemHAlbums, 11);
		}
		if (null != vItemRadioAlbums)
		{
			_os.write(vItemRadioAlbums, 12);
		}
		// Example: with vItemCollections null and vItemClicks set, tag 13 is skipped and tag 14
		// comes next; gaps between tags are allowed.
		if (null != vItemCollections)
		{
			_os.write(vItemCollections, 13);
		}
		if (null != vItemClicks)
		{
			_os.write(vItemClicks, 14);
		}
		if (null != vItemRadioHosts)
		{
			_os.write(vItemRadioHosts, 15);
		}
		if (null != vItemRadioStorys)
		{
			_os.write(vItemRadioStorys, 16);
		}
		if (null != vItemApps)
		{
			_os.write(vItemApps, 17);
		}
		if (null != vItemBabyActivitys)
		{
			_os.write(vItemBabyActivitys, 18);
		}
		if (null != vItemBabyShowStory)
		{
			_os.write(vItemBabyShowStory, 19);
		}
		if (null != vItemBigHotRadioHosts)
		{
			_os.write(vItemBigHotRadioHosts, 20);
		}
		if (null != vItemMallSales)
		{
			_os.write(vItemMallSales, 21);
		}
		if (null != vItemActivityLink)
		{
			_os.write(vItemActivityLink, 22);
		}
		if (null != vItemSubjects)
		{
			_os.write(vItemSubjects, 23);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<SCommProperty> cache_vPropertys;
	/**
	 * In this class these fields are assigned only in readFrom. After the first call each holds
	 * one default-constructed element of its list type.
	 */
	static ArrayList<SIndexPageItemStory> cache_vItemStorys;
	static ArrayList<SIndexPageItemAlbum> cache_vItemAlbums;
	static ArrayList<SIndexPageItemHAlbum> cache_vItemHAlbums;
	static ArrayList<SIndexPageItemRadioAlbum> cache_vItemRadioAlbums;
	static ArrayList<SIndexPageItemCollection> cache_vItemCollections;
	static ArrayList<SIndexPageItemClick> cache_vItemClicks;
	static ArrayList<SIndexPageItemRadioHost> cache_vItemRadioHosts;
	static ArrayList<SIndexPageItemRadioStory> cache_vItemRadioStorys;
	static ArrayList<SIndexPageItemApp> cache_vItemApps;
	static ArrayList<SIndexPageItemBabyActivity> cache_vItemBabyActivitys;
	static ArrayList<SIndexPageItemBabyShowStory> cache_vItemBabyShowStory;
	static ArrayList<SIndexPageItemBigShotRadioHost> cache_vItemBigHotRadioHosts;
	static ArrayList<SIndexPageItemMallSale> cache_vItemMallSales;
	static ArrayList<SIndexPageItemActivityLink> cache_vItemActivityLink;
	static ArrayList<SIndexPageItemSubject> cache_vItemSubjects;

	/**
	 * Reads tags in ascending order, matching writeTo. Tags 0 to 7 are required, so a stream
	 * missing any header value is rejected; tags 8 to 23 are optional and their absence is not an
	 * error.
	 */
	public void readFrom(JceInputStream _is)
	{
		// Primitive reads pass the current field value to select the type; strings use readString
		// instead.
		this.uId = _is.read(uId, 0, true);
		this.eType = _is.read(eType, 1, true);
		this.strTitle = _is.readString(2, true);
		this.strMoreTitle = _is.readString(3, true);
		this.strMoreLink = _is.readString(4, true);
		this.strIcon = _is.readString(5, true);
		this.uTitleOpen = _is.read(uTitleOpen, 6, true);
		this.uLineOpen = _is.read(uLineOpen, 7, true);
		// Each block tests its own cache, so the first readFrom builds all sixteen prototypes in
		// turn, while later calls only test for null.
		if (null == cache_vPropertys)
		{
			cache_vPropertys = new ArrayList<SCommProperty>();
			cache_vPropertys.add(new SCommProperty());
		}
		// The cast is unchecked; the element type comes from the prototype's single SCommProperty,
		// so a tag 8 list is decoded as SCommProperty items.
		this.vPropertys = (ArrayList<SCommProperty>) _is.read(cache_vPropertys, 8, false);
		if (null == cache_vItemStorys)
		{
			cache_vItemStorys = new ArrayList<SIndexPageItemStory>();
			cache_vItemStorys.add(new SIndexPageItemStory());
		}
		this.vItemStorys = (ArrayList<SIndexPageItemStory>) _is.read(cache_vItemStorys, 9, false);
		if (null == cache_vItemAlbums)
		{
			cache_vItemAlbums = new ArrayList<SIndexPageItemAlbum>();
			cache_vItemAlbums.add(new SIndexPageItemAlbum());
		}
		// Example: with tags 0 to 7 and 10 in the stream, vItemAlbums gets the decoded list, and
		// the other fifteen list reads find no matching tag, which is allowed because they pass
		// false.
		this.vItemAlbums = (ArrayList<SIndexPageItemAlbum>) _is.read(cache_vItemAlbums, 10, false);
		if (null == cache_vItemHAlbums)
		{
			cache_vItemHAlbums = new ArrayList<SIndexPageItemHAlbum>();
			cache_vItemHAlbums.add(new SIndexPageItemHAlbum());
		}
		this.vItemHAlbums = (ArrayList<SIndexPageItemHAlbum>) _is.read(cache_vItemHAlbums, 11, false);
		if (null == cache_vItemRadioAlbums)
		{
			cache_vItemRadioAlbums = new ArrayList<SIndexPageItemRadioAlbum>();
			cache_vItemRadioAlbums.add(new SIndexPageItemRadioAlbum());
		}
		this.vItemRadioAlbums = (ArrayList<SIndexPageItemRadioAlbum>) _is.read(cache_vItemRadioAlbums, 12, false);
		if (null == cache_vItemCollections)
		{
			cache_vItemCollections = new ArrayList<SIndexPageItemCollection>();
			cache_vItemCollections.add(new SIndexPageItemCollection());
		}
		this.vItemCollections = (ArrayList<SIndexPageItemCollection>) _is.read(cache_vItemCollections, 13, false);
		if (null == cache_vItemClicks)
		{
			cache_vItemClicks = new ArrayList<SIndexPageItemClick>();
			cache_vItemClicks.add(new SIndexPageItemClick());
		}
		this.vItemClicks = (ArrayList<SIndexPageItemClick>) _is.read(cache_vItemClicks, 14, false);
		if (null == cache_vItemRadioHosts)
		{
			cache_vItemRadioHosts = new ArrayList<SIndexPageItemRadioHost>();
			cache_vItemRadioHosts.add(new SIndexPageItemRadioHost());
		}
		this.vItemRadioHosts = (ArrayList<SIndexPageItemRadioHost>) _is.read(cache_vItemRadioHosts, 15, false);
		if (null == cache_vItemRadioStorys)
		{
			cache_vItemRadioStorys = new ArrayList<SIndexPageItemRadioStory>();
			cache_vItemRadioStorys.add(new SIndexPageItemRadioStory());
		}
		this.vItemRadioStorys = (ArrayList<SIndexPageItemRadioStory>) _is.read(cache_vItemRadioStorys, 16, false);
		if (null == cache_vItemApps)
		{
			cache_vItemApps = new ArrayList<SIndexPageItemApp>();
			cache_vItemApps.add(new SIndexPageItemApp());
		}
		this.vItemApps = (ArrayList<SIndexPageItemApp>) _is.read(cache_vItemApps, 17, false);
		if (null == cache_vItemBabyActivitys)
		{
			cache_vItemBabyActivitys = new ArrayList<SIndexPageItemBabyActivity>();
			cache_vItemBabyActivitys.add(new SIndexPageItemBabyActivity());
		}
		this.vItemBabyActivitys = (ArrayList<SIndexPageItemBabyActivity>) _is.read(cache_vItemBabyActivitys, 18, false);
		if (null == cache_vItemBabyShowStory)
		{
			cache_vItemBabyShowStory = new ArrayList<SIndexPageItemBabyShowStory>();
			cache_vItemBabyShowStory.add(new SIndexPageItemBabyShowStory());
		}
		this.vItemBabyShowStory = (ArrayList<SIndexPageItemBabyShowStory>) _is.read(cache_vItemBabyShowStory, 19, false);
		if (null == cache_vItemBigHotRadioHosts)
		{
			cache_vItemBigHotRadioHosts = new ArrayList<SIndexPageItemBigShotRadioHost>();
			cache_vItemBigHotRadioHosts.add(new SIndexPageItemBigShotRadioHost());
		}
		// The prototype element here is SIndexPageItemBigShotRadioHost, which must equal the
		// element type of vItemBigHotRadioHosts for the cast to hold.
		this.vItemBigHotRadioHosts = (ArrayList<SIndexPageItemBigShotRadioHost>) _is.read(cache_vItemBigHotRadioHosts, 20, false);
		if (null == cache_vItemMallSales)
		{
			cache_vItemMallSales = new ArrayList<SIndexPageItemMallSale>();
			cache_vItemMallSales.add(new SIndexPageItemMallSale());
		}
		this.vItemMallSales = (ArrayList<SIndexPageItemMallSale>) _is.read(cache_vItemMallSales, 21, false);
		if (null == cache_vItemActivityLink)
		{
			cache_vItemActivityLink = new ArrayList<SIndexPageItemActivityLink>();
			cache_vItemActivityLink.add(new SIndexPageItemActivityLink());
		}
		this.vItemActivityLink = (ArrayList<SIndexPageItemActivityLink>) _is.read(cache_vItemActivityLink, 22, false);
		if (null == cache_vItemSubjects)
		{
			cache_vItemSubjects = new ArrayList<SIndexPageItemSubject>();
			cache_vItemSubjects.add(new SIndexPageItemSubject());
		}
		// Tag 23 is read last. A new list added to this class needs an unused tag and matching
		// lines in writeTo, readFrom, equals, display and displaySimple.
		this.vItemSubjects = (ArrayList<SIndexPageItemSubject>) _is.read(cache_vItemSubjects, 23, false);
	}

	/**
	 * Calls display for every field, null lists included, labelled with the field name at the
	 * given indent level and in tag order.
	 */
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
		_ds.display(vPropertys, "vPropertys");
		_ds.display(vItemStorys, "vItemStorys");
		_ds.display(vItemAlbums, "vItemAlbums");
		_ds.display(vItemHAlbums, "vItemHAlbums");
		_ds.display(vItemRadioAlbums, "vItemRadioAlbums");
		_ds.display(vItemCollections, "vItemCollections");
		_ds.display(vItemClicks, "vItemClicks");
		_ds.display(vItemRadioHosts, "vItemRadioHosts");
		_ds.display(vItemRadioStorys, "vItemRadioStorys");
		_ds.display(vItemApps, "vItemApps");
		_ds.display(vItemBabyActivitys, "vItemBabyActivitys");
		_ds.display(vItemBabyShowStory, "vItemBabyShowStory");
		_ds.display(vItemBigHotRadioHosts, "vItemBigHotRadioHosts");
		_ds.display(vItemMallSales, "vItemMallSales");
		_ds.display(vItemActivityLink, "vItemActivityLink");
		_ds.display(vItemSubjects, "vItemSubjects");
	}

	/**
	 * Same fields as display without labels. Every call but the last passes true for a separator,
	 * so adding a field after vItemSubjects means changing its false to true.
	 */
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
		// Lists follow the header in tag order, starting with vPropertys at tag 8.
		_ds.displaySimple(vPropertys, true);
		_ds.displaySimple(vItemStorys, true);
		_ds.displaySimple(vItemAlbums, true);
		_ds.displaySimple(vItemHAlbums, true);
		_ds.displaySimple(vItemRadioAlbums, true);
		_ds.displaySimple(vItemCollections, true);
		_ds.displaySimple(vItemClicks, true);
		_ds.displaySimple(vItemRadioHosts, true);
		_ds.displaySimple(vItemRadioStorys, true);
		_ds.displaySimple(vItemApps, true);
		_ds.displaySimple(vItemBabyActivitys, true);
		_ds.displaySimple(vItemBabyShowStory, true);
		_ds.displaySimple(vItemBigHotRadioHosts, true);
		_ds.displaySimple(vItemMallSales, true);
		_ds.displaySimple(vItemActivityLink, true);
		_ds.displaySimple(vItemSubjects, false);
	}
}
