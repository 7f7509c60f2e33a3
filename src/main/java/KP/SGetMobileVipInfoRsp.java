/*
 * Holds a response containing one list of SMobileVipInfo entries and converts it to and from the
 * JCE tagged binary format under tag 0. The list is optional in both directions: writeTo skips it
 * when it is null, and readFrom does not require it. The static list with one prototype element
 * tells the input stream the element type to decode.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SGetMobileVipInfoRsp extends JceStruct implements Cloneable
{

    public ArrayList<SMobileVipInfo> vTasks;
    static ArrayList<SMobileVipInfo> cache_vTasks = new ArrayList<SMobileVipInfo>();

    // Prototype element that tells the reader the list's element type
    static
    {
        SMobileVipInfo smobilevipinfo = new SMobileVipInfo();
        cache_vTasks.add(smobilevipinfo);
    }

    public String className()
    {
        return "KP.SGetMobileVipInfoRsp";
    }

    public String fullClassName()
    {
        return "KP.SGetMobileVipInfoRsp";
    }

    /**
     * The list starts as null, so writeTo emits no tags until a list is set.
     */
    public SGetMobileVipInfoRsp()
    {
        vTasks = null;
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public SGetMobileVipInfoRsp(ArrayList<SMobileVipInfo> arraylist)
    {
        vTasks = null;
        vTasks = arraylist;
    }

    public ArrayList<SMobileVipInfo> getVTasks()
    {
        return vTasks;
    }

    public void setVTasks(ArrayList<SMobileVipInfo> arraylist)
    {
        vTasks = arraylist;
    }

    /**
     * A null argument gives false; otherwise the two lists are compared through JceUtil.
     */
    public boolean equals(Object obj)
    {
        boolean flag;
        if(obj == null)
        {
            flag = false;
        } else
        {
            SGetMobileVipInfoRsp sgetmobilevipinforsp = (SGetMobileVipInfoRsp)obj;
            flag = JceUtil.equals(vTasks, sgetmobilevipinforsp.vTasks);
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
     * When vTasks is null, the output holds no fields at all.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        if(vTasks != null)
        {
            jceoutputstream.write(vTasks, 0);
        }
    }

    /**
     * Tag 0 is read as optional, which matches writeTo leaving it out when the list is null.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        vTasks = (ArrayList)jceinputstream.read(cache_vTasks, 0, false);
    }

    public void display(StringBuilder stringbuilder, int level)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, level);
        jcedisplayer.display(vTasks, "vTasks");
    }

    /**
     * The separator flag is false because vTasks is both the first and the last field.
     */
    public void displaySimple(StringBuilder stringbuilder, int level)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, level);
        jcedisplayer.displaySimple(vTasks, false);
    }

}
