/*
 * Holds a reply carrying an optional upcoming course, an optional list of courses and two
 * counters, and moves it to and from the tagged binary format of the JCE library. writeTo emits
 * each field under its tag, and readFrom rebuilds the fields from a stream in the same tag order.
 * display and displaySimple print the fields for logging. Decoding relies on the static prototypes
 * below, which are built lazily on the first readFrom and then reused by every instance.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of getSpecialistCourse: the open courses, the next one to come, and the stamp. Tags 0 to 3
 * follow the field order; struct and list fields are optional and left out when null.
 */
public final class SGetSpecialistCourseRsp extends JceStruct implements Cloneable
{
	public SCourseNext next = null;

	public ArrayList<SCourse> opens = null;

	public long uStamp = 0L;

	public long uTotal = 0L;

	public SGetSpecialistCourseRsp()
	{
	}

	public SGetSpecialistCourseRsp(SCourseNext next, ArrayList<SCourse> opens, long uStamp, long uTotal)
	{
		this.next = next;
		this.opens = opens;
		this.uStamp = uStamp;
		this.uTotal = uTotal;
	}

	public String className()
	{
		return "KP.SGetSpecialistCourseRsp";
	}

	public String fullClassName()
	{
		return "KP.SGetSpecialistCourseRsp";
	}

	public SCourseNext getNext()
	{
		return next;
	}

	public void setNext(SCourseNext next)
	{
		this.next = next;
	}

	public ArrayList<SCourse> getOpens()
	{
		return opens;
	}

	public void setOpens(ArrayList<SCourse> opens)
	{
		this.opens = opens;
	}

	public long getUStamp()
	{
		return uStamp;
	}

	public void setUStamp(long uStamp)
	{
		this.uStamp = uStamp;
	}

	public long getUTotal()
	{
		return uTotal;
	}

	public void setUTotal(long uTotal)
	{
		this.uTotal = uTotal;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		// Fields are compared through JceUtil.equals, so the two opens lists match only when their
		// elements match in the same order.
		SGetSpecialistCourseRsp t = (SGetSpecialistCourseRsp) o;
		return (JceUtil.equals(next, t.next)
				&& JceUtil.equals(opens, t.opens)
				&& JceUtil.equals(uStamp, t.uStamp)
				&& JceUtil.equals(uTotal, t.uTotal));
	}

	public int hashCode()
	{
		try
		{
			// Every call prints a stack trace and returns 0, whatever the field values are.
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
			// Object.clone makes a shallow copy, so the clone shares the same next struct and
			// opens list as this instance.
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
		// With next null and opens set, only tags 1, 2 and 3 reach the stream; the two counters
		// are written even when they are 0.
		if (null != next)
		{
			_os.write(next, 0);
		}
		if (null != opens)
		{
			_os.write(opens, 1);
		}
		_os.write(uStamp, 2);
		_os.write(uTotal, 3);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SCourseNext cache_next;
	static ArrayList<SCourse> cache_opens;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_next)
		{
			cache_next = new SCourseNext();
		}
		this.next = (SCourseNext) _is.read(cache_next, 0, false);
		if (null == cache_opens)
		{
			cache_opens = new ArrayList<SCourse>();
			// This one sample element is what tells the reader to build SCourse items for the
			// list.
			cache_opens.add(new SCourse());
		}
		this.opens = (ArrayList<SCourse>) _is.read(cache_opens, 1, false);
		// The counters are read as required, while tags 0 and 1 are optional, matching writeTo,
		// which may leave those two out.
		this.uStamp = _is.read(uStamp, 2, true);
		this.uTotal = _is.read(uTotal, 3, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(next, "next");
		_ds.display(opens, "opens");
		_ds.display(uStamp, "uStamp");
		_ds.display(uTotal, "uTotal");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(next, true);
		_ds.displaySimple(opens, true);
		_ds.displaySimple(uStamp, true);
		// The last field passes false and the others pass true, which marks where the simple
		// listing ends.
		_ds.displaySimple(uTotal, false);
	}
}
