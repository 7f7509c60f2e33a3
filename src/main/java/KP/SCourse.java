/*
 * Holds one course record as a JCE struct and converts it to and from the tagged binary stream.
 * writeTo emits the fields under tags 0 to 13 in declaration order, and readFrom reads them back
 * by the same tags. display and displaySimple render the same fields as text. On read, tags 0 to 8
 * are required and tags 9 to 13 are optional, and writeTo leaves out tags 9 to 11 when their
 * fields are null. The static templates built in the static block are shared by every instance and
 * are used only by readFrom.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SCourse extends JceStruct implements Cloneable
{
	public long uID = 0;

	public String strName = "";

	public String strIntro = "";

	public String strInfo = "";

	public String strIcon = "";

	public String strPic = "";

	public String strAudio = "";

	public long uSeconds = 0;

	public long uPlays = 0;

	public String strShareUrl = "";

	/**
	 * Starts as null, so a fresh instance writes no tag 10 until a list is set.
	 */
	public ArrayList<SStoryx> vecStorys = null;

	public SSpecialist sSpecialist = null;

	/**
	 * Holds the numeric value of a CourseType rather than the enum itself, so any int can be
	 * stored here and is written unchanged under tag 12.
	 */
	public int eType = CourseType.Course_Audio.value();

	public long uStamp = 0;

	public SCourse()
	{
	}

	/**
	 * Stores each argument as given. The list and the SSpecialist are kept by reference, so later
	 * changes to them by the caller show up in this struct.
	 */
	public SCourse(long uID, String strName, String strIntro, String strInfo, String strIcon, String strPic, String strAudio, long uSeconds, long uPlays, String strShareUrl, ArrayList<SStoryx> vecStorys, SSpecialist sSpecialist, int eType, long uStamp)
	{
		this.uID = uID;
		this.strName = strName;
		this.strIntro = strIntro;
		this.strInfo = strInfo;
		this.strIcon = strIcon;
		this.strPic = strPic;
		this.strAudio = strAudio;
		this.uSeconds = uSeconds;
		this.uPlays = uPlays;
		this.strShareUrl = strShareUrl;
		this.vecStorys = vecStorys;
		this.sSpecialist = sSpecialist;
		this.eType = eType;
		this.uStamp = uStamp;
	}

	public String className()
	{
		return "KP.SCourse";
	}

	public String fullClassName()
	{
		return "KP.SCourse";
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

	public String getStrInfo()
	{
		return strInfo;
	}

	public void setStrInfo(String strInfo)
	{
		this.strInfo = strInfo;
	}

	public String getStrIcon()
	{
		return strIcon;
	}

	public void setStrIcon(String strIcon)
	{
		this.strIcon = strIcon;
	}

	public String getStrPic()
	{
		return strPic;
	}

	public void setStrPic(String strPic)
	{
		this.strPic = strPic;
	}

	public String getStrAudio()
	{
		return strAudio;
	}

	public void setStrAudio(String strAudio)
	{
		this.strAudio = strAudio;
	}

	public long getUSeconds()
	{
		return uSeconds;
	}

	public void setUSeconds(long uSeconds)
	{
		this.uSeconds = uSeconds;
	}

	public long getUPlays()
	{
		return uPlays;
	}

	public void setUPlays(long uPlays)
	{
		this.uPlays = uPlays;
	}

	public String getStrShareUrl()
	{
		return strShareUrl;
	}

	public void setStrShareUrl(String strShareUrl)
	{
		this.strShareUrl = strShareUrl;
	}

	public ArrayList<SStoryx> getVecStorys()
	{
		return vecStorys;
	}

	public void setVecStorys(ArrayList<SStoryx> vecStorys)
	{
		this.vecStorys = vecStorys;
	}

	public SSpecialist getSSpecialist()
	{
		return sSpecialist;
	}

	public void setSSpecialist(SSpecialist sSpecialist)
	{
		this.sSpecialist = sSpecialist;
	}

	public int getEType()
	{
		return eType;
	}

	public void setEType(int eType)
	{
		this.eType = eType;
	}

	public long getUStamp()
	{
		return uStamp;
	}

	public void setUStamp(long uStamp)
	{
		this.uStamp = uStamp;
	}

	/**
	 * Writes one labelled entry per field, in the same order as the wire tags, so text output
	 * lines up with tag numbers 0 to 13.
	 */
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uID, "uID");
		_ds.display(strName, "strName");
		_ds.display(strIntro, "strIntro");
		_ds.display(strInfo, "strInfo");
		_ds.display(strIcon, "strIcon");
		_ds.display(strPic, "strPic");
		_ds.display(strAudio, "strAudio");
		_ds.display(uSeconds, "uSeconds");
		_ds.display(uPlays, "uPlays");
		_ds.display(strShareUrl, "strShareUrl");
		_ds.display(vecStorys, "vecStorys");
		_ds.display(sSpecialist, "sSpecialist");
		_ds.display(eType, "eType");
		_ds.display(uStamp, "uStamp");
	}

	/**
	 * The separator flag is true for every field except the last (uStamp), so a separator follows
	 * each value but the final one.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uID, true);
		_ds.displaySimple(strName, true);
		_ds.displaySimple(strIntro, true);
		_ds.displaySimple(strInfo, true);
		_ds.displaySimple(strIcon, true);
		_ds.displaySimple(strPic, true);
		_ds.displaySimple(strAudio, true);
		_ds.displaySimple(uSeconds, true);
		_ds.displaySimple(uPlays, true);
		_ds.displaySimple(strShareUrl, true);
		_ds.displaySimple(vecStorys, true);
		_ds.displaySimple(sSpecialist, true);
		_ds.displaySimple(eType, true);
		_ds.displaySimple(uStamp, false);
	}

	public boolean equals(Object o)
	{
		if (o == null) {
			return false;
		}
		SCourse t = (SCourse) o;
		return ((JceUtil.equals(uID, t.uID)) && (JceUtil.equals(strName, t.strName)) && (JceUtil.equals(strIntro, t.strIntro)) && (JceUtil.equals(strInfo, t.strInfo)) && (JceUtil.equals(strIcon, t.strIcon)) && (JceUtil.equals(strPic, t.strPic)) && (JceUtil.equals(strAudio, t.strAudio)) && (JceUtil.equals(uSeconds, t.uSeconds)) && (JceUtil.equals(uPlays, t.uPlays)) && (JceUtil.equals(strShareUrl, t.strShareUrl)) && (JceUtil.equals(vecStorys, t.vecStorys)) && (JceUtil.equals(sSpecialist, t.sSpecialist)) && (JceUtil.equals(eType, t.eType)) && (JceUtil.equals(uStamp, t.uStamp)));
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
	 * Object.clone copies fields shallowly, so the clone shares vecStorys and sSpecialist with the
	 * original, and changing either one affects both.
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
	 * The tag numbers here must match those in readFrom one for one. Changing a tag breaks
	 * decoding of data written with the old number.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(uID, 0);
		_os.write(strName, 1);
		_os.write(strIntro, 2);
		_os.write(strInfo, 3);
		_os.write(strIcon, 4);
		_os.write(strPic, 5);
		_os.write(strAudio, 6);
		_os.write(uSeconds, 7);
		_os.write(uPlays, 8);
		// Tags 9 to 11 are written only when set. For example, with vecStorys null the output goes
		// from tag 9 (or 8) straight to tag 11 or 12, which readFrom accepts because it reads tag
		// 10 as optional.
		if (null != strShareUrl)
		{
			_os.write(strShareUrl, 9);
		}
		if (null != vecStorys)
		{
			_os.write(vecStorys, 10);
		}
		if (null != sSpecialist)
		{
			_os.write(sSpecialist, 11);
		}
		// eType and uStamp are always written, but readFrom treats them as optional. Input without
		// tags 12 and 13 still decodes.
		_os.write(eType, 12);
		_os.write(uStamp, 13);
	}

	/**
	 * Class-wide list template handed to the stream so it knows to decode tag 10 as a list of
	 * SStoryx. It is built once in the static block below.
	 */
	static ArrayList<SStoryx> cache_vecStorys;

	static SSpecialist cache_sSpecialist;

	/**
	 * Fills this instance in place from the stream, field by field. For the numeric reads, the
	 * field's present value is passed in as the fallback the stream returns when an optional tag
	 * is absent.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.uID = _is.read(uID, 0, true);
		this.strName = _is.readString(1, true);
		this.strIntro = _is.readString(2, true);
		this.strInfo = _is.readString(3, true);
		this.strIcon = _is.readString(4, true);
		this.strPic = _is.readString(5, true);
		this.strAudio = _is.readString(6, true);
		this.uSeconds = _is.read(uSeconds, 7, true);
		this.uPlays = _is.read(uPlays, 8, true);
		// From here on every tag is optional, so older or shorter input that stops after tag 8
		// still decodes.
		this.strShareUrl = _is.readString(9, false);
		this.vecStorys = (ArrayList<SStoryx>) _is.read(cache_vecStorys, 10, false);
		this.sSpecialist = (SSpecialist) _is.read(cache_sSpecialist, 11, false);
		this.eType = _is.read(eType, 12, false);
		this.uStamp = _is.read(uStamp, 13, false);
	}

	/**
	 * Runs once at class load and builds the templates that readFrom passes to the stream for tags
	 * 10 and 11.
	 */
	static
	{
		cache_vecStorys = new ArrayList<SStoryx>();
		// Prototype element so the reader knows the list's element type
		SStoryx storyTemplate;
		storyTemplate = new SStoryx();
		cache_vecStorys.add(storyTemplate);
		cache_sSpecialist = new SSpecialist();
		cache_eType = 0;
	}

	static int cache_eType;

}
