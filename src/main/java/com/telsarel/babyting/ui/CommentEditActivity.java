/*
 * Lets the user write a comment on a story passed in the intent, or a reply when a comment is
 * passed as well. A text watcher keeps the trimmed input within 140 characters and shows the
 * count. The post button sends a RequestCommentPost, carrying the replied comment's id in reply
 * mode, and shows a loading dialog. On success a Comment is built locally from the typed text and
 * the user's info, and is returned to the caller with usstory_index through setResult before the
 * screen closes. finish hides the soft keyboard and drops the exit animation.
 */
package com.telsarel.babyting.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Comment;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.RequestCommentPost;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.app.KPAbstractActivity;

public class CommentEditActivity extends KPAbstractActivity implements View.OnClickListener, UmengReport.UmengPage {

	private final String PAGE_NAME = "评论编辑";
	private EditText mInputEditText;
	private USStory mUSStory;
	private View mBtnPost;
	private Comment mReplyComment = null; // 回复评论
	private TextView mCountText; // 输入数字统计
	/**
	 * Passed back unchanged in the result, so the caller can tell which story item the new comment
	 * belongs to.
	 */
	private int usstory_index = 0;
	private RequestCommentPost mCommentPostRequest;
	private ProgressDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setWindowAnimations(R.style.dialogBootom2UpAnimation);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comment_edit);

		// A non-null comment extra switches to reply mode, which changes the title, the hint and
		// the request that is sent.
		mReplyComment = (Comment) getSerializableExtra("comment", null);
		mUSStory = getParcelableExtra("story", null);
		usstory_index = getIntExtra("usstory_index", 0);
		mBtnPost = findViewById(R.id.btn_post);
		mBtnPost.setOnClickListener(this);

		mInputEditText = (EditText) findViewById(R.id.comment_input);
		mInputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString().trim();
				// The check works on the trimmed text. For 150 characters it keeps the first 140
				// and writes them back, which fires this watcher again with 140 characters, so the
				// loop ends after one extra pass.
				if (text.length() > 140) {
					text = text.substring(0, 140);
					mInputEditText.setText(text);
					mInputEditText.setSelection(140);
				}

				// Shows the trimmed length, so "  hi " counts as 2/140.
				mCountText.setText(text.length() + "/140");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mCountText = (TextView) findViewById(R.id.count);

		if (mReplyComment != null) {
			setTitle("回复评论");
			mInputEditText.setHint("回复 " + mReplyComment.userName + "：");
		} else {
			setTitle("写评论");
			mInputEditText.setHint("最多输入140个字符");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_post:
			// Without a story the tap does nothing; blank or whitespace-only input only gets a
			// toast.
			if (mUSStory != null) {

				final String content = mInputEditText.getText().toString().trim();

				if (content.length() > 0) {
					// An earlier request is cancelled before a new one replaces it.
					if (mCommentPostRequest != null) {
						mCommentPostRequest.cancelRequest();
					}
					if (mReplyComment != null) {
						mCommentPostRequest = new RequestCommentPost(mUSStory._id, mReplyComment.commentId, content);

						mCommentPostRequest.setOnResponseListener(new ResponseHandler() {

							@Override
							public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
								// Error 5 is treated as a deleted story and closes the screen.
								// Errors 11 and 12 are treated as an expired login: the login
								// dialog opens and the typed text is kept. Any other code is
								// reported as a network failure, and the screen stays open so the
								// user can retry.
								switch (errorCode) {
								case 5:
									// The dialog is dismissed only while it still has a window.
									if (mLoadingDialog.getWindow() != null) {
										mLoadingDialog.dismiss();
									}
	
									showToast("该音频已被删除，无法回复评论！");
	
									finish();
									break;
								case 11:
								case 12:
	
									if (mLoadingDialog.getWindow() != null) {
										mLoadingDialog.dismiss();
									}
	
									showToast("回复失败,登录已过期，请重新登录");
	
									BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(
										CommentEditActivity.this,null);
	
									break;
								default:
	
									if (mLoadingDialog.getWindow() != null) {
										mLoadingDialog.dismiss();
									}
	
									showToast("回复失败，请检查网络后重试！");
	
									break;
								}
							}

							@Override
							public void onResponse(Object... response) {

								if (mLoadingDialog.getWindow() != null) {
									mLoadingDialog.dismiss();
								}

								showToast("回复成功");

								Comment comment = new Comment();

								// The new id is taken only if the first argument is a Long;
								// otherwise commentId keeps its default.
								if (response != null && response.length > 0 && response[0] instanceof Long) { // 预防回调参数
									comment.commentId = (Long) response[0];
								}

								comment.message = content;

								BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
								// The user and reply fields are filled only when user info is
								// available; message and commentId are set either way.
								if (userInfo != null) {
									comment.userId = userInfo.userId;
									comment.userName = userInfo.userName;
									comment.userIcon = userInfo.headIconUrl;
									comment.replyId = mReplyComment.commentId;
									comment.replyUserId = mReplyComment.userId;
									comment.replyUserName = mReplyComment.userName;
									comment.deleteTag = 0;
								}

								Intent data = new Intent();

								Bundle iBundle = new Bundle();
								// The caller reads the comment and the index from these extras
								// with RESULT_OK; the failure paths never set a result.
								iBundle.putSerializable("comment", comment);
								iBundle.putInt("usstory_index", usstory_index);
								data.putExtras(iBundle);

								setResult(RESULT_OK, data);

								finish();
							}
						});
						mCommentPostRequest.execute();
						showLoadingDialog();
						
						// Only the reply path reports this event.
						UmengReport.onEvent("44082");
					} else {
						mCommentPostRequest = new RequestCommentPost(mUSStory._id, content);
						mCommentPostRequest.setOnResponseListener(new ResponseHandler() {

							@Override
							public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
								// For a new comment only error 5 gets its own message; every other
								// code, including 11 and 12, falls to the generic network toast.
								switch (errorCode) {
								case 5:
									if (mLoadingDialog.getWindow() != null) {
										mLoadingDialog.dismiss();
									}

									showToast("该音频已被删除，无法评论！");

									finish();

									break;
								default:

									showToast("评论失败，请检查网络后重试！");

									if (mLoadingDialog.getWindow() != null) {
										mLoadingDialog.dismiss();
									}
									break;
								}
							}

							@Override
							public void onResponse(Object... response) {

								if (mLoadingDialog.getWindow() != null) {
									mLoadingDialog.dismiss();
								}

								showToast("评论成功");

								Comment comment = new Comment();

								if (response != null && response.length > 0 && response[0] instanceof Long) { // 预防回调参数
									comment.commentId = (Long) response[0];
								}

								comment.message = content;

								BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
								if (userInfo != null) {
									comment.userId = userInfo.userId;
									comment.userName = userInfo.userName;
									comment.userIcon = userInfo.headIconUrl;
									comment.deleteTag = 0;
								}

								Intent data = new Intent();

								Bundle iBundle = new Bundle();
								iBundle.putSerializable("comment", comment);
								iBundle.putInt("usstory_index", usstory_index);
								data.putExtras(iBundle);

								setResult(RESULT_OK, data);

								finish();
							}
						});
						mCommentPostRequest.execute();
						showLoadingDialog();
					}
				} else {
					showToast("请输入内容！");
				}
			}

			break;
		}
	}

	@Override
	public void showLoadingDialog() {
		// One dialog is created lazily and reused for later posts; touching outside it does not
		// close it.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(this);
			mLoadingDialog.setMessage("发送中...");
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		mLoadingDialog.show();

	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	@Override
	public void finish() {
		// The keyboard is hidden from the input's window before closing, whichever path calls
		// finish.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
		super.finish();
		// Called after super.finish so that the closing screen leaves with no animation.
		overridePendingTransition(0, 0);
	}

}
