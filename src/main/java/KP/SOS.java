/*
 * Pairs an SRComm record with an optional list of SOSItem events and carries them in the JCE
 * format. writeTo writes sComm at tag 0, and the list at tag 1 only when it is non-null. readFrom
 * reads sComm as required and the list as optional. Unlike the sibling structures, it builds its
 * static decoding templates lazily, on the first readFrom call.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SOS extends JceStruct implements Cloneable
{
	public SRComm sComm = null;
	public ArrayList<SOSItem> vData = null;


	public SOS()
	{

	}
	public String className() 
	{
		return "KP.SOS";
	}

	public String fullClassName() 
	{
		return "KP.SOS";
	}

	public SOS(SRComm sComm, ArrayList<SOSItem> vData) {
		this.sComm = sComm;
		this.vData = vData;
	}

	public SRComm getSComm() {
		return sComm;
	}
	public void setSComm(SRComm sComm) {
		this.sComm = sComm;
	}

	public ArrayList<SOSItem> getVData() {
		return vData;
	}
	public void setVData(ArrayList<SOSItem> vData) {
		this.vData = vData;
	}


	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		SOS t = (SOS)o;
		return (
			JceUtil.equals(this.sComm, t.sComm) && 
			JceUtil.equals(this.vData, t.vData));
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
	 * The copy is shallow, so sComm and vData are shared with the original.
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
	 * sComm is written without a null check, so it must be set before writing.
	 */
	public void writeTo(JceOutputStream _os) {
		_os.write(this.sComm, 0);
		if (null != this.vData) {
			_os.write(this.vData, 1);
		}
	}
	
	/**
	 * Static templates shared by every SOS; they stay null until readFrom first runs.
	 */
	static SRComm cache_sComm;
	static ArrayList<SOSItem> cache_vData;
	public void readFrom(JceInputStream _is) 
	{
		// Each template is created at most once, when it is first found null, and is then reused
		// by later reads.
		if (cache_sComm == null) {
			cache_sComm = new SRComm();
		}
		this.sComm = (SRComm) _is.read(cache_sComm, 0, true);
		// The list template gets one default SOSItem so that the reader knows the element type to
		// decode for tag 1.
		if (cache_vData == null) {
			cache_vData = new ArrayList<SOSItem>();
			SOSItem tmp_0 = new SOSItem();
			cache_vData.add(tmp_0);
		}
		this.vData = (ArrayList<SOSItem>) _is.read(cache_vData, 1, false);
	}

	public void display(StringBuilder _os, int _level) 
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.sComm, "sComm");
		_ds.display(this.vData, "vData");
	}

	public void displaySimple(StringBuilder _os, int _level) 
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.sComm, true);
		_ds.displaySimple(this.vData, false);
	}
}
