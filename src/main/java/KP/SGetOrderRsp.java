/*
 * Carries an order response of three strings and an amount, converting it to and from the Jce
 * tagged form under tags 0 to 3. All four tags are written unconditionally and all four are
 * required when reading, so both sides must agree on every field. It has no nested struct or list,
 * so it keeps no static template.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * KP.SGetOrderRsp
 */
public final class SGetOrderRsp extends JceStruct implements Cloneable {

	public String className() {
		return "KP.SGetOrderRsp";
	}

	public String fullClassName() {
		return "KP.SGetOrderRsp";
	}

	public String orderinfo = "";
	public String url = "";
	public String sign = "";
	public long amount = 0L;

	public SGetOrderRsp() {
	}

	public SGetOrderRsp(String orderinfo, String url, String sign, long amount) {
		this.orderinfo = orderinfo;
		this.url = url;
		this.sign = sign;
		this.amount = amount;
	}

	public String getOrderinfo() {
		return orderinfo;
	}

	public void setOrderinfo(String orderinfo) {
		this.orderinfo = orderinfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SGetOrderRsp t = (SGetOrderRsp) o;
		// Equal only when orderinfo, url, sign and amount all match via JceUtil.equals.
		return (JceUtil.equals(this.orderinfo, t.orderinfo))
				&& (JceUtil.equals(this.url, t.url))
				&& (JceUtil.equals(this.sign, t.sign))
				&& (JceUtil.equals(this.amount, t.amount));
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
		_os.write(this.orderinfo, 0);
		_os.write(this.url, 1);
		_os.write(this.sign, 2);
		_os.write(this.amount, 3);
	}

	public void readFrom(JceInputStream _is) {
		// Each string is required, and a missing tag aborts the read. Fields read before it then
		// hold their new values, while later ones keep their old values.
		this.orderinfo = _is.readString(0, true);
		this.url = _is.readString(1, true);
		this.sign = _is.readString(2, true);
		// amount is passed in only to select the long overload. Its value is never used as a
		// fallback, because the tag is required.
		this.amount = _is.read(this.amount, 3, true);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.orderinfo, "orderinfo");
		_ds.display(this.url, "url");
		_ds.display(this.sign, "sign");
		_ds.display(this.amount, "amount");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.orderinfo, true);
		_ds.displaySimple(this.url, true);
		_ds.displaySimple(this.sign, true);
		// amount, the last value, passes false, so the simple output ends without a separator.
		_ds.displaySimple(this.amount, false);
	}

}
