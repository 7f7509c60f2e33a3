/*
 * Holds a single constant, Gender_Unknow with code 0, and converts the code 0 or the name
 * "Gender_Unknow" back to it; every other input has no match.
 */
package KP;

/**
 * Gender of the baby as reported with the device statistics.
 */
public final class GenderTypeStat implements java.io.Serializable
{
	 public final static int _Gender_Unknow = 0;
	
	 private static GenderTypeStat[] values = new GenderTypeStat[1];
	
	 public final static GenderTypeStat Gender_Unknow = new GenderTypeStat(0, _Gender_Unknow, "Gender_Unknow");
	
	 public static GenderTypeStat convert(int value)
	 {
	  for (int i = 0; i < values.length; i++)
	  {
	   if (values[i].value() == value)
	   {
	    return values[i];
	   }
	  }
	  // No other code exists, so convert(1) lands here and returns null, or throws an
	  // AssertionError when assertions are enabled.
	  assert(false);
	  return null;
	 }
	
	 public static GenderTypeStat convert(String text)
	 {
	  for (int i = 0; i < values.length; i++)
	  {
	   if (values[i].toString().equals(text))
	   {
	    return values[i];
	   }
	  }
	  assert(false);
	  return null;
	 }
	
	 public int value()
	 {
	  return value;
	 }
	
	 public String toString()
	 {
	  return text;
	 }
	
	 private GenderTypeStat(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
