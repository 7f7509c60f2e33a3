/*
 * Shows a game's banner, intro, time range and a content area that holds one fragment per tab
 * (hottest, newest, rank, recommend). The activity needs a Game extra and finishes without one. An
 * active game, state 1, gets a participate button that opens recording plus working tab buttons.
 * Any other state hides the tab bar, shows only the rank fragment and disables participation.
 * curTab records the tag that is shown: changeTab skips a tab that is already current,
 * placeFragment reuses a fragment by tag or creates one, and onSaveInstanceState stores curTab.
 * onNewIntent rebuilds the screen for a new game, first removing the fragment that is shown.
 */
package com.telsarel.babyting.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.fragment.GameHotestFragment;
import com.telsarel.babyting.ui.fragment.GameNewestFragment;
import com.telsarel.babyting.ui.fragment.GameRankFragment;
import com.telsarel.babyting.ui.fragment.GameRecommendFragment;
import com.telsarel.babyting.utils.TimeUtil;

public class GameRankActivity extends KPAbstractActivity implements View.OnClickListener, UmengReport.UmengPage {
	
	/**
	 * Serializable Game extra; when it is missing, onCreate and onNewIntent both finish the
	 * activity.
	 */
	public static final String KEY_GAMEDATA = "key_game_data";
	
	private Game curGame;
	
	private View participateBtn;
	/**
	 * Original participate background, kept so that onNewIntent can put it back after a finished
	 * game replaced it with game_over.
	 */
	private Drawable participateBg;
	
	private TextView hotesTextView;
	private TextView newesTextView;
	private TextView rankTextView;
	private TextView recommendTextView;
	
	private View mGameRightIcon;
	
	
	/**
	 * These strings are values of the "tab" extra and saved-state entry, and they also serve as
	 * fragment tags in init and placeFragment.
	 */
	private final String Tab = "tab";
	private final String Tab_Hotest = "tab_hotest";
	private final String Tab_Newest = "tab_newest";
	private final String Tab_Rank = "tab_rank";
	private final String Tab_Recommend = "tab_recommend";
	
	/**
	 * Tag of the tab shown now; an empty string makes the next changeTab place a fragment even for
	 * the same tab.
	 */
	private String curTab = Tab_Hotest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle b = getIntent().getExtras();
		if (b != null) {
			curGame = (Game) b.getSerializable(KEY_GAMEDATA);
			if (curGame == null) {
				finish();
				return;
			}
		} else {
			finish();
			return;
		}
		
		// Falls back to the hottest tab when the extra has no "tab" entry.
		String tab = b.getString(Tab, Tab_Hotest);
		
	
		setContentView(R.layout.activity_game_rank);
		View llRecommend = findViewById(R.id.ll_recommend);
		// hasHot 0 hides the recommend row, and only hasHot 1 wires the recommend button.
		if(curGame.hasHot == 0)
			llRecommend.setVisibility(View.GONE);
		
		ImageView banner = (ImageView) findViewById(R.id.game_banner);
		String picUrl = curGame.getPicUrl();
		banner.setImageResource(R.drawable.game_info_bg);
		ImageLoader.getInstance().displayImage(picUrl, banner, R.drawable.game_info_bg);
		
		View btnll = findViewById(R.id.btn_ll);
		participateBtn = findViewById(R.id.game_participate_btn);
		// Read before either branch can replace it with game_over.
		participateBg = participateBtn.getBackground();
		mGameRightIcon = findViewById(R.id.game_right_icon);
		mGameRightIcon.setOnClickListener(this);

		int state = curGame.getGameState();
		// The tab TextView fields are assigned only in this branch, and changeTab and
		// resetTabState rely on them.
		if (state == 1) {
			participateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GameRankActivity.this, RecordActivity.class);
					startActivity(intent);
					
					/** 续录统计 **/
					UmengReport.onEvent("44057", String.valueOf(curGame.id));
				}
			});
			
			hotesTextView = (TextView) findViewById(R.id.game_hotest_btn);
			hotesTextView.setOnClickListener(this);
			newesTextView = (TextView) findViewById(R.id.game_newest_btn);
			newesTextView.setOnClickListener(this);
			rankTextView = (TextView) findViewById(R.id.game_rank_btn);
			rankTextView.setOnClickListener(this);
			recommendTextView = (TextView) findViewById(R.id.game_recommend_btn);
			if(curGame.hasHot == 1){
				recommendTextView.setOnClickListener(this);
			}
			
			// On a fresh start init adds the fragment and sets curTab to tab, so the changeTab at
			// the end finds the tab already current and does nothing.
			if(savedInstanceState == null){
				KPAbstractFragment fragment = (KPAbstractFragment)getSupportFragmentManager().findFragmentByTag(tab);
				if(fragment == null){
					init(tab);
				}
			}else{
				// Holds whatever curTab was when onSaveInstanceState ran.
				String curTag = savedInstanceState.getString(Tab);
				if (curTag != null) {
					// changeTab at the end selects the saved tab and its restored fragment
					curTab = "";
					tab = curTag;
				}
			}

		} else {
			// Here the tab TextView fields are still null, so the final changeTab finds no button
			// and leaves the rank fragment in place.
			btnll.setVisibility(View.GONE);
			curTab = Tab_Rank;
			placeFragment(curTab);
			participateBtn.setBackgroundResource(R.drawable.game_over);
			participateBtn.setEnabled(false);
		}
		
		TextView intro = (TextView) findViewById(R.id.game_intro);
		intro.setText("比赛简介：" + curGame.desc);
		
		// Tapping the intro or the time line opens the detail screen with this game, passes msgid
		// as its id and turns the bottom bar on.
		intro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent02 = new Intent(GameRankActivity.this, GameDetailInfoActivity.class);
				intent02.putExtra(GameDetailInfoActivity.KEY_OPERATION_ID, curGame.msgid);
				intent02.putExtra(GameDetailInfoActivity.KEY_GAME_INFO, curGame);
				intent02.putExtra(GameDetailInfoActivity.KEY_SHOW_BUTTOM, true);
				startActivity(intent02);
				
				/** 比赛详情统计 **/
    			UmengReport.onEvent("44054", String.valueOf(curGame.id));			
			}
		});
		
		TextView gameTime = (TextView) findViewById(R.id.game_time);
		gameTime.setText("比赛时间：" + TimeUtil.getYearMonthDay(curGame.begin) + " - "
				+ TimeUtil.getYearMonthDay(curGame.end));
		gameTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent02 = new Intent(GameRankActivity.this, GameDetailInfoActivity.class);
				intent02.putExtra(GameDetailInfoActivity.KEY_OPERATION_ID, curGame.msgid);
				intent02.putExtra(GameDetailInfoActivity.KEY_GAME_INFO, curGame);
				intent02.putExtra(GameDetailInfoActivity.KEY_SHOW_BUTTOM, true);
				startActivity(intent02);
				
				/** 比赛详情统计 **/
    			UmengReport.onEvent("44054", String.valueOf(curGame.id));			
			}
		});

		setTitle(curGame.name);
		// Selects the requested or restored tab; it does nothing when that tab is already curTab
		// or its button field is null.
		changeTab(tab);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle b = intent.getExtras();
		if (b != null) {
			curGame = (Game) b.getSerializable(KEY_GAMEDATA);
			if (curGame == null) {
				finish();
				return;
			}
		} else {
			finish();
			return;
		}
		
		FragmentManager fm = getSupportFragmentManager();
		// Removes the previous game's fragment and runs the removal at once, so placeFragment
		// cannot find it by tag and reuse the old game's data.
		Fragment shown = fm.findFragmentById(R.id.content_container);
		if (shown != null) {
			fm.beginTransaction().remove(shown).commitAllowingStateLoss();
			fm.executePendingTransactions();
		}
		curTab = "";
		
		View llRecommend = findViewById(R.id.ll_recommend);
		// Sets both visibilities, because an earlier game may have hidden the row.
		llRecommend.setVisibility(curGame.hasHot == 0 ? View.GONE : View.VISIBLE);
		
		ImageView banner = (ImageView) findViewById(R.id.game_banner);
		String picUrl = curGame.getPicUrl();
		banner.setImageResource(R.drawable.game_info_bg);
		ImageLoader.getInstance().displayImage(picUrl, banner, R.drawable.game_info_bg);
		
		View btnll = findViewById(R.id.btn_ll);
		participateBtn = findViewById(R.id.game_participate_btn);
		
		int state = curGame.getGameState();
		if (state == 1) {
			btnll.setVisibility(View.VISIBLE);
			// Undoes game_over and the disabled state left by an earlier finished game.
			participateBtn.setBackgroundDrawable(participateBg);
			participateBtn.setEnabled(true);
			participateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GameRankActivity.this, RecordActivity.class);
					startActivity(intent);

					/** 续录统计 **/
					UmengReport.onEvent("44057", String.valueOf(curGame.id));
				}
			});
			
			hotesTextView = (TextView) findViewById(R.id.game_hotest_btn);
			hotesTextView.setOnClickListener(this);
			newesTextView = (TextView) findViewById(R.id.game_newest_btn);
			newesTextView.setOnClickListener(this);
			rankTextView = (TextView) findViewById(R.id.game_rank_btn);
			rankTextView.setOnClickListener(this);
			recommendTextView = (TextView) findViewById(R.id.game_recommend_btn);
			if(curGame.hasHot == 1){
				recommendTextView.setOnClickListener(this);
			}

		} else {
			// The tab fields keep any values set by an earlier active game, but changeTab below is
			// skipped for this state.
			btnll.setVisibility(View.GONE);
			curTab = Tab_Rank;
			placeFragment(curTab);
			participateBtn.setBackgroundResource(R.drawable.game_over);
			participateBtn.setEnabled(false);
		}
		
		TextView intro = (TextView) findViewById(R.id.game_intro);
		intro.setText("比赛简介：" + curGame.desc);

		
		TextView gameTime = (TextView) findViewById(R.id.game_time);
		gameTime.setText("比赛时间：" + TimeUtil.getYearMonthDay(curGame.begin) + " - "
				+ TimeUtil.getYearMonthDay(curGame.end));
		
		setTitle(curGame.name);
		// curTab was cleared above, so an active game always gets a fresh fragment for its tab.
		if (state == 1) {
			// Uses the new intent's tab extra, or hottest by default.
			changeTab(b.getString(Tab, Tab_Hotest));
		}
	}
	
	/**
	 * Adds, rather than replaces, the first fragment for the tab into the empty container, marks
	 * its button selected and records curTab.
	 */
	private void init(String tab) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		resetTabState();
		if (tab.equals(Tab_Hotest)) {
			hotesTextView.setSelected(true);
			Fragment game = GameHotestFragment.newInstance(curGame);
			transaction.add(R.id.content_container, game, Tab_Hotest);
		} else if (tab.equals(Tab_Newest)) {
			newesTextView.setSelected(true);
			Fragment game = GameNewestFragment.newInstance(curGame);
			transaction.add(R.id.content_container, game, Tab_Newest);
		} else if (tab.equals(Tab_Rank)) {
			rankTextView.setSelected(true);
			Fragment game = GameRankFragment.newInstance(curGame);
			transaction.add(R.id.content_container, game, Tab_Rank);
		}
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Lets the commit go ahead even after state has been saved, accepting that this change can
		// be lost on restore.
		transaction.commitAllowingStateLoss();
		curTab = tab;
	}
	
	/**
	 * Uses all four tab fields, so callers must run after the state-1 branch assigned them.
	 */
	private void resetTabState() {
		hotesTextView.setSelected(false);
		newesTextView.setSelected(false);
		rankTextView.setSelected(false);
		recommendTextView.setSelected(false);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.game_hotest_btn) {
			changeTab(Tab_Hotest);
		} else if (id == R.id.game_newest_btn) {
			changeTab(Tab_Newest);
		} else if (id == R.id.game_rank_btn) {
			changeTab(Tab_Rank);
		} else if (id == R.id.game_recommend_btn) {
			changeTab(Tab_Recommend);
		} else if (id == R.id.game_right_icon) {
			// Builds a query string from the device id, user id, lc, game id, the picture URL with
			// each '/' turned into '@', the description and the date range, then passes it to the
			// share call.
			String device = HttpManager.getInstance().getDeviceID();
			BabyTingLoginManager.getInstance().getAuthInfo();
			long user = BabyTingLoginManager.getInstance().getUserID();
			int lc = AppSetting.getLC();
			String picUrl = curGame.getPicUrl().replaceAll("/", "@");
			String gameUrl = "device=" + device + "&stamp=0&ticket=&cid=515&openid=&lc=" + lc + "&api_version=3&definition=3&percount=200&lastid=0&type=1&gameid=" + curGame.id + "&user=" + user + "&top_pic=" + picUrl + "&active_des=" + curGame.desc + "&active_time=" + TimeUtil.getYearMonthDay(curGame.begin) + " - " + TimeUtil.getYearMonthDay(curGame.end);
			/** 华为渠道追加渠道参数 */
			if(AppSetting.isChannelHuaWei())
				gameUrl = gameUrl + "?channel=211010";
						
			ShareController.shareOtherGame(curGame, gameUrl, this);
		}
	
	}
	
	/**
	 * Maps the tab to its button, and an unknown tab or a null button does nothing; for example,
	 * with curTab "tab_rank", tapping newest deselects all, selects newest and places the newest
	 * fragment.
	 */
	private void changeTab(String tab) {
		TextView curTextView = null;
		if (Tab_Hotest.equals(tab)) {
			curTextView = hotesTextView;
		} else if (Tab_Newest.equals(tab)) {
			curTextView = newesTextView;
		} else if (Tab_Rank.equals(tab)) {
			curTextView = rankTextView;
		} else if (Tab_Recommend.equals(tab)) {
			curTextView = recommendTextView;
		}
		if (tab != null && curTextView != null) {
			if (!this.curTab.equals(tab)) {
				resetTabState();
				curTextView.setSelected(true);
				placeFragment(tab);
			}
		}
	}
	
	/**
	 * Reuses a fragment already registered under the tab tag, or else creates one for curGame, and
	 * replace swaps out whatever the container holds.
	 */
	private void placeFragment(String tab) {
		KPAbstractFragment fragment = (KPAbstractFragment)getSupportFragmentManager().findFragmentByTag(tab);
		if (fragment == null) {
			if (Tab_Hotest.equals(tab)) {
				fragment = GameHotestFragment.newInstance(curGame);
			} else if (Tab_Newest.equals(tab)) {
				fragment = GameNewestFragment.newInstance(curGame);
			} else if (Tab_Rank.equals(tab)) {
				fragment = GameRankFragment.newInstance(curGame);
			} else if (Tab_Recommend.equals(tab)) {
				fragment = GameRecommendFragment.newInstance(curGame);
			}
		}
		if (fragment != null) {

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.content_container, fragment, tab);

			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commitAllowingStateLoss();
		}
		// Set even when no fragment matched the tab.
		curTab = tab;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate under "tab" so the restored tab is selected again.
		outState.putString(Tab, curTab);
	}
	
	@Override
	protected void onResume() {
		UmengReport.onResume(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		UmengReport.onPause(this);
		super.onPause();
	}
	
	@Override
	public String getPageName() {
		return "比赛排行";
	}
}
