/*
 * Holds a collection-list reply made of a data stamp, a total count and a list of SCollection
 * entries, encoded as a JCE struct. writeTo emits uStamp, uTotal and vecCollections under tags 0,
 * 1 and 2 and leaves out the list when it is null. readFrom decodes the same tags; only the stamp
 * is required, so a reply holding just a stamp still decodes. The static cache_vecCollections list
 * is shared by all reads and supplies the element type of tag 2.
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
 * 收藏列表
 * 
 */
public final class SGetCollectionsResp extends JceStruct implements Cloneable {

	/**
	 * The single SCollection added below acts as a template: the decoder looks at this element to
	 * know what type each list entry is, and it never appears in a decoded reply.
	 */
	static ArrayList<SCollection> cache_vecCollections = new ArrayList<SCollection>();
	static {
		SCollection collection = new SCollection();
		cache_vecCollections.add(collection);
	}

	/**
	 * 
	 * 数据戳
	 * 
	 */
	public long uStamp = 0L;

	/**
	 * 
	 * 总收藏数
	 * 
	 */
	public long uTotal = 0L;

	/**
	 * 
	 * 收藏列表
	 * 
	 */
	public ArrayList<SCollection> vecCollections = null;

	public String className() {
		return "KP.SGetCollectionsResp";
	}

	public String fullClassName() {
		return "KP.SGetCollectionsResp";
	}

	public SGetCollectionsResp() {
	}

	public SGetCollectionsResp(long uStamp, long uTotal, ArrayList<SCollection> vecCollections) {
		this.uStamp = uStamp;
		this.uTotal = uTotal;
		this.vecCollections = vecCollections;
	}

	public long getUStamp() {
		return uStamp;
	}

	public void setUStamp(long uStamp) {
		this.uStamp = uStamp;
	}

	public long getUTotal() {
		return uTotal;
	}

	public void setUTotal(long uTotal) {
		this.uTotal = uTotal;
	}

	public ArrayList<SCollection> getVecCollections() {
		return vecCollections;
	}

	public void setVecCollections(ArrayList<SCollection> vecCollections) {
		this.vecCollections = vecCollections;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		SGetCollectionsResp t = (SGetCollectionsResp) o;
		return (JceUtil.equals(this.uStamp, t.uStamp) && JceUtil.equals(this.uTotal, t.uTotal) && JceUtil.equals(
				this.vecCollections, t.vecCollections));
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
		_os.write(uStamp, 0);
		_os.write(uTotal, 1);
		// Leaving out a null list means tag 2 is simply absent, which readFrom accepts because it
		// reads that tag as optional.
		if (null != vecCollections) {
			_os.write(vecCollections, 2);
		}
	}

	public void readFrom(JceInputStream _is) {
		this.uStamp = _is.read(uStamp, 0, true);
		// The current uTotal is passed in as the fallback, so when tag 1 is missing the field
		// keeps its value, e.g. 0 on a freshly built reply.
		this.uTotal = _is.read(uTotal, 1, false);
		this.vecCollections = (ArrayList<SCollection>) _is.read(cache_vecCollections, 2, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uStamp, "uStamp");
		_ds.display(uTotal, "uTotal");
		_ds.display(vecCollections, "vecCollections");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.uStamp, true);
		_ds.displaySimple(this.uTotal, true);
		_ds.displaySimple(this.vecCollections, false);
	}

}
