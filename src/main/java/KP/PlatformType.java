/*
 * Represents platform kinds as four singleton objects with int codes 0 to 3, looked up from a code
 * or a name through the shared __values table.
 */
package KP;

public final class PlatformType implements java.io.Serializable
{
    public final static int _PLATFORM_UNKNOW	    	= 0;
    public final static int _PLATFORM_IOS               = 1;
    public final static int _PLATFORM_ANDROID    	    = 2;
    public final static int _PLATFORM_MAX    	        = 3;
    
    private static PlatformType[] __values = new PlatformType[4];

    public final static PlatformType PLATFORM_UNKNOW    = new PlatformType(0, _PLATFORM_UNKNOW, "PLATFORM_UNKNOW");
    public final static PlatformType PLATFORM_IOS    	= new PlatformType(1, _PLATFORM_IOS, "PLATFORM_IOS");
    public final static PlatformType PLATFORM_ANDROID	= new PlatformType(2, _PLATFORM_ANDROID, "PLATFORM_ANDROID");
    public final static PlatformType PLATFORM_MAX       = new PlatformType(3, _PLATFORM_MAX, "PLATFORM_MAX");
    
    /**
     * Returns the PlatformType with the given code; for example, convert(2) gives
     * PLATFORM_ANDROID. convert(4) or any negative code finds no match.
     */
    public static PlatformType convert(int value)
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
    public static PlatformType convert(String value)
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
    private PlatformType(int index, int v, String T)
    {
        __T = T;
        __value = v;
        // Registers this instance at its slot. The four constant initializers above run in order
        // during class loading, so slots 0 to 3 are filled before any convert call can read the
        // table.
        __values[index] = this;
    }
    private String __T = new String();
    private int __value;
}
