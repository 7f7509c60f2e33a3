/*
 * Binds story categories to grid cells, each with a name, a 'new' mark and a logo over a
 * background colour. Each category's colour is first set from a palette cycled by position and can
 * then be replaced by the top-left pixel of its logo. This happens both when the logo is already
 * on the returned task and when CategoryImageCallback receives it later. The colour is written
 * onto the Category object, so it persists across binds.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Category;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageLoaderHandlerListener;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTask.ImageUrlType;
import com.telsarel.babyting.ui.view.CustomHWRateImageView;

import java.util.ArrayList;

public class CategoryAdapter extends AbsListViewImageItemAdapter {


	/**
	 * Colour ints used in order and repeated by colorAt.
	 */
	private int colors[] = new int[] { -23469, -7038735, -28779,
			-2846217, -10507027, -543458, -7677259, -10373929,
			-24188, -8203275, -7743644, -3249231, -27962 };

	/**
	 * Wraps the position into the palette: with 13 entries, position 15 maps to index 2.
	 */
	private int colorAt(int position){
		position = position % colors.length;
		return colors[position];
	}

	public CategoryAdapter(Activity activity, ArrayList items) {
		super(activity, items);
	}

	@Override
	public void configValue(int position, View view) {
		final CategoryHolder holder = (CategoryHolder) view.getTag();
		final Category category = (Category) getItem(position);
		String storyLogoUrl = category.getCategoryLogoUrl();
		holder.titleView.setText(category.categoryName);
		int color = colorAt(position);
		// Zero marks an unset colour, so a colour already taken from a logo pixel is not
		// overwritten here.
		if (category.categoryBackgroudColor == 0) {
			category.categoryBackgroudColor = color;
		}
		if (category.isNew == 1)
			holder.newView.setVisibility(View.VISIBLE);
		else
			holder.newView.setVisibility(View.GONE);

		// Applied before any image check, so cells without a logo, or with a load still pending,
		// still show the category colour.
		holder.thumbView.setBackgroundColor(category.categoryBackgroudColor);

		if (storyLogoUrl == null || storyLogoUrl.equals("")) {
			holder.thumbView
					.setImageResource(R.drawable.category_defult_thumb_out);
			return;
		}

		ImageTask imgTask = ImageLoader.getInstance().loadImage(storyLogoUrl, ImageTask.ImageUrlType.URL_TYPE_ABSOLUTE, new CategoryImageCallback(this, category, color, holder));

		Bitmap bitmap = imgTask.getBitmap();
		// A recycled bitmap is treated like a missing one and gets the default thumb.
		if (bitmap != null && !bitmap.isRecycled()) {
			int pixel;
			// getPixel throws IllegalArgumentException for coordinates outside the bitmap; the
			// empty catch keeps the colour set earlier.
			try {
				pixel = bitmap.getPixel(0, 0);
				// A pixel of 0 is fully transparent black, which falls back to the palette colour.
				if (pixel != 0) {

					category.categoryBackgroudColor = pixel;
				} else {
					category.categoryBackgroudColor = color;
				}
			} catch (IllegalArgumentException e) {
			}

			holder.thumbView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			holder.thumbView
					.setImageResource(R.drawable.category_defult_thumb_out_04);

		} else {
			holder.thumbView.setImageResource(R.drawable.category_defult_thumb_out);
		}
		holder.addImageTask(imgTask);
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		View v = mActivity.getLayoutInflater().inflate(
				R.layout.story_category_item, null);
		CategoryHolder holder = new CategoryHolder(this);
		holder.titleView = (TextView) v.findViewById(R.id.story_name);
		holder.thumbView = (CustomHWRateImageView) v
				.findViewById(R.id.story_thumb);
		holder.newView = v.findViewById(R.id.story_new_mark);
		v.setTag(holder);
		return v;
	}

	private static class CategoryHolder extends ImageItemViewHolder {
		TextView titleView;
		CustomHWRateImageView thumbView;
		View newView;

		CategoryHolder(CategoryAdapter adapter) {
			super(adapter);
		}
	}

	/**
	 * Does for a downloaded logo what configValue does for a cached one: its top-left pixel
	 * becomes the category's background colour (the palette colour when it is transparent), and
	 * the logo is drawn behind the _04 overlay. A failed load keeps the default thumb.
	 */
	private static class CategoryImageCallback implements ImageLoaderHandlerListener {
		final Category category;
		/**
		 * Palette colour for this position, captured when the load was requested.
		 */
		final int color;
		final CategoryHolder holder;

		CategoryImageCallback(CategoryAdapter adapter, Category category, int color, CategoryHolder holder) {
			this.category = category;
			this.color = color;
			this.holder = holder;
		}

		@Override
		public void onImageLoadComplete(ImageTask imageTask) {
			Bitmap bitmap = imageTask.getBitmap();
			if (bitmap == null || bitmap.isRecycled()) {
				return;
			}
			try {
				int pixel = bitmap.getPixel(0, 0);
				category.categoryBackgroudColor = pixel != 0 ? pixel : color;
			} catch (IllegalArgumentException e) {
			}
			holder.thumbView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			holder.thumbView.setImageResource(R.drawable.category_defult_thumb_out_04);
		}
	}
}
