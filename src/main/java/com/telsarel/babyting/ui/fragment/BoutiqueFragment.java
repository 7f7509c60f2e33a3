/*
 * Shows the boutique product page as a pull-to-refresh list fed by RequestGetBoutique, with a
 * button that opens the user's purchases after a login check. One BoutiqueFragment is kept in a
 * static field, so newInstance hands back the same object and only resets its first-entry flag and
 * visit path. mBoutiqueItems is seeded from BoutiquepageDataController's cached items. Each
 * successful page response replaces its contents in place and also stores them back into that
 * controller. onResume drives requestData, which sends only when online and when the stored
 * timestamp is stale or no items are shown.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.BannerGoods;
import com.telsarel.babyting.database.entity.BoutiqueItem;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.merchandise.RequestGetAutoAlbumsCargos;
import com.telsarel.babyting.net.http.jce.merchandise.RequestGetBannerGoods;
import com.telsarel.babyting.net.http.jce.merchandise.RequestGetBoutique;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.UIImageLoadListener;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.adapter.BoutiqueAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.BoutiquepageDataController;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

public class BoutiqueFragment extends KPAbstractFragment implements UmengReport.UmengPage {
	/**
	 * Single fragment shared across newInstance calls, so its fields, including loaded items,
	 * carry over between uses.
	 */
	private static BoutiqueFragment instance;

	public static BoutiqueFragment newInstance(String visitPath) {
		if (instance == null) {
			instance = new BoutiqueFragment();
		}
		// Reset on each call so the next onResume scrolls the list back to the top.
		instance.isFirstEnter = true;
		instance.putExtra("visitPath", visitPath);
		return instance;
	}

	private final String PAGE_NAME = "精品专区";

	private KPRefreshListView mListView;
	private View mHeaderView;
	private Activity mActivity;
	private BoutiqueAdapter mBoutiqueAdapter;
	private RequestGetBoutique mBoutiqueRequest;
	private RequestGetBannerGoods mBannerRequest;
	private RequestGetAutoAlbumsCargos mGetAutoAlbums;

	private ArrayList<BoutiqueItem> mBoutiqueItems = null;
	/**
	 * Items added by the auto-paging request; while it is empty, the next such item is marked as
	 * the first of its section.
	 */
	private ArrayList<BoutiqueItem> mPullUpItems = new ArrayList<BoutiqueItem>();

	private boolean isFirstEnter = true;
	/**
	 * Set while an auto-page request is outstanding so another call does nothing until a response
	 * or error clears it.
	 */
	private boolean isGetAutoAlbumsing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_boutique);
		mActivity = getActivity();
		mListView = (KPRefreshListView) findViewById(R.id.listview);

		setTitle("精品专区");

		// Copied into a new list so this fragment's clear and addAll calls leave the controller's
		// own list untouched.
		mBoutiqueItems = new ArrayList<BoutiqueItem>(BoutiquepageDataController.getInstance().getBoutiqueItems());

		// With nothing cached, the controller's pending request is cancelled; requestData in
		// onResume then fetches because the list is empty.
		if (mBoutiqueItems == null || mBoutiqueItems.size() == 0)
			BoutiquepageDataController.getInstance().cancelBoutiqueRequest();

		mBoutiqueAdapter = new BoutiqueAdapter(getActivity(), mBoutiqueItems, mVisitPath + "-" + getPageName());
		mListView.setAdapter(mBoutiqueAdapter);

		// 设置下拉刷新功能
		mListView.setPullDownToRefreshable(true);
		mListView.setOnPullDownToRefreshListener(new KPRefreshListView.OnPullDownToRefreshListener() {
			@Override
			public void pullDownToRefresh() {
				requestPageFromServer();
			}
		});

		View myBuy = findViewById(R.id.my_buys);
		myBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 我的购买
				UmengReport.onEvent("47012");

				// MyCargosFragment is opened only through the login manager's runnable, with this
				// page's name appended to the visit path.
				BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(getActivity(),
						new Runnable() {

							@Override
							public void run() {
								MyCargosFragment iFragment = MyCargosFragment.newInstance(0, mVisitPath + "-" + getPageName());
								startFragment(iFragment);
							}
						});
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, but only requests when the stored timestamp is stale or nothing is
		// shown.
		requestData();

		if (isFirstEnter == true) {
			// Scrolls to the top only on the first resume after newInstance, not on every return
			// to this page.
			mListView.setSelection(0);
			isFirstEnter = false;
		}

	}

	// true 说明时间戳已过期，需要请求列表的接口信息
	private boolean checkPagelistTimestamp() {
		JceTimeStamp timestamp = JceTimeStampSql.getInstance().find("merchandise", "getIndexPageGoods");
		// Stale when no record exists or at least one interval has passed; with interval 60000, a
		// request 60000 ms ago counts as stale while one 59999 ms ago does not.
		if (timestamp == null || System.currentTimeMillis() - timestamp.requestTime >= RequestParamsController
				.getInstance().getRequestInterval()) {
			return true;
		}
		return false;
	}

	private boolean checkBannerTimestamp() {
		JceTimeStamp timestamp = JceTimeStampSql.getInstance().find("merchandise", "getIndexPageGoods");
		if (timestamp == null || System.currentTimeMillis() - timestamp.requestTime >= RequestParamsController
				.getInstance().getRequestInterval()) {
			return true;
		}
		return false;
	}

	private void requestData() {
		if (NetUtils.isNetConnected()) {
			// An empty list forces a request even inside the interval, so a retry from the alert
			// can still refetch.
			if (checkPagelistTimestamp() || mBoutiqueItems == null || mBoutiqueItems.size() == 0) {
				showLoadingDialog();
				requestPageFromServer();
			}
		} else {
			showToast(R.string.no_network);
			handleNoData("当前无网络\n请连接网络后重试");
		}
	}

	/**
	 * 处理无数据时的对应处理
	 */
	private void handleNoData(String reason) {
		// The retry calls requestData again, and with an empty list its check sends whenever the
		// network is up.
		if (mBoutiqueItems == null || mBoutiqueItems.size() == 0) {
			mListView.setVisibility(View.GONE);
			showAlertView(reason, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击屏幕重试
					requestData();
				}
			});
		} else {
			mListView.setVisibility(View.VISIBLE);
			hideAlertView();
		}
	}

	private void updateHomeItemList() {
		if (mBoutiqueItems != null) {
			mBoutiqueItems.clear();
			// Refills the same list object from the controller rather than assigning a new one,
			// keeping the reference passed to the adapter in onCreate.
			mBoutiqueItems.addAll(new ArrayList<BoutiqueItem>(BoutiquepageDataController.getInstance()
					.getBoutiqueItems()));
		}
		mBoutiqueAdapter.notifyDataSetChanged();

	}

	private void requestPageFromServer() {
		// An earlier page request is cancelled and dropped before the new one is built.
		if (mBoutiqueRequest != null) {
			mBoutiqueRequest.cancelRequest();
			mBoutiqueRequest = null;
		}
		mBoutiqueRequest = new RequestGetBoutique();
		mBoutiqueRequest.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponse(Object... aResponseData) {
				dismissLoadingDialog();
				mListView.setPullDownToRefreshFinish();
				// A null or empty list changes nothing: the old items stay and no alert is shown.
				ArrayList<BoutiqueItem> iList = (ArrayList<BoutiqueItem>) aResponseData[0];

				if (iList != null && iList.size() > 0) {
					mListView.setVisibility(View.VISIBLE);
					hideAlertView();

					BoutiquepageDataController.getInstance().setBoutiqueItems(iList);

					// At the top of the list the auto-paged items are forgotten, so the next one
					// gets the section header again; further down they stay in mPullUpItems.
					if (mListView.getFirstVisiblePosition() == 0)
						mPullUpItems.clear();

					// Replaced in place so the list object given to the adapter stays the same.
					mBoutiqueItems.clear();
					mBoutiqueItems.addAll(iList);

					mBoutiqueAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onResponseError(int errorCode, String msg, Object aRespnoseData) {
				dismissLoadingDialog();
				// A failure shows the retry alert only when no items are loaded; otherwise the
				// list stays as it was.
				handleNoData("拉取数据失败\n请点击屏幕重试");
				mListView.setPullDownToRefreshFinish();
			}

		});
		mBoutiqueRequest.excuteAsync();
	}

	// 自动翻页
	private void requestGetAutoAlbums() {
		if (isGetAutoAlbumsing == false) {
			// Set before the request is built so overlapping calls are ignored; both callbacks
			// clear it.
			isGetAutoAlbumsing = true;
			if (mGetAutoAlbums != null) {
				mGetAutoAlbums.cancelRequest();
				mGetAutoAlbums = null;
			}
			mGetAutoAlbums = new RequestGetAutoAlbumsCargos();
			mGetAutoAlbums.setOnResponseListener(new ResponseHandler() {
				@Override
				public void onResponse(Object... aResponseData) {
					isGetAutoAlbumsing = false;

					mListView.setPullUpToRefreshFinish();

					// Only a BoutiqueItem in the first slot is appended; any other payload just
					// ends the pull-up indicator.
					if (aResponseData != null && aResponseData.length > 0 && aResponseData[0] instanceof BoutiqueItem) {
						BoutiqueItem iItem = (BoutiqueItem) aResponseData[0];
						// The first auto-paged item gets its title and line flags set to 1 and the
						// heading 猜你喜欢; later ones are appended without changes.
						if (mPullUpItems.size() == 0) {
							iItem.titleOpen = 1;
							iItem.lineOpen = 1;
							iItem.title = "猜你喜欢";
						}
						// Added to both lists: mBoutiqueItems for display and mPullUpItems to
						// track what was paged in.
						mBoutiqueItems.add(iItem);
						mPullUpItems.add(iItem);
						mBoutiqueAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onResponseError(int errorCode, String msg, Object aRespnoseData) {
					isGetAutoAlbumsing = false;
					mListView.setPullUpToRefreshFinish();
				}
			});
			mGetAutoAlbums.excuteAsync();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * Binds BannerGoods rows to a picture and a progress bar shown while the picture loads.
	 */
	private class BoutiqueBannerAdapter extends AbsListViewAdapter

	{

		public BoutiqueBannerAdapter(Activity aActivity, ArrayList aDataList) {
			super(aActivity, aDataList);
		}

		@Override
		public void configValue(int position, View convertView) {
			ViewHolder iHolder = (ViewHolder) convertView.getTag();
			BannerGoods iBanner = (BannerGoods) getItem(position);
			if (iBanner != null) {
				// The progress bar is shown before loading and hidden by both the completion and
				// the failure callback.
				iHolder.ItemProgressBar.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(iBanner.bannerPicUrl, iHolder.ItemIcon, 0,
						new UIImageLoadListener() {

							@Override
							public void onImageLoadComplete(Bitmap aBBitmap) {
								iHolder.ItemProgressBar.setVisibility(View.GONE);
							}

							@Override
							public void onImageLoadFailed() {
								iHolder.ItemProgressBar.setVisibility(View.GONE);
							}
						});
			}
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			ViewHolder iHolder = new ViewHolder();
			// Each row gets a fresh holder stored as its tag, which configValue reads back.
			View convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_boutuque_banner, null);

			iHolder.ItemIcon = (ImageView) convertView.findViewById(R.id.banner_picture);
			iHolder.ItemProgressBar = (ProgressBar) convertView.findViewById(R.id.banner_progress);

			convertView.setVisibility(View.VISIBLE);
			convertView.setTag(iHolder);
			return convertView;
		}

		private class ViewHolder {
			public ImageView ItemIcon;
			public ProgressBar ItemProgressBar;
		}
	}

}
