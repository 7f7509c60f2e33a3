/*
 * Receives callbacks from the push SDK and handles them in two ways. Registration, unregistration,
 * tag and notification events are only logged. Pass-through text messages are parsed from JSON
 * into a MessageFromServer and stored through MessageProvider. Each callback returns early when
 * the context is null, and some also when their result object is null. onTextMessage is the only
 * method that changes app state, and any parse or insert failure is caught and printed, so a
 * malformed message is dropped without reaching the database.
 */
package com.telsarel.babyting.push;

import android.content.Context;

import com.telsarel.babyting.database.entity.MessageFromServer;
import com.telsarel.babyting.database.provider.MessageProvider;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

public class XGMessageReceiver extends XGPushBaseReceiver {
	
	/**
	 * 反注册的回调
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码，0 为成功
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		KPLog.i("push_dev", "onUnregisterResult");
		if (context == null) {
			return;
		}
		// The text is only used for logging; errorCode 0 means success, and any other value is
		// appended to the failure text, e.g. -1 gives "反注册失败-1".
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		KPLog.i("push_dev", "onUnregisterResult:" + text);
	}

	/**
	 * 设置标签的回调
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tagName
	 *            标签名
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		KPLog.w("tag_dev", "onSetTagResult:" + tagName);
	}

	/**
	 * 删除标签的回调
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tagName
	 *            标签名
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		KPLog.i("push_dev", "onDeleteTagResult:" + tagName);
	}

	/**
	 * 通知被展示的回调
	 * 
	 * @param context
	 *            上下文
	 * @param notifiShowedRlt
	 *            通知被展示之后的回调结果
	 */
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		KPLog.i("push_dev", "onNotifactionShowedResult");
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		String text = "通知被展示 ，title:"
				+ notifiShowedRlt.getTitle() + ",content:"
				+ notifiShowedRlt.getContent() + ",custom_content:"
				+ notifiShowedRlt.getCustomContent();
		KPLog.i("push_dev", "onNotifactionShowedResult:" + text);
	}

	/**
	 * 通知被点击或清除的回调，目前不做处理
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            通知被点击后的回调结果
	 */
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		// Only action type 2 enters this branch and the branch is empty, so neither clicks nor
		// clears have any effect.
		if (message.getActionType() != 0L && message.getActionType() == 2L) {
			// 通知被清除
		}
	}

	/**
	 * 注册结果的回调
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码，0 为成功
	 * @param message
	 *            注册结果
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		KPLog.i("push_dev", "onRegisterResult");
		if (context == null || message == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			// The result object is joined into the log text through its toString().
			text = message + "注册成功";
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		KPLog.i("push_dev", "onRegisterResult:" + text);

	}

	/**
	 * 消息透传的回调，解析后存入消息库
	 * 
	 * @param context
	 *            上下文
	 * @param TextMessage
	 *            收到的消息
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage TextMessage) {
		if (context == null || TextMessage == null) {
			return;
		}
		try {
			String content = TextMessage.getContent();
			
			KPLog.i("push_dev", "onTextMessage   content:" + content);

			// Null or empty content is skipped. Anything else must be a JSON object with type,
			// title, text, icon, ctime and story_id, because getString and getLong throw when a
			// key is missing, and the catch below then drops the whole message.
			if (content != null && content.length() > 0) {
				JSONObject iObject = new JSONObject(content);
				MessageFromServer message = new MessageFromServer();
				message.Type = iObject.getString("type");
				message.Title = iObject.getString("title");
				message.Text = iObject.getString("text");
				message.IconUrl = iObject.getString("icon");
				// A ctime of 0 is treated as unset and replaced by network time, divided from
				// milliseconds to seconds to match, e.g. 5,123 ms becomes 5.
				message.CTime = iObject.getLong("ctime");
				if (message.CTime == 0) {
					message.CTime = NetworkTimeUtil.currentNetTimeMillis() / 1000;
				}
				// Local time is used only when the network value divided by 1000 still gave 0.
				if (message.CTime == 0)
					message.CTime = NetworkTimeUtil.currentLocalTimeMillis() / 1000;

				message.StoryID = iObject.getLong("story_id");
				// The optional keys ex, ex1 and ex2 fill the comment id, reply id and mode type,
				// each with -1 when absent; a missing user falls back to 0 instead.
				if (iObject.has("ex")) {
					message.CommentId = iObject.getLong("ex");
				} else {
					message.CommentId = -1L;
				}
				if (iObject.has("ex1")) {
					message.ReplyId = iObject.getLong("ex1");
				} else {
					message.ReplyId = -1L;
				}
				if (iObject.has("ex2")) {
					message.modeType = iObject.getInt("ex2");
				} else {
					message.modeType = -1;
				}
				if (iObject.has("user")) {
					message.CommentUserID = iObject.getLong("user");
				} else {
					message.CommentUserID = 0L;
				}
				// Reached only after every required key parsed, so a message is stored whole or
				// not at all.
				MessageProvider.insert(context, message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
