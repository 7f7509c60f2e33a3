/*
 * Lays out home-page entries two per row, binding each side's name, description, new-dot and
 * background picture, and opens an entry through HomePageClickController when its picture is
 * tapped. getCount halves the list, rounding up, and configValue maps row n to entries 2n and
 * 2n+1, hiding the right side when it falls past the end. Description text colour is taken from
 * the picture by findContrastColor and cached on the entry in onlinecolor. This happens both for
 * cached bitmaps in bindThumb and for later downloads in HomePageThumbCallback. Before each
 * refresh, notifyDataSetChanged removes from the list the entries whose preference flag is off
 * and, for certain channels, entries of type 11.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Mainlist;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageLoaderHandlerListener;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.ui.controller.HomePageClickController;
import com.telsarel.babyting.ui.fragment.HomePageItemUIAdapter;
import com.telsarel.babyting.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class HomePageAdapter extends AbsListViewImageItemAdapter
{
	private HomePageItemUIAdapter uiAdapter;

	private static final int SEARCH_INTERVAL = 3;
	/**
	 * Fallback colour, used when there is no picture, the picture is recycled, or no contrasting
	 * pixel is found.
	 */
	private final int defaultTextColor;

	public HomePageAdapter(Activity activity, ArrayList dataList)
	{
		super(activity, dataList);
		this.mActivity = activity;
		uiAdapter = new HomePageItemUIAdapter(mActivity);
		defaultTextColor = this.mActivity.getResources().getColor(2131099778);
	}

	// Scans upward from below the bottom centre for the first pixel that clearly differs from the top-left sample
	final int findContrastColor(Bitmap bmp)
	{
		if (bmp == null || bmp.isRecycled())
		{
			return defaultTextColor;
		}

		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int centerX = width / 2;
		int topY = 5;
		int bottomY = height - topY;
		int centerY = height / 2;
		// The reference pixel is (5,5), or the centre coordinate on an axis shorter than 5. For
		// example, a 100x80 bitmap samples (5,5).
		int p = bmp.getPixel(topY > width ? width / 2 : topY, topY > height ? height / 2 : topY);
		int r = Color.red(p);
		int g = Color.green(p);
		int b = Color.blue(p);
		int i = bottomY;
		// Steps up the centre column three rows at a time. For height 80 it reads rows 72, 69 and
		// so on down to 39, and returns the first pixel that differs by more than 50 in any
		// channel, so a uniform picture yields defaultTextColor.
		while (i > centerY)
		{
			i -= SEARCH_INTERVAL;
			p = bmp.getPixel(centerX, i);
			int rDiff = Math.abs(Color.red(p) - r);
			int gDiff = Math.abs(Color.green(p) - g);
			int bDiff = Math.abs(Color.blue(p) - b);
			if (rDiff > 50 || gDiff > 50 || bDiff > 50)
			{
				return p;
			}
		}

		return defaultTextColor;
	}

	private void bindItem(Mainlist data, TextView textView, TextView descView, View dot, View iv, HomePageHolder holder)
	{

		textView.setText(data.mainlistName);
		descView.setText(data.mainlistDesc);
		if (data.isNew == 1)// 新
		{
			dot.setVisibility(View.VISIBLE);
		}
		else
		{
			dot.setVisibility(View.GONE);
		}

		bindThumb(data, textView, descView, iv, holder);
	}

	private void bindThumb(Mainlist data, TextView textView, TextView descView, View iv, HomePageHolder holder)
	{
		String imageUrl = data.getMainlistThumbPicUrl();
		// Tagging the view with its URL lets HomePageThumbCallback ignore a download that finishes
		// after the view was rebound to another entry.
		iv.setTag(imageUrl);
		iv.setBackgroundResource(R.drawable.default_bg_gray);
		ImageTask.ImageUrlType storyPicUrlType = ImageTask.ImageUrlType.URL_TYPE_ENCRYPT;
		// The type comes from mainlistLogoUrl: an http prefix means absolute, otherwise encrypted.
		if (data.mainlistLogoUrl.startsWith("http"))
		{
			storyPicUrlType = ImageTask.ImageUrlType.URL_TYPE_ABSOLUTE;
		}
		ImageTask task = ImageLoader.getInstance().loadImage(imageUrl, storyPicUrlType,
				new HomePageThumbCallback(this, data, descView, iv, textView));

		if (task.getBitmap() != null)
		{
			// -1 marks a colour not yet computed; once set on the entry, it is reused on every
			// later bind.
			if (data.onlinecolor != -1)
			{
				descView.setTextColor(data.onlinecolor);
			}
			else
			{
				data.onlinecolor = findContrastColor(task.getBitmap());
				descView.setTextColor(data.onlinecolor);
			}

			iv.setBackgroundDrawable(new BitmapDrawable(task.getBitmap()));

			// With a picture shown, the name text is hidden; without one, it stays visible over
			// the grey background.
			textView.setVisibility(View.INVISIBLE);
		}
		else
		{
			textView.setVisibility(View.VISIBLE);
			descView.setTextColor(defaultTextColor);
		}
		
		holder.addImageTask(task);
	}

	/**
	 * Overwritten on each configValue call, so they only hold the last bound row's indexes.
	 */
	private int leftIndex = -1;
	private int rightIndex = -1;

	@Override
	public void configValue(int position, View convertView)
	{
		HomePageHolder holder = (HomePageHolder) convertView.getTag();

		leftIndex = position * 2;
		rightIndex = leftIndex + 1;

		Mainlist itemLeftData = (Mainlist) getItem(leftIndex);
		// Type 15 clears and type 3 sets the global isOldMode flag. The right entry is checked
		// after the left, so its type decides when both match.
		if (itemLeftData.homepageType == 15)
		{
			BabyTingApplication.isOldMode = false;
		}
		else if (itemLeftData.homepageType == 3)
		{
			BabyTingApplication.isOldMode = true;
		}
		holder.leftData = itemLeftData;
		bindItem(itemLeftData, holder.leftName, holder.leftDesc, holder.leftNewDot, holder.leftImage, holder);
		// For an odd list, the last row has no right entry: with 5 entries, row 2 uses index 4 and
		// hides the right item.
		if (rightIndex < mDataList.size())
		{
			holder.rightItem.setVisibility(View.VISIBLE);
			Mainlist itemRightData = (Mainlist) getItem(rightIndex);
			if (itemRightData.homepageType == 15)
			{
				BabyTingApplication.isOldMode = false;
			}
			else if (itemRightData.homepageType == 3)
			{
				BabyTingApplication.isOldMode = true;
			}
			holder.rightData = itemRightData;
			bindItem(itemRightData, holder.rightName, holder.rightDesc, holder.rightNewDot, holder.rightImage, holder);
		}
		else
		{
			holder.rightItem.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent)
	{
		HomePageHolder holder = new HomePageHolder(this);

		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.listview_main_item, null);
		holder.leftImage = convertView.findViewById(R.id.iv_left);
		uiAdapter.setItemSize(holder.leftImage);
		holder.leftImage.setOnClickListener(holder);
		holder.leftNewDot = convertView.findViewById(R.id.tv_wrodleft_pic);
		holder.leftName = (TextView) convertView.findViewById(R.id.tv_main_left);
		holder.leftDesc = (TextView) convertView.findViewById(R.id.tv_diction_right);
		uiAdapter.setItemPadding(holder.leftDesc);
		holder.leftItem = convertView.findViewById(R.id.ll_item_left);
		holder.rightImage = convertView.findViewById(R.id.iv_right);
		uiAdapter.setItemSize(holder.rightImage);
		holder.rightImage.setOnClickListener(holder);
		holder.rightNewDot = convertView.findViewById(R.id.tv_wrodright_pic);
		holder.rightName = (TextView) convertView.findViewById(R.id.tv_main_right);
		holder.rightDesc = (TextView) convertView.findViewById(R.id.tv_diction_right_right);
		uiAdapter.setItemPadding(holder.rightDesc);
		holder.rightItem = convertView.findViewById(R.id.ll_item_right);
		convertView.setTag(holder);

		return convertView;
	}

	@Override
	public int getCount()
	{
		super.getCount();
		// Rounds up: 5 entries give 2 + 1 = 3 rows, and 0 entries give 0.
		int count = mDataList.size() / 2;
		if (mDataList.size() % 2 == 1)
		{
			count += 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		// Takes an entry index, not a row index; configValue passes 2n and 2n+1.
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Entries are removed from mDataList itself, so filtered entries do not come back on a
		// later call.
		ArrayList homeList = mDataList;
		ArrayList hideList = new ArrayList();
		if (homeList != null && homeList.size() > 0)
		{
			Iterator<Mainlist> iterator = homeList.iterator();
			while (iterator.hasNext())
			{
				Mainlist entity = iterator.next();
				if (entity.isOn)
				{
					String tableName = entity.getTableName();
					// The preference key is the table name plus the entry id, defaulting to true.
					// An isOn entry whose flag reads false is removed and skips the channel check.
					boolean isHide = SharedPreferencesUtil.getBoolean(tableName + entity.mainlistId, true);
					if (!isHide)
					{
						hideList.add(entity);
						continue;
					}
				}
				// This entry type is hidden for a few distribution channels
				if (entity.homepageType == 11)
				{
					boolean isHide = false;
					try
					{
						ApplicationInfo appInfo = mActivity.getPackageManager().getApplicationInfo(
								mActivity.getPackageName(), PackageManager.GET_META_DATA);
						// Reads this app's CHANNEL meta-data. Any exception from the lookup or the
						// integer parse leaves the entry in place.
						Object channelId = appInfo.metaData.get("CHANNEL");
						if (Integer.parseInt(channelId.toString().trim()) == 211003
								|| Integer.parseInt(channelId.toString().trim()) == 211022
								|| Integer.parseInt(channelId.toString().trim()) == 211031)
						{
							isHide = true;
						}
					}
					catch (Exception e)
					{
					}
					if (isHide)
					{
						hideList.add(entity);
					}
				}
			}
			// Removal happens after the loop, so the iterator is not disturbed while entries are
			// collected.
			homeList.removeAll(hideList);
		}
		super.notifyDataSetChanged();
	}

	/** A tap on either picture opens that entry through HomePageClickController. */
	private static class HomePageHolder extends ImageItemViewHolder implements View.OnClickListener
	{
		final HomePageAdapter adapter;
		Mainlist leftData;
		Mainlist rightData;
		View leftItem;
		View leftImage;
		View leftNewDot;
		TextView leftName;
		TextView leftDesc;
		View rightItem;
		View rightImage;
		View rightNewDot;
		TextView rightName;
		TextView rightDesc;

		HomePageHolder(HomePageAdapter adapter)
		{
			super(adapter);
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v)
		{
			// Any view other than the left picture is treated as the right one. An entry that was
			// never bound is ignored.
			Mainlist data = v == leftImage ? leftData : rightData;
			if (data != null)
			{
				new HomePageClickController(adapter.mActivity).onHomePageClick(data, v);
			}
		}
	}

	/**
	 * Does for a downloaded picture what bindThumb does for a cached one, unless the view was
	 * bound to another entry meanwhile (bindThumb tags the view with its picture URL). A failed
	 * load keeps the grey background and the visible name.
	 */
	private static class HomePageThumbCallback implements ImageLoaderHandlerListener
	{
		final HomePageAdapter adapter;
		final Mainlist data;
		final TextView descView;
		final View iv;
		final TextView textView;

		HomePageThumbCallback(HomePageAdapter adapter, Mainlist data, TextView descView, View iv, TextView textView)
		{
			this.adapter = adapter;
			this.data = data;
			this.descView = descView;
			this.iv = iv;
			this.textView = textView;
		}

		@Override
		public void onImageLoadComplete(ImageTask imageTask)
		{
			Bitmap bitmap = imageTask.getBitmap();
			if (bitmap == null || !data.getMainlistThumbPicUrl().equals(iv.getTag()))
			{
				return;
			}
			// An entry that already has a colour keeps it; the bitmap is only analysed the first
			// time.
			if (data.onlinecolor == -1)
			{
				data.onlinecolor = adapter.findContrastColor(bitmap);
			}
			descView.setTextColor(data.onlinecolor);
			iv.setBackgroundDrawable(new BitmapDrawable(bitmap));
			textView.setVisibility(View.INVISIBLE);
		}
	}
}
