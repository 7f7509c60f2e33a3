/*
 * Describes one coupon as an 18-field JCE struct. The fields are identifiers, display texts,
 * numeric style and value fields, scope, state, two times, and a list of SGetWelFareCouponPlainRsp
 * entries. writeTo emits tags 0 through 17 in declaration order and skips the four strings and the
 * list when they are null. readFrom reads the same tags back and requires only uID. The static
 * cache_plains list holds one sample element, which lets the stream decode tag 17 into the right
 * element type. The getters, setters, equals and both display methods walk the same fields in the
 * same order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * <p>Title: SGetWelFareCouponRsp.java</p> 
 */
public final class SGetWelFareCouponRsp extends JceStruct implements Cloneable {

    /**
     * Tag 0, required on decode. Every other tag is optional.
     */
    public long uID;//用户ID
    public long userID;//选填
    /**
     * Takes tag 2. The fields after it take tags 3 to 17 in the order they are declared.
     */
    public long couponID;
    public String title;//优惠券名称
    public String intro;//短评
    public String uiurl;//UI界面
    public long style;//样式编号
    public long reach;//需达到的内容
    public long worth;//优惠内容
    public long terms;//领取条件
    public String skip;//领取跳转链接
    public long plate;//端
    public long scope;//使用范围
    public long scopeID;
    public long state;//状态
    /**
     * acceptTime and expireTime are plain longs at tags 15 and 16. This class does no conversion
     * on them.
     */
    public long acceptTime;
    public long expireTime;//期限
    /**
     * Tag 17. It is null by default and is written only when non-null.
     */
    public ArrayList<SGetWelFareCouponPlainRsp> plains;          //plain text

    public String className() {
        return "KP.SGetWelFareCouponRsp";
    }

    public String fullClassName() {
        return "KP.SGetWelFareCouponRsp";
    }

    /**
     * Strings start empty and plains starts null, so a default instance writes every tag except
     * 17.
     */
    public SGetWelFareCouponRsp() {

        this.uID = 0;
        this.userID = 0;
        this.couponID = 0;
        this.title = "";
        this.intro = "";
        this.uiurl = "";
        this.style = 0;
        this.reach = 0;
        this.worth = 0;
        this.terms = 0;
        this.skip = "";
        this.plate = 0;
        this.scope = 0;
        this.scopeID = 0;
        this.state = 0;
        this.acceptTime = 0;
        this.expireTime = 0;
        this.plains = null;
    }

    /**
     * Stores every argument as given, including the plains list reference, so later changes to the
     * caller's list show in this object.
     */
    public SGetWelFareCouponRsp(long uID, long userID, long couponID, String title, String intro, String uiurl, long style, long reach, long worth, long terms, String skip, long plate, long scope, long scopeID, long state, long acceptTime, long expireTime, ArrayList<SGetWelFareCouponPlainRsp> plains) {
        this.uID = uID;
        this.userID = userID;
        this.couponID = couponID;
        this.title = title;
        this.intro = intro;
        this.uiurl = uiurl;
        this.style = style;
        this.reach = reach;
        this.worth = worth;
        this.terms = terms;
        this.skip = skip;
        this.plate = plate;
        this.scope = scope;
        this.scopeID = scopeID;
        this.state = state;
        this.acceptTime = acceptTime;
        this.expireTime = expireTime;
        this.plains = plains;
    }

    public long getUID() {
        return uID;
    }

    public void setUID(long uID) {
        this.uID = uID;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserID(long userID) {
        this.userID = userID;
    }

    public long getCouponID() {
        return couponID;
    }

    public void setCouponID(long couponID) {
        this.couponID = couponID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getUiurl() {
        return uiurl;
    }

    public void setUiurl(String uiurl) {
        this.uiurl = uiurl;
    }

    public long getStyle() {
        return style;
    }

    public void setStyle(long style) {
        this.style = style;
    }

    public long getReach() {
        return reach;
    }

    public void setReach(long reach) {
        this.reach = reach;
    }

    public long getWorth() {
        return worth;
    }

    public void setWorth(long worth) {
        this.worth = worth;
    }

    public long getTerms() {
        return terms;
    }

    public void setTerms(long terms) {
        this.terms = terms;
    }

    public String getSkip() {
        return skip;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public long getPlate() {
        return plate;
    }

    public void setPlate(long plate) {
        this.plate = plate;
    }

    public long getScope() {
        return scope;
    }

    public void setScope(long scope) {
        this.scope = scope;
    }

    public long getScopeID() {
        return scopeID;
    }

    public void setScopeID(long scopeID) {
        this.scopeID = scopeID;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public long getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(long acceptTime) {
        this.acceptTime = acceptTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public ArrayList<SGetWelFareCouponPlainRsp> getPlains() {
        return plains;
    }

    public void setPlains(ArrayList<SGetWelFareCouponPlainRsp> plains) {
        this.plains = plains;
    }

    /**
     * All 18 fields must match. plains is passed to JceUtil.equals as one whole list.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        SGetWelFareCouponRsp o = (SGetWelFareCouponRsp) obj;
        return JceUtil.equals(uID, o.uID)
                && JceUtil.equals(userID, o.userID)
                && JceUtil.equals(couponID, o.couponID)
                && JceUtil.equals(title, o.title)
                && JceUtil.equals(intro, o.intro)
                && JceUtil.equals(uiurl, o.uiurl)
                && JceUtil.equals(style, o.style)
                && JceUtil.equals(reach, o.reach)
                && JceUtil.equals(worth, o.worth)
                && JceUtil.equals(terms, o.terms)
                && JceUtil.equals(skip, o.skip)
                && JceUtil.equals(plate, o.plate)
                && JceUtil.equals(scope, o.scope)
                && JceUtil.equals(scopeID, o.scopeID)
                && JceUtil.equals(state, o.state)
                && JceUtil.equals(acceptTime, o.acceptTime)
                && JceUtil.equals(expireTime, o.expireTime)
                && JceUtil.equals(plains, o.plains);
    }

    /**
     * hashCode
     *
     * @return int
     */
    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }


    /**
     * This is a shallow copy: the clone shares the plains list and its elements with the original.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert (false);
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(uID, 0);
        _os.write(userID, 1);
        _os.write(couponID, 2);
        // Null strings are left out, so the reader sees those tags as absent. Tag numbers stay
        // fixed: intro is tag 4 whether or not title was written.
        if (null != title) {
            _os.write(title, 3);
        }
        if (null != intro) {
            _os.write(intro, 4);
        }
        if (null != uiurl) {
            _os.write(uiurl, 5);
        }
        _os.write(style, 6);
        _os.write(reach, 7);
        _os.write(worth, 8);
        _os.write(terms, 9);
        if (null != skip) {
            _os.write(skip, 10);
        }
        _os.write(plate, 11);
        _os.write(scope, 12);
        _os.write(scopeID, 13);
        _os.write(state, 14);
        _os.write(acceptTime, 15);
        _os.write(expireTime, 16);
        // The list is written as one value at tag 17, and only when it is non-null.
        if (null != plains) {
            _os.write(plains, 17);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each long read passes the field's current value as the default, so an absent optional
        // tag keeps what the object held before decoding.
        uID = _is.read(uID, 0, true);
        userID = _is.read(userID, 1, false);
        couponID = _is.read(couponID, 2, false);
        // Strings are read without a default, so an absent tag replaces the field with whatever
        // readString returns instead of keeping the old text.
        title = _is.readString(3, false);
        intro = _is.readString(4, false);
        uiurl = _is.readString(5, false);
        style = _is.read(style, 6, false);
        reach = _is.read(reach, 7, false);
        worth = _is.read(worth, 8, false);
        terms = _is.read(terms, 9, false);
        skip = _is.readString(10, false);
        plate = _is.read(plate, 11, false);
        scope = _is.read(scope, 12, false);
        scopeID = _is.read(scopeID, 13, false);
        state = _is.read(state, 14, false);
        acceptTime = _is.read(acceptTime, 15, false);
        expireTime = _is.read(expireTime, 16, false);
        // cache_plains is the template that tells the stream to build a list of
        // SGetWelFareCouponPlainRsp. The cast restores the generic list type.
        plains = (ArrayList<SGetWelFareCouponPlainRsp>) _is.read(cache_plains, 17, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(uID, "uID");
        _ds.display(userID, "userID");
        _ds.display(couponID, "couponID");
        _ds.display(title, "title");
        _ds.display(intro, "intro");
        _ds.display(uiurl, "uiurl");
        _ds.display(style, "style");
        _ds.display(reach, "reach");
        _ds.display(worth, "worth");
        _ds.display(terms, "terms");
        _ds.display(skip, "skip");
        _ds.display(plate, "plate");
        _ds.display(scope, "scope");
        _ds.display(scopeID, "scopeID");
        _ds.display(state, "state");
        _ds.display(acceptTime, "acceptTime");
        _ds.display(expireTime, "expireTime");
        _ds.display(plains, "plains");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        // Every field except the last requests a separator. plains, the last, passes false.
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(uID, true);
        _ds.displaySimple(userID, true);
        _ds.displaySimple(couponID, true);
        _ds.displaySimple(title, true);
        _ds.displaySimple(intro, true);
        _ds.displaySimple(uiurl, true);
        _ds.displaySimple(style, true);
        _ds.displaySimple(reach, true);
        _ds.displaySimple(worth, true);
        _ds.displaySimple(terms, true);
        _ds.displaySimple(skip, true);
        _ds.displaySimple(plate, true);
        _ds.displaySimple(scope, true);
        _ds.displaySimple(scopeID, true);
        _ds.displaySimple(state, true);
        _ds.displaySimple(acceptTime, true);
        _ds.displaySimple(expireTime, true);
        _ds.displaySimple(plains, false);
    }

    /**
     * Built once at class load and shared. It is handed to the stream only as a type template in
     * readFrom.
     */
    static ArrayList<SGetWelFareCouponPlainRsp> cache_plains;

    static {
        // The sample element is what tells the stream the element type of the list at tag 17. Its
        // own values are those of the no-argument constructor: uID 0 and empty content.
        cache_plains = new ArrayList<SGetWelFareCouponPlainRsp>();
        SGetWelFareCouponPlainRsp plain = new SGetWelFareCouponPlainRsp();
        cache_plains.add(plain);
    }
}
