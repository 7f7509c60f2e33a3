/*
 * Holds the fields of a comment post request and converts them to and from the JCE tagged binary
 * format. writeTo emits each field under a fixed tag from 0 to 7, and readFrom reads the same tags
 * back, so the tag numbers in the two methods must stay paired. Every field is read as optional.
 * When a numeric or boolean tag is missing, that field keeps the value it already had. display and
 * displaySimple print the same eight fields in tag order, and the getters and setters give direct
 * access to the public fields.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 发贴请求
 */
public final class SPostCommentReq extends JceStruct implements Cloneable
{
    static int cache_eResSrc;

    static int cache_eType;
    /**
     * 用户的lUin
     */
    public long lUser = 0;

    /**
     * 资源id
     */
    public long lResID = 0;

    /**
     * 资源来源
     */
    public int eResSrc = 0;

    /**
     * 评论类型
     */
    public int eType = 0;

    /**
     * 被回复评论id
     */
    public long lReplayCommentID = 0;

    /**
     * 被回复评论用户
     */
    public long lReplayCommentUser = 0;

    /**
     * 回复内容
     */
    public String sMsg = "";

    /**
     * Starts as true, while every other field starts at 0 or empty, so a fresh instance read from
     * data without tag 7 reports true.
     */
    public boolean bIsHost = true;

    public SPostCommentReq()
    {
    }

    /**
     * Stores each argument as given with no checks; a null sMsg is accepted here and later makes
     * writeTo skip tag 6.
     */
    public SPostCommentReq(long lUser, long lResID, int eResSrc, int eType, long lReplayCommentID, long lReplayCommentUser, String sMsg, boolean bIsHost)
    {
        this.lUser = lUser;
        this.lResID = lResID;
        this.eResSrc = eResSrc;
        this.eType = eType;
        this.lReplayCommentID = lReplayCommentID;
        this.lReplayCommentUser = lReplayCommentUser;
        this.sMsg = sMsg;
        this.bIsHost = bIsHost;
    }

    /**
     * className and fullClassName return the same package-qualified string, so either can be used
     * to identify the struct.
     */
    public String className()
    {
        return "KP.SPostCommentReq";
    }

    public String fullClassName()
    {
        return "KP.SPostCommentReq";
    }

    public long getLUser()
    {
        return lUser;
    }

    public void setLUser(long lUser)
    {
        this.lUser = lUser;
    }

    public long getLResID()
    {
        return lResID;
    }

    public void setLResID(long lResID)
    {
        this.lResID = lResID;
    }

    public int getEResSrc()
    {
        return eResSrc;
    }

    public void setEResSrc(int eResSrc)
    {
        this.eResSrc = eResSrc;
    }

    public int getEType()
    {
        return eType;
    }

    public void setEType(int eType)
    {
        this.eType = eType;
    }

    public long getLReplayCommentID()
    {
        return lReplayCommentID;
    }

    public void setLReplayCommentID(long lReplayCommentID)
    {
        this.lReplayCommentID = lReplayCommentID;
    }

    public long getLReplayCommentUser()
    {
        return lReplayCommentUser;
    }

    public void setLReplayCommentUser(long lReplayCommentUser)
    {
        this.lReplayCommentUser = lReplayCommentUser;
    }

    public String getSMsg()
    {
        return sMsg;
    }

    public void setSMsg(String sMsg)
    {
        this.sMsg = sMsg;
    }

    public boolean getBIsHost()
    {
        return bIsHost;
    }

    public void setBIsHost(boolean bIsHost)
    {
        this.bIsHost = bIsHost;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        SPostCommentReq t = (SPostCommentReq) o;
        return (JceUtil.equals(lUser, t.lUser)) && (JceUtil.equals(lResID, t.lResID)) && (JceUtil.equals(eResSrc, t.eResSrc)) && (JceUtil.equals(eType, t.eType)) && (JceUtil.equals(lReplayCommentID, t.lReplayCommentID)) && (JceUtil.equals(lReplayCommentUser, t.lReplayCommentUser)) && (JceUtil.equals(sMsg, t.sMsg)) && (JceUtil.equals(bIsHost, t.bIsHost));
    }

    @Override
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

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // Object.clone copies field by field; every field is a primitive or an immutable
            // String, so setting a field on the copy leaves the original unchanged.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        // Tags are written in ascending order 0 to 7, matching the tag used for each field in
        // readFrom.
        _os.write(lUser, 0);
        _os.write(lResID, 1);
        _os.write(eResSrc, 2);
        _os.write(eType, 3);
        _os.write(lReplayCommentID, 4);
        _os.write(lReplayCommentUser, 5);
        // A null sMsg is left out of the output entirely, so a reader sees tag 6 as absent;
        // readFrom accepts this because it reads tag 6 as optional.
        if (null != sMsg)
        {
            _os.write(sMsg, 6);
        }
        _os.write(bIsHost, 7);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // The false flag makes each tag optional, and the first argument, the field's current
        // value, is returned when the tag is absent. A fresh instance missing tag 4, for example,
        // keeps lReplayCommentID at 0.
        lUser = _is.read(lUser, 0, false);
        lResID = _is.read(lResID, 1, false);
        eResSrc = _is.read(eResSrc, 2, false);
        eType = _is.read(eType, 3, false);
        lReplayCommentID = _is.read(lReplayCommentID, 4, false);
        lReplayCommentUser = _is.read(lReplayCommentUser, 5, false);
        // Unlike the other reads, readString is given no current value to fall back on.
        sMsg = _is.readString(6, false);
        bIsHost = _is.read(bIsHost, 7, false);
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lUser, "lUser");
        _ds.display(lResID, "lResID");
        _ds.display(eResSrc, "eResSrc");
        _ds.display(eType, "eType");
        _ds.display(lReplayCommentID, "lReplayCommentID");
        _ds.display(lReplayCommentUser, "lReplayCommentUser");
        _ds.display(sMsg, "sMsg");
        _ds.display(bIsHost, "bIsHost");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Each field passes true except bIsHost, the last one, which passes false.
        _ds.displaySimple(lUser, true);
        _ds.displaySimple(lResID, true);
        _ds.displaySimple(eResSrc, true);
        _ds.displaySimple(eType, true);
        _ds.displaySimple(lReplayCommentID, true);
        _ds.displaySimple(lReplayCommentUser, true);
        _ds.displaySimple(sMsg, true);
        _ds.displaySimple(bIsHost, false);
    }
}
