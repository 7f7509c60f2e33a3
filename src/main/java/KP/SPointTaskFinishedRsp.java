/*
 * Wraps the single string of a task-completion reply, written and read at tag 0, with display
 * helpers for logging.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SPointTaskFinishedRsp extends JceStruct implements Cloneable
{

    /**
     * Tag 0; it starts as an empty string, but readFrom replaces it with whatever readString
     * returns.
     */
    public String sInfo = "";

    public SPointTaskFinishedRsp()
    {
    }

    public SPointTaskFinishedRsp(String sInfo)
    {
        this.sInfo = sInfo;
    }

    public String className() {
        return "KP.SPointTaskFinishedRsp";
    }

    public String fullClassName() {
        return "KP.SPointTaskFinishedRsp";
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
        SPointTaskFinishedRsp t = (SPointTaskFinishedRsp) o;
        // Equality rests on sInfo alone, compared through JceUtil.equals.
        return (
            JceUtil.equals(this.sInfo, t.sInfo)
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
        // Written without a null check, matching readFrom, which reads tag 0 as required.
        _os.write(this.sInfo, 0);
    }
    
    @Override
    public void readFrom(JceInputStream _is) {
        this.sInfo = _is.readString(0, true);
    }
    
    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sInfo, "sInfo");
    }
    
    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // false because sInfo is the only value and therefore the last, so no separator follows
        // it.
        _ds.displaySimple(this.sInfo, false);
    }

}
