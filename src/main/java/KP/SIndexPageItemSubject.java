/*
 * Combines a subject with an index-page item as a JCE struct. Unlike the sibling item wrappers,
 * the order is reversed: sSubject is tag 0 and item is tag 1. writeTo, readFrom and both display
 * methods all follow that order. Both fields are optional in each direction, so an empty instance
 * encodes to no fields and decodes back to an instance with nothing filled in.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SIndexPageItemSubject extends JceStruct
	implements Cloneable
{

	public SIndexPageItemSubject()
	{
		sSubject = null;
		item = null;
	}

	public SIndexPageItemSubject(SSubject sSubject, SIndexPageItem item)
	{
		this.sSubject = null;
		this.item = null;
		this.sSubject = sSubject;
		this.item = item;
	}

	public String className()
	{
		return "KP.SIndexPageItemSubject";
	}

	public String fullClassName()
	{
		return "KP.SIndexPageItemSubject";
	}

	public SSubject getSSubject()
	{
		return sSubject;
	}

	public void setSSubject(SSubject sSubject)
	{
		this.sSubject = sSubject;
	}

	public SIndexPageItem getItem()
	{
		return item;
	}

	public void setItem(SIndexPageItem item)
	{
		this.item = item;
	}

	public boolean equals(Object o)
	{
		if (null == o)
		{
			return false;
		}
		else
		{
			SIndexPageItemSubject t = (SIndexPageItemSubject)o;
			return JceUtil.equals(sSubject, t.sSubject) && JceUtil.equals(item, t.item);
		}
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
			// Object.clone returns a shallow copy, so the sSubject and item objects are shared
			// with the clone.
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
		// Each field is written only when non-null, so either tag can be absent from the output.
		if (null != sSubject)
		{
			_os.write(sSubject, 0);
		}
		if (null != item)
		{
			_os.write(item, 1);
		}
	}

	static SSubject cache_sSubject;
	static SIndexPageItem cache_item;

	/**
	 * Builds the reader prototypes once when the class loads; readFrom depends on them being
	 * non-null.
	 */
	static 
	{
		cache_sSubject = new SSubject();
		cache_item = new SIndexPageItem();
	}

	public void readFrom(JceInputStream _is)
	{
		// Both reads pass required false, matching writeTo, which may omit either field.
		sSubject = (SSubject)_is.read(cache_sSubject, 0, false);
		item = (SIndexPageItem)_is.read(cache_item, 1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sSubject, "sSubject");
		_ds.display(item, "item");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// true marks that another field follows; item is last and passes false.
		_ds.displaySimple(sSubject, true);
		_ds.displaySimple(item, false);
	}

	public SSubject sSubject;
	public SIndexPageItem item;
}
