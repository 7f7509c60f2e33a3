/*
 * Shows every block of one home-page column in a grid and follows a block's link when it is
 * tapped. newInstance stores the column id and title as extras, and onCreate reads them back and
 * binds the grid to mBlocks. mBlocks is the one list shared by the cache load, the network
 * response and the adapter. doInAnimation reads the cached blocks and the last request time from
 * the database, and onDoInAnimationFinished shows them and then either asks the server again or
 * settles the screen. Every load path ends in handleNoData, which shows either the grid or a
 * tap-to-retry alert.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeBlock;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetHomeMore;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

/**
 * 首页榜单更多：首页一个入口块栏目(类型5、13、14、25、42)的全部入口块，点击按块的链接跳转。
 */
public class HomeBlockFragment extends KPAbstractFragment implements UmengReport.UmengPage {

	/**
	 * Returned by getPageName for the UmengPage report.
	 */
	private final String PAGE_NAME = "首页榜单更多";

	/**
	 * Column id from the "homeid" extra, 0 when absent; it keys the SQL query, the timestamp
	 * lookup and the request alike.
	 */
	private long mHomeId;
	private String mTitle;
	private GridView mGridView;
	private BlockAdapter mAdapter;
	/**
	 * The same list object goes to BlockAdapter in onCreate, so it is only ever cleared and
	 * refilled in place.
	 */
	private ArrayList<HomeBlock> mBlocks = new ArrayList<HomeBlock>();
	/**
	 * The request in flight, if any; cancelRequest drops it before a new one starts and when the
	 * view goes.
	 */
	private RequestGetHomeMore mRequest;
	/**
	 * Set from the stored timestamp in doInAnimation and again after each non-empty server answer;
	 * it stays 0 until then.
	 */
	private long mLastRequestTime = 0;

	/**
	 * The extras are read back in onCreate under the same keys, "homeid" and "title".
	 */
	public synchronized static HomeBlockFragment newInstance(long homeId, String title) {
		HomeBlockFragment iFragment = new HomeBlockFragment();
		iFragment.putExtra("homeid", homeId);
		iFragment.putExtra("title", title);
		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home_block);

		mHomeId = getLongExtra("homeid", 0);
		mTitle = getStringExtra("title", "");
		// The fallback title also ends up in the visit path passed on every tap.
		if (mTitle == null || mTitle.length() == 0) {
			mTitle = "更多";
		}
		setTitle(mTitle);

		mGridView = (GridView) findViewById(R.id.gridview);
		mAdapter = new BlockAdapter(getActivity(), mBlocks);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight onto mBlocks because the adapter was built on that
				// list.
				HomeBlock iBlock = mBlocks.get(position);
				// The play module is 3000000 plus the block id, as on the home page.
				if (iBlock.id > 0) {
					KPOperationStatReport.setPlayModule(3000000 + (int) iBlock.id);
				}
				// The jump uses the block's link and title, and this page's title is appended to
				// the visit path after a dash; for example, a path "首页" and title "更多" give
				// "首页-更多".
				BannerSkipController.babytingAction(new BannerSkipController.JumpAction(iBlock.link, iBlock.title),
						getActivity(), mVisitPath + "-" + mTitle);
			}
		});
	}

	@Override
	public Object[] doInAnimation(Bundle args) {
		// Finds when the "getPageModuleDatas" data for this column was last stored; with no row
		// mLastRequestTime stays as it was.
		JceTimeStamp iTimeStamp = JceTimeStampSql.getInstance().find("story", "getPageModuleDatas",
				String.valueOf(mHomeId));
		if (iTimeStamp != null) {
			mLastRequestTime = iTimeStamp.requestTime;
		}
		// The join keeps only the blocks related to this column, ordered by relationOrder, and
		// binds the column id as a parameter.
		String iSql = "select HomeBlock.* from HomeBlock join HomeItemRelation on HomeBlock.id = HomeItemRelation.dataId"
				+ " where HomeItemRelation.homeId=? order by HomeItemRelation.relationOrder";
		return new Object[] { EntityManager.getInstance().query(iSql, new String[] { String.valueOf(mHomeId) },
				HomeBlock.class) };
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDoInAnimationFinished(Object[] result) {
		// An empty cache result leaves mBlocks untouched.
		if (result != null && result[0] != null) {
			ArrayList<HomeBlock> iList = (ArrayList<HomeBlock>) result[0];
			if (iList.size() > 0) {
				mBlocks.clear();
				mBlocks.addAll(iList);
				mAdapter.notifyDataSetChanged();
			}
		}
		// A negative duration means the clock went back. That, an empty list, or an age past the
		// request interval triggers a fetch. For example, blocks fetched 600000 ms ago with an
		// 1800000 ms interval are shown as they are.
		long iDuration = System.currentTimeMillis() - mLastRequestTime;
		if (mBlocks.size() == 0 || iDuration < 0
				|| iDuration > RequestParamsController.getInstance().getRequestInterval()) {
			refresh();
		} else {
			handleNoData();
		}
	}

	/**
	 * Online, it hides any alert, shows the loading dialog and requests. Offline, it toasts and
	 * lets handleNoData show the cached grid or the retry alert.
	 */
	private void refresh() {
		if (NetUtils.isNetConnected()) {
			hideAlertView();
			showLoadingDialog();
			requestBlocks();
		} else {
			showToast(R.string.no_network);
			handleNoData();
		}
	}

	/**
	 * Clears the listener as well as cancelling, so the old handler is no longer attached to the
	 * request.
	 */
	private void cancelRequest() {
		if (mRequest != null) {
			mRequest.cancelRequest();
			mRequest.setOnResponseListener(null);
			mRequest = null;
		}
	}

	private void requestBlocks() {
		cancelRequest();
		// requestBlocks always cancels the previous request first, so this fragment keeps at most
		// one request.
		mRequest = new RequestGetHomeMore(mHomeId, 0, 14);
		mRequest.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponse(Object... response) {
				// A null or empty answer keeps the current blocks and the old request time.
				ArrayList<?> iDatas = (ArrayList<?>) response[0];
				if (iDatas != null && iDatas.size() > 0) {
					mLastRequestTime = System.currentTimeMillis();
					mBlocks.clear();
					// Items of other types are skipped, so the grid can end up empty even when the
					// answer was not.
					for (Object iData : iDatas) {
						if (iData instanceof HomeBlock) {
							mBlocks.add((HomeBlock) iData);
						}
					}
					mAdapter.notifyDataSetChanged();
				}
				// Success and error both end by closing the dialog and letting handleNoData choose
				// between grid and alert.
				dismissLoadingDialog();
				handleNoData();
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				if (errorMessage != null) {
					showToast(errorMessage);
				}
				dismissLoadingDialog();
				handleNoData();
			}
		});
		mRequest.excuteAsync();
	}

	private void handleNoData() {
		if (mBlocks.size() > 0) {
			hideAlertView();
			mGridView.setVisibility(View.VISIBLE);
		} else {
			mGridView.setVisibility(View.GONE);
			// Tapping the alert runs refresh again, so the user can retry as often as needed.
			showAlertView("网络信息读取失败\n请点击屏幕重试", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refresh();
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		// The request is dropped before the view goes, because its handler updates the grid and
		// the dialogs.
		cancelRequest();
		dismissLoadingDialog();
		super.onDestroyView();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * The block cell of the home page: a tinted rounded card with title and icon when the block has
	 * a colour, else its picture over the whole cell.
	 */
	class BlockAdapter extends AbsListViewAdapter {

		public BlockAdapter(Activity aActivity, ArrayList<HomeBlock> aDataList) {
			super(aActivity, aDataList);
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			// The ViewHolder kept in the view's tag holds the three child views, so configValue
			// doesn't look them up again.
			View iView = LayoutInflater.from(mActivity).inflate(R.layout.home_block_item, null);
			ViewHolder iHolder = new ViewHolder();
			iHolder.mIcon = (ImageView) iView.findViewById(R.id.icon);
			iHolder.mText = (TextView) iView.findViewById(R.id.text);
			iHolder.mBg = (ImageView) iView.findViewById(R.id.bg);
			iView.setTag(iHolder);
			return iView;
		}

		@Override
		public void configValue(int position, View convertView) {
			ViewHolder iHolder = (ViewHolder) convertView.getTag();
			HomeBlock iBlock = (HomeBlock) mDataList.get(position);
			// An empty colour, or one that Color.parseColor rejects, leaves hasColor false and the
			// cell falls back to the full picture. A missing "#" is added first, so "ff8800" and
			// "#ff8800" both parse.
			int iColor = 0;
			boolean hasColor = false;
			if (iBlock.color != null && iBlock.color.length() > 0) {
				try {
					iColor = Color.parseColor(iBlock.color.startsWith("#") ? iBlock.color : "#" + iBlock.color);
					hasColor = true;
				} catch (Exception e) {
				}
			}
			if (hasColor) {
				// The radius is 12 dp and the grey border is the density truncated plus one pixel;
				// at density 2.0 that gives a 24 px radius and a 3 px stroke.
				float iRadius = 12 * mActivity.getResources().getDisplayMetrics().density;
				GradientDrawable iBg = new GradientDrawable();
				iBg.setColor(iColor);
				iBg.setCornerRadius(iRadius);
				iBg.setStroke((int) mActivity.getResources().getDisplayMetrics().density + 1, Color.parseColor("#cccccc"));
				iHolder.mBg.setImageDrawable(iBg);
				iHolder.mText.setVisibility(View.VISIBLE);
				iHolder.mIcon.setVisibility(View.VISIBLE);
				iHolder.mText.setText(iBlock.title);
				ImageLoader.getInstance().displayImage(iBlock.iconUrl, iHolder.mIcon, 0);
			} else {
				// Both branches set the visibility of the text and the icon, so a cell's look
				// depends only on its own block.
				iHolder.mText.setVisibility(View.GONE);
				iHolder.mIcon.setVisibility(View.GONE);
				// Without a colour, the same iconUrl fills the whole background view, with
				// album_story_default_bg passed as the default image.
				ImageLoader.getInstance().displayImage(iBlock.iconUrl, iHolder.mBg, R.drawable.album_story_default_bg);
			}
		}

		class ViewHolder {
			ImageView mIcon;
			TextView mText;
			ImageView mBg;
		}
	}
}
