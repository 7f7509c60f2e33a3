/*
 * Holds five numeric request values and converts them to and from the JCE tagged binary format.
 * writeTo emits the fields under tags 0 to 4, and readFrom reads them back under the same tags,
 * each marked required. The two methods must therefore keep identical tag numbers for a round trip
 * to restore every field. display and displaySimple write the same five values into a caller's
 * StringBuilder, the first with field names and the second as a bare sequence.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SGetReq extends JceStruct implements Cloneable
{
  static int cache_eTopType;

  /**
   * These zero defaults are what an object built with the no-argument constructor holds until a
   * setter or readFrom replaces them.
   */
  public long uStamp = 0L;
  public long lTop = 0L;
  public int eTopType = 0;
  public long last = 0L;
  public long uLimit = 0L;

  public String className()
  {
    return "KP.SGetReq";
  }

  public String fullClassName()
  {
    return "KP.SGetReq";
  }

  public SGetReq()
  {
  }

  public SGetReq(long uStamp, long lTop, int eTopType, long last, long uLimit)
  {
    this.uStamp = uStamp;
    this.lTop = lTop;
    this.eTopType = eTopType;
    this.last = last;
    this.uLimit = uLimit;
  }

  public long getUStamp()
  {
    return this.uStamp;
  }

  public void setUStamp(long uStamp) {
    this.uStamp = uStamp;
  }

  public long getLTop() {
    return this.lTop;
  }

  public void setLTop(long lTop) {
    this.lTop = lTop;
  }

  public int getETopType() {
    return this.eTopType;
  }

  public void setETopType(int eTopType) {
    this.eTopType = eTopType;
  }

  public long getLast() {
    return this.last;
  }

  public void setLast(long last) {
    this.last = last;
  }

  public long getULimit() {
    return this.uLimit;
  }

  public void setULimit(long uLimit) {
    this.uLimit = uLimit;
  }

  /**
   * Compares the five fields in declaration order and stops at the first mismatch; a null argument
   * gives false.
   */
  public boolean equals(Object o) {
    if (o == null) return false;
    SGetReq t = (SGetReq)o;
    return (JceUtil.equals(this.uStamp, t.uStamp)) && (JceUtil.equals(this.lTop, t.lTop)) && (JceUtil.equals(this.eTopType, t.eTopType)) && (JceUtil.equals(this.last, t.last)) && (JceUtil.equals(this.uLimit, t.uLimit));
  }

  /**
   * Prints a stack trace on every call and then returns 0, so every instance yields the same hash
   * code.
   */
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
    // The tag number, not the order of these calls, identifies each field in the encoded data, so
    // renumbering one stops readFrom from finding values written under the old number.
    _os.write(this.uStamp, 0);
    _os.write(this.lTop, 1);
    _os.write(this.eTopType, 2);
    _os.write(this.last, 3);
    _os.write(this.uLimit, 4);
  }

  public void readFrom(JceInputStream _is) {
    // Each read passes the field's current value so the decoder knows which type to produce, and
    // true to mark the tag as required.
    this.uStamp = _is.read(this.uStamp, 0, true);
    this.lTop = _is.read(this.lTop, 1, true);
    this.eTopType = _is.read(this.eTopType, 2, true);
    this.last = _is.read(this.last, 3, true);
    this.uLimit = _is.read(this.uLimit, 4, true);
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.uStamp, "uStamp");
    _ds.display(this.lTop, "lTop");
    _ds.display(this.eTopType, "eTopType");
    _ds.display(this.last, "last");
    _ds.display(this.uLimit, "uLimit");
  }

  public void displaySimple(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    // The boolean flag is true for every value but the last, so uLimit is the only entry written
    // with false.
    _ds.displaySimple(this.uStamp, true);
    _ds.displaySimple(this.lTop, true);
    _ds.displaySimple(this.eTopType, true);
    _ds.displaySimple(this.last, true);
    _ds.displaySimple(this.uLimit, false);
  }
}
