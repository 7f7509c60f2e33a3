/*
 * Holds one radio host record as a JCE struct and converts it to and from the tagged binary form.
 * writeTo emits each field under a fixed tag from 0 to 10, and readFrom reads the same tags back
 * in the same order, so the two methods must change together. Two nested values are carried along:
 * a list of SRadioActivity under tag 7 and one SRadioStory under tag 8. The reader learns their
 * types from static prototype objects built once when the class loads. display and displaySimple
 * render the same fields in the same order into a StringBuilder.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SRadioHost extends JceStruct implements Cloneable {

	public SRadioHost() {
	}

	/**
	 * Stores every argument as given, so the caller and this object share the same list and story
	 * references. A null string, list or story passed here is later left out of writeTo's output.
	 */
	public SRadioHost(long uId, String strName, String strDesc, String strPic,
			long uStoryCount, String strLatestStory, long uUpdateTime,
			ArrayList<KP.SRadioActivity> vecActivitys, KP.SRadioStory latestStory,
			long uQQUserId, long uFollowersCount) {
		this.uId = uId;
		this.strName = strName;
		this.strDesc = strDesc;
		this.strPic = strPic;
		this.uStoryCount = uStoryCount;
		this.strLatestStory = strLatestStory;
		this.uUpdateTime = uUpdateTime;
		this.vecActivitys = vecActivitys;
		this.latestStory = latestStory;
		this.uQQUserId = uQQUserId;
		this.uFollowersCount = uFollowersCount;
	}

	public String className() {
		return "KP.SRadioHost";
	}

	public String fullClassName() {
		return "KP.SRadioHost";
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

	public long getUStoryCount() {
		return uStoryCount;
	}

	public void setUStoryCount(long uStoryCount) {
		this.uStoryCount = uStoryCount;
	}

	public String getStrLatestStory() {
		return strLatestStory;
	}

	public void setStrLatestStory(String strLatestStory) {
		this.strLatestStory = strLatestStory;
	}

	public long getUUpdateTime() {
		return uUpdateTime;
	}

	public void setUUpdateTime(long uUpdateTime) {
		this.uUpdateTime = uUpdateTime;
	}

	public ArrayList<KP.SRadioActivity> getVecActivitys() {
		return vecActivitys;
	}

	public void setVecActivitys(ArrayList<KP.SRadioActivity> vecActivitys) {
		this.vecActivitys = vecActivitys;
	}

	public KP.SRadioStory getLatestStory() {
		return latestStory;
	}

	public void setLatestStory(KP.SRadioStory latestStory) {
		this.latestStory = latestStory;
	}

	public long getUQQUserId() {
		return uQQUserId;
	}

	public void setUQQUserId(long uQQUserId) {
		this.uQQUserId = uQQUserId;
	}

	public long getUFollowersCount() {
		return uFollowersCount;
	}

	public void setUFollowersCount(long uFollowersCount) {
		this.uFollowersCount = uFollowersCount;
	}

	/**
	 * Returns false for null. Otherwise it compares all eleven fields through JceUtil.equals in
	 * declaration order and stops at the first difference.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		KP.SRadioHost t = (KP.SRadioHost) o;
		return (JceUtil.equals(this.uId, t.uId))
				&& (JceUtil.equals(this.strName, t.strName))
				&& (JceUtil.equals(this.strDesc, t.strDesc))
				&& (JceUtil.equals(this.strPic, t.strPic))
				&& (JceUtil.equals(this.uStoryCount, t.uStoryCount))
				&& (JceUtil.equals(this.strLatestStory, t.strLatestStory))
				&& (JceUtil.equals(this.uUpdateTime, t.uUpdateTime))
				&& (JceUtil.equals(this.vecActivitys, t.vecActivitys))
				&& (JceUtil.equals(this.latestStory, t.latestStory))
				&& (JceUtil.equals(this.uQQUserId, t.uQQUserId))
				&& (JceUtil.equals(this.uFollowersCount, t.uFollowersCount));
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
	 * Delegates to the superclass clone. If that throws CloneNotSupportedException, the assert
	 * stops execution only when assertions are enabled; otherwise null is returned.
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
	 * The tag numbers are the contract with readFrom and with whatever reads this encoding, so a
	 * field's tag must not change once encoded data exists. Long fields are always written. Null
	 * strings, a null list or a null story are skipped, and their tags are then absent from the
	 * stream.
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
		_os.write(uStoryCount, 4);
		if (null != strLatestStory) {
			_os.write(strLatestStory, 5);
		}
		_os.write(uUpdateTime, 6);
		if (null != vecActivitys) {
			_os.write(vecActivitys, 7);
		}
		if (null != latestStory) {
			_os.write(latestStory, 8);
		}
		_os.write(uQQUserId, 9);
		_os.write(uFollowersCount, 10);
	}

	public void readFrom(JceInputStream _is) {
		// Tags 0 and 6 are read as required, and they match two of the longs that writeTo always
		// writes; every other tag is optional. Each primitive read passes the field's current
		// value, whose long type selects the overload.
		this.uId = _is.read(uId, 0, true);
		this.strName = _is.readString(1, false);
		this.strDesc = _is.readString(2, false);
		this.strPic = _is.readString(3, false);
		this.uStoryCount = _is.read(uStoryCount, 4, false);
		this.strLatestStory = _is.readString(5, false);
		this.uUpdateTime = _is.read(uUpdateTime, 6, true);
		// The static prototype list holds a single SRadioActivity, and that element gives the
		// reader the list's element type for tag 7.
		this.vecActivitys = (ArrayList<KP.SRadioActivity>) _is.read(
				cache_vecActivitys, 7, false);
		this.latestStory = (KP.SRadioStory) _is.read(cache_latestStory, 8,
				false);
		this.uQQUserId = _is.read(uQQUserId, 9, false);
		this.uFollowersCount = _is.read(uFollowersCount, 10, false);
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
		_ds.display(uStoryCount, "uStoryCount");
		_ds.display(strLatestStory, "strLatestStory");
		_ds.display(uUpdateTime, "uUpdateTime");
		_ds.display(vecActivitys, "vecActivitys");
		_ds.display(latestStory, "latestStory");
		_ds.display(uQQUserId, "uQQUserId");
		_ds.display(uFollowersCount, "uFollowersCount");
	}

	/**
	 * Uses the same fields and order as display but without names. Only the final call passes
	 * false, so a field appended later needs that false moved to it.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uId, true);
		_ds.displaySimple(strName, true);
		_ds.displaySimple(strDesc, true);
		_ds.displaySimple(strPic, true);
		_ds.displaySimple(uStoryCount, true);
		_ds.displaySimple(strLatestStory, true);
		_ds.displaySimple(uUpdateTime, true);
		_ds.displaySimple(vecActivitys, true);
		_ds.displaySimple(latestStory, true);
		_ds.displaySimple(uQQUserId, true);
		_ds.displaySimple(uFollowersCount, false);
	}

	/**
	 * Strings default to empty rather than null, so a fresh object writes tags 1, 2, 3 and 5. The
	 * list and story default to null and stay out of the encoding until they are set.
	 */
	public long uId = 0L;
	public String strName = "";
	public String strDesc = "";
	public String strPic = "";
	public long uStoryCount = 0L;
	public String strLatestStory = "";
	public long uUpdateTime = 0L;
	public ArrayList<KP.SRadioActivity> vecActivitys = null;
	public KP.SRadioStory latestStory = null;
	public long uQQUserId = 0L;
	public long uFollowersCount = 0L;

	// 缓存ArrayList<KP.SRadioActivity>
	static ArrayList<KP.SRadioActivity> cache_vecActivitys;
	static {
		// Built once at class load and shared by every readFrom call; its one default element
		// carries the element type for decoding tag 7.
		cache_vecActivitys = new ArrayList<KP.SRadioActivity>();
		KP.SRadioActivity stmp0 = new KP.SRadioActivity();
		cache_vecActivitys.add(stmp0);
	}

	// 缓存KP.SRadioStory
	static KP.SRadioStory cache_latestStory;
	static {
		// Shared prototype that readFrom passes to the stream for tag 8, created once when the
		// class loads.
		cache_latestStory = new KP.SRadioStory();
	}
}
