/*
 * Works like an enum of ten share message kinds with consecutive codes 0 to 9. ShareMsg_Min and
 * ShareMsg_Max are themselves registered constants that bound the others. Each constructor writes
 * its constant into __values at a slot equal to its code, and convert looks codes or names back up
 * by scanning the table in order.
 */
package KP;

public final class ShareMsgType implements java.io.Serializable
{
    public static final int _ShareMsg_Min = 0;

    public static final int _ShareMsg_App = 1;

    public static final int _ShareMsg_Story = 2;

    public static final int _ShareMsg_Buy = 3;

    public static final int _ShareMsg_Specialist = 4;

    public static final int _ShareMsg_Present = 5;

    public static final int _ShareMsg_GoodSound = 6;

    public static final int _ShareMsg_Ticket = 7;

    public static final int _ShareMsg_LocalSound = 8;

    public static final int _ShareMsg_Max = 9;

    /**
     * The ten slots cover Min and Max as well as the eight kinds between them.
     */
    private static ShareMsgType[] __values = new ShareMsgType[10];

    public static final ShareMsgType ShareMsg_Min = new ShareMsgType(0, _ShareMsg_Min, "ShareMsg_Min");

    public static final ShareMsgType ShareMsg_App = new ShareMsgType(1, _ShareMsg_App, "ShareMsg_App");

    public static final ShareMsgType ShareMsg_Story = new ShareMsgType(2, _ShareMsg_Story, "ShareMsg_Story");

    public static final ShareMsgType ShareMsg_Buy = new ShareMsgType(3, _ShareMsg_Buy, "ShareMsg_Buy");

    public static final ShareMsgType ShareMsg_Specialist = new ShareMsgType(4, _ShareMsg_Specialist, "ShareMsg_Specialist");

    public static final ShareMsgType ShareMsg_Present = new ShareMsgType(5, _ShareMsg_Present, "ShareMsg_Present");

    public static final ShareMsgType ShareMsg_GoodSound = new ShareMsgType(6, _ShareMsg_GoodSound, "ShareMsg_GoodSound");

    public static final ShareMsgType ShareMsg_Ticket = new ShareMsgType(7, _ShareMsg_Ticket, "ShareMsg_Ticket");

    public static final ShareMsgType ShareMsg_LocalSound = new ShareMsgType(8, _ShareMsg_LocalSound, "ShareMsg_LocalSound");

    /**
     * Because Max is a full constant, convert(9) returns it rather than failing; only codes below
     * 0 or above 9 miss.
     */
    public static final ShareMsgType ShareMsg_Max = new ShareMsgType(9, _ShareMsg_Max, "ShareMsg_Max");

    public static ShareMsgType convert(int val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            if(__values[__i].value() == val)
            {
                return __values[__i];
            }
        }
        // On a miss, this throws AssertionError when assertions are enabled and returns null when
        // they are disabled, so callers must check the result.
        assert false;
        return null;
    }

    public static ShareMsgType convert(String val)
    {
        for(int __i = 0; __i < __values.length; __i++)
        {
            // Compares the toString() of each constant, which is the name passed to its
            // constructor, using exact equals.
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

    private ShareMsgType(int index, int val, String s)
    {
        __T = s;
        __value = val;
        // Because the slot equals the code here, __values[n] holds the constant with code n for
        // every n from 0 to 9.
        __values[index] = this;
    }

    private String __T = new String();
    private int __value;
}
