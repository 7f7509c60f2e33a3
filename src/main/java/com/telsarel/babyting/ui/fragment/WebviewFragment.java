/*
 * Hosts a page in the Tencent X5 WebView, taking its URL, title and title-bar colour from the
 * arguments built by newInstance. init() wires the view: the WebViewClient rewrites marked URLs
 * and offers each load to subclass hooks, the WebChromeClient sends progress and JavaScript SDK
 * calls into BabytingJSSDK, and MessageHandler applies progress and SDK timeouts on the UI thread.
 * hasBeenLoad is the shared state behind the loading dialog, toggled by showLoading/cancelLoading
 * and checked across pause, resume and destroy. Subclasses adjust behaviour through
 * TARGET_PROCESS, BackHistorySwitch and the three empty hooks.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.BabytingJSSDK;
import com.telsarel.babyting.ui.view.KPWebView;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

public class WebviewFragment extends KPAbstractFragment implements View.OnClickListener, UmengReport.UmengPage {
    protected String PAGE_NAME = "网页";
    /**
     * Progress threshold for onLoadRearchTarget; at the default 100 it fires only on a finished
     * load, while a subclass setting 80 gets the hook at 85 and again at 100.
     */
    protected int TARGET_PROCESS = 100;
    /**
     * True while the loading dialog started by showLoading is up; showLoading and cancelLoading
     * act only on a change, so repeated calls show or dismiss the dialog at most once.
     */
    private boolean hasBeenLoad = false;
    public static final String Url_Tag = "url";
    public static final String Title_Tag = "title";
    public static final String Title_Color = "title_color";

    // 链接中被转义的 "&"，加载前替换回来
    private static final String UrlReplacer = "%E6%84%A6%E7%81%AD;amp;";

    private  static final int JSOPERATE_TIMEOUT = 15 * 1000;

    public static final int MSG_PROGRESS = 1;
    public static final int MSG_PROGRESS_GONE = 2;

    protected boolean BackHistorySwitch = true;
    private RelativeLayout mBaseLayout = null;

    /**
     * Packs title, URL and colour under the public tag keys that init() reads back from the
     * arguments.
     */
    public static synchronized WebviewFragment newInstance(String aTitle, String aUrl, int iColor) {
        WebviewFragment fragment = new WebviewFragment();

        Bundle params = new Bundle();
        params.putString(Title_Tag, aTitle);
        params.putString(Url_Tag, aUrl);
        params.putInt(Title_Color, iColor);

        fragment.setArguments(params);
        return fragment;
    }

    public KPWebView webview = null;
    public ProgressBar progressBar = null;

    private BabytingJSSDK mJSSDK = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);

        try {
            // Cookies are cleared on every creation; both Exceptions and Errors from the WebView
            // engine are only logged so init() still runs.
            CookieSyncManager.createInstance(getActivity().getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
        } catch (Exception e) {
            KPLog.w(e);
        } catch (Error e) {
            KPLog.e(e);
        }

        init();
    }

    private void init() {
        // The title falls back to a fixed default when no title argument was passed, and becomes
        // the page name reported by getPageName.
        mBottomBarState = BabyTingActivity.BottomBarState.NONE;

        String iUrl = getStringExtra(Url_Tag, "");
        PAGE_NAME = getStringExtra(Title_Tag, "宝贝听听");

        int iColor = getIntExtra(Title_Color, 0);
        // -1 (opaque white) is the callers' default and means no colour.
        if (iColor != 0 && iColor != -1) {
            findViewById(R.id.navigation_title).setBackgroundColor(iColor);
        }

        // The right navigation button opens MyCargosFragment only through the login manager's
        // check, which runs the Runnable.
        findViewById(R.id.navigation_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BabyTingLoginManager.getInstance().checkLoginPayTokenStateExcuteRunnable(
                        getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                startFragment(new MyCargosFragment());
                            }
                        });
            }
        });

        setTitle(PAGE_NAME);
        mBaseLayout = (RelativeLayout) findViewById(R.id.c_BaseLayout);
        // The handler and mJSSDK are created before the clients below, which use both.
        mMessageHandler = new MessageHandler();

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        webview = (KPWebView) findViewById(R.id.webview);

        mJSSDK = new BabytingJSSDK(getActivity(), webview);

        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The two report events are sent only when the SDK says the current page is
                // MamaQuan; the download is handed off either way and the fragment then closes.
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
        // Pages are always fetched fresh; DOM and database storage stay on, with the database kept
        // in the app's private "database" directory.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setUseWideViewPort(true);

        setting.setDatabaseEnabled(true);
        String dir = getActivity().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        //使用database storage则必须打开
        setting.setDatabasePath(dir);

        setting.setDomStorageEnabled(true);

        // Appends " BabyTing_Android_" plus the app version, so every request's user agent carries
        // the app version.
        setting.setUserAgentString(setting.getUserAgentString() + " BabyTing_Android_" + AppSetting.getAppVersion());

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String aUrl) {
                // A missing network only shows a toast; the load is still attempted.
                if (!NetUtils.isNetConnected()) {
                    showToast(R.string.no_network);
                }

                if (!TextUtils.isEmpty(aUrl) && aUrl.startsWith("taobao://")) {
                    Uri uri = Uri.parse(aUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                    }
                }

                // A URL carrying the marker is reloaded with "&" in its place and the original
                // load is cancelled by returning true.
                if (aUrl.contains(UrlReplacer)) {
                    loadUrl(aUrl.replace(UrlReplacer, "&"));
                    return true;
                }

                // A subclass consumes the URL by returning true from onLoadBegin; the base version
                // returns false.
                if (onLoadBegin(aUrl))
                    return true;

                return super.shouldOverrideUrlLoading(view, aUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Calls enableSdk() in the loaded page; the null check covers callbacks arriving
                // after onDestroy cleared webview.
                if (null != webview)
                    webview.loadUrl("javascript:enableSdk()");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!NetUtils.isNetConnected()) {
                    showToast(R.string.no_network);
                }

                // Same marker rewrite as above, returning before super so the marked URL is not
                // treated as started.
                if (url.contains(UrlReplacer)) {
                    loadUrl(url.replace(UrlReplacer, "&"));
                    return;
                }

                if (onLoadBegin(url))
                    return;

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The subclass hook runs before the default error handling.
                onLoadError(failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress goes through the handler so the bar is updated on the UI thread.
                mMessageHandler.obtainMessage(MSG_PROGRESS, newProgress, 0).sendToTarget();

                if (newProgress >= TARGET_PROCESS) {
                    onLoadRearchTarget();
                }

                if (newProgress == 100) {
                    // The bar is hidden 800 ms after reaching 100 so the full bar is seen briefly.
                    mMessageHandler.sendEmptyMessageDelayed(MSG_PROGRESS_GONE, 800);
                }

                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                KPLog.i(message);
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // JS prompts are the SDK channel: a default value of "tingtinghelper" (after
                // trimming) copies the untrimmed value to the clipboard, anything else is parsed
                // as JSON parameters with message as the integer method id.
                if (defaultValue != null) {
                    if ("tingtinghelper".equals(defaultValue.trim())) {
                        try {
                            ClipboardManager iManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            iManager.setText(defaultValue);
                            showToast("已经复制到剪切板中~");
                        } catch (Exception e) {
                            KPLog.w(e);
                        } catch (Error e) {
                            KPLog.w(e);
                        } finally {
                            // The prompt is confirmed even if the clipboard copy fails, so the
                            // page's prompt call always returns.
                            result.confirm();
                        }

                        return true;
                    } else {
                        try {
                            JSONObject iJsonParam = new JSONObject(defaultValue);
                            showLoading();

                            // The handler is passed so the SDK can post MSG_JSINTERFACE_TIMEOUT,
                            // which cancels the prompt and dismisses the loading dialog.
                            mJSSDK.invokeMethod(Integer.parseInt(message), iJsonParam, result, mMessageHandler);

                            result.confirm();
                            return true;
                        } catch (Exception e) {
                            KPLog.w(e);
                            // A non-JSON value or non-numeric message ends here: the dialog is
                            // dismissed and false lets the WebView handle the prompt normally.
                            cancelLoading();
                        } catch (Error e) {
                            KPLog.w(e);
                            cancelLoading();
                        }
                    }
                }

                return false;
            }

        });

        webview.setOnLongClickListener(new View.OnLongClickListener() {
            // 屏蔽长按复制
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Loading starts only after all clients are set, so the first URL goes through the rewrite
        // and hooks above.
        if (iUrl != null && !"".equals(iUrl)) {
            loadUrl(iUrl);
        }
    }


    public void loadUrl(String aUrl) {
        webview.loadUrl(aUrl);
    }

    /**
     * Tries any VIEW handler first; if none resolves and startActivity throws, retries with the
     * stock browser component, and only if that also throws tells the user to install a browser.
     */
    private void downloadAPK(String url) {
        Intent intent = new Intent();
        try {
            intent.setAction("android.intent.action.VIEW");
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
            } catch (Exception ex) {
                showToast("请安装浏览器后再操作!");
            }
        }
    }

    protected void showLoading() {
        if (!hasBeenLoad) {
            hasBeenLoad = true;
            showLoadingDialog();
        }
    }

    protected void cancelLoading() {
        if (hasBeenLoad) {
            hasBeenLoad = false;
            dismissLoadingDialog();
        }
    }

    /**
     * Hook for subclasses: return true to take over the URL; called from both
     * shouldOverrideUrlLoading and onPageStarted.
     */
    protected boolean onLoadBegin(String aUrl) {
        return false;
    }

    protected void onLoadError(String aUrl) {
    }

    protected void onLoadRearchTarget() {
    }

    @Override
    public void onResume() {
        // onPause clears hasBeenLoad through cancelLoading, so the dialog is shown again here only
        // if showLoading ran after the pause.
        WebView.enablePlatformNotifications();

        if (hasBeenLoad) {
            showLoadingDialog();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        WebView.disablePlatformNotifications();
        cancelLoading();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop, clear, detach from mBaseLayout before destroy, then null the field
        // so later callbacks and onBackPressed see it gone.
        if (webview != null) {
            webview.stopLoading();
            webview.clearCache(false);
            webview.freeMemory();
            mBaseLayout.removeView(webview);
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }

        if (mJSSDK != null)
            mJSSDK.release();

        cancelLoading();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onBackPressed() {
        // Back walks the WebView history first; returning false lets the host handle back once
        // there is no history or a subclass turned BackHistorySwitch off.
        if (BackHistorySwitch && webview != null && webview.canGoBack()) {
            webview.goBack();
            return true;
        }

        return false;
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * Created in init() during onCreate, so its messages run on the main thread.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS: {
                    int progress = msg.arg1;
                    progressBar.setProgress(progress);
                    if (progressBar.getVisibility() != View.VISIBLE)
                        progressBar.setVisibility(View.VISIBLE);
                }
                break;
                case MSG_PROGRESS_GONE:
                    progressBar.setVisibility(View.GONE);
                    break;
                case BabytingJSSDK.MSG_JSINTERFACE_TIMEOUT: {
                    // The SDK puts the pending prompt result in obj; cancelling it lets the page's
                    // prompt call return on timeout.
                    if (msg.obj != null && msg.obj instanceof JsPromptResult) {
                        JsPromptResult iResult = (JsPromptResult) msg.obj;
                        iResult.cancel();
                    }

                    cancelLoading();
                }
                break;
                default:
                    break;
            }
        }
    }

    private MessageHandler mMessageHandler;
}
