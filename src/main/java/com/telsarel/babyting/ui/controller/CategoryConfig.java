/*
 * Holds a fixed table of categories, built once by a static initializer into CATEGORIES. Each
 * entry pairs a category id with a display name, an icon drawable, a layout view id and an icon
 * position. The list keeps insertion order, not id order. BaseCategory equality and hashing use
 * only the id, so list lookups match any entry with the same id whatever its other fields hold.
 * One entry, id 10, is flagged to stay out of the ranking list and carries an extName.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分类配置
 *
 */
public class CategoryConfig {
	/**
	 * 图标位置:top
	 * 图标位置:left
	 */
	public static class BaseCategory implements Serializable
	{
		/**
		 * Icon position constants; every entry in the table uses ICON_POS_TOP.
		 */
		public static final int ICON_POS_TOP = 1;
		public static final int ICON_POS_LEFT = 2;
		/**
		 * The identity of a category; equals and hashCode use this field alone.
		 */
		public int id;
		public String name;
		public int iconResId;
		public int iconPosition;
		public int layoutId;
		
		/**
		 * Every entry in the table sets this to -1.
		 */
		public int bgColor;
		
		/**
		 * Defaults to false; only the entry with id 10 sets it to true.
		 */
		public boolean hideOnRankList;
		/**
		 * Left null for every entry except id 10, which sets "boutique".
		 */
		public String extName;

		@Override
		public boolean equals(Object o) {
			if (o == null || !(o instanceof BaseCategory)) {
				return false;
			}

			// Names and icons are ignored, so two objects with id 5 count as equal even if their
			// other fields differ.
			return ((BaseCategory)o).id == this.id;
		}

		@Override
		public int hashCode() {
			// Returns the id, which stays consistent with equals; for example, id 12 hashes to 12.
			return this.id;
		}
	}
	
	/**
	 * The reference is final, but the list itself can be changed. The static block adds 12 entries
	 * in this id order: 1, 3, 12, 13, 8, 64, 46, 5, 48, 7, 9, 10.
	 */
	public final static ArrayList<BaseCategory> CATEGORIES = new ArrayList<CategoryConfig.BaseCategory>();
	/**
	 * Has no state of its own; all the data lives in static members.
	 */
	public CategoryConfig()
	{
		
	}
	/**
	 * Runs once, when the class is initialized. Each inner brace block scopes its own item
	 * variable, so the name can be reused.
	 */
	static
	{
		//儿歌童谣
		{
			BaseCategory item = new BaseCategory();
			item.id = 1;
			item.name = "儿歌童谣";
			item.iconResId = R.drawable.category_icon_erge;
			item.layoutId = R.id.erge;
			item.iconPosition = BaseCategory.ICON_POS_TOP;
			item.bgColor = -1;
			CATEGORIES.add(item);
		}
		//童话寓言
		{
			BaseCategory item = new BaseCategory();
			item.id = 3;
			item.name = "童话寓言";
			item.iconResId = R.drawable.category_icon_tonghua;
			item.layoutId = R.id.tonghua;
			item.iconPosition = BaseCategory.ICON_POS_TOP;
			item.bgColor = -1;
			CATEGORIES.add(item);
		}
		
		//动画
		{
			BaseCategory item = new BaseCategory();
			item.id = 12;
			item.name = "动画视频";
			item.iconResId = R.drawable.category_icon_donghua;
			item.layoutId = R.id.donghua;
			item.iconPosition = BaseCategory.ICON_POS_TOP;
			item.bgColor = -1;
			CATEGORIES.add(item);
		}
		
		//英语
		{
			BaseCategory item = new BaseCategory();
			item.id = 13;
			item.name = "英语动画";
			item.iconResId = R.drawable.category_icon_yingyu;
			item.layoutId = R.id.yingyu;
			item.iconPosition = BaseCategory.ICON_POS_TOP;
			item.bgColor = -1;
			CATEGORIES.add(item);
		}
		
		//国学历史
		{
			BaseCategory item = new BaseCategory();
			item.id = 8;
			item.name = "国学历史";
			item.iconResId = R.drawable.category_icon_guoxue;
			item.layoutId = R.id.guoxue;
			item.iconPosition = BaseCategory.ICON_POS_TOP;
			item.bgColor = -1;
			CATEGORIES.add(item);
		}
		
		//英文启蒙
		{
			BaseCategory item = new BaseCategory();
			item.id = 64;
			item.name = "英文启蒙";
			item.iconResId = R.drawable.category_icon_yingwen;
			item.layoutId = R.id.yingwen;
			item.iconPosition = BaseCategory.ICON_POS_TOP;
			item.bgColor = -1;
			CATEGORIES.add(item);
		}
		
		//主播故事
		{
			BaseCategory item = new BaseCategory();
			item.id = 46;
			item.name = "主播故事";
			item.iconResId = R.drawable.category_icon_mingren;
			item.layoutId = R.id.mingren;
			item.iconPosition = BaseCategory.ICON_POS_TOP;
			item.bgColor = -1;
			CATEGORIES.add(item);
		}
		
		//连载故事
		{
			BaseCategory item = new BaseCategory();
			item.id = 5;
			item.name = "连载故事";
			item.iconResId = R.drawable.category_icon_lianzai;
			item.layoutId = R.id.lianzai;
			item.iconPosition = BaseCategory.ICON_POS_TOP;
			item.bgColor = -1;
			CATEGORIES.add(item);
		}
		
		//绘本故事
		{
			BaseCategory item = new BaseCategory();
			item.id = 48;
			item.name = "绘本故事";
			item.iconResId = R.drawable.category_icon_huiben;
			item.layoutId = R.id.huiben;
			item.iconPosition = BaseCategory.ICON_POS_TOP;
			item.bgColor = -1;
			CATEGORIES.add(item);
		}
		
		//科普益智
		{
			BaseCategory item = new BaseCategory();
			item.id = 7;
			item.name = "科普益智";
			item.iconResId = R.drawable.category_icon_kepu;
			item.layoutId = R.id.kepu;
			item.iconPosition = BaseCategory.ICON_POS_TOP;
			item.bgColor = -1;
			CATEGORIES.add(item);
		}
		
		//胎教母婴
		{
			BaseCategory item = new BaseCategory();
			item.id = 9;
			item.name = "胎教母婴";
			item.iconResId = R.drawable.category_icon_taijiao;
			item.layoutId = R.id.taijiao;
			item.iconPosition = BaseCategory.ICON_POS_TOP;
			item.bgColor = -1;
			CATEGORIES.add(item);
		}
		//精品专区
        {
            // The only entry that sets extName and hideOnRankList, and it uses its own icon and
            // layout.
            BaseCategory item = new BaseCategory();
            item.id = 10;
            item.name = "精品专区";
            item.iconResId = R.drawable.category_boutique_more;
            item.layoutId = R.id.category_boutique;
            item.iconPosition = BaseCategory.ICON_POS_TOP;
            item.bgColor = -1;
            item.extName = "boutique";
            //不在排行列表里显示此分类
            item.hideOnRankList = true;
            CATEGORIES.add(item);
        }
	}
	
	/**
	 * 排行榜列表中， 有多少个占位Item
	 */
	public final static int COUNT_UNUSED_ITEM = 1;
}
