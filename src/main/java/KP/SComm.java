/*
 * Holds a thirteen-field request header and encodes it under JCE tags 0 to 12 in declaration
 * order. Eleven fields are primitives that writeTo always emits and readFrom reads as required.
 * strTicket at tag 6 and the vPropertys list at tag 12 are written only when non-null and read as
 * optional. A static one-element list gives readFrom the element type for vPropertys. equals
 * compares all thirteen fields, and display and displaySimple print them in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Common request header.
 */
public final class SComm extends JceStruct implements Cloneable
{
    public long uLC = 0;
    public long uDevice = 0;
    public long uStamp = 0;
    public long uLastID = 0;
    public long uCount = 0;
    public long lUser = 0;
    /**
     * Empty by default and so written; set it to null to leave tag 6 out. Decoding a stream
     * without tag 6 yields null here.
     */
    public String strTicket = "";
    public long uDistrict = 0;
    public long uBirthday = 0;
    public long uGender = 0;
    /**
     * needMoney and isNewUser sit at tags 10 and 11; they are always written and required on read,
     * so the default false is sent explicitly.
     */
    public boolean needMoney = false;
    public boolean isNewUser = false;
    /**
     * Null by default, which omits tag 12; an empty list is still written.
     */
    public ArrayList<SCommProperty> vPropertys = null;

    public SComm()
    {
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list are seen through
     * this header and in its encoding.
     */
    public SComm(long uLC, long uDevice, long uStamp, long uLastID, long uCount, long lUser, String strTicket, long uDistrict, long uBirthday, long uGender, boolean needMoney, boolean isNewUser, ArrayList<SCommProperty> vPropertys)
    {
        this.uLC = uLC;
        this.uDevice = uDevice;
        this.uStamp = uStamp;
        this.uLastID = uLastID;
        this.uCount = uCount;
        this.lUser = lUser;
        this.strTicket = strTicket;
        this.uDistrict = uDistrict;
        this.uBirthday = uBirthday;
        this.uGender = uGender;
        this.needMoney = needMoney;
        this.isNewUser = isNewUser;
        this.vPropertys = vPropertys;
    }

    public String className() {
        return "KP.SComm";
    }

    public String fullClassName() {
        return "KP.SComm";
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

    public long getUStamp() {
        return uStamp;
    }

    public void setUStamp(long uStamp) {
        this.uStamp = uStamp;
    }

    public long getULastID() {
        return uLastID;
    }

    public void setULastID(long uLastID) {
        this.uLastID = uLastID;
    }

    public long getUCount() {
        return uCount;
    }

    public void setUCount(long uCount) {
        this.uCount = uCount;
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

    public boolean getNeedMoney() {
        return needMoney;
    }

    public void setNeedMoney(boolean needMoney) {
        this.needMoney = needMoney;
    }

    public boolean getIsNewUser() {
        return isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public ArrayList<SCommProperty> getVPropertys() {
        return vPropertys;
    }

    public void setVPropertys(ArrayList<SCommProperty> vPropertys) {
        this.vPropertys = vPropertys;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SComm t = (SComm) o;
        return (
            JceUtil.equals(this.uLC, t.uLC)
            && JceUtil.equals(this.uDevice, t.uDevice)
            && JceUtil.equals(this.uStamp, t.uStamp)
            && JceUtil.equals(this.uLastID, t.uLastID)
            && JceUtil.equals(this.uCount, t.uCount)
            && JceUtil.equals(this.lUser, t.lUser)
            && JceUtil.equals(this.strTicket, t.strTicket)
            && JceUtil.equals(this.uDistrict, t.uDistrict)
            && JceUtil.equals(this.uBirthday, t.uBirthday)
            && JceUtil.equals(this.uGender, t.uGender)
            && JceUtil.equals(this.needMoney, t.needMoney)
            && JceUtil.equals(this.isNewUser, t.isNewUser)
            && JceUtil.equals(this.vPropertys, t.vPropertys)
        );
    }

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
            // Cloneable is implemented, so this call is not expected to throw; only with
            // assertions off would a failure return null.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tag numbers here must match readFrom one for one. A new field needs the next free tag,
        // 13, in both methods, read as optional so streams without it still decode.
        _os.write(this.uLC, 0);
        _os.write(this.uDevice, 1);
        _os.write(this.uStamp, 2);
        _os.write(this.uLastID, 3);
        _os.write(this.uCount, 4);
        _os.write(this.lUser, 5);
        // Null check keeps tag 6 out of the stream when there is no ticket string.
        if (null != this.strTicket) {
            _os.write(this.strTicket, 6);
        }
        _os.write(this.uDistrict, 7);
        _os.write(this.uBirthday, 8);
        _os.write(this.uGender, 9);
        _os.write(this.needMoney, 10);
        _os.write(this.isNewUser, 11);
        if (null != this.vPropertys) {
            _os.write(this.vPropertys, 12);
        }
    }

    /**
     * Erased generics hide the element type, so this static list carries it to the decoder.
     */
    static ArrayList<SCommProperty> cache_vPropertys = new ArrayList<SCommProperty>();
    static {
        // The one placeholder element is what the decoder copies the element type from.
        cache_vPropertys.add(new SCommProperty());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each required read throws from the stream if its tag is missing, and fields read before
        // the failure stay overwritten, so a half-filled header can remain.
        this.uLC = _is.read(this.uLC, 0, true);
        this.uDevice = _is.read(this.uDevice, 1, true);
        this.uStamp = _is.read(this.uStamp, 2, true);
        this.uLastID = _is.read(this.uLastID, 3, true);
        this.uCount = _is.read(this.uCount, 4, true);
        this.lUser = _is.read(this.lUser, 5, true);
        // Optional string read; null when tag 6 is absent.
        this.strTicket = _is.readString(6, false);
        this.uDistrict = _is.read(this.uDistrict, 7, true);
        this.uBirthday = _is.read(this.uBirthday, 8, true);
        this.uGender = _is.read(this.uGender, 9, true);
        this.needMoney = _is.read(this.needMoney, 10, true);
        this.isNewUser = _is.read(this.isNewUser, 11, true);
        // Optional list read; null when tag 12 is absent.
        this.vPropertys = (ArrayList<SCommProperty>) _is.read(cache_vPropertys, 12, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uLC, "uLC");
        _ds.display(this.uDevice, "uDevice");
        _ds.display(this.uStamp, "uStamp");
        _ds.display(this.uLastID, "uLastID");
        _ds.display(this.uCount, "uCount");
        _ds.display(this.lUser, "lUser");
        _ds.display(this.strTicket, "strTicket");
        _ds.display(this.uDistrict, "uDistrict");
        _ds.display(this.uBirthday, "uBirthday");
        _ds.display(this.uGender, "uGender");
        _ds.display(this.needMoney, "needMoney");
        _ds.display(this.isNewUser, "isNewUser");
        // The list is shown element by element through each element's own display logic.
        _ds.display(this.vPropertys, "vPropertys");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uLC, true);
        _ds.displaySimple(this.uDevice, true);
        _ds.displaySimple(this.uStamp, true);
        _ds.displaySimple(this.uLastID, true);
        _ds.displaySimple(this.uCount, true);
        _ds.displaySimple(this.lUser, true);
        _ds.displaySimple(this.strTicket, true);
        _ds.displaySimple(this.uDistrict, true);
        _ds.displaySimple(this.uBirthday, true);
        _ds.displaySimple(this.uGender, true);
        _ds.displaySimple(this.needMoney, true);
        _ds.displaySimple(this.isNewUser, true);
        // Only the final field passes false, so no separator follows the list.
        _ds.displaySimple(this.vPropertys, false);
    }
}
