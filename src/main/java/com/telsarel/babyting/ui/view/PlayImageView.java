/*
 * Square image view that shows a shuffled list of image URLs one at a time and loops through them
 * with in and out animations. play() displays the current URL and starts animIn. When animIn ends,
 * MSG_StartAnimOut is posted after 1.5 s and starts animOut; when animOut ends, MSG_PlayNext is
 * posted after 0.8 s, and playNext advances the index and calls play() again. The reset methods
 * replace the list, ask ImageLoader to load each URL, and call show(), which animates only when
 * asked and when there are at least two images. pause() and resetShow() break the loop by clearing
 * the handler messages.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.UserPictureAlbum;
import com.telsarel.babyting.database.sql.UserPictureAlbumSql;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * @ClassName: PlayImageView
 * @Description: 播放页动画轮播显示图片
 */
public class PlayImageView extends ImageView {
    private static final int MSG_StartAnimOut = 100;
    private static final int MSG_PlayNext = 101;

    private static final int Interval_Anim = 1500;

	/**
	 * Index into datas of the image on screen; play() wraps it to 0 once it passes the last entry.
	 */
	private int curIndex = 0;
	private ArrayList<String> datas = new ArrayList<String>(8);
	
	private Animation animOut = null;
	private Animation animIn = null;

	/**
	 * Set by pause() and cleared by play(); while it is true, the animation-end callbacks post
	 * nothing, so the cycle stops.
	 */
	private boolean pauseFlg = false;
	
	private TextView textview = null;

	public PlayImageView(Context context) {
		super(context);
		initData();
	}

	public PlayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	public PlayImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initData();
	}

	public void setTextView(TextView view){
		textview = view;
	}
	
	private void initData() {
		if (animOut == null) {
			animOut = AnimationUtils.loadAnimation(getContext(), R.anim.playimage_anim_out);
			animOut.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if(!pauseFlg){
						h.sendEmptyMessageDelayed(MSG_PlayNext, 800);
					}
				}
			});
			
			animIn = AnimationUtils.loadAnimation(getContext(), R.anim.playimage_anim_in);
			animIn.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if(!pauseFlg){
						h.sendEmptyMessageDelayed(MSG_StartAnimOut, Interval_Anim);
					}
				}
			});
			
			setDefaultImage();
		}
	}
	
	private void setDefaultImage(){
	    setImageResource(R.drawable.ic_babyvoice480x480);
	}
	
	/**
	 * photoStr holds URLs separated by spaces, e.g. "a b c" gives three entries in random order;
	 * null or empty gives none and the default image.
	 */
	public void resetPhotosStr(String photoStr ,boolean playFlg){
		// resetShow runs first so no step from the previous list fires against the new one.
		resetShow();
		datas.clear();
		curIndex = 0;
		if(photoStr!=null && photoStr.length()>0){
			String[] strs = photoStr.split(" ");
			for (String str : strs) {
				datas.add(str);
			}
			Collections.shuffle(datas);
			
			for(String data : datas){
				ImageLoader.getInstance().loadImage(data, null);
			}
		}
		show(playFlg);
    }
	
	/**
	 * With one image or playFlg false, the image at curIndex is shown still; with no images, the
	 * bundled default drawable is shown.
	 */
	private void show(boolean playFlg){
		if(datas.size()>0){
			if(playFlg && datas.size()>1){
				play();
			}else{
				ImageLoader.getInstance().displayImage(datas.get(curIndex), this, R.drawable.ic_babyvoice480x480);
			}
		}else{
			setDefaultImage();
		}
	}
	
	public void resetPlayData(boolean playFlg){
		resetShow();
		datas.clear();
		curIndex = 0;
		
		// Reads every stored album picture from the database on the calling thread.
		ArrayList<UserPictureAlbum> mAlbums = UserPictureAlbumSql.getInstance().findAll();
		if(mAlbums!=null && mAlbums.size()>0){
			for(UserPictureAlbum album : mAlbums){
				datas.add(album.getOriPicUrl());
			}
			Collections.shuffle(datas);
			
			for(String data : datas){
				ImageLoader.getInstance().loadImage(data, null);
			}
		}
		
		// The counter starts at 1/N; play() updates it as the index moves.
		if(textview!=null){
			textview.setText("1/"+datas.size());
		}
		
		show(playFlg);
	}
	
	/**
	 * Same as the version above, but the albums come from the caller instead of the database.
	 */
	public void resetPlayData(ArrayList<UserPictureAlbum> mAlbums,boolean playFlg){
		resetShow();
		datas.clear();
		curIndex = 0;
		
		if(mAlbums!=null && mAlbums.size()>0){
			for(UserPictureAlbum album : mAlbums){
				datas.add(album.getOriPicUrl());
			}
			Collections.shuffle(datas);
			
			for(String data : datas){
				ImageLoader.getInstance().loadImage(data, null);
			}
		}
		
		if(textview!=null){
			textview.setText("1/"+datas.size());
		}
		
		show(playFlg);
    }
	
	/**
	 * Called only from MSG_PlayNext; the increment may pass the end, and play() wraps it.
	 */
	private void playNext(){
		curIndex ++;
		play();
	}
	
	public void play() {
		// With fewer than two images it returns without animating and without clearing pauseFlg.
		if (datas == null
				|| datas.size() <= 1) {
			return;
		}
		
		pauseFlg = false;
		// Wraps out-of-range indexes, e.g. with 3 images index 3 becomes 0, so the loop restarts
		// at the first image.
		if(curIndex<0) curIndex = 0;
		if (curIndex > datas.size() - 1) {
			curIndex = 0;
		}

		if(textview!=null){
			textview.setText((curIndex+1)+"/"+datas.size());
		}
		ImageLoader.getInstance().displayImage(datas.get(curIndex), this,R.drawable.ic_babyvoice480x480);
		
		// Clearing first makes animIn start fresh even if another animation is still attached.
		clearAnimation();
		startAnimation(animIn);
	}
	
	/**
	 * Cancels pending steps and the running animation but leaves pauseFlg unchanged.
	 */
	public void resetShow(){
		h.removeMessages(MSG_StartAnimOut);
        h.removeMessages(MSG_PlayNext);
		Animation anim = getAnimation();
		if(anim!=null){
			anim.reset();
		}
		clearAnimation();
	}
	
	public boolean getPauseFlg() {
		return pauseFlg;
	}

	public void pause() {
		// With fewer than two images no cycle runs, so there is nothing to pause.
		if (datas == null
				|| datas.size() <= 1) {
			return;
		}
		
		pauseFlg = true;
		
		h.removeMessages(MSG_StartAnimOut);
        h.removeMessages(MSG_PlayNext);
		Animation anim = getAnimation();
		if(anim!=null){
			anim.reset();
		}
		clearAnimation();
		
		// Redisplays the current image without animation, so the paused view keeps the picture it
		// stopped on.
		show(false);
	}
	
	/**
	 * Messages carry no data, only which step of the cycle runs next.
	 */
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PlayNext:
				playNext();
				break;
			case MSG_StartAnimOut:
				startAnimation(animOut);
				break;
			}
		};
	};

	/**
	 * Ignores the parent's measure specs and forces a square as wide as the screen, e.g. 1080x1080
	 * on a 1080 px wide screen.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(ScreenUtil.getWidthPixels(), ScreenUtil.getWidthPixels());
    }
	
}
