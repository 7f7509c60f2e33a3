/*
 * Shows one album: a header with cover and name, and a pager whose first frame lists the album's
 * stories and whose second frame shows the album intro in a web view. onCreate reads the arguments
 * and builds the header and frames. doInAnimation reads stories cached in the local database plus
 * the favor flag, and onDoInAnimationFinished shows them. On first entry it calls requestStorys,
 * which checks the network and a per-album 30-minute timestamp before sendRequest fetches from the
 * server. Every data change goes through setListData, which rebuilds mListData (stories, then a
 * separator and recommended albums) and notifies mAdapter. The adapter's observer then refreshes
 * the download-all button.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetAlbumStorys;
import com.telsarel.babyting.net.http.jce.story.RequestGetSpareKeyAlbums;
import com.telsarel.babyting.net.http.wmedia.WMGetAlbumDetailsRequest;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.ui.adapter.AlbumStory2Adapter;
import com.telsarel.babyting.ui.common.CargoPoint;
import com.telsarel.babyting.ui.common.Present;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.CategoryConfig;
import com.telsarel.babyting.ui.controller.FavorController;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.WMAlbumStoryController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.GiftInfoDialog;
import com.telsarel.babyting.ui.view.KPTextView;
import com.telsarel.babyting.ui.view.frame.KPFrame;
import com.telsarel.babyting.ui.view.frame.KPFramePager;
import com.telsarel.babyting.ui.view.frame.KPListFrame;
import com.telsarel.babyting.ui.view.frame.KPScrollableListView;
import com.telsarel.babyting.ui.view.frame.KPWebViewFrame;
import com.telsarel.babyting.utils.BoutiqueAlbum;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 节目单
 */
public class AlbumStoryFragment extends AbsRefreshPlayingFragment implements
        UmengReport.UmengPage, KPFramePager.Listener {

    /**
     * 30 * 60 * 1000 = 1,800,000 ms; checkRequestTime treats a request older than this as stale.
     */
    public static final long MAX_CACHE_TIME = 30 * 60 * 1000; // 缓存时间30分钟
    /**
     * Static, so it is shared by every instance of this fragment, keyed by album id with the last
     * request time in ms as value. checkRequestTime reads it, and an absent key counts as time 0,
     * which always reads as stale.
     */
    public static final ConcurrentHashMap<Long, Long> mLastRequestTimeMap = new ConcurrentHashMap<Long, Long>();
    private static final String PAGE_NAME = "普通专辑页";
    /**
     * Only used to send one extra analytics event when a story is clicked.
     */
    private boolean isFromNewStory = false;
    private long mAlbumId;
    private long mChannelId;
    private Album mAlbum;
    private View mHeader;
    private ImageView mAlbumPic;
    private TextView mAlbumName;
    private View mAnchorInfo;
    private WMAlbumStoryController mPresenter;
    private CargoPoint mPoint;
    private Present mPresent;
    private KPFramePager mPagerGroup;
    private StoryListPager mStoryListPager;
    private WMGetAlbumDetailsRequest mStorysRequest = null;
    private RequestGetAlbumStorys mRequestGetAlbumStorys = null;
    /**
     * Set to true in onCreate so the first non-empty server page replaces the stories shown from
     * the local cache; later pages are appended instead.
     */
    private volatile boolean isFirstPageRequest = false;// 是否首次数据请求
    /**
     * Ensures cached data is applied and the network request is started only once per fragment
     * instance, even if onDoInAnimationFinished runs again.
     */
    private boolean mFirstEnter = true;
    private RequestGetSpareKeyAlbums mRequestGetSpareKeyAlbums;
    /**
     * The adapter is built over this exact list object, so setListData clears and refills it in
     * place; assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<AlbumStory2Adapter.ListItem> mListData = new ArrayList<AlbumStory2Adapter.ListItem>();
    /**
     * Replaced as a whole by a non-empty getRecommendAlbums response; setListData shows these rows
     * only when stories exist.
     */
    private ArrayList<Album> mRecommendAlbum = new ArrayList<Album>();
    private String mUmeng;
    private String mTabType;
    /**
     * mIndex and mAnchorIndex default to -1 when the extra is absent, which turns off the matching
     * analytics fields in the story click handler.
     */
    private int mIndex;
    private int mAnchorIndex;
    private Cargo mCargo;
    private WMUser mUser;

    private CategoryConfig.BaseCategory mCategory;

    /**
     * Packs the album and navigation data into extras read back in onCreate. iAlbum must be
     * non-null because its id and name are read here. Without a cargoPage extra, onCreate uses the
     * album description for the intro frame.
     */
    public static synchronized AlbumStoryFragment newInstance(Album iAlbum,
                                                              Present iPresent, CargoPoint iPoint, boolean isFromNewStory,
                                                              String visitPath) {
        AlbumStoryFragment iFragment = new AlbumStoryFragment();
        iFragment.putExtra("albumid", iAlbum.albumId);
        iFragment.putExtra("album", iAlbum);
        iFragment.putExtra("title", iAlbum.albumName);
        iFragment.putExtra("present", iPresent);
        iFragment.putExtra("point", iPoint);
        iFragment.putExtra("isFromNewStory", isFromNewStory);
        iFragment.putExtra("visitPath", visitPath);
        return iFragment;
    }

    /**
     * Same as the other factory, but it also stores cargoPage, the content given to the intro web
     * frame, and cargo. onCreate shows the gift view only when cargo is present and the album is
     * paid.
     */
    public static synchronized AlbumStoryFragment newInstance(Album iAlbum,
                                                              Present iPresent, CargoPoint iPoint, boolean isFromNewStory,
                                                              String cargoPage, Cargo cargo, String visitPath) {
        AlbumStoryFragment iFragment = new AlbumStoryFragment();
        iFragment.putExtra("albumid", iAlbum.albumId);
        iFragment.putExtra("album", iAlbum);
        iFragment.putExtra("title", iAlbum.albumName);
        iFragment.putExtra("present", iPresent);
        iFragment.putExtra("point", iPoint);
        iFragment.putExtra("isFromNewStory", isFromNewStory);
        iFragment.putExtra("cargoPage", cargoPage);
        iFragment.putExtra("cargo", cargo);
        iFragment.putExtra("visitPath", visitPath);
        return iFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wm_fragment_album_story);
        // Reset on each creation so the first server response replaces the list rather than
        // appending to it.
        isFirstPageRequest = true;
        mButtonBack = mContentView.findViewById(R.id.navigation_btn_back);
        if (mButtonBack != null) {
            mButtonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengReport.onEvent("album_back");
                    finish();
                }
            });
        }
        // A missing albumid extra reads as -1, and that makes the fragment finish.
        mAlbumId = getLongExtra("albumid", -1);
        // Neither factory writes channelid, so it stays -1 unless the caller adds it. The second
        // analytics branch in the click handler needs it above 0.
        mChannelId = getLongExtra("channelid", -1);
        mCategory = (CategoryConfig.BaseCategory) getSerializableExtra("category", null);

        if (mAlbumId == -1) {
            finish();
        }

        mAlbum = (Album) getSerializableExtra("album", null);
        mPresent = (Present) getSerializableExtra("present", null);
        mPoint = (CargoPoint) getSerializableExtra("point", null);
        isFromNewStory = getBooleanExtra("isFromNewStory", false);
        // The intro frame falls back to the album description when no cargoPage extra was given.
        String cargoPage = getStringExtra("cargoPage", mAlbum.albumDesc);
        mCargo = (Cargo) getSerializableExtra("cargo", null);

        if (mAlbum != null) {
            setTitle(mAlbum.albumName);
        } else {
            setTitle(getStringExtra("title", ""));
        }

        // Empty strings and -1 are the "absent" values that the click handler tests before
        // building analytics maps.
        mUmeng = getStringExtra("umeng", "");
        mTabType = getStringExtra("type", "");
        mIndex = getIntExtra("index", -1);
        mAnchorIndex = getIntExtra("aindex", -1);

        mPagerGroup = (KPFramePager) findViewById(R.id.pagergroup);

        // Inflated against the pager so layout params resolve, but not attached; addHeader places
        // it.
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.album_header, mPagerGroup, false);
        mAlbumPic = (ImageView) mHeader.findViewById(R.id.album_pic);
        mAlbumName = (TextView) mHeader.findViewById(R.id.album_name);
        mAnchorInfo = mHeader.findViewById(R.id.rl_anchor_info);
        mPagerGroup.addHeader(mHeader);

        // The header start offset is the title bar height plus the system status bar height. For
        // example, a 144 px title and a 72 px status bar give 216 px.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int topSize = getResources().getDimensionPixelSize(resourceId);
        int headerStartOffset = (int) getResources().getDimension(R.dimen.title_height) + topSize;
        mPagerGroup.setHeaderStartOffset(headerStartOffset);

        // The pager reports tab switches through onFrameChanged and header collapse through
        // onTabModeChanged.
        mPagerGroup.setListener(this);
        // The StoryListPager constructor creates mAdapter, so it must run before setListData or
        // setAlbumData, which use the adapter and this pager.
        mStoryListPager = new StoryListPager(getActivity(), mChannelId, mAlbumId);
        // Frame order matters: onFrameChanged treats index 0 as this list and any other index as
        // the intro.
        mPagerGroup.addFrame(mStoryListPager, "内容列表");
        mPagerGroup.addFrame(new KPWebViewFrame(getActivity(), cargoPage), "专辑简介");

        setAlbumData();

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengReport.onEvent("album_share");
                ShareController.shareAlbum(mAlbum, getActivity(), "album_share_channel");
            }
        });

        View gift = mHeader.findViewById(R.id.gift);
        // The gift entry appears only for a paid album opened with a cargo extra.
        if (mCargo != null && mAlbum.isMoney()) {
            gift.setVisibility(View.VISIBLE);
        } else {
            gift.setVisibility(View.GONE);
        }

        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoutiqueAlbum boutiqueAlbum = new BoutiqueAlbum();
                boutiqueAlbum.mAlbum = mAlbum;
                boutiqueAlbum.mCargo = mCargo;
                GiftInfoDialog dialog = new GiftInfoDialog(getActivity(), boutiqueAlbum, mVisitPath + "-" + getPageName());
                dialog.show();
            }
        });
        // Reports the visit once per onCreate, using the same visit path plus page name suffix as
        // the gift dialog.
        WSDReport.onEventAlbumVisitPath(mAlbum.albumId, mAlbum.albumName, mVisitPath + "-" + getPageName(), 1);
    }

    /**
     * Returns null when there is no album. Otherwise it returns a two-element array: the album's
     * stories from the local database and whether the album is favored. onDoInAnimationFinished
     * relies on that order when it casts.
     */
    @Override
    public Object[] doInAnimation(Bundle params) {

        Object[] result = null;
        if (mAlbum == null) return null;
        ArrayList<Story> iList = StorySql.getInstance().findStoryListByAlbum(mAlbum.albumId, 0);
        boolean isFavor = FavorController.getInstance().isAlbumFavored(mAlbum);
        result = new Object[]{iList, isFavor};

        return result;
    }

    @Override
    public void onDoInAnimationFinished(Object[] result) {
        if (mAlbum != null) {
            // Cached stories are applied only on first entry. An empty cache leaves mStoryList as
            // it is, so requestStorys then sees size 0 and fetches.
            if (result != null && mFirstEnter) {
                ArrayList<Story> iList = (ArrayList<Story>) result[0];
                if (iList != null && iList.size() > 0) {
                    mStoryList.clear();
                    mStoryList.addAll(iList);
                    setListData();
                }

                boolean favored = (Boolean) result[1];
            }

            // The flag is cleared before requesting so a repeated callback cannot start a second
            // request.
            if (mFirstEnter) {
                mFirstEnter = false;
                requestStorys();
            }
        }
    }

    @Override
    public void onFrameChanged(int index, KPFrame frame) {
        // Index 0 is the story list frame added first in onCreate; every other index reports the
        // intro tab.
        if (index == 0) {
            UmengReport.onEvent("album_audiotab");
        } else {
            UmengReport.onEvent("album_detailtab");
        }
    }

    /**
     * Header scroll is not used here; title visibility is driven by onTabModeChanged instead.
     */
    @Override
    public void onHeaderScroll(int scrollY) {
    }

    @Override
    public void onTabModeChanged(boolean enableTabMode) {
        // When the pager enters tab mode the title fades in; when it leaves, the title fades out.
        if (enableTabMode) {
            showNavigationLayout();
        } else {
            hideNavigationLayout();
        }
    }

    /**
     * 显示标题
     */
    private void showNavigationLayout() {
        // The visibility check makes the fade run only on a real change, and the activity check
        // avoids loading an animation while detached.
        if (mTitltTextView != null && mTitltTextView.getVisibility() != View.VISIBLE
                && getActivity() != null) {
            Animation hiddenAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
            // Clearing first replaces any fade still running, so rapid toggles do not stack
            // animations.
            mTitltTextView.clearAnimation();
            mTitltTextView.startAnimation(hiddenAnimation);
            mTitltTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏标题
     */
    private void hideNavigationLayout() {
        if (mTitltTextView != null && mTitltTextView.getVisibility() == View.VISIBLE
                && getActivity() != null) {
            Animation showAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            mTitltTextView.clearAnimation();
            mTitltTextView.startAnimation(showAnimation);
            // INVISIBLE keeps the title's layout space, so the bar does not jump while fading.
            mTitltTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cancels both story requests and clears their listeners, so no response handler from them can
     * update this fragment afterwards; the fields are nulled so the next call starts fresh.
     */
    private void cancelStoriesRequest() {
        if (mStorysRequest != null) {
            mStorysRequest.cancelRequest();
            mStorysRequest.setOnResponseListener(null);
            mStorysRequest = null;
        }
        if (mRequestGetAlbumStorys != null) {
            mRequestGetAlbumStorys.cancelRequest();
            mRequestGetAlbumStorys.setOnResponseListener(null);
            mRequestGetAlbumStorys = null;
        }
    }

    /**
     * When offline, it shows a toast and the error view, which only appears if nothing is listed.
     * When online, it fetches when there is no album, no stories, or the album's last request is
     * stale. With stories cached and a request 10 minutes ago it does nothing, not even show the
     * loading dialog.
     */
    private void requestStorys() {
        boolean isNetConnected = NetUtils.isNetConnected();

        if (!isNetConnected) {
            showToast(R.string.no_network);
            showRequestError();
        } else {
            if (mAlbum == null || mStoryList.size() == 0 || checkRequestTime()) {
                showLoadingDialog();
                sendRequest(0, 0);
            }
        }
    }

    /**
     * Returns true when a new request is due. No stored time gives a difference equal to the
     * current time, which is far above the limit. A stored time later than now, such as after the
     * clock was set back, also counts as due. Example: last 1,000,000 and now 2,000,000 give
     * 1,000,000 < 1,800,000, so false.
     */
    private boolean checkRequestTime() {
        boolean result = true;

        long currentTime = System.currentTimeMillis();
        long lastRequestTime = 0;
        if (mLastRequestTimeMap.containsKey(mAlbumId)) {
            lastRequestTime = mLastRequestTimeMap.get(mAlbumId);
        }

        if (currentTime < lastRequestTime) {
            result = true;
        } else {
            result = (currentTime - lastRequestTime) >= MAX_CACHE_TIME;
        }

        return result;
    }

    /**
     * Always called with 0, 0 in this class. Cancelling first means only the newest request's
     * handler can change the list.
     */
    private void sendRequest(long lastId, int modeType) {
        if (mAlbum != null) {
            cancelStoriesRequest();
            mRequestGetAlbumStorys = new RequestGetAlbumStorys(mAlbum.albumId, mAlbum.albumName, lastId, modeType);
            mRequestGetAlbumStorys.setCargoPoint(mPoint);
            mRequestGetAlbumStorys.setPayStatus(true);
            mRequestGetAlbumStorys.setIsMoney(mAlbum.isMoney());
            mRequestGetAlbumStorys.setOnResponseListener(new ResponseHandler() {
                @SuppressWarnings("unchecked")
                @Override
                public void onResponse(Object... response) {
                    // The loading dialog is closed on any response, even one that carries no
                    // stories.
                    dismissLoadingDialog();
                    // The response array holds the story list first and the album's total story
                    // count second.
                    if (response != null && response.length > 1) {
                        ArrayList<Story> storyList = (ArrayList<Story>) response[0];
                        int count = (Integer) response[1];
                        // Only a positive count overwrites storyCount; refreshDownloadAllBtn and
                        // isAllDownloaded compare it with the loaded size to tell whether the
                        // whole album is present.
                        if (count > 0) {
                            mAlbum.storyCount = count;
                        }
                        if (storyList != null && storyList.size() != 0) {
                            // The first non-empty page discards the database stories shown
                            // earlier; later pages add to them.
                            if (isFirstPageRequest) {
                                isFirstPageRequest = false;
                                mStoryList.clear();
                                mStoryList.addAll(storyList);
                            } else {
                                mStoryList.addAll(storyList);
                            }

                            setListData();

                            // Recommendations are fetched only for paid albums, after each
                            // non-empty page.
                            if (mAlbum.isMoney()) {
                                getRecommendAlbums();
                            }
                        }
                    }
                }

                @Override
                public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                    dismissLoadingDialog();
                    // The retry view appears only when nothing is listed. Tapping it goes through
                    // requestStorys again, so the network and staleness checks repeat.
                    if (mStoryList.size() == 0) {
                        mStoryListPager.showAlertView("网络请求失败\n请点击屏幕重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestStorys();
                            }
                        });
                    }
                }
            });
            mRequestGetAlbumStorys.excuteAsync();
        }
    }

    /**
     * Cancels any earlier recommendation request before sending one for the current album. On
     * success with albums it replaces mRecommendAlbum. On error it still calls setListData, which
     * keeps any earlier recommendations.
     */
    private void getRecommendAlbums() {
        if (mRequestGetSpareKeyAlbums != null) {
            mRequestGetSpareKeyAlbums.cancelRequest();
            mRequestGetSpareKeyAlbums = null;
        }

        mRequestGetSpareKeyAlbums = new RequestGetSpareKeyAlbums(mAlbum.albumId);
        mRequestGetSpareKeyAlbums.setOnResponseListener(new ResponseHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object... response) {
                ArrayList<Album> albums = (ArrayList<Album>) response[0];
                if (albums != null && albums.size() > 0) {
                    mRecommendAlbum = albums;
                    setListData();
                }
            }

            @Override
            public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                setListData();
            }
        });
        mRequestGetSpareKeyAlbums.excuteAsync();
    }

    /**
     * Rebuilds the flat adapter list: one row per story, then, if there are recommendations, a
     * type 1 separator and one type 2 row per album. Example: 3 stories and 2 albums make 6 rows.
     * With no stories nothing is rebuilt and the old rows stay.
     */
    private void setListData() {
        if (mStoryList != null && mStoryList.size() != 0) {
            mListData.clear();

            for (Story story : mStoryList) {
                // Story rows leave type unset; the click handler plays a row only when its type is
                // 0.
                AlbumStory2Adapter.ListItem iItem = new AlbumStory2Adapter.ListItem();
                iItem.story = story;
                mListData.add(iItem);
            }

            if (mRecommendAlbum != null && mRecommendAlbum.size() > 0) {
                // 分隔行
                AlbumStory2Adapter.ListItem iItem = new AlbumStory2Adapter.ListItem();
                iItem.type = 1;
                mListData.add(iItem);

                // 推荐专辑
                for (Album album : mRecommendAlbum) {
                    AlbumStory2Adapter.ListItem iAlbumItem = new AlbumStory2Adapter.ListItem();
                    iAlbumItem.type = 2;
                    iAlbumItem.album = album;
                    mListData.add(iAlbumItem);
                }
            }

            // Notifying also fires the observer registered in StoryListPager, which recomputes the
            // download-all button.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With no stories it shows a tappable retry message; otherwise it hides any alert so the
     * existing list stays visible.
     */
    private void showRequestError() {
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
     * Fills the title, header name and cover, using the default background until the image loads,
     * then syncs the favor button. It does nothing without an album.
     */
    private void setAlbumData() {
        if (mAlbum != null) {
            setTitle(mAlbum.albumName);
            mAlbumName.setText(mAlbum.albumName);
            ImageLoader.getInstance().displayImage(mAlbum.getAlbumPicUrl(), mAlbumPic, R.drawable.album_story_default_bg);
            mStoryListPager.updateFavorState();
        }
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * Shows a progress dialog starting at 0 and queues every loaded story for download through a
     * presenter created once per fragment. The listener callbacks are posted with runOnUiThread
     * before touching views, and they are dropped when the fragment has no activity.
     */
    public void startAllDownloadTask() {
        if (mAlbum != null) {
            showProgressDialog();
            setProgressDialog(0);

            if (mPresenter == null) {
                mPresenter = new WMAlbumStoryController(mAlbum);
            }

            mPresenter.addAllDownloadListAsync(mStoryList, new WMAlbumStoryController.AsyncAddListener() {
                @Override
                public void onProgress(final int aProcessCount) {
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
                public void onComplete(final int aTotalAddCount) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("已加入\"正在下载\"队列");

                                // The download-only-on-wifi dialog appears only if at least one
                                // story was added and the settings say downloading cannot happen
                                // now.
                                if (aTotalAddCount > 0 && !SettingController.getInstance().canNowDownload()) {
                                    showOnlyDownloadInWifiDialog();
                                }

                                // Refreshing the adapter redraws the rows and, through the
                                // observer, the download-all button.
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
        // Cancels the story requests and the recommendation request before the view goes away, and
        // clears their listeners.
        cancelStoriesRequest();
        if (mRequestGetSpareKeyAlbums != null) {
            mRequestGetSpareKeyAlbums.cancelRequest();
            mRequestGetSpareKeyAlbums.setOnResponseListener(null);
            mRequestGetSpareKeyAlbums = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean isSingleTask() {
        return true;
    }

    /**
     * The first pager frame. It owns the list header controls (download-all, favor, sort,
     * present). Its constructor creates the fragment's adapter over mListData and registers an
     * observer, so every notifyDataSetChanged refreshes the download-all button.
     */
    private class StoryListPager extends KPListFrame implements View.OnClickListener {

        /**
         * 频道ID与专辑ID
         */
        private long mChannelId = -1;
        /**
         * These shadow the fragment's fields of the same names, so mChannelId inside this class,
         * including the click analytics, means this copy.
         */
        private long mAlbumId = -1;

        private View mAllDownloadBtn;
        private TextView mAddAllTextView;
        private View mFavorBtn;
        private TextView mAllDownloadText;
        private KPTextView mSortTextView;
        private View mSortBtn;
        /**
         * Tracks whether the list is currently reversed and selects the sort icon on the next
         * click.
         */
        private boolean mSorted = false;
        private View mPresentView;
        private TextView mPresentText;

        public StoryListPager(Context context, long channelId, long albumId) {
            super(context);

            mChannelId = channelId;
            mAlbumId = albumId;
            AlbumStoryFragment.this.mAdapter = new AlbumStory2Adapter(AlbumStoryFragment.this.getActivity(),
                    AlbumStoryFragment.this, mListData);
            AlbumStoryFragment.this.mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    refreshDownloadAllBtn();
                }
            });
        }

        /**
         * Uses a scrollable list whose row height is the px_142 dimension, presumably so the pager
         * can coordinate scrolling with the header.
         */
        @Override
        public View onCreateView(ViewGroup container) {
            KPScrollableListView result = null;
            result = (KPScrollableListView) LayoutInflater.from(
                    getContext()).inflate(R.layout.scrollablelistview,
                    container, false);
            result.setItemHeight(getContext().getResources()
                    .getDimensionPixelSize(R.dimen.px_142));
            return result;
        }

        @Override
        protected void onCreate() {
            super.onCreate();

            ListView listView = getListView();
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            View header = AlbumStoryFragment.this.getActivity().getLayoutInflater()
                    .inflate(R.layout.header_story_list, null);
            // The header is added before setAdapter, which older ListView versions require. It
            // occupies position 0, so story rows start at position 1.
            listView.addHeaderView(header);
            listView.setAdapter(AlbumStoryFragment.this.mAdapter);
            // 普通点击
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // getItemAtPosition accounts for the header, so the cast item matches the
                    // adapter row; the header itself yields no ListItem and is skipped by the null
                    // check.
                    AlbumStory2Adapter.ListItem iItem = (AlbumStory2Adapter.ListItem) parent.getItemAtPosition(position);
                    if (iItem != null && iItem.type == 0) {
                        Story iStory = iItem.story;
                        if (iStory != null) {
                            // The first analytics branch needs the umeng source, a tab type and a
                            // non-negative index.
                            if (!mUmeng.equals("") && !mTabType.equals("") && mIndex >= 0) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("TAB", mTabType);
                                map.put("ALP", String.valueOf(mIndex));
                                map.put("ALI", String.valueOf(mAlbum.albumId));
                                map.put("ALN", mAlbum.albumName);

                                if (mAnchorIndex >= 0) {
                                    map.put("ANI", String.valueOf(mUser.id));
                                    map.put("ANN", mUser.uname);
                                }

                                if (mCategory != null && mUmeng.equals("classify_category")) {
                                    map.put("CAI", String.valueOf(mCategory.id));
                                    map.put("CAN", mCategory.name);
                                }

                                if (iStory.isAudio()) {
                                    // Only the first 11 rows report a position: positions 1 to 11
                                    // map to zero-based values 0 to 10 after subtracting the
                                    // header.
                                    if (position < 12) {
                                        map.put("AUP", String.valueOf(position - 1));
                                    }
                                    UmengReport.onEvent(mUmeng + "_album_audio", map);
                                } else {
                                    if (position < 12) {
                                        map.put("VIP", String.valueOf(position - 1));
                                    }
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
                                    UmengReport.onEvent(mUmeng + "_album_audio", map);
                                } else {
                                    if (position < 12) {
                                        map.put("VIP", String.valueOf(position - 1));
                                    }
                                    UmengReport.onEvent(mUmeng + "_album_video", map);
                                }
                            }
                            // Plays the clicked story with the whole loaded list as its queue, in
                            // the current, possibly reversed, order.
                            StoryPlayController.getInstance().playStoryList(AlbumStoryFragment.this.getActivity(),
                                    iStory, mStoryList, true);
                            if (isFromNewStory) {
                                UmengReport.onEvent("44022");
                            }
                            UmengReport.onEvent("44037");
                        }
                    } else if (iItem != null && iItem.type == 2) {
                        Album album = iItem.album;
                        if (album != null) {
                            StringBuilder iBuilder = new StringBuilder();
                            if (album.modeType == 0) {
                                iBuilder.append("babyting://category/albumstory?");
                                iBuilder.append("type=").append(album.storyType);
                                iBuilder.append("&id=").append(album.albumId);
                                iBuilder.append("&title=").append(album.albumName);
                                iBuilder.append("&age=").append(99);
                            } else {
                                iBuilder.append("babyting://radio/album/story?id=").append(album.albumId);
                            }
                            BabytingAction.onAction(Uri.parse(iBuilder.toString()), AlbumStoryFragment.this.getActivity(),
                                    mVisitPath + "-" + getPageName() + "-可能喜欢");
                        }
                    }
                }
            });

            // These views exist only after this frame's onCreate, so the refresh methods check or
            // depend on them being set.
            mAllDownloadBtn = header.findViewById(R.id.btn_download);
            mAllDownloadBtn.setOnClickListener(this);
            mAddAllTextView = (TextView) header.findViewById(R.id.btn_addall);
            mFavorBtn = header.findViewById(R.id.btn_favour);
            mFavorBtn.setOnClickListener(this);
            mAllDownloadText = (TextView) header.findViewById(R.id.download_text);
            mSortTextView = (KPTextView) header.findViewById(R.id.sort_text);
            mSortBtn = header.findViewById(R.id.btn_sort);
            mSortBtn.setOnClickListener(this);
            mPresentView = header.findViewById(R.id.rl_present);
            mPresentText = (TextView) mPresentView.findViewById(R.id.btn_present);
            refreshDownloadAllBtn();
        }

        public void updateFavorState() {
            if (mAlbum != null) {
                boolean isFavor = FavorController.getInstance().isAlbumFavored(mAlbum);
                refreshFavorBtn(isFavor);
            }
        }

        /**
         * The whole switch is wrapped, so any Exception or Error from a click is logged and not
         * rethrown.
         */
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.btn_download:
                        UmengReport.onEvent("album_downloadall");

                        // Download-all needs an album and at least one loaded story, and checks
                        // storage before anything else.
                        if (mAlbum != null && mStoryList != null && mStoryList.size() > 0) {
                            if (!FileUtils.isStorageDeviceAvailable()) {
                                showToast(R.string.no_sdcard);
                            } else {
                                if (isAllDownloaded()) {
                                    showToast("已加入下载队列");
                                } else {
                                    NetUtils.NetType iNetType = NetUtils.getNetType();
                                    // 移动网络给出提示
                                    if (!SharedPreferencesUtil.getBoolean("key_3g", false)
                                            && !SettingController.getInstance().isIgnorNetTypeNotice()
                                            && (iNetType == NetUtils.NetType.NET_2G
                                            || iNetType == NetUtils.NetType.NET_3G || iNetType == NetUtils.NetType.NET_4G)) {
                                        BTAlertDialog dialog = new BTAlertDialog(AlbumStoryFragment.this.getActivity());
                                        dialog.setTitle("当前处于2G/3G/4G网络，继续下载将消耗流量。");
                                        dialog.setPositiveButton("继续", new View.OnClickListener() {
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
                                    // Sent whether the download started directly or the
                                    // confirmation dialog was shown.
                                    UmengReport.onEvent("52003", String.valueOf(mAlbum.albumId));
                                }
                            }
                        }
                        break;
                    case R.id.btn_favour:
                        UmengReport.onEvent("album_like");

                        // The button state follows the value returned by the favor call rather
                        // than a fresh lookup.
                        boolean result = FavorController.getInstance().addAlbumStoryList2FavorList(mStoryList, mAlbum);
                        refreshFavorBtn(result);
                        break;
                    case R.id.btn_sort:
                        if (AlbumStoryFragment.this.getActivity() != null) {
                            Resources res = AlbumStoryFragment.this.getActivity().getResources();
                            Drawable drawable;
                            // The icon is picked from the state before the toggle: unsorted shows
                            // sort_up, and sorted shows sort_down.
                            if (mSorted) {
                                drawable = res.getDrawable(R.drawable.sort_down);
                                mSortTextView.setCompoundDrawableLeft(drawable);
                            } else {
                                drawable = res.getDrawable(R.drawable.sort_up);
                                mSortTextView.setCompoundDrawableLeft(drawable);
                            }

                            if (mStoryList != null && mStoryList.size() > 0) {
                                // The list is copied in reverse and then refilled in place,
                                // because other code and the adapter rebuild read the same list
                                // object. Example: [A, B, C] becomes [C, B, A].
                                ArrayList<Story> tmpList = new ArrayList<Story>();
                                for (int i = 0; i < mStoryList.size(); i++) {
                                    tmpList.add(mStoryList.get(mStoryList.size() - 1 - i));
                                }
                                mStoryList.clear();
                                mStoryList.addAll(tmpList);
                                setListData();
                            }

                            // Toggles even when the list is empty, so the icon keeps alternating.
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
         * 刷新全部下载按钮
         */
        public boolean refreshDownloadAllBtn() {
            // Returns true and changes nothing while the album, list or header views are not
            // ready.
            if (mAlbum == null || mStoryList == null || mAllDownloadBtn == null) {
                return true;
            }

            // The button is disabled only when the whole album is loaded and no loaded story is
            // downloadable. The loop stops at the first downloadable story. Example: storyCount 3,
            // three stories, none downloadable, so it is disabled and returns false. With
            // storyCount 10 and three stories loaded, it stays enabled. An empty list never enters
            // the loop, so the button stays enabled.
            if (mAlbum.storyCount <= mStoryList.size()) {
                for (int i = 0; i < mStoryList.size(); i++) {
                    Story story = mStoryList.get(i);
                    if (checkStoryCanDownload(story)) {
                        break;
                    } else if (i == mStoryList.size() - 1) {
                        mAllDownloadBtn.setEnabled(false);
                        mAllDownloadText.setText("已下载");
                        return false;
                    }
                }
            }

            mAllDownloadBtn.setEnabled(true);
            mAllDownloadText.setText("全部下载");
            return true;
        }

        /**
         * 刷新收藏按钮的状态
         */
        public void refreshFavorBtn(boolean isFavor) {
            // A favored album shows the done icon and disables the button, so an album cannot be
            // favored twice from here.
            if (isFavor) {
                mAddAllTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_favor_done, 0, 0, 0);
                mFavorBtn.setEnabled(false);
            } else {
                mAddAllTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_favor, 0, 0, 0);
                mFavorBtn.setEnabled(true);
            }
        }

        /**
         * Uses the same rule as refreshDownloadAllBtn without touching views. It is true only when
         * storyCount is at most the loaded size and no story is downloadable; an empty list gives
         * false.
         */
        private boolean isAllDownloaded() {
            if (mAlbum.storyCount <= mStoryList.size()) {
                for (int i = 0; i < mStoryList.size(); i++) {
                    Story story = mStoryList.get(i);
                    if (checkStoryCanDownload(story)) {
                        break;
                    } else if (i == mStoryList.size() - 1) {
                        return true;
                    }
                }
            }

            return false;
        }

        private boolean checkStoryCanDownload(Story iStory) {
            // A null story counts as not downloadable; only a localType of 0 counts as
            // downloadable.
            return iStory != null && iStory.localType == 0;
        }
    }

}
