/*
 * Holds a reply with a list of SIndexPageModule entries, converted to and from the Jce tagged
 * binary format as one required list at tag 0. A static list gets one sample entry at class load,
 * and that list is handed to the stream on every readFrom. readFrom stores the returned list in
 * vModules. vModules begins as null.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SGetIndexPageRsp extends JceStruct
        implements Cloneable {
    /**
     * Static and shared by all instances and all readFrom calls. The static block below puts in
     * its one sample element when the class loads.
     */
    static ArrayList<SIndexPageModule> cache_vModules = new ArrayList();
    public ArrayList<SIndexPageModule> vModules = null;

    // A sample element tells the reader which element type to decode.
    static {
        SIndexPageModule prototype = new SIndexPageModule();
        cache_vModules.add(prototype);
    }

    public String className() {
        return "KP.SGetIndexPageRsp";
    }

    public String fullClassName() {
        return "KP.SGetIndexPageRsp";
    }

    public SGetIndexPageRsp() {
    }

    public SGetIndexPageRsp(ArrayList<SIndexPageModule> vModules) {
        this.vModules = vModules;
    }

    public ArrayList<SIndexPageModule> getVModules() {
        return this.vModules;
    }

    public void setVModules(ArrayList<SIndexPageModule> vModules) {
        this.vModules = vModules;
    }

    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        SGetIndexPageRsp other = (SGetIndexPageRsp) obj;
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
     * Object.clone makes a shallow copy, so the clone refers to the same vModules list as the
     * original, and an edit to one list shows in both.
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
        // The list the stream returns replaces vModules outright, so any earlier list is no longer
        // referenced here.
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
