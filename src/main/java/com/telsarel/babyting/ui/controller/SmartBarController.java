/*
 * Drives the bottom play bar of the main activity: it binds its views once in initWithActivity,
 * turns taps into start, pause or next calls on the audio service's focus client, and repaints
 * itself from that client's state. Audio events reach it through the inner listener returned by
 * getPublicListener, which refreshes the bar, the cover rotation, the notification and an optional
 * home-screen listener. The focus client's type picks the behaviour: type 2 items are treated as
 * Story entries and type 5 as the live radio from RadioController. Most methods expect
 * initWithActivity to have run first, because the views are only assigned there.
 */
package com.telsarel.babyting.ui.controller;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.notification.NotifyPlayController;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioPlayerListener;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.player.audio.radio.LiveRadio;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.BlankPlayingActivity;
import com.telsarel.babyting.ui.adapter.HomeAdapter;
import com.telsarel.babyting.ui.fragment.WMRadioFragment;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.ui.view.KPCircleImageView;
import com.telsarel.babyting.utils.ClickCtlUtil;

public class SmartBarController implements View.OnClickListener {
	/**
	 * Message code that resetTabShow removes from the main-thread handler whenever rotation should
	 * stop.
	 */
	private static final int REFRESH_INDICATOR = 101;
	private static SmartBarController mInstance = null;
	private BabyTingActivity mActivity;
	private KPCircleImageView play_show;
	private KPCheckBox tab_play;
	
	private ImageView btn_play_pause_ic;
	private ImageView tab_next;
	
    private ImageView mLoadingView;
    private Animation  mLoadingAnimation = null;
	
	private TextView mStoryName;
	private TextView mStoryAnc;
	private ImageView mStoryImage;
	private View mTabMenu;
	
	private SmartbarPublicListener mListener = new SmartbarPublicListener();
	private NotifyPlayController mNotifyController = null;
	/**
	 * Guards against restarting the cover rotation while it is already running. It is set in
	 * refreshPlayIndicator and cleared when playback is shown as stopped.
	 */
	private boolean isStartAnimation = false;
	
	private HomeAdapter.HomePlayUiListener mHomeUiListener = null;

	/**
	 * The single instance is shared by every caller, so a later initWithActivity rebinds all views
	 * to the new activity.
	 */
	public static synchronized SmartBarController getInstance() {
		if (mInstance == null) {
			mInstance = new SmartBarController();
		}
		return mInstance;
	}
	
	public SmartBarController initWithActivity(BabyTingActivity activity) {
		mActivity = activity;
		
		mTabMenu = mActivity.findViewById(R.id.tab_layout);
		tab_play = new KPCheckBox(mActivity.findViewById(R.id.tab_play));
		tab_play.setDrawable(R.drawable.btn_controll_play_normal_n, R.drawable.btn_controll_pause_normal_n);
		tab_play.setChecked(false);
		tab_play.setOnClickListener(this);
		
		mLoadingView = (ImageView)mActivity.findViewById(R.id.img_play_loading);
		mLoadingView.setOnClickListener(this);
		
		tab_next = (ImageView)mActivity.findViewById(R.id.tab_next);
		tab_next.setOnClickListener(this);
		btn_play_pause_ic = (ImageView) mActivity.findViewById(R.id.btn_play_pause_ic);
		
		play_show = (KPCircleImageView)mActivity.findViewById(R.id.wave_show);
		play_show.setOnClickListener(this);
		
		mStoryImage = (ImageView)mActivity.findViewById(R.id.img_story_icon);
		mStoryImage.setOnClickListener(this);
		
		mStoryName  = (TextView)mActivity.findViewById(R.id.story_name);
		mStoryAnc = (TextView)mActivity.findViewById(R.id.story_anc);
		
		View story_info_layout = mActivity.findViewById(R.id.play_control_layout);
		story_info_layout.setOnClickListener(this);
		
		// Listener callbacks ignore the bar until this point, so events that arrive before the
		// views are bound touch no null view.
		mListener.isPrepared = true;
		return this;
	}
	
	/**
	 * Posted to the main thread because it is called from listener callbacks and touches views. It
	 * re-reads everything from the focus client instead of trusting event arguments.
	 */
	public void resumeSmartBar() {
		ThreadManager.getMainThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				if(mActivity == null)
					return;
				AudioService.ClientWraper iWraper = mActivity.getAudioWrapper();
				if(iWraper == null)
					return;
				
				// With no focus client, the bar falls back to the default title, subtitle and
				// paused state.
				AudioClient iClient = iWraper.getFocusClient();
				if(iClient == null) {
					resetSmartBar();
					return;
				}
				
				// Playing but still loading shows the spinner. Playing shows the pause state.
				// Anything else hides the spinner and shows play.
				if(iClient.isPlaying()) {
					if(iClient.isLoading())
						handleBufferStart();
					else
						handleBufferEnd();
					setPlayBtnState(true);
				} else {
					handleBufferEnd();
					setPlayBtnState(false);
				}
				
				int iType = iClient.getType();
				switch(iType) {
					case 2:
					Story iItem = (Story)iClient.getCurItem();
					if(iItem == null)
						break;
					
					// Showing the story in the bar counts as seeing it, so its "isNew" column in
					// StorySql is cleared.
					if(iItem.isNew > 0) {
						StorySql.getInstance().update(iItem.storyId, iItem.modeType, "isNew", String.valueOf(0));
					}
					
					ImageLoader.getInstance().displayImage(iItem.getStoryThumbPicUrl(2), play_show, R.drawable.local_default_story_icon);
					tab_next.setEnabled(true);
					mStoryName.setText(iItem.storyName);
					mStoryAnc.setText(iItem.storyAnc);
					String iconUrl = iItem.getStoryThumbPicUrl(2);
					// An empty or null thumbnail URL skips the image loader and sets the default
					// story icon directly.
					if(iconUrl == null || iconUrl.equals("")) {
						mStoryImage.setBackgroundResource(R.drawable.local_default_story_icon);
					} else {
						ImageLoader.getInstance().displayBackground(iconUrl, mStoryImage, R.drawable.tab_icon_default);
					}
					break;
					
					// A radio stream has no next item, so the next button is disabled. The station
					// and programme names fall back to fixed text when RadioController has none.
					case 5:
					tab_next.setEnabled(false);
					if(mStoryImage != null) {
						mStoryImage.setBackgroundResource(R.drawable.icon_raido_smartbar_icon);
					}
					String iNameStr = "儿童电台";
					LiveRadio iLiveRadio = RadioController.getInstance().getLiveRadio();
					if(iLiveRadio != null)
						iNameStr = iLiveRadio.radioName;
					mStoryName.setText(iNameStr);
					
					iNameStr = "";
					LiveRadio.LiveRadioProgram iProgram = RadioController.getInstance().getCurrentLiveRadioProgram();
					if(iProgram != null)
						iNameStr = iProgram.programName;
					mStoryAnc.setText(iNameStr);
					break;

					default:
					break;
				}
			}
		});
	}
	
	/**
	 * Restores the bar's default texts and icon. It re-enables next in case a radio session had
	 * disabled it.
	 */
	public void resetSmartBar() {
		mStoryName.setText("宝贝听听");
		mStoryAnc.setText("给孩子一个有故事的童年");
		mStoryImage.setBackgroundResource(R.drawable.tab_icon_default);
		
		tab_next.setEnabled(true);
		setPlayBtnState(false);
	}
	
	public void setHomePlayUIListener(HomeAdapter.HomePlayUiListener iListener) {
		mHomeUiListener = iListener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wave_show:
			// Ignores taps that come within 200 ms of the previous accepted click, so double taps
			// do not open the player twice.
			if(ClickCtlUtil.getInstance().canClick(200)){
				start();
				showCurrentPlayingView();
				UmengReport.onEvent("player_btn");
			}
			break;
			
		case R.id.play_control_layout:
		case R.id.img_story_icon:
			if(ClickCtlUtil.getInstance().canClick(200)){
				showCurrentPlayingView();
				UmengReport.onEvent("player_btn");
			}
			break;
			
		case R.id.tab_next:
		    // Without a current item there is nothing to skip, so the tap opens the player view
		    // and resyncs the bar instead.
		    if(isDoBtnLogic()) {
		        next();
		    } else {
		        showCurrentPlayingView();
		        
		        resumeSmartBar();
		    }
			
			UmengReport.onEvent("44039", "next");
			break;
		case R.id.tab_play:
			if(ClickCtlUtil.getInstance().canClick()){
				// The checkbox is toggled first, and its new state decides the action: checked
				// means start, unchecked means pause.
				if(tab_play.isChecked()) {
					tab_play.setChecked(false);
				} else {
					tab_play.setChecked(true);
				}
				
				if(isDoBtnLogic()) {
			        if(tab_play.isChecked()) {
			            start();
			            UmengReport.onEvent("44039", "start");
			        } else {
			            pause();
			            UmengReport.onEvent("44039", "pause");
			        }
			    } else {
			        showCurrentPlayingView();
			        
			        resumeSmartBar();
			    }
			}
			break;
		case R.id.img_play_loading://缓存时点击后停止缓存
		    if(isDoBtnLogic()) {
		        pause();
		    } else {
                showCurrentPlayingView();
                
		        resumeSmartBar();
		    }
		    break;

		default:
			break;
		}
	}
	
	/**
	 * True only when the activity has an audio wrapper whose focus client has a current item.
	 * Button actions are applied only in that case.
	 */
	private boolean isDoBtnLogic() {
	    boolean result = false;
	    
	    AudioService.ClientWraper iWraper = mActivity.getAudioWrapper();
	    if(iWraper != null) {
	        AudioClient iClient = iWraper.getFocusClient();
	        if(iClient != null && iClient.getCurItem() != null)
	            result = true;
	    }
	    
	    return result;
	}
	
	/**
	 * Falls back to the blank player activity when there is no wrapper, client or current item, or
	 * when the type is neither 2 nor 5. A type 5 client with no live radio opens nothing.
	 */
	private void showCurrentPlayingView() {
	    AudioService.ClientWraper iWraper = mActivity.getAudioWrapper();
        if(iWraper == null)
        	showBlankPlayView();
        else {
	        AudioClient iClient = iWraper.getFocusClient();
	        if(iClient == null) {
	            showBlankPlayView();
	        } else {
	            int iType = iClient.getType();
	            if(iClient.getCurItem() != null) {
    	            switch(iType) {
    	    	        case 2:
    	    		    StoryPlayController.showAudioPlayingView(mActivity);
    	    		    break;
    	    		    
    	    		    case 5:
    	    		    LiveRadio iLiveRadio = RadioController.getInstance().getLiveRadio();
    	    		    if(iLiveRadio != null)
	                        WMRadioFragment.startWMRadioFragment(mActivity, WMRadioFragment.newInstance(iLiveRadio.radioId, iLiveRadio.radioName));
    	    		    break;
    	    		    
    	    		    default:
    	    		    showBlankPlayView();
    	    		    break;
    	    	    }
	            } else {
	                showBlankPlayView();
	            }
	        }
        }
	}
	
	private void showBlankPlayView() {
		Intent intent = new Intent(mActivity, BlankPlayingActivity.class);

		mActivity.startActivity(intent);
	}
	
	/**
	 * Only story playback advances. The list logic moves its cursor with setToNext, and the
	 * returned item is played. An empty list or a null next item does nothing.
	 */
	private void next() {
	    AudioService.ClientWraper iWraper = mActivity.getAudioWrapper();
        if(iWraper != null) {
            AudioClient iClient = iWraper.getFocusClient();
            if(iClient != null) {
                int iType = iClient.getType();
                switch(iType) {
                    case 2:
                    StoryListController iListLogic = StoryPlayController.getInstance().getListLogic();
                    if(!iListLogic.isEmpty()) {
                        PlayItem iNext = iListLogic.setToNext();
                        if(iNext != null) {
                            iClient.play(iNext, true, true);
                        }
                    }
                    break;
                }
            }
        }
	}
	
	private void pause() {
	    AudioService.ClientWraper iWraper = mActivity.getAudioWrapper();
        if(iWraper != null) {
            AudioClient iClient = iWraper.getFocusClient();
            if(iClient != null) {
                int iType = iClient.getType();
                switch(iType) {
                    case 2:
                    case 5:
                    iClient.pause();
                    break;
                }
            }
        }
	}
	
	private void start() {
	    AudioService.ClientWraper iWraper = mActivity.getAudioWrapper();
        if(iWraper != null) {
            AudioClient iClient = iWraper.getFocusClient();
            if(iClient != null) {
                int iType = iClient.getType();
                switch(iType) {
                    case 2:
			            // When the story controller is not prepared, the list's current item is
			            // handed to play first. The loading and playing checks below then run on
			            // the client's updated state.
			            if(StoryPlayController.getInstance().isPrepare()) {
	    		            if(iClient.isLoading())
	    			            handleBufferStart();
	    		            else if(!iClient.isPlaying()){
	    			            iClient.start();
	    			            setPlayBtnState(false);
	    		            }
	    		        } else
	    		            iClient.play(StoryPlayController.getInstance().getListLogic().getItem(), true, true);
    		            if(iClient.isLoading())
			                handleBufferStart();
			            else if(!iClient.isPlaying()){
			                iClient.start();
			                setPlayBtnState(false);
			            }
                    break;
                    
                    case 5:
                    iClient.start();
                    break;
                }
            }
        }
	}
	
	/**
	 * A forced stop resets the tab to stopped without asking the client. Otherwise the client's
	 * isPlaying value decides.
	 */
	public void setPlayIndicator(boolean isForceStop) {
	    if(isForceStop)
	        resetTabShow(false);
	    else {
    	    if(mActivity != null) {
    	        AudioService.ClientWraper iWraper = mActivity.getAudioWrapper();
        	    if(iWraper != null) {
        	        AudioClient iClient = iWraper.getFocusClient();
        	        if(iClient != null)
        	            resetTabShow(iClient.isPlaying());
        	    }
    	    }
	    }
	}
	//设置暂停按钮显示状态
	public void setPauseView(boolean isVisible){
		Log.e("isVisible", isVisible+"");
		if(isVisible){
			btn_play_pause_ic.setVisibility(View.VISIBLE);
		}else{
			btn_play_pause_ic.setVisibility(View.GONE);
		}
	}
	
	private void resetTabShow(boolean isPlaying) {
		if(isPlaying) {
			// Rotation starts only when the tab menu is visible. A hidden menu just drops the
			// pending refresh messages.
			if(mTabMenu != null && mTabMenu.getVisibility() == View.VISIBLE) {
				if(!isStartAnimation) {
					refreshPlayIndicator();
					btn_play_pause_ic.setVisibility(View.GONE);
				}
			} else
				ThreadManager.getMainThreadHandler().removeMessages(REFRESH_INDICATOR);
		} else {
			//接触影藏运行的动画
			if(play_show.getAnimation()!=null){
				// Cancelling the cover animation also brings back the pause overlay icon that was
				// hidden when rotation began.
				play_show.getAnimation().cancel();
				btn_play_pause_ic.setVisibility(View.VISIBLE);
			}
			isStartAnimation = false;
			ThreadManager.getMainThreadHandler().removeMessages(REFRESH_INDICATOR);
		}
	}
	
	/**
	 * Spins the cover about its centre, one full turn every 10000 ms with a linear interpolator,
	 * repeating until resetTabShow cancels it.
	 */
	private void refreshPlayIndicator() {
		isStartAnimation = true;
		
		// 旋转动画
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		rotate.setDuration(10000);// 设置动画持续时间
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setFillAfter(true);
		rotate.setStartOffset(0);
		play_show.startAnimation(rotate);
		play_show.getAnimation().setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}
	
	public void handleBufferStart() {
	    if(tab_play != null) {
	        tab_play.setVisibility(View.INVISIBLE);
	    }
	    
		// The visibility check keeps repeated loading events from restarting the spinner. The
		// animation is loaded once and reused on later buffers.
		if(mLoadingView != null && mLoadingView.getVisibility() != View.VISIBLE) {
	        mLoadingView.clearAnimation();
	        mLoadingView.setVisibility(View.VISIBLE);
	        
	        if(mLoadingAnimation == null)
	            mLoadingAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_anim);
	        if(mLoadingAnimation != null) {
	            mLoadingView.startAnimation(mLoadingAnimation);
	        }
	    }
	}
	
	/**
	 * Undoes handleBufferStart by stopping and hiding the spinner and showing the play checkbox
	 * again.
	 */
	public void handleBufferEnd() {
	    if(mLoadingView != null) {
	        mLoadingView.clearAnimation();
	        mLoadingView.setVisibility(View.GONE);
	    }
	    
	    if(tab_play != null) {
	        tab_play.setVisibility(View.VISIBLE);
	    }
	}
	
	public void setPlayBtnState(boolean checked) {
	    if(tab_play != null)
	        tab_play.setChecked(checked);
	}
	
	public AudioPlayerListener getPublicListener() {
		return mListener;
	}
	
	/**
	 * Each notification method first tries to obtain the controller, and does nothing while no
	 * audio wrapper is available.
	 */
	public void clearNotify() {
		initNotifyController();
		
		if(mNotifyController != null)
			mNotifyController.cancelNotification();
	}
	
	private void showNotify(PlayItem iItem) {
		initNotifyController();
		
		if(mNotifyController != null)
			mNotifyController.displayNotifcation(iItem);
	}
	
	private void refreshNotify() {
		initNotifyController();
		
		if(mNotifyController != null)
			mNotifyController.refreshNotification();
	}
	
	/**
	 * Caches the wrapper's notify controller on the first success. Until then it retries on every
	 * call.
	 */
	private void initNotifyController() {
		if(mNotifyController == null && mActivity != null) {
			AudioService.ClientWraper iWraper = mActivity.getAudioWrapper();
	        if(iWraper != null)
	        	mNotifyController = iWraper.getNotifyController();
		}
	}
	
	/**
	 * Notifies the home-screen listener only when a current item exists. This runs even before the
	 * bar is prepared.
	 */
	private void refreshHomeOnStart() {
		if(mActivity == null)
			return;
		AudioService.ClientWraper iWraper = mActivity.getAudioWrapper();
        if(iWraper != null) {
            AudioClient iClient = iWraper.getFocusClient();
            if(iClient != null && iClient.getCurItem() != null && mHomeUiListener != null)
            	mHomeUiListener.onStart(iClient.getCurItem());
        }
	}
	
	private void refreshHomeOnPause() {
		if(mHomeUiListener != null)
			mHomeUiListener.onPause();
	}
	
	/**
	 * Receives audio player events. Bar updates are gated by isPrepared, while the home-screen
	 * listener is called unconditionally.
	 */
	private class SmartbarPublicListener implements AudioPlayerListener {
		private boolean isPrepared = false;
		/**
		 * Last item reported by onSetPlayItem, used by onStart to show its notification.
		 */
		private PlayItem mPlayItem = null;

		@Override
		public void onClientConnect(AudioService.ClientWraper service) { }

		@Override
		public void onClientDisconnect() { }

		@Override
		public void onStart() {
			// On start, the bar is resynced, the cover begins rotating, and the notification is
			// shown for the remembered item and then refreshed.
			if(isPrepared) {
				resumeSmartBar();
				resetTabShow(true);
				if(mPlayItem != null)
					showNotify(mPlayItem);
				refreshNotify();
			}
			
			refreshHomeOnStart();
		}

		@Override
		public void onPause() {
			if(isPrepared) {
				resumeSmartBar();
				resetTabShow(false);
				refreshNotify();
			}
			
			refreshHomeOnPause();
		}

		@Override
		public void onLoading() {
			if(isPrepared)
				handleBufferStart();
		}

		@Override
		public void onBufferUpdata(int aCurTime, int aTotalTime) { }

		@Override
		public void onError(int aStatus) {
			if(isPrepared) {
				resumeSmartBar();
				resetTabShow(false);
			}
			
			refreshHomeOnPause();
		}

		@Override
		public void onSetPlayItem(PlayItem aItem) {
			if(isPrepared) {
				resumeSmartBar();
				// The item is remembered only after preparation, so events before initWithActivity
				// leave no notification item.
				mPlayItem = aItem;
			}
			
			refreshHomeOnStart();
		}

		@Override
		public void onGetTotalTime(int aTotalTime) {
			if(isPrepared)
				resumeSmartBar();
		}

		@Override
		public void onPlayTime(int aCurTime) { }

		@Override
		public void onComplete(boolean isPlayFinish) {
			// On completion, the spinner is hidden and the button is set to its unchecked play
			// state, without asking the client.
			if(isPrepared) {
				handleBufferEnd();
				setPlayBtnState(false);
			}
		}
	}
}
