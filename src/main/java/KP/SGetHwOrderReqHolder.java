/*
 * Mutable box holding one SGetHwOrderReq reference in a public field.
 */
package KP;

public final class SGetHwOrderReqHolder
{
  public SGetHwOrderReq value;

  public SGetHwOrderReqHolder()
  {
  }

  public SGetHwOrderReqHolder(SGetHwOrderReq value)
  {
    this.value = value;
  }
}
