/*
 * Holds a reply with a list of SIndexPageModuleDiscover entries, converted to and from the Jce
 * tagged binary format as one required list at tag 0. When the class loads, a static one-element
 * list is filled with a sample entry and then passed to the stream on every readFrom. readFrom
 * replaces vModules with the list the stream returns. vModules stays null until it is set through
 * the constructor or setter, or read from a stream.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SGetIndexPageDiscoverRsp extends JceStruct
        implements Cloneable {
    /**
     * Static and shared by all instances and all readFrom calls. The static block below adds its
     * single sample element before any instance can read.
     */
    static ArrayList<SIndexPageModuleDiscover> cache_vModules = new ArrayList();
    public ArrayList<SIndexPageModuleDiscover> vModules = null;

    // A sample element tells the reader which element type to decode.
    static {
        SIndexPageModuleDiscover prototype = new SIndexPageModuleDiscover();
        cache_vModules.add(prototype);
    }

    public String className() {
        return "KP.SGetIndexPageDiscoverRsp";
    }

    public String fullClassName() {
        return "KP.SGetIndexPageDiscoverRsp";
    }

    public SGetIndexPageDiscoverRsp() {
    }

    public SGetIndexPageDiscoverRsp(ArrayList<SIndexPageModuleDiscover> vModules) {
        this.vModules = vModules;
    }

    public ArrayList<SIndexPageModuleDiscover> getVModules() {
        return this.vModules;
    }

    public void setVModules(ArrayList<SIndexPageModuleDiscover> vModules) {
        this.vModules = vModules;
    }

    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        SGetIndexPageDiscoverRsp other = (SGetIndexPageDiscoverRsp) obj;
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
     * Object.clone makes a shallow copy, so the clone and the original share one vModules list,
     * and adding to either changes both.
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
        // The raw cast takes the list the stream builds for the template's element type and stores
        // it in place of any earlier list.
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
