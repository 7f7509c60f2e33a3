/*
 * Handles a tap on a home-page entry. It reports the tap, clears the entry's new flag, and then
 * opens a fragment, activity or web page according to homepageType, with reports for each type.
 * Fragment types cast the activity to BabyTingActivity, so it must be one.
 */
package com.telsarel.babyting.ui.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Mainlist;
import com.telsarel.babyting.database.sql.MainlistSql;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.report.BeaconReport;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.CourseUpdateListActivity;
import com.telsarel.babyting.ui.OtherAppsActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.fragment.CollectionFragment;
import com.telsarel.babyting.ui.fragment.OperationInfoFragment;
import com.telsarel.babyting.ui.fragment.TopStoryFragment;
import com.telsarel.babyting.ui.fragment.UpdateHistoryFragment;
import com.telsarel.babyting.ui.fragment.WMHomePageFragment;
import com.telsarel.babyting.ui.fragment.WebviewFragment;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.ShortCutUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class HomePageClickController {
	/**
	 * Starts every screen, and is cast to BabyTingActivity for toasts and fragments.
	 */
	protected Activity activity;

	public HomePageClickController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Shows a toast, then creates a shortcut with a fixed label and icon that opens
	 * CourseUpdateListActivity for this entry's id; it always returns false.
	 */
	public boolean createShortcut(Mainlist mainlist, View v) {
		((BabyTingActivity)activity).showToast("应该开始创建快捷方式的步骤，暂时直接创建~~~~");
		ShortCutUtil.createShortCut(activity, "林老师专辑", R.drawable.short_cut, ShortCutUtil.getShortcutEvent(activity, CourseUpdateListActivity.class, String.valueOf(mainlist.mainlistId)));
		return false;
	}

	public void onHomePageClick(Mainlist mainlist, View v) {
		if (mainlist != null) {
			// The action id is 100000 plus the entry id, e.g. entry 25 reports 100025.
			KPReport.onAction(100000L + mainlist.mainlistId);

			// Clears the flag both in memory and in the table, and hides the passed badge view if
			// there is one.
			if (mainlist.isNew == 1) {
				mainlist.isNew = 0;
				MainlistSql.getInstance().update(mainlist.mainlistId, "isNew", String.valueOf(0));
				if (v != null) {
					v.setVisibility(View.GONE);
				}
			}

			// Types without a case only get the common report at the end.
			switch (mainlist.homepageType) {
			case 2: {
				TopStoryFragment topStoryFragment = TopStoryFragment.newInstance(mainlist);
				((BabyTingActivity)activity).startFragment(topStoryFragment);
				UmengReport.onEvent("44016", String.valueOf(mainlist.mainlistId));
				BeaconReport.onEventWithNumber("44016", mainlist.mainlistId);
				break;
			}
  			case 5:
				BannerSkipController.bannerSkipToTypeWebBrowser(mainlist.mainlistInfo, activity);
				UmengReport.onEvent("44013", String.valueOf(mainlist.mainlistId));
				BeaconReport.onEventWithNumber("44013", mainlist.mainlistId);
				break;
			case 6: {
				Intent intent = new Intent(activity, WebviewActivity.class);
				String url;
				// Adds "&" when the url already has a query and "?" otherwise, so the web
				// parameters join correctly; for example, info with query "b=1" gets "&". A
				// malformed url also gets "?".
				try {
					URL parsedUrl = new URL(mainlist.mainlistInfo);
					if (parsedUrl.getQuery() != null) {
						url = mainlist.mainlistInfo + "&";
					} else {
						url = mainlist.mainlistInfo + "?";
					}
				} catch (MalformedURLException e) {
					KPLog.w(e);
					url = mainlist.mainlistInfo + "?";
				}
				url += HttpManager.getInstance().getInfoParamForWeb(mainlist.mainlistId);
				intent.putExtra("url", url);
				intent.putExtra("title", mainlist.mainlistName);
				activity.startActivity(intent);

				UmengReport.onEvent("44012", String.valueOf(mainlist.mainlistId));
				BeaconReport.onEventWithNumber("44012", mainlist.mainlistId);
			}
				break;
			case 7: {
				OperationInfoFragment operationInfoFragment = OperationInfoFragment.newInstance(mainlist.mainlistName);
				((BabyTingActivity)activity).startFragment(operationInfoFragment);

				UmengReport.onEvent("44023", String.valueOf(mainlist.mainlistId));
				BeaconReport.onEventWithNumber("44023", mainlist.mainlistId);
				break;
			}
			case 8: {
				UpdateHistoryFragment updateHistoryFragment = UpdateHistoryFragment.newInstance(mainlist.mainlistId, mainlist.mainlistName);
				((BabyTingActivity)activity).startFragment(updateHistoryFragment);

				UmengReport.onEvent("44021", String.valueOf(mainlist.mainlistId));
				BeaconReport.onEventWithNumber("44021", mainlist.mainlistId);
				break;
			}
			case 9: {
				CollectionFragment collectionFragment = CollectionFragment.newInstance(mainlist.mainlistId, mainlist.mainlistName);
				((BabyTingActivity)activity).startFragment(collectionFragment);

				// The event id carries the entry id as a suffix, e.g. entry 25 gives "44019_25".
				UmengReport.onEvent("44019_" + String.valueOf(mainlist.mainlistId), String.valueOf(mainlist.mainlistId));
				BeaconReport.onEventWithNumber("44019_" + String.valueOf(mainlist.mainlistId), mainlist.mainlistId);
				break;
			}
			case 10: {
				Intent intent = new Intent(activity, CourseUpdateListActivity.class);
				intent.putExtra("course_name", mainlist.mainlistName);
				intent.putExtra("course_title_color", mainlist.onlinecolor);
				intent.putExtra("key_home_id", mainlist.mainlistId);
				activity.startActivity(intent);

				UmengReport.onEvent("44121", String.valueOf(mainlist.mainlistId));
				BeaconReport.onEventWithNumber("44121", mainlist.mainlistId);
				break;
			}
			case 11: {
				Intent intent = new Intent(activity, OtherAppsActivity.class);
				intent.putExtra("title", mainlist.mainlistName);
				intent.putExtra("title_color", mainlist.onlinecolor);
				activity.startActivity(intent);
				// Type 11 sends no event of its own.
				break;
			}
			case 14:{
				String url = null;
				try {
					URL parsedUrl = new URL(mainlist.mainlistInfo);
					if (parsedUrl.getQuery() != null) {
						url = mainlist.mainlistInfo + "&";
					} else {
						url = mainlist.mainlistInfo + "?";
					}
				} catch (MalformedURLException e) {
					KPLog.w(e);
					url = mainlist.mainlistInfo + "?";
				}
				url += HttpManager.getInstance().getInfoParamForWeb(mainlist.mainlistId);
				KPLog.i("Morgan", url);
				((BabyTingActivity)activity).startFragment(WebviewFragment.newInstance(mainlist.mainlistName, url, mainlist.onlinecolor));
				
				// Type 14 reports fixed ids, not the entry id.
				KPReport.onAction(110005L);
				UmengReport.onEvent("47001");
				BeaconReport.onEvent("47001");
			}
				break;				
			case 15:{
				// The radio controller is set up for this entry before its fragment is created.
				RadioController.getInstance().initWithMainListID(mainlist.mainlistId);
				WMHomePageFragment fragment = new WMHomePageFragment();
				Bundle bundle = new Bundle();
				bundle.putString("title", mainlist.mainlistName);
				fragment.setArguments(bundle);
				((BabyTingActivity)activity).startFragment(fragment);

				KPReport.onAction(110006L);
				UmengReport.onEvent("51015", String.valueOf(mainlist.mainlistId));
				BeaconReport.onEventWithNumber("51015", mainlist.mainlistId);
			}
				break ;	
			default:
				break;
			}		

			// Every non-null tap also reports "type_id", e.g. type 6 and entry 25 give "6_25".
			UmengReport.onEvent("44011", mainlist.homepageType + "_" + mainlist.mainlistId);
			BeaconReport.onEventWithNumber("44011", mainlist.mainlistId);
		}
	}

}
