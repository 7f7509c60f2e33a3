/*
 * Carries a gift's coupon list through Jce encoding; it is the type of the optional tag 14 inside
 * a pop-up record. writeTo emits the list at tag 0 only when it is non-null. readFrom decodes tag
 * 0 as optional, building SGetWelFareCouponRsp entries from the shared one-element cache_coupons
 * prototype.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * The gift of a welfare pop-up: its coupons. Its one field is tag 0.
 */
public final class SGetWelFareGiftRsp extends JceStruct implements Cloneable
{
	/**
	 * Null on a fresh gift, in which case writeTo writes nothing and the encoded struct is empty.
	 */
	public ArrayList<SGetWelFareCouponRsp> coupons = null;

	public SGetWelFareGiftRsp()
	{
	}

	public SGetWelFareGiftRsp(ArrayList<SGetWelFareCouponRsp> coupons)
	{
		this.coupons = coupons;
	}

	public String className()
	{
		return "KP.SGetWelFareGiftRsp";
	}

	public String fullClassName()
	{
		return "KP.SGetWelFareGiftRsp";
	}

	public ArrayList<SGetWelFareCouponRsp> getCoupons()
	{
		return coupons;
	}

	public void setCoupons(ArrayList<SGetWelFareCouponRsp> coupons)
	{
		this.coupons = coupons;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetWelFareGiftRsp t = (SGetWelFareGiftRsp) o;
		// Two gifts are equal when their coupon lists compare equal through JceUtil.
		return (JceUtil.equals(coupons, t.coupons));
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
		// Every call returns 0 after printing a stack trace.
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
		if (null != coupons)
		{
			_os.write(coupons, 0);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<SGetWelFareCouponRsp> cache_coupons;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_coupons)
		{
			// One placeholder coupon is enough, because the stream only needs an element to learn
			// what to build for each entry.
			cache_coupons = new ArrayList<SGetWelFareCouponRsp>();
			cache_coupons.add(new SGetWelFareCouponRsp());
		}
		this.coupons = (ArrayList<SGetWelFareCouponRsp>) _is.read(cache_coupons, 0, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(coupons, "coupons");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Passes false because the list is the last and only value, so no separator follows it.
		_ds.displaySimple(coupons, false);
	}
}
