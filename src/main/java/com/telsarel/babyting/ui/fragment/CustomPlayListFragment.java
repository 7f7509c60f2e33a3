/*
 * Lists the user's favourite-list folders below a create button, and lets each folder be opened,
 * renamed or deleted. Folder data comes from FavorController: doInBackground chooses all folders
 * or only non-video ones depending on the video switch, and onPostExecute replaces mFolderList
 * with the result. Creating, renaming and deleting go through FavorController and update
 * mFolderList in place before notifying MyStoryAdapter. Row taps open a CustomStoryFragment for
 * the folder inside R.id.fragment_container, while each row's operate icon opens the rename/delete
 * menu through its ViewHolder.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Folder;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.app.VerticalImageSpan;
import com.telsarel.babyting.ui.controller.FavorController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.KPOperateDialog;
import com.telsarel.babyting.ui.view.KPViewPagerTab;

import java.util.ArrayList;

public class CustomPlayListFragment extends KPAbstractFragment implements UmengReport.UmengPage, KPViewPagerTab.IViewPagerFragment {

	private final String PAGE_NAME = "我喜欢的列表";
	
	private ArrayList<Folder> mFolderList = new ArrayList<Folder>();
	private ListView mMyStoryFolderListView;
	private MyStoryAdapter mMyStoryFolderAdapter;
	private LayoutInflater mLayoutInflater = null;
	
	public static CustomPlayListFragment newInstance(String aVisitPath) {
		CustomPlayListFragment iFragment = new CustomPlayListFragment();
		iFragment.putExtra("visitPath", aVisitPath); 
		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout_no_navi);
		
		mMyStoryFolderListView = (ListView)findViewById(R.id.listview);
		// The footer layout is added as a list header, so it sits above the first folder and its
		// taps reach the item listener with no Folder data.
		View aFooder = getLayoutInflater(savedInstanceState).inflate(R.layout.listitem_custom_playlist_footer, null);	
		Button aBtn = (Button)aFooder.findViewById(R.id.c_AddBtn);
		SpannableString spannableString = new SpannableString("新建我喜欢的列表  "); 
		VerticalImageSpan imageSpan = new VerticalImageSpan(getActivity(),R.drawable.icon_add_playlist); 
		// The icon span covers only the last character, one of the two trailing spaces, so the add
		// icon is drawn after the text.
		spannableString.setSpan(imageSpan,spannableString.length()-1,spannableString.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE); 
		aBtn.setText(spannableString);
        aBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showCreateFolderDialog();
				UmengReport.onEvent("my_ilike_list_operation");
			}
		});
		mMyStoryFolderListView.addHeaderView(aFooder);
		
		mMyStoryFolderAdapter = new MyStoryAdapter(getActivity(),mFolderList);
		mMyStoryFolderListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mMyStoryFolderListView.setAdapter(mMyStoryFolderAdapter);
		mMyStoryFolderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// For the header row getItemAtPosition returns null, so the null check stops
				// header taps from opening a folder; the activity must also be a
				// KPAbstractActivity to host the new fragment.
				Folder iFolder = (Folder) parent.getItemAtPosition(position);
				if (iFolder != null) {
					Activity aActivity = getActivity();
					if (aActivity != null && aActivity instanceof KPAbstractActivity) {
						CustomStoryFragment aFragment = CustomStoryFragment.newInstance(iFolder, mVisitPath + "-" + getPageName());
						((KPAbstractActivity) aActivity).startFragment(R.id.fragment_container, aFragment);
					}
				}
			}
		});
	}

	private void showCreateFolderDialog(){
		FavorController.getInstance().createFavorListFolder(getActivity(), "", new FavorController.OnCreateFavorListFolderListener() {
			
			@Override
			public void onSuccess(Folder iFolder) {
				// New folders go to index 0, so they appear at the top, right under the create
				// button.
				mFolderList.add(0, iFolder);
				mMyStoryFolderAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailed(String aError) {
				
			}
		});
	}
	
	private void showRenameDialog(Folder data) {
		// The current name is passed as the dialog's starting text; on success the list only
		// redraws, since no element of mFolderList is replaced here.
		FavorController.getInstance().renameFavorListFolder(getActivity(), data, data.folderName, new FavorController.OnRenameFavorListFolderListener() {

			@Override
			public void onSuccess() {
				mMyStoryFolderAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(String aError) {
				
			}
		});
	}
	
	private void showOperateDialog(final Folder ex) {
		// Icons and labels are matched by index, 0 for rename and 1 for delete, which the switch
		// below relies on.
		KPOperateDialog dlg = new KPOperateDialog(getActivity(),
				new int[] { R.drawable.btn_operate_rename,R.drawable.btn_operate_delete },
				new String[] { "重命名","删除" });
		dlg.setOnItemClickListener(new KPOperateDialog.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				switch (position) {
				case 0:
					UmengReport.onEvent("my_ilike_list_more_rename");
					showRenameDialog(ex);
					break;
				case 1:
					UmengReport.onEvent("my_ilike_list_more_delete");
					// The folder leaves mFolderList only when the controller reports that the
					// delete succeeded.
					if (FavorController.getInstance().deleteFavorListFolder(ex)) {
						mFolderList.remove(ex);
						mMyStoryFolderAdapter.notifyDataSetChanged();
					}
				default:
					break;
				}
			}
		});
		dlg.setTitle(ex.folderName);
		dlg.show();
	}

	public class MyStoryAdapter extends AbsListViewAdapter {

		private static final int TYPE_AUDIO = 0;
		private static final int TYPE_VIDEO = 1;
		private static final int TYPE_BOOK = 2;
		private static final int TYPE_COUNT = 3;

		/**
		 * Acts as the click listener for its own operate icon; configValue refreshes Data on every
		 * bind, so a recycled row opens the menu for the folder it currently shows.
		 */
		private class ViewHolder implements View.OnClickListener {
			public ImageView ItemIcon;
			public TextView ItemText;
			public TextView ItemDes;

			public Folder Data;
			public ImageView ItemOperate;

			@Override
			public void onClick(View v) {
				UmengReport.onEvent("my_ilike_list_more");
				showOperateDialog(Data);
			}
		}

		private Context mC = null;

		public MyStoryAdapter(Activity aActivity, ArrayList aDataList) {
			super(aActivity, aDataList);

			mC = aActivity;
			mLayoutInflater = LayoutInflater.from(mC);
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			// Books get their own type; any other folder is audio or, failing that, video, and
			// TYPE_COUNT of 3 lets the list recycle rows per type.
			Folder iFolder = (Folder) mDataList.get(position);
			return iFolder.isBook() ? TYPE_BOOK : (iFolder.isAudio() ? TYPE_AUDIO
					: TYPE_VIDEO);
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			ViewHolder iHolder = new ViewHolder();

			View convertView = null;
			// The int argument is used as a list position here, to choose the book layout or the
			// layout shared by audio and video.
			if (getItemViewType(position) == TYPE_BOOK) {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.item_custom_book_playlist, null);
			} else {
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.item_custom_playlist, null);
			}

			iHolder.ItemIcon = (ImageView) convertView
					.findViewById(R.id.item_icon);
			iHolder.ItemText = (TextView) convertView
					.findViewById(R.id.item_name);
			iHolder.ItemDes = (TextView) convertView
					.findViewById(R.id.item_desc);
			iHolder.ItemOperate = (ImageView) convertView
					.findViewById(R.id.item_operate);
			convertView.setTag(iHolder);

			return convertView;
		}

		public void configValue(int position, View convertView) {
			ViewHolder iHolder = (ViewHolder) convertView.getTag();
			Folder temp = ((Folder) getItem(position));
			if (temp != null) {
				iHolder.ItemText.setText(temp.folderName);
				iHolder.ItemDes.setText("共" + temp.contentCount + "个");
				iHolder.ItemOperate.setOnClickListener(iHolder);
				iHolder.Data = temp;
				String aUrl = temp.folderPicture;
				// Folders with no picture URL get the default icon directly instead of going
				// through the image loader.
				if (aUrl == null || aUrl.equals("")) {
					iHolder.ItemIcon
							.setImageResource(R.drawable.local_default_story_icon);
				} else {
					ImageLoader.getInstance().displayImage(aUrl,
							iHolder.ItemIcon,R.drawable.local_default_story_icon);
				}
			}
		}
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
	
	@Override
	public Object[] doInBackground() {
		// The single-element array matches what onPostExecute reads back at index 0.
		if (VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
			return new Object[] { FavorController.getInstance().getAllFavorListFolders() };
		} else {
			return new Object[] { FavorController.getInstance().getUnVideoFavorListFolders() };
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Object[] aResult) {
		// A null list inside a non-null result still clears mFolderList, leaving the list empty.
		if (aResult != null) {
			ArrayList<Folder> iList = (ArrayList<Folder>) aResult[0];
			mFolderList.clear();
			if (iList != null) {
				mFolderList.addAll(iList);
			}
			mMyStoryFolderAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTabFragmentResume() {
	}
}
