package com.telsarel.babyting.qrcode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The back camera while the scanner shows: it opens it on the preview surface, hands single
 * preview frames to the decoder and keeps focusing. One instance for the process (init, then get).
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

	/** Wait between two focus runs, in ms. */
	private static final long AUTO_FOCUS_INTERVAL = 1500L;

	private static CameraManager sCameraManager;

	private final Context mContext;
	private Camera mCamera;
	private Camera.Size mPreviewSize;
	private boolean mPreviewing;

	public static void init(Context context) {
		if (sCameraManager == null) {
			sCameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return sCameraManager;
	}

	private CameraManager(Context context) {
		mContext = context;
	}

	/**
	 * Opens the camera on the surface, turned for the portrait screen. Throws when there is no
	 * camera or it can't show on the surface.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (mCamera == null) {
			mCamera = Camera.open();
			if (mCamera == null) {
				throw new IOException("no camera");
			}
		}
		mCamera.setPreviewDisplay(holder);
		mCamera.setDisplayOrientation(90);
		mPreviewSize = mCamera.getParameters().getPreviewSize();
	}

	public synchronized void closeDriver() {
		if (mCamera != null) {
			stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public synchronized void startPreview() {
		if (mCamera != null && !mPreviewing) {
			mCamera.startPreview();
			mPreviewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (mCamera != null && mPreviewing) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what: obj the YUV bytes, arg1 and arg2
	 * the frame's width and height.
	 */
	public synchronized void requestPreviewFrame(final Handler handler, final int what) {
		if (mCamera != null && mPreviewing) {
			mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					handler.obtainMessage(what, mPreviewSize.width, mPreviewSize.height, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * Focuses once; AUTO_FOCUS_INTERVAL later handler gets message what, to ask again. A camera
	 * without autofocus is left as it is.
	 */
	public synchronized void requestAutoFocus(final Handler handler, final int what) {
		if (mCamera != null && mPreviewing) {
			try {
				mCamera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL);
					}
				});
			} catch (RuntimeException e) {
				// no autofocus on this camera
			}
		}
	}

	/**
	 * Where the viewfinder asks for the code, in screen pixels: a centred square of 5/8 of the
	 * screen's shorter side.
	 */
	public Rect getFramingRect() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
		int left = (dm.widthPixels - side) / 2;
		int top = (dm.heightPixels - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	/**
	 * The luminance of a whole preview frame; a QR code decodes in any rotation.
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
