/*
 * Wraps one search hit as an int type code plus six nested records: story, radio story, album,
 * radio album, radio host and net story. writeTo writes the type code at tag 0 and any non-null
 * nested record at tags 1 to 6. readFrom requires the type code and treats every nested record as
 * optional, decoding each one against a static template instance of its class. Nothing in this
 * class links eType to which nested records are filled, so code that builds an item has to keep
 * the two consistent.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SNewSearchItem extends JceStruct implements Cloneable
{
	/**
	 * Type code for the hit. It is always written and is the only tag that readFrom requires.
	 */
	public int eType = 0;
	public SStoryx storyx = null;
	public SRadioStory radioStory = null;
	public SAlbum album = null;
	public SRadioAlbum radioAlbum = null;
	public SRadioHost radioHost = null;
	public SNetStory netStory = null;


	public SNewSearchItem()
	{

	}
	public String className() 
	{
		return "KP.SNewSearchItem";
	}

	public String fullClassName() 
	{
		return "KP.SNewSearchItem";
	}

	/**
	 * Stores the given references as they are; a nested record passed as null is left out when the
	 * item is written.
	 */
	public SNewSearchItem(int eType, SStoryx storyx, SRadioStory radioStory, SAlbum album,
		SRadioAlbum radioAlbum, SRadioHost radioHost, SNetStory netStory) {
		this.eType = eType;
		this.storyx = storyx;
		this.radioStory = radioStory;
		this.album = album;
		this.radioAlbum = radioAlbum;
		this.radioHost = radioHost;
		this.netStory = netStory;
	}

	public int getEType() {
		return eType;
	}
	public void setEType(int eType) {
		this.eType = eType;
	}

	public SStoryx getStoryx() {
		return storyx;
	}
	public void setStoryx(SStoryx storyx) {
		this.storyx = storyx;
	}

	public SRadioStory getRadioStory() {
		return radioStory;
	}
	public void setRadioStory(SRadioStory radioStory) {
		this.radioStory = radioStory;
	}

	public SAlbum getAlbum() {
		return album;
	}
	public void setAlbum(SAlbum album) {
		this.album = album;
	}

	public SRadioAlbum getRadioAlbum() {
		return radioAlbum;
	}
	public void setRadioAlbum(SRadioAlbum radioAlbum) {
		this.radioAlbum = radioAlbum;
	}

	public SRadioHost getRadioHost() {
		return radioHost;
	}
	public void setRadioHost(SRadioHost radioHost) {
		this.radioHost = radioHost;
	}

	public SNetStory getNetStory() {
		return netStory;
	}
	public void setNetStory(SNetStory netStory) {
		this.netStory = netStory;
	}


	/**
	 * Equality needs the type code and all six nested references to match through JceUtil.equals.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		SNewSearchItem t = (SNewSearchItem)o;
		return (
			JceUtil.equals(this.eType, t.eType) &&
			JceUtil.equals(this.storyx, t.storyx) && 
			JceUtil.equals(this.radioStory, t.radioStory) &&
			JceUtil.equals(this.album, t.album) &&
			JceUtil.equals(this.radioAlbum, t.radioAlbum) &&
			JceUtil.equals(this.radioHost, t.radioHost) &&
			JceUtil.equals(this.netStory, t.netStory));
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
	 * The copy is shallow, so it shares the same nested record objects with the original, and a
	 * change made through one shows in the other.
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
	 * Example: an item with eType 2 and only album set writes tag 0 holding 2 and tag 3 holding
	 * the album; tags 1, 2, 4, 5 and 6 are absent.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.eType, 0);
		if (null != this.storyx) {
			_os.write(this.storyx, 1);
		}
		if (null != this.radioStory) {
			_os.write(this.radioStory, 2);
		}
		if (null != this.album) {
			_os.write(this.album, 3);
		}
		if (null != this.radioAlbum) {
			_os.write(this.radioAlbum, 4);
		}
		if (null != this.radioHost) {
			_os.write(this.radioHost, 5);
		}
		if (null != this.netStory) {
			_os.write(this.netStory, 6);
		}
	}
	
	static int cache_eType = 0;
	/**
	 * These static instances are shared by every SNewSearchItem and serve as type templates passed
	 * to the stream reader, one per nested tag.
	 */
	static SStoryx cache_storyx = new SStoryx();
	static SRadioStory cache_radioStory = new SRadioStory();
	static SAlbum cache_album = new SAlbum();
	static SRadioAlbum cache_radioAlbum = new SRadioAlbum();
	static SRadioHost cache_radioHost = new SRadioHost();
	static SNetStory cache_netStory = new SNetStory();
	/**
	 * Tag 0 is read with the required flag true and tags 1 to 6 with it false. Each cast depends
	 * on the template passed in being of the matching class.
	 */
	public void readFrom(JceInputStream _is) 
    {
		this.eType = _is.read(this.eType, 0, true);
		this.storyx = (SStoryx) _is.read(cache_storyx, 1, false);
		this.radioStory = (SRadioStory) _is.read(cache_radioStory, 2, false);
		this.album = (SAlbum) _is.read(cache_album, 3, false);
		this.radioAlbum = (SRadioAlbum) _is.read(cache_radioAlbum, 4, false);
		this.radioHost = (SRadioHost) _is.read(cache_radioHost, 5, false);
		this.netStory = (SNetStory) _is.read(cache_netStory, 6, false);
	}

	public void display(StringBuilder _os, int _level) 
    {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.eType, "eType");
		_ds.display(this.storyx, "storyx");
		_ds.display(this.radioStory, "radioStory");
		_ds.display(this.album, "album");
		_ds.display(this.radioAlbum, "radioAlbum");
		_ds.display(this.radioHost, "radioHost");
		_ds.display(this.netStory, "netStory");
	}

	/**
	 * Prints the values without field names, in the same order as display; only the final netStory
	 * field is given false.
	 */
	public void displaySimple(StringBuilder _os, int _level) 
    {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.eType, true);
		_ds.displaySimple(this.storyx, true);
		_ds.displaySimple(this.radioStory, true);
		_ds.displaySimple(this.album, true);
		_ds.displaySimple(this.radioAlbum, true);
		_ds.displaySimple(this.radioHost, true);
		_ds.displaySimple(this.netStory, false);
	}
}
