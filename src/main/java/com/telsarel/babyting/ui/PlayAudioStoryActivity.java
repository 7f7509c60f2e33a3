/*
 * Runs the full-screen audio story player screen. It builds five helpers over parts of one layout
 * and keeps them in step with the shared StoryPlayController singleton: a blurred background, the
 * transport controls, the side action buttons, the album strip, and a three-page swipe pager whose
 * pages each hold a lyrics view. Playback events arrive through PlayUiListener, which updates the
 * seek bar, play button and timer text, and on a track change reloads database counters, pager
 * pages and album info. User taps, swipes and seek-bar drags go the other way, into the
 * AudioClient and StoryListController held by that singleton. onCreate wires the listeners,
 * onResume re-syncs the whole UI through initPlayState, and finish detaches the listeners again.
 */
package com.telsarel.babyting.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Advertisement;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Present;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.AdvertisementSql;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.sql.WMUserSql;
import com.telsarel.babyting.hardware.common.bluetooth.BluetoothState;
import com.telsarel.babyting.hardware.common.bluetooth.BtConnectController;
import com.telsarel.babyting.hardware.common.utils.DisConnConfirmDialog;
import com.telsarel.babyting.hardware.common.utils.HardwareConstants;
import com.telsarel.babyting.hardware.meme.MemeManager;
import com.telsarel.babyting.hardware.ui.view.DeviceChoseDialog;
import com.telsarel.babyting.miaomiao.MiaoMiaoResHelper;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.comment.RequestGetTotal;
import com.telsarel.babyting.net.http.jce.story.RequestGetAlbum;
import com.telsarel.babyting.net.http.wmedia.WMAddStorySupportRequest;
import com.telsarel.babyting.net.http.wmedia.WMGetAlbumDetailsRequest;
import com.telsarel.babyting.net.imageload.ImageDisplayListener;
import com.telsarel.babyting.net.imageload.ImageLoadListener;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.lrc.LyricLogic;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.app.KPUIAnimations;
import com.telsarel.babyting.ui.controller.AdvertisementController;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.ComplaintController;
import com.telsarel.babyting.ui.controller.FavorController;
import com.telsarel.babyting.ui.controller.PlayItemPlayLimitController;
import com.telsarel.babyting.ui.controller.PlayItemPlayModeController;
import com.telsarel.babyting.ui.controller.PlayTimerController;
import com.telsarel.babyting.ui.controller.PresentController;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.SmartBarController;
import com.telsarel.babyting.ui.controller.StoryListController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.fragment.PlayListFragment;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.BitmapAlphaAnimation;
import com.telsarel.babyting.ui.view.CustomHWRateImageView;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.ui.view.KPLrcView;
import com.telsarel.babyting.ui.view.KPOperateDialog;
import com.telsarel.babyting.ui.view.KPScrollView;
import com.telsarel.babyting.ui.view.PlayViewPager;
import com.telsarel.babyting.ui.view.StoryShowImageView;
import com.telsarel.babyting.ui.view.ViewAdapter;
import com.telsarel.babyting.utils.ClickCtlUtil;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.ImageUtil;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Also receives advertisements fetched for a story, so they can be routed to the centre lyrics
 * page. onCreate registers this activity as the advertisement listener and finish clears it.
 */
public class PlayAudioStoryActivity extends KPAbstractActivity implements
        UmengReport.UmengPage, AdvertisementController.AdvertisementListener {
    /**
     * Returned by getPageName. It is passed as the source page when routing to other screens and
     * when opening the play-list fragment.
     */
    public static final String PAGE_NAME = "音频播放页";
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy.
     * AlbumController's constructor and its swipe handler read it, so they depend on onCreate
     * having assigned it first.
     */
    public static PlayAudioStoryActivity instance = null;
    /**
     * One listener object serves three registrations: player events, lyric callbacks and the
     * play-limit timer. finish unregisters all three.
     */
    private PlayUiListener mListener = new PlayUiListener(); 

    /**
     * Read from the "visitPath" intent extra, defaulting to empty. The buy label joins it to this
     * page's name with "-" when routing to the album page.
     */
    protected String mVisitPath = null;
    
    /**
     * The five helpers below are created in onCreate. Every PlayUiListener callback checks its
     * helper for null before use, so events that arrive before onCreate finishes are dropped
     * rather than applied.
     */
    private PlayControlLayout mPlayControlLayout = null;
    private OtherOperateLayout mOtherLayout = null;
    /**
     * Points at the LrcPager of the centre pager page. The adapter reassigns it each time it
     * builds position 1, so after a pager rebuild it refers to the new centre page.
     */
    private LrcPager mLrcPager = null;
    private PlayBgController mPlayBgController = null;
    private AlbumController mAlbumController = null;
    private PagerLayout mPagerLayout = null;
    
    /**
     * Built lazily in onCreate and registered with PresentController. It forwards each present to
     * whichever page is centre at that moment. onDestroy unregisters it and nulls it.
     */
    private PresentController.PresentReceiver mPresentReceiver;
    /**
     * Adapts controller callbacks into UI updates. forceUpdateLrc and lrcDecodeError post their
     * work with runOnUiThread; the other callbacks touch views directly.
     */
    private class PlayUiListener implements StoryPlayController.ListenerForUI, StoryPlayController.LrcCallBack,
            PlayItemPlayLimitController.TimeOrCountListener{
        /**
         * Scales the reported buffer fraction onto the seek bar's millisecond range. For example,
         * total 200000 ms with aCurTime 30 of aTotalTime 100 gives 200000 * 0.3 = 60000 as the
         * secondary progress.
         */
        @Override
        public void onBufferUpdata(int aCurTime, int aTotalTime) {
            if(mPlayControlLayout != null){
                // The float cast keeps the ratio fractional; integer division would give 0 for
                // every value below the total.
                int bufferTime =  (int) (mPlayControlLayout.getTotalTime() * ((float)aCurTime/aTotalTime));
                // Writes only when the value changed, to avoid redundant seek-bar invalidations on
                // every buffer tick.
                if(mPlayControlLayout.getBufferTime() != bufferTime){
                    mPlayControlLayout.setBufferTime(bufferTime);
                }
            }
        }

        /**
         * Ignores zero or negative durations, so the provisional maximum set from storySlen in
         * onChangeItem stays until a real duration arrives.
         */
        @Override
        public void onGetTotalTime(int aTotalTime) {
            if(mPlayControlLayout != null && aTotalTime > 0){
                mPlayControlLayout.setTotalTime(aTotalTime);
            }
        }

        /**
         * The play-button checked state means "playing". onStart sets it true and hides the
         * spinner; onPause and onError set it false.
         */
        @Override
        public void onStart() {
            if(mPlayControlLayout != null){
                mPlayControlLayout.hideLoading();
                mPlayControlLayout.setPlayBtnState(true);
            }
        }

        @Override
        public void onPause() {
            if(mPlayControlLayout != null){
                mPlayControlLayout.hideLoading();
                mPlayControlLayout.setPlayBtnState(false);
            }
            
        }

        @Override
        public void onLoading() {
            if(mPlayControlLayout != null){
                mPlayControlLayout.showLoading();
            }
        }

        @Override
        public void onError(int aStatus) {
            KPLog.e("PlayerTrace", "PlayerTrace Player Error:" + aStatus);
            if(mPlayControlLayout != null){
                mPlayControlLayout.hideLoading();
                mPlayControlLayout.setPlayBtnState(false);
            }
        }

        /**
         * Moves the seek bar and lyrics, then reports playback progress as a whole-number
         * percentage.
         */
        @Override
        public void onPlayTime(int aCurTime) {
            if(mPlayControlLayout != null){
                mPlayControlLayout.setCurrentPlayTime(aCurTime);
            }
            
            // For example, position 45000 and duration 180000 give 45000 * 100 / 180000 = 25. The
            // duration > 0 check avoids dividing by zero before the client knows the length.
            int duration = StoryPlayController.getInstance().getClient().getDuration();
            if (duration > 0) {
                PresentController.onActionPlayStoryProgress(aCurTime * 100 / duration);
            }
            
        }

        /**
         * Clears both position and buffer on the seek bar (resetCurrentPlayTime does both) and
         * shows "00:00".
         */
        @Override
        public void onComplete(boolean isPlayFinish) {
            if(mPlayControlLayout != null){
                mPlayControlLayout.resetCurrentPlayTime();
            }
        }

        /**
         * Forces a lyrics redraw at the client's current position, even while the user is not
         * touching the lyrics.
         */
        @Override
        public void forceUpdateLrc() {
            PlayAudioStoryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //强制刷新
                    AudioClient iClient = StoryPlayController.getInstance().getClient();
                    if (mLrcPager != null && iClient != null) {
                        mLrcPager.updateLrc(false, iClient.getCurrentPosition(), true);
                    }
                }
            });
        }

        /**
         * Blanks lrcurl on the current item, so any later loadLrc for it takes the no-lyrics
         * branch and disables lyrics instead of decoding again.
         */
        @Override
        public void lrcDecodeError() {
            PlayAudioStoryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AudioClient iClient = StoryPlayController.getInstance().getClient();
                    if (iClient != null) {
                        Story iPlayStory = (Story) iClient.getCurItem();
                        if (null != iPlayStory) {
                            iPlayStory.lrcurl = "";
                            mLrcPager.disableLrc();
                        }
                    }
                }
            });
        }

        /**
         * Runs when the playing item changes. It rebuilds the three pager pages first, then
         * refreshes the item's counters from the database, and finally updates the title, buy
         * label, seek bar, action buttons and album strip.
         */
        @Override
        public void onChangeItem(PlayItem aItem) {
            if(aItem != null){
                mPagerLayout.setPagerDataList();
                Story iNewStory = (Story) aItem;
                // Clears the "new" mark in the database the first time the item is played here.
                if (iNewStory.isNew > 0) {
                    StorySql.getInstance().update(iNewStory.storyId, iNewStory.modeType,
                            "isNew", String.valueOf(0));
                }
                
                // Two lookups are made. The row matched by id and modeType supplies the counters,
                // then the row matched by id alone overwrites albumId and storyAlbum, so the
                // id-only row wins for album fields whenever it exists.
                Story story = StorySql.getInstance().findStoryById(iNewStory.storyId);
                Story dbStory = StorySql.getInstance().findStoryById(iNewStory.storyId,
                        iNewStory.modeType);
                if (dbStory != null) {
                    iNewStory.commentCount = dbStory.commentCount;
                    iNewStory.personalClickCount = dbStory.personalClickCount;
                    iNewStory.supportCount = dbStory.supportCount;
                    iNewStory.lastSupport = dbStory.lastSupport;
                    iNewStory.hitCountDaily = dbStory.hitCountDaily;
                    iNewStory.hitCount = dbStory.hitCount;
                    iNewStory.albumId = dbStory.albumId;
                    iNewStory.storyAlbum = dbStory.storyAlbum;
                }
                if (null != story) {
                    iNewStory.albumId = story.albumId;
                    iNewStory.storyAlbum = story.storyAlbum;
                }
                
                if(iNewStory.storyName != null){
                    setTitle(iNewStory.storyName);
                }else {
                    setTitle("");
                }
                // The paid/bought/free test uses the id-only row. Paid, unbought, non-free items
                // get a clickable buy label. Time-free items get a non-clickable free label.
                // Anything else hides the label with INVISIBLE, so it still takes up layout space.
                if(story != null && story.isMoney() && !story.isBuy() && !story.isTimeFree()){
                    mTryListen.setVisibility(View.VISIBLE);
                    mTryListen.setText("购买");
                    mTryListen.setClickable(true);
                }else{
                    mTryListen.setClickable(false);
                    if(story != null && story.isTimeFree()){
                        mTryListen.setVisibility(View.VISIBLE);
                        mTryListen.setText("限免");
                    }else{
                        mTryListen.setVisibility(View.INVISIBLE);
                    }
                }
                // storySlen is in seconds, so 300 becomes a 300000 ms seek-bar maximum.
                // onGetTotalTime replaces it once the client reports the real duration.
                int duration = iNewStory.storySlen * 1000;
                if(mPlayControlLayout  != null){
                    mPlayControlLayout.setTotalTime(duration);
                    mPlayControlLayout.resetCurrentPlayTime();
                    mPlayControlLayout.setBufferTime(0);
                    
                    AudioClient iClient = StoryPlayController.getInstance().getClient();
                    // The new item may already be playing when this fires, so the button mirrors
                    // the client rather than assuming a state.
                    if(iClient != null && iClient.isPlaying()){
                        mPlayControlLayout.setPlayBtnState(true);
                    }else{
                        mPlayControlLayout.setPlayBtnState(false);
                    }
                }
                if(mOtherLayout != null){
                    mOtherLayout.setCurrentStoryOperateBtnState(iNewStory);
                }
                
                if (mAlbumController != null) {
                    // Album info comes from the local table by albumId and modeType. A miss falls
                    // back to a network request, whose answer fills the strip asynchronously.
                    Album album = AlbumSql.getInstance().findById(iNewStory.albumId, iNewStory.modeType);
                    if (album != null) {
                        mAlbumController.setAlbumInfo(album);
                    } else {
                        requestGetAlbumInfo(iNewStory);
                    }
                }
            }
            
        }

        /**
         * A time limit arrives in milliseconds and is shown as seconds (1800000 becomes 1800). Any
         * other limit type shows aTotal as a remaining count.
         */
        @Override
        public void onBegin(PlayItemPlayLimitController.Timer_Type timerType, long aTotal) {
            if(mPlayControlLayout != null){
                if(timerType == PlayItemPlayLimitController.Timer_Type.MODE_TIME_LIMIT){
                    mPlayControlLayout.setTimerSecond((int) (aTotal/1000));
                }else{
                    mPlayControlLayout.setTimerCount((int) aTotal);
                }
            }
        }

        /**
         * When a play limit expires, the timer display is cleared, the button is set to paused,
         * and the seek bar is re-synced from the client, using the same steps as resetUiPlayState.
         */
        @Override
        public void onFinish(PlayItemPlayLimitController.Timer_Type timerType) {
            if(mPlayControlLayout != null){
                mPlayControlLayout.resetTimer();
                mPlayControlLayout.setPlayBtnState(false);
                AudioClient iClient = StoryPlayController.getInstance().getClient();
                if(iClient != null){
                    int totalTime =  iClient.getDuration();
                    if(totalTime > 0 ){
                        mPlayControlLayout.setTotalTime(totalTime);
                        // The client's buffer value is treated as a percentage. For example, 40
                        // with a 200000 ms duration gives 40 * 200000 / 100 = 80000.
                        mPlayControlLayout.setBufferTime((int) (iClient.getBufferTime() * totalTime / 100f));
                        int curPrg = iClient.getCurrentPosition();
                        // Snaps near-finished playback to the end. For example, total 180000 and
                        // position 178500 differ by 1500, which is within prgSlop (1800), so the
                        // bar shows 180000.
                        if (Math.abs(totalTime - curPrg) <= prgSlop) {
                            curPrg = totalTime;
                        }
                        mPlayControlLayout.setCurrentPlayTime(curPrg);
                    }
                }
            }
        }

        @Override
        public void onCancel(PlayItemPlayLimitController.Timer_Type timerType) {
            if(mPlayControlLayout != null){
                mPlayControlLayout.resetTimer();
            }
        }

        /**
         * Count mode shows aProcess directly. Time mode shows the seconds remaining, so aTotal
         * 600000 and aProcess 150000 display 450. Any other type clears the timer display.
         */
        @Override
        public void onProcess(PlayItemPlayLimitController.Timer_Type timerType, long aProcess, long aTotal) {
            if(mPlayControlLayout != null){
                if(timerType == PlayItemPlayLimitController.Timer_Type.MODE_COUNT_LIMIT){
                    mPlayControlLayout.setTimerCount((int) aProcess);
                }else if(timerType == PlayItemPlayLimitController.Timer_Type.MODE_TIME_LIMIT){
                    mPlayControlLayout.setTimerSecond((int)((aTotal - aProcess)/1000));                    
                }else{
                    mPlayControlLayout.resetTimer();
                }
            }
        }
    }
    
    /**
     * Shared Bluetooth connection singleton. OtherOperateLayout registers itself as a callback on
     * it, and onDestroy removes that callback.
     */
    private BtConnectController mBtConnectController = BtConnectController.getInstance();

    /**
     * 用于避免进度条因为张数不相等,而导致视觉上的无法upper_bond到最高的问题
     */
    public static final int prgSlop = 1800;
    /**
     * The buy/free label. It is clickable only in the buy state set by onChangeItem or
     * resetUiPlayState.
     */
    private TextView mTryListen;
    /**
     * Refilled by initPlayState on every resume. The buy label's click handler reads it to build
     * the album route.
     */
    private Story iCurStory;
    /**
     * Entry button whose visibility follows the "key_miaomiao_switch" preference in
     * resetUiPlayState.
     */
    private View mToMM;
    
    /**
     * Deliberately empty, so any request to change orientation made on this activity has no
     * effect.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
    }
    
    /**
     * Order matters here. Window flags are set before setContentView, instance is assigned before
     * AlbumController is built, and the helpers are built before the listeners are registered, so
     * callbacks find their views in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KPLog.i("PlayAudioStoryActivity");
        mVisitPath = getStringExtra("visitPath", "");
        // The slide-in from the bottom pairs with the to_buttom_out transition applied in finish.
        overridePendingTransition(R.anim.from_buttom_in, R.anim.no_alpha);
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        window.setFlags(flag, flag);

        setContentView(R.layout.play_controll_item);

        // The back button may be absent from the layout, so it is null-checked before wiring.
        View buttonBack = findViewById(R.id.navigation_btn_back);
        if (buttonBack != null) {
            buttonBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UmengReport.onEvent("player_back");
                    finish();
                }
            });
        }
        
        // Must precede the AlbumController construction below, because that constructor loads an
        // animation through instance.
        instance = this;
        
        // The receiver forwards each present to the current centre page. onStart clears the
        // present again each time the activity becomes visible.
        if (mPresentReceiver == null) {
            mPresentReceiver = new PresentController.PresentReceiver() {
                @Override
                public void onReceivePresent(Present present) {
                    mLrcPager.setPresent(present);
                }
            };
        }
        PresentController.registerPlayPresentReceiver(this, mPresentReceiver);
        
        mToMM = findViewById(R.id.c_ToMiaoMiaoMode);
        // The mode switch runs only when ClickCtlUtil.canClick() allows it; a blocked tap still
        // records its analytics event.
        mToMM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengReport.onEvent("player_mode");
                if(ClickCtlUtil.getInstance().canClick()){
                    MiaoMiaoResHelper.getInstance().goToMiaoMiao(PlayAudioStoryActivity.this,true);
                }
            }
        });
        
        mTryListen = (TextView) findViewById(R.id.try_listen);
        // Builds an in-app route to the current story's album with the pay panel requested, then
        // finishes this screen before dispatching. For a category album (albumModeType 0) with
        // storyType 3 and albumId 42, the query is type=3&id=42&title=<album>&age=99&showPay=1.
        // Other modes use the radio album route with only the id.
        mTryListen.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                UmengReport.onEvent("audition_buybutton_click");
                StringBuilder iBuilder = new StringBuilder();
                // Reads iCurStory as filled by initPlayState. The label only becomes clickable
                // through the buy branch of resetUiPlayState or onChangeItem.
                if (iCurStory.albumModeType == 0) {
                    iBuilder.append("babyting://category/albumstory?");
                    iBuilder.append("type=").append(iCurStory.storyType);
                    iBuilder.append("&id=").append(iCurStory.albumId);
                    iBuilder.append("&title=").append(iCurStory.storyAlbum);
                    iBuilder.append("&age=").append(99);
                    iBuilder.append("&showPay=").append("1");
                } else {
                    iBuilder.append("babyting://radio/album/story?id=").append(iCurStory.albumId);
                }
                finish();
                BabytingAction.onAction(Uri.parse(iBuilder.toString()),
                        PlayAudioStoryActivity.this, mVisitPath + "-" + getPageName());
            }
        });
        
        // Pages built by PagerLayout hand loaded pictures to mPlayBgController, and the controls
        // update mLrcPager. So PagerLayout is created last, after the helpers its pages call.
        mPlayBgController = new PlayBgController((ImageView) findViewById(R.id.play_bg));
        mPlayControlLayout = new PlayControlLayout(findViewById(R.id.play_area_layout));
        mOtherLayout = new OtherOperateLayout(findViewById(R.id.rl_other));
        mAlbumController = new AlbumController(findViewById(R.id.rl_album));
        mPagerLayout = new PagerLayout(findViewById(R.id.rl_pager));
       
        // StoryPlayController keeps a list of listeners (add/remove), while the lyric callback and
        // the limit listener are single slots. That is why finish clears the latter two by setting
        // null.
        StoryPlayController.getInstance().addListener(mListener);
        StoryPlayController.getInstance().setLrcCallBack(mListener);
        //更新定时
        PlayItemPlayLimitController.getInstance().setListener(mListener);
        
        //广告监听
        AdvertisementController.setAdvertisementListener(this);
        
        // Sets a play-module code only when none is recorded yet (0), leaving any value set by the
        // launching screen unchanged.
        if (KPOperationStatReport.getCurrentPlayModule() == 0) {
            KPOperationStatReport.setPlayModule(1000011);
        }
    }

    /**
     * Album strip under the player. Tapping the icon opens the album page. Tapping the arrow, or
     * swiping up on the strip, opens the play-list fragment.
     */
    private class AlbumController implements View.OnClickListener {
        /**
         * Null until setAlbumInfo runs; until then an icon tap does nothing.
         */
        private Album mAlbum;

        private ImageView mIcon;

        private TextView mName;

        private TextView mDesc;

        private ImageView mArrow;

        public AlbumController(View view) {
            mIcon = (ImageView) view.findViewById(R.id.item_icon);
            mName = (TextView) view.findViewById(R.id.item_name);
            mDesc = (TextView) view.findViewById(R.id.item_desc);
            mArrow = (ImageView) view.findViewById(R.id.play_arrow);

            // The arrow pulses between 20% and full opacity, 500 ms each way, repeating forever.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);

            Animation animation = AnimationUtils.loadAnimation(instance,
                    R.anim.ani_play_arrow_2);
            animation.setRepeatCount(Animation.INFINITE);

            mArrow.startAnimation(alphaAnimation);
            
            mIcon.setOnClickListener(this);
            mArrow.setOnClickListener(this);
            
            // Opens the play list when a swipe rises more than a tenth of the screen height. On a
            // 1920-pixel screen the threshold is 192, so down at 1500 and up at 1250 (250 pixels)
            // opens it. The listener returns true for every event so it receives the whole
            // gesture.
            view.setOnTouchListener(new View.OnTouchListener() {
                float downY = 0;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch(event.getAction()){
                    
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:                        
                        if (downY - event.getRawY() > ScreenUtil.getHeightPixels() / 10) {
                            PlayListFragment fragment = PlayListFragment.newInstance(getPageName());
                            instance.startFragment(R.id.transparent, fragment, 
                                    new KPUIAnimations(R.anim.slide_top_in, R.anim.slide_top_out, 
                                            R.anim.slide_right_in, R.anim.slide_top_out), true);
                        }
                        break;
                    default:
                            break;
                    }
                    return true;
                }
            });
        }

        /**
         * Stores the album for the icon click, then loads its logo. The description line shows the
         * uploader name from the user table when uid > 0, and the album's own description
         * otherwise.
         */
        public void setAlbumInfo(Album album) {
            mAlbum = album;
            ImageLoader.getInstance().displayImage(album.getAlbumLogoUrl(), mIcon,
                    R.drawable.local_default_story_icon);
            mName.setText(album.albumName);
            
            if (album.uid > 0) {
                WMUser wmUser = WMUserSql.getInstance().findByUnique(album.uid);
                if (wmUser != null) {
                    // If no user row exists, the description keeps whatever text it had before.
                    mDesc.setText(wmUser.uname);
                }
            } else {
                mDesc.setText(album.strDesc);
            }
        }

        /**
         * The icon route matches the buy route minus showPay and uses the album's own fields. Here
         * the route is dispatched before finish, the reverse of the buy label's order.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_icon:
                    StringBuilder iBuilder = new StringBuilder();
                    if (null != mAlbum) {
                        if (mAlbum.modeType == 0) {
                            iBuilder.append("babyting://category/albumstory?");
                            iBuilder.append("type=").append(mAlbum.storyType);
                            iBuilder.append("&id=").append(mAlbum.albumId);
                            iBuilder.append("&title=").append(mAlbum.albumName);
                            iBuilder.append("&age=").append(99);
                        } else {
                            iBuilder.append("babyting://radio/album/story?id=").append(mAlbum.albumId);
                        }
                        
                        BabytingAction.onAction(Uri.parse(iBuilder.toString()),
                                PlayAudioStoryActivity.this, getPageName());
                        
                        finish();
                    }
                    break;
                case R.id.play_arrow:
                    PlayListFragment fragment = PlayListFragment.newInstance(getPageName());
                    startFragment(R.id.transparent, fragment, new KPUIAnimations(R.anim.slide_top_in,
                            R.anim.slide_top_out, R.anim.slide_right_in, R.anim.slide_top_out), true);
                    break;
            }
        }
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * Blurs a picture off the UI thread with an AsyncTask and shows the result as the page
     * background.
     */
    private class PlayBgController {
        private ImageView mPlayBg;

        public PlayBgController(ImageView iBg) {
            mPlayBg = iBg;
        }

        /**
         * Passes null, which setPlayBg ignores, so the current background is kept.
         */
        public void init() {
            setPlayBg(null);
        }

        /**
         * Null or recycled input starts no task. The blurred result is checked again before
         * display because it is produced on a worker thread.
         */
        public void setPlayBg(Bitmap iOrig) {
            if (iOrig != null && !iOrig.isRecycled()) {
                AsyncTask<Bitmap, Void, Bitmap> mBlurTask = new AsyncTask<Bitmap, Void, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(Bitmap... params) {
                        return ImageUtil.blurAlbumAmeliorate(params[0]);
                    }
                    
                    @Override
                    protected void onPostExecute(Bitmap result) {
                        if (mPlayBg != null && result != null && !result.isRecycled()) {
                            mPlayBg.setImageBitmap(result);
                        }
                    }
                };
                mBlurTask.execute(iOrig);
            }
        }
    }

    /**
     * Three-page pager of previous, current and next story. The middle page is always re-centred
     * to index 1, so a swipe to 0 or 2 is a relative step. onPageSelected turns that step into
     * playback, and the resulting onChangeItem calls setPagerDataList to rebuild all three pages
     * around the new item.
     */
    private class PagerLayout implements ViewPager.OnPageChangeListener, View.OnClickListener{
        /**
         * Cleared from the main-thread handler in onDestroy.
         */
        private static final int HIDE_ARROW_MESSAGE = 1001;
        private static final int HIDE_INTERVAL = 5000;
        public PlayViewPager mViewPager = null;
        private Adapter mAdapter = null;
        public ArrayList<View> mViewList = new ArrayList<View>();
        private int prevPage = 0;
        /**
         * Holds three entries after a successful rebuild. It stays as it was when the client is
         * missing or the list is empty.
         */
        private ArrayList<Story> mPagerDataList = new ArrayList<Story>();

        public PagerLayout(View iLayout){
            this.prevPage = 1;
            mViewPager = (PlayViewPager) iLayout.findViewById(R.id.c_ViewContainer);
            mViewPager.setAdapter(mAdapter = new Adapter());
            setPagerDataList();
            mViewPager.setOnPageChangeListener(this);
           
        }
        
        /**
         * Rebuilds the page list from the list logic's neighbours of the playing item. Because
         * getItemPosition returns POSITION_NONE, notifyDataSetChanged destroys and re-creates
         * every page. Re-centring to 1 without animation cannot change the track, since
         * onPageSelected ignores position 1.
         */
        public void setPagerDataList(){
            AudioClient iClient = StoryPlayController.getInstance().getClient();
            if(iClient != null){
                StoryListController iListLogic = StoryPlayController.getInstance().getListLogic();
                if(!iListLogic.isEmpty()){
                    PlayItem iPre = iListLogic.getPreItem();
                    PlayItem iNext =iListLogic.getNextItem();
                    mPagerDataList.clear();
                    mPagerDataList.add((Story) iPre);
                    mPagerDataList.add((Story) iClient.getCurItem());
                    mPagerDataList.add((Story) iNext);
                }
            }
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(1, false);
            if(mLrcPager != null){
            }
        }
        
        /**
         * Each instantiation inflates a fresh lyrics page and wraps it in a new LrcPager. Only the
         * centre page's pager is kept in mLrcPager.
         */
        private class Adapter extends PagerAdapter{
            @Override
            public void startUpdate(View container) {
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View  view = getLayoutInflater().inflate(R.layout.playaudio_dialog_lrc, null);
                LrcPager lrcPager = new LrcPager(view, mPagerDataList.get(position));
                if(position == 1){
                    mLrcPager = lrcPager;
                }

                container.addView(view);
                return view;
            }
            
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View view = (View) object;
                container.removeView(view);
            }

            @Override
            public int getCount() {
                return mPagerDataList.size();
            }
            
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
            
            /**
             * Reporting every page as gone forces a full rebuild on each data change, so no page
             * keeps showing a story from an earlier list.
             */
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Swiping to page 0 steps back and swiping to page 2 steps forward. In a charge list,
         * stepping back from index 0 or forward from the last index first shows the purchase
         * reminder, then still steps and plays with the last argument false instead of true.
         */
        @Override
        public void onPageSelected(int aPosition) {
            AudioClient iClient = StoryPlayController.getInstance().getClient();
            if(iClient != null){
                StoryListController iListLogic = StoryPlayController.getInstance().getListLogic();
                if(!iListLogic.isEmpty()){
                    if(aPosition < 1){
                        WSDReport.onEvent("play_left");
                        if (iListLogic.isCharge() && iListLogic.getPlayIndex() == 0) {
                            showChargeRemind();
                            PlayItem item = iListLogic.setToPre();
                            if (item != null) {
                                iClient.play(item, true , false);
                            }
                        } else {
                            PlayItem item = iListLogic.setToPre();
                            if (item != null) {
                                iClient.play(item, true , true);
                            }
                        }
                    }else if(aPosition > 1){
                        WSDReport.onEvent("play_right");
                        // For example, with 10 stories the forward boundary is index 9 (size - 1).
                        if (iListLogic.isCharge() && iListLogic.getPlayIndex() == iListLogic.getStoryList().size() - 1) {
                            showChargeRemind();
                            PlayItem item =iListLogic.setToNext();
                            if (item != null) {
                                iClient.play(item, true , false);
                            }
                        } else {
                            PlayItem item =iListLogic.setToNext();
                            if (item != null) {
                                iClient.play(item, true , true);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}

        /**
         * Moves the pager one page within 0 and count - 1. The step then goes through
         * onPageSelected like a swipe.
         */
        @Override
        public void onClick(View v) {
            switch(v.getId()){
            case R.id.pre_pager:{
                int iCur = mViewPager.getCurrentItem();
                if((--iCur) >= 0){
                    mViewPager.setCurrentItem(iCur);
                }
            }break;
            case R.id.next_pager:{
                int iCur = mViewPager.getCurrentItem();
                if((++iCur) < mAdapter.getCount()){
                    mViewPager.setCurrentItem(iCur);
                }
            }break;
            default:
                    break;
            }
        }
    }
    
    /**
     * Side action buttons for share, comment, more, favour and support. Their icons and counts are
     * refreshed per story by setCurrentStoryOperateBtnState.
     */
    private class OtherOperateLayout implements View.OnClickListener ,BtConnectController.Callback{
        private ImageView shareBtn = null;
        private ImageView downloadBtn = null;
        private ImageView favourBtn = null;
        private ImageView commentBtn = null;
        private ImageView supportBtn = null;
        private ImageView moreBtn = null;
        private TextView commentText = null;
        private TextView supportText = null;
        /**
         * Built on first need and reused; the OK listener is replaced each time it is shown.
         */
        private AskInfoDialog mPromoteDialog;
        
        public OtherOperateLayout(View aParentLayout){
            
            shareBtn = (ImageView) aParentLayout.findViewById(R.id.btn_share);
            shareBtn.setOnClickListener(this);
            commentBtn = (ImageView) aParentLayout.findViewById(R.id.btn_comment);
            commentBtn.setOnClickListener(this);
            moreBtn = (ImageView) aParentLayout.findViewById(R.id.btn_more);
            moreBtn.setOnClickListener(this);
            favourBtn = (ImageView) aParentLayout.findViewById(R.id.btn_favor);
            favourBtn.setOnClickListener(this);
            supportBtn = (ImageView) aParentLayout.findViewById(R.id.btn_support);
            supportBtn.setOnClickListener(this);
            commentText = (TextView) aParentLayout.findViewById(R.id.text_comment_count);
            supportText = (TextView) aParentLayout.findViewById(R.id.text_support_count);
            
            mBtConnectController.addCallback(this);
        }
        
        /**
         * The latest comment-total request. Any previous request is cancelled before a new one
         * replaces it.
         */
        private RequestGetTotal mGetStoryCommentedCountRequest;
        /**
         * Sets icons from the story's flags and caps the displayed counts: comments above 999 show
         * "999+", supports above 9999 show "9999+". It then fetches a fresh comment total; a Long
         * response is stored on the same story object and shown, and an error leaves the local
         * count.
         */
        public void setCurrentStoryOperateBtnState(final Story story){            
            if(story.isFavour == 0){
                favourBtn.setImageResource(R.drawable.play_operate_favour);
            }else{
                favourBtn.setImageResource(R.drawable.btn_favor_s);
            }

            // The more menu is hidden for net stories.
            if (story.isNetStory()) {
                moreBtn.setVisibility(View.GONE);
            } else {
                moreBtn.setVisibility(View.VISIBLE);
            }

            if (story.canSupport()) {
                supportBtn.setImageResource(R.drawable.play_detail_support);
            } else {
                supportBtn.setImageResource(R.drawable.play_detail_support_done);
            }

            String comStr = story.commentCount > 999 ? "999+" : String.valueOf(story.commentCount);
            String supportStr = story.supportCount > 9999 ? "9999+"
                    : String.valueOf(story.supportCount);
            commentText.setText(comStr);
            supportText.setText(supportStr);
            
            if (mGetStoryCommentedCountRequest != null) {
                mGetStoryCommentedCountRequest.cancelRequest();
            }
            mGetStoryCommentedCountRequest = new RequestGetTotal(story.storyId, story.modeType);
            mGetStoryCommentedCountRequest.setOnResponseListener(new ResponseHandler() {

                @Override
                public void onResponse(Object... response) {
                    // Only a Long first element is accepted; any other response shape is ignored.
                    if (response != null && response.length > 0) {
                        Object obj = response[0];
                        if (obj != null && obj instanceof Long) {
                            long count = ((Long) obj).longValue();
                            story.commentCount = count;
                            String comStr = story.commentCount > 999 ? "999+" : String
                                    .valueOf(story.commentCount);
                            commentText.setText(comStr);
                        }
                    }
                }

                @Override
                public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                }
            });
            mGetStoryCommentedCountRequest.excuteAsync();
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                // Opens the comment list for the list logic's current item, keyed by storyId and
                // modeType. Nothing opens when there is no current item.
                case R.id.btn_comment: {
                    WSDReport.onEvent("play_review");
                    Story iStory = (Story) StoryPlayController.getInstance().getListLogic()
                            .getItem();
                    if (null != iStory) {
                        Intent intent = new Intent(PlayAudioStoryActivity.this,
                                StoryCommentListActivity.class);
                        intent.putExtra("storyId", iStory.storyId);
                        intent.putExtra("modeType" ,iStory.modeType);
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.btn_share: {
                    UmengReport.onEvent("player_share");
                    WSDReport.onEvent("play_share");
                    ShareController.shareStory((Story) StoryPlayController.getInstance()
                            .getListLogic().getItem(),
                            PlayAudioStoryActivity.this);
                    break;
                }
                // Builds a three-entry menu: download, device, complaint. Connection state picks
                // the device icon: Bluetooth connected gives the online icon; otherwise a
                // previously connected user gives the offline icon; otherwise a connected
                // MemeManager device gives the meme icon and label; otherwise the offline icon.
                case R.id.btn_more: {
                    WSDReport.onEvent("play_more");
                    // Captured when the menu opens. The complaint and download-permission checks
                    // use this object, while the device entry and the actual download read the
                    // client's item again at tap time.
                    final Story story = (Story) StoryPlayController.getInstance().getClient()
                            .getCurItem();
                    PlayItemPlayModeController iPlayMode = StoryPlayController.getInstance()
                            .getPlayMode();
                    boolean isSingleRepeat = iPlayMode.getPlayMode() == 1;
                    final boolean isMiaoMiao = mBtConnectController.isConnected();
                    final boolean isMeme = MemeManager.getInstance().isConnect();
                    boolean hasMiaoMiao = HardwareConstants.isUserConnected();
                    int[] ids = null;
                    String[] texts = null;
                    if(isMiaoMiao){
                        ids = new int[] { story.canDownload() ? R.drawable.btn_operate_download
                                : R.drawable.btn_operate_downloaded,
                                R.drawable.play_operate_miaomiao_online,
                                R.drawable.btn_operate_complaint };
                        texts = new String[] { story.canDownload() ? "下载" : "已下载", "苗苗", "举报" };
                        
                    }else if(hasMiaoMiao){
                        ids = new int[] { story.canDownload() ? R.drawable.btn_operate_download
                                : R.drawable.btn_operate_downloaded,
                                R.drawable.play_operate_miaomiao_offline,
                                R.drawable.btn_operate_complaint };
                        texts = new String[] { story.canDownload() ? "下载" : "已下载", "苗苗", "举报" };
                        
                    }else if(isMeme){
                        ids = new int[] { story.canDownload() ? R.drawable.btn_operate_download
                                : R.drawable.btn_operate_downloaded,
                                R.drawable.play_operate_meme,
                                R.drawable.btn_operate_complaint };
                        texts = new String[] { story.canDownload() ? "下载" : "已下载", "么么", "举报" };
                    }else{
                        ids = new int[] { story.canDownload() ? R.drawable.btn_operate_download
                                : R.drawable.btn_operate_downloaded,
                                R.drawable.play_operate_miaomiao_offline,
                                R.drawable.btn_operate_complaint };
                        texts = new String[] { story.canDownload() ? "下载" : "已下载", "苗苗", "举报" };
                    }
                    
                    // Entry positions are fixed: 0 is download, 1 is device, 2 is complaint.
                    KPOperateDialog moreDialog = new KPOperateDialog(PlayAudioStoryActivity.this, ids, texts);
                    moreDialog.setOnItemClickListener(new KPOperateDialog.OnItemClickListener() {

                        @Override
                        public void onItemClick(View v, int position) {
                            
                            // Connection state is read again at tap time rather than reusing the
                            // values from when the menu opened, and the tapped cell's icon is
                            // updated to match.
                            if (position == 1) {
                                UmengReport.onEvent("player_miao");
                                WSDReport.onEvent("play_miaomiao");
                                ImageView miaomiaoBtn = (ImageView) v;
                                Story iStory = (Story) StoryPlayController.getInstance().getClient()
                                        .getCurItem();

                                if (iStory == null) {
                                    return;
                                }
                                final boolean isMiaoMiao = mBtConnectController.isConnected();
                                final boolean isMeme = MemeManager.getInstance().isConnect();
                                boolean hasMiaoMiao = HardwareConstants.isUserConnected();
                                
                                // With Bluetooth connected, a MemeManager device also present
                                // opens the device chooser with the current list; otherwise a
                                // disconnect-confirm dialog opens.
                                if (isMiaoMiao) {
                                    miaomiaoBtn.setImageResource(R.drawable.play_operate_miaomiao_online);
                                    if (isMeme) {
                                        DeviceChoseDialog dialog = new DeviceChoseDialog(PlayAudioStoryActivity.this, iStory, 
                                                StoryPlayController.getInstance().getListLogic().getStoryList());
                                        dialog.show();
                                    } else {
                                        DisConnConfirmDialog dialog = new DisConnConfirmDialog(PlayAudioStoryActivity.this);
                                        dialog.setOnConfirmListener(new DisConnConfirmDialog.OnConfirmListener() {
                                            
                                            @Override
                                            public void onConfirm() {
                                                UmengReport.onEvent("59014", "play");
                                            }
                                        });
                                        dialog.show();
                                    }

                                } else if (hasMiaoMiao) {
                                    // For a previously connected but now disconnected user, a
                                    // MemeManager device opens the chooser; otherwise a connection
                                    // starts unless one is already in progress.
                                    miaomiaoBtn.setImageResource(R.drawable.play_operate_miaomiao_offline);
                                    if (isMeme) {
                                        DeviceChoseDialog dialog = new DeviceChoseDialog(PlayAudioStoryActivity.this, iStory, 
                                                StoryPlayController.getInstance().getListLogic().getStoryList());
                                        dialog.show();
                                    } else {
                                        if (!mBtConnectController.isConnecting()) {
                                            mBtConnectController.connect(PlayAudioStoryActivity.this, null, "play");
                                            UmengReport.onEvent("59013", "play");
                                            
                                        }
                                    }
                                } else if (isMeme) {
                                    // With only a MemeManager device, the current story is pushed
                                    // to it directly.
                                    miaomiaoBtn.setImageResource(R.drawable.play_operate_meme);
                                    MemeManager.getInstance().pushStoryToDevice(PlayAudioStoryActivity.this,
                                            iStory);
                                } else {
                                    miaomiaoBtn.setImageResource(R.drawable.play_operate_miaomiao_offline);
                                    
                                    if (!mBtConnectController.isConnecting()) {
                                        mBtConnectController.connect(PlayAudioStoryActivity.this, null, "play");
                                        UmengReport.onEvent("59013", "play");
                                    }
                                }
                            } else if (position == 2) {
                                UmengReport.onEvent("player_complaint");
                                WSDReport.onEvent("play_report");
                                ComplaintController.complaintStory(PlayAudioStoryActivity.this,
                                        story);
                            } else if(position == 0 && story.canDownload()){
                                UmengReport.onEvent("player_download");
                                WSDReport.onEvent("play_download");
                                if (story.isMoney() && !story.isBuy() && !story.isTimeFree()) {
                                    showChargeRemind("当前内容需要购买后开启下载功能,是否立即购买当前专辑？", "再听听");
                                } else if (story.isMoney() && story.isExperience()) {
                                    if (story.isTimeFree()) {
                                        ToastUtil.showToast("限免专辑不能下载哦～");
                                    } else {
                                        ToastUtil.showToast("您正在体验该专辑，不能下载哦～");
                                    }
                                } else {
                                    NetUtils.NetType iType = NetUtils.getNetType();
                                    if (StoryPlayController.getInstance().getListLogic().isCharge()) {
                                    }
                                    // On 2G, 3G or 4G the user is asked before downloading, unless
                                    // the "key_3g" preference is true or the notice was dismissed
                                    // before. Confirming downloads and sets the ignore flag, so
                                    // later downloads skip the prompt.
                                    if (!SharedPreferencesUtil.getBoolean("key_3g", false)
                                            && !SettingController.getInstance().isIgnorNetTypeNotice() && 
                                            (iType == NetUtils.NetType.NET_2G || iType == NetUtils.NetType.NET_3G
                                            || iType == NetUtils.NetType.NET_4G)) {
                                        if (mPromoteDialog == null) {
                                            mPromoteDialog = new AskInfoDialog(PlayAudioStoryActivity.this);
                                            mPromoteDialog.setOkButtonText("继续").setCancelButtonText("取消");
                                        }
                                        mPromoteDialog.setInfo("当前处于2G/3G/4G网络，继续下载将消耗流量。")
                                        .setOKListener(new AskInfoDialog.AskInfoDialogListener() {
                                            @Override
                                            public void onOkClick(Object ex) {
                                                // Re-reads the playing item at confirm time, so the
                                                // download targets the item playing when OK is
                                                // pressed.
                                                boolean result = downloadStory((Story)StoryPlayController.getInstance().getClient().getCurItem());
                                                if (result) {
                                                    StoryDownloadController.getInstance().addNewDownloadingCount(1);
                                                }
                                                SettingController.getInstance().ignorNetTypeNotice();
                                            }
                                        }).show();
                                    } else {
                                        boolean result = downloadStory((Story)StoryPlayController.getInstance().getClient().getCurItem());
                                        if (result) {
                                            StoryDownloadController.getInstance().addNewDownloadingCount(1);
                                        }
                                    }
                                }
                            }
                        }
                    });
                    moreDialog.show();
                    break;
                }
                // An item that can still be supported gets one support added; otherwise a toast
                // says it is already supported.
                case R.id.btn_support: {
                    WSDReport.onEvent("play_praise");
                    Story iStory = (Story) StoryPlayController.getInstance().getListLogic()
                            .getItem();
                    if (iStory.canSupport()) {
                        reportSupport(iStory);
                    } else {
                        ToastUtil.showToast("已赞");
                    }
                    break;
                }
                // Experience-mode paid items cannot be favoured. Otherwise the database row's
                // isFavour decides the direction. Both the database object and the playing object
                // are updated only when FavorController reports success, and a missing row shows a
                // failure toast.
                case R.id.btn_favor:{
                    UmengReport.onEvent("player_like");
                    WSDReport.onEvent("play_like");
                    Story iStory = (Story) StoryPlayController.getInstance().getListLogic().getItem();
                    if(iStory != null){
                        if (null != iStory && iStory.isMoney() && iStory.isExperience()) {
                            if (iStory.isTimeFree()) {
                                ToastUtil.showToast("限免专辑不能喜欢哦～");
                            } else {
                                ToastUtil.showToast("您正在体验该专辑，不能下载哦～");
                            }
                        } else {
                            Story story = StorySql.getInstance().findStoryById(iStory.storyId,
                                    iStory.modeType);
                            if (null != story) {
                                if (story.isFavour == 1) {
                                    if (FavorController.getInstance().removeFavorStory(story)) {
                                        iStory.isFavour = 0;
                                        iStory.favourTimestamp = 0;
                                        story.isFavour = 0;
                                        story.favourTimestamp = 0;
                                        
                                        favourBtn.setImageResource(R.drawable.play_operate_favour);
                                    }
                                } else {
                                    if (FavorController.getInstance().favorStory(story)) {
                                        story.isFavour = 1;
                                        story.favourTimestamp = System.currentTimeMillis();
                                        
                                        iStory.isFavour = 1;
                                        iStory.favourTimestamp = story.favourTimestamp;
                                        
                                        favourBtn.setImageResource(R.drawable.btn_favor_s);
                                    }
                                }
                            } else {
                                showToast("喜欢失败!");
                            }
                        }
                    }
                    break;
                }
            }
        }
       
        /**
         * Updates the count and timestamp in memory first so the UI reflects the tap at once.
         * Radio stories send a network request only when connected. The database write is posted
         * to the sub-thread handler.
         */
        private void reportSupport(Story aStory) {
            if (aStory != null) {
                aStory.supportCount += 1;
                aStory.lastSupport = System.currentTimeMillis();
                
                if (aStory.isRadioStory()) {
                    if (NetUtils.isNetConnected()) {
                        new WMAddStorySupportRequest(aStory).execute();
                    }
                    KPReport.onWMAction(4L, aStory.uid);
                }
                KPReport.onMediaAction(aStory.storyId, 4,
                        aStory.modeType);
                
                // The story travels through ThreadRunnable's argument and is read back with
                // getObj()[0], so the runnable writes the values set just above.
                ThreadManager.getSubThreadHandler().post(new ThreadManager.ThreadRunnable(aStory) {
                    @Override
                    public void run() {
                        if (getObj() != null) {
                            Story iStory = (Story) getObj()[0];
                            if (iStory != null) {
                                StorySql.getInstance().update(iStory.storyId, iStory.modeType,
                                        "supportCount",
                                        String.valueOf(iStory.supportCount),
                                        "lastSupport",
                                        String.valueOf(iStory.lastSupport));
                            }
                        }
                    }
                });
                if (supportBtn != null) {
                    supportBtn.setImageResource(R.drawable.play_detail_support_done);
                }
                
                if(supportText != null){
                    // For example, 9999 becomes 10000 after the increment and shows as "9999+".
                    String supportStr = aStory.supportCount > 9999 ? "9999+" : String.valueOf(aStory.supportCount);
                    supportText.setText(supportStr);
                }
                
                showToast("赞成功");
            }
        }
       
        /**
         * Returns false when no storage device is available or free space is at most 20 * 1024 *
         * 1024 = 20971520 bytes; exactly 20971520 is still refused. Otherwise the database row
         * replaces the list item before downloading, and false comes back when there is no row or
         * the input is null.
         */
        private boolean downloadStory(Story aStory){
            boolean result = false;
            if (!FileUtils.isStorageDeviceAvailable()) {
                showToast("请插入SD卡之后再下载！");
                return result;
            } else if (FileUtils.getDeviceStorage().getAvailableStorageInByte() <= (20 * 1024 * 1024)) {
                showToast(R.string.no_sdcard_space);
                return result;
            }
            if(aStory != null ){
                Story story = StorySql.getInstance().findStoryById(aStory.storyId, aStory.modeType);
                if(story != null){
                    StoryPlayController.getInstance().getListLogic().replaceItem(story);
                    playerStoryPlaylistChanged(StoryPlayController.getInstance().getListLogic().getStoryList());
                    result = StoryDownloadController.getInstance().downloadStory(story);
                }
            }
            return result;
        }

        @Override
        public void onConnectStart() {
            
        }

        @Override
        public void onConnectProgress(int time) {
            
        }

        @Override
        public void onConnectSuccess() {
            
        }

        @Override
        public void onConnectFailed(BluetoothState state) {
            
        }

        @Override
        public void onConnectCancle() {
            
        }
    }
    
    /**
     * Seek bar values are milliseconds: max is the duration, secondary progress is the buffered
     * point, and progress is the position. The change listener keeps drags from passing the
     * buffered point.
     */
    private class PlayControlLayout implements View.OnClickListener{
        private SeekBar mSeekBar = null;
        private TextView mCurPlayTime = null, mTotalTime = null;
        private KPCheckBox mStartPause = null;
        private ImageView mPlayMode;
        private ImageView mBtnTime;
        private ImageView mLoading = null;
        private Animation mLoadingAnimation = null;
        private TextView mTimerTip;
        PlayControlLayout(View iLayout){
            mSeekBar = (SeekBar) iLayout.findViewById(R.id.play_seekbar);
            mCurPlayTime = (TextView) iLayout.findViewById(R.id.current_time);
            mTotalTime = (TextView) iLayout.findViewById(R.id.total_time);
            mPlayMode = (ImageView) iLayout.findViewById(R.id.btn_repeatmode);
            View iPre = iLayout.findViewById(R.id.btn_pre);
            // Wraps the play/pause view with one drawable per checked state. Callbacks treat
            // checked as "playing".
            mStartPause = new KPCheckBox(iLayout.findViewById(R.id.btn_play_pause));
            mStartPause.setDrawable(
                     R.drawable.btn_controll_play_normal_new_n,
                     R.drawable.btn_controll_pause_normal_new_n);
            mLoading = (ImageView) iLayout.findViewById(R.id.play_loading);
            View iNext = iLayout.findViewById(R.id.btn_next);
            mBtnTime = (ImageView)iLayout.findViewById(R.id.btn_timer);
            mTimerTip = (TextView)iLayout.findViewById(R.id.timer_text);
            mPlayMode.setOnClickListener(this);
            iPre.setOnClickListener(this);
            mStartPause.setOnClickListener(this);
            iNext.setOnClickListener(this);
            mBtnTime.setOnClickListener(this);
            
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    // No seek happens when nothing is buffered (secondary progress 0 or less).
                    // Otherwise the drop point is clamped. For example, buffered 60000 and a drop
                    // at 90000 seeks to 60000 and forces the lyrics to that time.
                    int secondaryProgress = mSeekBar.getSecondaryProgress();
                    if (secondaryProgress <= 0) {
                        return;
                    }
                    AudioClient iClient = StoryPlayController.getInstance().getClient();
                    if (iClient != null) {
                        int progress = seekBar.getProgress();
                        if(progress > secondaryProgress){
                            seekBar.setProgress(secondaryProgress);
                        }else{
                            seekBar.setProgress(progress);
                        }
                        int iRealProcess = seekBar.getProgress();
                        iClient.seekTo(iRealProcess);
                        mLrcPager.updateLrc(false, iRealProcess, true);
                       
                    }
                }
                
                // Clamps the thumb to the buffered point as soon as a drag starts.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    int secondaryProgress = mSeekBar.getSecondaryProgress();
                    int progress = seekBar.getProgress();
                    if(progress > secondaryProgress){
                        seekBar.setProgress(secondaryProgress);
                    }else{
                        seekBar.setProgress(progress);
                    }
                }
                
                // Only user-driven changes are clamped, and the time text follows the drag. The
                // setProgress call inside re-enters this method with fromUser false, so that
                // nested call does nothing.
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if(fromUser){
                        int secondaryProgress = mSeekBar.getSecondaryProgress();
                        if(progress > secondaryProgress){
                            seekBar.setProgress(secondaryProgress);
                            mCurPlayTime.setText(TimeUtil
                                    .getPlaytimeWithMsec(secondaryProgress));
                        }else{
                            seekBar.setProgress(progress);
                            mCurPlayTime.setText(TimeUtil
                                    .getPlaytimeWithMsec(progress));
                        }
                    }
                }
            });
        }
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play_loading: {
                    AudioClient iClient = StoryPlayController.getInstance().getClient();
                    if (iClient != null) {
                        iClient.pause();
                    }
                    break;
                }
                case R.id.btn_play_pause: {
                    UmengReport.onEvent("player_play");
                    WSDReport.onEvent("play_pause");
                    
                    // The button state is flipped before the client is touched. Checked means
                    // play: a prepared item with progress > 0 resumes (or shows the spinner while
                    // it is still loading); otherwise the list's current item starts from scratch.
                    // Unchecked pauses.
                    if (mStartPause.isChecked()) {
                        mStartPause.setChecked(false);
                    } else {
                        mStartPause.setChecked(true);
                    }
                    AudioClient iClient = StoryPlayController.getInstance().getClient();
                    if (iClient != null) {
                        if (mStartPause.isChecked()) {
                            if(StoryPlayController.getInstance().isPrepare() && mSeekBar.getProgress() > 0){
                                if(iClient.isPlaying() && iClient.isLoading()){
                                    PlayControlLayout.this.showLoading();
                                }else{
                                    if (!iClient.isPlaying()) {
                                        iClient.start();
                                        PlayControlLayout.this.setPlayBtnState(false);
                                    }
                                }
                            }else{
                                // Covers both an unprepared player and a bar still at 0, so
                                // playback starts afresh rather than resuming.
                                iClient.play(StoryPlayController.getInstance().getListLogic().getItem() , true , true);
                            }
                            // After either branch, a client still loading shows the spinner. A
                            // client that is neither loading nor playing is started.
                            if(iClient.isLoading()){
                                PlayControlLayout.this.showLoading();
                                
                            }else{
                                if (!iClient.isPlaying()) {
                                    iClient.start();
                                    PlayControlLayout.this.setPlayBtnState(false);
                                }
                            }
                        } else {
                            iClient.pause();
                        }
                    }
                    break;
                }
                case R.id.btn_pre:{
                    UmengReport.onEvent("player_prestory");
                    WSDReport.onEvent("play_previous");
                        AudioClient iClient = StoryPlayController.getInstance().getClient();
                        if (iClient != null) {
                            StoryListController iListLogic = StoryPlayController.getInstance()
                                    .getListLogic();
                            if (!iListLogic.isEmpty()) {
                                // Unlike a swipe, the button at index 0 of a charge list only
                                // shows the purchase reminder and does not step.
                                if(iListLogic.isCharge() && iListLogic.getPlayIndex() == 0){
                                    showChargeRemind();
                                }else{
                                    PlayItem iPre = iListLogic.setToPre();
                                    if (iPre != null) {
                                        iClient.play(iPre, true,true);
                                    }
                                }
                            }
                        }
                    break;
                }
                case R.id.btn_next:{
                    UmengReport.onEvent("player_nextstory");
                    WSDReport.onEvent("play_next");
                        AudioClient iClient = StoryPlayController.getInstance().getClient();
                        if (iClient != null) {
                            StoryListController iListLogic = StoryPlayController.getInstance()
                                    .getListLogic();
                            if (!iListLogic.isEmpty()) {
                                // The forward boundary is the last index: with 10 stories that is
                                // 9, where only the reminder appears.
                                if(iListLogic.isCharge() && iListLogic.getPlayIndex() == iListLogic.getStoryList().size()-1){
                                    showChargeRemind();
                                }else{
                                    PlayItem iNext = iListLogic.setToNext();
                                    if (iNext != null) {
                                        iClient.play(iNext, true,true);
                                    }
                                }
                            }
                        }
                    break;
                }
                case R.id.btn_repeatmode: {
                    UmengReport.onEvent("player_playmode");
                    WSDReport.onEvent("play_loop");
                    PlayItemPlayModeController iPlayMode = StoryPlayController.getInstance()
                            .getPlayMode();
                    // Toggles between 0 (list repeat) and 1 (single repeat); any stored mode other
                    // than 0 switches to 0.
                    if (iPlayMode.getPlayMode() == 0) {
                        setPlayMode(1, true);
                        showToast("单曲循环");
                    } else {
                        setPlayMode(0, true);
                        showToast("列表循环");
                    }
                    break;
                }
                case R.id.btn_timer:{
                    UmengReport.onEvent("player_time");
                    WSDReport.onEvent("play_timing");
                    PlayTimerController.getInstance().showTimerDialog(PlayAudioStoryActivity.this);
                    break;
                }
                default:
                    break;
            }
        }
        
        /**
         * Always updates the icon. The mode is written to the controller only when setValue is
         * true, so resetUiPlayState can mirror the stored mode without writing it.
         */
        private void setPlayMode(int timerMode, boolean setValue) {
            PlayItemPlayModeController iPlayMode = StoryPlayController.getInstance().getPlayMode();
            if (timerMode == 0) {
                mPlayMode.setImageResource(R.drawable.play_operate_list_repeat_new_normal);
            } else {
               mPlayMode.setImageResource(R.drawable.play_operate_single_repeat_new_normal);
            }
            if (setValue) {
                iPlayMode.setPlayMode(timerMode);
            }
        }
        /**
         * The rotation animation is loaded once and reused. The play button becomes INVISIBLE so
         * the layout keeps its space. The spinner restarts only when it is not already visible, so
         * repeated calls do not jump the animation.
         */
        private void showLoading(){
            if(mLoadingAnimation == null){
                mLoadingAnimation = AnimationUtils.loadAnimation(PlayAudioStoryActivity.this, R.anim.rotate_anim);
            }
            if(mStartPause.getVisibility() == View.VISIBLE){
                mStartPause.setVisibility(View.INVISIBLE);
            }
            if(mLoading.getVisibility() != View.VISIBLE){
                mLoading.clearAnimation();
                mLoading.setVisibility(View.VISIBLE);
                mLoading.startAnimation(mLoadingAnimation);
            }
        }
        /**
         * Always stops and hides the spinner (GONE) and brings the play button back if it was
         * hidden.
         */
        private void hideLoading(){
            mLoading.clearAnimation();
            mLoading.setVisibility(View.GONE);
            if(mStartPause.getVisibility() != View.VISIBLE){
                mStartPause.setVisibility(View.VISIBLE);
            } 
        }
        
        void setTotalTime(int millisecond){
            mSeekBar.setMax(millisecond);
            mTotalTime.setText(TimeUtil.getPlaytimeWithMsec(millisecond));
        }
        void setBufferTime(int millisecond){
            mSeekBar.setSecondaryProgress(millisecond);
        }
        int getBufferTime(){
            return mSeekBar.getSecondaryProgress();
        }
        /**
         * Skipped while the seek bar is pressed, so playback ticks do not fight a drag. The lyrics
         * update is skipped too and receives the scroll view's touch state otherwise.
         */
        void setCurrentPlayTime(int millisecond){
            if (!mSeekBar.isPressed()) {
                if (mLrcPager != null) {
                    mLrcPager.updateLrc(mLrcPager.isInTouche(), millisecond, false);
                }
                mSeekBar.setProgress(millisecond);
                mCurPlayTime.setText(TimeUtil.getPlaytimeWithMsec(millisecond));
            }
        }
        /**
         * Clears the buffered point as well as the position.
         */
        void resetCurrentPlayTime(){
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
            mCurPlayTime.setText("00:00");
        }
        int getTotalTime(){
            return mSeekBar.getMax();
        }
        /**
         * Shows remaining seconds formatted by TimeUtil and switches the timer icon to its pressed
         * image.
         */
        void setTimerSecond(int second){
            mTimerTip.setVisibility(View.VISIBLE);
            mTimerTip.setText(TimeUtil.getPlaytimeWithSec(second));
            mBtnTime.setImageResource(R.drawable.play_story_timer_pressed);
        }
        
        /**
         * Shows the remaining count with a unit suffix, using the same pressed icon.
         */
        void setTimerCount(int count){
            mTimerTip.setVisibility(View.VISIBLE);
            mTimerTip.setText(String.valueOf(count) + "个");
            mBtnTime.setImageResource(R.drawable.play_story_timer_pressed);
        }
        
        void resetTimer(){
            mTimerTip.setText("");
            mTimerTip.setVisibility(View.GONE);
            mBtnTime.setImageResource(R.drawable.play_story_timer_normal);
        }
        void setPlayBtnState(boolean checked){
             mStartPause.setChecked(checked);
        }
    }

    /**
     * One instance per pager page. It shows the page's story picture, store ad and present, and a
     * lyrics scroll view that slides between a packed strip of about four lines at the bottom and
     * a released full view. status moves INIT → PACKING → PACKED → RELEASING → RELEASED, and new
     * moves are refused while one is animating.
     */
    private class LrcPager implements KPScrollView.OnScrollStateListener, LyricLogic.OnDecodeFinishListener {
        private Story mStory;

        private View mLayout = null;

        private KPLrcView mLRCView;

        private KPScrollView mLrcSrollView = null;
        private CustomHWRateImageView mStoryPicAdvImageView = null;
        public StoryShowImageView playingStoryPic = null;

        private LrcTimeHandler mLrcRefreshHandler = null;

        private int mPackUpHeight = 0;
        private int mLrcPaddingTop = 0;

        private Animation mPackUpAnim;
        private Animation mReleaseAnim;
        private Animation mPicVisibleAnim;
        private Animation mPicHideAnim;

        private CustomHWRateImageView mPresentImage;
        private View mPresentCloseBtn;

        /**
         * Volatile because disableLrc can run from a callback posted with runOnUiThread. When
         * false, updateLrc does nothing and both canPackUp and canRelease are false.
         */
        private volatile boolean isLrcContains = true;
        private final byte STATUS_INIT = 0;
        private final byte STATUS_PACKING = 1;
        private final byte STATUS_PACKED = 2;
        private final byte STATUS_RELEASING = 3;
        private final byte STATUS_RELEASED = 4;

        private byte status = STATUS_INIT;

        /**
         * Packing is allowed from RELEASED or from the initial state, and only while lyrics are
         * present.
         */
        public boolean canPackUp() {
            return isLrcContains && (status == STATUS_RELEASED || status == STATUS_INIT);
        }

        /**
         * Releasing is allowed from PACKED or from the initial state. From INIT both checks pass,
         * and the click handler tries release first.
         */
        public boolean canRelease() {
            return isLrcContains && (status == STATUS_PACKED || status == STATUS_INIT);
        }

        public View getLayout() {
            return mLayout;
        }

        /**
         * 0.15 is the same margin as the 1.15 text-size factor that loadLrc passes to LyricLogic,
         * added to the packed height.
         */
        private final float CUR_LYRIC_INC = 0.15f;

        public LrcPager(View aLayout, Story story) {
            mLayout = aLayout;
            if (mLayout == null) {
                throw new RuntimeException("LrcLayout初始化出错!");
            }
            mStory = story;
            initField();
        }

        private void initField() {
            View iLayout = mLayout;
            mLRCView = (KPLrcView) iLayout.findViewById(R.id.c_LrcText);
            // Packed strip height is four line heights plus 0.15 of the text size. For example,
            // line height 60 and text size 40 give round(240 + 6) = 246 pixels.
            mPackUpHeight = Math
                    .round(mLRCView.getLineHeight()
                            * 4
                            + CUR_LYRIC_INC
                            * getResources().getDimensionPixelSize(R.dimen.play_lrc_text));

            mLrcSrollView = (KPScrollView) iLayout.findViewById(R.id.c_LrcScrollView);
            playingStoryPic = (StoryShowImageView) iLayout.findViewById(R.id.story_picture);
            mStoryPicAdvImageView = (CustomHWRateImageView) iLayout
                    .findViewById(R.id.story_picture_adv);
            mPresentImage = (CustomHWRateImageView) iLayout.findViewById(R.id.present_image);
            mPresentCloseBtn = iLayout.findViewById(R.id.present_close_btn);

            playingStoryPic.setAdvView(mStoryPicAdvImageView);
            playingStoryPic.setPresentView(mPresentImage);
            playingStoryPic.setOnItemClickListener(new StoryShowImageView.OnItemClickListener() {

                @Override
                public void onRecordClick() {
                    showToast("录音按钮已被触发" + mStory.storyName);
                }

                @Override
                public void onH5Click() {
                    showToast("h5按钮已被触发" + mStory.storyName);
                }

            });

            mLrcSrollView.setTouchAble(true);
            mLrcSrollView.setOnScrollStateListener(this);

            mLrcSrollView.setVerticalFadingEdgeEnabled(true);
            // The 100-pixel fading edge is turned off when packed and on again when released.
            mLrcSrollView.setFadingEdgeLength(100);

            mLrcRefreshHandler = new LrcTimeHandler();
            // Attaches this pager to its page view so it can be found from the view.
            iLayout.setTag(this);

            // On the first layout, the lyrics get top and bottom padding of half the page height,
            // so the first and last lines can reach the middle; a 1200-pixel page gives 600. It
            // then packs without the image fade. Later layouts do nothing because status has left
            // INIT.
            mLrcSrollView.setOnLayoutListener(new KPScrollView.OnLayoutListener() {

                @Override
                public void onLayouted(int l, int t, int r, int b) {
                    if (status == STATUS_INIT) {
                        mLrcPaddingTop = mLayout.getHeight() / 2;
                        mLRCView.setPadding(0, mLrcPaddingTop, 0, mLrcPaddingTop);
                        startPackUp(false);
                    }
                }
            });

            // A tap on the lyrics toggles between the packed and released views. Release is tried
            // first.
            mLrcSrollView.setClickListener(new KPScrollView.ClickListener() {

                @Override
                public void onClick(View iView) {
                    if (canRelease()) {
                        startRelease(true);
                    } else if (canPackUp()) {
                        startPackUp(true);
                    }

                }
            });

            // The picture's bottom margin equals the packed height, so the lyrics strip does not
            // cover it.
            ViewAdapter.setMarginBottom(playingStoryPic, mPackUpHeight, false);
            setCurrentPlayingStoryPicture();
            
            // Only the page whose story is playing loads lyrics (registering them with the
            // controller) and ads; neighbour pages show only their picture.
            AudioClient iClient = StoryPlayController.getInstance().getClient();
            if (iClient != null) {
                Story iCurStory = (Story) iClient.getCurItem();
                if (iCurStory.storyId == mStory.storyId) {
                    loadLrc(0, true);
                    refreshStoreAdvertisement();
                }
            }
        }
        public void enableLrc() {
            isLrcContains = true;
        }

        /**
         * Clears the text. A fully released view packs back with the picture fade-in, so no empty
         * full-screen lyrics remain.
         */
        public void disableLrc() {
            isLrcContains = false;
            mLRCView.setText("");
            if (status == STATUS_RELEASED) {
                startPackUp(true);
            }
        }

        /**
         * Every page notifies PresentController of its story, neighbours included. The blurred
         * background is set only from the page whose story is playing.
         */
        public void setCurrentPlayingStoryPicture() {
            PresentController.onActionPlayStory(mStory);
            String picurl = mStory.getStoryPicUrl();
            if ((picurl != null && !picurl.equals(""))) {
                ImageLoader.getInstance().displayImage(picurl, playingStoryPic, R.drawable.default_storypic, new ImageLoadListener() {
                    @Override
                    public void onImageLoadComplete(Bitmap bitmap) {
                        AudioClient iClient = StoryPlayController.getInstance().getClient();
                        if(iClient != null){
                            Story iCurStory = (Story) iClient.getCurItem();
                            if(mStory.storyId == iCurStory.storyId){
                                KPLog.i("监听到下载图片, 高斯模糊");
                                mPlayBgController.setPlayBg(bitmap);
                            }
                        }
                    }

                    @Override
                    public void onImageLoadFailed() {
                        KPLog.i("加载失败,使用当前图片 高斯模糊");
                        // On failure the picture view's drawing cache is used. If it is null,
                        // setPlayBg ignores it and the background stays unchanged.
                        mPlayBgController.setPlayBg(playingStoryPic.getDrawingCache());
                    }
                });
            } else {
                // With no picture URL, the bundled default is shown and decoded for the background
                // blur, again only for the playing story.
                playingStoryPic.setImageResource(R.drawable.local_default_storypic);
                AudioClient iClient = StoryPlayController.getInstance().getClient();
                if(iClient != null){
                    Story iCurStory = (Story) iClient.getCurItem();
                    if(mStory.storyId == iCurStory.storyId){
                        KPLog.i("监听到下载图片, 高斯模糊");
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.local_default_storypic);
                        mPlayBgController.setPlayBg( bitmap);
                    }
                }
            }
        }

        /**
         * A null present hides the image and close button. Otherwise the present rides on the
         * views' tags: tapping the image opens its web page, and the close button hides both views
         * and tells PresentController. The views stay hidden until the image has loaded.
         */
        public void setPresent(Present present) {
            if (present == null) {
                mPresentImage.setVisibility(View.GONE);
                mPresentCloseBtn.setVisibility(View.GONE);
            } else {
                mPresentImage.setTag(present);
                mPresentImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object obj = v.getTag();
                        if (obj != null && obj instanceof Present) {
                            Intent intent = new Intent(PlayAudioStoryActivity.this,
                                    WebviewActivity.class);
                            intent.putExtra("url", ((Present) obj).getWebUrl());
                            startActivity(intent);
                            UmengReport.onEvent("63007", ((Present) obj).id);
                        }
                    }
                });

                mPresentCloseBtn.setTag(present);
                mPresentCloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresentImage.setVisibility(View.GONE);
                        mPresentImage.setImageDrawable(null);
                        mPresentCloseBtn.setVisibility(View.GONE);

                        Object obj = v.getTag();
                        if (obj != null && obj instanceof Present) {
                            PresentController.closePresent((Present) obj);
                            UmengReport.onEvent("63009", ((Present) obj).id);
                        }
                    }
                });

                ImageLoader.getInstance().displayImage(present.iconUrl, mPresentImage,
                        new ImageDisplayListener() {
                            @Override
                            public void onImageStartDownload(View view) {
                                mPresentImage.setVisibility(View.GONE);
                                mPresentCloseBtn.setVisibility(View.GONE);
                            }

                            @Override
                            public void onImageLoadFailed(View view) {
                                mPresentImage.setVisibility(View.GONE);
                                mPresentCloseBtn.setVisibility(View.GONE);
                            }

                            @Override
                            public void onImageDisplay(View view, Bitmap bitmap) {
                                // The height-to-width ratio keeps the picture's proportions; a
                                // 300-wide, 200-tall bitmap gives 200 / 300 ≈ 0.667.
                                mPresentImage
                                        .setHWRate((float) bitmap.getHeight() / bitmap.getWidth());
                                mPresentImage.setVisibility(View.VISIBLE);
                                mPresentImage.setImageBitmap(bitmap);
                                mPresentCloseBtn.setVisibility(View.VISIBLE);
                            }
                        });

                UmengReport.onEvent("63006", present.id);
            }
        }

        /**
         * Runs only when the "key_adv_switch" preference is above 0. It takes the first cached
         * store ad: target type 4 for modeType 1, type 13 for modeType 0, and none for other
         * modes. It then asks for fresh ads, whose result returns through onGetAdvertisements.
         */
        public void refreshStoreAdvertisement() {
            if (SharedPreferencesUtil.getInt("key_adv_switch", 0) > 0) {
                Advertisement advertisement = null;
                if (mStory.modeType == 1) {
                    ArrayList<Advertisement> storeAdvs = AdvertisementSql.getInstance().find(4,
                            mStory.storyId);
                    if (storeAdvs != null && storeAdvs.size() > 0) {
                        advertisement = storeAdvs.get(0);
                    }
                } else if (mStory.modeType == 0) {
                    ArrayList<Advertisement> storeAdvs = AdvertisementSql.getInstance().find(13,
                            mStory.storyId);
                    if (storeAdvs != null && storeAdvs.size() > 0) {
                        advertisement = storeAdvs.get(0);
                    }
                }
                if (advertisement != null) {
                    setCurrentPlayingStoryStoreAdv(mStory, advertisement);
                } else {
                    setCurrentPlayingStoryStoreAdv(mStory, null);
                }

                // 联网请求
                AdvertisementController.getAdvertisementsByStory(mStory);
            } else {
                setCurrentPlayingStoryStoreAdv(mStory, null);
            }
        }

        /**
         * A null ad or an empty picUrl changes nothing, so any ad image already shown stays. The
         * image is hidden and unclickable while downloading or after a failure, and is faded in
         * with a click route once loaded.
         */
        private void setCurrentPlayingStoryStoreAdv(final Story curStory,
                final Advertisement adv) {
            if (adv != null && adv.picUrl != null && adv.picUrl.length() > 0) {
                ImageLoader.getInstance().displayImage(adv.picUrl, mStoryPicAdvImageView,
                        new ImageDisplayListener() {
                            @Override
                            public void onImageStartDownload(View view) {
                                mStoryPicAdvImageView.setVisibility(View.GONE);
                                mStoryPicAdvImageView.setImageDrawable(null);
                                mStoryPicAdvImageView.setOnClickListener(null);
                            }

                            @Override
                            public void onImageLoadFailed(View view) {
                                mStoryPicAdvImageView.setVisibility(View.GONE);
                                mStoryPicAdvImageView.setImageDrawable(null);
                                mStoryPicAdvImageView.setOnClickListener(null);
                            }

                            @Override
                            public void onImageDisplay(View view, Bitmap bitmap) {
                                mStoryPicAdvImageView.setHWRate((float) bitmap.getHeight()
                                        / bitmap.getWidth());
                                mStoryPicAdvImageView.setImageBitmap(bitmap);
                                mStoryPicAdvImageView.clearAnimation();
                                mStoryPicAdvImageView.startAnimation(new BitmapAlphaAnimation());
                                mStoryPicAdvImageView.setVisibility(View.VISIBLE);
                                mStoryPicAdvImageView
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Opens the ad's runUrl, then records which playback
                                                // window the tap came in.
                                                BabytingAction.onAction(Uri.parse(adv.runUrl),
                                                        PlayAudioStoryActivity.this, getPageName());
                                                UmengReport.onEvent("61002", curStory.storyId);
                                                int curPos = StoryPlayController.getInstance()
                                                        .getClient().getCurrentPosition();
                                                String time = "30-MAX";
                                                // Windows use inclusive upper bounds in
                                                // milliseconds: 5000 gives "0-5", 7000 gives "5-10",
                                                // 30000 gives "10-30", and 30001 gives "30-MAX".
                                                if (curPos <= 5 * 1000)
                                                    time = "0-5";
                                                else if (curPos <= 10 * 1000)
                                                    time = "5-10";
                                                else if (curPos <= 30 * 1000)
                                                    time = "10-30";
                                                UmengReport.onEvent("61003", time);
                                            }
                                        });
                            }
                        });
            }
        }

        public boolean isInTouche() {
            return mLrcSrollView.isInTouche();
        }

        /**
         * A story without lrcurl disables lyrics. Otherwise the controller's LyricLogic is reused
         * when it belongs to this story, with its line index reset. If not, a new one is built
         * from the cached file lrc_<storyId>.lrc when that exists, or from the story otherwise,
         * and is registered with the controller only when isNeedUpdateManager is true.
         */
        public void loadLrc(int aCurTime, boolean isNeedUpdateManager) {
            Story iCurStory = mStory;

            int currentPosition = aCurTime;
            if (iCurStory.lrcurl != null && !"".equals(iCurStory.lrcurl)) {
                LyricLogic iLRC = StoryPlayController.getInstance().getLyric();
                if (iLRC != null && iCurStory.equals(iLRC.getStory())) {
                    if (iLRC != null) {
                        iLRC.resetCurIndex();
                    }
                } else {
                    File iLrcFile = new File(FileUtils.getDeviceStorage().getExternanLrcsDir()
                            + File.separator + "lrc_" + iCurStory.storyId + ".lrc");
                    if (!iLrcFile.exists()) {
                        iLRC = new LyricLogic(iCurStory, mLRCView.getPaint(),
                                getResources().getColor(R.color.lrc_curLine_color), (int)(getResources().getDimensionPixelSize(R.dimen.play_lrc_text)*1.15f));
                    } else {
                        iLRC = new LyricLogic(iCurStory, iLrcFile, mLRCView.getPaint(),
                                getResources().getColor(R.color.lrc_curLine_color), (int)(getResources().getDimensionPixelSize(R.dimen.play_lrc_text)*1.15f));
                    }

                    if (isNeedUpdateManager) {
                        StoryPlayController.getInstance().setLyric(iLRC);
                    }
                }
                // A decode error blanks lrcurl so later loads skip decoding. Success re-enables
                // lyrics and forces the view to aCurTime.
                if (iLRC != null && iLRC.isLrcHasError()) {
                    iCurStory.lrcurl = "";
                    disableLrc();
                } else {
                    enableLrc();
                    mLRCView.initLrc(iLRC);
                    mLRCView.update(mLrcSrollView, false, currentPosition, true, true);
                }
            } else {
                disableLrc();
            }
        }

        /**
         * Does nothing while lyrics are disabled, so callers need not check the state themselves.
         */
        public void updateLrc(boolean isPressed, long aCurTime, boolean isForceUpdate) {
            if (isLrcContains) {
                mLRCView.update(mLrcSrollView, isPressed, aCurTime, isForceUpdate, true);
            }
        }

        /**
         * After a manual scroll, a forced refresh is scheduled aDuration + 2000 ms later; 300
         * gives 2300. Pending refreshes are removed first, so only the last touch counts.
         */
        @Override
        public void onFinishTouch(int aDuration) { // 延时进行刷新歌词
            mLrcRefreshHandler.removeCallbacksAndMessages(null);
            mLrcRefreshHandler.sendMessageDelayed(mLrcRefreshHandler.obtainMessage(),
                    aDuration + 2000);
        }

        /**
         * 启动packup
         * 
         * @param imageAnim 是否启动图片的动画
         */
        public void startPackUp(boolean imageAnim) {
            // Refused while animating. Callers gate other states with canPackUp or an explicit
            // status check.
            if (status == STATUS_PACKING || status == STATUS_RELEASING) {
                return;
            }

            status = STATUS_PACKING;

            // Built once, from the page height at the first call. The slide ratio is (H - packed)
            // / H: for example, H 1200 and packed 246 give 0.795 of the parent.
            if (mPackUpAnim == null) {
                mPackUpAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, (mLayout.getHeight() - mPackUpHeight) * 1.0f
                                / mLayout.getHeight());
                mPackUpAnim.setDuration(500);

                mPackUpAnim.setInterpolator(new AccelerateInterpolator());

                mPackUpAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The translation has no fillAfter, so at the end the padding takes over
                        // the final position. The lyrics get bottom padding equal to the scroll
                        // view height, and the scroll view gets top padding of H - packed.
                        // Scrolling is disabled while packed.
                        mLrcSrollView.setScrollAble(false);
                        mLrcSrollView.setVerticalFadingEdgeEnabled(false);
                        ViewAdapter.setPadding(mLRCView, 0, 0, 0, mLrcSrollView.getHeight(), false);
                        ViewAdapter.setPaddingTop(mLrcSrollView, mLayout.getHeight()
                                - mPackUpHeight, false);

                        AudioClient iClient = StoryPlayController.getInstance().getClient();
                        if (iClient != null) {
                            updateLrc(false, iClient.getCurrentPosition(), false);
                        }

                        status = STATUS_PACKED;
                        KPLog.i("LrcTrace", "packUp Top: " + mLrcSrollView.getTop());
                    }
                });
            }

            // The picture fades back in over 400 ms when requested.
            if (imageAnim) {
                if (mPicVisibleAnim == null) {
                    mPicVisibleAnim = new AlphaAnimation(0.0f, 1.0f);
                    mPicVisibleAnim.setDuration(400);
                }
                playingStoryPic.setVisibility(View.VISIBLE);
                playingStoryPic.clearAnimation();
                playingStoryPic.startAnimation(mPicVisibleAnim);
            }

            mLrcSrollView.clearAnimation();
            mLrcSrollView.startAnimation(mPackUpAnim);
        }

        /**
         * 启动releaseLrc
         * 
         * @param imageAnim 是否启动图片的动画
         */
        public void startRelease(boolean imageAnim) {
            // Same guard as startPackUp. Unlike packing, the padding is restored before the slide
            // starts, and the animation moves from the packed offset back to 0.
            if (status == STATUS_PACKING || status == STATUS_RELEASING) {
                return;
            }

            status = STATUS_RELEASING;

            if (mReleaseAnim == null) {
                mReleaseAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                        Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                        (mLayout.getHeight() - mPackUpHeight) * 1.0f / mLayout.getHeight(),
                        Animation.RELATIVE_TO_PARENT, 0);
                mReleaseAnim.setDuration(500);

                mReleaseAnim.setInterpolator(new AccelerateInterpolator());

                mReleaseAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLrcSrollView.setScrollAble(true);
                        mLrcSrollView.setVerticalFadingEdgeEnabled(true);

                        AudioClient iClient = StoryPlayController.getInstance().getClient();
                        if (iClient != null) {
                            updateLrc(false, iClient.getCurrentPosition(), false);
                        }

                        status = STATUS_RELEASED;
                        KPLog.i("LrcTrace", "release: " + mLrcSrollView.getTop());
                    }
                });
            }
            if (imageAnim) {
                if (mPicHideAnim == null) {
                    mPicHideAnim = new AlphaAnimation(1.0f, 0.0f);
                    mPicHideAnim.setDuration(600);
                    // fillAfter keeps the picture fully transparent after the 600 ms fade,
                    // alongside the INVISIBLE visibility set below.
                    mPicHideAnim.setFillAfter(true);
                }

                playingStoryPic.setVisibility(View.INVISIBLE);
                playingStoryPic.clearAnimation();
                playingStoryPic.startAnimation(mPicHideAnim);
            }
            // Restores the half-height padding from the first layout so every line can scroll to
            // the middle.
            ViewAdapter.setPadding(mLRCView, 0, mLrcPaddingTop, 0, mLrcPaddingTop, false);
            ViewAdapter.setPaddingTop(mLrcSrollView, 0, false);

            mLrcSrollView.clearAnimation();
            mLrcSrollView.startAnimation(mReleaseAnim);
        }

        /**
         * Once decoding finishes, the lyrics are forced to the client's current position.
         */
        @Override
        public void onDecodeFinish() {
            if (mLRCView != null) {
                AudioClient iClient = StoryPlayController.getInstance().getClient();
                if (iClient != null) {
                    mLRCView.update(mLrcSrollView, false, iClient.getCurrentPosition(), true, true);
                }
            }
        }

        @Override
        public void onDecodeErrors() {
        }

        /**
         * Created in initField on the thread that builds the page. Each message forces a lyrics
         * update, passing whether the user is still touching the scroll view.
         */
        private class LrcTimeHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                AudioClient iClient = StoryPlayController.getInstance().getClient();
                if (iClient != null) {
                    updateLrc(mLrcSrollView.isInTouche(), iClient.getCurrentPosition(), true);
                }
            }
        }
    }
    /**
     * Re-syncs the whole UI on every resume. The charge reminder is one-shot: the static flag is
     * cleared after showing, and it shows only for charge lists.
     */
    @Override
    protected void onResume() {
        UmengReport.onEventBegin("44113");
        UmengReport.onResume(this);

        super.onResume();

        initPlayState();
        
        if(StoryPlayController.getInstance().getListLogic().isCharge() && StoryPlayController.needShowChargeRemind==true){
            showChargeRemind();
            StoryPlayController.needShowChargeRemind = false;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onPause() {
        UmengReport.onPause(this);
        super.onPause();
    }
    
    /**
     * Each time the screen becomes visible, any present left on the centre page is hidden.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mLrcPager != null) {
            mLrcPager.setPresent(null);
        }
    }
    @Override
    protected void onStop() {
        UmengReport.onEventEnd("44113");
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    
   
 
    /**
     * Refreshes the playing item from the database, copying more fields than onChangeItem
     * (localType and isFavour too). The id-only row overrides album fields only when its albumId
     * is non-zero. It then fills the album strip and applies resetUiPlayState; with no current
     * item, the UI is left as it was.
     */
    private void initPlayState() {
        AudioClient iClient = StoryPlayController.getInstance().getClient();
        iCurStory = null;
        if (iClient != null) {
            iCurStory = (Story) iClient.getCurItem();
            if (iCurStory != null) {
                // 处理歌曲
                Story story = StorySql.getInstance().findStoryById(iCurStory.storyId);
                Story dbStory = StorySql.getInstance().findStoryById(iCurStory.storyId, iCurStory.modeType);
                if (dbStory != null) {
                    iCurStory.commentCount = dbStory.commentCount;
                    iCurStory.personalClickCount = dbStory.personalClickCount;
                    iCurStory.supportCount = dbStory.supportCount;
                    iCurStory.lastSupport = dbStory.lastSupport;
                    iCurStory.hitCountDaily = dbStory.hitCountDaily;
                    iCurStory.hitCount = dbStory.hitCount;
                    iCurStory.localType = dbStory.localType;
                    iCurStory.isFavour = dbStory.isFavour;
                    iCurStory.albumId = dbStory.albumId;
                    iCurStory.storyAlbum = dbStory.storyAlbum;
                }
                if (null != story && story.albumId != 0) {
                    iCurStory.albumId = story.albumId;
                    iCurStory.storyAlbum = story.storyAlbum;
                }
                
                if (mAlbumController != null) {
                    Album album = AlbumSql.getInstance().findById(iCurStory.albumId,
                            iCurStory.modeType);
                    if (album != null) {
                        mAlbumController.setAlbumInfo(album);
                    } else {
                        requestGetAlbumInfo(iCurStory);
                    }
                }
            }
        }

        // init passes null to the background helper, so this leaves the existing background in
        // place.
        if (mPlayBgController != null) {
            mPlayBgController.init();
        }

        if (iCurStory != null) {
            resetUiPlayState(iCurStory);
        }
    }
    
    private WMGetAlbumDetailsRequest mStorysRequest = null;
    /**
     * Fetches album details over the network and fills the album strip on success; errors are
     * ignored. For example, albumId 57 with modeType 1 is sent as 10000057.
     */
    private void requestGetAlbumInfo(Story story) {
        long albumId = story.albumId;
        if (story.modeType == 1) {
            // radio albums are requested with an offset id
            albumId += 10000000L;
        }
        RequestGetAlbum requestGetAlbum = new RequestGetAlbum(albumId);
        requestGetAlbum.setOnResponseListener(new ResponseHandler() {

            @Override
            public void onResponse(Object... response) {
                Album album = (Album) response[0];
                if (album != null) {
                    mAlbumController.setAlbumInfo(album);
                }
            }

            @Override
            public void onResponseError(int errorCode, String errorMessage,
                    Object aRespnoseData) {
            }
        });
        requestGetAlbum.excuteAsync();
    }
    /**
     * Pushes one story's state into every control: mode-switch visibility, buy label, title,
     * action buttons, play state with spinner, seek bar with the prgSlop snap, and play mode
     * mirrored without writing. A count limit shows the current count and no limit clears the
     * timer; a time limit is left for onProcess ticks to update.
     */
    public void resetUiPlayState(Story story){
        if(!SharedPreferencesUtil.getBoolean("key_miaomiao_switch", true)){
            mToMM.setVisibility(View.INVISIBLE);
        }else{
            mToMM.setVisibility(View.VISIBLE);
        }
        AudioClient iClient = StoryPlayController.getInstance().getClient();
        // Same rules as onChangeItem: a clickable buy label for paid, unbought, non-free items, a
        // non-clickable free label for time-free items, and INVISIBLE otherwise.
        if(story.isMoney() && !story.isBuy() && !story.isTimeFree()){
            mTryListen.setVisibility(View.VISIBLE);
            mTryListen.setText("购买");
            mTryListen.setClickable(true);
        }else{
            mTryListen.setClickable(false);
            if(story.isTimeFree()){
                mTryListen.setVisibility(View.VISIBLE);
                mTryListen.setText("限免");
            }else{
                mTryListen.setVisibility(View.INVISIBLE);
            }
        }
        if(story != null){
            setTitle(story.storyName);
            mOtherLayout.setCurrentStoryOperateBtnState(story);
            if(iClient.isPlaying()){
                if(iClient.isLoading()){
                    mPlayControlLayout.showLoading();
                }else{
                    mPlayControlLayout.hideLoading();
                }   
                mPlayControlLayout.setPlayBtnState(true);
            }else{
                mPlayControlLayout.hideLoading();
                mPlayControlLayout.setPlayBtnState(false);
            }
            int totalTime = iClient.getDuration();
            if (totalTime > 0) {
                mPlayControlLayout.setTotalTime(totalTime);
                // For example, a buffer percentage of 25 on a 240000 ms track gives 25 * 240000 /
                // 100 = 60000.
                mPlayControlLayout.setBufferTime((int) (iClient.getBufferTime() * totalTime / 100f));
                int curPrg = iClient.getCurrentPosition();
                if (Math.abs(totalTime - curPrg) <= prgSlop) {
                    curPrg = totalTime;
                }
                mPlayControlLayout.setCurrentPlayTime(curPrg);
            }

        } else {
            mPlayControlLayout.hideLoading();
            mPlayControlLayout.setPlayBtnState(false);
        }
        //设置播放模式（单曲列表循环）
        PlayItemPlayModeController iPlayMode = StoryPlayController.getInstance().getPlayMode();
        PlayItemPlayLimitController iPlayLimit = PlayItemPlayLimitController.getInstance();
        mPlayControlLayout.setPlayMode(iPlayMode.getPlayMode(), false);
        
        //设置定时结构
        PlayItemPlayLimitController.Timer_Type iType = iPlayLimit.getTimerType();
        if(PlayItemPlayLimitController.Timer_Type.MODE_TIME_LIMIT != iType){
            if(PlayItemPlayLimitController.Timer_Type.MODE_COUNT_LIMIT == iType){
               mPlayControlLayout.setTimerCount(iPlayLimit.getCurCount());
            }else{
                mPlayControlLayout.resetTimer();
            }
        }
    }
    
    /**
     * Pauses playback before showing the reminder. With no client it returns without a dialog.
     */
    public void showChargeRemind(){
        AudioClient iClient = StoryPlayController.getInstance().getClient();
        if (iClient != null) {
            iClient.pause();
        }else{
            return;
        }
        showChargeRemind("当前付费专辑的试听内容已播完,如您想了解更多相关内容请购买本专辑", "再看看");
    }
    
    /**
     * Shows the purchase dialog for the playing item. The purchase button routes to the album
     * page, with the pay flag for category albums, and finishes this screen first. The negative
     * button has no listener. The download path calls this overload directly, so it shows the
     * prompt without pausing.
     */
    private void showChargeRemind(String msg, String negativeText){
        final AudioClient iClient = StoryPlayController.getInstance().getClient();
        StoryPlayController.getInstance().getListLogic();
        if (iClient != null) {
            final Story story = (Story) iClient.getCurItem();
            if (story != null) {
                BTAlertDialog dialog = new BTAlertDialog(this);
                dialog.setTitle(msg);
                dialog.setPositiveButton("去购买", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringBuilder iBuilder = new StringBuilder();
                        if (story.albumModeType == 0) {
                            iBuilder.append("babyting://category/albumstory?");
                            iBuilder.append("type=").append(story.storyType);
                            iBuilder.append("&id=").append(story.albumId);
                            iBuilder.append("&title=").append(story.storyAlbum);
                            iBuilder.append("&age=").append(99);
                            iBuilder.append("&showPay=").append("1");
                        } else {
                            iBuilder.append("babyting://radio/album/story?id=")
                                    .append(story.albumId);
                        }
                        finish();
                        BabytingAction.onAction(Uri.parse(iBuilder.toString()),
                                PlayAudioStoryActivity.this, getPageName());
                    }
                });
                dialog.setNegativeButton(negativeText, null);
                dialog.show();
            }
        }
    }

    /**
     * The log runs on the calling thread and the UI work is posted. Only the first store-type ad
     * (type 4 for modeType 1, 13 for modeType 0) goes to the centre page. Results are ignored when
     * they belong to a story other than the list's current item.
     */
    @Override
    public void onGetAdvertisements(final Story curStory,final ArrayList<Advertisement> advertisements) {
        KPLog.i("AdvTrace","onGetAdvertisements Story:" + curStory.storyName + "   Advs:" + advertisements.toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //get currentplaying advertisement
                Story cur = (Story) StoryPlayController.getInstance().getListLogic().getItem();
                if(cur != null && cur.equals(curStory)){
                    KPLog.i("AdvTrace","onGetAdvertisements CurrentPlayStory:" + cur.storyName);
                    ArrayList<Advertisement> advs = new ArrayList<Advertisement>();
                    Advertisement storeAdv = null;
                    for(Advertisement adv : advertisements){
                        //filter store advertisement
                        if((adv.targetType == 4 && cur.modeType ==1) ||
                                (adv.targetType == 13 && cur.modeType == 0)){
                            if(storeAdv == null){
                                storeAdv = adv;
                            }
                        }else{
                            advs.add(adv);
                        }
                    }
                    mLrcPager.setCurrentPlayingStoryStoreAdv(curStory,storeAdv);
                    KPLog.i("AdvTrace","onGetAdvertisements setCurrentPlayingStoryStoreAdv:" + curStory.storyName);
                    UmengReport.onEvent("61001", curStory.storyId);
                }
            }
        });
    }
    
    private void playerStoryPlaylistChanged(ArrayList<Story> storylist) {
    }
    
    /**
     * Unregisters the present receiver, clears instance and removes the Bluetooth and player
     * listeners. The timed event is also ended in onStop.
     */
    @Override
    protected void onDestroy() {
        PresentController.unregisterPresentReceiver(this, mPresentReceiver);
        mPresentReceiver = null;
        instance = null;
        UmengReport.onEventEnd("44113");
        
        ThreadManager.getMainThreadHandler().removeMessages(PagerLayout.HIDE_ARROW_MESSAGE);
        mBtConnectController.removeCallback(mOtherLayout);
        StoryPlayController.getInstance().removeListener(mListener);
        
        super.onDestroy();
    }
    /**
     * Back goes through finish, so the listener cleanup and exit animation there always run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int key = event.getKeyCode();
        switch (key) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Detaches the ad, player, lyric and limit listeners before super.finish(), so later callbacks
     * do not reach a closing screen. The slide-out to the bottom mirrors the entry transition set
     * in onCreate.
     */
    @Override
    public void finish() {
        AdvertisementController.setAdvertisementListener(null);
        StoryPlayController.getInstance().removeListener(mListener);
        StoryPlayController.getInstance().setLrcCallBack(null);
        PlayItemPlayLimitController.getInstance().setListener(null);
        super.finish();
        overridePendingTransition(R.anim.no_alpha, R.anim.to_buttom_out);
        
        SmartBarController.getInstance().resumeSmartBar();
    }
}
