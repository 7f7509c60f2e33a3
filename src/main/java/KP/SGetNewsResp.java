/*
 * Carries a response of eight fields (an id, two strings, a count, a boolean, two more longs and a
 * list of SInfo records) and converts it to and from the Jce tagged form. writeTo emits the fields
 * under tags 0 through 7 in declaration order, and readFrom reads the same tags back, so a tag
 * number changed on one side must change on the other. display prints each field with its name,
 * while displaySimple prints the bare values.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * KP.SGetNewsResp
 */
public final class SGetNewsResp extends JceStruct implements Cloneable {

	public String className() {
		return "KP.SGetNewsResp";
	}

	public String fullClassName() {
		return "KP.SGetNewsResp";
	}

	public long uId = 0L;
	public String sName = "";
	public String sDesc = "";
	public long uCount = 0L;
	public boolean uActive = false;
	public long uBtime = 0L;
	public long uEtime = 0L;
	public ArrayList<SInfo> vInfo = null;

	public SGetNewsResp() {
	}

	public SGetNewsResp(long uId, String sName, String sDesc, long uCount,
			boolean uActive, long uBtime, long uEtime, ArrayList<SInfo> vInfo) {
		this.uId = uId;
		this.sName = sName;
		this.sDesc = sDesc;
		this.uCount = uCount;
		this.uActive = uActive;
		this.uBtime = uBtime;
		this.uEtime = uEtime;
		this.vInfo = vInfo;
	}

	public long getUId() {
		return uId;
	}

	public void setUId(long uId) {
		this.uId = uId;
	}

	public String getSName() {
		return sName;
	}

	public void setSName(String sName) {
		this.sName = sName;
	}

	public String getSDesc() {
		return sDesc;
	}

	public void setSDesc(String sDesc) {
		this.sDesc = sDesc;
	}

	public long getUCount() {
		return uCount;
	}

	public void setUCount(long uCount) {
		this.uCount = uCount;
	}

	public boolean getUActive() {
		return uActive;
	}

	public void setUActive(boolean uActive) {
		this.uActive = uActive;
	}

	public long getUBtime() {
		return uBtime;
	}

	public void setUBtime(long uBtime) {
		this.uBtime = uBtime;
	}

	public long getUEtime() {
		return uEtime;
	}

	public void setUEtime(long uEtime) {
		this.uEtime = uEtime;
	}

	public ArrayList<SInfo> getVInfo() {
		return vInfo;
	}

	public void setVInfo(ArrayList<SInfo> vInfo) {
		this.vInfo = vInfo;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SGetNewsResp t = (SGetNewsResp) o;
		// Compares all eight fields through JceUtil.equals, so two responses are equal only when
		// every field matches, including the SInfo list.
		return (JceUtil.equals(this.uId, t.uId))
				&& (JceUtil.equals(this.sName, t.sName))
				&& (JceUtil.equals(this.sDesc, t.sDesc))
				&& (JceUtil.equals(this.uCount, t.uCount))
				&& (JceUtil.equals(this.uActive, t.uActive))
				&& (JceUtil.equals(this.uBtime, t.uBtime))
				&& (JceUtil.equals(this.uEtime, t.uEtime))
				&& (JceUtil.equals(this.vInfo, t.vInfo));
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
		_os.write(this.uId, 0);
		// The two strings and the list are skipped when null, leaving their tags absent, while the
		// longs and the boolean are always written.
		if (null != this.sName)
			_os.write(this.sName, 1);
		if (null != this.sDesc)
			_os.write(this.sDesc, 2);
		_os.write(this.uCount, 3);
		_os.write(this.uActive, 4);
		_os.write(this.uBtime, 5);
		_os.write(this.uEtime, 6);
		if (null != this.vInfo)
			_os.write(this.vInfo, 7);
	}

	/**
	 * One-element template list shared across all instances. The single empty SInfo only tells the
	 * stream which element type to decode for tag 7.
	 */
	static ArrayList<SInfo> cache_vInfo = new ArrayList<SInfo>();
	static {
		SInfo _elem = new SInfo();
		cache_vInfo.add(_elem);
	}

	public void readFrom(JceInputStream _is) {
		// Only uId is required. For the other primitives, a missing tag leaves the field at the
		// value passed in, so a fresh instance reads them as 0 or false.
		this.uId = _is.read(this.uId, 0, true);
		this.sName = _is.readString(1, false);
		this.sDesc = _is.readString(2, false);
		this.uCount = _is.read(this.uCount, 3, false);
		this.uActive = _is.read(this.uActive, 4, false);
		this.uBtime = _is.read(this.uBtime, 5, false);
		this.uEtime = _is.read(this.uEtime, 6, false);
		// The cast is unchecked, and the stream builds the list using the template's element type.
		this.vInfo = (ArrayList<SInfo>) _is.read(cache_vInfo, 7, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uId, "uId");
		_ds.display(this.sName, "sName");
		_ds.display(this.sDesc, "sDesc");
		_ds.display(this.uCount, "uCount");
		_ds.display(this.uActive, "uActive");
		_ds.display(this.uBtime, "uBtime");
		_ds.display(this.uEtime, "uEtime");
		_ds.display(this.vInfo, "vInfo");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.uId, true);
		_ds.displaySimple(this.sName, true);
		_ds.displaySimple(this.sDesc, true);
		_ds.displaySimple(this.uCount, true);
		_ds.displaySimple(this.uActive, true);
		_ds.displaySimple(this.uBtime, true);
		_ds.displaySimple(this.uEtime, true);
		// Only the last value passes false, so the simple output ends without a trailing
		// separator.
		_ds.displaySimple(this.vInfo, false);
	}

}
