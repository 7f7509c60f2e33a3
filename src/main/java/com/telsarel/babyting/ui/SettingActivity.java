/*
 * Shows the settings screen as one list whose rows are plain objects in mSettingItems, drawn by
 * the inner adapter. A row is an arrow item that opens a screen or dialog, a switch item bound to
 * a stored preference, or null, which draws as a blank separator. onResume rebuilds the whole list
 * from current stored values, and each switch listener writes its new value, shows a toast, then
 * rebuilds and refreshes the list in the same way. Quality rows open ResQualityDialog, whose
 * callbacks save the chosen code and update the clicked label directly.
 */
package com.telsarel.babyting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.net.resdownloader.StoryDownloadController;
import com.telsarel.babyting.push.XGPush;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.controller.PlayItemPlayLimitController;
import com.telsarel.babyting.ui.controller.PlayTimerController;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.KPTextView;
import com.telsarel.babyting.ui.view.StorageDeviceSelectDialog;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.StorageManager;

import java.util.ArrayList;
import java.util.Iterator;

/**设置页面
 */
public class SettingActivity extends KPAbstractActivity  implements UmengReport.UmengPage{

	/**
	 * Used both as the visible title and as the page name returned to the reporting interface.
	 */
	private final String PAGE_NAME = "设置";
	
    /**
     * Created in onCreate; onResume and every switch listener call notifyDataSetChanged on it, so
     * onCreate must run first.
     */
    private SettingAdater mSettingAdater = null;
    /**
     * Holds SettingItemArrow, SettingItemSwitch and null entries in display order; the adapter
     * gets this same list object, so clearing and refilling it here changes what the adapter
     * shows.
     */
    private ArrayList mSettingItems = new ArrayList();
    /**
     * A single builder reused by every getTextString call, so each call overwrites the text
     * produced by the previous one.
     */
    private SpannableStringBuilder mSpannable = new SpannableStringBuilder();
	    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle(PAGE_NAME);
		
		ListView listview = (ListView)findViewById(R.id.listview);
		
		// The adapter shares mSettingItems, which stays empty until onResume fills it.
		mSettingAdater = new SettingAdater(mSettingItems);
		listview.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		listview.setAdapter(mSettingAdater);
		
		// Leaving by this back button or the hardware back key also clears the lock-screen
		// new-feature counter.
		findViewById(R.id.navigation_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewPointController.MY_SETTING_LOCK_SCREEN.clearNewCount();
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// Items are rebuilt on every resume so rows reflect settings changed on screens opened
		// from here.
		NewPointController.MY_SETTING.clearNewCount();
		initSettingItems();
		mSettingAdater.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			NewPointController.MY_SETTING_LOCK_SCREEN.clearNewCount();
			break;
		default:
			break;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * Builds a title line styled with a colour and a pixel text size, plus an optional unstyled
	 * second line for the description; the same builder object is returned every time.
	 */
	private Spannable getTextString(String aTitle, String aDesc) {
		mSpannable.clear();
		mSpannable.append(aTitle);
		// Both spans cover only the title range and are exclusive at both ends, so the appended
		// newline and description do not take the title's colour or size.
		mSpannable.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.text_color_A)),
				0, aTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSpannable.setSpan(
				new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_2), false), 
				0, aTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A null or empty description adds nothing, so the row shows the title alone with no
		// trailing newline.
		if (aDesc != null && aDesc.length() > 0) {
			mSpannable.append("\n").append(aDesc);
		}
		return mSpannable;
	}	
	
	private void initSettingItems() {
		
		// Cleared first so repeated calls from onResume and the switch listeners do not add
		// duplicate rows.
		mSettingItems.clear();
		
		SettingItemArrow itemArrow;
		itemArrow = new SettingItemArrow();
        itemArrow.title = "分享宝贝听听给朋友";
        itemArrow.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengReport.onEvent("my_setting_share");
				ShareController.shareBabyTing(SettingActivity.this, "my_setting_share_channel");
			}
		};
        mSettingItems.add(itemArrow);
        
		itemArrow = new SettingItemArrow();
        itemArrow.title = "关于宝贝听听";
        itemArrow.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengReport.onEvent("my_setting_about");
				startActivity(new Intent(SettingActivity.this, AboutBabyTingActivity.class));
			}
		};
        mSettingItems.add(itemArrow);
        
		// A null entry becomes a separator row of view type 0 in the adapter.
		mSettingItems.add(null);
		
		SettingItemSwitch itemSwitch = new SettingItemSwitch();
		itemSwitch.title = "仅wifi下载故事";
		itemSwitch.desc = "开启后，仅在wifi网络下载故事";
		// Each switch row's isSwitchOn is read once here; the checkbox shows the stored value
		// because every toggle rebuilds the list afterwards.
		itemSwitch.isSwitchOn = 
		StoryDownloadController.getInstance().isOnlyDownloadInWifiSwitchOpen();
		itemSwitch.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengReport.onEvent("my_setting_wifidownload");
				if (StoryDownloadController.getInstance().isOnlyDownloadInWifiSwitchOpen()) {
					StoryDownloadController.getInstance().setOnlyDownloadInWifiSwitch(false);
					showToast("已关闭 仅wifi下载故事");
				} else {
					StoryDownloadController.getInstance().setOnlyDownloadInWifiSwitch(true);
					showToast("已开启 仅wifi下载故事");
				}
				// Rebuilding the list after the write makes the checkbox match the value now
				// stored rather than whatever state the click left it in.
				initSettingItems();
				mSettingAdater.notifyDataSetChanged();
			}
		};
		mSettingItems.add(itemSwitch);
		
		
		
		
        itemArrow = new SettingItemArrow();
        itemArrow.title = "在线播放音质";
        itemArrow.desc = "设置在线播放时的音频品质";
        
        // The stored quality code maps to a label: "Auto" to automatic, the empty string to high
        // and "L" to standard; any other value leaves desc_right null, which the adapter draws as
        // empty text.
        String iResPlayType = SettingController.getInstance().getPlayResQuality();
        if ("Auto".equals(iResPlayType)) {
        	itemArrow.desc_right = "自动选择";
        } else {
        	if("".equals(iResPlayType)) {
        		itemArrow.desc_right = "高品质";
        	} else if ("L".equals(iResPlayType)) {
        		itemArrow.desc_right = "标准品质";
        	}
        }
        // The adapter attaches this listener to the right-hand description TextView, so v is that
        // label and the dialog callbacks can rewrite it without rebuilding the list.
        itemArrow.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResQualityDialog dialog = new ResQualityDialog(SettingActivity.this);
				dialog.setTitleText("在线播放音质");
				dialog.setSelectedResQuality(SettingController.getInstance().getPlayResQuality());
				// Each callback stores one quality code and writes the matching label into the
				// clicked view; the dialog dismisses itself after calling it.
				dialog.setResQualityChoseListener(new ResQualityChoseListener() {
					
					@Override
					public void choseModeLow() {
						SettingController.getInstance().setPlayResQuality("L");
						((TextView)v).setText("标准品质");
					}
					
					@Override
					public void choseModeHigh() {
						SettingController.getInstance().setPlayResQuality("");
						((TextView)v).setText("高品质");
					}
					
					@Override
					public void choseModeAuto() {
						SettingController.getInstance().setPlayResQuality("Auto");
						((TextView)v).setText("自动选择");
					}
				});
				dialog.show();
			}
		};
        mSettingItems.add(itemArrow);
        
        itemArrow = new SettingItemArrow();
        itemArrow.title = "下载音质";
        itemArrow.desc = "设置下载时的音频品质";
        // Same code-to-label mapping as the playback quality row, read from the separate download
        // quality setting.
        String iResDlPlayType = SettingController.getInstance().getDownLoadResQuality();
        if ("Auto".equals(iResDlPlayType)) {
        	itemArrow.desc_right = "自动选择";
        } else {
        	if("".equals(iResDlPlayType)) {
        		itemArrow.desc_right = "高品质";
        	} else if ("L".equals(iResDlPlayType)) {
        		itemArrow.desc_right = "标准品质";
        	}
        }
        itemArrow.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResQualityDialog dialog = new ResQualityDialog(SettingActivity.this);
				dialog.setTitleText("下载音质");
				dialog.setSelectedResQuality(SettingController.getInstance().getDownLoadResQuality());
				dialog.setResQualityChoseListener(new ResQualityChoseListener() {
					@Override
					public void choseModeLow() {
						SettingController.getInstance().setDownLoadResQuality("L");
						((TextView)v).setText("标准品质");
					}
					
					@Override
					public void choseModeHigh() {
						SettingController.getInstance().setDownLoadResQuality("");
						((TextView)v).setText("高品质");
					}
					
					@Override
					public void choseModeAuto() {
						SettingController.getInstance().setDownLoadResQuality("Auto");
						((TextView)v).setText("自动选择");
					}
				});
				dialog.show();
			}
		};
        mSettingItems.add(itemArrow);
		// Separator between the quality rows and the switch group.
		mSettingItems.add(null);
		
        itemSwitch = new SettingItemSwitch();
        itemSwitch.title = "推送消息";
        itemSwitch.desc = "关闭后，将不能收到新故事上线通知";
        // Push notifications count as on when the key has never been written.
        itemSwitch.isSwitchOn = SharedPreferencesUtil.getBoolean("key_push", true);
        itemSwitch.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengReport.onEvent("my_setting_push");
				if (SharedPreferencesUtil.getBoolean("key_push", true)) {
					SharedPreferencesUtil.putBoolean("key_push", false);
					// Turning off both saves false and unregisters from push; turning on
					// re-registers using the current user id.
					XGPush.unregisterPush();
					showToast("已关闭 新故事上线通知");
				} else {
					SharedPreferencesUtil.putBoolean("key_push", true);
					XGPush.registerPush(BabyTingLoginManager.getInstance().getUserID());
					showToast("已开启 新故事上线通知");
				}
				initSettingItems();
				mSettingAdater.notifyDataSetChanged();
			}
		};
        mSettingItems.add(itemSwitch);
        
        
        ////////////////////////////////// 互动苗苗设置
		itemSwitch = new SettingItemSwitch();
		itemSwitch.title = "互动模式";
		itemSwitch.desc = "关闭后，将不能使用互动苗苗";
		// The interaction switch only stores a flag, also true by default, and shows a toast.
		itemSwitch.isSwitchOn = SharedPreferencesUtil.getBoolean(
				"key_miaomiao_switch", true);
		itemSwitch.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengReport.onEvent("my_setting_interaction");
				if (SharedPreferencesUtil.getBoolean(
						"key_miaomiao_switch", true)) {
					SharedPreferencesUtil.putBoolean(
							"key_miaomiao_switch", false);
					showToast("已关闭 互动苗苗功能");
				} else {
					SharedPreferencesUtil.putBoolean(
							"key_miaomiao_switch", true);
					showToast("已开启 互动苗苗功能");
				}
				initSettingItems();
				mSettingAdater.notifyDataSetChanged();
			}
		};
		mSettingItems.add(itemSwitch);

		itemSwitch = new SettingItemSwitch();
		itemSwitch.title = "视频播放";
		itemSwitch.desc = "关闭后，将不能使用视频相关功能";
		// Video state comes from the anti-addiction controller, not directly from preferences.
		itemSwitch.isSwitchOn = VideoAntiAddictionController.getInstance()
				.isVideoSwitchOn();
		itemSwitch.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
					VideoAntiAddictionController.getInstance().setVideoSwitchOff();
					showToast("已关闭 视频相关功能");
				} else {
					VideoAntiAddictionController.getInstance().setVideoSwitchOn();
					showToast("已开启 视频相关功能");
				}
				initSettingItems();
				mSettingAdater.notifyDataSetChanged();
			}
		};
		mSettingItems.add(itemSwitch);
		
		
		//这两个渠道不显示锁屏播放器设置
		if(AppSetting.getChannel() != 211022  &&
				AppSetting.getChannel() != 211070
				){
			// This row is added only when the app channel equals neither of the two values checked
			// above.
			itemSwitch = new SettingItemSwitch();
	        itemSwitch.title = "锁屏播放器";
	        itemSwitch.desc = "关闭后,锁屏不再显示播放器";
	        itemSwitch.isSwitchOn = SharedPreferencesUtil.getBoolean("key_screen_switch", true);
	        itemSwitch.listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SharedPreferencesUtil.getBoolean("key_screen_switch", true)) {
						SharedPreferencesUtil.putBoolean("key_screen_switch", false);
						showToast("已关闭 锁屏播放器");
						// Switching the lock-screen player off also clears its new-feature
						// counter, which hides the marker drawn on this row.
						NewPointController.MY_SETTING_LOCK_SCREEN.clearNewCount();
					} else {
						SharedPreferencesUtil.putBoolean("key_screen_switch", true);
						showToast("已开启 锁屏播放器");
					}
					initSettingItems();
					mSettingAdater.notifyDataSetChanged();
				}
			};
	        mSettingItems.add(itemSwitch);
		}
        
        // Separator before the sleep and eye-protection rows.
        mSettingItems.add(null);
        
        itemArrow = new SettingItemArrow();
        itemArrow.title = "睡眠模式";
        
        itemArrow.desc = "播放您设定的 时间/个数 后自动停止播放";
        // The row shows a marker label whenever any limit type other than MODE_NONE_LIMIT is
        // active.
        if(PlayItemPlayLimitController.getInstance().getTimerType() 
        		== PlayItemPlayLimitController.Timer_Type.MODE_NONE_LIMIT) {
        	itemArrow.desc_right = "";
        } else {
        	itemArrow.desc_right = "已设定";
        }
        itemArrow.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengReport.onEvent("my_setting_sleep");
				// The listener is set on the shared timer controller before the dialog opens, so
				// its callbacks update the label v for this click; a cancel clears it.
				PlayTimerController.getInstance().setOnTimerSetListener(new PlayTimerController.OnTimerSetListener() {
					
					@Override
					public void onSetMinuteComplete(int minute) {
						((TextView)v).setText("已设定");
					}
					
					@Override
					public void onSetCountComplete(int count) {
						((TextView)v).setText("已设定");
					}
					
					@Override
					public void onSetCancel() {
						((TextView)v).setText("");
					}
				});
				
				PlayTimerController.getInstance().showTimerDialog(SettingActivity.this);
			}
		};
        mSettingItems.add(itemArrow);
        
        itemArrow = new SettingItemArrow();
        itemArrow.title = "护眼模式";
        
        itemArrow.desc = "让宝宝健康观看视频";
        // A stored count above zero marks the setting as set; the default of -1 leaves the label
        // empty.
        if(SharedPreferencesUtil.getInt("key_video_anti_addiction_count", 
				-1) > 0) {
        	itemArrow.desc_right = "已设定";
        } else {
        	itemArrow.desc_right = "";
        }
        itemArrow.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The settings screen opens only when the controller's video-switch check returns
				// true.
				if(VideoAntiAddictionController.getInstance().checkVideoSwitchState(SettingActivity.this, null)) {
					Intent intent = new Intent(SettingActivity.this, VideoAntiAddctionActivity.class);
	        		startActivity(intent);
				}
			}
		};
        mSettingItems.add(itemArrow);
		// Separator before the storage-related rows.
		mSettingItems.add(null);

        itemArrow = new SettingItemArrow();
        itemArrow.title = "清除本地缓存";
        itemArrow.desc = "缓存数据可帮您节省网络访问的流量";
        itemArrow.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengReport.onEvent("my_setting_clear");
				startActivity(new Intent(SettingActivity.this, LocalCacheActivity.class));
			}
		};
        mSettingItems.add(itemArrow);
        
        
		itemArrow = new SettingItemArrow();
        itemArrow.title = "存储空间选择";
        itemArrow.desc = "请选择要使用的sd卡";
        itemArrow.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//统计可用存储器个数，超过1个即停止
				int iAvailableDevices = 0 ;
				// Counting stops at two, because the decision below needs to know only whether
				// there are zero, one, or more available devices.
				ArrayList<StorageManager.StorageDevice> iAllList = FileUtils.getAllDeviceList();
				Iterator<StorageManager.StorageDevice> iIterator = iAllList.iterator();
				while (iIterator.hasNext()) {
					StorageManager.StorageDevice iDevice = iIterator.next();
					if (iDevice.isDeviceAvailable()){
						iAvailableDevices++;
						if(iAvailableDevices > 1)
							break ;
					}
				}
				
				// Example: one available device while the current storage device is unavailable
				// means the one available is another device, so the chooser opens; one available
				// device that is the current one gives a toast instead.
				if(iAvailableDevices > 1 
						|| (iAvailableDevices == 1 && !FileUtils.getDeviceStorage().isDeviceAvailable())){ //存在多个可用存储器，或唯一可用的不是当前存储器
					StorageDeviceSelectDialog iDialog = new StorageDeviceSelectDialog(SettingActivity.this) ;
					iDialog.show(); 
				}else {
					// Reached with zero devices, or with exactly one that is already the current
					// storage.
					if(iAvailableDevices == 0)
						showToast("您当前没有可用的存储设备！") ;
					else
						showToast("您当前只有唯一可用的存储设备！") ;
				}
			}
		};
        mSettingItems.add(itemArrow);
        
        itemArrow = new SettingItemArrow();
        itemArrow.title = "离线故事包管理";
        itemArrow.desc = "不花流量下故事，用电脑导入故事文件";
        itemArrow.listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, DataPackageListActivity.class));
			}
		};
        mSettingItems.add(itemArrow);
	}
	
	
	/**
	 * Data for a checkbox row; fields are set directly by initSettingItems and read by the
	 * adapter.
	 */
	public static class SettingItemSwitch {
		private boolean isSwitchOn;
		private String title;
		private String desc;
		private View.OnClickListener listener;
	}
	
	/**
	 * Data for a row with a tappable right-hand label; desc_right may be null or empty, both drawn
	 * as no text.
	 */
	public static class SettingItemArrow {
		private String title;
		private String desc;
		private String desc_right;
		private View.OnClickListener listener;
		
	}
	
	/**
	 * Caches row views in the row's tag; the arrow layout fills setting_title and setting_desc,
	 * the switch layout setting_title and setting_switch.
	 */
	private class ViewHolder {
		public KPTextView setting_title;
		public CheckBox setting_switch;
		public TextView setting_desc;
	}
	
	/**
	 * Draws mSettingItems with three row kinds chosen by the runtime type of each entry.
	 */
	private class SettingAdater extends BaseAdapter {

		/**
		 * Replaced by the list given to the constructor, so the adapter reads the activity's list
		 * directly.
		 */
		private ArrayList items = new ArrayList();
		
        public SettingAdater(ArrayList aDataList) {
        	items = aDataList;
        }	    
	    
	    
		
	    /**
	     * Three types, separator 0, arrow 1 and switch 2, let ListView hand back only a recycled
	     * view of the same kind, so the ViewHolder cast in getView matches the layout.
	     */
	    public int getViewTypeCount() {
	    	return 3;
	    }

		@Override
	    public int getItemViewType(int position) {
			Object item = getItem(position);
			if (item instanceof SettingItemArrow) {
				return 1;
			} else if (item instanceof SettingItemSwitch) {
				return 2;
			} else {
				return 0;
			}
	    }
	    
		@Override
		public int getCount() {
			// A null list reports zero rows instead of throwing.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Object item = getItem(position);
			
			if (item instanceof SettingItemArrow) {
				ViewHolder holder = null;
				// Views are inflated only when ListView has nothing of this type to recycle;
				// otherwise the holder cached in the tag is reused.
				if (convertView == null) {
					// Inflate the row layout.
					convertView = getLayoutInflater().inflate(R.layout.item_setting_arrow, null);
					holder = new ViewHolder();
					holder.setting_title = (KPTextView)convertView.findViewById(R.id.setting_title);
					holder.setting_desc = (TextView) convertView.findViewById(R.id.setting_desc);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// If the holder or its views are missing, the view is returned without binding
				// data.
				if (holder == null || holder.setting_title == null || holder.setting_desc == null) {
					return convertView;
				}
				
				holder.setting_title.setText(getTextString(((SettingItemArrow)item).title, ((SettingItemArrow)item).desc));
				
				// A null desc_right is drawn as empty text so a recycled view does not keep a
				// previous row's label.
				if(((SettingItemArrow)item).desc_right != null) {
					holder.setting_desc.setText(((SettingItemArrow)item).desc_right);
				} else {
					holder.setting_desc.setText("");
				}
				
				// Only the right-hand label gets the click listener, not the whole row, and that
				// label is the view passed to the listener.
				holder.setting_desc.setOnClickListener(((SettingItemArrow)item).listener);
				
				//设置关于宝贝听听新版本检测
				if(((SettingItemArrow)item).title.equals("关于宝贝听听")
						&& NewPointController.MY_SETTING_NEWVERSION.getNewCount() > 0){
					// The new-point marker is set or cleared on every bind so a recycled view
					// never carries it to another row.
					holder.setting_title.setNewPointDrawableVisiable(true);
				}else{
					holder.setting_title.setNewPointDrawableVisiable(false);
				}
			} else if (item instanceof SettingItemSwitch) {
				ViewHolder holder = null;
				if (convertView == null) {
					// Inflate the row layout.
					convertView = getLayoutInflater().inflate(R.layout.item_setting_switch, null);
					holder = new ViewHolder();
					holder.setting_switch = (CheckBox) convertView.findViewById(R.id.setting_switch);
					holder.setting_title = (KPTextView)convertView.findViewById(R.id.setting_title);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// The switch layout has no setting_desc, so only the checkbox is checked here.
				if (holder == null || holder.setting_switch == null) {
					return convertView;
				}
				
				holder.setting_title.setText(getTextString(((SettingItemSwitch)item).title, ((SettingItemSwitch)item).desc));
				// The checkbox state comes from the stored value captured in initSettingItems.
				holder.setting_switch.setChecked(((SettingItemSwitch)item).isSwitchOn);
				// Clicking the checkbox runs the item's listener, which writes the setting and
				// rebuilds the list.
				holder.setting_switch.setOnClickListener(((SettingItemSwitch)item).listener);
				
				//锁屏播放器新功能提示点
				if(((SettingItemSwitch)item).title.equals("锁屏播放器")
						&& NewPointController.MY_SETTING_LOCK_SCREEN.getNewCount() > 0){
					// Only the lock-screen row shows this marker, and only while its counter is
					// above zero.
					holder.setting_title.setNewPointDrawableVisiable(true);
				}else{
					holder.setting_title.setNewPointDrawableVisiable(false);
				}
			} else {
				// Separators are plain views with a fixed dimension-resource height and background
				// colour, built once and reused.
				if (convertView == null) {
					convertView = new View(SettingActivity.this);
					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
							getResources().getDimensionPixelSize(R.dimen.px_40)));
					convertView.setBackgroundResource(R.color.bg_color_X);
				}
				// Removes any click listener from the separator view.
				convertView.setOnClickListener(null);
			}
			
			return convertView;
		}
	}
		
	/**
	 * Bottom-anchored dialog offering three quality options; the caller sets the title, marks the
	 * current choice and supplies a listener before calling show.
	 */
	private class ResQualityDialog extends Dialog {
		/**
		 * Remembers which option shows the selected radio drawable so the next selection can reset
		 * it.
		 */
		private TextView mTempSelectText;
		private TextView mLowText;
		private TextView mHighText;
		private TextView mAutoText;
		private TextView mTitleText;
		public ResQualityDialog(Context context) {
			// The views are inflated here in the constructor, so setTitleText and
			// setSelectedResQuality work before show.
			super(context, R.style.dialog);
			getWindow().setWindowAnimations(R.style.dialogBootom2UpAnimation);
			getWindow().setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
			setContentView(R.layout.moreinfo_resquality_dialog_layout);
			WindowManager.LayoutParams p = getWindow().getAttributes();
			// Width is set to the full display width so the dialog spans the screen at the bottom.
			p.width = SettingActivity.this.getWindowManager().getDefaultDisplay().getWidth();
			getWindow().setAttributes(p);
			// One listener serves all three options, picking the callback by view id and then
			// dismissing the dialog, even when no listener is set.
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.c_ResModeAuto:
						if(mChoseListener != null) {
							mChoseListener.choseModeAuto();
						}
						break;
					case R.id.c_ResModeHigh:
						if(mChoseListener != null) {
							mChoseListener.choseModeHigh();
						}
						break;
					case R.id.c_ResModeLow:
						if(mChoseListener != null) {
							mChoseListener.choseModeLow();
						}
						break;
					}
					
					if(getWindow() != null) {
						dismiss();
					}
				}
			};
			// Option texts use getTextString, so each has a styled title and a plain description
			// line.
			mAutoText = (TextView) findViewById(R.id.c_ResModeAuto);
			mAutoText.setText(getTextString("自动选择", "wifi下播放高品质，2G/3G/4G网络播放标准品质"));
			mAutoText.setOnClickListener(clickListener);
			mHighText = (TextView) findViewById(R.id.c_ResModeHigh);
			mHighText.setText(getTextString("高品质", "推荐wifi网络下选择，更好试听享受"));
			mHighText.setOnClickListener(clickListener);
			mLowText = (TextView) findViewById(R.id.c_ResModeLow);
			mLowText.setText(getTextString("标准品质", "推荐2G/3G/4G网络下选择，更省流量"));
			mLowText.setOnClickListener(clickListener);
			mTitleText = (TextView) findViewById(R.id.title);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The dialog closes on the back key or a touch outside, without calling any
			// chosen-mode callback.
			setCancelable(true);
			setCanceledOnTouchOutside(true);
		}
		
		public void setTitleText(String text){
			mTitleText.setText(text);
		}
		
		/**
		 * quality must be non-null since equals is called on it; a value other than "Auto", the
		 * empty string or "L" unmarks the previous choice and marks nothing.
		 */
		public void setSelectedResQuality(String quality) {
			if(mTempSelectText != null) {
				mTempSelectText.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.radiobtn_unsellected, 0);
			}
			
			if(quality.equals("Auto")) {
				mTempSelectText = mAutoText;
				mTempSelectText.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.radiobtn_sellected, 0);
			} else if(quality.equals("")) {
				mTempSelectText = mHighText;
				mTempSelectText.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.radiobtn_sellected, 0);
			} else if(quality.equals("L")) {
				mTempSelectText = mLowText;
				mTempSelectText.setCompoundDrawablesWithIntrinsicBounds(0, 0,  R.drawable.radiobtn_sellected, 0);
			}
		}

		/**
		 * Optional; when null the dialog still dismisses on a click but nothing is saved.
		 */
		private ResQualityChoseListener mChoseListener;
		public void setResQualityChoseListener(ResQualityChoseListener listener) {
			mChoseListener = listener;
		}
	}
	
	/**
	 * Receives the user's choice; each method matches one option id in the dialog's click
	 * listener.
	 */
	private interface ResQualityChoseListener {
		void choseModeAuto();
		void choseModeHigh();
		void choseModeLow();
	}
}
