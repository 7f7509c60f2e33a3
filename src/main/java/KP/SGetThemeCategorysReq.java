/*
 * Wraps a single optional SComm block and converts it to and from the JCE tagged format under tag
 * 0. writeTo skips the tag when sComm is null. readFrom decodes it as optional against a static
 * SComm prototype made on its first call. display and displaySimple print the block for logs.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request of getThemeCategorys. Its one field is tag 0.
 */
public final class SGetThemeCategorysReq extends JceStruct implements Cloneable
{
	public SComm sComm = null;

	public SGetThemeCategorysReq()
	{
	}

	public SGetThemeCategorysReq(SComm sComm)
	{
		this.sComm = sComm;
	}

	public String className()
	{
		return "KP.SGetThemeCategorysReq";
	}

	public String fullClassName()
	{
		return "KP.SGetThemeCategorysReq";
	}

	public SComm getSComm()
	{
		return sComm;
	}

	public void setSComm(SComm sComm)
	{
		this.sComm = sComm;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetThemeCategorysReq t = (SGetThemeCategorysReq) o;
		// Equality rests on sComm alone, through JceUtil.equals.
		return (JceUtil.equals(sComm, t.sComm));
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
			// The copy is shallow and shares sComm with the original.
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
			// A null sComm leaves the encoded request with no tags.
			_os.write(sComm, 0);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SComm cache_sComm;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_sComm)
		{
			cache_sComm = new SComm();
		}
		this.sComm = (SComm) _is.read(cache_sComm, 0, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// With only one field, the call passes false because nothing follows.
		_ds.displaySimple(sComm, false);
	}
}
