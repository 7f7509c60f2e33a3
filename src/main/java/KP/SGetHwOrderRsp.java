/*
 * Carries eleven string fields of an order response, from requestId to merchantName, and encodes
 * them as JCE tags 0 to 10 in declaration order. Each field starts as an empty string, is written
 * only when non-null and is read back with readString as optional, so a payload may carry any
 * subset of tags. No nested structs or lists appear, so no static type samples are needed. equals
 * compares all eleven fields through JceUtil.equals, and display and displaySimple print them in
 * tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Response with a new Huawei recharge order (money servant).
 */
public final class SGetHwOrderRsp extends JceStruct implements Cloneable
{
    /**
     * Defaults to an empty string, so a fresh instance writes all eleven tags; only a field
     * explicitly set to null is skipped.
     */
    public String requestId = "";
    public String sign = "";
    public String notifyUrl = "";
    /**
     * Kept as text; nothing in this class parses, validates or formats the amount.
     */
    public String amount = "";
    public String userName = "";
    public String userID = "";
    public String applicationID = "";
    public String productName = "";
    public String productDesc = "";
    public String merchantId = "";
    public String merchantName = "";

    public SGetHwOrderRsp()
    {
    }

    /**
     * Assigns the eleven arguments as given with no null checks; argument order must match the
     * field order, since all share the String type and a swap would not be caught by the compiler.
     */
    public SGetHwOrderRsp(String requestId, String sign, String notifyUrl, String amount, String userName, String userID, String applicationID, String productName, String productDesc, String merchantId, String merchantName)
    {
        this.requestId = requestId;
        this.sign = sign;
        this.notifyUrl = notifyUrl;
        this.amount = amount;
        this.userName = userName;
        this.userID = userID;
        this.applicationID = applicationID;
        this.productName = productName;
        this.productDesc = productDesc;
        this.merchantId = merchantId;
        this.merchantName = merchantName;
    }

    public String className() {
        return "KP.SGetHwOrderRsp";
    }

    public String fullClassName() {
        return "KP.SGetHwOrderRsp";
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        SGetHwOrderRsp t = (SGetHwOrderRsp) o;
        return (
            JceUtil.equals(this.requestId, t.requestId)
            && JceUtil.equals(this.sign, t.sign)
            && JceUtil.equals(this.notifyUrl, t.notifyUrl)
            && JceUtil.equals(this.amount, t.amount)
            && JceUtil.equals(this.userName, t.userName)
            && JceUtil.equals(this.userID, t.userID)
            && JceUtil.equals(this.applicationID, t.applicationID)
            && JceUtil.equals(this.productName, t.productName)
            && JceUtil.equals(this.productDesc, t.productDesc)
            && JceUtil.equals(this.merchantId, t.merchantId)
            && JceUtil.equals(this.merchantName, t.merchantName)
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
            // Object.clone copies the references, so the clone holds the same immutable String
            // objects as the original.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Tag numbers run 0 to 10 in field order; changing any of them must be mirrored in
        // readFrom, which maps each tag back to the same field.
        if (null != this.requestId) {
            _os.write(this.requestId, 0);
        }
        if (null != this.sign) {
            _os.write(this.sign, 1);
        }
        if (null != this.notifyUrl) {
            _os.write(this.notifyUrl, 2);
        }
        if (null != this.amount) {
            _os.write(this.amount, 3);
        }
        if (null != this.userName) {
            _os.write(this.userName, 4);
        }
        if (null != this.userID) {
            _os.write(this.userID, 5);
        }
        if (null != this.applicationID) {
            _os.write(this.applicationID, 6);
        }
        if (null != this.productName) {
            _os.write(this.productName, 7);
        }
        if (null != this.productDesc) {
            _os.write(this.productDesc, 8);
        }
        if (null != this.merchantId) {
            _os.write(this.merchantId, 9);
        }
        if (null != this.merchantName) {
            _os.write(this.merchantName, 10);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Reads proceed in ascending tag order, matching writeTo; passing false means a missing
        // tag does not stop the remaining fields from decoding.
        this.requestId = _is.readString(0, false);
        this.sign = _is.readString(1, false);
        this.notifyUrl = _is.readString(2, false);
        this.amount = _is.readString(3, false);
        this.userName = _is.readString(4, false);
        this.userID = _is.readString(5, false);
        this.applicationID = _is.readString(6, false);
        this.productName = _is.readString(7, false);
        this.productDesc = _is.readString(8, false);
        this.merchantId = _is.readString(9, false);
        this.merchantName = _is.readString(10, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // Each field is printed under a string literal of its name at the indent level given by
        // _level, so renaming a field also needs the literal changed.
        _ds.display(this.requestId, "requestId");
        _ds.display(this.sign, "sign");
        _ds.display(this.notifyUrl, "notifyUrl");
        _ds.display(this.amount, "amount");
        _ds.display(this.userName, "userName");
        _ds.display(this.userID, "userID");
        _ds.display(this.applicationID, "applicationID");
        _ds.display(this.productName, "productName");
        _ds.display(this.productDesc, "productDesc");
        _ds.display(this.merchantId, "merchantId");
        _ds.display(this.merchantName, "merchantName");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The first ten fields pass true so a separator follows each value.
        _ds.displaySimple(this.requestId, true);
        _ds.displaySimple(this.sign, true);
        _ds.displaySimple(this.notifyUrl, true);
        _ds.displaySimple(this.amount, true);
        _ds.displaySimple(this.userName, true);
        _ds.displaySimple(this.userID, true);
        _ds.displaySimple(this.applicationID, true);
        _ds.displaySimple(this.productName, true);
        _ds.displaySimple(this.productDesc, true);
        _ds.displaySimple(this.merchantId, true);
        // Only the final field passes false, ending the line without a separator.
        _ds.displaySimple(this.merchantName, false);
    }
}
