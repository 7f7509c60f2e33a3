/*
 * Builds the header shown above a collection's story list and updates its contents. The
 * constructor inflates the layout and caches its child views. The caller places getHeaderView()
 * itself and then changes state only through the invalidate methods: invalidateData sets the name,
 * description and cover image, while invalidateDownloadBtn and invalidateFavorBtn update the two
 * action rows.
 */
package com.telsarel.babyting.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.net.imageload.ImageLoader;

public class CollectionStoryListHeader {
	private View header;

	private TextView mName, mDesc;
	private ImageView mImage;
	private View mAllAdd;
	private TextView mFavor;
	private View mAllDownloadView;
	private TextView mAllDownload;

	public CollectionStoryListHeader(Activity context, Collection collection) {
		// Inflated with a null parent, so the view is not attached to anything; the caller must
		// add it to a parent itself.
		header = context.getLayoutInflater().inflate(R.layout.collectionstory_list_header, null);

		mName = (TextView) header.findViewById(R.id.header_name);
		mDesc = (TextView) header.findViewById(R.id.desc);
		mAllAdd = header.findViewById(R.id.rl_addall);
		mFavor = (TextView) header.findViewById(R.id.btn_addall);

		mAllDownloadView = header.findViewById(R.id.rl_downloadall);
		mAllDownload = (TextView) header.findViewById(R.id.btn_downloadall);

		mImage = (ImageView) header.findViewById(R.id.header_icon);
	}

	public View getHeaderView() {
		return header;
	}

	/**
	 * The listener goes on the whole row container rather than the text inside it, so a tap
	 * anywhere in the row triggers it.
	 */
	public void setAllAddButtonListener(View.OnClickListener listener) {
		mAllAdd.setOnClickListener(listener);
	}

	public void setAllDownloadButtonListener(View.OnClickListener listener) {
		mAllDownloadView.setOnClickListener(listener);
	}

	public void setVisibility(int visisble) {
		header.setVisibility(visisble);
	}

	/**
	 * true shows the all-downloaded label and disables the row so it ignores taps; false restores
	 * the download label and enables the row again.
	 */
	public void invalidateDownloadBtn(boolean success) {
		if (success) {
			mAllDownload.setText(R.string.all_downloaded);
			mAllDownloadView.setEnabled(false);
		} else {
			mAllDownload.setText(R.string.all_download);
			mAllDownloadView.setEnabled(true);
		}
	}

	public void invalidateData(Collection collection) {
		if (collection != null && header != null) {
			mName.setText(collection.collectionName);
			mDesc.setText(collection.collectionDesc);
			String url = collection.getCollectionPicUrl();
			// A null or empty URL skips the network load and shows the local default album picture
			// instead.
			if (url != null && !url.equals("")) {
				ImageLoader.getInstance().displayImage(url, mImage, R.drawable.album_story_default_bg);
			} else {
				mImage.setImageResource(R.drawable.local_default_album_pic);
			}

			header.invalidate();
		}
	}

	/**
	 * Only the left compound drawable changes; passing 0 for the other three sides leaves them
	 * without a drawable.
	 */
	public void invalidateFavorBtn(boolean isFavor) {
		if (isFavor) {
			mFavor.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_favor_done, 0, 0, 0);
		} else {
			mFavor.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_favor, 0, 0, 0);
		}

	}
}
