package com.telsarel.babyting.ui.adapter;

import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeBlocks;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadTask;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.view.HorizontalListView;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.ui.view.banner.KPBannerPointView;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.ScreenUtil;
import java.util.ArrayList;
import pl.droidsonroids.gif.GifImageView;

/**
 * 首页的adapter
 *
 */
public class HomeAdapter extends AbsListViewAdapter implements ApkDownloadTask.ApkDownloadListener{

    /**
     * Starts as an empty string, so the concatenated paths never contain "null".
     */
    private String mVisitPath = "";

    /**
     * Indexed by list position. Entries may be null, which is why most cases check before building
     * a child adapter.
     */
    private ArrayList<HomeItemData> mHomeItemDatas = new ArrayList<HomeItemData>();

    /**
     * 广告位
     */
    class AdvertViewHolder implements View.OnClickListener {
        public GifImageView iv;

        public HomeItemData mData;

        /**
         * mData and its mItem must be set before the image can be clicked, since both the link and
         * the title are read from them here.
         */
        @Override
        public void onClick(View view) {
            // The click is reported before the jump action runs.
            UmengReport.onEvent("home_ad_click");
            // The label is the visit path, "-" and the item title. With the default empty path it
            // is just "-" followed by the title.
            BannerSkipController.babytingAction(new BannerSkipController.JumpAction(mData.mItem.moreLink, mData.mItem.title),
                    HomeAdapter.this.mActivity, HomeAdapter.this.mVisitPath + "-" + mData.mItem.title);
        }
    }

    @Override
    public View createNewsConvertView(int position, ViewGroup parent) {
        View iView = null;
        // Each view type maps to its own layout and holder, and binding code must read the tag
        // back with the matching holder class. Any type not listed, including 20, falls to default
        // and this method returns null.
        switch (getItemViewType(position)) {
            case 0:
                // Inflating with a null root drops the layout_width and layout_height of the XML
                // root, so the list gives the row its own default params.
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list, null);
                AudioStoryViewHolder iHolder = new AudioStoryViewHolder();
                iHolder.rankList = (HorizontalListView) iView.findViewById(R.id.hori_list);
                iHolder.rankList.setOnItemClickListener(iHolder);
                iView.setTag(iHolder);

                // The child adapter is only attached when this row's data is non-null. Otherwise
                // the horizontal list has no adapter.
                if (mHomeItemDatas.get(position) != null) {
                    HomeChildAudioStoryAdapter iAdapter = new HomeChildAudioStoryAdapter(mActivity, mHomeItemDatas.get(position), this);
                    iHolder.rankList.setAdapter(iAdapter);
                }
                break;
            case 1:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list, null);
                VideoStoryViewHolder iHolder_1 = new VideoStoryViewHolder();
                iHolder_1.rankList = (HorizontalListView) iView.findViewById(R.id.hori_list);
                iHolder_1.rankList.setOnItemClickListener(iHolder_1);
                iView.setTag(iHolder_1);

                if (mHomeItemDatas.get(position) != null) {
                    HomeChildVideoStoryAdapter iAdapter = new HomeChildVideoStoryAdapter(mActivity, mHomeItemDatas.get(position), this);
                    iHolder_1.rankList.setAdapter(iAdapter);
                }
                break;
            case 2:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list, null);
                AlbumViewHolder iHolder_2 = new AlbumViewHolder();
                iHolder_2.rankList = (HorizontalListView) iView.findViewById(R.id.hori_list);
                iHolder_2.rankList.setOnItemClickListener(iHolder_2);
                iView.setTag(iHolder_2);

                if (mHomeItemDatas.get(position) != null) {
                    HomeChildAlbumAdapter iAdapter = new HomeChildAlbumAdapter(mActivity, mHomeItemDatas.get(position));
                    iHolder_2.rankList.setAdapter(iAdapter);
                }
                break;
            case 3:
                // The app row builds no child adapter and does no null check; all its content is
                // filled through the holder fields.
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_app, null);
                AppViewHolder iHolder_3 = new AppViewHolder();
                iHolder_3.mAppPic = (ImageView) iView
                        .findViewById(R.id.app_icon);
                iHolder_3.mNew = iView.findViewById(R.id.new_tag);
                iHolder_3.mDownloadBar = (ProgressBar) iView
                        .findViewById(R.id.download_progressbar);
                iHolder_3.mAppTitle = (TextView) iView
                        .findViewById(R.id.app_title);
                iHolder_3.mDownloadText = (TextView) iView
                        .findViewById(R.id.download_text);
                iHolder_3.mDownloadLayout = iView.findViewById(R.id.fl_progress);

                // 按640宽度的设计稿等比缩放下载进度区域
                RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) iHolder_3.mDownloadLayout.getLayoutParams();
                // Forcing float with 1.f matters: integer division would give a ratio of 1 for any
                // width from 640 to 1279 px. On a 1080 px wide screen the ratio is 1.6875, so the
                // bar becomes 405 x 40 px at left 378 and top 192. Each int cast drops the
                // fraction.
                float ratio = 1.f * ScreenUtil.getWidthPixels() / 640;
                iParams.width = (int) (240.f * ratio);
                iParams.height = (int) (24.f * ratio);
                iParams.leftMargin = (int) (224.f * ratio);
                iParams.topMargin = (int) (114.f * ratio);
                iHolder_3.mDownloadLayout.setLayoutParams(iParams);
                // The size is in raw pixels, so it follows the same 640-based ratio and is not
                // scaled again by density. At 1080 px wide the title is 33.75 px.
                iHolder_3.mAppTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.f * ratio);
                iView.setTag(iHolder_3);
                break;
            case 4:
                iView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_home_title, null);
                TextView title=(TextView) iView.findViewById(R.id.title);

                TitleViewHolder iHolder_4 = new TitleViewHolder();
                iHolder_4.mTitle=title;
                iHolder_4.mMore=(LinearLayout) iView.findViewById(R.id.layout_more);
                iView.setTag(iHolder_4);
                break;
            // Divider rows carry no tag, so nothing is bound on them later. The same applies to
            // types 16 and 27.
            case 5:
                iView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_home_divider, null);
                break;
            case 6:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list, null);
                HostViewHolder iHolder_6 = new HostViewHolder();
                iHolder_6.rankList = (HorizontalListView) iView.findViewById(R.id.hori_list);
                iHolder_6.rankList.setOnItemClickListener(iHolder_6);
                iView.setTag(iHolder_6);

                if (mHomeItemDatas.get(position) != null) {
                    HomeChildHostAdapter iAdapter = new HomeChildHostAdapter(mActivity, mHomeItemDatas.get(position));
                    iHolder_6.rankList.setAdapter(iAdapter);
                }
                break;
            case 7:
                iView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_home_attention_host, null);
                AttentionHostViewHolder iHolder_7 = new AttentionHostViewHolder();
                iHolder_7.mUserIcon = (ImageView)iView.findViewById(R.id.user_icon);
                iHolder_7.mStoryView = iView.findViewById(R.id.story_view);

                iHolder_7.mStoryIcon = (ImageView)iView.findViewById(R.id.story_icon);

                iHolder_7.mUserName = (TextView)iView.findViewById(R.id.user_name);
                iHolder_7.mUserDesc = (TextView)iView.findViewById(R.id.user_desc);
                iHolder_7.mStoryName = (TextView)iView.findViewById(R.id.story_name);

                // The play button is wrapped in KPCheckBox, and its two drawables are registered
                // in this order: pause, then play.
                iHolder_7.mPlay = new KPCheckBox(iView.findViewById(R.id.play_btn));
                iHolder_7.mPlay.setDrawable(R.drawable.home_item_pause, R.drawable.home_item_play);
                iHolder_7.mPlayBg = iView.findViewById(R.id.play_bg);
                iView.setTag(iHolder_7);
                break;
            case 8:
                iView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_home_more, null);
                TextView title1=(TextView) iView.findViewById(R.id.more);
                TitleViewHolder iHolder_5=new TitleViewHolder();
                iHolder_5.mTitle=title1;
                iView.setTag(iHolder_5);
                break;
            // Types 9 and 10 share the same layout, holder and block child adapter.
            case 9:
            case 10:
                iView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_home_list, null);
                BlockViewHolder iHolder_1_1 = new BlockViewHolder();
                iHolder_1_1.rankList = (HorizontalListView) iView
                        .findViewById(R.id.hori_list);
                iHolder_1_1.rankList.setOnItemClickListener(iHolder_1_1);
                iView.setTag(iHolder_1_1);

                if (mHomeItemDatas.get(position) != null) {
                    HomeChildBlockAdapter iAdapter = new HomeChildBlockAdapter(
                            mActivity, mHomeItemDatas.get(position));
                    iHolder_1_1.rankList.setAdapter(iAdapter);
                }
                break;
            case 11:
                iView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_home_small_block, null);
                SmallBlockViewHolder iHolder_10 = new SmallBlockViewHolder();

                iHolder_10.mButton1 = (GifImageView)iView.findViewById(R.id.gif1);
                iHolder_10.mButton2 = (GifImageView)iView.findViewById(R.id.gif2);
                iHolder_10.mButton3 = (GifImageView)iView.findViewById(R.id.gif3);
                iHolder_10.mButton4 = (GifImageView)iView.findViewById(R.id.gif4);
                // 单模块下面的每块的标题
                iHolder_10.mTitle1 = (TextView) iView
                        .findViewById(R.id.small_block_1);
                iHolder_10.mTitle2 = (TextView) iView
                        .findViewById(R.id.small_block_2);
                iHolder_10.mTitle3 = (TextView) iView
                        .findViewById(R.id.small_block_3);
                iHolder_10.mTitle4 = (TextView) iView
                        .findViewById(R.id.small_block_4);
                // 单模块下更新的item1
                iHolder_10.mImgPoint1 = (ImageView) iView
                        .findViewById(R.id.point1);
                // All four update points start hidden. Binding code has to show each one
                // explicitly.
                iHolder_10.mImgPoint1.setVisibility(View.GONE);
                // 单模块下更新的item2
                iHolder_10.mImgPoint2 = (ImageView) iView
                        .findViewById(R.id.point2);
                iHolder_10.mImgPoint2.setVisibility(View.GONE);
                // 单模块下更新的item3
                iHolder_10.mImgPoint3 = (ImageView) iView
                        .findViewById(R.id.point3);
                iHolder_10.mImgPoint3.setVisibility(View.GONE);
                // 单模块下更新的item4
                iHolder_10.mImgPoint4 = (ImageView) iView
                        .findViewById(R.id.point4);
                iHolder_10.mImgPoint4.setVisibility(View.GONE);
                iView.setTag(iHolder_10);
                break;
            case 12:
                iView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_home_list, null);
                CycleBlockViewHolder iHolder_8 = new CycleBlockViewHolder();
                iHolder_8.rankList = (HorizontalListView) iView
                        .findViewById(R.id.hori_list);
                iHolder_8.rankList.setOnItemClickListener(iHolder_8);
                iView.setTag(iHolder_8);
                if (mHomeItemDatas.get(position) != null) {
                    HomeChildCycleBlockAdapter iAdapter = new HomeChildCycleBlockAdapter(
                            mActivity, mHomeItemDatas.get(position));
                    iHolder_8.rankList.setAdapter(iAdapter);
                }
                break;
            case 13:
                iView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_home_list, null);
                ParentAppViewHolder iHolder_9 = new ParentAppViewHolder();
                iHolder_9.rankList = (HorizontalListView) iView
                        .findViewById(R.id.hori_list);
                iHolder_9.rankList.setOnItemClickListener(iHolder_9);
                iView.setTag(iHolder_9);
                if (mHomeItemDatas.get(position) != null) {
                    HomeChildParentAppAdapter iAdapter = new HomeChildParentAppAdapter(
                            mActivity, mHomeItemDatas.get(position));
                    iHolder_9.rankList.setAdapter(iAdapter);
                }
                break;
            case 14:
                // Types 14, 24 and 28 share this setup: the icon, desc and title get 14 dp left
                // and right margins. No tag is set, so binding code cannot look up a holder on
                // these views.
                iView = LayoutInflater.from(mActivity).inflate(R.layout.boutique_one_album, null);
                setMargins(iView.findViewById(R.id.icon), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                setMargins(iView.findViewById(R.id.desc), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                setMargins(iView.findViewById(R.id.title), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                break;
            case 15:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list, null);
                CommonListViewHolder iHolder_hot_story = new CommonListViewHolder();
                iHolder_hot_story.rankList = (HorizontalListView) iView.findViewById(R.id.hori_list);
                // Unlike the other horizontal list types, no item click listener is set on this
                // list.
                iView.setTag(iHolder_hot_story);
                if (mHomeItemDatas.get(position) != null) {
                    HomeChildAdapter iAdapter = new HomeChildAdapter(mActivity, mHomeItemDatas.get(position));
                    iHolder_hot_story.rankList.setAdapter(iAdapter);
                }
                break;
            case 16:
                iView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_home_divider_first, null);
                break;
            case 17:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list, null);
                // Types 17 and 19 reuse AlbumViewHolder but attach different child adapters.
                AlbumViewHolder iHolderBabyShowRecommendStory = new AlbumViewHolder();
                iHolderBabyShowRecommendStory.rankList = (HorizontalListView) iView.findViewById(R.id.hori_list);
                iHolderBabyShowRecommendStory.rankList.setOnItemClickListener(iHolderBabyShowRecommendStory);
                iView.setTag(iHolderBabyShowRecommendStory);

                if (mHomeItemDatas.get(position) != null) {
                    HomeChildBabyShowRecommendStoryAdapter iAdapter = new HomeChildBabyShowRecommendStoryAdapter(mActivity, mHomeItemDatas.get(position));
                    iHolderBabyShowRecommendStory.rankList.setAdapter(iAdapter);
                }
                break;
            case 18:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_bigshot, null);
                // The holder has no views assigned here but is still set as the tag, so later
                // binding can find and fill it.
                BigShotViewHolder iHolder_18 = new BigShotViewHolder();

                iView.setTag(iHolder_18);

                break;
            case 19:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list, null);
                AlbumViewHolder iHolderMallHotSale = new AlbumViewHolder();
                iHolderMallHotSale.rankList = (HorizontalListView) iView.findViewById(R.id.hori_list);
                iHolderMallHotSale.rankList.setOnItemClickListener(iHolderMallHotSale);
                iView.setTag(iHolderMallHotSale);

                if (mHomeItemDatas.get(position) != null) {
                    HomeChildMallHotSaleAdapter iAdapter = new HomeChildMallHotSaleAdapter(mActivity, mHomeItemDatas.get(position));
                    iHolderMallHotSale.rankList.setAdapter(iAdapter);
                }
                break;
            case 21:
                // Types 21 and 22 share this layout and the book child adapter. They differ only
                // in the holder class and the last adapter argument, 1 or 2.
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list_h, null);
                BookDetailViewHolder iHolderBook = new BookDetailViewHolder();
                iHolderBook.rankList = (HorizontalListView) iView.findViewById(R.id.hori_list);
                iHolderBook.rankList.setOnItemClickListener(iHolderBook);
                iView.setTag(iHolderBook);

                if (mHomeItemDatas.get(position) != null) {
                    HomeChildBookAdapter iAdapter = new HomeChildBookAdapter(mActivity, mHomeItemDatas.get(position), 1);
                    iHolderBook.rankList.setAdapter(iAdapter);
                }

                break;

            case 22:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list_h, null);
                // This type uses AlbumViewHolder while type 21 uses BookDetailViewHolder, so the
                // tag must be read back with this class.
                AlbumViewHolder iHolderBook2 = new AlbumViewHolder();
                iHolderBook2.rankList = (HorizontalListView) iView.findViewById(R.id.hori_list);
                iHolderBook2.rankList.setOnItemClickListener(iHolderBook2);
                iView.setTag(iHolderBook2);

                if (mHomeItemDatas.get(position) != null) {
                    HomeChildBookAdapter iAdapter = new HomeChildBookAdapter(mActivity, mHomeItemDatas.get(position), 2);
                    iHolderBook2.rankList.setAdapter(iAdapter);
                }
                break;
            case 23:
                iView = new LinearLayout(mActivity);
                // The parent is a list, so the params must be AbsListView.LayoutParams: full
                // width, with height wrapping whatever children are added to this empty vertical
                // container later.
                iView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                ((LinearLayout) iView).setOrientation(LinearLayout.VERTICAL);
                break;
            case 24:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.boutique_one_album, null);
                setMargins(iView.findViewById(R.id.icon), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                setMargins(iView.findViewById(R.id.desc), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                setMargins(iView.findViewById(R.id.title), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                break;
            case 25: {
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_category, null);
                // These locals are final because the anonymous listener and observer below capture
                // them.
                final ViewPager bannerView = (ViewPager) iView.findViewById(R.id.viewpager);
                final KPBannerPointView pointView = (KPBannerPointView) iView.findViewById(R.id.point);
                pointView.setPointImage(R.drawable.page_indicator, R.drawable.page_indicator_focused_black);

                final ArrayList<HomeBlocks> homeBlocks = new ArrayList<HomeBlocks>();
                // The tag here is the backing list itself, not a holder. The pager adapter and the
                // observer below read this same instance, so binding code must change it in place
                // and then notify the adapter. Setting a different list on the tag would leave the
                // pager and points showing the old data.
                iView.setTag(homeBlocks);

                // The visit path is built once, when the view is created, from the item at this
                // position. Unlike the other cases there is no null check, so this position must
                // already have a non-null item with a non-null mItem.
                HomeCategoryAdapter iAdapter = new HomeCategoryAdapter(mActivity, homeBlocks, pointView, 1, mVisitPath + "-"  + getItem(position).mItem.title);
                bannerView.setAdapter(iAdapter);
                bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // This position is the page index inside the pager, not the list row; it
                        // shadows the outer parameter.
                        pointView.setCurrentSelectPoint(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                // Each data change resyncs the indicator with the pager. The point count follows
                // the list size, and the selected point is set again from the pager's current
                // page.
                iAdapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        pointView.setPointCount(homeBlocks.size());
                        pointView.setCurrentSelectPoint(bannerView.getCurrentItem());
                        // Points only show when there is more than one page. With zero or one page
                        // they are INVISIBLE rather than GONE, so the row keeps its height.
                        if (homeBlocks.size() > 1) {
                            pointView.setVisibility(View.VISIBLE);
                        } else {
                            pointView.setVisibility(View.INVISIBLE);
                        }
                        super.onChanged();
                    }
                });

                break;
            }
            case 26:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.home_child_small_tips, null);
                // As with type 18, the holder is tagged empty here.
                SmallTipsHolder iHolderSmallTips = new SmallTipsHolder();
                iView.setTag(iHolderSmallTips);
                break;
            case 27:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_untitle, null);
                break;
            case 28:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.boutique_one_album, null);
                setMargins(iView.findViewById(R.id.icon), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                setMargins(iView.findViewById(R.id.desc), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                setMargins(iView.findViewById(R.id.title), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                break;
            case 29:
                // Same empty vertical container as type 23.
                iView = new LinearLayout(mActivity);
                iView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                ((LinearLayout) iView).setOrientation(LinearLayout.VERTICAL);
                break;
            case 30:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list_ip, null);
                BlockViewHolder iHolder2_2_1 = new BlockViewHolder();
                iHolder2_2_1.rankList = (HorizontalListView) iView.findViewById(R.id.hori_list);
                iHolder2_2_1.rankList.setOnItemClickListener(iHolder2_2_1);
                iView.setTag(iHolder2_2_1);
                if (mHomeItemDatas.get(position) != null) {
                    HomeChildIPAdapter iAdapter = new HomeChildIPAdapter(mActivity, mHomeItemDatas.get(position));
                    iHolder2_2_1.rankList.setAdapter(iAdapter);
                }
                break;
            case 31:
                // Only the image is clickable, and the holder itself is its click handler.
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list_advit, null);
                AdvertViewHolder avh = new AdvertViewHolder();
                avh.iv = (GifImageView) iView.findViewById(R.id.iv_advit);
                avh.iv.setOnClickListener(avh);
                iView.setTag(avh);

                break;
            default:
                // Unknown types are only logged, and iView stays null.
                KPLog.i("default　position = " + position);
        }
        return iView;
    }
}
