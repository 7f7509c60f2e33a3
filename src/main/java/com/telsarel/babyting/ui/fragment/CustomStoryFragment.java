/*
 * Shows the stories stored in one folder and lets the user play them or re-sort them. The folder
 * comes from the "folder" argument that newInstance puts in the Bundle; without it onCreate sets
 * up no list or adapter, and doInAnimation returns null. doInAnimation reads and sorts the stories
 * by the persisted custom sort type, and onDoInAnimationFinished copies them into the inherited
 * mStoryList. Every adapter refresh then runs showNoStoryLayout through the registered observer.
 * The order dialog, opened from the title, saves the new sort type, sorts mStoryList in place and
 * refreshes the adapter.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.Folder;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.FolderSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.CustomStoryAdapter;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.StorySortController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.OrderTypeDialog;

import java.util.ArrayList;

public class CustomStoryFragment  extends AbsRefreshPlayingFragment implements UmengReport.UmengPage{
	private final String PAGE_NAME = "自定义故事列表";
	private Folder mFolder;
	private KPRefreshListView mListView;
	private View mAnchorView;
	private OrderTypeDialog mOrderTypeDialog;
	
	/**
	 * Stores the folder as a Serializable, so onCreate reads back a deserialized Folder rather
	 * than the caller's instance.
	 */
	public static synchronized CustomStoryFragment newInstance(Folder folder , String visitPath){
		CustomStoryFragment fragment = new CustomStoryFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("folder", folder);
		bundle.putString("visitPath", visitPath);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_customstory_list);
		
		// A null here skips the whole list setup below, leaving mListView and mAdapter unset.
		mFolder = (Folder) getSerializableExtra("folder", null);
		mAnchorView = findViewById(R.id.title_arrow);
		View titleLayout = findViewById(R.id.navigation_title);
		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrderTypeDialog(titleLayout);
			}
		});
		View titleArror = findViewById(R.id.title_arrow);
		titleArror.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrderTypeDialog(titleArror);
			}
		});
		
		if(mFolder != null){
			setTitle(mFolder.folderName);
			mListView = (KPRefreshListView)findViewById(R.id.listview);
			mAdapter = new CustomStoryAdapter(getActivity() , mStoryList , mFolder);
			addBatchOperateHeader(mListView , mStoryList , mAdapter , 4 , mFolder);
			mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mListView.setAdapter(mAdapter);			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Story story = (Story) parent.getItemAtPosition(position);
					playStory(story);
				}});
			
			// Each notifyDataSetChanged, from loading or from re-sorting, re-evaluates the empty
			// state through this observer.
			mAdapter.registerDataSetObserver(new DataSetObserver(){
				@Override
				public void onChanged() {
					showNoStoryLayout();
				}});
		}
	}

	@Override
	public Object[] doInAnimation(Bundle bundle) {
		Object[] objs = null;
		if(mFolder != null){
			// The list is sorted before the cover is chosen, so the cover is taken from the first
			// story in the current sort order that has a logo.
			ArrayList<Story> iList = StorySql.getInstance().findStoryByFolderId(mFolder.folderId);
			if(iList != null){
				StorySortController.getInstance().sortStory(iList , StorySortController.getInstance().getCustomStorySortType());
				// A folder with no picture takes the logo of the first story that has one and
				// saves it with FolderSql; the break stops after that first match.
				if (TextUtils.isEmpty(mFolder.folderPicture)) {
					for(Story story : iList){ //没有封面	
						if (!TextUtils.isEmpty(story.storyLogoUrl)){
							mFolder.folderPicture = story.storyLogoUrl;
							FolderSql.getInstance().update(mFolder);
							break;
						}
					}
				}
			}
			objs = new Object[]{iList};
		}
		return objs;
	}

	@Override
	public void onDoInAnimationFinished(Object[] objs) {
		// A null array, as doInAnimation returns when there is no folder, leaves the list
		// untouched.
		if(objs != null){
			ArrayList<Story> iList = (ArrayList<Story>)objs[0];
			if(mAdapter != null){
				// Clears and refills the shared list rather than replacing it, because the adapter
				// was built on this same list instance.
				mStoryList.clear();
				if(iList != null){
					mStoryList.addAll(iList);
				}
				
				mAdapter.notifyDataSetChanged();

			}	
		}
	}

	public void showNoStoryLayout(){
		// An empty list also hides the title arrow, and showOrderTypeDialog checks that arrow's
		// visibility, so the order dialog cannot open on an empty folder.
		if(mAdapter.getCount() == 0){
			showAlertView("本列表中还没有故事哦~\n快去添加好听的故事吧！" , R.drawable.alert_empty);
			mListView.setVisibility(View.INVISIBLE);
			mAnchorView.setVisibility(View.INVISIBLE);
		}else{
			hideAlertView();
			mListView.setVisibility(View.VISIBLE);
			mAnchorView.setVisibility(View.VISIBLE);
		}
	}
	
	protected void showOrderTypeDialog(View anchorView){
		if(mAnchorView.getVisibility() != View.VISIBLE){
			return;
		}
		
		Activity activity = getActivity();
		if(activity==null || activity.isFinishing()){
			return;
		}
		
		// Built only once; later calls reuse the dialog and refresh only its item text and
		// selection.
		if(mOrderTypeDialog == null){
			mOrderTypeDialog = new OrderTypeDialog(activity);
			mOrderTypeDialog.setItems( "时间顺序" ,"专辑顺序", "故事名称");
			mOrderTypeDialog.setOnItemClickListener(new OrderTypeDialog.OnItemClickListener(){
				@Override
				public void onItemClick(View view, int position) {
					StorySortController.SortType lastSortType = StorySortController.getInstance().getCustomStorySortType();
					// Tapping the item that is already active flips it between ascending and
					// descending; tapping another item chooses that item's ascending type. For
					// example, SORT_BY_NAME plus a tap on position 2 gives SORT_BY_NAME_DESC, and
					// a second tap returns SORT_BY_NAME. From SORT_BY_NAME_DESC, a tap on position
					// 1 gives SORT_BY_ALBUM.
					switch(position){
					case 0:
						if(lastSortType == StorySortController.SortType.SORT_BY_ADD_PLAYLIST_TIME){
							lastSortType = StorySortController.SortType.SORT_BY_ADD_PLAYLIST_TIME_DESC;
						}else{
							lastSortType = StorySortController.SortType.SORT_BY_ADD_PLAYLIST_TIME;
						}
						break;
					case 1:
						if(lastSortType == StorySortController.SortType.SORT_BY_ALBUM){
							lastSortType = StorySortController.SortType.SORT_BY_ALBUM_DESC;
						}else{
							lastSortType = StorySortController.SortType.SORT_BY_ALBUM;
						}
						break;
					case 2:
						if(lastSortType == StorySortController.SortType.SORT_BY_NAME){
							lastSortType = StorySortController.SortType.SORT_BY_NAME_DESC;
						}else{
							lastSortType = StorySortController.SortType.SORT_BY_NAME;
						}
						break;
					}
					
					// Saves the choice first, so the next doInAnimation load sorts the same way.
					StorySortController.getInstance().setCustomStorySortType(lastSortType);
					
					StorySortController.getInstance().sortStory(mStoryList , lastSortType);
					mAdapter.notifyDataSetChanged();
				}});
		}
		
		// Syncs the labels with the stored type on every show, since the type may have changed
		// since the dialog was built.
		setItemTextWithSortType(StorySortController.getInstance().getCustomStorySortType());
		mOrderTypeDialog.showAtLocation(mListView, Gravity.BOTTOM, 0 , 0);
		mOrderTypeDialog.setFocusable(true);
	}
	
	private void setItemTextWithSortType(StorySortController.SortType sortType){
		// Only the selected item shows the up arrow, and only when its descending variant is
		// active; all other labels keep the down arrow. A sort type matching none of these
		// branches leaves the previous text and selection in place.
		if(sortType == StorySortController.SortType.SORT_BY_ALBUM){
			mOrderTypeDialog.setSelectedItemPosition(1);
			mOrderTypeDialog.setItemsText("按添加顺序排列(↓)" , "按专辑顺序排列(↓)" , "按故事名称排列(↓)");
		}else if(sortType == StorySortController.SortType.SORT_BY_ALBUM_DESC){
			mOrderTypeDialog.setSelectedItemPosition(1);
			mOrderTypeDialog.setItemsText("按添加顺序排列(↓)" , "按专辑顺序排列(↑)" , "按故事名称排列(↓)");
		}else if(sortType == StorySortController.SortType.SORT_BY_NAME){
			mOrderTypeDialog.setSelectedItemPosition(2);
			mOrderTypeDialog.setItemsText("按添加顺序排列(↓)" , "按专辑顺序排列(↓)" , "按故事名称排列(↓)");
		}else if(sortType == StorySortController.SortType.SORT_BY_NAME_DESC){
			mOrderTypeDialog.setSelectedItemPosition(2);
			mOrderTypeDialog.setItemsText("按添加顺序排列(↓)" , "按专辑顺序排列(↓)" , "按故事名称排列(↑)");
		}else if(sortType == StorySortController.SortType.SORT_BY_ADD_PLAYLIST_TIME){
			mOrderTypeDialog.setSelectedItemPosition(0);
			mOrderTypeDialog.setItemsText("按添加顺序排列(↓)" , "按专辑顺序排列(↓)" , "按故事名称排列(↓)");
		}else if(sortType == StorySortController.SortType.SORT_BY_ADD_PLAYLIST_TIME_DESC){
			mOrderTypeDialog.setSelectedItemPosition(0);
			mOrderTypeDialog.setItemsText("按添加顺序排列(↑)" , "按专辑顺序排列(↓)" , "按故事名称排列(↓)");
		}
	}
	
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
	
	private void playStory(final Story story){
		if(story != null){
			// An expired story is not played; the user is offered a purchase instead.
			if(story.isOutOfDate()) {
				BTAlertDialog dialog = new BTAlertDialog(getActivity());
				dialog.setTitle("兑换使用已到期，只需要购买才能继续收听，是否去购买？");
				dialog.setPositiveButton("去购买", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the album page when the album exists locally, otherwise falls back
						// to the story id. The visit path gets this page's name appended in both
						// cases.
						Album album = AlbumSql.getInstance().findById(story.albumId , 0);
						AlbumStoryManagerFragment fragment;
						if(album != null){
							fragment = AlbumStoryManagerFragment.newInstanceWithAlbum(album , mVisitPath + "-"+ getPageName());
						}else{
							fragment = AlbumStoryManagerFragment.newInstanceWithStoryId(story.storyId , mVisitPath + "-"+ getPageName());
						}
						fragment.setNotifyExchangeDead(true);
						startFragment(fragment);
					}
					
				});
				dialog.setNegativeButton("取消", null);
				dialog.show();
				
				UmengReport.onEvent("51008" , String.valueOf(story.albumId));
			}else{
				// A book story is queued by itself with an empty list, while any other story is
				// queued with the whole folder list.
				if(story.isBook()){
					StoryPlayController.getInstance().playStoryList(getActivity() , story ,new ArrayList<Story>(), true);
				}else{
					StoryPlayController.getInstance().playStoryList(getActivity() , story ,mStoryList, true);
				}
				UmengReport.onEvent("44096");
			}
		}
	}
}
