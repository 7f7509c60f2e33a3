/*
 * Cursor-backed counterpart of the image item adapter. newView asks the subclass for a row view.
 * bindView records the view, obtains a holder from createViewHolder and passes it to bindItemView
 * with the cursor position. Holders extend ImageItemViewHolder to collect their image tasks.
 * recycle cancels the tasks of the holder tagged on each recorded view and clears the
 * soft-reference image cache.
 */
package com.telsarel.babyting.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.telsarel.babyting.net.imageload.ImageCacheService;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.Recyleable;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

//item含有远程图片的Adapter的Cursor版本，这种Adapter需要处理如何取消延迟加载图片的问题
public abstract class AbsListViewImageItemCursorAdapter extends CursorAdapter implements Recyleable {

	public AbsListViewImageItemCursorAdapter(Context ctx, Cursor c, boolean autoRequery) {
		super(ctx, c, autoRequery);
	}
	
	/**
	 * Every view passed to bindView, so that recycle can reach their holders through getTag.
	 */
	private HashSet convertViews = new HashSet();

	@Override
	public void bindView(View view, Context ctx, Cursor cursor) {
		
		if (view == null) {
			return;
		}

		convertViews.add(view);
		// The holder comes from the subclass on each bind, not from the tag. cancelTasks reads
		// only the tag, so a holder's tasks are cancelled only if it is also set as the view's
		// tag.
		Object holder = createViewHolder(view, cursor);
		if (holder != null) {
			final int pos = cursor.getPosition();
			bindItemView(pos, holder, view);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// CursorAdapter has already moved the cursor to the row being created, so its position
		// identifies that row.
		final int pos = cursor.getPosition();
		return createItemView(pos, parent);
	}
	
	// Returns the viewHolder of the itemView; the item is not bound when it is null
	protected abstract Object createViewHolder(View parent, Cursor cursor);
	
	// Creates a new itemView at the given position, you do not need bind the viewHolder
	public abstract View createItemView(int position, ViewGroup parent);
	
	// Fill the data associated with this position to the new conView
	public abstract void bindItemView(final int position, Object viewHolder, View convertView);
	
	public static abstract class ImageItemViewHolder {
		
		final AbsListViewImageItemCursorAdapter owner;
		
		/**
		 * Tasks for the current binding. The list is created on the first add and emptied by
		 * cancelTasks.
		 */
		ArrayList imageTasks;
		
		protected ImageItemViewHolder(AbsListViewImageItemCursorAdapter owner) {
			this.owner = owner;
		}
		
		public void addImageTask(ImageTask iImageTask) {
			if (imageTasks == null) {
				imageTasks = new ArrayList();
			}
			
			imageTasks.add(iImageTask);
		}
	}
	
	private void cancelTasks(Object tag) {
		
		if (tag != null) {
			if (tag instanceof ImageItemViewHolder) {
				if (((ImageItemViewHolder)tag).imageTasks != null) {
					ArrayList iImageTasks = ((ImageItemViewHolder)tag).imageTasks;
					for (Iterator iterator = iImageTasks.iterator(); iterator.hasNext();) {
						ImageTask imageTask = (ImageTask) iterator.next();
						imageTask.cancel();
					}
					
					((ImageItemViewHolder)tag).imageTasks.clear();
				}
			}
			else {
				KPLog.e("继承AbsListViewImageItemAdapter的Adapter中的ViewHolder必须继承ImageItemViewHolder！");
			}
		}
	}
	
	/**
	 * The set is empty afterwards, so later calls cancel nothing until views are bound again. The
	 * cache is still cleared on every call.
	 */
	public void recycle() {
		if (convertViews != null && convertViews.size() > 0) {
			for (Iterator iterator = convertViews.iterator(); iterator.hasNext();) {
				View convertView = (View) iterator.next();
				if (convertView != null) {
					cancelTasks(convertView.getTag());
				}
			}
			
			convertViews.clear();
		}
		
		ImageCacheService.getInstance().clearSoftReferenceCache();
	}
}
