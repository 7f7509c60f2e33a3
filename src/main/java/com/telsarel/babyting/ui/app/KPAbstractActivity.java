/*
 * Base activity for the app's screens. It sets up a translucent status bar and the navigation
 * title, and it shows a fragment named in the launching intent. Slide animations travel from the
 * launching screen to the launched one in an intent extra, which the new screen plays in onCreate
 * and reverses in finish. Content must go through the final setContentView overloads, so the
 * navigation views, loading overlay and target fragment are bound after the layout exists.
 * Lifecycle hooks forward resume and pause to the reporting and push helpers and keep a broadcast
 * receiver registered between onStart and onStop. Data's alive flag tracks a foreground session,
 * which onStop closes after saving the current playlist.
 */
package com.telsarel.babyting.ui.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.telsarel.babyting.Data;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.LatestPlaylist;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.LatestPlaylistSql;
import com.telsarel.babyting.net.http.jce.story.RequestGetLCConfig;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.push.XGPush;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.UmengReport.UmengPage;
import com.telsarel.babyting.report.UmengTimeReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.SettingActivity;
import com.telsarel.babyting.ui.app.KPBroadcastReceiver.OnBroadcastReceiverListener;
import com.telsarel.babyting.ui.common.LoadingAlertLayout;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.VipReceiveBeanController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.ToastUtil;
import com.tencent.tauth.Tencent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class KPAbstractActivity extends AppCompatActivity implements OnBroadcastReceiverListener {
  
  /**
   * Intent extra keys: the fragment class and its argument Bundle written by
   * startActivityFragment, and the KPUIAnimations passed from the opening activity to the opened
   * one.
   */
  private static final String KEY_TARGET_FRAGMENT = "KEY_TARGET_FRAGMENT";
  private static final String KEY_TARGET_PARAMS = "KEY_TARGET_PARAMS";
  private static final String KEY_UI_ANIMATIONS = "KEY_UI_ANIMATIONS";
  /**
   * Looked up in initNavigationLayout. Both stay null when the layout has no navigation views, and
   * then setTitle and the back button wiring do nothing.
   */
  private TextView mTitltTextView = null;
  private View mButtonBack = null;
  /**
   * Null until a setContentView overload runs, so every loading and alert helper below is a no-op
   * before then.
   */
  private LoadingAlertLayout mLoadingAlertLayout = null;
  /**
   * Read from the launching intent in onCreate. Its enter pair plays when this screen opens and
   * its pop pair when it finishes.
   */
  private KPUIAnimations mUIAnimations;
  private KPBroadcastReceiver mBroadcastReceiver;
  private Handler mDelayedHandler;
  private Runnable mDelayedRadio;

  /**
   * On KitKat and later, true makes the status bar translucent and lays a background view of
   * title_padding_top height at the top of the decor view. False clears the flag and removes the
   * first view found with id 1.
   */
  public void setStatusBarTransparent(boolean aIsAutoSet) {
    if (aIsAutoSet) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Window window = getWindow();
        if (window != null) {
          ViewGroup decorViewGroup = (ViewGroup)window.getDecorView();
          android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                  android.widget.FrameLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.title_padding_top));
          params.gravity = Gravity.TOP;
          View statusBarView = new View(this);
          statusBarView.setLayoutParams(params);
          statusBarView.setBackgroundResource(R.drawable.status_bar_bg);
          // Id 1 is how the false branch finds this view again. Each true call adds one more such
          // view.
          statusBarView.setId(1);
          decorViewGroup.addView(statusBarView);
        }
      }
    }
    else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Window window = getWindow();
        if (window != null) {
          ViewGroup decorViewGroup = (ViewGroup)window.getDecorView();
          View statusBarView = decorViewGroup.findViewById(1);
          if (statusBarView != null) {
            decorViewGroup.removeView(statusBarView);
          }
        }
      }
    }
  }
  
  /**
   * A String argument resolves to this overload, which writes only to the navigation title view
   * and never calls the window's setTitle. A null title or a missing navigation_title view leaves
   * the text unchanged.
   */
  public void setTitle(String title) {
    if (this.mTitltTextView != null && title != null) {
      this.mTitltTextView.setText(title);
    }
  }
  
  /**
   * Layout inflation must come first, because the navigation lookups, the loading overlay and the
   * fragment container all search the views it creates. Being final, this overload cannot be
   * bypassed by subclasses.
   */
  @Override
  public final void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    this.initNavigationLayout();
    this.mLoadingAlertLayout = LoadingAlertLayout.getLoadingAlertLayout(this);
    try {
      // An extra that is not a Class makes the cast throw ClassCastException, which the empty
      // catch swallows, leaving the screen without a fragment.
      Class<? extends Fragment> targetFragment = (Class<? extends Fragment>) this.getSerializableExtra(KEY_TARGET_FRAGMENT, null);
      if (targetFragment != null) {
        Bundle param = getIntent().getBundleExtra(KEY_TARGET_PARAMS);
        // The fragment is added with no animation and no back-stack entry, so it is the screen's
        // base content and back leaves the activity instead of popping to an empty container.
        this.startFragment(R.id.fragment_container, targetFragment, param, null, false);
      }
    }
    catch (Exception e) {
    }
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    this.initNavigationLayout();
    this.mLoadingAlertLayout = LoadingAlertLayout.getLoadingAlertLayout(this);
    try {
      Class<? extends Fragment> targetFragment = (Class<? extends Fragment>) this.getSerializableExtra(KEY_TARGET_FRAGMENT, null);
      if (targetFragment != null) {
        Bundle param = getBundleExtra(KEY_TARGET_PARAMS, null);
        this.startFragment(R.id.fragment_container, targetFragment, param, null, false);
      }
    }
    catch (Exception e) {
    }
  }
  
  /**
   * Inside the package, the intent carries the slide animations as an extra so the new activity
   * plays them itself. For example, opening an in-app screen slides it in from the right on open,
   * and its finish plays slide_right_in/slide_right_out.
   */
  @Override
  public void startActivity(Intent intent) {
    String tPackageName = null;
    // An implicit intent has no component and takes the external branch. A null intent throws
    // here.
    ComponentName compoentName = intent.getComponent();
    if (compoentName != null) {
      tPackageName = compoentName.getPackageName();
    }
    if (tPackageName != null && tPackageName.equals(this.getPackageName())) {
      KPUIAnimations tUIAnimations = new KPUIAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
          R.anim.slide_right_in, R.anim.slide_right_out);
      this.startActivity(intent, tUIAnimations);
    }
    else {
      // External targets get no extra. The slide pair is applied here to this one transition only,
      // and nothing is replayed when that target closes.
      super.startActivity(intent);
      this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
  }
  
  /**
   * The animations are stored as a Serializable extra, read back by the target's onCreate. With
   * null animations, the target opens and closes with default transitions.
   */
  public void startActivity(Intent intent, KPUIAnimations animations) {
    if (animations != null) {
      intent.putExtra(KEY_UI_ANIMATIONS, animations);
    }
    super.startActivity(intent);
  }
  
  /**
   * The target must be a KPAbstractActivity whose layout has fragment_container, because the
   * fragment is instantiated only when its setContentView runs. A null intent is ignored.
   */
  public void startActivityFragment(Intent intent, Class<? extends Fragment> targetFragment, Bundle param) {
    if (intent != null) {
      intent.putExtra(KEY_TARGET_FRAGMENT, targetFragment);
      intent.putExtra(KEY_TARGET_PARAMS, param);
      this.startActivity(intent);
    }
  }
  
  public void startActivityFragment(Intent intent, Class<? extends Fragment> targetFragment, Bundle param,
      KPUIAnimations animations) {
    if (intent != null) {
      intent.putExtra(KEY_TARGET_FRAGMENT, targetFragment);
      intent.putExtra(KEY_TARGET_PARAMS, param);
      this.startActivity(intent, animations);
    }
  }
  
  /**
   * Mirrors startActivity(Intent): in-package targets get the animation extra, and other targets
   * get a one-off slide.
   */
  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    String tPackageName = null;
    ComponentName compoentName = intent.getComponent();
    if (compoentName != null) {
      tPackageName = compoentName.getPackageName();
    }
    if (tPackageName != null && tPackageName.equals(this.getPackageName())) {
      KPUIAnimations tUIAnimations = new KPUIAnimations(R.anim.slide_left_in, R.anim.slide_left_out,
          R.anim.slide_right_in, R.anim.slide_right_out);
      this.startActivityForResult(intent, requestCode, tUIAnimations);
    }
    else {
      super.startActivityForResult(intent, requestCode);
      this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
  }
  
  public void startActivityForResult(Intent intent, int requestCode, KPUIAnimations animations) {
    if (animations != null) {
      intent.putExtra(KEY_UI_ANIMATIONS, animations);
    }
    super.startActivityForResult(intent, requestCode);
  }
  
  /**
   * overridePendingTransition has to follow super.finish to replace the closing transition. It
   * uses the pop pair supplied by whoever opened this activity.
   */
  @Override
  public void finish() {
    super.finish();
    if (this.mUIAnimations != null) {
      this.overridePendingTransition(this.mUIAnimations.mPopEnterAnim, this.mUIAnimations.mPopExitAnim);
    }
  }
  
  /**
   * Each convenience overload supplies the default slide animations and adds the transaction to
   * the back stack.
   */
  public void startFragment(int containerViewId, Class<? extends Fragment> fragment) {
    startFragment(containerViewId, fragment, null, new KPUIAnimations(R.anim.slide_left_in,
        R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out), true);
  }

  public void startFragment(int containerViewId, Class<? extends Fragment> fragment, Bundle params) {
    startFragment(containerViewId, fragment, params, new KPUIAnimations(R.anim.slide_left_in,
        R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out), true);
  }

  public void startFragment(int containerViewId, Fragment fragment) {
    startFragment(containerViewId, fragment, new KPUIAnimations(R.anim.slide_left_in
        , R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out),true);
  }
  
  /**
   * Throws RuntimeException for a null class. Other failures, such as newInstance needing a public
   * no-argument constructor, are printed and swallowed, and then nothing is shown.
   */
  public void startFragment(int containerViewId, Class<? extends Fragment> fragment, Bundle params,
      KPUIAnimations animation , boolean addToBackStack) {
    if (fragment == null) {
      throw new RuntimeException("Fragment类型不能为空");
    }
    try {
      Fragment targetFragment = fragment.newInstance();
      if (params != null) {
        targetFragment.setArguments(params);
      }
      startFragment(containerViewId, targetFragment, animation, addToBackStack);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Replaces whatever is in containerViewId with the fragment and commits. The result depends on
   * whether the fragment is a KPAbstractFragment reporting isSingleTask and on addToBackStack. A
   * null fragment throws, and any other exception is printed and swallowed.
   */
  public void startFragment(int containerViewId, Fragment fragment, KPUIAnimations animation , boolean addToBackStack) {
    if (fragment == null) {
      throw new RuntimeException("Fragment不能为空");
    }
    try {
      // A single-task fragment pushed onto the back stack keeps at most one entry, named by its
      // simple class name.
      if (fragment instanceof KPAbstractFragment && ((KPAbstractFragment)fragment).isSingleTask()) {
        if (addToBackStack) {
          //标志为SingleTask同时也加入返回栈的问题
          FragmentManager fm = getSupportFragmentManager();
          int tCount = fm.getBackStackEntryCount();
          String tName = null;
          if (tCount > 0) {
            tName = fm.getBackStackEntryAt(tCount - 1).getName();
          }
          // Example: with stack [A, B, C] where B is single-task, starting B pops B and C, leaving
          // [A], then pushes a new B. If B is already the top entry, the call does nothing.
          if (tName == null || !tName.equals(fragment.getClass().getSimpleName())) {
            try {
              // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, which pops the named entry and
              // everything above it.
              fm.popBackStack(fragment.getClass().getSimpleName(), 1);
            }
            catch (Exception e) {
              KPLog.w("dev", e);
            }
            FragmentTransaction ft = fm.beginTransaction();
            if (animation != null) {
              ft.setCustomAnimations(animation.mEnterAnim, animation.mExitAnim, animation.mPopEnterAnim,
                  animation.mPopExitAnim);
            }
            ft.replace(containerViewId, fragment);
            ft.addToBackStack(fragment.getClass().getSimpleName());
            // commitAllowingStateLoss lets the commit go through even after onSaveInstanceState,
            // at the cost that this change may be missing when the activity is restored.
            ft.commitAllowingStateLoss();
          }
        }
        else {
          FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
          if (animation != null) {
            ft.setCustomAnimations(animation.mEnterAnim, animation.mExitAnim, animation.mPopEnterAnim,
                animation.mPopExitAnim);
          }
          ft.replace(containerViewId, fragment);
          if (addToBackStack) {
            // Entries added here have a null name, so the single-task pop by class name never
            // matches them.
            ft.addToBackStack(null);
          }
          ft.commitAllowingStateLoss();
        }

      }
      else {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (animation != null) {
          ft.setCustomAnimations(animation.mEnterAnim, animation.mExitAnim, animation.mPopEnterAnim,
                                 animation.mPopExitAnim);
        }
        ft.replace(containerViewId, fragment);
        if (addToBackStack) {
          ft.addToBackStack(null);
        }
        ft.commitAllowingStateLoss();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public void showToast(int resId) {
    ToastUtil.showToast(resId);
  }
  
  public void showToast(String message) {
    ToastUtil.showToast(message);
  }
  
  /**
   * Stretches the title view to hold the system status bar above the title bar, pushes the back
   * button below that inset, and makes the back button finish the activity.
   */
  private void initNavigationLayout() {
    // The status bar height is read from the platform's own dimen resource, so the title area
    // follows each device's inset.
    int tResourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
    int tTopSize = this.getResources().getDimensionPixelSize(tResourceId);
    this.mTitltTextView = (TextView)this.findViewById(R.id.navigation_title);
    this.mButtonBack = this.findViewById(R.id.navigation_btn_back);
    if (this.mTitltTextView != null) {
      ViewGroup.LayoutParams p = this.mTitltTextView.getLayoutParams();
      p.width = -1;
      // Example: if title_height resolves to 144px and the status bar is 72px, the title view
      // becomes 216px tall and the back button gets a 72px top margin.
      p.height = (int)this.getResources().getDimension(R.dimen.title_height) + tTopSize;
      this.mTitltTextView.requestLayout();
      if (this.mButtonBack != null) {
        // The cast assumes the back button's parent uses margin-capable layout params.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams)this.mButtonBack.getLayoutParams();
        mp.setMargins(mp.leftMargin, tTopSize, mp.rightMargin, mp.bottomMargin);
        this.mButtonBack.requestLayout();
      }
    }
    if (this.mButtonBack != null) {
      this.mButtonBack.setOnClickListener(new OnClickListener() {
        
        @Override
        public void onClick(View v) {
          finish();
        }
      });
    }
  }
  
  /**
   * Each loading and alert method delegates to mLoadingAlertLayout and does nothing until
   * setContentView has created it.
   */
  public void showLoadingDialog() {
    if (this.mLoadingAlertLayout != null) {
      this.mLoadingAlertLayout.showLoadingDialog();
    }
  }

  public void showLoadingDialog(String context) {
    if (this.mLoadingAlertLayout != null) {
      this.mLoadingAlertLayout.showLoadingDialog(context);
    }
  }
  
  public void dismissLoadingDialog() {
    if (this.mLoadingAlertLayout != null) {
      this.mLoadingAlertLayout.dismissLoadingDialog();
    }
  }
  
  public void showAlertView(String contextText) {
    if (this.mLoadingAlertLayout != null) {
      this.mLoadingAlertLayout.showAlertView(contextText);
    }
  }
  
  public void showAlertView(String contextText, int iconId) {
    if (this.mLoadingAlertLayout != null) {
      this.mLoadingAlertLayout.showAlertView(contextText, iconId);
    }
  }

  public void showAlertView(String contextText, int iconId,
      String iDoText, OnClickListener iDoClickListener) {
    if (this.mLoadingAlertLayout != null) {
      this.mLoadingAlertLayout.showAlertView(contextText, iconId, iDoText, iDoClickListener);
    }
  }

  public void showAlertView(String contextText,
      OnClickListener listener) {
    if (this.mLoadingAlertLayout != null) {
      this.mLoadingAlertLayout.showAlertView(contextText, listener);
    }
  }

  public void showAlertView(String string, OnClickListener clickListener,
      int iconId) {
    if (this.mLoadingAlertLayout != null) {
      this.mLoadingAlertLayout.showAlertView(string, clickListener, iconId);
    }
  }

  public void hideAlertView() {
    if (this.mLoadingAlertLayout != null) {
      this.mLoadingAlertLayout.dismissAlertView();
    }
  }
  
  /**
   * Hides the keyboard only when some view holds focus, because the window token comes from that
   * view.
   */
  public void hideSoftInputWindow() {
    InputMethodManager im = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (this.getCurrentFocus() != null) {
      im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }
  }
  
  /**
   * The translucent status bar is set before any subclass inflates content. The opening activity's
   * enter animation replaces the default open transition.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setStatusBarTransparent(true);
    this.mUIAnimations = (KPUIAnimations)this.getSerializableExtra(KEY_UI_ANIMATIONS, null);
    if (this.mUIAnimations != null) {
      overridePendingTransition(mUIAnimations.mEnterAnim, mUIAnimations.mExitAnim);
    }
  }
  
  /**
   * Every activity passes results to the Tencent SDK with the login manager's listener, so a login
   * begun on any screen gets its result.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Tencent.onActivityResultData(requestCode, resultCode, data, BabyTingLoginManager.getInstance().getiUiListener());
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  /**
   * Activities implementing UmengPage also report a page start under their own page name.
   */
  @Override
  protected void onResume() {
    UmengReport.onResume(this);
    super.onResume();
    XGPush.onResume(this);
    if (this instanceof UmengPage) {
      String tPageName = ((UmengPage)this).getPageName();
      UmengReport.onPageStart(tPageName);
    }
    // Data's alive flag marks one foreground session. Only the first resume after it was cleared
    // starts use-time reporting; onStop clears it when the app leaves the foreground.
    if (!Data.isAlive()) {
      Data.setAlive(true);
      UmengTimeReport.onAPPUseBegin();
    }
      if(mDelayedHandler !=null){
          KPLog.i("停止周期存储最后播放数据");
          mDelayedHandler.removeCallbacks(mDelayedRadio);
      }
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
  
  @Override
  protected void onPause() {
    UmengReport.onPause(this);
    super.onPause();
    XGPush.onPause(this);
  }
  
  /**
   * A new receiver is registered on each start and unregistered in onStop, so storage and
   * connectivity callbacks arrive only while the activity is visible.
   */
  @Override
  protected void onStart() {
    super.onStart();
    this.mBroadcastReceiver = new KPBroadcastReceiver(this);
    this.registerReceiver(this.mBroadcastReceiver, this.mBroadcastReceiver.getIntentFilter());
  }
  
  @Override
  protected void onStop() {
    super.onStop();
    if (this.mBroadcastReceiver != null) {
      this.unregisterReceiver(this.mBroadcastReceiver);
    }
    // The check is made here rather than in onPause, so moving between the app's own screens,
    // where another activity is already foreground, neither saves the playlist nor ends the
    // session.
    if (!isAppOnForeground()) {
      saveAudioHistory();
      // The flag check means only the first stop after the app leaves the foreground reports the
      // end of use.
      if (Data.isAlive()) {
        Data.setAlive(false);
        UmengTimeReport.onAPPUseEnd();
      }
    }
  }
  
  /**
   * Confirming opens SettingActivity with its device-selection flag only if the storage is still
   * unavailable at tap time. If it has come back, the dialog just closes.
   */
  @Override
  public void onReceiveStroageRemoved() {
    BTAlertDialog dialog = new BTAlertDialog(this);
    dialog.setTitle("您正在使用的存储设备被移除了，是否重新选择一个可用的？");
    dialog.setPositiveButton("确定", new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        if (!FileUtils.getDeviceStorage().isDeviceAvailable()) {
          Intent iIntent = new Intent(KPAbstractActivity.this, SettingActivity.class);
          iIntent.putExtra("isNeedShowDeviceSelect", true);
          KPAbstractActivity.this.startActivity(iIntent);
        }
      }
    });
    dialog.setNegativeButton("取消", null);
    dialog.show();
  }
  
  /**
   * On each connectivity change, downloads are paused when the settings forbid downloading now.
   * The config request is refreshed only while a network is connected, and the VIP request is
   * called every time.
   */
  @Override
  public void onReceiveConnectivityChange() {
    if (!SettingController.getInstance().canNowDownload()) {
      StoryDownloadController.getInstance().pauseAll();
    }
    if (NetUtils.isNetConnected()) {
      try {
        // The request runs asynchronously, and any exception from starting it is ignored.
        new RequestGetLCConfig().excuteAsync(1);
      }
      catch (Exception e) {
      }
    }
    VipReceiveBeanController.requestVipFinish(false, null);
  }
  
  /**
   * Returns true only if a running process named exactly after the package has foreground
   * importance. A null process list gives false.
   */
  public boolean isAppOnForeground() {  
    boolean isForeground = false;  
    ActivityManager activityManager = (ActivityManager) getApplicationContext()  
            .getSystemService(Context.ACTIVITY_SERVICE);  
    String packageName = getApplicationContext().getPackageName();  
    RunningAppProcessInfo appProcess;  
    List<RunningAppProcessInfo> appProcesses = activityManager  
            .getRunningAppProcesses();  
    if (appProcesses == null)  
        return isForeground;  
    for (Iterator<RunningAppProcessInfo> iterator = appProcesses.iterator(); iterator  
            .hasNext();) {  
        appProcess = iterator.next();  
        if (appProcess.processName.equals(packageName)  
                && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
            isForeground = true;  
            break;  
        }  
    }  
    return isForeground;  
  }  
  
  /**
   * Replaces the stored latest playlist with the current play list and marks which story is
   * current. It also records the playback position, but only when the client's type is 2 and the
   * list is non-empty.
   */
  public void saveAudioHistory() {
    KPLog.i("存储列表数据");
    final AudioClient iClient = StoryPlayController.getInstance().getClient();
    if (iClient != null && iClient.getType() == 2) {
      Story iStory = (Story)StoryPlayController.getInstance().getListLogic().getItem();
      ArrayList<Story> iStorys = StoryPlayController.getInstance().getListLogic().getStoryList();
      if (iStorys != null && iStorys.size() > 0) {
        // 首先删除数据库中所有数据，保证这个数据库只放置当前播放列表的数据。
        try {
          // Every row is deleted before inserting. A failure part way through leaves only the rows
          // inserted so far.
          LatestPlaylistSql.getInstance().deleteAll();
          for (Story story : iStorys) {
            // With no current item, the first story in the list becomes the current one.
            if (iStory == null) {
              iStory = story;
            }
            LatestPlaylist lpl = new LatestPlaylist();
            lpl.storyId = story.storyId;
            // Rows are compared with Story.equals. Example: list [s1, s2, s3] with s2 current
            // stores storyCurrentPlay 0, 1, 0.
            lpl.storyCurrentPlay = story.equals(iStory) ? 1 : 0;
            lpl.modeType = story.modeType;
            lpl.albumId = story.albumId;
            lpl.storyAlbum = story.storyAlbum;
            lpl.albumOrder = story.albumOrder;
            lpl.albumModeType = story.albumModeType;
            lpl.id = (int)LatestPlaylistSql.getInstance().insert(lpl);
          }
          SharedPreferencesUtil.putInt("key_play_history_record", 1);
          // 记录上次播放状态。
          if (iClient.getCurrentPosition() != 0) {
            SharedPreferencesUtil.putString("key_audio_last_data",
                iStory.storyId + "_" + iClient.getCurrentPosition());
          }
        }
        catch (Exception e) {
          KPLog.w(e);
        }
      }
    }
  }
  
  /**
   * Each primitive getter passes defaultValue to the Intent, so it is returned both for a missing
   * key and when reading throws.
   */
  public boolean getBooleanExtra(String name, boolean defaultValue) {
    try {
      return this.getIntent().getBooleanExtra(name, defaultValue);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public byte getByteExtra(String name, byte defaultValue) {
    try {
      return this.getIntent().getByteExtra(name, defaultValue);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public short getShortExtra(String name, short defaultValue) {
    try {
      return this.getIntent().getShortExtra(name, defaultValue);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public char getCharExtra(String name, char defaultValue) {
    try {
      return this.getIntent().getCharExtra(name, defaultValue);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public int getIntExtra(String name, int defaultValue) {
    try {
      return this.getIntent().getIntExtra(name, defaultValue);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public long getLongExtra(String name, long defaultValue) {
    try {
      return this.getIntent().getLongExtra(name, defaultValue);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public float getFloatExtra(String name, float defaultValue) {
    try {
      return this.getIntent().getFloatExtra(name, defaultValue);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public double getDoubleExtra(String name, double defaultValue) {
    try {
      return this.getIntent().getDoubleExtra(name, defaultValue);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  /**
   * Object-typed getters return defaultValue only if reading throws. Otherwise the Intent's own
   * result is returned as is, with defaultValue unused.
   */
  public String getStringExtra(String name, String defaultValue) {
    try {
      return this.getIntent().getStringExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public CharSequence getCharSequenceExtra(String name, CharSequence defaultValue) {
    try {
      return this.getIntent().getCharSequenceExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public <T extends Parcelable> T getParcelableExtra(String name, T defaultValue) {
    try {
      return this.getIntent().getParcelableExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public Parcelable[] getParcelableArrayExtra(String name, Parcelable[] defaultValue) {
    try {
      return this.getIntent().getParcelableArrayExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(String name, ArrayList<T> defaultValue) {
    try {
      return this.getIntent().getParcelableArrayListExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  /**
   * This getter reads both the target fragment class and the KPUIAnimations extra.
   */
  public Serializable getSerializableExtra(String name, Serializable defaultValue) {
    try {
      return this.getIntent().getSerializableExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public ArrayList<Integer> getIntegerArrayListExtra(String name, ArrayList<Integer> defaultValue) {
    try {
      return this.getIntent().getIntegerArrayListExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public ArrayList<String> getStringArrayListExtra(String name, ArrayList<String> defaultValue) {
    try {
      return this.getIntent().getStringArrayListExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public ArrayList<CharSequence> getCharSequenceArrayListExtra(String name, ArrayList<CharSequence> defaultValue) {
    try {
      return this.getIntent().getCharSequenceArrayListExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public boolean[] getBooleanArrayExtra(String name, boolean[] defaultValue) {
    try {
      return this.getIntent().getBooleanArrayExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public byte[] getByteArrayExtra(String name, byte[] defaultValue) {
    try {
      return this.getIntent().getByteArrayExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public short[] getShortArrayExtra(String name, short[] defaultValue) {
    try {
      return this.getIntent().getShortArrayExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public char[] getCharArrayExtra(String name, char[] defaultValue) {
    try {
      return this.getIntent().getCharArrayExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public int[] getIntArrayExtra(String name, int[] defaultValue) {
    try {
      return this.getIntent().getIntArrayExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public long[] getLongArrayExtra(String name, long[] defaultValue) {
    try {
      return this.getIntent().getLongArrayExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public float[] getFloatArrayExtra(String name, float[] defaultValue) {
    try {
      return this.getIntent().getFloatArrayExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public double[] getDoubleArrayExtra(String name, double[] defaultValue) {
    try {
      return this.getIntent().getDoubleArrayExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public String[] getStringArrayExtra(String name, String[] defaultValue) {
    try {
      return this.getIntent().getStringArrayExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public CharSequence[] getCharSequenceArrayExtra(String name, CharSequence[] defaultValue) {
    try {
      return this.getIntent().getCharSequenceArrayExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }
  
  public Bundle getBundleExtra(String name, Bundle defaultValue) {
    try {
      return this.getIntent().getBundleExtra(name);
    }
    catch (Exception e) {
      return defaultValue;
    }
  }

  /**
   * The home key ends the use session and consumes the event. Because it clears the alive flag, a
   * later onStop does not report the end a second time. All other keys go to the default handling.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean tBoolean = false;
    if (keyCode == KeyEvent.KEYCODE_HOME) {
      Data.setAlive(false);
      UmengTimeReport.onAPPUseEnd();
      tBoolean = true;
    } else {
      tBoolean = super.onKeyDown(keyCode, event);
    }
    return tBoolean;
  }
}
