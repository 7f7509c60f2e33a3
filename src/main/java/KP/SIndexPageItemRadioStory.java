/*
 * Wraps an index-page item together with a radio story as a JCE struct. writeTo and readFrom put
 * item at tag 0 and sRadioStory at tag 1, and both display methods list the fields in that order.
 * A peer decoding this struct relies on those tag numbers, so they have to stay fixed for encoded
 * data to keep reading back correctly.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SIndexPageItemRadioStory extends JceStruct implements Cloneable
{

	public SIndexPageItemRadioStory()
	{
		item = null;
		sRadioStory = null;
	}

	public SIndexPageItemRadioStory(SIndexPageItem item, SRadioStory sRadioStory)
	{
		this.item = null;
		this.sRadioStory = null;
		this.item = item;
		this.sRadioStory = sRadioStory;
	}

	public String className()
	{
		return "KP.SIndexPageItemRadioStory";
	}

	public String fullClassName()
	{
		return "KP.SIndexPageItemRadioStory";
	}

	public SIndexPageItem getItem()
	{
		return item;
	}

	public void setItem(SIndexPageItem item)
	{
		this.item = item;
	}

	public SRadioStory getSRadioStory()
	{
		return sRadioStory;
	}

	public void setSRadioStory(SRadioStory sRadioStory)
	{
		this.sRadioStory = sRadioStory;
	}

	public boolean equals(Object o)
	{
		if (null == o)
			return false;
		SIndexPageItemRadioStory t = (SIndexPageItemRadioStory)o;
		return JceUtil.equals(item, t.item) && JceUtil.equals(sRadioStory, t.sRadioStory);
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
			// The copy from Object.clone is shallow: the clone and this object point at the same
			// item and sRadioStory instances.
			o = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			assert false; // impossible
		}
		return o;
	}

	public void writeTo(JceOutputStream _os)
	{
		// Tag 0 is written unconditionally; sRadioStory is written at tag 1 only when non-null, so
		// an unset story leaves no tag 1 in the output.
		_os.write(item, 0);
		if (null != sRadioStory)
			_os.write(sRadioStory, 1);
	}

	/**
	 * Static templates passed to the reader to tell it the concrete struct type for tags 0 and 1.
	 */
	static SIndexPageItem cache_item = new SIndexPageItem();
	static SRadioStory cache_sRadioStory = new SRadioStory();

	public void readFrom(JceInputStream _is)
	{
		// item must be present in the stream (required flag true), while a missing tag 1 is
		// accepted because sRadioStory is optional.
		item = (SIndexPageItem)_is.read(cache_item, 0, true);
		sRadioStory = (SRadioStory)_is.read(cache_sRadioStory, 1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(item, "item");
		_ds.display(sRadioStory, "sRadioStory");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(item, true);
		_ds.displaySimple(sRadioStory, false);
	}

	public SIndexPageItem item;
	public SRadioStory sRadioStory;
}
