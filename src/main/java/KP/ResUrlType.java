/*
 * Defines a single-member type: ResUrl_Story, with code 0, is the only instance, and both convert
 * methods can return nothing else.
 */
package KP;

public final class ResUrlType implements java.io.Serializable
{
    public final static int _ResUrl_Story	        = 0;
    
    /**
     * One slot for the one constant. Adding a constant without raising this length makes its
     * constructor fail when the class loads.
     */
    private static ResUrlType[] __values = new ResUrlType[1];

    public final static ResUrlType ResUrl_Story	    = new ResUrlType(0, _ResUrl_Story, "ResUrl_Story");
    
    public static ResUrlType convert(int value)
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
    /**
     * Returns ResUrl_Story only for the exact string "ResUrl_Story". Every other input, including
     * null, falls through to the assert.
     */
    public static ResUrlType convert(String value)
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
    private ResUrlType(int index, int v, String T)
    {
        __T = T;
        __value = v;
        __values[index] = this;
    }
    private String __T = new String();
    private int __value;
}
