package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request of getproductinfo: the coin products on sale. Its one field is tag 0.
 */
public final class SGetProductReq extends JceStruct implements Cloneable
{
	public SComm1 sComm = null;

	public SGetProductReq()
	{
	}

	public SGetProductReq(SComm1 sComm)
	{
		this.sComm = sComm;
	}

	public String className()
	{
		return "KP.SGetProductReq";
	}

	public String fullClassName()
	{
		return "KP.SGetProductReq";
	}

	public SComm1 getSComm()
	{
		return sComm;
	}

	public void setSComm(SComm1 sComm)
	{
		this.sComm = sComm;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetProductReq t = (SGetProductReq) o;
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
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SComm1 cache_sComm;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_sComm)
		{
			cache_sComm = new SComm1();
		}
		this.sComm = (SComm1) _is.read(cache_sComm, 0, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, false);
	}
}
