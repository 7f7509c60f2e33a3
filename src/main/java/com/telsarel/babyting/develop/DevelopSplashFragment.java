/*
 * Shows one splash record for on-device testing: its validity window and duration as text, its
 * image, an optional audio preview, and up to two action buttons. The record comes in through
 * newInstance under the "splash" key, and onCreate reads it back and builds the whole view in one
 * pass. When the share button is shown it always takes the right slot, and the jump button takes
 * whichever slot is left over. The only state kept past onCreate is the audio player, which
 * onDestroy stops.
 */
package com.telsarel.babyting.develop;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Splash;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.TimeUtil;

public class DevelopSplashFragment extends KPAbstractFragment {
    
    /**
     * Record being shown, read from the fragment arguments in onCreate.
     */
    private Splash mSplash;
    private ImageView mSplashImageView;
    
    private View mLeftBtnView;
    private ImageView mLeftIcon;
    private TextView mLeftText;
    
    private View mRightBtnView;
    private ImageView mRightIcon;
    private TextView mRightText;
    
    private Button mPlayBtn;
    /**
     * Created on the first tap of the play button and reused for later taps.
     */
    private MediaPlayer mSplashAudioPlayer = null;
    
    /**
     * Stores the record under the key "splash", the same key onCreate reads back from
     * getArguments().
     */
    public static DevelopSplashFragment newInstance(Splash splash){
        DevelopSplashFragment spf = new DevelopSplashFragment();
        spf.putExtra("splash", splash);
        return spf;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // The player exists only if play was tapped at least once, hence the null check.
        if(mSplashAudioPlayer != null){
            mSplashAudioPlayer.stop();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_develop_splash_test);
        
        Bundle bundle = getArguments();
        if(bundle != null){
            mSplash = (Splash)bundle.getSerializable("splash");
        }
        
        TextView textview = (TextView)findViewById(R.id.splash_info);
        StringBuilder sb = new StringBuilder();
        sb.append("有效期：");
        // startTime and endTime are seconds, held as long, so the product in milliseconds has
        // room, e.g. 1,500,000,000 s becomes 1,500,000,000,000 ms.
        sb.append(TimeUtil.getTimeStringWithMsec(mSplash.startTime * 1000));
        sb.append("\n           至 ");
        sb.append(TimeUtil.getTimeStringWithMsec(mSplash.endTime * 1000)).append("\n");
        // The duration is divided by 1000 to show seconds, e.g. 3000 is shown as 3.
        sb.append("持续时间：").append(mSplash.splashDuration/1000).append("秒");
        
        textview.setText(sb.toString());
        
        mSplashImageView = (ImageView)findViewById(R.id.splash_img);
        
        mLeftBtnView = findViewById(R.id.rl_left);
        mLeftIcon = (ImageView)findViewById(R.id.icon_left);
        mLeftText = (TextView)findViewById(R.id.btn_left);
        
        mRightBtnView = findViewById(R.id.rl_right);
        mRightIcon = (ImageView)findViewById(R.id.icon_right);
        mRightText = (TextView)findViewById(R.id.btn_right);
        
        mPlayBtn = (Button)findViewById(R.id.play_button);
        
        // The play button is shown only when an audio URL exists and uses http or https; any other
        // scheme hides it.
        if(mSplash == null || mSplash.AudioUrl == null || (!URLUtil.isHttpsUrl(mSplash.AudioUrl) && !URLUtil.isHttpUrl(mSplash.AudioUrl))){
            mPlayBtn.setVisibility(View.GONE);
        }else{
            mPlayBtn.setVisibility(View.VISIBLE);
            mPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if(mSplashAudioPlayer == null)
                            mSplashAudioPlayer = new MediaPlayer();
                        
                        // Each tap toggles: a playing player is stopped, otherwise it is loaded
                        // afresh and started.
                        if(mSplashAudioPlayer.isPlaying())
                            mSplashAudioPlayer.stop();
                        else{
                            // reset returns the player to its idle state, which setDataSource
                            // needs after an earlier play or stop; without it a second play would
                            // throw and only be logged.
                            mSplashAudioPlayer.reset();
                            mSplashAudioPlayer.setDataSource(mSplash.AudioUrl);
                            mSplashAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            // This is the blocking form of prepare, so start runs only once the
                            // stream is ready.
                            mSplashAudioPlayer.prepare();
                            mSplashAudioPlayer.start();
                        }
                    } catch (Exception e) {
                        // Any failure in loading or playing is only logged, and the tap has no
                        // further effect.
                        KPLog.w(e);
                    }
                }
            });
            
        }
        
        // The image and both buttons are set up only when the image URL is non-empty; otherwise
        // their visibility is left untouched.
        if(mSplash != null && mSplash.splashurl != null && !mSplash.splashurl.equals("")){
            ImageLoader.getInstance().displayImage(mSplash.splashurl, mSplashImageView, R.drawable.home_common_default_icon);
            
            //处理分享
            if(!TextUtils.isEmpty(mSplash.shareText) && !TextUtils.isEmpty(mSplash.sharePic) && !TextUtils.isEmpty(mSplash.shareUrl)){
                // Sharing needs all three of text, picture and link; if any is empty the right
                // slot is hidden, which frees it for the jump button.
                mRightBtnView.setVisibility(View.VISIBLE);
                mRightIcon.setImageResource(R.drawable.splash_share_icon);
                mRightText.setText("分享");
                mRightBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share title is a fixed string, while the text, picture and link come
                        // from the record.
                        ShareController.shareWebpage("宝贝听听", mSplash.shareText, mSplash.sharePic, mSplash.shareUrl, getActivity());
                    }
                });
            }else{
                mRightBtnView.setVisibility(View.GONE);
            }
            
            //处理跳转
            if(!TextUtils.isEmpty(mSplash.runBtnText) && !TextUtils.isEmpty(mSplash.runBtnUrl)){
                // The jump button goes to the right slot by default.
                View iTarView = mRightBtnView;
                ImageView iTarIcon = mRightIcon;
                TextView iTarText = mRightText; 
                
                // A visible right slot here means sharing holds it, so jump moves to the left;
                // e.g. share and jump both set gives share right and jump left, while jump alone
                // gives jump right and a hidden left.
                if(mRightBtnView.getVisibility() == View.VISIBLE){
                    iTarView = mLeftBtnView;
                    iTarIcon = mLeftIcon;
                    iTarText = mLeftText;
                }else{
                    mLeftBtnView.setVisibility(View.GONE);
                }
                
                iTarView.setVisibility(View.VISIBLE);
                iTarIcon.setImageResource(R.drawable.splash_operate_icon);
                iTarText.setText(mSplash.runBtnText);
                
                iTarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The jump action is built from the record's link with an empty second
                        // argument.
                        BabyTingActivity.startWithJumpAction(new BannerSkipController.JumpAction(mSplash.runBtnUrl, ""), DevelopSplashFragment.this.getActivity());
                    }
                });
                
            }else{
                // With no jump button the left slot is hidden, leaving only the share button on
                // the right or no buttons.
                mLeftBtnView.setVisibility(View.GONE);
            }

        }
    }
}
