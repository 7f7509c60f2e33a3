/*
 * Bundles four values, described by their comments as a login centre number, a device number, an
 * account and an authentication ticket, and serializes them as JCE tags 0 through 3. writeTo
 * writes all four unconditionally, and readFrom reads the same tags in the same order with each
 * marked required. A sender therefore may not omit any of them, and both sides must agree on the
 * numbering.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SUCommon extends JceStruct implements Cloneable {

    /**
     * 登陆中心号
     */
    public long uLC = 0L;

    /**
     * 设备号
     */
    public long uDevice = 0L;

    /**
     * 账号
     */
    public long lUser = 0L;

    /**
     * ticket认证
     */
    public String strTicket = "";

    public SUCommon() {
    }

    /**
     * Stores the arguments as given; a null strTicket replaces the empty-string default.
     */
    public SUCommon(long uLC, long uDevice, long lUser, String strTicket) {
        this.uLC = uLC;
        this.uDevice = uDevice;
        this.lUser = lUser;
        this.strTicket = strTicket;
    }

    public String className() {
        return "KP.SUCommon";
    }

    public String fullClassName() {
        return "KP.SUCommon";
    }

    public long getULC() {
        return this.uLC;
    }

    public void setULC(long uLC) {
        this.uLC = uLC;
    }

    public long getUDevice() {
        return this.uDevice;
    }

    public void setUDevice(long uDevice) {
        this.uDevice = uDevice;
    }

    public long getLUser() {
        return this.lUser;
    }

    public void setLUser(long lUser) {
        this.lUser = lUser;
    }

    public String getStrTicket() {
        return this.strTicket;
    }

    public void setStrTicket(String strTicket) {
        this.strTicket = strTicket;
    }

    /**
     * A null argument gives false; otherwise uLC, uDevice, lUser and strTicket are compared in
     * turn with JceUtil.equals.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SUCommon gameRankPageReq = (SUCommon) o;
        if (!JceUtil.equals(this.uLC, gameRankPageReq.uLC) || !JceUtil.equals(this.uDevice, gameRankPageReq.uDevice) || !JceUtil.equals(this.lUser, gameRankPageReq.lUser) || !JceUtil.equals(this.strTicket, gameRankPageReq.strTicket)) {
            return false;
        }
        return true;
    }

    /**
     * Returns 0 for every instance after printing a stack trace, which keeps equal objects hashing
     * alike.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return null;
        }
    }

    /**
     * Writes tags 0 to 3 on every call; these numbers must match readFrom and the peer's
     * definition of the struct.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.uLC, 0);
        _os.write(this.uDevice, 1);
        _os.write(this.lUser, 2);
        _os.write(this.strTicket, 3);
    }

    /**
     * Each read replaces its field outright with what the stream yields for that tag; the
     * primitive reads pass the current value to select the long overload.
     */
    public void readFrom(JceInputStream _is) {
        this.uLC = _is.read(this.uLC, 0, true);
        this.uDevice = _is.read(this.uDevice, 1, true);
        this.lUser = _is.read(this.lUser, 2, true);
        this.strTicket = _is.readString(3, true);
    }

    /**
     * Writes one labelled entry per field, at the given indent level.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uLC, "uLC");
        _ds.display(this.uDevice, "uDevice");
        _ds.display(this.lUser, "lUser");
        _ds.display(this.strTicket, "strTicket");
    }

    /**
     * Writes values only, in tag order; the last call passes false, so no separator follows
     * strTicket.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uLC, true);
        _ds.displaySimple(this.uDevice, true);
        _ds.displaySimple(this.lUser, true);
        _ds.displaySimple(this.strTicket, false);
    }
}
