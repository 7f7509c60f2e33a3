/*
 * Carries a reply header with four fields: a result code, a server timestamp, an int named
 * csTicketState and the request id, under tags 0 to 3. All four fields are ints or a long, so no
 * struct prototypes are needed, and readFrom passes the current field values as typed defaults.
 * requestId sits at tag 3 here but at tag 7 in ReqHead, so the two headers have different wire
 * layouts.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class RspHead extends JceStruct implements Cloneable {

    static int retDefault = 0;
    public int ret = 0;
    public long svrTimestamp = 0L;
    public int csTicketState = 0;
    public int requestId = 0;

	public String className() {
        return "SuperAppSDK.RspHead";
    }

	public String fullClassName() {
        return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.RspHead";
    }

    public RspHead() {
    }

    /**
     * Sets all four wire fields at once. svrTimestamp and csTicketState have no accessors, so they
     * are set either here or through their public fields.
     */
    public RspHead(int ret, long svrTimestamp, int csTicketState, int requestId) {
        this.ret = ret;
        this.svrTimestamp = svrTimestamp;
        this.csTicketState = csTicketState;
        this.requestId = requestId;
    }

    public int getRet() {
        return this.ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getRequestId() {
        return this.requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * All four fields must match under JceUtil.equals. A null argument returns false before the
     * cast.
     */
    @Override
	public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        RspHead t = (RspHead) o;
        return (JceUtil.equals(this.ret, t.ret)) && (JceUtil.equals(this.svrTimestamp, t.svrTimestamp))
                && (JceUtil.equals(this.csTicketState, t.csTicketState)) && (JceUtil.equals(this.requestId, t.requestId));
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

    /**
     * Every field is a primitive, so the shallow Object.clone yields a copy that shares nothing
     * with the original.
     */
    @Override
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
     * For example, ret 0, svrTimestamp 1000, csTicketState 1 and requestId 7 are written under
     * tags 0, 1, 2 and 3, in that order.
     */
    @Override
	public void writeTo(JceOutputStream _os) {
        _os.write(this.ret, 0);

        _os.write(this.svrTimestamp, 1);

        _os.write(this.csTicketState, 2);

        _os.write(this.requestId, 3);
    }

    /**
     * Reads back the same four tags, each one required. The argument before the tag only fixes the
     * Java type that is returned.
     */
    @Override
	public void readFrom(JceInputStream _is) {
        this.ret = _is.read(this.ret, 0, true);

        this.svrTimestamp = _is.read(this.svrTimestamp, 1, true);

        this.csTicketState = _is.read(this.csTicketState, 2, true);

        this.requestId = _is.read(this.requestId, 3, true);
    }

    @Override
	public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.ret, "ret");
        _ds.display(this.svrTimestamp, "svrTimestamp");
        _ds.display(this.csTicketState, "csTicketState");
        _ds.display(this.requestId, "requestId");
    }

    /**
     * Compact output without names. requestId is last, so it is the only field that passes false
     * and gets no trailing separator.
     */
    @Override
	public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);

        _ds.displaySimple(this.ret, true);
        _ds.displaySimple(this.svrTimestamp, true);
        _ds.displaySimple(this.csTicketState, true);
        _ds.displaySimple(this.requestId, false);
    }

}
