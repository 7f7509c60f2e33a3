/*
 * Defines nine shared EPlayRuleType instances, codes 0 to 8, each pairing its code with its
 * constant name. The constructor stores each instance at its slot in the static values table. Both
 * convert methods scan that table from slot 0 until a code or name matches.
 */
package KP;

public final class EPlayRuleType implements java.io.Serializable
{
	 public final static int _E_PlayRule_All = 0;//不限
	 public final static int _E_PlayRule_Album = 1;//付费专辑
	 public final static int _E_PlayRule_Albumx = 2;//付费专辑（无免费）
	 public final static int _E_PlayRule_Story = 3;//付费故事
	 public final static int _E_PlayRule_Host = 4;//付费主播
	 public final static int _E_PlayRule_Host_Album = 5;//付费主播或付费专辑
	 public final static int _E_PlayRule_Host_Story = 6;//付费主播或付费故事
	 public final static int _E_PlayRule_Story_All = 7;//不限或付费故事
	 public final static int _E_PlayRule_Host_Story_All = 8;//不限、付费主播、付费故事
	
	 /**
	  * The length of nine must track the constant count; because slot and code are equal for every
	  * rule here, values[n] holds the rule with code n.
	  */
	 private static EPlayRuleType[] values = new EPlayRuleType[9];
	
	 public final static EPlayRuleType E_PlayRule_All 				= new EPlayRuleType(_E_PlayRule_All, 0, "E_PlayRule_All");
	 public final static EPlayRuleType E_PlayRule_Album 			= new EPlayRuleType(_E_PlayRule_Album, 1, "E_PlayRule_Album");
	 public final static EPlayRuleType E_PlayRule_Albumx 			= new EPlayRuleType(_E_PlayRule_Albumx, 2, "E_PlayRule_Albumx");
	 public final static EPlayRuleType E_PlayRule_Story 			= new EPlayRuleType(_E_PlayRule_Story, 3, "E_PlayRule_Story");
	 public final static EPlayRuleType E_PlayRule_Host 				= new EPlayRuleType(_E_PlayRule_Host, 4, "E_PlayRule_Host");
	 public final static EPlayRuleType E_PlayRule_Host_Album 		= new EPlayRuleType(_E_PlayRule_Host_Album, 5, "E_PlayRule_Host_Album");
	 public final static EPlayRuleType E_PlayRule_Host_Story 		= new EPlayRuleType(_E_PlayRule_Host_Story, 6, "E_PlayRule_Host_Story");
	 public final static EPlayRuleType E_PlayRule_Story_All 		= new EPlayRuleType(_E_PlayRule_Story_All, 7, "E_PlayRule_Story_All");
	 public final static EPlayRuleType E_PlayRule_Host_Story_All 	= new EPlayRuleType(_E_PlayRule_Host_Story_All, 8, "E_PlayRule_Host_Story_All");
	
	 /**
	  * Codes are whole values, not bit flags: convert(4 | 3), which is 7, returns
	  * E_PlayRule_Story_All rather than E_PlayRule_Host_Story, whose code is 6.
	  */
	 public static EPlayRuleType convert(int value)
	 {
	  for (int i = 0; i < values.length; i++)
	  {
	   if (values[i].value() == value)
	   {
	    return values[i];
	   }
	  }
	  // Any code outside 0 to 8 ends here after nine comparisons.
	  assert(false);
	  return null;
	 }
	
	 public static EPlayRuleType convert(String text)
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
	
	 private EPlayRuleType(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
