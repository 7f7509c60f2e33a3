/*
 * Carries two lists as a JCE message: SCPPresent entries at tag 0 and SCPPresentRule entries at
 * tag 1. writeTo emits each list only when it is non-null. readFrom reads both as optional, using
 * static one-element lists as type samples, so either list may be missing from a message. equals
 * needs both lists to be equal, and the display methods print them in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with the gift catalogue and its rules.
 */
public final class SGetCPPresentRsp extends JceStruct implements Cloneable
{
    /**
     * The two lists are independent. Nothing here ties a rule to a present or checks that their
     * sizes match.
     */
    public ArrayList<SCPPresent> vPresents = null;
    public ArrayList<SCPPresentRule> vRules = null;

    public SGetCPPresentRsp()
    {
    }

    public SGetCPPresentRsp(ArrayList<SCPPresent> vPresents, ArrayList<SCPPresentRule> vRules)
    {
        this.vPresents = vPresents;
        this.vRules = vRules;
    }

    public String className() {
        return "KP.SGetCPPresentRsp";
    }

    public String fullClassName() {
        return "KP.SGetCPPresentRsp";
    }

    public ArrayList<SCPPresent> getVPresents() {
        return vPresents;
    }

    public void setVPresents(ArrayList<SCPPresent> vPresents) {
        this.vPresents = vPresents;
    }

    public ArrayList<SCPPresentRule> getVRules() {
        return vRules;
    }

    public void setVRules(ArrayList<SCPPresentRule> vRules) {
        this.vRules = vRules;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetCPPresentRsp t = (SGetCPPresentRsp) o;
        // Both lists must match for two responses to be equal.
        return (
            JceUtil.equals(this.vPresents, t.vPresents)
            && JceUtil.equals(this.vRules, t.vRules)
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
        // Each list has its own null check, so a response holding only rules encodes tag 1 alone.
        if (null != this.vPresents) {
            _os.write(this.vPresents, 0);
        }
        if (null != this.vRules) {
            _os.write(this.vRules, 1);
        }
    }

    /**
     * There is one static sample list per field, because the reader cannot see the element types
     * of a generic list at runtime.
     */
    static ArrayList<SCPPresent> cache_vPresents = new ArrayList<SCPPresent>();
    static ArrayList<SCPPresentRule> cache_vRules = new ArrayList<SCPPresentRule>();
    static {
        // Each list gets a single blank element of its type, which tells the reader what to build.
        cache_vPresents.add(new SCPPresent());
        cache_vRules.add(new SCPPresentRule());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags are read in the order written, 0 then 1, both with the required flag false.
        this.vPresents = (ArrayList<SCPPresent>) _is.read(cache_vPresents, 0, false);
        this.vRules = (ArrayList<SCPPresentRule>) _is.read(cache_vRules, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vPresents, "vPresents");
        _ds.display(this.vRules, "vRules");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.vPresents, true);
        _ds.displaySimple(this.vRules, false);
    }
}
