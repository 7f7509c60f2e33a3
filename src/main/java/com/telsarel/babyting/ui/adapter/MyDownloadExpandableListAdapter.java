/*
 * Groups downloaded stories by album and shows them in an expandable list, with one group row per
 * album and one child row per story. classifyStory builds the GroupBean list from a flat story
 * list, looking each album up in AlbumSql. The adapter then reads that same list for counts, rows
 * and the full story list handed to the operation dialog. Tapping a story's operate icon opens a
 * BTStoryOperateDialog whose options depend on the kind of story. Choosing delete removes the
 * story from the shared list and refreshes the view, then deletes the file and resets the stored
 * local type on a background thread.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyDownloadExpandableListAdapter extends
		BaseExpandableListAdapter {

	/**
	 * Must be a KPAbstractActivity at runtime, since the operate click casts it to that type to
	 * build the dialog.
	 */
	private Activity mActivity;
	/**
	 * Holds the caller's list itself, not a copy, so removeStory also shrinks the list the caller
	 * passed in; every group needs a non-null children list because the counts and rows read it
	 * directly.
	 */
	private List<GroupBean> mList;

	public MyDownloadExpandableListAdapter(Activity aActivity, List<GroupBean> aList) {
		mActivity = aActivity;
		mList = aList;
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are plain positions and hasStableIds is false, so the list does not rely on ids
	 * surviving data changes; a child id is only unique within its group, e.g. the first story of
	 * every album has id 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Reuses the holder stored in the tag when the list recycles a row, so findViewById runs
		// only once per inflated row.
		GroupHolder iHolder;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_download_album, null);
			iHolder = new GroupHolder();
			iHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			iHolder.arrow = (ImageView) convertView.findViewById(R.id.item_arrow);
			iHolder.title = (TextView) convertView.findViewById(R.id.item_name);
			iHolder.desc = (TextView) convertView.findViewById(R.id.item_desc);
			iHolder.divider = (LinearLayout) convertView.findViewById(R.id.divider_bottom);
			convertView.setTag(iHolder);
		} else {
			iHolder = (GroupHolder) convertView.getTag();
		}

		Album ab = mList.get(groupPosition).album;
		iHolder.title.setText(ab.albumName);
		// A null or empty logo URL shows the local default icon; otherwise the image loads through
		// ImageLoader with the common default as placeholder.
		if (ab.getAlbumLogoUrl() != null && !ab.getAlbumLogoUrl().equals("")) {
			ImageLoader.getInstance().displayImage(ab.getAlbumLogoUrl(), iHolder.icon, R.drawable.home_common_default_icon);
		}else {
			iHolder.icon.setImageResource(R.drawable.local_default_story_icon);
		}
		
		// The count text is built from the current children size, so it drops as soon as a delete
		// is followed by notifyDataSetChanged.
		iHolder.desc.setText("共" + mList.get(groupPosition).children.size() + "个");
		// The arrow is rotated -90 when expanded and 90 when collapsed; a collapsed group shows
		// its bottom divider only if it is the last group, while an expanded group always shows
		// it.
		if (isExpanded) {
			iHolder.arrow.setRotation(-90);
			iHolder.divider.setVisibility(View.VISIBLE);
		} else {
			iHolder.arrow.setRotation(90);
			if (groupPosition == mList.size() - 1) {
				iHolder.divider.setVisibility(View.VISIBLE);
			} else {
				iHolder.divider.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder iHolder;
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_download_story, null);
			iHolder = new ChildHolder();
			iHolder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
			iHolder.title = (TextView) convertView.findViewById(R.id.item_name);
			iHolder.size = (TextView) convertView.findViewById(R.id.item_size);
			iHolder.operate = (ImageView) convertView.findViewById(R.id.item_operate);
			iHolder.dividerBottom = (LinearLayout) convertView.findViewById(R.id.divider_bottom);
			convertView.setTag(iHolder);
		} else {
			iHolder = (ChildHolder) convertView.getTag();
		}
		
		Story story = mList.get(groupPosition).children.get(childPosition);
		// The holder keeps the bound story because it is also the click listener; rebinding a
		// recycled row replaces Data, so a click always acts on the story shown now.
		iHolder.Data = story;
		ImageLoader.getInstance().displayImage(story.getItemIconUrl(), iHolder.icon, R.drawable.home_common_default_icon);
		iHolder.title.setText(story.storyName);
		// Multiplying by 1000L does the scaling in long arithmetic, so a timestamp of
		// 1,500,000,000 becomes 1,500,000,000,000 instead of overflowing int.
		iHolder.size.setText(TimeUtil.getPublishTimeString(iHolder.Data.timestamp * 1000L));
		iHolder.operate.setOnClickListener(iHolder);
		// Hides the divider under the last story of every album except the final one, e.g. with
		// three albums the last child of albums 0 and 1 has none while the last child of album 2
		// keeps it.
		if (isLastChild && groupPosition != mList.size() - 1) {
			iHolder.dividerBottom.setVisibility(View.GONE);
		} else {
			iHolder.dividerBottom.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}
	
	/**
	 * Buckets stories by albumId into one group per distinct id, keeping input order inside each
	 * group, while group order follows HashMap iteration rather than the order of aDatas. Each
	 * album is looked up by id and by the first story's modeType; if none is found, a bare Album
	 * named after that story's storyAlbum is used. Empty input gives an empty list, and every
	 * group built has at least one child.
	 */
	public static ArrayList<GroupBean> classifyStory(ArrayList<Story> aDatas) {
		HashMap<Long, ArrayList> aAlbum_map = new HashMap<Long, ArrayList>();
		for (Story story : aDatas) {
			if (aAlbum_map.containsKey(story.albumId)) {
				ArrayList<Story> child = aAlbum_map.get(story.albumId);
				child.add(story);
			} else {
				ArrayList<Story> child = new ArrayList<Story>();
				child.add(story);
				aAlbum_map.put(story.albumId, child);
			}
		}
		
		ArrayList<GroupBean> keys = new ArrayList<GroupBean>();
		for (long key : aAlbum_map.keySet()) {
			ArrayList<Story> songs = aAlbum_map.get(key);
			Album album = AlbumSql.getInstance().findById(key, songs.get(0).modeType);
			if (album == null) {
				album = new Album();
				album.albumName = songs.get(0).storyAlbum;
			}
			GroupBean gp = new GroupBean();
			gp.album = album;
			gp.children = songs;
			keys.add(gp);
		}
		return keys;
	}
	
	/**
	 * One album and the stories listed under it; removeStory changes children in place.
	 */
	public static class GroupBean {
		public Album album;
		public List<Story> children;
	}
	
	public class GroupHolder {
		public ImageView icon;
		public ImageView arrow;
		public TextView title;
		public TextView desc;
		public LinearLayout divider;
	}
	
	/**
	 * Row holder that is also the operate icon's click listener, so each row's listener is its own
	 * holder.
	 */
	public class ChildHolder implements View.OnClickListener {
		public ImageView icon;
		public TextView title;
		public TextView size;
		public ImageView operate;
		public LinearLayout dividerBottom;
		public Story Data;

		@Override
		public void onClick(View v) {
			BTStoryOperateDialog storyOperation;
			// The checks run in order and the first match wins: a radio story whose albumId is not
			// positive, then a net story, then audio, then book, then the fallback; each branch
			// only chooses which option types the dialog offers.
			if (this.Data.isRadioStory() && this.Data.albumId <= 0) {
				storyOperation = new BTStoryOperateDialog((KPAbstractActivity) mActivity, this.Data,
						getStoryList(), BTStoryOperateDialog.StoryOperateType.DELETE,
						BTStoryOperateDialog.StoryOperateType.FAVOUR,
						BTStoryOperateDialog.StoryOperateType.SUPPORT,
						BTStoryOperateDialog.StoryOperateType.SHARE,
						BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST,
						BTStoryOperateDialog.StoryOperateType.MIAOMIAO);
			} else if (this.Data.isNetStory()) {
				storyOperation = new BTStoryOperateDialog((KPAbstractActivity) mActivity,this.Data,
						getStoryList(), BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST,
						BTStoryOperateDialog.StoryOperateType.FAVOUR,
						BTStoryOperateDialog.StoryOperateType.DOWNLOAD,
						BTStoryOperateDialog.StoryOperateType.MIAOMIAO);
			} else if (this.Data.isAudio()) {
				storyOperation = new BTStoryOperateDialog((KPAbstractActivity) mActivity, this.Data,
						getStoryList(), BTStoryOperateDialog.StoryOperateType.DELETE,
						BTStoryOperateDialog.StoryOperateType.FAVOUR,
						BTStoryOperateDialog.StoryOperateType.SUPPORT,
						BTStoryOperateDialog.StoryOperateType.SHARE,
						BTStoryOperateDialog.StoryOperateType.ALBUM,
						BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST,
						BTStoryOperateDialog.StoryOperateType.MIAOMIAO);
			} else if (this.Data.isBook()) {
				storyOperation = new BTStoryOperateDialog((KPAbstractActivity) mActivity, this.Data,
						getStoryList(), BTStoryOperateDialog.StoryOperateType.DELETE,
						BTStoryOperateDialog.StoryOperateType.FAVOUR,
						BTStoryOperateDialog.StoryOperateType.SUPPORT,
						BTStoryOperateDialog.StoryOperateType.ALBUM,
						BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST);
			} else {
				storyOperation = new BTStoryOperateDialog((KPAbstractActivity) mActivity, this.Data,
						getStoryList(), BTStoryOperateDialog.StoryOperateType.DELETE,
						BTStoryOperateDialog.StoryOperateType.FAVOUR,
						BTStoryOperateDialog.StoryOperateType.MIAOMIAO,
						BTStoryOperateDialog.StoryOperateType.SUPPORT,
						BTStoryOperateDialog.StoryOperateType.ALBUM,
						BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST);
			}
			
			storyOperation.setOnStoryOperateItemClickListener(
					new BTStoryOperateDialog.OnStoryOperateItemClickListener() {
						@Override
						public void onStoryOperateItemClick(Story aStory,
								BTStoryOperateDialog.StoryOperateType oType) {
							// Only DELETE is handled here. The list is changed and redrawn first
							// so the row disappears at once, and the file removal and database
							// write are posted to the sub-thread handler so they run off the UI
							// thread.
							if (oType == BTStoryOperateDialog.StoryOperateType.DELETE) {
								removeStory(aStory);
								notifyDataSetChanged();
								// The story is passed as the runnable's argument and read back
								// from getObj()[0]; both the array and the element are
								// null-checked before use.
								ThreadManager.getSubThreadHandler().post(new ThreadManager.ThreadRunnable(aStory) {
									@Override
									public void run() {
										if (getObj() != null) {
											Story story = (Story) getObj()[0];
											if (story != null) {
												FileUtils.deleteDownloadStoryFile(story);
												// Resets localType to 0 both on the in-memory object
												// and through StorySql, so the two agree.
												story.localType = 0;
												StorySql.getInstance().setStoryLocalType(story, 0);
											}
										}
									}
								});
							}
						}
					});
			storyOperation.show();
		}
		
	}
	
	/**
	 * Flattens all groups into one list in group order, e.g. groups of 2 and 3 stories give 5
	 * stories; a null mList gives an empty list, and a fresh list is built on every click.
	 */
	private ArrayList<Story> getStoryList() {
		ArrayList<Story> retList = new ArrayList<Story>();
		if (mList != null) {
			for (GroupBean bean : mList) {
				retList.addAll(bean.children);
			}
		}
		return retList;
	}

	/**
	 * Removes aBean from the first group whose children contain it, matched by equals, and drops
	 * that group once it is empty; the loop breaks right after, so removing from mList never skips
	 * an index. No match leaves mList unchanged.
	 */
	private void removeStory(Story aBean) {
		if (mList != null) {
			for (int i = 0; i < mList.size(); i++) {
				GroupBean bean = mList.get(i);
				if (bean.children.contains(aBean)) {
					mList.get(i).children.remove(aBean);

					if (bean.children.size() == 0) {
						mList.remove(i);
					}
					break;
				}
			}
		}
	}
}
