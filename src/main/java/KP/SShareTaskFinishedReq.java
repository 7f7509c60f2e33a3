/*
 * Reports that a share task was completed: a common SComm1 block under tag 0 and the task code
 * under tag 1. readFrom requires the SComm1 tag and decodes it against a static prototype built
 * once at class load. The task code is optional and keeps its current value when absent.
 * SShareTaskFinishedReqHolder wraps an instance of this type.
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
public final class SShareTaskFinishedReq extends JceStruct implements Cloneable {
	public SShareTaskFinishedReq() {
	}

	public SShareTaskFinishedReq(SComm1 sComm, int eShareTask) {
		this.sComm = sComm;
		this.eShareTask = eShareTask;
	}

	public String className() {
		return "KP.SShareTaskFinishedReq";
	}

	public String fullClassName() {
		return "KP.SShareTaskFinishedReq";
	}

	/**
	 * 公共请求参数
	 */
	public SComm1 getSComm() {
		return sComm;
	}

	public void setSComm(SComm1 sComm) {
		this.sComm = sComm;
	}

	public int getEShareTask() {
		return eShareTask;
	}

	public void setEShareTask(int eShareTask) {
		this.eShareTask = eShareTask;
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SShareTaskFinishedReq t = (SShareTaskFinishedReq) o;
		return (JceUtil.equals(sComm, t.sComm))
				&& (JceUtil.equals(eShareTask, t.eShareTask));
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
		// sComm starts as null and is written with no null check, so it must be set before writeTo
		// is called.
		_os.write(sComm, 0);
		_os.write(eShareTask, 1);
	}

	/**
	 * Built eagerly at class load and shared by all instances. The reader uses it only as the type
	 * template for tag 0.
	 */
	static SComm1 cache_sComm = new SComm1();

	static int cache_eShareTask = 0;

	public void readFrom(JceInputStream _is) {
		this.sComm = (SComm1) _is.read(cache_sComm, 0, true);
		this.eShareTask = _is.read(eShareTask, 1, false);
	}

	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sComm, "sComm");
		_ds.display(eShareTask, "eShareTask");
	}

	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sComm, true);
		_ds.displaySimple(eShareTask, false);
	}

	public SComm1 sComm = null;

	public int eShareTask = 0;

}
