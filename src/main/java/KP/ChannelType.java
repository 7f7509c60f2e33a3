/*
 * Defines four shared ChannelType instances, each with an int code and a name, plus lookups from
 * either form back to the instance. The constructors fill the static values array during class
 * initialization, and after that the convert methods only read it.
 */
package KP;

public final class ChannelType implements java.io.Serializable
{
	 public final static int _E_ALL_CHANNEL = 0;// 分享所有渠道
	 public final static int _E_WECHAT_CHANNEL = 1;// 分享到微信渠道
	 public final static int _E_QQ_CHANNEL = 2;// 分享到QQ渠道
	 public final static int _E_WEIBO_CHANNEL = 3;// 分享到微博渠道
	
	 private static ChannelType[] values = new ChannelType[4];
	
	 public final static ChannelType E_ALL_CHANNEL = new ChannelType(_E_ALL_CHANNEL, 0, "E_ALL_CHANNEL");
	 public final static ChannelType E_WECHAT_CHANNEL = new ChannelType(_E_WECHAT_CHANNEL, 1, "E_WECHAT_CHANNEL");
	 public final static ChannelType E_QQ_CHANNEL = new ChannelType(_E_QQ_CHANNEL, 2, "E_QQ_CHANNEL");
	 public final static ChannelType E_WEIBO_CHANNEL = new ChannelType(_E_WEIBO_CHANNEL, 3, "E_WEIBO_CHANNEL");
	
	 public static ChannelType convert(int value)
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
	  * Matching uses String.equals, so it is exact and case-sensitive: "E_QQ_CHANNEL" returns slot
	  * 2, while "e_qq_channel" finds nothing and ends at the assert or null.
	  */
	 public static ChannelType convert(String text)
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
	
	 private ChannelType(int ordinal, int v,String t)
	 {
	  text = t;
	  value = v;
	  values[ordinal] = this;
	 }
	
	 private String text = new String();
	 private int value;
}
