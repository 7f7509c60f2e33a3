/*
 * Builds, updates and removes the AudioService's foreground playback notification, and handles its
 * play/pause and next buttons. displayNotifcation posts its work to the shared sub-thread handler.
 * There it builds a NotifyParam for the item and picks a notification from the focus client's
 * type, then calls startForeground. Type 2 gets a custom notification with buttons, which
 * refreshNotification redraws, and type 5 gets a system one. The fields mNotifiState, mNotifyParam
 * and mClientType are shared between that handler, the button receiver and image-load callbacks.
 * An attached VideoActivity is paused when a button starts audio or skips to the next item.
 */
package com.telsarel.babyting.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.UIImageLoadListener;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.VideoActivity;
import com.telsarel.babyting.ui.controller.StoryListController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

/**
 * 通知栏播放控制：显示、刷新、取消播放通知，并处理播放/暂停与下一首按钮
 * 
 */
public class NotifyPlayController {
	/**
	 * A fixed id, so each startForeground call replaces the same notification instead of adding
	 * another.
	 */
	private static final int PLAYING_NOTIFY_ID = 667667;

	// 通知栏 播放/暂停 按钮 点击
	public static final String ON_NOTIFICATION_PLAY_BTN_CLICK = "on_notification_play_btn_click";
	// 通知栏 下一首 按钮 点击
	public static final String ON_NOTIFICATION_NEXT_BTN_CLICK = "on_notification_next_btn_click";
	
	private AudioService mAudioService;
	private NotificationWithState mNotifiState;
	private BroadcastReceiver mNotificationBtnReceiver = null;
	private NotifyParam mNotifyParam = null;
	private VideoActivity mVideoActivity = null;
	/**
	 * Last seen focus client type. It starts at 1, so the first display for a type 2 or 5 client
	 * counts as a change and clears any old notification.
	 */
	private int mClientType = 1;
	
	public NotifyPlayController(AudioService aService) {
		mAudioService = aService;
	}

	/**
	 * 取消通知栏
	 */
	public synchronized void cancelNotification() {
		// Posted to the same handler as the display and refresh work, so removal runs in order
		// with them; true also removes the notification.
		ThreadManager.getSubThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				mAudioService.stopForeground(true);
			}
		});
	}
	
	/**
	 * Kept so the notification buttons can pause video playback before they start or skip audio.
	 */
	public void setVideoActivity(VideoActivity context) {
		mVideoActivity = context;
	}
	
	public Activity getVideoActivity() {
		return mVideoActivity;
	}
	
	public void clearVideoActivity() {
		mVideoActivity = null;
	}

	/**
	 * Builds the notification content: a fixed prefix plus the item name, the item icon URL and an
	 * ongoing flag. Its tap intent relaunches BabyTingActivity as a launcher entry. NEW_TASK is
	 * needed because the activity is started from a service context.
	 */
	private NotifyParam getNotifyParam(PlayItem iPlayItem) {
		NotifyParam iParam = new NotifyParam();
		iParam.mContent = "\u6b63\u5728\u64ad\u653e\uff1a" + iPlayItem.getItemName();
		iParam.mIconUrl = iPlayItem.getItemIconUrl();
		iParam.mType = 2;
		iParam.mFlags |= Notification.FLAG_ONGOING_EVENT;
		iParam.mTime = System.currentTimeMillis();
		Intent intent = new Intent(mAudioService, BabyTingActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 with flags 0 means every call matches the same PendingIntent for this
		// intent.
		iParam.mPendingIntent = PendingIntent.getActivity(mAudioService, 0, intent, 0);
		return iParam;
	}

	/**
	 * 通知栏显示 播放 改变 控件
	 * 
	 * @param aPlayItem
	 *            播放项 
	 */
	public synchronized void displayNotifcation(PlayItem aPlayItem) {
		// A null item is ignored and the current notification is left as it is.
		if (aPlayItem != null) {
			ThreadManager.getSubThreadHandler().post(new ThreadManager.ThreadRunnable(aPlayItem) {
				@Override
				public void run() {
					if(getObj() != null) {
						// The item travels through ThreadRunnable's object array, so the runnable
						// reads it from slot 0.
						final PlayItem aPlayItem = (PlayItem)getObj()[0];
						if(aPlayItem != null) {
							// Replaced before the init methods run, because they and
							// refreshNotification read the current text and icon from this field.
							mNotifyParam = getNotifyParam(aPlayItem);
							AudioClient iFocusClient = mAudioService.getFocusClient();
							if (iFocusClient != null) {
								int iType = iFocusClient.getType();
								// On a type change the old notification is removed and the cached
								// state dropped. For example, going from 2 to 5 would otherwise
								// keep showing the custom story layout.
								if (iType != mClientType) {
									mAudioService.stopForeground(true);
									mNotifiState = null;
									mClientType = iType;
								}
								// Only types 2 and 5 build a notification. After a type change any
								// other type leaves mNotifiState null, so nothing is shown.
								switch (iType) {
								case 2:
									initStoryNotification();
									break;
								case 5:
									initNormalNotification();
									break;
								default:
									break;
								}
								
								if (mNotifiState != null) {
									mAudioService.startForeground(PLAYING_NOTIFY_ID, mNotifiState.mNotification);
								}
							}
						}
					}
				}
				
			});

		}
	}
	
	/**
	 * The custom notification is built once per client type and reused afterwards. The button
	 * receiver is registered at most once for the controller's life, and only for senders that
	 * hold the given permission.
	 */
	private void initStoryNotification() {
		if (mNotifiState == null) {
			mNotifiState = BabyTingNotifyManager.getInstance().getNotification(mAudioService, mNotifyParam);
			// 注册 通知栏 播放控制按钮 广播接收器
			if (mNotificationBtnReceiver == null) {
				mNotificationBtnReceiver = new PlayBroadcastReceiver();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(ON_NOTIFICATION_PLAY_BTN_CLICK);
				intentFilter.addAction(ON_NOTIFICATION_NEXT_BTN_CLICK);
				mAudioService.registerReceiver(mNotificationBtnReceiver, intentFilter, "com.telsarel.babyting.permission.MEDIA_PLAYER", null);
			}
		}
		// This posts a second runnable, which runs after the caller's startForeground and posts
		// the notification again with the updated views.
		refreshNotification();
	}
	
	/**
	 * Rebuilt on every display, since a system notification's text cannot be edited later.
	 */
	private void initNormalNotification() {
		mNotifiState = BabyTingNotifyManager.getInstance().getSystemNotification(mAudioService, mNotifyParam);
	}
	
	class PlayBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null && intent.getAction() != null) {
				String action = intent.getAction();
				
				AudioClient iFocusClient = mAudioService.getFocusClient();
				if(iFocusClient != null) {
					// Every button press first calls pauseAll on the service, before the focus
					// client is toggled or advanced.
					mAudioService.pauseAll();
					
					if(action.equals(ON_NOTIFICATION_PLAY_BTN_CLICK)) {
						if (iFocusClient.isPlaying()) {
							iFocusClient.pause();
						} else {
							if(mVideoActivity  != null) {
								mVideoActivity.pauseVideoPlay();
							}
							iFocusClient.start();
						}
					} else {
						if(mVideoActivity != null) {
							mVideoActivity.pauseVideoPlay();
						}
						// Skipping uses the story play controller's client and list, not the focus
						// client.
						AudioClient iClient = StoryPlayController.getInstance().getClient();
						if(iClient != null) {
							StoryListController iListLogic = StoryPlayController.getInstance().getListLogic();
							if(!iListLogic.isEmpty()) {
								// setToNext moves the list position; a null result means nothing
								// is played.
								PlayItem iNext = iListLogic.setToNext();
								if(iNext != null) {
									iClient.play(iNext, true, true);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 刷新通知栏
	 */
	public synchronized void refreshNotification() {
		// Only custom notifications have a content view that this code edits; system ones are
		// skipped.
		if(mNotifiState != null && mNotifiState.mState == NotificationWithState.STATE_CUSTOM) {
			ThreadManager.getSubThreadHandler().post(new Runnable() {
				@Override
				public void run() {
					try {
						if (mNotifiState != null) {
							AudioClient iFocusClient = mAudioService.getFocusClient();
							if (iFocusClient != null) {
								// Only story clients (type 2) are redrawn; the button icon shows
								// pause while playing and play otherwise.
								switch (iFocusClient.getType()) {
								case 2: {
									if (iFocusClient.isPlaying()) {
										mNotifiState.mNotification.contentView.setImageViewResource(R.id.notifi_play_pause_btn,
												R.drawable.btn_smartbar_pause);
									} else {
										mNotifiState.mNotification.contentView.setImageViewResource(R.id.notifi_play_pause_btn,
												R.drawable.btn_smartbar_play);
									}
									mNotifiState.mNotification.contentView.setTextViewText(R.id.notifi_text, mNotifyParam.mContent);
									
									// The icon loads asynchronously; its callbacks write into this
									// same contentView.
									loadStoryIcon(mNotifyParam.mIconUrl);
									
									mAudioService.startForeground(PLAYING_NOTIFY_ID, mNotifiState.mNotification);
									break;
								}
								default:
									break;
								}
							}
						}
					} catch (Exception e) {
						// Any exception is swallowed and a marker stored under
						// key_notification_crash.
						SharedPreferencesUtil.putInt("key_notification_crash", 1);
					}
				}
				
			});
		}
	}
	
	/**
	 * A null or empty URL, or a failed load, sets the bundled default story icon.
	 */
	private void loadStoryIcon(String iconUrl) {
		KPLog.i("notify_dev", "Play Notify loadStoryIcon url:" + iconUrl);
		if(iconUrl != null && !iconUrl.equals("")) {
			ImageLoader.getInstance().loadImage(iconUrl, new UIImageLoadListener() {

				@Override
				public void onImageLoadComplete(Bitmap bitmap) {
					// The check is needed because a client-type change may clear mNotifiState
					// before the image arrives.
					if(mNotifiState != null) {
						mNotifiState.mNotification.contentView.setImageViewBitmap(R.id.notifi_icon, bitmap);
					}
				}

				@Override
				public void onImageLoadFailed() {
					if(mNotifiState != null) {
						mNotifiState.mNotification.contentView.setImageViewResource(R.id.notifi_icon, R.drawable.local_default_story_icon);
					}
				}

			});
		} else {
			if(mNotifiState != null) {
				mNotifiState.mNotification.contentView.setImageViewResource(R.id.notifi_icon, R.drawable.local_default_story_icon);
			}
		}
	}
	
}
