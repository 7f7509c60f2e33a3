/*
 * A two-field JCE record: an int code at tag 0, which is required, and a text value at tag 1,
 * which is optional and omitted from the output when null. writeTo and readFrom use the same tags,
 * and the display methods print both fields in that order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One user property (tag) sent in the common header.
 */
public final class SCommProperty extends JceStruct implements Cloneable
{
    public int eName = 0;
    public String strValue = "";

    public SCommProperty()
    {
    }

    public SCommProperty(int eName, String strValue)
    {
        this.eName = eName;
        this.strValue = strValue;
    }

    public String className() {
        return "KP.SCommProperty";
    }

    public String fullClassName() {
        return "KP.SCommProperty";
    }

    public int getEName() {
        return eName;
    }

    public void setEName(int eName) {
        this.eName = eName;
    }

    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

    @Override
    public boolean equals(Object o) {
        // A non-null argument of another class throws ClassCastException at the cast rather than
        // returning false.
        if (o == null)
            return false;
        SCommProperty t = (SCommProperty) o;
        return (
            JceUtil.equals(this.eName, t.eName)
            && JceUtil.equals(this.strValue, t.strValue)
        );
    }

    @Override
    public int hashCode() {
        // Prints a stack trace and returns 0 for every instance, which keeps equal objects
        // hash-equal.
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
        _os.write(this.eName, 0);
        // Skipping a null value here is why readFrom reads tag 1 as optional.
        if (null != this.strValue) {
            _os.write(this.strValue, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // eName is required, so a stream without tag 0 fails to decode instead of keeping the
        // current value.
        this.eName = _is.read(this.eName, 0, true);
        this.strValue = _is.readString(1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eName, "eName");
        _ds.display(this.strValue, "strValue");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.eName, true);
        // The last field passes false, so no separator follows it.
        _ds.displaySimple(this.strValue, false);
    }
}
