/*
 * Lists the albums of one radio home id, showing those cached in the local database first. It then
 * asks the server for a fresh list unless this home id was fetched within the last 30 minutes. The
 * per-home fetch times live in the static mLastRequestTimeMap, which every instance shares and
 * WMHomePageFragment clears. doRequest replaces the list on a usable response, and
 * showRequestError then decides whether an empty list needs a retry alert. Tapping an album sends
 * an Umeng event when a channel and event prefix were supplied, and opens the album's story
 * screen.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.wmedia.WMHomeMoreAlbumsRequest;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.WMAbumAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class WMHomeAlbumsFragment extends KPAbstractFragment implements UmengReport.UmengPage
{
	/**
	 * 30 minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
	 */
	public static final long MAX_CACHE_TIME = 30 * 60 * 1000;
	/**
	 * Maps a home id to the epoch milliseconds of its last accepted fetch; being static, it
	 * outlives any single fragment.
	 */
	public static final ConcurrentHashMap<Long, Long> mLastRequestTimeMap = new ConcurrentHashMap<Long, Long>();
	
	private KPRefreshListView mAlbumListView;
	private WMAbumAdapter mAlbumAdapter;
	private ArrayList<Album> mAlbumList;
	private WMHomeMoreAlbumsRequest mAlbumsRequest;
	private long mHomeId;
	/**
	 * -1 means no channel, which suppresses the Umeng album event.
	 */
	private long mChannelId = -1;
	private String mUmeng = "";
	
	public WMHomeAlbumsFragment()
	{
		mAlbumList = new ArrayList<Album>();
		mAlbumsRequest = null;
		mHomeId = -1;
	}
	
	public synchronized static WMHomeAlbumsFragment newInstance(long iHomeId, String title)
	{
		WMHomeAlbumsFragment iFragment = new WMHomeAlbumsFragment();
		iFragment.putExtra("homeid", iHomeId);
		iFragment.putExtra("title", title);
		return iFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout);
		
		mHomeId = getLongExtra("homeid", 0);
		mChannelId = getLongExtra("channelid", -1);
		setTitle(getStringExtra("title", "更多专辑"));
		mUmeng = getStringExtra("umeng", "");
		
		mAlbumListView = (KPRefreshListView) findViewById(R.id.listview);

		mAlbumAdapter = new WMAbumAdapter(getActivity(), mAlbumList);
		mAlbumListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mAlbumListView.setAdapter(mAlbumAdapter);

		mAlbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Album iAlbum = (Album) parent.getItemAtPosition(position);

				if (iAlbum != null)
				{
					//友盟统计专辑
					if(mChannelId != -1 && !mUmeng.equals(""))
					{
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("COI", String.valueOf(mChannelId));//栏目ID
						map.put("ALI", String.valueOf(iAlbum.albumId));//专辑ID
						map.put("ALN", iAlbum.albumName);//专辑名称
						// The list position is left out for the "home_column" source.
						if(!mUmeng.equals("home_column"))
						{
							map.put("ALP", String.valueOf(position));//专辑所在位置
						}
						
						UmengReport.onEvent(mUmeng + "_album", map);
					}
					
					// The visit path grows by this page's name before it is passed to the next
					// screen.
					startFragment(AlbumStoryManagerFragment.newInstanceWithAlbum(iAlbum, mChannelId, mUmeng, mVisitPath + "-" + getPageName()));
				}
			}
		});
	}
	
	@Override
	public Object[] doInAnimation(Bundle params)
	{
		ArrayList<Album> iList = AlbumSql.getInstance().findWMHomeAlbums(mHomeId);
		return new Object[] { iList };
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onDoInAnimationFinished(Object[] result)
	{
		if (result != null && result.length > 0)
		{
			if (result[0] != null)
			{
				ArrayList<Album> iList = (ArrayList<Album>) result[0];
				if (iList != null && iList.size() > 0)
				{
					mAlbumList.clear();
					mAlbumList.addAll(iList);
					mAlbumAdapter.notifyDataSetChanged();
				}
			}
		}
		
		// Called even when the cache was empty, so the freshness check always runs after the cache
		// load.
		requestHotAlbums();
	}
	
	private void cancelHotRequest()
	{
		if (mAlbumsRequest != null)
		{
			// The listener is detached as well as the request cancelled, so a late response is no
			// longer routed to this handler; nulling the field makes a second call do nothing.
			mAlbumsRequest.cancelRequest();
			mAlbumsRequest.setOnResponseListener(null);
			mAlbumsRequest = null;
		}
	}
	
	private void requestHotAlbums()
	{
		if (NetUtils.isNetConnected())
		{
			long iCurrentTime = System.currentTimeMillis();
			long iLastRequestTime = 0;
			// A home id never fetched counts as time 0, which is always stale.
			if (mLastRequestTimeMap.containsKey(mHomeId))
			{
				iLastRequestTime = mLastRequestTimeMap.get(mHomeId);
			}
			
			// Skips the request when the last fetch is at most 30 minutes old and not in the
			// future. Fetched at 10:00 and opened at 10:25 gives 1,500,000 ms ≤ 1,800,000, so it
			// returns. A clock set back before the stored time forces a fetch.
			if (iCurrentTime >= iLastRequestTime && (iCurrentTime - iLastRequestTime) <= MAX_CACHE_TIME)
			{
				//无需刷新
				return;
			}
			
			showLoadingDialog();
			doRequest();
		}
		else
		{
			showToast(R.string.no_network);
			showRequestError();
		}
	}
	
	private void doRequest()
	{
		cancelHotRequest();
		
		mAlbumsRequest = new WMHomeMoreAlbumsRequest(mHomeId);
		mAlbumsRequest.setOnResponseListener(new ResponseHandler() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... response)
			{
				if (response != null)
				{
					// The album list is read from index 1 of the response; only a non-null list
					// records the fetch time and replaces the display.
					if (response[1] != null)
					{
						mLastRequestTimeMap.put(mHomeId, System.currentTimeMillis());
						mAlbumList.clear();
						mAlbumList.addAll((ArrayList<Album>) response[1]);
						mAlbumAdapter.notifyDataSetChanged();
					}
				}
				
				dismissLoadingDialog();
				// Also called after success: it shows the retry alert only when the list is still
				// empty, and otherwise hides it.
				showRequestError();
			}
			
			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData)
			{
				dismissLoadingDialog();
				showRequestError();
			}
		});
		
		mAlbumsRequest.execute();
	}
	
	private void showRequestError()
	{
		if (mAlbumList.size() <= 0)
		{
			showAlertView("拉取数据失败\n请点击屏幕重试", new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// Retrying goes through requestHotAlbums, so the network and freshness checks
					// apply again.
					requestHotAlbums();
				}
			});
		}
		else
		{
			hideAlertView();
		}
	}
	
	@Override
	public void onDestroyView()
	{
		// Cancelled when the view goes away, because the handler updates the adapter and dialogs.
		cancelHotRequest();
		super.onDestroyView();
	}

	@Override
	public String getPageName()
	{
		return "电台首页专辑更多";
	}
}
