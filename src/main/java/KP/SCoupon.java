/*
 * Carries one coupon as a JCE struct made of plain id, text and time fields, nested base, range
 * and picture structs, and a list of code strings. writeTo puts each field under a fixed numeric
 * tag from 0 to 11 and skips null object fields. readFrom reads the same tags back, so the two
 * methods must change together. The static cache_ prototypes are built once in the static block
 * and tell the input stream which concrete type to build for each nested or list field. display
 * and displaySimple render the same twelve fields in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SCoupon extends JceStruct implements Cloneable{

	/**
	 * Prototype instances that readFrom passes to the stream so it knows which struct or list type
	 * to decode at each tag; every SCoupon shares them, and the shown code never changes them
	 * after the static block.
	 */
	static SCouponBase cache_sBase  ;
	static SCouponRange cache_sRange;
	static SPicFile cache_sLogo;
	static SPicFile cache_sPic;
	static ArrayList<String> cache_vCodes;
	static int cache_eStat  ;
	
	public String className(){
		return "KP.SCoupon";
	}
	
	public String fullClassName(){
		return "KP.SCoupon";
	}
	
	// 优惠劵ID
	public long uID = 0L;
	
	// 优惠劵名称
	public String sName = "";
	
	// 优惠劵描述
	public String sDesc = "";
	
	// 优惠劵额度信息
	public SCouponBase sBase =null;
	
	// 优惠劵使用范围
	public SCouponRange sRange =null;
	
	// LOGO
	public SPicFile sLogo = null;
	
	// 海报
	public SPicFile sPic = null;
	
	// 扫码地址列表
	public ArrayList<String> vCodes = null;
	
	// 优惠券状态,生效或失效
	public int eStat = CouponStat.Coupon_Enable.value();
	
	// 优惠券生效开始时间
	public long uBegin = 0L;
	
	// 优惠券失效结束时间(过期时间)
	public long uEnd = 0L;
	
	// 优惠券使用时间
	public long uUseTime = 0L;

	public SCoupon(){
	}
	
	/**
	 * Stores every argument as given, nulls included, and keeps the caller's own list object for
	 * vCodes rather than a copy.
	 */
	public SCoupon(long uID, String sName, String sDesc, SCouponBase sBase, SCouponRange sRange, SPicFile sLogo, SPicFile sPic, ArrayList<String> vCodes, int eStat, long uBegin, long uEnd, long uUseTime) {
        this.uID = uID;
        this.sName = sName;
        this.sDesc = sDesc;
        this.sBase = sBase;
        this.sRange = sRange;
        this.sLogo = sLogo;
        this.sPic = sPic;
        this.vCodes = vCodes;
        this.eStat = eStat;
        this.uBegin = uBegin;
        this.uEnd = uEnd;
        this.uUseTime = uUseTime;
    }

	public long getUID() {
		return uID;
	}

	public void setUID(long uID) {
		this.uID = uID;
	}

	public String getSName() {
		return sName;
	}

	public void setSName(String sName) {
		this.sName = sName;
	}

	public String getSDesc() {
		return sDesc;
	}

	public void setSDesc(String sDesc) {
		this.sDesc = sDesc;
	}

	public SCouponBase getSBase() {
		return sBase;
	}

	public void setSBase(SCouponBase sBase) {
		this.sBase = sBase;
	}

	public SCouponRange getSRange() {
		return sRange;
	}

	public void setSRange(SCouponRange sRange) {
		this.sRange = sRange;
	}

	public SPicFile getSLogo() {
		return sLogo;
	}

	public void setSLogo(SPicFile sLogo) {
		this.sLogo = sLogo;
	}

	public SPicFile getSPic() {
		return sPic;
	}

	public void setSPic(SPicFile sPic) {
		this.sPic = sPic;
	}

	public ArrayList<String> getVCodes() {
		return vCodes;
	}

	public void setVCodes(ArrayList<String> vCodes) {
		this.vCodes = vCodes;
	}

	public int getEStat() {
		return eStat;
	}

	public void setEStat(int eStat) {
		this.eStat = eStat;
	}

	public long getUBegin() {
		return uBegin;
	}

	public void setUBegin(long uBegin) {
		this.uBegin = uBegin;
	}

	public long getUEnd() {
		return uEnd;
	}

	public void setUEnd(long uEnd) {
		this.uEnd = uEnd;
	}

	public long getUUseTime() {
		return uUseTime;
	}

	public void setUUseTime(long uUseTime) {
		this.uUseTime = uUseTime;
	}

	/**
	 * Compares all twelve fields through JceUtil.equals and stops at the first mismatch. A null
	 * argument returns false, and an argument of any other class fails the cast with
	 * ClassCastException.
	 */
	public boolean equals(Object o)
    {
        if(o == null)
            return false;
        SCoupon t = (SCoupon) o;
        return (JceUtil.equals(uID, t.uID)) &&
               (JceUtil.equals(sName, t.sName)) &&
               (JceUtil.equals(sDesc, t.sDesc)) &&
               (JceUtil.equals(sBase, t.sBase)) &&
               (JceUtil.equals(sRange, t.sRange)) &&
               (JceUtil.equals(sLogo, t.sLogo)) &&
               (JceUtil.equals(sPic, t.sPic)) &&
               (JceUtil.equals(vCodes, t.vCodes)) &&
               (JceUtil.equals(eStat, t.eStat)) &&
               (JceUtil.equals(uBegin, t.uBegin)) &&
               (JceUtil.equals(uEnd, t.uEnd)) &&
               (JceUtil.equals(uUseTime, t.uUseTime));
    }
    /**
     * Throws and catches its own exception, prints its stack trace, then returns 0 for every
     * instance, so the result never depends on the fields.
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
     * Returns the result of super.clone(); if that throws CloneNotSupportedException, the assert
     * fires only when assertions are enabled, and otherwise null is returned.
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
     * The tag numbers here must match readFrom. The five primitive fields are always written, even
     * when zero. Null strings, structs and the list are skipped, so a reader sees those tags as
     * absent.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(uID, 0);
        if(sName != null){
        	_os.write(sName, 1);
        }
        if(sDesc != null){
        	_os.write(sDesc, 2);
        }
        if(sBase != null){
        	_os.write(sBase, 3);
        }
        if(sRange != null){
        	_os.write(sRange,4);
        }
        if(sLogo != null){
        	_os.write(sLogo,5);
        }
        if(sPic != null){
        	_os.write(sPic, 6);
        }
        if(vCodes != null){
	        _os.write(vCodes, 7);
        }
        _os.write(eStat, 8);
        _os.write(uBegin, 9);
        _os.write(uEnd, 10);
        _os.write(uUseTime, 11);
    }
	
    static {
        // Builds the decoding prototypes once, when the class is loaded, before any readFrom can
        // run.
        cache_sBase = new SCouponBase();
        cache_sRange = new SCouponRange();
        cache_sLogo = new SPicFile();
        cache_sPic = new SPicFile();
        cache_vCodes = new ArrayList<String>();
        // A single empty-string element gives cache_vCodes an element type, so the stream can
        // decode tag 7 as a list of strings.
        String __var_39 = "";
        cache_vCodes.add(__var_39);
        cache_eStat = 0;
    }
    
    /**
     * Only tag 0 (uID) is required, so input without it makes the read fail, while every other tag
     * is optional. For primitives, the current field value is passed in and kept when its tag is
     * missing. For example, if tag 9 is absent, uBegin keeps whatever this object already held.
     * Read into a fresh object when defaults matter.
     */
    public void readFrom(JceInputStream _is){
        this.uID = _is.read(uID, 0, true);
        this.sName = _is.readString(1, false);
        this.sDesc = _is.readString(2, false);
        this.sBase = (SCouponBase) _is.read(cache_sBase, 3, false);
        this.sRange = (SCouponRange) _is.read(cache_sRange, 4, false);
        this.sLogo = (SPicFile) _is.read(cache_sLogo, 5, false);
        this.sPic = (SPicFile) _is.read(cache_sPic, 6, false);
        // The decoded list comes back untyped and is cast raw; its element type comes from the
        // prototype's single String.
        this.vCodes = (ArrayList) _is.read(cache_vCodes, 7, false);
        this.eStat = _is.read(eStat, 8, false);
        this.uBegin = _is.read(uBegin, 9, false);
        this.uEnd = _is.read(uEnd, 10, false);
        this.uUseTime = _is.read(uUseTime, 11, false);
    }
    
    /**
     * Appends each field with its name at the given indent level, in the same order as the tags.
     */
    public void display(StringBuilder _os, int _level){
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(uID, "uID");
        _ds.display(sName, "sName");
        _ds.display(sDesc, "sDesc");
        _ds.display(sBase, "sBase");
        _ds.display(sRange, "sRange");
        _ds.display(sLogo, "sLogo");
        _ds.display(sPic, "sPic");
        _ds.display(vCodes, "vCodes");
        _ds.display(eStat, "eStat");
        _ds.display(uBegin, "uBegin");
        _ds.display(uEnd, "uEnd");
        _ds.display(uUseTime, "uUseTime");
    }
    
    /**
     * Appends the same values without names. The boolean asks for a separator after each value, so
     * only uUseTime, the last field, passes false.
     */
    public void displaySimple(StringBuilder _os, int _level){
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(uID, true);
        _ds.displaySimple(sName, true);
        _ds.displaySimple(sDesc, true);
        _ds.displaySimple(sBase, true);
        _ds.displaySimple(sRange, true);
        _ds.displaySimple(sLogo, true);
        _ds.displaySimple(sPic, true);
        _ds.displaySimple(vCodes, true);
        _ds.displaySimple(eStat, true);
        _ds.displaySimple(uBegin, true);
        _ds.displaySimple(uEnd, true);
        _ds.displaySimple(uUseTime, false);
    }
}
