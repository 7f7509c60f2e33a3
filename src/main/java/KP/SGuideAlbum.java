/*
 * Describes one guide album as eight JCE fields: an id, name and intro, two optional SPFile
 * images, a stamp, a colour value and a guide-type int. writeTo emits tags 0 to 7 in order but
 * skips tag 3 or 4 when sLogo or sPic is null. readFrom mirrors this by reading those two tags as
 * optional and every other tag as required. Both image tags decode through separate static SPFile
 * prototypes that are created on the first readFrom.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One custom guide album of the story machine. Tags 0 to 7 follow the field order; struct and list
 * fields are optional and left out when null.
 */
public final class SGuideAlbum extends JceStruct implements Cloneable
{
	public long uID = 0L;

	public String strName = "";

	public String strIntro = "";

	/**
	 * sLogo and sPic are the only fields that can be absent on the wire, and both start as null; a
	 * default album therefore writes only tags 0, 1, 2, 5, 6 and 7.
	 */
	public SPFile sLogo = null;

	public SPFile sPic = null;

	public long uStamp = 0L;

	public long uColor = 0L;

	public int eGuideType = 0;

	public SGuideAlbum()
	{
	}

	public SGuideAlbum(long uID, String strName, String strIntro, SPFile sLogo, SPFile sPic, long uStamp, long uColor, int eGuideType)
	{
		this.uID = uID;
		this.strName = strName;
		this.strIntro = strIntro;
		this.sLogo = sLogo;
		this.sPic = sPic;
		this.uStamp = uStamp;
		this.uColor = uColor;
		this.eGuideType = eGuideType;
	}

	public String className()
	{
		return "KP.SGuideAlbum";
	}

	public String fullClassName()
	{
		return "KP.SGuideAlbum";
	}

	public long getUID()
	{
		return uID;
	}

	public void setUID(long uID)
	{
		this.uID = uID;
	}

	public String getStrName()
	{
		return strName;
	}

	public void setStrName(String strName)
	{
		this.strName = strName;
	}

	public String getStrIntro()
	{
		return strIntro;
	}

	public void setStrIntro(String strIntro)
	{
		this.strIntro = strIntro;
	}

	public SPFile getSLogo()
	{
		return sLogo;
	}

	public void setSLogo(SPFile sLogo)
	{
		this.sLogo = sLogo;
	}

	public SPFile getSPic()
	{
		return sPic;
	}

	public void setSPic(SPFile sPic)
	{
		this.sPic = sPic;
	}

	public long getUStamp()
	{
		return uStamp;
	}

	public void setUStamp(long uStamp)
	{
		this.uStamp = uStamp;
	}

	public long getUColor()
	{
		return uColor;
	}

	public void setUColor(long uColor)
	{
		this.uColor = uColor;
	}

	public int getEGuideType()
	{
		return eGuideType;
	}

	public void setEGuideType(int eGuideType)
	{
		this.eGuideType = eGuideType;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGuideAlbum t = (SGuideAlbum) o;
		// Compares all eight fields, both SPFile images included, and returns false at the first
		// mismatch or for a null argument.
		return (JceUtil.equals(uID, t.uID)
				&& JceUtil.equals(strName, t.strName)
				&& JceUtil.equals(strIntro, t.strIntro)
				&& JceUtil.equals(sLogo, t.sLogo)
				&& JceUtil.equals(sPic, t.sPic)
				&& JceUtil.equals(uStamp, t.uStamp)
				&& JceUtil.equals(uColor, t.uColor)
				&& JceUtil.equals(eGuideType, t.eGuideType));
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
		_os.write(uID, 0);
		_os.write(strName, 1);
		_os.write(strIntro, 2);
		// Example: an album with sLogo set and sPic null produces tags 0, 1, 2, 3, 5, 6 and 7 in
		// that order.
		if (null != sLogo)
		{
			_os.write(sLogo, 3);
		}
		if (null != sPic)
		{
			_os.write(sPic, 4);
		}
		_os.write(uStamp, 5);
		_os.write(uColor, 6);
		_os.write(eGuideType, 7);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SPFile cache_sLogo;
	/**
	 * Tag 4 gets its own prototype even though its type is the same SPFile as tag 3.
	 */
	static SPFile cache_sPic;

	public void readFrom(JceInputStream _is)
	{
		// Tags are read in the same ascending order writeTo uses; the primitive reads pass the
		// current field so the long or int overload is chosen.
		this.uID = _is.read(uID, 0, true);
		this.strName = _is.readString(1, true);
		this.strIntro = _is.readString(2, true);
		if (null == cache_sLogo)
		{
			cache_sLogo = new SPFile();
		}
		// false lets tag 3 be absent, which matches the null check in writeTo; tag 4 below is
		// handled the same way.
		this.sLogo = (SPFile) _is.read(cache_sLogo, 3, false);
		if (null == cache_sPic)
		{
			cache_sPic = new SPFile();
		}
		this.sPic = (SPFile) _is.read(cache_sPic, 4, false);
		this.uStamp = _is.read(uStamp, 5, true);
		this.uColor = _is.read(uColor, 6, true);
		this.eGuideType = _is.read(eGuideType, 7, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uID, "uID");
		_ds.display(strName, "strName");
		_ds.display(strIntro, "strIntro");
		_ds.display(sLogo, "sLogo");
		_ds.display(sPic, "sPic");
		_ds.display(uStamp, "uStamp");
		_ds.display(uColor, "uColor");
		_ds.display(eGuideType, "eGuideType");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uID, true);
		_ds.displaySimple(strName, true);
		_ds.displaySimple(strIntro, true);
		_ds.displaySimple(sLogo, true);
		_ds.displaySimple(sPic, true);
		_ds.displaySimple(uStamp, true);
		_ds.displaySimple(uColor, true);
		// eGuideType, the last field, is the only one passed false.
		_ds.displaySimple(eGuideType, false);
	}
}
