/*
 * Carries a result code and a long balance as a JCE struct with two tagged fields, 0 and 1.
 * writeTo and readFrom must use the same tag numbers and types so that peers encoding and decoding
 * this response agree. Both tags are read with the required flag set. display and displaySimple
 * render the same two fields as text.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * <p>Title: SGetWeChatPayResultResp.java</p> 
 */
public final class SGetWeChatPayResultResp extends JceStruct implements Cloneable {

	/**
	 * Tag 0 on the wire. The no-argument constructor sets it to 0, as it does uBal.
	 */
	public int eResult;
	public long uBal;
	
	 public String className() {
        return "KP.SGetWeChatPayResultResp";
    }	

    public String fullClassName() {
        return "KP.SGetWeChatPayResultResp";
    }
    
	public SGetWeChatPayResultResp() {
		super();
		this.eResult = 0;
		this.uBal = 0;
	}
	
	public SGetWeChatPayResultResp(int eResult, long uBal) {
		super();
		this.eResult = eResult;
		this.uBal = uBal;
	}

	public int getEResult() {
		return eResult;
	}

	public void setEResult(int eResult) {
		this.eResult = eResult;
	}

	public long getUBal() {
		return uBal;
	}

	public void setUBal(long uBal) {
		this.uBal = uBal;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		SGetWeChatPayResultResp o = (SGetWeChatPayResultResp) obj;
		return JceUtil.equals(eResult, o.eResult)
				&& JceUtil.equals(uBal, o.uBal);
	}
	
	/**
	 * hashCode
	 * 
	 * @return int
	 */
	@Override
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Object.clone gives a field-by-field copy. The catch should not run in practice, because the
	 * class implements Cloneable.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		 _os.write(eResult,0);
		 _os.write(uBal,1);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Each read passes the field's current value as the default along with its tag number, and
		// true marks both tags as required.
		eResult = _is.read(eResult, 0, true);
		uBal = _is.read(uBal, 1, true);
	}
	
	@Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(eResult, "eResult");
        _ds.display(uBal, "uBal");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(eResult,true);
        // The flag is false on the last field and true on the one before it, so a separator
        // follows only eResult.
        _ds.displaySimple(uBal,false);
    }
	
	static int cache_eResult;

    static {
        cache_eResult = 0;
    }
}
