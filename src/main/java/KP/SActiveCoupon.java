/*
 * Describes one coupon entry: a numeric ID, a type code, a count, a price, and two nested
 * SAcitonContent blocks, all encoded in JCE under tags 0 to 5. writeTo emits the three numbers
 * first, then the nested blocks only when they are set, then the price. readFrom reads back the
 * same tags and treats only the ID as required. Static cache instances act as type templates so
 * the stream can rebuild the nested structs. SActivitys carries lists of these entries.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SActiveCoupon extends JceStruct implements Cloneable {

	public String className() {
		return "KP.SActiveCoupon";
	}

	public String fullClassName() {
		return "KP.SActiveCoupon";
	}

	public SActiveCoupon() {
	}

	/**
	 * Keeps the two SAcitonContent references as passed, so later changes to those objects show
	 * through this one.
	 */
	public SActiveCoupon(long uCouponID, int eActiveType, long uTimes, SAcitonContent sInform, SAcitonContent sFinish, long uPrice) {
		this.uCouponID = uCouponID;
		this.eActiveType = eActiveType;
		this.uTimes = uTimes;
		this.sInform = sInform;
		this.sFinish = sFinish;
		this.uPrice = uPrice;
	}

	public long getUCouponID() {
		return uCouponID;
	}

	public void setUCouponID(long uCouponID) {
		this.uCouponID = uCouponID;
	}

	public int getEActiveType() {
		return eActiveType;
	}

	public void setEActiveType(int eActiveType) {
		this.eActiveType = eActiveType;
	}

	public long getUTimes() {
		return uTimes;
	}

	public void setUTimes(long uTimes) {
		this.uTimes = uTimes;
	}

	public SAcitonContent getSInform() {
		return sInform;
	}

	public void setSInform(SAcitonContent sInform) {
		this.sInform = sInform;
	}

	public SAcitonContent getSFinish() {
		return sFinish;
	}

	public void setSFinish(SAcitonContent sFinish) {
		this.sFinish = sFinish;
	}

	public long getUPrice() {
		return uPrice;
	}

	public void setUPrice(long uPrice) {
		this.uPrice = uPrice;
	}
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		// Any non-null argument is cast first, so it must be an SActiveCoupon; the six fields are
		// then compared in tag order.
		SActiveCoupon t = (SActiveCoupon) o;
		return (JceUtil.equals(this.uCouponID, t.uCouponID)
				&& JceUtil.equals(this.eActiveType, t.eActiveType)
				&& JceUtil.equals(this.uTimes, t.uTimes)
				&& JceUtil.equals(this.sInform, t.sInform)
				&& JceUtil.equals(this.sFinish, t.sFinish)
				&& JceUtil.equals(this.uPrice, t.uPrice));
	}

	@Override
	public int hashCode() {
		// Returns 0 for every instance after printing a stack trace, so equal objects always share
		// a hash.
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.uCouponID, 0);
		_os.write(this.eActiveType, 1);
		_os.write(this.uTimes, 2);
		// The nested blocks default to null and are skipped until set, whereas the primitive
		// fields are always written.
		if (null != this.sInform) {
			_os.write(this.sInform, 3);
		}
		if (null != this.sFinish) {
			_os.write(this.sFinish, 4);
		}
		_os.write(this.uPrice, 5);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Tag 0 is read with required set to true and the other tags with false. The current field
		// value is passed as the first argument and tells the stream which type to read.
		this.uCouponID = _is.read(this.uCouponID, 0, true);

		this.eActiveType = _is.read(this.eActiveType, 1, false);

		this.uTimes = _is.read(this.uTimes, 2, false);

		// cache_sInform is handed to the stream as a template of the struct type to decode; the
		// result comes back as Object and is cast.
		this.sInform = (SAcitonContent) _is.read(cache_sInform, 3, false);

		this.sFinish = (SAcitonContent) _is.read(cache_sFinish, 4, false);

		this.uPrice = _is.read(this.uPrice, 5, false);

	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uCouponID, "uCouponID");
		_ds.display(this.eActiveType, "eActiveType");
		_ds.display(this.uTimes, "uTimes");
		_ds.display(this.sInform, "sInform");
		_ds.display(this.sFinish, "sFinish");
		_ds.display(this.uPrice, "uPrice");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.uCouponID, true);
		_ds.displaySimple(this.eActiveType, true);
		_ds.displaySimple(this.uTimes, true);
		_ds.displaySimple(this.sInform, true);
		_ds.displaySimple(this.sFinish, true);
		_ds.displaySimple(this.uPrice, false);
	}

	public long uCouponID = 0L;

	public int eActiveType = 0;

	public long uTimes = 0L;

	public SAcitonContent sInform = null;

	public SAcitonContent sFinish = null;

	public long uPrice = 0L;

	static int cache_eActiveType = 0;

	static SAcitonContent cache_sInform = new SAcitonContent();

	static SAcitonContent cache_sFinish = new SAcitonContent();
}
