/*
 * Holds one specialist record and converts it to and from the JCE tagged binary format. writeTo
 * emits the six fields under tags 0 to 5, and readFrom reads them back under the same tags, so the
 * two methods must change together. The icon struct at tag 2 is the only field that may be missing
 * on the wire; every other tag is required when reading. display and displaySimple render the same
 * fields in the same order for text dumps.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * An expert who gives courses. Tags 0 to 5 follow the field order; struct and list fields are
 * optional and left out when null.
 */
public final class SSpecialist extends JceStruct implements Cloneable
{
	public long uID = 0L;

	public String strName = "";

	public SPFile sIcon = null;

	public String strPage = "";

	public String strIntro = "";

	public long uStamp = 0L;

	/**
	 * Leaves every field at its declared default: zero numbers, empty strings and a null icon,
	 * which writeTo then leaves out.
	 */
	public SSpecialist()
	{
	}

	/**
	 * Assigns each argument directly, with no checks, so the record shares the passed SPFile
	 * instance with the caller rather than holding its own.
	 */
	public SSpecialist(long uID, String strName, SPFile sIcon, String strPage, String strIntro, long uStamp)
	{
		this.uID = uID;
		this.strName = strName;
		this.sIcon = sIcon;
		this.strPage = strPage;
		this.strIntro = strIntro;
		this.uStamp = uStamp;
	}

	public String className()
	{
		return "KP.SSpecialist";
	}

	public String fullClassName()
	{
		return "KP.SSpecialist";
	}

	public long getUID()
	{
		return uID;
	}

	public void setUID(long uID)
	{
		this.uID = uID;
	}

	public String getStrName()
	{
		return strName;
	}

	public void setStrName(String strName)
	{
		this.strName = strName;
	}

	public SPFile getSIcon()
	{
		return sIcon;
	}

	public void setSIcon(SPFile sIcon)
	{
		this.sIcon = sIcon;
	}

	public String getStrPage()
	{
		return strPage;
	}

	public void setStrPage(String strPage)
	{
		this.strPage = strPage;
	}

	public String getStrIntro()
	{
		return strIntro;
	}

	public void setStrIntro(String strIntro)
	{
		this.strIntro = strIntro;
	}

	public long getUStamp()
	{
		return uStamp;
	}

	public void setUStamp(long uStamp)
	{
		this.uStamp = uStamp;
	}

	/**
	 * Compares all six fields through JceUtil.equals and stops at the first mismatch, since the &&
	 * chain short-circuits; the nested icon is compared with the same helper.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SSpecialist t = (SSpecialist) o;
		return (JceUtil.equals(uID, t.uID)
				&& JceUtil.equals(strName, t.strName)
				&& JceUtil.equals(sIcon, t.sIcon)
				&& JceUtil.equals(strPage, t.strPage)
				&& JceUtil.equals(strIntro, t.strIntro)
				&& JceUtil.equals(uStamp, t.uStamp));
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

	/**
	 * Delegates to the inherited clone; the class implements Cloneable, so the catch branch is not
	 * expected to run.
	 */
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
		_os.write(uID, 0);
		_os.write(strName, 1);
		// Tag 2 is skipped entirely when there is no icon, which readFrom accepts because it reads
		// tag 2 as optional.
		if (null != sIcon)
		{
			_os.write(sIcon, 2);
		}
		_os.write(strPage, 3);
		_os.write(strIntro, 4);
		_os.write(uStamp, 5);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SPFile cache_sIcon;

	public void readFrom(JceInputStream _is)
	{
		// Each primitive read passes the current field only as a type hint; with the required flag
		// true, a missing tag makes the decode fail instead of keeping that value.
		this.uID = _is.read(uID, 0, true);
		this.strName = _is.readString(1, true);
		if (null == cache_sIcon)
		{
			cache_sIcon = new SPFile();
		}
		// Passing false makes tag 2 optional, so a stream written without an icon still decodes.
		this.sIcon = (SPFile) _is.read(cache_sIcon, 2, false);
		this.strPage = _is.readString(3, true);
		this.strIntro = _is.readString(4, true);
		this.uStamp = _is.read(uStamp, 5, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uID, "uID");
		_ds.display(strName, "strName");
		_ds.display(sIcon, "sIcon");
		_ds.display(strPage, "strPage");
		_ds.display(strIntro, "strIntro");
		_ds.display(uStamp, "uStamp");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Every value but the last asks for a separator, so the compact form has none dangling
		// after uStamp.
		_ds.displaySimple(uID, true);
		_ds.displaySimple(strName, true);
		_ds.displaySimple(sIcon, true);
		_ds.displaySimple(strPage, true);
		_ds.displaySimple(strIntro, true);
		_ds.displaySimple(uStamp, false);
	}
}
