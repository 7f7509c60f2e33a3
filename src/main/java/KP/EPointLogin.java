/*
 * Defines five shared EPointLogin instances and maps an int code or a name back to the instance
 * through a static table that the constructors fill.
 */
package KP;

public final class EPointLogin implements java.io.Serializable
{
	 public final static int _E_MIN = 0;
	 public final static int _E_SEQUENCE_LOGIN = 1;
	 public final static int _E_FIRST_LOGIN = 2;
	 public final static int _E_FIRST_AND_SEQUENCE_LOGIN = 3;
	 /**
	  * _E_MAX is a code, not a slot index; using it as an ordinal would index far past the
	  * five-entry table.
	  */
	 public final static int _E_MAX = 1000;
	
	 private static EPointLogin[] values = new EPointLogin[5];
	
	 public final static EPointLogin E_MIN = new EPointLogin(_E_MIN, 0, "E_MIN");
	 public final static EPointLogin E_SEQUENCE_LOGIN = new EPointLogin(_E_SEQUENCE_LOGIN, 1, "E_SEQUENCE_LOGIN");
	 public final static EPointLogin E_FIRST_LOGIN = new EPointLogin(_E_FIRST_LOGIN, 2, "E_FIRST_LOGIN");
	 public final static EPointLogin E_FIRST_AND_SEQUENCE_LOGIN = new EPointLogin(_E_FIRST_AND_SEQUENCE_LOGIN, 3, "E_FIRST_AND_SEQUENCE_LOGIN");
	 /**
	  * E_MAX occupies slot 4 but carries code 1000, so convert(1000) returns it after scanning all
	  * five slots, while convert(4) matches nothing and hits the assert.
	  */
	 public final static EPointLogin E_MAX = new EPointLogin(4, _E_MAX, "E_MAX");
	
	 public static EPointLogin convert(int value)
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
	
	 public static EPointLogin convert(String text)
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
	
	 private EPointLogin(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
