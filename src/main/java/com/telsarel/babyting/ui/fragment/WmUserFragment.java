/*
 * Shows one pager tab per home of type 4, plus a final FocusAuthorFragment tab, loading those
 * homes first from the local WMHomeSql table and then from the network when needed. doInAnimation
 * filters the cached homes, and onDoInAnimationFinished stores them. It then either renders them
 * or, when online and the last homepage request is 30 minutes old or more, calls requestHomepage.
 * A non-empty response refreshes mWmUserHomeItems and the shared request timestamps of the other
 * WM fragments before setHomeUserData rebuilds the pager. Both loading steps do nothing once
 * mWmUserHomeItems is set, so a loaded list is not reloaded on later passes.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.WMHome;
import com.telsarel.babyting.database.sql.WMHomeSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.wmedia.WMHomepageRequest;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.PartnershipActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.view.KPFragmentPagerAdapter;
import com.telsarel.babyting.ui.view.KPViewPagerTab;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

/**
 * 全部主播
 * 
 */
public class WmUserFragment extends KPAbstractFragment implements UmengReport.UmengPage{
    
    private static final String PAGE_NAME = "主播";
    /** 第一次进入页面的homeid */
    private long mFirstInHomeId = 0;
    
    /**
     * Homes of type 4 backing the pager, in source order. Null means nothing is loaded yet or the
     * last response held no such home, and setHomeUserData then shows the retry alert instead of
     * the pager.
     */
    private ArrayList<WMHome> mWmUserHomeItems;
    /**
     * The latest homepage request, kept so that requestHomepage can cancel it before starting
     * another.
     */
    private WMHomepageRequest mHomepageRequest;
    
    private TextView mBtnJoinPartnership;
    private KPViewPagerTab mTabLayout;
    private ViewPager mViewPager;
    private String mStrUmeng;
    
    public WmUserFragment(){
        mWmUserHomeItems = null;
    }
    
    /**
     * Stores the starting home id and visit path as extras; onCreate reads homeid back, defaulting
     * to 0.
     */
    public synchronized static WmUserFragment newInstance(long homeid, String visitPath){
        WmUserFragment fragment = new WmUserFragment();
        fragment.putExtra("homeid", homeid);
        fragment.putExtra("visitPath", visitPath);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_home_user);
        setTitle(PAGE_NAME);
        addBtnJoinPartnershipHandler();
        
        mFirstInHomeId = getLongExtra("homeid", 0);
        // Falls back to an empty string and is passed on to every WMHomeUsersFragment page.
        mStrUmeng = getStringExtra("umeng", "");
        mTabLayout = (KPViewPagerTab) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout.setTabPaddingLeftRight(1, 0);
        
    }
    
    private void addBtnJoinPartnershipHandler() {
        mBtnJoinPartnership = (TextView)findViewById(R.id.btn_join_partnership);
        mBtnJoinPartnership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PartnershipActivity.class);
                startActivity(i);
            }
        });
       
    }
    

    @Override
    public Object[] doInAnimation(Bundle params) {
        
        // The database is read only while nothing is loaded. The result is therefore either null
        // (already loaded, or no cached home of type 4) or a one-element array holding a non-empty
        // list.
        if (mWmUserHomeItems == null) {
            ArrayList<WMHome> userHomes = null;
            ArrayList<WMHome> homes = WMHomeSql.getInstance().findAll();
            if (homes != null && homes.size() > 0) {
                
                for (WMHome home : homes) {
                    if (home.type == 4) {
                        if (userHomes == null) {
                            userHomes = new ArrayList<WMHome>();
                        }
                        userHomes.add(home);
                    }
                }
            }
            if (userHomes != null) {
                return new Object[] { userHomes };
            }
        }
        return null;
    }

    @Override
    public void onDoInAnimationFinished(Object[] result) {
        if (mWmUserHomeItems == null) {
            if (result != null) {
                @SuppressWarnings("unchecked")
                ArrayList<WMHome> iList = (ArrayList<WMHome>)result[0];
                if (iList != null && iList.size() > 0) {
                    mWmUserHomeItems = iList;
                }
            }
            // The cache is used when offline or when checkHomePageRequestTime reports the last
            // request as under 30 minutes old. With no cache and no network this ends in
            // setHomeUserData's retry alert.
            if (!NetUtils.isNetConnected() || !checkHomePageRequestTime()) {
                setHomeUserData();
            } else {
                requestHomepage();
            }
        }
    }
    
    private void setHomeUserData(){
        if (mWmUserHomeItems != null) {
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            mViewPager.setAdapter(new KPFragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public int getCount() {
                    // One page per home plus the trailing followed page: 3 homes give 4 pages, and
                    // position 3 is the FocusAuthorFragment.
                    return mWmUserHomeItems.size() + 1;
                }

                @Override
                public Fragment getItem(int position) {
                    KPAbstractFragment fragment;
                    if (position == mWmUserHomeItems.size()) {
                        fragment = FocusAuthorFragment.newInstance(mVisitPath + "-"
                                + getPageName()); // 这里是我关注的主播界面
                    } else {
                        WMHome home = mWmUserHomeItems.get(position);
                        fragment = WMHomeUsersFragment.newInstance(home.id, home.title, mStrUmeng,
                                mVisitPath + "-" + getPageName());
                    }
                    return fragment;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    String title;
                    if (position == mWmUserHomeItems.size()) {
                        title = "我关注";
                    } else {
                        WMHome home = mWmUserHomeItems.get(position);
                        title = home.title;
                        // Strips the two-character suffix 主播 from tab labels only, so 故事主播 shows
                        // as 故事, while the page fragment still receives the full title.
                        if (title != null && title.endsWith("主播")) {
                            title = title.substring(0, title.length() - 2);
                        }
                    }
                    return title;
                }
            });
            mTabLayout.setViewPager(mViewPager);

            // Takes the first home whose id equals mFirstInHomeId; if none matches, tab 0 stays
            // selected.
            int currentTabPosition = 0;
            for (int i = 0; i < mWmUserHomeItems.size(); i++) {
                WMHome home = mWmUserHomeItems.get(i);
                if (home.id == mFirstInHomeId) {
                    currentTabPosition = i;
                    break;
                }
            }
            mTabLayout.setCurrentTab(currentTabPosition, false);
        }else{
            // Reached when neither the cache nor the response produced a type-4 home; the pager
            // and tabs are hidden, and tapping the alert starts a new request.
            showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestHomepage();
                }
            });
            mViewPager.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
            
        }
    }

    private void requestHomepage() {
        // Cancels any earlier request before the reference is replaced, so at most one request is
        // held at a time.
        if (mHomepageRequest != null) {
            mHomepageRequest.cancelRequest();
        }

        mHomepageRequest = new WMHomepageRequest();
        mHomepageRequest.setOnResponseListener(new ResponseHandler() {

            @Override
            public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                dismissLoadingDialog();
                if (errorMessage != null) {
                    showToast(errorMessage);
                }
                
                // The pager and tabs, hidden before execute, stay hidden here; tapping the alert
                // starts a fresh request.
                showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        requestHomepage();
                    }
                }); 
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object... response) {
                dismissLoadingDialog();

                // A non-list or empty payload skips the refresh and leaves mWmUserHomeItems as it
                // was, so any cached homes are still shown below.
                if (response.length > 0 && response[0] != null && response[0] instanceof ArrayList) {
                    ArrayList<WMHome> homes = new ArrayList<WMHome>();
                    homes.addAll((ArrayList<WMHome>)response[0]);

                    if (homes.size() > 0) {
                        // A non-empty homepage marks WMHomePageFragment's timestamp, which
                        // checkHomePageRequestTime reads, as fresh, and clears the per-id
                        // timestamp maps of the other WM fragments.
                        WMHomePageFragment.mLastRequestTime = System.currentTimeMillis();
                        WMHomeUsersFragment.mLastRequestTimeMap.clear();
                        WMHomeAlbumsFragment.mLastRequestTimeMap.clear();
                        WMUserDetailFragment.mLastRequestTimeMap.clear();
                        WMAlbumStoriesFragment.mLastRequestTimeMap.clear();
                        WMHomeStoriesFragment.mLastRequestTimeMap.clear();
                        
                        ArrayList<WMHome> userHomes = null;
                        if (homes != null && homes.size() > 0) {
                            
                            for (WMHome home : homes) {
                                if (home.type == 4) {
                                    if (userHomes == null) {
                                        userHomes = new ArrayList<WMHome>();
                                    }
                                    userHomes.add(home);
                                }
                            }
                        }
                        // Becomes null when the response holds no type-4 home, which makes
                        // setHomeUserData show the retry alert even if cached homes had been
                        // loaded.
                        mWmUserHomeItems = userHomes;
                    } 

                }
               // Runs for both used and skipped payloads, so the UI is rebuilt from whatever list
               // is held now.
               setHomeUserData();
            }
        });
        // Both response callbacks dismiss this dialog.
        showLoadingDialog();
        mViewPager.setVisibility(View.GONE);
        mTabLayout.setVisibility(View.GONE);
        mHomepageRequest.execute();
    }

    private boolean checkHomePageRequestTime() {
        long currentTime = System.currentTimeMillis();
        // True when the last request was 1,800,000 ms (30 minutes) ago or more, or when the clock
        // reads earlier than the stored time. For example, a request made 10 minutes ago gives
        // false, and the cache is used.
        if(currentTime < WMHomePageFragment.mLastRequestTime
                || (currentTime - WMHomePageFragment.mLastRequestTime) >= 1800000L){
            return true;
        }else{ 
            return false;
        }
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

}
