/*
 * Carries one optional SDivision as a JCE struct for a home-page entry. writeTo emits it at tag 0
 * only when it is set, and readFrom reads tag 0 back as optional through the static template
 * cache_sDivison. display and displaySimple print that single field for debugging.
 */
package KP;

// 带板块信息的首页item
public final class SIndexPageDivision extends com.qq.taf.jce.JceStruct implements Cloneable{

	public SDivision sDivison = null; // proto optional 板块信息
	
	public SIndexPageDivision(){
	}
	
	public SIndexPageDivision(SDivision sDivison){
		this.sDivison = sDivison;	
	}
	
	public String className() {
		return "KP.SIndexPageDivision";
	}
	
	public String fullClassName() {
		return "KP.SIndexPageDivision";
	}
	
	public SDivision getSDivison() {
		return sDivison;
	}
	
	public void setSDivison(SDivision sDivison) {
		this.sDivison = sDivison;
	}
	
    public boolean equals(final Object o){
		if(o == null) return false;
		SIndexPageDivision t = (SIndexPageDivision) o;
		return ( 
			  com.qq.taf.jce.JceUtil.equals(sDivison,t.sDivison) );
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
	 * Template instance handed to _is.read so the stream knows which struct type to decode at tag
	 * 0; the result is cast back to SDivision.
	 */
	static SDivision cache_sDivison = new SDivision();
	
	public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
		
		// A null sDivison writes nothing at all, which the optional read of tag 0 in readFrom
		// accepts.
		if( null != sDivison )
			 _os.write(sDivison, 0);
	}

	public void readFrom(com.qq.taf.jce.JceInputStream _is) {
		
		 sDivison = (SDivision)_is.read( cache_sDivison, 0 , false);		
	}
	
	public void display(StringBuilder _os, int _level) {
		
		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
		_ds.display(sDivison,"sDivison");

	}

	public void displaySimple(StringBuilder _os, int _level) {
		
		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
 		
        _ds.displaySimple(sDivison, false);

	}
}
