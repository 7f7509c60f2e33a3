/*
 * Defines four ranking period constants with codes 1 to 4, held in slots 0 to 3 and looked up by
 * code or by name.
 */
package KP;

public final class RankID implements java.io.Serializable
{
    public final static int _RankID_Week	        = 1;
    public final static int _RankID_Day	            = 2;
    public final static int _RankID_Month	        = 3;
    public final static int _RankID_Total   	    = 4;
    
    private static RankID[] __values = new RankID[4];

    /**
     * Code and slot are off by one for every constant: RankID_Week has code 1 but sits in slot 0.
     * To get from a code to its object, use convert(1), not __values[1].
     */
    public final static RankID RankID_Week	        = new RankID(0, _RankID_Week, "RankID_Week");
    public final static RankID RankID_Day	        = new RankID(1, _RankID_Day, "RankID_Day");
    public final static RankID RankID_Month	        = new RankID(2, _RankID_Month, "RankID_Month");
    public final static RankID RankID_Total         = new RankID(3, _RankID_Total, "RankID_Total");
    
    public static RankID convert(int value)
    {
        for(int i = 0; i < __values.length; ++i)
        {
            if(__values[i].value() == value)
            {
                return __values[i];
            }
        }
        // Code 0 or any code above 4 ends here. It returns null without -ea and throws
        // AssertionError with it.
        assert(false);
        return null;
    }
    public static RankID convert(String value)
    {
        for(int i = 0; i < __values.length; ++i)
        {
            if(__values[i].toString().equals(value))
            {
                return __values[i];
            }
        }
        assert(false);
        return null;
    }
    public int value()
    {
        return __value;
    }
    @Override
    public String toString()
    {
        return __T;
    }
    private RankID(int index, int v, String T)
    {
        __T = T;
        __value = v;
        __values[index] = this;
    }
    private String __T = new String();
    private int __value;
}
