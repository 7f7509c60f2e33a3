/*
 * Response to a charge check. It bundles a message string, three lists of long IDs, a product id
 * string and several long amounts, balances and identifiers. writeTo emits twelve fields under
 * tags 0 to 11, and readFrom decodes the same tags in the same order, so a new field needs a fresh
 * tag in both methods and in the peer. Tags 0 to 2 are required on read and tags 3 to 11 are
 * optional. The static blocks at the end prepare one-element list templates for the three list
 * tags.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

// 费用检测请求回包
public final class SWillPayRsp extends JceStruct implements Cloneable {

    /**
     * 消息
     */
    public String strMsg = "";

    /**
     * Type template for decoding invalids at tag 1; it is filled in the static block at the end of
     * the class.
     */
    static ArrayList<Long> cache_invalids;

    /**
     * Template for already at tag 2, built the same way.
     */
    static ArrayList<Long> cache_already;

    /**
     * Template for invalidCoupons at tag 11, the only optional list.
     */
    static ArrayList<Long> cache_invalidCoupons;

    /**
     * 无效产品列表
     */
    public ArrayList<Long> invalids = null;
    /**
     * 已购
     */
    public ArrayList<Long> already = null;

    public long uflag = 0L;
    /**
     * 用户余额
     */
    public long uCoin = 0L;

    public String productid = "";
    /**
     * 费用
     */
    public long amt = 0L;

    public long ufirst = 0L;

    public long ubal = 0L;
    /**
     * 花费单价
     */
    public long price = 0L;
    /**
     * 用户ID
     */
    public long uID = 0L;
    /**
     * 不可用优惠券
     */
    public ArrayList<Long> invalidCoupons = null;


    public String className() {
        return "KP.SWillPayRsp";
    }


    public String fullClassName() {
        return "KP.SWillPayRsp";
    }


    public SWillPayRsp() {
    }

    /**
     * Takes all twelve values in tag order. The list arguments are stored by reference, not
     * copied.
     */
    public SWillPayRsp(String strMsg, ArrayList<Long> invalids, ArrayList<Long> already, long uflag, long uCoin, String productid, long amt, long ufirst, long ubal, long price, long uID, ArrayList<Long> invalidCoupons) {
        this.strMsg = strMsg;
        this.invalids = invalids;
        this.already = already;
        this.uflag = uflag;
        this.uCoin = uCoin;
        this.productid = productid;
        this.amt = amt;
        this.ufirst = ufirst;
        this.ubal = ubal;
        this.price = price;
        this.uID = uID;
        this.invalidCoupons = invalidCoupons;
    }


    

    public String getStrMsg() {
        return strMsg;
    }

    public void setStrMsg(String strMsg) {
        this.strMsg = strMsg;
    }


    

    public ArrayList<Long> getInvalids() {
        return invalids;
    }

    public void setInvalids(ArrayList<Long> invalids) {
        this.invalids = invalids;
    }


    

    public ArrayList<Long> getAlready() {
        return already;
    }

    public void setAlready(ArrayList<Long> already) {
        this.already = already;
    }


    

    public long getUflag() {
        return uflag;
    }

    public void setUflag(long uflag) {
        this.uflag = uflag;
    }


    

    public long getUCoin() {
        return uCoin;
    }

    public void setUCoin(long uCoin) {
        this.uCoin = uCoin;
    }


    

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }


    

    public long getAmt() {
        return amt;
    }

    public void setAmt(long amt) {
        this.amt = amt;
    }


    

    public long getUfirst() {
        return ufirst;
    }

    public void setUfirst(long ufirst) {
        this.ufirst = ufirst;
    }


    

    public long getUbal() {
        return ubal;
    }

    public void setUbal(long ubal) {
        this.ubal = ubal;
    }


    

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }


    

    public long getUID() {
        return uID;
    }

    public void setUID(long uID) {
        this.uID = uID;
    }


    

    public ArrayList<Long> getInvalidCoupons() {
        return invalidCoupons;
    }

    public void setInvalidCoupons(ArrayList<Long> invalidCoupons) {
        this.invalidCoupons = invalidCoupons;
    }


    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SWillPayRsp t = (SWillPayRsp) o;
        return (JceUtil.equals(strMsg, t.strMsg))
                && (JceUtil.equals(invalids, t.invalids))
                && (JceUtil.equals(already, t.already))
                && (JceUtil.equals(uflag, t.uflag))
                && (JceUtil.equals(uCoin, t.uCoin))
                && (JceUtil.equals(productid, t.productid))
                && (JceUtil.equals(amt, t.amt))
                && (JceUtil.equals(ufirst, t.ufirst))
                && (JceUtil.equals(ubal, t.ubal))
                && (JceUtil.equals(price, t.price))
                && (JceUtil.equals(uID, t.uID))
                && (JceUtil.equals(invalidCoupons, t.invalidCoupons));
    }


    @Override
    public int hashCode() {
        try{
            throw new Exception("Need define key first!");
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * super.clone() supplies the copy. A null return is possible if it throws, and the assert
     * fires only when assertions are enabled.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert(false);
        }
        return o;
    }


    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(strMsg, 0);
        _os.write(invalids, 1);
        _os.write(already, 2);
        _os.write(uflag, 3);
        _os.write(uCoin, 4);
        // productid and invalidCoupons are skipped when null, which readFrom tolerates because
        // tags 5 and 11 are optional. strMsg, invalids and already are written unconditionally and
        // are read back as required.
        if (null != productid) {
            _os.write(productid, 5);
        }
        _os.write(amt, 6);
        _os.write(ufirst, 7);
        _os.write(ubal, 8);
        _os.write(price, 9);
        _os.write(uID, 10);
        if (null != invalidCoupons) {
            _os.write(invalidCoupons, 11);
        }
    }


    @Override
    public void readFrom(JceInputStream _is) {
        // Required tags 0 to 2 must be present or decoding fails. The optional numeric tags pass
        // the current field value as the fallback, so a reused instance keeps its previous uflag,
        // amt and so on when the input omits those tags.
        strMsg = _is.readString(0, true);
        invalids = (ArrayList<Long>) _is.read(cache_invalids, 1, true);
        already = (ArrayList<Long>) _is.read(cache_already, 2, true);
        uflag = _is.read(uflag, 3, false);
        uCoin = _is.read(uCoin, 4, false);
        // No fallback is passed here, so when tag 5 is absent productid takes whatever readString
        // returns for a missing optional tag rather than its current value.
        productid = _is.readString(5, false);
        amt = _is.read(amt, 6, false);
        ufirst = _is.read(ufirst, 7, false);
        ubal = _is.read(ubal, 8, false);
        price = _is.read(price, 9, false);
        uID = _is.read(uID, 10, false);
        // Unlike the numeric fields, the value passed in here is the shared cache_invalidCoupons
        // template rather than the field itself, so readFrom does not fall back on the previous
        // list.
        invalidCoupons = (ArrayList<Long>) _is.read(cache_invalidCoupons, 11, false);
    }


    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(strMsg, "strMsg");
        _ds.display(invalids, "invalids");
        _ds.display(already, "already");
        _ds.display(uflag, "uflag");
        _ds.display(uCoin, "uCoin");
        _ds.display(productid, "productid");
        _ds.display(amt, "amt");
        _ds.display(ufirst, "ufirst");
        _ds.display(ubal, "ubal");
        _ds.display(price, "price");
        _ds.display(uID, "uID");
        _ds.display(invalidCoupons, "invalidCoupons");
    }


    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(strMsg, true);
        _ds.displaySimple(invalids, true);
        _ds.displaySimple(already, true);
        _ds.displaySimple(uflag, true);
        _ds.displaySimple(uCoin, true);
        _ds.displaySimple(productid, true);
        _ds.displaySimple(amt, true);
        _ds.displaySimple(ufirst, true);
        _ds.displaySimple(ubal, true);
        _ds.displaySimple(price, true);
        _ds.displaySimple(uID, true);
        // This is the last field, so it passes false and gets no separator after it.
        _ds.displaySimple(invalidCoupons, false);
    }


    static {
        // The single Long element lets the reader decode tag 1 as a list of longs, since an
        // ArrayList<Long> carries no element type at runtime.
        cache_invalids = new ArrayList<Long>();
        Long defaultInvalid = 0L;
        cache_invalids.add(defaultInvalid);
    }

    static {
        // Same template pattern, here for tag 2.
        cache_already = new ArrayList<Long>();
        Long defaultAlready = 0L;
        cache_already.add(defaultAlready);
    }

    static {
        // Same pattern again, for tag 11.
        cache_invalidCoupons = new ArrayList<Long>();
        Long defaultInvalidCoupon = 0L;
        cache_invalidCoupons.add(defaultInvalidCoupon);
    }
}
