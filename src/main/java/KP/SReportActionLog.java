/*
 * Packs uKey, uFirstTime and a list of Long values into JCE tags 0, 1 and 2, and unpacks them
 * again. All three tags are required on decode. Decoding the list needs a sample of its element
 * type, which readFrom takes from the static cache_vecLogs prototype. That prototype is built on
 * first use and then shared by every instance.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SReportActionLog extends JceStruct implements Cloneable {
    /**
     * Type template for decoding tag 2: a one-element list holding 0L tells the stream to decode a
     * list of Long.
     */
    static ArrayList<Long> cache_vecLogs;
    public long uKey = 0;
    public long uFirstTime = 0;
    /**
     * Starts null and is set only by the constructor, setVecLogs or readFrom.
     */
    public ArrayList<Long> vecLogs = null;

    public String className() {
        return "KP.SReportActionLog";
    }

    public String fullClassName() {
        return "KP.SReportActionLog";
    }

    public SReportActionLog() {
    }

    public SReportActionLog(long uKey, long uFirstTime, ArrayList<Long> vecLogs) {
        this.uKey = uKey;
        this.uFirstTime = uFirstTime;
        this.vecLogs = vecLogs;
    }

    public long getUKey() {
        return this.uKey;
    }

    public void setUKey(long uKey) {
        this.uKey = uKey;
    }

    public long getUFirstTime() {
        return this.uFirstTime;
    }

    public void setUFirstTime(long uFirstTime) {
        this.uFirstTime = uFirstTime;
    }

    public ArrayList<Long> getVecLogs() {
        return this.vecLogs;
    }

    public void setVecLogs(ArrayList<Long> vecLogs) {
        this.vecLogs = vecLogs;
    }

    public boolean equals(Object o) {
        boolean bRet = true;
        if (o == null) {
            return false;
        }
        SReportActionLog t = (SReportActionLog) o;
        if (!JceUtil.equals(this.uKey, t.uKey) || !JceUtil.equals(this.uFirstTime, t.uFirstTime) || !JceUtil.equals(this.vecLogs, t.vecLogs)) {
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
     * Object.clone is shallow, so the copy and the original share the same vecLogs list, and a
     * change made through either one shows in both.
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

    public void writeTo(JceOutputStream _os) {
        _os.write(this.uKey, 0);
        _os.write(this.uFirstTime, 1);
        _os.write(this.vecLogs, 2);
    }

    public void readFrom(JceInputStream _is) {
        this.uKey = _is.read(this.uKey, 0, true);
        this.uFirstTime = _is.read(this.uFirstTime, 1, true);
        // Builds the list prototype once; every later call reuses it.
        if (cache_vecLogs == null) {
            cache_vecLogs = new ArrayList<>();
            Long sampleLog = 0L;
            cache_vecLogs.add(sampleLog);
        }
        // The stream returns Object, and its elements follow the Long sample held in the
        // prototype, hence the raw ArrayList cast.
        this.vecLogs = (ArrayList) _is.read(cache_vecLogs, 2, true);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uKey, "uKey");
        _ds.display(this.uFirstTime, "uFirstTime");
        _ds.display(this.vecLogs, "vecLogs");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uKey, true);
        _ds.displaySimple(this.uFirstTime, true);
        _ds.displaySimple(this.vecLogs, false);
    }
}
