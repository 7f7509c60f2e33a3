/*
 * Builds the login response: a long user id under tag 0 and an SUInfo user record under tag 1,
 * both written in tag order and both read as required. The nested record is decoded through a
 * static template that is created on the first readFrom and kept for every later call. display and
 * displaySimple print the same two fields for logging.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 登陆应答
 */
public final class SLoginRsp extends JceStruct implements Cloneable {
    /**
     * 用户ID
     */
    public long lUser = 0L;
    /**
     * 用户信息
     */
    public SUInfo sUser = null;

    public String className() {
        return "KP.SLoginRsp";
    }

    public String fullClassName() {
        return "KP.SLoginRsp";
    }

    public SLoginRsp() {
		
    }

    public SLoginRsp(long lUser, SUInfo sUser) {
        this.lUser = lUser;
        this.sUser = sUser;
    }

    public long getLUser() {
        return this.lUser;
    }

    public void setLUser(long lUser) {
        this.lUser = lUser;
    }

    public SUInfo getSUser() {
        return this.sUser;
    }

    public void setSUser(SUInfo sUser) {
        this.sUser = sUser;
    }

    public boolean equals(Object o) {
        if (o == null) return false;
        SLoginRsp t = (SLoginRsp) o;
        return (JceUtil.equals(this.lUser, t.lUser))
                && (JceUtil.equals(this.sUser, t.sUser));

    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    /**
     * The user id must stay at tag 0 and the user record at tag 1, because readFrom and any remote
     * reader find the fields by these numbers.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.lUser, 0);
        _os.write(this.sUser, 1);
    }

    /**
     * A type template only. It is created on the first readFrom so the stream knows that tag 1
     * decodes as an SUInfo.
     */
    static SUInfo cache_sUser;

    public void readFrom(JceInputStream _is) {
        // The id is read first. Its current value only tells the stream to decode a long.
        this.lUser = _is.read(this.lUser, 0, true);

        if (null == cache_sUser) {
            cache_sUser = new SUInfo();
        }
        this.sUser = (SUInfo) _is.read(cache_sUser, 1, true);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.lUser, "lUser");
        _ds.display(this.sUser, "sUser");
    }

    /**
     * lUser gets true because the user record follows it, and sUser, the last field, gets false.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.lUser, true);
        _ds.displaySimple(this.sUser, false);
    }

}
