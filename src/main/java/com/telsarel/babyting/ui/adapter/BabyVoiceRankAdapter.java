/*
 * Backs a vertical list of ranking rows, choosing each row's layout from its Ranked.ctype.
 * Competition rows (ctype 3) rebuild one card per game into a LinearLayout on every bind. Other
 * rows show their entries in a HorizontalListView driven by a BabyVoiceRankChildAdapter, which is
 * created once per inflated view and pointed at new data when the view is reused. Row and card
 * holders double as click listeners that log Umeng events and open detail, home-page or playback
 * screens. Each game's audio preview state lives on Game.state, so a redraw through
 * notifyDataSetChanged restores the play, buffering or idle icons from the model.
 */
package com.telsarel.babyting.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.Ranked;
import com.telsarel.babyting.database.sql.RankedUSStoryRelationSql;
import com.telsarel.babyting.net.audioloader.GameAudioDownloadLimiter;
import com.telsarel.babyting.net.audioloader.GameAudioDownloadTask;
import com.telsarel.babyting.net.audioloader.GameAudioDownloadTask.ErrorCode;
import com.telsarel.babyting.net.audioloader.GameAudioDownloadTask.OnAudioDownloadListener;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPReport;
import com.telsarel.babyting.sound.AudioTipPlayer;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.threadpool.ThreadManager.ThreadRunnable;
import com.telsarel.babyting.ui.BabyVoiceGameActivity;
import com.telsarel.babyting.ui.GameDetailInfoActivity;
import com.telsarel.babyting.ui.OnlinePersonalHomePageActivity;
import com.telsarel.babyting.ui.RankHotestActivity;
import com.telsarel.babyting.ui.RankNewestActivity;
import com.telsarel.babyting.ui.RankRecommendActivity;
import com.telsarel.babyting.ui.RecordPlayActivity;
import com.telsarel.babyting.ui.adapter.BabyVoiceGameAdapter.AudioState;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.ui.controller.BabyShowListController;
import com.telsarel.babyting.ui.view.HorizontalListView;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class BabyVoiceRankAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<BabyVoiceRow> mDatas;

	/**
	 * Collects every child adapter built in getView, one per newly inflated non-competition row;
	 * recycled rows keep the adapter already attached to their list.
	 */
	private ArrayList<BabyVoiceRankChildAdapter> mChildAdapters = new ArrayList<BabyVoiceRankChildAdapter>();

	public BabyVoiceRankAdapter(Activity activity, ArrayList<BabyVoiceRow> aDataList) {
		mDatas = aDataList;
		mActivity = activity;

	}

	/**
	 * Holder for a row of either layout: rankList is set only for non-competition rows and
	 * rankGameLayout only for ctype 3. The data field is rebound on every getView call, so clicks
	 * act on the row currently shown.
	 */
	class ViewHolder implements OnClickListener, OnItemClickListener {
		public BabyVoiceRow data;
		public TextView rankName;
		public TextView rankMore;
		public HorizontalListView rankList;
		public LinearLayout rankGameLayout;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rank_more:
				HashMap<String, String> rmap = new HashMap<String, String>();
				rmap.put("CON", data.ranked.name);
				UmengReport.onEvent("home_hostbutton_babyshow_column", rmap);

				// ctype 3 rows lead to the full game list instead of a rank page, and log an extra
				// match event.
				if (data.ranked.ctype == 3) {
					Intent i = new Intent(mActivity, BabyVoiceGameActivity.class);
					mActivity.startActivity(i);

					UmengReport.onEvent("home_hostbutton_babyshow_match");
				} else {
					gotoRankDetail(data.ranked);
				}
				break;
			}

		}

		/**
		 * Looks up the story ids of this row's rank and hands them to the shared playlist
		 * controller, starting at the tapped index, then opens the player.
		 */
		private void playStory(int position) {
			ArrayList<Long> iList = RankedUSStoryRelationSql.getInstance().findUSStoryIDsByRankId(data.ranked.id);
			BabyShowListController.getInstance().setPlayList(iList, position);
			RecordPlayActivity.playRecord(mActivity);

			KPReport.onAction(110001L);
		}

		/**
		 * Bounds-checks position against top3 itself, so an out-of-range tap opens nothing but is
		 * still reported to KPReport. The index extra is one-based: position 0 sends 1.
		 */
		private void goToHomePage(int position) {
			if (position >= 0 && position < data.top3.size()) {
				USStoryAndUserInfo usStoryAndUserInfo = data.top3.get(position);
				if (usStoryAndUserInfo != null && usStoryAndUserInfo.userInfo != null) {
					Intent i = new Intent(mActivity, OnlinePersonalHomePageActivity.class);
					i.putExtra("key_user_id", usStoryAndUserInfo.userInfo.userid);
					i.putExtra("key_is_star", true);
					i.putExtra("umeng", "home_hostbutton_babyshow_starcolumn"); // 统计来源
					i.putExtra("index", position + 1);

					mActivity.startActivity(i);
				}
			}

			KPReport.onAction(110001L);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// ctype 1 rows hold stories and start playback; every other ctype holds users and
			// opens the tapped user's home page.
			if (data.ranked.ctype == 1) {
				HashMap<String, String> rmap = new HashMap<String, String>();
				rmap.put("CON", data.ranked.name);
				// Only the first ten positions report AUP, one-based: position 0 sends "1",
				// position 9 sends "10", and position 10 sends nothing.
				if (position < 10) {
					rmap.put("AUP", String.valueOf(position + 1));
				}

				UmengReport.onEvent("home_hostbutton_babyshow_column_audio", rmap);

				playStory(position);
			} else {
				// The user event is logged only when the entry and its userInfo exist;
				// goToHomePage repeats these checks before navigating.
				if (position >= 0 && position < data.top3.size()) {
					USStoryAndUserInfo usStoryAndUserInfo = data.top3.get(position);
					if (usStoryAndUserInfo != null && usStoryAndUserInfo.userInfo != null) {
						HashMap<String, String> rmap = new HashMap<String, String>();
						rmap.put("USI", String.valueOf(usStoryAndUserInfo.userInfo.userid));
						rmap.put("USN", usStoryAndUserInfo.userInfo.author);
						rmap.put("USP", String.valueOf(position + 1));

						UmengReport.onEvent("home_hostbutton_babyshow_starcolumn_user", rmap);
					}
				}

				goToHomePage(position);
			}

		}

	}

	/**
	 * Holder and click listener for one game card in a competition row. A new one is made for
	 * every card on every bind, so its only lasting state is the shared Game objects it points to.
	 */
	class GameViewHolder implements OnClickListener {

		/**
		 * The download callbacks compare ItemKey with the game's id to update this card's views
		 * directly; while it stays -1 they fall back to notifyDataSetChanged.
		 */
		public int ItemKey = -1;

		public Game data;

		public ImageView banner;

		public AnimationDrawable audioTipAnimation;

		// play logo
		public ImageView audioTipPlay;

		// animation timer
		public ImageView audioTipPlayAnimation;

		private ProgressBar audioTipProgressBar;

		// seconds and timer
		public TextView audioTipSeconds;
		public TextView gameTip;

		public View audioTipView;

		// 同一栏目中的全部比赛，语音状态一起重置
		public ArrayList<USStoryAndUserInfo> top3;

		// 下载语音，下载完成后如仍处于缓冲状态则播放
		public boolean downloadAudio() {
			// The task is queued on GameAudioDownloadLimiter, and its result arrives through the
			// listener below; the return value is always false.
			final GameAudioDownloadTask task = new GameAudioDownloadTask(data);
			task.setOnAudioDownloadListener(new OnAudioDownloadListener() {

				@Override
				public void onDownloadSuccess(GameAudioDownloadTask task) {
					// 再判断是否播放
					final Game game = task.getGame();
					// Playback happens only if the game is still BUFFERING when the download ends.
					// If another card is tapped in the meantime, resetAudioTipState sets this game
					// to NORMAL, so the finished download stays silent.
					int needPlay = (game.state == AudioState.BUFFERING) ? 1 : 0;

					if (needPlay == 1) {
						// Playback and view updates are posted to the main thread handler; the
						// flag and the game go into the ThreadRunnable and are read back as
						// getObj()[0] and getObj()[1].
						ThreadManager.getMainThreadHandler().post(new ThreadRunnable(needPlay, game) {

							@Override
							public void run() {
								if (getObj() != null && ((Integer) getObj()[0]) == 1 && getObj()[1] != null && getObj()[1] instanceof Game) {
									Game game = (Game) getObj()[1];
									AudioTipPlayer.getInstance().start(game.getAudioFilePath());
									// Marking the game PLAYING before any redraw lets getView show
									// the animation when it rebuilds the card.
									game.state = AudioState.PLAYING;

									if (ItemKey != -1 && ItemKey == game.id)

                                    {
										onPlayState();
                                    }
                                    else
                                    {
										notifyDataSetChanged();
                                    }
								}

							}
						});
					}
				}

				@Override
				public void onDownloadFail(final ErrorCode code, GameAudioDownloadTask task) {
					// Set to NORMAL before posting, so any redraw, even one that runs before the
					// posted task, shows the play icon again.
					task.getGame().state = AudioState.NORMAL;
					// Carries the game id and the error code to the main thread as getObj()[0] and
					// getObj()[1].
					ThreadManager.getMainThreadHandler().post(new ThreadRunnable(task.getGame().id, code) {

						@Override
						public void run() {
							if (getObj() != null) {
								Object errorObj = getObj()[1];
								if (errorObj != null && errorObj instanceof ErrorCode) {
									ErrorCode errorCode = (ErrorCode) errorObj;
                                    // Known error codes get specific messages; any other code
                                    // falls through to a generic failure toast.
                                    switch (errorCode)
                                    {
                                        case NO_NET:
                                            ToastUtil.showToast(R.string.no_network_other);
                                            break;
                                        case NO_SDCARD:
                                            ToastUtil.showToast(R.string.no_sdcard);
                                            break;
                                        case NO_ENOUGH_SPACE:
                                            ToastUtil.showToast(R.string.no_sdcard_space);
                                            break;
                                        case INVALIDATE_URL:
                                            ToastUtil.showToast("无效的url");
                                            break;
                                        default:
                                            ToastUtil.showToast("加载失败");
                                            break;
                                    }
                                }

								// Same choice as on success: update this card directly when
								// ItemKey matches the failed game's id, otherwise redraw the whole
								// list.
								if (ItemKey != -1 && ItemKey == (Integer) getObj()[0]) {
									onNormalState();// 失败后恢复正常状态
								} else {
									notifyDataSetChanged();
								}

							}
						}
					});
				}

			});
			GameAudioDownloadLimiter.getInstance().submit(task);

			return false;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Banner tap: a game whose getGameState() is 0 only shows a wait toast. Any other
			// state logs the event and opens the detail screen with the game passed as an extra.
			case R.id.icon:
				if (data != null) {
					int state = data.getGameState();
					if (state == 0) {
						ToastUtil.showToast("比赛即将开始，请耐心等待~");
						return;
					}

					HashMap<String, String> rmap = new HashMap<String, String>();
					rmap.put("MAI", String.valueOf(data.id));
					rmap.put("MAN", data.name);
					UmengReport.onEvent("home_hostbutton_babyshow_match_activity", rmap);

					Intent intent = new Intent(mActivity, GameDetailInfoActivity.class);
					intent.putExtra("key_operation_id", data.msgid);
					intent.putExtra("key_game_info", data);
					intent.putExtra("key_show_buttom", true);

					mActivity.startActivity(intent);
				}

				break;
			case R.id.audio_tip_rl:
				// Every game in the column is reset first, so at most one card is playing or
				// buffering. The icon visible before the tap decides the action: the play icon
				// starts buffering and a download, and the animation stops playback. A tap while
				// the progress bar shows only leaves the game NORMAL, so a later download success
				// will not play.
				resetAudioTipState();
				if (audioTipPlay.getVisibility() == View.VISIBLE) {
					// 停止当前的语音并开始下载
					AudioTipPlayer.getInstance().stop();
					data.state = AudioState.BUFFERING;
					downloadAudio();
				} else if (audioTipPlayAnimation.getVisibility() == View.VISIBLE) {
					AudioTipPlayer.getInstance().stop();
				}
				// Redraws the list, so every card is rebuilt from the new Game.state values.
				notifyDataSetChanged();
				break;
			}

		}

		/**
		 * Walks the column's shared top3 list, skipping entries without a game, so every card in
		 * that row returns to NORMAL.
		 */
		private void resetAudioTipState() {
			for (USStoryAndUserInfo info : top3) {
				if (info.game != null) {
					info.game.state = AudioState.NORMAL;
				}
			}
		}

		/**
		 * Public entry to the same reset followed by a redraw, for clearing the column's audio
		 * icons without a tap.
		 */
		public void refreshAudioTipState() {
			resetAudioTipState();
			notifyDataSetChanged();
		}

		/**
		 * Each of the three state methods leaves exactly one of the play icon, the progress bar
		 * and the animation visible; the visibility checks only skip calls that would change
		 * nothing.
		 */
		public void onPlayState() {
			// 隐藏播放图标，显示动画
			if (audioTipPlay.getVisibility() == View.VISIBLE) {
				audioTipPlay.setVisibility(View.GONE);
			}
			// 隐藏load
			if (audioTipProgressBar.getVisibility() == View.VISIBLE) {
				audioTipProgressBar.setVisibility(View.GONE);
			}
			// 开始动画
			if (audioTipPlayAnimation.getVisibility() != View.VISIBLE) {
				audioTipPlayAnimation.setVisibility(View.VISIBLE);
			}

			if (audioTipAnimation != null && !audioTipAnimation.isRunning())
				audioTipAnimation.start();

		}

		public void onBufferState() {
			// 隐藏播放图标和动画
			if (audioTipPlay.getVisibility() == View.VISIBLE) {
				audioTipPlay.setVisibility(View.GONE);
			}
			if (audioTipPlayAnimation.getVisibility() == View.VISIBLE) {
				audioTipPlayAnimation.setVisibility(View.GONE);
			}

			if (audioTipAnimation != null && audioTipAnimation.isRunning())
				audioTipAnimation.stop();

			// 显示载入
			if (audioTipProgressBar.getVisibility() != View.VISIBLE) {
				audioTipProgressBar.setVisibility(View.VISIBLE);
			}
		}

		public void onNormalState() {
			// 隐藏载入和动画，显示播放图标
			if (audioTipProgressBar.getVisibility() == View.VISIBLE) {
				audioTipProgressBar.setVisibility(View.GONE);
			}

			if (audioTipAnimation != null && audioTipAnimation.isRunning())
				audioTipAnimation.stop();

			if (audioTipPlayAnimation.getVisibility() == View.VISIBLE) {
				audioTipPlayAnimation.setVisibility(View.GONE);
			}

			if (audioTipPlay.getVisibility() != View.VISIBLE) {
				audioTipPlay.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getCount() {
		// A null data list counts as empty.
		if (mDatas != null) {
			return mDatas.size();
		} else
			return 0;
	}

	@Override
	public Object getItem(int position) {

		// Out-of-range positions and a null list return null, which getView treats as a row with
		// nothing to bind.
		if (mDatas != null && position > -1 && position < mDatas.size()) {
			return mDatas.get(position);
		} else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The view type is the row's ctype, so ctype values must stay within 0 to 3 to match
		// getViewTypeCount; the list relies on this to recycle only views of the same layout.
		return mDatas.get(position).ranked.ctype;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BabyVoiceRow data = (BabyVoiceRow) getItem(position);

		int type = getItemViewType(position);

		// Only ctype 2 rows show users in the child list; this flag selects the child adapter's
		// star layout.
		boolean isUser = false;
		if (data != null) {
			if (data.ranked.ctype == 2) {
				isUser = true;
			} else {
				isUser = false;
			}
		}

		ViewHolder holder;
		if (convertView == null) {

			// Competition rows use their own layout, with a LinearLayout for game cards; every
			// other type gets a horizontal list.
			if (type == 3) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.babyvoice_rank_list_competition_item, null);
				holder = new ViewHolder();
				holder.rankName = (TextView) convertView.findViewById(R.id.rank_name);
				holder.rankMore = (TextView) convertView.findViewById(R.id.rank_more);
				holder.rankGameLayout = (LinearLayout) convertView.findViewById(R.id.item_linear);
				convertView.setTag(holder);
			} else {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.babyvoice_rank_list_item, null);
				holder = new ViewHolder();
				holder.rankName = (TextView) convertView.findViewById(R.id.rank_name);
				holder.rankMore = (TextView) convertView.findViewById(R.id.rank_more);
				holder.rankList = (HorizontalListView) convertView.findViewById(R.id.hori_list);
				convertView.setTag(holder);

				// The child adapter is created only when a view is inflated, holding the first
				// data shown there; later binds of the recycled view go through setData below.
				if (data != null) {
					BabyVoiceRankChildAdapter iAdapter = new BabyVoiceRankChildAdapter(mActivity, data.top3, isUser);
					holder.rankList.setAdapter(iAdapter);
					mChildAdapters.add(iAdapter);
				}
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (data != null) {
			if (type == 3) {
				holder.data = data;
				holder.rankName.setText(data.ranked.name);

				holder.rankMore.setOnClickListener(holder);
				// Cards are rebuilt from scratch on each bind: old ones are removed, and a fresh
				// card and GameViewHolder are inflated for each entry that has a game. Entries
				// without a game produce no card.
				holder.rankGameLayout.removeAllViews();

				for (int i = 0; i < data.top3.size(); i++) {
					USStoryAndUserInfo itemData = data.top3.get(i);
					if (itemData.game != null) {

						View itemGameView = LayoutInflater.from(mActivity).inflate(R.layout.item_competition, null);
						GameViewHolder itemHolder = new GameViewHolder();
						itemHolder.data = itemData.game;
						itemHolder.top3 = data.top3;
						itemHolder.banner = (ImageView) itemGameView.findViewById(R.id.icon);
						itemHolder.audioTipView = itemGameView.findViewById(R.id.audio_tip_rl);
						itemHolder.audioTipSeconds = (TextView) itemGameView.findViewById(R.id.audio_tip_senconds);
						itemHolder.audioTipPlay = (ImageView) itemGameView.findViewById(R.id.audio_tip_play);
						itemHolder.audioTipProgressBar = (ProgressBar) itemGameView.findViewById(R.id.audio_tip_progress);
						itemHolder.audioTipPlayAnimation = (ImageView) itemGameView.findViewById(R.id.audio_tip_play_animation);
						itemHolder.audioTipAnimation = (AnimationDrawable) itemHolder.audioTipPlayAnimation.getDrawable();
						itemHolder.gameTip = (TextView) itemGameView.findViewById(R.id.title);

						itemHolder.banner.setOnClickListener(itemHolder);

						String url = itemData.game.getAudioUrl();

						// The audio button is shown, and made clickable, only for http or https
						// URLs; a null, empty or other URL hides it.
						if (url == null || url.equals("")) {
							itemHolder.audioTipView.setVisibility(View.GONE);
						} else if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {

							itemHolder.audioTipView.setVisibility(View.VISIBLE);
							itemHolder.audioTipView.setOnClickListener(itemHolder);
						} else
							itemHolder.audioTipView.setVisibility(View.GONE);

						// Restores the card's icons from the saved state, so a game that was
						// buffering before the redraw still shows the progress bar.
						if (itemHolder.data.state == AudioState.BUFFERING) {
							itemHolder.onBufferState();
						} else if (itemHolder.data.state == AudioState.NORMAL) {
							itemHolder.onNormalState();
						} else if (itemHolder.data.state == AudioState.PLAYING) {
							itemHolder.onPlayState();
						}

						ImageLoader.getInstance().displayImage(itemData.game.pic, itemHolder.banner, R.drawable.banner_bg);
						itemHolder.gameTip.setText(itemData.game.intro);

						holder.rankGameLayout.addView(itemGameView);
					}
				}
			} else {
				holder.data = data;
				holder.rankName.setText(data.ranked.name);

				holder.rankMore.setOnClickListener(holder);
				holder.rankList.setOnItemClickListener(holder);

				// Reused rows keep their existing child adapter and pass it this row's entries and
				// user flag.
				ListAdapter aAdapter = holder.rankList.getAdapter();
				if (aAdapter != null && aAdapter instanceof BabyVoiceRankChildAdapter) {
					BabyVoiceRankChildAdapter qAdapter = (BabyVoiceRankChildAdapter) aAdapter;

					qAdapter.setData(data.top3, isUser);
				}
			}
		}

		return convertView;
	}

	/**
	 * One row of the list: the rank and the entries shown under it.
	 */
	public static class BabyVoiceRow {
		public static final int NUM_ONE_ROW = 4;
		public Ranked ranked;
		/**
		 * NUM_ONE_ROW is only the initial capacity; the list can hold more entries.
		 */
		public ArrayList<USStoryAndUserInfo> top3 = new ArrayList<USStoryAndUserInfo>(NUM_ONE_ROW);
	}

	/**
	 * 点击“更多”之后，跳转到相应的页面
	 * 
	 * @param curRanked
	 */
	public void gotoRankDetail(Ranked curRanked) {
		// ctype 1 ranks branch on Ranked.type: 1, 2 and 3 open RankNewestActivity,
		// RankHotestActivity and RankRecommendActivity, and any other type opens nothing.
		if (curRanked.ctype == 1) {
			switch (curRanked.type) {
			case 1:
				Intent intent03 = new Intent(mActivity, RankNewestActivity.class);
				intent03.putExtra("KEY_RankedData", curRanked);
				intent03.putExtra("umeng", "home_hostbutton_babyshow_column"); // 统计来源

				intent03.putExtra("column", curRanked.name);
				mActivity.startActivity(intent03);

				UmengReport.onEvent("44072");
				break;
			case 2:
				Intent intent02 = new Intent(mActivity, RankHotestActivity.class);
				intent02.putExtra("KEY_RankedData", curRanked);
				intent02.putExtra("umeng", "home_hostbutton_babyshow_column"); // 统计来源

				intent02.putExtra("column", curRanked.name);
				mActivity.startActivity(intent02);

				UmengReport.onEvent("44070");
				break;
			case 3:
				Intent intent = new Intent(mActivity, RankRecommendActivity.class);
				intent.putExtra("KEY_RankedData", curRanked);
				intent.putExtra("umeng", "home_hostbutton_babyshow_column"); // 统计来源

				intent.putExtra("column", curRanked.name);
				mActivity.startActivity(intent);

				UmengReport.onEvent("44068");
				break;
			}
		} else {
			// Ranks of any other ctype open RankRecommendActivity with the star-column source and
			// no column extra.
			Intent intent = new Intent(mActivity, RankRecommendActivity.class);
			intent.putExtra("KEY_RankedData", curRanked);
			intent.putExtra("umeng", "home_hostbutton_babyshow_starcolumn"); // 统计来源

			mActivity.startActivity(intent);
		}

		// Reached on every call, including one where the type opened no screen.
		KPReport.onAction(110001L);
	}
}
