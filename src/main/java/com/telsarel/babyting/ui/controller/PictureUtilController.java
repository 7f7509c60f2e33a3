/*
 * Drives getting a cropped photo, from the camera or the gallery, through platform activities and
 * a background save task. takePictureFromCarmera and takePictureFromAlbum start the flow, and the
 * activity must pass its results to handleOnResult. That method chains capture to crop and crop to
 * save. The subclass supplies the context, receives onBeginHandle before saving, and receives
 * onResult with the task's result string, or a string starting with "err:" when the source file is
 * missing.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.telsarel.babyting.utils.PictureSaveAsyncTask;
import com.telsarel.babyting.utils.PictureUtil;

import java.io.File;
import java.io.IOException;

public abstract class PictureUtilController {

	/**
	 * Request codes given to PictureUtil and matched in handleOnResult. The two crop codes carry
	 * whether the camera shot needed rotating.
	 */
	public static final int Request_TakePicture = 10000;
	public static final int Request_CropPictue = 10001;
	public static final int Request_CropPictue_NeedRotate = 10002;
	public static final int Request_ChoosePicture = 10003;
	
	public int BABY_PHOTO_WIDTH = 640;
	public int BABY_PHOTO_HEIGHT = 640;
	
	private File mCarmeraFile = null;
	private File mCropedFile = null;
	
	public PictureUtilController(String aCameraPath,String aCropedPath){
		mCarmeraFile = new File(aCameraPath); 
		mCropedFile= new File(aCropedPath);
	}
	
	/**
	 * Takes height before width, the reverse of the field order.
	 */
	public PictureUtilController(String aCameraPath,String aCropedPath,int aHeigth, int aWidth){
		mCarmeraFile = new File(aCameraPath); 
		mCropedFile= new File(aCropedPath);
		BABY_PHOTO_WIDTH = aWidth;
		BABY_PHOTO_HEIGHT = aHeigth;
	}
	
	public void handleOnResult(Activity aActivity, int requestCode, int resultCode, Intent data){
		Log.e("PictureUtil"," handleOnResult ");
		// Any result other than a cancel is processed, not only RESULT_OK.
		if (resultCode != Activity.RESULT_CANCELED) {
			int iStep = Request_CropPictue;
			// A photo with no orientation tag yields -1 here.
			int iTag = ExifInterface.ORIENTATION_NORMAL;  //截图旋转的方向 
			Uri iUri = null;
			switch (requestCode) {
			case Request_TakePicture: {  //拍照得到的图片
				try {
					if (mCarmeraFile.exists()) {
						ExifInterface iExif = new ExifInterface(mCarmeraFile.getAbsolutePath());
						int iOrientation = iExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
						iTag = iOrientation;
						// Only a 90, 180 or 270 tag switches the crop request to the rotate code.
						// Normal, missing or mirrored tags keep the plain crop code.
						if (iOrientation == ExifInterface.ORIENTATION_ROTATE_90 || iOrientation == ExifInterface.ORIENTATION_ROTATE_180
								|| iOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
							iStep = Request_CropPictue_NeedRotate;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				boolean iResult = PictureUtil.cropPicture(aActivity, iStep, Uri.fromFile(mCarmeraFile), BABY_PHOTO_WIDTH,
						BABY_PHOTO_HEIGHT, Uri.fromFile(mCropedFile));
				// A false return from cropPicture is treated as no crop having started. The
				// uncropped camera file then goes straight to the save step with its own
				// orientation tag.
				if (!iResult) {
					iUri = Uri.fromFile(mCarmeraFile);
					handleCrop(iUri, iTag);
				}
				break;
			}
			case Request_CropPictue:
			case Request_CropPictue_NeedRotate:   //需要先旋转后再进行截取
			{
				int iOrientation = ExifInterface.ORIENTATION_NORMAL;
				// The orientation is read again from the camera file because only the request code
				// carried the need to rotate across the crop activity. Plain crops are saved with
				// normal orientation.
				if (requestCode == Request_CropPictue_NeedRotate) {
					try {
						if (mCarmeraFile.exists()) {
							ExifInterface iExif = new ExifInterface(mCarmeraFile.getAbsolutePath());
							iOrientation = iExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				iUri = Uri.fromFile(mCropedFile);
				handleCrop(iUri, iOrientation);
				break;
			}
			case Request_ChoosePicture: {
				if (data != null) {
					Uri photoUri = data.getData();
					if (photoUri != null) {  //从相册中选择图片并截取
						try {
							boolean iResult = PictureUtil.cropPicture(aActivity, Request_CropPictue, photoUri, BABY_PHOTO_WIDTH, BABY_PHOTO_HEIGHT,
									Uri.fromFile(mCropedFile));
							if (!iResult) {
								Log.e("PictureUtil","PictureUtil handleCrop");
								// 1 is ExifInterface.ORIENTATION_NORMAL. handleCrop treats the URI
								// path as a file path, so a gallery URI that is not a file path
								// fails the existence check and ends in the error result.
								handleCrop(photoUri, 1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			default: {
				break;
			}
			}
		}
	}
	
	public void takePictureFromCarmera(Activity aActivity){
		PictureUtil.takePicture(aActivity, mCarmeraFile.getAbsolutePath(), Request_TakePicture);
	}
	
	public void takePictureFromAlbum(Activity aActivity){
		PictureUtil.choosePicFromAlbum(aActivity,Request_ChoosePicture);
	}
	
	private void handleCrop(Uri aSaveUri, int aRotateTag) {
		onBeginHandle();
		String iSrcPath = aSaveUri.getPath();
		File iSrcFile = new File(iSrcPath);
		// If getContext returns null, onBeginHandle has already run, but no task starts and
		// onResult is not called.
		if (iSrcFile.exists()) {
			Context iContext = getContext();
			if (iContext != null) {
				PictureSaveAsyncTask iPictureSaveAsyncTask = new PictureSaveAsyncTask(iContext, mCarmeraFile.getAbsolutePath(),
						BABY_PHOTO_WIDTH, BABY_PHOTO_HEIGHT, aRotateTag) {
					@Override
					protected void onPostExecute(String result) {
						PictureUtilController.this.onResult(result);
					}
				};
				iPictureSaveAsyncTask.execute(aSaveUri);
			}
		} else {
			onResult("err:截图失败");
		}
	}

	public abstract Context getContext();

	public abstract void onBeginHandle();

	public abstract void onResult(String result);
}
