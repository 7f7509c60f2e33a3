package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsarel.babyting.net.imageload.ImageTask;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Base of the list adapters that show an ArrayList in an activity: subclasses build new rows in
 * createNewsConvertView and fill them in configValue. Callers may swap mDataList and then call
 * notifyDataSetChanged. Unlike AbsAdapter, getView may be overridden and row tags may be any
 * holder; tags that extend AbsListViewImageItemAdapter.ImageItemViewHolder get their pending
 * image loads cancelled when the row is reused or the adapter is recycled.
 */
public abstract class AbsListViewAdapter extends BaseAdapter {

	public Activity mActivity;

	public ArrayList mDataList;

	/** Id of the story marked as playing; -1 marks none. */
	protected long playingStoryId = -1;

	private HashSet<View> mConvertViews = new HashSet<View>();

	public AbsListViewAdapter(Activity activity, ArrayList dataList) {
		mActivity = activity;
		mDataList = dataList;
	}

	public Activity getActivity() {
		return mActivity;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	/**
	 * Returns null for a position outside the list, so callers can skip rows with no item.
	 */
	@Override
	public Object getItem(int position) {
		if (mDataList == null || position < 0 || position >= mDataList.size()) {
			return null;
		}
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createNewsConvertView(position, parent);
		} else {
			// A late image of the row's previous position must not land in the rebound row.
			cancelImageTasks(convertView.getTag());
		}
		mConvertViews.add(convertView);
		configValue(position, convertView);
		return convertView;
	}

	/**
	 * Marks the story with this id as playing and redraws the list; -1 clears the mark.
	 */
	public void setPlayingId(long id) {
		playingStoryId = id;
		notifyDataSetChanged();
	}

	/**
	 * Cancels the image loads still pending on every row handed out so far.
	 */
	public void recyle() {
		for (View convertView : mConvertViews) {
			cancelImageTasks(convertView.getTag());
		}
		mConvertViews.clear();
	}

	private void cancelImageTasks(Object tag) {
		if (tag instanceof AbsListViewImageItemAdapter.ImageItemViewHolder) {
			AbsListViewImageItemAdapter.ImageItemViewHolder holder = (AbsListViewImageItemAdapter.ImageItemViewHolder) tag;
			if (holder.iImageTasks != null) {
				for (Object task : holder.iImageTasks) {
					((ImageTask) task).cancel();
				}
				holder.iImageTasks.clear();
			}
		}
	}

	/**
	 * 创建convertView
	 */
	public abstract View createNewsConvertView(int position, ViewGroup parent);

	/**
	 * 配置convertView中的值
	 */
	public abstract void configValue(int position, View convertView);
}
