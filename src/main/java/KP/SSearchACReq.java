/*
 * Carries a search string, a list of strings and a long count, serialized in the JCE tagged format
 * under tags 0, 1 and 2. All three fields are optional on read, and writeTo skips the two
 * reference fields when they are null, so a null field is simply absent on the wire. The static
 * cache_vSearch, built once when the class loads, is the template readFrom passes to decode the
 * string list.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SSearchACReq extends JceStruct implements Cloneable {

	public String sSearch = "";
	public java.util.ArrayList<String> vSearch = null;
	public long uCount = 0;

	public String className() {
		return "KP.SSearchACReq";
	}

	public String fullClassName() {
		return "KP.SSearchACReq";
	}

	/**
	 * constructor
	 */
	public SSearchACReq() {
	}

	/**
	 * constructor with params
	 */
	public SSearchACReq(String sSearch, java.util.ArrayList<String> vSearch,
			long uCount) {
		this.sSearch = sSearch;
		this.vSearch = vSearch;
		this.uCount = uCount;
	}

	public String getSSearch() {
		return sSearch;
	}

	public void setSSearch(String sSearch) {
		this.sSearch = sSearch;
	}

	public java.util.ArrayList<String> getVSearch() {
		return vSearch;
	}

	public void setVSearch(java.util.ArrayList<String> vSearch) {
		this.vSearch = vSearch;
	}

	public long getUCount() {
		return uCount;
	}

	public void setUCount(long uCount) {
		this.uCount = uCount;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		SSearchACReq t = (SSearchACReq) o;
		return (JceUtil.equals(this.sSearch, t.sSearch)
				&& JceUtil.equals(this.vSearch, t.vSearch) && JceUtil.equals(
				this.uCount, t.uCount));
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
			// Shallow copy: the clone and this object share one vSearch list.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false; // impossible
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// A null string is left out of the stream rather than written; the reader treats tag 0 as
		// optional to match.
		if (null != this.sSearch) {
			_os.write(sSearch, 0);
		}
		if (null != this.vSearch) {
			_os.write(vSearch, 1);
		}
		_os.write(uCount, 2);
	}

	/**
	 * Holds one empty string so the decoder knows the list elements are strings; it is never read
	 * as data.
	 */
	static java.util.ArrayList<String> cache_vSearch;
	static {
		cache_vSearch = new java.util.ArrayList<String>();
		String _contents_vSearch = "";
		cache_vSearch.add(_contents_vSearch);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.sSearch = _is.readString(0, false);
		this.vSearch = (java.util.ArrayList<String>) _is.read(cache_vSearch, 1,
				false);
		// The current uCount is passed as the fallback, so a missing tag 2 leaves the field as it
		// was.
		this.uCount = _is.read(uCount, 2, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sSearch, "sSearch");
		_ds.display(vSearch, "vSearch");
		_ds.display(uCount, "uCount");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sSearch, true);
		_ds.displaySimple(vSearch, true);
		_ds.displaySimple(uCount, false);
	}
}
