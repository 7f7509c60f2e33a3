/*
 * Defines three status constants, RetStat_Success with code 0, RetStat_Error with code 1 and
 * RetStat_Not_Found_Device with code 2, kept as singletons with lookup by code or by name.
 */
package KP;

/**
 * There is no readResolve, so an object read back through Java serialization is a new instance
 * rather than one of the three constants. Its value() and toString() still identify which constant
 * it matches.
 */
public final class RetStat implements java.io.Serializable
{
    public final static int _RetStat_Success	                = 0;
    public final static int _RetStat_Error	                    = 1;
    public final static int _RetStat_Not_Found_Device	        = 2;
    
    private static RetStat[] __values = new RetStat[3];

    public final static RetStat RetStat_Success	                = new RetStat(0, _RetStat_Success, "RetStat_Success");
    public final static RetStat RetStat_Error                   = new RetStat(1, _RetStat_Error, "RetStat_Error");
    public final static RetStat RetStat_Not_Found_Device	    = new RetStat(2, _RetStat_Not_Found_Device, "RetStat_Not_Found_Device");
    
    /**
     * Searches linearly by value(); convert(2) returns RetStat_Not_Found_Device. An unknown code
     * returns null, unless assertions are enabled, in which case AssertionError is thrown.
     */
    public static RetStat convert(int value)
    {
        for(int i = 0; i < __values.length; ++i)
        {
            if(__values[i].value() == value)
            {
                return __values[i];
            }
        }
        assert(false);
        return null;
    }
    public static RetStat convert(String value)
    {
        for(int i = 0; i < __values.length; ++i)
        {
            if(__values[i].toString().equals(value))
            {
                return __values[i];
            }
        }
        // A null or unmatched name reaches this point, so a null result means the name matched no
        // constant.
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
    private RetStat(int index, int v, String T)
    {
        __T = T;
        __value = v;
        __values[index] = this;
    }
    private String __T = new String();
    private int __value;
}
