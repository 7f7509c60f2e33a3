/*
 * Stores one event entry as two long values and a string, carried in the JCE format under tags 0
 * to 2. writeTo always writes both longs and writes the string only when it is non-null. readFrom
 * treats all three tags as optional. display and displaySimple render the fields into a
 * StringBuilder.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SOSItem extends JceStruct implements Cloneable
{
	public long uEventID = 0L;
	public long uStamp = 0L;
	public String sValue = "";


	public SOSItem()
	{

	}
	public String className() 
	{
		return "KP.SOSItem";
	}

	public String fullClassName() 
	{
		return "KP.SOSItem";
	}

	/**
	 * Stores the values as given; a null sValue leaves tag 2 out when the item is written.
	 */
	public SOSItem(long uEventID, long uStamp, String sValue) {
		this.uEventID = uEventID;
		this.uStamp = uStamp;
		this.sValue = sValue;
	}

	public long getUEventID() {
		return uEventID;
	}
	public void setUEventID(long uEventID) {
		this.uEventID = uEventID;
	}

	public long getUStamp() {
		return uStamp;
	}
	public void setUStamp(long uStamp) {
		this.uStamp = uStamp;
	}

	public String getSValue() {
		return sValue;
	}
	public void setSValue(String sValue) {
		this.sValue = sValue;
	}


	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		SOSItem t = (SOSItem)o;
		return (
			JceUtil.equals(this.uEventID, t.uEventID) && 
			JceUtil.equals(this.uStamp, t.uStamp) && 
			JceUtil.equals(this.sValue, t.sValue));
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
	 * Object.clone copies the two longs and the string reference; since the string cannot change,
	 * the copy shares nothing mutable.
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
	 * Example: uEventID 7, uStamp 100 and a null sValue write only tag 0 holding 7 and tag 1
	 * holding 100.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.uEventID, 0);
		_os.write(this.uStamp, 1);
		if (null != this.sValue) {
			_os.write(this.sValue, 2);
		}
	}
	
	/**
	 * Every tag is read with the required flag false. The current uEventID and uStamp are passed
	 * in as the fallback values for tags 0 and 1.
	 */
	public void readFrom(JceInputStream _is) 
	{
		this.uEventID = _is.read(this.uEventID, 0, false);
		this.uStamp = _is.read(this.uStamp, 1, false);
		this.sValue = _is.readString(2, false);
	}

	public void display(StringBuilder _os, int _level) 
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uEventID, "uEventID");
		_ds.display(this.uStamp, "uStamp");
		_ds.display(this.sValue, "sValue");
	}

	/**
	 * Prints the three values without names, in the same order as writeTo; only sValue is given
	 * false.
	 */
	public void displaySimple(StringBuilder _os, int _level) 
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.uEventID, true);
		_ds.displaySimple(this.uStamp, true);
		_ds.displaySimple(this.sValue, false);
	}
}
