/*
 * Wraps one request for the wire. A ReqHead goes under tag 0, and a map from integer keys to raw
 * byte payloads goes under tag 1. writeTo and readFrom encode and decode those two tags in that
 * order, and both tags are required. The static head and map defaults give the decoder the types
 * it must build.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class Request extends JceStruct implements Cloneable {

    /**
     * These are decode prototypes. headDefault names the struct type for tag 0. mpReqDefault holds
     * one sample entry, key 0 mapped to a single zero byte, which shows the stream that tag 1 is a
     * map of Integer to byte array.
     */
    static ReqHead headDefault = new ReqHead();
    static Map<Integer, byte[]> mpReqDefault;

    static {
        mpReqDefault = new HashMap<Integer, byte[]>();
        byte[] tmp = new byte[1];
        tmp[0] = 0;
        mpReqDefault.put(0, tmp);
    }

    public ReqHead head = null;
    public Map<Integer, byte[]> mpReq = null;

	public String className() {
        return "SuperAppSDK.Request";
    }

	public String fullClassName() {
        return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.Request";
    }

    public Request() {
    }

    /**
     * Keeps the caller's head and map by reference, so a later change to either object through the
     * caller's references is also seen here.
     */
    public Request(ReqHead head, Map<Integer, byte[]> mpReq) {
        this.head = head;
        this.mpReq = mpReq;
    }

    public ReqHead getHead() {
        return this.head;
    }

    public void setHead(ReqHead head) {
        this.head = head;
    }

    public Map<Integer, byte[]> getMpReq() {
        return this.mpReq;
    }

    public void setMpReq(Map<Integer, byte[]> mpReq) {
        this.mpReq = mpReq;
    }

    /**
     * Two requests are equal when their heads and their payload maps both match under
     * JceUtil.equals. A null argument gives false.
     */
    @Override
	public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        Request t = (Request) o;
        return (JceUtil.equals(this.head, t.head)) && (JceUtil.equals(this.mpReq, t.mpReq));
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
     * This is a shallow copy: the clone shares the same head object and the same map. Putting a
     * key into the map through the copy also changes the original.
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
     * The head goes under tag 0 and the payload map under tag 1, and readFrom must use the same
     * numbers.
     */
    @Override
	public void writeTo(JceOutputStream _os) {
        _os.write(this.head, 0);

        _os.write(this.mpReq, 1);
    }

    /**
     * The cast to Map<Integer, byte[]> is unchecked. It relies on the sample entry in mpReqDefault
     * having steered the stream to those key and value types.
     */
    @Override
	public void readFrom(JceInputStream _is) {
        this.head = ((ReqHead) _is.read(headDefault, 0, true));

        this.mpReq = ((Map<Integer, byte[]>) _is.read(mpReqDefault, 1, true));
    }

    @Override
	public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.head, "head");
        _ds.display(this.mpReq, "mpReq");
    }

    /**
     * head is followed by a separator; the map comes last and so passes false.
     */
    @Override
	public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);

        _ds.displaySimple(this.head, true);
        _ds.displaySimple(this.mpReq, false);
    }

}
