/*
 * Holds the nine values of one resource and converts them to and from the JCE tagged binary form.
 * writeTo emits every field under tags 0 to 8 in declaration order. readFrom fills the same fields
 * back in the same order and treats each tag as required, so the two methods must change together.
 * display and displaySimple print the same fields for logs, one with labels and one as a single
 * row.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One downloadable interactive scene resource. Tags 0 to 8 follow the field order; struct and list
 * fields are optional and left out when null.
 */
public final class SISResource extends JceStruct implements Cloneable
{
	/**
	 * Primitive fields start at zero and strings at an empty string; writeTo has no null check for
	 * any field here, so all nine are written on every call.
	 */
	public long lID = 0L;

	public long uSize = 0L;

	public String sMD5 = "";

	public String sUrl = "";

	public String sIconUrl = "";

	public String sTitile = "";

	public String sDesc = "";

	public long uStamp = 0L;

	public int eType = 0;

	public SISResource()
	{
	}

	/**
	 * Assigns the nine values as given with no checks, so a null string passed here reaches
	 * writeTo unchanged.
	 */
	public SISResource(long lID, long uSize, String sMD5, String sUrl, String sIconUrl, String sTitile, String sDesc, long uStamp, int eType)
	{
		this.lID = lID;
		this.uSize = uSize;
		this.sMD5 = sMD5;
		this.sUrl = sUrl;
		this.sIconUrl = sIconUrl;
		this.sTitile = sTitile;
		this.sDesc = sDesc;
		this.uStamp = uStamp;
		this.eType = eType;
	}

	public String className()
	{
		return "KP.SISResource";
	}

	public String fullClassName()
	{
		return "KP.SISResource";
	}

	public long getLID()
	{
		return lID;
	}

	public void setLID(long lID)
	{
		this.lID = lID;
	}

	public long getUSize()
	{
		return uSize;
	}

	public void setUSize(long uSize)
	{
		this.uSize = uSize;
	}

	public String getSMD5()
	{
		return sMD5;
	}

	public void setSMD5(String sMD5)
	{
		this.sMD5 = sMD5;
	}

	public String getSUrl()
	{
		return sUrl;
	}

	public void setSUrl(String sUrl)
	{
		this.sUrl = sUrl;
	}

	public String getSIconUrl()
	{
		return sIconUrl;
	}

	public void setSIconUrl(String sIconUrl)
	{
		this.sIconUrl = sIconUrl;
	}

	public String getSTitile()
	{
		return sTitile;
	}

	public void setSTitile(String sTitile)
	{
		this.sTitile = sTitile;
	}

	public String getSDesc()
	{
		return sDesc;
	}

	public void setSDesc(String sDesc)
	{
		this.sDesc = sDesc;
	}

	public long getUStamp()
	{
		return uStamp;
	}

	public void setUStamp(long uStamp)
	{
		this.uStamp = uStamp;
	}

	public int getEType()
	{
		return eType;
	}

	public void setEType(int eType)
	{
		this.eType = eType;
	}

	/**
	 * Compares all nine fields pairwise through JceUtil.equals and stops at the first difference;
	 * a null argument gives false before the cast.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SISResource t = (SISResource) o;
		return (JceUtil.equals(lID, t.lID)
				&& JceUtil.equals(uSize, t.uSize)
				&& JceUtil.equals(sMD5, t.sMD5)
				&& JceUtil.equals(sUrl, t.sUrl)
				&& JceUtil.equals(sIconUrl, t.sIconUrl)
				&& JceUtil.equals(sTitile, t.sTitile)
				&& JceUtil.equals(sDesc, t.sDesc)
				&& JceUtil.equals(uStamp, t.uStamp)
				&& JceUtil.equals(eType, t.eType));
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
		// Tag numbers here must stay equal to those in readFrom; for example sTitile goes out as
		// tag 5 and readString(5, true) reads it back into the same field.
		_os.write(lID, 0);
		_os.write(uSize, 1);
		_os.write(sMD5, 2);
		_os.write(sUrl, 3);
		_os.write(sIconUrl, 4);
		_os.write(sTitile, 5);
		_os.write(sDesc, 6);
		_os.write(uStamp, 7);
		_os.write(eType, 8);
	}

	public void readFrom(JceInputStream _is)
	{
		// Each read passes true, marking the tag as required, so a stream lacking any of tags 0 to
		// 8 is rejected instead of keeping the old value; primitive reads take the current value
		// to select the type.
		this.lID = _is.read(lID, 0, true);
		this.uSize = _is.read(uSize, 1, true);
		this.sMD5 = _is.readString(2, true);
		this.sUrl = _is.readString(3, true);
		this.sIconUrl = _is.readString(4, true);
		this.sTitile = _is.readString(5, true);
		this.sDesc = _is.readString(6, true);
		this.uStamp = _is.read(uStamp, 7, true);
		this.eType = _is.read(eType, 8, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(lID, "lID");
		_ds.display(uSize, "uSize");
		_ds.display(sMD5, "sMD5");
		_ds.display(sUrl, "sUrl");
		_ds.display(sIconUrl, "sIconUrl");
		_ds.display(sTitile, "sTitile");
		_ds.display(sDesc, "sDesc");
		_ds.display(uStamp, "uStamp");
		_ds.display(eType, "eType");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Every call but the last passes true so a separator follows that value; eType passes
		// false and ends the row.
		_ds.displaySimple(lID, true);
		_ds.displaySimple(uSize, true);
		_ds.displaySimple(sMD5, true);
		_ds.displaySimple(sUrl, true);
		_ds.displaySimple(sIconUrl, true);
		_ds.displaySimple(sTitile, true);
		_ds.displaySimple(sDesc, true);
		_ds.displaySimple(uStamp, true);
		_ds.displaySimple(eType, false);
	}
}
