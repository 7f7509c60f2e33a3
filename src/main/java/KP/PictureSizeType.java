/*
 * Defines seven picture size constants as singleton objects, each carrying an int code and its
 * name, with lookups from either form back to the object. Construction fills the static __values
 * table in declaration order, and the two convert methods search that table one slot at a time.
 */
package KP;

public final class PictureSizeType implements java.io.Serializable
{
    public final static int _PictureSize_Unknow	    	    = 0;
    public final static int _PictureSize_Iphone3_Android320	= 1;
    public final static int _PictureSize_Android480    	    = 2;
    public final static int _PictureSize_Iphone4            = 3;
    public final static int _PictureSize_Android1080         = 4;
    public final static int _PictureSize_Ipad2               = 5;
    public final static int _PictureSize_Ipad3               = 6;
    
    /**
     * Each slot holds one constant. Adding a constant without growing this array makes its
     * constructor throw ArrayIndexOutOfBoundsException during class loading. Leaving a slot empty
     * makes both convert methods throw NullPointerException when they reach it.
     */
    private static PictureSizeType[] __values = new PictureSizeType[7];

    public final static PictureSizeType PictureSize_Unknow	            = new PictureSizeType(0, _PictureSize_Unknow, "PictureSize_Unknow");
    public final static PictureSizeType PictureSize_Iphone3_Android320	= new PictureSizeType(1, _PictureSize_Iphone3_Android320, "PictureSize_Iphone3_Android320");
    public final static PictureSizeType PictureSize_Android480          = new PictureSizeType(2, _PictureSize_Android480, "PictureSize_Android480");
    public final static PictureSizeType PictureSize_Iphone4             = new PictureSizeType(3, _PictureSize_Iphone4, "PictureSize_Iphone4");
    public final static PictureSizeType PictureSize_Android1080         = new PictureSizeType(4, _PictureSize_Android1080, "PictureSize_Android1080");
    public final static PictureSizeType PictureSize_Ipad2               = new PictureSizeType(5, _PictureSize_Ipad2, "PictureSize_Ipad2");
    public final static PictureSizeType PictureSize_Ipad3               = new PictureSizeType(6, _PictureSize_Ipad3, "PictureSize_Ipad3");
    
    public static PictureSizeType convert(int value)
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
     * Matches the exact, case-sensitive name; for example, convert("PictureSize_Ipad2") returns
     * the constant in slot 5. A null argument matches nothing, because equals(null) is false, and
     * ends at the assert below.
     */
    public static PictureSizeType convert(String value)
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
    private PictureSizeType(int index, int v, String T)
    {
        __T = T;
        __value = v;
        __values[index] = this;
    }
    private String __T = new String();
    private int __value;
}
