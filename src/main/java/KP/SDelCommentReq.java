/*
 * Request struct with a user id and an item id. writeTo writes both under tags 0 and 1, and
 * display and displaySimple print them in that order. Unlike SDelReq, which has the same layout,
 * readFrom here treats both tags as optional.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SDelCommentReq extends JceStruct implements Cloneable
{
	public long lUser = 0;

	public long lID = 0;

	public SDelCommentReq()
	{
	}

	public SDelCommentReq(long lUser, long lID)
	{
		this.lUser = lUser;
		this.lID = lID;
	}

	public String className()
	{
		return "KP.SDelCommentReq";
	}

	public String fullClassName()
	{
		return "KP.SDelCommentReq";
	}

	public long getLUser()
	{
		return lUser;
	}

	public void setLUser(long lUser)
	{
		this.lUser = lUser;
	}

	public long getLID()
	{
		return lID;
	}

	public void setLID(long lID)
	{
		this.lID = lID;
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(lUser, "lUser");
		_ds.display(lID, "lID");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(lUser, true);
		_ds.displaySimple(lID, false);
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SDelCommentReq t = (SDelCommentReq) o;
		return ((JceUtil.equals(lUser, t.lUser)) && (JceUtil.equals(lID, t.lID)));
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
		_os.write(lUser, 0);
		_os.write(lID, 1);
	}

	/**
	 * Both reads are optional. If a tag is missing, the field keeps the value it already had. For
	 * example, a new instance decoded from empty input ends with lUser 0 and lID 0 and no error.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.lUser = _is.read(lUser, 0, false);
		this.lID = _is.read(lID, 1, false);
	}
}
