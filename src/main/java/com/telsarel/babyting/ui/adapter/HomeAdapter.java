/*
 * Turns a list of server-defined home columns into a flat list of typed rows for a ListView, and
 * binds each row's views and click handling. parseHomeItem expands every HomeItem into zero or
 * more HomeItemData rows (divider, header, body) in mHomeItemDatas, which getCount, getItem and
 * getItemViewType all read; the overridden notifyDataSetChanged rebuilds that list before
 * notifying. createNewsConvertView inflates a skeleton per row kind and tags it with a holder, and
 * configValue later fills it from the row, restoring each horizontal list's scroll offset from
 * mHomeItemScrollX. The holders turn taps into navigation, playback through StoryPlayController,
 * APK downloads and analytics reports. onResume and onStop install and clear a play-state listener
 * whose updates, like the APK download callbacks, refresh the rows on the main thread.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.database.entity.HomeApp;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.HomeBlocks;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.UpdateHistory;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.CollectionSql;
import com.telsarel.babyting.database.sql.RankedUSStoryRelationSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.sql.UpdateHistorySql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadLimiter;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadTask;
import com.telsarel.babyting.net.apkdownloader.ApkManager;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTaskListener;
import com.telsarel.babyting.net.imageload.UIImageLoadListener;
import com.telsarel.babyting.notification.NotifyParam;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.RecordPlayActivity;
import com.telsarel.babyting.ui.WebViewForBaichuanActivity;
import com.telsarel.babyting.ui.controller.BabyShowListController;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.SmartBarController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.UserAnalysis;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.fragment.BigShotRadioHostFragment;
import com.telsarel.babyting.ui.fragment.CollectionStoryFragment;
import com.telsarel.babyting.ui.fragment.HistoryFragment;
import com.telsarel.babyting.ui.fragment.HomeAttentionUserFragment;
import com.telsarel.babyting.ui.fragment.SmallTipsFragment;
import com.telsarel.babyting.ui.fragment.SubjectDetailFragment;
import com.telsarel.babyting.ui.fragment.WMUserDetailFragment;
import com.telsarel.babyting.ui.view.HorizontalListListener;
import com.telsarel.babyting.ui.view.HorizontalListView;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.ui.view.banner.KPBannerPointView;
import com.telsarel.babyting.utils.ImageUtil;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;
import com.telsarel.babyting.utils.ToastUtil;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the APK download listener, so the progress bar and text of app rows follow the download
 * tasks. Each download callback ends in a full rebuild of the rows.
 */
public class HomeAdapter extends AbsListViewAdapter implements ApkDownloadTask.ApkDownloadListener {

	/**
	 * Row kinds returned by getItemViewType. The ListView recycles convert views separately per
	 * kind, so every value must stay in 0..VIEW_TYPE_COUNT-1. The value 20 is not assigned. A new
	 * kind needs a case in createNewsConvertView and in configValue, and a branch in parseHomeItem
	 * that emits it.
	 */
	private static final int VIEW_TYPE_AUDIO_STORY = 0;
	private static final int VIEW_TYPE_VIDEO_STORY = 1;
	private static final int VIEW_TYPE_ALBUM = 2;
	private static final int VIEW_TYPE_APP = 3;
	private static final int VIEW_TYPE_TITLE = 4;
	private static final int VIEW_TYPE_DIVIDER = 5;
	private static final int VIEW_TYPE_HOST = 6;
	private static final int VIEW_TYPE_ATTENTION_HOST = 7;
	private static final int VIEW_TYPE_MORE = 8;
	private static final int VIEW_TYPE_BLOCK_1 = 9;
	private static final int VIEW_TYPE_BLOCK_2 = 10;
	private static final int VIEW_TYPE_BLOCK_SMALL = 11;
	private static final int VIEW_TYPE_CYCLE_BLOCK = 12;
	private static final int VIEW_TYPE_PARENT_APP = 13;
	private static final int VIEW_TYPE_BABY_ACTIVITY = 14;
	private static final int VIEW_TYPE_MIX_STORY = 15;
	private static final int VIEW_TYPE_DIVIDER_FIRST = 16;
	private static final int VIEW_TYPE_BABY_SHOW_RECOMMENDSTORY = 17;
	private static final int VIEW_TYPE_BIGSHOT_RADIO_HOST = 18;
	private static final int VIEW_TYPE_MALL_HOT_SALE = 19;
	private static final int VIEW_TYPE_BOOK_STORY = 21;
	private static final int VIEW_TYPE_BOOK_ALBUM = 22;
	private static final int VIEW_TYPE_BIGPIC = 23;
	private static final int VIEW_TYPE_SINGEL = 24; // 新故事大图，无子标题
	private static final int VIEW_TYPE_BLOCK_NEW = 25; // 新故事百宝箱展示，单行多个排列
	private static final int VIEW_TYPE_SMALL_TIPS = 26;// 小tips，无标题无广告呼入带分割线；
	private static final int VIEW_TYPE_UNTITLE = 27;   //普通休闲空白分割线
	private static final int VIEW_TYPE_SINGEL_SUBJECT = 28;
	private static final int VIEW_TYPE_DOUBLE_STORY = 29;
	private static final int VIEW_TYPE_IP = 30;// 关注xx，展示头像
	private static final int VIEW_TYPE_ADVERT = 31;
	/**
	 * Reported to the ListView as the number of row kinds. It must stay larger than the largest
	 * kind value, currently 31, or recycling breaks for the top kinds.
	 */
	private static final int VIEW_TYPE_COUNT = 32;

	/**
	 * Prefix of the navigation path handed to fragments, jump actions and reports. Holders append
	 * a hyphen and the column title, so a prefix P and a column titled T give "P-T". The "more"
	 * links add a further fixed suffix.
	 */
	private String mVisitPath = "";

	/**
	 * Flat row list rebuilt by parseHomeItem from mDataList. A ListView position indexes directly
	 * into it, and one HomeItem usually owns several consecutive rows (divider, header, body), all
	 * pointing at the same HomeItem object.
	 */
	private ArrayList<HomeItemData> mHomeItemDatas = new ArrayList<HomeItemData>();
	/**
	 * Maps HomeItem.id to the last horizontal scroll offset of that column's list. The scroll
	 * listeners set in configValue write it, and a recycled view reads it back when it is bound.
	 * The raw types are why each read needs an Integer cast.
	 */
	private HashMap mHomeItemScrollX = new HashMap();
	/**
	 * Story the focused player is playing, or null. Only refreshPlayingStory writes it.
	 * configValue compares it through isCurStory to mark play buttons and to highlight tip rows.
	 */
	private Story mPlayingStory;
	
	/**
	 * Video switch state captured at construction and again in onResume. onResume compares it with
	 * the controller to decide whether the rows must be rebuilt, because parseHomeItem skips
	 * column type 1 while the switch is off.
	 */
	private boolean isVideoOn = true;  //默认先显示视频
	
	/**
	 * Forgets every saved scroll offset, so the next bind of each horizontal list starts at 0.
	 */
	public void resettingSccrollX(){
		mHomeItemScrollX.clear();
	}

	/**
	 * parseHomeItem reads mDataList and mActivity, so it must run after the super call has
	 * received them. mVisitPath is not read during parsing, so assigning it afterwards is
	 * harmless. isVideoOn starts as the switch state used by this first parse.
	 */
	public HomeAdapter(Activity activity, ArrayList<HomeItem> aDataList,
			String visitPath) {
		super(activity, aDataList);

		parseHomeItem();
		mVisitPath = visitPath;
		isVideoOn = VideoAntiAddictionController.getInstance().isVideoSwitchOn();
	}

	/**
	 * Returns false for every row. The ListView therefore never delivers its own item clicks or
	 * selection, and all taps are handled by the listeners that the holders attach to child views.
	 */
	@Override
	public boolean isEnabled(int position) {
		return  false;
	}

	public Story getPlayingStory() {
		return mPlayingStory;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * A position outside mHomeItemDatas falls back to the plain divider kind instead of throwing,
	 * which keeps the returned value inside the declared range.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position > -1 && position < mHomeItemDatas.size()) {
			return mHomeItemDatas.get(position).mType;
		}

		return VIEW_TYPE_DIVIDER;
	}


	/**
	 * One ListView row. mType is a VIEW_TYPE_* constant and mItem is the column the row came from,
	 * shared by that column's divider, header and body rows. mData is the row payload, and its
	 * class depends on mType: a list of sub items, a single sub item, a HomeItemDivider, an empty
	 * string, or null for headers.
	 */
	static class HomeItemData {
		public int mType;
		public HomeItem mItem;
		public Object mData;

		public HomeItemData(int iType, HomeItem iItem, Object iData) {
			mType = iType;
			mItem = iItem;
			mData = iData;
		}
	}

	/**
	 * Pair of callbacks through which the play controller reports start and pause to the home
	 * screen. onResume installs mPlayUIListener with SmartBarController, and onStop removes it.
	 */
	public interface HomePlayUiListener {
		public void onStart(PlayItem iItem);

		public void onPause();
	}

	/**
	 * Reacts only while the focused audio client reports type 2; with any other focused client the
	 * marked story is left alone. A started item that is not a Story is ignored, while a pause
	 * always clears the marker. Both paths go through refreshPlayingStory, which handles the
	 * thread switch.
	 */
	private HomePlayUiListener mPlayUIListener = new HomePlayUiListener() {

		@Override
		public void onStart(PlayItem iItem) {
			if (getFucosType() != 2) {
				return;
			}

			if (iItem instanceof Story) {
				refreshPlayingStory((Story) iItem);
			}
		}

		@Override
		public void onPause() {
			if (getFucosType() != 2) {
				return;
			}

			refreshPlayingStory(null);
		}

	};


    /**
     * 广告位
     */
    class AdvertViewHolder implements View.OnClickListener {
        public GifImageView iv;

        public HomeItemData mData;

        /**
         * Reports the advert click, then hands the column's moreLink and title to the jump
         * controller with the column title appended to the path. mData must have been set by
         * configValue before the first tap.
         */
        @Override
        public void onClick(View view) {
            UmengReport.onEvent("home_ad_click");
            BannerSkipController.babytingAction(new BannerSkipController.JumpAction(mData.mItem.moreLink, mData.mItem.title),
                    HomeAdapter.this.mActivity, HomeAdapter.this.mVisitPath + "-" + mData.mItem.title);
        }
    }

    /**
     * Builds the empty skeleton for a row kind and tags it with the holder that configValue will
     * cast. Horizontal list kinds also get their child adapter here, created with this position's
     * row; later binds of a recycled view reuse that adapter through setData. An unknown kind logs
     * and returns null.
     */
    @Override
    public View createNewsConvertView(int position, ViewGroup parent) {
        View iView = null;
        switch (getItemViewType(position)) {
            case VIEW_TYPE_AUDIO_STORY:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list, null);
                AudioStoryViewHolder iHolder = new AudioStoryViewHolder();
                iHolder.rankList = (HorizontalListView) iView.findViewById(R.id.hori_list);
                iHolder.rankList.setOnItemClickListener(iHolder);
                iView.setTag(iHolder);

                // Reaching this case means the position is in range, because out-of-range
                // positions map to the divider kind; the check only skips a null entry.
                if (mHomeItemDatas.get(position) != null) {
                    // Unlike the album, host and block adapters, the audio and video child
                    // adapters also receive this adapter.
                    HomeChildAudioStoryAdapter iAdapter = new HomeChildAudioStoryAdapter(mActivity, mHomeItemDatas.get(position), this);
                    iHolder.rankList.setAdapter(iAdapter);
                }
                break;
            case VIEW_TYPE_VIDEO_STORY:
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
            case VIEW_TYPE_ALBUM:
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
            case VIEW_TYPE_APP:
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
                // Sizes come from a 640 px design. On a 1080 px wide screen the ratio is 1.6875,
                // giving a 405 x 40 px progress area at left 378 and top 192, and a 33.75 px
                // title. The casts truncate, so 40.5 becomes 40.
                float ratio = 1.f * ScreenUtil.getWidthPixels() / 640;
                iParams.width = (int) (240.f * ratio);
                iParams.height = (int) (24.f * ratio);
                iParams.leftMargin = (int) (224.f * ratio);
                iParams.topMargin = (int) (114.f * ratio);
                iHolder_3.mDownloadLayout.setLayoutParams(iParams);
                iHolder_3.mAppTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.f * ratio);
                iView.setTag(iHolder_3);
                break;
            // Header row. The more-link area is shown or hidden, and given its listener, per bind
            // in configValue.
            case VIEW_TYPE_TITLE:
                iView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_home_title, null);
                TextView title=(TextView) iView.findViewById(R.id.title);

                TitleViewHolder iHolder_4 = new TitleViewHolder();
                iHolder_4.mTitle=title;
                iHolder_4.mMore=(LinearLayout) iView.findViewById(R.id.layout_more);
                iView.setTag(iHolder_4);
                break;
            // Plain divider. It has no tag, and configValue has no case for it.
            case VIEW_TYPE_DIVIDER:
                iView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_home_divider, null);
                break;
            case VIEW_TYPE_HOST:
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
            // Row for one followed user and one of their stories. The two drawables on mPlay are
            // chosen between by setChecked in configValue, depending on whether this row's story
            // is playing.
            case VIEW_TYPE_ATTENTION_HOST:
                iView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_home_attention_host, null);
                AttentionHostViewHolder iHolder_7 = new AttentionHostViewHolder();
                iHolder_7.mUserIcon = (ImageView)iView.findViewById(R.id.user_icon);
                iHolder_7.mStoryView = iView.findViewById(R.id.story_view);

                iHolder_7.mStoryIcon = (ImageView)iView.findViewById(R.id.story_icon);

                iHolder_7.mUserName = (TextView)iView.findViewById(R.id.user_name);
                iHolder_7.mUserDesc = (TextView)iView.findViewById(R.id.user_desc);
                iHolder_7.mStoryName = (TextView)iView.findViewById(R.id.story_name);

                iHolder_7.mPlay = new KPCheckBox(iView.findViewById(R.id.play_btn));
                iHolder_7.mPlay.setDrawable(R.drawable.home_item_pause, R.drawable.home_item_play);
                iHolder_7.mPlayBg = iView.findViewById(R.id.play_bg);
                iView.setTag(iHolder_7);
                break;
            // The more row reuses TitleViewHolder with only mTitle set; mMore stays null for this
            // kind, and configValue's MORE case touches only mTitle.
            case VIEW_TYPE_MORE:
                iView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_home_more, null);
                TextView title1=(TextView) iView.findViewById(R.id.more);
                TitleViewHolder iHolder_5=new TitleViewHolder();
                iHolder_5.mTitle=title1;
                iView.setTag(iHolder_5);
                break;
            // Both block kinds share one holder and child adapter, and configValue binds them in
            // one case.
            case VIEW_TYPE_BLOCK_1:
            case VIEW_TYPE_BLOCK_2:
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
            // Four fixed icon slots, each with a title and a red point. The points start hidden
            // here, and configValue turns a point on only for a block with the fixed title.
            case VIEW_TYPE_BLOCK_SMALL:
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
            // Circular block list; taps jump to each block's link through CycleBlockViewHolder.
            case VIEW_TYPE_CYCLE_BLOCK:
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
            // List of partner apps; taps launch, install or download through ParentAppViewHolder.
            case VIEW_TYPE_PARENT_APP:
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
            // Single large picture row. The same layout and the same 14 dp side margins also serve
            // SINGEL and SINGEL_SUBJECT. No holder is tagged, because configValue stores the row's
            // relation in the view tag.
            case VIEW_TYPE_BABY_ACTIVITY:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.boutique_one_album, null);
                setMargins(iView.findViewById(R.id.icon), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                setMargins(iView.findViewById(R.id.desc), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                setMargins(iView.findViewById(R.id.title), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                break;
            // The item click listener is not set here; configValue attaches it only once the row
            // has data.
            case VIEW_TYPE_MIX_STORY:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list, null);
                CommonListViewHolder iHolder_hot_story = new CommonListViewHolder();
                iHolder_hot_story.rankList = (HorizontalListView) iView.findViewById(R.id.hori_list);
                iView.setTag(iHolder_hot_story);
                if (mHomeItemDatas.get(position) != null) {
                    HomeChildAdapter iAdapter = new HomeChildAdapter(mActivity, mHomeItemDatas.get(position));
                    iHolder_hot_story.rankList.setAdapter(iAdapter);
                }
                break;
            case VIEW_TYPE_DIVIDER_FIRST:
                iView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_home_divider_first, null);
                break;
            // Reuses AlbumViewHolder, so a tap goes through its switch on the column type; column
            // type 17 builds a record play list.
            case VIEW_TYPE_BABY_SHOW_RECOMMENDSTORY:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list, null);
                AlbumViewHolder iHolderBabyShowRecommendStory = new AlbumViewHolder();
                iHolderBabyShowRecommendStory.rankList = (HorizontalListView) iView.findViewById(R.id.hori_list);
                iHolderBabyShowRecommendStory.rankList.setOnItemClickListener(iHolderBabyShowRecommendStory);
                iView.setTag(iHolderBabyShowRecommendStory);

                if (mHomeItemDatas.get(position) != null) {
                    HomeChildBabyShowRecommendStoryAdapter iAdapter = new HomeChildBabyShowRecommendStoryAdapter(mActivity, mHomeItemDatas.get(position));
                    iHolderBabyShowRecommendStory.rankList.setAdapter(iAdapter);
                }
                break;
            // The holder starts empty. configValue fills its paging state and looks up the three
            // slot views on every bind.
            case VIEW_TYPE_BIGSHOT_RADIO_HOST:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_bigshot, null);
                BigShotViewHolder iHolder_18 = new BigShotViewHolder();

                iView.setTag(iHolder_18);

                break;
            // Also AlbumViewHolder. Mall entries come from column type 19, which its handler acts
            // on only for items whose dataId is not positive, opening a web page.
            case VIEW_TYPE_MALL_HOT_SALE:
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
            // Book rows use the _h list layout and HomeChildBookAdapter in mode 1. The album
            // variant below uses mode 2 and routes taps through AlbumViewHolder instead.
            case VIEW_TYPE_BOOK_STORY:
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

            case VIEW_TYPE_BOOK_ALBUM:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list_h, null);
                AlbumViewHolder iHolderBook2 = new AlbumViewHolder();
                iHolderBook2.rankList = (HorizontalListView) iView.findViewById(R.id.hori_list);
                iHolderBook2.rankList.setOnItemClickListener(iHolderBook2);
                iView.setTag(iHolderBook2);

                if (mHomeItemDatas.get(position) != null) {
                    HomeChildBookAdapter iAdapter = new HomeChildBookAdapter(mActivity, mHomeItemDatas.get(position), 2);
                    iHolderBook2.rankList.setAdapter(iAdapter);
                }
                break;
            // Empty vertical container. configValue clears it and inflates one row for each pair
            // of items on every bind.
            case VIEW_TYPE_BIGPIC:
                iView = new LinearLayout(mActivity);
                iView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                ((LinearLayout) iView).setOrientation(LinearLayout.VERTICAL);
                break;
            case VIEW_TYPE_SINGEL:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.boutique_one_album, null);
                setMargins(iView.findViewById(R.id.icon), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                setMargins(iView.findViewById(R.id.desc), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                setMargins(iView.findViewById(R.id.title), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                break;
            // Paged category grid. The view's tag is the page list itself, shared with the
            // ViewPager adapter, and configValue refills it. The observer keeps the page dots in
            // step whenever the adapter is notified.
            case VIEW_TYPE_BLOCK_NEW: {
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_category, null);
                final ViewPager bannerView = (ViewPager) iView.findViewById(R.id.viewpager);
                final KPBannerPointView pointView = (KPBannerPointView) iView.findViewById(R.id.point);
                pointView.setPointImage(R.drawable.page_indicator, R.drawable.page_indicator_focused_black);

                final ArrayList<HomeBlocks> homeBlocks = new ArrayList<HomeBlocks>();
                iView.setTag(homeBlocks);

                // getItem(position) is in range here, because this case was reached through a
                // valid row, so its title is read directly for the path.
                HomeCategoryAdapter iAdapter = new HomeCategoryAdapter(mActivity, homeBlocks, pointView, 1, mVisitPath + "-"  + getItem(position).mItem.title);
                bannerView.setAdapter(iAdapter);
                bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        pointView.setCurrentSelectPoint(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                // On each notify the dot count follows the page count. The dots stay invisible
                // with one page or none; 12 blocks make 3 pages and visible dots.
                iAdapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        pointView.setPointCount(homeBlocks.size());
                        pointView.setCurrentSelectPoint(bannerView.getCurrentItem());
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
            // Tip rows are inflated in configValue; this holder only carries the row and click
            // state.
            case VIEW_TYPE_SMALL_TIPS:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.home_child_small_tips, null);
                SmallTipsHolder iHolderSmallTips = new SmallTipsHolder();
                iView.setTag(iHolderSmallTips);
                break;
            // Header kind for columns whose titleOpen is not 1. It has no tag and no bind case.
            case VIEW_TYPE_UNTITLE:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_untitle, null);
                break;
            case VIEW_TYPE_SINGEL_SUBJECT:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.boutique_one_album, null);
                setMargins(iView.findViewById(R.id.icon), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                setMargins(iView.findViewById(R.id.desc), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                setMargins(iView.findViewById(R.id.title), ScreenUtil.dp2px(mActivity,14),0,ScreenUtil.dp2px(mActivity,14),0);
                break;
            // Empty vertical container, filled in configValue with one inflated row per pair of
            // stories.
            case VIEW_TYPE_DOUBLE_STORY:
                iView = new LinearLayout(mActivity);
                iView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                ((LinearLayout) iView).setOrientation(LinearLayout.VERTICAL);
                break;
            // The IP row reuses BlockViewHolder, whose click handler sends a different report when
            // the column type is 42.
            case VIEW_TYPE_IP:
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
            // The click listener sits on the image. The holder's row is set per bind in
            // configValue.
            case VIEW_TYPE_ADVERT:
                iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_list_advit, null);
                AdvertViewHolder avh = new AdvertViewHolder();
                avh.iv = (GifImageView) iView.findViewById(R.id.iv_advit);
                avh.iv.setOnClickListener(avh);
                iView.setTag(avh);

                break;
            // An unknown kind leaves iView null, and that null is returned.
            default:
                KPLog.i("default　position = " + position);
        }
        return iView;
    }

	/**
	 * Fills a skeleton from the row at position, dispatching on the same kind that was used to
	 * create the view, so the tag cast in each case matches what createNewsConvertView stored.
	 * Returns early when the view or the row is missing. Kinds without a case (both dividers and
	 * the untitled header) need no binding.
	 */
	@Override
	public void configValue(int position, View view) 
	{
		HomeItemData data = getItem(position);

		if(null == view || null == data)
		{
			return;
		}
		
		switch (getItemViewType(position)) 
		{
			// Pattern shared by the horizontal list kinds: the holder is pointed at this row, a
			// scroll listener records offsets under the column id, the saved offset (or 0 for a
			// column not seen yet) is restored on the possibly recycled list, and the row's data
			// is pushed into the existing child adapter.
			case VIEW_TYPE_HOST:
			{
				HostViewHolder holder = (HostViewHolder) view.getTag();
				holder.mData = data;
				holder.mType = getItemViewType(position);
				final HomeItemData itemData = data;
				// The listener is replaced on every bind, so offsets are stored under the column
				// shown now and not under the one the recycled view held before.
				holder.rankList.setHorizontalListListener(new HorizontalListListener()
				{
					@Override
					public void onScroll(int scrollX) 
					{
						mHomeItemScrollX.put(itemData.mItem.id, scrollX);
					}
				});
				
				// A column saved at offset 240 resumes at 240. A column without an entry goes back
				// to 0 instead of keeping the recycled view's offset.
				if(mHomeItemScrollX.get(itemData.mItem.id) != null)
				{
					resetScrollX(holder.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
				}
				else
				{
					resetScrollX(holder.rankList, 0);
				}

				// The instanceof check lets setData run only when the list holds the adapter type
				// this kind creates; a null payload leaves the adapter's previous data in place.
				if(data.mData != null)
				{
					ListAdapter adapter = holder.rankList.getAdapter();
					if(adapter != null && adapter instanceof HomeChildHostAdapter)
					{
						((HomeChildHostAdapter) adapter).setData(data);
					}
				}
			}
			break;
			case VIEW_TYPE_ALBUM:
			{
				// Album columns bind like hosts, and their taps reach AlbumViewHolder with this
				// row as mData.
				AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
				holder.mData = data;
				holder.mType = getItemViewType(position);
				final HomeItemData itemData = data;
				holder.rankList.setHorizontalListListener(new HorizontalListListener()
				{
					@Override
					public void onScroll(int scrollX) 
					{
						mHomeItemScrollX.put(itemData.mItem.id, scrollX);
					}
				});
				
				if(mHomeItemScrollX.get(itemData.mItem.id) != null)
				{
					resetScrollX(holder.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
				}
				else
				{
					resetScrollX(holder.rankList, 0);
				}

				if(data.mData != null)
				{
					ListAdapter adapter = holder.rankList.getAdapter();
					if(adapter != null && adapter instanceof HomeChildAlbumAdapter)
					{
						((HomeChildAlbumAdapter) adapter).setData(data);
					}
				}
			}
			break;
			case VIEW_TYPE_MALL_HOT_SALE:
			{
				ListAdapter adapter;
				// Mall rows use AlbumViewHolder, so the same holder class serves album, book
				// album, baby show and mall rows, and its handler tells them apart only by the
				// column type.
				AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
				holder.mData = data;
				holder.mType = getItemViewType(position);
				final HomeItemData itemData = data;
				holder.rankList.setHorizontalListListener(new HorizontalListListener()
				{
					@Override
					public void onScroll(int scrollX) 
					{
						mHomeItemScrollX.put(itemData.mItem.id, scrollX);
					}
				});
				
				if(mHomeItemScrollX.get(itemData.mItem.id) != null)
				{
					resetScrollX(holder.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
				}
				else
				{
					resetScrollX(holder.rankList, 0);
				}

				if (data.mData != null)
				{
					adapter = holder.rankList.getAdapter();
					if(adapter != null && adapter instanceof HomeChildMallHotSaleAdapter)
					{
						((HomeChildMallHotSaleAdapter) adapter).setData(data);
					}
				}
			}
			break;
		case VIEW_TYPE_BOOK_STORY:
		{
			// Book stories bind through BookDetailViewHolder. Both book kinds use
			// HomeChildBookAdapter and differ only in the mode chosen at creation.
			BookDetailViewHolder bookHolder = (BookDetailViewHolder) view.getTag();
			bookHolder.mData = data;
			bookHolder.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			bookHolder.rankList.setHorizontalListListener(new HorizontalListListener() 
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(bookHolder.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(bookHolder.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = bookHolder.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildBookAdapter)
				{
					((HomeChildBookAdapter) adapter).setData(data);
				}
			}
		}
		break;
		case VIEW_TYPE_BOOK_ALBUM:
		{
			AlbumViewHolder bookAlbumHolder = (AlbumViewHolder) view.getTag();
			bookAlbumHolder.mData = data;
			bookAlbumHolder.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			bookAlbumHolder.rankList.setHorizontalListListener(new HorizontalListListener() 
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(bookAlbumHolder.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(bookAlbumHolder.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = bookAlbumHolder.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildBookAdapter)
				{
					((HomeChildBookAdapter) adapter).setData(data);
				}
			}
		}
		break;

		case VIEW_TYPE_BABY_SHOW_RECOMMENDSTORY:
		{
			// Baby show recommendations also bind through AlbumViewHolder; a tap builds a play
			// list from the column's ranked record ids.
			AlbumViewHolder babyHolder = (AlbumViewHolder) view.getTag();
			babyHolder.mData = data;
			babyHolder.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			babyHolder.rankList.setHorizontalListListener(new HorizontalListListener()
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});

			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(babyHolder.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(babyHolder.rankList, 0);
			}

			if(data.mData != null)
			{
				ListAdapter adapter = babyHolder.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildBabyShowRecommendStoryAdapter)
				{
					((HomeChildBabyShowRecommendStoryAdapter) adapter).setData(data);
				}
			}
		}
		break;
		// 视频故事
		case VIEW_TYPE_VIDEO_STORY:
		{
			// Video columns bind like the others; their taps play through VideoStoryViewHolder
			// using this row's sub items.
			VideoStoryViewHolder holder6 = (VideoStoryViewHolder) view.getTag();
			holder6.mData = data;
			holder6.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			holder6.rankList.setHorizontalListListener(new HorizontalListListener()
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(holder6.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(holder6.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = holder6.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildVideoStoryAdapter)
				{
					((HomeChildVideoStoryAdapter) adapter).setData(data);
				}
			}
		}
		break;
		// 音频故事
		case VIEW_TYPE_AUDIO_STORY:
		{
			// Audio columns bind like the others; the holder's click handler reads this row's sub
			// item list at the tapped position.
			AudioStoryViewHolder holder6 = (AudioStoryViewHolder) view.getTag();
			holder6.mData = data;
			holder6.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			holder6.rankList.setHorizontalListListener(new HorizontalListListener()
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(holder6.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(holder6.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = holder6.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildAudioStoryAdapter)
				{
					((HomeChildAudioStoryAdapter) adapter).setData(data);
				}
			}
		}
		break;
		case VIEW_TYPE_APP:
		{
			// An app row carries a single HomeApp. setHomeItemData rebuilds mApkInfo before the
			// download task is looked up with it, so that call must come first.
			final AppViewHolder appViewHolder = (AppViewHolder)view.getTag();
			appViewHolder.mHomeItem = data.mItem;

			if(data.mData != null)
			{
				appViewHolder.mAppPic.setOnClickListener(appViewHolder);
				HomeApp app = (HomeApp)data.mData;
				appViewHolder.setHomeItemData(app);

				appViewHolder.mAppTitle.setText(app.title);
				// status 0 hides the new tag; any other value shows it.
				if (app.status == 0)
				{
					appViewHolder.mNew.setVisibility(View.INVISIBLE);
				}
				else
				{
					appViewHolder.mNew.setVisibility(View.VISIBLE);
				}

				// The progress area stays as the previous bind left it until this icon finishes
				// loading, and only then is shown; a failed load leaves it unchanged.
				ImageLoader.getInstance().displayImage(app.iconUrl, appViewHolder.mAppPic, 0, new UIImageLoadListener()
				{
					@Override
					public void onImageLoadComplete(Bitmap bitmap)
					{
						appViewHolder.mDownloadLayout.setVisibility(View.VISIBLE);
					}
					@Override
					public void onImageLoadFailed(){}
				});

				ApkDownloadTask task = ApkDownloadLimiter.getInstance().getTask(appViewHolder.mApkInfo);
				if(task != null)
				{
					appViewHolder.mDownloadText.setVisibility(View.VISIBLE);
					// The download percent is a fraction: 0.437 gives 43 and the text "43%".
					// States 2 and 4 replace that text with a fixed label, and every other state
					// keeps the percentage.
					int progress = (int)(task.getDownloadPercent() * 100);
					appViewHolder.mDownloadBar.setProgress(progress);
					appViewHolder.mDownloadText.setText(progress + "%");
					switch (task.getDownloadState())
					{
						case 2:
						{
							appViewHolder.mDownloadText.setText("暂停");
						}
						break;
						case 4:
						{
							appViewHolder.mDownloadText.setText("失败");
						}
						break;
					}
				}
				else
				{
					// No task exists for this package, so the bar is emptied and the text hidden.
					appViewHolder.mDownloadBar.setProgress(0);
					appViewHolder.mDownloadText.setVisibility(View.INVISIBLE);
				}

			}
			else
			{
				// A row without a HomeApp clears mApkInfo, so a later tap on this holder only
				// sends the column report.
				appViewHolder.setHomeItemData(null);
			}
		}
		break;
		case VIEW_TYPE_TITLE:
		{
			// Header rows carry no payload; the title and more link come from the column itself.
			TitleViewHolder titleViewHolder = (TitleViewHolder) view.getTag();
			HomeItem item = data.mItem;
			titleViewHolder.mData = item;
			
			if(item != null)
			{
				titleViewHolder.mTitle.setText(item.title);
				// The more area appears only for a non-null, non-empty moreLink, and only then
				// does it take clicks.
				if (item.moreLink != null && !item.moreLink.equalsIgnoreCase(""))
				{
					titleViewHolder.mMore.setVisibility(View.VISIBLE);
					titleViewHolder.mMore.setOnClickListener(titleViewHolder);
				}
				else
				{
					titleViewHolder.mMore.setVisibility(View.GONE);
				}
			}
		}
		break;
		case VIEW_TYPE_ATTENTION_HOST:
		{
			// The payload is one HomeItemRelation, since parseHomeItem emits one row per followed
			// user for column type 12. The four clickable views share this holder, which tells
			// them apart by view id.
			AttentionHostViewHolder attentionHolder = (AttentionHostViewHolder) view.getTag();
			attentionHolder.mHomeItem = data.mItem;
			attentionHolder.mHomeData = (HomeItemRelation) data.mData;
			attentionHolder.mUserIcon.setOnClickListener(attentionHolder);
			attentionHolder.mUserName.setOnClickListener(attentionHolder);
			attentionHolder.mStoryView.setOnClickListener(attentionHolder);
			attentionHolder.mPlay.setOnClickListener(attentionHolder);
			attentionHolder.mUserName.setText(attentionHolder.mHomeData.str1);
			
			if(attentionHolder.mHomeData.iconUrl == null || attentionHolder.mHomeData.iconUrl.length() == 0)
			{
				attentionHolder.mUserIcon.setImageResource(R.drawable.home_common_default_icon);
			}
			else
			{
				ImageLoader.getInstance().displayImage(attentionHolder.mHomeData.iconUrl, attentionHolder.mUserIcon, R.drawable.home_common_default_icon);
			}
			
			// A value of 3600 becomes 3600000 ms and is shown as a time interval. Zero, negative
			// or unparsable values show an empty description.
			long updateTime = 0;
			try
			{
				// strCount holds the update time in seconds
				updateTime = Long.parseLong(attentionHolder.mHomeData.strCount) * 1000;
			}
			catch (Exception e)
			{
				// an unparsable value leaves updateTime at 0
			}
			
			if(updateTime > 0)
			{
				attentionHolder.mUserDesc.setText(TimeUtil.getTimeIntervalString(updateTime));
			}
			else
			{
				attentionHolder.mUserDesc.setText("");
			}
			
			attentionHolder.mStoryName.setText(attentionHolder.mHomeData.str2);
			
			if(attentionHolder.mHomeData.str3 == null || attentionHolder.mHomeData.str3.length() == 0)
			{
				attentionHolder.mStoryIcon.setImageResource(R.drawable.home_common_default_icon);
			}
			else
			{
				ImageLoader.getInstance().displayImage(attentionHolder.mHomeData.str3, attentionHolder.mStoryIcon, R.drawable.home_common_default_icon);
			}
			
			// The match uses the relation's subId against the playing story's storyId, together
			// with modeType. A match checks the button and disables the play background; otherwise
			// both are reset.
			if(isCurStory(mPlayingStory, attentionHolder.mHomeData.subId, attentionHolder.mHomeData.modeType))
			{
				attentionHolder.mPlay.setChecked(true);
				attentionHolder.mPlayBg.setEnabled(false);
			}
			else
			{
				attentionHolder.mPlay.setChecked(false);
				attentionHolder.mPlayBg.setEnabled(true);
			}
		}
		break;
		case VIEW_TYPE_BLOCK_1:
		case VIEW_TYPE_BLOCK_2:
		{
			// Both block kinds and the IP kind bind the same way, differing only in the child
			// adapter class tested before setData.
			BlockViewHolder holder2 = (BlockViewHolder) view.getTag();
			holder2.mData = data;
			holder2.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			holder2.rankList.setHorizontalListListener(new HorizontalListListener() 
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(holder2.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(holder2.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = holder2.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildBlockAdapter)
				{
					((HomeChildBlockAdapter) adapter).setData(data);
				}
			}
		}
		break;
		case VIEW_TYPE_PARENT_APP:
		{
			// Same binding as the other lists. After new data is pushed, the list's own scrollX is
			// also set to 0.
			ParentAppViewHolder holder2 = (ParentAppViewHolder) view.getTag();
			holder2.mData = data;
			holder2.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			holder2.rankList.setHorizontalListListener(new HorizontalListListener() 
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(holder2.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(holder2.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = holder2.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildParentAppAdapter)
				{
					((HomeChildParentAppAdapter) adapter).setData(data);
					holder2.rankList.setScrollX(0);
				}
			}
		}
		break;
		case VIEW_TYPE_IP:
		{
			// IP rows reuse BlockViewHolder and bind like blocks, with HomeChildIPAdapter as the
			// child adapter.
			BlockViewHolder holder2 = (BlockViewHolder) view.getTag();
			holder2.mData = data;
			holder2.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			holder2.rankList.setHorizontalListListener(new HorizontalListListener() 
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(holder2.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(holder2.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = holder2.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildIPAdapter)
				{
					((HomeChildIPAdapter) adapter).setData(data);
				}
			}
		}
		break;
		case VIEW_TYPE_BLOCK_SMALL:
		{
			// The payload holds at most four HomeBlocks, split off by parseHomeItem for column
			// type 13. A slot is filled if the list reaches it. Each else branch hides its own
			// slot and all later ones, so 2 blocks show slots 1 and 2, and branches 3 and 4 hide
			// slots 3 and 4.
			SmallBlockViewHolder holder7 = (SmallBlockViewHolder) view.getTag();
			HomeItem homeItem = data.mItem;
			ArrayList<HomeBlock> homeBlocks = null;
			
			if(data.mData != null)
			{
				homeBlocks = (ArrayList<HomeBlock>) data.mData;
			}
            
			if(homeItem != null && homeBlocks != null)
			{
				int size = homeBlocks.size();
				
				if(size > 0)
				{
				    holder7.mHomeBlock1 = homeBlocks.get(0);
				    
					holder7.mButton1.setVisibility(View.VISIBLE);
					holder7.mTitle1.setVisibility(View.VISIBLE);
					holder7.mButton1.setOnClickListener(holder7);
					holder7.mTitle1.setText(holder7.mHomeBlock1.title);
					
					// The red point appears for a block with exactly this title until a tap stores
					// the preference flag, which onClick also uses to hide the point at once.
					if (holder7.mHomeBlock1.title.equals("兴趣部落") && !SharedPreferencesUtil.getBoolean("key_xingqubuluo",false))
					{
					    holder7.mImgPoint1.setVisibility(View.VISIBLE);
					}
					holder7.loadImage(holder7.mButton1, holder7.mHomeBlock1.iconUrl);
				}
				else
				{
					// With no blocks, every slot is hidden and unclickable.
					holder7.mTitle1.setVisibility(View.INVISIBLE);
					holder7.mButton1.setVisibility(View.INVISIBLE);
					holder7.mButton1.setOnClickListener(null);
					holder7.mTitle2.setVisibility(View.INVISIBLE);
					holder7.mButton2.setVisibility(View.INVISIBLE);
					holder7.mButton2.setOnClickListener(null);
					holder7.mTitle3.setVisibility(View.INVISIBLE);
					holder7.mButton3.setVisibility(View.INVISIBLE);
					holder7.mButton3.setOnClickListener(null);
					holder7.mTitle4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setOnClickListener(null);
				}
				
				if(size > 1)
				{
				    holder7.mHomeBlock2 = homeBlocks.get(1);
				    
					holder7.mButton2.setVisibility(View.VISIBLE);
					holder7.mTitle2.setVisibility(View.VISIBLE);
					holder7.mButton2.setOnClickListener(holder7);
					holder7.mTitle2.setText(holder7.mHomeBlock2.title);
					
					if (holder7.mHomeBlock2.title.equals("兴趣部落") && !SharedPreferencesUtil.getBoolean("key_xingqubuluo",false))
					{
					    holder7.mImgPoint2.setVisibility(View.VISIBLE);
					}
					holder7.loadImage(holder7.mButton2, holder7.mHomeBlock2.iconUrl);
				}
				else
				{
					holder7.mTitle2.setVisibility(View.INVISIBLE);
					holder7.mButton2.setVisibility(View.INVISIBLE);
					holder7.mButton2.setOnClickListener(null);
					holder7.mTitle3.setVisibility(View.INVISIBLE);
					holder7.mButton3.setVisibility(View.INVISIBLE);
					holder7.mButton3.setOnClickListener(null);
					holder7.mTitle4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setOnClickListener(null);
				}
				
				if(size > 2)
				{
                    holder7.mHomeBlock3 = homeBlocks.get(2);
                    
					holder7.mButton3.setVisibility(View.VISIBLE);
					holder7.mTitle3.setVisibility(View.VISIBLE);
					holder7.mButton3.setOnClickListener(holder7);
					holder7.mTitle3.setText(holder7.mHomeBlock3.title);
					if (holder7.mHomeBlock3.title.equals("兴趣部落") && !SharedPreferencesUtil.getBoolean("key_xingqubuluo",false))
					{
					    holder7.mImgPoint3.setVisibility(View.VISIBLE);
					}
					holder7.loadImage(holder7.mButton3, holder7.mHomeBlock3.iconUrl);
				}
				else
				{
					holder7.mTitle3.setVisibility(View.INVISIBLE);
					holder7.mButton3.setVisibility(View.INVISIBLE);
					holder7.mButton3.setOnClickListener(null);
					holder7.mTitle4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setOnClickListener(null);
				}
				
				if(size > 3)
				{
                    holder7.mHomeBlock4 = homeBlocks.get(3);
                    
					holder7.mButton4.setVisibility(View.VISIBLE);
					holder7.mTitle4.setVisibility(View.VISIBLE);
					holder7.mButton4.setOnClickListener(holder7);
					holder7.mTitle4.setText(holder7.mHomeBlock4.title);
					
					if (holder7.mHomeBlock4.title.equals("兴趣部落") && !SharedPreferencesUtil.getBoolean("key_xingqubuluo",false))
					{
					    holder7.mImgPoint4.setVisibility(View.VISIBLE);
					}
					
					holder7.loadImage(holder7.mButton4, holder7.mHomeBlock4.iconUrl);
				}
				else
				{
					holder7.mTitle4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setVisibility(View.INVISIBLE);
					holder7.mButton4.setOnClickListener(null);
				}
			}
		}
		break;
		case VIEW_TYPE_CYCLE_BLOCK:
		{
			CycleBlockViewHolder holder2 = (CycleBlockViewHolder) view.getTag();
			holder2.mData = data;
			holder2.mType = getItemViewType(position);
			final HomeItemData itemData = data;
			holder2.rankList.setHorizontalListListener(new HorizontalListListener() 
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData.mItem.id) != null)
			{
				resetScrollX(holder2.rankList, (Integer) mHomeItemScrollX.get(itemData.mItem.id));
			}
			else
			{
				resetScrollX(holder2.rankList, 0);
			}
			
			if(data.mData != null)
			{
				ListAdapter adapter = holder2.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildCycleBlockAdapter)
				{
					((HomeChildCycleBlockAdapter) adapter).setData(data);
				}
			}
		}
		break;
		//单个大图
		case VIEW_TYPE_BABY_ACTIVITY:
		{
			// A new AlbumBigPicHolder is created on each bind and set as the whole view's click
			// listener. It reads the relation back from the view tag, which is why the tag is
			// replaced with this row's relation. For column type 16 the tap becomes an activity
			// jump built from dataId and str1.
			AlbumBigPicHolder bigPicHolder3 = new AlbumBigPicHolder();
			bigPicHolder3.mData = data;
			bigPicHolder3.mType = getItemViewType(position);
			
			HomeItemRelation common3 = (HomeItemRelation) data.mData;
			view.setTag(common3);
			
			GifImageView mIcon3 = (GifImageView) view.findViewById(R.id.icon);
			TextView mTitle3 = (TextView) view.findViewById(R.id.title);
			TextView mDesc3 = (TextView) view.findViewById(R.id.desc);
			
			TextView mNumber3 = (TextView) view.findViewById(R.id.number);
			View mRelative_num3 = view.findViewById(R.id.relative_num);
			View mCharge3 = view.findViewById(R.id.charge);	
			
			View mSubject3 = view.findViewById(R.id.subject);
			TextView mSubjectName3 = (TextView) view.findViewById(R.id.subject_name);
			
			// The count area is always hidden for this kind, and the charge badge is hidden below.
			mRelative_num3.setVisibility(View.GONE);
			
			if(common3.iconUrl == null || common3.iconUrl.length() == 0)
			{
				mIcon3.setImageResource(R.drawable.album_story_default_bg);
			}
			else
			{			
			    // With str5 empty the icon is loaded as a possibly animated GIF; otherwise str5 is
			    // passed as a second image to loadImageAnimation. An empty URL shows the default
			    // background.
			    if(TextUtils.isEmpty(common3.str5))
			    {
			        ImageUtil.loadGifImage(mIcon3, common3.iconUrl, R.drawable.album_story_default_bg);
			    }
			    else
			    {
			        ImageUtil.loadImageAnimation(mIcon3, common3.iconUrl, common3.str5, R.drawable.album_story_default_bg);
			    }
			}
			mTitle3.setText(common3.str1);
			mDesc3.setText(common3.str2);
			
			mCharge3.setVisibility(View.GONE);
				
			mSubject3.setVisibility(View.VISIBLE);
			// The subject badge is shown with a fixed label for activity rows.
			mSubjectName3.setText("活动");
				
			view.setOnClickListener(bigPicHolder3);
		}
		break;
		case VIEW_TYPE_BIGPIC:
		{
			// Rows are rebuilt from scratch on every bind: the container is emptied, rows are
			// inflated for the items, and the list of slot views becomes the container tag.
			AlbumBigPicHolder albumHolder = new AlbumBigPicHolder();
			albumHolder.mData = data;
			albumHolder.mType = getItemViewType(position);
			ArrayList<View> albumItems = new ArrayList<View>();
			LinearLayout albumContainer = (LinearLayout) view;
			albumContainer.removeAllViews();
			ArrayList<HomeItemRelation> albums = (ArrayList<HomeItemRelation>) mHomeItemDatas.get(position).mData;
			// two items per row, rounded up
			int albumRowCount = new BigDecimal(albums.size() / 2.0f).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
			for (int i = 0; i < albumRowCount; i++)
			{
				View ItemView = LayoutInflater.from(mActivity).inflate(R.layout.boutique_double_pic_item, null);
				// The first row gets no top padding and later rows are pushed down 14 dp. Every
				// row loses 2 px of its left padding.
				if (i == 0)
				{
					ItemView.setPadding(ItemView.getPaddingLeft() - 2, 0, ItemView.getPaddingRight(), 0);
				}
				else
				{
					ItemView.setPadding(ItemView.getPaddingLeft() - 2, ScreenUtil.dp2px(mActivity, 14), ItemView.getPaddingRight(), 0);
				}

				View albumItem1 = ItemView.findViewById(R.id.item1);
				View albumItem2 = ItemView.findViewById(R.id.item2);
				
				albumItems.add(albumItem1);
				albumItems.add(albumItem2);
				
				albumContainer.addView(ItemView);
			}
			albumContainer.setTag(albumItems);

			ArrayList<HomeItemRelation> items = (ArrayList<HomeItemRelation>) data.mData;
			
			// All slots are hidden first and then one is shown per item, so an odd count leaves
			// the final slot blank.
			for(int i = 0; i < albumItems.size(); ++i)
			{
				albumItems.get(i).setVisibility(View.INVISIBLE);
			}
			
			for(int i = 0; i < items.size() && i < albumItems.size(); ++i)
			{
				HomeItemRelation common = items.get(i);
				
				View ItemView1 = albumItems.get(i);
				ItemView1.setVisibility(View.VISIBLE);
				// The relation in this tag is what AlbumBigPicHolder.onClick reads on a tap.
				ItemView1.setTag(common);
				
				ImageView mIcon1 = (ImageView) ItemView1.findViewById(R.id.icon);
				TextView mTitle1 = (TextView) ItemView1.findViewById(R.id.title);
				TextView mDesc1 = (TextView) ItemView1.findViewById(R.id.desc);
				TextView mNumber1 = (TextView) ItemView1.findViewById(R.id.number);
				View mCharge1 = ItemView1.findViewById(R.id.charge);								
				ImageView yinpin = (ImageView) ItemView1.findViewById(R.id.yinpin);
				
				ImageLoader.getInstance().displayImage(common.iconUrl, mIcon1, R.drawable.local_default_story_icon);
				mTitle1.setText(common.str1);
				mDesc1.setText(common.str2);

				// The count, the paid badge and the audio or video icon come from the local album
				// record. When none is found, these views keep what the inflated layout shows.
				Album album1 = AlbumSql.getInstance().findById(common.dataId, common.modeType);
				if (album1 != null)
				{
					mNumber1.setText(album1.storyCount + "个");
					if(album1.isMoney())
					{
						mCharge1.setVisibility(View.VISIBLE);
					}
					else
					{
						mCharge1.setVisibility(View.GONE);
					}
					if(album1.isAudio())
					{
						yinpin.setImageResource((R.drawable.yinpin));
					}
					else
					{
						yinpin.setImageResource((R.drawable.shipin));
					}
				}
				ItemView1.setOnClickListener(albumHolder);
			}
		}
		break;
		case VIEW_TYPE_SINGEL:
		{
			ArrayList<HomeItemRelation> items = (ArrayList<HomeItemRelation>) data.mData;
			AlbumBigPicHolder bigPicHolder = new AlbumBigPicHolder();
			bigPicHolder.mData = data;
			bigPicHolder.mType = getItemViewType(position);
			// parseHomeItem adds this kind only when there is at least one sub item, so
			// items.get(0) exists; any further items are not shown.
			HomeItemRelation common = items.get(0);
			view.setTag(common);
			
			GifImageView mIcon = (GifImageView) view.findViewById(R.id.icon);
			TextView mTitle = (TextView) view.findViewById(R.id.title);
			TextView mDesc = (TextView) view.findViewById(R.id.desc);
			
			TextView mNumber = (TextView) view.findViewById(R.id.number);
			View mCharge = view.findViewById(R.id.charge);	
			
			if(common.iconUrl == null || common.iconUrl.length() == 0)
			{
				mIcon.setImageResource(R.drawable.album_story_default_bg);
			}
			else
			{			
			    if(TextUtils.isEmpty(common.str5))
			    {
			        ImageUtil.loadGifImage(mIcon, common.iconUrl, R.drawable.album_story_default_bg);
			    }
			    else
			    {
			        ImageUtil.loadImageAnimation(mIcon, common.iconUrl, common.str5, R.drawable.album_story_default_bg);
			    }
			}
			mTitle.setText(common.str1);
			mDesc.setText(common.str2);
			
			Album album = AlbumSql.getInstance().findById(common.dataId, common.modeType);
			if(album != null)
			{
				mNumber.setText(album.storyCount + "个");
				if(album.isMoney())
				{
					mCharge.setVisibility(View.VISIBLE);
				}
				else
				{
					mCharge.setVisibility(View.GONE);
				}
			}
				
			view.setOnClickListener(bigPicHolder);
		}
		break;
		case VIEW_TYPE_SMALL_TIPS:
		{
			SmallTipsHolder tipsHolder = (SmallTipsHolder) view.getTag();
			tipsHolder.mData = data;
			tipsHolder.mType = getItemViewType(position);
			// Tip rows are rebuilt on each bind and capped at four, so 6 tips show rows 0 to 3.
			ArrayList<HomeItemRelation> tps = (ArrayList<HomeItemRelation>) data.mData;
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
			ll.removeAllViews();
			for(int i=0;i<(tps.size()>4?4:tps.size());i++){
				View inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_small_tips, null);
				HomeItemRelation tp = tps.get(i);
				LinearLayout tips_ll = (LinearLayout) inflate.findViewById(R.id.item);
				ImageView img_play = (ImageView) inflate.findViewById(R.id.tip_play);
				GifImageView img_playing = (GifImageView) inflate.findViewById(R.id.tip_playing);
				TextView tip_title = (TextView) inflate.findViewById(R.id.item_text_left);
				TextView tip_artcle = (TextView) inflate.findViewById(R.id.item_text_right);
				tip_title.setText(tp.str2);
				tip_artcle.setText(tp.str1);
				// A tip matches the playing story by id alone; modeType is not compared. The
				// matching row gets the highlight color and the animated indicator, and the others
				// show the plain play icon.
				if(this.getPlayingStory()!=null&&this.getPlayingStory().storyId==tp.dataId){
					tip_title.setTextColor(mActivity.getResources().getColor(R.color.text_color_E));
					tip_artcle.setTextColor(mActivity.getResources().getColor(R.color.text_color_E));
					img_play.setVisibility(View.GONE);
					img_playing.setVisibility(View.VISIBLE);
				}else{
					img_play.setVisibility(View.VISIBLE);
					img_playing.setVisibility(View.GONE);
				}
				tips_ll.setOnClickListener(tipsHolder);
				// The row index in this tag is what SmallTipsHolder.onClick uses to pick the
				// tapped tip.
				tips_ll.setTag(i);
				ll.addView(inflate);
			}
			ll.requestLayout();
		}
		break;
		case VIEW_TYPE_SINGEL_SUBJECT:
		{
			ArrayList<HomeItemRelation> items = (ArrayList<HomeItemRelation>) data.mData;
			AlbumBigPicHolder bigPicHolder2 = new AlbumBigPicHolder();
			bigPicHolder2.mData = data;
			bigPicHolder2.mType = getItemViewType(position);
			// Subject rows show only their first sub item and, for column type 27, open the
			// subject detail on tap.
			HomeItemRelation common2 = items.get(0);
			view.setTag(common2);
			
			GifImageView mIcon2 = (GifImageView) view.findViewById(R.id.icon);
			TextView mTitle2 = (TextView) view.findViewById(R.id.title);
			TextView mDesc2 = (TextView) view.findViewById(R.id.desc);
			
			TextView mNumber2 = (TextView) view.findViewById(R.id.number);
			View mRelative_num2 = view.findViewById(R.id.relative_num);
			View mCharge2 = view.findViewById(R.id.charge);	
			
			View mSubject2 = view.findViewById(R.id.subject);
			
			mRelative_num2.setVisibility(View.GONE);
			
			if(common2.iconUrl == null || common2.iconUrl.length() == 0)
			{
				mIcon2.setImageResource(R.drawable.album_story_default_bg);
			}
			else
			{			
			    if(TextUtils.isEmpty(common2.str5))
			    {
			        ImageUtil.loadGifImage(mIcon2, common2.iconUrl, R.drawable.album_story_default_bg);
			    }
			    else
			    {
			        ImageUtil.loadImageAnimation(mIcon2, common2.iconUrl, common2.str5, R.drawable.album_story_default_bg);
			    }
			}
			mTitle2.setText(common2.str1);
			mDesc2.setText(common2.str2);
			
			mCharge2.setVisibility(View.GONE);

			mSubject2.setVisibility(View.VISIBLE);
			view.setOnClickListener(bigPicHolder2);
		}
		break;
		case VIEW_TYPE_MORE:
		{
			// The more row's text view acts as the button, and TitleViewHolder routes the tap by
			// column type.
			TitleViewHolder titleViewHolder = (TitleViewHolder) view.getTag();
			titleViewHolder.mData = data.mItem;
			titleViewHolder.mTitle.setOnClickListener(titleViewHolder);
		}
		break;
		case VIEW_TYPE_DOUBLE_STORY:
		{
			// Same row rebuilding as the big-picture kind, but with story cells that each have a
			// play button. StoryBigPicHolder receives clicks from both the cell and the button and
			// tells them apart by view id.
			StoryBigPicHolder holder5 = new StoryBigPicHolder();
			holder5.mData = data;
			holder5.mType = getItemViewType(position);
			ArrayList<View> itemViews = new ArrayList<View>();
			LinearLayout container = (LinearLayout) view;
			container.removeAllViews();
			ArrayList<HomeItemRelation> lists = (ArrayList<HomeItemRelation>) mHomeItemDatas.get(position).mData;
			// two items per row, rounded up
			int rowCount = new BigDecimal(lists.size() / 2.0f).setScale(0,BigDecimal.ROUND_HALF_UP).intValue();
			for (int i = 0; i < rowCount; i++)
			{
				View ItemView = LayoutInflater.from(mActivity).inflate(R.layout.discover_double_story_item, null);
				if (i == 0)
				{
					ItemView.setPadding(ItemView.getPaddingLeft() - 2, 0, ItemView.getPaddingRight(), 0);
				}
				else
				{
					ItemView.setPadding(ItemView.getPaddingLeft() - 2, ScreenUtil.dp2px(mActivity, 14), ItemView.getPaddingRight(), 0);
				}

				View bookItem1 = ItemView.findViewById(R.id.item1);
				View bookItem2 = ItemView.findViewById(R.id.item2);
				
				itemViews.add(bookItem1);
				itemViews.add(bookItem2);
				
				container.addView(ItemView);
			}
			container.setTag(itemViews);

			ArrayList<HomeItemRelation> items = (ArrayList<HomeItemRelation>) data.mData;
			
			for(int i = 0; i < itemViews.size(); ++i)
			{
				itemViews.get(i).setVisibility(View.INVISIBLE);
			}
			
			for(int i = 0; i < items.size() && i < itemViews.size(); ++i)
			{
				HomeItemRelation common5_1 = items.get(i);

				View ItemView1 = itemViews.get(i);
				ItemView1.setVisibility(View.VISIBLE);
				ItemView1.setTag(common5_1);
				
				ImageView mIcon1_1 = (ImageView) ItemView1.findViewById(R.id.icon);
				TextView mTitle1_1 = (TextView) ItemView1.findViewById(R.id.title);
				TextView mDesc1_1 = (TextView) ItemView1.findViewById(R.id.desc);
				TextView mNumber1_1 = (TextView) ItemView1.findViewById(R.id.number);
				View mLayoutNumber1_1 = ItemView1.findViewById(R.id.layout_number);
				mLayoutNumber1_1.setVisibility(View.GONE);
				KPCheckBox mPlay1_1 = new KPCheckBox(ItemView1.findViewById(R.id.play_btn));
				View mPlayBg1_1 = ItemView1.findViewById(R.id.play_bg);
				mPlay1_1.setDrawable(R.drawable.home_item_pause, R.drawable.home_item_play);
				ImageLoader.getInstance().displayImage(common5_1.iconUrl, mIcon1_1, R.drawable.home_common_default_icon);
				mTitle1_1.setText(common5_1.str1);
				mDesc1_1.setText(common5_1.str2);
				mDesc1_1.setVisibility(View.VISIBLE);						
				
				Story story1 = StorySql.getInstance().findStoryById(common5_1.dataId);
				if(story1 != null)
				{
				}
				
				// The button shows the playing state only for the story currently playing with the
				// same modeType.
				if(isCurStory(mPlayingStory, common5_1.dataId, common5_1.modeType))
				{
					mPlay1_1.setChecked(true);
					mPlayBg1_1.setEnabled(false);
				}
				else
				{
					mPlay1_1.setChecked(false);
					mPlayBg1_1.setEnabled(true);
				}

				mPlay1_1.setOnClickListener(holder5);
				mPlay1_1.setTag(common5_1);
				ItemView1.setOnClickListener(holder5);
			}
		}
		break;
		case VIEW_TYPE_MIX_STORY:
		{
			// mType becomes 15, the value CommonListViewHolder switches on; its handler acts on no
			// other value.
			CommonListViewHolder listHolder_ = (CommonListViewHolder) view.getTag();
			listHolder_.mData = data;
			listHolder_.mType = getItemViewType(position);
			final HomeItemData itemData_ = data;
			listHolder_.rankList.setHorizontalListListener(new HorizontalListListener()
			{
				@Override
				public void onScroll(int scrollX) 
				{
					mHomeItemScrollX.put(itemData_.mItem.id, scrollX);
				}
			});
			
			if(mHomeItemScrollX.get(itemData_.mItem.id) != null)
			{
				resetScrollX(listHolder_.rankList, (Integer) mHomeItemScrollX.get(itemData_.mItem.id));
			}
			else
			{
				resetScrollX(listHolder_.rankList, 0);
			}
			
			if(data.mData != null)
			{
				// The item click listener is attached only once the row has data.
				listHolder_.rankList.setOnItemClickListener(listHolder_);
				
				ListAdapter adapter = listHolder_.rankList.getAdapter();
				if(adapter != null && adapter instanceof HomeChildAdapter)
				{
					((HomeChildAdapter)adapter).setData(data);
				}
			}
		}
		break;
		case VIEW_TYPE_BIGSHOT_RADIO_HOST:
		{
			BigShotViewHolder bigShotHolder = (BigShotViewHolder) view.getTag();
			// firstIndex goes back to -1 when the holder is new or now shows another column, so
			// getCurrentItems starts again at the first three. Rebinding the same column keeps the
			// current page, because re-parsing keeps the same HomeItem objects.
			if (bigShotHolder.mData == null || bigShotHolder.mData.mItem != data.mItem) {
				bigShotHolder.firstIndex = -1;
			}
			bigShotHolder.mData = data;
			bigShotHolder.mType = getItemViewType(position);
			ArrayList<View> shotViews = new ArrayList<View>();
			shotViews.add(view.findViewById(R.id.item1));
			shotViews.add(view.findViewById(R.id.item2));
			shotViews.add(view.findViewById(R.id.item3));
			View change = view.findViewById(R.id.change);
			change.setOnClickListener(bigShotHolder);
			// change always fills three entries by wrapping around, so with 2 relations the third
			// slot repeats the first one.
			ArrayList<HomeItemRelation> currentItems = bigShotHolder.getCurrentItems();
			for (int i = 0; i < shotViews.size(); i++)
			{
				View shotView = shotViews.get(i);
				// The slot index in this tag tells BigShotViewHolder.onClick which of the current
				// items was tapped.
				shotView.setTag(i);
				shotView.setOnClickListener(bigShotHolder);
				if (i == 0)
				{
					// Only the first slot gets a 14 dp bottom margin on its inner layout.
					setMargins(shotView.findViewById(R.id.relative), 0, 0, 0, ScreenUtil.dp2px(mActivity, 14.0f));
				}
				
				ImageView itemIcon = (ImageView) shotView.findViewById(R.id.item_icon);
				TextView itemTitle = (TextView) shotView.findViewById(R.id.item_title);
				TextView itemDesc = (TextView) shotView.findViewById(R.id.item_desc);
				TextView itemUpdate = (TextView) shotView.findViewById(R.id.item_update);
				TextView itemNewStory = (TextView) shotView.findViewById(R.id.item_new_story);
				TextView itemPrice = (TextView) shotView.findViewById(R.id.item_price);
				
				if (currentItems.size() > i)
				{
					HomeItemRelation relation = currentItems.get(i);
					ImageLoader.getInstance().displayImage(relation.str3, itemIcon, R.drawable.home_common_default_icon);
					itemTitle.setText(relation.str1);
					itemDesc.setText(relation.str2);
					// str4 holds the price in cents
					itemPrice.setText("¥" + Integer.parseInt(relation.str4) / 100.0f);
					itemNewStory.setText(relation.str5);
					itemUpdate.setText(TimeUtil.getSinceTimeString(relation.uStamp));
				}
			}
		}
		break;
        case VIEW_TYPE_BLOCK_NEW:
        {
            // The tag set at creation is the page list also held by the ViewPager adapter.
            // Clearing and refilling it here and then notifying that adapter updates the pages
            // and, through the observer, the dots.
            ArrayList<HomeBlocks> smoodAd = (ArrayList<HomeBlocks>) view.getTag();
            ViewPager mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

            ArrayList<HomeBlock> datas = null;
            if(getItem(position) != null && getItem(position).mData != null) {
                smoodAd.clear();
                datas = (ArrayList<HomeBlock>) getItem(position).mData;

                // five blocks per page
                HomeBlocks tem = new HomeBlocks();
                // A new page starts at indices 0, 5, 10 and so on, so 12 blocks give pages of 5, 5
                // and 2.
                for (int i = 0; i < datas.size(); i++)
                {
                    if (i % 5 == 0)
                    {
                        tem = new HomeBlocks();
                        tem.homeBlocks = new ArrayList<HomeBlock>();
                        smoodAd.add(tem);
                    }
                    tem.homeBlocks.add(datas.get(i));
                }
                mViewPager.getAdapter().notifyDataSetChanged();
            }
            break;
        }
        case VIEW_TYPE_ADVERT:
        {
            // This row's payload is an empty string; the image comes from the column's own icon
            // field, and the image view is looked up again on every bind.
            AdvertViewHolder advertHolder = (AdvertViewHolder) view.getTag();
            advertHolder.mData = data;
            advertHolder.iv = (GifImageView) view.findViewById(R.id.iv_advit);
            ImageUtil.loadGifImage(advertHolder.iv, advertHolder.mData.mItem.icon,0);
            break;
        }
		default:
			break;
		}
	}

	/**
	 * Payload of DIVIDER_FIRST rows: a height in pixels and a color resource id, built from fixed
	 * resources in parseHomeItem.
	 */
	private static class HomeItemDivider
	{
		public int mHeight;
		public int mColor;
		
		public HomeItemDivider(int heightPx, int colorResId)
		{
			mHeight = heightPx;
			mColor = colorResId;
		}
	}

	/**
	 * Does nothing for a null list.
	 */
	private void resetScrollX(HorizontalListView list_, int scrollX)
	{
		if (list_ != null)
        {
            // 设置横向listview的水平滚动位置
            list_.scrollTo_direct(scrollX);
        }
	}

	/**
	 * Rebuilds mHomeItemDatas from mDataList in order. Most column types follow one shape: an
	 * optional DIVIDER_FIRST row when lineOpen is 1, then, only when the column has sub items, a
	 * TITLE row if titleOpen is 1 or an UNTITLE row otherwise, and one body row whose payload is a
	 * copy of the sub item list. Types not listed produce no rows. Type 2 with lineOpen 1,
	 * titleOpen 1 and 6 sub items yields divider, title and one ALBUM row holding the 6 items.
	 */
	private void parseHomeItem()
	{
		mHomeItemDatas.clear();
		// The list is cleared first, so a null or empty source leaves no rows.
		if (mDataList == null || mDataList.size() <= 0)
		{
			return;
		}
		
		ArrayList<HomeItem> iList = mDataList;
		int itemSize = iList.size();
		
		Resources resources = mActivity.getResources();

		for (int i = 0; i < itemSize; i++)
		{
			HomeItem iItem = iList.get(i);
			switch (iItem.type)
			{
				// Types 0, 7 and 9 all become audio story lists. The divider is added before the
				// sub item check, so a column without sub items yields a divider row alone.
				case 0:
				case 7:
				case 9:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
						}
						
						// The payload is a new list filled from mSubItems instead of mSubItems
						// itself, so adapters holding it do not share the column's own list.
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_AUDIO_STORY, iItem, iSubList));
					}
					break;
				}
				// Types 2, 3, 4 and 10 become album lists; AlbumViewHolder later branches on these
				// same type numbers.
				case 2:
				case 3:
				case 4:
				case 10:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);

						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_ALBUM, iItem, iSubList));
					}
					
					break;
				}
				// No header row here. The sub items are cut into rows of four: 9 items give
				// ceil(9/4.0) = 3 rows holding 4, 4 and 1.
				case 13:
				{
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null)
					{
						int subItemSize = iItem.mSubItems.size();
						if (subItemSize > 0)
						{
							// 每行4个
							int lines = (int)Math.ceil(subItemSize / 4.0);
							for (int l = 0; l < lines; l++)
							{
								ArrayList<Object> iList2 = new ArrayList<Object>();
								for (int c = l * 4; c < (l + 1) * 4 && c < subItemSize; c++)
								{
									iList2.add(iItem.mSubItems.get(c));
								}
								
								mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_BLOCK_SMALL, iItem, iList2));
							}
						}
					}
					
					break;
				}
				case 15:
				{
					// For type 15 the divider, like the header, appears only when the column has
					// sub items.
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.lineOpen == 1)	// 分隔线
	                    {
	                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
	                    }
						
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);

						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_PARENT_APP, iItem, iSubList));
					}
					
					break;
				}
				case 5:
				{
					// Divider and block row appear only when the column has sub items, and there
					// is no header row.
					if (iItem.mSubItems != null)
					{
						int subItemSize = iItem.mSubItems.size();
						if (subItemSize > 0)
						{
							if (iItem.lineOpen == 1)	// 分隔线
		                    {
		                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
		                    }
							
							// 过滤渠道合作项
							ArrayList<HomeBlock> aList = new ArrayList<HomeBlock>();
							for (int k = 0; k < subItemSize; k++)
							{
								HomeBlock iBlock = (HomeBlock)iItem.mSubItems.get(k);
								// Blocks whose link ends in "otherapp" are dropped for certain
								// CHANNEL values read from the app's manifest metadata. If reading
								// the metadata throws, isValid stays true and the block is kept.
								if (iBlock.link != null && iBlock.link.endsWith("otherapp"))
								{
									boolean isValid = true;
									try
									{
										ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
							        	String channel = appInfo.metaData.get("CHANNEL").toString().trim();
							        	if (channel.equals("211003") || channel.equals("211022"))
							        	{
							        		isValid = false;
							        	}
							        	else if (channel.equals("211031"))
							        	{
							        		isValid = false;
							        	}
									}
									catch (Exception e)
									{
										
									}
									
									if (isValid)
									{
										aList.add(iBlock);
									}
								}
								else
								{
									aList.add(iBlock);
								}
							}
							
							// If filtering removed every block, no block row is added, although
							// the divider may already be in the list.
							subItemSize = aList.size();
							if (subItemSize > 0)
							{
								ArrayList<Object> iSubList = new ArrayList<Object>();
								for (int l = 0; l < subItemSize; l++)
								{
									iSubList.add(aList.get(l));
								}
								
								mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_BLOCK_2, iItem, iSubList));
							}
							
						}
					}
					
					break;
				}
				case 39:
				{
					// Advert rows are added for every type-39 column, without divider, header or
					// sub item check; the payload is an empty string.
					mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_ADVERT, iItem, ""));				
					break;
				}
				case 6:
				{
					// Type 6 becomes a host list; HostViewHolder acts on taps only for this column
					// type.
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);

						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_HOST, iItem, iSubList));
					}
					break;
				}
				case 8:
				{
					// One APP row per sub item, each carrying a single HomeApp; no divider or
					// header is added.
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						for (Object iApp : iItem.mSubItems)
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_APP, iItem, iApp));
						}
					}
					
					break;
				}
				case 12:
				{
					// One ATTENTION_HOST row per sub item, then a MORE row whenever moreTitle is
					// non-empty, even when the column had no sub items.
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null)
					{
						int subItemSize = iItem.mSubItems.size();
						if (subItemSize > 0)
						{
							if (iItem.titleOpen == 1)	// 标题
							{
								mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));	
							}
							else
							{
								mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
							}
							
							for (int l = 0; l < subItemSize; l++)
							{
								Object iValue = iItem.mSubItems.get(l);
								mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_ATTENTION_HOST, iItem, iValue));
							}
						}
					}
					
					if (iItem.moreTitle != null && iItem.moreTitle.length() > 0)
					{
						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_MORE, iItem, null));
					}
					
					break;
				}
				case 14:
				{
					// Type 14 becomes a circular block list.
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_CYCLE_BLOCK, iItem, iSubList));
					}
					break;
				}
				case 1:
				{
					// The video column is parsed only while the video switch is on; otherwise it
					// yields no rows at all, not even its divider. onResume re-parses when the
					// switch changes.
					if (VideoAntiAddictionController.getInstance().isVideoSwitchOn())
					{
						if (iItem.lineOpen == 1)	// 分隔线
	                    {
	                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
	                    }
						
						if (iItem.mSubItems != null)
						{
							int subItemSize = iItem.mSubItems.size();
							if (subItemSize > 0)
							{
								if (iItem.titleOpen == 1)
								{
									mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));
								}
								else
								{
									mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
								}
								
								ArrayList<Object> iSubList = new ArrayList<Object>();
								for (int l = 0; l < subItemSize; l++)
								{
									iSubList.add(iItem.mSubItems.get(l));
								}
								mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_VIDEO_STORY, iItem, iSubList));
							}
						}
					}
					break;
				}
				case 16:
				{
					// Type 16 yields one BABY_ACTIVITY row per sub item, each carrying a single
					// relation.
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null)
					{
						int subItemSize = iItem.mSubItems.size();
						if (subItemSize > 0)
						{
							if (iItem.titleOpen == 1)
							{
								mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));
							}
							else
							{
								mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
							}
							
							for (int l = 0; l < subItemSize; l++)
							{
								Object iValue = iItem.mSubItems.get(l);
								mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_BABY_ACTIVITY, iItem, iValue));
							}
						}
					}
					break;
				}
				case 17:
				{
					// Type 17 becomes a baby show list.
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_BABY_SHOW_RECOMMENDSTORY, iItem, iSubList));
					}
					
					break;
				}
				case 18:
				{
					// Type 18 keeps all items in one row; BigShotViewHolder shows three of them at
					// a time.
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_BIGSHOT_RADIO_HOST, iItem, iSubList));
					}
					
					break;
				}
				case 19:
				{
					// Type 19 becomes the mall row.
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_MALL_HOT_SALE, iItem, iSubList));
					}
					
					break;
				}
				case 23:
				{
					// Type 23 becomes one big-picture row holding all items in pairs.
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_BIGPIC, iItem, iSubList));
					}
					
					break;
				}
				case 24:
				{
					// Type 24 becomes a single-picture row that shows only its first item.
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_SINGEL, iItem, iSubList));
					}
					
					break;
				}
				
				case 25:
				{
					// The category grid has no header row.
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);

						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_BLOCK_NEW, iItem, iSubList));
					}
					
					break;
				}
				case 26:
				{
					// Type 26 becomes the tips row, which shows at most four tips.
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_SMALL_TIPS, iItem, iSubList));
					}
					
					break;
				}
				
				case 27:
				{
					// Type 27 becomes a single subject row.
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_SINGEL_SUBJECT, iItem, iSubList));
					}

					break;
				}
				case 29:
				{
					// Type 29 becomes a double story row.
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DOUBLE_STORY, iItem, iSubList));
					}
					
					break;
				}
				case 42:
				{
					// Type 42 becomes the IP row.
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null && iItem.mSubItems.size() > 0)
					{
						if (iItem.titleOpen == 1)	// 标题
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));	
						}
						else
						{
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
						}
						
						ArrayList<Object> iSubList = new ArrayList<Object>();
						iSubList.addAll(iItem.mSubItems);
						mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_IP, iItem, iSubList));
					}
					
					break;
				}
				case 1001:
				{
					// Type 1001 becomes the mixed story list; TitleViewHolder opens history for a
					// tap on this column's header.
					if (iItem.lineOpen == 1)	// 分隔线
                    {
                        mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_DIVIDER_FIRST, iItem, new HomeItemDivider(resources.getDimensionPixelSize(R.dimen.item_desc_line_space), R.color.bg_home_divider_color)));
                    }
					
					if (iItem.mSubItems != null)
					{
						int subItemSize = iItem.mSubItems.size();
						if (subItemSize > 0)
						{
							if (iItem.titleOpen == 1)
							{
								mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_TITLE, iItem, null));
							}
							else
							{
								mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_UNTITLE, iItem, null));
							}
							
							ArrayList<Object> iSubList = new ArrayList<Object>();
							for (int l = 0; l < subItemSize; l++)
							{
								iSubList.add(iItem.mSubItems.get(l));
							}
							mHomeItemDatas.add(new HomeItemData(VIEW_TYPE_MIX_STORY, iItem, iSubList));
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Re-parses before notifying, so the row count and kinds follow mDataList. refreshPlayingStory
	 * calls the superclass version directly to skip this rebuild.
	 */
	@Override
	public void notifyDataSetChanged() {
		parseHomeItem();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mHomeItemDatas.size();
	}

	@Override
	public HomeItemData getItem(int position) {
		return (position>-1 && position<mHomeItemDatas.size()) ? mHomeItemDatas.get(position) : null;
	}

	/**
	 * Maps a row back to its column's index in mDataList. The divider, header and body rows of one
	 * column all give the same index, and a column that is not found gives -1 through indexOf.
	 */
	public int getIndexOfHomeItems(int position){
		HomeItemData data = getItem(position);
		return data!=null && data.mItem!=null && mDataList!=null && !mDataList.isEmpty() ? mDataList.indexOf(data.mItem) : -1;
	}

	/**
	 * True only for a non-null story whose storyId and modeType both equal the given values.
	 */
	private boolean isCurStory(Story iPlayingStory, long id, int type)
	{
		return iPlayingStory!=null && iPlayingStory.modeType == type && iPlayingStory.storyId == id;
	}

	/**
	 * Order of calls: the marker is first synced from the focused client, then the listener is
	 * installed so that later start and pause events reach it. A change of the video switch since
	 * the last check rebuilds all rows.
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
	 * Pairs with onResume; while the listener is cleared, play events no longer update the marker.
	 */
	public void onStop(){
		SmartBarController.getInstance().setHomePlayUIListener(null);
	}

	/**
	 * Changes only the marker, so it notifies the superclass directly without re-parsing. Off the
	 * main thread, the story is carried in a ThreadRunnable and applied on the main handler, so
	 * the field write and the notify both happen on the main thread.
	 */
	private void refreshPlayingStory(Story iStory)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			mPlayingStory = iStory;
			super.notifyDataSetChanged();
		}
		else
		{
			ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(iStory){
				@Override
				public void run() {
					if (this.getObj() == null)
						return;
					mPlayingStory = (Story) this.getObj()[0];
					HomeAdapter.super.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Marks the focused client's current item only when that client is type 2, playing and has a
	 * current item; otherwise the marker is cleared. Without an audio wrapper nothing changes. The
	 * cast requires the host activity to be a BabyTingActivity.
	 */
	private void refreshOnResume()
	{
		AudioClient iClient = null;
		AudioService.ClientWraper iWraper = ((BabyTingActivity)mActivity).getAudioWrapper();
		if (iWraper != null)
		{
			iClient = iWraper.getFocusClient();
			// type 2: story client
			if (iClient != null && iClient.getType()==2 && iClient.isPlaying() &&
					iClient.getCurItem()!=null) {
				refreshPlayingStory((Story) iClient.getCurItem());
			} else {
				refreshPlayingStory(null);
			}
		}
	}

	/**
	 * Returns the focused client's type, or 1 when there is no audio wrapper or no focused client.
	 */
	private int getFucosType()
	{
		int type = 1;
		AudioClient iClient = null;
		AudioService.ClientWraper iWraper = ((BabyTingActivity)mActivity).getAudioWrapper();
		if (iWraper == null)
		{
			type = 1;
		}
		else
		{
			iClient = iWraper.getFocusClient();
			if (iClient == null)
			{
				type = 1;
			}
			else
			{
				type = iClient.getType();
			}
		}
		return type;
	}

	/**
	 * Applies the margins only when the view's layout params support margins; any other params are
	 * left as they are.
	 */
	public static void setMargins (View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	/**
	 * Download callbacks are marshalled to the UI thread, and the full notify re-parses the rows
	 * so that app rows are bound again with the task's current state.
	 */
	@Override
	public void onDownloadWait(com.telsarel.babyting.net.apkdownloader.ApkManager.ApkInfo iInfo) {
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				HomeAdapter.this.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDownloading(com.telsarel.babyting.net.apkdownloader.ApkManager.ApkInfo iInfo, float percent) {
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				HomeAdapter.this.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDownloadPaused(com.telsarel.babyting.net.apkdownloader.ApkManager.ApkInfo iInfo) {
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				HomeAdapter.this.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDownloadSuccess(com.telsarel.babyting.net.apkdownloader.ApkManager.ApkInfo iInfo, File apkFile) {
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				HomeAdapter.this.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDownloadFail(com.telsarel.babyting.net.apkdownloader.ApkManager.ApkInfo iInfo, String err) {
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				HomeAdapter.this.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDownloadRestart(com.telsarel.babyting.net.apkdownloader.ApkManager.ApkInfo iInfo) {
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				HomeAdapter.this.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Holds one app row's views and the ApkInfo built from its HomeApp; the same object is both
	 * the view tag and the icon's click listener.
	 */
	class AppViewHolder implements View.OnClickListener
	{
		public ImageView mAppPic;
		public TextView mAppTitle;
		public ProgressBar mDownloadBar;
		public TextView mDownloadText;
		public View mDownloadLayout;
		public View mNew;
		public ApkManager.ApkInfo mApkInfo;
		public HomeItem mHomeItem;
		
		/**
		 * Clears mApkInfo first, so a null HomeApp leaves none. The package name also serves as
		 * the file name, and an unparsable version leaves mVersionCode at its default.
		 */
		public void setHomeItemData(HomeApp iData)
		{
			mApkInfo = null;
			if (iData != null)
			{
				mApkInfo = new ApkManager.ApkInfo();
				mApkInfo.mAppName = iData.title;
				mApkInfo.mDownloadUrl = iData.downloadUrl;
				mApkInfo.mFileName = iData.packageName;
				mApkInfo.mPackageName = iData.packageName;
				try
				{
					mApkInfo.mVersionCode = Integer.parseInt(iData.version);
				}
				catch (Exception e){}
			}
		}

		/**
		 * An app already installed at the required version is launched after pausing any focused
		 * audio client. Otherwise a download starts with a sound-and-vibrate notification keyed by
		 * the package name, and if the download call returns false, the task for this app is
		 * paused.
		 */
		@Override
		public void onClick(View v) {
			if (mHomeItem != null)
			{
				UmengReport.onEvent("首页_" + mHomeItem.title);
			}
			if (mApkInfo!=null && mApkInfo.mPackageName!=null && mApkInfo.mPackageName.length()>0)
			{
				if (ApkManager.getInstance().checkInstalled(mActivity, mApkInfo.mPackageName, mApkInfo.mVersionCode)) // 已安装
				{
					if ((mActivity instanceof BabyTingActivity)) { //暂停播放
						AudioService.ClientWraper iWraper = ((BabyTingActivity) mActivity).getAudioWrapper();
						if (iWraper != null) {
							AudioClient iClient = iWraper.getFocusClient();
							if (iClient != null) {
								iClient.pause();
							}
						}
					}
					ApkManager.startApp(mActivity, mApkInfo.mPackageName);
					UmengReport.onEvent("53006", mApkInfo.mAppName);
				}
				else // 未安装
				{
					NotifyParam iParam = new NotifyParam();
					iParam.mKey = mApkInfo.mPackageName;
					iParam.mTitle = mApkInfo.mAppName;
					iParam.mContent = "";
					iParam.mIconUrl = "";
					iParam.mType = 1;
					iParam.mTime = System.currentTimeMillis();
					iParam.mDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
					if (! ApkManager.getInstance().downloadApk(mActivity, mApkInfo, iParam))
					{
						ApkDownloadLimiter.getInstance().pauseTask(mApkInfo);
					}
					else
					{
						UmengReport.onEvent("53005", mApkInfo.mAppName);
					}
				}
			}
		}
	}

	/**
	 * Four slots, each remembering the HomeBlock from the last bind; one holder listens to all
	 * four icons and picks the block by view id.
	 */
	class SmallBlockViewHolder implements View.OnClickListener
	{
		public GifImageView mButton1;
		public TextView mTitle1;
		public GifImageView mButton2;
		public TextView mTitle2;
		public GifImageView mButton3;
		public TextView mTitle3;
		public GifImageView mButton4;
		public TextView mTitle4;
		
		public HomeBlock mHomeBlock1;
		public HomeBlock mHomeBlock2;
		public HomeBlock mHomeBlock3;
		public HomeBlock mHomeBlock4;
        public ImageView mImgPoint1;
        public ImageView mImgPoint2;
        public ImageView mImgPoint3;
        public ImageView mImgPoint4;

        /**
         * Only URLs starting with "http" are handled. The cached file name comes from
         * ImageLoader.getFileName; an existing file is shown at once, and otherwise it is
         * downloaded first and then shown.
         */
        public void loadImage(final GifImageView img,String url){
            if (url != null && url.startsWith("http"))
            {
                final ImageLoader imageloader = ImageLoader.getInstance();
                final File imageFile = new File(imageloader.getStrExternalImageCacheDir(),
                        ImageLoader.getFileName(url));
                if (imageFile.exists()) {
                    String fileName = imageFile.getAbsolutePath();
                    GifDrawable gifDrawable = null;
                    // A .gif path is decoded as a GifDrawable; if decoding throws, the file is
                    // shown as a still drawable instead. Other extensions go straight to a still
                    // drawable.
                    if (fileName.endsWith(".gif")) {
                        try {
                            gifDrawable = new GifDrawable(fileName);
                        } catch (IOException e) {
                            img.setImageDrawable(Drawable.createFromPath(fileName));
                            e.printStackTrace();
                        }
                    } else {
                        img.setImageDrawable(Drawable.createFromPath(fileName));
                    }
                    if (gifDrawable!=null){
                        img.setImageDrawable(gifDrawable);
                    }
                }
                else
                {
                    imageloader.downloadImageFile(url, imageFile, new ImageTaskListener() {
                        @Override
                        public void onImageLoadComplete(ImageTask task) {
                            final String fileName = imageFile.getAbsolutePath();
                            // Download completion may arrive on a worker thread, so the view
                            // update is posted to the main handler.
                            ThreadManager.getMainThreadHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    GifDrawable gifDrawable = null;
                                    if (fileName.endsWith(".gif")) {
                                        try {
                                            gifDrawable = new GifDrawable(fileName);
                                        } catch (IOException e) {
                                            img.setImageDrawable(Drawable.createFromPath(fileName));
                                            e.printStackTrace();
                                        }
                                    } else {
                                        img.setImageDrawable(Drawable.createFromPath(fileName));
                                    }
                                    if (gifDrawable!=null){
                                        img.setImageDrawable(gifDrawable);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }

		/**
		 * Sets the play module to 3000000 plus the block id (block 12 gives 3000012), maps known
		 * titles to a click event id passed along with the jump, reports the button title, then
		 * jumps to the block's link.
		 */
		@Override
		public void onClick(View v) {
			HomeBlock clickBlick = null;
			switch (v.getId()) {
				case R.id.gif1:
					clickBlick = mHomeBlock1;
                    // Tapping the fixed-title block stores the flag, so later binds no longer show
                    // its red point.
                    if(mHomeBlock1.title.equals("兴趣部落")){
                        SharedPreferencesUtil.putBoolean("key_xingqubuluo",true);
                        mImgPoint1.setVisibility(View.GONE);
                    }
					break;
				case R.id.gif2:
					clickBlick = mHomeBlock2;
                    if(mHomeBlock2.title.equals("兴趣部落")){
                        SharedPreferencesUtil.putBoolean("key_xingqubuluo",true);
                        mImgPoint2.setVisibility(View.GONE);
                    }
					break;
				case R.id.gif3:
					clickBlick = mHomeBlock3;
                    if(mHomeBlock3.title.equals("兴趣部落")){
                        SharedPreferencesUtil.putBoolean("key_xingqubuluo",true);
                        mImgPoint3.setVisibility(View.GONE);
                    }
					break;
				case R.id.gif4:
					clickBlick = mHomeBlock4;
                    if(mHomeBlock4.title.equals("兴趣部落")){
                        SharedPreferencesUtil.putBoolean("key_xingqubuluo",true);
                        mImgPoint4.setVisibility(View.GONE);
                    }
					break;
			}

			if (clickBlick != null) {
				if(clickBlick.id > 0){
					KPOperationStatReport.setPlayModule(3000000 + (int)clickBlick.id);
				}
				String preUmengEventID = "";
				if (clickBlick.title.equals("儿歌")) {
					preUmengEventID = "home_hostbutton_song";
				} else if (clickBlick.title.equals("动画")) {
					preUmengEventID = "home_hostbutton_animation";
				} else if (clickBlick.title.equals("故事")) {
					preUmengEventID = "home_hostbutton_story";
				} else if (clickBlick.title.equals("哄睡")) {
					preUmengEventID = "home_hostbutton_sleep";
				} else if (clickBlick.title.equals("主播电台")) {
					preUmengEventID = "home_hostbutton_anchor";
				} else if (clickBlick.title.equals("排行榜")) {
					preUmengEventID = "home_hostbutton_rankinglist";
				} else if (clickBlick.title.equals("企鹅秀")) {
					preUmengEventID = "home_hostbutton_babyshow";
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("BTN", clickBlick.title);
				UmengReport.onEvent("home_hostbutton", map);

				BannerSkipController.babytingAction(new BannerSkipController.JumpAction(clickBlick.link, clickBlick.title,preUmengEventID), mActivity,mVisitPath);
			}
		}
	}

	class ParentAppViewHolder implements AdapterView.OnItemClickListener
	{
		public HorizontalListView rankList;
		public HomeItemData mData;
		public int mType;

		/**
		 * The payload is the HomeApp list from column type 15, indexed by the tapped position. An
		 * installed app is launched; a downloaded APK larger than 1000 bytes is installed;
		 * otherwise a download starts when the network is up, or a no-network toast is shown.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HomeApp app = ((ArrayList<HomeApp>)mData.mData).get(position);
			if (app!=null && app.packageName!=null && app.packageName.length()>0)
			{
				if (ApkManager.isInstalled(mActivity, app.packageName)) // 已安装
				{
					ApkManager.startApp(mActivity, app.packageName);
				}
				else // 未安装
				{
					ApkManager.ApkInfo apkInfo = new ApkManager.ApkInfo();
                	apkInfo.mPackageName = app.packageName;
                	apkInfo.mAppName = app.title;
					try
					{
						apkInfo.mVersionCode = Integer.parseInt(app.version);
					}
					catch (Exception e){}
                    apkInfo.mDownloadUrl = app.downloadUrl;
                    apkInfo.mFileName = app.packageName;
					File apkFile = ApkDownloadTask.getApkDownloadedFile(app.packageName);
					if (apkFile != null && apkFile.exists() && apkFile.length()>1000) // 已下载
					{
						ApkManager.getInstance().installApk(mActivity, apkInfo);
					}
					else // 未安装，未下载
					{
                        if (NetUtils.isNetConnected()) {
                            NotifyParam iParam = new NotifyParam();
                            iParam.mKey = app.packageName;
                            iParam.mTitle = app.title;
                            iParam.mContent = app.desc;
                            iParam.mIconUrl = app.iconUrl;
                            iParam.mType = 1;
                            iParam.mTime = System.currentTimeMillis();
                            iParam.mDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                            ApkManager.ApkInfo iInfo = new ApkManager.ApkInfo();
                            iInfo.mAppName = app.title;
                            iInfo.mDownloadUrl = app.downloadUrl;
                            iInfo.mFileName = iParam.mKey;
                            iInfo.mPackageName = iParam.mKey;
                            try {
                                iInfo.mVersionCode = Integer.parseInt(app.version);
                            } catch (Exception e) {
                            }
                            // Installation is checked again just before downloading, and a match
                            // launches the app instead.
                            if (ApkManager.isInstalled(mActivity, iInfo.mPackageName)) {
                                ApkManager.startApp(mActivity, iInfo.mPackageName);
                                return;
                            }

                            if(ApkManager.getInstance().downloadApk(mActivity, iInfo, iParam)) {
                                ToastUtil.showToast("开始下载 " + app.title);
                            }
                        }
                        else//无网络，弹toast
                        {
                            ToastUtil.showToast(R.string.no_network_other);
                        }
					}

				}
			}
		}

	}

	public void averages() { 
		int n=4;//设置箱子的个数
		int m=11;//设置球的个数
		 ArrayList arrayList=new ArrayList(); 
			// 初始化箱子
			for(int i=0;i<n;i++){
				arrayList.add(0);
			}
			//分球
			for(int i=0;i<m;i++){
				int num=0;
				num=(Integer) arrayList.get(i%n);
				arrayList.set(i%n, num+1);
			}
			//输出
			for(int i=0;i<arrayList.size();i++){
				System.out.println("箱子"+i+"内球数量:"+String.valueOf(arrayList.get(i)));
			}

	}

class BabyActivityViewHolder implements View.OnClickListener
{
	public HomeItemRelation mHomeData;

	public HomeItem mHomeItem;

	public ImageView mIcon;
	public TextView mName;
	public TextView mTime;
	public View mFreeMark;

	@Override
	public void onClick(View v) {
		if (mHomeData != null)
		{
			BannerSkipController.babytingAction(new BannerSkipController.JumpAction(mHomeData.str2, null), mActivity, mVisitPath+"-"+mName);
		}
	}
}

	/**
	 * One holder per attention row; the icon, name, story area and play button all route here and
	 * are told apart by id.
	 */
	class AttentionHostViewHolder implements View.OnClickListener {
		public View mStoryView;// 底色
		public ImageView mStoryIcon;// 故事部分
		public TextView mStoryName;// 故事名
		public KPCheckBox mPlay;// 播放按钮
		public View mPlayBg;// 播放按钮

		public ImageView mUserIcon;// 用户头像
		public TextView mUserName;// 用户名
		public TextView mUserDesc;// 描述

		public HomeItem mHomeItem;
		public HomeItemRelation mHomeData;

		/**
		 * Each tap reports the column and, for a positive column id, sets the play module to
		 * 2000000 plus that id. When the tapped story is the current one (type-2 focus and a
		 * prepared controller), the story area resumes and shows the player while the play button
		 * toggles. Otherwise the column's stories are loaded and played from the tapped entry, the
		 * two calls differing only in their last argument.
		 */
		@Override
		public void onClick(View v) {
			if (null == mHomeItem) {
				return;
			}
			UmengReport.onEvent("首页_"+mHomeItem.title);
			if (mHomeItem.id > 0) {
				KPOperationStatReport.setPlayModule((int) mHomeItem.id
						+ 2000000);
			}
			switch (v.getId()) {
			case R.id.story_view:
				if (getFucosType() == 2
						&& StoryPlayController.getInstance().isPrepare()
						&& isCurStory(
								(Story) StoryPlayController.getInstance()
										.getClient().getCurItem(),
								mHomeData.subId, mHomeData.modeType)) {
					if (!StoryPlayController.getInstance().getClient()
							.isPlaying()) {
						StoryPlayController.getInstance().getClient().start();
					}
					StoryPlayController
							.showAudioPlayingView(mActivity);
					UmengReport.onEvent("53003", String.valueOf(mHomeItem.id));
				} else {
					// The index found in mSubItems is reused on the database list, so both must
					// hold the stories in the same order; an index beyond the loaded list plays
					// nothing.
					int aStartIndex = findIndex(mHomeData.subId,
							mHomeItem.mSubItems);
					if (aStartIndex > -1) {
						ArrayList<Story> iStories = StorySql.getInstance()
								.findStoryByHomeRelationSubId(mHomeItem.id, 1,
										mHomeItem.count);
						if (null != iStories
								&& aStartIndex < iStories.size()) {
							StoryPlayController.getInstance().playStoryList(
									mActivity, aStartIndex,
									iStories.get(aStartIndex), iStories, true,
									true);
							UmengReport.onEvent("53003",
									String.valueOf(mHomeItem.id));
						}
					}
				}
				break;
			case R.id.play_btn:
				if (getFucosType() == 2
						&& StoryPlayController.getInstance().isPrepare()
						&& isCurStory(
								(Story) StoryPlayController.getInstance()
										.getClient().getCurItem(),
								mHomeData.subId, mHomeData.modeType)) {
					if (StoryPlayController.getInstance().getClient()
							.isPlaying()) {
						StoryPlayController.getInstance().getClient().pause();
					} else {
						StoryPlayController.getInstance().getClient().start();
					}
					UmengReport.onEvent("53002", String.valueOf(mHomeItem.id));
				} else {
					int aStartIndex = findIndex(mHomeData.subId,
							mHomeItem.mSubItems);
					if (aStartIndex > -1) {
						ArrayList<Story> iStories = StorySql.getInstance()
								.findStoryByHomeRelationSubId(mHomeItem.id, 1,
										mHomeItem.count);
						if (null != iStories
								&& aStartIndex < iStories.size()) {
							StoryPlayController.getInstance().playStoryList(
									mActivity, aStartIndex,
									iStories.get(aStartIndex), iStories, true,
									false);
							UmengReport.onEvent("53002",
									String.valueOf(mHomeItem.id));
						}
					}
				}
				break;
			case R.id.user_icon:
			case R.id.user_name:
				((BabyTingActivity) mActivity).startFragment(WMUserDetailFragment.newInstance(mHomeData.dataId,mVisitPath+"-"+mHomeItem.title));
				break;
			}
		}
		/**
		 * Returns the first sub item whose subId equals the target, or -1; a null list also gives
		 * -1.
		 */
		private int findIndex(long aTarId, ArrayList<HomeItemRelation> iList) {
			if (null != iList) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).subId) {
						return i;
					}
				}
			}
			return -1;
		}
	}

	// 循环展示
	class CycleBlockViewHolder implements AdapterView.OnItemClickListener {
		public HorizontalListView rankList;
		public int mType;
		public HomeItemData mData;

		/**
		 * Treats every entry as a HomeBlock and jumps to its link, with the column title appended
		 * to the path.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HomeBlock iCommon = (HomeBlock) ((ArrayList<Object>) mData.mData)
					.get(position);
			BannerSkipController
					.babytingAction(
							new BannerSkipController.JumpAction(iCommon.link,
									iCommon.title), mActivity,mVisitPath+"-"+mData.mItem.title);
		}

		class HostViewHolder implements AdapterView.OnItemClickListener {
			public HorizontalListView rankList;
			public int mType;
			public HomeItemData mData;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HomeItemRelation iCommon = (HomeItemRelation) ((ArrayList<Object>) mData.mData)
						.get(position);
				if (null == mData.mItem) {
					return;
				}
				long iId = iCommon.dataId;
				String name = iCommon.str1;
				if (iId > 0) {
					if (mData.mItem.id > 0) {
						KPOperationStatReport
								.setPlayModule((int) mData.mItem.id
										+ 2000000);
					}
					switch (mData.mItem.type) {
					case 6:
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("ANI", String.valueOf(iId));
						map.put("ANN", name);
						map.put("ANP", String.valueOf(position+1));
						UmengReport.onEvent("home_anchor", map);
						((BabyTingActivity) mActivity).startFragment(WMUserDetailFragment.newInstance(iId, name, position+1, "home_anchor",mVisitPath+"-"+mData.mItem.title));
						break;

					default:
						break;
					}
				}
			}

		}

	}

	class AlbumViewHolder implements AdapterView.OnItemClickListener {

		public HorizontalListView rankList;
		public int mType;
		public HomeItemData mData;

		/**
		 * Reports the column, then branches on dataId. For a positive id it sets the play module
		 * (column 57 gives 2000057) and opens a screen chosen by the column type; unlisted types
		 * do nothing. A non-positive id matters only for type 19, which opens the web view with
		 * str2, URL-decoded, as the address and str1 as the title.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			HomeItemRelation iCommon = (HomeItemRelation) ((ArrayList<Object>) mData.mData)
					.get(position);
			if (null == mData.mItem) {
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("COI", String.valueOf(mData.mItem.id));
			map.put("CON", mData.mItem.title);
			UmengReport.onEvent("home_column", map);
			WSDReport.onEvent("home_column");
			long iId = 0;
			int modeType = 0;
			if (mData != null) {
				iId = iCommon.dataId;
				modeType = iCommon.modeType;
			}
			if (iId > 0) {
				if (mData.mItem.id > 0) {
					KPOperationStatReport
							.setPlayModule((int) mData.mItem.id
									+ 2000000);
				}
				switch (mData.mItem.type) {
				// The album is looked up with the relation's modeType; without a local record
				// nothing opens.
				case 2:
					Album iAlbum = AlbumSql.getInstance().findById(iId,
							modeType);
					if (iAlbum != null) {
						HashMap<String, String> map1 = new HashMap<String, String>();
						map1.put("COI", String.valueOf(mData.mItem.id));
						map1.put("ALI", String.valueOf(iAlbum.albumId));
						map1.put("ALN", String.valueOf(iAlbum.albumName));
						UmengReport.onEvent("home_column_album", map1);
						((BabyTingActivity) mActivity)
								.startFragment(AlbumStoryManagerFragment
										.newInstanceWithAlbum(iAlbum,
												mData.mItem.id, "home_column",mVisitPath+"-"+mData.mItem.title));
					}
					break;
				// Type 3 opens the album from its update history record when one exists.
				case 3:
					UpdateHistory iUpdateHistory = UpdateHistorySql
							.getInstance().findByUnique(iId, modeType);
					if (iUpdateHistory != null) {
						((BabyTingActivity) mActivity)
								.startFragment(AlbumStoryManagerFragment
										.newInstanceFromHistory(iUpdateHistory,mVisitPath+"-"+mData.mItem.title));
						UmengReport.onEvent("53004",
								String.valueOf(mData.mItem.id));
					}
					break;
				case 4:

					// Type 4 opens the collection when the local record is found.
					Collection iCollection = CollectionSql
							.getInstance()
							.findById(
									iId);
					if (iCollection != null) {
						HashMap<String, String> map1 = new HashMap<String, String>();
						map1.put("COI",
								String.valueOf(iCollection.collectionId));
						map1.put("CON", String.valueOf(iCollection.collectionName));
						UmengReport.onEvent("home_collection", map1);
						((BabyTingActivity) mActivity)
								.startFragment(CollectionStoryFragment
										.newInstance(iCollection,
												"home_collection"));
					}
					break;
				// Type 10 looks the album up with modeType 1, then reports and opens the fragment
				// whether or not the album was found.
				case 10:
					Album iAlbum2 = AlbumSql.getInstance().findById(iId,
							1);
					HashMap<String, String> map1 = new HashMap<String, String>();
					map1.put("COI", String.valueOf(mData.mItem.id));
					if (iAlbum2 != null) {
						map1.put("ALI", String.valueOf(iAlbum2.albumId));
						map1.put("ALN", String.valueOf(iAlbum2.albumName));
					}
					UmengReport.onEvent("home_column_album", map1);
					AlbumStoryManagerFragment iFragment = AlbumStoryManagerFragment
							.newInstanceWithAlbum(iAlbum2, mVisitPath);
					((BabyTingActivity) mActivity).startFragment(iFragment);
					break;
				case 6:// 主播空间
					((BabyTingActivity) mActivity).startFragment(WMUserDetailFragment.newInstance(iId,mVisitPath+"-"+mData.mItem.title));
					break;
				// Type 17 installs the ranked record ids as the play list, starting at the tapped
				// position, and opens the record player.
				case 17:// 宝秀
					ArrayList<Long> iList = RankedUSStoryRelationSql
							.getInstance().findUSStoryIDsByRankId(
									(int) mData.mItem.id);
					BabyShowListController.getInstance().setPlayList(iList,
							position);
					RecordPlayActivity.playRecord(mActivity);
					UmengReport.onEvent("44069");
					break;

				case 18:// 精品专辑
					HashMap<String, String> map1_ = new HashMap<String, String>();
							UmengReport.onEvent("home_column_album", map1_);
							// Ids above 20000000 open by album id, and smaller ids open as
							// boutique albums; BigShotViewHolder uses the same threshold.
							if(iId>20000000L){
								((BabyTingActivity) mActivity)
										.startFragment(AlbumStoryManagerFragment
												.newInstanceWithAlbumID(
														iId,mVisitPath+"-"+mData.mItem.title));
							}else{
							((BabyTingActivity) mActivity)
									.startFragment(AlbumStoryManagerFragment
											.newInstanceFromBoutique(
													iId, true,mVisitPath+"-"+mData.mItem.title));
							}
					break;
				case 22:// 精品专辑
					Album mAlbum1 = AlbumSql.getInstance().findById(iId, 1);
					HashMap<String, String> map2 = new HashMap<String, String>();
					map2.put("COI", String.valueOf(mData.mItem.id));
					if (mAlbum1 != null) {
						map2.put("ALI", String.valueOf(mAlbum1.albumId));
						map2.put("ALN", String.valueOf(mAlbum1.albumName));
					}
					UmengReport.onEvent("home_column_album", map2);
					AlbumStoryManagerFragment fragment = AlbumStoryManagerFragment
							.newInstanceWithAlbumID(iId,mVisitPath+"-"+mData.mItem.title);
					((BabyTingActivity) mActivity).startFragment(fragment);
					break;
					
				}

			} else {
				switch (mData.mItem.type) {
				case 19:
					Intent intent = new Intent(mActivity,
							WebViewForBaichuanActivity.class);
					intent.putExtra("url", URLDecoder.decode(iCommon.str2));
					intent.putExtra("title", iCommon.str1);
					mActivity.startActivity(intent);
					break;

				default:
					break;
				}
			}

		}

	}

	class SmallTipsHolder implements View.OnClickListener {
		public int mType;
		public HomeItemData mData;
		/**
		 * Index of the tip acted on; it keeps its previous value when a view with neither handled
		 * id is clicked.
		 */
		private int mIndex;

		/**
		 * A tip row passes its index through the tag; a view with id btn_play_pause uses index 0
		 * and toggles instead of opening the player. The ids of all tips are collected to compare
		 * against the current play list.
		 */
		@Override
		public void onClick(View v) {
			boolean startPlayView = true;
			switch (v.getId()) {
			case R.id.item:
				mIndex = (Integer) v.getTag();
				startPlayView = true;
				break;
			case R.id.btn_play_pause:
				mIndex = 0;
				startPlayView = false;
				break;
			}

			HomeItemRelation iCommon = (HomeItemRelation) ((ArrayList<Object>) mData.mData)
					.get(mIndex);
			ArrayList<Long> storyIdList  = new ArrayList<Long>();
			for(HomeItemRelation hir :((ArrayList<HomeItemRelation>) mData.mData)){
				storyIdList.add(hir.dataId);
			}
			
			if (null == mData.mItem) {
				return;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put("COI", String.valueOf(mData.mItem.id));
			map.put("CON", mData.mItem.title);
			UmengReport.onEvent("home_column", map);
			long iTarId = -1;
			int iTarType = 0;
			if (null != mData) {
				iTarId = iCommon.dataId;
				iTarType = iCommon.modeType;
				map.put("ALI", String.valueOf(iTarId));
				map.put("ALN", String.valueOf(iCommon.str1));
				map.put("ALP", String.valueOf(mIndex+1));
			}
			UmengReport.onEvent("home_column_small_tips", map);
			// When the tapped tip is already current and the controller's list has as many stories
			// as this column, a cell tap just resumes and shows the player. The toggle pauses or
			// resumes whenever the current story is in this column and the lengths match.
			// Otherwise the column is played from the tapped tip.
			if (iTarId > 0) {
				if (getFucosType() == 2
						&& StoryPlayController.getInstance().isPrepare()) {
					if (startPlayView) {
						if (isCurStory(
								(Story) StoryPlayController.getInstance()
										.getClient().getCurItem(), iTarId,
								iTarType) && StoryPlayController.getInstance().getListLogic().getStoryList().size() == storyIdList.size()) {
							if (!StoryPlayController.getInstance().getClient()
									.isPlaying()) {
								StoryPlayController.getInstance().getClient()
										.start();
							}
							StoryPlayController
									.showAudioPlayingView(mActivity);
							return;
						}
					}else{
						if(isCurStoryList(storyIdList) && StoryPlayController.getInstance().getListLogic().getStoryList().size() == storyIdList.size()){
							if(StoryPlayController.getInstance().getClient().isPlaying()){
								StoryPlayController.getInstance().getClient()
								.pause();
							}else{
								StoryPlayController.getInstance().getClient()
								.start();
							}
							return;
						}
					}
				}
				
				// The index found among the sub items by id and modeType is reused on the story
				// list loaded by column id and count.
				int aStartIndex = findIndex(iTarId, iTarType,
						mData.mItem.mSubItems);
				if (aStartIndex > -1) {
					ArrayList<Story> iStories = StorySql.getInstance()
							.findStoryByHomeId(mData.mItem.id,
									mData.mItem.count);
					if (null != iStories && aStartIndex < iStories.size()) {
						if (mData.mItem.id > 0) {
							KPOperationStatReport
									.setPlayModule((int) mData.mItem.id
											+ 2000000);
						}
						StoryPlayController.getInstance().playStoryList(
								mActivity, aStartIndex,
								iStories.get(aStartIndex), iStories, true,
								startPlayView);
					}
				}
			}
		}
		
		/**
		 * True when the client's current story id occurs in the list; order and the other entries
		 * are not checked.
		 */
		private boolean isCurStoryList(ArrayList<Long> storyIdList){
			AudioClient audioClient = StoryPlayController.getInstance().getClient();
			Story nowStory =  null;
			if(audioClient!=null){
				nowStory = (Story)audioClient.getCurItem();
				if(nowStory!=null){
					int ind = storyIdList.indexOf(nowStory.storyId);
					if(ind>-1){
						return true;
					}
				}
			}
			
			return false;
		}
		
		private int findIndexByStories(long aTarId,int modeType, ArrayList<Story> iList) {
			if (null != iList) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).storyId && modeType == iList.get(i).modeType) {
						return i;
					}
				}
			}
			return -1;
		}
		
		
		private int findIndex(long aTarId,int modeType, ArrayList<HomeItemRelation> iList) {
			if (null != iList) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).dataId && modeType == iList.get(i).modeType) {
						return i;
					}
				}
			}
			return -1;
		}

		private int getFucosType() {
			int aType = 1;
			AudioService.ClientWraper iWraper = ((BabyTingActivity) mActivity)
					.getAudioWrapper();
			if (iWraper == null) {
				return aType;
			}
			AudioClient iClient = iWraper.getFocusClient();
			if (iClient != null) {
				aType = iClient.getType();
			}
			return aType;
		}
		
	}

	class AlbumBigPicHolder implements OnClickListener{
		public int mType;
		public HomeItemData mData;

		/**
		 * The tapped view's tag holds the HomeItemRelation set in configValue. For a positive
		 * dataId it sets the play module and opens by column type: 16 builds an activity jump from
		 * dataId and str1, 23 and 24 open the local album with a separate report each, and 27
		 * opens the subject detail.
		 */
		@Override
		public void onClick(View v) {

			HomeItemRelation iCommon = (HomeItemRelation) v.getTag();

			if (mData.mItem == null) {
				return;
			}
			
			HashMap<String, String> map = new HashMap<>();
			map.put("COI", String.valueOf(mData.mItem.id));	//栏目ID
			map.put("CON", mData.mItem.title);
			UmengReport.onEvent("home_column", map);

			long iId = 0l;
			int modeType = 0;
			if (mData != null) {
				iId = iCommon.dataId;
				modeType = iCommon.modeType;
			}

			if (iId > 0) {
				if(mData.mItem.id > 0){
					KPOperationStatReport.setPlayModule(2000000 + (int) mData.mItem.id);
				}
				
				switch (mData.mItem.type) {
				case 16:
					BannerSkipController.JumpAction iAction = new BannerSkipController.JumpAction(
							"Self://goto_activity/" + iCommon.dataId + "/" + iCommon.str1, iCommon.str1);
					BannerSkipController.babytingAction(iAction, mActivity, mVisitPath+ "-" + mData.mItem.title);
					break;
				case 23:
				case 24:{
					Album iAlbum = AlbumSql.getInstance().findById(iId, modeType);
					if (iAlbum != null) {
						HashMap<String, String> mapAlbum = new HashMap<>();
						mapAlbum.put("COI", String.valueOf(mData.mItem.id));	//栏目ID
						mapAlbum.put("ALI", String.valueOf(iAlbum.albumId));
						mapAlbum.put("ALN", String.valueOf(iAlbum.albumName));
						
						if (mData.mItem.type == 23) {
							UmengReport.onEvent("home_column_album_big", mapAlbum);
						} else if (mData.mItem.type == 24) {
							UmengReport.onEvent("home_column_album_one", mapAlbum);
						}
						
						((BabyTingActivity)mActivity).startFragment(AlbumStoryManagerFragment.newInstanceWithAlbum(iAlbum, mData.mItem.id, "home_column", mVisitPath+ "-" + mData.mItem.title));
					}
				}
					break;
				case 27:{
					SubjectDetailFragment iFragment = SubjectDetailFragment.newInstance(iId, iCommon.str1, mVisitPath+ "-" + mData.mItem.title);
					((BabyTingActivity)mActivity).startFragment(iFragment);
				}
					break;
				}
			}

		}
	}

	// 其它专辑块
	class BigShotViewHolder implements OnClickListener {
		public int mType;
		public HomeItemData mData;

		/**
		 * Index of the first shown relation; -1 means not yet paged, and getCurrentItems then
		 * calls change, which starts at 0.
		 */
		int firstIndex = -1;
		/**
		 * Holds exactly three relations after each change, wrapping around the list.
		 */
		public ArrayList<HomeItemRelation> currentItems = new ArrayList<HomeItemRelation>();

		/**
		 * Slot taps use the index tag set in configValue. The change button advances the page and
		 * calls the adapter's notifyDataSetChanged; since re-parsing keeps the same HomeItem,
		 * configValue keeps firstIndex and the new page survives the rebuild.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item1:
			case R.id.item2:
			case R.id.item3: {
				int tag = (Integer) v.getTag();
				if(currentItems.size() > tag){
					
					// 增加栏目的友盟统计
					HashMap<String, String> map = new HashMap<>();
					map.put("COI", String.valueOf(mData.mItem.id));
					map.put("CON", mData.mItem.title);
					UmengReport.onEvent("home_column", map);
					WSDReport.onEvent("home_column");
					// 增加首页单击的友盟统计
					long iId = currentItems.get(tag).dataId;
					
					HashMap<String, String> mapClient = new HashMap<>();
			        UmengReport.onEvent("home_column_album", mapClient);
					if (iId > 20000000) {
						
						((BabyTingActivity) mActivity).startFragment(AlbumStoryManagerFragment.newInstanceWithAlbumID(iId, mVisitPath+ "-" + mData.mItem.title));
						
					} else {
						
						((BabyTingActivity) mActivity).startFragment(AlbumStoryManagerFragment.newInstanceFromBoutique(iId, true, mVisitPath+ "-" + mData.mItem.title));
					}
					
				}
			}
				break;
			case R.id.change:
				change();
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		public ArrayList<HomeItemRelation> getCurrentItems() {

			if (firstIndex == -1) {
				change();
			}

			return currentItems;

		}

		/**
		 * Moves the window by three: with 7 relations the start goes 0, 3, 6, then (6+3)%7 = 2. A
		 * start of 6 shows relations 6, 0 and 1.
		 */
		public void change() {
			ArrayList<HomeItemRelation> relations = (ArrayList<HomeItemRelation>) mData.mData;
			int size = relations.size();

			if (firstIndex == -1) {
				firstIndex = 0;
			} else {
				// Wrapping takes a remainder, so the start index always stays inside the list.
				if (firstIndex + 3 >= size) {
					firstIndex = (firstIndex + 3) % size;
				} else {
					firstIndex += 3;
				}
			}

			currentItems.clear();
			currentItems.add(relations.get(firstIndex));
			if (firstIndex + 1 < size) {
				currentItems.add(relations.get(firstIndex + 1));
			} else {
				currentItems.add(relations.get((firstIndex + 1) % size));
			}
			if (firstIndex + 2 < size) {
				currentItems.add(relations.get(firstIndex + 2));
			} else {
				currentItems.add(relations.get((firstIndex + 2) % size));
			}

		}
	}

	class VideoStoryViewHolder implements OnItemClickListener {
		public int mType;
		public HomeItemData mData;
		public HorizontalListView rankList;

		/**
		 * Reports the column and the tapped video with its 1-based position, then plays the
		 * column's story list from the tapped entry. The index is found in mSubItems by dataId and
		 * modeType and reused on the list loaded by column id and count.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			HomeItemRelation iCommon = ((ArrayList<HomeItemRelation>) mData.mData)
					.get(position);

			if (mData.mItem == null) {
				return;
			}

			long iTarId = -1;
			int iTarType = 0;
			
			HashMap<String, String> map = new HashMap<>();
			map.put("COI", String.valueOf(mData.mItem.id));	//栏目ID
			map.put("CON", mData.mItem.title);
			UmengReport.onEvent("home_column", map);
			
			if (mData != null) {
				iTarId = iCommon.dataId;
				iTarType = iCommon.modeType;

				map.put("VLI", String.valueOf(iTarId));	//视频ID
				map.put("VLN", String.valueOf(iCommon.str1));
				map.put("VLP", String.valueOf(position + 1));
			}
			UmengReport.onEvent("home_column_video", map);
			
			int aStartIndex = findIndex(iTarId, iTarType, mData.mItem.mSubItems);

			if(aStartIndex > -1){
				ArrayList<Story> iStories = StorySql.getInstance()
						.findStoryByHomeId(mData.mItem.id, mData.mItem.count);

				if(iStories != null && aStartIndex < iStories.size()){
					if(mData.mItem.id > 0){
						KPOperationStatReport.setPlayModule(2000000 + (int) mData.mItem.id);
					}
					StoryPlayController.getInstance().playStoryList(mActivity,
							iStories.get(aStartIndex), iStories, true);
				}
			}
		}

		private int findIndex(long aTarId, int modeType,
				ArrayList<HomeItemRelation> iList) {

			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).dataId
							&& modeType == iList.get(i).modeType) {
						return i;
					}
				}
			}

			return -1;

		}

	}

	class StoryBigPicHolder implements OnClickListener {
		public int mType;
		public HomeItemData mData;

		/**
		 * A tap on play_btn toggles or starts playback without opening the player; any other view
		 * opens it.
		 */
		@Override
		public void onClick(View v) {
			HomeItemRelation iCommon = (HomeItemRelation) v.getTag();

			if (mData.mItem == null) {
				return;
			}
			long iTarId = -1;
			int iTarType = 0;
			boolean startPlayView = true;
			if (v.getId() == R.id.play_btn) {
				startPlayView = false;
			}
			
			HashMap<String, String> map = new HashMap<>();
			map.put("COI", String.valueOf(mData.mItem.id));	//栏目ID
			map.put("CON", mData.mItem.title);
			UmengReport.onEvent("home_column", map);
			
			if (mData != null) {
				iTarId = iCommon.dataId;
				iTarType = iCommon.modeType;
				map.put("ALI", String.valueOf(iTarId));	//音频ID
				map.put("ALN", String.valueOf(iCommon.str1));
			}
			UmengReport.onEvent("home_column_audio_double", map);
			
			if (iTarId > 0) {
				int costCurFlag = getFucosType();
				if( costCurFlag == 2 && StoryPlayController.getInstance().isPrepare()
						&& isCurStory((Story)StoryPlayController.getInstance().getClient().getCurItem(), iTarId, iTarType)){
					if(startPlayView){
						if(!StoryPlayController.getInstance().getClient().isPlaying()){
							StoryPlayController.getInstance().getClient().start();
						}
						StoryPlayController.showAudioPlayingView(mActivity);
					}else{
						if(StoryPlayController.getInstance().getClient().isPlaying()){
							StoryPlayController.getInstance().getClient().pause();
						}else{
							StoryPlayController.getInstance().getClient().start();
						}
					}
				}else{
					// Not the current story: it is looked up, and a story without an album id
					// borrows the album fields from a lookup by id alone. A known, non-paid album
					// story plays alone as a one-item list and returns. Otherwise the column's
					// list is loaded and played from the tapped story.
					Story story = StorySql.getInstance().findStoryById(iTarId, iTarType);
					if(story != null){
						if(story.albumId == 0){
							Story status = StorySql.getInstance().findStoryById(story.storyId);
							if(status != null){
								story.albumId = status.albumId;
								story.storyAlbum = status.storyAlbum;
							}
						}
						if(story.albumId != 0 && !story.isMoney()){
							ArrayList<Story> storyList = new ArrayList<>();
							storyList.add(story);
							StoryPlayController.getInstance().playStoryList(mActivity, 0, story, storyList, true, true);
							return;
						}
					}
					ArrayList<Story> iStories = StorySql.getInstance()
							.findStoryByDiscoverId(mData.mItem.id, mData.mItem.count);
					// Building the list from a LinkedHashSet drops duplicate stories and keeps
					// their order. The start index is searched in this rebuilt list and
					// must come after it.
					if (iStories != null) iStories = new ArrayList<>(new LinkedHashSet<>(iStories));
					int aStartIndex = findIndexByStories(iTarId, iTarType, iStories);
					if (aStartIndex > -1 && iStories != null && aStartIndex < iStories.size()) {
						if(mData.mItem.id > 0){
							KPOperationStatReport.setPlayModule(2000000 + (int) mData.mItem.id);
						}
						StoryPlayController.getInstance().playStoryList(mActivity, aStartIndex, iStories.get(aStartIndex), iStories, true, startPlayView);
					}
				}
			}


		}

		private int findIndexByStories(long aTarId, int modeType,
				ArrayList<Story> iList) {

			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).storyId
							&& modeType == iList.get(i).modeType) {
						return i;
					}
				}
			}

			return -1;

		}
		
		private int findIndex(long aTarId, int modeType,
				ArrayList<HomeItemRelation> iList) {

			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).dataId
							&& modeType == iList.get(i).modeType) {
						return i;
					}
				}
			}

			return -1;

		}
		
		private int getFucosType(){
			// 当前持有音频焦点的客户端类型，取不到时为1
			int costCurFlag = 1;
			AudioService.ClientWraper iWraper = ((BabyTingActivity) mActivity)
			        .getAudioWrapper();
			if (iWraper != null) {
			    AudioClient iClient = iWraper.getFocusClient();
			    if (iClient != null) {
			    	costCurFlag =  iClient.getType();
			    }
			}
			return costCurFlag;
		}
	}

	class AudioStoryViewHolder implements OnItemClickListener {
		public int mType;
		public HomeItemData mData;
		public HorizontalListView rankList;

		/**
		 * Same flow as StoryBigPicHolder, but startPlayView is always true, the report includes
		 * the 1-based position, and the column list is loaded by home id instead of discover id.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			HomeItemRelation iCommon = ((ArrayList<HomeItemRelation>) mData.mData)
					.get(position);

			if (mData.mItem == null) {
				return;
			}

			long iTarId = -1;
			int iTarType = 0;
			boolean startPlayView = true;
			
			HashMap<String, String> map = new HashMap<>();
			map.put("COI", String.valueOf(mData.mItem.id));	//栏目ID
			map.put("CON", mData.mItem.title);
			UmengReport.onEvent("home_column", map);
			
			if (mData != null) {
				iTarId = iCommon.dataId;
				iTarType = iCommon.modeType;
				
				map.put("ALI", String.valueOf(iTarId));
				map.put("ALN", String.valueOf(iCommon.str1));
				map.put("ALP", String.valueOf(position+1));
			}
			
			UmengReport.onEvent("home_column_audio", map);
			
			if (iTarId > 0) {
				int costCurFlag = getFucosType();
				if( costCurFlag == 2 && StoryPlayController.getInstance().isPrepare()
						&& isCurStory((Story)StoryPlayController.getInstance().getClient().getCurItem(), iTarId, iTarType)){
					if(startPlayView){
						if(!StoryPlayController.getInstance().getClient().isPlaying()){
							StoryPlayController.getInstance().getClient().start();
						}
						StoryPlayController.showAudioPlayingView(mActivity);
					}else{
						if(StoryPlayController.getInstance().getClient().isPlaying()){
							StoryPlayController.getInstance().getClient().pause();
						}else{
							StoryPlayController.getInstance().getClient().start();
						}
					}
				}else{
					Story story = StorySql.getInstance().findStoryById(iTarId, iTarType);
					if(story != null){
						if(story.albumId == 0){
							Story status = StorySql.getInstance().findStoryById(story.storyId);
							if(status != null){
								story.albumId = status.albumId;
								story.storyAlbum = status.storyAlbum;
							}
						}
						if(story.albumId != 0 && !story.isMoney()){
							ArrayList<Story> storyList = new ArrayList<>();
							storyList.add(story);
							StoryPlayController.getInstance().playStoryList(mActivity, 0, story, storyList, true, true);
							return;
						}
					}
					ArrayList<Story> iStories = StorySql.getInstance()
							.findStoryByHomeId(mData.mItem.id, mData.mItem.count);
					// Duplicates are judged by Story's equals and hashCode, since a LinkedHashSet
					// does the filtering.
					if (iStories != null) iStories = new ArrayList<>(new LinkedHashSet<>(iStories));
					int aStartIndex = findIndexByStories(iTarId, iTarType, iStories);
					if (aStartIndex > -1 && iStories != null && aStartIndex < iStories.size()) {
						if(mData.mItem.id > 0){
							KPOperationStatReport.setPlayModule(2000000 + (int) mData.mItem.id);
						}
						StoryPlayController.getInstance().playStoryList(mActivity, aStartIndex, iStories.get(aStartIndex), iStories, true, startPlayView);
					}
				}
			}
		}

		private int findIndexByStories(long aTarId, int modeType,
				ArrayList<Story> iList) {

			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).storyId
							&& modeType == iList.get(i).modeType) {
						return i;
					}
				}
			}

			return -1;

		}
		
		// 根据目标ID和类型 获取在当前元素中的位置
		private int findIndex(long aTarId, int modeType,
				ArrayList<HomeItemRelation> iList) {

			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					if (aTarId == iList.get(i).dataId
							&& modeType == iList.get(i).modeType) {
						return i;
					}
				}
			}

			return -1;

		}

		private int getFucosType(){
			// 当前持有音频焦点的客户端类型，取不到时为1
			int costCurFlag = 1;
			AudioService.ClientWraper iWraper = ((BabyTingActivity) mActivity)
			        .getAudioWrapper();
			if (iWraper != null) {
			    AudioClient iClient = iWraper.getFocusClient();
			    if (iClient != null) {
			    	costCurFlag =  iClient.getType();
			    }
			}
			return costCurFlag;
		}
	}

	// 绘本详情
		class BookDetailViewHolder implements OnItemClickListener {
			public int mType;
			public HomeItemData mData;
			public HorizontalListView rankList;

			/**
			 * Reports the column and the tapped book, then plays only the tapped story, passing an
			 * empty list instead of the column's stories.
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				HomeItemRelation iCommon = ((ArrayList<HomeItemRelation>) mData.mData)
						.get(position);

				if (mData.mItem == null) {
					return;
				}

				long iTarId = -1;
				int iTarType = 0;
				
				HashMap<String, String> map = new HashMap<>();
				map.put("COI", String.valueOf(mData.mItem.id));	//栏目ID
				map.put("CON", mData.mItem.title);
				UmengReport.onEvent("home_column", map);
				
				if (mData != null) {
					iTarId = iCommon.dataId;
					iTarType = iCommon.modeType;

					map.put("VLI", String.valueOf(iTarId));
					map.put("VLN", String.valueOf(iCommon.str1));
					map.put("VLP", String.valueOf(position + 1));
				}
				UmengReport.onEvent("home_column_book", map);
				
				int aStartIndex = findIndex(iTarId, iTarType, mData.mItem.mSubItems);

				if(aStartIndex > -1){
					ArrayList<Story> iStories = StorySql.getInstance()
							.findStoryByHomeId(mData.mItem.id, mData.mItem.count);
					if(iStories != null && aStartIndex < iStories.size()){
						StoryPlayController.getInstance().playStoryList(mActivity,
								iStories.get(aStartIndex), new ArrayList<Story>(), true);
					}
				}
			}

			private int findIndex(long aTarId, int modeType,
					ArrayList<HomeItemRelation> iList) {

				if (iList != null) {
					for (int i = 0; i < iList.size(); i++) {
						if (aTarId == iList.get(i).dataId
								&& modeType == iList.get(i).modeType) {
							return i;
						}
					}
				}

				return -1;

			}

		}

	class MixStoryViewHolder implements View.OnClickListener {
		public HomeItem mHomeItem;
		public ImageView mLeftIcon;
		public View mLeftView;
		public TextView mLeftTitle;
		public Story mLeftData;

		public ImageView mCenterIcon;
		public View mCenterView;
		public TextView mCenterTitle;
		public Story mCenterData;

		public ImageView mRightIcon;
		public View mRightView;
		public TextView mRightTitle;
		public Story mRightData;

		@Override
		public void onClick(View v) {

			if (null != mHomeItem) {
				UmengReport.onEvent("首页_" + mHomeItem.title);

				/*
				 * 根据View Id的不同，设置要使用的变量
				 */
				
				Story workStory = null;

				switch (v.getId()) {
					case R.id.left_rl:
						workStory = mLeftData;
						break;
					case R.id.center_rl:
						workStory = mCenterData;
						break;
					case R.id.right_rl:
						workStory = mRightData;
						break;
				}

				if (workStory != null) {
					if (workStory.isAudio()) {
						if(getFucosType() == 2 && StoryPlayController.getInstance().isPrepare() && isCurStory((Story)StoryPlayController.getInstance().getClient().getCurItem(), workStory.storyId, workStory.modeType)) {
							if(!StoryPlayController.getInstance().getClient().isPlaying()) {
								StoryPlayController.getInstance().getClient().start();
							}
							StoryPlayController.showAudioPlayingView(mActivity);
						} else {
							ArrayList<Story> iStories = filterStoryList(true, mHomeItem.mSubItems);
							int aStartIndex = findIndex(workStory.storyId, workStory.modeType, iStories);
							if (aStartIndex > -1 && iStories != null && aStartIndex < iStories.size())
								StoryPlayController.getInstance().playStoryList(mActivity, aStartIndex, iStories.get(aStartIndex), iStories, true, true);
						}
					} else {
						ArrayList<Story> iStories = filterStoryList(false, mHomeItem.mSubItems);
						int aStartIndex = findIndex(workStory.storyId, workStory.modeType, iStories);
						if (aStartIndex > -1 && iStories != null
								&& aStartIndex < iStories.size()) { 
							StoryPlayController.getInstance().playStoryList(mActivity, iStories.get(aStartIndex), iStories, true);
						}
					}
				}
			}
		}

		private ArrayList<Story> filterStoryList(boolean isAudio,
				ArrayList<Story> list) {
			ArrayList<Story> newList = new ArrayList<Story>();
			for (Story item : list) {
				if (item.isAudio() == isAudio) {
					newList.add(item);
				}
			}
			return newList;
		}

		private int findIndex(long aTarId, int modeType , ArrayList<Story> iList) {
			int aResult = -1;
			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					Story aStory = iList.get(i);
					if (aTarId == aStory.storyId && modeType == aStory.modeType) {
						aResult = i;
						break;
					}
				}
			}
			return aResult;
		}

	}

	class BlockViewHolder implements AdapterView.OnItemClickListener {
		public HorizontalListView rankList;
		public HomeItemData mData;
		public int mType;

		/**
		 * Entries are HomeBlocks. Sets the play module to 3000000 plus the block id, jumps to the
		 * block's link, then saves the block through EntityManager on the sub thread handler so
		 * the database write stays off the UI thread, and finally sends the reports.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			HomeBlock iCommon = (HomeBlock) ((ArrayList<?>) mData.mData).get(position);
			if (mData != null) {
				
				//数据统计 设置playModule
				if(iCommon.id > 0){
					int playModule1 = 3000000 + (int)iCommon.id;
					KPOperationStatReport.setPlayModule(playModule1);
				}
				
				BannerSkipController.babytingAction(new BannerSkipController.JumpAction(iCommon.link, iCommon.title), mActivity, mVisitPath + "-" + mData.mItem.title);
				//在子线程中更新block
				ThreadManager.getSubThreadHandler().post(
						new ThreadManager.ThreadRunnable(iCommon) {
							@Override
							public void run() {
								Object[] objs = getObj();
								if (objs != null) {
									HomeBlock data = (HomeBlock) objs[0];
									if (data != null) {
										EntityManager.getInstance().update(data);
									}
								}
							}
						});
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("COI", String.valueOf(mData.mItem.id));
				map.put("CON", mData.mItem.title);
				UmengReport.onEvent("home_column", map);
				//数据统计
				map.put("ALI", String.valueOf(iCommon.id));
				map.put("ALN", String.valueOf(iCommon.title));
				map.put("ALP", String.valueOf(position + 1));
				
				// Column type 42, the IP row, uses its own report name; every other column reports
				// a block click.
				if (mData.mItem.type == 42) {
					UmengReport.onEvent("home_IPClick", map);
					UmengReport.onEvent("首页_" + mData.mItem.title);
				} else {
					UmengReport.onEvent("home_column_block", map);
					UmengReport.onEvent("首页_" + mData.mItem.title);
				}
				
				//上报paramE中的id
				if(iCommon.paramE != null && iCommon.paramE.length() >0){
					try{
						long workIPId = Long.parseLong(iCommon.paramE);
						UmengReport.onEvent("63003", workIPId);
					}catch(Exception e){
						
					}
				}
				
				//上报用户属性：年龄，性别
				if (!TextUtils.isEmpty(iCommon.ageValue)){
					UserAnalysis.onUserAction(String.valueOf(1), iCommon.ageValue);
				}
				
				if (!TextUtils.isEmpty(iCommon.sexValue)){
					UserAnalysis.onUserAction(String.valueOf(0), iCommon.sexValue);
				}
			}
		}
	}

	class CommonListViewHolder implements AdapterView.OnItemClickListener {
		public HorizontalListView rankList;
		public HomeItemData mData;
		public int mType;

		/**
		 * Acts only for mType 15, the mixed story kind set in configValue. Entries are Stories. An
		 * audio story with an album, possibly filled in by a lookup by id, plays alone; an audio
		 * story without one plays from its place among the column's audio stories; a video story
		 * plays alone.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (mType) {
			case 15:
			{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("COI", String.valueOf(mData.mItem.id));
					map.put("CON", mData.mItem.title);
					UmengReport.onEvent("home_column", map);
					Story workStory = (Story) ((ArrayList<?>) mData.mData).get(position);
					if (null != workStory) {
						if (workStory.isAudio()) {
							if(null!=workStory){
								 if (workStory.albumId == 0){
									 Story iStory = StorySql.getInstance().findStoryById(workStory.storyId);
									 if(null != iStory){
										 workStory.albumId = iStory.albumId;
										 workStory.storyAlbum = iStory.storyAlbum;
									 }
								 }
								 if(workStory.albumId != 0){ // 用album 播放
									ArrayList<Story> workStoryList = new ArrayList<Story>();
									workStoryList.add(workStory);
									StoryPlayController.getInstance().playStoryList(mActivity, 0, workStory, workStoryList, true, true);
									break;
								 }
							}
							ArrayList<Story> iStories = filterStoryList(true, mData.mItem.mSubItems);
							int aStartIndex = findIndexByMode(workStory.storyId, workStory.modeType, iStories);
							if (aStartIndex > -1 && iStories != null && aStartIndex < iStories.size())
								StoryPlayController.getInstance().playStoryList(mActivity, aStartIndex, iStories.get(aStartIndex), iStories, true, true);
						} else {
								ArrayList<Story> workStoryList = new ArrayList<Story>();
								workStoryList.add(workStory);
								StoryPlayController.getInstance().playStoryList(mActivity, workStory, workStoryList, true);
						}
					}
					break;
			}
			default:
				break;
			}
		}

		/**
		 * Keeps, in order, the entries whose isAudio flag matches.
		 */
		private ArrayList<Story> filterStoryList(boolean isAudio, ArrayList<Story> list) {
			ArrayList<Story> newList = new ArrayList<Story>();
			for (Story item : list) {
				if (item.isAudio() == isAudio) {
					newList.add(item);
				}
			}
			return newList;
		}

		/**
		 * Returns the first story matching both id and modeType, or -1.
		 */
		private int findIndexByMode(long aTarId, int modeType, ArrayList<Story> iList) {
			int aResult = -1;
			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					Story aStory = iList.get(i);
					if (aTarId == aStory.storyId && modeType == aStory.modeType) {
						aResult = i;
						break;
					}
				}
			}
			return aResult;
		}

		private int findIndex(long aTarId, ArrayList<HomeItemRelation> iList) {
			int aResult = -1;
			if (iList != null) {
				for (int i = 0; i < iList.size(); i++) {
					HomeItemRelation aAlbum = iList.get(i);
					if (aTarId == aAlbum.dataId) {
						aResult = i;
						break;
					}
				}
			}
			return aResult;
		}
	}

	class HostViewHolder implements AdapterView.OnItemClickListener{
		 public HorizontalListView rankList;
		 public HomeItemData mData;
	     public int mType;
	     
	     /**
	      * Only column type 6 acts: it reports and opens the user detail with the 1-based rank.
	      * The play module is set beforehand for a positive column id.
	      */
	     @Override
	 	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
	    	 
	    	 	HomeItemRelation iCommon = (HomeItemRelation) ((ArrayList<?>) mData.mData).get(position);
				if (mData.mItem != null) {
					long iId = iCommon.dataId;
					String name = iCommon.str1;
					
					if (iId > 0L) {
						//数据统计 设置playModule
						if(mData.mItem.id > 0){
							int playModule1 = 2000000 + (int)mData.mItem.id;
							KPOperationStatReport.setPlayModule(playModule1);
						}
						
						switch (mData.mItem.type) {
						case 6:
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("ANI", String.valueOf(iId));
							map.put("ANN", name);
							map.put("ANP", String.valueOf(position + 1));
							UmengReport.onEvent("home_anchor", map);
							((BabyTingActivity) mActivity).startFragment(WMUserDetailFragment.newInstance(iId, name, position + 1, "home_anchor", mVisitPath + "-" + mData.mItem.title));
							break;
						default:
							break;
						}
					}
				}
			}
	}

    class TitleViewHolder implements View.OnClickListener {
		public LinearLayout mMore;
		public TextView mTitle;
		public HomeItem mData;

		/**
		 * Routes a header or "more" tap by column type: 12 opens followed users, 1001 history, 18
		 * radio hosts, 19 a web page, 26 small tips. Any other type jumps through moreLink, as a
		 * column link when "://" appears after index 0 and as an anchor link otherwise.
		 */
		@Override
		public void onClick(View view) {

			if (mData != null) {
				WSDReport.onEvent("home_column_more");
				if (mData.id > 0) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("COI", String.valueOf(mData.id));
					map.put("CON", mData.title);
					UmengReport.onEvent("home_column", map);
					UmengReport.onEvent("home_column_more", map);
					
					//数据统计 点击更多时，设置playModule
					if(mData.id > 0){
						int playModule1 = 2000000 + (int)mData.id;
						KPOperationStatReport.setPlayModule(playModule1);
					}
				}
				if (mData.type == 12) {
					HomeAttentionUserFragment f = HomeAttentionUserFragment
							.newInstance(mData.id, mData.title, mVisitPath
									+ "-" + mData.title + "-查看更多");
					((BabyTingActivity) mActivity).startFragment(f);
				} else if (mData.type == 1001) {//历史
					HistoryFragment f = HistoryFragment
							.newInstance(mVisitPath);
					((BabyTingActivity) mActivity).startFragment(f);
					UmengReport.onEvent("45001", "homelist");
				}  else if (mData.type == 18) { // 大咖播主
					BigShotRadioHostFragment f = BigShotRadioHostFragment.newInstance(mData.id, mData.title, mVisitPath + "-" + mData.title + "-查看更多");
					((BabyTingActivity) mActivity).startFragment(f);
				} else if (mData.type == 19) {

					String runUrl = mData.moreLink ;
					// A WebView prefix is stripped: the address starts after the first "//", else
					// at the first "http", else at 0. So "WebView//page" becomes "page".
					if(runUrl.startsWith("WebView")){
						int startPos = runUrl.indexOf("//");
						if(startPos == -1){
							startPos = runUrl.indexOf("http");
							if(startPos == -1){
								startPos = 0;
							}
						}else{
							startPos += 2;
						}
						runUrl = runUrl.substring(startPos);
					}
					Intent baichuanIntent = new Intent(mActivity, WebViewForBaichuanActivity.class);
					baichuanIntent.putExtra("url", URLDecoder.decode(runUrl));
					baichuanIntent.putExtra("title", mData.title);
					mActivity.startActivity(baichuanIntent);
				}  else if (mData.type == 26) {
					SmallTipsFragment smallTipsFragment = new SmallTipsFragment();
					((BabyTingActivity) mActivity).startFragment(smallTipsFragment);
				}else {
					int index = mData.moreLink.indexOf("://");
					if(index > 0){
						//正常链接跳转
						BannerSkipController.babytingAction(new BannerSkipController.JumpAction(mData.moreLink, mData.title, mData.id, "home_column"), mActivity, mVisitPath + "-" + mData.title + "-查看更多");
					}else{
						//主播
						BannerSkipController.babytingAction(new BannerSkipController.JumpAction(mData.moreLink, mData.title, mData.id, "home_anchor"), mActivity, mVisitPath + "-" + mData.title + "-查看更多");
					}
					
				}

			}

		}

	}
}
