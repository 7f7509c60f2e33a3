/*
 * Shows a refreshable list of SBigShots entries fetched by RequestGetBigShots and opens an album
 * page when a row is tapped. onCreate binds BigShotRadioHostAdapter to the shared mDataList and
 * calls refreshData. That goes through requestDataStory's network and interval checks before
 * sendRequest issues the request. The response handler appends results to mDataList, refreshes the
 * adapter and lets handleNoData switch between the list and a retry alert. At most one request is
 * held in mRequestGetBigShots, and sendRequest and onDestroyView cancel it first so a stale
 * callback does not reach views that are gone.
 */
package com.telsarel.babyting.ui.fragment;

import KP.SBigShots;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.CargoSql;
import com.telsarel.babyting.database.sql.HomeItemRelationSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetBigShots;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.SmartBarController;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 大咖主播
 *
 */
public class BigShotRadioHostFragment extends KPAbstractFragment implements UmengReport.UmengPage,
									AdapterView.OnItemClickListener
{
	/**
	 * 页面名称
	 */
	private String PAGE_NAME = "大咖订阅";
	
	private KPRefreshListView mListView;
	
	private BigShotRadioHostAdapter mAdapter;
	
	/**
	 * Backing list shared by reference with mAdapter: the response handler appends to it and the
	 * adapter reads from it, so it is changed in place and never reassigned.
	 */
	private ArrayList<SBigShots> mDataList = new ArrayList<SBigShots>();
	
	private long mHomeId;
	
	/**
	 * 顶部标题
	 */
	private String mTitle;
	/**
	 * 获取之前服务器请求的时间戳
	 */
	private long mLastRequestTime = 0;
	/**
	 * The in-flight request, or null when none is pending; cancelRequest resets it to null.
	 */
	private RequestGetBigShots mRequestGetBigShots = null;
	
	
	
	
	/**
	 * 动态生成Fragment
	 */
	public synchronized static BigShotRadioHostFragment newInstance(long aHomeid, String aTitle, String aVisitPath)
	{
		// The homeid and title keys must match the names onCreate reads them back by.
		BigShotRadioHostFragment iFragment = new BigShotRadioHostFragment();
		Bundle mArgs = new Bundle();
		mArgs.putLong("homeid", aHomeid);
		mArgs.putString("title", aTitle);
		mArgs.putString("visitPath", aVisitPath);
		iFragment.setArguments(mArgs);
		return iFragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout);
		// A missing homeid becomes 0 and a missing title falls back to PAGE_NAME.
		mHomeId = getLongExtra("homeid", 0);
		mTitle = getStringExtra("title", PAGE_NAME);
		setTitle(mTitle);

		mListView = (KPRefreshListView)findViewById(R.id.listview);
		mAdapter = new BigShotRadioHostAdapter(getActivity(), mDataList);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mListView.setCacheColorHint(0);
		mListView.setOnItemClickListener(this);
		// Starts the first load; whether anything is sent depends on requestDataStory's network
		// and interval checks.
		refreshData();
		
	}
	
	@Override
	public Object[] doInAnimation(Bundle aParams)	{
		// Reads the stored request time for this home id so requestDataStory can skip a request
		// made within the interval; with no record, mLastRequestTime keeps its current value.
		JceTimeStamp ts = JceTimeStampSql.getInstance().find("story", 
				"getPageModuleDatas", String.valueOf(mHomeId));
		if (ts != null) 
			mLastRequestTime = ts.requestTime;
		ArrayList<HomeItemRelation> homeitems = HomeItemRelationSql.getInstance().findHomeItemByHomeId(mHomeId);
		ArrayList<Story> storylist = StorySql.getInstance().findStoryByHomeRelationSubId(mHomeId, 1, -1);
		// Index 0 holds the home items and index 1 the stories, the order onDoInAnimationFinished
		// casts them back in.
		return new Object[]{homeitems, storylist};
	}
	
	@Override
	public void onDoInAnimationFinished(Object[] aResult)	{ 
		if (aResult != null)	{
			ArrayList<HomeItemRelation> homeItems = (ArrayList<HomeItemRelation>)aResult[0];
			ArrayList<Story> storyList = (ArrayList<Story>)aResult[1];
			// Only the adapter is refreshed here; the rows it draws come from mDataList.
			mAdapter.notifyDataSetChanged();
		} 
	}
	
	
	
	/**
	 * 发起请求
	 */
	private void sendRequest(long lastStoryID)
	{
		// 先取消请求
		cancelRequest();
		// Both response paths dismiss this dialog, as does onDestroyView.
		showLoadingDialog();
		mRequestGetBigShots = new RequestGetBigShots();

		mRequestGetBigShots.setOnResponseListener(new ResponseHandler()
		{
			@Override
			public void onResponse(Object... aResponseData)
			{
				
				// A null payload skips the update but still ends both refresh indicators and
				// re-runs handleNoData.
				if(aResponseData != null)
				{
					ArrayList<SBigShots> sBigShots=(ArrayList<SBigShots>) aResponseData[0];
					// Results are appended, not swapped in, so rows from earlier responses stay in
					// the list.
					mDataList.addAll(sBigShots);
					mAdapter.notifyDataSetChanged();
				}
				mListView.setPullUpToRefreshFinish();
				dismissLoadingDialog();
				// Runs after the append so an empty result shows the retry alert and a non-empty
				// one shows the list.
				handleNoData();
				mListView.setPullDownToRefreshFinish();
			}

			@Override
			public void onResponseError(int errorCode, String msg, Object aRespnoseData)
			{
				dismissLoadingDialog();
				handleNoData();
				mListView.setPullDownToRefreshFinish();
				mListView.setPullUpToRefreshFinish();
			}
		});

		mRequestGetBigShots.excuteAsync();
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshData()	{
		requestDataStory();	
		
	}

	private void cancelRequest()
	{
		
		// Nulling the field after cancelling makes a second call here do nothing.
		if(mRequestGetBigShots != null)
		{
			mRequestGetBigShots.cancelRequest();
			mRequestGetBigShots = null;
		}
	}
	
	/**
	 * An empty list hides the list and shows a tap-to-retry alert. The retry clears the stored
	 * request time before requestDataStory, so the interval check lets it through.
	 */
	private void handleNoData()	{
		if (mDataList.size() > 0) {
			hideAlertView();
			setListViewVisible(true);	
		} else {
			setListViewVisible(false);
			showAlertView("数据拉取失败\n请点击屏幕重试", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击屏幕重试
					mLastRequestTime = 0;
					requestDataStory();
				}
			});
		}	
	}
	
	private void setListViewVisible(boolean aVisible)	{
		// Visibility is written only when it changes; hiding uses GONE so the list takes no space,
		// and showing also removes any alert.
		if (aVisible) {
			if (mListView.getVisibility() != View.VISIBLE)
				mListView.setVisibility(View.VISIBLE);
			hideAlertView();
		} else {
			if (mListView.getVisibility() == View.VISIBLE)
				mListView.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onDestroyView() {		
		// Cancelling first keeps the response handler from touching mListView or the dialog after
		// the view is torn down.
		cancelRequest();
		dismissLoadingDialog();
		SmartBarController.getInstance().setHomePlayUIListener(null);		
		super.onDestroyView();
	}
	
	

	/**
	 * 加载页面数据
	 */
	private void requestDataStory() {
		if (NetUtils.isNetConnected()) {
			// Milliseconds since the stored request time; a negative value, as when the clock
			// moved back, also sends. Example: interval 60000 and a request 5000 ms ago gives
			// 5000, so nothing is sent; a stored time of 0 gives the whole current time, which
			// passes.
			long iCurrentTime = System.currentTimeMillis() - mLastRequestTime;
			if (iCurrentTime < 0 || iCurrentTime > RequestParamsController.getInstance().getRequestInterval()) {
				sendRequest(0);
			}			
		} else {
			showToast(R.string.no_network);
			// Offline, the retry alert appears only if no rows are loaded yet.
			handleNoData();				
		}
	}
	
	@Override
	public String getPageName()
	{
		return PAGE_NAME;
	}

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are one ahead of mDataList indexes, so position 1 reads index 0.
		SBigShots iSBigShots=mDataList.get(position-1);
		if(iSBigShots!=null)
		{
			CargoSql.getInstance().findById(iSBigShots.getUCargoId());
			//进行统计
			HashMap<String, String> iMap = new HashMap<String, String>();
			UmengReport.onEvent("home_column_album", iMap);
				// Ids above 20000000 open by album id after subtracting 20000000, e.g. 20000123
				// opens album 123; any other id, including exactly 20000000, goes to
				// newInstanceFromBoutique unchanged.
				if(iSBigShots.getUCargoId() > 20000000L){
					AlbumStoryManagerFragment albumStoryManagerFragment = AlbumStoryManagerFragment
							.newInstanceWithAlbumID(iSBigShots.getUCargoId()
									- 20000000L, mVisitPath + "-" + getPageName());
					startFragment(albumStoryManagerFragment);
				}else{
				AlbumStoryManagerFragment albumStoryManagerFragment = AlbumStoryManagerFragment
						.newInstanceFromBoutique(iSBigShots.getUCargoId() , mVisitPath + "-" + getPageName());
				startFragment(albumStoryManagerFragment);
				}
			
		
		}		
	}
	
	
	class BigShotRadioHostAdapter extends AbsListViewAdapter
	{
		
		public BigShotRadioHostAdapter(Activity aActivity, ArrayList<SBigShots> aDataList)
		{
			super(aActivity, aDataList);
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent)
		{
			// Builds a row and caches its child views in a ViewHolder tag; configValue depends on
			// that tag being set here.
			View iView = LayoutInflater.from(mActivity).inflate(R.layout.bigshot_radio_host_item, null);
			ViewHolder iHolder = new ViewHolder();
			iHolder.mRelative=(RelativeLayout)iView.findViewById(R.id.relative);
			iHolder.mIcon=(ImageView)iView.findViewById(R.id.img_icon);
			iHolder.mTitle=(TextView)iView.findViewById(R.id.text_title);
			iHolder.mTName=(TextView)iView.findViewById(R.id.text_tname);
			iHolder.mDesc=(TextView)iView.findViewById(R.id.text_desc);
			iHolder.mStr3=(TextView)iView.findViewById(R.id.text_compere);
			iHolder.mPrice=(TextView)iView.findViewById(R.id.text_price);
			iHolder.mNum=(TextView)iView.findViewById(R.id.text_num);
			
			iView.setTag(iHolder);
			return iView;
		}

		@Override
		public void configValue(int position, View convertView)
		{
			SBigShots iSBigShots= (SBigShots)getItem(position);
			if(iSBigShots!=null)
			{
				// A null item leaves the row's views as they were.
				ViewHolder iHolder = (ViewHolder) convertView.getTag();
				ImageLoader.getInstance().displayImage(iSBigShots.sIcon, iHolder.mIcon, R.drawable.home_common_default_icon);
				iHolder.mTitle.setText(iSBigShots.sName);
				iHolder.mTName.setText(iSBigShots.getSTname());
				iHolder.mDesc.setText(iSBigShots.sTdesc);
				iHolder.mStr3.setText(iSBigShots.sNdesc);
				// The value is divided by 100 as a float, e.g. 1990 shows as ¥19.9.
				iHolder.mPrice.setText("¥"+iSBigShots.getIRealy()/(float)100);
				iHolder.mNum.setText(iSBigShots.getICount()+"人订阅");
			}
			
			
		}
		
		class ViewHolder implements View.OnClickListener
		{
			RelativeLayout mRelative;
			ImageView mIcon;
			TextView mTitle;
			TextView mTName;
			TextView mDesc;
			TextView mStr3;
			TextView mPrice;
			TextView mNum;
			
			
			@Override
			public void onClick(View v)
			{
				
			}
		}
		
		
		
	}

}
