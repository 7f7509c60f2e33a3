/*
 * Shows a tabbed message center: a feedback tab hosted by the FeedbackAPI library plus comment,
 * system and show-message lists that read rows from MessageProvider through cursor adapters. The
 * MESSAGE_TYPE intent extra chooses the starting tab, and each tab's frame index equals its type
 * constant because the frames are added in constant order. The activity keeps the visible tab's
 * MessageController in one field; the clear button, the read-marking and the new-point badges all
 * act on it, and the badges are also refreshed whenever MessageProvider reports an incoming
 * message. Tapping a list row finds the story through a local two-table join, or requests it from
 * the server when it is not stored, then plays it or opens an action dialog.
 */
package com.telsarel.babyting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Comment;
import com.telsarel.babyting.database.entity.MessageFromServer;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.provider.MessageProvider;
import com.telsarel.babyting.database.util.EntityManager;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.RequestUsStoryByStoryIDAndGameID;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.adapter.AbsListViewCursorAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.ui.controller.BabyShowListController;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.controller.StoryCommentManager;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.KPOperateDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.frame.KPBaseFrame;
import com.telsarel.babyting.ui.view.frame.KPFrame;
import com.telsarel.babyting.ui.view.frame.KPFramePager;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends KPAbstractActivity implements
		View.OnClickListener, UmengReport.UmengPage, KPFramePager.Listener,
		MessageProvider.MessageObserver {

	/**
	 * The type constants double as tab indices in mFramePager (feedback 0, comment 1, system 2,
	 * show 3), so changing a value also changes which tab setCurrentFrame and setNewPointVisiable
	 * address.
	 */
	public final static int MESSAGE_FEEDBACK = 0;
	public final static int MESSAGE_COMMENT = 1;
	public final static int MESSAGE_SYSTEM = 2;

	public final static int MESSAGE_BABYSHOW = 3;

	/**
	 * Clear button; it is shown only while the current tab's controller reports at least one
	 * message.
	 */
	private View mClearBtn = null;
	private FrameLayout mTabFeedBack = null;

	/**
	 * Controller of the visible tab, replaced in onFrameChanged; clear, count and read-marking
	 * calls all go through it.
	 */
	private MessageController mCurrentController;

	// 最外层的Tab表
	private KPFramePager mFramePager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_center);
		setTitle("消息中心");

		// A missing extra falls back to the feedback tab; any value other than the four constants
		// finishes the activity below.
		int type = this.getIntent()
				.getIntExtra("MESSAGE_TYPE", MESSAGE_FEEDBACK);

		mClearBtn = findViewById(R.id.c_ClearMessages);
		mClearBtn.setOnClickListener(this);

		mTabFeedBack = (FrameLayout)findViewById(R.id.feedback_container);

		// 最顶层的Tab
		mFramePager = (KPFramePager) findViewById(R.id.frame_pager);
		// All four frames are built before the type check so the chosen one can be kept as the
		// current controller before any frame is added.
		BaichuanFeedbackFrame fbMsgFrame = new BaichuanFeedbackFrame(this);
		MessageListFrame sysMsgFrame = new MessageListFrame(this, MESSAGE_SYSTEM);
		MessageListFrame babyMsgFrame = new MessageListFrame(this, MESSAGE_BABYSHOW);
		MessageListFrame commentMsgFrame = new MessageListFrame(this, MESSAGE_COMMENT);

		if (type == MESSAGE_FEEDBACK) {
			mCurrentController = fbMsgFrame;
		} else if (type == MESSAGE_SYSTEM) {
			mCurrentController = sysMsgFrame;
		} else if (type == MESSAGE_BABYSHOW) {
			mCurrentController = babyMsgFrame;
		} else if (type == MESSAGE_COMMENT) {
			mCurrentController = commentMsgFrame;
		} else {
			// Returning here skips adding frames and registering the message observer.
			finish();
			return;
		}

		// The order of these calls fixes the tab indices and must match the MESSAGE_* values,
		// since setCurrentFrame(type) and onFrameChanged(index) treat the type and the index as
		// the same number.
		mFramePager.addFrame(fbMsgFrame, "意见反馈");
		mFramePager.addFrame(commentMsgFrame, "评论");
		mFramePager.addFrame(sysMsgFrame, "系统");
		mFramePager.addFrame(babyMsgFrame, "企鹅秀");

	    mFramePager.setListener(this);
		mFramePager.setCurrentFrame(type);

		// Opening a tab counts as reading it: the current tab's stored messages are marked read
		// and its counter cleared before the badges are redrawn, so the opened tab shows no badge.
		mCurrentController.clearNewPoint();
		refreshNewMessageCount();

		// getCount returns 0 while a list frame's adapter has not been created yet, so the button
		// stays hidden until a frame reports rows.
		updateClearBtnVisiable();

		UmengReport.onEvent("44063");

		// Paired with the unregister in onDestroy; while registered, onReceiveMessage redraws the
		// badges.
		MessageProvider.registerMessageObserver(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the superclass runs here and setIntent is not called, so a MESSAGE_TYPE carried by
		// a later intent does not switch tabs.
		super.onNewIntent(intent);
	}

	@Override
	public void onFrameChanged(int index, KPFrame frame) {
		// Every frame added in onCreate implements MessageController, so the cast holds for all
		// four tabs.
		mCurrentController = (MessageController) frame;

		// The feedback fragment sits in the activity-level feedback_container, so it is made
		// visible only on the feedback tab and hidden (INVISIBLE keeps its layout) on the other
		// tabs.
		if (index == MESSAGE_FEEDBACK){
		    mTabFeedBack.setVisibility(View.VISIBLE);
		}else{
		    mTabFeedBack.setVisibility(View.INVISIBLE);
		}

		updateClearBtnVisiable();

		mCurrentController.clearNewPoint();
		refreshNewMessageCount();
	}

	/**
	 * Called by the activity and by each list frame whenever its row count may have changed; the
	 * feedback frame always reports 0, which hides the button there.
	 */
	public void updateClearBtnVisiable() {
		if (mCurrentController.getCount() == 0) {
			mClearBtn.setVisibility(View.GONE);
		} else {
			mClearBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onTabModeChanged(boolean narrowed) {
	}

	@Override
	public void onHeaderScroll(int alpha) {
	}

	/**
	 * Badges follow NewPointController counters, not cursor rows; the feedback tab never gets a
	 * badge because it has no counter here. Example: a comment count of 2 with the other counts at
	 * 0 shows a dot only on tab 1.
	 */
	private void refreshNewMessageCount() {
		if (NewPointController.MY_MESSAGE_SYSTEM.getNewCount() > 0){
			mFramePager.setNewPointVisiable(true, MESSAGE_SYSTEM);
		}else{
			mFramePager.setNewPointVisiable(false, MESSAGE_SYSTEM);
		}
		if (NewPointController.MY_MESSAGE_SHOW.getNewCount() > 0){
			mFramePager.setNewPointVisiable(true, MESSAGE_BABYSHOW);
		}else{
			mFramePager.setNewPointVisiable(false, MESSAGE_BABYSHOW);
		}
		if (NewPointController.MY_MESSAGE_COMMENT.getNewCount() > 0){
			mFramePager.setNewPointVisiable(true, MESSAGE_COMMENT);
		}else{
			mFramePager.setNewPointVisiable(false, MESSAGE_COMMENT);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.c_ClearMessages:
			// Delegates to the visible tab; list frames ask for confirmation first, and the
			// feedback frame does nothing.
			mCurrentController.clearMessage();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The observer is removed before the pager is torn down, so no badge refresh can reach a
		// destroyed pager.
		MessageProvider.unregisterMessageObserver(this);
		mFramePager.destory();
		super.onDestroy();
	}

	/**
	 * Joins one USStory row with its author's UserInfo row and returns null when the story is not
	 * stored, the author row is missing, the join yields other than exactly one row, or reading
	 * fails. The cursor is closed in the finally block on every path, including the early return.
	 */
	public USStoryAndUserInfo getUSStoryAndUserInfoByStoryID(long aStoryID) {

		// Cursor column numbers follow the order of these appends: USStory columns take 0 to 20
		// and UserInfo columns 21 to 26, so inserting a column here shifts every getXxx index
		// below.
		StringBuilder iBuilder = new StringBuilder("SELECT ");
		iBuilder.append("USStory._id,");
		iBuilder.append("USStory.name,");
		iBuilder.append("USStory.seconds,");
		iBuilder.append("USStory.gameid,");
		iBuilder.append("USStory.praise,");
		iBuilder.append("USStory.count,");
		iBuilder.append("USStory.audurl,");
		iBuilder.append("USStory.state,");
		iBuilder.append("USStory.note,");
		iBuilder.append("USStory.picurl,");
		iBuilder.append("USStory.zoompicurl,");
		iBuilder.append("USStory.ctime,");
		iBuilder.append("USStory.stamp,");
		iBuilder.append("USStory.intro,");
		iBuilder.append("USStory.online,");//15
		iBuilder.append("USStory.gpraise,");
		iBuilder.append("USStory.gcount,");
		iBuilder.append("USStory.sharecount,");
		iBuilder.append("USStory.shareurl,");
		iBuilder.append("USStory.userId,");
		iBuilder.append("USStory.lastPraiseTimestamp,");


		// 用户表
		iBuilder.append("UserInfo.userid,");
		iBuilder.append("UserInfo.author,");
		iBuilder.append("UserInfo.gender,");
		iBuilder.append("UserInfo.birthday,");
		iBuilder.append("UserInfo.district,");
		iBuilder.append("UserInfo.figure");
		iBuilder.append(" FROM ");
		iBuilder.append("USStory,UserInfo");
		iBuilder.append(" WHERE ");
		// The id is a long concatenated as a number; the inner join on userId means a story whose
		// author row is absent yields no row and therefore null.
		iBuilder.append("USStory._id = " + aStoryID);
		iBuilder.append(" AND ");
		iBuilder.append("USStory.userId = UserInfo.userid");

		Cursor iCursor = EntityManager.getInstance().getReader()
				.rawQuery(iBuilder.toString(), null);
		try {
			if (iCursor != null) {
				if (iCursor.moveToFirst()) {
					int iCount = iCursor.getCount();

					if (iCount != 1) {
						return null;
					}

					USStoryAndUserInfo iStoryAndUserInfo = new USStoryAndUserInfo();
					USStory iUSStory = new USStory();
					UserInfo iUser = new UserInfo();

					// Example of the mapping: index 0 is USStory._id, index 20 is
					// lastPraiseTimestamp, and index 21 is the first UserInfo column, userid.
					iUSStory._id = iCursor.getLong(0);
					iUSStory.name = iCursor.getString(1);
					iUSStory.seconds = iCursor.getInt(2);
					iUSStory.gameid = iCursor.getInt(3);
					iUSStory.praise = iCursor.getInt(4);
					iUSStory.count = iCursor.getInt(5);
					iUSStory.audurl = iCursor.getString(6);

					iUSStory.state = iCursor.getInt(7);
					iUSStory.note = iCursor.getString(8);
					iUSStory.picurl = iCursor.getString(9);
					iUSStory.zoompicurl = iCursor.getString(10);
					iUSStory.ctime = iCursor.getLong(11);

					iUSStory.stamp = iCursor.getLong(12);
					iUSStory.intro = iCursor.getString(13);
					iUSStory.online = iCursor.getLong(14);

					iUSStory.gpraise = iCursor.getInt(15);
					iUSStory.gcount = iCursor.getInt(16);
					iUSStory.sharecount = iCursor.getInt(17);
					iUSStory.shareurl = iCursor.getString(18);
					iUSStory.userId = iCursor.getInt(19);
					iUSStory.lastPraiseTimestamp = iCursor.getLong(20);

					iUser.userid = iCursor.getInt(21);
					iUser.author = iCursor.getString(22);
					iUser.gender = iCursor.getInt(23);
					iUser.birthday = iCursor.getLong(24);
					iUser.district = iCursor.getInt(25);
					iUser.figure = iCursor.getString(26);

					iStoryAndUserInfo._order = 0;
					iStoryAndUserInfo.usStory = iUSStory;
					iStoryAndUserInfo.userInfo = iUser;

					return iStoryAndUserInfo;
				}
			}
		} catch (Exception e) {
			// Any read error is logged and falls through to the null return after the cursor is
			// closed.
			KPLog.w(e);
		} finally {
			if (iCursor != null) {
				iCursor.close();
			}
		}
		return null;
	}

	// 消息列表页面
	private class MessageListFrame extends KPBaseFrame implements MessageController {

		/**
		 * List frame for one of the comment, system or show message types; mType selects the
		 * cursor query, the row layout, the read-marking and the delete call.
		 */
		private KPRefreshListView mListView;
		private MessageAdapter mMessageAdapter = null;
		private int mType;

		public MessageListFrame(Context context, int type) {
			super(context);
			mType = type;
		}

		@Override
        protected void onCreate() {
            super.onCreate();

			// Runs when the frame's own onCreate is invoked; the adapter and list exist only from
			// this point, which is why getCount checks for a null adapter.
			setContentView(R.layout.fragment_message);
			mListView = (KPRefreshListView) findViewById(android.R.id.list);

			// Any type other than show or comment, in practice MESSAGE_SYSTEM, gets the system
			// adapter and query.
			if (mType == MESSAGE_BABYSHOW) {
				mMessageAdapter = new BabyShowMessageAdapter(
						MessageCenterActivity.this,
						MessageProvider.findBabyShowMessage(getContext()));
			} else if (mType == MESSAGE_COMMENT) {
				mMessageAdapter = new CommentMessageAdapter(
						MessageCenterActivity.this,
						MessageProvider.findCommentMessage(getContext()));
			} else {
				mMessageAdapter = new SystemMessageAdapter(
						MessageCenterActivity.this,
						MessageProvider.findSystemMessage(getContext()));
			}
			// Re-evaluates the empty view and clear button each time the adapter reports a data
			// change, for example after clearMessage refreshes it; it also marks whichever tab is
			// current as read.
			mMessageAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					if (mMessageAdapter.getCount() == 0) {
						showAlertView("暂时没有新消息了\n等等再试试吧！",
								R.drawable.alert_empty);
					} else {
						hideAlertView();
					}
					MessageCenterActivity.this.updateClearBtnVisiable();
					mCurrentController.clearNewPoint();
				}
			});
			mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			mListView.setAdapter(mMessageAdapter);

			mListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							try {
								// The list hands back the adapter's Cursor positioned on the
								// tapped row, so columns are read by name rather than through
								// parseData.
								Cursor iCusor = (Cursor) parent
										.getItemAtPosition(position);

								MessageFromServer iMessage = new MessageFromServer();

								iMessage._id = iCusor.getInt(iCusor
										.getColumnIndex("_id"));
								iMessage.Type = iCusor.getString(iCusor
										.getColumnIndex("Type"));
								iMessage.Title = iCusor
										.getString(iCusor
												.getColumnIndex("Title"));
								iMessage.Text = iCusor.getString(iCusor
										.getColumnIndex("Text"));
								iMessage.IconUrl = iCusor
										.getString(iCusor
												.getColumnIndex("IconUrl"));

								iMessage.CTime = iCusor.getLong(iCusor
										.getColumnIndex("CTime"));
								iMessage.StoryID = iCusor.getLong(iCusor
										.getColumnIndex("StoryID"));
								iMessage.CommentId = iCusor
										.getLong(iCusor
												.getColumnIndex("CommentId"));
								iMessage.ReplyId = iCusor
										.getLong(iCusor
												.getColumnIndex("ReplyId"));
								iMessage.CommentUserID = iCusor
										.getLong(iCusor
												.getColumnIndex("CommentUserID"));
								iMessage.IsReaded = iCusor
										.getInt(iCusor
												.getColumnIndex("IsReaded"));

								iMessage.modeType = iCusor
										.getInt(iCusor
												.getColumnIndex("modeType"));
								// Logs the mode type on every tap, at error level, under the tag
								// ">>>".
								Log.e(">>>", "modeType:" + iMessage.modeType);

								// Type "2" rows are show messages and "1" rows are comments; any
								// other type, such as system notices, does nothing on tap. A null
								// Type throws here and the catch below swallows it, so the tap is
								// ignored.
								if (iMessage.Type.equals("2")) {
									babyshowItemClick(iMessage.StoryID);
								} else if (iMessage.Type.equals("1")) {
									commentItemClick(iMessage.StoryID,
											iMessage.modeType, iMessage);
								}
							} catch (Exception e) {
							}
						}
					});

			if (mMessageAdapter.getCount() == 0) {
				showAlertView("暂时没有新消息了\n等等再试试吧！",
						R.drawable.alert_empty);
			} else {
				hideAlertView();
			}
			MessageCenterActivity.this.updateClearBtnVisiable();
		}

		/**
		 * Non-positive story ids are ignored. A stored story plays at once; otherwise a server
		 * request is sent with a loading dialog that both callbacks dismiss.
		 */
		private void babyshowItemClick(long storyId) {
			if (storyId > 0) {
				USStoryAndUserInfo iStory = MessageCenterActivity.this.getUSStoryAndUserInfoByStoryID(storyId);

				if (iStory == null || iStory.usStory == null) {
					RequestUsStoryByStoryIDAndGameID iRequest = new RequestUsStoryByStoryIDAndGameID(
							storyId, -1);
					iRequest.setOnResponseListener(new ResponseHandler() {
						@Override
						public void onResponse(Object... response) {
							dismissLoadingDialog();
							if (response != null && response.length > 0
									&& response[0] != null
									&& response[0] instanceof USStoryAndUserInfo) {

								USStoryAndUserInfo iStory = (USStoryAndUserInfo) response[0];
								// A successful response whose usStory is null just closes the
								// loading dialog without feedback.
								if (iStory.usStory != null) {
									BabyShowListController.getInstance()
											.setPlayList(iStory.usStory._id);
									RecordPlayActivity
											.playRecord(MessageCenterActivity.this);
								}
							} else {
								MessageCenterActivity.this.showToast("请求失败，请检查网络状况!");
							}
						}

						@Override
						public void onResponseError(int aCode,
								String aErrorMessage, Object aRespnoseData) {
							dismissLoadingDialog();
							// The two specific error codes get their own toast texts; every other
							// code gets the generic network-failure toast.
							if (aCode == -3421) {
								MessageCenterActivity.this.showToast("没有这个故事哦！~");
							} else if (aCode == 5) {
								MessageCenterActivity.this.showToast("这个故事已经被用户删除了!");
							} else {
								MessageCenterActivity.this.showToast("请求失败，请检查网络状况!");
							}
						}
					});
					// The dialog is shown before execute so it is on screen before any callback
					// can dismiss it.
					showLoadingDialog();
					iRequest.execute();
				} else {
					// Playback is two steps: the controller's play list is set to this story id,
					// then RecordPlayActivity starts playing from it.
					BabyShowListController.getInstance().setPlayList(
							iStory.usStory._id);
					RecordPlayActivity.playRecord(MessageCenterActivity.this);
				}
			}
		}

		/**
		 * modeType 4 marks a comment on a show story, which is resolved to a full
		 * USStoryAndUserInfo (locally or from the server) before its dialog opens; every other
		 * mode type opens the story dialog directly with just the id and mode type.
		 */
		private void commentItemClick(long storyId, int modeType,
				final MessageFromServer message) {
			if (storyId > 0) {
				if (modeType == 4) {
					USStoryAndUserInfo iStory = MessageCenterActivity.this.getUSStoryAndUserInfoByStoryID(storyId);
					if (iStory == null || iStory.usStory == null) {
						RequestUsStoryByStoryIDAndGameID iRequest = new RequestUsStoryByStoryIDAndGameID(
								storyId, -1);

						iRequest.setOnResponseListener(new ResponseHandler() {
							@Override
							public void onResponse(Object... response) {
								dismissLoadingDialog();
								if (response != null && response.length > 0
										&& response[0] != null
										&& response[0] instanceof USStoryAndUserInfo) {

									USStoryAndUserInfo iStory = (USStoryAndUserInfo) response[0];
									// The server's result is passed on unchecked for a null
									// usStory, unlike the playback path in babyshowItemClick.
									showBabyShowStoryOperateDialog(iStory,
											message);
								} else {
									MessageCenterActivity.this.showToast("请求失败，请检查网络状况!");
								}
							}

							@Override
							public void onResponseError(int aCode,
									String aErrorMessage, Object aRespnoseData) {
								dismissLoadingDialog();
								if (aCode == -3421) {
									MessageCenterActivity.this.showToast("没有这个故事哦！~");
								} else if (aCode == 5) {
									MessageCenterActivity.this.showToast("这个故事已经被用户删除了!");
								} else {
									MessageCenterActivity.this.showToast("请求失败，请检查网络状况!");
								}
							}
						});
						showLoadingDialog();
						iRequest.execute();
					} else {
						showBabyShowStoryOperateDialog(iStory, message);
					}
				} else {
					showStoryOperateDialog(storyId, modeType, message);
				}
			}
		}

		/**
		 * Action dialog for a comment on a show story: play the work, open its comment list, or
		 * reply to the commenter.
		 */
		private void showBabyShowStoryOperateDialog(
				final USStoryAndUserInfo story, final MessageFromServer message) {
			KPOperateDialog dialog = new KPOperateDialog(
					MessageCenterActivity.this, 1);
			String[] items = new String[3];
			items[0] = "查看作品";
			items[1] = "查看评论";
			items[2] = "回复评论";
			dialog.setOperateItems(null, items);
			dialog.setOnItemClickListener(new KPOperateDialog.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					if (position == 0) {
						BabyShowListController.getInstance().setPlayList(
								story.usStory._id);
						RecordPlayActivity
								.playRecord(MessageCenterActivity.this);
					} else if (position == 1) {
						Intent intent = new Intent(MessageCenterActivity.this,
								CommentListActivity.class);
						intent.putExtra("story", story.usStory);
						MessageCenterActivity.this.startActivity(intent);
					} else if (position == 2) {
						// The reply target is built from the message: its Title is used as the
						// commenter's name, and CommentUserID and CommentId identify whom and what
						// is being answered.
						Comment comment = new Comment();
						comment.userName = message.Title;
						comment.userId = message.CommentUserID;
						comment.commentId = message.CommentId;
						Intent intent = new Intent(MessageCenterActivity.this,
								CommentEditActivity.class);
						intent.putExtra("story", story.usStory);
						intent.putExtra("comment", comment);
						MessageCenterActivity.this.startActivity(intent);
						// Passing 0 for both animations turns off the transition into the edit
						// screen.
						MessageCenterActivity.this.overridePendingTransition(0, 0);
					}
				}
			});
			dialog.show();
		}

		/**
		 * Action dialog for comments on ordinary stories, which are identified only by story id
		 * and mode type rather than by a loaded story object.
		 */
		private void showStoryOperateDialog(final long storyId,
				final int modeType, final MessageFromServer message) {
			KPOperateDialog dialog = new KPOperateDialog(
					MessageCenterActivity.this, 1);
			String[] items = new String[3];
			items[0] = "查看故事";
			items[1] = "查看评论";
			items[2] = "回复评论";
			dialog.setOperateItems(null, items);
			dialog.setOnItemClickListener(new KPOperateDialog.OnItemClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					if (position == 0) {
						BabytingAction.onAction(
								Uri.parse("babyting://play/story?id="
										+ storyId + "&type=" + modeType),MessageCenterActivity.this, MessageCenterActivity.this.getPageName());
					} else if (position == 1) {
						Intent intent = new Intent(MessageCenterActivity.this,
								StoryCommentListActivity.class);
						intent.putExtra("storyId", storyId);
						intent.putExtra("modeType", modeType);
						MessageCenterActivity.this.startActivity(intent);
					} else if (position == 2) {
						Intent intent = new Intent(MessageCenterActivity.this,
								StoryCommentEditActivity.class);
						intent.putExtra("storyId", storyId);
						intent.putExtra("modeType", modeType);
						// The reply screen receives the original comment id, the commenter's user
						// id, and the message Title as the commenter's name.
						intent.putExtra("replayCommentId", message.CommentId);
						intent.putExtra("replayUserId", message.CommentUserID);
						intent.putExtra("replayUserName", message.Title);

						// Started for a result with request code 0.
						MessageCenterActivity.this.startActivityForResult(intent, 0);
					}
				}
			});
			dialog.show();
		}

		/**
		 * Marks every stored message of this frame's type read in the provider and zeroes the
		 * matching badge counter; a type with no matching branch changes nothing.
		 */
		@Override
		public void clearNewPoint() {
			if (mType == MESSAGE_SYSTEM) {
				MessageProvider.setSystemMessageReaded(MessageCenterActivity.this);
				NewPointController.MY_MESSAGE_SYSTEM.clearNewCount();
			} else if (mType == MESSAGE_BABYSHOW) {
				MessageProvider
						.setBabyShowMessageReaded(MessageCenterActivity.this);
				NewPointController.MY_MESSAGE_SHOW.clearNewCount();
			} else if (mType == MESSAGE_COMMENT) {
				MessageProvider
						.setCommentMessageReaded(MessageCenterActivity.this);
				NewPointController.MY_MESSAGE_COMMENT.clearNewCount();
			}
		}

		@Override
		public int getCount() {
			// A null adapter means the frame's onCreate has not run yet; counting 0 keeps
			// updateClearBtnVisiable from failing on an unbuilt tab.
			return mMessageAdapter != null ? mMessageAdapter.getCount() : 0;
		}

		@Override
		public void clearMessage() {
			// An empty list skips the confirmation dialog and only shows a toast.
			if (mMessageAdapter.getCount() != 0) {
				String alertText = "";
				if (mType == MESSAGE_BABYSHOW) {
					alertText = "确认要清空企鹅秀消息吗？";
				} else if (mType == MESSAGE_SYSTEM) {
					alertText = "确认要清空系统消息吗？";
				} else if (mType == MESSAGE_COMMENT) {
					alertText = "确认要清空评论消息吗？";
				} else {
					alertText = "确认要清空所有消息吗？";
				}
				BTAlertDialog dialog = new BTAlertDialog(MessageCenterActivity.this);
				dialog.setTitle(alertText);
				dialog.setPositiveButton("清空", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rows are deleted in the provider first and the adapter is refreshed
						// afterwards, so the refreshed list no longer contains them.
						if (mType == MESSAGE_BABYSHOW) {
							MessageProvider
							.deleteBabyShowMessage(MessageCenterActivity.this);
						    mMessageAdapter.refresh();
						} else if (mType == MESSAGE_SYSTEM) {
							MessageProvider
							.deleteSystemMessage(MessageCenterActivity.this);
						    mMessageAdapter.refresh();
						} else if (mType == MESSAGE_COMMENT) {
							MessageProvider
									.deleteCommentMessage(MessageCenterActivity.this);
							mMessageAdapter.refresh();
						}
						// Runs for any type, so the badges are redrawn after any delete.
						MessageCenterActivity.this.refreshNewMessageCount();
					}
				});
				dialog.setNegativeButton("取消", null);
				dialog.show();
			} else {
				MessageCenterActivity.this.showToast("消息已经清空！~");
			}
		}

		/**
		 * Closes the cursor still held by the adapter when the frame is destroyed; exceptions are
		 * ignored so teardown continues.
		 */
		private void releaseCursor() {
			try{
				if (mMessageAdapter != null) {
					Cursor iCursor = mMessageAdapter.getCursor();
					if (iCursor != null) {
						iCursor.close();
					}
				}
			}catch(Exception e){
			}
		}

		@Override
		protected void onDestory() {
			super.onDestory();
			releaseCursor();
		}
	}

	/**
	 * Base adapter for the three list tabs: parseData turns each cursor row into a
	 * MessageFromServer, and subclasses build the row view and fill it from that object.
	 */
	private abstract class MessageAdapter extends AbsListViewCursorAdapter {

		public MessageAdapter(Activity aActivity, Cursor aCursor) {
			// The third argument is passed to AbsListViewCursorAdapter as true.
			super(aActivity, aCursor, true);
		}

		@Override
		protected Object parseData(View aCurView, Cursor aDataSource) {

			MessageFromServer iMessage = null;
			try {
				// Columns are read by name, so the three provider queries may differ in column
				// order as long as they share these names.
				iMessage = new MessageFromServer();

				iMessage._id = aDataSource.getInt(aDataSource
						.getColumnIndex("_id"));
				iMessage.Type = aDataSource.getString(aDataSource
						.getColumnIndex("Type"));
				iMessage.Title = aDataSource.getString(aDataSource
						.getColumnIndex("Title"));
				iMessage.Text = aDataSource.getString(aDataSource
						.getColumnIndex("Text"));
				iMessage.IconUrl = aDataSource.getString(aDataSource
						.getColumnIndex("IconUrl"));

				iMessage.CTime = aDataSource.getLong(aDataSource
						.getColumnIndex("CTime"));
				iMessage.StoryID = aDataSource.getLong(aDataSource
						.getColumnIndex("StoryID"));
				iMessage.CommentId = aDataSource.getLong(aDataSource
						.getColumnIndex("CommentId"));
				iMessage.ReplyId = aDataSource.getLong(aDataSource
						.getColumnIndex("ReplyId"));
				iMessage.CommentUserID = aDataSource.getLong(aDataSource
						.getColumnIndex("CommentUserID"));
				iMessage.IsReaded = aDataSource.getInt(aDataSource
						.getColumnIndex("IsReaded"));

				iMessage.modeType = aDataSource.getInt(aDataSource
						.getColumnIndex("modeType"));

			} catch (IllegalArgumentException e) {

			}
			return iMessage;
		}

		/**
		 * Public entry point for clearMessage to trigger the adapter's onContentChanged after rows
		 * are deleted.
		 */
		public void refresh() {
			onContentChanged();
		}
	}

	private class SystemMessageAdapter extends MessageAdapter {

		public SystemMessageAdapter(Activity activity, Cursor aCursor) {
			super(activity, aCursor);
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			ItemHolder iHolder = new ItemHolder();
			// Inflated with a null parent, so the row's root uses default layout parameters rather
			// than values resolved against the list.
			View convertView = MessageCenterActivity.this.getLayoutInflater().inflate(
					R.layout.item_system_message, null);
			iHolder.ItemIcon = (ImageView) convertView
					.findViewById(R.id.item_icon);
			iHolder.ItemTitle = (TextView) convertView
					.findViewById(R.id.item_name);
			iHolder.ItemText = (TextView) convertView
					.findViewById(R.id.item_desc);

			convertView.setTag(iHolder);
			return convertView;
		}

		/**
		 * View holder cached in the row's tag by createNewsConvertView and read back in
		 * configValue.
		 */
		public class ItemHolder {
			public ImageView ItemIcon;
			public TextView ItemTitle;
			public TextView ItemText;
		}

		@Override
		public void configValue(int position, Object aData, View convertView) {
			ItemHolder iHolder = (ItemHolder) convertView.getTag();
			MessageFromServer iMsg = (MessageFromServer) aData;

			// System rows show the message Text in the name view and the relative time in the
			// description view; the Title is not displayed.
			iHolder.ItemTitle.setText(iMsg.Text);

			// Times are measured against the server clock held by StoryCommentManager rather than
			// the device clock.
			long nowTime = StoryCommentManager.getInstance().getServerTime();
			String timeStr = TimeUtil.getCommentTimeString(iMsg.CTime, nowTime);

			iHolder.ItemText.setText(timeStr);
			// The icon is loaded only for an absolute http or https URL; a null, empty or
			// otherwise prefixed value hides the image view.
			if (iMsg.IconUrl != null && iMsg.IconUrl.length() > 0
					&& iMsg.IconUrl.startsWith("http")) {
				iHolder.ItemIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(iMsg.IconUrl,
						iHolder.ItemIcon, R.drawable.ic_babyvoice100x100);
			} else {
				iHolder.ItemIcon.setVisibility(View.GONE);
			}
		}
	}

	private class BabyShowMessageAdapter extends MessageAdapter {
		public BabyShowMessageAdapter(Activity activity, Cursor aCursor) {
			super(activity, aCursor);
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			ItemHolder iHolder = new ItemHolder();
			View convertView = MessageCenterActivity.this.getLayoutInflater().inflate(
					R.layout.story_comment_list_item, null);
			iHolder.ItemIcon = (ImageView) convertView
					.findViewById(R.id.item_icon);
			iHolder.ItemTitle = (TextView) convertView
					.findViewById(R.id.item_name);

			iHolder.ItemText = (TextView) convertView
					.findViewById(R.id.item_desc);
			iHolder.ItemTime = (TextView) convertView
					.findViewById(R.id.item_time);

			convertView.setTag(iHolder);
			return convertView;
		}

		public class ItemHolder {
			public ImageView ItemIcon;
			public TextView ItemTitle;
			public TextView ItemText;
			public TextView ItemTime;
		}

		@Override
		public void configValue(int position, Object aData, View convertView) {
			ItemHolder iHolder = (ItemHolder) convertView.getTag();
			MessageFromServer iMsg = (MessageFromServer) aData;

			iHolder.ItemTitle.setText(iMsg.Title);

			long nowTime = StoryCommentManager.getInstance().getServerTime();
			String timeStr = TimeUtil.getCommentTimeString(iMsg.CTime, nowTime);

			iHolder.ItemTime.setText(timeStr);

			iHolder.ItemText.setText(iMsg.Text);
			// The text view's existing layout params are changed in place; since rows are
			// recycled, both branches must set leftMargin so a reused row does not keep the other
			// case's indent.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iHolder.ItemText.getLayoutParams();
			if (iMsg.IconUrl != null && iMsg.IconUrl.length() > 0
					&& iMsg.IconUrl.startsWith("http")) {
				iHolder.ItemIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(iMsg.IconUrl,
						iHolder.ItemIcon, R.drawable.home_common_default_icon);
				// With an icon the text is indented by the px_120 dimension to clear the image;
				// without one only px_20 is used.
				lp.leftMargin = (int) MessageCenterActivity.this.getResources().getDimension(
						R.dimen.px_120);
			} else {
				iHolder.ItemIcon.setVisibility(View.GONE);
				lp.leftMargin = (int) MessageCenterActivity.this.getResources().getDimension(
						R.dimen.px_20);
			}
		}
	}

	private class CommentMessageAdapter extends MessageAdapter {
		public CommentMessageAdapter(Activity activity, Cursor aCursor) {
			super(activity, aCursor);
		}

		@Override
		public View createNewsConvertView(int position, ViewGroup parent) {
			ItemHolder iHolder = new ItemHolder();
			View convertView = MessageCenterActivity.this.getLayoutInflater().inflate(
					R.layout.story_comment_list_item, null);
			iHolder.ItemIcon = (ImageView) convertView
					.findViewById(R.id.item_icon);
			iHolder.ItemTitle = (TextView) convertView
					.findViewById(R.id.item_name);

			iHolder.ItemText = (TextView) convertView
					.findViewById(R.id.item_desc);
			iHolder.ItemTime = (TextView) convertView
					.findViewById(R.id.item_time);

			convertView.setTag(iHolder);
			return convertView;
		}

		public class ItemHolder {
			public ImageView ItemIcon;
			public TextView ItemTitle;
			public TextView ItemText;
			public TextView ItemTime;
		}

		@Override
		public void configValue(int position, Object aData, View convertView) {
			ItemHolder iHolder = (ItemHolder) convertView.getTag();
			MessageFromServer iMsg = (MessageFromServer) aData;

			iHolder.ItemTitle.setText(iMsg.Title);

			long nowTime = StoryCommentManager.getInstance().getServerTime();
			String timeStr = TimeUtil.getCommentTimeString(iMsg.CTime, nowTime);

			iHolder.ItemTime.setText(timeStr);

			// A positive ReplyId marks a reply to the user's comment and selects the reply prefix;
			// 0 or a negative value selects the plain comment prefix.
			if (iMsg.ReplyId > 0) {
				iHolder.ItemText.setText("回复了你:" + iMsg.Text);
			} else {
				iHolder.ItemText.setText("评论了你:" + iMsg.Text);
			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iHolder.ItemText.getLayoutParams();
			if (iMsg.IconUrl != null && iMsg.IconUrl.length() > 0
					&& iMsg.IconUrl.startsWith("http")) {
				iHolder.ItemIcon.setVisibility(View.VISIBLE);
				// Comment avatars are loaded with displayBackground rather than displayImage,
				// unlike the show rows.
				ImageLoader.getInstance().displayBackground(iMsg.IconUrl,
						iHolder.ItemIcon, R.drawable.home_common_default_icon);
				lp.leftMargin = (int) MessageCenterActivity.this.getResources().getDimension(
						R.dimen.px_120);
			} else {
				iHolder.ItemIcon.setVisibility(View.GONE);
				lp.leftMargin = (int) MessageCenterActivity.this.getResources().getDimension(
						R.dimen.px_20);
			}
		}
	}

	@Override
	public String getPageName() {
		return "消息中心";
	}

	@Override
	// MessageObserver
	public void onReceiveMessage() {
		refreshNewMessageCount();
	}

	/**
	 * Contract each tab frame fulfils so the activity can clear, count and mark messages read for
	 * the visible tab without knowing its type.
	 */
	public interface MessageController {
		public void clearMessage();

		public int getCount();

		public void clearNewPoint();
	}

	/**
	 * Feedback tab hosted by the FeedbackAPI library; it holds no stored messages, so its
	 * controller methods do nothing and its count is always 0.
	 */
	public static class BaichuanFeedbackFrame extends KPBaseFrame implements MessageController{
		private static final String PAGE_NAME = "意见反馈";

		public BaichuanFeedbackFrame(Context context) {
			super(context);
		}

		@Override
		protected void onCreate() {
			super.onCreate();

			setContentView(R.layout.frame_baichuan_feedback);

			// 使用FeedbackAPI打开反馈页面
			final FragmentManager fm = ((KPAbstractActivity)getContext()).getSupportFragmentManager();
			// The transaction is begun and the fragment fetched now, but the replace and commit
			// run only when FeedbackAPI invokes the callback below.
			final FragmentTransaction transaction = fm.beginTransaction();
			final Fragment feedback = FeedbackAPI.getFeedbackFragment();
			FeedbackAPI.setFeedbackFragment(new Callable() {
				@Override
				public Object call() throws Exception {
					// The target container belongs to the activity layout, not to this frame, and
					// the activity hides it whenever another tab is selected.
					transaction.replace(R.id.feedback_container, feedback);
					transaction.commit();

					return null;
				}
			}, null);

			// Only a logged-in user's id and phone number are attached as extra info; a JSON error
			// is printed and no extra info is set.
			if(BabyTingLoginManager.getInstance().isLogin()){
				BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("userId", userInfo.userId);
					jsonObject.put("userPhone", userInfo.strTel);
					FeedbackAPI.setAppExtInfo(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onDestory() {
			super.onDestory();

			// Releases the library's fragment after the frame's own teardown.
			FeedbackAPI.cleanFeedbackFragment();
		}

		@Override
		public void clearNewPoint() {

		}

		@Override
		public int getCount() {
			// A constant 0 keeps the clear button hidden while this tab is visible.
			return 0;
		}

		@Override
		public void clearMessage() {

		}

	}

}
