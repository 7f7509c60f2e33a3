/*
 * Shows one category's content as three swipeable tabs: two album lists ordered by hot rank and by
 * timestamp, and a list of recommended free stories. Each list loads rows from the local database
 * first. It then asks the server only when no fetch timestamp is stored for the category or the
 * stored one is outside the request interval. The doInBackground and onPostExecute pair passes
 * data and the fetch decision through a returned array and a boolean field. The host and both
 * nested fragments share the static fields mPreUMeng and mChannelID, which drive report event
 * names and album navigation. Picking an age re-sorts the visible album list, placing albums whose
 * age range fits the chosen age first.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetAlbums;
import com.telsarel.babyting.net.http.jce.story.RequestGetCategoryStorys;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.UmengReport.UmengPage;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.adapter.AlbumAdapter;
import com.telsarel.babyting.ui.adapter.AlbumStoryAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.AgeSetController;
import com.telsarel.babyting.ui.controller.AgeSetController.AGE;
import com.telsarel.babyting.ui.controller.AgeSetController.OnAgeSelecteListener;
import com.telsarel.babyting.ui.controller.CategoryConfig;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.KPFragmentPagerAdapter;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.KPViewPagerTab;
import com.telsarel.babyting.ui.view.KPViewPagerTab.IViewPagerFragment;
import com.telsarel.babyting.ui.view.KPViewPagerTab.OnTabSelectedListener;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CategoryAlbumFragment extends KPAbstractFragment implements UmengPage {

    private CategoryConfig.BaseCategory mCategory;
    private KPViewPagerTab mTabLayout;
    private ViewPager mViewPager;
    private KPFragmentPagerAdapter mViewPagerAdapter;
    /**
     * Returned by getPageName for the UmengPage interface.
     */
    private static final String PAGE_NAME = "专辑列表";
    /**
     * Static, so every instance and both nested fragment classes read and write one value;
     * StoryListFragment.onCreate overwrites it with its own "umeng" argument.
     */
    private static String mPreUMeng;
    /**
     * Static and shared like mPreUMeng; a value above zero means the screen was opened from a
     * channel, which changes reporting and album navigation.
     */
    private static long mChannelID;

    /**
     * Sets no "umeng" or "channelid" argument, so onCreate falls back to "" and -1, and tab and
     * age-option reports are skipped.
     */
    public synchronized static CategoryAlbumFragment newInstance(CategoryConfig.BaseCategory category, String visitPath) {
        CategoryAlbumFragment fragment = new CategoryAlbumFragment();
        Bundle params = new Bundle();
        params.putSerializable("category", category);
        params.putString("visitPath", visitPath);
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * umengPreEventID becomes the prefix of every report event name, such as prefix + "_tab" and
     * prefix + "_age".
     */
    public synchronized static CategoryAlbumFragment newInstance(CategoryConfig.BaseCategory category, long channelID, String umengPreEventID, String visitPath) {
        CategoryAlbumFragment fragment = new CategoryAlbumFragment();
        Bundle params = new Bundle();
        params.putString("umeng", umengPreEventID);
        params.putSerializable("category", category);
        params.putLong("channelid", channelID);
        params.putString("visitPath", visitPath);
        fragment.setArguments(params);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_category_album);

        // Without a category nothing can be titled or loaded, so the fragment finishes and returns
        // before any view is set up.
        mCategory = (CategoryConfig.BaseCategory) getSerializableExtra("category", null);
        mPreUMeng = getStringExtra("umeng", "");
        // -1 when the argument is absent; only values above zero count as a channel.
        mChannelID = getLongExtra("channelid", -1);
        if (mCategory == null) {
            finish();
            return;
        }

        setTitle(mCategory.name);

        mTabLayout = (KPViewPagerTab) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        // Built on the child fragment manager, so the pages are children of this fragment and can
        // reach it through getParentFragment.
        mViewPagerAdapter = new KPFragmentPagerAdapter (getChildFragmentManager()) {

            @Override
            public int getCount() {
                // The page count is fixed; getItem and getPageTitle both assume positions 0, 1 and
                // 2.
                return 3;
            }

            @Override
            public Fragment getItem(int position) {
                // Position and album type match: page 0 gets type 0 and sorts by hotRank, page 1
                // gets type 1 and sorts by timestamp, and page 2 is the story list. Each visitPath
                // extends this screen's path with the category name and the tab title.
                if (position == 0) {
                    return AlbumListFragment.newInstance(mCategory, 0, mPreUMeng, "最热", mVisitPath+"-"+mCategory.name+"-"+"最热");
                } else if (position == 1) {
                    return AlbumListFragment.newInstance(mCategory, 1, mPreUMeng, "最新", mVisitPath+"-"+mCategory.name+"-"+"最新");
                } else {
                    return StoryListFragment.newInstance(mCategory, mPreUMeng, mVisitPath+"-"+mCategory.name+"-"+"推荐");
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The titles must follow the same order as getItem, because the tab listener
                // reports the title of the selected position.
                return position == 0 ? "最热" : position == 1 ? "最新" : "推荐";
            }
        };
        mViewPager.setAdapter(mViewPagerAdapter);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int curTabPos) {
                CharSequence strTab = mViewPagerAdapter.getPageTitle(curTabPos);
                // Tab switches are reported only when a report prefix was given and no channel is
                // set. The category id and name are added only for the "classify_category" prefix.
                if (!mPreUMeng.equals("") && mChannelID <= 0) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("TAB", strTab.toString());
                    if (mPreUMeng.equals("classify_category")) {
                        map.put("CAI", String.valueOf(mCategory.id));
                        map.put("CAN", mCategory.name);
                    }
                    UmengReport.onEvent(mPreUMeng + "_tab", map);
                }
            }
        });

        final TextView btnAgeSet = (TextView) findViewById(R.id.btn_age_set);
        // The button label reflects the age already selected, so it stays correct when the screen
        // is reopened.
        AGE currentAge = AgeSetController.getInstance().getCurrentSelectedAge();
        if (currentAge == AGE.ALL) {
            btnAgeSet.setText("年龄筛选");
        } else {
            btnAgeSet.setText(currentAge.getTitle());
        }
        btnAgeSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengReport.onEvent(mPreUMeng + "_age");

                // The click position in window coordinates decides where the age dialog appears.
                int[] location = new int[2];
                v.getLocationInWindow(location);
                AgeSetController.getInstance().showAgeSelectDialog(getActivity(), new OnAgeSelecteListener() {
                    @Override
                    public void onAgeSelected(AGE age) {
                        if (age == AGE.ALL) {
                            btnAgeSet.setText("年龄筛选");
                        } else {
                            btnAgeSet.setText(age.getTitle());
                        }

                        // Only positions 0 and 1 hold an AlbumListFragment, which makes the cast
                        // safe. The story page is not re-sorted. getFragment can return null when
                        // the current page has not been created, so the null check is needed.
                        int currentIndex = mViewPager.getCurrentItem();
                        if (currentIndex < 2) {
                            AlbumListFragment albumFragment = (AlbumListFragment) mViewPagerAdapter.getFragment(currentIndex);
                            if (albumFragment != null) {
                                albumFragment.refreshAlbumAdapterWithAgeSelect();
                            }
                        }

                        // Same guard as the tab report: no prefix or a channel id above zero means
                        // no age-option event.
                        if (!mPreUMeng.equals("") && mChannelID <= 0) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("AGE", age.getValue());
                            UmengReport.onEvent(mPreUMeng + "_age_option", map);
                        }
                    }
                }, (int) (location[1] + v.getHeight() - getResources().getDimension(R.dimen.title_padding_top) + 12));
            }
        });
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    /*
     * 推荐列表
     */
    public static class StoryListFragment extends AbsRefreshPlayingFragment implements IViewPagerFragment {
        /**
         * Set from the "category" argument; the loaders below dereference its id without a null
         * check.
         */
        private CategoryConfig.BaseCategory mCategory;
        private KPRefreshListView mStoryListView;
        private RequestGetCategoryStorys mStoryRequest;
        /**
         * Written by doInBackground and read by onPostExecute, so it only has meaning after the
         * background step has run.
         */
        private boolean IsStoryNetContinue = false;
        private String mUmeng;

        public static StoryListFragment newInstance(CategoryConfig.BaseCategory category, String visitPath) {
            StoryListFragment fragment = new StoryListFragment();
            fragment.putExtra("category", category);
            fragment.putExtra("visitPath", visitPath);
            return fragment;
        }

        public static StoryListFragment newInstance(CategoryConfig.BaseCategory category, String umeng, String visitPath) {
            StoryListFragment fragment = new StoryListFragment();
            fragment.putExtra("category", category);
            fragment.putExtra("umeng", umeng);
            fragment.putExtra("visitPath", visitPath);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.common_list_layout_no_navi);
            mCategory = (CategoryConfig.BaseCategory) getSerializableExtra("category", null);
            // This assigns the outer class's static mPreUMeng, so creating this page replaces the
            // prefix the host and album pages also use.
            mPreUMeng = getStringExtra("umeng", "");

            mStoryListView = (KPRefreshListView) findViewById(R.id.listview);
            mStoryListView.setPullUpToRefreshable(false); // no need up refresh
            // Kept hidden until onPostExecute or a server response decides between showing rows
            // and showing an alert.
            mStoryListView.setVisibility(View.GONE);
            mAdapter = new AlbumStoryAdapter(getActivity(), this, mStoryList);
            mStoryListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mStoryListView.setAdapter(mAdapter);
            mStoryListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long time) {
                    // Paid stories (isMoney) are left out of the queue handed to the player. A
                    // book is played with an empty list, so only that item plays.
                    Story iData = (Story) adapterView.getItemAtPosition(index);
                    ArrayList<Story> iFreeList = new ArrayList<Story>();
                    if (mStoryList != null) {
                        for (Story iStory : mStoryList) {
                            if (iStory.isMoney()) {
                            } else {
                                iFreeList.add(iStory);
                            }
                        }
                    }

                    if (iData.isBook()) {
                        StoryPlayController.getInstance().playStoryList(getActivity(), iData, new ArrayList<Story>(), true);
                    } else {
                        StoryPlayController.getInstance().playStoryList(getActivity(), iData, iFreeList, true);
                    }

                    // Audio clicks report "_audio" and other stories report "_video". The list
                    // position is attached only for indices 0 to 10; for example, index 12 sends
                    // the event without AUP or VIP.
                    if (!mPreUMeng.equals("")) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("TAB", "推荐");
                        if (mPreUMeng.equals("classify_category")) {
                            map.put("CAI", String.valueOf(mCategory.id));
                            map.put("CAN", mCategory.name);
                        }

                        if (iData.isAudio()) {
                            if (index < 11) {
                                map.put("AUP", String.valueOf(index));
                            }
                            UmengReport.onEvent(mPreUMeng + "_audio", map);
                        } else {
                            if (index < 11) {
                                map.put("VIP", String.valueOf(index));
                            }
                            UmengReport.onEvent(mPreUMeng + "_video", map);
                        }
                    }
                }
            });
        }

        @Override
        public void onTabFragmentResume() {
        }

        /**
         * Returns true when the server should be asked. That happens when no timestamp row exists
         * for this category's getCategoryStorys request, or when the elapsed time is not strictly
         * between 0 and the request interval. For example, with a 60000 ms interval, a fetch 30000
         * ms ago gives false and cached rows are used. An elapsed time of 0, a negative one or
         * 70000 ms gives true. The do/while(false) runs its body exactly once.
         */
        protected boolean isStoryNetContinue() {
            boolean isContinue = false;
            do {
                JceTimeStamp ts = JceTimeStampSql.getInstance().find("story", "getCategoryStorys", String.valueOf(mCategory.id));
                if (ts == null) {
                    isContinue = true;
                } else {
                    long requestInterval = RequestParamsController.getInstance().getRequestInterval();
                    long currentTime = System.currentTimeMillis() - ts.requestTime;
                    if (currentTime > 0 && currentTime < requestInterval) {
                        isContinue = false;
                    } else {
                        isContinue = true;
                    }
                }
            } while (false);
            return isContinue;
        }

        @Override
        public Object[] doInBackground() {
            // Paid stories are dropped here as well, so neither the cached list nor the click
            // queue shows them.
            ArrayList<Story> itempList = StorySql.getInstance().findCatogroyRecommandStory(mCategory.id);
            ArrayList<Story> list = new ArrayList<Story>();
            if (itempList != null) {
                for (Story story : itempList) {
                    if (!story.isMoney()) {
                        list.add(story);
                    }
                }
            }

            // The fetch decision is computed next to the database read and handed to onPostExecute
            // through a field, because the returned array carries only the list.
            IsStoryNetContinue = isStoryNetContinue();
            return new Object[] { list };
        }

        @Override
        public void onPostExecute(Object[] result) {
            if (result != null && result.length > 0) {
                ArrayList<Story> iList = (ArrayList<Story>) result[0];
                if (iList != null && iList.size() > 0) {
                    // If the first cached story has storyType 1 and the video switch is off, only
                    // the lock alert is shown. The method returns before filling the list or
                    // making any network request.
                    if (iList.get(0).storyType == 1 && !VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
                        showAlertView("\u60a8\u5df2\u7ecf\u5173\u95ed\u4e86\u89c6\u9891\u529f\u80fd\n\u53ef\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u89c6\u9891\u5f00\u5173", R.drawable.video_lock_icon);
                        return;
                    }
                    mStoryList.clear();
                    mStoryList.addAll(iList);
                    mAdapter.notifyDataSetChanged();
                }
            }
            // When a fetch is due and the network is up, the cached rows stay on screen under a
            // loading dialog until the response replaces them. Offline, the cache is shown if it
            // has rows; otherwise a retry alert appears.
            if (IsStoryNetContinue) {
                if (NetUtils.isNetConnected()) {
                    showLoadingDialog();
                    requestRecommendStoryFromServer();
                } else { // no connect, use local data
                    showToast(R.string.no_network);
                    if (mStoryList.size() == 0) {
                        showAlertView("\u7f51\u7edc\u4fe1\u606f\u8bfb\u53d6\u5931\u8d25\n\u8bf7\u70b9\u51fb\u5c4f\u5e55\u91cd\u8bd5\n\u6216\u8005\u53bb\u542c\u542c\u672c\u5730\u6545\u4e8b\u5427\uff01", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Goes through updateData, which asks the server only while the
                                // list is still empty.
                                updateData();
                            }
                        });
                    } else {
                        hideAlertView();
                        mStoryListView.setVisibility(View.VISIBLE);
                    }
                }
            } else { // use local data
                // No fetch is due, so the cached rows decide between showing the list and the
                // empty alert.
                if (mStoryList.size() > 0) {
                    mStoryListView.setVisibility(View.VISIBLE);
                } else {
                    mStoryListView.setVisibility(View.GONE);
                    showAlertView("无推荐故事", R.drawable.alert_empty);
                }
            }
        }

        @Override
        public void onDestroyView() {
            // The request is cancelled and its listener cleared before the view is torn down, so a
            // late response cannot touch views that no longer exist.
            cancelStoryRequest();
            dismissLoadingDialog();
            super.onDestroyView();
        }

        private void cancelStoryRequest() {
            if (mStoryRequest != null) {
                mStoryRequest.cancelRequest();
                // Clearing the listener as well as cancelling means any callback already in flight
                // finds no handler.
                mStoryRequest.setOnResponseListener(null);
                mStoryRequest = null;
            }
        }

        private void updateData() {
            if (mStoryList.size() == 0) {
                requestRecommendStoryFromServer();
            }
        }

        /**
         * Any previous request is cancelled first, so at most one request is alive and only the
         * newest can update the list. Offline it only shows a toast.
         */
        private void requestRecommendStoryFromServer() {
            if (NetUtils.isNetConnected()) {
                cancelStoryRequest();
                if (mCategory != null) {
                    mStoryRequest = new RequestGetCategoryStorys(mCategory.id);
                    mStoryRequest.setOnResponseListener(new ResponseHandler() {

                        @Override
                        public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                            // Existing rows are kept on error; the retry alert appears only when
                            // nothing is cached, and tapping it requests again directly.
                            dismissLoadingDialog();
                            if (errorMessage != null) {
                                showToast(errorMessage);
                            }

                            if (mStoryList.size() == 0) {
                                showAlertView("\u7f51\u7edc\u4fe1\u606f\u8bfb\u53d6\u5931\u8d25\n\u8bf7\u70b9\u51fb\u5c4f\u5e55\u91cd\u8bd5\n\u6216\u8005\u53bb\u542c\u542c\u672c\u5730\u6545\u4e8b\u5427\uff01", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        requestRecommendStoryFromServer();
                                    }
                                });
                            } else {
                                hideAlertView();
                                mStoryListView.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onResponse(Object... responseObjects) {
                            dismissLoadingDialog();
                            // The list is cleared before checking the response. An empty or null
                            // server list therefore empties the screen and leads to the empty
                            // alert below.
                            mStoryList.clear();
                            ArrayList<Story> list = (ArrayList<Story>) responseObjects[0];
                            if (list != null && list.size() != 0) {
                                mStoryList.addAll(list);
                            }

                            if (mStoryList.size() > 0) {
                                mStoryListView.setVisibility(View.VISIBLE);
                                // Same video-lock rule as the cached path, but the list view is
                                // hidden after the rows are stored.
                                if (mStoryList.get(0).storyType == 1 && !VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
                                    showAlertView("\u60a8\u5df2\u7ecf\u5173\u95ed\u4e86\u89c6\u9891\u529f\u80fd\n\u53ef\u5728\u8bbe\u7f6e\u4e2d\u6253\u5f00\u89c6\u9891\u5f00\u5173", R.drawable.video_lock_icon);
                                    mStoryListView.setVisibility(View.GONE);
                                } else {
                                    hideAlertView();
                                    mStoryListView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mStoryListView.setVisibility(View.GONE);
                                showAlertView("无推荐故事", R.drawable.alert_empty);
                            }
                            mAdapter.notifyDataSetChanged();
                        }

                    });
                    mStoryRequest.excuteAsync();
                }
            } else {
                showToast(R.string.no_network);
            }
        }
    }


    /*
     * 专辑列表
     */
    public static class AlbumListFragment extends KPAbstractFragment implements IViewPagerFragment {
        /**
         * Set from the "category" argument; sorting navigation and the loaders use it without a
         * null check.
         */
        private CategoryConfig.BaseCategory mCategory;
        private KPRefreshListView mAlbumListView;
        private AlbumAdapter mAlbumAdapter;
        /**
         * Owned by this fragment and handed to AlbumAdapter, so sorting or refilling it in place
         * and then calling notifyDataSetChanged updates the screen.
         */
        private ArrayList<Album> mAlbumList = new ArrayList<Album>();
        private RequestGetAlbums mAlbumRequest;
        private boolean IsAlbumNetContinue = false;
        /**
         * 0 sorts ties by descending hotRank and any other value by descending timestamp; the host
         * passes 0 for page 0 and 1 for page 1.
         */
        private int mType = 0;
        /**
         * Used for this page's album reports. Navigation further down reads the shared outer
         * mPreUMeng instead.
         */
        private String mStrPreUmeng = "";
        /**
         * Tab label passed by the host; it goes into the report map and the album detail fragment.
         */
        private String mStrTab = "";

        public static AlbumListFragment newInstance(CategoryConfig.BaseCategory category, int type, String visitPath) {
            AlbumListFragment fragment = new AlbumListFragment();
            fragment.putExtra("category", category);
            fragment.putExtra("type", type);
            fragment.putExtra("visitPath", visitPath);
            return fragment;
        }

        public static AlbumListFragment newInstance(CategoryConfig.BaseCategory category, int type, 
                String strPreUmeng, String label, String visitPath) {
            AlbumListFragment fragment = new AlbumListFragment();
            fragment.putExtra("category", category);
            fragment.putExtra("type", type);
            fragment.putExtra("umeng", strPreUmeng);
            fragment.putExtra("tab", label);
            fragment.putExtra("visitPath", visitPath);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.common_list_layout_no_navi);

            mCategory = (CategoryConfig.BaseCategory) getSerializableExtra("category", null);
            mType = getIntExtra("type", 0);
            mStrTab = getStringExtra("tab", "");
            mStrPreUmeng = getStringExtra("umeng", "");

            mAlbumListView = (KPRefreshListView) findViewById(R.id.listview);
            mAlbumListView.setVisibility(View.GONE);
            mAlbumAdapter = new AlbumAdapter(getActivity(), mAlbumList);
            mAlbumListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mAlbumListView.setAdapter(mAlbumAdapter);
            mAlbumListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long time) {
                    Album album = (Album) adapterView.getItemAtPosition(index);
                    if (album != null) {
                        // The new flag is cleared in memory and on the row's tag right away, while
                        // the database write is posted to a sub thread. The album travels to that
                        // thread through the ThreadRunnable's object array.
                        if (album.isNew == 1) {
                            album.isNew = 0;
                            ThreadManager.getSubThreadHandler().post(new ThreadManager.ThreadRunnable(album) {

                                @Override
                                public void run() {
                                    if (getObj() != null) {
                                        Album album = (Album) getObj()[0];
                                        AlbumSql.getInstance().update(album.albumId, album.modeType, "isNew", "0");
                                    }
                                }
                            });
                            View newTag = view.findViewById(R.id.item_new_tag);
                            if (newTag != null) {
                                if (newTag.getVisibility() == View.VISIBLE) {
                                    newTag.setVisibility(View.GONE);
                                }
                            }
                        }

                        // Reports need a prefix. With a channel id above zero the channel is sent
                        // instead of the tab. ALP, the list position, is left out for the
                        // "home_column" prefix.
                        HashMap<String, String> map = new HashMap<String, String>();
                        if (!mStrPreUmeng.equals("")) {
                            if (mChannelID > 0) {
                                map.put("COI", String.valueOf(mChannelID));
                            } else if (!mStrTab.equals("")) {
                                map.put("TAB", mStrTab);
                                if (mStrPreUmeng.equals("classify_category")) {
                                    map.put("CAI", String.valueOf(mCategory.id));
                                    map.put("CAN", mCategory.name);
                                }
                            }
                            map.put("ALI", String.valueOf(album.albumId));
                            map.put("ALN", String.valueOf(album.albumName));
                            if (!mStrPreUmeng.equals("home_column")) {
                                map.put("ALP", String.valueOf(index));
                            }
                            UmengReport.onEvent(mStrPreUmeng + "_album", map);
                        }

                        // The detail fragment is started through the parent, so this page must be
                        // hosted by a KPAbstractFragment, such as CategoryAlbumFragment's child
                        // pager. The category itself is passed only for the "classify_category"
                        // prefix.
                        if (mChannelID > 0) {
                            AlbumStoryManagerFragment fragment = AlbumStoryManagerFragment.newInstanceWithAlbum(album, mChannelID, mPreUMeng, mVisitPath);
                            ((KPAbstractFragment) getParentFragment()).startFragment(fragment);
                        } else {
                            if (mPreUMeng.equals("classify_category")) {
                                AlbumStoryManagerFragment fragment = AlbumStoryManagerFragment.newInstanceWithAlbum(album, mStrTab, mPreUMeng, index, mCategory, mVisitPath);
                                ((KPAbstractFragment) getParentFragment()).startFragment(fragment);
                            }else{
                                AlbumStoryManagerFragment fragment = AlbumStoryManagerFragment.newInstanceWithAlbum(album, mStrTab, mPreUMeng, index, mVisitPath);
                                ((KPAbstractFragment) getParentFragment()).startFragment(fragment);
                            }
                        }
                    }
                }
            });
        }

        /**
         * The comparator reads the selected age once, when it is created, so each sort uses one
         * consistent age. Age rules decide first; result 0 falls through to the hot or newest
         * ordering. Any pair with a null album compares as 0. With AGE.ALL or any age not handled
         * below, only the tie-break ordering applies.
         */
        private void sortAlbumListByAge() {
            Collections.sort(mAlbumList, new Comparator<Album>() {
                private AGE age = AgeSetController.getInstance().getCurrentSelectedAge();
                
                @Override
                public int compare(Album lhs, Album rhs) {
                    int result = 0;
                    if (lhs != null && rhs != null) {
                        if (age == AGE._0_1) {
                            // When both albums start at 1 or below, the one with the lower
                            // ageBegin wins unless its span is more than one year wider than the
                            // other's. For example, [0,3] against [1,3] gives 3-1-2=0, so [0,3]
                            // comes first. [0,5] against [1,2] gives 5-1-1=3, so [1,2] comes
                            // first.
                            if (lhs.ageBegin <= 1 && rhs.ageBegin <= 1) { // 1岁以内
                                if (lhs.ageBegin != rhs.ageBegin) { // 起始值不同
                                    if (lhs.ageBegin < rhs.ageBegin) {
                                        if (lhs.ageEnd - lhs.ageBegin - 1 - (rhs.ageEnd - rhs.ageBegin) <= 0) {
                                            result = -1;
                                        } else {
                                            result = 1;
                                        }
                                    } else { // 右小于左
                                        if (lhs.ageEnd - lhs.ageBegin - (rhs.ageEnd - rhs.ageBegin - 1) < 0) {
                                            result = -1;
                                        } else {
                                            result = 1;
                                        }
                                    }
                                } else { // 起始值相同比较结束值
                                    if (lhs.ageEnd < rhs.ageEnd) {
                                        result = -1;
                                    } else if (lhs.ageEnd > rhs.ageEnd) {
                                        result = 1;
                                    }
                                }
                            } else { // 至少一个1岁以上
                                // An album starting at 1 or below sorts before one starting above
                                // 1. If both start above 1, the pair is tied here.
                                if (lhs.ageBegin <= 1 && rhs.ageBegin > 1)
                                    result = -1;
                                else if (lhs.ageBegin > 1 && rhs.ageBegin <= 1)
                                    result = 1;
                            }
                        } else if (age == AGE._2 || age == AGE._3 || age == AGE._4 || age == AGE._5) {
                            // The enum's ordinal is taken as the age to test. An album whose range
                            // includes it sorts first, and among those the smaller ageEnd wins.
                            // For example, with an ageInt of 3, [2,5] sorts before [4,6], and
                            // [2,4] before [2,5].
                            int ageInt = age.ordinal();
                            if (lhs.ageBegin <= ageInt && lhs.ageEnd >= ageInt) {
                                if (rhs.ageBegin <= ageInt && rhs.ageEnd >= ageInt) { // 两个同时包含
                                    if (lhs.ageEnd < rhs.ageEnd) {
                                        result = -1;
                                    } else if (lhs.ageEnd > rhs.ageEnd) {
                                        result = 1;
                                    }
                                } else { // 左
                                    result = -1;
                                }
                            } else {
                                if (rhs.ageBegin <= ageInt && rhs.ageEnd >= ageInt) { // 右
                                    result = 1;
                                }
                            }
                        } else if (age == AGE._6_UP) { // 6岁以上
                            // Albums whose range covers 6 come first, by smaller ageEnd. The rest
                            // are ordered with those starting above 6 first, by smaller ageBegin,
                            // ahead of those starting below 6.
                            if (lhs.ageBegin <= 6 && lhs.ageEnd >= 6) {
                                if (rhs.ageBegin <= 6 && rhs.ageEnd >= 6) { // 都包含6
                                    // 结束值小
                                    if (lhs.ageEnd < rhs.ageEnd) {
                                        result = -1;
                                    } else if (lhs.ageEnd > rhs.ageEnd) { // 结束值大
                                        result = 1;
                                    }
                                } else {
                                    result = -1;
                                }
                            } else {
                                if (rhs.ageBegin <= 6 && rhs.ageEnd >= 6) {
                                    result = 1;
                                } else {
                                    if (lhs.ageBegin > 6 && rhs.ageBegin > 6) { // 同时大于
                                                                                // 起始值小
                                        if (lhs.ageBegin > rhs.ageBegin) {
                                            result = 1;
                                        } else if (lhs.ageBegin < rhs.ageBegin) {
                                            result = -1;
                                        }
                                    } else if (lhs.ageBegin > 6 && rhs.ageBegin < 6) {
                                        result = -1;
                                    } else if (lhs.ageBegin < 6 && rhs.ageBegin > 6) {
                                        result = 1;
                                    }
                                }
                            }
                        } else if (age == AGE._7) { // 25-99
                            // Only the exact range 25 to 99 is promoted; all other pairs fall
                            // through to the tie-break.
                            boolean lhsMatch = lhs.ageBegin == 25 && lhs.ageEnd == 99;
                            boolean rhsMatch = rhs.ageBegin == 25 && rhs.ageEnd == 99;
                            if (lhsMatch && !rhsMatch) {
                                result = -1;
                            } else if (!lhsMatch && rhsMatch) {
                                result = 1;
                            }
                        }

                        // The tie-break is descending hotRank for type 0 and descending timestamp
                        // otherwise, with ascending albumId last. For example, hotRank 90 sorts
                        // before 40, and on equal rank album id 7 sorts before 12.
                        if (result == 0) {
                            if (mType == 0) { // 当前为最热
                                if (lhs.hotRank > rhs.hotRank) {
                                    result = -1;
                                } else if (lhs.hotRank < rhs.hotRank) {
                                    result = 1;
                                } else {
                                    if (lhs.albumId < rhs.albumId) {
                                        result = -1;
                                    } else if (lhs.albumId > rhs.albumId) {
                                        result = 1;
                                    }
                                }
                            } else { // 当前为最新
                                if (lhs.timestamp > rhs.timestamp) {
                                    result = -1;
                                } else if (lhs.timestamp < rhs.timestamp) {
                                    result = 1;
                                } else {
                                    if (lhs.albumId < rhs.albumId) {
                                        result = -1;
                                    } else if (lhs.albumId > rhs.albumId) {
                                        result = 1;
                                    }
                                }
                            }
                        }
                    }
                    return result;
                }
            });
        }

        /**
         * Called by the host after an age pick; it re-sorts the loaded list in place and needs no
         * reload. The adapter check covers a call made before onCreate has run.
         */
        public void refreshAlbumAdapterWithAgeSelect() {
            sortAlbumListByAge();
            if (mAlbumAdapter != null) {
                mAlbumAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onTabFragmentResume() {
        }

        /**
         * Same freshness rule as the story page, keyed on this category's getAlbums timestamp row.
         * A missing row, or an elapsed time outside the range from 0 to the interval (both ends
         * excluded), means a fetch is due.
         */
        protected boolean isAlbumNetContinue() {
            boolean isContinue = false;
            do {
                JceTimeStamp ts = JceTimeStampSql.getInstance().find("story", "getAlbums", String.valueOf(mCategory.id));
                if (ts == null) {
                    isContinue = true;
                } else {
                    long requestInterval = RequestParamsController.getInstance().getRequestInterval();
                    long currentTime = System.currentTimeMillis() - ts.requestTime;
                    if (currentTime > 0 && currentTime < requestInterval) {
                        isContinue = false;
                    } else {
                        isContinue = true;
                    }
                }
            } while (false);
            return isContinue;
        }

        @Override
        public Object[] doInBackground() {
            // Reads cached albums for the category; the fetch decision is stored in a field for
            // onPostExecute.
            ArrayList<Album> iList = AlbumSql.getInstance().findByCategory(mCategory.id);

            IsAlbumNetContinue = isAlbumNetContinue();
            return new Object[] { iList };
        }

        @Override
        public void onPostExecute(Object[] result) {
            if (result != null && result.length > 0) {
                ArrayList<Album> list = (ArrayList<Album>) result[0];
                // Cached albums are sorted before the first draw, so the selected age order shows
                // even before any server response.
                if (list != null && list.size() > 0) {
                    mAlbumList.clear();
                    mAlbumList.addAll(list);
                    sortAlbumListByAge();
                    mAlbumAdapter.notifyDataSetChanged();
                }
            }
            // Offline with no cached rows, a retry alert calls requestAlbumFromServer directly.
            // Without a fetch due, the list is shown even if it is empty.
            if (IsAlbumNetContinue) {
                if (NetUtils.isNetConnected()) {
                    showLoadingDialog();
                    requestAlbumFromServer();
                } else { // no connect, use local data
                    showToast(R.string.no_network);
                    if (mAlbumList.size() == 0) {
                        showAlertView("\u7f51\u7edc\u4fe1\u606f\u8bfb\u53d6\u5931\u8d25\n\u8bf7\u70b9\u51fb\u5c4f\u5e55\u91cd\u8bd5\n\u6216\u8005\u53bb\u542c\u542c\u672c\u5730\u6545\u4e8b\u5427\uff01", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestAlbumFromServer();
                            }
                        });
                    } else {
                        hideAlertView();
                        mAlbumListView.setVisibility(View.VISIBLE);
                    }
                }
            } else { // use local data
                mAlbumListView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDestroyView() {
            // Cancelling first keeps a pending response from updating views during teardown.
            cancelAlbumRequest();
            dismissLoadingDialog();
            super.onDestroyView();
        }

        private void cancelAlbumRequest() {
            if (mAlbumRequest != null) {
                mAlbumRequest.cancelRequest();
                mAlbumRequest.setOnResponseListener(null);
                mAlbumRequest = null;
            }
        }

        /**
         * Any earlier request is cancelled before a new one starts, and the listener clearing in
         * cancelAlbumRequest stops its callbacks.
         */
        private void requestAlbumFromServer() {
            if (NetUtils.isNetConnected()) {
                cancelAlbumRequest();
                mAlbumRequest = new RequestGetAlbums(mCategory.id);
                mAlbumRequest.setOnResponseListener(new ResponseHandler() {
                    @Override
                    public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                        // Cached rows stay visible on error; the retry alert appears only when the
                        // list is empty. The loading dialog is dismissed in both cases.
                        if (mAlbumList.size() == 0) {
                            showAlertView("\u7f51\u7edc\u4fe1\u606f\u8bfb\u53d6\u5931\u8d25\n\u8bf7\u70b9\u51fb\u5c4f\u5e55\u91cd\u8bd5\n\u6216\u8005\u53bb\u542c\u542c\u672c\u5730\u6545\u4e8b\u5427\uff01", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestAlbumFromServer();
                                }
                            });
                        } else {
                            hideAlertView();
                            mAlbumListView.setVisibility(View.VISIBLE);
                        }
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(Object... responseObjects) {
                        ArrayList<Album> list = (ArrayList<Album>) responseObjects[0];
                        // The cached list is replaced only when the server returns albums. An
                        // empty or null response keeps the current rows, which the code then shows
                        // without any alert.
                        if (list != null && list.size() != 0) {
                            mAlbumList.clear();
                        }
                        hideAlertView();
                        dismissLoadingDialog();
                        mAlbumListView.setVisibility(View.VISIBLE);
                        if (list != null && list.size() != 0) {
                            mAlbumList.addAll(list);
                            sortAlbumListByAge();
                            mAlbumAdapter.notifyDataSetChanged();
                        }
                    }
                });
                mAlbumRequest.excuteAsync();
            } else {
                showToast(R.string.no_network);
            }
        }
    }
}
