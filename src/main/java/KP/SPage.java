/*
 * Encodes one page of a listing as four required JCE fields: a start ID, a stamp, a count and a
 * flag, under tags 0 to 3. writeTo writes all four on every call, and readFrom expects all four
 * back, so a stream missing any of them fails to decode. display and displaySimple print the
 * fields in the same order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Paging of the money requests: a start, a stamp, a count and a flag. Tags 0 to 3 follow the field
 * order; struct and list fields are optional and left out when null.
 */
public final class SPage extends JceStruct implements Cloneable
{
	public long uLastID = 0L;

	public long uStamp = 0L;

	public long uCount = 0L;

	public boolean bDesc = false;

	public SPage()
	{
	}

	/**
	 * Arguments map to tags in the order given: uLastID to 0, uStamp to 1, uCount to 2 and bDesc
	 * to 3.
	 */
	public SPage(long uLastID, long uStamp, long uCount, boolean bDesc)
	{
		this.uLastID = uLastID;
		this.uStamp = uStamp;
		this.uCount = uCount;
		this.bDesc = bDesc;
	}

	public String className()
	{
		return "KP.SPage";
	}

	public String fullClassName()
	{
		return "KP.SPage";
	}

	public long getULastID()
	{
		return uLastID;
	}

	public void setULastID(long uLastID)
	{
		this.uLastID = uLastID;
	}

	public long getUStamp()
	{
		return uStamp;
	}

	public void setUStamp(long uStamp)
	{
		this.uStamp = uStamp;
	}

	public long getUCount()
	{
		return uCount;
	}

	public void setUCount(long uCount)
	{
		this.uCount = uCount;
	}

	public boolean getBDesc()
	{
		return bDesc;
	}

	public void setBDesc(boolean bDesc)
	{
		this.bDesc = bDesc;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SPage t = (SPage) o;
		return (JceUtil.equals(uLastID, t.uLastID)
				&& JceUtil.equals(uStamp, t.uStamp)
				&& JceUtil.equals(uCount, t.uCount)
				&& JceUtil.equals(bDesc, t.bDesc));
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
	 * No field is skipped, so even a zero count or a false flag goes onto the wire.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(uLastID, 0);
		_os.write(uStamp, 1);
		_os.write(uCount, 2);
		_os.write(bDesc, 3);
	}

	public void readFrom(JceInputStream _is)
	{
		// Each read passes the current value as the type hint; because required is true, the value
		// is replaced or the decode fails.
		this.uLastID = _is.read(uLastID, 0, true);
		this.uStamp = _is.read(uStamp, 1, true);
		this.uCount = _is.read(uCount, 2, true);
		this.bDesc = _is.read(bDesc, 3, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uLastID, "uLastID");
		_ds.display(uStamp, "uStamp");
		_ds.display(uCount, "uCount");
		_ds.display(bDesc, "bDesc");
	}

	/**
	 * The last field gets false, so no separator trails the flag.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uLastID, true);
		_ds.displaySimple(uStamp, true);
		_ds.displaySimple(uCount, true);
		_ds.displaySimple(bDesc, false);
	}
}
