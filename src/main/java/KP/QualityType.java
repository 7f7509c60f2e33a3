/*
 * Defines a two-valued quality setting, Quality_Low with code 0 and Quality_High with code 1, as
 * singleton objects with lookup by code or by name.
 */
package KP;

public final class QualityType implements java.io.Serializable
{
    public final static int _Quality_Low	        = 0;
    public final static int _Quality_High	        = 1;
    
    private static QualityType[] __values = new QualityType[2];

    public final static QualityType Quality_Low	    = new QualityType(0, _Quality_Low, "Quality_Low");
    public final static QualityType Quality_High    = new QualityType(1, _Quality_High, "Quality_High");
    
    public static QualityType convert(int value)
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
     * Name lookup is case-sensitive. convert("Quality_High") returns Quality_High, but
     * "quality_high" finds nothing and yields null, or AssertionError when assertions are enabled.
     */
    public static QualityType convert(String value)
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
    private QualityType(int index, int v, String T)
    {
        __T = T;
        __value = v;
        __values[index] = this;
    }
    /**
     * Field initializers run before the constructor body, so the constructor overwrites this value
     * and toString() returns the constant's name.
     */
    private String __T = new String();
    private int __value;
}
