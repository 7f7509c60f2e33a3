/*
 * Draws three copies of one cloud bitmap that start outside the screen (above the top, below the
 * bottom-left, past the right edge) and moves them in (gather) or back out (disperse) in DrawTimes
 * steps of DrawInterval ms. mCurDrawTimes is the step counter every draw method reads: 0 puts the
 * clouds off screen and DrawTimes puts them fully gathered. Each start method first loads the
 * bitmap and step sizes through initBitmap. Each step then invalidates and schedules the next step
 * on the ThreadManager main-thread handler, and when the counter passes its end the listener is
 * told.
 */
package com.telsarel.babyting.miaomiao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.utils.ScreenUtil;

import java.io.InputStream;

/**
 * 喵喵游戏的loading界面
 * 
 */
public class MiaoMiaoLoadingView extends View 
{
	public static final int Action_ChangeScene = 1;
	
	//拖云的动画消息
	private static final int MSG_GATHER_ANIMATION = 1;
	//释放云的动画消息
	private static final int MSG_DISPER_ANIMATION = 2;
	
	/** 直接显示拖拢后的云 **/
    public static final int Type_startWithGather = 1;
    /** 开始拖云的动作 **/
    public static final int Type_startGatherAnimation = 2;
    /** 开始释放云的动作 **/
    public static final int Type_startDisperseAnimation = 3;
	
	//当前动作的类型
    public int loadingAction = -1;
    
	//音效文件路径
	private static final String Sound_miao_switch_background = "assets/miao_switch_background.wav";
	//图片宽度
	private final int BitmapSize = 550;
	//屏幕默认宽度高度
	private final int BaseScreenWidth = 480;
	private final int BaseScreenHeight = 800;
	//lisntener
	private MiaoMiaoLoadingViewListener mMiaoMiaoLoadingViewListener = null;
	//屏幕高度
	private int mHeight = ScreenUtil.getHeightPixels();
	//屏幕宽度
	private int mWidth = ScreenUtil.getWidthPixels();
	//图片宽度
	private int mBitmapWidth = BitmapSize;
	
	/**每次绘制的时间间隔**/
	private final int DrawInterval = 100;
	/** 拖云或释放云的总共时间 **/
	private final int GatherOrDisperseTime = 1000;
	/**拖云需要重复多少次**/
	private final int DrawTimes = GatherOrDisperseTime / DrawInterval;
	
	//当前重复多少次了
	private int mCurDrawTimes;
	//上、左下、右下三个位置每次的移动距离
	private float mTopSpeedX;
	private float mTopSpeedY;
	private int mBLTranslateY;
	private float mBLSpeedX;
	private float mBLSpeedY;
	private float mBRSpeedX;
	private float mBRSpeedY;
	
	/**
	 * Loaded lazily by initBitmap and recycled by release; the draw methods skip it when it is
	 * null or recycled, so a released view draws nothing.
	 */
	private Bitmap mBitmap = null;

	/**
	 * These flags mark a running step chain: stopAnimation reads them to choose which pending step
	 * messages to remove, and the start methods read them to ignore repeated starts.
	 */
	private boolean isGathering;
	private boolean isDispersing;

	public MiaoMiaoLoadingView(Context context) {
		super(context);

		mCurDrawTimes = 0;
		isGathering = false;
		isDispersing = false;
		hasInitData = false;
	}



	public MiaoMiaoLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mCurDrawTimes = 0;
		isGathering = false;
		isDispersing = false;
		hasInitData = false;
	}
	

	public MiaoMiaoLoadingView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		mCurDrawTimes = 0;
		isGathering = false;
		isDispersing = false;
		hasInitData = false;
	}
	
	public void setMiaoMiaoLoadingViewListener(MiaoMiaoLoadingViewListener ls)
	{
		mMiaoMiaoLoadingViewListener = ls;
	}

	/**
	 * 图片已经加载出来时，开始初始化运算变量
	 */
	private boolean hasInitData = false;
	/**
	 * Turns each cloud's travel into a per-step offset by dividing it by DrawTimes (1000/100 =
	 * 10). With scale 1.5 and mHeight 1280, the top and bottom-right clouds move -825/10 = -82.5
	 * px per step and the bottom-left one moves -(825+1280)/2/10 = -105.25 px, each along its own
	 * rotated x axis. The y speeds are zero.
	 */
	private void initData(float scale)
	{
		
		mCurDrawTimes = 0;
		
		double iTopDistanceH = -BitmapSize*scale;
		double iTopDistanceV = 0.0;
		double iBRDistanceH = -BitmapSize*scale;
		double iBRDistanceV = 0.0;
		double iBLDistanceH = -(BitmapSize*scale+mHeight)/2;
		double iBLDistanceV = 0.0;
		
		mTopSpeedX = (float)(iTopDistanceH/DrawTimes);
		mTopSpeedY = (float)(iTopDistanceV/DrawTimes);
		//right 移动
		mBRSpeedX = (float)(iBRDistanceH/DrawTimes);
		mBRSpeedY = (float)(iBRDistanceV/DrawTimes);
		//left 移动
		//move扣除bitmap高度才能正确绘制
		mBLTranslateY = (int)(-430.0f*scale);
		mBLSpeedX = (float)(iBLDistanceH/DrawTimes);
		mBLSpeedY = (float)(iBLDistanceV/DrawTimes);
		
	}
	
	/**
	 * Does nothing while a live bitmap exists. Otherwise scale is the larger of the width and
	 * height ratios against 480x800: for 720x1280 that is max(1.5, 1.6) = 1.6, so the cloud is
	 * rescaled to 1.6*550 = 880 px square.
	 */
	private void initBitmap()
	{
		if(mBitmap == null || mBitmap.isRecycled())
		{
			//缩放比
			float scaleW = mWidth*1.0f/BaseScreenWidth;
			float scaleH = mHeight*1.0f/BaseScreenHeight;
			float scale = scaleW;
			InputStream inputStream = null;
			try 
			{
				//取宽高缩放比中较大的一个
				if(scaleW>scaleH)
				{
					scale = scaleW;
				}
				else
				{
					scale =  scaleH;
				}
				inputStream = this.getContext().getAssets().open("cloud.png");
	    		// Only screens smaller than the base get subsampled, and the 0.3 bias halves the
	    		// decode only when the base is at least 1.8 times the screen: 320x480 gives
	    		// round(1.5-0.3) = 1, while 240x400 gives round(2.0-0.3) = 2.
	    		int tSampleSize = 1;
	    		//屏幕区域比默认区域小，则进行缩小
	    		if(scale<1)
	    		{
	    			if(scaleW>scaleH)
	    			{
	    				scale = scaleW;
	    				tSampleSize = Math.round((float) BaseScreenWidth / mWidth - 0.3f);
	    			}
	    			else
	    			{
	    				scale = scaleH;
	    				tSampleSize = Math.round((float) BaseScreenHeight / mHeight - 0.3f);
	    			}
	    		}
	    		BitmapFactory.Options opt = new BitmapFactory.Options();
	    		//进行缩放设定
	    		opt.inSampleSize = tSampleSize;
	    		opt.inDither = false;
	    		opt.inPurgeable = true;
	    		opt.inInputShareable = true;
	    		opt.inJustDecodeBounds = false;
	    		opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
	    		//加载位图
				mBitmap = BitmapFactory.decodeStream(inputStream, null , opt);
				//进行图像缩放
				if(scale>1)
				{
					// Scaling only enlarges; smaller screens keep the decoded, possibly
					// subsampled, size.
					int dstSize = (int) (scale*BitmapSize);
					Bitmap tempBM = Bitmap.createScaledBitmap(mBitmap, dstSize,  dstSize, false);
					// 创建成功且是新图时，回收原图
					if (tempBM != null && tempBM != mBitmap) {
						mBitmap.recycle();
						mBitmap = tempBM;
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally
			{
				if(inputStream != null)
				{
					try 
					{
						inputStream.close();
					} catch (Exception e2) 
					{
					}
				}
			}
			
			
			//当图片宽度缩放成功后，要记录新的值
			if(mBitmap != null)
			{
				mBitmapWidth = mBitmap.getWidth();
			}
			
		
			if(!hasInitData)
			{
				hasInitData = true;
				// Step sizes use scaleW rather than the larger scale chosen above, and hasInitData
				// stops them from being recomputed when a released bitmap is reloaded.
				initData(scaleW);
			}
		}
	}
	


	@Override
	protected void onDraw(Canvas canvas) 
	{
		// In this order, the top cloud covers the bottom-left one and the bottom-right cloud
		// covers both.
		drawBottomLeftBitmap(canvas);
		drawTopBitmap(canvas);
		drawBottomRightBitmap(canvas);
	}
	
	private void drawTopBitmap(Canvas canvas)
	{
		if(mBitmap != null && !mBitmap.isRecycled())
		{
			canvas.save();
			// rotate(-90) makes the canvas x axis point up the screen and y point right, so the
			// negative x speed slides the cloud down from above the top edge and
			// mWidth-mBitmapWidth pushes it against the right edge.
			canvas.rotate(-90);
			canvas.translate(mTopSpeedX*mCurDrawTimes, mTopSpeedY*mCurDrawTimes +(mWidth-mBitmapWidth));
			canvas.drawBitmap(mBitmap, 0, 0, null);
			canvas.restore();
		}
		
	}

	private void drawBottomLeftBitmap(Canvas canvas)
	{
		if(mBitmap != null && !mBitmap.isRecycled())
		{
			canvas.save();
			// rotate(90) makes x point down the screen, so mHeight starts the cloud just below the
			// bottom edge and the negative speed lifts it; at DrawTimes its top sits at (mHeight -
			// BitmapSize*scaleW)/2.
			canvas.rotate(90);
			canvas.translate(mHeight+mBLSpeedX*mCurDrawTimes, mBLSpeedY*mCurDrawTimes+mBLTranslateY);
			canvas.drawBitmap(mBitmap, 0, 0, null);
			canvas.restore();
		}
	}

	private void drawBottomRightBitmap(Canvas canvas)
	{
		if(mBitmap != null && !mBitmap.isRecycled())
		{
			canvas.save();
			// Unrotated: x goes from mWidth (just off the right edge) to mWidth -
			// BitmapSize*scaleW, while y keeps the top mBitmapWidth px above the bottom edge.
			canvas.translate(mWidth+mBRSpeedX*mCurDrawTimes, mHeight-mBitmapWidth + mBRSpeedY*mCurDrawTimes);
			canvas.drawBitmap(mBitmap, 0, 0, null);
			canvas.restore();
		}
	}
	
	
	/**
	 * 直接显示拖拢后的云，不播放动画
	 */
	public void startWithGather() 
	{
		// Ignored while either animation runs; sets the counter straight to DrawTimes and draws
		// one frame, with no step chain and no sound.
		if(!isGathering && !isDispersing)
		{
			//初始化图片
			initBitmap();
			//显示当前的加载动画
			this.setVisibility(View.VISIBLE);
			mCurDrawTimes = DrawTimes;
			invalidate();
		}
	}

	
	/**开始释放云**/
	public void startDisperseAnimation()
	{
		// Only a running disperse blocks this. stopAnimation cancels a running gather and clears
		// both flags, so isDispersing must be set after it.
		if(!isDispersing)
		{
			//初始化图片
			initBitmap();
			mCurDrawTimes = DrawTimes;
			stopAnimation();
			isDispersing = true;
			doDisperseAnimation();
			//音效
			MiaoMiaoSoundPlayer.getInstance().playActionSound(Sound_miao_switch_background, getContext());
		}
	}

	private void doDisperseAnimation()
	{
		// Decrements before checking, so a chain started at 10 draws steps 9 down to 0 and
		// finishes on the call that reaches -1.
		mCurDrawTimes--;
		if(mCurDrawTimes < 0)
		{
			// The listener runs before the view hides and release recycles the bitmap, so the next
			// start reloads it.
			if(mMiaoMiaoLoadingViewListener != null)
			{
				mMiaoMiaoLoadingViewListener.onCloudDispersed();
			}
			//结束消失
			isDispersing = false;
			this.setVisibility(View.GONE);
			this.release();
		}
		else
		{
			invalidate();
			final Message iMessage = ThreadManager.getMainThreadHandler().obtainMessage(
					MSG_DISPER_ANIMATION, new Runnable() {
				@Override
				public void run() {
					doDisperseAnimation();
				}
			});
			ThreadManager.getMainThreadHandler().sendMessageDelayed(iMessage, DrawInterval);
		}
	}
	
	
	/**开始拖云**/
	public void startGatherAnimation()
	{
		if(!isGathering)
		{
			//初始化图片
			initBitmap();
			//显示当前的加载动画
			this.setVisibility(View.VISIBLE);
			// Restarts from 0 even if a disperse was midway; stopAnimation then drops that chain's
			// pending step.
			mCurDrawTimes = 0;
			stopAnimation();
			isGathering = true;
			doGatherAnimation();
			//音效
			MiaoMiaoSoundPlayer.getInstance().playActionSound(Sound_miao_switch_background, getContext());
		}
	}
	
	private void stopAnimation()
	{
		if(isGathering)
		{
			ThreadManager.getMainThreadHandler().removeMessages(MSG_GATHER_ANIMATION);
		}
		
		if(isDispersing)
		{
			ThreadManager.getMainThreadHandler().removeMessages(MSG_DISPER_ANIMATION);
		}
		
		isGathering = false;
		isDispersing = false;
	}
	
	private void doGatherAnimation() 
	{
		// Increments first, so steps 1 to 10 are drawn and the call that reaches 11 ends the
		// chain; the view stays visible with the clouds gathered.
		mCurDrawTimes++;
		if (mCurDrawTimes > DrawTimes) 
		{
			if (mMiaoMiaoLoadingViewListener != null)
			{
				//加载动画结束
                mMiaoMiaoLoadingViewListener.onCloudGathered(loadingAction);
			}
			isGathering = false;
		} 
		else 
		{
			invalidate();

			final Message iMessage = ThreadManager.getMainThreadHandler()
					.obtainMessage(MSG_GATHER_ANIMATION, new Runnable() {
						@Override
						public void run() {
							doGatherAnimation();
						}
					});
			ThreadManager.getMainThreadHandler().sendMessageDelayed(iMessage,
					DrawInterval);
		}
	}

	public void release()
	{
		stopAnimation();
		if(mBitmap != null && !mBitmap.isRecycled())
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	
	/**
	 * 进入动画／消散动画结束加载监听事件
	 *
	 */
	public interface MiaoMiaoLoadingViewListener 
	{
		/**动画结束拖完后，第一个参数是当前的动作类型**/
		void onCloudGathered(int action);
		
		/**动画释放后结束**/
		void onCloudDispersed();
	}
}
