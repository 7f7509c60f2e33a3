/*
 * Holds a list of StatItem records as a JCE struct and moves it to and from the JCE binary format
 * under tag 0. readFrom gives the stream the static one-element cacheData list as a template, so
 * the stream knows which element type to decode. writeTo and the display methods hand the data
 * field to the JCE library as it is.
 */
package com.tencent.securitysdk.protocol.jce.SuperAppSDK;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class StatReportReq
  extends JceStruct
  implements Cloneable
{
  /**
   * Decoding template shared by all instances; its single StatItem tells JceInputStream the
   * element type of the list at tag 0.
   */
  static ArrayList<StatItem> cacheData;
  public ArrayList<StatItem> data = null;
  
  /**
   * Runs once when the class loads, so the template is filled before any readFrom call can use it.
   */
  static
  {
    cacheData = new ArrayList();
    StatItem item = new StatItem();
    cacheData.add(item);
  }
  
  public StatReportReq() {}
  
  public StatReportReq(ArrayList<StatItem> data)
  {
    this.data = data;
  }
  
  public final String className()
  {
    return "SuperAppSDK.StatReportReq";
  }
  
  public final String fullClassName()
  {
    return "com.tencent.securitysdk.protocol.jce.SuperAppSDK.StatReportReq";
  }
  
  public final ArrayList<StatItem> getData()
  {
    return this.data;
  }
  
  public final void setData(ArrayList<StatItem> data)
  {
    this.data = data;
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
    return JceUtil.equals(this.data, ((StatReportReq)other).data);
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
    // The true flag marks tag 0 as required, and whatever list the stream decodes replaces the
    // current data field.
    this.data = ((ArrayList)stream.read(cacheData, 0, true));
  }
  
  public final void writeTo(JceOutputStream stream)
  {
    // Uses tag 0, the same tag readFrom reads, so a struct written here can be read back into
    // data.
    stream.write(this.data, 0);
  }
  
  public final void display(StringBuilder builder, int level)
  {
    // Prints the list under the label "data"; displaySimple below prints it without field names.
    new JceDisplayer(builder, level).display(this.data, "data");
  }
  
  public final void displaySimple(StringBuilder builder, int level)
  {
    new JceDisplayer(builder, level).displaySimple(this.data, false);
  }
}
