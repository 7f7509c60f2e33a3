/*
 * Shows one legal text chosen by the int extra "protocal", whose value indexes both mProtocolNames
 * and mProtocolResIds; without the extra, the page shows only a generic title.
 */
package com.telsarel.babyting.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.app.KPAbstractActivity;

public class ProtocolActivity extends KPAbstractActivity implements UmengReport.UmengPage{
	//宝贝听听软件许可及服务协议
	public static final int BABYTING_SOFTWARE_SERVICE_PROTOCOL = 0;
	//企鹅秀免责声明
	public static final int BABYSHOW_DISCLAIMER = 1;
	//企鹅秀参赛服务条款
	public static final int BABYSHOW_GAME_SERVICE_PROTOCOL = 2;
	
	/**
	 * Stays -1 when the extra is absent; values above 2 fall past the end of both arrays.
	 */
	public int mProtocol = -1;
	
	private String[] mProtocolNames = new String[]{"宝贝听听软件许可及服务协议", "企鹅秀免责声明", "企鹅秀参赛服务条款"};
	private int [] mProtocolResIds = new int[]{R.string.clause_info, R.string.babyvoice_clause, R.string.lawinfo_html_text};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocal);
		
		TextView textview = (TextView) findViewById(R.id.c_LawInfo);
		mProtocol = getIntent().getIntExtra("protocal", -1);
		// Any non-negative value is used as an index, so callers must pass one of the three
		// constants.
		if(mProtocol >=0 ){
			setTitle(mProtocolNames[mProtocol]);
			textview.setText(Html.fromHtml(getResources().getText(mProtocolResIds[mProtocol]).toString()));
		}else{
			setTitle("协议");
		}
	}
	
	@Override
	public String getPageName() {
		// Applies the same index rule as onCreate to the reported page name.
		return mProtocol >= 0 ? mProtocolNames[mProtocol] : "协议";
	}
}
