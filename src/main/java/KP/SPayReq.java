/*
 * Builds the payment request as a JCE struct of six tagged fields, three optional and three
 * required. writeTo skips a null sComm, sPay or IDs but always writes the ticket, the present-only
 * flag and the coupon ID. readFrom mirrors this by reading tags 0, 1 and 3 as optional and tags 2,
 * 4 and 5 as required. The nested SPay is encoded whole at tag 1 through its own writeTo and
 * readFrom.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Request of pay and willPay: buy the goods IDs with coins, a ticket or a welfare coupon. Tags 0 to
 * 5 follow the field order; struct and list fields are optional and left out when null.
 */
public final class SPayReq extends JceStruct implements Cloneable
{
	public SComm1 sComm = null;

	public SPay sPay = null;

	public long uTicket = 0L;

	/**
	 * Goods IDs to pay for, each a Long, written as a JCE list at tag 3.
	 */
	public ArrayList<Long> IDs = null;

	public boolean bEnableOnlyPresent = false;

	public long welfareCouponID = 0L;

	public SPayReq()
	{
	}

	/**
	 * Stores the IDs list itself, so adding to the caller's list afterwards changes what this
	 * request sends.
	 */
	public SPayReq(SComm1 sComm, SPay sPay, long uTicket, ArrayList<Long> IDs, boolean bEnableOnlyPresent, long welfareCouponID)
	{
		this.sComm = sComm;
		this.sPay = sPay;
		this.uTicket = uTicket;
		this.IDs = IDs;
		this.bEnableOnlyPresent = bEnableOnlyPresent;
		this.welfareCouponID = welfareCouponID;
	}

	public String className()
	{
		return "KP.SPayReq";
	}

	public String fullClassName()
	{
		return "KP.SPayReq";
	}

	public SComm1 getSComm()
	{
		return sComm;
	}

	public void setSComm(SComm1 sComm)
	{
		this.sComm = sComm;
	}

	public SPay getSPay()
	{
		return sPay;
	}

	public void setSPay(SPay sPay)
	{
		this.sPay = sPay;
	}

	public long getUTicket()
	{
		return uTicket;
	}

	public void setUTicket(long uTicket)
	{
		this.uTicket = uTicket;
	}

	public ArrayList<Long> getIDs()
	{
		return IDs;
	}

	public void setIDs(ArrayList<Long> IDs)
	{
		this.IDs = IDs;
	}

	public boolean getBEnableOnlyPresent()
	{
		return bEnableOnlyPresent;
	}

	public void setBEnableOnlyPresent(boolean bEnableOnlyPresent)
	{
		this.bEnableOnlyPresent = bEnableOnlyPresent;
	}

	public long getWelfareCouponID()
	{
		return welfareCouponID;
	}

	public void setWelfareCouponID(long welfareCouponID)
	{
		this.welfareCouponID = welfareCouponID;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SPayReq t = (SPayReq) o;
		return (JceUtil.equals(sComm, t.sComm)
				&& JceUtil.equals(sPay, t.sPay)
				&& JceUtil.equals(uTicket, t.uTicket)
				&& JceUtil.equals(IDs, t.IDs)
				&& JceUtil.equals(bEnableOnlyPresent, t.bEnableOnlyPresent)
				&& JceUtil.equals(welfareCouponID, t.welfareCouponID));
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
	 * The copy is shallow: it shares sComm, sPay and the IDs list, so adding an ID to one
	 * request's list also changes the clone's.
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

	public void writeTo(JceOutputStream _os)
	{
		if (null != sComm)
		{
			_os.write(sComm, 0);
		}
		if (null != sPay)
		{
			_os.write(sPay, 1);
		}
		// uTicket, bEnableOnlyPresent and welfareCouponID are written even when 0 or false, since
		// readFrom requires them; for example, a request with no ticket and no coupon still sends
		// 0 under tags 2 and 5.
		_os.write(uTicket, 2);
		// An empty IDs list is still written under tag 3; only null leaves the tag out.
		if (null != IDs)
		{
			_os.write(IDs, 3);
		}
		_os.write(bEnableOnlyPresent, 4);
		_os.write(welfareCouponID, 5);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SComm1 cache_sComm;
	static SPay cache_sPay;
	static ArrayList<Long> cache_IDs;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_sComm)
		{
			cache_sComm = new SComm1();
		}
		this.sComm = (SComm1) _is.read(cache_sComm, 0, false);
		if (null == cache_sPay)
		{
			cache_sPay = new SPay();
		}
		this.sPay = (SPay) _is.read(cache_sPay, 1, false);
		this.uTicket = _is.read(uTicket, 2, true);
		if (null == cache_IDs)
		{
			cache_IDs = new ArrayList<Long>();
			// The 0L element makes the prototype a list of Long for the reader; for a stream
			// holding IDs 3 and 7, the result is a list of those two values.
			cache_IDs.add(0L);
		}
		this.IDs = (ArrayList<Long>) _is.read(cache_IDs, 3, false);
		// These reads come after the optional list, keeping the tag order 0 to 5 that writeTo
		// uses.
		this.bEnableOnlyPresent = _is.read(bEnableOnlyPresent, 4, true);
		this.welfareCouponID = _is.read(welfareCouponID, 5, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(sPay, "sPay");
		_ds.display(uTicket, "uTicket");
		_ds.display(IDs, "IDs");
		_ds.display(bEnableOnlyPresent, "bEnableOnlyPresent");
		_ds.display(welfareCouponID, "welfareCouponID");
	}

	/**
	 * welfareCouponID is last and gets false, so no separator follows it.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(sPay, true);
		_ds.displaySimple(uTicket, true);
		_ds.displaySimple(IDs, true);
		_ds.displaySimple(bEnableOnlyPresent, true);
		_ds.displaySimple(welfareCouponID, false);
	}
}
