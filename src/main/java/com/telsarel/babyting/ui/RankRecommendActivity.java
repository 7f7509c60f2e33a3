/*
 * Shows one ranking passed in through the intent as a Ranked, either as stories or as users (when
 * its ctype is 2). onResume calls sendRequest, which either asks the server or fills the screen
 * from the local database tables. Server replies go through the handler, which also handles the
 * local-fallback case. Both the handler and localRequest put the first three entries into the
 * header's three slots through configHeader, and the rest into the adapter's list. Tapping a
 * header slot either plays stories from that ranking or opens the user's home page, and reports an
 * event. onStop cancels any request still in flight.
 */
package com.telsarel.babyting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Ranked;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.sql.RankedUSStoryRelationSql;
import com.telsarel.babyting.database.sql.RankedUserInfoRelationSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.weiyun.RequestRankCommon;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.RankRecommendAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.ui.controller.BabyShowListController;
import com.telsarel.babyting.ui.view.KPCircleImageView;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RankRecommendActivity extends KPAbstractActivity implements UmengReport.UmengPage, View.OnClickListener {
	private final String PAGE_NAME = "企鹅秀排行榜更多";
    private KPRefreshListView rankRecommendListView;
    private View mHeaderView;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private KPCircleImageView photo1;
    private KPCircleImageView photo2;
    private KPCircleImageView photo3;
    private TextView textName1;
    private TextView textName2;
    private TextView textName3;
    private TextView textDesc1;
    private TextView textDesc2;
    private TextView textDesc3;
    private Ranked curRanked;
    private RankRecommendAdapter rankRecommendAdapter;
    /**
     * Passed as the count, starting at index 0, to every server request; the first three entries
     * go to the header, so a full 51-entry reply puts 48 rows in the list.
     */
    private final int PAGE_SIZE = 51;
	/**
	 * This exact instance is given to the adapter, so the handler and localRequest clear and
	 * refill it in place and then call notifyDataSetChanged rather than assigning a new list.
	 */
	private ArrayList<USStoryAndUserInfo> rankRecommendList = new ArrayList<USStoryAndUserInfo>();
	private ArrayList<USStoryAndUserInfo> rankRecommendFirst3List = new ArrayList<USStoryAndUserInfo>();
	
	RequestRankCommon request;
	private final int NET_REQUEST = 102;//网络请求
	private final int NET_REQUEST_ERROR = 103;//网络请求错误
	/**
	 * Blocks overlapping calls to serverRequest; it is set after execute and cleared by both
	 * handler branches and by onStop.
	 */
	private boolean isRequesting = false;
	
	/**
	 * In user mode, entries carry only userInfo: the avatar photos are hidden and the header shows
	 * age, gender and district instead of a story.
	 */
	private boolean isUserRank = false;
	public final static String KEY_RankedData = "KEY_RankedData";
	private String mUmeng = "";
	private String mColumn = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras or a missing Ranked finish the screen before setContentView, and the
		// returns stop any later line from reaching curRanked or the views.
		Bundle b = getIntent().getExtras();
		if(b != null) {
			curRanked = (Ranked)b.getSerializable(KEY_RankedData);
			if(curRanked == null) {
				finish();
				return;
			}
			mUmeng = b.getString("umeng", "");
			mColumn = b.getString("column", "");
			isUserRank = (curRanked.ctype == 2);
		}else {
			finish();
			return;
		}
			
		setContentView(R.layout.common_list_layout);
		rankRecommendListView = (KPRefreshListView) findViewById(R.id.listview);
		
		mHeaderView = getLayoutInflater().inflate(
				R.layout.rank_recommend_list_first_item, null);
		rankRecommendListView.addHeaderView(mHeaderView);
		icon1 = (ImageView) mHeaderView.findViewById(R.id.usstory_icon_01);
		icon2 = (ImageView) mHeaderView.findViewById(R.id.usstory_icon_02);
		icon3 = (ImageView) mHeaderView.findViewById(R.id.usstory_icon_03);
		icon1.setOnClickListener(this);
		icon2.setOnClickListener(this);
		icon3.setOnClickListener(this);
		
		textName1 = (TextView) mHeaderView.findViewById(R.id.usstory_name_01);
		textName2 = (TextView) mHeaderView.findViewById(R.id.usstory_name_02);
		textName3 = (TextView) mHeaderView.findViewById(R.id.usstory_name_03);
		textDesc1 = (TextView) mHeaderView.findViewById(R.id.usstory_desc_01);
		textDesc2 = (TextView) mHeaderView.findViewById(R.id.usstory_desc_02);
		textDesc3 = (TextView) mHeaderView.findViewById(R.id.usstory_desc_03);
		photo1 = (KPCircleImageView) mHeaderView.findViewById(R.id.image_user_1);
		photo2 = (KPCircleImageView) mHeaderView.findViewById(R.id.image_user_2);
		photo3 = (KPCircleImageView) mHeaderView.findViewById(R.id.image_user_3);
    	// The praise rows are hidden in all three slots, and the rank badges below are made
    	// INVISIBLE, so they keep their space in the layout.
    	mHeaderView.findViewById(R.id.usstory_praise_layout_01).setVisibility(View.GONE);
    	mHeaderView.findViewById(R.id.usstory_praise_layout_02).setVisibility(View.GONE);
    	mHeaderView.findViewById(R.id.usstory_praise_layout_03).setVisibility(View.GONE);
		if (isUserRank) {
			photo1.setVisibility(View.GONE);
			photo2.setVisibility(View.GONE);
			photo3.setVisibility(View.GONE);
		}
		
    	View gold = mHeaderView.findViewById(R.id.usstory_rank_01);
    	if(gold != null) {
    		gold.setVisibility(View.INVISIBLE);
    	}
    	View silver = mHeaderView.findViewById(R.id.usstory_rank_02);
    	if(silver != null) {
			silver.setVisibility(View.INVISIBLE);
		}
    	View copper = mHeaderView.findViewById(R.id.usstory_rank_03);
    	if(copper != null) {
			copper.setVisibility(View.INVISIBLE);
		}
    	
		rankRecommendAdapter = new RankRecommendAdapter(this, rankRecommendList, curRanked.id, isUserRank);
		rankRecommendAdapter.setUmeng(mUmeng);
		rankRecommendAdapter.setColumn(mColumn);
		
		rankRecommendListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rankRecommendListView.setAdapter(rankRecommendAdapter);
		rankRecommendListView.setPullDownToRefreshable(true);
		// A pull-down goes straight to serverRequest, which skips the freshness check in
		// sendRequest and does not show the loading dialog.
		rankRecommendListView.setOnPullDownToRefreshListener(new KPRefreshListView.OnPullDownToRefreshListener() {
			@Override
			public void pullDownToRefresh() {
				serverRequest();
			}
		});
		
        // This runs after setContentView because the overridden setTitle looks up navigation_title
        // in that layout.
        setTitle(curRanked.name);
	}
	
	/**
	 * Fills the header slots in order and stops at the list size. With two entries, slots one and
	 * two are set, and slot three keeps whatever it showed before.
	 */
	private void configHeader() {
		if (rankRecommendFirst3List == null || rankRecommendFirst3List.size() <= 0) {
			return;
		}
		
		USStoryAndUserInfo info = rankRecommendFirst3List.get(0);
		String name = "";
		String desc = "";
		if (isUserRank) {
			// getBirthday is multiplied by 1000L, so the product is a long; 1500000000 becomes
			// 1500000000000 without int overflow.
			ImageLoader.getInstance().displayBackground(info.userInfo.get131Figure(), icon1, R.drawable.ic_babyvoice480x480);
			name = info.userInfo.author;
			desc = TimeUtil.getAgeString(info.userInfo.getBirthday() * 1000L);
			desc += "  " + info.userInfo.getGenderString() + 
					"  " + info.userInfo.getDistrict(this);
		} else {
			UserInfo iUser = info.userInfo;
			// The first slot loads the 582x582 story picture, and the other two load the 210x210
			// one; the author's figure goes into the small round photo.
			final String filePath = info.usStory.get582X582PicUrl();
			ImageLoader.getInstance().displayBackground(filePath, icon1, R.drawable.ic_babyvoice480x480);
			name = info.usStory.name;
			desc = iUser.author + "   " + TimeUtil.getAgeString(info.userInfo.getBirthday() * 1000L) + "   ";
			ImageLoader.getInstance().displayImage(iUser.get131Figure(), photo1, R.drawable.ic_babyvoice100x100);
		}
		textName1.setText(name);
		textDesc1.setText(desc);
		
		if (rankRecommendFirst3List.size() < 2) {
			return;
		}
        info = rankRecommendFirst3List.get(1);
        if (isUserRank) {
			ImageLoader.getInstance().displayBackground(info.userInfo.get131Figure(), icon2, R.drawable.ic_babyvoice480x480);
			name = info.userInfo.author;
			desc = TimeUtil.getAgeString(info.userInfo.getBirthday() * 1000L);
			desc += "   " + info.userInfo.getGenderString() + 
					"  " + info.userInfo.getDistrict(this);
		} else {
			UserInfo iUser = info.userInfo;
			final String filePath = info.usStory.get210X210PicUrl();
			ImageLoader.getInstance().displayBackground(filePath, icon2, R.drawable.ic_babyvoice480x480);
			name = info.usStory.name;
			desc = iUser.author + "   " + TimeUtil.getAgeString(info.userInfo.getBirthday() * 1000L) + "   ";
			ImageLoader.getInstance().displayImage(iUser.get131Figure(), photo2, R.drawable.ic_babyvoice100x100);
		}
		textName2.setText(name);
		textDesc2.setText(desc);
		
		if (rankRecommendFirst3List.size() < 3) {
			return;
		}
        info = rankRecommendFirst3List.get(2);
        if (isUserRank) {
			ImageLoader.getInstance().displayBackground(info.userInfo.get131Figure(), icon3, R.drawable.ic_babyvoice480x480);
			name = info.userInfo.author;
			desc = TimeUtil.getAgeString(info.userInfo.getBirthday() * 1000L);
			desc += "   " + info.userInfo.getGenderString() + 
					"  " + info.userInfo.getDistrict(this);
		} else {
			UserInfo iUser = info.userInfo;
			final String filePath = info.usStory.get210X210PicUrl();
			ImageLoader.getInstance().displayBackground(filePath, icon3, R.drawable.ic_babyvoice480x480);
			name = info.usStory.name;
			desc = iUser.author + "   " + TimeUtil.getAgeString(info.userInfo.getBirthday() * 1000L) + "   ";
			ImageLoader.getInstance().displayImage(iUser.get131Figure(), photo3, R.drawable.ic_babyvoice100x100);
		}
		textName3.setText(name);
		textDesc3.setText(desc);
	}

	@Override
	public void setTitle(CharSequence title) {
        TextView titleText = (TextView) findViewById(R.id.navigation_title);
        titleText.setText(title);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, for example after the player or a home page
		// closes; checkRequestTime keeps it from asking the server again within the interval.
		sendRequest();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
	
	/**
	 * Online and due for an update: the loading dialog shows and the server is asked. Online and
	 * recent: the database is read only if the list is empty. Offline: a toast is shown, the
	 * database is read if the list is empty, and a tap-to-retry alert appears if it is still
	 * empty. Only rankRecommendList is checked, so a ranking of three or fewer entries is read
	 * from the database again on each resume.
	 */
	private void sendRequest() {
		if(NetUtils.isNetConnected()) {
			if(checkRequestTime()) {
				showLoadingDialog();
				serverRequest();
			} else {
				if (rankRecommendList.size() <= 0) {
					localRequest();
				}
			}
		} else {
			showToast(R.string.no_network_other);
			if (rankRecommendList.size() <= 0) {
				localRequest();
			}
			if (rankRecommendList.size() <= 0) {
				hideListView();
				showAlertView("当前无网络\n请点击屏幕重试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendRequest();
					}
				});
			}
		}
	}
	
	private void serverRequest() {
		if (isRequesting) {
			return;
		}
		
		// Any earlier request is cancelled and loses its listener, so its reply can no longer post
		// to the handler.
		hideAlertView();
		if(request != null) {
			request.cancelRequest();
			request.setOnResponseListener(null);
			request = null;
		}
		
		request = new RequestRankCommon(curRanked.id, 0, PAGE_SIZE, isUserRank);
		request.setOnResponseListener(new ResponseListener() {
			@Override
			public void onResponseError(int errorCode, String returnMsg,
					Object aRespData) {
				// Callbacks are posted to the handler, which is created when the activity is
				// built, so list and view updates run on that thread's looper.
				handler.obtainMessage(NET_REQUEST_ERROR, errorCode, 0, returnMsg).sendToTarget();
			}
			
			@Override
			public void onResponse(Object... response) {
				// A reply that is not a HashMap posts nothing.
				if(response != null && response.length > 0 && response[0] instanceof HashMap) {
					@SuppressWarnings("unchecked")
					ArrayList<USStoryAndUserInfo> list = (ArrayList<USStoryAndUserInfo>)((HashMap<String, Object>)response[0]).get("list");
					handler.obtainMessage(NET_REQUEST, list).sendToTarget();
				}
			}
		});
		request.execute();
		isRequesting = true;
	}
	
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Object param = msg.obj;
			// A successful reply replaces both lists. Ten entries, for example, give three header
			// entries and seven list rows. A null or non-list reply falls back to localRequest
			// only when the list is empty.
			if(msg.what == NET_REQUEST) {
				isRequesting = false;
				rankRecommendListView.setPullDownToRefreshFinish();
				dismissLoadingDialog();
				if(param != null && param instanceof ArrayList) {
					showListView();
					rankRecommendList.clear();
					rankRecommendFirst3List.clear();
					ArrayList<USStoryAndUserInfo> tarList = (ArrayList<USStoryAndUserInfo>)param;
					if (tarList != null) {
						for (int i = 0; i < tarList.size(); i++) {
							if (i < 3) {
								rankRecommendFirst3List.add(tarList.get(i));
							} else {
								rankRecommendList.add(tarList.get(i));
							}
						}
					}
					if(rankRecommendAdapter != null) {
						rankRecommendAdapter.notifyDataSetChanged();
					}
					configHeader();
				}else if(rankRecommendList.size() == 0) {
					localRequest();
				}
			}else if(msg.what == NET_REQUEST_ERROR) {
				isRequesting = false;
				rankRecommendListView.setPullDownToRefreshFinish();
				dismissLoadingDialog();
				// The alert is skipped when arg1 is 54321. For any other code, returnMsg, or a
				// default text, is shown with a retry, and only when there is no list data;
				// otherwise the old rows stay visible.
				if(msg.arg1 != 54321) {
					String errorMessage = "读取信息失败";
					if(param != null){
						errorMessage = param.toString();
					}
					if(rankRecommendList.size() <= 0) {
						hideListView();
						showAlertView(errorMessage + "\n请点击屏幕重试", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								sendRequest();
							}
						});
					}
				}
				if(msg.arg1 == 54321 || rankRecommendList.size() > 0) {
					showListView();
				}

			}
		}
	};
	
	// Skips the server request when the last one for this rank was less than 30 minutes ago
	private boolean checkRequestTime(){
		// The timestamp is looked up by 539 and the rank id; nothing in this class writes it.
		TimeStamp timeStamp = TimeStampSql.getInstance().findByCMDIdAndParamId(539, curRanked.id);
		if(timeStamp != null){
			long interval = java.lang.System.currentTimeMillis() - timeStamp.requestTime;
			// A request 10 minutes ago gives 600000 and returns false. A zero or negative
			// interval, such as a timestamp later than the clock, counts as due, so the server is
			// asked.
			if(interval > 0 && interval < 1800000L){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * In user mode, each UserInfo is wrapped with usStory left unset; configHeader's user branch
	 * reads only userInfo. Story mode reads the database list in the relation's stored order.
	 */
	private void localRequest() {
		ArrayList<USStoryAndUserInfo> tarList = null;
		if (isUserRank) {
			ArrayList<UserInfo> aList = RankedUserInfoRelationSql.getInstance().findUserInfoByRankedId(curRanked.id);
			if(aList != null && aList.size() > 0){
				tarList = new ArrayList<USStoryAndUserInfo>(aList.size());
				for (UserInfo user : aList) {
					USStoryAndUserInfo  iUsStoryAndUserInfo = new USStoryAndUserInfo();
					iUsStoryAndUserInfo.userInfo = user;
					tarList.add(iUsStoryAndUserInfo);
				}
			} 
		} else {
			tarList = RankedUSStoryRelationSql.getInstance().findUSStoryByRankIdOrderByRankedUSStoryRelation_order_(curRanked.id);
		}
		// Both lists are cleared even when the database returns nothing, so the header and list
		// end up empty rather than stale.
		rankRecommendList.clear();
		rankRecommendFirst3List.clear();
		if (tarList != null) {
			for (int i = 0; i < tarList.size(); i++) {
				if (i < 3) {
					rankRecommendFirst3List.add(tarList.get(i));
				} else {
					rankRecommendList.add(tarList.get(i));
				}
			}
		}
		showListView();
		if(rankRecommendAdapter != null) {
			rankRecommendAdapter.notifyDataSetChanged();
		}
		configHeader();
	}
	
	private void showListView() {
		hideAlertView();
		if (rankRecommendListView != null && rankRecommendListView.getVisibility() != View.VISIBLE) {
			rankRecommendListView.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideListView() {
		if (rankRecommendListView != null && rankRecommendListView.getVisibility() == View.VISIBLE) {
			rankRecommendListView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onStop() {
		// The listener is detached and isRequesting is reset, so a late reply cannot update a
		// stopped screen and the next onResume can request again.
		if(request != null) {
			request.cancelRequest();
			request.setOnResponseListener(null);
			request = null;
			isRequesting = false;
			dismissLoadingDialog();
		}
		if(rankRecommendListView != null) {
			// This stops any pull-down animation even when no request was pending.
			rankRecommendListView.setPullDownToRefreshFinish();
		}

		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		// Each slot reports its 1-based place (USP or AUP) and passes the matching 0-based index
		// to playStory. The audio event is sent only when both umeng and column are non-empty.
		switch (v.getId()) {
		case R.id.usstory_icon_01:
			if (rankRecommendFirst3List != null && rankRecommendFirst3List.size() > 0) {
				USStoryAndUserInfo info = rankRecommendFirst3List.get(0);
				if (isUserRank) {
					if (info != null) {
						UserInfo user = info.userInfo;
						if (user != null) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("USI", String.valueOf(user.userid));
							map.put("USN", user.author);
							map.put("USP", String.valueOf(1));
							UmengReport.onEvent(mUmeng + "_user", map);
							goToHomePage(user.userid, 1);
						}
					}
				} else {
					if (!mUmeng.equals("") && !mColumn.equals("")) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("CON", mColumn);
						map.put("AUP", String.valueOf(1));
						UmengReport.onEvent(mUmeng + "_audio", map);
					}
					playStory(0);
				}
			}
			break;
		case R.id.usstory_icon_02:
			if (rankRecommendFirst3List != null && rankRecommendFirst3List.size() > 1) {
				USStoryAndUserInfo info = rankRecommendFirst3List.get(1);
				if (info != null) {
					if (isUserRank) {
						UserInfo user = info.userInfo;
						if (user != null) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("USI", String.valueOf(user.userid));
							map.put("USN", user.author);
							map.put("USP", String.valueOf(2));
							UmengReport.onEvent(mUmeng + "_user", map);
							goToHomePage(user.userid, 2);
						}
					} else {
						if (!mUmeng.equals("") && !mColumn.equals("")) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("CON", mColumn);
							map.put("AUP", String.valueOf(2));
							UmengReport.onEvent(mUmeng + "_audio", map);
						}
						playStory(1);
					}
				}
			}
			break;
		case R.id.usstory_icon_03:
			if (rankRecommendFirst3List != null && rankRecommendFirst3List.size() > 2) {
				USStoryAndUserInfo info = rankRecommendFirst3List.get(2);
				if (info != null) {
					if (isUserRank) {
						UserInfo user = info.userInfo;
						if (user != null) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("USI", String.valueOf(user.userid));
							map.put("USN", user.author);
							map.put("USP", String.valueOf(3));
							UmengReport.onEvent(mUmeng + "_user", map);
							goToHomePage(user.userid, 3);
						}
					} else {
						if (!mUmeng.equals("") && !mColumn.equals("")) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("CON", mColumn);
							map.put("AUP", String.valueOf(3));
							UmengReport.onEvent(mUmeng + "_audio", map);
						}
						playStory(2);
					}
				}
			}
			break;
		}
	}

	private void playStory(int position) {
		// The play list holds the story IDs stored in the database for this rank, not the entries
		// in memory; position is the tapped slot index 0–2 in that ID list.
		ArrayList<Long> iList = RankedUSStoryRelationSql.getInstance().findUSStoryIDsByRankId(curRanked.id);
		BabyShowListController.getInstance().setPlayList(iList, position);
		RecordPlayActivity.playRecord(RankRecommendActivity.this);
		UmengReport.onEvent("44069");
	}
	
	private void goToHomePage(long userid, int index) {
		// The user id, the umeng tag and the 1–3 slot place are passed as extras, and key_is_star
		// is always set to true.
		Intent i = new Intent(RankRecommendActivity.this, OnlinePersonalHomePageActivity.class);
		i.putExtra("key_user_id", userid);
		i.putExtra("key_is_star", true);
		i.putExtra("umeng", mUmeng);
		i.putExtra("index", index);
		startActivity(i);
		UmengReport.onEvent("44065");
	}
}
