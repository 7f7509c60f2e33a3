/*
 * Shows the content-partnership page: an HTML declaration and three contact rows for phone, mail
 * and QQ. Each row is underlined over a fixed character range and uses the activity as its click
 * listener. onClick starts the matching dial, mail or QQ action and shows a toast when it fails.
 */
package com.telsarel.babyting.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.share.tencent.TencentManager;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.utils.ToastUtil;

public class PartnershipActivity extends KPAbstractActivity implements View.OnClickListener {

	private final String PAGE_NAME = "内容合作";
	private SpannableStringBuilder mSpannable = new SpannableStringBuilder();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_partnership);
		setTitle("内容合作");
		
		TextView partnershipDeclaration = (TextView) findViewById(R.id.partnership_declaration);
		partnershipDeclaration.setText(Html.fromHtml(getResources().getText(R.string.partnership_declaration).toString()));
		
		TextView telphone = (TextView) findViewById(R.id.telphone);
		// The ranges are character offsets into the layout text, with the end excluded; if the
		// text is shorter than the end offset, setSpan throws.
		underline(telphone, 7, 19);
		telphone.setOnClickListener(this);
		
		TextView mailbox = (TextView) findViewById(R.id.mailbox);
		underline(mailbox, 7, 26);
		mailbox.setOnClickListener(this);
		
		TextView qq = (TextView) findViewById(R.id.qq);
		underline(qq, 9, 18);
		qq.setOnClickListener(this);
	}
	
	/**
	 * The current text is copied into a new builder, so earlier spans on the view are dropped and
	 * only this underline remains.
	 */
	private void underline(TextView view, int start, int end){
		SpannableStringBuilder spannable = new SpannableStringBuilder(view.getText().toString());
        CharacterStyle span = new UnderlineSpan();
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spannable);
	}
	
	/**
	 * Reuses the single mSpannable field, so each call clears the builder that the previous call
	 * returned; only the title gets colour and size.
	 */
	private Spannable getTextString(String title, String desc){
		mSpannable.clear();
		
		mSpannable.append(title);
		mSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_A)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSpannable.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_2), false), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mSpannable;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.telphone://电话
			// ACTION_CALL dials directly; any exception from startActivity, such as a missing
			// handler or permission, becomes a toast.
			try {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "010-55501234"));
				startActivity(intent);
			} catch (Exception e) {
				ToastUtil.showToast("无法拨打电话");
			}
			break;
		case R.id.mailbox://邮箱
			try {
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("mailto:" + "partner@contact.example"));
				intent.putExtra(Intent.EXTRA_SUBJECT, "【内容合作】");
				startActivity(intent);
			} catch (Exception e) {
				ToastUtil.showToast("无法发送邮件");
			}
			break;
		case R.id.qq://QQ
			int ret = TencentManager.getInstance().getTencent().startWPAConversation(this, "123456789", "");
			// Any non-zero return value is treated as failure.
			if(ret != 0){
				ToastUtil.showToast("打开QQ会话失败");
			}
			break;
		default:
			break;
		}
	}
}
