/*
 * Fronts story downloads. It hands the work to the StoryDownloadLimiter singleton, updates each
 * story's localType in memory and through StorySql, shows toasts, and adjusts the "new" counters
 * in NewPointController. The constructor gives the limiter one listener that passes every event on
 * to the listeners added through addDownloadListener. On finish it also counts new audio or video
 * and lowers the downloading count. On failure it shows a toast at most once per 15 seconds.
 */
package com.telsarel.babyting.net.resdownloader;

import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;

public class StoryDownloadController {
	private static StoryDownloadController instance = null;

	private StoryDownloadLimiter mStoryDownloadLimiter = null;
	private ArrayList<OnDownloadListener> mOnDownloadListeners = new ArrayList<OnDownloadListener>();

	/**
	 * The placeholder %1$s is filled with story.storyName.
	 */
	private final String DOWNLOAD_DOWNLOADED = "《%1$s》 已下载。";
	private final String DOWNLOAD_INSERTED = "《%1$s》 已加入下载队列~";
	// 上次弹出下载失败提示的时间，15秒内不重复提示
	private long downloadFailedAlertTime;

	public static StoryDownloadController getInstance() {
		if (instance == null) {
			instance = new StoryDownloadController();
		}
		return instance;
	}

	private StoryDownloadController() {
		// The listener set here is the only route by which limiter events reach
		// mOnDownloadListeners.
		mStoryDownloadLimiter = StoryDownloadLimiter.getInstance();
		mStoryDownloadLimiter.setOnDownloadListener(new OnDownloadListener() {

			@Override
			public void onDownloadStop(Story story) {
				// Each relay iterates while holding the same lock as addDownloadListener and
				// removeDownloadListener, so another thread cannot change the ArrayList during
				// delivery.
				synchronized (mOnDownloadListeners) {
					for (OnDownloadListener l : mOnDownloadListeners) {
						l.onDownloadStop(story);
					}
				}
			}

			@Override
			public void onDownloadStart(Story story) {
				synchronized (mOnDownloadListeners) {
					for (OnDownloadListener l : mOnDownloadListeners) {
						l.onDownloadStart(story);
					}
				}
			}

			@Override
			public void onDownloadProcess(Story story, int process) {
				synchronized (mOnDownloadListeners) {
					for (OnDownloadListener l : mOnDownloadListeners) {
						l.onDownloadProcess(story, process);
					}
				}
			}

			@Override
			public void onDownloadPause(StoryDownloadTask storyDownloadTask) {
				synchronized (mOnDownloadListeners) {
					for (OnDownloadListener l : mOnDownloadListeners) {
						l.onDownloadPause(storyDownloadTask);
					}
				}
			}

			@Override
			public void onDownloadFinish(Story story) {
				synchronized (mOnDownloadListeners) {
				    if(story != null){
				        // storyType 0 or 100 counts as audio, and 1 or 101 counts as video. Any
				        // other type, or a null story, updates neither counter.
				        if(story.storyType == 0 || story.storyType == 100){
				            StoryDownloadController.this.addNewDownloadedAudioCount(1);
				        } else if(story.storyType == 1 || story.storyType == 101){
				            StoryDownloadController.this.addNewDownloadedVideoCount(1);
				        }
				    }
				    
				    // The downloading count drops by one on every finish, including one for a null
				    // story.
				    StoryDownloadController.this.addNewDownloadingCount(-1);
					
					for (OnDownloadListener l : mOnDownloadListeners) {
						l.onDownloadFinish(story);
					}
				}
			}

			@Override
			public void onDownloadFail(StoryDownloadTask.FailStatusCode failStatusCode, Story story) {
				// The first failure always shows a toast, because downloadFailedAlertTime starts
				// at 0. Math.abs also lets a toast through if the clock has moved back by more
				// than 15 seconds. Listeners are told of every failure, whether or not a toast was
				// shown.
				long currentTime = System.currentTimeMillis();
				if(Math.abs(currentTime - downloadFailedAlertTime) > 15000){
					downloadFailedAlertTime = currentTime;
					// Only NO_SDCARD and NO_SPACE_FOR_FILE show a message. Other codes still use
					// up the 15-second window, because the time was stored before this switch.
					switch(failStatusCode){
					case NO_SDCARD:
						// 没有SDCard
						ToastUtil.showToast("没有插入SD卡，请插入SD后继续下载吧！");
						break;
					case NO_SPACE_FOR_FILE:
						// 空间不足
						ToastUtil.showToast("哎呀，设备空间已满啦，删除一些内容后继续下载吧！");
						break;
					default:
						break;
					}
				}
				
				synchronized (mOnDownloadListeners) {
					for (OnDownloadListener l : mOnDownloadListeners) {
						l.onDownloadFail(failStatusCode, story);
					}
				}
			}

			@Override
			public void onUnZipStart(Story story) {
				synchronized (mOnDownloadListeners) {
					for (OnDownloadListener l : mOnDownloadListeners) {
						l.onUnZipStart(story);
					}
				}
			}

			@Override
			public void onUnZipFail(Story story) {
				synchronized (mOnDownloadListeners) {
					for (OnDownloadListener l : mOnDownloadListeners) {
						l.onUnZipFail(story);
					}
				}
			}

			@Override
			public void onUnZipFinish(Story story) {
				synchronized (mOnDownloadListeners) {
					for (OnDownloadListener l : mOnDownloadListeners) {
						l.onUnZipFinish(story);
					}
				}
			}

		});
	}
	
	/**
	 * 下载一个story，放入到下载列表中，立刻开始下载。
	 * @param story  要下载的story对象
	 * @return 已下载或下载过程中内部错误，返回false，否则返回true
	 */
	public boolean downloadStory(Story story) {
	    boolean result = false;
	    // A story with localType 1 takes the submit path after checking for an existing audio
	    // file. Every other value goes through addDownloadTask and a switch on its status.
	    if(story.localType == 1){
	        //如果只是音频存在，不用加入任务列表， 只更新下是
	        if(story.isDownLoadAudioExsit()){
	            result = false;
	            ToastUtil.showToast(String.format(DOWNLOAD_DOWNLOADED,
	                    story.storyName));
	        } else {
		        // In this branch the toast, the +1 to the downloading count and the true result
		        // happen whatever submit returns. Only SUCESS sets localType to 2 and stores it.
		        StoryDownloadLimiter.TaskStatusResult taskStatus =  mStoryDownloadLimiter.submit(new StoryDownloadTask(story));
		        if(taskStatus == StoryDownloadLimiter.TaskStatusResult.SUCESS){
		            story.localType  = 2;
		            StorySql.getInstance().setStoryLocalType(story, story.localType);
		        }
		        
	            ToastUtil.showToast("已添加到\"正在下载\"");
		        addNewDownloadingCount(1);
		        
		        result = true;
		        
		        if(story.modeType == 1){
		            KPReport.onWMAction(5L, story.uid);
	            }
	        }
	    } else {
	        StoryDownloadLimiter.TaskStatusResult taskStatus = mStoryDownloadLimiter.addDownloadTask(new StoryDownloadTask(story));
            switch (taskStatus) {
            case SUCESS:
                // 正在下载
                story.localType  = 2;
                StorySql.getInstance().setStoryLocalType(story, story.localType);
                result = true;
                ToastUtil.showToast("已添加到\"正在下载\"");
                addNewDownloadingCount(1);
                
                if(story.modeType == 1){
                    KPReport.onWMAction(5L, story.uid);
	            }
                break;
    
            // For a story that is already queued, the result is true and the count still rises by
            // one, but localType is left unchanged.
            case HAS_THIS_TASK:
                result = true;
                ToastUtil
                        .showToast(String.format(DOWNLOAD_INSERTED, story.storyName));
                addNewDownloadingCount(1);
                break;

            // 下载过程中内部错误，返回false
            default:
                // Any other status returns false with no toast and no change to the count.
                break;
            }
	    }
	    
		return result;
	}

	/**
	 * 将当前story列表都加入到下载任务中
	 * @param storyList  当前story列表
	 * @param isDownloadNow 是否马上开始下载，true为开始下载，false为暂停中
	 * @return 加入到下载中的Story的个数
	 */
	public int downloadStoryList(ArrayList<Story> storyList, boolean isDownloadNow) {
	    int downloadedCount = 0;
	    // A null or empty list returns 0 and changes nothing.
	    if(storyList != null && storyList.size() > 0){
	        // A story counts only if addDownloadTask returns SUCESS and its localType was 0, yet
	        // every accepted story is stored as 2. Example: three accepted stories with localType
	        // 0, 1 and 0 return 2. All three are written as 2, but only the first and third change
	        // in memory.
	        if(isDownloadNow){
	            int size = storyList.size();
                for (int index = 0; index < size; ++index) {
                    Story story = storyList.get(index);
                    StoryDownloadLimiter.TaskStatusResult taskStatus = mStoryDownloadLimiter.addDownloadTask(new StoryDownloadTask(story));
                    if(taskStatus == StoryDownloadLimiter.TaskStatusResult.SUCESS){
                        if(story.localType == 0){
                            story.localType = 2;
                            ++downloadedCount;
                        }
                        StorySql.getInstance().setStoryLocalType(story, 2);
                    }
                    
                    // The report is sent for every story with modeType 1, including one that the
                    // limiter did not accept.
                    if(story.modeType == 1){
                        KPReport.onWMAction(5L, story.uid);
	                }
                }
                addNewDownloadingCount(downloadedCount);
	        } else {
	            // 先暂停下载列表
	            mStoryDownloadLimiter.addPauseDownloadStory(storyList);
	            // In the paused case the return value is the full list size, whatever the limiter
	            // does with each story.
	            downloadedCount = storyList.size();
	        }
	    }
	    
	    return downloadedCount;
	}
	
	public void deleteStory(Story story) {
		// The job is removed from the limiter first. For localType 1 or 2, the story's files are
		// then deleted and it is stored back as 0. Any other localType only loses its job.
		mStoryDownloadLimiter.deleteJob(story);
		// 未下载完成的story，同时删除已下载的文件
		if(story.localType == 2 || story.localType == 1){
			FileUtils.deleteDownloadStoryFile(story);
            story.localType = 0;
            StorySql.getInstance().setStoryLocalType(story, story.localType);
		}
	}

	public void deleteAll() {
		mStoryDownloadLimiter.deleteAllDownloadTask();
	}

	public void startAll() {
		mStoryDownloadLimiter.startAllTask();
	}

	public void pauseAll() {
		mStoryDownloadLimiter.pauseAllDownloadTask();
	}

	public void pause(Story story) {
		mStoryDownloadLimiter.pauseTask(story);
	}
	
	//app退出的时候下载队列退出
	public void onAppExit() {
	    mStoryDownloadLimiter.onAppExit();
	}

	public void addDownloadListener(OnDownloadListener onDownloadListener) {
		synchronized (mOnDownloadListeners) {
			mOnDownloadListeners.add(onDownloadListener);
		}
	}

	public void removeDownloadListener(OnDownloadListener onDownloadListener) {
		synchronized (mOnDownloadListeners) {
			mOnDownloadListeners.remove(onDownloadListener);
		}
	}
	
	//当前是否开启了只在wifi下下载
    public boolean isOnlyDownloadInWifiSwitchOpen(){
        // The result is false when the key has never been written.
        return SharedPreferencesUtil.getBoolean("key_3g", false);
    }

	//是否只在wifi下下载opened----流量下载提醒
	public void setOnlyDownloadInWifiSwitch(boolean opened) {
	    if(opened){
    		//从关闭变为打开
    		SharedPreferencesUtil.putBoolean("key_3g", true);
    		
    		// Turning the switch on while off Wi-Fi pauses every task at once. Turning it off only
    		// saves the flag and restarts nothing.
    		if (NetUtils.getNetType() != NetUtils.NetType.NET_WIFI) {
    			// 当前不在wifi下，暂停所有下载任务
    			mStoryDownloadLimiter.pauseAllDownloadTask();
    		}
	    } else {
	        //从开启变为关闭
	        SharedPreferencesUtil.putBoolean("key_3g", false);
	    }
	}
	
	public StoryDownloadTask getDownloadTask(Story story){
		return mStoryDownloadLimiter.getDownloadTask(story);
	}
	
	public StoryDownloadTask getPausedTask(Story story){
		return mStoryDownloadLimiter.getPausedTask(story);
	}
	
	public StoryDownloadTask restartPauseTask(Story story){
		return mStoryDownloadLimiter.restartPauseTask(story);
	}
	
	public StoryDownloadTask getFailedTask(Story story){
		return mStoryDownloadLimiter.getFailedTask(story);
	}
	
	public StoryDownloadTask restartFailTask(Story story){
		return mStoryDownloadLimiter.restartFailTask(story);
	}

	/**
	 * It makes the same limiter call as pause(Story), but returns the limiter's boolean result.
	 */
	public boolean pauseTask(Story story) {
		return mStoryDownloadLimiter.pauseTask(story);
	}
	
	public StoryDownloadTask getStoryDownloadTask(Story story){
		return mStoryDownloadLimiter.getStoryDownloadTask(story);
	}
	
	/**
	 * 获取当前正在下载的Task数目
	 */
	public int getDownloadingStoryCount(){
	    return mStoryDownloadLimiter.getDownloadingTaskCount();
	}
	
	//添加正在下载的数据量
	public void addNewDownloadingCount(int newCount){
	    // The argument is a delta: positive when tasks are queued, and -1 from the finish relay.
	    NewPointController.MY_DOWNLOADING.addNewCount(newCount);
    }
	
	//增加下载的音频的数目
	public void addNewDownloadedAudioCount(int newCount){
        NewPointController.MY_AUDIO.addNewCount(newCount);
    }
	
	//清除下载的音频的数目
    public void clearNewDownloadedAudioCount(){
        NewPointController.MY_AUDIO.clearNewCount();
    }
	
	//增加下载的视频的数目
	public void addNewDownloadedVideoCount(int newCount){
        NewPointController.MY_VIDEO.addNewCount(newCount);
    }
	
	//清除下载的视频的数目
    public void clearNewDownloadedVideoCount(){
        NewPointController.MY_VIDEO.clearNewCount();
    }
}
