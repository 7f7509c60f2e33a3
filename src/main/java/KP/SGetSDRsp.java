/*
 * Carries an optional list of SSilenceDownload entries under JCE tag 0. writeTo emits the list
 * only when it is present, and readFrom reads tag 0 with the required flag false, so the two sides
 * agree that the tag may be absent. The static sample list built when the class loads gives
 * readFrom the element type.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SGetSDRsp extends JceStruct
  implements Cloneable
{
  static ArrayList<SSilenceDownload> cache_vSD;
  public ArrayList<SSilenceDownload> vSD = null;

  public String className() {
    return "KP.SGetSDRsp";
  }

  public String fullClassName() {
    return "KP.SGetSDRsp";
  }

  public SGetSDRsp() {  }

  public SGetSDRsp(ArrayList<SSilenceDownload> vSD) {
    this.vSD = vSD;
  }

  public ArrayList<SSilenceDownload> getVSD() {
    return this.vSD;
  }

  public void setVSD(ArrayList<SSilenceDownload> vSD) {
    this.vSD = vSD;
  }

  public boolean equals(Object o) {
    if (o == null) return false;
    SGetSDRsp t = (SGetSDRsp)o;
    return JceUtil.equals(this.vSD, t.vSD);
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
    // A null list is skipped entirely, leaving tag 0 out of the encoded data.
    if (this.vSD != null)
      _os.write(this.vSD, 0);
  }

  public void readFrom(JceInputStream _is)
  {
    // false marks tag 0 as optional, matching writeTo, which may leave it out.
    this.vSD = ((ArrayList)_is.read(cache_vSD, 0, false));
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.vSD, "vSD");
  }

  public void displaySimple(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.displaySimple(this.vSD, false);
  }

  // sample element tells the decoder the list's element type
  static
  {
    cache_vSD = new ArrayList();
    SSilenceDownload sampleDownload = new SSilenceDownload();
    cache_vSD.add(sampleDownload);
  }
}
