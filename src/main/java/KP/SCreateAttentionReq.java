/*
 * Request struct carrying a shared SComm1 block plus two target ids, iToUid and iToWmUid. writeTo
 * serializes them under tags 0, 1 and 2, and readFrom reads all three back as required, so partial
 * input is rejected. display and displaySimple render the same three fields as text. clone shares
 * the SComm1 reference with the original.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SCreateAttentionReq extends JceStruct implements Cloneable
{
	/**
	 * Starts as null and is written under tag 0 on every call to writeTo, so callers are expected
	 * to set it before serializing.
	 */
	public SComm1 sComm = null;

	public long iToUid = 0;

	public long iToWmUid = 0;

	public SCreateAttentionReq()
	{
	}

	public SCreateAttentionReq(SComm1 sComm, long iToUid, long iToWmUid)
	{
		this.sComm = sComm;
		this.iToUid = iToUid;
		this.iToWmUid = iToWmUid;
	}

	public String className()
	{
		return "KP.SCreateAttentionReq";
	}

	public String fullClassName()
	{
		return "KP.SCreateAttentionReq";
	}

	public SComm1 getSComm()
	{
		return sComm;
	}

	public void setSComm(SComm1 sComm)
	{
		this.sComm = sComm;
	}

	public long getIToUid()
	{
		return iToUid;
	}

	public void setIToUid(long iToUid)
	{
		this.iToUid = iToUid;
	}

	public long getIToWmUid()
	{
		return iToWmUid;
	}

	public void setIToWmUid(long iToWmUid)
	{
		this.iToWmUid = iToWmUid;
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(iToUid, "iToUid");
		_ds.display(iToWmUid, "iToWmUid");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(iToUid, true);
		_ds.displaySimple(iToWmUid, false);
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SCreateAttentionReq t = (SCreateAttentionReq) o;
		return ((JceUtil.equals(sComm, t.sComm)) && (JceUtil.equals(iToUid, t.iToUid)) && (JceUtil.equals(iToWmUid, t.iToWmUid)));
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
	 * Field order and tag numbers must stay in step with readFrom; here tags 0, 1 and 2 map to
	 * sComm, iToUid and iToWmUid.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(sComm, 0);
		_os.write(iToUid, 1);
		_os.write(iToWmUid, 2);
	}

	/**
	 * Static SComm1 template shared by every instance. readFrom passes it to the stream so tag 0
	 * is decoded as an SComm1 struct.
	 */
	static SComm1 cache_sComm = new SComm1();

	/**
	 * Every tag is required, so a missing target id fails the whole decode rather than leaving the
	 * field at 0.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.sComm = (SComm1) _is.read(cache_sComm, 0, true);
		this.iToUid = _is.read(iToUid, 1, true);
		this.iToWmUid = _is.read(iToWmUid, 2, true);
	}
}
