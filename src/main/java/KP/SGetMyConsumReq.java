package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request of getMyConsumption: one page of the user's spending history. Tags 0 to 1 follow the
 * field order; struct and list fields are optional and left out when null.
 */
public final class SGetMyConsumReq extends JceStruct implements Cloneable
{
	public SComm1 sComm = null;

	public SPage sPage = null;

	public SGetMyConsumReq()
	{
	}

	public SGetMyConsumReq(SComm1 sComm, SPage sPage)
	{
		this.sComm = sComm;
		this.sPage = sPage;
	}

	public String className()
	{
		return "KP.SGetMyConsumReq";
	}

	public String fullClassName()
	{
		return "KP.SGetMyConsumReq";
	}

	public SComm1 getSComm()
	{
		return sComm;
	}

	public void setSComm(SComm1 sComm)
	{
		this.sComm = sComm;
	}

	public SPage getSPage()
	{
		return sPage;
	}

	public void setSPage(SPage sPage)
	{
		this.sPage = sPage;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetMyConsumReq t = (SGetMyConsumReq) o;
		return (JceUtil.equals(sComm, t.sComm)
				&& JceUtil.equals(sPage, t.sPage));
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
		if (null != sPage)
		{
			_os.write(sPage, 1);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SComm1 cache_sComm;
	static SPage cache_sPage;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_sComm)
		{
			cache_sComm = new SComm1();
		}
		this.sComm = (SComm1) _is.read(cache_sComm, 0, false);
		if (null == cache_sPage)
		{
			cache_sPage = new SPage();
		}
		this.sPage = (SPage) _is.read(cache_sPage, 1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(sPage, "sPage");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(sPage, false);
	}
}
