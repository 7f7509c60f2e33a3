/*
 * Carries a request to send a text message: a mobile number, the message body and a charset name.
 * It is serialized through the JCE tagged stream, and writeTo and readFrom must keep the same tag
 * numbers, 0 for the mobile number, 1 for the message and 2 for the charset, because the reader
 * locates each field by its tag. The display methods render the same three fields in the same
 * order for logging.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/*
 * 发送短信
 */
public final class SSendSMSReq extends JceStruct implements Cloneable {
	public SSendSMSReq() {
	}

	public SSendSMSReq(String sMobile, String sMessage, String sCharset) {
		this.sMobile = sMobile;
		this.sMessage = sMessage;
		this.sCharset = sCharset;
	}

	public String className() {
		return "KP.SSendSMSReq";
	}

	public String fullClassName() {
		return "KP.SSendSMSReq";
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

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SSendSMSReq t = (SSendSMSReq) o;
		return (JceUtil.equals(sMobile, t.sMobile))
				&& (JceUtil.equals(sMessage, t.sMessage))
				&& (JceUtil.equals(sCharset, t.sCharset));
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
		_os.write(sMobile, 0);
		_os.write(sMessage, 1);
		// The charset is written only when it is non-null, which matches readFrom treating tag 2
		// as optional while tags 0 and 1 are read as required.
		if (null != sCharset) {
			_os.write(sCharset, 2);
		}
	}

	public void readFrom(JceInputStream _is) {
		this.sMobile = _is.readString(0, true);
		this.sMessage = _is.readString(1, true);
		this.sCharset = _is.readString(2, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sMobile, "sMobile");
		_ds.display(sMessage, "sMessage");
		_ds.display(sCharset, "sCharset");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sMobile, true);
		_ds.displaySimple(sMessage, true);
		_ds.displaySimple(sCharset, false);
	}

	public String sMobile = "";

	public String sMessage = "";

	/**
	 * Defaults to the GBK charset name, so a request built with the no-arg constructor names GBK
	 * unless a caller sets another charset.
	 */
	public String sCharset = "GBK";

}
