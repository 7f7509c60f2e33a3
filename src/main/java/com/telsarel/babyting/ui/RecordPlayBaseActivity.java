/*
 * Base activity for pages that play a shared audio list through the singleton
 * BabyShowPlayController. A subclass calls initPlayControllView once its layout exists; this
 * builds the inner PlayControlView from a given parent view or from the activity layout and hands
 * it to the controller. onBufferStart and onBufferEnd swap the play/pause checkbox for a rotating
 * loading icon and back. Button clicks go through PlayControlView to the controller's AudioClient
 * and list. Pause and resume are forwarded to the controller, and leaving the page by finish or by
 * destruction resets the shared list and destroys the controller.
 */
package com.telsarel.babyting.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.BabyShowPlayController;
import com.telsarel.babyting.ui.view.PlayImageView;
import com.telsarel.babyting.ui.view.shadeview.KPShadeButton;

public abstract class RecordPlayBaseActivity extends KPAbstractActivity
{
	public static final String KEY_POSITION = "key_pos";
	
	/**
	 * Message id posted to mHandler to hide the control bar; onClick removes and re-posts it with
	 * the 3000 ms delay below, so each click restarts the countdown.
	 */
	public final static int MSG_DisappearPlayLogicView = 101;
	protected final int DisappearPlayLogicViewInterval = 3000;
	
	protected PlayControlView playControlView;
	/**
	 * Taken from a process-wide singleton when the activity is constructed, so every instance of
	 * this class drives the same controller and list.
	 */
	protected BabyShowPlayController mController = BabyShowPlayController.getInstance();
	
	protected long mLastSeekTime = 0L;//记录上一次seek的时间
	protected long Interval_Seek = 150L;//seek的时间间隔
	/**
	 * Starts at 1000 and is replaced in onCreate by the progressbar_max integer resource.
	 */
	protected int progress_max = 1000;
	
	/**
	 * When true, every click on a control restarts the delayed hide message, provided mHandler is
	 * set.
	 */
	protected boolean hideCtlBarFlg = false;//是否隐藏控制条标志
	protected boolean onSeekFlg = false;
	protected PlayImageView playImageView = null;//播放时的图标
	
	protected Handler mHandler = null;
	/**
	 * Event prefix for UmengReport; while empty, clicks are not reported, otherwise the prefix
	 * plus "_playmode", "_pre" or "_next" is sent.
	 */
	protected String mUmeng = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		progress_max = getResources().getInteger(R.integer.progressbar_max);
	}
	
	/**
	 * 初始化播放布局
	 * @param playControlParentView [当前页面存在 一个或多个 播放按钮布局] 时可通过此参数初始化
	 */
	public void initPlayControllView(View playControlParentView)
	{
		// With a parent view, all controls are looked up inside it, so a page with several control
		// areas can choose one. Otherwise the activity layout is searched, and PlayControlView is
		// built only if play_controll_area exists, which leaves playControlView null; every method
		// below checks for that.
		if (playControlParentView != null)
		{
			playControlView = new PlayControlView(playControlParentView);
			playImageView = (PlayImageView)playControlParentView.findViewById(R.id.playImageView);
		}
		else
		{
			if (findViewById(R.id.play_controll_area) != null)
				playControlView = new PlayControlView();
			playImageView = (PlayImageView)findViewById(R.id.playImageView);
		}
		
		// Reached in both branches, with null when no control area was found.
		mController.setPlayControlView(playControlView);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Skipped when finish() has already run it: by now another page may have taken up the
		// shared list and controller.
		if (!isFinishing())
			doThingsOnDestory();
	}
	
	public void onBufferEnd()
	{
		if (playControlView != null)
			playControlView.bufferEnd();
	}
	
	public void onBufferStart()
	{
		if (playControlView != null)
			playControlView.bufferStart();
	}
	
	protected void onPause()
	{
		super.onPause();
		mController.onPause();
	}
	
	protected void onResume()
	{
		super.onResume();
		mController.onResume();
	}
	
	/**
	 * playImageView is animated only when it exists and is visible.
	 */
	protected boolean isPlayImageViewEnable()
	{
		return playImageView != null && playImageView.getVisibility() == View.VISIBLE;
	}
	
	public void playNext()
	{
		if (playControlView != null)
			playControlView.playNext();
	}
	
	public void pause()
	{
		if (playControlView != null)
		{
			// The box is unchecked before playback is paused, so the button shows the paused state
			// even though no click happened.
			playControlView.startOrPauseBtn.setChecked(false);
			playControlView.startOrPauseControl(false);
		}
	}
	
	public void setStartOrPauseBtnState(boolean flag)
	{
		if (playControlView != null)
		{
			// Only changes the shown state; setChecked does not fire the OnClickListener, so
			// playback is not started or paused here.
			playControlView.startOrPauseBtn.setChecked(flag);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;
		switch(event.getKeyCode())
		{
		case KeyEvent.KEYCODE_BACK:
			// Back closes the page through finish(), so doThingsOnDestory runs before the activity
			// goes away.
			finish();
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	
	@Override
	public void finish()
	{
		// Teardown runs before super.finish(); the isFinishing() check in onDestroy then prevents
		// a second run.
		doThingsOnDestory();
		super.finish();
	}
	
	protected void doThingsOnDestory()
	{
		mController.getList().reset();
		mController.destory();
	}
	
	/**
	 * Holds the play/pause checkbox, previous and next buttons and loading icon of one control
	 * area, and turns their clicks into AudioClient calls.
	 */
	public class PlayControlView implements View.OnClickListener
	{
		public CheckBox startOrPauseBtn = null;
		public KPShadeButton preButton = null;
		public KPShadeButton nextButton = null;
		public ImageView loadingView = null;
		
		private Animation loadingAnimation = null;
		
		/**
		 * Looks the controls up under v; each of the four ids must exist there, or
		 * setOnClickListener throws a NullPointerException.
		 */
		public PlayControlView(View v)
		{
			startOrPauseBtn = (CheckBox)v.findViewById(R.id.play_pause_btn);
			startOrPauseBtn.setOnClickListener(this);
			
			preButton = (KPShadeButton)v.findViewById(R.id.pre_btn);
			preButton.setOnClickListener(this);
			
			nextButton = (KPShadeButton)v.findViewById(R.id.next_btn);
			nextButton.setOnClickListener(this);
			
			loadingView = (ImageView)v.findViewById(R.id.play_loading);
			loadingView.setOnClickListener(this);
			loadingAnimation = AnimationUtils.loadAnimation(RecordPlayBaseActivity.this, R.anim.rotate_anim);
		}
		
		/**
		 * Same lookup over the activity's content; initPlayControllView constructs it only after
		 * finding play_controll_area.
		 */
		public PlayControlView()
		{
			startOrPauseBtn = (CheckBox)findViewById(R.id.play_pause_btn);
			startOrPauseBtn.setOnClickListener(this);
			
			preButton = (KPShadeButton)findViewById(R.id.pre_btn);
			preButton.setOnClickListener(this);
			
			nextButton = (KPShadeButton)findViewById(R.id.next_btn);
			nextButton.setOnClickListener(this);
			
			loadingView = (ImageView)findViewById(R.id.play_loading);
			loadingView.setOnClickListener(this);
			loadingAnimation = AnimationUtils.loadAnimation(RecordPlayBaseActivity.this, R.anim.rotate_anim);
		}
		
		@Override
		public void onClick(View v)
		{
			if (hideCtlBarFlg && mHandler != null)
			{
				mHandler.removeMessages(MSG_DisappearPlayLogicView);
				mHandler.sendEmptyMessageDelayed(MSG_DisappearPlayLogicView, DisappearPlayLogicViewInterval);
			}
			
			// loadingView also has this listener but no case here, so a click on it only restarts
			// the hide timer.
			switch(v.getId())
			{
			
			case R.id.play_pause_btn:
			{
				if (!mUmeng.equals(""))
					UmengReport.onEvent(mUmeng + "_playmode");
				
				// The checkbox has already toggled when onClick runs, so isChecked() gives the new
				// state: checked means play.
				startOrPauseControl(startOrPauseBtn.isChecked());
			}
				break;
				
			case R.id.pre_btn:
			{
				if (!mUmeng.equals(""))
					UmengReport.onEvent(mUmeng + "_pre");
				
				playPre();
			}
				break;
				
			case R.id.next_btn:
			{
				if (!mUmeng.equals(""))
					UmengReport.onEvent(mUmeng + "_next");
				
				playNext();
			}
				break;
			}
		}
		
		public void startOrPauseControl(boolean bPlay)
		{
			// While the controller is not usable, the call does nothing, and playImageView is not
			// updated either.
			if (mController.isUseable())
			{
				mController.pauseFocus();//这里的以播放当前为主,放弃音频焦点
				AudioClient iClient = mController.getClient();
				if (bPlay)
				{
					// With a current item, playback resumes only if it is not already running;
					// with none, the list's current entry is started through play().
					if(iClient.getCurItem() != null)
					{
						if (!iClient.isPlaying())
							iClient.start();
					}
					else
						iClient.play(mController.getList().getCurData(), true, true);
					
					if (isPlayImageViewEnable())
						playImageView.play();
				}
				else
				{
					iClient.pause();
					
					if (isPlayImageViewEnable())
						playImageView.pause();
				}
			}
		}
		
		public void stopLoadingAnimation()
		{
			// Clearing the animation before hiding the view stops the rotation as well as hiding
			// the icon.
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
		}
		
		public void startLoadingAnimation()
		{
			loadingView.clearAnimation();
			loadingView.setVisibility(View.VISIBLE);
			loadingView.setAnimation(loadingAnimation);
		}
		
		public void bufferStart()
		{
			// Each step checks visibility first, so repeated bufferStart calls don't restart the
			// rotation.
			if (startOrPauseBtn.getVisibility() == View.VISIBLE)
				startOrPauseBtn.setVisibility(View.GONE);
			if (loadingView.getVisibility() == View.GONE)
				startLoadingAnimation();
		}
		
		public void bufferEnd()
		{
			if (loadingView.getVisibility() == View.VISIBLE)
				stopLoadingAnimation();
			// If bufferStart had hidden the button, playback is started before the button is shown
			// again. For example, bufferStart followed by bufferEnd calls
			// startOrPauseControl(true), which resumes the current item or starts the list's
			// current entry.
			if (startOrPauseBtn.getVisibility() != View.VISIBLE)
			{
				startOrPauseControl(true);
				startOrPauseBtn.setVisibility(View.VISIBLE);
			}
			// At every buffer end the button is forced to the playing state, even if it was
			// already visible.
			startOrPauseBtn.setChecked(true);
		}
		
		public void playPre()
		{
			if (mController.isUseable())
			{
				AudioClient iClient = mController.getClient();
				// Any running playback is stopped before the previous entry is played; which entry
				// that is depends on getPreData().
				if (iClient.isPlaying())
					iClient.stop(false);
				iClient.play(mController.getList().getPreData(), true, true);
			}
		}
		
		public void playNext()
		{
			if (mController.isUseable())
			{
				AudioClient iClient = mController.getClient();
				// Same as playPre, but the entry comes from getNextData().
				if (iClient.isPlaying())
					iClient.stop(false);
				iClient.play(mController.getList().getNextData(), true, true);
			}
		}
	};
}
