/*
 * Wraps a SGetWelFareCommonReq context at tag 0 together with a long type at tag 1 as a JCE
 * request. The nested struct is decoded through the static cache_common prototype, which tells the
 * stream what to build, and the result is cast back. Both tags are read as required. equals
 * delegates the nested comparison to SGetWelFareCommonReq.equals through JceUtil.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * <p>Title: SGetWelFareCouponReq.java</p> 
 */
public final class SGetWelFareCouponReq  extends JceStruct implements Cloneable{

	public SGetWelFareCommonReq common;
	public long type;
	
    public String className() {
        return "KP.SGetWelFareCouponReq";
    }	

    public String fullClassName() {
        return "KP.SGetWelFareCouponReq";
    }
	
	/**
	 * common starts as null, while readFrom expects tag 0 on every decode.
	 */
	public SGetWelFareCouponReq() {
		super();
		this.common = null;
		this.type = 0;
	}

	public SGetWelFareCouponReq(SGetWelFareCommonReq common, long type) {
		super();
		this.common = common;
		this.type = type;
	}


	public SGetWelFareCommonReq getCommon() {
		return common;
	}

	public void setCommon(SGetWelFareCommonReq common) {
		this.common = common;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		SGetWelFareCouponReq o = (SGetWelFareCouponReq) obj;
		return JceUtil.equals(common, o.common)
				&& JceUtil.equals(type, o.type);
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
	 * This is a shallow copy: the clone shares the same common object, so changes to its fields
	 * show in both.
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
		 _os.write(common,0);
		 _os.write(type,1);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// cache_common only tells the stream which struct type to decode at tag 0. The cast
		// restores the concrete type.
		common = (SGetWelFareCommonReq) _is.read(cache_common, 0, true);
		type = _is.read(type, 1, true);
	}
	
	@Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(common, "common");
        _ds.display(type, "type");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(common,true);
        _ds.displaySimple(type,false);
    }
	
	/**
	 * Built once at class load and shared by all instances. In this class it is used only as the
	 * type template in readFrom.
	 */
	static SGetWelFareCommonReq cache_common;

    static {
        cache_common = new SGetWelFareCommonReq();
    }
}
