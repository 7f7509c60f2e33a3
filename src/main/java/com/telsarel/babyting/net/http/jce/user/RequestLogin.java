/*
 * Logs a user in with a QQ open id and token, then completes the profile of a first-time user.
 * When the server reply lacks a name or an avatar, it blocks for the QQ profile. It pushes the QQ
 * nickname through RequestSetInfo, and downloads the QQ avatar and uploads it twice to get an
 * avatar URL. It then requires the attention-id fetch to succeed and clears the home page stamps.
 * It stores the user id, birthday, gender and an encrypted profile JSON in shared preferences.
 * Finally it hands a UserInfo entity to the listener. Every failure step reports an error to the
 * listener and returns null.
 */
package com.telsarel.babyting.net.http.jce.user;

import KP.GenderType;
import KP.SLoginReq;
import KP.SLoginRsp;
import KP.SUCommon;

import android.text.TextUtils;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.jce.story.RequestGetAttentionIDs;
import com.telsarel.babyting.net.imageload.ImageDownloadRunnable;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTask.ImageType;
import com.telsarel.babyting.net.imageload.ImageTask.ImageUrlType;
import com.telsarel.babyting.net.upload.UploadUserPhoto;
import com.telsarel.babyting.net.upload.UploadUserheadIcon;
import com.telsarel.babyting.share.tencent.TencentManager;
import com.telsarel.babyting.ui.controller.CheckAppSignMD5Controller;
import com.telsarel.babyting.utils.EncodeAndDecode;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.qq.jce.wup.UniPacket;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class RequestLogin extends AbsRequestUserServert {
	public static final String FUNC_NAME = "login";

	public RequestLogin(String openId, String access_token, String figure) {
		super(FUNC_NAME);

		SUCommon comm = getSUCommon();
		addRequestParam("comm", comm);
		SLoginReq req = new SLoginReq();
		req.sComm = comm;
		req.strOpenID = openId;
		req.strFigure = figure;
		req.strTicket = access_token;
		// The expiry is given in seconds: 90 × 86,400 = 7,776,000, or ninety days.
		req.uExpiry = 90 * 24 * 3600;
		addRequestParam("req", req);
	}
	
	@Override
	public Object[] onRequestSuccess(UniPacket resp) {
		SLoginRsp info = (SLoginRsp) resp.get("rsp");
		if (info != null && info.sUser != null) {
			long userId = info.lUser;
			String author = info.sUser.strName;
			String figure = info.sUser.strFigure;
			int gender = info.sUser.eGender;
			long birthday = info.sUser.uBirthday;
			int district = (int) info.sUser.uDistrict;

			if (TextUtils.isEmpty(author) || TextUtils.isEmpty(figure)) {
				try {
					// The latch lets this thread wait for the asynchronous QQ callback, and the
					// one-element array carries the answer back.
					CountDownLatch countDownLatch = new CountDownLatch(1);  
					final JSONObject[] QQ_info = new JSONObject[1];
					UserInfo mInfo = new UserInfo(BabyTingApplication.APPLICATION, TencentManager.getInstance().getTencent().getQQToken());
					mInfo.getUserInfo(new QQUserInfoListener(this, countDownLatch, QQ_info));
					try {  
						// The wait has no timeout. An interrupt is printed and the code goes on,
						// possibly with an empty slot.
						countDownLatch.await();  
					}catch( InterruptedException e){  
						e.printStackTrace();  
					}  

					if (QQ_info[0] == null) {
						if (mListenerDispatcher != null) {
							mListenerDispatcher.onResponseError(-1, "首次登录用户获取QQ信息失败", null);
						}
						return null;
					}

					String nickname = QQ_info[0].getString("nickname");
					String figureurl_qq_1 = QQ_info[0].getString("figureurl_qq_2");
					String key_gender = QQ_info[0].getString("gender");
					// Gender comes from QQ only when the server value is not positive: "男" gives
					// 1, "女" gives 2, and anything else keeps the old value.
					if (gender <= 0) {
						if (key_gender.equals("男")) {
							gender = 1;
						} else if (key_gender.equals("女")) {
							gender = 2;
						}
					}

					GenderType type = GenderType.GenderType_NULL;
					if (key_gender.equals("男")) {
						type = GenderType.GenderType_Male;
					} else if (key_gender.equals("女")) {
						type = GenderType.GenderType_Female;
					}

					// This runs only when the server has no name. If setting the info succeeds,
					// author becomes the QQ nickname and gender becomes the value of the type
					// derived above, which overrides the earlier choice.
					if (TextUtils.isEmpty(info.sUser.strName)) {
						RequestSetInfo req = new RequestSetInfo(userId, nickname, type, 0, 0, "", "", "", "");
						if (req.excuteSync() == null) {
							if (mListenerDispatcher != null) {
								mListenerDispatcher.onResponseError(-1, "首次登录用户初始化用户信息失败", null);
							}
							return null;
						}

						// 服务器上没有昵称时，使用QQ昵称
						author = nickname;
						gender = type.value();
					}

					if (TextUtils.isEmpty(figure)) {
						// Any leftover file is removed first, so the exists check after the
						// download shows whether this download worked.
						File figureFile = new File(ImageLoader.getInstance().getStrExternalImageCacheDir(), "CATCH_USER_HEAD_ICON_UPLOAD.png");
						if (figureFile.exists()) {
							figureFile.delete();
						}

						ImageTask imageTask = new ImageTask(figureurl_qq_1, ImageUrlType.URL_TYPE_ABSOLUTE,
								ImageType.IMAGE_TYPE_ORIGINAL, figureFile);
						ImageDownloadRunnable download = new ImageDownloadRunnable(figureurl_qq_1, figureFile);
						download.addImageTask(imageTask);
						// run() is called directly, so the download finishes on this thread before
						// the file is checked.
						download.run();
						if (!figureFile.exists()) {
							if (mListenerDispatcher != null) {
								mListenerDispatcher.onResponseError(-1, "首次登录用户初始化用户头像失败", null);
							}
							return null;
						}

						UploadUserPhoto photoRequest = new UploadUserPhoto(userId, figureFile);
						if (photoRequest.doRequest() == null) {
							if (mListenerDispatcher != null) {
								mListenerDispatcher.onResponseError(-1, "首次登录用户初始化用户头像失败", null);
							}
							return null;
						}

						// The second upload's JSON reply supplies headicon_url, which becomes the
						// stored figure. A missing or empty value fails the login.
						UploadUserheadIcon bigHeadRequest = new UploadUserheadIcon(userId,
								figureFile);
						Object resp_ = bigHeadRequest.doRequest();
						if (resp_ != null && resp_ instanceof JSONObject) {
							JSONObject headJson = (JSONObject) resp_;
							figure = headJson.getString("headicon_url");
							if (TextUtils.isEmpty(figure)) {
								if (mListenerDispatcher != null) {
									mListenerDispatcher.onResponseError(-1, "首次登录用户初始化用户头像失败", null);
								}
								return null;
							}
						} else {
							if (mListenerDispatcher != null) {
								mListenerDispatcher.onResponseError(-1, "首次登录用户初始化用户头像失败", null);
							}
							return null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The attention ids must load, or the whole login is reported as failed with an empty
			// message.
			if (new RequestGetAttentionIDs(userId).excuteSync() == null) {
				if (mListenerDispatcher != null) {
					mListenerDispatcher.onResponseError(-1, "", null);
				}
				return null;
			}

			// 清除首页相关的时间戳
			JceTimeStampSql.getInstance().delete("story", "getIndexPage");
			JceTimeStampSql.getInstance().delete("story", "getPageModuleDatas");

			SharedPreferencesUtil.putLong("key_saved_user", userId);
			// Birthday and gender are saved only when positive, so a zero never overwrites a
			// stored value.
			if (birthday > 0) {
				SharedPreferencesUtil.putLong("key_user_birthday", birthday);
			}

			if (gender > 0) {
				SharedPreferencesUtil.putInt("key_user_gender", gender);
			}
			try {
				JSONObject json = new JSONObject();
				json.put("userId", userId);
				json.put("author", author);
				json.put("gender", gender);
				json.put("birthday", birthday);
				json.put("district", district);
				json.put("figure", figure);
				// The profile JSON is DES-encrypted with a key derived from
				// CheckAppSignMD5Controller.MD5_KEY. Any Exception or Error just leaves this
				// preference unwritten.
				String memoryString = EncodeAndDecode.encryptByDes(EncodeAndDecode.getKey(CheckAppSignMD5Controller.MD5_KEY), json.toString());
				SharedPreferencesUtil.putString("key_baby_info_json", memoryString);
			} catch (Exception | Error e) {
			}

			// The fully qualified name keeps the database entity apart from the imported Tencent
			// UserInfo.
			com.telsarel.babyting.database.entity.UserInfo user = new com.telsarel.babyting.database.entity.UserInfo();
			user.userid = userId;
			user.author = author;
			user.gender = gender;
			user.birthday = birthday;
			user.district = district;
			user.figure = figure;
			if (mListenerDispatcher != null) {
				mListenerDispatcher.onResponse(user);
			}
			return new Object[] { user };
		}

		// This is reached when the reply has no "rsp" entry or no sUser.
		if (mListenerDispatcher != null) {
			mListenerDispatcher.onResponseError(-1, "", null);
		}
		return null;
	}

	/**
	 * Hands the QQ profile to the waiting login thread: the JSON answer goes into the one-element
	 * array, and the latch opens on every outcome, so an error or cancel leaves the slot empty.
	 */
	private static class QQUserInfoListener implements IUiListener {
		private final CountDownLatch mLatch;
		private final JSONObject[] mResult;

		QQUserInfoListener(RequestLogin request, CountDownLatch latch, JSONObject[] result) {
			mLatch = latch;
			mResult = result;
		}

		@Override
		public void onComplete(Object response) {
			if (response instanceof JSONObject) {
				mResult[0] = (JSONObject) response;
			}
			mLatch.countDown();
		}

		@Override
		public void onError(UiError error) {
			mLatch.countDown();
		}

		@Override
		public void onCancel() {
			mLatch.countDown();
		}
	}
}
