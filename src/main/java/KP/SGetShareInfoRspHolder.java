/*
 * Wraps one SGetShareInfoRsp in a public field that whoever holds the holder may replace.
 */
package KP;

public final class SGetShareInfoRspHolder
{
  public SGetShareInfoRsp value;

  public SGetShareInfoRspHolder()
  {
  }

  public SGetShareInfoRspHolder(SGetShareInfoRsp value)
  {
    this.value = value;
  }
}
