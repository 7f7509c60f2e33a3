/*
 * Shows a dated list of short stories under a header image, lets the user play them and flip the
 * date order. onCreate sets up the list and header, then sendRequest checks the network and
 * requestGetSmallTips fetches dates, per-date story lists and a header image URL. setData flattens
 * the two parallel lists into mListData as date rows followed by their story rows, and
 * SmallTipsAdapter renders the two row kinds. isPositive holds the current order between reloads
 * and sort taps. A scroll listener fades mTitltTextView in once the list has scrolled far enough
 * past its top.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetSmallTips;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.AbsRefreshPlayingAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.BTStoryOperateDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.CommonUtil;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

public class SmallTipsFragment extends AbsRefreshPlayingFragment {
	private KPRefreshListView mListView;
	/**
	 * Flat rows shown by the adapter. The same list object is handed to SmallTipsAdapter, so
	 * setData must clear and refill it in place rather than assign a new list.
	 */
	private ArrayList<ListItemData> mListData = new ArrayList<ListItemData>();
	private View mHeaderView;
	private ImageView mHeaderIcon;
	private TextView mHeaderTitle;
	private TextView mHeaderSort;

	/**
	 * Parallel with mStoryList: mStoryList.get(i) holds the stories listed under the date
	 * mTimeList.get(i). Both are replaced wholesale by each successful response.
	 */
	private ArrayList<String> mTimeList = new ArrayList<String>();
	private ArrayList<ArrayList<Story>> mStoryList = new ArrayList<ArrayList<Story>>();
	private RequestGetSmallTips mRequestGetSmallTips;
	
	/**
	 * Must be set before initHeaderView runs, because the header image is sized from it.
	 */
	protected int screenWidth;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.fragment_small_tips);
		setTitle("每日小知识");
        
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
		
		mListView = (KPRefreshListView) findViewById(R.id.listview);
		mAdapter = new SmallTipsAdapter(getActivity(), mListData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions here come from the list view, and getItemAtPosition accounts for
				// header rows, so positions 0 and 1 are skipped. Only story rows (type 0) start
				// playback; date rows are ignored.
				if (position > 1) {
					ListItemData iHolder = (ListItemData) mListView.getItemAtPosition(position);
					if (iHolder.type == 0) {
						playStory(iHolder.story);
					}
				}
			}
		});
        mListView.setDividerHeight(0);
        
        mListView.setOnScrollListener(new ListViewScrollListener());
        
        initHeaderView();
        sendRequest();
	}
	
	private void initHeaderView() {
		mHeaderView = getActivity().getLayoutInflater().inflate(R.layout.small_tips_header, null);
		mListView.addHeaderView(mHeaderView);
		
		mHeaderIcon = (ImageView) mHeaderView.findViewById(R.id.header_icon);
        ViewGroup.LayoutParams lp = mHeaderIcon.getLayoutParams();
        lp.width = screenWidth;
        // Keeps the image at a 1088:517 aspect ratio. Multiplying before dividing avoids early
        // truncation; a width of 1080 gives 1080 * 517 / 1088 = 513.
        lp.height = screenWidth * 517 / 1088;
        mHeaderIcon.setLayoutParams(lp);
        
		mHeaderTitle = (TextView) mHeaderView.findViewById(R.id.header_title);
		mHeaderSort = (TextView) mHeaderView.findViewById(R.id.header_sort);
		mHeaderSort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilds the rows from the cached lists in the opposite order without sending a
				// new request.
				setData(!isPositive);
			}
		});
	}
	
	/**
	 * The queue holds every story row in current display order, so playback follows the chosen
	 * sort. The report event fires even when aStory is null.
	 */
	private void playStory(Story aStory) {
		if (aStory != null) {
			ArrayList<Story> iStoryList = new ArrayList<Story>();
			for (ListItemData iHolder : mListData) {
				if (iHolder.story != null) {
					iStoryList.add(iHolder.story);
				}
			}
			StoryPlayController.getInstance().playStoryList(getActivity(), aStory, iStoryList, true);
		}
		
		UmengReport.onEvent("44037");
	}
	
	/**
	 * When offline, the retry alert calls back into this method, so every tap re-checks
	 * connectivity before fetching.
	 */
	private void sendRequest() {
		if (!NetUtils.isNetConnected()) {
			showToast(R.string.no_network);
			showAlertView("拉取信息失败\n请点击屏幕重试", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendRequest();
				}
			});
		} else {
			requestGetSmallTips();
		}
	}
	
	private void requestGetSmallTips() {
		// Cancels any request still in flight so a late, older response cannot overwrite newer
		// data.
		if (mRequestGetSmallTips != null) {
			mRequestGetSmallTips.cancelRequest();
			mRequestGetSmallTips = null;
		}
		showLoadingDialog();
		
		mRequestGetSmallTips = new RequestGetSmallTips();
		mRequestGetSmallTips.setOnResponseListener(new ResponseHandler() {
			
			@Override
			public void onResponse(Object... response) {
				// The response carries three parts: [0] the date strings, [1] one story list per
				// date, [2] the header image URL. The current order is reapplied so a reload keeps
				// the user's sort choice.
				dismissLoadingDialog();
				mTimeList = (ArrayList<String>) response[0];
				mStoryList = (ArrayList<ArrayList<Story>>) response[1];
				ImageLoader.getInstance().displayImage((String)response[2], mHeaderIcon, R.drawable.album_story_default_bg);
				
				setData(isPositive);
			}
			
			@Override
			public void onResponseError(int errorno, String errormsg, Object aRespnoseData) {
				dismissLoadingDialog();
				showAlertView("拉取信息失败\n请点击屏幕重试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendRequest();
					}
				});
			}
		});
		mRequestGetSmallTips.excuteAsync();
	}
		
	/**
	 * Starts false, so the first load takes the reverse branch and lists the last date first.
	 */
	private boolean isPositive = false;
	private void setData(boolean aIsPositive) {
		isPositive = aIsPositive;
		if (mTimeList != null && mStoryList != null) {
			mListData.clear();
			// Example: dates [A, B] with stories [[s1], [s2, s3]] give A, s1, B, s2, s3 when true
			// and B, s2, s3, A, s1 when false. Stories under one date keep their order in both
			// cases.
			if (aIsPositive) {
				mHeaderSort.setText("正序");
				Drawable iDrawable = getResources().getDrawable(R.drawable.sort_down);
				iDrawable.setBounds(0, 0, iDrawable.getMinimumWidth(), iDrawable.getMinimumHeight());
				mHeaderSort.setCompoundDrawables(iDrawable, null, null, null);
				
				for (int i = 0; i < mTimeList.size(); i++) {
					ListItemData iItemData = new ListItemData();
					iItemData.type = 1;
					iItemData.date = mTimeList.get(i);
					mListData.add(iItemData);
					
					// mStoryList needs at least as many entries as mTimeList, or this get throws
					// IndexOutOfBoundsException.
					ArrayList<Story> iStoryList = mStoryList.get(i);
					for (Story iStory : iStoryList) {
						iItemData = new ListItemData();
						iItemData.type = 0;
						iItemData.story = iStory;
						mListData.add(iItemData);
					}
				}
			} else {
				mHeaderSort.setText("倒序");
				Drawable iDrawable = getResources().getDrawable(R.drawable.sort_up);
				iDrawable.setBounds(0, 0, iDrawable.getMinimumWidth(), iDrawable.getMinimumHeight());
				mHeaderSort.setCompoundDrawables(iDrawable, null, null, null);

				for (int i = mTimeList.size() - 1; i >= 0; i--) {
					ListItemData iItemData = new ListItemData();
					iItemData.type = 1;
					iItemData.date = mTimeList.get(i);
					mListData.add(iItemData);
					
					ArrayList<Story> iStoryList = mStoryList.get(i);
					for (Story iStory : iStoryList) {
						iItemData = new ListItemData();
						iItemData.type = 0;
						iItemData.story = iStory;
						mListData.add(iItemData);
					}
				}
			}
		}
		// Each date adds exactly one row, so subtracting the date count leaves the story count.
		// For example, 5 rows across 2 dates report 3 items.
		mHeaderTitle.setText("已更新" + (mListData.size() - mTimeList.size()) + "条内容");
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Renders date rows and story rows as two view types, using the type stored in each
	 * ListItemData.
	 */
	public class SmallTipsAdapter extends AbsRefreshPlayingAdapter {
		private static final int VIEW_TYPE_STORY = 0;
		private static final int VIEW_TYPE_TIME = 1;
		private static final int VIEW_TYPE_COUNT = 2;

		public SmallTipsAdapter(Activity mActivity, ArrayList aDataList) {
			super(mActivity, aDataList);
		}
		
		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			int iType = VIEW_TYPE_STORY;
			// Out-of-range positions fall back to the story type instead of throwing.
			if (position > -1 && position < mListData.size()) {
				iType = mListData.get(position).type;
			}
			return iType;
		}
		
		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			View iView = null; 
			int iType = getItemViewType(position);
			switch (iType) {
			case VIEW_TYPE_STORY:
				iView = LayoutInflater.from(mActivity).inflate(R.layout.item_album_story, null);
				StoryHolder iStoryHolder = new StoryHolder();
				iView.findViewById(R.id.ll_line).setVisibility(View.VISIBLE);
				iStoryHolder.ItemIcon = (ImageView) iView.findViewById(R.id.item_icon);
				iStoryHolder.ItemNewTag = (ImageView) iView.findViewById(R.id.new_tag);
				iStoryHolder.ItemPlayingTag = iView.findViewById(R.id.playing_tag);
				iStoryHolder.ItemOperate = iView.findViewById(R.id.item_operate);
				iStoryHolder.ItemName = (TextView) iView.findViewById(R.id.item_name);
				iStoryHolder.ItemDesc = (TextView) iView.findViewById(R.id.item_desc);
				iStoryHolder.ItemListenCount = (TextView) iView.findViewById(R.id.item_desc_2);
				iStoryHolder.ItemTime = (TextView) iView.findViewById(R.id.item_time);
				iStoryHolder.ItemPublishTime = (TextView) iView.findViewById(R.id.item_publishtime);
				iView.setTag(iStoryHolder);
				break;
			case VIEW_TYPE_TIME:
				iView = LayoutInflater.from(mActivity).inflate(R.layout.item_small_tips_time, null);
				TimeHolder iTimeHolder = new TimeHolder();
				iTimeHolder.ItemTime = (TextView) iView.findViewById(R.id.item_time);
				iView.setTag(iTimeHolder);
				break;
			}
			return iView;
		}
		
		@Override
		public void configValue(int position, View convertView) {
			int iType = getItemViewType(position);
			switch (iType) {
			case VIEW_TYPE_STORY:
				StoryHolder iHolder = (StoryHolder) convertView.getTag();
				// A null story leaves the row untouched, so a reused view keeps showing the
				// previous row's content.
				Story iStory = ((ListItemData) getItem(position)).story;
				if (iStory != null) {
					// The holder's story is refreshed on every bind, so the operate button acts on
					// the row currently shown.
					iHolder.story = iStory;
					iHolder.ItemName.setText(iStory.storyName);
					iHolder.ItemDesc.setText(iStory.storyAnc);
					
					if (iStory.isNew == 1) {
						iHolder.ItemNewTag.setVisibility(View.VISIBLE);
					} else {
						iHolder.ItemNewTag.setVisibility(View.INVISIBLE);
					}
					
					if (iHolder.ItemPlayingTag != null) {
						// Only the row equal to mPlayingStory shows the playing marker; all others
						// hide it.
						if (!iStory.equals(mPlayingStory)) {
							iHolder.ItemPlayingTag.setVisibility(View.INVISIBLE);
						} else {
							iHolder.ItemPlayingTag.setVisibility(View.VISIBLE);
						}
					}
					iHolder.ItemListenCount.setText(CommonUtil.getCount(iStory.hitCount));
					iHolder.ItemOperate.setOnClickListener(iHolder);
					
					// Book rows keep their icon background and width. Audio rows get a 61.875dp
					// wide icon and video rows an 83dp one, converted to pixels for the device
					// density.
					if (!iStory.isBook()) {
						if (iStory.isAudio()) {
							iHolder.ItemIcon.setBackgroundResource(R.drawable.bg_ic_audio);
							iHolder.ItemIcon.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
									61.875F, mActivity.getResources().getDisplayMetrics());
						} else {
							iHolder.ItemIcon.setBackgroundResource(R.drawable.bg_ic_video_item);
							iHolder.ItemIcon.getLayoutParams().width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
									83.0F, mActivity.getResources().getDisplayMetrics());
						}
					}
					
					// Uses thumbnail variant 2. A null or empty URL shows the bundled default icon
					// instead of loading.
					if (iStory.getStoryThumbPicUrl(2) != null
							&& !iStory.getStoryThumbPicUrl(2).equals("")) {
						ImageLoader.getInstance().displayImage(iStory.getStoryThumbPicUrl(2),
								iHolder.ItemIcon, R.drawable.home_common_default_icon);
					} else {
						iHolder.ItemIcon.setImageResource(R.drawable.local_default_story_icon);
					}
					// timestamp is in seconds. The 1000L multiply promotes to long, because a
					// value like 1,500,000,000 times 1000 would overflow an int.
					iHolder.ItemPublishTime.setText(TimeUtil.getPublishTimeString(iStory.timestamp * 1000L));
					
					String iTime = iStory.getPlayTime();
					// Book rows show their support count in the time slot. Other rows show the
					// play time, or hide the slot when there is none.
					if (iStory.isBook()) {
						iHolder.ItemTime.setVisibility(View.VISIBLE);
						iHolder.ItemTime.setText(CommonUtil.getCount(iStory.supportCount));
					} else if (iTime != null) {
						iHolder.ItemTime.setVisibility(View.VISIBLE);
						iHolder.ItemTime.setText(iTime);
					} else {
						iHolder.ItemTime.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case VIEW_TYPE_TIME:
				TimeHolder iTimeHolder = (TimeHolder) convertView.getTag();
				String iTime = ((ListItemData) getItem(position)).date;
				iTimeHolder.ItemTime.setText(iTime);
				break;
			default:
				break;
			}
		}
		
		class TimeHolder {
			public TextView ItemTime;
		}
		
		/**
		 * Serves as both view cache and click listener for the operate button, and acts on the
		 * story most recently bound to it.
		 */
		class StoryHolder implements View.OnClickListener {
			public Story story;
			public ImageView ItemIcon;
			public View ItemNewTag;
			public View ItemPlayingTag;
			public View ItemOperate;
			public TextView ItemName;
			public TextView ItemDesc;
			public TextView ItemListenCount;
			public TextView ItemTime;
			public TextView ItemPublishTime;
			public View ItemDownloadedTag;
			public TextView ItemSupportCount;

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_operate:
					BTStoryOperateDialog iOPDialog = null;
					// A story with no album (albumId 0 or less) gets a dialog without the ALBUM
					// option. Otherwise ALBUM is listed first.
					if (story.albumId <= 0) {
						iOPDialog = new BTStoryOperateDialog((KPAbstractActivity) SmallTipsFragment.this.getActivity(), story, mDataList, 
								BTStoryOperateDialog.StoryOperateType.SUPPORT, BTStoryOperateDialog.StoryOperateType.FAVOUR,
								BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST, BTStoryOperateDialog.StoryOperateType.SHARE,
								BTStoryOperateDialog.StoryOperateType.DOWNLOAD, BTStoryOperateDialog.StoryOperateType.MIAOMIAO);
					}else {
						iOPDialog = new BTStoryOperateDialog((KPAbstractActivity) SmallTipsFragment.this.getActivity(), story, mDataList, 
								BTStoryOperateDialog.StoryOperateType.ALBUM, BTStoryOperateDialog.StoryOperateType.SUPPORT,
								BTStoryOperateDialog.StoryOperateType.FAVOUR, BTStoryOperateDialog.StoryOperateType.SHARE,
								BTStoryOperateDialog.StoryOperateType.ADD_PLAYLIST, BTStoryOperateDialog.StoryOperateType.DOWNLOAD,
								BTStoryOperateDialog.StoryOperateType.MIAOMIAO);
					}

					iOPDialog.setOnStoryOperateItemClickListener(new BTStoryOperateDialog.OnStoryOperateItemClickListener() {
						@Override
						public void onStoryOperateItemClick(Story aStory, BTStoryOperateDialog.StoryOperateType aType) {
							if (aType == BTStoryOperateDialog.StoryOperateType.DOWNLOAD) {
							} else if (aType == BTStoryOperateDialog.StoryOperateType.SUPPORT) {
							}
						}
					});
					iOPDialog.show();
					break;
				}
			}
		}
	}

	/**
	 * A type 1 row is a date header that uses date. A type 0 row is a story that uses story. The
	 * values match the adapter's VIEW_TYPE constants.
	 */
	class ListItemData {
		public int type = 0;
		public String date;
		public Story story;
	}
	
	class ListViewScrollListener implements AbsListView.OnScrollListener {


		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// While the item at position 1 is the top child, the title stays hidden until that
			// item's top has scrolled up past its height minus the title's height. Example: a
			// 400px item with a 100px title gives a threshold of 300, so a top of -320 shows the
			// title and -200 hides it.
			if(firstVisibleItem == 1) {
				View iFirstView = view.getChildAt(0);
				int scrollY = iFirstView.getTop();  
				int iFirstViewHeight = iFirstView.getHeight();  
				int iFactH = iFirstViewHeight - mTitltTextView.getMeasuredHeight();
				if(-scrollY >= iFactH) {    
					showNavigationLayout();
				} else {
					hideNavigationLayout();
				}
			} else if(firstVisibleItem > 1) {  
				showNavigationLayout();
			} else {
				hideNavigationLayout();
			}
		}
		
	}
	
	/**
	 * The visibility check starts the fade only on a real change, not on every scroll event. The
	 * getActivity check skips the animation once the fragment is detached.
	 */
	private void showNavigationLayout() {
		if (mTitltTextView != null &&
				mTitltTextView.getVisibility() != View.VISIBLE) {
			if (getActivity() != null) {
				Animation iAnim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
				mTitltTextView.clearAnimation();
				mTitltTextView.startAnimation(iAnim);
				mTitltTextView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void hideNavigationLayout() {
		if (mTitltTextView != null &&
				mTitltTextView.getVisibility() == View.VISIBLE) {
			if (getActivity() != null) {
				Animation iAnim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
				mTitltTextView.clearAnimation();
				mTitltTextView.startAnimation(iAnim);
				mTitltTextView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
