/*
 * Maps each of eleven record kinds to a fixed integer code and a name, the way an enum does. Each
 * constant's private constructor stores itself into the shared __values table at its own slot. The
 * two convert methods scan that table to go from an int code or a name back to the constant, and
 * value() and toString() give the reverse mappings.
 */
package KP;

public final class SconsumType implements java.io.Serializable
{
    public static final int _E_RECORD_APPLE_PAY = 1;

    public static final int _E_RECORD_QQ_PAY = 2;

    public static final int _E_RECORD_WECHAT_PAY = 3;

    public static final int _E_RECORD_ALI_PAY = 4;

    public static final int _E_RECORD_HUAWEI_PAY = 5;

    public static final int _E_RECORD_BUY_PRAISE = 6;

    public static final int _E_RECORD_SHARE_PRAISE = 7;

    public static final int _E_RECORD_RED_PRAISE = 8;

    public static final int _E_RECORD_LOGIN_PRAISE = 9;

    public static final int _E_RECORD_SYSTEM_PRAISE = 10;

    public static final int _E_RECORD_BUY_ALBUM = 11;

    /**
     * Must stay declared above the constants, because static initializers run in textual order and
     * the constructors need this array to exist already. Its length must equal the number of
     * constants, since convert reads every slot.
     */
    private static SconsumType[] __values = new SconsumType[11];

    /**
     * The first argument is the table slot, not the code, so slot 0 holds code 1.
     */
    public static final SconsumType E_RECORD_APPLE_PAY = new SconsumType(0, _E_RECORD_APPLE_PAY, "E_RECORD_APPLE_PAY");

    public static final SconsumType E_RECORD_QQ_PAY = new SconsumType(1, _E_RECORD_QQ_PAY, "E_RECORD_QQ_PAY");

    public static final SconsumType E_RECORD_WECHAT_PAY = new SconsumType(2, _E_RECORD_WECHAT_PAY, "E_RECORD_WECHAT_PAY");

    public static final SconsumType E_RECORD_ALI_PAY = new SconsumType(3, _E_RECORD_ALI_PAY, "E_RECORD_ALI_PAY");

    public static final SconsumType E_RECORD_HUAWEI_PAY = new SconsumType(4, _E_RECORD_HUAWEI_PAY, "E_RECORD_HUAWEI_PAY");

    public static final SconsumType E_RECORD_BUY_PRAISE = new SconsumType(5, _E_RECORD_BUY_PRAISE, "E_RECORD_BUY_PRAISE");

    public static final SconsumType E_RECORD_SHARE_PRAISE = new SconsumType(6, _E_RECORD_SHARE_PRAISE, "E_RECORD_SHARE_PRAISE");

    public static final SconsumType E_RECORD_RED_PRAISE = new SconsumType(7, _E_RECORD_RED_PRAISE, "E_RECORD_RED_PRAISE");

    public static final SconsumType E_RECORD_LOGIN_PRAISE = new SconsumType(8, _E_RECORD_LOGIN_PRAISE, "E_RECORD_LOGIN_PRAISE");

    public static final SconsumType E_RECORD_SYSTEM_PRAISE = new SconsumType(9, _E_RECORD_SYSTEM_PRAISE, "E_RECORD_SYSTEM_PRAISE");

    public static final SconsumType E_RECORD_BUY_ALBUM = new SconsumType(10, _E_RECORD_BUY_ALBUM, "E_RECORD_BUY_ALBUM");

    public static SconsumType convert(int val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            if(__values[__i].value() == val)
            {
                return __values[__i];
            }
        }
        // When no code matches, this throws AssertionError if assertions are enabled; otherwise a
        // call such as convert(12) returns null.
        assert false;
        return null;
    }

    public static SconsumType convert(String val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            if(__values[__i].toString().equals(val))
            {
                return __values[__i];
            }
        }
        // Names are compared with exact, case-sensitive equals, so "e_record_qq_pay" or a null
        // argument yields null here when assertions are off.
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

    private SconsumType(int index, int val, String s)
    {
        __T = s;
        __value = val;
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
