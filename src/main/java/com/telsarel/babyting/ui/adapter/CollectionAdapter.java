/*
 * Shows Collection entries in the shared album row layout, with the price view hidden once when
 * the row is built. configValue uses the ViewHolder kept as the view's tag to fill the name, a
 * description built from the story count and the optional collection description, the tag, and the
 * logo.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.net.imageload.ImageLoader;

import java.util.ArrayList;

/**
 * The story collections of one main-list entry: logo, name, story count and description, with
 * the tag on collections whose flag is 1. Collections are free, so no price shows.
 */
public class CollectionAdapter extends AbsListViewAdapter {

	public CollectionAdapter(Activity activity, ArrayList<Collection> collections) {
		super(activity, collections);
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		View view = mActivity.getLayoutInflater().inflate(R.layout.item_album, null);
		ViewHolder holder = new ViewHolder();
		holder.ItemIcon = (ImageView) view.findViewById(R.id.item_icon);
		holder.ItemNew = (ImageView) view.findViewById(R.id.item_new_tag);
		holder.ItemText = (TextView) view.findViewById(R.id.item_name);
		holder.ItemDes = (TextView) view.findViewById(R.id.item_desc);
		// Hidden only here; configValue never shows it again, so rows built by this adapter keep
		// it hidden.
		view.findViewById(R.id.item_price).setVisibility(View.GONE);
		view.setTag(holder);
		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Collection collection = (Collection) getItem(position);
		holder.ItemText.setText(collection.collectionName);
		// For example, 8 stories with the description "睡前" read "共8个  睡前"; with a null or empty
		// description they read "共8个".
		String desc = "共" + collection.storyCount + "个";
		if (collection.collectionDesc != null && collection.collectionDesc.length() > 0) {
			desc += "  " + collection.collectionDesc;
		}
		holder.ItemDes.setText(desc);
		// Only a flag of exactly 1 shows the tag; any other value hides it with GONE.
		holder.ItemNew.setVisibility(collection.flag == 1 ? View.VISIBLE : View.GONE);
		String url = collection.getCollectionLogoUrl();
		// A null or empty logo URL falls back to the local default icon.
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
	}
}
