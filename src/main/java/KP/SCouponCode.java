/*
 * Describes one coupon code as a JCE struct: a code string, a URL string and three long counters,
 * under tags 0 to 4. It has no nested or list fields, so it needs no static prototypes. Its two
 * strings, not a numeric id, are the required fields on read. writeTo and readFrom must keep the
 * same tag numbers.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SCouponCode extends JceStruct implements Cloneable{

	public String className(){
		return "KP.SCouponCode";
	}
	
	public String fullClassName(){
		return "KP.SCouponCode";
	}
	
	// 优惠券码
	public String strCode = "";
	
	// 优惠券扫码地址
	public String strCodeUrl = "";
	
	// 优惠券被扫次数
	public long uTimes = 0L;
	
	// 扫码排名
	public long uRanks = 0L;
	
	// 余额
	public long uBals = 0L;
	
	
	public SCouponCode() {
    }
	
	/**
	 * Calls super() and stores the arguments as given, nulls included.
	 */
	public SCouponCode(String strCode, String strCodeUrl, long uTimes, long uRanks, long uBals) {
		super();
		this.strCode = strCode;
		this.strCodeUrl = strCodeUrl;
		this.uTimes = uTimes;
		this.uRanks = uRanks;
		this.uBals = uBals;
	}

	public String getStrCode() {
		return strCode;
	}

	public void setStrCode(String strCode) {
		this.strCode = strCode;
	}

	public String getStrCodeUrl() {
		return strCodeUrl;
	}

	public void setStrCodeUrl(String strCodeUrl) {
		this.strCodeUrl = strCodeUrl;
	}

	public long getUTimes() {
		return uTimes;
	}

	public void setUTimes(long uTimes) {
		this.uTimes = uTimes;
	}

	public long getURanks() {
		return uRanks;
	}

	public void setURanks(long uRanks) {
		this.uRanks = uRanks;
	}

	public long getUBals() {
		return uBals;
	}

	public void setUBals(long uBals) {
		this.uBals = uBals;
	}
	
	/**
	 * Compares the two strings and three counters in order, stopping at the first mismatch. A null
	 * argument returns false, and an argument of another class fails the cast with
	 * ClassCastException.
	 */
	public boolean equals(Object o)
    {
        if(o == null)
            return false;
        SCouponCode t = (SCouponCode) o;
        return (JceUtil.equals(strCode, t.strCode)) &&
               (JceUtil.equals(strCodeUrl, t.strCodeUrl)) &&
               (JceUtil.equals(uTimes, t.uTimes)) &&
               (JceUtil.equals(uRanks, t.uRanks)) &&
               (JceUtil.equals(uBals, t.uBals));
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
     * Both strings are written with no null check, so they should be non-null here. The field
     * defaults and the no-argument constructor leave them as empty strings.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(strCode,0);
        _os.write(strCodeUrl,1);
        _os.write(uTimes, 2);
        _os.write(uRanks, 3);
        _os.write(uBals, 4);
    }
    /**
     * Tags 0 and 1 are required, so a message missing either string makes the read fail. The
     * counters at tags 2 to 4 keep their current values when their tags are absent.
     */
    public void readFrom(JceInputStream _is){
        this.strCode = _is.readString(0, true);
        this.strCodeUrl = _is.readString(1, true);
        this.uTimes = _is.read(uTimes, 2, false);
        this.uRanks = _is.read(uRanks, 3, false);
        this.uBals = _is.read(uBals, 4, false);
    }
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(strCode, "strCode");
        _ds.display(strCodeUrl, "strCodeUrl");
        _ds.display(uTimes, "uTimes");
        _ds.display(uRanks, "uRanks");
        _ds.display(uBals, "uBals");
    }
    
    /**
     * uBals is the last field, so it alone passes false and ends the line without a separator.
     */
    public void displaySimple(StringBuilder _os, int _level){
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(strCode, true);
        _ds.displaySimple(strCodeUrl, true);
        _ds.displaySimple(uTimes, true);
        _ds.displaySimple(uRanks, true);
        _ds.displaySimple(uBals, false);
    }
}
