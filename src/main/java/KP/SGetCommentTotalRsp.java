/*
 * Carries a comment-count reply as a JCE struct made of a total and a data stamp. writeTo emits
 * uTotal under tag 0 and uStamp under tag 1, and readFrom reads both tags as optional, so a
 * missing tag leaves the field unchanged.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 
 * 获取评论数回包
 * 
 */
public final class SGetCommentTotalRsp extends JceStruct implements Cloneable {

	/**
	 * 
	 * 总数
	 * 
	 */
	public long uTotal = 0L;

	/**
	 * 
	 * 数据戳
	 * 
	 */
	public long uStamp = 0L;

	public String className() {
		return "KP.SGetCommentTotalRsp";
	}

	public String fullClassName() {
		return "KP.SGetCommentTotalRsp";
	}

	public SGetCommentTotalRsp() {
	}

	/**
	 * Arguments follow tag order: uTotal is tag 0 and uStamp is tag 1.
	 */
	public SGetCommentTotalRsp(long uTotal, long uStamp) {
		this.uTotal = uTotal;
		this.uStamp = uStamp;
	}

	public long getUTotal() {
		return uTotal;
	}

	public void setUTotal(long uTotal) {
		this.uTotal = uTotal;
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
		SGetCommentTotalRsp t = (SGetCommentTotalRsp) o;
		return (JceUtil.equals(this.uTotal, t.uTotal) && JceUtil.equals(this.uStamp, t.uStamp));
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
		// Here uTotal is tag 0, whereas SGetCommentRsp places its uTotal at tag 1, so the two
		// replies cannot be decoded as each other.
		_os.write(uTotal, 0);
		_os.write(uStamp, 1);
	}

	public void readFrom(JceInputStream _is) {
		// Passing the current value as the fallback means a reply with no tags leaves both fields
		// at their existing values.
		this.uTotal = _is.read(uTotal, 0, false);
		this.uStamp = _is.read(uStamp, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uTotal, "uTotal");
		_ds.display(uStamp, "uStamp");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.uTotal, true);
		_ds.displaySimple(this.uStamp, false);
	}

}
