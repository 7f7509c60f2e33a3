/*
 * Carries a required list of SShareMsg entries under JCE tag 0. writeTo always emits the list,
 * with no null check, and readFrom reads it back as required. The static sample list is allocated
 * by its field initializer and gets its sample element in the static block at the end, which runs
 * after that initializer because of textual order.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SGetShareMsgRsp extends JceStruct
  implements Cloneable
{
  /**
   * Starts empty; the static block below supplies the single sample element before any decode
   * runs.
   */
  static ArrayList<SShareMsg> cache_msgs = new ArrayList();
  public ArrayList<SShareMsg> msgs = null;

  public String className() {
    return "KP.SGetShareMsgRsp";
  }

  public String fullClassName() {
    return "KP.SGetShareMsgRsp";
  }

  public SGetShareMsgRsp() {  }

  public SGetShareMsgRsp(ArrayList<SShareMsg> msgs) {
    this.msgs = msgs;
  }

  public ArrayList<SShareMsg> getMsgs() {
    return this.msgs;
  }

  public void setMsgs(ArrayList<SShareMsg> msgs) {
    this.msgs = msgs;
  }

  public boolean equals(Object o) {
    if (o == null) return false;
    SGetShareMsgRsp t = (SGetShareMsgRsp)o;
    return JceUtil.equals(this.msgs, t.msgs);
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
    // Unlike the optional lists in SGetSDRsp and SGetShareInfoRsp, this list is written on every
    // call.
    _os.write(this.msgs, 0);
  }

  public void readFrom(JceInputStream _is) {
    // true marks tag 0 as required here, and the decoded raw ArrayList is cast to the field's
    // element type.
    this.msgs = ((ArrayList)_is.read(cache_msgs, 0, true));
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.msgs, "msgs");
  }

  public void displaySimple(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.displaySimple(this.msgs, false);
  }

  // sample element tells the decoder the list's element type
  static
  {
    SShareMsg sampleMsg = new SShareMsg();
    cache_msgs.add(sampleMsg);
  }
}
