package com.telsarel.babyting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the picture behind the given uri, turns it upright by its EXIF orientation, shrinks it to
 * fit the given size and saves it as JPEG. The result is the saved path, or text starting with
 * "err:" on failure.
 */
public class PictureSaveAsyncTask extends AsyncTask<Uri, Void, String> {

	private final Context mContext;
	private final String mSavePath;
	private final int mWidth;
	private final int mHeight;
	private final int mOrientation;

	/**
	 * @param aOrientation an ExifInterface.ORIENTATION_* value; values other than the three
	 *            rotations leave the picture as it is.
	 */
	public PictureSaveAsyncTask(Context aContext, String aSavePath, int aWidth, int aHeight, int aOrientation) {
		mContext = aContext.getApplicationContext();
		mSavePath = aSavePath;
		mWidth = aWidth;
		mHeight = aHeight;
		mOrientation = aOrientation;
	}

	@Override
	protected String doInBackground(Uri... aUris) {
		try {
			BitmapFactory.Options iOptions = new BitmapFactory.Options();
			iOptions.inJustDecodeBounds = true;
			decode(aUris[0], iOptions);
			// Halves while both sides stay at or above the target, so no detail is lost.
			iOptions.inSampleSize = 1;
			boolean iSwap = mOrientation == ExifInterface.ORIENTATION_ROTATE_90
					|| mOrientation == ExifInterface.ORIENTATION_ROTATE_270;
			int iTargetWidth = iSwap ? mHeight : mWidth;
			int iTargetHeight = iSwap ? mWidth : mHeight;
			while (iOptions.outWidth / (iOptions.inSampleSize * 2) >= iTargetWidth
					&& iOptions.outHeight / (iOptions.inSampleSize * 2) >= iTargetHeight) {
				iOptions.inSampleSize *= 2;
			}
			iOptions.inJustDecodeBounds = false;
			Bitmap iBitmap = decode(aUris[0], iOptions);
			if (iBitmap == null) {
				return "err:图片读取失败";
			}

			Matrix iMatrix = new Matrix();
			float iScale = Math.min(1f, Math.min((float) iTargetWidth / iBitmap.getWidth(), (float) iTargetHeight / iBitmap.getHeight()));
			iMatrix.postScale(iScale, iScale);
			if (mOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
				iMatrix.postRotate(90);
			} else if (mOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
				iMatrix.postRotate(180);
			} else if (mOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
				iMatrix.postRotate(270);
			}
			Bitmap iResult = Bitmap.createBitmap(iBitmap, 0, 0, iBitmap.getWidth(), iBitmap.getHeight(), iMatrix, true);

			OutputStream out = new FileOutputStream(mSavePath);
			try {
				iResult.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
			return mSavePath;
		} catch (Exception e) {
			return "err:图片保存失败";
		} catch (OutOfMemoryError e) {
			return "err:图片太大";
		}
	}

	private Bitmap decode(Uri aUri, BitmapFactory.Options aOptions) throws Exception {
		InputStream in = mContext.getContentResolver().openInputStream(aUri);
		try {
			return BitmapFactory.decodeStream(in, null, aOptions);
		} finally {
			in.close();
		}
	}
}
