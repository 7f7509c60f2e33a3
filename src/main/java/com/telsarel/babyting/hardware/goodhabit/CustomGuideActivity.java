/*
 * Shows the stories of one custom guide: a header with the guide's picture, colour and
 * description, and a story list whose adapter shares this activity's TipSoundPool. The guide
 * arrives as a serialized extra, and stories are read from the local database by guide id. Only
 * when none are stored is the list fetched from the server. A request error or a missing network
 * while the list is empty shows an alert whose click sends the same request again.
 */
package com.telsarel.babyting.hardware.goodhabit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.hardware.common.utils.TipSoundPool;
import com.telsarel.babyting.hardware.database.CGStoryEntity;
import com.telsarel.babyting.hardware.database.GHCustomGuideEntity;
import com.telsarel.babyting.hardware.jce.RequestGetCGStoryList;
import com.telsarel.babyting.hardware.ui.HardwareActivity;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomGuideActivity extends HardwareActivity{
	public static final String EXTRA_GUIDE = "extra_guide";
	
	private ListView listView = null;
	private GHCustomGuideEntity guideEntity = null;
	private TipSoundPool mSoundPool = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hardware_guide_activity);
		// The activity must be started with a GHCustomGuideEntity under EXTRA_GUIDE, as
		// GoodHabitActivity does; without extras this line throws.
		guideEntity = (GHCustomGuideEntity)getIntent().getExtras().getSerializable(EXTRA_GUIDE);

		mSoundPool=new TipSoundPool();
		String title = guideEntity.customGuideName;
		
		setTitle(title);
		setTitleColor(0xff757575);//#757575
		initList();
		initTopView();
	}
	
	private void initList(){
		dataList = new ArrayList<Entity>();
		listView = (ListView)findViewById(R.id.soundList);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The adapter is given this activity's sound pool, so stopping it in finish and onDestroy
		// acts on the same player the adapter holds.
		adapter = new StoryListAdapte(this,dataList,mSoundPool);
		((StoryListAdapte)adapter).setHabbitName(guideEntity.customGuideName);
		listView.setAdapter(adapter);
		// getUnique returns customGuideId, so the query and the requests use the same id string,
		// e.g. id 42 gives "42".
		List<? extends Entity> list = EntityManager.getInstance().findByCondition(CGStoryEntity.class, "cgGuideId = ?",  ""+guideEntity.customGuideId);
		if (list != null && list.size() > 0) {
			dataList.addAll(list);
			adapter.notifyDataSetChanged();
		}else{
			// With no stored stories, the saved timestamp entry for this request is deleted before
			// the list is asked for from the server.
			JceTimeStampSql.getInstance().delete("machine", "getCGStoryList",  ""+guideEntity.getUnique());
			if (NetUtils.isNetConnected()) {
				requesFromServer("machine", "getCGStoryList",  ""+guideEntity.getUnique());
			} else {
				ToastUtil.showToast(R.string.hardware_tip_no_net);
			}
		}
	}

	
	private void initTopView(){
		ImageView image = (ImageView)findViewById(R.id.imageLeft);
		ImageLoader.getInstance().displayImage(guideEntity.customGuidePicUrl, image);
		findViewById(R.id.imageBar).setBackgroundColor(0xff000000 | guideEntity.backColor);
		TextView tv = (TextView)findViewById(R.id.descriptionRight);
		tv.setText(guideEntity.customGuideDepict);
	}
	
	@Override
	public void finish() {
		super.finish();
		mSoundPool.stopLongAudio();
	};


	@Override
	protected void onDestroy() {
		((StoryListAdapte)adapter).destroy();
		if (mSoundPool != null) {
			mSoundPool.stopLongAudio();
			// Release comes after stop and must be last, since it leaves the pool without a
			// player.
			mSoundPool.releaseLongAudio();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	
		// Only an empty list with no network gets the retry alert; stored stories are shown
		// without it.
		if (dataList.size() == 0 && !NetUtils.isNetConnected()) {
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					requesFromServer("machine", "getCGStoryList", ""+guideEntity.getUnique());
				}
			};
			showAlertView("当前无网络,请点击屏幕刷新.或者去听听本地故事吧！", listener);
		}
	}
	

	@Override
	protected void initRequest(long aProtocolID) {
		super.initRequest(aProtocolID);
		request = new RequestGetCGStoryList(aProtocolID,guideEntity.customGuideId);
	}
	
	@Override
	protected void onResponseError(int aProtocolID, String moduleName, Object aRespnoseData) {
		super.onResponseError(aProtocolID, moduleName, aRespnoseData);
		// A failed request keeps any stories already shown and offers a retry only when the list
		// is empty.
		if (dataList.size() ==0 ) {
			View.OnClickListener listener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					requesFromServer("machine", "getCGStoryList", ""+guideEntity.getUnique());
				}
			};
			showAlertView("网络错误,请点击屏幕刷新.或者去听听本地故事吧！", listener);
		}
		
	}

	@Override
	protected void onResponse(ArrayList<Entity> aNewDataList) {
		super.onResponse(aNewDataList);
		dismissLoadingDialog();
	}
}
