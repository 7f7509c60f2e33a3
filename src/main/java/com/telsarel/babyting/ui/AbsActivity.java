/*
 * Base activity that screens extend for shared chrome: a navigation bar, a loading overlay that
 * doubles as an alert, a single reused toast, and an item operation dialog whose events arrive as
 * overridable hooks. Subclasses call setContentView and then initNavigationBar and
 * initLoadingDialog. Until those find their views, setTitle and every overlay method do nothing.
 * The loading overlay appears through a handler after a 300 ms delay that a dismiss can cancel,
 * while alerts and toasts go through runOnUiThread, so other threads may call them. Lifecycle
 * overrides pair analytics and push calls and apply slide transitions on start and finish.
 */
package com.telsarel.babyting.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.push.XGPush;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.UmengTimeReport;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter.OperateDialogLS;
import com.telsarel.babyting.ui.controller.OperateDialogController;

import java.util.ArrayList;

public abstract class AbsActivity extends FragmentActivity {
	
    protected TextView mNavigationTitle;
    protected View mNavigationBackButton;

	//dialog ui的映射
	protected TextView mLoadingTextView;
	protected View mLoadingIcon;
    protected ImageView mLoadingPoint;
    protected View mLoadingLayout;

	//ItemO的Dialog控制
	private OperateDialogController mOperateDialogController = null;
    
	//动画相关
	Animatable mLoadingAnimation = null;
	/**
	 * Created in initLoadingDialog together with the overlay views, so it is non-null exactly when
	 * mLoadingLayout is.
	 */
	private Handler mLoadingHandler = null;

	/**
	 * Instance constants that the nested handler and alert runnables read through their activity
	 * reference.
	 */
	private final int MESSAGE_LOADING_SHOW = 1;
    private final int MESSAGE_LOADING_DISMISS = 2;
    
	/**
	 * The hooks below are no-ops by default; OperateCallback forwards the operation dialog's
	 * events to them, so subclasses override only the ones they need.
	 */
	protected void OnDialogClose(Object... params){}

	protected void onFavourStory(Story story, boolean isAdd){}
	protected void onAddStory(ArrayList<Story> list){}
	protected void onDownloadStory(Story story){}

	/**
	 * Called from this class's onCreate, so an override runs before the subclass's own onCreate
	 * body; the default passes null to the controller.
	 */
	protected OperateDialogViewAdapter getAdapter(OperateDialogLS callback) { return null; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The controller exists before the subclass builds its layout, with this activity wired in
        // as its event listener and adapter source.
        mOperateDialogController = new OperateDialogController(this);
        mOperateDialogController.setEventListener(new OperateCallback(this));
        mOperateDialogController.setDialogAdapter(getAdapter(mOperateDialogController));
        
        // Paired with onAPPUseEnd in onDestroy, once per activity instance.
        UmengTimeReport.onAPPUseBegin();
    }
    
    public void addDownloadCount(int offset_y, int top, int right, int bottom) {
    	// Forwards the four values unchanged to the shared ContainerViewHelper.
    	ContainerViewHelper.getInstance().updateLayout(offset_y, top, right, bottom);
    }
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		dismissLoadingDialog();
		
		UmengTimeReport.onAPPUseEnd();
	}
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu and returning false keeps any options menu from being shown.
        if (menu != null) {
        	menu.clear();
        	menu.close();
        }

		return false;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	boolean ret = false;

    	if(keyCode == KeyEvent.KEYCODE_MENU){
    		ret = super.onKeyDown(keyCode, event);
        }
    	else if(keyCode == KeyEvent.KEYCODE_BACK){
    		// Back is always consumed: it pops a fragment added by onShowFragment when the back
    		// stack has one, and otherwise finishes the activity, which plays the slide-right
    		// transition.
    		ret = true;
    		
    		if(getSupportFragmentManager().getBackStackEntryCount() > 0)
    			getSupportFragmentManager().popBackStack();
    		else
    			finish();
    	}
    	else {
    		ret = super.onKeyDown(keyCode, event);
    	}
    	
    	return ret;
    }
	
	protected final void initNavigationBar() {
        // Only layouts that contain the toolbar get a title and back button; elsewhere
        // mNavigationTitle stays null and setTitle does nothing.
        View user_toolbar = findViewById(R.id.user_toolbar);
		if (user_toolbar != null) {
			mNavigationTitle = (TextView) findViewById(R.id.navigation_title);
			mNavigationBackButton = findViewById(R.id.navigation_back);
			mNavigationBackButton.setOnClickListener(new BackClickListener(this));
		}
	}

	@Override
	protected void onPause() {
		// Analytics is told before the base pause and push afterwards, in the same order as
		// onResume.
		UmengReport.onPause(this);
		
		super.onPause();
		
		XGPush.onPause(this);
		
		// Any open operation dialog is closed whenever the activity leaves the foreground.
		dismissItemOperateDialog();
	}
	
	@Override
	protected void onResume() {
		UmengReport.onResume(this);
		
		super.onResume();
		
	    XGPush.onResume(this);
	}

	@Override
	public void startActivity(Intent intent) {
		// Every start from this activity, subclasses included, plays the slide-left pair.
		super.startActivity(intent);
	    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);	
	}
	
	@Override
	public void finish() {
		super.finish();
		
            // After super.finish the reverse slide-right pair plays; the back button and the back
            // key both end here.
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	@Override
	public void setTitle(int titleId) {
		// The title setters write to the navigation bar instead of the window title, and do
		// nothing without a toolbar.
		if(mNavigationTitle != null)
			mNavigationTitle.setText(titleId);
	}
	
	@Override
	public void setTitle(CharSequence title){
		if(mNavigationTitle != null)
			mNavigationTitle.setText(title);
	}
	
	@Override
	public void setTitleColor(int color){
		if(mNavigationTitle != null)
			mNavigationTitle.setTextColor(color);
	}
	
	protected final void initLoadingDialog(){
		// The lookup runs only while mLoadingLayout is null, so repeated calls are cheap; a layout
		// without the container leaves it null, and the next call looks again.
		if(mLoadingLayout == null){
			mLoadingLayout = findViewById(R.id.dialog_loading_container);

			if(mLoadingLayout != null){
				mLoadingTextView = (TextView)mLoadingLayout.findViewById(R.id.loading_text);
				mLoadingIcon = mLoadingLayout.findViewById(R.id.loading_icon);
				
				mLoadingPoint = (ImageView)mLoadingLayout.findViewById(R.id.loading_point);
				// The loading_point image must carry an Animatable drawable, or this cast throws;
				// the handler starts and stops it.
				mLoadingAnimation = (Animatable)mLoadingPoint.getDrawable();

				// A Handler built without a looper argument binds to the calling thread's looper,
				// so this has to run on the main thread, where the views live.
				mLoadingHandler = new LoadingHandler(this);
			}
		}
	}
	
	/**
	 * Same as initLoadingDialog; alerts reuse the loading overlay's views.
	 */
	protected final void initAlertView(){
		initLoadingDialog();
	}
	
	public void showLoadingDialog(){
		if(mLoadingLayout != null){
			// The 300 ms delay lets short loads finish unseen: a dismiss 200 ms after this call
			// removes the pending show, so the overlay never appears.
			mLoadingHandler.sendEmptyMessageDelayed(MESSAGE_LOADING_SHOW, 300);
		}
	}
	
	public void showAlertView(View.OnClickListener onClickListener, String... contents) {
		if(mLoadingLayout != null){
			// runOnUiThread runs at once on the main thread and posts from any other thread, so
			// callers may be on a worker thread.
			runOnUiThread(new ShowAlertRunnable(this, contents, onClickListener));
		}
	}

    /**
     * type is the drawable id set as the loading icon's background.
     */
    public void showAlertView(int type, View.OnClickListener onClickListener, String... contents) {
        if(mLoadingLayout != null){
            runOnUiThread(new ShowAlertWithIdRunnable(this, type, contents, onClickListener));
        }
    }
	
	public void hideAlertView(){
		if(mLoadingLayout != null){
			runOnUiThread(new HideAlertRunnable(this));
		}
	}
	
	public void dismissLoadingDialog(){
		if(mLoadingLayout != null){
			// A pending delayed show is cancelled first; otherwise it could fire after the dismiss
			// and leave the overlay up.
			mLoadingHandler.removeMessages(MESSAGE_LOADING_SHOW);
			mLoadingHandler.sendEmptyMessage(MESSAGE_LOADING_DISMISS);
		}
	}

    /**
     * Single toast shared by both showToast forms.
     */
    Toast mToast = null;
    
    public final void showToast(final String describe) {
        runOnUiThread(new ShowToastTextRunnable(this, describe));
    }
    
    public final void showToast(final int resId) {
        runOnUiThread(new ShowToastResRunnable(this, resId));
    }
    
    private AlertDialog exitDialog = null;
	
	public void showItemOperateDialog(View v, Story story, View targetView) {
        // Both dialog calls check the controller that onCreate creates.
        if(mOperateDialogController != null)
            mOperateDialogController.showOperateDialog(v, story, targetView);
	}
	
	public void dismissItemOperateDialog() {
        if(mOperateDialogController != null)
            mOperateDialogController.dismissOperateDialog();
	}

	/**
	 * Hands the operation dialog's events to the activity's hooks.
	 */
	private static class OperateCallback implements OperateDialogController.EventListener {
		private final AbsActivity activity;

		OperateCallback(AbsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAddToFolder(ArrayList stories) {
			activity.onAddStory(stories);
		}

		/**
		 * The story is already deleted; this activity keeps no list to update.
		 */
		@Override
		public void onDeleteStory(Story story) {
		}

		@Override
		public void onDownloadStory(Story story) {
			activity.onDownloadStory(story);
		}

		/**
		 * Shows the page (e.g. the story's album) over this activity's content.
		 */
		@Override
		public void onShowFragment(Fragment f) {
			// Added over android.R.id.content and put on the back stack, so onKeyDown's back
			// handling pops it; commitAllowingStateLoss avoids the exception a plain commit throws
			// after state has been saved.
			activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f)
					.addToBackStack(null).commitAllowingStateLoss();
		}

		@Override
		public void onEvent(Object... args) {
			// All other dialog events reach OnDialogClose with the same arguments.
			activity.OnDialogClose(args);
		}

		@Override
		public void onFavourChanged(Story story, boolean action) {
			activity.onFavourStory(story, action);
		}

		/**
		 * Reports of finished actions need nothing here.
		 */
		@Override
		public void onAction(int act, int statusId, int actId, int accId) {
		}
	}

	/**
	 * The navigation back button closes the activity, like the back key.
	 */
	private static class BackClickListener implements View.OnClickListener {
		private final AbsActivity activity;

		BackClickListener(AbsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Shows the loading overlay with its animation, or hides it and stops the animation.
	 */
	private static class LoadingHandler extends Handler {
		private final AbsActivity activity;

		LoadingHandler(AbsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == activity.MESSAGE_LOADING_SHOW) {
				// A null listener with clickable set to true makes the overlay swallow taps meant
				// for views beneath it while loading.
				activity.mLoadingLayout.setOnClickListener(null);
				activity.mLoadingLayout.setClickable(true);
				// Text, icon and point are reset here because an earlier alert may have changed or
				// hidden them.
				activity.mLoadingTextView.setText("加载中...");
				activity.mLoadingIcon.setVisibility(View.VISIBLE);
				activity.mLoadingPoint.setVisibility(View.VISIBLE);
				activity.mLoadingLayout.setVisibility(View.VISIBLE);
				activity.mLoadingAnimation.start();
			} else if (msg.what == activity.MESSAGE_LOADING_DISMISS) {
				// Dismissing only stops the animation and hides the layout; text, icon and
				// clickability stay as they are until the next show or alert.
				activity.mLoadingAnimation.stop();
				activity.mLoadingLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Turns the overlay into an alert: the contents one per line, no loading animation, and the
	 * listener (may be null) on a tap anywhere on it.
	 */
	private static class ShowAlertRunnable implements Runnable {
		final AbsActivity activity;
		private final String[] contents;
		private final View.OnClickListener listener;

		ShowAlertRunnable(AbsActivity activity, String[] contents, View.OnClickListener listener) {
			this.activity = activity;
			this.contents = contents;
			this.listener = listener;
		}

		@Override
		public void run() {
			// A pending delayed loading show would otherwise overwrite the alert text up to 300 ms
			// later.
			activity.mLoadingHandler.removeMessages(activity.MESSAGE_LOADING_SHOW);
			activity.mLoadingAnimation.stop();
			activity.mLoadingPoint.setVisibility(View.GONE);
			// Each content string gets its own line: {"a","b"} becomes "a\nb".
			activity.mLoadingTextView.setText(TextUtils.join("\n", contents));
			activity.mLoadingLayout.setOnClickListener(listener);
			// Set after setOnClickListener, which marks the view clickable even for a null
			// listener; with a null listener the overlay is left non-clickable.
			activity.mLoadingLayout.setClickable(listener != null);
			activity.mLoadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An alert whose icon is the drawable with the given id.
	 */
	private static class ShowAlertWithIdRunnable extends ShowAlertRunnable {
		private final int iconId;

		ShowAlertWithIdRunnable(AbsActivity activity, int iconId, String[] contents, View.OnClickListener listener) {
			super(activity, contents, listener);
			this.iconId = iconId;
		}

		@Override
		public void run() {
			// The icon is set and made visible before the shared alert steps run, and those steps
			// leave the icon alone.
			activity.mLoadingIcon.setBackgroundResource(iconId);
			activity.mLoadingIcon.setVisibility(View.VISIBLE);
			super.run();
		}
	}

	private static class HideAlertRunnable implements Runnable {
		private final AbsActivity activity;

		HideAlertRunnable(AbsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.mLoadingLayout.setVisibility(View.GONE);
			activity.mLoadingLayout.setOnClickListener(null);
			// Also set after setOnClickListener, which would otherwise leave the view clickable.
			activity.mLoadingLayout.setClickable(false);
		}
	}

	/**
	 * One toast is reused, so a new text replaces the one showing instead of queueing behind it.
	 */
	private static class ShowToastTextRunnable implements Runnable {
		private final AbsActivity activity;
		private final String text;

		ShowToastTextRunnable(AbsActivity activity, String text) {
			this.activity = activity;
			this.text = text;
		}

		@Override
		public void run() {
			// The first call creates the toast; later calls change its text and show it again.
			if (activity.mToast == null) {
				activity.mToast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
			} else {
				activity.mToast.setText(text);
			}
			activity.mToast.show();
		}
	}

	private static class ShowToastResRunnable implements Runnable {
		private final AbsActivity activity;
		private final int resId;

		ShowToastResRunnable(AbsActivity activity, int resId) {
			this.activity = activity;
			this.resId = resId;
		}

		@Override
		public void run() {
			if (activity.mToast == null) {
				// The same reuse as the text form, with the text taken from a string resource.
				activity.mToast = Toast.makeText(activity, resId, Toast.LENGTH_SHORT);
			} else {
				activity.mToast.setText(resId);
			}
			activity.mToast.show();
		}
	}
}
