/*
 * Works like an enum of four search scopes, each constant pairing a code from 1 to 4 with its
 * name. The constructor registers each constant in __values, and the convert methods scan that
 * table to map a code or a name back to a constant.
 */
package KP;

public final class SearchType implements java.io.Serializable
{
    public static final int _Search_All = 1;

    public static final int _Search_Story = 2;

    public static final int _Search_Album = 3;

    public static final int _Search_Host = 4;

    private static SearchType[] __values = new SearchType[4];

    /**
     * For all four constants the slot is the code minus one; for example, Search_Host sits at slot
     * 3 with code 4.
     */
    public static final SearchType Search_All = new SearchType(0, _Search_All, "Search_All");

    public static final SearchType Search_Story = new SearchType(1, _Search_Story, "Search_Story");

    public static final SearchType Search_Album = new SearchType(2, _Search_Album, "Search_Album");

    public static final SearchType Search_Host = new SearchType(3, _Search_Host, "Search_Host");

    public static SearchType convert(int val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            if(__values[__i].value() == val)
            {
                return __values[__i];
            }
        }
        // Codes outside 1 to 4, such as 0, end here: this throws AssertionError if assertions are
        // enabled and returns null otherwise.
        assert false;
        return null;
    }

    public static SearchType convert(String val)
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

    private SearchType(int index, int val, String s)
    {
        __T = s;
        __value = val;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
