/*
 * Holds a response with one SRedActive, a list of SRedSubActive entries, a numeric uCurr and a
 * message string, and converts it to and from the JCE tagged binary format. writeTo emits the
 * fields under tags 0 to 3 in declaration order, and readFrom reads the same tags back, with tags
 * 0 and 1 marked required. The static cache objects are the prototypes readFrom passes to the
 * stream so it knows which types to build. display and displaySimple render the same four fields
 * as text for logging.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SGetIndexRedPraiseRsp extends JceStruct implements Cloneable
{

    public SRedActive Active;
    public ArrayList<SRedSubActive> SubActive;
    public long uCurr;
    public String strMsg;
    /**
     * Shared prototype handed to the input stream when tag 0 is read; it is never returned to
     * callers as the field value.
     */
    static SRedActive cache_Active = new SRedActive();
    static ArrayList<SRedSubActive> cache_SubActive = new ArrayList<SRedSubActive>();

    // Prototype element that tells the reader the list's element type
    static
    {
        SRedSubActive sredsubactive = new SRedSubActive();
        cache_SubActive.add(sredsubactive);
    }

    public String className()
    {
        return "KP.SGetIndexRedPraiseRsp";
    }

    public String fullClassName()
    {
        return "KP.SGetIndexRedPraiseRsp";
    }

    /**
     * Starts the nested struct and the list as null, uCurr as 0 and the message as an empty
     * string.
     */
    public SGetIndexRedPraiseRsp()
    {
        Active = null;
        SubActive = null;
        uCurr = 0L;
        strMsg = "";
    }

    /**
     * Stores the given references as they are, so the caller and this object share the same
     * SRedActive and list.
     */
    public SGetIndexRedPraiseRsp(SRedActive sredactive, ArrayList<SRedSubActive> arraylist, long curr, String msg)
    {
        Active = null;
        SubActive = null;
        uCurr = 0L;
        strMsg = "";
        Active = sredactive;
        SubActive = arraylist;
        uCurr = curr;
        strMsg = msg;
    }

    public SRedActive getActive()
    {
        return Active;
    }

    public void setActive(SRedActive sredactive)
    {
        Active = sredactive;
    }

    public ArrayList<SRedSubActive> getSubActive()
    {
        return SubActive;
    }

    public void setSubActive(ArrayList<SRedSubActive> arraylist)
    {
        SubActive = arraylist;
    }

    public long getUCurr()
    {
        return uCurr;
    }

    public void setUCurr(long curr)
    {
        uCurr = curr;
    }

    public String getStrMsg()
    {
        return strMsg;
    }

    public void setStrMsg(String msg)
    {
        strMsg = msg;
    }

    /**
     * A null argument gives false; otherwise all four fields are compared pairwise through JceUtil
     * and every pair must match.
     */
    public boolean equals(Object obj)
    {
        boolean flag;
        if(obj == null)
        {
            flag = false;
        } else
        {
            SGetIndexRedPraiseRsp sgetindexredpraisersp = (SGetIndexRedPraiseRsp)obj;
            flag = JceUtil.equals(Active, sgetindexredpraisersp.Active) && JceUtil.equals(SubActive, sgetindexredpraisersp.SubActive) && JceUtil.equals(uCurr, sgetindexredpraisersp.uCurr) && JceUtil.equals(strMsg, sgetindexredpraisersp.strMsg);
        }
        return flag;
    }

    public int hashCode()
    {
        int hash;
        try
        {
            throw new Exception("Need define key first!");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        hash = 0;
        return hash;
    }

    /**
     * Object.clone gives a shallow copy, so the clone shares Active, SubActive and strMsg with the
     * original.
     */
    public Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception)
        {
            assert false;
        }
        return obj;
    }

    /**
     * The tag numbers here must match those used in readFrom, or a peer decodes values into the
     * wrong fields.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(Active, 0);
        jceoutputstream.write(SubActive, 1);
        jceoutputstream.write(uCurr, 2);
        // A null message writes no tag 3, so the output then holds only tags 0, 1 and 2.
        if(strMsg != null)
        {
            jceoutputstream.write(strMsg, 3);
        }
    }

    /**
     * Tags 0 and 1 are read as required and tags 2 and 3 as optional.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        Active = (SRedActive)jceinputstream.read(cache_Active, 0, true);
        SubActive = (ArrayList)jceinputstream.read(cache_SubActive, 1, true);
        // The current uCurr is the default, so if tag 2 is absent the field keeps its value, for
        // example 0 after the no-argument constructor.
        uCurr = jceinputstream.read(uCurr, 2, false);
        strMsg = jceinputstream.readString(3, false);
    }

    public void display(StringBuilder stringbuilder, int level)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, level);
        jcedisplayer.display(Active, "Active");
        jcedisplayer.display(SubActive, "SubActive");
        jcedisplayer.display(uCurr, "uCurr");
        jcedisplayer.display(strMsg, "strMsg");
    }

    /**
     * Only the last field passes false, so a separator follows each of the first three values and
     * none follows strMsg.
     */
    public void displaySimple(StringBuilder stringbuilder, int level)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, level);
        jcedisplayer.displaySimple(Active, true);
        jcedisplayer.displaySimple(SubActive, true);
        jcedisplayer.displaySimple(uCurr, true);
        jcedisplayer.displaySimple(strMsg, false);
    }

}
