/*
 * Defines three shared EPointTask instances and resolves a code or a name back to the instance
 * through a static table that the private constructor fills.
 */
package KP;

public final class EPointTask implements java.io.Serializable
{
	 public final static int _E_CHARGE = 0; //充值
	 public final static int _E_SHARE = 1;  //分享
	 public final static int _E_MAXVALUE = 100; //最大值
	
	 private static EPointTask[] values = new EPointTask[3];
	
	 public final static EPointTask E_CHARGE = new EPointTask(_E_CHARGE, 0, "E_CHARGE");
	 public final static EPointTask E_SHARE = new EPointTask(_E_SHARE, 1, "E_SHARE");
	 /**
	  * E_MAXVALUE is stored at slot 2 with code 100: convert(100) returns it, whereas convert(2)
	  * matches no constant and falls to the assert or null.
	  */
	 public final static EPointTask E_MAXVALUE = new EPointTask(2, _E_MAXVALUE, "E_MAXVALUE");
	
	 public static EPointTask convert(int value)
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
	  * This is an exact, case-sensitive match against the names passed to the constructor.
	  */
	 public static EPointTask convert(String text)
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
	
	 private EPointTask(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
