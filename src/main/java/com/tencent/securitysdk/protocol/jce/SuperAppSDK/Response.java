/*
 * Wraps one reply from the wire. An RspHead goes under tag 0, and a map from integer keys to raw
 * byte payloads goes under tag 1, mirroring the layout of Request. Both tags are required on
 * decode. The static defaults tell the stream which head struct and which map types to build.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class Response extends JceStruct implements Cloneable {

    /**
     * headDefault names RspHead as the type for tag 0. mpRspDefault's single entry, key 0 mapped
     * to one zero byte, marks tag 1 as a map of Integer to byte array for the decoder.
     */
    static RspHead headDefault = new RspHead();
    static Map<Integer, byte[]> mpRspDefault;

    static {
        mpRspDefault = new HashMap<Integer, byte[]>();
        byte[] tmp = new byte[1];
        tmp[0] = 0;
        mpRspDefault.put(0, tmp);
    }

    public RspHead head = null;
    public Map<Integer, byte[]> mpRsp = null;

	public String className() {
        return "SuperAppSDK.Response";
    }

	public String fullClassName() {
        return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.Response";
    }

    public Response() {
    }

    /**
     * Stores both references as given, so the head and the map are shared with the caller.
     */
    public Response(RspHead head, Map<Integer, byte[]> mpRsp) {
        this.head = head;
        this.mpRsp = mpRsp;
    }

    public RspHead getHead() {
        return this.head;
    }

    public void setHead(RspHead head) {
        this.head = head;
    }

    public Map<Integer, byte[]> getMpRsp() {
        return this.mpRsp;
    }

    public void setMpRsp(Map<Integer, byte[]> mpRsp) {
        this.mpRsp = mpRsp;
    }

    /**
     * Matches when both the heads and the payload maps compare equal through JceUtil.equals. A
     * null argument returns false.
     */
    @Override
	public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        Response t = (Response) o;
        return (JceUtil.equals(this.head, t.head)) && (JceUtil.equals(this.mpRsp, t.mpRsp));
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
     * The shallow Object.clone leaves the copy pointing at the same RspHead and map as the
     * original, so changes made through either object are visible in both.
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
     * Tag 0 for the head and tag 1 for the map. These numbers must agree with readFrom and with
     * the layout the peer encodes.
     */
    @Override
	public void writeTo(JceOutputStream _os) {
        _os.write(this.head, 0);

        _os.write(this.mpRsp, 1);
    }

    /**
     * Both tags are required. The map cast is unchecked and depends on mpRspDefault describing
     * Integer keys and byte[] values.
     */
    @Override
	public void readFrom(JceInputStream _is) {
        this.head = ((RspHead) _is.read(headDefault, 0, true));

        this.mpRsp = ((Map<Integer, byte[]>) _is.read(mpRspDefault, 1, true));
    }

    @Override
	public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.head, "head");
        _ds.display(this.mpRsp, "mpRsp");
    }

    /**
     * Only the last field, mpRsp, passes false, so no separator follows it.
     */
    @Override
	public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);

        _ds.displaySimple(this.head, true);
        _ds.displaySimple(this.mpRsp, false);
    }

}
