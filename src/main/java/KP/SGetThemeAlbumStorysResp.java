/*
 * Holds two counters and an optional list of SMixStory items and converts them to and from the JCE
 * tagged format. writeTo puts uStamp at tag 0 and uTotal at tag 1 on every call, then writes the
 * list at tag 2 only when it is non-null. readFrom reads the three tags back in that order. The
 * list is decoded against a static sample list holding one SMixStory, built on the first readFrom
 * and shared across instances.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of getThemeAlbumStorys: one page of mixed stories, the total and the stamp. Tags 0 to 2
 * follow the field order; struct and list fields are optional and left out when null.
 */
public final class SGetThemeAlbumStorysResp extends JceStruct implements Cloneable
{
	public long uStamp = 0L;

	public long uTotal = 0L;

	public ArrayList<SMixStory> vStorys = null;

	public SGetThemeAlbumStorysResp()
	{
	}

	public SGetThemeAlbumStorysResp(long uStamp, long uTotal, ArrayList<SMixStory> vStorys)
	{
		this.uStamp = uStamp;
		this.uTotal = uTotal;
		this.vStorys = vStorys;
	}

	public String className()
	{
		return "KP.SGetThemeAlbumStorysResp";
	}

	public String fullClassName()
	{
		return "KP.SGetThemeAlbumStorysResp";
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

	public ArrayList<SMixStory> getVStorys()
	{
		return vStorys;
	}

	public void setVStorys(ArrayList<SMixStory> vStorys)
	{
		this.vStorys = vStorys;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetThemeAlbumStorysResp t = (SGetThemeAlbumStorysResp) o;
		// The two counters compare by value, and the story lists compare element by element in
		// order.
		return (JceUtil.equals(uStamp, t.uStamp)
				&& JceUtil.equals(uTotal, t.uTotal)
				&& JceUtil.equals(vStorys, t.vStorys));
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
			// The copy is shallow, so vStorys is shared with the clone.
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
		// The counters go out even when they are 0: a fresh instance with vStorys null encodes
		// tags 0 and 1, both as 0, and no tag 2.
		_os.write(uStamp, 0);
		_os.write(uTotal, 1);
		if (null != vStorys)
		{
			_os.write(vStorys, 2);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<SMixStory> cache_vStorys;

	public void readFrom(JceInputStream _is)
	{
		// Tags 0 and 1 are read as required and tag 2 as optional, the same split that writeTo
		// uses.
		this.uStamp = _is.read(uStamp, 0, true);
		this.uTotal = _is.read(uTotal, 1, true);
		if (null == cache_vStorys)
		{
			cache_vStorys = new ArrayList<SMixStory>();
			cache_vStorys.add(new SMixStory());
		}
		this.vStorys = (ArrayList<SMixStory>) _is.read(cache_vStorys, 2, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uStamp, "uStamp");
		_ds.display(uTotal, "uTotal");
		_ds.display(vStorys, "vStorys");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uStamp, true);
		_ds.displaySimple(uTotal, true);
		// The last field passes false and the two counters pass true.
		_ds.displaySimple(vStorys, false);
	}
}
