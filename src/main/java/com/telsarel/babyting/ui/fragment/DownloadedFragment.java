/*
 * Shows the stories that have been downloaded to the device in a two-page pager, with one
 * LocalStoryFragment child for audio and one for video. A header above the pager counts
 * in-progress downloads and offers sorting and batch operations on the visible page. The parent
 * registers with StoryDownloadController and MessageProvider in onCreate and removes itself in
 * onDestroy; each finished download is posted to the main thread and handed to the child lists. A
 * child announces every list change with a "CHANGE" broadcast, which the parent receives to
 * refresh its operate bar. mCurrentFrame tracks the selected child and receives sorting, batch
 * results and playback, while the static isVideoSwichOn flag, synced in onResume, decides whether
 * the video list is loaded at all.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.provider.MessageProvider;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.resdownloader.OnDownloadListener;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.net.resdownloader.StoryDownloadTask;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.adapter.DownloadedStoryAdapter;
import com.telsarel.babyting.ui.adapter.MyDownloadExpandableListAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.StorySortController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.BatchOperateDialog;
import com.telsarel.babyting.ui.view.KPFragmentPagerAdapter;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.KPViewPagerTab;
import com.telsarel.babyting.ui.view.OrderTypeDialog;
import com.telsarel.babyting.ui.view.frame.KPFramePager;
import com.telsarel.babyting.ui.view.shadeview.KPShadeButton;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Of the download callbacks, only onDownloadFinish does any work; the other listener methods are
 * left empty.
 */
public class DownloadedFragment extends AbsRefreshPlayingFragment implements UmengReport.UmengPage, OnDownloadListener,
        View.OnClickListener, BatchOperateDialog.OnBatchResultListener, MessageProvider.MessageObserver {
    private static final String PAGE_NAME = "本地下载";
    private static final int TAB_AUDIO = 0;
    private static final int TAB_VIDEO = 1;
    /**
     * Static, so the value is shared by every instance and read directly by the static nested
     * LocalStoryFragment. While it is false, the video child loads no stories and shows the locked
     * message instead of the empty-list prompt.
     */
    private static boolean isVideoSwichOn = false;
    private KPFragmentPagerAdapter mAdapter;
    private LocalStoryFragment mAudioFragment;
    private View mBatchOperateView;
    /**
     * Points at whichever child is selected. onClick, onResult, the sort dialog and both
     * updateOperate* methods read it without a null check, so it has to be assigned before any of
     * them runs.
     */
    private LocalStoryFragment mCurrentFrame;
    private KPShadeButton mDownloadCountText;
    private KPFramePager mFramePager;
    private View mOperateLayout;
    private OrderTypeDialog mOrderTypeDialog;
    private View mSortView;
    private KPViewPagerTab mTabLayout;
    private LocalStoryFragment mVideoFragment;
    private ViewPager mViewPager;

    /**
     * Cached by updateDownloadCount from the database count. It keeps the operate bar visible even
     * when the selected page has no stories.
     */
    private int mDownloadCount = 0;

    /**
     * Told how many stories a local story list holds each time its list changes.
     */
    public interface OnItemCountChangeListener {
        void onItemCountChange(int count);
    }

    /**
     * Stores the caller's visit path under the key "visitPath" through the base fragment's
     * putExtra before the fragment is shown.
     */
    public static DownloadedFragment newInstance(String visitPath) {
        DownloadedFragment iFragment = new DownloadedFragment();
        iFragment.putExtra("visitPath", visitPath);
        return iFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below and in initHeader, because
        // they look up views inside it.
        setContentView(R.layout.fragment_my_download);
        setTitle(PAGE_NAME);

        // Registered against the host activity, so getActivity must already be non-null here;
        // onDestroy unregisters the same receiver.
        registerBoradcastReceiver();

        initHeader();
        mTabLayout = (KPViewPagerTab) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // Both children are created once and kept in fields, and the adapter returns these same
        // instances, so the parent can call their methods directly.
        mAudioFragment = LocalStoryFragment.newInstanceLocalStoryFragment(TAB_AUDIO);
        mVideoFragment = LocalStoryFragment.newInstanceLocalStoryFragment(TAB_VIDEO);
        // Fixed two-page adapter: position TAB_AUDIO maps to the audio child, and every other
        // position maps to the video child.
        mAdapter = new KPFragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                return position == TAB_AUDIO ? mAudioFragment : mVideoFragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == TAB_AUDIO ? "音频" : "视频";
            }
        };
        mViewPager.setAdapter(mAdapter);
        // On each selection this reports an analytics event carrying the page title, repoints
        // mCurrentFrame, and updates the new-item dots. It then reloads the selected child's list
        // from the database.
        mTabLayout.setOnTabSelectedListener(new KPViewPagerTab.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int curTabPos) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("TAB", mAdapter.getPageTitle(curTabPos).toString());
                UmengReport.onEvent("my_ilike_tab", map);
                if (curTabPos == 0) {
                    mCurrentFrame = mAudioFragment;
                } else {
                    mCurrentFrame = mVideoFragment;
                }
                // updateTabNewPoint clears the count for the page that mViewPager reports as
                // current, not for curTabPos.
                updateTabNewPoint();
                // The no-argument updateStoryList refills mStoryList but does not regroup it. The
                // notify on the next line only fires the flat adapter's observer, which runs the
                // empty-list check and the CHANGE broadcast.
                mCurrentFrame.updateStoryList();
                mCurrentFrame.mAdapter.notifyDataSetChanged();
            }
        });
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setCurrentTab(0, false);
        // Assigned directly so that mCurrentFrame points at the audio child once onCreate returns,
        // whether or not setCurrentTab fired the listener.
        mCurrentFrame = mAudioFragment;
        // Both registrations are undone in onDestroy; after they are undone, the controller and
        // the provider stop calling back into this fragment.
        StoryDownloadController.getInstance().addDownloadListener(this);
        MessageProvider.registerMessageObserver(this);
    }

    @Override
    public void onDestroy() {
        StoryDownloadController.getInstance().removeDownloadListener(this);
        MessageProvider.unregisterMessageObserver(this);
        super.onDestroy();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Listens only for the custom "CHANGE" action, which LocalStoryFragment.updateEmptyListUI
     * sends whenever a child's list changes.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("CHANGE");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Caches the three header controls and routes their clicks to onClick, which tells them apart
     * by view id.
     */
    private void initHeader() {
        mOperateLayout = findViewById(R.id.operate_layout);

        mDownloadCountText = (KPShadeButton) findViewById(R.id.download_count);
        mDownloadCountText.setOnClickListener(this);

        mSortView = findViewById(R.id.sort);
        mSortView.setOnClickListener(this);

        mBatchOperateView = findViewById(R.id.batch_operate);
        mBatchOperateView.setOnClickListener(this);
    }

    /**
     * First clears the new-item count for the page on screen, then sets each tab's dot from the
     * counts that remain. For example, on the audio page with a video count of 3, the audio dot
     * hides and the video dot shows.
     */
    private void updateTabNewPoint() {
        if (mViewPager.getCurrentItem() == TAB_AUDIO) {
            NewPointController.MY_AUDIO.clearNewCount();
        } else {
            NewPointController.MY_VIDEO.clearNewCount();
        }

        if (NewPointController.MY_VIDEO.getNewCount() > 0) {
            mTabLayout.setNewPointVisiable(true, TAB_VIDEO);
        } else {
            mTabLayout.setNewPointVisiable(false, TAB_VIDEO);
        }

        if (NewPointController.MY_AUDIO.getNewCount() > 0) {
            mTabLayout.setNewPointVisiable(true, TAB_AUDIO);
        } else {
            mTabLayout.setNewPointVisiable(false, TAB_AUDIO);
        }
    }

    /**
     * Reads the downloading count from StorySql, the database, rather than from the download
     * controller. A count of 2 gives the label "正在下载2", while 0 leaves the number off and restores
     * the normal colour and icon. This method touches views, which is why onDownloadFinish posts
     * it to the main thread.
     */
    private void updateDownloadCount() {
        int count = StorySql.getInstance().getDownloadingStoryCount();
        mDownloadCount = count;
        String countStr = "";
        if (count > 0) {
            countStr += count;
            // The icon choice inside updateDownloadingAnim uses the controller's live task count,
            // which can differ from the database count read above.
            updateDownloadingAnim();
        } else {
            // no downloads left: restore the button's normal look
            if (getActivity() != null) {
                Resources res = getActivity().getResources();
                if (res != null) {
                    mDownloadCountText.setTextColor(res.getColor(R.color.text_color_B));
                }
                mDownloadCountText.setCompoundDrawableLeft(null);
            }
        }
        String str = String.format("正在下载%s", countStr);
        mDownloadCountText.setText(str);

        // Both refreshes depend on mDownloadCount, so they run only after it has been updated.
        updateOperateLayoutVisiable();
        updateOperateEnable();
    }

    /**
     * Shows an animated icon when the controller has running tasks, and a static icon otherwise;
     * both cases switch the label to the highlight colour. Calling setVisible(true, true) asks the
     * drawable to restart, which makes an animation drawable play again from its first frame.
     */
    private void updateDownloadingAnim() {
        if (getActivity() != null) {
            Resources res = getActivity().getResources();
            if (res != null) {
                Drawable leftDrawable;
                if (StoryDownloadController.getInstance().getDownloadingStoryCount() > 0) {
                    leftDrawable = res.getDrawable(R.drawable.downloading_animation);
                } else {
                    leftDrawable = res.getDrawable(R.drawable.downloading_icon);
                }
                if (mDownloadCountText != null && leftDrawable != null) {
                    mDownloadCountText.setTextColor(res.getColor(R.color.text_color_E));
                    mDownloadCountText.setCompoundDrawableLeft(leftDrawable);
                    leftDrawable.setVisible(true, true);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Clears the downloading dot, refreshes the count, and syncs the video switch before
        // updating the tab dots. Syncing the switch can reload the video list.
        NewPointController.MY_DOWNLOADING.clearNewCount();
        updateDownloadCount();
        updateVideoSwichSetting();
        updateTabNewPoint();
        super.onResume();
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * Ignored; of all the download events, only a finished download changes what this page shows.
     */
    @Override
    public void onDownloadFail(StoryDownloadTask.FailStatusCode aErrorCode, Story story) {
    }

    @Override
    public void onDownloadStart(Story story) {
    }

    @Override
    public void onDownloadPause(StoryDownloadTask aStoryDownloadTask) {
    }

    /**
     * The work is posted to the main-thread handler so that the view updates run there, whichever
     * thread calls this listener. The story travels inside the ThreadRunnable's object array.
     */
    @Override
    public void onDownloadFinish(final Story story) {
        ThreadManager.ThreadRunnable iRunnable = new ThreadManager.ThreadRunnable(story) {
            @Override
            public void run() {
                // Reads the story back out of the runnable's object array and gives up if the
                // array is missing, empty, or holds null.
                Object[] objArry = this.getObj();
                if ((objArry == null) || (objArry.length < 1)) {
                    return;
                }

                Story iStory = (Story) objArry[0];

                if (iStory == null) {
                    return;
                }
                updateDownloadCount();

                // Stops before reaching the children if the pager was never set up.
                if (mViewPager == null) {
                    return;
                }

                if (mAudioFragment != null) {
                    mAudioFragment.onDownloadFinish(iStory);
                }

                // The video child only receives the story while the switch is on. This matches
                // updateStoryList, which leaves the video list empty when the switch is off.
                if (isVideoSwichOn) {
                    if (mVideoFragment != null) {
                        mVideoFragment.onDownloadFinish(iStory);
                    }
                }
            }
        };

        ThreadManager.getMainThreadHandler().post(iRunnable);
    }

    @Override
    public void onDownloadStop(Story story) {
    }

    @Override
    public void onDownloadProcess(Story story, int aPercentage) {
    }

    @Override
    public void onUnZipStart(Story story) {
    }

    @Override
    public void onUnZipFail(Story story) {
    }

    @Override
    public void onUnZipFinish(Story story) {
    }

    /**
     * Handles the three header controls. The batch button opens BatchOperateDialog over the
     * current child's own story list, with this fragment as the result listener. The sort button
     * opens the order dialog. The count label opens the downloading list in a new fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.batch_operate:
            new BatchOperateDialog(getActivity(), 1, mCurrentFrame.mStoryList,
                    this).show();
            break;
        case R.id.sort:
            showOrderTypeDialog();
            break;
        case R.id.download_count:
            DownloadingStoryFragment fragment = new DownloadingStoryFragment();
            startFragment(fragment);
            break;
        default:
            break;
        }
    }

    /**
     * Replaces the current child's list with the list the batch dialog returns, then regroups it
     * through updateStoryList(ArrayList).
     */
    @Override
    public void onResult(ArrayList<Story> iList) {
        mCurrentFrame.updateStoryList(iList);
    }

    /**
     * Message notifications are received, but nothing on this page changes in response.
     */
    @Override
    public void onReceiveMessage() {
    }

    /**
     * Each CHANGE broadcast from a child re-checks, using the selected child's item count, whether
     * the operate bar is shown and whether its buttons are enabled.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CHANGE")) {
                updateOperateLayoutVisiable();
                updateOperateEnable();
            }
        }

    };

    /**
     * One instance per media type. mStoryList is the flat source of stories, and mGroupBeans is
     * the same data grouped for the expandable list. Each change to the list ends in
     * updateListView, which regroups the stories and notifies both adapters.
     */
    public static class LocalStoryFragment extends KPAbstractFragment {
        ListView mListView;
        ExpandableListView mExpandableListView;
        DownloadedStoryAdapter mAdapter;
        MyDownloadExpandableListAdapter mExpandableAdapter;
        /**
         * Cleared and refilled in place and never reassigned, so the adapter built around it in
         * onCreate keeps working with this same object.
         */
        ArrayList<Story> mStoryList = new ArrayList<Story>();
        /**
         * Rebuilt from mStoryList by MyDownloadExpandableListAdapter.classifyStory every time
         * updateListView runs.
         */
        ArrayList<MyDownloadExpandableListAdapter.GroupBean> mGroupBeans = new ArrayList<MyDownloadExpandableListAdapter.GroupBean>();
        /**
         * Either TAB_AUDIO or TAB_VIDEO, read from the arguments. It selects the database query,
         * the saved sort type and the empty-list message.
         */
        int mType;

        /**
         * The type goes into the arguments Bundle, which the framework keeps when it recreates the
         * fragment. onCreate reads it back with getArguments(), so instances must come from this
         * factory.
         */
        public static LocalStoryFragment newInstanceLocalStoryFragment(int type) {
            Bundle args = new Bundle();
            args.putInt("type", type);
            LocalStoryFragment tripFragment = new LocalStoryFragment();
            tripFragment.setArguments(args);
            return tripFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_download_list);
            mType = getArguments().getInt("type");
            mListView = (KPRefreshListView) findViewById(R.id.listview);
            mExpandableListView = (ExpandableListView) findViewById(R.id.expandable);
            mExpandableAdapter = new MyDownloadExpandableListAdapter(getActivity(), mGroupBeans);
            mExpandableListView.setAdapter(mExpandableAdapter);
            mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                        long id) {
                    // Resolves the clicked story from the grouped data and returns false, so the
                    // click is reported as not handled.
                    Story story = mGroupBeans.get(groupPosition).children.get(childPosition);
                    if (story != null) {
                        playStory(story);
                    }
                    return false;
                }
            });

            mAdapter = new DownloadedStoryAdapter(getActivity(), mStoryList);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's story is looked up again by id in StorySql so that playback uses
                    // the stored record; if no record is found, nothing plays.
                    Story story = (Story) parent.getItemAtPosition(position);
                    story = StorySql.getInstance().findStoryById(story.storyId);
                    if (story != null) {
                        KPOperationStatReport.setPlayModule(1000004);
                        playStory(story);
                    }
                }
            });

            // Every notifyDataSetChanged on the flat adapter runs updateEmptyListUI, which also
            // broadcasts CHANGE. As a result, each updateListView refreshes both this page's empty
            // state and the parent's operate bar.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                public void onChanged() {
                    updateEmptyListUI();
                }
            });
            // The list is loaded first because updateListView only groups and notifies whatever
            // mStoryList already holds.
            updateStoryList();
            updateListView();
        }

        /**
         * An expired story opens a purchase prompt instead of playing. An audio story is played
         * with a copy of this page's list, and a video story with either an empty list or the list
         * itself.
         */
        public void playStory(final Story story) {
            if (story != null) {
                boolean isAudio = story.isAudio();

                if (story.isOutOfDate()) {
                    BTAlertDialog dialog = new BTAlertDialog(getActivity());
                    dialog.setTitle("兑换使用已到期，需要购买才能继续收听，是否去购买？");
                    dialog.setPositiveButton("去购买", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The album is looked up in local storage. If it is found, the manager
                            // page opens on the album; otherwise it opens by story id. In both
                            // cases the visit path is extended with "-".
                            Album album = AlbumSql.getInstance().findById(story.albumId, 0);
                            AlbumStoryManagerFragment fragment;
                            if (album != null) {
                                fragment = AlbumStoryManagerFragment.newInstanceWithAlbum(album, mVisitPath + "-");
                            } else {
                                fragment = AlbumStoryManagerFragment.newInstanceWithStoryId(story.storyId, mVisitPath
                                        + "-");
                            }
                            fragment.setNotifyExchangeDead(true);
                            startFragment(fragment);
                        }
                    });
                    dialog.setNegativeButton("取消", null);
                    dialog.show();
                    String umengReportId = isAudio ? "51005" : "51006";
                    UmengReport.onEvent(umengReportId, String.valueOf(story.albumId));
                } else {
                    if (isAudio) {
                        // When storage is unmounted or the file is missing while offline, this
                        // shows a toast and returns without touching current playback.
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                                || !story.isDownLoadAudioExsit()) {
                            if (!NetUtils.isNetConnected()) {
                                showToast(R.string.play_localstory_not_exist);
                                return;
                            }
                        }

                        // Playback happens only when a client exists. The current audio is stopped
                        // first, and the queue gets a copy of mStoryList, so later edits to this
                        // page's list do not change it.
                        AudioClient iClient = StoryPlayController.getInstance().getClient();
                        if (iClient != null) {
                            iClient.stop(false);
                            StoryPlayController.getInstance().playStoryList(getActivity(), story,
                                    new ArrayList<Story>(mStoryList), true);
                        }
                    } else {
                        // A book is played with an empty list. Any other video gets mStoryList
                        // itself rather than a copy.
                        if (story.isBook()) {
                            StoryPlayController.getInstance().playStoryList(getActivity(), story, new ArrayList<Story>(), true);
                        } else {
                            StoryPlayController.getInstance().playStoryList(getActivity(), story, mStoryList, true);
                        }
                    }

                    UmengReport.onEvent(isAudio ? "44089" : "44092");
                }
            }
        }

        /**
         * Runs on each data change of the flat adapter. For example, the video page with the
         * switch off shows the lock icon and no operate text. Whether or not the list is empty, a
         * CHANGE broadcast follows.
         */
        private void updateEmptyListUI() {
            if (mAdapter.getCount() == 0) {
                String str = null;
                int icon = 0;
                String operateText = null;
                if (mType == TAB_AUDIO) {
                    str = "没有本地音频哦~";
                    icon = R.drawable.alert_empty;
                    operateText = "去听故事";
                } else if (mType == TAB_VIDEO) {
                    if (isVideoSwichOn) {
                        str = "没有本地视频哦~";
                        icon = R.drawable.alert_empty;
                        operateText = "去看动画";
                    } else {
                        icon = R.drawable.video_lock_icon;
                        str = "视频播放功能已被锁定";
                        operateText = null;
                    }
                }

                // The prompt's action switches the activity to its home tab.
                showAlertView(str, icon, operateText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeTab(BabyTingActivity.Tab.TAB_HOME);
                        UmengReport.onEvent("71002", 0L);
                    }
                });
            } else {
                hideAlertView();
            }
            // let the parent page refresh its operate bar
            Intent mIntent = new Intent("CHANGE");
            if (getActivity() != null) {
                getActivity().sendBroadcast(mIntent);
            }
        }

        /**
         * Sorts mStoryList in place using the given type, then regroups it so both list views
         * follow the new order.
         */
        public void sortStory(StorySortController.SortType lastSortType) {
            StorySortController.getInstance().sortStory(mStoryList, lastSortType);
            updateListView();
        }

        /**
         * Counts through the flat adapter and returns 0 before onCreate has created it.
         */
        public int getCount() {
            return mAdapter != null ? mAdapter.getCount() : 0;
        }

        /**
         * List.remove(Object) uses equals and removes only the first matching entry.
         */
        public void deleteStory(Story story) {
            mStoryList.remove(story);
            updateListView();
        }

        /**
         * A null list leaves the page empty instead of failing.
         */
        public void updateStoryList(ArrayList<Story> list) {
            mStoryList.clear();
            if (list != null) {
                mStoryList.addAll(list);
            }
            updateListView();
        }

        /**
         * Regroups the stories first so that both adapters see consistent data when notified. The
         * null checks let this run before onCreate has built the adapters.
         */
        private void updateListView() {
            mGroupBeans.clear();
            mGroupBeans.addAll(MyDownloadExpandableListAdapter.classifyStory(mStoryList));
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            if (mExpandableAdapter != null) {
                mExpandableAdapter.notifyDataSetChanged();
            }
        }

        /**
         * The audio page queries with { 0, 100 } and the video page with { 1, 101 }. The video
         * page with the switch off, or any other mType, ends with an empty list. Results are
         * sorted by the saved sort type before they are added. Nothing is notified here, so
         * callers follow with updateListView or a notify.
         */
        private void updateStoryList() {
            int[] resType;
            mStoryList.clear();
            if (mType == TAB_VIDEO && !isVideoSwichOn) {
                return;
            } else if (mType == TAB_AUDIO) {
                resType = new int[] { 0, 100 };
            } else if (mType == TAB_VIDEO) {
                resType = new int[] { 1, 101 };
            } else {
                return;
            }
            ArrayList<Story> stories = StorySql.getInstance().findDownloadedStoryList(resType);
            if (stories != null) {
                StorySortController.getInstance().sortStory(stories, getSortType(mType));
                mStoryList.addAll(stories);
            }
        }

        /**
         * Acts only on a story whose media type matches this page. An unseen story is appended and
         * the list is re-sorted with the saved sort type, so the new story lands at its sorted
         * position rather than at the end.
         */
        public void onDownloadFinish(Story story) {
            if (story != null) {
                boolean isAudio = story.isAudio();
                if ((isAudio && mType == TAB_AUDIO) || (!isAudio && mType == TAB_VIDEO)) {
                    ArrayList<Story> storyList = mStoryList;
                    // contains uses equals, so a story that is already listed is not added twice.
                    if (!storyList.contains(story)) {
                        storyList.add(story);
                        StorySortController.getInstance().sortStory(storyList, getSortType(mType));
                        updateListView();
                    }
                }
            }
        }
    }

    /**
     * The dialog is built once. Its listener reads mCurrentFrame at click time, so each click
     * applies to whichever page is showing then.
     */
    public void showOrderTypeDialog() {
        if (mOrderTypeDialog == null) {
            mOrderTypeDialog = new OrderTypeDialog(getActivity());
            mOrderTypeDialog.setItems("下载顺序", "专辑顺序", "播放次数");
            mOrderTypeDialog.setOnItemClickListener(new OrderTypeDialog.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Choosing the option that is already active flips its direction, while any
                    // other option starts in the base direction. For example, SORT_BY_ALBUM
                    // becomes SORT_BY_ALBUM_DESC, and SORT_BY_ALBUM_DESC or SORT_BY_CLICK becomes
                    // SORT_BY_ALBUM.
                    StorySortController.SortType lastSortType = getSortType(mCurrentFrame.mType);
                    switch (position) {
                    case 0:
                        if (lastSortType == StorySortController.SortType.SORT_BY_DOWNLOADED_TIME) {
                            lastSortType = StorySortController.SortType.SORT_BY_DOWNLOADED_TIME_DESC;
                        } else {
                            lastSortType = StorySortController.SortType.SORT_BY_DOWNLOADED_TIME;
                        }
                        break;
                    case 1:
                        if (lastSortType == StorySortController.SortType.SORT_BY_ALBUM) {
                            lastSortType = StorySortController.SortType.SORT_BY_ALBUM_DESC;
                        } else {
                            lastSortType = StorySortController.SortType.SORT_BY_ALBUM;
                        }
                        break;
                    case 2:
                        if (lastSortType == StorySortController.SortType.SORT_BY_CLICK) {
                            lastSortType = StorySortController.SortType.SORT_BY_CLICK_DESC;
                        } else {
                            lastSortType = StorySortController.SortType.SORT_BY_CLICK;
                        }
                        break;
                    default:
                        break;
                    }
                    // The sort type is saved per media type before the list is re-sorted, so later
                    // loads and new downloads in that page use the same order.
                    setSortType(lastSortType);
                    mCurrentFrame.sortStory(lastSortType);
                }
            });
        }
        // The labels and the selected row are refreshed on every show, because the current page or
        // its saved sort type may have changed since the last one.
        setItemTextWithSortType(getSortType(mCurrentFrame.mType));
        mOrderTypeDialog.showAtLocation(mViewPager, Gravity.BOTTOM, 0, 0);
        mOrderTypeDialog.setFocusable(true);
    }

    /**
     * Static so the nested children can call it as well. Any type other than the two tab constants
     * gives null.
     */
    private static StorySortController.SortType getSortType(int type) {
        StorySortController.SortType sortType = null;
        if (type == TAB_AUDIO) {
            sortType = StorySortController.getInstance().getDownloadedStorySortType();
        } else if (type == TAB_VIDEO) {
            sortType = StorySortController.getInstance().getDownloadedVideoSortType();
        }
        return sortType;
    }

    /**
     * Saves the sort type under the current page's media type; any other mType saves nothing.
     */
    private void setSortType(StorySortController.SortType sortType) {
        if (mCurrentFrame.mType == TAB_AUDIO) {
            StorySortController.getInstance().setDownloadedStorySortType(sortType);
        } else if (mCurrentFrame.mType == TAB_VIDEO) {
            StorySortController.getInstance().setDownloadedVideoSortType(sortType);
        }

    }

    /**
     * Same flow as LocalStoryFragment.playStory, except that it uses the current child's list. On
     * the purchase path it also appends getPageName() to the visit path.
     */
    public void playStory(final Story story) {
        if (story != null) {
            boolean isAudio = story.isAudio();

            if (story.isOutOfDate()) {
                BTAlertDialog dialog = new BTAlertDialog(getActivity());
                dialog.setTitle("兑换使用已到期，需要购买才能继续收听，是否去购买？");
                dialog.setPositiveButton("去购买", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Album album = AlbumSql.getInstance().findById(story.albumId, 0);
                        AlbumStoryManagerFragment fragment;
                        if (album != null) {
                            fragment = AlbumStoryManagerFragment.newInstanceWithAlbum(album, mVisitPath + "-"
                                    + getPageName());
                        } else {
                            fragment = AlbumStoryManagerFragment.newInstanceWithStoryId(story.storyId, mVisitPath
                                    + "-" + getPageName());
                        }
                        fragment.setNotifyExchangeDead(true);
                        startFragment(fragment);
                    }
                });
                dialog.setNegativeButton("取消", null);
                dialog.show();
                String umengReportId = isAudio ? "51005" : "51006";
                UmengReport.onEvent(umengReportId, String.valueOf(story.albumId));
            } else {
                if (isAudio) {
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                            || !story.isDownLoadAudioExsit()) {
                        if (!NetUtils.isNetConnected()) {
                            showToast(R.string.play_localstory_not_exist);
                            return;
                        }
                    }

                    AudioClient iClient = StoryPlayController.getInstance().getClient();
                    if (iClient != null) {
                        iClient.stop(false);
                        StoryPlayController.getInstance().playStoryList(getActivity(), story,
                                new ArrayList<Story>(mCurrentFrame.mStoryList), true);
                    }
                } else {
                    if (story.isBook()) {
                        StoryPlayController.getInstance().playStoryList(getActivity(), story, new ArrayList<Story>(), true);
                    } else {
                        StoryPlayController.getInstance().playStoryList(getActivity(), story, mCurrentFrame.mStoryList,
                                true);
                    }
                }

                UmengReport.onEvent(isAudio ? "44089" : "44092");
            }
        }
    }

    /**
     * Marks the row of the active sort type and sets all three labels with their arrows. A null
     * sort type, or any value not listed here, leaves the dialog unchanged.
     */
    private void setItemTextWithSortType(StorySortController.SortType sortType) {
        if (sortType == StorySortController.SortType.SORT_BY_ALBUM) {
            mOrderTypeDialog.setSelectedItemPosition(1);
            mOrderTypeDialog.setItemsText("按下载顺序排列(↓)", "按专辑顺序排列(↓)", "按播放次数排列(↓)");
        } else if (sortType == StorySortController.SortType.SORT_BY_ALBUM_DESC) {
            mOrderTypeDialog.setSelectedItemPosition(1);
            mOrderTypeDialog.setItemsText("按下载顺序排列(↓)", "按专辑顺序排列(↑)", "按播放次数排列(↓)");
        } else if (sortType == StorySortController.SortType.SORT_BY_CLICK) {
            mOrderTypeDialog.setSelectedItemPosition(2);
            mOrderTypeDialog.setItemsText("按下载顺序排列(↓)", "按专辑顺序排列(↑)", "按播放次数排列(↓)");
        } else if (sortType == StorySortController.SortType.SORT_BY_CLICK_DESC) {
            mOrderTypeDialog.setSelectedItemPosition(2);
            mOrderTypeDialog.setItemsText("按下载顺序排列(↓)", "按专辑顺序排列(↑)", "按播放次数排列(↑)");
        } else if (sortType == StorySortController.SortType.SORT_BY_DOWNLOADED_TIME) {
            mOrderTypeDialog.setSelectedItemPosition(0);
            mOrderTypeDialog.setItemsText("按下载顺序排列(↓)", "按专辑顺序排列(↑)", "按播放次数排列(↓)");
        } else if (sortType == StorySortController.SortType.SORT_BY_DOWNLOADED_TIME_DESC) {
            mOrderTypeDialog.setSelectedItemPosition(0);
            mOrderTypeDialog.setItemsText("按下载顺序排列(↑)", "按专辑顺序排列(↑)", "按播放次数排列(↓)");
        }
    }

    /**
     * The bar shows when the current page has stories or any downloads are pending. For example,
     * an empty audio page with one download in progress still shows it.
     */
    public void updateOperateLayoutVisiable() {
        if (mOperateLayout != null) {
            if (mCurrentFrame.getCount() != 0 || mDownloadCount != 0) {
                mOperateLayout.setVisibility(View.VISIBLE);
            } else {
                mOperateLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sort and batch work on the current page's stories, so both are disabled when it has none.
     * The download-count button is not affected.
     */
    private void updateOperateEnable() {
        if (mCurrentFrame.getCount() == 0) {
            mSortView.setEnabled(false);
            mBatchOperateView.setEnabled(false);
        } else {
            mSortView.setEnabled(true);
            mBatchOperateView.setEnabled(true);

        }
    }

    /**
     * Reloads the video child's list from the database and regroups it; with the switch now off,
     * updateStoryList leaves the list empty.
     */
    private void onVideoSwitchChanged(boolean isOn) {
        mVideoFragment.updateStoryList();
        mVideoFragment.updateListView();
    }

    private void updateVideoSwichSetting() {
        boolean isOn = VideoAntiAddictionController.getInstance().isVideoSwitchOn();
        // The XOR is true only when the stored flag and the controller's value differ. For
        // example, stored false and controller true updates the flag and reloads the video list,
        // while equal values do nothing.
        if (isVideoSwichOn ^ isOn) {
            isVideoSwichOn = isOn;
            onVideoSwitchChanged(isOn);
        }
    }

}
