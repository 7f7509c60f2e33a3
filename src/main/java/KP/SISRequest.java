package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request of getInteractiveScene: one page of downloadable scene resources of a type. Tags 0 to 2
 * follow the field order; struct and list fields are optional and left out when null.
 */
public final class SISRequest extends JceStruct implements Cloneable
{
	public SComm sComm = null;

	public int eApp = 0;

	public int eType = 0;

	public SISRequest()
	{
	}

	public SISRequest(SComm sComm, int eApp, int eType)
	{
		this.sComm = sComm;
		this.eApp = eApp;
		this.eType = eType;
	}

	public String className()
	{
		return "KP.SISRequest";
	}

	public String fullClassName()
	{
		return "KP.SISRequest";
	}

	public SComm getSComm()
	{
		return sComm;
	}

	public void setSComm(SComm sComm)
	{
		this.sComm = sComm;
	}

	public int getEApp()
	{
		return eApp;
	}

	public void setEApp(int eApp)
	{
		this.eApp = eApp;
	}

	public int getEType()
	{
		return eType;
	}

	public void setEType(int eType)
	{
		this.eType = eType;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SISRequest t = (SISRequest) o;
		return (JceUtil.equals(sComm, t.sComm)
				&& JceUtil.equals(eApp, t.eApp)
				&& JceUtil.equals(eType, t.eType));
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
		if (null != sComm)
		{
			_os.write(sComm, 0);
		}
		_os.write(eApp, 1);
		_os.write(eType, 2);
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
		this.eApp = _is.read(eApp, 1, true);
		this.eType = _is.read(eType, 2, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(eApp, "eApp");
		_ds.display(eType, "eType");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(eApp, true);
		_ds.displaySimple(eType, false);
	}
}
