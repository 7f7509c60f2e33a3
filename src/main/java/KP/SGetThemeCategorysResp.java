/*
 * Carries a theme-category reply between Jce encoding and callers. writeTo always emits uStamp and
 * uTotal as tags 0 and 1, and emits the category list as tag 2 only when it is set. readFrom
 * mirrors this: tags 0 and 1 are required and tag 2 is optional, with the shared
 * cache_vecCategorys prototype telling the stream to build SThemeCategory elements. display and
 * displaySimple print the same three fields in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of getThemeCategorys: the theme categories with their albums, the total and the stamp. Tags
 * 0 to 2 follow the field order; struct and list fields are optional and left out when null.
 */
public final class SGetThemeCategorysResp extends JceStruct implements Cloneable
{
	public long uStamp = 0L;

	public long uTotal = 0L;

	public ArrayList<SThemeCategory> vecCategorys = null;

	public SGetThemeCategorysResp()
	{
	}

	public SGetThemeCategorysResp(long uStamp, long uTotal, ArrayList<SThemeCategory> vecCategorys)
	{
		this.uStamp = uStamp;
		this.uTotal = uTotal;
		this.vecCategorys = vecCategorys;
	}

	public String className()
	{
		return "KP.SGetThemeCategorysResp";
	}

	public String fullClassName()
	{
		return "KP.SGetThemeCategorysResp";
	}

	public long getUStamp()
	{
		return uStamp;
	}

	public void setUStamp(long uStamp)
	{
		this.uStamp = uStamp;
	}

	public long getUTotal()
	{
		return uTotal;
	}

	public void setUTotal(long uTotal)
	{
		this.uTotal = uTotal;
	}

	public ArrayList<SThemeCategory> getVecCategorys()
	{
		return vecCategorys;
	}

	public void setVecCategorys(ArrayList<SThemeCategory> vecCategorys)
	{
		this.vecCategorys = vecCategorys;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetThemeCategorysResp t = (SGetThemeCategorysResp) o;
		// Compares field by field through JceUtil; uTotal is compared as stored and is never
		// checked against the size of vecCategorys.
		return (JceUtil.equals(uStamp, t.uStamp)
				&& JceUtil.equals(uTotal, t.uTotal)
				&& JceUtil.equals(vecCategorys, t.vecCategorys));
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
		// Every instance hashes to 0, and each call prints a stack trace first, so equal replies
		// still share a hash code.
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
		_os.write(uStamp, 0);
		_os.write(uTotal, 1);
		if (null != vecCategorys)
		{
			_os.write(vecCategorys, 2);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<SThemeCategory> cache_vecCategorys;

	public void readFrom(JceInputStream _is)
	{
		this.uStamp = _is.read(uStamp, 0, true);
		this.uTotal = _is.read(uTotal, 1, true);
		if (null == cache_vecCategorys)
		{
			// The prototype list holds a single SThemeCategory because the stream takes the
			// element type from an entry of this list; building it once here lets later reads
			// reuse it.
			cache_vecCategorys = new ArrayList<SThemeCategory>();
			cache_vecCategorys.add(new SThemeCategory());
		}
		// Tag 2 is read as optional to match writeTo, which skips it when vecCategorys is null.
		this.vecCategorys = (ArrayList<SThemeCategory>) _is.read(cache_vecCategorys, 2, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uStamp, "uStamp");
		_ds.display(uTotal, "uTotal");
		_ds.display(vecCategorys, "vecCategorys");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uStamp, true);
		_ds.displaySimple(uTotal, true);
		_ds.displaySimple(vecCategorys, false);
	}
}
