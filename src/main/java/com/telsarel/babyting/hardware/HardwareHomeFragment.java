/*
 * Shows the hardware home screen: a list of device entries, with a Bluetooth connect header, that
 * open their own activities when tapped. onCreate builds the data list, then attaches the header
 * and adapter, and wires item clicks to activity launches. The adapter draws two row kinds from
 * one mixed list: HardwareHomeItem entries and plain String section titles. onCreate also may
 * start a background GET whose JSON is handed to HardwareConstants. onDestroy releases the connect
 * layout and cancels that request.
 */
package com.telsarel.babyting.hardware;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HardwareHomeFragment extends KPAbstractFragment implements
		View.OnClickListener {

	private ImageView mBack;
	private BluetoothConnectLayout btConnLayout = null;
	private ListView mListView;

	private ArrayList<Object> mHardwareHomeItem = new ArrayList<Object>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already in place while the base class's
		// onCreate runs.
		mBottomBarState = BabyTingActivity.BottomBarState.PLAY_BAR;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_hardware_home);
		// Reads the platform's status bar height and uses it as the back button's top margin, so
		// the button sits below the status bar.
		int id = getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		int statusBarHeight = getResources()
				.getDimensionPixelSize(id);

		mBack = (ImageView) findViewById(R.id.navigation_btn_back);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBack.getLayoutParams();
		params.setMargins(0, statusBarHeight, 0, 0);
		mBack.requestLayout();
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back pops the fragment back stack instead of finishing the activity.
				getFragmentManager().popBackStack();
			}
		});
		// The data must exist before the adapter is set, because getCount reads mHardwareHomeItem
		// straight away.
		initHardwareHomeDatas();
		mListView = (ListView) findViewById(R.id.listview);
		View header = getActivity().getLayoutInflater().inflate(
				R.layout.hardware_home_header, mListView, false);
		btConnLayout = (BluetoothConnectLayout) header
				.findViewById(R.id.bt_conn_layout);
		// The header takes list position 0. getItemAtPosition accounts for that offset, so adapter
		// indexes are not shifted by hand.
		mListView.addHeaderView(header);
		mListView.setAdapter(new HardwareHomeAdater());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object itemObj = parent.getItemAtPosition(position);
				// Filters out both the header, which has no data object, and the String section
				// title, so only device entries react to taps.
				if (itemObj != null && itemObj instanceof HardwareHomeItem) {
					HardwareHomeItem item = (HardwareHomeItem) itemObj;
					// Branches on the icon resource id, so two entries that share an icon would
					// take the same branch.
					switch (item.iconResId) {
					case R.drawable.hardware_miaomiao:
						UmengReport.onEvent("61008");
						Intent intent = new Intent(getActivity(),
								WebviewActivity.class);
						intent.putExtra("url",
								"http://webproxy.example/proxy.php?type=154");
						intent.putExtra("title",
								"\u82D7\u82D7\u8BB2\u6545\u4E8B");
						startActivity(intent);
						break;
					case R.drawable.hardware_accents:
						// The stored URL is used if present, otherwise the built-in default.
						String url = SharedPreferencesUtil.getString(
								"key_miaomiao_store_url",
								"http://store.example/m_index.html");
						intent = new Intent(getActivity(),
								WebviewActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("title",
								"\u5C0F\u82D7\u82D7");
						startActivity(intent);
						break;
					default:
						// Device entries report their name under the key "CON", then open the
						// activity class stored on the entry.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("CON", item.name);
						UmengReport.onEvent("discovery_miao_column", map);
						intent = new Intent(getActivity(), item.targetActivity);
						startActivity(intent);
						break;
					}
				}
			}
		});

		initBaseUrl();
		UmengReport.onEvent("59002");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (btConnLayout != null) {
			btConnLayout.release();
		}
		if (mBaseUrlRequest != null) {
			mBaseUrlRequest.cancel();
		}
	}

	/**
	 * Order here is display order. The String added between entries becomes a section title row,
	 * which the adapter renders as a plain TextView.
	 */
	private void initHardwareHomeDatas() {
		HardwareHomeItem item = new HardwareHomeItem();
		item.iconResId = R.drawable.hardware_radish;
		item.name = "\u5b9d\u8d1d\u841d\u535c\u8e72";
		item.desc = "\u53cd\u5e94\u80fd\u529b\u57f9\u517b\uff0c\u6fc0\u53d1\u5b9d\u5b9d\u65e0\u9650\u6f5c\u529b";
		item.targetActivity = RadishActivity.class;
		mHardwareHomeItem.add(item);

		HardwareHomeItem item1 = new HardwareHomeItem();
		item1.iconResId = R.drawable.hardware_mutouren_image;
		item1.name = "123\u6728\u5934\u4EBA";
		item1.desc = "\u4ECE\u5C0F\u953B\u70BC\u63A7\u5236\u529B\uff0C\u57F9\u517B\u5F3A\u5927\u7684\u6BC5\u529B";
		item1.targetActivity = MutourenActivity.class;
		mHardwareHomeItem.add(item1);

		HardwareHomeItem item2 = new HardwareHomeItem();
		item2.iconResId = R.drawable.hardware_goodhabit;
		item2.name = "\u597D\u4E60\u60EF\u5F15\u5BFC";
		item2.desc = "\u6743\u5A01\u80B2\u513F\u4E13\u5BB6\u63D0\u4F9B\uFF0C\u597D\u4E60\u60EF\u517B\u6210\u66F4\u5BB9\u6613";
		item2.targetActivity = GoodHabitActivity.class;
		mHardwareHomeItem.add(item2);

		mHardwareHomeItem.add("\u66F4\u591A\u8BBE\u5907");

		HardwareHomeItem item3 = new HardwareHomeItem();
		item3.iconResId = R.drawable.hardware_meme;
		item3.name = "\u667A\u80FD\u4E48\u4E48";
		item3.desc = "\u5168\u7403\u9996\u6B3E\u53EF\u8054\u63A5\u624B\u673A\u5FAE\u4FE1\u7684\u201C\u804A\u5929\u516C\u4ED4\u201D";
		item3.targetActivity = MemeActivity.class;
		mHardwareHomeItem.add(item3);
	}

	/**
	 * Plain data holder for one device row. targetActivity is launched on tap, and iconResId
	 * doubles as the key for the click switch.
	 */
	private static class HardwareHomeItem {
		public int iconResId;
		public String name;
		public String desc;
		public Class<? extends Activity> targetActivity;
	}

	/**
	 * Maps the mixed list to rows. The view type keeps a recycled row matched to its kind, so the
	 * casts of convertView in getView hold.
	 */
	private class HardwareHomeAdater extends BaseAdapter {

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 is a device entry and 0 is anything else. Every value must stay below
			// getViewTypeCount's 2.
			Object item = getItem(position);
			if (item instanceof HardwareHomeItem) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public int getCount() {
			return mHardwareHomeItem.size();
		}

		@Override
		public Object getItem(int position) {
			return mHardwareHomeItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getItem(position);
			Activity activity = getActivity();
			if (item instanceof HardwareHomeItem) {
				ViewHolder holder;
				// A new row is inflated only when none is recycled. The ViewHolder saved as the
				// tag avoids repeated findViewById calls.
				if (convertView == null) {
					convertView = activity.getLayoutInflater().inflate(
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
				if (item != null && holder != null) {
					holder.icon.setImageResource(((HardwareHomeItem) item).iconResId);
					holder.name.setText(((HardwareHomeItem) item).name);
					holder.desc.setText(((HardwareHomeItem) item).desc);
				}
			} else {
				if (convertView == null) {
					// Title rows are built in code with a fixed height taken from px_50, not from
					// a layout file.
					convertView = new TextView(activity);
					convertView
							.setLayoutParams(new AbsListView.LayoutParams(
									AbsListView.LayoutParams.MATCH_PARENT,
									getResources().getDimensionPixelSize(
											R.dimen.px_50)));
				}
				// Non-String, non-entry items get an empty TextView rather than a missing row.
				if (item != null && item instanceof String) {
					((TextView) convertView).setText(item.toString());
					((TextView) convertView).setTextSize(
							TypedValue.COMPLEX_UNIT_DIP, 13.5f);
					((TextView) convertView).setTextColor(activity
							.getResources()
							.getColor(R.color.text_color_B));
					convertView.setPadding(
							activity
									.getResources()
									.getDimensionPixelSize(
											R.dimen.px_20), 0, 0, 0);
					((TextView) convertView).setGravity(Gravity.CENTER_VERTICAL);
				} else {
					((TextView) convertView).setText("");
				}
				// Clears any click listener on the title view so taps on it are not handled there.
				convertView.setOnClickListener(null);
			}
			return convertView;
		}
	}

	private class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView desc;
	}

	/**
	 * The pending request, if any; kept so it can be cancelled on destroy or on a new request.
	 */
	private HttpTask mBaseUrlRequest;

	private void initBaseUrl() {
		// Requests only when online and at least 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, has
		// passed since HardwareConstants.REQUEST_TIME.
		if (NetUtils.isNetConnected() && System.currentTimeMillis() - HardwareConstants.REQUEST_TIME >= 24 * 60 * 60 * 1000){
			requestBaseUrlFromServer();
		}
	}

	public void requestBaseUrlFromServer() {
		// Cancels any earlier request first, so at most one is pending through this field.
		if (mBaseUrlRequest != null) {
			mBaseUrlRequest.cancel();
			mBaseUrlRequest = null;
		}
		mBaseUrlRequest = new HttpTask(
				"http://img.example/machineres/machinelinklist_online.txt",
				HttpTask.RequestType.GET, new HttpTaskListener() {

					@Override
					public void onRequestSuccess(String content) {
						try {
							JSONParser jsonParser = new JSONParser();
							JSONObject data = jsonParser
									.createJOSNObject(content);
							// The parsed JSON goes to HardwareConstants.updateConstants. Any parse
							// or update exception is printed and dropped, leaving the constants
							// unchanged.
							HardwareConstants.updateConstants(data);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onRequestError(int errorCode,
							String errorMessage, Object aRespnoseData) {
						// Skipped when the fragment is detached. Otherwise the dialog is dismissed
						// and the toast shown on the UI thread.
						if (getActivity() != null)
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dismissLoadingDialog();
									ToastUtil.showToast("网络错误");
								}
							});
					}
				}) {
			@Override
			protected byte[] getRequestData() {
				// GET request, so no body is sent.
				return null;
			}
		};
		mBaseUrlRequest.closeTCryptor();
		mBaseUrlRequest.setPriority(0);
		// Tags the task with this class's simple name.
		mBaseUrlRequest.setTaskName(getClass().getSimpleName());
		HttpManager.getInstance().sendHttpTask(mBaseUrlRequest);
	}

}
