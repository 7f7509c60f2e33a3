/*
 * Carries eight ticket fields, described by their comments as a coupon's id, face value, minimum
 * spend, redemption start and end, icon, status and use time, and converts them to and from the
 * JCE tagged binary format. writeTo emits the fields under tags 0 through 7 in declaration order,
 * and readFrom reads the same tags back with each one marked required. Both methods, and any peer
 * that exchanges this struct, must therefore keep one tag-to-field mapping. display and
 * displaySimple render the same fields as text in the same order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class STicket extends JceStruct implements Cloneable {

    /**
     * 优惠券ID
     */
    public long uID = 0L;

    /**
     * 面值
     */
    public long uPrice = 0L;

    /**
     * 多少钱以上可用
     */
    public long uLimit = 0L;

    /**
     * 兑换开始
     */
    public long uBegin = 0L;

    /**
     * 兑换结束
     */
    public long uEnd = 0L;

    /**
     * 图标
     */
    public String strIcon = "";

    /**
     * 状态
     */
    public int eStat = TicketStat.Ticket_Enable.value();

    /**
     * 使用时间
     */
    public long uUseTime = 0L;
    static int cache_eStat = 0;

    public STicket() {
    }

    /**
     * Assigns every argument as given with no checks; a null strIcon stays null, whereas the
     * no-argument constructor leaves it as an empty string.
     */
    public STicket(long uID, long uPrice, long uLimit, long uBegin, long uEnd, String strIcon, int eStat, long uUseTime) {
        this.uID = uID;
        this.uPrice = uPrice;
        this.uLimit = uLimit;
        this.uBegin = uBegin;
        this.uEnd = uEnd;
        this.strIcon = strIcon;
        this.eStat = eStat;
        this.uUseTime = uUseTime;
    }

    public String className() {
        return "KP.STicket";
    }

    public String fullClassName() {
        return "KP.STicket";
    }

    public long getUID() {
        return this.uID;
    }

    public void setUID(long id) {
        this.uID = id;
    }

    public long getUPrice() {
        return this.uPrice;
    }

    public void setUPrice(long price) {
        this.uPrice = price;
    }

    public long getULimit() {
        return this.uLimit;
    }

    public void setULimit(long limit) {
        this.uLimit = limit;
    }

    public long getUBegin() {
        return this.uBegin;
    }

    public void setUBegin(long begin) {
        this.uBegin = begin;
    }

    public long getUEnd() {
        return this.uEnd;
    }

    public void setUEnd(long end) {
        this.uEnd = end;
    }

    public String getStrIcon() {
        return this.strIcon;
    }

    public void setStrIcon(String icon) {
        this.strIcon = icon;
    }

    public int getEStat() {
        return this.eStat;
    }

    public void setEStat(int stat) {
        this.eStat = stat;
    }

    public long getUUseTime() {
        return this.uUseTime;
    }

    public void setUUseTime(long useTime) {
        this.uUseTime = useTime;
    }

    /**
     * A null argument gives false; otherwise all eight fields are compared through JceUtil.equals,
     * and the first mismatch returns false.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        STicket ticket = (STicket) o;
        if (!JceUtil.equals(this.uID, ticket.uID) || !JceUtil.equals(this.uPrice, ticket.uPrice) || !JceUtil.equals(this.uLimit, ticket.uLimit) || !JceUtil.equals(this.uBegin, ticket.uBegin) || !JceUtil.equals(this.uEnd, ticket.uEnd) || !JceUtil.equals(this.strIcon, ticket.strIcon) || !JceUtil.equals(this.eStat, ticket.eStat) || !JceUtil.equals(this.uUseTime, ticket.uUseTime)) {
            return false;
        }
        return true;
    }

    /**
     * Each call prints a stack trace and returns 0, so every instance has the same hash; this
     * stays consistent with equals, since equal objects share that value.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Delegates to super.clone(); if that throws CloneNotSupportedException, the assert trips when
     * assertions are on, and null is returned otherwise.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return null;
        }
    }

    /**
     * Tag numbers identify fields on the wire: renumbering or reordering here without the same
     * change in readFrom and on the peer decodes bytes into the wrong fields.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(this.uID, 0);
        _os.write(this.uPrice, 1);
        _os.write(this.uLimit, 2);
        _os.write(this.uBegin, 3);
        _os.write(this.uEnd, 4);
        _os.write(this.strIcon, 5);
        _os.write(this.eStat, 6);
        _os.write(this.uUseTime, 7);
    }

    public void readFrom(JceInputStream _is) {
        // Passing the current field value selects the typed read overload for long, and true marks
        // the tag as required.
        this.uID = _is.read(this.uID, 0, true);
        this.uPrice = _is.read(this.uPrice, 1, true);
        this.uLimit = _is.read(this.uLimit, 2, true);
        this.uBegin = _is.read(this.uBegin, 3, true);
        this.uEnd = _is.read(this.uEnd, 4, true);
        this.strIcon = _is.readString(5, true);
        this.eStat = _is.read(this.eStat, 6, true);
        this.uUseTime = _is.read(this.uUseTime, 7, true);
    }

    /**
     * Writes one labelled entry per field, in tag order, at the given indent level.
     */
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.uID, "uID");
        _ds.display(this.uPrice, "uPrice");
        _ds.display(this.uLimit, "uLimit");
        _ds.display(this.uBegin, "uBegin");
        _ds.display(this.uEnd, "uEnd");
        _ds.display(this.strIcon, "strIcon");
        _ds.display(this.eStat, "eStat");
        _ds.display(this.uUseTime, "uUseTime");
    }

    /**
     * Writes values only, in tag order; every call passes true except the last, so no separator
     * follows uUseTime.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.uID, true);
        _ds.displaySimple(this.uPrice, true);
        _ds.displaySimple(this.uLimit, true);
        _ds.displaySimple(this.uBegin, true);
        _ds.displaySimple(this.uEnd, true);
        _ds.displaySimple(this.strIcon, true);
        _ds.displaySimple(this.eStat, true);
        _ds.displaySimple(this.uUseTime, false);
    }
}
