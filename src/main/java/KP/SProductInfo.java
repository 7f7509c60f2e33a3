/*
 * Describes a product with a numeric id, a string id, a price, a type and two further counters,
 * and converts them to and from JCE tagged form under tags 0 to 5. writeTo writes all six fields.
 * readFrom requires only tags 0 and 1; tags 2 to 5 are optional and keep their current values when
 * absent. display and displaySimple print the fields in tag order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 产品信息
 */
public final class SProductInfo extends JceStruct implements Cloneable
{
    /**
     * 产品唯一标识
     */
    public long uID = 0;

    /**
     * 产品ID
     */
    public String productid = "";

    /**
     * 产品价格
     */
    public long price = 0;

    /**
     * 产品类型
     */
    public long type = 0;

    public long praise = 0;

    public long bean = 0;

    public SProductInfo()
    {
    }

    /**
     * Stores the arguments as given; productid may be passed as null here.
     */
    public SProductInfo(long uID, String productid, long price, long type, long praise, long bean)
    {
        this.uID = uID;
        this.productid = productid;
        this.price = price;
        this.type = type;
        this.praise = praise;
        this.bean = bean;
    }

    public String className()
    {
        return "KP.SProductInfo";
    }

    public String fullClassName()
    {
        return "KP.SProductInfo";
    }

    public long getUID()
    {
        return uID;
    }

    public void setUID(long uID)
    {
        this.uID = uID;
    }

    public String getProductid()
    {
        return productid;
    }

    public void setProductid(String productid)
    {
        this.productid = productid;
    }

    public long getPrice()
    {
        return price;
    }

    public void setPrice(long price)
    {
        this.price = price;
    }

    public long getType()
    {
        return type;
    }

    public void setType(long type)
    {
        this.type = type;
    }

    public long getPraise()
    {
        return praise;
    }

    public void setPraise(long praise)
    {
        this.praise = praise;
    }

    public long getBean()
    {
        return bean;
    }

    public void setBean(long bean)
    {
        this.bean = bean;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == null)
        {
            return false;
        }
        SProductInfo t = (SProductInfo) o;
        return (JceUtil.equals(uID, t.uID)) && (JceUtil.equals(productid, t.productid)) && (JceUtil.equals(price, t.price)) && (JceUtil.equals(type, t.type)) && (JceUtil.equals(praise, t.praise)) && (JceUtil.equals(bean, t.bean));
    }

    @Override
    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public Object clone()
    {
        Object o = null;
        try
        {
            // Shallow copy is enough because productid is an immutable String and the other fields
            // are primitives.
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false; // impossible
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        // productid is written under tag 1 with no null check.
        _os.write(uID, 0);
        _os.write(productid, 1);
        _os.write(price, 2);
        _os.write(type, 3);
        _os.write(praise, 4);
        _os.write(bean, 5);
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        // uID and productid are required reads. The remaining four are optional. Data carrying
        // only tags 0 and 1 therefore leaves price, type, praise and bean at 0 on a fresh
        // instance.
        uID = _is.read(uID, 0, true);
        productid = _is.readString(1, true);
        price = _is.read(price, 2, false);
        type = _is.read(type, 3, false);
        praise = _is.read(praise, 4, false);
        bean = _is.read(bean, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(uID, "uID");
        _ds.display(productid, "productid");
        _ds.display(price, "price");
        _ds.display(type, "type");
        _ds.display(praise, "praise");
        _ds.display(bean, "bean");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(uID, true);
        _ds.displaySimple(productid, true);
        _ds.displaySimple(price, true);
        _ds.displaySimple(type, true);
        _ds.displaySimple(praise, true);
        // Only bean, the last field, passes false.
        _ds.displaySimple(bean, false);
    }
}
