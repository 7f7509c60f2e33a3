package com.telsarel.babyting.net.http.jce.stat;

import KP.SListenStory;
import KP.SListenStoryReq;

import com.telsarel.babyting.database.entity.StoryClickData;
import com.telsarel.babyting.database.sql.StoryClickDataSql;
import com.qq.jce.wup.UniPacket;

import java.util.ArrayList;

/**
 * Reports the stored story plays and deletes the rows it sent once the server has them, so plays
 * counted meanwhile wait for the next report.
 */
public class RequestListenStory extends AbsStatServentRequest {
	public static final String FUNC_NAME = "listenStory";

	private ArrayList<StoryClickData> mClickDatas;

	public RequestListenStory(ArrayList<StoryClickData> clickDatas) {
		super(FUNC_NAME);
		mClickDatas = clickDatas;
		ArrayList<SListenStory> listens = new ArrayList<SListenStory>();
		for (StoryClickData data : clickDatas) {
			listens.add(new SListenStory(data.storyId, data.clickCount));
		}
		// 2 is this app's id, as in the pay requests
		addRequestParam("req", new SListenStoryReq(getSRComm(), 2, listens));
	}

	@Override
	public Object[] onRequestSuccess(UniPacket response) {
		for (StoryClickData data : mClickDatas) {
			StoryClickDataSql.getInstance().delete(data);
		}
		return super.onRequestSuccess(response);
	}
}
