/*
 * Reports the outcome of joining an activity. Two ints, eType at tag 0 and eActiv at tag 3, are
 * always written and are read as required. An SCouponCode at tag 1 and an SGetActivitysRsp at tag
 * 2 are written only when not null and are read as optional. readFrom walks the tags in ascending
 * order and creates the shared static prototypes for the two structs on first use. The display
 * methods print all four fields in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Reply of joinActivity: the join type, the coupon code, the activity and its state. Tags 0 to 3
 * follow the field order; struct and list fields are optional and left out when null.
 */
public final class SGoinActivityRsp extends JceStruct implements Cloneable
{
	public int eType = 0;

	public SCouponCode sCouponCode = null;

	public SGetActivitysRsp sActiv = null;

	public int eActiv = 0;

	public SGoinActivityRsp()
	{
	}

	public SGoinActivityRsp(int eType, SCouponCode sCouponCode, SGetActivitysRsp sActiv, int eActiv)
	{
		this.eType = eType;
		this.sCouponCode = sCouponCode;
		this.sActiv = sActiv;
		this.eActiv = eActiv;
	}

	public String className()
	{
		return "KP.SGoinActivityRsp";
	}

	public String fullClassName()
	{
		return "KP.SGoinActivityRsp";
	}

	public int getEType()
	{
		return eType;
	}

	public void setEType(int eType)
	{
		this.eType = eType;
	}

	public SCouponCode getSCouponCode()
	{
		return sCouponCode;
	}

	public void setSCouponCode(SCouponCode sCouponCode)
	{
		this.sCouponCode = sCouponCode;
	}

	public SGetActivitysRsp getSActiv()
	{
		return sActiv;
	}

	public void setSActiv(SGetActivitysRsp sActiv)
	{
		this.sActiv = sActiv;
	}

	public int getEActiv()
	{
		return eActiv;
	}

	public void setEActiv(int eActiv)
	{
		this.eActiv = eActiv;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGoinActivityRsp t = (SGoinActivityRsp) o;
		// Checks the four fields in tag order and stops at the first mismatch; a null argument
		// gives false.
		return (JceUtil.equals(eType, t.eType)
				&& JceUtil.equals(sCouponCode, t.sCouponCode)
				&& JceUtil.equals(sActiv, t.sActiv)
				&& JceUtil.equals(eActiv, t.eActiv));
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
	 * Example: with sCouponCode null and sActiv set, the stream carries tags 0, 2 and 3, and tag 1
	 * is simply absent.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(eType, 0);
		if (null != sCouponCode)
		{
			_os.write(sCouponCode, 1);
		}
		if (null != sActiv)
		{
			_os.write(sActiv, 2);
		}
		_os.write(eActiv, 3);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SCouponCode cache_sCouponCode;
	/**
	 * Tag 2 gets its own SGetActivitysRsp prototype, created lazily in readFrom just like the
	 * coupon one.
	 */
	static SGetActivitysRsp cache_sActiv;

	public void readFrom(JceInputStream _is)
	{
		// The true flag makes tags 0 and 3 required, unlike the two struct tags between them.
		this.eType = _is.read(eType, 0, true);
		if (null == cache_sCouponCode)
		{
			cache_sCouponCode = new SCouponCode();
		}
		// The lazy creation just above ensures the prototype is set before this call; false lets
		// tag 1 be missing, as writeTo produces for a null coupon.
		this.sCouponCode = (SCouponCode) _is.read(cache_sCouponCode, 1, false);
		if (null == cache_sActiv)
		{
			cache_sActiv = new SGetActivitysRsp();
		}
		this.sActiv = (SGetActivitysRsp) _is.read(cache_sActiv, 2, false);
		this.eActiv = _is.read(eActiv, 3, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eType, "eType");
		_ds.display(sCouponCode, "sCouponCode");
		_ds.display(sActiv, "sActiv");
		_ds.display(eActiv, "eActiv");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(eType, true);
		_ds.displaySimple(sCouponCode, true);
		_ds.displaySimple(sActiv, true);
		_ds.displaySimple(eActiv, false);
	}
}
