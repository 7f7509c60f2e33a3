/*
 * Maps the three gender codes 0, 1 and 2 to shared constants, each stored in the values array at
 * its own code, and converts an int code or a name back to its constant by scanning that array.
 */
package KP;

/**
 * Gender of the user's baby in the user profile.
 */
public final class GenderType implements java.io.Serializable
{
	 public final static int _GenderType_NULL = 0;
	 public final static int _GenderType_Male = 1;
	 public final static int _GenderType_Female = 2;
	
	 /**
	  * Declared above the constants because their constructors fill it while static initialization
	  * runs top to bottom.
	  */
	 private static GenderType[] values = new GenderType[3];
	
	 public final static GenderType GenderType_NULL = new GenderType(0, _GenderType_NULL, "GenderType_NULL");
	 public final static GenderType GenderType_Male = new GenderType(1, _GenderType_Male, "GenderType_Male");
	 public final static GenderType GenderType_Female = new GenderType(2, _GenderType_Female, "GenderType_Female");
	
	 public static GenderType convert(int value)
	 {
	  for (int i = 0; i < values.length; i++)
	  {
	   if (values[i].value() == value)
	   {
	    return values[i];
	   }
	  }
	  // Reached for an unknown code such as 3: an AssertionError when assertions are enabled,
	  // otherwise null.
	  assert(false);
	  return null;
	 }
	
	 public static GenderType convert(String text)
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
	
	 private GenderType(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
