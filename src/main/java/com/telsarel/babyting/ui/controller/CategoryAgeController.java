/*
 * Singleton holding the list of age ranges and the chosen one. load reads the request interval,
 * the stored request timestamp and the cached ages. It falls back to a built-in list and requests
 * the plans when nothing is cached. The selection is restored from the "key_select_ageid"
 * preference. Every public getter calls ensureLoaded, and getAges also refreshes once the cache
 * expires. AgePlansResponseListener replaces the list and finds the selection again. LOCK guards
 * ages, requesting and timeStamp against the response thread.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.Age;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.AgeSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.story.RequestGetAgePlans;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class CategoryAgeController {
	private static CategoryAgeController instance;
	static Object LOCK = new Object();

	private Age selectedAge = null;
	/**
	 * Null until cached plans exist or a response arrives; until then defaultAges is served.
	 */
	ArrayList ages = null;
	ArrayList defaultAges = null;
	private Age allAge = null;

	private RequestGetAgePlans agePlansRequest;
	/**
	 * Set while a request is in flight so that no second request starts; the listener clears it on
	 * success and on error.
	 */
	boolean requesting = false;

	JceTimeStamp timeStamp = null;
	/**
	 * The request interval, compared with millisecond differences in isCacheExpired.
	 */
	private long cacheDuration = 0;

	private boolean loaded = false;

	/**
	 * 构造方法
	 */
	private CategoryAgeController() {
		super();
	}

	/**
	 * Besides loading once, it keeps requesting while only the default list is available.
	 */
	private void ensureLoaded() {
		if (!loaded) {
			load();
		}
		synchronized (LOCK) {
			if (ages == null) {
				requestAgePlans();
			}
		}
	}

	/**
	 * Fresh only when a timestamp exists and 0 < age < cacheDuration; for example, cacheDuration 3
	 * 600 000 and a request 600 000 ms ago is fresh. A clock moved backwards counts as expired.
	 */
	private boolean isCacheExpired() {
		if (timeStamp != null) {
			long duration = System.currentTimeMillis() - timeStamp.requestTime;
			if (duration > 0 && duration < cacheDuration) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Starts at most one request, and only when online; it sends the stored timestamp, or 0 when
	 * none is stored.
	 */
	private void requestAgePlans() {
		if (!requesting && NetUtils.isNetConnected()) {
			requesting = true;
			if (timeStamp != null) {
				agePlansRequest = new RequestGetAgePlans(timeStamp.timestamp);
			} else {
				agePlansRequest = new RequestGetAgePlans(0);
			}
			agePlansRequest.setOnResponseListener(new AgePlansResponseListener(this));
			if (timeStamp != null) {
				agePlansRequest.excuteAsync();
			} else {
				agePlansRequest.excuteAsync();
			}
		}
	}

	/**
	 * 设计为单例实现
	 * 
	 * @return CategoryAgeController实例
	 */
	public static synchronized CategoryAgeController getInstance() {
		if (null == instance) {
			instance = new CategoryAgeController();
		}
		return instance;
	}

	/**
	 * Built-in fallback: an "all" entry (id 99, range 0–99, isAll) followed by seven one-year and
	 * open-ended ranges with ids 1 to 7.
	 */
	private ArrayList createDefaultAges() {
		ArrayList ages = new ArrayList();
		Age allAge = new Age();
		allAge.ageId = 99;
		allAge.ageName = "全部";
		allAge.ageStart = 0;
		allAge.ageEnd = 99;
		allAge.sort = 0;
		allAge.isAll = true;
		ages.add(allAge);
		Age _0To1Age = new Age();
		_0To1Age.ageId = 1;
		_0To1Age.ageName = "0-1岁";
		_0To1Age.ageStart = 0;
		_0To1Age.ageEnd = 1;
		_0To1Age.sort = 2;
		_0To1Age.isAll = false;
		ages.add(_0To1Age);
		Age _1To2Age = new Age();
		_1To2Age.ageId = 2;
		_1To2Age.ageName = "1-2岁";
		_1To2Age.ageStart = 1;
		_1To2Age.ageEnd = 2;
		_1To2Age.sort = 3;
		_1To2Age.isAll = false;
		ages.add(_1To2Age);
		Age _2To3Age = new Age();
		_2To3Age.ageId = 3;
		_2To3Age.ageName = "2-3岁";
		_2To3Age.ageStart = 2;
		_2To3Age.ageEnd = 3;
		_2To3Age.sort = 4;
		_2To3Age.isAll = false;
		ages.add(_2To3Age);
		Age _3To4Age = new Age();
		_3To4Age.ageId = 4;
		_3To4Age.ageName = "3-4岁";
		_3To4Age.ageStart = 3;
		_3To4Age.ageEnd = 4;
		_3To4Age.sort = 5;
		_3To4Age.isAll = false;
		ages.add(_3To4Age);
		Age _4To5Age = new Age();
		_4To5Age.ageId = 5;
		_4To5Age.ageName = "4-5岁";
		_4To5Age.ageStart = 4;
		_4To5Age.ageEnd = 5;
		_4To5Age.sort = 6;
		_4To5Age.isAll = false;
		ages.add(_4To5Age);
		Age _5To6Age = new Age();
		_5To6Age.ageId = 6;
		_5To6Age.ageName = "5-6岁";
		_5To6Age.ageStart = 5;
		_5To6Age.ageEnd = 6;
		_5To6Age.sort = 7;
		_5To6Age.isAll = false;
		ages.add(_5To6Age);
		Age _6To99Age = new Age();
		_6To99Age.ageId = 7;
		_6To99Age.ageName = "6岁以上";
		_6To99Age.ageStart = 6;
		_6To99Age.ageEnd = 99;
		_6To99Age.sort = 8;
		_6To99Age.isAll = false;
		ages.add(_6To99Age);
		return ages;
	}

	public void load() {
		if (!loaded) {
			synchronized (LOCK) {
				cacheDuration = RequestParamsController.getInstance().getRequestInterval();
				timeStamp = JceTimeStampSql.getInstance().find("story", "getAgePlans1");
				// A null result means nothing is cached.
				ArrayList ages = AgeSql.getInstance().findAll();
				if (ages != null) {
					this.ages = ages;
					if (NetUtils.isNetConnected() && isCacheExpired()) {
						requestAgePlans();
					}
				} else {
					// Only the local variable and defaultAges take the defaults; this.ages stays
					// null, so getAges and ensureLoaded keep asking the server.
					ages = createDefaultAges();
					defaultAges = ages;
					requestAgePlans();
				}

				// -1 means no saved choice, so the first entry marked isAll becomes the selection.
				long saveSelectedAgeId = SharedPreferencesUtil.getLong("key_select_ageid", -1);
				if (saveSelectedAgeId < 0) {
					Iterator it = ages.iterator();
					while (it.hasNext()) {
						Age age = (Age) it.next();
						if (age.isAll) {
							this.allAge = age;
							break;
						}
					}
					selectedAge = allAge;
				} else {
					// With a saved id, allAge becomes the last isAll entry and selectedAge the
					// entry with that id; if no id matches, selectedAge is not set here.
					Iterator it = ages.iterator();
					while (it.hasNext()) {
						Age age = (Age) it.next();
						if (age.isAll) {
							this.allAge = age;
						}
						if (age.ageId == saveSelectedAgeId) {
							selectedAge = age;
						}
					}
				}

				// Set only under LOCK; the earlier unsynchronized check just skips the lock once
				// loading is done.
				loaded = true;
			}
		}
	}

	/**
	 * Stores the id even if the age is not in the current list.
	 */
	public void selectAge(Age age) {
		ensureLoaded();
		selectedAge = age;
		SharedPreferencesUtil.putLong("key_select_ageid", age.ageId);
	}

	/**
	 * Returns a copy, so callers cannot change the controller's list; while it is still null, the
	 * defaults are returned and a request is made.
	 */
	public ArrayList getAges() {
		ensureLoaded();
		synchronized (LOCK) {
			ArrayList ages;
			if (this.ages != null) {
				if (!requesting && NetUtils.isNetConnected() && isCacheExpired()) {
					requestAgePlans();
				}
				ages = new ArrayList(this.ages);
			} else {
				requestAgePlans();
				ages = new ArrayList(this.defaultAges);
			}
			return ages;
		}
	}

	public Age getSelectedAge() {
		ensureLoaded();
		return selectedAge;
	}

	/**
	 * Ends the request. New plans (the request stored them) replace the list; the "all" entry and
	 * the selection are found again in it by id, falling back to "all".
	 */
	private static class AgePlansResponseListener extends ResponseListener {
		private final CategoryAgeController controller;

		AgePlansResponseListener(CategoryAgeController controller) {
			this.controller = controller;
		}

		@Override
		public void onResponse(Object... response) {
			ArrayList ages = response != null && response.length > 0 ? (ArrayList) response[0] : null;
			synchronized (LOCK) {
				controller.requesting = false;
				controller.timeStamp = JceTimeStampSql.getInstance().find("story", "getAgePlans1");
				// requesting and the timestamp are updated first, so an empty response keeps the
				// old list but still ends the request.
				if (ages == null || ages.isEmpty()) {
					return;
				}
				controller.ages = ages;
				// -1 matches no entry, so without a previous selection the "all" entry is chosen.
				long selectedId = controller.selectedAge != null ? controller.selectedAge.ageId : -1;
				controller.allAge = null;
				controller.selectedAge = null;
				for (Object item : ages) {
					Age age = (Age) item;
					// If several entries are marked isAll, the first one wins.
					if (age.isAll && controller.allAge == null) {
						controller.allAge = age;
					}
					if (age.ageId == selectedId) {
						controller.selectedAge = age;
					}
				}
				if (controller.selectedAge == null) {
					controller.selectedAge = controller.allAge;
				}
			}
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			synchronized (LOCK) {
				controller.requesting = false;
			}
		}
	}

	/**
	 * Without a known "all" entry, it returns a new Age that has only id 99 set.
	 */
	public Age getAllAge() {
		ensureLoaded();
		if (allAge != null) {
			return allAge;
		} else {
			Age allAge = new Age();
			allAge.ageId = 99;
			return allAge;
		}
	}
}
