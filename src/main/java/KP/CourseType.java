/*
 * Defines two shared CourseType instances whose codes start at 1, not 0. It resolves a code or a
 * name back to the instance through a static table.
 */
package KP;

public final class CourseType implements java.io.Serializable
{
	 public final static int _Course_Audio = 1;
	 public final static int _Course_Video = 2;
	
	 private static CourseType[] values = new CourseType[2];
	
	 /**
	  * The first argument is the table slot and the second is the code: Course_Audio sits in slot
	  * 0 with value 1, so convert(1) returns it and convert(0) finds nothing.
	  */
	 public final static CourseType Course_Audio = new CourseType(0, _Course_Audio, "Course_Audio");
	 public final static CourseType Course_Video = new CourseType(1, _Course_Video, "Course_Video");
	
	 public static CourseType convert(int value)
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
	
	 public static CourseType convert(String text)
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
	
	 private CourseType(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
