/*
 * Holds one story record of twenty-two fields, four of them nested: two SPFile pictures, one
 * SRFile and a list of SRFile. writeTo encodes tags 0 to 21 in order, leaving out tags 9 to 12
 * whenever the nested value is null, and readFrom decodes the same tags, treating exactly those
 * four as optional and all others as required. Nested reads go through static prototypes built on
 * demand, which tell the decoder what type to create. SStoryx carries this type as its tag 0, so
 * changing the tags here changes that payload as well.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * One story with its resources. Tags 0 to 21 follow the field order; struct and list fields are
 * optional and left out when null.
 */
public final class SStory extends JceStruct implements Cloneable
{
	public long uID = 0L;

	public String strName = "";

	public int eType = 0;

	public long uSeconds = 0L;

	public String strAnnouncer = "";

	public String sDesc = "";

	/**
	 * Tag 6; together with iAgeEnd at tag 7 it is stored as given, and nothing here checks that
	 * iAgeBegin is not greater than iAgeEnd.
	 */
	public int iAgeBegin = 0;

	public int iAgeEnd = 0;

	public long uStamp = 0L;

	/**
	 * Tag 9, optional on both sides of the wire.
	 */
	public SPFile sLogo = null;

	public SPFile sPic = null;

	/**
	 * Tag 11; null and empty are not the same on the wire, because only a null list leaves the tag
	 * out while an empty list is still written.
	 */
	public ArrayList<SRFile> vecRes = null;

	public SRFile sLrc = null;

	public int eTest = 0;

	public long uHitCount = 0L;

	public long uHitCountDaily = 0L;

	public long uFavoriteCount = 0L;

	public long videoLogo = 0L;

	public long uAlbumID = 0L;

	public long uRadioAlbumId = 0L;

	public long uRadioHostId = 0L;

	public long uRadioStoryId = 0L;

	/**
	 * All four nested fields start null, so a default story is written without tags 9 to 12 and is
	 * read back without them.
	 */
	public SStory()
	{
	}

	/**
	 * Keeps the given list and nested objects by reference, so later changes the caller makes to
	 * that list show up in this story and in what writeTo emits.
	 */
	public SStory(long uID, String strName, int eType, long uSeconds, String strAnnouncer, String sDesc, int iAgeBegin, int iAgeEnd, long uStamp, SPFile sLogo, SPFile sPic, ArrayList<SRFile> vecRes, SRFile sLrc, int eTest, long uHitCount, long uHitCountDaily, long uFavoriteCount, long videoLogo, long uAlbumID, long uRadioAlbumId, long uRadioHostId, long uRadioStoryId)
	{
		this.uID = uID;
		this.strName = strName;
		this.eType = eType;
		this.uSeconds = uSeconds;
		this.strAnnouncer = strAnnouncer;
		this.sDesc = sDesc;
		this.iAgeBegin = iAgeBegin;
		this.iAgeEnd = iAgeEnd;
		this.uStamp = uStamp;
		this.sLogo = sLogo;
		this.sPic = sPic;
		this.vecRes = vecRes;
		this.sLrc = sLrc;
		this.eTest = eTest;
		this.uHitCount = uHitCount;
		this.uHitCountDaily = uHitCountDaily;
		this.uFavoriteCount = uFavoriteCount;
		this.videoLogo = videoLogo;
		this.uAlbumID = uAlbumID;
		this.uRadioAlbumId = uRadioAlbumId;
		this.uRadioHostId = uRadioHostId;
		this.uRadioStoryId = uRadioStoryId;
	}

	public String className()
	{
		return "KP.SStory";
	}

	public String fullClassName()
	{
		return "KP.SStory";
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

	public int getEType()
	{
		return eType;
	}

	public void setEType(int eType)
	{
		this.eType = eType;
	}

	public long getUSeconds()
	{
		return uSeconds;
	}

	public void setUSeconds(long uSeconds)
	{
		this.uSeconds = uSeconds;
	}

	public String getStrAnnouncer()
	{
		return strAnnouncer;
	}

	public void setStrAnnouncer(String strAnnouncer)
	{
		this.strAnnouncer = strAnnouncer;
	}

	public String getSDesc()
	{
		return sDesc;
	}

	public void setSDesc(String sDesc)
	{
		this.sDesc = sDesc;
	}

	public int getIAgeBegin()
	{
		return iAgeBegin;
	}

	public void setIAgeBegin(int iAgeBegin)
	{
		this.iAgeBegin = iAgeBegin;
	}

	public int getIAgeEnd()
	{
		return iAgeEnd;
	}

	public void setIAgeEnd(int iAgeEnd)
	{
		this.iAgeEnd = iAgeEnd;
	}

	public long getUStamp()
	{
		return uStamp;
	}

	public void setUStamp(long uStamp)
	{
		this.uStamp = uStamp;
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

	/**
	 * Returns the stored list itself, not a copy, so editing it edits this story; it is null for a
	 * story built with the no-argument constructor.
	 */
	public ArrayList<SRFile> getVecRes()
	{
		return vecRes;
	}

	public void setVecRes(ArrayList<SRFile> vecRes)
	{
		this.vecRes = vecRes;
	}

	public SRFile getSLrc()
	{
		return sLrc;
	}

	public void setSLrc(SRFile sLrc)
	{
		this.sLrc = sLrc;
	}

	public int getETest()
	{
		return eTest;
	}

	public void setETest(int eTest)
	{
		this.eTest = eTest;
	}

	public long getUHitCount()
	{
		return uHitCount;
	}

	public void setUHitCount(long uHitCount)
	{
		this.uHitCount = uHitCount;
	}

	public long getUHitCountDaily()
	{
		return uHitCountDaily;
	}

	public void setUHitCountDaily(long uHitCountDaily)
	{
		this.uHitCountDaily = uHitCountDaily;
	}

	public long getUFavoriteCount()
	{
		return uFavoriteCount;
	}

	public void setUFavoriteCount(long uFavoriteCount)
	{
		this.uFavoriteCount = uFavoriteCount;
	}

	public long getVideoLogo()
	{
		return videoLogo;
	}

	public void setVideoLogo(long videoLogo)
	{
		this.videoLogo = videoLogo;
	}

	public long getUAlbumID()
	{
		return uAlbumID;
	}

	public void setUAlbumID(long uAlbumID)
	{
		this.uAlbumID = uAlbumID;
	}

	public long getURadioAlbumId()
	{
		return uRadioAlbumId;
	}

	public void setURadioAlbumId(long uRadioAlbumId)
	{
		this.uRadioAlbumId = uRadioAlbumId;
	}

	public long getURadioHostId()
	{
		return uRadioHostId;
	}

	public void setURadioHostId(long uRadioHostId)
	{
		this.uRadioHostId = uRadioHostId;
	}

	public long getURadioStoryId()
	{
		return uRadioStoryId;
	}

	public void setURadioStoryId(long uRadioStoryId)
	{
		this.uRadioStoryId = uRadioStoryId;
	}

	/**
	 * Compares all twenty-two fields through JceUtil.equals, including sLogo, sPic, vecRes and
	 * sLrc, which are compared with the same helper as the scalars; the chain ends at the first
	 * mismatch.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SStory t = (SStory) o;
		return (JceUtil.equals(uID, t.uID)
				&& JceUtil.equals(strName, t.strName)
				&& JceUtil.equals(eType, t.eType)
				&& JceUtil.equals(uSeconds, t.uSeconds)
				&& JceUtil.equals(strAnnouncer, t.strAnnouncer)
				&& JceUtil.equals(sDesc, t.sDesc)
				&& JceUtil.equals(iAgeBegin, t.iAgeBegin)
				&& JceUtil.equals(iAgeEnd, t.iAgeEnd)
				&& JceUtil.equals(uStamp, t.uStamp)
				&& JceUtil.equals(sLogo, t.sLogo)
				&& JceUtil.equals(sPic, t.sPic)
				&& JceUtil.equals(vecRes, t.vecRes)
				&& JceUtil.equals(sLrc, t.sLrc)
				&& JceUtil.equals(eTest, t.eTest)
				&& JceUtil.equals(uHitCount, t.uHitCount)
				&& JceUtil.equals(uHitCountDaily, t.uHitCountDaily)
				&& JceUtil.equals(uFavoriteCount, t.uFavoriteCount)
				&& JceUtil.equals(videoLogo, t.videoLogo)
				&& JceUtil.equals(uAlbumID, t.uAlbumID)
				&& JceUtil.equals(uRadioAlbumId, t.uRadioAlbumId)
				&& JceUtil.equals(uRadioHostId, t.uRadioHostId)
				&& JceUtil.equals(uRadioStoryId, t.uRadioStoryId));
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

	public void writeTo(JceOutputStream _os)
	{
		_os.write(uID, 0);
		_os.write(strName, 1);
		_os.write(eType, 2);
		_os.write(uSeconds, 3);
		_os.write(strAnnouncer, 4);
		_os.write(sDesc, 5);
		_os.write(iAgeBegin, 6);
		_os.write(iAgeEnd, 7);
		_os.write(uStamp, 8);
		// Each of tags 9 to 12 is guarded separately, so any mix of present and absent nested
		// values can be written, and readFrom reads each of them as optional.
		if (null != sLogo)
		{
			_os.write(sLogo, 9);
		}
		if (null != sPic)
		{
			_os.write(sPic, 10);
		}
		if (null != vecRes)
		{
			_os.write(vecRes, 11);
		}
		if (null != sLrc)
		{
			_os.write(sLrc, 12);
		}
		// After the optional block, tags 13 to 21 are written unconditionally, keeping the whole
		// sequence in ascending tag order.
		_os.write(eTest, 13);
		_os.write(uHitCount, 14);
		_os.write(uHitCountDaily, 15);
		_os.write(uFavoriteCount, 16);
		_os.write(videoLogo, 17);
		_os.write(uAlbumID, 18);
		_os.write(uRadioAlbumId, 19);
		_os.write(uRadioHostId, 20);
		_os.write(uRadioStoryId, 21);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SPFile cache_sLogo;
	static SPFile cache_sPic;
	static ArrayList<SRFile> cache_vecRes;
	static SRFile cache_sLrc;

	/**
	 * Decodes in the same ascending tag order writeTo produces; scalar reads pass the current
	 * field only as a type hint and require their tag, so a stream without, for example, tag 3
	 * fails here.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.uID = _is.read(uID, 0, true);
		this.strName = _is.readString(1, true);
		this.eType = _is.read(eType, 2, true);
		this.uSeconds = _is.read(uSeconds, 3, true);
		this.strAnnouncer = _is.readString(4, true);
		this.sDesc = _is.readString(5, true);
		this.iAgeBegin = _is.read(iAgeBegin, 6, true);
		this.iAgeEnd = _is.read(iAgeEnd, 7, true);
		this.uStamp = _is.read(uStamp, 8, true);
		// Each prototype is created only if it is still null; after the first read every later
		// readFrom reuses the same objects.
		if (null == cache_sLogo)
		{
			cache_sLogo = new SPFile();
		}
		this.sLogo = (SPFile) _is.read(cache_sLogo, 9, false);
		if (null == cache_sPic)
		{
			cache_sPic = new SPFile();
		}
		this.sPic = (SPFile) _is.read(cache_sPic, 10, false);
		// The list prototype is given one SRFile element because a generic ArrayList carries no
		// element type at run time; that element is what tells the decoder to build SRFile items
		// for tag 11.
		if (null == cache_vecRes)
		{
			cache_vecRes = new ArrayList<SRFile>();
			cache_vecRes.add(new SRFile());
		}
		this.vecRes = (ArrayList<SRFile>) _is.read(cache_vecRes, 11, false);
		if (null == cache_sLrc)
		{
			cache_sLrc = new SRFile();
		}
		// sLrc uses its own SRFile prototype, separate from the element inside the list prototype.
		this.sLrc = (SRFile) _is.read(cache_sLrc, 12, false);
		// From tag 13 on, every read is required again, so a stream that ends after the optional
		// block fails to decode rather than keeping the defaults.
		this.eTest = _is.read(eTest, 13, true);
		this.uHitCount = _is.read(uHitCount, 14, true);
		this.uHitCountDaily = _is.read(uHitCountDaily, 15, true);
		this.uFavoriteCount = _is.read(uFavoriteCount, 16, true);
		this.videoLogo = _is.read(videoLogo, 17, true);
		this.uAlbumID = _is.read(uAlbumID, 18, true);
		this.uRadioAlbumId = _is.read(uRadioAlbumId, 19, true);
		this.uRadioHostId = _is.read(uRadioHostId, 20, true);
		this.uRadioStoryId = _is.read(uRadioStoryId, 21, true);
	}

	/**
	 * Prints each field with its name, nested structs and the list included, in tag order at the
	 * given indent level.
	 */
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uID, "uID");
		_ds.display(strName, "strName");
		_ds.display(eType, "eType");
		_ds.display(uSeconds, "uSeconds");
		_ds.display(strAnnouncer, "strAnnouncer");
		_ds.display(sDesc, "sDesc");
		_ds.display(iAgeBegin, "iAgeBegin");
		_ds.display(iAgeEnd, "iAgeEnd");
		_ds.display(uStamp, "uStamp");
		_ds.display(sLogo, "sLogo");
		_ds.display(sPic, "sPic");
		_ds.display(vecRes, "vecRes");
		_ds.display(sLrc, "sLrc");
		_ds.display(eTest, "eTest");
		_ds.display(uHitCount, "uHitCount");
		_ds.display(uHitCountDaily, "uHitCountDaily");
		_ds.display(uFavoriteCount, "uFavoriteCount");
		_ds.display(videoLogo, "videoLogo");
		_ds.display(uAlbumID, "uAlbumID");
		_ds.display(uRadioAlbumId, "uRadioAlbumId");
		_ds.display(uRadioHostId, "uRadioHostId");
		_ds.display(uRadioStoryId, "uRadioStoryId");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Every value except uRadioStoryId asks for a separator, so the compact line ends without
		// one.
		_ds.displaySimple(uID, true);
		_ds.displaySimple(strName, true);
		_ds.displaySimple(eType, true);
		_ds.displaySimple(uSeconds, true);
		_ds.displaySimple(strAnnouncer, true);
		_ds.displaySimple(sDesc, true);
		_ds.displaySimple(iAgeBegin, true);
		_ds.displaySimple(iAgeEnd, true);
		_ds.displaySimple(uStamp, true);
		_ds.displaySimple(sLogo, true);
		_ds.displaySimple(sPic, true);
		_ds.displaySimple(vecRes, true);
		_ds.displaySimple(sLrc, true);
		_ds.displaySimple(eTest, true);
		_ds.displaySimple(uHitCount, true);
		_ds.displaySimple(uHitCountDaily, true);
		_ds.displaySimple(uFavoriteCount, true);
		_ds.displaySimple(videoLogo, true);
		_ds.displaySimple(uAlbumID, true);
		_ds.displaySimple(uRadioAlbumId, true);
		_ds.displaySimple(uRadioHostId, true);
		_ds.displaySimple(uRadioStoryId, false);
	}
}
