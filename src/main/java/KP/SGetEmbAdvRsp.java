/*
 * Returns a list of embedded advert items as a JCE struct with a single optional tag 0. writeTo
 * omits the list when it is null. readFrom decodes tag 0 using a static one-element template list,
 * whose sample item tells the stream to build SGetEmbAdvItem entries.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with embedded adverts.
 */
public final class SGetEmbAdvRsp extends JceStruct implements Cloneable
{
    public ArrayList<SGetEmbAdvItem> vItems = null;

    public SGetEmbAdvRsp()
    {
    }

    public SGetEmbAdvRsp(ArrayList<SGetEmbAdvItem> vItems)
    {
        this.vItems = vItems;
    }

    public String className() {
        return "KP.SGetEmbAdvRsp";
    }

    public String fullClassName() {
        return "KP.SGetEmbAdvRsp";
    }

    public ArrayList<SGetEmbAdvItem> getVItems() {
        return vItems;
    }

    public void setVItems(ArrayList<SGetEmbAdvItem> vItems) {
        this.vItems = vItems;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetEmbAdvRsp t = (SGetEmbAdvRsp) o;
        return (
            JceUtil.equals(this.vItems, t.vItems)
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
        // Null lists are skipped, so the encoder never receives a null collection.
        if (null != this.vItems) {
            _os.write(this.vItems, 0);
        }
    }

    /**
     * The single default item serves as the element-type sample for decoding, since erasure hides
     * the list's element type at run time; the list is shared by every instance.
     */
    static ArrayList<SGetEmbAdvItem> cache_vItems = new ArrayList<SGetEmbAdvItem>();
    static {
        cache_vItems.add(new SGetEmbAdvItem());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is optional, so a stream without it still decodes without error.
        this.vItems = (ArrayList<SGetEmbAdvItem>) _is.read(cache_vItems, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vItems, "vItems");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.vItems, false);
    }
}
