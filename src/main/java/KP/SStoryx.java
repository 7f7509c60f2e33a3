/*
 * Wraps one SStory together with album fields and converts the pair to and from the JCE tagged
 * format. The nested story at tag 0 is the only optional field: writeTo drops it when null and
 * readFrom reads it with the optional flag, while tags 1 to 4 are required. Decoding the story
 * goes through a static SStory prototype, so SStory's own read path, with its own prototypes, runs
 * inside this readFrom.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * A story with the album it is listed in and its place there. Tags 0 to 4 follow the field order;
 * struct and list fields are optional and left out when null.
 */
public final class SStoryx extends JceStruct implements Cloneable
{
	/**
	 * Tag 0; when set it is encoded as a whole nested SStory.
	 */
	public SStory sStory = null;

	public long uAlbumID = 0L;

	public String strAlbumName = "";

	public long uOrderby = 0L;

	public long uRadioAlbumID = 0L;

	public SStoryx()
	{
	}

	/**
	 * Keeps the passed SStory by reference, so editing that story later changes this wrapper and
	 * what it writes.
	 */
	public SStoryx(SStory sStory, long uAlbumID, String strAlbumName, long uOrderby, long uRadioAlbumID)
	{
		this.sStory = sStory;
		this.uAlbumID = uAlbumID;
		this.strAlbumName = strAlbumName;
		this.uOrderby = uOrderby;
		this.uRadioAlbumID = uRadioAlbumID;
	}

	public String className()
	{
		return "KP.SStoryx";
	}

	public String fullClassName()
	{
		return "KP.SStoryx";
	}

	public SStory getSStory()
	{
		return sStory;
	}

	public void setSStory(SStory sStory)
	{
		this.sStory = sStory;
	}

	public long getUAlbumID()
	{
		return uAlbumID;
	}

	public void setUAlbumID(long uAlbumID)
	{
		this.uAlbumID = uAlbumID;
	}

	public String getStrAlbumName()
	{
		return strAlbumName;
	}

	public void setStrAlbumName(String strAlbumName)
	{
		this.strAlbumName = strAlbumName;
	}

	public long getUOrderby()
	{
		return uOrderby;
	}

	public void setUOrderby(long uOrderby)
	{
		this.uOrderby = uOrderby;
	}

	public long getURadioAlbumID()
	{
		return uRadioAlbumID;
	}

	public void setURadioAlbumID(long uRadioAlbumID)
	{
		this.uRadioAlbumID = uRadioAlbumID;
	}

	/**
	 * Equality includes the nested story, compared through JceUtil.equals like the four scalar
	 * fields, so two wrappers with the same album data but different stories are not equal.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SStoryx t = (SStoryx) o;
		return (JceUtil.equals(sStory, t.sStory)
				&& JceUtil.equals(uAlbumID, t.uAlbumID)
				&& JceUtil.equals(strAlbumName, t.strAlbumName)
				&& JceUtil.equals(uOrderby, t.uOrderby)
				&& JceUtil.equals(uRadioAlbumID, t.uRadioAlbumID));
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
		// A null story leaves tag 0 out, so the first tag on the wire is then 1.
		if (null != sStory)
		{
			_os.write(sStory, 0);
		}
		_os.write(uAlbumID, 1);
		_os.write(strAlbumName, 2);
		_os.write(uOrderby, 3);
		_os.write(uRadioAlbumID, 4);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SStory cache_sStory;

	public void readFrom(JceInputStream _is)
	{
		// The SStory prototype is made once and then reused by every later read of this type.
		if (null == cache_sStory)
		{
			cache_sStory = new SStory();
		}
		// Reading tag 0 as optional lets a stream that starts at tag 1 decode; when the tag is
		// present, SStory's required tags must all be in it.
		this.sStory = (SStory) _is.read(cache_sStory, 0, false);
		// Tags 1 to 4 are required, so a stream lacking uAlbumID, strAlbumName, uOrderby or
		// uRadioAlbumID fails to decode.
		this.uAlbumID = _is.read(uAlbumID, 1, true);
		this.strAlbumName = _is.readString(2, true);
		this.uOrderby = _is.read(uOrderby, 3, true);
		this.uRadioAlbumID = _is.read(uRadioAlbumID, 4, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// The nested story is printed in place, before the album fields, following tag order.
		_ds.display(sStory, "sStory");
		_ds.display(uAlbumID, "uAlbumID");
		_ds.display(strAlbumName, "strAlbumName");
		_ds.display(uOrderby, "uOrderby");
		_ds.display(uRadioAlbumID, "uRadioAlbumID");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sStory, true);
		_ds.displaySimple(uAlbumID, true);
		_ds.displaySimple(strAlbumName, true);
		_ds.displaySimple(uOrderby, true);
		// uRadioAlbumID is the last value, so it alone gets no trailing separator.
		_ds.displaySimple(uRadioAlbumID, false);
	}
}
