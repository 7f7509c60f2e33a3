/*
 * Describes one activity link entry as a JCE struct: two ids, title, icon, time and link strings,
 * a done flag and a redtype code. writeTo emits tags 0 to 7 in order, skipping only null strings,
 * and readFrom reads the same tags back with uId and uActivityId required. equals compares all
 * eight fields, and display and displaySimple print them in tag order.
 */
package KP;

public final class SIndexPageItemActivityLink extends com.qq.taf.jce.JceStruct implements Cloneable{

	static int cache_redtype = 0;

	public long uId = 0L;
	public long uActivityId = 0L;                          //活动id
	public String strTitle = ""; 
	public String strIconUrl = "";
	public String strTime = "";
	public String strLinkUrl="";
	public boolean isDone=false;

	/**
	 * Defaults to the value of RedactiveType.redactive_link, so a fresh instance carries that
	 * code, and readFrom keeps it when tag 7 is absent.
	 */
	public int redtype = RedactiveType.redactive_link.value();

	public SIndexPageItemActivityLink(){	}
	/**
	 * Sets all eight fields in tag order; the redtype argument here replaces the redactive_link
	 * default.
	 */
	public SIndexPageItemActivityLink(long uId,long uActivityId,String strTitle,String strIconUrl,String strTime,String strLinkUrl,boolean isDone,int redtype){
		this.uId = uId;
		this.uActivityId = uActivityId;
		this.strTitle = strTitle;
		this.strIconUrl = strIconUrl;
		this.strTime = strTime;
		this.strLinkUrl= strLinkUrl;
		this.isDone = isDone;
		this.redtype = redtype;
	}
	
	public String className() {
		return "KP.SIndexPageItemActivityLink";
	}
	
	public String fullClassName() {
		return "KP.SIndexPageItemActivityLink";
	}
	
	public long getUId() {
		return uId;
	}
	
	public void setUId(long uId) {
		this.uId = uId;
	}

	public long getUActivityId() {
		return uActivityId;
	}
	
	public void setUActivityId(long uActivityId) {
		this.uActivityId = uActivityId;
	}
	
	public String getStrTitle() {
		return strTitle;
	}
	
	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getStrIconUrl() {
		return strIconUrl;
	}


	public void setStrIconUrl(String strIconUrl) {
		this.strIconUrl = strIconUrl;
	}

	public String getStrTime(){
		return strTime;
	}

	public void setStrTime(String strTime){
		this.strTime = strTime;
	}
	
	public String getStrLinkUrl(){
		return strLinkUrl;
	}
	
	public void setStrLinkUrl(String strLinkUrl){
		this.strLinkUrl = strLinkUrl;
	}
 
	public boolean getIsDone(){
		return isDone;
	}
 
	public void setIsDone(boolean isDone){
		this.isDone = isDone;
	}

	public int getRedtype() {
		return redtype;
	}

	public void setRedtype(int redtype) {
		this.redtype = redtype;
	}

	public boolean equals(final Object o){
		if(o == null) return false;
		SIndexPageItemActivityLink t = (SIndexPageItemActivityLink) o;
		return ( 
			  com.qq.taf.jce.JceUtil.equals(uId,t.uId) 
			  && com.qq.taf.jce.JceUtil.equals(uActivityId,t.uActivityId)
			  && com.qq.taf.jce.JceUtil.equals(strTitle,t.strTitle) 
			  && com.qq.taf.jce.JceUtil.equals(strIconUrl,t.strIconUrl) 
			  && com.qq.taf.jce.JceUtil.equals(strTime,t.strTime) 
			  && com.qq.taf.jce.JceUtil.equals(strLinkUrl,t.strLinkUrl) 
			  && com.qq.taf.jce.JceUtil.equals(isDone,t.isDone)
			  && com.qq.taf.jce.JceUtil.equals(redtype,t.redtype));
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
	 * SIndexPageItemActivityLink.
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
	 * Always writes the two ids, isDone and redtype; the four strings at tags 2 to 5 are skipped
	 * when null. For instance, with only strTime null the stream holds tags 0, 1, 2, 3, 5, 6 and
	 * 7.
	 */
	public void writeTo(com.qq.taf.jce.JceOutputStream _os) {
		
		_os.write(uId, 0);	 
		_os.write(uActivityId, 1);
 		if( null != strTitle) _os.write(strTitle, 2);		
 		if( null != strIconUrl)
			 _os.write(strIconUrl, 3);	
 		if( null != strTime)
			 _os.write(strTime, 4);	
 		if( null != strLinkUrl)
			 _os.write(strLinkUrl, 5);	
		_os.write(isDone, 6);
		_os.write(redtype, 7);
		
	}

	/**
	 * Both ids at tags 0 and 1 are required here, whereas SIndexPageItem requires only tag 0.
	 * isDone and redtype pass their current values, so they keep them when tags 6 or 7 are absent.
	 */
	public void readFrom(com.qq.taf.jce.JceInputStream _is) {
		
		uId = _is.read( uId, 0, true);
		uActivityId = _is.read( uActivityId, 1, true);
		strTitle = _is.readString( 2, false);
		strIconUrl = _is.readString( 3, false);
		strTime = _is.readString( 4, false);
		strLinkUrl = _is.readString( 5, false);
		isDone = _is.read( isDone,6,false);
		redtype = _is.read( redtype,7,false);
 		 
	}
	
	/**
	 * Prints all eight fields labelled by name at indentation _level.
	 */
	public void display(StringBuilder _os, int _level) {
 
		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level);
		_ds.display(uId,"uId");
		_ds.display(uActivityId,"uActivityId");
		_ds.display(strTitle,"strTitle");
		_ds.display(strIconUrl,"strIconUrl");
		_ds.display(strTime,"strTime");
		_ds.display(strLinkUrl,"strLinkUrl");
		_ds.display(isDone,"isDone");
		_ds.display(redtype,"redtype");
	}

	/**
	 * Passes true for each field but redtype, the last one, which passes false.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
 		com.qq.taf.jce.JceDisplayer _ds = new com.qq.taf.jce.JceDisplayer(_os, _level); 
    	_ds.displaySimple(uId, true);
    	_ds.displaySimple(uActivityId, true);
		_ds.displaySimple(strTitle, true);
		_ds.displaySimple(strIconUrl, true);
		_ds.displaySimple(strTime, true);
    	_ds.displaySimple(strLinkUrl, true);
    	_ds.displaySimple(isDone, true);
    	_ds.displaySimple(redtype, false);
	}

}
