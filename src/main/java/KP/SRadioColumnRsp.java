/*
 * Carries a response of two long values and a list of SColumn entries as a JCE struct. writeTo
 * encodes them at tags 0, 1 and 2, readFrom decodes the same tags, and display and displaySimple
 * print them. uNow and uStamp are required on read while the list is optional, so writeTo skips
 * the list when it is null.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SRadioColumnRsp extends JceStruct implements Cloneable {

	public long uNow = 0;
	public long uStamp = 0;
	public ArrayList<SColumn> vecColumns = null;

	public String className() {
		return "KP.SRadioColumnRsp";
	}

	public String fullClassName() {
		return "KP.SRadioColumnRsp";
	}

	public SRadioColumnRsp() {
	}

	public SRadioColumnRsp(long uNow, long uStamp,
			ArrayList<SColumn> vecColumns) {
		this.uNow = uNow;
		this.uStamp = uStamp;
		this.vecColumns = vecColumns;
	}


	public long getUNow() {
		return uNow;
	}

	public void setUNow(long uNow) {
		this.uNow = uNow;
	}

	public long getUStamp() {
		return uStamp;
	}

	public void setUStamp(long uStamp) {
		this.uStamp = uStamp;
	}

	public ArrayList<SColumn> getVecColumns() {
		return vecColumns;
	}

	public void setVecColumns(ArrayList<SColumn> vecColumns) {
		this.vecColumns = vecColumns;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;
		SRadioColumnRsp t = (SRadioColumnRsp) o;
		return JceUtil.equals(this.uNow, t.uNow)
				&& JceUtil.equals(this.uStamp, t.uStamp)
				&& JceUtil.equals(this.vecColumns, t.vecColumns);
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * clone is shallow: the copy and the original share one vecColumns list, so adding to or
	 * removing from it through one changes the other.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(this.uNow, 0);
		_os.write(this.uStamp, 1);
		if (null != this.vecColumns) {
			_os.write(this.vecColumns, 2);
		}
	}

	/**
	 * A static template list shared by all instances. Its single SColumn element is there so the
	 * reader, given only this list, can tell what element type to build for tag 2.
	 */
	static ArrayList<SColumn> cache_vecColumns = new ArrayList<SColumn>();
	static {
		SColumn v0 = new SColumn();
		cache_vecColumns.add(v0);
	}

	public void readFrom(JceInputStream _is) {
		this.uNow = _is.read(this.uNow, 0, true);
		this.uStamp = _is.read(this.uStamp, 1, true);
		// The cast to ArrayList<SColumn> is not checked at run time, so the element type rests
		// entirely on the template list passed to the reader.
		this.vecColumns = (ArrayList<SColumn>) _is.read(cache_vecColumns, 2,
				false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uNow, "uNow");
		_ds.display(this.uStamp, "uStamp");
		_ds.display(this.vecColumns, "vecColumns");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.uNow, true);
		_ds.displaySimple(this.uStamp, true);
		_ds.displaySimple(this.vecColumns, false);
	}
}
