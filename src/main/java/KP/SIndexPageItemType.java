/*
 * Enum-like table of index-page item kinds, each pairing a slot index, an int wire code and a
 * name. Every constant registers itself in __values through the private constructor. convert turns
 * a code or a name back into the shared instance, and value and toString expose the code and the
 * name. Index and code match only up to 27; after that the codes skip ahead, so lookups go by code
 * and never by array position.
 */
package KP;

import java.io.Serializable;

public final class SIndexPageItemType implements Serializable {

	/**
	 * Raw int codes for switch statements and the wire. They run from 0 to 27, skip 28, continue
	 * from 29 to 31 and then jump to 42, so they cannot be used as array indices.
	 */
	public static final int _ItemType_Audio_Story = 0;
	public static final int _ItemType_Video_Story = 1;
	public static final int _ItemType_Album = 2;
	public static final int _ItemType_HAlbum = 3;
	public static final int _ItemType_Collection = 4;
	public static final int _ItemType_ClickBlock = 5;
	public static final int _ItemType_RadioHost = 6;
	public static final int _ItemType_RadioAudio = 7;
	public static final int _ItemType_App = 8;
	public static final int _ItemType_Recommend_Story = 9;
	public static final int _ItemType_RadioAlbum = 10;
	public static final int _ItemType_Indi_Recommend_Story = 11;
	public static final int _ItemType_Attention_RadioHost = 12;
	public static final int _ItemType_SmallClickBlock = 13;
	public static final int _ItemType_BigClickBlock = 14;
	public static final int _ItemType_ParentApp = 15;
	public static final int _ItemType_BabyActivity = 16;
	public static final int _ItemType_BabyShow_RecommendStory = 17;
	public static final int _ItemType_BigShot_RadioHost = 18;
	public static final int _ItemType_Mall_HotSale = 19;
	public static final int _ItemType_Activity_Link = 20;
	public static final int _ItemType_Book_Story = 21;
	public static final int _ItemType_Book_Album = 22;
	public static final int _ItemType_BigPic_Album = 23;
	public static final int _ItemType_Singel_Album = 24;
	public static final int _ITemType_BigIconClickBlock = 25;
	public static final int _ItemType_SmallTips = 26;
	public static final int _ItemType_Singel_Subject = 27;
	public static final int _ItemType_Double_Audio_Story = 29;
	public static final int _ItemType_Historical_Records = 30;
	public static final int _ItemType_Album_Big_Picture = 31;
	public static final int _ItemType_Func_Entry_IP = 42;
	/**
	 * One slot per constant, filled at the index each constant passes, so the length of 32 must
	 * equal the number of constants (indices 0 to 31). The array is declared before them because
	 * static fields initialise in textual order and the constructor writes into it.
	 */
	private static SIndexPageItemType[] __values = new SIndexPageItemType[ 32 ];
	public static final SIndexPageItemType ItemType_Audio_Story = new SIndexPageItemType(0, 0, "ItemType_Audio_Story");
	public static final SIndexPageItemType ItemType_Video_Story = new SIndexPageItemType(1, 1, "ItemType_Video_Story");
	public static final SIndexPageItemType ItemType_Album = new SIndexPageItemType(2, 2, "ItemType_Album");
	public static final SIndexPageItemType ItemType_HAlbum = new SIndexPageItemType(3, 3, "ItemType_HAlbum");
	public static final SIndexPageItemType ItemType_Collection = new SIndexPageItemType(4, 4, "ItemType_Collection");
	public static final SIndexPageItemType ItemType_ClickBlock = new SIndexPageItemType(5, 5, "ItemType_ClickBlock");
	public static final SIndexPageItemType ItemType_RadioHost = new SIndexPageItemType(6, 6, "ItemType_RadioHost");
	public static final SIndexPageItemType ItemType_RadioAudio = new SIndexPageItemType(7, 7, "ItemType_RadioAudio");
	public static final SIndexPageItemType ItemType_App = new SIndexPageItemType(8, 8, "ItemType_App");
	public static final SIndexPageItemType ItemType_Recommend_Story = new SIndexPageItemType(9, 9, "ItemType_Recommend_Story");
	public static final SIndexPageItemType ItemType_RadioAlbum = new SIndexPageItemType(10, 10, "ItemType_RadioAlbum");
	public static final SIndexPageItemType ItemType_Indi_Recommend_Story = new SIndexPageItemType(11, 11, "ItemType_Indi_Recommend_Story");
	public static final SIndexPageItemType ItemType_Attention_RadioHost = new SIndexPageItemType(12, 12, "ItemType_Attention_RadioHost");
	public static final SIndexPageItemType ItemType_SmallClickBlock = new SIndexPageItemType(13, 13, "ItemType_SmallClickBlock");
	public static final SIndexPageItemType ItemType_BigClickBlock = new SIndexPageItemType(14, 14, "ItemType_BigClickBlock");
	public static final SIndexPageItemType ItemType_ParentApp = new SIndexPageItemType(15, 15, "ItemType_ParentApp");
	public static final SIndexPageItemType ItemType_BabyActivity = new SIndexPageItemType(16, 16, "ItemType_BabyActivity");
	public static final SIndexPageItemType ItemType_BabyShow_RecommendStory = new SIndexPageItemType(17, 17, "ItemType_BabyShow_RecommendStory");
	public static final SIndexPageItemType ItemType_BigShot_RadioHost = new SIndexPageItemType(18, 18, "ItemType_BigShot_RadioHost");
	public static final SIndexPageItemType ItemType_Mall_HotSale = new SIndexPageItemType(19, 19, "ItemType_Mall_HotSale");
	public static final SIndexPageItemType ItemType_Activity_Link = new SIndexPageItemType(20, 20, "ItemType_Activity_Link");
	public static final SIndexPageItemType ItemType_Book_Story = new SIndexPageItemType(21, 21, "ItemType_Book_Story");
	public static final SIndexPageItemType ItemType_Book_Album = new SIndexPageItemType(22, 22, "ItemType_Book_Album");
	public static final SIndexPageItemType ItemType_BigPic_Album = new SIndexPageItemType(23, 23, "ItemType_BigPic_Album");
	public static final SIndexPageItemType ItemType_Singel_Album = new SIndexPageItemType(24, 24, "ItemType_Singel_Album");
	public static final SIndexPageItemType ITemType_BigIconClickBlock = new SIndexPageItemType(25, 25, "ITemType_BigIconClickBlock");
	public static final SIndexPageItemType ItemType_SmallTips = new SIndexPageItemType(26, 26, "ItemType_SmallTips");
	public static final SIndexPageItemType ItemType_Singel_Subject = new SIndexPageItemType(27, 27, "ItemType_Singel_Subject");
	/**
	 * From here index and code diverge: code 28 is unused, so slot 28 holds code 29, slot 29 holds
	 * 30, slot 30 holds 31, and the last slot, 31, holds code 42.
	 */
	public static final SIndexPageItemType ItemType_Double_Audio_Story = new SIndexPageItemType(28, 29, "ItemType_Double_Audio_Story");
	public static final SIndexPageItemType ItemType_Historical_Records = new SIndexPageItemType(29, 30, "ItemType_Historical_Records");
	public static final SIndexPageItemType ItemType_Album_Big_Picture = new SIndexPageItemType(30, 31, "ItemType_Album_Big_Picture");
	public static final SIndexPageItemType ItemType_Func_Entry_IP = new SIndexPageItemType(31, 42, "ItemType_Func_Entry_IP");
	
	/**
	 * Scans slots comparing code, not index. convert(42) walks to slot 31 and returns
	 * ItemType_Func_Entry_IP, while convert(28) or convert(32) matches nothing, trips the
	 * assertion when assertions are on and otherwise returns null.
	 */
	public static SIndexPageItemType convert(int val) {
		for ( int __i = 0; __i < __values.length; __i++ ) {
			if ( __values[__i].value() == val ) return __values[__i];
		}

		assert false;
		return null;
	}

	/**
	 * Compares against the exact, case-sensitive name given to the constructor, as returned by
	 * toString. An unknown name or null ends in the same assertion or null result.
	 */
	public static SIndexPageItemType convert( String val ) {
		for ( int __i = 0; __i < __values.length; __i++ ) {
			if ( __values[__i].toString().equals(val) ) return __values[__i];
		}

		assert false;
		return null;
	}

	/**
	 * Returns the wire code, which equals the slot index only for codes 0 through 27.
	 */
	public int value() {
		return __value;
	}

	public String toString() {
		return __T;
	}

	/**
	 * Only the static constants call this, each storing itself at its own index. Reusing an index
	 * would overwrite an earlier constant's slot, and convert could then no longer find that
	 * constant.
	 */
	private SIndexPageItemType( int index, int val, String s ) {
		__T = new String();

		__T = s;
		__value = val;
		__values[index] = this;
	}

	private String   __T;
	private int   __value;
}
