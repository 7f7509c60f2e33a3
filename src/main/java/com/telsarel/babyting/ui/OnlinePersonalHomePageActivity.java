/*
 * Shows another user's public profile page: a header with avatar, name, age, gender, district,
 * photo wall and work totals, above a list of that user's uploaded works grouped by day. onStart
 * calls getData. On the first pass it shows the cached UserInfo from UserInfoSql, then requests
 * fresh user info, and on success requests the first page of works. Each works response goes
 * through the handler to refreshUSStoryData, which rebuilds mUSStorylist from UserUploadUSStorySql
 * rather than from the response. Pull-up loads further pages from lastId, and onStop cancels both
 * requests and resets their in-flight flags so the next onStart can send again.
 */
package com.telsarel.babyting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.entity.UserPictureAlbum;
import com.telsarel.babyting.database.sql.UserInfoSql;
import com.telsarel.babyting.database.sql.UserUploadUSStorySql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.RequestAnotherUploadUSStory;
import com.telsarel.babyting.net.http.weiyun.RequestUserInfo;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.UIImageLoadListener;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.BabyShowListController;
import com.telsarel.babyting.ui.view.HorizontalListView;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Page name comes from PAGE_NAME through getPageName for UmengReport.UmengPage; the user to show
 * must arrive as a positive long under KEY_USER_ID.
 */
public class OnlinePersonalHomePageActivity extends KPAbstractActivity implements UmengReport.UmengPage {
	/**
	 * Boolean extra; when true, opening the photo wall and playing a work each fire an extra Umeng
	 * event.
	 */
	public static final String KEY_IS_STAR = "key_is_star";
	/**
	 * 过来的用户id
	 */
	public static final String KEY_USER_ID = "key_user_id";
	private final String PAGE_NAME = "个人主页";
	// 宝宝秀列表
	private KPRefreshListView homePageListView;
	private View noDataView;
	private TextView noDataAlertTip;

	/**
	 * Backing list shared with homePageAdapter; updateListData clears and refills it in place, so
	 * the adapter keeps the same list object.
	 */
	private ArrayList<USStory> mUSStorylist = new ArrayList<USStory>();
	private OnlinePersonalHomePageAdapter homePageAdapter;

	/**
	 * Profile owner's id; every database lookup and both network requests use it.
	 */
	private long userid = 0;

	/**
	 * In-flight guards: while true, sendServerToGetHomepageList or sendRequestUserInfo returns
	 * without sending; response handlers and onStop reset them.
	 */
	private boolean isRequestingUploadUSStory = false;
	private boolean isRequestingUserInfo = false;
	// 总数
	private int mRecordTotalCount = 0;
	// 请求返回的最后一条信息
	private long lastId = 0;
	/**
	 * Totals for plays, praises, shares and comments, taken from slots 2 to 5 of a works response
	 * and shown in the header.
	 */
	private int totalcount = 0;
	private int totalpraise = 0;
	private int totalshare = 0;
	private int totalcomment = 0;

	private TextView usstoryTotal;
	private TextView noPhotosTip;
	private TextView authorName;
	private TextView authorInfo;
	private ImageView authorPhoto;

	private View storyInfoLayout;

	private TextView praiseText;
	private TextView playText;
	private TextView shareText;
	private TextView commentText;
	private ImageView morePhotos;

	private UserPhotoAdapter userPhotoAdapter;
	private HorizontalListView userPhotos;

	// 会员
	private RelativeLayout mRlVip;
	
	private PhotoPreViewDialog mDialog;
	
	private RequestUserInfo mRequestUserInfo;
	/**
	 * Set on the first getData pass so later onStart calls only reload from the database instead
	 * of hitting the network again.
	 */
	private boolean hasRequest = false;
	/**
	 * Page size passed with lastId on every works request.
	 */
	private final int Page_Size = 20;
	private View timeLine;
	
	private boolean isBabyStar = false;
	/**
	 * Index and Umeng prefix from the intent; item clicks report only when the prefix is
	 * non-empty, mUser is set and the index is above 0.
	 */
	private int mUserIndex = 0;
	private String mUmeng = "";
	
	/**
	 * Latest user passed to setBabyInfo; item-click reports read its userid and author.
	 */
	private UserInfo mUser = null;

	/**
	 * Reloads the owner's passed works, ordered by ctime, from UserUploadUSStorySql and flags the
	 * first work of each day with hasDate, so configValue draws a date label only once per day.
	 * Works on days A, A, B come out as true, false, true. A null result leaves the list empty.
	 */
	private void updateListData() {
		mUSStorylist.clear();
		ArrayList<USStory> usStoryList = UserUploadUSStorySql.getInstance().findUserUploadPassedUSStoryOrderByCtime(userid);
		if (usStoryList != null) {
			//手动将每天的第一条记录标注出来
			HashSet<Integer> dateCache = new HashSet<Integer>();
			int size = usStoryList.size();

			for (int i = 0; i < size; i++) {
				USStory usStory = usStoryList.get(i);

				// Day key is the hash of the year-month-day string built from ctime, so works on
				// the same day share one key.
				int cTimeKey = TimeUtil.getYearMonthDayWithSec(usStory.ctime).hashCode();
				// 如果缓存中没有，则标注为第一条为日期节点的作品，并添加到缓存
				if (!dateCache.contains(cTimeKey)) {
					usStory.hasDate = true;
					dateCache.add(cTimeKey);
				} else {
					// 如果缓存中包含此时间，说明已经标注过日期节点，则直接标注非日期节点作品
					usStory.hasDate = false;
				}
			}
			mUSStorylist.addAll(usStoryList);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 default makes a missing extra fail the userid check below.
		userid = getLongExtra(KEY_USER_ID, -1);
		if (userid <= 0) {
			finish();
		}
		// Both extras feed only the Umeng report in ViewHolder.onClick.
		mUserIndex = getIntExtra("index", 0);
		mUmeng = getStringExtra("umeng", "");
		
		isBabyStar = getBooleanExtra(KEY_IS_STAR, false);
		hasRequest = false;

		setContentView(R.layout.activity_personal_homepage);
		timeLine = findViewById(R.id.time_line);
		// 列表头部个人信息布局
		View headerView = LayoutInflater.from(this).inflate(R.layout.personal_homepage_list_header, null);
		View navigationLeft = headerView.findViewById(R.id.navigation_btn_left);
		navigationLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnlinePersonalHomePageActivity.this.finish();
			}
		});
		// 消息按钮
		View msgBtn = headerView.findViewById(R.id.message);
		msgBtn.setVisibility(View.GONE);
		mRlVip = (RelativeLayout) headerView.findViewById(R.id.rl_vip);
		// 用户头像
		authorPhoto = (ImageView) headerView.findViewById(R.id.author_photo);
		// Tapping the avatar previews the original-size figure from the cached UserInfo. It opens
		// only for an http or https URL; a null, empty or other value shows the no-photo toast.
		// The dialog is created once and reused.
		authorPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog == null) {
					mDialog = new PhotoPreViewDialog(OnlinePersonalHomePageActivity.this, R.style.dialog);
				}
				String orig = "";
				UserInfo userInfo = UserInfoSql.getInstance().findById(userid);
				if (userInfo != null) {
					orig = userInfo.getOriginalFigure();
				}
				if (orig != null && !orig.equals("")) {
					if (URLUtil.isHttpUrl(orig) || URLUtil.isHttpsUrl(orig)) {
						mDialog.setPicUrl(orig);
						mDialog.show();
					} else {
						showToast(R.string.no_photo);
					}
				} else {
					showToast(R.string.no_photo);
				}
			}
		});
		// 用户照片墙
		noPhotosTip = (TextView) headerView.findViewById(R.id.no_photos_tip);
		// 用户名
		authorName = (TextView) headerView.findViewById(R.id.author_name);
		// 用户基本信息
		authorInfo = (TextView) headerView.findViewById(R.id.author_info);
		
		// 个人作品
		usstoryTotal = (TextView) headerView.findViewById(R.id.usstory_tip);
		// 查看更多照片
		morePhotos = (ImageView) headerView.findViewById(R.id.photos_more);
		// Opens PhotoWallActivity for this user, passing the id under key_other_userid.
		morePhotos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent iIntent = new Intent(OnlinePersonalHomePageActivity.this, PhotoWallActivity.class);
				iIntent.putExtra("key_other_userid", userid);
				startActivity(iIntent);
				
				if (isBabyStar) {
					UmengReport.onEvent("44066");
				}
			}
		});
		// 用户图片专辑
		userPhotos = (HorizontalListView) headerView.findViewById(R.id.user_photos);
		userPhotoAdapter = new UserPhotoAdapter(this);
		userPhotos.setOverScrollMode(View.OVER_SCROLL_NEVER);
		userPhotos.setAdapter(userPhotoAdapter);
		// 个人作品统计
		storyInfoLayout = headerView.findViewById(R.id.rl_usstory_info);
		storyInfoLayout.setVisibility(View.GONE);
		// 赞
		praiseText = (TextView) headerView.findViewById(R.id.praise_text);
		// 收听
		playText = (TextView) headerView.findViewById(R.id.play_text);
		// 分享
		shareText = (TextView) headerView.findViewById(R.id.share_text);
		// 评论
		commentText = (TextView) headerView.findViewById(R.id.comment_text);

		// 个人作品列表
		homePageListView = (KPRefreshListView) findViewById(R.id.personal_homepage_list);
		// The adapter gets mUSStorylist itself, so updateListData's in-place refill followed by
		// notifyDataSetChanged is what redraws the list.
		homePageAdapter = new OnlinePersonalHomePageAdapter(this, mUSStorylist);
		homePageListView.addHeaderView(headerView);
		homePageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		homePageListView.setAdapter(homePageAdapter);
		// 为宝宝秀列表绑定上拉加载监听事件
		homePageListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
			@Override
			public void pullUpToRefresh() {
				sendServerToGetHomepageList(lastId);
			}
		});

		// 为宝宝秀列表适配数据集改变观察者
		homePageAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// Pull-up stays enabled only while fewer works are loaded than the server total:
				// with 20 of 35 it stays on, with 35 of 35 it turns off. Before any total arrives
				// mRecordTotalCount is 0, so it is off.
				if (mUSStorylist.size() >= mRecordTotalCount) {
					homePageListView.setPullUpToRefreshable(false);
				} else {
					homePageListView.setPullUpToRefreshable(true);
				}
			}
		});

		noDataView = findViewById(R.id.no_data_alert);
		noDataAlertTip = (TextView) findViewById(R.id.no_data_alert_tip);

		noDataView.setVisibility(View.GONE);
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	protected void onStart() {
		// Data is loaded before super.onStart, so the cached header and the requests start before
		// the base class's own start handling.
		getData();
		super.onStart();
	}

	/**
	 * On the first pass (empty list, no request yet) it shows the cached user if there is one,
	 * then asks the server. Later passes only rebuild the list from the database and toggle the
	 * empty state.
	 */
	private void getData() {
		if (mUSStorylist.size() == 0 && !hasRequest) {
			hasRequest = true;
			UserInfo userInfo = UserInfoSql.getInstance().findById(userid);
			if (userInfo != null) {
				setBabyInfo(userInfo, false);
			}
			sendRequestToGetUserInfo();
		} else {
			refreshUSStoryData();
		}
	}

	/**
	 * Without a network it shows a tappable alert whose click calls this method again, so the user
	 * can retry.
	 */
	private void sendRequestToGetUserInfo() {
		if (NetUtils.isNetConnected()) {
			showLoadingDialog();
			sendRequestUserInfo(userid);
		} else {
			showToast(R.string.no_network_other);
			showAlertViewOverride(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendRequestToGetUserInfo();
				}
			}, "当前无网络", "请点击屏幕重试");
		}
	}

	/**
	 * 显示警告界面，内容需自己提供
	 * 
	 * @param listener
	 *            - 点击事件监听
	 * @param text
	 *            - 警告内容
	 */
	public void showAlertViewOverride(final View.OnClickListener listener, final String... text) {
		// Posted with runOnUiThread so callers from any thread can show the alert.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (noDataView.getVisibility() != View.VISIBLE) {
					noDataView.setVisibility(View.VISIBLE);
				}

				// Joins the lines with newlines: ("当前无网络", "请点击屏幕重试") gives two lines.
				StringBuffer buffer = new StringBuffer();
				for (String str : text) {
					if (buffer.length() > 0) {
						buffer.append("\n");
					}
					buffer.append(str);
				}
				
				// A null listener also makes the alert unclickable, so an empty-state alert
				// swallows no taps.
				noDataView.setOnClickListener(listener);
				if (listener == null) {
					noDataView.setClickable(false);
				} else {
					noDataView.setClickable(true);
				}
				noDataAlertTip.setText(buffer.toString());
			}
		});
	}

	/**
	 * 显示警告界面，内容及警告图片均需自己提供
	 * 
	 * @param imageResId
	 *            - 警告图片
	 * @param listener
	 *            - 点击事件监听
	 * @param text
	 *            - 警告内容
	 */
	public void showAlertViewOverride(final int imageResId, final View.OnClickListener listener, final String... text) {
		// Same as the text-only variant, but also puts the given drawable above the text, scaled
		// to fit the screen.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (noDataView.getVisibility() != View.VISIBLE) {
					noDataView.setVisibility(View.VISIBLE);
				}

				// Capped size uses the screen height minus 226 scaled by ScreenUtil.getScale().
				// With 1920 px and scale 3 the cap is 1920 − 678 = 1242. A taller drawable is
				// drawn as a 1242×1242 square; a shorter one keeps its intrinsic size.
				Drawable drawable = getResources().getDrawable(imageResId);
				int width = drawable.getIntrinsicWidth();
				int height = drawable.getIntrinsicHeight();
				// 图片边长不超过屏幕高度减去其余布局所占高度
				int maxLength = (int)(ScreenUtil.getHeightPixels() - 226 * ScreenUtil.getScale());
				if (height > maxLength) {
					width = height = maxLength;
				}
				drawable.setBounds(0, 0, width, height);
				noDataAlertTip.setCompoundDrawables(null, drawable, null, null);

				StringBuffer buffer = new StringBuffer();
				for (String str : text) {
					if (buffer.length() > 0) {
						buffer.append("\n");
					}
					buffer.append(str);
				}

				noDataView.setOnClickListener(listener);
				if (listener == null) {
					noDataView.setClickable(false);
				} else {
					noDataView.setClickable(true);
				}
				noDataAlertTip.setText(buffer.toString());
			}
		});
	}

	@Override
	public void hideAlertView() {
		// Hides the alert left by a failed or empty load once data is shown again.
		if (noDataView.getVisibility() != View.GONE) {
			noDataView.setVisibility(View.GONE);
		}
	}

	/**
	 * 发送获取用户信息请求
	 * 
	 * @param userid
	 *            - 用户id
	 */
	private void sendRequestUserInfo(long userid) {
		// A call while a request is in flight does nothing. Otherwise any old request is cancelled
		// and detached first, so a stale listener cannot fire.
		if (!isRequestingUserInfo) {
			if (mRequestUserInfo != null) {
				mRequestUserInfo.cancelRequest();
				mRequestUserInfo.setOnResponseListener(null);
				mRequestUserInfo = null;
			}
			mRequestUserInfo = new RequestUserInfo(userid);
			mRequestUserInfo.setOnResponseListener(new ResponseHandler() {
				@Override
				public void onResponseError(int errorCode, String errorMessage, Object responseData) {
					// On failure the flag is cleared, so the retry alert's click can send a new
					// request.
					isRequestingUserInfo = false;
					dismissLoadingDialog();
					showAlertViewOverride(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendRequestToGetUserInfo();
						}
					}, "拉取信息失败", "请点击屏幕重试");
				}

				@Override
				public void onResponse(Object... response) {
					// On success the header shows the fresh user, and only then is the first works
					// page requested. An empty or null response stops the chain here.
					isRequestingUserInfo = false;
					if (response != null && response.length > 0) {
						UserInfo user = (UserInfo) response[0];
						setBabyInfo(user, true);
						sendRequestToGetPersonalHomepageList();
					}
				}
			});
			isRequestingUserInfo = true;
			mRequestUserInfo.execute();
		}
	}

	/**
	 * Rebuilds the list from the database, then shows either the stats row and time line or the
	 * empty-works alert. The adapter notify triggers the DataSetObserver that sets pull-up
	 * availability.
	 */
	private void refreshUSStoryData() {
		updateListData();
		hideAlertView();
		if (mUSStorylist.size() > 0) {
			storyInfoLayout.setVisibility(View.VISIBLE);
			timeLine.setVisibility(View.VISIBLE);
		} else {
			storyInfoLayout.setVisibility(View.GONE);
			timeLine.setVisibility(View.GONE);
			showAlertViewOverride(R.drawable.alert_empty, null, "目前没有上传的作品哦~");
		}
		if (homePageAdapter != null) {
			homePageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置宝宝信息
	 * 
	 * @param user
	 *            - 用户对象
	 * @param needRefresPhoto
	 *            - 是否为服务器返回的最新数据
	 */
	private void setBabyInfo(UserInfo user, boolean needRefresPhoto) {
		if (user != null) {
			mUser = user;
			authorName.setText(user.author);
			StringBuilder builder = new StringBuilder();
			// Info line reads age, gender and district, each separated by two spaces.
			builder.append(user.getAgeString()).append("  ");
			builder.append(user.getGenderString()).append("  ");
			builder.append(UserInfo.getRealDistrict(this, user.district));
			
			mRlVip.setVisibility(View.GONE);
			
			authorInfo.setText(builder.toString());
			
			ImageLoader.getInstance().displayImage(user.get131Figure(), authorPhoto, R.drawable.photo_default);

			// mPicAlbum is also UserPhotoAdapter's data, so it is refilled in place from
			// UserInfoSql and then refreshed below.
			mPicAlbum.clear();
			ArrayList<UserPictureAlbum> iLegalList = UserInfoSql.getInstance().getUserPictureAlbums(user.userid);
			if (iLegalList != null && iLegalList.size() > 0) {
				mPicAlbum.addAll(iLegalList);
			}
			
			// With no album pictures the strip and more-arrow are hidden and a zero-count tip is
			// shown instead.
			if (mPicAlbum.size() <= 0) {
				userPhotos.setVisibility(View.GONE);
				morePhotos.setVisibility(View.GONE);
				noPhotosTip.setText("我的照片墙（0张）");
				noPhotosTip.setVisibility(View.VISIBLE);
			} else {
				morePhotos.setVisibility(View.VISIBLE);
				noPhotosTip.setVisibility(View.GONE);
				userPhotos.setVisibility(View.VISIBLE);
			}

			// refreshList posts to the UI thread when called off the main looper.
			userPhotoAdapter.refreshList();
		}
	}

	/**
	 * 发送获取作品列表请求
	 */
	private void sendRequestToGetPersonalHomepageList() {
		if (NetUtils.isNetConnected()) {
			showLoadingDialog();
			// Resetting lastId to 0 marks this as the first page, which is when the response
			// handler stores the server total and header count.
			lastId = 0;
			sendServerToGetHomepageList(lastId);
		} else {
			showToast(R.string.no_network_other);
			showAlertViewOverride(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendRequestToGetPersonalHomepageList();
				}
			}, "当前无网络", "请点击屏幕重试");
		}
	}

	/**
	 * 个人作品列表请求结果句柄
	 */
	private final static int REFRESH_HOMEPAGE_LIST_NET = 104;
	/**
	 * Message codes for handler. For the error code, arg1 carries the server error code and obj
	 * carries the error message.
	 */
	private final static int REFRESH_HOMEPAGE_LIST_NET_ERROR = 105;
	private RequestAnotherUploadUSStory requestUploadUSStory;
	/**
	 * Response callbacks hand results here so list refresh, alerts and dialogs run on the looper
	 * that created the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			switch (msg.what) {
			// 网络请求上传个人作品列表成功
			case REFRESH_HOMEPAGE_LIST_NET:
				isRequestingUploadUSStory = false;
				dismissLoadingDialog();
				// 结束上拉加载状态
				homePageListView.setPullUpToRefreshFinish();
				
				// The list is read back from the database, not from the response.
				refreshUSStoryData();
				break;

			// 网络请求个人作品列表错误
			case REFRESH_HOMEPAGE_LIST_NET_ERROR:
				isRequestingUploadUSStory = false;
				dismissLoadingDialog();
				// 结束上拉加载状态
				homePageListView.setPullUpToRefreshFinish();
				// Errors show an alert only if nothing is listed yet. Error code 1001 shows the
				// empty-works alert. Other errors with a non-null message show a tappable retry.
				if (mUSStorylist.size() == 0) {
					// 错误码1001时提示暂无作品
					if (msg.arg1 == 1001) {
						storyInfoLayout.setVisibility(View.GONE);
						showAlertViewOverride(R.drawable.alert_empty, null, "目前没有上传的作品哦~");
					} else {
						if (obj != null) {
							showAlertViewOverride(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendRequestToGetPersonalHomepageList();
								}
							}, "请求数据失败啦~", "请点击屏幕重试");
						}
					}
				}
				break;

			}
		}
	};

	/**
	 * 向服务器请求个人作品数据
	 * 
	 * @param lastid
	 *            - 最后的作品列表id
	 */
	private void sendServerToGetHomepageList(long lastid) {
		// A call while a page request is in flight does nothing, which stops repeated pull-ups
		// from sending duplicate pages.
		if (!isRequestingUploadUSStory) {
			if (requestUploadUSStory != null) {
				requestUploadUSStory.cancelRequest();
				requestUploadUSStory.setOnResponseListener(null);
				requestUploadUSStory = null;
			}
			requestUploadUSStory = new RequestAnotherUploadUSStory(userid, lastid, Page_Size);
			requestUploadUSStory.setOnResponseListener(new ResponseHandler() {
				@Override
				public void onResponseError(int errorCode, String errorMessage, Object responseData) {
					// errorCode goes into arg1 and errorMessage into obj, as the error case of
					// handler reads them.
					handler.obtainMessage(REFRESH_HOMEPAGE_LIST_NET_ERROR, errorCode, 0, errorMessage).sendToTarget();
				}

				@Override
				public void onResponse(Object... response) {
					// Response slots: 0 server total (Integer), 1 next lastId (Long), 2 to 5 play,
					// praise, share and comment totals (each Integer). All slot checks run only
					// when slot 0 is an Integer and slot 1 is a Long.
					if (response != null) {
						if (response.length > 0) {
							if (response[0] instanceof Integer && response[1] instanceof Long) {
								// Tested before lastId is overwritten below, so the total and
								// header count come only from the first page after
								// sendRequestToGetPersonalHomepageList reset lastId to 0.
								if (lastId == 0) {// 只有第一次请求的时候才设置一下数值
									int total = ((Integer) response[0]).intValue();
									if (total > 0 && mRecordTotalCount != total) {
										UmengReport.onEventWithNumber("44119", total);
										UmengReport.onEvent("44119", String.valueOf(total));
									}
									mRecordTotalCount = total;
									usstoryTotal.setText("我的作品 " + mRecordTotalCount);
									
								}
								// The next pull-up sends this value to request the page after it.
								lastId = (Long) response[1];
								if (response[2] != null && response[2] instanceof Integer) {
									totalcount = ((Integer) response[2]).intValue();
								} 
								
								if (response[3] != null && response[3] instanceof Integer) {
									totalpraise = ((Integer) response[3]).intValue();
								}
								
								if (response[4] != null && response[4] instanceof Integer) {
									totalshare = ((Integer) response[4]).intValue();
								}
								
								if (response[5] != null && response[5] instanceof Integer) {
									totalcomment = ((Integer) response[5]).intValue();
								}
								
								praiseText.setText("赞: " + USStory.countControl(totalpraise));
								playText.setText("收听: " + USStory.countControl(totalcount));
								shareText.setText("分享: " + USStory.countControl(totalshare));
								commentText.setText("评论: " + USStory.countControl(totalcomment));
							}
						}
					}
					// Sent whether or not the slots were usable, so the loading dialog and pull-up
					// state are always cleared.
					handler.sendEmptyMessage(REFRESH_HOMEPAGE_LIST_NET);
				}

			});
			isRequestingUploadUSStory = true;
			requestUploadUSStory.execute();
		}
	}

	@Override
	protected void onStop() {
		// Cancels and detaches both requests and resets their flags, so a reply cannot arrive
		// after stop and the next onStart can send again.
		if (requestUploadUSStory != null) {
			requestUploadUSStory.cancelRequest();
			requestUploadUSStory.setOnResponseListener(null);
			requestUploadUSStory = null;
		}
		isRequestingUploadUSStory = false;
		
		if (mRequestUserInfo != null) {
			mRequestUserInfo.cancelRequest();
			mRequestUserInfo.setOnResponseListener(null);
			mRequestUserInfo = null;
		}
		isRequestingUserInfo = false;
		
		if (homePageListView != null) {
			homePageListView.setPullUpToRefreshFinish();
		}
		dismissLoadingDialog();
		
		super.onStop();
	}

	/**
	 * Works list adapter. createNewsConvertView inflates a row with a ViewHolder tag, and
	 * configValue fills it for each position.
	 */
	class OnlinePersonalHomePageAdapter extends AbsListViewAdapter {
		private LayoutInflater inflater;
		/**
		 * One builder reused by getTextString; each call clears it first.
		 */
		private SpannableStringBuilder mSpannable = new SpannableStringBuilder();

		public OnlinePersonalHomePageAdapter(Activity activity, ArrayList<USStory> dataList) {
			super(activity, dataList);
			inflater = activity.getLayoutInflater();
		}

		/**
		 * Rows are not enabled as list items, so taps reach the item_content listener in
		 * ViewHolder instead.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View createNewsConvertView(final int position, ViewGroup parent) {
			View view = inflater.inflate(R.layout.online_personal_homepage_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.noDate = (ImageView) view.findViewById(R.id.no_date);
			holder.contentView = view.findViewById(R.id.item_content);
			holder.name = (TextView) view.findViewById(R.id.usstory_name);
			holder.usStoryInfo = view.findViewById(R.id.ll_usstory_info);
			holder.praiseCount = (TextView) view.findViewById(R.id.usstory_praise);
			holder.playCount = (TextView) view.findViewById(R.id.usstory_play);
			holder.shareCount = (TextView) view.findViewById(R.id.usstory_share);
			holder.commentCount = (TextView) view.findViewById(R.id.usstory_comment);

			view.setTag(holder);
			return view;
		}

		@Override
		public void configValue(final int position, View convertView) {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.position = position;
			USStory usStory = (USStory) getItem(position);

			// Only the day's first work, flagged in updateListData, gets a date label; the others
			// show the plain marker.
			if (usStory.hasDate) {
				Time iTime = new Time(Time.getCurrentTimezone());
				// ctime is in seconds and Time.set takes milliseconds, hence the 1000L.
				iTime.set(usStory.ctime * 1000L);
				holder.showDateView();
				// Day is padded to two digits (5 becomes "05"). Month is zero-based in Time, so
				// index 2 prints as 3.
				String s = iTime.monthDay < 10 ? ("0" + iTime.monthDay) : String.valueOf(iTime.monthDay);
				String year_month = iTime.year + "-" + (iTime.month + 1);
				holder.date.setText(getTextString(s, year_month));
			} else {
				holder.hideDateView();
			}

			holder.name.setText(usStory.name);
			//判断审核状态
			if (usStory.state != 0) {
				holder.hideUSStoryInfoLayout();
			} else {
				holder.showUSStoryInfoLayout();
				holder.praiseCount.setText(USStory.countControl(usStory.praise));
				holder.playCount.setText(USStory.countControl(usStory.count));
				holder.shareCount.setText(USStory.countControl(usStory.sharecount));
				holder.commentCount.setText(USStory.countControl(usStory.commentCount));
			}

			// The holder is the click listener and keeps position, so a reused row always reports
			// its current item.
			holder.contentView.setOnClickListener(holder);
		}

		/**
		 * Holds one row's views and position, and handles taps on the row content.
		 */
		class ViewHolder implements View.OnClickListener {
			public TextView date;
			public ImageView noDate;
			public TextView name;
			public View contentView;
			public int position;

			public TextView praiseCount;
			public TextView playCount;
			public TextView shareCount;
			public TextView commentCount;

			// 作品统计信息布局
			public View usStoryInfo;

			/**
			 * Visibility is changed only when it differs, and date and noDate are kept opposite to
			 * each other.
			 */
			public void showDateView() {
				if (date != null && date.getVisibility() != View.VISIBLE) {
					date.setVisibility(View.VISIBLE);
				}

				if (noDate != null && noDate.getVisibility() == View.VISIBLE) {
					noDate.setVisibility(View.GONE);
				}
			}

			public void hideDateView() {
				if (date != null && date.getVisibility() == View.VISIBLE) {
					date.setVisibility(View.GONE);
				}

				if (noDate != null && noDate.getVisibility() != View.VISIBLE) {
					noDate.setVisibility(View.VISIBLE);
				}
			}

			public void showUSStoryInfoLayout() {
				if (usStoryInfo != null && usStoryInfo.getVisibility() != View.VISIBLE) {
					usStoryInfo.setVisibility(View.VISIBLE);
				}
			}

			public void hideUSStoryInfoLayout() {
				if (usStoryInfo != null && usStoryInfo.getVisibility() != View.GONE) {
					usStoryInfo.setVisibility(View.GONE);
				}
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_content: // item
					// Umeng reporting needs the intent's umeng prefix, a loaded user and a
					// positive index. AUP is added only for the first ten rows, 1-based, so
					// position 3 reports 4. Playback happens either way.
					if (mUmeng != null && !mUmeng.equals("") && mUser != null && mUserIndex > 0) {
						USStory iStory = (USStory)getItem(position);
						HashMap<String, String> iIdMap = new HashMap<String, String>();
						iIdMap.put("USI", String.valueOf(mUser.userid));
						iIdMap.put("USN", mUser.author);
						iIdMap.put("USP", String.valueOf(mUserIndex));
						if (position < 10) {// 只统计前十条
							iIdMap.put("AUP", String.valueOf(position + 1));
						}
						UmengReport.onEvent(mUmeng + "_user_audio", iIdMap);
					}
					playStory((USStory) getItem(position), position);
					break;

				}
			}
		}

		/**
		 * Day on the first line in blue at 20dp, year-month below in grey at 10dp. For "05" the
		 * day span covers 0–2. The second span starts at 3, inside the "\r\n" separator, and runs
		 * to the end.
		 */
		private Spannable getTextString(String day, String year_month) {
			mSpannable.clear();
			mSpannable.append(day);
			mSpannable.setSpan(new ForegroundColorSpan(Color.rgb(39, 160, 225)), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannable.setSpan(new AbsoluteSizeSpan(20, true), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// A null or empty year_month leaves only the styled day.
			if (year_month != null && !year_month.equals("")) {
				mSpannable.append("\r\n");
				mSpannable.append(year_month);
				mSpannable.setSpan(new ForegroundColorSpan(Color.rgb(159, 159, 158)), day.length() + 1, mSpannable.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSpannable.setSpan(new AbsoluteSizeSpan(10, true), day.length() + 1, mSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return mSpannable;
		}
	}

	/**
	 * 播放宝宝秀
	 * 
	 * @param story
	 *            - 宝宝秀对象
	 * @param position
	 *            - 在宝宝秀列表中的位置
	 */
	private void playStory(USStory story, int position) {
		// 构造播放列表数据数据
		ArrayList<Long> idList = UserUploadUSStorySql.getInstance().findUSStoryIDsOrderByCtime(userid, true);

		// Play list holds the owner's work ids from UserUploadUSStorySql by ctime, starting at the
		// tapped row's position.
		BabyShowListController.getInstance().setPlayList(idList, position);

		// The owner's id goes under key_from_userid for RecordPlayActivity.
		Bundle bundle = new Bundle();
		bundle.putLong("key_from_userid", userid);
		RecordPlayActivity.playRecord(this, bundle);
		
		if (isBabyStar) {
			UmengReport.onEvent("44067");
		}
	}

	/**
	 * 照片墙图片列表，尺寸82x82
	 */
	public ArrayList<UserPictureAlbum> mPicAlbum = new ArrayList<UserPictureAlbum>();

	/**
	 * 图片墙适配器
	 */
	private class UserPhotoAdapter extends AbsListViewAdapter {
		/**
		 * Adapter for the horizontal photo strip; its data is the shared mPicAlbum that
		 * setBabyInfo refills.
		 */
		private LayoutInflater mInflater = null;

		public UserPhotoAdapter(Activity aActivity) {
			super(aActivity, mPicAlbum);
			mInflater = aActivity.getLayoutInflater();
		}

		public void refreshList() {
			// Notifies directly on the main looper; otherwise the notify is posted with
			// runOnUiThread, since adapters must change on the UI thread.
			if ((Looper.myLooper() != null) && (Looper.myLooper() == Looper.getMainLooper())) {
				notifyDataSetChanged();
			} else {
				if (OnlinePersonalHomePageActivity.this != null) {
					OnlinePersonalHomePageActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
				}
			}
		}

		@Override
		public View createNewsConvertView(final int position, ViewGroup parent) {
			View iView = mInflater.inflate(R.layout.userpic_in_album_item, null);
			Holder iHolder = new Holder();
			iView.setTag(iHolder);
			iHolder.PicView = (ImageView) iView.findViewById(R.id.c_UserPic);
			iHolder.ViolationTag = iView.findViewById(R.id.c_ViolationTag);
			return iView;
		}

		@Override
		public void configValue(int position, View convertView) {
			Holder iHolder = (Holder) convertView.getTag();

			UserPictureAlbum iData = mPicAlbum.get(position);

			// State 1 shows the violation tag on the thumbnail; any other state hides it.
			if (iData.state == 1) {
				iHolder.ViolationTag.setVisibility(View.VISIBLE);
			} else {
				iHolder.ViolationTag.setVisibility(View.GONE);
			}
			
			// Loads the 82x82 zoom URL, with ic_babyvoice100x100 as the placeholder.
			ImageLoader.getInstance().displayImage(iData.get82x82ZoomUrl(), iHolder.PicView, R.drawable.ic_babyvoice100x100);
		}

		private class Holder {
			ImageView PicView;
			View ViolationTag;
		}
	}

	/**
	 * 放大照片dialog
	 */
	class PhotoPreViewDialog extends Dialog {

		/**
		 * Full-size avatar preview. setPicUrl must be called before show, because onStart loads
		 * from mPhotoUrl each time the dialog is shown.
		 */
		private ImageView mPhoto;
		private String mPhotoUrl;
		private ProgressBar mProgressBar;

		public PhotoPreViewDialog(Context context, int theme) {
			super(context, theme);
		}

		public void setPicUrl(String url) {
			mPhotoUrl = url;
		}

		protected void onCreate(Bundle savedInstanceState) {
			// The window animation and outside-touch cancel are set before super.onCreate and
			// setContentView.
			getWindow().setWindowAnimations(R.style.dialogZoomAnimation);
			setCanceledOnTouchOutside(true);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.personal_homepage_photopreview_dialog);

			mPhoto = (ImageView) findViewById(R.id.photo);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPhoto.getLayoutParams();
			// Photo is a square three quarters of the screen width: 1080 px gives 1080 / 4 × 3 =
			// 810.
			int width = ScreenUtil.getWidthPixels() / 4 * 3;
			lp.height = width;
			lp.width = width;
			mPhoto.setLayoutParams(lp);

			mProgressBar = (ProgressBar) findViewById(R.id.progress);

			mPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the photo closes the dialog.
					if (getWindow() != null) {
						dismiss();
					}
				}
			});
		}

		/**
		 * Shows the spinner, then loads mPhotoUrl with no placeholder. On failure it copies the
		 * header avatar's drawing cache into the preview, so the small image shows instead. The
		 * spinner is hidden only on a successful load.
		 */
		private void loadPhoto() { 
			showProgressBar();
			ImageLoader.getInstance().displayImage(mPhotoUrl, mPhoto, 0, new UIImageLoadListener() {
				
				@Override
				public void onImageLoadFailed() {
					// The drawing cache is switched on only long enough to copy it; createBitmap
					// copies the bitmap before the cache is switched off.
					authorPhoto.setDrawingCacheEnabled(true);
					Bitmap bitmap = authorPhoto.getDrawingCache();
					if (bitmap != null) {
						mPhoto.setImageBitmap(Bitmap.createBitmap(bitmap));
					}
					authorPhoto.setDrawingCacheEnabled(false);
				}
				
				@Override
				public void onImageLoadComplete(Bitmap bitmap) {
					hideProgressBar();
				}
			});
		}
		
		private void showProgressBar() {
			if (mProgressBar != null && mProgressBar.getVisibility() != View.VISIBLE) {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
		
		private void hideProgressBar() {
			if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
				mProgressBar.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onStart() {
			super.onStart();
			loadPhoto();
		}
	}
}
