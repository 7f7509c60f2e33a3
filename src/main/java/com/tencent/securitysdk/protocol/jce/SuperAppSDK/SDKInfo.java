/*
 * Describes the SDK build, which ReqHead carries under its tag 0. The fields are a name, a version
 * name and code, a channel, a sub-channel and a builder number string, under tags 0 to 5. writeTo
 * maps each field to its tag. readFrom reads the strings back through readString and the one int
 * through the typed read, with every tag required.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SDKInfo extends JceStruct implements Cloneable {

    /**
     * The string fields start as empty text, so an instance built with the no-argument constructor
     * has a non-null value for each of them. The full constructor stores whatever it is given, so
     * null can still reach these fields that way.
     */
    public String name = "";
    public String versionName = "";
    public int versionCode = 0;
    public String channel = "";
    public String subChannel = "";
    public String builderNum = "";

	public String className() {
        return "SuperAppSDK.SDKInfo";
    }

	public String fullClassName() {
        return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.SDKInfo";
    }

    public SDKInfo() {
    }

    public SDKInfo(String name, String versionName, int versionCode, String channel, String subChannel, String builderNum) {
        this.name = name;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.channel = channel;
        this.subChannel = subChannel;
        this.builderNum = builderNum;
    }

    /**
     * Accessors exist only for name, versionName and versionCode. channel, subChannel and
     * builderNum are reached through their public fields.
     */
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Compares all six fields through JceUtil.equals. A null argument gives false.
     */
    @Override
	public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        SDKInfo t = (SDKInfo) o;
        return (JceUtil.equals(this.name, t.name)) && (JceUtil.equals(this.versionName, t.versionName))
                && (JceUtil.equals(this.versionCode, t.versionCode)) && (JceUtil.equals(this.channel, t.channel))
                && (JceUtil.equals(this.subChannel, t.subChannel)) && (JceUtil.equals(this.builderNum, t.builderNum));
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
     * The copy shares its String references with the original, but Java strings are immutable, so
     * the shallow clone behaves as an independent copy.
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
     * Fields go out under tags 0 to 5 in declaration order: five strings and versionCode as an int
     * at tag 2.
     */
    @Override
	public void writeTo(JceOutputStream _os) {
        _os.write(this.name, 0);

        _os.write(this.versionName, 1);

        _os.write(this.versionCode, 2);

        _os.write(this.channel, 3);

        _os.write(this.subChannel, 4);

        _os.write(this.builderNum, 5);
    }

    /**
     * Strings are read with readString rather than the prototype-style read. All six tags are
     * required, so input that lacks, for example, tag 5 builderNum is rejected by the stream.
     */
    @Override
	public void readFrom(JceInputStream _is) {
        this.name = _is.readString(0, true);

        this.versionName = _is.readString(1, true);

        this.versionCode = _is.read(this.versionCode, 2, true);

        this.channel = _is.readString(3, true);

        this.subChannel = _is.readString(4, true);

        this.builderNum = _is.readString(5, true);
    }

    @Override
	public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.name, "name");
        _ds.display(this.versionName, "versionName");
        _ds.display(this.versionCode, "versionCode");
        _ds.display(this.channel, "channel");
        _ds.display(this.subChannel, "subChannel");
        _ds.display(this.builderNum, "builderNum");
    }

    /**
     * Values are written without names, separated from each other. builderNum is last, so it
     * passes false and gets no trailing separator.
     */
    @Override
	public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);

        _ds.displaySimple(this.name, true);
        _ds.displaySimple(this.versionName, true);
        _ds.displaySimple(this.versionCode, true);
        _ds.displaySimple(this.channel, true);
        _ds.displaySimple(this.subChannel, true);
        _ds.displaySimple(this.builderNum, false);
    }

}
