/*
 * Holds one home-page entry as a flat JCE struct of four numeric fields and thirteen strings.
 * writeTo and readFrom map each field to a fixed tag from 0 to 16, and both sides must keep the
 * same tag per field for peers to decode each other. Numeric fields are always written, while
 * string fields are skipped when null; on read only uId at tag 0 is required. equals compares all
 * seventeen fields through JceUtil.equals, and display and displaySimple print them in tag order.
 */
package KP;

public final class SIndexPageItem extends com.qq.taf.jce.JceStruct implements Cloneable{

	static int cache_eStatus = 0;

	/**
	 * Tag 0, the only field readFrom marks as required.
	 */
	public long uId = 0L;
	public long uResourceId = 0L;
	public String strText1 = "";  //文本描述1
	public String strText2 = "";  // 文本描述2
	public String strText3 = "";
	public String strText4 = "";
 	public String strText5 = "";
 	public String strCountText = "";
 	public String strCountExtendText = "";
 	/**
 	 * Written at tag 9 as an int; readFrom passes the current value as fallback, so an absent tag
 	 * 9 keeps it (0 on a fresh instance).
 	 */
 	public int eStatus = 0;
 	public long uStamp = 0L;
 	public String strIconUrl = "";
 	public String strAge = "";
 	public String strSex = "";
 	public String strExtend1 = "";     
 	public String strExtend2 = "";
 	public String strExtend3 = "";
	public SIndexPageItem(){
	}
	
	/**
	 * Assigns all seventeen fields in tag order; null strings are accepted here and later simply
	 * left out by writeTo.
	 */
	public SIndexPageItem(long uId, long uResourceId, String strText1, String strText2, String strText3, String strText4, String strText5, 
			String strCountText, String strCountExtendText, int eStatus, long uStamp, String strIconUrl, String strAge, String strSex,
			String strExtend1, String strExtend2, String strExtend3){
		this.uId = uId;
		this.uResourceId = uResourceId;
		this.strText1 = strText1;
		this.strText2 = strText2;
		this.strText3 = strText3;
		this.strText4 = strText4;
		this.strText5 = strText5;
		this.strCountText = strCountText;
		this.strCountExtendText = strCountExtendText;
		this.eStatus = eStatus;
		this.uStamp = uStamp;
		this.strIconUrl = strIconUrl;
		this.strAge = strAge;
		this.strSex = strSex;
		this.strExtend1 = strExtend1;
		this.strExtend2 = strExtend2;
		this.strExtend3 = strExtend3;
	}
	
	public String className() {
		return "KP.SIndexPageItem";
	}
	
	public String fullClassName() {
		return "KP.SIndexPageItem";
	}
	
	public long getUId() {
		return uId;
	}
	
	public void setUId(long uId) {
		this.uId = uId;
	}
	
	public long getUResourceId() {
		return uResourceId;
	}
	
	public void setUResourceId(long uResourceId) {
		this.uResourceId = uResourceId;
	}
	
	public String getStrText1() {
		return strText1;
	}
	
	public void setStrText1(String strText1) {
		this.strText1 = strText1;
	}
	
	public String getStrText2() {
		return strText2;
	}
	
	public void setStrText2(String strText2) {
		this.strText2 = strText2;
	}
	
	public String getStrText3() {
		return strText3;
	}
	
	public void setStrText3(String strText3) {
		this.strText3 = strText3;
	}
	
	public String getStrText4() {
		return strText4;
	}
	
	public void setStrText4(String strText4) {
		this.strText4 = strText4;
	}
	
	public String getStrText5() {
		return strText5;
	}
	
	public void setStrText5(String strText5) {
		this.strText5 = strText5;
	}
	
	public String getStrCountText() {
		return strCountText;
	}
	
	public void setStrCountText(String strCountText) {
		this.strCountText = strCountText;
	}
	
	public String getStrCountExtendText() {
		return strCountExtendText;
	}
	
	public void setStrCountExtendText(String strCountExtendText) {
		this.strCountExtendText = strCountExtendText;
	}
	
	public int getEStatus() {
		return eStatus;
	}
	
	public void setEStatus(int eStatus) {
		this.eStatus = eStatus;
	}
	
	public long getUStamp() {
		return uStamp;
	}
	
	public void setUStamp(long uStamp) {
		this.uStamp = uStamp;
	}
	
	public String getStrIconUrl() {
		return strIconUrl;
	}
	
	public void setStrIconUrl(String strIconUrl) {
		this.strIconUrl = strIconUrl;
	}
	
	public String getStrAge() {
		return strAge;
	}
	
	public void setStrAge(String strAge) {
		this.strAge = strAge;
	}
	
	public String getStrSex() {
		return strSex;
	}
	
	public void setStrSex(String strSex) {
		this.strSex = strSex;
	}
	
	public String getStrExtend1() {
		return strExtend1;
	}
	
	public void setStrExtend1(String strExtend1) {
		this.strExtend1 = strExtend1;
	}
	
	public String getStrExtend2() {
		return strExtend2;
	}
	
	public void setStrExtend2(String strExtend2) {
		this.strExtend2 = strExtend2;
	}
	
	public String getStrExtend3() {
		return strExtend3;
	}
	
	public void setStrExtend3(String strExtend3) {
		this.strExtend3 = strExtend3;
	}
	
    /**
     * Compares every field, numeric and string alike, through JceUtil.equals, so two items
     * differing only in uStamp are unequal.
     */
    public boolean equals(final Object o){
		if(o == null) return false;
		SIndexPageItem t = (SIndexPageItem) o;
		return ( 
			  com.qq.taf.jce.JceUtil.equals(uId,t.uId) 
			  && com.qq.taf.jce.JceUtil.equals(uResourceId,t.uResourceId) 
			  && com.qq.taf.jce.JceUtil.equals(strText1,t.strText1) 
			  && com.qq.taf.jce.JceUtil.equals(strText2,t.strText2) 
			  && com.qq.taf.jce.JceUtil.equals(strText3,t.strText3) 
			  && com.qq.taf.jce.JceUtil.equals(strText4,t.strText4) 
			  && com.qq.taf.jce.JceUtil.equals(strText5,t.strText5) 
			  && com.qq.taf.jce.JceUtil.equals(strCountText,t.strCountText) 
			  && com.qq.taf.jce.JceUtil.equals(strCountExtendText,t.strCountExtendText) 
			  && com.qq.taf.jce.JceUtil.equals(eStatus,t.eStatus) 
			  && com.qq.taf.jce.JceUtil.equals(uStamp,t.uStamp) 
			  && com.qq.taf.jce.JceUtil.equals(strIconUrl,t.strIconUrl)
			  && com.qq.taf.jce.JceUtil.equals(strAge,t.strAge)
			  && com.qq.taf.jce.JceUtil.equals(strSex,t.strSex)
			  && com.qq.taf.jce.JceUtil.equals(strExtend1,t.strExtend1)
			  && com.qq.taf.jce.JceUtil.equals(strExtend2,t.strExtend2)
			  && com.qq.taf.jce.JceUtil.equals(strExtend3,t.strExtend3)
			  );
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
	
	/**
	 * Returns the superclass clone typed as Object, so a caller must cast it back to
	 * SIndexPageItem.
	 */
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
	 * Writes fields in ascending tag order 0 to 16. For example an item with uId 5, strText1 null
	 * and all other fields at their defaults emits tags 0, 1 and 3 to 16, leaving out tag 2; empty
	 * strings are still written.
	 */
	public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
		
		_os.write(uId, 0);
	 
		// uResourceId is always written at tag 1 even though readFrom treats tag 1 as optional.
		_os.write(uResourceId, 1);
	 
 
			 		
		// A null string is left out of the stream entirely rather than written as empty.
		if( null != strText1)
			 _os.write(strText1, 2);		 
		if( null != strText2)
			 _os.write(strText2, 3);		 
		if( null != strText3)
			 _os.write(strText3, 4);		 
		if( null != strText4)
			 _os.write(strText4, 5);		 
 		if( null != strText5)
			 _os.write(strText5, 6);		 
 		if( null != strCountText)
			 _os.write(strCountText, 7);		 
 		if( null != strCountExtendText)
			 _os.write(strCountExtendText, 8);		 
 	 
		// eStatus and uStamp have no null case, so tags 9 and 10 are written every time.
		_os.write(eStatus, 9);
	 
		_os.write(uStamp, 10);
	 
 		
		// Tags 11 to 16 follow the same null-skip rule as tags 2 to 8.
		if( null != strIconUrl )
			 _os.write(strIconUrl, 11);		 
 
		if( null != strAge )
			_os.write(strAge, 12);
 
		if( null != strSex )
			_os.write(strSex, 13);
		
		if( null != strExtend1 )
			_os.write(strExtend1, 14);
		
		if( null != strExtend2 )
			_os.write(strExtend2, 15);
		
		if( null != strExtend3 )
			_os.write(strExtend3, 16);
		
	}

	/**
	 * Reads tags in the same order writeTo emits them. Numeric reads pass the current value as
	 * fallback, so an absent uResourceId, eStatus or uStamp keeps the value the object already
	 * held.
	 */
	public void readFrom(com.qq.taf.jce.JceInputStream _is) {
		
		// Required read: the current uId is passed, but tag 0 must be present in the stream.
		uId = _is.read( uId, 0, true);
				  

		uResourceId = _is.read( uResourceId, 1, false);
				  

		// readString takes no fallback argument, so each string field from tag 2 to 16 is
		// overwritten by the call's result even when its tag is absent, unlike the numeric reads.
		strText1 = _is.readString( 2, false);
			 

		strText2 = _is.readString( 3, false);
			 

		strText3 = _is.readString( 4, false);
			 

		strText4 = _is.readString( 5, false);
			 

 
		strText5 = _is.readString( 6, false);
			 

 
		strCountText = _is.readString( 7, false);
			 

 
		strCountExtendText = _is.readString( 8, false);
			 

		eStatus = _is.read( eStatus, 9, false);
				  

		uStamp = _is.read( uStamp, 10, false);
				  

 
		strIconUrl = _is.readString( 11, false);
			 
			 
		strAge = _is.readString( 12, false);
			 
			 
		strSex = _is.readString( 13, false);
			 
			 
		strExtend1 = _is.readString( 14, false);
		
		strExtend2 = _is.readString( 15, false);
			
		strExtend3 = _is.readString( 16, false);
	}
	
	/**
	 * Prints each field labelled with its name at indentation _level, in tag order.
	 */
	public void display(StringBuilder _os, int _level) {
		
	 
		
		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
		_ds.display(uId,"uId");
		_ds.display(uResourceId,"uResourceId");
		_ds.display(strText1,"strText1");
		_ds.display(strText2,"strText2");
		_ds.display(strText3,"strText3");
		_ds.display(strText4,"strText4");
		_ds.display(strText5,"strText5");
		_ds.display(strCountText,"strCountText");
		_ds.display(strCountExtendText,"strCountExtendText");
		_ds.display(eStatus,"eStatus");
		_ds.display(uStamp,"uStamp");
		_ds.display(strIconUrl,"strIconUrl");
		_ds.display(strAge,"strAge");
		_ds.display(strSex,"strSex");
		_ds.display(strExtend1,"strExtend1");
		_ds.display(strExtend2,"strExtend2");
		_ds.display(strExtend3,"strExtend3");
	}

	/**
	 * Prints values without names in tag order; every call passes true except the last one for
	 * strExtend3, which passes false to end the row.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		
 
		
		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
 
    	_ds.displaySimple(uId, true);
		_ds.displaySimple(uResourceId, true);
		_ds.displaySimple(strText1, true);
		_ds.displaySimple(strText2, true);
		_ds.displaySimple(strText3, true);
		_ds.displaySimple(strText4, true);
		_ds.displaySimple(strText5, true);
		_ds.displaySimple(strCountText, true);
		_ds.displaySimple(strCountExtendText, true);
		_ds.displaySimple(eStatus, true);
		_ds.displaySimple(uStamp, true);
		_ds.displaySimple(strIconUrl, true);
		_ds.displaySimple(strAge, true);
		_ds.displaySimple(strSex, true);
		_ds.displaySimple(strExtend1, true);
		_ds.displaySimple(strExtend2, true);
    	_ds.displaySimple(strExtend3, false);
	}

}
