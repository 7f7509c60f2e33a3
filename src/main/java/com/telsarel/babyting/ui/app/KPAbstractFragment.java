/*
 * Base for the app's fragments: it builds and reuses one content view, loads data in the
 * background while the enter animation plays, and pushes fragments onto the back stack. Subclasses
 * must call setContentView before onCreateView, which is final and returns that stored view
 * detached from its old parent, so it can be shown again after a return from the back stack. Each
 * onResume runs doInAnimation on a background task. onDoInAnimationFinished then runs on the main
 * thread once, through whichever of onPostExecute or the enter-animation callback sees both flags
 * true. Every startFragment overload ends in the containerViewId version, and the getXxxExtra and
 * putExtra helpers read and write the arguments Bundle.
 */
package com.telsarel.babyting.ui.app;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.common.LoadingAlertLayout;
import com.telsarel.babyting.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 所有自定义Fragment的基类，用于处理特殊的业务逻辑
 * */
public abstract class KPAbstractFragment extends Fragment {
	/**
	 * 手动上报的页面路径
	 * */
	protected String mVisitPath = null;
	
	/**
	 * Fragment要展示的View
	 * */
	protected View mContentView = null;
	
	/**
	 * 导航栏，标题栏
	 * */
	protected TextView mTitltTextView = null;
	
	/**
	 * 导航栏，回退按钮
	 * */
	protected View mButtonBack = null;

	/**
	 * 屏幕宽，在{@link #onCreate(Bundle)}赋值，可直接使用
	 * */
	protected int screenWidth;
	
	/**
	 * 加载中提示框和错误提示框
	 * */
	private LoadingAlertLayout mLoadingAlertLayout = null;
	
	/**
	 * 主线程Handler
	 * */
	private Handler mHandler;
	
	/**
	 * 进入动划是否播放完毕
	 * */
	private boolean isAnimationFinish = false;
	
	/**
	 * 后台任务是否执行完毕
	 * */
	private boolean isDoInAnimationFinish = false;
	
	/**
	 * 进入动画的执行，用于加载数据
	 * */
	private AsyncTask<Bundle, Void, Object[]> mAsyncTask;
	
	/**
	 * 单任务模式下退出时需要反转的动画
	 * */
	private int singleTaskChangedPopExitAnim = 0;
	
	/**
	 * 底部工具栏状态
	 * */
	protected BabyTingActivity.BottomBarState mBottomBarState = BabyTingActivity.BottomBarState.PLAY_BAR;
	
	/**
	 * Inflates with a null root, so the root's layout_* attributes are ignored and its size comes
	 * from the container. Must run before onCreateView, or the fragment returns a null view.
	 */
	public void setContentView(int layoutId){
		mContentView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
		initNavigationLayout();
		mLoadingAlertLayout = LoadingAlertLayout.getLoadingAlertLayout(mContentView);
	}
	
	/**
	 * Same as the layout-id version for a view that is already built. The navigation views and the
	 * loading layout are found inside it, so it must already contain them.
	 */
	public void setContentView(View view){
		mContentView = view;
		initNavigationLayout();
		mLoadingAlertLayout = LoadingAlertLayout.getLoadingAlertLayout(mContentView);
	}
	
	/**
	 * Stretches the title bar down behind the system status bar: it adds the status bar height to
	 * the title height and pushes the back and share buttons down by the same amount. With a 48px
	 * title_height and a 24px status bar, the title becomes 72px and both buttons get a 24px top
	 * margin. The casts at the margin lines require the buttons' parents to give them margin
	 * layout params.
	 */
	private void initNavigationLayout(){
		if(mContentView != null){
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int topSize = getResources().getDimensionPixelSize(resourceId);
			
			mTitltTextView = (TextView) mContentView.findViewById(R.id.navigation_title);
			mButtonBack = mContentView.findViewById(R.id.navigation_btn_back);
			
			if(mTitltTextView != null){
				//导航栏适应
				
				//导航栏存在标题
				mTitltTextView.setOnClickListener(new View.OnClickListener() {
					// A click listener makes the title clickable, so taps on it are consumed and
					// do not reach views underneath.
					public void onClick(View v) {}
				});
				
				//替换导航栏高度
				ViewGroup.LayoutParams p = mTitltTextView.getLayoutParams();
				p.width = ViewGroup.LayoutParams.MATCH_PARENT;
				p.height = (int) getResources().getDimension(R.dimen.title_height) + topSize;
				mTitltTextView.requestLayout();
				
				if(mButtonBack != null){
					//移动返回按钮
					ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) mButtonBack.getLayoutParams();
					mp.setMargins(mp.leftMargin, topSize, mp.rightMargin, mp.bottomMargin); 
					mButtonBack.requestLayout();
				}
				
				//移动分享按钮
				View share = mContentView.findViewById(R.id.share);
				if(share != null){
					ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) share.getLayoutParams();
					mp.setMargins(mp.leftMargin, topSize, mp.rightMargin, mp.bottomMargin); 
					share.requestLayout();
				}
			}
			
			// Back is wired even when there is no title, and it routes through finish, which hands
			// the press to the activity.
			if(mButtonBack != null){
				//绑定导航栏
				
				//返回按钮
				mButtonBack.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
			}
		}
	}
	
	/**
	 * 查找当前Fragment本身View中对应的View
	 * @param id 资源ID
	 * @see View#findViewById(int)
	 * */
	public View findViewById(int id){
		// Returns null until setContentView has stored a view.
		return mContentView != null ? mContentView.findViewById(id) : null;
	}
	
	/**
	 * 设置标题
	 * @param title 标题
	 * */
	public void setTitle(String title){
		if(this.mTitltTextView != null){
			this.mTitltTextView.setText(title);
		}
	}
	
	/**
	 * 设置标题可见性
	 * @param visibility
	 * @see View#setVisibility(int)
	 * */
	public void setTitleVisibility(int visibility){
		// Compares first so a call with the current visibility does nothing.
		if(this.mTitltTextView != null && this.mTitltTextView.getVisibility() != visibility){
			this.mTitltTextView.setVisibility(visibility);
		}
	}
	
	/**
	 * 设置返回按钮可见性
	 * @param visibility
	 * @see View#setVisibility(int)
	 * */
	public void setBackButtonVisibility(int visibility){
		if(mButtonBack != null && mButtonBack.getVisibility() != visibility){
			mButtonBack.setVisibility(visibility);
		}
	}

	/**
	 * Runs before onCreateView, so screenWidth and mHandler are ready by the time the view and its
	 * animations are created. The Handler is bound to the thread that calls onCreate, and
	 * onCreateAnimation uses it to post the delayed end callback.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//初始化手动上报的路径
		mVisitPath = getStringExtra("visitPath", "");
		
		//计算屏幕宽
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		this.screenWidth = display.getWidth();
		
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		mHandler = new Handler();
	}
	
	/**
	 * Final so every subclass goes through the flag reset. Each new view waits again for both the
	 * enter animation and the background task before onDoInAnimationFinished. The stored view
	 * keeps its parent from the last time it was shown, and a view can have only one parent, so it
	 * is detached before it is returned.
	 */
	@Override
	final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isDoInAnimationFinish = false;
		isAnimationFinish = false;
		
		if(mContentView != null){
			ViewGroup parent = (ViewGroup) mContentView.getParent();
			if(parent != null)
				parent.removeView(mContentView);
		}
		return mContentView;
	}
	
	/**
	 * Each resume, including a return from the back stack, cancels any running task and starts a
	 * new doInAnimation run on the current arguments. A cancelled task gets no onPostExecute, so
	 * only the newest run can deliver a result.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		//设置底部工具栏
		setButtomBarState(mBottomBarState);
		
		//页面流程上报
		if(this instanceof UmengReport.UmengPage){
			String pageName = ((UmengReport.UmengPage)this).getPageName();
			UmengReport.onPageStart(pageName);
		}
		
		//提交异步任务
		if(mAsyncTask != null)
			mAsyncTask.cancel(true);
		mAsyncTask = new AsyncTask<Bundle, Void, Object[]>() {

			@Override
			protected Object[] doInBackground(Bundle... results) {
				// getArguments may be null, so doInAnimation must accept a null Bundle.
				return (results != null && results.length > 0) ? doInAnimation(results[0]) : doInAnimation(null);
			}

			@Override
			protected void onPostExecute(Object[] result) {
				// Runs on the main thread. If the enter animation is still playing, the result
				// waits in the task and the animation callback fetches it.
				isDoInAnimationFinish = true;
				if(isAnimationFinish){
					//后台任务执行完毕
					onDoInAnimationFinished(result);
				}
			}

		};
		mAsyncTask.execute(new Bundle[]{getArguments()});
	}
	
	/**
	 * Dismisses any alert shown in the loading layout before the view is torn down.
	 */
	@Override
	public void onDestroyView() {
		hideAlertView();
		super.onDestroyView();
	}
	
	/**
	 * 在进入动画中的数据加载
	 * @param args 启动参数
	 * 注意：在doInAnimation中不能操作UI线程，否则会报错，可以在doInAnimation中加数据，再在onDoInAnimationFinished刷新UI提高代码执行效率
	 * */
	public Object[] doInAnimation(Bundle args){
		// Runs on a background thread. The default returns null, and that null reaches
		// onDoInAnimationFinished.
		return null;
	}
	
	/**
	 * 动画结束时间点接口，可以获取doInAnimation返回的回调参数
	 * @param result doInAnimation的返回参数
	 * */
	public void onDoInAnimationFinished(Object[] result){ }
	
	/**
	 * 启动任务
	 * @param cls Fragment的Class
	 * */
	public void startFragment(Class<?> cls){
		// Uses the default left-slide enter and exit and the right-slide pop animations. It passes
		// null arguments and ends up adding the transaction to the back stack.
		startFragment(cls,	null,
				new KPUIAnimations(
						R.anim.slide_left_in,
						R.anim.slide_left_out,
						R.anim.slide_right_in,
						R.anim.slide_right_out));
	}
	
	/**
	 * 启动任务
	 * @param cls Fragment的Class
	 * @param args 启动参数
	 * */
	public void startFragment(Class<?> cls, Bundle args){
		// Uses the default slide animations and adds the transaction to the back stack.
		startFragment(cls, args,
				new KPUIAnimations(
						R.anim.slide_left_in,
						R.anim.slide_left_out,
						R.anim.slide_right_in, 
						R.anim.slide_right_out),
				true);
	}
	
	/**
	 * 启动任务
	 * @param cls Fragment的Class
	 * @param args 启动参数
	 * @param animation 启动动画
	 * */
	public void startFragment(Class<?> cls, Bundle args, KPUIAnimations animation){
		startFragment(cls, args, animation, true);
	}
	
	/**
	 * 启动任务
	 * @param fragment Fragment的实例
	 * */
	public void startFragment(Fragment fragment){
		startFragment(fragment,
				new KPUIAnimations(
						R.anim.slide_left_in,
						R.anim.slide_left_out,
						R.anim.slide_right_in, 
						R.anim.slide_right_out));
	}
	
	/**
	 * 启动任务
	 * @param fragment Fragment的实例
	 * @param animation 启动动画
	 * */
	public void startFragment(Fragment fragment, KPUIAnimations animation){
		// getId() is this fragment's container, so the new fragment replaces this one in the same
		// container.
		startFragment(getId(), fragment, animation, true);
	}
	
	/**
	 * 启动任务
	 * @param cls Fragment的Class
	 * @param args 启动参数
	 * @param animation 启动动画
	 * @param addToBackStack 加入到回退栈中
	 * */
	public void startFragment(Class<?> cls, Bundle args, KPUIAnimations animation, boolean addToBackStack){
		// Uses this fragment's container id, which selects the parent FragmentManager in the final
		// overload.
		startFragment(getId(), cls, args, animation, addToBackStack);
	}
	
	/**
	 * 启动任务
	 * @param fragment Fragment的实例
	 * @param animation 启动动画
	 * @param addToBackStack 加入到回退栈中
	 * */
	public void startFragment(Fragment fragment, KPUIAnimations animation, boolean addToBackStack){
		startFragment(getId(), fragment, animation, addToBackStack);
	}
	
	/**
	 * 替换指定的View中的Fragment
	 * @param containerViewId 要显示Fragment的View的ID
	 * @param cls Fragment的Class
	 * @param args 启动参数
	 * @param animation 启动动画
	 * @param addToBackStack 加入到回退栈中
	 * */
	public void startFragment(int containerViewId, Class<?> cls, Bundle args, KPUIAnimations animation, boolean addToBackStack){
		// A null class is a programming error and is thrown. Instantiation needs a public no-arg
		// constructor. If it fails, the stack trace is printed and nothing is shown.
		if(cls == null){
			throw new RuntimeException("Fragment\u7c7b\u578b\u4e0d\u80fd\u4e3a\u7a7a");
		}
		try {
			Fragment fragment = (Fragment) cls.newInstance();
			if(args != null){
				fragment.setArguments(args);
			}
			startFragment(containerViewId, fragment, animation, addToBackStack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动任务，动画，加入回退栈
	 * @param containerViewId 要显示Fragment的View的ID
	 * @param fragment Fragment的实例
	 * @param animation 启动动画
	 * @param addToBackStack 加入到回退栈中
	 * */
	public void startFragment(int containerViewId, Fragment fragment, KPUIAnimations animation, boolean addToBackStack){
		if(fragment == null){
			throw new RuntimeException("Fragment\u4e0d\u80fd\u4e3a\u7a7a");
		}
		try {
			FragmentManager fm = null;
			// When the target container is the one holding this fragment, the parent manager does
			// the replace. Any other id uses the child manager, so that container must be inside
			// this fragment's own view.
			if(getId() == containerViewId){
				fm = getFragmentManager();
			}else{
				//如果是添加到当前Fragment的子View上的话
				fm = getChildFragmentManager();
			}
			
			// Single-task mode applies only when the target reports isSingleTask and the entry
			// goes on the back stack. Entries are named by the target's simple class name, so the
			// pop finds an earlier page of the same type.
			if( fragment instanceof KPAbstractFragment
				&& ((KPAbstractFragment) fragment).isSingleTask() 	//单任务模式只能设置在KPAbstractFragment
				&& addToBackStack ){								//单任务模式也需要设置加入回退栈
			//单任务模式
				
					//弹出回退栈中同名任务及其之上的任务
					fm.popBackStack(fragment.getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
					
					// The pop removes the same-named entry and everything above it, inclusive. The
					// replace then leaves one entry of that type on top instead of a duplicate.
					FragmentTransaction ft = fm.beginTransaction();
					//设置动画
					if( animation != null ){
						// Saves the forward exit animation on this fragment. In onCreateAnimation,
						// this fragment's next exit uses it in place of the animation the
						// framework passes, so the leaving page slides like a forward step.
						singleTaskChangedPopExitAnim = animation.mExitAnim;
						ft.setCustomAnimations(
								animation.mEnterAnim, 
								animation.mExitAnim, 
								animation.mPopEnterAnim, 
								animation.mPopExitAnim);
					}else{
						// Clears any saved exit animation from an earlier call so it is not
						// replayed.
						singleTaskChangedPopExitAnim = 0;
					}
					ft.replace(containerViewId, fragment);
					ft.addToBackStack(fragment.getClass().getSimpleName());
					// commitAllowingStateLoss commits even after the activity has saved its state,
					// but the transaction may not survive a state restore.
					ft.commitAllowingStateLoss();
				
			}else{
				//普通模式
				FragmentTransaction ft = fm.beginTransaction();
				//设置动画
				if( animation != null ){
					ft.setCustomAnimations(
							animation.mEnterAnim, 
							animation.mExitAnim, 
							animation.mPopEnterAnim, 
							animation.mPopExitAnim);
				}
				ft.replace(containerViewId, fragment);
				
				//加入回退栈
				if( addToBackStack){
					// Anonymous entries have no name, so a single-task pop by class name never
					// matches them.
					ft.addToBackStack(null);
				}
			
				// State-loss commit, as in the single-task branch.
				ft.commitAllowingStateLoss();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Delegates to the activity's back handling instead of removing this fragment directly. Does
	 * nothing once the fragment is detached.
	 */
	public void finish(){
		if(getActivity() != null){
			getActivity().onBackPressed();
		}
	}
	
	@Override
	public void startActivity(Intent intent) {
		// Routed through the activity, so nothing happens when the fragment is detached.
		if(getActivity() != null){
			getActivity().startActivity(intent);
		}
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Calls the activity's version, so the result is delivered to the activity's
		// onActivityResult and not to this fragment's.
		if(getActivity() != null){
			getActivity().startActivityForResult(intent, requestCode);
		}
	}
	
	/**
	 * 切换页卡
	 * @param targetTab 目标页卡
	 * */
	public void changeTab(BabyTingActivity.Tab targetTab){
		// Ignored unless the fragment is hosted by BabyTingActivity.
		if(getActivity() != null && getActivity() instanceof BabyTingActivity){
			((BabyTingActivity)getActivity()).changeTab(targetTab);
		}
	}
	
	/**
	 * 切换底部工具栏
	 * */
	public void setButtomBarState(BabyTingActivity.BottomBarState state){
		// onResume calls this with mBottomBarState, so subclasses set that field before resume to
		// choose their bar.
		if(getActivity() != null && getActivity() instanceof BabyTingActivity){
			((BabyTingActivity)getActivity()).setButtomBarState(state);
		}
	}
	
	/**
	 * 显示一个toast（资源）
	 * @param resId
	 * */
	public void showToast(int resId){
		ToastUtil.showToast(resId);
	}
	
	/**
	 * 显示一个toast（文本）
	 * @param text 文本内容
	 * */
	public void showToast(String text){
		ToastUtil.showToast(text);
	}
	
	/**
	 * 显示一个居中toast
	 * @param text
	 * */
	public void showToastCenter(String text){
		ToastUtil.showToast(text, Gravity.CENTER);
	}
	
	/**
	 * 显示加载框
	 * */
	public void showLoadingDialog(){
		// Each loading and alert helper is a no-op when setContentView found no LoadingAlertLayout
		// in the content view.
		if(mLoadingAlertLayout != null){
			mLoadingAlertLayout.showLoadingDialog();
		}
	}
	
	/**
	 * 显示加载框
	 * @param tip 显示的加载文本
	 * */
	public void showLoadingDialog(String tip){
		if(mLoadingAlertLayout != null){
			mLoadingAlertLayout.showLoadingDialog(tip);
		}
	}
	
	/**
	 * 结束加载框
	 * */
	public void dismissLoadingDialog(){
		if(mLoadingAlertLayout != null){
			mLoadingAlertLayout.dismissLoadingDialog();
		}
	}
	
	/**
	 * 显示提示框
	 * @param tip 提示文本
	 * */
	public void showAlertView(String tip){
		// The alert overloads pass straight through to the loading layout, and onDestroyView hides
		// whatever is showing.
		if(mLoadingAlertLayout != null){
			mLoadingAlertLayout.showAlertView(tip);
		}
	}
	
	/**
	 * 显示提示框
	 * @param tip 提示文本
	 * @param iconResID 提示icon
	 * */
	public void showAlertView(String tip, int iconResID){
		if(mLoadingAlertLayout != null){
			mLoadingAlertLayout.showAlertView(tip, iconResID);
		}
	}
	
	/**
	 * 显示提示框
	 * @param tip 提示文本
	 * @param iconResID 提示icon
	 * @param alertButtonTip 按钮文本
	 * @param onClickListener 点击事件监听器，如果设置了监听器则自动会显示按钮
	 * */
	public void showAlertView(String tip, int iconResID, String alertButtonTip, View.OnClickListener onClickListener){
		if(mLoadingAlertLayout != null){
			mLoadingAlertLayout.showAlertView(tip, iconResID, alertButtonTip, onClickListener);
		}
	}
	
	/**
	 * 显示提示框
	 * @param tip 提示文本
	 * @param onClickListener 点击事件监听器，如果设置了监听器则自动会显示按钮
	 * */
	public void showAlertView(String tip, View.OnClickListener onClickListener){
		if(mLoadingAlertLayout != null){
			mLoadingAlertLayout.showAlertView(tip, onClickListener);
		}
	}
	
	/**
	 * 显示提示框
	 * @param tip 提示文本
	 * @param iconResID 提示icon
	 * @param onClickListener 点击事件监听器，如果设置了监听器则自动会显示按钮
	 * */
	public void showAlertView(String tip, View.OnClickListener onClickListener, int iconResID){
		if(mLoadingAlertLayout != null){
			mLoadingAlertLayout.showAlertView(tip, onClickListener, iconResID);
		}
	}
	
	/**
	 * 隐藏提示框
	 * */
	public void hideAlertView(){
		if(mLoadingAlertLayout != null){
			mLoadingAlertLayout.dismissAlertView();
		}
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation animation;
		// A positive nextAnim is an animation resource id. 0 means the transaction supplied no
		// animation, and then the fragment counts as already shown.
		if(enter && getActivity() != null && nextAnim > 0){
			try{
				animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) { }
					@Override
					public void onAnimationRepeat(Animation animation) { }
					@Override
					public void onAnimationEnd(Animation animation) {
						// The 50ms delay runs the callbacks after the animation's final frame.
						// onEnterAnimationEnd always runs before onDoInAnimationFinished.
						mHandler.postDelayed(new Runnable() {
							public void run() {
								onEnterAnimationEnd();
								
								isAnimationFinish = true;
								if(isDoInAnimationFinish){
									//后台任务执行完毕
									if( mAsyncTask != null){
										try {
											// The task has already finished, so get() returns its
											// result without blocking. If get throws,
											// onDoInAnimationFinished is skipped for this view.
											onDoInAnimationFinished(mAsyncTask.get());
										} catch (Exception e) { }
									}else{
										onDoInAnimationFinished(null);
									}
								}
							}
						}, 50);
					}
				});
				// If loading or listener setup throws, the code falls through to the default path
				// and marks the animation finished.
				return animation;
			}catch(Exception e){}
		}else if(!enter && singleTaskChangedPopExitAnim > 0){
			int exitAnim = this.singleTaskChangedPopExitAnim;
			this.singleTaskChangedPopExitAnim = 0;
			return AnimationUtils.loadAnimation(getActivity(), exitAnim);
		}
		
		// With no enter animation to wait for, the animation counts as done at once, so
		// onPostExecute can deliver the result directly.
		isAnimationFinish = true;
		animation = super.onCreateAnimation(transit, enter, nextAnim);
		return animation;
	}

	/**
	 * 进入动画结束时，会比onDoInAnimationFinished先执行
	 * */
	public void onEnterAnimationEnd(){}
	
	/**
	 * 当前界面是否为单任务
	 * */
	public boolean isSingleTask(){
		// Override to return true for pages that should appear at most once at the top of the back
		// stack. It only takes effect when addToBackStack is true.
		return false;
	}
	
	/**
	 * 当前返回键是否被处理
	 * */
	public boolean onBackPressed(){
		// Returning true means this fragment handled the press itself. The base never handles it.
		return false;
	}
	
	/* 
	 * 以下部分定义启动参数存取的方便函数
	 * */
	
	public boolean getBooleanExtra(String name, boolean defaultValue) {
		// Any stored value is turned into text and parsed. parseBoolean never throws, so every
		// value except "true" in any case gives false, not the default. A stored int 1 gives
		// false.
		boolean result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null){
			Object value = extras.get(name);
			if(value != null){
				//如果key存在
				try{
					result = Boolean.parseBoolean(String.valueOf(value));
				}catch(Exception e){}
			}
		}
		return result;
	}

	/**
	 * Reads any stored type through its text. A stored int 12 gives 12. "300" is out of byte
	 * range, so the exception is swallowed and the default is returned.
	 */
	public byte getByteExtra(String name, byte defaultValue) {
		byte result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null){
			Object value = extras.get(name);
			if(value != null){
				//如果key存在
				try{
					result = Byte.parseByte(String.valueOf(value));
				}catch(Exception e){}
			}
		}
		return result;
	}

	/**
	 * Same text-parse path as getByteExtra. Out-of-range or non-numeric text returns the default.
	 */
	public short getShortExtra(String name, short defaultValue) {
		short result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null){
			Object value = extras.get(name);
			if(value != null){
				//如果key存在
				try{
					result = Short.parseShort(String.valueOf(value));
				}catch(Exception e){}
			}
		}
		return result;
	}

	/**
	 * Uses the typed getter with no text conversion, so a value stored under another type is not
	 * converted.
	 */
	public char getCharExtra(String name, char defaultValue) {
		char result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null){
			result = extras.getChar(name, defaultValue);
		}
		return result;
	}

	/**
	 * A stored long 7 or String "7" both give 7. "7.5" or "abc" fail to parse and return the
	 * default.
	 */
	public int getIntExtra(String name, int defaultValue) {
		int result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null){
			Object value = extras.get(name);
			if(value != null){
				//如果key存在
				try{
					result = Integer.parseInt(String.valueOf(value));
				}catch(Exception e){}
			}
		}
		return result;
	}

	/**
	 * Parses the text form. A value stored as int 5 is returned as 5L.
	 */
	public long getLongExtra(String name, long defaultValue) {
		long result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null){
			Object value = extras.get(name);
			if(value != null){
				//如果key存在
				try{
					result = Long.parseLong(String.valueOf(value));
				}catch(Exception e){}
			}
		}
		return result;
	}

	/**
	 * Parses the text form, so both a stored double 2.5 and a String "2.5" give 2.5f.
	 */
	public float getFloatExtra(String name, float defaultValue) {
		float result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null){
			Object value = extras.get(name);
			if(value != null){
				//如果key存在
				try{
					result = Float.parseFloat(String.valueOf(value));
				}catch(Exception e){}
			}
		}
		return result;
	}

	/**
	 * Same text-parse path as the float getter, but with double range.
	 */
	public double getDoubleExtra(String name, double defaultValue) {
		double result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null){
			Object value = extras.get(name);
			if(value != null){
				//如果key存在
				try{
					result = Double.parseDouble(String.valueOf(value));
				}catch(Exception e){}
			}
		}
		return result;
	}

	/**
	 * Any stored value becomes its String.valueOf form. A stored float 3.5f gives "3.5". The
	 * default is used only when the key is missing or maps to null.
	 */
	public String getStringExtra(String name, String defaultValue) {
		String result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null){
			Object value = extras.get(name);
			if(value != null){
				//如果key存在
				try{
					result = String.valueOf(value);
				}catch(Exception e){}
			}
		}
		return result;
	}

	/**
	 * Returns the String form, so any span styling on a stored CharSequence is lost.
	 */
	public CharSequence getCharSequenceExtra(String name, String defaultValue) {
		CharSequence result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null){
			Object value = extras.get(name);
			if(value != null){
				//如果key存在
				try{
					result = String.valueOf(value);
				}catch(Exception e){}
			}
		}
		return result;
	}

	/**
	 * These typed getters check only that the key exists. A key stored with null, or with another
	 * type, returns null from Bundle and not the default. The cast to T is unchecked.
	 */
	public <T extends Parcelable> T getParcelableExtra(String name, T defaultValue) {
		T result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = (T)extras.getParcelable(name);
		}
		return result;
	}

	/**
	 * Returns the stored array itself, or null if the key holds another type.
	 */
	public Parcelable[] getParcelableArrayExtra(String name, Parcelable[] defaultValue) {
		Parcelable[] result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = extras.getParcelableArray(name);
		}
		return result;
	}

	/**
	 * Same key-present rule. The element type is not checked.
	 */
	public <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(String name, ArrayList<T> defaultValue) {
		ArrayList<T> result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = extras.getParcelableArrayList(name);
		}
		return result;
	}

	/**
	 * Same key-present rule as the Parcelable getters.
	 */
	public Serializable getSerializableExtra(String name, Serializable defaultValue) {
		Serializable result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = extras.getSerializable(name);
		}
		return result;
	}

	/**
	 * The array and list getters that follow use the same key-present rule. A key stored with
	 * another type returns null rather than the default.
	 */
	public ArrayList<Integer> getIntegerArrayListExtra(String name, ArrayList<Integer> defaultValue) {
		ArrayList<Integer> result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = extras.getIntegerArrayList(name);
		}
		return result;
	}

	public ArrayList<String> getStringArrayListExtra(String name, ArrayList<String> defaultValue) {
		ArrayList<String> result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = extras.getStringArrayList(name);
		}
		return result;
	}

	public boolean[] getBooleanArrayExtra(String name, boolean[] defaultValue) {
		boolean[] result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = extras.getBooleanArray(name);
		}
		return result;
	}

	public byte[] getByteArrayExtra(String name, byte[] defaultValue) {
		byte[] result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = extras.getByteArray(name);
		}
		return result;
	}

	public short[] getShortArrayExtra(String name, short[] defaultValue) {
		short[] result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = extras.getShortArray(name);
		}
		return result;
	}

	public char[] getCharArrayExtra(String name, char[] defaultValue) {
		char[] result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = extras.getCharArray(name);
		}
		return result;
	}

	public int[] getIntArrayExtra(String name, int[] defaultValue) {
		int[] result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = extras.getIntArray(name);
		}
		return result;
	}

	public long[] getLongArrayExtra(String name, long[] defaultValue) {
		long[] result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = extras.getLongArray(name);
		}
		return result;
	}

	public float[] getFloatArrayExtra(String name, float[] defaultValue) {
		float[] result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = extras.getFloatArray(name);
		}
		return result;
	}

	public double[] getDoubleArrayExtra(String name, double[] defaultValue) {
		double[] result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = extras.getDoubleArray(name);
		}
		return result;
	}

	public String[] getStringArrayExtra(String name, String[] defaultValue) {
		String[] result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = extras.getStringArray(name);
		}
		return result;
	}

	public Bundle getBundleExtra(String name, Bundle defaultValue) {
		Bundle result = defaultValue;
		Bundle extras = getArguments();
		if(extras != null  && extras.containsKey(name)){
			result = extras.getBundle(name);
		}
		return result;
	}

	/**
	 * Returns the live arguments Bundle, which may be null. Changes to it are seen by every
	 * getter.
	 */
	public Bundle getExtras() {
		return getArguments();
	}

	/**
	 * Each putter creates and attaches an arguments Bundle on first use and then writes into it.
	 * The value is read by the getters and by the next doInAnimation run in onResume.
	 */
	public void putExtra(String name, boolean value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putBoolean(name, value);
	}

	public void putExtra(String name, byte value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putByte(name, value);
	}

	public void putExtra(String name, char value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putChar(name, value);
	}

	public void putExtra(String name, short value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putShort(name, value);
	}

	public void putExtra(String name, int value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putInt(name, value);
	}

	public void putExtra(String name, long value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putLong(name, value);
	}

	public void putExtra(String name, float value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putFloat(name, value);
	}

	public void putExtra(String name, double value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putDouble(name, value);
	}

	public void putExtra(String name, String value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putString(name, value);
	}

	public void putExtra(String name, CharSequence value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putCharSequence(name, value);
	}

	public void putExtra(String name, Parcelable value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putParcelable(name, value);
	}

	public void putExtra(String name, Parcelable[] value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putParcelableArray(name, value);
	}

	/**
	 * Separate name because an ArrayList argument would otherwise be ambiguous with the
	 * Serializable overload.
	 */
	public void putParcelableArrayListExtra(String name, ArrayList<? extends Parcelable> value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putParcelableArrayList(name, value);
	}

	/**
	 * Named apart from putExtra for the same overload reason as the Parcelable list.
	 */
	public void putIntegerArrayListExtra(String name, ArrayList<Integer> value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putIntegerArrayList(name, value);
	}

	public void putStringArrayListExtra(String name, ArrayList<String> value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putStringArrayList(name, value);
	}

	/**
	 * Any Serializable not matched by a more specific overload lands here, including the list
	 * types when passed as their declared type.
	 */
	public void putExtra(String name, Serializable value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putSerializable(name, value);
	}

	public void putExtra(String name, boolean[] value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putBooleanArray(name, value);
	}

	public void putExtra(String name, byte[] value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putByteArray(name, value);
	}

	public void putExtra(String name, short[] value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putShortArray(name, value);
	}

	public void putExtra(String name, char[] value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putCharArray(name, value);
	}

	public void putExtra(String name, int[] value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putIntArray(name, value);
	}

	public void putExtra(String name, long[] value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putLongArray(name, value);
	}

	public void putExtra(String name, float[] value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putFloatArray(name, value);
	}

	public void putExtra(String name, double[] value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putDoubleArray(name, value);
	}

	public void putExtra(String name, String[] value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putStringArray(name, value);
	}

	/**
	 * Stores a nested Bundle, which getBundleExtra reads back by the same key.
	 */
	public void putBundleExtra(String name, Bundle value) {
		Bundle extras = getArguments();
		if(extras == null){
			extras = new Bundle();
			setArguments(extras);
		}
		extras.putBundle(name, value);
	}
}
