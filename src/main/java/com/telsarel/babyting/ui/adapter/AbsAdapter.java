/*
 * Base list adapter that takes rows from getDataList, builds each row once with createView and
 * fills it with configValue on every bind. Rows tagged with an ImageItemViewHolder carry
 * ImageTasks, which are cancelled when the row is reused and, for every row bound so far, when
 * release is called.
 */
package com.telsarel.babyting.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class AbsAdapter extends BaseAdapter {
	private HashSet<View> mConvertViews = new HashSet<View>();
	/**
	 * Row tag type; addImageTask creates the list on first use and registers a task so it can be
	 * cancelled later.
	 */
	public abstract class ImageItemViewHolder{
		private ArrayList<ImageTask> iImageTasks;

		protected ImageItemViewHolder() {
		}

		public void addImageTask(ImageTask task) {
			if (iImageTasks == null) {
				iImageTasks = new ArrayList<ImageTask>();
			}
			iImageTasks.add(task);
		}
	}
	@Override
	public int getCount() {
		return getDataList().size();
	}

	@Override
	public Object getItem(int position) {
		return getDataList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View cConvertView = convertView;
		if (cConvertView == null) {
			cConvertView = createView(position, parent);
		}else {
			// A reused row still holds tasks for its previous item, so they are cancelled before
			// it is refilled.
			cancelTask(cConvertView.getTag());
		}
		// A set, so a row bound many times is stored once for release.
		mConvertViews.add(cConvertView);
		configValue(position, cConvertView);
		return cConvertView;
	}

	private void cancelTask(Object holder){
		if (holder != null) {
			if (holder instanceof ImageItemViewHolder) {
				if (((ImageItemViewHolder)holder).iImageTasks != null) {
					for ( ImageTask task : ((ImageItemViewHolder)holder).iImageTasks) {
						task.cancel();
					}
					((ImageItemViewHolder)holder).iImageTasks.clear();
				}
			}else {
				// A non-null tag of another type is only logged; its tasks are never cancelled.
				KPLog.e("继承AbsListViewImageItemAdapter的Adapter中的ViewHolder必须继承ImageItemViewHolder！");
			}
		}
	}
	/**
	 * Cancels the image loads still pending on every row handed out so far.
	 */
	public void release() {
		for (View convertView : mConvertViews) {
			cancelTask(convertView.getTag());
		}
		mConvertViews.clear();
	}

	public abstract List<?> getDataList();

	public abstract View createView(int position, ViewGroup parent) ;

	public abstract void configValue(int position, View convertView) ;

}
