/*
 * Describes one entry of a consecutive-login points list, a title and a point value, encoded as
 * JCE tags 0 and 1. SSequenceLogin reads lists of these. Both tags are optional on read, so a peer
 * may omit either one.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/*
 * 连续登录
 */
public final class SSequencePointInfo extends JceStruct implements Cloneable {
	public SSequencePointInfo() {
	}

	public SSequencePointInfo(String sTitle, long uPoint) {
		this.sTitle = sTitle;
		this.uPoint = uPoint;
	}

	public String className() {
		return "KP.SSequencePointInfo";
	}

	public String fullClassName() {
		return "KP.SSequencePointInfo";
	}

	/**
	 * 标题
	 */
	public String getSTitle() {
		return sTitle;
	}

	public void setSTitle(String sTitle) {
		this.sTitle = sTitle;
	}

	/**
	 * 积分
	 */
	public long getUPoint() {
		return uPoint;
	}

	public void setUPoint(long uPoint) {
		this.uPoint = uPoint;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SSequencePointInfo t = (SSequencePointInfo) o;
		return (JceUtil.equals(sTitle, t.sTitle))
				&& (JceUtil.equals(uPoint, t.uPoint));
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
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// A null title is skipped rather than written, which leaves tag 0 absent for the reader.
		if (null != sTitle) {
			_os.write(sTitle, 0);
		}
		_os.write(uPoint, 1);
	}

	public void readFrom(JceInputStream _is) {
		this.sTitle = _is.readString(0, false);
		// The current uPoint is passed as the default for an absent tag 1, so a freshly built
		// object keeps 0.
		this.uPoint = _is.read(uPoint, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sTitle, "sTitle");
		_ds.display(uPoint, "uPoint");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sTitle, true);
		_ds.displaySimple(uPoint, false);
	}

	/**
	 * Starts as an empty string rather than null, so a default instance still writes tag 0.
	 */
	public String sTitle = "";

	public long uPoint = 0L;

}
