/*
 * Carries a device id and a state number as a JCE struct that the JCE library can encode and
 * decode. writeTo emits id under tag 0 and state under tag 1, and readFrom expects both tags, so
 * the two methods must keep the same tag numbers for peers to agree. display and displaySimple
 * render the same two fields for logs.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Response with the device id and state.
 */
public final class SGetDeviceInfoRsp extends JceStruct implements Cloneable
{
    public long id = 0;
    public int state = 0;

    public SGetDeviceInfoRsp()
    {
    }

    public SGetDeviceInfoRsp(long id, int state)
    {
        this.id = id;
        this.state = state;
    }

    /**
     * Both className and fullClassName return the same package-qualified literal, so renaming the
     * class or package means updating both strings by hand.
     */
    public String className() {
        return "KP.SGetDeviceInfoRsp";
    }

    public String fullClassName() {
        return "KP.SGetDeviceInfoRsp";
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetDeviceInfoRsp t = (SGetDeviceInfoRsp) o;
        return (
            JceUtil.equals(this.id, t.id)
            && JceUtil.equals(this.state, t.state)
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
        _os.write(this.id, 0);
        _os.write(this.state, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The true flag marks each tag as required, so a stream lacking tag 0 or 1 makes the read
        // fail rather than keep the zero defaults.
        this.id = _is.read(this.id, 0, true);
        this.state = _is.read(this.state, 1, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.id, "id");
        _ds.display(this.state, "state");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The flag is true for every field but the last, so a separator follows id and not state.
        _ds.displaySimple(this.id, true);
        _ds.displaySimple(this.state, false);
    }
}
