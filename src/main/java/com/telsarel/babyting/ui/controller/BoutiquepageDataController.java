/*
 * Caches banner goods and boutique items in two static lists, filling them from the local database
 * and refreshing them from the server in the background. initHomepageDBData loads whichever list
 * is empty and starts the matching server request. The getters return copies, while the setters
 * and response callbacks replace the contents. Each list is guarded by synchronizing on the list
 * itself. At most one request of each kind is tracked: an older one is cancelled and its listener
 * cleared before a new one starts.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.BannerGoods;
import com.telsarel.babyting.database.entity.BoutiqueItem;
import com.telsarel.babyting.database.sql.BannerGoodsSql;
import com.telsarel.babyting.database.sql.BoutiqueItemSql;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.merchandise.RequestGetBannerGoods;
import com.telsarel.babyting.net.http.jce.merchandise.RequestGetBoutique;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 推荐页面数据控制器
 */
public class BoutiquepageDataController {

	/**
	 * Created lazily on first call.
	 */
	private static BoutiquepageDataController instance;
	/**
	 * The lists are never reassigned, so every synchronized block on them locks the same object.
	 */
	private static ArrayList<BoutiqueItem> mBoutiqueItems = new ArrayList<BoutiqueItem>();
	private static ArrayList<BannerGoods> mBanners = new ArrayList<BannerGoods>();

	private RequestGetBannerGoods mBannerRequest;
	private RequestGetBoutique mRequestBoutique;

	public static BoutiquepageDataController getInstance() {
		if (instance == null) {
			instance = new BoutiquepageDataController();
		}

		return instance;
	}

	/**
	 * Banners load only when the cache is empty. Boutique items also reload when SettingController
	 * reports a switch change.
	 */
	public void initHomepageDBData() {
		
		synchronized (mBanners) {
			if (mBanners.size() == 0) {
				// Passes the current time in epoch seconds, since milliseconds are divided by
				// 1000.
				ArrayList<BannerGoods> banners = BannerGoodsSql.getInstance().findByTime(System.currentTimeMillis()/1000);
				if (banners != null) {
					mBanners.addAll(banners);
				}
				// Runs even when the database returned rows, so stored banners show first and a
				// non-empty reply replaces them.
				requestBannerFromServer();
			}
		}
		
		synchronized (mBoutiqueItems) {
			if (mBoutiqueItems.size() == 0 || SettingController.getInstance().getSwitchChange()){
				ArrayList<BoutiqueItem> mainlists = BoutiqueItemSql.getInstance().findBoutiqueItems();
				// Clearing first makes a reload replace the list rather than append to it.
				mBoutiqueItems.clear();
				if( mainlists != null && mainlists.size() > 0){
					mBoutiqueItems.addAll(mainlists);
				}else if(SharedPreferencesUtil.getLong("key_jce_device_id", 0) > 0){
					requestHomeFromServer();
				}
			}
		}
		
	}

	/**
	 * Uses the same reload rule as initHomepageDBData but never contacts the server, so with no
	 * database rows it returns an empty list.
	 */
	public ArrayList<BoutiqueItem> getBoutiqueItems() {
		synchronized (mBoutiqueItems) {
			if(SettingController.getInstance().getSwitchChange() || mBoutiqueItems.size() ==0){
				ArrayList<BoutiqueItem> mainlists = BoutiqueItemSql.getInstance().findBoutiqueItems();
				mBoutiqueItems.clear();
				if (mainlists != null) {
					mBoutiqueItems.addAll(mainlists);
				}
			}
			// This returns a copy taken under the lock, so later clears and refills do not affect callers.
			return new ArrayList<BoutiqueItem>(mBoutiqueItems);
		}
	}

	/**
	 * Replaces the whole cache; a null argument just empties it.
	 */
	public void setBoutiqueItems(ArrayList<BoutiqueItem> mainlists) {
		synchronized (mBoutiqueItems) {
			mBoutiqueItems.clear();
			if (mainlists != null) {
				mBoutiqueItems.addAll(mainlists);
			}
		}
	}

	public ArrayList<BannerGoods> getBanners() {
		synchronized (mBanners) {
			return new ArrayList<BannerGoods>(mBanners);
		}
	}
	
	public void setBanners(ArrayList<BannerGoods> banners){
		synchronized (mBanners) {
			mBanners.clear();
			if(banners != null){
				mBanners.addAll(banners);
			}
		}
	}

	/**
	 * Cancels and detaches any earlier banner request first, so only the newest listener updates
	 * the cache.
	 */
	public void requestBannerFromServer() {
		if (mBannerRequest != null) {
			mBannerRequest.cancelRequest();
			mBannerRequest.setOnResponseListener(null);
			mBannerRequest = null;
		}

		mBannerRequest = new RequestGetBannerGoods();
		mBannerRequest.setOnResponseListener(new ResponseListener() {
			@Override
			public void onResponse(Object... response) {
				@SuppressWarnings("unchecked")
				ArrayList<BannerGoods> banners = (ArrayList<BannerGoods>) response[0];
				synchronized (mBanners) {
					// A null or empty reply leaves the cached banners as they were, so a blank
					// answer does not wipe the list.
					if (banners != null && banners.size() > 0) {
						mBanners.clear();
						mBanners.addAll(banners);
					}
				}
			}

			@Override
			public void onResponseError(int aErrorCode, String aErrorMsg, Object aRespnoseData) {

			}
		});
		mBannerRequest.excuteAsync();
	}

	/**
	 * Private; started only from initHomepageDBData when neither the database nor the cache has
	 * items.
	 */
	private void requestHomeFromServer() {
		cancelBoutiqueRequest();

		mRequestBoutique = new RequestGetBoutique();
		mRequestBoutique.setOnResponseListener(new ResponseListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... response) {
				ArrayList<BoutiqueItem> BoutiqueItems = (ArrayList<BoutiqueItem>) response[0];
				synchronized (mBoutiqueItems) {
					// As with banners, only a non-empty reply replaces the cached items.
					if (BoutiqueItems != null && BoutiqueItems.size() > 0) {
						mBoutiqueItems.clear();
						mBoutiqueItems.addAll(BoutiqueItems);
					}
				}
			}

			@Override
			public void onResponseError(int aErrorCode, String aErrorMsg, Object aRespnoseData) {

			}
		});
		mRequestBoutique.excuteAsync();
	}

	/**
	 * Safe to call when no request is pending, because the null check makes it a no-op.
	 */
	public void cancelBoutiqueRequest() {
		if (mRequestBoutique != null) {
			mRequestBoutique.cancelRequest();
			mRequestBoutique.setOnResponseListener(null);
			mRequestBoutique = null;
		}
	}
}
