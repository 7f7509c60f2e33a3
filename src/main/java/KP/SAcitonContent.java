/*
 * Holds five text fields and encodes them to and from the JCE tagged binary format under tags 0 to
 * 4. writeTo and readFrom must agree on each tag number, since the stream matches values by tag
 * rather than by position. display and displaySimple render the same fields in the same order as
 * text. SActiveCoupon nests two instances of this class.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SAcitonContent extends JceStruct implements Cloneable {

	public String className() {
		return "KP.SAcitonContent";
	}

	public String fullClassName() {
		return "KP.SAcitonContent";
	}

	public SAcitonContent() {
	}

	/**
	 * Stores the arguments as given; any of them may be null, and writeTo leaves a null field out.
	 */
	public SAcitonContent(String strTitle, String strInfo, String strDoText, String strDoAction, String strConcel) {
		this.strTitle = strTitle;
		this.strInfo = strInfo;
		this.strDoText = strDoText;
		this.strDoAction = strDoAction;
		this.strConcel = strConcel;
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

	public String getStrConcel() {
		return strConcel;
	}

	public void setStrConcel(String strConcel) {
		this.strConcel = strConcel;
	}
	@Override
	public boolean equals(Object o) {
		// Only null is rejected early; any other argument is cast, so comparing with an object of
		// a different class throws ClassCastException. The fields are then compared pairwise
		// through JceUtil.equals.
		if (o == null)
			return false;
		SAcitonContent t = (SAcitonContent) o;
		return (JceUtil.equals(this.strTitle, t.strTitle)
				&& JceUtil.equals(this.strInfo, t.strInfo)
				&& JceUtil.equals(this.strDoText, t.strDoText)
				&& JceUtil.equals(this.strDoAction, t.strDoAction)
				&& JceUtil.equals(this.strConcel, t.strConcel));
	}

	@Override
	public int hashCode() {
		// Every instance hashes to 0 after a stack trace is printed, which still agrees with
		// equals because equal objects share that hash.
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
		// Each field is written only when non-null; the default empty strings are non-null, so a
		// freshly built instance writes all five tags.
		if (null != this.strTitle) {
			_os.write(this.strTitle, 0);
		}
		if (null != this.strInfo) {
			_os.write(this.strInfo, 1);
		}
		if (null != this.strDoText) {
			_os.write(this.strDoText, 2);
		}
		if (null != this.strDoAction) {
			_os.write(this.strDoAction, 3);
		}
		if (null != this.strConcel) {
			_os.write(this.strConcel, 4);
		}
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Each tag is read with the required flag false, matching writeTo, which may leave any of
		// them out.
		this.strTitle = _is.readString(0, false);

		this.strInfo = _is.readString(1, false);

		this.strDoText = _is.readString(2, false);

		this.strDoAction = _is.readString(3, false);

		this.strConcel = _is.readString(4, false);

	}

	@Override
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.strTitle, "strTitle");
		_ds.display(this.strInfo, "strInfo");
		_ds.display(this.strDoText, "strDoText");
		_ds.display(this.strDoAction, "strDoAction");
		_ds.display(this.strConcel, "strConcel");
	}

	@Override
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.strTitle, true);
		_ds.displaySimple(this.strInfo, true);
		_ds.displaySimple(this.strDoText, true);
		_ds.displaySimple(this.strDoAction, true);
		_ds.displaySimple(this.strConcel, false);
	}

	public String strTitle = "";

	public String strInfo = "";

	public String strDoText = "";

	public String strDoAction = "";

	public String strConcel = "";

}
