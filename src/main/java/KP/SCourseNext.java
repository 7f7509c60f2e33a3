/*
 * Pairs one SCourse with a long uStart as a two-field JCE struct. writeTo puts the course under
 * tag 0 and uStart under tag 1, and readFrom reads both back as required. clone copies only the
 * reference to the nested course.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SCourseNext extends JceStruct implements Cloneable
{
	public SCourse sCourse = null;

	public long uStart = 0;

	public SCourseNext()
	{
	}

	public SCourseNext(SCourse sCourse, long uStart)
	{
		this.sCourse = sCourse;
		this.uStart = uStart;
	}

	public String className()
	{
		return "KP.SCourseNext";
	}

	public String fullClassName()
	{
		return "KP.SCourseNext";
	}

	public SCourse getSCourse()
	{
		return sCourse;
	}

	public void setSCourse(SCourse sCourse)
	{
		this.sCourse = sCourse;
	}

	public long getUStart()
	{
		return uStart;
	}

	public void setUStart(long uStart)
	{
		this.uStart = uStart;
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sCourse, "sCourse");
		_ds.display(uStart, "uStart");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sCourse, true);
		_ds.displaySimple(uStart, false);
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SCourseNext t = (SCourseNext) o;
		return ((JceUtil.equals(sCourse, t.sCourse)) && (JceUtil.equals(uStart, t.uStart)));
	}

	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return 0;
	}

	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os)
	{
		// The nested course is serialized in full under tag 0 through its own writeTo, with its
		// inner tags 0 to 13.
		_os.write(sCourse, 0);
		_os.write(uStart, 1);
	}

	/**
	 * Static template shared by all instances and passed to the stream to mark tag 0 as an SCourse
	 * struct. It is created once at class load.
	 */
	static SCourse cache_sCourse = new SCourse();

	public void readFrom(JceInputStream _is)
	{
		// Both tags are required, so input lacking either the course or uStart fails to decode
		// instead of leaving defaults.
		this.sCourse = (SCourse) _is.read(cache_sCourse, 0, true);
		this.uStart = _is.read(uStart, 1, true);
	}
}
