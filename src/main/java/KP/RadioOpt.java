/*
 * Defines an option with two singleton values whose codes start at 1 rather than 0, looked up by
 * code or by name.
 */
package KP;

public final class RadioOpt implements java.io.Serializable
{
    public final static int _Radio_open	        = 1;
    public final static int _Radio_close	    = 2;
    
    private static RadioOpt[] __values = new RadioOpt[2];

    /**
     * Slot and code differ here: Radio_open sits in slot 0 with code 1, and Radio_close in slot 1
     * with code 2. A code therefore cannot serve as an index into __values.
     */
    public final static RadioOpt Radio_open	    = new RadioOpt(0, _Radio_open, "Radio_open");
    public final static RadioOpt Radio_close    = new RadioOpt(1, _Radio_close, "Radio_close");
    
    /**
     * convert(1) returns Radio_open. convert(0) matches no constant and returns null when
     * assertions are off.
     */
    public static RadioOpt convert(int value)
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
    public static RadioOpt convert(String value)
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
    private RadioOpt(int index, int v, String T)
    {
        __T = T;
        __value = v;
        __values[index] = this;
    }
    private String __T = new String();
    private int __value;
}
