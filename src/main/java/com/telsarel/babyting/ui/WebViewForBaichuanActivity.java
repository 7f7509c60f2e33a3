/*
 * Hosts a WebView whose page is opened through the Alibaba Baichuan trade SDK. onCreate reads the
 * title and share extras from the intent, hardens and configures the WebView, builds the extra
 * parameters and hands the view and URL to AlibcTrade.show in H5 mode. onActivityResult first
 * forwards every result to the auth SDK's CallbackContext. It then turns camera or file-chooser
 * results into a file Uri for the pending upload callback, always leaving that callback answered
 * and cleared. Back-key handling walks the WebView history, and onDestroy detaches and destroys
 * the WebView and then releases the trade SDK.
 */
package com.telsarel.babyting.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.BabytingJSSDK;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.utils.KPLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：通用WebView界面
 */
public class WebViewForBaichuanActivity extends KPAbstractActivity implements View.OnClickListener
{
    /** base reference **/
    protected String PAGE_NAME = "网页";
    protected int TARGET_PROCESS = 100;
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_PROGRESS_GONE = 2;
    private WebChromeClient mChromeClient;
    /**
     * onResume shows the loading dialog only when this is true.
     */
    private boolean hasBeenLoad = false;

    /**
     * When true, the back key steps back through WebView history before leaving the screen.
     */
    protected boolean BackHistorySwitch = true;

    private RelativeLayout mBaseLayout = null;
    public WebView webview = null;
    public ProgressBar progressBar = null;
    private View navRightBtn = null;

    private BabytingJSSDK mJSSDK = null;

    private String mDefaultTitle = null;

    private InfoDialog mAlertDialog = null;

    private static final String UrlReplacer = "%E6%84%A6%E7%81%AD;amp;";
    /**
     * The pending file-upload callback. onActivityResult always answers it once, with a Uri or
     * with null, and then sets it to null so it is never answered twice.
     */
    private ValueCallback<Uri> mUploadMessage = null;

    /**
     * These three request codes select the branches in onActivityResult.
     */
    private final int CAMERA_REQUEST_CODE = 1;
    private final int IMG_CHOOSER_REQUEST_CODE = 2;
    private final int FILE_CHOOSER_REQUEST_CODE = 3;
    /**
     * The camera output file. After a CAMERA_REQUEST_CODE result it must exist before it is
     * delivered.
     */
    private File mPictureFile = null;

    private static final int JSOPERATE_TIMEOUT = 15 * 1000;

    private String mUrl = null;
    private boolean mIsShare = false;
    private String mShareMsg = null;
    private String mShareIconUrl = null;

    @SuppressLint({ "CutPasteId", "SetJavaScriptEnabled", "ShowToast" })
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_baichuan);

        mBaseLayout = (RelativeLayout) findViewById(R.id.c_BaseLayout);
        mAlertDialog = new InfoDialog(this);
        
        // set title
        mDefaultTitle = getStringExtra("title", "");
        // The share flag must be read before initNavRightBtn runs, because it decides whether the
        // share extras are read and whether the right button is shown.
        mIsShare = getBooleanExtra("share", false);
        
        if (mIsShare)
        {
            mShareMsg = getStringExtra("sharemsg", null);
            mShareIconUrl = getStringExtra("shareicon", null);
        }

        // Only a non-empty title replaces the window title and page name. Otherwise the default
        // PAGE_NAME stays.
        if (mDefaultTitle != null && !mDefaultTitle.equals(""))
        {
            setTitle(mDefaultTitle);
            this.PAGE_NAME = mDefaultTitle;
        }

        // prepare wedview
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        navRightBtn = findViewById(R.id.navigation_btn_right);
        initNavRightBtn((TextView) navRightBtn);

        webview = (WebView) findViewById(R.id.webview);
        webview.requestFocusFromTouch();
        
        // On API 11 through 16 the platform WebView exposes these named JavaScript interface
        // objects to page scripts, so they are removed. The try block keeps a failure here from
        // aborting onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            try 
            {
                webview.removeJavascriptInterface("searchBoxJavaBridge_");
                webview.removeJavascriptInterface("accessibility");
                webview.removeJavascriptInterface("accessibilityTraversal");
            } 
            catch (Throwable tr) 
            {
                tr.printStackTrace();
            }
        }

        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(false);
        // Every load goes to the network instead of the HTTP cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setUseWideViewPort(true);
        setting.setDatabaseEnabled(true);
        // One private app directory serves as both the database path and the geolocation database
        // path.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        setting.setDatabasePath(dir);
        setting.setDomStorageEnabled(true);
        // geolocation
        setting.setGeolocationEnabled(true);
        setting.setGeolocationDatabasePath(dir);
        // Custom UA
        setting.setUserAgentString(setting.getUserAgentString() + " BabyTing_Android_" + AppSetting.getAppVersion());

		// The two file-URL access setters exist only from API 16.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN) {
			setting.setAllowFileAccessFromFileURLs(false);
			setting.setAllowUniversalAccessFromFileURLs(false);
		}
		// Blocks file: URLs in this WebView on every API level.
		setting.setAllowFileAccess(false);
		
        // Consuming the long press stops the WebView's default long-press handling, such as text
        // selection.
        webview.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return true;
            }
        });

        mUrl = getIntent().getStringExtra("url");
        // Must run before AlibcTrade.show, which receives exParams. The map itself already exists
        // from its field initializer.
        initParams();

        AlibcBasePage alibcBasePage = new AlibcPage(mUrl);
        AlibcShowParams alibcShowParams =
                new AlibcShowParams(OpenType.H5, false);

        // Renders the page into this activity's webview. Both callbacks only log the result.
        AlibcTrade.show(this, webview, null, null, alibcBasePage, alibcShowParams, null, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                //处理交易成功逻辑
                KPLog.i("阿里百川", "Success");
            }

            @Override
            public void onFailure(int code, String msg) {
                //处理交易失败逻辑
                KPLog.i("阿里百川", "faild code= " + code + " msg = " + msg);
            }
        });
    }

    /**
     * Extra parameters passed to AlibcTrade.show and filled by initParams.
     */
    private Map<String, String> exParams = new HashMap<String, String>();
    private void initParams() {
        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "企鹅童话");
    }

    /**
     * Hooks the right navigation button to onClick only in share mode. Otherwise the button is
     * hidden.
     */
    protected void initNavRightBtn(TextView rightBtn)
    {
        if (mIsShare)
        {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setOnClickListener(this);
            rightBtn.setText("分享");
        }
        else
            rightBtn.setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Every result goes to the auth SDK first, whatever the request code, before this
        // activity's own handling.
        CallbackContext.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == CAMERA_REQUEST_CODE)
            {
                if (mPictureFile == null || !mPictureFile.exists())
                {
                    showAlertDialog("拍照文件不存在，请重试");
                }
                else if (mUploadMessage != null)
                {
                    mUploadMessage.onReceiveValue(Uri.fromFile(mPictureFile));
                    mUploadMessage = null;
                }
            }
            else if (requestCode == FILE_CHOOSER_REQUEST_CODE || requestCode == IMG_CHOOSER_REQUEST_CODE)
            {
                // The result intent may be null, and that case falls through to the null delivery
                // below.
                Uri result = intent == null ? null : intent.getData();
                if (result != null && mUploadMessage != null)
                {
                    List<String> pathSegments = result.getPathSegments();
                    if (pathSegments != null && pathSegments.size() > 0)
                    {
                        String header = pathSegments.get(0);
                        // For document and tree URIs the last segment is type:id. For example
                        // "image:42" gives mime "image" and id "42", and the Images table is
                        // queried by _ID 42. A segment without a colon, such as "42", leaves mime
                        // empty and uses the generic files table.
                        if (header.equals("document") || header.equals("tree"))
                        {
                            String suffix = pathSegments.get(pathSegments.size() - 1);
                            String[] values = suffix.split(":");
                            String mime = "";
                            String id = "";
                            if (values.length > 1)
                            {
                                mime = values[0];
                                id = values[1];
                            }
                            else
                            {
                                id = values[0];
                            }

                            Uri contentUri = null;
                            if (mime.equals("image"))
                            {
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            }
                            else if (mime.equals("audio"))
                            {
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            }
                            else if (mime.equals("video"))
                            {
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            }
                            else
                            {
                                contentUri = Uri.parse("content://media/external/file");
                            }

                            Cursor cursor = null;
                            // The DATA column holds the on-disk path, which is turned into a file
                            // Uri only if the file exists.
                            String column = MediaStore.Images.Media.DATA;
                            String[] proj = { MediaStore.Images.Media.DATA };
                            String sel = MediaStore.Images.Media._ID + "=?";
                            try
                            {
                                cursor = this.getContentResolver().query(contentUri, proj, sel, new String[] { id }, null);
                                if (cursor != null && cursor.moveToFirst())
                                {
                                    int index = cursor.getColumnIndexOrThrow(column);
                                    String path = cursor.getString(index);
                                    File file = new File(path);
                                    if (file != null && file.exists() && mUploadMessage != null)
                                    {
                                        mUploadMessage.onReceiveValue(Uri.fromFile(file));
                                        mUploadMessage = null;
                                    }
                                    else
                                    {
                                        showAlertDialog("文件不存在");
                                    }
                                }
                                else
                                {
                                    showAlertDialog("文件不存在");
                                }
                            }
                            catch (Exception e)
                            {
                                // Eat it
                                showAlertDialog("选择文件失败，请重试");
                            }
                            finally
                            {
                                if (cursor != null)
                                {
                                    cursor.close();
                                }
                            }
                        }
                        else if (header.equals("external"))
                        {
                            String column = MediaStore.Images.Media.DATA;
                            String[] proj = { MediaStore.Images.Media.DATA };
                            Cursor cursor = null;
                            try
                            {
                                cursor = this.getContentResolver().query(result, proj, null, null, null);
                                if (cursor != null && cursor.moveToFirst())
                                {
                                    int index = cursor.getColumnIndexOrThrow(column);
                                    String path = cursor.getString(index);
                                    File file = new File(path);
                                    if (file != null && file.exists() && mUploadMessage != null)
                                    {
                                        mUploadMessage.onReceiveValue(Uri.fromFile(file));
                                        mUploadMessage = null;
                                    }
                                    else
                                    {
                                        showAlertDialog("文件不存在");
                                    }
                                }
                                else
                                {
                                    showAlertDialog("文件不存在");
                                }
                            }
                            catch (Exception e)
                            {
                                // Eat it
                                showAlertDialog("选择文件失败，请重试");
                            }
                            finally
                            {
                                if (cursor != null)
                                {
                                    cursor.close();
                                }
                            }
                        }
                        else if (header.equals("storage"))
                        {
                            String path = "";
                            for (String part : pathSegments)
                            {
                                path = path + "/" + part;
                            }
                            File file = new File(path);
                            if (file != null && file.exists() && mUploadMessage != null)
                            {
                                mUploadMessage.onReceiveValue(Uri.fromFile(file));
                                mUploadMessage = null;
                            }
                            else
                            {
                                showAlertDialog("文件不存在");
                            }
                        }
                    }
                }
            }
            // This is the fallback for an OK result that delivered nothing, such as an unknown
            // header, a missing file, a failed query or an unrelated request code. Answering null
            // releases the page's chooser.
            if (mUploadMessage != null)
            {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
        else
        {
            // A cancelled or failed result also answers the pending callback with null. Only this
            // branch passes the result on to super.
            if (mUploadMessage != null)
            {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void loadUrl(String aUrl)
    {
        webview.loadUrl(aUrl);
    }

    /**
     * These hooks do nothing here and are overridable by subclasses.
     */
    protected boolean onLoadBegin(String aUrl)
    {
        return false;
    }

    protected void onLoadRearchTarget()
    {

    }

    protected void onLoadError(String aUrl)
    {

    }

    @Override
    protected void onResume()
    {
        if (hasBeenLoad)
        {
            // The loading dialog is shown on resume only after a load, and onPause always
            // dismisses it.
            showLoadingDialog();
        }
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        dismissLoadingDialog();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Stopping, then detaching from the layout before destroy, frees the WebView. Nulling the
        // field makes onKeyDown skip it.
        if (webview != null)
        {
            webview.stopLoading();
            webview.clearCache(false);
            webview.freeMemory();

            mBaseLayout.removeView(webview);
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }

        if (mJSSDK != null)
        {
            mJSSDK.release();
        }
        
        dismissLoadingDialog();
        // Releases the trade SDK each time this screen is destroyed.
        AlibcTradeSDK.destory();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean isSucess = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The back key first closes a custom full-screen view when a video is playing and a
            // chrome client is set. Next it steps back through WebView history, and otherwise it
            // uses default back handling. Other keys go straight to super.
            if (mChromeClient != null && this.isVideoPlaying)
            {
                mChromeClient.onHideCustomView();
            }
            else if (BackHistorySwitch && webview != null && webview.canGoBack())
            {
                isSucess = true;
                webview.goBack();
            }
            else
            {
                isSucess = super.onKeyDown(keyCode, event);
            }
        }
        else
        {
            isSucess = super.onKeyDown(keyCode, event);
        }
        return isSucess;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.navigation_btn_right:
            // Shares the title, message, icon and the originally requested URL, not the page
            // currently shown.
            if (mIsShare)
            {
                ShareController.shareWebpage(mDefaultTitle, mShareMsg, mShareIconUrl, mUrl, this);
            }
            break;
        }
    }

    private void showAlertDialog(String message)
    {
        // A single-button alert whose button has no listener and only dismisses it.
        BTAlertDialog dialog = new BTAlertDialog(this);
        dialog.setTitle(message);
        dialog.setPositiveButton("确定", null);
        dialog.show();
    }

    /**
     * Read by onKeyDown to decide whether back should close the custom video view.
     */
    private boolean isVideoPlaying = false;
}
