/*
 * Holds five fields, three longs, a ticket string and a channel number, and carries them through
 * the JCE tagged format: writeTo emits them in declaration order under tags 0 to 4 and readFrom
 * reads them back under the same tags. Tags 0 to 3 are required on read and tag 4 is optional.
 * equals compares all five fields, and display and displaySimple render them into a caller's
 * StringBuilder.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SCommWealth extends JceStruct implements Cloneable
{
	public long uLC = 0L;

	public long uDevice = 0L;

	public long lUser = 0L;

	public String strTicket = "";

	public long uChannel = 0L;

	public String className()
	{
		return "KP.SCommWealth";
	}

	public String fullClassName()
	{
		return "KP.SCommWealth";
	}

	/**
	 * Arguments follow tag order, so the constructor, writeTo and readFrom all list the fields the
	 * same way.
	 */
	public SCommWealth(long uLC, long uDevice, long lUser, String strTicket, long uChannel)
	{
		this.uLC = uLC;
		this.uDevice = uDevice;
		this.lUser = lUser;
		this.strTicket = strTicket;
		this.uChannel = uChannel;
	}

	public long getULC()
	{
		return this.uLC;
	}

	public void setULC(long uLC)
	{
		this.uLC = uLC;
	}

	public long getUDevice()
	{
		return this.uDevice;
	}

	public void setUDevice(long uDevice)
	{
		this.uDevice = uDevice;
	}

	public long getLUser()
	{
		return this.lUser;
	}

	public void setLUser(long lUser)
	{
		this.lUser = lUser;
	}

	public String getStrTicket()
	{
		return this.strTicket;
	}

	public void setStrTicket(String strTicket)
	{
		this.strTicket = strTicket;
	}

	public long getUChannel()
	{
		return this.uChannel;
	}

	public void setUChannel(long uChannel)
	{
		this.uChannel = uChannel;
	}

	public boolean equals(Object o)
	{
		if (o == null) return false;
		SCommWealth t = (SCommWealth)o;
		boolean ret = false;
		ret = (JceUtil.equals(this.uLC, t.uLC)) && (JceUtil.equals(this.uDevice, t.uDevice)) && (JceUtil.equals(this.lUser, t.lUser)) && (JceUtil.equals(this.strTicket, t.strTicket)) && (JceUtil.equals(this.uChannel, t.uChannel));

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
	 * Every field is written with no null check, strTicket included, so tags 0 to 4 always appear
	 * in the output.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.uLC, 0);
		_os.write(this.uDevice, 1);
		_os.write(this.lUser, 2);
		_os.write(this.strTicket, 3);
		_os.write(this.uChannel, 4);
	}

	public void readFrom(JceInputStream _is)
	{
		this.uLC = _is.read(this.uLC, 0, true);

		this.uDevice = _is.read(this.uDevice, 1, true);

		this.lUser = _is.read(this.lUser, 2, true);

		this.strTicket = _is.readString(3, true);

		// Tag 4 is the only optional one; the current uChannel, 0 after the no-argument
		// constructor, is passed as the fallback for when it is absent.
		this.uChannel = _is.read(this.uChannel, 4, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.uLC, "uLC");
		_ds.display(this.uDevice, "uDevice");
		_ds.display(this.lUser, "lUser");
		_ds.display(this.strTicket, "strTicket");
		_ds.display(this.uChannel, "uChannel");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Every call but the last passes true, which places a separator after that field.
		_ds.displaySimple(this.uLC, true);
		_ds.displaySimple(this.uDevice, true);
		_ds.displaySimple(this.lUser, true);
		_ds.displaySimple(this.strTicket, true);
		_ds.displaySimple(this.uChannel, false);
	}

	public SCommWealth()
	{
		this.uLC = 0L;

		this.uDevice = 0L;

		this.lUser = 0L;

		this.strTicket = "";

		this.uChannel = 0L;
	}
}
