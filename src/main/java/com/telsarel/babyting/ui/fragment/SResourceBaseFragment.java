/*
 * Lists the scene resources of one type, runs their downloads through a limiter, and lets the user
 * pick downloaded ones for deletion. The database is what the list shows: loadFromDB rebuilds
 * mResources from SResourceSql on create, after each server page, and on mode changes or
 * deletions. SISResourceListActivity drives the mode, the editing state and select-all through the
 * public on* methods, and reads the picks through getDeleteSResources. The fragment tells it back
 * whether anything is downloaded and whether every row is picked. Download callbacks are posted to
 * mMainHandler before they touch the list or the adapter.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.SResource;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.SResourceSql;
import com.telsarel.babyting.miaomiao.SISResourceDownloadLimiter;
import com.telsarel.babyting.miaomiao.SISResourceDownloadTask;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetInteractiveScene;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.SISResourceListActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * One tab of SISResourceListActivity: the scene resources of one type, as the server lists them
 * plus those downloaded. A tap downloads a resource through the tab's limiter, pauses it or
 * resumes it; a finished download is announced to MiaoMiaoActivity (ACTION_SRESOURCE_ADDED). In
 * manage mode the tab shows the downloaded ones only, and while editing the user picks those to
 * delete.
 */
public abstract class SResourceBaseFragment extends KPAbstractFragment implements
		AdapterView.OnItemClickListener, SISResourceDownloadTask.SISResourseDownloadListener {

	/** mDownloadType values, as SResourceSql describes them. */
	private static final int DOWNLOAD_NONE = 0;
	private static final int DOWNLOAD_RUNNING = 1;
	private static final int DOWNLOAD_DONE = 2;
	/**
	 * The value 3 has no constant here; onDownloadFail writes it, and getStateText shows it as
	 * "重试" like any other unnamed value.
	 */
	private static final int DOWNLOAD_PAUSED = 4;

	/**
	 * Rebuilt by loadFromDB; it is both the adapter's data and the index for positions in
	 * onItemClick.
	 */
	private final ArrayList<SResource> mResources = new ArrayList<SResource>();
	/**
	 * The ids picked while editing. On each reload this set is trimmed to the ids still listed.
	 */
	private final HashSet<Long> mSelectedIds = new HashSet<Long>();
	/**
	 * Runs the download callbacks on the main thread; onDestroy drops any callbacks that have not
	 * run yet.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private SResourceAdapter mAdapter;
	private RequestGetInteractiveScene mRequest;
	/**
	 * Taken from the activity in onCreate and updated by onModeChanged. SMODE_EDIT turns taps into
	 * picking and blanks the state text.
	 */
	private int mMode = SISResourceListActivity.SMODE_NORMAL;
	/**
	 * While true, the rows show checkboxes and taps in edit mode toggle picks.
	 */
	private boolean mIsEditting = false;

	/** The resource type of the tab: 1 backgrounds, 2 animations. */
	protected abstract int getResType();

	protected abstract SISResourceDownloadLimiter getLimiter();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_sresource_list);
		ListView listView = (ListView) findViewById(R.id.sresource_list);
		mAdapter = new SResourceAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// This tab is the limiter's download listener until onDestroy clears it.
		getLimiter().setDownloadListener(this);
		if (getActivity() instanceof SISResourceListActivity) {
			mMode = ((SISResourceListActivity) getActivity()).getCurSMode();
		}
		// Cached rows show at once, and then the first server page is requested.
		loadFromDB();
		requestList(0);
	}

	@Override
	public void onDestroy() {
		getLimiter().setDownloadListener(null);
		if (mRequest != null) {
			mRequest.cancelRequest();
		}
		// Drops posted updates that have not run yet, so none of them touch the list after
		// destroy.
		mMainHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Asks the server for the list after lastID (0: from the top); the answer is stored by the
	 * request, and the tab shows it from the database. Pages follow one another until the total
	 * the server gave is reached.
	 */
	private void requestList(long lastID) {
		// Offline, the alert appears only when nothing cached is shown.
		if (!NetUtils.isNetConnected()) {
			if (mResources.isEmpty()) {
				showAlertView("当前无网络，请检查网络设置");
			}
			return;
		}
		if (mResources.isEmpty()) {
			showLoadingDialog();
		}
		mRequest = new RequestGetInteractiveScene(getResType(), 0, lastID);
		mRequest.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponse(Object... response) {
				// Answers that arrive after the fragment has left its activity are ignored.
				if (getActivity() == null) {
					return;
				}
				dismissLoadingDialog();
				// The page is reloaded from the database and then the chain goes on to the next
				// page.
				loadFromDB();
				requestNextPage();
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				if (getActivity() == null) {
					return;
				}
				dismissLoadingDialog();
				if (mResources.isEmpty()) {
					showAlertView("加载失败，点击重试", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A retry starts again from the first page.
							hideAlertView();
							requestList(0);
						}
					});
				}
			}
		});
		mRequest.excuteAsync();
	}

	/**
	 * The request keeps "lastId_nextOrder_total" of the page it stored; a next page is asked for
	 * while nextOrder is below total.
	 */
	private void requestNextPage() {
		JceTimeStamp stamp = JceTimeStampSql.getInstance().find("story", RequestGetInteractiveScene.FUNC_NAME,
				String.valueOf(getResType()));
		// For example, "870_40_95" asks for the page after id 870 because 40 is below 95, while
		// "870_95_95" stops. Any other shape, or a number that fails to parse, ends the paging.
		if (stamp != null && stamp.param2 != null) {
			String[] parts = stamp.param2.split("_");
			if (parts.length == 3) {
				try {
					long lastID = Long.parseLong(parts[0]);
					if (Long.parseLong(parts[1]) < Long.parseLong(parts[2])) {
						requestList(lastID);
					}
				} catch (NumberFormatException e) {
					// no next page
				}
			}
		}
	}

	/**
	 * Normal mode: the resources the server lists, and the downloaded ones. Manage mode: the
	 * downloaded ones. In server order.
	 */
	private void loadFromDB() {
		// The list is rebuilt from scratch on every call, so rows that leave the filter disappear.
		mResources.clear();
		ArrayList<SResource> all = SResourceSql.getInstance().findAll();
		if (all != null) {
			for (SResource resource : all) {
				// In normal mode, a listed resource that is not downloaded yet still shows. In
				// manage mode, only the rows of this type with DOWNLOAD_DONE show.
				if (resource.mType == getResType() && (resource.mDownloadType == DOWNLOAD_DONE
						|| (mMode == SISResourceListActivity.SMODE_NORMAL && resource.mIsServer == 1))) {
					mResources.add(resource);
				}
			}
		}
		Collections.sort(mResources, new Comparator<SResource>() {
			@Override
			public int compare(SResource lhs, SResource rhs) {
				return lhs._order - rhs._order;
			}
		});
		// Picks of rows that are no longer listed drop out before the redraw.
		mSelectedIds.retainAll(getIds(mResources));
		mAdapter.notifyDataSetChanged();
		// Tells the activity whether managing applies, based on whether any listed row is
		// downloaded.
		updateEditDataState();
	}

	private static HashSet<Long> getIds(ArrayList<SResource> resources) {
		HashSet<Long> ids = new HashSet<Long>();
		for (SResource resource : resources) {
			ids.add(resource.mID);
		}
		return ids;
	}

	/**
	 * The page offers managing only when there is something downloaded to delete.
	 */
	private void updateEditDataState() {
		SISResourceListActivity activity = getListActivity();
		if (activity == null) {
			return;
		}
		boolean hasDownloaded = false;
		for (SResource resource : mResources) {
			if (resource.mDownloadType == DOWNLOAD_DONE) {
				hasDownloaded = true;
				break;
			}
		}
		if (hasDownloaded) {
			activity.onHasEditDataState();
		} else {
			activity.onNoEditDataState();
		}
	}

	private SISResourceListActivity getListActivity() {
		return getActivity() instanceof SISResourceListActivity ? (SISResourceListActivity) getActivity() : null;
	}

	public void onModeChanged(int mode) {
		mMode = mode;
		// The row set differs between modes, so editing and the picks reset before the reload.
		mIsEditting = false;
		mSelectedIds.clear();
		loadFromDB();
	}

	public void onEdittingStateChanged(boolean isEditting) {
		mIsEditting = isEditting;
		// Entering or leaving editing drops any picks.
		mSelectedIds.clear();
		mAdapter.notifyDataSetChanged();
	}

	public void onSelectAllChanged(boolean isSelectAll) {
		mSelectedIds.clear();
		if (isSelectAll) {
			// Select-all picks every id currently listed.
			mSelectedIds.addAll(getIds(mResources));
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The resources picked for deletion; empty when none.
	 */
	public ArrayList<SResource> getDeleteSResources() {
		ArrayList<SResource> result = new ArrayList<SResource>();
		// Outside editing the result is empty, whatever mSelectedIds holds.
		if (mIsEditting) {
			for (SResource resource : mResources) {
				if (mSelectedIds.contains(resource.mID)) {
					result.add(resource);
				}
			}
		}
		return result;
	}

	/**
	 * The picked resources are deleted: the list shows what is left.
	 */
	public void onDeleted() {
		// The picks are cleared before the reload, and the activity hears that not every row is
		// picked.
		mSelectedIds.clear();
		loadFromDB();
		SISResourceListActivity activity = getListActivity();
		if (activity != null) {
			activity.onItemNotSelected();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mResources directly, because the adapter is built on it.
		SResource resource = mResources.get(position);
		// In edit mode a tap never downloads; outside editing it does nothing.
		if (mMode == SISResourceListActivity.SMODE_EDIT) {
			if (mIsEditting) {
				// remove returns false when the id was absent, so the tap adds it; either way the
				// pick toggles.
				if (!mSelectedIds.remove(resource.mID)) {
					mSelectedIds.add(resource.mID);
				}
				mAdapter.notifyDataSetChanged();
				SISResourceListActivity activity = getListActivity();
				if (activity != null) {
					// Every row counts as picked when the counts match, for example 3 picked of 3
					// listed.
					if (mSelectedIds.size() == mResources.size()) {
						activity.onAllItemSelected();
					} else {
						activity.onItemNotSelected();
					}
				}
			}
			return;
		}
		switch (resource.mDownloadType) {
		case DOWNLOAD_RUNNING:
			getLimiter().pauseTask(resource.mID);
			// The state changes at once, without waiting for a limiter callback.
			resource.mDownloadType = DOWNLOAD_PAUSED;
			mAdapter.notifyDataSetChanged();
			break;
		case DOWNLOAD_DONE:
			// A downloaded resource flagged for update is downloaded again.
			if (resource.mIsUpdate == 1) {
				startDownload(resource);
			} else {
				showToast("已下载，可以在互动播放中使用");
			}
			break;
		// None, paused, failed (3) and any other state all start or resume a download.
		default:
			startDownload(resource);
			break;
		}
	}

	/**
	 * A paused or failed task goes on where it stopped; otherwise a new task is handed to the
	 * limiter.
	 */
	private void startDownload(SResource resource) {
		if (!NetUtils.isNetConnected()) {
			showToast(R.string.network_disconnected);
			return;
		}
		SISResourceDownloadLimiter limiter = getLimiter();
		// Resuming a paused task is tried first, then restarting a failed one; only when neither
		// applies is a new task submitted.
		if (!limiter.startPauseTask(resource.mID) && !limiter.startFailTask(resource.mID)) {
			limiter.submit(new SISResourceDownloadTask(resource));
		}
		// The row is marked running at once, and the later callbacks keep it updated.
		resource.mDownloadType = DOWNLOAD_RUNNING;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * A linear search by id; it returns null when the resource is no longer listed, for example
	 * after a manage-mode reload.
	 */
	private SResource findResource(long id) {
		for (SResource resource : mResources) {
			if (resource.mID == id) {
				return resource;
			}
		}
		return null;
	}

	/*
	 * The limiter calls the listener methods below on its worker threads; the list changes on the
	 * main thread.
	 */

	@Override
	public void onDownloadStart(final SISResourceDownloadTask aTask) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The lookup runs inside the posted runnable, since mResources may have been
				// rebuilt in the meantime.
				SResource resource = findResource(aTask.getIdentifier());
				if (resource != null) {
					resource.mDownloadType = DOWNLOAD_RUNNING;
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onDownloading(final long currentByte, final long totalByte, final SISResourceDownloadTask aTask) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				SResource resource = findResource(aTask.getIdentifier());
				if (resource != null) {
					resource.mDownloadType = DOWNLOAD_RUNNING;
					// The sizes are kept so that getStateText can show a percentage.
					resource.mCurSize = currentByte;
					resource.mTotalSize = totalByte;
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * MiaoMiaoActivity hears of the new resource even when this tab has gone meanwhile.
	 */
	@Override
	public void onDownloadSuccess(final SResource aSISResource, SISResourceDownloadTask aTask) {
		// Sent straight from the callback rather than through the handler; only receivers holding
		// the MIAOMIAO permission get it.
		Intent intent = new Intent(SISResourceListActivity.ACTION_SRESOURCE_ADDED);
		intent.putExtra(SISResourceListActivity.PARAMS_DATA_ID, aSISResource.mID);
		BabyTingApplication.APPLICATION.sendBroadcast(intent, "com.telsarel.babyting.permission.MIAOMIAO");
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// indexOf relies on SResource equality. When the resource is found, the row is
				// swapped for the downloaded object; otherwise the list is only redrawn.
				int index = mResources.indexOf(aSISResource);
				if (index >= 0) {
					mResources.set(index, aSISResource);
				}
				mAdapter.notifyDataSetChanged();
				// A finished download can make managing available.
				updateEditDataState();
			}
		});
	}

	@Override
	public void onDownloadFail(final String errorMsg, final SISResourceDownloadTask aTask) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				SResource resource = findResource(aTask.getIdentifier());
				// A failure after the user paused keeps the paused state. Otherwise the row goes
				// to state 3, shown as "重试", and a toast gives the title and the error.
				if (resource != null && resource.mDownloadType != DOWNLOAD_PAUSED) {
					resource.mDownloadType = 3;
					mAdapter.notifyDataSetChanged();
					showToast(resource.mTitle + "下载失败：" + errorMsg);
				}
			}
		});
	}

	private class SResourceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mResources.size();
		}

		@Override
		public SResource getItem(int position) {
			return mResources.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mResources.get(position).mID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflating with the parent but without attaching gives the row the parent's
				// layout parameters.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sresource, parent, false);
			}
			SResource resource = getItem(position);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.sresource_check);
			// The checkbox visibility and tick are set for every row, so a reused view doesn't
			// keep an old tick.
			check.setVisibility(mIsEditting ? View.VISIBLE : View.GONE);
			check.setChecked(mSelectedIds.contains(resource.mID));
			ImageLoader.getInstance().displayImage(resource.getIconUrl(),
					(ImageView) convertView.findViewById(R.id.sresource_icon), R.drawable.home_common_default_icon);
			((TextView) convertView.findViewById(R.id.sresource_title)).setText(resource.mTitle);
			((TextView) convertView.findViewById(R.id.sresource_desc)).setText(resource.mDesc);
			// The "new" mark shows only when mIsNew is 1.
			convertView.findViewById(R.id.sresource_new).setVisibility(resource.mIsNew == 1 ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.sresource_state)).setText(getStateText(resource));
			return convertView;
		}

		private String getStateText(SResource resource) {
			if (mMode == SISResourceListActivity.SMODE_EDIT) {
				// In edit mode the state column is empty.
				return "";
			}
			switch (resource.mDownloadType) {
			case DOWNLOAD_NONE:
				return "下载";
			case DOWNLOAD_RUNNING:
				// Multiplying before dividing keeps integer precision; for example, 300 of 1200
				// bytes gives 300*100/1200 = 25%. An unknown total shows "等待".
				return resource.mTotalSize > 0 ? (resource.mCurSize * 100 / resource.mTotalSize) + "%" : "等待";
			case DOWNLOAD_DONE:
				return resource.mIsUpdate == 1 ? "更新" : "已下载";
			case DOWNLOAD_PAUSED:
				return "继续";
			default:
				return "重试";
			}
		}
	}
}
