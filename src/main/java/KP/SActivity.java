/*
 * Carries a numeric ID and six text fields, encoded in JCE under tags 0 to 6. Unlike
 * SAcitonContent, writeTo emits every field with no null check and readFrom reads every tag with
 * the required flag set, so both sides expect a complete record. display writes each field with
 * its name, and displaySimple writes the bare values, both in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SActivity extends JceStruct implements Cloneable {

	public String className() {
		return "KP.SActivity";
	}

	public String fullClassName() {
		return "KP.SActivity";
	}

	public SActivity() {
	}

	/**
	 * Assigns all seven fields as given; the text arguments go to writeTo as they are, and writeTo
	 * does not skip nulls.
	 */
	public SActivity(long uID, String strTitle, String strInfo, String strCancel, String strDoText, String strDoAction, String strPic) {
		this.uID = uID;
		this.strTitle = strTitle;
		this.strInfo = strInfo;
		this.strCancel = strCancel;
		this.strDoText = strDoText;
		this.strDoAction = strDoAction;
		this.strPic = strPic;
	}

	public long getUID() {
		return uID;
	}

	public void setUID(long uID) {
		this.uID = uID;
	}

	public String getStrTitle() {
		return strTitle;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getStrInfo() {
		return strInfo;
	}

	public void setStrInfo(String strInfo) {
		this.strInfo = strInfo;
	}

	public String getStrCancel() {
		return strCancel;
	}

	public void setStrCancel(String strCancel) {
		this.strCancel = strCancel;
	}

	public String getStrDoText() {
		return strDoText;
	}

	public void setStrDoText(String strDoText) {
		this.strDoText = strDoText;
	}

	public String getStrDoAction() {
		return strDoAction;
	}

	public void setStrDoAction(String strDoAction) {
		this.strDoAction = strDoAction;
	}

	public String getStrPic() {
		return strPic;
	}

	public void setStrPic(String strPic) {
		this.strPic = strPic;
	}
	@Override
	public boolean equals(Object o) {
		// Any non-null argument is cast to SActivity before the fields are compared pairwise in
		// tag order.
		if (o == null)
			return false;
		SActivity t = (SActivity) o;
		return (JceUtil.equals(this.uID, t.uID)
				&& JceUtil.equals(this.strTitle, t.strTitle)
				&& JceUtil.equals(this.strInfo, t.strInfo)
				&& JceUtil.equals(this.strCancel, t.strCancel)
				&& JceUtil.equals(this.strDoText, t.strDoText)
				&& JceUtil.equals(this.strDoAction, t.strDoAction)
				&& JceUtil.equals(this.strPic, t.strPic));
	}

	@Override
	public int hashCode() {
		// Every instance hashes to 0 after a stack trace is printed, which keeps hashCode
		// consistent with equals.
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}
		return o;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		// The tag numbers here must match readFrom. A new field needs a new tag rather than a
		// renumbering, because data already encoded keeps the old numbers.
		_os.write(this.uID, 0);
		_os.write(this.strTitle, 1);
		_os.write(this.strInfo, 2);
		_os.write(this.strCancel, 3);
		_os.write(this.strDoText, 4);
		_os.write(this.strDoAction, 5);
		_os.write(this.strPic, 6);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Passing true for each tag marks it required, matching writeTo, which always emits all
		// seven.
		this.uID = _is.read(this.uID, 0, true);

		this.strTitle = _is.readString(1, true);

		this.strInfo = _is.readString(2, true);

		this.strCancel = _is.readString(3, true);

		this.strDoText = _is.readString(4, true);

		this.strDoAction = _is.readString(5, true);

		this.strPic = _is.readString(6, true);

	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uID, "uID");
		_ds.display(this.strTitle, "strTitle");
		_ds.display(this.strInfo, "strInfo");
		_ds.display(this.strCancel, "strCancel");
		_ds.display(this.strDoText, "strDoText");
		_ds.display(this.strDoAction, "strDoAction");
		_ds.display(this.strPic, "strPic");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// The trailing flag is true for every field except the last, strPic, so a field added at
		// the end needs the previous flag switched to true.
		_ds.displaySimple(this.uID, true);
		_ds.displaySimple(this.strTitle, true);
		_ds.displaySimple(this.strInfo, true);
		_ds.displaySimple(this.strCancel, true);
		_ds.displaySimple(this.strDoText, true);
		_ds.displaySimple(this.strDoAction, true);
		_ds.displaySimple(this.strPic, false);
	}

	public long uID = 0L;

	public String strTitle = "";

	public String strInfo = "";

	public String strCancel = "";

	public String strDoText = "";

	public String strDoAction = "";

	public String strPic = "";

}
