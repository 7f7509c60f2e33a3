/*
 * Keeps gift campaigns and their play-count rules in memory, decides when one should be shown and
 * announces it through local broadcasts. init loads stored campaigns and rules from the database
 * and then asks the server, whose reply replaces both lists; every read and change of the two
 * lists happens while holding one shared lock. Entering the home page and playback progress each
 * run a background task that picks a campaign and then, on the main thread, broadcasts it to
 * receivers registered for the matching action. Closing or accepting a campaign saves that state
 * with the current network date, which the playback check uses to reset daily campaigns.
 */
package com.telsarel.babyting.ui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.CollectionStoryRelation;
import com.telsarel.babyting.database.entity.Present;
import com.telsarel.babyting.database.entity.PresentPlayRule;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.sql.CollectionRelationSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestGetPresent;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class PresentController {
	//首页和播放列表的本地广播ACTION
	private static final String ACTION_HOMEPAGE_PRESENT = "com.telsarel.babyting.homepagepresent";
	/**
	 * The two actions keep home-page and playback broadcasts apart, so a receiver only gets the
	 * kind it registered for.
	 */
	private static final String ACTION_PLAY_PRESENT = "com.telsarel.babyting.playpresent";
	
	/**
	 * Guards both lists and the request flag; it is taken by the background tasks, the server
	 * callbacks and the close and receive calls.
	 */
	private static final Object LOCK = new Object();
	
	//存放的所有赠送活动，有的赠送活动也遵循动态的播放规则
	private static ArrayList<Present> mPresents = new ArrayList<Present>();
	//动态的赠送播放规则从服务器去拿
	private static ArrayList<PresentPlayRule> mPresentPlayRules = new ArrayList<PresentPlayRule>();
	//是否已向服务器请求，请求失败后置为false
	private static boolean mPresentIsRequest = true;
	//当前正在播放内容，计数一次后清空，避免同一内容重复计数
	private static AtomicReference<Story> mPlayStory = new AtomicReference<Story>();
	
	/**
	 * Stored presents and rules fill the lists first, so the home and play checks have data before
	 * the server answers; the request is then started while the lock is still held.
	 */
	public static void init() {
		synchronized (LOCK) {
			ArrayList<Present> presents = EntityManager.getInstance().findAll(Present.class);
			if(presents != null && presents.size() > 0) {
				mPresents.addAll(presents);
			}
			
			ArrayList<PresentPlayRule> presentPlayRules = EntityManager.getInstance().findAll(PresentPlayRule.class);
			if(presentPlayRules != null && presentPlayRules.size() > 0) {
				mPresentPlayRules.addAll(presentPlayRules);
			}

			//初始化之后实时去服务器拿
			requestGetPresent();
		}
	}
	
	//主界面广播的赠送类
	public static void registerHomePagePresentReceiver(Context context, PresentReceiver receiver) {
		KPLog.i("present", "registerHomePagePresentReceiver");
		// A null context or receiver is ignored; the local broadcast manager only delivers
		// broadcasts sent inside this app.
		if (context != null && receiver != null) {
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(ACTION_HOMEPAGE_PRESENT);
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, iFilter);
		}
	}
	
	//播放赠送广播
	public static void registerPlayPresentReceiver(Context context, PresentReceiver receiver) {
		KPLog.i("present", "registerPlayPresentReceiver");
		if (context != null && receiver != null) {
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(ACTION_PLAY_PRESENT);
			LocalBroadcastManager.getInstance(context).registerReceiver(receiver, iFilter);
		}
	}

	public static void unregisterPresentReceiver(Context context, PresentReceiver receiver) {
		KPLog.i("present", "unregisterPresentReceiver");
		if (context != null && receiver != null) {
			// Works for a receiver registered under either action, because the local broadcast
			// manager removes the receiver from every filter it was registered with.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		}
	}

	//响应进入首页操作
	public static void onActionHomePage() {
		KPLog.i("present", "onActionHomePage");
		// The choice runs on a background thread inside the lock, and the broadcast is sent from
		// onPostExecute on the main thread; a null result sends nothing.
		AsyncTask<Object, Object, Present> task = new AsyncTask<Object, Object, Present>() {

			@Override
			protected Present doInBackground(Object... params) {
				synchronized (LOCK) {
					//如果没有在请求，那么就请求一次
					if(!mPresentIsRequest) {
						// The flag is false only after a failed request, so each home visit after
						// a failure asks the server again.
						requestGetPresent();
					}
					
					if(mPresents.size() > 0) {
						// The first eligible present in list order wins; for example, with a
						// closed type 0 present followed by a type 2 present, the type 2 one is
						// returned.
						for(Present present : mPresents) {
							//类型1、2直接可用，类型0需未领取且未关闭
							if(present.type == 1 || present.type == 2 ||
									(present.type == 0 && !present.isClosed() && !present.isReceived())) {
								return present;
							}
						}
					}
					
					return null;
				}
			}
			
			@Override
			protected void onPostExecute(Present result) {
				if(result != null) {
					KPLog.i("present", "sendBroadcast  " + ACTION_HOMEPAGE_PRESENT);
					Intent intent = new Intent();
					intent.setAction(ACTION_HOMEPAGE_PRESENT);
					intent.putExtra("present", result);
					LocalBroadcastManager.getInstance(BabyTingApplication.APPLICATION).sendBroadcast(intent);
				}
			}
		};
		task.execute();
	}
	
	//点击播放故事
	public static void onActionPlayStory(Story story) {
		KPLog.i("present", "onActionPlayStory");
		// The story is stored before the zero-percent pass, so a rule with playPercent 0 can count
		// this story at once.
		mPlayStory.set(story);
		onActionPlayStoryProgress(0);
	}
	
	//响应播放进度,首次播放时进度为0
	public static void onActionPlayStoryProgress(final int percent) {
		KPLog.i("present", "onActionPlayStoryProgress  percent:" + percent);

		// For each rule in list order, the task finds the rule's present, applies the daily reset,
		// and then either counts the current story toward the rule or returns the present at once;
		// the first present returned is the only one broadcast.
		AsyncTask<Object, Object, Present> task = new AsyncTask<Object, Object, Present>() {

			@Override
			protected Present doInBackground(Object... params) {
				synchronized (LOCK) {
					//如果没有在请求，那么就请求一次
					if(!mPresentIsRequest) {
						requestGetPresent();
					}
					
					//拿到当前播放的故事
					Story story = mPlayStory.get();
					// A null story means nothing was set or this story was already counted, so
					// later progress callbacks for it return null.
					if(story != null) {
						if(mPresents != null && mPresents.size() > 0) {
							//遍历所有动态赠送规则
							for(PresentPlayRule rule : mPresentPlayRules) {
								Present tmpPresent = null;
								//找到动态对应的赠送活动
								for(Present present : mPresents) {
									// Several presents may share one id; the first one that is
									// neither closed nor received is taken.
									if(present.id == rule.presentId) {
										if(present.type == 11) {
											// Type 11 presents work per day: the date string comes
											// from network time in seconds, and a close, a receipt
											// or the rule's count is only valid on the day it was
											// recorded. For example, a present closed yesterday is
											// reopened and saved here, so it can be picked again
											// today.
											String strToday = TimeUtil.getYearMonthDay(NetworkTimeUtil.currentNetTimeMillis() / 1000);
											
											//如果不是同一天了，本地的关闭和领取记录不再有效，可以重新
											//领取或关闭
											
											//到第二天了，把之前的关闭记录清理掉
											if(present.isClosed() && (!present.closeDay.equals(strToday))) {
												present.isClosed = 0;
												present.closeDay = "";
												EntityManager.getInstance().update(present);
											}
											
											//到第二天了，把之前的领取记录清理掉
											if(present.isReceived() && (!present.receivedDay.equals(strToday))) {
												present.receivedUserId = 0;
												present.receivedDay = "";
												EntityManager.getInstance().update(present);
											}
											
											// A rule that was never played has a null lastPlayDay
											// and keeps its count.
											if(rule.lastPlayDay != null && (!rule.lastPlayDay.equals(strToday))) {
												//首先判断是否为同一天，如果是第二天就把播放次数的记录清理掉，重新计算
												rule.curPlayCount = 0;
												EntityManager.getInstance().update(rule);
											}
										}
										
										// continue moves on to the next present with the same id,
										// so tmpPresent stays null when all of them are closed or
										// received.
										if(present.isClosed() || present.isReceived()) {
											//已领取或已拒绝，显示下一个
											continue;
										}
										
										tmpPresent = present;
										break;
									}
								}
								
								//找到有效的未领取赠送，并且当前次数小于要求的播放次数
								if(tmpPresent != null && rule.playCount > 0 && rule.curPlayCount < rule.playCount) {
									if(percent >= rule.playPercent) {
										String[] playIDs = null;
										if(rule.playIds != null) {
											// playIds is a comma-separated list compared as
											// strings with album, collection, story or uid values;
											// when it is null, play types 1 to 6 never count.
											playIDs = rule.playIds.split(",");
										}
										
										if(rule.playType == 0) {
											//任意都可以,更新统计次数及最后一次播放日期
											rule.curPlayCount++;
											rule.lastPlayDay = TimeUtil.getYearMonthDay(NetworkTimeUtil.currentNetTimeMillis() / 1000);
											EntityManager.getInstance().update(rule);
											//立即清理掉这个故事，避免再次进入这里，同一首故事多次进度回调导致多次+1统计，特意这样处理
											mPlayStory.set(null);
											//次数满就返回赠送活动
											if(rule.curPlayCount >= rule.playCount) {
												return tmpPresent;
											}
										} else if(rule.playType == 7) {
											//任意本地的,更新统计次数及最后一次播放日期
											if(story.modeType == 0) {
												rule.curPlayCount++;
												rule.lastPlayDay = TimeUtil.getYearMonthDay(NetworkTimeUtil.currentNetTimeMillis() / 1000);
												EntityManager.getInstance().update(rule);
												//立即清理掉这个故事，避免再次进入这里，同一首故事多次进度回调导致多次+1统计，特意这样处理
												mPlayStory.set(null);
												//次数满就返回赠送活动
												if(rule.curPlayCount >= rule.playCount) {
													return tmpPresent;
												}
											}
										} else if(rule.playType == 8) {
											//任意在线的,更新统计次数及最后一次播放日期
											if(story.modeType == 1) {
												rule.curPlayCount++;
												rule.lastPlayDay = TimeUtil.getYearMonthDay(NetworkTimeUtil.currentNetTimeMillis() / 1000);
												EntityManager.getInstance().update(rule);
												//立即清理掉这个故事，避免再次进入这里，同一首故事多次进度回调导致多次+1统计，特意这样处理
												mPlayStory.set(null);
												//次数满就返回赠送活动
												if(rule.curPlayCount >= rule.playCount) {
													return tmpPresent;
												}
											}
										} else if(rule.playType == 1) {
											// Every album relation of the story whose albumId is
											// in playIds adds one, and the loops go on after the
											// story is cleared, so several matches in one call
											// each add one.
											if(story.modeType == 0 && playIDs != null) {
												//本地故事的专辑
												ArrayList<AlbumStoryRelation> albumRelations = AlbumStoryRelationSql.getInstance().findByStoryId(story.storyId, story.modeType);
												if(albumRelations != null && albumRelations.size() > 0) {
													for(AlbumStoryRelation albumRelation : albumRelations) {
														for(String str : playIDs) {
															if(str.equals(String.valueOf(albumRelation.albumId))) {
																//更新统计次数及最后一次播放日期
																rule.curPlayCount++;
																rule.lastPlayDay = TimeUtil.getYearMonthDay(NetworkTimeUtil.currentNetTimeMillis() / 1000);
																EntityManager.getInstance().update(rule);
																//立即清理掉这个故事，避免再次进入这里，同一首故事多次进度回调导致多次+1统计，特意这样处理
																mPlayStory.set(null);
																//次数满就返回赠送活动
																if(rule.curPlayCount >= rule.playCount) {
																	return tmpPresent;
																}
															}
														}
													}
												}
											}
										} else if(rule.playType == 2) {
											if(story.modeType == 0 && playIDs != null) {
												//本地故事的合集
												ArrayList<CollectionStoryRelation> collectionRelations = CollectionRelationSql.getInstance().findByStoryId(story.storyId, 0);
												if(collectionRelations != null && collectionRelations.size() > 0) {
													for(CollectionStoryRelation collectionRelation : collectionRelations) {
														for(String str : playIDs) {
															if(str.equals(String.valueOf(collectionRelation.collectionId))) {
																//更新统计次数及最后一次播放日期
																rule.curPlayCount++;
																rule.lastPlayDay = TimeUtil.getYearMonthDay(NetworkTimeUtil.currentNetTimeMillis() / 1000);
																EntityManager.getInstance().update(rule);
																//立即清理掉这个故事，避免再次进入这里，同一首故事多次进度回调导致多次+1统计，特意这样处理
																mPlayStory.set(null);
																//次数满就返回赠送活动
																if(rule.curPlayCount >= rule.playCount) {
																	return tmpPresent;
																}
															}
														}
													}
												}
											}
										} else if(rule.playType == 3) {
											if(story.modeType == 0 && playIDs != null) {
												//本地故事
												for(String str : playIDs) {
													// Type 3 compares the listed ids with storyId, for
													// local stories only.
													if(str.equals(String.valueOf(story.storyId))) {
														//更新统计次数及最后一次播放日期
														rule.curPlayCount++;
														rule.lastPlayDay = TimeUtil.getYearMonthDay(NetworkTimeUtil.currentNetTimeMillis() / 1000);
														EntityManager.getInstance().update(rule);
														//立即清理掉这个故事，避免再次进入这里，同一首故事多次进度回调导致多次+1统计，特意这样处理
														mPlayStory.set(null);
														//次数满就返回赠送活动
														if(rule.curPlayCount >= rule.playCount) {
															return tmpPresent;
														}
													}
												}
											}
										} else if(rule.playType == 4) {
											if(story.modeType == 1 && playIDs != null) {
												//在线电台
												for(String str : playIDs) {
													// Type 4 matches on the story's uid instead of its
													// storyId.
													if(str.equals(String.valueOf(story.uid))) {
														//更新统计次数及最后一次播放日期
														rule.curPlayCount++;
														rule.lastPlayDay = TimeUtil.getYearMonthDay(NetworkTimeUtil.currentNetTimeMillis() / 1000);
														EntityManager.getInstance().update(rule);
														//立即清理掉这个故事，避免再次进入这里，同一首故事多次进度回调导致多次+1统计，特意这样处理
														mPlayStory.set(null);
														//次数满就返回赠送活动
														if(rule.curPlayCount >= rule.playCount) {
															return tmpPresent;
														}
													}
												}
											}
										} else if(rule.playType == 5) {
											if(story.modeType == 1 && playIDs != null) {
												//在线故事的专辑
												ArrayList<AlbumStoryRelation> albumRelations = AlbumStoryRelationSql.getInstance().findByStoryId(story.storyId, story.modeType);
												if(albumRelations != null && albumRelations.size() > 0) {
													for(AlbumStoryRelation albumRelation : albumRelations) {
														for(String str : playIDs) {
															if(str.equals(String.valueOf(albumRelation.albumId))) {
																//更新统计次数及最后一次播放日期
																rule.curPlayCount++;
																rule.lastPlayDay = TimeUtil.getYearMonthDay(NetworkTimeUtil.currentNetTimeMillis() / 1000);
																EntityManager.getInstance().update(rule);
																//立即清理掉这个故事，避免再次进入这里，同一首故事多次进度回调导致多次+1统计，特意这样处理
																mPlayStory.set(null);
																//次数满就返回赠送活动
																if(rule.curPlayCount >= rule.playCount) {
																	return tmpPresent;
																}
															}
														}
													}
												}
											}
										} else if(rule.playType == 6) {
											//在线故事
											if(story.modeType == 1 && playIDs != null) {
												for(String str : playIDs) {
													// Type 6 matches online stories on storyId.
													if(str.equals(String.valueOf(story.storyId))) {
														//更新统计次数及最后一次播放日期
														rule.curPlayCount++;
														rule.lastPlayDay = TimeUtil.getYearMonthDay(NetworkTimeUtil.currentNetTimeMillis() / 1000);
														EntityManager.getInstance().update(rule);
														//立即清理掉这个故事，避免再次进入这里，同一首故事多次进度回调导致多次+1统计，特意这样处理
														mPlayStory.set(null);
														//次数满就返回赠送活动
														if(rule.curPlayCount >= rule.playCount) {
															return tmpPresent;
														}
													}
												}
											}
										}
									}
								} else if(tmpPresent != null) {
									//找到了，但不需要再计数(未设置播放次数或次数已满)，直接返回该赠送
									mPlayStory.set(null);
									// A rule with playCount 0, or one whose count is already met,
									// returns its present on the first callback, even while
									// percent is still below playPercent.
									return tmpPresent;
								}
							}
						}
					}
					
					// Reached when no story is set, there are no presents, or no rule produced a
					// present.
					return null;
				}
			}
			
			@Override
			protected void onPostExecute(Present result) {
				if(result != null) {
					KPLog.i("present", "sendBroadcast   " + ACTION_PLAY_PRESENT);
					Intent intent = new Intent();
					intent.setAction(ACTION_PLAY_PRESENT);
					intent.putExtra("present", result);
					LocalBroadcastManager.getInstance(BabyTingApplication.APPLICATION).sendBroadcast(intent);
				}
			}
		};
		task.execute();
	}
	
	//关闭赠送活动
	public static void closePresent(Present present) {
		KPLog.i("present", "closePresent    " + present.title);
		synchronized (LOCK) {
			if(mPresents != null) {
				// Types 0, 10 and 11 leave the in-memory list, so later checks in this session
				// skip them; other types stay in the list but are marked closed.
				if(present.type == 0 || present.type == 10 || present.type == 11) {
					//这几类赠送关闭后从内存列表移除，不再显示
					mPresents.remove(present);
				}
				
				//点击关闭，记录关闭状态及关闭日，领取人及领取日清理
				present.isClosed = 1;
				// Closing clears any earlier receipt and receiving clears any earlier close, so
				// after either call a present holds only one of the two states.
				present.closeDay = TimeUtil.getYearMonthDay(NetworkTimeUtil.currentNetTimeMillis() / 1000);
				present.receivedUserId = 0;
				present.receivedDay = "";
				EntityManager.getInstance().update(present);
			}
		}
	}
	
	public static void receivePresent(Present present) {
		KPLog.i("present", "receivePresent  " + present.title);
		synchronized (LOCK) {
			if(mPresents != null) {
				if(present.type == 0 || present.type == 10 || present.type == 11) {
					//这几类赠送领取后从内存列表移除，不再显示
					mPresents.remove(present);
				}
				
				//点击领取，记录领取人及领取日，关闭状态及关闭日清理
				present.receivedUserId = BabyTingLoginManager.getInstance().getUserID();
				// The receipt day uses the same network-time date string that the daily reset
				// compares against.
				present.receivedDay = TimeUtil.getYearMonthDay(NetworkTimeUtil.currentNetTimeMillis() / 1000);
				present.isClosed = 0;
				present.closeDay = "";
				EntityManager.getInstance().update(present);
				
				// Home-page types and playback types are reported under different event codes;
				// other types are not reported.
				if(present.type == 0 || present.type == 1 || present.type == 2) {
					//首页类赠送的领取统计
					UmengReport.onEvent("63004", present.id);
				} else if(present.type == 10 || present.type == 11) {
					//播放类赠送的领取统计
					UmengReport.onEvent("63008", present.id);
				}
			}
		}
	}
	
	public static void receivePresent(long presentID) {
		KPLog.i("present", "receivePresent  ID:" + presentID);
		synchronized (LOCK) {
			if(mPresents != null) {
				Present tmpPresent = null;
				for(Present present : mPresents) {
					// Only presents still in the in-memory list can be found, so a closed or
					// received present of type 0, 10 or 11 is ignored; calling receivePresent
					// inside the lock works because Java monitors are reentrant.
					if(present.id == presentID) {
						tmpPresent = present;
						break;
					}
				}
				
				if(tmpPresent != null) {
					receivePresent(tmpPresent);
				}
			}
		}
	}
	
	//向服务器获取赠送
	private static void requestGetPresent() {
		KPLog.i("present", "requestGetPresent");
		// The flag is raised before the asynchronous call and lowered only on error, so the home
		// and play tasks ask again only after a failure.
		mPresentIsRequest = true;
		RequestGetPresent request = new RequestGetPresent();
		request.setOnResponseListener(new ResponseHandler() {
			
			@Override
			public void onResponseError(int errorCode, String message, Object aRespnoseData) {
				synchronized (LOCK) {
					mPresentIsRequest = false;
				}
			}
			
			@Override
			public void onResponse(Object... aResponses) {
				KPLog.i("present", "RequestGetPresent  onResponse");
				synchronized (LOCK) {
					//清空之前的
					mPresents.clear();
					mPresentPlayRules.clear();
					
					//把新的缓存到内存
					if(aResponses != null && aResponses.length > 0) {
						// The first response element holds the presents and the second holds the
						// rules.
						ArrayList<Present> presents = (ArrayList<Present>) aResponses[0];
						if(presents != null && presents.size() > 0) {
							mPresents.addAll(presents);
						}
						
						ArrayList<PresentPlayRule> presentPlayRules = (ArrayList<PresentPlayRule>) aResponses[1];
						if(presentPlayRules != null && presentPlayRules.size() > 0) {
							mPresentPlayRules.addAll(presentPlayRules);
						}
					}
					
					// Uses the same test as onActionHomePage and broadcasts only the first
					// eligible present.
					if(mPresents.size() > 0) {
						//向首页发送初始化的广播
						for(Present present : mPresents) {
							//类型1、2直接可用，类型0需未领取且未关闭
							if(present.type == 1 || present.type == 2 ||
									(present.type == 0 && !present.isClosed() && !present.isReceived())) {
								Intent intent = new Intent();
								intent.setAction(ACTION_HOMEPAGE_PRESENT);
								intent.putExtra("present", present);
								LocalBroadcastManager.getInstance(BabyTingApplication.APPLICATION).sendBroadcast(intent);
								break;
							}
						}
					}
					
					if(mPresentPlayRules.size() > 0) {
						//向播放界面发送初始化的广播
						for(PresentPlayRule rule : mPresentPlayRules) {
							//找到一个大于等于执行次数的动态赠送规则，认为是成功了，那么要广播这个赠送
							if(rule.curPlayCount >= rule.playCount) {
								for(Present present : mPresents) {
									if(present.id == rule.presentId && !present.isClosed() && !present.isReceived()) {
										Intent intent = new Intent();
										intent.setAction(ACTION_PLAY_PRESENT);
										intent.putExtra("present", present);
										LocalBroadcastManager.getInstance(BabyTingApplication.APPLICATION).sendBroadcast(intent);
										return;
									}
								}
							}
						}
					}
				}
			}
		});
		request.excuteAsync();
	}
	
	/**
	 * Subclasses implement onReceivePresent; onReceive takes the present extra from the intent and
	 * forwards it only when it is a Present.
	 */
	public static abstract class PresentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			KPLog.i("present", "PresentReceiver  onReceive");
			if (intent != null) {
				Parcelable object = intent.getExtras().getParcelable("present");
				if (object != null && object instanceof Present) {
					onReceivePresent((Present) object);
				}
			}
		}
		
		public abstract void onReceivePresent(Present present);
	}
}
