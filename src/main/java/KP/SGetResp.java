/*
 * Carries a response made of three numeric values and a list of SComment entries, encoded to and
 * decoded from JCE tagged binary form under tags 0 to 3. readFrom fills the fields in tag order.
 * Before it decodes the list, it builds the shared static sample list if none exists yet, so only
 * the first decode creates it and later ones reuse it. The display methods write the same four
 * values into a caller's StringBuilder, one with names and one compact.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SGetResp extends JceStruct
  implements Cloneable
{
  /**
   * Created lazily inside readFrom rather than when the class loads, and shared by every instance
   * once it exists.
   */
  static ArrayList<SComment> cache_vecComments;
  public long uStamp = 0L;
  public long uTotal = 0L;
  /**
   * Starts null until a constructor, setter or readFrom supplies a list.
   */
  public ArrayList<SComment> vecComments = null;
  public long uNow = 0L;

  public String className()
  {
    return "KP.SGetResp";
  }

  public String fullClassName()
  {
    return "KP.SGetResp";
  }

  public SGetResp()
  {
  }

  public SGetResp(long uStamp, long uTotal, ArrayList<SComment> vecComments, long uNow)
  {
    this.uStamp = uStamp;
    this.uTotal = uTotal;
    this.vecComments = vecComments;
    this.uNow = uNow;
  }

  public long getUStamp() {
    return this.uStamp;
  }

  public void setUStamp(long uStamp) {
    this.uStamp = uStamp;
  }

  public long getUTotal() {
    return this.uTotal;
  }

  public void setUTotal(long uTotal) {
    this.uTotal = uTotal;
  }

  public ArrayList<SComment> getVecComments() {
    return this.vecComments;
  }

  public void setVecComments(ArrayList<SComment> vecComments) {
    this.vecComments = vecComments;
  }

  public long getUNow() {
    return this.uNow;
  }

  public void setUNow(long uNow) {
    this.uNow = uNow;
  }

  public boolean equals(Object o) {
    if (o == null) return false;
    SGetResp t = (SGetResp)o;
    // True only when the two numbers, the comment list and uNow all match through JceUtil.equals;
    // a null argument gives false.
    return (JceUtil.equals(this.uStamp, t.uStamp)) && (JceUtil.equals(this.uTotal, t.uTotal)) && (JceUtil.equals(this.vecComments, t.vecComments)) && (JceUtil.equals(this.uNow, t.uNow));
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
    _os.write(this.uStamp, 0);
    _os.write(this.uTotal, 1);
    _os.write(this.vecComments, 2);
    _os.write(this.uNow, 3);
  }

  public void readFrom(JceInputStream _is) {
    // Fields are read in the same tag order writeTo uses, each marked required.
    this.uStamp = _is.read(this.uStamp, 0, true);
    this.uTotal = _is.read(this.uTotal, 1, true);

    // sample element tells the decoder the list's element type
    if (cache_vecComments == null) {
      cache_vecComments = new ArrayList();
      SComment sampleComment = new SComment();
      cache_vecComments.add(sampleComment);
    }
    // The decoder hands back a raw ArrayList, which is cast to the field's element type without a
    // check.
    this.vecComments = ((ArrayList)_is.read(cache_vecComments, 2, true));

    this.uNow = _is.read(this.uNow, 3, true);
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.uStamp, "uStamp");
    _ds.display(this.uTotal, "uTotal");
    _ds.display(this.vecComments, "vecComments");
    _ds.display(this.uNow, "uNow");
  }

  public void displaySimple(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    // Only uNow, the last value, is written with the false flag.
    _ds.displaySimple(this.uStamp, true);
    _ds.displaySimple(this.uTotal, true);
    _ds.displaySimple(this.vecComments, true);
    _ds.displaySimple(this.uNow, false);
  }
}
