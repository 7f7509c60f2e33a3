package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * An album with its update time and the number of new stories. Tags 0 to 2 follow the field order;
 * struct and list fields are optional and left out when null.
 */
public final class SHAlbum extends JceStruct implements Cloneable
{
	public SAlbum sAlbum = null;

	public long uUpdateTime = 0L;

	public long uUpdates = 0L;

	public SHAlbum()
	{
	}

	public SHAlbum(SAlbum sAlbum, long uUpdateTime, long uUpdates)
	{
		this.sAlbum = sAlbum;
		this.uUpdateTime = uUpdateTime;
		this.uUpdates = uUpdates;
	}

	public String className()
	{
		return "KP.SHAlbum";
	}

	public String fullClassName()
	{
		return "KP.SHAlbum";
	}

	public SAlbum getSAlbum()
	{
		return sAlbum;
	}

	public void setSAlbum(SAlbum sAlbum)
	{
		this.sAlbum = sAlbum;
	}

	public long getUUpdateTime()
	{
		return uUpdateTime;
	}

	public void setUUpdateTime(long uUpdateTime)
	{
		this.uUpdateTime = uUpdateTime;
	}

	public long getUUpdates()
	{
		return uUpdates;
	}

	public void setUUpdates(long uUpdates)
	{
		this.uUpdates = uUpdates;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SHAlbum t = (SHAlbum) o;
		return (JceUtil.equals(sAlbum, t.sAlbum)
				&& JceUtil.equals(uUpdateTime, t.uUpdateTime)
				&& JceUtil.equals(uUpdates, t.uUpdates));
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

	public void writeTo(JceOutputStream _os)
	{
		if (null != sAlbum)
		{
			_os.write(sAlbum, 0);
		}
		_os.write(uUpdateTime, 1);
		_os.write(uUpdates, 2);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SAlbum cache_sAlbum;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_sAlbum)
		{
			cache_sAlbum = new SAlbum();
		}
		this.sAlbum = (SAlbum) _is.read(cache_sAlbum, 0, false);
		this.uUpdateTime = _is.read(uUpdateTime, 1, true);
		this.uUpdates = _is.read(uUpdates, 2, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sAlbum, "sAlbum");
		_ds.display(uUpdateTime, "uUpdateTime");
		_ds.display(uUpdates, "uUpdates");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sAlbum, true);
		_ds.displaySimple(uUpdateTime, true);
		_ds.displaySimple(uUpdates, false);
	}
}
