package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Comment;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

/**
 * Comments on a recorded story: avatar, author, the message (after "回复 name：" for a reply) and
 * its age measured on the server's clock, which the list requests hand in.
 */
public class CommentAdapter extends AbsListViewAdapter {

	/** Local seconds minus server seconds; 0 until the first server time arrives. */
	private long mLocalServerTimeDiff = 0;

	public CommentAdapter(Activity activity, ArrayList<Comment> comments) {
		super(activity, comments);
	}

	/**
	 * @param serverTime the server's current time in seconds
	 */
	public void setServerTime(long serverTime) {
		mLocalServerTimeDiff = System.currentTimeMillis() / 1000 - serverTime;
	}

	/**
	 * The server's current time in seconds, as far as the last server time tells it.
	 */
	public long getServerTime() {
		return System.currentTimeMillis() / 1000 - mLocalServerTimeDiff;
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		View view = mActivity.getLayoutInflater().inflate(R.layout.story_comment_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.ItemIcon = (ImageView) view.findViewById(R.id.item_icon);
		holder.ItemName = (TextView) view.findViewById(R.id.item_name);
		holder.ItemDesc = (TextView) view.findViewById(R.id.item_desc);
		holder.ItemTime = (TextView) view.findViewById(R.id.item_time);
		view.setTag(holder);
		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Comment comment = (Comment) getItem(position);
		holder.ItemName.setText(comment.userName);
		holder.ItemTime.setText(TimeUtil.getCommentTimeString(comment.createTime, getServerTime()));
		StringBuilder message = new StringBuilder();
		if (comment.replyId > 0) {
			message.append("回复 ").append(comment.replyUserName).append("：");
		}
		message.append(comment.message);
		holder.ItemDesc.setText(message);
		ImageLoader.getInstance().displayImage(comment.userIcon, holder.ItemIcon, R.drawable.comment_def_icon);
	}

	private static class ViewHolder {
		ImageView ItemIcon;
		TextView ItemName;
		TextView ItemDesc;
		TextView ItemTime;
	}
}
