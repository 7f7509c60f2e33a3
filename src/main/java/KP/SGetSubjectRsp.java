/*
 * Holds one optional list of SSubject items and converts it to and from the JCE tagged format as
 * tag 0. readFrom decodes the list against a static one-element sample list built on its first
 * call. display and displaySimple print the list for logs.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of getSubjects: the subject list. Its one field is tag 0.
 */
public final class SGetSubjectRsp extends JceStruct implements Cloneable
{
	public ArrayList<SSubject> vSubjects = null;

	public SGetSubjectRsp()
	{
	}

	public SGetSubjectRsp(ArrayList<SSubject> vSubjects)
	{
		this.vSubjects = vSubjects;
	}

	public String className()
	{
		return "KP.SGetSubjectRsp";
	}

	public String fullClassName()
	{
		return "KP.SGetSubjectRsp";
	}

	public ArrayList<SSubject> getVSubjects()
	{
		return vSubjects;
	}

	public void setVSubjects(ArrayList<SSubject> vSubjects)
	{
		this.vSubjects = vSubjects;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetSubjectRsp t = (SGetSubjectRsp) o;
		// The lists are compared in order, so equal subjects in a different order make the replies
		// unequal.
		return (JceUtil.equals(vSubjects, t.vSubjects));
	}

	public int hashCode()
	{
		try
		{
			// Every call prints a stack trace and returns 0, so the hash does not tell instances
			// apart.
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
			// The copy is shallow and shares vSubjects with this object.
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
		if (null != vSubjects)
		{
			// A null list writes nothing, while an empty list is still written under tag 0.
			_os.write(vSubjects, 0);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<SSubject> cache_vSubjects;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_vSubjects)
		{
			cache_vSubjects = new ArrayList<SSubject>();
			// The sample element is what tells the reader to build SSubject items for the decoded
			// list.
			cache_vSubjects.add(new SSubject());
		}
		this.vSubjects = (ArrayList<SSubject>) _is.read(cache_vSubjects, 0, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(vSubjects, "vSubjects");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// With only one field, the call passes false because nothing follows.
		_ds.displaySimple(vSubjects, false);
	}
}
