/*
 * Describes one offer: an id, an optional SProductInfo, an optional list of SCPPresent entries and
 * four long counters. It converts them to and from the Jce tagged form. writeTo emits tags 0 to 6
 * in order and skips the struct and the list when null. readFrom reads them back in the same order
 * and uses static prototypes to know what to build for tags 1 and 2. The counters are stored as
 * received, with no relation between them checked.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * One mobile VIP offer: the product, its privileges and how often it was bought. Tags 0 to 6 follow
 * the field order; struct and list fields are optional and left out when null.
 */
public final class SMobileVipInfo extends JceStruct implements Cloneable
{
	public long uId = 0L;

	/**
	 * Null leaves tag 1 out of the output, and an input without tag 1 reads back as null while the
	 * counters after it stay required.
	 */
	public SProductInfo sProInfo = null;

	/**
	 * Same optional handling as sProInfo, at tag 2; an empty list is still written, unlike null.
	 */
	public ArrayList<SCPPresent> sDec = null;

	public long uPraise = 0L;

	public long uTotalCount = 0L;

	public long uFinishedCount = 0L;

	public long uReDay = 0L;

	public SMobileVipInfo()
	{
	}

	/**
	 * Stores the given struct and list references as they are, so they stay shared with the
	 * caller.
	 */
	public SMobileVipInfo(long uId, SProductInfo sProInfo, ArrayList<SCPPresent> sDec, long uPraise, long uTotalCount, long uFinishedCount, long uReDay)
	{
		this.uId = uId;
		this.sProInfo = sProInfo;
		this.sDec = sDec;
		this.uPraise = uPraise;
		this.uTotalCount = uTotalCount;
		this.uFinishedCount = uFinishedCount;
		this.uReDay = uReDay;
	}

	public String className()
	{
		return "KP.SMobileVipInfo";
	}

	public String fullClassName()
	{
		return "KP.SMobileVipInfo";
	}

	public long getUId()
	{
		return uId;
	}

	public void setUId(long uId)
	{
		this.uId = uId;
	}

	public SProductInfo getSProInfo()
	{
		return sProInfo;
	}

	public void setSProInfo(SProductInfo sProInfo)
	{
		this.sProInfo = sProInfo;
	}

	public ArrayList<SCPPresent> getSDec()
	{
		return sDec;
	}

	public void setSDec(ArrayList<SCPPresent> sDec)
	{
		this.sDec = sDec;
	}

	public long getUPraise()
	{
		return uPraise;
	}

	public void setUPraise(long uPraise)
	{
		this.uPraise = uPraise;
	}

	public long getUTotalCount()
	{
		return uTotalCount;
	}

	public void setUTotalCount(long uTotalCount)
	{
		this.uTotalCount = uTotalCount;
	}

	public long getUFinishedCount()
	{
		return uFinishedCount;
	}

	public void setUFinishedCount(long uFinishedCount)
	{
		this.uFinishedCount = uFinishedCount;
	}

	public long getUReDay()
	{
		return uReDay;
	}

	public void setUReDay(long uReDay)
	{
		this.uReDay = uReDay;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SMobileVipInfo t = (SMobileVipInfo) o;
		return (JceUtil.equals(uId, t.uId)
				&& JceUtil.equals(sProInfo, t.sProInfo)
				&& JceUtil.equals(sDec, t.sDec)
				&& JceUtil.equals(uPraise, t.uPraise)
				&& JceUtil.equals(uTotalCount, t.uTotalCount)
				&& JceUtil.equals(uFinishedCount, t.uFinishedCount)
				&& JceUtil.equals(uReDay, t.uReDay));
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

	/**
	 * Object.clone is shallow, so the copy shares sProInfo and the sDec list with the original.
	 */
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
	 * The optional tags 1 and 2 sit between required ones, so an input holds tag 0, then 1 and 2
	 * if present, then 3 to 6; readFrom expects exactly this order.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(uId, 0);
		if (null != sProInfo)
		{
			_os.write(sProInfo, 1);
		}
		if (null != sDec)
		{
			_os.write(sDec, 2);
		}
		_os.write(uPraise, 3);
		_os.write(uTotalCount, 4);
		_os.write(uFinishedCount, 5);
		_os.write(uReDay, 6);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SProductInfo cache_sProInfo;
	static ArrayList<SCPPresent> cache_sDec;

	public void readFrom(JceInputStream _is)
	{
		// Required tag 0 comes first; when it is absent, decoding fails before any optional field
		// is touched.
		this.uId = _is.read(uId, 0, true);
		if (null == cache_sProInfo)
		{
			cache_sProInfo = new SProductInfo();
		}
		// Absent tags 1 and 2 do not fail the read, so decoding goes on to the required tag 3.
		this.sProInfo = (SProductInfo) _is.read(cache_sProInfo, 1, false);
		if (null == cache_sDec)
		{
			// The single blank SCPPresent tells the stream which element type to build for the
			// list at tag 2.
			cache_sDec = new ArrayList<SCPPresent>();
			cache_sDec.add(new SCPPresent());
		}
		this.sDec = (ArrayList<SCPPresent>) _is.read(cache_sDec, 2, false);
		// The four counters are all required, so an input that stops after the optional fields
		// fails here.
		this.uPraise = _is.read(uPraise, 3, true);
		this.uTotalCount = _is.read(uTotalCount, 4, true);
		this.uFinishedCount = _is.read(uFinishedCount, 5, true);
		this.uReDay = _is.read(uReDay, 6, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uId, "uId");
		_ds.display(sProInfo, "sProInfo");
		_ds.display(sDec, "sDec");
		_ds.display(uPraise, "uPraise");
		_ds.display(uTotalCount, "uTotalCount");
		_ds.display(uFinishedCount, "uFinishedCount");
		_ds.display(uReDay, "uReDay");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uId, true);
		_ds.displaySimple(sProInfo, true);
		_ds.displaySimple(sDec, true);
		_ds.displaySimple(uPraise, true);
		_ds.displaySimple(uTotalCount, true);
		_ds.displaySimple(uFinishedCount, true);
		// Only the last field passes false, ending the row without a separator.
		_ds.displaySimple(uReDay, false);
	}
}
