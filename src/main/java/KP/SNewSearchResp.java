/*
 * Carries a list of search items as the single JCE field at tag 0. writeTo writes the list and
 * readFrom reads it back as required, decoding its elements against a shared static template list
 * that holds one default item.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SNewSearchResp extends JceStruct implements Cloneable
{
	/**
	 * 返回成功的搜索条目
	 */
	public ArrayList<SNewSearchItem> vecItems = null;

	public SNewSearchResp()
	{

	}
	public String className()
	{
		return "KP.SNewSearchResp";
	}

	public String fullClassName()
	{
		return "KP.SNewSearchResp";
	}

	public SNewSearchResp(ArrayList<SNewSearchItem> vecItems)
	{
		this.vecItems = vecItems;
	}

	public ArrayList<SNewSearchItem> getVecItems() 
    {
        return vecItems;
    }
    public void setVecItems(ArrayList<SNewSearchItem> vecItems)
    {
        this.vecItems = vecItems;
    }


	public boolean equals(Object o)
	{
		if (o == null)
			return false;
		SNewSearchResp t = (SNewSearchResp) o;
		return (
			JceUtil.equals(vecItems, t.vecItems)
			);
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

	/**
	 * The copy is shallow: both objects refer to the same vecItems list.
	 */
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			assert false;
		}
		return o;
	}
	/**
	 * No null check guards tag 0, so vecItems should be set before the response is written.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(vecItems, 0);
	}


	/**
	 * The single default SNewSearchItem in this static list tells the reader which element type to
	 * decode. The list is built once, when the class loads.
	 */
	static ArrayList<SNewSearchItem> cache_vecItems = new ArrayList<SNewSearchItem>();
	static
	{
		SNewSearchItem tmp_0 = new SNewSearchItem();
		cache_vecItems.add(tmp_0);
	};

	public void readFrom(JceInputStream _is)
	{
		// Tag 0 is read with the required flag true; the cast relies on the list template passed
		// in.
		vecItems = (ArrayList<SNewSearchItem>) _is.read(cache_vecItems, 0, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(vecItems, "vecItems");
	}
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(vecItems, false);
	}
}
