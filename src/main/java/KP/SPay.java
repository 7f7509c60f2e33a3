/*
 * Groups five account values of a money request into a JCE struct: four strings under tags 0 to 3
 * and the app code under tag 4. writeTo writes all five on every call and readFrom reads each one
 * as required, so the two methods stay in step only while both keep this tag order. SPayReq
 * carries this struct at its tag 1.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * The pay account of a money request (the pay token of the login). Tags 0 to 4 follow the field
 * order; struct and list fields are optional and left out when null.
 */
public final class SPay extends JceStruct implements Cloneable
{
	public String strOpenID = "";

	public String strPay = "";

	public String strPf = "";

	public String strPfKey = "";

	public int eApp = 0;

	public SPay()
	{
	}

	/**
	 * Takes the values in tag order; the strings are stored as given, so passing null replaces the
	 * empty-string defaults.
	 */
	public SPay(String strOpenID, String strPay, String strPf, String strPfKey, int eApp)
	{
		this.strOpenID = strOpenID;
		this.strPay = strPay;
		this.strPf = strPf;
		this.strPfKey = strPfKey;
		this.eApp = eApp;
	}

	public String className()
	{
		return "KP.SPay";
	}

	public String fullClassName()
	{
		return "KP.SPay";
	}

	public String getStrOpenID()
	{
		return strOpenID;
	}

	public void setStrOpenID(String strOpenID)
	{
		this.strOpenID = strOpenID;
	}

	public String getStrPay()
	{
		return strPay;
	}

	public void setStrPay(String strPay)
	{
		this.strPay = strPay;
	}

	public String getStrPf()
	{
		return strPf;
	}

	public void setStrPf(String strPf)
	{
		this.strPf = strPf;
	}

	public String getStrPfKey()
	{
		return strPfKey;
	}

	public void setStrPfKey(String strPfKey)
	{
		this.strPfKey = strPfKey;
	}

	public int getEApp()
	{
		return eApp;
	}

	public void setEApp(int eApp)
	{
		this.eApp = eApp;
	}

	/**
	 * Compares all five fields, so two SPay values match only when every string and the app code
	 * match.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SPay t = (SPay) o;
		return (JceUtil.equals(strOpenID, t.strOpenID)
				&& JceUtil.equals(strPay, t.strPay)
				&& JceUtil.equals(strPf, t.strPf)
				&& JceUtil.equals(strPfKey, t.strPfKey)
				&& JceUtil.equals(eApp, t.eApp));
	}

	public int hashCode()
	{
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
			assert false;
		}
		return o;
	}

	public void writeTo(JceOutputStream _os)
	{
		// Every field is written with no null check, unlike the optional struct fields elsewhere,
		// so an unset field goes out as its default, an empty string or 0.
		_os.write(strOpenID, 0);
		_os.write(strPay, 1);
		_os.write(strPf, 2);
		_os.write(strPfKey, 3);
		_os.write(eApp, 4);
	}

	public void readFrom(JceInputStream _is)
	{
		this.strOpenID = _is.readString(0, true);
		this.strPay = _is.readString(1, true);
		this.strPf = _is.readString(2, true);
		this.strPfKey = _is.readString(3, true);
		// The current eApp is passed as the type hint and is replaced by the int at tag 4.
		this.eApp = _is.read(eApp, 4, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(strOpenID, "strOpenID");
		_ds.display(strPay, "strPay");
		_ds.display(strPf, "strPf");
		_ds.display(strPfKey, "strPfKey");
		_ds.display(eApp, "eApp");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		// The app code comes last and takes false, so no separator follows it.
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(strOpenID, true);
		_ds.displaySimple(strPay, true);
		_ds.displaySimple(strPf, true);
		_ds.displaySimple(strPfKey, true);
		_ds.displaySimple(eApp, false);
	}
}
