/*
 * Fills comment rows with the author's name, time, text and avatar. createNewsConvertView builds a
 * row and a WMCommentHolder stored as its tag. configValue fills that holder for the comment at a
 * position and starts an avatar load through ImageLoader. Each WMCommentImageCallback remembers
 * the comment it was created for, so a late avatar is applied only if the row still shows that
 * comment. Tapping the avatar opens the author's WMUserDetailFragment when the host activity is a
 * BabyTingActivity.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.WMComment;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageLoaderHandlerListener;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTask.ImageUrlType;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.fragment.AbsFragment;
import com.telsarel.babyting.ui.fragment.WMUserDetailFragment;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

public class WMCommentAdapter extends AbsListViewImageItemAdapter {

	private AbsFragment fragment;

	public WMCommentAdapter(Activity mActivity, AbsFragment context,
			ArrayList data) {
		super(mActivity, data);
		this.fragment = context;
	}

	@Override
	public void configValue(int postion, View convertView) {

		WMComment comment = (WMComment) getItem(postion);
		// A null item leaves the row as it was.
		if (comment != null) {

			WMCommentHolder holder = (WMCommentHolder) convertView.getTag();
			// This must come before the callback is created below, because the callback captures
			// holder.comment as the comment it belongs to.
			holder.comment = comment;
			holder.nameView.setText(comment.uname);
			holder.timeView.setText(TimeUtil.getDeadLine(comment.
					createtime));
			holder.contentView.setText(comment.content);

			// The check uses upicurl, while the load uses getCommentPicUrl(); an empty or null
			// upicurl shows the default head.
			if (comment.upicurl != null && comment.upicurl.length() > 0) {
				ImageTask task = ImageLoader.getInstance().loadImage(
						comment.getCommentPicUrl(),
						ImageTask.ImageUrlType.URL_TYPE_ABSOLUTE,
						new WMCommentImageCallback(this, holder));
				// A bitmap that is already available is shown at once; otherwise the default head
				// shows until the callback fires.
				if (task.getBitmap() != null) {
					holder.headView.setImageBitmap(task.getBitmap());
				} else {
					holder.headView.setImageResource(R.drawable.img_wm_head_default);
				}
			} else {
				holder.headView.setImageResource(R.drawable.img_wm_head_default);
			}
			// Tapping the avatar runs the holder's onClick for the comment currently stored in the
			// holder.
			holder.headView.setOnClickListener(holder);

		}

	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {

		View ret = mActivity.getLayoutInflater().inflate(
				R.layout.wifi_music_comment_item_view, null);

		// The holder keeps the adapter so its click handler can reach mActivity.
		WMCommentHolder holder = new WMCommentHolder(this);
		holder.headView = (ImageView) ret.findViewById(R.id.wifi_music_comment_head);
		holder.nameView = (TextView) ret.findViewById(R.id.wifi_music_comment_name);
		holder.timeView = (TextView) ret.findViewById(R.id.wifi_music_comment_time);
		holder.contentView = (TextView) ret.findViewById(R.id.wifi_music_comment_content);

		ret.setTag(holder);

		return ret;
	}

	/** A tap on the avatar opens the page of the comment's author. */
	private static class WMCommentHolder extends ImageItemViewHolder implements View.OnClickListener {
		final WMCommentAdapter adapter;
		WMComment comment;
		ImageView headView;
		TextView nameView;
		TextView timeView;
		TextView contentView;

		WMCommentHolder(WMCommentAdapter adapter) {
			super(adapter);
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			// Nothing happens if no comment has been bound yet or the activity is not a
			// BabyTingActivity; the fragment is opened with the author's uid and an empty string.
			if (comment != null && adapter.mActivity instanceof BabyTingActivity) {
				((BabyTingActivity) adapter.mActivity).startFragment(WMUserDetailFragment.newInstance(comment.uid, ""));
			}
		}
	}

	/** Shows the loaded avatar; a failed load keeps the default head. */
	private static class WMCommentImageCallback implements ImageLoaderHandlerListener {
		final WMCommentHolder holder;
		final WMComment comment;

		WMCommentImageCallback(WMCommentAdapter adapter, WMCommentHolder holder) {
			this.holder = holder;
			// Takes a snapshot of the comment at creation time, so a recycled row can be detected
			// later.
			this.comment = holder.comment;
		}

		@Override
		public void onImageLoadComplete(ImageTask imageTask) {
			// If the holder has since been rebound to another comment, the late bitmap is dropped
			// so the wrong avatar is not shown.
			if (imageTask.getBitmap() != null && holder.comment == comment) {
				holder.headView.setImageBitmap(imageTask.getBitmap());
			}
		}
	}
}
