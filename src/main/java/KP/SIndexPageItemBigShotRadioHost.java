/*
 * Wraps a single index page item under tag 0 as a JCE struct. readFrom decodes it as required,
 * using a static prototype built in the static block as the type template. writeTo writes it
 * unconditionally. equals compares only that item, and hashCode returns 0 for every instance.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SIndexPageItemBigShotRadioHost extends JceStruct
	implements Cloneable
{
		/**
		 * Type template that readFrom passes to the stream. It is created once, in the static
		 * block.
		 */
		static SIndexPageItem cache_item;
	public SIndexPageItem item;

	public String className()
	{
		return "KP.SIndexPageItemBigShotRadioHost";
	}

	public String fullClassName() {
		return "KP.SIndexPageItemBigShotRadioHost";
	}

	public SIndexPageItemBigShotRadioHost()
	{
	}

	public SIndexPageItemBigShotRadioHost(SIndexPageItem item)
	{
		this.item = item;
	}

	public SIndexPageItem getItem() {
		return this.item;
	}

	public void setItem(SIndexPageItem item) {
		this.item = item;
	}

	public boolean equals(Object o)
	{
		if (o == null) {
			return false;
		}
		SIndexPageItemBigShotRadioHost t = (SIndexPageItemBigShotRadioHost)o;
		return JceUtil.equals(this.item, t.item);
	}

	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return 0;
	}

	/**
	 * This is a shallow copy, so the clone shares the same item object as the original.
	 */
	public Object clone()
	{
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.item, 0);
	}

	public void readFrom(JceInputStream _is)
	{
		this.item = ((SIndexPageItem)_is.read(cache_item, 0, true));
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.item, "item");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// The single field passes false, so no separator follows it.
		_ds.displaySimple(this.item, false);
	}

	static
	{
		cache_item = new SIndexPageItem();
	}
}
