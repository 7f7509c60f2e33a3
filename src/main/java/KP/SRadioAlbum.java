/*
 * Describes an album record as a JCE struct. writeTo encodes the nine fields under tags 0 to 8,
 * readFrom decodes the same tags, and display and displaySimple print them. Only uId at tag 0 is
 * required on read; every other field is optional, which lets writeTo drop any string that is
 * null. Equality compares all nine fields. clone gives a shallow copy, but since the fields are
 * only longs and immutable strings, the copy shares nothing that can be changed in place.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SRadioAlbum extends JceStruct implements Cloneable {

	/**
	 * Fields are declared in tag order, from uId at tag 0 to uCreateTime at tag 8, the same
	 * numbers writeTo and readFrom use.
	 */
	public long uId = 0;
	public String strName = "";
	public String strDesc = "";
	public String strCoverUrl = "";
	public String strIconUrl = "";
	public long uRadioHostId = 0;
	public String strRadioHostName = "";
	public long uStoryCount = 0;
	public long uCreateTime = 0;

	public String className() {
		return "KP.SRadioAlbum";
	}

	public String fullClassName() {
		return "KP.SRadioAlbum";
	}

	public SRadioAlbum() {
	}

	public SRadioAlbum(long uId, String strName, String strDesc,
			String strCoverUrl, String strIconUrl, long uRadioHostId,
			String strRadioHostName, long uStoryCount, long uCreateTime) {
		this.uId = uId;
		this.strName = strName;
		this.strDesc = strDesc;
		this.strCoverUrl = strCoverUrl;
		this.strIconUrl = strIconUrl;
		this.uRadioHostId = uRadioHostId;
		this.strRadioHostName = strRadioHostName;
		this.uStoryCount = uStoryCount;
		this.uCreateTime = uCreateTime;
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

	public String getStrDesc() {
		return strDesc;
	}

	public void setStrDesc(String strDesc) {
		this.strDesc = strDesc;
	}

	public String getStrCoverUrl() {
		return strCoverUrl;
	}

	public void setStrCoverUrl(String strCoverUrl) {
		this.strCoverUrl = strCoverUrl;
	}

	public String getStrIconUrl() {
		return strIconUrl;
	}

	public void setStrIconUrl(String strIconUrl) {
		this.strIconUrl = strIconUrl;
	}

	public long getURadioHostId() {
		return uRadioHostId;
	}

	public void setURadioHostId(long uRadioHostId) {
		this.uRadioHostId = uRadioHostId;
	}

	public String getStrRadioHostName() {
		return strRadioHostName;
	}

	public void setStrRadioHostName(String strRadioHostName) {
		this.strRadioHostName = strRadioHostName;
	}

	public long getUStoryCount() {
		return uStoryCount;
	}

	public void setUStoryCount(long uStoryCount) {
		this.uStoryCount = uStoryCount;
	}

	public long getUCreateTime() {
		return uCreateTime;
	}

	public void setUCreateTime(long uCreateTime) {
		this.uCreateTime = uCreateTime;
	}

	/**
	 * JceUtil.equals is applied to each of the nine fields in turn, and && stops at the first
	 * difference. A null argument returns false before any field is compared.
	 */
	public boolean equals(Object o) {
		if (o == null)
			return false;
		SRadioAlbum t = (SRadioAlbum) o;
		return JceUtil.equals(this.uId, t.uId)
				&& JceUtil.equals(this.strName, t.strName)
				&& JceUtil.equals(this.strDesc, t.strDesc)
				&& JceUtil.equals(this.strCoverUrl, t.strCoverUrl)
				&& JceUtil.equals(this.strIconUrl, t.strIconUrl)
				&& JceUtil.equals(this.uRadioHostId, t.uRadioHostId)
				&& JceUtil.equals(this.strRadioHostName, t.strRadioHostName)
				&& JceUtil.equals(this.uStoryCount, t.uStoryCount)
				&& JceUtil.equals(this.uCreateTime, t.uCreateTime);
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
	 * The longs at tags 0, 5, 7 and 8 are always written. Each of the five strings is written only
	 * when non-null, so a null strDesc, for example, makes the output go straight from tag 1 to
	 * tag 3.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.uId, 0);
		if (null != this.strName) {
			_os.write(this.strName, 1);
		}
		if (null != this.strDesc) {
			_os.write(this.strDesc, 2);
		}
		if (null != this.strCoverUrl) {
			_os.write(this.strCoverUrl, 3);
		}
		if (null != this.strIconUrl) {
			_os.write(this.strIconUrl, 4);
		}
		_os.write(this.uRadioHostId, 5);
		if (null != this.strRadioHostName) {
			_os.write(this.strRadioHostName, 6);
		}
		_os.write(this.uStoryCount, 7);
		_os.write(this.uCreateTime, 8);
	}

	/**
	 * Fields are read in ascending tag order, matching writeTo. Only tag 0 is required. The long
	 * fields pass their current values as defaults, so a missing tag leaves them as they were.
	 */
	public void readFrom(JceInputStream _is) {
		this.uId = _is.read(this.uId, 0, true);
		this.strName = _is.readString(1, false);
		this.strDesc = _is.readString(2, false);
		this.strCoverUrl = _is.readString(3, false);
		this.strIconUrl = _is.readString(4, false);
		this.uRadioHostId = _is.read(this.uRadioHostId, 5, false);
		this.strRadioHostName = _is.readString(6, false);
		this.uStoryCount = _is.read(this.uStoryCount, 7, false);
		this.uCreateTime = _is.read(this.uCreateTime, 8, false);
	}

	/**
	 * Each field is printed with its own name as the label, in the same order as the tags.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uId, "uId");
		_ds.display(this.strName, "strName");
		_ds.display(this.strDesc, "strDesc");
		_ds.display(this.strCoverUrl, "strCoverUrl");
		_ds.display(this.strIconUrl, "strIconUrl");
		_ds.display(this.uRadioHostId, "uRadioHostId");
		_ds.display(this.strRadioHostName, "strRadioHostName");
		_ds.display(this.uStoryCount, "uStoryCount");
		_ds.display(this.uCreateTime, "uCreateTime");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.uId, true);
		_ds.displaySimple(this.strName, true);
		_ds.displaySimple(this.strDesc, true);
		_ds.displaySimple(this.strCoverUrl, true);
		_ds.displaySimple(this.strIconUrl, true);
		_ds.displaySimple(this.uRadioHostId, true);
		_ds.displaySimple(this.strRadioHostName, true);
		_ds.displaySimple(this.uStoryCount, true);
		_ds.displaySimple(this.uCreateTime, false);
	}
}
