/*
 * Collects share targets and, for each target, a reflective ShareManager method plus its stored
 * arguments, then runs them in share(). Each add call appends a Share_Type to an ordered list and,
 * only when its inputs pass checks, records a method-and-params entry for that type. share()
 * invokes the entry directly when exactly one type was added, and otherwise shows a ShareDialog
 * whose click handler does the same lookup. At call time the activity is put first and, except for
 * QR code, a toast-showing OnShareListener is put last. A type listed without an entry is shown
 * but does nothing.
 */
package com.telsarel.babyting.share;

import android.app.Activity;
import android.text.TextUtils;

import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.base.OnShareListener;
import com.telsarel.babyting.ui.view.ShareDialog;
import com.telsarel.babyting.ui.view.ShareDialog.OnShareClickListener;
import com.telsarel.babyting.ui.view.ShareDialog.Share_Type;
import com.telsarel.babyting.utils.ToastUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareBuilder {
    public static interface ShareSuccessListener{
        public void onShareSuccess(Share_Type type);
    }

    /**
     * Singleton receiver for every reflective invoke in share().
     */
    private ShareManager mShareManager;
    /**
     * One element per add call, in call order; the same type can appear twice, for example after
     * both a QQ picture and a QQ audio add.
     */
    private ArrayList<Share_Type> mShareTypes;
    /**
     * Maps each type to a map with the keys "method" and "params"; a later valid add of the same
     * type replaces the earlier entry.
     */
    private HashMap<Share_Type, HashMap<String,Object>> mShareInfos;
    private CharSequence mShareDialogTitle;
    private CharSequence mShareDialogMessage;
    /**
     * Event id for UmengReport; while it equals "" share() sends no event.
     */
    private String mUmeng;
    private ShareSuccessListener mShareSuccessListener;

    public ShareBuilder() {
    	mShareManager = ShareManager.getInstance();
    	mShareTypes = new ArrayList<ShareDialog.Share_Type>();
    	mShareInfos = new HashMap<ShareDialog.Share_Type, HashMap<String,Object>>();
    	mShareDialogTitle = null;
    	mShareDialogMessage = null;
    	mUmeng = "";
    }
    
    public ShareBuilder setShareDialogTitle(CharSequence title){
    	mShareDialogTitle = title;
    	return this;
    }
    
    public ShareBuilder setShareDialogMessage(CharSequence message){
    	mShareDialogMessage = message;
    	return this;
    }

    /**
     * Returns void, unlike the dialog setters, so it cannot be chained.
     */
    public void setUmeng(String umeng) {
        this.mUmeng = umeng;
    }

    public void setShareSuccessListener(ShareSuccessListener listener) {
        this.mShareSuccessListener = listener;
    }

    // 腾讯微博
    public ShareBuilder addTencentWeiboText(String content) {
    	return addTencentWeiboPicture(content, null);
    }
    public ShareBuilder addTencentWeiboPicture(String content, String picUri) {
    	// The type is listed before the content check, so empty content still puts the button in
    	// the dialog, but no action is stored for it.
    	mShareTypes.add(ShareDialog.Share_Type.Share_Tencent);
    	if(content != null && content.length() > 0){
    		HashMap<String, Object> shareInfo = new HashMap<String, Object>();
    		try {
				// A failed lookup is swallowed, which leaves the type listed without an entry.
				Method method = ShareManager.class.getDeclaredMethod("shareToTencentWeibo", Activity.class, String.class, String.class, OnShareListener.class);
				shareInfo.put("method", method);
				// Stores only the middle arguments; share() adds the activity in front and the
				// listener at the end to fill the four-parameter signature.
				shareInfo.put("params", new Object[]{content, picUri});
				mShareInfos.put(ShareDialog.Share_Type.Share_Tencent, shareInfo);
			} catch (Exception e) {}
    	}
    	return this;
    }
    

    // 新浪微博
    public ShareBuilder addSinaWeiboText(String content) {
    	return addSinaWeiboPicture(content, null);
    }
    public ShareBuilder addSinaWeiboPicture(String content, String picUri) {
    	mShareTypes.add(ShareDialog.Share_Type.Share_Sina);
    	if(content != null && content.length() > 0){
    		HashMap<String, Object> shareInfo = new HashMap<String, Object>();
    		try {
				Method method = ShareManager.class.getDeclaredMethod("shareToSinaWeibo", Activity.class, String.class, String.class, OnShareListener.class);
				shareInfo.put("method", method);
				shareInfo.put("params", new Object[]{content, picUri});
				mShareInfos.put(ShareDialog.Share_Type.Share_Sina, shareInfo);
			} catch (Exception e) {}
    	}
    	return this;
    }

    // QQ空间
    public ShareBuilder addQZoneWebpage(String title, String webUrl) {
    	// Passes "" for picUrl so the QZone check on picUrl.length() passes.
    	return addQZonePictureWebpage(title, "", "", webUrl);
    }
    public ShareBuilder addQZoneWebpage(String title, String content, String webUrl) {
    	return addQZonePictureWebpage(title, content, "", webUrl);
    }
    public ShareBuilder addQZonePictureWebpage(String title, String picUrl, String webUrl) {
    	// Content is null here, but picUrl comes straight from the caller and must be non-null.
    	return addQZonePictureWebpage(title, null, picUrl, webUrl);
    }
    public ShareBuilder addQZonePictureWebpage(String title, String content, String picUrl, String webUrl) {
    	mShareTypes.add(ShareDialog.Share_Type.Share_QZone);
    	// picUrl must be non-null and either empty or start with "http". title and webUrl must be non-empty.
    	if(title != null && title.length() > 0 && (picUrl.length() == 0 || picUrl.startsWith("http")) && webUrl != null && webUrl.length() > 0){
    		HashMap<String, Object> shareInfo = new HashMap<String, Object>();
    		try {
				Method method = ShareManager.class.getDeclaredMethod("shareToQZone", Activity.class, String.class, String.class, String.class, String.class, OnShareListener.class);
				shareInfo.put("method", method);
				// Stored as title, webUrl, content, picUrl, which differs from this method's
				// argument order, to line up with shareToQZone after the activity.
				shareInfo.put("params", new Object[]{title, webUrl, content, picUrl});
				mShareInfos.put(ShareDialog.Share_Type.Share_QZone, shareInfo);
			} catch (Exception e) {}
    	}
    	return this;
    }

    // 短信
    public ShareBuilder addSMSText(String content) {
    	// Listed even when content is empty; then no entry is stored and choosing it does nothing.
    	mShareTypes.add(ShareDialog.Share_Type.Share_Message);
    	if(content != null && content.length() > 0){
    		HashMap<String, Object> shareInfo = new HashMap<String, Object>();
    		try {
				Method method = ShareManager.class.getDeclaredMethod("shareToSms", Activity.class, String.class, OnShareListener.class);
				shareInfo.put("method", method);
				shareInfo.put("params", new Object[]{content});
				mShareInfos.put(ShareDialog.Share_Type.Share_Message, shareInfo);
			} catch (Exception e) {}
    	}
    	return this;
    }

    // 二维码
    public ShareBuilder addQRCodeWebpage(String webpageUrl) {
    	// No input check, so even a null URL gets an entry.
    	mShareTypes.add(ShareDialog.Share_Type.Share_TwoDimension_Code);
		HashMap<String, Object> shareInfo = new HashMap<String, Object>();
		try {
			// This signature has no listener parameter, which is why share() adds only the
			// activity for this type.
			Method method = ShareManager.class.getDeclaredMethod("shareTwoDimension", Activity.class, String.class);
			shareInfo.put("method", method);
			shareInfo.put("params", new Object[]{webpageUrl});
			mShareInfos.put(ShareDialog.Share_Type.Share_TwoDimension_Code, shareInfo);
		} catch (Exception e) {}
    	
    	return this;
    }

    // QQ好友
    public ShareBuilder addQQWebpage(String title, String webUrl) {
    	return addQQPictureWebpage(title, null, null, webUrl);
    }
    public ShareBuilder addQQWebpage(String title, String content, String webUrl) {
    	return addQQPictureWebpage(title, content, null, webUrl);
    }
    public ShareBuilder addQQPictureWebpage(String title, String picUri, String webUrl) {
    	return addQQPictureWebpage(title, null, picUri, webUrl);
    }
    public ShareBuilder addQQPictureWebpage(String title, String content, String picUri, String webUrl) {
    	// The picture and audio QQ variants share the Share_QQ key, so the last valid call decides
    	// which method runs.
    	mShareTypes.add(ShareDialog.Share_Type.Share_QQ);
    	if(title != null && title.length() > 0 && webUrl != null && webUrl.length() > 0){
    		HashMap<String, Object> shareInfo = new HashMap<String, Object>();
			try {
				// Looked up with the Boolean wrapper class; the literal false in params is
				// autoboxed to match it.
				Method method = ShareManager.class.getDeclaredMethod("shareToQQ", Activity.class,Boolean.class, String.class, String.class, String.class, String.class, String.class, OnShareListener.class);
				shareInfo.put("method", method);
				// Six stored values plus the activity and the listener make the eight arguments
				// this signature expects.
				shareInfo.put("params", new Object[]{false, title, picUri, webUrl, content,"宝贝听听"});
				mShareInfos.put(ShareDialog.Share_Type.Share_QQ, shareInfo);
			} catch (Exception e) {}
    	}
    	return this;
    }
    public ShareBuilder addQQAudioWebpage(String title, String audioUrl, String webUrl) {
    	return addQQPictureAudioWebpage(title, null, null, audioUrl, webUrl);
    }
    public ShareBuilder addQQPictureAudioWebpage(String title, String picUri, String audioUrl, String webUrl) {
    	return addQQPictureAudioWebpage(title,null, picUri, audioUrl, webUrl);
    }
    public ShareBuilder addQQPictureAudioWebpage(String title, String content, String picUri, String audioUrl, String webUrl) {
    	mShareTypes.add(ShareDialog.Share_Type.Share_QQ);
    	if(title != null && title.length() > 0 && webUrl != null && webUrl.length() > 0){
    		HashMap<String, Object> shareInfo = new HashMap<String, Object>();
			try {
				Method method = ShareManager.class.getDeclaredMethod("shareAudioToQQ", Activity.class, Boolean.class, String.class, String.class, String.class, String.class, String.class, String.class, OnShareListener.class);
				shareInfo.put("method", method);
				// Seven stored values plus the activity and listener fill the nine-parameter
				// shareAudioToQQ.
				shareInfo.put("params", new Object[]{false, title, audioUrl, picUri, webUrl,content,"宝贝听听"});
				mShareInfos.put(ShareDialog.Share_Type.Share_QQ, shareInfo);
			} catch (Exception e) {}
		}
		return this;

    }

    // 微信 网页
    public ShareBuilder addWeixinPictureWebpage(String title, String picUri, String webUrl, boolean isFrientCircle) {
    	return addWeixinPictureWebpage(title,null, picUri, webUrl, isFrientCircle);
    }
    public ShareBuilder addWeixinPictureWebpage(String title, String content, String picUri, String webUrl, boolean isFrientCircle) {
    	// The flag picks the friend-circle type or the chat type, and the same flag decides the
    	// map key below.
    	if(isFrientCircle){
    		mShareTypes.add(ShareDialog.Share_Type.Share_WxCircle);
    	}else{
    		mShareTypes.add(ShareDialog.Share_Type.Share_Weixin);
    	}
    	// Unlike QQ, WeChat also requires a non-empty picUri.
    	if(title != null && title.length() > 0 && webUrl != null && webUrl.length() > 0 && picUri != null && picUri.length() > 0){
    		HashMap<String, Object> shareInfo = new HashMap<String, Object>();
			try {
				Method method = ShareManager.class.getDeclaredMethod("shareWebPageToWeiXin", Activity.class, String.class, String.class, String.class, String.class, Boolean.class, OnShareListener.class);
				shareInfo.put("method", method);
				// isFrientCircle is passed on as a Boolean argument as well as choosing the key.
				shareInfo.put("params", new Object[]{title,content, webUrl, picUri, isFrientCircle});

                if(isFrientCircle){
                    mShareInfos.put(ShareDialog.Share_Type.Share_WxCircle, shareInfo);
                }else{
                    mShareInfos.put(ShareDialog.Share_Type.Share_Weixin, shareInfo);
                }
			} catch (Exception e) {}
    	}
    	return this;
    }

    // 微信音频
    public ShareBuilder addWeixinPictureAudioWebpage(String title, String picUri, String audioUrl, String webUrl, boolean isFrientCircle) {
    	return addWeixinPictureAudioWebpage(title,null, picUri, audioUrl, webUrl, isFrientCircle);
    }
    public ShareBuilder addWeixinPictureAudioWebpage(String title, String content, String picUri, String audioUrl, String webUrl, boolean isFrientCircle) {
    	if(isFrientCircle){
    		mShareTypes.add(ShareDialog.Share_Type.Share_WxCircle);
    	}else{
    		mShareTypes.add(ShareDialog.Share_Type.Share_Weixin);
    	}
		// Audio requires title, audioUrl, picUri and webUrl all non-empty.
		if(title != null && title.length() > 0 && audioUrl != null && audioUrl.length() > 0
				&& picUri != null && picUri.length() > 0 
				&& webUrl != null && webUrl.length() > 0){
    		HashMap<String, Object> shareInfo = new HashMap<String, Object>();
			try {
				Method method = ShareManager.class.getDeclaredMethod("shareAudioToWeixin", Activity.class, String.class, String.class, String.class, String.class, String.class, Boolean.class, OnShareListener.class);
				shareInfo.put("method", method);
				shareInfo.put("params", new Object[]{title, content,audioUrl, webUrl, picUri, isFrientCircle});

                if(isFrientCircle){
                    mShareInfos.put(ShareDialog.Share_Type.Share_WxCircle, shareInfo);
                }else{
                    mShareInfos.put(ShareDialog.Share_Type.Share_Weixin, shareInfo);
                }
			} catch (Exception e) {}
    	}
    	return this;
    }

    // 微信视频
    public ShareBuilder addWeixinPictureVideo(String title, String picUri, String videoUrl, boolean isFrientCircle) {
    	return addWeixinPictureVideo(title,null, picUri, videoUrl, isFrientCircle);
    }
    public ShareBuilder addWeixinPictureVideo(String title, String content, String picUri, String videoUrl, boolean isFrientCircle) {
    	if(isFrientCircle){
    		mShareTypes.add(ShareDialog.Share_Type.Share_WxCircle);
    	}else{
    		mShareTypes.add(ShareDialog.Share_Type.Share_Weixin);
    	}
    	// Video needs no webUrl; only title, videoUrl and picUri are checked.
    	if(title != null && title.length() > 0 && videoUrl != null && videoUrl.length() > 0
    			&& picUri != null && picUri.length() > 0 
    			){
    		HashMap<String, Object> shareInfo = new HashMap<String, Object>();
    		try {
    			Method method = ShareManager.class.getDeclaredMethod("shareVideoToWeixin", Activity.class, String.class, String.class, String.class, String.class, Boolean.class, OnShareListener.class);
    			shareInfo.put("method", method);
    			shareInfo.put("params", new Object[]{title, content, videoUrl, picUri, isFrientCircle});

                if(isFrientCircle){
                    mShareInfos.put(ShareDialog.Share_Type.Share_WxCircle, shareInfo);
                }else{
                    mShareInfos.put(ShareDialog.Share_Type.Share_Weixin, shareInfo);
                }
    		} catch (Exception e) {}
    	}
    	return this;
    }

	/**
	 * Runs the stored share for the chosen type; nothing is invoked for a type whose add call
	 * failed validation.
	 */
	public void share(Activity activity) {
		// Exactly one added type skips the dialog; zero or several types go to the dialog, so one
		// type added twice still opens the dialog.
		if(mShareTypes.size() == 1){
			final Share_Type type = mShareTypes.get(0);
			// 直接分享
			HashMap<String, Object> shareInfo = mShareInfos.get(type);
			// A single type with no entry returns without any toast.
			if(shareInfo != null){
				Method method = (Method)shareInfo.get("method");
				Object[] params = (Object[])shareInfo.get("params");

                if (!mUmeng.equals("")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    String sha = "";
                    // Share_Sina matches no branch, so its event carries an empty SHA value.
                    if (type == Share_Type.Share_TwoDimension_Code) {
                        sha = "twodimcode";
                    } else if (type == Share_Type.Share_QQ) {
                        sha = "qq";
                    } else if (type == Share_Type.Share_Weixin) {
                        sha = "weixin";
                    } else if (type == Share_Type.Share_WxCircle) {
                        sha = "pengyouquan";
                    } else if (type == Share_Type.Share_Tencent) {
                        sha = "weibo";
                    } else if (type == Share_Type.Share_QZone) {
                        sha = "qzone";
                    } else if (type == Share_Type.Share_Message) {
                        sha = "message";
                    }
                    map.put("SHA", sha);
                    UmengReport.onEvent(mUmeng, map);
                }
				
				Object[] newParams;
				// QR code has no listener slot: stored {url} becomes {activity, url}.
				if(type == ShareDialog.Share_Type.Share_TwoDimension_Code){
					newParams = new Object[params.length + 1];
					newParams[0] = activity;
					for (int i = 0; i < params.length; i++) {
						newParams[i + 1] = params[i];
					}
				}else{
					// For SMS, stored {content} becomes {activity, content, listener}, three slots
					// from length 1 + 2.
					newParams = new Object[params.length + 2];
					newParams[0] = activity;
					for (int i = 0; i < params.length; i++) {
						newParams[i + 1] = params[i];
					}
					
					// The anonymous listener reads mShareSuccessListener when the callback fires,
					// so a listener set after share() is still used.
					newParams[newParams.length - 1] = new OnShareListener() {
						@Override
						public void onShareSuccess() {
							ToastUtil.showToast("分享成功");
                            if (mShareSuccessListener != null) {
                                mShareSuccessListener.onShareSuccess(type);
                            }
						}
						@Override
						public void onShareFailed(String error) {
							ToastUtil.showToast("分享失败 " + error);
						}
						@Override
						public void onShareCancel() {
							ToastUtil.showToast("取消分享");
						}
					};
				}
				
				// Only these two checked exceptions are caught here; they are printed, and no
				// toast is shown.
				try {
					method.invoke(mShareManager, newParams);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}else{
			// 分享弹框中选择
			ShareDialog.Share_Type[] shareTypes = new ShareDialog.Share_Type[mShareTypes.size()];
			for (int i = 0; i < mShareTypes.size(); i++) {
				shareTypes[i] = mShareTypes.get(i);
			}
			// The dialog receives the list as an array, in add order and with any repeats.
			ShareDialog shareDialog = new ShareDialog(activity, shareTypes, new OnShareClickListener() {
				@Override
				public void onShareClick(final Share_Type type, Object iShareObj) {
					try {
						// Runs on each click, so the same entry can be invoked several times.
						HashMap<String, Object> shareInfo = mShareInfos.get(type);
						if(shareInfo != null){
							Method method = (Method)shareInfo.get("method");
							Object[] params = (Object[])shareInfo.get("params");

                            // Same reporting rule as the direct path; Sina again sends an empty
                            // SHA value.
                            if (!mUmeng.equals("")) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                String sha = "";
                                if (type == Share_Type.Share_TwoDimension_Code) {
                                    sha = "twodimcode";
                                } else if (type == Share_Type.Share_QQ) {
                                    sha = "qq";
                                } else if (type == Share_Type.Share_Weixin) {
                                    sha = "weixin";
                                } else if (type == Share_Type.Share_WxCircle) {
                                    sha = "pengyouquan";
                                } else if (type == Share_Type.Share_Tencent) {
                                    sha = "weibo";
                                } else if (type == Share_Type.Share_QZone) {
                                    sha = "qzone";
                                } else if (type == Share_Type.Share_Message) {
                                    sha = "message";
                                }
                                map.put("SHA", sha);
                                UmengReport.onEvent(mUmeng, map);
                            }

							Object[] newParams;
							// Argument layout matches the direct path: activity first, listener
							// last except for QR code.
							if(type == ShareDialog.Share_Type.Share_TwoDimension_Code){
								newParams = new Object[params.length + 1];
								newParams[0] = activity;
								for (int i = 0; i < params.length; i++) {
									newParams[i + 1] = params[i];
								}
							}else{
								newParams = new Object[params.length + 2];
								newParams[0] = activity;
								for (int i = 0; i < params.length; i++) {
									newParams[i + 1] = params[i];
								}
								
								newParams[newParams.length - 1] = new OnShareListener() {
									@Override
									public void onShareSuccess() {
										ToastUtil.showToast("分享成功");
                                        if (mShareSuccessListener != null) {
                                            mShareSuccessListener.onShareSuccess(type);
                                        }
									}
									@Override
									public void onShareFailed(String error) {
										ToastUtil.showToast("分享失败 " + error);
									}
									@Override
									public void onShareCancel() {
										ToastUtil.showToast("取消分享");
									}
								};
							}

                            method.invoke(mShareManager, newParams);
						}
					} catch (Exception e) {
						ToastUtil.showToast("分享失败");
					}
	      
				}
			});
			
			// A null or empty title or message leaves the dialog's own defaults.
			if(!TextUtils.isEmpty(mShareDialogTitle)){
				shareDialog.setDialogTitle(mShareDialogTitle);
			}
			
			if(!TextUtils.isEmpty(mShareDialogMessage)){
				shareDialog.setDialogSubTitle(mShareDialogMessage);
			}
			
			shareDialog.showWithAnimationBottom2Up();
		}
	}
}
