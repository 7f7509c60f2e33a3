/*
 * Describes a request for the live radios of one home list: a required list ID at tag 0, an
 * optional SComm struct at tag 1 and a required app value at tag 2. writeTo and readFrom walk the
 * tags in the same ascending order, and readFrom builds sComm from a static SComm prototype made
 * on its first call.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request of getRadios: the live radios of one home list. Tags 0 to 2 follow the field order;
 * struct and list fields are optional and left out when null.
 */
public final class SGetRadiosReq extends JceStruct implements Cloneable
{
	public long uMainlistID = 0L;

	public SComm sComm = null;

	public int eApp = 0;

	public SGetRadiosReq()
	{
	}

	public SGetRadiosReq(long uMainlistID, SComm sComm, int eApp)
	{
		this.uMainlistID = uMainlistID;
		this.sComm = sComm;
		this.eApp = eApp;
	}

	public String className()
	{
		return "KP.SGetRadiosReq";
	}

	public String fullClassName()
	{
		return "KP.SGetRadiosReq";
	}

	public long getUMainlistID()
	{
		return uMainlistID;
	}

	public void setUMainlistID(long uMainlistID)
	{
		this.uMainlistID = uMainlistID;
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

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetRadiosReq t = (SGetRadiosReq) o;
		return (JceUtil.equals(uMainlistID, t.uMainlistID)
				&& JceUtil.equals(sComm, t.sComm)
				&& JceUtil.equals(eApp, t.eApp));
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

	/**
	 * With sComm null only tags 0 and 2 are written; for example uMainlistID 5 and eApp 1 with no
	 * sComm produce just those two fields, and the reader sees tag 1 as absent.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(uMainlistID, 0);
		if (null != sComm)
		{
			_os.write(sComm, 1);
		}
		_os.write(eApp, 2);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SComm cache_sComm;

	public void readFrom(JceInputStream _is)
	{
		// The required reads pass the current field value as the default; tag 1 is read as
		// optional, so sComm may be missing while eApp at tag 2 must be present.
		this.uMainlistID = _is.read(uMainlistID, 0, true);
		if (null == cache_sComm)
		{
			cache_sComm = new SComm();
		}
		this.sComm = (SComm) _is.read(cache_sComm, 1, false);
		this.eApp = _is.read(eApp, 2, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uMainlistID, "uMainlistID");
		_ds.display(sComm, "sComm");
		_ds.display(eApp, "eApp");
	}

	/**
	 * Only the last field, eApp, passes false; the flag has to move if a field is appended after
	 * it.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uMainlistID, true);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(eApp, false);
	}
}
