/*
 * Turns a list of BoutiqueItem sections into a flat list of typed rows and renders each row with
 * one of ten view types. parseBoutiqueItem rebuilds mBoutiqueItemDatas from the superclass's
 * mDataList, both in the constructor and before every base notifyDataSetChanged, so getCount,
 * getItemViewType and getItem always read the latest flattened rows. createNewsConvertView
 * inflates a skeleton for a row's type and, for list-based types, attaches a holder as the view
 * tag. configValue then fills that view from the row's data. The holder classes keep the bound row
 * and, on click, send analytics events and open a fragment, prefixing the visit path with
 * mVisitPath.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.BoutiqueItem;
import com.telsarel.babyting.database.entity.BoutiqueItemRelation;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.fragment.HomeAlbumFragment;
import com.telsarel.babyting.ui.view.HorizontalListView;
import com.telsarel.babyting.utils.ImageUtil;
import com.telsarel.babyting.utils.ScreenUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class BoutiqueAdapter extends AbsListViewAdapter {
	
	/**
	 * Prefix for every navigation path built on click; each handler appends "-" and the section
	 * title to it before passing it to the opened fragment or jump action.
	 */
	private String mVisitPath = ""; // 页面跳转路径
    /**
     * Flattened rows rebuilt by parseBoutiqueItem; one source section can yield up to three rows
     * (divider, header, content), and positions in the list view index this list, not mDataList.
     */
    private ArrayList<BoutiqueItemData> mBoutiqueItemDatas = new ArrayList<BoutiqueItemData>();
    /**
     * Must cover every type constant below (0 through 9), since getItemViewType returns these
     * values directly and the list view requires each type to be below this count.
     */
    private static final int VIEW_TYPE_COUNT = 10;
    private static final int VIEW_TYPE_RECOMMEND_ALBUM = 0;
    private static final int VIEW_TYPE_NEWUPDATE_ALBUM = 1;
    private static final int VIEW_TYPE_DIVISION_SESSION = 2;
    private static final int VIEW_TYPE_DSBOOK_ALBUM = 3;
    private static final int VIEW_TYPE_DIVIDER = 4;
    private static final int VIEW_TYPE_DIVIDER_FIRST = 5;
    private static final int VIEW_TYPE_TITLE = 6;
	private static final int VIEW_TYPE_ONE_PIC = 7;
	private static final int VIEW_TYPE_DOUBLE_PIC = 8;
	private static final int VIEW_TYPE_UNTITLE = 9;
	
    /**
     * Rows are parsed at once, so the adapter can report a count before the first
     * notifyDataSetChanged call.
     */
    public BoutiqueAdapter(Activity activity, ArrayList aDataList, String visitPath) {
        super(activity, aDataList);
        mVisitPath = visitPath;
        parseBoutiqueItem();
    }
    
    @Override
    public int getCount() {
        return mBoutiqueItemDatas.size();
    }

    @Override
    public int getViewTypeCount(){
    	return VIEW_TYPE_COUNT;
    }
    
    /**
     * Out-of-range positions fall back to VIEW_TYPE_DIVIDER, which parseBoutiqueItem never
     * produces for real rows, so a bad position maps to a plain divider layout rather than
     * throwing.
     */
    @Override
    public int getItemViewType (int position) {
        return position > -1 && position < mBoutiqueItemDatas.size() ? 
                mBoutiqueItemDatas.get(position).mType : VIEW_TYPE_DIVIDER;
    }

    @Override
    public void notifyDataSetChanged() {
        parseBoutiqueItem();
        super.notifyDataSetChanged();
    }
    
    @Override
    public BoutiqueItemData getItem(int position) {
        return position > -1 && position < mBoutiqueItemDatas.size() ? 
                mBoutiqueItemDatas.get(position) : null;
    }

    @Override
    public View createNewsConvertView(int position, ViewGroup parent) {
        View iView = null;
        switch (getItemViewType(position)) {
        case VIEW_TYPE_RECOMMEND_ALBUM:
        	iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list, null);
        	AlbumListViewHolder iHolder = new AlbumListViewHolder();
        	iHolder.rankList = (HorizontalListView)iView.findViewById(R.id.hori_list);
        	iHolder.rankList.setOnItemClickListener(iHolder);
        	iView.setTag(iHolder);
        	if(mBoutiqueItemDatas.get(position) != null){
        		BoutiqueChildAlbumAdapter iAdapter = new BoutiqueChildAlbumAdapter(mActivity, mBoutiqueItemDatas.get(position));
        		iHolder.rankList.setAdapter(iAdapter);
        	}
        	break;
        case VIEW_TYPE_UNTITLE:
        	iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_untitle,null);
        	break;
        	
        case VIEW_TYPE_NEWUPDATE_ALBUM:
        	iView = LayoutInflater.from(mActivity).inflate(R.layout.boutique_new_album,null);
        	break;
        	
        case VIEW_TYPE_DSBOOK_ALBUM:
        	iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list_h, null);
        	BoutiqueAdapter.AlbumListViewHolder iBookHolder = new BoutiqueAdapter.AlbumListViewHolder();
        	iBookHolder.rankList = (HorizontalListView)iView.findViewById(R.id.hori_list);
        	iBookHolder.rankList.setOnItemClickListener(iBookHolder);
        	iView.setTag(iBookHolder);
        	if(mBoutiqueItemDatas.get(position) != null){
        		BoutiqueChildBookAdapter iAdapter = new BoutiqueChildBookAdapter(mActivity, mBoutiqueItemDatas.get(position));
        		iBookHolder.rankList.setAdapter(iAdapter);
        	}
        	break;
        	
        case VIEW_TYPE_DIVISION_SESSION:
        	iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list, null);
        	DivisionViewHolder iDHolder = new DivisionViewHolder();
        	iDHolder.rankList = (HorizontalListView)iView.findViewById(R.id.hori_list);
        	iDHolder.rankList.setOnItemClickListener(iDHolder);
        	iView.setTag(iDHolder);
        	if(mBoutiqueItemDatas.get(position) != null){
        		BoutiqueChildDivisionAdapter iAdapter = new BoutiqueChildDivisionAdapter(mActivity,mBoutiqueItemDatas.get(position));
        		iDHolder.rankList.setAdapter(iAdapter);
        	}
        	break;
        	
        case VIEW_TYPE_ONE_PIC:
        	iView = LayoutInflater.from(mActivity).inflate(R.layout.boutique_one_album,null);
        	// Gives the icon and description 14dp side margins; setMargins does nothing if the
        	// view's layout params are not margin params.
        	setMargins(iView.findViewById(R.id.icon), ScreenUtil.dp2px(mActivity, 14), 0, ScreenUtil.dp2px(mActivity, 14), 0);
        	setMargins(iView.findViewById(R.id.desc), ScreenUtil.dp2px(mActivity, 14), 0, ScreenUtil.dp2px(mActivity, 14), 0);
        	break;

        case VIEW_TYPE_DOUBLE_PIC:
        	// The double-pic row starts as an empty vertical container; configValue clears and
        	// refills it with rows of two slots on each bind.
        	ArrayList<View> itemList = new ArrayList<View>();
        	LinearLayout ll = new LinearLayout(mActivity);
        	ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        	ll.setOrientation(LinearLayout.VERTICAL);
        	iView = ll;
        	break;	
        	
        case VIEW_TYPE_DIVIDER:
        	iView=LayoutInflater.from(mActivity).inflate(R.layout.item_home_divider, null);
        	break;
        
        case VIEW_TYPE_DIVIDER_FIRST:
        	iView=LayoutInflater.from(mActivity).inflate(R.layout.item_home_divider_first, null);
        	break;
        	
        case VIEW_TYPE_TITLE:
        	iView=LayoutInflater.from(mActivity).inflate(R.layout.item_home_title, null); 
            TextView title = (TextView)iView.findViewById(R.id.title);
            TitleViewHolder iTLHolder = new TitleViewHolder();
            iTLHolder.mTitle = title;
            iTLHolder.mMore=(LinearLayout)iView.findViewById(R.id.layout_more);
            iView.setTag(iTLHolder);
        	break;
        }
        
        return iView;
    }

    @Override
    public void configValue(int position, View convertView) {
        BoutiqueItemData iItem = getItem(position);
        if (convertView == null || iItem == null) {
            return;
        }
        switch (getItemViewType(position)) {
        case VIEW_TYPE_RECOMMEND_ALBUM:
        	AlbumListViewHolder iHolder = (AlbumListViewHolder)convertView.getTag();
        	iHolder.mData = iItem;
        	iHolder.mType = getItemViewType(position);
        	// Only the data is pushed into the existing child adapter; its instanceof check guards
        	// against a recycled view whose list holds some other adapter type.
        	if(iItem.mData != null){
        		ListAdapter adapter = iHolder.rankList.getAdapter();
				if(adapter != null && adapter instanceof BoutiqueChildAlbumAdapter){
        			((BoutiqueChildAlbumAdapter)adapter).setData(iItem);
				}
        	}
        	break;
        	
        case VIEW_TYPE_NEWUPDATE_ALBUM:
        	ArrayList dataList = (ArrayList) iItem.mData;
        	
        	// A new click holder is made on every bind and set as the listener of each visible
        	// slot, so clicks always see the row currently bound, not the one the view was first
        	// created for.
        	NewAlbumViewHolder iHolder2 = new NewAlbumViewHolder();
        	iHolder2.mData = iItem;
        	iHolder2.mType = getItemViewType(position);
        	
        	RelativeLayout rl1 = (RelativeLayout) convertView.findViewById(R.id.rl1);
        	RelativeLayout rl2 = (RelativeLayout) convertView.findViewById(R.id.rl2);
        	RelativeLayout rl3 = (RelativeLayout) convertView.findViewById(R.id.rl3);
        	// Nine fixed slots: items 1 to 3 inside each of the three RelativeLayouts, in reading
        	// order.
        	ArrayList<View> items = new ArrayList<View>();
        	items.add(rl1.findViewById(R.id.item1));
        	items.add(rl1.findViewById(R.id.item2));
        	items.add(rl1.findViewById(R.id.item3));
        	items.add(rl2.findViewById(R.id.item1));
        	items.add(rl2.findViewById(R.id.item2));
        	items.add(rl2.findViewById(R.id.item3));
        	items.add(rl3.findViewById(R.id.item1));
        	items.add(rl3.findViewById(R.id.item2));
        	items.add(rl3.findViewById(R.id.item3));
        	//先把所有的都隐藏起来
        	for(View view:items) {
        		view.setVisibility(View.GONE);
        	}
        	
        	// Fills slots up to the smaller of the data size and nine. For example, 5 relations
        	// show rl1's three items and rl2's first two, while rl2's third item and all of rl3
        	// stay GONE; any relations past the ninth are not shown.
        	for(int i = 0; i < dataList.size() && i < items.size(); i++) {
            	BoutiqueItemRelation iCommon = (BoutiqueItemRelation) dataList.get(i);
            	View iView = items.get(i);
            	// The relation is stored on the slot because NewAlbumViewHolder.onClick reads it
            	// back from the clicked view's tag.
            	iView.setTag(iCommon);
            	iView.setVisibility(View.VISIBLE);
            	
            	ImageView mIcon = null;
            	View mNew = null;
            	TextView mIconDesc = null;
            	TextView mTitle = null;
            	TextView mNumber = null;
            	
            	mIcon = (ImageView) iView.findViewById(R.id.icon);
            	mNew = iView.findViewById(R.id.new_tag);
            	mIconDesc = (TextView) iView.findViewById(R.id.icon_desc);
            	mTitle = (TextView) iView.findViewById(R.id.text);
            	mNumber = (TextView) iView.findViewById(R.id.desc);
            	
                mTitle.setText(iCommon.str1);
                if (iCommon.str2 != null && iCommon.str2.length() > 0) {
                    mNumber.setVisibility(View.VISIBLE);
                    mNumber.setText(iCommon.str2);
                } else {
                    mNumber.setVisibility(View.GONE);
                }
                // INVISIBLE rather than GONE keeps the icon description's space, so icons line up
                // whether or not a label is present.
                if (iCommon.str3 != null && iCommon.str3.length() > 0) {
                    mIconDesc.setText(iCommon.str3);
                    mIconDesc.setVisibility(View.VISIBLE);
                } else {
                    mIconDesc.setVisibility(View.INVISIBLE);
                }
                // A status of 0 hides the new tag; any other status value shows it.
                if (iCommon.status == 0) {
                    mNew.setVisibility(View.INVISIBLE);
                } else {
                    mNew.setVisibility(View.VISIBLE);
                }
                if (iCommon.iconUrl == null || iCommon.iconUrl.length() == 0) {
                	mIcon.setImageResource(R.drawable.local_default_story_icon);
                } else {
                    ImageLoader.getInstance().displayImage(
                    		iCommon.iconUrl, mIcon,
                            R.drawable.home_common_default_icon);
                }
                
                iView.setOnClickListener(iHolder2);
        	}
        	
        	break;
        	
        case VIEW_TYPE_DIVISION_SESSION:
        	DivisionViewHolder dHolder = (DivisionViewHolder)convertView.getTag();
        	dHolder .mData = iItem;
        	dHolder .mType = getItemViewType(position);
        	if(iItem.mData != null){
        		ListAdapter adapter = dHolder.rankList.getAdapter();
        		if(adapter != null && adapter instanceof BoutiqueChildDivisionAdapter){
        			((BoutiqueChildDivisionAdapter)adapter).setData(iItem);
        		}
        	}
        	break;
        	
        case VIEW_TYPE_DSBOOK_ALBUM:
        	AlbumListViewHolder aHolder = (AlbumListViewHolder)convertView.getTag();
        	aHolder .mData = iItem;
        	aHolder .mType = getItemViewType(position);
        	if(iItem.mData != null){
        		ListAdapter aAdapter = aHolder.rankList.getAdapter();
        		if(aAdapter != null && aAdapter instanceof BoutiqueChildBookAdapter){
        			((BoutiqueChildBookAdapter)aAdapter).setData(iItem);
        		}
        	}
        	break;	
        	
        case VIEW_TYPE_ONE_PIC:
        	// Only the first relation is used, so the content row must hold at least one element;
        	// parseBoutiqueItem adds this row only when the section's sub-item list is non-empty.
        	ArrayList dataList1 = (ArrayList) iItem.mData;
        	
        	NewAlbumViewHolder iHolder3 = new NewAlbumViewHolder();
        	iHolder3.mData = iItem;
        	iHolder3.mType = getItemViewType(position);
        	
        	BoutiqueItemRelation iCommon = (BoutiqueItemRelation) dataList1.get(0);
    		// Replaces the view's tag with the relation, which the click holder reads back; this
    		// type has no tag holder from createNewsConvertView to overwrite.
    		convertView.setTag(iCommon);
    		
    		GifImageView mIcon = (GifImageView) convertView.findViewById(R.id.icon);
    		TextView mTitle = (TextView) convertView.findViewById(R.id.title);
    		TextView mDesc = (TextView) convertView.findViewById(R.id.desc);
    		TextView mNumber = (TextView) convertView.findViewById(R.id.number);
    		View charge = convertView.findViewById(R.id.charge);// 收费图标
    		// 专辑封面
    		if (iCommon.iconUrl == null || iCommon.iconUrl.length() == 0) {
    			mIcon.setImageResource(R.drawable.album_story_default_bg);
    		} else {
    			// With no str5 value, the cover loads as a GIF; otherwise str5 is passed along
    			// with the URL to the animated loader.
    			if (TextUtils.isEmpty(iCommon.str5)) {
    				ImageUtil.loadGifImage(mIcon, iCommon.iconUrl, R.drawable.album_story_default_bg);
    			} else {
    				ImageUtil.loadImageAnimation(mIcon, iCommon.iconUrl, iCommon.str5, R.drawable.album_story_default_bg);
    			}
    		}

    		mTitle.setText(iCommon.str1);
    		mDesc.setText(iCommon.str2);
    		
    		// Story count and charge icon come from the local album table. They are cleared when
    		// no matching album is found there.
    		Album iAlbum = AlbumSql.getInstance().findById(iCommon.dataId, iCommon.modeType);
    		// 故事个数
    		if(iAlbum != null){
    			mNumber.setText(iAlbum.storyCount + "个");
    			// 是否显示收费图标
    			if (iAlbum.isMoney()) {
    				charge.setVisibility(View.VISIBLE);
    			} else {
    				charge.setVisibility(View.GONE);
    			}
    		} else {
    			mNumber.setText("");
    			charge.setVisibility(View.GONE);
    		}
    		
    		convertView.setOnClickListener(iHolder3);
        	break;
        	
        case VIEW_TYPE_DOUBLE_PIC:
        	NewAlbumViewHolder iHolder5 = new NewAlbumViewHolder();
        	iHolder5.mData = iItem;
        	iHolder5.mType = getItemViewType(position);
        	
        	ArrayList<View> itemList = new ArrayList<View>();
        	LinearLayout ll = (LinearLayout)convertView;
        	// The whole grid is rebuilt on every bind: old rows are removed and fresh ones
        	// inflated, so slot views never carry state from a previous item.
        	ll.removeAllViews();
        	
        	ArrayList<BoutiqueItemRelation> list = (ArrayList<BoutiqueItemRelation>) mBoutiqueItemDatas.get(position).mData;
        	// Number of two-slot rows: size divided by two, rounded half up. For example, 5
        	// relations give 2.5, which rounds to 3 rows and 6 slots; 4 give exactly 2 rows.
        	int num = new BigDecimal(list.size()/2f).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();//获取双排的行数
        	for(int i=0;i<num;i++){
        		View iView = LayoutInflater.from(mActivity).inflate(R.layout.boutique_double_pic_item, null);
        		// The first row gets no top padding and each later row gets 14dp, so spacing
        		// appears only between rows. Every row's left padding is reduced by 2 pixels.
        		if(i==0){
        		    iView.setPadding(iView.getPaddingLeft()-2, 0, iView.getPaddingRight(), 0);
        		}else{
        			iView.setPadding(iView.getPaddingLeft()-2, ScreenUtil.dp2px(mActivity, 14), iView.getPaddingRight(), 0);
        		}
        		View item1 = iView.findViewById(R.id.item1);
            	View item2 = iView.findViewById(R.id.item2);
            	itemList.add(item1);
            	itemList.add(item2);
            	ll.addView(iView);
        	}
        	// The slot list is kept as the container's tag, which replaces any earlier tag on this
        	// view.
        	ll.setTag(itemList);
        	
        	
        	ArrayList dataList2 = (ArrayList) iItem.mData;
        	// All slots start INVISIBLE, so with an odd count the final slot keeps its space
        	// without showing anything.
        	for(int i = 0; i < itemList.size(); i++) {
        		itemList.get(i).setVisibility(View.INVISIBLE);//默认全部不显示
        	}
        	for(int i = 0; i < dataList2.size() && i < itemList.size(); i++) {
            	BoutiqueItemRelation iCommon1 = (BoutiqueItemRelation) dataList2.get(i);
            	View view = itemList.get(i);
            	view.setVisibility(View.VISIBLE);//显示出来
            	view.setTag(iCommon1);
            	ImageView icon = (ImageView) view.findViewById(R.id.icon);
            	TextView title = (TextView) view.findViewById(R.id.title);
            	TextView desc = (TextView) view.findViewById(R.id.desc);
            	TextView number = (TextView) view.findViewById(R.id.number);
            	View charge1 = view.findViewById(R.id.charge);// 收费图标
            	ImageView yinpin = (ImageView) view.findViewById(R.id.yinpin);
            	
            	ImageLoader.getInstance().displayImage(
            			iCommon1.iconUrl, icon,
                        R.drawable.local_default_story_icon);
            	title.setText(iCommon1.str1);
            	desc.setText(iCommon1.str2);
            	
            	// Unlike the one-pic branch, nothing is reset when no album is found. Because the
            	// slot was freshly inflated for this bind, the number, charge and audio/video
            	// icons keep their layout defaults.
            	Album iAlbum1 = AlbumSql.getInstance().findById(iCommon1.dataId, iCommon1.modeType);
        		// 故事个数
        		if(iAlbum1 != null){
        			number.setText(iAlbum1.storyCount + "个");
        			// 是否显示收费图标
        			if (iAlbum1.isMoney()) {
        				charge1.setVisibility(View.VISIBLE);
        			} else {
        				charge1.setVisibility(View.GONE);
        			}
        			//是否显示音视频图标
        			if(iAlbum1.isAudio()){
        				yinpin.setImageResource(R.drawable.yinpin);
        			}else{
        				yinpin.setImageResource(R.drawable.shipin);
        			}
        		}
            	view.setOnClickListener(iHolder5);
        		
        	}
        	break;
        	
        case VIEW_TYPE_TITLE:
        	TitleViewHolder iTiLHolder=(TitleViewHolder) convertView.getTag();
        	// The title row carries the section itself in mItem and has no list data. The holder's
        	// mData is updated even when the section is null, which the click handler guards
        	// against.
        	BoutiqueItem iBoutiqueItem = iItem.mItem;
        	iTiLHolder.mData = iBoutiqueItem;
        	if(iBoutiqueItem != null){
        		iTiLHolder.mTitle.setText(iBoutiqueItem.title);
        		// The "more" area is shown and made clickable only for a non-empty moreLink, so
        		// the title click handler only runs for sections that have a link.
        		if(iBoutiqueItem.moreLink!=null&&!iBoutiqueItem.moreLink.equalsIgnoreCase("")){//链接不为空说明有更多，需要显示
        			iTiLHolder.mMore.setVisibility(View.VISIBLE);
        			iTiLHolder.mMore.setOnClickListener(iTiLHolder);
        		} else {//不显示更多
        			iTiLHolder.mMore.setVisibility(View.GONE);
        		}
        	}
        	break;
        }
    }

    /**
     * Applies margins only when the view's layout params support them; otherwise the call has no
     * effect. requestLayout is needed so the new margins take effect on a view that is already
     * laid out.
     */
    public static void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
        	ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
    
    /**
     * Each supported section type becomes up to three rows. First comes a DIVIDER_FIRST row when
     * lineOpen is 1, added even if the section has no sub-items. If sub-items exist, a TITLE or
     * UNTITLE header follows, chosen by titleOpen, and then a content row holding a copy of them.
     * Example: type 4 with lineOpen 1, titleOpen 0 and three sub-items yields DIVIDER_FIRST,
     * UNTITLE, ONE_PIC. Section types not listed, including 3, produce no rows.
     */
    private void parseBoutiqueItem() {
        // 清空
        mBoutiqueItemDatas.clear();
        
        // With no source data the list stays empty, so getCount reports 0.
        if (mDataList == null || mDataList.size() <= 0) {
            return;
        }
        
        // Unchecked assignment: every element of mDataList is treated as a BoutiqueItem, and
        // anything else fails when read.
        ArrayList<BoutiqueItem> iList = mDataList;
        int itemSize = iList.size();
        Resources resources = mActivity.getResources();
        for(int i=0; i< itemSize; i++){
        	BoutiqueItem iItem = iList.get(i);
        	switch(iItem.type){
        	case 0:
        		if(iItem.lineOpen == 1) {
        			// The divider row carries a pixel height and a color resource id, but
        			// configValue has no branch for divider rows, so the inflated layout alone
        			// decides how they look.
        			mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new BoutiqueItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
        		 }
        		if(iItem.mSubItems != null &&iItem.mSubItems.size()>0){
        			if(iItem.titleOpen == 1) {
        				mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_TITLE, iItem, null));
        			}else{
        				mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_UNTITLE, iItem, null));
        			}
        			// The content row gets its own ArrayList, which is the type that configValue
        			// and the click holders cast mData to.
        			ArrayList<Object> iSubList = new ArrayList<Object>();
                    iSubList.addAll(iItem.mSubItems);
        			mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_RECOMMEND_ALBUM, iItem, iSubList));
        		}
        		break;
        	
        	case 1:
        		if(iItem.lineOpen== 1) {
        			mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new BoutiqueItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
        		 }
        		if(iItem.mSubItems != null &&iItem.mSubItems.size()>0){
        			if(iItem.titleOpen == 1) {
        				mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_TITLE, iItem, null));
        			}else{
        				mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_UNTITLE, iItem, null));
        			}
        			ArrayList<Object> iSubList = new ArrayList<Object>();
                    iSubList.addAll(iItem.mSubItems);
        			mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_NEWUPDATE_ALBUM, iItem, iSubList));
        		}
        		break;
        		
        	case 2:	
        		if(iItem.lineOpen == 1) {
        			mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new BoutiqueItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
        		 }
        		if(iItem.mSubItems != null &&iItem.mSubItems.size()>0){
        			if(iItem.titleOpen == 1) {
        				mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_TITLE, iItem, null));
        			}else{
        				mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_UNTITLE, iItem, null));
        			}
                    ArrayList<Object> iSubList = new ArrayList<Object>();
                    iSubList.addAll(iItem.mSubItems);
        			mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_DIVISION_SESSION, iItem, iSubList));
        		}
        		
        		break;
        		
        	case 4:
        		if(iItem.lineOpen == 1) {
        			mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new BoutiqueItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
        		 }
        		if(iItem.mSubItems != null &&iItem.mSubItems.size()>0){
        			if(iItem.titleOpen == 1) {
        				mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_TITLE, iItem, null));
        			}else{
        				mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_UNTITLE, iItem, null));
        			}
                    ArrayList<Object> iSubList = new ArrayList<Object>();
                    iSubList.addAll(iItem.mSubItems);
        			mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_ONE_PIC, iItem, iSubList));
        		}
        		break;
        		
        	case 5:
        		if(iItem.lineOpen == 1) {
        			mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new BoutiqueItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
        		 }
        		if(iItem.mSubItems != null &&iItem.mSubItems.size()>0){
        			if(iItem.titleOpen == 1) {
        				mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_TITLE, iItem, null));
        			}else{
        				mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_UNTITLE, iItem, null));
        			}
                    ArrayList<Object> iSubList = new ArrayList<Object>();
                    iSubList.addAll(iItem.mSubItems);
        			mBoutiqueItemDatas.add(new BoutiqueItemData(VIEW_TYPE_DOUBLE_PIC, iItem, iSubList));
        		}
        		break;
        		
        	default:
        		break;
        	}
        }       
    }
    
    
    /**
     * One flattened row: mType is its view type, mItem the source section, and mData the payload.
     * The payload is a BoutiqueItemDivider for divider rows, null for header rows, and an
     * ArrayList of the section's sub-items for content rows.
     */
    static class BoutiqueItemData {

        public int mType;
        public BoutiqueItem mItem;
        public Object mData;

        public BoutiqueItemData(int iType, BoutiqueItem iItem, Object iData) {
            mType = iType;
            mItem = iItem;
            mData = iData;
        }
    }

    /**
     * Divider payload holding a height in pixels and a color resource id, not a resolved color
     * value.
     */
    private static class BoutiqueItemDivider{
    	public int mHeight;
        public int mColor;
        
        public BoutiqueItemDivider(int heightPx, int colorResId) {
            mHeight = heightPx;
            mColor = colorResId;
        }
    }
    
    /**
     * Holder for the horizontal-list rows (recommend and book). onItemClick uses the clicked
     * position as an index into the row's sub-item list, so the child adapter's positions must
     * match that list one to one.
     */
    class AlbumListViewHolder implements AdapterView.OnItemClickListener{
    	public int mType;
        public BoutiqueItemData mData;
        public HorizontalListView rankList;
        public AlbumListViewHolder() {
        }
        
		@Override	
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Cast to BoutiqueItemRelation: each sub-item in the row data is expected to be a
			// relation.
			BoutiqueItemRelation iCommon = (BoutiqueItemRelation) ((ArrayList)mData.mData).get(position);
			if(mData.mItem != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("COI", String.valueOf(mData.mItem.id)); 
				map.put("CON", mData.mItem.title);
				// The column-click event is sent for every click on a section that has a source
				// item, even when no album is opened afterwards.
				UmengReport.onEvent( "boutique_column", map);// 上报精品栏目点击事件
				
				long iId = 0;
				int modeType = 0;
				if (mData != null) {
					iId = iCommon.dataId;
					modeType = iCommon.modeType;
				}

				// A dataId of 0 or less opens nothing. A positive section id also sets the play
				// module to 2000000 plus that id; for example, section 15 gives 2000015.
				if (iId > 0) { 
					if (mData.mItem.id > 0) {
						KPOperationStatReport.setPlayModule(2000000 + (int)mData.mItem.id);// 上报模块ID(专辑模块)
					}
					switch(mData.mItem.type) {
					case 0:
						// For type 0, the fragment opens only if the album exists in the local
						// album table; otherwise the click does nothing more.
						Album iAlbum = AlbumSql.getInstance().findById(iId, modeType);
						if(iAlbum != null) {
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("COI", String.valueOf(mData.mItem.id)); 
							map1.put("ALI", String.valueOf(iAlbum.albumId));
							map1.put("ALN", String.valueOf(iAlbum.albumName));
							UmengReport.onEvent("boutique_column_album", map1);// 上报推荐专辑点击事件
							AlbumStoryManagerFragment iRankStoryAlbumStoryFragment = AlbumStoryManagerFragment
									.newInstanceWithAlbum(iAlbum, mData.mItem.id,
											"home_column", mVisitPath + "-"
													+ mData.mItem.title);
							((BabyTingActivity) mActivity)
									.startFragment(iRankStoryAlbumStoryFragment);
						}
						break;
					case 3:
						// Book sections look the album up with mode type 1 only to fill the report
						// fields, and the fragment opens by id whether or not the album was found.
						Album nAlbum = AlbumSql.getInstance().findById(iId, 1);
						HashMap<String, String> map2 = new HashMap<String, String>();
						map2.put("COI", String.valueOf(mData.mItem.id));
						if(nAlbum != null) {
							map2.put("ALI", String.valueOf(nAlbum.albumId));
							map2.put("ALN", String.valueOf(nAlbum.albumName));
						}
						UmengReport.onEvent("boutique_column_book", map2);// 上报点读专辑点击事件
						AlbumStoryManagerFragment nBookStoryAlbumStoryFragment = AlbumStoryManagerFragment
								.newInstanceWithAlbumID(iId, mVisitPath + "-"
										+ mData.mItem.title);
						((BabyTingActivity) mActivity)
								.startFragment(nBookStoryAlbumStoryFragment);
						break;
					default:
						break;
					}
				}
			}
		}
        
    }
    
    /**
     * Click holder for division rows; it always opens a HomeAlbumFragment for the clicked
     * relation, without the dataId check the album holders use.
     */
    class DivisionViewHolder implements AdapterView.OnItemClickListener{
    	public BoutiqueItemData mData;
    	public int mType;
    	public HorizontalListView rankList;
        public DivisionViewHolder() {
        }
        
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			BoutiqueItemRelation iCommon = (BoutiqueItemRelation) ((ArrayList)mData.mData).get(position);
			if(mData != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("COI", String.valueOf(mData.mItem.id)); 
				map.put("CON", mData.mItem.title);
				UmengReport.onEvent( "boutique_column", map);// 上报精品栏目点击事件
				// The same map is extended after the first event, so the division event carries
				// the section's COI and CON plus the relation's id, its name, and a 1-based
				// position (position 0 is reported as "1").
				map.put("ALI", String.valueOf(iCommon.id));
				map.put("ALN", String.valueOf(iCommon.str1));
				map.put("ALP", String.valueOf(position + 1));
				UmengReport.onEvent("boutique_column_division", map);// 上报精品分栏目点击事件
				HomeAlbumFragment iFragment = HomeAlbumFragment.newInstance(iCommon.dataId, iCommon.str1, 1, mVisitPath + "-" + mData.mItem.title);
				((BabyTingActivity) mActivity).startFragment(iFragment);
			}
		}
    }
    
    /**
     * Click holder for the new-update, one-pic and double-pic rows. The clicked relation comes
     * from the view's tag, set in configValue, rather than from a position.
     */
    class NewAlbumViewHolder implements View.OnClickListener{
    	public BoutiqueItemData mData;
    	public int mType;
        public NewAlbumViewHolder() {
        }
		@Override
		public void onClick(View v) {
			BoutiqueItemRelation iCommon = (BoutiqueItemRelation) v.getTag();
			if(mData.mItem != null){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("COI", String.valueOf(mData.mItem.id)); 
				map.put("CON", mData.mItem.title);
				UmengReport.onEvent( "boutique_column", map); // 上报推荐精品栏目item点击事件
				
				long iId = 0;

				int modeType = 0;
				if (mData != null) {
					iId = iCommon.dataId;
					modeType = iCommon.modeType;
				}
				if (iId > 0) { 
					if (mData.mItem.id > 0) {
						KPOperationStatReport.setPlayModule(2000000 + (int)mData.mItem.id);// 上报模块ID(专辑模块)
					}
					// Only section types 1, 4 and 5 open anything; each sends its own event name
					// and then opens the album by the id and mode type of the locally stored
					// album.
					switch(mData.mItem.type) {
					case 1: 
					case 4:
					case 5:
						Album iAlbum = AlbumSql.getInstance().findById(iId, modeType);
						if(iAlbum != null) {
							HashMap<String, String> map1 = new HashMap<String, String>();
							map1.put("COI", String.valueOf(mData.mItem.id)); 
							map1.put("ALI", String.valueOf(iAlbum.albumId));
							map1.put("ALN", String.valueOf(iAlbum.albumName));
							
							// 上报推荐精品栏目分类点击事件
							if (mData.mItem.type == 1) {
								UmengReport.onEvent("boutique_column_album", map1);
							} else if (mData.mItem.type == 4) {
								UmengReport.onEvent("boutique_column_one", map1);
							} else if (mData.mItem.type == 5) {
								UmengReport.onEvent("boutique_column_double", map1);
							}
							
							((BabyTingActivity) mActivity).startFragment(AlbumStoryManagerFragment.newInstanceWithAlbumID(
                                    iAlbum.albumId, iAlbum.modeType, mData.mItem.id, "home_column",
                                    mVisitPath + "-" + mData.mItem.title));
						}
						break;
					}
				}
			}
		}
    }
    
    /**
     * Holder for title rows; its click listener is attached only to the "more" area, and only when
     * the section has a non-empty moreLink.
     */
    class TitleViewHolder implements View.OnClickListener {
		public BoutiqueItem mData;
		public TextView mTitle;
		public LinearLayout mMore;
		public TitleViewHolder(){
		}
		@Override
		public void onClick(View v) {
			if(mData != null){ // 跳转
				// The two column events are sent only for a positive section id, but the jump
				// below happens either way.
				if(mData.id > 0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("COI", String.valueOf(mData.id)); 
					map.put("CON", mData.title);
					UmengReport.onEvent( "boutique_column", map); // 上报推荐精品栏目点击事件
					UmengReport.onEvent("boutique_column_more", map);
				}
				int index = mData.moreLink.indexOf("://");
                if (index > 0) {
                    BannerSkipController.babytingAction(new BannerSkipController.JumpAction(mData.moreLink, mData.title, mData.id, "home_column"), 
                            mActivity, mVisitPath + "-" + mData.title + "-查看更多");
                } else {
                    BannerSkipController.babytingAction(new BannerSkipController.JumpAction(mData.moreLink, mData.title, mData.id, "home_anchor"), 
                            mActivity, mVisitPath + "-" + mData.title + "-查看更多");
                }
			}
		}
	}
    
}
