/*
 * Works like an enum of eighteen search result kinds, each pairing an integer code with its name.
 * The codes fall in bands (0 to 3, 100 to 103, 200 through 600s, and 1000) and have gaps such as 2
 * and 102. The constructor registers every constant in __values by slot, and convert(int) and
 * convert(String) walk that table in order to recover a constant from a code or a name.
 */
package KP;

public final class SearchItemType implements java.io.Serializable
{
    public static final int _SearchItem_Audio = 0;

    public static final int _SearchItem_Video = 1;

    /**
     * Code 2 is not defined, so convert(2) finds no match even though codes 1 and 3 both exist.
     */
    public static final int _SearchItem_Book = 3;

    public static final int _SearchItem_Money_Audio = 100;

    public static final int _SearchItem_Money_Video = 101;

    public static final int _SearchItem_Money_Book = 103;

    public static final int _SearchItem_Radio_Audio = 200;

    public static final int _SearchItem_Radio_Host = 300;

    public static final int _SearchItem_Radio_Album = 400;

    public static final int _SearchItem_Album_Audio = 500;

    public static final int _SearchItem_Album_Video = 501;

    public static final int _SearchItem_Album_Money_Audio = 502;

    public static final int _SearchItem_Album_Money_Video = 503;

    public static final int _SearchItem_Album_Book = 504;

    public static final int _SearchItem_Album_Money_Book = 505;

    public static final int _SearchItem_Net_Audio = 600;

    public static final int _SearchItem_Net_Video = 601;

    public static final int _SearchItem_Info = 1000;

    /**
     * Declared before the constants so that it exists when their constructors run. It holds
     * exactly eighteen slots, one per constant; a spare empty slot would make convert dereference
     * null.
     */
    private static SearchItemType[] __values = new SearchItemType[18];

    public static final SearchItemType SearchItem_Audio = new SearchItemType(0, _SearchItem_Audio, "SearchItem_Audio");

    public static final SearchItemType SearchItem_Video = new SearchItemType(1, _SearchItem_Video, "SearchItem_Video");

    /**
     * From here on the slot and the code diverge: slot 2 carries code 3.
     */
    public static final SearchItemType SearchItem_Book = new SearchItemType(2, _SearchItem_Book, "SearchItem_Book");

    public static final SearchItemType SearchItem_Money_Audio = new SearchItemType(3, _SearchItem_Money_Audio, "SearchItem_Money_Audio");

    public static final SearchItemType SearchItem_Money_Video = new SearchItemType(4, _SearchItem_Money_Video, "SearchItem_Money_Video");

    public static final SearchItemType SearchItem_Money_Book = new SearchItemType(5, _SearchItem_Money_Book, "SearchItem_Money_Book");

    public static final SearchItemType SearchItem_Radio_Audio = new SearchItemType(6, _SearchItem_Radio_Audio, "SearchItem_Radio_Audio");

    public static final SearchItemType SearchItem_Radio_Host = new SearchItemType(7, _SearchItem_Radio_Host, "SearchItem_Radio_Host");

    public static final SearchItemType SearchItem_Radio_Album = new SearchItemType(8, _SearchItem_Radio_Album, "SearchItem_Radio_Album");

    public static final SearchItemType SearchItem_Album_Audio = new SearchItemType(9, _SearchItem_Album_Audio, "SearchItem_Album_Audio");

    public static final SearchItemType SearchItem_Album_Video = new SearchItemType(10, _SearchItem_Album_Video, "SearchItem_Album_Video");

    public static final SearchItemType SearchItem_Album_Money_Audio = new SearchItemType(11, _SearchItem_Album_Money_Audio, "SearchItem_Album_Money_Audio");

    public static final SearchItemType SearchItem_Album_Money_Video = new SearchItemType(12, _SearchItem_Album_Money_Video, "SearchItem_Album_Money_Video");

    public static final SearchItemType SearchItem_Album_Book = new SearchItemType(13, _SearchItem_Album_Book, "SearchItem_Album_Book");

    public static final SearchItemType SearchItem_Album_Money_Book = new SearchItemType(14, _SearchItem_Album_Money_Book, "SearchItem_Album_Money_Book");

    public static final SearchItemType SearchItem_Net_Audio = new SearchItemType(15, _SearchItem_Net_Audio, "SearchItem_Net_Audio");

    public static final SearchItemType SearchItem_Net_Video = new SearchItemType(16, _SearchItem_Net_Video, "SearchItem_Net_Video");

    public static final SearchItemType SearchItem_Info = new SearchItemType(17, _SearchItem_Info, "SearchItem_Info");

    /**
     * Scans the slots in order and returns the first constant whose code equals val; for example,
     * convert(503) stops at slot 12, SearchItem_Album_Money_Video.
     */
    public static SearchItemType convert(int val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            if(__values[__i].value() == val)
            {
                return __values[__i];
            }
        }
        // Reached only when no code matches: this throws AssertionError with assertions on and
        // returns null otherwise.
        assert false;
        return null;
    }

    public static SearchItemType convert(String val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            // Matches the full name string exactly, so a code written as text, such as "500", is
            // not found here.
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

    private SearchItemType(int index, int val, String s)
    {
        __T = s;
        __value = val;
        // Each constant registers itself during class initialization, so the table is filled once
        // and each slot is written by exactly one constant.
        __values[index] = this;
    }

    /**
     * The empty-string default is always replaced in the constructor, because field initializers
     * run before the constructor body.
     */
    private String __T = new String();
    private int __value;
}
