/*
 * Base fragment for pages hosted in BabyTingActivity. It builds its view once through the
 * createContentView hook and hands back the same view each time the page is shown again. Bottom
 * bar, tab, padding and navigation calls go to the activity, and only when that activity is a
 * BabyTingActivity. Tips, the header loading indicator and toasts run on the main thread. One
 * handler holds a single pending tip slot, so each new tip or cleanup cancels the one still
 * waiting. Loading uses messages 1 and 2: a show is delayed 400 ms, and a cancel drops that
 * pending show before it hides.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.BabyTingActivity.BottomBarState;
import com.telsarel.babyting.ui.BabyTingActivity.Tab;
import com.telsarel.babyting.utils.KPLog;

public abstract class AbsFragment extends Fragment {

	protected TextView titleView;
	protected View loadingView;
	protected ImageView loadingIcon;
	protected View headerView;
	/**
	 * Cached page view, kept from the first onCreateView until onDetach so that returning to the
	 * page reuses its state.
	 */
	protected View rootView = null;
	/** 屏幕宽度 */
	protected int screenWidth;
	private final int firstKind = 1;
	private final int secondKind = 2;
	/** 像素密度 */
	protected float screenDensity;
	/** 动画 */
	Animatable loadingAnimation = null;
	/** 当前的底部栏状态 */
	protected BottomBarState bottomBarState = BottomBarState.PLAY_BAR;
	/** toast */
	Toast shortToast = null;
	Toast longToast = null;
	/** 延时提示任务 */
	private Runnable pendingTask = null;

	/**
	 * Subclass hook. Returning null leaves rootView null, so the next onCreateView calls this
	 * again; the header fields stay null and the loading messages are ignored.
	 */
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	/**
	 * 修改整个页面内容的padding
	 */
	public void setActivityPadding(int left, int top, int right, int bottom) {
		// Forwards only when hosted by BabyTingActivity; under any other activity, or when
		// detached, the call does nothing.
		if (getActivity() != null && getActivity() instanceof BabyTingActivity) {
			((BabyTingActivity) getActivity())
					.setContentPadding(left, top, right, bottom);
		}
	}

	/**
	 * 延时显示提示信息
	 * 
	 * @param imgRid
	 *            提示图片资源
	 * @param tipsListener
	 *            点击提示时的回调
	 * @param tips
	 *            提示内容实际显示字符串
	 * */
	public void showDelayedTips(int imgRid, View.OnClickListener tipsListener,
			String... tips) {
		if (getActivity() != null) {
			if (pendingTask != null) {
				// Only one tip task waits at a time: a tip still queued within its 10 ms delay is
				// dropped, so the last call wins.
				handler.removeCallbacks(pendingTask);
			}
			// The assignment inside the call keeps the task so that the next tip or postCleanup
			// can remove it.
			handler.postDelayed(pendingTask = new DelayedClickTask(this, imgRid,
					tips, tipsListener), 10);
		}
	}

	/**
	 * 延时显示不带图片的提示信息
	 * */
	public void showTips(View.OnClickListener tipsListener,
			String... tips) {
		if (getActivity() != null) {
			if (pendingTask != null) {
				handler.removeCallbacks(pendingTask);
			}
			handler.postDelayed(pendingTask = new DelayedTipsClickTask(this, tips,
					tipsListener), 10);
		}
	}

	/**
	 * Shared by tips, cleanup and the loading messages. It is bound to the main looper, so posts
	 * from any thread run on the UI thread.
	 */
	private Handler handler = new FragmentHandlerCallback(this);

	public AbsFragment() {
	}

	/**
	 * 显示延迟的loading
	 */
	public void showDelayedLoading() {
		// Removing a queued message 1 first keeps repeated calls from stacking; the loader appears
		// only if 400 ms pass with no cancel.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 400);
	}

	/**
	 * 取消延迟loading
	 */
	public void cancelDelayedLoading() {
		// If the cancel comes, say, 300 ms after the show, message 1 never runs, and message 2
		// only stops and hides an already hidden view.
		handler.removeMessages(1);
		handler.sendEmptyMessage(2);
	}

	/**
	 * 设置底部栏状态
	 * */
	public void setBottomBarState(BottomBarState state) {
		// Only forwards the state; bottomBarState is not updated, so onFragmentResume later
		// restores the stored value, not this one.
		if (getActivity() != null && getActivity() instanceof BabyTingActivity) {
			((BabyTingActivity) getActivity())
					.setButtomBarState(state);
		}
	}

	/**
	 * 设置当前tab
	 * */
	public void setTab(Tab tab) {
		if (getActivity() != null && getActivity() instanceof BabyTingActivity) {
			((BabyTingActivity) getActivity()).changeTab(tab);
		}
	}

	/**
	 * 是否能够刷新
	 * */
	public boolean isRefreshable() {
		return false;
	}

	/**
	 * 切换界面
	 * */
	public void switchFragment(AbsFragment fragment) {
		if (getActivity() != null && getActivity() instanceof BabyTingActivity) {
			((BabyTingActivity) getActivity())
					.startFragment(fragment);
		}
	}

	/**
	 * 显示短时间的Toast(res)
	 * */
	public void showToastRes(final int resid) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new ShowResToastTask(this, resid));
		}
	}
	
	/**
	 * 显示短时间的Toast
	 * */
	public void showToast(final String content) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new ShowToastTask(this, content));
		}
	}
	
	/**
	 * 显示错误提示的Toast
	 * */
	public void showErrorToast(final String error) {
		if (getActivity() != null) {
			getActivity().runOnUiThread(new ShowErrorToastTask(this, error));
		}
	}

	/**
	 * 设置底部栏是否可见
	 * */
	public void setBottomBarVisible(boolean flag) {
		if (getActivity() != null && getActivity() instanceof BabyTingActivity) {
			((BabyTingActivity) getActivity()).setButtomBarState(flag ? bottomBarState : BottomBarState.NONE);
		}
	}
	
	/**
	 * 设置显示或隐藏tab
	 */
	public void setTabBarVisible(boolean visible){
		if (getActivity() != null && getActivity() instanceof BabyTingActivity) {
			((BabyTingActivity) getActivity()).setButtomBarState(visible ? BottomBarState.TAB_BAR : BottomBarState.NONE);
		}
	}

	/**
	 * 执行返回操作
	 */
	public void goBack() {
		if (getActivity() != null) {
			getActivity().onBackPressed();
		}
	}

	/**
	 * 页面恢复时调用，同步底部栏状态
	 */
	public void onFragmentResume() {
		KPLog.d("Fragment", getClass().getSimpleName() + "   onFragmentResume");
		// Re-applies the page's own bottom bar each time it resumes, since another page may have
		// changed the shared activity bar.
		setBottomBarState(bottomBarState);
	}

	/**
	 * Activity创建完成后回调
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onFragmentResume();
	}

	/**
	 * 复用已创建的页面，首次创建时初始化头部控件
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		if (getActivity() != null) {
			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			// Refreshed on every call before createContentView, so subclasses can use the size
			// there; with no activity the previous values (0 at first) remain.
			screenWidth = display.getWidth();
			DisplayMetrics metric = new DisplayMetrics();
			display.getMetrics(metric);
			screenDensity = metric.density;
		}

		if (rootView == null) {
			// Built only the first time; the header widgets are looked up once from the new view.
			rootView = createContentView(inflater, container,
					savedInstanceState);
			if (rootView != null) {
				headerView = rootView.findViewById(R.id.fragment_header);
				if (headerView != null) {
					titleView = (TextView) headerView
							.findViewById(R.id.fragment_header_title);
					loadingView = headerView
							.findViewById(R.id.fragment_header_loading);
					loadingIcon = (ImageView) headerView
							.findViewById(R.id.fragment_header_loading_icon);
					// A header must hold the loading icon, and its drawable must be Animatable for
					// this cast to succeed.
					loadingAnimation = (Animatable) loadingIcon.getDrawable();
				}
			}
		} else {
			// A view can have only one parent, and adding the cached view to a new container while
			// it still has its old one throws, so it is detached first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			// Dropping the cache makes the next attach build a fresh view through
			// createContentView.
			rootView = null;
		}
	}

	/**
	 * 取消待执行的提示任务并投递清理任务
	 * */
	public void postCleanup() {
		if (getActivity() != null) {
			if (pendingTask != null) {
				handler.removeCallbacks(pendingTask);
			}
			// Unlike the tips this runs without delay, and it also removes a tip that has not yet
			// appeared.
			handler.post(pendingTask = new ClearDelayedTask(this));
		}
	}

	/**
	 * 隐藏底部播放bar
	 * */
	public void hidePlayBar() {
		if (getActivity() != null && getActivity() instanceof BabyTingActivity) {
			((BabyTingActivity) getActivity()).setButtomBarState(BottomBarState.NONE);
		}
	}

	/**
	 * 显示底部播放bar
	 * */
	public void showPlayBar() {
		if (getActivity() != null && getActivity() instanceof BabyTingActivity) {
			((BabyTingActivity) getActivity()).setButtomBarState(BottomBarState.PLAY_BAR);
		}
	}

	/**
	 * 通过所在的Activity启动
	 * */
	@Override
	public void startActivity(Intent intent) {
		if (getActivity() != null) {
			// Routes through the hosting activity so results go to the activity; when detached the
			// call is ignored.
			getActivity().startActivity(intent);
		}
	}

	/**
	 * 通过所在的Activity启动并等待结果
	 * */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (getActivity() != null) {
			getActivity().startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Shows the tips, one per line, with the image, in the activity's alert view; a tap on it goes
	 * to the listener (may be null).
	 */
	private static class DelayedClickTask implements Runnable {
		private final AbsFragment fragment;
		private final int imgRid;
		private final String[] tips;
		private final View.OnClickListener listener;

		DelayedClickTask(AbsFragment fragment, int imgRid, String[] tips,
				View.OnClickListener listener) {
			this.fragment = fragment;
			this.imgRid = imgRid;
			this.tips = tips;
			this.listener = listener;
		}

		@Override
		public void run() {
			FragmentActivity activity = fragment.getActivity();
			// The activity is read when the task runs, not when it was posted, because the
			// fragment may have detached during the delay.
			if (activity instanceof BabyTingActivity) {
				((BabyTingActivity) activity).showAlertView(
						TextUtils.join("\n", tips), listener, imgRid);
			}
		}
	}

	/**
	 * The same tips without an image: the alert view shows its default icon.
	 */
	private static class DelayedTipsClickTask extends DelayedClickTask {
		DelayedTipsClickTask(AbsFragment fragment, String[] tips,
				View.OnClickListener listener) {
			super(fragment, 0, tips, listener);
		}
	}

	/**
	 * Hides the tips shown by the tasks above.
	 */
	private static class ClearDelayedTask implements Runnable {
		private final AbsFragment fragment;

		ClearDelayedTask(AbsFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			if (fragment.getActivity() instanceof BabyTingActivity) {
				((BabyTingActivity) fragment.getActivity()).hideAlertView();
			}
		}
	}

	/**
	 * Message 1 shows the header's loading view and starts its animation, message 2 stops and
	 * hides it. Pages without a header have no loading view and ignore both.
	 */
	private static class FragmentHandlerCallback extends Handler {
		private final AbsFragment fragment;

		FragmentHandlerCallback(AbsFragment fragment) {
			// Bound to the main looper, so showDelayedLoading may be called from a worker thread
			// and still touch views safely on the UI thread.
			super(Looper.getMainLooper());
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			if (fragment.loadingView == null) {
				return;
			}
			if (msg.what == 1) {
				fragment.loadingView.setVisibility(View.VISIBLE);
				if (fragment.loadingAnimation != null) {
					fragment.loadingAnimation.start();
				}
			} else if (msg.what == 2) {
				if (fragment.loadingAnimation != null) {
					fragment.loadingAnimation.stop();
				}
				fragment.loadingView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The short toast is reused, so a new text replaces the one showing.
	 */
	private static class ShowToastTask implements Runnable {
		final AbsFragment fragment;
		private final String content;

		ShowToastTask(AbsFragment fragment, String content) {
			this.fragment = fragment;
			this.content = content;
		}

		@Override
		public void run() {
			if (fragment.getActivity() == null) {
				return;
			}
			if (fragment.shortToast == null) {
				// Created once and reused, so several quick calls update one toast instead of
				// queueing several.
				fragment.shortToast = Toast.makeText(fragment.getActivity(),
						text(), Toast.LENGTH_SHORT);
			} else {
				fragment.shortToast.setText(text());
			}
			fragment.shortToast.show();
		}

		/**
		 * Text hook read when the task runs; ShowResToastTask overrides it to resolve a resource.
		 */
		CharSequence text() {
			return content;
		}
	}

	private static class ShowResToastTask extends ShowToastTask {
		private final int resid;

		ShowResToastTask(AbsFragment fragment, int resid) {
			super(fragment, null);
			this.resid = resid;
		}

		@Override
		CharSequence text() {
			// The activity is non-null here because run checks it before calling text().
			return fragment.getActivity().getText(resid);
		}
	}

	/**
	 * Errors use the long toast, kept apart from the short one.
	 */
	private static class ShowErrorToastTask implements Runnable {
		private final AbsFragment fragment;
		private final String error;

		ShowErrorToastTask(AbsFragment fragment, String error) {
			this.fragment = fragment;
			this.error = error;
		}

		@Override
		public void run() {
			if (fragment.getActivity() == null) {
				return;
			}
			// Kept separate from shortToast so that an error does not overwrite a short message's
			// duration or text.
			if (fragment.longToast == null) {
				fragment.longToast = Toast.makeText(fragment.getActivity(),
						error, Toast.LENGTH_LONG);
			} else {
				fragment.longToast.setText(error);
			}
			fragment.longToast.show();
		}
	}
}
