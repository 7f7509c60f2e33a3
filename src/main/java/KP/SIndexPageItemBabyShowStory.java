/*
 * Wraps an index page item (tag 0) and a story record (tag 1) as a JCE struct. readFrom decodes
 * both nested structs, using static prototype instances built once in the static block to give the
 * stream their types. writeTo always writes item, but writes the story only when it is non-null.
 * equals compares both parts, and hashCode returns 0 for every instance.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SIndexPageItemBabyShowStory extends JceStruct
	implements Cloneable
{
		/**
		 * Prototype instances passed to _is.read as the type template for each nested struct. They
		 * must exist before readFrom runs, which the static block ensures.
		 */
		static SIndexPageItem cache_item;
	static SBabyShowStory cache_sBabyShowStory;
	public SIndexPageItem item;
	public SBabyShowStory sBabyShowStory;

	public String className()
	{
		return "KP.SIndexPageItemBabyShowStory";
	}

	public String fullClassName() {
		return "KP.SIndexPageItemBabyShowStory";
	}

	public SIndexPageItemBabyShowStory()
	{
	}

	public SIndexPageItemBabyShowStory(SIndexPageItem item, SBabyShowStory sBabyShowStory)
	{
		this.item = item;
		this.sBabyShowStory = sBabyShowStory;
	}

	public SIndexPageItem getItem() {
		return this.item;
	}

	public void setItem(SIndexPageItem item) {
		this.item = item;
	}

	public SBabyShowStory getSBabyShowStory() {
		return this.sBabyShowStory;
	}

	public void setSBabyShowStory(SBabyShowStory sBabyShowStory) {
		this.sBabyShowStory = sBabyShowStory;
	}

	public boolean equals(Object o)
	{
		if (o == null) {
			return false;
		}
		SIndexPageItemBabyShowStory t = (SIndexPageItemBabyShowStory)o;
		return (JceUtil.equals(this.item, t.item)) && (JceUtil.equals(this.sBabyShowStory, t.sBabyShowStory));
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
	 * This is a shallow copy. The clone shares the same item and sBabyShowStory objects as the
	 * original, so changes made through either one show in both.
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

	/**
	 * item is written with no null check, unlike sBabyShowStory, which is left out when null.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.item, 0);

		if (this.sBabyShowStory != null)
			_os.write(this.sBabyShowStory, 1);
	}

	/**
	 * item is read as required at tag 0. The story at tag 1 is optional. Each result is cast back
	 * to its concrete type.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.item = ((SIndexPageItem)_is.read(cache_item, 0, true));

		this.sBabyShowStory = ((SBabyShowStory)_is.read(cache_sBabyShowStory, 1, false));
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.item, "item");
		_ds.display(this.sBabyShowStory, "sBabyShowStory");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.item, true);
		_ds.displaySimple(this.sBabyShowStory, false);
	}

	static
	{
		cache_item = new SIndexPageItem();

		cache_sBabyShowStory = new SBabyShowStory();
	}
}
