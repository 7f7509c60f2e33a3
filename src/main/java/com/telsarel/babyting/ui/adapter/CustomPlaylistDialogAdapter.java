/*
 * Lists Folder entries in one of two row layouts, chosen by whether the folder is a book folder.
 * getItemViewType drives both recycling and the layout that createNewsConvertView inflates. Each
 * row's operate view is hidden when the row is created, and configValue fills the name, count and
 * cover through the ViewHolder tag.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Folder;
import com.telsarel.babyting.net.imageload.ImageLoader;

import java.util.ArrayList;

/**
 * The story folders a batch of stories can be added to: cover, name and story count per row. The
 * dialog handles the tap, so the rows have no operate button.
 */
public class CustomPlaylistDialogAdapter extends AbsListViewAdapter {

	private static final int TYPE_STORY = 0;
	private static final int TYPE_BOOK = 1;

	public CustomPlaylistDialogAdapter(Activity activity, ArrayList<Folder> folders) {
		super(activity, folders);
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching TYPE_STORY (0) and TYPE_BOOK (1).
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return ((Folder) getItem(position)).isBook() ? TYPE_BOOK : TYPE_STORY;
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		// Both layouts must provide item_icon, item_name, item_desc and item_operate, because the
		// same lookups follow for either.
		View view = mActivity.getLayoutInflater().inflate(getItemViewType(position) == TYPE_BOOK
				? R.layout.item_custom_book_playlist : R.layout.item_custom_playlist, null);
		ViewHolder holder = new ViewHolder();
		holder.ItemIcon = (ImageView) view.findViewById(R.id.item_icon);
		holder.ItemText = (TextView) view.findViewById(R.id.item_name);
		holder.ItemDes = (TextView) view.findViewById(R.id.item_desc);
		// Hidden once at creation; configValue does not touch it.
		view.findViewById(R.id.item_operate).setVisibility(View.GONE);
		view.setTag(holder);
		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Folder folder = (Folder) getItem(position);
		holder.ItemText.setText(folder.folderName);
		// For example, contentCount 5 reads "共5个".
		holder.ItemDes.setText("共" + folder.contentCount + "个");
		// A null or empty picture sets the local default directly; otherwise the loader gets the
		// same icon as its default picture.
		if (folder.folderPicture == null || folder.folderPicture.equals("")) {
			holder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
		} else {
			ImageLoader.getInstance().displayImage(folder.folderPicture, holder.ItemIcon,
					R.drawable.local_default_story_icon);
		}
	}

	private static class ViewHolder {
		ImageView ItemIcon;
		TextView ItemText;
		TextView ItemDes;
	}
}
