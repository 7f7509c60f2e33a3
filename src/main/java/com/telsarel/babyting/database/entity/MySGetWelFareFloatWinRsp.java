/*
 * A Jce struct for a welfare float-window response. writeTo and readFrom map each field to a fixed
 * tag from 0 to 14, and display and displaySimple print the same fields in the same order. equals
 * compares all fifteen serialized fields. isClosed and closedTime sit beside them only in memory,
 * since no Jce method writes, reads or compares them.
 */
package com.telsarel.babyting.database.entity;

import KP.SGetWelFareGiftRsp;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.Date;

public final class MySGetWelFareFloatWinRsp extends JceStruct implements
		Cloneable {

	/**
	 * Numeric fields start at 0, and readFrom passes each numeric field's current value as the
	 * default for its optional tag.
	 */
	public long uID = 0l;
	public String title = "";
	public String uiurl = "";
	public long attri = 0l;
	public String attriInfo = "";
	public long triger = 0l;
	public long usergroup = 0l;
	public long plate = 0l;
	public long chanel = 0l;
	public long district = 0l;
	public long beginTime = 0l;
	public long endTime = 0l;
	public long createTime = 0l;
	public long updateTime = 0l;

	/**
	 * isClosed and closedTime are neither written by writeTo nor read by readFrom. So they are
	 * lost in a Jce round trip and ignored by equals.
	 */
	private boolean isClosed = false;

	public Date closedTime; //关闭的时间

	public Date getClosedTime() {
		return closedTime;
	}

	public void setClosedTime(Date closedTime) {
		this.closedTime = closedTime;
	}

	public boolean isClosed() {
		return isClosed;
	}

	public void setClosed(boolean isClosed) {
		this.isClosed = isClosed;
	}

	/**
	 * gift may be null, in which case writeTo leaves tag 14 out.
	 */
	public SGetWelFareGiftRsp gift = null;

	/**
	 * Both name methods report KP.SGetWelFareFloatWinRsp, so this class presents itself under that
	 * struct name instead of its own.
	 */
	public String className() {
		return "KP.SGetWelFareFloatWinRsp";
	}

	public String fullClassName() {
		return "KP.SGetWelFareFloatWinRsp";
	}

	public MySGetWelFareFloatWinRsp() {
	}

	/**
	 * Sets every serialized field in one call; isClosed and closedTime keep their defaults.
	 */
	public MySGetWelFareFloatWinRsp(long uID, String title, String uiurl,
			long attri, String attriInfo, long triger, long usergroup,
			long plate, long chanel, long district, long beginTime,
			long endTime, long createTime, long updateTime,
			SGetWelFareGiftRsp gift) {
		this.uID = uID;
		this.title = title;
		this.uiurl = uiurl;
		this.attri = attri;
		this.attriInfo = attriInfo;
		this.triger = triger;
		this.usergroup = usergroup;
		this.plate = plate;
		this.chanel = chanel;
		this.district = district;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.createTime = createTime;
		this.updateTime = updateTime;
		this.gift = gift;
	}

	public long getUID() {
		return uID;
	}

	public void setUID(long uID) {
		this.uID = uID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUiurl() {
		return uiurl;
	}

	public void setUiurl(String uiurl) {
		this.uiurl = uiurl;
	}

	public long getAttri() {
		return attri;
	}

	public void setAttri(long attri) {
		this.attri = attri;
	}

	public String getAttriInfo() {
		return attriInfo;
	}

	public void setAttriInfo(String attriInfo) {
		this.attriInfo = attriInfo;
	}

	public long getTriger() {
		return triger;
	}

	public void setTriger(long triger) {
		this.triger = triger;
	}

	public long getUsergroup() {
		return usergroup;
	}

	public void setUsergroup(long usergroup) {
		this.usergroup = usergroup;
	}

	public long getPlate() {
		return plate;
	}

	public void setPlate(long plate) {
		this.plate = plate;
	}

	public long getChanel() {
		return chanel;
	}

	public void setChanel(long chanel) {
		this.chanel = chanel;
	}

	public long getDistrict() {
		return district;
	}

	public void setDistrict(long district) {
		this.district = district;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public SGetWelFareGiftRsp getGift() {
		return gift;
	}

	public void setGift(SGetWelFareGiftRsp gift) {
		this.gift = gift;
	}

	/**
	 * Compares the fifteen serialized fields through JceUtil.equals; a null argument gives false.
	 */
	public boolean equals(Object o) {
		boolean flag = false;
		if (o != null) {
			MySGetWelFareFloatWinRsp tmpObj = (MySGetWelFareFloatWinRsp) o;
			if (JceUtil.equals(uID, tmpObj.uID)
					&& JceUtil.equals(title, tmpObj.title)
					&& JceUtil.equals(uiurl, tmpObj.uiurl)
					&& JceUtil.equals(attri, tmpObj.attri)
					&& JceUtil.equals(attriInfo, tmpObj.attriInfo)
					&& JceUtil.equals(triger, tmpObj.triger)
					&& JceUtil.equals(usergroup, tmpObj.usergroup)
					&& JceUtil.equals(plate, tmpObj.plate)
					&& JceUtil.equals(chanel, tmpObj.chanel)
					&& JceUtil.equals(district, tmpObj.district)
					&& JceUtil.equals(beginTime, tmpObj.beginTime)
					&& JceUtil.equals(endTime, tmpObj.endTime)
					&& JceUtil.equals(createTime, tmpObj.createTime)
					&& JceUtil.equals(updateTime, tmpObj.updateTime)
					&& JceUtil.equals(gift, tmpObj.gift)) {
				flag = true;
			}
		}
		return flag;
	}

	public int hashCode() {
		int result = 0;
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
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

	/**
	 * Tags must match readFrom: 0 is uID, 1 title, 2 uiurl, 3 attri, 4 attriInfo, 5 to 13 the
	 * remaining longs in declaration order, and 14 gift. Null strings and a null gift are skipped
	 * rather than written, so their tags are simply absent from the stream.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(uID, 0);
		if (title != null) {
			_os.write(title, 1);
		}
		if (uiurl != null) {
			_os.write(uiurl, 2);
		}
		_os.write(attri, 3);
		if (attriInfo != null) {
			_os.write(attriInfo, 4);
		}
		_os.write(triger, 5);
		_os.write(usergroup, 6);
		_os.write(plate, 7);
		_os.write(chanel, 8);
		_os.write(district, 9);
		_os.write(beginTime, 10);
		_os.write(endTime, 11);
		_os.write(createTime, 12);
		_os.write(updateTime, 13);
		if (gift != null) {
			_os.write(gift, 14);
		}
	}

	/**
	 * A single static prototype is handed to read for tag 14 so the stream is given the struct
	 * type to decode into; it is created once per class.
	 */
	static SGetWelFareGiftRsp cache_gift = new SGetWelFareGiftRsp();

	public void readFrom(JceInputStream _is) {
		// uID is the only tag read as required; every other read passes false, so its absence does
		// not fail the read.
		this.uID = _is.read(this.uID, 0, true);
		this.title = _is.readString(1, false);
		this.uiurl = _is.readString(2, false);
		this.attri = _is.read(this.attri, 3, false);
		this.attriInfo = _is.readString(4, false);
		this.triger = _is.read(this.triger, 5, false);
		this.usergroup = _is.read(this.usergroup, 6, false);
		this.plate = _is.read(this.plate, 7, false);
		this.chanel = _is.read(this.chanel, 8, false);
		this.district = _is.read(this.district, 9, false);
		this.beginTime = _is.read(this.beginTime, 10, false);
		this.endTime = _is.read(this.endTime, 11, false);
		this.createTime = _is.read(this.createTime, 12, false);
		this.updateTime = _is.read(this.updateTime, 13, false);
		this.gift = ((SGetWelFareGiftRsp) _is.read(cache_gift, 14, false));
	}

	/**
	 * Prints each field with its name, following the tag order used by writeTo.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uID, "uID");

		_ds.display(this.title, "title");
		_ds.display(this.uiurl, "uiurl");
		_ds.display(this.attri, "attri");
		_ds.display(this.attriInfo, "attriInfo");

		_ds.display(this.triger, "triger");
		_ds.display(this.usergroup, "usergroup");
		_ds.display(this.plate, "plate");

		_ds.display(this.chanel, "chanel");
		_ds.display(this.district, "district");
		_ds.display(this.beginTime, "beginTime");

		_ds.display(this.endTime, "endTime");
		_ds.display(this.createTime, "createTime");
		_ds.display(this.updateTime, "updateTime");

		_ds.display(this.gift, "gift");
	}

	/**
	 * Prints values without names in tag order; the flag passed is true for every field except
	 * gift, the last one.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.uID, true);

		_ds.displaySimple(this.title, true);
		_ds.displaySimple(this.uiurl, true);
		_ds.displaySimple(this.attri, true);
		_ds.displaySimple(this.attriInfo, true);

		_ds.displaySimple(this.triger, true);
		_ds.displaySimple(this.usergroup, true);
		_ds.displaySimple(this.plate, true);

		_ds.displaySimple(this.chanel, true);
		_ds.displaySimple(this.district, true);
		_ds.displaySimple(this.beginTime, true);

		_ds.displaySimple(this.endTime, true);
		_ds.displaySimple(this.createTime, true);
		_ds.displaySimple(this.updateTime, true);

		_ds.displaySimple(this.gift, false);
	}
}
