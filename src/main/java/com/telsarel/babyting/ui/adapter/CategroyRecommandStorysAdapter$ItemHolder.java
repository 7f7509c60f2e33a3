package com.telsarel.babyting.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTask$ImageType;
import com.telsarel.babyting.net.imageload.ImageTask$ImageUrlType;

public class CategroyRecommandStorysAdapter$ItemHolder extends AbsAdapter$ImageItemViewHolder {
	public ImageView thumbView;
	public TextView nameView;
	public Story story;
	final CategroyRecommandStorysAdapter adapter;

	public CategroyRecommandStorysAdapter$ItemHolder(CategroyRecommandStorysAdapter adapter) {
		super(adapter);
		this.adapter = adapter;
	}

	/**
	 * Runs under the holder's lock. An empty or null URL shows the default thumb and registers no
	 * task. While loading, a different placeholder is shown until ItemHolderImageCallback sets the
	 * image.
	 */
	public void loadThumb(String logoUrl, ImageView thumbView) {
		synchronized (this) {
			if (null != logoUrl && !logoUrl.equals("")) {
				ImageTask imgTask = ImageLoader
						.getInstance()
						.loadImageWithType(logoUrl, ImageTask$ImageUrlType.URL_TYPE_ABSOLUTE,
								ImageTask$ImageType.IMAGE_TYPE_ORIGINAL,
								new ItemHolderImageCallback(this, thumbView));

				if (imgTask.getBitmap() != null) {
					thumbView.setImageBitmap(imgTask.getBitmap());
				} else {
					thumbView
							.setImageResource(R.drawable.song_picture_out2_small);
				}
				addImageTask(imgTask);
			} else {
				thumbView.setImageResource(R.drawable.tales_recommand_default_thumb);
			}
		}
	}
}
