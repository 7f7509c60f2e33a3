/*
 * Carries eleven fields, seven longs and four strings, and moves them through the JCE tagged
 * binary format. writeTo emits the fields in declaration order under tags 0 to 10, and readFrom
 * reads the same tags back, all of them required. equals compares all eleven fields with
 * JceUtil.equals, and display and displaySimple render them in that same order into a caller's
 * StringBuilder. The no-argument constructor resets the longs to 0 and the strings to the empty
 * string.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SComment extends JceStruct implements Cloneable
{
	public long lID = 0L;

	public long lUser = 0L;

	public String strName = "";

	public String strMsg = "";

	public long lTop = 0L;

	public long lEX_ID = 0L;

	public long lEXUser = 0L;

	public String strEXName = "";

	public long uCtime = 0L;

	public long uDel = 0L;

	public String strUrl = "";

	public String className()
	{
		return "KP.SComment";
	}

	public String fullClassName()
	{
		return "KP.SComment";
	}

	/**
	 * Parameters appear in tag order 0 to 10, matching writeTo and readFrom, so a new field must
	 * go in the same position across all three, along with equals and both display methods.
	 */
	public SComment(long lID, long lUser, String strName, String strMsg, long lTop, long lEX_ID, long lEXUser, String strEXName, long uCtime, long uDel, String strUrl)
	{
		this.lID = lID;
		this.lUser = lUser;
		this.strName = strName;
		this.strMsg = strMsg;
		this.lTop = lTop;
		this.lEX_ID = lEX_ID;
		this.lEXUser = lEXUser;
		this.strEXName = strEXName;
		this.uCtime = uCtime;
		this.uDel = uDel;
		this.strUrl = strUrl;
	}

	public long getLID()
	{
		return this.lID;
	}

	public void setLID(long lID)
	{
		this.lID = lID;
	}

	public long getLUser()
	{
		return this.lUser;
	}

	public void setLUser(long lUser)
	{
		this.lUser = lUser;
	}

	public String getStrName()
	{
		return this.strName;
	}

	public void setStrName(String strName)
	{
		this.strName = strName;
	}

	public String getStrMsg()
	{
		return this.strMsg;
	}

	public void setStrMsg(String strMsg)
	{
		this.strMsg = strMsg;
	}

	public long getLTop()
	{
		return this.lTop;
	}

	public void setLTop(long lTop)
	{
		this.lTop = lTop;
	}

	public long getLEX_ID()
	{
		return this.lEX_ID;
	}

	public void setLEX_ID(long lEX_ID)
	{
		this.lEX_ID = lEX_ID;
	}

	public long getLEXUser()
	{
		return this.lEXUser;
	}

	public void setLEXUser(long lEXUser)
	{
		this.lEXUser = lEXUser;
	}

	public String getStrEXName()
	{
		return this.strEXName;
	}

	public void setStrEXName(String strEXName)
	{
		this.strEXName = strEXName;
	}

	public long getUCtime()
	{
		return this.uCtime;
	}

	public void setUCtime(long uCtime)
	{
		this.uCtime = uCtime;
	}

	public long getUDel()
	{
		return this.uDel;
	}

	public void setUDel(long uDel)
	{
		this.uDel = uDel;
	}

	public String getStrUrl()
	{
		return this.strUrl;
	}

	public void setStrUrl(String strUrl)
	{
		this.strUrl = strUrl;
	}

	/**
	 * Equality covers all eleven fields in tag order; two records differing in any single field,
	 * uDel or strUrl included, are unequal.
	 */
	public boolean equals(Object o)
	{
		if (o == null) return false;
		SComment t = (SComment)o;
		boolean ret = false;
		ret = (JceUtil.equals(this.lID, t.lID)) && (JceUtil.equals(this.lUser, t.lUser)) && (JceUtil.equals(this.strName, t.strName)) && (JceUtil.equals(this.strMsg, t.strMsg)) && (JceUtil.equals(this.lTop, t.lTop)) && (JceUtil.equals(this.lEX_ID, t.lEX_ID)) && (JceUtil.equals(this.lEXUser, t.lEXUser)) && (JceUtil.equals(this.strEXName, t.strEXName)) && (JceUtil.equals(this.uCtime, t.uCtime)) && (JceUtil.equals(this.uDel, t.uDel)) && (JceUtil.equals(this.strUrl, t.strUrl));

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
	 * Strings at tags 2, 3, 7 and 10 are written with no null check, and a new field needs a tag
	 * number not already used here.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.lID, 0);
		_os.write(this.lUser, 1);
		_os.write(this.strName, 2);
		_os.write(this.strMsg, 3);
		_os.write(this.lTop, 4);
		_os.write(this.lEX_ID, 5);
		_os.write(this.lEXUser, 6);
		_os.write(this.strEXName, 7);
		_os.write(this.uCtime, 8);
		_os.write(this.uDel, 9);
		_os.write(this.strUrl, 10);
	}

	/**
	 * Every tag from 0 to 10 is read as required, so the stream must carry all eleven; the JCE
	 * reader treats a missing required tag as a decode error rather than falling back to a
	 * default.
	 */
	public void readFrom(JceInputStream _is)
	{
		// Each numeric read passes the current field value, but since every tag is required that
		// value mainly selects the long overload.
		this.lID = _is.read(this.lID, 0, true);

		this.lUser = _is.read(this.lUser, 1, true);

		this.strName = _is.readString(2, true);

		this.strMsg = _is.readString(3, true);

		this.lTop = _is.read(this.lTop, 4, true);

		this.lEX_ID = _is.read(this.lEX_ID, 5, true);

		this.lEXUser = _is.read(this.lEXUser, 6, true);

		this.strEXName = _is.readString(7, true);

		this.uCtime = _is.read(this.uCtime, 8, true);

		this.uDel = _is.read(this.uDel, 9, true);

		this.strUrl = _is.readString(10, true);
	}

	/**
	 * Labels are the field names spelled exactly, in tag order.
	 */
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.lID, "lID");
		_ds.display(this.lUser, "lUser");
		_ds.display(this.strName, "strName");
		_ds.display(this.strMsg, "strMsg");
		_ds.display(this.lTop, "lTop");
		_ds.display(this.lEX_ID, "lEX_ID");
		_ds.display(this.lEXUser, "lEXUser");
		_ds.display(this.strEXName, "strEXName");
		_ds.display(this.uCtime, "uCtime");
		_ds.display(this.uDel, "uDel");
		_ds.display(this.strUrl, "strUrl");
	}

	/**
	 * Separator flags are true for the first ten fields and false for strUrl, so only strUrl is
	 * written without a following separator.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.lID, true);
		_ds.displaySimple(this.lUser, true);
		_ds.displaySimple(this.strName, true);
		_ds.displaySimple(this.strMsg, true);
		_ds.displaySimple(this.lTop, true);
		_ds.displaySimple(this.lEX_ID, true);
		_ds.displaySimple(this.lEXUser, true);
		_ds.displaySimple(this.strEXName, true);
		_ds.displaySimple(this.uCtime, true);
		_ds.displaySimple(this.uDel, true);
		_ds.displaySimple(this.strUrl, false);
	}

	/**
	 * Repeats the field initializers, longs 0 and strings empty, which is what display shows
	 * before any read or setter.
	 */
	public SComment()
	{
		this.lID = 0L;

		this.lUser = 0L;

		this.strName = "";

		this.strMsg = "";

		this.lTop = 0L;

		this.lEX_ID = 0L;

		this.lEXUser = 0L;

		this.strEXName = "";

		this.uCtime = 0L;

		this.uDel = 0L;

		this.strUrl = "";
	}
}
