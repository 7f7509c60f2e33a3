/*
 * Shows a user's detail page: a list topped by a blank header area with a follow button, then an
 * intro section, up to three stories and the user's albums, with a tab strip that tracks and jumps
 * between those sections. onCreate builds the tabs and list. doInAnimation reads the user, albums
 * and stories from the local database, and onDoInAnimationFinished then either shows that data or
 * fetches from the server, depending on connectivity and the static timestamp map. Local and
 * server results both fill mStoryList and mAlbumList; updateListData then rebuilds the rows and
 * initHeader fills the header. Follow and unfollow requests update isFocused, the button and the
 * shown fan count.
 */
package com.telsarel.babyting.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.FocusRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.FocusRelationSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.sql.WMUserSql;
import com.telsarel.babyting.imageFilter.FeatherFilter;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestCreateAttention;
import com.telsarel.babyting.net.http.jce.story.RequestDestroyAttention;
import com.telsarel.babyting.net.http.wmedia.WMGetAnchorDetailsRequest;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.UIImageLoadListener;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.adapter.WMUserDetailAdapter;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.AlbumDetailTabView;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.KPTextView;
import com.telsarel.babyting.utils.CommonUtil;
import com.telsarel.babyting.utils.ImageUtil;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class WMUserDetailFragment extends AbsRefreshPlayingFragment implements UmengReport.UmengPage, View.OnClickListener
{
	
	/**
	 * Thirty minutes in milliseconds (1000 * 60 * 30 = 1,800,000); checkRequestTime treats server
	 * data fetched less than this long ago as fresh.
	 */
	public static final long MAX_CACHE_TIME = 1000 * 60 * 30;
	/**
	 * Static, so every instance shares it; maps a user id to the wall-clock time of that user's
	 * last successful server response. doInAnimation removes an entry to force a refetch.
	 */
	public final static ConcurrentHashMap<Long, Long> mLastRequestTimeMap = new ConcurrentHashMap<Long, Long>();
	/**
	 * Tab labels, also stored as ListItem.tabType, so tab clicks and scrolling match rows to tabs
	 * by string equality.
	 */
	private static final String TITLE_TYPE_DESC = "简介";
	private static final String TITLE_TYPE_STORY_LIST = "音频";
	private static final String TITLE_TYPE_ALBUM = "专辑";
	/**
	 * Read from the "userid" extra in onCreate and 0 when absent; requestUserUploadedFromServer
	 * sends no request unless it is positive.
	 */
	private long mUserId;
	/**
	 * Null until local or server data is applied; header, sharing and follow code all check it
	 * first.
	 */
	private WMUser mUser;
	private KPRefreshListView mListView;
	private WMGetAnchorDetailsRequest mRequest;
	/**
	 * The adapter is given this same list in initListView, so it is rebuilt in place and followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList<ListItem> mListItemData = new ArrayList<ListItem>();
	/**
	 * Holds at most three stories, because every path that fills it copies only the first three.
	 * It also serves as the play queue when a story row is tapped.
	 */
	private ArrayList<Story> mStoryList = new ArrayList<Story>();
	private ArrayList<Album> mAlbumList = new ArrayList<Album>();
	

	//header
	private ImageView mUserIconView;
	private TextView mUserNameView;
	private TextView mPlayCount;
	private TextView mFocusCount;
	private View mHeader;
	private View mHeaderFocusBtn;
	private RelativeLayout mListHeader;
	private ImageView mUserBg;
	
	private long mRequestLastStoryId = 0;
	private RequestCreateAttention mAddFocusRequest;
	private RequestDestroyAttention mCancleFocusRequest;
	/**
	 * Set from the local follow table in setUserInfo and changed by follow responses; picks the
	 * button's label and whether a click follows or unfollows.
	 */
	private boolean isFocused = false;

	private AlbumDetailTabView mTabView;

	public static synchronized WMUserDetailFragment newInstance(long userid, String visitPath)
	{
		WMUserDetailFragment instance = new WMUserDetailFragment();
		instance.putExtra("userid", userid);
		instance.putExtra("visitPath", visitPath);
		return instance;
	}

	/**
	 * Of the extras stored here, this class itself reads only "userid", in onCreate.
	 */
	public static synchronized WMUserDetailFragment newInstance(long userid, String username, int index, String umeng,
			String visitPath)
	{
		WMUserDetailFragment instance = new WMUserDetailFragment();
		instance.putExtra("userid", userid);
		instance.putExtra("username", username);
		instance.putExtra("index", index);
		instance.putExtra("umeng", umeng);
		instance.putExtra("visitPath", visitPath);
		return instance;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tab strip must exist before initListView, because the scroll listener installed
		// there measures and toggles it.
		setContentView(R.layout.fragment_wm_detail);
		mUserId = getLongExtra("userid", 0);
		mTabView = (AlbumDetailTabView) findViewById(R.id.ll_tab);
		
		findViewById(R.id.share).setOnClickListener(this);
		
		// Hidden at first; the scroll listener shows it once the list has scrolled past the header
		// area.
		mTabView.setVisibility(View.INVISIBLE);
		mHeader = findViewById(R.id.header);
		// 先隐藏，等拿到数据(标题+头像url+头像)后，再显示
		mHeader.setVisibility(View.INVISIBLE);
		initTab();
		initListView();
	}
	
	/**
	 * Runs each time data is applied, after mUser is set, so it looks up the header views again on
	 * every call before setUserInfo fills them.
	 */
	private void initHeader()
	{
		mUserIconView = (ImageView)mHeader.findViewById(R.id.user_icon);
		mUserNameView = (TextView)mHeader.findViewById(R.id.user_name);
		mPlayCount = (TextView)mHeader.findViewById(R.id.play_count);
		mFocusCount = (TextView)mHeader.findViewById(R.id.focus_count);
		mFocusCount.setOnClickListener(this);
		mUserBg = (ImageView)mHeader.findViewById(R.id.user_bg);
		setUserInfo();
	}
	
	/**
	 * Tabs are added in the same order updateListData builds the sections. A click finds the first
	 * TITLE row whose tabType matches and scrolls to its index plus 2, 25dp below the top. If that
	 * section was not built, for example when there are no albums, nothing scrolls.
	 */
	private void initTab(){
		mTabView.addTabItem(TITLE_TYPE_DESC);
		mTabView.addTabItem(TITLE_TYPE_STORY_LIST);
		mTabView.addTabItem(TITLE_TYPE_ALBUM);
		mTabView.setOnTabClickListener(new AlbumDetailTabView.OnTabClickListener() {
			
			@Override
			public void onClick( int index,String itemName) {
				for (int i = 0; i < mListItemData.size(); i++) {
					ListItem listItem = mListItemData.get(i);
					if (listItem.type == ListType.TITLE) {
						if (listItem.tabType!=null&&listItem.tabType.equals(itemName)) {
							mListView.setSelectionFromTop(i+2, ScreenUtil.dp2px(getActivity(), 25));
							break;
						}
					}
				}
			}
		});
	}
	
	
	private void initListView() {
		mListView = (KPRefreshListView)findViewById(R.id.listview);
		mAdapter = new WMUserDetailAdapter(getActivity(), mListItemData, mUserId,mVisitPath + "-" + getPageName());
		mListView.setAdapter(mAdapter);

		// The status bar height is looked up by its system resource name. Title height plus status
		// bar is subtracted from 168dp for the spacer's height: with a 72px status bar, a 144px
		// title and 504px for 168dp, the spacer is 288px.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int topSize = getResources().getDimensionPixelSize(resourceId);
		
		int titleH = (int) getResources().getDimension(R.dimen.title_height)+topSize;
		
		mListHeader = new RelativeLayout(getActivity());
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ScreenUtil.getWidthPixels(), ScreenUtil.dp2px(
				getActivity(), 168) - titleH);
		mListHeader.setLayoutParams(lp);

		mListView.addHeaderView(mListHeader);

		// The follow button sits in the spacer's bottom-right corner, 10dp from the right and 27dp
		// from the bottom. refreshFocusUI runs at once, so the button shows the unfollowed state
		// until setUserInfo reads the real relation.
		mHeaderFocusBtn = getActivity().getLayoutInflater().inflate(R.layout.item_wm_focus, null);
		refreshFocusUI();
		RelativeLayout.LayoutParams playLp = new RelativeLayout.LayoutParams(ScreenUtil.dipTopx(70),
				ScreenUtil.dipTopx(24));
		playLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		playLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		playLp.setMargins(0, 0, ScreenUtil.dipTopx(10), ScreenUtil.dipTopx(27));
		mListHeader.addView(mHeaderFocusBtn, playLp);

		// 先隐藏，等拿到数据(标题+头像url+头像)后，再显示
		mListHeader.setVisibility(View.INVISIBLE);

		mHeaderFocusBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFocused) {
					cancleFocus();
				} else {
					addFocus();
				}
			}
		});

		// Positions include header views, so rows are fetched with getItemAtPosition instead of
		// indexing mListItemData; the spacer is not a ListItem and is ignored. STORY rows play
		// with mStoryList as the queue, and LIKE rows hold albums and open the album fragment.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object obj = mListView.getItemAtPosition(position);
				if (obj instanceof ListItem) {
					ListItem listItem = (ListItem) obj;
					switch (listItem.type) {
					case STORY: {
						Story story = (Story) listItem.data;
						if (story != null) {
							StoryPlayController.getInstance().playStoryList(getActivity(), story, mStoryList, true);
							UmengReport.onEvent("44037");
						}
					}
						break;
					case LIKE: {
						Album album = (Album) listItem.data;
						if (album != null) {
							startFragment(AlbumStoryManagerFragment.newInstanceWithAlbumID(album.albumId, album.modeType, mVisitPath
									+ "-" + getPageName()));
						}
					}
						break;
					default:
						break;
					}
				}
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// There are three bands. At position 0 the title and tabs are hidden. The follow
				// button is translated by minus the row's top, so it stays put on screen while the
				// header scrolls. At position 1 the title's alpha is the scrolled distance over
				// (row height minus tab height): top -100, height 300, tabs 100 gives 0.5. Tabs
				// appear once that distance reaches 200. Past that, the tabs and the title stay
				// fully shown.
				int mPosition = view.getFirstVisiblePosition();

				View firstView = view.getChildAt(0);
				int scrollY = firstView.getTop();
				int firstViewHeight = firstView.getHeight();
				if (0 == mPosition) {
					hideTabView();
					mTitltTextView.setAlpha(0.0f);
					mTitltTextView.setVisibility(View.INVISIBLE);
					if (mHeaderFocusBtn != null)
						mHeaderFocusBtn.setTranslationY(-scrollY);
				} else if (1 == mPosition) {
					mTitltTextView.setAlpha(-scrollY*1.0f/(firstViewHeight -mTabView.getMeasuredHeight()));
					mTitltTextView.setVisibility(View.VISIBLE);
					if (-scrollY >= firstViewHeight - mTabView.getMeasuredHeight()) {
						showTabView();
					} else {
						hideTabView();
					}
					if (mHeaderFocusBtn != null)
						mHeaderFocusBtn.setTranslationY(-scrollY);
				}else {
					showTabView();
					mTitltTextView.setAlpha(1.0f);
					mTitltTextView.setVisibility(View.VISIBLE);
					
				}
				// mP becomes 1 when the second visible child's top lies above the tab strip's
				// bottom, so the current tab follows the row just below the strip, not the one
				// hidden behind it.
				int mP = 0;
				View nextChildView = view.getChildAt(1);
				if (nextChildView != null)  {
					if (nextChildView.getTop() < mTabView.getHeight()) {
						mP = 1;
					}
				}
				// Near the bottom the last tab is selected, since a short final section may never
				// reach the top of the list.
				if (isListViewReachBottomEdge(mListView)) {
					mTabView.setCurrentItem(mTabView.getTabItemCount()-1);
				}else if(mPosition > 1 && mListView.getItemAtPosition(mPosition+mP) instanceof ListItem){
					ListItem listItem = (ListItem) mListView.getItemAtPosition(mPosition+mP);
					mTabView.setCurrentItemByName(listItem.tabType);
				}
				
			}
		});
	}
	
	/**
	 * True only when the last visible position is within the final three and that child's bottom
	 * is no more than 10px below the list's height. With count 20 and last visible 17 the check
	 * runs; a bottom of 1205 in a 1200px list gives 1200 >= 1195, so true.
	 */
	public boolean isListViewReachBottomEdge(ListView listView) {
		boolean result = false;
		if (listView.getLastVisiblePosition() >= (listView.getCount() - 3))
		{
			final View bottomChildView = listView.getChildAt( listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
			KPLog.i("listView.getHeight() = " + listView.getHeight() + "----bottomChildView.getBottom() = "+bottomChildView.getBottom());
			result = listView.getHeight() >= bottomChildView.getBottom()-10;
		}
		return result;
	}

	/**
	 * Acts only when the strip is not already visible and the fragment is attached, so repeated
	 * scroll events do not restart the 300ms slide down from above. setFillAfter keeps the end
	 * position.
	 */
	private void showTabView()
	{

		if (mTabView != null && mTabView.getVisibility() != View.VISIBLE
				&& getActivity() != null)
		{
			mTabView.clearAnimation();
			mTabView.setVisibility(View.VISIBLE);
			TranslateAnimation animation = new TranslateAnimation(0, 0, -mTabView.getMeasuredHeight(), 0);
			animation.setDuration(300);
			animation.setFillAfter(true);
			mTabView.setAnimation(animation);
			animation.start();
		}
	}

	/**
	 * Hides at once with no animation; clearAnimation stops a slide still running from
	 * showTabView.
	 */
	private void hideTabView()
	{
		if (mTabView != null && mTabView.getVisibility() == View.VISIBLE && getActivity() != null)
		{
			mTabView.clearAnimation();
			mTabView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Does nothing while mUser is null. The title and intro rows always come first; the story
	 * section appears only with stories and the album section only with albums. Albums use the
	 * LIKE row type, and only the story title has the sort flag set.
	 */
	private void updateListData() {
		if(mUser!=null){
			mListItemData.clear();
			//简介
			ListItem listItem = new ListItem();
			listItem.type = ListType.TITLE;
			listItem.data = new TitleItem(TITLE_TYPE_DESC,false);
			listItem.tabType = TITLE_TYPE_DESC;
			mListItemData.add(listItem);
			
			listItem = new ListItem();
			listItem.type = ListType.DESC;
			listItem.tabType = TITLE_TYPE_DESC;
			listItem.data = mUser;
			mListItemData.add(listItem);
			
			//音频
			if(mStoryList.size()>0){
				listItem = new ListItem();
				listItem.type = ListType.TITLE;
				TitleItem item = new TitleItem("TA的热门内容",true);
				listItem.data = item;
				listItem.tabType = TITLE_TYPE_STORY_LIST;
				mListItemData.add(listItem);
				
				for (Story story : mStoryList) {
					listItem = new ListItem();
					listItem.type = ListType.STORY;
					listItem.data = story;
					listItem.tabType = TITLE_TYPE_STORY_LIST;
					mListItemData.add(listItem);
				}
			}
			
			//专辑
			if(mAlbumList.size()>0){
				listItem = new ListItem();
				listItem.type = ListType.TITLE;
				listItem.data = new TitleItem("TA发布的专辑", false);
				listItem.tabType = TITLE_TYPE_ALBUM;
				mListItemData.add(listItem);
				
				for (Album album : mAlbumList) {
					listItem = new ListItem();
					listItem.type = ListType.LIKE;
					listItem.data = album;
					listItem.tabType = TITLE_TYPE_ALBUM;
					mListItemData.add(listItem);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * When the stored updatetime is newer than lastupdatetime, the newer value is saved and the
	 * cached request time dropped, so checkRequestTime reports stale and a server fetch follows.
	 * The array order user, albums, stories is what onDoInAnimationFinished reads.
	 */
	@Override
	public Object[] doInAnimation(Bundle param) {
		//从WMUser表中读取数据
		WMUser iUser = WMUserSql.getInstance().findByUnique(mUserId);
		//检查需不需要从服务器更新用户数据
		if(iUser!=null&&iUser.updatetime>iUser.lastupdatetime){
			iUser.lastupdatetime = iUser.updatetime;
			WMUserSql.getInstance().update(iUser.id,"lastupdatetime",String.valueOf(iUser.lastupdatetime));
			mLastRequestTimeMap.remove(mUserId);
		}
		ArrayList<Album> albums = AlbumSql.getInstance().findByUserId(mUserId);
		ArrayList<Story> stories = StorySql.getInstance().findByUserId(mUserId);
		return new Object[]{iUser,albums,stories};
	}

	@SuppressWarnings({ "unchecked", "null" })
	@Override
	public void onDoInAnimationFinished(Object[] result) {
		if(result!=null&&result.length>2){
			WMUser user = (WMUser) result[0];
			if(user!=null){
				ArrayList<Album> iAlbums = (ArrayList<Album>) result[1];
				ArrayList<Story> iStories = (ArrayList<Story>) result[2];
				if(NetUtils.isNetConnected()){
					if(iStories==null||iStories.size()==0){
						//没有故事数据，加加载框,然后等待网络数据
					}else if(checkRequestTime()){//如果本地数据过旧，加载框，然后等待网络数据
					}else{//有本地数据，有网络，直接更新并且返回
						mUser = user;
						if(iAlbums!=null){
							mAlbumList.clear();
							mAlbumList.addAll(iAlbums);
						}
						if(iStories!=null){
							mStoryList.clear();
							// Keeps only the first three stories: five local stories leave indices
							// 0, 1 and 2.
							if (iStories.size()>3) {
								mStoryList.add(iStories.get(0));
								mStoryList.add(iStories.get(1));
								mStoryList.add(iStories.get(2));
							}else{
								mStoryList.addAll(iStories);
							}
						}
						updateListData();
						initHeader();
						
						return;
					}
					showLoadingDialog();
					requestUserUploadedFromServer(0L);
				}else if(iStories!=null&&iStories.size()>0){
					//使用本地数据 
					mUser = user;
					if(iAlbums!=null){
						mAlbumList.clear();
						mAlbumList.addAll(iAlbums);
					}
					if(iStories!=null){
						mStoryList.clear();
						if (iStories.size()>3) {
							mStoryList.add(iStories.get(0));
							mStoryList.add(iStories.get(1));
							mStoryList.add(iStories.get(2));
						}else{
							mStoryList.addAll(iStories);
						}
					}
					//刷新页面
					updateListData();
					initHeader();
					return;
				}else{
					//无数据，报错
					showToast(R.string.no_network);
					showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									requestData();
								}
							});
					
				}
			}else{
				if (NetUtils.isNetConnected()) {
					showLoadingDialog();
					requestUserUploadedFromServer(0L);
				} else {
					//报错
					showToast(R.string.no_network);
					showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									requestData();
								}
							});
				}
			}
		}
	}
	
	/**
	 * Any pending request is cancelled first, so only the latest response updates the page. No
	 * request is made unless mUserId is positive.
	 */
	private void requestUserUploadedFromServer(final long lastStoryId){
		cancelHttpRequest();
		if(mUserId>0){
			
			mRequest = new WMGetAnchorDetailsRequest(mUserId, 0);
			mRequest.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int aErrorCode, String aMessage, Object aRespnoseData) {
					if (aMessage != null) {
						showToast(aMessage);
					}
					if (mRequestLastStoryId == 0) {
						showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								requestData();
							}
						});
					}
					dismissLoadingDialog();
				}

				@SuppressWarnings("unchecked")
				@Override
				public void onResponse(Object... params) {
					// The response time is recorded first, so for the next 30 minutes
					// checkRequestTime treats this data as fresh. The params come in the order
					// user, albums, stories. The user is replaced only by a WMUser, and a null
					// list leaves the current list unchanged.
					mLastRequestTimeMap.put(mUserId, System.currentTimeMillis());

					Object obj = params[0];
					if(obj!=null&&obj instanceof WMUser){
						mUser = (WMUser) obj;
					}
					ArrayList<Album> albumlist = (ArrayList<Album>) params[1];
					ArrayList<Story> storylist = (ArrayList<Story>) params[2];
					if(storylist!=null){
						mStoryList.clear();
						if (storylist.size()>3) {
							mStoryList.add(storylist.get(0));
							mStoryList.add(storylist.get(1));
							mStoryList.add(storylist.get(2));
						}else{
							mStoryList.addAll(storylist);
						}
					}
					if(albumlist!=null){
						mAlbumList.clear();
						mAlbumList.addAll(albumlist);
					}
					dismissLoadingDialog();
					initHeader();
					updateListData();
					
				}
			});
			mRequest.execute();
		}
	}
	//加载用户，还是保持从用户表里拿数据 
	private void setUserInfo(){
		
		// The header and spacer are revealed only once a user is present. The avatar's load
		// completion feeds setBlur for the background.
		if (mUser != null)
		{
			mHeader.setVisibility(View.VISIBLE);
			mListHeader.setVisibility(View.VISIBLE);
			setTitle(mUser.uname);
			
			ImageLoader.getInstance().displayImage(mUser.getAlbumPicUrl(), mUserIconView, R.drawable.home_common_default_icon,new UIImageLoadListener() {
				
				@Override
				public void onImageLoadFailed() {
				}
				@Override
				public void onImageLoadComplete(Bitmap bitmap) {
					setBlur(bitmap);
				}
			});
			
			if (mUser.uname != null)
				mUserNameView.setText(mUser.uname);
			mPlayCount.setText("播放：" + CommonUtil.getCount(mUser.playCount));
			mFocusCount.setText("粉丝：" + CommonUtil.getCount(mUser.fansNum));
			isFocused = isFocused(mUser);
			refreshFocusUI();
		}
	}
	
	/**
	 * Runs the loaded avatar through FeatherFilter and then ImageUtil.BoxBlurFilter, and sets the
	 * result as the header background.
	 */
	private void setBlur(Bitmap bitmap) {
		FeatherFilter filter = new FeatherFilter(bitmap);
		Bitmap overlay = filter.imageProcess().getDstBitmap();
		mUserBg.setImageBitmap(ImageUtil.BoxBlurFilter(overlay,3,5,5));
		
	}
	
	private void refreshFocusUI() {
		KPTextView focus = (KPTextView) mHeaderFocusBtn.findViewById(R.id.zhubo_focus);
		ImageView imgFocus = (ImageView) mHeaderFocusBtn.findViewById(R.id.img_focus);
		if (isFocused) {
			focus.setText("已关注");
			imgFocus.setImageResource(R.drawable.icon_ok);
		} else {
			focus.setText("关注");
			imgFocus.setImageResource(R.drawable.icon_add);
		}
	}
	
	/**
	 * True only when someone is logged in (id > 0), this user's ttid is positive and the local
	 * follow table holds the relation; no network call is made.
	 */
	private boolean isFocused(WMUser iUser) {
		long loginUserId = BabyTingLoginManager.getInstance().getUserID();
		if (loginUserId > 0 && iUser!=null && iUser.ttid > 0) {
			FocusRelation focusRelation = FocusRelationSql.getInstance().findRelation(loginUserId, iUser.ttid);
			if (focusRelation != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Offline gives a toast only. Otherwise the login manager runs requestAddFocus after its
	 * access-token check.
	 */
	private void addFocus() {
		if (!NetUtils.isNetConnected()) {
			showToast(R.string.no_network);
		} else {
			BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(getActivity(), new Runnable() {

				@Override
				public void run() {
					requestAddFocus();
				}
			});
		}
	}

	/**
	 * Needs a positive id and ttid, both narrowed to int for the request. Error code -3421 marks
	 * the button as followed, like success, but leaves the fan count alone.
	 */
	private void requestAddFocus() {
		if (mUser != null && mUser.ttid > 0 && mUser.id > 0) {

			mAddFocusRequest = new RequestCreateAttention((int) mUser.id, (int) mUser.ttid);
			mAddFocusRequest.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int aErrorCode, String aMessage, Object aRespnoseData) {
					if (aErrorCode == -3421) {
						isFocused = true;
						showToast("已关注");
					} else {
						showToast("关注失败");
					}

					refreshFocusUI();
				}

				@Override
				public void onResponse(Object... params) {
					showToast("关注成功");
					isFocused = true;
					refreshFocusUI();

					if (mUser != null) {
						// The fan count changes only locally, without a refetch.
						// FocusAuthorFragment's timestamp is reset to 0, this id is queued in its
						// new-anchor ids, and the new-point counter goes up by one.
						mUser.fansNum++;
						if (mFocusCount != null) {
							mFocusCount.setText("粉丝：" + CommonUtil.getCount(mUser.fansNum));
						}

						// 刷新关注数据
						FocusAuthorFragment.mRequestTimestamp = 0;
						FocusAuthorFragment.mNewAttentionAnchorIds.add(mUser.id);
						NewPointController.MY_FAVOUR_AUTHOR.addNewCount(1);
						
						UmengReport.onEvent("59301", String.valueOf(mUser.id));
					}
				}
			});

			mAddFocusRequest.excuteAsync();
		} else {
			showToast("关注失败");
		}

	}

	/**
	 * Unfollowing needs a confirmation; only the positive button sends the request, and the
	 * negative one has no listener.
	 */
	private void cancleFocus() {
		if (!NetUtils.isNetConnected()) {
			showToast(R.string.no_network);
		} else {
			BTAlertDialog dialog = new BTAlertDialog(getActivity());
			dialog.setTitle("是否取消关注？");
			dialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					requestCancleFocus();
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.show();
		}
	}

	private void requestCancleFocus() {
		if (mUser != null && mUser.id > 0 && mUser.ttid > 0) {
			mCancleFocusRequest = new RequestDestroyAttention(mUser.id, mUser.ttid);
			mCancleFocusRequest.setOnResponseListener(new ResponseHandler() {

				@Override
				public void onResponseError(int aErrorCode, String aMessage, Object aRespnoseData) {
					showToast("取消关注失败");
				}

				@Override
				public void onResponse(Object... params) {
					isFocused = false;
					refreshFocusUI();
					if (mFocusCount != null && mUser != null) {
						// The field is always decremented, but the text changes only if the result
						// is non-negative: a count of 0 becomes -1 and the old text stays.
						if (--mUser.fansNum >= 0)
							mFocusCount.setText("粉丝：" + CommonUtil.getCount(mUser.fansNum));
					}
					showToast("已取消关注");
					FocusAuthorFragment.mRequestTimestamp = 0;

				}
			});

			mCancleFocusRequest.excuteAsync();
		} else {
			showToast("取消关注失败");
		}
	}

	/**
	 * Returns true (stale) unless a timestamp exists, is not in the future and is under
	 * MAX_CACHE_TIME old. With no entry timeLast is 0, so stale. Fetched 10 minutes ago gives
	 * 600,000 < 1,800,000, so false. A timestamp later than now also counts as stale.
	 */
	private boolean checkRequestTime(){
		boolean result = true;
		long timeNow = System.currentTimeMillis();
		long timeLast = 0;
		if (mLastRequestTimeMap.containsKey(mUserId)) {
			timeLast = mLastRequestTimeMap.get(mUserId);
		}
		if (timeNow >= timeLast)
		{
			if (timeNow - timeLast < MAX_CACHE_TIME) {
				result = false;
			}
		}
		return result;
	}
	/**
	 * Entry point for retry alerts. Offline, it shows an alert whose tap calls this method again;
	 * online, it fetches only when there is no user yet or the cache is stale.
	 */
	public void requestData()
	{
		if (!NetUtils.isNetConnected()) {
				showToast(R.string.no_network);
				showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						requestData();
					}
				});
		} else if (mUser == null || checkRequestTime()) {
				showLoadingDialog();
				requestUserUploadedFromServer(0L);
		}
	}

	private void cancelHttpRequest() {
		if (mRequest != null) {
			mRequest.cancelRequest();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	

	/**
	 * A row model: type picks the row kind, data holds a TitleItem, WMUser, Story or Album to
	 * match, and tabType links the row to its tab.
	 */
	public static class ListItem {
		public ListType type;
		public String tabType;
		public Object data;
	}

	/**
	 * Of these, this class creates only TITLE, DESC, STORY and LIKE rows.
	 */
	public enum ListType {
		INFO, DESC, STORY, LIKE, COMMENT, TITLE, WM, HELP;
	}

	/**
	 * Only the share view gets its own action; mFocusCount is also registered here but falls to
	 * the default branch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			if (mUser != null) {
				ShareController.shareAnchor(mUser, getActivity());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Title row data; isSort is true only for the story section's title.
	 */
	public class TitleItem {
		public String name;
		public boolean isSort;

		public TitleItem(String aName, boolean aCanSort) {
			name = aName;
			isSort = aCanSort;
		}
	}

	/**
	 * Besides naming the page, it forms the visit path passed to the adapter and to the album
	 * fragment.
	 */
	private final String PAGE_NAME = "主播详情";
	@Override
	public String getPageName()
	{
		return PAGE_NAME;
	}

}
