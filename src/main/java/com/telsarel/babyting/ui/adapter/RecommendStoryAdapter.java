/*
 * Binds the recommended stories of a game, one RecommendStory per row, and marks the row of
 * whichever story the shared GameRecommendStoryPlayer holds. The playing and downloading marks are
 * read from the player only inside configValue, so they change only when the list redraws. Row
 * taps are left to the list; the check box in each row only displays state.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.RecommendStory;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.sound.GameRecommendStoryPlayer;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

/**
 * Stories recommended for a game: picture, name, reader and length. The row of the player's
 * story shows the player's state: checked while it plays, the progress mark while it downloads.
 * A tap on a row goes to the list, which drives the player.
 */
public class RecommendStoryAdapter extends AbsListViewAdapter {

	/**
	 * May be null, in which case no row is ever marked.
	 */
	private final GameRecommendStoryPlayer mPlayer;

	public RecommendStoryAdapter(Activity activity, ArrayList<RecommendStory> stories,
			GameRecommendStoryPlayer player) {
		super(activity, stories);
		mPlayer = player;
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		View view = mActivity.getLayoutInflater().inflate(R.layout.course_recommend_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.ItemIcon = (ImageView) view.findViewById(R.id.item_icon);
		holder.ItemName = (TextView) view.findViewById(R.id.item_name);
		holder.ItemDesc = (TextView) view.findViewById(R.id.item_desc);
		holder.ItemDownloading = view.findViewById(R.id.download_progressbar);
		holder.ItemPlayBtn = (CheckBox) view.findViewById(R.id.play_controll_btn);
		// Neither clickable nor focusable, so taps reach the row and the checked state is set only
		// by configValue.
		holder.ItemPlayBtn.setClickable(false);
		holder.ItemPlayBtn.setFocusable(false);
		// The operate button of the shared layout is not used for recommendations.
		view.findViewById(R.id.item_btn_operate).setVisibility(View.GONE);
		view.setTag(holder);
		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		RecommendStory story = (RecommendStory) getItem(position);
		holder.ItemName.setText(story.storyName);
		// The description is the reader plus the length, e.g. a null reader and a zero length give
		// an empty description.
		String desc = story.storyAnc != null ? story.storyAnc : "";
		// A non-positive length adds nothing, so unknown lengths show no time.
		if (story.storySlen > 0) {
			desc += "  " + TimeUtil.PlayTime(story.storySlen);
		}
		holder.ItemDesc.setText(desc);
		ImageLoader.getInstance().displayImage(story.getStoryPicUrl(), holder.ItemIcon, R.drawable.home_common_default_icon);

		// Compared with equals on the player's current story; every other row gets a null state,
		// so both marks are cleared on recycled views.
		boolean current = mPlayer != null && story.equals(mPlayer.getPlayingStory());
		GameRecommendStoryPlayer.PlayerState state = current ? mPlayer.getPlayerState() : null;
		holder.ItemPlayBtn.setChecked(state == GameRecommendStoryPlayer.PlayerState.PLAYER_STATE_PLAYING);
		holder.ItemDownloading.setVisibility(
				state == GameRecommendStoryPlayer.PlayerState.PLAYER_STATE_DOWNLOADING ? View.VISIBLE : View.GONE);
	}

	private static class ViewHolder {
		ImageView ItemIcon;
		TextView ItemName;
		TextView ItemDesc;
		View ItemDownloading;
		CheckBox ItemPlayBtn;
	}
}
