/*
 * Holds a reply with a list of SIndexPageModuleGoods entries, converted to and from the Jce tagged
 * binary format as one required list at tag 0. A static list gets one sample entry when the class
 * loads, and every readFrom passes it to the stream. readFrom then stores the list the stream
 * returns in vModules, replacing the old reference. vModules is null until it is assigned.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SGetIndexPageGoodsRsp extends JceStruct
        implements Cloneable {
    /**
     * Static and shared by all instances and all readFrom calls. The static block fills in its
     * single sample element when the class loads.
     */
    static ArrayList<SIndexPageModuleGoods> cache_vModules = new ArrayList();
    public ArrayList<SIndexPageModuleGoods> vModules = null;

    // A sample element tells the reader which element type to decode.
    static {
        SIndexPageModuleGoods prototype = new SIndexPageModuleGoods();
        cache_vModules.add(prototype);
    }

    public String className() {
        return "KP.SGetIndexPageGoodsRsp";
    }

    public String fullClassName() {
        return "KP.SGetIndexPageGoodsRsp";
    }

    public SGetIndexPageGoodsRsp() {
    }

    public SGetIndexPageGoodsRsp(ArrayList<SIndexPageModuleGoods> vModules) {
        this.vModules = vModules;
    }

    public ArrayList<SIndexPageModuleGoods> getVModules() {
        return this.vModules;
    }

    public void setVModules(ArrayList<SIndexPageModuleGoods> vModules) {
        this.vModules = vModules;
    }

    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        SGetIndexPageGoodsRsp other = (SGetIndexPageGoodsRsp) obj;
        return JceUtil.equals(this.vModules, other.vModules);
    }

    public int hashCode() {
        // No key fields are defined, so every instance hashes to 0.
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Object.clone makes a shallow copy, so the clone keeps the same vModules list, and changes to
     * that list show in both objects.
     */
    public Object clone() {
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return copy;
    }

    public void writeTo(JceOutputStream out) {
        out.write(this.vModules, 0);
    }

    public void readFrom(JceInputStream in) {
        // The result of the read replaces vModules outright and is not merged with its old
        // contents.
        this.vModules = ((ArrayList) in.read(cache_vModules, 0, true));
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.vModules, "vModules");
    }

    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.displaySimple(this.vModules, false);
    }
}
