/*
 * Shows a paged list of followers for the user given by the "ttid" extra, read through a cursor
 * over the FanTempSql table. The table is dropped and rebuilt when the fragment is created, and
 * dropped again on destroy. Server responses report only how many fans came back; the adapter then
 * re-reads the cursor. refreshFans empties the table and requests from offset 0. Each pull-up
 * requests from the adapter's last index, and pull-up is switched off once a response returns
 * fewer than 20 fans.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.FanTemp;
import com.telsarel.babyting.database.sql.FanTempSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetFollowers;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.adapter.AbsListViewCursorAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

public class WMUserFansFragment extends KPAbstractFragment {

	private final String PAGE_NAME = "粉丝";
	
	private KPRefreshListView mFansListView;
	private WMUserFansAdapter mFansAdapter;
	private Cursor mFansCursor;
	
	private RequestGetFollowers mGetFansRequest;
	
	/**
	 * 0 when the extra is missing; the list, adapter and cursor are then never created, and both
	 * request methods skip sending.
	 */
	private long mWMUserTTId;
	
	public static synchronized WMUserFansFragment newInstance(long ttId){
		WMUserFansFragment iFragment =new WMUserFansFragment();
		iFragment.putExtra("ttid", ttId);
		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout);
		setTitle(getStringExtra("title", PAGE_NAME));
		mWMUserTTId = getLongExtra("ttid", 0);
		
		// Without a positive id, mFansAdapter stays null, so refreshFans only checks the network
		// and never requests.
		if(mWMUserTTId > 0){
			mFansCursor = initCursor();

			mFansListView=(KPRefreshListView)findViewById(R.id.listview);
			mFansAdapter = new WMUserFansAdapter(getActivity(), mFansCursor);
			mFansListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mFansListView.setAdapter(mFansAdapter);
			mFansListView.setPullUpToRefreshable(true);
			mFansListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
				
				@Override
				public void pullUpToRefresh() {
					loadMore();
					
				}
			});
		}
	}
	
	@Override
	public void onDoInAnimationFinished(Object[] result) {
		refreshFans();
	}
	
	/**
	 * Dropping before building makes sure the cursor opens over an empty table.
	 */
	private Cursor initCursor() {
		FanTempSql.getInstance().drop();
		FanTempSql.getInstance().build();
		return FanTempSql.getInstance().getCursor();
	}
	
	/**
	 * The cursor is closed before its table is dropped.
	 */
	private void releaseCursor(Cursor cursor) {
		if(cursor != null){
			cursor.close();
		}
		FanTempSql.getInstance().drop();
	}
	
	/**
	 * Example: 20 returned keeps pull-up on; 7 turns it off and refreshes; 0 turns it off and
	 * skips the adapter refresh.
	 */
	private void updateList(int newCount) {
		// 假如本次请求的总数小于一次请求最大的条数，则说明已经请完，无需再次加载
		if (newCount < 20) {
			mFansListView.setPullUpToRefreshable(false);
		}
		if (newCount > 0) {
			mFansAdapter.refresh();
		}
	}
	
	private void refreshFans(){
		// Clears any earlier retry or "no fans" screen before retrying.
		hideAlertView();
		if(!NetUtils.isNetConnected()) {
			showToast(R.string.no_network);
			
			showErrorAlertView();
		} else {
			if (mFansAdapter != null) {
				// Old rows are deleted and the list is shown empty before the new request. This
				// also turns pull-up back on after an earlier short page turned it off.
				FanTempSql.getInstance().deleteAll();
				mFansAdapter.refresh();
				mFansListView.setPullUpToRefreshable(true);
				requestFans();
				showLoadingDialog();
			}
		}
	}
	
	private void requestFans() {
		if(mWMUserTTId > 0){
			mGetFansRequest=new RequestGetFollowers(mWMUserTTId, 0L);
			mGetFansRequest.setOnResponseListener(new ResponseHandler() {
				
				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
					dismissLoadingDialog();
					showErrorAlertView();					
				}
				
				@Override
				public void onResponse(Object... response) {
					// The response's first element is the number of fans returned as an Integer.
					int count = (Integer)response[0];
					updateList(count);
					
					dismissLoadingDialog();
					// Zero fans shows an empty-list message; tapping it runs refreshFans again.
					if(count < 1){
						showAlertView("还没有粉丝~", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								refreshFans();
							}
						});
					}
				}
			});
			mGetFansRequest.excuteAsync();
		}
	}
	
	private void showErrorAlertView() {
		showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshFans();
			}
		});
	}
	
	private void loadMore() {
		if(!NetUtils.isNetConnected()) {
			showToast(R.string.no_network);
			mFansListView.setPullUpToRefreshFinish();
		} else {
			// Offset is the last row index: 20 rows send 19, and an empty adapter sends 0.
			int lastIndex = 0;
			if(mFansAdapter != null && mFansAdapter.getCount() > 0){
				lastIndex = mFansAdapter.getCount() - 1;
			}
			requestMoreFans(lastIndex);
		}
	}
	
	private void requestMoreFans(int lastIndex) {
		// Cancels the in-flight request so its callbacks don't run alongside the new one.
		if(mGetFansRequest != null){
			mGetFansRequest.cancelRequest();
		}
		if(mWMUserTTId > 0){
			mGetFansRequest=new RequestGetFollowers(mWMUserTTId, lastIndex);
			mGetFansRequest.setOnResponseListener(new ResponseHandler() {
				
				@Override
				public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
					showToast("请求失败");
					mFansListView.setPullUpToRefreshFinish();
				}
				
				@Override
				public void onResponse(Object... response) {
					int count = (Integer)response[0];
					updateList(count);
					
					mFansListView.setPullUpToRefreshFinish();
				}
			});
			mGetFansRequest.excuteAsync();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (mGetFansRequest != null) {
			mGetFansRequest.cancelRequest();
			mGetFansRequest=null;
		}

		if (mFansListView != null) {
			mFansListView.setPullUpToRefreshFinish();
		}
		
		dismissLoadingDialog();
	}
	
	@Override
	public void onDestroy() {
		// Closes the cursor and drops the temporary table when the fragment is destroyed.
		super.onDestroy();
		releaseCursor(mFansCursor);
	}
	
	/**
	 * Builds each row from the FanTemp entity that parseData reads from the cursor's current row.
	 */
	class WMUserFansAdapter extends AbsListViewCursorAdapter{

		public WMUserFansAdapter(Context context, Cursor c) {
			super(context, c, true);
		}
		
        class ViewHolder {  
            ImageView userIcon;// 头像  
            TextView userName;
            TextView focusDate;
        }  
        
		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.wm_user_fans_list_item, parent,  false);
			ViewHolder holder=new ViewHolder();
			holder.userIcon = (ImageView)convertView.findViewById(R.id.item_icon);
			holder.userName = (TextView)convertView.findViewById(R.id.item_name);
			holder.focusDate = (TextView)convertView.findViewById(R.id.item_desc);
			convertView.setTag(holder);
			return convertView;
		}

		@Override
		public void configValue(int position, Object data, View view) {
			ViewHolder holder = (ViewHolder)view.getTag();
			
			FanTemp fan = (FanTemp)data;
			if(fan != null) {
				holder.userName.setText(fan.uname);
				holder.focusDate.setText("关注日期：" + fan.focusdate);
				ImageLoader.getInstance().displayBackground(fan.getAlbumPicUrl(), holder.userIcon, R.drawable.home_common_default_icon);
			} else {
				holder.userIcon.setBackgroundResource(R.drawable.home_common_default_icon);
				holder.userName.setText("");
				holder.focusDate.setText("");
			}
		}
		
		/**
		 * Calls onContentChanged, which the override passes straight to the superclass;
		 * refreshFans and updateList call this after rows change.
		 */
		public void refresh() {
			onContentChanged();
		}
		
		@Override
		protected void onContentChanged() {
			super.onContentChanged();
		}

		@Override
		protected Object parseData(View curView, Cursor cursor) {
			FanTemp fan = null;
			if(cursor != null) {
				fan = EntityManager.getInstance().cursorToEntity(FanTemp.class, cursor);
			}
			return fan;
		}
	}

}
