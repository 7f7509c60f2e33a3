/*
 * Holds a long total and a list of SStoryx items as a JCE struct, with tag 0 for the total and tag
 * 1 for the list. writeTo always emits the total but skips the list when it is null, and readFrom
 * treats both tags as optional. The static cache_vecStorys, a list with one default SStoryx, is
 * the template the reader uses to know how to build each list element.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SSearchResp extends JceStruct implements Cloneable {

	public long uTotal = 0;
	public java.util.ArrayList<KP.SStoryx> vecStorys = null;

	public String className() {
		return "KP.SSearchResp";
	}

	public String fullClassName() {
		return "KP.SSearchResp";
	}

	/**
	 * constructor
	 */
	public SSearchResp() {
	}

	/**
	 * constructor with params
	 */
	public SSearchResp(long uTotal,
			java.util.ArrayList<KP.SStoryx> vecStorys) {
		this.uTotal = uTotal;
		this.vecStorys = vecStorys;
	}

	public long getUTotal() {
		return uTotal;
	}

	public void setUTotal(long uTotal) {
		this.uTotal = uTotal;
	}

	public java.util.ArrayList<KP.SStoryx> getVecStorys() {
		return vecStorys;
	}

	public void setVecStorys(
			java.util.ArrayList<KP.SStoryx> vecStorys) {
		this.vecStorys = vecStorys;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		SSearchResp t = (SSearchResp) o;
		return (JceUtil.equals(this.uTotal, t.uTotal) && JceUtil.equals(
				this.vecStorys, t.vecStorys));
	}

	@Override
	public int hashCode() {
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
			// Shallow copy: the clone shares the vecStorys list.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false; // impossible
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(uTotal, 0);
		// A null list is left out of the stream; the reader's optional tag 1 accepts that.
		if (null != this.vecStorys) {
			_os.write(vecStorys, 1);
		}
	}

	static java.util.ArrayList<KP.SStoryx> cache_vecStorys;
	static {
		cache_vecStorys = new java.util.ArrayList<KP.SStoryx>();
		// The placeholder element is a freshly constructed SStoryx; only its type matters to the
		// decoder.
		KP.SStoryx _contents_vecStorys = new KP.SStoryx();
		cache_vecStorys.add(_contents_vecStorys);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// The current uTotal is passed as the fallback used when tag 0 is missing.
		this.uTotal = _is.read(uTotal, 0, false);
		this.vecStorys = (java.util.ArrayList<KP.SStoryx>) _is.read(
				cache_vecStorys, 1, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uTotal, "uTotal");
		_ds.display(vecStorys, "vecStorys");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uTotal, true);
		_ds.displaySimple(vecStorys, false);
	}
}
