/*
 * Shows a pull-to-refresh list of games, filled either from a network request or from the local
 * database. Each onResume runs sendRequest, which asks the server only when the network is up and
 * the stored timestamp is stale; otherwise it loads the database copy if the list is empty.
 * Pull-down refresh skips that check and calls serverRequest directly. gameList is the adapter's
 * backing list and is refilled in place, isRequesting blocks overlapping requests, and
 * requestGameList is kept so that onStop can cancel it and detach its listener.
 */
package com.telsarel.babyting.ui;

import android.os.Bundle;
import android.view.View;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.sql.GameSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.net.audioloader.GameAudioDownloadLimiter;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.RequestGameList;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.sound.AudioTipPlayer;
import com.telsarel.babyting.ui.adapter.BabyVoiceGameAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BabyVoiceGameActivity extends KPAbstractActivity implements UmengReport.UmengPage {
// ================================================================= 成员变量
	public static final int PAGE_SIZE = 10000;
	private final String PAGE_NAME = "企鹅秀比赛";
	/**
	 * 列表对象
	 */
	private KPRefreshListView gameListView;
	/**
	 * 适配器
	 */
	private BabyVoiceGameAdapter gameAdapter;
	/**
	 * 数据列表
	 */
	private ArrayList<Game> gameList = new ArrayList<Game>();
	private RequestGameList requestGameList = null;
	/**
	 * Set to true when execute is called, and cleared by either callback or by onStop; while it is
	 * true, serverRequest returns at once.
	 */
	private boolean isRequesting = false;

// ================================================================ 生命周期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置主布局
		setContentView(R.layout.common_list_layout);
		// 设置标题
		setTitle("比赛");
		// 初始化列表
		gameListView = (KPRefreshListView) findViewById(R.id.listview);
		gameAdapter = new BabyVoiceGameAdapter(this, gameList);
		gameListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		gameListView.setAdapter(gameAdapter);
		gameListView.setPullDownToRefreshable(true);
		// A manual refresh ignores the 30-minute window in checkRequestTime and always asks the
		// server, unless a request is already running.
		gameListView.setOnPullDownToRefreshListener(new KPRefreshListView.OnPullDownToRefreshListener() {

			public void pullDownToRefresh() {
				serverRequest();
			}
		});
	}

	/**
	 * 发请求
	 */
	private void sendRequest() {
		if (NetUtils.isNetConnected()) {// 有网
			if (checkRequestTime()) {// 需要请求网络
				showLoadingDialog();
				serverRequest();
			} else {
				// Inside the cache window, an empty list is loaded from the database and a filled
				// one is only redrawn.
				if (gameList.size() <= 0) {
					localRequest();
				} else {
					if (gameAdapter != null) {
						gameAdapter.notifyDataSetChanged();
					}

				}

			}
		} else {
			showToast(R.string.no_network_other);
			if (gameList.size() <= 0) {
				localRequest();
			} else {
				if (gameAdapter != null) {
					gameAdapter.notifyDataSetChanged();
				}

			}
			// This is checked again after the local load, so the retry alert appears only when the
			// database had nothing either; tapping it reruns the whole decision.
			if (gameList.size() <= 0) {
				showAlertView("当前无网络\n请点击屏幕重试", new View.OnClickListener() {

					public void onClick(View v) {
						sendRequest();
					}
				});
			}
		}
	}

	@Override
	public void onStop() {
		AudioTipPlayer.getInstance().release();
    	// Detaching the listener keeps a late response from touching views after stop.
    	// isRequesting must be reset here, because the detached callbacks can no longer clear it.
    	if (requestGameList != null) {
    		requestGameList.cancelRequest();
    		requestGameList.setOnResponseListener(null);
			requestGameList = null;
			isRequesting = false;
			dismissLoadingDialog();
		}
    	if(gameListView != null){
    		gameListView.setPullDownToRefreshFinish();
    	}
    	GameAudioDownloadLimiter.getInstance().cancelAllTask();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		if(gameAdapter != null) {
			gameAdapter.refreshAudioTipState();
		}
		super.onDestroy();
	}

	/**
	 * 检测请求时间
	 * 
	 * @return true 需要网络数据
	 */
	private boolean checkRequestTime() {
		// With no stored timestamp the method returns true, so the server is asked.
		TimeStamp timeStamp = TimeStampSql.getInstance().findByCMDId(514);
		if (timeStamp != null) {
			// If the last request was 10 minutes ago, interval is 600000, which is below 1800000,
			// so the method returns false and no network call is made. A negative interval, from a
			// clock set earlier than the stored time, also counts as stale.
			long interval = System.currentTimeMillis() - timeStamp.requestTime;
			if (interval > 0 && interval < 30 * 60 * 1000) {// 有效期内
				return false;
			}
		}
		return true;
	}

	/**
	 * 网络请求
	 */
	private void serverRequest() {
		if (isRequesting) {
			return;
		}
		if (requestGameList != null) {
    		requestGameList.cancelRequest();
    		requestGameList.setOnResponseListener(null);
    		requestGameList = null;
		}
		 // Any earlier request object is dropped first, so only this one holds the listener.
		 requestGameList = new RequestGameList(0, PAGE_SIZE);
		 requestGameList.setOnResponseListener(new ResponseHandler() {

			public void onResponseError(int errorCode, String iMessage, Object aRespData) {
				isRequesting = false;
				dismissLoadingDialog();
				gameListView.setPullDownToRefreshFinish();
				String errorMessage = "拉取信息失败";
				if (iMessage != null) {
					errorMessage = iMessage;
				}
				// When data is already shown, an error only ends the loading state; the list is
				// hidden behind the retry alert only when it is empty.
				if (gameList.size() <= 0) {
					hideListView();
					showAlertView(errorMessage + "\n请点击屏幕重试", new View.OnClickListener() {

						public void onClick(View v) {
							sendRequest();
						}
					});
				}
			}

			@SuppressWarnings("unchecked")
			public void onResponse(Object... response) {
				ArrayList<Game> games = null;
				if (response != null && response.length > 0 && response[0] instanceof HashMap<?, ?>) {
					// The result is read from the key "list" of a map; any other response shape
					// leaves games null.
					games = ((HashMap<String, ArrayList<Game>>) response[0]).get("list");
				}
				isRequesting = false;
				dismissLoadingDialog();
				gameListView.setPullDownToRefreshFinish();
				// A non-null result replaces the whole list, even when it is empty; a null one
				// falls back to the database only when nothing is shown yet.
				if (games != null) {
					showListView();
					gameList.clear();
					gameList.addAll(games);
					if (gameAdapter != null) {
						gameAdapter.notifyDataSetChanged();
					}
				} else {
					if (gameList.size() == 0) {
						localRequest();
					}
				}
			}
		});
		isRequesting = true;
		requestGameList.execute();
	}

	/**
	 * 本地获取数据
	 */
	private void localRequest() {
		// The list is cleared first so the database rows replace what was shown rather than add to
		// it; a null query result leaves the list empty but still visible.
		gameList.clear();
		ArrayList<Game> tarList = GameSql.getInstance().findAllByOrder();
		if (tarList != null) {
			gameList.addAll(tarList);
		}
		showListView();
		if (gameAdapter != null) {
			gameAdapter.notifyDataSetChanged();
		}
	}

	private void showListView() {
		hideAlertView();
		if (gameListView != null && gameListView.getVisibility() != View.VISIBLE) {
			gameListView.setVisibility(View.VISIBLE);
		}
	}

	private void hideListView() {
		if (gameListView != null && gameListView.getVisibility() == View.VISIBLE) {
			gameListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		// This runs on every resume, so coming back after onStop has cancelled a request decides
		// again between cache and server.
		sendRequest();
		super.onResume();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
}
