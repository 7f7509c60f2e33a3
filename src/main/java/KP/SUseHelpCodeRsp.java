/*
 * Response struct holding a message, a coupon range, a picture address, a coupon base block and a
 * picture name, exchanged as JCE tags 0 through 4. Tags 0 and 1 are written on every call and read
 * as required; tags 2 to 4 are written only when non-null and read as optional. The two nested
 * blocks are decoded by passing the static cache_sCoupRange and cache_sBase templates to the
 * stream and casting the object it returns.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SUseHelpCodeRsp extends JceStruct implements Cloneable {

    /**
     * 消息
     */
    public String strMsg = "";

    /**
     * 优惠券
     */
    public SCouponRange sCoupRange = null;

    /**
     * 图片地址
     */
    public String sAlbumPic = "";

    /**
     * 优惠券
     */
    public SCouponBase sBase = null;

    /**
     * 图片名
     */
    public String sAlbumName = "";
    /**
     * Templates shared by all instances, used only by readFrom to tell the stream which struct
     * type to decode at tags 1 and 3.
     */
    static SCouponRange cache_sCoupRange = new SCouponRange();
    static SCouponBase cache_sBase = new SCouponBase();

    public SUseHelpCodeRsp() {
    }

    /**
     * Keeps the given nested struct references as they are; the arguments are not copied.
     */
    public SUseHelpCodeRsp(String strMsg, SCouponRange sCoupRange, String sAlbumPic, SCouponBase sBase, String sAlbumName) {
        this.strMsg = strMsg;
        this.sCoupRange = sCoupRange;
        this.sAlbumPic = sAlbumPic;
        this.sBase = sBase;
        this.sAlbumName = sAlbumName;
    }

    public String className() {
        return "KP.SUseHelpCodeRsp";
    }

    public String fullClassName() {
        return "KP.SUseHelpCodeRsp";
    }

    public String getStrMsg() {
        return this.strMsg;
    }

    public void setStrMsg(String strMsg) {
        this.strMsg = strMsg;
    }

    public SCouponRange getSCoupRange() {
        return this.sCoupRange;
    }

    public void setSCoupRange(SCouponRange sCoupRange) {
        this.sCoupRange = sCoupRange;
    }

    public String getSAlbumPic() {
        return this.sAlbumPic;
    }

    public void setSAlbumPic(String sAlbumPic) {
        this.sAlbumPic = sAlbumPic;
    }

    public SCouponBase getSBase() {
        return this.sBase;
    }

    public void setSBase(SCouponBase sBase) {
        this.sBase = sBase;
    }

    public String getSAlbumName() {
        return this.sAlbumName;
    }

    public void setSAlbumName(String sAlbumName) {
        this.sAlbumName = sAlbumName;
    }

    /**
     * A null argument gives false; otherwise the five fields, nested structs included, are
     * compared in tag order with JceUtil.equals.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        SUseHelpCodeRsp gameRankPageReq = (SUseHelpCodeRsp) o;
        if (!JceUtil.equals(this.strMsg, gameRankPageReq.strMsg) || !JceUtil.equals(this.sCoupRange, gameRankPageReq.sCoupRange) || !JceUtil.equals(this.sAlbumPic, gameRankPageReq.sAlbumPic) || !JceUtil.equals(this.sBase, gameRankPageReq.sBase) || !JceUtil.equals(this.sAlbumName, gameRankPageReq.sAlbumName)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Object.clone copies references, so a clone shares its sCoupRange and sBase objects with the
     * source.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            return null;
        }
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.strMsg, 0);
        _os.write(this.sCoupRange, 1);
        if (this.sAlbumPic != null) {
            _os.write(this.sAlbumPic, 2);
        }
        // sBase starts as null, so unless a caller sets it, tag 3 is left out of the stream.
        if (this.sBase != null) {
            _os.write(this.sBase, 3);
        }
        if (this.sAlbumName != null) {
            _os.write(this.sAlbumName, 4);
        }
    }

    /**
     * Tag order and required flags mirror writeTo: tags 0 and 1 are required, and tags 2 to 4 are
     * optional.
     */
    public void readFrom(JceInputStream _is) {
        this.strMsg = _is.readString(0, true);
        this.sCoupRange = (SCouponRange) _is.read(cache_sCoupRange, 1, true);
        this.sAlbumPic = _is.readString(2, false);
        // Optional nested read at tag 3, using cache_sBase as the type template in the same way as
        // tag 1.
        this.sBase = (SCouponBase) _is.read(cache_sBase, 3, false);
        this.sAlbumName = _is.readString(4, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.strMsg, "strMsg");
        _ds.display(this.sCoupRange, "sCoupRange");
        _ds.display(this.sAlbumPic, "sAlbumPic");
        _ds.display(this.sBase, "sBase");
        _ds.display(this.sAlbumName, "sAlbumName");
    }

    /**
     * Writes values only, in tag order; the last call passes false, so no separator follows
     * sAlbumName.
     */
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.strMsg, true);
        _ds.displaySimple(this.sCoupRange, true);
        _ds.displaySimple(this.sAlbumPic, true);
        _ds.displaySimple(this.sBase, true);
        _ds.displaySimple(this.sAlbumName, false);
    }
}
