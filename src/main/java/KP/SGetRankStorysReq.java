/*
 * Asks for the stories of a ranking list, keyed by an age ID and a rank ID, with a resource type
 * and an optional SComm. Tags run 0 to 3 in field order: ageId, rankId and resType are required
 * ints, comm is an optional struct. writeTo and readFrom handle the tags in the same ascending
 * order, and readFrom draws comm from a static prototype made on its first call.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request of getRankStorys: one page of the stories of a ranking list. Tags 0 to 3 follow the field
 * order; struct and list fields are optional and left out when null.
 */
public final class SGetRankStorysReq extends JceStruct implements Cloneable
{
	public int ageId = 0;

	public int rankId = 0;

	public SComm comm = null;

	public int resType = 0;

	public SGetRankStorysReq()
	{
	}

	public SGetRankStorysReq(int ageId, int rankId, SComm comm, int resType)
	{
		this.ageId = ageId;
		this.rankId = rankId;
		this.comm = comm;
		this.resType = resType;
	}

	public String className()
	{
		return "KP.SGetRankStorysReq";
	}

	public String fullClassName()
	{
		return "KP.SGetRankStorysReq";
	}

	public int getAgeId()
	{
		return ageId;
	}

	public void setAgeId(int ageId)
	{
		this.ageId = ageId;
	}

	public int getRankId()
	{
		return rankId;
	}

	public void setRankId(int rankId)
	{
		this.rankId = rankId;
	}

	public SComm getComm()
	{
		return comm;
	}

	public void setComm(SComm comm)
	{
		this.comm = comm;
	}

	public int getResType()
	{
		return resType;
	}

	public void setResType(int resType)
	{
		this.resType = resType;
	}

	/**
	 * Compares all four fields with JceUtil.equals and stops at the first that differs.
	 */
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetRankStorysReq t = (SGetRankStorysReq) o;
		return (JceUtil.equals(ageId, t.ageId)
				&& JceUtil.equals(rankId, t.rankId)
				&& JceUtil.equals(comm, t.comm)
				&& JceUtil.equals(resType, t.resType));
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

	/**
	 * A null comm drops tag 2 only; ageId, rankId and resType are always written, so a request
	 * with ageId 3, rankId 7 and comm null still carries tags 0, 1 and 3.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(ageId, 0);
		_os.write(rankId, 1);
		if (null != comm)
		{
			_os.write(comm, 2);
		}
		_os.write(resType, 3);
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SComm cache_comm;

	public void readFrom(JceInputStream _is)
	{
		this.ageId = _is.read(ageId, 0, true);
		this.rankId = _is.read(rankId, 1, true);
		if (null == cache_comm)
		{
			cache_comm = new SComm();
		}
		this.comm = (SComm) _is.read(cache_comm, 2, false);
		// resType at tag 3 is read as required even when comm at tag 2 was absent.
		this.resType = _is.read(resType, 3, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(ageId, "ageId");
		_ds.display(rankId, "rankId");
		_ds.display(comm, "comm");
		_ds.display(resType, "resType");
	}

	/**
	 * Fields print in tag order; resType, as the last, passes false.
	 */
	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(ageId, true);
		_ds.displaySimple(rankId, true);
		_ds.displaySimple(comm, true);
		_ds.displaySimple(resType, false);
	}
}
