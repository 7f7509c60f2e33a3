/*
 * Carries an account profile, per its comments a nickname, gender, birthday, district and avatar
 * plus eight uncommented fields, and serializes it as JCE tags 0 through 12. Tags 0 to 4 are a
 * required core that writeTo always emits and readFrom demands. Tags 5 to 12 are optional: their
 * strings are written only when non-null, and all of them are read with the required flag off, so
 * a stream carrying only the core still decodes. strName and strFigure default to the text NULL
 * rather than an empty string, so an untouched profile sends that literal under tags 0 and 4.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SUInfo extends JceStruct implements Cloneable {

    /**
     * 账户nickname
     */
    public String strName = "NULL";

    /**
     * 性别
     */
    public int eGender = GenderType.GenderType_NULL.value();

    /**
     * 生日
     */
    public long uBirthday = 0L;

    /**
     * 地区
     */
    public long uDistrict = 0L;

    /**
     * 头像
     */
    public String strFigure = "NULL";

    /**
     * Optional tag 5; it starts empty rather than null, so writeTo emits it unless a caller sets
     * it to null.
     */
    public String strOpenID = "";

    /**
     * Optional tag 6, under the same skip-when-null rule.
     */
    public String strtel = "";

    /**
     * Optional tag 7, under the same skip-when-null rule.
     */
    public String stremail = "";

    /**
     * Tag 8 is read as optional but, being a primitive, is written on every call.
     */
    public long uVip = 0L;

    /**
     * Tag 9, handled like uVip.
     */
    public long uIosVip = 0L;

    /**
     * Optional tags 10 to 12 start here; writeTo skips each of these three strings when it is
     * null.
     */
    public String strID = "";

    public String strRealName = "";

    public String strAddress = "";
    static int cache_eGender = 0;

    public SUInfo() {
    }

    /**
     * Assigns all thirteen fields as given; passing null for any of the six optional strings makes
     * writeTo omit that tag.
     */
    public SUInfo(String strName, int eGender, long uBirthday, long uDistrict, String strFigure, String strOpenID, String strtel, String stremail, long uVip, long uIosVip, String strID, String strRealName, String strAddress) {
        this.strName = strName;
        this.eGender = eGender;
        this.uBirthday = uBirthday;
        this.uDistrict = uDistrict;
        this.strFigure = strFigure;
        this.strOpenID = strOpenID;
        this.strtel = strtel;
        this.stremail = stremail;
        this.uVip = uVip;
        this.uIosVip = uIosVip;
        this.strID = strID;
        this.strRealName = strRealName;
        this.strAddress = strAddress;
    }

    public String className() {
        return "KP.SUInfo";
    }

    public String fullClassName() {
        return "KP.SUInfo";
    }

    public String getStrName() {
        return this.strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public int getEGender() {
        return this.eGender;
    }

    public void setEGender(int eGender) {
        this.eGender = eGender;
    }

    public long getUBirthday() {
        return this.uBirthday;
    }

    public void setUBirthday(long uBirthday) {
        this.uBirthday = uBirthday;
    }

    public long getUDistrict() {
        return this.uDistrict;
    }

    public void setUDistrict(long uDistrict) {
        this.uDistrict = uDistrict;
    }

    public String getStrFigure() {
        return this.strFigure;
    }

    public void setStrFigure(String strFigure) {
        this.strFigure = strFigure;
    }

    public String getStrOpenID() {
        return this.strOpenID;
    }

    public void setStrOpenID(String strOpenID) {
        this.strOpenID = strOpenID;
    }

    public String getStrtel() {
        return this.strtel;
    }

    public void setStrtel(String strtel) {
        this.strtel = strtel;
    }

    public String getStremail() {
        return this.stremail;
    }

    public void setStremail(String stremail) {
        this.stremail = stremail;
    }

    public long getUVip() {
        return this.uVip;
    }

    public void setUVip(long uVip) {
        this.uVip = uVip;
    }

    public long getUIosVip() {
        return this.uIosVip;
    }

    public void setUIosVip(long uIosVip) {
        this.uIosVip = uIosVip;
    }

    public String getStrID() {
        return this.strID;
    }

    public void setStrID(String strID) {
        this.strID = strID;
    }

    public String getStrRealName() {
        return this.strRealName;
    }

    public void setStrRealName(String strRealName) {
        this.strRealName = strRealName;
    }

    public String getStrAddress() {
        return this.strAddress;
    }

    public void setStrAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    /**
     * A null argument gives false; otherwise all thirteen fields are compared with JceUtil.equals,
     * so two profiles that match on the core tags but differ in, say, strAddress are unequal.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SUInfo AccInfo = (SUInfo) o;
        if (!JceUtil.equals(this.strName, AccInfo.strName) || !JceUtil.equals(this.eGender, AccInfo.eGender) || !JceUtil.equals(this.uBirthday, AccInfo.uBirthday) || !JceUtil.equals(this.uDistrict, AccInfo.uDistrict) || !JceUtil.equals(this.strFigure, AccInfo.strFigure) || !JceUtil.equals(this.strOpenID, AccInfo.strOpenID) || !JceUtil.equals(this.strtel, AccInfo.strtel) || !JceUtil.equals(this.stremail, AccInfo.stremail) || !JceUtil.equals(this.uVip, AccInfo.uVip) || !JceUtil.equals(this.uIosVip, AccInfo.uIosVip) || !JceUtil.equals(this.strID, AccInfo.strID) || !JceUtil.equals(this.strRealName, AccInfo.strRealName) || !JceUtil.equals(this.strAddress, AccInfo.strAddress)) {
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for every instance after printing a stack trace, as the other structs in this
     * package do.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Object.clone copies field values, so a clone shares its String references with the source;
     * Strings are immutable, so this does not tie the two objects together.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return null;
        }
    }

    /**
     * The encoded length depends on which optional strings are set; tags 0 to 4, 8 and 9 are
     * present on every call.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.strName, 0);
        _os.write(this.eGender, 1);
        _os.write(this.uBirthday, 2);
        _os.write(this.uDistrict, 3);
        _os.write(this.strFigure, 4);
        // Example: with only strtel null, the stream carries tags 0 to 5 and 7 to 12, and the
        // reader sees tag 6 as absent.
        if (this.strOpenID != null) {
            _os.write(this.strOpenID, 5);
        }
        if (this.strtel != null) {
            _os.write(this.strtel, 6);
        }
        if (this.stremail != null) {
            _os.write(this.stremail, 7);
        }
        _os.write(this.uVip, 8);
        _os.write(this.uIosVip, 9);
        if (this.strID != null) {
            _os.write(this.strID, 10);
        }
        if (this.strRealName != null) {
            _os.write(this.strRealName, 11);
        }
        if (this.strAddress != null) {
            _os.write(this.strAddress, 12);
        }
    }

    /**
     * Reads tags in ascending order, matching writeTo; the required flag is true for tags 0 to 4
     * and false from tag 5 on.
     */
    public void readFrom(JceInputStream _is) {
        this.strName = _is.readString(0, true);
        this.eGender = _is.read(this.eGender, 1, true);
        this.uBirthday = _is.read(this.uBirthday, 2, true);
        this.uDistrict = _is.read(this.uDistrict, 3, true);
        this.strFigure = _is.readString(4, true);
        // From here every read is optional, so a stream that ends after tag 4 still decodes; each
        // field's value then depends on how the stream treats an absent tag.
        this.strOpenID = _is.readString(5, false);
        this.strtel = _is.readString(6, false);
        this.stremail = _is.readString(7, false);
        // For the two primitives, the current value is passed to the read, which selects its long
        // overload.
        this.uVip = _is.read(this.uVip, 8, false);
        this.uIosVip = _is.read(this.uIosVip, 9, false);
        this.strID = _is.readString(10, false);
        this.strRealName = _is.readString(11, false);
        this.strAddress = _is.readString(12, false);
    }

    /**
     * Writes labelled entries for all thirteen fields, in tag order, at the given indent level.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.strName, "strName");
        _ds.display(this.eGender, "eGender");
        _ds.display(this.uBirthday, "uBirthday");
        _ds.display(this.uDistrict, "uDistrict");
        _ds.display(this.strFigure, "strFigure");
        _ds.display(this.strOpenID, "strOpenID");
        _ds.display(this.strtel, "strtel");
        _ds.display(this.stremail, "stremail");
        _ds.display(this.uVip, "uVip");
        _ds.display(this.uIosVip, "uIosVip");
        _ds.display(this.strID, "strID");
        _ds.display(this.strRealName, "strRealName");
        _ds.display(this.strAddress, "strAddress");
    }

    /**
     * Writes values only; every call passes true except the last, so no separator follows
     * strAddress.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.strName, true);
        _ds.displaySimple(this.eGender, true);
        _ds.displaySimple(this.uBirthday, true);
        _ds.displaySimple(this.uDistrict, true);
        _ds.displaySimple(this.strFigure, true);
        _ds.displaySimple(this.strOpenID, true);
        _ds.displaySimple(this.strtel, true);
        _ds.displaySimple(this.stremail, true);
        _ds.displaySimple(this.uVip, true);
        _ds.displaySimple(this.uIosVip, true);
        _ds.displaySimple(this.strID, true);
        _ds.displaySimple(this.strRealName, true);
        _ds.displaySimple(this.strAddress, false);
    }
}
