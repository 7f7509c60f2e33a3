/*
 * Holds one process-wide playback limit: either a countdown in milliseconds or a number of items
 * left to play, with none as the idle state. Starting either limit first resets the current one.
 * The listener sees onBegin, then onProcess updates, then onFinish or onCancel. When a limit runs
 * out, the focused story client is paused. The count limit advances only when onPlayFinishOne is
 * called after each finished item, while the time limit runs on a CountDownTimer ticking once a
 * second.
 */
package com.telsarel.babyting.ui.controller;

import android.os.CountDownTimer;

import com.telsarel.babyting.player.audio.AudioService;

public class PlayItemPlayLimitController {
    private Timer_Type mTimerType = Timer_Type.MODE_NONE_LIMIT;
    /**
     * Items still allowed, counting the one now playing; this is the value getCurCount returns.
     */
    private int mFixCount = 0;
    private int mTotalCount = 0;
    private long mTotalTime = 0;
    private TimeLimitTimer mCountDownTimer = null;
    private TimeOrCountListener mListener = null;
    /**
     * Id of the UI option that set the current limit, so a dialog can show it checked again. It is
     * -1 after a reset or a finished limit, and 0 before any limit.
     */
    private int mSelectID = 0;

    private boolean isCountLimitFinish = false;

    public interface TimeOrCountListener {
        void onBegin(Timer_Type mTimerType, long a);

        void onCancel(Timer_Type mTimerType);

        void onFinish(Timer_Type mTimerType);

        void onProcess(Timer_Type mTimerType, long cur, long total);
    }

    public static PlayItemPlayLimitController instance = null;

    public static PlayItemPlayLimitController getInstance() {
        if (instance == null) {
            instance = new PlayItemPlayLimitController();
        }
        return instance;
    }

    public int getCurCount() {
        return mFixCount;
    }

    public long getCurTime() {
        if (mCountDownTimer != null) {
            return mCountDownTimer.getCurTime();
        }
        return 0;
    }

    public void setListener(TimeOrCountListener aListener) {
        mListener = aListener;
    }

    /**
     * Time left of a time limit, in ms; 0 with no time limit.
     */
    public long getRemainingTime() {
        return mTotalTime - getCurTime();
    }

    public int getCurID() {
        return mSelectID;
    }

    public enum Timer_Type {
        MODE_TIME_LIMIT,
        MODE_COUNT_LIMIT,
        MODE_NONE_LIMIT,
    }

    /**
     * The listener's onCancel receives the type being cleared, before the type is set back to
     * none. Both setLimit methods call this first, so a new limit is always preceded by onCancel.
     */
    public void reset() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        isCountLimitFinish = false;
        mFixCount = 0;
        mTotalCount = 0;
        mTotalTime = 0;
        mSelectID = -1;
        if (mListener != null) {
            mListener.onCancel(mTimerType);
        }
        mTimerType = Timer_Type.MODE_NONE_LIMIT;
    }

    public boolean isCountLimitFinish() {
        return isCountLimitFinish;
    }

    /**
     * Example with setLimitCount(3): the first two calls lower the count to 2 and then 1, and the
     * third pauses playback, so three items end in total. isCountLimitFinish stays true until the
     * next reset.
     */
    public void onPlayFinishOne() {
        if (mTimerType == Timer_Type.MODE_COUNT_LIMIT) {
            if (mFixCount == 1) {
                AudioService.ClientWraper iWraper = StoryPlayController.getInstance().getClientWraper();
                if (iWraper != null && iWraper.getFocusClient() != null) {
                    iWraper.getFocusClient().pause();
                }
                isCountLimitFinish = true;
                mSelectID = -1;
                if (mListener != null) {
                    mListener.onFinish(Timer_Type.MODE_COUNT_LIMIT);
                }
                mTimerType = Timer_Type.MODE_NONE_LIMIT;
                mFixCount = 0;
            } else {
                mFixCount--;
                if (mListener != null) {
                    mListener.onProcess(Timer_Type.MODE_COUNT_LIMIT, mFixCount, mTotalCount);
                }
            }
        }
    }

    public void setLimitTime(long aTimeMS, int aID) {
        reset();
        mSelectID = aID;
        mTimerType = Timer_Type.MODE_TIME_LIMIT;
        mTotalTime = aTimeMS;
        // Ticks come every 1000 ms, so elapsed time moves in steps of about a second.
        mCountDownTimer = new TimeLimitTimer(aTimeMS, 1000);
        if (mListener != null) {
            mListener.onBegin(Timer_Type.MODE_TIME_LIMIT, mTotalTime);
        }
        mCountDownTimer.start();
    }

    public void setLimitCount(int aCount, int aID) {
        reset();
        mSelectID = aID;
        mTimerType = Timer_Type.MODE_COUNT_LIMIT;
        mTotalCount = aCount;
        mFixCount = aCount;
        if (mListener != null) {
            mListener.onBegin(Timer_Type.MODE_COUNT_LIMIT, mTotalCount);
        }
    }

    public Timer_Type getTimerType() {
        return mTimerType;
    }

    /**
     * Keeps its own copy of the total so elapsed time is total minus millisUntilFinished. For
     * example, a 600000 ms total with 540000 left gives 60000 elapsed and a remaining time of
     * 540000.
     */
    private class TimeLimitTimer extends CountDownTimer {
        private long mTotalTime = 0;
        private long mPassedTimeMS = 0;

        public TimeLimitTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mTotalTime = millisInFuture;
        }

        public synchronized long getCurTime() {
            return mPassedTimeMS;
        }

        public synchronized void onTick(long millisUntilFinished) {
            mPassedTimeMS = mTotalTime - millisUntilFinished;
            if (mListener != null) {
                mListener.onProcess(Timer_Type.MODE_TIME_LIMIT, getCurTime(), mTotalTime);
            }
        }

        public void onFinish() {
            // The pause and onFinish happen only while the mode is still the time limit. The reset
            // that follows also reports onCancel with the time type, so listeners get onFinish and
            // then onCancel.
            if (mTimerType == Timer_Type.MODE_TIME_LIMIT) {
                mSelectID = -1;
                if (mListener != null) {
                    mListener.onFinish(Timer_Type.MODE_TIME_LIMIT);
                }
                AudioService.ClientWraper iWraper = StoryPlayController.getInstance().getClientWraper();
                if (iWraper != null && iWraper.getFocusClient() != null) {
                    iWraper.getFocusClient().pause();
                }
            }
            reset();
        }
    }

}
