package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.HomeItemRelationSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetHomeMore;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.adapter.AbsRefreshPlayingAdapter;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 我关注的主播更多：首页(或电台首页)类型12栏目的全部关注主播及其最新故事。
 * Each row is a HomeItemRelation: dataId is the anchor, subId the latest story, str1 the anchor
 * name, str2 the story name, str3 the story picture and strCount the story's creation time in
 * seconds. The stories themselves are mStoryList, the play queue of the page.
 */
public class HomeAttentionUserFragment extends AbsRefreshPlayingFragment implements UmengReport.UmengPage {

	private final String PAGE_NAME = "关注主播更多";
	private static final int PAGE_SIZE = 500;

	private long mHomeId;
	private KPRefreshListView mListView;
	private ArrayList<HomeItemRelation> mRelations = new ArrayList<HomeItemRelation>();
	private AttentionUserAdapter mUserAdapter;
	private RequestGetHomeMore mRequest;
	private long mLastRequestTime = 0;

	public synchronized static HomeAttentionUserFragment newInstance(long homeId, String title, String visitPath) {
		HomeAttentionUserFragment iFragment = new HomeAttentionUserFragment();
		iFragment.putExtra("homeid", homeId);
		iFragment.putExtra("title", title);
		iFragment.putExtra("visitPath", visitPath);
		return iFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_layout);

		mHomeId = getLongExtra("homeid", 0);
		String title = getStringExtra("title", "");
		setTitle(title != null && title.length() > 0 ? title : "我关注的主播");

		mListView = (KPRefreshListView) findViewById(R.id.listview);
		mListView.setPullUpToRefreshable(false);
		mUserAdapter = new AttentionUserAdapter(getActivity(), mRelations);
		mAdapter = mUserAdapter;
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		mListView.setCacheColorHint(0);
		mListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
			@Override
			public void pullUpToRefresh() {
				if (mRelations.size() > 0) {
					requestUsers(mRelations.get(mRelations.size() - 1).dataId);
				} else {
					mListView.setPullUpToRefreshFinish();
				}
			}
		});
	}

	@Override
	public Object[] doInAnimation(Bundle args) {
		JceTimeStamp iTimeStamp = JceTimeStampSql.getInstance().find("story", "getPageModuleDatas",
				String.valueOf(mHomeId));
		if (iTimeStamp != null) {
			mLastRequestTime = iTimeStamp.requestTime;
		}
		return new Object[] { HomeItemRelationSql.getInstance().findHomeItemByHomeId(mHomeId),
				StorySql.getInstance().findStoryByHomeRelationSubId(mHomeId, 1, -1) };
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDoInAnimationFinished(Object[] result) {
		if (result != null) {
			setData((ArrayList<HomeItemRelation>) result[0], (ArrayList<Story>) result[1]);
		}
		long iDuration = System.currentTimeMillis() - mLastRequestTime;
		if (mRelations.size() == 0 || iDuration < 0
				|| iDuration > RequestParamsController.getInstance().getRequestInterval()) {
			refresh();
		} else {
			handleNoData();
		}
	}

	/**
	 * The followed anchors are only sent to a logged-in user.
	 */
	private void refresh() {
		if (!BabyTingLoginManager.getInstance().isLogin()) {
			mListView.setVisibility(View.GONE);
			showAlertView("登录后才能查看关注的主播", R.drawable.alert_empty, "登录", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(getActivity(),
							new Runnable() {
								@Override
								public void run() {
									refresh();
								}
							});
				}
			});
		} else if (NetUtils.isNetConnected()) {
			hideAlertView();
			showLoadingDialog();
			requestUsers(0);
		} else {
			showToast(R.string.no_network);
			handleNoData();
		}
	}

	private void setData(ArrayList<HomeItemRelation> aRelations, ArrayList<Story> aStories) {
		mRelations.clear();
		if (aRelations != null) {
			mRelations.addAll(aRelations);
		}
		mStoryList.clear();
		if (aStories != null) {
			mStoryList.addAll(aStories);
		}
		refreshPlayingTag();
		mAdapter.notifyDataSetChanged();
	}

	private void cancelRequest() {
		if (mRequest != null) {
			mRequest.cancelRequest();
			mRequest.setOnResponseListener(null);
			mRequest = null;
		}
	}

	/**
	 * The request rewrites this column's relations (all of them for the first page), so the rows
	 * are read back from the database; the reply itself carries the stories.
	 *
	 * @param aLastUserId 0 for the first page, else the anchor of the last row shown
	 */
	private void requestUsers(final long aLastUserId) {
		cancelRequest();
		mRequest = new RequestGetHomeMore(mHomeId, aLastUserId, 12);
		mRequest.setOnResponseListener(new ResponseHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(Object... response) {
				ArrayList<?> iUsers = (ArrayList<?>) response[0];
				int count = iUsers == null ? 0 : iUsers.size();
				if (aLastUserId == 0) {
					mLastRequestTime = System.currentTimeMillis();
				}
				if (iUsers != null) {
					ArrayList<Story> iStories = (ArrayList<Story>) response[1];
					setData(HomeItemRelationSql.getInstance().findHomeItemByHomeId(mHomeId),
							iStories != null ? iStories : new ArrayList<Story>(mStoryList));
				}
				mListView.setPullUpToRefreshable(count >= PAGE_SIZE);
				dismissLoadingDialog();
				mListView.setPullUpToRefreshFinish();
				handleNoData();
			}

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				if (errorMessage != null) {
					showToast(errorMessage);
				}
				dismissLoadingDialog();
				mListView.setPullUpToRefreshFinish();
				handleNoData();
			}
		});
		mRequest.excuteAsync();
	}

	private void handleNoData() {
		if (mRelations.size() > 0) {
			hideAlertView();
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
			showAlertView("还没有关注的主播哦~\n请点击屏幕刷新", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refresh();
				}
			});
		}
	}

	/**
	 * Index of the row's latest story in the play queue, or -1.
	 */
	private int findStoryIndex(HomeItemRelation aRelation) {
		for (int i = 0; i < mStoryList.size(); i++) {
			Story iStory = mStoryList.get(i);
			if (iStory.storyId == aRelation.subId && iStory.modeType == aRelation.modeType) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Tapping the story opens the player; the play button stays on this page and pauses or resumes
	 * the row's story when it is the current one.
	 */
	private void playStory(HomeItemRelation aRelation, boolean isShowPlayer) {
		AudioClient iClient = StoryPlayController.getInstance().getClient();
		if (iClient != null && mUserAdapter.isPlayingRow(aRelation)
				&& StoryPlayController.getInstance().isPrepare()) {
			if (isShowPlayer) {
				if (!iClient.isPlaying()) {
					iClient.start();
				}
				StoryPlayController.showAudioPlayingView(getActivity());
			} else if (iClient.isPlaying()) {
				iClient.pause();
			} else {
				iClient.start();
			}
			return;
		}
		int iIndex = findStoryIndex(aRelation);
		if (iIndex > -1) {
			StoryPlayController.getInstance().playStoryList(getActivity(), iIndex, mStoryList.get(iIndex), mStoryList,
					true, isShowPlayer);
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

	/**
	 * Rows of the home page's followed-anchor block (item_home_attention_host).
	 */
	class AttentionUserAdapter extends AbsRefreshPlayingAdapter {

		public AttentionUserAdapter(Activity aActivity, ArrayList<HomeItemRelation> aDataList) {
			super(aActivity, aDataList);
		}

		boolean isPlayingRow(HomeItemRelation aRelation) {
			return mPlayingStory != null && mPlayingStory.storyId == aRelation.subId
					&& mPlayingStory.modeType == aRelation.modeType;
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			View iView = LayoutInflater.from(mActivity).inflate(R.layout.item_home_attention_host, null);
			ViewHolder iHolder = new ViewHolder();
			iHolder.mUserIcon = (ImageView) iView.findViewById(R.id.user_icon);
			iHolder.mUserName = (TextView) iView.findViewById(R.id.user_name);
			iHolder.mUserDesc = (TextView) iView.findViewById(R.id.user_desc);
			iHolder.mStoryView = iView.findViewById(R.id.story_view);
			iHolder.mStoryIcon = (ImageView) iView.findViewById(R.id.story_icon);
			iHolder.mStoryName = (TextView) iView.findViewById(R.id.story_name);
			iHolder.mPlay = new KPCheckBox(iView.findViewById(R.id.play_btn));
			iHolder.mPlay.setDrawable(R.drawable.home_item_pause, R.drawable.home_item_play);
			iHolder.mPlayBg = iView.findViewById(R.id.play_bg);
			iHolder.mUserIcon.setOnClickListener(iHolder);
			iHolder.mUserName.setOnClickListener(iHolder);
			iHolder.mStoryView.setOnClickListener(iHolder);
			iHolder.mPlay.setOnClickListener(iHolder);
			iView.setTag(iHolder);
			return iView;
		}

		@Override
		public void configValue(int position, View convertView) {
			ViewHolder iHolder = (ViewHolder) convertView.getTag();
			HomeItemRelation iData = (HomeItemRelation) mDataList.get(position);
			iHolder.mData = iData;
			iHolder.mUserName.setText(iData.str1);
			ImageLoader.getInstance().displayImage(iData.iconUrl, iHolder.mUserIcon, R.drawable.home_common_default_icon);
			long iUpdateTime = 0;
			try {
				iUpdateTime = Long.parseLong(iData.strCount) * 1000;
			} catch (Exception e) {
			}
			iHolder.mUserDesc.setText(iUpdateTime > 0 ? TimeUtil.getTimeIntervalString(iUpdateTime) : "");
			iHolder.mStoryName.setText(iData.str2);
			ImageLoader.getInstance().displayImage(iData.str3, iHolder.mStoryIcon, R.drawable.home_common_default_icon);
			boolean isPlaying = isPlayingRow(iData);
			iHolder.mPlay.setChecked(isPlaying);
			iHolder.mPlayBg.setEnabled(!isPlaying);
		}

		class ViewHolder implements View.OnClickListener {
			ImageView mUserIcon;
			TextView mUserName;
			TextView mUserDesc;
			View mStoryView;
			ImageView mStoryIcon;
			TextView mStoryName;
			KPCheckBox mPlay;
			View mPlayBg;
			HomeItemRelation mData;

			@Override
			public void onClick(View v) {
				if (mData == null) {
					return;
				}
				switch (v.getId()) {
				case R.id.user_icon:
				case R.id.user_name:
					startFragment(WMUserDetailFragment.newInstance(mData.dataId, mVisitPath + "-" + getPageName()));
					break;
				case R.id.story_view:
					playStory(mData, true);
					break;
				case R.id.play_btn:
					playStory(mData, false);
					break;
				}
			}
		}
	}
}
