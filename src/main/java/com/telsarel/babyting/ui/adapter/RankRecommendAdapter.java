/*
 * Binds the rows of a baby-show rank that come after the three entries in the page header. Each
 * row view is inflated once and gets an ItemHolder, which serves as both the view's tag and its
 * click listener. configValue stores the current position and item in that holder, so a tap always
 * acts on the last binding. mIsUserRank decides both what a row shows and what a tap does.
 * mRankedId, mUmeng and mColumn are shared by every row and read at tap time, so setUmeng and
 * setColumn only affect taps made after they are called.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.sql.RankedUSStoryRelationSql;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.OnlinePersonalHomePageActivity;
import com.telsarel.babyting.ui.RecordPlayActivity;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.ui.controller.BabyShowListController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A baby-show rank below its top three, which the page header shows: row i holds rank i + 4. A
 * story rank shows the recording with its author and plays the rank from the tapped story; a user
 * rank shows the user and opens the user's page. Taps are reported under the page's umeng prefix.
 */
public class RankRecommendAdapter extends AbsListViewAdapter {

	/** Ranks shown in the header above the list. */
	private static final int HEADER_COUNT = 3;

	/**
	 * Rank whose story ids are loaded from the database on a story tap; it is narrowed to int for
	 * that lookup.
	 */
	private final long mRankedId;
	/**
	 * Fixed for the adapter's life: true shows every row as a user and opens the user's page,
	 * false shows stories and starts playback.
	 */
	private final boolean mIsUserRank;
	private final boolean mShowPraise;
	/**
	 * Prefix of the reported event names; "" means unset, and the setters turn null into "" so the
	 * equals checks and concatenation in onClick never see null.
	 */
	private String mUmeng = "";
	/**
	 * Column name reported as CON on a story tap; that event is sent only when both this and
	 * mUmeng are non-empty.
	 */
	private String mColumn = "";

	public RankRecommendAdapter(Activity activity, ArrayList<USStoryAndUserInfo> list, long rankedId,
			boolean isUserRank) {
		// Same as the five-argument form with praise counts hidden.
		this(activity, list, rankedId, isUserRank, false);
	}

	/**
	 * @param showPraise whether story rows show their praise count
	 */
	public RankRecommendAdapter(Activity activity, ArrayList<USStoryAndUserInfo> list, long rankedId,
			boolean isUserRank, boolean showPraise) {
		super(activity, list);
		mRankedId = rankedId;
		mIsUserRank = isUserRank;
		mShowPraise = showPraise;
	}

	public void setUmeng(String umeng) {
		// Mapping null to "" keeps the non-null invariant that ItemHolder.onClick relies on.
		mUmeng = umeng != null ? umeng : "";
	}

	public void setColumn(String column) {
		mColumn = column != null ? column : "";
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		// Inflated without a parent; the list attaches the returned view itself.
		View view = mActivity.getLayoutInflater().inflate(R.layout.game_rank_list_item, null);
		// One holder per row view, created with the adapter so its click handler can reach the
		// rank id, report prefix and activity.
		ItemHolder holder = new ItemHolder(this);
		holder.ItemRank = (TextView) view.findViewById(R.id.item_rank);
		holder.Icon = (ImageView) view.findViewById(R.id.usstory_icon);
		holder.Name = (TextView) view.findViewById(R.id.usstory_name);
		holder.UserName = (TextView) view.findViewById(R.id.user_name);
		holder.UserAge = (TextView) view.findViewById(R.id.user_age);
		holder.Praise = (TextView) view.findViewById(R.id.user_praise);
		// The waiting placeholder in the shared layout is never used by this list, so it is hidden
		// once at creation.
		view.findViewById(R.id.no_story_wait).setVisibility(View.GONE);
		view.setOnClickListener(holder);
		view.setTag(holder);
		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		ItemHolder holder = (ItemHolder) convertView.getTag();
		USStoryAndUserInfo info = (USStoryAndUserInfo) getItem(position);
		// Recorded on every bind because recycled views move between positions; onClick derives
		// the rank from this value.
		holder.position = position;
		holder.info = info;
		// Shown rank counts past the header, e.g. position 0 shows "4" and position 2 shows "6".
		holder.ItemRank.setText(String.valueOf(position + HEADER_COUNT + 1));
		UserInfo user = info.userInfo;
		USStory story = info.usStory;
		// Reset on each bind because the view may be reused from a story row; only a story row
		// with mShowPraise turns it back on.
		holder.Praise.setVisibility(View.GONE);
		// A story rank whose item has no story falls back to the user layout; if the user is also
		// null, no field is set.
		if (mIsUserRank || story == null) {
			if (user != null) {
				ImageLoader.getInstance().displayImage(user.get131Figure(), holder.Icon, R.drawable.ic_babyvoice100x100);
				holder.Name.setText(user.author);
				holder.UserName.setText(user.getGenderString() + "  " + user.getDistrict(mActivity));
				holder.UserAge.setText(user.getAgeString());
			}
		} else {
			ImageLoader.getInstance().displayImage(story.get82X82ZoomPicUrl(), holder.Icon, R.drawable.ic_babyvoice100x100);
			holder.Name.setText(story.name);
			// Empty text rather than a skip, so a missing author does not leave the previous row's
			// text in place.
			holder.UserName.setText(user != null ? user.author : "");
			holder.UserAge.setText(user != null ? user.getAgeString() : "");
			if (mShowPraise) {
				holder.Praise.setVisibility(View.VISIBLE);
				holder.Praise.setText(USStory.countControl(story.praise));
			}
		}
	}

	/**
	 * The row's tag and its tap: opens the user's page on a user rank, else plays the rank.
	 */
	private static class ItemHolder implements View.OnClickListener {
		final RankRecommendAdapter adapter;
		int position;
		USStoryAndUserInfo info;
		TextView ItemRank;
		ImageView Icon;
		TextView Name;
		TextView UserName;
		TextView UserAge;
		TextView Praise;

		ItemHolder(RankRecommendAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			// No item is bound before the first configValue, so a tap before that does nothing.
			if (info == null) {
				return;
			}
			// Matches the number shown in the row, e.g. position 1 gives rank 5, which is reported
			// as USP and passed as "index".
			int rank = position + HEADER_COUNT + 1;
			Activity activity = adapter.mActivity;
			if (adapter.mIsUserRank) {
				UserInfo user = info.userInfo;
				if (user == null) {
					return;
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("USI", String.valueOf(user.userid));
				map.put("USN", user.author);
				map.put("USP", String.valueOf(rank));
				// Sent even when the prefix is empty, in which case the event name is just
				// "_user".
				UmengReport.onEvent(adapter.mUmeng + "_user", map);
				Intent intent = new Intent(activity, OnlinePersonalHomePageActivity.class);
				intent.putExtra(OnlinePersonalHomePageActivity.KEY_USER_ID, user.userid);
				intent.putExtra(OnlinePersonalHomePageActivity.KEY_IS_STAR, true);
				intent.putExtra("umeng", adapter.mUmeng);
				intent.putExtra("index", rank);
				activity.startActivity(intent);
				UmengReport.onEvent("44065");
			} else {
				if (!adapter.mUmeng.equals("") && !adapter.mColumn.equals("")) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("CON", adapter.mColumn);
					map.put("AUP", String.valueOf(rank));
					UmengReport.onEvent(adapter.mUmeng + "_audio", map);
				}
				// The rank's ids are re-read from the database on each tap, so playback follows
				// the stored rank rather than the adapter's list.
				ArrayList<Long> ids = RankedUSStoryRelationSql.getInstance().findUSStoryIDsByRankId((int) adapter.mRankedId);
				// The start index is zero-based and one below the shown rank, e.g. position 0
				// starts at index 3, the story shown as rank 4; the play list has to be set before
				// the player is opened on the next line.
				BabyShowListController.getInstance().setPlayList(ids, position + HEADER_COUNT);
				RecordPlayActivity.playRecord(activity);
				UmengReport.onEvent("44069");
			}
		}
	}
}
