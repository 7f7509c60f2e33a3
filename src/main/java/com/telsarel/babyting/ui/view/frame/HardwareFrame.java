/*
 * Builds a tab page that lists device features in a ListView, under a header holding a
 * BluetoothConnectLayout. onCreate inflates the layout and fills mHardwareHomeItem with feature
 * entries and a section title. It binds that list through an adapter that draws two row types, and
 * a tap on a feature row reports an event and starts the entry's Activity. onCreate also calls
 * initBaseUrl, which fetches a remote JSON config at most once per day and hands it to
 * HardwareConstants.updateConstants. onDestory releases the Bluetooth layout and cancels any
 * request still pending.
 */
package com.telsarel.babyting.ui.view.frame;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.hardware.common.utils.HardwareConstants;
import com.telsarel.babyting.hardware.goodhabit.GoodHabitActivity;
import com.telsarel.babyting.hardware.meme.MemeActivity;
import com.telsarel.babyting.hardware.mutouren.MutourenActivity;
import com.telsarel.babyting.hardware.radish.RadishActivity;
import com.telsarel.babyting.hardware.ui.view.BluetoothConnectLayout;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.net.http.base.HttpTask;
import com.telsarel.babyting.net.http.base.util.HttpTaskListener;
import com.telsarel.babyting.net.http.base.util.JSONParser;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * onClick is empty; list taps are handled by the item click listener set in onCreate.
 */
public class HardwareFrame extends KPBaseFrame implements android.view.View.OnClickListener{

	private BluetoothConnectLayout btConnLayout = null;
	private ImageView mBack;

	public HardwareFrame(Activity context) {
		super(context);
		// Kept as an Activity because this frame needs getLayoutInflater, startActivity and
		// runOnUiThread, which the base class's Context does not offer.
		mActivity = context;

	}

	private ListView mListView;
	private Activity mActivity;

	/**
	 * Display order of the list: HardwareHomeItem entries become feature rows and String entries
	 * become section title rows. The adapter reads this list directly, so it must be filled before
	 * setAdapter.
	 */
	private ArrayList<Object> mHardwareHomeItem = new ArrayList<Object>();

	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		// Must run before any findViewById, because the base class lookup returns null until a
		// content view is set.
		setContentView(R.layout.fragment_hardware_home);
		initHardwareHomeDatas();
		mListView = (ListView) findViewById(R.id.listview);

		// Inflating against the list without attaching gives the header the list's layout params.
		// addHeaderView comes before setAdapter because older Android versions reject headers
		// added afterwards.
		View headerView = mActivity.getLayoutInflater()
				.inflate(R.layout.hardware_home_header, mListView, false);
		btConnLayout = (BluetoothConnectLayout) headerView
				.findViewById(R.id.bt_conn_layout);
		mListView.addHeaderView(headerView);
		mListView.setAdapter(new HardwareHomeAdater());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions here include the header, so getItemAtPosition is used instead of
				// indexing mHardwareHomeItem. The header row yields null (it was added without
				// data) and the title yields a String, and the check below ignores both.
				Object itemObj = parent.getItemAtPosition(position);
				if (itemObj != null && itemObj instanceof HardwareHomeItem) {

					HardwareHomeItem item = (HardwareHomeItem) itemObj;
					// The icon resource id doubles as the key that picks the action for a row.
					switch (item.iconResId) {
					case R.drawable.hardware_miaomiao:
						UmengReport.onEvent("61008");

						Intent intent = new Intent(mActivity,
								WebviewActivity.class);

						intent.putExtra("url",
								"http://webproxy.example/proxy.php?type=154");
						intent.putExtra("title", "苗苗讲故事");
						mActivity.startActivity(intent);
						break;
					case R.drawable.hardware_accents:
						// Reads the address from preferences, falling back to the built-in default
						// when none is stored.
						String storeUrl = SharedPreferencesUtil.getString("key_miaomiao_store_url",
								"http://store.example/m_index.html");

						Intent intent1 = new Intent(mActivity,
								WebviewActivity.class);

						intent1.putExtra("url", storeUrl);
						intent1.putExtra("title", "小苗苗");
						mActivity.startActivity(intent1);
						break;
					default:
						// Any other entry reports its name under the CON key and opens the
						// Activity held in tarmActivity.
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("CON", item.name);
						UmengReport
								.onEvent("discovery_miao_column", data);

						Intent intent2 = new Intent(mActivity,
								item.tarmActivity);						
						mActivity.startActivity(intent2);
						break;
					}
				}
			}
		});
		
		initBaseUrl();
		UmengReport.onEvent("59002");
		
	}
	
	

	/**
	 * Caches the child views of a feature row so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView desc;
	}

	private class HardwareHomeAdater extends BaseAdapter {

		/**
		 * Two view types let the ListView recycle feature rows and title rows separately, so
		 * getView never gets a convertView of the wrong kind for the casts it makes.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			Object obj = getItem(position);
			// Feature rows are type 1 and everything else (the String titles) is type 0. Returned
			// values must stay below getViewTypeCount.
			return (obj instanceof HardwareHomeItem ? 1 : 0);
		}

		@Override
		public int getCount() {
			// Counts only the list entries; the ListView adds the header itself.
			return HardwareFrame.this.mHardwareHomeItem.size();
		}

		@Override
		public Object getItem(int position) {
			return HardwareFrame.this.mHardwareHomeItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Object itemObj = getItem(position);
			ViewHolder holder = null;

			final Activity context = HardwareFrame.this.mActivity;
			if (itemObj instanceof HardwareHomeItem) {
				// A fresh row is inflated and given a ViewHolder stored in its tag; a recycled row
				// of the same type already carries one.
				if (convertView == null) {
					convertView = context.getLayoutInflater().inflate(
							R.layout.item_hardware_home, null);
					holder = new ViewHolder();
					holder.icon = (ImageView) convertView
							.findViewById(R.id.item_icon);
					holder.name = (TextView) convertView
							.findViewById(R.id.item_name);
					holder.desc = (TextView) convertView
							.findViewById(R.id.item_desc);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				if(itemObj != null && holder != null)
				{
					holder.icon
					.setImageResource(((HardwareHomeItem) itemObj).iconResId);
					holder.name.setText(((HardwareHomeItem) itemObj).name);
					holder.desc.setText(((HardwareHomeItem) itemObj).desc);
				}

			} else {
				if (convertView == null) 
				{
					// Title rows are plain TextViews built in code, full width with a fixed height
					// taken from px_50.
					convertView = new TextView(context);
					convertView.setLayoutParams(
							new ListView.LayoutParams(
									AbsListView.LayoutParams.MATCH_PARENT,
									getResources().getDimensionPixelSize(R.dimen.px_50)
									));
				}
				
				if( itemObj != null && (itemObj instanceof String) )
				{
					((TextView)convertView).setText(itemObj.toString());
					((TextView)convertView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);
					((TextView)convertView).setTextColor( context.getResources().getColor(R.color.text_color_B) );
					convertView.setPadding( context.getResources().getDimensionPixelSize(R.dimen.px_20) , 0 ,0 ,0);
					((TextView)convertView).setGravity(Gravity.CENTER_VERTICAL);
				}else{
					((TextView)convertView).setText("");
				}
				// Setting even a null listener makes the title row clickable, so it absorbs taps
				// and onItemClick does not fire for it.
				convertView.setOnClickListener(null);
				
			}

			return convertView;
		}
	}

	/**
	 * One feature row. iconResId serves both as the row image and as the switch key in
	 * onItemClick.
	 */
	private static class HardwareHomeItem {
		public int iconResId;
		public String name;
		public String desc;
		public Class<? extends Activity> tarmActivity;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestory() {
		super.onDestory();
		// Null if onCreate never ran, hence the check.
		if(btConnLayout != null)
		{
			btConnLayout.release();
		}
		
		if( mBaseUrlRequest != null )
		{
			mBaseUrlRequest.cancel();
		}
		
	}

	/**
	 * Appends without clearing, so the order of adds here is the list order: three feature rows,
	 * one section title, then one more feature row.
	 */
	private void initHardwareHomeDatas() {

		HardwareHomeItem item;

		item = new HardwareHomeItem();
		item.iconResId = R.drawable.hardware_radish;
		item.name = "宝贝萝卜蹲";
		item.desc = "反应能力培养，激发宝宝无限潜力";
		item.tarmActivity = RadishActivity.class;
		mHardwareHomeItem.add(item);

		item = new HardwareHomeItem();
		item.iconResId = R.drawable.hardware_mutouren_image;
		item.name = "123木头人";
		item.desc = "从小锻炼控制力，培养强大的毅力";
		item.tarmActivity = MutourenActivity.class;
		mHardwareHomeItem.add(item);

		item = new HardwareHomeItem();
		item.iconResId = R.drawable.hardware_goodhabit;
		item.name = "好习惯引导";
		item.desc = "权威育儿专家提供，好习惯养成更容易";
		item.tarmActivity = GoodHabitActivity.class;
		mHardwareHomeItem.add(item);

		mHardwareHomeItem.add("更多设备");

		item = new HardwareHomeItem();
		item.iconResId = R.drawable.hardware_meme;
		item.name = "智能么么";
		item.desc = "全球首款可联接手机微信的“聊天公仔”";
		item.tarmActivity = MemeActivity.class;
		mHardwareHomeItem.add(item);
		

	}

	/**** base url ****/
	private HttpTask mBaseUrlRequest;
	
	/**
	 * Skips the fetch when offline; otherwise fetches only when at least 86,400,000 ms (24 h) have
	 * passed since HardwareConstants.REQUEST_TIME. For example, a stored time 90,000,000 ms ago
	 * triggers a request, while one 3,600,000 ms ago does not.
	 */
	private void initBaseUrl() {
		// 网络无连接
		if (!NetUtils.isNetConnected()) {
			return;
		}

		long curr = System.currentTimeMillis();
		if (curr - HardwareConstants.REQUEST_TIME >= 24 * 60 * 60 * 1000) {
			requestBaseUrlFromServer();
		}
	}

	public void requestBaseUrlFromServer() {
		// Cancels any earlier request first, so only one is in flight and onDestory cancels the
		// latest.
		if (mBaseUrlRequest != null) {

			mBaseUrlRequest.cancel();
			mBaseUrlRequest = null;
		}
		mBaseUrlRequest = new HttpTask(
				"http://res.example/BabyTingPicAudio/machineres/machinelinklist_online.txt",
				HttpTask.RequestType.GET, new HttpTaskListener() {

					@Override
					public void onRequestSuccess(String aRespnoseData) {
						try {
							// Any parse or update exception is printed and swallowed, and the user
							// sees no message.
							JSONParser jsonParser = new JSONParser();
							JSONObject jsonObject = jsonParser
									.createJOSNObject(aRespnoseData);
							HardwareConstants.updateConstants(jsonObject);

						} catch (Exception e) {
							e.printStackTrace();
						}

						return;
					}

					@Override
					public void onRequestError(int errorCode,
							String errorMessage, Object aRespnoseData) {
						if (mActivity != null) {
							// The callback may arrive off the main thread, so UI work is posted
							// with runOnUiThread.
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dismissLoadingDialog();
									ToastUtil.showToast("网络错误");
								}
							});
						}
					}
				}) {

			@Override
			protected byte[] getRequestData() {
				// No request body, which matches the GET request type.
				return null;
			}
		};

		// These settings are applied before the task is handed to HttpManager.
		mBaseUrlRequest.closeTCryptor();
		mBaseUrlRequest.setPriority(HttpTask.PRIORITY_IMMEDIATELY);
		mBaseUrlRequest.setTaskName(this.getClass().getSimpleName());

		HttpManager.getInstance().sendHttpTask(mBaseUrlRequest);
	}

	
}
