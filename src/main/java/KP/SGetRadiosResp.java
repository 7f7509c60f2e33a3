/*
 * Holds the radios returned for a home list as a list of SRadio structs, written under tag 0 by
 * writeTo and read back by readFrom. The list is optional both ways: a null list is not written,
 * and the read does not demand tag 0.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of getRadios: the live radios. Its one field is tag 0.
 */
public final class SGetRadiosResp extends JceStruct implements Cloneable
{
	public ArrayList<SRadio> vecRadios = null;

	public SGetRadiosResp()
	{
	}

	public SGetRadiosResp(ArrayList<SRadio> vecRadios)
	{
		this.vecRadios = vecRadios;
	}

	public String className()
	{
		return "KP.SGetRadiosResp";
	}

	public String fullClassName()
	{
		return "KP.SGetRadiosResp";
	}

	public ArrayList<SRadio> getVecRadios()
	{
		return vecRadios;
	}

	public void setVecRadios(ArrayList<SRadio> vecRadios)
	{
		this.vecRadios = vecRadios;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetRadiosResp t = (SGetRadiosResp) o;
		return (JceUtil.equals(vecRadios, t.vecRadios));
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

	/**
	 * The shallow copy from Object.clone shares vecRadios and its SRadio elements with the
	 * original, so changing one changes the other.
	 */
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
		if (null != vecRadios)
		{
			_os.write(vecRadios, 0);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<SRadio> cache_vecRadios;

	public void readFrom(JceInputStream _is)
	{
		// The one SRadio in the prototype tells the reader which struct to build for each list
		// element.
		if (null == cache_vecRadios)
		{
			cache_vecRadios = new ArrayList<SRadio>();
			cache_vecRadios.add(new SRadio());
		}
		this.vecRadios = (ArrayList<SRadio>) _is.read(cache_vecRadios, 0, false);
	}

	/**
	 * Prints vecRadios under its field name at the given indent level through JceDisplayer.
	 */
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(vecRadios, "vecRadios");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(vecRadios, false);
	}
}
