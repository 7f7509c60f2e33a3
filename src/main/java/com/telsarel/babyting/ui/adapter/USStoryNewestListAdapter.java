/*
 * Shows a flat list of NewestItemData as rows of three, using the header's own three-slot layout.
 * getCount rounds the item count up to whole rows, and getItem builds a fresh RankNewestRow slice
 * each time it is called. Each slot's picture has a SlotClickListener bound to the row's holder
 * and slot rather than to an item. configValue stores the row and position in that holder, so a
 * tap reads whatever was bound last. A tap turns row and slot into an index in the rank's full
 * play list, offset past the three header recordings.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.sql.RankedUSStoryRelationSql;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.RecordPlayActivity;
import com.telsarel.babyting.ui.common.NewestItemData;
import com.telsarel.babyting.ui.common.RankNewestRow;
import com.telsarel.babyting.ui.controller.BabyShowListController;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The newest recordings of a baby-show rank below the three in the page header, three to a row
 * in the header's own layout: picture, name, author with age, and the author's photo. A tap plays
 * the rank from that recording.
 */
public class USStoryNewestListAdapter extends AbsListViewAdapter {

	/** Recordings shown in the header above the list. */
	private static final int HEADER_COUNT = 3;

	/**
	 * These parallel view-id tables hold one entry per slot, and the loops run to
	 * RankNewestRow.ROW_ITEMS, which must not exceed their length.
	 */
	private static final int[] ICON_IDS = { R.id.usstory_icon_01, R.id.usstory_icon_02, R.id.usstory_icon_03 };
	private static final int[] NAME_IDS = { R.id.usstory_name_01, R.id.usstory_name_02, R.id.usstory_name_03 };
	private static final int[] DESC_IDS = { R.id.usstory_desc_01, R.id.usstory_desc_02, R.id.usstory_desc_03 };
	private static final int[] PHOTO_IDS = { R.id.image_user_1, R.id.image_user_2, R.id.image_user_3 };
	/**
	 * Praise is not shown in this list, so these layouts are hidden when each row is created.
	 */
	private static final int[] PRAISE_IDS = { R.id.usstory_praise_layout_01, R.id.usstory_praise_layout_02,
			R.id.usstory_praise_layout_03 };
	/**
	 * Rank badges are hidden; createNewsConvertView tolerates a layout that lacks one.
	 */
	private static final int[] BADGE_IDS = { R.id.usstory_rank_01, R.id.usstory_rank_02, R.id.usstory_rank_03 };

	/**
	 * Rank whose story ids are loaded on a tap; it is narrowed to int for that lookup.
	 */
	private final long mRankedId;
	private String mUmeng = "";
	private String mColumn = "";

	public USStoryNewestListAdapter(Activity activity, ArrayList<NewestItemData> list, long rankedId) {
		super(activity, list);
		mRankedId = rankedId;
	}

	/**
	 * Null becomes "" so the equals checks in SlotClickListener.onClick never see null; the audio
	 * event is sent only when both values are non-empty.
	 */
	public void setUmeng(String umeng, String column) {
		mUmeng = umeng != null ? umeng : "";
		mColumn = column != null ? column : "";
	}

	@Override
	public int getCount() {
		// Ceiling division of items by row size, e.g. 7 items with ROW_ITEMS of 3 give (7 + 2) / 3
		// = 3 rows, and 0 items give 0 rows.
		return (super.getCount() + RankNewestRow.ROW_ITEMS - 1) / RankNewestRow.ROW_ITEMS;
	}

	/**
	 * The row at this position: up to three recordings.
	 */
	@Override
	public Object getItem(int position) {
		// super.getCount() is the flat item count, because this class's getCount counts rows; the
		// last row may be short, e.g. 7 items at position 2 yield only item 6.
		RankNewestRow row = new RankNewestRow();
		for (int i = position * RankNewestRow.ROW_ITEMS; i < (position + 1) * RankNewestRow.ROW_ITEMS
				&& i < super.getCount(); i++) {
			row.mRows.add((NewestItemData) mDataList.get(i));
		}
		return row;
	}

	@Override
	public View createNewsConvertView(int position, ViewGroup parent) {
		View view = mActivity.getLayoutInflater().inflate(R.layout.rank_recommend_list_first_item, null);
		RowHolder holder = new RowHolder();
		for (int slot = 0; slot < RankNewestRow.ROW_ITEMS; slot++) {
			holder.icons[slot] = (ImageView) view.findViewById(ICON_IDS[slot]);
			// The listener captures the holder and slot, not an item, so it stays valid when the
			// view is recycled for another row.
			holder.icons[slot].setOnClickListener(new SlotClickListener(this, holder, slot));
			holder.names[slot] = (TextView) view.findViewById(NAME_IDS[slot]);
			holder.descs[slot] = (TextView) view.findViewById(DESC_IDS[slot]);
			holder.photos[slot] = (ImageView) view.findViewById(PHOTO_IDS[slot]);
			view.findViewById(PRAISE_IDS[slot]).setVisibility(View.GONE);
			View badge = view.findViewById(BADGE_IDS[slot]);
			// Looked up with a null check, so a layout without a badge in a slot still works.
			if (badge != null) {
				badge.setVisibility(View.INVISIBLE);
			}
		}
		view.setTag(holder);
		return view;
	}

	@Override
	public void configValue(int position, View convertView) {
		RowHolder holder = (RowHolder) convertView.getTag();
		// Row and position must be stored before any tap, since SlotClickListener computes the
		// play index from them.
		holder.row = (RankNewestRow) getItem(position);
		holder.position = position;
		for (int slot = 0; slot < RankNewestRow.ROW_ITEMS; slot++) {
			// Slots past a short last row are made INVISIBLE rather than GONE, so the remaining
			// slots keep their places.
			int visibility = slot < holder.row.mRows.size() ? View.VISIBLE : View.INVISIBLE;
			holder.icons[slot].setVisibility(visibility);
			holder.names[slot].setVisibility(visibility);
			holder.descs[slot].setVisibility(visibility);
			holder.photos[slot].setVisibility(visibility);
			if (visibility == View.VISIBLE) {
				NewestItemData item = holder.row.mRows.get(slot);
				// The picture is loaded as the view's background, while the author photo below is
				// loaded as its image.
				ImageLoader.getInstance().displayBackground(item.mImageUrl, holder.icons[slot], R.drawable.ic_babyvoice480x480);
				holder.names[slot].setText(item.mName);
				holder.descs[slot].setText(item.mAuthor + "   " + TimeUtil.getAgeString(item.mBirth * 1000L) + "   ");
				ImageLoader.getInstance().displayImage(item.mFigureUrl, holder.photos[slot], R.drawable.ic_babyvoice100x100);
			}
		}
	}

	private static class RowHolder {
		RankNewestRow row;
		int position;
		final ImageView[] icons = new ImageView[RankNewestRow.ROW_ITEMS];
		final TextView[] names = new TextView[RankNewestRow.ROW_ITEMS];
		final TextView[] descs = new TextView[RankNewestRow.ROW_ITEMS];
		final ImageView[] photos = new ImageView[RankNewestRow.ROW_ITEMS];
	}

	/**
	 * A tap on a recording's picture: plays the rank, starting from that recording.
	 */
	private static class SlotClickListener implements View.OnClickListener {
		private final USStoryNewestListAdapter adapter;
		private final RowHolder holder;
		private final int slot;

		SlotClickListener(USStoryNewestListAdapter adapter, RowHolder holder, int slot) {
			this.adapter = adapter;
			this.holder = holder;
			this.slot = slot;
		}

		@Override
		public void onClick(View v) {
			// Ignores taps before the first bind and taps on slots that the current row does not
			// fill.
			if (holder.row == null || slot >= holder.row.mRows.size()) {
				return;
			}
			// Row 1, slot 2 gives 3 + 1 × 3 + 2 = 8, the zero-based index in the rank, reported as
			// AUP 9.
			int index = HEADER_COUNT + holder.position * RankNewestRow.ROW_ITEMS + slot;
			if (!adapter.mUmeng.equals("") && !adapter.mColumn.equals("")) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("CON", adapter.mColumn);
				map.put("AUP", String.valueOf(index + 1));
				UmengReport.onEvent(adapter.mUmeng + "_audio", map);
			}
			// The ids are re-read from the database on each tap, and the play list is set before
			// the player opens.
			ArrayList<Long> ids = RankedUSStoryRelationSql.getInstance().findUSStoryIDsByRankId((int) adapter.mRankedId);
			BabyShowListController.getInstance().setPlayList(ids, index);
			RecordPlayActivity.playRecord(adapter.mActivity);
			UmengReport.onEvent("44071");
		}
	}
}
