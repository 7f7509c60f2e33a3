/*
 * Plays a user's local recordings that have not yet been uploaded, one after another, and lets the
 * user upload the current one or enter it in a running contest. onCreate loads and filters the
 * story list, wires the seek bar and buttons, and starts playback once the audio service connects.
 * PlayListControllerImpl moves the shared curPos index, PlayerListener reacts to player events,
 * and resetPlayView redraws the page for whichever story curPos points at. Uploads go through
 * WeiyunController with an UploadListener, whose callbacks post messages to mRefreshHandler so
 * that dialogs, toasts and navigation run on the handler's thread.
 */
package com.telsarel.babyting.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.UserPictureAlbum;
import com.telsarel.babyting.database.entity.UserStory;
import com.telsarel.babyting.database.sql.GameSql;
import com.telsarel.babyting.database.sql.UserPictureAlbumSql;
import com.telsarel.babyting.database.sql.UserStorySql;
import com.telsarel.babyting.net.upload.AbsUploadBaseTask;
import com.telsarel.babyting.net.upload.AbsUploadInFormTask;
import com.telsarel.babyting.net.upload.UploadAndInGameTask;
import com.telsarel.babyting.net.upload.UploadManager;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioPlayerListener;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.player.audio.AudioServiceListener;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.UmengTimeReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.controller.BabyShowListInterface;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.WeiyunController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.CompetitionHasUserDataDialog;
import com.telsarel.babyting.ui.view.CompetitionUserDataDialog;
import com.telsarel.babyting.ui.view.GameListDialog;
import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.ui.view.ProgressBarDialog;
import com.telsarel.babyting.ui.view.shadeview.KPShadeButton;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class LocalRecordPlayActivity extends RecordPlayBaseActivity implements UmengReport.UmengPage {
    /**
     * Returned by getPageName for the report page interface.
     */
    private final String PAGE_NAME = "本地录音播放";

    private SeekBar mSeekBar;
    private View noPicTipView = null;
    private TextView passTimeText;
    private TextView totalTimeText;
    /**
     * Duration of the current story in milliseconds, first taken from the stored seconds in
     * resetPlayView and corrected in onGetTotalTime. It divides in the seek and progress maths, so
     * it must not be zero there; refreshPlayProgress checks for this.
     */
    private long totalTime = 1;
    private KPShadeButton btJoinGame = null;
    private KPShadeButton btUpload;

    private ArrayList<UserStory> datas = null;
    /**
     * Index into the filtered datas list, not into the full table. It starts from the caller's
     * "key_pos" extra and is moved with wrap-around by PlayListControllerImpl.
     */
    private int curPos = 0;

    private InfoDialog mInfoDialog = null;

    /**
     * Story whose upload is in progress, so the cancel listener of the uploading dialog can find
     * its task by localId.
     */
    private UserStory uploadStory = null;
    /**
     * Both buttons check this before they start an upload. UploadListener sets it back to true on
     * success or error, and the cancel handler sets it to false while an access code is still
     * being fetched.
     */
    private boolean canUpload = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Registered before super.onCreate, presumably so the base class already has the list
        // controller during its own setup.
        mController.setCustomListController(mListController);
        super.onCreate(savedInstanceState);
        Bundle b = getIntent().getExtras();
        if (b == null) { // 启动参数错误，不处理直接返回
            finish();
        } else {

            setContentView(R.layout.activity_local_record_play);
            initPlayControllView(null);

            noPicTipView = findViewById(R.id.no_pic_tip);
            Button addPhoto = (Button) findViewById(R.id.add_photo);
            addPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(LocalRecordPlayActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(LocalRecordPlayActivity.this, PhotoWallActivity.class);
                            startActivity(i);
                        }
                    });


                }
            });
            if (playImageView != null) {
                playImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(LocalRecordPlayActivity.this, new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(LocalRecordPlayActivity.this, PhotoWallActivity.class);
                                startActivity(i);
                            }
                        });

                    }
                });
            }
            // Stories come back in ctime order. Any with shareType 0, 1 or -999 are already
            // uploaded, entered or pending, so they are removed and only stories that can still be
            // uploaded remain. The loop runs backwards so each remove does not shift entries that
            // are still to be checked.
            datas = UserStorySql.getInstance().findAllByCtime();
            if (datas != null) {
                for (int n = datas.size() - 1; n >= 0; n--) {
                    if (datas.get(n).shareType == 0 || datas.get(n).shareType == 1 ||
                            (datas.get(n).shareType == -999)) {
                        datas.remove(n);
                    }
                }
            }


            // Read after filtering, so the caller must pass a position within the filtered list.
            curPos = getIntent().getExtras().getInt("key_pos");
            mSeekBar = (SeekBar) findViewById(R.id.c_seekbar);
            mSeekBar.setPadding(0, 0, 0, 0);
            mSeekBar.setMax(progress_max);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // A zero timestamp lets the first move of a new drag seek at once instead of
                    // waiting out the throttle.
                    mLastSeekTime = 0;
                    // While this is set, refreshPlayProgress leaves the thumb alone so playback
                    // ticks do not pull it away from the finger.
                    onSeekFlg = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    onSeekFlg = false;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser && mController.isUseable()) {

                        long now = System.currentTimeMillis();
                        // Seeks are throttled to one per Interval_Seek ms; moves that come in
                        // between only move the thumb.
                        if (now - mLastSeekTime > Interval_Seek) {

                            mLastSeekTime = now;
                            // Maps the bar position to milliseconds, for example a max of 1000,
                            // progress 250 and totalTime 60000 gives 15000. The multiplication is
                            // done in long before the divide, so it neither truncates early nor
                            // overflows.
                            int msec = (int) ((progress * totalTime) / progress_max);
                            mController.getClient().seekTo(msec);
                            passTimeText.setText(TimeUtil.getPlaytimeWithMsec(msec));

                        }
                    }
                }
            });

            View btShare = findViewById(R.id.btShare);
            btShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts on the story at curPos, which changes as playback moves on, so the
                    // share always targets the one on screen.
                    ShareController.shareLocalRecord(datas.get(curPos), LocalRecordPlayActivity.this);
                }
            });
            btJoinGame = (KPShadeButton) findViewById(R.id.btJoinGame);
            btJoinGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canUpload) {
                        uploadStory = datas.get(curPos);
                        joinGame(uploadStory);
                    }
                }
            });

            // The contest button is only shown if the database holds at least one running game.
            if (GameSql.getInstance().findGamingCount() > 0) {
                btJoinGame.setVisibility(View.VISIBLE);
            } else {
                btJoinGame.setVisibility(View.GONE);
            }

            btUpload = (KPShadeButton) findViewById(R.id.btUpload);
            btUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canUpload) {
                        uploadStory = datas.get(curPos);
                        upload(uploadStory);
                    }
                }
            });
            // Must run after mSeekBar, btUpload and btJoinGame are assigned, because it resets the
            // bar and sets the button states.
            resetPlayView();
            // 本地录音播放友盟统计
            UmengTimeReport.onLocalRecordPlayTimeBegin();

            // Playback waits for the service connection. On connect the listener is attached first
            // so no events are lost, audio focus is paused, and the story at curPos is played.
            mController.initPlayController(new AudioServiceListener() {

                @Override
                public void onClientDisconnect() {
                }

                @Override
                public void onClientConnect(AudioService.ClientWraper service) {
                    mController.getClient().setListener(mListener);
                    mController.pauseFocus();
                    mController.getClient().play(mListController.getCurData(), true, true);
                }
            });
        }

    }

    /**
     * 播放监听
     */
    private class PlayerListener implements AudioPlayerListener {

        @Override
        public void onClientDisconnect() {
        }

        @Override
        public void onClientConnect(AudioService.ClientWraper service) {
        }

        @Override
        public void onBufferUpdata(int aCurTime, int aTotalTime) {
        }

        /**
         * Compares the player's real duration with the stored seconds. For example, stored 12 with
         * a duration of 12800 ms gives 12 and nothing changes, but 13500 ms gives 13, so
         * totalTime, the stored seconds and the label are updated and the home page is flagged to
         * refresh.
         */
        @Override
        public void onGetTotalTime(int aTotalTime) {
            if (mController.isUseable()) {
                long reallTotal = mController.getClient().getDuration();
                long realSeconds = reallTotal / 1000;
                if (realSeconds != datas.get(curPos).seconds) {
                    totalTime = reallTotal;
                    // 重新赋值
                    datas.get(curPos).seconds = totalTime / 1000;
                    UserStorySql.getInstance().save(datas.get(curPos));
                    PersonalHomePageActivity.changeFlg = true;
                    totalTimeText.setText(TimeUtil.getPlaytimeWithMsec(totalTime));
                }
            }
            refreshPlayProgress();
        }

        @Override
        public void onStart() {
            setStartOrPauseBtnState(true);
        }

        @Override
        public void onPause() {
            setStartOrPauseBtnState(false);
        }

        @Override
        public void onLoading() {

        }

        /**
         * Runs each time the player takes a new item, including automatic moves to the next story.
         * It redraws title, time and buttons for the new curPos and starts a new timing report.
         */
        @Override
        public void onSetPlayItem(PlayItem aItem) {
            resetPlayView();
            // 从前一首自动播放到后一首时显示下一首的名字
            // 本地录音播放友盟统计
            UmengTimeReport.onLocalRecordPlayTimeEnd();
            UmengTimeReport.onLocalRecordPlayTimeBegin();
        }

        @Override
        public void onError(int aStatus) {
            // Only status codes 1 to 10 count as a missing or unreadable file; other codes are
            // ignored here.
            if (aStatus > 0 && aStatus < 11) {
                showFileNotExistInfo();
            }
        }

        @Override
        public void onPlayTime(int aCurTime) {
            refreshPlayProgress();
        }

        @Override
        public void onComplete(boolean isPlayFinish) {

            // The bar and label are pinned to the end first, because the last position tick may
            // land short of the full length.
            mSeekBar.setProgress(progress_max);
            passTimeText.setText(TimeUtil.getPlaytimeWithMsec(totalTime));

            // getNextData wraps to index 0 after the last story, so playback loops through the
            // list without stopping.
            mController.getClient().play(mListController.getNextData(), true, true);
        }

    }

    private PlayListControllerImpl mListController = new PlayListControllerImpl();

    /**
     * Supplies play items to the player and the base controller. The pre and next calls change the
     * shared curPos as a side effect, so callers must not use them just to peek.
     */
    private class PlayListControllerImpl implements BabyShowListInterface {

        @Override
        public PlayItem getCurData() {
            return changeToPlayItem(datas.get(curPos));
        }

        @Override
        public PlayItem getPreData() {
            // With three stories and curPos 0, this moves to index 2.
            if (--curPos < 0) {
                curPos = datas.size() - 1;
            }
            return changeToPlayItem(datas.get(curPos));
        }

        @Override
        public PlayItem getNextData() {
            // With three stories and curPos 2, this moves back to index 0.
            if (++curPos > datas.size() - 1) {
                curPos = 0;
            }
            return changeToPlayItem(datas.get(curPos));
        }

        @Override
        public void reset() {

        }

    }

    private PlayerListener mListener = new PlayerListener();

    /**
     * Called from each play-time tick and from onGetTotalTime.
     */
    private void refreshPlayProgress() {
        if (mController.isUseable() && !onSeekFlg && totalTime > 0) {
            // This local shadows the curPos field and holds the playback position in ms, not a
            // list index.
            long curPos = mController.getClient().getCurrentPosition();
            // For example, with a max of 1000, 30000 ms into a 60000 ms story gives 500.
            int percent = (int) (progress_max * curPos / totalTime);
            mSeekBar.setProgress(percent);

            passTimeText.setText(TimeUtil.getPlaytimeWithMsec(curPos));
        }
    }

    /**
     * The slideshow is shown only when the user is logged in and at least one usable album picture
     * exists; otherwise the add-photo tip is shown.
     */
    private void checkPhotosState() {
        boolean flag = false;
        if (BabyTingLoginManager.getInstance().isLogin()) {
            ArrayList<UserPictureAlbum> albums = UserPictureAlbumSql.getInstance().findLegalUserPic();
            if (albums != null && albums.size() > 0) {
                flag = true;
                playImageView.resetPlayData(true);
            }
        }
        if (flag) {
            playImageView.setVisibility(View.VISIBLE);
            noPicTipView.setVisibility(View.GONE);
        } else {
            playImageView.setVisibility(View.GONE);
            noPicTipView.setVisibility(View.VISIBLE);
        }
    }

    private static final int MSG_Upload_Success = 2;
    private static final int MSG_Refresh_Upload = 3;
    private static final int MSG_Upload_Err = 4;

    /**
     * All upload outcomes reach the UI through this handler. UploadListener removes pending
     * messages of the same kind before each send, so only the newest one is handled.
     */
    private Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_Upload_Success) {
                /**
                 * 参加成功之后的操作
                 */
                dismissUploadingDialog();
                // The home page is flagged to refresh, and this page closes before the home page
                // is opened on tab 0 behind a login check. FLAG_ACTIVITY_CLEAR_TOP reuses an
                // existing home page instance if one is already on the stack.
                PersonalHomePageActivity.changeFlg = true;
                LocalRecordPlayActivity.this.finish();
                BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(LocalRecordPlayActivity.this,
                        new Runnable() {
                            @Override
                            public void run() {
                                PersonalHomePageActivity.changeFlg = true;
                                Intent i = new Intent(LocalRecordPlayActivity.this, PersonalHomePageActivity.class);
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
        }
    };

    /**
     * Bound to one story, so its callbacks update that story even if curPos has moved on.
     */
    private class UploadListener implements AbsUploadBaseTask.OnResultListener {
        private UserStory userStory;

        public UploadListener(UserStory s) {
            userStory = s;
        }

        @Override
        public void onSucess(JSONObject response) {
            canUpload = true;
            mRefreshHandler.removeMessages(MSG_Upload_Success);
            mRefreshHandler.sendEmptyMessage(MSG_Upload_Success);
            String msg = "您已经成功参加比赛！感谢您的参与！";
            // A gameid of 0 marks a plain upload set by doUpload, so the toast says uploaded
            // rather than entered.
            if (userStory.gameid == 0) {
                msg = "您已上传成功！";
            }
            showToast(msg);
        }

        @Override
        public void onProcess(long curr, long total) {
            // Only the newest progress value is kept. Progress past the total is dropped, and for
            // example 512 of 2048 bytes posts 25.
            mRefreshHandler.removeMessages(MSG_Refresh_Upload);
            if (curr <= total) {
                mRefreshHandler.obtainMessage(MSG_Refresh_Upload, (int) (curr * 100.0f / total), 0).sendToTarget();
            }
        }

        @Override
        public void onError(String error, Throwable ex) {
            canUpload = true;
            // A failed upload task has reset the story already, or kept it as uploaded (ret 26);
            // one still pending never reached a task, so it is reset here.
            if (userStory.shareType == -999) {
                userStory.gameid = -1;
                userStory.shareType = -1;
                UserStorySql.getInstance().save(userStory);
                PersonalHomePageActivity.changeFlg = true;
            }
            // The error message is posted instead of updating the dialog here, which keeps the
            // dismiss and toast on the handler's thread.
            mRefreshHandler.removeMessages(MSG_Upload_Err);
            mRefreshHandler.sendEmptyMessage(MSG_Upload_Err);
        }
    }

    /**
     * The login check runs first; doUpload runs only once a valid token is confirmed.
     */
    private void upload(final UserStory userStory) {
        // 先检查是否登陆
        BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(this, new Runnable() {
            @Override
            public void run() {
                doUpload(userStory);
            }
        });
    }

    private void joinGame(final UserStory userStory) {
        // Recordings shorter than 10 s cannot enter a contest, so the dialog offers a plain upload
        // instead, which does its own login check.
        if (userStory.seconds < 10) {
            BTAlertDialog dialog = new BTAlertDialog(this);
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
            // 先检查是否登陆
            BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(this, new Runnable() {
                @Override
                public void run() {
                    doJoinGame(userStory);
                }
            });
        }
    }

    private void doJoinGame(final UserStory iUserStory) {
        // The same shareType values that were filtered out in onCreate are rejected again. A
        // story's state can change while this page is open, for example after a failed or
        // cancelled attempt.
        if (iUserStory.shareType == 1
                || iUserStory.shareType == 0
                || iUserStory.shareType == -999) {
            showToast("该故事已经参加比赛，无法再次参加");
        } else {
            if ("".equals(iUserStory.name)) {
                showToast("未命名的故事无法参加比赛！");
            } else {
                // The list of running games is read again at click time rather than taken from the
                // visibility check in onCreate.
                ArrayList<Game> games = GameSql.getInstance().findGameing();
                if (games != null && games.size() > 0) {
                    new GameListDialog(LocalRecordPlayActivity.this, new GameListDialog.GameListDialogListener() {
                        @Override
                        public void onClick(final Game game) {
                            if (game.aFill.equals("0")) { // 不需要填信息
                                // The story is saved as pending (-999) with the chosen game before
                                // the upload starts, so the filter in onCreate leaves it out if
                                // the page is reopened. UploadListener.onError resets it if the
                                // upload fails.
                                iUserStory.gameid = game.id;
                                iUserStory.shareType = -999;
                                UserStorySql.getInstance().save(iUserStory);
                                if ("".equals(iUserStory.name)) {
                                    showToast("故事必须命名之后才能参加比赛！");
                                } else {
                                    showUploadingDialog();
                                    uploadStory = iUserStory;
                                    WeiyunController.getInstance().doUpload(iUserStory,
                                            new UploadListener(iUserStory));
                                }
                            } else { // 需要填信息
                                // Both info dialogs call this listener once the user confirms, and
                                // it then does the same pending save and upload as the no-info
                                // branch.
                                CompetitionUserDataDialog.JoinGameListener joinGameListener = new CompetitionUserDataDialog.JoinGameListener() {
                                    @Override
                                    public void onSuccess() {
                                        iUserStory.gameid = game.id;
                                        iUserStory.shareType = -999;
                                        UserStorySql.getInstance().save(iUserStory);

                                        if ("".equals(iUserStory.name)) {
                                            showToast("故事必须命名之后才能参加比赛！");
                                        } else {
                                            showUploadingDialog();
                                            uploadStory = iUserStory;
                                            WeiyunController.getInstance().doUpload(iUserStory,
                                                    new UploadListener(
                                                            iUserStory));
                                        }
                                    }
                                };

                                BabyTingLoginManager.KPUserInfo useInfo = BabyTingLoginManager.getInstance()
                                        .getUserInfo();
                                // If real name, phone or address is missing, the dialog that
                                // collects them is shown; otherwise the dialog that shows the
                                // stored data is used.
                                if (TextUtils.isEmpty(useInfo.userRealName) || TextUtils.isEmpty(useInfo.strTel)
                                        || TextUtils.isEmpty(useInfo.userAddress)) {

                                    CompetitionUserDataDialog dialog = new CompetitionUserDataDialog(LocalRecordPlayActivity.this, joinGameListener);
                                    dialog.show();
                                } else {
                                    CompetitionHasUserDataDialog dialog = new CompetitionHasUserDataDialog(LocalRecordPlayActivity.this, joinGameListener);
                                    dialog.show();
                                }

                            }
                        }
                    }).show();
                } else {
                    showToast(R.string.no_game);
                }
            }
        }
    }

    private void doUpload(final UserStory iUserStory) {
        if (iUserStory.shareType == 1
                || iUserStory.shareType == 0
                || iUserStory.shareType == -999) {
            showToast("该故事已经上传");
        } else {
            if ("".equals(iUserStory.name)) {
                showToast("未命名的故事无法上传！");
            } else {
                // A gameid of 0 marks this as a plain upload rather than a contest entry. The
                // pending state is saved before the upload, as in doJoinGame.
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
    }

    private ProgressBarDialog uploadingDialog;

    /**
     * The dialog is built once and reused. Each call sets the max, shows it and clears the
     * progress, so a second upload starts at 0 again.
     */
    private void showUploadingDialog() {
        if (uploadingDialog == null) {
            uploadingDialog = new ProgressBarDialog(this, R.style.dialog);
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
                        // Cancelling only acts on a task of the upload-and-enter kind that is
                        // registered under the story's localId.
                        AbsUploadInFormTask task = UploadManager.getInstance().getTaskByKey(uploadStory.localId);
                        if (task != null && task instanceof UploadAndInGameTask) {
                            task.cancelRequest();
                            if (task.isGettingResponseCode()) {// 正在获取访问码，不能再次上传
                                canUpload = false;
                            } else {
                                canUpload = true;
                                // The record is read again from the database so a story already
                                // marked done (1 or 0) is not reset. Otherwise both the stored row
                                // and the in-memory uploadStory go back to -1 so they can be
                                // uploaded again.
                                UserStory s = UserStorySql.getInstance().findByLocalId(uploadStory.localId);
                                if (s != null && !(s.shareType == 1
                                        || s.shareType == 0)) {
                                    s.id = -1;
                                    s.gameid = -1;
                                    s.shareType = -1;
                                    UserStorySql.getInstance().update(s);
                                    uploadStory.id = -1;
                                    uploadStory.gameid = -1;
                                    uploadStory.shareType = -1;
                                    PersonalHomePageActivity.changeFlg = true;
                                }
                            }
                        }
                    }
                }
            });
        }
        // The max is 100 because UploadListener.onProcess sends whole percentages.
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
     * Progress updates that arrive after the dialog is closed are ignored.
     */
    private void setUploadingDialog(int value) {
        if (uploadingDialog != null && uploadingDialog.isShowing()) {
            uploadingDialog.setProgress(value);
        }
    }

    /**
     * Redraws the page for datas[curPos]. It runs on create and on each new play item, so it must
     * only touch views and state that belong to the current story.
     */
    private void resetPlayView() {
        if (datas.get(curPos).name != null && datas.get(curPos).name.length() > 0) {
            setTitle(datas.get(curPos).name);
        } else {
            setTitle("未命名");
        }

        // Stored seconds times 1000. This may be up to a second short until onGetTotalTime reads
        // the real duration.
        totalTime = datas.get(curPos).seconds * 1000;

        // The time labels are looked up here, so they stay null until the first call; onCreate
        // makes that call before playback can start.
        passTimeText = (TextView) findViewById(R.id.passTime);
        totalTimeText = (TextView) findViewById(R.id.totalTime);
        totalTimeText.setText(TimeUtil.getPlaytimeWithMsec(totalTime));
        mSeekBar.setProgress(0);

        if (isPlayImageViewEnable()) {
            playImageView.resetPlayData(true);
        }
        refreshJoinGameState();
        onSeekFlg = false;

        String currentDay = TimeUtil.getSystemDay();
        // Records the day a local recording was last played under a shared-preferences key.
        SharedPreferencesUtil.putString("key_latest_play_local_record_day", currentDay);
    }

    private void refreshJoinGameState() {
        UserStory s = datas.get(curPos);
        // Any uploaded, pending or entered story has both buttons disabled. gameid only decides
        // whether the contest button reads as entered; a plain upload (gameid 0) keeps the normal
        // contest label.
        if (1 == s.shareType || -999 == s.shareType || s.shareType == 0) {
            if (s.gameid == 0) {
                btUpload.setText("已上传");
                btUpload.setEnabled(false);
                btJoinGame.setText("参加比赛");
                btJoinGame.setEnabled(false);
            } else {
                btJoinGame.setText("已参赛");
                btJoinGame.setEnabled(false);
                btUpload.setText("已上传");
                btUpload.setEnabled(false);
            }
        } else {
            btJoinGame.setText("参加比赛");
            btJoinGame.setEnabled(true);
            btUpload.setText("上传");
            btUpload.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The file check runs only once the player service is ready. It looks for the story's
        // audio file name plus ".mp3".
        if (mController.isUseable()) {
            if (!new File(datas.get(curPos).audioFname + ".mp3").exists()) {
                showFileNotExistInfo();
            }
        }
        // Runs on each resume, so pictures added through PhotoWallActivity show up when the user
        // comes back.
        checkPhotosState();
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 本地录音播放友盟统计
        UmengTimeReport.onLocalRecordPlayTimeEnd();
    }

    /**
     * Wraps a local story for the player. All three file getters return the same local audio file
     * and the resource URL is empty, so nothing is downloaded or cached.
     */
    private class LocalPlayItem implements PlayItem {

        private UserStory mStory;

        public LocalPlayItem(UserStory aStory) {
            mStory = aStory;
        }

        @Override
        public File getFinishFile() {
            return mStory.getLocalAudioFile();
        }

        @Override
        public File getTempCacheFile() {
            return mStory.getLocalAudioFile();
        }

        @Override
        public File getCacheFile() {
            return mStory.getLocalAudioFile();
        }

        @Override
        public boolean isNeedFixFinishFile() {
            // The local file is used as it is, with no fix-up step.
            return false;
        }

        @Override
        public String getResUrl() {
            return "";
        }

        @Override
        public int getEncodeType() {
            return 1;
        }

        @Override
        public String getItemIconUrl() {
            return null;
        }

        @Override
        public String getItemName() {
            return mStory.name;
        }

        @Override
        public long getId() {
            // The story's server id, which the cancel handler sets to -1 after an aborted upload.
            return mStory.id;
        }
    }

    /**
     * A new wrapper is made on every call, so two items for the same story are separate objects.
     */
    private PlayItem changeToPlayItem(UserStory data) {
        return new LocalPlayItem(data);
    }

    private void showFileNotExistInfo() {
        // The dialog is created once; repeated errors and resumes reuse it and do not show it
        // again while it is already open.
        if (mInfoDialog == null) {
            mInfoDialog = new InfoDialog(LocalRecordPlayActivity.this).setInfo(getResources().getString(
                    R.string.local_reocord_notexsit));
        }

        if (!mInfoDialog.isShowing()) {
            mInfoDialog.show();
        }
    }
}
