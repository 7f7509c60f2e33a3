/*
 * Defines four shared ActiveType conditions, each with an int code and a name string, and resolves
 * either form back to the same instance through a static lookup table that is filled as the
 * constants are built.
 */
package KP;

public final class ActiveType implements java.io.Serializable
{
	 public final static int _E_NULL_CONDITION = 0;
	 public final static int _E_MUST_LOGIN = 1;
	 public final static int _E_MUST_SHARE = 2;
	 public final static int _E_MUST_HELP = 3;
	
	 /**
	  * The length must equal the constant count: a fifth constant would index past the end during
	  * class initialization, and an unfilled slot would make both convert loops dereference null.
	  */
	 private static ActiveType[] values = new ActiveType[4];
	
	 public final static ActiveType E_NULL_CONDITION = new ActiveType(_E_NULL_CONDITION, 0, "E_NULL_CONDITION"); //任何人可
	 public final static ActiveType E_MUST_LOGIN = new ActiveType(_E_MUST_LOGIN, 1, "E_MUST_LOGIN");   //未登录可创建静默时间
	 public final static ActiveType E_MUST_SHARE = new ActiveType(_E_MUST_SHARE, 2, "E_MUST_SHARE");   //登录后分享解锁时间
	 public final static ActiveType E_MUST_HELP = new ActiveType(_E_MUST_HELP, 3, "E_MUST_HELP");   //登录后助力解锁时间
	
	 public static ActiveType convert(int value)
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
	
	 public static ActiveType convert(String text)
	 {
	  for (int i = 0; i < values.length; i++)
	  {
	   if (values[i].toString().equals(text))
	   {
	    return values[i];
	   }
	  }
	  // A null or unknown name matches nothing, since equals(null) is false, and so ends here.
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
	
	 private ActiveType(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
