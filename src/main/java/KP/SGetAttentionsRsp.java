/*
 * Carries a list of SAttentionAnchor structs as a JCE message under tag 0. writeTo omits the list
 * when it is null, and readFrom decodes it as optional. readFrom uses a static one-element list to
 * learn the element type. display and displaySimple render the list into a StringBuilder at the
 * given indent level.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with a page of the anchors the user follows.
 */
public final class SGetAttentionsRsp extends JceStruct implements Cloneable
{
    /**
     * Stays null unless it is set through the constructor, the setter or readFrom.
     */
    public ArrayList<SAttentionAnchor> vAnchors = null;

    public SGetAttentionsRsp()
    {
    }

    public SGetAttentionsRsp(ArrayList<SAttentionAnchor> vAnchors)
    {
        this.vAnchors = vAnchors;
    }

    public String className() {
        return "KP.SGetAttentionsRsp";
    }

    public String fullClassName() {
        return "KP.SGetAttentionsRsp";
    }

    public ArrayList<SAttentionAnchor> getVAnchors() {
        return vAnchors;
    }

    public void setVAnchors(ArrayList<SAttentionAnchor> vAnchors) {
        this.vAnchors = vAnchors;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetAttentionsRsp t = (SGetAttentionsRsp) o;
        // Compares only the anchor lists, through JceUtil.equals.
        return (
            JceUtil.equals(this.vAnchors, t.vAnchors)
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
        if (null != this.vAnchors) {
            _os.write(this.vAnchors, 0);
        }
    }

    /**
     * Static and shared by every instance. It exists so the reader can tell what kind of element
     * to build, since generic element types are erased at runtime.
     */
    static ArrayList<SAttentionAnchor> cache_vAnchors = new ArrayList<SAttentionAnchor>();
    static {
        // One blank SAttentionAnchor is the sample from which the reader learns the element type.
        cache_vAnchors.add(new SAttentionAnchor());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // read returns Object, hence the unchecked cast. The required flag false lets a message
        // without tag 0 pass.
        this.vAnchors = (ArrayList<SAttentionAnchor>) _is.read(cache_vAnchors, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vAnchors, "vAnchors");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.vAnchors, false);
    }
}
