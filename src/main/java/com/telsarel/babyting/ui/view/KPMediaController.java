/*
 * Floating playback control panel for a video player: it inflates a layout of play/pause, seek
 * bar, time, title, download, repeat-mode, quality, share, advertisement and decode-switch
 * controls, and shows it by adding the decor view of its own Window to the WindowManager over an
 * anchor view. initFloatingWindow must run before show, because it creates mWindowManager, mWindow
 * and mDecor, and setAnchorView builds the widgets. Showing arms a FADE_OUT message on mHandler
 * that later calls hide. Settings such as title, download state, advertisement and quality flags
 * are kept in fields and reapplied whenever the widgets are built, so callers may set them in any
 * order.
 */
package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Advertisement;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.UIImageLoadListener;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.PlayItemPlayModeController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.VideoDataManager;
import com.telsarel.babyting.utils.TimeUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class KPMediaController extends FrameLayout {
	private MediaController.MediaPlayerControl mPlayer;
	private Activity mContext;
	private View mAnchor;
	private ImageButton mPauseButton;
	private ImageView mBtnDownload;
	private ImageView mBtnBack;
	private ImageView mBtnAdv;
	private ImageView mRepeatMode;
	private SeekBar mProgress;
	private TextView mEndTime;
	private TextView mTitle;
	private String mStoryName;
	private boolean isDownloaded = false;
	/**
	 * Milliseconds the panel stays up after a show before the FADE_OUT message hides it.
	 */
	private static final int sDefaultTimeout = 3000;
	private boolean mShowing;
	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch; while set, setProgress and
	 * refreshPlayProgress leave the seek bar alone so playback updates do not fight the user's
	 * thumb.
	 */
	private boolean mDragging;
	private static final int FADE_OUT = 1;
	private WindowManager mWindowManager;
	private Window mWindow;
	private View mDecor;
	private ImageButton mNextButton;
	private ImageButton mPrevButton;
	private OnClickListener mNextListener;
	private OnClickListener mPrevListener;
	private OnClickListener mDownloadListener;
	private View.OnClickListener mSwitchDecodeListener;
	/**
	 * Set by setPrevNextListeners; when still false on a code-created instance, initControllerView
	 * hides the prev/next buttons.
	 */
	private boolean mListenersSet;
	/**
	 * Only the XML constructor sets this; when true the prev/next buttons keep the visibility the
	 * layout gives them.
	 */
	private boolean mFromXml;
	private View mRoot;

	private TextView mQualityBtn;

	private View mQualityList;

	private View mHighQualityItem;

	private View mNormalQualityItem;

	private OnQualityChangeListener mOnQualityListener;
	
	private View share_bt;
	
	private View mSwitchDecode;

	/**
	 * The quality list opens only when both isHasHighRes and isHasLowRes are true; isHighDefault
	 * picks which item starts selected.
	 */
	private boolean isHasHighRes = false;
	private boolean isHasLowRes = false;
	private boolean isHighDefault = false;
	
	public interface OnQualityChangeListener{
		void onChange(boolean isHigh);
	}
	
	/**
	 * Repeat mode is read from and written to this controller under the given key; mode 0 shows
	 * the list-cycle icon, any other value the single-cycle icon.
	 */
	private PlayItemPlayModeController mModeController = new PlayItemPlayModeController("key_video_repeat_mode");
	private Advertisement mAdvertisement;
	private ControllerShowLock mShowLock = null;
	/**
	 * When false, dragging the seek bar past the buffered (secondary) progress is pulled back to
	 * it.
	 */
	private boolean isIgnoreBuffer = false;

	/**
	 * Code-created instance: mRoot stays null until setAnchorView inflates the layout, so setters
	 * before that only store their values.
	 */
	public KPMediaController(Activity context) {
		super(context);
		mContext = context;
	}

	// When the user drags the seekbar's thumb, onStartTrackingTouch is called
	// followed by a number of onProgressChanged notifications, concluded by
	// onStopTrackingTouch.
	// We're setting the field "mDragging" to true for the duration of the
	// dragging
	// session to avoid jumps in the position in case of ongoing playback.
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			// Asks for a one-hour timeout so the panel stays up for the whole drag;
			// onStopTrackingTouch re-arms the normal timeout.
			show(3600000);

			mDragging = true;
		}

		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {
			if (!fromuser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}
			if (mPlayer != null) {
				int tarProgress = progress;
				// Clamp to the buffered part: with progress 700 and secondary progress 450 the
				// thumb is put back to 450.
				if(!isIgnoreBuffer){
					int secProgress = bar.getSecondaryProgress();
					if (progress > secProgress) {
						tarProgress = secProgress;
					}
				}
				bar.setProgress(tarProgress);
				long duration = mPlayer.getDuration();
				// Progress is in thousandths of the duration: duration 200000 ms and progress 450
				// give 90000 ms; only the label changes here, the seek is done on release.
				long newposition = (duration * tarProgress) / 1000L;
				if (mEndTime != null)
					mEndTime.setText(TimeUtil.getPlaytimeWithMsec(newposition) + "/"
							+ TimeUtil.getPlaytimeWithMsec(duration));
			}
		}

		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			int tProgress = bar.getProgress();
			long duration = mPlayer.getDuration();
			long newposition = (duration * tProgress) / 1000L;
			// The player is sought once, when the thumb is released, using the possibly clamped
			// progress.
			mPlayer.seekTo((int) newposition);
			show(sDefaultTimeout);
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch re-arms the auto-hide timer; returning false leaves the event unconsumed.
		show(sDefaultTimeout);
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show(sDefaultTimeout);
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handle = true;
		int keyCode = event.getKeyCode();

		// Only the first ACTION_DOWN of these keys toggles playback, so auto-repeat while held
		// does not flip it back and forth.
		if (event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
			doPauseResume();
			show(sDefaultTimeout);
			if (mPauseButton != null) {
				mPauseButton.requestFocus();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
				updatePausePlay();
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Volume keys go to the default dispatch so they still change the volume while the
			// panel has focus.
			handle = super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			// Back and menu only hide the panel, and the method returns true for them.
			hide();
		} else {
			show(sDefaultTimeout);
			// Other keys keep the panel up and use the default handling and its result.
			return super.dispatchKeyEvent(event);
		}
		return handle;
	}

	private OnClickListener mPauseListener = new OnClickListener() {
		public void onClick(View v) {
			show(sDefaultTimeout);
			doPauseResume();
		}
	};

	private void updatePausePlay() {
		// Derives the icon from the player's live state; with no player the play icon is shown.
		boolean isPlay = mPlayer != null && mPlayer.isPlaying();
		updatePausePlay(isPlay);
	}

	private void updatePausePlay(boolean isPlay) {
		// mRoot is null until the widgets are built, so there is nothing to update yet.
		if (mRoot == null || mPauseButton == null) {
			return;
		}
		if (isPlay) {
			mPauseButton.setImageResource(R.drawable.btn_video_pause);
		} else {
			mPauseButton.setImageResource(R.drawable.btn_video_play);
		}
	}

	private void disableUnsupportedButtons() {
		try {
			if (mPlayer != null && mPauseButton != null
					&& !mPlayer.canPause()) {
				mPauseButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ex) {
			// We were given an old version of the interface, that doesn't have
			// the canPause/canSeekXYZ methods. This is OK, it just means we
			// assume the media can be paused and seeked, and so we don't
			// disable
			// the buttons.
		}
	}

	private android.os.Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				// Timer expiry hides the panel and also the lock view of any ControllerShowLock.
				hide();
				if(mShowLock != null){
					View lockView = mShowLock.getLockView();
					if(lockView != null){
						lockView.setVisibility(View.GONE);
					}
				}
				break;
			}
		}
	};
	
	public int getPlayerMode(){
		return mModeController.getPlayMode();
	}
	
	/**
	 * Updates the icon when the widgets exist and always stores the mode in mModeController, so
	 * initControllerView can reapply it later.
	 */
	public void setPlayerMode(int iPlayerMode){
		if(mRepeatMode != null){
			if(iPlayerMode == 0){
				mRepeatMode.setImageResource(R.drawable.btn_video_cycle_list);
			}else{
				mRepeatMode.setImageResource(R.drawable.btn_video_cycle_single);
			}
		}
		mModeController.setPlayMode(iPlayerMode);
	}
	
	/**
	 * A downloaded item gets the downloaded icon and a button that can no longer be clicked; the
	 * flag is stored so initControllerView can reapply it.
	 */
	public void setDownloadState(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
		if (mBtnDownload != null) {
			if (isDownloaded) {
				mBtnDownload
						.setImageResource(R.drawable.btn_video_downloaded);
				mBtnDownload.setEnabled(false);
				mBtnDownload.setClickable(false);
			} else {
				mBtnDownload.setImageResource(R.drawable.btn_video_download);
				mBtnDownload.setEnabled(true);
				mBtnDownload.setClickable(true);
			}
		}
	}
	
	public void setTitle(String title) {
		mStoryName = title;
		if (mTitle != null) {
			if (TextUtils.isEmpty(title)) {
				mTitle.setText("");
			} else {
				mTitle.setText(title);
			}
		}
	}
	
	/**
	 * The advertisement button stays hidden until its image has loaded; only then is it made
	 * visible, the title realigned and the panel shown.
	 */
	public void setAdvertisement(Advertisement adv) {
		mAdvertisement = adv;
		if (mTitle != null) {
			mTitle.setGravity(Gravity.CENTER);
		}
		if (mBtnAdv != null) {
			mBtnAdv.setVisibility(View.GONE);
			mBtnAdv.setImageDrawable(null);
			// No advertisement or an empty picture URL leaves the button hidden and the title
			// centred.
			if (mAdvertisement == null || mAdvertisement.picUrl == null || mAdvertisement.picUrl.length() <= 0) {
				return;
			}
			ImageLoader.getInstance().displayImage(mAdvertisement.picUrl, mBtnAdv, 0, new UIImageLoadListener() {
				
				@Override
				public void onImageLoadComplete(Bitmap bmp) {
					if (bmp == null) {
						return;
					}
					
					// The advertisement may have been cleared while the image was loading, in
					// which case the loaded image is not shown.
					if (null == mAdvertisement) {
						return;
					}
					
					mBtnAdv.setVisibility(View.VISIBLE);
					mTitle.setGravity(Gravity.CENTER_VERTICAL);
					
					show();
				}
				
				@Override
				public void onImageLoadFailed() {
					
				}
			});
		}
	}
	
	/**
	 * Stores the flags first so a later initControllerView can reapply them; an open quality list
	 * is closed once either resolution is missing.
	 */
	public void resetQualityLayout(boolean isHasHighRes, boolean isHasLowRes, boolean isHighDefault){
		this.isHasHighRes = isHasHighRes;
		this.isHasLowRes = isHasLowRes;
		this.isHighDefault = isHighDefault;
		if (mHighQualityItem != null) {//为null表示还未初始化完成
			if (mQualityList.getVisibility() == View.VISIBLE && (!this.isHasHighRes || !this.isHasLowRes)) {
				mQualityList.setVisibility(View.GONE);
			}
			updateQualityLayout(isHighDefault);
			mHighQualityItem.setEnabled(isHasHighRes);
			mNormalQualityItem.setEnabled(isHasLowRes);
		}
	}
	
	/**
	 * The listener is told before the selection and label change, so it sees the request before
	 * the panel reflects it.
	 */
	private void changeQuality(boolean isHigh){
		if (mOnQualityListener != null) {
			mOnQualityListener.onChange(isHigh);
		}
		updateQualityLayout(isHigh);
	}
	
	private void updateQualityLayout(boolean isHighSelected){
		
		mHighQualityItem.setSelected(isHighSelected);
		mNormalQualityItem.setSelected(!isHighSelected);
		
		// The label shows one of two fixed strings, chosen by which item is selected.
		mQualityBtn.setText(isHighSelected ? "高清" : "标清");
		
	}
	
	public void setOnQualityChangeListener(OnQualityChangeListener listener) {
		mOnQualityListener = listener;
	}
	
	public void setDownloadListener(View.OnClickListener listener) {
		mDownloadListener = listener;
		if (mBtnDownload != null) {
			mBtnDownload.setOnClickListener(mDownloadListener);
		}
	}
	
	public void setSwitchDecodeListener(View.OnClickListener listener) {
		mSwitchDecodeListener = listener;
		if (mSwitchDecode != null) {
			mSwitchDecode.setVisibility(View.VISIBLE);
			mSwitchDecode.setOnClickListener(mSwitchDecodeListener);
		}
	}

	/**
	 * Only the XML constructor sets mRoot at this point, so only inflated instances wire their
	 * widgets here.
	 */
	@Override
	public void onFinishInflate() {
		if (mRoot != null) {
			initControllerView(mRoot);
		}
		super.onFinishInflate();
	}

	/**
	 * XML instance: the view itself is the root whose children initControllerView looks up.
	 */
	public KPMediaController(Activity context, AttributeSet attrs) {
		super(context, attrs);
		mRoot = this;
		mContext = context;
		mFromXml = true;
	}

	/**
	 * Creates a separate Window through reflection on hidden platform classes: above LOLLIPOP_MR1,
	 * or when the release string is "M", the PhoneWindow constructor is used, otherwise
	 * PolicyManager.makeNewWindow; any reflection failure is passed on to the caller.
	 */
	public void initFloatingWindow() throws Exception {
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1|| "M".equals(Build.VERSION.RELEASE)) {
    		try {
	            Class<?> phoneWindowClass = Class.forName("com.android.internal.policy.PhoneWindow");
	            Constructor<?> constructor = phoneWindowClass
	                    .getConstructor(Context.class);
	            mWindow = (Window) constructor.newInstance(mContext);
	        } catch (Exception e) {
	            throw e;
	        }
	    } else {
	    	try {
	            Class<?> policyClass = Class
	                    .forName("com.android.internal.policy.PolicyManager");
	            Method makenewwindow = policyClass.getMethod("makeNewWindow",
	                    Context.class);
	            mWindow = (Window) makenewwindow.invoke(null, mContext);
	        } catch (Exception e) {
	            throw e;
	        }
	    }		

		if (mWindow == null) {
			throw new Exception("mWindow is null");
		}

		// Binds the new window to this activity's WindowManager so show can add and hide can
		// remove its decor.
		mWindow.setWindowManager(mWindowManager, null, null);
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mDecor = mWindow.getDecorView();
		// A touch reaching the decor itself, rather than one of the controls, hides the panel
		// through mTouchListener.
		mDecor.setOnTouchListener(mTouchListener);
		
		// A view can have only one parent, so the panel becomes the window content only when it is
		// not already attached elsewhere.
		if (getParent()==null) {
			mWindow.setContentView(this);
		}
		mWindow.setBackgroundDrawableResource(R.color.sys_transparent);
		mWindow.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// While the media controller is up, the volume control keys should
		// affect the media stream type
		setFocusable(true);
		setFocusableInTouchMode(true);
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		requestFocus();
	}

	/**
	 * Refreshes the play/pause icon right away from the new player's state.
	 */
	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		mPlayer = player;
		updatePausePlay();
	}

	/**
	 * Set the view that acts as the anchor for the control view. This can for
	 * example be a VideoView, or your Activity's main view.
	 * 
	 * @param view
	 *            The view to which to anchor the controller when it is visible.
	 */
	public void setAnchorView(View view) {
		mAnchor = view;

		// Each call throws away the previous controller view and inflates a new one filling this
		// frame.
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		removeAllViews();
		View v = makeControllerView();
		addView(v, frameParams);
	}

	/**
	 * Create the view that holds the widgets that control playback. Derived
	 * classes can override this to create their own.
	 * 
	 * @return The controller view.
	 */
	protected View makeControllerView() {
		// Inflated without a parent; the layout params come from addView in setAnchorView.
		mRoot = mContext.getLayoutInflater().inflate(R.layout.media_controller,
				null);
		initControllerView(mRoot);
		return mRoot;
	}

	private void initControllerView(View v) {
		mTitle = (TextView) v.findViewById(R.id.storyname);
		// Reapplies values stored before the widgets existed, such as the title here and download,
		// advertisement and quality state below.
		setTitle(mStoryName);
		mPauseButton = (ImageButton) v.findViewById(R.id.pause);
		if (mPauseButton != null) {
			mPauseButton.requestFocus();
			mPauseButton.setOnClickListener(mPauseListener);
		}

		mNextButton = (ImageButton) v.findViewById(R.id.next);
		// A code-created panel with no prev/next listeners hides those buttons;
		// setPrevNextListeners shows them again.
		if (mNextButton != null && !mFromXml && !mListenersSet) {
			mNextButton.setVisibility(View.GONE);
		}
		mPrevButton = (ImageButton) v.findViewById(R.id.prev);
		if (mPrevButton != null && !mFromXml && !mListenersSet) {
			mPrevButton.setVisibility(View.GONE);
		}

		mProgress = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
		mProgress.setOnSeekBarChangeListener(mSeekListener);
		// All position math in this class uses a 0..1000 scale, matching this maximum.
		mProgress.setMax(1000);

		mEndTime = (TextView) v.findViewById(R.id.time);

		mBtnDownload = (ImageView) v.findViewById(R.id.btn_download);
		mBtnDownload.setOnClickListener(mDownloadListener);
		setDownloadState(isDownloaded);

		mRepeatMode = (ImageView) v.findViewById(R.id.btn_repeatmode);
		mRepeatMode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles between mode 0 and mode 1 and shows a short toast naming the new mode.
				if (getPlayerMode() == 0) {
					setPlayerMode(1);
					Toast.makeText(mContext, "单曲循环", Toast.LENGTH_SHORT).show();
				} else {
					setPlayerMode(0);
					Toast.makeText(mContext, "列表循环", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Giving the top and bottom bars click listeners makes them consume taps, so a tap on a
		// bar does not fall through to the decor touch listener that hides the panel.
		v.findViewById(R.id.top_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		v.findViewById(R.id.bottom_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		mBtnBack = (ImageView) v.findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mContext != null) {
					// The back button closes the hosting activity.
					mContext.finish();
				}
			}
		});
		
		mBtnAdv = (ImageView) v.findViewById(R.id.btn_adv);
		mBtnAdv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the player activity, runs the advertisement's runUrl as an action and
				// reports an event carrying its targetId.
				if (mAdvertisement != null) {
					mContext.finish();
					BabytingAction.onAction(Uri.parse(mAdvertisement.runUrl), mContext, "视频播放页");
					
					UmengReport.onEvent("61005", mAdvertisement.targetId);
				}
			}
		});
		setAdvertisement(mAdvertisement);
		
		setPlayerMode(getPlayerMode());
		
		installPrevNextListeners();
		
		mQualityList = v.findViewById(R.id.quality_list_layout);
		
		mQualityBtn = (TextView) v.findViewById(R.id.btn_quality);
		mHighQualityItem = v.findViewById(R.id.item_high);
		mNormalQualityItem = v.findViewById(R.id.item_normal);
		
		mQualityBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The quality button toggles the list; it opens only when both resolutions exist,
				// and show runs before the list is made visible because show itself hides the
				// list.
				if (mQualityList.getVisibility() == View.VISIBLE) {
					mQualityList.setVisibility(View.GONE);
				}else if(isHasHighRes && isHasLowRes){
					show();
					mQualityList.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mHighQualityItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the item that is already selected does nothing, so the listener fires
				// only on a real change.
				if (!v.isSelected()) {
					changeQuality(true);
				}
			}
		});
		
		mNormalQualityItem.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!v.isSelected()) {
					changeQuality(false);
				}
			}
		});
		
		resetQualityLayout(isHasHighRes, isHasLowRes, isHighDefault);
		
		share_bt =v.findViewById(R.id.share_bt);
		share_bt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Shares the story at the current index of VideoDataManager's video list.
				Story curST = VideoDataManager.getInstance().getVideoList().get(VideoDataManager.getInstance().getCurIndex());
				ShareController.shareStory(curST, mContext);
				UmengReport.onEvent("video_share");
			}
		});
		
		mSwitchDecode = v.findViewById(R.id.switch_decode);
		// The decode-switch button appears only once a listener exists; setSwitchDecodeListener
		// covers the case where it is set after the widgets are built.
		if (mSwitchDecodeListener != null) {
			mSwitchDecode.setVisibility(View.VISIBLE);
			mSwitchDecode.setOnClickListener(mSwitchDecodeListener);
		}
	}
	
	public void show() {
		show(sDefaultTimeout);
	}

	/**
	 * A timeout of 0 shows the panel without scheduling auto-hide. While a ControllerShowLock
	 * reports locked, each call only toggles its lock view, arming the default timeout when it
	 * becomes visible, and the panel itself is never added.
	 */
	public void show(int timeout) {
		View lockView = null;
		if(mShowLock != null){
			lockView = mShowLock.getLockView();
			if(mShowLock.isLock()){
				if(lockView != null){
					if(lockView.getVisibility() == View.VISIBLE){
						lockView.setVisibility(View.GONE);
					}else{
						lockView.setVisibility(View.VISIBLE);
						Message msg = mHandler.obtainMessage(FADE_OUT);
						if (timeout != 0) {
							mHandler.removeMessages(FADE_OUT);
							mHandler.sendMessageDelayed(msg, sDefaultTimeout);
						}
					}
				}
				return;
			}
		}
		
		try{
			// mShowing guards against adding the same decor to the WindowManager twice; later
			// calls only refresh the icon and timer.
			if (!mShowing && mAnchor != null) {
				setProgress();
				if (mPauseButton != null) {
					mPauseButton.requestFocus();
				}
				disableUnsupportedButtons();
	
				int[] anchorpos = new int[2];
				mAnchor.getLocationOnScreen(anchorpos);
	
				WindowManager.LayoutParams p = new WindowManager.LayoutParams();
				p.gravity = Gravity.TOP | Gravity.LEFT;
				p.width = mAnchor.getWidth();
				p.height = LayoutParams.MATCH_PARENT;
				p.x = 0;
				p.y = anchorpos[1] + mAnchor.getHeight() - p.height;
	
				p.format = PixelFormat.TRANSLUCENT;
				// Added as a translucent application panel without a token.
				p.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				p.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
				p.token = null;
				p.windowAnimations = 0;
				mWindowManager.addView(mDecor, p);
				mShowing = true;
			}
			updatePausePlay();
			if(lockView != null){
				lockView.setVisibility(View.VISIBLE);
			}
			// Every show closes an open quality list.
			mQualityList.setVisibility(View.GONE);
	
			Message msg = mHandler.obtainMessage(FADE_OUT);
			// Dropping pending FADE_OUT messages first means only the most recent timeout decides
			// when the panel hides.
			if (timeout != 0) {
				mHandler.removeMessages(FADE_OUT);
				mHandler.sendMessageDelayed(msg, timeout);
			}
		}catch(Exception e){
			
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Does nothing before an anchor is set; an IllegalArgumentException from removing a decor that
	 * is not attached is ignored, and mShowing is cleared either way.
	 */
	public void hide() {
		if (mAnchor == null) {
			return;
		}
		if (mShowing) {
			try {
				mWindowManager.removeView(mDecor);
			} catch (IllegalArgumentException ex) {

			}
			mShowing = false;
		}
	}

	/**
	 * Fills the bar from the player on show: position 30000 of duration 120000 gives 250 of 1000;
	 * a zero duration skips the bar but still sets the time text.
	 */
	private int setProgress() {
		if (mPlayer == null || mDragging) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (mProgress != null && duration > 0) {
			// use long to avoid overflow
			long pos = 1000L * position / duration;
			mProgress.setProgress((int) pos);
		}
		if (mEndTime != null)
			mEndTime.setText(TimeUtil.getPlaytimeWithMsec(position) + "/"
					+ TimeUtil.getPlaytimeWithMsec(duration));

		return position;
	}

	/**
	 * Externally driven progress, applied only while the panel is showing and the user is not
	 * dragging.
	 */
	public void refreshPlayProgress(int curMil, int totalMil) {
		if (mDragging || !mShowing) {
			return;
		}
		if (mProgress != null && totalMil > 0) {
			// use long to avoid overflow
			long pos = 1000L * curMil / totalMil;
			mProgress.setProgress((int) pos);
		}
		if (mEndTime != null)
			mEndTime.setText(TimeUtil.getPlaytimeWithMsec(curMil) + "/"
					+ TimeUtil.getPlaytimeWithMsec(totalMil));
	}

	public void refreshBuffProgress(int percent) {
		if (mProgress != null) {
			// A buffer percent of 0..100 is scaled to the 0..1000 bar, so 45 becomes 450, the
			// limit the drag clamp uses.
			mProgress.setSecondaryProgress(10 * percent);
		}
	}

	/**
	 * Toggles on the player's current state and sets the icon directly from the new state instead
	 * of querying the player again.
	 */
	private void doPauseResume() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
			updatePausePlay(false);
		} else {
			mPlayer.start();
			updatePausePlay(true);
		}
	}
	
	public void setIgnoreBuffer(boolean ignore){
		isIgnoreBuffer = ignore;
	}

	/**
	 * Prev/next stay disabled without a listener even when enabling, and the pause button is
	 * disabled again afterwards if the player cannot pause.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (mPauseButton != null) {
			mPauseButton.setEnabled(enabled);
		}
		if (mNextButton != null) {
			mNextButton.setEnabled(enabled && mNextListener != null);
		}
		if (mPrevButton != null) {
			mPrevButton.setEnabled(enabled && mPrevListener != null);
		}
		if (mProgress != null) {
			mProgress.setEnabled(enabled);
		}
		if (mBtnDownload != null) {
			mBtnDownload.setEnabled(enabled);
		}
		disableUnsupportedButtons();
		super.setEnabled(enabled);
	}

	private void installPrevNextListeners() {
		if (mNextButton != null) {
			mNextButton.setOnClickListener(mNextListener);
			mNextButton.setEnabled(mNextListener != null);
		}

		if (mPrevButton != null) {
			mPrevButton.setOnClickListener(mPrevListener);
			mPrevButton.setEnabled(mPrevListener != null);
		}
	}

	/**
	 * If the widgets are not built yet, only the listeners are stored; initControllerView installs
	 * them later.
	 */
	public void setPrevNextListeners(OnClickListener next, OnClickListener prev) {
		mNextListener = next;
		mPrevListener = prev;
		mListenersSet = true;

		if (mRoot != null) {
			installPrevNextListeners();

			if (mNextButton != null && !mFromXml) {
				mNextButton.setVisibility(View.VISIBLE);
			}
			if (mPrevButton != null && !mFromXml) {
				mPrevButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Removes any pending FADE_OUT so the handler does not call hide after release.
	 */
	public void release() {
		hide();
		if (mHandler != null) {
			mHandler.removeMessages(FADE_OUT);
		}
	}
	
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the down event hides; returning false leaves the gesture unconsumed.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (mShowing) {
					hide();
				}
			}
			return false;
		}
	};
	
	public void setShowLock(ControllerShowLock aShowLock){
		mShowLock = aShowLock;
	}
	
	/**
	 * Lets the host replace normal showing with toggling its own lock view while isLock returns
	 * true.
	 */
	public interface ControllerShowLock{
		boolean isLock();
		View getLockView();
	}
}
