/*
 * Holds one enumerated code paired with a string value and moves it through the JCE tagged binary
 * format: writeTo emits the code under tag 0 and the string under tag 1, and readFrom reads them
 * back under the same tags. display and displaySimple render the two fields as text into a
 * caller's StringBuilder, and equals compares both fields with JceUtil.equals.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SCommPropertyGoods extends JceStruct implements Cloneable
{
	public int eName = 0;

	public String strValue = "";

	public String className()
	{
		return "KP.SCommPropertyGoods";
	}

	public String fullClassName()
	{
		return "KP.SCommPropertyGoods";
	}

	public SCommPropertyGoods(int eName, String strValue)
	{
		this.eName = eName;
		this.strValue = strValue;
	}

	public int getEName()
	{
		return this.eName;
	}

	public void setEName(int eName)
	{
		this.eName = eName;
	}

	public String getStrValue()
	{
		return this.strValue;
	}

	public void setStrValue(String strValue)
	{
		this.strValue = strValue;
	}

	public boolean equals(Object o)
	{
		if (o == null) return false;
		SCommPropertyGoods t = (SCommPropertyGoods)o;
		boolean ret = false;
		ret = (JceUtil.equals(this.eName, t.eName)) && (JceUtil.equals(this.strValue, t.strValue));

		return ret;
	}

	public int hashCode()
	{
		try
		{
			throw new Exception("Need define key first!");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}return 0;
	}

	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException ex) {
			assert (false);
		}
		return o;
	}

	/**
	 * Tag numbers here must stay in step with readFrom; a null strValue is left out entirely, so a
	 * reader sees tag 1 as absent.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.eName, 0);
		if (null != this.strValue)
			_os.write(this.strValue, 1);
	}

	static int cache_eName = 0;

	public void readFrom(JceInputStream _is)
	{
		// Tag 0 is required and tag 1 optional, so a stream written from a null strValue still
		// decodes.
		this.eName = _is.read(this.eName, 0, true);

		this.strValue = _is.readString(1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.eName, "eName");
		_ds.display(this.strValue, "strValue");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		// The flag is true for every field but the last, so a separator follows eName but not
		// strValue.
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.eName, true);
		_ds.displaySimple(this.strValue, false);
	}

	public SCommPropertyGoods()
	{
		this.eName = 0;

		this.strValue = "";
	}
}
