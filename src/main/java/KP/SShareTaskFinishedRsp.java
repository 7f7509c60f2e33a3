/*
 * Answers a share-task completion with a single info string under JCE tag 0. The tag is written
 * unconditionally and required on read, so both sides must carry it. SShareTaskFinishedRspHolder
 * wraps an instance.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/*
 * 任务分享完成
 */
public final class SShareTaskFinishedRsp extends JceStruct implements Cloneable {
	public SShareTaskFinishedRsp() {
	}

	public SShareTaskFinishedRsp(String sInfo) {
		this.sInfo = sInfo;
	}

	public String className() {
		return "KP.SShareTaskFinishedRsp";
	}

	public String fullClassName() {
		return "KP.SShareTaskFinishedRsp";
	}

	public String getSInfo() {
		return sInfo;
	}

	public void setSInfo(String sInfo) {
		this.sInfo = sInfo;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SShareTaskFinishedRsp t = (SShareTaskFinishedRsp) o;
		return (JceUtil.equals(sInfo, t.sInfo));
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
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(sInfo, 0);
	}

	public void readFrom(JceInputStream _is) {
		this.sInfo = _is.readString(0, true);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sInfo, "sInfo");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// The flag is false here, as it is for the final field in every displaySimple of these
		// types, and this type has only one field.
		_ds.displaySimple(sInfo, false);
	}

	/**
	 * Empty by default, so a default response still holds a non-null info string.
	 */
	public String sInfo = "";

}
