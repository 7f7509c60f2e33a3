/*
 * Holds a request made up of two nested structs (SComm1 and SPay), three numeric amounts and two
 * strings, and converts it to and from the JCE tagged binary format. writeTo emits tags 0 to 6 in
 * declaration order, skipping null strings. readFrom reads the same tags; only the two nested
 * structs at tags 0 and 1 are required. The static cache instances tell the input stream which
 * struct types to decode. equals and the display methods cover all seven fields.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SGetMdsAddReq extends JceStruct implements Cloneable
{

    /**
     * Prototypes passed to readFrom for tags 0 and 1; they are shared by every instance and are
     * not the values assigned to the fields.
     */
    static SComm1 cache_sComm = new SComm1();
    static SPay cache_sPay = new SPay();
    public SComm1 sComm;
    public SPay sPay;
    public long amt;
    public long praise;
    public String productid;
    public long count;
    public String midasorder;

    public String className()
    {
        return "KP.SGetMdsAddReq";
    }

    public String fullClassName()
    {
        return "KP.SGetMdsAddReq";
    }

    /**
     * The nested structs start as null, the numbers as 0 and the strings as "".
     */
    public SGetMdsAddReq()
    {
        sComm = null;
        sPay = null;
        amt = 0L;
        praise = 0L;
        productid = "";
        count = 0L;
        midasorder = "";
    }

    /**
     * Stores each argument directly, so the SComm1 and SPay objects are shared with the caller
     * rather than copied.
     */
    public SGetMdsAddReq(SComm1 scomm1, SPay spay, long amount, long praiseValue, String productId, long countValue, 
            String midasOrder)
    {
        sComm = null;
        sPay = null;
        amt = 0L;
        praise = 0L;
        productid = "";
        count = 0L;
        midasorder = "";
        sComm = scomm1;
        sPay = spay;
        amt = amount;
        praise = praiseValue;
        productid = productId;
        count = countValue;
        midasorder = midasOrder;
    }

    public SComm1 getSComm()
    {
        return sComm;
    }

    public void setSComm(SComm1 scomm1)
    {
        sComm = scomm1;
    }

    public SPay getSPay()
    {
        return sPay;
    }

    public void setSPay(SPay spay)
    {
        sPay = spay;
    }

    public long getAmt()
    {
        return amt;
    }

    public void setAmt(long amount)
    {
        amt = amount;
    }

    public long getPraise()
    {
        return praise;
    }

    public void setPraise(long praiseValue)
    {
        praise = praiseValue;
    }

    public String getProductid()
    {
        return productid;
    }

    public void setProductid(String productId)
    {
        productid = productId;
    }

    public long getCount()
    {
        return count;
    }

    public void setCount(long countValue)
    {
        count = countValue;
    }

    public String getMidasorder()
    {
        return midasorder;
    }

    public void setMidasorder(String midasOrder)
    {
        midasorder = midasOrder;
    }

    /**
     * A null argument yields false; otherwise all seven fields must be equal under JceUtil.equals,
     * checked in declaration order.
     */
    public boolean equals(Object obj)
    {
        boolean flag;
        if(obj == null)
        {
            flag = false;
        } else
        {
            SGetMdsAddReq sgetmdsaddreq = (SGetMdsAddReq)obj;
            flag = JceUtil.equals(sComm, sgetmdsaddreq.sComm) && JceUtil.equals(sPay, sgetmdsaddreq.sPay) && JceUtil.equals(amt, sgetmdsaddreq.amt) && JceUtil.equals(praise, sgetmdsaddreq.praise) && JceUtil.equals(productid, sgetmdsaddreq.productid) && JceUtil.equals(count, sgetmdsaddreq.count) && JceUtil.equals(midasorder, sgetmdsaddreq.midasorder);
        }
        return flag;
    }

    public int hashCode()
    {
        int hash;
        try
        {
            throw new Exception("Need define key first!");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        hash = 0;
        return hash;
    }

    /**
     * The copy is shallow: sComm, sPay and the strings stay shared between the original and the
     * clone.
     */
    public Object clone()
    {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception)
        {
            assert false;
        }
        return obj;
    }

    /**
     * The order of the tags is what the peer relies on, so renumbering any field here requires the
     * same change in readFrom.
     */
    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(sComm, 0);
        jceoutputstream.write(sPay, 1);
        jceoutputstream.write(amt, 2);
        jceoutputstream.write(praise, 3);
        // A null productid omits tag 4; count is still written at tag 5, and the reader uses the
        // tags, not their positions.
        if(productid != null)
        {
            jceoutputstream.write(productid, 4);
        }
        jceoutputstream.write(count, 5);
        if(midasorder != null)
        {
            jceoutputstream.write(midasorder, 6);
        }
    }

    /**
     * Tags 0 and 1 must be present in the input, while tags 2 to 6 may be absent.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        sComm = (SComm1)jceinputstream.read(cache_sComm, 0, true);
        sPay = (SPay)jceinputstream.read(cache_sPay, 1, true);
        // Each optional numeric read falls back to the field's current value. For example, if tag
        // 3 is missing, praise stays 0 on a freshly built object.
        amt = jceinputstream.read(amt, 2, false);
        praise = jceinputstream.read(praise, 3, false);
        productid = jceinputstream.readString(4, false);
        count = jceinputstream.read(count, 5, false);
        midasorder = jceinputstream.readString(6, false);
    }

    public void display(StringBuilder stringbuilder, int level)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, level);
        jcedisplayer.display(sComm, "sComm");
        jcedisplayer.display(sPay, "sPay");
        jcedisplayer.display(amt, "amt");
        jcedisplayer.display(praise, "praise");
        jcedisplayer.display(productid, "productid");
        jcedisplayer.display(count, "count");
        jcedisplayer.display(midasorder, "midasorder");
    }

    /**
     * The separator flag is false only for midasorder, the last of the seven fields.
     */
    public void displaySimple(StringBuilder stringbuilder, int level)
    {
        JceDisplayer jcedisplayer = new JceDisplayer(stringbuilder, level);
        jcedisplayer.displaySimple(sComm, true);
        jcedisplayer.displaySimple(sPay, true);
        jcedisplayer.displaySimple(amt, true);
        jcedisplayer.displaySimple(praise, true);
        jcedisplayer.displaySimple(productid, true);
        jcedisplayer.displaySimple(count, true);
        jcedisplayer.displaySimple(midasorder, false);
    }

}
