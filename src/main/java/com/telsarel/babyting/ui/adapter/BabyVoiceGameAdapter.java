/*
 * Lists voice games, each row with a banner that opens a ranking screen and an optional audio tip
 * that downloads and plays a clip. Each Game carries an AudioState that configValue maps to one of
 * three ViewHolder display methods. Tapping a tip resets every game to NORMAL, then either stops
 * playback or marks the tapped game BUFFERING and submits a download. The download callbacks post
 * to the main-thread handler, set PLAYING or NORMAL, and either update the holder directly or call
 * notifyDataSetChanged.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.net.audioloader.GameAudioDownloadLimiter;
import com.telsarel.babyting.net.audioloader.GameAudioDownloadTask;
import com.telsarel.babyting.net.audioloader.GameAudioDownloadTask.ErrorCode;
import com.telsarel.babyting.net.audioloader.GameAudioDownloadTask.OnAudioDownloadListener;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.sound.AudioTipPlayer;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.threadpool.ThreadManager.ThreadRunnable;
import com.telsarel.babyting.ui.BabyVoiceGameActivity;
import com.telsarel.babyting.ui.GameRankActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class BabyVoiceGameAdapter extends AbsListViewAdapter
{
	private LayoutInflater mInflater;
	
	/**
	 * State lives on each Game, not on the holder, so it survives view recycling and is reapplied
	 * on every bind.
	 */
	public static enum AudioState {
		NORMAL,BUFFERING,PLAYING;
	}
	
    public BabyVoiceGameAdapter(Activity activity, ArrayList<Game> aDataList)
    {
        super(activity, aDataList);
        
        mInflater = activity.getLayoutInflater();
    }

    @Override
    public View createNewsConvertView(int position, ViewGroup parent)
    {
        ViewHolder holder = new ViewHolder();

        View view = mInflater.inflate(R.layout.babyvoice_game_list_item, null);
        // Returning true consumes any touch that reaches the row itself; children with their own
        // click listeners, the banner and the audio tip, still receive taps first.
        view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        holder.banner = (ImageView) view.findViewById(R.id.game_banner);
        holder.audioTipView = view.findViewById(R.id.audio_tip_rl);
        holder.audioTipSeconds = (TextView) view.findViewById(R.id.audio_tip_senconds);
        holder.audioTipPlay = (ImageView) view.findViewById(R.id.audio_tip_play);
        holder.audioTipProgressBar = (ProgressBar) view.findViewById(R.id.audio_tip_progress);
        holder.audioTipPlayAnimation = (ImageView) view.findViewById(R.id.audio_tip_play_animation);
        // The image's drawable must be an AnimationDrawable or this cast throws; a null drawable
        // passes and is covered by the null checks in the state methods.
        holder.audioTipAnimation = (AnimationDrawable) holder.audioTipPlayAnimation.getDrawable();
        holder.gameTip = (TextView) view.findViewById(R.id.game_tip);

        view.setTag(holder);
        return view;
    }

    @Override
    public void configValue(int position, View convertView)
    {
        Game game = (Game) getItem(position);

        ViewHolder holder = (ViewHolder) convertView.getTag();
        
        // Any other value, such as null, matches no branch and leaves the recycled views as the
        // previous bind set them.
        if (game.state == AudioState.BUFFERING) {
        	holder.onBufferState();
        } else if (game.state == AudioState.NORMAL) {
        	holder.onNormalState();
        } else if (game.state == AudioState.PLAYING) {
        	holder.onPlayState();
        }
        
        holder.data = game;
        holder.gameTip.setText(game.intro);
        holder.audioTipSeconds.setText(game.seconds + "’");
        
        // Records which game this holder shows, so download callbacks can tell whether the holder
        // still belongs to their game.
        holder.ItemKey = game.id;
        
        String picUrl = game.getPicUrl();
        // Resetting the banner first keeps a recycled row from showing the previous game's picture
        // while the new one loads.
        holder.banner.setImageResource(R.drawable.banner_bg);
        ImageLoader.getInstance().displayImage(picUrl, holder.banner, R.drawable.banner_bg);
        
        holder.banner.setOnClickListener(holder);
        
        String url = game.getAudioUrl();
        // The tip appears only for http or https URLs; a null, empty or other-scheme URL hides it.
        if (url == null || url.equals("")) {
        	holder.audioTipView.setVisibility(View.GONE);
        } else {
        	if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
        		holder.audioTipView.setVisibility(View.GONE);
        	} else {
        		holder.audioTipView.setVisibility(View.VISIBLE);
        		holder.audioTipView.setOnClickListener(holder);
        	}
        }
    }

    class ViewHolder implements View.OnClickListener {
    	private ProgressBar audioTipProgressBar;
    	
    	public Game data;
    	public ImageView banner;
    	public TextView gameTip;
    	public TextView audioTipSeconds;
    	public ImageView audioTipPlay;
    	public ImageView audioTipPlayAnimation;
    	public View audioTipView;
    	public AnimationDrawable audioTipAnimation;
    	
    	public int ItemKey = -1;
    	
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.game_banner:
            	if (data != null) {
            		// A game state of 0 only shows a please-wait toast; any other value logs an
            		// analytics event with the game id and name, then opens GameRankActivity with
            		// the game as an extra.
            		int state = data.getGameState();
                    if (state == 0) {
                    	showToast("比赛即将开始，请耐心等待~");
                    } else {                    
	                    HashMap<String, String> map = new HashMap<String, String>();
	                    map.put("MAI", String.valueOf(data.id));
	                    map.put("MAN", data.name);
	                    UmengReport.onEvent("home_hostbutton_babyshow_match_activity", map);
	                    
	                    Intent intent = new Intent(mActivity, GameRankActivity.class);
	                    intent.putExtra("key_game_data", data);
	                    intent.putExtra("umeng", "home_hostbutton_babyshow_match_activity");
	                    mActivity.startActivity(intent);
                    
                    	KPReport.onAction(1001L, data.id);
                    }
            	}
            	break;
            case R.id.audio_tip_rl:
            	// Every game is reset to NORMAL before the visibility tests, which still read this
            	// row's pre-tap views. A visible play icon means the game was idle, so the player
            	// is stopped and this game starts buffering. A visible animation means it was
            	// playing, so playback stops and the reset leaves it NORMAL. A tap while the
            	// progress bar shows only sets NORMAL, so a download finishing afterwards sees no
            	// BUFFERING and does not play.
            	resetAudioTipState();
            	
            	if (audioTipPlay.getVisibility() == View.VISIBLE) {
            		AudioTipPlayer.getInstance().stop();
            		
            		data.state = AudioState.BUFFERING; 
            		downloadAudio();
            	} else if (audioTipPlayAnimation.getVisibility() == View.VISIBLE) {
            		AudioTipPlayer.getInstance().stop();
            	}
            	// Rebinds every row so all of them reflect the reset states.
            	notifyDataSetChanged();
            	break;
            }
        }
        
        /**
         * Runs the download through GameAudioDownloadLimiter and posts all UI work from its
         * callbacks to the main-thread handler; returns false in every case.
         */
        public boolean downloadAudio() {
        	GameAudioDownloadTask task = new GameAudioDownloadTask(data);
    		task.setOnAudioDownloadListener(new OnAudioDownloadListener() {
				@Override
				public void onDownloadSuccess(GameAudioDownloadTask task) {
					final Game game = task.getGame();
					// The game's state is read when the download finishes: if a later tap moved it
					// off BUFFERING, the clip is not played.
					final AudioState state = game.state;
					
					if (state == AudioState.BUFFERING) {
						ThreadManager.getMainThreadHandler().post(new ThreadRunnable(state, game) {
                            @Override
                            public void run() {
                            	// These checks guard each value handed to the runnable before it
                            	// is cast.
                            	if (getObj() == null) {
                            		return ;
                            	}
                            	
                            	AudioState downLoadState = (AudioState) getObj()[0];
                            	if (downLoadState != AudioState.BUFFERING) {
                            		return ;
                            	}
                            	
                            	
                            	if (getObj()[1] == null || !(getObj()[1] instanceof Game)) {
                            		return ;
                            	}
                            	Game itemData = (Game) getObj()[1];
                            	
                                AudioTipPlayer.getInstance().start(itemData.getAudioFilePath());
                                
                                // PLAYING is set on the game itself so later binds show the
                                // animation even if this holder has moved to another game.
                                itemData.state = AudioState.PLAYING;
                                
                                // ItemKey -1 means the holder was never bound; if it now shows a
                                // different game, notifyDataSetChanged lets whichever row holds
                                // this game pick up the new state.
                                if (ItemKey != -1 && ItemKey == itemData.id) {
                    				onPlayState();
                    			} else {                    				
                    				notifyDataSetChanged();
								}
                            }
                        });
					}
				}
				
				@Override
				public void onDownloadFail(final ErrorCode code, GameAudioDownloadTask task) {
					// State returns to NORMAL at once, before the toast is posted, so a bind in
					// between already shows the play icon.
					task.getGame().state = AudioState.NORMAL;
					ThreadManager.getMainThreadHandler().post(new ThreadRunnable(task.getGame().id, code) {
                        @Override
                        public void run() {
                        	if (getObj() == null) {
                        		return ;
                        	}
                        	
                        	Object obj = getObj()[1];
                        	
                        	if (obj != null && obj instanceof ErrorCode) {
                        		ErrorCode errCode = (ErrorCode) obj;
                        		
                        		// Known error codes map to specific messages; any other code falls
                        		// to a generic load-failed toast.
                        		switch (errCode) {
								case NO_NET:
									showToast(R.string.no_network_other);
									break;
								case NO_SDCARD:
									showToast(R.string.no_sdcard);
									break;
								case NO_ENOUGH_SPACE:
									showToast(R.string.no_sdcard_space);
									break;
								case INVALIDATE_URL:
									showToast("无效的url");
									break;
								default:
									showToast("加载失败");
									break;
								}
                        	}
                            
                        	// Element 0 is the game id boxed when the runnable was created,
                        	// compared with the holder's key as in the success path.
                        	if (ItemKey != -1 && ItemKey == ((Integer) getObj()[0])) {
                        		onNormalState();
                        	} else {
                        		notifyDataSetChanged();
                        	}
                        }
                    });
				}
			});
            GameAudioDownloadLimiter.getInstance().submit(task);
            return false;
        }
        
        /**
         * Each state method leaves exactly one of the play icon, progress bar and animation
         * visible, changing visibility only where it differs; only onPlayState starts the
         * animation, and the other two stop it.
         */
        public void onPlayState() {
        	if (audioTipPlay.getVisibility() == View.VISIBLE) {
        		audioTipPlay.setVisibility(View.GONE);
        	}
        	if (audioTipProgressBar.getVisibility() == View.VISIBLE) {
        		audioTipProgressBar.setVisibility(View.GONE);
        	}
        	if (audioTipPlayAnimation.getVisibility() != View.VISIBLE) {
        		audioTipPlayAnimation.setVisibility(View.VISIBLE);
        	}
        	if (audioTipAnimation != null && !audioTipAnimation.isRunning()) {
        		audioTipAnimation.start();
        	}
        }
        
        public void onBufferState() {
        	if (audioTipPlay.getVisibility() == View.VISIBLE) {
        		audioTipPlay.setVisibility(View.GONE);
        	}
        	if (audioTipPlayAnimation.getVisibility() == View.VISIBLE) {
        		audioTipPlayAnimation.setVisibility(View.GONE);
        	}
        	if (audioTipAnimation != null && audioTipAnimation.isRunning()) {
        		audioTipAnimation.stop();
        	}
        	if (audioTipProgressBar.getVisibility() != View.VISIBLE) {
        		audioTipProgressBar.setVisibility(View.VISIBLE);
        	}
        }
        
        public void onNormalState() {
        	if (audioTipProgressBar.getVisibility() == View.VISIBLE) {
        		audioTipProgressBar.setVisibility(View.GONE);
        	}
        	if (audioTipAnimation != null && audioTipAnimation.isRunning()) {
        		audioTipAnimation.stop();
        	}
        	if (audioTipPlayAnimation.getVisibility() == View.VISIBLE) {
        		audioTipPlayAnimation.setVisibility(View.GONE);
        	}
        	if (audioTipPlay.getVisibility() != View.VISIBLE) {
        		audioTipPlay.setVisibility(View.VISIBLE);
        	}
        }
    }
    
    /**
     * Clears every game's state without redrawing; callers decide when to notify.
     */
    private void resetAudioTipState() {
    	ArrayList<Game> list = mDataList;
    	for (Game game : list) {
			game.state = AudioState.NORMAL;
		}
    }
    
    /**
     * Resets and redraws in one call for code outside the holder.
     */
    public void refreshAudioTipState() {
    	resetAudioTipState();
    	notifyDataSetChanged();
    }
    
    /**
     * Toasts go through the activity only when it is a BabyVoiceGameActivity; with any other host
     * or a null one nothing is shown. Both overloads synchronize on the adapter.
     */
    public synchronized void showToast(int resId) {
    	if (mActivity == null || !(mActivity instanceof BabyVoiceGameActivity)) {
    		return ;
    	}
    	final BabyVoiceGameActivity activity = (BabyVoiceGameActivity) mActivity;
    	activity.showToast(resId);
    }
    
    public synchronized void showToast(String message) {
    	if (mActivity == null || !(mActivity instanceof BabyVoiceGameActivity)) {
    		return ;
    	}
    	final BabyVoiceGameActivity activity = (BabyVoiceGameActivity) mActivity;
    	activity.showToast(message);
    }
}
