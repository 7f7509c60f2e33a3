/*
 * Defines return codes 0 to 6 as seven singleton objects, with RET_SUCCESS as code 0. The objects
 * are registered in __values as the class loads and retrieved by code or by name.
 */
package KP;

public final class RetMessage implements java.io.Serializable
{
    public final static int _RET_SUCCESS	              = 0;
    public final static int _RET_MESSGAE_EMPTY    	      = 1;
    public final static int _RET_MOBILE_EMPTY	          = 2;
    public final static int _RET_MESSAGE_TOO_LONG	      = 3;
    public final static int _RET_FREQUENCY_HIGH	          = 4;
    public final static int _RET_INTERNAL_ERROR	          = 5;
    public final static int _RET_CODE_VERIFY_FALSE	      = 6;
    
    private static RetMessage[] __values = new RetMessage[7];

    public final static RetMessage RET_SUCCESS	          = new RetMessage(0, _RET_SUCCESS, "RET_SUCCESS");
    /**
     * The name string uses the same spelling as the constant, RET_MESSGAE_EMPTY, and
     * convert(String) needs that exact spelling to find it.
     */
    public final static RetMessage RET_MESSGAE_EMPTY      = new RetMessage(1, _RET_MESSGAE_EMPTY, "RET_MESSGAE_EMPTY");
    public final static RetMessage RET_MOBILE_EMPTY	      = new RetMessage(2, _RET_MOBILE_EMPTY, "RET_MOBILE_EMPTY");
    public final static RetMessage RET_MESSAGE_TOO_LONG   = new RetMessage(3, _RET_MESSAGE_TOO_LONG, "RET_MESSAGE_TOO_LONG");
    public final static RetMessage RET_FREQUENCY_HIGH     = new RetMessage(4, _RET_FREQUENCY_HIGH, "RET_FREQUENCY_HIGH");
    public final static RetMessage RET_INTERNAL_ERROR     = new RetMessage(5, _RET_INTERNAL_ERROR, "RET_INTERNAL_ERROR");
    public final static RetMessage RET_CODE_VERIFY_FALSE  = new RetMessage(6, _RET_CODE_VERIFY_FALSE, "RET_CODE_VERIFY_FALSE");
    
    /**
     * convert(6) checks all seven slots and returns RET_CODE_VERIFY_FALSE. Codes below 0 or above
     * 6 leave the loop without a match.
     */
    public static RetMessage convert(int value)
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
    public static RetMessage convert(String value)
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
     * Private, so the seven constants are the only instances this class builds. Each call stores
     * itself in slot index before the next constant initializer runs.
     */
    private RetMessage(int index, int v, String T)
    {
        __T = T;
        __value = v;
        __values[index] = this;
    }
    private String __T = new String();
    private int __value;
}
