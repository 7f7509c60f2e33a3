/*
 * Shows the comments of the story passed in the "story" extra, loading them from the server in
 * pages and letting the user post or edit a comment through CommentEditActivity.
 * requestCommentsFromServer is the only loading path. An mLastId of 0 marks the first page, whose
 * response replaces the list and sets the total count. A pull-up sets mLastId to the last loaded
 * comment's id and appends the next page. The adapter shares mCommentList with the activity, so
 * every change to the list is followed by notifyDataSetChanged. onActivityResult puts a returned
 * comment at the top and raises the story's comment count.
 */
package com.telsarel.babyting.ui;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Comment;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.RequestCommentList;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.adapter.CommentAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.view.KPRefreshListView;

import java.util.ArrayList;

/**
 * 故事评论列表数据
 */
public class CommentListActivity extends KPAbstractActivity implements UmengReport.UmengPage{
	private final String PAGE_NAME="评论列表";
	private KPRefreshListView mListView;
	private CommentAdapter mAdapter;
	private ArrayList<Comment> mCommentList = new ArrayList<Comment>();
	
	private USStory mUSStory;
	private long mLastId = 0;
	/**
	 * Stays -1 until a first-page response reports a total, and is compared with the loaded count
	 * to decide whether pull-up may fetch more.
	 */
	private int mTotalCommentCount = -1;//总的评论条数
	
	private RequestCommentList mCommentListRequest;
	
	private View mPostCommentBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		
		// May be null; in that case no request is sent and the post button is hidden.
		mUSStory = (USStory)getParcelableExtra("story", null);
		
		setTitle("评   论");
		
		mPostCommentBtn = findViewById(R.id.btn_comment);
		mPostCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the editor is wrapped in the login manager's token check, and the
				// editor's result comes back to onActivityResult under Comment_RequestCode.
				BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(CommentListActivity.this, new Runnable() {
					public void run() {
						Intent intent = new Intent(CommentListActivity.this, CommentEditActivity.class);
						intent.putExtra("story", mUSStory);
						startActivityForResult(intent, Comment_RequestCode);		
						overridePendingTransition(0, 0);
					}
				});
			}
		});
		
		mListView = (KPRefreshListView) findViewById(R.id.listview);
		mAdapter = new CommentAdapter(CommentListActivity.this, mCommentList);
		// Runs on every notifyDataSetChanged, so the list view stays hidden whenever mCommentList
		// is empty, including after a first page that returns nothing.
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				if (mCommentList.size() == 0) {
					mListView.setVisibility(View.GONE);
				} else {
					mListView.setVisibility(View.VISIBLE);
				}
			}
		});
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setAdapter(mAdapter);
		
		// Hidden from the start until a response has put at least one comment in the list.
		mListView.setVisibility(View.GONE);
		
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final Comment comment = (Comment) parent.getItemAtPosition(position);
				
				BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(CommentListActivity.this, new Runnable() {
					public void run() {
						if (comment != null) {
							Intent intent = new Intent(CommentListActivity.this, CommentEditActivity.class);
							intent.putExtra("story", mUSStory);
							// Sending the tapped comment along with the story opens the editor on
							// that comment rather than on a blank one.
							intent.putExtra("comment", comment);
							startActivityForResult(intent, Comment_RequestCode);		
							overridePendingTransition(0, 0);
						}
					}
				});
			}
		};
		mListView.setOnItemClickListener(onItemClickListener);
		
		mListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
			@Override
			public void pullUpToRefresh() {
				// The id of the last loaded comment becomes the paging cursor, so with 20 comments
				// loaded, item 19's commentId is sent. From then on mLastId is non-zero, so
				// responses append instead of clearing.
				if (mCommentList != null && mCommentList.size() != 0) {
					int lastIndex = mCommentList.size() - 1;
					mLastId = mCommentList.get(lastIndex).commentId;
				}
				
				requestCommentsFromServer(mLastId);
			}
		});
		
		if (mUSStory != null) {
			//开始向评论列表数据请求
			mLastId = 0;
			requestCommentsFromServer(mLastId);
			mPostCommentBtn.setVisibility(View.VISIBLE);
		}else{
			mPostCommentBtn.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		
		// A new intent may carry a different story, so the list is reloaded from the first page,
		// and that response clears the old comments.
		mUSStory = (USStory)getIntent().getExtras().get("story");

		if (mUSStory != null) {
			//开始向评论列表数据请求
			mLastId = 0;
			requestCommentsFromServer(mLastId);	
			mPostCommentBtn.setVisibility(View.VISIBLE);
		}else{
			mPostCommentBtn.setVisibility(View.GONE);
		}
	}	

	private void requestCommentsFromServer(long lastId) {
		showLoadingDialog();
		
		if (mCommentListRequest != null){
			// Only one request is kept in mCommentListRequest, so the previous one is cancelled
			// before it is replaced.
			mCommentListRequest.cancelRequest();
		}
		mCommentListRequest = new RequestCommentList(mUSStory._id, lastId, 20);
		
		mCommentListRequest.setOnResponseListener(new ResponseHandler(){
			@Override
			public void onResponseError(int errCode, final String errStr, Object aRespnoseData) {
				if (errStr != null) {
					showToast(errStr);
				}
				
				// Only a failed first page shows the retry alert. A failed later page leaves the
				// loaded comments as they are.
				if (mLastId == 0) {
					if (mCommentList.size() == 0) {
						View.OnClickListener btnOnClickListener = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mLastId = 0;
								requestCommentsFromServer(mLastId);
							}
						};
						showAlertView("网络信息读取失败\n请点击屏幕重试", btnOnClickListener);
					}else{
						hideAlertView();
					}
				}
				
				dismissLoadingDialog();
				mListView.setPullUpToRefreshFinish();
			}
			@Override
			public void onResponse(Object... response) {
				// The response is read as [comment list, total count, server time]. A response
				// with fewer than three entries changes nothing and only finishes the loading UI.
				if (response != null && response.length > 2) {
					ArrayList<Comment> commentList = null;
					int totalCommentCount = -1;
					long serverTime = 0;
					
					Object param0 = response[0];
					Object param1 = response[1];
					Object param2 = response[2];
					
					if (param0 != null && param0 instanceof ArrayList<?>){
						commentList = (ArrayList<Comment>)param0;
					}
					
					if (param1 != null && param1 instanceof Integer){
						totalCommentCount = (Integer)param1;
					}
					
					if (param2 != null && param2 instanceof Long){
						serverTime = (Long)param2;
					}
					
					// Only the first page sets the total, and the total is written onto the story
					// object as well.
					if (mLastId == 0 && totalCommentCount > -1){
						mTotalCommentCount = totalCommentCount;
						mUSStory.commentCount = mTotalCommentCount;
					}
					
					if (mLastId == 0){
						mCommentList.clear();
					}
					
					if (commentList != null) {
						mCommentList.addAll(commentList);
					}
					
					if (serverTime > 0){
						mAdapter.setServerTime(serverTime);
					}
					mAdapter.notifyDataSetChanged();
					if (mCommentList.size() == 0) {
						showAlertView("当前故事没有评论");
					}
					
					// Pull-up stays on only while fewer comments are loaded than the total. For
					// example, with a total of 45, 40 loaded keeps it on and 45 turns it off.
					// While the total is still -1, any size is >= -1, so pull-up is off.
					if (mCommentList.size() >= mTotalCommentCount) {
						mListView.setPullUpToRefreshable(false);
					}else{
						mListView.setPullUpToRefreshable(true);
					}
					
				}
								
				dismissLoadingDialog();				
				mListView.setPullUpToRefreshFinish();
			}});
		
		mCommentListRequest.execute();
	}
	
	private final int Comment_RequestCode = 100; 
	/**
	 * 注意在CommentEditActivity发布或修改评论后，需要刷新列表数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Comment_RequestCode:
			if (resultCode == RESULT_OK) {
				Comment userComment = (Comment) data.getExtras().get("comment");
				if (userComment != null) {
					// The adapter's last server time is used as the creation time for the new
					// comment before it is put at index 0.
					userComment.createTime = mAdapter.getServerTime();
					mCommentList.add(0, userComment);
					mAdapter.notifyDataSetChanged();	
				}
				
				//用户发表评论后，给评论总条数加1
				mTotalCommentCount++;
				mUSStory.commentCount = mTotalCommentCount;
			}
			
			break;
		}
		
		// Scrolls to the top after any result so that a comment just added at index 0 is in view.
		if (mCommentList.size() > 0) {
			mListView.setSelection(0);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}
	
}
