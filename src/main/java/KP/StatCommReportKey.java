/*
 * Works like an enum of report keys with sparse codes: 999 and 99999 for the Min and Max
 * constants, and 1000 to 1004 for the keys between them. Each constructor registers its constant
 * in __values, and convert maps a code or a name back to its constant by scanning all seven slots.
 */
package KP;

public final class StatCommReportKey implements java.io.Serializable
{
    /**
     * Min is 999, one below the first key at 1000, and it can itself be converted.
     */
    public static final int _StatCommReport_Min = 999;

    public static final int _StatCommReport_Splash = 1000;

    public static final int _StatCommReport_BabyShow = 1001;

    public static final int _StatCommReport_TouchPush = 1002;

    public static final int _StatCommReport_ListenBabyShow = 1003;

    public static final int _StatCommReport_BabyShowInfo = 1004;

    /**
     * Max is a real constant at slot 6 with code 99999, so convert(99999) succeeds while
     * convert(5000) does not.
     */
    public static final int _StatCommReport_Max = 99999;

    /**
     * Seven slots for seven constants. It must be declared above them so it is non-null when their
     * constructors store into it.
     */
    private static StatCommReportKey[] __values = new StatCommReportKey[7];

    public static final StatCommReportKey StatCommReport_Min = new StatCommReportKey(0, _StatCommReport_Min, "StatCommReport_Min");

    public static final StatCommReportKey StatCommReport_Splash = new StatCommReportKey(1, _StatCommReport_Splash, "StatCommReport_Splash");

    public static final StatCommReportKey StatCommReport_BabyShow = new StatCommReportKey(2, _StatCommReport_BabyShow, "StatCommReport_BabyShow");

    public static final StatCommReportKey StatCommReport_TouchPush = new StatCommReportKey(3, _StatCommReport_TouchPush, "StatCommReport_TouchPush");

    public static final StatCommReportKey StatCommReport_ListenBabyShow = new StatCommReportKey(4, _StatCommReport_ListenBabyShow, "StatCommReport_ListenBabyShow");

    public static final StatCommReportKey StatCommReport_BabyShowInfo = new StatCommReportKey(5, _StatCommReport_BabyShowInfo, "StatCommReport_BabyShowInfo");

    public static final StatCommReportKey StatCommReport_Max = new StatCommReportKey(6, _StatCommReport_Max, "StatCommReport_Max");

    public static StatCommReportKey convert(int val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            // Matches on the int code one entry at a time; with only seven entries, at most seven
            // comparisons are made.
            if(__values[__i].value() == val)
            {
                return __values[__i];
            }
        }
        // Unmatched codes lead here: this throws AssertionError when assertions are enabled and
        // returns null otherwise.
        assert false;
        return null;
    }

    public static StatCommReportKey convert(String val)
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

    private StatCommReportKey(int index, int val, String s)
    {
        __T = s;
        __value = val;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
