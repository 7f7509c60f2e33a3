package com.telsarel.babyting.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.StoryShowImageView;
import com.telsarel.babyting.utils.ScreenUtil;

public class LockScreenActivity extends KPAbstractActivity implements View.OnTouchListener{

	private View slideView;
	private LockScreenPlayListener playListener = new LockScreenPlayListener(this);
	
	LockScreenStoryPanel storyPanel = null;
	LockScreenImagePanel imagePanel = null;
	private BroadcastReceiver closeDialogReceiver = null;
	private int touchStartX = -1;
	/**
	 * 40% of the screen width, e.g. 1080 px gives 432 px. Releasing past this dismisses the
	 * screen.
	 */
	private final int dismissThreshold = (int)(ScreenUtil.getWidthPixels() * 0.4);
	
	/**
	 * Play is enabled only while the player is started. With no story the panel shows paused and
	 * disabled, and the image panel is still given null.
	 */
	private void updateStoryPanel() {
		AudioClient player = StoryPlayController.getInstance().getClient();
		Story story = (player !=null?(Story) player.getCurrentItem():null);
		if (story != null) {
			storyPanel.setStory(story);
			if (player.isStarted()) {
				if(player.isPlaying()){
					storyPanel.showPlaying();
				}else{
					storyPanel.showPaused();
				}
				storyPanel.setPlayEnabled(true);
			} else {
				storyPanel.showPaused();
				storyPanel.setPlayEnabled(false);
			}
		} else {
			storyPanel.showPaused();
			storyPanel.setPlayEnabled(false);
		}
		imagePanel.setStory(story);
	}
	
	private void moveSlide(int leftMargin){
		int minMargin = 0;
		// Negative offsets are clamped, so the panel follows rightward drags only.
		if(leftMargin < minMargin) leftMargin = minMargin;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideView.getLayoutParams();
		// Moves under 5 px are ignored to save layout passes. This also means a snap back from a
		// margin under 5 leaves it there.
		if(Math.abs(lp.leftMargin - leftMargin) < 5) return;
		lp.leftMargin = leftMargin;
		// The negative right margin keeps the view at its full width while it is shifted right.
		lp.rightMargin = -lp.leftMargin;
		slideView.setLayoutParams(lp);
	}
	
	private void handleSwipeRelease(){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideView.getLayoutParams();
		if(lp.leftMargin > dismissThreshold){
			finish();
		} else{
			moveSlide(0);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the activity appear over the keyguard without unlocking first.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.lockscreen_layout);
		
		slideView = findViewById(R.id.sliderRoot);
		storyPanel = new LockScreenStoryPanel(this);
		imagePanel = new LockScreenImagePanel(this,(ImageView)findViewById(R.id.imageBgView),(StoryShowImageView)findViewById(R.id.imageView));
		StoryPlayController.getInstance().addPlayListener(playListener);
		findViewById(R.id.imgBackBtn).setOnTouchListener(this);
		updateStoryPanel();
		
		closeDialogReceiver = new CloseSystemDialogsReceiver(this);
		IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");  
        // Only senders holding this permission can deliver the broadcast to this receiver.
        registerReceiver(closeDialogReceiver, intentFilter,"com.telsarel.babyting.permission.SYSTEM",null);  
	}
	
	@Override
	protected void onDestroy() {
		// Removed here so the play controller no longer calls into a destroyed activity.
		StoryPlayController.getInstance().removePlayListener(playListener);
		if (closeDialogReceiver != null) {
			// unregisterReceiver throws if the receiver is not registered.
			try{
				unregisterReceiver(closeDialogReceiver);  
				closeDialogReceiver = null;
			}catch(Exception e){
				
			}
        }
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, so swiping is the only way to leave.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			touchStartX = (int) event.getX();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchStartX = -1;
			handleSwipeRelease();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE with no prior DOWN, e.g. after CANCEL reset the start, takes its start point
			// from this event and does not move.
			if(touchStartX == -1){
				touchStartX = (int) event.getX();
				return true;
			}
			int cx = (int)(event.getX() - touchStartX);
			if(Math.abs(cx) > 0){
				moveSlide(cx);
			}
			break;
		}
		return true;
	}
}
