/*
 * Singleton that finds the app's data directory, derives lib and resource folders under it, and
 * decides how to open MiaoMiaoActivity. goToMiaoMiao stores the caller's activity and finish flag
 * and launches at once when the mark file exists in the lib folder. Otherwise it asks the user,
 * and on confirmation installMMRes runs InstallMMResTask behind a progress dialog. Task callbacks
 * are posted to ThreadManager's main-thread handler, which updates the dialog, launches the
 * activity on finish, or shows a toast on error. mPrgDialog and mInstallMMResTask are cleared when
 * an install finishes, fails or is cancelled.
 */
package com.telsarel.babyting.miaomiao;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.controller.PlayItemPlayLimitController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.PrgDialog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.io.File;

public class MiaoMiaoResHelper 
{
	//资源包下载地址
	public static final String Url_Zip = "http://cdn.example/BabyTingPicAudio/MoreApp/newmmres.zip";
	private static final String AppPathDefault = "/data/data/com.telsarel.babyting";
	private static final String File_mark = "ok";
	private static final String File_zip = "newmmres.zip";
	public static final String File_so = "libcocos2dcpp.so";
	private static final int MSG_Progress = 1;
	private static final int MSG_Finish = 2;
	private static final int MSG_Err = 3;
	private static MiaoMiaoResHelper mMiaoMiaoResHelper = null;
	private String mAppPath = null;
	private String mLibPath = null;
	private String mMMResPath = null;
	/**
	 * Overwritten by each goToMiaoMiao call and kept through the download, so the launch after an
	 * install uses the activity from the latest call.
	 */
	private Activity mActivity = null;
	private boolean mFinishFlg = false;
	private PrgDialog mPrgDialog = null;
	private InstallMMResTask mInstallMMResTask = null;
	private boolean mmDefaultModeLoaded = false;
	
	private MiaoMiaoResHelper()
	{
		initAllPath();
	}
	
	public static synchronized MiaoMiaoResHelper getInstance()
	{
		if(mMiaoMiaoResHelper == null)
		{
			mMiaoMiaoResHelper = new MiaoMiaoResHelper();
		}
		return mMiaoMiaoResHelper;
	}
	
	private void initAllPath()
	{
		if(mAppPath == null)
		{
			try 
			{
				PackageManager pm = BabyTingApplication.APPLICATION.getPackageManager();
				mAppPath = pm.getApplicationInfo(BabyTingApplication.APPLICATION.getPackageName(), 0).dataDir; 
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				// Used when the package lookup throws.
				mAppPath = AppPathDefault;
			}
		}
		
		 
		// Both paths end with '/' so the getters can append file names directly; the mark file,
		// for example, is dataDir + "/kplibs_new/ok".
		mLibPath = mAppPath + "/kplibs_new/";
		mMMResPath = mAppPath + "/mmres_new/";
		Log.d("devtag", "mMMResPath:" + mMMResPath);
	}
	
	/**
	 * 判断资源是否已安装完成（标记文件是否存在）
	 * @return
	 */
	public boolean isAllResExsit()
	{
		// getMarkFilePath goes through getLibPath, so this check also creates the lib folder if it
		// is missing.
		File f = new File(getMarkFilePath());
		return f.exists();
	}
	
	public boolean getMMDefaultModeLoadedFlg()
	{
		return mmDefaultModeLoaded;
	}
	
	/**
	 * Returns true only when the activity was launched right away. It returns false when activity
	 * is null or when the download prompt was shown, even if the user then installs.
	 */
	public boolean goToMiaoMiao(Activity activity, boolean finishFlg)
	{
		boolean iRet = false;
		mActivity = activity;
		mFinishFlg = finishFlg;
		if(mActivity != null)
		{
			mmDefaultModeLoaded = false;
			if(isMMDefaultModeExsit())
			{
				mmDefaultModeLoaded = true;
				goToMiaoMiaoExcute();
				iRet = true;
			}
			else if(isAllResExsit())
			{
				goToMiaoMiaoExcute();
				iRet = true;
			}
			else
			{
				BTAlertDialog dialog = new BTAlertDialog(mActivity);
				dialog.setTitle("需要先下载互动苗苗（4.8M）后才可以使用，是否立即下载");
				dialog.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						installMMRes();
					}
				});
				dialog.setNegativeButton("取消", null);
				dialog.show();
			}
		}
		return iRet;
	}


	private void goToMiaoMiaoExcute()
	{
		// With finishFlg the caller activity is finished; without it the caller stays under the
		// new one. Both paths set the preference flag.
		if(mFinishFlg)
		{
			//友盟统计-打开苗苗
			UmengReport.onEvent("44105", "miaomiao");
			// 清除播放相关回调
			StoryPlayController.getInstance().setLrcCallBack(null);
			PlayItemPlayLimitController.getInstance().setListener(null);
			mActivity.startActivity(new Intent(mActivity, MiaoMiaoActivity.class));
			mActivity.finish();
	        mActivity.overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
		}
		else
		{
			mActivity.startActivity(new Intent(mActivity, MiaoMiaoActivity.class));
			mActivity.overridePendingTransition(R.anim.from_buttom_in,
					R.anim.alpha_out);
		}
		SharedPreferencesUtil.putBoolean("key_is_exit_from_miaomiao", true);
	}
	
	private void installMMRes()
	{
		// Reuses an existing dialog and task rather than creating new ones.
		if(mPrgDialog == null)
		{
			mPrgDialog = new PrgDialog(mActivity, new PrgDialog.AskInfoDialogCancelListener() 
			{
				@Override
				public void onCancelClick(Object ex) 
				{
					// Drops both references after detaching and cancelling, so the next
					// installMMRes builds a fresh dialog and task.
					mPrgDialog = null;
					if(mInstallMMResTask != null)
					{
						mInstallMMResTask.setInstallMMResListener(null);
						mInstallMMResTask.cancel();
					}
					mInstallMMResTask = null;
				}
			});
		}
		mPrgDialog.show();
		if(mInstallMMResTask == null)
		{
			mInstallMMResTask = new InstallMMResTask(new InstallMMResTask.InstallMMResListener() {
				
				@Override
				public void installProgress(int percent) 
				{
					// The percent travels as element 0 of the ThreadRunnable's objects. It is
					// applied only while the dialog still exists, because a cancel sets mPrgDialog
					// to null.
					Message iMessage = ThreadManager.getMainThreadHandler().obtainMessage(MSG_Progress, new ThreadManager.ThreadRunnable(Integer.valueOf(percent)) {
						
						@Override
						public void run() 
						{
							if(mPrgDialog != null && getObj() != null)
							{
								int percent = (Integer)getObj()[0];
								mPrgDialog.setProgress(percent);
							}
						}
					});
					ThreadManager.getMainThreadHandler().sendMessage(iMessage);
				}
				
				@Override
				public void installFinish() 
				{
					// The task reference is cleared inside the callback itself; the dialog
					// dismissal and the launch happen later, in the posted runnable.
					mInstallMMResTask.setInstallMMResListener(null);
					mInstallMMResTask = null;
					Message iMessage = ThreadManager.getMainThreadHandler().obtainMessage(MSG_Finish, new Runnable() {
						
						@Override
						public void run() 
						{
							if(mPrgDialog != null)
							{
								mPrgDialog.dismiss();
							}
							mPrgDialog = null;
							goToMiaoMiaoExcute();
						}
					});
					ThreadManager.getMainThreadHandler().sendMessage(iMessage);
				}
				
				@Override
				public void installErr(String errMsg) 
				{
					mInstallMMResTask.setInstallMMResListener(null);
					mInstallMMResTask = null;
					Message iMessage = ThreadManager.getMainThreadHandler().obtainMessage(MSG_Err, new ThreadManager.ThreadRunnable(errMsg) {
						
						@Override
						public void run() 
						{
							if(mPrgDialog != null)
							{
								mPrgDialog.dismiss();
							}
							mPrgDialog = null;
							if(getObj() != null)
							{
								String tHint = (String)getObj()[0];
								Toast.makeText(mActivity, tHint, Toast.LENGTH_SHORT).show();
							}
						}
					});
					ThreadManager.getMainThreadHandler().sendMessage(iMessage);
				}
			});
		}
		mInstallMMResTask.excute();
	}
	
	/**
	 * Returns false, so goToMiaoMiao always goes on to the mark-file check and mmDefaultModeLoaded
	 * ends up false.
	 */
	private static boolean isMMDefaultModeExsit()
	{
		return false;
	}
	
	public String getMMResPath() 
	{
		// Creates the folder on first request; the path is returned even if mkdirs fails.
		File dirF = new File(mMMResPath);
		if(!dirF.exists())
		{
			dirF.mkdirs();
		}
		return mMMResPath;
	}
	
	public String getLibPath() 
	{
		File dirF = new File(mLibPath);
		if(!dirF.exists())
		{
			dirF.mkdirs();
		}
		return mLibPath;
	}
	
	public String getZipFilePath()
	{
		return getMMResPath() + File_zip;
	}
	
	public String getLibcocos2dcppSoPath()
	{
		return getLibPath() + File_so;
	}
	
	public String getMarkFilePath()
	{
		return getLibPath() + File_mark;
	}

}
