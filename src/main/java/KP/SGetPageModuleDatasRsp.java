/*
 * Wraps one SIndexPageModule as a response and converts it to and from the Jce tagged form under a
 * single required tag 0, with display methods for text output.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * KP.SGetPageModuleDatasRsp
 */
public final class SGetPageModuleDatasRsp extends JceStruct implements Cloneable {

	public String className() {
		return "KP.SGetPageModuleDatasRsp";
	}

	public String fullClassName() {
		return "KP.SGetPageModuleDatasRsp";
	}

	public SIndexPageModule sPageModule = null;

	public SGetPageModuleDatasRsp() {
	}

	public SGetPageModuleDatasRsp(SIndexPageModule sPageModule) {
		this.sPageModule = sPageModule;
	}

	public SIndexPageModule getSPageModule() {
		return sPageModule;
	}

	public void setSPageModule(SIndexPageModule sPageModule) {
		this.sPageModule = sPageModule;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SGetPageModuleDatasRsp t = (SGetPageModuleDatasRsp) o;
		return (JceUtil.equals(this.sPageModule, t.sPageModule));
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
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// Written with no null check, matching the required read of tag 0.
		_os.write(this.sPageModule, 0);
	}

	/**
	 * Shared template telling the stream which struct type to decode for tag 0. One instance
	 * serves every read.
	 */
	static SIndexPageModule cache_sPageModule = new SIndexPageModule();

	public void readFrom(JceInputStream _is) {
		// A stream lacking tag 0 makes the read fail, so after a successful readFrom, sPageModule
		// holds the decoded struct.
		this.sPageModule = (SIndexPageModule) _is.read(cache_sPageModule, 0, true);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sPageModule, "sPageModule");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// With a single field, the separator flag is false, so nothing follows the value.
		_ds.displaySimple(this.sPageModule, false);
	}

}
