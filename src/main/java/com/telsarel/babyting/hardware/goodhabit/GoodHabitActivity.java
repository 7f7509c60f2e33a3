/*
 * Lists the custom guides stored locally, each category header followed by its guides, and opens
 * CustomGuideActivity when a guide is tapped. Stored data is shown first and then refreshed from
 * the server when the network is up. With nothing stored, the saved request timestamp is cleared
 * before fetching, or a toast reports that there is no network. Report calls for action 11 start
 * in onCreate and stop in onDestroy.
 */
package com.telsarel.babyting.hardware.goodhabit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Entity;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.hardware.database.GHCategoryEntity;
import com.telsarel.babyting.hardware.database.GHCustomGuideEntity;
import com.telsarel.babyting.hardware.jce.RequestGetCustomGuideList;
import com.telsarel.babyting.hardware.ui.HardwareActivity;
import com.telsarel.babyting.report.MMReport;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodHabitActivity extends HardwareActivity implements AdapterView.OnItemClickListener{
	
	private ListView listView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hardware_good_habit_activity);
		setTitle(R.string.hardware_goodhabit_name_text);
		initList();
		
		MMReport.onActionCreate(11);
		MMReport.onActionStart(11);
		UmengReport.onEvent("58008");
	}
	
	private void initList(){
		try {
			dataList = new ArrayList<Entity>();
			listView = (ListView)findViewById(R.id.upperList);
			adapter = new GuideListAdapter(this, dataList);
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			//使用新建的类型
			List<? extends Entity> ces = EntityManager.getInstance().findAll(GHCategoryEntity.class);
			List<? extends Entity> cgs = EntityManager.getInstance().findAll(GHCustomGuideEntity.class);
			if (ces != null && cgs != null) {
				// 按类别ID分组自定义引导
				HashMap<Long, ArrayList<Entity>> map = new HashMap<Long, ArrayList<Entity>>();
				for (Entity en : cgs) {
					if (!map.containsKey(((GHCustomGuideEntity)en).categoryID)) {
						map.put(((GHCustomGuideEntity)en).categoryID, new ArrayList<Entity>());
					}
					map.get(((GHCustomGuideEntity)en).categoryID).add(en);
				}
				// Categories keep the order findAll returned them in, and guides whose categoryID
				// matches no category are never added.
				for (GHCategoryEntity gce : (List<GHCategoryEntity>)ces) {
					dataList.add(gce);
					ArrayList<Entity> guides = map.get(gce.categoryId);
					if (guides != null) {
						dataList.addAll(guides);
					}
				}
				adapter.notifyDataSetChanged();
				// This request is made after the stored rows are already displayed.
				if (NetUtils.isNetConnected()) {
					requesFromServer("getCustomGuideList");
				}
			}else{
				JceTimeStampSql.getInstance().delete("machine", "getCustomGuideList");
				if (NetUtils.isNetConnected()) {
					requesFromServer("getCustomGuideList");
				} else {
					ToastUtil.showToast(R.string.hardware_tip_no_net);
				}
			}
		}catch(Exception e){}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MMReport.onActionStop(11);
	}

	@Override
	protected void initRequest(long aProtocolID) {
		request = new RequestGetCustomGuideList(aProtocolID);
	}
	@Override
	protected void onResponse(ArrayList<Entity> aNewDataList) {
		super.onResponse(aNewDataList);
		dismissLoadingDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		// Category headers share the list but are ignored here; only guide rows open the guide
		// screen.
		if ((obj instanceof GHCustomGuideEntity)) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("COI", String.valueOf(((GHCustomGuideEntity)obj).customGuideId));
			map.put("CON", ((GHCustomGuideEntity)obj).customGuideName);
			UmengReport.onEvent("discovery_miao_xiguan_column", map);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(this, CustomGuideActivity.class);
			// The whole entity is passed serialized, and CustomGuideActivity reads its header
			// fields straight from it.
			bundle.putSerializable(CustomGuideActivity.EXTRA_GUIDE, (Serializable) obj);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
