/*
 * A form for the contact details kept by the feedback SDK's user info. onCreate loads the stored
 * contact map, creating the user info and the map when absent, and fills four fields from it.
 * Saving writes the trimmed fields back under the same keys and hands the user info to the agent.
 * The upload then runs on a new thread while the page shows a toast and closes.
 */
package com.telsarel.babyting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class UmengUserInfoActivity extends KPAbstractActivity implements View.OnClickListener,UmengReport.UmengPage{
	
	/**
	 * Map keys for the four fields; loading and saving use the same keys.
	 */
	private static final String KEY_QQ = "QQ";
	private static final String KEY_EMAIL = "邮箱";
	private static final String KEY_PHONE = "电话";
	private static final String KEY_PLAIN = "plain";
	private static final String PAGE_NAME = "联系方式";
	
	private EditText qqEdit;
	private EditText emailEdit;
	private EditText phoneEdit;
	private EditText plainEdit;
	private View saveButton;
	
	FeedbackAgent feedbackAgent;
    private UserInfo userInfo;
    /**
     * Written to in saveContact, and userInfo is then handed to the agent.
     */
    private Map contact;
    
	private void saveContact(){
		contact.put(KEY_QQ, qqEdit.getEditableText().toString().trim());
		contact.put(KEY_EMAIL, emailEdit.getEditableText().toString().trim());
		contact.put(KEY_PHONE, phoneEdit.getEditableText().toString().trim());
		contact.put(KEY_PLAIN, plainEdit.getEditableText().toString().trim());
		feedbackAgent.setUserInfo(userInfo);
		// Runs apart from the UI thread, so the click does not wait for the upload.
		new Thread(new SaveUserInfoRunnable(this)).start();
	}
	
	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.activity_userinfo_save:
			// Saved before finish so the fields are read while the views still exist.
			saveContact();
			showToast("已保存");
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_userinfo_activity_layout);
		setTitle(PAGE_NAME);
		qqEdit = (EditText)findViewById(R.id.activity_userinfo_qq_edittext);
		emailEdit = (EditText)findViewById(R.id.activity_userinfo_email_edittext);
		phoneEdit = (EditText)findViewById(R.id.activity_userinfo_phone_edittext);
		plainEdit = (EditText)findViewById(R.id.activity_userinfo_plain_edittext);
		saveButton = findViewById(R.id.activity_userinfo_save);
		saveButton.setOnClickListener(this);
		feedbackAgent = new FeedbackAgent(this);
		userInfo = feedbackAgent.getUserInfo();
        if (userInfo == null) {
            userInfo = new UserInfo();
            feedbackAgent.setUserInfo(userInfo);
        }
        contact = userInfo.getContact();
        
        if (contact == null) {
            contact = new HashMap();
            userInfo.setContact(contact);
        }
        // A missing key gives null, which shows as an empty field.
        qqEdit.setText((CharSequence)contact.get(KEY_QQ));
        emailEdit.setText((CharSequence)contact.get(KEY_EMAIL));
        phoneEdit.setText((CharSequence)contact.get(KEY_PHONE));
        plainEdit.setText((CharSequence)contact.get(KEY_PLAIN));
	}

	/**
	 * Sends the saved contact details to the feedback service.
	 */
	private static class SaveUserInfoRunnable implements Runnable {
		private final UmengUserInfoActivity activity;

		SaveUserInfoRunnable(UmengUserInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.feedbackAgent.updateUserInfo();
		}
	}
}
