/*
 * Holds one payment response and converts it to and from the JCE tagged binary form through
 * writeTo and readFrom. display and displaySimple print the same five fields for logs. Each field
 * owns a fixed tag from 0 to 4, and writeTo and readFrom must keep the same tag for each field, or
 * decoded values land in the wrong member. The static cache_ members are shared by every instance
 * and are built once, on the first readFrom, as type samples for the stream.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付回包
 */
public final class SPayRsp extends JceStruct implements Cloneable
{

    /**
     * Tag 0. It is read with the required flag, so a stream lacking this tag is reported as an
     * error instead of leaving this default.
     */
    public long uCoin = 0;
    /**
     * Tag 1, also required on read; unlike the three fields below it, writeTo emits it without a
     * null check.
     */
    public java.util.ArrayList<Long> invalids = null;
    /**
     * Tags 2 and 3 hold maps of the same shape keyed by Long; both are optional on read and are
     * skipped by writeTo when null.
     */
    public Map<Long, SPresent> presents = null;
    public Map<Long, SPresent> tickets = null;
    /**
     * Tag 4, optional on read and left out by writeTo when null.
     */
    public java.util.ArrayList<Long> invalidCoupons = null;

    public SPayRsp()
    {
    }

    public SPayRsp(long uCoin, java.util.ArrayList<Long> invalids, Map<Long, SPresent> presents, Map<Long, SPresent> tickets, java.util.ArrayList<Long> invalidCoupons)
    {
        this.uCoin = uCoin;
        this.invalids = invalids;
        this.presents = presents;
        this.tickets = tickets;
        this.invalidCoupons = invalidCoupons;
    }

    public String className() {
        return "KP.SPayRsp";
    }

    public String fullClassName() {
        return "KP.SPayRsp";
    }
    

    public long getUCoin() {
        return uCoin;
    }
    

    public void setUCoin(long uCoin) {
        this.uCoin = uCoin;
    }
    

    public java.util.ArrayList<Long> getInvalids() {
        return invalids;
    }
    

    public void setInvalids(java.util.ArrayList<Long> invalids) {
        this.invalids = invalids;
    }
    

    public Map<Long, SPresent> getPresents() {
        return presents;
    }
    

    public void setPresents(Map<Long, SPresent> presents) {
        this.presents = presents;
    }
    

    public Map<Long, SPresent> getTickets() {
        return tickets;
    }
    

    public void setTickets(Map<Long, SPresent> tickets) {
        this.tickets = tickets;
    }
    

    public java.util.ArrayList<Long> getInvalidCoupons() {
        return invalidCoupons;
    }
    

    public void setInvalidCoupons(java.util.ArrayList<Long> invalidCoupons) {
        this.invalidCoupons = invalidCoupons;
    }
    
    @Override
    public boolean equals(Object o) {
        if (o == null) 
            return false;
        SPayRsp t = (SPayRsp) o;
        // Compares field by field with JceUtil.equals in tag order and stops at the first
        // difference.
        return (
            JceUtil.equals(this.uCoin, t.uCoin)
            && JceUtil.equals(this.invalids, t.invalids)
            && JceUtil.equals(this.presents, t.presents)
            && JceUtil.equals(this.tickets, t.tickets)
            && JceUtil.equals(this.invalidCoupons, t.invalidCoupons)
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
        // Fields are written in tag order 0 to 4, the order readFrom consumes them. For example,
        // uCoin 5 with invalids [7] and the other three fields null writes only tags 0 and 1.
        _os.write(this.uCoin, 0);
        _os.write(this.invalids, 1);
        if (this.presents != null) {
            _os.write(this.presents, 2);
        }
        if (this.tickets != null) {
            _os.write(this.tickets, 3);
        }
        if (this.invalidCoupons != null) {
            _os.write(this.invalidCoupons, 4);
        }
    }
    
    /**
     * Lazily built prototypes handed to the stream so it knows the element types to decode. Their
     * single entry (0L, or 0L mapped to a new SPresent) is a sample, not data, and every later
     * readFrom reuses the same object.
     */
    static java.util.ArrayList<Long> cache_invalids;
    static Map<Long, SPresent> cache_presents;
    static Map<Long, SPresent> cache_tickets;
    static java.util.ArrayList<Long> cache_invalidCoupons;
    @Override
    public void readFrom(JceInputStream _is) {
        // Passing the current uCoin gives the stream a value of the right primitive type; the
        // decoded result replaces the field.
        this.uCoin = _is.read(this.uCoin, 0, true);
        if (null == cache_invalids) {
            cache_invalids = new java.util.ArrayList<Long>();
            Long tmp_cache_invalids = 0L;
            cache_invalids.add(tmp_cache_invalids);
        }
        this.invalids = (java.util.ArrayList<Long>) _is.read(cache_invalids, 1, true);
        if (null == cache_presents) {
            cache_presents = new HashMap<Long, SPresent>();
            Long tmp_cache_presents_k = 0L;
            SPresent tmp_cache_presents_v = new SPresent();
            cache_presents.put(tmp_cache_presents_k, tmp_cache_presents_v);
        }
        // From tag 2 on the required flag is false, so a stream written with presents, tickets or
        // invalidCoupons null, as writeTo allows, still decodes.
        this.presents = (Map<Long, SPresent>) _is.read(cache_presents, 2, false);
        if (null == cache_tickets) {
            cache_tickets = new HashMap<Long, SPresent>();
            Long tmp_cache_tickets_k = 0L;
            SPresent tmp_cache_tickets_v = new SPresent();
            cache_tickets.put(tmp_cache_tickets_k, tmp_cache_tickets_v);
        }
        this.tickets = (Map<Long, SPresent>) _is.read(cache_tickets, 3, false);
        if (null == cache_invalidCoupons) {
            cache_invalidCoupons = new java.util.ArrayList<Long>();
            Long tmp_cache_invalidCoupons = 0L;
            cache_invalidCoupons.add(tmp_cache_invalidCoupons);
        }
        this.invalidCoupons = (java.util.ArrayList<Long>) _is.read(cache_invalidCoupons, 4, false);
    }
    
    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uCoin, "uCoin");
        _ds.display(this.invalids, "invalids");
        _ds.display(this.presents, "presents");
        _ds.display(this.tickets, "tickets");
        _ds.display(this.invalidCoupons, "invalidCoupons");
    }
    
    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The trailing true on every call but the last puts a separator after each value except
        // invalidCoupons.
        _ds.displaySimple(this.uCoin, true);
        _ds.displaySimple(this.invalids, true);
        _ds.displaySimple(this.presents, true);
        _ds.displaySimple(this.tickets, true);
        _ds.displaySimple(this.invalidCoupons, false);
    }

}
