/*
 * Holds a login response made of an int type code and two nested structs, SFirstLogin and
 * SSequenceLogin, and moves it through the JCE tagged form at tags 0 to 2. writeTo drops either
 * nested struct when it is null, and readFrom treats all three tags as optional, so a response can
 * carry either struct, both or neither. The two static prototypes are created on the first
 * readFrom and shared by all instances afterwards.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 登录回包信息
 */
public final class SPointLoginRsp extends JceStruct implements Cloneable
{

    /**
     * Tag 0. It is optional on read, so it stays 0 on a fresh instance when the stream omits it.
     */
    public int ELoginType = 0;
    public SFirstLogin sFirst = null;
    public SSequenceLogin sSequence = null;

    public SPointLoginRsp()
    {
    }

    public SPointLoginRsp(int ELoginType, SFirstLogin sFirst, SSequenceLogin sSequence)
    {
        this.ELoginType = ELoginType;
        this.sFirst = sFirst;
        this.sSequence = sSequence;
    }

    public String className() {
        return "KP.SPointLoginRsp";
    }

    public String fullClassName() {
        return "KP.SPointLoginRsp";
    }
    

    public int getELoginType() {
        return ELoginType;
    }
    

    public void setELoginType(int ELoginType) {
        this.ELoginType = ELoginType;
    }
    

    public SFirstLogin getSFirst() {
        return sFirst;
    }
    

    public void setSFirst(SFirstLogin sFirst) {
        this.sFirst = sFirst;
    }
    

    public SSequenceLogin getSSequence() {
        return sSequence;
    }
    

    public void setSSequence(SSequenceLogin sSequence) {
        this.sSequence = sSequence;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null) 
            return false;
        SPointLoginRsp t = (SPointLoginRsp) o;
        // Compares the type code first and then each nested struct through JceUtil.equals,
        // stopping at the first mismatch.
        return (
            JceUtil.equals(this.ELoginType, t.ELoginType)
            && JceUtil.equals(this.sFirst, t.sFirst)
            && JceUtil.equals(this.sSequence, t.sSequence)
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
        _os.write(this.ELoginType, 0);
        // A null nested struct leaves its tag out entirely instead of writing an empty struct.
        if (this.sFirst != null) {
            _os.write(this.sFirst, 1);
        }
        if (this.sSequence != null) {
            _os.write(this.sSequence, 2);
        }
    }
    
    /**
     * Static templates passed to the stream as the struct type to decode each nested field into;
     * they are created lazily and reused by every later readFrom.
     */
    static SFirstLogin cache_sFirst;
    static SSequenceLogin cache_sSequence;
    @Override
    public void readFrom(JceInputStream _is) {
        this.ELoginType = _is.read(this.ELoginType, 0, false);
        if (null == cache_sFirst) {
            cache_sFirst = new SFirstLogin();
        }
        // The cast back to SFirstLogin is needed because the stream's struct read returns the base
        // JceStruct type.
        this.sFirst = (SFirstLogin) _is.read(cache_sFirst, 1, false);
        if (null == cache_sSequence) {
            cache_sSequence = new SSequenceLogin();
        }
        this.sSequence = (SSequenceLogin) _is.read(cache_sSequence, 2, false);
    }
    
    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.ELoginType, "ELoginType");
        _ds.display(this.sFirst, "sFirst");
        _ds.display(this.sSequence, "sSequence");
    }
    
    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.ELoginType, true);
        _ds.displaySimple(this.sFirst, true);
        // false marks sSequence as the last value, so no separator follows it.
        _ds.displaySimple(this.sSequence, false);
    }

}
