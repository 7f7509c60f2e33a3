/*
 * Holds one report entry of five scalar fields and converts it to and from the JCE tagged format.
 * writeTo and readFrom use tags 0 to 4 in field order, and all five tags are required on read.
 * With no nested struct or list it keeps no prototype objects, and the three int fields pass
 * through as raw numbers with no range checks.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One counted click on a resource, for the click report. Tags 0 to 4 follow the field order; struct
 * and list fields are optional and left out when null.
 */
public final class STJReportInfo extends JceStruct implements Cloneable
{
	public int eScenes = 0;

	public long uResID = 0L;

	public int eSrc = 0;

	public int eAction = 0;

	/**
	 * Tag 4, the only boolean field; it is encoded and decoded through the boolean overloads of
	 * the stream.
	 */
	public boolean bAdPos = false;

	public STJReportInfo()
	{
	}

	/**
	 * Assigns the five arguments as given; no value is checked or mapped.
	 */
	public STJReportInfo(int eScenes, long uResID, int eSrc, int eAction, boolean bAdPos)
	{
		this.eScenes = eScenes;
		this.uResID = uResID;
		this.eSrc = eSrc;
		this.eAction = eAction;
		this.bAdPos = bAdPos;
	}

	public String className()
	{
		return "KP.STJReportInfo";
	}

	public String fullClassName()
	{
		return "KP.STJReportInfo";
	}

	public int getEScenes()
	{
		return eScenes;
	}

	public void setEScenes(int eScenes)
	{
		this.eScenes = eScenes;
	}

	public long getUResID()
	{
		return uResID;
	}

	public void setUResID(long uResID)
	{
		this.uResID = uResID;
	}

	public int getESrc()
	{
		return eSrc;
	}

	public void setESrc(int eSrc)
	{
		this.eSrc = eSrc;
	}

	public int getEAction()
	{
		return eAction;
	}

	public void setEAction(int eAction)
	{
		this.eAction = eAction;
	}

	public boolean getBAdPos()
	{
		return bAdPos;
	}

	public void setBAdPos(boolean bAdPos)
	{
		this.bAdPos = bAdPos;
	}

	/**
	 * Compares all five fields, so two entries for the same uResID are still different when only
	 * eAction or eSrc differs.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		STJReportInfo t = (STJReportInfo) o;
		return (JceUtil.equals(eScenes, t.eScenes)
				&& JceUtil.equals(uResID, t.uResID)
				&& JceUtil.equals(eSrc, t.eSrc)
				&& JceUtil.equals(eAction, t.eAction)
				&& JceUtil.equals(bAdPos, t.bAdPos));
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

	/**
	 * All five tags are written every time, in the order readFrom expects them.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(eScenes, 0);
		_os.write(uResID, 1);
		_os.write(eSrc, 2);
		_os.write(eAction, 3);
		_os.write(bAdPos, 4);
	}

	/**
	 * Each read uses the current field only as a type hint; since every tag is required, a missing
	 * one fails the decode rather than leaving the old value in place.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.eScenes = _is.read(eScenes, 0, true);
		this.uResID = _is.read(uResID, 1, true);
		this.eSrc = _is.read(eSrc, 2, true);
		this.eAction = _is.read(eAction, 3, true);
		this.bAdPos = _is.read(bAdPos, 4, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(eScenes, "eScenes");
		_ds.display(uResID, "uResID");
		_ds.display(eSrc, "eSrc");
		_ds.display(eAction, "eAction");
		_ds.display(bAdPos, "bAdPos");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Every value but bAdPos asks for a separator, so the compact form has none after the last
		// value.
		_ds.displaySimple(eScenes, true);
		_ds.displaySimple(uResID, true);
		_ds.displaySimple(eSrc, true);
		_ds.displaySimple(eAction, true);
		_ds.displaySimple(bAdPos, false);
	}
}
