/*
 * Holds an order request with an SComm1 block, a product ID, name and description, a count, and
 * two type strings, encoded in the Jce tagged binary format at tags 0 to 6. Three fields are
 * optional: productName at tag 2, productDesc at tag 3 and tradeType at tag 6. writeTo skips these
 * when they are null, and readFrom reads them with the required flag off. The other four fields
 * are always written and are read as required, so writeTo and readFrom must agree on which tags
 * are optional. display prints every field with its name, and displaySimple prints only the
 * values.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SGetHwOrderReq extends JceStruct
        implements Cloneable {
    /**
     * Static template shared by all instances. readFrom hands it to the stream so the stream knows
     * which struct type to decode at tag 0.
     */
    static SComm1 cache_sComm = new SComm1();
    public SComm1 sComm = null;
    public String productid = "";
    public String productName = "";
    public String productDesc = "";
    public long count = 0L;
    public String strType = "";
    public String tradeType = "";

    public String className() {
        return "KP.SGetHwOrderReq";
    }

    public String fullClassName() {
        return "KP.SGetHwOrderReq";
    }

    public SGetHwOrderReq() {
    }

    /**
     * Stores each argument as given. Passing null for productName, productDesc or tradeType leaves
     * that tag out of the next writeTo.
     */
    public SGetHwOrderReq(SComm1 sComm, String productid, String productName, String productDesc, long count, String strType, String tradeType) {
        this.sComm = sComm;
        this.productid = productid;
        this.productName = productName;
        this.productDesc = productDesc;
        this.count = count;
        this.strType = strType;
        this.tradeType = tradeType;
    }

    public SComm1 getSComm() {
        return this.sComm;
    }

    public void setSComm(SComm1 sComm) {
        this.sComm = sComm;
    }

    public String getProductid() {
        return this.productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return this.productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public long getCount() {
        return this.count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public String getStrType() {
        return this.strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public String getTradeType() {
        return this.tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        SGetHwOrderReq other = (SGetHwOrderReq) obj;
        return (JceUtil.equals(this.sComm, other.sComm)) && (JceUtil.equals(this.productid, other.productid)) && (JceUtil.equals(this.productName, other.productName)) && (JceUtil.equals(this.productDesc, other.productDesc)) && (JceUtil.equals(this.count, other.count)) && (JceUtil.equals(this.strType, other.strType)) && (JceUtil.equals(this.tradeType, other.tradeType));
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
     * Shallow copy: the clone shares the same sComm object with the original, while the strings
     * are shared as references and count is copied by value.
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
        out.write(this.sComm, 0);
        out.write(this.productid, 1);
        // Optional fields are only written when set.
        if (this.productName != null)
            out.write(this.productName, 2);
        // Example: with productName null and every other field set, the output carries tags 0, 1,
        // 3, 4, 5 and 6, and readFrom treats the gap at tag 2 as an absent optional field.
        if (this.productDesc != null)
            out.write(this.productDesc, 3);
        // count is a primitive long, so it is always written, as 0 when it was never set.
        out.write(this.count, 4);
        out.write(this.strType, 5);
        if (this.tradeType != null)
            out.write(this.tradeType, 6);
    }

    public void readFrom(JceInputStream in) {
        this.sComm = ((SComm1) in.read(cache_sComm, 0, true));
        this.productid = in.readString(1, true);
        // Optional tags are read with the required flag off, so input that lacks tags 2, 3 or 6
        // still decodes, since writeTo may leave them out.
        this.productName = in.readString(2, false);
        this.productDesc = in.readString(3, false);
        this.count = in.read(this.count, 4, true);
        this.strType = in.readString(5, true);
        this.tradeType = in.readString(6, false);
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.display(this.sComm, "sComm");
        displayer.display(this.productid, "productid");
        displayer.display(this.productName, "productName");
        displayer.display(this.productDesc, "productDesc");
        displayer.display(this.count, "count");
        displayer.display(this.strType, "strType");
        displayer.display(this.tradeType, "tradeType");
    }

    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer displayer = new JceDisplayer(sb, level);
        displayer.displaySimple(this.sComm, true);
        displayer.displaySimple(this.productid, true);
        displayer.displaySimple(this.productName, true);
        displayer.displaySimple(this.productDesc, true);
        displayer.displaySimple(this.count, true);
        displayer.displaySimple(this.strType, true);
        // Only the last field passes false, so no separator follows tradeType.
        displayer.displaySimple(this.tradeType, false);
    }
}
