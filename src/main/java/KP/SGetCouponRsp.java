/*
 * Carries a coupon reply as a JCE struct holding a list of SCoupon entries under tag 0. writeTo
 * emits the list, and readFrom decodes it as required, with the static cache_vCoupons list, built
 * once when the class loads, supplying the element type.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 
 * 获取优惠券回包
 * 
 */
public final class SGetCouponRsp extends JceStruct implements Cloneable {

	/**
	 * The single SCoupon added below serves only as a template for the element type and never
	 * reaches a decoded reply.
	 */
	static ArrayList<SCoupon> cache_vCoupons = new ArrayList<SCoupon>();
	static {
		SCoupon coupon = new SCoupon();
		cache_vCoupons.add(coupon);
	}

	/**
	 * 
	 * 用户私有优惠券
	 * 
	 */
	public ArrayList<SCoupon> vCoupons = null;

	public String className() {
		return "KP.SGetCouponRsp";
	}

	public String fullClassName() {
		return "KP.SGetCouponRsp";
	}

	public SGetCouponRsp() {
	}

	public SGetCouponRsp(ArrayList<SCoupon> vCoupons) {
		this.vCoupons = vCoupons;
	}

	public ArrayList<SCoupon> getVCoupons() {
		return vCoupons;
	}

	public void setVCoupons(ArrayList<SCoupon> vCoupons) {
		this.vCoupons = vCoupons;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		SGetCouponRsp t = (SGetCouponRsp) o;
		return (JceUtil.equals(this.vCoupons, t.vCoupons));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// The list is written without a null check, and tag 0 must always be present because
		// readFrom requires it.
		_os.write(vCoupons, 0);
	}

	public void readFrom(JceInputStream _is) {
		// Marked required, so a reply missing tag 0 fails to decode rather than yielding a null
		// list.
		this.vCoupons = (ArrayList<SCoupon>) _is.read(cache_vCoupons, 0, true);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(vCoupons, "vCoupons");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.vCoupons, false);
	}

}
