/*
 * Animates a row of bar images from audio bytes by changing the level of each child ImageView's
 * ClipDrawable. After inflation it collects those drawables in child order and sets them to the
 * minimum level. setWaveData splits a byte buffer into one slice per bar and turns each slice's
 * mean squared distance from 128 into a value from 0 to 100. It uses random values when the data
 * is short or silent, then posts the levels to the main thread.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telsarel.babyting.threadpool.ThreadManager;

import java.util.ArrayList;
import java.util.Random;

public class PlayWaveView extends LinearLayout {
	public static int Max_Amplitude = 2047;
	private static int Level_Mini = 1044;
	private static int Level_Max = 10000;
	/**
	 * Values from 0 to 100 map onto levels 1044 to 10000, the top of the Drawable level range, so
	 * a silent bar still shows a little.
	 */
	private static int Level_Lenth = Level_Max-Level_Mini;
	
	/**
	 * Set once the drawables are collected; before that, resetData and setClipLevel do nothing.
	 */
	private boolean initFlg = false;
	
	private Random mRd = null;
	
	private ArrayList<ClipDrawable> maskDrawables = new ArrayList<ClipDrawable>();

	public PlayWaveView(Context context) {
		super(context);
	}

	public PlayWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		initWaveView();
		super.onFinishInflate();
	}
	
	private void initWaveView(){
		if(!initFlg){
			int iCount = getChildCount();
			for(int i=0;i<iCount;i++){
				View child = getChildAt(i);
				if (child instanceof ImageView){
					Drawable iDrawable = ((ImageView)child).getDrawable();
					if(iDrawable instanceof ClipDrawable){
						maskDrawables.add((ClipDrawable)iDrawable);
					}
				}
			}
			
			initFlg = true;
			
			resetData();
		}
	}
	
	public void resetData(){
		if(initFlg){
			for(ClipDrawable iDrawable : maskDrawables){
				iDrawable.setLevel(Level_Mini);
			}
		}
	}
	
	/**
	 * Only the posted runnable touches the drawables, so the computation itself can run on another
	 * thread.
	 */
	public void setWaveData(final byte[] data){
		final int iDrawableSize = maskDrawables.size();
		int[] waveDatas = new int[iDrawableSize];
		
		if(iDrawableSize>0){
			// Needs at least three bytes per bar; e.g. with 8 bars, a 20-byte buffer takes the
			// random branch.
			if(data==null || data.length<iDrawableSize*3){
				if(mRd==null){
					mRd = new Random();
				}
				for(int i=0;i<iDrawableSize;i++){
					waveDatas[i] = (int)(mRd.nextFloat()*100);
				}
			}else{
				// Integer division drops trailing bytes, e.g. 8 bars over 1027 bytes gives
				// 128-byte slices and leaves the last 3 unused.
				int perSize = data.length/iDrawableSize;
				boolean iNeedReset = true;
				for(int i=0;i<iDrawableSize;i++){
					waveDatas[i] = computeEnergy(data,perSize*i,perSize*(i+1));
					if(waveDatas[i]!=0){
						iNeedReset = false;
					}
				}
				
				// All-zero energy, e.g. a buffer of constant 128 bytes, is replaced by random
				// heights so the bars keep moving.
				if(iNeedReset){
					if(mRd==null){
						mRd = new Random();
					}
                    for(int i=0;i<iDrawableSize;i++){
                        waveDatas[i] = (int)(mRd.nextFloat()*100);
                    }
				}
			}
			
			// The array travels in the runnable's object slot and is read back in run().
			ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(new Object[]{waveDatas}) {

                @Override
                public void run() {
                    if(getObj()!=null){
                        int[] iDatas = (int[])getObj()[0];
                        setClipLevel(iDatas);
                    }
                }
            });
			
		}
	}
	
	private int computeEnergy(byte[] data, int start, int end) {
		int energy = 0;
		// An invalid or empty range returns 0.
		if (start >= 0 && end <= data.length && start < end) {
			int size = end - start;
			for (int i = start; i < end; i++) {
				// 8位音频数据以128为中心值
				int tmp = (data[i] & 0xFF) - 128;
				energy += tmp * tmp;
			}
			energy = energy / size;
			// The mean square can reach 128 * 128 = 16384, yet a mean square of 2047 already gives
			// 100, and anything larger is capped.
			energy = energy * 100 / Max_Amplitude;

			if (energy > 100) {
				energy = 100;
			}
		}
		return energy;
	}
	
	private void setClipLevel(int[] waveDatas){
		if(!initFlg){
			return;
		}
		
		if(waveDatas!=null){
			int iLength = waveDatas.length;
			int iDrawableSize = maskDrawables.size();
			if(iLength<=0 || iDrawableSize<=0){
				return;
			}
			
			for(int i=0;i<iLength;i++){
				// Values beyond the number of bars are ignored.
				if(i>=iDrawableSize){
					return;
				}
				
				ClipDrawable iDrawable = maskDrawables.get(i);
				// E.g. value 50 gives 8956 * 50 / 100 + 1044 = 5522.
				int level = Level_Lenth*Math.abs(waveDatas[i])/100+Level_Mini;
				iDrawable.setLevel(level);
			}
		}
	}
	
}
