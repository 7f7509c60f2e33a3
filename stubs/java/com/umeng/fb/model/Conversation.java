/*
 * Stand-in for the Umeng feedback conversation (ui/controller/UmengFeedbackController syncs it).
 * Plain stand-in for a remote feedback service: a sync sends nothing and brings no replies.
 */
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;

/** The user's feedback conversation with the developers. */
public class Conversation {

    /** Reports an empty sync: no new developer replies, no user replies sent. */
    public void sync(SyncListener listener) {
        if (listener != null) {
            listener.onReceiveDevReply(new ArrayList<Reply>());
            listener.onSendUserReply(new ArrayList<Reply>());
        }
    }
}
