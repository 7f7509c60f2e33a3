/*
 * Collects embedded advertisements for a story, first from the local database and then, for stale
 * keys, from the network, and reports them to one static listener. getAdvertisementsByStory
 * cancels the pending job and schedules a new AdvertisementRunnable on a single-threaded scheduler
 * after two seconds, so rapid calls leave only the latest story active. The runnable reads cached
 * ads by a numeric type code and an id (story, album, uid, store, category, plus global 0/0), with
 * modeType 1 and 0 choosing different codes and request kinds. For each key whose timestamp is
 * missing, in the future, or at least an hour old, it queues a request. It reports the local ads,
 * waits for every request, then re-reads the database and reports again.
 */
package com.telsarel.babyting.ui.controller;

import KP.EmbAdvType;

import com.telsarel.babyting.database.entity.Advertisement;
import com.telsarel.babyting.database.entity.AdvertisementTimeStamp;
import com.telsarel.babyting.database.entity.AlbumStoryRelation;
import com.telsarel.babyting.database.entity.CategoryAlbumRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AdvertisementSql;
import com.telsarel.babyting.database.sql.AdvertisementTimeStampSql;
import com.telsarel.babyting.database.sql.AlbumStoryRelationSql;
import com.telsarel.babyting.database.sql.CategoryAlbumRelationSql;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.story.RequestGetEmbAdvertising;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdvertisementController {

	/**
	 * One hour in milliseconds: 1 * 60 * 60 * 1000 = 3,600,000.
	 */
	private static final long AD_CACHE_TIME = 1 * 60 * 60 * 1000;

	public interface AdvertisementListener {
		public void onGetAdvertisements(Story story, ArrayList<Advertisement> advertisements);
	}

	/**
	 * A single thread runs the scheduled jobs one at a time; a cancelled job returns as soon as it
	 * starts.
	 */
	private static ScheduledExecutorService mImageDownloadTaskThreadPool = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Volatile because it is written under the class lock but read on the scheduler thread.
	 */
	private static volatile AdvertisementListener mAdvertisementListener;
	private static AdvertisementRunnable mAdvertisementRunnable;

	private static class AdvertisementRunnable implements Runnable {

		private Story mADStory;

		/**
		 * Set from the caller's thread and polled by the worker between database steps, so a
		 * superseded job stops at the next check.
		 */
		private volatile boolean isCancel = false;

		public AdvertisementRunnable(Story story) {
			mADStory = story;
		}

		public void cancel() {
			isCancel = true;
		}

		@Override
		public void run() {
			// A job cancelled before its two-second delay ends, or one built with a null story,
			// does no work.
			if (isCancel || mADStory == null) {
				return;
			}
			// Put DB allAdvs to advertisements
			long now = System.currentTimeMillis();
			ArrayList<RequestGetEmbAdvertising> requestList = new ArrayList<RequestGetEmbAdvertising>();
			ArrayList<Advertisement> advertisements = new ArrayList<Advertisement>();
			// modeType 1 uses codes 3 story, 2 album, 1 uid and 4 store, with E_WM request kinds.
			if (mADStory.modeType == 1) {
				// 只请求E_WM类广告
				// story_id
				ArrayList<Advertisement> storyAdvs = AdvertisementSql.getInstance().find(
						3, mADStory.storyId);
				if (storyAdvs != null && storyAdvs.size() > 0) {
					advertisements.addAll(storyAdvs);
				}

				if (isCancel) {
					return;
				}

				// story_id
				AdvertisementTimeStamp storyServerTS = AdvertisementTimeStampSql.getInstance().find(
						3, mADStory.storyId);
				// Example: a timestamp at 10:00:00 and now at 10:59:59 gives 3,599,000 ms, which
				// is still fresh, so no request is made; at 11:00:00 the difference equals
				// AD_CACHE_TIME and a request is queued. A timestamp later than now also triggers
				// a refetch.
				if (storyServerTS == null || now < storyServerTS.timestamp || now - storyServerTS.timestamp >= AD_CACHE_TIME) {
					requestList.add(new RequestGetEmbAdvertising(EmbAdvType.E_WM_Story, mADStory.storyId));
				}

				if (isCancel) {
					return;
				}

				// album_id
				ArrayList<AlbumStoryRelation> albumRelations = AlbumStoryRelationSql.getInstance().findByStoryId(
						mADStory.storyId, mADStory.modeType);
				if (albumRelations != null) {
					// Stale album ids are batched into one E_WM_Album request rather than one
					// request per album.
					ArrayList<Long> aids = new ArrayList<Long>();
					for (AlbumStoryRelation albumRelation : albumRelations) {
						if (isCancel) {
							return;
						}
						ArrayList<Advertisement> albumADs = AdvertisementSql.getInstance().find(
								2, albumRelation.albumId);
						if (albumADs != null && albumADs.size() > 0) {
							advertisements.addAll(albumADs);
						}

						AdvertisementTimeStamp timeStamp = AdvertisementTimeStampSql.getInstance().find(
								2, albumRelation.albumId);
						if (timeStamp == null || now < timeStamp.timestamp
								|| now - timeStamp.timestamp >= AD_CACHE_TIME) {
							aids.add(albumRelation.albumId);
						}
					}

					// aids is never null here; the request is added only when at least one album
					// is stale.
					if (aids != null && aids.size() > 0) {
						requestList.add(new RequestGetEmbAdvertising(EmbAdvType.E_WM_Album, aids));
					}
				}

				if (isCancel) {
					return;
				}
				// uid
				ArrayList<Advertisement> userADs = AdvertisementSql.getInstance().find(
						1, mADStory.uid);
				if (userADs != null && userADs.size() > 0) {
					advertisements.addAll(userADs);
				}

				if (isCancel) {
					return;
				}
				// uid
				AdvertisementTimeStamp uidTS = AdvertisementTimeStampSql.getInstance().find(
						1, mADStory.uid);
				if (uidTS == null || now < uidTS.timestamp || now - uidTS.timestamp >= AD_CACHE_TIME) {
					requestList.add(new RequestGetEmbAdvertising(EmbAdvType.E_WM_Host, mADStory.uid));
				}

				if (isCancel) {
					return;
				}

				// store_id
				ArrayList<Advertisement> storeADs = AdvertisementSql.getInstance().find(
						4, mADStory.storyId);
				if (storeADs != null && storeADs.size() > 0) {
					advertisements.addAll(storeADs);
				}

				AdvertisementTimeStamp storeTS = AdvertisementTimeStampSql.getInstance().find(
						4, mADStory.storyId);
				if (storeTS == null || now < storeTS.timestamp || now - storeTS.timestamp >= AD_CACHE_TIME) {
					requestList.add(new RequestGetEmbAdvertising(EmbAdvType.E_WM_Store, mADStory.storyId));
				}
			} else if (mADStory.modeType == 0) {
				// 只请求E_Trd类广告
				// story_id
				ArrayList<Advertisement> storyAdvs = AdvertisementSql.getInstance().find(
						12, mADStory.storyId);
				// modeType 0 uses codes 12 story, 13 store, 11 album and 10 category, with E_Trd
				// request kinds; any other modeType gets only the global ads below.
				if (storyAdvs != null && storyAdvs.size() > 0) {
					advertisements.addAll(storyAdvs);
				}

				if (isCancel) {
					return;
				}

				// story_id
				AdvertisementTimeStamp storyServerTS = AdvertisementTimeStampSql.getInstance().find(
						12, mADStory.storyId);
				if (storyServerTS == null || now < storyServerTS.timestamp || now - storyServerTS.timestamp >= AD_CACHE_TIME) {
					requestList.add(new RequestGetEmbAdvertising(EmbAdvType.E_Trd_Story, mADStory.storyId));
				}

				if (isCancel) {
					return;
				}

				// store_id
				ArrayList<Advertisement> storeADs = AdvertisementSql.getInstance().find(
						13, mADStory.storyId);
				if (storeADs != null && storeADs.size() > 0) {
					advertisements.addAll(storeADs);
				}

				AdvertisementTimeStamp storeTS = AdvertisementTimeStampSql.getInstance().find(
						13, mADStory.storyId);
				if (storeTS == null || now < storeTS.timestamp || now - storeTS.timestamp >= AD_CACHE_TIME) {
					requestList.add(new RequestGetEmbAdvertising(EmbAdvType.E_Trd_Store, mADStory.storyId));
				}

				if (isCancel) {
					return;
				}
				// album_id
				ArrayList<AlbumStoryRelation> albumRelations = AlbumStoryRelationSql.getInstance().findByStoryId(
						mADStory.storyId, mADStory.modeType);
				if (albumRelations != null) {
					ArrayList<Long> aids = new ArrayList<Long>();
					// Category ids collect across all albums, so a category linked to two albums
					// adds its ads and its id twice.
					ArrayList<Long> cids = new ArrayList<Long>();
					for (AlbumStoryRelation albumRelation : albumRelations) {
						if (isCancel) {
							return;
						}
						// album_id
						ArrayList<Advertisement> albumADs = AdvertisementSql.getInstance().find(
								11, albumRelation.albumId);
						if (albumADs != null && albumADs.size() > 0) {
							advertisements.addAll(albumADs);
						}

						if (isCancel) {
							return;
						}

						AdvertisementTimeStamp timeStamp = AdvertisementTimeStampSql.getInstance().find(
								11, albumRelation.albumId);
						if (timeStamp == null || now < timeStamp.timestamp
								|| now - timeStamp.timestamp >= AD_CACHE_TIME) {
							aids.add(albumRelation.albumId);
						}

						if (isCancel) {
							return;
						}

						// category_id
						ArrayList<CategoryAlbumRelation> categoryRelations = CategoryAlbumRelationSql.getInstance()
								.findByAlbumId(albumRelation.albumId, 0);
						if (categoryRelations != null) {
							for (CategoryAlbumRelation categoryRelation : categoryRelations) {
								if (isCancel) {
									return;
								}
								ArrayList<Advertisement> categoryADs = AdvertisementSql.getInstance().find(
										10, categoryRelation.categoryId);
								if (categoryADs != null && categoryADs.size() > 0) {
									advertisements.addAll(categoryADs);
								}

								AdvertisementTimeStamp categoryTS = AdvertisementTimeStampSql.getInstance().find(
										10, categoryRelation.categoryId);
								if (categoryTS == null || now < categoryTS.timestamp
										|| now - categoryTS.timestamp >= AD_CACHE_TIME) {
									cids.add(categoryRelation.categoryId);
								}
							}
						}
					}

					if (aids != null && aids.size() > 0) {
						requestList.add(new RequestGetEmbAdvertising(EmbAdvType.E_Trd_Album, aids));
					}

					if (cids != null && cids.size() > 0) {
						requestList.add(new RequestGetEmbAdvertising(EmbAdvType.E_Trd_Category, cids));
					}
				}
			}

			if (isCancel) {
				return;
			}

			// 全局广告
			ArrayList<Advertisement> allADs = AdvertisementSql.getInstance().find(0, 0);
			if (allADs != null && allADs.size() > 0) {
				advertisements.addAll(allADs);
			}

			if (isCancel) {
				return;
			}

			// 全局广告
			AdvertisementTimeStamp allTS = AdvertisementTimeStampSql.getInstance().find(0,
					0);
			if (allTS == null || now < allTS.timestamp || now - allTS.timestamp >= AD_CACHE_TIME) {
				requestList.add(new RequestGetEmbAdvertising(EmbAdvType.E_All, 0));
			}

			if (isCancel) {
				return;
			}

			// 返回本地数据
			if (mAdvertisementListener != null && advertisements != null && advertisements.size() > 0) {
				mAdvertisementListener.onGetAdvertisements(mADStory, advertisements);
			}

			if (isCancel) {
				return;
			}

			// 需要从网络下载的数据
			if (requestList != null && requestList.size() > 0) {
				// One count per request; both success and error count down, so the await below
				// returns once every request has answered either way.
				final CountDownLatch latch = new CountDownLatch(requestList.size());
				for (RequestGetEmbAdvertising request : requestList) {
					request.setOnResponseListener(new ResponseListener() {

						@Override
						public void onResponseError(int errorCode, String errorMessage, Object responseData) {
							if (latch != null) {
								latch.countDown();
							}
						}

						@Override
						public void onResponse(Object... response) {
							if (latch != null) {
								latch.countDown();
							}
						}
					});
					request.excuteAsync();
				}

				try {
					// Blocks the single scheduler thread, so a newly scheduled story waits until
					// this job's requests all answer.
					latch.await();
					// Repeats the local lookups without timestamp checks, so the second report
					// reflects the database after the requests finished.
					ArrayList<Advertisement> lastAdvertisements = findAdvertisement(mADStory);
					// Skips the second report if a newer story replaced this job during the wait.
					if (!isCancel) {
						if (mAdvertisementListener != null && lastAdvertisements != null
								&& lastAdvertisements.size() > 0) {
							mAdvertisementListener.onGetAdvertisements(mADStory, lastAdvertisements);
						}
					}
				} catch (InterruptedException e) {
					// On interrupt, the second report is skipped.
					e.printStackTrace();
				}
			}
		}

		/**
		 * Follows the same key order as run, without staleness checks; returns null as soon as
		 * cancellation is seen.
		 */
		private ArrayList<Advertisement> findAdvertisement(Story story) {
			ArrayList<Advertisement> advertisements = new ArrayList<Advertisement>();
			if (story.modeType == 1) {
				// story_id

				if (isCancel) {
					return null;
				}

				ArrayList<Advertisement> storyAdvs = AdvertisementSql.getInstance().find(
						3, story.storyId);
				if (storyAdvs != null && storyAdvs.size() > 0) {
					advertisements.addAll(storyAdvs);
				}

				if (isCancel) {
					return null;
				}
				// album_id
				ArrayList<AlbumStoryRelation> albumRelations = AlbumStoryRelationSql.getInstance().findByStoryId(
						story.storyId, story.modeType);
				if (albumRelations != null) {
					for (AlbumStoryRelation albumRelation : albumRelations) {
						if (isCancel) {
							return null;
						}
						ArrayList<Advertisement> albumADs = AdvertisementSql.getInstance().find(
								2, albumRelation.albumId);
						if (albumADs != null && albumADs.size() > 0) {
							advertisements.addAll(albumADs);
						}

					}
				}

				if (isCancel) {
					return null;
				}
				// uid
				ArrayList<Advertisement> userADs = AdvertisementSql.getInstance().find(
						1, story.uid);
				if (userADs != null && userADs.size() > 0) {
					advertisements.addAll(userADs);
				}

				if (isCancel) {
					return null;
				}

				// store_id
				ArrayList<Advertisement> storeADs = AdvertisementSql.getInstance().find(
						4, story.storyId);
				if (storeADs != null && storeADs.size() > 0) {
					advertisements.addAll(storeADs);
				}
			} else if (story.modeType == 0) {
				// story_id
				if (isCancel) {
					return null;
				}
				ArrayList<Advertisement> storyAdvs = AdvertisementSql.getInstance().find(
						12, story.storyId);
				if (storyAdvs != null && storyAdvs.size() > 0) {
					advertisements.addAll(storyAdvs);
				}

				if (isCancel) {
					return null;
				}
				ArrayList<Advertisement> storeADs = AdvertisementSql.getInstance().find(
						13, story.storyId);
				if (storeADs != null && storeADs.size() > 0) {
					advertisements.addAll(storeADs);
				}

				if (isCancel) {
					return null;
				}

				// album_id
				ArrayList<AlbumStoryRelation> albumRelations = AlbumStoryRelationSql.getInstance().findByStoryId(
						story.storyId, story.modeType);
				if (albumRelations != null) {
					for (AlbumStoryRelation albumRelation : albumRelations) {
						if (isCancel) {
							return null;
						}
						// album_id
						ArrayList<Advertisement> albumADs = AdvertisementSql.getInstance().find(
								11, albumRelation.albumId);
						if (albumADs != null && albumADs.size() > 0) {
							advertisements.addAll(albumADs);
						}

						if (isCancel) {
							return null;
						}

						// category_id
						ArrayList<CategoryAlbumRelation> categoryRelations = CategoryAlbumRelationSql.getInstance()
								.findByAlbumId(albumRelation.albumId, 0);
						if (categoryRelations != null) {
							for (CategoryAlbumRelation categoryRelation : categoryRelations) {
								if (isCancel) {
									return null;
								}
								ArrayList<Advertisement> categoryADs = AdvertisementSql.getInstance().find(
										10, categoryRelation.categoryId);
								if (categoryADs != null && categoryADs.size() > 0) {
									advertisements.addAll(categoryADs);
								}

							}
						}
					}
				}
			}
			if (isCancel) {
				// A cancellation seen after the mode branch also yields null, which the caller
				// treats as nothing to report.
				advertisements = null;
			} else {
				// 全局广告
				ArrayList<Advertisement> allADs = AdvertisementSql.getInstance().find(0,
						0);
				if (allADs != null && allADs.size() > 0) {
					advertisements.addAll(allADs);
				}
			}

			return advertisements;
		}
	}

	/**
	 * Synchronized so that cancelling the old job and storing the new one happen together; a null
	 * story only cancels.
	 */
	public static synchronized void getAdvertisementsByStory(Story story) {
		if (mAdvertisementRunnable != null) {
			mAdvertisementRunnable.cancel();
		}
		if (story != null) {
			mAdvertisementRunnable = new AdvertisementRunnable(story);
			// The two-second delay lets quick successive calls cancel earlier jobs before they
			// touch the database.
			mImageDownloadTaskThreadPool.schedule(mAdvertisementRunnable, 2 * 1000, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * A null listener stops all reports, including those from a job already running.
	 */
	public static synchronized void setAdvertisementListener(AdvertisementListener listener) {
		mAdvertisementListener = listener;
	}

}
