/*
 * Shows a bottom dialog for choosing a playback limit of 10 to 60 minutes or 1 to 6 items, and
 * passes the choice to the PlayItemPlayLimitController singleton. Each option is a check box:
 * checking one starts that limit and unchecks the previous choice, while unchecking it resets the
 * limit. Every click is also sent to two analytics reporters, and the optional OnTimerSetListener
 * is told of a minute, a count or a cancel. The dialog re-checks the active option by asking the
 * limit controller for the id it stored.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.wsd.WSDReport;

import java.util.HashMap;

public class PlayTimerController {

    private static PlayTimerController instance;

    /**
     * Shared by every dialog this singleton shows. It holds the view id of the chosen option, with
     * 0 meaning none.
     */
    private int mSelectedTimerButtonID = 0;

    private OnTimerSetListener mOnTimerSetListener;

    /**
     * Called from the dialog's click handlers after the limit controller has been updated.
     */
    public interface OnTimerSetListener {
        void onSetCancel();

        void onSetMinuteComplete(int minute);

        void onSetCountComplete(int count);
    }

    public static PlayTimerController getInstance() {
        if (instance == null) {
            instance = new PlayTimerController();
        }
        return instance;
    }

    /**
     * Any exception while building or showing the dialog is swallowed, so the call then just shows
     * nothing.
     */
    public synchronized void showTimerDialog(Context aContext) {
        if (aContext != null) {
            try {
                PlayerTimerDialog mPlayerTimerDialog = new PlayerTimerDialog(aContext);
                mPlayerTimerDialog.show();
            } catch (Exception ex) {

            }
        }
    }

    private class PlayerTimerDialog extends Dialog {
        /**
         * The order of these ids carries no meaning; the click handlers map each id to its value
         * through a switch.
         */
        private int TimeSetIDs[] = new int[]{R.id.timer_minute_10, R.id.timer_minute_20, R.id.timer_minute_30,
                R.id.timer_minute_40, R.id.timer_minute_50, R.id.timer_minute_60,};

        private int CountSetIDs[] = new int[]{R.id.timer_count_1, R.id.timer_count_2, R.id.timer_count_3,
                R.id.timer_count_4, R.id.timer_count_5, R.id.timer_count_6,};

        private CheckBox mSelectedTimerView = null;

        private View.OnClickListener mTimeItemListener = null;
        private View.OnClickListener mCountItemListener = null;

        public PlayerTimerDialog(Context context) {
            super(context, R.style.dialog);
            this.getWindow().setWindowAnimations(R.style.dialogBootom2UpAnimation);
            // Anchored to the bottom, and stretched to the full display width just below.
            this.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
            this.setContentView(R.layout.player_timer_dialog);
            WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();    //宽度为屏幕宽度
            getWindow().setAttributes(p);

            // The back key and a touch outside both close the dialog without changing the limit.
            this.setCancelable(true);
            this.setCanceledOnTouchOutside(true);
            initView();
        }

        private void initView() {
            mTimeItemListener = new TimeItemClickListener();
            for (int i : TimeSetIDs) {
                findViewById(i).setOnClickListener(mTimeItemListener);
            }

            mCountItemListener = new CountItemClickListener();
            for (int i : CountSetIDs) {
                findViewById(i).setOnClickListener(mCountItemListener);
            }

            // 查看一下是否已有预设的按键
            mSelectedTimerButtonID = PlayItemPlayLimitController.getInstance().getCurID();
            if (mSelectedTimerButtonID != 0) {
                View mTempSelectedTimerView = findViewById(mSelectedTimerButtonID);
                // An id that is not a check box in this layout clears the remembered selection.
                if (mTempSelectedTimerView != null && mTempSelectedTimerView instanceof CheckBox) {
                    ((CheckBox) mTempSelectedTimerView).setChecked(true);
                    mSelectedTimerView = (CheckBox) mTempSelectedTimerView;
                } else {
                    mSelectedTimerButtonID = 0;
                    mSelectedTimerView = null;
                }
            }
        }

        private class TimeItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                if (v instanceof CheckBox) {
                    // Recorded before knowing whether the box was checked or unchecked; unchecking
                    // sets it back to 0.
                    mSelectedTimerButtonID = v.getId();

                    int minute = 0;
                    switch (v.getId()) {
                        case R.id.timer_minute_10:
                            minute = 10;
                            break;
                        case R.id.timer_minute_20:
                            minute = 20;
                            break;
                        case R.id.timer_minute_30:
                            minute = 30;
                            break;
                        case R.id.timer_minute_40:
                            minute = 40;
                            break;
                        case R.id.timer_minute_50:
                            minute = 50;
                            break;
                        case R.id.timer_minute_60:
                            minute = 60;
                            break;
                        default:
                            break;
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("TIM", String.valueOf(minute));
                    // Sent on both check and uncheck, with the minute value of the clicked option.
                    UmengReport.onEvent("player_time_option", map);

                    WSDReport.onEvent("play_timing_child");

                    // 如果有先前选过了，需要把先前的设置取消掉
                    if (((CheckBox) v).isChecked()) {
                        if (mSelectedTimerView != null && mSelectedTimerView.getId() != v.getId()) {
                            mSelectedTimerView.setChecked(false);
                        }
                        // For example, 30 minutes becomes 30 × 60 × 1000 = 1,800,000 ms. The view
                        // id goes along as the limit's id.
                        PlayItemPlayLimitController.getInstance().setLimitTime(minute * 60 * 1000, v.getId());
                        if (mOnTimerSetListener != null) {
                            mOnTimerSetListener.onSetMinuteComplete(minute);
                        }
                    } else {
                        // Unchecking the active option clears any limit, time or count, and tells
                        // the listener of the cancel.
                        PlayItemPlayLimitController.getInstance().reset();
                        mSelectedTimerButtonID = 0;
                        if (mOnTimerSetListener != null) {
                            mOnTimerSetListener.onSetCancel();
                        }
                    }

                    // Kept even after an uncheck, so the next check compares against this box.
                    mSelectedTimerView = (CheckBox) v;
                }
            }

        }

        private class CountItemClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                if (v instanceof CheckBox) {
                    mSelectedTimerButtonID = v.getId();

                    int count = 0;
                    switch (v.getId()) {
                        case R.id.timer_count_1:
                            count = 1;
                            break;
                        case R.id.timer_count_2:
                            count = 2;
                            break;
                        case R.id.timer_count_3:
                            count = 3;
                            break;
                        case R.id.timer_count_4:
                            count = 4;
                            break;
                        case R.id.timer_count_5:
                            count = 5;
                            break;
                        case R.id.timer_count_6:
                            count = 6;
                            break;
                        default:
                            break;
                    }

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("QUA", String.valueOf(count));
                    UmengReport.onEvent("player_quantity_option", map);

                    WSDReport.onEvent("play_timing_child");

                    // 如果有先前选过了，需要把先前的设置取消掉
                    if (((CheckBox) v).isChecked()) {
                        // An id outside the switch leaves count at 0, so no limit is set, though
                        // the earlier box is still unchecked below.
                        if (count > 0) {
                            PlayItemPlayLimitController.getInstance().setLimitCount(count, v.getId());
                            if (mOnTimerSetListener != null) {
                                mOnTimerSetListener.onSetCountComplete(count);
                            }
                        }
                        // Here the previous box is unchecked after the new limit is set, and the
                        // comparison is by object rather than by id.
                        if (mSelectedTimerView != null && mSelectedTimerView != v) {
                            mSelectedTimerView.setChecked(false);
                        }
                    } else {
                        //取消预设
                        PlayItemPlayLimitController.getInstance().reset();
                        mSelectedTimerButtonID = 0;
                        if (mOnTimerSetListener != null) {
                            mOnTimerSetListener.onSetCancel();
                        }
                    }

                    mSelectedTimerView = (CheckBox) v;
                }
            }
        }
    }

    public void setOnTimerSetListener(OnTimerSetListener listener) {
        mOnTimerSetListener = listener;
    }
}
