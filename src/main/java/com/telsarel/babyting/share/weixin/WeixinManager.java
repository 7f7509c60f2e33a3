/*
 * Wraps the WeChat SDK API object in a process-wide singleton that sends web page, music and video
 * share requests and payment requests. init() creates and registers the API object, and the
 * install checks and share methods dereference it, so init() (or the three-argument payWX) must
 * run first. Each share method fills a WXMediaMessage, turns an optional thumbnail into PNG bytes
 * (re-encoded as JPEG by compressImage when over MAX_SIZE) and sends it to the chat or timeline
 * scene chosen by friendsCircle. payWX(String) builds a PayReq and signs it through genSign and
 * getMessageDigest, while the stored pay and share listeners are only kept here for other code to
 * read back.
 */
package com.telsarel.babyting.share.weixin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;
import android.webkit.URLUtil;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.R;
import com.telsarel.babyting.share.base.OnShareListener;
import android.util.Base64;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.TeaCryptTAFUtil;
import com.telsarel.babyting.utils.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * 此类封装了微信分享接口
 * 
 */
public class WeixinManager {

	/**
	 * Lazily created by getInstance under the class lock; there is no reset, so one instance lives
	 * for the whole process.
	 */
	private static WeixinManager mWeixin;
	/** * 用于将第三方应用注册到微信中 **/
	private IWXAPI mWeixinApi;
	/** 缩略图宽度(px) **/
	protected final int THUMB_SIZE_WIDTH = 138;
	/** 缩略图高度(px) **/
	protected final int THUMB_SIZE_HEIGHT = 138;
	/** 缩略图最大的bytes大小 **/
	protected final int MAX_SIZE = 1024 * 30;// 30K

	/** 填入你在微信平台获取的appId */
	public static final String WEIXIN_APP_ID = "d3g3ZjhjNmUyMGM1ODNmM2I5";
	/**
	 * Stored Base64-encoded like WEIXIN_APP_ID and decoded by getWXAppPayId; payWX(String) puts
	 * this id, not the share id, into PayReq.appId.
	 */
	public static final String WEIXIN_APP_PAYID = "d3g5ODAxNmUzMDczNTM1YmYw";

	/** 填入你在微信平台获取的appSecret */
	public static final String WEIXIN_APP_SECRET = "NmRsZSO2KSO2PeRgJPBgKxGsAUPmEAW2RjFwGQSbNFO=";

	/** 微信登录广播相关定义 **/
	public static final String WEIXIN_LOGIN_BROADCAST_ACTION = "weixin_login_broadcast_action";

	/**
	 * 微信支付结果事件监听器
	 * 
	 * 
	 */
	public static interface OnPayEventListener {
		/**
		 * 处理微信支付完毕，返回结果的逻辑
		 * 
		 * @param aErrorCode
		 *            微信返回的错误码
		 * @param aErrorString
		 *            与错误码对应的描述
		 */
		void onPayResult(int aErrorCode, String aErrorString);
	}

	/** 微信支付结果回调 **/
	private OnPayEventListener mPayListener;
	/** 微信分享结果回调 **/
	private OnShareListener mShareListener;

	/**
	 * 构造方法
	 * 
	 */
	private WeixinManager() {
	}

	/**
	 * 初始化参数，创建微信API，并注册到微信中
	 */
	public synchronized void init() {
		// Only the first call creates and registers the API; later calls do nothing, so a second
		// init() does not re-register after payWX(PayReq, listener) has swapped in an instance
		// registered with another app id.
		if (mWeixinApi == null) {
			// Uses the application context so the API object does not hold on to any Activity.
			mWeixinApi = WXAPIFactory.createWXAPI(BabyTingApplication.APPLICATION, null);
			// 将应用的appId注册到微信
			mWeixinApi.registerApp(getWXAppId());
		}
	}

	/**
	 * 获取一个WeixinManager对象，如果没有则创建一个新的
	 * 
	 * @return WeixinManager
	 */
	public static synchronized WeixinManager getInstance() {
		// The synchronized static method keeps two threads from both seeing null and creating two
		// instances; it does not call init().
		if (mWeixin == null) {
			mWeixin = new WeixinManager();
		}
		return mWeixin;
	}

	/**
	 * 返回appId
	 * 
	 * @return appId
	 */
	public static String getWXAppId() {
		// Flag 2 is Base64.NO_WRAP; the decoded bytes become a String in the platform default
		// charset.
		String originWxAppId = new String(Base64.decode(WEIXIN_APP_ID, 2));
		return originWxAppId;
	}

	/**
	 * Same decoding as getWXAppId, applied to the pay app id.
	 */
	public static String getWXAppPayId() {
		String originWxAppPayId = new String(Base64.decode(WEIXIN_APP_PAYID, 2));
		return originWxAppPayId;
	}

	/**
	 * Same decoding as getWXAppId, applied to the secret.
	 */
	public static String getWXAppSecret() {
		String originWxAppSecret = new String(Base64.decode(WEIXIN_APP_SECRET, 2));
		return originWxAppSecret;
	}

	/**
	 * 判断微信客户端是否已安装
	 * 
	 * @return 如果已安装返回true，否则返回false
	 */
	public boolean isWXAppInstalled() {
		// Throws NullPointerException if neither init() nor payWX(PayReq, listener) has set
		// mWeixinApi yet.
		return mWeixinApi.isWXAppInstalled();
	}

	/**
	 * 判断微信客户端是否支持所需API
	 * 
	 * @return 如果支持则返回true，否则返回false
	 */
	public boolean isWXAppSupportAPI() {
		// Same precondition as isWXAppInstalled: mWeixinApi must already be created.
		return mWeixinApi.isWXAppSupportAPI();
	}

	// ============================================ 微信支付 ===============================================

	/**
	 * 根据预支付订单号构造支付请求并签名，发起微信支付
	 * 
	 * @param aPrePayID
	 *            需要支付的订单的prepayid
	 */
	public void payWX(String aPrePayID) {
		// 检查参数
		if (aPrePayID == null) {
			// Only null is rejected here; an empty prepay id still goes on to be signed and sent.
			ToastUtil.showToast("支付参数错误！");
			return;
		}

		// 检查微信客户端是否安装
		if (!getInstance().isWXAppInstalled()) {
			ToastUtil.showToast("需要安装微信才能进行支付！");
			return;
		}

		// Every field the signature covers is set first, because genSign reads them from the list
		// built below.
		PayReq iReq = new PayReq();
		iReq.appId = getWXAppPayId();
		iReq.partnerId = TeaCryptTAFUtil.getSomeKey(1);
		iReq.prepayId = aPrePayID;
		iReq.packageValue = "Sign=WXPay";
		// The nonce is the 32-character hex MD5 of 8 random bytes; the timestamp is in whole
		// seconds, e.g. 12345678 ms gives "12345".
		iReq.nonceStr = genRandomNo();
		iReq.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// genSign joins pairs in list order, so the keys are added in ascending alphabetical
		// order; inserting a field elsewhere changes the signed text.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", iReq.appId));
		signParams.add(new BasicNameValuePair("noncestr", iReq.nonceStr));
		signParams.add(new BasicNameValuePair("package", iReq.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", iReq.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", iReq.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", iReq.timeStamp));
		// The signature must be computed after all fields are final; changing any of them
		// afterwards leaves sign out of step with the request.
		iReq.sign = genSign(signParams);
		mWeixinApi.sendReq(iReq);
		
	}

	/**
	 * 调用微信提供的支付接口进行微信支付
	 * 
	 * @param aReq
	 *            微信API提供的PayReq对象
	 */
	public void payWX(PayReq aReq) {
		// 检查参数
		if (aReq == null) {
			ToastUtil.showToast("支付参数错误！");
			return;
		}
		// 检查微信客户端是否安装
		if (!getInstance().isWXAppInstalled()) {
			ToastUtil.showToast("需要安装微信才能进行支付！");
			return;
		}

		// Sends the caller's request unchanged; no signing or field filling happens in this
		// overload.
		mWeixinApi.sendReq(aReq);
	}

	/**
	 * 设置回调事件进行微信支付
	 * 
	 * @param aReq
	 *            微信API提供的PayReq对象
	 * @param aPayListener
	 *            设置微信支付结果回调事件
	 */
	public void payWX(PayReq aReq, OnPayEventListener aPayListener) {
		// Always replaces the API object from init() with one registered under aReq.appId; aReq
		// must be non-null because appId is read before the null check in payWX(PayReq).
		mWeixinApi = WXAPIFactory.createWXAPI(BabyTingApplication.APPLICATION, null);
		// 将应用的appId注册到微信
		mWeixinApi.registerApp(aReq.appId);
		// 保存回调事件触发的对象
		setOnPayEventListener(aPayListener);
		// The listener is stored before the request goes out, so getOnPayEventListener returns it
		// from then on; it stays set until replaced.
		payWX(aReq);
	}

	// ==============================================分享类型==========================================================

	/**
	 * 分享网页类型。
	 * <p>
	 * 
	 * @param aWebPage
	 *            网页地址，必须要以http开头，否则抛出IllegalArgumentException。
	 * @param aTitle
	 *            网页标题，可以为null。
	 * @param aDesc
	 *            网页描述，可以为null。
	 * @param aThumPath
	 *            网页的缩略图本地路径或资源名，为null时不设置缩略图。
	 * @param friendsCircle
	 *            是否分享到朋友圈。
	 * @throws FileNotFoundException
	 *             缩略图没有找到。
	 */
	public void shareWebPage(String aWebPage, String aTitle, String aDesc,
			String aThumPath, boolean friendsCircle)
			throws FileNotFoundException {
		// Null, empty, or any string not starting with "http" throws; "ftp:x" is rejected, while
		// both http and https prefixes pass.
		if (aWebPage == null || aWebPage.equals("")
				|| (!aWebPage.startsWith("http"))) {
			throw new IllegalArgumentException();
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = aWebPage;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Timeline shares put the description into the title and drop aTitle; chat shares use both
		// fields.
		if (friendsCircle) {
			if (aDesc != null) {
				msg.title = aDesc;
			}
		} else {
			if (aTitle != null) {
				msg.title = aTitle;
			}
			if (aDesc != null) {
				msg.description = aDesc;
			}
		}

		Bitmap bmp = null;
		ByteArrayOutputStream baos = null;

		// Decodes at 4 bytes per pixel, which keeps any alpha for the PNG encoding below.
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// A null or empty path sends the message with no thumbnail at all.
		if (aThumPath != null && aThumPath.length() > 0) {
			// 设置缩略图
			int id = BabyTingApplication.APPLICATION.getResources()
					.getIdentifier(aThumPath, null, null);
			// With null type and package, getIdentifier only matches a fully qualified
			// "package:type/name" and returns 0 when nothing is found; on a match the int overload
			// builds and sends the whole request, so returning here avoids sending twice.
			if (id > 0) {
				// 尝试从drawable中找缩略图
				shareWebPage(aWebPage, aTitle, aDesc, id, friendsCircle);
				return;
			} else {
				// 从本地导入缩略图
				bmp = BitmapFactory.decodeFile(aThumPath, op);
				// decodeFile yields null both for a missing file and for an undecodable one; both
				// surface as FileNotFoundException.
				if (bmp == null)
					throw new FileNotFoundException();

				// Exceeding either side scales to exactly 138 x 138 without keeping the aspect
				// ratio, e.g. 276 x 100 becomes 138 x 138; smaller images are used at their own
				// size.
				if (bmp.getWidth() > THUMB_SIZE_WIDTH
						|| bmp.getHeight() > THUMB_SIZE_HEIGHT) {
					// 缩放到合适的大小
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
							THUMB_SIZE_WIDTH, THUMB_SIZE_HEIGHT, true);
					// createScaledBitmap may return the source itself, so the source is recycled
					// only when a distinct bitmap came back.
					if (thumbBmp != null && bmp != thumbBmp) {
						bmp.recycle();
					}

					if (thumbBmp != null) {
						baos = new ByteArrayOutputStream();
						// PNG ignores the quality value; PNG bytes are tried first and replaced by
						// JPEG only when they exceed MAX_SIZE (30720 bytes).
						thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

						msg.thumbData = baos.toByteArray();
						// 调整thumbData的大小
						if (msg.thumbData != null
								&& msg.thumbData.length > MAX_SIZE) {
							// compressImage needs thumbBmp alive, so this must run before the
							// recycle below.
							msg.thumbData = compressImage(thumbBmp);
						}

						// thumbData already holds its own byte array, so recycling the bitmap does
						// not affect what is sent.
						if (thumbBmp != null && !thumbBmp.isRecycled()) {
							thumbBmp.recycle();
						}

						if (baos != null) {
							try {
								baos.close();
							} catch (IOException e) {
							}
						}
					}
				} else {
					if (bmp != null) {
						baos = new ByteArrayOutputStream();
						// Same PNG-then-JPEG sizing as the scaled branch, applied to the image at
						// its original size.
						bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

						msg.thumbData = baos.toByteArray();
						// 调整thumbData的大小
						if (msg.thumbData != null
								&& msg.thumbData.length > MAX_SIZE) {
							msg.thumbData = compressImage(bmp);
						}

						if (bmp != null && !bmp.isRecycled()) {
							bmp.recycle();
						}

						if (baos != null) {
							try {
								baos.close();
							} catch (IOException e) {
							}
						}
					}
				}
			}
		}

		// The transaction tag is "webpage" plus the current millis, e.g. "webpage12345".
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// friendsCircle picks the timeline scene; otherwise the share goes to a chat session.
		req.scene = friendsCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		mWeixinApi.sendReq(req);
	}

	/**
	 * 分享网页类型。
	 * <p>
	 * 
	 * @param aWebPage
	 *            网页地址，必须要以http开头，否则抛出IllegalArgumentException。
	 * @param aTitle
	 *            网页标题，可以为null。
	 * @param aDesc
	 *            网页描述，可以为null。
	 * @param aThumResId
	 *            网页的缩略图本地资源ID，小于等于0时不设置缩略图。
	 * @param friendsCircle
	 *            是否分享到朋友圈。
	 */
	public void shareWebPage(String aWebPage, String aTitle, String aDesc,
			int aThumResId, boolean friendsCircle) {
		// Same URL rule as the path overload, which relies on it when delegating here.
		if (aWebPage == null || aWebPage.equals("")
				|| (!aWebPage.startsWith("http"))) {
			throw new IllegalArgumentException();
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = aWebPage;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		if (friendsCircle) {
			if (aDesc != null) {
				msg.title = aDesc;
			}
		} else {
			if (aTitle != null) {
				msg.title = aTitle;
			}
			if (aDesc != null) {
				msg.description = aDesc;
			}
		}

		Bitmap bmp = null;
		ByteArrayOutputStream baos = null;

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Ids of zero or less send no thumbnail; this overload never scales to 138 px, so only the
		// MAX_SIZE recompression limits the bytes.
		if (aThumResId > 0) {
			bmp = BitmapFactory.decodeResource(
					BabyTingApplication.APPLICATION.getResources(),
					aThumResId, op);
			// decodeResource returns null when the resource cannot be decoded, in which case the
			// message goes out without a thumbnail.
			if (bmp != null && !bmp.isRecycled()) {
				baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

				msg.thumbData = baos.toByteArray();
				// 调整thumbData的大小
				if (msg.thumbData != null
						&& msg.thumbData.length > MAX_SIZE) {
					msg.thumbData = compressImage(bmp);
				}

				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}

				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
					}
				}
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;

		// Same scene choice as the other share methods.
		req.scene = friendsCircle ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mWeixinApi.sendReq(req);
	}

	/**
	 * 分享音乐。
	 * <p>
	 * 
	 * @param aDataUrl
	 *            音乐流地址。
	 * @param aWebPageUrl
	 *            音乐网页地址。
	 * @param aTitle
	 *            音乐标题。
	 * @param aDesc
	 *            音乐描述。
	 * @param aThumPath
	 *            音乐缩略图的路径，设置为null则设置缺省图片。
	 * @param friendsCircle
	 *            是否分享到朋友圈。
	 * @throws FileNotFoundException
	 *             缩略图文件没有找到。
	 */
	public void shareMusic(String aDataUrl, String aWebPageUrl, String aTitle,
			String aDesc, String aThumPath, boolean friendsCircle)
			throws FileNotFoundException {
		// 地址不是网络地址时不分享
		if (!URLUtil.isNetworkUrl(aDataUrl)
				|| !URLUtil.isNetworkUrl(aWebPageUrl)) {
			// URLUtil.isNetworkUrl accepts only http or https URLs and returns false for null, so
			// a bad URL returns silently without sending or throwing.
			return;
		}

		WXMusicObject music = new WXMusicObject();
		// The web page address goes to musicUrl and the stream address to musicDataUrl.
		music.musicUrl = aWebPageUrl;
		music.musicDataUrl = aDataUrl;

		// The media object is assigned after construction rather than passed to the constructor as
		// the other share methods do.
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;
		if (friendsCircle) {
			if (aDesc != null) {
				msg.title = aDesc;
			}
		} else {
			if (aTitle != null) {
				msg.title = aTitle;
			}
			if (aDesc != null) {
				msg.description = aDesc;
			}
		}

		Bitmap bmp = null;
		ByteArrayOutputStream baos = null;

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Null or empty path falls back to the bundled R.drawable.newicon instead of sending no
		// thumbnail.
		if (aThumPath != null && !aThumPath.equals("")) {
			// 从本地导入缩略图
			bmp = BitmapFactory.decodeFile(aThumPath, op);
			if (bmp == null)
				throw new FileNotFoundException();

			if (bmp.getWidth() > THUMB_SIZE_WIDTH
					|| bmp.getHeight() > THUMB_SIZE_HEIGHT) {
				// 缩放到合适的大小
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
						THUMB_SIZE_WIDTH, THUMB_SIZE_HEIGHT, true);
				if (thumbBmp != null && bmp != thumbBmp) {
					bmp.recycle();
				}

				if (thumbBmp != null) {
					baos = new ByteArrayOutputStream();
					thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

					msg.thumbData = baos.toByteArray();
					// 调整thumbData的大小
					if (msg.thumbData != null
							&& msg.thumbData.length > MAX_SIZE) {
						msg.thumbData = compressImage(thumbBmp);
					}

					if (thumbBmp != null && !thumbBmp.isRecycled()) {
						thumbBmp.recycle();
					}

					if (baos != null) {
						try {
							baos.close();
						} catch (IOException e) {
						}
					}
				}
			} else {
				if (bmp != null) {
					baos = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

					msg.thumbData = baos.toByteArray();
					// 调整thumbData的大小
					if (msg.thumbData != null
							&& msg.thumbData.length > MAX_SIZE) {
						msg.thumbData = compressImage(bmp);
					}

					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}

					if (baos != null) {
						try {
							baos.close();
						} catch (IOException e) {
						}
					}
				}
			}
		} else {
			// 使用缺省缩略图
			bmp = BitmapFactory.decodeResource(
					BabyTingApplication.APPLICATION.getResources(),
					R.drawable.newicon, op);
			// The default icon is encoded at its decoded size, with no 138 px scaling, then
			// recompressed only if over MAX_SIZE.
			if (bmp != null && !bmp.isRecycled()) {
				baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

				msg.thumbData = baos.toByteArray();
				// 调整thumbData的大小
				if (msg.thumbData != null
						&& msg.thumbData.length > MAX_SIZE) {
					msg.thumbData = compressImage(bmp);
				}

				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}

				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
					}
				}
			}
		}

		// The transaction tag is "music" plus the current millis.
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("music");
		req.message = msg;
		req.scene = friendsCircle ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mWeixinApi.sendReq(req);
	}

	/**
	 * 分享视频。
	 * <p>
	 * 
	 * @param aVideoUrl
	 *            视频网页地址。
	 * @param aTitle
	 *            视频标题。
	 * @param aDesc
	 *            视频描述。
	 * @param aThumPath
	 *            视频缩略图路径，为null时设置缺省缩略图。
	 * @param friendsCircle
	 *            是否分享到朋友圈。
	 * @throws FileNotFoundException
	 *             文件没有找到。
	 */
	public void shareVideo(String aVideoUrl, String aTitle, String aDesc,
			String aThumPath, boolean friendsCircle)
			throws FileNotFoundException {
		// Same http-prefix rule as shareWebPage; violations throw IllegalArgumentException rather
		// than returning silently as shareMusic does.
		if (aVideoUrl == null || aVideoUrl.equals("")
				|| (!aVideoUrl.startsWith("http"))) {
			throw new IllegalArgumentException();
		}

		WXVideoObject video = new WXVideoObject();
		video.videoUrl = aVideoUrl;

		// The video object goes in through the constructor, so msg.mediaObject is set before title
		// and description.
		WXMediaMessage msg = new WXMediaMessage(video);
		if (friendsCircle) {
			if (aDesc != null) {
				msg.title = aDesc;
			}
		} else {
			if (aTitle != null) {
				msg.title = aTitle;
			}
			if (aDesc != null) {
				msg.description = aDesc;
			}
		}

		Bitmap bmp = null;
		ByteArrayOutputStream baos = null;

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Null or empty path uses the default icon branch below; a non-empty path that cannot be
		// decoded throws FileNotFoundException.
		if (aThumPath != null && !aThumPath.equals("")) {
			// 从本地导入缩略图
			bmp = BitmapFactory.decodeFile(aThumPath, op);
			if (bmp == null)
				throw new FileNotFoundException();

			if (bmp.getWidth() > THUMB_SIZE_WIDTH
					|| bmp.getHeight() > THUMB_SIZE_HEIGHT) {
				// 缩放到合适的大小
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
						THUMB_SIZE_WIDTH, THUMB_SIZE_HEIGHT, true);
				if (thumbBmp != null && bmp != thumbBmp) {
					bmp.recycle();
				}

				if (thumbBmp != null) {
					baos = new ByteArrayOutputStream();
					thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

					msg.thumbData = baos.toByteArray();
					// 调整thumbData的大小
					if (msg.thumbData != null
							&& msg.thumbData.length > MAX_SIZE) {
						msg.thumbData = compressImage(thumbBmp);
					}

					if (thumbBmp != null && !thumbBmp.isRecycled()) {
						thumbBmp.recycle();
					}

					if (baos != null) {
						try {
							baos.close();
						} catch (IOException e) {
						}
					}
				}
			} else {
				if (bmp != null) {
					baos = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

					msg.thumbData = baos.toByteArray();
					// 调整thumbData的大小
					if (msg.thumbData != null
							&& msg.thumbData.length > MAX_SIZE) {
						msg.thumbData = compressImage(bmp);
					}

					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}

					if (baos != null) {
						try {
							baos.close();
						} catch (IOException e) {
						}
					}
				}
			}
		} else {
			// 使用缺省缩略图
			bmp = BitmapFactory.decodeResource(
					BabyTingApplication.APPLICATION.getResources(),
					R.drawable.newicon, op);
			// Default-icon path: same encode, recompress and recycle sequence as shareMusic.
			if (bmp != null && !bmp.isRecycled()) {
				baos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

				msg.thumbData = baos.toByteArray();
				// 调整thumbData的大小
				if (msg.thumbData != null
						&& msg.thumbData.length > MAX_SIZE) {
					msg.thumbData = compressImage(bmp);
				}

				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}

				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
					}
				}
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag is "video" plus the current millis.
		req.transaction = buildTransaction("video");
		req.message = msg;
		req.scene = friendsCircle ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		mWeixinApi.sendReq(req);
	}

	/**
	 * 生成唯一值
	 * 
	 * @param type
	 * @return
	 */
	protected String buildTransaction(final String type) {
		// The tag is type plus the millis, e.g. "music" at 12345 ms gives "music12345"; two calls
		// in the same millisecond with the same type get equal tags.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 保存微信支付结果的监听器。
	 * 
	 * @param aPayListener
	 *            {@link OnPayEventListener}微信支付结果回调事件。
	 */
	public void setOnPayEventListener(OnPayEventListener aPayListener) {
		// Passing null clears the stored listener.
		mPayListener = aPayListener;
	}

	/**
	 * 获取微信支付事件监听器。
	 * 
	 * @return {@link OnPayEventListener}微信支付结果回调事件。
	 */
	public OnPayEventListener getOnPayEventListener() {
		return mPayListener;
	}

	/**
	 * The parameter shadows the field, hence the explicit this.
	 */
	public void setOnShareListener(OnShareListener mShareListener) {
		this.mShareListener = mShareListener;
	}

	public OnShareListener getOnWXShareListener() {
		return mShareListener;
	}

	// ================== 附加方法 ==============================================================

	private byte[] compressImage(Bitmap image) {
		// Encodes as JPEG (no alpha) and lowers the quality by 10 while the bytes exceed MAX_SIZE;
		// the first retry repeats quality 100, then 90 down to 0.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length > MAX_SIZE) {
			// After quality 0 has been tried, options is -10 and the loop stops, so the returned
			// bytes can still exceed MAX_SIZE.
			if(options < 0){
				break;
			}
			// reset() is needed so each attempt replaces the previous bytes instead of appending
			// to them.
			baos.reset(); // 清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;// 每次都减少10
		}

		return baos.toByteArray();
	}

	/**
	 * 将传进来的参数加上key，通过摘要算法得到末尾的签名数据
	 * 
	 * @param params
	 * @return
	 */
	private String genSign(List<NameValuePair> params) {
		// Builds "appid=A&noncestr=N&package=P&partnerid=R&prepayid=Y&timestamp=T&key=K",
		// following list order, then MD5-hashes it.
		StringBuilder iBuilder = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			iBuilder.append(params.get(i).getName());
			iBuilder.append('=');
			iBuilder.append(params.get(i).getValue());
			iBuilder.append('&');
		}
		iBuilder.append("key=");
		iBuilder.append(TeaCryptTAFUtil.getSomeKey(2));

		// getBytes uses the platform default charset; the lowercase hex digest is upper-cased into
		// the final sign.
		return getMessageDigest(iBuilder.toString().getBytes()).toUpperCase();
	}

	/**
	 * 列表转XML
	 * 
	 * @param params
	 * @return
	 */
	private String toXml(List<NameValuePair> params) {
		// Values are written without XML escaping, e.g. one pair appid=a gives
		// "<xml><appid>a</appid></xml>".
		StringBuilder iBuilder = new StringBuilder();
		iBuilder.append("<xml>");
		for (int i = 0; i < params.size(); i++) {
			iBuilder.append("<" + params.get(i).getName() + ">");
			iBuilder.append(params.get(i).getValue());
			iBuilder.append("</" + params.get(i).getName() + ">");
		}
		iBuilder.append("</xml>");
		return iBuilder.toString();
	}

	/**
	 * 摘要算法
	 * 
	 * @param buffer
	 * @return
	 */
	private final String getMessageDigest(byte[] buffer) {
		// Lookup table mapping each 4-bit value 0-15 to its lowercase hex character.
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		String flag = null;
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(buffer);
			byte[] md = mdTemp.digest();
			int j = md.length;
			// Two hex characters per digest byte, so a 16-byte MD5 gives 32 characters.
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// >>> binds tighter than &, and the mask removes sign extension, e.g. byte 0xA7
				// (-89) gives 'a' then '7'.
				str[(k++)] = hexDigits[(byte0 >>> 4 & 0xF)];
				str[(k++)] = hexDigits[(byte0 & 0xF)];
			}
			flag = new String(str);
		} catch (Exception e) {
		}
		// Stays null if the digest throws, since the exception is swallowed.
		return flag;
	}

	/**
	 * 生成随机字符串nonce，取随机字节的MD5值
	 * 
	 * @return
	 */
	private final String genRandomNo() {
		// The hex digest turns the 8 random bytes into a fixed 32-character string.
		return getMessageDigest(TeaCryptTAFUtil.getRandomKey(8));
	}

	/**
	 * 将xml字符串解析成Map，方便提取信息
	 * 
	 * @param xmlString
	 * @return
	 */
	private final Map<String, String> decodeXml(String xmlString) {
		// Maps each child element name to its text, skipping the root "xml" element; repeated
		// names keep the last value.
		Map<String, String> xml = null;
		try {
			xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// getName() is null for non-tag events, which is harmless because only START_TAG
				// uses it.
				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					if (!"xml".equals(nodeName)) {
						// 这里无须判断是否空，有就覆盖，没有就插入
						xml.put(nodeName, parser.nextText());
					}
					break;
				}
				// Advances past the current event, so a START_TAG consumed by nextText is not
				// visited again.
				event = parser.next();
			}
		} catch (Exception e) {
			KPLog.e(e);
			// Any parse failure logs the exception and returns null rather than a partial map.
			return null;
		}
		return xml;
	}

}
