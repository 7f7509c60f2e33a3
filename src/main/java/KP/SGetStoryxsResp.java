package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of the story list requests: one page of stories and the total count. Tags 0 to 1 follow the
 * field order; struct and list fields are optional and left out when null.
 */
public final class SGetStoryxsResp extends JceStruct implements Cloneable
{
	public long uTotal = 0L;

	public ArrayList<SStoryx> vecStorys = null;

	public SGetStoryxsResp()
	{
	}

	public SGetStoryxsResp(long uTotal, ArrayList<SStoryx> vecStorys)
	{
		this.uTotal = uTotal;
		this.vecStorys = vecStorys;
	}

	public String className()
	{
		return "KP.SGetStoryxsResp";
	}

	public String fullClassName()
	{
		return "KP.SGetStoryxsResp";
	}

	public long getUTotal()
	{
		return uTotal;
	}

	public void setUTotal(long uTotal)
	{
		this.uTotal = uTotal;
	}

	public ArrayList<SStoryx> getVecStorys()
	{
		return vecStorys;
	}

	public void setVecStorys(ArrayList<SStoryx> vecStorys)
	{
		this.vecStorys = vecStorys;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetStoryxsResp t = (SGetStoryxsResp) o;
		return (JceUtil.equals(uTotal, t.uTotal)
				&& JceUtil.equals(vecStorys, t.vecStorys));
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
		if (null != vecStorys)
		{
			_os.write(vecStorys, 1);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<SStoryx> cache_vecStorys;

	public void readFrom(JceInputStream _is)
	{
		this.uTotal = _is.read(uTotal, 0, true);
		if (null == cache_vecStorys)
		{
			cache_vecStorys = new ArrayList<SStoryx>();
			cache_vecStorys.add(new SStoryx());
		}
		this.vecStorys = (ArrayList<SStoryx>) _is.read(cache_vecStorys, 1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uTotal, "uTotal");
		_ds.display(vecStorys, "vecStorys");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uTotal, true);
		_ds.displaySimple(vecStorys, false);
	}
}
