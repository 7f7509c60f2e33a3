/*
 * Works like an enum of resource kinds for statistics: three kinds coded 1 to 3, plus Stat_Res_Max
 * coded 100. Each constant is registered in __values by its constructor, so convert can map a code
 * or a name back to its constant.
 */
package KP;

public final class StatResType implements java.io.Serializable
{
    public static final int _Stat_Res_Tradition = 1;

    public static final int _Stat_Res_WeMedia = 2;

    public static final int _Stat_Res_BabyShow = 3;

    /**
     * Max is 100, so codes 4 to 99 match nothing.
     */
    public static final int _Stat_Res_Max = 100;

    /**
     * Must come before the constants, because their constructors write into it during static
     * initialization.
     */
    private static StatResType[] __values = new StatResType[4];

    public static final StatResType Stat_Res_Tradition = new StatResType(0, _Stat_Res_Tradition, "Stat_Res_Tradition");

    public static final StatResType Stat_Res_WeMedia = new StatResType(1, _Stat_Res_WeMedia, "Stat_Res_WeMedia");

    public static final StatResType Stat_Res_BabyShow = new StatResType(2, _Stat_Res_BabyShow, "Stat_Res_BabyShow");

    public static final StatResType Stat_Res_Max = new StatResType(3, _Stat_Res_Max, "Stat_Res_Max");

    public static StatResType convert(int val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            // Compares each stored code with val; for example, convert(100) returns Stat_Res_Max
            // from slot 3.
            if(__values[__i].value() == val)
            {
                return __values[__i];
            }
        }
        assert false;
        return null;
    }

    public static StatResType convert(String val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            if(__values[__i].toString().equals(val))
            {
                return __values[__i];
            }
        }
        // An unmatched or null name ends here: this throws AssertionError when assertions are
        // enabled and returns null otherwise.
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

    private StatResType(int index, int val, String s)
    {
        __T = s;
        __value = val;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
