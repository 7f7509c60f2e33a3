package KP;

import java.io.Serializable;

/**
 * Enum-like set of ten discover-page item kinds with codes 0 to 9. Each constant's slot index
 * equals its code. The private constructor stores each constant in __values as the class
 * initialises. The two convert overloads scan that array to map an int code or a constant name
 * back to the single shared instance, and value and toString give them back.
 */
public final class SIndexPageItemTypeDiscover implements Serializable
{

	public static final int _ItemType_Audio_Story_Discover = 0;
	public static final int _ItemType_Video_Story_Discover = 1;
	public static final int _ItemType_Album_Discover = 2;
	public static final int _ItemType_ClickBlock_Discover = 3;
	public static final int _ItemType_OneBigPic_Album_Discover = 4;
	public static final int _ItemType_DoublePic_Album_Discover = 5;
	public static final int _ItemType_Icon_ClickBlock_Discover = 6;
	public static final int _ItemType_Parent_Essential_Discover = 7;
	public static final int _ItemType_Children_Course_Discover = 8;
	public static final int _ItemType_Mashup_Discover = 9;
	/**
	 * Length 10 matches the ten constants below. A larger array would leave null slots that
	 * convert would reach and dereference. The array must stay declared above the constants
	 * because the constructor writes into it while static fields initialise top to bottom.
	 */
	private static SIndexPageItemTypeDiscover __values[] = new SIndexPageItemTypeDiscover[10];
	public static final SIndexPageItemTypeDiscover ItemType_Audio_Story_Discover = new SIndexPageItemTypeDiscover(0, 0, "ItemType_Audio_Story_Discover");
	public static final SIndexPageItemTypeDiscover ItemType_Video_Story_Discover = new SIndexPageItemTypeDiscover(1, 1, "ItemType_Video_Story_Discover");
	public static final SIndexPageItemTypeDiscover ItemType_Album_Discover = new SIndexPageItemTypeDiscover(2, 2, "ItemType_Album_Discover");
	public static final SIndexPageItemTypeDiscover ItemType_ClickBlock_Discover = new SIndexPageItemTypeDiscover(3, 3, "ItemType_ClickBlock_Discover");
	public static final SIndexPageItemTypeDiscover ItemType_OneBigPic_Album_Discover = new SIndexPageItemTypeDiscover(4, 4, "ItemType_OneBigPic_Album_Discover");
	public static final SIndexPageItemTypeDiscover ItemType_DoublePic_Album_Discover = new SIndexPageItemTypeDiscover(5, 5, "ItemType_DoublePic_Album_Discover");
	public static final SIndexPageItemTypeDiscover ItemType_Icon_ClickBlock_Discover = new SIndexPageItemTypeDiscover(6, 6, "ItemType_Icon_ClickBlock_Discover");
	public static final SIndexPageItemTypeDiscover ItemType_Parent_Essential_Discover = new SIndexPageItemTypeDiscover(7, 7, "ItemType_Parent_Essential_Discover");
	public static final SIndexPageItemTypeDiscover ItemType_Children_Course_Discover = new SIndexPageItemTypeDiscover(8, 8, "ItemType_Children_Course_Discover");
	public static final SIndexPageItemTypeDiscover ItemType_Mashup_Discover = new SIndexPageItemTypeDiscover(9, 9, "ItemType_Mashup_Discover");

	public static SIndexPageItemTypeDiscover convert(int val)
	{
		// Linear search on value: convert(4) returns ItemType_OneBigPic_Album_Discover from slot
		// 4. A code outside 0 to 9 matches nothing, failing the assertion if enabled or else
		// returning null.
		for (int __i = 0; __i < __values.length; __i++)
			if (__values[__i].value() == val)
				return __values[__i];

		assert false;
		return null;
	}

	public static SIndexPageItemTypeDiscover convert(String val)
	{
		// Looks up by the exact name string from the constructor; no trimming or case folding, so
		// a near miss behaves like an unknown code.
		for (int __i = 0; __i < __values.length; __i++)
			if (__values[__i].toString().equals(val))
				return __values[__i];

		assert false;
		return null;
	}

	public int value()
	{
		return __value;
	}

	public String toString()
	{
		return __T;
	}

	/**
	 * Each constant writes itself into __values at its index, so adding a constant means giving it
	 * a fresh index and growing the array to match.
	 */
	private SIndexPageItemTypeDiscover(int index, int val, String s)
	{
		__T = new String();
		__T = s;
		__value = val;
		__values[index] = this;
	}

	private String __T;
	private int __value;
}
