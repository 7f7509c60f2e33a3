/*
 * Carries three long counters and two flags, writes all five fields at tags 0 to 4, and reads each
 * one back as optional. Because readFrom passes each field's current value as the fallback, an
 * instance keeps its constructor defaults for any tag the stream lacks. display and displaySimple
 * print the same five fields in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SPointInfo extends JceStruct implements Cloneable
{

    public long uPoint = 0;
    public long uCreateTime = 0;
    public long uUseSeconds = 0;
    /**
     * Both flags start true, not false, so a fresh instance decoded from a stream that omits tags
     * 3 and 4 reports bUsed and bInvalied as true.
     */
    public boolean bUsed = true;
    public boolean bInvalied = true;

    public SPointInfo()
    {
    }

    public SPointInfo(long uPoint, long uCreateTime, long uUseSeconds, boolean bUsed, boolean bInvalied)
    {
        this.uPoint = uPoint;
        this.uCreateTime = uCreateTime;
        this.uUseSeconds = uUseSeconds;
        this.bUsed = bUsed;
        this.bInvalied = bInvalied;
    }

    public String className() {
        return "KP.SPointInfo";
    }

    public String fullClassName() {
        return "KP.SPointInfo";
    }
    

    public long getUPoint() {
        return uPoint;
    }
    

    public void setUPoint(long uPoint) {
        this.uPoint = uPoint;
    }
    

    public long getUCreateTime() {
        return uCreateTime;
    }
    

    public void setUCreateTime(long uCreateTime) {
        this.uCreateTime = uCreateTime;
    }
    

    public long getUUseSeconds() {
        return uUseSeconds;
    }
    

    public void setUUseSeconds(long uUseSeconds) {
        this.uUseSeconds = uUseSeconds;
    }
    

    public boolean getBUsed() {
        return bUsed;
    }
    

    public void setBUsed(boolean bUsed) {
        this.bUsed = bUsed;
    }
    

    public boolean getBInvalied() {
        return bInvalied;
    }
    

    public void setBInvalied(boolean bInvalied) {
        this.bInvalied = bInvalied;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null) 
            return false;
        SPointInfo t = (SPointInfo) o;
        // Field-by-field comparison through JceUtil.equals in tag order, ending at the first
        // mismatch.
        return (
            JceUtil.equals(this.uPoint, t.uPoint)
            && JceUtil.equals(this.uCreateTime, t.uCreateTime)
            && JceUtil.equals(this.uUseSeconds, t.uUseSeconds)
            && JceUtil.equals(this.bUsed, t.bUsed)
            && JceUtil.equals(this.bInvalied, t.bInvalied)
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
        // Every field is written unconditionally because none of them can be null; the tag numbers
        // must stay aligned with readFrom.
        _os.write(this.uPoint, 0);
        _os.write(this.uCreateTime, 1);
        _os.write(this.uUseSeconds, 2);
        _os.write(this.bUsed, 3);
        _os.write(this.bInvalied, 4);
    }
    
    @Override
    public void readFrom(JceInputStream _is) {
        // For example, a new SPointInfo reading a stream that holds only tag 0 with value 30 ends
        // with uPoint 30, uCreateTime 0, uUseSeconds 0 and both flags true.
        this.uPoint = _is.read(this.uPoint, 0, false);
        this.uCreateTime = _is.read(this.uCreateTime, 1, false);
        this.uUseSeconds = _is.read(this.uUseSeconds, 2, false);
        this.bUsed = _is.read(this.bUsed, 3, false);
        this.bInvalied = _is.read(this.bInvalied, 4, false);
    }
    
    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uPoint, "uPoint");
        _ds.display(this.uCreateTime, "uCreateTime");
        _ds.display(this.uUseSeconds, "uUseSeconds");
        _ds.display(this.bUsed, "bUsed");
        _ds.display(this.bInvalied, "bInvalied");
    }
    
    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // true after every value except bInvalied, so only the last value gets no separator.
        _ds.displaySimple(this.uPoint, true);
        _ds.displaySimple(this.uCreateTime, true);
        _ds.displaySimple(this.uUseSeconds, true);
        _ds.displaySimple(this.bUsed, true);
        _ds.displaySimple(this.bInvalied, false);
    }

}
