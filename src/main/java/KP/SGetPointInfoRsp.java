package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of getPointInfo: the user's points and the tasks that earn more. Tags 0 to 1 follow the
 * field order; struct and list fields are optional and left out when null.
 */
public final class SGetPointInfoRsp extends JceStruct implements Cloneable
{
	public long uPoint = 0L;

	public ArrayList<SPointTasks> vTasks = null;

	public SGetPointInfoRsp()
	{
	}

	public SGetPointInfoRsp(long uPoint, ArrayList<SPointTasks> vTasks)
	{
		this.uPoint = uPoint;
		this.vTasks = vTasks;
	}

	public String className()
	{
		return "KP.SGetPointInfoRsp";
	}

	public String fullClassName()
	{
		return "KP.SGetPointInfoRsp";
	}

	public long getUPoint()
	{
		return uPoint;
	}

	public void setUPoint(long uPoint)
	{
		this.uPoint = uPoint;
	}

	public ArrayList<SPointTasks> getVTasks()
	{
		return vTasks;
	}

	public void setVTasks(ArrayList<SPointTasks> vTasks)
	{
		this.vTasks = vTasks;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetPointInfoRsp t = (SGetPointInfoRsp) o;
		return (JceUtil.equals(uPoint, t.uPoint)
				&& JceUtil.equals(vTasks, t.vTasks));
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
		_os.write(uPoint, 0);
		if (null != vTasks)
		{
			_os.write(vTasks, 1);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static ArrayList<SPointTasks> cache_vTasks;

	public void readFrom(JceInputStream _is)
	{
		this.uPoint = _is.read(uPoint, 0, true);
		if (null == cache_vTasks)
		{
			cache_vTasks = new ArrayList<SPointTasks>();
			cache_vTasks.add(new SPointTasks());
		}
		this.vTasks = (ArrayList<SPointTasks>) _is.read(cache_vTasks, 1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(uPoint, "uPoint");
		_ds.display(vTasks, "vTasks");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(uPoint, true);
		_ds.displaySimple(vTasks, false);
	}
}
