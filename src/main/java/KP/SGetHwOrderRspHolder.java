/*
 * Mutable box holding one SGetHwOrderRsp reference in a public field.
 */
package KP;

public final class SGetHwOrderRspHolder
{
  public SGetHwOrderRsp value;

  public SGetHwOrderRspHolder()
  {
  }

  public SGetHwOrderRspHolder(SGetHwOrderRsp value)
  {
    this.value = value;
  }
}
