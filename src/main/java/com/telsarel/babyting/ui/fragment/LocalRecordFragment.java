/*
 * Lists the user's locally saved recordings, grouped by day, with a header entry that opens
 * RecordActivity. When the view is created, rows are read from UserStorySql and the first row of
 * each calendar day is flagged. If a logged-in user differs from the id saved under
 * "key_saved_user" and no upload or conversion work is pending, RequestBabyVoiceMyUpload is paged
 * through so local rows can be matched with that user's uploads and their upload state written. A
 * row's operate button opens a menu to join a game, share, upload, rename or delete; uploads go
 * through WeiyunController, and an UploadListener drives a progress dialog. The static changeFlg,
 * which this class only ever clears, makes sync and upload callbacks and onResume reload rows from
 * the database instead of only redrawing.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.LocalRecordPlayActivity;
import com.telsarel.babyting.ui.PersonalHomePageActivity;
import com.telsarel.babyting.ui.RecordActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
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

public class LocalRecordFragment extends KPAbstractFragment implements UmengReport.UmengPage{
	private final String PAGE_NAME = "我的录音";
	public static final int REFRESH_LOCAL_LIST = 3421;
	
	private KPRefreshListView mListview = null;
	private ArrayList<UserStory> datas = null;
	private UserStoryListAdapter mUserStoryListAdapter = null;
	/**
	 * When true, the next onResume, sync callback or upload callback reloads datas from the
	 * database before notifying the adapter; otherwise only the adapter or the empty view is
	 * refreshed.
	 */
	public static boolean changeFlg = false;
	private View headerDateLine;
	/**
	 * Story whose upload the progress dialog shows; the dialog's cancel handler looks up its task
	 * by localId.
	 */
	private UserStory uploadStory = null;
	private RequestBabyVoiceMyUpload mRequestUpload;
	/**
	 * Total count taken from the first successful page only; later pages do not overwrite it.
	 */
	private int totalUpload = 0;
	private boolean isFirstRequest = true;
	/**
	 * Paging cursor sent with each sync request and replaced by the second value of every
	 * successful response.
	 */
	private long lastId = 0; 
	private final int Page_Size = 60;
	private ProgressBarDialog uploadingDialog;
	private final int Max_Try_Count = 2;
	/**
	 * Consecutive non-1001 errors; with Max_Try_Count 2 the third failure in a row ends the sync,
	 * and any success resets it to 0.
	 */
	private int curTry = 0;
	/**
	 * Gates upload and joinGame; cleared when a cancel arrives after the task reports it is
	 * getting the response code, and set back only by UploadListener's success or error callback.
	 */
	private boolean canUpload = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBottomBarState = BabyTingActivity.BottomBarState.PLAY_BAR;
		setContentView(R.layout.fragment_myrecord);
		setTitle(PAGE_NAME);

		mListview = (KPRefreshListView) findViewById(R.id.listview);
		View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.local_today_record_header, null);
		mListview.addHeaderView(headerView);
		headerDateLine = headerView.findViewById(R.id.date_time_line_top);
		TextView todayRecord = (TextView) headerView.findViewById(R.id.today_record);
		todayRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(),RecordActivity.class);
				i.putExtra("key_from_what", 1);
				RecordActivity.startToRecordActivity(getActivity(), i, false);
				UmengReport.onEvent("44041", "my_record");
			}
		});
		mUserStoryListAdapter = new UserStoryListAdapter();
		mListview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListview.setAdapter(mUserStoryListAdapter);
		// Must run before initLocalStoryState, because checkRequestUploadState reads datas.
		updateListData();
		if (mUserStoryListAdapter != null) {
			mUserStoryListAdapter.notifyDataSetChanged();
		}
		initLocalStoryState();
	}

	@Override
	public void onResume() {
		// The new-record badge is cleared on every resume, whether or not the list reloads.
		NewPointController.MY_RECORD.clearNewCount();
		super.onResume();
		if (changeFlg) {
			changeFlg = false;
			updateListData();
			mUserStoryListAdapter.notifyDataSetChanged();
		} else {
			refreshNoRecord();
		}
	}
	
	private void updateListData() {
		datas = UserStorySql.getInstance().findAllByCtime();
		int size;
		if (datas != null && (size = datas.size()) > 0) {
			Time curTime = new Time(Time.getCurrentTimezone());
			curTime.setToNow();
			Time iTime = new Time(Time.getCurrentTimezone());
			// ctime is in seconds; the long literal keeps the millisecond product out of int range
			// (1,700,000,000 × 1000 would overflow an int).
			iTime.set(datas.get(0).ctime * 1000l);
			// The header's date line is hidden only when the first row was created today.
			if (curTime.year == iTime.year && curTime.month == iTime.month && curTime.monthDay == iTime.monthDay) {
				headerDateLine.setVisibility(View.GONE);
			} else {
				headerDateLine.setVisibility(View.VISIBLE);
			}
			/*
			 * 判断是否显示日期的标识
			 */
			HashSet<Integer> dateCache = new HashSet<Integer>();
			for (int i = 0; i < size; i++) {
				UserStory userStory = datas.get(i);
				// Rows are keyed by the hash of their formatted date; the first row of each key
				// gets hasDate, so dates d1, d1, d2 give true, false, true, which configValue uses
				// to draw day headings.
				int cTimeKey = TimeUtil.getYearMonthDayWithSecSplitBy_(userStory.ctime).hashCode();
				if (!dateCache.contains(cTimeKey)) {
					userStory.hasDate = true;
					dateCache.add(cTimeKey);
				} else {
					userStory.hasDate = false;
				}
			}
		} else {
			// An empty or null list still shows the header's date line, and refreshNoRecord then
			// shows the empty alert.
			headerDateLine.setVisibility(View.VISIBLE);
		}
		refreshNoRecord();
	}
	/**
	 * 初始化本地录音列表中录音的上传状态：
	 * <br>没有正在上传或待上传的任务<br>且 ：
	 * <br>1. 有登录用户<br>
	 * <br>2. 登录用户不是上一次已同步过上传记录的用户
	 */
	private void initLocalStoryState() {
		// Sync starts only when no upload-and-join task and no conversion waiting to upload exist,
		// so states being changed by those tasks are not overwritten.
		if (checkRequestUploadState() && !UploadManager.getInstance().hasUploadAndInGameTask() &&
				!PcmToMp3Limiter.getInstance().hasWillUploadTask()) {
			showLoadingDialog();
			requestUpload();
		}
	}

	private boolean checkRequestUploadState() {
		// The saved id defaults to 0 when none was stored, so the first logged-in user with
		// records always triggers a sync; once saved, the same user is skipped on later visits.
		return datas != null && datas.size() > 0 && BabyTingLoginManager.getInstance().isLogin()
				&& SharedPreferencesUtil.getLong("key_saved_user", 0) != BabyTingLoginManager.getInstance().getUserID();
	}
	
	private void requestUpload() {
		// Without a network the dialog is closed and nothing is saved, so the sync is tried again
		// the next time the fragment is created.
		if (NetUtils.isNetConnected()) {
			mRequestUpload = new RequestBabyVoiceMyUpload(lastId, Page_Size, 0);
			mRequestUpload.setOnResponseListener(new ResponseListener() {
				@Override
				public void onResponse(Object... aResponseData) {
					// The first value is the total upload count and the second the next cursor;
					// responses of any other shape are ignored without closing the loading dialog.
					if (aResponseData != null && aResponseData.length > 0 && aResponseData[0] instanceof Integer
							&& aResponseData[1] instanceof Long) {
						curTry = 0;
						if (isFirstRequest) {
							isFirstRequest = false;
							totalUpload = (Integer) aResponseData[0];
						}
						lastId = (Long) aResponseData[1];
						// The sync counts rows stored for this user in
						// LoginedUserUploadUSStorySql; while that count is below totalUpload, the
						// next page is requested from the new lastId.
						int hasLoad = LoginedUserUploadUSStorySql.getInstance().findTotalUSStory(
								BabyTingLoginManager.getInstance().getUserID());
						if (hasLoad >= totalUpload) {
							dismissLoadingDialog();
							// Success path: every local row is matched and the user id is saved,
							// so this user is not synced again.
							doWhenLoadAll(true, true);
							// The list refresh is posted to the main thread handler rather than
							// run inside the response callback.
							ThreadManager.getMainThreadHandler().post(new Runnable() {
								@Override
								public void run() {
									if (changeFlg) {
										changeFlg = false;
										updateListData();
									}
									mUserStoryListAdapter.notifyDataSetChanged();
								}
							});
						} else {
							requestUpload();
						}
					}
				}
				
				@Override
				public void onResponseError(int aErrorCode, String aErrorMsg, Object aRespnoseData) {
					/*
					 * 非网络错误时重试，超过重试次数后放弃；
					 * 网络错误时把所有录音按未上传处理
					 */
					if (aErrorCode != 1001) {
						curTry++;
						// Retries stop once curTry exceeds Max_Try_Count; the counter is reset so
						// a later sync starts fresh.
						if (curTry > Max_Try_Count) {
							curTry = 0;
							dismissLoadingDialog();
							// If at least one page arrived, rows are matched against what was
							// loaded, but the user id is not saved, so the sync repeats later; if
							// none arrived, states are left untouched.
							if (!isFirstRequest) {
								doWhenLoadAll(true, false);
								ThreadManager.getMainThreadHandler().post(new Runnable() {
									@Override
									public void run() {
										if (changeFlg) {
											changeFlg = false;
											updateListData();
										}
										mUserStoryListAdapter.notifyDataSetChanged();
									}
								});
							}
						} else {
							requestUpload();
						}
					} else {
						// On a network failure every record is marked as not uploaded, and the
						// user id is not saved. This user is then synced again later.
						dismissLoadingDialog();
						doWhenLoadAll(false, false);
						ThreadManager.getMainThreadHandler().post(new Runnable() {
							@Override
							public void run() {
								if (changeFlg) {
									changeFlg = false;
									updateListData();
								}
								mUserStoryListAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			});
			mRequestUpload.execute();
		} else {
			dismissLoadingDialog();
		}
	}
	
	/**
	 * hasUpload chooses between matching each row and marking every row as not uploaded;
	 * loadSuccess alone decides whether the current user id is stored under "key_saved_user".
	 */
	private void doWhenLoadAll(boolean hasUpload, boolean loadSuccess) {
		long userid = BabyTingLoginManager.getInstance().getUserID();
		if (loadSuccess) {
			SharedPreferencesUtil.putLong("key_saved_user", userid);
		}
		if (datas != null) {
			for (UserStory s : datas) {
				if (hasUpload) {
					// The lookup returns {id, gameId}; gameId -1 means no match, so shareType
					// stays -1. A match with gameId 0 gives shareType 0 (uploaded), and any other
					// gameId gives 1 (joined a game).
					long[] idAndGameId = LoginedUserUploadUSStorySql.getInstance().isLocalCtimeOrIdMatch(
							s.ctime, s.id, userid);//各个录音id与本地录音保持一致
					int shareType = -1;// -1 表示未上传
					if (idAndGameId[1] != -1) {//已匹配，值为游戏id
						if (idAndGameId[1] == 0) {
							shareType =  0;
						} else {
							shareType = 1;
						}
					}
					// With ignoreId false, an id of -1 from an unmatched row keeps the story's
					// existing id.
					resetUserStoryState(s, idAndGameId[0], (int) idAndGameId[1], shareType, false);
				} else {
					resetUserStoryState(s, -1, -1, -1, false);
				}
			}
		}
	}
	
	private void refreshNoRecord() {
		if (datas != null && datas.size() > 0) {
			hideAlertView();
		} else {
			// The empty state offers a button that opens BabyVoiceFragment.
			showAlertView("本地没有录音哦~", R.drawable.alert_empty, "去秀一下", new View.OnClickListener() {
				public void onClick(View v) {
					startFragment(new BabyVoiceFragment());
					UmengReport.onEvent("71002", 3L);
				}
			});
		}
	}
	
	private void showUploadingDialog() {
		// The dialog is built once and reused; each call resets its maximum to 100 and its
		// progress to 0 before it is shown.
		if (uploadingDialog == null) {
			uploadingDialog = new ProgressBarDialog(getActivity(), R.style.dialog);
			uploadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			uploadingDialog.setIndeterminate(false);
			uploadingDialog.setMessage("正在上传...");
			uploadingDialog.setCancelable(false);
			uploadingDialog.setCanceledOnTouchOutside(false);
			uploadingDialog.setCancelBtnVisible(true);
			uploadingDialog.setSecondaryProgress(0);
			uploadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (uploadStory != null) {
						// Only an UploadAndInGameTask queued under the story's localId is
						// cancelled; other task types are left running.
						AbsUploadInFormTask task = UploadManager.getInstance().getTaskByKey(uploadStory.localId);
						if (task != null && task instanceof UploadAndInGameTask) {
							task.cancelRequest();
							if (task.isGettingResponseCode()) {
								// Further uploads and game entries stay blocked until this task's
								// UploadListener reports success or error.
								canUpload = false;
							} else {
								canUpload = true;
								UserStory s = UserStorySql.getInstance().findByLocalId(uploadStory.localId);
								// The story is reread from the database; if it has not reached
								// shareType 0 or 1 (for example it is still -999), it is reset to
								// not uploaded and the list is reloaded.
								if (s != null && (s.shareType != 1 && s.shareType != 0)) {
									resetUserStoryState(uploadStory, -1, -1, -1, false);
									ThreadManager.getMainThreadHandler().post(new Runnable() {
										@Override
										public void run() {
											changeFlg = false;
											updateListData();
											mUserStoryListAdapter.notifyDataSetChanged();
										}
									});
								}
							}
						}
					}
				}
			});
		}
		uploadingDialog.setMax(100);
		uploadingDialog.show();
		uploadingDialog.setProgress(0);
	}
	
	private void dismissUploadingDialog() {
		if (uploadingDialog != null && uploadingDialog.isShowing()) {
			uploadingDialog.dismiss();
		}
	}
	
	/**
	 * Progress updates are dropped when the dialog is absent or hidden.
	 */
	private void setUploadingDialog(int value) {
		if (uploadingDialog != null && uploadingDialog.isShowing()) {
			uploadingDialog.setProgress(value);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The conversion listener and Weiyun refresh handler are detached on pause.
		PcmToMp3Limiter.getInstance().setPcmToMp3TaskListener(null);
		WeiyunController.getInstance().removeRefreshHandler();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
	
	public void showOperateDialog(UserStory ex) {
		if (ex != null) {
			// Actions are refused while a conversion task for this story is running.
			if(PcmToMp3Limiter.getInstance().isWorkingTask(ex.localId) != null){
				showToast("录音保存中，请稍后再进行操作~");
				return;
			}
			KPOperateDialog.OnItemClickListener listener;
			int[] iconResIds;
			String[] texts;
			// With at least one running game, a five-item menu leading with "参加比赛" is used;
			// otherwise a four-item menu. Click positions map to actions by index, so labels and
			// handlers must stay in the same order.
			if(GameSql.getInstance().findGamingCount() > 0){
				iconResIds = new int[] {
						R.drawable.btn_operate_babyvoice,
						R.drawable.btn_operate_share,
						R.drawable.btn_operate_upload,
						R.drawable.btn_operate_rename,
						R.drawable.btn_operate_delete, };
				texts = new String[] { "参加比赛", "分享", "上传主页", "重命名", "删除" };
				// Uploaded states only relabel items; the items remain clickable, and doUpload or
				// doJoinGame then reject them with a toast.
				if (ex.shareType == 0 || ex.shareType ==1 || ex.shareType == -999) {
					texts[2] = "已上传";
					// A non-zero gameid also relabels the join item as already entered.
					if (ex.gameid != 0) {
						texts[0] = "已参赛";
					}
				}
				listener = new KPOperateDialog.OnItemClickListener() {
					@Override
					public void onItemClick(View v, int position) {
						if (position == 0) {// 参赛
							joinGame(ex);
						} else if (position == 1) {// 分享
							ShareController.shareLocalRecord(ex, getActivity());
						} else if (position == 2) {// 上传
							upload(ex);
						} else if (position == 3) {// 重新命名
							renameStory(ex);
						}  else if (position == 4) {// 删除
							delete(ex);
						}
					}
				};
			}else{
				iconResIds = new int[] {
						R.drawable.btn_operate_share,
						R.drawable.btn_operate_upload,
						R.drawable.btn_operate_rename,
						R.drawable.btn_operate_delete,
						};
				texts = new String[] { "分享", "上传主页", "重命名", "删除" };
				if (ex.shareType == 0 || ex.shareType ==1 || ex.shareType == -999) {
					texts[1] = "已上传";
				}
				listener = new KPOperateDialog.OnItemClickListener() {
					@Override
					public void onItemClick(View v, int position) {
						if (position == 0) {// 分享
							ShareController.shareLocalRecord(ex, getActivity());
						} else if (position == 1) {// 上传
							upload(ex);
						} else if (position == 2) {// 重新命名
							renameStory(ex);
						}  else if (position == 3) {// 删除
							delete(ex);
						}
					}
				};
			}
			KPOperateDialog dialog = new KPOperateDialog(getActivity(), iconResIds, texts);
			dialog.setOnItemClickListener(listener);
			dialog.setTitle(ex.name);
			dialog.show();
		}
	}
	
	private void renameStory(final UserStory userStory) {
		String dialogTitle = getString(R.string.rename);
		// An empty name switches the dialog title to the set-name prompt.
		if (userStory.name.length() <= 0) {
			dialogTitle = getString(R.string.record_set_name);
		}
		new ResetNameDialog(getActivity(), new ResetNameDialog.ResetNameDialogListener() {
			@Override
			public void onSetName(String name, Object ex,ResetNameDialog resetNameDialog) {
				// The story passed to the dialog is renamed, saved and redrawn in place; input is
				// capped at 20 characters.
				if (ex instanceof UserStory) {
					UserStory tempUs = (UserStory) ex;
					/* update value, db and UserStoryListAdapter */
					tempUs.name = name;
					UserStorySql.getInstance().save(tempUs);
					mUserStoryListAdapter.notifyDataSetChanged();
				}
			}
		}, userStory.name, userStory).setInfo(dialogTitle)
				.setHint(getString(R.string.record_set_name_hint))
				.setMaxInputLen(20).show();
	}
	
	private void upload(final UserStory userStory) {//上传录音
		if(canUpload){
			// doUpload runs inside the login token check rather than directly.
			BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(getActivity(), 
					new Runnable() {
				@Override
				public void run() {
					doUpload(userStory);
				}
			});
		}
	}
	
	private void joinGame(final UserStory userStory) {
		if (canUpload) {
			// Recordings under 10 seconds cannot join a game; the dialog offers a plain upload
			// instead.
			if (userStory.seconds < 10) {//判断长度
				final BTAlertDialog dialog = new BTAlertDialog(getActivity());
				dialog.setTitle("录音少于10秒，无法参加比赛。\n但可以上传至“我的企鹅秀”。");
				dialog.setPositiveButton("上传", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						upload(userStory);
					}
				});
				dialog.setNegativeButton("取消", null);
				dialog.show();
			} else {
				BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(getActivity(), 
						new Runnable() {
					@Override
					public void run() {
						doJoinGame(userStory);
					}
				});
			}
		}
	}
	
	private void doJoinGame(final UserStory iUserStory) {
		// 分享状态：0 已上传，1 已参赛，-999 上传中
		if (iUserStory.shareType == 1 || iUserStory.shareType == 0 || iUserStory.shareType == -999) {
			showToast("该故事已经参加比赛，无法再次参加");
		} else {
			if ("".equals(iUserStory.name)) {
				showToast("未命名的故事无法参加比赛！");
			} else {
				final ArrayList<Game> games = GameSql.getInstance().findGameing();
				if (null == games || games.size() <= 0) {
					showToast(R.string.no_game);
				} else {
					new GameListDialog(getActivity(), new GameListDialog.GameListDialogListener() {
						@Override
						public void onClick(Game game) {
							// The chosen game id and shareType -999 are saved before the upload
							// starts, so the cancel handler and the row tap handler can find the
							// story in that state.
							iUserStory.gameid = game.id;
							iUserStory.shareType = -999;
							UserStorySql.getInstance().save(iUserStory);
							if ("".equals(iUserStory.name)) {
								showToast("故事必须命名之后才能参加比赛！");
							} else {
								showUploadingDialog();
								uploadStory = iUserStory;
								WeiyunController.getInstance().doUpload(iUserStory, new UploadListener(iUserStory));
							}
						}
					}).show();
				}
			}
		}
	}

	private void doUpload(final UserStory iUserStory) {
		if (iUserStory.shareType == 1 || iUserStory.shareType == 0 || iUserStory.shareType == -999) {
			showToast("该故事已经上传");
		} else {
			if ("".equals(iUserStory.name)) {
				showToast("未命名的故事无法上传！");
			} else {
				// gameid 0 marks a plain upload; UploadListener picks its success message from
				// this value.
				iUserStory.shareType = -999;
				iUserStory.gameid = 0;
				UserStorySql.getInstance().save(iUserStory);
				showUploadingDialog();
				uploadStory = iUserStory;
				WeiyunController.getInstance().doUpload(iUserStory, new UploadListener(iUserStory));
			}
		}
	}
	
	private void delete(final UserStory story) {
		if (story != null) {
			final BTAlertDialog dialog = new BTAlertDialog(getActivity());
			dialog.setTitle("您确认要删除这个录音吗？");
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteLocal(story);
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.show();
		}
	}
	
	/**
	 * 在此处删除本地的文件
	 */
	private void deleteLocal(final UserStory story) {
		// The file is deleted only after the database row is removed; on failure both are kept.
		boolean removed = (UserStorySql.getInstance().deleteByLocalId(story)) ? true : false;
		if (removed) {
			showToast(R.string.delete_success);
			// 删除本地文件
			story.deleteFile();
			updateListData();
			mUserStoryListAdapter.notifyDataSetChanged();
		} else {
			showToast(R.string.delete_fail);
		}
	}

	public class UserStoryListAdapter extends BaseAdapter {
		// 以下为固定空间的spannable
		private SpannableStringBuilder mSpannable = new SpannableStringBuilder();

		@Override
		public int getCount() {
			return (datas != null) ? datas.size() : 0;
		}

		@Override
		public Entity getItem(int position) {
			return (datas != null) ? (Entity) datas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View iView = convertView;
			if (iView == null) {
				iView = createNewsConvertView();
			}
			configValue(position, iView, this);
			return iView;
		}

		public View createNewsConvertView() {
			ViewHolder iHolder = new ViewHolder();
			View convertView = getActivity().getLayoutInflater().inflate(R.layout.userstory_list_item, null);
			iHolder.contentView = convertView.findViewById(R.id.item_content);
			iHolder.dateLine = convertView.findViewById(R.id.date_line);
			iHolder.date = (TextView) convertView.findViewById(R.id.date);
			iHolder.ItemText = (TextView) convertView.findViewById(R.id.item_name);
			iHolder.ItemStatus = (TextView) convertView.findViewById(R.id.item_status);
			iHolder.ItemOperate = (ImageView) convertView.findViewById(R.id.item_btn_operate);
			iHolder.ItemTime = (TextView) convertView.findViewById(R.id.item_time);
			convertView.setTag(iHolder);
			return convertView;
		}
		
		public void configValue(int position, View convertView, BaseAdapter aParentAdapter) {
			// Rows are bound while holding the adapter's lock.
			synchronized (this) {
				ViewHolder iHolder = (ViewHolder) convertView.getTag();
				UserStory temp = datas.get(position);
				if (temp != null) {					
					// Only the first row of a day gets a date heading, and even that heading is
					// hidden when the day is today.
					if (temp.hasDate) {
						Time curTime = new Time(Time.getCurrentTimezone());
						curTime.setToNow();
						Time iTime = new Time(Time.getCurrentTimezone());
						iTime.set(temp.ctime * 1000l);
						if (curTime.year == iTime.year && curTime.month == iTime.month && curTime.monthDay == iTime.monthDay) {
							iHolder.hideDateView();
						} else {
							iHolder.showDateView();
							// The day is zero-padded and the month shifted by one because
							// Time.month is zero-based: monthDay 5 and month 2 give "05" and
							// "<year>-3".
							String s = (iTime.monthDay < 10) ? ("0" + iTime.monthDay) : ((String.valueOf(iTime.monthDay)));
							String year_month = iTime.year + "-" + (iTime.month + 1);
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
					// Only shareType 0 ("已上传") and 1 ("已参赛") get the highlighted badge; -1, -999
					// and any other value show "未上传".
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
					// The holder's position is rewritten on every bind, so a recycled view's
					// clicks act on the row it now shows.
					iHolder.position = position;
					iHolder.ItemOperate.setOnClickListener(iHolder);
					iHolder.contentView.setOnClickListener(iHolder);
				}
				/*
				 * date line
				 */
				UserStory next = null;
				// The divider under a row is shown when the row is last or when the next row
				// starts a new day.
				if (position < this.getCount() - 1) {
					next = datas.get(position + 1);
				}
				if (next == null || next.hasDate) {
					iHolder.showDateLineView();
				} else {
					iHolder.hideDateLineView();
				}
			}
		}

		private Spannable getTextString(String day, String year_month) {
			// One builder is shared by every call and cleared first, so each call rebuilds the
			// text from scratch.
			mSpannable.clear();
			mSpannable.append(day);
			mSpannable.setSpan(new ForegroundColorSpan(Color.rgb(53, 48, 47)), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannable.setSpan(new AbsoluteSizeSpan(20, true), 0, day.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (year_month != null && !year_month.equals("")) {
				mSpannable.append("\r\n");
				mSpannable.append(year_month);
				// The year-month spans start at day.length() + 1, so they also cover the "\n" of
				// the separator; for day "05" they start at index 3.
				mSpannable.setSpan(new ForegroundColorSpan(Color.rgb(53, 48, 47)), day.length() + 1,
						mSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mSpannable.setSpan(new AbsoluteSizeSpan(10, true), day.length() + 1, mSpannable.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return mSpannable;
		}

		private class ViewHolder implements android.view.View.OnClickListener {

			public int position;
			public TextView ItemText;
			public TextView ItemTime;
			public TextView ItemStatus;
			public ImageView ItemOperate;
			public TextView date;
			public View dateLine;
			public View contentView;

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
			
			public void hideDateView() {
				if (date != null && date.getVisibility() == View.VISIBLE) {
					// Views are made INVISIBLE rather than GONE, so row heights stay the same.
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
					/*
					 * 1. 本地录音没有经过转码
					 * 2. 本地录音存在
					 */
					if(Data.audioFname.contains("local_audio_") && new File(Data.audioFname).exists()){
						PcmToMp3Limiter.getInstance().submit(
								new PcmToMp3Task(Data, Data.bgID));
					}
					showOperateDialog(Data);
					break;
				case R.id.item_content:
					final UserStory iStory = datas.get(position);
					UmengReport.onEvent("44086");
					PcmToMp3Task task = PcmToMp3Limiter.getInstance().isWorkingTask(iStory.localId);
					// A tap does nothing while a conversion task for this story is running.
					if (task == null) {
						if(iStory.audioFname.contains("local_audio_") && new File(iStory.audioFname).exists()){
							PcmToMp3Limiter.getInstance().submit(new PcmToMp3Task(iStory, iStory.bgID));
						}else{
							// A story left at -999 whose upload task is still queued is handed to
							// WeiyunController again after the login check, unless it has
							// meanwhile reached shareType 0 or 1.
							if (iStory.shareType == -999 &&
									UploadManager.getInstance().isInQueue(iStory.localId, UploadAndInGameTask.class)) {
								BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(getActivity(), 
									new Runnable() {
										@Override
										public void run() {
											if (iStory.shareType == 0 || iStory.shareType == 1) {
												showToast("该故事已经参加比赛，无法再次参加");
											} else {
												WeiyunController.getInstance().doUpload(iStory, new UploadListener(iStory));
											}
										}
									}
								);
			            	} else {
								// Playback needs audioFname plus ".mp3" on disk; the row position
								// is passed as "key_pos".
								if (!new File(datas.get(position).audioFname + ".mp3").exists()) {
									new InfoDialog(getActivity()).setInfo(getResources().getString(R.string.local_reocord_notexsit)).show();
									return;
								}
								Intent intent = new Intent(getActivity(), LocalRecordPlayActivity.class);
								intent.putExtra("key_pos", position);
								startActivity(intent);
				            }
						}
						
					}
					break;
				}
			}
		}
	}
	
	/**
	 * ignoreId true writes id even when it is -1; every call in this class passes false. The
	 * update is written to the database while holding the fragment's lock.
	 */
	private void resetUserStoryState(UserStory story, long id, int gameId, int shareType, boolean ignoreId) {
		synchronized (LocalRecordFragment.this) {
			if (story != null) {
				if (ignoreId) {
					story.id = id;
				} else {
					if (id != -1) {
						story.id = id;
					}
				}
				story.gameid = gameId;
				story.shareType = shareType;
				UserStorySql.getInstance().update(story);
			}
		}
	}
	
	private class UploadListener implements AbsUploadBaseTask.OnResultListener {
		
		private UserStory userStory;
		
		public UploadListener(UserStory s) {
			userStory = s;
		}
		
		@Override
		public void onSucess(JSONObject aResp) {
			// Uploads are unblocked before the UI work is posted to the main thread.
			canUpload = true;
			ThreadManager.getMainThreadHandler().post(new Runnable() {
				@Override
				public void run() {
					dismissUploadingDialog();
					// After the login check, the personal home page opens on tab 0 and is marked
					// to refresh.
					BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(getActivity(), 
							new Runnable() {
						@Override
						public void run() {
							PersonalHomePageActivity.changeFlg = true;
							Intent i = new Intent(getActivity(), PersonalHomePageActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("tab", 0);
							startActivity(i);
						}
					});
					if (changeFlg) {
						changeFlg = false;
						updateListData();
					}
					mUserStoryListAdapter.notifyDataSetChanged();
				}
			});
			String msg = "您已经成功参加比赛！感谢您的参与！";
			// gameid 0 means a plain upload, so the upload message replaces the game-entry one.
			if (userStory.gameid == 0) {
				msg = "您已上传成功！";
			}
			showToast(msg);
		}

		@Override
		public void onProcess(long aCurPosition, long aTotal) {
			// Progress is a percentage: 512 of 2048 bytes gives 25. Updates where the position
			// exceeds the total are skipped, and a zero total with position 0 yields NaN, which
			// casts to 0.
			if (aCurPosition <= aTotal) {
				final int progress = (int) (100.0F * aCurPosition / aTotal);
				ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(new Object[] { progress }) {

					@Override
					public void run() {
						// The percentage travels to the main thread in the ThreadRunnable's object
						// array.
						setUploadingDialog((Integer)(getObj())[0]);
					}
				});
			}
		}

		@Override
		public void onError(String aErrorMsg, Throwable aEX) {
			// On error, uploads are unblocked and the list refreshes; the story's saved shareType
			// is not changed here.
			canUpload = true;
			ThreadManager.getMainThreadHandler().post(new Runnable() {
				@Override
				public void run() {
					dismissUploadingDialog();
					showToast("上传失败");
					if (changeFlg) {
						changeFlg = false;
						updateListData();
					}
					mUserStoryListAdapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	@Override
	public void onStop() {
		// The pending sync request is cancelled and its listener dropped, so no sync callbacks
		// reach the fragment after it stops.
		if (mRequestUpload != null) {
			mRequestUpload.cancelRequest();
			mRequestUpload.setOnResponseListener(null);
			mRequestUpload = null;
		}
		super.onStop();
	}
}
