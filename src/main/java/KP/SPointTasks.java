/*
 * Describes one point task with a type code, a title, a point value, total and finished counts,
 * and an info string, coded through the JCE tagged form at tags 0 to 5. Both string fields are
 * written only when non-null, and readFrom treats every tag as optional. For the numeric fields
 * readFrom passes the current value as the fallback, so missing tags leave them unchanged. display
 * and displaySimple print the six fields in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SPointTasks extends JceStruct implements Cloneable
{

    public int eTaskType = 0;
    /**
     * Tag 1; it defaults to an empty string, but readFrom assigns it straight from readString, so
     * its value after a read follows the stream rather than this default.
     */
    public String sTitle = "";
    public long uPoint = 0;
    /**
     * Tags 3 and 4 are independent longs; nothing here ties uFinishedCount to uTotalCount, so
     * callers cannot assume the finished count stays within the total.
     */
    public long uTotalCount = 0;
    public long uFinishedCount = 0;
    public String sInfo = "";

    public SPointTasks()
    {
    }

    public SPointTasks(int eTaskType, String sTitle, long uPoint, long uTotalCount, long uFinishedCount, String sInfo)
    {
        this.eTaskType = eTaskType;
        this.sTitle = sTitle;
        this.uPoint = uPoint;
        this.uTotalCount = uTotalCount;
        this.uFinishedCount = uFinishedCount;
        this.sInfo = sInfo;
    }

    public String className() {
        return "KP.SPointTasks";
    }

    public String fullClassName() {
        return "KP.SPointTasks";
    }
    

    public int getETaskType() {
        return eTaskType;
    }
    

    public void setETaskType(int eTaskType) {
        this.eTaskType = eTaskType;
    }
    

    public String getSTitle() {
        return sTitle;
    }
    

    public void setSTitle(String sTitle) {
        this.sTitle = sTitle;
    }
    

    public long getUPoint() {
        return uPoint;
    }
    

    public void setUPoint(long uPoint) {
        this.uPoint = uPoint;
    }
    

    public long getUTotalCount() {
        return uTotalCount;
    }
    

    public void setUTotalCount(long uTotalCount) {
        this.uTotalCount = uTotalCount;
    }
    

    public long getUFinishedCount() {
        return uFinishedCount;
    }
    

    public void setUFinishedCount(long uFinishedCount) {
        this.uFinishedCount = uFinishedCount;
    }
    

    public String getSInfo() {
        return sInfo;
    }
    

    public void setSInfo(String sInfo) {
        this.sInfo = sInfo;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null) 
            return false;
        SPointTasks t = (SPointTasks) o;
        // All six fields must match under JceUtil.equals, checked in tag order and stopped at the
        // first mismatch.
        return (
            JceUtil.equals(this.eTaskType, t.eTaskType)
            && JceUtil.equals(this.sTitle, t.sTitle)
            && JceUtil.equals(this.uPoint, t.uPoint)
            && JceUtil.equals(this.uTotalCount, t.uTotalCount)
            && JceUtil.equals(this.uFinishedCount, t.uFinishedCount)
            && JceUtil.equals(this.sInfo, t.sInfo)
        );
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
            assert false; // impossible
        }
        return o;
    }
    
    @Override
    public void writeTo(JceOutputStream _os) {
        // Numeric tags are always written; the two string tags, 1 and 5, are skipped when null,
        // and readFrom's optional flag lets such a gap decode.
        _os.write(this.eTaskType, 0);
        if (this.sTitle != null) {
            _os.write(this.sTitle, 1);
        }
        _os.write(this.uPoint, 2);
        _os.write(this.uTotalCount, 3);
        _os.write(this.uFinishedCount, 4);
        if (this.sInfo != null) {
            _os.write(this.sInfo, 5);
        }
    }
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.eTaskType = _is.read(this.eTaskType, 0, false);
        this.sTitle = _is.readString(1, false);
        // For example, a fresh instance fed a stream with only tag 2 set to 10 and tag 3 set to 4
        // ends with uPoint 10, uTotalCount 4, eTaskType 0 and uFinishedCount 0.
        this.uPoint = _is.read(this.uPoint, 2, false);
        this.uTotalCount = _is.read(this.uTotalCount, 3, false);
        this.uFinishedCount = _is.read(this.uFinishedCount, 4, false);
        this.sInfo = _is.readString(5, false);
    }
    
    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.eTaskType, "eTaskType");
        _ds.display(this.sTitle, "sTitle");
        _ds.display(this.uPoint, "uPoint");
        _ds.display(this.uTotalCount, "uTotalCount");
        _ds.display(this.uFinishedCount, "uFinishedCount");
        _ds.display(this.sInfo, "sInfo");
    }
    
    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.eTaskType, true);
        _ds.displaySimple(this.sTitle, true);
        _ds.displaySimple(this.uPoint, true);
        _ds.displaySimple(this.uTotalCount, true);
        _ds.displaySimple(this.uFinishedCount, true);
        // false because sInfo is the last value, so no separator follows it.
        _ds.displaySimple(this.sInfo, false);
    }

}
