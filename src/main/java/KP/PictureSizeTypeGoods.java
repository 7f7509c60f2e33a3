/*
 * Defines a parallel set of seven picture size constants with _Goods names and the same codes, 0
 * to 6, as PictureSizeType. Because it is a separate type, the two are not interchangeable where a
 * method expects one of them. Instances are created once during static initialization, recorded in
 * __values, and found again through convert, either by code or by name.
 */
package KP;

public final class PictureSizeTypeGoods implements java.io.Serializable
{
    public final static int _PictureSize_Unknow_Goods	    	    = 0;
    public final static int _PictureSize_Iphone3_Android320_Goods	= 1;
    public final static int _PictureSize_Android480_Goods    	    = 2;
    public final static int _PictureSize_Iphone4_Goods              = 3;
    public final static int _PictureSize_Android1080_Goods          = 4;
    public final static int _PictureSize_Ipad2_Goods                = 5;
    public final static int _PictureSize_Ipad3_Goods                = 6;
    
    private static PictureSizeTypeGoods[] __values = new PictureSizeTypeGoods[7];

    public final static PictureSizeTypeGoods PictureSize_Unknow_Goods	            = new PictureSizeTypeGoods(0, _PictureSize_Unknow_Goods, "PictureSize_Unknow_Goods");
    public final static PictureSizeTypeGoods PictureSize_Iphone3_Android320_Goods	= new PictureSizeTypeGoods(1, _PictureSize_Iphone3_Android320_Goods, "PictureSize_Iphone3_Android320_Goods");
    public final static PictureSizeTypeGoods PictureSize_Android480_Goods           = new PictureSizeTypeGoods(2, _PictureSize_Android480_Goods, "PictureSize_Android480_Goods");
    public final static PictureSizeTypeGoods PictureSize_Iphone4_Goods              = new PictureSizeTypeGoods(3, _PictureSize_Iphone4_Goods, "PictureSize_Iphone4_Goods");
    public final static PictureSizeTypeGoods PictureSize_Android1080_Goods           = new PictureSizeTypeGoods(4, _PictureSize_Android1080_Goods, "PictureSize_Android1080_Goods");
    public final static PictureSizeTypeGoods PictureSize_Ipad2_Goods                = new PictureSizeTypeGoods(5, _PictureSize_Ipad2_Goods, "PictureSize_Ipad2_Goods");
    public final static PictureSizeTypeGoods PictureSize_Ipad3_Goods                = new PictureSizeTypeGoods(6, _PictureSize_Ipad3_Goods, "PictureSize_Ipad3_Goods");
    
    /**
     * Compares value() rather than using the code as an index, so the search still works if a code
     * stops matching its slot. For example, convert(4) returns PictureSize_Android1080_Goods.
     */
    public static PictureSizeTypeGoods convert(int value)
    {
        for(int i = 0; i < __values.length; ++i)
        {
            if(__values[i].value() == value)
            {
                return __values[i];
            }
        }
        // Only reached when no constant has the code. Under -ea the assert throws AssertionError;
        // without it, the method returns null.
        assert(false);
        return null;
    }
    public static PictureSizeTypeGoods convert(String value)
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
     * index chooses the __values slot and v sets the public code, so a code need not equal its
     * slot. The body runs after the field initializers, so __T ends up holding T.
     */
    private PictureSizeTypeGoods(int index, int v, String T)
    {
        __T = T;
        __value = v;
        __values[index] = this;
    }
    private String __T = new String();
    private int __value;
}
