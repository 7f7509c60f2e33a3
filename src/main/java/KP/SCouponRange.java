/*
 * Holds three numbers as a JCE struct: an id, an int eType and a resource id, under tags 0 to 2.
 * SCoupon reads this type at its tag 4 through a static prototype instance. writeTo and readFrom
 * must keep the same tag numbers.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SCouponRange extends JceStruct implements Cloneable{

	static int cache_eType  ;
	
	public String className(){
		return "KP.SCouponRange";
	}
	
	public String fullClassName(){
		return "KP.SCouponRange";
	}
	
	// 优惠劵ID
	public long uID = 0L;
	
	// 优惠劵使用范围类型
	public int eType = 0;
	
	// 资源ID
	public long uResId = 0L;
	
	
	public SCouponRange() {
    }
	
	public SCouponRange(long uID, int eType, long uResId) {
        this.uID = uID;
        this.eType = eType;
        this.uResId = uResId;
    }

	public long getUID() {
		return uID;
	}

	public void setUID(long uID) {
		this.uID = uID;
	}

	public int getEType() {
		return eType;
	}

	public void setEType(int eType) {
		this.eType = eType;
	}

	public long getUResId() {
		return uResId;
	}

	public void setUResId(long uResId) {
		this.uResId = uResId;
	}

	/**
	 * Compares uID, eType and uResId in order. A null argument returns false, and an argument of
	 * another class fails the cast with ClassCastException.
	 */
	public boolean equals(Object o)
    {
        if(o == null)
            return false;
        SCouponRange t = (SCouponRange) o;
        return (JceUtil.equals(uID, t.uID)) &&
               (JceUtil.equals(eType, t.eType)) &&
               (JceUtil.equals(uResId, t.uResId));
    }
    /**
     * Returns 0 for every instance after printing the stack trace of an exception it throws and
     * catches itself.
     */
    public int hashCode(){
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
    /**
     * Returns super.clone(); if that throws CloneNotSupportedException, the result is null unless
     * assertions are enabled.
     */
    public Object clone(){
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }
    /**
     * All three fields are primitives, so each tag is written on every call, even when zero.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(uID,0);
        _os.write(eType, 1);
        _os.write(uResId, 2);
    }
    /**
     * Only uID is required. eType and uResId keep their current values if their tags are absent,
     * so a message with only tag 0 leaves them at 0 on a fresh object.
     */
    public void readFrom(JceInputStream _is){
        this.uID = _is.read(uID, 0, true);
        this.eType = _is.read(eType, 1, false);
        this.uResId = _is.read(uResId, 2, false);
    }
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(uID, "uID");
        _ds.display(eType, "eType");
        _ds.display(uResId, "uResId");
    }
    
    /**
     * uResId is the last field, so it passes false and no separator follows it.
     */
    public void displaySimple(StringBuilder _os, int _level){
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(uID, true);
        _ds.displaySimple(eType, true);
        _ds.displaySimple(uResId, false);
    }
}
