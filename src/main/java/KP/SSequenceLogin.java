/*
 * Holds a consecutive-login record, a day count plus a list of SSequencePointInfo point entries,
 * encoded as JCE tags 0 and 1. readFrom decodes the list through a static prototype list. The
 * class initializer fills that prototype, so it is ready before any instance can be read.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/*
 * 连续登录
 */
public final class SSequenceLogin extends JceStruct implements Cloneable {
	public SSequenceLogin() {
	}

	public SSequenceLogin(long uLoginDays, ArrayList<SSequencePointInfo> vPointsList) {
		this.uLoginDays = uLoginDays;
		this.vPointsList = vPointsList;
	}

	public String className() {
		return "KP.SSequenceLogin";
	}

	public String fullClassName() {
		return "KP.SSequenceLogin";
	}

	/**
	 * 连续登录天数
	 */
	public long getULoginDays() {
		return uLoginDays;
	}

	public void setULoginDays(long uLoginDays) {
		this.uLoginDays = uLoginDays;
	}

	/**
	 * 积分列表
	 */
	public ArrayList<SSequencePointInfo> getVPointsList() {
		return vPointsList;
	}

	public void setVPointsList(ArrayList<SSequencePointInfo> vPointsList) {
		this.vPointsList = vPointsList;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SSequenceLogin t = (SSequenceLogin) o;
		return (JceUtil.equals(uLoginDays, t.uLoginDays))
				&& (JceUtil.equals(vPointsList, t.vPointsList));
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
		_os.write(uLoginDays, 0);
		// The list is null by default, so it is written only once a caller sets it, and readFrom
		// reads tag 1 as optional to match.
		if (null != vPointsList) {
			_os.write(vPointsList, 1);
		}
	}

	/**
	 * This prototype is handed to the stream reader, and its single default SSequencePointInfo
	 * element tells the reader which element type to build. It is shared by every instance.
	 */
	static ArrayList<SSequencePointInfo> cache_vPointsList;
	static {
		cache_vPointsList = new ArrayList<SSequencePointInfo>();
		SSequencePointInfo _tmp_cache_vPointsList_0 = new SSequencePointInfo();
		cache_vPointsList.add(_tmp_cache_vPointsList_0);
	}

	public void readFrom(JceInputStream _is) {
		// The current day count is passed in as the default for tag 0, so a stream without that
		// tag leaves uLoginDays at its existing value, 0 on a fresh object.
		this.uLoginDays = _is.read(uLoginDays, 0, false);
		this.vPointsList = (ArrayList<SSequencePointInfo>) _is.read(
				cache_vPointsList, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uLoginDays, "uLoginDays");
		_ds.display(vPointsList, "vPointsList");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uLoginDays, true);
		_ds.displaySimple(vPointsList, false);
	}

	public long uLoginDays = 0L;

	public ArrayList<SSequencePointInfo> vPointsList = null;

}
