/*
 * Holds uDevice, the isNewUser flag and uCount, encodes them to JCE tags 0, 1 and 2 with writeTo,
 * and decodes them with readFrom. display and displaySimple print the three values. Only tag 0 is
 * required when reading; the other two fall back to the current field values.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SRegistRsp extends JceStruct implements Cloneable {
    public long uDevice = 0;
    /**
     * Defaults to true, and readFrom keeps that default when tag 1 is absent, so a fresh object
     * decoded from a stream holding only tag 0 reports isNewUser as true and uCount as 0.
     */
    public boolean isNewUser = true;
    public long uCount = 0;

    public String className() {
        return "KP.SRegistRsp";
    }

    public String fullClassName() {
        return "KP.SRegistRsp";
    }

    public SRegistRsp() {
    }

    public SRegistRsp(long uDevice, boolean isNewUser, long uCount) {
        this.uDevice = uDevice;
        this.isNewUser = isNewUser;
        this.uCount = uCount;
    }

    public long getUDevice() {
        return this.uDevice;
    }

    public void setUDevice(long uDevice) {
        this.uDevice = uDevice;
    }

    public boolean getIsNewUser() {
        return this.isNewUser;
    }

    public void setIsNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public long getUCount() {
        return this.uCount;
    }

    public void setUCount(long uCount) {
        this.uCount = uCount;
    }

    /**
     * Compares the three fields pairwise through JceUtil.equals; a null argument gives false.
     */
    public boolean equals(Object o) {
        boolean bRet = true;
        if (o == null) {
            return false;
        }
        SRegistRsp t = (SRegistRsp) o;
        if (!JceUtil.equals(this.uDevice, t.uDevice) || !JceUtil.equals(this.isNewUser, t.isNewUser) || !JceUtil.equals(this.uCount, t.uCount)) {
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
     * All three fields are primitives, so every tag is always written, in the order readFrom
     * mirrors.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.uDevice, 0);
        _os.write(this.isNewUser, 1);
        _os.write(this.uCount, 2);
    }

    public void readFrom(JceInputStream _is) {
        this.uDevice = _is.read(this.uDevice, 0, true);
        this.isNewUser = _is.read(this.isNewUser, 1, false);
        this.uCount = _is.read(this.uCount, 2, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uDevice, "uDevice");
        _ds.display(this.isNewUser, "isNewUser");
        _ds.display(this.uCount, "uCount");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uDevice, true);
        _ds.displaySimple(this.isNewUser, true);
        _ds.displaySimple(this.uCount, false);
    }
}
