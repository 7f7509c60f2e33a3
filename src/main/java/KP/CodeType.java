/*
 * Defines two shared CodeType instances, codes 0 and 1, each registering itself in a static table
 * that the two convert methods search by code or by name.
 */
package KP;

public final class CodeType implements java.io.Serializable
{
	 public final static int _Code_Present = 0;
	 public final static int _Code_Ticket = 1;
	
	 private static CodeType[] values = new CodeType[2];
	
	 public final static CodeType Code_Present = new CodeType(_Code_Present, 0, "Code_Present");
	 public final static CodeType Code_Ticket = new CodeType(_Code_Ticket, 1, "Code_Ticket");
	
	 public static CodeType convert(int value)
	 {
	  for (int i = 0; i < values.length; i++)
	  {
	   if (values[i].value() == value)
	   {
	    return values[i];
	   }
	  }
	  assert(false);
	  return null;
	 }
	
	 public static CodeType convert(String text)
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
	
	 /**
	  * The constructor writes the new instance into values[ordinal], so the ordinal must be unique
	  * and below 2; otherwise an earlier constant is overwritten or the class fails to initialize.
	  */
	 private CodeType(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
