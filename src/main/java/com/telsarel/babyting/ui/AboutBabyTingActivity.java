/*
 * Builds the About screen as a ListView with a header, a footer and a list of rows. The header
 * shows the app name with its version and the update status. The footer's text has the channel
 * number inserted. Each row comes from mAboutItems, where a null entry becomes a grey spacer and
 * an AboutItem becomes a clickable title row. Ten taps on the app name outside developer mode open
 * a QR scanner, and the right scan result turns developer mode on and adds its row to the live
 * list. Tapping the version label either asks UpgradeManager to check again or shows the upgrade
 * dialog.
 */
package com.telsarel.babyting.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.AppSetting;
import com.telsarel.babyting.R;
import com.telsarel.babyting.develop.DevelopModeManager;
import com.telsarel.babyting.net.upgrade.UpgradeManager;
import com.telsarel.babyting.qrcode.QRCodeUtil;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.WebsiteController;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 关于宝贝听听
 */
public class AboutBabyTingActivity extends KPAbstractActivity implements View.OnClickListener, UmengReport.UmengPage
{
	private final String PAGE_NAME = "关于宝贝听听";
	private TextView mVesionCheck;
	private AboutAdater mAboutAdater = null;
	/**
	 * The adapter holds this same list object, so rows added here later appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList mAboutItems = new ArrayList();
	private final String QQ_GROUP_KEY_210285298 = "YOUR_QQ_GROUP_KEY_1";
	private final String QQ_GROUP_KEY_372810934 = "YOUR_QQ_GROUP_KEY_2";
	/**
	 * Counts taps on the app name and goes back to 0 once it reaches 10.
	 */
	private int mAppClickCount = 0;
	private boolean isDebugMode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle(PAGE_NAME);
		
		// Must be set before initAboutItem runs, because that method adds the developer-mode row
		// only when this is true.
		isDebugMode = DevelopModeManager.isDevelopModeOpen();
		
		ListView listview = (ListView) findViewById(R.id.listview);
		
		View headerView = getLayoutInflater().inflate(R.layout.header_about_babyting, null);
		TextView appname = (TextView) headerView.findViewById(R.id.app_name);
		StringBuilder versionText = new StringBuilder("宝贝听听");
		
		try 
    	{
    		// If the package lookup fails, the header shows only the app name, with no version.
    		versionText.append("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
    	} catch (PackageManager.NameNotFoundException e) 
    	{
    	}
		appname.setText(versionText);
		appname.setOnClickListener(this);
		
		mVesionCheck = (TextView) headerView.findViewById(R.id.version_check);
		// An update type above 0 means an update is available; the label is then shown in red.
		if (UpgradeManager.getInstance().getUpdateType() > 0)
		{
			mVesionCheck.setText("有新版本可用");
			mVesionCheck.setTextColor(0xffff0000);
		}
		else
		{
			mVesionCheck.setText("已是最新版本");
			mVesionCheck.setTextColor(getResources().getColor(R.color.text_color_C));
		}
		
		mVesionCheck.setOnClickListener(this);
		
		// The header and footer are added before setAdapter, which older Android releases require.
		listview.addHeaderView(headerView);
		
		View footerView = getLayoutInflater().inflate(R.layout.footer_about_babyting, null);
		String strContent = ((TextView)footerView).getText().toString();
		// The footer layout's text holds the literal placeholder "channelid", which is swapped for
		// the numeric channel.
		strContent = strContent.replace("channelid", String.valueOf(AppSetting.getChannel()));
		((TextView)footerView).setText(strContent);
		listview.addFooterView(footerView);
		
		initAboutItem();
		mAboutAdater = new AboutAdater(mAboutItems);
		
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listview.setAdapter(mAboutAdater);
	}
	
	/**
	 * 给文本加下划线
	 */
	private void underline(TextView view, int start, int end)
	{
		SpannableStringBuilder spannable = new SpannableStringBuilder(view.getText().toString());
		CharacterStyle span = new UnderlineSpan(); 
		// The span is applied to a plain-string copy of the text, so any earlier spans are
		// dropped; start and end must lie within the text length.
		spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spannable);
	}
	
	private SpannableStringBuilder mSpannable = new SpannableStringBuilder();
	/**
	 * Each call clears and refills the one shared builder, so the result must be used before the
	 * next call. The title is coloured and sized across its whole length.
	 */
	private Spannable getTextString(String title, String desc)
	{
		mSpannable.clear();
		mSpannable.append(title);
		mSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_A)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSpannable.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_2), false), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return mSpannable;
	}

	@Override
	public String getPageName() 
	{
		return PAGE_NAME;
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.app_name:
			// Taps only count while developer mode is off; once it is on, this case does nothing.
			if (!isDebugMode)
			{
				mAppClickCount ++;
				// On the tenth tap the counter resets to 0 and the scanner opens; a further ten
				// taps are needed to open it again.
				if (mAppClickCount >= 10)
				{
					mAppClickCount = 0;
					QRCodeUtil.startScanQRCode(this, new QRCodeUtil.QRCodeScanListener() {
						
						@Override
						public void onScanComplete(String result) 
						{
							if (result != null)
							{
								// Only an exact match on this fixed text turns developer mode on.
								if (result.equals("宝贝听听天下无敌"))//开启开发者模式
								{
									ToastUtil.showToast("成功开启开发者模式");
									DevelopModeManager.setDevelopModeOpen();
									isDebugMode = true;
									
									// A null spacer is added first, matching the row layout built
									// in initAboutItem.
									mAboutItems.add(null);
									AboutItem item = new AboutItem();
									item.title = "开发者模式";
									item.desc = "";
									item.listener = new View.OnClickListener() {
										
										@Override
										public void onClick(View v) 
										{
											DevelopModeManager.startDevelopModeActivity(AboutBabyTingActivity.this);
										}
									};
									mAboutItems.add(item);
									mAboutAdater.notifyDataSetChanged();
									
									DevelopModeManager.startDevelopModeActivity(AboutBabyTingActivity.this);
								}
								else if (result.startsWith("http"))
								{
									BabytingAction.toWebBrowser(result, AboutBabyTingActivity.this);
								}
								else
								{
									ToastUtil.showToast(result);
								}
							}
						}
					});
				}
			}
			break;
		case R.id.version_check:
			int update = UpgradeManager.getInstance().getUpdateType();
			// With no known update, the check is run again and the type is read as soon as
			// checkVersion returns; the label and toast show whatever that read reports.
			if (update <= 0)
			{
				UpgradeManager.getInstance().checkVersion();
				update = UpgradeManager.getInstance().getUpdateType();
				if (update > 0)
				{
					mVesionCheck.setText("有新版本可用");
					mVesionCheck.setTextColor(0xffff0000);
				}
				else
				{
					mVesionCheck.setText("已是最新版本");
					mVesionCheck.setTextColor(getResources().getColor(R.color.text_color_C));
					showToast("已是最新版本");
				}
			}
			else
			{
				mVesionCheck.setText("有新版本可用");
				mVesionCheck.setTextColor(0xffff0000);
				// When an update is already known, the upgrade dialog is shown straight away and
				// no new check is made.
				UpgradeManager.getInstance().showNormalUpgradeDialog(this);
			}
			break;

		default:
			break;
		}
	}
	
	private void joinQQGroup(String key) 
    {  
        Intent intent=new Intent();  
        // The group key is appended to the end of an already URL-encoded query inside the QQ deep
        // link.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));  
        try 
        {  
            startActivity(intent);   
        } 
        catch (Exception e) 
        {  
            showToast("未安装QQ或QQ版本不支持");
        }  
    }
	public boolean checkApkExist(Context context, String packageName)
	{
		// Null or empty names return false without asking the package manager.
		if (packageName == null || "".equals(packageName))
		{
			return false;
		}

		try
		{
			// Finding the application info means the package is present; GET_UNINSTALLED_PACKAGES
			// also matches packages that were removed but kept their data.
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
	private void initAboutItem()
	{
		// Clearing first means a repeat call rebuilds the list rather than adding duplicate rows.
		mAboutItems.clear();
		// A null entry marks a spacer row, so rows come in groups: rating and feedback, then
		// business, then the three agreement rows.
		mAboutItems.add(null);
		AboutItem item = new AboutItem();
		item.title = "评星支持一下";
		item.desc = "您的支持是我们前进的动力";
		item.listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				try 
				{
					String mAddress="market://details?id="+getPackageName();
					Intent marketIntent = new Intent("android.intent.action.VIEW"
							, Uri.parse(mAddress));
					// On this channel, rating opens only the named store package; if it is absent,
					// a toast is shown and nothing is launched.
					if(AppSetting.isChannelHuaWei())
					{
						//判断是否安装了华为应用市场
						boolean isHuaWeiMarket = checkApkExist(AboutBabyTingActivity.this, "com.huawei.appmarket");
						if(!isHuaWeiMarket)
						{
							showToast("亲，您未安装华为应用市场");
							return;
						}
						marketIntent.setPackage("com.huawei.appmarket");
					}
					marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startActivity(marketIntent);
				} catch (Exception | Error e)
				{
					showToast("亲，您未安装任何应用商店，无法评论。");
				}
			}
		};
		mAboutItems.add(item);
		
		AboutItem item1 = new AboutItem();
		item1.title = "意见反馈";
		item1.desc = "";
		item1.listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(AboutBabyTingActivity.this, MessageCenterActivity.class);
	    		intent.putExtra("MESSAGE_TYPE", 0);
	    		startActivity(intent);
			}
		};
		mAboutItems.add(item1);
		
		mAboutItems.add(null);
		AboutItem item2 = new AboutItem();
		item2.title = "商务与合作";
		item2.desc = "";
		item2.listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(AboutBabyTingActivity.this, WebviewActivity.class);
	    		intent.putExtra("url", WebsiteController.getBusinessCooperationUrl());
	    		intent.putExtra("title", "商务与合作");
	    		startActivity(intent);
			}
		};
		mAboutItems.add(item2);
		
		mAboutItems.add(null);
		AboutItem item3 = new AboutItem();
		item3.title = "软件许可与服务协议";
		item3.desc = "";
		item3.listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(AboutBabyTingActivity.this, WebviewActivity.class);
	    		intent.putExtra("url", WebsiteController.getProtocalUrl());
	    		intent.putExtra("title", "宝贝听听软件许可及服务协议");
	    		startActivity(intent);
			}
		};
		mAboutItems.add(item3);
		
		AboutItem item4 = new AboutItem();
		item4.title = "企鹅秀免责声明";
		item4.desc = "";
		item4.listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(AboutBabyTingActivity.this, ProtocolActivity.class);
				intent.putExtra("protocal", 1);
				startActivity(intent);
			}
		};
		mAboutItems.add(item4);
		
		AboutItem item5 = new AboutItem();
		item5.title = "企鹅秀参赛服务条款";
		item5.desc = "";
		item5.listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(AboutBabyTingActivity.this, ProtocolActivity.class);
				intent.putExtra("protocal", 2);
				startActivity(intent);
			}
		};
		mAboutItems.add(item5);
		
		// The developer row is added here only when the mode was already on when the screen
		// opened; turning it on by scan adds the row in onClick.
		if (isDebugMode)// 开发者模式
		{
			mAboutItems.add(null);
			AboutItem item6 = new AboutItem();
			item6.title = "开发者模式";
			item6.desc = "";
			item6.listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) 
				{
					DevelopModeManager.startDevelopModeActivity(AboutBabyTingActivity.this);
				}
			};
			mAboutItems.add(item6);
		}
	}
	
	private class AboutAdater extends BaseAdapter
	{
		private ArrayList items = new ArrayList();

		public AboutAdater(ArrayList aDataList) 
		{
			items = aDataList;
		}

		@Override
		public int getViewTypeCount() 
		{
			// Two view types keep recycled views apart: type 1 for text rows and type 0 for
			// spacers, so convertView always has the kind getView expects.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) 
		{
			Object item = getItem(position);
			
			// Null entries fail the instanceof test, so they get type 0.
			return item instanceof AboutItem ? 1 : 0;
		}
		
		@Override
		public int getCount() 
		{
			// A null list is treated as empty.
			return items != null ? items.size() : 0;
		}
		
		@Override
		public Object getItem(int position) 
		{
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Object item = getItem(position);
			if (item instanceof AboutItem)
			{
				if (convertView == null) 
				{
					convertView = getLayoutInflater().inflate(R.layout.item_about_babyting, null);
					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.px_102)));
				}
				((TextView)convertView).setText(getTextString(((AboutItem)item).title, ((AboutItem)item).desc));
				// Recycled rows are reused for different items, so the listener is reset on every
				// bind.
				convertView.setOnClickListener(((AboutItem)item).listener);
				
			}
			else
			{
				if (convertView == null)
				{
					convertView = new View(AboutBabyTingActivity.this);
					convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.px_40)));
					convertView.setBackgroundResource(R.color.bg_color_X);
				}
				
				// Spacer rows get no click listener, so tapping them does nothing.
				convertView.setOnClickListener(null);
			}
			
			return convertView;
		}
	}
	
	/**
	 * Holds one text row; initAboutItem and the developer-mode code set its fields directly, and
	 * the adapter reads title and listener.
	 */
	public static class AboutItem
	{
		private String title;
		private String desc;
		private View.OnClickListener listener;
	}
}
