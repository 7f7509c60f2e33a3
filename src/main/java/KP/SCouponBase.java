/*
 * Holds a coupon's amount data as a JCE struct: an id, an int eType and three long values (uValue,
 * uBaseLine, uDays), serialised under tags 0 to 4. writeTo and readFrom must keep the same tag
 * numbers. SCoupon decodes this type at its tag 3 through a static prototype instance.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SCouponBase extends JceStruct implements Cloneable{
	
	static int cache_eType  ;
	
	public String className(){
		return "KP.SCouponBase";
	}
	
	public String fullClassName(){
		return "KP.SCouponBase";
	}
	
	// 优惠劵ID
	public long uID = 0L;
	
	// 优惠类型
	public int eType = 0;
	
	// 优惠劵金额
	public long uValue = 0L;
	
	// 优惠劵使用条件,金额
	public long uBaseLine = 0L;
	
	// 优惠劵失效天数
	public long uDays = 0L;
	
	
	public SCouponBase() {
    }

	public SCouponBase(long uID, int eType, long uValue, long uBaseLine, long uDays) {
        this.uID = uID;
        this.eType = eType;
        this.uValue = uValue;
        this.uBaseLine = uBaseLine;
        this.uDays = uDays;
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

	public long getUValue() {
		return uValue;
	}

	public void setUValue(long uValue) {
		this.uValue = uValue;
	}

	public long getUBaseLine() {
		return uBaseLine;
	}

	public void setUBaseLine(long uBaseLine) {
		this.uBaseLine = uBaseLine;
	}

	public long getUDays() {
		return uDays;
	}

	public void setUDays(long uDays) {
		this.uDays = uDays;
	}

	/**
	 * Compares the five fields in order through JceUtil.equals. A null argument returns false, and
	 * an argument of another class fails the cast with ClassCastException.
	 */
	public boolean equals(Object o)
    {
        if(o == null)
            return false;
        SCouponBase t = (SCouponBase) o;
        return (JceUtil.equals(uID, t.uID)) &&
               (JceUtil.equals(eType, t.eType)) &&
               (JceUtil.equals(uValue, t.uValue)) &&
               (JceUtil.equals(uBaseLine, t.uBaseLine)) &&
               (JceUtil.equals(uDays, t.uDays));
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
     * All five fields are primitives, so every tag is written on each call, zeros included.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(uID,0);
        _os.write(eType,1);
        _os.write(uValue, 2);
        _os.write(uBaseLine, 3);
        _os.write(uDays, 4);
    }
    /**
     * Only uID at tag 0 is required. The other fields keep their current values when their tag is
     * absent. For example, a message holding only tags 0 and 2 updates uID and uValue and leaves
     * eType, uBaseLine and uDays unchanged.
     */
    public void readFrom(JceInputStream _is){
        this.uID = _is.read(uID, 0, true);
        this.eType = _is.read(eType, 1, false);
        this.uValue = _is.read(uValue, 2, false);
        this.uBaseLine = _is.read(uBaseLine, 3, false);
        this.uDays = _is.read(uDays, 4, false);
    }
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(uID, "uID");
        _ds.display(eType, "eType");
        _ds.display(uValue, "uValue");
        _ds.display(uBaseLine, "uBaseLine");
        _ds.display(uDays, "uDays");
    }
    
    /**
     * uDays is the last field, so it passes false and no separator follows it.
     */
    public void displaySimple(StringBuilder _os, int _level){
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(uID, true);
        _ds.displaySimple(eType, true);
        _ds.displaySimple(uValue, true);
        _ds.displaySimple(uBaseLine, true);
        _ds.displaySimple(uDays, false);
    }

}
