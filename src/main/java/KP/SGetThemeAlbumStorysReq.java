package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request of getThemeAlbumStorys: one page of the stories of a theme album. Tags 0 to 2 follow the
 * field order; struct and list fields are optional and left out when null.
 */
public final class SGetThemeAlbumStorysReq extends JceStruct implements Cloneable
{
	public long uAlbumID = 0L;

	public SComm sComm = null;

	public int eSrc = 0;

	public SGetThemeAlbumStorysReq()
	{
	}

	public SGetThemeAlbumStorysReq(long uAlbumID, SComm sComm, int eSrc)
	{
		this.uAlbumID = uAlbumID;
		this.sComm = sComm;
		this.eSrc = eSrc;
	}

	public String className()
	{
		return "KP.SGetThemeAlbumStorysReq";
	}

	public String fullClassName()
	{
		return "KP.SGetThemeAlbumStorysReq";
	}

	public long getUAlbumID()
	{
		return uAlbumID;
	}

	public void setUAlbumID(long uAlbumID)
	{
		this.uAlbumID = uAlbumID;
	}

	public SComm getSComm()
	{
		return sComm;
	}

	public void setSComm(SComm sComm)
	{
		this.sComm = sComm;
	}

	public int getESrc()
	{
		return eSrc;
	}

	public void setESrc(int eSrc)
	{
		this.eSrc = eSrc;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetThemeAlbumStorysReq t = (SGetThemeAlbumStorysReq) o;
		return (JceUtil.equals(uAlbumID, t.uAlbumID)
				&& JceUtil.equals(sComm, t.sComm)
				&& JceUtil.equals(eSrc, t.eSrc));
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
		_os.write(uAlbumID, 0);
		if (null != sComm)
		{
			_os.write(sComm, 1);
		}
		_os.write(eSrc, 2);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SComm cache_sComm;

	public void readFrom(JceInputStream _is)
	{
		this.uAlbumID = _is.read(uAlbumID, 0, true);
		if (null == cache_sComm)
		{
			cache_sComm = new SComm();
		}
		this.sComm = (SComm) _is.read(cache_sComm, 1, false);
		this.eSrc = _is.read(eSrc, 2, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uAlbumID, "uAlbumID");
		_ds.display(sComm, "sComm");
		_ds.display(eSrc, "eSrc");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uAlbumID, true);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(eSrc, false);
	}
}
