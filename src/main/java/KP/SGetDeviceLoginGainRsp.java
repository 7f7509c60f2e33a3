/*
 * Holds the login reward result as a JCE struct: a type code, a balance, a coin count, an optional
 * album record and an amount. Tags 0 to 4 follow field order, and writeTo and readFrom must keep
 * them paired. Every numeric tag is read as required. Only album at tag 3 is optional and is
 * skipped on write when null, so a peer that omits album still decodes.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Response with the device login reward.
 */
public final class SGetDeviceLoginGainRsp extends JceStruct implements Cloneable
{
    public long type = 0;
    public long bal = 0;
    public long uCoin = 0;
    public SAlbumInfo album = null;
    public long amt = 0;

    public SGetDeviceLoginGainRsp()
    {
    }

    public SGetDeviceLoginGainRsp(long type, long bal, long uCoin, SAlbumInfo album, long amt)
    {
        this.type = type;
        this.bal = bal;
        this.uCoin = uCoin;
        this.album = album;
        this.amt = amt;
    }

    public String className() {
        return "KP.SGetDeviceLoginGainRsp";
    }

    public String fullClassName() {
        return "KP.SGetDeviceLoginGainRsp";
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getBal() {
        return bal;
    }

    public void setBal(long bal) {
        this.bal = bal;
    }

    public long getUCoin() {
        return uCoin;
    }

    public void setUCoin(long uCoin) {
        this.uCoin = uCoin;
    }

    public SAlbumInfo getAlbum() {
        return album;
    }

    public void setAlbum(SAlbumInfo album) {
        this.album = album;
    }

    public long getAmt() {
        return amt;
    }

    public void setAmt(long amt) {
        this.amt = amt;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetDeviceLoginGainRsp t = (SGetDeviceLoginGainRsp) o;
        return (
            JceUtil.equals(this.type, t.type)
            && JceUtil.equals(this.bal, t.bal)
            && JceUtil.equals(this.uCoin, t.uCoin)
            && JceUtil.equals(this.album, t.album)
            && JceUtil.equals(this.amt, t.amt)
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
        _os.write(this.bal, 1);
        _os.write(this.uCoin, 2);
        // album is the only field that may be left out; the four long fields are written
        // unconditionally, even when zero.
        if (null != this.album) {
            _os.write(this.album, 3);
        }
        _os.write(this.amt, 4);
    }

    /**
     * Shared prototype that readFrom uses to tell the stream what struct type tag 3 holds; it is
     * created once when the class loads.
     */
    static SAlbumInfo cache_album = new SAlbumInfo();

    @Override
    public void readFrom(JceInputStream _is) {
        this.type = _is.read(this.type, 0, true);
        this.bal = _is.read(this.bal, 1, true);
        this.uCoin = _is.read(this.uCoin, 2, true);
        this.album = (SAlbumInfo) _is.read(cache_album, 3, false);
        // amt keeps tag 4 whether or not album was sent, so a missing tag 3 leaves the numbering
        // of later fields unchanged.
        this.amt = _is.read(this.amt, 4, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.type, "type");
        _ds.display(this.bal, "bal");
        _ds.display(this.uCoin, "uCoin");
        _ds.display(this.album, "album");
        _ds.display(this.amt, "amt");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Each field but amt passes true, so the simple form puts a separator after every value
        // except the last.
        _ds.displaySimple(this.type, true);
        _ds.displaySimple(this.bal, true);
        _ds.displaySimple(this.uCoin, true);
        _ds.displaySimple(this.album, true);
        _ds.displaySimple(this.amt, false);
    }
}
