/*
 * Defines four shared AppUserType instances with int codes 0 to 3 and their names. It converts a
 * code or a name back to the instance by scanning a static table that each constructor fills at
 * its own slot.
 */
package KP;

public final class AppUserType implements java.io.Serializable
{
	 public final static int _AppUser_Unknow = 0;
	 public final static int _AppUser_Iphone = 1;
	 public final static int _AppUser_Android = 2;
	 public final static int _AppUser_Max = 3;
	
	 private static AppUserType[] values = new AppUserType[4];
	
	 public final static AppUserType AppUser_Unknow = new AppUserType(_AppUser_Unknow, 0, "AppUser_Unknow");
	 public final static AppUserType AppUser_Iphone = new AppUserType(_AppUser_Iphone, 1, "AppUser_Iphone");
	 public final static AppUserType AppUser_Android = new AppUserType(_AppUser_Android, 2, "AppUser_Android");
	 /**
	  * AppUser_Max is registered like the others, so convert(3) and convert("AppUser_Max") return
	  * it rather than failing.
	  */
	 public final static AppUserType AppUser_Max = new AppUserType(_AppUser_Max, 3, "AppUser_Max");
	
	 public static AppUserType convert(int value)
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
	
	 public static AppUserType convert(String text)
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
	  * The slot index and the stored code are separate arguments; here they coincide, so
	  * values[n].value() is n.
	  */
	 private AppUserType(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
