/*
 * Pairs an index-page item with radio-host data as a JCE struct. writeTo and readFrom map item to
 * tag 0 and sRadioHost to tag 1, and display and displaySimple render the same two fields in that
 * same order. Encoding and decoding must agree on these tag numbers, so changing one side alone
 * breaks a round trip.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SIndexPageItemRadioHost extends JceStruct implements Cloneable
{

	public SIndexPageItemRadioHost()
	{
		item = null;
		sRadioHost = null;
	}

	public SIndexPageItemRadioHost(SIndexPageItem item, SRadioHost sRadioHost)
	{
		this.item = null;
		this.sRadioHost = null;
		this.item = item;
		this.sRadioHost = sRadioHost;
	}

	public String className()
	{
		return "KP.SIndexPageItemRadioHost";
	}

	public String fullClassName()
	{
		return "KP.SIndexPageItemRadioHost";
	}

	public SIndexPageItem getItem()
	{
		return item;
	}

	public void setItem(SIndexPageItem item)
	{
		this.item = item;
	}

	public SRadioHost getSRadioHost()
	{
		return sRadioHost;
	}

	public void setSRadioHost(SRadioHost sRadioHost)
	{
		this.sRadioHost = sRadioHost;
	}

	public boolean equals(Object o)
	{
		if (null == o)
			return false;
		SIndexPageItemRadioHost t = (SIndexPageItemRadioHost)o;
		return JceUtil.equals(item, t.item) && JceUtil.equals(sRadioHost, t.sRadioHost);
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
			// Object.clone makes a shallow copy, so the clone shares the same item and sRadioHost
			// objects with this instance.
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
		// item goes to tag 0 with no null check, while sRadioHost at tag 1 is left out of the
		// stream entirely when it is null.
		_os.write(item, 0);
		if (null != sRadioHost)
			_os.write(sRadioHost, 1);
	}

	/**
	 * Shared prototype instances handed to the reader so it knows which struct type to decode at
	 * each tag; they are not per-object state.
	 */
	static SIndexPageItem cache_item = new SIndexPageItem();
	static SRadioHost cache_sRadioHost = new SRadioHost();

	public void readFrom(JceInputStream _is)
	{
		// Tag 0 is read as required and tag 1 as optional, matching writeTo, which always emits
		// item but may omit sRadioHost.
		item = (SIndexPageItem)_is.read(cache_item, 0, true);
		sRadioHost = (SRadioHost)_is.read(cache_sRadioHost, 1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(item, "item");
		_ds.display(sRadioHost, "sRadioHost");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// The flag is true for every field but the last, so only sRadioHost passes false.
		_ds.displaySimple(item, true);
		_ds.displaySimple(sRadioHost, false);
	}

	public SIndexPageItem item;
	public SRadioHost sRadioHost;
}
