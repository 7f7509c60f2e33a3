/*
 * Carries a mobile number, a message text and a charset name, serialized as a JCE struct under
 * tags 0, 1 and 2. The number and message are written unconditionally and read as required. The
 * charset is optional: it defaults to "UTF-8" and writeTo drops it when it is null. No static
 * template is needed because every field is a plain string.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 发验证码短信的结构
 */
public final class SSendCodeReq extends JceStruct implements Cloneable {

	public String sMobile = "";
	public String sMessage = "";
	/**
	 * This default applies to new instances only; the constructor with params overwrites it, even
	 * with null.
	 */
	public String sCharset = "UTF-8";

	public String className() {
		return "KP.SSendCodeReq";
	}

	public String fullClassName() {
		return "KP.SSendCodeReq";
	}

	/**
	 * constructor
	 */
	public SSendCodeReq() {
	}

	/**
	 * constructor with params
	 */
	public SSendCodeReq(String sMobile, String sMessage, String sCharset) {
		this.sMobile = sMobile;
		this.sMessage = sMessage;
		this.sCharset = sCharset;
	}

	public String getSMobile() {
		return sMobile;
	}

	public void setSMobile(String sMobile) {
		this.sMobile = sMobile;
	}

	public String getSMessage() {
		return sMessage;
	}

	public void setSMessage(String sMessage) {
		this.sMessage = sMessage;
	}

	public String getSCharset() {
		return sCharset;
	}

	public void setSCharset(String sCharset) {
		this.sCharset = sCharset;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		SSendCodeReq t = (SSendCodeReq) o;
		return (JceUtil.equals(this.sMobile, t.sMobile)
				&& JceUtil.equals(this.sMessage, t.sMessage) && JceUtil.equals(
				this.sCharset, t.sCharset));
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
			// Strings are immutable, so the shallow copy from Object.clone behaves like a full
			// one.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false; // impossible
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(sMobile, 0);
		_os.write(sMessage, 1);
		// Only the charset is guarded; a null charset simply leaves tag 2 out.
		if (null != this.sCharset) {
			_os.write(sCharset, 2);
		}
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.sMobile = _is.readString(0, true);
		this.sMessage = _is.readString(1, true);
		// Tag 2 may be absent, matching the null check in writeTo.
		this.sCharset = _is.readString(2, false);
	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sMobile, "sMobile");
		_ds.display(sMessage, "sMessage");
		_ds.display(sCharset, "sCharset");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sMobile, true);
		_ds.displaySimple(sMessage, true);
		_ds.displaySimple(sCharset, false);
	}
}
