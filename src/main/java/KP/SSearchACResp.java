/*
 * Wraps a single optional list of strings as a JCE struct under tag 0. writeTo omits the list when
 * it is null, and readFrom decodes it as optional using the static one-element template
 * cache_vResult. display and displaySimple print the list for debugging.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SSearchACResp extends JceStruct implements Cloneable {

	public java.util.ArrayList<String> vResult = null;

	public String className() {
		return "KP.SSearchACResp";
	}

	public String fullClassName() {
		return "KP.SSearchACResp";
	}

	/**
	 * constructor
	 */
	public SSearchACResp() {
	}

	/**
	 * constructor with params
	 */
	public SSearchACResp(java.util.ArrayList<String> vResult) {
		this.vResult = vResult;
	}

	public java.util.ArrayList<String> getVResult() {
		return vResult;
	}

	public void setVResult(java.util.ArrayList<String> vResult) {
		this.vResult = vResult;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		SSearchACResp t = (SSearchACResp) o;
		return (JceUtil.equals(this.vResult, t.vResult));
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
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false; // impossible
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// With a null list nothing at all is written, so the encoded struct carries no fields.
		if (null != this.vResult) {
			_os.write(vResult, 0);
		}
	}

	/**
	 * The empty-string element only marks the element type for decoding; it is never read as data.
	 */
	static java.util.ArrayList<String> cache_vResult;
	static {
		cache_vResult = new java.util.ArrayList<String>();
		String _contents_vResult = "";
		cache_vResult.add(_contents_vResult);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// The decoded list, cast back from Object, replaces the field.
		this.vResult = (java.util.ArrayList<String>) _is.read(cache_vResult, 0,
				false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(vResult, "vResult");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Sole field, so the separator flag is false.
		_ds.displaySimple(vResult, false);
	}
}
