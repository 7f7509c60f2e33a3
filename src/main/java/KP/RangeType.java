/*
 * Defines five range selectors with codes 0 to 4. Each is a singleton registered in __values when
 * the class loads and found again by code or by name through a linear scan.
 */
package KP;

public final class RangeType implements java.io.Serializable
{
    public final static int _E_ALL	    	    = 0;
    public final static int _E_ALLCARGO	    	= 1;
    public final static int _E_SINGLEALBUM	    = 2;
    public final static int _E_SINGLESUBJECT	= 3;
    public final static int _E_SINGLEDIVISION   = 4;
    
    /**
     * Sized to the five constants below. Each constructor call writes one slot, so this length and
     * the list of constants must change together.
     */
    private static RangeType[] __values = new RangeType[5];

    public final static RangeType E_ALL	            = new RangeType(0, _E_ALL, "E_ALL");
    public final static RangeType E_ALLCARGO	    = new RangeType(1, _E_ALLCARGO, "E_ALLCARGO");
    public final static RangeType E_SINGLEALBUM	    = new RangeType(2, _E_SINGLEALBUM, "E_SINGLEALBUM");
    public final static RangeType E_SINGLESUBJECT	= new RangeType(3, _E_SINGLESUBJECT, "E_SINGLESUBJECT");
    public final static RangeType E_SINGLEDIVISION  = new RangeType(4, _E_SINGLEDIVISION, "E_SINGLEDIVISION");
    
    /**
     * In the worst case this scans every slot; for example, convert(4) checks slots 0 to 4 before
     * returning E_SINGLEDIVISION. An unmatched code leaves the loop and falls through to the
     * assert.
     */
    public static RangeType convert(int value)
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
    public static RangeType convert(String value)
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
    private RangeType(int index, int v, String T)
    {
        __T = T;
        __value = v;
        __values[index] = this;
    }
    private String __T = new String();
    private int __value;
}
