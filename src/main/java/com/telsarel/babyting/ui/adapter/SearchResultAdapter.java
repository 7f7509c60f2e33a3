/*
 * Shows mixed search results in one list: titles, "more" rows, dividers, stories, books, albums,
 * book albums, user albums and users. Each row is a SearchResultItem whose type chooses both the
 * layout built in createNewsConvertView and the filler called from configValue. The create step
 * stores a holder object in the view's tag, and the config step casts that tag back by the same
 * type, so the two switches must stay in step. Story and book rows open an operation dialog from
 * their holder, and some of its actions refresh the whole list.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.CargoSql;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog;
import com.telsarel.babyting.utils.CommonUtil;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

/**
 * Implements the base adapter's view-creation and view-filling hooks, and reads items and the
 * activity through the inherited mDataList and mActivity.
 */
public class SearchResultAdapter extends AbsListViewAdapter {

	/**
	 * Value passed in and out through setUCount and getUCount; it starts at 0.
	 */
	private int mKeepCount = 0;
	
	public SearchResultAdapter(Activity aActivity, ArrayList<SearchResultItem> aDataList) {
		super(aActivity, aDataList);
	}
	
	public int getUCount() {
		return mKeepCount;
	}
	
	public void setUCount(int aUCount) {
		mKeepCount = aUCount;
	}
	
	/**
	 * One list row: type is one of the nine SearchItem constants below, and obj is that row's
	 * payload.
	 */
	public static class SearchResultItem {
		public static final int SearchItem_Title = 0;
		public static final int SearchItem_More = 1;
		public static final int SearchItem_Divider = 2;
		public static final int SearchItem_Album = 3;
		public static final int SearchItem_User_Album = 4;
		public static final int SearchItem_Story = 5;
		public static final int SearchItem_User = 6;
		public static final int SearchItem_Book = 7;
		public static final int SearchItem_Book_Album = 8;
		
		public int type;	//Type of Object
		/**
		 * Cast by configValue according to type: a Story for Story and Book rows, an Album for the
		 * three album kinds, a WMUser for User rows, and any object whose toString gives the text
		 * for Title and More rows.
		 */
		public Object obj;
		
		public int tag;		//use to save SearchResultType
		
		public SearchResultItem(){}
		
		public SearchResultItem(int aType, Object aObj) {
			type = aType;
			obj = aObj;
		}
		
		public SearchResultItem(int aType, Object aObj, int aTag) {
			type = aType;
			obj = aObj;
			tag = aTag;
		}
		
		/**
		 * Two items are equal when their types match and their obj values are equal; tag plays no
		 * part.
		 */
		@Override
		public boolean equals(Object aObject) {
			if(aObject == null || !(aObject instanceof SearchResultItem)) return false;
			if(type == ((SearchResultItem) aObject).type) {
				return obj.equals(((SearchResultItem) aObject).obj);
			}
			return false;
		}
		
		/**
		 * Hashes on obj alone, so items that are equal under equals hash alike; with a null obj it
		 * falls back to the identity hash.
		 */
		@Override
		public int hashCode() {
			if(obj != null) {
				return obj.hashCode();
			}
			return super.hashCode();
		}
		
	}
	
	/**
	 * The row's type constant doubles as the Android view type, so recycled views are only handed
	 * back to rows of the same kind.
	 */
	@Override
	public int getItemViewType(int position) {
		SearchResultItem iItem = (SearchResultItem) getItem(position);
		return iItem.type;
	}

	/**
	 * Must be greater than every type constant (0 through 8), because ListView requires each view
	 * type to lie in 0 up to this count minus 1.
	 */
	@Override
	public int getViewTypeCount() {
		return 9;
	}
	
	/**
	 * Builds a fresh row view for the item's type; every branch except Divider also attaches the
	 * matching holder as the view's tag. A type outside the constants returns null.
	 */
	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		int iViewType = getItemViewType(position);
		View iLayout = null;
		switch(iViewType) {
		case SearchResultItem.SearchItem_Title:
			iLayout = createTitleView();
			break;
		case SearchResultItem.SearchItem_Story:
			iLayout = createStoryView();
			break;
		case SearchResultItem.SearchItem_Book:
			iLayout = createBookView();
			break;
		case SearchResultItem.SearchItem_Album:
			iLayout = createAlbumView();
			break;
		case SearchResultItem.SearchItem_User_Album:
			iLayout = createRadioAlbum();
			break;
		case SearchResultItem.SearchItem_Book_Album:
			iLayout = createBookAlbumView();
			break;
		case SearchResultItem.SearchItem_User:
			iLayout = createUserView();
			break;
		case SearchResultItem.SearchItem_More:
			iLayout = createMoreView();
			break;
		// Dividers are a bare coloured View with no holder tag, and configValue has no case for
		// them, so they are never filled.
		case SearchResultItem.SearchItem_Divider:
			View iView = new View(mActivity);
			// AbsListView.LayoutParams is used because the view is placed directly in a list; the
			// height comes from a dimension resource and is converted to pixels.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mActivity.getResources().getDimensionPixelSize(R.dimen.px_40));
			iView.setBackgroundResource(R.color.bg_color_X);
			iView.setLayoutParams(lp);
			iLayout = iView;
			break;
		}
		return iLayout;
	}
	
	/**
	 * Fills a view that was built for the same type, reading the holder back from the tag. The
	 * holder cast in each branch must match the class that the create method for that type stored.
	 */
	@Override
	public void configValue(int position, View convertView) {
		SearchResultItem iEntity = (SearchResultItem) getItem(position);
		switch(iEntity.type) {
		case SearchResultItem.SearchItem_Title:
			configTitleValue((ItemHolderForTitle)convertView.getTag(), iEntity);
			break;
		case SearchResultItem.SearchItem_Story:
			configStoryValue((ItemHolderForStory)convertView.getTag(), (Story)iEntity.obj);
			break;
		case SearchResultItem.SearchItem_Book:
			configBookValue((ItemHolderForStory)convertView.getTag(), (Story)iEntity.obj);
			break;
		case SearchResultItem.SearchItem_User_Album:
			configRadioAlbumValue((ItemHolderForRadioAlbum)convertView.getTag(), (Album)iEntity.obj);
			break;
		case SearchResultItem.SearchItem_Album:
			configAlbumValue((ItemHolderForAlbum)convertView.getTag(), (Album)iEntity.obj);
			break;
		case SearchResultItem.SearchItem_Book_Album:
			configBookAlbumValue((ItemHolderForAlbum)convertView.getTag(), (Album)iEntity.obj);
			break;
		case SearchResultItem.SearchItem_User:
			configWMUserValue((ItemHolderForUser)convertView.getTag(), (WMUser)iEntity.obj);
			break;
		case SearchResultItem.SearchItem_More:
			// More rows reuse the title holder, because both layouts expose a single TextView.
			configMoreValue((ItemHolderForTitle)convertView.getTag(), iEntity);
			break;
		}
	}

	/**
	 * Inflating with a null parent leaves the layout's own root params unused; the list supplies
	 * its own params when the row is added.
	 */
	private View createTitleView() {
		ItemHolderForTitle iHolder = new ItemHolderForTitle();
		View convertView = mActivity.getLayoutInflater().inflate(R.layout.item_search_title, null);
		iHolder.mTextView = (TextView) convertView.findViewById(R.id.c_GroupTitle);
		convertView.setTag(iHolder);
		return convertView;
	}
	
	private View createMoreView() {
		ItemHolderForTitle iHolder = new ItemHolderForTitle();
		View convertView = mActivity.getLayoutInflater().inflate(R.layout.item_search_more, null);
		iHolder.mTextView = (TextView) convertView.findViewById(R.id.more);
		convertView.setTag(iHolder);
		return convertView;
	}
	
	/**
	 * Album rows are the only album kind whose holder gets ItemNew, and configAlbumValue is the
	 * only filler that touches it.
	 */
	private View createAlbumView() {
		View convertView = mActivity.getLayoutInflater().inflate(R.layout.item_album, null);
		ItemHolderForAlbum iHolder = new ItemHolderForAlbum();
		iHolder.ItemIcon = (ImageView)convertView.findViewById(R.id.item_icon);
		iHolder.ItemNew = (ImageView)convertView.findViewById(R.id.item_new_tag);
		iHolder.ItemText = (TextView)convertView.findViewById(R.id.item_name);
		iHolder.ItemDes = (TextView)convertView.findViewById(R.id.item_desc);
		iHolder.ItemPrice = (TextView)convertView.findViewById(R.id.item_price);
		convertView.setTag(iHolder);
		return convertView;
	}

	/**
	 * The holder for these user-album rows has only a title, a description and an icon.
	 */
	private View createRadioAlbum() {
		View iView = LayoutInflater.from(mActivity).inflate(R.layout.item_wm_album, null);
    	ItemHolderForRadioAlbum iHolder = new ItemHolderForRadioAlbum();
    	iHolder.mIcon = (ImageView)iView.findViewById(R.id.item_icon);
    	iHolder.mTitle = (TextView)iView.findViewById(R.id.item_name);
    	iHolder.mDesc = (TextView)iView.findViewById(R.id.item_desc);
		iView.setTag(iHolder);
		return iView;
	}
	
	/**
	 * The holder itself is the click listener for the operate button, so a click acts on whichever
	 * Story the holder was last bound to.
	 */
	private View createStoryView() {
		ItemHolderForStory iHolder = new ItemHolderForStory();
		View convertView = mActivity.getLayoutInflater().inflate(R.layout.item_search_story, null);
		iHolder.ItemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
		iHolder.ItemOperate = convertView.findViewById(R.id.item_operate);
		iHolder.ItemOperate.setOnClickListener(iHolder);
		iHolder.ItemBuyTip = (TextView) convertView.findViewById(R.id.item_buy_tip);
		iHolder.ItemName = (TextView) convertView.findViewById(R.id.item_name);
		iHolder.ItemDesc = (TextView) convertView.findViewById(R.id.item_desc);
		iHolder.ItemTime = (TextView) convertView.findViewById(R.id.item_time);
		iHolder.ItemPublishTime = (TextView) convertView.findViewById(R.id.item_publishtime);
		iHolder.ItemListenCount = (TextView) convertView.findViewById(R.id.item_desc_2);
		convertView.setTag(iHolder);
		return convertView;
	}

	/**
	 * Uses the same view ids as the story row but a different layout, so the same holder class and
	 * click handling serve both.
	 */
	private View createBookView() {
		ItemHolderForStory iHolder = new ItemHolderForStory();
		View convertView = mActivity.getLayoutInflater().inflate(R.layout.item_search_book, null);
		iHolder.ItemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
		iHolder.ItemOperate = convertView.findViewById(R.id.item_operate);
		iHolder.ItemOperate.setOnClickListener(iHolder);
		iHolder.ItemBuyTip = (TextView) convertView.findViewById(R.id.item_buy_tip);
		iHolder.ItemName = (TextView) convertView.findViewById(R.id.item_name);
		iHolder.ItemDesc = (TextView) convertView.findViewById(R.id.item_desc);
		iHolder.ItemTime = (TextView) convertView.findViewById(R.id.item_time);
		iHolder.ItemPublishTime = (TextView) convertView.findViewById(R.id.item_publishtime);
		iHolder.ItemListenCount = (TextView) convertView.findViewById(R.id.item_desc_2);
		convertView.setTag(iHolder);
		return convertView;
	}

	private View createUserView() {
		View convertView = mActivity.getLayoutInflater().inflate(R.layout.listitem_search_wm_user, null);
		ItemHolderForUser iHolder = new ItemHolderForUser();
		iHolder.ItemIcon = (ImageView)convertView.findViewById(R.id.item_icon);
		iHolder.ItemText = (TextView)convertView.findViewById(R.id.item_name);
		iHolder.ItemDes = (TextView)convertView.findViewById(R.id.item_desc);
		convertView.setTag(iHolder);
		return convertView;
	}

	/**
	 * No ItemNew is looked up here, and configBookAlbumValue never uses it, so it stays null in
	 * this holder.
	 */
	private View createBookAlbumView() {
		View convertView = mActivity.getLayoutInflater().inflate(R.layout.item_book_album, null);
		ItemHolderForAlbum iHolder = new ItemHolderForAlbum();
		iHolder.ItemIcon = (ImageView)convertView.findViewById(R.id.item_icon);
		iHolder.ItemText = (TextView)convertView.findViewById(R.id.item_name);
		iHolder.ItemDes = (TextView)convertView.findViewById(R.id.item_desc);
		iHolder.ItemPrice = (TextView)convertView.findViewById(R.id.item_price);
		convertView.setTag(iHolder);
		return convertView;
	}

	private class ItemHolderForTitle {
		public TextView mTextView;
	}
	
	/**
	 * Holds a story or book row's views and the Story last bound to it, and shows the operation
	 * dialog when the operate button is tapped.
	 */
	private class ItemHolderForStory	implements View.OnClickListener {

		public TextView	ItemName;
		public TextView	ItemDesc;
		public TextView	ItemTime;
		public TextView	ItemListenCount;
		public ImageView ItemIcon;
		public TextView ItemPublishTime;
		public View		ItemOperate;
		public TextView ItemBuyTip;
		/**
		 * Set by configStoryValue or configBookValue on every bind; onClick and loadBitmap both
		 * read it.
		 */
		public Story	story;
		@Override
		public void onClick(View v) {
			BTStoryOperateDialog dialog;
			// Checks run in order and the first match wins: radio stories with no album (albumId 0
			// or less), then net stories, audio, books, and finally everything else. Each branch
			// passes its own set and order of operations to the dialog.
			if(story.isRadioStory() && story.albumId <= 0) {
				 dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, story, mDataList,
						BTStoryOperateDialog.StoryOperateType.FAVOUR,
						BTStoryOperateDialog.StoryOperateType.SUPPORT,
						BTStoryOperateDialog.StoryOperateType.SHARE,
						BTStoryOperateDialog.StoryOperateType.DOWNLOAD,
						BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST,
						BTStoryOperateDialog.StoryOperateType.MIAOMIAO);
			} else if(story.isNetStory()) {
				dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, story, mDataList,
						BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST,
						BTStoryOperateDialog.StoryOperateType.FAVOUR,
						BTStoryOperateDialog.StoryOperateType.DOWNLOAD,
						BTStoryOperateDialog.StoryOperateType.MIAOMIAO);
			} else if(story.isAudio()){
				 dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, story, mDataList,
						BTStoryOperateDialog.StoryOperateType.ALBUM,
						BTStoryOperateDialog.StoryOperateType.FAVOUR,
						BTStoryOperateDialog.StoryOperateType.SUPPORT,
						BTStoryOperateDialog.StoryOperateType.SHARE,
						BTStoryOperateDialog.StoryOperateType.DOWNLOAD,
						BTStoryOperateDialog.StoryOperateType.MIAOMIAO,
						BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST);
			} else if (story.isBook()) {
				 dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, story, mDataList,
							BTStoryOperateDialog.StoryOperateType.ALBUM,
							BTStoryOperateDialog.StoryOperateType.FAVOUR,
							BTStoryOperateDialog.StoryOperateType.DOWNLOAD,
							BTStoryOperateDialog.StoryOperateType.SUPPORT,
							BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST);
			} else {
				dialog = new BTStoryOperateDialog((KPAbstractActivity)mActivity, story, mDataList,
						BTStoryOperateDialog.StoryOperateType.ALBUM,
						BTStoryOperateDialog.StoryOperateType.FAVOUR,
						BTStoryOperateDialog.StoryOperateType.DOWNLOAD,
						BTStoryOperateDialog.StoryOperateType.SUPPORT,
						BTStoryOperateDialog.StoryOperateType.MIAOMIAO,
						BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST);
			}
			// Only DOWNLOAD and SUPPORT refresh the list, since those operations can change what
			// the rows display.
			dialog.setOnStoryOperateItemClickListener(new BTStoryOperateDialog.OnStoryOperateItemClickListener() {
				@Override
				public void onStoryOperateItemClick(Story aStory,
						BTStoryOperateDialog.StoryOperateType aOperate) {
					if(aOperate == BTStoryOperateDialog.StoryOperateType.DOWNLOAD || aOperate == BTStoryOperateDialog.StoryOperateType.SUPPORT) {
						notifyDataSetChanged();
					}
				}
			});
			dialog.show();
		}

		/**
		 * Loads the story thumbnail for size 2 with a placeholder while loading; a null or empty
		 * URL shows the local default icon.
		 */
		public void loadBitmap() {
			String url = story.getStoryThumbPicUrl(2);
			if (url != null && !url.equals("")) {
				ImageLoader.getInstance().displayImage(url, ItemIcon, R.drawable.home_common_default_icon);
			} else
				ItemIcon.setImageResource(R.drawable.local_default_story_icon);
		}
	}

	private class ItemHolderForAlbum {
		public TextView	ItemText;
		public TextView	ItemDes;
		public ImageView ItemIcon;
		public ImageView ItemNew;
		public TextView ItemPrice;
	}
	
	private class ItemHolderForRadioAlbum {
		TextView mTitle;
		TextView mDesc;
		ImageView	mIcon;
	}

	private class ItemHolderForUser {
		TextView	ItemText;
		TextView	ItemDes;
		ImageView	ItemIcon;
	}

	/**
	 * Sets the heading text from obj.toString() and picks a left icon from tag. For any other tag
	 * no drawable is set, so the text view keeps whatever compound drawable it already had.
	 */
	private void configTitleValue(ItemHolderForTitle aHolder, SearchResultItem item) {
		String text = item.obj.toString();
		ItemHolderForTitle iHolder = aHolder;
		iHolder.mTextView.setText(text);

		// tag: 1 story, 2 album, 3 user
		Drawable iCurDraw = null;
		if(item.tag == 1) {
			iCurDraw = mActivity.getResources().getDrawable(R.drawable.icon_search_story);
		} else if(item.tag == 2) {
			iCurDraw = mActivity.getResources().getDrawable(R.drawable.icon_search_album);
		} else if(item.tag == 3) {
			iCurDraw = mActivity.getResources().getDrawable(R.drawable.icon_search_user);
		}
		if(iCurDraw != null) {
			// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
			// here to its minimum size.
			iCurDraw.setBounds(0, 0, iCurDraw.getMinimumWidth(), iCurDraw.getMinimumHeight());
			iHolder.mTextView.setCompoundDrawables(iCurDraw, null, null, null);
		}
	}
	
	private void configMoreValue(ItemHolderForTitle aHolder, SearchResultItem item) {
		ItemHolderForTitle iHolder = aHolder;
		iHolder.mTextView.setText(item.obj.toString());
	}
	
	/**
	 * Binds a story row. The holder's story is set first so that a later tap on the operate button
	 * acts on this story.
	 */
	private void configStoryValue(ItemHolderForStory aHolder, Story aStory) {
		ItemHolderForStory iHolder = aHolder;
		iHolder.story = aStory;
		// Books keep the layout's icon background and width. Other stories get an audio or video
		// frame, with the width set directly on the existing layout params.
		if(!aStory.isBook()) {
			if (aStory.isAudio()) {
				iHolder.ItemIcon.setBackgroundResource(R.drawable.bg_ic_audio);
				// Converts dp to pixels for the current density: at a density of 2.0, 61.875 dp
				// gives 123.75, which the int cast truncates to 123.
				iHolder.ItemIcon.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 61.875F, mActivity.getResources().getDisplayMetrics());
			} else {
				iHolder.ItemIcon.setBackgroundResource(R.drawable.bg_ic_video_item);
				iHolder.ItemIcon.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83.0F, mActivity.getResources().getDisplayMetrics());
			}
		}
		iHolder.ItemName.setText(aStory.storyName);
		Spannable iDesc = aStory.getItemDesc(mActivity, false);
		if (iDesc != null && iDesc.length() > 0) {
			iHolder.ItemDesc.setText(iDesc);
		} else {
			iHolder.ItemDesc.setText("");
		}
		// Paid stories swap the operate button for a buy hint, whose text depends on whether the
		// story is a video.
		if (aStory.isMoney()) {
			iHolder.ItemBuyTip.setVisibility(View.VISIBLE);
			iHolder.ItemOperate.setVisibility(View.GONE);
			if (aStory.isVideo()) {
				iHolder.ItemBuyTip.setText("购买观看");
			} else {
				iHolder.ItemBuyTip.setText("购买收听");
			}
		} else {
			iHolder.ItemBuyTip.setVisibility(View.GONE);
			iHolder.ItemOperate.setVisibility(View.VISIBLE);
		}

		// The hit count is hidden for paid and net stories; otherwise CommonUtil.getCount formats
		// hitCount.
		if (aStory.isMoney() || aStory.isNetStory()) {
			iHolder.ItemListenCount.setVisibility(View.GONE);
		} else {
			iHolder.ItemListenCount.setVisibility(View.VISIBLE);
			iHolder.ItemListenCount.setText(CommonUtil.getCount(aStory.hitCount));
		}

		aStory.getResSize();
		String time = aStory.getPlayTime();
		// Shows the play time only when there is one and the story is not paid. INVISIBLE keeps
		// the space, so the row layout does not shift.
		if (time != null && !aStory.isMoney()) {
			iHolder.ItemTime.setVisibility(View.VISIBLE);
			iHolder.ItemTime.setText(time);
		} else {
			iHolder.ItemTime.setVisibility(View.INVISIBLE);
		}
		// timestamp is in seconds and is multiplied by a long literal, so the millisecond value is
		// computed in long arithmetic; for example, 1,500 seconds becomes 1,500,000 ms.
		iHolder.ItemPublishTime.setText(TimeUtil.getPublishTimeString(aStory.timestamp * 1000L));
		iHolder.loadBitmap();
	}
	
	/**
	 * Binds a book row. It follows configStoryValue except that the icon frame is left alone, paid
	 * books show the buy hint without text, and ItemTime is used differently.
	 */
	private void configBookValue(ItemHolderForStory aHolder, Story aStory) {
		ItemHolderForStory iHolder = aHolder;
		iHolder.story = aStory;
		iHolder.ItemName.setText(aStory.storyName);
		Spannable iDesc = aStory.getItemDesc(mActivity, false);
		if (iDesc != null && iDesc.length() > 0) {
			iHolder.ItemDesc.setText(iDesc);
		} else {
			iHolder.ItemDesc.setText("");
		}
		if (aStory.isMoney()) {
			iHolder.ItemBuyTip.setVisibility(View.VISIBLE);
			iHolder.ItemOperate.setVisibility(View.GONE);
		} else {
			iHolder.ItemBuyTip.setVisibility(View.GONE);
			iHolder.ItemOperate.setVisibility(View.VISIBLE);
		}

		if (aStory.isMoney() || aStory.isNetStory()) {
			iHolder.ItemListenCount.setVisibility(View.GONE);
		} else {
			iHolder.ItemListenCount.setVisibility(View.VISIBLE);
			iHolder.ItemListenCount.setText(CommonUtil.getCount(aStory.hitCount));
		}

		// ItemTime is hidden by default. Only books with storyType 3 show it, and then it holds
		// the formatted supportCount, not a duration.
		iHolder.ItemTime.setVisibility(View.GONE);
		if(aStory.storyType == 3) {
			iHolder.ItemTime.setVisibility(View.VISIBLE);
			iHolder.ItemTime.setText(CommonUtil.getCount(aStory.supportCount));
		}
		iHolder.ItemPublishTime.setText(TimeUtil.getPublishTimeString(aStory.timestamp * 1000L));
		iHolder.loadBitmap();
	}
	
	/**
	 * Binds a book album row: a price label and trial hint for paid albums, an age range, and in
	 * debug builds extra details such as age and hot rank.
	 */
	private void configBookAlbumValue(ItemHolderForAlbum iHolder, Album temp) {
		String url = temp.getAlbumLogoUrl();
		if(temp.isMoney()) {
			iHolder.ItemPrice.setVisibility(View.VISIBLE);
			Cargo cargo = CargoSql.getInstance().findById(temp.cargoId);
			if (cargo != null) {
				KPLog.e("====cargo ="+ (cargo == null) + "起始时间：" + cargo.freeBeginTime + "结束时间："+ cargo.freeEndTime + " 本地时间" + (NetworkTimeUtil.currentLocalTimeMillis() / 1000));
			}
			// The free label replaces the price only when the cargo record exists, freeModel is 1,
			// and the current time in seconds lies within the free window, both ends included. For
			// example, with begin 100 and end 200, a time of 200 still counts as free.
			if (cargo != null && cargo.freeModel == 1 && (cargo.freeBeginTime <= (NetworkTimeUtil.currentLocalTimeMillis() / 1000))
					&& (cargo.freeEndTime >= (NetworkTimeUtil.currentLocalTimeMillis() / 1000))) {
				iHolder.ItemPrice.setText("限免");
			} else {
				iHolder.ItemPrice.setText(temp.albumPrice);
			}

			String iStr01 = "共" + temp.storyCount + "个";

			// The displayed ages go through getAgeRange, so stored ages of 18 and 3 are shown as
			// 3-16.
			long[] ageRanges = getAgeRange(temp.ageBegin, temp.ageEnd);
			long ageBegin = ageRanges[0];
			long ageEnd = ageRanges[1];
			iStr01 += "  " + ageBegin + "-" + ageEnd + "岁" + "   ";

			// Debug builds add the raw stored ages and hotRank after the clamped range.
			if (AppSetting.IS_DEBUG) {
				iStr01 += "  " + temp.ageBegin + "-" + temp.ageEnd + "岁" + "   " + "热度" + temp.hotRank;
			}

			if(temp.isAudio()) {
				iStr01 += "/可免费试听";
			} else {
				iStr01 += "/可免费试看";
			}

			iHolder.ItemDes.setText(iStr01);
		} else {
			iHolder.ItemPrice.setVisibility(View.GONE);
			if (AppSetting.IS_DEBUG) {
				iHolder.ItemDes.setText("共" + temp.storyCount + "个" + "  " + temp.ageBegin + "-" + temp.ageEnd + "岁" + "   " + "热度" + temp.hotRank);
			}
			else {

				// Free albums outside debug builds show the count and the clamped range, with no
				// trial hint.
				long[] ageRanges = getAgeRange(temp.ageBegin, temp.ageEnd);
				long ageBegin = ageRanges[0];
				long ageEnd = ageRanges[1];
				iHolder.ItemDes.setText("共" + temp.storyCount + "个" + "  " + ageBegin + "-" + ageEnd + "岁" + "   ");
			}
		}
		// Debug builds add the update date, formatted from timestamp, to the album name.
		if (AppSetting.IS_DEBUG) {
			iHolder.ItemText.setText(temp.albumName + "(" + TimeUtil.getYearMonthDay(temp.timestamp) +"更新)");
		} else {
			iHolder.ItemText.setText(temp.albumName);
		}

		if (url != null && !url.equals("")) {
			ImageLoader.getInstance().displayImage(url, iHolder.ItemIcon, R.drawable.home_common_default_icon);
		} else {
			iHolder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
		}
	}

	/**
	 * Binds a general album row: the new badge, the price or free label for paid albums, the story
	 * count, and the logo.
	 */
	private void configAlbumValue(ItemHolderForAlbum aHolder, Album aAlbum) {
		ItemHolderForAlbum iHolder = aHolder;
		Album temp = aAlbum;
		String url = temp.getAlbumLogoUrl();
		// Only isNew equal to 1 shows the badge. It is set on every bind, so a recycled view never
		// keeps a badge from an earlier album.
		if(temp.isNew == 1) {
			iHolder.ItemNew.setVisibility(View.VISIBLE);
		} else {
			iHolder.ItemNew.setVisibility(View.GONE);
		}
		if(temp.isMoney()) {
			iHolder.ItemPrice.setVisibility(View.VISIBLE);
			Cargo cargo = CargoSql.getInstance().findById(temp.cargoId);
			// Uses the same free-window test as configBookAlbumValue: freeModel 1 and a current
			// time in seconds within the begin and end times, both ends included.
			if (cargo != null && cargo.freeModel == 1 && (cargo.freeBeginTime <= (NetworkTimeUtil.currentLocalTimeMillis() / 1000))
					&& (cargo.freeEndTime >= (NetworkTimeUtil.currentLocalTimeMillis() / 1000))) {
				iHolder.ItemPrice.setText("限免");
			} else {
				iHolder.ItemPrice.setText(temp.albumPrice);
			}

			String iStr01 = "共" + temp.storyCount + "个";

			if(temp.isAudio()) {
				iStr01 += "/可免费试听";
			} else {
				iStr01 += "/可免费试看";
			}

			iHolder.ItemDes.setText(iStr01);
		} else {
			iHolder.ItemPrice.setVisibility(View.GONE);
			// Free albums show only the story count, with no trial hint.
			iHolder.ItemDes.setText("共" + temp.storyCount + "个");
		}
		iHolder.ItemText.setText(temp.albumName);

		if (url != null && !url.equals("")) {
			ImageLoader.getInstance().displayImage(url, iHolder.ItemIcon, R.drawable.home_common_default_icon);
		} else {
			iHolder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
		}
	}
	
	/**
	 * A null album skips all binding, so a recycled view keeps the text and icon from its previous
	 * row.
	 */
	private void configRadioAlbumValue(ItemHolderForRadioAlbum aHolder, Album aAlbum) {
		Album iAlbum = aAlbum;
		if(iAlbum != null) {
			ItemHolderForRadioAlbum iHolder = aHolder;
			iHolder.mTitle.setText(iAlbum.albumName);
			iHolder.mDesc.setText("共"+iAlbum.storyCount+"个");
			// The check is on the raw albumLogoUrl field, while the image is loaded from
			// getAlbumLogoUrl().
			if(iAlbum.albumLogoUrl != null && iAlbum.albumLogoUrl.length() > 0) {
				ImageLoader.getInstance().displayImage(iAlbum.getAlbumLogoUrl(), iHolder.mIcon, R.drawable.home_common_default_icon);
			} else {
				iHolder.mIcon.setImageResource(R.drawable.local_default_story_icon);
			}
		}
	}
	
	/**
	 * Binds a user row with the name, the story count and the avatar.
	 */
	private void configWMUserValue(ItemHolderForUser aHolder, WMUser aUser) {
		ItemHolderForUser iHolder = aHolder;
		WMUser data = aUser;
		iHolder.ItemText.setText(data.uname);
		iHolder.ItemDes.setText("故事数 "+data.storyCount);
		// The check is on upicurl, while the image loads from getAlbumPicUrl(). With no picture,
		// the row shows the same default icon that serves as the loading placeholder.
		if (data.upicurl != null && !data.upicurl.equals("")) {
			ImageLoader.getInstance().displayImage(data.getAlbumPicUrl(), iHolder.ItemIcon, R.drawable.home_common_default_icon);
		} else {
			iHolder.ItemIcon.setImageResource(R.drawable.home_common_default_icon);
		}
	}

	// Orders the two ages and clamps both into 0..16.
	public long[] getAgeRange(long begin, long end) {
		// The smaller input becomes the start and the larger the end; equal inputs give equal
		// bounds.
		long ageBegin = 0;
		if (end >= begin) {
			ageBegin = begin;
		} else {
			ageBegin = end;
		}

		long ageEnd = 0;
		if (end >= begin) {
			ageEnd = end;
		} else {
			ageEnd = begin;
		}

		// The end is clamped before the start, but each bound is clamped on its own. For example,
		// (20, -2) gives start -2 and end 20, which become 0 and 16; (18, 17) becomes 16 and 16.
		if (ageEnd > 16) {
			ageEnd = 16;
		}
		if (ageBegin > 16) {
			ageBegin = 16;
		}
		if (ageBegin < 0) {
			ageBegin = 0;
		}
		if (ageEnd < 0) {
			ageEnd = 0;
		}
		return new long[]{ageBegin, ageEnd};
	}
}
