package com.telsarel.babyting.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照、相册选图、系统裁剪。Each starter returns false when no app on the device handles the
 * request, so the caller can go on without it.
 */
public class PictureUtil {

	/** 拍照/选图的临时文件，也是处理后的保存位置 */
	public static final String TempPhotoCropedFile = FileUtils.getDefaultStorageDevice().getDevicePath() + File.separator + "temp_photo";
	/** 系统裁剪的输出文件 */
	public static final String TempPhotoCropedFileSave = FileUtils.getDefaultStorageDevice().getDevicePath() + File.separator + "temp_photo_crop";

	public static boolean takePicture(Activity aActivity, String aSavePath, int aRequestCode) {
		Intent iIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		iIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(aSavePath)));
		return startForResult(aActivity, iIntent, aRequestCode);
	}

	public static boolean choosePicFromAlbum(Activity aActivity, int aRequestCode) {
		Intent iIntent = new Intent(Intent.ACTION_PICK);
		iIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return startForResult(aActivity, iIntent, aRequestCode);
	}

	/**
	 * Opens the system crop screen on aSource with a aWidth:aHeight frame; the aWidth x aHeight
	 * result is written to aOutput as JPEG.
	 */
	public static boolean cropPicture(Activity aActivity, int aRequestCode, Uri aSource, int aWidth, int aHeight, Uri aOutput) {
		Intent iIntent = new Intent("com.android.camera.action.CROP");
		iIntent.setDataAndType(aSource, "image/*");
		iIntent.putExtra("crop", "true");
		iIntent.putExtra("aspectX", aWidth);
		iIntent.putExtra("aspectY", aHeight);
		iIntent.putExtra("outputX", aWidth);
		iIntent.putExtra("outputY", aHeight);
		iIntent.putExtra("scale", true);
		iIntent.putExtra("return-data", false);
		iIntent.putExtra(MediaStore.EXTRA_OUTPUT, aOutput);
		iIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return startForResult(aActivity, iIntent, aRequestCode);
	}

	/** The decoded picture, or null when the file is missing, not an image or too large. */
	public static Bitmap getBitmapByFilePath(String aPath) {
		try {
			return BitmapFactory.decodeFile(aPath);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private static boolean startForResult(Activity aActivity, Intent aIntent, int aRequestCode) {
		if (aIntent.resolveActivity(aActivity.getPackageManager()) == null) {
			return false;
		}
		try {
			aActivity.startActivityForResult(aIntent, aRequestCode);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
