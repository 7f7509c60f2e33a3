/*
 * Shows a fixed changelog of developer-mode features as a list with two kinds of row: version
 * headers and the feature entries under them. onCreate fills mInfoItems through initInfo, then
 * attaches the adapter, which reads that list by position and picks a row layout from each item's
 * type. Header rows show the title plus the desc after a fixed label. Entry rows run desc through
 * Html.fromHtml so its font-colour tags and line breaks render.
 */
package com.telsarel.babyting.develop;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.app.KPAbstractActivity;

import java.util.ArrayList;

public class DevelopModeInfoActivity extends KPAbstractActivity {

	/**
	 * Rows in display order, each header directly followed by its entries. Only initInfo fills it,
	 * and nothing changes it once onCreate has attached the adapter.
	 */
	private ArrayList<InfoItem> mInfoItems = new ArrayList<InfoItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_develop_mode_info);
		setTitle("开发者模式说明");
		
		// Filling the list before setAdapter means the first getCount already sees every row, so
		// no notifyDataSetChanged is needed.
		initInfo();
		
		ListView listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(new DevelopAdater());
	}

	private void initInfo() {
		// Type 1 marks a version header, whose desc is a date shown after a label. Type 0 marks a
		// feature entry, whose desc may carry HTML.
		InfoItem item = new InfoItem("V1.3.1版本", "2015-12-31", 1);
		mInfoItems.add(item);
		
		// Only desc goes through Html.fromHtml in getView; title is set as plain text.
		InfoItem item1 = new InfoItem("1.增加了切换<font color='red'>新老用户</font>选项：", "手动切换新老用户，方便测试首页数据。", 0);
		mInfoItems.add(item1);
		
		InfoItem item2 = new InfoItem("V1.3版本", "2015-08-05", 1);
		mInfoItems.add(item2);

		InfoItem item3 = new InfoItem("1.增加了Degug模式开关：", "打开时，会打印Log，同时会影响一些测试逻辑，例如:静默下载默认时间为10分钟，否则为3天。", 0);
		mInfoItems.add(item3);

		InfoItem item4 = new InfoItem("V1.2版本", "2015-06-26", 1);
		mInfoItems.add(item4);

		InfoItem item5 = new InfoItem("1.显示设备IMEI／信鸽Token：", "信鸽Token用于信鸽Push对设备发送<font color='red'>Push</font>的设备唯一标识。", 0);
		mInfoItems.add(item5);

		
		InfoItem item6 = new InfoItem("2.增加了信息复制功能：", "设备ID／设备AndroidID／IMEI／信鸽Token 点击<font color='red'>可以进行复制</font>。", 0);
		mInfoItems.add(item6);
	
		
		InfoItem item7 = new InfoItem("3.增加了开发者模式悬浮窗功能：", "程序内打开快速进入开发者模式界面的<font color='red'>悬浮窗入口</font>，点击即可进入开发者模式。", 0);
		mInfoItems.add(item7);

		
		InfoItem item8 = new InfoItem("4.增加了首页渠道活动开关功能：", "用于测试同学测试首页渠道运营的<font color='red'>大转盘抽奖</font>活动功能。", 0);
		mInfoItems.add(item8);
		
		// The trailing break tag adds a blank line below this entry's description once it is
		// rendered as HTML.
		InfoItem item9 = new InfoItem("5.增加了开发者模式还原设置功能：", "可以还原所有开发者模式的设置信息，清除后等于<font color='red'>关闭开发者模式并重新开启，并且会清除宝贝听听所有数据</font>。<br>", 0);
		mInfoItems.add(item9);
		
		InfoItem item10 = new InfoItem("6.增加了显示开发者模式更新说明界面：", "显示开发者模式的开发历程和主要功能的说明。<br>", 0);
		mInfoItems.add(item10);
		
		InfoItem item11 = new InfoItem("V1.1版本", "2015-06-10", 1);
		mInfoItems.add(item11);
		
		
		InfoItem item12 = new InfoItem("1.增加闪屏测试功能：", "快速测试当前LC已配置的所有闪屏，显示闪屏<font color='red'>图片、有效期和跳转</font>等信息。", 0);
		mInfoItems.add(item12);

		
		InfoItem item13 = new InfoItem("2.增加Banner测试功能：", "快速测试当前LC已配置的所有Banner，显示Banner<font color='red'>图片、有效期和跳转</font>等信息。", 0);
		mInfoItems.add(item13);

		
		InfoItem item14 = new InfoItem("3.增加跳转协议测试功能：", "通过扫描跳转协议生成的<font color='red'>二维码</font>图片，直接测试协议是否可正确跳转。", 0);
		mInfoItems.add(item14);

		
		InfoItem item15 = new InfoItem("4.增加了宝贝听听数据初始化功能：", "<font color='red'>可清除宝贝听听所有数据</font>，包括下载的故事，缓存的故事和图片，数据库存储数据等。<br>", 0);
		mInfoItems.add(item15);

		
		InfoItem item16 = new InfoItem("V1.0版本", "2015-06-01", 1);
		mInfoItems.add(item16);
		
		
		InfoItem item17 = new InfoItem("1.增加服务器切换功能：", "可以自由切换 测试服务器／预发布服务器／正式服务器，切换服务器<font color='red'>将会删除宝贝听听所有数据</font>，包括下载的故事，缓存的故事和图片，数据库存储数据等。", 0);
		mInfoItems.add(item17);
		
		InfoItem item18 = new InfoItem("2.增加LC切换功能：", "可修改发送<font color='red'>网络请求</font>时所带的LC信息。", 0);
		mInfoItems.add(item18);
		
		
		InfoItem item19 = new InfoItem("3.增加渠道切换功能：", "可以切换<font color='red'>渠道号</font>。", 0);
		mInfoItems.add(item19);
		
		InfoItem item20 = new InfoItem("4.显示版本号／设备ID／设备AndroidID信息：", "版本号为当前应用程序的<font color='red'>版本号</font>；<br>设备ID为发送<font color='red'>Jce协议网络请求</font>时的设备唯一标识；<br>AndroidID为<font color='red'>老版本网络请求</font>时的设备唯一标识。<br>", 0);
		mInfoItems.add(item20);

	}

	/**
	 * Serves mInfoItems to the ListView with a separate recycled layout for headers and for
	 * entries.
	 */
	private class DevelopAdater extends BaseAdapter{
		@Override
		public int getViewTypeCount() {
			// Two view types keep recycled header rows and entry rows apart. getItemViewType must
			// return values in the range 0 to 1, which holds while type is only 0 or 1.
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			InfoItem item = getItem(position);
			// The item's type is used directly as the view-type index, so the ListView only hands
			// getView a convertView inflated for the same type.
			return item.type;
		}
		
		@Override
		public int getCount() {
			return mInfoItems.size();
		}

		@Override
		public InfoItem getItem(int position) {
			return mInfoItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position works as the id because the list is fixed after onCreate.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InfoItem item = getItem(position);
			// Both branches follow the same holder pattern: inflate and cache the two TextViews on
			// first use, then reuse the holder from the tag.
			if (item.type == 1) {
				ViewHolder mHolder = null;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_develop_info_title, null);
					mHolder = new ViewHolder();
					mHolder.item_title = (TextView) convertView.findViewById(R.id.item_title);
					mHolder.item_desc = (TextView) convertView.findViewById(R.id.item_desc);
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}
				if (mHolder != null) {
					if (mHolder.item_title != null && mHolder.item_desc != null) {
						mHolder.item_title.setText(item.title);
						// Header desc is plain text appended to the label, so a date string shows
						// unchanged.
						mHolder.item_desc.setText("更新时间：" + item.desc);
					}
				}
			} else {
				ViewHolder mHolder = null;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_develop_info_content, null);
					mHolder = new ViewHolder();
					mHolder.item_title = (TextView) convertView.findViewById(R.id.item_title);
					mHolder.item_desc = (TextView) convertView.findViewById(R.id.item_desc);
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}
				if (mHolder != null) {
					if (mHolder.item_title != null && mHolder.item_desc != null) {
						mHolder.item_title.setText(item.title);
						// Html.fromHtml turns font color tags into coloured spans and break tags
						// into line breaks.
						mHolder.item_desc.setText(Html.fromHtml(item.desc));
					}
				}
			}
			return convertView;
		}
		
	}
	
	/**
	 * One row of the changelog. type must stay 0 or 1 because it doubles as the adapter's
	 * view-type index.
	 */
	private class InfoItem {
		private String title;
		private String desc;
		private int type;
		
		public InfoItem(String title, String desc, int type) {
			this.title = title;
			this.desc = desc;
			this.type = type;
		}
	}
	
    /**
     * Holds the two TextViews found once per inflated row, stored as the row's tag so rebinding
     * skips findViewById.
     */
    private class ViewHolder {
    	public TextView item_title;
    	public TextView item_desc;
    }
}
