/*
 * Returns a list of SAttentionFollower records as a JCE struct with one optional field at tag 0.
 * writeTo leaves the list out when it is null. readFrom decodes tag 0 through a static template
 * list, whose one default follower tells the stream what element struct to build.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with a page of the followers of an anchor.
 */
public final class SGetFollowersRsp extends JceStruct implements Cloneable
{
    public ArrayList<SAttentionFollower> vFollowers = null;

    public SGetFollowersRsp()
    {
    }

    /**
     * The given list is stored as is, not copied, so later changes by the caller show up in what
     * writeTo sends.
     */
    public SGetFollowersRsp(ArrayList<SAttentionFollower> vFollowers)
    {
        this.vFollowers = vFollowers;
    }

    public String className() {
        return "KP.SGetFollowersRsp";
    }

    public String fullClassName() {
        return "KP.SGetFollowersRsp";
    }

    public ArrayList<SAttentionFollower> getVFollowers() {
        return vFollowers;
    }

    public void setVFollowers(ArrayList<SAttentionFollower> vFollowers) {
        this.vFollowers = vFollowers;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetFollowersRsp t = (SGetFollowersRsp) o;
        return (
            JceUtil.equals(this.vFollowers, t.vFollowers)
        );
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // An empty list is still written; only null removes tag 0 from the output.
        if (null != this.vFollowers) {
            _os.write(this.vFollowers, 0);
        }
    }

    /**
     * Shared by every instance and filled once when the class loads; the default element is a type
     * sample, since the list's generic type is erased at run time.
     */
    static ArrayList<SAttentionFollower> cache_vFollowers = new ArrayList<SAttentionFollower>();
    static {
        cache_vFollowers.add(new SAttentionFollower());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is optional, so a response without followers decodes without error.
        this.vFollowers = (ArrayList<SAttentionFollower>) _is.read(cache_vFollowers, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vFollowers, "vFollowers");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.vFollowers, false);
    }
}
