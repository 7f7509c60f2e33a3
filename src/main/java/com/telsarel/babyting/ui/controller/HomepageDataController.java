/*
 * Caches the home page entries and banners in static lists shared by the whole process, filling
 * them from the local database first and from the server when needed. initHomepageDBData loads
 * both lists and starts the network requests. The response listeners replace a cached list only
 * when the server returns a non-empty one, and errors leave it untouched. Each access synchronizes
 * on the list object itself, so getters, setters and response callbacks take turns on the same
 * lock.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.Banner;
import com.telsarel.babyting.database.entity.HomeItem;
import com.telsarel.babyting.database.sql.BannerSql;
import com.telsarel.babyting.database.sql.HomeItemSql;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.story.RequestGetBanner;
import com.telsarel.babyting.net.http.jce.story.RequestGetHome;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 首页相关数据控制
 */
public class HomepageDataController {
	private static HomepageDataController instance;

	// 首页的主要信息，
	private static ArrayList<HomeItem> mHomeItems = new ArrayList<HomeItem>();

	// 首页广告
	private static ArrayList<Banner> mBanners = new ArrayList<Banner>();
	
	// 首页请求
	private RequestGetHome mRequestHome;

	// 广告请求
	private RequestGetBanner mBannerRequest;
	
	public static HomepageDataController getInstance() {
		if (instance == null) {
			instance = new HomepageDataController();
		}

		return instance;
	}
	
	/**
	 * 初始化首页数据
	 */
	public void initHomepageDBData() {
		// Banners load only when the cache is empty. The database lookup gets the current time in
		// seconds, and a server refresh starts whether or not the database had rows.
		synchronized (mBanners) {
			if (mBanners.size() == 0) {

				ArrayList<Banner> banners = BannerSql.getInstance()
						.findByTime(System.currentTimeMillis() / 1000);

				if (banners != null) {
					mBanners.addAll(banners);
				}

				requestBannerFromServer();
			}
		}

		synchronized (mHomeItems) {
			// Entries are reloaded when the cache is empty or when the settings controller reports
			// a switch change.
			if (mHomeItems.size() == 0
					|| com.telsarel.babyting.ui.controller.SettingController
							.getInstance().getSwitchChange()) {
				ArrayList<HomeItem> items = HomeItemSql.getInstance()
						.findHomeItems();
				mHomeItems.clear();
				if (items != null && items.size() > 0) {
					mHomeItems.addAll(items);
				} else {
					// With no stored entries, the server is asked only when a device id above 0
					// has been saved; otherwise the list stays empty.
					if (SharedPreferencesUtil.getLong(
							"key_jce_device_id", 0) > 0) {
						requestHomeFromServer();
					}
				}
			}
		}
	}

	/**
	 * 获取首页条目
	 * */
	public ArrayList<HomeItem> getHomeitems() {
		synchronized (mHomeItems) {

			if (com.telsarel.babyting.ui.controller.SettingController
					.getInstance().getSwitchChange() || mHomeItems.size() == 0) {
				ArrayList<HomeItem> items = HomeItemSql.getInstance()
						.findHomeItems();
				mHomeItems.clear();
				if (items != null) {
					mHomeItems.addAll(items);
				}
			}
			// Returns the shared list itself, not a copy, so callers see later changes from
			// setters and response callbacks and iterate it outside the lock.
			return mHomeItems;
		}
	}

	/**
	 * 设置首页条目
	 * */
	public void setHomeItems(ArrayList<HomeItem> homeItems) {
		synchronized (mHomeItems) {
			mHomeItems.clear();
			if (homeItems != null) {
				mHomeItems.addAll(homeItems);
			}
		}
	}
	
	/**
	 * 获取广告
	 * */
	public ArrayList<Banner> getBanners() {
		synchronized (mBanners) {
			// Like getHomeitems, this returns the live shared list; the lock covers only handing
			// out the reference.
			return mBanners;
		}
	}

	/**
	 * 设置广告
	 * */
	public void setBanners(ArrayList<Banner> banners) {
		synchronized (mBanners) {
			mBanners.clear();
			if (banners != null) {
				mBanners.addAll(banners);
			}
		}
	}
	
	/**
	 * 请求广告
	 */
	public void requestBannerFromServer() {
		// Cancels the earlier banner request and detaches its listener, so its late response
		// cannot overwrite the result of the new one.
		if (mBannerRequest != null) {
			mBannerRequest.cancelRequest();
			mBannerRequest.setOnResponseListener(null);
			mBannerRequest = null;
		}

		mBannerRequest = new RequestGetBanner();
		mBannerRequest.setOnResponseListener(new ResponseListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... aResponseData) {

				ArrayList<Banner> banners = (ArrayList<Banner>) aResponseData[0];

				synchronized (mBanners) {
					// A null or empty reply keeps the cached banners instead of clearing them.
					if (banners != null && banners.size() > 0) {
						mBanners.clear();
						mBanners.addAll(banners);
					}

				}
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {

			}
		});

		mBannerRequest.excuteAsync();
	}
	
	/**
	 * 请求主页条目
	 */
	private void requestHomeFromServer() {
		// Keeps only one home request in flight by dropping the previous one and its listener.
		cancelHomeRequest();
		mRequestHome = new RequestGetHome();
		mRequestHome.setOnResponseListener(new ResponseListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... aResponseData) {

				ArrayList<HomeItem> homeItems = (ArrayList<HomeItem>) aResponseData[0];

				synchronized (mHomeItems) {
					if (homeItems != null && homeItems.size() > 0) {
						mHomeItems.clear();
						mHomeItems.addAll(homeItems);
					}
				}
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {

			}
		});

		mRequestHome.excuteAsync();
	}
	
	/**
	 * 取消首页请求
	 */
	public void cancelHomeRequest() {
		if (mRequestHome != null) {
			mRequestHome.cancelRequest();
			mRequestHome.setOnResponseListener(null);
			mRequestHome = null;
		}
	}
}
