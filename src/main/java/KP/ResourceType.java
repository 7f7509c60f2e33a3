/*
 * Defines resource kinds as seven singleton objects with non-contiguous codes, 0 to 3 and then
 * 100, 101 and 103, stored in slots 0 to 6. Lookups go through the __values table, by code or by
 * name.
 */
package KP;

public final class ResourceType implements java.io.Serializable
{
    public final static int _Resource_Audio                 = 0;
    public final static int _Resource_Video                 = 1;
    public final static int _Resource_Play                  = 2;
    public final static int _Resource_Book                  = 3;
    public final static int _Resource_Money_Audio           = 100;
    public final static int _Resource_Money_Video           = 101;
    /**
     * No constant has code 102, so convert(102) finds no match.
     */
    public final static int _Resource_Money_Book            = 103;
    
    private static ResourceType[] __values = new ResourceType[7];

    public final static ResourceType Resource_Audio         = new ResourceType(0, _Resource_Audio, "Resource_Audio");
    public final static ResourceType Resource_Video         = new ResourceType(1, _Resource_Video, "Resource_Video");
    public final static ResourceType Resource_Play          = new ResourceType(2, _Resource_Play, "Resource_Play");
    public final static ResourceType Resource_Book          = new ResourceType(3, _Resource_Book, "Resource_Book");
    /**
     * From here on, slot and code differ: slot 4 holds code 100, slot 5 holds code 101, and slot 6
     * holds code 103.
     */
    public final static ResourceType Resource_Money_Audio   = new ResourceType(4, _Resource_Money_Audio, "Resource_Money_Audio");
    public final static ResourceType Resource_Money_Video   = new ResourceType(5, _Resource_Money_Video, "Resource_Money_Video");
    public final static ResourceType Resource_Money_Book    = new ResourceType(6, _Resource_Money_Book, "Resource_Money_Book");
    
    /**
     * Searching by value() is what makes the gaps work. For example, convert(103) checks slots 0
     * to 5, matches slot 6, and returns Resource_Money_Book, whereas indexing __values by the code
     * would go out of bounds.
     */
    public static ResourceType convert(int value)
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
    public static ResourceType convert(String value)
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
    private ResourceType(int index, int v, String T)
    {
        __T = T;
        __value = v;
        __values[index] = this;
    }
    private String __T = new String();
    private int __value;
}
