/*
 * Keeps the stored album list and the player's current playlist in line with what the user has
 * bought. removeAllMyAlbum deletes stored albums through MyAlbumSql.deleteNotTimeFree. If the
 * story now playing is paid and the list logic's isCharge() is false, it then splits the playlist:
 * stories with eTest 0 stay playable and the rest are set aside with setCargeDatas.
 * requestGetMyAlbum works the other way once the login manager reports a login. When the purchase
 * request answers, it merges the set-aside stories back into the playlist if the current story is
 * bought. Both methods act on the shared client and list logic held by StoryPlayController.
 */
package com.telsarel.babyting.ui.controller;

import com.telsarel.babyting.database.entity.MyAlbum;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.sql.MyAlbumSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.money.RequestGetMyCargos;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;

import java.util.ArrayList;

/**
 * 我的专辑Controller
 */
public class MyAlbumController {

	/**
	 * 移除所有的专辑
	 */
	public static void  removeAllMyAlbum(){
		//移除MyAlbum
		MyAlbumSql.getInstance().deleteNotTimeFree();
		StoryListController iLogic = StoryPlayController.getInstance().getListLogic();
		AudioClient iClient = StoryPlayController.getInstance().getClient();
		if(iClient != null){
			if(iLogic.getStoryList() != null && iLogic.getStoryList().size() > 0){
				Story story = (Story) iClient.getCurItem();
				if(story != null && story.isMoney()){
					if(!iLogic.isCharge()){
						// Stories with eTest 0 are collected here. The other list is built by
						// copying the whole playlist and removing these, so the two lists split
						// the playlist and each keeps the original order.
						ArrayList<Story> storyTestList = new ArrayList<Story>();
						for (Story story2 : iLogic.getStoryList()) {
							if(story2.eTest == 0){
								storyTestList.add(story2);
							}
						}
						ArrayList<Story> storyCargeList = new ArrayList<Story>();
						storyCargeList.addAll(iLogic.getStoryList());
						storyCargeList.removeAll(storyTestList);
						if(storyTestList.size() > 0){
							// Example: playlist [A(eTest 0), B(eTest 1), C(eTest 0)]. Playing C
							// gives playlist [A, C] at index 1. Playing B gives [A, C] at index 0,
							// and A starts playing because B is no longer in the list.
							if(story.eTest == 0){
								//从免费列表中点击
								iLogic.setDatas(storyTestList.indexOf(story), new ArrayList<Story>(storyTestList));
							}else{
								//从收费列表中点击
								iLogic.setDatas(0, new ArrayList<Story>(storyTestList));
								iClient.play(storyTestList.get(0), true, false);
							}
						}
						
						// The non-eTest-0 stories are always set aside here. If no eTest 0 story
						// exists, the playlist itself is left as it was.
						iLogic.setCargeDatas(new ArrayList<Story>(storyCargeList));
					}
				}
			}
			
		}
	}
	
	/**
	 * 加入一个专辑
	 */
	public static void addMyAlbum(MyAlbum album){
		MyAlbumSql.getInstance().insetOrUpdate(album);
	}
	
	/**
	 * 删除一个专辑
	 */
	public static void removeMyAlbum(MyAlbum album){
		MyAlbumSql.getInstance().delete(album);
	}
	
	/**
	 * 获取购买的专辑
	 */
	public static void requestGetMyAlbum(){
		if(BabyTingLoginManager.getInstance().isLogin()){
			RequestGetMyCargos request = new RequestGetMyCargos(0L, 1);
			request.setOnResponseListener(new ResponseHandler() {
				
				@Override
				public void onResponseError(int aErrorCode, String aErrorMsg, Object aRespnoseData) {
				}
				
				@Override
				public void onResponse(Object... aResultObjs) {
					// Only a response with more than two result objects triggers the merge, and
					// the objects themselves are not read.
					if(aResultObjs.length > 2){
						AudioClient iClient = StoryPlayController.getInstance().getClient();
						StoryListController iLogic = StoryPlayController.getInstance().getListLogic();
						if(iClient != null){
							Story story = (Story) iClient.getCurItem();
							if(story != null && story.isMoney() && story.isBuy() && iLogic.isCharge()){
								ArrayList<Story> storyList = iLogic.getStoryList();
								// The list from getStoryList is appended to in place before being
								// copied, so the set-aside stories follow the existing ones.
								// indexOf keeps the current story at its position, and
								// setCargeDatas(null) then empties the set-aside list.
								storyList.addAll(iLogic.getCargeStoryList());
								iLogic.setDatas(storyList.indexOf(story), new ArrayList<Story>(storyList));
								iLogic.setCargeDatas(null);
							}
						}
					}
				}
			});
			// The request runs asynchronously, so this method returns before the callback; error
			// responses are ignored.
			request.excuteAsync();
		}
	}
}
