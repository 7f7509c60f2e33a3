/*
 * Enum-style class with exactly two instances, each pairing an int value with its name; convert
 * maps an int or a name back to the instance by a linear scan of the shared __values table, and
 * toString returns the name.
 */
package KP;

import java.io.Serializable;

public final class SCommPropertyName
  implements Serializable
{
  public static final int _SComm_Property_Sex = 0;
  public static final int _SComm_Property_Age = 1;
  /**
   * Declared before the two instances so the array already exists when their constructors store
   * themselves into it; placed after them it would still be null at that point.
   */
  private static SCommPropertyName[] __values = new SCommPropertyName[2];
  public static final SCommPropertyName SComm_Property_Sex = new SCommPropertyName(0, 0, "SComm_Property_Sex");
  public static final SCommPropertyName SComm_Property_Age = new SCommPropertyName(1, 1, "SComm_Property_Age");

  public int value()
  {
    return this.__value; } 
  public static SCommPropertyName convert(int val) { for (int __i = 0; __i < __values.length; __i++)
    {
      if (__values[__i].value() == val)
      {
        return __values[__i];
      }
    }
    // Reached only on no match; with assertions off the method returns null.
    assert false;
    return null; } 
  public static SCommPropertyName convert(String val) { for (int __i = 0; 
      __i < __values.length; 
      __i++)
    {
      if (__values[__i].toString().equals(val))
      {
        return __values[__i];
      }
    }
    assert false;
    return null; } 
  public String toString() {
    return this.__T;
  }
  private SCommPropertyName(int index, int val, String s) {
    this.__T = s;
    this.__value = val;
    __values[index] = this;
  }
  private String __T = new String();

  private int __value = 0;
}
