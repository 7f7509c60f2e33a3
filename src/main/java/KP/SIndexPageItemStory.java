/*
 * Carries an index-page item plus an SStoryx payload as a JCE struct. Serialisation places item at
 * tag 0 and sStoryx at tag 1, readFrom expects the same layout, and display and displaySimple
 * print the fields in that order. Keep writeTo and readFrom in step when adding or renumbering
 * fields.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SIndexPageItemStory extends JceStruct implements Cloneable
{

	public SIndexPageItemStory()
	{
		item = null;
		sStoryx = null;
	}

	public SIndexPageItemStory(SIndexPageItem item, SStoryx sStoryx)
	{
		this.item = null;
		this.sStoryx = null;
		this.item = item;
		this.sStoryx = sStoryx;
	}

	public String className()
	{
		return "KP.SIndexPageItemStory";
	}

	public String fullClassName()
	{
		return "KP.SIndexPageItemStory";
	}

	public SIndexPageItem getItem()
	{
		return item;
	}

	public void setItem(SIndexPageItem item)
	{
		this.item = item;
	}

	public SStoryx getSStoryx()
	{
		return sStoryx;
	}

	public void setSStoryx(SStoryx sStoryx)
	{
		this.sStoryx = sStoryx;
	}

	public boolean equals(Object o)
	{
		if (null == o)
			return false;
		SIndexPageItemStory t = (SIndexPageItemStory)o;
		return JceUtil.equals(item, t.item) && JceUtil.equals(sStoryx, t.sStoryx);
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
			// A shallow copy: item and sStoryx references are shared, not duplicated.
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
		// Only sStoryx is null-checked, so it may drop out of the stream; item is written at tag 0
		// every time.
		_os.write(item, 0);
		if (null != sStoryx)
			_os.write(sStoryx, 1);
	}

	/**
	 * Prototypes that let the reader know which struct class each tag holds; every decode uses
	 * these same two static objects.
	 */
	static SIndexPageItem cache_item = new SIndexPageItem();
	static SStoryx cache_sStoryx = new SStoryx();

	public void readFrom(JceInputStream _is)
	{
		// Reading tag 0 with required set to true means a stream lacking item fails to decode,
		// whereas a missing tag 1 is tolerated.
		item = (SIndexPageItem)_is.read(cache_item, 0, true);
		sStoryx = (SStoryx)_is.read(cache_sStoryx, 1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(item, "item");
		_ds.display(sStoryx, "sStoryx");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(item, true);
		_ds.displaySimple(sStoryx, false);
	}

	public SIndexPageItem item;
	public SStoryx sStoryx;
}
