/*
 * Describes one cargo entry and moves it to and from JCE tagged binary. The entry holds two IDs, a
 * page string, a classify code, a price, a count, several enable flags, a broadcast struct, a
 * supplier string and three free-period numbers. writeTo writes the fields under tags 0 to 14 in
 * declaration order, and readFrom reads the same tags. Tags 0 to 5 are required and tags 6 to 14
 * are optional, so a shorter stream still decodes. sBigcast and strSupplier are written only when
 * they are non-null. Static sample instances tell the reader which struct types to build.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SCargo extends JceStruct implements Cloneable {

	public long uID;
	public String strPage;
	public int eClassify;
	public long uSubID;
	public SPrice sPrice;
	public long uCount;
	public boolean bEnableShare;
	public boolean bEnablePresent;
	public boolean bEnableTicket;
	public SBigCast sBigcast;
	public boolean bEnableOnlyPresent;
	public String strSupplier;
	public long freeModel;
	public long freeBeginTime;
	public long freeEndTime;
	
	/**
	 * The four enable flags default to true and the strings to empty. Tags 6 to 8 and 10 are read
	 * as optional, with the current value passed in, so a stream that omits them leaves these
	 * defaults in place.
	 */
	public SCargo() {
		this.uID = 0L;
		this.strPage = "";
		// The default classify code comes from the ClassifyType constant rather than a literal.
		this.eClassify = ClassifyType.Classify_Unknow.value();
		this.uSubID = 0L;
		this.sPrice = null;
		this.uCount = 0L;
		this.bEnableShare = true;
		this.bEnablePresent = true;
		this.bEnableTicket = true;
		this.sBigcast = null;
		this.bEnableOnlyPresent = true;
		this.strSupplier = "";
		this.freeModel = 0L;
		this.freeBeginTime = 0L;
		this.freeEndTime = 0L;
	}

	/**
	 * Stores every argument as given, without null checks, so null strings or structs passed here
	 * reach writeTo unchanged.
	 */
	public SCargo(long uID, String strPage, int eClassify, long uSubID, SPrice sPrice, long uCount, boolean bEnableShare, boolean bEnablePresent, boolean bEnableTicket, SBigCast sBigcast, boolean bEnableOnlyPresent, String strSupplier, long freeModel, long freeBeginTime, long freeEndTime) {
		this.uID = uID;
		this.strPage = strPage;
		this.eClassify = eClassify;
		this.uSubID = uSubID;
		this.sPrice = sPrice;
		this.uCount = uCount;
		this.bEnableShare = bEnableShare;
		this.bEnablePresent = bEnablePresent;
		this.bEnableTicket = bEnableTicket;
		this.sBigcast = sBigcast;
		this.bEnableOnlyPresent = bEnableOnlyPresent;
		this.strSupplier = strSupplier;
		this.freeModel = freeModel;
		this.freeBeginTime = freeBeginTime;
		this.freeEndTime = freeEndTime;
	}

	public String className() {
		return "KP.SCargo";
	}

	public String fullClassName() {
		return "KP.SCargo";
	}

	public long getUID() {
		return uID;
	}

	public void setUID(long uID) {
		this.uID = uID;
	}

	public String getStrPage() {
		return strPage;
	}

	public void setStrPage(String strPage) {
		this.strPage = strPage;
	}

	public int getEClassify() {
		return eClassify;
	}

	public void setEClassify(int eClassify) {
		this.eClassify = eClassify;
	}

	public long getUSubID() {
		return uSubID;
	}

	public void setUSubID(long uSubID) {
		this.uSubID = uSubID;
	}

	public SPrice getSPrice() {
		return sPrice;
	}

	public void setSPrice(SPrice sPrice) {
		this.sPrice = sPrice;
	}

	public long getUCount() {
		return uCount;
	}

	public void setUCount(long uCount) {
		this.uCount = uCount;
	}

	public boolean getBEnableShare() {
		return bEnableShare;
	}

	public void setBEnableShare(boolean bEnableShare) {
		this.bEnableShare = bEnableShare;
	}

	public boolean getBEnablePresent() {
		return bEnablePresent;
	}

	public void setBEnablePresent(boolean bEnablePresent) {
		this.bEnablePresent = bEnablePresent;
	}

	public boolean getBEnableTicket() {
		return bEnableTicket;
	}

	public void setBEnableTicket(boolean bEnableTicket) {
		this.bEnableTicket = bEnableTicket;
	}

	public SBigCast getSBigcast() {
		return sBigcast;
	}

	public void setSBigcast(SBigCast sBigcast) {
		this.sBigcast = sBigcast;
	}

	public boolean getBEnableOnlyPresent() {
		return bEnableOnlyPresent;
	}

	public void setBEnableOnlyPresent(boolean bEnableOnlyPresent) {
		this.bEnableOnlyPresent = bEnableOnlyPresent;
	}

	public String getStrSupplier() {
		return strSupplier;
	}

	public void setStrSupplier(String strSupplier) {
		this.strSupplier = strSupplier;
	}

	public long getFreeModel() {
		return freeModel;
	}

	public void setFreeModel(long freeModel) {
		this.freeModel = freeModel;
	}

	public long getFreeBeginTime() {
		return freeBeginTime;
	}

	public void setFreeBeginTime(long freeBeginTime) {
		this.freeBeginTime = freeBeginTime;
	}

	public long getFreeEndTime() {
		return freeEndTime;
	}

	public void setFreeEndTime(long freeEndTime) {
		this.freeEndTime = freeEndTime;
	}

	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		SCargo t = (SCargo) o;
		return (JceUtil.equals(uID, t.uID)
				&& JceUtil.equals(strPage, t.strPage)
				&& JceUtil.equals(eClassify, t.eClassify)
				&& JceUtil.equals(uSubID, t.uSubID)
				&& JceUtil.equals(sPrice, t.sPrice)
				&& JceUtil.equals(uCount, t.uCount)
				&& JceUtil.equals(bEnableShare, t.bEnableShare)
				&& JceUtil.equals(bEnablePresent, t.bEnablePresent)
				&& JceUtil.equals(bEnableTicket, t.bEnableTicket)
				&& JceUtil.equals(sBigcast, t.sBigcast)
				&& JceUtil.equals(bEnableOnlyPresent, t.bEnableOnlyPresent)
				&& JceUtil.equals(strSupplier, t.strSupplier)
				&& JceUtil.equals(freeModel, t.freeModel)
				&& JceUtil.equals(freeBeginTime, t.freeBeginTime)
				&& JceUtil.equals(freeEndTime, t.freeEndTime));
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
	 * Relies on the superclass clone and copies nothing itself, so the nested SPrice and SBigCast
	 * objects are shared with the source.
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

	/**
	 * Field order and tag numbers must stay in step with readFrom. A tag reused or shifted on one
	 * side misplaces every value that depends on it when read.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(uID, 0);
		_os.write(strPage, 1);
		_os.write(eClassify, 2);
		_os.write(uSubID, 3);
		_os.write(sPrice, 4);
		_os.write(uCount, 5);
		_os.write(bEnableShare, 6);
		_os.write(bEnablePresent, 7);
		_os.write(bEnableTicket, 8);
		// Optional tag 9 is left out entirely when sBigcast is null, which matches its
		// non-required read.
		if (null != sBigcast) {
			_os.write(sBigcast, 9);
		}
		_os.write(bEnableOnlyPresent, 10);
		// The same holds for strSupplier at tag 11: a null supplier is simply absent from the
		// stream.
		if (null != strSupplier) {
			_os.write(strSupplier, 11);
		}
		_os.write(freeModel, 12);
		_os.write(freeBeginTime, 13);
		_os.write(freeEndTime, 14);
	}
	
	static int cache_eClassify = 0;
	/**
	 * These samples tell the reader which struct type to build for tags 4 and 9. They are static,
	 * so every SCargo shares them.
	 */
	static SPrice cache_sPrice = new SPrice();
	static SBigCast cache_sBigcast = new SBigCast();

	/**
	 * Tags 0 to 5 are required, and a stream missing any of them fails. Tags 6 to 14 are optional.
	 * For example, a stream holding only tags 0 to 5 decodes with bEnableShare, bEnablePresent,
	 * bEnableTicket and bEnableOnlyPresent still at their values from before the call (true on a
	 * fresh object). freeModel, freeBeginTime and freeEndTime likewise keep their prior values.
	 */
	public void readFrom(JceInputStream _is) {
		this.uID = _is.read(this.uID, 0, true);
		this.strPage = _is.readString(1, true);
		this.eClassify = _is.read(this.eClassify, 2, true);
		this.uSubID = _is.read(this.uSubID, 3, true);
		this.sPrice = (SPrice) _is.read(cache_sPrice, 4, true);
		this.uCount = _is.read(this.uCount, 5, true);
		this.bEnableShare = _is.read(this.bEnableShare, 6, false);
		this.bEnablePresent = _is.read(this.bEnablePresent, 7, false);
		this.bEnableTicket = _is.read(this.bEnableTicket, 8, false);
		this.sBigcast = (SBigCast) _is.read(cache_sBigcast, 9, false);
		this.bEnableOnlyPresent = _is.read(this.bEnableOnlyPresent, 10, false);
		this.strSupplier = _is.readString(11, false);
		this.freeModel = _is.read(this.freeModel, 12, false);
		this.freeBeginTime = _is.read(this.freeBeginTime, 13, false);
		this.freeEndTime = _is.read(this.freeEndTime, 14, false);
	}

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
	_ds.display(uID, "uID");
	_ds.display(strPage, "strPage");
	_ds.display(eClassify, "eClassify");
	_ds.display(uSubID, "uSubID");
	_ds.display(sPrice, "sPrice");
	_ds.display(uCount, "uCount");
	_ds.display(bEnableShare, "bEnableShare");
	_ds.display(bEnablePresent, "bEnablePresent");
	_ds.display(bEnableTicket, "bEnableTicket");
	_ds.display(sBigcast, "sBigcast");
	_ds.display(bEnableOnlyPresent, "bEnableOnlyPresent");
	_ds.display(strSupplier, "strSupplier");
	_ds.display(freeModel, "freeModel");
	_ds.display(freeBeginTime, "freeBeginTime");
	_ds.display(freeEndTime, "freeEndTime");
    }

    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
	_ds.displaySimple(uID, true);
	_ds.displaySimple(strPage, true);
	_ds.displaySimple(eClassify, true);
	_ds.displaySimple(uSubID, true);
	_ds.displaySimple(sPrice, true);
	_ds.displaySimple(uCount, true);
	_ds.displaySimple(bEnableShare, true);
	_ds.displaySimple(bEnablePresent, true);
	_ds.displaySimple(bEnableTicket, true);
	_ds.displaySimple(sBigcast, true);
	_ds.displaySimple(bEnableOnlyPresent, true);
	_ds.displaySimple(strSupplier, true);
	_ds.displaySimple(freeModel, true);
	_ds.displaySimple(freeBeginTime, true);
	// Only the last field passes false, so the simple form ends without a trailing separator.
	_ds.displaySimple(freeEndTime, false);
    }

}
