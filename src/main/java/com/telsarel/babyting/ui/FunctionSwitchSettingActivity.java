/*
 * Shows and toggles the app's on/off switches: push messages, video playback, interactive mode and
 * one row per enabled home-page list read from the database, plus a clear-cache confirmation.
 * onCreate builds each CheckBox's two-line label, seeds its checked state from SharedPreferences
 * or the video controller, and remembers its compound drawables; onResume puts back only the
 * right-hand drawable. onClick flips the stored value for the tapped row, and the push row also
 * broadcasts and changes push registration. Cache clearing runs on a worker thread through
 * ClearCacheClickListener, which then returns to the UI thread to dismiss the progress dialog.
 */
package com.telsarel.babyting.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Mainlist;
import com.telsarel.babyting.database.sql.MainlistSql;
import com.telsarel.babyting.push.XGPush;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.controller.LocalCacheController;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 功能开关设置
 */
public class FunctionSwitchSettingActivity extends AbsActivity implements View.OnClickListener {
	/**
	 * Page name passed to UmengReport.onPageStart in onResume.
	 */
	final private String pageName = "功能开关设置";
	private CheckBox pushCheckBox;
	private CheckBox videoPlayCheckBox;
	private CheckBox interactiveCheckBox;
	private LinearLayout mainlistContainer = null;
	/**
	 * Stays null when no enabled list exists; onResume checks for null before walking it.
	 */
	private ArrayList<CheckBox> mainlistCheckBoxes = null;
	
	/**
	 * Shared by every buildTitleDesc call and returned each time, so each result must be handed to
	 * setText before the next call refills it.
	 */
	private SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
	FunctionSwitchListener listener = new FunctionSwitchListener(this);
	
	/**
	 * Returns the shared builder holding the title in 15dp title colour and, when desc is
	 * non-empty, a line break plus desc in 11dp summary colour. The second spans start at
	 * title.length() + 1, so they cover the '\n' of the break and the description: for a
	 * 4-character title, '\r' sits at 4 and the summary spans run from 5 to the end.
	 */
	private Spannable buildTitleDesc(String title, String desc) {
		titleBuilder.clear();
		titleBuilder.append(title);
		titleBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_col_title)), 
				0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleBuilder.setSpan(new AbsoluteSizeSpan(15, true), 
				0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// Null or empty desc yields a single-line label with only the title spans.
		if(desc != null && !desc.equals("")) {
			titleBuilder.append("\r\n");
			titleBuilder.append(desc);
			
			titleBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_col_summary)), 
					title.length() + 1, titleBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleBuilder.setSpan(new AbsoluteSizeSpan(11, true), 
					title.length() + 1, titleBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return titleBuilder;
	}

    /**
     * Created on first use and then reused; its text is replaced on each show.
     */
    private AskInfoDialog clearCacheDialog;

    /**
     * Recomputes the image, audio and video counts and the total size from LocalCacheController on
     * every call, so the prompt reflects the cache at the moment it opens.
     */
    final void showClearCacheDialog(){
    	// 读取缓存大小
    	String cacheSize = FileUtils.fileSize2String(LocalCacheController.getInstance().getCacheFileSize());
    	
    	if(clearCacheDialog == null){
    		clearCacheDialog = new AskInfoDialog(this)
    		.setInfo((CharSequence) "确认要清除缓存吗？")
    		.setOKListener(new ClearCacheClickListener(this));
    	}
    	
    	// Skips show() once the activity is finishing.
    	if(!FunctionSwitchSettingActivity.this.isFinishing())
        {
    		clearCacheDialog.setInfo((CharSequence) ("已缓存了" + LocalCacheController.getInstance().getCacheImageCount()
    				+ "张图片，"+ LocalCacheController.getInstance().getCacheAudioCount() + "个音频，"
    				+ LocalCacheController.getInstance().getCacheVideoCount() +"个视频，共"+cacheSize+",是否清除？"));
    		clearCacheDialog.show();
        }
    };
    
    /**
     * Each holds the getCompoundDrawables() result (left, top, right, bottom) taken in onCreate;
     * onResume reuses index 2, the right drawable.
     */
    private Drawable[] pushDrawables;
    private Drawable[] videoPlayDrawables;
    private Drawable[] interactiveDrawables;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.function_switch_setting);
		initNavigationBar();
		setTitle("功能开关");
		
		// Push state defaults to on when key_push was never stored; onClick reads and writes the
		// same key.
		pushCheckBox = (CheckBox) findViewById(R.id.is_push_enable);
		pushCheckBox.setText(buildTitleDesc("推送消息", "关闭后，将不能收到新故事上线通知"));
		pushCheckBox.setOnClickListener(this);
		pushCheckBox.setChecked(SharedPreferencesUtil.getBoolean("key_push", true));
		pushDrawables = pushCheckBox.getCompoundDrawables();
		
		videoPlayCheckBox = (CheckBox) findViewById(R.id.is_video_play_enable);
		videoPlayCheckBox.setText(buildTitleDesc("视频播放", "关闭后，该功能将不能使用"));
		videoPlayCheckBox.setOnClickListener(this);
		// Video state comes from the controller rather than from preferences, matching the toggle
		// in onClick.
		videoPlayCheckBox.setChecked(VideoAntiAddictionController.getInstance().isVideoSwitchOn());
		videoPlayDrawables = videoPlayCheckBox.getCompoundDrawables();
		
		interactiveCheckBox = (CheckBox) findViewById(R.id.is_interactive_enable);
		interactiveCheckBox.setText(buildTitleDesc("互动模式", "关闭后，该功能将不能使用"));
		interactiveCheckBox.setOnClickListener(this);
		interactiveCheckBox.setChecked(SharedPreferencesUtil.getBoolean("key_miaomiao_switch", true));
		interactiveDrawables = interactiveCheckBox.getCompoundDrawables();
		
		mainlistContainer = (LinearLayout) findViewById(R.id.mainlist_container);
		if(mainlistContainer != null) {
			int viewCount = 0;
			// Only lists whose isOn flag is set get a row; viewCount counts them and decides the
			// container's visibility below.
			ArrayList<Mainlist> list = MainlistSql.getInstance().findAll();
			if(list != null) {
				LayoutInflater inflater = null;
				viewCount = 0;
				for(Mainlist mainlist : list) {
					if(mainlist.isOn) {
						++viewCount;
						if(inflater == null)
							inflater = LayoutInflater.from(this);
						if(mainlistCheckBoxes == null)
							mainlistCheckBoxes = new ArrayList<CheckBox>();
						CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.setting_function_switch_item, null);
						checkBox.setText(buildTitleDesc("首页" + mainlist.mainlistName, "关闭后，该功能将不能使用"));
						checkBox.setOnClickListener(this);
						// Each list's switch is stored under its table name with the decimal id
						// appended, default on; onClick builds the identical key.
						checkBox.setChecked(SharedPreferencesUtil.getBoolean(
								mainlist.getTableName() + String.valueOf(mainlist.mainlistId), true));
						// 记下右侧图标，onResume 时重新设置
						Drawable[] drawables = checkBox.getCompoundDrawables();
						// The right drawable is kept on the Mainlist because the CheckBox's tag is
						// taken by the Mainlist itself; onResume reads it back from there.
						if(drawables != null && drawables.length > 3)
							mainlist.Tag = drawables[2];
						checkBox.setTag(mainlist);
						mainlistCheckBoxes.add(checkBox);
						// Height is 50dp rounded to the nearest pixel: at density 1.5, 50 × 1.5 +
						// 0.5 = 75.5, truncated to 75 px.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, (int)(50 * this.getResources().getDisplayMetrics().density + 0.5f));
						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metrics);
						// A 10dp top margin separates consecutive list rows.
						lp.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics), 0, 0);
						mainlistContainer.addView(checkBox, lp);
					}
				}
			}
			// The container is shown only when at least one row was added and is hidden otherwise,
			// including when findAll() returns null.
			if(viewCount >0) {
				if(mainlistContainer.getVisibility() != View.VISIBLE)
					mainlistContainer.setVisibility(View.VISIBLE);
			} else {
				if(mainlistContainer.getVisibility() == View.VISIBLE)
					mainlistContainer.setVisibility(View.GONE);
			}
		}
	}
    /**
     * Created lazily by showClearProgress and dismissed by ClearCacheClickListener on the UI
     * thread.
     */
    ProgressDialog clearProgressDialog;
    ProgressDialog waitingDialog;

    /**
     * Reuses one dialog across clears; touches outside it do not close it while the worker runs.
     */
    final void showClearProgress(){
		if(clearProgressDialog == null){
			clearProgressDialog = new ProgressDialog(FunctionSwitchSettingActivity.this);
			clearProgressDialog.setMessage("清除中...");
			clearProgressDialog.setCanceledOnTouchOutside(false);
		}
		clearProgressDialog.show();
	}
    
    @Override
    protected void onDestroy() {
        // Calls release() on the shared video controller before the superclass teardown.
        VideoAntiAddictionController.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onResume() {
		// Page-view reporting starts before the superclass resume.
		UmengReport.onPageStart(pageName);
		super.onResume();
		// Sets only the right drawable and clears the other three sides; the length check guards
		// the index-2 read.
		if(pushDrawables != null && pushDrawables.length > 3)
			pushCheckBox.setCompoundDrawables(null, null, pushDrawables[2], null);
		if(videoPlayDrawables != null && videoPlayDrawables.length > 3)
			videoPlayCheckBox.setCompoundDrawables(null, null, videoPlayDrawables[2], null);
		if(interactiveDrawables != null && interactiveDrawables.length > 3)
			interactiveCheckBox.setCompoundDrawables(null, null, interactiveDrawables[2], null);
		if(mainlistCheckBoxes != null) {
			for(CheckBox checkBox : mainlistCheckBoxes) {
				Object object = checkBox.getTag();
				if(object != null && object instanceof Mainlist) {
					Mainlist mainlist = (Mainlist) object;
					// Each list row gets back the right drawable stored in its Mainlist's Tag
					// during onCreate.
					checkBox.setCompoundDrawables(null, null, (Drawable) mainlist.Tag, null);
				}
			}
		}
    }

	// 参数为 true 时停止推送，为 false 时重新开启推送
	private void setPushEnabled(boolean isEnabled) {
		if (isEnabled) {
			sendBroadcast(new Intent("com.telsarel.push_stop"));
			// The broadcast goes out before XG registration changes; re-registering uses the
			// logged-in user's id.
			XGPush.unregisterPush();
		} else {
			sendBroadcast(new Intent("com.telsarel.push_start"));
			XGPush.registerPush(BabyTingLoginManager.getInstance().getUserID());
		}
	}
	@Override
	public void onClick(View view) {
		// Each branch reads the stored value, not the CheckBox state, and writes its opposite, so
		// preferences stay the source of truth even if a box and its key disagree.
		switch (view.getId()) {
		case R.id.is_push_enable:
			boolean pushEnabled = SharedPreferencesUtil.getBoolean("key_push", true);
			// Turning push off passes true to setPushEnabled; turning it on passes false.
			if(pushEnabled) {
				SharedPreferencesUtil.putBoolean("key_push", false);
				setPushEnabled(true);
			} else {
				SharedPreferencesUtil.putBoolean("key_push", true);
				setPushEnabled(false);
			}
			break;
		case R.id.is_video_play_enable:
			if(VideoAntiAddictionController.getInstance().isVideoSwitchOn())
				VideoAntiAddictionController.getInstance().setVideoSwitchOff();
			else
				VideoAntiAddictionController.getInstance().setVideoSwitchOn();
			break;
		case R.id.is_interactive_enable:
			boolean switchEnabled = SharedPreferencesUtil.getBoolean("key_miaomiao_switch", true);
			if(switchEnabled) {
				SharedPreferencesUtil.putBoolean("key_miaomiao_switch", false);
			} else {
				SharedPreferencesUtil.putBoolean("key_miaomiao_switch", true);
			}
			break;
		default:
			// Any other id counts as a home-list row only if its tag is a Mainlist; other views
			// fall through with no effect.
			if(view.getTag() != null && view.getTag() instanceof Mainlist) {
				Mainlist mainlist = (Mainlist) view.getTag();
				String key = mainlist.getTableName() + String.valueOf(mainlist.mainlistId);
				if(SharedPreferencesUtil.getBoolean(key, true))
					SharedPreferencesUtil.putBoolean(key, false);
				else
					SharedPreferencesUtil.putBoolean(key, true);
				// Only list toggles call setSwitchChange on SettingController; the fixed switches
				// do not.
				SettingController.getInstance().setSwitchChange();
			}
			break;
		}
	}

	/**
	 * Handles a click on a switch row the same way as the activity's own onClick.
	 */
	private static class FunctionSwitchListener implements View.OnClickListener {
		private final FunctionSwitchSettingActivity activity;

		FunctionSwitchListener(FunctionSwitchSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onClick(v);
		}
	}

	/**
	 * Clears the cache on a worker thread behind the progress dialog. run() is the clearing on the
	 * worker and, posted back once done, the closing of the dialog on the UI thread.
	 */
	private static class ClearCacheClickListener implements AskInfoDialog.AskInfoDialogListener, Runnable {
		private final FunctionSwitchSettingActivity activity;
		/**
		 * False for the clearing pass on the worker and true for the dismissing pass on the UI
		 * thread, since the same object serves both.
		 */
		private boolean cleared = false;

		ClearCacheClickListener(FunctionSwitchSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onOkClick(Object obj) {
			activity.showClearProgress();
			// Reset before posting so a second OK on the reused dialog runs the clearing pass
			// again rather than only the dismissal.
			cleared = false;
			ThreadManager.getSubThreadHandler().post(this);
		}

		@Override
		public void run() {
			if (!cleared) {
				LocalCacheController.getInstance().clearCache();
				// Cache data is reloaded right after clearing, before the UI pass is posted.
				LocalCacheController.getInstance().loadLocalCacheData();
				// The flag is set before posting so the UI-thread run takes the dismissal branch.
				cleared = true;
				activity.runOnUiThread(this);
			} else {
				activity.clearProgressDialog.dismiss();
				activity.showToast("缓存已清除");
			}
		}
	}
}
