/*
 * Lists BoutiqueAlbum entries, each pairing an Album with its Cargo, in two row layouts chosen by
 * the album's story type. getItemViewType decides the layout both for view recycling and inside
 * createNewsConvertView, which builds the ViewHolder that configValue fills. The price text comes
 * from the cargo when there is one, checked against the network-corrected clock, and otherwise
 * from the album's own price.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Cargo;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.utils.BoutiqueAlbum;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

/**
 * Paid albums with their goods: logo, name, story count and age, new tag, and the price of the
 * goods ("限免" while the goods are in their free period). Book albums get the book row.
 */
public class BoutiqueMoreAdapter extends AbsListViewAdapter {

	private static final int TYPE_ALBUM = 0;
	private static final int TYPE_BOOK = 1;

	public BoutiqueMoreAdapter(Activity activity, ArrayList<BoutiqueAlbum> albums) {
		super(activity, albums);
	}

	@Override
	public int getViewTypeCount() {
		// Two types, because getItemViewType returns only TYPE_ALBUM (0) or TYPE_BOOK (1).
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Album album = ((BoutiqueAlbum) getItem(position)).mAlbum;
		// Story type 3 or 103 gives the book row; any other type, for example 5, or a null album
		// gives the album row.
		return album != null && (album.storyType == 3 || album.storyType == 103) ? TYPE_BOOK : TYPE_ALBUM;
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		// Both layouts are read through the same ids below, so each must contain them.
		View view = mActivity.getLayoutInflater().inflate(getItemViewType(position) == TYPE_BOOK
				? R.layout.item_book_album : R.layout.item_album, null);
		ViewHolder holder = new ViewHolder();
		holder.ItemIcon = (ImageView) view.findViewById(R.id.item_icon);
		holder.ItemNew = (ImageView) view.findViewById(R.id.item_new_tag);
		holder.ItemText = (TextView) view.findViewById(R.id.item_name);
		holder.ItemDes = (TextView) view.findViewById(R.id.item_desc);
		holder.ItemPrice = (TextView) view.findViewById(R.id.item_price);
		view.setTag(holder);
		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		BoutiqueAlbum boutiqueAlbum = (BoutiqueAlbum) getItem(position);
		Album album = boutiqueAlbum.mAlbum;
		// An entry without an album sets nothing in the row.
		if (album == null) {
			return;
		}
		holder.ItemText.setText(album.albumName);
		// For example, storyCount 12 gives "共12个  " followed by the age string.
		holder.ItemDes.setText("共" + album.storyCount + "个  " + TimeUtil.getAgeString(album));
		holder.ItemNew.setVisibility(album.isNew == 1 ? View.VISIBLE : View.GONE);
		Cargo cargo = boutiqueAlbum.mCargo;
		// The time is in seconds, matching the cargo's free times it is compared with.
		long now = NetworkTimeUtil.currentLocalTimeMillis() / 1000;
		// Made visible on every fill, because a recycled row may come from anywhere.
		holder.ItemPrice.setVisibility(View.VISIBLE);
		// For example, with freeModel 1, begin 900, end 1100 and now 1000, the row reads "限免";
		// with end 999, it shows getRMB() instead.
		if (cargo == null) {
			holder.ItemPrice.setText(album.albumPrice);
		} else if (cargo.freeModel == 1 && cargo.freeBeginTime <= now && cargo.freeEndTime >= now) {
			holder.ItemPrice.setText("限免");
		} else {
			holder.ItemPrice.setText(cargo.getRMB());
		}
		String url = album.getAlbumLogoUrl();
		// A null or empty logo URL sets the local default icon directly.
		if (url != null && !url.equals("")) {
			ImageLoader.getInstance().displayImage(url, holder.ItemIcon, R.drawable.home_common_default_icon);
		} else {
			holder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
		}
	}

	private static class ViewHolder {
		ImageView ItemIcon;
		ImageView ItemNew;
		TextView ItemText;
		TextView ItemDes;
		TextView ItemPrice;
	}
}
