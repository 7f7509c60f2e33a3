/*
 * Handles commands that web-page JavaScript prompts send about cargo items. doClickLogic reads an
 * event ID from the JSON. For event 1 it reads a cargo ID and opens the boutique album for it,
 * either as a fragment inside BabyTingActivity or by broadcasting a skip request and closing the
 * current activity. Both handlers then post the JS interface timeout message to the given handler.
 * They also confirm the prompt, using the JSON text as its result.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.telsarel.babyting.net.http.base.util.JSONParser;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.fragment.AlbumStoryManagerFragment;
import com.telsarel.babyting.utils.KPLog;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.json.JSONObject;

public class BabytingJSSDKForCargo
{
    /**
     * These are extra keys for the broadcast Intent; KEY_CARGO_ID also names the JSON field that
     * doClickLogic reads.
     */
    public final static String KEY_CARGO_EVENT = "cargo_cmd_str";
    public final static String KEY_CARGO_ID = "CargoID";
    private final static String KEY_EVENT_ID = "EventID";
    private final static String KEY_ALBUM_ID = "AlbumID";
    private final static String KEY_MAINLIST_ID = "MainListID";
    
    public final static int EventID_ToBoutiqueAlbum = 1;
    
    private Activity mContext;
    private JSONParser mParser;
    
    public BabytingJSSDKForCargo(Activity aContext, JSONParser aParser)
    {
        mContext = aContext;
        mParser = aParser;
    }
    
    public void doClickLogic(JSONObject aObj, JsPromptResult aResultInterface,
        Handler aTimeoutHandler)
    {
        // A missing EventID becomes -1, which matches no case, so only the timeout message and the
        // prompt confirmation follow.
        int iEventID = mParser.getIntFromJSON(aObj, KEY_EVENT_ID, -1);
        switch (iEventID)
        {
        case EventID_ToBoutiqueAlbum:
            
            // A missing CargoID gives -1, which is still passed on to goToCargoData.
            goToCargoData(mParser.getLongFromJSON(aObj,
                    KEY_CARGO_ID,
                    -1L));
            break;
        }
        
        if (aTimeoutHandler != null)
        {
            aTimeoutHandler.obtainMessage(BabytingJSSDK.MSG_JSINTERFACE_TIMEOUT)
                .sendToTarget();
        }
        if (aResultInterface != null)
        {
            aResultInterface.confirm(aObj.toString());
        }
    }
    
    /**
     * Only logs the banner payload, then runs the same timeout and confirmation steps as
     * doClickLogic.
     */
    public void doBannerLogic(JSONObject aObj, JsPromptResult aResultInterface,
        Handler aTimeoutHandler)
    {
        KPLog.i("Cargo", "doBannerLogic:" + aObj.toString());
        if (aTimeoutHandler != null)
        {
            aTimeoutHandler.obtainMessage(BabytingJSSDK.MSG_JSINTERFACE_TIMEOUT)
                .sendToTarget();
        }
        if (aResultInterface != null)
        {
            aResultInterface.confirm(aObj.toString());
        }
    }
    
    private void goToCargoData(long aCargoID)
    {
        // Inside the main activity the album opens in place. From any other activity the request
        // is broadcast only to receivers that hold the banner-skip permission, and then this
        // activity finishes.
        if (mContext instanceof BabyTingActivity)
        {
            AlbumStoryManagerFragment iFragment = AlbumStoryManagerFragment.newInstanceFromBoutique(aCargoID, "跳转");
            ((BabyTingActivity) mContext).startFragment(iFragment);
        }
        else
        {
            // back
            Intent iIntent = new Intent("com.telsarel.babyting.cargoskip");
            iIntent.putExtra(KEY_CARGO_EVENT, EventID_ToBoutiqueAlbum);
            iIntent.putExtra(KEY_CARGO_ID, aCargoID);
            mContext.sendBroadcast(iIntent, "com.telsarel.babyting.permission.BANNER_SKIP");
            mContext.finish();
        }
    }
}
