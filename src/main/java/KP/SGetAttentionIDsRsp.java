/*
 * Carries a list of long ids as a JCE message, encoded and decoded under tag 0. writeTo skips the
 * list when it is null. readFrom rebuilds it with help from a static one-element list that tells
 * the stream the element type. display and displaySimple print the list into a StringBuilder.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with the ids of the anchors a user follows.
 */
public final class SGetAttentionIDsRsp extends JceStruct implements Cloneable
{
    /**
     * Null until it is set or decoded, and left out of the encoding while null.
     */
    public ArrayList<Long> vAnchorIDs = null;

    public SGetAttentionIDsRsp()
    {
    }

    public SGetAttentionIDsRsp(ArrayList<Long> vAnchorIDs)
    {
        this.vAnchorIDs = vAnchorIDs;
    }

    public String className() {
        return "KP.SGetAttentionIDsRsp";
    }

    public String fullClassName() {
        return "KP.SGetAttentionIDsRsp";
    }

    public ArrayList<Long> getVAnchorIDs() {
        return vAnchorIDs;
    }

    public void setVAnchorIDs(ArrayList<Long> vAnchorIDs) {
        this.vAnchorIDs = vAnchorIDs;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetAttentionIDsRsp t = (SGetAttentionIDsRsp) o;
        // Equality rests only on the id list, compared through JceUtil.equals.
        return (
            JceUtil.equals(this.vAnchorIDs, t.vAnchorIDs)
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
        if (null != this.vAnchorIDs) {
            _os.write(this.vAnchorIDs, 0);
        }
    }

    /**
     * Generic types are erased at runtime, so the stream cannot see Long from the declared type.
     * This static list supplies that information.
     */
    static ArrayList<Long> cache_vAnchorIDs = new ArrayList<Long>();
    static {
        // The single 0L element is the sample whose type, Long, the reader uses for each decoded
        // element.
        cache_vAnchorIDs.add(0L);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The unchecked cast is needed because read returns Object. With the required flag false,
        // a missing tag 0 is accepted.
        this.vAnchorIDs = (ArrayList<Long>) _is.read(cache_vAnchorIDs, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vAnchorIDs, "vAnchorIDs");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.vAnchorIDs, false);
    }
}
