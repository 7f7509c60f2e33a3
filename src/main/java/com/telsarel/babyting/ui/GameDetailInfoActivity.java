/*
 * Shows the details of one game, taking its int id, an optional serialized Game and a bottom-bar
 * flag from the intent in onCreate and again in onNewIntent. onResume renders a Game that was
 * passed in, or else fetches one: with a network connection it calls the server when the stored
 * request time is outside the interval, and otherwise reads the local database. Server callbacks
 * post to Handler h, which stores the Game and calls setContent. setContent sets up the bottom bar
 * for the game state and fills either the native fields or the WebView. The live request is
 * cancelled before each new request and in onDestroy.
 */
package com.telsarel.babyting.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.sql.GameSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.tingtingnew.RequestGameDetailInfo;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.SmartBarController;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.TimeUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class GameDetailInfoActivity extends KPAbstractActivity implements UmengReport.UmengPage, View.OnClickListener {
	
	/**
	 * Int id used for the timestamp lookup, the local database lookup and the server request; it
	 * defaults to 0 when the extra is absent.
	 */
	public static final String KEY_OPERATION_ID = "key_operation_id";
	
	public static final String KEY_GAME_INFO = "key_game_info";
	
	/**
	 * When true and the game state is 1, setContent shows the bottom bar; for any other state the
	 * bar is shown whatever this flag holds.
	 */
	public static final String KEY_SHOW_BUTTOM = "key_show_buttom";
	
	private final String PAGE_NAME = "比赛详情";
	
	/**
	 * Message codes posted from the request callbacks to h: NET_REQUEST carries the first response
	 * object and NET_REQUEST_ERROR carries the error message.
	 */
	private static final int NET_REQUEST = 101;
	private static final int NET_REQUEST_ERROR = 102;
	
	private boolean isShowButtom;
	
	private Game mGame;
	
	private int mGameId;
	
	private RequestGameDetailInfo request = null;
	
	private TextView contentTitle, contentDetail, contentTime;
	private ImageView contentPic;
	
	private LinearLayout mBottomBar;
	
	private View mBtnRank;
	
	private View mBtnRecord;
	
	private View mShare;
	
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGameId = getIntent().getIntExtra(KEY_OPERATION_ID, 0);
		mGame = (Game)getIntent().getSerializableExtra(KEY_GAME_INFO);
		isShowButtom = getIntent().getBooleanExtra(KEY_SHOW_BUTTOM, false);
		setContentView(R.layout.activity_game_detail_info);
		setTitle("比赛详情");
		contentTitle = (TextView)findViewById(R.id.content_detail_title);
		contentTime = (TextView)findViewById(R.id.content_detail_time);
		contentPic = (ImageView)findViewById(R.id.content_detail_image);
		contentDetail = (TextView)findViewById(R.id.content_detail_desc);
		
		mBottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
		mBtnRank = findViewById(R.id.rank);
		mBtnRecord = findViewById(R.id.record);
		mShare = findViewById(R.id.share);
		
		// Both stay hidden until setContent runs with a non-null Game.
		mBottomBar.setVisibility(View.GONE);
		mShare.setVisibility(View.GONE); 
		
		mBtnRank.setOnClickListener(this);
		mBtnRecord.setOnClickListener(this);
		mShare.setOnClickListener(this);
		
		
		mWebView = (WebView)findViewById(R.id.webview);
		WebSettings setting = mWebView.getSettings();
		
		// File access is turned off; the WebView only gets the HTML string that setContent passes
		// in.
		setting.setAllowFileAccessFromFileURLs(false);
		setting.setAllowUniversalAccessFromFileURLs(false);
		setting.setAllowFileAccess(false);
		// Runs only on API levels 11 to 16, and any Throwable from the removals is printed and
		// ignored so that onCreate continues.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
		    try {
		    	mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		    	mWebView.removeJavascriptInterface("accessibility");
		    	mWebView.removeJavascriptInterface("accessibilityTraversal");
		    } catch (Throwable tr) {
		                 tr.printStackTrace();
		    }
		}
		
		
		// 点击通知进入会清掉通知
		SmartBarController.getInstance().clearNotify();
		
		//活动打卡统计
		KPReport.onAction(1004L, mGameId);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the fields are replaced here, and the onResume that follows uses them to re-render
		// or refetch.
		mGameId = intent.getIntExtra(KEY_OPERATION_ID, 0);
		mGame = (Game)intent.getSerializableExtra(KEY_GAME_INFO);
		isShowButtom = intent.getBooleanExtra(KEY_SHOW_BUTTOM, false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A Game that was passed in skips both the network and the database, and because mGame
		// stays set, later resumes re-render without fetching.
		if(mGame == null){
			sendRequestToGetOperationDetailInfo();
		}else{
			setContent();
		}
	}
	
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
	
	/**
	 * 获取活动详情
	 */
	private void sendRequestToGetOperationDetailInfo() {
		if (NetUtils.isNetConnected()){
			// 移除无网络提示
			hideAlertView();
			
			if (checkRequestTime()) {
				// 从网络获取
				showLoadingDialog();
				requestFromServer();
			} else {
				localRequest();
			}
		}else{
			// 无网络
			showToast(R.string.no_network_other);
			
			// The click handler calls this method again, so each tap checks the connection anew.
			showAlertView("当前无网络\n请点击屏幕重试",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							sendRequestToGetOperationDetailInfo();
						}
					});
		}
	}
	
	/**
	 * 请求间隔内只发一次网络请求
	 * 
	 * @return
	 */
	private boolean checkRequestTime() {
		// Returns true unless a timestamp stored under 542 and mGameId is younger than the
		// interval; with a 60000 ms interval, a time stored 10000 ms ago gives false and the local
		// database is used.
		boolean mNetRequest = true;
		TimeStamp mDetailTimeStamp = TimeStampSql.getInstance()
				.findByCMDIdAndParamId(542, mGameId);
		if (mDetailTimeStamp != null) {
			long curTime = System.currentTimeMillis()
					- mDetailTimeStamp.requestTime;
			// A difference of zero or less, meaning the stored time is not in the past, still
			// counts as due and allows a fetch.
			if (curTime > 0
					&& curTime < RequestParamsController.getInstance()
							.getRequestInterval()) {
				mNetRequest = false;
			}

		}
		return mNetRequest;
	}
	
	/**
	 * 取消网络请求任务
	 */
	private void cacelTask() {
		// The listener is cleared as well as the request cancelled so a late callback posts
		// nothing to h; with request nulled, repeated calls do nothing.
		if (request != null) {
			request.cancelRequest();
			request.setOnResponseListener(null);
			request = null;
		}
	}
	
	private void localRequest() {
		// Can return null when no row exists, and setContent then changes nothing.
		mGame = GameSql.getInstance().findById(mGameId);
		setContent();
	}
	
	private void setContent() {
		if (mGame != null) {
			
			int gameState = mGame.getGameState();
			// State 1 keeps the horizontal two-button bar and shows share; any other state shows
			// only the rank button, centered and 200dp wide, and hides share.
			if (gameState == 1) {
				if (isShowButtom) {
					mBottomBar.setVisibility(View.VISIBLE);
				}	
				mShare.setVisibility(View.VISIBLE);
				
				
			} else {
				mBottomBar.setVisibility(View.VISIBLE);
				mBtnRecord.setVisibility(View.GONE);
				mBottomBar.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBtnRank.getLayoutParams();
				lp.width = ScreenUtil.dipTopx(200.0F);
				// Weight 0 stops the button from taking a weighted share of the bar, so it uses
				// its own size.
				lp.weight = 0.0F;
				lp.gravity = Gravity.CENTER;
				mBtnRank.setLayoutParams(lp);
				mShare.setVisibility(View.GONE);
				
			}
			
			// Empty htmlContent means the native title, begin-to-end time, detail and picture are
			// filled and the WebView is hidden.
			if (mGame.htmlContent.equals("")) {
				contentTitle.setText(mGame.name);
				contentTime
						.setText(TimeUtil.getMonthDayWithSec(mGame.begin) + "-" + TimeUtil.getMonthDayWithSec(mGame.end));
		
				contentDetail.setText(mGame.detail);
				ImageLoader.getInstance().displayImage(mGame.pic, contentPic,
						R.drawable.game_default_bg);
				
				mWebView.setVisibility(View.GONE);
			} else {
				mWebView.setVisibility(View.VISIBLE);
			}
			// Called in both branches, so the hidden WebView is loaded too.
			mWebView.loadDataWithBaseURL(null, mGame.htmlContent, "text/html", "utf-8", null);
		}
	}
	
	/**
	 * 从网络获取最新的赛事详情
	 */
	private void requestFromServer() {
		// Cancels any earlier request first, so only one listener posts to h at a time.
		cacelTask();
		request = new RequestGameDetailInfo(mGameId);
		request.setOnResponseListener(new ResponseListener() {
			
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {
				// Callbacks only post messages, and h, which is created on the main thread with
				// the activity, does the UI work there.
				h.obtainMessage(NET_REQUEST_ERROR, errorMessage).sendToTarget();
			}
			
			@Override
			public void onResponse(Object... response) {
				Object o = null;
				// Only the first response element is kept, so a null or empty response posts null,
				// which handleMessage treats as empty data.
				if (response != null && response.length > 0) {
					o = response[0];
				}
				h.obtainMessage(NET_REQUEST, o).sendToTarget();
			}
		});
		request.execute();
		
	}
	
	private Handler h = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Object param = msg.obj;
			switch (msg.what) {
			case NET_REQUEST:
				dismissLoadingDialog();
				// Any payload that is not a Game, null included, shows the retry alert instead.
				if(param != null && param instanceof Game){
					mGame = (Game)param;
					setContent();
				}else{
					showAlertView("返回数据为空\n请点击屏幕重试",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendRequestToGetOperationDetailInfo();
								}
							});
				}
				break;
			case NET_REQUEST_ERROR:
				dismissLoadingDialog();
				// With a null message the loading dialog is dismissed and no alert or retry is
				// shown.
				if(param != null){
					showAlertView(param.toString()+ "\n请点击屏幕重试",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									sendRequestToGetOperationDetailInfo();

								}
							});
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cacelTask();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.share:
			// Share is only made visible after setContent has run with a Game.
			ShareController.shareGame(mGame, GameDetailInfoActivity.this);
			break;
		case R.id.rank:
			// Opens the rank screen on its rank tab, passing the current Game.
			Intent intent = new Intent(this, GameRankActivity.class);
			intent.putExtra(GameRankActivity.KEY_GAMEDATA, mGame);
			intent.putExtra("tab", "tab_rank");
			startActivity(intent);
			break;
		case R.id.record:
			Intent ntent = new Intent(this, RecordActivity.class);
			startActivity(ntent);
			break;
		}
	
	}
}
