/*
 * Defines five shared EPresentType instances whose codes are 0, 1, 2, 10 and 11. It maps a code or
 * a name back to the instance through a static table indexed by slot, not by code.
 */
package KP;

public final class EPresentType implements java.io.Serializable
{
	 public final static int _E_Channel_Home =0;			//频道首页推荐
	 public final static int _E_Channel_Banner =1;			//频道顶部推荐
	 public final static int _E_Channel_Color =2;			//频道页内推荐
	 public final static int _E_Play_Home =10;				//放首页首页首次推荐
	 public final static int _E_Play_Daliy =11;				//除首次：单日只可推荐同一首
	
	 private static EPresentType[] values = new EPresentType[5];
	
	 public final static EPresentType E_Channel_Home =  new EPresentType(_E_Channel_Home , 0, "E_Channel_Home");
	 public final static EPresentType E_Channel_Banner =  new EPresentType(_E_Channel_Banner , 1, "E_Channel_Banner");
	 public final static EPresentType E_Channel_Color =  new EPresentType(_E_Channel_Color , 2, "E_Channel_Color");
	 /**
	  * Slots 3 and 4 hold codes 10 and 11; the literals here equal _E_Play_Home and _E_Play_Daliy,
	  * so value() matches those constants.
	  */
	 public final static EPresentType E_Play_Home =  new EPresentType(3 , 10, "E_Play_Home");
	 public final static EPresentType E_Play_Daliy =  new EPresentType(4 , 11, "E_Play_Daliy");
	
	 /**
	  * The search is by code, so convert(10) checks slots 0 to 3 and returns E_Play_Home; codes 3
	  * to 9 match nothing.
	  */
	 public static EPresentType convert(int value)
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
	
	 public static EPresentType convert(String text)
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
	
	 private EPresentType(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
