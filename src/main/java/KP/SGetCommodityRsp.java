/*
 * Carries a commodity-info reply as a JCE struct holding a single list of strings under tag 0.
 * writeTo emits the list and readFrom decodes it as required, using the static cache_list, which
 * holds one empty string, as the element-type template.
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
 * 获取商品信息回包
 * 
 */
public final class SGetCommodityRsp extends JceStruct implements Cloneable {

	/**
	 * The empty string added below only tells the decoder the element type; it is never part of a
	 * decoded reply.
	 */
	static ArrayList<String> cache_list = new ArrayList<String>();
	static {
		String item = "";
		cache_list.add(item);
	}

	/**
	 * 
	 * 商品信息
	 * 
	 */
	public ArrayList<String> list = null;

	public String className() {
		return "KP.SGetCommodityRsp";
	}

	public String fullClassName() {
		return "KP.SGetCommodityRsp";
	}

	public SGetCommodityRsp() {
	}

	public SGetCommodityRsp(ArrayList<String> list) {
		this.list = list;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		SGetCommodityRsp t = (SGetCommodityRsp) o;
		return (JceUtil.equals(this.list, t.list));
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
		// Tag 0 is written with no null check, unlike the optional lists in the other replies
		// here.
		_os.write(list, 0);
	}

	public void readFrom(JceInputStream _is) {
		// Required read: a stream without tag 0 fails to decode instead of leaving list null.
		this.list = (ArrayList<String>) _is.read(cache_list, 0, true);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(list, "list");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.list, false);
	}

}
