/*
 * Defines six shared ECommentReportReason instances, codes 0 to 5, each carrying its code and its
 * constant name as text. Each private constructor call stores its instance at the given slot of
 * the static values table. convert(int) and convert(String) search that table linearly and return
 * the registered instance.
 */
package KP;

public final class ECommentReportReason implements java.io.Serializable
{
	 public final static int _E_Comment_LJ = 0;                                    
	 public final static int _E_Comment_SQ = 1;                                        
	 public final static int _E_Comment_FD = 2;                                        
	 public final static int _E_Comment_GJ = 3;                                              
	 public final static int _E_Comment_XJ = 4;                                      
	 public final static int _E_Comment_QT = 5;                                                
	
	 /**
	  * The table is sized for exactly six constants and declared before them, since the
	  * constructors write into it while the class initializes.
	  */
	 private static ECommentReportReason[] values = new ECommentReportReason[6];
	
	 public final static ECommentReportReason E_Comment_LJ = new ECommentReportReason(_E_Comment_LJ, 0, "E_Comment_LJ");
	 public final static ECommentReportReason E_Comment_SQ = new ECommentReportReason(_E_Comment_SQ, 1, "E_Comment_SQ");
	 public final static ECommentReportReason E_Comment_FD = new ECommentReportReason(_E_Comment_FD, 2, "E_Comment_FD");
	 public final static ECommentReportReason E_Comment_GJ = new ECommentReportReason(_E_Comment_GJ, 3, "E_Comment_GJ");
	 public final static ECommentReportReason E_Comment_XJ = new ECommentReportReason(_E_Comment_XJ, 4, "E_Comment_XJ");
	 public final static ECommentReportReason E_Comment_QT = new ECommentReportReason(_E_Comment_QT, 5, "E_Comment_QT");
	
	 public static ECommentReportReason convert(int value)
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
	  * The name is compared against toString(), which returns the text passed to the constructor,
	  * so convert("E_Comment_QT") checks all six slots and returns the one at slot 5.
	  */
	 public static ECommentReportReason convert(String text)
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
	
	 private ECommentReportReason(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
