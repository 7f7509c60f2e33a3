/*
 * Pairs an optional SSubject with an optional list of SAlbum items and converts the pair to and
 * from the JCE tagged format. writeTo emits tag 0 for the subject and tag 1 for the albums, each
 * only when it is non-null. readFrom reads both back as optional, in that order. Two static
 * prototypes, a blank SSubject and a list holding one blank SAlbum, are created on the first
 * readFrom and reused to tell the reader what to build.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply of getSubjectAlbums: the subject and its albums. Tags 0 to 1 follow the field order; struct
 * and list fields are optional and left out when null.
 */
public final class SGetSubjectAlbumsRsp extends JceStruct implements Cloneable
{
	public SSubject sSubject = null;

	public ArrayList<SAlbum> vecAlbums = null;

	public SGetSubjectAlbumsRsp()
	{
	}

	public SGetSubjectAlbumsRsp(SSubject sSubject, ArrayList<SAlbum> vecAlbums)
	{
		this.sSubject = sSubject;
		this.vecAlbums = vecAlbums;
	}

	public String className()
	{
		return "KP.SGetSubjectAlbumsRsp";
	}

	public String fullClassName()
	{
		return "KP.SGetSubjectAlbumsRsp";
	}

	public SSubject getSSubject()
	{
		return sSubject;
	}

	public void setSSubject(SSubject sSubject)
	{
		this.sSubject = sSubject;
	}

	public ArrayList<SAlbum> getVecAlbums()
	{
		return vecAlbums;
	}

	public void setVecAlbums(ArrayList<SAlbum> vecAlbums)
	{
		this.vecAlbums = vecAlbums;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetSubjectAlbumsRsp t = (SGetSubjectAlbumsRsp) o;
		// Both fields must match, and the album lists match only when they hold equal elements in
		// the same order.
		return (JceUtil.equals(sSubject, t.sSubject)
				&& JceUtil.equals(vecAlbums, t.vecAlbums));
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
			// The copy is shallow: sSubject and vecAlbums are shared with the clone, not
			// duplicated.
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
		// Both fields are optional, so an instance with both of them null encodes to no tags at
		// all.
		if (null != sSubject)
		{
			_os.write(sSubject, 0);
		}
		if (null != vecAlbums)
		{
			_os.write(vecAlbums, 1);
		}
	}

	/**
	 * Prototypes telling the reader which struct or element type to build; they are made on the
	 * first read and shared by all instances.
	 */
	static SSubject cache_sSubject;
	static ArrayList<SAlbum> cache_vecAlbums;

	public void readFrom(JceInputStream _is)
	{
		if (null == cache_sSubject)
		{
			cache_sSubject = new SSubject();
		}
		// Reading tag 0 before tag 1 mirrors the order in which writeTo writes them.
		this.sSubject = (SSubject) _is.read(cache_sSubject, 0, false);
		if (null == cache_vecAlbums)
		{
			cache_vecAlbums = new ArrayList<SAlbum>();
			cache_vecAlbums.add(new SAlbum());
		}
		this.vecAlbums = (ArrayList<SAlbum>) _is.read(cache_vecAlbums, 1, false);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sSubject, "sSubject");
		_ds.display(vecAlbums, "vecAlbums");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(sSubject, true);
		// The subject passes true because the album list follows it; the list passes false as the
		// last field.
		_ds.displaySimple(vecAlbums, false);
	}
}
