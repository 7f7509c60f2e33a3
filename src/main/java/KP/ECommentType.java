/*
 * Defines two shared ECommentType instances with codes 0 and 1. It maps a code or a name back to
 * the instance via a static table that the constructor fills.
 */
package KP;

public final class ECommentType implements java.io.Serializable
{
	 public final static int _E_C_Comment = 0;
	 public final static int _E_C_Replay = 1;
	
	 private static ECommentType[] values = new ECommentType[2];
	
	 public final static ECommentType E_C_Comment = new ECommentType(_E_C_Comment, 0, "E_C_Comment");
	 public final static ECommentType E_C_Replay = new ECommentType(_E_C_Replay, 1, "E_C_Replay");
	
	 public static ECommentType convert(int value)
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
	
	 /**
	  * Null, or any text other than the two constant names, matches nothing; execution then
	  * reaches the assert, or returns null when assertions are off.
	  */
	 public static ECommentType convert(String text)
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
	
	 private ECommentType(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
