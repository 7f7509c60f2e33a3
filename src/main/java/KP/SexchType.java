/*
 * Works like an enum of two exchange kinds with codes 1 and 2. Constructing each constant stores
 * it in __values, which convert(int) and convert(String) scan to map a code or a name back to the
 * constant.
 */
package KP;

public final class SexchType implements java.io.Serializable
{
    public static final int _E_EXCH_BAL = 1;

    public static final int _E_EXCH_ALBUM = 2;

    /**
     * Sized for exactly the two constants declared below, which must come after it so the array
     * exists when they register.
     */
    private static SexchType[] __values = new SexchType[2];

    public static final SexchType E_EXCH_BAL = new SexchType(0, _E_EXCH_BAL, "E_EXCH_BAL");

    public static final SexchType E_EXCH_ALBUM = new SexchType(1, _E_EXCH_ALBUM, "E_EXCH_ALBUM");

    public static SexchType convert(int val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            if(__values[__i].value() == val)
            {
                return __values[__i];
            }
        }
        // An unknown code such as 0 throws AssertionError when assertions are enabled and returns
        // null otherwise.
        assert false;
        return null;
    }

    public static SexchType convert(String val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            if(__values[__i].toString().equals(val))
            {
                return __values[__i];
            }
        }
        assert false;
        return null;
    }

    public int value()
    {
        return __value;
    }

    public String
    toString()
    {
        return __T;
    }

    private SexchType(int index, int val, String s)
    {
        __T = s;
        __value = val;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
