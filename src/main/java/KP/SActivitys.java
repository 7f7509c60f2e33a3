/*
 * Describes one activity: an ID, a title, two descriptions, begin and end fields, a user type,
 * several more numeric fields, and three lists of share templates, stuff templates and
 * SActiveCoupon entries, all encoded in JCE under tags 0 to 12. writeTo emits the numeric fields
 * and the title unconditionally, and it emits the two description strings and the three lists only
 * when they are non-null. readFrom reads the same tags and requires only tags 0 and 1. The static
 * cache lists, each built once with a single default element, tell the stream which element type
 * to decode for each list. Each coupon nests SAcitonContent blocks in turn, so decoding recurses
 * through SActiveCoupon.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SActivitys extends JceStruct implements Cloneable {

	public String className() {
		return "KP.SActivitys";
	}

	public String fullClassName() {
		return "KP.SActivitys";
	}

	public SActivitys() {
	}

	/**
	 * Stores the three list references directly, so the caller's lists become this object's lists
	 * and later edits to them show up when writeTo runs.
	 */
	public SActivitys(long uID, String sTitle, String sDesc, String sEndDesc, long uBeginTime, long uEndTime, int eUserType, long ulimits, long uNotActivId, long uDistrict, ArrayList<SShareTemplate> vShare, ArrayList<SStuffTemplate> vStuff, ArrayList<SActiveCoupon> vActiveCoupon) {
		this.uID = uID;
		this.sTitle = sTitle;
		this.sDesc = sDesc;
		this.sEndDesc = sEndDesc;
		this.uBeginTime = uBeginTime;
		this.uEndTime = uEndTime;
		this.eUserType = eUserType;
		this.ulimits = ulimits;
		this.uNotActivId = uNotActivId;
		this.uDistrict = uDistrict;
		this.vShare = vShare;
		this.vStuff = vStuff;
		this.vActiveCoupon = vActiveCoupon;
	}

	public long getUID() {
		return uID;
	}

	public void setUID(long uID) {
		this.uID = uID;
	}

	public String getSTitle() {
		return sTitle;
	}

	public void setSTitle(String sTitle) {
		this.sTitle = sTitle;
	}

	public String getSDesc() {
		return sDesc;
	}

	public void setSDesc(String sDesc) {
		this.sDesc = sDesc;
	}

	public String getSEndDesc() {
		return sEndDesc;
	}

	public void setSEndDesc(String sEndDesc) {
		this.sEndDesc = sEndDesc;
	}

	public long getUBeginTime() {
		return uBeginTime;
	}

	public void setUBeginTime(long uBeginTime) {
		this.uBeginTime = uBeginTime;
	}

	public long getUEndTime() {
		return uEndTime;
	}

	public void setUEndTime(long uEndTime) {
		this.uEndTime = uEndTime;
	}

	public int getEUserType() {
		return eUserType;
	}

	public void setEUserType(int eUserType) {
		this.eUserType = eUserType;
	}

	public long getUlimits() {
		return ulimits;
	}

	public void setUlimits(long ulimits) {
		this.ulimits = ulimits;
	}

	public long getUNotActivId() {
		return uNotActivId;
	}

	public void setUNotActivId(long uNotActivId) {
		this.uNotActivId = uNotActivId;
	}

	public long getUDistrict() {
		return uDistrict;
	}

	public void setUDistrict(long uDistrict) {
		this.uDistrict = uDistrict;
	}

	public ArrayList<SShareTemplate> getVShare() {
		return vShare;
	}

	public void setVShare(ArrayList<SShareTemplate> vShare) {
		this.vShare = vShare;
	}

	public ArrayList<SStuffTemplate> getVStuff() {
		return vStuff;
	}

	public void setVStuff(ArrayList<SStuffTemplate> vStuff) {
		this.vStuff = vStuff;
	}

	public ArrayList<SActiveCoupon> getVActiveCoupon() {
		return vActiveCoupon;
	}

	public void setVActiveCoupon(ArrayList<SActiveCoupon> vActiveCoupon) {
		this.vActiveCoupon = vActiveCoupon;
	}
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		// Any non-null argument is cast to SActivitys; the thirteen fields are then compared
		// pairwise in tag order, lists included.
		SActivitys t = (SActivitys) o;
		return (JceUtil.equals(this.uID, t.uID)
				&& JceUtil.equals(this.sTitle, t.sTitle)
				&& JceUtil.equals(this.sDesc, t.sDesc)
				&& JceUtil.equals(this.sEndDesc, t.sEndDesc)
				&& JceUtil.equals(this.uBeginTime, t.uBeginTime)
				&& JceUtil.equals(this.uEndTime, t.uEndTime)
				&& JceUtil.equals(this.eUserType, t.eUserType)
				&& JceUtil.equals(this.ulimits, t.ulimits)
				&& JceUtil.equals(this.uNotActivId, t.uNotActivId)
				&& JceUtil.equals(this.uDistrict, t.uDistrict)
				&& JceUtil.equals(this.vShare, t.vShare)
				&& JceUtil.equals(this.vStuff, t.vStuff)
				&& JceUtil.equals(this.vActiveCoupon, t.vActiveCoupon));
	}

	@Override
	public int hashCode() {
		// Returns 0 for every instance after printing a stack trace, which stays consistent with
		// equals because equal objects share that hash.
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
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(this.uID, 0);
		// sTitle is written with no null check, matching readFrom, which requires tag 1.
		_os.write(this.sTitle, 1);
		if (null != this.sDesc) {
			_os.write(this.sDesc, 2);
		}
		if (null != this.sEndDesc) {
			_os.write(this.sEndDesc, 3);
		}
		_os.write(this.uBeginTime, 4);
		_os.write(this.uEndTime, 5);
		_os.write(this.eUserType, 6);
		_os.write(this.ulimits, 7);
		_os.write(this.uNotActivId, 8);
		_os.write(this.uDistrict, 9);
		// The lists default to null and are left out until set; a list that is set but empty is
		// still passed to the stream.
		if (null != this.vShare) {
			_os.write(this.vShare, 10);
		}
		if (null != this.vStuff) {
			_os.write(this.vStuff, 11);
		}
		if (null != this.vActiveCoupon) {
			_os.write(this.vActiveCoupon, 12);
		}
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Tags 0 and 1 are required. Tags 2 to 12 pass false, matching writeTo, which may leave
		// out the strings and lists.
		this.uID = _is.read(this.uID, 0, true);

		this.sTitle = _is.readString(1, true);

		this.sDesc = _is.readString(2, false);

		this.sEndDesc = _is.readString(3, false);

		this.uBeginTime = _is.read(this.uBeginTime, 4, false);

		this.uEndTime = _is.read(this.uEndTime, 5, false);

		this.eUserType = _is.read(this.eUserType, 6, false);

		this.ulimits = _is.read(this.ulimits, 7, false);

		this.uNotActivId = _is.read(this.uNotActivId, 8, false);

		this.uDistrict = _is.read(this.uDistrict, 9, false);

		// cache_vShare supplies the element type through its single template entry, and the
		// returned Object is cast back to the list type without a runtime check of its elements.
		this.vShare = (ArrayList<SShareTemplate>) _is.read(cache_vShare, 10, false);

		this.vStuff = (ArrayList<SStuffTemplate>) _is.read(cache_vStuff, 11, false);

		this.vActiveCoupon = (ArrayList<SActiveCoupon>) _is.read(cache_vActiveCoupon, 12, false);

	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uID, "uID");
		_ds.display(this.sTitle, "sTitle");
		_ds.display(this.sDesc, "sDesc");
		_ds.display(this.sEndDesc, "sEndDesc");
		_ds.display(this.uBeginTime, "uBeginTime");
		_ds.display(this.uEndTime, "uEndTime");
		_ds.display(this.eUserType, "eUserType");
		_ds.display(this.ulimits, "ulimits");
		_ds.display(this.uNotActivId, "uNotActivId");
		_ds.display(this.uDistrict, "uDistrict");
		_ds.display(this.vShare, "vShare");
		_ds.display(this.vStuff, "vStuff");
		_ds.display(this.vActiveCoupon, "vActiveCoupon");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Only the last field, vActiveCoupon, passes false as the trailing flag; every earlier
		// field passes true.
		_ds.displaySimple(this.uID, true);
		_ds.displaySimple(this.sTitle, true);
		_ds.displaySimple(this.sDesc, true);
		_ds.displaySimple(this.sEndDesc, true);
		_ds.displaySimple(this.uBeginTime, true);
		_ds.displaySimple(this.uEndTime, true);
		_ds.displaySimple(this.eUserType, true);
		_ds.displaySimple(this.ulimits, true);
		_ds.displaySimple(this.uNotActivId, true);
		_ds.displaySimple(this.uDistrict, true);
		_ds.displaySimple(this.vShare, true);
		_ds.displaySimple(this.vStuff, true);
		_ds.displaySimple(this.vActiveCoupon, false);
	}

	public long uID = 0L;

	public String sTitle = "";

	public String sDesc = "";

	public String sEndDesc = "";

	public long uBeginTime = 0L;

	public long uEndTime = 0L;

	public int eUserType = 0;

	public long ulimits = 0L;

	public long uNotActivId = 0L;

	public long uDistrict = 0L;

	public ArrayList<SShareTemplate> vShare = null;

	public ArrayList<SStuffTemplate> vStuff = null;

	public ArrayList<SActiveCoupon> vActiveCoupon = null;

	static int cache_eUserType = 0;

	/**
	 * Shared by all instances and used by readFrom only as a template for the element type of
	 * vShare.
	 */
	static ArrayList<SShareTemplate> cache_vShare;

	static ArrayList<SStuffTemplate> cache_vStuff;

	static ArrayList<SActiveCoupon> cache_vActiveCoupon;


	static {
		// Each static block builds its template list once, when the class is initialized, with one
		// default element. That element carries the element type, because a list's generic type is
		// erased and cannot be seen at run time.
		cache_vShare = new ArrayList<SShareTemplate>();
		SShareTemplate shareTemplate = new SShareTemplate();
		cache_vShare.add(shareTemplate);
	}

	static {
		cache_vStuff = new ArrayList<SStuffTemplate>();
		SStuffTemplate stuffTemplate = new SStuffTemplate();
		cache_vStuff.add(stuffTemplate);
	}

	static {
		// Creating a default SActiveCoupon here also initializes that class, and its own static
		// templates create SAcitonContent instances.
		cache_vActiveCoupon = new ArrayList<SActiveCoupon>();
		SActiveCoupon activeCoupon = new SActiveCoupon();
		cache_vActiveCoupon.add(activeCoupon);
	}
}
