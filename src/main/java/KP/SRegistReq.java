/*
 * Carries ten request fields and converts them to and from the JCE tagged format through writeTo
 * and readFrom, with display and displaySimple for readable dumps. Fields map to tags 0 through 9
 * in declaration order. The four strings on tags 0 to 3 are required when decoding, while tags 4
 * to 9 are optional and fall back to the field's current value. The tag numbers form the wire
 * contract, so both methods and every peer must agree on them.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SRegistReq extends JceStruct implements Cloneable {
    static int cache_eGender = 0;
    public String strKey = "";
    public String strMachine = "";
    public String strOS = "";
    public String strOSVer = "";
    public int usHeight = 0;
    public int usWidth = 0;
    public String strKeyOld = "";
    public long uBirthday = 0;
    /**
     * Starts at the value of GenderTypeStat.Gender_Unknow rather than 0, so a decoded request
     * without tag 8 keeps that value.
     */
    public int eGender = GenderTypeStat.Gender_Unknow.value();
    public long uID = 0;

    public String className() {
        return "KP.SRegistReq";
    }

    public String fullClassName() {
        return "KP.SRegistReq";
    }

    public SRegistReq() {
    }

    public SRegistReq(String strKey, String strMachine, String strOS, String strOSVer, int usHeight, int usWidth, String strKeyOld, long uBirthday, int eGender, long uID) {
        this.strKey = strKey;
        this.strMachine = strMachine;
        this.strOS = strOS;
        this.strOSVer = strOSVer;
        this.usHeight = usHeight;
        this.usWidth = usWidth;
        this.strKeyOld = strKeyOld;
        this.uBirthday = uBirthday;
        this.eGender = eGender;
        this.uID = uID;
    }

    public String getStrKey() {
        return this.strKey;
    }

    public void setStrKey(String strKey) {
        this.strKey = strKey;
    }

    public String getStrMachine() {
        return this.strMachine;
    }

    public void setStrMachine(String strMachine) {
        this.strMachine = strMachine;
    }

    public String getStrOS() {
        return this.strOS;
    }

    public void setStrOS(String strOS) {
        this.strOS = strOS;
    }

    public String getStrOSVer() {
        return this.strOSVer;
    }

    public void setStrOSVer(String strOSVer) {
        this.strOSVer = strOSVer;
    }

    public int getUsHeight() {
        return this.usHeight;
    }

    public void setUsHeight(int usHeight) {
        this.usHeight = usHeight;
    }

    public int getUsWidth() {
        return this.usWidth;
    }

    public void setUsWidth(int usWidth) {
        this.usWidth = usWidth;
    }

    public String getStrKeyOld() {
        return this.strKeyOld;
    }

    public void setStrKeyOld(String strKeyOld) {
        this.strKeyOld = strKeyOld;
    }

    public long getUBirthday() {
        return this.uBirthday;
    }

    public void setUBirthday(long uBirthday) {
        this.uBirthday = uBirthday;
    }

    public int getEGender() {
        return this.eGender;
    }

    public void setEGender(int eGender) {
        this.eGender = eGender;
    }

    public long getUID() {
        return this.uID;
    }

    public void setUID(long uID) {
        this.uID = uID;
    }

    /**
     * Compares all ten fields pairwise through JceUtil.equals and stops at the first difference; a
     * null argument gives false.
     */
    public boolean equals(Object o) {
        boolean bRet = true;
        if (o == null) {
            return false;
        }
        SRegistReq t = (SRegistReq) o;
        if (!JceUtil.equals(this.strKey, t.strKey) || !JceUtil.equals(this.strMachine, t.strMachine) || !JceUtil.equals(this.strOS, t.strOS) || !JceUtil.equals(this.strOSVer, t.strOSVer) || !JceUtil.equals(this.usHeight, t.usHeight) || !JceUtil.equals(this.usWidth, t.usWidth) || !JceUtil.equals(this.strKeyOld, t.strKeyOld) || !JceUtil.equals(this.uBirthday, t.uBirthday) || !JceUtil.equals(this.eGender, t.eGender) || !JceUtil.equals(this.uID, t.uID)) {
            bRet = false;
        }
        return bRet;
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Object.clone makes a shallow copy, but all fields are primitives or Strings, so nothing
     * mutable is shared between copy and original.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    /**
     * Tags 0 to 5 and 7 to 9 are written every time, while strKeyOld on tag 6 is omitted when
     * null, which leaves that tag absent for the reader.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.strKey, 0);
        _os.write(this.strMachine, 1);
        _os.write(this.strOS, 2);
        _os.write(this.strOSVer, 3);
        _os.write(this.usHeight, 4);
        _os.write(this.usWidth, 5);
        if (this.strKeyOld != null) {
            _os.write(this.strKeyOld, 6);
        }
        _os.write(this.uBirthday, 7);
        _os.write(this.eGender, 8);
        _os.write(this.uID, 9);
    }

    /**
     * Decoding fails if any of tags 0 to 3 is missing, since they are read as required. For the
     * rest, a stream holding only tags 0 to 3 leaves a new object with usHeight, usWidth,
     * uBirthday and uID at 0 and eGender at its Gender_Unknow default.
     */
    public void readFrom(JceInputStream _is) {
        this.strKey = _is.readString(0, true);
        this.strMachine = _is.readString(1, true);
        this.strOS = _is.readString(2, true);
        this.strOSVer = _is.readString(3, true);
        this.usHeight = _is.read(this.usHeight, 4, false);
        this.usWidth = _is.read(this.usWidth, 5, false);
        this.strKeyOld = _is.readString(6, false);
        this.uBirthday = _is.read(this.uBirthday, 7, false);
        this.eGender = _is.read(this.eGender, 8, false);
        this.uID = _is.read(this.uID, 9, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.strKey, "strKey");
        _ds.display(this.strMachine, "strMachine");
        _ds.display(this.strOS, "strOS");
        _ds.display(this.strOSVer, "strOSVer");
        _ds.display(this.usHeight, "usHeight");
        _ds.display(this.usWidth, "usWidth");
        _ds.display(this.strKeyOld, "strKeyOld");
        _ds.display(this.uBirthday, "uBirthday");
        _ds.display(this.eGender, "eGender");
        _ds.display(this.uID, "uID");
    }

    /**
     * Appends the bare values in tag order, with a separator after each one except uID, the last.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.strKey, true);
        _ds.displaySimple(this.strMachine, true);
        _ds.displaySimple(this.strOS, true);
        _ds.displaySimple(this.strOSVer, true);
        _ds.displaySimple(this.usHeight, true);
        _ds.displaySimple(this.usWidth, true);
        _ds.displaySimple(this.strKeyOld, true);
        _ds.displaySimple(this.uBirthday, true);
        _ds.displaySimple(this.eGender, true);
        _ds.displaySimple(this.uID, false);
    }
}
