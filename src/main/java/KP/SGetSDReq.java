/*
 * Wraps one SComm1 structure for JCE encoding under tag 0. A static SComm1, made once by the
 * initializer at the end of the class, is the template readFrom passes to the decoder, and the
 * decoded structure becomes sComm.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SGetSDReq extends JceStruct
  implements Cloneable
{
  /**
   * Assigned by the static block at the bottom, which runs during class initialisation, before any
   * readFrom call can use it.
   */
  static SComm1 cache_sComm;
  public SComm1 sComm = null;

  public String className() {
    return "KP.SGetSDReq";
  }

  public String fullClassName() {
    return "KP.SGetSDReq";
  }

  public SGetSDReq() {  }

  public SGetSDReq(SComm1 sComm) {
    this.sComm = sComm;
  }

  public SComm1 getSComm() {
    return this.sComm;
  }

  public void setSComm(SComm1 sComm) {
    this.sComm = sComm;
  }

  public boolean equals(Object o) {
    if (o == null) return false;
    SGetSDReq t = (SGetSDReq)o;
    return JceUtil.equals(this.sComm, t.sComm);
  }

  public int hashCode() {
    try {
      throw new Exception("Need define key first!");
    } catch (Exception ex) {
      ex.printStackTrace();
    }return 0;
  }

  public Object clone() {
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
  }

  public void readFrom(JceInputStream _is) {
    // The decoder's result is cast back to SComm1, and tag 0 is required.
    this.sComm = ((SComm1)_is.read(cache_sComm, 0, true));
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.sComm, "sComm");
  }

  public void displaySimple(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.displaySimple(this.sComm, false);
  }

  static
  {
    cache_sComm = new SComm1();
  }
}
