/*
 * Holds the header sent ahead of each request. It carries five nested info structs, then a client
 * timestamp, a server timestamp and a request id, under JCE tags 0 through 7. writeTo encodes the
 * fields in ascending tag order, and readFrom asks for them in that same order with every tag
 * marked required. The static default instances give the decoder the struct type to build for each
 * nested tag. display and displaySimple render the same eight fields as text.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class ReqHead extends JceStruct implements Cloneable {

    /**
     * Static prototypes, one per nested struct type, are handed to the input stream in readFrom so
     * it knows which class to decode under tags 0 to 4. The matching instance fields start as null
     * until a constructor, caller or readFrom sets them.
     */
    static SDKInfo sdkInfoDefault = new SDKInfo();
    public SDKInfo sdkInfo = null;
    static HostAppInfo hostAppInfoDefault = new HostAppInfo();
    public HostAppInfo hostAppInfo = null;
    static DeviceInfo deviceInfoDefault = new DeviceInfo();
    public DeviceInfo deviceInfo = null;
    static ROMInfo romInfoDefault = new ROMInfo();
    public ROMInfo romInfo = null;
    static NetInfo netInfoDefault = new NetInfo();
    public NetInfo netInfo = null;
    /**
     * The timestamps and id are primitives, so they default to zero and need no prototype.
     * readFrom passes their current values only to fix the Java type that is read back.
     */
    public long clientTimestamp = 0L;
    public long svrTimestamp = 0L;
    public int requestId = 0;

	public String className() {
        return "SuperAppSDK.ReqHead";
    }

	public String fullClassName() {
        return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.ReqHead";
    }

    public ReqHead() {
    }

    /**
     * Stores the given references directly, without copying, so the nested structs stay shared
     * with the caller and later changes made through the caller's references show up in this
     * header.
     */
    public ReqHead(SDKInfo sdkInfo, HostAppInfo hostAppInfo, DeviceInfo deviceInfo, ROMInfo romInfo, NetInfo netInfo,
                   long clientTimestamp, long svrTimestamp, int requestId) {
        this.sdkInfo = sdkInfo;
        this.hostAppInfo = hostAppInfo;
        this.deviceInfo = deviceInfo;
        this.romInfo = romInfo;
        this.netInfo = netInfo;
        this.clientTimestamp = clientTimestamp;
        this.svrTimestamp = svrTimestamp;
        this.requestId = requestId;
    }

    public int getRequestId() {
        return this.requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * Compares all eight fields through JceUtil.equals, which takes nested structs through their
     * own equals methods. A null argument returns false before the cast is reached.
     */
    @Override
	public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        ReqHead t = (ReqHead) o;
        return (JceUtil.equals(this.sdkInfo, t.sdkInfo))
                && (JceUtil.equals(this.hostAppInfo, t.hostAppInfo)) && (JceUtil.equals(this.deviceInfo, t.deviceInfo))
                && (JceUtil.equals(this.romInfo, t.romInfo)) && (JceUtil.equals(this.netInfo, t.netInfo))
                && (JceUtil.equals(this.clientTimestamp, t.clientTimestamp))
                && (JceUtil.equals(this.svrTimestamp, t.svrTimestamp)) && (JceUtil.equals(this.requestId, t.requestId));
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
     * Object.clone makes a shallow copy. The copy gets its own timestamps and id, but it points at
     * the same five nested info objects as the original.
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
     * Each tag number here must match the one used in readFrom. Renumbering a field changes the
     * wire format, and data written under the old numbers will no longer decode into the right
     * field.
     */
    @Override
	public void writeTo(JceOutputStream _os) {
        _os.write(this.sdkInfo, 0);

        _os.write(this.hostAppInfo, 1);

        _os.write(this.deviceInfo, 2);

        _os.write(this.romInfo, 3);

        _os.write(this.netInfo, 4);

        _os.write(this.clientTimestamp, 5);

        _os.write(this.svrTimestamp, 6);

        _os.write(this.requestId, 7);
    }

    /**
     * Every field is read with the required flag set, so the stream treats input that lacks any of
     * tags 0 through 7 as an error rather than keeping a default.
     */
    @Override
	public void readFrom(JceInputStream _is) {
        this.sdkInfo = ((SDKInfo) _is.read(sdkInfoDefault, 0, true));

        this.hostAppInfo = ((HostAppInfo) _is.read(hostAppInfoDefault, 1, true));

        this.deviceInfo = ((DeviceInfo) _is.read(deviceInfoDefault, 2, true));

        this.romInfo = ((ROMInfo) _is.read(romInfoDefault, 3, true));

        this.netInfo = ((NetInfo) _is.read(netInfoDefault, 4, true));

        this.clientTimestamp = _is.read(this.clientTimestamp, 5, true);

        this.svrTimestamp = _is.read(this.svrTimestamp, 6, true);

        this.requestId = _is.read(this.requestId, 7, true);
    }

    /**
     * Writes each field with its name at the given indent level. Nested structs are expanded
     * through their own display methods.
     */
    @Override
	public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sdkInfo, "sdkInfo");
        _ds.display(this.hostAppInfo, "hostAppInfo");
        _ds.display(this.deviceInfo, "deviceInfo");
        _ds.display(this.romInfo, "romInfo");
        _ds.display(this.netInfo, "netInfo");
        _ds.display(this.clientTimestamp, "clientTimestamp");
        _ds.display(this.svrTimestamp, "svrTimestamp");
        _ds.display(this.requestId, "requestId");
    }

    /**
     * Compact form without field names. The boolean asks for a separator after the value, so
     * requestId, as the last field, is the only one that passes false.
     */
    @Override
	public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);

        _ds.displaySimple(this.sdkInfo, true);
        _ds.displaySimple(this.hostAppInfo, true);
        _ds.displaySimple(this.deviceInfo, true);
        _ds.displaySimple(this.romInfo, true);
        _ds.displaySimple(this.netInfo, true);
        _ds.displaySimple(this.clientTimestamp, true);
        _ds.displaySimple(this.svrTimestamp, true);
        _ds.displaySimple(this.requestId, false);
    }

}
