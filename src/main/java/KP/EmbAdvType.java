/*
 * Defines a fixed set of target-type constants without a Java enum: each constant is created at
 * class load, stored in the values array at its ordinal, and carries an int value and a name. The
 * two convert methods map an int value or a name back to that shared instance by scanning the
 * array from the start.
 */
package KP;

/**
 * Target type of embedded adverts. The value is also the targetType under which the adverts are stored; 0 (E_All) stands for every target.
 */
public final class EmbAdvType implements java.io.Serializable
{
	 public final static int _E_All = 0;
	 public final static int _E_WM_Host = 1;
	 public final static int _E_WM_Album = 2;
	 public final static int _E_WM_Story = 3;
	 public final static int _E_WM_Store = 4;
	 public final static int _E_Trd_Category = 10;
	 public final static int _E_Trd_Album = 11;
	 public final static int _E_Trd_Story = 12;
	 public final static int _E_Trd_Store = 13;
	
	 /**
	  * Must stay above the constants: static fields initialize top to bottom and each constructor
	  * writes into this array, so moving it below them would throw a NullPointerException at class
	  * load. Its length must equal the nine constants.
	  */
	 private static EmbAdvType[] values = new EmbAdvType[9];
	
	 public final static EmbAdvType E_All = new EmbAdvType(0, _E_All, "E_All");
	 public final static EmbAdvType E_WM_Host = new EmbAdvType(1, _E_WM_Host, "E_WM_Host");
	 public final static EmbAdvType E_WM_Album = new EmbAdvType(2, _E_WM_Album, "E_WM_Album");
	 public final static EmbAdvType E_WM_Story = new EmbAdvType(3, _E_WM_Story, "E_WM_Story");
	 public final static EmbAdvType E_WM_Store = new EmbAdvType(4, _E_WM_Store, "E_WM_Store");
	 public final static EmbAdvType E_Trd_Category = new EmbAdvType(5, _E_Trd_Category, "E_Trd_Category");
	 public final static EmbAdvType E_Trd_Album = new EmbAdvType(6, _E_Trd_Album, "E_Trd_Album");
	 public final static EmbAdvType E_Trd_Story = new EmbAdvType(7, _E_Trd_Story, "E_Trd_Story");
	 public final static EmbAdvType E_Trd_Store = new EmbAdvType(8, _E_Trd_Store, "E_Trd_Store");
	
	 public static EmbAdvType convert(int value)
	 {
	  for (int i = 0; i < values.length; i++)
	  {
	   // Matches by value, not by index, since the two part ways from E_Trd_Category on:
	   // convert(11) scans to index 6 and returns E_Trd_Album, while convert(5) matches nothing
	   // and falls through.
	   if (values[i].value() == value)
	   {
	    return values[i];
	   }
	  }
	  assert(false);
	  return null;
	 }
	
	 public static EmbAdvType convert(String text)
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
	
	 private EmbAdvType(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
