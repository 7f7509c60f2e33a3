/*
 * Starts sharing a user's recording. A recording with both a share URL and an audio URL opens the
 * share dialog at once, and ShareStoryListener handles the picked target. Otherwise the local mp3
 * is checked. If it is present, a RecordShareTask uploads it on a new thread and reports to the
 * caller's listener; if it is missing, an info dialog is shown instead.
 */
package com.telsarel.babyting.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.UserStory;
import com.telsarel.babyting.net.upload.RecordShareTask;
import com.telsarel.babyting.net.upload.RecordShareTask.RecordShareTaskListener;
import com.telsarel.babyting.share.ShareBuilder;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.ui.view.ShareDialog;
import com.telsarel.babyting.ui.view.ShareDialog.Share_Type;

import java.io.File;

public class UploadUtil {
	/**
	 * 分享本地录音故事，先进行上传 
	 */
	public static void shareLocalRecord(Activity activity, UserStory userStory, RecordShareTask.RecordShareTaskListener listener) {
		RecordShareTask task = new RecordShareTask(userStory, activity, listener);
		// Runs on its own plain thread, not a shared pool, so the caller returns at once.
		new Thread(task).start();
	}

	/**
	 * 用户点击录音文件，进行分享
	 * 
	 * @param activity
	 * @param userStory
	 */
	public static void shareUserStory(Activity activity, final UserStory userStory, RecordShareTask.RecordShareTaskListener listener) {
		// With both links non-empty the recording is shared directly, with no upload.
		if (userStory.shareurl != null && userStory.shareurl.length() > 0	&& userStory.audiourl != null && userStory.audiourl.length() > 0) {
			new ShareDialog(activity, new ShareDialog.Share_Type[] { ShareDialog.Share_Type.Share_Weixin, ShareDialog.Share_Type.Share_WxCircle, ShareDialog.Share_Type.Share_QQ, ShareDialog.Share_Type.Share_QZone, ShareDialog.Share_Type.Share_Tencent, ShareDialog.Share_Type.Share_Sina,
							ShareDialog.Share_Type.Share_Message }, new ShareStoryListener(activity, userStory))
					.showWithAnimationBottom2Up();
		} else {
			// 本地文件也没有，直接给出提示
			File temp = new File(userStory.audioFname + ".mp3");
			// The local file name is audioFname with .mp3 appended.
			if (!temp.exists()) {
				new InfoDialog(activity).setInfo(activity.getResources().getString(R.string.file_not_exist_tips)).show();
				return;
			}
			
			// 本地文件还存在，需要先进行上传，也就是执行分享操作
			shareLocalRecord(activity, userStory, listener);
		}
	}

	/**
	 * Shares an uploaded recording to the target picked in the share dialog: its name as title,
	 * the local-record share text, the app icon, and the audio where the target plays audio.
	 */
	private static class ShareStoryListener implements ShareDialog.OnShareClickListener {
		private final Activity mActivity;
		private final UserStory mUserStory;

		ShareStoryListener(Activity aActivity, UserStory aUserStory) {
			mActivity = aActivity;
			mUserStory = aUserStory;
		}

		@Override
		public void onShareClick(ShareDialog.Share_Type aShareType, Object aShareObj) {
			String iTitle = TextUtils.isEmpty(mUserStory.name) ? "未命名" : mUserStory.name;
			// Text comes from the stored local-record template, with the name and share URL
			// spliced in.
			String iContent = ShareMsgUtil.getLocalRecordShareMsg(mUserStory);
			String iIcon = ShareController.APP_ICON_URL;
			ShareBuilder iBuilder = new ShareBuilder();
			switch (aShareType) {
			case Share_Weixin:
				// Weixin and WxCircle differ only in the last flag, which is true for the circle
				// target.
				iBuilder.addWeixinPictureAudioWebpage(iTitle, iContent, iIcon, mUserStory.audiourl, mUserStory.shareurl, false);
				break;
			case Share_WxCircle:
				iBuilder.addWeixinPictureAudioWebpage(iTitle, iContent, iIcon, mUserStory.audiourl, mUserStory.shareurl, true);
				break;
			case Share_QQ:
				iBuilder.addQQPictureAudioWebpage(iTitle, iContent, iIcon, mUserStory.audiourl, mUserStory.shareurl);
				break;
			case Share_QZone:
				// QZone gets a picture page without audio; the two Weibo targets get only text and
				// icon, and SMS gets text only.
				iBuilder.addQZonePictureWebpage(iTitle, iContent, iIcon, mUserStory.shareurl);
				break;
			case Share_Tencent:
				iBuilder.addTencentWeiboPicture(iContent, iIcon);
				break;
			case Share_Sina:
				iBuilder.addSinaWeiboPicture(iContent, iIcon);
				break;
			case Share_Message:
				iBuilder.addSMSText(iContent);
				break;
			default:
				// Unlisted types return without sharing anything.
				return;
			}
			// One type only, so ShareBuilder shares directly without a second dialog.
			iBuilder.share(mActivity);
		}
	}
}
