/*
 * Shows story rankings as one tab per category. Each tab is a StoryListFragment that first shows
 * the stories cached in StorySql. It then refreshes them from the server when the stored request
 * timestamp allows it and the network is up. The outer fragment builds the ViewPager and tab strip
 * and opens on the category passed to newInstance. The static pager and adapter are shared, so the
 * nested lists can read the selected tab's title for their click reports. Each list runs
 * doInBackground, then onPostExecute, then an optional server request whose callbacks replace the
 * list and switch between the list view and alert views.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetCategoryStorys;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.TopStoryAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.CategoryConfig;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.KPFragmentPagerAdapter;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.KPViewPagerTab;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 排行版
 */
public class StoryRankFragment extends KPAbstractFragment implements UmengReport.UmengPage {
    
    //名称（用于统计）
    private final String PAGE_NAME = "排行榜";

	private KPViewPagerTab mTabLayout;
	/**
	 * Static so that StoryListFragment, a static nested class, can read the current page and its
	 * title in its click handler; each onCreate overwrites both fields, so the pager of the most
	 * recently created rank fragment is the one read.
	 */
	private static ViewPager mViewPager;
	private static KPFragmentPagerAdapter mViewPagerAdapter;

	private CategoryConfig.BaseCategory mBaseCategory;

	public synchronized static StoryRankFragment newInstance() {
		return newInstance(null);
	}

	/**
	 * A null category falls back to CategoryConfig.CATEGORIES.get(0), so the "category" extra is
	 * always set and onCreate can look up a tab for it.
	 */
	public synchronized static StoryRankFragment newInstance(
			CategoryConfig.BaseCategory baseCategory) {
		StoryRankFragment fragment = new StoryRankFragment();
		if (baseCategory != null) {
			fragment.putExtra("category", baseCategory);
		} else {
			fragment.putExtra("category", CategoryConfig.CATEGORIES.get(0));
		}
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.common_tab_viewpager_layout);
        setTitle("排行榜");
        
		mBaseCategory = (CategoryConfig.BaseCategory) getSerializableExtra("category",
				CategoryConfig.CATEGORIES.get(0));

		mTabLayout = (KPViewPagerTab) findViewById(R.id.tab_layout);
		mTabLayout.setTabPaddingLeftRight(1, 17.0f);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		mViewPagerAdapter = new KPFragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				// One page fewer than there are categories, so the last entry of CATEGORIES gets
				// no tab; positions 0 to size-2 map directly onto CATEGORIES indexes.
				return CategoryConfig.CATEGORIES.size()-1;
			}

			@Override
			public Fragment getItem(int position) {
				return StoryListFragment.newInstance(CategoryConfig.CATEGORIES.get(position));
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return CategoryConfig.CATEGORIES.get(position).name;
			}

		};

		mViewPager.setAdapter(mViewPagerAdapter);
		mTabLayout.setViewPager(mViewPager);
		// Reports each tab selection with that tab's title under the TAB key.
		mTabLayout.setOnTabSelectedListener(new KPViewPagerTab.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int curTabPos) {
                CharSequence strTab = mViewPagerAdapter.getPageTitle(curTabPos);
                
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("TAB", strTab.toString());
                UmengReport.onEvent("home_hostbutton_rankinglist_tab", map);
            }
		    
		});

		// The category's index in CATEGORIES can be used as a tab position because getItem and
		// getPageTitle use the same indexes.
		mTabLayout.setCurrentTab(CategoryConfig.CATEGORIES.indexOf(mBaseCategory), false);
	}

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }
    
	/**
	 * One ranking list for a single category; mStoryList and mAdapter are inherited from
	 * AbsRefreshPlayingFragment, and the list view starts hidden until data or an alert decides
	 * what is shown.
	 */
	public static class StoryListFragment extends AbsRefreshPlayingFragment 
	                                    implements KPViewPagerTab.IViewPagerFragment {

		private CategoryConfig.BaseCategory mCategory;
		private RequestGetCategoryStorys mStoryRequest;

		private KPRefreshListView mStoryListView;

		/**
		 * Set by doInBackground and read by onPostExecute to decide whether to ask the server.
		 */
		private boolean IsStoryNetContinue = false;

		public static StoryListFragment newInstance(CategoryConfig.BaseCategory category) {
			StoryListFragment fragment = new StoryListFragment();
			fragment.putExtra("category", category);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.common_list_layout_no_navi);
			mCategory = (CategoryConfig.BaseCategory) getSerializableExtra("category", null);
            
			mStoryListView = (KPRefreshListView) findViewById(R.id.listview);
			// Pull-up refresh is off and the list stays hidden until onPostExecute or a server
			// response has stories to show.
			mStoryListView.setPullUpToRefreshable(false);
			mStoryListView.setVisibility(View.GONE);

			mAdapter = new TopStoryAdapter(getActivity(),
					this, mStoryList);
            mStoryListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mStoryListView.setAdapter(mAdapter);
			
			mStoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                        int index, long time) {
                    Story iData = (Story) adapterView.getItemAtPosition(index);
                    
                    // Only stories whose isMoney() is false go into the play queue; the clicked
                    // story is passed on separately, whether or not it is paid.
                    ArrayList<Story> iFreeList = new ArrayList<Story>();
                    if(mStoryList != null)
                    {
                        for(Story iStory : mStoryList)
                        {
                            if(!iStory.isMoney())
                            {
                                iFreeList.add(iStory);
                            }
                        }
                    }
                    
                    // Reads the tab title from the static pager shared with the outer fragment.
                    CharSequence strTab = mViewPagerAdapter.getPageTitle(mViewPager.getCurrentItem());
                    
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("TAB", strTab.toString());
                    if(iData.isAudio())
                    {
                        // The position is attached only for indexes 0 to 10, but the event is sent
                        // either way.
                        if(index < 11)
                        {
                            map.put("AUP", String.valueOf(index));
                        }
                        
                        UmengReport.onEvent("home_hostbutton_rankinglist_audio", map);
                    }
                    else
                    {
                        if(index < 11)
                        {
                            map.put("VIP", String.valueOf(index));
                        }
                        
                        UmengReport.onEvent("home_hostbutton_rankinglist_video", map);
                    }
                    
                    StoryPlayController.getInstance().playStoryList(getActivity(),iData, iFreeList, true);
                }
            });
		}

		/**
		 * Returns false only when a timestamp exists for this category's getCategoryStorys request
		 * and less than getRequestInterval() ms have passed. For example, with an interval of
		 * 60000 a request 30000 ms ago gives false. A request 90000 ms ago, no timestamp at all,
		 * or a negative elapsed time from a clock set back all give true.
		 */
		protected boolean isStoryNetContinue() {
			JceTimeStamp ts = JceTimeStampSql.getInstance().find(
					"story",
					"getCategoryStorys", String.valueOf(mCategory.id));
			if (ts != null) {
				long requestInterval = RequestParamsController.getInstance()
						.getRequestInterval();
				long currentTime = System.currentTimeMillis() - ts.requestTime;
				if (currentTime > 0 && currentTime < requestInterval) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Loads the cached stories for the category and computes the network check; the list is
		 * returned as the only element for onPostExecute.
		 */
		@Override
		public Object[] doInBackground() {
			ArrayList<Story> itempList = StorySql.getInstance()
					.findCatogroyRecommandStory(mCategory.id);
			IsStoryNetContinue = isStoryNetContinue();
			return new Object[] { itempList };
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecute(Object[] result) {
			
			if (result != null && result.length > 0) {
				ArrayList<Story> iList = (ArrayList<Story>) result[0];
				if (null != iList && iList.size() > 0) {
				    // A first story of storyType 1 with the video switch off shows the lock alert
				    // and returns at once, so neither the list update nor a server request
				    // happens.
				    if ((iList.get(0).storyType == 1) && !VideoAntiAddictionController.getInstance().isVideoSwitchOn())
                    {
				        showAlertView("您已经关闭了视频功能\n可在设置中打开视频开关", R.drawable.video_lock_icon);
                        return;
                    }
				    
					mStoryList.clear();
					mStoryList.addAll(iList);
					mAdapter.notifyDataSetChanged();
				}
			}

			// Cached stories are shown first; a server request follows only when the interval has
			// passed and the network is up.
			if (IsStoryNetContinue) {
				if (NetUtils.isNetConnected()) {
					showLoadingDialog();
					requestRecommendStoryFromServer();
				} else {
					showToast(R.string.no_network);
					// Without a network, the tap-to-retry alert appears only when nothing is
					// cached; otherwise the cached list stays visible.
					if (mStoryList.size() == 0) {
						showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										updateData();
									}
								});
					} else {
						hideAlertView();
						mStoryListView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// No request is due: an empty cache shows the empty alert instead of a blank list.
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
			// Cancels first, so no response callback reaches views that are being torn down.
			cancelStoryRequest();
			dismissLoadingDialog();
			super.onDestroyView();
		}

		@Override
		public void onTabFragmentResume() {
		}
		
		private void cancelStoryRequest()
		{
			if (mStoryRequest != null) {
				mStoryRequest.cancelRequest();
				// Detaching the listener too keeps a response already in flight from updating this
				// fragment.
				mStoryRequest.setOnResponseListener(null);
				mStoryRequest = null;
			}
		}
		
		/**
		 * Retries only when nothing is shown, and without the loading dialog that onPostExecute
		 * opens.
		 */
		private void updateData() {
			if (mStoryList.size() == 0)
			{
				requestRecommendStoryFromServer();
			}
		}

		@SuppressWarnings("unchecked")
		private void requestRecommendStoryFromServer() {
			// At most one request runs per list, because any earlier one is cancelled first; with
			// a null mCategory nothing is sent.
			cancelStoryRequest();
			if (mCategory != null) {
				mStoryRequest = new RequestGetCategoryStorys(mCategory.id);
				mStoryRequest.setOnResponseListener(new ResponseHandler() {
					@Override
					public void onResponseError(int errorCode, String errorMessage,
							Object aRespnoseData) {
						dismissLoadingDialog();
						if (errorMessage != null) {
							showToast(errorMessage);
						}
						
						// Stories already on screen stay there on error; only an empty list gets
						// the retry alert, and tapping it starts this request again.
						if (mStoryList.size() == 0) {
							showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！",
									new View.OnClickListener() {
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
					public void onResponse(Object... response) {
						dismissLoadingDialog();
						// The server result replaces the list entirely, so an empty reply clears
						// the cached stories and leads to the empty alert.
						mStoryList.clear();
						ArrayList<Story> list = (ArrayList<Story>) response[0];
						if (list != null && list.size() != 0) {
							mStoryList.addAll(list);
						}
						
						if (mStoryList.size() > 0) {
							mStoryListView.setVisibility(View.VISIBLE);
                            // The same video lock as in onPostExecute, but here the list has been
                            // filled and only the view is hidden.
                            if ((mStoryList.get(0).storyType == 1) && !VideoAntiAddictionController.getInstance().isVideoSwitchOn())
                            {
                                showAlertView("您已经关闭了视频功能\n可在设置中打开视频开关", R.drawable.video_lock_icon);
                                mStoryListView.setVisibility(View.GONE);
                            }
                            else
                            {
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
		}
	}
}
