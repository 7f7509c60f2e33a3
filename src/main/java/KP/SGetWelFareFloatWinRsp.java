/*
 * Encodes and decodes one welfare pop-up record made of fourteen scalar fields and an optional
 * gift. writeTo emits tags 0 to 13 unconditionally and tag 14 only when gift is set. readFrom
 * requires tags 0 to 13 and reads tag 14 as optional through the shared cache_gift prototype, and
 * the nested gift then decodes its own coupon list. The long fields are kept exactly as given,
 * with no unit or range check on the times. equals, display and displaySimple cover all fifteen
 * fields in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One welfare pop-up (reply of recWelFareFloatWin, element of SGetWelFareFloatWinsRsp).
 * MySGetWelFareFloatWinRsp caches the same fields under the same tags. Tags 0 to 14 follow the
 * field order; struct and list fields are optional and left out when null.
 */
public final class SGetWelFareFloatWinRsp extends JceStruct implements Cloneable
{
	public long uID = 0L;

	public String title = "";

	public String uiurl = "";

	public long attri = 0L;

	public String attriInfo = "";

	public long triger = 0L;

	public long usergroup = 0L;

	public long plate = 0L;

	public long chanel = 0L;

	public long district = 0L;

	/**
	 * beginTime and endTime are plain longs; nothing here checks that beginTime comes before
	 * endTime.
	 */
	public long beginTime = 0L;

	public long endTime = 0L;

	public long createTime = 0L;

	public long updateTime = 0L;

	/**
	 * The only optional member: it is null on a fresh instance, skipped by writeTo, and read back
	 * as optional.
	 */
	public SGetWelFareGiftRsp gift = null;

	public SGetWelFareFloatWinRsp()
	{
	}

	/**
	 * Parameters follow tag order, from uID at tag 0 to gift at tag 14; because most are longs,
	 * swapping two of them compiles without complaint and puts each value in the wrong tag.
	 */
	public SGetWelFareFloatWinRsp(long uID, String title, String uiurl, long attri, String attriInfo, long triger, long usergroup, long plate, long chanel, long district, long beginTime, long endTime, long createTime, long updateTime, SGetWelFareGiftRsp gift)
	{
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

	public String className()
	{
		return "KP.SGetWelFareFloatWinRsp";
	}

	public String fullClassName()
	{
		return "KP.SGetWelFareFloatWinRsp";
	}

	public long getUID()
	{
		return uID;
	}

	public void setUID(long uID)
	{
		this.uID = uID;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getUiurl()
	{
		return uiurl;
	}

	public void setUiurl(String uiurl)
	{
		this.uiurl = uiurl;
	}

	public long getAttri()
	{
		return attri;
	}

	public void setAttri(long attri)
	{
		this.attri = attri;
	}

	public String getAttriInfo()
	{
		return attriInfo;
	}

	public void setAttriInfo(String attriInfo)
	{
		this.attriInfo = attriInfo;
	}

	public long getTriger()
	{
		return triger;
	}

	public void setTriger(long triger)
	{
		this.triger = triger;
	}

	public long getUsergroup()
	{
		return usergroup;
	}

	public void setUsergroup(long usergroup)
	{
		this.usergroup = usergroup;
	}

	public long getPlate()
	{
		return plate;
	}

	public void setPlate(long plate)
	{
		this.plate = plate;
	}

	public long getChanel()
	{
		return chanel;
	}

	public void setChanel(long chanel)
	{
		this.chanel = chanel;
	}

	public long getDistrict()
	{
		return district;
	}

	public void setDistrict(long district)
	{
		this.district = district;
	}

	public long getBeginTime()
	{
		return beginTime;
	}

	public void setBeginTime(long beginTime)
	{
		this.beginTime = beginTime;
	}

	public long getEndTime()
	{
		return endTime;
	}

	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	public long getCreateTime()
	{
		return createTime;
	}

	public void setCreateTime(long createTime)
	{
		this.createTime = createTime;
	}

	public long getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(long updateTime)
	{
		this.updateTime = updateTime;
	}

	public SGetWelFareGiftRsp getGift()
	{
		return gift;
	}

	public void setGift(SGetWelFareGiftRsp gift)
	{
		this.gift = gift;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetWelFareFloatWinRsp t = (SGetWelFareFloatWinRsp) o;
		// All fifteen fields are compared through JceUtil in tag order, and the first mismatch
		// ends the check.
		return (JceUtil.equals(uID, t.uID)
				&& JceUtil.equals(title, t.title)
				&& JceUtil.equals(uiurl, t.uiurl)
				&& JceUtil.equals(attri, t.attri)
				&& JceUtil.equals(attriInfo, t.attriInfo)
				&& JceUtil.equals(triger, t.triger)
				&& JceUtil.equals(usergroup, t.usergroup)
				&& JceUtil.equals(plate, t.plate)
				&& JceUtil.equals(chanel, t.chanel)
				&& JceUtil.equals(district, t.district)
				&& JceUtil.equals(beginTime, t.beginTime)
				&& JceUtil.equals(endTime, t.endTime)
				&& JceUtil.equals(createTime, t.createTime)
				&& JceUtil.equals(updateTime, t.updateTime)
				&& JceUtil.equals(gift, t.gift));
	}

	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Always returns 0 and prints a stack trace each call, so hash-based sets place every
		// pop-up in one bucket.
		return 0;
	}

	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os)
	{
		// Tags 0 to 13 go out without null checks, so title, uiurl and attriInfo are written as
		// they stand; only gift at tag 14 is guarded.
		_os.write(uID, 0);
		_os.write(title, 1);
		_os.write(uiurl, 2);
		_os.write(attri, 3);
		_os.write(attriInfo, 4);
		_os.write(triger, 5);
		_os.write(usergroup, 6);
		_os.write(plate, 7);
		_os.write(chanel, 8);
		_os.write(district, 9);
		_os.write(beginTime, 10);
		_os.write(endTime, 11);
		_os.write(createTime, 12);
		_os.write(updateTime, 13);
		// Skipping a null gift keeps the record decodable, because readFrom treats tag 14 as
		// optional.
		if (null != gift)
		{
			_os.write(gift, 14);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SGetWelFareGiftRsp cache_gift;

	public void readFrom(JceInputStream _is)
	{
		// Each current field value is passed as the type hint; because these reads are required, a
		// missing tag among 0 to 13, such as 11 for endTime, stops the decode.
		this.uID = _is.read(uID, 0, true);
		this.title = _is.readString(1, true);
		this.uiurl = _is.readString(2, true);
		this.attri = _is.read(attri, 3, true);
		this.attriInfo = _is.readString(4, true);
		this.triger = _is.read(triger, 5, true);
		this.usergroup = _is.read(usergroup, 6, true);
		this.plate = _is.read(plate, 7, true);
		this.chanel = _is.read(chanel, 8, true);
		this.district = _is.read(district, 9, true);
		this.beginTime = _is.read(beginTime, 10, true);
		this.endTime = _is.read(endTime, 11, true);
		this.createTime = _is.read(createTime, 12, true);
		this.updateTime = _is.read(updateTime, 13, true);
		// The null check must come before the read, since the stream needs a non-null prototype to
		// know which struct type tag 14 holds.
		if (null == cache_gift)
		{
			cache_gift = new SGetWelFareGiftRsp();
		}
		this.gift = (SGetWelFareGiftRsp) _is.read(cache_gift, 14, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		// Labels each value with its field name, one field per call, in tag order.
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uID, "uID");
		_ds.display(title, "title");
		_ds.display(uiurl, "uiurl");
		_ds.display(attri, "attri");
		_ds.display(attriInfo, "attriInfo");
		_ds.display(triger, "triger");
		_ds.display(usergroup, "usergroup");
		_ds.display(plate, "plate");
		_ds.display(chanel, "chanel");
		_ds.display(district, "district");
		_ds.display(beginTime, "beginTime");
		_ds.display(endTime, "endTime");
		_ds.display(createTime, "createTime");
		_ds.display(updateTime, "updateTime");
		_ds.display(gift, "gift");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Every call but the final one for gift passes true, which puts a separator after the
		// value.
		_ds.displaySimple(uID, true);
		_ds.displaySimple(title, true);
		_ds.displaySimple(uiurl, true);
		_ds.displaySimple(attri, true);
		_ds.displaySimple(attriInfo, true);
		_ds.displaySimple(triger, true);
		_ds.displaySimple(usergroup, true);
		_ds.displaySimple(plate, true);
		_ds.displaySimple(chanel, true);
		_ds.displaySimple(district, true);
		_ds.displaySimple(beginTime, true);
		_ds.displaySimple(endTime, true);
		_ds.displaySimple(createTime, true);
		_ds.displaySimple(updateTime, true);
		_ds.displaySimple(gift, false);
	}
}
