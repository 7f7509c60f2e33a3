/*
 * Stand-in for the Umeng feedback sync callback (ui/controller/UmengFeedbackController hands one to
 * Conversation.sync).
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

/** Told what a feedback sync brought: new developer replies and the user replies it sent. */
public interface SyncListener {

    void onReceiveDevReply(List<Reply> replies);

    void onSendUserReply(List<Reply> replies);
}
