/*
 * Describes a paged comment fetch as a JCE struct holding a resource ID, a source code, the last
 * ID already fetched, a fetch count and a data stamp. writeTo emits the five fields in tag order 0
 * to 4, and readFrom reads back the same tags, each marked optional. As a result, a stream missing
 * any tag leaves that field at its current value rather than failing. The source is carried as a
 * plain int, so no range is checked on either write or read.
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
 * 获取评论
 * 
 */
public final class SGetCommentReq extends JceStruct implements Cloneable {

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
	 * 上次拉取的最后一条ID
	 * 
	 */
	public long lLastID = 0L;

	/**
	 * 
	 * 拉取评论数量
	 * 
	 */
	public long uLimit = 0L;

	/**
	 * 
	 * 数据戳
	 * 
	 */
	public long uStamp = 0L;

	public String className() {
		return "KP.SGetCommentReq";
	}

	public String fullClassName() {
		return "KP.SGetCommentReq";
	}

	public SGetCommentReq() {
	}

	/**
	 * Arguments come in tag order 0 to 4, the same order writeTo emits them.
	 */
	public SGetCommentReq(long lResID, int eResSrc, long lLastID, long uLimit, long uStamp) {
		this.lResID = lResID;
		this.eResSrc = eResSrc;
		this.lLastID = lLastID;
		this.uLimit = uLimit;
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

	public long getLLastID() {
		return lLastID;
	}

	public void setLLastID(long lLastID) {
		this.lLastID = lLastID;
	}

	public long getULimit() {
		return uLimit;
	}

	public void setULimit(long uLimit) {
		this.uLimit = uLimit;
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
		SGetCommentReq t = (SGetCommentReq) o;
		return (JceUtil.equals(this.lResID, t.lResID) && JceUtil.equals(this.eResSrc, t.eResSrc)
				&& JceUtil.equals(this.lLastID, t.lLastID) && JceUtil.equals(this.uLimit, t.uLimit) && JceUtil.equals(
				this.uStamp, t.uStamp));
	}

	public int hashCode() {
		// Every call prints the stack trace of an exception it throws and catches itself, then
		// returns 0 whatever the field values are.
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
			// The class implements Cloneable, so super.clone() is expected to succeed; the assert
			// only trips when assertions are enabled, and otherwise null is returned if cloning is
			// refused.
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(lResID, 0);
		_os.write(eResSrc, 1);
		_os.write(lLastID, 2);
		_os.write(uLimit, 3);
		_os.write(uStamp, 4);
	}

	public void readFrom(JceInputStream _is) {
		// Because each tag is optional, decoding an empty stream leaves all five fields as they
		// were, e.g. all 0 on a new instance.
		this.lResID = _is.read(lResID, 0, false);
		this.eResSrc = _is.read(eResSrc, 1, false);
		this.lLastID = _is.read(lLastID, 2, false);
		this.uLimit = _is.read(uLimit, 3, false);
		this.uStamp = _is.read(uStamp, 4, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(lResID, "lResID");
		_ds.display(eResSrc, "eResSrc");
		_ds.display(lLastID, "lLastID");
		_ds.display(uLimit, "uLimit");
		_ds.display(uStamp, "uStamp");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.lResID, true);
		_ds.displaySimple(this.eResSrc, true);
		_ds.displaySimple(this.lLastID, true);
		_ds.displaySimple(this.uLimit, true);
		_ds.displaySimple(this.uStamp, false);
	}

}
