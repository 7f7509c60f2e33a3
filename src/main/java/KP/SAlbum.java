/*
 * Holds one album record, with its name, type, counts, images, age range, keywords, a nested cargo
 * record and radio host data, and converts it to and from the JCE tagged binary format. writeTo
 * gives each of the 21 fields a fixed tag from 0 to 20, and readFrom decodes the same tags, so the
 * two methods must change together. Tags 0 to 4 are required on read and the rest are optional.
 * Static template objects tell readFrom which struct and list types to build for the optional
 * tags. The two display methods render the same fields in tag order for debugging.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 专辑
 */
public final class SAlbum extends JceStruct implements Cloneable
{
    /**
     * 专辑id
     */
    public long uID = 0;

    /**
     * 专辑名
     */
    public String strName = "";

    /**
     * 专辑类型
     */
    public int eType = 0;

    /**
     * 故事个数
     */
    public long uStoryCount = 0;

    /**
     * 专辑信息时间戳
     */
    public long uStamp = 0;

    /**
     * 图标
     */
    public SPFile sLogo = null;

    /**
     * 专辑图
     */
    public SPFile sPic = null;

    /**
     * 简介
     */
    public String strIntro = "";

    /**
     * 开始年龄
     */
    public long uAgeBegin = 0;

    /**
     * 结束年龄
     */
    public long uAgeEnd = 0;

    /**
     * 关键字列表
     */
    public ArrayList<String> strKeywords = null;

    /**
     * 配货单
     */
    public SCargo sCargo = null;

    /**
     * 开始年龄
     */
    public int iAgeBegin = 0;

    /**
     * 结束年龄
     */
    public int iAgeEnd = 0;

    /**
     * 点击量
     */
    public long uHitCount = 0;

    /**
     * 专辑排名
     */
    public long uRank = 0;

    /**
     * 专辑所属节目id
     */
    public long uRadioAlbumId = 0;

    /**
     * 专辑所属主播id
     */
    public long uRadioHostId = 0;

    /**
     * 订阅该专辑的用户数量
     */
    public long uPreCount = 0;

    /**
     * 专辑描述信息
     */
    public String strDesc = "";

    /**
     * 专辑主播名称
     */
    public String sRadioHostName = "";



    /**
     * className and fullClassName return the same qualified name and must both follow any rename.
     */
    public String className()
    {
        return "KP.SAlbum";
    }

    public String fullClassName()
    {
        return "KP.SAlbum";
    }

    public SAlbum()
    {
    }

    /**
     * The arguments follow tag order. References are stored as given, so later changes to the
     * passed keyword list or nested objects are visible through this album.
     */
    public SAlbum(long uID, String strName, int eType, long uStoryCount, long uStamp, SPFile sLogo, SPFile sPic, String strIntro, long uAgeBegin, long uAgeEnd, ArrayList<String> strKeywords, SCargo sCargo, int iAgeBegin, int iAgeEnd, long uHitCount, long uRank, long uRadioAlbumId, long uRadioHostId, long uPreCount, String strDesc, String sRadioHostName)
    {
        this.uID = uID;
        this.strName = strName;
        this.eType = eType;
        this.uStoryCount = uStoryCount;
        this.uStamp = uStamp;
        this.sLogo = sLogo;
        this.sPic = sPic;
        this.strIntro = strIntro;
        this.uAgeBegin = uAgeBegin;
        this.uAgeEnd = uAgeEnd;
        this.strKeywords = strKeywords;
        this.sCargo = sCargo;
        this.iAgeBegin = iAgeBegin;
        this.iAgeEnd = iAgeEnd;
        this.uHitCount = uHitCount;
        this.uRank = uRank;
        this.uRadioAlbumId = uRadioAlbumId;
        this.uRadioHostId = uRadioHostId;
        this.uPreCount = uPreCount;
        this.strDesc = strDesc;
        this.sRadioHostName = sRadioHostName;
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

    public long getUStoryCount()
    {
        return uStoryCount;
    }

    public void setUStoryCount(long uStoryCount)
    {
        this.uStoryCount = uStoryCount;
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

    public String getStrIntro()
    {
        return strIntro;
    }

    public void setStrIntro(String strIntro)
    {
        this.strIntro = strIntro;
    }

    public long getUAgeBegin()
    {
        return uAgeBegin;
    }

    public void setUAgeBegin(long uAgeBegin)
    {
        this.uAgeBegin = uAgeBegin;
    }

    public long getUAgeEnd()
    {
        return uAgeEnd;
    }

    public void setUAgeEnd(long uAgeEnd)
    {
        this.uAgeEnd = uAgeEnd;
    }

    /**
     * Returns the list itself rather than a copy, so a caller that edits it changes what writeTo
     * will encode.
     */
    public ArrayList<String> getStrKeywords()
    {
        return strKeywords;
    }

    public void setStrKeywords(ArrayList<String> strKeywords)
    {
        this.strKeywords = strKeywords;
    }

    public SCargo getSCargo()
    {
        return sCargo;
    }

    public void setSCargo(SCargo sCargo)
    {
        this.sCargo = sCargo;
    }

    /**
     * iAgeBegin and iAgeEnd are separate from uAgeBegin and uAgeEnd and go out under their own
     * tags, 12 and 13; setting one pair does not update the other.
     */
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

    public long getUHitCount()
    {
        return uHitCount;
    }

    public void setUHitCount(long uHitCount)
    {
        this.uHitCount = uHitCount;
    }

    public long getURank()
    {
        return uRank;
    }

    public void setURank(long uRank)
    {
        this.uRank = uRank;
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

    public long getUPreCount()
    {
        return uPreCount;
    }

    public void setUPreCount(long uPreCount)
    {
        this.uPreCount = uPreCount;
    }

    public String getStrDesc()
    {
        return strDesc;
    }

    public void setStrDesc(String strDesc)
    {
        this.strDesc = strDesc;
    }

    public String getSRadioHostName()
    {
        return sRadioHostName;
    }

    public void setSRadioHostName(String sRadioHostName)
    {
        this.sRadioHostName = sRadioHostName;
    }

    /**
     * Compares all 21 fields through JceUtil.equals, including the keyword list and the nested
     * sLogo, sPic and sCargo. A null argument gives false.
     */
    public boolean equals(Object o)
    {
        if (o == null)
            return false;
        SAlbum t = (SAlbum) o;
        return (JceUtil.equals(this.uID, t.uID))
                && (JceUtil.equals(this.strName, t.strName))
                && (JceUtil.equals(this.eType, t.eType))
                && (JceUtil.equals(this.uStoryCount, t.uStoryCount))
                && (JceUtil.equals(this.uStamp, t.uStamp))
                && (JceUtil.equals(this.sLogo, t.sLogo))
                && (JceUtil.equals(this.sPic, t.sPic))
                && (JceUtil.equals(this.strIntro, t.strIntro))
                && (JceUtil.equals(this.uAgeBegin, t.uAgeBegin))
                && (JceUtil.equals(this.uAgeEnd, t.uAgeEnd))
                && (JceUtil.equals(this.strKeywords, t.strKeywords))
                && (JceUtil.equals(this.sCargo, t.sCargo))
                && (JceUtil.equals(this.iAgeBegin, t.iAgeBegin))
                && (JceUtil.equals(this.iAgeEnd, t.iAgeEnd))
                && (JceUtil.equals(this.uHitCount, t.uHitCount))
                && (JceUtil.equals(this.uRank, t.uRank))
                && (JceUtil.equals(this.uRadioAlbumId, t.uRadioAlbumId))
                && (JceUtil.equals(this.uRadioHostId, t.uRadioHostId))
                && (JceUtil.equals(this.uPreCount, t.uPreCount))
                && (JceUtil.equals(this.strDesc, t.strDesc))
                && (JceUtil.equals(this.sRadioHostName, t.sRadioHostName))
            ;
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
     * super.clone() is shallow, so the copy shares sLogo, sPic, strKeywords and sCargo with the
     * original, and editing the shared list affects both albums.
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
            assert false; // impossible
        }
        return o;
    }

    /**
     * Primitive fields are always written. Reference fields other than strName are written only
     * when non-null, which is allowed because readFrom treats their tags as optional.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(uID, 0);
        _os.write(strName, 1);
        _os.write(eType, 2);
        _os.write(uStoryCount, 3);
        _os.write(uStamp, 4);
        // Skipping a null image here means the decoded album also has a null image, because an
        // absent struct tag reads back as null.
        if (null != sLogo) {
            _os.write(sLogo, 5);
        }
        if (null != sPic) {
            _os.write(sPic, 6);
        }
        if (null != strIntro) {
            _os.write(strIntro, 7);
        }
        _os.write(uAgeBegin, 8);
        _os.write(uAgeEnd, 9);
        // For example, an album with no keyword list and no cargo is written without tags 10 and
        // 11 and carries every other tag from 0 to 20.
        if (null != strKeywords) {
            _os.write(strKeywords, 10);
        }
        if (null != sCargo) {
            _os.write(sCargo, 11);
        }
        _os.write(iAgeBegin, 12);
        _os.write(iAgeEnd, 13);
        _os.write(uHitCount, 14);
        _os.write(uRank, 15);
        _os.write(uRadioAlbumId, 16);
        _os.write(uRadioHostId, 17);
        _os.write(uPreCount, 18);
        // Unlike strName at tag 1, these trailing strings may be null and are then left out of the
        // encoded output.
        if (null != strDesc) {
            _os.write(strDesc, 19);
        }
        if (null != sRadioHostName) {
            _os.write(sRadioHostName, 20);
        }
    }

    /**
     * Templates used only by readFrom. cache_sLogo and cache_sPic are separate instances but have
     * the same type.
     */
    static int cache_eType = 0;
    static SPFile cache_sLogo = new SPFile();
    static SPFile cache_sPic = new SPFile();
    static ArrayList<String> cache_strKeywords = new ArrayList<String>();
    static SCargo cache_sCargo;
    static {
        // sample values tell the reader which element and struct types to decode
        cache_strKeywords.add("");
        // The sample instance makes the tag 11 read decode into an SCargo.
        cache_sCargo = new SCargo();
    }
    /**
     * Tags 0 to 4 are required, so decoding fails if any of them is missing. Every later tag is
     * optional, and how an absent tag is handled depends on the field type, as the reads below
     * show.
     */
    public void readFrom(JceInputStream _is)
    {
        this.uID = _is.read(uID, 0, true);
        this.strName = _is.readString(1, true);
        this.eType = _is.read(eType, 2, true);
        this.uStoryCount = _is.read(uStoryCount, 3, true);
        this.uStamp = _is.read(uStamp, 4, true);
        // An absent optional struct tag yields null and replaces whatever image the object held
        // before the read.
        this.sLogo = (SPFile) _is.read(cache_sLogo, 5, false);
        this.sPic = (SPFile) _is.read(cache_sPic, 6, false);
        // An absent optional string yields null, so after decoding strIntro, strDesc and
        // sRadioHostName can be null even though their defaults are empty strings.
        this.strIntro = _is.readString(7, false);
        // Primitive reads pass the current field as the fallback. When the tag is absent the field
        // keeps its prior value, for example 0 on a freshly built album.
        this.uAgeBegin = _is.read(uAgeBegin, 8, false);
        this.uAgeEnd = _is.read(uAgeEnd, 9, false);
        // The list read uses the one-element template list to pick the String element type. An
        // absent tag 10 leaves strKeywords null.
        this.strKeywords = (ArrayList<String>) _is.read(cache_strKeywords, 10, false);
        this.sCargo = (SCargo) _is.read(cache_sCargo, 11, false);
        this.iAgeBegin = _is.read(iAgeBegin, 12, false);
        this.iAgeEnd = _is.read(iAgeEnd, 13, false);
        this.uHitCount = _is.read(uHitCount, 14, false);
        this.uRank = _is.read(uRank, 15, false);
        this.uRadioAlbumId = _is.read(uRadioAlbumId, 16, false);
        this.uRadioHostId = _is.read(uRadioHostId, 17, false);
        this.uPreCount = _is.read(uPreCount, 18, false);
        this.strDesc = _is.readString(19, false);
        this.sRadioHostName = _is.readString(20, false);
    }

    /**
     * Prints each field with its name in tag order, and nested records and the keyword list are
     * expanded by JceDisplayer.
     */
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(uID, "uID");
        _ds.display(strName, "strName");
        _ds.display(eType, "eType");
        _ds.display(uStoryCount, "uStoryCount");
        _ds.display(uStamp, "uStamp");
        _ds.display(sLogo, "sLogo");
        _ds.display(sPic, "sPic");
        _ds.display(strIntro, "strIntro");
        _ds.display(uAgeBegin, "uAgeBegin");
        _ds.display(uAgeEnd, "uAgeEnd");
        _ds.display(strKeywords, "strKeywords");
        _ds.display(sCargo, "sCargo");
        _ds.display(iAgeBegin, "iAgeBegin");
        _ds.display(iAgeEnd, "iAgeEnd");
        _ds.display(uHitCount, "uHitCount");
        _ds.display(uRank, "uRank");
        _ds.display(uRadioAlbumId, "uRadioAlbumId");
        _ds.display(uRadioHostId, "uRadioHostId");
        _ds.display(uPreCount, "uPreCount");
        _ds.display(strDesc, "strDesc");
        _ds.display(sRadioHostName, "sRadioHostName");
    }

    /**
     * Lists the values without names. Every field but the last passes true to add a separator, so
     * the output has no trailing separator after sRadioHostName.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(uID, true);
        _ds.displaySimple(strName, true);
        _ds.displaySimple(eType, true);
        _ds.displaySimple(uStoryCount, true);
        _ds.displaySimple(uStamp, true);
        _ds.displaySimple(sLogo, true);
        _ds.displaySimple(sPic, true);
        _ds.displaySimple(strIntro, true);
        _ds.displaySimple(uAgeBegin, true);
        _ds.displaySimple(uAgeEnd, true);
        _ds.displaySimple(strKeywords, true);
        _ds.displaySimple(sCargo, true);
        _ds.displaySimple(iAgeBegin, true);
        _ds.displaySimple(iAgeEnd, true);
        _ds.displaySimple(uHitCount, true);
        _ds.displaySimple(uRank, true);
        _ds.displaySimple(uRadioAlbumId, true);
        _ds.displaySimple(uRadioHostId, true);
        _ds.displaySimple(uPreCount, true);
        _ds.displaySimple(strDesc, true);
        _ds.displaySimple(sRadioHostName, false);
    }
}
