/*
 * Shows OtherApp entries with their download progress, and acts as the listener for apk download
 * events. configValue rebuilds the ApkInfo key the page uses and asks ApkDownloadLimiter for a
 * matching task. Each listener callback, whatever app it concerns, posts a full redraw to the UI
 * thread, and that redraw reads the fresh progress for every row.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.OtherApp;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadLimiter;
import com.telsarel.babyting.net.apkdownloader.ApkDownloadTask;
import com.telsarel.babyting.net.apkdownloader.ApkManager;
import com.telsarel.babyting.net.imageload.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Recommended apps for parents: logo, name, description and, while the app downloads, its
 * progress. The page registers the adapter for download events while it is visible, and each
 * event redraws the list on the main thread.
 */
public class OtherAppsAdapter extends AbsListViewAdapter implements ApkDownloadTask.ApkDownloadListener {

	public OtherAppsAdapter(Activity activity, ArrayList<OtherApp> apps) {
		super(activity, apps);
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		View view = mActivity.getLayoutInflater().inflate(R.layout.home_child_parent_app_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.ItemIcon = (ImageView) view.findViewById(R.id.icon);
		holder.ItemText = (TextView) view.findViewById(R.id.text);
		holder.ItemDesc = (TextView) view.findViewById(R.id.desc);
		holder.ItemProgress = (TextView) view.findViewById(R.id.progress);
		view.setTag(holder);
		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		OtherApp app = (OtherApp) getItem(position);
		holder.ItemText.setText(app.appName);
		// A null or empty description removes the line with GONE.
		if (app.appDesc != null && app.appDesc.length() > 0) {
			holder.ItemDesc.setVisibility(View.VISIBLE);
			holder.ItemDesc.setText(app.appDesc);
		} else {
			holder.ItemDesc.setVisibility(View.GONE);
		}
		// Without a logo URL the local default icon is set directly.
		if (app.appLogoUrl != null && app.appLogoUrl.length() > 0) {
			ImageLoader.getInstance().displayImage(app.appLogoUrl, holder.ItemIcon, R.drawable.home_common_default_icon);
		} else {
			holder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
		}
		// The page starts downloads keyed by the package name, or by the app name without one.
		ApkManager.ApkInfo info = new ApkManager.ApkInfo();
		String key = app.packageName != null && app.packageName.length() > 0 ? app.packageName : app.appName;
		info.mPackageName = key;
		// The file name uses the same key as the package name, so the lookup matches the task the
		// page started.
		info.mFileName = key;
		info.mAppName = app.appName;
		info.mVersionCode = app.versionCode;
		info.mDownloadUrl = app.webUrl;
		// The lookup can give null, which shows no progress.
		ApkDownloadTask task = ApkDownloadLimiter.getInstance().getTask(info);
		// Download states: 0 waiting, 1 downloading.
		if (task != null && (task.getDownloadState() == 0 || task.getDownloadState() == 1)) {
			// The percent is a fraction that is truncated: for example, 0.375 becomes 37.5, then
			// 37, and reads " 37%".
			holder.ItemProgress.setText(" " + (int) (task.getDownloadPercent() * 100.0F) + "%");
			holder.ItemProgress.setBackgroundResource(R.drawable.homepage_app_item_downloading_cover);
		} else {
			// Any other state, or no task, clears the progress text.
			holder.ItemProgress.setText("");
		}
	}

	private void refresh() {
		// Download callbacks may arrive on other threads, and list views may only be redrawn on
		// the UI thread.
		mActivity.runOnUiThread(this::notifyDataSetChanged);
	}

	@Override
	public void onDownloadWait(ApkManager.ApkInfo info) {
		// Every callback ignores which app it concerns and redraws all rows.
		refresh();
	}

	@Override
	public void onDownloading(ApkManager.ApkInfo info, float percent) {
		// Each progress step triggers a full redraw, and configValue then reads the task's current
		// percent.
		refresh();
	}

	@Override
	public void onDownloadFail(ApkManager.ApkInfo info, String reason) {
		// A failed download drops out of the waiting and downloading states, so its row's progress
		// text is cleared.
		refresh();
	}

	@Override
	public void onDownloadSuccess(ApkManager.ApkInfo info, File apk) {
		refresh();
	}

	@Override
	public void onDownloadPaused(ApkManager.ApkInfo info) {
		refresh();
	}

	@Override
	public void onDownloadRestart(ApkManager.ApkInfo info) {
		refresh();
	}

	private static class ViewHolder {
		ImageView ItemIcon;
		TextView ItemText;
		TextView ItemDesc;
		TextView ItemProgress;
	}
}
