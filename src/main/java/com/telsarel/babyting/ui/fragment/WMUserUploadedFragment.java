/*
 * Shows an uploader's profile page: a header with avatar, name, play and fan counts and a follow
 * button, above paged tabs for stories, albums, an optional events web page and an intro web page.
 * doInAnimation reads cached rows from the database and hands them to onDoInAnimationFinished.
 * That method shows them, or calls requestUserUploadedFromServer when no story is cached or the
 * cache is older than MAX_CACHE_TIME. Server responses refill mStoryList and mAlbumList, which the
 * two list pagers' adapters read, and initUserView builds the header and tabs once. Follow and
 * unfollow use separate requests that update isFocused and both follow buttons.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.FocusRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.FocusRelationSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.sql.WMUserSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestCreateAttention;
import com.telsarel.babyting.net.http.jce.story.RequestDestroyAttention;
import com.telsarel.babyting.net.http.wmedia.BaseWMediaRequest;
import com.telsarel.babyting.net.http.wmedia.WMGetAnchorDetailsRequest;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.adapter.WMAbumAdapter;
import com.telsarel.babyting.ui.adapter.WMStoryAdapter;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.frame.KPFrame;
import com.telsarel.babyting.ui.view.frame.KPFramePager;
import com.telsarel.babyting.ui.view.frame.KPListFrame;
import com.telsarel.babyting.ui.view.frame.KPScrollableListView;
import com.telsarel.babyting.ui.view.frame.KPWebViewFrame;
import com.telsarel.babyting.utils.CommonUtil;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class WMUserUploadedFragment extends AbsRefreshPlayingFragment
		implements UmengReport.UmengPage, View.OnClickListener, KPFramePager.Listener {
	private final String PAGE_NAME = "主播详情";
	/**
	 * Static, so every instance shares it: maps an uploader id to the time in milliseconds of its
	 * last successful first-page fetch. checkRequestTime reads it, and doInAnimation removes an
	 * entry to force a refresh.
	 */
	public static final ConcurrentHashMap<Long, Long> mLastRequestTimeMap = new ConcurrentHashMap<Long, Long>();
	/**
	 * The same list object is passed to WMStoryAdapter and to playStoryList, and the code here
	 * only clears and refills it in place, never reassigns it.
	 */
	private ArrayList<Story> mStoryList = new ArrayList<Story>();
	private ArrayList<Album> mAlbumList = new ArrayList<Album>();
	private long mUserId;
	/**
	 * Paging cursor of the latest details request: 0 asks for the first page (user info, albums
	 * and stories), and any other value is the storyId after which more stories are requested.
	 */
	private long mRequestLastStoryId = 0;
	private WMUser mUser;
	private int mPos;
	private View mTitleShareBtn;
	private ImageView mTitleFocusBtn, mHeaderFocusBtn;
	private WMGetAnchorDetailsRequest mRequest;
	private RequestCreateAttention mAddFocusRequest;
	private RequestDestroyAttention mCancleFocusRequest;
	/**
	 * Whether the logged-in user follows this uploader. setUserInfo sets it from the local
	 * relation table and the follow responses flip it; it decides which action a follow-button
	 * click triggers.
	 */
	private boolean isFocused = false;
	private StoryListPager mStoryListPager;
	private AlbumListPager mAlbumListPager;
	private KPFramePager mPagerGroup;
	private String mUmeng = "";
	private ImageView mUserIconView;
	private TextView mUserNameView, mPlayCount, mFocusCount;
	private String mUserName;
	/**
	 * Cache lifetime in milliseconds used by checkRequestTime; 1,800,000 ms is 30 minutes.
	 */
	public static final long MAX_CACHE_TIME = 1800000;

	public static synchronized WMUserUploadedFragment newInstance(long userid,
			String visitPath) {
		WMUserUploadedFragment fragment = new WMUserUploadedFragment();

		fragment.putExtra("userid", userid);
		fragment.putExtra("visitPath", visitPath);

		return fragment;
	}

	/**
	 * The extra values beyond userid feed analytics events; when the short factory is used,
	 * onCreate falls back to "" for username, -1 for index and "" for umeng.
	 */
	public static synchronized WMUserUploadedFragment newInstance(long userid,
			String username, int index, String umeng, String visitPath) {
		WMUserUploadedFragment fragment = new WMUserUploadedFragment();

		fragment.putExtra("userid", userid);
		fragment.putExtra("username", username);
		fragment.putExtra("index", index);
		fragment.putExtra("umeng", umeng);
		fragment.putExtra("visitPath", visitPath);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_wm_user_uploaded);

		mUserId = getLongExtra("userid", 0);
		mUserName = getStringExtra("username", "");
		mPos = getIntExtra("index", -1);
		mUmeng = getStringExtra("umeng", "");

		// The title buttons and the pager are looked up only for a positive user id, and
		// initUserView relies on mPagerGroup found here.
		if (mUserId > 0) {
			mTitleFocusBtn = (ImageView) findViewById(R.id.navigation_btn_focus);
			mTitleFocusBtn.setOnClickListener(this);

			mTitleShareBtn = findViewById(R.id.navigation_btn_share);
			mTitleShareBtn.setOnClickListener(this);

			mPagerGroup = (KPFramePager) findViewById(R.id.pagergroup);
		}
	}

	/**
	 * Builds the header and tabs only on the first call, detected by mUserIconView still being
	 * null, and refreshes the header through setUserInfo on every call. mUser must be set
	 * beforehand because the events tab reads mUser.activityName.
	 */
	private void initUserView() {
		if (getActivity() != null) {
			if (mUserIconView == null) {
				View headerView = getActivity().getLayoutInflater().inflate(
						R.layout.user_uploaded_list_header, null);
				mUserIconView = (ImageView) headerView
						.findViewById(R.id.user_icon);
				mUserNameView = (TextView) headerView
						.findViewById(R.id.user_name);
				mHeaderFocusBtn = (ImageView) headerView
						.findViewById(R.id.btn_focus);
				mHeaderFocusBtn.setOnClickListener(this);
				mPlayCount = (TextView) headerView
						.findViewById(R.id.play_count);
				mFocusCount = (TextView) headerView
						.findViewById(R.id.focus_count);
				mFocusCount.setOnClickListener(this);

				// The header offset is the title bar height plus the system status bar height,
				// e.g. 48 px + 24 px gives 72 px.
				int resourceId = getResources()
						.getIdentifier("status_bar_height", "dimen", "android");
				final int topSize = getResources().getDimensionPixelSize(
						resourceId);
				final int headerStartOffset = (int) getResources()
						.getDimension(R.dimen.title_height) + topSize;

				mPagerGroup.setHeaderStartOffset(headerStartOffset);

				mPagerGroup.setListener(this);

				mPagerGroup.addHeader(headerView);
				// Frame order matters to onFrameChanged: stories are index 0, albums index 1, the
				// optional events page comes next, and the intro page is added last.
				mPagerGroup.addFrame(
						mStoryListPager = new StoryListPager(getActivity()),
						"音频");
				mPagerGroup.addFrame(
						mAlbumListPager = new AlbumListPager(getActivity()),
						"专辑");

				resetAdapter(mStoryListPager.storyAdapter, mStoryList);

				// The events web frame is added only when the uploader has a non-empty activity
				// name, so the pager ends up with three or four frames.
				if (mUser.activityName != null && mUser.activityName.length() > 0){
					mPagerGroup.addFrame(new KPWebViewFrame(getActivity(),
							BaseWMediaRequest.SERVER_HOST
							+ "/Mobile/Event/eventList/eventname/" + mUser.uname + "发布的活动"
							+ "/userid/" + mUserId + "&allload=1"), "活动");
				}
				
				mPagerGroup.addFrame(
						new KPWebViewFrame(
								getActivity(),
								BaseWMediaRequest.SERVER_HOST
										+ "h5radio/page/hostinfo/id/"
										+ mUserId), "主播简介");
			}
			setUserInfo();
		}
	}

	@Override
	public Object[] doInAnimation(Bundle params) {
		// When the stored updatetime is newer than lastupdatetime, the marker is advanced and
		// saved. The cached request time for this user is then dropped, so checkRequestTime
		// reports the cache as stale.
		WMUser iUser = WMUserSql.getInstance().findByUnique(mUserId);
		if (iUser != null && iUser.updatetime > iUser.lastupdatetime) {
			iUser.lastupdatetime = iUser.updatetime;

			WMUserSql.getInstance().update(iUser.id, "lastupdatetime",
					String.valueOf(iUser.lastupdatetime));
			mLastRequestTimeMap.remove(mUserId);
		}

		ArrayList<Album> albums = AlbumSql.getInstance().findByUserId(mUserId);
		ArrayList<Story> stories = StorySql.getInstance().findByUserId(mUserId);

		// onDoInAnimationFinished reads this array by index, so the order user, albums, stories
		// must stay as built here.
		return new Object[] { iUser, albums, stories };
	}

	@Override
	public void onDoInAnimationFinished(Object[] result) {
		// With a network, an empty story cache or a stale time triggers a fresh first-page request
		// and the cached rows are not shown. Without a network, cached stories are shown if
		// present, otherwise a retry view appears. A missing user row leads either to the server
		// request or to the retry view.
		if (result != null && result.length > 2) {
			WMUser user = (WMUser) result[0];
			if (user != null) {
				ArrayList<Album> iAlbums = (ArrayList<Album>) result[1];
				ArrayList<Story> iStories = (ArrayList<Story>) result[2];
				if (NetUtils.isNetConnected()) {
					if (iStories == null || iStories.size() == 0
							|| checkRequestTime()) {
						showLoadingDialog();
						requestUserUploadedFromServer(0);
						return;
					}
				} else {
					if (iStories == null || iStories.size() == 0) {
						showToast(R.string.no_network);
						showAlertView("网络信息读取失败\n请点击屏幕重试",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										updateData();
									}
								});
						return;
					}
				}

				// Reached only when cached stories will be shown, so mUser comes from the database
				// here.
				mUser = user;

				if (iAlbums != null) {
					mAlbumList.clear();
					mAlbumList.addAll(iAlbums);
					
					if (mAlbumListPager != null) {
						mAlbumListPager.notifyDataSetChanged();
					}
				}
				if (iStories != null) {
					mStoryList.clear();
					mStoryList.addAll(iStories);

					if (mStoryListPager != null) {
						mStoryListPager.notifyDataSetChanged();
					}
				}

				initUserView();
			} else {
				if (NetUtils.isNetConnected()) {
					showLoadingDialog();
					requestUserUploadedFromServer(0);
				} else {
					showToast(R.string.no_network);
					showAlertView("网络信息读取失败\n请点击屏幕重试",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									updateData();
								}
							});
				}
			}
		}
	}

	/**
	 * Follow state comes from the local relation table only. It is false when nobody is logged in
	 * (id 0 or less), when the uploader has no positive ttid, or when no relation row exists.
	 */
	private boolean isFocused(WMUser iUser) {
		long loginUserId = BabyTingLoginManager.getInstance().getUserID();
		if (loginUserId > 0 && iUser != null && iUser.ttid > 0) {
			FocusRelation focusRelation = FocusRelationSql.getInstance()
					.findRelation(loginUserId, iUser.ttid);
			if (focusRelation != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The title and header follow buttons get the same icon, so they switch together.
	 */
	private void refreshFocusUI() {
		if (isFocused) {
			mTitleFocusBtn.setImageResource(R.drawable.btn_cycle_focused);
			mHeaderFocusBtn.setImageResource(R.drawable.btn_cycle_focused);
		} else {
			mTitleFocusBtn.setImageResource(R.drawable.btn_cycle_focus);
			mHeaderFocusBtn.setImageResource(R.drawable.btn_cycle_focus);
		}
	}

	@Override
	public void onDestroyView() {
		// Only the anchor-details request is cancelled here; follow and unfollow requests are not
		// touched.
		cancelHttpRequest();

		dismissLoadingDialog();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// mPagerGroup stays null when the user id was not positive, hence the check.
		if (mPagerGroup != null) {
			mPagerGroup.destory();
		}
		super.onDestroy();
	}

	private void addFocus() {
		if (!NetUtils.isNetConnected()) {
			showToast(R.string.no_network);
		} else {
			// requestAddFocus is not called directly; it is handed as a Runnable to the login
			// manager's access-token check.
			BabyTingLoginManager.getInstance()
					.checkLoginAccessTokenStateExcuteRunnable(getActivity(),
							new Runnable() {

								@Override
								public void run() {
									requestAddFocus();
								}
							});
		}
	}

	private void requestAddFocus() {
		// Both the uploader id and ttid must be positive; they are narrowed to int for the
		// request.
		if (mUser != null && mUser.ttid > 0 && mUser.id > 0) {
			mAddFocusRequest = new RequestCreateAttention((int) mUser.id,
					(int) mUser.ttid);
			mAddFocusRequest.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int errorCode, String errorMessage,
						Object aRespnoseData) {
					// Error code -3421 is handled like success for the buttons: isFocused becomes
					// true, but the fan count is left unchanged.
					if (errorCode == -3421) {
						isFocused = true;
						showToast("已关注");
					} else {
						showToast("关注失败");
					}
					refreshFocusUI();
				}

				@Override
				public void onResponse(Object... response) {
					showToast("关注成功");
					isFocused = true;
					refreshFocusUI();
					
					if (mUser != null){
						// The fan count is raised locally instead of being fetched again.
						// FocusAuthorFragment's request timestamp is reset to 0 and this id is
						// added to its new-anchor set, along with a new-point count increment.
						mUser.fansNum += 1;
						
						if (mFocusCount != null){
							mFocusCount.setText("粉丝：" + CommonUtil.getCount(mUser.fansNum));
						}
						FocusAuthorFragment.mRequestTimestamp = 0;
						FocusAuthorFragment.mNewAttentionAnchorIds
								.add(mUser.id);
						NewPointController.MY_FAVOUR_AUTHOR.addNewCount(1);
						UmengReport.onEvent("59301", String.valueOf(mUser.id));
					}
				}
			});
			mAddFocusRequest.excuteAsync();
		} else {
			showToast("关注失败");
		}
	}

	private void cancleFocus() {
		if (!NetUtils.isNetConnected()) {
			showToast(R.string.no_network);
		} else {
			// Unfollow asks for confirmation first; only the positive button sends the request,
			// and the negative one has no listener.
			BTAlertDialog dialog = new BTAlertDialog(getActivity());
			dialog.setTitle("是否取消关注？");
			dialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					requestCancleFocus();
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.show();
		}
	}

	private void requestCancleFocus() {
		if (mUser != null && mUser.id > 0 && mUser.ttid > 0) {
			mCancleFocusRequest = new RequestDestroyAttention(mUser.id,
					mUser.ttid);
			mCancleFocusRequest.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int errorCode, String errorMessage,
						Object aRespnoseData) {
					showToast("取消关注失败");
				}

				@Override
				public void onResponse(Object... response) {
					isFocused = false;
					refreshFocusUI();

					// The count is decremented before the comparison, so fansNum changes even when
					// the text does not. For fansNum 1 the text shows 0; for fansNum 0 the value
					// becomes -1 and the text stays as it was.
					if (mFocusCount != null && mUser != null && --mUser.fansNum >= 0){
						mFocusCount.setText("粉丝：" + CommonUtil.getCount(mUser.fansNum));
					}
					
					showToast("已取消关注");
					FocusAuthorFragment.mRequestTimestamp = 0;
				}
			});
			mCancleFocusRequest.excuteAsync();
		} else {
			showToast("取消关注失败");
		}
	}

	private void requestUserUploadedFromServer(long lastStoryId) {
		// Any earlier details request is cancelled before mRequest and mRequestLastStoryId are
		// overwritten.
		cancelHttpRequest();

		if (mUserId > 0) {
			mRequestLastStoryId = lastStoryId;

			mRequest = new WMGetAnchorDetailsRequest(mUserId,
					mRequestLastStoryId);

			mRequest.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int errorCode, String errorMessage,
						Object aRespnoseData) {
					if (errorMessage != null) {
						showToast(errorMessage);
					}
					// A failed first page shows the retry view; a failed later page only ends the
					// pull-up refresh state.
					if (mRequestLastStoryId == 0) {
						showAlertView("网络信息读取失败\n请点击屏幕重试",
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										updateData();
									}
								});
					} else if (mStoryListPager != null
							&& mStoryListPager.getListView() != null) {
						mStoryListPager.getListView().setPullUpToRefreshFinish();
					}
					dismissLoadingDialog();
				}

				@Override
				public void onResponse(Object... response) {
					// First-page responses carry user, albums and stories at indexes 0 to 2; later
					// pages carry only stories at index 0.
					if (mRequestLastStoryId == 0) {
						// The timestamp is recorded only on a successful first page, and
						// checkRequestTime measures the cache age against it.
						mLastRequestTimeMap.put(mUserId,
								System.currentTimeMillis());

						// 刷新用户信息
						Object userObj = response[0];
						if (userObj != null && userObj instanceof WMUser) {
							mUser = (WMUser) userObj;
						}

						ArrayList<Album> albumlist = (ArrayList<Album>) response[1];
						ArrayList<Story> storylist = (ArrayList<Story>) response[2];

						if (storylist != null) {
							mStoryList.clear();
							mStoryList.addAll(storylist);

							if (mStoryListPager != null) {
								mStoryListPager.notifyDataSetChanged();
							}
						}

						if (albumlist != null) {
							mAlbumList.clear();
							mAlbumList.addAll(albumlist);

							if (mAlbumListPager != null) {
								mAlbumListPager.notifyDataSetChanged();
							}
						}

						dismissLoadingDialog();
						initUserView();

						if (mStoryListPager != null) {
							KPScrollableListView listview = mStoryListPager
									.getListView();
							if (listview != null) {
								// Pull-up stays enabled while the list is shorter than the
								// uploader's storyCount. For example, storyCount 45 with 20
								// stories loaded keeps it on, and 45 loaded turns it off.
								if (mUser != null
										&& mUser.storyCount <= mStoryList
												.size()) {
									listview.setPullUpToRefreshable(false);
								} else {
									listview.setPullUpToRefreshable(true);
								}
							}
						}
					} else {
						ArrayList<Story> storylist = (ArrayList<Story>) response[0];

						if (mStoryListPager != null) {
							KPScrollableListView listview = mStoryListPager
									.getListView();

							if (storylist != null && storylist.size() > 0) {
								// Later pages are appended to the list, not swapped in for it; an
								// empty or null page turns pull-up off.
								mStoryList.addAll(storylist);

								if (listview != null) {
									if (mUser != null
											&& mUser.storyCount <= mStoryList
													.size()) {
										listview.setPullUpToRefreshable(false);
									} else {
										listview.setPullUpToRefreshable(true);
									}
								}
							} else {
								if (listview != null) {
									listview.setPullUpToRefreshable(false);
								}
							}

							// On this path the adapter is refreshed only here, after the append,
							// and only when the list view exists.
							if (listview != null) {
								listview.setPullUpToRefreshFinish();
								mStoryListPager.notifyDataSetChanged();
							}
						}
					}
				}
			});
			mRequest.execute();
		}
	}

	/**
	 * Fills the header views from mUser and recomputes isFocused from the database; it does
	 * nothing while mUser is null.
	 */
	private void setUserInfo() {
		if (mUser != null) {
			setTitle(mUser.uname);

			ImageLoader.getInstance().displayImage(mUser.getAlbumPicUrl(),
					mUserIconView, R.drawable.home_common_default_icon);
			if (mUser.uname != null) {
				mUserNameView.setText(mUser.uname);
			}
			mPlayCount.setText("播放：" + CommonUtil.getCount(mUser.playCount));
			mFocusCount.setText("粉丝：" + CommonUtil.getCount(mUser.fansNum));

			isFocused = isFocused(mUser);
			if (isFocused) {
				mTitleFocusBtn.setImageResource(R.drawable.btn_cycle_focused);
				mHeaderFocusBtn.setImageResource(R.drawable.btn_cycle_focused);
			} else {
				mTitleFocusBtn.setImageResource(R.drawable.btn_cycle_focus);
				mHeaderFocusBtn.setImageResource(R.drawable.btn_cycle_focus);
			}
		}
	}

	/**
	 * Returns true when this user's cache is stale. With no recorded time the value counts as 0,
	 * so the gap is huge. For example, last 1,000,000 and now 2,900,000 gives 1,900,000, which is
	 * at least 1,800,000, so the result is true. A recorded time later than now also returns true.
	 */
	private boolean checkRequestTime() {
		final long currentTime = System.currentTimeMillis();
		final long lastRequestTime = mLastRequestTimeMap
				.containsKey(mUserId) ? mLastRequestTimeMap.get(mUserId) : 0;

		if (currentTime >= lastRequestTime) {
			return currentTime - lastRequestTime >= MAX_CACHE_TIME;
		}

		return true;
	}

	/**
	 * Also the retry handler of the alert views here. With a network it fetches only when no user
	 * is loaded yet or the cache is stale, and otherwise does nothing. Without a network it shows
	 * the retry view again.
	 */
	public void updateData() {
		if (NetUtils.isNetConnected()) {
			if (mUser == null || checkRequestTime()) {
				showLoadingDialog();
				requestUserUploadedFromServer(0);
			}
		} else {
			showToast(R.string.no_network);
			showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateData();
				}
			});
		}
	}

	private void cancelHttpRequest() {
		if (mRequest != null) {
			mRequest.cancelRequest();
		}
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public boolean isSingleTask() {
		return true;
	}

	/**
	 * Stories tab: its adapter is created in the constructor over mStoryList, before onCreate
	 * attaches it to the list view.
	 */
	private class StoryListPager extends KPListFrame {
		WMStoryAdapter storyAdapter = null;

		public StoryListPager(Context context) {
			super(context);

			storyAdapter = new WMStoryAdapter(WMUserUploadedFragment.this.getActivity(), mStoryList);
		}

		@Override
		public View onCreateView(ViewGroup container) {
			KPScrollableListView listview = (KPScrollableListView) LayoutInflater
					.from(getContext()).inflate(R.layout.scrollablelistview,
							container, false);

			listview.setItemHeight(getContext().getResources()
					.getDimensionPixelSize(R.dimen.px_142));

			return listview;
		}

		@Override
		protected void onCreate() {
			super.onCreate();

			KPScrollableListView listView = getListView();

			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			listView.setAdapter(storyAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Story iStory = (Story) parent
							.getItemAtPosition(position);
					if (iStory != null) {
						// Opening a story clears its isNew flag in the database.
						if (iStory.isNew > 0) {
							StorySql.getInstance().update(iStory.storyId,
									1, "isNew",
									String.valueOf(0));
						}
						// Analytics events are sent only when an umeng tag was passed in; the
						// position key is included only for positions 0 to 10.
						if (!mUmeng.equals("")) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("ANI", String.valueOf(mUserId));
							map.put("ANN", mUserName);
							map.put("ANP", String.valueOf(mPos));
							map.put("TAB", "音频");
							if (position < 11) {
								map.put("AUP", String.valueOf(position));
							}
							UmengReport
									.onEvent(mUmeng + "_audio", map);
						}
						// The whole mStoryList is handed to the player along with the tapped
						// story.
						StoryPlayController.getInstance().playStoryList(
								WMUserUploadedFragment.this.getActivity(),
								iStory, mStoryList, true);
					}
				}
			});

			// Same pull-up rule as in the server responses: off once the list holds storyCount
			// items.
			if (mUser.storyCount <= mStoryList.size()) {
				listView.setPullUpToRefreshable(false);
			} else {
				listView.setPullUpToRefreshable(true);
			}
			listView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {

				@Override
				public void pullUpToRefresh() {
					// The next page is requested with the storyId of the last loaded story as the
					// cursor; nothing is requested when the list is empty.
					if (mStoryList.size() > 0) {
						WMUserUploadedFragment.this.requestUserUploadedFromServer(
								mStoryList.get(mStoryList.size() - 1).storyId);
					}
				}
			});
		}

		public void notifyDataSetChanged() {
			if (storyAdapter != null) {
				storyAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Albums tab: unlike the stories tab, its adapter is created in onCreate, so
	 * notifyDataSetChanged does nothing until the frame has been created.
	 */
	private class AlbumListPager extends KPListFrame {
		private WMAbumAdapter albumAdapter = null;

		public AlbumListPager(Context context) {
			super(context);

		}

		@Override
		public View onCreateView(ViewGroup container) {
			KPScrollableListView listview = (KPScrollableListView) LayoutInflater
					.from(getContext()).inflate(R.layout.scrollablelistview,
							container, false);

			listview.setItemHeight(getContext().getResources()
					.getDimensionPixelSize(R.dimen.px_150));

			return listview;
		}

		@Override
		protected void onCreate() {
			super.onCreate();
			KPScrollableListView listView = getListView();
			albumAdapter = new WMAbumAdapter(WMUserUploadedFragment.this.getActivity(), mAlbumList);
			listView.setAdapter(albumAdapter);
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Album iAlbum = (Album) parent
											.getItemAtPosition(position);
									if (iAlbum != null) {
										if (!mUmeng.equals("")) {
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("ANI",
													String.valueOf(mUserId));
											map.put("ANN", mUserName);
											map.put("ANP",
													String.valueOf(mPos));
											map.put("TAB", "专辑");
											map.put("ALI",
													String.valueOf(iAlbum.albumId));
											map.put("ALN", iAlbum.albumName);
											map.put("ALP",
													String.valueOf(position));
											UmengReport.onEvent(mUmeng
													+ "_album", map);
										}

										// The album screen receives this page's visit path
										// extended with "-" and this page's name.
										WMUserUploadedFragment.this.startFragment(AlbumStoryManagerFragment
												.newInstanceWithAlbum(iAlbum,
														"专辑", mUmeng, position,
														mVisitPath + "-"
																+ WMUserUploadedFragment.this.getPageName()));
									}
								}
							});
		}

		public void notifyDataSetChanged() {
			if (albumAdapter != null) {
				albumAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Simple tab mode: the title text fades in if it is not visible, the share button is hidden
	 * and the title follow button shown; hideNavigationLayout does the reverse with a fade-out.
	 */
	private void showNavigationLayout() {
		if (mTitltTextView != null
				&& mTitltTextView.getVisibility() != View.VISIBLE) {
			if (getActivity() != null) {
				final Animation appear = AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_in);

				mTitltTextView.clearAnimation();
				mTitltTextView.startAnimation(appear);
				mTitltTextView.setVisibility(View.VISIBLE);
			}
		}
		if (mTitleShareBtn != null) {
			mTitleShareBtn.setVisibility(View.GONE);
		}
		if (mTitleFocusBtn != null) {
			mTitleFocusBtn.setVisibility(View.VISIBLE);
		}
	}

	private void hideNavigationLayout() {
		if (mTitltTextView != null
				&& mTitltTextView.getVisibility() == View.VISIBLE) {
			if (getActivity() != null) {
				final Animation disappear = AnimationUtils.loadAnimation(
						getActivity(), android.R.anim.fade_out);

				mTitltTextView.clearAnimation();
				mTitltTextView.startAnimation(disappear);
				mTitltTextView.setVisibility(View.INVISIBLE);
			}
		}
		if (mTitleShareBtn != null) {
			mTitleShareBtn.setVisibility(View.VISIBLE);
		}
		if (mTitleFocusBtn != null) {
			mTitleFocusBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_btn_focus:
		case R.id.btn_focus:
			// Both follow buttons share this branch, and the current isFocused decides between
			// unfollow (with confirmation) and follow.
			if (isFocused) {
				cancleFocus();
			} else {
				addFocus();
			}
			break;
		case R.id.navigation_btn_share:
			ShareController.shareAnchor(mUser, getActivity());
			break;
		// The fans list is keyed by ttid, so uploaders without a positive ttid get a toast
		// instead.
		case R.id.focus_count:
			if (mUser != null && mUser.ttid > 0){
				WMUserFansFragment fragment = WMUserFansFragment.newInstance(mUser.ttid);
				startFragment(fragment);
			} else {
				showToast("无法获取粉丝列表");
			}
			break;
		}
	}

	@Override
	public void onFrameChanged(int index, KPFrame frame) {
		if (!mUmeng.equals("")) {
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("ANI", String.valueOf(mUserId));
			map.put("ANN", mUserName);
			map.put("ANP", String.valueOf(mPos));

			// Tab names depend on frame order. With four frames, the events page at index 2
			// matches no branch and the event is sent without a TAB key; with three frames, index
			// 2 is the intro page.
			if (index == 0) {
				map.put("TAB", "音频");
			} else if (index == 1) {
				map.put("TAB", "专辑");
			} else if (index == mPagerGroup.getFrameCount() - 1) {
				map.put("TAB", "主播简介");
			}

			UmengReport.onEvent(mUmeng + "_tab", map);
		}
	}
	
	@Override
	public void onHeaderScroll(int scrollY) {
	}

	@Override
	public void onTabModeChanged(boolean simpleMode) {
		// The pager's simple mode decides which navigation controls are shown.
		if (simpleMode) {
			showNavigationLayout();
		} else {
			hideNavigationLayout();
		}
	}
}
