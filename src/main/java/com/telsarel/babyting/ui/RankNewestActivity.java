/*
 * Shows one ranking of uploaded items for the Ranked entry passed in the intent: up to three
 * leading items go in a list header and the rest go in a pull-to-refresh list. On each resume,
 * sendRequest fills both lists from the local database when the list is empty, then fetches the
 * first page from the server if the network is up and the last recorded request is not within
 * thirty minutes. Pulling down repeats that first-page fetch, and pulling up pages on from the
 * last list item's id. rankNewestList, rankNewestFirst3List and total are shared by the request
 * callbacks, the adapter, the header and the click handler. Tapping a header icon sets the rank's
 * stored item ids as the play list and opens the player.
 */
package com.telsarel.babyting.ui;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Ranked;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.sql.RankedSql;
import com.telsarel.babyting.database.sql.RankedUSStoryRelationSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.database.sql.UserInfoSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.RequestRankNewUploadLoadMore;
import com.telsarel.babyting.net.http.weiyun.RequestRankNewUploadRefresh;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.USStoryNewestListAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.common.NewestItemData;
import com.telsarel.babyting.ui.common.RankNewestRow;
import com.telsarel.babyting.ui.controller.BabyShowListController;
import com.telsarel.babyting.ui.view.KPCircleImageView;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RankNewestActivity extends KPAbstractActivity implements UmengReport.UmengPage, View.OnClickListener{

	/**
	 * Returned by getPageName for page reporting.
	 */
	private final String PAGE_NAME = "企鹅秀排行榜更多";
	/**
	 * Intent extra key under which the caller must put a serializable Ranked; onCreate finishes
	 * the activity when it is absent.
	 */
	public static final String KEY_RankedData = "KEY_RankedData";
	/**
	 * Page size passed both to the refresh request, which always starts at offset 0, and to every
	 * load-more request.
	 */
	private final int PAGE_SIZE = 21;
	/**
	 * Load-more error code that resets total, stops paging and triggers a full refresh.
	 */
	private final int Server_Error_Ret = 41;
	
	//app-umeng
	private String mUmeng;
	/**
	 * Event prefix and column from the intent; header clicks only send the audio event when both
	 * mUmeng and mColumn are non-empty.
	 */
	private String mColumn;
	
	/**
	 * Items from the fourth on, backing the adapter; the pull-up handler reads the mID of its last
	 * element as the paging cursor.
	 */
	private ArrayList<NewestItemData> rankNewestList;
	/**
	 * At most three leading items, shown in the header and never in the adapter.
	 */
	private ArrayList<NewestItemData> rankNewestFirst3List;
	
	/**
	 * In-flight requests; each one is cancelled and its listener cleared before a replacement is
	 * built, so a late reply from an old request cannot change the lists.
	 */
	private RequestRankNewUploadRefresh refreshRequest;
	private RequestRankNewUploadLoadMore loadMoreRequest;
	private View mHeaderView;
	private KPRefreshListView rankUploadNewestListView;
	private USStoryNewestListAdapter rankUploadNewestAdapter;
	
	/**
	 * Item count from the server or the cached Ranked row; the data set observer keeps pull-up
	 * enabled only while rankNewestList holds fewer items than this.
	 */
	private int total = 0;
	
	private ImageView icon1,icon2,icon3;
	private TextView textName1,textName2,textName3;
	private TextView textDesc1,textDesc2,textDesc3;
	private KPCircleImageView photo1,photo2,photo3;
	
	/**
	 * Ranked entry whose id keys every request, database lookup and the adapter.
	 */
	private Ranked curRanked;
	
	
	/**
	 * The lists are created here so the adapter and observers get non-null instances before any
	 * data arrives.
	 */
	public RankNewestActivity(){
		rankNewestList = new ArrayList<NewestItemData>();
		rankNewestFirst3List = new ArrayList<NewestItemData>();
		total = 0;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		// A missing extras bundle or a missing Ranked ends the activity before any view is built,
		// so all later code may rely on curRanked.
		if(b != null){
			curRanked = (Ranked)b.getSerializable(KEY_RankedData);
			if(curRanked == null){
				finish();
				return;
			}
			mUmeng = b.getString("umeng");
			mColumn = b.getString("column");
			
			setContentView(R.layout.common_list_layout);
			rankUploadNewestListView = (KPRefreshListView) findViewById(R.id.listview);
			// The adapter gets the same list instance, so the callbacks change it in place and
			// then call notifyDataSetChanged.
			rankUploadNewestAdapter = new USStoryNewestListAdapter(this, rankNewestList, curRanked.id);
			rankUploadNewestAdapter.setUmeng(mUmeng, mColumn);
			rankUploadNewestListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			rankUploadNewestListView.setAdapter(rankUploadNewestAdapter);
			rankUploadNewestListView.setPullDownToRefreshable(true);
			rankUploadNewestListView.setOnPullDownToRefreshListener(new KPRefreshListView.OnPullDownToRefreshListener() {
                public void pullDownToRefresh() {
                	refreshRequest();
                }
            });
			rankUploadNewestListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {

				public void pullUpToRefresh() {
					// With an empty list the cursor stays 0.
					long lastId = 0;
					if(rankNewestList.size()>0){
						lastId = rankNewestList.get(rankNewestList.size()-1).mID;
					}
					loadMoreRequest(lastId);
				}
			});
			
			// Runs after every notifyDataSetChanged, e.g. with total 50, 21 items keep pull-up on,
			// and after two more pages of 21 (63 items) it turns off.
			rankUploadNewestAdapter.registerDataSetObserver(new DataSetObserver(){
				
				@Override
				public void onChanged() {
					if (rankNewestList.size() >= total) {
						rankUploadNewestListView.setPullUpToRefreshable(false);
					}else{
						rankUploadNewestListView.setPullUpToRefreshable(true);
					}
				}
			});
			
			
			// 添加头标
			mHeaderView = getLayoutInflater().inflate(R.layout.rank_recommend_list_first_item, null);
			rankUploadNewestListView.addHeaderView(mHeaderView);
			
			icon1 = (ImageView)mHeaderView.findViewById(R.id.usstory_icon_01);
			icon2 = (ImageView)mHeaderView.findViewById(R.id.usstory_icon_02);
			icon3 = (ImageView)mHeaderView.findViewById(R.id.usstory_icon_03);
			icon1.setOnClickListener(this);
			icon2.setOnClickListener(this);
			icon3.setOnClickListener(this);
			
			textName1 = (TextView)mHeaderView.findViewById(R.id.usstory_name_01);
			textName2 = (TextView)mHeaderView.findViewById(R.id.usstory_name_02);
			textName3 = (TextView)mHeaderView.findViewById(R.id.usstory_name_03);
			
			textDesc1 = (TextView)mHeaderView.findViewById(R.id.usstory_desc_01);
			textDesc2 = (TextView)mHeaderView.findViewById(R.id.usstory_desc_02);
			textDesc3 = (TextView)mHeaderView.findViewById(R.id.usstory_desc_03);
			
			photo1 = (KPCircleImageView)mHeaderView.findViewById(R.id.image_user_1);
			photo2 = (KPCircleImageView)mHeaderView.findViewById(R.id.image_user_2);
			photo3 = (KPCircleImageView)mHeaderView.findViewById(R.id.image_user_3);
			
			
			// The praise areas of all three header slots are hidden on this screen.
			View praiseView01 = mHeaderView.findViewById(R.id.usstory_praise_layout_01);
			praiseView01.setVisibility(View.GONE);
			View praiseView02 = mHeaderView.findViewById(R.id.usstory_praise_layout_02);
			praiseView02.setVisibility(View.GONE);
			View praiseView03 = mHeaderView.findViewById(R.id.usstory_praise_layout_03);
			praiseView03.setVisibility(View.GONE);
			
			// The three rank badges are hidden, and the null checks let layouts without them pass.
			View goldView = mHeaderView.findViewById(R.id.usstory_rank_01);
			if (goldView != null) {
				goldView.setVisibility(View.INVISIBLE);
			}
			View silverView = mHeaderView.findViewById(R.id.usstory_rank_02);
			if (silverView != null) {
				silverView.setVisibility(View.INVISIBLE);
			}
			View copperView = mHeaderView.findViewById(R.id.usstory_rank_03);
			if (copperView != null) {
				copperView.setVisibility(View.INVISIBLE);
			}
			
			setTitle(curRanked.name);
		}else{
			finish();
			return;
		}
	}

	@Override
	protected void onResume() {
		// Called on every resume, not only after creation, so returning to the screen can refetch,
		// subject to checkRequestTime.
		sendRequest();
		super.onResume();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
	
	/**
	 * Fills header slots in order and returns at the first slot without data, so with two items
	 * the third slot keeps its layout defaults. Each icon is reset to the placeholder first, so a
	 * missing cover leaves the placeholder rather than an earlier image.
	 */
	private void configHeader(){
		if (rankNewestFirst3List == null || rankNewestFirst3List.size() <= 0) {
			return;
		}
		NewestItemData info1 = rankNewestFirst3List.get(0);
		icon1.setBackgroundResource(R.drawable.ic_babyvoice480x480);
		String coverUrl[] = UserInfoSql.getInstance().findCover(info1.mUserID);
		// The cover is loaded only when the lookup returns a non-empty string at the index this
		// slot reads.
		if (coverUrl != null && coverUrl[0] != null && coverUrl[0].length() > 0) {
			String url = coverUrl[0]+"0";
			ImageLoader.getInstance().displayBackground(url, icon1, R.drawable.ic_babyvoice480x480);
		}
		
		String text = info1.mName;
		// mBirth is multiplied by 1000L, so the product is computed as a long and cannot overflow
		// int before TimeUtil formats the age.
		String textDesc = info1.mAuthor+"   "+TimeUtil.getAgeString(info1.mBirth*1000L)+"   ";
		textName1.setText(text);
		textDesc1.setText(textDesc);
		ImageLoader.getInstance().displayImage(info1.mFigureUrl, photo1,R.drawable.ic_babyvoice100x100);
		
		if (rankNewestFirst3List.size() <= 1) {
			return;
		}
		info1 = rankNewestFirst3List.get(1);
		icon2.setBackgroundResource(R.drawable.ic_babyvoice480x480);
		coverUrl = UserInfoSql.getInstance().findCover(info1.mUserID);
		if (coverUrl != null && coverUrl[1] != null && coverUrl[1].length() > 0) {
			String url = coverUrl[1]+"210";
			ImageLoader.getInstance().displayBackground(url, icon2, R.drawable.ic_babyvoice480x480);
		}
		text = info1.mName;
		textDesc = info1.mAuthor+"   "+TimeUtil.getAgeString(info1.mBirth*1000L)+"   ";
		textName2.setText(text);
		textDesc2.setText(textDesc);
		ImageLoader.getInstance().displayImage(info1.mFigureUrl, photo2,R.drawable.ic_babyvoice100x100);
		
		if (rankNewestFirst3List.size() <= 2) {
			return;
		}
		info1 = rankNewestFirst3List.get(2);
		icon3.setBackgroundResource(R.drawable.ic_babyvoice480x480);
		coverUrl = UserInfoSql.getInstance().findCover(info1.mUserID);
		if (coverUrl != null && coverUrl[1] != null && coverUrl[1].length() > 0) {
			String url = coverUrl[1]+"210";
			ImageLoader.getInstance().displayBackground(url, icon3, R.drawable.ic_babyvoice480x480);
		}
		text = info1.mName;
		textDesc = info1.mAuthor+"   "+TimeUtil.getAgeString(info1.mBirth*1000L)+"   ";
		textName3.setText(text);
		textDesc3.setText(textDesc);
		ImageLoader.getInstance().displayImage(info1.mFigureUrl, photo3,R.drawable.ic_babyvoice100x100);
		
	}
	
	private void sendRequest(){
		//第一次明确走本地刷
		if (rankNewestList.size() <= 0) {
			localRequest();
		}
		if (NetUtils.isNetConnected()) {
			// The network refresh and its loading dialog are skipped when the last recorded
			// request is under thirty minutes old.
			if (checkRequestTime()) {
				showLoadingDialog();
				refreshRequest();
			}
		}else {
			// Offline, the user sees whatever local data was loaded plus a toast.
			showToast(R.string.no_network_other);
		}
	}
	
	private void loadMoreRequest(long lastid) {
		hideAlertView();
		// Any earlier page request is cancelled so two appends cannot interleave.
		cancelLoadMoreRequest();
		loadMoreRequest = new RequestRankNewUploadLoadMore(curRanked.id,lastid,PAGE_SIZE);
		loadMoreRequest.setOnResponseListener(new ResponseHandler() {
			
			@Override
			public void onResponse(Object... response) {
				// The pull-up state is finished whether or not the reply has items.
				rankUploadNewestListView.setPullUpToRefreshFinish();
				if(response != null && response[0] != null){				
					@SuppressWarnings("unchecked")
					ArrayList<NewestItemData> iList = (ArrayList<NewestItemData>)response[0];
					
					// Items are appended after the existing ones, and the observer then rechecks
					// them against total.
					rankNewestList.addAll(iList);
					rankUploadNewestAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespData) {
				rankUploadNewestListView.setPullUpToRefreshFinish();
				//服务端返回该错误码时重置 total，停止加载更多并重新刷新
				if (errorCode == Server_Error_Ret) {
					// With total at 0, the observer also disables pull-up on the next change until
					// a refresh sets a new total.
					total = 0;
					rankUploadNewestListView.setPullUpToRefreshable(false);
					refreshRequest();
				}
			}
		});
		loadMoreRequest.execute();
	}
	
	private void refreshRequest() {
		hideAlertView();
		cancelRefreshRequest();
		refreshRequest = new RequestRankNewUploadRefresh(curRanked.id,0,PAGE_SIZE);
		refreshRequest.setOnResponseListener(new ResponseHandler() {
			
			@Override
			public void onResponse(Object... response) {
				
				if(response != null && response[0] != null){
					
					//获取 total
					total = (Integer)response[1];				
					@SuppressWarnings("unchecked")
					ArrayList<NewestItemData> iList = (ArrayList<NewestItemData>)response[0];
					
					// Both lists are cleared and rebuilt: indices 0 to 2 go to the header and the
					// rest go to the adapter, e.g. 21 items give 3 header entries and 18 list
					// rows.
					rankNewestList.clear();
					rankNewestFirst3List.clear();
					if (iList != null) {
						for (int i1 = 0; i1 < iList.size(); i1 ++) {
							if (i1 < 3) {
								rankNewestFirst3List.add(iList.get(i1));
							}else {
								rankNewestList.add(iList.get(i1));
							}
						}
					}
					rankUploadNewestAdapter.notifyDataSetChanged();
				}
				// The dialog, header and pull-down state are updated even when the reply carried
				// no list.
				dismissLoadingDialog();
				configHeader();
				rankUploadNewestListView.setPullDownToRefreshFinish();
			}
			
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespData) {
				dismissLoadingDialog();
				rankUploadNewestListView.setPullDownToRefreshFinish();
			}
		});
		refreshRequest.execute();
	}
	
	/**
	 * 距上次网络刷新不足半小时时不再刷新
	 */
	private boolean checkRequestTime() {
		// Looks up the stored request time for a fixed command id together with this rank's id;
		// with no row, refreshing is allowed.
		TimeStamp timeStamp = TimeStampSql.getInstance().findByCMDIdAndParamId(539, curRanked.id);
		if (timeStamp != null) {
			long interval = System.currentTimeMillis()-timeStamp.requestTime;
			// 30*60*1000 is 1,800,000 ms. A timestamp later than the current clock gives a
			// non-positive interval, which also allows a refresh.
			if(interval > 0 && interval < 30*60*1000){
				return false;
			}
		}
		return true;
	}
	
	private void localRequest() {
		// total comes from the cached Ranked row and keeps its previous value when no row exists.
		Ranked ranked = RankedSql.getInstance().findById(curRanked.id);
		if (ranked != null) {
			total = ranked.total;
		}
		// Cached items come back ordered by their stored relation order, and they are split the
		// same way as in a network refresh.
		ArrayList<NewestItemData> tarList = RankedUSStoryRelationSql.getInstance().findRankNestestItemDataOrderByRankedUSStoryRelation_order_(curRanked.id);
		rankNewestList.clear();
		rankNewestFirst3List.clear();
		if (tarList != null) {
			for (int i1 = 0; i1 < tarList.size(); i1 ++) {
				if (i1 < 3) {
					rankNewestFirst3List.add(tarList.get(i1));
				}else {
					rankNewestList.add(tarList.get(i1));
				}
			}
		}
		configHeader();
		rankUploadNewestAdapter.notifyDataSetChanged();
		showListView();
	}
	
	/**
	 * Groups items into rows of three, e.g. 7 items give rows of 3, 3 and 1; a null list gives an
	 * empty result.
	 */
	private ArrayList<RankNewestRow> packageItemData(ArrayList<NewestItemData> list){
		int size = 0;
		if(list != null){
			size = list.size();
		}
		
		NewestItemData item = null;
		ArrayList<RankNewestRow> tarList = new ArrayList<RankNewestRow>();
		RankNewestRow data = null;
		for(int i = 0; i < size; i++){
			if( i%3 == 0){
				data = new RankNewestRow();
				tarList.add(data);
			}		
			item = list.get(i);
			data.mRows.add(item);
		}
		return tarList;
	}
	
	private void showListView(){
		hideAlertView();
		// The list is made visible only if it is not already, after any alert view is hidden.
		if(rankUploadNewestListView != null && rankUploadNewestListView.getVisibility() != View.VISIBLE){
			rankUploadNewestListView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 取消刷新请求
	 */
	private void cancelRefreshRequest() {
		if (refreshRequest != null) {
			refreshRequest.cancelRequest();
			// Clearing the listener after cancelling keeps any reply that still arrives from
			// reaching this activity.
			refreshRequest.setOnResponseListener(null);
			refreshRequest = null;
		}
	}
	
	/**
	 * 取消加载更多请求
	 */
	private void cancelLoadMoreRequest() {
		if (loadMoreRequest != null) {
			loadMoreRequest.cancelRequest();
			loadMoreRequest.setOnResponseListener(null);
			loadMoreRequest = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Both requests are cancelled before destruction so no callback touches views afterwards.
		cancelRefreshRequest();
		cancelLoadMoreRequest();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Each icon case returns early when its header slot has no item, so taps on empty slots do
		// nothing.
		ArrayList<Long> iList = null;
		switch (v.getId()) {
		case R.id.usstory_icon_01:
			if (rankNewestFirst3List == null || rankNewestFirst3List.size() <= 0) {
				break;
			}
			NewestItemData info1 = rankNewestFirst3List.get(0);
			
			if (mUmeng != null && !mUmeng.equals("") && mColumn != null && !mColumn.equals("") && info1 != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("CON", mColumn);
				map.put("AUP", String.valueOf(1));
				UmengReport.onEvent(mUmeng + "_audio",map);
			}
			// The play list holds all stored item ids for this rank, read from the database, and
			// starts at the tapped slot's position (0, 1 or 2).
			iList = RankedUSStoryRelationSql.getInstance().findUSStoryIDsByRankId(curRanked.id);
			BabyShowListController.getInstance().setPlayList(iList, 0);
			RecordPlayActivity.playRecord(this);
			UmengReport.onEvent("44071");
			break;
			
		case R.id.usstory_icon_02:
			if (rankNewestFirst3List == null || rankNewestFirst3List.size() <= 1) {
				break;
			}
			
			NewestItemData info2 = rankNewestFirst3List.get(1);
			if (mUmeng != null && !mUmeng.equals("") && mColumn != null && !mColumn.equals("") && info2 != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("CON", mColumn);
				map.put("AUP", String.valueOf(2));
				UmengReport.onEvent(mUmeng + "_audio",map);
			}
			
			iList = RankedUSStoryRelationSql.getInstance().findUSStoryIDsByRankId(curRanked.id);
			BabyShowListController.getInstance().setPlayList(iList, 1);
			RecordPlayActivity.playRecord(this);
			UmengReport.onEvent("44071");
			break;
			
		case R.id.usstory_icon_03:
			if (rankNewestFirst3List == null || rankNewestFirst3List.size() <= 2) {
				break;
			}
			
			NewestItemData info3 = rankNewestFirst3List.get(2);
			if (mUmeng != null && !mUmeng.equals("") && mColumn != null && !mColumn.equals("") && info3 != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("CON", mColumn);
				map.put("AUP", String.valueOf(3));
				UmengReport.onEvent(mUmeng + "_audio",map);
			}
			
			iList = RankedUSStoryRelationSql.getInstance().findUSStoryIDsByRankId(curRanked.id);
			BabyShowListController.getInstance().setPlayList(iList, 2);
			RecordPlayActivity.playRecord(this);
			UmengReport.onEvent("44071");
			break;
		default:
			break;
		}
		
	}

}
