/*
 * Holds a configuration response of seven numeric settings and three strings, and converts it to
 * and from the JCE tagged binary format. writeTo emits the ten fields under tags 0 to 9 in
 * declaration order. readFrom reads the same tags, with tags 0 to 2 required and the rest
 * optional. display and displaySimple render every field for logging, and equals compares every
 * field.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SGetLCConfigResp extends JceStruct implements Cloneable
{

    public long uRequestInterval;
    public long uSyncInterval;
    public long uNewOrOld;
    public long uNewUserPush;
    public long uOldUserPush;
    public String strStoreUrl;
    public long uAdvSwitch;
    public String strSallUrl;
    public long uMiaoMachineSwitch;
    public String strJsonExtension;

    public String className()
    {
        return "KP.SGetLCConfigResp";
    }

    public String fullClassName()
    {
        return "KP.SGetLCConfigResp";
    }

    /**
     * Numbers start at 0 and the three strings at "", so a fresh object writes all ten tags.
     */
    public SGetLCConfigResp()
    {
        uRequestInterval = 0L;
        uSyncInterval = 0L;
        uNewOrOld = 0L;
        uNewUserPush = 0L;
        uOldUserPush = 0L;
        strStoreUrl = "";
        uAdvSwitch = 0L;
        strSallUrl = "";
        uMiaoMachineSwitch = 0L;
        strJsonExtension = "";
    }

    /**
     * Each argument goes into the matching field in parameter order; strings are stored by
     * reference and may be null.
     */
    public SGetLCConfigResp(long requestInterval, long syncInterval, long newOrOld, long newUserPush, long oldUserPush, String storeUrl, 
            long advSwitch, String sallUrl, long miaoMachineSwitch, String jsonExtension)
    {
        uRequestInterval = 0L;
        uSyncInterval = 0L;
        uNewOrOld = 0L;
        uNewUserPush = 0L;
        uOldUserPush = 0L;
        strStoreUrl = "";
        uAdvSwitch = 0L;
        strSallUrl = "";
        uMiaoMachineSwitch = 0L;
        strJsonExtension = "";
        uRequestInterval = requestInterval;
        uSyncInterval = syncInterval;
        uNewOrOld = newOrOld;
        uNewUserPush = newUserPush;
        uOldUserPush = oldUserPush;
        strStoreUrl = storeUrl;
        uAdvSwitch = advSwitch;
        strSallUrl = sallUrl;
        uMiaoMachineSwitch = miaoMachineSwitch;
        strJsonExtension = jsonExtension;
    }

    public long getURequestInterval()
    {
        return uRequestInterval;
    }

    public void setURequestInterval(long requestInterval)
    {
        uRequestInterval = requestInterval;
    }

    public long getUSyncInterval()
    {
        return uSyncInterval;
    }

    public void setUSyncInterval(long syncInterval)
    {
        uSyncInterval = syncInterval;
    }

    public long getUNewOrOld()
    {
        return uNewOrOld;
    }

    public void setUNewOrOld(long newOrOld)
    {
        uNewOrOld = newOrOld;
    }

    public long getUNewUserPush()
    {
        return uNewUserPush;
    }

    public void setUNewUserPush(long newUserPush)
    {
        uNewUserPush = newUserPush;
    }

    public long getUOldUserPush()
    {
        return uOldUserPush;
    }

    public void setUOldUserPush(long oldUserPush)
    {
        uOldUserPush = oldUserPush;
    }

    public String getStrStoreUrl()
    {
        return strStoreUrl;
    }

    public void setStrStoreUrl(String storeUrl)
    {
        strStoreUrl = storeUrl;
    }

    public long getUAdvSwitch()
    {
        return uAdvSwitch;
    }

    public void setUAdvSwitch(long advSwitch)
    {
        uAdvSwitch = advSwitch;
    }

    public String getStrSallUrl()
    {
        return strSallUrl;
    }

    public void setStrSallUrl(String sallUrl)
    {
        strSallUrl = sallUrl;
    }

    public long getUMiaoMachineSwitch()
    {
        return uMiaoMachineSwitch;
    }

    public void setUMiaoMachineSwitch(long miaoMachineSwitch)
    {
        uMiaoMachineSwitch = miaoMachineSwitch;
    }

    public String getStrJsonExtension()
    {
        return strJsonExtension;
    }

    public void setStrJsonExtension(String jsonExtension)
    {
        strJsonExtension = jsonExtension;
    }

    /**
     * A null argument yields false; otherwise the ten fields are compared in declaration order
     * through JceUtil, and the chain stops at the first mismatch.
     */
    public boolean equals(Object obj)
    {
        boolean flag;
        if(obj == null)
        {
            flag = false;
        } else
        {
            SGetLCConfigResp sgetlcconfigresp = (SGetLCConfigResp)obj;
            flag = JceUtil.equals(uRequestInterval, sgetlcconfigresp.uRequestInterval) && JceUtil.equals(uSyncInterval, sgetlcconfigresp.uSyncInterval) && JceUtil.equals(uNewOrOld, sgetlcconfigresp.uNewOrOld) && JceUtil.equals(uNewUserPush, sgetlcconfigresp.uNewUserPush) && JceUtil.equals(uOldUserPush, sgetlcconfigresp.uOldUserPush) && JceUtil.equals(strStoreUrl, sgetlcconfigresp.strStoreUrl) && JceUtil.equals(uAdvSwitch, sgetlcconfigresp.uAdvSwitch) && JceUtil.equals(strSallUrl, sgetlcconfigresp.strSallUrl) && JceUtil.equals(uMiaoMachineSwitch, sgetlcconfigresp.uMiaoMachineSwitch) && JceUtil.equals(strJsonExtension, sgetlcconfigresp.strJsonExtension);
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
     * Shallow copy by Object.clone; the long fields are copied by value and the String fields by
     * reference.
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
     * Numeric fields are written on every call, even when they are zero.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(uRequestInterval, 0);
        jceoutputstream.write(uSyncInterval, 1);
        jceoutputstream.write(uNewOrOld, 2);
        jceoutputstream.write(uNewUserPush, 3);
        jceoutputstream.write(uOldUserPush, 4);
        // Each string is written only when non-null, so a null strStoreUrl leaves a gap at tag 5
        // while tags 6 onward are still written.
        if(strStoreUrl != null)
        {
            jceoutputstream.write(strStoreUrl, 5);
        }
        jceoutputstream.write(uAdvSwitch, 6);
        if(strSallUrl != null)
        {
            jceoutputstream.write(strSallUrl, 7);
        }
        jceoutputstream.write(uMiaoMachineSwitch, 8);
        if(strJsonExtension != null)
        {
            jceoutputstream.write(strJsonExtension, 9);
        }
    }

    /**
     * Tags 0, 1 and 2 are required. The remaining seven are optional, which lets a shorter message
     * carrying only those first three tags still decode.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        // For each numeric read, the field's current value is passed as the default, so an absent
        // optional tag leaves that field unchanged.
        uRequestInterval = jceinputstream.read(uRequestInterval, 0, true);
        uSyncInterval = jceinputstream.read(uSyncInterval, 1, true);
        uNewOrOld = jceinputstream.read(uNewOrOld, 2, true);
        uNewUserPush = jceinputstream.read(uNewUserPush, 3, false);
        uOldUserPush = jceinputstream.read(uOldUserPush, 4, false);
        // The optional string tags 5, 7 and 9 correspond to the three null-guarded writes in
        // writeTo.
        strStoreUrl = jceinputstream.readString(5, false);
        uAdvSwitch = jceinputstream.read(uAdvSwitch, 6, false);
        strSallUrl = jceinputstream.readString(7, false);
        uMiaoMachineSwitch = jceinputstream.read(uMiaoMachineSwitch, 8, false);
        strJsonExtension = jceinputstream.readString(9, false);
    }

    /**
     * Each field is written with its own name as the label, in the same order as the tags.
     */
    public void display(StringBuilder stringbuilder, int level)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, level);
        jcedisplayer.display(uRequestInterval, "uRequestInterval");
        jcedisplayer.display(uSyncInterval, "uSyncInterval");
        jcedisplayer.display(uNewOrOld, "uNewOrOld");
        jcedisplayer.display(uNewUserPush, "uNewUserPush");
        jcedisplayer.display(uOldUserPush, "uOldUserPush");
        jcedisplayer.display(strStoreUrl, "strStoreUrl");
        jcedisplayer.display(uAdvSwitch, "uAdvSwitch");
        jcedisplayer.display(strSallUrl, "strSallUrl");
        jcedisplayer.display(uMiaoMachineSwitch, "uMiaoMachineSwitch");
        jcedisplayer.display(strJsonExtension, "strJsonExtension");
    }

    /**
     * Every field passes true except strJsonExtension, so nine separators sit between the ten
     * values and none trails the last.
     */
    public void displaySimple(StringBuilder stringbuilder, int level)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, level);
        jcedisplayer.displaySimple(uRequestInterval, true);
        jcedisplayer.displaySimple(uSyncInterval, true);
        jcedisplayer.displaySimple(uNewOrOld, true);
        jcedisplayer.displaySimple(uNewUserPush, true);
        jcedisplayer.displaySimple(uOldUserPush, true);
        jcedisplayer.displaySimple(strStoreUrl, true);
        jcedisplayer.displaySimple(uAdvSwitch, true);
        jcedisplayer.displaySimple(strSallUrl, true);
        jcedisplayer.displaySimple(uMiaoMachineSwitch, true);
        jcedisplayer.displaySimple(strJsonExtension, false);
    }

}
