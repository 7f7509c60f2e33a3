/*
 * Describes one home tab with an id, name, description, optional SPFile logo, type, timestamp,
 * info string and on/off flag, serialized as JCE tags 0 to 7 in field order. writeTo omits tag 3
 * when logo is null and writes every other tag. readFrom reads tag 3 as optional through a shared
 * SPFile prototype and the other seven as required. The display methods print the eight fields in
 * the same order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One home tab (reply of getHomePage). Tags 0 to 7 follow the field order; struct and list fields
 * are optional and left out when null.
 */
public final class SHomePage extends JceStruct implements Cloneable
{
	public long id = 0L;

	public String name = "";

	public String desc = "";

	public SPFile logo = null;

	public int type = 0;

	public long timestamp = 0L;

	public String info = "";

	/**
	 * Sent as a boolean under tag 7; it starts as false, so a default tab writes false.
	 */
	public boolean isOn = false;

	public SHomePage()
	{
	}

	public SHomePage(long id, String name, String desc, SPFile logo, int type, long timestamp, String info, boolean isOn)
	{
		this.id = id;
		this.name = name;
		this.desc = desc;
		this.logo = logo;
		this.type = type;
		this.timestamp = timestamp;
		this.info = info;
		this.isOn = isOn;
	}

	public String className()
	{
		return "KP.SHomePage";
	}

	public String fullClassName()
	{
		return "KP.SHomePage";
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public SPFile getLogo()
	{
		return logo;
	}

	public void setLogo(SPFile logo)
	{
		this.logo = logo;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	public boolean getIsOn()
	{
		return isOn;
	}

	public void setIsOn(boolean isOn)
	{
		this.isOn = isOn;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SHomePage t = (SHomePage) o;
		// Checks all eight fields, logo included, and stops at the first mismatch; a null argument
		// gives false.
		return (JceUtil.equals(id, t.id)
				&& JceUtil.equals(name, t.name)
				&& JceUtil.equals(desc, t.desc)
				&& JceUtil.equals(logo, t.logo)
				&& JceUtil.equals(type, t.type)
				&& JceUtil.equals(timestamp, t.timestamp)
				&& JceUtil.equals(info, t.info)
				&& JceUtil.equals(isOn, t.isOn));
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
		_os.write(id, 0);
		_os.write(name, 1);
		_os.write(desc, 2);
		// Example: a tab with no logo writes tags 0, 1, 2, 4, 5, 6 and 7.
		if (null != logo)
		{
			_os.write(logo, 3);
		}
		_os.write(type, 4);
		_os.write(timestamp, 5);
		_os.write(info, 6);
		_os.write(isOn, 7);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SPFile cache_logo;

	public void readFrom(JceInputStream _is)
	{
		// The primitive reads pass the current field value so that the long, int or boolean
		// overload is chosen; timestamp at tag 5 is a long here, unlike the string timestamp in
		// SGetWxOrderRsp.
		this.id = _is.read(id, 0, true);
		this.name = _is.readString(1, true);
		this.desc = _is.readString(2, true);
		if (null == cache_logo)
		{
			cache_logo = new SPFile();
		}
		// false lets tag 3 be missing, which is what writeTo produces for a null logo.
		this.logo = (SPFile) _is.read(cache_logo, 3, false);
		this.type = _is.read(type, 4, true);
		this.timestamp = _is.read(timestamp, 5, true);
		this.info = _is.readString(6, true);
		this.isOn = _is.read(isOn, 7, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(id, "id");
		_ds.display(name, "name");
		_ds.display(desc, "desc");
		_ds.display(logo, "logo");
		_ds.display(type, "type");
		_ds.display(timestamp, "timestamp");
		_ds.display(info, "info");
		_ds.display(isOn, "isOn");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(id, true);
		_ds.displaySimple(name, true);
		_ds.displaySimple(desc, true);
		_ds.displaySimple(logo, true);
		_ds.displaySimple(type, true);
		_ds.displaySimple(timestamp, true);
		_ds.displaySimple(info, true);
		// isOn, the last field, is the only one passed false.
		_ds.displaySimple(isOn, false);
	}
}
