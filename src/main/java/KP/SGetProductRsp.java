/*
 * Holds the list of coin products in a reply, encoded by writeTo under tag 0 and decoded by
 * readFrom from the same tag using a shared static prototype list. Elements are SProductInfo
 * structs, and the prototype list tells the reader to build that type for each one.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of getproductinfo: the coin products and their prices. Its one field is tag 0.
 */
public final class SGetProductRsp extends JceStruct implements Cloneable
{
	public ArrayList<SProductInfo> products = null;

	public SGetProductRsp()
	{
	}

	public SGetProductRsp(ArrayList<SProductInfo> products)
	{
		this.products = products;
	}

	public String className()
	{
		return "KP.SGetProductRsp";
	}

	public String fullClassName()
	{
		return "KP.SGetProductRsp";
	}

	public ArrayList<SProductInfo> getProducts()
	{
		return products;
	}

	public void setProducts(ArrayList<SProductInfo> products)
	{
		this.products = products;
	}

	/**
	 * Equality rests only on the products list, compared by JceUtil.equals.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetProductRsp t = (SGetProductRsp) o;
		return (JceUtil.equals(products, t.products));
	}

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

	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			assert false;
		}
		return o;
	}

	/**
	 * Skipping a null list keeps tag 0 out of the output, which readFrom accepts since it reads
	 * the tag as optional.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (null != products)
		{
			_os.write(products, 0);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<SProductInfo> cache_products;

	public void readFrom(JceInputStream _is)
	{
		// The prototype is created lazily on the first readFrom and reused by later reads; its one
		// SProductInfo element sets the element type.
		if (null == cache_products)
		{
			cache_products = new ArrayList<SProductInfo>();
			cache_products.add(new SProductInfo());
		}
		this.products = (ArrayList<SProductInfo>) _is.read(cache_products, 0, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(products, "products");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(products, false);
	}
}
