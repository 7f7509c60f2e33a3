/*
 * Image view that shows a bitmap delivered by an image-load task and can size itself from a
 * height-to-width ratio set in layout attributes. When a load completes, the bitmap is set at once
 * with a fade-in, or else set after a running loading animation ends, through ImageSwapListener.
 * The pending ImageTask is shared state: it is cleared once its bitmap is shown and cancelled if
 * the view leaves the window first. Measuring takes one side from the measure spec and derives the
 * other from aspectRatio and the padding.
 */
package com.telsarel.babyting.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.imageload.ImageLoaderHandlerListener;
import com.telsarel.babyting.net.imageload.ImageTask;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

/**
 * 图像显示控件 <br>
 * 额外增加功能：自定义的属性值 <br>
 * 1.displayType：显示类型<br>
 * 2.ratioMode：0代表给定宽度，适配高度。1代表给定高度，适配宽度<br>
 * 3.aspectRatio：高宽比（高/宽）<br>
 */
public class URLImageView extends ImageView implements
        ImageLoaderHandlerListener {

    private Animation loadingAnimation = null;
    /**
     * Default fade from 0.2 to full opacity, played each time a loaded bitmap is shown; if it is
     * null, the bitmap appears without a fade.
     */
    Animation showAnimation = new URLImageView.AlphaShowAnimation();
    /**
     * Task whose result this view waits for; cancelled on detach and set to null once its bitmap
     * is on screen.
     */
    ImageTask imageTask;

    private int displayType = 0;

    /** 高宽比（高/宽） */
    private float aspectRatio = -1;

    /** 0按宽度适配高度，1按高度适配宽度 */
    private int ratioMode = 0;

    @Override
    public void onImageLoadComplete(ImageTask imageTask) {
        Bitmap bitmap = imageTask.getBitmap();
        // A missing or recycled bitmap cannot be drawn, so the view keeps its current image.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // Stops any running animation so the next one starts from its beginning.
        clearAnimation();
        if (loadingAnimation != null) {
            loadingAnimation.setAnimationListener(new ImageSwapListener(this,
                    bitmap));
            startAnimation(loadingAnimation);
        } else {
            setImageBitmap(bitmap);
            if (showAnimation != null) {
                startAnimation(showAnimation);
            }
            // Dropping the finished task keeps onDetachedFromWindow from cancelling it.
            this.imageTask = null;
        }
    }

    /** 调整宽高比 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An aspectRatio of 0 or less, including the default -1, falls back to normal ImageView
        // measuring.
        if (aspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = getPaddingRight();
            int bottom = getPaddingBottom();
            if (ratioMode == 0) {
                // Example: width 300, padding 10 on each side and ratio 0.5 give 20 + 0.5 * 280 =
                // 160; the cast drops any fraction.
                height = (int) (top + bottom + aspectRatio * (width - left - right));
            } else if (ratioMode == 1) {
                // Inverse case: content height 200 with ratio 2 gives a content width of 100, plus
                // the horizontal padding.
                width = (int) (left + right + (height - top - bottom)
                        / aspectRatio);
            }
            // Any other ratioMode keeps both spec sizes unchanged; the spec mode is not checked in
            // any branch.
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public URLImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Without attributes the defaults stay, so there is no ratio and measuring is normal.
     */
    public URLImageView(Context context) {
        super(context);

    }

    public URLImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.URLImageView);
        displayType = a.getInt(R.styleable.URLImageView_displayType, 0);
        ratioMode = a.getInt(R.styleable.URLImageView_ratioMode, 0);
        aspectRatio = a.getFloat(R.styleable.URLImageView_aspectRatio, -1);
        // Hands the TypedArray back for reuse; it must not be read after this call.
        a.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (imageTask != null) {
            imageTask.cancel();
            imageTask = null;
        }
        super.onDetachedFromWindow();
    }

/**
 * Ends the loading animation: shows the loaded bitmap with the show animation and drops the
 * finished task.
 */
private static class ImageSwapListener implements Animation.AnimationListener {
	private final URLImageView view;
	private final Bitmap bitmap;

	ImageSwapListener(URLImageView view, Bitmap bitmap) {
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setImageBitmap(bitmap);
		if (view.showAnimation != null) {
			view.startAnimation(view.showAnimation);
		}
		view.imageTask = null;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}

public static class AlphaHideAnimation extends AlphaAnimation {
	
	public AlphaHideAnimation() {
		super(1.0f, 0.2f);
		// Fades to 20% opacity over 400 ms, speeding up, and keeps the final alpha after it ends.
		setDuration(400);
		setInterpolator(new AccelerateInterpolator());
		setFillAfter(true);
	}
}

public static class AlphaShowAnimation extends AlphaAnimation {
	
	public AlphaShowAnimation() {
		// Mirror of AlphaHideAnimation: from 20% back to full opacity, with the same duration and
		// curve.
		super(0.2f, 1.0f);
		setDuration(400);
		setInterpolator(new AccelerateInterpolator());
		setFillAfter(true);
	}

}
}
