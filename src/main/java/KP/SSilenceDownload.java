/*
 * Unlike the other structs here, every field is an optional string: writeTo leaves out each null
 * field, and readFrom reads each tag with required false. The two methods share tags 0 to 3 in
 * field order, and display and displaySimple print the same four strings.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One app of a silent download list: its name (also the name of its files in the apk cache), its
 * package, and where its icon and APK are downloaded from.
 */
public final class SSilenceDownload extends JceStruct implements Cloneable
{
	/**
	 * Field defaults are empty strings, so a new instance writes all four tags; only a null that
	 * is set directly or read from a stream leaves a tag out.
	 */
	public String strName = "";
	public String strPackage = "";
	public String strIconUrl = "";
	public String strApkUrl = "";

	public SSilenceDownload()
	{
	}

	/**
	 * Stores the strings as given; a null is accepted and makes writeTo skip that tag.
	 */
	public SSilenceDownload(String strName, String strPackage, String strIconUrl, String strApkUrl)
	{
		this.strName = strName;
		this.strPackage = strPackage;
		this.strIconUrl = strIconUrl;
		this.strApkUrl = strApkUrl;
	}

	public String className()
	{
		return "KP.SSilenceDownload";
	}

	public String fullClassName()
	{
		return "KP.SSilenceDownload";
	}

	public String getStrName()
	{
		return strName;
	}

	public void setStrName(String strName)
	{
		this.strName = strName;
	}

	public String getStrPackage()
	{
		return strPackage;
	}

	public void setStrPackage(String strPackage)
	{
		this.strPackage = strPackage;
	}

	public String getStrIconUrl()
	{
		return strIconUrl;
	}

	public void setStrIconUrl(String strIconUrl)
	{
		this.strIconUrl = strIconUrl;
	}

	public String getStrApkUrl()
	{
		return strApkUrl;
	}

	public void setStrApkUrl(String strApkUrl)
	{
		this.strApkUrl = strApkUrl;
	}

	/**
	 * Compares all four strings with JceUtil.equals; the icon and APK URLs count too, so two
	 * entries for the same package with different URLs are unequal.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SSilenceDownload t = (SSilenceDownload) o;
		return JceUtil.equals(strName, t.strName) && JceUtil.equals(strPackage, t.strPackage)
				&& JceUtil.equals(strIconUrl, t.strIconUrl) && JceUtil.equals(strApkUrl, t.strApkUrl);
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
		// Each null check lets a partly filled entry encode; for example, with strPackage and
		// strIconUrl set to null, the output holds only tags 0 and 3.
		if (strName != null)
		{
			_os.write(strName, 0);
		}
		if (strPackage != null)
		{
			_os.write(strPackage, 1);
		}
		if (strIconUrl != null)
		{
			_os.write(strIconUrl, 2);
		}
		if (strApkUrl != null)
		{
			_os.write(strApkUrl, 3);
		}
	}

	public void readFrom(JceInputStream _is)
	{
		// With required false, a missing tag yields null here rather than an empty string, which
		// replaces the default; writing such an entry back then leaves that tag out again.
		strName = _is.readString(0, false);
		strPackage = _is.readString(1, false);
		strIconUrl = _is.readString(2, false);
		strApkUrl = _is.readString(3, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(strName, "strName");
		_ds.display(strPackage, "strPackage");
		_ds.display(strIconUrl, "strIconUrl");
		_ds.display(strApkUrl, "strApkUrl");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Only strApkUrl takes false, so no separator follows the last value.
		_ds.displaySimple(strName, true);
		_ds.displaySimple(strPackage, true);
		_ds.displaySimple(strIconUrl, true);
		_ds.displaySimple(strApkUrl, false);
	}
}
