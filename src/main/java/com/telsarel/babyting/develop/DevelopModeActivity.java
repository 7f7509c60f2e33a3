/*
 * Builds a developer settings screen as a list of rows, each row a DevelopItem stored in
 * mDevelopItems. initItemData fills the list, and DevelopAdater draws each row in one of three
 * layouts chosen by its type. Most row actions change AppSetting, DevelopModeManager params or
 * shared preferences, then call initItemData and notifyDataSetChanged so the rows show the new
 * values. The server switch, data reset, settings restore and close actions first run
 * DevelopModeManager.cleanApplicationData on an AsyncTask behind a loading dialog that cannot be
 * cancelled, then call DevelopModeManager.exitApp. showChoseDialog and showListViewDialog are
 * shared helpers that turn a string array into a picker and report the chosen position to a
 * caller's listener.
 */
package com.telsarel.babyting.develop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.base.HttpManager;
import com.telsarel.babyting.qrcode.QRCodeUtil;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.ui.controller.UserAnalysis;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.LoadingDialog;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;

//开发者模式
public class DevelopModeActivity extends KPAbstractActivity implements UmengReport.UmengPage {
	/**
	 * Static, so it lives as long as the loaded class rather than one Activity instance; onCreate
	 * shows the welcome dialog only while it is true and then clears it, so the dialog appears
	 * once per process.
	 */
	public static boolean isFirstStart = true;//是否Activity首次启动
	
	private final String PAGE_NAME = "开发者模式";
	/**
	 * Created in onCreate after the first initItemData call; row click handlers call
	 * notifyDataSetChanged on it after rebuilding the list.
	 */
	private DevelopAdater mDevelopAdater = null;
	/**
	 * Row order here is the display order; a null entry stands for a separator row, which
	 * DevelopAdater draws as a plain colored strip.
	 */
	private ArrayList<DevelopItem> mDevelopItems = new ArrayList<DevelopItem>();
	/**
	 * One builder shared by every getTextString call; it is cleared on each call, so whatever it
	 * returns must be used before the next call.
	 */
	private SpannableStringBuilder mSpannable = new SpannableStringBuilder();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_develop_mode);
		setTitle("开发者模式V1.3.1");
		
		
		// The list has to be filled before the adapter is attached, because the adapter reads
		// mDevelopItems directly for its count and rows.
		initItemData();
		ListView listview = (ListView) findViewById(R.id.listview);
		mDevelopAdater = new DevelopAdater();
		listview.setAdapter(mDevelopAdater);
		
		findViewById(R.id.btn_help).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DevelopModeActivity.this,DevelopModeInfoActivity.class);
				startActivity(intent);
			}
		});
		
		// The dialog's positive button opens the same info screen as btn_help; the negative button
		// only closes it.
		if(isFirstStart){
			BTAlertDialog dialog = new BTAlertDialog(this);
			dialog.setTitle("开发者模式V1.3.1");
			
			StringBuilder sb = new StringBuilder();
			sb.append("欢迎使用宝贝听听开发者模式").append("\r\n");
			sb.append("开发者模式主要是方便测试同学进行测试").append("\r\n").append("\r\n");
			sb.append("注意：即使卸载宝贝听听，仍然保留所有开发者模式的设置，如果想关闭开发者模式，请点击［开发者模式还原设置］或［关闭开发者模式］选项").append("\r\n").append("\r\n");
			sb.append("2015-12-31").append("   ").append("V1.3.1").append("版本更新内容：").append("\r\n");
			sb.append("  1.增加了切换新老用户选项；").append("\r\n").append("\r\n");
			sb.append("详细信息请点击［查看详情］");
			
			dialog.setMessage(sb.toString());
			dialog.setPositiveButton("查看详情", new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DevelopModeActivity.this,DevelopModeInfoActivity.class);
					startActivity(intent);
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.show();
			
			isFirstStart = false;
		}
	}
	
	/**
	 * Clears and rebuilds every row from current state, so calling it again after a change picks
	 * up the new values; each click listener captures the values read at build time, which is why
	 * every handler below rebuilds the list after changing state.
	 */
	private void initItemData(){
		mDevelopItems.clear();
		
		DevelopItemArrow itemArrow = new DevelopItemArrow();
		itemArrow.title = "服务器地址";
		itemArrow.desc ="测试／预发布／正式服务器的切换";
		// If the environment string matches none of the three values, desc_right stays null and
		// the adapter shows an empty right-hand label.
		if(AppSetting.getEnvironment().equals("release")){
			itemArrow.desc_right = "正式服务器";
		}else if(AppSetting.getEnvironment().equals("prerelease")){
			itemArrow.desc_right = "预发布服务器";
		}else if(AppSetting.getEnvironment().equals("develop")){
			itemArrow.desc_right = "测试服务器";
		}
		itemArrow.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position passed back matches the array order: 0 release, 1 pre-release, 2
				// develop.
				showChoseDialog("选择服务器", "切换服务器将会清空应用程序都所有数据，并关闭应用程序", new String[]{"正式服务器","预发布服务器","测试服务器"}, new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
						// Cleaning runs in doInBackground off the UI thread; the server and LC
						// params are written only in onPostExecute on the UI thread, after
						// cleaning has returned, and exitApp is the last step.
						AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>(){
							@Override
							protected void onPreExecute() {
								new LoadingDialog(DevelopModeActivity.this).setCancelable(false).show();
							}
							@Override
							protected Object doInBackground(Object... params) {
								DevelopModeManager.cleanApplicationData();
								return null;
							}
							@Override
							protected void onPostExecute(Object result) {
								if(position == 0){
									DevelopModeManager.putParam("server", "release");
								}else if(position == 1){
									DevelopModeManager.putParam("server", "pre-release");
								}else if(position == 2){
									DevelopModeManager.putParam("server", "develop");
								}
								// The LC param is stored as null together with the server change.
								DevelopModeManager.putParam("lc", null);
								DevelopModeManager.exitApp(DevelopModeActivity.this);
							}
						};
						task.execute();
					}
				});
			}
		};
		mDevelopItems.add(itemArrow);
		
		//LC
		itemArrow = new DevelopItemArrow();
		itemArrow.title = "LC";
		itemArrow.desc = "切换LC";
		// Shows the LC currently in AppSetting, which the picker below updates in memory and in
		// DevelopModeManager params.
		itemArrow.desc_right = String.valueOf(AppSetting.getLC());
		itemArrow.listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String[] lc = null;
				// The develop environment reads lc_develop and every other environment reads
				// lc_release.
				if(AppSetting.getEnvironment().equals("develop")){
					lc = getResources().getStringArray(R.array.lc_develop);
				}else{
					lc = getResources().getStringArray(R.array.lc_release);
				}
				
				showListViewDialog("请选择LC", null, lc, new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Each array entry is in "label/value" form; the part after the first
						// slash is parsed as an int, so an entry like "name/123" gives 123, and an
						// entry without a slash or with a non-numeric value throws here.
						String lc = (String)parent.getItemAtPosition(position);
						lc = lc.split("/")[1];
						AppSetting.setLC(Integer.parseInt(lc));
						DevelopModeManager.putParam("lc", lc);
						initItemData();
						mDevelopAdater.notifyDataSetChanged();
					}
				});
			}
		};
		mDevelopItems.add(itemArrow);
		
		//渠道号
		itemArrow = new DevelopItemArrow();
		itemArrow.title = "渠道号";
		itemArrow.desc = "切换渠道号";
		itemArrow.desc_right = String.valueOf(AppSetting.getChannel());
		itemArrow.listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String[] channel = getResources().getStringArray(R.array.channel);
				showListViewDialog("请选择渠道号", null, channel, new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Same "label/value" parsing as the LC picker: the value after the slash
						// goes to AppSetting as an int and to DevelopModeManager params as the raw
						// string.
						String channel = (String)parent.getItemAtPosition(position);
						channel = channel.split("/")[1];
						AppSetting.setChannel(Integer.parseInt(channel));
						DevelopModeManager.putParam("channel", channel);
						initItemData();
						mDevelopAdater.notifyDataSetChanged();
					}
				});
			}
		};
		mDevelopItems.add(itemArrow);
		
		//新 老用户
		itemArrow = new DevelopItemArrow();
		itemArrow.title = "新／老用户";
		itemArrow.desc = "新用户／老用户 切换";
		// The right-hand label reflects UserAnalysis.isOldUser at the time the list is built.
		if(UserAnalysis.isOldUser()){
			itemArrow.desc_right = "老用户";
		}else{
			itemArrow.desc_right = "新用户";
		}
		itemArrow.listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				showChoseDialog("选择用户类型", "切换新／老用户将会影响首页拉取，不同的用户所看到的首页不同", new String[]{"新用户","老用户"}, new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Choosing new user first removes the four stored user-analysis keys and
						// then calls init(false); choosing old user calls init(true) without
						// removing them.
						if(position == 0){
							SharedPreferencesUtil.remove("key_u_a_is_old_user");
							SharedPreferencesUtil.remove("key_u_a_use_days");
							SharedPreferencesUtil.remove("key_u_a_last_use_day");
							SharedPreferencesUtil.remove("key_u_a_last_is_play");
							UserAnalysis.init(false);
						}else if(position == 1){
							UserAnalysis.init(true);
						}
						
						// Runs for both choices, deleting the stored timestamp for the
						// story/getIndexPage entry in JceTimeStampSql.
						JceTimeStampSql.getInstance().delete("story", "getIndexPage");
						
						initItemData();
						mDevelopAdater.notifyDataSetChanged();
					}
				});
			}
		};
		mDevelopItems.add(itemArrow);
		
		// Separator row.
		mDevelopItems.add(null);
		
		//debug模式
		DevelopItemSwitch switchItem = new DevelopItemSwitch();
		switchItem.title = "Debug模式";
		switchItem.desc = "打开／关闭 Debug模式";
		// The switch state is read from AppSetting.IS_DEBUG each time the list is rebuilt.
		switchItem.isSwitchOn = AppSetting.IS_DEBUG;
		switchItem.switchListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Flips IS_DEBUG in memory and stores the new value as a string param; rebuilding
				// afterwards adds or removes the three log rows that depend on the flag.
				if(AppSetting.IS_DEBUG){
					AppSetting.IS_DEBUG = false;
					DevelopModeManager.putParam("debug_mode_switch", String.valueOf(false));
				}else{
					AppSetting.IS_DEBUG = true;
					DevelopModeManager.putParam("debug_mode_switch", String.valueOf(true));
				}
				
				initItemData();
				mDevelopAdater.notifyDataSetChanged();
			}
		};
		mDevelopItems.add(switchItem);
		
		// These three rows exist only while debug mode is on, so the list length changes when the
		// switch is toggled.
		if(AppSetting.IS_DEBUG){
			DevelopItemArrow itemArrow2 = new DevelopItemArrow();
			itemArrow2.title = "查看日志";
			itemArrow2.desc = "";
			itemArrow2.listener = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ToastUtil.showToast("开发中，敬请期待");
				}
			};
			mDevelopItems.add(itemArrow2);
			
			DevelopItemArrow itemArrow3 = new DevelopItemArrow();
			itemArrow3.title = "查看数据库日志";
			itemArrow3.desc = "";
			itemArrow3.listener = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ToastUtil.showToast("开发中，敬请期待");
				}
			};
			mDevelopItems.add(itemArrow3);
			
			DevelopItemArrow itemArrow4 = new DevelopItemArrow();
			itemArrow4.title = "查看网络请求日志";
			itemArrow4.desc = "";
			itemArrow4.listener = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ToastUtil.showToast("开发中，敬请期待");
				}
			};
			mDevelopItems.add(itemArrow4);
		}
		
		mDevelopItems.add(null);
		
		//宝贝听听数据初始化
		DevelopItemArrow itemArrow5 = new DevelopItemArrow();
		itemArrow5.title = "宝贝听听数据初始化";
		itemArrow5.desc = "清除宝贝听听所有缓存和下载的数据";
		// A confirmation dialog comes first; only its positive button starts the clean-and-exit
		// task.
		itemArrow5.listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				BTAlertDialog dialog = new BTAlertDialog(DevelopModeActivity.this);
				dialog.setTitle("是否进行数据初始化操作？");
				dialog.setMessage("将删除宝贝听听所有缓存和下载的数据（图片／音频／文件等）!");
				dialog.setPositiveButton("初始化", new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Same background clean as the server switch, followed only by exitApp,
						// with no param changes.
						AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>(){
							@Override
							protected void onPreExecute() {
								new LoadingDialog(DevelopModeActivity.this).setCancelable(false).show();
							}
							@Override
							protected Object doInBackground(Object... params) {
								DevelopModeManager.cleanApplicationData();
								return null;
							}
							@Override
							protected void onPostExecute(Object result) {
								DevelopModeManager.exitApp(DevelopModeActivity.this);
							}
						};
						task.execute();
					}
				});
				dialog.setNegativeButton("取消", null);
				dialog.show();
			}
		};
		mDevelopItems.add(itemArrow5);
		
		//闪屏测试
		itemArrow5 = new DevelopItemArrow();
		itemArrow5.title = "闪屏测试";
		// No desc is set, so getTextString renders only the title line for this row.
		itemArrow5.listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DevelopModeActivity.this, DevelopSplashTestActivity.class);
				startActivity(intent);
			}
		};
		mDevelopItems.add(itemArrow5);
		
		//Banner测试
		itemArrow5 = new DevelopItemArrow();
		itemArrow5.title = "Banner测试";
		itemArrow5.listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DevelopModeActivity.this, DevelopBannerTestActivity.class);
				startActivity(intent);
			}
		};
		mDevelopItems.add(itemArrow5);
		
		//跳转协议测试
		DevelopItemArrow itemArrow6 = new DevelopItemArrow();
		itemArrow6.title = "跳转协议测试";
		itemArrow6.desc = "扫描跳转协议的二维码";
		itemArrow6.listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A null scan result is ignored and no dialog is shown.
				QRCodeUtil.startScanQRCode(DevelopModeActivity.this, new QRCodeUtil.QRCodeScanListener(){
					@Override
					public void onScanComplete(final String code) {
						if(code!=null){
							// Codes starting with "http" let the user choose position 0 for the
							// in-app web view or any other position for the external browser;
							// every other code is handed to BannerSkipController as a jump action
							// with this page's name.
							if(code.startsWith("http")){
								showChoseDialog("选择打开方式", "", new String[]{"内部浏览器","外部浏览器"}, new AdapterView.OnItemClickListener(){
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										if(position == 0){
											BabytingAction.toWebViewActivity(code, "", DevelopModeActivity.this);
										}else{
											BabytingAction.toWebBrowser(code, DevelopModeActivity.this);
										}
									}
								});
							}else{
								BannerSkipController.babytingAction(new BannerSkipController.JumpAction(code, ""), DevelopModeActivity.this, DevelopModeActivity.this.getPageName());
							}
						}
					}
				});
			}
		};
		mDevelopItems.add(itemArrow6);
		
		mDevelopItems.add(null);
		
		//开发者模式悬浮窗
		DevelopItemSwitch switchItem2 = new DevelopItemSwitch();
		switchItem2.title = "悬浮窗";
		switchItem2.desc = "打开／关闭 开发者模式悬浮窗";
		// Reads the stored switch as a string, defaulting to "false" when the param is absent.
		switchItem2.isSwitchOn = Boolean.valueOf(DevelopModeManager.getParam("float_view_switch", "false"));
		switchItem2.switchListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Decides from the stored param, not from the checkbox state, whether to close or
				// open the floating view, then stores the opposite value.
				if(DevelopModeManager.getParam("float_view_switch", "false").equals(String.valueOf(true))){
					DevelopModeManager.closeFloatView();
					DevelopModeManager.putParam("float_view_switch", String.valueOf(false));
				}else{
					// The application context is passed so the floating view is not tied to this
					// Activity.
					DevelopModeManager.openFloatView(getApplicationContext());
					DevelopModeManager.putParam("float_view_switch", String.valueOf(true));
				}
				
				initItemData();
				mDevelopAdater.notifyDataSetChanged();
			}
		};
		mDevelopItems.add(switchItem2);
		
		mDevelopItems.add(null);
		
		//开发者模式还原设置
		DevelopItemArrow itemArrow6_1 = new DevelopItemArrow();
		itemArrow6_1.title = "开发者模式还原设置";
		itemArrow6_1.desc = "重置开发者模式下的所有设置";
		itemArrow6_1.listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				BTAlertDialog dialog = new BTAlertDialog(DevelopModeActivity.this);
				dialog.setTitle("是否进行还原操作？");
				dialog.setMessage("将重置开发者模式下的所有设置，并且删除宝贝听听所有数据");
				dialog.setPositiveButton("还原", new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
							@Override
							protected void onPreExecute() {
								new LoadingDialog(DevelopModeActivity.this).setCancelable(false).show();
							}
							@Override
							protected Object doInBackground(Object... params) {
								DevelopModeManager.cleanApplicationData();
								return null;
							}
							@Override
							protected void onPostExecute(Object result) {
								// 先关闭再重新打开，以重置开发者模式的设置
								DevelopModeManager.setDevelopModeClose();
								DevelopModeManager.setDevelopModeOpen();
								DevelopModeManager.exitApp(DevelopModeActivity.this);
							}
						};
						task.execute();
					}
				});
				dialog.setNegativeButton("取消", null);
				dialog.show();
			}
		};
		mDevelopItems.add(itemArrow6_1);

		//关闭开发者模式
		itemArrow = new DevelopItemArrow();
		itemArrow.title = "关闭开发者模式";
		itemArrow.listener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				BTAlertDialog dialog = new BTAlertDialog(DevelopModeActivity.this);
				dialog.setTitle("是否关闭开发者模式？");
				dialog.setMessage("如果关闭开发者模式，将清空本地所有数据!");
				dialog.setPositiveButton("关闭", new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
							@Override
							protected void onPreExecute() {
								new LoadingDialog(DevelopModeActivity.this).setCancelable(false).show();
							}
							@Override
							protected Object doInBackground(Object... params) {
								DevelopModeManager.cleanApplicationData();
								return null;
							}
							@Override
							protected void onPostExecute(Object result) {
								DevelopModeManager.setDevelopModeClose();
								DevelopModeManager.exitApp(DevelopModeActivity.this);
							}
						};
						task.execute();
					}
				});
				dialog.setNegativeButton("取消", null);
				dialog.show();
			}
		};
		mDevelopItems.add(itemArrow);
		
		mDevelopItems.add(null);
		
		// Plain DevelopItem rows have no right-hand label; the value is shown as the description
		// line under the title.
		DevelopItem item = new DevelopItem();
		item.title = "应用版本";
		item.desc = AppSetting.getAppVersion();
		mDevelopItems.add(item);
		
		item = new DevelopItem();
		item.title = "IMEI";
		String imei = null;
		// Any exception while reading the device id leaves imei null, which falls through to the
		// "unavailable" text below.
		try{
			TelephonyManager iTMManager = (TelephonyManager)BabyTingApplication.APPLICATION.getSystemService(Context.TELEPHONY_SERVICE);
			imei = iTMManager.getDeviceId();
		}catch (Exception e) {
		}
		// A copy-to-clipboard listener is attached only when a non-empty IMEI was read; otherwise
		// the row has no listener.
		if(imei!=null && imei.length()>0){
			item.desc = imei;
			final String fimei = imei;
			item.listener = new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(fimei);
					showToast("已将IMEI复制到剪切板");
				}
			};
		}else{
			item.desc = "无法获取手机IMEI";
		}
		mDevelopItems.add(item);
		
		item = new DevelopItem();
		item.title = "设备ID(新)(网络请求)";
		// The description is read once at build time, while the click handler reads the device id
		// again at click time.
		item.desc = HttpManager.getInstance().getDeviceID();
		item.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(HttpManager.getInstance().getDeviceID());
				showToast("已将设备ID复制到剪切板");
			}
		};
		mDevelopItems.add(item);
		
		item = new DevelopItem();
		item.title = "设备Android ID(老)(网络请求)";
		item.desc = HttpManager.getInstance().getAndroidID();
		item.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(HttpManager.getInstance().getAndroidID());
				showToast("已将设备Android ID复制到剪切板");
			}
		};
		mDevelopItems.add(item);
		
		item = new DevelopItem();
		item.title = "设备注册ID";
		// The registration id is turned into a string with String.valueOf for both display and
		// copying.
		item.desc = String.valueOf(HttpManager.getInstance().getRegistDeviceID());
		item.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(String.valueOf(HttpManager.getInstance().getRegistDeviceID()));
				showToast("已将设备注册ID复制到剪切板");
			}
		};
		mDevelopItems.add(item);
		
		item = new DevelopItem();
		item.title = "登陆用户ID";
		// Captured as a final local so the click handler checks the same value that was shown; a
		// value of zero or less counts as not logged in.
		final long uid = BabyTingLoginManager.getInstance().getUserID();
		if(uid>0){
			item.desc = String.valueOf(uid);
		}else{
			item.desc = "未登录";
		}
		item.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(uid>0){
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(String.valueOf(uid));
					showToast("已将登陆用户ID复制到剪切板");
				}else{
					showToast("未登录");
				}
			}
		};
		mDevelopItems.add(item);
		
		item = new DevelopItem();
		item.title = "信鸽Token";
		item.desc = SharedPreferencesUtil.getString("key_xg_token_key", "");
		// A null or empty token shows a placeholder and leaves the row with no click listener.
		if(item.desc==null || item.desc.length()==0){
			item.desc = "空";
		}else{
			final String token = item.desc;
			item.listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(token);
					showToast("已将信鸽Token复制到剪切板");
				}
			};
		}
		mDevelopItems.add(item);
	}
	
	@Override
	public String getPageName() {
		return "开发者模式";
	}
	
	/************************************************ Private 私有方法/类 **********************************************************/
	private Spannable getTextString(String title, String desc){
		//设置标题
		mSpannable.clear();
		// Title and description become one styled string: the title gets color text_color_A and
		// size text_size_2, and the optional description goes on a new line with color
		// text_color_C and size text_size_4.
		mSpannable.append(title);
		mSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_A)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSpannable.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_2), false), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		//设置描述
		if(desc!=null && !desc.equals("")){
			mSpannable.append("\r\n");
			mSpannable.append(desc);
			// The description span starts at title.length() + 1, which is the "\n" of the "\r\n"
			// separator; for title "LC" and desc "切换LC" the text is 8 chars long and the span
			// covers indexes 3 to 8.
			mSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_C)), title.length() + 1, mSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mSpannable.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_4), false), title.length() + 1, mSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return mSpannable;
	}
	
	/**
	 * Shows a dialog with one full-width button per item; tapping a button dismisses the dialog
	 * and reports that item's index through listener.onItemClick with a null parent and id 0, so
	 * callers must use only position or view.
	 */
	private void showChoseDialog(String title,String message, String[] items,final AdapterView.OnItemClickListener listener){
		// A null or empty item array shows nothing, and the listener is never called.
		if(items!=null && items.length>0){
			final BTAlertDialog dialog = new BTAlertDialog(DevelopModeActivity.this);
			dialog.setTitle(title);
			if(message!=null && message.length()>0){
				dialog.setMessage(message);
			}
			
			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.VERTICAL);
            
            //每个选项一个按钮
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics()));
            // Each button gets a fixed height of 45dp, converted to pixels with the display
            // metrics before the loop.
            for(int i=0; i<items.length; i++){
                final int pos = i;
                final String item = items[pos];
                final Button img = new Button(this);
                
                img.setText(item);
                img.setBackgroundResource(R.drawable.listitem_mystory_item_bg);
                img.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                img.setTextColor(Color.BLACK);
                img.setGravity(Gravity.CENTER);
                img.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if(listener!=null){
							// pos is a final copy of the loop index so each button's listener
							// reports its own position.
							listener.onItemClick(null, v, pos, 0);
						}
					}
                });
                // The first button has no top margin and later buttons get a 40px top margin; left
                // and right margins are 50px.
                if(pos == 0){
                	params.setMargins(50, 0, 50, 0);
                }else{
                	params.setMargins(50, 40, 50, 0);
                }
                layout.addView(img, params);
            }
            dialog.setView(layout);
            dialog.setPositiveButton("取消", null);
            dialog.show();
		}
	}
	
	/**
	 * Shows a list dialog of "label/value" strings; tapping a row dismisses the dialog and then
	 * forwards the original parent, view, position and id, so callers can read the chosen string
	 * through parent.getItemAtPosition.
	 */
	private void showListViewDialog(String title,String message, final String[] datas,final AdapterView.OnItemClickListener listener){
		// A null or empty array shows nothing.
		if(datas!=null && datas.length>0){
			final BTAlertDialog dialog = new BTAlertDialog(DevelopModeActivity.this);
			dialog.setTitle(title);
			if(message!=null && message.length()>0){
				dialog.setMessage(message);
			}
			
			View content = getLayoutInflater().inflate(R.layout.common_list_layout_no_navi, null);
			ListView listview = (ListView) content.findViewById(R.id.listview);
			// The list is fixed at half the screen height in pixels, whatever the number of
			// entries.
			listview.getLayoutParams().height = getResources().getDisplayMetrics().heightPixels/2;
			listview.setOnItemClickListener(listener);
			listview.setAdapter(new BaseAdapter(){
				@Override
				public int getCount() {
					return datas.length;
				}
				@Override
				public String getItem(int position) {
					return datas[position];
				}
				@Override
				public long getItemId(int position) {
					return position;
				}
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Each entry is split on "/", with the first part as the row title and the
					// second as the right-hand text; an entry without a slash throws when items[1]
					// is read.
					String[] items = getItem(position).split("/");
					if(convertView == null){
						convertView = getLayoutInflater().inflate(R.layout.item_setting_arrow, null);
					}
					TextView title = (TextView) convertView.findViewById(R.id.setting_title);
					TextView desc = (TextView)convertView.findViewById(R.id.setting_desc);
					title.setText(items[0]);
					desc.setText(items[1]);
					// Removes the compound drawables that item_setting_arrow may carry.
					desc.setCompoundDrawables(null, null, null, null);
					return convertView;
				}
			});
			// Replaces the listener set a few lines above, so the caller's listener runs only
			// through this wrapper, after dismiss.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dialog.dismiss();
					if(listener!=null){
						listener.onItemClick(parent, view, position, id);
					}
				}
			});
			
			dialog.setView(content);
			// The content's parent exists only after setView has attached it; when there is one,
			// its padding is cleared to zero, and the cast assumes that parent is a
			// RelativeLayout.
			RelativeLayout container = (RelativeLayout)content.getParent();
			if(container!=null){
				container.setPadding(0, 0, 0, 0);
			}
			dialog.setPositiveButton("取消", null);
			dialog.show();
		}
	}
	
	/**
	 * Cached child views stored as the row's tag; arrow and plain rows fill title and desc, while
	 * switch rows fill title and the checkbox.
	 */
	private class ViewHolder{
		public TextView setting_title;
		public TextView setting_desc;
		public CheckBox setting_switch;
	}
	
	/**
	 * A row with a title, an optional description line and an optional click listener; used
	 * directly for the plain info rows at the bottom.
	 */
	private class DevelopItem{
		public String title;
		public String desc;
		public View.OnClickListener listener;
	}
	
	/**
	 * Adds a right-hand label drawn next to an arrow icon.
	 */
	private class DevelopItemArrow extends DevelopItem{
		public String desc_right;
	}
	
	/**
	 * Adds the checkbox state and the listener attached to the checkbox; for these rows the
	 * inherited listener goes on the title.
	 */
	private class  DevelopItemSwitch extends DevelopItem{
		public boolean isSwitchOn;
		public View.OnClickListener switchListener;
	}
	
	/**
	 * Renders mDevelopItems row by row; because view types separate the layouts, a recycled
	 * convertView always comes from a row of the same type, so the ViewHolder tag it carries
	 * matches the branch that reads it.
	 */
	private class DevelopAdater extends BaseAdapter {
		@Override
		public int getViewTypeCount() {
			return 3;
		}
		
		/**
		 * Arrow rows and plain rows share type 1 because both inflate item_setting_arrow; any
		 * other value, which here is a null separator entry, stays type 0.
		 */
		@Override
		public int getItemViewType(int position) {
			//0：分隔行，1：箭头/普通条目，2：开关条目
			int type = 0;
			
			DevelopItem item = getItem(position);
			if(item instanceof DevelopItemArrow){
				type = 1;
			}else if(item instanceof DevelopItemSwitch){
				type = 2;
			}else if(item instanceof DevelopItem){
				type = 1;
			}
			
			return type;
		}
		
		@Override
		public int getCount() {
			return mDevelopItems.size();
		}

		@Override
		public DevelopItem getItem(int position) {
			return mDevelopItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The order of the instanceof checks matters: the subclasses are tested before
			// DevelopItem, and a null item fails every check and reaches the separator branch.
			DevelopItem item = getItem(position);
			if(item instanceof DevelopItemArrow){
				ViewHolder holder = null;
				
				if(convertView == null){
					convertView = getLayoutInflater().inflate(R.layout.item_setting_arrow, null);
					holder = new ViewHolder();
					
					holder.setting_title = (TextView) convertView.findViewById(R.id.setting_title);
					holder.setting_desc = (TextView) convertView.findViewById(R.id.setting_desc);
					
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder)convertView.getTag();
				}
				
				if(holder!=null && holder.setting_title!=null && holder.setting_desc!=null){
					holder.setting_title.setText(getTextString(item.title, item.desc));
					// A null desc_right is shown as an empty string; the click listener is
					// attached to the right-hand label, not to the whole row.
					holder.setting_desc.setText(((DevelopItemArrow)item).desc_right != null ? ((DevelopItemArrow)item).desc_right : "");
					holder.setting_desc.setOnClickListener(item.listener);
					holder.setting_desc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.item_arrow, 0);
				}
			}else if(item instanceof DevelopItemSwitch){
				ViewHolder holder = null;
				
				if(convertView == null){
					convertView = getLayoutInflater().inflate(R.layout.item_develop_switch, null);
					holder = new ViewHolder();
					
					holder.setting_title = (TextView) convertView.findViewById(R.id.setting_title);
					holder.setting_switch = (CheckBox)convertView.findViewById(R.id.setting_switch);
					
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder)convertView.getTag();
				}
				
				if(holder!=null){
					if(holder.setting_title!=null){
						holder.setting_title.setText(getTextString(((DevelopItemSwitch)item).title, ((DevelopItemSwitch)item).desc));
						// For switch rows this inherited listener is never set in initItemData, so
						// it is null and the title does nothing when tapped.
						holder.setting_title.setOnClickListener(item.listener);
					}
					if(holder.setting_switch!=null){
						holder.setting_switch.setChecked(((DevelopItemSwitch)item).isSwitchOn);
						// Tapping the checkbox runs switchListener, which rebuilds the list; the
						// checked state shown afterwards comes from isSwitchOn on the new item.
						holder.setting_switch.setOnClickListener(((DevelopItemSwitch)item).switchListener);
					}
				}
			}else if(item instanceof DevelopItem){
				// A recycled type 1 view may come from an arrow row, so this branch clears the
				// right-hand text and removes its arrow drawable.
				ViewHolder holder = null;
				
				if(convertView == null){
					convertView = getLayoutInflater().inflate(R.layout.item_setting_arrow, null);
					holder = new ViewHolder();
					
					holder.setting_title = (TextView) convertView.findViewById(R.id.setting_title);
					holder.setting_desc = (TextView) convertView.findViewById(R.id.setting_desc);
					
					convertView.setTag(holder);
				}else{
					holder = (ViewHolder)convertView.getTag();
				}
				
				if(holder!=null && holder.setting_title!=null && holder.setting_desc!=null){
					holder.setting_title.setText(getTextString(item.title, item.desc));
					holder.setting_desc.setText("");
					holder.setting_desc.setOnClickListener(item.listener);
					holder.setting_desc.setCompoundDrawables(null, null, null, null);
				}
			}else{
				// A separator is a bare View of height px_40 with background bg_color_X, created
				// only when no recycled view is supplied.
				if(convertView == null){
					convertView = new View(DevelopModeActivity.this);
					convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.px_40)));
					convertView.setBackgroundResource(R.color.bg_color_X);
				}
				// Clears any listener so a separator row never reacts to taps.
				convertView.setOnClickListener(null);
			}
			
			return convertView;
		}
	}
}
