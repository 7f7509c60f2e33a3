/*
 * Shows two tabs, backdrops and scenes, each in a fragment tagged with its tab name so it can be
 * found again by tag. The page has two levels: normal mode versus manage mode (SMODE_EDIT), and
 * within manage mode an editing flag that shows the select-all and delete bar. Mode changes reach
 * the current fragment through onModeChanged and onEdittingStateChanged. The fragment calls back
 * onItemNotSelected, onAllItemSelected, onNoEditDataState and onHasEditDataState to keep the top
 * bar in step. Deleting runs on a worker thread inside one database transaction, blocks clicks and
 * keys until it ends, and then broadcasts ACTION_SRESOURCE_DELETED.
 */
package com.telsarel.babyting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.SResource;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.fragment.SResourceBackdropFragment;
import com.telsarel.babyting.ui.fragment.SResourceBaseFragment;
import com.telsarel.babyting.ui.fragment.SResourceSceneFragment;
import com.telsarel.babyting.ui.view.shadeview.KPShadeButton;

import java.util.ArrayList;

/**
 * 场景动画列表
 */
public class SISResourceListActivity extends KPAbstractActivity implements View.OnClickListener, UmengReport.UmengPage
{
	public static final String PARAMS_DATA_ID = "params_data";
	public static final String PARAMS_TYPE = "params_type";
	/**
	 * Broadcast after a delete completes, with PARAMS_TYPE set to 1.
	 */
	public static final String ACTION_SRESOURCE_DELETED = "action_sresource_deleted";
	public static final String ACTION_SRESOURCE_ADDED = "action_sresource_added";
	
	private final String Tab_Backdrop = "tab_backdrop";
	private final String Tab_Scene = "tab_scene";
	/**
	 * Tag of the shown fragment; it is saved under "tab" and restored in onCreate.
	 */
	private String mCurTab = Tab_Scene;
	private View mRadioView;//切换的tab标签
	
	public final static int SMODE_NORMAL = 1;//正常状态
	public final static int SMODE_EDIT = 2;//编辑状态
	
	private KPShadeButton mNavigationRight;
	private View mEditView;//编辑时显示的控件(顶部、删除)
	/**
	 * Top level of the page state; mIsEditting below matters only while this is SMODE_EDIT.
	 */
	private int mCurMode = SMODE_NORMAL;
	private CheckBox mSelectAll;
	
	private boolean mIsEditting = false;//是否正在编辑
	/**
	 * Set from the start of a delete until its UI-thread callback; while set, onClick and
	 * onKeyDown ignore input and show a toast.
	 */
	private boolean mIsDeleting = false;//是否正在删除
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sis_resource_list);
		
		findViewById(R.id.btn_backdrop).setOnClickListener(this);
		findViewById(R.id.btn_scene).setOnClickListener(this);
		
		mNavigationRight = (KPShadeButton)findViewById(R.id.navigation_right);
		mNavigationRight.setOnClickListener(this);
		
		View iView = findViewById(R.id.navigation_back);
		iView.setOnClickListener(this);
		
		mRadioView = findViewById(R.id.radio_group);
		mEditView = findViewById(R.id.c_FixTitleLayout);
		mSelectAll = (CheckBox)findViewById(R.id.c_CheckAllCB);
		mSelectAll.setOnClickListener(this);
		
		findViewById(R.id.c_DeleteBtn).setOnClickListener(this);
		
		// On first creation, the scene fragment is added unless the fragment manager already holds
		// one. On recreation, the saved tab is kept if its fragment was restored and is added
		// afresh if not. If no tab was saved, mCurTab stays Tab_Scene and nothing is added.
		if (savedInstanceState == null)
		{
			KPAbstractFragment fragment = (KPAbstractFragment)getSupportFragmentManager().findFragmentByTag(Tab_Scene);
			if (fragment == null)
				init(Tab_Scene);
		}
		else
		{
			String curTag = savedInstanceState.getString("tab");
			if (curTag != null)
			{
				if (getSupportFragmentManager().findFragmentByTag(curTag) == null)
					init(curTag);
				else
					mCurTab = curTag;
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putString("tab", mCurTab);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	/**
	 * 初始化加载
	 * @param iTab
	 */
	private void init(String iTab)
	{
		FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
		// An unknown tag adds no fragment, but the empty transaction is still committed and
		// mCurTab is still set.
		if (iTab.equals(Tab_Backdrop))
			fragTran.add(R.id.content, new SResourceBackdropFragment(), Tab_Backdrop);
		else if (iTab.equals(Tab_Scene))
			fragTran.add(R.id.content, new SResourceSceneFragment(), Tab_Scene);
		fragTran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// commitAllowingStateLoss lets this run even after the state has been saved, at the risk
		// of the transaction being lost on restore.
		fragTran.commitAllowingStateLoss();
		mCurTab = iTab;
	}
	
	/**
	 * 放置fragment(切换tab标签)
	 * @param iTab
	 */
	private void placeFragment(String iTab)
	{
		// Reuses the fragment already registered under the tag, or else creates one; replace then
		// removes the other tab's fragment from the content container.
		KPAbstractFragment fragment = (KPAbstractFragment)getSupportFragmentManager().findFragmentByTag(iTab);
		if (fragment == null)
		{
			if (Tab_Backdrop.equals(iTab))
				fragment = new SResourceBackdropFragment();
			else if (Tab_Scene.equals(iTab))
				fragment = new SResourceSceneFragment();
		}
		if (fragment != null)
		{
			FragmentTransaction fragTran = getSupportFragmentManager().beginTransaction();
			fragTran.replace(R.id.content, fragment, iTab);
			fragTran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragTran.commitAllowingStateLoss();
		}
		mCurTab = iTab;
		
		// Switching tabs in manage mode hides the edit bar and resets the button text and
		// select-all, but leaves mCurMode and mIsEditting unchanged.
		if (mCurMode == SMODE_EDIT)
		{
			mEditView.setVisibility(View.GONE);
			mNavigationRight.setText("编辑");
			mSelectAll.setChecked(false);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Every click is dropped while a delete is running.
		if (isDeleting())
			return;
		
		switch (v.getId())
		{
			case R.id.btn_backdrop:
				if (!mCurTab.equals(Tab_Backdrop))
					placeFragment(Tab_Backdrop);
			break;
			case R.id.btn_scene:
				if (!mCurTab.equals(Tab_Scene))
					placeFragment(Tab_Scene);
			break;
			
			case R.id.navigation_right:
			{
				// The right button steps from normal to manage mode; within manage mode it turns
				// editing on and off.
				if (mCurMode == SMODE_NORMAL)
				{
					findViewById(R.id.navigation_back).setBackgroundResource(R.drawable.top_navigation_back_black);
					enterHandleState();
				}
				else if (mCurMode == SMODE_EDIT)
				{
					if(!mIsEditting)
					{	
						SResourceBaseFragment fragment = (SResourceBaseFragment) getSupportFragmentManager().findFragmentByTag(mCurTab);
						enterEdittingState(fragment);
					}
					else
					{	
						SResourceBaseFragment fragment = (SResourceBaseFragment) getSupportFragmentManager().findFragmentByTag(mCurTab);
						exitEdittingState(fragment);
					}
				}
			}
			break;
			
			case R.id.navigation_back:
					// In manage mode, back returns to normal mode instead of leaving the page.
					if (mCurMode == SMODE_EDIT)
					{
						exitHandleState();
						findViewById(R.id.navigation_back).setBackgroundResource(R.drawable.top_navigation_back_black_rotate);
					}
					else
						finish();
			break;
			
			case R.id.c_CheckAllCB:
			{
				SResourceBaseFragment fragment = (SResourceBaseFragment) getSupportFragmentManager().findFragmentByTag(mCurTab);
				if (fragment != null)
					fragment.onSelectAllChanged((mSelectAll.isChecked()));
			}
			break;
			
			case R.id.c_DeleteBtn:
			{
				final SResourceBaseFragment fragment = (SResourceBaseFragment) getSupportFragmentManager().findFragmentByTag(mCurTab);
				if (fragment != null)
				{	
					final ArrayList<SResource> iList = fragment.getDeleteSResources();
					// A null or empty selection does nothing: no flag, no dialog, no thread.
					if (iList != null && iList.size() > 0)
					{
						mIsDeleting = true;
						showLoadingDialog();
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								// All clearSrcDirectory calls share one transaction. An exception
								// in any of them stops the loop, is swallowed, and endTransaction
								// runs without setTransactionSuccessful, so database writes made
								// through this writer inside the transaction are rolled back.
								EntityManager.getInstance().getWriter().beginTransaction();
								try
								{
									for (SResource iResource : iList)
									{
										iResource.clearSrcDirectory();
									}
									EntityManager.getInstance().getWriter().setTransactionSuccessful();
								}
								catch (Exception e)
								{}
								finally
								{
									EntityManager.getInstance().getWriter().endTransaction();
								}
								// Runs on the main thread whether or not the transaction
								// succeeded.
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										// The fragment is told only if the page is still in manage
										// mode; the broadcast, flag reset and dialog dismissal
										// always happen.
										if (mCurMode == SMODE_EDIT)
											fragment.onDeleted();
										
										Intent iIntent = new Intent(ACTION_SRESOURCE_DELETED);
										iIntent.putExtra(PARAMS_TYPE, 1);
										sendBroadcast(iIntent, "com.telsarel.babyting.permission.MIAOMIAO");
										mIsDeleting = false;
										
										dismissLoadingDialog();
									}
								});
							}
						}).start();
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Shows a toast whenever it returns true, so each blocked action gets feedback.
	 */
	private boolean isDeleting()
	{
		if (mIsDeleting)
			showToast("正在删除...");
		return mIsDeleting;
	}
	
	private void exitEdittingState(SResourceBaseFragment fragment)
	{
		// Editing is cleared and the fragment told first, and then the bar is hidden and
		// select-all unchecked.
		mIsEditting = false;
		if(fragment != null)
			fragment.onEdittingStateChanged(mIsEditting);
		mNavigationRight.setText("编辑");
		mSelectAll.setChecked(false);
		mEditView.setVisibility(View.GONE);
	}
	
	private void enterEdittingState(SResourceBaseFragment fragment)
	{
		// Unlike exit, the bar is shown before the fragment is told.
		mIsEditting = true;
		mEditView.setVisibility(View.VISIBLE);
		mSelectAll.setChecked(false);
		mNavigationRight.setText("完成");
		
		if(fragment != null)
			fragment.onEdittingStateChanged(mIsEditting);
	}
	
	/**
	 * 退出编辑模式，回到正常模式
	 */
	private void exitHandleState()
	{
		// Editing is turned off before the fragment gets the mode change, so the fragment sees
		// editing off before normal mode.
		mCurMode = SMODE_NORMAL;
		mRadioView.setVisibility(View.VISIBLE);
		SResourceBaseFragment fragment = (SResourceBaseFragment) getSupportFragmentManager().findFragmentByTag(mCurTab);
		exitEdittingState(fragment);
		if (fragment != null)
			fragment.onModeChanged(mCurMode);
		setTitle("背景及动画");
		mNavigationRight.setText("管理");
		mNavigationRight.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 进入编辑模式
	 */
	private void enterHandleState()
	{
		mCurMode = SMODE_EDIT;
		// The tab bar is hidden in manage mode; the right button now offers editing, which is not
		// yet on.
		mRadioView.setVisibility(View.GONE);
		SResourceBaseFragment fragment = (SResourceBaseFragment) getSupportFragmentManager().findFragmentByTag(mCurTab);
		if (fragment != null)
			fragment.onModeChanged(mCurMode);
		mNavigationRight.setText("编辑");
		if (Tab_Backdrop.equals(mCurTab))
			setTitle("背景管理");
		else if (Tab_Scene.equals(mCurTab))
			setTitle("动画管理");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// handled starts true. While deleting, any key is consumed and does nothing; in manage
		// mode, any key returns to normal mode and is consumed; otherwise default handling
		// applies.
		boolean handled = true;
		if (isDeleting())
		{}
		else
		{
			if (mCurMode == SMODE_EDIT)
				exitHandleState();
			else
				handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void finish()
	{
		super.finish();
		// Sets the exit animation right after super.finish().
		overridePendingTransition(R.anim.alpha_in, R.anim.to_buttom_out);
	}
	
	public void onItemNotSelected()
	{
		// Only acts while the edit bar is visible, keeping select-all in step with the fragment's
		// selection.
		if (mCurMode == SMODE_EDIT && mEditView.getVisibility() == View.VISIBLE)
		{
			mSelectAll.setChecked(false);
		}
	}
	
	public void onAllItemSelected()
	{
		if (mCurMode == SMODE_EDIT && mEditView.getVisibility() == View.VISIBLE)
		{
			mSelectAll.setChecked(true);
		}
	}
	
	public int getCurSMode()
	{
		return mCurMode;
	}
	
	/**
	 * 没有可编辑数据的状态
	 */
	public void onNoEditDataState()
	{
		// Hiding the right button as well means manage mode can't be entered while there is
		// nothing to edit.
		mEditView.setVisibility(View.GONE);
		mNavigationRight.setVisibility(View.GONE);
	}
	
	/**
	 * 有数据可被编辑的状态
	 */
	public void onHasEditDataState()
	{
		mNavigationRight.setVisibility(View.VISIBLE);
	}

	@Override
	public String getPageName()
	{
		return "场景动画列表";
	}
}
