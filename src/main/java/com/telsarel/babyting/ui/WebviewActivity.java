/*
 * Hosts a web page in a full-screen activity and connects it to native features: a JavaScript
 * bridge, file and photo uploads, full-screen video, downloads, alerts and sharing. onCreate reads
 * the title, share options and URL from the launching intent, configures the web view, and
 * installs a WebViewClient and a WebChromeClient whose callbacks hand work to the activity.
 * Progress updates and bridge timeouts arrive as messages on MessageHandler, which updates the
 * progress bar and the loading dialog. An upload request is kept in mUploadMessage from
 * openFileChooser until onActivityResult or a cancel answers it. onLoadBegin, onLoadError and
 * onLoadRearchTarget are empty hooks that subclasses can override.
 */
package com.telsarel.babyting.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.UmengReport.UmengPage;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.BabytingJSSDK;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.frame.KPWebViewFrame;
import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.ui.view.InfoDialog.InfoDialogListener;
import com.telsarel.babyting.ui.view.KPWebView;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class WebviewActivity extends KPAbstractActivity implements OnClickListener, UmengPage {

	/**
	 * Marker substring checked in onPageStarted: a URL containing it skips both onLoadBegin and
	 * the default start handling.
	 */
	private static final String UrlReplacer = "%E6%84%A6%E7%81%AD;amp;";

	/**
	 * MSG_PROGRESS carries the load percentage in arg1; MSG_PROGRESS_GONE hides the progress bar.
	 */
	public static final int MSG_PROGRESS = 1;
	public static final int MSG_PROGRESS_GONE = 2;
	/**
	 * Name returned by getPageName; onCreate replaces it with the title extra when that extra is
	 * non-empty.
	 */
	protected String PAGE_NAME = "网页";
	/**
	 * Progress percentage at which onLoadRearchTarget fires; the default of 100 means only a
	 * finished load triggers it.
	 */
	protected int TARGET_PROCESS = 100;
	private static final int JSOPERATE_TIMEOUT = 15 * 1000;

	private boolean hasBeenLoad = false;
	/**
	 * When false, the back key never walks the web history and always falls through to the default
	 * handling.
	 */
	protected boolean BackHistorySwitch = true;

	private RelativeLayout mBaseLayout = null;
	public KPWebView webview = null;
	public ProgressBar progressBar = null;
	private View navRightBtn = null;

	private BabytingJSSDK mJSSDK = null;

	private String mDefaultTitle = null;

	private InfoDialog mAlertDialog = null;

	/**
	 * 上传文件对象类
	 */
	private ValueCallback<Uri> mUploadMessage = null;
	/**
	 * 调用相机请求码
	 */
	private final int CAMERA_REQUEST_CODE = 1;
	/**
	 * 打开图片浏览器请求码
	 */
	private final int IMG_CHOOSER_REQUEST_CODE = 2;
	/**
	 * 打开文件管理器请求码
	 */
	private final int FILE_CHOOSER_REQUEST_CODE = 3;
	/**
	 * 拍照生成的图片文件
	 */
	private File mPictureFile = null;
	
	/**
	 * Created in onCreate, so its messages are handled on the thread that runs onCreate and can
	 * safely touch views.
	 */
	private MessageHandler mMessageHandler;
	/**
	 * Kept as a field so onKeyDown can call onHideCustomView when back is pressed during
	 * full-screen video.
	 */
	private WebChromeClient mChromeClient;

	/** 当前的页面url */
	private String mUrl = null;
	/** 是否显示分享按钮 */
	private boolean mIsShare = false;
	/** 分享的内容 */
	private String mShareMsg = null;
	/** 分享的图标url */
	private String mShareIconUrl = null;
	/** 视频播放中 */
	private boolean isVideoPlaying = false;
	
	/**
	 * Builds the whole screen in order: read intent extras, set up the share button, configure the
	 * web view and its clients, then load the "url" extra if one was given.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview);

		mBaseLayout = (RelativeLayout) findViewById(R.id.c_BaseLayout);

		mAlertDialog = new InfoDialog(this);

		// An empty default means the page's own title is used later, in onReceivedTitle.
		mDefaultTitle = getStringExtra("title", "");
		// 是否分享
		mIsShare = getBooleanExtra("share", false);
		// The share message and icon are read only when sharing is enabled, so both stay null
		// otherwise.
		if (mIsShare) {
			mShareMsg = getStringExtra("sharemsg", null);
			mShareIconUrl = getStringExtra("shareicon", null);
		}

		// A non-empty title extra becomes both the visible title and the reported page name.
		if (mDefaultTitle != null && !mDefaultTitle.equals("")) {
			setTitle(mDefaultTitle);
			PAGE_NAME = mDefaultTitle;
		}

		mMessageHandler = new MessageHandler();
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		navRightBtn = findViewById(R.id.navigation_btn_right);
		
		// Must run after mIsShare is read above, since it decides whether the button is shown.
		initNavRightBtn((TextView) navRightBtn);

		webview = (KPWebView) findViewById(R.id.webview);

		// The bridge gets this activity and the web view; onJsPrompt forwards calls to it, and
		// onDestroy releases it.
		mJSSDK = new BabytingJSSDK(this, webview);

		// 下载文件监听
		webview.setDownloadListener(new DownloadListener() {
			// Every download is passed to an external app through downloadAPK, and the activity
			// then finishes, even when no app could open the link.
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				if (mJSSDK.isCurPageMamaQuan()) {
					UmengReport.onEvent("44026");
					UmengReport.onEvent("44025", "download");
				}
				downloadAPK(url);
				finish();
			}
		});
		webview.requestFocusFromTouch();
		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false);
		// The page is always fetched fresh from the network and never from the HTTP cache.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setUseWideViewPort(true);
		setting.setDatabaseEnabled(true);
		// Web database and geolocation data share one app-private directory named "database".
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		setting.setDatabasePath(dir);
		setting.setDomStorageEnabled(true);
		setting.setGeolocationEnabled(true);
		setting.setGeolocationDatabasePath(dir);
		// Appends an app marker and the version number to the default user agent, so the server
		// can tell requests from this app.
		setting.setUserAgentString(setting.getUserAgentString() + " " + "BabyTing_Android_" + AppSetting.getAppVersion());
		// File URL access is turned off on all three settings, so pages cannot read local files
		// through file: URLs.
		setting.setAllowFileAccessFromFileURLs(false);
		setting.setAllowUniversalAccessFromFileURLs(false);
		setting.setAllowFileAccess(false);

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
			}

			// A missing network only shows a toast; loading is still attempted.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!NetUtils.isNetConnected()) {
					showToast(R.string.no_network);
				}
				// 淘宝链接交给外部应用打开
				if (!TextUtils.isEmpty(url) && url.startsWith("taobao://")) {
					// URLs with this scheme are opened in an outside app and kept out of the web
					// view; if no app can take them, the exception is swallowed and the URL falls
					// through to the normal path below.
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
						return true;
					} catch (Exception e) {

					}
				}
				// Returning true means a subclass's onLoadBegin took the URL and the web view does
				// not load it.
				return onLoadBegin(url) ? true : super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// webview is set to null in onDestroy, so a late callback must check it before
				// calling into the page.
				if (webview != null) {
					webview.loadUrl("javascript:enableSdk()"); // 通知页面启用JSSDK
				}
			};

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// onLoadBegin runs here as well as in shouldOverrideUrlLoading, so a subclass hook
				// can be called twice for one navigation.
				if (!NetUtils.isNetConnected()) {
					showToast(R.string.no_network);
				}
				if (!url.contains(UrlReplacer) && !onLoadBegin(url)) {
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The subclass hook runs before the default error handling.
				onLoadError(failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		mChromeClient = new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
				// Geolocation permission prompts are handed to a shared helper, which answers the
				// callback.
				KPWebViewFrame.askGeolocation(WebviewActivity.this, origin, callback);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Only the first non-empty page title is used, and only when no title extra was
				// given; after that, later titles go to the default handler.
				if (TextUtils.isEmpty(mDefaultTitle) && title != null && !"".equals(title)) {
					mDefaultTitle = title;
					setTitle(title);
				} else {
					super.onReceivedTitle(view, title);
				}
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress goes through the handler rather than straight to the view, so the bar
				// is always updated on the handler's thread.
				mMessageHandler.obtainMessage(MSG_PROGRESS, newProgress, 0).sendToTarget();
				// This fires on every update at or above the target; with TARGET_PROCESS 60,
				// updates at 60, 80 and 100 each call onLoadRearchTarget.
				if (newProgress >= TARGET_PROCESS) {
					onLoadRearchTarget();
				}
				if (newProgress == 100) {
					// At 100% the bar stays visible for 800 ms and is then hidden by
					// MSG_PROGRESS_GONE.
					mMessageHandler.sendEmptyMessageDelayed(MSG_PROGRESS_GONE, 800);// 延时隐藏进度条
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				// Both the OK button and cancelling the dialog confirm the result, so the page is
				// released whichever way the user closes it.
				mAlertDialog.setInfo(message).show();
				mAlertDialog.setOKListener(new InfoDialogListener() {
					@Override
					public void onOkClick(Object ex) {
						result.confirm();// 必须调用，否则页面会阻塞
					}
				});
				mAlertDialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						result.confirm();// 必须调用，否则页面会阻塞
					}
				});
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				// prompt() is used as the bridge channel: message holds the method number and
				// defaultValue holds either a special keyword or JSON parameters.
				if (defaultValue != null) {
					// When the trimmed value equals this keyword, defaultValue itself is copied to
					// the clipboard, and the prompt is always confirmed in finally.
					if ("tingtinghelper".equals(defaultValue.trim())) {
						try {
							ClipboardManager iManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
							iManager.setText(defaultValue);

							showToast("已经复制到剪切板中~");
						} catch (Exception e) {
							KPLog.w(e);
						} catch (Error e) {
							KPLog.w(e);
						} finally {
							result.confirm();
						}
						return true;
					}

					try {
						// If the value is not JSON, or message is not an integer, the exception is
						// logged and the method returns false, which leaves the prompt to default
						// handling.
						JSONObject iJsonParam = new JSONObject(defaultValue);

						showLoadingDialog();
						// The loading dialog shown just above is dismissed by MessageHandler when
						// the bridge posts MSG_JSINTERFACE_TIMEOUT.
						mJSSDK.invokeMethod(Integer.parseInt(message), iJsonParam, result, mMessageHandler);
						result.confirm();
						return true;
					} catch (Exception e) {
						KPLog.w(e);
					} catch (Error e) {
						KPLog.w(e);
					}
				}
				return false;
			}

			// The shorter overloads pass null for the missing arguments and end in the
			// three-argument version.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, null);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooser(uploadMsg, acceptType, null);
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				// The callback is kept until one path answers it: a pick in onActivityResult, the
				// cancel button, or the dialog being cancelled.
				mUploadMessage = uploadMsg;

				final BTAlertDialog dialog = new BTAlertDialog(WebviewActivity.this);
				dialog.setTitle("请选择上传方式");
				LinearLayout root = new LinearLayout(WebviewActivity.this);
				RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				root.setLayoutParams(rootParams);
				root.setOrientation(LinearLayout.VERTICAL);

				LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, WebviewActivity.this.getResources()
								.getDisplayMetrics()));
				// These margins are in raw pixels, while the 45 height above is in dp.
				btnParams.setMargins(50, 0, 50, 0);
				Button phonePhotosBtn = new Button(WebviewActivity.this);
				phonePhotosBtn.setText("手机相册");
				phonePhotosBtn.setBackgroundResource(R.drawable.listitem_mystory_item_bg);
				phonePhotosBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				phonePhotosBtn.setTextColor(0xff000000);
				phonePhotosBtn.setGravity(Gravity.CENTER);
				phonePhotosBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// 打开系统图片浏览器
						Intent i = new Intent(Intent.ACTION_PICK);
						i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						WebviewActivity.this.startActivityForResult(Intent.createChooser(i, "选择图片"), IMG_CHOOSER_REQUEST_CODE);
					}
				});
				root.addView(phonePhotosBtn, btnParams);

				btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, WebviewActivity.this.getResources()
								.getDisplayMetrics()));
				// This params object, with a 40-pixel top margin, is shared by the camera and
				// file-manager buttons.
				btnParams.setMargins(50, 40, 50, 0);
				Button cameraBtn = new Button(WebviewActivity.this);
				cameraBtn.setText("相机拍照");
				cameraBtn.setBackgroundResource(R.drawable.listitem_mystory_item_bg);
				cameraBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				cameraBtn.setTextColor(0xff000000);
				cameraBtn.setGravity(Gravity.CENTER);
				cameraBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// 打开相机取图片
						mPictureFile = new File(FileUtils.getDeviceStorage().getExternanCacheImageDir(), "IMG_"
								+ System.currentTimeMillis() + ".jpg");
						// A fresh timestamped file is used so that onActivityResult can judge
						// success by whether the file exists.
						if (mPictureFile.exists()) {
							mPictureFile.delete();
						}
						// 调用系统相机
						Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the photo to this file, so onActivityResult reads
						// mPictureFile and does not look at the returned intent.
						openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPictureFile));
						WebviewActivity.this.startActivityForResult(openCameraIntent, CAMERA_REQUEST_CODE);
					}
				});
				root.addView(cameraBtn, btnParams);

				Button fileBtn = new Button(WebviewActivity.this);
				fileBtn.setText("文件管理器");
				fileBtn.setBackgroundResource(R.drawable.listitem_mystory_item_bg);
				fileBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				fileBtn.setTextColor(0xff000000);
				fileBtn.setGravity(Gravity.CENTER);
				fileBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// 打开文件管理器
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("*/*");
						WebviewActivity.this.startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_REQUEST_CODE);
					}
				});
				root.addView(fileBtn, btnParams);

				dialog.setView(root);
				dialog.setPositiveButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Answering with null closes the pending upload request when the user
						// picks nothing.
						if (mUploadMessage != null) {
							mUploadMessage.onReceiveValue(null);
							mUploadMessage = null;
						}
					}
				});
				dialog.setOnCancelListener(new OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						if (mUploadMessage != null) {
							mUploadMessage.onReceiveValue(null);
							mUploadMessage = null;
						}
					}
				});
				dialog.show();
			}
			
			// Full-screen video state: the container laid over the decor view, the shown video
			// view, its callback, and the window settings to restore.
			protected FrameLayout customContainer;
			private View customView;
			private IX5WebChromeClient.CustomViewCallback customViewCallback;
			// Orientation and fullscreen bit saved in showCustomView and restored in
			// onHideCustomView.
			@Deprecated
			private int mOriginOrientation;
			@Deprecated
			private int mOriginFullscreenFlag;
			private View videoProgressView;
			
			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
				// When the caller gives no orientation, video is shown in landscape.
				showCustomView(view, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, callback);
			}
			
			@Deprecated
			@Override
			public void onShowCustomView(View view, int requestedOrientation, IX5WebChromeClient.CustomViewCallback callback) {
				showCustomView(view, requestedOrientation, callback);
			}
			
			@SuppressWarnings("deprecation")
			private void showCustomView(View view, int orientation, IX5WebChromeClient.CustomViewCallback callback) {
				if (customViewCallback != null) {
					callback.onCustomViewHidden();
				}
				// The current state is saved before full-screen settings overwrite it; the flags
				// value is masked to FLAG_FULLSCREEN, so it holds either 0 or that flag.
				mOriginOrientation = WebviewActivity.this.getRequestedOrientation();
				mOriginFullscreenFlag  = WebviewActivity.this.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN;
				// The black container is added to the decor view once and reused; later shows only
				// make it visible again.
				if (customContainer == null) {
					customContainer = new FrameLayout(WebviewActivity.this);
					customContainer.setBackgroundColor(Color.BLACK);
					((ViewGroup) WebviewActivity.this.getWindow().getDecorView()).addView(customContainer, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				webview.setVisibility(View.GONE);
				WebviewActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				WebviewActivity.this.setRequestedOrientation(orientation);
				// Read by onKeyDown so that back leaves full-screen video instead of navigating.
				isVideoPlaying = true;
				
				customContainer.addView(view);
				customView = view;
				customViewCallback = callback;
				customContainer.setVisibility(View.VISIBLE);
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void onHideCustomView() {
				// A non-null callback means a video is showing, so a hide with nothing shown does
				// nothing.
				if (customViewCallback != null) {
					customView.setKeepScreenOn(false);
					customContainer.setVisibility(View.GONE);
					
					customViewCallback.onCustomViewHidden();
					try {
						customContainer.removeAllViews();
					} catch (Exception e) {
					}
					
					// Restores only the fullscreen bit; if the saved value is 0, the mask clears
					// FLAG_FULLSCREEN, and if it was set, the flag stays on.
					WebviewActivity.this.getWindow().setFlags(mOriginFullscreenFlag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					WebviewActivity.this.setRequestedOrientation(mOriginOrientation);
					
					customView = null;
					customViewCallback = null;
					webview.setVisibility(View.VISIBLE);
					
					videoProgressView = null;
					isVideoPlaying = false;
				}
			}
			
			@Override
			public View getVideoLoadingProgressView() { // 加载视频时，系统会调用，开发者可以自行定制加载时效果
				// Inflated once and cached; onHideCustomView clears it, so the next video gets a
				// new one.
				if (videoProgressView == null) {
					videoProgressView = LayoutInflater.from(WebviewActivity.this).inflate(R.layout.video_loading_progress, null);
				}
				return videoProgressView;
			}
	    };
		webview.setWebChromeClient(mChromeClient);
		webview.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Every long press is consumed, so the web view's own long-press handling never
				// runs.
				return true;
			}
		});

		// mUrl is read only here; sharing later uses this starting URL, not the page currently
		// shown.
		mUrl = getIntent().getStringExtra("url");
		if (mUrl != null && !mUrl.equals("")) {
			loadUrl(mUrl);
		}
	}

	/**
	 * 初始化右侧按钮
	 * 
	 * @param rightBtn
	 */
	protected void initNavRightBtn(TextView rightBtn) {
		// 设置分享按钮
		if (mIsShare) {
			// The button click is handled by this activity's onClick, which starts the share.
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(this);
			rightBtn.setText("分享");
		} else {
			rightBtn.setVisibility(View.GONE);// 隐藏分享按钮
		}
	}

	/**
	 * Turns the result of the camera, gallery or file picker into a file: URI for the page; every
	 * path that finds no file answers mUploadMessage with null, so the request is never left open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent intent) {
		if (resultcode == RESULT_OK) {
			if (requestCode == CAMERA_REQUEST_CODE) {
				// The camera result counts only if the expected file was written; otherwise an
				// alert is shown and the null fallback below runs.
				if (mPictureFile == null || !mPictureFile.exists()) {
					showAlertDialog("拍照文件不存在，请重试");
				} else {
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(Uri.fromFile(mPictureFile));
						mUploadMessage = null;
						return;
					}
				}
			} else if (requestCode == IMG_CHOOSER_REQUEST_CODE || requestCode == FILE_CHOOSER_REQUEST_CODE) {
				// 返回的文件
				Uri fileUri = intent == null ? null : intent.getData();
				// The first path segment decides how the content URI becomes a real file path.
				if (fileUri != null && mUploadMessage != null) {
					List<String> pathSegments = fileUri.getPathSegments();
					if (pathSegments != null && pathSegments.size() > 0) {
						// 调用文件管理器返回
						String type = pathSegments.get(0);
						// Document URIs end in "type:id"; for example, segments
						// ["document","image:42"] give type "image" and id "42". A last segment
						// without a colon, such as "42", leaves type empty.
						if (type.equals("document") || type.equals("tree")) {
							String[] typeSegments = pathSegments.get(pathSegments.size() - 1).split(":");
							type = "";
							String idStr;
							if (typeSegments.length > 1) {
								type = typeSegments[0];
								idStr = typeSegments[1];
							} else {
								idStr = typeSegments[0];
							}

							Uri contentUri = null;
							// The type picks the media table to search by _id; an empty or unknown
							// type searches the general external files table.
							if (type.equals("image")) {
								contentUri = Media.EXTERNAL_CONTENT_URI;
							} else if (type.equals("audio")) {
								contentUri = Audio.Media.EXTERNAL_CONTENT_URI;
							} else if (type.equals("video")) {
								contentUri = Video.Media.EXTERNAL_CONTENT_URI;
							} else {
								contentUri = Uri.parse("content://media/external/file");
							}

							Cursor cursor = null;
							// 获取文件的路径
							final String[] projection = { MediaStore.MediaColumns.DATA };
							try {
								// The query asks for the DATA column, the file's path, for the row
								// whose _id equals the id from the URI.
								cursor = getContentResolver().query(contentUri, projection, "_id=?", new String[] { idStr },
										null);
								if (cursor != null && cursor.moveToFirst()) {
									int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
									// 获取文件路径
									String filePath = cursor.getString(columnIndex);
									File file = new File(filePath);
									if (file != null && file.exists()) {
										if (mUploadMessage != null) {
											mUploadMessage.onReceiveValue(Uri.fromFile(file));
											mUploadMessage = null;
											return;
										}
									} else {
										showAlertDialog("文件不存在");
									}
								} else {
									showAlertDialog("文件不存在");
								}
							} catch (Exception e) {
								showAlertDialog("选择文件失败，请重试");
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						} else if (type.equals("external")) {
							// 按媒体库uri查询文件
							Cursor cursor = null;
							// 获取文件的路径
							final String[] projection = { MediaStore.MediaColumns.DATA };
							try {
								cursor = getContentResolver().query(fileUri, projection, null, null, null);
								if (cursor != null && cursor.moveToFirst()) {
									int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
									// 获取文件路径
									String filePath = cursor.getString(columnIndex);
									File file = new File(filePath);
									if (file != null && file.exists()) {
										if (mUploadMessage != null) {
											mUploadMessage.onReceiveValue(Uri.fromFile(file));
											mUploadMessage = null;
											return;
										}
									} else {
										showAlertDialog("文件不存在");
									}
								} else {
									showAlertDialog("文件不存在");
								}
							} catch (Exception e) {
								showAlertDialog("选择文件失败，请重试");
							} finally {
								if (cursor != null) {
									cursor.close();
								}
							}
						} else if (type.equals("storage")) {
							// Segments are joined back into an absolute path;
							// ["storage","emulated","0","a.jpg"] becomes
							// "/storage/emulated/0/a.jpg".
							String filePath = "";
							for (String s : pathSegments) {
								filePath = filePath + "/" + s;
							}
							File file = new File(filePath);
							if (file != null && file.exists()) {
								if (mUploadMessage != null) {
									mUploadMessage.onReceiveValue(Uri.fromFile(file));
									mUploadMessage = null;
									return;
								}
							} else {
								showAlertDialog("文件不存在");
							}
						}
					}
				}
			}
			// 没有拿到文件
			if (mUploadMessage != null) {
				// Reached when no branch above returned, including unknown URI types and lookups
				// that failed.
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
		} else {
			// A cancelled or failed picker still answers the pending upload request with null
			// before default handling.
			if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
			super.onActivityResult(requestCode, resultcode, intent);
		}
	}

	public void loadUrl(String aUrl) {
		webview.loadUrl(aUrl);
	}

	/**
	 * 下载
	 * 
	 * @param url
	 */
	private void downloadAPK(String url) {
		// Tries any app that can view the URL first; if starting it throws, it tries the stock
		// browser component, and if that also fails it only shows a toast.
		Intent intent = new Intent();
		try {
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
		} catch (Exception e) {

			try {
				Intent intent1 = new Intent();
				intent1.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent1.setData(content_url);
				intent1.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				startActivity(intent1);
			} catch (Exception e1) {
				showToast("请安装浏览器后再操作!");
			}
		}
	}

	/**
	 * Subclass hook: returning true takes over the URL, which stops the web view from loading it
	 * in shouldOverrideUrlLoading.
	 */
	protected boolean onLoadBegin(String aUrl) {
		return false;
	}

	/**
	 * Subclass hook, called with the failing URL before the default error handling.
	 */
	protected void onLoadError(String aUrl) {

	}

	/**
	 * Subclass hook, called on each progress update at or above TARGET_PROCESS.
	 */
	protected void onLoadRearchTarget() {
		// 可以在这里额外显示更新状态文本

	}

	public void setTitleText(String string) {
		setTitle(string);
	}

	@Override
	protected void onResume() {
		// Platform notifications are turned on while the activity is in front and off again in
		// onPause.
		WebView.enablePlatformNotifications();

		if (hasBeenLoad) {
			showLoadingDialog();
		}

		super.onResume();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	protected void onPause() {
		// The loading dialog is dismissed on pause so it does not stay on screen when the activity
		// goes to the background.
		WebView.disablePlatformNotifications();

		dismissLoadingDialog();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The web view is stopped, detached from the layout and destroyed, and the field is then
		// set to null, which callbacks and onKeyDown check.
		if (webview != null) {
			webview.stopLoading();
			webview.clearCache(false);
			webview.freeMemory();
			mBaseLayout.removeView(webview);
			webview.removeAllViews();
			webview.destroy();
			webview = null;
		}
		if (mJSSDK != null) {
			mJSSDK.release();
		}
		dismissLoadingDialog();

		super.onDestroy();
	}

	/**
	 * Handles progress messages from the chrome client and the bridge's timeout message, always on
	 * the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS: {
				int newProgress = msg.arg1;
				progressBar.setProgress(newProgress);
				if (progressBar.getVisibility() != View.VISIBLE) {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
				break;
			case MSG_PROGRESS_GONE: {
				progressBar.setVisibility(View.GONE);
			}
				break;
			// On the bridge timeout, the prompt result sent in obj is cancelled, if there is one,
			// and the loading dialog shown in onJsPrompt is dismissed.
			case BabytingJSSDK.MSG_JSINTERFACE_TIMEOUT: { // JSSDK调用结束
				if (msg.obj != null && (msg.obj instanceof JsPromptResult)) {
					JsPromptResult iResult = (JsPromptResult) msg.obj;
					iResult.cancel();
				}
				dismissLoadingDialog();
			}
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves full-screen video, then goes back in the web history if that is
		// allowed, and otherwise uses the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mChromeClient != null && isVideoPlaying) {
				mChromeClient.onHideCustomView();
			} else {
				if (BackHistorySwitch && webview != null && webview.canGoBack()) {
					webview.goBack();
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
	
	@Override
	public void onClick(View v) {
		// 显示分享按钮时才处理分享
		if (v.getId() == R.id.navigation_btn_right && mIsShare) {
			// Shares the current title, the share extras and the starting URL from the intent.
			ShareController.shareWebpage(mDefaultTitle, mShareMsg, mShareIconUrl, mUrl, this);
		}
	}

	private void showAlertDialog(String message) {
		// Shows a simple message dialog whose one button only closes it.
		BTAlertDialog dialog = new BTAlertDialog(this);
		dialog.setTitle(message);
		dialog.setPositiveButton("确定", null);
		dialog.show();
	}
}
