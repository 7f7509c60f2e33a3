/*
 * Developer screen that asks the server for banners, then fills its list from everything BannerSql
 * has stored rather than from the response itself. onCreate attaches the adapter and starts the
 * request. The response handler refreshes mBannerList and the adapter, an error offers a tap to
 * retry, and tapping a row builds a JumpAction from that banner's run url and name.
 */
package com.telsarel.babyting.develop;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Banner;
import com.telsarel.babyting.database.sql.BannerSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetBanner;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.utils.TimeUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Developer screen listing every banner the current LC has configured, in or out of its validity
 * window: picture, validity and jump. Tapping a banner runs its jump.
 */
public class DevelopBannerTestActivity extends KPAbstractActivity implements AdapterView.OnItemClickListener {

	/**
	 * Kept so that a new request, such as one started by tapping retry, can cancel the one still
	 * running.
	 */
	private RequestGetBanner mRequest = null;
	/**
	 * The adapter reads this list directly, so every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<Banner> mBannerList = new ArrayList<Banner>();
	private BannerListAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_develop_mode_info);
		setTitle("Banner测试");

		ListView listview = (ListView) findViewById(R.id.listview);
		mAdapter = new BannerListAdapter();
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(this);
		// The request starts only after the adapter is attached, so the response handler always
		// finds mAdapter set.
		requestBanner();
	}

	private void requestBanner() {
		if (mRequest != null) {
			mRequest.cancelRequest();
		}
		mRequest = new RequestGetBanner();
		mRequest.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();
				// The request stores the whole answer, out-of-window banners too, and hands on
				// only the current ones; the test shows them all.
				mBannerList.clear();
				// findAll gives null when no banner is stored, hence the check; the list then
				// stays empty and the empty alert is shown.
				ArrayList<Banner> banners = BannerSql.getInstance().findAll();
				if (banners != null) {
					mBannerList.addAll(banners);
				}
				mAdapter.notifyDataSetChanged();
				if (mBannerList.size() == 0) {
					showAlertView("无数据", R.drawable.alert_empty);
				}
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				dismissLoadingDialog();
				ToastUtil.showToast("请求失败");
				showAlertView("请求失败\n点击重试", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestBanner();
					}
				});
			}
		});
		mRequest.excuteAsync();
		// Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
		showLoadingDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mBannerList, the same list the adapter draws its rows from, so the
		// tapped row and the chosen banner match.
		Banner banner = mBannerList.get(position);
		BabyTingActivity.startWithJumpAction(new BannerSkipController.JumpAction(banner.bannerRunUrl, banner.bannerName), this);
	}

	/**
	 * Banner times are seconds as text; unreadable ones are shown as they are.
	 */
	private static String formatTime(String seconds) {
		try {
			// Seconds are multiplied by 1000 to get milliseconds, so "1500000000" becomes
			// 1500000000000.
			return TimeUtil.getTimeStringWithMsec(Long.parseLong(seconds) * 1000);
		} catch (NumberFormatException e) {
			return seconds;
		}
	}

	private class BannerListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mBannerList.size();
		}

		@Override
		public Banner getItem(int position) {
			return mBannerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; onItemClick reads the position, not the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused row keeps its old views, but the image and the info text are set again
			// below for every position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_develop_banner, parent, false);
			}
			Banner banner = getItem(position);
			ImageLoader.getInstance().displayImage(banner.bannerPicUrl,
					(ImageView) convertView.findViewById(R.id.develop_banner_img), R.drawable.banner_bg);
			StringBuilder sb = new StringBuilder();
			sb.append(banner.bannerName).append("（ID：").append(banner.bannerId).append("）\n");
			sb.append("有效期：").append(formatTime(banner.startTime)).append(" 至 ").append(formatTime(banner.endTime)).append("\n");
			sb.append("跳转：").append(banner.bannerRunUrl);
			((TextView) convertView.findViewById(R.id.develop_banner_info)).setText(sb.toString());
			return convertView;
		}
	}
}
