/*
 * Works like an enum of three scene codes, 1 to 3. Each constant is registered by its constructor
 * in __values, which convert(int) and convert(String) scan to recover the constant.
 */
package KP;

// Pages on which tracking events are reported
public final class TJScenes implements java.io.Serializable
{
    public static final int _E_TJ_Scenes_Play_Page = 1;

    public static final int _E_TJ_Scenes_Home_Page = 2;

    public static final int _E_TJ_Scenes_Banner_Page = 3;

    /**
     * Three slots, one per constant, each at the slot equal to its code minus one.
     */
    private static TJScenes[] __values = new TJScenes[3];

    public static final TJScenes E_TJ_Scenes_Play_Page = new TJScenes(0, _E_TJ_Scenes_Play_Page, "E_TJ_Scenes_Play_Page");

    public static final TJScenes E_TJ_Scenes_Home_Page = new TJScenes(1, _E_TJ_Scenes_Home_Page, "E_TJ_Scenes_Home_Page");

    public static final TJScenes E_TJ_Scenes_Banner_Page = new TJScenes(2, _E_TJ_Scenes_Banner_Page, "E_TJ_Scenes_Banner_Page");

    public static TJScenes convert(int val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            // Scans the table in order; for example, convert(3) returns E_TJ_Scenes_Banner_Page
            // from slot 2.
            if(__values[__i].value() == val)
            {
                return __values[__i];
            }
        }
        // An unmatched code, such as 0, throws AssertionError when assertions are on and returns
        // null otherwise.
        assert false;
        return null;
    }

    public static TJScenes convert(String val)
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

    private TJScenes(int index, int val, String s)
    {
        __T = s;
        __value = val;
        __values[index] = this;
    }

    /**
     * This empty name is a placeholder that the constructor argument replaces, because field
     * initializers run before the constructor body.
     */
    private String __T = new String();
    private int __value;
}
