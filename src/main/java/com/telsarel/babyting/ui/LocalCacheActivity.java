/*
 * Shows how much local cache the app holds and lets the user clear it. onCreate shows a loading
 * dialog and starts LoadCacheThread, which refreshes LocalCacheController off the main thread and
 * then posts LOADING_CACHE_DATA to mDeleteCacheHandler. The clear button asks for confirmation,
 * then DeleteCacheThread clears the cache and posts DELETE_CACHE carrying a size string. The
 * worker threads never touch views; every view update happens in the handler.
 */
package com.telsarel.babyting.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.LocalCacheController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.utils.FileUtils;

public class LocalCacheActivity extends KPAbstractActivity implements UmengReport.UmengPage {
	private final String PAGE_NAME = "本地缓存";
	private Button mBtnClear;
	private TextView mText1;
	private TextView mText2;
	private ProgressDialog mDeleteingProgressDialog;
	private ProgressDialog mLoadingCacheInfoDialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_local_cache);
	    setTitle("清理本地缓存");
	    mText1 = (TextView) findViewById(R.id.text1);
	    mText2 = (TextView) findViewById(R.id.text2);
	    
	    mBtnClear = (Button) findViewById(R.id.btn_clear);
	    mBtnClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDeleteCacheConfirmDialog();
			}
		});
	    
        // The dialog is shown before the thread starts, so it is already on screen when the
        // LOADING_CACHE_DATA message dismisses it.
        showLoadCacheInfoDialog();
        new LoadCacheThread().start();
    }
	
	/**
	 * The dialog is created once and reused on later clears; touching outside does not close it,
	 * so it stays until DELETE_CACHE arrives.
	 */
	private void showDeleteingProgressDialog(){
		if(mDeleteingProgressDialog == null){
			mDeleteingProgressDialog = new ProgressDialog(this);
			mDeleteingProgressDialog.setMessage("清除中...");
			mDeleteingProgressDialog.setCanceledOnTouchOutside(false);
		}
		mDeleteingProgressDialog.show();
	}
    
	private void showDeleteCacheConfirmDialog(){
		BTAlertDialog dialog = new BTAlertDialog(this);
		dialog.setTitle("确认要清除缓存吗？");
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Runs only for the positive button; the negative button has no listener and just
				// closes the dialog.
				showDeleteingProgressDialog();
				new DeleteCacheThread().start();
			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}
	
	private void showLoadCacheInfoDialog(){
		if(mLoadingCacheInfoDialog == null){
			mLoadingCacheInfoDialog = new ProgressDialog(this);
			mLoadingCacheInfoDialog.setMessage("正在获取本地缓存数据...");
			mLoadingCacheInfoDialog.setCanceledOnTouchOutside(false);
		}
		mLoadingCacheInfoDialog.show();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
	
	private class DeleteCacheThread extends Thread{
		public void run() {
			LocalCacheController.getInstance().clearCache();	
			// The size string is read after clearCache but before loadLocalCacheData, and this is
			// the string the handler reports as the space freed.
			String iSizeInfo = FileUtils.fileSize2String(LocalCacheController.getInstance().getCacheFileSize());
			LocalCacheController.getInstance().loadLocalCacheData();
			mDeleteCacheHandler.obtainMessage(LocalCacheHandler.DELETE_CACHE,iSizeInfo).sendToTarget();
		}
	}
	
	private class LoadCacheThread extends Thread{
		public void run() {
			LocalCacheController.getInstance().loadLocalCacheData();
			mDeleteCacheHandler.obtainMessage(LocalCacheHandler.LOADING_CACHE_DATA).sendToTarget();
		}
	}
	
	/**
	 * Created by the field initializer while the activity is built on the main thread, so the
	 * no-argument Handler delivers to the main looper and handleMessage may update views.
	 */
	private LocalCacheHandler mDeleteCacheHandler = new LocalCacheHandler();
	private class LocalCacheHandler extends Handler{
		static final int DELETE_CACHE = 1;
		static final int LOADING_CACHE_DATA = 2;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_CACHE:
				// The isShowing and window checks keep dismiss from running on a dialog that is
				// not on screen.
				if(mDeleteingProgressDialog != null && mDeleteingProgressDialog.isShowing() && mDeleteingProgressDialog.getWindow() != null){
					mDeleteingProgressDialog.dismiss();
				}
				// After a clear, the size text is set to zero instead of being read back from the
				// controller.
				mText1.setText("本地缓存数据：0.0B");
				mText2.setText("");
				new InfoDialog(LocalCacheActivity.this).setInfo("清理完毕\n已为您清理出" + (String)msg.obj + "空间！").setBtnText("确定").show();
				break;
			case LOADING_CACHE_DATA:
				if(mLoadingCacheInfoDialog != null && mLoadingCacheInfoDialog.isShowing() && mLoadingCacheInfoDialog.getWindow() != null){
					mLoadingCacheInfoDialog.dismiss();
				}
				// Runs on the main thread after the loader thread has finished loadLocalCacheData.
				String cacheFileSize = FileUtils.fileSize2String(LocalCacheController.getInstance().getCacheFileSize());
				mText1.setText("本地缓存数据：" + cacheFileSize);
				LocalCacheController.getInstance().getCacheImageCount();
				LocalCacheController.getInstance().getCacheAudioCount();
				LocalCacheController.getInstance().getCacheVideoCount();
				mText2.setText("");
				break;
			}
		}
	}
}
