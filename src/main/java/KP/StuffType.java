/*
 * Works like an enum of five content kinds with codes 0 to 4, where each constant's slot in
 * __values equals its code. The constructor registers each constant there, and the convert methods
 * scan the table for a code or a name.
 */
package KP;

public final class StuffType implements java.io.Serializable
{
    public static final int _E_BANNER = 0;

    public static final int _E_TEXT = 1;

    public static final int _E_HEADICON = 2;

    public static final int _E_H5_PAGE = 3;

    public static final int _E_SHARE_PAGE = 4;

    /**
     * Five slots, one per constant, filled as each constant below is constructed.
     */
    private static StuffType[] __values = new StuffType[5];

    public static final StuffType E_BANNER = new StuffType(0, _E_BANNER, "E_BANNER");

    public static final StuffType E_TEXT = new StuffType(1, _E_TEXT, "E_TEXT");

    public static final StuffType E_HEADICON = new StuffType(2, _E_HEADICON, "E_HEADICON");

    public static final StuffType E_H5_PAGE = new StuffType(3, _E_H5_PAGE, "E_H5_PAGE");

    public static final StuffType E_SHARE_PAGE = new StuffType(4, _E_SHARE_PAGE, "E_SHARE_PAGE");

    public static StuffType convert(int val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            if(__values[__i].value() == val)
            {
                return __values[__i];
            }
        }
        // Codes outside 0 to 4 reach this line: it throws AssertionError if assertions are on and
        // returns null otherwise.
        assert false;
        return null;
    }

    public static StuffType convert(String val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            // Names match exactly and case-sensitively; for example, "E_BANNER" matches but
            // "e_banner" does not.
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

    private StuffType(int index, int val, String s)
    {
        __T = s;
        __value = val;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
