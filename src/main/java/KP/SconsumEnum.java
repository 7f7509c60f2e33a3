/*
 * Hand-built enumeration of five consumption record kinds, each with a wire value from 1 to 5 and
 * a name, matching the _E_RECORD_ int constants. The private constructor registers each instance
 * in the values array by index, and the two convert methods search that array by number or by
 * name.
 */
package KP;

import java.io.Serializable;

public final class SconsumEnum implements Serializable {

    /**
     * 充值
     */
    public static final int _E_RECORD_PAY = 1;

    /**
     * 发红包
     */
    public static final int _E_RECORD_RED = 2;

    /**
     * 会员费
     */
    public static final int _E_RECORD_VIP = 3;

    /**
     * 系统买
     */
    public static final int _E_RECORD_SYSTEM = 4;

    /**
     * 买金币
     */
    public static final int _E_RECORD_BUY = 5;

    /**
     * This is declared before the instances so the array exists when each constructor stores
     * itself; moving it below them would leave it null during their construction.
     */
    private static SconsumEnum[] values = new SconsumEnum[5];

    /**
     * 充值
     */
    public static final SconsumEnum E_RECORD_PAY = new SconsumEnum(0, 1, "E_RECORD_PAY");

    /**
     * 发红包
     */
    public static final SconsumEnum E_RECORD_RED = new SconsumEnum(1, 2, "E_RECORD_RED");

    /**
     * 会员费
     */
    public static final SconsumEnum E_RECORD_VIP = new SconsumEnum(2, 3, "E_RECORD_VIP");

    /**
     * 系统买
     */
    public static final SconsumEnum E_RECORD_SYSTEM = new SconsumEnum(3, 4, "E_RECORD_SYSTEM");

    /**
     * 买金币
     */
    public static final SconsumEnum E_RECORD_BUY = new SconsumEnum(4, 5, "E_RECORD_BUY");

    private String name = new String();
    private int val;

    private SconsumEnum(int index, int val, String name) {
        this.name = name;
        this.val = val;
        values[index] = this;
    }

    /**
     * Linear scan over the array; for example, convert(3) returns E_RECORD_VIP. An unknown value
     * returns null, and the assert fires only when assertions are enabled.
     */
    public static SconsumEnum convert(int val) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].value() == val) {
                return values[i];
            }
        }
        assert(false);
        return null;
    }

    /**
     * Matches the toString names exactly, for example "E_RECORD_BUY"; any other string returns
     * null.
     */
    public static SconsumEnum convert(String val) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].toString().equals(val)) {
                return values[i];
            }
        }
        assert(false);
        return null;
    }

    public int value() {
        return this.val;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
