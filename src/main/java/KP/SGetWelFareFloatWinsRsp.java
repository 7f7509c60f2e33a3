/*
 * Wraps the list of pop-up records for Jce transport. writeTo emits the list at tag 0 only when it
 * is non-null. readFrom reads tag 0 as optional, using the shared one-element cache_fws prototype
 * to decode SGetWelFareFloatWinRsp entries. Each entry then decodes its own fields and gift.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of getWelFareFloatWin: the welfare pop-ups for the user. Its one field is tag 0.
 */
public final class SGetWelFareFloatWinsRsp extends JceStruct implements Cloneable
{
	public ArrayList<SGetWelFareFloatWinRsp> fws = null;

	public SGetWelFareFloatWinsRsp()
	{
	}

	public SGetWelFareFloatWinsRsp(ArrayList<SGetWelFareFloatWinRsp> fws)
	{
		this.fws = fws;
	}

	public String className()
	{
		return "KP.SGetWelFareFloatWinsRsp";
	}

	public String fullClassName()
	{
		return "KP.SGetWelFareFloatWinsRsp";
	}

	public ArrayList<SGetWelFareFloatWinRsp> getFws()
	{
		return fws;
	}

	public void setFws(ArrayList<SGetWelFareFloatWinRsp> fws)
	{
		this.fws = fws;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetWelFareFloatWinsRsp t = (SGetWelFareFloatWinsRsp) o;
		// Equality comes down to comparing the two lists through JceUtil.
		return (JceUtil.equals(fws, t.fws));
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
		// Returns 0 for every instance, after printing a stack trace.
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
		if (null != fws)
		{
			_os.write(fws, 0);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<SGetWelFareFloatWinRsp> cache_fws;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_fws)
		{
			// The placeholder element is what tells the stream the element type; an empty
			// prototype list would leave it nothing to decode the entries as.
			cache_fws = new ArrayList<SGetWelFareFloatWinRsp>();
			cache_fws.add(new SGetWelFareFloatWinRsp());
		}
		this.fws = (ArrayList<SGetWelFareFloatWinRsp>) _is.read(cache_fws, 0, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(fws, "fws");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// With only one field the separator flag is false, so nothing trails the list.
		_ds.displaySimple(fws, false);
	}
}
