/*
 * Lists locally stored recordings newest first, marks the first story of each calendar day, and
 * offers recording, playback, sharing, renaming, deleting, uploading and contest entry for each
 * one. On create it loads the stories from UserStorySql. When a logged-in user differs from the
 * last synced one, it pages through that user's uploads with RequestBabyVoiceMyUpload until the
 * local count reaches the server total, then writes id, gameid and shareType back onto every local
 * story. Uploads go through WeiyunController with an UploadListener, which posts messages to
 * mRefreshHandler so the progress dialog and list are updated in handleMessage. onStop cancels a
 * running sync and onResume starts it again, while the static changeFlg lets other screens request
 * a reload.
 */
package com.telsarel.babyting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.Time;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.UserStory;
import com.telsarel.babyting.database.sql.GameSql;
import com.telsarel.babyting.database.sql.LoginedUserUploadUSStorySql;
import com.telsarel.babyting.database.sql.UserStorySql;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.weiyun.RequestBabyVoiceMyUpload;
import com.telsarel.babyting.net.upload.AbsUploadBaseTask;
import com.telsarel.babyting.net.upload.AbsUploadInFormTask;
import com.telsarel.babyting.net.upload.UploadAndInGameTask;
import com.telsarel.babyting.net.upload.UploadManager;
import com.telsarel.babyting.recorder.PcmToMp3Limiter;
import com.telsarel.babyting.recorder.PcmToMp3Task;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.WeiyunController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.GameListDialog;
import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.ui.view.KPOperateDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.ProgressBarDialog;
import com.telsarel.babyting.ui.view.ResetNameDialog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;

public class LocalRecordListActivity extends KPAbstractActivity implements UmengReport.UmengPage {
	/**
	 * Static flag other code can set to request a reload; onResume and the handler clear it before
	 * re-reading the list from the database.
	 */
	public static boolean changeFlg = false;
	
	private final String PAGE_NAME = "我的录音";
	private KPRefreshListView mListview = null;
	/**
	 * Adapter positions index this list directly, and the same position is passed to the play
	 * screen as "key_pos".
	 */
	private ArrayList<UserStory> datas = null;
	private UserStoryListAdapter mUserStoryListAdapter = null;
	private RequestBabyVoiceMyUpload mRequestUpload = null;
	private UserStory uploadStory = null;
	private ProgressBarDialog uploadingDialog = null; //正在上传进度条的dialog
	/**
	 * Server total, taken only from the first successful page; the sync ends once the local count
	 * for the user reaches it.
	 */
	private int totalUpload = 0; //我在微云上传的所有故事
	/**
	 * Stays true until a page succeeds; while true, running out of retries ends the sync without
	 * saving the user or touching any story.
	 */
	private boolean isFirstRequest = true;
	private long lastId = 0;
	private final int Page_Size = 60;
	/**
	 * curTry is incremented before the comparison, so errors one and two retry and the third (3 >
	 * 2) gives up: the first attempt plus two retries.
	 */
	private final int Max_Try_Count = 2;
	private int curTry = 0;
	/**
	 * Set by onStop only when a sync was running, so onResume knows to restart it.
	 */
	private boolean syncStopped = false;
	private View headerDateLine;
	/**
	 * Cleared when a cancelled upload was already reading its response code; upload() and
	 * joinGame() do nothing until UploadListener reports success or error and sets it back.
	 */
	private boolean canUpload = true; //是否可以进行上传和参与比赛操作
	
	/**
	 * 上传进度
	 */
	private static final int MSG_Upload_Success = 2;
	private static final int MSG_Refresh_Upload = 3;
	private static final int MSG_Upload_Err = 4;
	/**
	 * Created by the field initializer during construction, so it is bound to the activity's main
	 * looper and all dialog and list changes from upload callbacks happen there.
	 */
	private Handler mRefreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_Upload_Success) {
				dismissUploadingDialog();
				// After success the login token is checked first; only then is the personal home
				// page opened on tab 0, with CLEAR_TOP and its own changeFlg set so it reloads.
				BabyTingLoginManager
						.getInstance()
						.checkLoginAccessTokenStateExcuteRunnable(
								LocalRecordListActivity.this, new Runnable() {
									@Override
									public void run() {
										PersonalHomePageActivity.changeFlg = true;
										Intent i = new Intent(LocalRecordListActivity.this, PersonalHomePageActivity.class);
										i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										i.putExtra("tab", 0);
										startActivity(i);
									}
								});
			} else if (msg.what == MSG_Refresh_Upload) {
				setUploadingDialog(msg.arg1);
			} else if (msg.what == MSG_Upload_Err) {
				dismissUploadingDialog();
				showToast("上传失败");
			}
			// Runs after every message; the sync posts what 1, which matches no branch above, so
			// it only reaches this reload check and the adapter refresh below.
			if (changeFlg || msg.what == REFRESH_LOCAL_LIST) {
				changeFlg = false;
				updateListData();
			}
			mUserStoryListAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout);
		setTitle(PAGE_NAME);
		
		mListview = (KPRefreshListView) findViewById(R.id.listview);
		// The header holds the record button and a top date line whose visibility updateListData
		// decides.
		View headerView = getLayoutInflater().inflate(R.layout.local_today_record_header, null);
		mListview.addHeaderView(headerView);
		headerDateLine = headerView.findViewById(R.id.date_time_line_top);
		TextView todayRecord = (TextView) headerView.findViewById(R.id.today_record);
		todayRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent i = new Intent(LocalRecordListActivity.this, RecordActivity.class);
				i.putExtra("key_from_what", 1);
				RecordActivity.startToRecordActivity(LocalRecordListActivity.this, i, false);
				UmengReport.onEvent("44041", "my_record");
			}
		});
		mUserStoryListAdapter = new UserStoryListAdapter();
		mListview.setAdapter(mUserStoryListAdapter);
		mListview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// Must come before initLocalStoryState, because checkRequestUploadState needs datas loaded
		// and non-empty.
		updateListData();
		if (mUserStoryListAdapter != null) {
			mUserStoryListAdapter.notifyDataSetChanged();
		}
		
		initLocalStoryState();
		
		NewPointController.MY_RECORD.clearNewCount();
	}
	
	/**
	 * Rebuilds datas and sets hasDate on the first story of each day; for example, stories created
	 * today at 10:00, today at 09:00 and yesterday evening get true, false, true. The top date
	 * line is hidden when the newest story is from today and shown otherwise, including when the
	 * list is empty.
	 */
	private void updateListData() {
		//刷新列表需要做的工作
		datas = UserStorySql.getInstance().findAllByCtime();
		int size = 0;
		if ((datas != null) && ((size = datas.size())>0)) {
			Time curTime = new Time(Time.getCurrentTimezone());
			curTime.setToNow();
			Time iTime = new Time(Time.getCurrentTimezone());
			// ctime is in seconds; multiplying by 1000L gives milliseconds in long arithmetic, so
			// large values do not overflow int.
			iTime.set(datas.get(0).ctime * 1000L);
			if (curTime.year == iTime.year && curTime.month == iTime.month && curTime.monthDay == iTime.monthDay) {
				headerDateLine.setVisibility(View.GONE);
			} else {
				headerDateLine.setVisibility(View.VISIBLE);
			}
			HashSet<Integer> dateCache = new HashSet<Integer>();
			UserStory userStory = null;
			int cTimeKey = 0;
			for (int i = 0; i < size; i++) {
				userStory = datas.get(i);
				// Stories of the same day produce the same day string and so the same key; the
				// first one met in list order claims the date.
				cTimeKey = TimeUtil.getYearMonthDayWithSecSplitBy_(userStory.ctime).hashCode();
				if (!dateCache.contains(cTimeKey)) {
					userStory.hasDate = true;
					dateCache.add(cTimeKey);
				} else {
					userStory.hasDate = false;
				}
			}
		} else {
			headerDateLine.setVisibility(View.VISIBLE);
		}
		refreshNoRecord();
	}

	/**
	 * A sync is skipped while an upload-and-join task is queued or a converted recording is
	 * waiting to upload, so those stories keep their current state.
	 */
	private void initLocalStoryState() {
		if (checkRequestUploadState() && !UploadManager.getInstance().hasUploadAndInGameTask() && 
				!PcmToMp3Limiter.getInstance().hasWillUploadTask()) {
			showLoadingDialog();
			requestUpload();
		}
	}
	
	/**
	 * True only with stories present, a logged-in user, and a saved "key_saved_user" id different
	 * from the current one; doWhenLoadAll stores the id after a successful load, so later visits
	 * by the same user skip the sync.
	 */
	private boolean checkRequestUploadState() {
		if (datas != null && datas.size() > 0 && 
				BabyTingLoginManager.getInstance().isLogin() && 
				SharedPreferencesUtil.getLong("key_saved_user", 0l) != BabyTingLoginManager.getInstance().getUserID()) {
			return true;
		}
		return false;
	}
	
	/**
	 * With no network it only closes the loading dialog; it does not retry and does not set
	 * syncStopped.
	 */
	private void requestUpload() {
		if (NetUtils.isNetConnected()) {
			// The request object is built once and reused for every page and retry; only the
			// listener is replaced on each call.
			if (mRequestUpload == null) {
				mRequestUpload = new RequestBabyVoiceMyUpload(lastId, Page_Size, 0);
			}
			mRequestUpload.setOnResponseListener(new ResponseListener() {
				
				@Override
				public void onResponseError(int aErrorCode, String aErrorMsg, Object aRespnoseData) {
					if (aErrorCode != 1001) {
						if (++curTry > Max_Try_Count) {
							curTry = 0;
							dismissLoadingDialog();
							// If no page has succeeded yet, nothing is written and
							// "key_saved_user" stays unchanged, so the next visit tries the sync
							// again.
							if (!isFirstRequest) {
								// Matches stories against whatever was already stored, but passes
								// loadSuccess false so the user is not recorded as synced.
								doWhenLoadAll(true, false);
								mRefreshHandler.sendEmptyMessage(1);
							}
						} else {
							requestUpload();
						}
					} else {
						dismissLoadingDialog();
						doWhenLoadAll(false, true);
						mRefreshHandler.sendEmptyMessage(1);
					}
				}
				
				@Override
				public void onResponse(Object... aRespnoseData) {
					if (aRespnoseData != null && aRespnoseData.length > 0 &&
							aRespnoseData[0] instanceof Integer && 
							aRespnoseData[1] instanceof Long) {
						curTry = 0;
						if (isFirstRequest) {
							isFirstRequest = false;
							// Only the first page sets the total; later pages just move the lastId
							// cursor.
							totalUpload = (Integer) aRespnoseData[0];
						}
						lastId = (Long) aRespnoseData[1];
						int hasLoad = LoginedUserUploadUSStorySql.getInstance().findTotalUSStory(BabyTingLoginManager.getInstance().getUserID());
						// With a total of 130, local counts of 60 and 120 request another page and
						// 130 ends the sync.
						if (hasLoad >= totalUpload) {
							dismissLoadingDialog();
							doWhenLoadAll(true, true);
							mRefreshHandler.sendEmptyMessage(1);
						} else {
							requestUpload();
						}
					}
				}
			});
			mRequestUpload.execute();
		} else {
			dismissLoadingDialog();
		}
	}
	
	/**
	 * With hasUpload, each story is looked up by ctime or id for the user, returning {id, gameId}.
	 * A gameId of -1 gives shareType -1 (not uploaded), 0 gives shareType 0 (uploaded), and any
	 * other value gives 1 (in a contest); for example {5012, 7} stores id 5012, gameid 7 and
	 * shareType 1. Without hasUpload every story is reset to -1.
	 */
	private void doWhenLoadAll(boolean hasUpload, boolean loadSuccess) {
		long userid = BabyTingLoginManager.getInstance().getUserID();
		if (loadSuccess) {
			// The user id is saved only after a complete load, which is what lets
			// checkRequestUploadState skip later syncs.
			SharedPreferencesUtil.putLong("key_saved_user", userid);
		}
		if (datas != null) {
			for (final UserStory s : datas) {
				if (hasUpload) {
					long[] idAndGameId = LoginedUserUploadUSStorySql.getInstance().isLocalCtimeOrIdMatch(s.ctime, s.id, userid);
					int shareType = -1;
					if (idAndGameId[1] != -1) {
						if (idAndGameId[1] == 0) {
							shareType = 0;
						} else {
							shareType = 1;
						}
					}
					resetUserStoryState(s, idAndGameId[0], (int)idAndGameId[1], shareType, false);
				} else {
					resetUserStoryState(s, -1, -1, -1, false);
				}
			}
		}
	}
	
	/**
	 * Shows the empty-list alert when there are no stories and hides it otherwise; updateListData
	 * calls it after each reload.
	 */
	private void refreshNoRecord() {
		if (datas != null && datas.size() > 0) {
			hideAlertView();
		} else {
			showAlertView("本地没有录音哦\n快去录一个吧~", R.drawable.alert_empty);
		}
	}
	
	
	//-------------------------
	
	private void showUploadingDialog() {
		// Built once and reused, so later calls only reset the maximum and progress before showing
		// it again.
		if (uploadingDialog == null) {
			uploadingDialog = new ProgressBarDialog(this, R.style.dialog);
			uploadingDialog.setProgressStyle(1);
			uploadingDialog.setIndeterminate(false);
			uploadingDialog.setMessage("正在上传...");
			uploadingDialog.setCancelable(false);
			uploadingDialog.setCanceledOnTouchOutside(false);
			uploadingDialog.setCancelBtnVisible(true);
			uploadingDialog.setSecondaryProgress(0);
			// Cancelling stops the task keyed by the story's localId. If the task was already
			// reading its response code, uploads stay blocked until the listener reports back.
			// Otherwise the stored story is re-read, and if its shareType is still neither 0 nor 1
			// it is reset to not uploaded and the list is refreshed.
			uploadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if (uploadStory != null) {
						
						AbsUploadInFormTask task = UploadManager.getInstance().getTaskByKey(uploadStory.localId);
						if (task != null && task instanceof UploadAndInGameTask) {
							task.cancelRequest();
							if (task.isGettingResponseCode()) {
								canUpload = false;
							} else {
								canUpload = true;
								UserStory s = UserStorySql.getInstance().findByLocalId(uploadStory.localId);
								if (s != null && s.shareType != 1 &&
										s.shareType != 0) {
									resetUserStoryState(uploadStory, -1, -1, -1, false);
									mRefreshHandler.sendEmptyMessage(REFRESH_LOCAL_LIST);
								}
							}
						}
					}
				}
			});
		}
		uploadingDialog.setMax(100);
		uploadingDialog.show();
		// Progress goes back to 0 after show, so a reused dialog does not display the previous
		// upload's value.
		uploadingDialog.setProgress(0);
	}
	
	private void dismissUploadingDialog() {
		if (uploadingDialog != null && uploadingDialog.isShowing()) {
			uploadingDialog.dismiss();
		}
	}
	
	/**
	 * Progress messages that arrive after the dialog is closed are ignored.
	 */
	private void setUploadingDialog(int aValue) {
		if (uploadingDialog != null && uploadingDialog.isShowing()) {
			uploadingDialog.setProgress(aValue);
		}
	}
	
	/**
	 * Message value that makes the handler re-read datas even when changeFlg is not set.
	 */
	public static final int REFRESH_LOCAL_LIST = 3421;
	@Override
	public void onResume() {
		super.onResume();
		// Restarts the sync that onStop cancelled; initLocalStoryState applies its own checks
		// again.
		if (syncStopped) {
			syncStopped = false;
			initLocalStoryState();
		}
		if (LocalRecordListActivity.changeFlg) {
			LocalRecordListActivity.changeFlg = false;
			updateListData();
			mUserStoryListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
	
	/**
	 * Detaches the converter listener and the controller's refresh handler while the page is not
	 * in front.
	 */
	@Override
	public void onPause() {
		super.onPause();
		PcmToMp3Limiter.getInstance().setPcmToMp3TaskListener(null);
		WeiyunController.getInstance().removeRefreshHandler();
	}
	
	//----------------------------
	public void showOperateDialog(final UserStory aData) {
		// Refused while the converter is still working on this story. With at least one running
		// contest the menu has five items with join first, otherwise four with every position
		// shifted down by one; texts, icons and the listener's position switch must stay in the
		// same order. shareType 0, 1 or -999 labels the upload item as done, and the join item is
		// labelled done only when gameid is non-zero.
		if (aData != null) {
			if (PcmToMp3Limiter.getInstance().isWorkingTask(aData.localId) != null) {
				showToast("录音保存中，请稍后再进行操作~");
				return;
			}
			KPOperateDialog diaolog = null;
			int[] iconResIds;
			String[] texts;
			KPOperateDialog.OnItemClickListener listener;
			if (GameSql.getInstance().findGamingCount()>0) {
				iconResIds = new int[] {R.drawable.btn_operate_babyvoice, R.drawable.btn_operate_share,
										R.drawable.btn_operate_upload, R.drawable.btn_operate_rename,
										R.drawable.btn_operate_delete};
				texts = new String[] {"参加比赛", "分享", "上传主页", "重命名", "删除"};
				if (aData.shareType == 0 || 
						aData.shareType == 1 || aData.shareType == -999) {
					texts[2] = "已上传";
					if (aData.gameid != 0) {
						texts[0] = "已参赛";
					}
				}
				listener = new KPOperateDialog.OnItemClickListener() {
					
					@Override
					public void onItemClick(View aView, int aPosition) {
						if (aPosition == 0) {
							joinGame(aData);
						} else if (aPosition == 1) {
							ShareController.shareLocalRecord(aData, LocalRecordListActivity.this);
						} else if (aPosition == 2) {
							upload(aData);
						} else if (aPosition == 3) {
							renameStory(aData);
						} else if (aPosition == 4) {
							delete(aData);
						}
					}
				};
			} else {
				iconResIds = new int[] {R.drawable.btn_operate_share,
										R.drawable.btn_operate_upload, R.drawable.btn_operate_rename,
										R.drawable.btn_operate_delete};
				texts = new String[] {"分享", "上传主页", "重命名", "删除"};
				if (aData.shareType == 0 ||
						aData.shareType == 1 || aData.shareType == -999) {
					texts[1] = "已上传";
				}
				listener = new KPOperateDialog.OnItemClickListener() {
					
					@Override
					public void onItemClick(View aView, int aPosition) {
						if (aPosition == 0) {
							ShareController.shareLocalRecord(aData, LocalRecordListActivity.this);
						} else if (aPosition == 1) {
							upload(aData);
						} else if (aPosition == 2) {
							renameStory(aData);
						} else if (aPosition == 3) {
							delete(aData);
						}
					}
				};
			}
			diaolog = new KPOperateDialog(this, iconResIds, texts);
			diaolog.setOnItemClickListener(listener);
			diaolog.setTitle(aData.name);
			diaolog.show();
		}
	}
	
	/**
	 * Does nothing while canUpload is false; otherwise the login token is checked before doUpload
	 * runs.
	 */
	private void upload(final UserStory userStory) {
		if (canUpload) {
			BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(
					this, new Runnable() {
						
						@Override
						public void run() {
							doUpload(userStory);
						}
					});
		}
	}
	
	/**
	 * The title changes when the story has no name yet. The callback writes the new name into the
	 * tagged story, which is the same object held in datas, saves it and redraws the list; input
	 * is limited to 20 characters.
	 */
	private void renameStory(final UserStory userStory) {
		String dialogTitle = getString(R.string.rename);
		if (userStory.name.length() <= 0) {
			dialogTitle = getString(R.string.record_set_name);
		}
		ResetNameDialog dialog = new ResetNameDialog(this, new ResetNameDialog.ResetNameDialogListener() {
			
			@Override
			public void onSetName(String msg, Object tag,
					ResetNameDialog aDialog) {
				if (tag instanceof UserStory) {
					UserStory tempUs = (UserStory) tag;
					tempUs.name = msg;
					UserStorySql.getInstance().save(tempUs);
					mUserStoryListAdapter.notifyDataSetChanged();
				}
			}
		}, userStory.name, userStory);
		dialog.setInfo(dialogTitle).setHint(getString(R.string.record_set_name_hint)).setMaxInputLen(20)
		.show();
	}
	
	/**
	 * Recordings under 10 seconds cannot join a contest; the dialog offers a plain upload through
	 * upload() instead.
	 */
	private void joinGame(final UserStory userStory) {
		if (canUpload) {
			if (userStory.seconds < 10) {
				BTAlertDialog alertDialog = new BTAlertDialog(this);
				alertDialog.setTitle("录音少于10秒，无法参加比赛。\n但可以上传至“我的宝贝秀”。");
				alertDialog.setPositiveButton("上传", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						upload(userStory);
					}
				});
				alertDialog.setNegativeButton("取消", null);
				alertDialog.show();
			} else {
				BabyTingLoginManager
				.getInstance()
				.checkLoginAccessTokenStateExcuteRunnable(
						LocalRecordListActivity.this, new Runnable() {
							@Override
							public void run() {
								doJoinGame(userStory);
								}
							});
			}
		}
	}
	
	/**
	 * shareType 0, 1 or -999 means the story is already uploaded or uploading, so it is refused,
	 * and unnamed stories are refused too. The picked game's id and the -999 marker are saved
	 * before the upload starts, which is how later checks and the sync see it as in progress.
	 */
	private void doJoinGame(final UserStory iUserStory) {
		if (iUserStory.shareType == 1 || 
				iUserStory.shareType == 0 
				|| iUserStory.shareType == -999) {
			showToast("该故事已经参加比赛，无法再次参加");
		} else if ("".equals(iUserStory.name)) {
			showToast("未命名的故事无法参加比赛！");
		} else {
			ArrayList<Game> games = GameSql.getInstance().findGameing();
			if (games != null && games.size() > 0) {
				final GameListDialog dialog = new GameListDialog(this, new GameListDialog.GameListDialogListener() {
							
							@Override
							public void onClick(Game aGame) {
								//这里上传并参赛
								iUserStory.gameid = aGame.id;
								iUserStory.shareType = -999;
								UserStorySql.getInstance().save(iUserStory);
								if ("".equals(iUserStory.name)) {
									showToast("故事必须命名之后才能参加比赛！");
								} else {
									showUploadingDialog();
									// Remembered so the uploading dialog's cancel listener can
									// find this story's task by localId.
									uploadStory = iUserStory;
									WeiyunController.getInstance().doUpload(iUserStory, new UploadListener(iUserStory));
								}
							}
						});
				dialog.show();
			} else {
				showToast(R.string.no_game);
			}
		}
	}
	
	/**
	 * Relays upload results to mRefreshHandler; removing pending messages of the same kind before
	 * sending keeps at most one of each queued.
	 */
	private class UploadListener implements AbsUploadBaseTask.OnResultListener {
		
		private UserStory userStory;
		
		public UploadListener(UserStory s) {
			this.userStory = s;
		}
		
		@Override
		public void onSucess(JSONObject aResp) {
			canUpload = true;
			mRefreshHandler.removeMessages(MSG_Upload_Success);
			mRefreshHandler.sendEmptyMessage(MSG_Upload_Success);
			String msg = "您已经成功参加比赛！感谢您的参与！";
			// doUpload sets gameid to 0, so a zero here means a plain upload rather than a contest
			// entry.
			if (userStory.gameid == 0) {
				msg = "您已上传成功！";
			}
			showToast(msg);
		}
		
		@Override
		public void onProcess(long aCurPosition, long aTotal) {
			mRefreshHandler.removeMessages(MSG_Refresh_Upload);
			// Progress is turned into a whole percent; for example 3000 of 12000 bytes gives
			// (int)(100 * 3000f / 12000) = 25.
			if (aCurPosition <= aTotal) {
				mRefreshHandler.obtainMessage(MSG_Refresh_Upload, (int)(100 * (float)aCurPosition / aTotal), 0).sendToTarget();
			}
		}
		
		@Override
		public void onError(String aErrorMsg, Throwable aEX) {
			// Uploads are allowed again after an error, including one that was cancelled while
			// reading its response code.
			canUpload = true;
			mRefreshHandler.removeMessages(MSG_Upload_Err);
			mRefreshHandler.sendEmptyMessage(MSG_Upload_Err);
		}
	};

	/**
	 * Same checks as doJoinGame, but gameid is set to 0 and no game is picked; the -999 marker is
	 * saved before the upload starts.
	 */
	private void doUpload(final UserStory iUserStory) {
		if (iUserStory.shareType == 1 || 
				iUserStory.shareType == 0  
				|| iUserStory.shareType == -999) {
			showToast("该故事已经上传");
		} else if ("".equals(iUserStory.name)) {
			showToast("未命名的故事无法上传！");
		} else {
			//这里上传
			iUserStory.shareType = -999;
			iUserStory.gameid = 0;
			UserStorySql.getInstance().save(iUserStory);
			if ("".equals(iUserStory.name)) {
				showToast("故事必须命名之后才能上传！");
			} else {
				showUploadingDialog();
				uploadStory = iUserStory;
				WeiyunController.getInstance().doUpload(iUserStory, new UploadListener(iUserStory));
			}
		}
	}

	/**
	 * Deletion only happens after the user confirms in the dialog.
	 */
	private void delete(final UserStory story) {
		if (story != null) {
			BTAlertDialog deleteDialog = new BTAlertDialog(this);
			deleteDialog.setTitle("您确认要删除这个录音吗？");
			deleteDialog.setPositiveButton("确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteLocal(story);
				}
			});
			deleteDialog.setNegativeButton("取消", null);
			deleteDialog.show();
		}
	}
	
	/**
	 * 删除本地录音
	 */
	private void deleteLocal(UserStory story) {
		// The audio file is deleted only after the database row is removed; the list is then
		// reloaded so hasDate and the date lines are recomputed.
		boolean removed = UserStorySql.getInstance().deleteByLocalId(story);
		if (removed) {
			showToast(R.string.delete_success);
			story.deleteFile();
			updateListData();
			mUserStoryListAdapter.notifyDataSetChanged();
		} else {
			showToast(R.string.delete_fail);
		}
	}
	
	/**
	 * With ignoreId the id is always copied, even -1; otherwise -1 keeps the current id. gameid
	 * and shareType are always overwritten and the row updated, and the method is synchronized on
	 * the activity.
	 */
	private synchronized void resetUserStoryState(UserStory story, long id, int gameId, int shareType, boolean ignoreId) {
		if (story != null) {
			if (ignoreId) {
				story.id = id;
			} else if (id != -1) {
				story.id = id;
			}
			story.gameid = gameId;
			story.shareType = shareType;
			UserStorySql.getInstance().update(story);
		}
	}
	
	/**
	 * Reads datas directly; item ids are just positions, so they change whenever the list is
	 * reloaded.
	 */
	public class UserStoryListAdapter extends BaseAdapter {
		
		private SpannableStringBuilder mSpannable = new SpannableStringBuilder();

		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Entity getItem(int aPosition) {
			return datas != null ? datas.get(aPosition) : null;
		}

		@Override
		public long getItemId(int aPosition) {
			return aPosition;
		}

		/**
		 * Recycled rows keep their ViewHolder in the tag, so only new rows are inflated.
		 */
		@Override
		public View getView(int aPosition, View aConvertView, ViewGroup parent) {
			View iView = aConvertView;
			if (iView == null) {
				iView = createNewsConvertView();
			}
			configValue(aPosition, iView, this);
			return iView;
		}

		public View createNewsConvertView() {
			ViewHolder iHolder = new ViewHolder();
			View convertView = getLayoutInflater().inflate(
					R.layout.userstory_list_item, null);
			iHolder.contentView = convertView.findViewById(R.id.item_content);
			iHolder.dateLine = convertView.findViewById(R.id.date_line);
			iHolder.date = (TextView) convertView.findViewById(R.id.date);
			iHolder.ItemText = (TextView) convertView
					.findViewById(R.id.item_name);
			iHolder.ItemStatus = (TextView) convertView
					.findViewById(R.id.item_status);
			iHolder.ItemOperate = (ImageView) convertView
					.findViewById(R.id.item_btn_operate);
			iHolder.ItemTime = (TextView) convertView
					.findViewById(R.id.item_time);
			convertView.setTag(iHolder);
			return convertView;
		}

		/**
		 * The date block appears only on a story with hasDate that is not from today, since the
		 * header covers today. The day is padded to two digits and Time.month is zero-based, so
		 * monthDay 3 and month 2 show "03" over "year-3".
		 */
		public void configValue(int position, View convertView, BaseAdapter aParentAdapter) {
	 		synchronized(this){
				ViewHolder iHolder = (ViewHolder) convertView.getTag();
				UserStory temp = datas.get(position);
				if (temp != null) {
					if (temp.hasDate) {
						Time curTime = new Time(Time.getCurrentTimezone());
						curTime.setToNow();
						Time iTime = new Time(Time.getCurrentTimezone());
						iTime.set(temp.ctime * 1000L);
						if (curTime.year == iTime.year && curTime.month == iTime.month && curTime.monthDay == iTime.monthDay) {
							iHolder.hideDateView();
						} else {
							iHolder.showDateView();
							String s = (iTime.monthDay < 10 ? "0"+iTime.monthDay : String.valueOf(iTime.monthDay));
							String year_month = iTime.year +"-"+ (iTime.month +1);
							iHolder.date.setText(getTextString(s, year_month));
						}
					} else {
						iHolder.hideDateView();
					}
					if (temp.name != null && temp.name.length() > 0) {
						iHolder.ItemText.setText(temp.name);
					} else {
						iHolder.ItemText.setText("未命名");
					}
					iHolder.ItemTime.setText(TimeUtil.getPlaytimeWithSec((int) temp.seconds));
					// Only 0 (uploaded) and 1 (in a contest) get the highlighted badge; any other
					// value, including the -999 in-progress marker, shows as not uploaded.
					if (temp.shareType == 0 || temp.shareType == 1) {
						String str = "已参赛";
						if (temp.shareType == 0) {
							str = "已上传";
						}
						iHolder.ItemStatus.setText(str);
						iHolder.ItemStatus.setTextColor(Color.WHITE);
						iHolder.ItemStatus.setBackgroundResource(R.drawable.myrecord_in_match_bg);
					} else {
						iHolder.ItemStatus.setText("未上传");
						iHolder.ItemStatus.setTextColor(getResources().getColorStateList(R.color.text_gray));
						iHolder.ItemStatus.setBackgroundDrawable(null);
					}
					iHolder.position = position;
					iHolder.ItemOperate.setOnClickListener(iHolder);
					iHolder.contentView.setOnClickListener(iHolder);
				}
				// The line under a row is hidden when the next story is from the same day and
				// shown before a new day or after the last row.
				UserStory next = null;
				if (position < (getCount()-1)) {
					next = datas.get(position + 1);
				}
				if (next != null && !next.hasDate) {
					iHolder.hideDateLineView();
				} else {
					iHolder.showDateLineView();
				}
			}
		}
		
		/**
		 * Reuses one builder for every call: the day is drawn at 20sp, and the year-month, when
		 * present, goes on the next line at 10sp in the same dark colour.
		 */
		private Spannable getTextString(String day, String year_month) {
			mSpannable.clear();
			mSpannable.append(day);
			mSpannable.setSpan(new ForegroundColorSpan(Color.rgb(0x35, 0x30, 0x2f)), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置字体大小（true 表示单位是 sp）
			mSpannable.setSpan(new AbsoluteSizeSpan(20, true), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (year_month != null && !year_month.equals("")) {
				mSpannable.append("\r\n");
				mSpannable.append(year_month);
				mSpannable.setSpan(new ForegroundColorSpan(Color.rgb(0x35, 0x30, 0x2f)), day.length()+1, mSpannable.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSpannable.setSpan(new AbsoluteSizeSpan(10, true), day.length()+1, mSpannable.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
			}
			return mSpannable;
		}

		/**
		 * Also acts as the row's click listener; configValue updates position on each bind, so a
		 * recycled row acts on the story it currently shows.
		 */
		private class ViewHolder implements View.OnClickListener {
			public TextView ItemText;
			public TextView ItemTime;
			public TextView ItemStatus;
			public ImageView ItemOperate;
			public View contentView;
			public View dateLine;
			public TextView date;
			public int position;
			
			public void showDateView() {
				if (date != null && date.getVisibility() != View.VISIBLE) {
					date.setVisibility(View.VISIBLE);
				}
			}
			
			public void showDateLineView() {
				if (dateLine != null && dateLine.getVisibility() != View.VISIBLE) {
					dateLine.setVisibility(View.VISIBLE);
				}
			}
			
			/**
			 * INVISIBLE instead of GONE keeps the row layout the same height whether or not the
			 * date shows.
			 */
			public void hideDateView() {
				if (date != null && date.getVisibility() == View.VISIBLE) {
					date.setVisibility(View.INVISIBLE);
				}
			}
			public void hideDateLineView() {
				if (dateLine != null && dateLine.getVisibility() == View.VISIBLE) {
					dateLine.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_btn_operate:
					UserStory Data = datas.get(position);
					// If the raw "local_audio_" recording still exists, conversion is submitted
					// first; showOperateDialog then refuses while that task is working.
					if (Data.audioFname.contains("local_audio_") && new File(Data.audioFname).exists()) {
						PcmToMp3Limiter.getInstance().submit(new PcmToMp3Task(Data, Data.bgID));
					}
					showOperateDialog(Data);
					break;
				case R.id.item_content:
					final UserStory iStory = datas.get(position);
					UmengReport.onEvent("44086");
					PcmToMp3Task task = PcmToMp3Limiter.getInstance().isWorkingTask(iStory.localId);
					// Taps are ignored while conversion runs. A story with a raw recording starts
					// conversion and stops here. A story marked -999 whose upload-and-join task is
					// still queued resumes that upload after a login check. Only after both checks
					// does playback require the ".mp3" file to exist before opening the player at
					// this position.
					if (task == null) {
						if (iStory.audioFname.contains("local_audio_") && new File(iStory.audioFname).exists()) {
							PcmToMp3Limiter.getInstance().submit(new PcmToMp3Task(iStory, iStory.bgID));
							return;
						}
						if (iStory.shareType == -999 && 
								UploadManager.getInstance().isInQueue(iStory.localId, UploadAndInGameTask.class)) {
							BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(
									LocalRecordListActivity.this, new Runnable() {
										
										@Override
										public void run() {
											if (iStory.shareType != 0 &&
													iStory.shareType != 1) {
												WeiyunController.getInstance().doUpload(iStory, new UploadListener(iStory));
											} else {
												showToast("该故事已经参加比赛，无法再次参加");
											}
										}
									});
							return;
						}
						File f = new File(datas.get(position).audioFname + ".mp3");
						if(!f.exists()){
							new InfoDialog(LocalRecordListActivity.this).setInfo(LocalRecordListActivity.this.getResources().getString(R.string.local_reocord_notexsit)).show() ;
							return ;
						}
						Intent intent = new Intent(LocalRecordListActivity.this,
								LocalRecordPlayActivity.class);
						intent.putExtra("key_pos", position);
						startActivity(intent);
					}
					break;

				default:
					break;
				}

			}

		}
	}
	
	
	
	/**
	 * Acts only when a sync request exists: it cancels it, drops the object so a restart builds a
	 * new one from the current lastId, and sets syncStopped for onResume.
	 */
	@Override
	public void onStop() {
		if(mRequestUpload != null){
			mRequestUpload.cancelRequest();
			mRequestUpload.setOnResponseListener(null);
			mRequestUpload = null;
			curTry = 0;
			dismissLoadingDialog();
			syncStopped = true;
		}
		super.onStop();
	}
	
}
