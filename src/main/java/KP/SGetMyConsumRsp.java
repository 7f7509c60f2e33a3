/*
 * Holds the spending records of one page as a list of strings that writeTo encodes under tag 0 and
 * readFrom decodes from the same tag. A null list is skipped on write, and the read is optional,
 * so the list may be absent on the wire.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of getMyConsumption: the spending records of the page asked for. Its one field is tag 0.
 */
public final class SGetMyConsumRsp extends JceStruct implements Cloneable
{
	public ArrayList<String> vConsums = null;

	public SGetMyConsumRsp()
	{
	}

	public SGetMyConsumRsp(ArrayList<String> vConsums)
	{
		this.vConsums = vConsums;
	}

	public String className()
	{
		return "KP.SGetMyConsumRsp";
	}

	public String fullClassName()
	{
		return "KP.SGetMyConsumRsp";
	}

	public ArrayList<String> getVConsums()
	{
		return vConsums;
	}

	public void setVConsums(ArrayList<String> vConsums)
	{
		this.vConsums = vConsums;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetMyConsumRsp t = (SGetMyConsumRsp) o;
		return (JceUtil.equals(vConsums, t.vConsums));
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
	 * Object.clone makes a shallow copy, so the copy shares the same vConsums list with this
	 * instance.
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
		if (null != vConsums)
		{
			_os.write(vConsums, 0);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<String> cache_vConsums;

	public void readFrom(JceInputStream _is)
	{
		// Built once on the first read; the single sample element gives the reader the element
		// type of the list.
		if (null == cache_vConsums)
		{
			cache_vConsums = new ArrayList<String>();
			cache_vConsums.add("");
		}
		this.vConsums = (ArrayList<String>) _is.read(cache_vConsums, 0, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(vConsums, "vConsums");
	}

	/**
	 * The false flag marks vConsums as the last field; a field added after it must take false, and
	 * vConsums must then pass true.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(vConsums, false);
	}
}
