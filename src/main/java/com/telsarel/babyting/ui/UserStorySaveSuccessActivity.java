/*
 * Screen shown after a recording is saved: it takes a UserStory from the intent and offers to
 * publish it, enter it into a running game, record again or finish. On create it fills the game
 * list from the local GameSql table, and asks the server only when that table is empty, the
 * network is up and no request was stored in the last 30 minutes. Publishing runs through upload,
 * which checks login and, for games, duration and contact details; doUpload then marks the story
 * pending, saves it and hands it to WeiyunController with an UploadListener. The listener posts
 * messages to mHandler, so progress, success and failure reach handleCurMessage on the main
 * thread, which drives the progress dialog and ends the screen. The canUpload flag is shared by
 * the buttons, the listener and the cancel handler.
 */
package com.telsarel.babyting.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.entity.UserPictureAlbum;
import com.telsarel.babyting.database.entity.UserStory;
import com.telsarel.babyting.database.sql.GameSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.database.sql.UserPictureAlbumSql;
import com.telsarel.babyting.database.sql.UserStorySql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.RequestGameList;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.upload.AbsUploadBaseTask;
import com.telsarel.babyting.net.upload.AbsUploadInFormTask;
import com.telsarel.babyting.net.upload.UploadAndInGameTask;
import com.telsarel.babyting.net.upload.UploadManager;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.adapter.BabyVoiceRankChildAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.WeiyunController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.CompetitionHasUserDataDialog;
import com.telsarel.babyting.ui.view.CompetitionUserDataDialog;
import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.ui.view.ProgressBarDialog;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UserStorySaveSuccessActivity extends KPAbstractActivity implements UmengReport.UmengPage,
		AdapterView.OnItemClickListener {
	/**
	 * Intent extra naming the opening screen; compared with Personal_HomePage_Activity after a
	 * successful upload and forwarded to RecordActivity.
	 */
	public static final String KEY_FROM_WHAT = "key_from_what";
	public static final int Local_Record_Activity = 1;
	public static final int Personal_HomePage_Activity = 2;
	/**
	 * Intent extra carrying the serialized UserStory; without it onCreate finishes before any view
	 * is set up.
	 */
	public static final String UserStoryKey = "key_user_story";
	private ProgressBarDialog uploadingDialog;
	private ArrayList<Game> gameList = new ArrayList<Game>();
	private UserStory userStory = null;
	private View mJoinGameTipView = null;
	private View mListView = null;
	private ListView gameListView = null;
	private GameAdapter gameListAdapter = null;
	private BabyVoiceRankChildAdapter mShareAdapter = null; 
	private Handler mHandler = null;
	/**
	 * Message codes for mHandler; MSG_Uploading carries the percent done in arg1.
	 */
	private final int MSG_UploadSuccess = 101;
	private final int MSG_UploadErr = 102;
	private final int MSG_Uploading = 103;
	private int from = -1;
	/**
	 * Gates the upload and join buttons; only the cancel handler sets it false, when the task is
	 * already getting its response code, and listener callbacks or a cancel before that point set
	 * it true again.
	 */
	private boolean canUpload = true;
	private ImageView mCover = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		// The assignment inside the condition stores the story; a missing intent or extra finishes
		// at once, so every view field stays null.
		if(i == null || (userStory = (UserStory)i.getSerializableExtra(UserStoryKey)) == null){
			finish();
		}else{
			from = i.getIntExtra(KEY_FROM_WHAT, -1);
			setContentView(R.layout.activity_user_story_save_success);
			mJoinGameTipView = findViewById(R.id.join_game_tip);
			mListView = findViewById(R.id.rl_list);
			mCover = (ImageView) findViewById(R.id.cover_photo);
			gameListView = (ListView) findViewById(R.id.gameList);
			TextView shareBtn = (TextView) findViewById(R.id.share_btn);
			// The share button is hidden even though its click listener is still attached below.
			shareBtn.setVisibility(View.GONE);
			shareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UmengReport.onEvent("babyshow_completepage_share");
					ShareController.shareLocalRecord(userStory, UserStorySaveSuccessActivity.this, "babyshow_completepage_share");
				}
			});
			TextView uploadBtn = (TextView) findViewById(R.id.upload_btn);
			uploadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (canUpload) {
						UmengReport.onEvent("babyshow_completepage_publish");
						// A null game with id 0 means a plain upload, which skips the 10-second
						// game check in upload.
						upload(null, 0);
					}
				}
			});
			TextView recordAgainBtn = (TextView) findViewById(R.id.recordnext_btn);
			recordAgainBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(UserStorySaveSuccessActivity.this != null){
						// The recorded audio file is deleted before the storage checks, so it is
						// gone even when one of the dialogs is shown instead of starting a new
						// recording.
						File pcmF = new File(userStory.audioFname);
			        	if(pcmF.exists())
			        		pcmF.delete();
					}
					NewPointController.MY_RECORD.addNewCount(1);
					if(!FileUtils.isStorageDeviceAvailable()){
						//如果sd卡不可用 
						new InfoDialog(UserStorySaveSuccessActivity.this)
							.setInfo("录音需要SD卡支持，请插入SD卡！")
							.show();
					}else if(FileUtils.getDeviceStorage().getAvailableStorageInByte() < (30L * 1024 * 1024)){
						//如果存储小于30M		
						new InfoDialog(UserStorySaveSuccessActivity.this)
							.setInfo("SD卡空间不足，请删除一些再录音！")
							.show();
					}else{
						//录音
						Intent intent = new Intent(UserStorySaveSuccessActivity.this, RecordActivity.class);
						// Passes the same origin value on so RecordActivity receives it.
						intent.putExtra(KEY_FROM_WHAT, from);
						startActivity(intent);
						finish();
						UmengReport.onEvent("44044");
					}
				}
			});
			View  completeBtn = findViewById(R.id.complete);
			completeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSaveComplete();
				}
			});
			gameListAdapter = new GameAdapter(this);
			gameListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			gameListView.setAdapter(gameListAdapter);
			gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// getItemAtPosition goes through GameAdapter.getItem, which returns null for a
					// position outside gameList.
					Game iData = (Game) parent.getItemAtPosition(position);
					//友盟统计
					HashMap<String, String> map = new HashMap<String, String>();
						map.put("MAI", String.valueOf(iData.id));
						map.put("MAN", String.valueOf(iData.name));
					UmengReport.onEvent("babyshow_completepage_matchbtn", map);
					//打开比赛详情页
					if(iData != null){
						Intent i = new Intent(UserStorySaveSuccessActivity.this, GameDetailInfoActivity.class);
						i.putExtra("key_operation_id", iData.msgid);
						i.putExtra("key_game_info", iData);
						startActivity(i);
					}
				}
			});
			// Created on the main thread in onCreate, so upload callbacks from any thread are
			// handled by handleCurMessage on the UI thread.
			mHandler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					handleCurMessage(msg);
				}
			};
			ArrayList<UserPictureAlbum> albums = UserPictureAlbumSql.getInstance().findLegalUserPic();
			if(albums != null && albums.size() > 0){
				for(UserPictureAlbum album : albums){
					// Each album flagged isCorver 1 is sent to mCover; with several, each call
					// targets the same view, the last one issued going out last.
					if(album == null || album.isCorver != 1 || mCover == null){
						continue;						
					}else{
						ImageLoader.getInstance().displayImage(album.get210X210ZoomUrl(),
								mCover, R.drawable.ic_babyvoice480x480);
					}
				}
			}
			requestGaming();
		}
	}
	
	private void showListView(){
		if(mJoinGameTipView != null && mListView != null){
			mJoinGameTipView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
    /**
     * Shared by the complete button and the back key: deletes the audio file, flags the home page
     * for refresh, finishes and adds one to the MY_RECORD count.
     */
    private void onSaveComplete(){
    	if(UserStorySaveSuccessActivity.this != null){
			File pcmF = new File(userStory.audioFname);
        	if(pcmF.exists())
        		pcmF.delete();
			PersonalHomePageActivity.needRefresh = true;
        	finish();
		}
    	UmengReport.onEvent("babyshow_completepage_finish");
    	NewPointController.MY_RECORD.addNewCount(1);
    }
    
	/**
	 * INVISIBLE keeps the space these views take in the layout, unlike GONE.
	 */
	private void hideListView(){
		if(mJoinGameTipView != null && mListView != null){
			mJoinGameTipView.setVisibility(View.INVISIBLE);
			mListView.setVisibility(View.INVISIBLE);
		}
	}
	
	private void handleCurMessage(Message msg){
		switch(msg.what){
		case MSG_UploadSuccess:
			dismissUploadingDialog();
			// From the home page the screen just finishes and flags a refresh; from elsewhere,
			// after the login check, the audio file is deleted and the home page is opened on tab
			// 0.
			if(from == Personal_HomePage_Activity){
				//来自个人主页则刷新个人主页
    			PersonalHomePageActivity.needRefresh = true;
				finish();
			}else{
				BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(this, new Runnable(){
					@Override
					public void run() {
						File pcmF = new File(userStory.audioFname);
			        	if(pcmF.exists())
			        		pcmF.delete();
			        	finish();
			        	// 从录音结果页到个人主页
						PersonalHomePageActivity.changeFlg = true;
			        	Intent i = new Intent(UserStorySaveSuccessActivity.this, PersonalHomePageActivity.class);
			        	// CLEAR_TOP brings an existing home page instance forward and removes the
			        	// activities above it.
			        	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        	i.putExtra("tab", 0);
			        	startActivity(i);
					}});
				
			}
			break;
		case MSG_UploadErr:
			dismissUploadingDialog();
			showToast("上传失败");
			break;
		case MSG_Uploading:
			// arg1 is the percentage computed in UploadListener.onProcess.
			setUploadingDialog(msg.arg1);
			break;
		}
	}
	
	private void requestGaming(){
		//先从本地进行请求
		localRequest();
		// An empty local list hides the views; a server response can show them later through
		// serverRequest.
		if(gameList.size() <= 0){
			hideListView();
			//如果本地没有数据,且连接网络则从后台请求
			if(NetUtils.isNetConnected() && checkRequestTime()){
				serverRequest();
			}
		}else{
			showListView();
			gameListAdapter.notifyDataSetChanged();
		}
	}
	
	private void localRequest(){
		// Cleared first so a repeated call does not duplicate games.
		gameList.clear();
		ArrayList<Game> list = GameSql.getInstance().findGameing();
		if(list != null && list.size() > 0){
			gameList.addAll(list);
		}
	}
	
	private void serverRequest(){
		RequestGameList request = new RequestGameList(0, 10000);
		request.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponse(Object... response) {
				// The response arguments are not read; the games are re-read from GameSql once the
				// request answers.
				ArrayList<Game> iList = GameSql.getInstance().findGameing();
				if(iList != null && iList.size() > 0){
					if(gameList != null && gameListAdapter != null){
						showListView();
						// Appended to gameList, which requestGaming left empty before calling
						// serverRequest.
						gameList.addAll(iList);
						gameListAdapter.notifyDataSetChanged();
					}
				}
			}

			// Errors are ignored, leaving the list hidden.
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {
			}
		});
		request.execute();
	}
	
	private boolean checkRequestTime(){
		// Looks up the stored request time under command id 514; no record means the request is
		// allowed.
		TimeStamp timeStamp = TimeStampSql.getInstance().findByCMDId(514);
		if (timeStamp != null) {
			long interval = System.currentTimeMillis() - timeStamp.requestTime;
			// 30分钟内已请求过则不再请求
			if (interval > 0 && interval < 1800000L) {
				return false;
			}
		}
		return true;
	}
		
	/**
	 * gameid 0 means a plain upload; any other value enters the story into that game.
	 */
	private final void upload(final Game game, final int gameid) {
		// Stories under 10 seconds cannot join a game; the dialog re-calls upload with gameid 0,
		// which passes this check.
		if (gameid != 0 && userStory.seconds < 10) {
			BTAlertDialog dialog = new BTAlertDialog(this);
			dialog.setTitle("录音少于10秒，无法参加比赛。\n但可以上传至“我的企鹅秀”。");
			dialog.setPositiveButton("上传", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					upload(game, 0);
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.show();
		} else {
			// 未登录，转到登录界面
			BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(this, new Runnable() {

				@Override
				public void run() {
					if (gameid == 0) {
						doUpload(gameid);
					} else if (game != null && game.aFill.equals("0")) {
						doUpload(gameid);
					} else {
						CompetitionUserDataDialog.JoinGameListener joinGameListener = new CompetitionUserDataDialog.JoinGameListener() {

							@Override
							public void onSuccess() {
								doUpload(gameid);
							}
						};

						BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
						// If name, phone or address is empty the data form is shown, otherwise the
						// confirmation dialog; both call onSuccess, which starts doUpload.
						if (TextUtils.isEmpty(userInfo.userRealName) || TextUtils.isEmpty(userInfo.strTel) || TextUtils.isEmpty(userInfo.userAddress)) {
							CompetitionUserDataDialog informationDialog = new CompetitionUserDataDialog(UserStorySaveSuccessActivity.this, joinGameListener);
							informationDialog.show();
						} else {
							CompetitionHasUserDataDialog informationDialog = new CompetitionHasUserDataDialog(UserStorySaveSuccessActivity.this, joinGameListener);
							informationDialog.show();
						}
					}
				}
			});
		}
	}

	private void doUpload(final int gameid) {
		// 1 and 0 count as already uploaded, and -999 is the pending value set just below, so a
		// second tap during an upload also only shows the toast.
		if (userStory.shareType == 1 || userStory.shareType == 0 || userStory.shareType == -999) {
			showToast("该故事已经上传");
		} else {
			showUploadingDialog();
			// Saved before the upload starts; the cancel handler resets these fields to -1.
			userStory.shareType = -999;
			userStory.gameid = gameid;
			UserStorySql.getInstance().update(userStory);
			// 调用服务器接口
			WeiyunController.getInstance().doUpload(userStory, new UploadListener(userStory));
			long seconds = userStory.seconds;
			/**********************友盟数据统计*********************/
			String time = "0";
			if(seconds < 30){
				time = "0-30s";
			}else if(seconds < 60){
				time = "30s-1m";
			}else if(seconds < 120){
				time = "1m-2m";
			}else if(seconds < 180){
				time = "2m-3m";
			}else if(seconds < 240){
				time = "3m-4m";
			}else if(seconds < 300){
				time = "4m-5m";
			}
			UmengReport.onEvent("44120", time);
			UmengReport.onEventWithNumber("44120", seconds);
		}
	}

	private void showUploadingDialog(){
		if(uploadingDialog == null){
			uploadingDialog = new ProgressBarDialog(UserStorySaveSuccessActivity.this, R.style.dialog);
			uploadingDialog.setProgressStyle(1);
			uploadingDialog.setIndeterminate(false);
			uploadingDialog.setMessage("正在上传...");
			uploadingDialog.setCancelable(false);
			uploadingDialog.setCanceledOnTouchOutside(false);
			uploadingDialog.setCancelBtnVisible(true);
			uploadingDialog.setSecondaryProgress(0);
			uploadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// The running task is found by the story's localId.
					AbsUploadInFormTask task = UploadManager.getInstance().getTaskByKey(userStory.localId);
					if(task != null){
						if(task instanceof UploadAndInGameTask){
							task.cancelRequest();
							// If the task is already getting its response code, uploads stay
							// blocked; otherwise the stored and in-memory story are reset to -1 so
							// doUpload accepts them again.
							if(task.isGettingResponseCode()){
								canUpload = false;
							}else{
								canUpload = true;
								UserStory s = UserStorySql.getInstance().findByLocalId(userStory.localId);
								// Resets only when the stored record is not already marked
								// uploaded (1 or 0).
								if(s != null && s.shareType != 1 && s.shareType != 0){
									s.id = -1;
									s.gameid = -1;
									s.shareType = -1;
									UserStorySql.getInstance().update(s);
									userStory.id = -1;
									userStory.gameid = -1;
									userStory.shareType = -1;
									PersonalHomePageActivity.changeFlg = true;
								}
							}
						}
					}
				}
			});
		}
		// A maximum of 100 matches the percentages sent by onProcess.
		uploadingDialog.setMax(100);
		uploadingDialog.show(); 
		uploadingDialog.setProgress(0);
	}
	
	private void dismissUploadingDialog(){
		if(uploadingDialog != null){
			if(uploadingDialog.isShowing()){
				uploadingDialog.dismiss();
			}
		}
	}
	
	private void setUploadingDialog(int value){
		if(uploadingDialog != null){
			if(uploadingDialog.isShowing()){
				uploadingDialog.setProgress(value);
			}
		}
	}
	
	private class UploadListener implements AbsUploadBaseTask.OnResultListener{
		private UserStory userStory;
		public UploadListener(UserStory s){
			this.userStory = s;
		}

		@Override
		public void onSucess(JSONObject aResp) {
			canUpload = true;
			String msg = "您已经成功参加比赛！感谢您的参与！";
			// gameid 0 is a plain upload, so a different message and event are used than for a
			// game entry.
			if (userStory.gameid == 0) {
				msg = "您已上传成功！";
				UmengReport.onEvent("44052");
			}else{
				UmengReport.onEvent("44051");
			}
			showToast(msg);
			// Removing any pending copy first leaves at most one queued success message.
			mHandler.removeMessages(MSG_UploadSuccess);
			mHandler.sendEmptyMessage(MSG_UploadSuccess);
		}
		
		@Override
		public void onProcess(long aCurPosition, long aTotal) {
			// 512 of 2048 bytes gives 25; with both values 0 the float division yields NaN, which
			// casts to 0.
			if(aCurPosition <= aTotal){
				// Drops stale progress so only the latest value is queued.
				mHandler.removeMessages(MSG_Uploading);
				mHandler.obtainMessage(MSG_Uploading, (int)(100.0f * aCurPosition / aTotal), 0).sendToTarget();
			}
		}
		@Override
		public void onError(String aErrorMsg, Throwable aEX) {
			canUpload = true;
			// The task's error text is shown here, then handleCurMessage adds its own failure
			// toast.
			showToast(aErrorMsg);
			mHandler.removeMessages(MSG_UploadErr);
			mHandler.sendEmptyMessage(MSG_UploadErr);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/**
	 * Reads gameList directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	class GameAdapter extends BaseAdapter{
		private LayoutInflater mInflater = null;
		
		public GameAdapter(Context context){
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return gameList.size();
		}
		@Override
		public Game getItem(int position) {
			return position >= 0 && position < gameList.size() ? gameList.get(position) : null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder iHolder = null;
			if(convertView == null){
				iHolder = new ViewHolder();
				// Rows are inflated once and reused through the ViewHolder stored as the view tag.
				convertView = mInflater.inflate(R.layout.save_success_game_item, null);
				iHolder.gameName = (TextView) convertView.findViewById(R.id.game_name);
				iHolder.gameIntro = (TextView) convertView.findViewById(R.id.game_introduction);
				iHolder.joinGame = (TextView) convertView.findViewById(R.id.join_game);
				convertView.setTag(iHolder);
			}else{
				iHolder = (ViewHolder) convertView.getTag();
			}
			Game game = getItem(position);
			if(game != null){
				iHolder.mData = game;
				iHolder.gameName.setText(game.name);
				iHolder.gameIntro.setText(game.desc);
				// The holder is the click listener and mData is rebound each time, so a recycled
				// row acts on its current game.
				iHolder.joinGame.setOnClickListener(iHolder);
			}else{
				// A row with no game gets no click action.
				iHolder.joinGame.setOnClickListener(null);
			}
			
			return convertView;
		}
		
		class ViewHolder implements View.OnClickListener{
			public TextView gameName;
			public TextView gameIntro;
			public TextView joinGame;
			public Game mData;
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.join_game:
					if (mData != null && canUpload) {
						// Enters the story into this row's game, using the game's id as gameid.
						upload(mData, mData.id);
					}
					break;
				}
			}
		}
	}
	
	@Override
	public String getPageName() {
		// Page name reported to analytics.
		return "录音保存成功页";
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result ;
		// Back acts like the complete button and consumes the key event.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			onSaveComplete();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
