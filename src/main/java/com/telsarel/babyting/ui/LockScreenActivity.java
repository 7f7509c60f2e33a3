/*
 * Shows the current story over the lock screen, with its name, album, picture, blurred background
 * and play/pause button. A play listener refreshes the panels on the UI thread whenever playback
 * changes. The back key is swallowed, so the only way out is dragging the slide view right past
 * 40% of the screen width. Listener and close-dialogs receiver are registered in onCreate and
 * removed in onDestroy.
 */
package com.telsarel.babyting.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.UIImageLoadListener;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.StoryShowImageView;
import com.telsarel.babyting.utils.ImageUtil;
import com.telsarel.babyting.utils.ScreenUtil;

public class LockScreenActivity extends KPAbstractActivity implements View.OnTouchListener{

	private View slideView;
	/**
	 * Added to the play controller in onCreate and removed in onDestroy.
	 */
	private LockScreenPlayListener playListener = new LockScreenPlayListener(this);
	
	LockScreenStoryPanel storyPanel = null;
	LockScreenImagePanel imagePanel = null;
	private BroadcastReceiver closeDialogReceiver = null;
	/**
	 * -1 means no drag has started.
	 */
	private int touchStartX = -1;
	/**
	 * On a 1080 px wide screen this is 432 px.
	 */
	private final int dismissThreshold = (int)(ScreenUtil.getWidthPixels() * 0.4);
	
	/**
	 * Play is enabled only while the controller holds the story, since start() resumes it then.
	 * With no story the panel shows paused and disabled, and the image panel is still given null.
	 */
	private void updateStoryPanel() {
		AudioClient player = StoryPlayController.getInstance().getClient();
		Story story = (player !=null?(Story) player.getCurItem():null);
		if (story != null) {
			storyPanel.setStory(story);
			// With a story the play button is enabled only when the controller reports it is
			// prepared, and the icon then follows isPlaying.
			if (StoryPlayController.getInstance().isPrepare()) {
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
	
	/**
	 * Negative offsets clamp to 0, so the view only moves right, and changes under 5 px are
	 * dropped. rightMargin is set to the negative of leftMargin, so the view shifts instead of
	 * shrinking.
	 */
	private void moveSlide(int leftMargin){
		int minMargin = 0;
		if(leftMargin < minMargin) leftMargin = minMargin;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideView.getLayoutParams();
		if(Math.abs(lp.leftMargin - leftMargin) < 5) return;
		lp.leftMargin = leftMargin;
		lp.rightMargin = -lp.leftMargin;
		slideView.setLayoutParams(lp);
	}
	
	private void handleSwipeRelease(){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideView.getLayoutParams();
		// Past the threshold the activity closes; otherwise the view snaps back to 0.
		if(lp.leftMargin > dismissThreshold){
			finish();
		} else{
			moveSlide(0);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the activity show over the keyguard and ask for it to be dismissed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.lockscreen_layout);
		
		slideView = findViewById(R.id.sliderRoot);
		storyPanel = new LockScreenStoryPanel(this);
		imagePanel = new LockScreenImagePanel(this,(ImageView)findViewById(R.id.imageBgView),(StoryShowImageView)findViewById(R.id.imageView));
		StoryPlayController.getInstance().addListener(playListener);
		// Touches on the back button area drive the swipe.
		findViewById(R.id.imgBackBtn).setOnTouchListener(this);
		updateStoryPanel();
		
		closeDialogReceiver = new CloseSystemDialogsReceiver(this);
		IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");  
        // Only senders holding this permission can deliver the broadcast.
        registerReceiver(closeDialogReceiver, intentFilter,"com.telsarel.babyting.permission.SYSTEM",null);  
	}
	
	@Override
	protected void onDestroy() {
		StoryPlayController.getInstance().removeListener(playListener);
		if (closeDialogReceiver != null) {
			// Exceptions from unregistering are ignored so super.onDestroy always runs.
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
		// Consumes back so the lock screen cannot be left that way.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dragging from x=100 to x=600 moves the view by 500. On release that passes a 432 px
		// threshold and finishes the activity. Every event is consumed.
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
			// A move with no recorded down takes this point as the start.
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

	/**
	 * Refreshes the panels on the UI thread whenever the playing state or story changes.
	 */
	private static class LockScreenPlayListener implements StoryPlayController.ListenerForUI, Runnable {
		private final LockScreenActivity activity;

		LockScreenPlayListener(LockScreenActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Refreshes are skipped once the activity is finishing.
			if (!activity.isFinishing()) {
				activity.updateStoryPanel();
			}
		}

		@Override
		public void onStart() {
			// runOnUiThread runs at once on the UI thread and otherwise posts.
			activity.runOnUiThread(this);
		}

		@Override
		public void onPause() {
			activity.runOnUiThread(this);
		}

		@Override
		public void onLoading() {
			activity.runOnUiThread(this);
		}

		@Override
		public void onError(int aStatus) {
			activity.runOnUiThread(this);
		}

		@Override
		public void onChangeItem(PlayItem aItem) {
			activity.runOnUiThread(this);
		}

		@Override
		public void onComplete(boolean isPlayFinish) {
			activity.runOnUiThread(this);
		}

		/** Progress does not show on the lock screen. */
		@Override
		public void onBufferUpdata(int aCurTime, int aTotalTime) {
		}

		@Override
		public void onGetTotalTime(int aTotalTime) {
		}

		@Override
		public void onPlayTime(int aCurTime) {
		}
	}

	/**
	 * The story's name and album and a play/pause button, in its own layout added to the sliding
	 * view.
	 */
	private static class LockScreenStoryPanel implements View.OnClickListener {
		private final TextView nameView;
		private final TextView albumView;
		private final ImageView playButton;

		LockScreenStoryPanel(LockScreenActivity activity) {
			ViewGroup slider = (ViewGroup) activity.slideView;
			// Inflated without attaching, then added to the slide view so it moves with the swipe.
			View panel = activity.getLayoutInflater().inflate(R.layout.lockscreen_story_panel, slider, false);
			slider.addView(panel);
			nameView = (TextView) panel.findViewById(R.id.lockscreen_story_name);
			albumView = (TextView) panel.findViewById(R.id.lockscreen_story_album);
			playButton = (ImageView) panel.findViewById(R.id.lockscreen_play_pause);
			playButton.setOnClickListener(this);
		}

		/**
		 * Needs a non-null story; updateStoryPanel calls it only after checking.
		 */
		void setStory(Story story) {
			nameView.setText(story.storyName);
			albumView.setText(story.storyAlbum);
		}

		void showPlaying() {
			playButton.setImageResource(R.drawable.btn_controll_pause_normal_n);
		}

		void showPaused() {
			playButton.setImageResource(R.drawable.btn_controll_play_normal_n);
		}

		void setPlayEnabled(boolean enabled) {
			playButton.setEnabled(enabled);
		}

		/**
		 * Pauses or resumes; the new state comes back through the play listener.
		 */
		@Override
		public void onClick(View v) {
			AudioClient player = StoryPlayController.getInstance().getClient();
			if (player != null) {
				if (player.isPlaying()) {
					player.pause();
				} else {
					player.start();
				}
			}
		}
	}

	/**
	 * The story's picture, and behind everything the picture blurred; without a story or picture
	 * the default ones.
	 */
	private static class LockScreenImagePanel implements UIImageLoadListener {
		private final ImageView bgView;
		private final StoryShowImageView imageView;
		/** The picture shown, so a state change of the same story does not load it again. */
		private String picUrl = null;

		LockScreenImagePanel(LockScreenActivity activity, ImageView bgView, StoryShowImageView imageView) {
			this.bgView = bgView;
			this.imageView = imageView;
			bgView.setImageResource(R.drawable.play_bg_default);
			imageView.setImageResource(R.drawable.local_default_storypic);
		}

		void setStory(Story story) {
			// No story is treated as an empty address, which shows the local default picture.
			String url = story != null ? story.getStoryPicUrl() : "";
			// The same address as last time keeps the current picture and background.
			if (url.equals(picUrl)) {
				return;
			}
			picUrl = url;
			// The default background returns until the new picture loads and is blurred.
			bgView.setImageResource(R.drawable.play_bg_default);
			if (url.equals("")) {
				imageView.setImageResource(R.drawable.local_default_storypic);
			} else {
				ImageLoader.getInstance().displayImage(url, imageView, R.drawable.default_storypic, this);
			}
		}

		@Override
		public void onImageLoadComplete(Bitmap bitmap) {
			// If blurring yields null, the default background stays.
			Bitmap blurred = ImageUtil.blurAlbumAmeliorate(bitmap);
			if (blurred != null) {
				bgView.setImageBitmap(blurred);
			}
		}

		/** The default background stays. */
		@Override
		public void onImageLoadFailed() {
		}
	}
}
