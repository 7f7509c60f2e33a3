/*
 * Request struct with a user id, a message string, a top id, a top-type code and an extra id.
 * writeTo always emits all five fields under tags 0 to 4. readFrom treats tags 0 to 3 as required
 * and only lEXID (tag 4) as optional. display and displaySimple print the same five fields in tag
 * order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SCreateReq extends JceStruct implements Cloneable
{
	public long lUser = 0;

	public String strMsg = "";

	public long lTop = 0;

	/**
	 * A plain int code. It is written and read as a number with no check against any set of
	 * allowed values.
	 */
	public int eTopType = 0;

	public long lEXID = 0;

	public SCreateReq()
	{
	}

	public SCreateReq(long lUser, String strMsg, long lTop, int eTopType, long lEXID)
	{
		this.lUser = lUser;
		this.strMsg = strMsg;
		this.lTop = lTop;
		this.eTopType = eTopType;
		this.lEXID = lEXID;
	}

	public String className()
	{
		return "KP.SCreateReq";
	}

	public String fullClassName()
	{
		return "KP.SCreateReq";
	}

	public long getLUser()
	{
		return lUser;
	}

	public void setLUser(long lUser)
	{
		this.lUser = lUser;
	}

	public String getStrMsg()
	{
		return strMsg;
	}

	public void setStrMsg(String strMsg)
	{
		this.strMsg = strMsg;
	}

	public long getLTop()
	{
		return lTop;
	}

	public void setLTop(long lTop)
	{
		this.lTop = lTop;
	}

	public int getETopType()
	{
		return eTopType;
	}

	public void setETopType(int eTopType)
	{
		this.eTopType = eTopType;
	}

	public long getLEXID()
	{
		return lEXID;
	}

	public void setLEXID(long lEXID)
	{
		this.lEXID = lEXID;
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(lUser, "lUser");
		_ds.display(strMsg, "strMsg");
		_ds.display(lTop, "lTop");
		_ds.display(eTopType, "eTopType");
		_ds.display(lEXID, "lEXID");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(lUser, true);
		_ds.displaySimple(strMsg, true);
		_ds.displaySimple(lTop, true);
		_ds.displaySimple(eTopType, true);
		_ds.displaySimple(lEXID, false);
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SCreateReq t = (SCreateReq) o;
		return ((JceUtil.equals(lUser, t.lUser)) && (JceUtil.equals(strMsg, t.strMsg)) && (JceUtil.equals(lTop, t.lTop)) && (JceUtil.equals(eTopType, t.eTopType)) && (JceUtil.equals(lEXID, t.lEXID)));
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

	/**
	 * Writes all five fields every time, including lEXID. Output from this method therefore always
	 * carries tag 4, even though readFrom can do without it.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(lUser, 0);
		_os.write(strMsg, 1);
		_os.write(lTop, 2);
		_os.write(eTopType, 3);
		_os.write(lEXID, 4);
	}

	static int cache_eTopType;

	/**
	 * Tags 0 to 3 are required, so input that lacks lUser, strMsg, lTop or eTopType fails to
	 * decode.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.lUser = _is.read(lUser, 0, true);
		this.strMsg = _is.readString(1, true);
		this.lTop = _is.read(lTop, 2, true);
		this.eTopType = _is.read(eTopType, 3, true);
		// lEXID is optional. When tag 4 is absent the current value is kept, for example 0 on a
		// freshly built instance.
		this.lEXID = _is.read(lEXID, 4, false);
	}
}
