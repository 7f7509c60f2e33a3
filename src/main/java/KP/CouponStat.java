/*
 * Defines three shared CouponStat instances with codes 0 to 2 and matching names. A static table
 * filled by the constructor lets convert return the same instance for a code or a name.
 */
package KP;

public final class CouponStat implements java.io.Serializable
{
	 public final static int _Coupon_Enable = 0;
	 public final static int _Coupon_Used = 1;
	 public final static int _Coupon_PastDue = 2;
	
	 private static CouponStat[] values = new CouponStat[3];
	
	 public final static CouponStat Coupon_Enable = new CouponStat(_Coupon_Enable, 0, "Coupon_Enable");
	 public final static CouponStat Coupon_Used = new CouponStat(_Coupon_Used, 1, "Coupon_Used");
	 public final static CouponStat Coupon_PastDue = new CouponStat(_Coupon_PastDue, 2, "Coupon_PastDue");
	
	 public static CouponStat convert(int value)
	 {
	  for (int i = 0; i < values.length; i++)
	  {
	   if (values[i].value() == value)
	   {
	    return values[i];
	   }
	  }
	  // This is reached only when no slot matches, such as convert(3); the AssertionError needs
	  // assertions enabled, otherwise the caller receives null.
	  assert(false);
	  return null;
	 }
	
	 public static CouponStat convert(String text)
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
	
	 private CouponStat(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
