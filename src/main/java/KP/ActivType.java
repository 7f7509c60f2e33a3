/*
 * Holds three shared ActivType instances, each pairing an int code with its name, and maps a code
 * or a name back to that instance. The constructors register each constant in the static values
 * table, and both convert methods scan that table from slot 0.
 */
package KP;

public final class ActivType implements java.io.Serializable
{
	 public final static int _E_ACTIV_NOT_ATART = 0;
	 public final static int _E_ACTIV_IS_EXIST = 1;
	 public final static int _E_ACTIV_HAVE_END = 2;
	 
	 /**
	  * This must come before the constants because static fields initialize top to bottom, so the
	  * constructors need this array to exist already.
	  */
	 private static ActivType[] values = new ActivType[3];
	
	 public final static ActivType E_ACTIV_NOT_ATART = new ActivType(_E_ACTIV_NOT_ATART, 0, "E_ACTIV_NOT_ATART");
	 public final static ActivType E_ACTIV_IS_EXIST = new ActivType(_E_ACTIV_IS_EXIST, 1, "E_ACTIV_IS_EXIST");
	 public final static ActivType E_ACTIV_HAVE_END = new ActivType(_E_ACTIV_HAVE_END, 2, "E_ACTIV_HAVE_END");
	
	 public static ActivType convert(int value)
	 {
	  for (int i = 0; i < values.length; i++)
	  {
	   if (values[i].value() == value)
	   {
	    return values[i];
	   }
	  }
	  // This throws only when assertions are enabled; otherwise an unmatched code returns null.
	  assert(false);
	  return null;
	 }
	
	 public static ActivType convert(String text)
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
	
	 private ActivType(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
