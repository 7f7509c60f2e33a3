/*
 * Shows an album's detail screen: a header with cover art, creator info and a play-all button sits
 * above a pager with a story-list frame and a web-page intro frame. onCreate reads the extras set
 * by the newInstance overloads and builds the header and frames. On first entry, doInAnimation
 * loads the album, its user and its stories from local SQL tables. onDoInAnimationFinished puts
 * them into the inherited mStoryList and mAdapter, then requestStorys decides whether to fetch
 * fresh data. A network response replaces the album, user and list and records a per-album
 * timestamp in a static map shared by every instance. The inner StoryListPager's header buttons
 * (download all, favour, reverse order) work on the same mStoryList and mAdapter.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.sql.WMUserSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.wmedia.BaseWMediaRequest;
import com.telsarel.babyting.net.http.wmedia.WMGetAlbumDetailsRequest;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.ui.adapter.WMStoryAdapter;
import com.telsarel.babyting.ui.controller.CategoryConfig;
import com.telsarel.babyting.ui.controller.FavorController;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.WMAlbumStoryController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.KPTextView;
import com.telsarel.babyting.ui.view.frame.KPFrame;
import com.telsarel.babyting.ui.view.frame.KPFramePager;
import com.telsarel.babyting.ui.view.frame.KPListFrame;
import com.telsarel.babyting.ui.view.frame.KPScrollableListView;
import com.telsarel.babyting.ui.view.frame.KPWebViewFrame;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 音频集详情
 */
public class WMAlbumStoriesFragment extends AbsRefreshPlayingFragment implements UmengReport.UmengPage, KPFramePager.Listener {
    /**
     * Freshness window for an album's network data: 30 × 60 × 1000 = 1,800,000 ms, checked in
     * checkRequestTime.
     */
    public static final long MAX_CACHE_TIME = 30 * 60 * 1000;
    /**
     * Maps album id to the wall-clock time of its last successful detail response, written in
     * doRequest's onResponse. Being static, it outlives each fragment, so reopening the same album
     * within the window reuses local data instead of refetching.
     */
    public final static ConcurrentHashMap<Long, Long> mLastRequestTimeMap=new ConcurrentHashMap<Long, Long>();

    private KPFramePager mPagerGroup;
    private View mHeader;
    private ImageView mAlbumPic;
    private Album mAlbum;
    private ImageView mPlayAll;
    private long mChannelId;
    private CategoryConfig.BaseCategory mCategory;
    private WMAlbumStoryController mPresenter;
    private long mAlbumId;
    private StoryListPager mStoryListPager;
    private WMGetAlbumDetailsRequest mStorysRequest = null;
    private String mUmeng;
    private String mTabType;
    private int mIndex;
    private int mAnchorIndex;
    private WMUser mUser;
    private ImageView mAnchorImage;
    private TextView mAnchorName;
    private TextView mAlbumName;
    private View mAnchorInfo;
    /**
     * Makes doInAnimation read the local database only once; later calls return null and only the
     * network path runs.
     */
    private boolean mFirstEnter = true;

    /**
     * Every overload stores "albumid" and "visitPath"; the others add optional extras that
     * onCreate reads back with defaults of -1, "" or null when absent.
     */
    public static synchronized WMAlbumStoriesFragment newInstance(Album iAlbum, String visitPath) {
        WMAlbumStoriesFragment iFragment = new WMAlbumStoriesFragment();
        iFragment.putExtra("albumid", iAlbum.albumId);
        iFragment.putExtra("album", iAlbum);
        iFragment.putExtra("title", iAlbum.albumName);
        iFragment.putExtra("visitPath", visitPath);
        return iFragment;
    }

    /**
     * Only the id is known here, so mAlbum stays null until the database or network fills it, and
     * requestStorys then always fetches.
     */
    public static synchronized WMAlbumStoriesFragment newInstance(long albumid, String visitPath) {
        WMAlbumStoriesFragment iFragment = new WMAlbumStoriesFragment();
        iFragment.putExtra("albumid", albumid);
        iFragment.putExtra("visitPath", visitPath);
        return iFragment;
    }

    public static synchronized WMAlbumStoriesFragment newInstance(Album iAlbum, long channelid, String visitPath) {
        WMAlbumStoriesFragment iFragment = new WMAlbumStoriesFragment();
        iFragment.putExtra("albumid", iAlbum.albumId);
        iFragment.putExtra("album", iAlbum);
        iFragment.putExtra("title", iAlbum.albumName);
        iFragment.putExtra("channelid", channelid);
        iFragment.putExtra("visitPath", visitPath);
        return iFragment;
    }

    /**
     * "index" ends up as the ALP value in item-click analytics; the analytics branch that reads
     * "umeng" also needs either a tab type or a positive channel id.
     */
    public static synchronized WMAlbumStoriesFragment newInstance(Album iAlbum, long channelid, String umeng, int index, String visitPath) {
        WMAlbumStoriesFragment iFragment = new WMAlbumStoriesFragment();
        iFragment.putExtra("albumid", iAlbum.albumId);
        iFragment.putExtra("album", iAlbum);
        iFragment.putExtra("title", iAlbum.albumName);
        iFragment.putExtra("channelid", channelid);
        iFragment.putExtra("umeng", umeng);
        iFragment.putExtra("index", index);
        iFragment.putExtra("visitPath", visitPath);
        return iFragment;
    }

    public static synchronized WMAlbumStoriesFragment newInstance(Album iAlbum, long channelid, String umeng, String visitPath) {
        WMAlbumStoriesFragment iFragment = new WMAlbumStoriesFragment();
        iFragment.putExtra("albumid", iAlbum.albumId);
        iFragment.putExtra("album", iAlbum);
        iFragment.putExtra("title", iAlbum.albumName);
        iFragment.putExtra("channelid", channelid);
        iFragment.putExtra("umeng", umeng);
        iFragment.putExtra("visitPath", visitPath);
        return iFragment;
    }

    public static synchronized WMAlbumStoriesFragment newInstance(Album iAlbum, String tabType, String umeng, int index, String visitPath) {
        WMAlbumStoriesFragment iFragment = new WMAlbumStoriesFragment();
        iFragment.putExtra("albumid", iAlbum.albumId);
        iFragment.putExtra("album", iAlbum);
        iFragment.putExtra("title", iAlbum.albumName);
        iFragment.putExtra("umeng", umeng);
        iFragment.putExtra("type", tabType);
        iFragment.putExtra("index", index);
        iFragment.putExtra("visitPath", visitPath);
        return iFragment;
    }

    public static synchronized WMAlbumStoriesFragment newInstance(Album iAlbum, String tabType, String umeng, int index, CategoryConfig.BaseCategory category, String visitPath) {
        WMAlbumStoriesFragment iFragment = new WMAlbumStoriesFragment();
        iFragment.putExtra("albumid", iAlbum.albumId);
        iFragment.putExtra("album", iAlbum);
        iFragment.putExtra("title", iAlbum.albumName);
        iFragment.putExtra("umeng", umeng);
        iFragment.putExtra("type", tabType);
        iFragment.putExtra("index", index);
        iFragment.putExtra("category", category);
        iFragment.putExtra("visitPath", visitPath);
        return iFragment;
    }

    /**
     * "aindex" only gates whether creator id and name (ANI/ANN) are added to the item-click
     * analytics map.
     */
    public static synchronized WMAlbumStoriesFragment newInstance(Album iAlbum, String tabType, String umeng, int index, int aindex, String visitPath) {
        WMAlbumStoriesFragment iFragment = new WMAlbumStoriesFragment();
        iFragment.putExtra("albumid", iAlbum.albumId);
        iFragment.putExtra("album", iAlbum);
        iFragment.putExtra("title", iAlbum.albumName);
        iFragment.putExtra("umeng", umeng);
        iFragment.putExtra("type", tabType);
        iFragment.putExtra("index", index);
        iFragment.putExtra("aindex", aindex);
        iFragment.putExtra("visitPath", visitPath);
        return iFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wm_fragment_album_story);
        mButtonBack = mContentView.findViewById(R.id.navigation_btn_back);
        if (mButtonBack != null) {
            mButtonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //友盟统计--认知结果|管理|专辑管理采用交互元素|返回按钮
                    UmengReport.onEvent("album_back");
                    finish();
                }
            });
        }

        // -1 is the "not passed" default for both ids; a missing album id ends the fragment.
        mAlbumId = getLongExtra("albumid", -1);
        mChannelId = getLongExtra("channelid", -1);
        // Category is only used to add CAI/CAN to analytics when the umeng key is
        // "classify_category".
        mCategory = (CategoryConfig.BaseCategory) this.getSerializableExtra("category", null);
        if (mAlbumId == -1) finish();

        mAlbum = (Album) getSerializableExtra("album", null);
        if (mAlbum != null) {
            setTitle(mAlbum.albumName);
        } else {
            setTitle(getStringExtra("title", ""));
        }

        mUmeng = getStringExtra("umeng", "");
        mTabType = getStringExtra("type", "");
        mIndex = getIntExtra("index", -1);
        mAnchorIndex = getIntExtra("aindex", -1);

        mPagerGroup = (KPFramePager) findViewById(R.id.pagergroup);
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.wm_album_header, mPagerGroup, false);
        mAlbumPic = (ImageView) mHeader.findViewById(R.id.album_pic);
        mPlayAll = (ImageView) mHeader.findViewById(R.id.play_all_btn);
        mPlayAll.setVisibility(View.GONE);
        mAnchorImage = (ImageView) mHeader.findViewById(R.id.anchor_img);
        mAnchorName = (TextView) mHeader.findViewById(R.id.anchor_name);
        mAlbumName = (TextView) mHeader.findViewById(R.id.album_name);
        mAnchorInfo = mHeader.findViewById(R.id.rl_anchor_info);

        mPagerGroup.addHeader(mHeader);
        // The status bar height is looked up by name from the system "android" package dimens.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int topSize = getResources().getDimensionPixelSize(resourceId);
        // The header starts below the title bar plus the status bar; for example, a 72 px status
        // bar and a 144 px title_height give an offset of 216 px.
        int headerStartOffset = (int) (getResources().getDimension(R.dimen.title_height)) + topSize;
        mPagerGroup.setHeaderStartOffset(headerStartOffset);
        mPagerGroup.setListener(this);
        // The story list is frame 0, which onFrameChanged treats as the audio tab. mStoryListPager
        // must be assigned here before setAlbumData runs, because setAlbumData calls its
        // updateFavorState when an Album extra was passed.
        mPagerGroup.addFrame(mStoryListPager = new StoryListPager(getActivity(), this.mChannelId, mAlbumId), "音频");
        // The intro tab is a web page addressed by the server host plus the album id.
        mPagerGroup.addFrame(new KPWebViewFrame(getActivity(), BaseWMediaRequest.SERVER_HOST + "h5radio/page/albuminfo/id/" + mAlbumId), "专辑简介");
        // Fills the header at once from the Album extra, if any, before local or network data
        // arrive.
        setAlbumData();

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //友盟统计--认知结果|管理|专辑管理采用交互元素|分享
                UmengReport.onEvent("album_share");
                ShareController.shareAlbum(mAlbum, getActivity(), "album_share_channel");
            }
        });
    }

    /**********************************************************
     *  界面动画执行前后方法
     *  界面切换效果播放完成后调用
     *  需要开销较大的操作或者网络请求等，可以在切换动画前后执行
     *  切换动画不会因为操作执行而卡顿
     **********************************************************/
    @Override
    public Object[] doInAnimation(Bundle params) {
        // Runs once; on later entries it returns null, so onDoInAnimationFinished skips local data
        // and goes straight to requestStorys.
        if (mFirstEnter) {
            mFirstEnter = false;
            Album iAlbum = AlbumSql.getInstance().findById(mAlbumId, 1);
            // Without a cached album nothing local is shown, and the network request decides
            // everything.
            if (iAlbum == null) return null;
            if (iAlbum != null) {
                WMUser iUser = null;
                if (iAlbum != null) {
                    iUser = WMUserSql.getInstance().findByUnique(iAlbum.uid);
                }
                ArrayList<Story> iList = StorySql.getInstance().findByAlbumId(mAlbumId, 1);
                // The order album, user, stories must match the indexes read in
                // onDoInAnimationFinished.
                return new Object[] { iAlbum, iUser, iList };
            }
        }
        return null;
    }

    @Override
    public void onDoInAnimationFinished(Object[] result) {
        if (result != null) {
            ArrayList<Story> iList = (ArrayList<Story>) result[2];
            // Cached data is applied only if stories exist, so a cached album with no stories
            // leaves the header built from the extras.
            if (iList != null && iList.size() > 0) {
                mStoryList.clear();
                mStoryList.addAll(iList);
                mAdapter.notifyDataSetChanged();

                if (result[0] != null) {
                    mAlbum = (Album) result[0];
                    if (result[1] != null) {
                        mUser = (WMUser) result[1];
                    }
                    setAlbumData();
                }
            }
        }
        // Called whether or not local data were found; requestStorys then checks the cache window
        // itself.
        requestStorys();
    }

    @Override
    public void onFrameChanged(int index, KPFrame frame) {
        // Index 0 is the story-list frame added first in onCreate; any other index is the intro
        // web frame.
        if (index == 0) {
            UmengReport.onEvent("album_audiotab");
        } else {
            //友盟统计--认知结果|管理|专辑管理采用交互元素|内容详情
            UmengReport.onEvent("album_detailtab");
        }
    }

    @Override
    public void onTabModeChanged(boolean simpleMode) {
        // The title text is shown only in simple tab mode and hidden otherwise.
        if (simpleMode) {
            showNavigationLayout();
        } else {
            hideNavigationLayout();
        }
    }

    @Override
    public void onHeaderScroll(int scrollY) {

    }

    private void showNavigationLayout() {
        // The visibility check stops the fade from restarting when the title is already in the
        // target state; the activity is needed as the context for loading the animation.
        if (mTitltTextView != null && mTitltTextView.getVisibility() != View.VISIBLE && getActivity() != null) {
            Animation appear = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
            mTitltTextView.clearAnimation();
            mTitltTextView.startAnimation(appear);
            mTitltTextView.setVisibility(View.VISIBLE);
        }
    }

    private void hideNavigationLayout() {
        if (mTitltTextView != null && mTitltTextView.getVisibility() == View.VISIBLE && getActivity() != null) {
            Animation disappear = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            mTitltTextView.clearAnimation();
            mTitltTextView.startAnimation(disappear);
            mTitltTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Besides cancelling, the listener is detached so a late response cannot update views or
     * overwrite data after a newer request or view teardown.
     */
    private void cancelStoriesRequest() {
        if (mStorysRequest != null) {
            mStorysRequest.cancelRequest();
            mStorysRequest.setOnResponseListener(null);
            mStorysRequest = null;
        }
    }

    private void requestStorys() {
        if (NetUtils.isNetConnected()) {
            // Fetches when nothing is known yet (no album or an empty list) or the cached data are
            // older than MAX_CACHE_TIME. Otherwise only the visit-path report is sent, the same
            // one a completed request would send.
            if (mAlbum == null || mStoryList.size() == 0 || checkRequestTime()) {
                showLoadingDialog();
                doRequest();
            } else {
                if (mAlbum != null) {
                    WSDReport.onEventAlbumVisitPath(mAlbum.albumId, mAlbum.albumName, mVisitPath + "-" + getPageName(), 1);
                }
            }
        } else {
            // Offline, the error alert appears only if no stories are shown; existing local data
            // stay visible.
            showToast(R.string.no_network);
            showRequestError();
        }
    }

    /**
     * Returns true (stale) when no time is recorded, since a last time of 0 makes the gap huge, or
     * when at least 30 minutes have passed. If the clock moved backwards so that current < last,
     * it also stays true. Example: last 1,000,000 ms and now 1,900,000 ms gives a 900,000 ms gap,
     * below 1,800,000, so it returns false and no request is made.
     */
    private boolean checkRequestTime() {
        boolean check = true;
        long currentTime = System.currentTimeMillis();
        long lastRequestTime = 0;
        if (mLastRequestTimeMap.containsKey(mAlbumId)) {
            lastRequestTime = mLastRequestTimeMap.get(mAlbumId);
        }
        if (currentTime >= lastRequestTime) {
            check = currentTime - lastRequestTime >= MAX_CACHE_TIME;
        }
        return check;
    }

    private void doRequest() {
        // Only one detail request is live at a time; the previous one is cancelled first.
        cancelStoriesRequest();

        WMGetAlbumDetailsRequest req = new WMGetAlbumDetailsRequest(mAlbumId);
        mStorysRequest = req;

        req.setOnResponseListener(new ResponseHandler() {

            @Override
            public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                dismissLoadingDialog();
                showRequestError();
            }

            @Override
            public void onResponse(Object... response) {
                // The response array has the same layout as doInAnimation's result: album, user,
                // story list.
                if (response != null && response[0] != null) {
                    mAlbum = (Album) response[0];
                    mUser = (WMUser) response[1];
                    setAlbumData();

                    // The timestamp is recorded only when an album came back, so failures leave
                    // the album stale and the next entry fetches again.
                    mLastRequestTimeMap.put(mAlbumId, System.currentTimeMillis());
                    // The list is cleared even if the new list is empty; the empty case then shows
                    // a "no stories" alert whose click retries.
                    mStoryList.clear();
                    ArrayList<Story> list = (ArrayList<Story>) response[2];
                    if (list != null && list.size() > 0) {
                        mStoryList.addAll(list);
                    }
                    // notifyDataSetChanged also fires the pager's observer, which refreshes the
                    // download-all button.
                    mAdapter.notifyDataSetChanged();
                    dismissLoadingDialog();

                    if (mStoryList.size() == 0) {
                        mStoryListPager.showAlertView("该专辑没有故事", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestStorys();
                            }
                        });
                    } else {
                        mStoryListPager.hideAlertView();
                    }
                } else {
                    dismissLoadingDialog();
                    showRequestError();
                }

                // Sent after any response, even a failed one, as long as an album from earlier
                // data is known.
                if (mAlbum != null) {
                    WSDReport.onEventAlbumVisitPath(mAlbum.albumId, mAlbum.albumName, mVisitPath + "-" + getPageName(), 1);
                }
            }
        });
        req.execute();
    }

    private void showRequestError() {
        // A failure only covers the list with the retry alert when there is nothing to show;
        // otherwise the current list is kept and any alert is hidden.
        if (mStoryList.size() <= 0) {
            mStoryListPager.showAlertView("网络请求失败\n请点击屏幕重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestStorys();
                }
            });
        } else {
            mStoryListPager.hideAlertView();
        }
    }

    /**
     * Can run several times (onCreate, local load, network response); each run re-applies title,
     * cover, click handler, user info and favour state from the current mAlbum.
     */
    private void setAlbumData() {
        if (mAlbum != null) {
            setTitle(mAlbum.albumName);
            // 图书不显示播放按钮
            if (!mAlbum.isBook()) {
                // mPlayAll starts GONE in onCreate, and this is the only place it is made visible.
                mPlayAll.setVisibility(View.VISIBLE);
            }
            ImageLoader.getInstance().displayImage(mAlbum.getAlbumPicUrl(), mAlbumPic, R.drawable.album_story_default_bg);
            mPlayAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //友盟统计--认知结果|管理|专辑管理采用交互元素|播放
                    UmengReport.onEvent("album_play");
                    // Play-all starts from whatever is first in mStoryList at click time, so it
                    // follows the current sort order.
                    if (mStoryList.size() > 0) {
                        StoryPlayController.getInstance().playStoryList(getActivity(), mStoryList.get(0), mStoryList, true);
                    }
                }
            });
            // setUserInfo reads mAlbum.albumName, so it relies on being called inside this
            // non-null check.
            setUserInfo();
            // 刷新喜欢按钮的状态
            mStoryListPager.updateFavorState();
        }
    }

    private void setUserInfo() {
        // Creator info is filled only once a user has been loaded from the database or the
        // network.
        if (mUser != null) {
            ImageLoader.getInstance().displayImage(mUser.getAlbumPicUrl(), mAnchorImage, R.drawable.ic_babyvoice100x100);
            mAnchorName.setText(mUser.uname);
            mAlbumName.setText(mAlbum.albumName);
            mAnchorInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visit path grows by this page's name, so the next page can report how it
                    // was reached.
                    WMUserDetailFragment iFragment = WMUserDetailFragment.newInstance(mUser.id, mVisitPath + "-" + getPageName());
                    startFragment(iFragment);
                }
            });
        }
    }

    @Override
    public String getPageName() {
        // Appended to mVisitPath in the visit-path reports and when opening the user page.
        return "主播专辑页";
    }

    /**
     * List frame whose constructors create the outer fragment's mAdapter over mStoryList and hook
     * a data-set observer to it. Every notifyDataSetChanged in the fragment then refreshes the
     * download-all button. Its mChannelId and mAlbumId shadow the outer fields; with the
     * one-argument constructor mChannelId stays -1, which turns off the channel analytics branch.
     */
    private class StoryListPager extends KPListFrame implements View.OnClickListener {
        private long mChannelId = -1;
        private long mAlbumId = -1;
        private boolean mSorted = false;
        private View mAllDownloadBtn;
        private TextView mAllDownloadText;
        private TextView mAddAllTextView;
        private View mFavorBtn;
        private KPTextView mSortTextView;
        private View mSortBtn;

        public StoryListPager(Context context) {
            super(context);
            mAdapter = new WMStoryAdapter(getActivity(), mStoryList);
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    refreshDownloadAllBtn();
                }
            });

        }

        public StoryListPager(Context context, long channelId, long albumId) {
            super(context);

            mChannelId = channelId;
            mAlbumId = albumId;
            mAdapter = new WMStoryAdapter(getActivity(), mStoryList);
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    refreshDownloadAllBtn();
                }
            });
        }

        @Override
        public View onCreateView(ViewGroup container) {
            KPScrollableListView listview = (KPScrollableListView) LayoutInflater.from(getContext())
                    .inflate(R.layout.scrollablelistview, container,
                            false);
            // The scrollable list is told the fixed row height from the px_142 dimen.
            listview.setItemHeight(getContext().getResources().getDimensionPixelSize(R.dimen.px_142));
            return listview;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            ListView listView = getListView();
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            // The header row holds the download-all, favour and sort buttons. It takes list
            // position 0, so adapter stories start at position 1.
            View header = getActivity().getLayoutInflater().inflate(R.layout.header_story_list, null);
            // The header is added before setAdapter, which older ListView versions require.
            listView.addHeaderView(header);

            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The header row added with addHeaderView carries no data, so clicking it
                    // yields null and is ignored.
                    Story iStory = (Story) parent.getItemAtPosition(position);
                    if (iStory != null) {
                        // Analytics go to the tab-type branch when umeng, tab type and a
                        // non-negative index are all set, else to the channel branch when umeng is
                        // set and the channel id is positive. With neither, no event is sent but
                        // playback still starts.
                        if (!mUmeng.equals("") && !mTabType.equals("") && mIndex >= 0) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("TAB", mTabType);
                            map.put("ALP", String.valueOf(mIndex));
                            map.put("ALI", String.valueOf(mAlbum.albumId));
                            map.put("ALN", mAlbum.albumName);
                            if (mAnchorIndex >= 0 && mUser != null) {
                                map.put("ANI", String.valueOf(mUser.id));
                                map.put("ANN", mUser.uname);
                            }
                            if (mCategory != null && mUmeng.equals("classify_category")) {
                                map.put("CAI", String.valueOf(mCategory.id));
                                map.put("CAN", mCategory.name);
                            }
                            if (iStory.isAudio()) {
                                // Only the first eleven stories (positions 1 to 11) get a position
                                // value, shifted down by the header row; position 3, for example,
                                // is reported as 2.
                                if (position < 12) {
                                    map.put("AUP", String.valueOf(position - 1));
                                }
                                //友盟统计--认知结果|管理|专辑管理采用交互元素|音频播放
                                UmengReport.onEvent(mUmeng + "_album_audio", map);
                            } else {
                                if (position < 12) {
                                    map.put("VIP", String.valueOf(position - 1));
                                }
                                //友盟统计--认知结果|管理|专辑管理采用交互元素|视频播放
                                UmengReport.onEvent(mUmeng + "_album_video", map);
                            }
                        } else if (!mUmeng.equals("") && mChannelId > 0) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("COI", String.valueOf(mChannelId));
                            map.put("ALN", mAlbum.albumName);
                            map.put("ALI", String.valueOf(mAlbum.albumId));
                            if (mIndex > 0) {
                                map.put("ALP", String.valueOf(mIndex));
                            }
                            if (iStory.isAudio()) {
                                if (position < 12) {
                                    map.put("AUP", String.valueOf(position - 1));
                                }
                                //友盟统计--认知结果|管理|专辑管理采用交互元素|音频播放
                                UmengReport.onEvent(mUmeng + "_album_audio", map);
                            } else {
                                if (position < 12) {
                                    map.put("VIP", String.valueOf(position - 1));
                                }
                                //友盟统计--认知结果|管理|专辑管理采用交互元素|视频播放
                                UmengReport.onEvent(mUmeng + "_album_video", map);
                            }
                        }
                        // Plays the clicked story with the whole current list as its queue.
                        StoryPlayController.getInstance().playStoryList(getActivity(), iStory,
                                mStoryList, true);
                    }
                }
            });
            mAllDownloadBtn = header.findViewById(R.id.btn_download);
            mAllDownloadBtn.setOnClickListener(this);
            mAddAllTextView = (TextView) header.findViewById(R.id.btn_addall);
            mFavorBtn = header.findViewById(R.id.btn_favour);
            mFavorBtn.setOnClickListener(this);
            mAllDownloadText = (TextView) header.findViewById(R.id.download_text);
            mSortTextView = (KPTextView) header.findViewById(R.id.sort_text);
            mSortBtn = header.findViewById(R.id.btn_sort);
            mSortBtn.setOnClickListener(this);

            // The observer may fire before the header buttons exist and then does nothing, so the
            // button is refreshed once here.
            refreshDownloadAllBtn();
        }

        public void updateFavorState() {
            if (mAlbum != null) {
                refreshFavorBtn(FavorController.getInstance().isAlbumFavored(mAlbum));
            }
        }

        @Override
        public void onClick(View v) {
            // Both Exception and Error are caught and logged, so a failure in any header button
            // never leaves this handler.
            try {
                switch (v.getId()) {
                    case R.id.btn_download:
                        //友盟统计--认知结果|管理|专辑管理采用交互元素|全部下载
                        UmengReport.onEvent("album_downloadall");
                        // The checks run in order: storage available, not everything already
                        // downloaded, then the network prompt. Only the first two exit early
                        // without the "52003" event.
                        if (mAlbum != null && mStoryList != null && mStoryList.size() > 0) {
                            if (!FileUtils.isStorageDeviceAvailable()) {
                                showToast(R.string.no_sdcard);
                                break;
                            }
                            if (isAllDownloaded()) {
                                showToast("已加入下载队列");
                                break;
                            }
                            NetUtils.NetType iNetType = NetUtils.getNetType();
                            boolean key_3g = SharedPreferencesUtil.getBoolean("key_3g", false);
                            // The "key_3g" preference or a stored ignore flag skips the prompt. On
                            // 2G/3G/4G the dialog asks first, and "continue" also sets the ignore
                            // flag so later downloads go straight ahead. Other network types
                            // download at once.
                            if (key_3g) {
                                startAllDownloadTask();
                            } else if (SettingController.getInstance().isIgnorNetTypeNotice()) {
                                startAllDownloadTask();
                            } else if (iNetType == NetUtils.NetType.NET_2G
                                    || iNetType == NetUtils.NetType.NET_3G
                                    || iNetType == NetUtils.NetType.NET_4G) {
                                BTAlertDialog dialog = new BTAlertDialog(getActivity());
                                dialog.setTitle("当前处于2G/3G/4G网络，继续下载将消耗流量。");
                                dialog.setPositiveButton("继续", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startAllDownloadTask();
                                        SettingController.getInstance().ignorNetTypeNotice();
                                    }
                                });
                                dialog.setNegativeButton("取消", null);
                                dialog.show();
                            } else {
                                startAllDownloadTask();
                            }
                            // Sent once the prompt stage is reached, even if the user then cancels
                            // the dialog.
                            UmengReport.onEvent("52003", String.valueOf(mAlbum.albumId));
                        }
                        break;
                    case R.id.btn_favour:
                        //友盟统计--认知结果|管理|专辑管理采用交互元素|喜欢
                        UmengReport.onEvent("album_like");
                        // The controller's return value sets the button state; a favoured album's
                        // button is disabled.
                        boolean result = FavorController.getInstance().addAlbumStoryList2FavorList(mStoryList, mAlbum);
                        refreshFavorBtn(result);
                        break;
                    case R.id.btn_sort:
                        if (getActivity() != null) {
                            Resources res = getActivity().getResources();
                            // The icon is chosen from the state before toggling: an unsorted list
                            // shows sort_up after the first tap.
                            if (mSorted) {
                                Drawable leftDrawable = res.getDrawable(R.drawable.sort_down);
                                mSortTextView.setCompoundDrawableLeft(leftDrawable);
                            } else {
                                Drawable leftDrawable = res.getDrawable(R.drawable.sort_up);
                                mSortTextView.setCompoundDrawableLeft(leftDrawable);
                            }
                            if (mStoryList != null && mStoryList.size() > 0) {
                                ArrayList<Story> tmpList = new ArrayList<Story>();
                                // Reverses the list through a copy taken from the end, e.g. [A, B,
                                // C] becomes [C, B, A]; the shared list is then refilled so the
                                // adapter keeps the same instance.
                                for (int i = 0; i < mStoryList.size(); i++) {
                                    tmpList.add(mStoryList.get(mStoryList.size() - 1 - i));
                                }
                                mStoryList.clear();
                                mStoryList.addAll(tmpList);
                                mAdapter.notifyDataSetChanged();
                            }
                            // Toggles even when the list is empty, so the icon and flag still
                            // alternate.
                            mSorted = !mSorted;
                        }
                        break;
                }
            } catch (Exception e) {
                KPLog.e(e);
            } catch (Error e) {
                KPLog.e(e);
            }
        }

        /**
         * Disables the button with "已下载" only when the album's storyCount is no more than the
         * loaded stories and no story passes checkStoryCanDownload. Example: storyCount 3 and
         * localTypes [1, 1, 0] break at index 2, so the button stays enabled. An empty list never
         * enters the loop and also stays enabled.
         */
        public boolean refreshDownloadAllBtn() {
            if (mAlbum != null && mStoryList != null && mAllDownloadBtn != null) {
                if (mAlbum.storyCount <= mStoryList.size()) {
                    for (int i = 0; i < mStoryList.size(); i++) {
                        if (checkStoryCanDownload(mStoryList.get(i))) {
                            break;
                        } else {
                            if (i == mStoryList.size() - 1) {
                                mAllDownloadBtn.setEnabled(false);
                                mAllDownloadText.setText("已下载");
                                return false;
                            }
                        }
                    }
                }
                mAllDownloadBtn.setEnabled(true);
                mAllDownloadText.setText("全部下载");
            }
            return true;
        }

        /**
         * A favoured album shows the done icon and disables the button so it cannot be added
         * again.
         */
        public void refreshFavorBtn(boolean isFavor) {
            if (isFavor) {
                mAddAllTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_favor_done, 0, 0, 0);
                mFavorBtn.setEnabled(false);
            } else {
                mAddAllTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_favor, 0, 0, 0);
                mFavorBtn.setEnabled(true);
            }
        }

        /**
         * Uses the same test as refreshDownloadAllBtn and returns true in exactly the case where
         * that method disables the button.
         */
        private boolean isAllDownloaded() {
            if (mAlbum.storyCount <= mStoryList.size()) {
                for (int i = 0; i < mStoryList.size(); i++) {
                    if (checkStoryCanDownload(mStoryList.get(i))) {
                        break;
                    } else {
                        if (i == mStoryList.size() - 1) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        private boolean checkStoryCanDownload(Story iStory) {
            // Only localType 0 counts as downloadable; null stories and any other localType count
            // as not needing a download.
            if (iStory != null && iStory.localType == 0) {
                return true;
            }
            return false;
        }
    }


    /**
     * Called from the download button and from the mobile-network dialog. The progress dialog
     * starts at 0 and is updated with the counts the controller reports.
     */
    public void startAllDownloadTask() {
        if (mAlbum != null) {
            showProgressDialog();
            setProgressDialog(0);
            // The controller is created once with the mAlbum of that moment and reused for later
            // download-all taps.
            if (mPresenter == null) {
                mPresenter = new WMAlbumStoryController(mAlbum);
            }
            mPresenter.addAllDownloadListAsync(mStoryList, new WMAlbumStoryController.AsyncAddListener() {
                @Override
                public void onProgress(final int aProcessCount) {
                    // Callbacks are moved to the UI thread because they touch dialogs and views,
                    // and are dropped once the fragment has no activity.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setProgressDialog(aProcessCount);
                            }
                        });
                    }
                }

                @Override
                public void onComplete(int aTotalAddCount) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("已加入\"正在下载\"队列");
                                // The wifi-only notice appears only if something was actually
                                // queued and downloading is not allowed right now.
                                if (aTotalAddCount > 0 && !SettingController.getInstance().canNowDownload()) {
                                    showOnlyDownloadInWifiDialog();
                                }
                                // This notify also refreshes the download-all button through the
                                // pager's observer.
                                mAdapter.notifyDataSetChanged();
                                dismissProgressDialog();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending detail request before the views go away so its callbacks cannot
        // reach destroyed views.
        cancelStoriesRequest();
        super.onDestroyView();
    }

    @Override
    public boolean isSingleTask() {
        return true;
    }
}
