/*
 * Asks for the comment count of one resource as a JCE struct holding a resource ID, a source code
 * and a data stamp. writeTo emits the three fields under tags 0, 1 and 2 in declaration order, and
 * readFrom reads the same tags as optional. As a result, a field whose tag is missing keeps its
 * current value, which is 0 on a new instance.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 
 * 
 * 获取评论总数请求
 * 
 */
public final class SGetCommentTotalReq extends JceStruct implements Cloneable {

	static int cache_eResSrc;

	/**
	 * 
	 * 主体ID
	 * 
	 */
	public long lResID = 0L;

	/**
	 * 
	 * 来源（使用UGC Resource）
	 * 
	 */
	public int eResSrc = 0;

	/**
	 * 
	 * 数据戳
	 * 
	 */
	public long uStamp = 0L;

	public String className() {
		return "KP.SGetCommentTotalReq";
	}

	public String fullClassName() {
		return "KP.SGetCommentTotalReq";
	}

	public SGetCommentTotalReq() {
	}

	/**
	 * Parameter order follows tag order, so lResID is tag 0, eResSrc tag 1 and uStamp tag 2.
	 */
	public SGetCommentTotalReq(long lResID, int eResSrc, long uStamp) {
		this.lResID = lResID;
		this.eResSrc = eResSrc;
		this.uStamp = uStamp;
	}

	public long getLResID() {
		return lResID;
	}

	public void setLResID(long lResID) {
		this.lResID = lResID;
	}

	public int getEResSrc() {
		return eResSrc;
	}

	public void setEResSrc(int eResSrc) {
		this.eResSrc = eResSrc;
	}

	public long getUStamp() {
		return uStamp;
	}

	public void setUStamp(long uStamp) {
		this.uStamp = uStamp;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		SGetCommentTotalReq t = (SGetCommentTotalReq) o;
		return (JceUtil.equals(this.lResID, t.lResID) && JceUtil.equals(this.eResSrc, t.eResSrc) && JceUtil.equals(
				this.uStamp, t.uStamp));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// Tags must match readFrom; renumbering on one side only would swap values between fields
		// when decoding.
		_os.write(lResID, 0);
		_os.write(eResSrc, 1);
		_os.write(uStamp, 2);
	}

	public void readFrom(JceInputStream _is) {
		// Each read passes the field's current value as the fallback, so an absent tag causes no
		// error.
		this.lResID = _is.read(lResID, 0, false);
		this.eResSrc = _is.read(eResSrc, 1, false);
		this.uStamp = _is.read(uStamp, 2, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(lResID, "lResID");
		_ds.display(eResSrc, "eResSrc");
		_ds.display(uStamp, "uStamp");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Every field gets the flag true except the final uStamp.
		_ds.displaySimple(this.lResID, true);
		_ds.displaySimple(this.eResSrc, true);
		_ds.displaySimple(this.uStamp, false);
	}

}
