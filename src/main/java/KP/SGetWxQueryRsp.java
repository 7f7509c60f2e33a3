/*
 * Carries an order-query outcome as a string result plus a long count, and serializes them with
 * JCE. writeTo puts result at tag 0 and lCount at tag 1, and readFrom reads both back as required
 * tags in that order. The display methods render the same two fields into a StringBuilder.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Reply of WeXinGetResult: the order result and the coin count. Tags 0 to 1 follow the field order;
 * struct and list fields are optional and left out when null.
 */
public final class SGetWxQueryRsp extends JceStruct implements Cloneable
{
	public String result = "";

	public long lCount = 0L;

	public SGetWxQueryRsp()
	{
	}

	public SGetWxQueryRsp(String result, long lCount)
	{
		this.result = result;
		this.lCount = lCount;
	}

	public String className()
	{
		return "KP.SGetWxQueryRsp";
	}

	public String fullClassName()
	{
		return "KP.SGetWxQueryRsp";
	}

	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	public long getLCount()
	{
		return lCount;
	}

	public void setLCount(long lCount)
	{
		this.lCount = lCount;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetWxQueryRsp t = (SGetWxQueryRsp) o;
		// A null argument gives false; otherwise result and then lCount must both match.
		return (JceUtil.equals(result, t.result)
				&& JceUtil.equals(lCount, t.lCount));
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
		_os.write(result, 0);
		_os.write(lCount, 1);
	}

	public void readFrom(JceInputStream _is)
	{
		this.result = _is.readString(0, true);
		// Passing the current lCount selects the long overload of read, so the decoded value comes
		// back as a long; the true flag makes tag 1 required, like tag 0.
		this.lCount = _is.read(lCount, 1, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(result, "result");
		_ds.display(lCount, "lCount");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(result, true);
		_ds.displaySimple(lCount, false);
	}
}
