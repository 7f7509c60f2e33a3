/*
 * Pairs a string field named imei with an int named random under tags 0 and 1, with the usual
 * encode, decode, compare, clone and display methods. It declares no constructors or accessors, so
 * callers fill the public fields directly after default construction.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SigStatus extends JceStruct implements Cloneable {

    public String imei = "";
    public int random = 0;

	public String className() {
        return "SuperAppSDK.SigStatus";
    }

	public String fullClassName() {
        return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.SigStatus";
    }

    /**
     * Both fields must match under JceUtil.equals. A null argument returns false.
     */
    @Override
	public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        SigStatus t = (SigStatus) o;
        return (JceUtil.equals(this.imei, t.imei)) && (JceUtil.equals(this.random, t.random));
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
     * Since the fields are a String and an int, the shallow clone does not share anything that can
     * change.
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
     * The string goes under tag 0 and the int under tag 1, matching readFrom.
     */
    @Override
	public void writeTo(JceOutputStream _os) {
        _os.write(this.imei, 0);

        _os.write(this.random, 1);
    }

    /**
     * Both tags are required, and the string is read through readString.
     */
    @Override
	public void readFrom(JceInputStream _is) {
        this.imei = _is.readString(0, true);

        this.random = _is.read(this.random, 1, true);
    }

    @Override
	public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.imei, "imei");
        _ds.display(this.random, "random");
    }

    @Override
	public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);

        _ds.displaySimple(this.imei, true);
        _ds.displaySimple(this.random, false);
    }

}
