package com.telsarel.babyting.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telsarel.babyting.qrcode.view.QRCodeScanActivity;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes: scanning one with the camera (QRCodeScanActivity) and drawing one as a bitmap.
 */
public class QRCodeUtil {

	/**
	 * Gets the text of one scanned code.
	 */
	public interface QRCodeScanListener {
		void onScanComplete(String result);
	}

	/**
	 * Opens the scanner. The listener hears the decoded text once; a scan left without a code
	 * calls it never. Its receiver unregisters itself when the scanner closes.
	 */
	public static void startScanQRCode(Activity activity, QRCodeScanListener listener) {
		LocalBroadcastManager.getInstance(activity).registerReceiver(
				new QRCodeScanActivity.QRCodeReceiver(listener),
				new IntentFilter(QRCodeScanActivity.QRCODE_ACTION));
		activity.startActivity(new Intent(activity, QRCodeScanActivity.class));
	}

	/**
	 * A size x size bitmap of the text's QR code (UTF-8), black on white; null when the text
	 * doesn't fit a code.
	 */
	public static Bitmap createQRCode(String content, int size) {
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
