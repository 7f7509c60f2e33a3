/*
 * Bundles one SIndexPageItem with an optional SAlbum and SStoryx as a JCE struct. writeTo always
 * writes item at tag 0 and writes the other two at tags 1 and 2 only when non-null. readFrom
 * decodes all three through static template instances, with item required and the rest optional.
 * equals compares the three nested structs through JceUtil.equals.
 */
package KP;

// 首页item同时带有相册与故事信息
public final class SIndexPageItemAlbum extends com.qq.taf.jce.JceStruct implements Cloneable{

	public SIndexPageItem item = null;  // proto require
	public SAlbum sAlbum = null;   // proto optional 
	public SStoryx sStoryx = null; // proto optional 
	public SIndexPageItemAlbum(){
	}
	
	public SIndexPageItemAlbum(SIndexPageItem item, SAlbum sAlbum, SStoryx sStoryx){
		this.item = item;
		this.sAlbum = sAlbum;
		this.sStoryx = sStoryx;
	}
	
	public String className() {
		return "KP.SIndexPageItemAlbum";
	}
	
	public String fullClassName() {
		return "KP.SIndexPageItemAlbum";
	}

	public SIndexPageItem getItem() {
		return item;
	}
	
	public void setItem(SIndexPageItem item) {
		this.item = item;
	}
	
	public SAlbum getSAlbum() {
		return sAlbum;
	}
	
	public void setSAlbum(SAlbum sAlbum) {
		this.sAlbum = sAlbum;
	}
	
	public SStoryx getSStoryx() {
		return sStoryx;
	}
	
	public void setSStoryx(SStoryx sStoryx) {
		this.sStoryx = sStoryx;
	}
	
    public boolean equals(final Object o){
		if(o == null) return false;
		SIndexPageItemAlbum t = (SIndexPageItemAlbum) o;
		return ( 
			  com.qq.taf.jce.JceUtil.equals(item,t.item) 
			  && com.qq.taf.jce.JceUtil.equals(sAlbum,t.sAlbum) 
			  && com.qq.taf.jce.JceUtil.equals(sStoryx,t.sStoryx) );
	}

	public int hashCode() {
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
			assert false; // impossible
		}
		
		return o;
	}
	
	/**
	 * Templates handed to _is.read to pick the struct type for tags 0, 1 and 2; each result is
	 * cast back to its field's type.
	 */
	static SIndexPageItem cache_item = new SIndexPageItem();
	static SAlbum cache_sAlbum = new SAlbum();
	static SStoryx cache_sStoryx = new SStoryx();
	
	public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
		
		 
		// No null check on item: it must be set before writeTo, matching the required read of tag
		// 0.
		_os.write(item, 0);
    
		if( null != sAlbum )
			 _os.write(sAlbum, 1);		 
		
		if( null != sStoryx )
			 _os.write(sStoryx, 2);		 
	}
 
	/**
	 * Reads in tag order 0, 1, 2; each struct read assigns its result directly, so sAlbum and
	 * sStoryx take whatever the stream returns for an absent tag.
	 */
	public void readFrom(com.qq.taf.jce.JceInputStream _is) {
	 
		item = (SIndexPageItem)_is.read( cache_item, 0, true);
				 
		sAlbum = (SAlbum)_is.read( cache_sAlbum, 1 , false);
		 		
		sStoryx = (SStoryx)_is.read( cache_sStoryx, 2 , false);
	}
	public void display(StringBuilder _os, int _level) {
 
		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
		_ds.display(item,"item");
		_ds.display(sAlbum,"sAlbum");
		_ds.display(sStoryx,"sStoryx");
	}

	public void displaySimple(StringBuilder _os, int _level) {
 
		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level); 
        _ds.displaySimple(item, true);
		_ds.displaySimple(sAlbum, true);		
        _ds.displaySimple(sStoryx, false);
	}

}
