/*
 * Pairs an SComm1 structure with an order string for JCE encoding under tags 0 and 1. The static
 * SComm1 instance created when the class loads is the template readFrom gives the decoder for the
 * nested structure, and the decoded object then replaces sComm.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SGetResultReq extends JceStruct implements Cloneable
{
  static SComm1 cache_sComm;

  static
  {
    cache_sComm = new SComm1();
  }

  public SComm1 sComm = null;
  /**
   * Defaults to the empty string rather than null, so an unset value still reads as a String.
   */
  public String orderinfo = "";

  public String className()
  {
    return "KP.SGetResultReq";
  }

  public String fullClassName()
  {
    return "com.qq.KP.SGetResultReq";
  }

  public SGetResultReq()
  {
  }

  public SGetResultReq(SComm1 sComm, String orderinfo)
  {
    this.sComm = sComm;
    this.orderinfo = orderinfo;
  }

  public SComm1 getSComm()
  {
    return this.sComm;
  }

  public void setSComm(SComm1 sComm) {
    this.sComm = sComm;
  }

  public String getOrderinfo() {
    return this.orderinfo;
  }

  public void setOrderinfo(String orderinfo) {
    this.orderinfo = orderinfo;
  }

  public boolean equals(Object o) {
    if (o == null) return false;
    SGetResultReq t = (SGetResultReq)o;
    // True only when both the nested SComm1 and the order string match; a null argument gives
    // false.
    return (JceUtil.equals(this.sComm, t.sComm)) && (JceUtil.equals(this.orderinfo, t.orderinfo));
  }

  public int hashCode() {
    try {
      throw new Exception("Need define key first!");
    } catch (Exception ex) {
      ex.printStackTrace();
    }return 0;
  }

  public Object clone()
  {
    Object o = null;
    try {
      o = super.clone();
    } catch (CloneNotSupportedException e) {
      assert (false);
    }
    return o;
  }

  public void writeTo(JceOutputStream _os) {
    _os.write(this.sComm, 0);
    _os.write(this.orderinfo, 1);
  }

  public void readFrom(JceInputStream _is) {
    // cache_sComm only tells the decoder which structure to build, and the result is cast back to
    // SComm1.
    this.sComm = ((SComm1)_is.read(cache_sComm, 0, true));
    // Strings need no template value, so this one is read by tag 1 alone, as required.
    this.orderinfo = _is.readString(1, true);
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.sComm, "sComm");
    _ds.display(this.orderinfo, "orderinfo");
  }

  public void displaySimple(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.displaySimple(this.sComm, true);
    _ds.displaySimple(this.orderinfo, false);
  }
}
