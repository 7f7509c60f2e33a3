/*
 * Holds a response made of a stamp, a total and a list of SAlbum entries, and converts it to and
 * from the Jce tagged binary form. writeTo emits uStamp, uTotal and vecCargos under tags 0, 1 and
 * 2, and readFrom reads the same tags back, so the numbers on both sides must stay paired. display
 * and displaySimple render the fields as text.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * KP.SGetNewUpCargosRsp
 */
public final class SGetNewUpCargosRsp extends JceStruct implements Cloneable {

	public String className() {
		return "KP.SGetNewUpCargosRsp";
	}

	public String fullClassName() {
		return "KP.SGetNewUpCargosRsp";
	}

	public long uStamp = 0L;
	public long uTotal = 0L;
	public ArrayList<SAlbum> vecCargos = null;

	public SGetNewUpCargosRsp() {
	}

	public SGetNewUpCargosRsp(long uStamp, long uTotal,
			ArrayList<SAlbum> vecCargos) {
		this.uStamp = uStamp;
		this.uTotal = uTotal;
		this.vecCargos = vecCargos;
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

	public ArrayList<SAlbum> getVecCargos() {
		return vecCargos;
	}

	public void setVecCargos(ArrayList<SAlbum> vecCargos) {
		this.vecCargos = vecCargos;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SGetNewUpCargosRsp t = (SGetNewUpCargosRsp) o;
		return (JceUtil.equals(this.uStamp, t.uStamp))
				&& (JceUtil.equals(this.uTotal, t.uTotal))
				&& (JceUtil.equals(this.vecCargos, t.vecCargos));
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
		_os.write(this.uStamp, 0);
		_os.write(this.uTotal, 1);
		// A null list is left out of the output, so tag 2 is simply absent on the wire, and
		// readFrom reads that tag as optional.
		if (null != this.vecCargos)
			_os.write(this.vecCargos, 2);
	}

	/**
	 * One-element template list shared by all instances. Its single empty SAlbum only tells the
	 * stream which element type to decode for tag 2.
	 */
	static ArrayList<SAlbum> cache_vecCargos = new ArrayList<SAlbum>();
	static {
		SAlbum _elem = new SAlbum();
		cache_vecCargos.add(_elem);
	}

	public void readFrom(JceInputStream _is) {
		// Only uStamp is required, and a missing tag 0 makes the read fail. For uTotal, an absent
		// tag leaves the value passed in, so a fresh instance keeps 0.
		this.uStamp = _is.read(this.uStamp, 0, true);
		this.uTotal = _is.read(this.uTotal, 1, false);
		this.vecCargos = (ArrayList<SAlbum>) _is.read(cache_vecCargos, 2, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uStamp, "uStamp");
		_ds.display(this.uTotal, "uTotal");
		_ds.display(this.vecCargos, "vecCargos");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.uStamp, true);
		_ds.displaySimple(this.uTotal, true);
		// Only the last field passes false, so no separator trails the simple output.
		_ds.displaySimple(this.vecCargos, false);
	}

}
