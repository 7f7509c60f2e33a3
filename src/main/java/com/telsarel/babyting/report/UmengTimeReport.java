/*
 * Measures how long the app is used and how long each kind of playback or recording lasts, keyed
 * by a checkpoint name, and reports each finished total as a duration bucket. Each public begin or
 * end method posts work to UmengReport's executor, which calls onTimeBegin or onTimeEnd; the media
 * and recording ones do so only while UmengReport.isOn. Begin times, end times and accumulated
 * durations live in three static maps guarded by LOCK and mirrored to shared preferences, so a
 * session survives a process restart. A span closed and reopened within ALIVE_TIME is merged,
 * while a later begin reports the finished session and starts a new one. Stored maps are reloaded
 * only in onAPPUseBegin.
 */
package com.telsarel.babyting.report;

import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.HashMap;

public class UmengTimeReport {

	/**
	 * Gap allowed between an end and the next begin for the two spans to count as one session: 5 *
	 * 60 * 1000 = 300000 ms.
	 */
	private static final long ALIVE_TIME = 5 * 60 * 1000;
	
	/**
	 * Checkpoint names; each keys its own entry in the three maps and is sent as the event value.
	 */
	private static final String APP_USAGE_DURATION = "app_usage_duration";
	private static final String STORY_PLAY_TIME = "audio_play";
	private static final String RADIO_PLAY_TIME = "radio_play";
	private static final String NEW_RADIO_PLAY_TIME = "new_radio_play";
	private static final String VIDEO_PLAY_TIME = "video_play";
	private static final String NET_RECORD_PLAY_TIME = "record_play";
	private static final String LOCAL_RECORD_PLAY_TIME = "local_record_play";
	private static final String RECORD_TIME = "record";
	private static final String APP_USE_TIME = "app_use_time";
	
	/**
	 * Monitor for the maps and their saves; the map fields are reassigned on load, so this object
	 * rather than a map is locked.
	 */
	private static final Object LOCK = new Object();
	/**
	 * Start of the current span per checkpoint, in wall-clock milliseconds.
	 */
	private static HashMap<String, Long> mBeginTimes = new HashMap<String, Long>();
	/**
	 * Time the last span ended; present only between an end and the next begin.
	 */
	private static HashMap<String, Long> mEndTimes = new HashMap<String, Long>();
	/**
	 * Time accumulated from earlier merged spans and not yet reported.
	 */
	private static HashMap<String, Long> mDurations = new HashMap<String, Long>();
	
	/**
	 * Set once the stored maps are loaded; after that, calls to onAPPUseBegin do nothing.
	 */
	private static boolean isInit = false;
	
	public static void onAPPUseBegin() {
		if (!isInit) {
			UmengReport.execute(new Runnable() {				
				@Override
				public void run() {
					synchronized(LOCK) {
						// A map is reloaded only if still empty, so if an entry was written before
						// this task runs, that map's stored copy is not read and is replaced on
						// the next save.
						if (mBeginTimes.isEmpty()) {
							mBeginTimes = SharedPreferencesUtil
									.getLongHashMap("key_begin_times", new HashMap<String, Long>());
						}
						if (mEndTimes.isEmpty()) {
							mEndTimes = SharedPreferencesUtil
									.getLongHashMap("key_end_times", new HashMap<String, Long>());
						}
						if (mDurations.isEmpty()) {
							mDurations = SharedPreferencesUtil
									.getLongHashMap("key_durations", new HashMap<String, Long>());
						}
					}
					isInit = true;
					onTimeBegin(APP_USAGE_DURATION);
				}
			});
		}
	}
	
	/**
	 * Not gated by UmengReport.isOn, unlike the media methods.
	 */
	public static void onAPPUseEnd() {
		UmengReport.execute(new Runnable() {				
			@Override
			public void run() {
				onTimeEnd(APP_USAGE_DURATION);
			}
		});
	}
	
	public static void onStoryPlayTimeBegin() {
		if (UmengReport.isOn) {
			UmengReport.execute(new Runnable() {
				@Override
				public void run() {
					onTimeBegin(STORY_PLAY_TIME);
				}
			});
		}
	}
	
	public static void onStoryPlayTimeEnd() {
		if (UmengReport.isOn) {
			UmengReport.execute(new Runnable() {
				@Override
				public void run() {
					onTimeEnd(STORY_PLAY_TIME);
				}
			});
		}
	}
	
	public static void onRadioPlayTimeBegin() {
		if (UmengReport.isOn) {
			UmengReport.execute(new Runnable() {
				@Override
				public void run() {
					onTimeBegin(RADIO_PLAY_TIME);
					// Also brackets a separate UmengReport timed event alongside the checkpoint.
					UmengReport.onEventBegin("45006");
				}
			});
		}
	}
	
	public static void onRadioPlayTimeEnd() {
		if (UmengReport.isOn) {
			UmengReport.execute(new Runnable() {
				@Override
				public void run() {
					onTimeEnd(RADIO_PLAY_TIME);
					UmengReport.onEventEnd("45006");
				}
			});
		}
	}
	
	public static void onNewRadioPlayTimeBegin() {
		if (UmengReport.isOn) {
			UmengReport.execute(new Runnable() {
				@Override
				public void run() {
					onTimeBegin(NEW_RADIO_PLAY_TIME);
					UmengReport.onEventBegin("45007");
				}
			});
		}
	}
	
	public static void onNewRadioPlayTimeEnd() {
		if (UmengReport.isOn) {
			UmengReport.execute(new Runnable() {
				@Override
				public void run() {
					onTimeEnd(NEW_RADIO_PLAY_TIME);
					UmengReport.onEventEnd("45007");
				}
			});
		}
	}
	
	public static void onVideoPlayTimeBegin() {
		if (UmengReport.isOn) {
			UmengReport.execute(new Runnable() {
				@Override
				public void run() {
					onTimeBegin(VIDEO_PLAY_TIME);
				}
			});
		}
	}
	
	public static void onVideoPlayTimeEnd() {
		if (UmengReport.isOn) {
			UmengReport.execute(new Runnable() {
				@Override
				public void run() {
					onTimeEnd(VIDEO_PLAY_TIME);
				}
			});
		}
	}
	
	public static void onNetRecordPlayTimeBegin() {
		if (UmengReport.isOn) {
			UmengReport.execute(new Runnable() {
				@Override
				public void run() {
					onTimeBegin(NET_RECORD_PLAY_TIME);
				}
			});
		}
	}
	
	public static void onNetRecordPlayTimeEnd() {
		if (UmengReport.isOn) {
			UmengReport.execute(new Runnable() {
				@Override
				public void run() {
					onTimeEnd(NET_RECORD_PLAY_TIME);
				}
			});
		}
	}
	
	public static void onLocalRecordPlayTimeBegin() {
		if (UmengReport.isOn) {
			UmengReport.execute(new Runnable() {
				@Override
				public void run() {
					onTimeBegin(LOCAL_RECORD_PLAY_TIME);
				}
			});
		}
	}
	
	public static void onLocalRecordPlayTimeEnd() {
		if (UmengReport.isOn) {
			UmengReport.execute(new Runnable() {
				@Override
				public void run() {
					onTimeEnd(LOCAL_RECORD_PLAY_TIME);
				}
			});
		}
	}
	
	public static void onRecordBegin() {
		if (UmengReport.isOn) {
			UmengReport.execute(new Runnable() {
				@Override
				public void run() {
					onTimeBegin(RECORD_TIME);
				}
			});
		}
	}
	
	public static void onRecordEnd() {
		if (UmengReport.isOn) {
			UmengReport.execute(new Runnable() {
				@Override
				public void run() {
					onTimeEnd(RECORD_TIME);
				}
			});
		}
	}
	
	/**
	 * Closes every media and recording checkpoint; onTimeEnd ignores those with no begin, so idle
	 * checkpoints stay untouched. RECORD_TIME is ended directly on the calling thread rather than
	 * queued.
	 */
	public static void onPlayFinish() {
		if (UmengReport.isOn) {
			onLocalRecordPlayTimeEnd();
			onNetRecordPlayTimeEnd();
			onStoryPlayTimeEnd();
			onRadioPlayTimeEnd();
			onNewRadioPlayTimeEnd();
			onVideoPlayTimeEnd();
			onTimeEnd(RECORD_TIME);
		}
	}

	/**
	 * Starts a span for checkPointer after settling any stored one: inconsistent timestamps are
	 * dropped, a span ended at least ALIVE_TIME ago is reported and replaced, and a span ended
	 * sooner is folded into mDurations before restarting. All three maps are saved at the end of
	 * every call.
	 */
	private static void onTimeBegin(String checkPointer) {
		UmengReport.onEventBegin("44115", checkPointer);
		synchronized (LOCK) {
			long beginTime = 0;
			if (mBeginTimes.containsKey(checkPointer)) {
				beginTime = mBeginTimes.get(checkPointer);
			}
			
			long endTime = 0;
			if (mEndTimes.containsKey(checkPointer)) {
				endTime = mEndTimes.get(checkPointer);
			}
			
			long currentTime = System.currentTimeMillis();
			// inconsistent timestamps (e.g. clock changed): drop the stored record
			if (currentTime < beginTime || currentTime < endTime || (endTime > 0 && endTime < beginTime)) {
				mBeginTimes.remove(checkPointer);
				mEndTimes.remove(checkPointer);
				mDurations.remove(checkPointer);
			} else if (endTime > 0 && beginTime > 0) {
				// a session ended longer than ALIVE_TIME ago is reported, otherwise it is merged
				if (currentTime - endTime >= ALIVE_TIME) {
					Long lastDuration = mDurations.remove(checkPointer);
					lastDuration = (lastDuration == null ? 0 : lastDuration) + endTime - beginTime;
					// A zero total sends no event.
					if (lastDuration > 0) {
						UmengReport.onEvent("44118",
								checkPointer, getTimeString(lastDuration));
					}
					mBeginTimes.put(checkPointer, currentTime);
					mEndTimes.remove(checkPointer);
					mDurations.remove(checkPointer);
				} else {
					// Merging counts the whole stretch from begin to now, gap included: begin
					// 10000, end 70000, now 100000 adds 90000 to the stored duration.
					long lastDuration = 0;
					if (mDurations.containsKey(checkPointer)) {
						lastDuration = mDurations.get(checkPointer);
					}
					mDurations.put(checkPointer, currentTime - beginTime + lastDuration);
					mBeginTimes.put(checkPointer, currentTime);
					mEndTimes.remove(checkPointer);
				}
			} else if (endTime == 0 && beginTime == 0) {
				mBeginTimes.put(checkPointer, System.currentTimeMillis());
			} else if (endTime == 0 && beginTime > 0) {
				// A begin with no end overwrites the open start, discarding the time since the
				// earlier begin.
				mBeginTimes.put(checkPointer, System.currentTimeMillis());
			} else if (endTime > 0 && beginTime == 0) {
				// An end with no begin is stale and is removed.
				mEndTimes.remove(checkPointer);
				mBeginTimes.put(checkPointer, System.currentTimeMillis());
			}
			SharedPreferencesUtil.putLongHashMap("key_begin_times", mBeginTimes);
			SharedPreferencesUtil.putLongHashMap("key_end_times", mEndTimes);
			SharedPreferencesUtil.putLongHashMap("key_durations", mDurations);
		}
		
	}

	/**
	 * Records the end only when a begin exists; a repeated end overwrites the earlier one, so the
	 * last end counts. Only the end map is saved here.
	 */
	private static void onTimeEnd(String checkPointer) {
		UmengReport.onEventEnd("44115", checkPointer);
		synchronized (LOCK) {
			if (mBeginTimes.containsKey(checkPointer)) {
				mEndTimes.put(checkPointer, System.currentTimeMillis());
				SharedPreferencesUtil.putLongHashMap("key_end_times", mEndTimes);
			}
		}
	}
	
	/**
	 * Maps a duration in ms to a bucket label, each threshold a multiple of 60 * 1000 ms and
	 * exclusive above; e.g. 180000 ms falls in the 3-5 bucket, and 3600000 or more gets the last
	 * label.
	 */
	private static String getTimeString(long time) {
		if (time < 60 * 1000) {
			return "<1\u5206\u949f";
		} else if (time < 60 * 1000 * 3) {
			return "1-3\u5206\u949f";
		} else if (time < 60 * 1000 * 5) {
			return "3-5\u5206\u949f";
		} else if (time < 60 * 1000 * 10) {
			return "5-10\u5206\u949f";
		} else if (time < 60 * 1000 * 15) {
			return "10-15\u5206\u949f";
		} else if (time < 60 * 1000 * 20) {
			return "15-20\u5206\u949f";
		} else if (time < 60 * 1000 * 25) {
			return "20-25\u5206\u949f";
		} else if (time < 60 * 1000 * 30) {
			return "25-30\u5206\u949f";
		} else if (time < 60 * 1000 * 40) {
			return "30-40\u5206\u949f";
		} else if (time < 60 * 1000 * 50) {
			return "40-50\u5206\u949f";
		} else if (time < 60 * 1000 * 60) {
			return "50-60\u5206\u949f";
		} else {
			return "1\u5c0f\u65f6\u4ee5\u4e0a";
		}
	}

}
