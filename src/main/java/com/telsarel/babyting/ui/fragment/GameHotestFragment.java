/*
 * Shows the ranking of entries for one game (rank type 2) as a pull-to-refresh list held in
 * memory. onCreate reads the Game from the arguments and wires the list, its adapter and the click
 * and refresh listeners. doInAnimation then loads the cached rows from the database and decides
 * whether the cache is stale, and onDoInAnimationFinished shows those rows before any network
 * call. serverRequest replaces the list contents from the server and falls back to the database
 * when no list comes back. gameHotestList is the single backing list shared by the adapter and
 * every loading path.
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
import com.telsarel.babyting.ui.adapter.GameHotestRankAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.ui.controller.BabyShowListController;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GameHotestFragment extends KPAbstractFragment implements UmengReport.UmengPage{

	/**
	 * Returned by getPageName for the UmengPage reporting interface.
	 */
	private final String PAGE_NAME = "企鹅秀比赛最热";
	
	private KPRefreshListView hotestListView;
	private GameHotestRankAdapter hotestAdapter;
	/**
	 * Always refilled in place with clear and addAll, so the adapter keeps the same list reference
	 * and only needs notifyDataSetChanged.
	 */
	private ArrayList<USStoryAndUserInfo> gameHotestList = new ArrayList<USStoryAndUserInfo>();
	
	private Game curGame;
	private RequestGameRankCommon request;
	/**
	 * Sent as the count of the single refresh request; this fragment never asks for further pages.
	 */
	private final int Page_Size = 51;
	/**
	 * The same rank type keys the database queries, the timestamp lookup and the request, so all
	 * of them refer to one ranking.
	 */
	private int type = 2;
	
	/**
	 * Written by doInAnimation from checkRequestTime and read afterwards by
	 * onDoInAnimationFinished.
	 */
	private boolean mIsNetContinue = false;
	
	/**
	 * The Game travels in the arguments bundle under "game" so onCreate can read it back with
	 * getSerializableExtra.
	 */
	public static synchronized GameHotestFragment newInstance(Game game) {
		GameHotestFragment instance = new GameHotestFragment();
		Bundle args = new Bundle();
		args.putSerializable("game", game);
		instance.setArguments(args);
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_game_hotest);
		
		curGame = (Game) getSerializableExtra("game", null);
		
		// With no game, no views or listeners are wired, and the later methods each guard on
		// curGame or on a null list view.
		if (curGame == null) {
			return;
		}
		
		hotestListView = (KPRefreshListView) findViewById(R.id.hotest_list);

		hotestAdapter = new GameHotestRankAdapter(getActivity(), gameHotestList, curGame.getGameState());
		hotestListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		hotestListView.setAdapter(hotestAdapter);
		
		hotestListView.setPullDownToRefreshable(true);
		hotestListView.setOnPullDownToRefreshListener(new KPRefreshListView.OnPullDownToRefreshListener() {
			@Override
			public void pullDownToRefresh() {
				serverRequest();
			}
		});
		
		hotestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int headerCount = hotestListView.getHeaderViewsCount();
				// List positions count header views, so they are removed first; with one header, a
				// tap at position 3 becomes adapter index 2.
				int viewPosition = position - headerCount;
				
				USStoryAndUserInfo data = (USStoryAndUserInfo) hotestAdapter.getItem(viewPosition);
				if (data != null) {
					// The stored id list for the same game and rank type becomes the play list,
					// with viewPosition as its start index.
					ArrayList<Long> playList = GameListTypeUSStoryRelationSql.getInstance().findUSStoryIDsByGameIdAndRankType(curGame.id, type);
					
					BabyShowListController.getInstance().setPlayList(playList, viewPosition);
					BabyShowListController.getInstance().keepGameState(curGame.getGameState());
					RecordPlayActivity.playRecord(getActivity());
					UmengReport.onEvent("44055");
				}
			}
		});
	}
	
	/**
	 * Pull-down refresh calls serverRequest directly, because the list shows its own indicator;
	 * this path adds the activity's loading dialog for the first load and for retries.
	 */
	private void sendRequest(){
		showLoadingDialog();
		serverRequest();
	}
	
	@Override
	public void showLoadingDialog() {
		// The dialog belongs to the host, so the cast requires GameRankActivity; the null check
		// covers a fragment that is not attached.
		if (getActivity() != null) {
			((GameRankActivity) getActivity()).showLoadingDialog();
		}
	}

	@Override
	public void dismissLoadingDialog() {
		if (getActivity() != null) {
			((GameRankActivity) getActivity()).dismissLoadingDialog();
		}
	}
	
	private void showListView() {
		hideAlertView();
		if (hotestListView != null && hotestListView.getVisibility() != View.VISIBLE) {
			hotestListView.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideListView() {
		if (hotestListView != null && hotestListView.getVisibility() == View.VISIBLE) {
			hotestListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * True when no timestamp exists, or when the last request is 30 minutes (1800000 ms) old or
	 * more, or lies in the future. A request made 10 minutes ago gives 600000 and returns false.
	 * Returns false when there is no game.
	 */
	private boolean checkRequestTime(){
		boolean needRequst = false;
		if (curGame != null) {
			TimeStamp timeStamp = TimeStampSql.getInstance().findByCMDIdAndParamIds(515, curGame.id, type);
			
			if (timeStamp != null){
				long interval = System.currentTimeMillis() - timeStamp.requestTime;
				if (interval > 0 && interval < 1800000){
					return needRequst;
				}
			}
			needRequst = true;
		}
		return needRequst;
	}
	
	/**
	 * Detaching the listener keeps a late callback from the old request away from the fragment, so
	 * only one request is ever live.
	 */
	private void cancelRequest() {
		if (request != null) {
			request.cancelRequest();
			request.setOnResponseListener(null);
			request = null;
		}
	}
	
	private void serverRequest() {
		if (curGame != null) {
			cancelRequest();
			request = new RequestGameRankCommon(curGame.id, type, 0, Page_Size);// 0 refresh
			request.setOnResponseListener(new ResponseHandler() {
				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespData) {
					dismissLoadingDialog();
					hotestListView.setPullDownToRefreshFinish();
					
					// Error code 54321 only re-shows the list. Other codes raise the retry alert
					// only when nothing is displayed, so a failed refresh keeps the old rows
					// visible.
					if (errorCode != 54321) {
						String result = "拉取信息失败";
						if (errorMessage != null) {
							result = errorMessage.toString();
						}

						if (gameHotestList.size() <= 0) {
							hideListView();
							showAlertView(result + "\n请点击屏幕重试", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendRequest();
								}
							});
						}
					} else {
						showListView();
					}
				}

				@Override
				public void onResponse(Object... response) {
					// Only a map holding an entry under "list" counts as data; any other response
					// leaves tarList null.
					ArrayList<USStoryAndUserInfo> tarList = null;
					
					if (response != null && response.length > 0) {
						if (response[0] instanceof HashMap<?,?>) {
							tarList = (ArrayList<USStoryAndUserInfo>)((HashMap<?,?>)response[0]).get("list");
						}
					}

					dismissLoadingDialog();
					hotestListView.setPullDownToRefreshFinish();
					if (hotestListView.getVisibility() != View.VISIBLE) {
						hotestListView.setVisibility(View.VISIBLE);
					}
					if (tarList != null) {
						showListView();
						
						gameHotestList.clear();
						if (tarList != null) {
							gameHotestList.addAll(tarList);
						}
						if (hotestAdapter != null) {
							hotestAdapter.notifyDataSetChanged();
						}
					} else {
						// A null list falls back to the database only when nothing is shown yet,
						// so rows already on screen survive an empty response.
						if (gameHotestList.size() == 0) {
							localRequest();
						}
					}
				}
			});

			request.execute();
		}
	}
	
	private void localRequest() {
		if (curGame != null) {
			ArrayList<USStoryAndUserInfo> list = GameListTypeUSStoryRelationSql.getInstance().findUSStoryByGameIdAndRankTypeOrderByRelation_order_(curGame.id, type);
			gameHotestList.clear();
			if (list != null) {
				gameHotestList.addAll(list);
			}
			showListView();
			hotestAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public Object[] doInAnimation(Bundle paramBundle) {
		Object[] res = null;
		if (curGame != null) {
			ArrayList<USStoryAndUserInfo> list = GameListTypeUSStoryRelationSql.getInstance().findUSStoryByGameIdAndRankTypeOrderByRelation_order_(curGame.id, type);
			mIsNetContinue = checkRequestTime();
			res = new Object[]{list};
		}
		return res;
	}
	
	@Override
	public void onDoInAnimationFinished(Object[] retObjs) {
		if (retObjs != null) {
			ArrayList<USStoryAndUserInfo> list = (ArrayList<USStoryAndUserInfo>) retObjs[0];
			gameHotestList.clear();
			if (list != null) {
				gameHotestList.addAll(list);
			}
			showListView();
			hotestAdapter.notifyDataSetChanged();
		}
		
		if (!NetUtils.isNetConnected()){
			showToast(R.string.no_network_other);
		}
		
		// When the cache is stale, a request with the dialog follows. A fresh but empty cache
		// shows a retry alert instead, and retrying goes through sendRequest.
		if (mIsNetContinue){
			sendRequest();
		} else {
			if (gameHotestList.size() <= 0) {
				hideListView();
				showAlertView("当前无网络\n请点击屏幕重试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendRequest();
					}
				});
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		if (request != null) {
			request.cancelRequest();
			request.setOnResponseListener(null);
			request = null;
			
			dismissLoadingDialog();
		}

		if (hotestListView != null) {
			hotestListView.setPullDownToRefreshFinish();
		}
		
		super.onDestroyView();
	}
	
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
}
