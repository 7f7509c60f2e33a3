/*
 * Carries a string strInfo at tag 0 and a long uStamp at tag 1 as a JCE response struct. strInfo
 * starts as an empty string rather than null, so a default instance still writes tag 0. Only an
 * explicit null makes writeTo skip it. readFrom reads the string as optional and the stamp as
 * required, so the two methods must keep the same tag numbers.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Response with the detail of a course.
 */
public final class SGetCourseDetailRsp extends JceStruct implements Cloneable
{
    /**
     * Defaults to an empty string, which counts as non-null and is therefore encoded.
     */
    public String strInfo = "";
    /**
     * Always encoded at tag 1 and required when decoding.
     */
    public long uStamp = 0;

    public SGetCourseDetailRsp()
    {
    }

    public SGetCourseDetailRsp(String strInfo, long uStamp)
    {
        this.strInfo = strInfo;
        this.uStamp = uStamp;
    }

    public String className() {
        return "KP.SGetCourseDetailRsp";
    }

    public String fullClassName() {
        return "KP.SGetCourseDetailRsp";
    }

    public String getStrInfo() {
        return strInfo;
    }

    public void setStrInfo(String strInfo) {
        this.strInfo = strInfo;
    }

    public long getUStamp() {
        return uStamp;
    }

    public void setUStamp(long uStamp) {
        this.uStamp = uStamp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetCourseDetailRsp t = (SGetCourseDetailRsp) o;
        // Both strInfo and uStamp must be equal.
        return (
            JceUtil.equals(this.strInfo, t.strInfo)
            && JceUtil.equals(this.uStamp, t.uStamp)
        );
    }

    @Override
    public int hashCode() {
        try {
            // Every instance hashes to 0. The catch block only prints the stack trace.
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
            // A shallow copy. Strings are immutable in Java, so sharing strInfo with the clone has
            // no effect on either copy.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Only a null strInfo is skipped, while an empty string is still written.
        if (null != this.strInfo) {
            _os.write(this.strInfo, 0);
        }
        _os.write(this.uStamp, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Uses the string-specific reader, which needs no template, with the required flag off.
        this.strInfo = _is.readString(0, false);
        // A stream without tag 1 fails to decode because of the required flag.
        this.uStamp = _is.read(this.uStamp, 1, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.strInfo, "strInfo");
        _ds.display(this.uStamp, "uStamp");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // True adds a separator after strInfo, and uStamp, as the last field, passes false.
        _ds.displaySimple(this.strInfo, true);
        _ds.displaySimple(this.uStamp, false);
    }
}
