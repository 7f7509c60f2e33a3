/*
 * Carries a request of five fields (an SComm1 struct, a product id string, a count, a platform
 * number and a type string) and converts it to and from the Jce tagged form. Every field is
 * mandatory in both directions. writeTo writes all five tags, 0 to 4, with no null checks, and
 * readFrom reads each one as required, so a stream missing any tag fails to decode. display and
 * displaySimple render the same fields as text.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * KP.SGetOrderReq
 */
public final class SGetOrderReq extends JceStruct implements Cloneable {

	public String className() {
		return "KP.SGetOrderReq";
	}

	public String fullClassName() {
		return "KP.SGetOrderReq";
	}

	public SComm1 sComm = null;
	public String productid = "";
	public long count = 0L;
	public long platForm = 0L;
	public String strType = "";

	public SGetOrderReq() {
	}

	public SGetOrderReq(SComm1 sComm, String productid, long count,
			long platForm, String strType) {
		this.sComm = sComm;
		this.productid = productid;
		this.count = count;
		this.platForm = platForm;
		this.strType = strType;
	}

	public SComm1 getSComm() {
		return sComm;
	}

	public void setSComm(SComm1 sComm) {
		this.sComm = sComm;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getPlatForm() {
		return platForm;
	}

	public void setPlatForm(long platForm) {
		this.platForm = platForm;
	}

	public String getStrType() {
		return strType;
	}

	public void setStrType(String strType) {
		this.strType = strType;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SGetOrderReq t = (SGetOrderReq) o;
		return (JceUtil.equals(this.sComm, t.sComm))
				&& (JceUtil.equals(this.productid, t.productid))
				&& (JceUtil.equals(this.count, t.count))
				&& (JceUtil.equals(this.platForm, t.platForm))
				&& (JceUtil.equals(this.strType, t.strType));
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
		// sComm is written with no null guard, consistent with tag 0 being required in readFrom.
		_os.write(this.sComm, 0);
		_os.write(this.productid, 1);
		_os.write(this.count, 2);
		_os.write(this.platForm, 3);
		_os.write(this.strType, 4);
	}

	/**
	 * Shared template telling the stream which struct type to decode for tag 0.
	 */
	static SComm1 cache_sComm = new SComm1();

	public void readFrom(JceInputStream _is) {
		this.sComm = (SComm1) _is.read(cache_sComm, 0, true);
		// Strings read as required fail the whole read when absent, instead of keeping the
		// empty-string default.
		this.productid = _is.readString(1, true);
		// The current count is passed only to select the value type. Because the tag is required,
		// the read never falls back to it.
		this.count = _is.read(this.count, 2, true);
		this.platForm = _is.read(this.platForm, 3, true);
		this.strType = _is.readString(4, true);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sComm, "sComm");
		_ds.display(this.productid, "productid");
		_ds.display(this.count, "count");
		_ds.display(this.platForm, "platForm");
		_ds.display(this.strType, "strType");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.sComm, true);
		_ds.displaySimple(this.productid, true);
		_ds.displaySimple(this.count, true);
		_ds.displaySimple(this.platForm, true);
		// The last field passes false, so no separator follows it.
		_ds.displaySimple(this.strType, false);
	}

}
