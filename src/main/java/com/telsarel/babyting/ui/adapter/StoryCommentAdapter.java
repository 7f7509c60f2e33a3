/*
 * Binds a list of StoryComment items, one row each. configValue builds the message text, measures
 * the comment's age against the time StoryCommentManager reports for the server rather than the
 * device clock, and shows the quality mark only for quality 1. Views are looked up once per row
 * and kept in a ViewHolder set as the row's tag.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.StoryComment;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.controller.StoryCommentManager;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

/**
 * Comments on a story or album: avatar, author, the message (after "回复 name：" for a reply), its
 * age on the server's clock and the editor's-choice mark for quality 1.
 */
public class StoryCommentAdapter extends AbsListViewAdapter {

	public StoryCommentAdapter(Activity activity, ArrayList<StoryComment> comments) {
		super(activity, comments);
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		// Inflated without a parent; the list attaches the returned view.
		View view = mActivity.getLayoutInflater().inflate(R.layout.story_comment_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.ItemIcon = (ImageView) view.findViewById(R.id.item_icon);
		holder.ItemName = (TextView) view.findViewById(R.id.item_name);
		holder.ItemDesc = (TextView) view.findViewById(R.id.item_desc);
		holder.ItemTime = (TextView) view.findViewById(R.id.item_time);
		holder.ItemQuality = view.findViewById(R.id.item_quality);
		view.setTag(holder);
		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		StoryComment comment = (StoryComment) getItem(position);
		holder.ItemName.setText(comment.userName);
		// Read on every bind, so ages stay consistent with the server's clock as rows scroll.
		long nowTime = StoryCommentManager.getInstance().getServerTime();
		holder.ItemTime.setText(TimeUtil.getCommentTimeString(comment.createTime, nowTime));
		StringBuilder message = new StringBuilder();
		// A positive replyId marks a reply; e.g. replying to "Ann" with "hi" shows "回复 Ann：hi",
		// while 0 or below shows only the message.
		if (comment.replyId > 0) {
			message.append("回复 ").append(comment.replyUserName).append("：");
		}
		message.append(comment.message);
		holder.ItemDesc.setText(message);
		// Set both ways on every bind so a recycled row never keeps another comment's mark.
		holder.ItemQuality.setVisibility(comment.quality == 1 ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().displayImage(comment.getIconUrl(), holder.ItemIcon, R.drawable.comment_def_icon);
	}

	private static class ViewHolder {
		ImageView ItemIcon;
		TextView ItemName;
		TextView ItemDesc;
		TextView ItemTime;
		View ItemQuality;
	}
}
