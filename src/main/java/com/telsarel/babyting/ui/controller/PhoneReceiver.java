/*
 * Pauses whichever of three audio players is playing when a call starts ringing or is answered,
 * and resumes that same player once the phone is idle again. Outgoing-call broadcasts are only
 * logged. Any other broadcast is treated as a phone state change, and the current state is read
 * from TelephonyManager rather than from the intent. Static flags remember which player was
 * paused, so a pause done on one broadcast can be undone on a later one.
 */
package com.telsarel.babyting.ui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.ui.fragment.BoutiqueAlbumStoryFragment;
import com.telsarel.babyting.utils.KPLog;

public class PhoneReceiver extends BroadcastReceiver {

    private static final String TAG = "PhoneReceiver";

    /**
     * Each flag is set only when its player was paused here, and cleared only when that player is
     * restarted. The flags are static so a later broadcast still sees them, whichever receiver
     * instance handles it.
     */
    private static boolean isPlayingBeforCall = false;
    private static boolean isRecordPlayingBeforCall = false;
    private static boolean isBoutiquePlayingBeforCall = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "action = " + intent.getAction());
        // 如果是去电
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            Log.i(TAG, "去电监听 call OUT:" + phoneNumber);
        } else {
            KPLog.i(TAG, "来电监听");
            // 如果是来电
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Ringing and off-hook share one branch, so a call that rings and is then answered
            // passes through it twice. On the second pass, the player paused on the first no
            // longer counts as playing, so it is not paused or flagged again.
            switch (tManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    AudioClient iClient;
                    // 如果播放器正在播放
                    iClient = StoryPlayController.getInstance().getClient();
                    // Players are checked in a fixed order: the story player first, then the
                    // record player, then the boutique fragment's client. Each break means at most
                    // one player is paused per broadcast.
                    if (iClient != null && iClient.isPlaying()) {
                        iClient.pause();
                        isPlayingBeforCall = true;
                        break;
                    }
                    BabyShowPlayController babyShowPlayController = BabyShowPlayController.getInstance();
                    iClient = babyShowPlayController.getClient();
                    // The record player is paused through its control view so the view's state
                    // follows. If that view is null, the player is left playing and the check
                    // moves on to the boutique client.
                    if (iClient != null && iClient.isPlaying()
                            && babyShowPlayController.getPlayControlView() != null) {
                        babyShowPlayController.getPlayControlView().startOrPauseControl(false);
                        isRecordPlayingBeforCall = true;
                        break;
                    }
                    if (BoutiqueAlbumStoryFragment.getInstance() != null) {
                        AudioClient audioClient = BoutiqueAlbumStoryFragment.getInstance().getAudioClient();
                        if (audioClient != null && audioClient.isPlaying()) {
                            audioClient.pause();
                            isBoutiquePlayingBeforCall = true;
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // 如果通话前播放器正在播放
                    if (isPlayingBeforCall) {
                        iClient = StoryPlayController.getInstance().getClient();
                        if (iClient != null) {
                            iClient.start();
                            isPlayingBeforCall = false;
                        }
                        break;
                    }
                    if (isRecordPlayingBeforCall) {
                        babyShowPlayController = BabyShowPlayController.getInstance();
                        iClient = babyShowPlayController.getClient();
                        if (iClient != null && babyShowPlayController.getPlayControlView() != null) {
                            babyShowPlayController.getPlayControlView().startOrPauseControl(true);
                            isRecordPlayingBeforCall = false;
                        }
                        break;
                    }
                    if (isBoutiquePlayingBeforCall) {
                        if (BoutiqueAlbumStoryFragment.getInstance() != null) {
                            AudioClient audioClient = BoutiqueAlbumStoryFragment.getInstance().getAudioClient();
                            if (audioClient != null) {
                                audioClient.start();
                                isBoutiquePlayingBeforCall = false;
                            }
                        }
                        break;
                    }
                    break;
            }
        }
    }

}
