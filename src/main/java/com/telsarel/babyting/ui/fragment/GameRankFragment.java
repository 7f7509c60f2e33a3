/*
 * Shows a game's ranking of recordings in a pull-to-refresh list, filled either from the server or
 * from the local relation table. onCreate reads the Game from the arguments and builds the list
 * over gameRankList. Each onResume calls sendRequest, which uses a 30-minute timestamp check to
 * pick serverRequest or localRequest, and falls back to local rows and a retry alert when offline.
 * A server reply with a list replaces gameRankList, and onStop cancels any pending request.
 * Tapping a row hands the stored story IDs and the tapped index to BabyShowListController and
 * opens the record player.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.sql.GameListTypeUSStoryRelationSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.RequestGameRankCommon;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.GameRankActivity;
import com.telsarel.babyting.ui.RecordPlayActivity;
import com.telsarel.babyting.ui.adapter.GameRankAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.ui.controller.BabyShowListController;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 企鹅秀比赛排行榜
 * 
 */
public class GameRankFragment extends KPAbstractFragment implements UmengReport.UmengPage{

	private final String PAGE_NAME = "企鹅秀比赛排行榜";
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
	
	/** 排行榜数据**/
	private ArrayList<USStoryAndUserInfo> gameRankList = new ArrayList<USStoryAndUserInfo>();
	
	/** 排行榜请求**/
	private RequestGameRankCommon request;
	
	/** 展示列表**/
	private KPRefreshListView rankListView;
	
	/** 列表适配器**/
	private GameRankAdapter rankAdapter;
	
	private Game curGame;
	
	/**
	 * Passed to every ranking request together with a start value of 0, so only this one page is
	 * ever fetched.
	 */
	private final int Page_Size = 200;
	
	/**
	 * Rank type used as a key for the timestamp lookup, the server request and both local queries;
	 * nothing here changes it, so it stays 1.
	 */
	private int type = 1;
	
	/**
	 * Keeps serverRequest from starting a second pull while one is pending; set after execute and
	 * cleared in both callbacks and in onStop.
	 */
	private boolean isRequesting = false;

	public static synchronized GameRankFragment newInstance(Game game) {

		GameRankFragment fragment = new GameRankFragment();
		
		Bundle params = new Bundle();
		params.putSerializable("game", game);
		fragment.setArguments(params);
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.fragment_game_hotest);
		
		curGame = (Game)getSerializableExtra("game", null);
		
		// Without a game, onCreate stops before the list view and adapter exist; onResume then
		// skips loading because curGame is null.
		if(curGame == null){
			return;
		}
		
		rankListView = (KPRefreshListView)findViewById(R.id.hotest_list);
		
		rankAdapter = new GameRankAdapter(this.getActivity(),gameRankList,curGame.getGameState());
		rankListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rankListView.setAdapter(rankAdapter);
		
		rankListView.setPullDownToRefreshable(true);
		rankListView.setOnPullDownToRefreshListener(new KPRefreshListView.OnPullDownToRefreshListener() {
			
			@Override
			public void pullDownToRefresh() {
				serverRequest();
			}
		});
		
		//单项点击事件
		rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header views take the first list positions, so subtracting them gives the index
				// into the adapter's data.
				position = position - rankListView.getHeaderViewsCount();
				USStoryAndUserInfo iData = (USStoryAndUserInfo) rankAdapter.getItem(position);
				if(iData != null){
					// The play list is read from the local relation table, not from gameRankList,
					// so the index only lines up when both share the same order.
					ArrayList<Long> iList = GameListTypeUSStoryRelationSql.getInstance().findUSStoryIDsByGameIdAndRankType(curGame.id, type);
					BabyShowListController.getInstance().setPlayList(iList,position);
					BabyShowListController.getInstance().keepGameState(curGame.getGameState());
					RecordPlayActivity.playRecord(getActivity());
					UmengReport.onEvent("44055");
				}
			}
		});
		
	}
	
	private void sendRequest() {
		//在此处区分网络情况
		if(NetUtils.isNetConnected()){
			
			// True means the saved request time is missing or at least 30 minutes old.
			if(checkRequestTime()){
				
				showLoadingDialog();
				
				serverRequest();
			}else{
				localRequest();
			}
			
		}else{
			
			showToast(R.string.no_network_other);
			
			// Offline, local rows are loaded only when nothing is on screen, so a list already
			// shown is kept.
			if(gameRankList.size() <= 0){
				
				localRequest();
			}
			
			// Still empty after the local load: the list is hidden and tapping the alert runs the
			// whole check again.
			if(gameRankList.size() <= 0){
				hideListView();
				showAlertView("当前无网络\n请点击屏幕重试",new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sendRequest();
					}
				});
			}
		}
	}
	
	/**
	 * @return 许可 重新请求
	 */
	private boolean checkRequestTime(){
		
		boolean b = false;
		
		// With no game the method returns false, which sends sendRequest to localRequest.
		if(curGame != null){
			TimeStamp countTimeStamp = TimeStampSql.getInstance().findByCMDIdAndParamIds(515, curGame.id,type);
			if(countTimeStamp != null){
				long timelag = (System.currentTimeMillis() - countTimeStamp.requestTime);
				// Saved 10 minutes ago gives 600000 ms, below 1800000, so the cached rows are
				// used; 40 minutes gives 2400000 and a server pull. A zero or negative lag also
				// counts as stale.
				if (timelag > 0 && timelag < 30 * 60 * 1000) {
					b = false;
				}else{
					b = true;
				}
			}else{
				b = true;
			}
		}
		
		return b;
	}
	
	/**
	 * 从服务器获取
	 */
	private void serverRequest(){
		if(isRequesting)
			return;
		
		hideAlertView();
		
		if(curGame == null)
			return;
		
		// The old request loses its listener as well, so a late reply cannot change the list.
		if(request != null){
			request.cancelRequest();
			request.setOnResponseListener(null);
			request = null;
		}
		
		request = new RequestGameRankCommon(curGame.id, type, 0, Page_Size);
		request.setOnResponseListener(new ResponseHandler() {
			
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespData) {
				isRequesting = false;
				dismissLoadingDialog();
				
				rankListView.setPullDownToRefreshFinish();
				
				// This error code is not shown as a failure; the list is simply made visible.
				if(errorCode != 54321){
					String iMessage = "拉取信息失败";
					if(errorMessage != null)
						iMessage = errorMessage;
					
					// The error alert replaces the list only when there are no rows; otherwise the
					// current rows stay.
					if(gameRankList.size() <= 0){
						hideListView();
						showAlertView(iMessage+"\n请点击屏幕重试",new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								sendRequest();
							}
						});
					}
				}else{
					showListView();
				}
			}
			
			@Override
			public void onResponse(Object... response) {
				
				ArrayList<USStoryAndUserInfo> tarList = null;
				
				// A usable reply is a HashMap whose "list" entry holds the rows; any other shape
				// leaves tarList null.
				if(response!=null&&response.length>0&&response[0] instanceof HashMap){
					tarList = (ArrayList<USStoryAndUserInfo>) ((HashMap<String,Object>)response[0]).get("list");
				}
				
				isRequesting = false;
				dismissLoadingDialog();
				rankListView.setPullDownToRefreshFinish();
				
				// A reply without a list keeps the current rows and reads the database only when
				// the list is empty.
				if(tarList != null){
					showListView();
					
					// Filled in place because the adapter was built with this same list object.
					gameRankList.clear();
					gameRankList.addAll(tarList);
					
					if(rankAdapter != null){
						rankAdapter.notifyDataSetChanged();
					}
				}else if(gameRankList.size() == 0){//数据库
					//当服务器无数据时，尝试从客户端获取
					localRequest();
				}
			}
		});
		
		request.execute();
		
		isRequesting = true;
	}
	
	/**
	 * 从客户端拉取
	 * */
	private void localRequest(){
		if(curGame != null){
			// Cleared first, so an empty or null database result leaves an empty but visible list.
			gameRankList.clear();
			ArrayList<USStoryAndUserInfo> list02 = GameListTypeUSStoryRelationSql.getInstance().findUSStoryByGameIdAndRankTypeOrderByRelation_order_(curGame.id,type);
			if(list02 != null){
				if(list02.size()>0){
					gameRankList.addAll(list02);
				}
			}
			showListView();
			rankAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void showLoadingDialog(){
		// The host must be a GameRankActivity; any other host makes this cast throw.
		if(this.getActivity() != null){
			((GameRankActivity)this.getActivity()).showLoadingDialog();
		}
	}
	
	@Override
	public void dismissLoadingDialog(){
		if(this.getActivity() != null){
			((GameRankActivity)this.getActivity()).dismissLoadingDialog();
		}
	}
	
	private void showListView(){
		hideAlertView();
		if(rankListView != null && rankListView.getVisibility() != View.VISIBLE){
			rankListView.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideListView(){
		if(rankListView != null && rankListView.getVisibility() == View.VISIBLE){
			rankListView.setVisibility(View.GONE);
		}
	}

	
	@Override
	public void onResume() {
		
		// Loading runs on every resume, and the timestamp check decides how much of it hits the
		// network.
		if(curGame != null){
			sendRequest();
		}
		
		super.onResume();
	}
	
	@Override
	public void onStop() {
		// Detaching the listener and clearing isRequesting lets the next resume start a new pull.
		if(request != null){
			request.cancelRequest();
			request.setOnResponseListener(null);
			request = null;
			isRequesting = false;
			dismissLoadingDialog();
		}
		
		if(rankListView != null){
			rankListView.setPullDownToRefreshFinish();
		}
		
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
	}

}
