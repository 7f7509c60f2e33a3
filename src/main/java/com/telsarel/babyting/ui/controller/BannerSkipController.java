/*
 * Turns a jump string carried by a JumpAction into a concrete destination: an in-app fragment or
 * activity, a web page, an external browser, another installed app, an APK download, or story
 * playback. babytingAction checks the action and calls bannerSkip, which picks a handler from the
 * text before "://". A false result hands the action to BabyTingActivity.startWithJumpAction.
 * Every branch that pushes a fragment through startFragment needs the context to be a
 * BabyTingActivity. The channel id, event id and visit path taken from the JumpAction travel
 * alongside into the fragment factories and bundles. All members are static and the class keeps no
 * state between calls.
 */
package com.telsarel.babyting.ui.controller;

import KP.SActivitys;
import KP.SCouponCode;
import KP.SGetActivitysRsp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.Ranked;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.CollectionSql;
import com.telsarel.babyting.database.sql.GameSql;
import com.telsarel.babyting.database.sql.RankedSql;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadLimiter;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadTask;
import com.telsarel.babyting.net.apkdownloader.ApkManager;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestJoinActivity;
import com.telsarel.babyting.net.http.jce.story.RequestCompatibility;
import com.telsarel.babyting.net.http.wmedia.BaseWMediaRequest;
import com.telsarel.babyting.net.http.wmedia.WMGetStoryInfoRequest;
import com.telsarel.babyting.notification.NotifyParam;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.BabyVoiceGameActivity;
import com.telsarel.babyting.ui.CourseDetailActivity;
import com.telsarel.babyting.ui.GameDetailInfoActivity;
import com.telsarel.babyting.ui.GameRankActivity;
import com.telsarel.babyting.ui.OnlinePersonalHomePageActivity;
import com.telsarel.babyting.ui.OtherAppsActivity;
import com.telsarel.babyting.ui.RankHotestActivity;
import com.telsarel.babyting.ui.RankNewestActivity;
import com.telsarel.babyting.ui.RankRecommendActivity;
import com.telsarel.babyting.ui.WebViewForBaichuanActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.fragment.ActivityOfHelpFragment;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.ui.fragment.BabyVoiceFragment;
import com.telsarel.babyting.ui.fragment.BigShotRadioHostFragment;
import com.telsarel.babyting.ui.fragment.BoutiqueFragment;
import com.telsarel.babyting.ui.fragment.BoutiqueMoreFragment;
import com.telsarel.babyting.ui.fragment.CategoryAlbumFragment;
import com.telsarel.babyting.ui.fragment.CollectionStoryFragment;
import com.telsarel.babyting.ui.fragment.CourseFragment;
import com.telsarel.babyting.ui.fragment.HomeAlbumFragment;
import com.telsarel.babyting.ui.fragment.HomeBlockFragment;
import com.telsarel.babyting.ui.fragment.HomeCollectionFragment;
import com.telsarel.babyting.ui.fragment.HomeStoryFragment;
import com.telsarel.babyting.ui.fragment.MyStoryFragmentNew;
import com.telsarel.babyting.ui.fragment.MyWalletFragment;
import com.telsarel.babyting.ui.fragment.OperationDetailInfoFragment;
import com.telsarel.babyting.ui.fragment.OperationInfoFragment;
import com.telsarel.babyting.ui.fragment.SubjectDetailFragment;
import com.telsarel.babyting.ui.fragment.UpdateHistoryFragment;
import com.telsarel.babyting.ui.fragment.WMHomeAlbumsFragment;
import com.telsarel.babyting.ui.fragment.WMHomePageFragment;
import com.telsarel.babyting.ui.fragment.WMHomeStoriesFragment;
import com.telsarel.babyting.ui.fragment.WMUserDetailFragment;
import com.telsarel.babyting.ui.fragment.WebviewFragment;
import com.telsarel.babyting.ui.fragment.WmUserFragment;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.LoadingDialog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Static dispatcher with no instances or fields; JumpAction is the only data it shares with
 * callers.
 */
public class BannerSkipController {

    /**
     * Entry point for a jump. A null action or one with a null or empty runurl is ignored.
     * Otherwise bannerSkip runs first, and only when it reports false does BabyTingActivity get
     * the action to handle itself.
     */
    public static void babytingAction(JumpAction iAction, Context context, String visitPath) {

        if (iAction != null && iAction.isValidate()) {

            // The order matters: bannerSkip may already have started something, so the fallback
            // must not also run then, or two destinations would open.
            if (!bannerSkip(iAction, context, visitPath)) {
                BabyTingActivity.startWithJumpAction(iAction, context);
            }
        }
    }

    /**
     * 根据运行地址的前缀分发跳转：babyting://、Self、Start、http/https、WebView、WebBrowser、CustomWebView、wm、App；
     * 不含://的地址按wm参数处理。
     *
     * @return 返回false时由BabyTingActivity处理该跳转
     */
    private static boolean bannerSkip(JumpAction iAction, Context context, String visitPath) {

        // Every branch below needs an Activity to start intents or dialogs. A context that is not
        // an Activity skips them all and reaches the final return true, so babytingAction does not
        // fall back for it either.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            if (iAction.runurl.startsWith("babyting://")) {
                BabytingAction.onAction(Uri.parse(iAction.runurl), context, iAction.visitPath == null ? visitPath : iAction.visitPath);
                return true;
            }

            String runUrl = iAction.runurl;
            String name = iAction.name;
            long channelid = iAction.channelid;
            String preUmengEvent = iAction.preUmengEvent;
            // Same priority rule as above, applied to the local copy that every later handler
            // receives.
            if (iAction.visitPath != null) {
                visitPath = iAction.visitPath;
            }

            // indexOf gives -1 when there is no "://" and 0 when the string starts with it; both
            // cases are read as bare wm parameters. For example "page?jump=5&tag=x" has no "://"
            // and goes to bannerSkipToWM with "jump=5&tag=x".
            int index = runUrl.indexOf("://");

            if (index <= 0) {
                if (context instanceof BabyTingActivity) {
                    // The limit of 2 splits only at the first "?", so later "?" characters stay
                    // inside the query. With no "?" at all the array has one element and nothing
                    // opens, yet the method still returns true.
                    String[] actionParams = runUrl.split("\\?", 2);

                    if (actionParams != null && actionParams.length > 1) {
                        bannerSkipToWM(actionParams[1], activity, channelid, preUmengEvent, visitPath);
                    }
                    return true;
                } else {
                    return false;
                }
            }

            String iSub = runUrl.substring(0, index);

            // Self links are parsed into fragments or activities and need BabyTingActivity's
            // startFragment and changeTab, so any other Activity gets false and the fallback.
            if (iSub.equalsIgnoreCase("Self")) {
                if (context instanceof BabyTingActivity) {
                    bannerSkipToActivity(runUrl, name, channelid, preUmengEvent, (BabyTingActivity) activity, visitPath);

                    return true;
                } else {
                    return false;
                }
            } else if (iSub.equalsIgnoreCase("Start")) {
                // Launches another installed app by package name; this works from any Activity, so
                // no BabyTingActivity check is made.
                bannerSkipToApp(runUrl, activity);
                return true;

            } else if (iSub.equalsIgnoreCase("http") || iSub.equalsIgnoreCase("https")) {
                // The full URL, scheme included, goes to the in-app web view.
                bannerSkipToWeb(runUrl, name, activity);

                return true;
            } else if (iSub.equalsIgnoreCase("WebView")) {

                int startPos = runUrl.indexOf("//");
                if (startPos == -1) {
                    startPos = runUrl.indexOf("http");
                    if (startPos == -1) {
                        startPos = 0;
                    }
                } else {
                    startPos = startPos + 2;
                }

                String url = runUrl.substring(startPos);
                // Opens the extracted address in the in-app web view, with the action name as its
                // title, exactly like a plain http link.
                bannerSkipToWeb(url, name, activity);

                return true;
            } else if (iSub.equalsIgnoreCase("WebBrowser")) {
                int startPos = runUrl.indexOf("//");
                if (startPos == -1) {
                    startPos = runUrl.indexOf("http");
                    if (startPos == -1) {
                        startPos = 0;
                    }
                } else {
                    startPos = startPos + 2;
                }

                String url = runUrl.substring(startPos);

                bannerSkipToTypeWebBrowser(url, activity);
                return true;

            } else if (iSub.equalsIgnoreCase("CustomWebView")) {
                // The custom web view is pushed as a fragment, so only BabyTingActivity can host
                // it.
                if (context instanceof BabyTingActivity) {
                    bannerSkipToCustomWebView(runUrl, activity);

                    return true;
                } else {
                    return false;
                }
            } else if (iSub.equalsIgnoreCase("wm")) {
                if (context instanceof BabyTingActivity) {
                    String[] actionParams = runUrl.split("\\?", 2);

                    if (actionParams != null && actionParams.length > 1) {
                        bannerSkipToWM(actionParams[1], activity, channelid, preUmengEvent, visitPath);
                    }

                    return true;
                } else {
                    return false;
                }
            }
            else if(iSub.equalsIgnoreCase("App")){
                startOrInstallApp(activity, runUrl.substring(index + "://".length()),name);
                return true;
            }
        }
        // Unknown schemes also end here with true, so nothing opens and no fallback runs for them.
        return true;
    }

    /**
     * Reads packagename, vercode, name and type from the URL and then opens, downloads, or asks
     * before downloading the app. An empty package name, or one that cannot be parsed, ends the
     * method with no effect.
     */
    private static void startOrInstallApp(final Activity iActivity,String iUrl,final String iDesc){
        if(iUrl == null || iUrl.length() == 0)
            return ;
        String iPackageName = "";
        int iVerCode = 0;
        int iType = 0;
        String iName = "";

        // Holds key-value pairs from the tail of the URL. A repeated key keeps its last value.
        HashMap<String, String> iMap = new HashMap<String, String>();
        try {
            // lastIndexOf means only pairs from the last "packagename" onward are read; keys
            // written before it are ignored. For "h/a.apk?vercode=3&packagename=p.q&type=1"
            // vercode is lost and iVerCode stays 0.
            int i = iUrl.lastIndexOf("packagename");
            if (i >= 0) {
                String iStr = iUrl.substring(i);
                if (iStr != null) {
                    String[] ss = iStr.split("&");
                    if (ss != null) {
                        for(String s : ss){
                            // A pair without "=" is skipped. A value with "=" in it is cut at the
                            // second "=", since only pss[1] is kept.
                            String[] pss = s.split("=");
                            if(pss != null &&  pss.length > 1){
                                iMap.put(pss[0], pss[1]);
                            }
                        }

                        iPackageName = iMap.get("packagename");
                        String ver = iMap.get("vercode");
                        if(ver != null){
                            // A non-numeric vercode throws into the empty catch after iPackageName
                            // was already set. name and type are then never read, so iName stays
                            // "" and iType stays 0, and the app is still handled with the direct
                            // path.
                            iVerCode = Integer.parseInt(ver);
                        }

                        iName = iMap.get("name");
                        String type = iMap.get("type");
                        if(type != null){
                            iType = Integer.parseInt(type);
                        }
                    }
                }
            }
        }
        catch (Exception e){

        }


        // iPackageName is null when the text matched "packagename" but no exact packagename key
        // was present, for example "packagename2=x"; both null and empty stop here.
        if(iPackageName != null && iPackageName.length() > 0){
            final NotifyParam iParam = new NotifyParam();
            iParam.mKey = iPackageName;
            // Only a missing name param gets the default label. An empty name from a parse failure
            // above keeps "", because only null is replaced.
            if(iName == null){
                iName = "应用推荐";
            }
            iParam.mTitle = iName;
            iParam.mContent = "应用推荐";
            iParam.mType = 1;
            iParam.mTime = System.currentTimeMillis();
            iParam.mDefaults = 3;
            final ApkManager.ApkInfo iInfo = new ApkManager.ApkInfo();
            // Package name doubles as app name and file name, and the whole URL is the download
            // address.
            iInfo.mAppName = iPackageName;
            iInfo.mDownloadUrl = iUrl;
            iInfo.mFileName = iPackageName;
            iInfo.mPackageName = iPackageName;
            iInfo.mVersionCode = iVerCode;

            // Type 1 asks the user first unless ApkDownloadLimiter already returns a task for this
            // apk; any other type opens or downloads at once.
            if(iType == 1) {
                ApkDownloadTask iTask = ApkDownloadLimiter.getInstance().getTask(iInfo);
                if(iTask == null){
                    BTAlertDialog dialog = new BTAlertDialog(iActivity);
                    dialog.setTitle(iDesc);
                    dialog.setPositiveButton("下载", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Installation is checked when the button is pressed, not when the
                            // dialog opened, so an app installed in the meantime is started
                            // instead of downloaded again.
                            if(ApkManager.isInstalled(iActivity, iInfo.mPackageName)){
                                ApkManager.startApp(iActivity, iInfo.mPackageName);
                            }
                            else{
                                ApkManager.getInstance().downloadApk(iActivity, iInfo,iParam);
                            }
                        }
                    });
                    dialog.setNegativeButton("取消", null);
                    dialog.show();
                }
                else{
                    // With a task already known, no dialog is shown: an installed app is started,
                    // otherwise downloadApk is called again with the same info.
                    if(ApkManager.isInstalled(iActivity, iInfo.mPackageName)){
                        ApkManager.startApp(iActivity, iInfo.mPackageName);
                    }
                    else{
                        ApkManager.getInstance().downloadApk(iActivity, iInfo,iParam);
                    }
                }
            }
            else{
                if(ApkManager.isInstalled(iActivity, iInfo.mPackageName)){
                    ApkManager.startApp(iActivity, iInfo.mPackageName);
                }
                else{
                    ApkManager.getInstance().downloadApk(iActivity, iInfo,iParam);
                }
            }
        }
    }


    /**
     * Parses "k=v&k=v" parameters into a Bundle and opens one of seven targets chosen by the jump
     * value. It returns true for jump 1 to 7 and false for empty input, a missing jump, or any
     * other jump value; the two callers in bannerSkip ignore the result.
     */
    private static boolean bannerSkipToWM(String runUrl, Activity iActivity,long channelid, String strUmeng,String visitPath) {
        if (runUrl == null || runUrl.length() == 0)
            return false;

        String[] params = runUrl.split("&");
        if (params != null && params.length > 0) {
            String jump = null;
            Bundle iBundle = new Bundle();
            // These three defaults are written first. A query key with the same name, such as
            // "umeng=x", replaces the entry with a String value afterward.
            iBundle.putLong("channelid",channelid);
            iBundle.putString("umeng",strUmeng);
            iBundle.putString("visitPath",visitPath);

            for (int i = 0; i < params.length; i++) {
                String[] kv = params[i].split("=");
                if (kv != null && kv.length > 1) {
                    String key = kv[0];
                    String value = kv[1];
                    // Empty keys or values are dropped, so "jump=" counts as no jump. If jump
                    // appears twice, the last one wins.
                    if (key != null && key.length() > 0 && value != null && value.length() > 0) {
                        if (key.equalsIgnoreCase("jump")) {
                            jump = value;
                        } else {
                            // Every other key is stored as a String, so the target fragments must
                            // read their own parameters with getString.
                            iBundle.putString(key, value);
                        }
                    }

                }
            }

            if (jump != null) {
                // Values compare as exact strings, so "01" or " 1" match no branch.
                if (jump.equals("1")) {
                    WMHomePageFragment iFragment = WMHomePageFragment.newInstance(visitPath);
                    iFragment.setArguments(iBundle);
                    ((BabyTingActivity)iActivity).startFragment(iFragment);
                    return true;
                } else if (jump.equals("2")) {
                    WMUserDetailFragment iFragment = new WMUserDetailFragment();
                    iFragment.setArguments(iBundle);
                    ((BabyTingActivity)iActivity).startFragment(iFragment);
                    return true;
                } else if (jump.equals("3")) {
                    // Jump 3 plays a story and needs storyid; modetype defaults to 1. For
                    // "jump=3&storyid=42&modetype=0" the call is bannerToPlay(activity, 42, 0). A
                    // non-numeric value throws NumberFormatException out of this method, since
                    // nothing on this path catches it.
                    String sId = iBundle.getString("storyid");
                    if(sId != null){
                        int iMode = 1;
                        String sModeType = iBundle.getString("modetype");
                        if(sModeType != null){
                            iMode = Integer.parseInt(sModeType);
                        }
                        bannerToPlay(iActivity, Long.parseLong(sId),iMode);
                    }
                    return true;

                } else if (jump.equals("4")) {
                    String sAlbumId = iBundle.getString("albumid");
                    if (sAlbumId != null) {
                        // Jump 4 needs albumid, and the fragment gets the channel, event and visit
                        // path back from the same bundle; without albumid nothing opens but true
                        // is still returned.
                        AlbumStoryManagerFragment iFragment = AlbumStoryManagerFragment.newInstanceWithAlbumID(Long.parseLong(sAlbumId), 1, iBundle.getLong("channelid"), iBundle.getString("umeng"),iBundle.getString("visitPath"));
                        ((BabyTingActivity)iActivity).startFragment(iFragment);
                    }
                    return true;
                } else if (jump.equals("5")) {
                    WMHomeAlbumsFragment iFragment = new WMHomeAlbumsFragment();
                    iFragment.setArguments(iBundle);
                    ((BabyTingActivity)iActivity).startFragment(iFragment);
                    return true;
                } else if (jump.equals("6")) {
                    WMHomeStoriesFragment iFragment = new WMHomeStoriesFragment();
                    iFragment.setArguments(iBundle);
                    ((BabyTingActivity)iActivity).startFragment(iFragment);
                    return true;
                } else if (jump.equals("7")) {
                    WmUserFragment iFragment = new WmUserFragment();
                    iFragment.setArguments(iBundle);
                    ((BabyTingActivity)iActivity).startFragment(iFragment);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Fetches story data for an id and starts playback. A non-cancelable loading dialog stays up
     * until either callback dismisses it, so the user cannot act during the request.
     */
    private static void bannerToPlay(final Activity iActivity,final long iStoryId,int modeType){
        final LoadingDialog iLoading = new LoadingDialog(iActivity);
        iLoading.setCancelable(false).show();

        // Mode 0 uses RequestCompatibility, which returns a list, and is started with excuteAsync.
        // Any other mode uses WMGetStoryInfoRequest, which returns one Story, and is started with
        // execute.
        if(modeType == 0){
            RequestCompatibility iRequest = new RequestCompatibility(iStoryId);
            iRequest.setOnResponseListener(new ResponseHandler() {

                @Override
                public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                    iLoading.dismiss();
                }

                @Override
                public void onResponse(Object... response) {

                    iLoading.dismiss();

                    // The response must have at least two elements even though only the first is
                    // read. The first story plays with the whole returned list as its queue.
                    if (response != null && response.length > 1) {
                        @SuppressWarnings("unchecked")
                        ArrayList<Story> iList = (ArrayList<Story>) response[0];
                        if (iList != null && iList.size() > 0) {
                            Story iStory = iList.get(0);
                            if (iStory != null) {
                                StoryPlayController.getInstance().playStoryList(iActivity, iStory, iList, true);
                            }

                        }
                    }
                }
            });

            iRequest.excuteAsync();
        }
        else{
            WMGetStoryInfoRequest iRequest = new WMGetStoryInfoRequest(iStoryId);
            iRequest.setOnResponseListener(new ResponseHandler() {

                @Override
                public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                    iLoading.dismiss();
                }

                @Override
                public void onResponse(Object... response) {
                    iLoading.dismiss();
                    // The single returned story is wrapped in a one-element list so playStoryList
                    // gets the same shape as in mode 0.
                    if (response != null && response.length > 1) {
                        Story iStory = (Story) response[0];
                        if (iStory != null) {
                            ArrayList<Story> iList = new ArrayList<Story>();
                            iList.add(iStory);
                            StoryPlayController.getInstance().playStoryList(iActivity, iStory, iList, true);
                        }
                    }
                }
            });

            iRequest.execute();
        }
    }

    private static void bannerSkipToCustomWebView(String iUrl,Activity iActivity)
    {
        try {
            String[] ss = iUrl.split("///");
            if(ss != null){
                int length = ss.length;
                // Fewer than two parts means there is no address, and nothing opens.
                if(length > 1){
                    String iUrlStr = ss[1];

                    try {
                        URL iCurUrl = new URL(iUrlStr);
                        // Chooses the separator for the appended params: "&" when the address
                        // already has a query, as "a=1" above, else "?". An address that
                        // java.net.URL cannot parse also gets "?".
                        if (iCurUrl.getQuery() != null) {
                            iUrlStr += "&";
                        } else {
                            iUrlStr += "?";
                        }
                    } catch (MalformedURLException e) {
                        iUrlStr += "?";
                    }

                    if(length > 2){
                        try{
                            // A non-numeric id part, or any failure in getInfoParamForWeb, is
                            // swallowed, leaving the separator dangling at the end of the URL.
                            iUrlStr += HttpManager.getInstance().getInfoParamForWeb(Long.parseLong(ss[2]));
                        }
                        catch (Exception e){

                        }
                    }

                    String iTitle = "";
                    if(length > 3){
                        iTitle = ss[3];
                    }


                    int onlinecolor = Color.WHITE;
                    if(length > 4){
                        try{
                            // The color may be written with or without "#"; "ff0000" becomes
                            // "#ff0000" before parsing. A value Color.parseColor rejects keeps
                            // white.
                            if(!ss[4].startsWith("#")){
                                ss[4] = "#" + ss[4];
                            }
                            onlinecolor = Color.parseColor(ss[4]);
                        }
                        catch (Exception e){

                        }
                    }


                    ((BabyTingActivity) iActivity).startFragment(WebviewFragment.newInstance(iTitle, iUrlStr, onlinecolor));



                }
            }
        }
        catch (Exception e){

        }
    }

    /**
     * URLs containing one fixed host string open in WebViewForBaichuanActivity, all others in
     * WebviewActivity. The host test runs on the still-encoded text, and only the passed URL is
     * decoded.
     */
    private static void bannerSkipToWeb(String runUrl, String title, Activity c) {
        if (runUrl.indexOf("mai.mama.cn") >= 0) {
            hannerSkipToHotMall(runUrl, title, c);
        } else {
            Intent intent = new Intent(c, WebviewActivity.class);
            // The one-argument URLDecoder.decode uses the platform default charset; "%2F" becomes
            // "/" and "+" becomes a space before the page loads.
            intent.putExtra("url", URLDecoder.decode(runUrl));
            intent.putExtra("title", title);

            c.startActivity(intent);
        }
    }

    /**
     * Same extras as WebviewActivity ("url" decoded, "title" as given), sent to
     * WebViewForBaichuanActivity instead.
     */
    private static void hannerSkipToHotMall(String runUrl, String title, Activity c) {
        Intent intent = new Intent(c, WebViewForBaichuanActivity.class);
        intent.putExtra("url", URLDecoder.decode(runUrl));
        intent.putExtra("title", title);

        c.startActivity(intent);
    }

    /**
     * 用外部的浏览器打开url
     *
     * @param runUrl
     * @param activity
     */
    public static void bannerSkipToTypeWebBrowser(String runUrl, Activity activity) {
        String s = URLDecoder.decode(runUrl);

        Intent intent = new Intent();
        try {

            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(s);
            intent.setData(content_url);
            intent.setClassName("com.tencent.mtt",
                    "com.tencent.mtt.SplashActivity");

            // A missing explicit target makes startActivity throw, and that throw is what triggers
            // the next attempt.
            activity.startActivity(intent);

        } catch (Exception e) {
            try {
                Intent intent1 = new Intent();
                intent1.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(s);
                intent1.setData(content_url);
                activity.startActivity(intent1);

            } catch (Exception e1) {

                try {
                    Intent intent1 = new Intent();
                    intent1.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(s);
                    intent1.setData(content_url);
                    intent1.setClassName("com.android.browser",
                            "com.android.browser.BrowserActivity");
                    activity.startActivity(intent1);

                } catch (Exception e2) {
                    ((BabyTingActivity) activity).showToast("请安装浏览器后再操作!");

                }
            }
        }
    }

    private static void bannerSkipToApp(String runUrl, Activity c) {
        try {
            String s[] = runUrl.split("//");

            Intent intent = c.getPackageManager().getLaunchIntentForPackage(s[1]);

            c.startActivity(intent);
        } catch (Exception e) {
            // don't handle, silent
        }
    }

    private static void bannerSkipToActivity(String runUrl, String title, long channelID, String preUmengEventID, BabyTingActivity activity, String visitPath) {
        try {
            String[] s = runUrl.replace("//", "/").split("/");
            int size = s.length;
            // Album needs at least six parts although only s[2] to s[4] are read. A story type of
            // 103 shows a toast and opens nothing.
            if (s[1].equalsIgnoreCase("album") && size >= 6) {

                if (Integer.parseInt(s[2]) == 103) {
                    ToastUtil.showToast("此专辑已下架!");
                } else {
                    // A locally stored album is used when found; otherwise a minimal Album is
                    // built from the link with modeType 0, so the fragment can still load it by
                    // id.
                    Album album = AlbumSql.getInstance().findById(Integer.parseInt(s[3]), 0);
                    if (album == null) {
                        album = new Album();
                        album.albumId = Integer.parseInt(s[3]);
                        album.albumName = s[4];
                        album.storyType = Integer.parseInt(s[2]);
                        album.modeType = 0;
                    }
                    AlbumStoryManagerFragment fragment = AlbumStoryManagerFragment.newInstanceWithAlbum(album,visitPath);
                    activity.startFragment(fragment);
                }
            } else if (s[1].equalsIgnoreCase("collection")) {

                // Collection links have no length check; a short link throws and is caught. Stored
                // data is preferred, and the link's type, id and name are only used as a fallback.
                Collection collection = CollectionSql.getInstance().findById(
                        Integer.parseInt(s[3]));
                if (collection == null) {
                    collection = new Collection();
                    collection.storyType = Integer.parseInt(s[2]);
                    collection.collectionId = Integer.parseInt(s[3]);
                    collection.collectionName = s[4];
                }
                CollectionStoryFragment fragment = CollectionStoryFragment.newInstance(collection);
                activity.startFragment(fragment);
            } else if (s[1].equalsIgnoreCase("mainlist")) {

                // mainlist reads id, name and a sub-type; an unknown sub-type opens nothing.
                int mainlistId = Integer.parseInt(s[2]);
                String mainlistName = s[3];
                String mainlistType = s[4];

                if (mainlistType.equalsIgnoreCase("newstory")) {
                    UpdateHistoryFragment fragment = UpdateHistoryFragment.newInstance(mainlistId, mainlistName);
                    activity.startFragment(fragment);
                } else if (mainlistType.equalsIgnoreCase("radio")) {
                    // The radio controller is set up with the list id before the home page
                    // fragment is started, and the list name goes in as its title argument.
                    RadioController.getInstance().initWithMainListID(mainlistId);
                    WMHomePageFragment fragment = WMHomePageFragment.newInstance(visitPath);
                    Bundle bundle = new Bundle();
                    bundle.putString("title",mainlistName);
                    fragment.setArguments(bundle);
                    activity.startFragment(fragment);

                } else if (mainlistType.equalsIgnoreCase("course")) {
                    activity.startFragment(CourseFragment.newInstance("",visitPath));
                } else if (mainlistType.equalsIgnoreCase("operation")) {
                    activity.startFragment(OperationInfoFragment.newInstance(mainlistName));
                }

            } else if (s[1].equalsIgnoreCase("albumlist") && size >= 6) {
                // albumlist reads the category id and name from s[4] and s[5] and skips s[2] and
                // s[3]; the background is a fixed opaque color.
                CategoryConfig.BaseCategory category = new CategoryConfig.BaseCategory();
                category.id = Integer.parseInt(s[4]);
                category.name = s[5];
                category.bgColor = 0xffffa453;

                CategoryAlbumFragment fragment = CategoryAlbumFragment.newInstance(category, channelID, preUmengEventID,visitPath);
                activity.startFragment(fragment);
            } else if (s[1].equalsIgnoreCase("operation")) {

                String type = s[2];
                // "otherapp" opens the app list with the action name as title. Any other value
                // must be a numeric operation id, followed by its name in s[3].
                if (type.equalsIgnoreCase("otherapp")) {
                    Intent intent = new Intent(activity, OtherAppsActivity.class);
                    intent.putExtra("title", title);
                    activity.startActivity(intent);
                } else {
                    int operationID = Integer.parseInt(s[2]);
                    OperationDetailInfoFragment fragment = OperationDetailInfoFragment.newInstance(operationID, s[3],visitPath);
                    activity.startFragment(fragment);
                }

            } else if (s[1].equalsIgnoreCase("babyshow")) {
                if (s[2].equalsIgnoreCase("rank")) {
                    // "babyshow/rank" alone opens the voice fragment. With more parts s[3] is a
                    // rank id, looked up locally, and only if missing rebuilt from s[4] to s[6].
                    if (s.length == 3) {
                        BabyVoiceFragment fragment = new BabyVoiceFragment();
                        activity.startFragment(fragment);
                    } else {
                        int id = Integer.parseInt(s[3]);
                        Ranked rank = RankedSql.getInstance().findById(id);
                        if (rank == null) {
                            rank = new Ranked();
                            rank.id = id;
                            rank.name = s[4];
                            rank.type = Integer.parseInt(s[5]);
                            rank.ctype = Integer.parseInt(s[6]);
                        }

                        Intent intent = null;
                        // For ctype 1, types 1, 2 and 3 pick the newest, hottest and recommended
                        // rank screens; any other type leaves the intent null and nothing opens.
                        // Any other ctype always uses the recommended screen.
                        if (rank.ctype == 1) {
                            switch (rank.type) {
                                case 1:
                                    intent = new Intent(activity, RankNewestActivity.class);
                                    break;
                                case 2:
                                    intent = new Intent(activity, RankHotestActivity.class);
                                    break;
                                case 3:
                                    intent = new Intent(activity, RankRecommendActivity.class);
                                    break;
                            }
                        } else {
                            intent = new Intent(activity, RankRecommendActivity.class);
                        }

                        if (intent != null) {
                            intent.putExtra("KEY_RankedData", rank);
                            activity.startActivity(intent);
                        }
                    }
                } else if (s[2].equalsIgnoreCase("game")) {
                    // "babyshow/game" alone opens the game screen; "game/detail/<id>" opens the
                    // detail screen; anything else treats s[3] as a game id.
                    if (s.length == 3) {
                        // 进入宝贝的展示界面
                        Intent i = new Intent(activity, BabyVoiceGameActivity.class);
                        activity.startActivity(i);
                    } else if (s[3].equalsIgnoreCase("detail")) {
                        // 直接打开活动详情页
                        int operationId = Integer.parseInt(s[4]); // 取的是运营位id
                        Intent intent = new Intent(activity, GameDetailInfoActivity.class);
                        intent.putExtra("key_operation_id", operationId);
                        intent.putExtra("key_show_buttom", true);
                        activity.startActivity(intent);

                    } else {
                        int id = Integer.parseInt(s[3]);
                        Game curGame = GameSql.getInstance().findById(id);
                        if (curGame == null) {
                            curGame = new Game();
                            curGame.id = id;
                            curGame.name = s[4];
                            curGame.desc = s[5];
                            // Fallback game times come as "yyyy-MM-dd HH:mm:ss" text in s[6] and
                            // s[7], parsed in the device time zone and stored as seconds by
                            // dividing the milliseconds by 1000.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date bgeinDate = format.parse(s[6]);
                            Date endDate = format.parse(s[7]);
                            curGame.begin = bgeinDate.getTime() / 1000;
                            curGame.end = endDate.getTime() / 1000;
                            curGame.msgid = Integer.parseInt(s[8]);
                        }

                        if (curGame != null) {
                            // Any state other than 0 opens the game's rank screen with the game
                            // passed as an extra.
                            if (curGame.getGameState() == 0) {
                                // 等待开始
                                activity.showToast("比赛即将开始，请耐心等待~");
                            } else {
                                Intent intent = new Intent(activity, GameRankActivity.class);
                                intent.putExtra("key_game_data", curGame);
                                activity.startActivity(intent);
                            }
                        }
                    }
                } else if (s[2].equalsIgnoreCase("page") || s[2].equalsIgnoreCase("selfpage")) {
                    // page and selfpage share one handler and both open the personal home page for
                    // the numeric user id in s[3].
                    long userId = Long.parseLong(s[3]);
                    Intent intent = new Intent(activity, OnlinePersonalHomePageActivity.class);
                    intent.putExtra("key_user_id", userId);
                    activity.startActivity(intent);

                } else if (s[2].equalsIgnoreCase("homepage")) {
                    // Switches the main activity's tab instead of pushing a screen.
                    activity.changeTab(BabyTingActivity.Tab.TAB_CATEGORY);
                }
            } else if ("course".equals(s[1])) {
                if (s.length == 5) {
                    if ("detail".equalsIgnoreCase(s[2])) {
                        long iCourseId = Long.parseLong(s[3]);
                        long iExpertId = Long.parseLong(s[4]);
                        Intent iIntent = new Intent(activity, CourseDetailActivity.class);
                        iIntent.putExtra("key_course_id", iCourseId);
                        iIntent.putExtra("key_expert_id", iExpertId);
                        iIntent.putExtra("frombanner",true);
                        activity.startActivity(iIntent);
                    }
                }
            } else if ("boutique".equals(s[1])) {
                // s[3] is trimmed before parsing, so stray spaces around the cargo id are
                // accepted.
                if ("detail".equalsIgnoreCase(s[2])) {
                    long iCargoId = Long.parseLong(s[3].trim());

                    FragmentManager fm = activity.getSupportFragmentManager();
                    Fragment f = fm.findFragmentById(R.id.fragment_container);
                    // An album fragment already on top is finished before the new one starts, so
                    // the new detail takes its place instead of stacking on it.
                    if (f instanceof AlbumStoryManagerFragment) {
                        ((AlbumStoryManagerFragment) f).finish();
                    }

                    AlbumStoryManagerFragment iFragment = AlbumStoryManagerFragment.newInstanceFromBoutique(iCargoId,visitPath);
                    activity.startFragment(iFragment);
                } else if ("daka".equalsIgnoreCase(s[2])) {
                    // daka reuses the action's channel id and name for the radio host fragment.
                    BigShotRadioHostFragment fragment = BigShotRadioHostFragment.newInstance(channelID, title,visitPath);
                    activity.startFragment(fragment);
                } else if ("homepage".equalsIgnoreCase(s[2])) {
                    BoutiqueFragment fragment = BoutiqueFragment.newInstance(visitPath);
                    activity.startFragment(fragment);
                }
            } else if ("indexpage_moredata".equals(s[1])) {
                // s[2] picks the list kind and s[3] the home id. A non-blank s[4] replaces the
                // action name as the title.
                int iType = Integer.parseInt(s[2]);
                long iHomeId = Long.parseLong(s[3]);

                String iTitle = title;
                if (size > 4) {
                    if (s[4] != null && s[4].trim().length() > 0) {
                        iTitle = s[4];
                    }
                }

                // Types 0, 1 and 9 share the story list; 2 and 10 both use HomeAlbumFragment,
                // through different factory overloads; 4 and 14 use the collection and block
                // lists. Any other type opens nothing.
                switch (iType) {
                    case 0:
                    case 1:
                    case 9: {
                        HomeStoryFragment iFragment = HomeStoryFragment.newInstance(iHomeId,iTitle);
                        activity.startFragment(iFragment);
                    }
                    break;
                    case 2: {
                        HomeAlbumFragment iFragment = HomeAlbumFragment.newInstance(iHomeId,iTitle,2,visitPath);
                        activity.startFragment(iFragment);
                    }
                    break;
                    case 4: {
                        HomeCollectionFragment iFragment = HomeCollectionFragment.newInstance(iHomeId,iTitle);
                        activity.startFragment(iFragment);
                    }
                    break;
                    case 10: {
                        HomeAlbumFragment iFragment = HomeAlbumFragment.newInstance(iHomeId,iTitle,visitPath);
                        activity.startFragment(iFragment);
                    }
                    break;
                    case 14: {
                        HomeBlockFragment iFragment = HomeBlockFragment.newInstance(iHomeId,iTitle);
                        activity.startFragment(iFragment);
                    }
                    break;
                }
            } else if ("wemedia_activity".equals(s[1])) {
                // Needs at least a type and an id, and only ids above 0 open anything. The title
                // defaults to a fixed label unless s[4] is non-empty.
                if (size >= 4) {
                    String iType = s[2];
                    String iTitle = "近期活动";
                    if (size > 4) {
                        if (s[4] != null && s[4].length() > 0) {
                            iTitle = s[4];
                        }
                    }

                    long iID = Long.parseLong(s[3]);

                    if (iID > 0) {
                        Intent intent = new Intent(activity, WebviewActivity.class);
                        if ("list".equals(iType)) {
                            // The title goes into the path as it is, without encoding, followed by
                            // the user id.
                            intent.putExtra(
                                    "url",
                                    BaseWMediaRequest.SERVER_HOST
                                            + "/Mobile/Event/eventList/eventname/"
                                            + iTitle + "/userid/" + iID);
                            activity.startActivity(intent);
                        } else if ("detail".equals(iType)) {
                            intent.putExtra("url", BaseWMediaRequest.SERVER_HOST
                                    + "/Mobile/Event/eventDetail/id/" + iID);
                            activity.startActivity(intent);
                        }
                    }
                }
            } else if (s[1].equalsIgnoreCase("qianbao")) {
                // On the my-story tab the wallet is shown by moving the existing
                // MyStoryFragmentNew to item 1. If another fragment is on top there, nothing
                // happens. From any other tab the wallet fragment is pushed only after the login
                // check runs the Runnable.
                if (activity.getmCurrentTab() == BabyTingActivity.Tab.TAB_MYSTORY) {

                    Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

                    if (fragment instanceof MyStoryFragmentNew) {
                        fragment = (MyStoryFragmentNew) fragment;
                        ((MyStoryFragmentNew) fragment).jumpToItem(1);
                    }
                } else {
                    final BabyTingActivity act = activity;
                    BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(activity, new Runnable() {
                        @Override
                        public void run() {
                            act.startFragment(MyWalletFragment.newInstance(false, false));
                        }
                    });
                }
            } else if (s[1].equalsIgnoreCase("boutique_recommmoredata")) {
                // The three boutique "more" routes differ only in the mode passed to
                // BoutiqueMoreFragment: 0 here, 1 for newest and 2 for the sales ordering.
                BoutiqueMoreFragment fragment = BoutiqueMoreFragment.newInstance(0, visitPath);
                activity.startFragment(fragment);
            } else if (s[1].equalsIgnoreCase("boutique_newestmoredata")) {
                BoutiqueMoreFragment fragment = BoutiqueMoreFragment.newInstance(1, visitPath);
                activity.startFragment(fragment);
            } else if (s[1].equalsIgnoreCase("boutique_gotozhuanchang")) {
                // s[2] is the special id; s[3], when present, is the title, else a fixed default
                // label.
                HomeAlbumFragment iFragment = HomeAlbumFragment.newInstance(Long.parseLong(s[2]),s.length >= 4 ? s[3] : "专场详情",1,visitPath);
                activity.startFragment(iFragment);
            } else if (s[1].equalsIgnoreCase("boutique_salesorderby")) {
                BoutiqueMoreFragment fragment = BoutiqueMoreFragment.newInstance(2, visitPath);
                activity.startFragment(fragment);
            } else if (s[1].equalsIgnoreCase("subject_moredata")) {
                // 不做处理
            } else if (s[1].equalsIgnoreCase("subject_gotodetail")) {
                // Needs a subject id and a name, so fewer than four parts does nothing.
                if (s.length > 3) {
                    long subjectId = Long.parseLong(s[2]);
                    SubjectDetailFragment iFragment = SubjectDetailFragment.newInstance(subjectId, s[3],visitPath);

                    activity.startFragment(iFragment);
                }
            } else if (s[1].equalsIgnoreCase("goto_activity")) {
                // The id is parsed before the login check, so a bad id is caught here and no login
                // prompt appears.
                final Long activId = Long.parseLong(s[2]);
                BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(activity, new Runnable() {
                    @Override
                    public void run() {
                        // With no network a toast is shown and no request is sent.
                        if (!NetUtils.isNetConnected()) {
                            ToastUtil.showToast(R.string.no_network_other);
                        }
                        else {
                            RequestJoinActivity requestJoinActivity = new RequestJoinActivity(activId);
                            final LoadingDialog iLoading = new LoadingDialog(activity);
                            iLoading.setCancelable(false).show();
                            requestJoinActivity.setOnResponseListener(new ResponseHandler() {

                                @Override
                                public void onResponse(Object... response) {
                                    iLoading.dismiss();
                                    // The response holds the coupon at [1], the activity reply at
                                    // [2] and a status int at [3].
                                    if (response != null) {
                                        ((Integer) response[0]).intValue();
                                        SCouponCode code = (SCouponCode)response[1];
                                        SGetActivitysRsp rsp = (SGetActivitysRsp)response[2];
                                        SActivitys sActivitys = rsp.sActivity;
                                        // The current time is in seconds and must lie within the
                                        // activity's begin and end times, both ends inclusive,
                                        // with status 1, for the help fragment to open.
                                        long curTime = NetworkTimeUtil.currentLocalTimeMillis() / 1000;
                                        int activStat = ((Integer) response[3]).intValue();
                                        if (activStat == 1) {
                                            if (curTime >= sActivitys.uBeginTime && curTime <= sActivitys.uEndTime) {
                                                ActivityOfHelpFragment iFragment = ActivityOfHelpFragment.newInstance(sActivitys, rsp.uJoinNum, rsp.uCouponNum, code, visitPath);
                                                activity.startFragment(iFragment);
                                            } else {
                                                // Outside that window, or for any other status, a
                                                // dialog titled with the activity's end description
                                                // is shown; its confirm listener does nothing
                                                // itself.
                                                BTAlertDialog dialog = new BTAlertDialog(activity);
                                                dialog.setTitle(sActivitys.sEndDesc);
                                                dialog.setPositiveButton("确定", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                    }
                                                });
                                                dialog.show();
                                            }
                                        } else {
                                            BTAlertDialog dialog = new BTAlertDialog(activity);
                                            dialog.setTitle(sActivitys.sEndDesc);
                                            dialog.setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            });
                                            dialog.show();
                                        }
                                    }
                                }

                                @Override
                                public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                                    // On error only the loading dialog is closed, with no message
                                    // shown.
                                    iLoading.dismiss();
                                }
                            });
                            requestJoinActivity.excuteAsync();
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Carries one jump: its run URL, a display name, a channel id, an event id and an optional
     * visit path. It is Serializable, so it can be put into an Intent or Bundle extra.
     */
    public static class JumpAction implements Serializable{
        private static final long serialVersionUID = 3211103031220571837L;
        /**
         * Fields are package-private and read directly by bannerSkip rather than through getters.
         */
        String runurl;
        String name;
        /**
         * Constructors without a channel argument store -1.
         */
        long channelid;
        /**
         * Constructors without an event argument store "", never null.
         */
        String preUmengEvent;
        /**
         * Set only by the last constructor. Null leaves bannerSkip using the visitPath passed by
         * the caller.
         */
        String visitPath;
        public JumpAction(String runurl, String name, long channelid) {
            this.runurl = runurl;
            this.name = name;
            this.channelid = channelid;
            this.preUmengEvent = "";
        }
        public JumpAction(String runurl, String name) {
            this.runurl = runurl;
            this.name = name;
            this.channelid = -1;
            this.preUmengEvent = "";
        }
        public JumpAction(String runurl, String name, String preEvent) {
            this.runurl = runurl;
            this.name = name;
            this.channelid = -1;
            this.preUmengEvent = preEvent;
        }
        public JumpAction(String runurl, String name, long channelid, String preEvent) {
            this.runurl = runurl;
            this.name = name;
            this.channelid = channelid;
            this.preUmengEvent = preEvent;
        }
        public JumpAction(String runurl, String name, String preEvent,String visitPath) {
            this.runurl = runurl;
            this.name = name;
            this.channelid = -1;
            this.preUmengEvent = preEvent;
            this.visitPath = visitPath;
        }

        /**
         * Only checks that runurl is non-null and non-empty; babytingAction ignores any action
         * that fails this.
         */
        public boolean isValidate() {
            return runurl != null && runurl.length() > 0;
        }
    }
}
