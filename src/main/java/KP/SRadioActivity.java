/*
 * Holds an activity record of an id, a name and two time values as a JCE struct. writeTo and
 * readFrom map these to tags 0 to 3, and display and displaySimple render them as text. Only uId
 * is required when decoding, so a stream that carries just tag 0 still yields an object.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SRadioActivity extends JceStruct implements Cloneable {

	public long uId = 0;
	public String strName = "";
	public long uStartTime = 0;
	public long uEndTime = 0;

	public String className() {
		return "KP.SRadioActivity";
	}

	public String fullClassName() {
		return "KP.SRadioActivity";
	}

	public SRadioActivity() {
	}

	public SRadioActivity(long uId, String strName, long uStartTime,
			long uEndTime) {
		this.uId = uId;
		this.strName = strName;
		this.uStartTime = uStartTime;
		this.uEndTime = uEndTime;
	}

	public long getUId() {
		return uId;
	}

	public void setUId(long uId) {
		this.uId = uId;
	}

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public long getUStartTime() {
		return uStartTime;
	}

	public void setUStartTime(long uStartTime) {
		this.uStartTime = uStartTime;
	}

	public long getUEndTime() {
		return uEndTime;
	}

	public void setUEndTime(long uEndTime) {
		this.uEndTime = uEndTime;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;
		SRadioActivity t = (SRadioActivity) o;
		return JceUtil.equals(this.uId, t.uId)
				&& JceUtil.equals(this.strName, t.strName)
				&& JceUtil.equals(this.uStartTime, t.uStartTime)
				&& JceUtil.equals(this.uEndTime, t.uEndTime);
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
			assert (false);
		}
		return o;
	}

	/**
	 * A null strName is left out of the output. readFrom reads tag 1 as optional, so such a record
	 * still decodes.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.uId, 0);
		if (null != this.strName) {
			_os.write(this.strName, 1);
		}
		_os.write(this.uStartTime, 2);
		_os.write(this.uEndTime, 3);
	}

	/**
	 * uStartTime and uEndTime pass their current values as defaults. When tag 2 or 3 is absent,
	 * the field keeps what it held before the call, which is 0 on a fresh instance.
	 */
	public void readFrom(JceInputStream _is) {
		this.uId = _is.read(this.uId, 0, true);
		this.strName = _is.readString(1, false);
		this.uStartTime = _is.read(this.uStartTime, 2, false);
		this.uEndTime = _is.read(this.uEndTime, 3, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uId, "uId");
		_ds.display(this.strName, "strName");
		_ds.display(this.uStartTime, "uStartTime");
		_ds.display(this.uEndTime, "uEndTime");
	}

	/**
	 * Every field but the last passes true as the trailing flag, so only uEndTime is written
	 * without a separator after it.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.uId, true);
		_ds.displaySimple(this.strName, true);
		_ds.displaySimple(this.uStartTime, true);
		_ds.displaySimple(this.uEndTime, false);
	}
}
