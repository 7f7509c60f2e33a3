/*
 * Shows one story collection as a list under a header, first filling it from the local story table
 * and then, only when the cached request timestamp has expired, paging stories from the server.
 * Loading runs in two steps: doInAnimation does the database reads, and onDoInAnimationFinished
 * shows the results and chooses whether to send requests. Pull-up paging uses the last loaded
 * story's storyId and modeType as the cursor. The header's play-all, add-all and download-all
 * buttons work on the inherited mStoryList, and the two add-all and download-all actions first
 * fetch the remaining pages through the controller when fewer than mCollection.storyCount stories
 * are loaded. A scroll listener fades the title in or out depending on where the header's button
 * row sits on screen.
 */
package com.telsarel.babyting.ui.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetCollection;
import com.telsarel.babyting.net.http.jce.story.RequestGetCollectionStorys;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.adapter.AlbumStoryAdapter;
import com.telsarel.babyting.ui.controller.CollectionStoryController;
import com.telsarel.babyting.ui.controller.FavorController;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.CollectionStoryListHeader;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 合集详情页
 */
public class CollectionStoryFragment extends AbsRefreshPlayingFragment implements UmengReport.UmengPage {

	/**
	 * Name returned by getPageName for page reporting.
	 */
	private final String PAGE_NAME = "合集故事";
	
	/**
	 * Read from the arguments in onCreate, replaced whole by a server response in
	 * requestCollectionInfoFromServer, and its storyCount is overwritten by the first-page
	 * response; storyCount decides pull-up paging and the download-all button state.
	 */
	private Collection mCollection;

	private KPRefreshListView mListView;
	private CollectionStoryListHeader mHeaderView;
    /**
     * Header button row whose on-screen position is checked on every scroll.
     */
    private View mSensitiveView = null; //滚动时判断 是否隐藏搜索样式
    /**
     * Screen Y of the title bar's bottom edge, computed once in onCreate.
     */
    private int sensitiveY = 0; //滚动时判断 是否隐藏搜索样式
    /**
     * Reused buffer for getLocationOnScreen so scrolling does not allocate.
     */
    private int[] location = new int[2]; //滚动时判断 是否隐藏搜索样式

	// 需要从服务器获取合集故事列表的Http请求
	private RequestGetCollectionStorys mStoryListRequest;
	// 需要从服务器获取合集信息的Http请求
	private RequestGetCollection mCollectionInfoRequest;

	/**
	 * Set in doInAnimation and read in onDoInAnimationFinished; true means the cache interval has
	 * passed and the server must be asked.
	 */
	private boolean IsNetContinue=false;
	private CollectionStoryController mPresenter;
	/**
	 * Event prefix for click statistics; when it stays empty, item clicks report nothing.
	 */
	private String mUmeng = "";

	/**
	 * Stores the collection under the "collection" key that onCreate reads back.
	 */
	public synchronized static CollectionStoryFragment newInstance(
			Collection aCollection) {
		CollectionStoryFragment iFragment = new CollectionStoryFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("collection", aCollection);
		iFragment.setArguments(bundle);
		return iFragment;
	}

	/**
	 * Same as the one-argument factory, plus the statistics prefix under "umeng".
	 */
	public synchronized static CollectionStoryFragment newInstance(
			Collection aCollection, String umengEvent) {
		CollectionStoryFragment iFragment = new CollectionStoryFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("collection", aCollection);
		bundle.putString("umeng", umengEvent);
		iFragment.setArguments(bundle);
		return iFragment;
	}

	/**
	 * Dismissing the progress dialog stops the controller's paged fetch of the whole list.
	 */
	@Override
	protected void onCancelDialogListener() {
		mPresenter.cancelGetTotalStoryListRequest();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout_anim_navi);

		// With no collection the else branch at the end finishes the page.
		mCollection = (Collection) getSerializableExtra(
				"collection", null);
		mUmeng = getStringExtra("umeng", "");

		if (mCollection != null) {

            Window win = getActivity().getWindow();
            // Fallback of 50 px used when the window or its content view is unavailable.
            int contentTop = 50;
            if(win != null) {
                View content = win.findViewById(android.R.id.content);
                if(content != null) {
                    contentTop = content.getTop();
                }
            }

            // For example, a 48 px title height and a content top of 75 give 123; once the button
            // row's top reaches y 123 or less, the title is shown.
            sensitiveY = getResources().getDimensionPixelSize(R.dimen.title_height) + contentTop;

			setTitle(mCollection.collectionName);
			mPresenter = new CollectionStoryController(mCollection);

			mListView = (KPRefreshListView) findViewById(R.id.listview);
			// Enabled for now; the data set observer below switches it according to storyCount.
			mListView.setPullUpToRefreshable(true);
            mListView.setOnScrollListener(new ListViewScrollListener());

			mHeaderView = new CollectionStoryListHeader(getActivity(),
					mCollection);
			mHeaderView.setAllAddButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addAllStoryToCustomPlaylist();
				}
			});
			mHeaderView.setAllDownloadButtonListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!FileUtils.isStorageDeviceAvailable()) {
						showToast(R.string.no_sdcard);
						return;
					}
					
					// Proceeds only when refreshDownloadAllBtn reports undownloaded stories, and
					// that call also refreshes the button.
					if (refreshDownloadAllBtn()) {
                        NetUtils.NetType iNetType = NetUtils.getNetType();
                        // Warns on 2G/3G/4G unless the "key_3g" preference is set or the notice
                        // was ignored before; pressing continue starts the download and sets the
                        // ignore flag, so later taps skip the warning.
                        if (!SharedPreferencesUtil.getBoolean("key_3g", false) 
                        		&& !SettingController.getInstance().isIgnorNetTypeNotice()
                        		&& (iNetType == NetUtils.NetType.NET_2G
														|| iNetType == NetUtils.NetType.NET_3G || iNetType == NetUtils.NetType.NET_4G)) {

							BTAlertDialog alertDialog = new BTAlertDialog(
                                    getActivity());
							alertDialog
									.setTitle("当前处于2G/3G/4G网络，继续下载将消耗流量。");
							alertDialog.setPositiveButton("继续",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											startAllDownloadTask();
											SettingController.getInstance().ignorNetTypeNotice();
										}
									});

							alertDialog.setNegativeButton("取消", null);

							alertDialog.show();
							return;
						} else {
							startAllDownloadTask();
						}
					}
				}
			});
            mSensitiveView = mHeaderView.getHeaderView().findViewById(R.id.c_BtnLayout); //设置 判断 是否隐藏搜索样式
            mHeaderView.getHeaderView().findViewById(R.id.c_PlayAllBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays the first story, with the loaded list as the playlist.
                    if (mStoryList.size() > 0) {
                        playStory(mStoryList.get(0));
                    }
                }
            });

			// The header becomes list position 0, so story rows start at position 1.
			mListView.addHeaderView(mHeaderView.getHeaderView(), null, true);

			mAdapter = new AlbumStoryAdapter(getActivity(), this, mStoryList);

			mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mListView.setAdapter(mAdapter);
			mListView.setCacheColorHint(0);
			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> aAdapterView,
								View aView, int aPosition, long aId) {
							// Header rows get id -1 from the header-wrapping adapter, so this
							// check skips clicks on the header.
							if (aId >= 0) {
								Story iStory = (Story) aAdapterView
										.getItemAtPosition(aPosition);

								// 统计
								if(!mUmeng.equals("")){
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("COI", String.valueOf(mCollection.collectionId));
									map.put("CON", mCollection.collectionName);
									if(iStory.isAudio()){
										// Positions count the header, so only the first ten
										// stories (positions 1 to 10) record their position.
										if(aPosition < 11)
											map.put("AUP", String.valueOf(aPosition));
										UmengReport.onEvent(mUmeng + "_audio", map);
									}else{
										if(aPosition < 11)
											map.put("VIP", String.valueOf(aPosition));
										UmengReport.onEvent(mUmeng + "_video", map);
									}
								}
								
								playStory(iStory);
							}
						}
					});

			mListView
					.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {

						@Override
						public void pullUpToRefresh() {
							// Paging needs at least one loaded story to use as the cursor.
							if (mStoryList != null && mStoryList.size() != 0) {

								Story aStory = mStoryList.get(mStoryList.size()
										- 1);
								requestStoryListFromServer(aStory.storyId,
										aStory.modeType);
							}
						}
					});

			mAdapter.registerDataSetObserver(new DataSetObserver() {

				@Override
				public void onChanged() {
					// For example, with storyCount 30, paging stays on at 20 loaded stories and
					// turns off at 30.
					if (mStoryList.size() >= mCollection.storyCount) {
						mListView.setPullUpToRefreshable(false);
					} else {
						mListView.setPullUpToRefreshable(true);
					}

					refreshDownloadAllBtn();
				}
			});

			// Kept hidden until stories are available.
			setListViewVisible(false);

		} else {
			finish();
		}
	}
	
	/**
	 * Clears the new flag in the database only, then plays the story with the whole list as the
	 * queue and reports the play event.
	 */
	private void playStory(Story iStory){
		if (iStory != null) {
			if (iStory.isNew > 0) {
				//关闭new 标签
				StorySql.getInstance().update(iStory.storyId, 0,
							"isNew", String.valueOf(0));
			}
			
			StoryPlayController.getInstance().playStoryList(getActivity(),
					iStory, mStoryList, true);
			
			if(mCollection != null){
				UmengReport.onEvent("44020");
			}
		}
	}
	
	/**
	 * Returns false only when a stored timestamp exists and the elapsed time is strictly between 0
	 * and the interval; for example, with an interval of 600000 ms and a request made 120000 ms
	 * ago, the network is skipped. A missing timestamp, or a negative elapsed time after the clock
	 * moves back, returns true.
	 */
	protected boolean isNetContinue(){
		//判断后台请求时间戳是否超过缓存时间差
		JceTimeStamp ts = JceTimeStampSql.getInstance().find("story", "getCollectionStorys", String.valueOf(mCollection.collectionId));
		if(ts != null){
			long requestInterval = RequestParamsController.getInstance().getRequestInterval();
			long temp=(System.currentTimeMillis() - ts.requestTime);
			if(temp>0&&temp<requestInterval ){
				return false;
			}
		}
		return true;
	}
	@Override
	public Object[] doInAnimation(Bundle params) {
		Object[] os = null;
		if (mCollection != null) {
			ArrayList<Story> iList = StorySql.getInstance().findByCollectionId(
					mCollection.collectionId);
			IsNetContinue = isNetContinue();
			//判断是否收藏过
			boolean isFavor = FavorController.getInstance().isCollectionFavored(mCollection);
			os = new Object[]{iList,isFavor};
		}
		return os;
	}

	@Override
	public void onDoInAnimationFinished(Object[] result) {

		if (mCollection != null) {
			// Video collections, unless they are books, are blocked while the video switch is off,
			// and the method returns before any request is sent.
			if (!mCollection.isAudio() && !VideoAntiAddictionController.getInstance().isVideoSwitchOn() && !mCollection.isBook()) {
				setListViewVisible(false);
				showAlertView("无法显示视频合集\n您已经关闭了视频功能\n可在设置中打开视频开关");
				return;
			}
			
			 mHeaderView.invalidateData(mCollection);
			// A null result leaves the list and the favorite button untouched.
			if (result != null) {
				@SuppressWarnings("unchecked")
				ArrayList<Story> iList = (ArrayList<Story>) result[0];
				// An empty cache keeps whatever is already shown instead of clearing it.
				if (iList != null && iList.size() > 0) {
					mStoryList.clear();
					mStoryList.addAll(iList);

					setListViewVisible(true);
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(0);
				}
				boolean isFavor = (Boolean) result[1];
				mHeaderView.invalidateFavorBtn(isFavor);
			}
			// The cache is still fresh, so no request is sent; with nothing cached, a tap on the
			// alert fetches the first page and, when the picture URL is empty, the collection
			// info.
			if(!IsNetContinue){
				dismissLoadingDialog();
				if(mStoryList.size()==0){
					showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！",
							new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							sendRequestToGetCollectionStoryList();
							if (mCollection.collectionPicUrl == null || mCollection.collectionPicUrl.equals("")) {
								requestCollectionInfoFromServer();
							}
						}
					});
					setListViewVisible(false);
				}else{
					hideAlertView();
				}
			}else{
				// The cache has expired: reload the first page, and fetch the collection info only
				// when the picture URL is missing.
				sendRequestToGetCollectionStoryList();
				
				if(mCollection.collectionPicUrl == null || mCollection.collectionPicUrl.equals("")) {
					requestCollectionInfoFromServer();
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Cancels and detaches both requests so their callbacks never touch the views being
		// destroyed.
		dismissLoadingDialog();
		cancelStoryRequest();
		cancelCollectionRequest();
		super.onDestroyView();
	}

	private void sendRequestToGetCollectionStoryList() {
		// Without a network it only shows a toast; the request is still sent.
		if (!NetUtils.isNetConnected()) {
			showToast(R.string.no_network);
		}
		hideAlertView();
		showLoadingDialog();
		// Arguments 0, 0 ask for the first page; the response handler treats aLastId 0 as
		// replacing the list.
		requestStoryListFromServer(0, 0);
	}

	private void cancelCollectionRequest() {
		if (mCollectionInfoRequest != null) {
			mCollectionInfoRequest.cancelRequest();
			mCollectionInfoRequest.setOnResponseListener(null);
			mCollectionInfoRequest = null;
		}
	}

	private void requestCollectionInfoFromServer() {
		// Keeps at most one info request in flight.
		cancelCollectionRequest();
		mCollectionInfoRequest = new RequestGetCollection(
				mCollection.collectionId);
		mCollectionInfoRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponse(Object... response) {
				Collection iCollection = (Collection) response[0];
				if (iCollection != null) {
					// Replacing the whole object also replaces the storyCount set by the
					// first-page response.
					mCollection = iCollection;
					mHeaderView.invalidateData(mCollection);
				}
			}
			
			@Override
			public void onResponseError(int category, String id,
					Object obj) {
				// 4: 服务器没有返回数据
				if(category == 4){
					mStoryList.clear();
					showAlertView("抱歉\n没有相关信息");	
					setListViewVisible(false);
				}
			}
		});
		mCollectionInfoRequest.excuteAsync();
	}

	/**
	 * Cancels the request and clears its listener so a late response is ignored.
	 */
	private void cancelStoryRequest() {
		if (mStoryListRequest != null) {
			mStoryListRequest.cancelRequest();
			mStoryListRequest.setOnResponseListener(null);
			mStoryListRequest = null;
		}
	}

	private void requestStoryListFromServer(final long aLastId,
			final int aLastSource) {
		// A new request drops any pending one, so a first-page reload discards a pull-up that is
		// still in progress.
		cancelStoryRequest();
		mStoryListRequest = new RequestGetCollectionStorys(
				mCollection.collectionId, aLastId, aLastSource);
		mStoryListRequest.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponseError(int category, String id,
					Object obj) {
				dismissLoadingDialog();
				// When stories are already shown, an error keeps them and shows no alert.
				if(mStoryList.size()==0){
					showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！",
							new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							sendRequestToGetCollectionStoryList();
							if (mCollection.collectionPicUrl == null || mCollection.collectionPicUrl.equals("")) {
								requestCollectionInfoFromServer();
							}
						}
					});
					setListViewVisible(false);
				}
			}
			
			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();
				if (response != null && response.length > 1) {
					@SuppressWarnings("unchecked")
					ArrayList<Story> storyList = (ArrayList<Story>)response[0];
					int count = (Integer)response[1];
					// The total count is taken only from the first page, and only when it is
					// positive.
					if (aLastId == 0 && count > 0) {
						//aLastId为0，说明是第一次请求
						//更新合集的storycount字段
						mCollection.storyCount = count;
					}
					
					// An empty page returns here and leaves the list unchanged.
					if (storyList == null || storyList.size() == 0) {
						return;
					}
					
					// The first page replaces the list and scrolls to the top; later pages append
					// and end the pull-up state.
					if (aLastId == 0) {
						mStoryList.clear();
						mStoryList.addAll(storyList);

						setListViewVisible(true);
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(0);
					} else {
						mStoryList.addAll(storyList);
						mAdapter.notifyDataSetChanged();
						mListView.setPullUpToRefreshFinish();
					}
				}
			}
		});
		mStoryListRequest.excuteAsync();
	}

	private void setListViewVisible(boolean isVisible) {
		// Visibility is changed only when it differs, which avoids needless layout passes.
		if (isVisible) {
			if (mListView.getVisibility() != View.VISIBLE) {
				mListView.setVisibility(View.VISIBLE);
			}
		} else {
			if (mListView.getVisibility() == View.VISIBLE) {
				mListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 刷新  下载全部按钮,如果列表中故事全部 已下载 则置为已下载状态
	 * @return 是否还有未下载的故事
	 */
	private boolean refreshDownloadAllBtn() {
		// Checked only once every story is loaded. The loop runs while each story has localType 1
		// or 2 and marks the button done when it reaches the last index; for example, types 1, 2,
		// 1 give done and return false, while 1, 0 stop at index 1 and return true. An empty list
		// skips the loop and returns true.
		if (mCollection.storyCount <= mStoryList.size()) {
			for (int i = 0; i < mStoryList.size() && !checkStoryIsDownload(mStoryList.get(i)); i++) {
				if (i == mStoryList.size() - 1) {
					// 如果全部已下载
					mHeaderView.invalidateDownloadBtn(true);
					return false;
				}
			}
		}
		mHeaderView.invalidateDownloadBtn(false);
		return true;
	}
	
	/**
	 * With stories still missing and a network, the remaining pages are fetched first: fetching
	 * fills the progress to 50 and queuing fills it from 50 to 100, so 20 of 40 fetched shows 25.
	 * Otherwise the controller queues the loaded list directly.
	 */
	public void startAllDownloadTask() {
		if (mStoryList.size() < mCollection.storyCount && NetUtils.isNetConnected()) {
			//剩余故事分批获取
			showProgressDialog();
			setProgressDialog(0);
			mPresenter.sendRequestToGetTotalStoryList(mStoryList, mCollection.storyCount, new CollectionStoryController.OnGetTotalStoryListListener() {
				
				@Override
				public void onGetProgress(final ArrayList<Story> storyList, final int totalCount) {
					// The list is updated on the callback's thread; only the adapter refresh and
					// the progress update go to the UI thread.
					mStoryList.clear();
					mStoryList.addAll(storyList);
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (totalCount != 0) {
									setProgressDialog(50 * storyList.size() / totalCount);
								}
								mAdapter.notifyDataSetChanged();
							}
						});
						
					}
					
				}
				
				@Override
				public void onGetComplete(final ArrayList<Story> storyList) {
					// addAllDownloadList does the queuing work, so it is moved to a background
					// handler when this callback arrives on the main thread.
					if (Looper.myLooper() == Looper.getMainLooper()) {
						ThreadManager.getSubThreadHandler().post(new ThreadManager.ThreadRunnable(storyList) {
							
							@Override
							public void run() {
								Object[] iObjects = getObj();
								if (iObjects != null) {
									@SuppressWarnings("unchecked")
									ArrayList<Story> storys = (ArrayList<Story>) iObjects[0];
									if (storys != null) {
										addAllDownloadList(storys);
									}
								}
							}
						});
					} else {
						addAllDownloadList(storyList);
					}
				}
			});
		} else {
			//故事已获取完
			showProgressDialog();
			setProgressDialog(0);
			// All stories are loaded, so the controller queues them and reports aProcessCount,
			// which goes to the progress dialog as-is.
			mPresenter.addAllDownloadListAsync(mStoryList, new CollectionStoryController.AsyncAddListener() {
				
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
								showToast("已添加到\"正在下载\"");
								// The toast always appears; the Wi-Fi-only dialog is added when
								// some stories were queued but downloading is not allowed right
								// now.
								if (aTotalAddCount > 0) {
									if (!SettingController.getInstance().canNowDownload()) {
										showOnlyDownloadInWifiDialog();
									}
								}
								mAdapter.notifyDataSetChanged();
								dismissProgressDialog();
								refreshDownloadAllBtn();
							}
						});
					}
				}
			});
		}
		
	}
	
	/**
	 * 把故事列表加到下载列表
	 * @param iList
	 */
	private int addAllDownloadList(final ArrayList<Story> iList) {
		// Returns the count from the download controller, or 0 for a null list. The UI work is
		// posted to the main handler so this can run on a background thread.
		int downloadingCount = 0;
		if (iList == null) {
			return 0;
		}
		downloadingCount = StoryDownloadController.getInstance().downloadStoryList(iList, true);
		final int total = iList.size();
		// The progress is posted only when the count is a multiple of 5; for example, 10 queued
		// out of 40 gives 50 + 500 / 40 = 62.
		if(downloadingCount % 5 == 0){
			ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(Integer.valueOf(downloadingCount)) {
				@Override
				public void run() {
					if (getObj() != null) {
						int fdownloadingCount = (Integer) getObj()[0];
						setProgressDialog(50 + 50 * fdownloadingCount / total);
					}
				}
			});
		}
		
		// The final update replaces mStoryList with the full list, completes and closes the
		// dialog, and then, if anything was queued, shows either the Wi-Fi-only dialog or the
		// toast.
		ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(Integer.valueOf(downloadingCount)) {
			
			@Override
			public void run() {
				if (getObj() != null) {
					int fdownloadedCount = (Integer) getObj()[0];
					
					mStoryList.clear();
					mStoryList.addAll(iList);
					
					setProgressDialog(100);
					dismissProgressDialog();
					mAdapter.notifyDataSetChanged();
					refreshDownloadAllBtn();
					if (fdownloadedCount > 0) {
						if (!SettingController.getInstance().canNowDownload()) {
							showOnlyDownloadInWifiDialog();
						} else {
							showToast("已添加到\"正在下载\"");
						}
					}
				}
			}
			
		});
		
		return downloadingCount;
	}
	
	/**
	 * 把所有故事添加到自定义列表
	 */
	public void addAllStoryToCustomPlaylist() {
		// With stories still missing and a network, the whole list is fetched first (progress 0 to
		// 100) and added to the favorites on the UI thread; otherwise the loaded list is added at
		// once. The favorite button shows the controller's result.
		if (mStoryList.size() < mCollection.storyCount && NetUtils.isNetConnected()) {
			//全部获取 addallstory
			showProgressDialog();
			setProgressDialog(0);
			mPresenter.sendRequestToGetTotalStoryList(mStoryList, mCollection.storyCount, new CollectionStoryController.OnGetTotalStoryListListener() {
				
				@Override
				public void onGetProgress(final ArrayList<Story> storyList, final int totalCount) {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (totalCount != 0) {
									setProgressDialog(100 * storyList.size() / totalCount);
								}
								mStoryList.clear();
								mStoryList.addAll(storyList);
								mAdapter.notifyDataSetChanged();
							}
						});
					}
					
				}
				
				@Override
				public void onGetComplete(final ArrayList<Story> storyList) {
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								setProgressDialog(100);
								dismissProgressDialog();
								mStoryList.clear();
								mStoryList.addAll(storyList);
								mAdapter.notifyDataSetChanged();
								boolean result =
										FavorController.getInstance().addCollectionStoryList2FavorList(mStoryList, mCollection);
								mHeaderView.invalidateFavorBtn(result);
							}
						});
					}
				}
			});
		} else {
			//全部已获取 addcollectionstory
			boolean result = FavorController.getInstance().addCollectionStoryList2FavorList(mStoryList, mCollection);
			mHeaderView.invalidateFavorBtn(result);
		}
	}

	/**
	 * Returns true when localType is neither 1 nor 2, and false for null.
	 */
	public boolean checkStoryIsDownload(Story aStory) {
		if (aStory != null) {
			return aStory.localType != 2
					&& aStory.localType != 1;
		}
		return false;
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
	
	//-------------------屏蔽显示搜索一行-----------------------------------
	/**
	 * 显示顶部导航栏
	 */
	private void showNavigationLayout() {
		// Fades in only when the title is not visible, so repeated scroll events do not restart
		// the animation.
		if (mTitltTextView != null && mTitltTextView.getVisibility() != View.VISIBLE && getActivity() != null) {
			Animation appear = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
			mTitltTextView.clearAnimation();
			mTitltTextView.startAnimation(appear);
			mTitltTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏顶部导航栏
	 */
	private void hideNavigationLayout() {
		if (mTitltTextView != null && mTitltTextView.getVisibility() == View.VISIBLE && getActivity() != null) {
			Animation disappear = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
			mTitltTextView.clearAnimation();
			mTitltTextView.startAnimation(disappear);
			// INVISIBLE rather than GONE keeps the title's layout space, so the content does not
			// shift.
			mTitltTextView.setVisibility(View.INVISIBLE);
		}
	}
    /**
     * On every scroll, compares the on-screen top of the header's button row with sensitiveY: at
     * or above the title bar's bottom it shows the title, below it hides the title.
     */
    class ListViewScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {

            mSensitiveView.getLocationOnScreen(location);
            if(location[1] <= sensitiveY) {
                showNavigationLayout();
            } else {
                hideNavigationLayout();
            }
        }

    }

}
