/*
 * Works like an enum of two action codes, 1 and 2. Each constant is stored by its constructor in
 * __values, so convert can map a code or a name back to it.
 */
package KP;

// Reporting of exposure and clicks
public final class TJAction implements java.io.Serializable
{
    public static final int _E_TJ_Action_Exposure = 1;

    public static final int _E_TJ_Action_Click = 2;

    /**
     * Two slots for the two constants; it is declared first so the array exists when they
     * register.
     */
    private static TJAction[] __values = new TJAction[2];

    public static final TJAction E_TJ_Action_Exposure = new TJAction(0, _E_TJ_Action_Exposure, "E_TJ_Action_Exposure");

    /**
     * This constant sits at slot 1 with code 2, so slot and code differ by one.
     */
    public static final TJAction E_TJ_Action_Click = new TJAction(1, _E_TJ_Action_Click, "E_TJ_Action_Click");

    public static TJAction convert(int val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            if(__values[__i].value() == val)
            {
                return __values[__i];
            }
        }
        // Any code other than 1 or 2 ends here: this throws AssertionError when assertions are
        // enabled and returns null otherwise.
        assert false;
        return null;
    }

    public static TJAction convert(String val)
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

    private TJAction(int index, int val, String s)
    {
        __T = s;
        __value = val;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
