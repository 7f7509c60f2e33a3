/*
 * Carries a single int result code as a JCE struct, encoded under tag 0. readFrom and writeTo use
 * the same tag, so a written response reads back to the same ret. ret is 0 unless it is set by the
 * one-argument constructor, by setRet or by reading from a stream.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class StatReportRsp
  extends JceStruct
  implements Cloneable
{
  public int ret = 0;
  
  public StatReportRsp() {}
  
  public StatReportRsp(int ret)
  {
    this.ret = ret;
  }
  
  public final String className()
  {
    return "SuperAppSDK.StatReportRsp";
  }
  
  public final String fullClassName()
  {
    return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.StatReportRsp";
  }
  
  public final int getRet()
  {
    return this.ret;
  }
  
  public final void setRet(int ret)
  {
    this.ret = ret;
  }
  
  public final Object clone()
  {
    try
    {
      Object copy = super.clone();
      return copy;
    }
    catch (CloneNotSupportedException e)
    {
      assert (false);
    }
    return null;
  }
  
  public final boolean equals(Object other)
  {
    if (other == null) {
      return false;
    }
    // Compares the two ret values, so two responses that both hold ret 5 are equal.
    return JceUtil.equals(this.ret, ((StatReportRsp)other).ret);
  }
  
  public final int hashCode()
  {
    try
    {
      throw new Exception("Need define key first!");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  public final void readFrom(JceInputStream stream)
  {
    // Passes the current ret as the default value and marks tag 0 as required; the int decoded
    // from the stream is what gets stored.
    this.ret = stream.read(this.ret, 0, true);
  }
  
  public final void writeTo(JceOutputStream stream)
  {
    stream.write(this.ret, 0);
  }
  
  public final void display(StringBuilder builder, int level)
  {
    // Prints ret under the label "ret", for example a ret of 5 shown with that name at the given
    // indent level.
    new JceDisplayer(builder, level).display(this.ret, "ret");
  }
  
  public final void displaySimple(StringBuilder builder, int level)
  {
    new JceDisplayer(builder, level).displaySimple(this.ret, false);
  }
}
