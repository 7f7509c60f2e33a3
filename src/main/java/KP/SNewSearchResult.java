/*
 * Groups search items under one result type, together with a total count, for the JCE format.
 * writeTo writes all three fields at tags 0 to 2, with no null checks. readFrom requires the type
 * and the item list but treats the total as optional, decoding list elements against a static
 * one-element template. Instances appear as list elements inside SNewSearchResp2.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SNewSearchResult extends JceStruct implements Cloneable
{
	/**
	 * 结果类型 枚举值  
	 */
	public int eType = 0;

	/**
	 * 返回结果条目
	 */
	public ArrayList<SNewSearchItem> vecItems = null;

	/**
	 * 符合条件的总条数   
	 */
	public long uTotal = 0L;

	public SNewSearchResult()
	{

	}
	public String className() 
	{
		return "KP.SNewSearchResult";
	}

	public String fullClassName() 
	{
		return "KP.SNewSearchResult";
	}

	/**
	 * Keeps the list reference as given; vecItems should be non-null before writeTo, since it is
	 * written without a check.
	 */
	public SNewSearchResult(int eType, ArrayList<SNewSearchItem> vecItems, long uTotal) {
		this.eType = eType;
		this.vecItems = vecItems;
		this.uTotal = uTotal;
	}

	public int getEType() {
		return eType;
	}
	public void setEType(int eType) {
		this.eType = eType;
	}

	public ArrayList<SNewSearchItem> getVecItems() {
		return vecItems;
	}
	public void setVecItems(ArrayList<SNewSearchItem> vecItems) {
		this.vecItems = vecItems;
	}

	public long getUTotal() {
		return uTotal;
	}
	public void setUTotal(long uTotal) {
		this.uTotal = uTotal;
	}


	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		SNewSearchResult t = (SNewSearchResult)o;
		return (
			JceUtil.equals(this.eType, t.eType) && 
			JceUtil.equals(this.vecItems, t.vecItems) && 
			JceUtil.equals(this.uTotal, t.uTotal));
	}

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
	 * Shallow copy: the clone and the original share one vecItems list.
	 */
	public Object clone(){
		Object o = null;
		try{
			o = super.clone();
		}
		catch (CloneNotSupportedException e)	{
			assert false;
		}
		return o;
	}

	/**
	 * Example: eType 1, a list of 3 items and uTotal 40 write tag 0 holding 1, tag 1 holding the
	 * three items and tag 2 holding 40.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.eType, 0);
		_os.write(this.vecItems, 1);
		_os.write(this.uTotal, 2);
	}
	
	static int cache_eType = 0;
	/**
	 * A shared static list holding one default SNewSearchItem, so the reader knows which element
	 * type to decode for tag 1.
	 */
	static ArrayList<SNewSearchItem> cache_vecItems = new ArrayList<SNewSearchItem>();
	static {
		SNewSearchItem tmp_0 = new SNewSearchItem();
		cache_vecItems.add(tmp_0);
	};
	/**
	 * Tags 0 and 1 are read with the required flag true. Tag 2 is optional, and the current uTotal
	 * is passed in as its fallback value.
	 */
	public void readFrom(JceInputStream _is) 
	{
		this.eType = _is.read(this.eType, 0, true);
		this.vecItems = (ArrayList<SNewSearchItem>) _is.read(cache_vecItems, 1, true);
		this.uTotal = _is.read(this.uTotal, 2, false);
	}

	public void display(StringBuilder _os, int _level) 
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.eType, "eType");
		_ds.display(this.vecItems, "vecItems");
		_ds.display(this.uTotal, "uTotal");
	}

	/**
	 * Prints eType, vecItems and uTotal without names; only uTotal is given false.
	 */
	public void displaySimple(StringBuilder _os, int _level) 
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.eType, true);
		_ds.displaySimple(this.vecItems, true);
		_ds.displaySimple(this.uTotal, false);
	}
}
