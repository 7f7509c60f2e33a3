package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of getMyCargos2 and getMyPresents: the goods the user holds, with the stamp to send next
 * time. Tags 0 to 2 follow the field order; struct and list fields are optional and left out when
 * null.
 */
public final class SGetMyCargosRsp extends JceStruct implements Cloneable
{
	public ArrayList<SMyCargo> cargos = null;

	public long uStamp = 0L;

	public long uTotal = 0L;

	public SGetMyCargosRsp()
	{
	}

	public SGetMyCargosRsp(ArrayList<SMyCargo> cargos, long uStamp, long uTotal)
	{
		this.cargos = cargos;
		this.uStamp = uStamp;
		this.uTotal = uTotal;
	}

	public String className()
	{
		return "KP.SGetMyCargosRsp";
	}

	public String fullClassName()
	{
		return "KP.SGetMyCargosRsp";
	}

	public ArrayList<SMyCargo> getCargos()
	{
		return cargos;
	}

	public void setCargos(ArrayList<SMyCargo> cargos)
	{
		this.cargos = cargos;
	}

	public long getUStamp()
	{
		return uStamp;
	}

	public void setUStamp(long uStamp)
	{
		this.uStamp = uStamp;
	}

	public long getUTotal()
	{
		return uTotal;
	}

	public void setUTotal(long uTotal)
	{
		this.uTotal = uTotal;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetMyCargosRsp t = (SGetMyCargosRsp) o;
		return (JceUtil.equals(cargos, t.cargos)
				&& JceUtil.equals(uStamp, t.uStamp)
				&& JceUtil.equals(uTotal, t.uTotal));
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
		if (null != cargos)
		{
			_os.write(cargos, 0);
		}
		_os.write(uStamp, 1);
		_os.write(uTotal, 2);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<SMyCargo> cache_cargos;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_cargos)
		{
			cache_cargos = new ArrayList<SMyCargo>();
			cache_cargos.add(new SMyCargo());
		}
		this.cargos = (ArrayList<SMyCargo>) _is.read(cache_cargos, 0, false);
		this.uStamp = _is.read(uStamp, 1, true);
		this.uTotal = _is.read(uTotal, 2, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(cargos, "cargos");
		_ds.display(uStamp, "uStamp");
		_ds.display(uTotal, "uTotal");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(cargos, true);
		_ds.displaySimple(uStamp, true);
		_ds.displaySimple(uTotal, false);
	}
}
