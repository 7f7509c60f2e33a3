/*
 * Shows a ranked list of stories for one main list, switchable between day, week, month and total
 * rankings from a drop-down under the title. Rows always come from the local database through
 * loadStories; requestStories only starts a server request whose success handler reloads from the
 * database again. The refresh flag picks whether a request starts from the top (story id 0) or
 * continues after the last shown story, and the loading flag drops a request while another is in
 * flight. A timestamp per main list and rank type, read through JceTimeStampSql, decides whether
 * opening the page needs a new request at all.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Mainlist;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.RankStoryRelationSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetRankStorys;
import com.telsarel.babyting.net.resdownloader.StoryDownloadLimiter;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter.DialogIconType;
import com.telsarel.babyting.ui.adapter.OperateDialogViewAdapter.OperateDialogLS;
import com.telsarel.babyting.ui.adapter.TopStoryAdapter;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.KPRefreshListView.OnRefreshListener;
import com.telsarel.babyting.ui.view.OrderTypeDialog;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

public class TopStoryFragment extends AbsRefreshPlayingFragment {
	public static final int HANDLER_NET_REQUEST = 1;

	Mainlist mainlist;

	TopStoryAdapter adapter;
	/**
	 * Raw list of Story rows shared with the adapter and handed whole to the player when a row is
	 * tapped; loadStories refills it in place so the adapter keeps the same list.
	 */
	ArrayList storyList = new ArrayList();
	/**
	 * Number of stories the relation table holds for this main list and rank; compared with the
	 * list size to decide whether load-more stays on.
	 */
	int totalCount = 0;
	boolean refresh = true;// 为true时从头加载，否则加载更多
	boolean loading = false; // 避免重复请求
	/**
	 * Current rank type, one of the RankType values; week is the default and matches the initial
	 * title text.
	 */
	int rankType = TopStoryFragment.RankType.RANK_TYPE_WEEK;

	TextView titleView;
	View arrowView;

	/**
	 * Last request sent, kept so cancelRequest can stop it before a new one or when the fragment
	 * is destroyed.
	 */
	private RequestGetRankStorys request;

	private OrderTypeDialog orderTypeDialog;
	/**
	 * Arrow turn from 0 to -180 degrees played when the drop-down opens; rotateAnimation turns it
	 * back on dismiss.
	 */
	private RotateAnimation arrowAnimation;

	KPRefreshListView listView;

	RotateAnimation rotateAnimation;

	private final String pageName = "排行榜";

	public TopStoryFragment() {
		super();
	}

	/**
	 * The main list travels as a Serializable argument and is read back in createContentView.
	 */
	public static synchronized TopStoryFragment newInstance(Mainlist mainlist) {
		TopStoryFragment f = new TopStoryFragment();
		Bundle args = new Bundle();
		args.putSerializable("mainlist", mainlist);
		f.setArguments(args);
		return f;
	}

	/**
	 * The page's view is the one createContentView builds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createContentView(LayoutInflater.from(getActivity()), null, savedInstanceState));
	}

	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		if (args != null) {
			this.mainlist = (Mainlist) args.getSerializable("mainlist");
		}

		View view = inflater.inflate(R.layout.fragment_topstory, null);

		// Everything but the back button needs the main list; without it the list is never set up
		// and only the back button works.
		if (mainlist != null) {
			// The title bar is tinted only when the main list carries a colour (not -1) that
			// differs from the common background colour.
			if (mainlist.onlinecolor != -1
					&& mainlist.onlinecolor != inflater.getContext()
							.getResources().getColor(R.color.common_bg_color))
				view.findViewById(R.id.topic_title).setBackgroundColor(
						mainlist.onlinecolor);

			titleView = (TextView) view.findViewById(R.id.title);
			titleView.setText("周排行");
			view.findViewById(R.id.title_py).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showOrderTypeDialog(titleView);
						}
					});
			arrowView = view.findViewById(R.id.title_arrow);

			refresh = true;

			listView = (KPRefreshListView) view
					.findViewById(R.id.pull_refresh_list);
			listView.setLoadMoreEnabled(true);
			adapter = new TopStoryAdapter(getActivity(), this, storyList);
			listView.setAdapter(adapter);
			listView.setCacheColorHint(0);

			// Tapping a row plays the whole current list starting from the tapped story.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					StoryPlayController.getInstance().playStoryList(getActivity(),
							(Story) parent.getItemAtPosition(position), storyList, true);
				}
			});

			// Pull-down sets refresh so the request starts from the top; load-more clears it so
			// the request continues after the last story in the list.
			listView.setOnRefreshListener(new KPRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refresh = true;
					requestStories(rankType);
				}

				@Override
				public void onLoadMore() {
					refresh = false;
					requestStories(rankType);
				}
			});

			if (storyList.size() == 0)
				setListVisible(false);

			// Cached rows for the current rank are shown straight away, before any network check.
			loadStories(rankType, mainlist.mainlistId);

			// Offline, the cached rows stay and the no-network alert appears only when there are
			// none; tapping it calls retry.
			if (!NetUtils.isNetConnected()) {
				refresh = false;
				showToast(R.string.network_disconnected);
				if (storyList.size() == 0) {
					showAlertView("当前无网络\n请点击屏幕刷新\n或者去听听本地故事吧！", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							retry();
						}
					});
				}
			} else {
				// A request is sent only when the last one for this main list and rank is older
				// than the allowed interval; otherwise the cached rows are left as they are.
				if (isRequestExpired(rankType)) {
					refresh = true;
					showLoadingDialog();
					// 开始向服务端请求数据
					requestStories(rankType);
				} else
					refresh = false;
			}
		}

		view.findViewById(R.id.topic_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// The list has just been loaded, so the download limiter's refresh flag is cleared;
		// onFragmentResume reloads when the flag is set again.
		StoryDownloadLimiter.getInstance().setNeedRefresh(false);
		return view;
	}

	/**
	 * The operate dialog for a story offers five actions in this order: download or existing,
	 * favourite, add to, show album and share.
	 */
	protected OperateDialogViewAdapter createDialogAdapter(
			OperateDialogViewAdapter.OperateDialogLS DialogListener) {
		return new OperateDialogViewAdapter(new OperateDialogViewAdapter.DialogIconType[] {
				OperateDialogViewAdapter.DialogIconType.DOWNLOADOREXEST_ICON,
				OperateDialogViewAdapter.DialogIconType.FAVORITE_ICON,
				OperateDialogViewAdapter.DialogIconType.ADDTO_ICON,
				OperateDialogViewAdapter.DialogIconType.SHOWALBUM_ICON,
				OperateDialogViewAdapter.DialogIconType.SHARE_ICON },
				getActivity(), DialogListener);
	}

	/**
	 * The drop-down is built once; its position order is day, week, month, total, which differs
	 * from the RankType values (week is 1, day is 2), so both directions go through explicit
	 * switches.
	 */
	protected void showOrderTypeDialog(View parent) {
		if (orderTypeDialog == null) {
			orderTypeDialog = new OrderTypeDialog(getActivity());
			orderTypeDialog.setItems("日排行", "周排行", "月排行", "总排行");
			orderTypeDialog
					.setOnItemClickListener((view, position) -> {
                        switch (position) {
                            case 0:
                                rankType = TopStoryFragment.RankType.RANK_TYPE_DAY;
                                titleView.setText("日排行");
                                break;
                            case 1:
                                rankType = TopStoryFragment.RankType.RANK_TYPE_WEEK;
                                titleView.setText("周排行");
                                break;
                            case 2:
                                rankType = TopStoryFragment.RankType.RANK_TYPE_MONTH;
                                titleView.setText("月排行");
                                break;
                            case 3:
                                rankType = TopStoryFragment.RankType.RANK_TYPE_TOTAL;
                                titleView.setText("总排行");
                                break;
                        }
                        // Choosing a rank first shows that rank's cached rows, then forces a
                        // request from the top; if a request is still loading, the new one is
                        // dropped.
                        loadStories(rankType, mainlist.mainlistId);
                        refresh = true;
                        showLoadingDialog();
                        // 开始向服务端请求数据
                        requestStories(rankType);
                    });
			orderTypeDialog
					.setOnDismissListener(() -> {
                        if (rotateAnimation == null) {
                            rotateAnimation = new RotateAnimation(-180, 0,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setFillAfter(true);
                            rotateAnimation.setDuration(300);
                        }
                        arrowView.clearAnimation();
                        arrowView.startAnimation(rotateAnimation);
                    });
		}
		// Maps the current rank type back to a drop-down position so the open list marks the
		// active choice.
		int index = 0;
		switch (rankType) {
		case TopStoryFragment.RankType.RANK_TYPE_DAY:
			index = 0;
			break;
		case TopStoryFragment.RankType.RANK_TYPE_WEEK:
			index = 1;
			break;
		case TopStoryFragment.RankType.RANK_TYPE_MONTH:
			index = 2;
			break;
		case TopStoryFragment.RankType.RANK_TYPE_TOTAL:
			index = 3;
			break;
		}
		orderTypeDialog.setSelectedItemPosition(index);
		// The x offset is (parent width − 286·density/1.5)/2 and the y offset parent bottom/2 −
		// 32·density/1.5; with density 3.0 and width 1080 that is (1080 − 572)/2 = 254 px across
		// and parent bottom/2 − 64 px down.
		orderTypeDialog.showAsDropDown(parent, (parent.getWidth() - (int) (286 * getResources().getDisplayMetrics().density / 1.5f)) / 2, parent.getBottom() / 2 - (int) (32 * getResources().getDisplayMetrics().density / 1.5f));
		if (arrowAnimation == null) {
			arrowAnimation = new RotateAnimation(0, -180,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			arrowAnimation.setFillAfter(true);
			arrowAnimation.setDuration(300);
		}
		arrowView.clearAnimation();
		arrowView.startAnimation(arrowAnimation);
		orderTypeDialog.setFocusable(true);
	}

	/**
	 * Any arguments are ignored; the current rank is reloaded from the database.
	 */
	protected void reloadData(Object... objs) {
		loadStories(rankType, mainlist.mainlistId);
	}

	/**
	 * Replaces the list content with the database rows for the rank, refreshes the adapter and
	 * ends any pull or load-more indicator. Load-more stays on only while fewer rows are shown
	 * than totalCount: 20 rows of 50 leaves it on, 50 of 50 turns it off.
	 */
	private void loadStories(int rankType, long mainlistId) {
		ArrayList stories = StorySql.getInstance().findByRankId(rankType,
				mainlist.mainlistId);
		storyList.clear();
		if (stories != null && stories.size() != 0)
			storyList.addAll(stories);
		totalCount = RankStoryRelationSql.getInstance()
				.findByMainlistIdRankIdandStoryId((int) mainlist.mainlistId,
						rankType);
		setListVisible(true);
		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (storyList.size() >= totalCount)
			listView.setLoadMoreEnabled(false);
		else
			listView.setLoadMoreEnabled(true);
		listView.onRefreshComplete();
	}

	/**
	 * INVISIBLE rather than GONE keeps the list's space in the layout while hidden.
	 */
	private void setListVisible(boolean f) {
		if (f)
			listView.setVisibility(View.VISIBLE);
		else
			listView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 上次请求距今未超过请求间隔时返回false
	 */
	private boolean isRequestExpired(int rankType) {
		JceTimeStamp stamp = JceTimeStampSql.getInstance().find("story",
				"getRankStorys", String.valueOf(mainlist.mainlistId),
				String.valueOf(rankType));
		if (stamp != null) {
			long interval = RequestParamsController.getInstance().getRequestInterval();
			long elapsed = System.currentTimeMillis() - stamp.requestTime;
			if (elapsed > 0L && elapsed < interval)
				return false;
		}
		return true;
	}

	/**
	 * Rank values below week (1) or above total (4) fall back to week. A call while loading is
	 * true is dropped, not queued.
	 */
	public void requestStories(int rankType) {
		if (rankType < TopStoryFragment.RankType.RANK_TYPE_WEEK
				|| rankType > TopStoryFragment.RankType.RANK_TYPE_TOTAL)// 非法的排行榜
			rankType = TopStoryFragment.RankType.RANK_TYPE_WEEK;
		if (!loading) {
			loading = true;
			long sid = 0;
			// When continuing, the last shown story's id is sent so the server returns the page
			// after it; a refresh, or an empty list, sends 0.
			if (!refresh && storyList != null && storyList.size() != 0) {
				Story story = (Story) storyList.get(storyList.size() - 1);
				sid = story.storyId;
			}

			cancelRequest();
			request = new RequestGetRankStorys((int) mainlist.mainlistId, sid,
					rankType);
			request.setOnResponseListener(new ResponseHandler() {
				@Override
				public void onResponseError(int errorCode, String errorDesc, Object aRespnoseData) {
					// On error the loading flag is cleared so later requests can run; the list is
					// hidden only if it holds nothing.
					loading = false;
					dismissLoadingDialog();
					if (storyList.size() == 0) {
						setListVisible(false);
					} else
						setListVisible(true);
					listView.onRefreshComplete();
				}

				@Override
				public void onResponse(Object... response) {
					loading = false;
					dismissLoadingDialog();
					// On success the list is reloaded from the database for the rank currently
					// selected in the field, not for the argument this request was sent with.
					loadStories(TopStoryFragment.this.rankType, mainlist.mainlistId);
				}
			});
			request.excuteAsync();
		}
	}

	private void cancelRequest() {
		if (request != null)
			request.cancelRequest();
	}

	/**
	 * The pending request is cancelled before resources and the adapter are released.
	 */
	@Override
	public void onDestroy() {
		cancelRequest();
		releaseResources();
		if (adapter != null)
			adapter.recyle();
		super.onDestroy();
	}

	/**
	 * Same network branch as createContentView, but online it always requests from the top without
	 * checking the timestamp; offline it re-arms the alert so each tap tries again.
	 */
	public void retry() {
		if (!NetUtils.isNetConnected()) {
			refresh = false;
			showToast(R.string.network_disconnected);
			if (storyList.size() == 0) {
				showAlertView("当前无网络\n请点击屏幕刷新\n或者去听听本地故事吧！", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						retry();
					}
				});
			}
		} else {
			refresh = true;
			showLoadingDialog();
			// 开始向服务端请求数据
			requestStories(rankType);
		}
	}

	/**
	 * Reloads from the database only when the download limiter has flagged a change since the last
	 * load, then clears the flag.
	 */
	public void onFragmentResume() {
		if (adapter != null && StoryDownloadLimiter.getInstance().isNeedRefresh()) {
			loadStories(rankType, mainlist.mainlistId);
			StoryDownloadLimiter.getInstance().setNeedRefresh(false);
		}
	}

	@Override
	public void onResume() {
		UmengReport.onPageStart(pageName);
		super.onResume();
		onFragmentResume();
	}

/**
 * Rank type values used in database queries, timestamps and requests; requestStories treats 1 to 4
 * as the valid range.
 */
public static class RankType {
    public static final int RANK_TYPE_WEEK = 1;   //周排行
    public static final int RANK_TYPE_DAY = 2;    //日排行
    public static final int RANK_TYPE_MONTH = 3;  //月排行
    public static final int RANK_TYPE_TOTAL = 4;  //总排行
}
}
