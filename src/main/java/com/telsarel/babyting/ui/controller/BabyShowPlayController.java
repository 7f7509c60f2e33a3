/*
 * Holds one process-wide link to the audio service for show playback, together with the list that
 * supplies play items. initPlayController must be called first. It requests a client wrapper from
 * AudioService; when the connection arrives, it stores the wrapper, passes it to the caller's
 * listener and then claims a client on it. Until that callback runs, isUseable is false and
 * getClient returns null. onPause and onResume show and cancel a notification for the list's
 * current item. destory stops playback, releases the client and hands the connection future back
 * to the service.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.player.audio.AudioServiceListener;
import com.telsarel.babyting.ui.RecordPlayBaseActivity;

public class BabyShowPlayController
{
    private static BabyShowPlayController instance;
    private AudioService.ConnectionFuture mFuture;
    private AudioService.ClientWraper mWraper;
    private BabyShowListInterface mListController;
    private RecordPlayBaseActivity.PlayControlView playControlView;
    
    private BabyShowPlayController()
    {
        mFuture = null;
        mWraper = null;
        // Defaults to the shared BabyShowListController; setCustomListController can swap in
        // another list.
        mListController = BabyShowListController.getInstance();
    }
    
    public RecordPlayBaseActivity.PlayControlView getPlayControlView()
	{
		return playControlView;
	}

	public void setPlayControlView(RecordPlayBaseActivity.PlayControlView playControlView)
	{
		this.playControlView = playControlView;
	}

	public static BabyShowPlayController getInstance()
    {
        if (instance == null)
        {
            instance = new BabyShowPlayController();
        }
        
        return instance;
    }
    
    public void initPlayController(final AudioServiceListener aListener)
    {
        mFuture = AudioService.requestClientWraper(BabyTingApplication.APPLICATION,
            new AudioServiceListener()
            {
                // When the service drops the connection, the client is released but mWraper itself
                // is kept.
                public void onClientDisconnect()
                {
                    if (mWraper != null)
                    {
                        mWraper.unuseClient();
                    }
                }
                
                public void onClientConnect(AudioService.ClientWraper service)
                {
                    mWraper = service;
                    
                    // The caller's listener receives the wrapper before useClient claims the
                    // client on it.
                    if (aListener != null)
                    {
                        aListener.onClientConnect(mWraper);
                    }
                    
                    mWraper.useClient(8, false);
                }
            });
    }
    
    public void setCustomListController(BabyShowListInterface aController)
    {
        mListController = aController;
    }
    
    public BabyShowListInterface getList()
    {
        return mListController;
    }
    
    /**
     * Needs both a connected wrapper and a non-null client from getClient(7), which is the same
     * client that getClient hands out.
     */
    public boolean isUseable()
    {
        return mWraper != null
            && mWraper.getClient(7) != null;
    }
    
    public void pauseFocus()
    {
        if (mWraper != null)
        {
            mWraper.pauseFocus();
        }
    }
    
    public AudioClient getClient()
    {
        return isUseable()
            ? mWraper.getClient(7)
            : null;
    }
    
    public void destory()
    {
        // Playback is stopped first, then the client and the service connection are released, in
        // that order.
        AudioClient iClient = getClient();
        if (iClient != null)
        {
            iClient.stop(false);
        }
        
        if (mWraper != null)
        {
            mWraper.unuseClient();
        }
        
        if (mFuture != null)
        {
            AudioService.liveService(BabyTingApplication.APPLICATION, mFuture);
        }
    }
    
    public void onPause()
    {
        // A notification is shown only when connected and the list has a current item.
        PlayItem iCurData = mListController.getCurData();
        if (mWraper != null && iCurData != null)
        {
            mWraper.getNotifyController().displayNotifcation(iCurData);
        }
    }
    
    public void onResume()
    {
        if (mWraper != null)
        {
            mWraper.getNotifyController().cancelNotification();
        }
    }
}
