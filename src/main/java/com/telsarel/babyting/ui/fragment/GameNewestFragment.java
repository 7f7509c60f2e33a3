/*
 * Shows the newest entries for one game (rank type 3) through a cursor adapter over the local
 * database, with pull-down refresh and pull-up paging. Network responses carry only counts; the
 * rows themselves are read back through the adapter's cursor via refresh. total holds the server's
 * entry count, and a data set observer compares it with the adapter count to turn paging on or
 * off. isRefreshing and isLoadingMore each keep one request of their kind in flight. Across the
 * lifecycle, onStart installs a fresh cursor, onResume decides between network and local data,
 * onStop cancels both requests and resets their flags, and onDestroyView closes the cursor.
 */
package com.telsarel.babyting.ui.fragment;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.sql.GameListTypeUSStoryRelationSql;
import com.telsarel.babyting.database.sql.GameSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.RequestGameRankNewestLoadMore;
import com.telsarel.babyting.net.http.weiyun.RequestGameRankNewestRefresh;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.GameRankActivity;
import com.telsarel.babyting.ui.RecordPlayActivity;
import com.telsarel.babyting.ui.adapter.GameRankNewestCursorAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.ui.controller.BabyShowListController;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

public class GameNewestFragment extends KPAbstractFragment implements UmengReport.UmengPage {

	private final String PAGE_NAME = "企鹅秀比赛最新";

	private KPRefreshListView newestListView;
	private GameRankNewestCursorAdapter newestAdapter;

	private Game curGame;
	private RequestGameRankNewestRefresh refreshRequest;
	private RequestGameRankNewestLoadMore loadMoreRequest;
	/**
	 * Used as the count for both the refresh request and the load-more request.
	 */
	private final int Page_Size = 200;
	/**
	 * Error code that the load-more handler treats as the end of the list.
	 */
	private final int Server_Error_Ret = 41;
	private int type = 3;
	/**
	 * Starts at 0 and is set from the refresh response or from the stored Game.newestTotal. While
	 * it is 0, sendRequest falls back to local data.
	 */
	private int total = 0;
	private final int RESPONSE_WITH_DATA = 1;
	private final int RESPONSE_NO_DATA = 0;
	/**
	 * True from execute until the callback or onStop, so a pull-down during that time is ignored.
	 */
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;

	public static synchronized GameNewestFragment newInstance(Game game) {
		GameNewestFragment instance = new GameNewestFragment();
		Bundle args = new Bundle();
		args.putSerializable("game", game);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the hotest layout and its list id.
		setContentView(R.layout.fragment_game_hotest);

		curGame = (Game) getSerializableExtra("game", null);

		if (curGame == null) {
			return;
		}

		newestListView = (KPRefreshListView) findViewById(R.id.hotest_list);

		// This initial cursor is ordered by relation order; onStart replaces it with a new query
		// each time the fragment starts.
		Cursor cursor = GameListTypeUSStoryRelationSql.getInstance().findCursorByGameIdAndRankTypeOrderByRelation_order_(curGame.id, type);
		newestAdapter = new GameRankNewestCursorAdapter(getActivity(), cursor, true, curGame.getGameState());
		newestListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		newestListView.setAdapter(newestAdapter);
		
		newestListView.setPullDownToRefreshable(true);
		newestListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
			@Override
			public void pullUpToRefresh() {
				loadMore();
			}
		});
		newestListView.setOnPullDownToRefreshListener(new KPRefreshListView.OnPullDownToRefreshListener() {
			@Override
			public void pullDownToRefresh() {
				refreshRequest();
			}
		});
		newestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int headerCount = newestListView.getHeaderViewsCount();
				int viewPosition = position - headerCount;
				
				// Positions outside the cursor are ignored; with one header, tapping the header
				// itself gives -1.
				if (viewPosition >= 0 && viewPosition < newestAdapter.getCursor().getCount()){
					ArrayList<Long> playList = GameListTypeUSStoryRelationSql.getInstance().findUSStoryIDsByGameIdAndRankType(curGame.id, type);
					
					BabyShowListController.getInstance().setPlayList(playList, viewPosition);
					BabyShowListController.getInstance().keepGameState(curGame.getGameState());
					RecordPlayActivity.playRecord(getActivity());
					UmengReport.onEvent("44055");
				}
			}
		});
		
		// After every data change both refresh indicators end, and pull-up stays enabled only
		// while fewer rows than total are shown. With total 450 and 200 rows it stays on; at 450
		// rows, or whenever total is 0, it turns off.
		newestAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				newestListView.setPullDownToRefreshFinish();
				newestListView.setPullUpToRefreshFinish();
				if (newestAdapter.getCount() >= total) {
					newestListView.setPullUpToRefreshable(false);
				} else {
					newestListView.setPullUpToRefreshable(true);
				}
			}
		});
	}

	/**
	 * The _id of the last cursor row is the paging key for the next page. lastid stays 0 when the
	 * cursor is null or holds fewer than two rows.
	 */
	private void loadMore() {
		if (newestAdapter != null) {
			long lastid = 0;
			Cursor cursor = newestAdapter.getCursor();
			if (cursor != null) {
				final int lastPosition = cursor.getCount() - 1;
				if (lastPosition > 0) {
					// parseData reads the row at the cursor's current position, so the cursor must
					// be moved there first.
					cursor.moveToPosition(lastPosition);
					USStoryAndUserInfo usStoryAndUserInfo = newestAdapter.parseData(cursor);
					if (usStoryAndUserInfo != null) {
						lastid = usStoryAndUserInfo.usStory._id;
					}
				}
			}
			loadMoreRequest(lastid);
		}
	}

	/**
	 * Online and stale leads to a refresh with the dialog. Online and fresh loads local data only
	 * while total is 0. Offline loads local data when total is 0, shows the retry alert if the
	 * cursor is empty, and always shows the toast.
	 */
	private void sendRequest() {
		if (NetUtils.isNetConnected()) {
			if (checkRequestTime()) {
				showLoadingDialog();
				refreshRequest();
			} else if (total == 0) {
				localRequest();
			}
		} else {
			if (total == 0) {
				localRequest();
			}

			Cursor cursor = newestAdapter.getCursor();
			if (cursor != null && cursor.getCount() <= 0) {
				showAlertView("当前无网络\n请点击屏幕重试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendRequest();
					}
				});
			}
			showToast(R.string.no_network_other);
		}
	}

	/**
	 * Same 30-minute (1800000 ms) rule as in GameHotestFragment. A missing or future timestamp
	 * means a request is needed; without a game the result is false.
	 */
	private boolean checkRequestTime() {
		boolean needRequest = false;
		if (curGame != null) {
			TimeStamp timeStamp = TimeStampSql.getInstance().findByCMDIdAndParamIds(515, curGame.id, type);

			if (timeStamp != null) {
				long interval = System.currentTimeMillis() - timeStamp.requestTime;
				if (interval > 0 && interval < 1800000) {
					return needRequest;
				}
			}
			needRequest = true;
		}
		return needRequest;
	}

	private void loadMoreRequest(long lastid) {
		if (!isLoadingMore) {
			hideAlertView();
			if (curGame != null) {
				if (loadMoreRequest != null) {
					loadMoreRequest.cancelRequest();
					loadMoreRequest.setOnResponseListener(null);
					loadMoreRequest = null;
				}
				loadMoreRequest = new RequestGameRankNewestLoadMore(curGame.id, type, lastid, Page_Size);
				loadMoreRequest.setOnResponseListener(new ResponseHandler() {
					
					@Override
					public void onResponseError(int errorCode, String errorMessage, Object aRespData) {
						isLoadingMore = false;
						newestListView.setPullUpToRefreshFinish();
						
						if (errorCode == Server_Error_Ret){ //已经拉到最底部
							// total is reset and pull-up is disabled, then a full refresh reloads
							// the first page and sets the real total.
							total = 0;
							newestListView.setPullUpToRefreshable(false);
							refreshRequest();
						}
						else if (errorCode != 54321) {//非本地异常情况。
							showToast("拉取信息失败");
						}else {
							showListView();
						}
					}
					
					@Override
					public void onResponse(Object... response) {
						int retData = RESPONSE_NO_DATA;
						// The first element is the number of rows this page added. A missing,
						// non-integer or non-positive value leaves the list untouched apart from
						// ending the pull-up indicator.
						if (response != null && response.length > 0) {
							if (response[0] instanceof Integer) {
								int tar = (Integer) response[0];
								if(tar > 0){
									retData = RESPONSE_WITH_DATA;
								}
							}
						}
						
						isLoadingMore = false;
						newestListView.setPullUpToRefreshFinish();
					
						if (RESPONSE_WITH_DATA == retData) {//返回成功且有数据
							showListView();
							if (newestAdapter != null) {
								newestAdapter.refresh();
							}
						}

					}
				});

				loadMoreRequest.execute();
				isLoadingMore = true;
			}
		}
	}

	private void refreshRequest() {
		if (!isRefreshing) {
			hideAlertView();
			if (curGame != null) {
				if (refreshRequest != null) {
					refreshRequest.cancelRequest();
					refreshRequest.setOnResponseListener(null);
					refreshRequest = null;
				}
				refreshRequest = new RequestGameRankNewestRefresh(curGame.id, type, 0, Page_Size);// 0 refresh
				refreshRequest.setOnResponseListener(new ResponseHandler() {
					@Override
					public void onResponseError(int errorCode, String errorMessage, Object aRespData) {
						isRefreshing = false;
						dismissLoadingDialog();
						newestListView.setPullDownToRefreshFinish();

						if (errorCode != 54321) {//非本地异常情况。
							showToast("拉取信息失败");
							// The retry alert appears only when the cursor is empty, so existing
							// rows stay visible after a failed refresh.
							Cursor cursor = newestAdapter.getCursor();
							if (cursor != null && cursor.getCount() <= 0) {
								showAlertView(errorMessage + "\n请点击屏幕重试", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										refreshRequest();
									}
								});
							}
						}else {
							showListView();
						}
					}

					@Override
					public void onResponse(Object... response) {
						int retData = RESPONSE_NO_DATA;
						if (response != null && response.length > 0) {
							// Element 0 is the new total and element 1 is the count of rows
							// returned. A count of zero sends control to localRequest, which
							// reloads total from the stored game.
							if (response[0] instanceof Integer && response[1] instanceof Integer) {
								total = (Integer) response[0];
								int tar = (Integer) response[1];
								if(tar > 0){
									retData = RESPONSE_WITH_DATA;
								}
							}
						}
						
						isRefreshing = false;
						dismissLoadingDialog();
						newestListView.setPullDownToRefreshFinish();
						
						if (RESPONSE_WITH_DATA == retData) {//返回成功且有数据
							showListView();
							if (newestAdapter != null) {
								newestAdapter.refresh();
							}
						} else {//无数据时从本地再拉取一次
							localRequest();
						}

					}
				});

				refreshRequest.execute();
				isRefreshing = true;
			}
		}
	}

	/**
	 * Nothing is requeried here. total comes from the stored Game, and notifying the adapter makes
	 * the observer recompute the pull-up state for the current cursor.
	 */
	private void localRequest() {
		if (curGame != null) {

			Game game = GameSql.getInstance().findById(curGame.id);
			if (game != null) {
				total = game.newestTotal;
			}
			showListView();
			if (newestAdapter != null) {
				newestAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void showLoadingDialog() {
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
		if (newestListView != null && newestListView.getVisibility() != View.VISIBLE) {
			newestListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showAlertView(String text, View.OnClickListener listener) {
		if (newestListView != null && newestListView.getVisibility() == View.VISIBLE) {
			newestListView.setVisibility(View.INVISIBLE);
		}
		super.showAlertView(text, listener);
	}

	@Override
	public void onResume() {
		if (curGame != null) {
			sendRequest();
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		// The adapter exists only when onCreate found a game, so curGame is non-null inside this
		// block.
		if (newestAdapter != null) {
			newestAdapter.changeCursor(GameListTypeUSStoryRelationSql.getInstance().findCursorByGameIdAndRankTypeOrderByRelation_order_(curGame.id,
					type));
			newestAdapter.notifyDataSetChanged();
		}

		super.onStart();
	}

	@Override
	public void onStop() {
		
		if (refreshRequest != null) {
			refreshRequest.cancelRequest();
			refreshRequest.setOnResponseListener(null);
			refreshRequest = null;
			isRefreshing = false;
		}
		if (loadMoreRequest != null) {
			loadMoreRequest.cancelRequest();
			loadMoreRequest.setOnResponseListener(null);
			loadMoreRequest = null;
			isLoadingMore = false;
		}

		dismissLoadingDialog();

		if (newestListView != null) {
			newestListView.setPullDownToRefreshFinish();
			newestListView.setPullUpToRefreshFinish();
		}
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// The adapter's current cursor is closed here, once the view is destroyed.
		if (newestAdapter != null) {
			Cursor cursor = newestAdapter.getCursor();
			if (cursor != null) {
				cursor.close();
			}
		}
		super.onDestroyView();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
}
