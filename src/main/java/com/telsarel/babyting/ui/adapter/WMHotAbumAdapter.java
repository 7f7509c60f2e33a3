/*
 * Fills album rows with a name, a story-count label and an icon loaded through ImageLoader.
 * createNewsConvertView inflates a row and keeps its views in a WMHotAlbumHolder tag. configValue
 * reads that tag back for each position. Rows have no click handling of their own.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.WMAlbum;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageLoaderHandlerListener;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTask.ImageUrlType;

import java.util.ArrayList;

public class WMHotAbumAdapter extends AbsListViewImageItemAdapter {

	public WMHotAbumAdapter(Activity mActivity, ArrayList data) {
		super(mActivity, data);
	}

	@Override
	public void configValue(int postion, View convertView) {

		WMAlbum album = (WMAlbum) getItem(postion);
		// A null album leaves the row unchanged.
		if (album != null) {
			WMHotAlbumHolder holder = (WMHotAlbumHolder) convertView.getTag();
			holder.nameView.setText(album.name);
			holder.countView.setText("共" + album.storyCount + "个");

			// An empty or null icon URL shows the album default image, and no load is started.
			if (album.iconUrl != null && album.iconUrl.length() > 0) {

				ImageTask task = ImageLoader.getInstance().loadImage(
						album.getIconUrl(), ImageTask.ImageUrlType.URL_TYPE_ABSOLUTE,
						new WMHotAlbumImageCallback(this, holder));

				// An immediately available bitmap is shown; otherwise the story placeholder stays
				// until WMHotAlbumImageCallback sets the loaded icon.
				if (task.getBitmap() != null) {
					holder.logoView.setImageBitmap(task.getBitmap());
				} else {
					holder.logoView.setImageResource(R.drawable.img_default_story);
				}

				// Hands the task to the holder through the base ImageItemViewHolder.
				holder.addImageTask(task);
			} else {
				holder.logoView.setImageResource(R.drawable.img_wm_album_default);
			}

		}
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {

		// Inflated with a null parent; the holder set as the tag is what configValue reads back.
		View ret = LayoutInflater.from(mActivity).inflate(
				R.layout.wifi_music_hot_album_item_view, null);

		WMHotAlbumHolder holder = new WMHotAlbumHolder(this);
		holder.logoView = (ImageView) ret.findViewById(R.id.logoImageView);
		holder.nameView = (TextView) ret.findViewById(R.id.nameTextView);
		holder.countView = (TextView) ret.findViewById(R.id.countTextView);
		ret.setTag(holder);

		return ret;
	}

	private static class WMHotAlbumHolder extends ImageItemViewHolder {
		ImageView logoView;
		TextView nameView;
		TextView countView;

		WMHotAlbumHolder(WMHotAbumAdapter adapter) {
			super(adapter);
		}
	}

	/** Shows the loaded album icon; a failed load keeps the placeholder. */
	private static class WMHotAlbumImageCallback implements ImageLoaderHandlerListener {
		final WMHotAlbumHolder holder;

		WMHotAlbumImageCallback(WMHotAbumAdapter adapter, WMHotAlbumHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onImageLoadComplete(ImageTask imageTask) {
			// Only a non-null bitmap replaces the current image, so a failed load keeps the
			// placeholder.
			if (imageTask.getBitmap() != null) {
				holder.logoView.setImageBitmap(imageTask.getBitmap());
			}
		}
	}
}
