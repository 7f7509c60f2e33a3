/*
 * Shows a dialog of tappable operations, each a text with an optional icon, either as horizontal
 * pages of four icons in a ViewPager with a page-dot indicator or as a vertical list of rows.
 * Items, title and orientation are stored by the constructors and setters and only turned into
 * views in onCreate, which Dialog runs once on the first show, so they must be set before that.
 * Each item view carries its index as a tag; a tap dismisses the dialog and passes that index to
 * the registered OnItemClickListener. The window is sized to the full screen width, with top
 * gravity and a vertical offset equal to the screen height.
 */
package com.telsarel.babyting.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.view.banner.KPBannerPointView;

public class KPOperateDialog extends Dialog implements View.OnClickListener {
	
	/**
	 * Orientation values; onCreate builds the vertical list for any value other than HORIZONTAL.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	
	private int mOrientation = HORIZONTAL;
	
	/**
	 * Parallel to mTexts by index; it may be null or shorter, and items past its end get no icon.
	 */
	private int[] mIconResIds;
	/**
	 * The item count comes from this array alone; while it is null, onCreate builds no items.
	 */
	private String[] mTexts;
	private String mTitle;
	
	/**
	 * Leaves mTexts null, so setOperateItems has to be called before the first show for any item
	 * to appear.
	 */
	public KPOperateDialog(Context context, int orientation) {
		super(context, R.style.dialog);
		mOrientation = orientation;

		setCanceledOnTouchOutside(true);
	}

	public KPOperateDialog(Context context){
		this(context, HORIZONTAL);
	}
	
	public KPOperateDialog(Context context, int[] iconResIds, String[] texts) {
		this(context, iconResIds, texts, HORIZONTAL);
	}
	
	public KPOperateDialog(Context context, int[] iconResIds, String[] texts, int orientation) {
		super(context, R.style.dialog);
		mOrientation = orientation;
		
		// Texts are required because they define the item count; icons may be null.
		if (texts == null) {
			throw new RuntimeException("KPOperateDialog的texts不能为null");
		}
		
		mIconResIds = iconResIds;
		mTexts = texts;
		
		setCanceledOnTouchOutside(true);
	}

	/**
	 * 设置显示的内容，在dialog show之前调用
	 * @param iconResIds icon的id数组
	 * @param texts 内容文字数组
	 */
	public void setOperateItems(int[] iconResIds, String[] texts) {
		if (texts == null) {
			throw new RuntimeException("KPOperateDialog的texts不能为null");
		}
		mIconResIds = iconResIds;
		mTexts = texts;
	}
	
	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// Only stored here; onCreate copies it into the title view, so a call made after the first
		// show does not change the displayed title.
		mTitle = title.toString();
	}
	
	@Override
	public void setTitle(int titleId) {
		// A non-positive id clears the title, which makes onCreate hide the title view.
		if (titleId > 0) {
			mTitle = getContext().getResources().getString(titleId);
		} else {
			mTitle = "";
		}
	}
	
	/**
	 * 每次显示时回到第一页
	 */
	@Override
    public void show() {
		// On the first call super.show() runs onCreate, which creates mViewPager; on later calls
		// the pager already exists and is moved back to page 0 without animation. In vertical
		// orientation it stays null and nothing is reset.
		super.show();
		if (mViewPager != null) {
			mViewPager.setCurrentItem(0, false);
		}
    }

	private TextView mTitleView;
	private ViewPager mViewPager = null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ViewGroup contentView = null;
		if (mOrientation == HORIZONTAL) {
			//创建横向工具栏
			contentView = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.operate_dialog_horizontal_layout, null);
			mTitleView = (TextView)contentView.findViewById(R.id.title);
			
			mViewPager = (BaseViewPager)contentView.findViewById(R.id.viewpager);
			final KPBannerPointView pointView = (KPBannerPointView)contentView.findViewById(R.id.point);
			pointView.setPointImage(R.drawable.page_indicator, R.drawable.page_indicator_blue);
			
			if (mTexts != null) {
				final int itemCount = mTexts.length;
				// Four items per page. Example: 10 texts give pageSize = ceil(10 / 4.0) = 3 and
				// lastPageCount = 10 % 4 = 2; 8 texts give 2 pages and lastPageCount 0, so every
				// page is full.
				final int pageSize = (int)Math.ceil(itemCount / 4.0);
				final int lastPageCount = itemCount % 4;
				
				pointView.setPointCount(pageSize);
				// A single page hides the dot indicator.
				if(pageSize > 1){
					pointView.setVisibility(View.VISIBLE);
					pointView.setCurrentSelectPoint(0);
				}else{
					pointView.setVisibility(View.GONE);
				}
				
				mViewPager.setAdapter(new PagerAdapter(){
					@Override
                    public Object instantiateItem(ViewGroup container, int position){
						// A fresh page view is inflated for every position; destroyItem does not
						// keep pages for reuse.
						final View view = getLayoutInflater().inflate(R.layout.operate_dialog_horizontal_item, null);
						
						final View item1 = view.findViewById(R.id.item_layout_1);
						final ImageView itemIcon1 = (ImageView)view.findViewById(R.id.item_icon_1);
						final TextView itemText1 = (TextView)view.findViewById(R.id.item_text_1);
						
						final View item2 = view.findViewById(R.id.item_layout_2);
						final ImageView itemIcon2 = (ImageView)view.findViewById(R.id.item_icon_2);
						final TextView itemText2 = (TextView)view.findViewById(R.id.item_text_2);
						
						final View item3 = view.findViewById(R.id.item_layout_3);
						final ImageView itemIcon3 = (ImageView)view.findViewById(R.id.item_icon_3);
						final TextView itemText3 = (TextView)view.findViewById(R.id.item_text_3);
						
						final View item4 = view.findViewById(R.id.item_layout_4);
						final ImageView itemIcon4 = (ImageView)view.findViewById(R.id.item_icon_4);
						final TextView itemText4 = (TextView)view.findViewById(R.id.item_text_4);
						// Only the last page of a count not divisible by four takes this branch
						// and fills just lastPageCount slots; unused slots become invisible,
						// keeping their space, with tag and listener cleared so they cannot be
						// tapped. With 10 items, position 2 starts at itempos 8, fills slots 1 and
						// 2 with items 8 and 9, and blanks slot 3.
						if(position >= getCount() - 1 && lastPageCount != 0){
							int itempos = position * 4;
							
							if(lastPageCount > 0){
								item1.setVisibility(View.VISIBLE);
								// A null icon array or an index past its end leaves the slot
								// without an image, but the text is still shown.
								if(mIconResIds != null && mIconResIds.length > itempos){
									itemIcon1.setImageResource(mIconResIds[itempos]);
								}else{
									itemIcon1.setImageDrawable(null);
								}
								// The tag is the absolute item index that onClick reads back; the
								// listener sits on the icon, so only the icon is tappable.
								itemIcon1.setTag(itempos);
								itemIcon1.setOnClickListener(KPOperateDialog.this);
								itemText1.setText(mTexts[itempos]);
							}
							if(lastPageCount > 1){
								item2.setVisibility(View.VISIBLE);
								if(mIconResIds != null && mIconResIds.length > itempos + 1){
									itemIcon2.setImageResource(mIconResIds[itempos + 1]);
								}else{
									itemIcon2.setImageDrawable(null);
								}
								itemIcon2.setTag(itempos + 1);
								itemIcon2.setOnClickListener(KPOperateDialog.this);
								itemText2.setText(mTexts[itempos + 1]);
							}else{
								item2.setVisibility(View.INVISIBLE);
								itemIcon2.setImageDrawable(null);
								itemIcon2.setTag(null);
								itemIcon2.setOnClickListener(null);
								itemText2.setText("");
							}
							if(lastPageCount > 2){									
								item3.setVisibility(View.VISIBLE);
								if(mIconResIds != null && mIconResIds.length > itempos + 2){
									itemIcon3.setImageResource(mIconResIds[itempos + 2]);
								}else{
									itemIcon3.setImageDrawable(null);
								}
								itemIcon3.setTag(itempos + 2);
								itemIcon3.setOnClickListener(KPOperateDialog.this);
								itemText3.setText(mTexts[itempos + 2]);
							}else{
								item3.setVisibility(View.INVISIBLE);
								itemIcon3.setImageDrawable(null);
								itemIcon3.setTag(null);
								itemIcon3.setOnClickListener(null);
								itemText3.setText("");
							}
						}else{
							//固定显示4个按钮
							int itempos = position * 4;
							//处理第一个按钮
							item1.setVisibility(View.VISIBLE);
							if(mIconResIds != null && mIconResIds.length > itempos){
								itemIcon1.setImageResource(mIconResIds[itempos]);
							}else{
								itemIcon1.setImageDrawable(null);
							}
							itemIcon1.setTag(itempos);
							itemIcon1.setOnClickListener(KPOperateDialog.this);
							itemText1.setText(mTexts[itempos]);
							//处理第二个按钮
							item2.setVisibility(View.VISIBLE);
							if(mIconResIds != null && mIconResIds.length > itempos + 1){
								itemIcon2.setImageResource(mIconResIds[itempos + 1]);
							}else{
								itemIcon2.setImageDrawable(null);
							}
							itemIcon2.setTag(itempos + 1);
							itemIcon2.setOnClickListener(KPOperateDialog.this);
							itemText2.setText(mTexts[itempos + 1]);
							//处理第三个按钮
							item3.setVisibility(View.VISIBLE);
							if(mIconResIds != null && mIconResIds.length > itempos + 2){
								itemIcon3.setImageResource(mIconResIds[itempos + 2]);
							}else{
								itemIcon3.setImageDrawable(null);
							}
							itemIcon3.setTag(itempos + 2);
							itemIcon3.setOnClickListener(KPOperateDialog.this);
							itemText3.setText(mTexts[itempos + 2]);
							//处理第四个按钮
							item4.setVisibility(View.VISIBLE);
							if(mIconResIds != null && mIconResIds.length > itempos + 3){
								itemIcon4.setImageResource(mIconResIds[itempos + 3]);
							}else{
								itemIcon4.setImageDrawable(null);
							}
							itemIcon4.setTag(itempos + 3);
							itemIcon4.setOnClickListener(KPOperateDialog.this);
							itemText4.setText(mTexts[itempos + 3]);
						}
						
						container.addView(view);
						
					    return (view);
                    }

					@Override
                    public void destroyItem(ViewGroup container, int position,
					        Object object) {
						if(object != null && object instanceof View){
							final View child = (View)object;
							container.removeView(child);
						}
                    }
					
					@Override
                    public boolean isViewFromObject(View view, Object object){
					    return (view == object);
                    }
					
					@Override
                    public int getCount(){
						return pageSize;
                    }
				});
				
				mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
                    public void onPageSelected(int index) {
						// Keeps the highlighted dot in step with the selected page.
						pointView.setCurrentSelectPoint(index);
                    }
					
					@Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }
	
					@Override
                    public void onPageScrollStateChanged(int state) {
                    }
				});
			}
			
		} else {
			//创建纵向工具栏
			contentView = (ViewGroup)LayoutInflater.from(getContext()).inflate(R.layout.operate_dialog_vertical_layout, null);
			mTitleView = (TextView)contentView.findViewById(R.id.title);
			
			if (mTexts != null) {
				final int itemCount = mTexts.length;
				// One row per text, appended to the root of the vertical layout after the views it
				// already holds.
				for (int i = 0; i < itemCount; i++) {
					View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.operate_dialog_vertical_item, null);
					KPTextView itemView = (KPTextView) itemLayout.findViewById(R.id.operate_item);
					final String text = mTexts[i];
					// A null text keeps the row's default text from its layout.
					if (text != null) {
						itemView.setText(text);
					}
					
					if (mIconResIds != null && mIconResIds.length > i) {
						itemView.setCompoundDrawableLeft(getContext().getResources().getDrawable(mIconResIds[i]));
					}
					
					// Here the whole row carries the tag and click listener, unlike the horizontal
					// pages where only the icon does.
					itemLayout.setTag(i);
					itemLayout.setOnClickListener(this);
					contentView.addView(itemLayout);
				}
			}
		}

		// mTitleView is looked up in both branches, so the title applies to either orientation; a
		// null or empty title hides the view.
		if (contentView != null) {
			if (mTitle != null && mTitle.length() > 0) {
				mTitleView.setText(mTitle);
				mTitleView.setVisibility(View.VISIBLE);
			} else {
				mTitleView.setVisibility(View.GONE);
			}
			
			setContentView(contentView);
		}
		
		// The window spans the full screen width; with top gravity, y is an offset from the top
		// edge, set to the full screen height.
		final DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		Window window = getWindow();
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = dm.widthPixels;
		wl.x = 0;
		wl.y = dm.heightPixels;
		window.setAttributes(wl);
	}
	
	private OnItemClickListener mOnItemClickListener;
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}
	
	@Override
    public void onClick(View view) {
		// Dismisses on every tap, even when no listener is set or the view has no tag.
		dismiss();
		
		Object obj = view.getTag();
		if (obj != null && mOnItemClickListener != null) {
			// Tags are Integer indices set in onCreate, so toString followed by parseInt gives
			// back the position in mTexts.
			mOnItemClickListener.onItemClick(view, Integer.parseInt(obj.toString()));
		}
    }

	/**
	 * Receives the tapped view, which is the icon in horizontal orientation and the row in
	 * vertical orientation, plus the item's index.
	 */
	public interface OnItemClickListener {
		void onItemClick(View dialogView, int position);
	}
}
