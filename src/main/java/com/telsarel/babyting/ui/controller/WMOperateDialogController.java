/*
 * Runs the per-story operate popup for WM stories: showDialog refreshes the shared adapter's items
 * from the stored row and shows the lazily built OperateDialog, and onOperate, called back through
 * OperateDialogLS, routes the tapped icon to delete, support or download. Support sends a request
 * whose SupportCallback stores the new count or undoes the support time. Download may first pass a
 * mobile-data prompt, then queues a StoryDownloadTask and marks the story as downloading. Toasts
 * are posted to the activity's UI thread, and results reach the page through WMEventListener and
 * OnDismissStateListener. setAdapter must be called before the first showDialog.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.database.sql.WMStorySql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.wmedia.WMAddStorySupportRequest;
import com.telsarel.babyting.net.resdownloader.StoryDownloadLimiter;
import com.telsarel.babyting.net.resdownloader.StoryDownloadLimiter.TaskStatusResult;
import com.telsarel.babyting.net.resdownloader.StoryDownloadTask;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter.DialogIconType;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter.OperateDialogLS;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.OperateDialog;
import com.telsarel.babyting.utils.AppUtil;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetUtils.NetType;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

public class WMOperateDialogController implements OperateDialogLS {

	// 操作对话框，首次显示时创建
	private OperateDialog dialog;
	/**
	 * Guards the adapter and the lazy creation and dismissal of the dialog; the zero-length array
	 * serves only as a monitor.
	 */
	private byte[] lock = new byte[0];
	// dialog adapter, 通过setAdapter设置
	OperateDialogViewAdapter adapter = null;
	/**
	 * The toast last shown, kept so replaceToast can cancel it before showing the next one.
	 */
	Toast toast = null;
	// 需要持有的context
	Activity context;
	/**
	 * Built on the first 2G/3G download and reused; its OK listener is replaced on each use so it
	 * acts on the latest story.
	 */
	private AskInfoDialog mobileDataDialog = null;
	/**
	 * Built by showWifiDialog on first need and reused afterwards.
	 */
	private AskInfoDialog wifiOnlyDialog = null;
	WMEventListener eventListener;
	OnDismissStateListener dismissStateListener;

	/**
	 * The activity is needed for dialogs, toasts and runOnUiThread, so a null one is refused here
	 * instead of failing later.
	 */
	public WMOperateDialogController(Activity aCntext) {
		if (aCntext == null)
			throw new RuntimeException("aContext为空");
		context = aCntext;

	}

	/**
	 * The dialog is built once with the adapter current at that moment, while showDialog updates
	 * and passes whichever adapter is current when it runs.
	 */
	public void setAdapter(OperateDialogViewAdapter aAdapter) {
		synchronized (lock) {
			adapter = aAdapter;
		}
	}

	public void setEventListener(WMEventListener eventListener) {
		this.eventListener = eventListener;
	}

	public void setOnDismissStateListener(OnDismissStateListener listener) {
		this.dismissStateListener = listener;
	}

	public void dismissDialog() {
		synchronized (lock) {
			if (dialog != null)
				if (dialog.isShowing())
					dialog.dismiss();
		}
	}

	// 按故事的本地状态更新对话框各项后显示
	public void showDialog(View anchorView, WMStory story, View parent) {
		// Without an adapter the first call returns without showing anything; later calls reuse
		// the dialog and its dismiss listener.
		synchronized (lock) {
			if (dialog == null) {
				if (adapter == null)
					return;
				dialog = new OperateDialog(adapter, context);
				dialog.setOnDismissListener(new DismissListener(this));

			}
			// 应该从数据库里面将改歌曲由数据库中取出，不能使用外面传入的

			WMStory localstory = WMStorySql.getInstance().findByUnique(
					story.id);
			// Only the album fields come from the caller; support state and localType come from
			// the stored row. With no stored row, the items keep the labels and enabled state left
			// by the previous show, and the caller's story is shown as passed.
			if (localstory != null) {
				localstory.albumId = story.albumId;
				localstory.albumName = story.albumName;
				story = localstory;

				// A story that can no longer be supported shows "已赞" disabled; otherwise "赞" is
				// enabled.
				if (!story.canSupport()) {
					adapter.updateItemByType(DialogIconType.SUPPORT_ICON,
							"已赞", false);
				} else
					adapter.updateItemByType(DialogIconType.SUPPORT_ICON, "赞",
							true);
				String downloadString = "下载";
				boolean enable = true;
				// localType 1 and 2 both disable the download item; downloadStory sets 2 when it
				// queues a task.
				if (story.localType == 1
						|| story.localType == 2) {
					downloadString = "已下载";
					enable = false;
				}
				adapter.updateItemByType(DialogIconType.DOWNLOADOREXEST_ICON,
						downloadString, enable);
				adapter.setIconVisibility(DialogIconType.SHARE_ICON, View.GONE);
			} 
			OperateDialog.showOperateDialog(anchorView, story, dialog, adapter,
					story.name);

		}

	}

	// 处理用户点击弹出对话框之后的事件
	@Override
	public void onOperate(View view, Object aOrder) {

		// The popup is closed before any branch runs; the later dismissDialog calls then find it
		// not showing and do nothing.
		dismissDialog();
		WMStory order = (WMStory) aOrder;
		// The tapped view's tag must be a DialogIconType and aOrder a WMStory, or the casts throw.
		DialogIconType viewType = (DialogIconType) view.getTag();
		switch (viewType) {
		case DELETE_ICON:
			if (eventListener != null)
				eventListener.onDeleteRequested(order);
			dismissDialog();

			break;

		case SUPPORT_ICON:
			supportStory(order);

			this.dismissDialog();
			break;
		case DOWNLOADOREXEST_ICON:

		
			NetType netEnv = NetUtils.getNetType();
			// Mobile downloads go ahead without asking when the "key_3g" preference is true or the
			// settings ignore the network-type notice.
			boolean useWifi3G = SharedPreferencesUtil.getBoolean("key_3g",
					false)
					|| SettingController.getInstance()
							.isIgnorNetTypeNotice();
			// Only 2G and 3G bring up the prompt; every other network type goes straight to the
			// download branch.
			if (!useWifi3G
					&& (netEnv == NetType.NET_2G || netEnv == NetType.NET_3G)) {
				if (mobileDataDialog == null) {

					mobileDataDialog = new AskInfoDialog(context);
					mobileDataDialog.setInfo(
							"当前处于2G/3G网络，继续下载将消耗流量。")
							.setOkButtonText("继续").setCancelButtonText("取消");
				}
				mobileDataDialog.setOKListener(new AskConfirmListener(this,
						order));
				mobileDataDialog.show();
			} else {
				
				// Stories already at localType 1 or 2 are skipped silently; onDownloadRequested
				// follows only when downloadStory returns true.
				if (order.localType != 1
						&& order.localType != 2)
					if(downloadStory(order) && eventListener != null) {
						eventListener.onDownloadRequested(order);
					}


			}

			this.dismissDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * lastSupportTime is set before the request goes out; SupportCallback stores it on success and
	 * resets it to 0 on failure. Without a connection only a toast is shown and the story is
	 * untouched.
	 */
	private void supportStory(WMStory story) {
		// 检查网络状态
		if (NetUtils.isNetConnected()) {
			// 更新该Story的lastSupportTime
			story.lastSupportTime = System.currentTimeMillis();
			// 发送要求赞的消息
			WMAddStorySupportRequest request = new WMAddStorySupportRequest(
					toStory(story));
			request.setOnResponseListener(new SupportCallback(this, story));
			request.execute();
		} else {
			showToast("当前无网络");
		}
	}

	/**
	 * Returns false only when storage is unavailable; otherwise it returns true whether or not the
	 * limiter accepted the task. On SUCESS the story becomes localType 2 in memory and in the
	 * database, the listener gets onDownloadStateChanged(1, 0, 0, 0), the wifi-only notice appears
	 * when downloading is not allowed now, and a queued toast follows.
	 */
	final boolean downloadStory(WMStory story) {
		boolean isModify = false;
		if (!FileUtils.isStorageDeviceAvailable()) {
			// Shown when no storage device is available, as a string resource toast.
			showToastRes(2131165428);
		} else {
			if (StoryDownloadLimiter.getInstance().addDownloadTask(
					new StoryDownloadTask(toStory(story))) == TaskStatusResult.SUCESS) {

				story.localType = 2;
				// 同时设置数据库中的值
				WMStorySql.getInstance()
						.setLocalType(story, 2);
				if (eventListener != null)
					eventListener.onDownloadStateChanged(
							1, 0, 0, 0);
				if (!SettingController.getInstance().canNowDownload())
					showWifiDialog();

				showToast("已加入\"正在下载\"队列");
			}
			isModify = true;
		}
		return isModify;
	}

	/**
	 * Hands a WM story to the requests and download tasks that take a Story: the uploaded story
	 * (mode 1) with its id, author, name, audio and picture.
	 */
	public static Story toStory(WMStory wmStory) {
		Story story = new Story();
		story.storyId = wmStory.id;
		story.uid = wmStory.uid;
		story.modeType = 1;
		story.storyName = wmStory.name;
		story.storyLowRes = story.storyHighRes = wmStory.audioUrl;
		story.storyLogoUrl = wmStory.picUrl;
		return story;
	}

	/**
	 * Can be called from any thread: the toast is posted to the activity's UI thread, and
	 * runOnUiThread runs it at once when already there.
	 */
	public final void showToast(String text) {

		context.runOnUiThread(new ShowToastTask(this, text));

	}

	public final void showToastRes(int resid) {
		context.runOnUiThread(new ShowToastResTask(this, resid));
	}

	/**
	 * The notice has no cancel button; its only button opens the network settings through
	 * SettingsListener.
	 */
	public void showWifiDialog() {
		if (wifiOnlyDialog == null) {
			wifiOnlyDialog = new AskInfoDialog(context)
					.setInfo("仅在wifi网络下才能开始下载！").setOkButtonText("设置")
					.setOKListener(new SettingsListener(this)).setShowCancelButton(false);
		}
		wifiOnlyDialog.show();
	}
	/**
	 * Told when the operate dialog closes, so a list can redraw the story it acted on.
	 */
	public interface OnDismissStateListener {
		void onDismiss();
	}

	/**
	 * Passes the dialog's dismiss to the dismiss-state listener and, with the dialog as argument,
	 * to the event listener.
	 */
	private static class DismissListener implements DialogInterface.OnDismissListener {
		private final WMOperateDialogController controller;

		DismissListener(WMOperateDialogController controller) {
			this.controller = controller;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			if (controller.dismissStateListener != null) {
				controller.dismissStateListener.onDismiss();
			}
			if (controller.eventListener != null) {
				controller.eventListener.onEvent(dialog);
			}
		}
	}

	/**
	 * Downloads the story after the user accepted the mobile-data warning, as onOperate does on
	 * other networks.
	 */
	private static class AskConfirmListener implements AskInfoDialog.AskInfoDialogListener {
		private final WMOperateDialogController controller;
		private final WMStory story;

		AskConfirmListener(WMOperateDialogController controller, WMStory story) {
			this.controller = controller;
			this.story = story;
		}

		@Override
		public void onOkClick(Object obj) {
			if (story.localType != 1 && story.localType != 2
					&& controller.downloadStory(story) && controller.eventListener != null) {
				controller.eventListener.onDownloadRequested(story);
			}
		}
	}

	/**
	 * "设置" of the wifi-only notice: opens the system's network settings.
	 */
	private static class SettingsListener implements AskInfoDialog.AskInfoDialogListener {
		private final WMOperateDialogController controller;

		SettingsListener(WMOperateDialogController controller) {
			this.controller = controller;
		}

		@Override
		public void onOkClick(Object obj) {
			AppUtil.showSystemDialog(controller.context);
		}
	}

	/**
	 * On the main thread: a support keeps the server's count and stays stored; a failed one is
	 * undone, so the story can be supported again at once.
	 */
	private static class SupportCallback extends ResponseHandler {
		private final WMOperateDialogController controller;
		private final WMStory story;

		SupportCallback(WMOperateDialogController controller, WMStory story) {
			this.controller = controller;
			this.story = story;
		}

		@Override
		public void onResponse(Object... response) {
			// The first response value must be a Long; a missing or negative count keeps the
			// current supportCount, which is still written back together with lastSupportTime.
			long supportCount = response != null && response.length > 0 ? (Long) response[0] : -1;
			if (supportCount >= 0) {
				story.supportCount = supportCount;
			}
			WMStorySql.getInstance().update(story.id, "supportCount", String.valueOf(story.supportCount),
					"lastSupportTime", String.valueOf(story.lastSupportTime));
			controller.showToast("赞成功");
			if (controller.eventListener != null) {
				controller.eventListener.onStoryChanged(story);
			}
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			// Only the in-memory time is reset; this branch writes nothing to the database.
			story.lastSupportTime = 0;
			controller.showToast("赞失败，请稍后重试");
		}
	}

	/**
	 * Shows a text toast, replacing the controller's previous one.
	 */
	private static class ShowToastTask implements Runnable {
		private final WMOperateDialogController controller;
		private final String text;

		ShowToastTask(WMOperateDialogController controller, String text) {
			this.controller = controller;
			this.text = text;
		}

		@Override
		public void run() {
			controller.replaceToast(Toast.makeText(controller.context, text, Toast.LENGTH_SHORT));
		}
	}

	/**
	 * Shows a string resource toast, replacing the controller's previous one.
	 */
	private static class ShowToastResTask implements Runnable {
		private final WMOperateDialogController controller;
		private final int resId;

		ShowToastResTask(WMOperateDialogController controller, int resId) {
			this.controller = controller;
			this.resId = resId;
		}

		@Override
		public void run() {
			controller.replaceToast(Toast.makeText(controller.context, resId, Toast.LENGTH_SHORT));
		}
	}

	/**
	 * Cancels the toast still shown, keeps the new one and shows it. Main thread only.
	 */
	final void replaceToast(Toast newToast) {
		if (toast != null) {
			toast.cancel();
		}
		toast = newToast;
		toast.show();
	}

	/**
	 * onDownloadRequested and onDeleteRequested come from onOperate or AskConfirmListener,
	 * onDownloadStateChanged from downloadStory, onEvent from the dialog's dismiss, and
	 * onStoryChanged after a successful support.
	 */
	public static interface WMEventListener {
		void onDownloadStateChanged(int state, int curNum, int max, int error);

		public void onDownloadRequested(WMStory range);

		void onDeleteRequested(WMStory Story);

		void onEvent(Object... objects);
		
		void onStoryChanged(WMStory story);
	}
}
