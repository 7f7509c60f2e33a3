/*
 * Holds one splash record of twelve scalar fields and converts it to and from the JCE tagged
 * format. writeTo and readFrom walk the fields in the same order under tags 0 to 11, and every tag
 * is required when reading, so a stream missing any one of them fails to decode. Unlike the
 * records in this package that carry a nested struct or list, it keeps no static prototype
 * objects. display and displaySimple print the same twelve fields, in tag order, for debugging.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One splash screen with its time window, media and actions. Tags 0 to 11 follow the field order;
 * struct and list fields are optional and left out when null.
 */
public final class SSplash extends JceStruct implements Cloneable
{
	public long uID = 0L;

	public String strUrl = "";

	public long uBeginTime = 0L;

	public long uEndTime = 0L;

	public String strAudioUrl = "";

	public long uShowTimes = 0L;

	public String strCmdText = "";

	public String strCmd = "";

	public String strShareText = "";

	public String strSharePic = "";

	public String strShareCmd = "";

	public String strUrl2 = "";

	/**
	 * Starts every number at 0 and every string empty, so a freshly built record can be written
	 * with all twelve tags present.
	 */
	public SSplash()
	{
	}

	/**
	 * Assigns the twelve arguments in declaration order without validation; no ordering between
	 * uBeginTime and uEndTime is enforced here, and any value passes through unchanged.
	 */
	public SSplash(long uID, String strUrl, long uBeginTime, long uEndTime, String strAudioUrl, long uShowTimes, String strCmdText, String strCmd, String strShareText, String strSharePic, String strShareCmd, String strUrl2)
	{
		this.uID = uID;
		this.strUrl = strUrl;
		this.uBeginTime = uBeginTime;
		this.uEndTime = uEndTime;
		this.strAudioUrl = strAudioUrl;
		this.uShowTimes = uShowTimes;
		this.strCmdText = strCmdText;
		this.strCmd = strCmd;
		this.strShareText = strShareText;
		this.strSharePic = strSharePic;
		this.strShareCmd = strShareCmd;
		this.strUrl2 = strUrl2;
	}

	public String className()
	{
		return "KP.SSplash";
	}

	public String fullClassName()
	{
		return "KP.SSplash";
	}

	public long getUID()
	{
		return uID;
	}

	public void setUID(long uID)
	{
		this.uID = uID;
	}

	public String getStrUrl()
	{
		return strUrl;
	}

	public void setStrUrl(String strUrl)
	{
		this.strUrl = strUrl;
	}

	public long getUBeginTime()
	{
		return uBeginTime;
	}

	public void setUBeginTime(long uBeginTime)
	{
		this.uBeginTime = uBeginTime;
	}

	public long getUEndTime()
	{
		return uEndTime;
	}

	public void setUEndTime(long uEndTime)
	{
		this.uEndTime = uEndTime;
	}

	public String getStrAudioUrl()
	{
		return strAudioUrl;
	}

	public void setStrAudioUrl(String strAudioUrl)
	{
		this.strAudioUrl = strAudioUrl;
	}

	public long getUShowTimes()
	{
		return uShowTimes;
	}

	public void setUShowTimes(long uShowTimes)
	{
		this.uShowTimes = uShowTimes;
	}

	public String getStrCmdText()
	{
		return strCmdText;
	}

	public void setStrCmdText(String strCmdText)
	{
		this.strCmdText = strCmdText;
	}

	public String getStrCmd()
	{
		return strCmd;
	}

	public void setStrCmd(String strCmd)
	{
		this.strCmd = strCmd;
	}

	public String getStrShareText()
	{
		return strShareText;
	}

	public void setStrShareText(String strShareText)
	{
		this.strShareText = strShareText;
	}

	public String getStrSharePic()
	{
		return strSharePic;
	}

	public void setStrSharePic(String strSharePic)
	{
		this.strSharePic = strSharePic;
	}

	public String getStrShareCmd()
	{
		return strShareCmd;
	}

	public void setStrShareCmd(String strShareCmd)
	{
		this.strShareCmd = strShareCmd;
	}

	public String getStrUrl2()
	{
		return strUrl2;
	}

	public void setStrUrl2(String strUrl2)
	{
		this.strUrl2 = strUrl2;
	}

	/**
	 * Compares all twelve fields in declaration order through JceUtil.equals; the && chain stops
	 * at the first field that differs, so two splashes with the same uID but different strUrl2 are
	 * not equal.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SSplash t = (SSplash) o;
		return (JceUtil.equals(uID, t.uID)
				&& JceUtil.equals(strUrl, t.strUrl)
				&& JceUtil.equals(uBeginTime, t.uBeginTime)
				&& JceUtil.equals(uEndTime, t.uEndTime)
				&& JceUtil.equals(strAudioUrl, t.strAudioUrl)
				&& JceUtil.equals(uShowTimes, t.uShowTimes)
				&& JceUtil.equals(strCmdText, t.strCmdText)
				&& JceUtil.equals(strCmd, t.strCmd)
				&& JceUtil.equals(strShareText, t.strShareText)
				&& JceUtil.equals(strSharePic, t.strSharePic)
				&& JceUtil.equals(strShareCmd, t.strShareCmd)
				&& JceUtil.equals(strUrl2, t.strUrl2));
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
	 * Delegates to the inherited clone; since the class implements Cloneable, the catch branch is
	 * not expected to run and o is normally the copy.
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

	/**
	 * Writes every field unconditionally, empty strings included, so an encoded splash always
	 * carries all twelve tags; each tag number here must match the one readFrom uses for the same
	 * field.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(uID, 0);
		_os.write(strUrl, 1);
		_os.write(uBeginTime, 2);
		_os.write(uEndTime, 3);
		_os.write(strAudioUrl, 4);
		_os.write(uShowTimes, 5);
		_os.write(strCmdText, 6);
		_os.write(strCmd, 7);
		_os.write(strShareText, 8);
		_os.write(strSharePic, 9);
		_os.write(strShareCmd, 10);
		_os.write(strUrl2, 11);
	}

	/**
	 * Reads in the same ascending tag order writeTo used; each long read takes the current field
	 * only as a type hint, and the true flag makes every tag mandatory, so an absent tag raises a
	 * decode error rather than leaving the default.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.uID = _is.read(uID, 0, true);
		// String fields go through readString with the tag alone, since no type hint is needed for
		// them.
		this.strUrl = _is.readString(1, true);
		this.uBeginTime = _is.read(uBeginTime, 2, true);
		this.uEndTime = _is.read(uEndTime, 3, true);
		this.strAudioUrl = _is.readString(4, true);
		this.uShowTimes = _is.read(uShowTimes, 5, true);
		this.strCmdText = _is.readString(6, true);
		this.strCmd = _is.readString(7, true);
		this.strShareText = _is.readString(8, true);
		this.strSharePic = _is.readString(9, true);
		this.strShareCmd = _is.readString(10, true);
		this.strUrl2 = _is.readString(11, true);
	}

	/**
	 * Emits each field with its name at the given indent level, in the same order as the tags, so
	 * the dump lines up with the wire layout.
	 */
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uID, "uID");
		_ds.display(strUrl, "strUrl");
		_ds.display(uBeginTime, "uBeginTime");
		_ds.display(uEndTime, "uEndTime");
		_ds.display(strAudioUrl, "strAudioUrl");
		_ds.display(uShowTimes, "uShowTimes");
		_ds.display(strCmdText, "strCmdText");
		_ds.display(strCmd, "strCmd");
		_ds.display(strShareText, "strShareText");
		_ds.display(strSharePic, "strSharePic");
		_ds.display(strShareCmd, "strShareCmd");
		_ds.display(strUrl2, "strUrl2");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Each call but the final one asks for a separator after its value.
		_ds.displaySimple(uID, true);
		_ds.displaySimple(strUrl, true);
		_ds.displaySimple(uBeginTime, true);
		_ds.displaySimple(uEndTime, true);
		_ds.displaySimple(strAudioUrl, true);
		_ds.displaySimple(uShowTimes, true);
		_ds.displaySimple(strCmdText, true);
		_ds.displaySimple(strCmd, true);
		_ds.displaySimple(strShareText, true);
		_ds.displaySimple(strSharePic, true);
		_ds.displaySimple(strShareCmd, true);
		// strUrl2 is last, so it alone is printed without a trailing separator.
		_ds.displaySimple(strUrl2, false);
	}
}
