/*
 * Lists offline story packages found on every storage device and lets the user select, delete or
 * import them. A background thread opens each ".zip" in each device's offline package directory,
 * decodes its first entry as "name_count", and hands the collected packages to the UI thread,
 * which fills mPackagenList. mToOperateList holds the current selection; it is shared by the row
 * checkboxes, the select-all box, the adapter's check rendering, delete, and import. Import passes
 * a name-to-file map to ImportManager, and WaittingDialog shows progress from its listener
 * callbacks. Every adapter notify runs showNoDataLayout, which switches between the list and an
 * empty message.
 */
package com.telsarel.babyting.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.offline.ImportError;
import com.telsarel.babyting.offline.ImportListener;
import com.telsarel.babyting.offline.ImportManager;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.StorageManager;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 故事离线包管理列表 
 */
public class DataPackageListActivity extends KPAbstractActivity implements View.OnClickListener , UmengReport.UmengPage
{
	private final String PAGE_NAME = "故事离线包";
	
	private Dialog mDescribeDialog;
	
    private KPRefreshListView mListView;
	private View mOperateLayout;
    private LayoutInflater mInflate;
    private DatPackageListAdapter mAdapter=null;
    /**
     * All packages found by the scan, in the order devices and files were visited; the adapter
     * reads rows straight from this list.
     */
    private ArrayList<DatPackage> mPackagenList = new ArrayList<DataPackageListActivity.DatPackage>();
    /**
     * Selected packages. DatPackage does not override equals, so contains and remove match by
     * object identity.
     */
    private ArrayList<DatPackage> mToOperateList = new ArrayList<DataPackageListActivity.DatPackage>();
    private Handler mUiHandler;
    private WaittingDialog mWaittingDialog = null;
    private CheckBox mCheckAll = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // 设置内容view
        setContentView(R.layout.activity_data_package_list);
        // 设置页面标题
        setTitle("离线故事包管理");
        
        mListView = (KPRefreshListView) findViewById(R.id.listview);
        mOperateLayout = findViewById(R.id.c_Operateayout);
        mOperateLayout.setVisibility(View.INVISIBLE);
        mAdapter = new DatPackageListAdapter();
        // Every notifyDataSetChanged, including the one after the scan and those after delete or
        // select-all, passes through here and refreshes the empty or list visibility.
        mAdapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				showNoDataLayout();
			}
			
		});
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setAdapter(mAdapter);
        
        // Created before the scan thread starts, because that thread posts its result through this
        // handler.
        mUiHandler = new Handler();
        mInflate = LayoutInflater.from(this);

        showLoadingDialog();
        
        // Scanning and opening zip archives runs off the UI thread. Results are built in a local
        // list and are copied into mPackagenList only on the UI thread.
        new Thread(new Runnable() {

			@Override
			public void run() {
				
				final ArrayList<DatPackage> iPackagenList = new ArrayList<DataPackageListActivity.DatPackage>();
				ArrayList<StorageManager.StorageDevice> iDeviceList = FileUtils.getAllDeviceList();
				
				File iDir = null;
				for (StorageManager.StorageDevice iDevice : iDeviceList) {
					iDir = new File(iDevice.getOfflineDataPackageDir());
					if(iDir.exists() && iDir.isDirectory()){
						File[] iFiles = iDir.listFiles();
						if(iFiles != null){
							for (File iTempFile : iFiles) {
									
									ZipFile iTempZipFile = null;
									try {
										
										if(iTempFile.getName().endsWith(".zip"))//取得一个离线包的统计信息
										{
											iTempZipFile = new ZipFile(iTempFile);
											
											// Only the first entry is inspected. A package counts
											// only when that entry is a directory, so any other
											// archive is skipped silently.
											ZipEntry entry = iTempZipFile.entries().nextElement();
											
											if(entry.isDirectory())
											{
												// 首个目录名经URL编码，格式为 包名_文件数
												String iName = entry.getName();
												// Example: entry "Bedtime%20Tales_12/" loses its
												// slashes, decodes to "Bedtime Tales_12", and splits
												// into name "Bedtime Tales" and FileCount 12.
												iName = iName.replace("/", "");
												iName = URLDecoder.decode(iName);
	    										
												String[] iInfos = iName.split("_");
												DatPackage iTempDatPackage = new DatPackage();
												iTempDatPackage.PackageName = iInfos[0];
												iTempDatPackage.FileCount = Integer.parseInt(iInfos[1]);
												iTempDatPackage.RealFile = iTempFile;
												iPackagenList.add(iTempDatPackage);
											}
										}
									} catch (ZipException e) {
										e.printStackTrace();
										
									} catch (IOException e) {
										e.printStackTrace();
									} catch (Exception e) {
										// A name with no "_" or a non-numeric count throws here;
										// the file is logged and left out of the list.
										KPLog.w(e);
									}finally{
										// Runs whether parsing succeeded or failed, so each opened
										// archive is closed.
										if(iTempZipFile != null)
											try {
												iTempZipFile.close();
											} catch (IOException e) {
												KPLog.w(e);
											}
									}
							}
						}
					}
				}
				mUiHandler.post(new Runnable() {
					
					@Override
					public void run() {
						mPackagenList.clear();
						mPackagenList.addAll(iPackagenList);
						dismissLoadingDialog();
						mAdapter.notifyDataSetChanged();					
					}
				});
				
			}
		}).start();
        
        // The dismiss listener re-enables import 100 ms after the dialog closes. Until then the
        // import button does nothing, because show() cleared the flag.
        mWaittingDialog = new WaittingDialog(this);
        mWaittingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				mUiHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mWaittingDialog.isCanImportAgain = true;	
					}
				}, 100);
				
			}
		});
        
        findViewById(R.id.c_ImportBtn).setOnClickListener(this);
        findViewById(R.id.c_DeleteBtn).setOnClickListener(this);
        mCheckAll = (CheckBox) findViewById(R.id.c_CheckAllCB);
        mCheckAll.setOnClickListener(this);
        findViewById(R.id.c_UseageHelp).setOnClickListener(this);
    }
    
    long mCurClickTime = 0;

	@Override
	public void onClick(View v) {
		// Clicks that arrive within 200 ms of the last accepted click are ignored; only accepted
		// clicks move the timestamp.
		if( System.currentTimeMillis() - mCurClickTime >= 200 )
		{
			mCurClickTime = System.currentTimeMillis();
			
			switch( v.getId() )
			{
				case R.id.c_UseageHelp:
					showDescribeDialog();
					break;
				case R.id.c_ImportBtn:
					if( mWaittingDialog.isCanImportAgain )
					{
						if( mToOperateList.size() == 0 )
						{
							showToast("请选择包之后再批量导入！");
						}
						else
						{
							mWaittingDialog.doImportAll();
						}
					}
					break;
				case R.id.c_DeleteBtn:
					if( mToOperateList.size() == 0 )
					{
						showToast("请选择包之后再批量删除！");
					}
					else
					{
						doDeleteAll();
					}
					break;
				case R.id.c_CheckAllCB:
					// Select-all rebuilds the selection from scratch: either every listed package
					// or none. The notify then redraws each row's checkbox from mToOperateList.
					mToOperateList.clear();
					if( mCheckAll.isChecked() )
					{
						mToOperateList.addAll( mPackagenList );
					}
					
					mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
			
		}
		
	}
	
	private void doDeleteAll()
	{
		BTAlertDialog dialog = new BTAlertDialog( this );
		dialog.setTitle("删除故事包？");
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selection is checked again at confirm time because it may have changed while
				// the dialog was open.
				if( mToOperateList.size() > 0 )
				{
					for( DatPackage iTemp : mToOperateList )
					{
						// The delete result is not checked. The package leaves the list even if
						// its file is still on disk.
						iTemp.RealFile.delete();
					}
					mPackagenList.removeAll( mToOperateList );
					mToOperateList.clear();
					mAdapter.notifyDataSetChanged();
				}
				else
				{
					showToast("请选择包之后再批量删除！");
				}
				
			}
		});
		dialog.setNegativeButton("取消", null);
		
		dialog.show();
	}
    
    public void showNoDataLayout() 
    {
    	// An empty list hides both the list and the batch-operation bar, so no import or delete
    	// control is reachable without packages.
    	if( mAdapter.getCount() == 0 )
    	{
    		showAlertView( "没有需要导入的故事包\n快去stories.example\n下载故事包吧~" );
    		mListView.setVisibility(View.INVISIBLE);
    		mOperateLayout.setVisibility(View.INVISIBLE);
    	}
    	else
    	{
    		hideAlertView();
    		mListView.setVisibility(View.VISIBLE);
    		mOperateLayout.setVisibility(View.VISIBLE);
    	}
    }
    
    private void showDescribeDialog() 
	{
		// Built once and reused on later clicks. It is bottom-aligned and stretched to the screen
		// width.
		if (mDescribeDialog == null) 
		{
			mDescribeDialog = new Dialog(DataPackageListActivity.this, R.style.dialog);
			mDescribeDialog.getWindow().setWindowAnimations(R.style.dialogBootom2UpAnimation);
			mDescribeDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			mDescribeDialog.setContentView(R.layout.dialog_offline_datapkg_helpinfo_layout);
			WindowManager.LayoutParams p = mDescribeDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			p.width = getWindowManager().getDefaultDisplay().getWidth(); // 宽度设置为屏幕
			mDescribeDialog.getWindow().setAttributes(p);
			mDescribeDialog.setCancelable(true);
			mDescribeDialog.setCanceledOnTouchOutside(true);
		}
		mDescribeDialog.show();
	}
    
    private void showInfoDiaolog(String aTitle,String amsg)
    {
    	// Only the message is shown; the title argument is not used.
    	new InfoDialog(this).setInfo(amsg).setBtnText("知道了").show();
    }
    
    private class DatPackageListAdapter extends BaseAdapter
    {

		@Override
		public int getCount() {
			return mPackagenList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPackagenList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable ids; the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View iItemView = convertView;
			if( iItemView == null )
			{
				iItemView = createView();
			}
			
			DatPackage iDataPackage = mPackagenList.get(position);
			
			// Every recycled view came from createView, so its tag is always an ItemHolder.
			ItemHolder iHolder = (ItemHolder) iItemView.getTag();
			iHolder.PackageName.setText( iDataPackage.PackageName );
			iHolder.FileCount.setText("共"+String.valueOf(iDataPackage.FileCount)+"个");
			if( mToOperateList.contains(iDataPackage))
			{
				iHolder.CheckBtn.setChecked(true);
			}
			else
			{
				iHolder.CheckBtn.setChecked(false);
			}
			// Rebinding the holder to the current package makes a checkbox tap on a recycled row
			// act on the package now shown there.
			iHolder.PackageBean = iDataPackage;
			
			return iItemView;
		}
		
		
		private View createView()
		{
			View iItemView = mInflate.inflate(R.layout.datpackage_list_item, null);
			
			ItemHolder iHolder = new ItemHolder();
			iHolder.PackageName = (TextView) iItemView.findViewById(R.id.item_name);
			iHolder.CheckBtn = (CheckBox) iItemView.findViewById(R.id.checkbox_selecte);
			iHolder.CheckBtn.setOnClickListener( iHolder );
			iHolder.FileCount = (TextView) iItemView.findViewById(R.id.item_count);
			
			iItemView.setTag( iHolder );
			return iItemView;
		}
		
		
		private class ItemHolder implements View.OnClickListener
    	{
    		TextView PackageName;
    		CheckBox CheckBtn;
    		TextView FileCount;
    		DatPackage PackageBean;

			@Override
			public void onClick(View v) {
				// Removing first means a package checked twice is still held only once. Select-all
				// is checked once the selection covers every package, and cleared when a row is
				// unchecked.
				mToOperateList.remove(PackageBean);
				if( CheckBtn.isChecked() )
				{
					mToOperateList.add( PackageBean );
					if( mToOperateList.size() == mPackagenList.size() )
					{
						mCheckAll.setChecked( true );
					}
				}
				else
				{
					if( mToOperateList.size() != mPackagenList.size() )
					{
						mCheckAll.setChecked( false );
					}
				}
				
			}
    		
    	}
    }
	
    private class DatPackage
    {
    	String PackageName = null;
    	/**
    	 * -1 until the scan sets it from the parsed count.
    	 */
    	int FileCount = -1;
    	File RealFile = null;
    }
    
    private class WaittingDialog extends ProgressDialog implements ImportListener
    {
   	 
   	 /**
   	  * False from show() until shortly after dismiss. It blocks starting a second import while one
   	  * is in progress.
   	  */
   	 public boolean isCanImportAgain = true;
   	
   	 public WaittingDialog(Context context) {
			super(context);
			setCancelable( false );
			setCanceledOnTouchOutside( false );
			setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
			setIndeterminate( false );
			setTitle("导入离线故事包");
			
			setButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ImportManager.getInstance().cancel();
				}
			});
			
		}

		@Override
		public void show() {
			// Every showing, including through doImportAll, marks an import as running.
			isCanImportAgain = false;
			super.show();
		}
		
		public void doImportAll()
		{
			// The progress maximum is the sum of the selected file counts; for example, packages
			// of 12 and 8 give 20. The start and progress callbacks may replace it later.
			int mMax = 0;
			HashMap<String, File> iMap = new HashMap<String, File>();
			for (DatPackage iTemp : mToOperateList) {
				// Keys are package names, so two selected packages with the same name keep only
				// the later file.
				iMap.put(iTemp.PackageName, iTemp.RealFile);
				mMax += iTemp.FileCount;
			}
			
	        setProgress(0);
	        setMax(mMax);
	        
	        if( !isShowing() )
	        {
	        	show();
	        }
	        
			ImportManager.getInstance().importOfflineStoryPkg( iMap , this);
		}
		
		public void doImport(DatPackage aDatPackage)
		{
			if( isCanImportAgain )
			{
				setProgress(0);
				setMax( aDatPackage.FileCount );
				
		        if( !isShowing() )
		        {
		        	show();
		        }
		        
				HashMap<String, File> iMap = new HashMap<String, File>();
				iMap.put(aDatPackage.PackageName, aDatPackage.RealFile);
				ImportManager.getInstance().importOfflineStoryPkg( iMap , this );
			}
		}

		@Override
		public void start(String aName, int total) {
			setTitle("开始导入 "+aName);
			setMax( total );
		}

		@Override
		public void progress(String aName, final int total, final int current) {
	        // The maximum is replaced only when the reported total differs, then the bar moves to
	        // the current count.
	        if(getMax() != total)
	        	setMax(total);
	        setProgress(current);
		}

		@Override
		public void complete(int successCount) {
			showInfoDiaolog("导入完成", "已成功导入"+successCount+"个资源!\r\n故事存放在“我的故事->本地音频或本地视频”中");
	        // The bar is filled before dismissing. Dismiss runs only while the dialog still has a
	        // window.
	        setProgress( getMax() );
	        if(getWindow()!=null)
	        dismiss();
		}

		@Override
		public void failed(String name, int successCount, ImportError error) {
			// Each recognised error code shows its own message with the success count. Any other
			// code shows no message, but the dialog is still dismissed.
			if (error.getErrorCode() == 302) {
				showInfoDiaolog("导入未完成", "设备SD卡已满！\r\n本次操作仅导入了"+successCount+"个资源。\r\n请清理一下SD卡后再导入吧~");
			} else if (error.getErrorCode() == 301) {
				showInfoDiaolog("导入未完成", "设备的SD卡已被移除，请插入SD卡后再试！");
			} else if (error.getErrorCode() == 300) {
				showInfoDiaolog("导入未完成", "本次操作仅导入了"+successCount+"个资源。");
			}
				if(getWindow()!=null)
					dismiss();
		}

   }

	@Override
	public String getPageName() {
		// Constant page name reported through the UmengPage interface.
		return PAGE_NAME;
	}
}
