/*
 * Works like an enum of thirteen per-user action statistics, with codes 1 to 12 plus Stat_Max at
 * 1000. Each constructor stores its constant in __values at the slot equal to its code minus one,
 * except Stat_Max, which sits at slot 12. convert(int) and convert(String) recover a constant by
 * scanning that table, and value() and toString() return the code and the name.
 */
package KP;

public final class StatIndividualType implements java.io.Serializable
{
    public static final int _Stat_Min = 1;

    public static final int _Stat_DownloadRes = 2;

    public static final int _Stat_DeleteRes = 3;

    public static final int _Stat_Favorite = 4;

    public static final int _Stat_CancelFavorite = 5;

    public static final int _Stat_Collect = 6;

    /**
     * convert(String) matches the name letter for letter, so lookups must use exactly the spelling
     * given in the constructor call below.
     */
    public static final int _Stat_CancleCollect = 7;

    public static final int _Stat_Play = 8;

    public static final int _Stat_IntegrityDegree = 9;

    public static final int _Stat_Audition_Play = 10;

    public static final int _Stat_Share = 11;

    public static final int _Stat_Favorite_plus = 12;

    /**
     * The codes jump from 12 to 1000, so codes 13 to 999 have no constant, and convert asserts or
     * returns null for them.
     */
    public static final int _Stat_Max = 1000;

    /**
     * Thirteen slots, matching the thirteen constants, including Stat_Min and Stat_Max.
     */
    private static StatIndividualType[] __values = new StatIndividualType[13];

    public static final StatIndividualType Stat_Min = new StatIndividualType(0, _Stat_Min, "Stat_Min");

    public static final StatIndividualType Stat_DownloadRes = new StatIndividualType(1, _Stat_DownloadRes, "Stat_DownloadRes");

    public static final StatIndividualType Stat_DeleteRes = new StatIndividualType(2, _Stat_DeleteRes, "Stat_DeleteRes");

    public static final StatIndividualType Stat_Favorite = new StatIndividualType(3, _Stat_Favorite, "Stat_Favorite");

    public static final StatIndividualType Stat_CancelFavorite = new StatIndividualType(4, _Stat_CancelFavorite, "Stat_CancelFavorite");

    public static final StatIndividualType Stat_Collect = new StatIndividualType(5, _Stat_Collect, "Stat_Collect");

    public static final StatIndividualType Stat_CancleCollect = new StatIndividualType(6, _Stat_CancleCollect, "Stat_CancleCollect");

    public static final StatIndividualType Stat_Play = new StatIndividualType(7, _Stat_Play, "Stat_Play");

    public static final StatIndividualType Stat_IntegrityDegree = new StatIndividualType(8, _Stat_IntegrityDegree, "Stat_IntegrityDegree");

    public static final StatIndividualType Stat_Audition_Play = new StatIndividualType(9, _Stat_Audition_Play, "Stat_Audition_Play");

    public static final StatIndividualType Stat_Share = new StatIndividualType(10, _Stat_Share, "Stat_Share");

    public static final StatIndividualType Stat_Favorite_plus = new StatIndividualType(11, _Stat_Favorite_plus, "Stat_Favorite_plus");

    /**
     * Slot 12 holds code 1000; this is the only constant whose slot is not its code minus one.
     */
    public static final StatIndividualType Stat_Max = new StatIndividualType(12, _Stat_Max, "Stat_Max");

    public static StatIndividualType convert(int val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            if(__values[__i].value() == val)
            {
                return __values[__i];
            }
        }
        // Reached when no slot matches: this throws AssertionError with assertions enabled and
        // returns null otherwise.
        assert false;
        return null;
    }

    public static StatIndividualType convert(String val)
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

    private StatIndividualType(int index, int val, String s)
    {
        __T = s;
        __value = val;
        // Because the constructor writes to __values[index], the slot numbers passed above must be
        // distinct and below 13. Otherwise a constant is overwritten, or an
        // ArrayIndexOutOfBoundsException aborts class initialization.
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
