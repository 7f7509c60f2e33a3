/*
 * Groups a list of string records under an int type, encoded as tag 0 and tag 1. A static list
 * prototype holding one empty string tells the decoder that tag 1 is a list of strings. readFrom
 * casts the decoded list back to ArrayList<String>.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class StatItem extends JceStruct implements Cloneable {

    public int type = 0;
    /**
     * The single empty-string element exists so the stream can see the element type, String, when
     * decoding tag 1.
     */
    static ArrayList<String> recordsDefault;

    static {
        recordsDefault = new ArrayList<String>();
        recordsDefault.add("");
    }

    public ArrayList<String> records = null;

	public String className() {
        return "SuperAppSDK.StatItem";
    }

	public String fullClassName() {
        return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.StatItem";
    }

    public StatItem() {
    }

    /**
     * Keeps the caller's list by reference, so later additions to that list also appear in this
     * item.
     */
    public StatItem(int type, ArrayList<String> records) {
        this.type = type;
        this.records = records;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
	public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        StatItem t = (StatItem) o;
        return (JceUtil.equals(this.type, t.type)) && (JceUtil.equals(this.records, t.records));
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
     * Shallow copy: the clone gets its own type value but shares the records list with the
     * original.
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

    @Override
	public void writeTo(JceOutputStream _os) {
        _os.write(this.type, 0);

        _os.write(this.records, 1);
    }

    /**
     * Both tags are required. The unchecked cast relies on recordsDefault having described a list
     * of strings.
     */
    @Override
	public void readFrom(JceInputStream _is) {
        this.type = _is.read(this.type, 0, true);

        this.records = ((ArrayList<String>) _is.read(recordsDefault, 1, true));
    }

    @Override
	public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.type, "type");
        _ds.display(this.records, "records");
    }

    /**
     * type passes true so a separator follows it, while records, the last field, passes false.
     */
    @Override
	public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);

        _ds.displaySimple(this.type, true);
        _ds.displaySimple(this.records, false);
    }

}
