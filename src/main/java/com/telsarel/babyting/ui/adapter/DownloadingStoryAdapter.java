/*
 * Shows stories still downloading, with a progress bar and status text per row, and refreshes by
 * listening for download events. Each event handler posts its work to the main thread handler. A
 * finished story is removed from the list when present; otherwise it is remembered until
 * removeFinishedStory is called. mStoryDataList is the same list object as mDataList, so removals
 * through either change the rows. Each row's delete button drops the story, moves playback past it
 * if it is playing, and has the download controller delete it.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.resdownloader.OnDownloadListener;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.net.resdownloader.StoryDownloadTask;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.controller.StoryPlayController;

import java.util.ArrayList;

public class DownloadingStoryAdapter extends AbsRefreshPlayingAdapter implements OnDownloadListener {
	
	private static final int TYPE_COUNT = 3;
	private static final int TYPE_AUDIO = 0;
	private static final int TYPE_VIDEO = 1;
	private static final int TYPE_BOOK = 2;
    
	/**
	 * Set in the constructor to the base list itself, not a copy.
	 */
	private ArrayList<Story> mStoryDataList=null;
	
	private final String Word_Wait = "等待";
	private final String Word_Pause = "暂停";
	private final String Word_Fail = "失败";
	
	public DownloadingStoryAdapter(Activity aActivity,
								   ArrayList<Story> aDataList) {
		super(aActivity, aDataList);
		mFinishedStoryList = new ArrayList<Story>();
		mStoryDataList=mDataList;
	}
	
	/**
	 * Finished stories that were not in the list when their finish event came.
	 */
	private ArrayList<Story> mFinishedStoryList;
    /**
     * Edits the list passed in, whose name hides the field, then forgets every remembered story;
     * nothing happens when none are remembered.
     */
    public void removeFinishedStory(ArrayList<Story> mStoryDataList) {
    	if (!mFinishedStoryList.isEmpty()) {
			for (Story story : mFinishedStoryList) {
				mStoryDataList.remove(story);
			}
    		mFinishedStoryList.clear();
    	}
    }
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		Story story = (Story) mDataList.get(position);
		// Books are tested first, so a book that is also audio gets TYPE_BOOK; the results 0 to 2
		// fit TYPE_COUNT.
		return story.isBook()? TYPE_BOOK : story.isAudio() ? TYPE_AUDIO : TYPE_VIDEO;
	}
	
	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		ItemHolder iHolder = new ItemHolder();
		View convertView;
		// findViewById gives null for any id the inflated layout lacks, which is why the playing
		// tag is checked before use.
		if (getItemViewType(position) == TYPE_BOOK) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.downloadingbook_list_item, null);
		} else
			convertView = mActivity.getLayoutInflater().inflate(R.layout.downloadingstory_list_item, null);
		iHolder.MyStoryItemIcon = (ImageView) convertView.findViewById(R.id.item_icon);
		iHolder.ItemPlayingTag = (ImageView) convertView.findViewById(R.id.item_playing_tag);
		iHolder.MyStoryName = (TextView) convertView.findViewById(R.id.item_name);
		iHolder.MyStoryProcess = (ProgressBar) convertView.findViewById(R.id.c_MyStoryProcess);
		iHolder.MyStoryProgressDesc = (TextView) convertView.findViewById(R.id.c_MyStoryProgressDesc);
		iHolder.MyStoryDeleteBtn = (Button) convertView.findViewById(R.id.item_btn_delete);
		
		convertView.setTag(iHolder);
		return convertView;
	}

	@Override
	public void configValue(int position, View convertView) {
		ItemHolder iHolder = (ItemHolder) convertView.getTag();
		Story iItem = mStoryDataList.get(position);
		iHolder.Data=iItem;
		
		iHolder.MyStoryDeleteBtn.setOnClickListener(iHolder.DeleteListener);
		
		iHolder.MyStoryName.setText(iItem.storyName);
		// Audio and video set an icon background and width (61.875 or 83 dp); books load
		// storyLogoUrl instead.
		if (iItem.isAudio()) {
			iHolder.MyStoryItemIcon.setBackgroundResource(R.drawable.bg_ic_audio);
			iHolder.MyStoryItemIcon.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 61.875f, mActivity.getResources().getDisplayMetrics());;
		} else {
			if (iItem.isBook()) {
				ImageLoader.getInstance().displayImage(iItem.storyLogoUrl, iHolder.MyStoryItemIcon, R.drawable.local_default_story_icon);
			}else{
			iHolder.MyStoryItemIcon.setBackgroundResource(R.drawable.bg_ic_video_item);
			iHolder.MyStoryItemIcon.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 83, mActivity.getResources().getDisplayMetrics());;
			}
		}
		if (iHolder.ItemPlayingTag!=null) {
			if (!iItem.equals(mPlayingStory)) {
				iHolder.ItemPlayingTag.setVisibility(View.INVISIBLE);
			} else {
				iHolder.ItemPlayingTag.setVisibility(View.VISIBLE);
			}
		}
		
		StoryDownloadTask sdt=StoryDownloadController.getInstance().getStoryDownloadTask(iItem);
		if (sdt != null) {
			int progress=sdt.getDownloadProcess();
			iHolder.MyStoryProcess.setProgress(progress);
			// The percent is written first and replaced for the waiting, paused and failed states,
			// so only other statuses show it: at 42 and paused, the bar shows 42 and the text the
			// pause word. With no task, the row keeps its earlier values.
			iHolder.MyStoryProgressDesc.setText(progress+"%");
			switch (sdt.getTaskStatus()) {
			case NORMAL:
				iHolder.MyStoryProgressDesc.setText(Word_Wait);
				break;
			case PAUSE:
				iHolder.MyStoryProgressDesc.setText(Word_Pause);
				break;
			case FAIL:
				iHolder.MyStoryProgressDesc.setText(Word_Fail);
				break;
			}
		}
		
		// Needs Data, set above, so it runs after the holder is filled.
		iHolder.loadBitmap();
	}
	
	@Override
	public void onDownloadProcess(Story iItem, int aPercentage) {
		// Posted to the main handler so the refresh runs on the UI thread whatever thread reports
		// the event.
		ThreadManager.getMainThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDownloadFail(StoryDownloadTask.FailStatusCode aErrorCode, Story iItem) {
		ThreadManager.getMainThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDownloadStop(Story iItem) {
	}

	@Override
	public void onDownloadStart(Story iItem) {
		ThreadManager.getMainThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDownloadPause(StoryDownloadTask aStoryDownloadTask) {
		ThreadManager.getMainThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDownloadFinish(Story iItem) {
		// The story travels in the runnable and is read back with getObj()[0]; removal and refresh
		// happen on the main thread.
		ThreadManager.getMainThreadHandler().post(new ThreadManager.ThreadRunnable(iItem) {
			@Override
			public void run() {
				Object obj;
				if (getObj() !=null && (obj = getObj()[0])!=null) {
					// 不在列表中时先记下，待 removeFinishedStory 时移除
					if(mStoryDataList.remove(obj))
						notifyDataSetChanged();
					else
						mFinishedStoryList.add((Story) obj);
				}
			}
		});
	}
	
	public class ItemHolder {
		
		public ImageView ItemPlayingTag;
		
		public Story Data;
		
		public ImageView MyStoryItemIcon;
		public TextView MyStoryName;
		public TextView MyStoryProgressDesc;
		public ProgressBar MyStoryProcess;
		
		public Button MyStoryDeleteBtn;
		
		public DeleteListener DeleteListener=new DeleteListener();
		
		public class DeleteListener implements View.OnClickListener{
			
			@Override
			public void onClick(View v) {
				// 防止快速重复点击
				if((System.currentTimeMillis()-lastTime)>500){
					lastTime = System.currentTimeMillis();
					mStoryDataList.remove(Data);
					if (Data != null) {
						StoryPlayController.getInstance().getListLogic().nextIfPlaying(Data);
					}
					StoryDownloadController.getInstance().deleteStory(Data);	
					notifyDataSetChanged();
				}
			}
		}
		
		private long lastTime = 0;
		
		public void loadBitmap() {
			// TextUtils.isEmpty covers both null and empty, which fall back to the local default
			// image.
			String picUrl = Data.getStoryThumbPicUrl(2);
			if (TextUtils.isEmpty(picUrl)) {
				MyStoryItemIcon.setImageResource(R.drawable.local_default_story_icon);
			} else {
				
				ImageLoader.getInstance().displayImage(picUrl, MyStoryItemIcon, R.drawable.home_common_default_icon);
			}
		}
	}

	/**
	 * Unzip events leave the rows as they are.
	 */
	@Override
	public void onUnZipStart(Story story) {
		
	}

	@Override
	public void onUnZipFail(Story story) {
		
	}

	@Override
	public void onUnZipFinish(Story story) {
		
	}
}
