/*
 * Carries a request made of an optional SComm1 block, an int type code and a screen height and
 * width, and converts it to and from the JCE tagged format. writeTo puts tags 0 to 3 on the
 * stream, skipping sComm when it is null. readFrom takes the tags back in the same order, using a
 * lazily built static SComm1 prototype to decode tag 0. display and displaySimple render the same
 * four fields for logs.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request of getSplash: the splash screens for a screen of the given height and width. Tags 0 to 3
 * follow the field order; struct and list fields are optional and left out when null.
 */
public final class SGetSplashReq extends JceStruct implements Cloneable
{
	public SComm1 sComm = null;

	public int eType = 0;

	public long uHeight = 0L;

	public long uWidth = 0L;

	public SGetSplashReq()
	{
	}

	public SGetSplashReq(SComm1 sComm, int eType, long uHeight, long uWidth)
	{
		this.sComm = sComm;
		this.eType = eType;
		this.uHeight = uHeight;
		this.uWidth = uWidth;
	}

	public String className()
	{
		return "KP.SGetSplashReq";
	}

	public String fullClassName()
	{
		return "KP.SGetSplashReq";
	}

	public SComm1 getSComm()
	{
		return sComm;
	}

	public void setSComm(SComm1 sComm)
	{
		this.sComm = sComm;
	}

	public int getEType()
	{
		return eType;
	}

	public void setEType(int eType)
	{
		this.eType = eType;
	}

	public long getUHeight()
	{
		return uHeight;
	}

	public void setUHeight(long uHeight)
	{
		this.uHeight = uHeight;
	}

	public long getUWidth()
	{
		return uWidth;
	}

	public void setUWidth(long uWidth)
	{
		this.uWidth = uWidth;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetSplashReq t = (SGetSplashReq) o;
		// eType, uHeight and uWidth are primitives, so they compare by value, for example 1920
		// against 1920.
		return (JceUtil.equals(sComm, t.sComm)
				&& JceUtil.equals(eType, t.eType)
				&& JceUtil.equals(uHeight, t.uHeight)
				&& JceUtil.equals(uWidth, t.uWidth));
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
			// The copy is shallow, so both objects share one sComm instance.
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
		if (null != sComm)
		{
			// Only sComm is optional on the wire; a request built with the no-arg constructor
			// still sends eType 0 and both sizes as 0.
			_os.write(sComm, 0);
		}
		_os.write(eType, 1);
		_os.write(uHeight, 2);
		_os.write(uWidth, 3);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SComm1 cache_sComm;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_sComm)
		{
			cache_sComm = new SComm1();
		}
		this.sComm = (SComm1) _is.read(cache_sComm, 0, false);
		// Tags 1 to 3 are read as required and tag 0 as optional, the same split writeTo uses when
		// it leaves out a null sComm.
		this.eType = _is.read(eType, 1, true);
		this.uHeight = _is.read(uHeight, 2, true);
		this.uWidth = _is.read(uWidth, 3, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(eType, "eType");
		_ds.display(uHeight, "uHeight");
		_ds.display(uWidth, "uWidth");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(eType, true);
		_ds.displaySimple(uHeight, true);
		// Fields print in tag order; the last passes false and the rest pass true.
		_ds.displaySimple(uWidth, false);
	}
}
