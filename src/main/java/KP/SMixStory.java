/*
 * Pairs a source code eSrc with two optional story structs, SStoryx and SRadioStory, and converts
 * them to and from the Jce tagged form. eSrc is always written and is required on read. Each story
 * is written only when non-null and is read back through a static prototype struct. Nothing in
 * this class ties eSrc to which story field is set, so both, one or neither may be present.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One story of a theme album: a catalogue story (eSrc 0) or an anchor's story (eSrc 1). Tags 0 to 2
 * follow the field order; struct and list fields are optional and left out when null.
 */
public final class SMixStory extends JceStruct implements Cloneable
{
	/**
	 * Required at tag 0; the value is stored as given, with no check against which story field is
	 * filled.
	 */
	public int eSrc = 0;

	/**
	 * Null leaves tag 1 out of the output, and an input without tag 1 reads back as null;
	 * sHostStory works the same way at tag 2.
	 */
	public SStoryx sTraditionStoryx = null;

	public SRadioStory sHostStory = null;

	public SMixStory()
	{
	}

	/**
	 * Stores the given struct references as they are, so they stay shared with the caller.
	 */
	public SMixStory(int eSrc, SStoryx sTraditionStoryx, SRadioStory sHostStory)
	{
		this.eSrc = eSrc;
		this.sTraditionStoryx = sTraditionStoryx;
		this.sHostStory = sHostStory;
	}

	public String className()
	{
		return "KP.SMixStory";
	}

	public String fullClassName()
	{
		return "KP.SMixStory";
	}

	public int getESrc()
	{
		return eSrc;
	}

	public void setESrc(int eSrc)
	{
		this.eSrc = eSrc;
	}

	public SStoryx getSTraditionStoryx()
	{
		return sTraditionStoryx;
	}

	public void setSTraditionStoryx(SStoryx sTraditionStoryx)
	{
		this.sTraditionStoryx = sTraditionStoryx;
	}

	public SRadioStory getSHostStory()
	{
		return sHostStory;
	}

	public void setSHostStory(SRadioStory sHostStory)
	{
		this.sHostStory = sHostStory;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SMixStory t = (SMixStory) o;
		return (JceUtil.equals(eSrc, t.eSrc)
				&& JceUtil.equals(sTraditionStoryx, t.sTraditionStoryx)
				&& JceUtil.equals(sHostStory, t.sHostStory));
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
	 * Shallow: the copy shares the same SStoryx and SRadioStory objects with the original.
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
		_os.write(eSrc, 0);
		if (null != sTraditionStoryx)
		{
			_os.write(sTraditionStoryx, 1);
		}
		if (null != sHostStory)
		{
			_os.write(sHostStory, 2);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SStoryx cache_sTraditionStoryx;
	static SRadioStory cache_sHostStory;

	/**
	 * Reads the tags in the same ascending order writeTo writes them; only tag 0 can make decoding
	 * fail when absent.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.eSrc = _is.read(eSrc, 0, true);
		if (null == cache_sTraditionStoryx)
		{
			cache_sTraditionStoryx = new SStoryx();
		}
		this.sTraditionStoryx = (SStoryx) _is.read(cache_sTraditionStoryx, 1, false);
		if (null == cache_sHostStory)
		{
			cache_sHostStory = new SRadioStory();
		}
		this.sHostStory = (SRadioStory) _is.read(cache_sHostStory, 2, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eSrc, "eSrc");
		_ds.display(sTraditionStoryx, "sTraditionStoryx");
		_ds.display(sHostStory, "sHostStory");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(eSrc, true);
		_ds.displaySimple(sTraditionStoryx, true);
		// The last field passes false so the row ends without a separator.
		_ds.displaySimple(sHostStory, false);
	}
}
