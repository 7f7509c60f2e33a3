/*
 * Shows a ranked list of baby voice entries under a header with record, game and personal-page
 * buttons. onCreate builds the views, binds the adapter to a static list, registers as a message
 * observer and calls sendRequest. onDestory undoes this: it unregisters, cancels the request and
 * hides the loading dialog. sendRequest throttles network fetches, and serverRequest replaces any
 * running request and fills the list on success. handleNoData then switches between the list and a
 * retry alert depending on whether the list has rows. Clicks and the page name are reported
 * through UmengReport.
 */
package com.telsarel.babyting.ui.view.frame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.provider.MessageProvider;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.RequestBabyVoiceRank;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyVoiceGameActivity;
import com.telsarel.babyting.ui.PersonalHomePageActivity;
import com.telsarel.babyting.ui.RecordActivity;
import com.telsarel.babyting.ui.adapter.BabyVoiceRankAdapter;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class BabyShowFrame extends KPBaseFrame implements UmengReport.UmengPage, MessageProvider.MessageObserver {

	/**
	 * Static, so rows loaded by one frame stay for later instances, and the adapter built in
	 * onCreate shows them before any new response arrives.
	 */
	private static ArrayList<BabyVoiceRankAdapter.BabyVoiceRow> babyVoiceRankList = new ArrayList<BabyVoiceRankAdapter.BabyVoiceRow>();
	private BabyVoiceRankAdapter rankAdapter;
	private KPRefreshListView rankListView;
	private RequestBabyVoiceRank request;
	private Activity mActivity;// 上下文
	/**
	 * 请求间隔（毫秒）
	 */
	public static final long RequestInterval = 1800000;
	private final String PAGE_NAME = "企鹅秀";
	/**
	 * Compared with the clock in sendRequest; while it is 0 the elapsed time is huge, so a fetch
	 * is made.
	 */
	private long mLastRequestTime = 0;
	private String mUmeng = "";

	public BabyShowFrame(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		setContentView(R.layout.frame_babyvoice);

		rankListView = (KPRefreshListView) findViewById(R.id.rank_list);
		View headView = mActivity.getLayoutInflater().inflate(
				R.layout.babyvoice_header, null);
		ImageView record = (ImageView) headView.findViewById(R.id.record);
		record.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, RecordActivity.class);
				RecordActivity.startToRecordActivity(mActivity, i, false);
				UmengReport.onEvent("babyshow_show");
			}
		});

		ImageView game = (ImageView) headView.findViewById(R.id.game);
		game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(mActivity, BabyVoiceGameActivity.class);
				mActivity.startActivity(i);
				UmengReport.onEvent("home_hostbutton_babyshow_match");
			}
		});
		ImageView homePage = (ImageView) headView.findViewById(R.id.home_page);
		homePage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengReport.onEvent("home_hostbutton_babyshow_myshow");
				BabyTingLoginManager.getInstance()
						.checkLoginAccessTokenStateExcuteRunnable(mActivity,
								new Runnable() {

									@Override
									public void run() {
										if (mActivity != null) {
											PersonalHomePageActivity.changeFlg = true;
											Intent i = new Intent(mActivity,
													PersonalHomePageActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											i.putExtra("tab", 0);
											mActivity.startActivity(i);
										}
									}
								}, "home_hostbutton_babyshow_myshow");
			}
		});

		rankListView.addHeaderView(headView);
		rankAdapter = new BabyVoiceRankAdapter(mActivity, babyVoiceRankList);
		rankListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rankListView.setAdapter(rankAdapter);
		rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Header rows take the first list positions, so clicks on them are ignored;
				// getItemAtPosition already accounts for the header offset.
				if (position < rankListView.getHeaderViewsCount())
					return;

				BabyVoiceRankAdapter.BabyVoiceRow rd = (BabyVoiceRankAdapter.BabyVoiceRow) parent
						.getItemAtPosition(position);

				if (rd != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("CON", rd.ranked.name);
					UmengReport.onEvent("home_hostbutton_babyshow_column",
							map);

					rankAdapter.gotoRankDetail(rd.ranked);
				}
			}
		});
		MessageProvider.registerMessageObserver(this);

		sendRequest();
	}

	@Override
	protected void onDestory() {
		super.onDestory();

		MessageProvider.unregisterMessageObserver(this);
		cancelRequest();
		dismissLoadingDialog();
	}

	private void sendRequest() {

		// A missing connection only shows a toast; the throttle check below still runs.
		if (!NetUtils.isNetConnected())
			ToastUtil.showToast(R.string.no_network);

		// RequestInterval is 1,800,000 ms, which is 30 minutes; a negative interval, as when the
		// clock is set back, also forces a fetch.
		long interval = System.currentTimeMillis() - mLastRequestTime;
		if (interval < 0 || interval > RequestInterval)
			serverRequest();
	}

	private void cancelRequest() {
		// The listener is cleared as well as the request being cancelled, so a late response has
		// no handler to call in this frame.
		if (request != null) {
			request.cancelRequest();
			request.setOnResponseListener(null);
			request = null;
		}
	}

	private void handleNoData() {
		// Runs after both errors and successes, so a failed fetch still shows rows cached in the
		// static list instead of the retry alert.
		if (babyVoiceRankList.size() <= 0) {

			if (rankListView.getVisibility() == View.VISIBLE)
				rankListView.setVisibility(View.INVISIBLE);

			showAlertView("拉取数据失败啦~\n请点击屏幕重试", new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					sendRequest();
				}
			});
		} else {

			if (rankListView.getVisibility() != View.VISIBLE)
				rankListView.setVisibility(View.VISIBLE);

			hideAlertView();
		}
	}

	private void serverRequest() {
		showLoadingDialog();
		// Cancelling first leaves at most one request with a live listener at a time.
		cancelRequest();
		request = new RequestBabyVoiceRank(0, 51);
		request.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object responseData) {

				dismissLoadingDialog();
				handleNoData();
			}

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void onResponse(Object... response) {

				// A response whose first element is not a HashMap leaves the old rows untouched
				// and only closes the dialog, while a map without "list" empties the rows.
				if (response != null && response.length > 0
						&& response[0] instanceof HashMap) {
					babyVoiceRankList.clear();
					ArrayList<BabyVoiceRankAdapter.BabyVoiceRow> list = (ArrayList<BabyVoiceRankAdapter.BabyVoiceRow>) ((HashMap) response[0])
							.get("list");
					if (list != null)
						babyVoiceRankList.addAll(list);

					if (rankAdapter != null)
						rankAdapter.notifyDataSetChanged();
					handleNoData();
				}
				dismissLoadingDialog();
			}
		});
		request.execute();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * Empty, so messages from MessageProvider arrive here but change nothing.
	 */
	@Override
	public void onReceiveMessage() {
	}
}
