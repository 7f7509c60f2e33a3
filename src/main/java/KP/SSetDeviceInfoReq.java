/*
 * Sends a device profile update: a shared SRComm block plus a birthday and a gender, as JCE tags
 * 0, 1 and 2. readFrom requires the SRComm tag and treats birthday and gender as optional, keeping
 * their current values when those tags are absent. The SRComm prototype is created lazily on the
 * first read and then reused by all instances.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SSetDeviceInfoReq extends JceStruct implements Cloneable {
	public SSetDeviceInfoReq() {
	}

	public SSetDeviceInfoReq(SRComm sComm, long uBirthday, int eGender) {
		this.sComm = sComm;
		this.uBirthday = uBirthday;
		this.eGender = eGender;
	}

	public String className() {
		return "KP.SSetDeviceInfoReq";
	}

	public String fullClassName() {
		return "KP.SSetDeviceInfoReq";
	}

	public SRComm getSComm() {
		return sComm;
	}

	public void setSComm(SRComm sComm) {
		this.sComm = sComm;
	}

	/**
	 * 生日,精确到天
	 */
	public long getUBirthday() {
		return uBirthday;
	}

	public void setUBirthday(long uBirthday) {
		this.uBirthday = uBirthday;
	}

	/**
	 * 性别
	 */
	public int getEGender() {
		return eGender;
	}

	public void setEGender(int eGender) {
		this.eGender = eGender;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SSetDeviceInfoReq t = (SSetDeviceInfoReq) o;
		return (JceUtil.equals(sComm, t.sComm))
				&& (JceUtil.equals(uBirthday, t.uBirthday))
				&& (JceUtil.equals(eGender, t.eGender));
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
		// sComm starts as null and is written without a null check, so callers set it before
		// calling writeTo.
		_os.write(sComm, 0);
		_os.write(uBirthday, 1);
		_os.write(eGender, 2);
	}

	static int cache_eGender;

	static SRComm cache_sComm;

	public void readFrom(JceInputStream _is) {
		// The prototype is built on first use, and the static field then holds one SRComm shared
		// across instances. The stream reader uses it only as the type template for tag 0.
		if (null == cache_sComm) {
			cache_sComm = new SRComm();
		}
		this.sComm = (SRComm) _is.read(cache_sComm, 0, true);
		this.uBirthday = _is.read(uBirthday, 1, false);
		this.eGender = _is.read(eGender, 2, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(uBirthday, "uBirthday");
		_ds.display(eGender, "eGender");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(uBirthday, true);
		_ds.displaySimple(eGender, false);
	}

	public SRComm sComm = null;

	public long uBirthday = 0L;

	/**
	 * Defaults the gender to the value of GenderTypeStat.Gender_Unknow, and readFrom keeps that
	 * value when tag 2 is absent.
	 */
	public int eGender = GenderTypeStat.Gender_Unknow.value();

}
