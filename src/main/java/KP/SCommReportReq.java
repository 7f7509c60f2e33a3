/*
 * Bundles an SRComm, a list of SCommReport entries and a device string into one JCE-serialized
 * request under tags 0, 1 and 2. writeTo always emits the SRComm but omits the list or the string
 * when null, and readFrom requires tag 0 while treating tags 1 and 2 as optional. readFrom relies
 * on static prototype objects, created on first use and shared by all instances, to tell the
 * stream which types to decode.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SCommReportReq extends JceStruct implements Cloneable
{
	public SRComm sComm = null;

	public ArrayList<SCommReport> vecKeys = null;

	public String strDevice = "";

	public String className()
	{
		return "KP.SCommReportReq";
	}

	public String fullClassName()
	{
		return "KP.SCommReportReq";
	}

	public SCommReportReq(SRComm sComm, ArrayList<SCommReport> vecKeys, String strDevice)
	{
		this.sComm = sComm;
		this.vecKeys = vecKeys;
		this.strDevice = strDevice;
	}

	public SRComm getSComm()
	{
		return this.sComm;
	}

	public void setSComm(SRComm sComm)
	{
		this.sComm = sComm;
	}

	public ArrayList<SCommReport> getVecKeys()
	{
		return this.vecKeys;
	}

	public void setVecKeys(ArrayList<SCommReport> vecKeys)
	{
		this.vecKeys = vecKeys;
	}

	public String getStrDevice()
	{
		return this.strDevice;
	}

	public void setStrDevice(String strDevice)
	{
		this.strDevice = strDevice;
	}

	public boolean equals(Object o)
	{
		if (o == null) return false;
		SCommReportReq t = (SCommReportReq)o;
		boolean ret = false;
		ret = (JceUtil.equals(this.sComm, t.sComm)) && (JceUtil.equals(this.vecKeys, t.vecKeys)) && (JceUtil.equals(this.strDevice, t.strDevice));

		return ret;
	}

	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}return 0;
	}

	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	public void writeTo(JceOutputStream _os)
	{
		// Tag 0 goes out unconditionally; the list and string are skipped when null, so a reader
		// sees those tags as absent.
		_os.write(this.sComm, 0);
		if (null != this.vecKeys)
			_os.write(this.vecKeys, 1);
		if (null != this.strDevice)
			_os.write(this.strDevice, 2);
	}

	static SRComm cache_sComm = null;

	static ArrayList<SCommReport> cache_vecKeys = null;

	public void readFrom(JceInputStream _is)
	{
		// The prototype is built once and kept in a static field, so later reads on any instance
		// reuse it.
		if (null == cache_sComm) {
			cache_sComm = new SRComm();
		}
		this.sComm = ((SRComm)_is.read(cache_sComm, 0, true));

		// the sample element tells the stream which element type to decode
		if (null == cache_vecKeys) {
			cache_vecKeys = new ArrayList();
			SCommReport _tmpS0 = new SCommReport();cache_vecKeys.add(_tmpS0);
		}
		// Tag 1 is read as optional, using the one-element prototype list built above.
		this.vecKeys = ((ArrayList)_is.read(cache_vecKeys, 1, false));

		this.strDevice = _is.readString(2, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sComm, "sComm");
		_ds.display(this.vecKeys, "vecKeys");
		_ds.display(this.strDevice, "strDevice");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.sComm, true);
		_ds.displaySimple(this.vecKeys, true);
		_ds.displaySimple(this.strDevice, false);
	}

	public SCommReportReq()
	{
		this.sComm = null;

		this.vecKeys = null;

		this.strDevice = "";
	}
}
