/*
 * Drives a recording level meter made of eight image masks inflated from wave_view_pattern. Each
 * mask is a ClipDrawable whose level sets how much of its image shows, from 0 (hidden) to 10000
 * (full). initWaveView runs once per instance, guarded by initFlg, and sets every mask to 0.
 * setWaveData then maps the magnitude of each of the eight WaveData fields onto one mask. Every
 * constructor runs initialisation, so the drawables exist before setWaveData is called.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.recorder.PCMAudioRecorder;

/**
 * 录制界面，音频波形显示
 *
 */

public class WaveView extends FrameLayout {
    /**
     * Level_Mini and Level_Max match the Drawable level range, in which 10000 shows the whole
     * image.
     */
    private static int Level_Mini = 0;
    private static int Level_Max = 10000;
    private static int Level_Lenth = Level_Max - Level_Mini;

    /**
     * Prevents a second inflate when constructors chain, as the two-argument constructor does.
     */
    private boolean initFlg = false;
    private ClipDrawable voiceMaskDrawable0 = null;
    private ClipDrawable voiceMaskDrawable1 = null;
    private ClipDrawable voiceMaskDrawable2 = null;
    private ClipDrawable voiceMaskDrawable3 = null;
    private ClipDrawable voiceMaskDrawable4 = null;
    private ClipDrawable voiceMaskDrawable5 = null;
    private ClipDrawable voiceMaskDrawable6 = null;
    private ClipDrawable voiceMaskDrawable7 = null;

    public WaveView(Context context) {
        super(context);
        initWaveView();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWaveView();
    }

    public WaveView(Context context, AttributeSet attrs) {
        // The three-argument constructor has already initialised the view, so the call below does
        // nothing.
        this(context, attrs, 0);
        initWaveView();
    }

    private void initWaveView() {
        if (!initFlg) {
            initFlg = true;
            // 加载布局文件
            View v = LayoutInflater.from(getContext()).inflate(R.layout.wave_view_pattern, null);
            // The inflate call above passes no parent, so the layout params given here decide the
            // child's size: full width, its own height, centred.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            addView(v, layoutParams);

            // 获取图片资源
            ImageView voiceIndicatorMask0 = (ImageView) findViewById(R.id.voiceIndicatorMask0);
            // The cast requires each mask in the layout to be a ClipDrawable; level 0 starts the
            // mask fully hidden.
            voiceMaskDrawable0 = (ClipDrawable) voiceIndicatorMask0.getDrawable();
            voiceMaskDrawable0.setLevel(Level_Mini);

            ImageView voiceIndicatorMask1 = (ImageView) findViewById(R.id.voiceIndicatorMask1);
            voiceMaskDrawable1 = (ClipDrawable) voiceIndicatorMask1.getDrawable();
            voiceMaskDrawable1.setLevel(Level_Mini);

            ImageView voiceIndicatorMask2 = (ImageView) findViewById(R.id.voiceIndicatorMask2);
            voiceMaskDrawable2 = (ClipDrawable) voiceIndicatorMask2.getDrawable();
            voiceMaskDrawable2.setLevel(Level_Mini);

            ImageView voiceIndicatorMask3 = (ImageView) findViewById(R.id.voiceIndicatorMask3);
            voiceMaskDrawable3 = (ClipDrawable) voiceIndicatorMask3.getDrawable();
            voiceMaskDrawable3.setLevel(Level_Mini);

            ImageView voiceIndicatorMask4 = (ImageView) findViewById(R.id.voiceIndicatorMask4);
            voiceMaskDrawable4 = (ClipDrawable) voiceIndicatorMask4.getDrawable();
            voiceMaskDrawable4.setLevel(Level_Mini);

            ImageView voiceIndicatorMask5 = (ImageView) findViewById(R.id.voiceIndicatorMask5);
            voiceMaskDrawable5 = (ClipDrawable) voiceIndicatorMask5.getDrawable();
            voiceMaskDrawable5.setLevel(Level_Mini);

            ImageView voiceIndicatorMask6 = (ImageView) findViewById(R.id.voiceIndicatorMask6);
            voiceMaskDrawable6 = (ClipDrawable) voiceIndicatorMask6.getDrawable();
            voiceMaskDrawable6.setLevel(Level_Mini);

            ImageView voiceIndicatorMask7 = (ImageView) findViewById(R.id.voiceIndicatorMask7);
            voiceMaskDrawable7 = (ClipDrawable) voiceIndicatorMask7.getDrawable();
            voiceMaskDrawable7.setLevel(Level_Mini);

        }
    }

    public void setWaveData(PCMAudioRecorder.WaveData waveData) {
        // The sign is dropped so negative samples light the meter too; for example, wave0 = -0.25
        // gives 10000 * 0.25 + 0 = 2500, so a quarter of the image shows, and a magnitude of 1
        // gives the full 10000.
        voiceMaskDrawable0.setLevel((int) (Level_Lenth * Math.abs(waveData.wave0) + Level_Mini));
        voiceMaskDrawable1.setLevel((int) (Level_Lenth * Math.abs(waveData.wave1) + Level_Mini));
        voiceMaskDrawable2.setLevel((int) (Level_Lenth * Math.abs(waveData.wave2) + Level_Mini));
        voiceMaskDrawable3.setLevel((int) (Level_Lenth * Math.abs(waveData.wave3) + Level_Mini));
        voiceMaskDrawable4.setLevel((int) (Level_Lenth * Math.abs(waveData.wave4) + Level_Mini));
        voiceMaskDrawable5.setLevel((int) (Level_Lenth * Math.abs(waveData.wave5) + Level_Mini));
        voiceMaskDrawable6.setLevel((int) (Level_Lenth * Math.abs(waveData.wave6) + Level_Mini));
        voiceMaskDrawable7.setLevel((int) (Level_Lenth * Math.abs(waveData.wave7) + Level_Mini));
    }
}
