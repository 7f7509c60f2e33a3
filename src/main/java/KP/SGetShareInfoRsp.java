/*
 * Carries an optional list of SShareTasks entries under JCE tag 0. writeTo omits the tag when the
 * list is null, and readFrom reads it as not required. The static sample list is created by its
 * field initializer and receives its one sample element in the static block at the end. Static
 * initialisers run in textual order, so the list exists before that block adds to it.
 */
package KP;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class SGetShareInfoRsp extends JceStruct
  implements Cloneable
{
  /**
   * Allocated empty here; the static block below adds the sample element once the class is
   * initialised.
   */
  static ArrayList<SShareTasks> cache_vTasks = new ArrayList();
  public ArrayList<SShareTasks> vTasks = null;

  public String className() {
    return "KP.SGetShareInfoRsp";
  }

  public String fullClassName() {
    return "KP.SGetShareInfoRsp";
  }

  public SGetShareInfoRsp() {  }

  public SGetShareInfoRsp(ArrayList<SShareTasks> vTasks) {
    this.vTasks = vTasks;
  }

  public ArrayList<SShareTasks> getVTasks() {
    return this.vTasks;
  }

  public void setVTasks(ArrayList<SShareTasks> vTasks) {
    this.vTasks = vTasks;
  }

  public boolean equals(Object o) {
    if (o == null) return false;
    SGetShareInfoRsp t = (SGetShareInfoRsp)o;
    return JceUtil.equals(this.vTasks, t.vTasks);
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
    // A null list writes nothing, so the encoded form then has no tag 0 at all.
    if (this.vTasks != null)
      _os.write(this.vTasks, 0);
  }

  public void readFrom(JceInputStream _is)
  {
    // The required flag is false, in line with writeTo, which may omit tag 0.
    this.vTasks = ((ArrayList)_is.read(cache_vTasks, 0, false));
  }

  public void display(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.display(this.vTasks, "vTasks");
  }

  public void displaySimple(StringBuilder _os, int _level) {
    JceDisplayer _ds = new JceDisplayer(_os, _level);
    _ds.displaySimple(this.vTasks, false);
  }

  // sample element tells the decoder the list's element type
  static {
    SShareTasks sampleTask = new SShareTasks();
    cache_vTasks.add(sampleTask);
  }
}
