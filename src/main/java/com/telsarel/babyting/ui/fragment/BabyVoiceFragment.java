/*
 * Shows a ranked list of baby voice sections below a header with record, game and personal home
 * page buttons, filled first from the local ranked tables and then from the server. onCreate wires
 * the views and fires a server request. doInAnimation builds rows from the database only when the
 * shared list is empty. onDoInAnimationFinished copies those rows into the static list and then
 * calls sendRequest, which asks the server again only when the stored request time is older than
 * RequestInterval. A server response replaces the list contents in place; errors or an empty
 * result show a retry alert.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Ranked;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.provider.MessageProvider;
import com.telsarel.babyting.database.sql.RankedSql;
import com.telsarel.babyting.database.sql.RankedUSStoryRelationSql;
import com.telsarel.babyting.database.sql.RankedUserInfoRelationSql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.net.audioloader.GameAudioDownloadLimiter;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.RequestBabyVoiceRank;
import com.telsarel.babyting.net.http.weiyun.RequestGameList;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.sound.AudioTipPlayer;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.BabyVoiceGameActivity;
import com.telsarel.babyting.ui.PersonalHomePageActivity;
import com.telsarel.babyting.ui.RecordActivity;
import com.telsarel.babyting.ui.adapter.BabyVoiceGameAdapter;
import com.telsarel.babyting.ui.adapter.BabyVoiceRankAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BabyVoiceFragment extends KPAbstractFragment implements UmengReport.UmengPage, MessageProvider.MessageObserver, XRefreshView.XRefreshViewListener {
	/** 请求间隔(毫秒) */
	final public static long RequestInterval = 1000 * 60 * 30;
	/**
	 * newInstance returns this same object on every call after the first.
	 */
	private static BabyVoiceFragment instance = null;

	private ListView rankListView;
	private XRefreshView xRefreshView;
	private BabyVoiceRankAdapter rankAdapter;
	/**
	 * Static, so rows outlive a fragment's views; the adapter holds this same list object, which
	 * is why every update uses clear and addAll rather than assigning a new list.
	 */
	private static ArrayList<BabyVoiceRankAdapter.BabyVoiceRow> babyVoiceRankList = new ArrayList<BabyVoiceRankAdapter.BabyVoiceRow>();

	private final String PAGE_NAME = "企鹅秀";

	private RequestBabyVoiceRank request;

	/** 最后一次请求的时间 */
	private long mLastRequestTime = 0;
	private String mUmeng = "";

	public static BabyVoiceFragment newInstance() {
		if (instance == null) {
			instance = new BabyVoiceFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBottomBarState = BabyTingActivity.BottomBarState.TAB_BAR;
		mUmeng = getStringExtra("umeng", "");
		setContentView(R.layout.fragment_babyvoice);
		setTitle(getString(R.string.baby_voice_name));
		mButtonBack.setVisibility(View.GONE);

		xRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);
		rankListView = (ListView) findViewById(R.id.rank_list);

		xRefreshView.setXRefreshViewListener(this);
		xRefreshView.setDampingRatio(3.0F);
		xRefreshView.restoreLastRefreshTime(System.currentTimeMillis());

		// Runs before rankAdapter is assigned further down; the response handler checks
		// rankAdapter for null before notifying it.
		serverRequest();

		// Inflated without a parent because addHeaderView attaches it to the list below.
		View headView = getLayoutInflater(savedInstanceState).inflate(R.layout.babyvoice_header, null);
		ImageView record = (ImageView) headView.findViewById(R.id.record);
		record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), RecordActivity.class);
				RecordActivity.startToRecordActivity( BabyVoiceFragment.this.getActivity(), i, false );
				UmengReport.onEvent("babyshow_show");
			}
		});
		ImageView game = (ImageView) headView.findViewById(R.id.game);
		game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), BabyVoiceGameActivity.class);
				startActivity(i);
				UmengReport.onEvent("home_hostbutton_babyshow_match");
			}
		});
		ImageView homePage = (ImageView) headView.findViewById(R.id.home_page);
		homePage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengReport.onEvent("home_hostbutton_babyshow_myshow");
				// The runnable can run after a login flow, so it rechecks getActivity in case the
				// fragment has been detached by then.
				BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(getActivity(), new Runnable() {
					@Override
					public void run() {
						if (getActivity() != null) {
							PersonalHomePageActivity.changeFlg = true;
							Intent i = new Intent(getActivity(), PersonalHomePageActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("tab", 0);
							startActivity(i);
						}
					}
				}, "home_hostbutton_babyshow_myshow");
			}
		});

		// With the header added, list positions are shifted by getHeaderViewsCount, which the item
		// click handler accounts for.
		rankListView.addHeaderView(headView);

		rankAdapter = new BabyVoiceRankAdapter(getActivity(), babyVoiceRankList);

		rankListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rankListView.setAdapter(rankAdapter);
		rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With one header, position 0 is the header and is ignored, and position 1 maps to
				// the first rank row.
				if ( position >= rankListView.getHeaderViewsCount() ) {
					BabyVoiceRankAdapter.BabyVoiceRow rd = (BabyVoiceRankAdapter.BabyVoiceRow) parent.getItemAtPosition(position);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("CON", rd.ranked.name);
					UmengReport.onEvent("home_hostbutton_babyshow_column",map);
					if (rd != null) {
						rankAdapter.gotoRankDetail(rd.ranked);
					}
				}
			}

		});

		MessageProvider.registerMessageObserver(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows of ctype 3 hold game entries whose audio state is reset to NORMAL, so nothing is
		// shown as playing when the page comes back.
		for (int i = 0; i < babyVoiceRankList.size(); i++) {
			if (babyVoiceRankList.get(i).ranked.ctype == 3) {
				for (USStoryAndUserInfo info : babyVoiceRankList.get(i).top3) {
					if (info.game != null) {
						info.game.state = BabyVoiceGameAdapter.AudioState.NORMAL;
					}
				}
			}
		}
		rankAdapter.notifyDataSetChanged();
		// The shared player's completion listener does the same reset when playback ends; it is
		// installed only if a player exists and is cleared again in onStop.
		if (AudioTipPlayer.getInstance().getmMedia() != null) {
			AudioTipPlayer.getInstance().getmMedia().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					for (int i = 0; i < babyVoiceRankList.size(); i++) {
						if (babyVoiceRankList.get(i).ranked.ctype == 3) {
							for (USStoryAndUserInfo info : babyVoiceRankList.get(i).top3) {
								if (info.game != null) {
									info.game.state = BabyVoiceGameAdapter.AudioState.NORMAL;
								}
							}
						}
					}
					rankAdapter.notifyDataSetChanged();
				}
			});
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the page stops tip audio and cancels pending game audio downloads.
		AudioTipPlayer.getInstance().release();
		GameAudioDownloadLimiter.getInstance().cancelAllTask();// 取消正在下载的音频任务
		if (AudioTipPlayer.getInstance().getmMedia() != null)
			AudioTipPlayer.getInstance().getmMedia().setOnCompletionListener(null);
	}

	@Override
	public void onDestroy() {
		MessageProvider.unregisterMessageObserver(this);
		super.onDestroy();
	}
	@Override
	public Object[] doInAnimation(Bundle params) {
		
		// Loads the stored request time for command 538 into mLastRequestTime, the value
		// sendRequest measures the interval from.
		TimeStamp timeStamp = TimeStampSql.getInstance().findByCMDId(538);
		if(timeStamp != null){
			mLastRequestTime = timeStamp.requestTime;
		}
		// When rows already exist, returning null makes onDoInAnimationFinished keep them and go
		// straight to sendRequest.
		if(babyVoiceRankList != null && babyVoiceRankList.size() != 0 ){
			return null;
		}
		
		ArrayList<BabyVoiceRankAdapter.BabyVoiceRow> aList = new ArrayList<BabyVoiceRankAdapter.BabyVoiceRow>();
		ArrayList<Ranked> rankList = null;
		rankList = RankedSql.getInstance().findAllWithOrder();
		if(rankList != null){
			for (Ranked ranked : rankList) {
				// Rows of ctype 17 are skipped entirely.
				if (ranked.ctype != 17) {
					ArrayList<USStoryAndUserInfo> usStoryList = null;
					// ctype 1 rows list stories; every other type lists users, each wrapped in a
					// USStoryAndUserInfo with only userInfo set.
					if (ranked.ctype == 1) {
						// 1表示声音列表,其他表示用户列表
						usStoryList = RankedUSStoryRelationSql.getInstance().findUSStoryByRankIdOrderByRankedUSStoryRelation_order_(ranked.id);
					} else {
						ArrayList<UserInfo> userList = RankedUserInfoRelationSql.getInstance().findUserInfoByRankedId(ranked.id);
						if (userList != null && userList.size()> 0) {
							usStoryList = new ArrayList<USStoryAndUserInfo>(userList.size());
							for (UserInfo user : userList) {
								USStoryAndUserInfo iUStoryAndUserInfo = new USStoryAndUserInfo();
								iUStoryAndUserInfo.userInfo = user;
								usStoryList.add(iUStoryAndUserInfo);
							}
						}
					}
					
					BabyVoiceRankAdapter.BabyVoiceRow data = new BabyVoiceRankAdapter.BabyVoiceRow();
					data.ranked = ranked;
					aList.add(data);
					// A row is still added when it has no entries, leaving its top3 empty.
					if (usStoryList != null) {
						// Takes the smaller of ranked.count and the entry count: count 3 with 5
						// entries keeps 3, and count 10 with 4 entries keeps 4.
						int count = ranked.count < usStoryList.size() ? ranked.count: usStoryList.size();
						for (int i = 0; i < count; i++) {
							data.top3.add(usStoryList.get(i));
						}
					}
				}
			}
		}
		return new Object[]{aList};
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onDoInAnimationFinished(Object[] result) {
		xRefreshView.stopRefresh();
		
		// result is null after the early return; an empty database result also leaves the current
		// rows untouched.
		if(result != null && result[0] != null){

			ArrayList<BabyVoiceRankAdapter.BabyVoiceRow> iList = (ArrayList<BabyVoiceRankAdapter.BabyVoiceRow>) result[0];
			if(iList != null && iList.size() > 0){

				babyVoiceRankList.clear();
				babyVoiceRankList.addAll(iList);
				rankAdapter.notifyDataSetChanged();
				
			}
			
		}
		
		if (babyVoiceRankList != null && babyVoiceRankList.size() > 0 ) {
			hideAlertView();
		}
		
		sendRequest();
		
		KPReport.onAction(110001L);
	}

	@Override
	public void onReceiveMessage() {

	}

	private void sendRequest() {
		// The toast is only a hint; the interval check and request still go ahead without a
		// network.
		if (!NetUtils.isNetConnected()) {
			showToast(R.string.no_network);
		}
		long interval = System.currentTimeMillis() - mLastRequestTime;
		// A negative interval means the stored time is ahead of the clock, and a time of 0 gives a
		// huge interval; both force a request. A request made 10 minutes ago gives 600,000 ms,
		// below 1,800,000, so nothing is sent.
		if (interval < 0 || interval > RequestInterval) {
			serverRequest();
		}
	}

	/* 取消请求 */
	private void cancelRequest() {
		// Detaching the listener before dropping the reference keeps a late reply from reaching
		// this fragment.
		if ( request != null ) {
			request.cancelRequest();
			request.setOnResponseListener(null);
			request = null;
		}
	}

	/**
	 * An empty list hides the ListView and shows a retry alert; otherwise the list is made visible
	 * again and the alert removed.
	 */
	private void handleNoData() {
		if(babyVoiceRankList.size()<=0){
			if(rankListView.getVisibility() == View.VISIBLE){
				rankListView.setVisibility(View.INVISIBLE);
			}
			showAlertView("拉取数据失败啦~\n请点击屏幕重试", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendRequest();
				}
			});
		} else {
			if(rankListView.getVisibility() != View.VISIBLE){
				rankListView.setVisibility(View.VISIBLE);
			}
			hideAlertView();
		}
	}

	private void serverRequest() {
		//数据为空时才显示HUD
		if(babyVoiceRankList.size() == 0){
			showLoadingDialog();
		}
		// Any request still in flight is cancelled so only the newest response updates the list.
		cancelRequest();
		request = new RequestBabyVoiceRank(0,51);
		request.setOnResponseListener(new ResponseHandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... response) {
				xRefreshView.stopRefresh();
				// Only a HashMap response replaces data; the list is cleared even when it holds no
				// "list" entry, which then leads handleNoData to show the retry alert.
				if (response != null && response.length > 0 && response[0] instanceof HashMap<?, ?>) {
					babyVoiceRankList.clear();
					ArrayList<BabyVoiceRankAdapter.BabyVoiceRow> list02 = (ArrayList<BabyVoiceRankAdapter.BabyVoiceRow>) ((HashMap<String, Object>) response[0]).get("list");
					if(list02 != null){
						babyVoiceRankList.addAll(list02);
					}
					if (rankAdapter != null)
						rankAdapter.notifyDataSetChanged();
					
					handleNoData();
				}
				dismissLoadingDialog();
				// A game list request is sent after every successful response, whatever it
				// contained; its result is not handled here.
				new RequestGameList(0, 1000).execute();
			}

			@Override
			public void onResponseError(int errorCode,String errorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
				xRefreshView.stopRefresh();
				handleNoData();
			}
		});

		request.execute();
	}

	@Override
	public void onDestroyView() {
		// Cancelling here keeps a pending response from touching views that are being torn down.
		cancelRequest();
		dismissLoadingDialog();
		super.onDestroyView();
	}

	/*-------------------------umeng--------------------------*/
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public void onRefresh() {
		serverRequest();
	}
	@Override
	public void onRefresh(boolean isPullDown) {
		
	}
	@Override
	public void onLoadMore(boolean isSilence) {
		
	}
	@Override
	public void onRelease(float direction) {
		
	}
	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {
		
	}
}
