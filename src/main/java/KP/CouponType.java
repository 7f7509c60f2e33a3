package KP;

/**
 * Defines five shared CouponType instances, codes 0 to 4, each holding its code and name.
 * Construction registers each one in the static values table, and the two convert methods walk
 * that table in slot order to turn a stored code or name back into the instance.
 */
public final class CouponType implements java.io.Serializable
{
	 public final static int _E_PAY_DISCOUNT = 0;
	 public final static int _E_EXPERIENCE = 1;
	 public final static int _E_FULL_DISCOUNT = 2;
	 public final static int _E_CASH = 3;
	 public final static int _E_TICKET = 4;
	
	 private static CouponType[] values = new CouponType[5];
	
	 public final static CouponType E_PAY_DISCOUNT = new CouponType(_E_PAY_DISCOUNT, 0, "E_PAY_DISCOUNT");
	 public final static CouponType E_EXPERIENCE = new CouponType(_E_EXPERIENCE, 1, "E_EXPERIENCE");
	 public final static CouponType E_FULL_DISCOUNT = new CouponType(_E_FULL_DISCOUNT, 2, "E_FULL_DISCOUNT");
	 public final static CouponType E_CASH = new CouponType(_E_CASH, 3, "E_CASH");
	 public final static CouponType E_TICKET = new CouponType(_E_TICKET, 4, "E_TICKET");
	
	 /**
	  * Slot and code coincide here, so convert(3) stops at slot 3 and returns E_CASH after four
	  * comparisons.
	  */
	 public static CouponType convert(int value)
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
	
	 public static CouponType convert(String text)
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
	
	 private CouponType(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
