package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * System ROM description sent as tag 3 inside ReqHead. No code reads or writes a field of it, so
 * it has none and encodes as an empty struct.
 */
public final class ROMInfo extends JceStruct implements Cloneable {

	public String className() {
        return "SuperAppSDK.ROMInfo";
    }

	public String fullClassName() {
        return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.ROMInfo";
    }

    public ROMInfo() {
    }

    @Override
	public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        return o instanceof ROMInfo;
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
            assert false;
        }

        return o;
    }

    @Override
	public void writeTo(JceOutputStream _os) {
    }

    @Override
	public void readFrom(JceInputStream _is) {
    }

    @Override
	public void display(StringBuilder _os, int _level) {
    }

    @Override
	public void displaySimple(StringBuilder _os, int _level) {
    }

}
