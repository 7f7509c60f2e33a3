/*
 * Pairs a user ID with one string of content as a JCE struct, using tags 0 and 1.
 * SGetWelFareCouponRsp carries a list of these as its tag 17. The ID is required on decode. The
 * content is optional and is left off the wire when it is null.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * <p>Title: SGetWelFareCouponPlainRsp.java</p> 
 */
public final class SGetWelFareCouponPlainRsp extends JceStruct implements Cloneable{
	public long uID;//用户ID
	public String content;
	
    public String className() {
        return "KP.SGetWelFareCouponPlainRsp";
    }	

    public String fullClassName() {
        return "KP.SGetWelFareCouponPlainRsp";
    }
	

    /**
     * content starts as an empty string rather than null, so a default instance still writes tag
     * 1.
     */
    public SGetWelFareCouponPlainRsp() {
		super();
		this.uID = 0;
		this.content = "";
	}

	public SGetWelFareCouponPlainRsp(long uID, String content) {
		super();
		this.uID = uID;
		this.content = content;
	}

	public long getUID() {
		return uID;
	}

	public void setUID(long uID) {
		this.uID = uID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		SGetWelFareCouponPlainRsp o = (SGetWelFareCouponPlainRsp) obj;
		return JceUtil.equals(uID, o.uID)
				&& JceUtil.equals(content, o.content);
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
		 _os.write(uID,0);
		 // When content is null it is skipped, and the encoded struct then holds only tag 0.
		 if (null != content) {
	         _os.write(content, 1);
	     }
	}

	@Override
	public void readFrom(JceInputStream _is) {
		uID = _is.read(uID, 0, true);
		// The current content is not passed in, so whatever readString returns for an absent tag 1
		// replaces it.
		content = _is.readString(1, false);
	}
	
	@Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(uID, "uID");
        _ds.display(content, "content");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(uID,true);
        // false marks content as the final field, so no separator follows it.
        _ds.displaySimple(content,false);
    }
}
