package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of isMyCargos: the goods ids asked and, for each, whether the user holds it. Tags 0 to 1
 * follow the field order; struct and list fields are optional and left out when null.
 */
public final class SIsMyCargosRsp extends JceStruct implements Cloneable
{
	public ArrayList<Long> cargos = null;

	public ArrayList<Boolean> results = null;

	public SIsMyCargosRsp()
	{
	}

	public SIsMyCargosRsp(ArrayList<Long> cargos, ArrayList<Boolean> results)
	{
		this.cargos = cargos;
		this.results = results;
	}

	public String className()
	{
		return "KP.SIsMyCargosRsp";
	}

	public String fullClassName()
	{
		return "KP.SIsMyCargosRsp";
	}

	public ArrayList<Long> getCargos()
	{
		return cargos;
	}

	public void setCargos(ArrayList<Long> cargos)
	{
		this.cargos = cargos;
	}

	public ArrayList<Boolean> getResults()
	{
		return results;
	}

	public void setResults(ArrayList<Boolean> results)
	{
		this.results = results;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SIsMyCargosRsp t = (SIsMyCargosRsp) o;
		return (JceUtil.equals(cargos, t.cargos)
				&& JceUtil.equals(results, t.results));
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
		if (null != results)
		{
			_os.write(results, 1);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<Long> cache_cargos;
	static ArrayList<Boolean> cache_results;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_cargos)
		{
			cache_cargos = new ArrayList<Long>();
			cache_cargos.add(0L);
		}
		this.cargos = (ArrayList<Long>) _is.read(cache_cargos, 0, false);
		if (null == cache_results)
		{
			cache_results = new ArrayList<Boolean>();
			cache_results.add(false);
		}
		this.results = (ArrayList<Boolean>) _is.read(cache_results, 1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(cargos, "cargos");
		_ds.display(results, "results");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(cargos, true);
		_ds.displaySimple(results, false);
	}
}
