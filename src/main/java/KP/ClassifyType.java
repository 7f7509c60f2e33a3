/*
 * Defines two shared ClassifyType instances with codes 0 and 1 and their names. It maps a code or
 * a name back to the instance by a linear scan of a static table that the private constructor
 * fills.
 */
package KP;

public final class ClassifyType implements java.io.Serializable
{
	 public final static int _Classify_Unknow = 0;
	 public final static int _Classify_Album = 1;
	
	 private static ClassifyType[] values = new ClassifyType[2];
	
	 public final static ClassifyType Classify_Unknow = new ClassifyType(_Classify_Unknow, 0, "Classify_Unknow");
	 public final static ClassifyType Classify_Album = new ClassifyType(_Classify_Album, 1, "Classify_Album");
	
	 /**
	  * The loop scans both slots; a code such as 2 matches neither and falls to the assert, which
	  * returns null when assertions are disabled.
	  */
	 public static ClassifyType convert(int value)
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
	
	 public static ClassifyType convert(String text)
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
	
	 private ClassifyType(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
