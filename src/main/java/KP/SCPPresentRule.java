/*
 * Carries one rule record of three numbers, a type code and two lists of longs, and converts it to
 * and from the JCE tagged binary form. writeTo emits the fields under tags 0 to 5 in declaration
 * order and readFrom reads the same tags back, so the two methods must change together. The static
 * cache lists give the reader a sample element type for the two list fields. display and
 * displaySimple render the fields in that same order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SCPPresentRule extends JceStruct implements Cloneable {

	public long uID;
	public long uPercent;
	public long uPlay;
	public int eType;
	public ArrayList<Long> vRes;
	public ArrayList<Long> vPresent;
	
	/**
	 * The numbers start at zero and both lists stay null until they are set or read.
	 */
	public SCPPresentRule() {
		this.uID = 0L;
		this.uPercent = 0L;
		this.uPlay = 0L;
		this.eType = 0;
		this.vRes = null;
		this.vPresent = null;
	}

	public SCPPresentRule(long uID, long uPercent, long uPlay, int eType, ArrayList<Long> vRes, ArrayList<Long> vPresent) {
		this.uID = uID;
		this.uPercent = uPercent;
		this.uPlay = uPlay;
		this.eType = eType;
		this.vRes = vRes;
		this.vPresent = vPresent;
	}

	public String className() {
		return "KP.SCPPresentRule";
	}

	public String fullClassName() {
		return "KP.SCPPresentRule";
	}

	public long getUID() {
		return uID;
	}

	public void setUID(long uID) {
		this.uID = uID;
	}

	public long getUPercent() {
		return uPercent;
	}

	public void setUPercent(long uPercent) {
		this.uPercent = uPercent;
	}

	public long getUPlay() {
		return uPlay;
	}

	public void setUPlay(long uPlay) {
		this.uPlay = uPlay;
	}

	public int getEType() {
		return eType;
	}

	public void setEType(int eType) {
		this.eType = eType;
	}

	public ArrayList<Long> getVRes() {
		return vRes;
	}

	public void setVRes(ArrayList<Long> vRes) {
		this.vRes = vRes;
	}

	public ArrayList<Long> getVPresent() {
		return vPresent;
	}

	public void setVPresent(ArrayList<Long> vPresent) {
		this.vPresent = vPresent;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		SCPPresentRule t = (SCPPresentRule) o;
		return (JceUtil.equals(uID, t.uID)
				&& JceUtil.equals(uPercent, t.uPercent)
				&& JceUtil.equals(uPlay, t.uPlay)
				&& JceUtil.equals(eType, t.eType)
				&& JceUtil.equals(vRes, t.vRes)
				&& JceUtil.equals(vPresent, t.vPresent));
	}

	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Calls the superclass clone and copies no field itself, so both lists are shared between the
	 * copy and the original.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // impossible
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		// These tag numbers must match the ones in readFrom, or fields land in the wrong place on
		// read.
		_os.write(uID, 0);
		_os.write(uPercent, 1);
		_os.write(uPlay, 2);
		_os.write(eType, 3);
		_os.write(vRes, 4);
		_os.write(vPresent, 5);
	}
	
	static int cache_eType = 0;
	static ArrayList<Long> cache_vRes = new ArrayList<Long>();
	static {
		// Adding one zero element makes the sample list carry a Long, which lets the reader decode
		// tag 4 as a list of longs.
		long resElement = 0;
		cache_vRes.add(resElement);
	};
	static ArrayList<Long> cache_vPresent = new ArrayList<Long>();
	static {
		long presentElement = 0;
		cache_vPresent.add(presentElement);
	};

	/**
	 * Every tag is read as required, so a stream missing any of tags 0 to 5 makes the read fail
	 * instead of keeping a default. Each numeric read passes the current field as its type sample.
	 */
	public void readFrom(JceInputStream _is) {
		this.uID = _is.read(this.uID, 0, true);
		this.uPercent = _is.read(this.uPercent, 1, true);
		this.uPlay = _is.read(this.uPlay, 2, true);
		this.eType = _is.read(this.eType, 3, true);
		this.vRes = (ArrayList<Long>) _is.read(cache_vRes, 4, true);
		this.vPresent = (ArrayList<Long>) _is.read(cache_vPresent, 5, true);
	}

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
	_ds.display(uID, "uID");
	_ds.display(uPercent, "uPercent");
	_ds.display(uPlay, "uPlay");
	_ds.display(eType, "eType");
	_ds.display(vRes, "vRes");
	_ds.display(vPresent, "vPresent");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
	_ds.displaySimple(uID, true);
	_ds.displaySimple(uPercent, true);
	_ds.displaySimple(uPlay, true);
	_ds.displaySimple(eType, true);
	_ds.displaySimple(vRes, true);
	// Only the last field passes false, so the simple form ends without a separator.
	_ds.displaySimple(vPresent, false);
    }

}
