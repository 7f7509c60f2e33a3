/*
 * Lists a game's recommended stories and plays them in place through GameRecommendStoryPlayer.
 * onCreate shows stories already stored for the game at once. Each onResume calls sendRequest,
 * which fetches from the server only when online and when the timestamp saved under command 536 is
 * older than the interval from RequestParamsController. A server reply replaces mStoryList, which
 * the adapter shares, and errors show a retry alert only when the list is empty. onStop cancels
 * the request and stops playback, and onDestroy releases the player.
 */
package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Game;
import com.telsarel.babyting.database.entity.RecommendStory;
import com.telsarel.babyting.database.entity.TimeStamp;
import com.telsarel.babyting.database.sql.RecommendStorySql;
import com.telsarel.babyting.database.sql.TimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.RequestGameRecommendStory;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.sound.GameRecommendStoryPlayer;
import com.telsarel.babyting.ui.GameRankActivity;
import com.telsarel.babyting.ui.adapter.RecommendStoryAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

/**
 * 推荐列表
 * */
public class GameRecommendFragment extends KPAbstractFragment implements UmengReport.UmengPage{
	
	/**
	 * Stays null when the arguments carry no game; onCreate then stops early and onResume loads
	 * nothing.
	 */
	private Game curGame = null;
	
	private ArrayList<RecommendStory> mStoryList = new ArrayList<RecommendStory>();

	/**
	 * Built over mStoryList and the player, so rows can be redrawn to reflect playback after each
	 * tap.
	 */
	private RecommendStoryAdapter mListAdapter;
	
	/**
	 * Holds the latest request so onStop can cancel it.
	 */
	private RequestGameRecommendStory mRequest;
	
	private GameRecommendStoryPlayer mStoryPlayer;
	
	public static synchronized GameRecommendFragment newInstance(Game game){
		
		GameRecommendFragment fragment = new GameRecommendFragment();
		
		Bundle params = new Bundle();
		params.putSerializable("game", game);
		fragment.setArguments(params);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_list_layout_no_navi);
		
		curGame = (Game)getSerializableExtra("game", null);
		
		if(curGame == null){
			return;
		}
		
		mStoryPlayer = GameRecommendStoryPlayer.getInstance(getActivity());
		
		ListView recommendStoryListView = (ListView) findViewById(R.id.listview);
		
		mListAdapter = new RecommendStoryAdapter(getActivity(), mStoryList,mStoryPlayer);
		recommendStoryListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		recommendStoryListView.setAdapter(mListAdapter);
		recommendStoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				RecommendStory iStory = (RecommendStory) parent.getItemAtPosition(position);
				if(iStory != null){
					// Tapping the current story acts by player state: playing pauses, downloading
					// stops, paused resumes, and any other state plays it again; any other story
					// starts playing.
					if (mStoryPlayer.getPlayingStory()!=null&&mStoryPlayer.getPlayingStory().equals(iStory)){
						if (mStoryPlayer.getPlayerState()==GameRecommendStoryPlayer.PlayerState.PLAYER_STATE_PLAYING){
							mStoryPlayer.pause();
						}else if(mStoryPlayer.getPlayerState()==GameRecommendStoryPlayer.PlayerState.PLAYER_STATE_DOWNLOADING){
							mStoryPlayer.stop();
						}else if(mStoryPlayer.getPlayerState()==GameRecommendStoryPlayer.PlayerState.PLAYER_STATE_PAUSE){
							mStoryPlayer.resume();
						}else{
							mStoryPlayer.playStory(iStory);
						}
					}else{
						mStoryPlayer.playStory(iStory);
					}
					
					// Redraws every row so each row's playback state is current.
					mListAdapter.notifyDataSetChanged();
					
					UmengReport.onEvent("44056");
				}
			}
		});
		
		//查询本地已有数据
		ArrayList<RecommendStory> list = requestStoryListFromDB();
		// Cached rows appear before any network reply; the server result later replaces them.
		if(list!=null&&list.size()>0){
			mStoryList.addAll(list);
			mListAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onResume() {
		if(curGame != null){
			this.sendRequest();
		}
		super.onResume();
	}
	
	private void sendRequest(){
		//在此处区分网络情况
		if(NetUtils.isNetConnected()){
			// While the saved time is still fresh nothing is fetched, and the cached rows from
			// onCreate stay.
			if(checkRequestTime()){
				requestStoryListFromServer();
			}
		}else{
			showToast(R.string.no_network);
			
			// The offline alert appears only when there are no rows to show.
			if(mStoryList.size() <= 0){
				showAlertView("当前无网络\n请点击屏幕重试",new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sendRequest();
					}
				});
			}
		}
	}
	
	/**
	 * 从数据库读取数据
	 * */
	private ArrayList<RecommendStory> requestStoryListFromDB(){
		
		// Needs curGame to be non-null; it is called only after onCreate's null check.
		return RecommendStorySql.getInstance().findByGameId(curGame.id);
	}
	
	/**
	 * @return true 进行网络请求 
	 * */
	private boolean checkRequestTime(){
		if(curGame != null){
			
			TimeStamp countTimeStamp = TimeStampSql.getInstance().findByCMDIdAndParamId(536, curGame.id);
			if(countTimeStamp != null){
				// With an interval of 600000 ms, a request saved 300000 ms ago returns false; no
				// saved record, or a zero or negative lag, returns true.
				long requestTime = RequestParamsController.getInstance().getRequestInterval();
				
				long timelag = (System.currentTimeMillis() - countTimeStamp.requestTime);
				if (timelag > 0 && timelag < requestTime) {
					return false;
				}
			}
			return true;
		}
		
		// No game means no server request.
		return false;
	}
	
	
	/**
	 * 从服务器拉取数据
	 * */
	private void requestStoryListFromServer(){
		
		showLoadingDialog();
		
		mRequest = new RequestGameRecommendStory(curGame.id);
		mRequest.setOnResponseListener(new ResponseHandler() {
			
			@Override
			public void onResponseError(int errorCode, String errorMessage,
					Object aRespnoseData) {
				dismissLoadingDialog();
				
				// The retry tap calls the server fetch directly, skipping both the network and the
				// time checks.
				if(mStoryList.size() <= 0){
					showAlertView("拉取数据失败\n请点击屏幕重试",new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							requestStoryListFromServer();
						}
					});
				}
			}
			
			@Override
			public void onResponse(Object... response) {
				dismissLoadingDialog();
				
				// Cleared before parsing, so a reply whose first item is not an ArrayList leaves
				// the list empty.
				mStoryList.clear();
				if(response.length>0){
					Object obj = response[0];
					if(obj!=null&&obj instanceof ArrayList<?>){
						ArrayList<RecommendStory> storylist =(ArrayList<RecommendStory>)obj;
						mStoryList.addAll(storylist);
					}
				}
				
				mListAdapter.notifyDataSetChanged();
			}
		});
		
		mRequest.execute();
	}

	@Override
	public void showLoadingDialog(){
		if(this.getActivity() != null){
			((GameRankActivity)this.getActivity()).showLoadingDialog();
		}
	}
	
	@Override
	public void dismissLoadingDialog(){
		if(this.getActivity() != null){
			((GameRankActivity)this.getActivity()).dismissLoadingDialog();
		}
	}
	
	@Override
	public void onStop() {
		
		if(mRequest != null){
			mRequest.cancelRequest();
		}
		
		// Playback stops each time the fragment leaves the screen; the player is released only in
		// onDestroy.
		if(mStoryPlayer != null){
			mStoryPlayer.stop();
		}
		
		// Redraws the rows after the player has stopped.
		if(mListAdapter != null){
			mListAdapter.notifyDataSetChanged();
		}
		
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		
		if(mStoryPlayer != null){
			mStoryPlayer.release();
		}
		
		super.onDestroy();
	}
	
	@Override
	public String getPageName() {
		return "比赛推荐列表";
	}

}
