/*
 * Defines two singleton constants, redactive_link with code 0 and redactive_active with code 1,
 * with lookup by code or by name.
 */
package KP;

public final class RedactiveType implements java.io.Serializable
{
    public final static int _redactive_link             = 0;
    public final static int _redactive_active           = 1;
    
    private static RedactiveType[] __values = new RedactiveType[2];

    public final static RedactiveType redactive_link    = new RedactiveType(0, _redactive_link, "redactive_link");
    public final static RedactiveType redactive_active  = new RedactiveType(1, _redactive_active, "redactive_active");
    
    /**
     * Scans both slots comparing value(), so convert(1) returns redactive_active. Any code other
     * than 0 or 1 gives null, or an AssertionError under -ea.
     */
    public static RedactiveType convert(int value)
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
    public static RedactiveType convert(String value)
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
    private RedactiveType(int index, int v, String T)
    {
        __T = T;
        __value = v;
        __values[index] = this;
    }
    /**
     * Set once in the constructor and never changed afterwards. It is the name that toString()
     * returns and that convert(String) matches.
     */
    private String __T = new String();
    private int __value;
}
