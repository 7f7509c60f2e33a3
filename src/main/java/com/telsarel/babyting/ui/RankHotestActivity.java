/*
 * Shows one ranking, passed in as a Ranked intent extra, with the first three entries drawn in a
 * list header and the rest in a pull-to-refresh list. Each resume calls sendRequest, which fetches
 * from the server when online and no fetch for this rank is recorded within 30 minutes, and
 * otherwise reads the ranking from the local database. The server response listener forwards
 * results as messages to the handler. The handler and localRequest both split the entries into the
 * header list and the body list, then refresh the header views and the adapter. The request field
 * and isRequesting stop overlapping fetches, and onStop cancels any fetch in flight, while tapping
 * a header icon reports an analytics event and starts playback.
 */
package com.telsarel.babyting.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Ranked;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.sql.RankedUSStoryRelationSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.weiyun.RequestRankCommon;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.RankRecommendAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.common.RankCommonRow;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.ui.controller.BabyShowListController;
import com.telsarel.babyting.ui.view.KPCircleImageView;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RankHotestActivity extends KPAbstractActivity implements UmengReport.UmengPage, View.OnClickListener {
	private final String PAGE_NAME = "企鹅秀排行榜更多"; 
	// 每页请求的数据数
	private final int PAGE_SIZE = 51;
	/**
	 * Intent extra key; onCreate finishes the activity when the extras or the Serializable Ranked
	 * under this key are missing.
	 */
	public static final String KEY_RankedData = "KEY_RankedData";
	
	private View mHeaderView;
	private RequestRankCommon request;
	/**
	 * Set once in onCreate; its id keys the server request, the timestamp lookup and both database
	 * queries, and its name becomes the title.
	 */
	private Ranked curRanked;
	
	/**
	 * Entries from the fourth onward. The adapter holds this same list object, so it is cleared
	 * and refilled in place and then followed by notifyDataSetChanged, never replaced.
	 */
	private ArrayList<USStoryAndUserInfo> rankHotestList = new ArrayList<USStoryAndUserInfo>();
	/**
	 * Holds up to three leading entries, drawn by configHeader and looked up by index 0 to 2 in
	 * onClick.
	 */
	private ArrayList<USStoryAndUserInfo> rankHotestFirst3List = new ArrayList<USStoryAndUserInfo>();
	
	private KPRefreshListView rankHotestListView;
	private RankRecommendAdapter rankHotestAdapter;
	
	// 网络请求命令
	private final int NET_REQUEST = 102;
	private final int NET_REQUEST_ERROR = 103;

	// 请求状态
	private boolean isRequesting = false;

	private ImageView icon1;
	private ImageView icon2;
	private ImageView icon3;
	
	private TextView textName1;
	private TextView textName2;
	private TextView textName3;
	
	private TextView textDesc1;
	private TextView textDesc2;
	private TextView textDesc3;
	
	private KPCircleImageView photo1;
	private KPCircleImageView photo2;
	private KPCircleImageView photo3;
	private TextView praise1;
	private TextView praise2;
	private TextView praise3;
	
	/**
	 * Analytics prefix and column from the extras; header clicks report an event only when both
	 * are non-empty.
	 */
	private String mUmeng = "";
	private String mColumn = "";
	
	// 初始化数据处理handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object param = msg.obj;

			if (msg.what == NET_REQUEST) {
				isRequesting = false;
				rankHotestListView.setPullDownToRefreshFinish();
				dismissLoadingDialog();
				// A null payload means the response lacked a HashMap carrying "list"; then the
				// database is read only if the list below the header is still empty.
				if (param != null && param instanceof ArrayList) {
					showListView();
					rankHotestList.clear();
					rankHotestFirst3List.clear();
					ArrayList<USStoryAndUserInfo> tarList = (ArrayList<USStoryAndUserInfo>)param;
					if (tarList != null) {
						// Example: 10 entries put indices 0 to 2 in the header and indices 3 to 9,
						// seven rows, in the list.
						for (int i = 0; i < tarList.size(); i++) {
							if (i < 3) {
								rankHotestFirst3List.add(tarList.get(i));
							} else {
								rankHotestList.add(tarList.get(i));
							}
						}
					}
					
					configHeader();
					if (rankHotestAdapter != null) {
						rankHotestAdapter.notifyDataSetChanged();
					}
				} else {
					if (rankHotestList.size() == 0) {
						localRequest();
					}
				}
			} else if (msg.what == NET_REQUEST_ERROR) {
				isRequesting = false;
				rankHotestListView.setPullDownToRefreshFinish();
				dismissLoadingDialog();
				
				// Error code 54321 skips the alert and just shows the list. Any other code with an
				// empty list hides the list behind a tap-to-retry alert that shows the server
				// message or a default text.
				if (msg.arg1 != 54321) {
					String errorMessage = "拉取信息失败";
					if (param != null) {
						errorMessage = param.toString();
					}
					
					if (rankHotestList.size() <= 0) {
						hideListView();
						showAlertView(errorMessage+"\n请点击屏幕重试", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								sendRequest();
							}
						});
						return;
					}
				}

				showListView();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 1.判断参数
		Bundle b = getIntent().getExtras();
		if (b != null ) {
			curRanked = (Ranked) b.getSerializable(KEY_RankedData);
			if (curRanked == null) {
				finish();
				return;
			}
		} else {
			finish();
			return;
		}
		// Read only after the null checks above, so b is non-null here.
		mUmeng = b.getString("umeng", "");
		mColumn = b.getString("column", "");
		
		setContentView(R.layout.common_list_layout);
		
		rankHotestListView = (KPRefreshListView) findViewById(R.id.listview);
		// 1.Adapter
		rankHotestAdapter = new RankRecommendAdapter(this, rankHotestList, curRanked.id, false, true);
		rankHotestAdapter.setUmeng(mUmeng);
		rankHotestAdapter.setColumn(mColumn);
		
		// 2.ListView
		rankHotestListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rankHotestListView.setAdapter(rankHotestAdapter);
		rankHotestListView.setPullDownToRefreshable(true);
		// Pull-down calls serverRequest directly, bypassing the 30-minute check and the loading
		// dialog.
		rankHotestListView.setOnPullDownToRefreshListener(new KPRefreshListView.OnPullDownToRefreshListener() {
			@Override
			public void pullDownToRefresh() {
				serverRequest();
			}
		});
		// 3.添加头部
		mHeaderView = getLayoutInflater().inflate(R.layout.rank_recommend_list_first_item, null);
		rankHotestListView.addHeaderView(mHeaderView);
		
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
		praise1 = (TextView) mHeaderView.findViewById(R.id.usstory_praise_01);
		praise2 = (TextView) mHeaderView.findViewById(R.id.usstory_praise_02);
		praise3 = (TextView) mHeaderView.findViewById(R.id.usstory_praise_03);
		
		setTitle(curRanked.name);
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, including a return from the player, so data freshness is checked
		// each time.
		sendRequest();
		super.onResume();
	}

	
	
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
	
	/**
	 * Fills the header slots in order and returns at the first slot without an entry. With two
	 * entries, slots 1 and 2 are updated and slot 3 keeps whatever it showed before. The first
	 * slot loads the 582x582 picture and the other two the 210x210 one.
	 */
	private void configHeader() {
		if (rankHotestFirst3List != null && rankHotestFirst3List.size() > 0) {
			
			USStoryAndUserInfo info1 = rankHotestFirst3List.get(0);
			UserInfo iUser = info1.userInfo;
			String url = info1.usStory.get582X582PicUrl();
			ImageLoader.getInstance().displayBackground(url, icon1, R.drawable.ic_babyvoice480x480);
			String text = info1.usStory.name;
			String textDesc = iUser.author + "   " + TimeUtil.getAgeString(iUser.birthday * 1000) + "   ";
			textName1.setText(text);
			textDesc1.setText(textDesc);
			praise1.setText(USStory.countControl(info1.usStory.praise));
			ImageLoader.getInstance().displayImage(iUser.get131Figure(), photo1, R.drawable.ic_babyvoice100x100);
			
			if (rankHotestFirst3List.size() < 2) {
				return;
			}
			USStoryAndUserInfo info2 = rankHotestFirst3List.get(1);
			iUser = info2.userInfo;
			url = info2.usStory.get210X210PicUrl();
			ImageLoader.getInstance().displayBackground(url, icon2, R.drawable.ic_babyvoice480x480);
			text = info2.usStory.name;
			textDesc = iUser.author + "   " + TimeUtil.getAgeString(iUser.birthday * 1000) + "   ";
			textName2.setText(text);
			textDesc2.setText(textDesc);
			praise2.setText(USStory.countControl(info2.usStory.praise));
			ImageLoader.getInstance().displayImage(iUser.get131Figure(), photo2, R.drawable.ic_babyvoice100x100);

			if (rankHotestFirst3List.size() < 3) {
				return;
			}
			USStoryAndUserInfo info3 = rankHotestFirst3List.get(2);
			iUser = info3.userInfo;
			url = info3.usStory.get210X210PicUrl();
			ImageLoader.getInstance().displayBackground(url, icon3, R.drawable.ic_babyvoice480x480);
			text = info3.usStory.name;
			textDesc = iUser.author + "   " + TimeUtil.getAgeString(iUser.birthday * 1000) + "   ";
			textName3.setText(text);
			textDesc3.setText(textDesc);
			praise3.setText(USStory.countControl(info3.usStory.praise));
			ImageLoader.getInstance().displayImage(iUser.get131Figure(), photo3, R.drawable.ic_babyvoice100x100);
		}
	}
	
	/**
	 * Online and stale leads to a server fetch with a dialog; online and fresh leads to a database
	 * read; offline leads to a toast, then a database read when the list is empty, then an alert
	 * if it is still empty.
	 */
	private void sendRequest() {
		if (NetUtils.isNetConnected()) {
			if (checkRequestTime()) {
				showLoadingDialog();
				serverRequest();
			} else {
				localRequest();
			} 
		} else {
			showToast(R.string.no_network_other);
			if (rankHotestList.size() <=0) {
				localRequest();
			}
			
			if (rankHotestList.size() <= 0) {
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
		
		hideAlertView();
		// The previous request is cancelled and its listener detached so that a late callback
		// cannot post a message for outdated data.
		if (request != null) {
			request.cancelRequest();
			request.setOnResponseListener(null);
			request = null;
		}
		
		request = new RequestRankCommon(curRanked.id, 0, PAGE_SIZE, false);
		request.setOnResponseListener(new ResponseListener() {
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespData) {
				handler.obtainMessage(NET_REQUEST_ERROR, errorCode, 0, errorMessage).sendToTarget();
			}

			@Override
			public void onResponse(Object... response) {
				// 解析
				ArrayList<USStoryAndUserInfo> list = null;
				// The payload is expected as a HashMap in the first argument whose "list" value is
				// the entry list; anything else is posted as null.
				if(response !=null && response.length>0 && response[0] instanceof HashMap<?, ?>){
					list = (ArrayList<USStoryAndUserInfo>) ((HashMap<?, ?>)response[0]).get("list");
				}
				handler.obtainMessage(NET_REQUEST, list).sendToTarget();
			}
		});
		request.execute();
		
		isRequesting = true;
	}

	private ArrayList<RankCommonRow> packageItemData(ArrayList<USStoryAndUserInfo> list) {
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		ArrayList<RankCommonRow> tarList = new ArrayList<RankCommonRow>();
		RankCommonRow data = null;
		for (int i = 0; i < size; i++) {
			if (i%3 == 0) {
				data = new RankCommonRow();
				tarList.add(data);
			}
			data.row3.add(list.get(i));
		}
		
		return tarList;
	}

	// 是否需要重新请求服务器（30分钟内请求过则使用本地数据）
	private boolean checkRequestTime() {
		// The timestamp is looked up by command id 539 and the rank id; nothing in this activity
		// writes it.
		TimeStamp timeStamp = TimeStampSql.getInstance().findByCMDIdAndParamId(539, curRanked.id);
		if (timeStamp != null) {
			long offset = System.currentTimeMillis() - timeStamp.requestTime;
			// Example: a fetch recorded 10 minutes ago gives an offset of 600000, which is under
			// 1800000, so this returns false and local data is used. A non-positive offset, from a
			// timestamp not earlier than now, counts as stale.
			if (offset > 0 && offset < 30 * 60 * 1000) {
				return false;
			}
		}
		
		return true;
	}
	
		
	/**
	 * 本地数据请求<br>
	 * 主要用于：没有网络，从本地读取需要显示的数据
	 */	
	private void localRequest() {
		// 1.从数据库取数据
		ArrayList<USStoryAndUserInfo> tarList = RankedUSStoryRelationSql.getInstance().findUSStoryByRankIdOrderByRankedUSStoryRelation_order_(curRanked.id);
		
		// Same three-plus-rest split as the handler, applied to rows read from the database in
		// their stored rank order.
		rankHotestList.clear();
		rankHotestFirst3List.clear();
		if (tarList != null) {
			for (int i = 0; i < tarList.size(); i++) {
				if (i < 3) {
					rankHotestFirst3List.add(tarList.get(i));
				} else {
					rankHotestList.add(tarList.get(i));
				}
			}
		}
		// Called even when the database returned nothing, so an alert shown before is hidden here.
		showListView();
		configHeader();
		
		if (rankHotestAdapter != null) {
			rankHotestAdapter.notifyDataSetChanged();
		}
	}


	private void showListView() {
		hideAlertView();
		if (rankHotestListView != null && rankHotestListView.getVisibility() != View.VISIBLE) {
			rankHotestListView.setVisibility(View.VISIBLE);
		}
	}

	private void hideListView() {
		if (rankHotestListView != null && rankHotestListView.getVisibility() == View.VISIBLE) {
			rankHotestListView.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onStop() {
		// Cancelling and detaching here means no message reaches the handler after the activity
		// stops; the loading dialog is dismissed only when a request existed.
		if (request != null) {
			request.cancelRequest();
			request.setOnResponseListener(null);
			request = null;
			isRequesting = false;
			
			dismissLoadingDialog();
		}

		if (rankHotestListView != null) {
			rankHotestListView.setPullDownToRefreshFinish();
		}
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usstory_icon_01: {
			// Each icon acts only if its slot has an entry; AUP reports the 1-based slot number.
			if (rankHotestFirst3List != null && rankHotestFirst3List.size() > 0) {
				USStoryAndUserInfo info = rankHotestFirst3List.get(0);
				
				if (!mUmeng.equals("") && !mColumn.equals("")) {
					HashMap<String , String> map = new HashMap<String, String>();
					map.put("CON", mColumn);
					map.put("AUP", String.valueOf(1));
					UmengReport.onEvent(mUmeng+"_audio",map);
				}
				
				playStory(0);
			}
			
		}
			break;
		case R.id.usstory_icon_02: {
			if (rankHotestFirst3List != null && rankHotestFirst3List.size() > 1) {
				USStoryAndUserInfo info = rankHotestFirst3List.get(1);
				if (info != null) {
					
					if (!mUmeng.equals("") && !mColumn.equals("")) {
						HashMap<String , String> map = new HashMap<String, String>();
						map.put("CON", mColumn);
						map.put("AUP", String.valueOf(2));
						UmengReport.onEvent(mUmeng+"_audio",map);
					}
					
					playStory(1);
				}
			}
		}
			break;
		case R.id.usstory_icon_03: {
			if (rankHotestFirst3List != null && rankHotestFirst3List.size() > 2) {
				USStoryAndUserInfo info = rankHotestFirst3List.get(2);
				if (info != null) {
					
					if (!mUmeng.equals("") && !mColumn.equals("")) {
						HashMap<String , String> map = new HashMap<String, String>();
						map.put("CON", mColumn);
						map.put("AUP", String.valueOf(3));
						UmengReport.onEvent(mUmeng+"_audio",map);
					}
					
					playStory(2);
				}
			}
		}
			break;

		default:
			break;
		}
	}

	private void playStory(int position) {
		// playlist
		ArrayList<Long> iList = RankedUSStoryRelationSql.getInstance().findUSStoryIDsByRankId(curRanked.id);

		// play
		BabyShowListController.getInstance().setPlayList(iList, position);
		RecordPlayActivity.playRecord(this);
		UmengReport.onEvent("44069");
	}
}
