/*
 * Wraps one optional list of SSplash items and moves it to and from the JCE tagged format under
 * tag 0. writeTo leaves the tag out when the list is null. readFrom decodes the list as optional,
 * using a one-element static list built on the first read as the type sample.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of getSplash: the splash screens with their time windows. Its one field is tag 0.
 */
public final class SGetSplashRsp extends JceStruct implements Cloneable
{
	public ArrayList<SSplash> splashs = null;

	public SGetSplashRsp()
	{
	}

	public SGetSplashRsp(ArrayList<SSplash> splashs)
	{
		this.splashs = splashs;
	}

	public String className()
	{
		return "KP.SGetSplashRsp";
	}

	public String fullClassName()
	{
		return "KP.SGetSplashRsp";
	}

	public ArrayList<SSplash> getSplashs()
	{
		return splashs;
	}

	public void setSplashs(ArrayList<SSplash> splashs)
	{
		this.splashs = splashs;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetSplashRsp t = (SGetSplashRsp) o;
		// The lists are compared element by element in order, so two replies holding the same
		// splashes in a different order are not equal.
		return (JceUtil.equals(splashs, t.splashs));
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
			// The copy is shallow and shares the splashs list with this object.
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
		if (null != splashs)
		{
			// A null list writes nothing, so the encoded reply is empty; an empty list is still
			// written under tag 0.
			_os.write(splashs, 0);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<SSplash> cache_splashs;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_splashs)
		{
			cache_splashs = new ArrayList<SSplash>();
			cache_splashs.add(new SSplash());
		}
		this.splashs = (ArrayList<SSplash>) _is.read(cache_splashs, 0, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(splashs, "splashs");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// With only one field, the call passes false because no field follows.
		_ds.displaySimple(splashs, false);
	}
}
