/*
 * Shows a list of albums: each row is inflated from item_wm_album with a ViewHolder stored as its
 * tag, and configValue reads that tag to fill in the name, a 共N个 count from storyCount, and the
 * logo.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.net.imageload.ImageLoader;

import java.util.ArrayList;

public class WMAbumAdapter extends AbsListViewAdapter {

	public WMAbumAdapter(Activity activity, ArrayList<Album> aDataList) {
		super(activity, aDataList);
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup convertView) {
		View iView = LayoutInflater.from(mActivity).inflate(
				R.layout.item_wm_album, null);
		ViewHolder iHolder = new ViewHolder();
		iHolder.mIcon = (ImageView) iView.findViewById(R.id.item_icon);
		iHolder.mTitle = (TextView) iView.findViewById(R.id.item_name);
		iHolder.mDesc = (TextView) iView.findViewById(R.id.item_desc);
		iView.setTag(iHolder);
		return iView;
	}

	class ViewHolder {
		ImageView mIcon;
		TextView mTitle;
		TextView mDesc;
	}

	@Override
	public void configValue(int position, View convertView) {
		Album iAlbum = (Album) getItem(position);
		// A null item leaves the recycled row showing whatever it held before.
		if (iAlbum != null){
			ViewHolder iHolder = (ViewHolder) convertView.getTag();
			iHolder.mTitle.setText(iAlbum.albumName);
			iHolder.mDesc.setText("共" + iAlbum.storyCount + "个");
			// Both branches set the icon, so recycled rows never keep an earlier album's logo.
			if (iAlbum.albumLogoUrl != null && iAlbum.albumLogoUrl.length() > 0)
			{
				ImageLoader.getInstance().displayImage(iAlbum.getAlbumLogoUrl(), iHolder.mIcon, R.drawable.home_common_default_icon);
			} else {
				iHolder.mIcon.setImageResource(R.drawable.local_default_story_icon);
			}
		}
	}
}
