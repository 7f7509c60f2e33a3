/*
 * Describes one share task: its type code, title, reward, total count, finished count and an extra
 * info string, encoded as JCE tags 0 through 5 in that order. Every tag is optional on read, so a
 * peer may send any subset, and numeric fields keep their current values when their tag is absent.
 * The two strings are the only fields skipped on write, and only when they are null. equals
 * compares all six fields, while display and displaySimple list them in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/*
 * 任务
 */
public final class SShareTasks extends JceStruct implements Cloneable {
	public SShareTasks() {
	}

	public SShareTasks(int eTaskType, String sTitle, long uPraise, long uTotalCount, long uFinishedCount, String sInfo) {
		this.eTaskType = eTaskType;
		this.sTitle = sTitle;
		this.uPraise = uPraise;
		this.uTotalCount = uTotalCount;
		this.uFinishedCount = uFinishedCount;
		this.sInfo = sInfo;
	}

	public String className() {
		return "KP.SShareTasks";
	}

	public String fullClassName() {
		return "KP.SShareTasks";
	}

	/**
	 * 任务类型
	 */
	public int getETaskType() {
		return eTaskType;
	}

	public void setETaskType(int eTaskType) {
		this.eTaskType = eTaskType;
	}

	/**
	 * 任务标题
	 */
	public String getSTitle() {
		return sTitle;
	}

	public void setSTitle(String sTitle) {
		this.sTitle = sTitle;
	}

	/**
	 * 奖赏
	 */
	public long getUPraise() {
		return uPraise;
	}

	public void setUPraise(long uPraise) {
		this.uPraise = uPraise;
	}

	/**
	 * 总数目
	 */
	public long getUTotalCount() {
		return uTotalCount;
	}

	public void setUTotalCount(long uTotalCount) {
		this.uTotalCount = uTotalCount;
	}

	/**
	 * 完成数目
	 */
	public long getUFinishedCount() {
		return uFinishedCount;
	}

	public void setUFinishedCount(long uFinishedCount) {
		this.uFinishedCount = uFinishedCount;
	}

	/**
	 * 扩展信息
	 */
	public String getSInfo() {
		return sInfo;
	}

	public void setSInfo(String sInfo) {
		this.sInfo = sInfo;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SShareTasks t = (SShareTasks) o;
		return (JceUtil.equals(eTaskType, t.eTaskType))
				&& (JceUtil.equals(sTitle, t.sTitle))
				&& (JceUtil.equals(uPraise, t.uPraise))
				&& (JceUtil.equals(uTotalCount, t.uTotalCount))
				&& (JceUtil.equals(uFinishedCount, t.uFinishedCount))
				&& (JceUtil.equals(sInfo, t.sInfo));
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
		_os.write(eTaskType, 0);
		// A null title is left out entirely, and readFrom reads tag 1 as optional to match.
		if (null != sTitle) {
			_os.write(sTitle, 1);
		}
		_os.write(uPraise, 2);
		// The total and finished counts travel as separate longs with no check between them, so a
		// total of 3 and a finished count of 5 are both encoded exactly as given.
		_os.write(uTotalCount, 3);
		_os.write(uFinishedCount, 4);
		if (null != sInfo) {
			_os.write(sInfo, 5);
		}
	}

	static int cache_eTaskType = 0;

	public void readFrom(JceInputStream _is) {
		// Each numeric read passes the field's current value as its default. For example, an
		// instance built with the full constructor and then read from a stream missing tag 2 keeps
		// its constructed reward.
		this.eTaskType = _is.read(eTaskType, 0, false);
		this.sTitle = _is.readString(1, false);
		this.uPraise = _is.read(uPraise, 2, false);
		this.uTotalCount = _is.read(uTotalCount, 3, false);
		this.uFinishedCount = _is.read(uFinishedCount, 4, false);
		this.sInfo = _is.readString(5, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eTaskType, "eTaskType");
		_ds.display(sTitle, "sTitle");
		_ds.display(uPraise, "uPraise");
		_ds.display(uTotalCount, "uTotalCount");
		_ds.display(uFinishedCount, "uFinishedCount");
		_ds.display(sInfo, "sInfo");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(eTaskType, true);
		_ds.displaySimple(sTitle, true);
		_ds.displaySimple(uPraise, true);
		_ds.displaySimple(uTotalCount, true);
		_ds.displaySimple(uFinishedCount, true);
		_ds.displaySimple(sInfo, false);
	}

	public int eTaskType = 0;

	public String sTitle = "";

	public long uPraise = 0L;

	public long uTotalCount = 0L;

	public long uFinishedCount = 0L;

	public String sInfo = "";

}
