/*
 * Defines two singleton constants, Radio_old with code 1 and Radio_column with code 2, with
 * lookups from a code or a name back to the object.
 */
package KP;

public final class RadioType implements java.io.Serializable
{
    public final static int _Radio_old	            = 1;
    public final static int _Radio_column	        = 2;
    
    private static RadioType[] __values = new RadioType[2];

    public final static RadioType Radio_old	        = new RadioType(0, _Radio_old, "Radio_old");
    public final static RadioType Radio_column      = new RadioType(1, _Radio_column, "Radio_column");
    
    public static RadioType convert(int value)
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
    /**
     * Compares each constant's toString() with the argument, so the expected string is the
     * declared name, such as "Radio_column", not the code written as text. convert("2") finds no
     * match.
     */
    public static RadioType convert(String value)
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
    /**
     * Private, so the only instances this class creates are the two constants. Each call records
     * itself in __values at slot index.
     */
    private RadioType(int index, int v, String T)
    {
        __T = T;
        __value = v;
        __values[index] = this;
    }
    private String __T = new String();
    private int __value;
}
