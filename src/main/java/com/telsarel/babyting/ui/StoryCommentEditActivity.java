/*
 * Runs a screen where the user writes a comment on a story, or a reply to one comment when a reply
 * comment id above zero is passed in, and posts it. The intent extras read in onCreate set up the
 * fields, and a TextWatcher keeps the text at 140 characters or fewer. Send runs send(), which
 * checks the text and the network and then hands the posting steps to the login manager. Those
 * steps call requestPostComment(), which builds the comment with createComment() and keeps one
 * RequestPost in flight. Its listener sets the result and closes the screen, or shows an error.
 */
package com.telsarel.babyting.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.StoryComment;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.comment.RequestPost;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.StoryCommentManager;
import com.telsarel.babyting.utils.CommonUtil;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ToastUtil;

public class StoryCommentEditActivity extends KPAbstractActivity implements View.OnClickListener, UmengReport.UmengPage {
	private static final String PAGE_NAME = "故事评论编辑页";
	
	/**
	 * Id of the story being commented on; onCreate closes the screen if it is zero or negative,
	 * which is also the default when the extra is absent.
	 */
	private long mStoryId;
	private int mModeType;
	private TextView mCount;
	/**
	 * True only when replayCommentId is above zero; it adds the reply fields to the comment and
	 * the reply flag to the request.
	 */
	private boolean isReplay = false;
	private long mReplayCommentId;
	private long mReplayUserId;
	private String mReplayUserName;
	
	private static final int MAX_LENGTH = 140;

	private EditText mInput;
	private View mSendBtn;
	
	private RequestPost mRequestPost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.from_buttom_in, R.anim.no_alpha);
		
		// Set first so that any exit without a successful post, such as the cancel button, back or
		// the early finish below, reports a cancel; only a successful response replaces it with
		// RESULT_OK.
		setResult(Activity.RESULT_CANCELED);
		setContentView(R.layout.activity_story_comment_edit);
		
		Intent intent = getIntent();
		mStoryId = intent.getLongExtra("storyId", 0);
		mModeType = intent.getIntExtra("modeType", 0);
		mReplayCommentId = intent.getLongExtra("replayCommentId", 0);
		mReplayUserId = intent.getLongExtra("replayUserId", 0);
		mReplayUserName = intent.getStringExtra("replayUserName");
		
		if(mStoryId <= 0){
			finish();
			return;
		}
		if(mReplayCommentId > 0){
			isReplay = true;
		}
		
		mInput = (EditText)findViewById(R.id.input);
		findViewById(R.id.btn_cancle).setOnClickListener(this);
		mSendBtn = findViewById(R.id.btn_send);
		mSendBtn.setOnClickListener(this);
		mCount = (TextView)findViewById(R.id.count);
		
		if(isReplay){
			setTitle("回复评论");
			mInput.setHint("回复 " + mReplayUserName + "：");
		}
		
		mInput.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int length = 0;
				if(s != null){
					length = s.length();
				}
				
				// Cut the input down to the allowed length
				if(length > MAX_LENGTH){
					String str = s.toString().substring(0, MAX_LENGTH);
					length = str.length();
					mInput.setText(str);
					mInput.setSelection(MAX_LENGTH);
				}
				
				mCount.setText(length + "/" + MAX_LENGTH);
				
				if(length > MAX_LENGTH){
					mCount.setTextColor(Color.RED);
				}else{
					mCount.setTextColor(getResources().getColor(R.color.text_color_C));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	private void send(){
		String sendMsg = null;
		String msg = "";
		if(mInput.getText() != null){
			msg = mInput.getText().toString();
		}
		
		// Text that is empty or only whitespace is refused. The length limit is checked on the
		// untrimmed text, but the trimmed text is what gets sent, so "  hi  " passes with length 6
		// and "hi" is posted.
		if(msg.trim().length() <= 0){
			showToast("请输入内容");
		}else if(msg.length() > MAX_LENGTH){
			showToast("不能超过" + MAX_LENGTH + "个字");
		}else{
			sendMsg = msg.trim();
			
			if(! NetUtils.isNetConnected()){
				showToast("当前无网络，无法发表评论");
			}else{
				final String sendMsgFinal = sendMsg;
				// The loading dialog, locking the input and the request all run inside this
				// Runnable, so nothing is posted until the login manager's check calls it.
				BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(this, new Runnable(){
					@Override
					public void run() {
						showLoadingDialog("发送中...");
						mInput.setEnabled(false);
						CommonUtil.hideInputMethod(mInput);
						requestPostComment(sendMsgFinal);
					}});
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_cancle:
			finish();
			break;
		case R.id.btn_send:
			WSDReport.onEvent("play_review_send");
			send();
			break;
		}
	}
	
	@Override
	public void finish(){
		// Also runs from onCreate when the story id is invalid, before mInput is assigned, which
		// is why the null check guards the keyboard call.
		super.finish();
		if(mInput != null){
			CommonUtil.hideInputMethod(mInput);
		}
		overridePendingTransition(R.anim.no_alpha, R.anim.to_buttom_out);
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	private StoryComment createComment(String msg){
		StoryComment comment = new StoryComment();
		
		// With no user info, the user fields are left at their defaults rather than failing.
		BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
		if(userInfo != null){
			comment.userId = userInfo.userId;
			comment.userName = userInfo.userName;
			comment.userIcon = userInfo.headIconUrl;
		}
		
		if(isReplay){
			comment.replyId = mReplayCommentId;
			comment.replyUserId = mReplayUserId;
			comment.replyUserName = mReplayUserName;
		}
		
		// Uses the comment manager's server time instead of the device clock.
		comment.createTime = StoryCommentManager.getInstance().getServerTime();
		comment.message = msg;
		comment.isWMUser = false;
		
		return comment;
	}
	
	private void requestPostComment(String msg){
		// Drops any earlier request and its listener, so at most one RequestPost can deliver a
		// response to this screen.
		canclePostComment();
		
		mRequestPost = new RequestPost(mStoryId, mModeType, createComment(msg), isReplay);
		mRequestPost.setOnResponseListener(new ResponseHandler() {
			@Override
			public void onResponse(Object... response) {
				// The posted comment arrives as the first response value and goes back to the
				// caller in the "comment" extra.
				StoryComment comment = (StoryComment)response[0];
				
				Intent data = new Intent();
				data.putExtra("comment", comment);
				setResult(Activity.RESULT_OK, data);
				
				mInput.setEnabled(true);
				ToastUtil.showToast("评论成功");
				dismissLoadingDialog();
				finish();
			}
			
			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				// The input is unlocked on every error path. Codes 5 and 6 close the screen
				// without a toast, code 7 also calls the login manager's invalid-login dialog, and
				// codes 1, 8 and all others only show a toast.
				mInput.setEnabled(true);
				if(errorCode == 5 || errorCode == 6){
					finish();
				}else if(errorCode == 7){
					showToast("评论失败，登录已过期，请重新登录");
					BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(StoryCommentEditActivity.this, null);
				}else if(errorCode == 1){
					showToast("原评论已被删除，无法回复");
				}else if(errorCode == 8){
					showToast("该故事已被删除，无法评论");
				}else{
					showToast("评论失败");
				}
				dismissLoadingDialog();
			}
		});
		mRequestPost.excuteAsync();
	}

	private void canclePostComment(){
		if(mRequestPost != null){
			mRequestPost.cancelRequest();
			// Clearing the listener as well as cancelling keeps a late reply from the old request
			// from reaching this activity.
			mRequestPost.setOnResponseListener(null);
			mRequestPost = null;
		}
	}
}
