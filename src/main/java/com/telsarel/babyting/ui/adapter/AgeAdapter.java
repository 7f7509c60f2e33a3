/*
 * Binds age rows for a list: each row shows the age's name and a thumbnail, and the row matching
 * the selected age gets a check mark and the highlighted background. configValue fills a recycled
 * view through its AgeHolder and starts an image load, whose AgeImageCallback swaps in the bitmap
 * when it arrives.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Age;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageLoaderHandlerListener;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTask.ImageUrlType;

import java.util.ArrayList;

public class AgeAdapter extends AbsListViewImageItemAdapter {
	
	/**
	 * Compared by ageId, not identity; null means no row is highlighted.
	 */
	private Age selectedAge;
	
	public AgeAdapter(Activity activity, ArrayList items) {
		super(activity, items);
	}
	
	/**
	 * Takes effect on the next bind of each row, since only configValue reads it.
	 */
	public void setSelectedAge(Age age)
	{
		selectedAge = age;
	}
	
	@Override
	public void configValue(int position, View view) {
		final AgeHolder holder = (AgeHolder) view.getTag();
		final Age age = (Age) getItem(position);
		String storyLogoUrl = age.getPicUrl();
		holder.nameView.setText(age.ageName);
		// Both branches set visibility and background, so a recycled view never keeps a previous
		// row's highlight.
		if(selectedAge != null && selectedAge.ageId == age.ageId)
		{
			holder.checkView.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.color.ageselector);
		}
		else
		{
			holder.checkView.setVisibility(View.INVISIBLE);
			view.setBackgroundResource(R.drawable.ageselector_default);
		}
		
		// A null or empty URL gets the launcher icon and starts no load.
		if(storyLogoUrl == null || storyLogoUrl.equals("")) {
			holder.thumbView.setImageResource(R.drawable.ic_launcher);
			return;
		}
		
		ImageTask imgTask = ImageLoader.getInstance().loadImage(storyLogoUrl, ImageTask.ImageUrlType.URL_TYPE_ABSOLUTE, new AgeImageCallback(this, holder));
		
		// A bitmap already present on the returned task is shown at once; otherwise the launcher
		// icon stays until the callback sets the loaded image.
		if(imgTask.getBitmap() != null){
			holder.thumbView.setImageBitmap(imgTask.getBitmap());
		}else{
			holder.thumbView.setImageResource(R.drawable.ic_launcher);
		}
		holder.addImageTask(imgTask);
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		View v = mActivity.getLayoutInflater().inflate(
				R.layout.age_item_layout, null);
		AgeHolder holder = new AgeHolder(this);
		holder.thumbView = (ImageView) v.findViewById(R.id.story_thumb);
		holder.nameView = (TextView) v.findViewById(R.id.story_name);
		holder.checkView = (ImageView) v.findViewById(R.id.age_checked_image);
		v.setTag(holder);
		return v;
	}

	private static class AgeHolder extends ImageItemViewHolder {
		ImageView thumbView;
		TextView nameView;
		ImageView checkView;

		AgeHolder(AgeAdapter adapter) {
			super(adapter);
		}
	}

	/** Shows the loaded thumbnail; a failed load keeps the placeholder. */
	private static class AgeImageCallback implements ImageLoaderHandlerListener {
		final AgeHolder holder;

		AgeImageCallback(AgeAdapter adapter, AgeHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onImageLoadComplete(ImageTask imageTask) {
			if (imageTask.getBitmap() != null) {
				holder.thumbView.setImageBitmap(imageTask.getBitmap());
			}
		}
	}
}
