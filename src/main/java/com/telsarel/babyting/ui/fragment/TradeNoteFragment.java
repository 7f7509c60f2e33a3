/*
 * Loads the records once the enter animation finishes, replacing the list with the first page and
 * appending later pages as the user pulls up. Only one request is held at a time: each new one
 * cancels the previous, and leaving the view cancels any in flight. When the list ends up empty, a
 * failed read or missing network shows a retry alert, while a reply with no records shows an
 * empty-state alert.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestGetMyConsumption;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

/**
 * 消费记录：登录用户的消费记录(getMyConsumption)，每页20条，上拉加载更多。
 * A page is asked for by the number of records already shown; a short page is the last.
 */
public class TradeNoteFragment extends KPAbstractFragment implements UmengReport.UmengPage {

	private static final String PAGE_NAME = "消费记录";
	/** The page size of RequestGetMyConsumption. */
	private static final int PAGE_SIZE = 20;

	private KPRefreshListView mListView;
	private NoteAdapter mAdapter;
	private ArrayList<String> mNotes = new ArrayList<String>();
	private RequestGetMyConsumption mRequest;

	public synchronized static TradeNoteFragment newInstance(String visitPath) {
		TradeNoteFragment iFragment = new TradeNoteFragment();
		iFragment.putExtra("visitPath", visitPath);
		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout);
		setTitle(PAGE_NAME);

		mListView = (KPRefreshListView) findViewById(R.id.listview);
		// Pull-up stays off until a full first page has arrived.
		mListView.setPullUpToRefreshable(false);
		mAdapter = new NoteAdapter(getActivity(), mNotes);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
			@Override
			public void pullUpToRefresh() {
				// The offset is the count already shown, so after two full pages the next request
				// starts at 40.
				requestNotes(mNotes.size());
			}
		});
	}

	@Override
	public void onDoInAnimationFinished(Object[] result) {
		// Loaded once per view; coming back from another page keeps what is shown.
		if (mNotes.isEmpty() && mRequest == null) {
			refresh();
		}
	}

	private void refresh() {
		if (NetUtils.isNetConnected()) {
			hideAlertView();
			showLoadingDialog();
			// Offset 0 asks for the first page, which replaces the list.
			requestNotes(0);
		} else {
			showToast(R.string.no_network);
			handleNoData(true);
		}
	}

	private void cancelRequest() {
		if (mRequest != null) {
			mRequest.cancelRequest();
			mRequest.setOnResponseListener(null);
			mRequest = null;
		}
	}

	/**
	 * @param aStart 0 for the first page, which replaces the list; else the records already shown
	 */
	private void requestNotes(final int aStart) {
		// Cancelling first stops an older page's reply from appending after a newer one.
		cancelRequest();
		mRequest = new RequestGetMyConsumption(aStart);
		mRequest.setOnResponseListener(new ResponseHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... response) {
				mRequest = null;
				ArrayList<String> iList = (ArrayList<String>) response[0];
				// Only the first page clears, even when it came back empty, so a refresh with no
				// records ends on the empty-state alert.
				if (aStart == 0) {
					mNotes.clear();
				}
				if (iList != null) {
					mNotes.addAll(iList);
				}
				// Only a full page may have more. Example: 20 records turn pull-up on, 13 turn it
				// off. With exactly 20 records in all, one more pull returns none and turns it
				// off.
				mListView.setPullUpToRefreshable(iList != null && iList.size() >= PAGE_SIZE);
				mAdapter.notifyDataSetChanged();
				dismissLoadingDialog();
				mListView.setPullUpToRefreshFinish();
				// false marks an empty reply as "no records" rather than a failure.
				handleNoData(false);
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				mRequest = null;
				if (errorMessage != null) {
					showToast(errorMessage);
				}
				dismissLoadingDialog();
				mListView.setPullUpToRefreshFinish();
				// true shows the retry alert when nothing is listed.
				handleNoData(true);
			}
		});
		mRequest.excuteAsync();
	}

	/**
	 * @param isFailed true when the records could not be read, false when there are none
	 */
	private void handleNoData(boolean isFailed) {
		if (mNotes.size() > 0) {
			hideAlertView();
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
			if (isFailed) {
				showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						refresh();
					}
				});
			} else {
				showAlertView("还没有消费记录哦~", R.drawable.alert_empty);
			}
		}
	}

	@Override
	public void onDestroyView() {
		cancelRequest();
		dismissLoadingDialog();
		super.onDestroyView();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	class NoteAdapter extends AbsListViewAdapter {

		public NoteAdapter(Activity aActivity, ArrayList<String> aDataList) {
			super(aActivity, aDataList);
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			View iView = LayoutInflater.from(mActivity).inflate(R.layout.item_trade_note, parent, false);
			// The tag holds the text view itself, which is why configValue casts the tag straight
			// to TextView.
			iView.setTag(iView.findViewById(R.id.item_desc));
			return iView;
		}

		@Override
		public void configValue(int position, View convertView) {
			((TextView) convertView.getTag()).setText((String) mDataList.get(position));
		}
	}
}
