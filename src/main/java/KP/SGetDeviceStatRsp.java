/*
 * Wraps a device status reply as a JCE struct: a type number and an optional nested device record.
 * writeTo puts type under tag 0, and puts devInfo under tag 1 only when it is not null. readFrom
 * requires tag 0 and accepts a missing tag 1. display and displaySimple print the same two fields.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Response with the device promotion state.
 */
public final class SGetDeviceStatRsp extends JceStruct implements Cloneable
{
    public long type = 0;
    public SDeviceActive devInfo = null;

    public SGetDeviceStatRsp()
    {
    }

    public SGetDeviceStatRsp(long type, SDeviceActive devInfo)
    {
        this.type = type;
        this.devInfo = devInfo;
    }

    public String className() {
        return "KP.SGetDeviceStatRsp";
    }

    public String fullClassName() {
        return "KP.SGetDeviceStatRsp";
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public SDeviceActive getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(SDeviceActive devInfo) {
        this.devInfo = devInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetDeviceStatRsp t = (SGetDeviceStatRsp) o;
        return (
            JceUtil.equals(this.type, t.type)
            && JceUtil.equals(this.devInfo, t.devInfo)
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
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.type, 0);
        // Leaving devInfo out when null means no null struct reaches the encoder; the optional
        // read for tag 1 in readFrom matches this.
        if (null != this.devInfo) {
            _os.write(this.devInfo, 1);
        }
    }

    /**
     * One instance shared across all responses, used as the type template for tag 1 when decoding.
     */
    static SDeviceActive cache_devInfo = new SDeviceActive();

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is required, so a reply without a type fails to decode, while tag 1 may be absent.
        this.type = _is.read(this.type, 0, true);
        this.devInfo = (SDeviceActive) _is.read(cache_devInfo, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.type, "type");
        _ds.display(this.devInfo, "devInfo");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true after type and false after devInfo, the last field, so only one
        // separator is written.
        _ds.displaySimple(this.type, true);
        _ds.displaySimple(this.devInfo, false);
    }
}
