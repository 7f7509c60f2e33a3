/*
 * Writes the head and the body at tags 0 and 1 through JceOutputStream and reads them back through
 * JceInputStream in the same order. The static default instances give the reader the type expected
 * at each tag. Equality compares both fields through JceUtil, and the hash code is fixed at 0.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Encrypted reply packet that CsCommManager.decryptResponse turns into a Response: the PkgRspHead
 * at tag 0 and the encrypted Response bytes at tag 1, both required on read.
 */
public final class PkgRsp extends JceStruct implements Cloneable {

    /**
     * This template tells the reader to decode tag 0 as a PkgRspHead. It is shared by every
     * readFrom call.
     */
    static PkgRspHead headDefault = new PkgRspHead();
    /**
     * The one-byte array only tells the reader to decode tag 1 as a byte array.
     */
    static byte[] bodyDefault;

    static {
        bodyDefault = new byte[1];
        bodyDefault[0] = 0;
    }

    /**
     * Both fields are null after the no-argument constructor until they are set or filled by
     * readFrom.
     */
    public PkgRspHead head = null;
    public byte[] body = null;

	public String className() {
        return "SuperAppSDK.PkgRsp";
    }

	public String fullClassName() {
        return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.PkgRsp";
    }

    public PkgRsp() {
    }

    public PkgRsp(PkgRspHead head, byte[] body) {
        this.head = head;
        this.body = body;
    }

    public PkgRspHead getHead() {
        return this.head;
    }

    public void setHead(PkgRspHead head) {
        this.head = head;
    }

    public byte[] getBody() {
        return this.body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
	public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        PkgRsp t = (PkgRsp) o;
        return (JceUtil.equals(this.head, t.head)) && (JceUtil.equals(this.body, t.body));
    }

    @Override
	public int hashCode() {
        // Every instance hashes to 0, after a stack trace is printed on each call.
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
            // The copy is shallow and shares the same head object and body array.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }

        return o;
    }

    @Override
	public void writeTo(JceOutputStream _os) {
        // The tags must stay in step with readFrom, or a reply decodes without one of its fields.
        _os.write(this.head, 0);

        _os.write(this.body, 1);
    }

    @Override
	public void readFrom(JceInputStream _is) {
        this.head = ((PkgRspHead) _is.read(headDefault, 0, true));

        this.body = ((byte[]) _is.read(bodyDefault, 1, true));
    }

    @Override
	public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.head, "head");
        _ds.display(this.body, "body");
    }

    @Override
	public void displaySimple(StringBuilder _os, int _level) {
        // With the labels dropped, true after head and false after body put a separator only
        // between the two fields.
        JceDisplayer _ds = new JceDisplayer(_os, _level);

        _ds.displaySimple(this.head, true);
        _ds.displaySimple(this.body, false);
    }

}
