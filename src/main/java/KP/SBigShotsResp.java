/*
 * Wraps a list of SBigShots as a Jce struct whose single field travels under tag 0. writeTo writes
 * the list only when it is non-null, and readFrom reads it back as optional. The read uses a
 * static one-element template list to tell the decoder the element type.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * 达人返回值 
 */
public final class SBigShotsResp extends JceStruct implements Cloneable
{
    /**
     *  达人返回值 
     */
    public ArrayList<SBigShots> vBigShots;

    /**
     * Leaves the list null, so writeTo on a fresh instance writes nothing.
     */
    public SBigShotsResp()
    {
        vBigShots = null;

    }
    public SBigShotsResp(ArrayList<SBigShots> vBigShots)
    {
        this.vBigShots = vBigShots;

    }

    public String className()
    {
        return "KP.SBigShotsResp";
    }

    public String fullClassName()
    {
        return "KP.SBigShotsResp";
    }

    public ArrayList<SBigShots> getVBigShots()
    {
        return this.vBigShots;
    }

    public void setVBigShots(ArrayList<SBigShots> vBigShots)
    {
        this.vBigShots = vBigShots;
    }

    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }

        SBigShotsResp t = (SBigShotsResp)o;
        return (JceUtil.equals(this.vBigShots, t.vBigShots));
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
     * The copy from super.clone shares the same ArrayList object with the original, so adding to
     * one list shows up in the other.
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

    public void writeTo(JceOutputStream _os)
    {
        if (null != this.vBigShots)
        {
            _os.write(this.vBigShots, 0);
        }

    }
    /**
     * Template passed to the decoder: it holds one default SBigShots so that read can build
     * elements of that type. It is static and shared by every readFrom call.
     */
    static ArrayList<SBigShots> cache_vBigShots = new ArrayList<SBigShots>();
    static 
    {
        cache_vBigShots.add(new SBigShots());
    }

    public void readFrom(JceInputStream _is)
    {
        // Tag 0 is read as optional, and the decoded list replaces vBigShots.
        this.vBigShots = (ArrayList<SBigShots>) _is.read(cache_vBigShots, 0, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vBigShots, "vBigShots");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.vBigShots, false);
    }

}
