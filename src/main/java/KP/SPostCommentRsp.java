/*
 * Carries a single comment id as the reply to a comment post and converts it to and from JCE
 * tagged form under tag 0. writeTo and readFrom must use the same tag. readFrom treats the tag as
 * optional, so input without tag 0 leaves lID at its current value, which is 0 on a new instance.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 发贴回复
 */
public final class SPostCommentRsp extends JceStruct implements Cloneable
{
    /**
     * 评论id
     */
    public long lID = 0;

    public SPostCommentRsp()
    {
    }

    public SPostCommentRsp(long lID)
    {
        this.lID = lID;
    }

    public String className()
    {
        return "KP.SPostCommentRsp";
    }

    public String fullClassName()
    {
        return "KP.SPostCommentRsp";
    }

    public long getLID()
    {
        return lID;
    }

    public void setLID(long lID)
    {
        this.lID = lID;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        SPostCommentRsp t = (SPostCommentRsp) o;
        return (JceUtil.equals(lID, t.lID));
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
            // Field-by-field copy; lID is a primitive, so the copy is independent of the original.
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
        _os.write(lID, 0);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // Optional read: when tag 0 is absent the current lID is returned and kept.
        lID = _is.read(lID, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lID, "lID");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // lID is the only field, so it takes the false flag that the other structs reserve for
        // their last field.
        _ds.displaySimple(lID, false);
    }
}
