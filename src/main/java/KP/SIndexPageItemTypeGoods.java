/*
 * Defines a hand-built enum of six index-page item kinds, each holding an int code and a display
 * name. The static instances add themselves to a shared array as they are built. The two convert
 * methods then scan that array to find an instance by code or by name.
 */
package KP;

import java.io.Serializable;

public  final class SIndexPageItemTypeGoods implements Serializable{
	public final static int _ItemType_Recommend_Album=0;// 推荐专辑
	public final static int _ItemType_NewUpdate_Album=1;

	public final static int _ItemType_Division_Session=2;
	public final static int _ItemType_DsBook_Album=3;
	public final static int _ItemType_OneBigPic_Album=4;
	public final static int _ItemType_DoublePic_Album=5;
	
	/**
	 * Declared before the instances because static initializers run in source order, so the array
	 * must exist when their constructors store into it.
	 */
	private static SIndexPageItemTypeGoods[] items = new SIndexPageItemTypeGoods[6];
	public final static SIndexPageItemTypeGoods ItemType_Recommend_Album = new SIndexPageItemTypeGoods(_ItemType_Recommend_Album,0,"ItemType_Recommend_Album");
	public final static SIndexPageItemTypeGoods ItemType_NewUpdate_Album = new SIndexPageItemTypeGoods(_ItemType_NewUpdate_Album,1,"ItemType_NewUpdate_Album");
	public final static SIndexPageItemTypeGoods ItemType_Division_Session = new SIndexPageItemTypeGoods(_ItemType_Division_Session,2,"ItemType_Division_Session");
	public final static SIndexPageItemTypeGoods ItemType_DsBook_Album = new SIndexPageItemTypeGoods(_ItemType_DsBook_Album,3,"ItemType_DsBook_Album");
	public final static SIndexPageItemTypeGoods ItemType_OneBigPic_Album = new SIndexPageItemTypeGoods(_ItemType_OneBigPic_Album,4,"ItemType_OneBigPic_Album");
	public final static SIndexPageItemTypeGoods ItemType_DoublePic_Album = new SIndexPageItemTypeGoods(_ItemType_DoublePic_Album,5,"ItemType_DoublePic_Album");
	
	private int code;
	private String name = new String();


	private SIndexPageItemTypeGoods(int index,int val,String s) {
	    name = s;
	    code = val;
	    // The slot comes from index, not from val, so two instances given one index would leave
	    // only the later one findable.
	    items[index] = this;
	  }

	public int value(){
		return code;
	}

	/**
	 * For example, convert(4) checks slots 0 to 4 and returns ItemType_OneBigPic_Album.
	 */
	public static SIndexPageItemTypeGoods convert(int val) {
		for (int i = 0; i < items.length; i++)
			if (items[i].value() == val)
				return items[i];

		// With no match, this throws AssertionError when assertions are enabled; otherwise the
		// method returns null.
		assert false;
		return null;
		}

	/**
	 * Matches the exact, case-sensitive name that toString returns.
	 */
	public static SIndexPageItemTypeGoods convert(String val) {
		for (int i = 0; i < items.length; i++)
			if (items[i].toString().equals(val))
				return items[i];

		assert false;
		return null;
		}

	public String toString() {
    return name;
  }

}
