/*
 * Bundles an optional nested SActivitys struct with three required scalars: a boolean flag and two
 * counts. writeTo emits tags 0 to 3 and skips tag 0 when sActivity is null. readFrom takes tag 0
 * as optional but demands tags 1 to 3, so the scalar fields must be present in every message. The
 * static cache_sActivity serves only as the type template for decoding tag 0.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Response with an activity and the user's join state.
 */
public final class SGetActivitysRsp extends JceStruct implements Cloneable
{
    public SActivitys sActivity = null;
    public boolean isJoinActiv = false;
    public long uJoinNum = 0;
    public long uCouponNum = 0;

    public SGetActivitysRsp()
    {
    }

    /**
     * All four values are stored as given, and passing null for sActivity makes writeTo leave out
     * tag 0.
     */
    public SGetActivitysRsp(SActivitys sActivity, boolean isJoinActiv, long uJoinNum, long uCouponNum)
    {
        this.sActivity = sActivity;
        this.isJoinActiv = isJoinActiv;
        this.uJoinNum = uJoinNum;
        this.uCouponNum = uCouponNum;
    }

    public String className() {
        return "KP.SGetActivitysRsp";
    }

    public String fullClassName() {
        return "KP.SGetActivitysRsp";
    }

    public SActivitys getSActivity() {
        return sActivity;
    }

    public void setSActivity(SActivitys sActivity) {
        this.sActivity = sActivity;
    }

    public boolean getIsJoinActiv() {
        return isJoinActiv;
    }

    public void setIsJoinActiv(boolean isJoinActiv) {
        this.isJoinActiv = isJoinActiv;
    }

    public long getUJoinNum() {
        return uJoinNum;
    }

    public void setUJoinNum(long uJoinNum) {
        this.uJoinNum = uJoinNum;
    }

    public long getUCouponNum() {
        return uCouponNum;
    }

    public void setUCouponNum(long uCouponNum) {
        this.uCouponNum = uCouponNum;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetActivitysRsp t = (SGetActivitysRsp) o;
        // All four fields take part in equality: the nested struct through JceUtil and the scalars
        // by value.
        return (
            JceUtil.equals(this.sActivity, t.sActivity)
            && JceUtil.equals(this.isJoinActiv, t.isJoinActiv)
            && JceUtil.equals(this.uJoinNum, t.uJoinNum)
            && JceUtil.equals(this.uCouponNum, t.uCouponNum)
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
        if (null != this.sActivity) {
            _os.write(this.sActivity, 0);
        }
        // The three scalars are written unconditionally, so even false and 0 reach the wire and
        // satisfy the required reads in readFrom.
        _os.write(this.isJoinActiv, 1);
        _os.write(this.uJoinNum, 2);
        _os.write(this.uCouponNum, 3);
    }

    static SActivitys cache_sActivity = new SActivitys();

    @Override
    public void readFrom(JceInputStream _is) {
        // The optional read of tag 0 comes first, followed by three required reads. Tags are read
        // in the same ascending order that writeTo emits them.
        this.sActivity = (SActivitys) _is.read(cache_sActivity, 0, false);
        this.isJoinActiv = _is.read(this.isJoinActiv, 1, true);
        this.uJoinNum = _is.read(this.uJoinNum, 2, true);
        this.uCouponNum = _is.read(this.uCouponNum, 3, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sActivity, "sActivity");
        _ds.display(this.isJoinActiv, "isJoinActiv");
        _ds.display(this.uJoinNum, "uJoinNum");
        _ds.display(this.uCouponNum, "uCouponNum");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The separator flag is true for the first three values and false after uCouponNum, the
        // last.
        _ds.displaySimple(this.sActivity, true);
        _ds.displaySimple(this.isJoinActiv, true);
        _ds.displaySimple(this.uJoinNum, true);
        _ds.displaySimple(this.uCouponNum, false);
    }
}
