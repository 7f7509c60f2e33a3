/*
 * Enum-style class with two instances, each pairing an int value with a name, plus convert lookups
 * from either back to the instance, for example convert(1) returns SComm_Property_Age_Goods and
 * convert("SComm_Property_Sex_Goods") returns the other.
 */
package KP;

import java.io.Serializable;

public final class SCommPropertyNameGoods
  implements Serializable
{
  public static final int _SComm_Property_Sex_Goods = 0;
  public static final int _SComm_Property_Age_Goods = 1;
  private static SCommPropertyNameGoods[] __values = new SCommPropertyNameGoods[2];
  public static final SCommPropertyNameGoods SComm_Property_Sex_Goods = new SCommPropertyNameGoods(0, 0, "SComm_Property_Sex_Goods");
  public static final SCommPropertyNameGoods SComm_Property_Age_Goods = new SCommPropertyNameGoods(1, 1, "SComm_Property_Age_Goods");

  public int value()
  {
    return this.__value; } 
  public static SCommPropertyNameGoods convert(int val) { for (int __i = 0; __i < __values.length; __i++)
    {
      if (__values[__i].value() == val)
      {
        return __values[__i];
      }
    }
    assert false;
    return null; } 
  public static SCommPropertyNameGoods convert(String val) { for (int __i = 0; 
      __i < __values.length; 
      __i++)
    {
      if (__values[__i].toString().equals(val))
      {
        return __values[__i];
      }
    }
    // With assertions disabled an unknown name yields null.
    assert false;
    return null; } 
  public String toString() {
    return this.__T;
  }
  /**
   * Registers each instance at its index in __values, which both convert methods scan; index and
   * value are equal for both instances.
   */
  private SCommPropertyNameGoods(int index, int val, String s) {
    this.__T = s;
    this.__value = val;
    __values[index] = this;
  }
  private String __T = new String();

  private int __value = 0;
}
