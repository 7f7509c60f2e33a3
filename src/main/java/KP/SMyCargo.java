/*
 * Holds one owned goods record as a JCE struct: writeTo encodes it field by field under fixed
 * tags, and readFrom rebuilds it from a JceInputStream. The two methods must agree on tag numbers
 * and on which fields are required. The goods, gift, ticket and point parts are optional structs,
 * while the deal time and presenter are always written and must be present when read. display and
 * displaySimple print the same six fields in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One of the user's goods: the goods, when and from whom, and its gift, ticket or point redemption.
 * Tags 0 to 5 follow the field order; struct and list fields are optional and left out when null.
 */
public final class SMyCargo extends JceStruct implements Cloneable
{
	public SCargo sCargo = null;

	public long uDealTime = 0L;

	public long lPresenter = 0L;

	public SPresent sPresent = null;

	public SPresent sTicketCode = null;

	public SPointInfo sPoint = null;

	public SMyCargo()
	{
	}

	/**
	 * Stores the given references as they are, so the caller's structs are shared with this record
	 * rather than copied.
	 */
	public SMyCargo(SCargo sCargo, long uDealTime, long lPresenter, SPresent sPresent, SPresent sTicketCode, SPointInfo sPoint)
	{
		this.sCargo = sCargo;
		this.uDealTime = uDealTime;
		this.lPresenter = lPresenter;
		this.sPresent = sPresent;
		this.sTicketCode = sTicketCode;
		this.sPoint = sPoint;
	}

	public String className()
	{
		return "KP.SMyCargo";
	}

	public String fullClassName()
	{
		return "KP.SMyCargo";
	}

	public SCargo getSCargo()
	{
		return sCargo;
	}

	public void setSCargo(SCargo sCargo)
	{
		this.sCargo = sCargo;
	}

	public long getUDealTime()
	{
		return uDealTime;
	}

	public void setUDealTime(long uDealTime)
	{
		this.uDealTime = uDealTime;
	}

	public long getLPresenter()
	{
		return lPresenter;
	}

	public void setLPresenter(long lPresenter)
	{
		this.lPresenter = lPresenter;
	}

	public SPresent getSPresent()
	{
		return sPresent;
	}

	public void setSPresent(SPresent sPresent)
	{
		this.sPresent = sPresent;
	}

	public SPresent getSTicketCode()
	{
		return sTicketCode;
	}

	public void setSTicketCode(SPresent sTicketCode)
	{
		this.sTicketCode = sTicketCode;
	}

	public SPointInfo getSPoint()
	{
		return sPoint;
	}

	public void setSPoint(SPointInfo sPoint)
	{
		this.sPoint = sPoint;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SMyCargo t = (SMyCargo) o;
		return (JceUtil.equals(sCargo, t.sCargo)
				&& JceUtil.equals(uDealTime, t.uDealTime)
				&& JceUtil.equals(lPresenter, t.lPresenter)
				&& JceUtil.equals(sPresent, t.sPresent)
				&& JceUtil.equals(sTicketCode, t.sTicketCode)
				&& JceUtil.equals(sPoint, t.sPoint));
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
	 * super.clone() copies field by field, so the clone shares the nested SCargo, SPresent and
	 * SPointInfo objects with this record.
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
		// A null struct is skipped entirely, so its tag is absent from the output.
		if (null != sCargo)
		{
			_os.write(sCargo, 0);
		}
		// The two longs are written unconditionally, even when 0, because readFrom reads tags 1
		// and 2 as required.
		_os.write(uDealTime, 1);
		_os.write(lPresenter, 2);
		if (null != sPresent)
		{
			_os.write(sPresent, 3);
		}
		if (null != sTicketCode)
		{
			_os.write(sTicketCode, 4);
		}
		if (null != sPoint)
		{
			_os.write(sPoint, 5);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SCargo cache_sCargo;
	static SPresent cache_sPresent;
	static SPresent cache_sTicketCode;
	static SPointInfo cache_sPoint;

	/**
	 * Reads tags in ascending order 0 to 5, matching writeTo; renumbering a tag on one side only
	 * would misplace or lose that field.
	 */
	public void readFrom(JceInputStream _is)
	{
		if (null == cache_sCargo)
		{
			cache_sCargo = new SCargo();
		}
		// Passing false makes tag 0 optional, so an encoding without a goods struct still decodes.
		this.sCargo = (SCargo) _is.read(cache_sCargo, 0, false);
		// The current value only serves as the type hint; with required set to true, a missing tag
		// 1 or 2 makes the decode fail instead of keeping the old value.
		this.uDealTime = _is.read(uDealTime, 1, true);
		this.lPresenter = _is.read(lPresenter, 2, true);
		if (null == cache_sPresent)
		{
			cache_sPresent = new SPresent();
		}
		this.sPresent = (SPresent) _is.read(cache_sPresent, 3, false);
		if (null == cache_sTicketCode)
		{
			cache_sTicketCode = new SPresent();
		}
		this.sTicketCode = (SPresent) _is.read(cache_sTicketCode, 4, false);
		if (null == cache_sPoint)
		{
			cache_sPoint = new SPointInfo();
		}
		this.sPoint = (SPointInfo) _is.read(cache_sPoint, 5, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sCargo, "sCargo");
		_ds.display(uDealTime, "uDealTime");
		_ds.display(lPresenter, "lPresenter");
		_ds.display(sPresent, "sPresent");
		_ds.display(sTicketCode, "sTicketCode");
		_ds.display(sPoint, "sPoint");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// The boolean is true on every field but the last, so a separator follows each value
		// except the final one.
		_ds.displaySimple(sCargo, true);
		_ds.displaySimple(uDealTime, true);
		_ds.displaySimple(lPresenter, true);
		_ds.displaySimple(sPresent, true);
		_ds.displaySimple(sTicketCode, true);
		_ds.displaySimple(sPoint, false);
	}
}
