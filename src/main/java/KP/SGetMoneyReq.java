/*
 * Holds a request made up of one nested SComm struct and a numeric uID, and converts it to and
 * from the JCE tagged binary format under tags 0 and 1. Both tags are required on read, and both
 * are written on every call. equals and the display methods cover the same two fields.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SGetMoneyReq extends JceStruct implements Cloneable
{

    /**
     * Prototype that readFrom passes for tag 0 so that the stream decodes an SComm.
     */
    static SComm cache_sComm = new SComm();
    public SComm sComm;
    public long uID;

    public String className()
    {
        return "KP.SGetMoneyReq";
    }

    public String fullClassName()
    {
        return "KP.SGetMoneyReq";
    }

    /**
     * sComm starts as null and uID as 0.
     */
    public SGetMoneyReq()
    {
        sComm = null;
        uID = 0L;
    }

    public SGetMoneyReq(SComm scomm, long id)
    {
        sComm = null;
        uID = 0L;
        sComm = scomm;
        uID = id;
    }

    public SComm getSComm()
    {
        return sComm;
    }

    public void setSComm(SComm scomm)
    {
        sComm = scomm;
    }

    public long getUID()
    {
        return uID;
    }

    public void setUID(long id)
    {
        uID = id;
    }

    /**
     * A null argument gives false; otherwise sComm and uID must both match under JceUtil.
     */
    public boolean equals(Object obj)
    {
        boolean flag;
        if(obj == null)
        {
            flag = false;
        } else
        {
            SGetMoneyReq sgetmoneyreq = (SGetMoneyReq)obj;
            flag = JceUtil.equals(sComm, sgetmoneyreq.sComm) && JceUtil.equals(uID, sgetmoneyreq.uID);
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
     * sComm is written with no null check, unlike the string fields in the other request types.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(sComm, 0);
        jceoutputstream.write(uID, 1);
    }

    /**
     * Both tags are read as required, so input must carry tag 0 and tag 1.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        sComm = (SComm)jceinputstream.read(cache_sComm, 0, true);
        uID = jceinputstream.read(uID, 1, true);
    }

    public void display(StringBuilder stringbuilder, int level)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, level);
        jcedisplayer.display(sComm, "sComm");
        jcedisplayer.display(uID, "uID");
    }

    /**
     * The separator follows sComm but not uID, the last field.
     */
    public void displaySimple(StringBuilder stringbuilder, int level)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, level);
        jcedisplayer.displaySimple(sComm, true);
        jcedisplayer.displaySimple(uID, false);
    }

}
