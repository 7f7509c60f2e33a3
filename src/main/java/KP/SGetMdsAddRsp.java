/*
 * Holds a response of three numbers, uCoin, praise and type, and converts it to and from the JCE
 * tagged binary format under tags 0, 1 and 2. Only tag 0 is required on read. Because every field
 * is a primitive, writeTo always emits all three tags and clone gives a fully independent copy.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SGetMdsAddRsp extends JceStruct implements Cloneable
{

    public long uCoin;
    public long praise;
    public long type;

    public String className()
    {
        return "KP.SGetMdsAddRsp";
    }

    public String fullClassName()
    {
        return "KP.SGetMdsAddRsp";
    }

    /**
     * All three values start at 0.
     */
    public SGetMdsAddRsp()
    {
        uCoin = 0L;
        praise = 0L;
        type = 0L;
    }

    public SGetMdsAddRsp(long coin, long praiseValue, long typeValue)
    {
        uCoin = 0L;
        praise = 0L;
        type = 0L;
        uCoin = coin;
        praise = praiseValue;
        type = typeValue;
    }

    public long getUCoin()
    {
        return uCoin;
    }

    public void setUCoin(long coin)
    {
        uCoin = coin;
    }

    public long getPraise()
    {
        return praise;
    }

    public void setPraise(long praiseValue)
    {
        praise = praiseValue;
    }

    public long getType()
    {
        return type;
    }

    public void setType(long typeValue)
    {
        type = typeValue;
    }

    /**
     * A null argument yields false; otherwise all three numbers are compared through JceUtil.
     */
    public boolean equals(Object obj)
    {
        boolean flag;
        if(obj == null)
        {
            flag = false;
        } else
        {
            SGetMdsAddRsp sgetmdsaddrsp = (SGetMdsAddRsp)obj;
            flag = JceUtil.equals(uCoin, sgetmdsaddrsp.uCoin) && JceUtil.equals(praise, sgetmdsaddrsp.praise) && JceUtil.equals(type, sgetmdsaddrsp.type);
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
     * Only primitive fields are present, so the shallow copy from Object.clone shares no state
     * with the original.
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
     * No null checks are needed here because all the fields are longs.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(uCoin, 0);
        jceoutputstream.write(praise, 1);
        jceoutputstream.write(type, 2);
    }

    /**
     * uCoin at tag 0 is required, while praise and type are optional.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        uCoin = jceinputstream.read(uCoin, 0, true);
        // Passing the current value as the default means a missing tag 1 leaves praise as it was
        // before the read.
        praise = jceinputstream.read(praise, 1, false);
        type = jceinputstream.read(type, 2, false);
    }

    public void display(StringBuilder stringbuilder, int level)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, level);
        jcedisplayer.display(uCoin, "uCoin");
        jcedisplayer.display(praise, "praise");
        jcedisplayer.display(type, "type");
    }

    /**
     * type is the last field, so it is the only one written without a trailing separator.
     */
    public void displaySimple(StringBuilder stringbuilder, int level)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, level);
        jcedisplayer.displaySimple(uCoin, true);
        jcedisplayer.displaySimple(praise, true);
        jcedisplayer.displaySimple(type, false);
    }

}
