package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.AttentionAnchor;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.WMUserSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetAttentions;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.KPViewPagerTab;
import com.telsarel.babyting.utils.CommonUtil;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 我关注的主播：“我喜欢的”和“全部主播”中的页卡，列出登录用户关注的主播。
 * The list is kept for the whole process with the time it was fetched, so every instance shows it
 * at once; it is fetched again once the request interval has passed, when another user logs in,
 * or when a page that follows or unfollows an anchor zeroes mRequestTimestamp.
 */
public class FocusAuthorFragment extends KPAbstractFragment implements UmengReport.UmengPage,
		KPViewPagerTab.IViewPagerFragment {

	private static final String PAGE_NAME = "我关注的主播";

	/**
	 * Time of the last full fetch; 0 makes the next showing of this page fetch again.
	 */
	public static long mRequestTimestamp = 0;
	/**
	 * WM user ids followed since the list was last shown; those anchors are shown as new.
	 */
	public static final Set<Long> mNewAttentionAnchorIds = Collections.synchronizedSet(new HashSet<Long>());

	private static final ArrayList<AttentionAnchor> mAnchorCache = new ArrayList<AttentionAnchor>();
	/** The user the cached list belongs to. */
	private static long mCacheUserId = 0;

	private KPRefreshListView mListView;
	private AnchorAdapter mAdapter;
	private ArrayList<AttentionAnchor> mAnchorList = new ArrayList<AttentionAnchor>();
	private RequestGetAttentions mRequest;

	public synchronized static FocusAuthorFragment newInstance(String visitPath) {
		FocusAuthorFragment iFragment = new FocusAuthorFragment();
		iFragment.putExtra("visitPath", visitPath);
		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout_no_navi);

		mListView = (KPRefreshListView) findViewById(R.id.listview);
		mListView.setPullUpToRefreshable(false);
		mAdapter = new AnchorAdapter(getActivity(), mAnchorList);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof AttentionAnchor) {
					openAnchor((AttentionAnchor) item);
				}
			}
		});
		mListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
			@Override
			public void pullUpToRefresh() {
				requestAnchors(mAnchorList.size());
			}
		});
	}

	@Override
	public void onTabFragmentResume() {
	}

	@Override
	public Object[] doInBackground() {
		return null;
	}

	@Override
	public void onPostExecute(Object[] result) {
		loadData();
	}

	@Override
	public void onDoInAnimationFinished(Object[] result) {
		loadData();
	}

	/**
	 * Shows the kept list, fetching it first when it is stale or belongs to another user.
	 */
	private void loadData() {
		if (!BabyTingLoginManager.getInstance().isLogin()) {
			cancelRequest();
			mAnchorList.clear();
			mAdapter.notifyDataSetChanged();
			mListView.setVisibility(View.GONE);
			showAlertView("登录后才能查看关注的主播", R.drawable.alert_empty, "登录", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(getActivity(),
							new Runnable() {
								@Override
								public void run() {
									loadData();
								}
							});
				}
			});
			return;
		}
		long iUserId = BabyTingLoginManager.getInstance().getUserID();
		long iDuration = System.currentTimeMillis() - mRequestTimestamp;
		boolean isStale = mRequestTimestamp == 0 || iDuration < 0 || mCacheUserId != iUserId
				|| iDuration > RequestParamsController.getInstance().getRequestInterval();
		if (isStale && NetUtils.isNetConnected()) {
			if (mRequest == null) {
				showLoadingDialog();
				requestAnchors(0);
			}
			return;
		}
		if (!NetUtils.isNetConnected() && isStale) {
			showToast(R.string.no_network);
		}
		synchronized (mAnchorCache) {
			showAnchors(mCacheUserId == iUserId ? mAnchorCache : new ArrayList<AttentionAnchor>(), false);
		}
	}

	private void showAnchors(ArrayList<AttentionAnchor> aList, boolean append) {
		if (!append) {
			mAnchorList.clear();
		}
		mAnchorList.addAll(aList);
		// Anchors followed meanwhile are marked new until they are opened.
		synchronized (mNewAttentionAnchorIds) {
			for (AttentionAnchor iAnchor : mAnchorList) {
				if (mNewAttentionAnchorIds.remove(iAnchor.WemediaID)) {
					iAnchor.hasnew = true;
				}
			}
		}
		mListView.setPullUpToRefreshable(mAnchorList.size() > 0 && mAnchorList.size() % RequestGetAttentions.Count == 0);
		mAdapter.notifyDataSetChanged();
		handleNoData();
	}

	private void cancelRequest() {
		if (mRequest != null) {
			mRequest.cancelRequest();
			mRequest.setOnResponseListener(null);
			mRequest = null;
		}
	}

	/**
	 * @param aStartIndex 0 for the first page, which replaces the kept list; else the number of
	 *        anchors already shown
	 */
	private void requestAnchors(final int aStartIndex) {
		cancelRequest();
		final long iUserId = BabyTingLoginManager.getInstance().getUserID();
		mRequest = new RequestGetAttentions(aStartIndex);
		mRequest.setOnResponseListener(new ResponseHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... response) {
				mRequest = null;
				ArrayList<AttentionAnchor> iList = (ArrayList<AttentionAnchor>) response[1];
				if (iList == null) {
					iList = new ArrayList<AttentionAnchor>();
				}
				synchronized (mAnchorCache) {
					if (aStartIndex == 0) {
						mAnchorCache.clear();
						mRequestTimestamp = System.currentTimeMillis();
						mCacheUserId = iUserId;
					}
					mAnchorCache.addAll(iList);
				}
				showAnchors(iList, aStartIndex != 0);
				dismissLoadingDialog();
				mListView.setPullUpToRefreshFinish();
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				mRequest = null;
				if (errorMessage != null) {
					showToast(errorMessage);
				}
				dismissLoadingDialog();
				mListView.setPullUpToRefreshFinish();
				handleNoData();
			}
		});
		mRequest.excuteAsync();
	}

	private void handleNoData() {
		if (mAnchorList.size() > 0) {
			hideAlertView();
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
			showAlertView("还没有关注的主播哦~\n请点击屏幕刷新", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mRequestTimestamp = 0;
					loadData();
				}
			});
		}
	}

	/**
	 * Opening an anchor clears its new mark, here and in the stored WM user.
	 */
	private void openAnchor(AttentionAnchor aAnchor) {
		if (aAnchor.hasnew) {
			aAnchor.hasnew = false;
			mAdapter.notifyDataSetChanged();
			ThreadManager.getSubThreadHandler().post(new ThreadManager.ThreadRunnable(aAnchor) {
				@Override
				public void run() {
					if (getObj() != null) {
						AttentionAnchor iAnchor = (AttentionAnchor) getObj()[0];
						WMUser iUser = WMUserSql.getInstance().findByUnique(iAnchor.WemediaID);
						if (iUser != null) {
							WMUserSql.getInstance().update(iUser.id, "lastupdatetime", String.valueOf(iUser.updatetime));
						}
					}
				}
			});
		}
		startFragment(WMUserDetailFragment.newInstance(aAnchor.WemediaID, mVisitPath + "-" + getPageName()));
	}

	@Override
	public void onDestroyView() {
		cancelRequest();
		dismissLoadingDialog();
		super.onDestroyView();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	class AnchorAdapter extends AbsListViewAdapter {

		public AnchorAdapter(Activity aActivity, ArrayList<AttentionAnchor> aDataList) {
			super(aActivity, aDataList);
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			View iView = LayoutInflater.from(mActivity).inflate(R.layout.item_wm_user, parent, false);
			ViewHolder iHolder = new ViewHolder();
			iHolder.mIcon = (ImageView) iView.findViewById(R.id.item_icon);
			iHolder.mName = (TextView) iView.findViewById(R.id.item_name);
			iHolder.mNewTag = iView.findViewById(R.id.item_new_tag);
			iHolder.mDesc = (TextView) iView.findViewById(R.id.item_desc);
			iHolder.mCount = (TextView) iView.findViewById(R.id.item_count);
			iView.setTag(iHolder);
			return iView;
		}

		@Override
		public void configValue(int position, View convertView) {
			ViewHolder iHolder = (ViewHolder) convertView.getTag();
			AttentionAnchor iAnchor = (AttentionAnchor) mDataList.get(position);
			iHolder.mName.setText(iAnchor.AnchorName);
			iHolder.mNewTag.setVisibility(iAnchor.hasnew ? View.VISIBLE : View.GONE);
			String iLatest = iAnchor.LastestStoryName;
			iHolder.mDesc.setText(iLatest != null && iLatest.length() > 0 ? "最新：" + iLatest : "");
			iHolder.mCount.setText("故事：" + iAnchor.StoryCount + "  粉丝：" + CommonUtil.getCount(iAnchor.FocusCount));
			ImageLoader.getInstance().displayImage(iAnchor.getHeadIcon(), iHolder.mIcon, R.drawable.img_wm_head_default);
		}

		class ViewHolder {
			ImageView mIcon;
			TextView mName;
			View mNewTag;
			TextView mDesc;
			TextView mCount;
		}
	}
}
