/*
 * Base for story list pages, giving subclasses shared dialogs and a list header. The story menu
 * controller is built on first use and routes its fragment requests back to this page's
 * startFragment. One progress dialog is built lazily and then reused by both show overloads, the
 * progress setter, dismissal and releaseResources. A dialog prompts the user when downloads are
 * allowed only on wifi. addBatchOperateHeader puts a button above a ListView that opens a batch
 * dialog and copies its result back into the caller's list before notifying the adapter.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.SettingActivity;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter.DialogIconType;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.app.VerticalImageSpan;
import com.telsarel.babyting.ui.controller.OperateDialogController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.BatchOperateDialog;
import com.telsarel.babyting.ui.view.ProgressBarDialog;

import java.util.ArrayList;

/**
 * 故事列表fragment基类
 * 
 */
public abstract class AbsStoryListFragment extends KPAbstractFragment {

	/**
	 * Built on the first showSoftInput call and bound to the activity attached at that moment.
	 */
	private SoftInputHandler mSoftInputHandler;

	/**
	 * Shared by both showProgressDialog overloads, setProgressDialog, dismissProgressDialog and
	 * releaseResources.
	 */
	private ProgressBarDialog mPrgressDialog = null;

	/**
	 * The story menu of the list's rows, created on first use.
	 */
	private OperateDialogController mOperateDialogController = null;

	/**
	 * Shows the story menu (download, favourite, add to a folder, album, share) at the row's grip.
	 * Its album item opens the album over this page.
	 */
	public void showOperateDialog(View grip, Story story, View v) {
		// The controller is built once, and only while attached; if the first call comes while
		// detached, nothing is shown and a later call tries again.
		if (mOperateDialogController == null && getActivity() != null) {
			mOperateDialogController = new OperateDialogController(getActivity());
			mOperateDialogController.setDialogAdapter(new OperateDialogViewAdapter(new DialogIconType[] {
					DialogIconType.DOWNLOADOREXEST_ICON, DialogIconType.FAVORITE_ICON, DialogIconType.ADDTO_ICON,
					DialogIconType.SHOWALBUM_ICON, DialogIconType.SHARE_ICON }, getActivity(), mOperateDialogController));
			mOperateDialogController.setEventListener(new StoryMenuListener(this));
		}
		if (mOperateDialogController != null) {
			mOperateDialogController.showOperateDialog(grip, story, v);
		}
	}

	/**
	 * Opens the pages the story menu asks for; the list itself keeps its rows.
	 */
	private static class StoryMenuListener implements OperateDialogController.EventListener {
		private final AbsStoryListFragment fragment;

		StoryMenuListener(AbsStoryListFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onShowFragment(Fragment f) {
			fragment.startFragment(f);
		}

		@Override
		public void onAddToFolder(ArrayList stories) {
		}

		@Override
		public void onDeleteStory(Story story) {
		}

		@Override
		public void onDownloadStory(Story story) {
		}

		@Override
		public void onEvent(Object... args) {
		}

		@Override
		public void onFavourChanged(Story story, boolean action) {
		}

		@Override
		public void onAction(int act, int statusId, int actId, int accId) {
		}
	}

	private void showSoftInput(EditText etPay) {
		if (mSoftInputHandler == null) {
			mSoftInputHandler = new SoftInputHandler(getActivity());
		}
		// The view is posted with a 1 ms delay, so focus and the keyboard are requested on a later
		// pass of the message loop rather than during the current call.
		Message msg = new Message();
		msg.obj = etPay;
		mSoftInputHandler.sendMessageDelayed(msg, 1);
	}

	/**
	 * Uses the no-argument Handler constructor, so it runs on the looper of the thread that first
	 * created it; it acts only when the message carries a View and an activity is set.
	 */
	public static class SoftInputHandler extends Handler {
		private Activity mActivity;

		public SoftInputHandler(Activity activity) {
			mActivity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			Object param = msg.obj;
			if (mActivity != null && param != null && param instanceof View) {
				View view = (View) param;
				view.requestFocus();
				((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view,
						InputMethodManager.SHOW_FORCED);
			}
		}
	}

	/**
	 * Not cancelable, so the user must choose Settings, which opens SettingActivity, or cancel; it
	 * shows nothing while detached.
	 */
	public void showOnlyDownloadInWifiDialog() {
		if (getActivity() != null) {
			BTAlertDialog dialog = new BTAlertDialog(getActivity());
			dialog.setTitle("仅在wifi网络下才能开始下载！");
			dialog.setPositiveButton("设置", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AbsStoryListFragment.this.startActivity(new Intent(getActivity(), SettingActivity.class));
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Each call resets progress to 0 of a max of 100 on the reused dialog; any exception from
	 * show() is swallowed, so a failed show is silent.
	 */
	protected void showProgressDialog() {
		if (getActivity() != null) {
			if (mPrgressDialog == null) {
				mPrgressDialog = new ProgressBarDialog(getActivity(), R.style.dialog);
				mPrgressDialog.setProgressStyle(1);
				mPrgressDialog.setIndeterminate(false);
				mPrgressDialog.setMessage("导入队列中···");
				mPrgressDialog.setCancelable(false);
				mPrgressDialog.setCanceledOnTouchOutside(false);
				mPrgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onCancelDialogListener();
					}
				});
			}
			mPrgressDialog.setProgress(0);
			mPrgressDialog.setSecondaryProgress(0);
			mPrgressDialog.setMax(100);
			try {
				mPrgressDialog.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The message is applied only when the dialog is first built; if an earlier call already built
	 * it, that call's message stays.
	 */
	protected void showProgressDialog(String message) {
		if (getActivity() != null) {
			if (mPrgressDialog == null) {
				mPrgressDialog = new ProgressBarDialog(getActivity(), R.style.dialog);
				mPrgressDialog.setProgressStyle(1);
				mPrgressDialog.setIndeterminate(false);
				mPrgressDialog.setMessage(message);
				mPrgressDialog.setCancelable(false);
				mPrgressDialog.setCanceledOnTouchOutside(false);
				mPrgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onCancelDialogListener();
					}
				});
			}
			mPrgressDialog.setProgress(0);
			mPrgressDialog.setSecondaryProgress(0);
			mPrgressDialog.setMax(100);
			try {
				mPrgressDialog.show();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Does nothing if the dialog was never built or is already hidden.
	 */
	protected void dismissProgressDialog() {
		if (mPrgressDialog != null) {
			if (mPrgressDialog.isShowing()) {
				mPrgressDialog.dismiss();
			}
		}
	}

	/**
	 * Applies only while the dialog is showing; value is measured against the max of 100 set in
	 * showProgressDialog, so 45 fills 45 of 100.
	 */
	protected void setProgressDialog(int value) {
		if (mPrgressDialog != null) {
			if (mPrgressDialog.isShowing()) {
				mPrgressDialog.setProgress(value);
			}
		}
	}

	/**
	 * Hook for subclasses, run from the progress dialog's cancel listener.
	 */
	protected void onCancelDialogListener() {
	}

	/**
	 * Closes the story menu and the progress dialog, for a page that is going away.
	 */
	protected void releaseResources() {
		if (mOperateDialogController != null) {
			mOperateDialogController.dismissOperateDialog();
		}
		dismissProgressDialog();
	}

	/**
	 * Adds nothing unless listView, storyList and adapter are all non-null. The button opens a
	 * BatchOperateDialog over storyList with batchType and params, and its result replaces the
	 * list's contents in place.
	 */
	protected final void addBatchOperateHeader(ListView listView, final ArrayList<Story> storyList,
			final BaseAdapter adapter, final int batchType, final Object... params) {
		if (listView != null && storyList != null && adapter != null) {
			View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_story_bulk_operation, listView,
					false);
			Button btn = (Button) headerView.findViewById(R.id.btn_bulk_operation);
			// The span covers the last character, so the second trailing space becomes the icon
			// while the first keeps a gap before it.
			SpannableString ss = new SpannableString("批量操作  ");// 留空格放图标
			VerticalImageSpan image = new VerticalImageSpan(getActivity(), R.drawable.icon_batch_operate);
			ss.setSpan(image, ss.length() - 1, ss.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
			btn.setText(ss);

			final BatchOperateDialog.OnBatchResultListener resultListener = new BatchOperateDialog.OnBatchResultListener() {
				@Override
				public void onResult(ArrayList<Story> iList) {
					// Clearing and refilling keeps the same list object, so everything that holds
					// this list sees the result; a null result leaves it empty.
					storyList.clear();
					if (iList != null) {
						storyList.addAll(iList);
					}
					adapter.notifyDataSetChanged();
				}

			};
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new BatchOperateDialog(getActivity(), batchType, storyList, resultListener, params).show();
				}
			};
			headerView.findViewById(R.id.btn_bulk_operation).setOnClickListener(clickListener);
			// Once this header is added, ListView positions count it as row 0, so positions in
			// item callbacks are shifted by one.
			listView.addHeaderView(headerView);
		}
	}

	/**
	 * Same header as the overload above, but the click first reports strUmeng through UmengReport;
	 * strUmeng must be non-null, and an empty one skips the report.
	 */
	protected final void addBatchOperateHeader(ListView listView, final ArrayList<Story> storyList,
			final BaseAdapter adapter, final int batchType, final String strUmeng, final Object... params) {
		if (listView != null && storyList != null && adapter != null) {
			View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_story_bulk_operation, listView,
					false);
			Button btn = (Button) headerView.findViewById(R.id.btn_bulk_operation);
			SpannableString ss = new SpannableString("批量操作  ");// 留空格放图标
			VerticalImageSpan span = new VerticalImageSpan(getActivity(), R.drawable.icon_batch_operate);
			ss.setSpan(span, ss.length() - 1, ss.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
			btn.setText(ss);
			final BatchOperateDialog.OnBatchResultListener resultListener = new BatchOperateDialog.OnBatchResultListener() {
				@Override
				public void onResult(ArrayList<Story> iList) {
					storyList.clear();
					if (iList != null) {
						storyList.addAll(iList);
					}
					adapter.notifyDataSetChanged();
				}

			};
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!strUmeng.equals("")) {
						UmengReport.onEvent(strUmeng);
					}
					new BatchOperateDialog(getActivity(), batchType, storyList, resultListener, params).show();
				}
			};
			headerView.findViewById(R.id.btn_bulk_operation).setOnClickListener(clickListener);
			listView.addHeaderView(headerView);
		}
	}
}
