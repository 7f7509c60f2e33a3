/*
 * Lists stories that are still downloading. A tap on an item pauses, resumes, retries or starts
 * its download, and buttons start, pause or delete all downloads. The adapter listens to
 * StoryDownloadController only between onResume and onPause. The item taps and the start-all and
 * pause-all buttons share one lastTouchTime debounce. Deleting all removes the files on a
 * background thread, which posts progress and the final list clear back to the main thread.
 */
package com.telsarel.babyting.ui.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.adapter.DownloadingStoryAdapter;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class DownloadingStoryFragment  extends AbsRefreshPlayingFragment implements View.OnClickListener, UmengReport.UmengPage{
	private final String PAGE_NAME = "正在下载";
	/**
	 * Minimum gap in milliseconds between accepted taps. A tap at 1000 is accepted, one at 1300 is
	 * ignored (300 < 500), and one at 1500 is accepted.
	 */
	private static final long TouchInterval = 500;
	
	private KPRefreshListView mListView;
	/**
	 * Shared by item clicks and the start/pause-all buttons, so a pause-all within 500 ms of an
	 * item tap is ignored.
	 */
	private long lastTouchTime = 0;
	private View mOperateLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_downloadingstory);
		setTitle(PAGE_NAME);
		
		mListView = (KPRefreshListView)findViewById(R.id.listview);
		mAdapter = new DownloadingStoryAdapter(getActivity() , mStoryList);
		mOperateLayout = findViewById(R.id.downloadingstory_operate_layout);
		findViewById(R.id.btn_startall).setOnClickListener(this);
		findViewById(R.id.btn_pauseall).setOnClickListener(this);
		findViewById(R.id.btn_deleteall).setOnClickListener(this);
		mOperateLayout.setVisibility(View.INVISIBLE);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mAdapter.registerDataSetObserver(new DataSetObserver(){
			@Override
			public void onChanged() {
				showNoStoryLayout();
			}});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				long nowT = System.currentTimeMillis();
				if (nowT - lastTouchTime >= TouchInterval) {
					lastTouchTime = nowT;
				} else {
					return;
				}

				final Story iStory = (Story) parent.getItemAtPosition(position);
				if(iStory != null){	
					// Checks running, then paused, then failed tasks, in that order; only a story
					// with none of these gets a new download.
					if(StoryDownloadController.getInstance().getDownloadTask(iStory) != null){
						StoryDownloadController.getInstance().pauseTask(iStory);
					}else if(StoryDownloadController.getInstance().getPausedTask(iStory) != null){
						if(SettingController.getInstance().canNowDownload()){
							StoryDownloadController.getInstance().restartPauseTask(iStory);
						}else{
							showOnlyDownloadInWifiDialog();
						}
					}else if(StoryDownloadController.getInstance().getFailedTask(iStory) != null){
						if(SettingController.getInstance().canNowDownload()){
							StoryDownloadController.getInstance().restartFailTask(iStory);
						}else{
							showOnlyDownloadInWifiDialog();
						}
					}else if(SettingController.getInstance().canNowDownload()){
						NetUtils.NetType iNetType = NetUtils.getNetType();
						// Warns on a 2G/3G/4G connection unless the "key_3g" preference or the
						// ignore flag is set. Confirming downloads the story and sets the ignore
						// flag, so later downloads skip this dialog.
						if(!SharedPreferencesUtil.getBoolean("key_3g" , false)
								&& !SettingController.getInstance().isIgnorNetTypeNotice() 
								&& (iNetType == NetUtils.NetType.NET_2G 
								|| iNetType == NetUtils.NetType.NET_3G 
								|| iNetType == NetUtils.NetType.NET_4G )){
							BTAlertDialog dialog = new BTAlertDialog(getActivity());
							dialog.setTitle("当前处于2G/3G/4G网络，继续下载将消耗流量。");
							dialog.setPositiveButton("继续", new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									StoryDownloadController.getInstance().downloadStory(iStory);
									SettingController.getInstance().ignorNetTypeNotice();
								}});
							dialog.setNegativeButton("取消", null);
							dialog.show();
						}else{
							StoryDownloadController.getInstance().downloadStory(iStory);
						}
					}else{
						showOnlyDownloadInWifiDialog();
					}
					
					// Runs right after the action, even while the mobile-data dialog is still
					// waiting for an answer.
					mAdapter.notifyDataSetChanged();
				}
			}});
	}

	@Override
	public Object[] doInAnimation(Bundle bundle) {
		ArrayList<Story> iList = StorySql.getInstance().findDownloadingStoryList();
		return new Object[]{iList};
	}

	@Override
	public void onDoInAnimationFinished(Object[] objs) {
		if(objs != null){
			ArrayList<Story> iList = (ArrayList<Story>)objs[0];
			if(mAdapter != null){
				mStoryList.clear();
				if(iList != null){
					mStoryList.addAll(iList);
				}
				// Lets the adapter prune mStoryList with removeFinishedStory before the refresh,
				// so the refresh shows the pruned list.
				if(mAdapter instanceof DownloadingStoryAdapter){
					((DownloadingStoryAdapter)mAdapter).removeFinishedStory(mStoryList);
				}
				mAdapter.notifyDataSetChanged();

			}	
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with removeDownloadListener in onPause, so the adapter gets download callbacks
		// only while the page is resumed.
		StoryDownloadController.getInstance().addDownloadListener((DownloadingStoryAdapter)mAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		StoryDownloadController.getInstance().removeDownloadListener((DownloadingStoryAdapter)mAdapter);
	}

	public void showNoStoryLayout(){
		// An empty list also hides the start/pause/delete button bar, which starts out INVISIBLE
		// in onCreate.
		if(mAdapter.getCount() == 0){
			showAlertView("没有正在下载的故事哦~\n快去下载好听的故事吧！" , R.drawable.alert_empty);
			mListView.setVisibility(View.INVISIBLE);
			mOperateLayout.setVisibility(View.INVISIBLE);
		}else{
			hideAlertView();
			mListView.setVisibility(View.VISIBLE);
			mOperateLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_startall:
			long nowT = System.currentTimeMillis();
			if (nowT - lastTouchTime >= TouchInterval) {
				lastTouchTime = nowT;
			} else {
				return;
			}
			
			if(SettingController.getInstance().canNowDownload()){
				StoryDownloadController.getInstance().startAll();
				mAdapter.notifyDataSetChanged();
			}else{
				showOnlyDownloadInWifiDialog();
			}
		
			break;
		case R.id.btn_pauseall:
			nowT = System.currentTimeMillis();
			if (nowT - lastTouchTime >= TouchInterval) {
				lastTouchTime = nowT;
			} else {
				return;
			}
			
			StoryDownloadController.getInstance().pauseAll();
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_deleteall:
			// Delete-all is not debounced; the confirmation dialog stands in for that.
			BTAlertDialog dialog = new BTAlertDialog(getActivity());
			dialog.setTitle("是否删除全部正在下载的故事？");
			dialog.setPositiveButton("删除", new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					deleteAllDownloadingStory();
				}});
			dialog.setNegativeButton("取消", null);
			dialog.show();
			break;
		}
	}
	
	private void deleteAllDownloadingStory(){
		// Deletes the tasks first; file and database cleanup then runs on a snapshot copy, so the
		// background loop does not iterate mStoryList while the main thread may change it.
		StoryDownloadController.getInstance().deleteAll();
		final ArrayList<Story> stories = new ArrayList<Story>(mStoryList);
		showProgressDialog("删除正在下载的故事...");
		Thread iThread = new Thread(){

			@Override
			public void run() {
				try{
					int total = stories.size();
					int count = 0;
					// Stories in the current play list get localType reset too; indexOf matches
					// them by equals.
					ArrayList<Story> iPlayList = StoryPlayController.getInstance().getListLogic().getStoryList();
					for(Story iItem : stories){
						count++;
						FileUtils.deleteDownloadStoryFile(iItem);
						iItem.localType = 0;
						StorySql.getInstance().setStoryLocalType(iItem , 0);
						int index = iPlayList.indexOf(iItem);
						if(index>-1){
							iPlayList.get(index).localType = 0;
						}
						
						// Percent done, rounded down. With 3 stories the posts are 33, 66 and 100.
						// An empty snapshot skips the loop, so there is no division by zero.
						final int progress = (int)(count * 100.0F / total);
						ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(progress){

							@Override
							public void run() {
								if(getObj()!=null){
									int progress = (Integer)getObj()[0];
									setProgressDialog(progress);
								}
							}});
					}
					
					// Posted after all progress posts, so the dialog closes and the list is
					// cleared on the main thread once every file has been handled.
					ThreadManager.getMainThreadHandler().post(new Runnable(){
						@Override
						public void run() {
							dismissProgressDialog();
							mStoryList.clear();
							mAdapter.notifyDataSetChanged();
						}});
				}catch(Exception e){
					e.printStackTrace();
				}
			}};
		iThread.start();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
}
