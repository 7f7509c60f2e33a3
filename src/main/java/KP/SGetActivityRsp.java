/*
 * Carries an optional list of SActivity structs under JCE tag 0. writeTo omits the tag when the
 * list is null. readFrom decodes it using a static one-element list whose element shows the reader
 * the type of each entry. The constructor and setter store the caller's list reference directly,
 * so later changes to that list show up in this struct.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Response with the activity list.
 */
public final class SGetActivityRsp extends JceStruct implements Cloneable
{
    public ArrayList<SActivity> activities = null;

    public SGetActivityRsp()
    {
    }

    public SGetActivityRsp(ArrayList<SActivity> activities)
    {
        this.activities = activities;
    }

    public String className() {
        return "KP.SGetActivityRsp";
    }

    public String fullClassName() {
        return "KP.SGetActivityRsp";
    }

    public ArrayList<SActivity> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<SActivity> activities) {
        this.activities = activities;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetActivityRsp t = (SGetActivityRsp) o;
        return (
            JceUtil.equals(this.activities, t.activities)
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
        if (null != this.activities) {
            // The whole list goes out under a single tag, and the JCE stream handles encoding its
            // elements.
            _os.write(this.activities, 0);
        }
    }

    /**
     * The single placeholder element matters, because an empty template list would give the reader
     * no element type to decode into.
     */
    static ArrayList<SActivity> cache_activities = new ArrayList<SActivity>();
    static {
        cache_activities.add(new SActivity());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // The cast of the generic read result is unchecked. Tag 0 is optional, so a message
        // without the list still decodes.
        this.activities = (ArrayList<SActivity>) _is.read(cache_activities, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.activities, "activities");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.activities, false);
    }
}
