package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of getInteractiveScene: one page of resources and the total count. Tags 0 to 1 follow the
 * field order; struct and list fields are optional and left out when null.
 */
public final class SISResponse extends JceStruct implements Cloneable
{
	public long uTotal = 0L;

	public ArrayList<SISResource> vRES = null;

	public SISResponse()
	{
	}

	public SISResponse(long uTotal, ArrayList<SISResource> vRES)
	{
		this.uTotal = uTotal;
		this.vRES = vRES;
	}

	public String className()
	{
		return "KP.SISResponse";
	}

	public String fullClassName()
	{
		return "KP.SISResponse";
	}

	public long getUTotal()
	{
		return uTotal;
	}

	public void setUTotal(long uTotal)
	{
		this.uTotal = uTotal;
	}

	public ArrayList<SISResource> getVRES()
	{
		return vRES;
	}

	public void setVRES(ArrayList<SISResource> vRES)
	{
		this.vRES = vRES;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SISResponse t = (SISResponse) o;
		return (JceUtil.equals(uTotal, t.uTotal)
				&& JceUtil.equals(vRES, t.vRES));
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
		_os.write(uTotal, 0);
		if (null != vRES)
		{
			_os.write(vRES, 1);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<SISResource> cache_vRES;

	public void readFrom(JceInputStream _is)
	{
		this.uTotal = _is.read(uTotal, 0, true);
		if (null == cache_vRES)
		{
			cache_vRES = new ArrayList<SISResource>();
			cache_vRES.add(new SISResource());
		}
		this.vRES = (ArrayList<SISResource>) _is.read(cache_vRES, 1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uTotal, "uTotal");
		_ds.display(vRES, "vRES");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uTotal, true);
		_ds.displaySimple(vRES, false);
	}
}
