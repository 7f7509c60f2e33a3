/*
 * Carries a comment-fetch reply as a JCE struct holding a list of SCommentExt entries, a total
 * count, a data stamp and a server time. writeTo emits them under tags 0 to 3 and leaves out the
 * list when it is null, and readFrom reads all four tags as optional. Unlike the other list
 * replies here, the element template cache_vComment is created on the first readFrom call instead
 * of in a static block, so it stays null until the first decode.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 
 * 获取评论回包
 * 
 */
public final class SGetCommentRsp extends JceStruct implements Cloneable {

	/**
	 * Null until the first readFrom; afterwards it holds one SCommentExt whose only role is to
	 * give the element type of tag 0.
	 */
	static ArrayList<SCommentExt> cache_vComment;

	/**
	 * 
	 * 评论
	 * 
	 */
	public ArrayList<SCommentExt> vComment = null;

	/**
	 * 
	 * 总评论数
	 * 
	 */
	public long uTotal = 0L;

	/**
	 * 
	 * 数据戳
	 * 
	 */
	public long uStamp = 0L;

	/**
	 * 
	 * 服务器时间
	 * 
	 */
	public long uServerNow = 0L;

	public String className() {
		return "KP.SGetCommentRsp";
	}

	public String fullClassName() {
		return "KP.SGetCommentRsp";
	}

	public SGetCommentRsp() {
	}

	public SGetCommentRsp(ArrayList<SCommentExt> vComment, long uTotal, long uStamp, long uServerNow) {
		this.vComment = vComment;
		this.uTotal = uTotal;
		this.uStamp = uStamp;
		this.uServerNow = uServerNow;
	}

	public ArrayList<SCommentExt> getVComment() {
		return vComment;
	}

	public void setVComment(ArrayList<SCommentExt> vComment) {
		this.vComment = vComment;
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

	public long getUServerNow() {
		return uServerNow;
	}

	public void setUServerNow(long uServerNow) {
		this.uServerNow = uServerNow;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		SGetCommentRsp t = (SGetCommentRsp) o;
		return (JceUtil.equals(this.vComment, t.vComment) && JceUtil.equals(this.uTotal, t.uTotal)
				&& JceUtil.equals(this.uStamp, t.uStamp) && JceUtil.equals(this.uServerNow, t.uServerNow));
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
		// With a null list nothing is written for tag 0, which decoding tolerates because readFrom
		// treats that tag as optional.
		if (null != vComment) {
			_os.write(vComment, 0);
		}
		_os.write(uTotal, 1);
		_os.write(uStamp, 2);
		_os.write(uServerNow, 3);
	}

	public void readFrom(JceInputStream _is) {
		// the prototype list is built lazily on first read
		if (cache_vComment == null) {
			cache_vComment = new ArrayList<SCommentExt>();
			// One element suffices, since the decoder reads its type and not its values.
			SCommentExt commentExt = new SCommentExt();
			cache_vComment.add(commentExt);
		}
		// The cast to ArrayList<SCommentExt> is unchecked; the template list is what decides the
		// element type.
		this.vComment = (ArrayList<SCommentExt>) _is.read(cache_vComment, 0, false);
		this.uTotal = _is.read(uTotal, 1, false);
		this.uStamp = _is.read(uStamp, 2, false);
		this.uServerNow = _is.read(uServerNow, 3, false);

	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(vComment, "vComment");
		_ds.display(uTotal, "uTotal");
		_ds.display(uStamp, "uStamp");
		_ds.display(uServerNow, "uServerNow");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// The true flag is passed for each field except the last, uServerNow, which alone gets
		// false.
		_ds.displaySimple(this.vComment, true);
		_ds.displaySimple(this.uTotal, true);
		_ds.displaySimple(this.uStamp, true);
		_ds.displaySimple(this.uServerNow, false);
	}

}
