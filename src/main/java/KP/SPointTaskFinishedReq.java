/*
 * Builds a task-completion request from an SComm1 struct and an int task code, written at tags 0
 * and 1 and decoded back by readFrom. The SComm1 part is required on read, while the task code is
 * optional and falls back to its current value.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 任务完成请求
 */
public final class SPointTaskFinishedReq extends JceStruct implements Cloneable
{

    /**
     * Tag 0; writeTo emits it without a null check, and readFrom demands it through the required
     * flag.
     */
    public SComm1 sComm = null;
    /**
     * Tag 1, optional on read, so a stream without it leaves 0 on a fresh instance.
     */
    public int ePointTask = 0;

    public SPointTaskFinishedReq()
    {
    }

    public SPointTaskFinishedReq(SComm1 sComm, int ePointTask)
    {
        this.sComm = sComm;
        this.ePointTask = ePointTask;
    }

    public String className() {
        return "KP.SPointTaskFinishedReq";
    }

    public String fullClassName() {
        return "KP.SPointTaskFinishedReq";
    }
    

    public SComm1 getSComm() {
        return sComm;
    }
    

    public void setSComm(SComm1 sComm) {
        this.sComm = sComm;
    }
    

    public int getEPointTask() {
        return ePointTask;
    }
    

    public void setEPointTask(int ePointTask) {
        this.ePointTask = ePointTask;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null) 
            return false;
        SPointTaskFinishedReq t = (SPointTaskFinishedReq) o;
        // Compares sComm first and then ePointTask with JceUtil.equals.
        return (
            JceUtil.equals(this.sComm, t.sComm)
            && JceUtil.equals(this.ePointTask, t.ePointTask)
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
        _os.write(this.sComm, 0);
        _os.write(this.ePointTask, 1);
    }
    
    /**
     * Lazily created template that tells the stream which struct type tag 0 holds; it is shared by
     * all instances after the first readFrom.
     */
    static SComm1 cache_sComm;
    @Override
    public void readFrom(JceInputStream _is) {
        if (null == cache_sComm) {
            cache_sComm = new SComm1();
        }
        this.sComm = (SComm1) _is.read(cache_sComm, 0, true);
        this.ePointTask = _is.read(this.ePointTask, 1, false);
    }
    
    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sComm, "sComm");
        _ds.display(this.ePointTask, "ePointTask");
    }
    
    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.sComm, true);
        _ds.displaySimple(this.ePointTask, false);
    }

}
