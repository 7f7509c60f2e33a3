/*
 * Turns a list of discovery columns into a flat sequence of list rows and renders each row by its
 * type: dividers, headers, two-up audio story grids, paged category blocks, a three-item rotating
 * course card and a tab pager of sub-pages. parseDiscoverItem flattens mDataList into mItemDatas,
 * and getCount, getItem and getItemViewType read only that flattened list, so the public
 * notifyDataSetChanged rebuilds it first. createNewsConvertView builds an empty view skeleton and
 * stores a holder or data list in its tag, which configValue reads back to bind data. Playback
 * state arrives through mPlayUIListener and onResume, is kept in mPlayingStory, and triggers only
 * a redraw, not a rebuild of the rows. onResume registers the listener with SmartBarController and
 * onStop clears it.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.DiscoverItem;
import com.telsarel.babyting.database.entity.DiscoverItemRelation;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeBlocks;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.controller.SmartBarController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.fragment.FindPageInfoFragment;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.ui.view.KPFragmentPagerAdapter;
import com.telsarel.babyting.ui.view.banner.KPBannerPointView;
import com.telsarel.babyting.utils.ScreenUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public final class DiscoverAdapter extends AbsListViewAdapter {
    /**
     * Row type ids stored in ItemData.mType. The values run from 0 to 11 but are not declared in
     * order, and ListView recycling requires every type returned to lie between 0 and
     * VIEW_TYPE_COUNT - 1.
     */
    private static final int VIEW_TYPE_CHILDREN_COURSE = 7;
    private static final int VIEW_TYPE_CLICK_BLOCK = 5;
    private static final int VIEW_TYPE_PARENT_ESSENTIAL = 6;
    private static final int VIEW_TYPE_AUDIO_STORY = 0;
    private static final int VIEW_TYPE_VIDEO_STORY = 1;
    private static final int VIEW_TYPE_ALBUM = 2;
    private static final int VIEW_TYPE_ONEPIC = 3;
    private static final int VIEW_TYPE_DOUBLEPIC = 4;
    private static final int VIEW_TYPE_TITLE = 8;
    private static final int VIEW_TYPE_DIVIDER = 9;
    private static final int VIEW_TYPE_UNTITLE = 10;
    private static final int VIEW_TYPE_ICON_CLICK_BLOCK = 11;
    /**
     * Must stay greater than the largest type id (11), because getViewTypeCount returns it and
     * Android's list recycler indexes its scrap views by type.
     */
    private static final int VIEW_TYPE_COUNT = 12;
    /**
     * Pages shown as tabs in the title pager. Each entry becomes one FindPageInfoFragment and also
     * supplies that tab's label.
     */
    private ArrayList<DiscoverItem> mPagesDateLists = new ArrayList<DiscoverItem>();
    /**
     * Only checked for emptiness when a type 6 column is parsed. When it is non-empty, it is
     * carried as the data of the title row that follows the icon blocks.
     */
    private ArrayList<String> mDataListTitles = new ArrayList<String>();
    /**
     * Flattened rows rebuilt by parseDiscoverItem. The positions passed to getItem,
     * getItemViewType and configValue all index into this list.
     */
    private ArrayList<ItemData> mItemDatas = new ArrayList<ItemData>();
    /**
     * Last seen state of the video switch. onResume compares against it so that rows are rebuilt
     * only when the switch has actually flipped.
     */
    private boolean isVideoOn = true;
    private CommonTabPagerAdapter adapter;
    private String mVisitPath;
    private HashMap mHomeItemScrollX = new HashMap();
    /**
     * Receives playback events while onResume has it registered. Both callbacks act only when the
     * focused audio client has type 2, so events from other clients leave the playing mark alone.
     */
    private HomeAdapter.HomePlayUiListener mPlayUIListener = new HomeAdapter.HomePlayUiListener() {
        @Override
        public void onStart(PlayItem iItem) {
            if (getFucosType() == 2 && iItem instanceof Story) {
                refreshPlayingStory((Story) iItem);
            }
        }

        @Override
        public void onPause() {
            if (getFucosType() == 2) {
                refreshPlayingStory(null);
            }
        }
    };
    /**
     * Story currently marked as playing in the audio grids. isCurStory reads it during binding,
     * and it is null when no slot should show the pause state.
     */
    private Story mPlayingStory;
    private FragmentManager mFragmentManager;

    /**
     * Rows are built at once from the base adapter's list, so getCount is already correct before
     * the first notify.
     */
    public DiscoverAdapter(Activity activity, ArrayList aDataList, ArrayList aDataPageList, ArrayList aDataListTitles, FragmentManager f,String visitPath) {
        super(activity, aDataList);
        mPagesDateLists = aDataPageList;
        mDataListTitles = aDataListTitles;
        this.mFragmentManager = f;
        this.mVisitPath = visitPath;
        parseDiscoverItem();
    }

    @Override
    public int getCount() {
        return mItemDatas.size();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * An out-of-range position falls back to the divider type, so the list never receives an
     * invalid type id.
     */
    @Override
    public int getItemViewType(int position) {
        if (position > -1 && position < mItemDatas.size()) {
            return mItemDatas.get(position).mType;
        }
        return VIEW_TYPE_DIVIDER;
    }

    /**
     * Returns null for an out-of-range position, and configValue uses that null to skip binding.
     */
    @Override
    public ItemData getItem(int position) {
        if (position > -1 && position < mItemDatas.size()) {
            return mItemDatas.get(position);
        }
        return null;
    }

    /**
     * Rebuilds mItemDatas before notifying, so callers that changed mDataList or the video switch
     * see the new rows. refreshPlayingStory calls the base version instead, which redraws without
     * reparsing.
     */
    @Override
    public void notifyDataSetChanged() {
        parseDiscoverItem();
        super.notifyDataSetChanged();
    }

    /**
     * Builds only the empty skeleton for a row type and parks per-view state in the view's tag,
     * which configValue reads back when binding.
     */
    @Override
    public View createNewsConvertView(int position, ViewGroup parent) {
        View iView = null;
        switch (getItemViewType(position)) {
            case VIEW_TYPE_AUDIO_STORY: {
                ArrayList<View> itemList = new ArrayList<View>();
                // The vertical container stays empty here. configValue removes and re-inflates its
                // rows on every bind, because the number of rows depends on the column's item
                // count.
                LinearLayout ll = new LinearLayout(mActivity);
                ll.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                ll.setOrientation(LinearLayout.VERTICAL);
                iView = ll;
            }
            break;
            case VIEW_TYPE_DIVIDER: {
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_divider_first, null);
            }
            break;
            case VIEW_TYPE_UNTITLE: {
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_untitle, null);
            }
            break;
            case VIEW_TYPE_TITLE: {
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_album_tab_title, null);
                TabLayout title = (TabLayout) iView.findViewById(R.id.ll_tab);
                ViewPager viewpager = (ViewPager)iView.findViewById(R.id.viewpager);
                // The holder caches the tab strip and the pager, so configValue does not repeat
                // findViewById on each bind.
                TitleViewHolder iHolder = new TitleViewHolder();
                iHolder.mViewPager = viewpager;
                iHolder.titleItem = title;
                iView.setTag(iHolder);
                break;
            }
            case VIEW_TYPE_ICON_CLICK_BLOCK:
            case VIEW_TYPE_CLICK_BLOCK: {
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_category, null);
                ViewPager bannerView = (ViewPager) iView.findViewById(R.id.viewpager);
                KPBannerPointView point = (KPBannerPointView) iView.findViewById(R.id.point);
                point.setVisibility(View.GONE);
                // This list object is stored in the tag and handed to HomeCategoryAdapter.
                // configValue later clears and refills this same instance and then notifies the
                // pager's adapter, so the tag must keep pointing at this object.
                ArrayList<HomeBlocks> homeBlocks = new ArrayList<HomeBlocks>();
                iView.setTag(homeBlocks);
                // getItem(position) must be non-null here, because its column title is appended to
                // the visit path as "path-title".
                HomeCategoryAdapter iAdapter = new HomeCategoryAdapter(mActivity, homeBlocks, null,2,mVisitPath + "-"+getItem(position).mItem.title);
                bannerView.setAdapter(iAdapter);
                bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                iAdapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        super.onChanged();
                    }
                });
            }
            break;
            case VIEW_TYPE_PARENT_ESSENTIAL:{}
            case VIEW_TYPE_VIDEO_STORY:break;
            case VIEW_TYPE_DOUBLEPIC:break;
            case VIEW_TYPE_CHILDREN_COURSE: {
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_discover_bigshot, null);
                // The holder starts with no data and firstIndex -1. configValue fills it on the
                // first bind.
                BigShotViewHolder iHolder = new BigShotViewHolder();
                iView.setTag(iHolder);
                break;
            }
            case VIEW_TYPE_ALBUM: {
            }
            break;
        }
        return iView;
    }

    /**
     * Only views whose layout params support margins are changed; any other view is left as is.
     * requestLayout makes the new margins apply on the next layout pass.
     */
    public static void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @Override
    public void configValue(int position, View convertView) {
        // A missing view or an out-of-range row makes the whole bind a no-op.
        ItemData iItem = getItem(position);
        if (convertView == null || iItem == null)
            return;
        switch (getItemViewType(position)) {
            case VIEW_TYPE_PARENT_ESSENTIAL:{}
            case VIEW_TYPE_VIDEO_STORY:
                break;
            case VIEW_TYPE_DOUBLEPIC:
                break;
            case VIEW_TYPE_UNTITLE:break;
            case VIEW_TYPE_AUDIO_STORY: {
                // A new holder is made on every bind and set as the click listener of every slot
                // and play button, so clicks always see this bind's row.
                StoryBigPicHolder iHolder = new StoryBigPicHolder();
                iHolder.mData = iItem;
                iHolder.mType = getItemViewType(position);
                ArrayList<View> itemList = new ArrayList<View>();
                LinearLayout ll = (LinearLayout) convertView;
                // Rows from an earlier bind are removed, because a recycled container may have
                // held a column with a different number of items.
                ll.removeAllViews();
                ArrayList list = (ArrayList) mItemDatas.get(position).mData;
                // Two stories share one row, so the row count is half the item count, rounded up.
                // For example, 5 items give 2.5, which HALF_UP turns into 3 rows and 6 slots; 4
                // items give exactly 2 rows.
                int num = (new BigDecimal(list.size()/2.0f)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();


                for (int i =0; i < num; i++) {

                    View iView = LayoutInflater.from(mActivity).inflate(R.layout.discover_double_story_item,null);
                    // The first row gets no top padding and later rows get 14dp, so spacing
                    // appears only between rows. The left padding is reduced by 2 pixels on every
                    // row.
                    if (i ==0)
                        iView.setPadding(iView.getPaddingLeft()-2,0,iView.getPaddingRight(),0);
                    else iView.setPadding(iView.getPaddingLeft()-2, ScreenUtil.dp2px(mActivity,14),iView.getPaddingRight(),0);
                    View item1 = iView.findViewById(R.id.item1);
                    View item2 = iView.findViewById(R.id.item2);
                    itemList.add(item1);
                    itemList.add(item2);

                    ll.addView(iView);
                }


                // The slot list is stored on the container in the order the slots were added, two
                // per row, so slot i shows story i.
                ll.setTag(itemList);
                ArrayList<DiscoverItemRelation> dataList = (ArrayList<DiscoverItemRelation>) iItem.mData;
                // All slots start INVISIBLE rather than GONE, so an unused last slot keeps its
                // space and the grid stays aligned. With 5 items, the sixth slot stays hidden.
                for (int i = 0; i < itemList.size(); i++) {
                    itemList.get(i).setVisibility(View.INVISIBLE);
                }
                for (int i = 0; i < dataList.size() && i < itemList.size(); i++) {
                    DiscoverItemRelation iCommon = dataList.get(i);
                    View view = itemList.get(i);
                    view.setVisibility(View.VISIBLE);
                    // Each slot and its play button carry the relation in their tag.
                    // StoryBigPicHolder.onClick reads that tag to know which story was tapped.
                    view.setTag(iCommon);
                    ImageView icon = (ImageView)view.findViewById(R.id.icon);
                    TextView title = (TextView)view.findViewById(R.id.title);
                    TextView number = (TextView)view.findViewById(R.id.number);
                    KPCheckBox playBtn = new KPCheckBox(view.findViewById(R.id.play_btn));
                    View playBg = view.findViewById(R.id.play_bg);
                    playBtn.setDrawable(R.drawable.home_item_pause, R.drawable.home_item_play);
                    ImageLoader.getInstance().displayImage(
                            iCommon.iconUrl,
                            icon, R.drawable.home_common_default_icon);
                    title.setText(iCommon.str1);
                    // The play count is shown only when the story exists in the local database;
                    // otherwise the text from the layout stays.
                    Story story = StorySql.getInstance().findStoryById(iCommon.dataId);
                    if (story != null)
                        number.setText(story.hitCount + "次播放");
                    // A slot matching mPlayingStory on both id and mode shows the pause drawable
                    // and disables its background. Every other slot shows the play state.
                    if (isCurStory(mPlayingStory,iCommon.dataId,iCommon.modeType)) {
                        playBtn.setChecked(true);
                        playBg.setEnabled(false);
                    }else  {
                        playBtn.setChecked(false);
                        playBg.setEnabled(true);
                    }
                    playBtn.setOnClickListener(iHolder);
                    playBtn.setTag(iCommon);
                    view.setOnClickListener(iHolder);
                }
            }

            break;
            case VIEW_TYPE_ICON_CLICK_BLOCK:
            case VIEW_TYPE_CLICK_BLOCK: {
                // The tag is the page list created in createNewsConvertView, and it is filled
                // again here.
                ArrayList<HomeBlocks> homeBlocks = (ArrayList<HomeBlocks>) convertView.getTag();
                ViewPager bannerView = (ViewPager) convertView.findViewById(R.id.viewpager);
                if (getItem(position) == null || getItem(position).mData == null)
                    return;
                // Clearing before regrouping keeps pages from a column previously bound to this
                // recycled view out of the pager.
                homeBlocks.clear();
                ArrayList<HomeBlock> list = (ArrayList<HomeBlock>)getItem(position).mData;
                // Group the blocks four per page
                HomeBlocks blocks = new HomeBlocks();
                // Each page holds four blocks. With 10 blocks, indexes 0, 4 and 8 start new pages,
                // giving pages of 4, 4 and 2.
                for (int i = 0; i < list.size(); i++) {
                    if (i % 4 == 0) {
                        blocks = new HomeBlocks();
                        blocks.homeBlocks = new ArrayList<HomeBlock>();
                        homeBlocks.add(blocks);
                    }
                    blocks.homeBlocks.add(list.get(i));
                }
                // The pager adapter only picks up the refilled list after this notify.
                bannerView.getAdapter().notifyDataSetChanged();
            }
            break;
            case VIEW_TYPE_ALBUM: {

            }
            break;
            case VIEW_TYPE_CHILDREN_COURSE: {
                BigShotViewHolder iHolder = (BigShotViewHolder) convertView.getTag();
                // The comparison is by object identity. After parseDiscoverItem rebuilds the rows,
                // the ItemData is new but mItem is the same DiscoverItem, so the rotation window
                // is kept.
                if (iHolder.mData == null || iHolder.mData.mItem != iItem.mItem) {
                    iHolder.firstIndex = -1;
                }
                iHolder.mData = iItem;
                iHolder.mType = getItemViewType(position);
                ArrayList<View> views = new ArrayList<View>();
                views.add(convertView.findViewById(R.id.item1));
                views.add(convertView.findViewById(R.id.item2));
                views.add(convertView.findViewById(R.id.item3));
                // The same holder handles both the change button and the three item views, and
                // tells them apart by view id.
                convertView.findViewById(R.id.change).setOnClickListener(iHolder);
                ArrayList<DiscoverItemRelation> currentItems = iHolder.getCurrentItems();
                for (int i = 0; i < views.size(); i++) {
                    View view = views.get(i);
                    // The slot index stored in the tag lets onClick pick the matching entry from
                    // currentItems.
                    view.setTag(Integer.valueOf(i));
                    view.setOnClickListener(iHolder);
                    // Only the first item gets a 14dp bottom margin on its inner layout.
                    if (i == 0)
                        setMargins(view.findViewById(R.id.relative),0,0,0, ScreenUtil.dp2px(mActivity,14));
                    ImageView itemIcon = (ImageView)view.findViewById(R.id.item_icon);
                    final TextView itemTitle = (TextView) view.findViewById(R.id.item_title);
                    TextView itemDesc = (TextView) view.findViewById(R.id.item_desc);
                    TextView itemNum = (TextView) view.findViewById(R.id.item_num);
                    TextView itemPrice = (TextView) view.findViewById(R.id.item_price);
                    // Slots past the end of currentItems are not filled in this bind.
                    if (currentItems.size() > i) {
                        DiscoverItemRelation iCommon = currentItems.get(i);
                        ImageLoader.getInstance().displayImage(iCommon.iconUrl, itemIcon, R.drawable.local_default_story_icon);
                        itemTitle.setText(iCommon.str1);
                        itemDesc.setText(iCommon.str3);
                        itemNum.setText("共" + iCommon.strCountE + "个内容 ");
                        itemPrice.setText(iCommon.str4);
                    }

                }
                break;
            }
            case VIEW_TYPE_TITLE: {
                TitleViewHolder iHolder = (TitleViewHolder) convertView.getTag();
                // A fresh fragment list and pager adapter are built on each bind from
                // mPagesDateLists, so the page count and tab titles always follow that list.
                final List<Fragment> tabFragments = new ArrayList<Fragment>();
                for (DiscoverItem iPage : mPagesDateLists) {
                    tabFragments.add(FindPageInfoFragment.newInstance(iPage.mSubItems, FindPageInfoFragment.onFindLisScrollListener));
                }
                KPFragmentPagerAdapter adapter = new KPFragmentPagerAdapter(mFragmentManager){
                    @Override
                    public int getCount() {
                        return mPagesDateLists.size();
                    }

                    @Override
                    public Fragment getItem(int position) {
                        return tabFragments.get(position);
                    }
                    @Override
                    public CharSequence getPageTitle(int position) {
                        return mPagesDateLists.get(position).title;
                    }
                };
                iHolder.mViewPager.setAdapter(adapter);
                // Tabs are generated from the adapter's page titles, and scrollable mode lets many
                // tabs overflow sideways.
                iHolder.titleItem.setupWithViewPager(iHolder.mViewPager);
                iHolder.titleItem.setTabMode(TabLayout.MODE_SCROLLABLE);
                break;
            }
        }
    }

    /**
     * Syncs the playing mark with the current audio client, then registers mPlayUIListener for
     * later events. Rows are rebuilt only if the video switch has changed since the last check.
     */
    public void onResume() {
        refreshOnResume();
        SmartBarController.getInstance().setHomePlayUIListener(mPlayUIListener);
        if (isVideoOn != VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
            isVideoOn = VideoAntiAddictionController.getInstance().isVideoSwitchOn();
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the listener, so playback events stop reaching this adapter until onResume registers
     * it again.
     */
    public void onStop() {
        SmartBarController.getInstance().setHomePlayUIListener(null);
    }

    public Story getPlayingStory() {
        return mPlayingStory;
    }

    /**
     * Playback callbacks can arrive off the main thread, so in that case the update is posted to
     * the main handler. Both paths call the base notify, which rebinds views without rebuilding
     * mItemDatas.
     */
    private void refreshPlayingStory(final Story iStory) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mPlayingStory = iStory;
            super.notifyDataSetChanged();
        } else {
            ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(iStory) {
                @Override
                public void run() {
                    // The story travels in the runnable's object array and is read back as its
                    // first element.
                    if (getObj() != null) {
                        mPlayingStory = (Story) getObj()[0];
                        DiscoverAdapter.super.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * A story counts as current only when both its mode type and its story id match. A null
     * playing story never matches.
     */
    private boolean isCurStory(Story iPlayingStory, long id, int modeType) {
        if (iPlayingStory != null) {
            if (iPlayingStory.modeType == modeType && iPlayingStory.storyId == id)
                return true;
        }
        return false;
    }

    /**
     * Marks the focused story as playing only if the focus client has type 2, is playing and has a
     * current item. In every other case the mark is cleared. When the activity has no audio
     * wrapper, nothing changes.
     */
    private void refreshOnResume() {
        AudioService.ClientWraper iWraper = ((BabyTingActivity) mActivity).getAudioWrapper();
        if (iWraper != null) {
            AudioClient iClient = iWraper.getFocusClient();
            if (iClient != null && iClient.getType() == 2 && iClient.isPlaying() && iClient.getCurItem() != null) {
                refreshPlayingStory((Story) iClient.getCurItem());
            } else {
                refreshPlayingStory(null);
            }
        }
    }

    /**
     * Returns the focused audio client's type, or 1 when there is no wrapper or no focus client.
     */
    private int getFucosType() {
        AudioService.ClientWraper iWraper = ((BabyTingActivity) mActivity).getAudioWrapper();
        if (iWraper == null) {
            return 1;
        }
        AudioClient iClient = iWraper.getFocusClient();
        if (iClient != null)
            return iClient.getType();
        return 1;
    }

    /**
     * Each column of mDataList expands into several rows. For example, a type 0 column with
     * lineOpen 1, titleOpen 1 and sub items produces a divider, a title row and one audio grid
     * row, three entries in all. Columns of any other type add nothing.
     */
    private void parseDiscoverItem() {
        mItemDatas.clear();
        // An empty or missing source list leaves no rows, so getCount returns 0.
        if (mDataList == null || mDataList.size() <= 0)
            return;
        ArrayList<DiscoverItem> iList = (ArrayList<DiscoverItem>) mDataList;
        int itemSize = iList.size();
        Resources resource = mActivity.getResources();
        for (int i = 0; i < itemSize; i++) {
            DiscoverItem iItem = iList.get(i);
            switch (iItem.type) {
                // Type 9 columns never get a divider. Like type 8, they show their sub items as a
                // course card, and without sub items they add no rows at all.
                case 9:{
                    if (iItem.mSubItems != null && iItem.mSubItems.size() > 0) {
                        int contentType;
                        if (iItem.titleOpen == 1) {
                            contentType = VIEW_TYPE_TITLE;
                            mItemDatas.add(new ItemData(contentType, iItem,null));
                        } else {
                            contentType = VIEW_TYPE_UNTITLE;
                            mItemDatas.add(new ItemData(contentType, iItem,null));
                        }

                        // Sub items are copied into a new list, so the row holds its own list
                        // object.
                        ArrayList<Object> iSubList = new ArrayList<Object>();
                        iSubList.addAll(iItem.mSubItems);
                        contentType = VIEW_TYPE_CHILDREN_COURSE;
                        mItemDatas.add(new ItemData(contentType, iItem, iSubList));
                    }
                    break;

                }
                case 0:{
                    if (iItem.lineOpen == 1) {
                        mItemDatas.add(new ItemData(VIEW_TYPE_DIVIDER, iItem, new ItemDivider(resource.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
                    // A divider can be added even when the column has no sub items, in which case
                    // it is the only row added.
                    if (iItem.mSubItems != null && iItem.mSubItems.size() > 0) {
                        int contentType;
                        if (iItem.titleOpen == 1) {
                            contentType = VIEW_TYPE_TITLE;
                            mItemDatas.add(new ItemData(contentType, iItem,null));
                        } else {
                            contentType = VIEW_TYPE_UNTITLE;
                            mItemDatas.add(new ItemData(contentType, iItem,null));
                        }

                        ArrayList<Object> iSubList = new ArrayList<Object>();
                        iSubList.addAll(iItem.mSubItems);
                        contentType = VIEW_TYPE_AUDIO_STORY;
                        mItemDatas.add(new ItemData(contentType, iItem, iSubList));
                    }
                }
                break;
                case 8: {
                    if (iItem.lineOpen == 1) {
                        mItemDatas.add(new ItemData(VIEW_TYPE_DIVIDER, iItem, new ItemDivider(resource.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }

                    if (iItem.mSubItems != null && iItem.mSubItems.size() > 0) {
                        int contentType;
                        if (iItem.titleOpen == 1) {
                            contentType = VIEW_TYPE_TITLE;
                            mItemDatas.add(new ItemData(contentType, iItem,null));
                        } else {
                            contentType = VIEW_TYPE_UNTITLE;
                            mItemDatas.add(new ItemData(contentType, iItem,null));
                        }

                        ArrayList<Object> iSubList = new ArrayList<Object>();
                        iSubList.addAll(iItem.mSubItems);
                        contentType = VIEW_TYPE_CHILDREN_COURSE;
                        mItemDatas.add(new ItemData(contentType, iItem, iSubList));
                    }
                }
                break;
                case 6: {
                    if (iItem.lineOpen == 1) {
                        mItemDatas.add(new ItemData(VIEW_TYPE_DIVIDER, iItem, new ItemDivider(resource.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }

                    // Type 6 adds no header of its own. The icon block row is followed by a title
                    // row carrying mDataListTitles, but only when that list is non-empty.
                    if (iItem.mSubItems != null && iItem.mSubItems.size() > 0) {
                        int contentType;

                        ArrayList<Object> iSubList = new ArrayList<Object>();
                        iSubList.addAll(iItem.mSubItems);

                        contentType = VIEW_TYPE_ICON_CLICK_BLOCK;
                        mItemDatas.add(new ItemData(contentType, iItem, iSubList));
                    }

                    if (mDataListTitles.size() > 0) {
                        int contentType;
                        contentType = VIEW_TYPE_TITLE;
                        mItemDatas.add(new ItemData(contentType, iItem,mDataListTitles));
                    }
                }
                break;
                default: {

                }
                break;
            }
        }
    }

    /**
     * Holds the rotation state of one course card: firstIndex is the start of the visible window,
     * and currentItems holds the up to three relations shown.
     */
    class BigShotViewHolder implements View.OnClickListener {
        public ItemData mData;
        public int mType;
        int firstIndex = -1;
        public ArrayList<DiscoverItemRelation> currentItems = new ArrayList<DiscoverItemRelation>();

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item1:
                case R.id.item2:
                case R.id.item3: {
                    // The tag is the slot index set in configValue. The bounds check ignores taps
                    // on slots that have no item.
                    int tag = (Integer) v.getTag();
                    if (currentItems.size() > tag) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("COI", String.valueOf(mData.mItem.id));
                        map.put("CON", mData.mItem.title);
                        UmengReport.onEvent("find_column", map);

                        long iId = currentItems.get(tag).dataId;

                        HashMap<String, String> map1 = new HashMap<String, String>();
                        map1.put("COI", String.valueOf(mData.mItem.id));
                        map1.put("ALI", String.valueOf(iId));
                        map1.put("ALN", String.valueOf(currentItems.get(tag).str1));

                        UmengReport.onEvent("find_column_bigshot", map1);

                        // Ids above 20000000 are treated as album ids offset by that value, so
                        // 20000123 opens album 123. Smaller ids open through the boutique path,
                        // with its second argument set to true.
                        if (iId > 20000000L){
                            ((BabyTingActivity) mActivity).startFragment(AlbumStoryManagerFragment.newInstanceWithAlbumID(iId - 20000000L,"发现-"+mData.mItem.title));
                        }else {
                            ((BabyTingActivity) mActivity).startFragment(AlbumStoryManagerFragment.newInstanceFromBoutique(iId, true,"发现-"+mData.mItem.title));
                        }
                    }
                    break;
                }
                case R.id.change: {
                    // change moves the window before the full notify, which rebuilds all rows and
                    // rebinds them. Because the new row keeps the same DiscoverItem, configValue
                    // does not reset firstIndex.
                    change();
                    DiscoverAdapter.this.notifyDataSetChanged();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("COI", String.valueOf(mData.mItem.id));
                    map.put("CON", mData.mItem.title);
                    UmengReport.onEvent("find_column_bigshot_change", map);
                    break;
                }
            }
        }

        /**
         * Runs change() lazily on the first bind, so firstIndex is -1 only until the first window
         * is picked. The holder stays on the recycled view, so the current window survives later
         * rebinds of the same column; a bind to another column starts it again.
         */
        public ArrayList<DiscoverItemRelation> getCurrentItems(){
            if(firstIndex == -1){
                change();
            }
            return currentItems;
        }

        // Advances to the next group of up to three items, wrapping around the list
        public void change(){
            ArrayList<DiscoverItemRelation> relations = (ArrayList<DiscoverItemRelation>) mData.mData;
            int size = relations.size();
            // A worked example with a 7-item list. The first call starts at 0 and shows 0, 1, 2.
            // The next starts at 3 and shows 3, 4, 5. The next starts at 6, shows 6 and wraps to 0
            // for the second slot. The one after that computes 6 + 3 = 9 and wraps to 9 % 7 = 2.
            if(firstIndex == -1){
                firstIndex = 0;//第一次
            }else if(firstIndex + 3 >= size){
                firstIndex = (firstIndex + 3) % size;
            }else {
                firstIndex = firstIndex + 3;
            }

            currentItems.clear();
            currentItems.add(relations.get(firstIndex));
            // The second slot wraps to the start of the list when the window begins at the last
            // item. The third slot never wraps, so such a window shows two items.
            if(firstIndex +1 < size){
                currentItems.add(relations.get(firstIndex +1));
            }else{
                currentItems.add(relations.get(firstIndex +1 - size));
            }
            if(firstIndex + 2 < size){
                currentItems.add(relations.get(firstIndex +2));
            }
        }
    }

    /**
     * Click handler for one audio grid bind. On a story that is already loaded, the play button
     * toggles playback in place, while a tap elsewhere on the slot opens the playing view.
     */
    class StoryBigPicHolder implements View.OnClickListener {

        public ItemData mData;
        public int mType;

        @Override
        public void onClick(View v) {
            // The tapped view's tag is the relation set in configValue.
            DiscoverItemRelation iCommon = (DiscoverItemRelation) v.getTag();
            if (mData.mItem != null) {
                long iTarId = -1;
                int iTarType = 0;
                boolean startPlayView = true;
                if (v.getId() == R.id.play_btn) {
                    startPlayView = false;
                }

                // The same map is reported twice: first with the column id and name, then again
                // with the story id and name added.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("COI", String.valueOf(mData.mItem.id));
                map.put("CON", mData.mItem.title);
                UmengReport.onEvent("find_column", map);

                if (mData != null) {
                    iTarId = iCommon.dataId;
                    iTarType = iCommon.modeType;

                    map.put("ALI", String.valueOf(iTarId));
                    map.put("ALN", String.valueOf(iCommon.str1));
                }

                UmengReport.onEvent("find_column_audio", map);

                // Only positive ids lead to playback.
                if (iTarId > 0) {

                    // When the focused client has type 2, the controller is prepared and its
                    // current item is this story, playback is resumed or toggled instead of being
                    // restarted.
                    if ((getFucosType() == 2 && StoryPlayController.getInstance().isPrepare() && isCurStory((Story)StoryPlayController.getInstance().getClient().getCurItem(),iTarId,iTarType))) {
                        if (startPlayView) {
                            if (!StoryPlayController.getInstance().getClient().isPlaying()) {
                                StoryPlayController.getInstance().getClient().start();
                            }
                            StoryPlayController.showAudioPlayingView(mActivity);
                        } else {
                            if (StoryPlayController.getInstance().getClient().isPlaying()) {
                                StoryPlayController.getInstance().getClient().pause();
                            } else {
                                StoryPlayController.getInstance().getClient().start();
                            }
                        }
                    } else {
                        // Otherwise the story is looked up by id and mode. If that story has no
                        // album, it takes the album from a second lookup by id alone.
                        Story story = StorySql.getInstance().findStoryById(iTarId,iTarType);
                        if (story != null) {
                            if (story.albumId == 0) {
                                Story iStory = StorySql.getInstance().findStoryById(story.storyId);
                                if (iStory != null) {
                                    story.albumId = iStory.albumId;
                                    story.storyAlbum = iStory.storyAlbum;
                                }

                            }

                            // A story that has an album and for which isMoney is false plays on
                            // its own as a one-item list, and the method returns. All other cases
                            // fall through to the column list.
                            if (story.albumId == 0 || story.isMoney()) {
                            } else {
                                ArrayList<Story> storyList = new ArrayList<Story>();
                                storyList.add(story);
                                StoryPlayController.getInstance().playStoryList(mActivity,0, story, storyList, true, true);
                                return;
                            }
                        }
                        // The column's stories are loaded by column id and count, and playback
                        // starts at the tapped story. Nothing plays if that story is not in the
                        // list.
                        ArrayList<Story> iStories = StorySql.getInstance().findStoryByDiscoverId(mData.mItem.id, mData.mItem.count);
                        // Wrapping in a LinkedHashSet drops repeated entries while keeping the
                        // query order.
                        ArrayList<Story> iStories1 = iStories == null ? null
                                : new ArrayList<Story>(new LinkedHashSet<Story>(iStories));
                        int aStartIndex = findIndexByStories(iTarId,iTarType,iStories1);
                        if(aStartIndex > -1 && iStories1 != null && aStartIndex < iStories1.size()){
                            if (mData.mItem.id > 0)
                                KPOperationStatReport.setPlayModule(2000000 + (int) mData.mItem.id);
                            StoryPlayController.getInstance().playStoryList(mActivity,aStartIndex, iStories1.get(aStartIndex),iStories1, true, startPlayView);
                        }
                    }
                }
            }
        }

        /**
         * Linear search for the first story matching both id and mode type. Returns -1 for a null
         * list or when nothing matches.
         */
        private int findIndexByStories(long aTarId,int modeType,ArrayList<Story> iList){
            if(iList != null){
                for(int i = 0 ; i <iList.size() ; i++){
                    if(aTarId == iList.get(i).storyId && modeType == iList.get(i).modeType)
                        return i;
                }
            }
            return -1;
        }

        /**
         * Same lookup as the adapter's own getFucosType: the focused client's type, or 1 when
         * there is no wrapper or no focus client.
         */
        private int getFucosType(){
            AudioService.ClientWraper iWraper =((BabyTingActivity)mActivity).getAudioWrapper();
            if(iWraper == null){
                return 1;
            }
            AudioClient iClient = iWraper.getFocusClient();
            if(iClient != null )
                return iClient.getType();
            return 1;
        }

    }

    /**
     * Cached tab strip and pager of a title row, stored as that view's tag.
     */
    class TitleViewHolder {
        public TabLayout titleItem;
        public ViewPager mViewPager;
    }

    /**
     * One flattened list row. mType is a VIEW_TYPE constant and mItem is the source column. mData
     * depends on the type: null for plain title rows, a copied list of sub items for content rows,
     * an ItemDivider for dividers, and mDataListTitles for the title row after type 6 blocks.
     */
    static class ItemData {
        public int mType;
        public DiscoverItem mItem;
        public Object mData;

        public ItemData(int iType, DiscoverItem iItem, Object iData) {
            mType = iType;
            mItem = iItem;
            mData = iData;
        }
    }

    /**
     * Divider settings. mHeight is in pixels, read from a dimension resource, while mColor holds a
     * color resource id, not a resolved color.
     */
    private static class ItemDivider {
        public int mHeight;
        public int mColor;

        public ItemDivider(int heightPx, int colorResId) {
            mHeight = heightPx;
            mColor = colorResId;
        }
    }

    private static final String PAGE_NAME  = "发现";
}
