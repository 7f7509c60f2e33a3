/*
 * Bundles a required SCargo with a boolean flag and four optional nested structs, and converts the
 * bundle to and from JCE tagged binary. Tag 0 carries the cargo and must be present on read, and
 * tag 1 holds the flag. Tags 2 to 5 hold the present, ticket-code, point and experience structs;
 * each is written only when non-null and read as optional. Static sample instances tell the reader
 * which struct to build for each tag.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SCargo1 extends JceStruct implements Cloneable {

	public SCargo sCargo;
	public boolean bHave;
	public SPresent sPresent;
	public SPresent sTicketCode;
	public SPointInfo sPoint;
	public SExperience sExper;
	
	/**
	 * bHave starts true, so a fresh object decoded from a stream without tag 1 keeps the flag
	 * true.
	 */
	public SCargo1() {
		this.sCargo = null;
		this.bHave = true;
		this.sPresent = null;
		this.sTicketCode = null;
		this.sPoint = null;
		this.sExper = null;
	}

	public SCargo1(SCargo sCargo, boolean bHave, SPresent sPresent, SPresent sTicketCode, SPointInfo sPoint, SExperience sExper) {
		this.sCargo = sCargo;
		this.bHave = bHave;
		this.sPresent = sPresent;
		this.sTicketCode = sTicketCode;
		this.sPoint = sPoint;
		this.sExper = sExper;
	}

	public String className() {
		return "KP.SCargo1";
	}

	public String fullClassName() {
		return "KP.SCargo1";
	}

	public SCargo getSCargo() {
		return sCargo;
	}

	public void setSCargo(SCargo sCargo) {
		this.sCargo = sCargo;
	}

	public boolean getBHave() {
		return bHave;
	}

	public void setBHave(boolean bHave) {
		this.bHave = bHave;
	}

	public SPresent getSPresent() {
		return sPresent;
	}

	public void setSPresent(SPresent sPresent) {
		this.sPresent = sPresent;
	}

	public SPresent getSTicketCode() {
		return sTicketCode;
	}

	public void setSTicketCode(SPresent sTicketCode) {
		this.sTicketCode = sTicketCode;
	}

	public SPointInfo getSPoint() {
		return sPoint;
	}

	public void setSPoint(SPointInfo sPoint) {
		this.sPoint = sPoint;
	}

	public SExperience getSExper() {
		return sExper;
	}

	public void setSExper(SExperience sExper) {
		this.sExper = sExper;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		SCargo1 t = (SCargo1) o;
		return (JceUtil.equals(sCargo, t.sCargo)
				&& JceUtil.equals(bHave, t.bHave)
				&& JceUtil.equals(sPresent, t.sPresent)
				&& JceUtil.equals(sTicketCode, t.sTicketCode)
				&& JceUtil.equals(sPoint, t.sPoint)
				&& JceUtil.equals(sExper, t.sExper));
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
			assert false; // impossible
		}
		return o;
	}

	/**
	 * sCargo is always written at tag 0, while tags 2 to 5 are skipped when null. readFrom mirrors
	 * this, with tag 0 required and the rest optional.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(sCargo, 0);
		_os.write(bHave, 1);
		if (null != sPresent) {
			_os.write(sPresent, 2);
		}
		if (null != sTicketCode) {
			_os.write(sTicketCode, 3);
		}
		if (null != sPoint) {
			_os.write(sPoint, 4);
		}
		if (null != sExper) {
			_os.write(sExper, 5);
		}
	}
	
	static SCargo cache_sCargo = new SCargo();
	static SPresent cache_sPresent = new SPresent();
	/**
	 * sPresent and sTicketCode share the SPresent type, but each tag has its own sample instance.
	 */
	static SPresent cache_sTicketCode = new SPresent();
	static SPointInfo cache_sPoint = new SPointInfo();
	static SExperience cache_sExper = new SExperience();

	/**
	 * Tags are read in ascending order, the same order in which writeTo emits them.
	 */
	public void readFrom(JceInputStream _is) {
		this.sCargo = (SCargo) _is.read(cache_sCargo, 0, true);
		this.bHave = _is.read(this.bHave, 1, false);
		this.sPresent = (SPresent) _is.read(cache_sPresent, 2, false);
		this.sTicketCode = (SPresent) _is.read(cache_sTicketCode, 3, false);
		this.sPoint = (SPointInfo) _is.read(cache_sPoint, 4, false);
		this.sExper = (SExperience) _is.read(cache_sExper, 5, false);
	}

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
	_ds.display(sCargo, "sCargo");
	_ds.display(bHave, "bHave");
	_ds.display(sPresent, "sPresent");
	_ds.display(sTicketCode, "sTicketCode");
	_ds.display(sPoint, "sPoint");
	_ds.display(sExper, "sExper");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
	_ds.displaySimple(sCargo, true);
	_ds.displaySimple(bHave, true);
	_ds.displaySimple(sPresent, true);
	_ds.displaySimple(sTicketCode, true);
	_ds.displaySimple(sPoint, true);
	// The last field passes false, so no separator is appended after it.
	_ds.displaySimple(sExper, false);
    }

}
