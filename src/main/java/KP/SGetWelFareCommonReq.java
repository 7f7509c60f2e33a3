/*
 * Bundles a request context of seven long fields into one JCE struct, tagged 0 through 6 in
 * declaration order. SGetWelFareCouponReq embeds it as its tag 0 and decodes it through a cached
 * prototype. writeTo always emits all seven tags. readFrom requires only uID and reads the other
 * six as optional. The display methods walk the same fields in the same order, so a change to the
 * field set must be made in every method here.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * <p>Title: SGetWelFareCommonReq.java</p> 
 */
public final class SGetWelFareCommonReq extends JceStruct implements Cloneable{
	
	/**
	 * Tag 0, the only tag that readFrom treats as required.
	 */
	public long uID;//用户ID
	/**
	 * Tags 1 to 6 are always written but are read as optional.
	 */
	public long userID;//选填
	public long triger;//触发类型
	public long usergroup;
	public long plate;//端
	public long chanel;//渠道
	public long district;//大区

    public String className() {
        return "KP.SGetWelFareCommonReq";
    }	

    public String fullClassName() {
        return "KP.SGetWelFareCommonReq";
    }
	
    public SGetWelFareCommonReq() {
		super();
		this.uID = 0;
		this.userID = 0;
		this.triger = 0;
		this.usergroup = 0;
		this.plate = 0;
		this.chanel = 0;
		this.district = 0;
	}

	/**
	 * The argument order matches the tag order that writeTo and readFrom use.
	 */
	public SGetWelFareCommonReq(long uID, long userID, long triger,
			long usergroup, long plate, long chanel, long district) {
		super();
		this.uID = uID;
		this.userID = userID;
		this.triger = triger;
		this.usergroup = usergroup;
		this.plate = plate;
		this.chanel = chanel;
		this.district = district;
	}

	public long getUID() {
		return uID;
	}

	public void setUID(long uID) {
		this.uID = uID;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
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
	
	/**
	 * Compares all seven fields, and every one must match, so two requests that differ only in
	 * district are unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		SGetWelFareCommonReq o = (SGetWelFareCommonReq) obj;
		return JceUtil.equals(uID, o.uID)
			&& JceUtil.equals(userID, o.userID)
			&& JceUtil.equals(triger, o.triger)
			&& JceUtil.equals(usergroup, o.usergroup)
			&& JceUtil.equals(plate, o.plate)
			&& JceUtil.equals(chanel, o.chanel)
			&& JceUtil.equals(district, o.district);
	}

	/**
	 * hashCode
	 * 
	 * @return int
	 */
	@Override
	public int hashCode() {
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
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	/**
	 * Each field goes out under a fixed tag. Renumbering or reusing a tag would break decoding by
	 * peers that expect this layout.
	 */
	@Override
	public void writeTo(JceOutputStream _os) {
		 _os.write(uID,0);
		 _os.write(userID,1);
		 _os.write(triger,2);
		 _os.write(usergroup,3);
		 _os.write(plate, 4);
		 _os.write(chanel,5);
		 _os.write(district,6);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Each field is passed in as its own default, so an optional tag missing from the stream
		// leaves that field as it was before the call. For example, district stays 0 on a freshly
		// built request.
		uID = _is.read(uID, 0, true);
		userID = _is.read(userID, 1, false);
		triger = _is.read(triger, 2, false);
		usergroup = _is.read(usergroup, 3, false);
		plate = _is.read(plate, 4, false);
		chanel = _is.read(chanel, 5, false);
		district = _is.read(district, 6, false);
	}

	@Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(uID, "uID");
        _ds.display(userID, "userID");
        _ds.display(triger, "triger");
        _ds.display(usergroup, "usergroup");
        _ds.display(plate, "plate");
        _ds.display(chanel, "chanel");
        _ds.display(district, "district");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        // Every field except the last asks for a trailing separator, which gives one flat line of
        // seven values.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(uID,true);
        _ds.displaySimple(userID,true);
        _ds.displaySimple(triger,true);
        _ds.displaySimple(usergroup,true);
        _ds.displaySimple(plate,true);
        _ds.displaySimple(chanel,true);
        _ds.displaySimple(district,false);
    }
	
}
