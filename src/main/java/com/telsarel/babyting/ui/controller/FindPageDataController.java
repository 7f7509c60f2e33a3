/*
 * Caches the discover page's banners, discover items, title strings and title item in static
 * fields, filling them from the local database and falling back to server requests.
 * initDiscoverpageDBData loads banners and items from the database when the caches are empty. It
 * then starts requestBannerFromServer or requestDiscoverFromServer, whose response listeners
 * replace the cached lists under the same locks. Getters return the live cached lists rather than
 * copies, and setters replace list contents in place, so references held by callers see the new
 * data.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.BannerDiscover;
import com.telsarel.babyting.database.entity.DiscoverItem;
import com.telsarel.babyting.database.sql.BannerDiscoverSql;
import com.telsarel.babyting.database.sql.DiscoverItemSql;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.discover.RequestGetBannerDiscover;
import com.telsarel.babyting.net.http.jce.discover.RequestGetDiscover;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class FindPageDataController {

	/**
	 * Created lazily without synchronization, while the cached lists are static and shared by
	 * every instance.
	 */
	private static FindPageDataController instance;
	private static ArrayList<DiscoverItem> mDiscoverItems = new ArrayList<DiscoverItem>();//发现内容数据
	private static ArrayList<BannerDiscover> mBanners = new ArrayList<BannerDiscover>();//Banner数据
	private static ArrayList<String> mTitleItems = new ArrayList<String>();//发现标题
	private static DiscoverItem mDiscoverTitleItems =new DiscoverItem();//发现title标题
	private RequestGetBannerDiscover mBannerRequest;
	private RequestGetDiscover mRequestDiscover;
	
	/**
	 * 获取发现页面的单例
	 */
	public static FindPageDataController getInstance(){
		if(instance==null){
			instance=new FindPageDataController();
		}
		return instance;
	}
	
	/**
	 * The lock covers only the return of the reference; callers that read the list afterwards hold
	 * no lock.
	 */
	public ArrayList<String> getmTitleItems() {
		synchronized (FindPageDataController.mTitleItems) {
			return mTitleItems;
		}
	}

	public void setmTitleItems(ArrayList<String> mti) {
		synchronized (FindPageDataController.mTitleItems) {
			mTitleItems.clear();
			if(mti != null){
				mTitleItems.addAll(mti);
			}
		}
	}

	public DiscoverItem getmDiscoverTitleItems() {
		synchronized (FindPageDataController.mDiscoverTitleItems) {
			return mDiscoverTitleItems;
		}
	}

	public void setmDiscoverTitleItems(DiscoverItem mdti) {
		// This setter synchronizes on mDiscoverItems rather than the title item it replaces; a
		// null argument keeps the current item.
		synchronized (FindPageDataController.mDiscoverItems) {
			if(mdti != null){
				mDiscoverTitleItems = mdti;
			}
		}
	}

	/**
	 * 初始化页面
	 */
	public void initDiscoverpageDBData(){
		synchronized (mBanners) {
			if(mBanners.size()==0){
			// Banners are looked up by the current time in seconds, and a server request follows
			// whenever the banner cache started empty, even if the database supplied some.
			ArrayList<BannerDiscover> banners = BannerDiscoverSql.getInstance().findByTime(System.currentTimeMillis()/1000);
				if(banners!=null){
					mBanners.addAll(banners);
				}
						requestBannerFromServer();
					}
		}
		
		synchronized (mDiscoverItems) {
			// Items are reloaded when the cache is empty or SettingController reports a switch
			// change; the server is asked only when the database has none and a positive device id
			// is stored in preferences.
			if(mDiscoverItems.size()==0||SettingController.getInstance().getSwitchChange()){
				ArrayList<DiscoverItem> mainlists = DiscoverItemSql.getInstance().findDiscoverItems();
				mDiscoverItems.clear();
				if(mainlists!=null&&mainlists.size()>0){
					mDiscoverItems.addAll(mainlists);
				}else {
					if(SharedPreferencesUtil.getLong("key_jce_device_id", 0) > 0){
						requestDiscoverFromServer();
					}
				}
			}
		}
	}
	
	/**
	 * 获取发现栏目的主数据
	 */
	public ArrayList<DiscoverItem> getDiscoverItems() {
		synchronized (mDiscoverItems) {
			// Unlike initDiscoverpageDBData, this reload never falls back to the server, so it can
			// return an empty list.
			if(SettingController.getInstance().getSwitchChange()||mDiscoverItems.size()==0){
				ArrayList<DiscoverItem> mainlists = DiscoverItemSql.getInstance().findDiscoverItems();
				mDiscoverItems.clear();
				if(mainlists!=null){
					mDiscoverItems.addAll(mainlists);
				}
			}
			return mDiscoverItems;
		}
	}
	
	/**
	 * 设置发现栏目的主数据
	 */
	public void setDiscoverItems(ArrayList<DiscoverItem> mainlists) {
		synchronized (mDiscoverItems) {
			mDiscoverItems.clear();
			if(mainlists!=null){
				mDiscoverItems.addAll(mainlists);
			}
		}
	}
	
	/**
	 * 获取发现栏目的Banner数据
	 */
	public ArrayList<BannerDiscover> getBanners() {
		synchronized (mBanners) {
			return mBanners;
		}
	}
	
	/**
	 * 设置发现栏目的Banner数据
	 */
	public void setBanners(ArrayList<BannerDiscover> banners) {
		synchronized (mBanners) {
			mBanners.clear();
			if(banners!=null){
				mBanners.addAll(banners);
			}
		}
	}
	
	/**
	 * 从网络请求Banner数据
	 */
	public void requestBannerFromServer() {
		// The previous request is cancelled and its listener detached, so its response can no
		// longer overwrite the cache once the new request starts.
		if (mBannerRequest != null) {
			mBannerRequest.cancelRequest();
			mBannerRequest.setOnResponseListener(null);
			mBannerRequest = null;
		}
		mBannerRequest = new RequestGetBannerDiscover();
		mBannerRequest.setOnResponseListener(new ResponseListener() {

			@Override
			public void onResponse(Object... aResult) {
				// Only a non-empty result replaces the cache; an empty result or an error leaves
				// the cached banners in place.
				ArrayList<BannerDiscover> banners = (ArrayList<BannerDiscover>) aResult[0];
				synchronized (mBanners) {
					if(banners!=null&&banners.size()>0){
						mBanners.clear();
						mBanners.addAll(banners);
					}
				}
			}

			@Override
			public void onResponseError(int aErrorCode, String aErrorMessage, Object aRespnoseData) {
			}
		});
		mBannerRequest.excuteAsync();
	}
	
	private void requestDiscoverFromServer() {
		// Same cancel-and-detach step as for banners, so only the latest discover request can
		// update mDiscoverItems.
		cancelDiscoverRequest();
		mRequestDiscover = new RequestGetDiscover();
		mRequestDiscover.setOnResponseListener(new ResponseListener() {

			@Override
			public void onResponse(Object... aResult) {
				ArrayList<DiscoverItem> DiscoverItems = (ArrayList<DiscoverItem>) aResult[0];
				synchronized (mDiscoverItems) {
					// An empty response keeps the items already cached from the database.
					if(DiscoverItems!=null&&DiscoverItems.size()>0){
						mDiscoverItems.clear();
						mDiscoverItems.addAll(DiscoverItems);
					}
				}
			}

			@Override
			public void onResponseError(int aErrorCode, String aErrorMessage, Object aRespnoseData) {
			}
		});
		mRequestDiscover.excuteAsync();
	}

	
	/**
	 * Callers can stop a pending discover request here; afterwards no listener remains that could
	 * touch the cache.
	 */
	public void cancelDiscoverRequest() {
		if (mRequestDiscover != null) {
			mRequestDiscover.cancelRequest();
			mRequestDiscover.setOnResponseListener(null);
			mRequestDiscover = null;
		}
	}
}
