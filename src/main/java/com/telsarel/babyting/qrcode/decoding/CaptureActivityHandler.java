package com.telsarel.babyting.qrcode.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telsarel.babyting.qrcode.camera.CameraManager;
import com.telsarel.babyting.qrcode.view.QRCodeScanActivity;

/**
 * The scanner's decode loop, on the main thread: it starts the preview, sends each preview frame
 * to a decode thread and asks for the next frame until one holds a QR code, which goes to
 * QRCodeScanActivity.handleDecode.
 */
public final class CaptureActivityHandler extends Handler {

	private static final int MSG_DECODE = 1;
	private static final int MSG_DECODE_SUCCEEDED = 2;
	private static final int MSG_DECODE_FAILED = 3;
	private static final int MSG_AUTO_FOCUS = 4;

	private final QRCodeScanActivity mActivity;
	private final HandlerThread mDecodeThread;
	private final Handler mDecodeHandler;
	private boolean mRunning;

	public CaptureActivityHandler(QRCodeScanActivity activity) {
		super(Looper.getMainLooper());
		mActivity = activity;
		mDecodeThread = new HandlerThread("QRCodeDecode");
		mDecodeThread.start();
		mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
			private final QRCodeReader mReader = new QRCodeReader();

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_DECODE) {
					decode(mReader, (byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		mRunning = true;
		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(mDecodeHandler, MSG_DECODE);
		CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
		mActivity.drawViewfinder();
	}

	/**
	 * Runs on the decode thread.
	 */
	private void decode(QRCodeReader reader, byte[] data, int width, int height) {
		try {
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
					CameraManager.get().buildLuminanceSource(data, width, height)));
			Result result = reader.decode(bitmap);
			obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
		} catch (ReaderException e) {
			sendEmptyMessage(MSG_DECODE_FAILED);
		} catch (RuntimeException e) {
			sendEmptyMessage(MSG_DECODE_FAILED);
		} finally {
			reader.reset();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (!mRunning) {
			return;
		}
		switch (msg.what) {
		case MSG_AUTO_FOCUS:
			CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
			break;
		case MSG_DECODE_FAILED:
			CameraManager.get().requestPreviewFrame(mDecodeHandler, MSG_DECODE);
			break;
		case MSG_DECODE_SUCCEEDED:
			mRunning = false;
			mActivity.handleDecode((Result) msg.obj);
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the preview and the decode thread, waiting briefly for a frame in work; no message
	 * reaches the activity afterwards.
	 */
	public void quitSynchronously() {
		mRunning = false;
		CameraManager.get().stopPreview();
		mDecodeThread.quit();
		try {
			mDecodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(MSG_DECODE_SUCCEEDED);
		removeMessages(MSG_DECODE_FAILED);
		removeMessages(MSG_AUTO_FOCUS);
	}
}
