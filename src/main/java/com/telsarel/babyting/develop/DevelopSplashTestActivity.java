/*
 * Fetches the splash records from the server and pages through them, one DevelopSplashFragment per
 * record. onCreate binds the adapter to the shared list and starts requestSplash. The success
 * callback refills that list in place and notifies the adapter, so the adapter sees new data
 * without a new reference. A failed request shows a retry view whose tap calls requestSplash
 * again.
 */
package com.telsarel.babyting.develop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Splash;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetSplash;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;

public class DevelopSplashTestActivity extends KPAbstractActivity {

    /**
     * Current request, kept so that a new request can cancel the previous one.
     */
    private RequestGetSplash mRequest = null;
    
    /**
     * Shared with SplashAdapter by reference; the activity only changes its contents and never
     * replaces the list.
     */
    private ArrayList<Splash> mSplashList = new ArrayList<Splash>();
    private SplashAdapter mSplashAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.common_viewpager);
        
        setTitle("闪屏测试");
        
        ViewPager pagerView = (ViewPager)findViewById(R.id.viewpager);
        mSplashAdapter = new SplashAdapter(getSupportFragmentManager(), mSplashList);
        pagerView.setAdapter(mSplashAdapter);
        requestSplash();
    }
    
    private void requestSplash(){
        // Cancels any earlier request before a retry starts a new one.
        if(mRequest != null){
            mRequest.cancelRequest();
        }
        
        mRequest = new RequestGetSplash();
        mRequest.setOnResponseListener(new ResponseHandler(){
            @Override
            public void onResponse(Object... response) {
                dismissLoadingDialog();
                // Clearing before adding makes each response replace the pages rather than append
                // to them.
                mSplashList.clear();
                
                // The first response element is taken as the record list; null leaves the list
                // empty, which triggers the empty-data alert below.
                ArrayList<Splash> banners = (ArrayList<Splash>)response[0];
                if(banners != null)
                    mSplashList.addAll(banners);
                
                mSplashAdapter.notifyDataSetChanged();
                
                if(mSplashList.size() == 0){
                    showAlertView("无数据", R.drawable.alert_empty);
                }
            }

            @Override
            public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                dismissLoadingDialog();
                ToastUtil.showToast("请求失败");
                showAlertView("请求失败\n点击重试", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestSplash();
                    }
                });
            }});
        // The loading dialog is shown after the call is queued, and both callbacks dismiss it.
        mRequest.excuteAsync();;
        
        showLoadingDialog();
    }
    
    private class SplashAdapter extends FragmentPagerAdapter{
        
        private ArrayList<Splash> mSplashList;

        public SplashAdapter(FragmentManager fm, ArrayList<Splash> splashList) {
            super(fm);
            mSplashList = splashList;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this for a position it has no page for yet, and each page gets its
            // own fragment built from the record at that position.
            return DevelopSplashFragment.newInstance(mSplashList.get(position));
        }

        @Override
        public int getCount() {
            // Reads the shared list, so after notifyDataSetChanged the count follows the latest
            // response.
            return mSplashList.size();
        }
        
    }

}
