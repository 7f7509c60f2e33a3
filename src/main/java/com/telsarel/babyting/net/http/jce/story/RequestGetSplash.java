/*
 * Requests splash screens sized for the device screen and replaces the stored splash rows with the
 * server's list. Each entry becomes a Splash row whose display duration is clamped into
 * milliseconds. For the first two entries, and for any whose time window includes now, the image,
 * audio, video and second image are prefetched into cache directories. The listener and the return
 * value both get the built list, which is empty when the response or "rsp" is missing.
 */
package com.telsarel.babyting.net.http.jce.story;

import KP.SGetSplashReq;
import KP.SGetSplashRsp;
import KP.SSplash;

import android.text.TextUtils;

import com.telsarel.babyting.database.entity.Splash;
import com.telsarel.babyting.database.sql.SplashSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.ScreenUtil;
import com.qq.jce.wup.UniPacket;

import java.io.File;
import java.util.ArrayList;

public class RequestGetSplash extends AbsStoryServentRequest {

    public final static String FUNC_NAME = "getSplash";

    public RequestGetSplash() {
        super(FUNC_NAME);
        // The request carries the common fields, 0, then screen height and width in pixels.
        SGetSplashReq iRequest = new SGetSplashReq(getSComm1(), 0, ScreenUtil.getHeightPixels(), ScreenUtil.getWidthPixels());
        addRequestParam("req", iRequest);
    }

    @Override
    public Object[] onRequestSuccess(UniPacket response) {
        // Created before the null checks, so a non-null list reaches the listener and the caller
        // even when nothing was parsed.
        ArrayList<Splash> splashlist = new ArrayList<Splash>();
        if (response != null) {
            SGetSplashRsp iResponse = (SGetSplashRsp) response.get("rsp");
            if (iResponse != null) {
                // Runs before beginTransaction, so the deletion is not part of the transaction
                // holding the inserts below.
                SplashSql.getInstance().deleteAll();
                EntityManager.getInstance().getWriter().beginTransaction();
                try {
                    ArrayList<SSplash> iList = iResponse.splashs;
                    if (iList != null && iList.size() > 0) {
                        // Converted to seconds to compare with startTime and endTime below.
                        long currentTime = System.currentTimeMillis() / 1000;
                        for (int i = 0; i < iList.size(); i++) {
                            SSplash ssplash = iList.get(i);

                            Splash splash = new Splash();
                            splash.splashId = ssplash.uID;
                            splash.splashurl = ssplash.strUrl;
                            splash.startTime = ssplash.uBeginTime;
                            splash.endTime = ssplash.uEndTime;
                            splash.AudioUrl = ssplash.strAudioUrl;
                            splash.videoUrl = "";
                            long duration = ssplash.uShowTimes;
                            // Duration rule: 1 to 9 is taken as seconds, so 3 becomes 3000 ms; 10
                            // or more is capped at 10000 ms; 0 or less falls back to 2500 ms.
                            if (duration > 0 && duration < 10) {
                                splash.splashDuration = (int) (duration * 1000);
                            } else if (duration >= 10) {
                                splash.splashDuration = 10 * 1000;
                            } else {
                                splash.splashDuration = 2500;
                            }

                            splash.runBtnText = ssplash.strCmdText;
                            splash.runBtnUrl = ssplash.strCmd;
                            splash.shareText = ssplash.strShareText;
                            splash.sharePic = ssplash.strSharePic;
                            splash.shareUrl = ssplash.strShareCmd;
                            splash.splashurl2 = ssplash.strUrl2;
                            // 本地预先加载
                            try {
                                // Since && binds tighter than ||, entries at index 0 and 1 are
                                // prefetched regardless of time, and the others only when now is
                                // within the inclusive range from start to end.
                                if (i < 2 || currentTime >= splash.startTime && currentTime <= splash.endTime) {
                                    ImageLoader.getInstance().downloadImageFile(splash.splashurl, new File(ImageLoader.getInstance().getStrExternalImageCacheDir(), ImageLoader.getFileName(splash.splashurl)), null);
                                    // The audio file name combines the splash id and the url's
                                    // hashCode, so a new url for the same splash yields a new
                                    // file. A null url throws here and skips the remaining
                                    // downloads for this entry.
                                    ImageLoader.getInstance().downloadImageFile(splash.AudioUrl,
                                            new File(FileUtils.getDeviceStorage().getApkCachePath(),
                                                    "SPLASH_AUDIO_" + splash.splashId + "_" + splash.AudioUrl.hashCode() + ".mp3"), null);
                                    
                                    ImageLoader.getInstance().downloadImageFile(splash.videoUrl,
                                            new File(FileUtils.getDeviceStorage().getApkCachePath(),
                                                    "SPLASH_VIDEO_" + splash.splashId + "_" + splash.videoUrl.hashCode() + ".mp4"), null);

                                    // The second image is fetched only when its url is non-empty.
                                    if(!TextUtils.isEmpty(splash.splashurl2)){
                                        ImageLoader.getInstance().downloadImageFile(splash.splashurl2, new File(ImageLoader.getInstance().getStrExternalImageCacheDir(), ImageLoader.getFileName(splash.splashurl2)), null);
                                    }
                                }
                            } catch (Exception e) {
                                // A download failure is only logged; the splash row is still
                                // inserted and listed below.
                                e.printStackTrace();
                            }
                            SplashSql.getInstance().insert(splash);
                            splashlist.add(splash);
                        }
                    }
                    EntityManager.getInstance().getWriter().setTransactionSuccessful();
                } catch (Exception e) {

                } finally {
                    EntityManager.getInstance().getWriter().endTransaction();
                }
            }
        }

        if (mListenerDispatcher != null) {
            mListenerDispatcher.onResponse(splashlist);
        }
        // The same list is returned that the listener received.
        return new Object[] { splashlist };
    }
}
