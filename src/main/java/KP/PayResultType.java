/*
 * Maps integer payment result codes and their names to a fixed set of singleton PayResultType
 * objects. Each private constructor call registers its object in the static __values table, and
 * both convert overloads scan that table one slot at a time, so the table is filled before any
 * lookup can run. value() gives the numeric code, and toString() gives the constant's name, which
 * is also the key that convert(String) matches.
 */
package KP;

public final class PayResultType implements java.io.Serializable
{
    public final static int _PAYRESULT_INITION    	            = 0;
    public final static int _PAYRESULT_FAILED    	            = 1;
    public final static int _PAYRESULT_SUCCESS    	            = 2;
    public final static int _PAYRESULT_CHECKISEMPTY             = 3;
    public final static int _PAYRESULT_UPLOADISEMPTY            = 4;
    public final static int _PAYRESULT_FROMAL_RECEPITEXCEPTION  = 5;
    public final static int _PAYRESULT_SANDBOX_RECEPITEXCEPTION = 6;
    public final static int _PAYRESULT_COMU_EXCEPTION           = 7;
    public final static int _PAYRESULT_RSPPACKET_EXCEPTION      = 8;

    /**
     * Static initializers run in text order, so this array must stay above the constants. If it
     * came after them, it would still be null when the constructors store into it, and class
     * loading would fail with ExceptionInInitializerError. Its length must equal the number of
     * constants.
     */
    private static PayResultType[] __values = new PayResultType[9];

    public final static PayResultType PAYRESULT_INITION    	            = new PayResultType(0, _PAYRESULT_INITION, "PAYRESULT_INITION");
    public final static PayResultType PAYRESULT_FAILED    	            = new PayResultType(1, _PAYRESULT_FAILED, "PAYRESULT_FAILED");
    public final static PayResultType PAYRESULT_SUCCESS    	            = new PayResultType(2, _PAYRESULT_SUCCESS, "PAYRESULT_SUCCESS");
    public final static PayResultType PAYRESULT_CHECKISEMPTY            = new PayResultType(3, _PAYRESULT_CHECKISEMPTY, "PAYRESULT_CHECKISEMPTY");
    public final static PayResultType PAYRESULT_UPLOADISEMPTY           = new PayResultType(4, _PAYRESULT_UPLOADISEMPTY, "PAYRESULT_UPLOADISEMPTY");
    public final static PayResultType PAYRESULT_FROMAL_RECEPITEXCEPTION = new PayResultType(5, _PAYRESULT_FROMAL_RECEPITEXCEPTION, "PAYRESULT_FROMAL_RECEPITEXCEPTION");
    public final static PayResultType PAYRESULT_SANDBOX_RECEPITEXCEPTION= new PayResultType(6, _PAYRESULT_SANDBOX_RECEPITEXCEPTION, "PAYRESULT_SANDBOX_RECEPITEXCEPTION");
    public final static PayResultType PAYRESULT_COMU_EXCEPTION          = new PayResultType(7, _PAYRESULT_COMU_EXCEPTION, "PAYRESULT_COMU_EXCEPTION");
    public final static PayResultType PAYRESULT_RSPPACKET_EXCEPTION     = new PayResultType(8, _PAYRESULT_RSPPACKET_EXCEPTION, "PAYRESULT_RSPPACKET_EXCEPTION");

    /**
     * Searches by code, not by slot position. For example, convert(5) checks slots 0 to 5 and
     * returns PAYRESULT_FROMAL_RECEPITEXCEPTION.
     */
    public static PayResultType convert(int value)
    {
        for(int i = 0; i < __values.length; ++i)
        {
            if(__values[i].value() == value)
            {
                return __values[i];
            }
        }
        // Reached for any code outside 0 to 8. With assertions enabled (-ea) this throws
        // AssertionError; otherwise the method returns null, which callers must handle.
        assert(false);
        return null;
    }
    public static PayResultType convert(String value)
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
    private PayResultType(int index, int v, String T)
    {
        __T = T;
        __value = v;
        __values[index] = this;
    }
    private String __T = new String();
    private int __value;
}
