/*
 * Sends share requests from screens to several outside channels and reports each result to an
 * OnShareListener. The two weibo methods register a local broadcast receiver that wraps the
 * listener, then start ShareActivity with a channel code. The QQ and QZone methods wrap the
 * listener in an IUiListener handed to TencentManager, and on completion also fire an asynchronous
 * RequestPointTaskFinished. The Weixin methods call init on WeixinManager and check that the
 * client is installed; an http icon is then taken from the image cache or downloaded there behind
 * a blocking dialog, and its local path is shared. SMS sharing watches the sms content provider to
 * detect a change, and a private dialog draws a URL as a QR code.
 */
package com.telsarel.babyting.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.jce.money.RequestPointTaskFinished;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTaskListener;
import com.telsarel.babyting.qrcode.QRCodeUtil;
import com.telsarel.babyting.share.base.OnShareListener;
import com.telsarel.babyting.share.base.ShareActivity;
import com.telsarel.babyting.share.tencent.TencentManager;
import com.telsarel.babyting.share.weixin.WeixinManager;
import com.telsarel.babyting.ui.view.BTLoadingDialog;
import com.telsarel.babyting.utils.ScreenUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ShareManager {
	/**
	 * Created lazily by getInstance; the class keeps no other fields, so each method works only
	 * from its arguments and the managers it calls.
	 */
	private static ShareManager instance;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ShareManager getInstance() {
		if (instance == null){
			instance = new ShareManager();
		}
		return instance;
	}
	
	/**
	 * Code 21 is passed to ShareActivity.newIntent to pick the channel; shareToSinaWeibo follows
	 * the same steps with 22. Each call registers a new ShareWeiReceiver for the share action.
	 */
	public void shareToTencentWeibo(Activity activity, String content, String picUri, OnShareListener listener) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telsarel.babyting.share");
		// Registering before startActivity means the receiver is already in place by the time
		// ShareActivity can broadcast a result.
		LocalBroadcastManager.getInstance(activity).registerReceiver(new ShareActivity.ShareWeiReceiver(listener), filter );
		activity.startActivity(ShareActivity.newIntent(activity, 21, content, picUri));
	}
	
	/**
	 * Shares one link with title, comment and icon URL. The anonymous IUiListener maps the error,
	 * complete and cancel callbacks to onShareFailed, onShareSuccess and onShareCancel, and skips
	 * the listener when it is null.
	 */
	public void shareToQZone(Activity activity, String aTitle, String aTargetUrl, String aComment, String aIconUrl , final OnShareListener listener){
		IUiListener shareQZoneUiListener = new IUiListener(){
			@Override
			public void onError(UiError error) {
				if (listener != null){
					// The text given to the listener is the errorMessage field of the UiError.
					listener.onShareFailed(error.errorMessage);
				}
			}
			@Override
			public void onComplete(Object response) {
				if (listener != null){
					listener.onShareSuccess();
				}
				//分享成功后请求金币
				RequestPointTaskFinished request = new RequestPointTaskFinished(1);
				// This sits outside the null check, so the points request is sent even when no
				// listener was given; excuteAsync lets the callback return at once.
				request.excuteAsync();
			}
			@Override
			public void onCancel() {
				if (listener != null){
					listener.onShareCancel();
				}
			}};
		
		TencentManager.getInstance().shareToQZone(activity, aTitle, aTargetUrl, aComment, aIconUrl, shareQZoneUiListener); 
	}
	
	/**
	 * 分享一组图片到Qzone
	 */
	public void shareToQZone(Activity activity, String title, String url, String summary, 
			ArrayList<String> aImgUrls, final OnShareListener listener) {
		// Uses the same callback mapping as the single-link overload, but passes the aImgUrls list
		// to TencentManager's list overload.
		IUiListener shareQZoneUiListener = new IUiListener() {
			@Override
			public void onError(UiError error) {
				if (listener != null) {
					listener.onShareFailed(error.errorMessage);
				}
			}

			@Override
			public void onComplete(Object response) {
				if (listener != null) {
					listener.onShareSuccess();
				}
				// 分享成功后请求金币
				RequestPointTaskFinished request = new RequestPointTaskFinished(1);
				request.excuteAsync();
			}

			@Override
			public void onCancel() {
				if (listener != null) {
					listener.onShareCancel();
				}
			}
		};
		TencentManager.getInstance().shareToQZone(activity, title, url, summary, aImgUrls, shareQZoneUiListener);
	}
	
	/**
	 * Shares an audio link with image, web page, summary and app name. isShowShareToQzone is
	 * forwarded unchanged, and results reach the listener through the same mapping, including the
	 * points request on completion.
	 */
	public void shareAudioToQQ(Activity activity, Boolean isShowShareToQzone, String aTitle, String aAudioUrl, String aImgUrl, 
			String aWebUrl, String aSummary, String aAppName,  final OnShareListener listener){
		IUiListener shareUiListener = new IUiListener(){
			@Override
			public void onError(UiError error) {
				if (listener != null){
					listener.onShareFailed(error.errorMessage);
				}
			}
			@Override
			public void onComplete(Object response) {
				if (listener != null){
					listener.onShareSuccess();
				}
				//分享成功后请求金币
				RequestPointTaskFinished request = new RequestPointTaskFinished(1);
				request.excuteAsync();
			}
			@Override
			public void onCancel() {
				if (listener != null){
					listener.onShareCancel();
				}
			}};
		
		TencentManager.getInstance().shareAudioToQQ(activity, isShowShareToQzone, aTitle, aAudioUrl, aImgUrl, aWebUrl, aSummary, aAppName, shareUiListener);
	}
	
	/**
	 * Same as shareAudioToQQ without the audio URL; every other argument is forwarded to
	 * TencentManager.shareToQQ in the same order.
	 */
	public void shareToQQ(Activity activity, Boolean isShowShareToQzone, String aTitle,  String aImgUrl, String aWebUrl, String aSummary, String aAppName, final OnShareListener listener){
		IUiListener shareUiListener = new IUiListener(){
			@Override
			public void onError(UiError error) {
				if (listener != null){
					listener.onShareFailed(error.errorMessage);
				}
			}
			@Override
			public void onComplete(Object response) {
				if (listener != null){
					listener.onShareSuccess();
				}
				//分享成功后请求金币
				RequestPointTaskFinished request = new RequestPointTaskFinished(1);
				request.excuteAsync();
			}
			@Override
			public void onCancel() {
				if (listener != null){
					listener.onShareCancel();
				}
			}};
		
		 TencentManager.getInstance().shareToQQ(activity, isShowShareToQzone, aTitle, aImgUrl, aWebUrl, aSummary, aAppName, shareUiListener);
	}
	
	/**
	 * Same steps as shareToTencentWeibo with channel code 22; each call adds another receiver for
	 * the same action.
	 */
	public void shareToSinaWeibo(Activity activity, String content, String picUri, OnShareListener listener) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telsarel.babyting.share");
		LocalBroadcastManager.getInstance(activity).registerReceiver(new ShareActivity.ShareWeiReceiver(listener), filter );
		activity.startActivity(ShareActivity.newIntent(activity, 22, content, picUri));
	}
	
	/**
	 * Three paths. If the client is not installed, failure is reported and nothing is shared. An
	 * icon path starting with http is resolved to a file in ImageLoader's external image cache,
	 * downloaded first if absent. Any other path goes straight to shareMusic. For example, an http
	 * icon with no cached file shows the dialog, downloads the file, and then shares the cache
	 * file's absolute path.
	 */
	public void shareAudioToWeixin(Activity activity, String title, String content,  
			String auidoUrl, String webUrl, String iconFilePath, Boolean isCircle, final OnShareListener listener) {
		WeixinManager.getInstance().init();
		if (!WeixinManager.getInstance().isWXAppInstalled()){
			if (listener != null){
				listener.onShareFailed("安装微信后才能分享哦~");
			}
		} else if (iconFilePath != null && iconFilePath.startsWith("http")){
			final ImageLoader imageloader = ImageLoader.getInstance();
			// The cache file name comes from ImageLoader.getFileName of the URL, so a second share
			// of the same icon finds the file and skips the download.
			final File imageFile = new File(imageloader.getStrExternalImageCacheDir(), ImageLoader.getFileName(iconFilePath));
			if (imageFile.exists()) {
				// In every branch the listener is handed to WeixinManager right before the share
				// call.
				WeixinManager.getInstance().setOnShareListener(listener);
				try {
					WeixinManager.getInstance().shareMusic(auidoUrl, webUrl, title,
							content, imageFile.getAbsolutePath(), isCircle);
				} catch (IllegalArgumentException e) {
					// Errors from shareMusic are only printed; the listener gets no callback for
					// them.
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				// The dialog is created before the download starts but shown only after
				// downloadImageFile returns; the completion callback closes it.
				final BTLoadingDialog dialog = new BTLoadingDialog(activity);
				imageloader.downloadImageFile(iconFilePath, imageFile, new ImageTaskListener() {
					@Override
					public void onImageLoadComplete(ImageTask task) {
						// Any exception from dismiss is swallowed so the share below still runs.
						try {
							if (dialog != null) {
								dialog.dismiss();
							}
						} catch (Exception e) {
						}
						WeixinManager.getInstance().setOnShareListener(listener);
						try {
							// This runs on completion without checking the task, so the share uses
							// the cache path whether or not the file was written.
							WeixinManager.getInstance().shareMusic(auidoUrl, webUrl, title,
									content, imageFile.getAbsolutePath(), isCircle);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				});
				// Back and outside touches are disabled, so the completion callback is what closes
				// the dialog.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		} else {
			WeixinManager.getInstance().setOnShareListener(listener);
			try {
				WeixinManager.getInstance().shareMusic(auidoUrl, webUrl, title, content, iconFilePath, isCircle);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same three-path flow as shareAudioToWeixin, calling shareVideo with videoUrl in place of the
	 * audio and web URLs.
	 */
	public void shareVideoToWeixin(Activity activity, String title, String content, String videoUrl, String iconFilePath, Boolean isCircle, final OnShareListener listener) {
		WeixinManager.getInstance().init();
		if (!WeixinManager.getInstance().isWXAppInstalled()){
			if (listener != null){
				listener.onShareFailed("安装微信后才能分享哦~");
			}
		} else if (iconFilePath != null && iconFilePath.startsWith("http")){
			final ImageLoader imageloader = ImageLoader.getInstance();
			final File imageFile = new File(imageloader.getStrExternalImageCacheDir(), ImageLoader.getFileName(iconFilePath));
			if (imageFile.exists()) {
				WeixinManager.getInstance().setOnShareListener(listener);
				try {
					WeixinManager.getInstance().shareVideo(videoUrl, title, content, imageFile.getAbsolutePath(), isCircle);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				final BTLoadingDialog dialog = new BTLoadingDialog(activity);
				imageloader.downloadImageFile(iconFilePath, imageFile,
						new ImageTaskListener() {
							@Override
							public void onImageLoadComplete(ImageTask task) {
								try {
									if (dialog != null) {
										dialog.dismiss();
									}
								} catch (Exception e) {
								}
								WeixinManager.getInstance().setOnShareListener(listener);
								try {
									WeixinManager.getInstance().shareVideo(
											videoUrl, title, content, imageFile.getAbsolutePath(), isCircle);
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						});
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
		} else {
			WeixinManager.getInstance().setOnShareListener(listener);
			try {
				WeixinManager.getInstance().shareVideo(videoUrl, title, content, iconFilePath, isCircle);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 分享网页到微信
	 * @param isCircle  true:分享朋友圈；false:分享给好友
	 */
	public void shareWebPageToWeiXin(Activity activity, String title, String content, String webUrl, String iconFilePath, Boolean isCircle, final OnShareListener listener) {
		// Same three-path flow as shareAudioToWeixin, calling shareWebPage with webUrl; the
		// install check and the download wait work the same way.
		WeixinManager.getInstance().init();	   
		if (!WeixinManager.getInstance().isWXAppInstalled()){
			if (listener != null){
				listener.onShareFailed("安装微信后才能分享哦~");
			}
		} else {
			if(iconFilePath!=null && iconFilePath.startsWith("http")){
				final ImageLoader imageloader = ImageLoader.getInstance();
				final File imageFile = new File(imageloader.getStrExternalImageCacheDir(), ImageLoader.getFileName(iconFilePath));
				if (imageFile.exists()) {
					WeixinManager.getInstance().setOnShareListener(listener);
					try {
						WeixinManager.getInstance().shareWebPage(webUrl, title, content, imageFile.getAbsolutePath(), isCircle);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					final BTLoadingDialog dialog = new BTLoadingDialog(activity);
					imageloader.downloadImageFile(iconFilePath, imageFile,
							new ImageTaskListener() {
								@Override
								public void onImageLoadComplete(ImageTask task) {
									try {
										if (dialog != null) {
											dialog.dismiss();
										}
									} catch (Exception e) {
									}
									WeixinManager.getInstance().setOnShareListener(listener);
									try {
										WeixinManager.getInstance().shareWebPage(webUrl, title, content, imageFile.getAbsolutePath(), isCircle);
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
								}
							});
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}		
			} else {
				WeixinManager.getInstance().setOnShareListener(listener);
				try {
					WeixinManager.getInstance().shareWebPage(webUrl, title, content, iconFilePath, isCircle);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}	
		}
	}
	
	/**
	 * 分享网页到微信
	 * @param isCircle  true:分享朋友圈；false:分享给好友
	 */
	public void shareWebPageToWeiXin(Activity activity, String title, String content, String webUrl, int resourceId, Boolean isCircle, final OnShareListener listener) {	
		// The icon is a resource id, so there is no download step, and only
		// IllegalArgumentException is caught here.
		WeixinManager.getInstance().init();
		if (!WeixinManager.getInstance().isWXAppInstalled()) {
			if (listener != null){
				listener.onShareFailed("安装微信后才能分享哦~");
			}
		} else {
			WeixinManager.getInstance().setOnShareListener(listener);
			try {
				WeixinManager.getInstance().shareWebPage(webUrl, title, content, resourceId, isCircle);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 分享短信
	 */
    public void shareToSms(Activity activity, String content, final OnShareListener listener){
    	// Declared outside the try so the catch block can unregister the observer if a later step
    	// throws.
    	ContentObserver smsObserver = null;
    	try {
			final ContentResolver resolver = activity.getContentResolver();
			// new Handler() binds to the calling thread's looper, so onChange runs there and this
			// must be called on a looper thread. The first change unregisters the observer and
			// reports success, so it fires at most once. Any change under the SMS URI counts, not
			// only a message with this body.
			smsObserver = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					resolver.unregisterContentObserver(this);
					if (listener != null) {
						listener.onShareSuccess();
					}
				}
			};
			resolver.registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
			
			// ACTION_VIEW with the mms-sms dir type opens a compose screen, and sms_body fills in
			// the text.
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body",content);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setType("vnd.android-dir/mms-sms");
			activity.startActivity(it);
		} catch (Exception e) {
			// If startActivity fails, for example with ActivityNotFoundException, the observer is
			// removed first so it cannot report success later.
			if (smsObserver != null) {
				activity.getContentResolver().unregisterContentObserver(smsObserver);
			}
			if (listener != null){
				// The failure message given to the listener here is an empty string.
				listener.onShareFailed("");
			}
		}
    }
    
	/**
	 * 显示二维码
	 */
	public void shareTwoDimension(Activity activity, String url) {
		// A new dialog is made on every call; the QR bitmap is built in onCreate, when the dialog
		// is first shown.
		TwoDimensionDialog dialog = new TwoDimensionDialog(activity, url);
		dialog.show();
	}
    /**
     * Shows mUrl as a QR code with a close button, and limits its width to fit the screen.
     */
    private class TwoDimensionDialog extends Dialog{
    	private Context mContext;
    	private String mUrl;
    	
		/**
		 * The constructor that shareTwoDimension uses; it applies R.style.dialog.
		 */
		public TwoDimensionDialog(Context context, String url) {
			super(context, R.style.dialog);
			mContext = context;
			mUrl = url;
		}

		/**
		 * Leaves mUrl null, so onCreate skips the QR image.
		 */
		public TwoDimensionDialog(Context context, int theme) {
			super(context, theme);
			mContext = context;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The animation and cancelable flag are set before the content view is inflated.
			Window window = getWindow();
			if (window != null) {
				window.setWindowAnimations(R.style.dialog_zoom_in_zoom_out);
			}
			setCancelable(true);
			
			super.onCreate(savedInstanceState);		
			
			setContentView(R.layout.share_2dimension_dialog);
			if (mUrl != null && mUrl.length() > 0) {
				ImageView image = (ImageView) findViewById(R.id.qrcode_image);
				// The QR side is half the screen width in pixels, for example 540 on a
				// 1080-pixel-wide screen. A null or recycled bitmap leaves the image view as the
				// layout sets it.
				final Bitmap bitmap = QRCodeUtil.createQRCode(mUrl, ScreenUtil.getWidthPixels() / 2);
				if (bitmap != null && !bitmap.isRecycled()) {
					image.setImageBitmap(bitmap);
				}
			}

			if (window != null) {
				final WindowManager.LayoutParams p = window.getAttributes();

				// The dimension is capped at the screen width minus 60. For example, a 700 px
				// dimension on a 720 px screen gives maxWidth 660, so the width is 660.
				int width = mContext.getResources().getDimensionPixelSize(
						R.dimen.share_dialog_width);
				int maxWidth = ScreenUtil.getWidthPixels() - 60;
				if (width > maxWidth) {
					width = maxWidth;
				}
				p.width = width;
				window.setAttributes(p);
			}

			findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing here is the path for users without back or outside touch;
					// setCancelable(true) above still allows those.
					TwoDimensionDialog.this.dismiss();
				}
			});
		}
		
		@Override
		public void show() {
			// Calls super.show only when getWindow returns a window; otherwise the call does
			// nothing.
			final Window window = getWindow();
			if (window != null) {
				super.show();
			}
		}
    }
}
