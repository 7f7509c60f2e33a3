/*
 * A tagged JCE record of ten fields that serializes itself with writeTo, rebuilds itself with
 * readFrom and prints itself through the two display methods. Each field keeps one fixed tag from
 * 0 to 9, and writeTo, readFrom and the peer that decodes the bytes all have to agree on those
 * numbers. Eight fields are required on read. strTicket (tag 3) and vPropertys (tag 9) are
 * optional, matching writeTo, which leaves them out when null. The static cache_vPropertys list is
 * shared by every instance and serves readFrom only as a template.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Common request header of the goods requests.
 */
public final class SCommGoods extends JceStruct implements Cloneable
{
    public long uLC = 0;
    public long uDevice = 0;
    public long lUser = 0;
    /**
     * Starts as empty text rather than null, so a new instance writes tag 3. Only a null set
     * through the constructor or setter drops the tag from the output.
     */
    public String strTicket = "";
    public long uDistrict = 0;
    public long uBirthday = 0;
    public long uGender = 0;
    public long uChannel = 0;
    public boolean isNewUser = false;
    /**
     * Null by default, so a freshly built instance writes no tag 9 until a list is set.
     */
    public ArrayList<SCommPropertyGoods> vPropertys = null;

    public SCommGoods()
    {
    }

    /**
     * Stores each argument as given, null included. A null strTicket or vPropertys is not rejected
     * here; writeTo later skips it.
     */
    public SCommGoods(long uLC, long uDevice, long lUser, String strTicket, long uDistrict, long uBirthday, long uGender, long uChannel, boolean isNewUser, ArrayList<SCommPropertyGoods> vPropertys)
    {
        this.uLC = uLC;
        this.uDevice = uDevice;
        this.lUser = lUser;
        this.strTicket = strTicket;
        this.uDistrict = uDistrict;
        this.uBirthday = uBirthday;
        this.uGender = uGender;
        this.uChannel = uChannel;
        this.isNewUser = isNewUser;
        this.vPropertys = vPropertys;
    }

    public String className() {
        return "KP.SCommGoods";
    }

    public String fullClassName() {
        return "KP.SCommGoods";
    }

    public long getULC() {
        return uLC;
    }

    public void setULC(long uLC) {
        this.uLC = uLC;
    }

    public long getUDevice() {
        return uDevice;
    }

    public void setUDevice(long uDevice) {
        this.uDevice = uDevice;
    }

    public long getLUser() {
        return lUser;
    }

    public void setLUser(long lUser) {
        this.lUser = lUser;
    }

    public String getStrTicket() {
        return strTicket;
    }

    public void setStrTicket(String strTicket) {
        this.strTicket = strTicket;
    }

    public long getUDistrict() {
        return uDistrict;
    }

    public void setUDistrict(long uDistrict) {
        this.uDistrict = uDistrict;
    }

    public long getUBirthday() {
        return uBirthday;
    }

    public void setUBirthday(long uBirthday) {
        this.uBirthday = uBirthday;
    }

    public long getUGender() {
        return uGender;
    }

    public void setUGender(long uGender) {
        this.uGender = uGender;
    }

    public long getUChannel() {
        return uChannel;
    }

    public void setUChannel(long uChannel) {
        this.uChannel = uChannel;
    }

    public boolean getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public ArrayList<SCommPropertyGoods> getVPropertys() {
        return vPropertys;
    }

    public void setVPropertys(ArrayList<SCommPropertyGoods> vPropertys) {
        this.vPropertys = vPropertys;
    }

    @Override
    public boolean equals(Object o) {
        // Null yields false, but any non-null object of another class reaches the cast below and
        // throws ClassCastException instead of returning false.
        if (o == null)
            return false;
        SCommGoods t = (SCommGoods) o;
        // All ten fields are compared through JceUtil.equals. The list comparison depends on how
        // SCommPropertyGoods defines equality, which is outside this class.
        return (
            JceUtil.equals(this.uLC, t.uLC)
            && JceUtil.equals(this.uDevice, t.uDevice)
            && JceUtil.equals(this.lUser, t.lUser)
            && JceUtil.equals(this.strTicket, t.strTicket)
            && JceUtil.equals(this.uDistrict, t.uDistrict)
            && JceUtil.equals(this.uBirthday, t.uBirthday)
            && JceUtil.equals(this.uGender, t.uGender)
            && JceUtil.equals(this.uChannel, t.uChannel)
            && JceUtil.equals(this.isNewUser, t.isNewUser)
            && JceUtil.equals(this.vPropertys, t.vPropertys)
        );
    }

    @Override
    public int hashCode() {
        // Always prints a stack trace to standard error and then returns 0, so every instance gets
        // the same hash and equal objects share a hash as equals requires.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        // super.clone() succeeds because the class implements Cloneable. If it ever threw, o would
        // stay null and, with assertions disabled, null would be returned.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tags are written in ascending order 0 to 9, the same numbers readFrom expects. Changing
        // a tag here without the same change in readFrom and in the peer breaks decoding.
        _os.write(this.uLC, 0);
        _os.write(this.uDevice, 1);
        _os.write(this.lUser, 2);
        // A null ticket writes nothing for tag 3, which is why readFrom treats tag 3 as optional.
        if (null != this.strTicket) {
            _os.write(this.strTicket, 3);
        }
        _os.write(this.uDistrict, 4);
        _os.write(this.uBirthday, 5);
        _os.write(this.uGender, 6);
        _os.write(this.uChannel, 7);
        _os.write(this.isNewUser, 8);
        if (null != this.vPropertys) {
            _os.write(this.vPropertys, 9);
        }
    }

    /**
     * One default SCommPropertyGoods gives readFrom a template, so the stream knows the element
     * type of the tag 9 list. The list is static and shared by all instances, so it has to stay
     * unchanged.
     */
    static ArrayList<SCommPropertyGoods> cache_vPropertys = new ArrayList<SCommPropertyGoods>();
    static {
        cache_vPropertys.add(new SCommPropertyGoods());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each required read passes the field's current value and requires the tag. Input missing
        // any of tags 0 to 2 or 4 to 8 therefore makes the stream fail instead of keeping the old
        // value.
        this.uLC = _is.read(this.uLC, 0, true);
        this.uDevice = _is.read(this.uDevice, 1, true);
        this.lUser = _is.read(this.lUser, 2, true);
        this.strTicket = _is.readString(3, false);
        this.uDistrict = _is.read(this.uDistrict, 4, true);
        this.uBirthday = _is.read(this.uBirthday, 5, true);
        this.uGender = _is.read(this.uGender, 6, true);
        this.uChannel = _is.read(this.uChannel, 7, true);
        this.isNewUser = _is.read(this.isNewUser, 8, true);
        // Tag 9 is optional, so data written from a null list still decodes. The cast is unchecked
        // and relies on the template's element type.
        this.vPropertys = (ArrayList<SCommPropertyGoods>) _is.read(cache_vPropertys, 9, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        // Labels each field with its own name, at indentation level _level, in tag order.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uLC, "uLC");
        _ds.display(this.uDevice, "uDevice");
        _ds.display(this.lUser, "lUser");
        _ds.display(this.strTicket, "strTicket");
        _ds.display(this.uDistrict, "uDistrict");
        _ds.display(this.uBirthday, "uBirthday");
        _ds.display(this.uGender, "uGender");
        _ds.display(this.uChannel, "uChannel");
        _ds.display(this.isNewUser, "isNewUser");
        _ds.display(this.vPropertys, "vPropertys");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Prints the fields in tag order without names. true asks for a separator after each
        // value, and the final false leaves none after the last.
        _ds.displaySimple(this.uLC, true);
        _ds.displaySimple(this.uDevice, true);
        _ds.displaySimple(this.lUser, true);
        _ds.displaySimple(this.strTicket, true);
        _ds.displaySimple(this.uDistrict, true);
        _ds.displaySimple(this.uBirthday, true);
        _ds.displaySimple(this.uGender, true);
        _ds.displaySimple(this.uChannel, true);
        _ds.displaySimple(this.isNewUser, true);
        _ds.displaySimple(this.vPropertys, false);
    }
}
