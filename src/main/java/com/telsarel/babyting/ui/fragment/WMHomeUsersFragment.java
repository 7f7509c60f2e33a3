/*
 * Lists all anchors of one radio-home anchor section and opens an anchor's detail page on tap. The
 * stored anchors for the home id are read during the enter animation and shown if there are any.
 * The server is then asked, unless the shared mLastRequestTimeMap says this home id was fetched
 * within the last thirty minutes. A reply with a list replaces the anchors and records the fetch
 * time. Errors, no network and skipped fetches keep the current list, and a retry alert appears
 * only while it is empty. Only one request is held at a time, and destroying the view cancels it.
 */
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
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.WMUserSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.wmedia.WMHomeMoreUsersRequest;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.CommonUtil;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 主播分类页：全部主播(WmUserFragment)的一个页卡，列出一个电台首页主播栏目的全部主播。
 */
public class WMHomeUsersFragment extends KPAbstractFragment implements UmengReport.UmengPage {
	/**
	 * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
	 */
	public static final long MAX_CACHE_TIME = 30 * 60 * 1000;
	/**
	 * Time of the last successful fetch, keyed by home id and shared by all instances.
	 * WMHomePageFragment and WmUserFragment clear it after a non-empty homepage response.
	 */
	public static final ConcurrentHashMap<Long, Long> mLastRequestTimeMap = new ConcurrentHashMap<Long, Long>();

	private KPRefreshListView mListView;
	private UserAdapter mAdapter;
	/**
	 * The adapter is given this same list, so it is cleared and refilled in place and then
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<WMUser> mUserList = new ArrayList<WMUser>();
	private WMHomeMoreUsersRequest mUsersRequest;
	private long mHomeId;
	private String mTitle;
	/**
	 * The title and report id default to empty strings when the extras lack them.
	 */
	private String mUmeng = "";

	public synchronized static WMHomeUsersFragment newInstance(long iHomeId, String title, String umeng, String visitPath) {
		WMHomeUsersFragment iFragment = new WMHomeUsersFragment();
		iFragment.putExtra("homeid", iHomeId);
		iFragment.putExtra("title", title);
		iFragment.putExtra("umeng", umeng);
		iFragment.putExtra("visitPath", visitPath);
		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout_no_navi);

		mHomeId = getLongExtra("homeid", 0);
		mTitle = getStringExtra("title", "");
		mUmeng = getStringExtra("umeng", "");

		mListView = (KPRefreshListView) findViewById(R.id.listview);
		mAdapter = new UserAdapter(getActivity(), mUserList);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof WMUser) {
					WMUser iUser = (WMUser) item;
					// The detail page reports the anchor with its 1-based position under mUmeng.
					int index = mUserList.indexOf(iUser) + 1;
					// The detail page's visit path adds this tab's title, for example "Anchors"
					// and "Popular" give "Anchors-Popular".
					startFragment(WMUserDetailFragment.newInstance(iUser.id, iUser.uname, index, mUmeng,
							mVisitPath + "-" + mTitle));
				}
			}
		});
	}

	@Override
	public Object[] doInAnimation(Bundle params) {
		// Reads the stored anchors for this home id while the enter animation runs; the result
		// arrives in onDoInAnimationFinished.
		return new Object[] { WMUserSql.getInstance().findHomeUsers(mHomeId) };
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDoInAnimationFinished(Object[] result) {
		if (result != null && result[0] != null) {
			ArrayList<WMUser> iList = (ArrayList<WMUser>) result[0];
			// An empty local read keeps the current list instead of clearing it.
			if (iList.size() > 0) {
				mUserList.clear();
				mUserList.addAll(iList);
				mAdapter.notifyDataSetChanged();
			}
		}
		// The network step runs after the stored anchors are shown, so they stay visible while it
		// works.
		requestUsers();
	}

	private void cancelRequest() {
		if (mUsersRequest != null) {
			mUsersRequest.cancelRequest();
			mUsersRequest.setOnResponseListener(null);
			mUsersRequest = null;
		}
	}

	/**
	 * Fetches unless this home id was fetched less than MAX_CACHE_TIME ago (a clock set back also
	 * fetches).
	 */
	private void requestUsers() {
		if (NetUtils.isNetConnected()) {
			long iCurrentTime = System.currentTimeMillis();
			Long iLastRequestTime = mLastRequestTimeMap.get(mHomeId);
			// A home id never fetched counts as time 0, which is always older than thirty minutes,
			// so it fetches.
			long iLast = iLastRequestTime != null ? iLastRequestTime : 0;
			// Example: last 5,000,000 and now 6,000,000 gives 1,000,000, which is within
			// 1,800,000, so there is no fetch and only the alert state is updated. A now earlier
			// than last fails the first test and fetches.
			if (iCurrentTime >= iLast && (iCurrentTime - iLast) <= MAX_CACHE_TIME) {
				showRequestError();
				return;
			}
			showLoadingDialog();
			doRequest();
		} else {
			showToast(R.string.no_network);
			showRequestError();
		}
	}

	private void doRequest() {
		// The previous request is cancelled and detached first, so only the newest reply can fill
		// mUserList.
		cancelRequest();
		mUsersRequest = new WMHomeMoreUsersRequest(mHomeId);
		mUsersRequest.setOnResponseListener(new ResponseHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... response) {
				// The request always hands back a list, emptied on a server side change.
				if (response != null && response.length > 0 && response[0] != null) {
					// The time is stored only with a list in hand, so a failed or empty reply lets
					// the next visit ask again.
					mLastRequestTimeMap.put(mHomeId, System.currentTimeMillis());
					mUserList.clear();
					mUserList.addAll((ArrayList<WMUser>) response[0]);
					mAdapter.notifyDataSetChanged();
				}
				dismissLoadingDialog();
				// Ends on the retry alert if the list is still empty, and hides it otherwise.
				showRequestError();
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
				// On an error the current list stays as it is.
				showRequestError();
			}
		});
		mUsersRequest.execute();
	}

	private void showRequestError() {
		if (mUserList.size() <= 0) {
			showAlertView("拉取数据失败\n请点击屏幕重试", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing this home id's time lets the retry skip the thirty-minute window
					// and fetch at once when online.
					mLastRequestTimeMap.remove(mHomeId);
					requestUsers();
				}
			});
		} else {
			hideAlertView();
		}
	}

	@Override
	public void onDestroyView() {
		cancelRequest();
		dismissLoadingDialog();
		super.onDestroyView();
	}

	@Override
	public String getPageName() {
		// Example: title "Popular" gives "全部主播-Popular"; the name depends on mTitle, which is set
		// in onCreate.
		return "全部主播-" + mTitle;
	}

	class UserAdapter extends AbsListViewAdapter {

		public UserAdapter(Activity aActivity, ArrayList<WMUser> aDataList) {
			super(aActivity, aDataList);
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			View iView = LayoutInflater.from(mActivity).inflate(R.layout.item_wm_user, parent, false);
			// The holder keeps the four row views, so configValue needs no view lookups when a row
			// is reused.
			ViewHolder iHolder = new ViewHolder();
			iHolder.mIcon = (ImageView) iView.findViewById(R.id.item_icon);
			iHolder.mName = (TextView) iView.findViewById(R.id.item_name);
			iHolder.mDesc = (TextView) iView.findViewById(R.id.item_desc);
			iHolder.mCount = (TextView) iView.findViewById(R.id.item_count);
			iView.setTag(iHolder);
			return iView;
		}

		@Override
		public void configValue(int position, View convertView) {
			ViewHolder iHolder = (ViewHolder) convertView.getTag();
			WMUser iUser = (WMUser) mDataList.get(position);
			iHolder.mName.setText(iUser.uname);
			// A null description shows as empty text rather than keeping a reused row's old text.
			iHolder.mDesc.setText(iUser.udesc != null ? iUser.udesc : "");
			// The story count is shown as is, while the fan count goes through
			// CommonUtil.getCount.
			iHolder.mCount.setText("故事：" + iUser.storyCount + "  粉丝：" + CommonUtil.getCount(iUser.fansNum));
			ImageLoader.getInstance().displayImage(iUser.getAlbumPicUrl(), iHolder.mIcon, R.drawable.img_wm_head_default);
		}

		class ViewHolder {
			ImageView mIcon;
			TextView mName;
			TextView mDesc;
			TextView mCount;
		}
	}
}
