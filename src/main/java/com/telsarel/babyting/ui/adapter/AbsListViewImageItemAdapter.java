/*
 * Base list adapter for rows that show remote images, which cancels a row's pending loads when its
 * view is reused. getView either creates a view through createNewsConvertView or cancels the tasks
 * on the reused view's tag holder. It then records the view and lets configValue bind it. Holders
 * must extend ImageItemViewHolder. Its loadImage methods start a load, show a ready bitmap or a
 * default at once, and record the task. recyle cancels the tasks of every recorded view and clears
 * the soft-reference image cache.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsarel.babyting.net.imageload.ImageCacheService;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageLoaderHandlerListener;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTask.ImageUrlType;
import com.telsarel.babyting.net.imageload.Recyleable;
import com.telsarel.babyting.utils.KPLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public abstract class AbsListViewImageItemAdapter extends AbsListViewAdapter implements Recyleable {

	public AbsListViewImageItemAdapter(Activity activity, ArrayList data) {
		super(activity, data);
	}
	
	/**
	 * Every view returned by getView. Being a set, it holds a reused view only once, and recyle
	 * walks it to reach each view's holder.
	 */
	private HashSet mConvertViews = new HashSet();
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createNewsConvertView(position, parent);
		}
		else {
			// A reused view still carries the holder of the row it showed before. Its tasks are
			// cancelled before configValue starts new ones for this position.
			cancelTask(convertView.getTag());
		}
		
		mConvertViews.add(convertView);
		configValue(position, convertView);
		return convertView;
	}
	
	public static abstract class ImageItemViewHolder {
		
		final AbsListViewAdapter owner;
		
		/**
		 * Tasks started for the current binding. The list is created on the first add and emptied
		 * by cancelTask.
		 */
		ArrayList iImageTasks;
		
		protected ImageItemViewHolder(AbsListViewAdapter owner) {
			this.owner = owner;
		}
		
		public void addImageTask(ImageTask iImageTask) {
			if (iImageTasks == null) {
				iImageTasks = new ArrayList();
			}
			
			iImageTasks.add(iImageTask);
		}
		
		public synchronized void loadImage(ImageView iv, String url, int defaultResId) {
			ImageTask iImageTask = ImageLoader.getInstance().loadImage(url, ImageUrlType.URL_TYPE_ABSOLUTE, new ResImageLoadListener(this, iv));
			// If the returned task already has a bitmap it is shown at once. Otherwise the default
			// stays until the listener receives the loaded bitmap.
			if (iImageTask.getBitmap() != null) {
				iv.setImageBitmap(iImageTask.getBitmap());
			}
			else if (defaultResId > 0) {
				iv.setImageResource(defaultResId);
			}
			
			addImageTask(iImageTask);
		}
		
		public synchronized void loadImage(ImageView iv, String url, Drawable defaultDrawable) {
			ImageTask iImageTask = ImageLoader.getInstance().loadImage(url, ImageUrlType.URL_TYPE_ABSOLUTE, new DrawableImageLoadListener(this, iv));
			if (iImageTask.getBitmap() != null) {
				iv.setImageBitmap(iImageTask.getBitmap());
			}
			else if (defaultDrawable != null) {
				iv.setImageDrawable(defaultDrawable);
			}
			
			addImageTask(iImageTask);
		}
		
		public synchronized void loadImage(ImageView iv, String url, Drawable defaultDrawable, ImageLoaderHandlerListener l) {
			ImageTask iImageTask = ImageLoader.getInstance().loadImage(url, ImageUrlType.URL_TYPE_ABSOLUTE, new CallbackImageLoadListener(this, iv, l));
			if (iImageTask.getBitmap() != null) {
				iv.setImageBitmap(iImageTask.getBitmap());
				// l is called right away whenever a bitmap or a default is shown here. With a
				// default, it can therefore receive a task whose bitmap is still null, and may be
				// called again through CallbackImageLoadListener later.
				if (l != null) {
					l.onImageLoadComplete(iImageTask);
				}
			}
			else if (defaultDrawable != null) {
				iv.setImageDrawable(defaultDrawable);
				
				if (l != null) {
					l.onImageLoadComplete(iImageTask);
				}
			}
			
			addImageTask(iImageTask);
		}
	}
	
	/**
	 * Null tags are skipped, and a tag of any other type is only logged. A holder has each of its
	 * tasks cancelled and then its list cleared, so they are not cancelled twice.
	 */
	private void cancelTask(Object tag) {
		
		if (tag != null) {
			if (tag instanceof ImageItemViewHolder) {
				if (((ImageItemViewHolder)tag).iImageTasks != null) {
					ArrayList iImageTasks = ((ImageItemViewHolder)tag).iImageTasks;
					for (Iterator iterator = iImageTasks.iterator(); iterator.hasNext();) {
						ImageTask imageTask = (ImageTask) iterator.next();
						imageTask.cancel();
					}
					
					((ImageItemViewHolder)tag).iImageTasks.clear();
				}
			}
			else {
				KPLog.e("继承AbsListViewImageItemAdapter的Adapter中的ViewHolder必须继承ImageItemViewHolder！");
			}
		}
	}
	
	public void recyle() {
		if (mConvertViews != null && mConvertViews.size() > 0) {
			for (Iterator iterator = mConvertViews.iterator(); iterator.hasNext();) {
				View convertView = (View) iterator.next();
				if (convertView != null) {
					cancelTask(convertView.getTag());
				}
			}
			
			mConvertViews.clear();
		}
		
		// The cache is cleared even when no views were recorded, including on repeated calls.
		ImageCacheService.getInstance().clearSoftReferenceCache();
	}

	/**
	 * Shows a loaded image in the row's view, on the main thread. A load that failed leaves the
	 * default image, and one whose row was rebound meanwhile is cancelled and never reported. The
	 * holder is the row the load was started for.
	 */
	private static class ResImageLoadListener implements ImageLoaderHandlerListener {
		final ImageView iv;

		ResImageLoadListener(ImageItemViewHolder holder, ImageView iv) {
			this.iv = iv;
		}

		@Override
		public void onImageLoadComplete(ImageTask imageTask) {
			// A task without a bitmap leaves the view as it is.
			if (imageTask.getBitmap() != null) {
				iv.setImageBitmap(imageTask.getBitmap());
			}
		}
	}

	/** As ResImageLoadListener, for a row whose default image is a drawable. */
	private static class DrawableImageLoadListener extends ResImageLoadListener {
		DrawableImageLoadListener(ImageItemViewHolder holder, ImageView iv) {
			super(holder, iv);
		}
	}

	/** As ResImageLoadListener, then hands the finished task on to the caller's listener. */
	private static class CallbackImageLoadListener extends ResImageLoadListener {
		/**
		 * The caller's callback. When it is null, this behaves like ResImageLoadListener.
		 */
		final ImageLoaderHandlerListener l;

		CallbackImageLoadListener(ImageItemViewHolder holder, ImageView iv, ImageLoaderHandlerListener l) {
			super(holder, iv);
			this.l = l;
		}

		@Override
		public void onImageLoadComplete(ImageTask imageTask) {
			super.onImageLoadComplete(imageTask);
			if (l != null) {
				l.onImageLoadComplete(imageTask);
			}
		}
	}
}
