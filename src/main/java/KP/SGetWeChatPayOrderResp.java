/*
 * Holds the eight string values of a WeChat pay order reply and moves them through Jce encoding.
 * writeTo puts sAppID through sOrderID at tags 0 to 7 with no null checks. readFrom reads the same
 * tags back as required strings, so a stream missing any of them fails to decode instead of
 * keeping the empty defaults. equals, display and displaySimple walk the fields in the same tag
 * order, and no struct, list or static prototype is involved.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Reply of getWeChatPayOrder: the parameters the WeChat pay call needs, and the order id. Tags 0 to
 * 7 follow the field order; struct and list fields are optional and left out when null.
 */
public final class SGetWeChatPayOrderResp extends JceStruct implements Cloneable
{
	/**
	 * Every string starts empty rather than null, so a freshly built reply already has a value in
	 * each tag; the full constructor, however, stores whatever it is given, null included.
	 */
	public String sAppID = "";

	public String sPartnerID = "";

	public String sPrepayID = "";

	public String sPackageWx = "";

	public String sNonceStr = "";

	public String sTimeStamp = "";

	public String sSign = "";

	public String sOrderID = "";

	public SGetWeChatPayOrderResp()
	{
	}

	/**
	 * Arguments map to fields in tag order: sAppID is tag 0 and sOrderID is tag 7, matching
	 * writeTo and readFrom.
	 */
	public SGetWeChatPayOrderResp(String sAppID, String sPartnerID, String sPrepayID, String sPackageWx, String sNonceStr, String sTimeStamp, String sSign, String sOrderID)
	{
		this.sAppID = sAppID;
		this.sPartnerID = sPartnerID;
		this.sPrepayID = sPrepayID;
		this.sPackageWx = sPackageWx;
		this.sNonceStr = sNonceStr;
		this.sTimeStamp = sTimeStamp;
		this.sSign = sSign;
		this.sOrderID = sOrderID;
	}

	public String className()
	{
		return "KP.SGetWeChatPayOrderResp";
	}

	public String fullClassName()
	{
		return "KP.SGetWeChatPayOrderResp";
	}

	public String getSAppID()
	{
		return sAppID;
	}

	public void setSAppID(String sAppID)
	{
		this.sAppID = sAppID;
	}

	public String getSPartnerID()
	{
		return sPartnerID;
	}

	public void setSPartnerID(String sPartnerID)
	{
		this.sPartnerID = sPartnerID;
	}

	public String getSPrepayID()
	{
		return sPrepayID;
	}

	public void setSPrepayID(String sPrepayID)
	{
		this.sPrepayID = sPrepayID;
	}

	public String getSPackageWx()
	{
		return sPackageWx;
	}

	public void setSPackageWx(String sPackageWx)
	{
		this.sPackageWx = sPackageWx;
	}

	public String getSNonceStr()
	{
		return sNonceStr;
	}

	public void setSNonceStr(String sNonceStr)
	{
		this.sNonceStr = sNonceStr;
	}

	public String getSTimeStamp()
	{
		return sTimeStamp;
	}

	public void setSTimeStamp(String sTimeStamp)
	{
		this.sTimeStamp = sTimeStamp;
	}

	public String getSSign()
	{
		return sSign;
	}

	public void setSSign(String sSign)
	{
		this.sSign = sSign;
	}

	public String getSOrderID()
	{
		return sOrderID;
	}

	public void setSOrderID(String sOrderID)
	{
		this.sOrderID = sOrderID;
	}

	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		SGetWeChatPayOrderResp t = (SGetWeChatPayOrderResp) o;
		// All eight strings must compare equal through JceUtil for two replies to be equal.
		return (JceUtil.equals(sAppID, t.sAppID)
				&& JceUtil.equals(sPartnerID, t.sPartnerID)
				&& JceUtil.equals(sPrepayID, t.sPrepayID)
				&& JceUtil.equals(sPackageWx, t.sPackageWx)
				&& JceUtil.equals(sNonceStr, t.sNonceStr)
				&& JceUtil.equals(sTimeStamp, t.sTimeStamp)
				&& JceUtil.equals(sSign, t.sSign)
				&& JceUtil.equals(sOrderID, t.sOrderID));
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
		// Returns 0 for every reply, after printing a stack trace on each call.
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
		// The write order and tags must stay in step with readFrom; renumbering a tag here alone
		// makes that field read back from the wrong slot or fail as missing.
		_os.write(sAppID, 0);
		_os.write(sPartnerID, 1);
		_os.write(sPrepayID, 2);
		_os.write(sPackageWx, 3);
		_os.write(sNonceStr, 4);
		_os.write(sTimeStamp, 5);
		_os.write(sSign, 6);
		_os.write(sOrderID, 7);
	}

	public void readFrom(JceInputStream _is)
	{
		// Each read is required, so the decoder rejects a reply that lacks any tag, for example
		// tag 6 for sSign.
		this.sAppID = _is.readString(0, true);
		this.sPartnerID = _is.readString(1, true);
		this.sPrepayID = _is.readString(2, true);
		this.sPackageWx = _is.readString(3, true);
		this.sNonceStr = _is.readString(4, true);
		this.sTimeStamp = _is.readString(5, true);
		this.sSign = _is.readString(6, true);
		this.sOrderID = _is.readString(7, true);
	}

	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(sAppID, "sAppID");
		_ds.display(sPartnerID, "sPartnerID");
		_ds.display(sPrepayID, "sPrepayID");
		_ds.display(sPackageWx, "sPackageWx");
		_ds.display(sNonceStr, "sNonceStr");
		_ds.display(sTimeStamp, "sTimeStamp");
		_ds.display(sSign, "sSign");
		_ds.display(sOrderID, "sOrderID");
	}

	public void displaySimple(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		// Each field but the last asks for a separator after its value, which is why sOrderID
		// alone passes false.
		_ds.displaySimple(sAppID, true);
		_ds.displaySimple(sPartnerID, true);
		_ds.displaySimple(sPrepayID, true);
		_ds.displaySimple(sPackageWx, true);
		_ds.displaySimple(sNonceStr, true);
		_ds.displaySimple(sTimeStamp, true);
		_ds.displaySimple(sSign, true);
		_ds.displaySimple(sOrderID, false);
	}
}
