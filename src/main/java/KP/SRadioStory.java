/*
 * Holds one radio story record as a flat JCE struct of thirteen fields, all strings or longs, and
 * converts it to and from the tagged binary form. writeTo emits the fields under tags 0 to 12, and
 * readFrom reads the same tags in the same order, so the two methods must change together.
 * SRadioHost embeds one of these under its own tag 8, which makes this struct's encoding part of
 * the host's encoding as well. display and displaySimple print the fields in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SRadioStory extends JceStruct implements Cloneable {

	public SRadioStory() {
	}

	/**
	 * Assigns each argument directly. A null string passed here drops that field's tag from
	 * writeTo's output.
	 */
	public SRadioStory(long uId, String strName, String strDesc,
			String strPic, long uCommentCount, long uSupportCount,
			long uPlayCount, long uRadioHostId, String strRadioHostName,
			String strAudioUrl, long uCreateTime, long uAlbumId,
			String strAlbumName) {
		this.uId = uId;
		this.strName = strName;
		this.strDesc = strDesc;
		this.strPic = strPic;
		this.uCommentCount = uCommentCount;
		this.uSupportCount = uSupportCount;
		this.uPlayCount = uPlayCount;
		this.uRadioHostId = uRadioHostId;
		this.strRadioHostName = strRadioHostName;
		this.strAudioUrl = strAudioUrl;
		this.uCreateTime = uCreateTime;
		this.uAlbumId = uAlbumId;
		this.strAlbumName = strAlbumName;
	}

	public String className() {
		return "KP.SRadioStory";
	}

	public String fullClassName() {
		return "KP.SRadioStory";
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

	public String getStrPic() {
		return strPic;
	}

	public void setStrPic(String strPic) {
		this.strPic = strPic;
	}

	public long getUCommentCount() {
		return uCommentCount;
	}

	public void setUCommentCount(long uCommentCount) {
		this.uCommentCount = uCommentCount;
	}

	public long getUSupportCount() {
		return uSupportCount;
	}

	public void setUSupportCount(long uSupportCount) {
		this.uSupportCount = uSupportCount;
	}

	public long getUPlayCount() {
		return uPlayCount;
	}

	public void setUPlayCount(long uPlayCount) {
		this.uPlayCount = uPlayCount;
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

	public String getStrAudioUrl() {
		return strAudioUrl;
	}

	public void setStrAudioUrl(String strAudioUrl) {
		this.strAudioUrl = strAudioUrl;
	}

	public long getUCreateTime() {
		return uCreateTime;
	}

	public void setUCreateTime(long uCreateTime) {
		this.uCreateTime = uCreateTime;
	}

	public long getUAlbumId() {
		return uAlbumId;
	}

	public void setUAlbumId(long uAlbumId) {
		this.uAlbumId = uAlbumId;
	}

	public String getStrAlbumName() {
		return strAlbumName;
	}

	public void setStrAlbumName(String strAlbumName) {
		this.strAlbumName = strAlbumName;
	}

	/**
	 * Returns false for null. Otherwise all thirteen fields must match under JceUtil.equals,
	 * checked in declaration order until one differs.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		KP.SRadioStory t = (KP.SRadioStory) o;
		return (JceUtil.equals(this.uId, t.uId))
				&& (JceUtil.equals(this.strName, t.strName))
				&& (JceUtil.equals(this.strDesc, t.strDesc))
				&& (JceUtil.equals(this.strPic, t.strPic))
				&& (JceUtil.equals(this.uCommentCount, t.uCommentCount))
				&& (JceUtil.equals(this.uSupportCount, t.uSupportCount))
				&& (JceUtil.equals(this.uPlayCount, t.uPlayCount))
				&& (JceUtil.equals(this.uRadioHostId, t.uRadioHostId))
				&& (JceUtil.equals(this.strRadioHostName, t.strRadioHostName))
				&& (JceUtil.equals(this.strAudioUrl, t.strAudioUrl))
				&& (JceUtil.equals(this.uCreateTime, t.uCreateTime))
				&& (JceUtil.equals(this.uAlbumId, t.uAlbumId))
				&& (JceUtil.equals(this.strAlbumName, t.strAlbumName));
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
	 * Delegates to the superclass clone. If CloneNotSupportedException is thrown, the assert stops
	 * execution only when assertions are enabled; otherwise null is returned.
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
	 * The longs under tags 0, 4 to 7, 10 and 11 are always written. The strings at tags 1 to 3, 8,
	 * 9 and 12 are written only when non-null. For example, a default object with strAudioUrl set
	 * to null writes every tag except 9.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(uId, 0);
		if (null != strName) {
			_os.write(strName, 1);
		}
		if (null != strDesc) {
			_os.write(strDesc, 2);
		}
		if (null != strPic) {
			_os.write(strPic, 3);
		}
		_os.write(uCommentCount, 4);
		_os.write(uSupportCount, 5);
		_os.write(uPlayCount, 6);
		_os.write(uRadioHostId, 7);
		if (null != strRadioHostName) {
			_os.write(strRadioHostName, 8);
		}
		if (null != strAudioUrl) {
			_os.write(strAudioUrl, 9);
		}
		_os.write(uCreateTime, 10);
		_os.write(uAlbumId, 11);
		if (null != strAlbumName) {
			_os.write(strAlbumName, 12);
		}
	}

	/**
	 * Only tag 0 is required, so a stream carrying just uId still decodes; every other tag is
	 * optional. The tags here must stay equal to writeTo's, because a mismatch would pair a value
	 * with the wrong field.
	 */
	public void readFrom(JceInputStream _is) {
		this.uId = _is.read(uId, 0, true);
		this.strName = _is.readString(1, false);
		this.strDesc = _is.readString(2, false);
		this.strPic = _is.readString(3, false);
		// Passing the current long value selects the long overload, which matches how writeTo
		// encoded these counters.
		this.uCommentCount = _is.read(uCommentCount, 4, false);
		this.uSupportCount = _is.read(uSupportCount, 5, false);
		this.uPlayCount = _is.read(uPlayCount, 6, false);
		this.uRadioHostId = _is.read(uRadioHostId, 7, false);
		this.strRadioHostName = _is.readString(8, false);
		this.strAudioUrl = _is.readString(9, false);
		this.uCreateTime = _is.read(uCreateTime, 10, false);
		this.uAlbumId = _is.read(uAlbumId, 11, false);
		this.strAlbumName = _is.readString(12, false);
	}

	/**
	 * Writes each field with its name through JceDisplayer at the given indent level, in tag
	 * order.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uId, "uId");
		_ds.display(strName, "strName");
		_ds.display(strDesc, "strDesc");
		_ds.display(strPic, "strPic");
		_ds.display(uCommentCount, "uCommentCount");
		_ds.display(uSupportCount, "uSupportCount");
		_ds.display(uPlayCount, "uPlayCount");
		_ds.display(uRadioHostId, "uRadioHostId");
		_ds.display(strRadioHostName, "strRadioHostName");
		_ds.display(strAudioUrl, "strAudioUrl");
		_ds.display(uCreateTime, "uCreateTime");
		_ds.display(uAlbumId, "uAlbumId");
		_ds.display(strAlbumName, "strAlbumName");
	}

	/**
	 * Same fields and order as display but without names. Only strAlbumName gets false, so a field
	 * appended later needs that false moved to it.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uId, true);
		_ds.displaySimple(strName, true);
		_ds.displaySimple(strDesc, true);
		_ds.displaySimple(strPic, true);
		_ds.displaySimple(uCommentCount, true);
		_ds.displaySimple(uSupportCount, true);
		_ds.displaySimple(uPlayCount, true);
		_ds.displaySimple(uRadioHostId, true);
		_ds.displaySimple(strRadioHostName, true);
		_ds.displaySimple(strAudioUrl, true);
		_ds.displaySimple(uCreateTime, true);
		_ds.displaySimple(uAlbumId, true);
		_ds.displaySimple(strAlbumName, false);
	}

	/**
	 * Every string starts as empty text, so a new instance writes all thirteen tags. Only setting
	 * a string to null removes its tag from the encoding.
	 */
	public long uId = 0L;
	public String strName = "";
	public String strDesc = "";
	public String strPic = "";
	public long uCommentCount = 0L;
	public long uSupportCount = 0L;
	public long uPlayCount = 0L;
	public long uRadioHostId = 0L;
	public String strRadioHostName = "";
	public String strAudioUrl = "";
	public long uCreateTime = 0L;
	public long uAlbumId = 0L;
	public String strAlbumName = "";
}
