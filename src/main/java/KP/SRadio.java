/*
 * Holds one radio entry as a JCE struct and converts it to and from the tagged binary form.
 * writeTo writes each field under a fixed tag, readFrom reads the same tags back, and display and
 * displaySimple turn the fields into text. Tags 0 to 2 are required on read and tags 3 to 6 are
 * optional, so writeTo leaves sLogo, strIntro and strUrl out when they are null. The static
 * cache_sLogo is shared by every instance and is passed to the reader as the template for the
 * nested SPFile.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SRadio extends JceStruct implements Cloneable {

	/**
	 * Fields are declared in tag order, 0 through 6, the same numbers writeTo and readFrom use.
	 * The tag number, not the name, identifies a field in the encoded data, so tags must stay
	 * unchanged for data already encoded to decode.
	 */
	public long uID = 0;
	public String strName = "";
	public long uStamp = 0;
	public SPFile sLogo = null;
	public String strIntro = "";
	public String strUrl = "";
	public long uClients = 0;

	public String className() {
		return "KP.SRadio";
	}

	public String fullClassName() {
		return "KP.SRadio";
	}

	public SRadio() {
	}

	public SRadio(long uID, String strName, long uStamp, SPFile sLogo,
			String strIntro, String strUrl, long uClients) {
		this.uID = uID;
		this.strName = strName;
		this.uStamp = uStamp;
		this.sLogo = sLogo;
		this.strIntro = strIntro;
		this.strUrl = strUrl;
		this.uClients = uClients;
	}


	public long getUID() {
		return uID;
	}

	public void setUID(long uID) {
		this.uID = uID;
	}

	public String getStrName() {
		return strName;
	}

	public void setStrName(String strName) {
		this.strName = strName;
	}

	public long getUStamp() {
		return uStamp;
	}

	public void setUStamp(long uStamp) {
		this.uStamp = uStamp;
	}

	public SPFile getSLogo() {
		return sLogo;
	}

	public void setSLogo(SPFile sLogo) {
		this.sLogo = sLogo;
	}

	public String getStrIntro() {
		return strIntro;
	}

	public void setStrIntro(String strIntro) {
		this.strIntro = strIntro;
	}

	public String getStrUrl() {
		return strUrl;
	}

	public void setStrUrl(String strUrl) {
		this.strUrl = strUrl;
	}

	public long getUClients() {
		return uClients;
	}

	public void setUClients(long uClients) {
		this.uClients = uClients;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;
		SRadio t = (SRadio) o;
		return JceUtil.equals(this.uID, t.uID)
				&& JceUtil.equals(this.strName, t.strName)
				&& JceUtil.equals(this.uStamp, t.uStamp)
				&& JceUtil.equals(this.sLogo, t.sLogo)
				&& JceUtil.equals(this.strIntro, t.strIntro)
				&& JceUtil.equals(this.strUrl, t.strUrl)
				&& JceUtil.equals(this.uClients, t.uClients);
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
	 * Object.clone makes a shallow copy, so the clone and the original share one sLogo object, and
	 * a change to that SPFile through either one shows in both.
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

	/**
	 * The longs and strName are always written. The three optional fields are skipped when null,
	 * and the reader then sees their tags as absent.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.uID, 0);
		_os.write(this.strName, 1);
		_os.write(this.uStamp, 2);
		if (null != this.sLogo) {
			_os.write(this.sLogo, 3);
		}
		if (null != this.strIntro) {
			_os.write(this.strIntro, 4);
		}
		if (null != this.strUrl) {
			_os.write(this.strUrl, 5);
		}
		_os.write(this.uClients, 6);
	}

	static SPFile cache_sLogo = new SPFile();

	/**
	 * Tags 0, 1 and 2 are read as required and the rest as optional. For the long at tag 6 the
	 * current field value is passed as the default, so a missing tag leaves uClients unchanged.
	 */
	public void readFrom(JceInputStream _is) {
		this.uID = _is.read(this.uID, 0, true);
		this.strName = _is.readString(1, true);
		this.uStamp = _is.read(this.uStamp, 2, true);
		this.sLogo = (SPFile) _is.read(cache_sLogo, 3, false);
		this.strIntro = _is.readString(4, false);
		this.strUrl = _is.readString(5, false);
		this.uClients = _is.read(this.uClients, 6, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uID, "uID");
		_ds.display(this.strName, "strName");
		_ds.display(this.uStamp, "uStamp");
		_ds.display(this.sLogo, "sLogo");
		_ds.display(this.strIntro, "strIntro");
		_ds.display(this.strUrl, "strUrl");
		_ds.display(this.uClients, "uClients");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.uID, true);
		_ds.displaySimple(this.strName, true);
		_ds.displaySimple(this.uStamp, true);
		_ds.displaySimple(this.sLogo, true);
		_ds.displaySimple(this.strIntro, true);
		_ds.displaySimple(this.strUrl, true);
		_ds.displaySimple(this.uClients, false);
	}
}
