/*
 * Holds two long values and a list of SReportActionLog entries as a JCE struct, written and read
 * under tags 0, 1 and 2. All three tags are required on read, and writeTo emits each one with no
 * null check. The static list cache_vecActoinsLog is shared by every instance and acts as a type
 * template when decoding the list. display and displaySimple print the same fields for debugging.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SReportsReq extends JceStruct implements Cloneable {

	public long uDevice = 0;
	public long uLc = 0;
	public java.util.ArrayList<KP.SReportActionLog> vecActoinsLog = null;

	public String className() {
		return "KP.SReportsReq";
	}

	public String fullClassName() {
		return "KP.SReportsReq";
	}

	/**
	 * constructor
	 */
	public SReportsReq() {
	}

	/**
	 * constructor with params
	 */
	public SReportsReq(long uDevice, long uLc,
			java.util.ArrayList<KP.SReportActionLog> vecActoinsLog) {
		this.uDevice = uDevice;
		this.uLc = uLc;
		this.vecActoinsLog = vecActoinsLog;
	}

	public long getUDevice() {
		return uDevice;
	}

	public void setUDevice(long uDevice) {
		this.uDevice = uDevice;
	}

	public long getULc() {
		return uLc;
	}

	public void setULc(long uLc) {
		this.uLc = uLc;
	}

	public java.util.ArrayList<KP.SReportActionLog> getVecActoinsLog() {
		return vecActoinsLog;
	}

	public void setVecActoinsLog(
			java.util.ArrayList<KP.SReportActionLog> vecActoinsLog) {
		this.vecActoinsLog = vecActoinsLog;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		SReportsReq t = (SReportsReq) o;
		return (JceUtil.equals(this.uDevice, t.uDevice)
				&& JceUtil.equals(this.uLc, t.uLc) && JceUtil.equals(
				this.vecActoinsLog, t.vecActoinsLog));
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
			// Object.clone makes a shallow copy, so the clone shares vecActoinsLog with this
			// instance.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false; // impossible
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(uDevice, 0);
		_os.write(uLc, 1);
		_os.write(vecActoinsLog, 2);
	}

	/**
	 * Holds one placeholder SReportActionLog so the reader knows which element type to build for
	 * tag 2.
	 */
	static java.util.ArrayList<KP.SReportActionLog> cache_vecActoinsLog;

	@Override
	public void readFrom(JceInputStream _is) {
		this.uDevice = _is.read(uDevice, 0, true);
		this.uLc = _is.read(uLc, 1, true);
		// Built on the first readFrom call rather than in a static block; later calls reuse the
		// same template.
		if (null == cache_vecActoinsLog) {
			cache_vecActoinsLog = new java.util.ArrayList<KP.SReportActionLog>();
			KP.SReportActionLog _contents_vecActoinsLog = new KP.SReportActionLog();
			cache_vecActoinsLog.add(_contents_vecActoinsLog);
		}
		// The decoded list comes back as Object, hence the cast, and replaces whatever list the
		// field held before.
		this.vecActoinsLog = (java.util.ArrayList<KP.SReportActionLog>) _is
				.read(cache_vecActoinsLog, 2, true);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uDevice, "uDevice");
		_ds.display(uLc, "uLc");
		_ds.display(vecActoinsLog, "vecActoinsLog");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uDevice, true);
		_ds.displaySimple(uLc, true);
		// Last field passes false so no separator follows it.
		_ds.displaySimple(vecActoinsLog, false);
	}
}
