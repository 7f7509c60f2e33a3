/*
 * Carries an enumerated key, an id and a count, serialized by writeTo under JCE tags 0, 1 and 2
 * and read back by readFrom under the same tags. equals compares all three fields, and display and
 * displaySimple print them into a caller's StringBuilder. The count starts at 1 rather than 0,
 * both in its field initializer and in the no-argument constructor.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SCommReport extends JceStruct implements Cloneable
{
	public int eKey = 0;

	public long uID = 0L;

	public long uCount = 1L;

	public String className()
	{
		return "KP.SCommReport";
	}

	public String fullClassName()
	{
		return "KP.SCommReport";
	}

	public SCommReport(int eKey, long uID, long uCount)
	{
		this.eKey = eKey;
		this.uID = uID;
		this.uCount = uCount;
	}

	public int getEKey()
	{
		return this.eKey;
	}

	public void setEKey(int eKey)
	{
		this.eKey = eKey;
	}

	public long getUID()
	{
		return this.uID;
	}

	public void setUID(long uID)
	{
		this.uID = uID;
	}

	public long getUCount()
	{
		return this.uCount;
	}

	public void setUCount(long uCount)
	{
		this.uCount = uCount;
	}

	public boolean equals(Object o)
	{
		if (o == null) return false;
		SCommReport t = (SCommReport)o;
		boolean ret = false;
		ret = (JceUtil.equals(this.eKey, t.eKey)) && (JceUtil.equals(this.uID, t.uID)) && (JceUtil.equals(this.uCount, t.uCount));

		return ret;
	}

	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}return 0;
	}

	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	/**
	 * Every field is written, uCount included even when it is 1; tag numbers must stay in step
	 * with readFrom.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.eKey, 0);
		_os.write(this.uID, 1);
		_os.write(this.uCount, 2);
	}

	static int cache_eKey = 0;

	public void readFrom(JceInputStream _is)
	{
		this.eKey = _is.read(this.eKey, 0, true);

		this.uID = _is.read(this.uID, 1, true);

		// Tag 2 is optional and the current uCount is passed as the fallback, so an object from
		// the no-argument constructor reading a stream without tag 2 keeps uCount at 1.
		this.uCount = _is.read(this.uCount, 2, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.eKey, "eKey");
		_ds.display(this.uID, "uID");
		_ds.display(this.uCount, "uCount");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.eKey, true);
		_ds.displaySimple(this.uID, true);
		_ds.displaySimple(this.uCount, false);
	}

	public SCommReport()
	{
		this.eKey = 0;

		this.uID = 0L;

		this.uCount = 1L;
	}
}
