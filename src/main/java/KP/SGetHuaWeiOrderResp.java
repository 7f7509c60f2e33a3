/*
 * Carries nine string fields of an order response and encodes them as JCE tags 0 to 8 in
 * declaration order, from sOrderID to sMerchantName. Every field starts as an empty string, is
 * written only when non-null and is read back as optional with readString, so no tag is required.
 * There are no nested structs or lists, hence no static cache samples. equals checks all nine
 * fields with JceUtil.equals, and the display methods print them in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Response with a new Huawei order (wealth servant).
 */
public final class SGetHuaWeiOrderResp extends JceStruct implements Cloneable
{
    /**
     * Defaults to an empty string, so a freshly built instance writes all nine tags; only a field
     * set to null is left out.
     */
    public String sOrderID = "";
    public String sSign = "";
    public String sUrl = "";
    /**
     * Held as text rather than a number; nothing in this class parses or checks its value.
     */
    public String sAmount = "";
    public String sApplicationID = "";
    public String sProductName = "";
    public String sProductDesc = "";
    public String sMerchantId = "";
    public String sMerchantName = "";

    public SGetHuaWeiOrderResp()
    {
    }

    /**
     * Assigns the nine arguments directly with no null check; a null argument later becomes a
     * skipped tag in writeTo.
     */
    public SGetHuaWeiOrderResp(String sOrderID, String sSign, String sUrl, String sAmount, String sApplicationID, String sProductName, String sProductDesc, String sMerchantId, String sMerchantName)
    {
        this.sOrderID = sOrderID;
        this.sSign = sSign;
        this.sUrl = sUrl;
        this.sAmount = sAmount;
        this.sApplicationID = sApplicationID;
        this.sProductName = sProductName;
        this.sProductDesc = sProductDesc;
        this.sMerchantId = sMerchantId;
        this.sMerchantName = sMerchantName;
    }

    public String className() {
        return "KP.SGetHuaWeiOrderResp";
    }

    public String fullClassName() {
        return "KP.SGetHuaWeiOrderResp";
    }

    public String getSOrderID() {
        return sOrderID;
    }

    public void setSOrderID(String sOrderID) {
        this.sOrderID = sOrderID;
    }

    public String getSSign() {
        return sSign;
    }

    public void setSSign(String sSign) {
        this.sSign = sSign;
    }

    public String getSUrl() {
        return sUrl;
    }

    public void setSUrl(String sUrl) {
        this.sUrl = sUrl;
    }

    public String getSAmount() {
        return sAmount;
    }

    public void setSAmount(String sAmount) {
        this.sAmount = sAmount;
    }

    public String getSApplicationID() {
        return sApplicationID;
    }

    public void setSApplicationID(String sApplicationID) {
        this.sApplicationID = sApplicationID;
    }

    public String getSProductName() {
        return sProductName;
    }

    public void setSProductName(String sProductName) {
        this.sProductName = sProductName;
    }

    public String getSProductDesc() {
        return sProductDesc;
    }

    public void setSProductDesc(String sProductDesc) {
        this.sProductDesc = sProductDesc;
    }

    public String getSMerchantId() {
        return sMerchantId;
    }

    public void setSMerchantId(String sMerchantId) {
        this.sMerchantId = sMerchantId;
    }

    public String getSMerchantName() {
        return sMerchantName;
    }

    public void setSMerchantName(String sMerchantName) {
        this.sMerchantName = sMerchantName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetHuaWeiOrderResp t = (SGetHuaWeiOrderResp) o;
        return (
            JceUtil.equals(this.sOrderID, t.sOrderID)
            && JceUtil.equals(this.sSign, t.sSign)
            && JceUtil.equals(this.sUrl, t.sUrl)
            && JceUtil.equals(this.sAmount, t.sAmount)
            && JceUtil.equals(this.sApplicationID, t.sApplicationID)
            && JceUtil.equals(this.sProductName, t.sProductName)
            && JceUtil.equals(this.sProductDesc, t.sProductDesc)
            && JceUtil.equals(this.sMerchantId, t.sMerchantId)
            && JceUtil.equals(this.sMerchantName, t.sMerchantName)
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
            // The fields are Strings, so the shallow copy from Object.clone leaves the clone
            // pointing at the same immutable String objects.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tag numbers follow field order; changing one here must be matched in readFrom, which
        // reads the same tag into the same field.
        if (null != this.sOrderID) {
            _os.write(this.sOrderID, 0);
        }
        if (null != this.sSign) {
            _os.write(this.sSign, 1);
        }
        if (null != this.sUrl) {
            _os.write(this.sUrl, 2);
        }
        if (null != this.sAmount) {
            _os.write(this.sAmount, 3);
        }
        if (null != this.sApplicationID) {
            _os.write(this.sApplicationID, 4);
        }
        if (null != this.sProductName) {
            _os.write(this.sProductName, 5);
        }
        if (null != this.sProductDesc) {
            _os.write(this.sProductDesc, 6);
        }
        if (null != this.sMerchantId) {
            _os.write(this.sMerchantId, 7);
        }
        if (null != this.sMerchantName) {
            _os.write(this.sMerchantName, 8);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags are read in ascending order 0 to 8, matching writeTo; with false, a tag absent from
        // the payload does not stop the rest from decoding.
        this.sOrderID = _is.readString(0, false);
        this.sSign = _is.readString(1, false);
        this.sUrl = _is.readString(2, false);
        this.sAmount = _is.readString(3, false);
        this.sApplicationID = _is.readString(4, false);
        this.sProductName = _is.readString(5, false);
        this.sProductDesc = _is.readString(6, false);
        this.sMerchantId = _is.readString(7, false);
        this.sMerchantName = _is.readString(8, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Each field is labeled by a string literal, so renaming a field changes this output only
        // if the literal is updated too.
        _ds.display(this.sOrderID, "sOrderID");
        _ds.display(this.sSign, "sSign");
        _ds.display(this.sUrl, "sUrl");
        _ds.display(this.sAmount, "sAmount");
        _ds.display(this.sApplicationID, "sApplicationID");
        _ds.display(this.sProductName, "sProductName");
        _ds.display(this.sProductDesc, "sProductDesc");
        _ds.display(this.sMerchantId, "sMerchantId");
        _ds.display(this.sMerchantName, "sMerchantName");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Every field but the last passes true so a separator follows it; sMerchantName ends the
        // line with false.
        _ds.displaySimple(this.sOrderID, true);
        _ds.displaySimple(this.sSign, true);
        _ds.displaySimple(this.sUrl, true);
        _ds.displaySimple(this.sAmount, true);
        _ds.displaySimple(this.sApplicationID, true);
        _ds.displaySimple(this.sProductName, true);
        _ds.displaySimple(this.sProductDesc, true);
        _ds.displaySimple(this.sMerchantId, true);
        _ds.displaySimple(this.sMerchantName, false);
    }
}
