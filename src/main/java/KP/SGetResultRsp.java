/*
 * Holds a result string and a count and moves them through JCE encoding under tags 0 and 1. With
 * no nested structures or lists, it needs no static templates. readFrom reads both tags as
 * required, in the order writeTo writes them, and the two display methods render the same pair for
 * logging.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SGetResultRsp extends JceStruct
  implements Cloneable
{
  /**
   * Empty string by default, so a freshly built response never holds null here.
   */
  public String result = "";
  public long lCount = 0L;

  public String className()
  {
    return "KP.SGetResultRsp";
  }

  public String fullClassName()
  {
    return "KP.SGetResultRsp";
  }

  public SGetResultRsp()
  {
  }

  public SGetResultRsp(String result, long lCount)
  {
    this.result = result;
    this.lCount = lCount;
  }

  public String getResult() {
    return this.result;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public long getLCount() {
    return this.lCount;
  }

  public void setLCount(long lCount) {
    this.lCount = lCount;
  }

  public boolean equals(Object o) {
    if (o == null) return false;
    SGetResultRsp t = (SGetResultRsp)o;
    // True only when both the result string and the count match; a null argument gives false.
    return (JceUtil.equals(this.result, t.result)) && (JceUtil.equals(this.lCount, t.lCount));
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
    _os.write(this.result, 0);
    _os.write(this.lCount, 1);
  }

  public void readFrom(JceInputStream _is) {
    // The string is read by tag alone, while the count passes its current value as the type to
    // decode.
    this.result = _is.readString(0, true);
    this.lCount = _is.read(this.lCount, 1, true);
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.result, "result");
    _ds.display(this.lCount, "lCount");
  }

  public void displaySimple(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.displaySimple(this.result, true);
    _ds.displaySimple(this.lCount, false);
  }
}
