/*
 * Turns the rows of a joined recording-and-author cursor into rank rows, and pads the list with
 * waiting rows while the game state is 1. getCount reports the padded size, while getItem and
 * getView check each position against the cursor's real count. Real positions go through the base
 * adapter's cursor path, using parseData and configValue; padding positions get a view marked as
 * waiting. The game state is fixed at construction.
 */
package com.telsarel.babyting.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;

/**
 * A game's newest recordings, read from the cursor of
 * GameListTypeUSStoryRelationSql.findCursorByGameIdAndRankTypeOrderByRelation_order_: picture,
 * name, author, age and praise count. While the game runs (state 1) the list is padded to
 * GameHotestRankAdapter.MINI_COUNT rows with the waiting picture, as the other game ranks are.
 */
public class GameRankNewestCursorAdapter extends AbsListViewCursorAdapter {

	private final LayoutInflater mInflater;
	private final int mGameState;

	public GameRankNewestCursorAdapter(Context context, Cursor c, boolean autoRequery, int gameState) {
		super(context, c, autoRequery);
		// Kept for createNewsConvertView, which builds both real and padding rows.
		mInflater = LayoutInflater.from(context);
		mGameState = gameState;
	}

	/**
	 * Reads the cursor again and redraws, for rows stored since it was queried.
	 */
	@SuppressWarnings("deprecation")
	public void refresh() {
		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed()) {
			// Only an open cursor is requeried; a missing or closed one is left alone.
			cursor.requery();
		}
		// Runs even without a cursor, so the list is redrawn either way.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = super.getCount();
		// With fewer cursor rows than MINI_COUNT in a running game, the count is raised to
		// MINI_COUNT, and the positions past the cursor become padding rows. With more rows, or in
		// any other state, the real count is kept.
		if (mGameState == 1 && count < GameHotestRankAdapter.MINI_COUNT) {
			return GameHotestRankAdapter.MINI_COUNT;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Padding positions give null, so callers of getItem must allow for it.
		return position < super.getCount() ? super.getItem(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions inside the cursor take the base adapter's path for real rows.
		if (position < super.getCount()) {
			return super.getView(position, convertView, parent);
		}
		// Real and padding rows share one layout and holder, so a view recycled from either kind
		// can be reused here; setWaiting resets it.
		View view = convertView != null ? convertView : createNewsConvertView(position, parent);
		((ViewHolder) view.getTag()).setWaiting(true);
		return view;
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		// The same layout serves real and padding rows, which is why no second view type is
		// needed.
		View view = mInflater.inflate(R.layout.game_hotest_rank_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.contentView = view.findViewById(R.id.content);
		holder.usstoryInfo = view.findViewById(R.id.rl_usstory);
		holder.usStoryIcon = (ImageView) view.findViewById(R.id.usstory_icon);
		holder.usStoryName = (TextView) view.findViewById(R.id.usstory_name);
		holder.userName = (TextView) view.findViewById(R.id.user_name);
		holder.userAge = (TextView) view.findViewById(R.id.user_age);
		holder.userPraise = (TextView) view.findViewById(R.id.user_praise);
		holder.waitImg = (ImageView) view.findViewById(R.id.no_story_wait);
		view.setTag(holder);
		return view;
	}

	@Override
	protected Object parseData(View convertView, Cursor aDataSource) {
		// The view is not needed to read the row.
		return parseData(aDataSource);
	}

	/**
	 * The recording and its author at the cursor's current row; null when the row can't be read.
	 * The columns are read in the order the query selects them.
	 */
	public USStoryAndUserInfo parseData(Cursor cursor) {
		// Columns are read by index: 0 to 20 for the recording, 21 to 26 for the author, and 27
		// for the order, 28 in all. A change in the query's column order shifts every field.
		try {
			USStory story = new USStory();
			UserInfo user = new UserInfo();
			int i = 0;
			story._id = cursor.getLong(i++);
			story.name = cursor.getString(i++);
			story.seconds = cursor.getInt(i++);
			story.gameid = cursor.getInt(i++);
			story.praise = cursor.getInt(i++);
			story.count = cursor.getInt(i++);
			story.audurl = cursor.getString(i++);
			story.state = cursor.getInt(i++);
			story.note = cursor.getString(i++);
			story.picurl = cursor.getString(i++);
			story.zoompicurl = cursor.getString(i++);
			story.ctime = cursor.getLong(i++);
			story.stamp = cursor.getLong(i++);
			story.intro = cursor.getString(i++);
			story.online = cursor.getLong(i++);
			story.gpraise = cursor.getInt(i++);
			story.gcount = cursor.getInt(i++);
			story.sharecount = cursor.getInt(i++);
			story.shareurl = cursor.getString(i++);
			story.userId = cursor.getInt(i++);
			story.lastPraiseTimestamp = cursor.getLong(i++);
			// The author's columns start at index 21, right after the recording's 21 columns.
			user.userid = cursor.getInt(i++);
			user.author = cursor.getString(i++);
			user.gender = cursor.getInt(i++);
			user.birthday = cursor.getLong(i++);
			user.district = cursor.getInt(i++);
			user.figure = cursor.getString(i++);
			USStoryAndUserInfo info = new USStoryAndUserInfo();
			// The order is the last column, index 27, so i is not advanced further.
			info._order = cursor.getInt(i);
			info.usStory = story;
			info.userInfo = user;
			return info;
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public void configValue(int position, Object dataObj, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		USStoryAndUserInfo info = (USStoryAndUserInfo) dataObj;
		// The recycled view may have been a padding row, so its waiting look is undone first.
		holder.setWaiting(false);
		ImageLoader.getInstance().displayImage(info.usStory.get82X82ZoomPicUrl(), holder.usStoryIcon,
				R.drawable.ic_babyvoice100x100);
		holder.usStoryName.setText(info.usStory.name);
		holder.userName.setText(info.userInfo.author);
		holder.userAge.setText(info.userInfo.getAgeString());
		// Converted to a String, because TextView.setText(int) would treat the number as a
		// resource id.
		holder.userPraise.setText(String.valueOf(info.usStory.praise));
	}

	private static class ViewHolder {
		View contentView;
		View usstoryInfo;
		ImageView usStoryIcon;
		TextView usStoryName;
		TextView userName;
		TextView userAge;
		TextView userPraise;
		ImageView waitImg;

		/**
		 * A padding row shows only the waiting picture; a recording's row hides it again.
		 */
		void setWaiting(boolean waiting) {
			// GONE on real rows, so the waiting picture takes no space there.
			waitImg.setVisibility(waiting ? View.VISIBLE : View.GONE);
			if (waiting) {
				waitImg.setImageResource(R.drawable.game_rank_wait);
			} else {
				// Drops the waiting picture from the hidden view of a real row.
				waitImg.setImageBitmap(null);
			}
			usstoryInfo.setVisibility(waiting ? View.GONE : View.VISIBLE);
			usStoryIcon.setVisibility(waiting ? View.GONE : View.VISIBLE);
			// Padding rows get the plain colour; real rows get the item_bg_white drawable.
			contentView.setBackgroundResource(waiting ? R.color.item_bg_white_normal : R.drawable.item_bg_white);
		}
	}
}
