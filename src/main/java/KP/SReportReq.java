/*
 * Encodes three long values, uDevice, uLc and uKey, to JCE tags 0, 1 and 2 with writeTo and reads
 * them back with readFrom. All three tags are required when reading. display and displaySimple
 * render the values as text.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SReportReq extends JceStruct implements Cloneable {
    public long uDevice = 0;
    public long uLc = 0;
    public long uKey = 0;

    public String className() {
        return "KP.SReportReq";
    }

    public String fullClassName() {
        return "KP.SReportReq";
    }

    public SReportReq() {
    }

    public SReportReq(long uDevice, long uLc, long uKey) {
        this.uDevice = uDevice;
        this.uLc = uLc;
        this.uKey = uKey;
    }

    public long getUDevice() {
        return this.uDevice;
    }

    public void setUDevice(long uDevice) {
        this.uDevice = uDevice;
    }

    public long getULc() {
        return this.uLc;
    }

    public void setULc(long uLc) {
        this.uLc = uLc;
    }

    public long getUKey() {
        return this.uKey;
    }

    public void setUKey(long uKey) {
        this.uKey = uKey;
    }

    /**
     * Compares the three longs pairwise through JceUtil.equals; a null argument gives false.
     */
    public boolean equals(Object o) {
        boolean bRet = true;
        if (o == null) {
            return false;
        }
        SReportReq t = (SReportReq) o;
        if (!JceUtil.equals(this.uDevice, t.uDevice) || !JceUtil.equals(this.uLc, t.uLc) || !JceUtil.equals(this.uKey, t.uKey)) {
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
     * The longs are always written, in the tag order that readFrom mirrors.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.uDevice, 0);
        _os.write(this.uLc, 1);
        _os.write(this.uKey, 2);
    }

    /**
     * Every tag is read as required, so a stream missing any of the three fails to decode instead
     * of leaving a 0 default.
     */
    public void readFrom(JceInputStream _is) {
        this.uDevice = _is.read(this.uDevice, 0, true);
        this.uLc = _is.read(this.uLc, 1, true);
        this.uKey = _is.read(this.uKey, 2, true);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uDevice, "uDevice");
        _ds.display(this.uLc, "uLc");
        _ds.display(this.uKey, "uKey");
    }

    /**
     * Only uKey, the last value, passes false so no separator follows it.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uDevice, true);
        _ds.displaySimple(this.uLc, true);
        _ds.displaySimple(this.uKey, false);
    }
}
