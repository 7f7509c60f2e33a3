/*
 * Holds a response made of a required list of search results at tag 0 and an optional list of
 * strings at tag 1, carried in the JCE format. writeTo writes both lists, skipping the string list
 * when it is null, and readFrom reads them back against static one-element template lists. display
 * and displaySimple render both lists into a StringBuilder.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SNewSearchResp2 extends JceStruct implements Cloneable
{
	/**
	 * 返回成功的搜索条目
	 */
	public ArrayList<SNewSearchResult> vecItems = null;

	public ArrayList<String> vStrSegments = null;

	public SNewSearchResp2()
	{

	}
	public String className() 
	{
		return "KP.SNewSearchResp2";
	}

	public String fullClassName() 
	{
		return "KP.SNewSearchResp2";
	}

	/**
	 * Keeps both lists by reference; a null vStrSegments is left out when written.
	 */
	public SNewSearchResp2(ArrayList<SNewSearchResult> vecItems, ArrayList<String> vStrSegments) {
		this.vecItems = vecItems;
		this.vStrSegments = vStrSegments;
	}

	public ArrayList<SNewSearchResult> getVecItems() {
		return vecItems;
	}
	public void setVecItems(ArrayList<SNewSearchResult> vecItems) {
		this.vecItems = vecItems;
	}

	public ArrayList<String> getVStrSegments() {
		return vStrSegments;
	}
	public void setVStrSegments(ArrayList<String> vStrSegments) {
		this.vStrSegments = vStrSegments;
	}


	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		SNewSearchResp2 t = (SNewSearchResp2)o;
		return (
			JceUtil.equals(this.vecItems, t.vecItems) && 
			JceUtil.equals(this.vStrSegments, t.vStrSegments));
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
	 * The copy is shallow, so both lists are shared with the original.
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
	 * Tag 0 is written without a null check, while tag 1 is written only when vStrSegments is
	 * non-null.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.vecItems, 0);
		if (null != this.vStrSegments) {
			_os.write(this.vStrSegments, 1);
		}
	}
	
	/**
	 * Static templates shared by every instance: the default SNewSearchResult and the empty string
	 * mark the element type of each list for the reader.
	 */
	static ArrayList<SNewSearchResult> cache_vecItems = new ArrayList<SNewSearchResult>();
	static ArrayList<String> cache_vStrSegments;
	static {
		SNewSearchResult tmp_0 = new SNewSearchResult();
		cache_vecItems.add(tmp_0);
		cache_vStrSegments = new ArrayList<String>();
		String tmp_1 = "";
		cache_vStrSegments.add(tmp_1);
	};
	/**
	 * vecItems is read as required and vStrSegments as optional, which matches how writeTo treats
	 * the two fields.
	 */
	public void readFrom(JceInputStream _is) 
	{
		this.vecItems = (ArrayList<SNewSearchResult>) _is.read(cache_vecItems, 0, true);
		this.vStrSegments = (ArrayList<String>) _is.read(cache_vStrSegments, 1, false);
	}

	public void display(StringBuilder _os, int _level) 
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.vecItems, "vecItems");
		_ds.display(this.vStrSegments, "vStrSegments");
	}

	/**
	 * Prints both lists without their names; only the second one is given false.
	 */
	public void displaySimple(StringBuilder _os, int _level) 
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.vecItems, true);
		_ds.displaySimple(this.vStrSegments, false);
	}
}
