/*
 * Plays the recorded story that BabyShowListController marks as current, and shows its author, its
 * praise, play, share and comment counts, and a pageable comment list. The list's header holds the
 * playback controls and the info bar. While the list is scrolled, ListViewScrollListener swaps
 * that bar for a pinned copy, and isFakeShowing tells every count update which copy to animate.
 * onCreate builds the views first and connects the audio controller last; on connect, UIListener
 * is registered and playback starts. From then on, player callbacks drive the seek bar and reset
 * the screen whenever the item changes. Each network response checks isCurID before touching the
 * UI, so replies for a story that is no longer playing are dropped.
 */
package com.telsarel.babyting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Comment;
import com.telsarel.babyting.database.entity.USStory;
import com.telsarel.babyting.database.entity.UserInfo;
import com.telsarel.babyting.database.sql.USStorySql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.weiyun.ReportUSStoryClickIncrement;
import com.telsarel.babyting.net.http.weiyun.RequestCommentList;
import com.telsarel.babyting.net.http.weiyun.RequestCommentPost;
import com.telsarel.babyting.net.http.weiyun.RequestPraise;
import com.telsarel.babyting.net.http.weiyun.RequestShare;
import com.telsarel.babyting.net.http.weiyun.RequestUSStoryInfo;
import com.telsarel.babyting.net.http.weiyun.RequestVolationStoryReport;
import com.telsarel.babyting.net.http.weiyun.RequestVolationUserPhotoWallReport;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.player.audio.AudioPlayerListener;
import com.telsarel.babyting.player.audio.AudioService;
import com.telsarel.babyting.player.audio.AudioServiceListener;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.UmengTimeReport;
import com.telsarel.babyting.share.ShareBuilder;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.adapter.CommentAdapter;
import com.telsarel.babyting.ui.common.USStoryAndUserInfo;
import com.telsarel.babyting.ui.controller.BabyShowListController;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.ShareController;
import com.telsarel.babyting.ui.controller.SmartBarController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.InfoDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.PlayImageView;
import com.telsarel.babyting.ui.view.ShareDialog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;

public class RecordPlayActivity extends RecordPlayBaseActivity implements UmengReport.UmengPage {
	/**
	 * The fake views mirror the header's info bar (praise, play, share and comment counts and
	 * icons) in a pinned bar that sits outside the list; only one of the two bars is visible at a
	 * time.
	 */
	private View fakeTop;
	private View fakeUSStoryInfoL;
	private TextView fakePraiseTextView;
	private ImageView fakePraiseIcon;
	private View fakePraiseL;
	private TextView fakePlayTextView;
	private ImageView fakePlayIcon;
	private TextView fakeShareTextView;
	private ImageView fakeShareIcon;
	private View fakeShareL;
	private TextView fakeCommentTextView;
	private ImageView fakeCommentIcon;
	private View fakeCommentL;

	/**
	 * Returned by getPageName for UmengReport.UmengPage.
	 */
	private final String PAGE_NAME = "录音播放";
	/**
	 * Invalidate_ID (-1) means the intent carried no KEY_FROM_USERID. mFirstFromUserId is taken
	 * from the creating intent and mProcessFromUserId from the latest onNewIntent;
	 * handleWhenWillDestory compares the two to choose where back leads.
	 */
	private final int Invalidate_ID = -1;
	private long mFirstFromUserId = Invalidate_ID;
	private long mProcessFromUserId = Invalidate_ID;
	/**
	 * Read only from intents delivered to onNewIntent; it selects PersonalHomePageActivity over
	 * OnlinePersonalHomePageActivity in handleWhenWillDestory.
	 */
	private boolean mIsLonginedId = false;
	/**
	 * Extra keys that callers put in the Bundle passed to playRecord(Activity, Bundle).
	 */
	public final static String KEY_FROM_USERID = "key_from_userid";
	public final static String KEY_IS_LOGINED_USER = "key_is_logined_user";

	/**
	 * Backing list of mCommentAdapter. It is cleared, appended to and inserted into in place,
	 * followed by notifyDataSetChanged, so the adapter and this field always refer to the same
	 * list.
	 */
	private ArrayList<Comment> mCommentList = new ArrayList<Comment>();

	/**
	 * Duration in milliseconds. It starts at 1 rather than 0 because refreshPlayProgress divides
	 * by it, and a long division by 0 throws ArithmeticException. resetUIInfo and onGetTotalTime
	 * overwrite it.
	 */
	private long totalTime = 1;

	private ImageView playIcon, praiseIcon, shareIcon, commentIcon;
	private TextView passTimeText, totalTimeText, commentTextView, praiseTextView, playTextView, shareTextView;

	private View playLogicView;
	private ImageView authorPhoto;
	private TextView authorName, authorGenderAndAge, authorCity;

	private View praiseL, shareL, commentL, commentTitleView, usStoryInfoL;

	private View mBtnPost;

	/**
	 * Paging cursor for the comment list: 0 asks for the first page, and pullUpToRefresh sets it
	 * to the id of the last loaded comment before asking for the next page.
	 */
	private long mLastCommentId = 0;

	/**
	 * Stays -1 until a first-page response reports a total. Because any list size is at least -1,
	 * a missing total turns pull-up paging off.
	 */
	private int mTotalCommentCount = -1;

	private final int Comment_RequestCode = 100;

	private KPRefreshListView mCommentListView = null;

	private BtnOnClickListener mOnClickListener = new BtnOnClickListener();

	private Animation playLogicAppearAnimation, playLogicDisappearAnimation;

	/**
	 * isAnimating makes the playImageView touch handler ignore taps while the controls are sliding
	 * in or out. isShowing starts true because the controls start visible and are hidden by the
	 * delayed message that onCreate posts.
	 */
	private boolean isFakeShowing = false;
	private boolean isAnimating = false;
	private boolean isShowing = true;

	/**
	 * Loaded once and shared by all count views; each addNumber call replaces its listener, so the
	 * text set at the end belongs to the most recent call.
	 */
	private Animation addNumberAnim = null;

	/**
	 * At most one comment-list request is active; requestCommentsFromServer cancels and detaches
	 * the previous one before creating another.
	 */
	private RequestCommentList mCommentListRequest;

	private View reportView;

	private SeekBar mSeekBar = null;

	private ImageTask mShowPhotoImageTask;

	private int sensitiveY = 0;// 相对屏幕的位置
	/**
	 * Reused buffer for getLocationOnScreen on every scroll callback; index 1 holds the on-screen
	 * y that is compared with sensitiveY.
	 */
	private int[] location = new int[2];// 记录位置

	private UIListener mListener = new UIListener();

	private EditText mInputEditText;

	/**
	 * Time of the last accepted comment-button tap. Taps closer than 2000 ms to it are ignored,
	 * and resetUIInfo sets it back to 0 so the first tap on a new story always passes.
	 */
	private long lastCommentClickTime = 0;
	private RequestCommentPost mCommentPostRequest;

	private CommentAdapter mCommentAdapter;

	/**
	 * When non-null, the next post is sent as a reply to this comment. List item clicks set it;
	 * the comment button and a successful reply clear it.
	 */
	private Comment mReplyComment = null;

	/**
	 * Comment built locally from a successful post; onCommentResult puts it at the head of the
	 * list so it shows without reloading.
	 */
	private Comment mNewComment = null;

	/**
	 * mUSStory and usstory_index record the story and list position that the comment input
	 * targets. onCommentResult inserts the new comment only if that position is still
	 * BabyShowListController's current one.
	 */
	private USStory mUSStory;

	private int usstory_index = 0;

	/**
	 * Created lazily by showLoadingDialog. Callbacks check getWindow() != null before calling
	 * dismiss.
	 */
	private ProgressDialog mLoadingDialog;

	/**
	 * Dispatch for mHandler. The isShowing check keeps a pending hide message from replaying the
	 * disappear animation on controls that the user has already hidden.
	 */
	private void handleCurMessage(Message msg) {
	    switch (msg.what) {
		// hide the play controls
		case MSG_DisappearPlayLogicView:
		    if (isShowing) {
			disappearPlayLogicView();
		    }
		    break;

		default:
		    break;
	    }
	}

	@Override
	public void showLoadingDialog() {
	    if (mLoadingDialog == null) {
		mLoadingDialog = new ProgressDialog(this);
		mLoadingDialog.setMessage("发送中...");
		mLoadingDialog.setCanceledOnTouchOutside(false);
	    }
	    mLoadingDialog.show();
	}

	/**
	 * Tells the server about a completed share. The response carries the updated USStory, whose
	 * sharecount is then shown, but only if that story is still the one playing.
	 */
	private void reportShare(final long id) {
		RequestShare request = new RequestShare(id);
		request.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {

			}

			@Override
			public void onResponse(Object... response) {
				if (response == null || response.length <= 0) {
					return;
				}
				if (!(response[0] instanceof USStory)) {
					return;
				}
				USStory story = (USStory) response[0];
				if (!isCurID(id)) {
					return;
				}
				// With the pinned bar visible, its icon is animated and the header text is set
				// without animation, so both copies show the same count afterwards.
				if (isFakeShowing) {
					addNumber(fakeShareIcon, fakeShareTextView, story.sharecount, false);
					if (shareTextView != null) {
						shareTextView.setText(USStory.countControl(story.sharecount));
					}
				} else {
					addNumber(shareIcon, shareTextView, story.sharecount, false);
				}
			}

		});
		request.execute();
	}

	/**
	 * Applied after a post finishes or fails. On RESULT_OK for the same story position, it inserts
	 * mNewComment at the top, stamped with the adapter's server time, and increments
	 * mTotalCommentCount. The list grew by one as well, so the pull-up comparison stays
	 * consistent. The displayed comment count is re-read from USStorySql, not taken from
	 * mTotalCommentCount. For every result code the input is emptied and the hint reset.
	 */
	private void onCommentResult(int resultCode) {
		if (resultCode == RESULT_OK && usstory_index == BabyShowListController.getInstance().getCurPosition()) {
			if (mNewComment != null) {
				mNewComment.createTime=mCommentAdapter.getServerTime();
				mCommentList.add(0, mNewComment);
				mCommentAdapter.notifyDataSetChanged();
			}
			if (commentTitleView.getVisibility() != View.VISIBLE) {
				commentTitleView.setVisibility(View.VISIBLE);
			}

			mTotalCommentCount++;

			USStoryAndUserInfo curData = BabyShowListController.getInstance().getCurData();
			if (curData != null) {
				USStory s = curData.usStory;
				s = USStorySql.getInstance().findById(s._id);
				if (s != null) {
					if (isFakeShowing) {
						addNumber(fakeCommentIcon, fakeCommentTextView, s.commentCount, false);
						commentTextView.setText(USStory.countControl(s.commentCount));
					} else {
						addNumber(commentIcon, commentTextView, s.commentCount, false);
					}
				}
			}
		}

		mInputEditText.setText("");
		mInputEditText.setHint("说点什么吧");
	}

	/**
	 * The hint names the reply target only when there is one; otherwise the current hint is kept.
	 * Focus is then forced onto the input.
	 */
	private void setReply() {
		if (mReplyComment != null) {
			mInputEditText.setHint("回复 " + mReplyComment.userName + "：");
		}
		mInputEditText.setFocusableInTouchMode(true);
		mInputEditText.requestFocus();
		mInputEditText.findFocus();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData(getIntent(),true);
		mUmeng = "babyshow_player";
		setContentView(R.layout.activity_record_play);

		// Created on the UI thread inside onCreate, so its messages run on the main looper and may
		// touch views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleCurMessage(msg);
			}
		};
		View back = findViewById(R.id.navigation_back);
		// Runs the same navigation step as the back key in onKeyDown before finishing.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				handleWhenWillDestory();
				RecordPlayActivity.this.finish();
			}
		});

		mInputEditText = (EditText) findViewById(R.id.comment_input);
		mInputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if (mReplyComment != null) {
			mInputEditText.setHint("回复 " + mReplyComment.userName + "：");
		} else {
			mInputEditText.setHint("最多输入140个字符");
		}
		mBtnPost = findViewById(R.id.btn_post);
		// The post runs only after a non-empty trimmed input, and it is built inside the runnable
		// passed to BabyTingLoginManager's login check.
		mBtnPost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (mUSStory == null) {
					return;
				}
				final String content = mInputEditText.getText().toString().trim();
				if (content.length() > 0) {
					BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(RecordPlayActivity.this, new Runnable() {

						@Override
						public void run() {
							// Any earlier post is cancelled, so only the newest request's handler
							// dismisses the dialog and resets the input.
							if (mCommentPostRequest != null) {
								mCommentPostRequest.cancelRequest();
							}
							if (mReplyComment != null) {
								// A reply carries the target comment's commentId along with the
								// story id and text.
								mCommentPostRequest = new RequestCommentPost(mUSStory._id, mReplyComment.commentId, content);
								mCommentPostRequest.setOnResponseListener(new ResponseHandler() {

									@Override
									public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
										// Three outcomes: code 5 shows the deleted-audio message
										// and resets the input through
										// onCommentResult(RESULT_CANCELED); codes 11 and 12 show
										// the login-expired message and the invalid-login dialog;
										// any other code shows a network message and keeps the
										// typed text.
										if (errorCode == 5) {
											if (mLoadingDialog.getWindow() != null) {
												mLoadingDialog.dismiss();
											}
											showToast("该音频已被删除，无法回复评论！");
											onCommentResult(RESULT_CANCELED);
										} else if (errorCode == 11 || errorCode == 12) {
											if (mLoadingDialog.getWindow() != null) {
												mLoadingDialog.dismiss();
											}
											showToast("回复失败,登录已过期，请重新登录");
											BabyTingLoginManager.getInstance().showInvalidDialogAndExcute(RecordPlayActivity.this, null);
										} else {
											if (mLoadingDialog.getWindow() != null) {
												mLoadingDialog.dismiss();
											}
											showToast("回复失败，请检查网络后重试！");
										}
									}

									@Override
									public void onResponse(Object... response) {
										if (mLoadingDialog.getWindow() != null) {
											mLoadingDialog.dismiss();
										}
										showToast("回复成功");
										Comment newcomment = new Comment();
										if (response != null && response.length > 0) {
											if (response[0] instanceof Long) {
												newcomment.commentId = (Long) response[0];
											}
										}
										newcomment.message = content;
										BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
										if (userInfo != null) {
											newcomment.userId = userInfo.userId;
											newcomment.userName = userInfo.userName;
											newcomment.userIcon = userInfo.headIconUrl;
											newcomment.replyId = mReplyComment.commentId;
											newcomment.replyUserId = mReplyComment.userId;
											newcomment.replyUserName = mReplyComment.userName;
											newcomment.deleteTag = 0;
											mNewComment = newcomment;
										}
										// The reply target is cleared before onCommentResult, so
										// the next post is a plain comment.
										mReplyComment = null;
										onCommentResult(RESULT_OK);
									}
								});
								mCommentPostRequest.execute();
								showLoadingDialog();
								UmengReport.onEvent("44082");
							} else {
								// Plain comment on the story. Its error handling singles out only
								// code 5; any other code shows the network message and leaves the
								// text in the input.
								mCommentPostRequest = new RequestCommentPost(mUSStory._id, content);
								mCommentPostRequest.setOnResponseListener(new ResponseHandler() {

									@Override
									public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
										if (errorCode == 5) {
											if (mLoadingDialog.getWindow() != null) {
												mLoadingDialog.dismiss();
											}
											showToast("该音频已被删除，无法评论！");
											onCommentResult(RESULT_CANCELED);
										} else {
											showToast("评论失败，请检查网络后重试！");
											if (mLoadingDialog.getWindow() != null) {
												mLoadingDialog.dismiss();
											}
										}
									}

									@Override
									public void onResponse(Object... response) {
										if (mLoadingDialog.getWindow() != null) {
											mLoadingDialog.dismiss();
										}
										showToast("评论成功");
										Comment newcomment = new Comment();
										if (response != null && response.length > 0) {
											if (response[0] instanceof Long) {
												newcomment.commentId = (Long) response[0];
											}
										}
										newcomment.message = content;
										BabyTingLoginManager.KPUserInfo userInfo = BabyTingLoginManager.getInstance().getUserInfo();
										if (userInfo != null) {
											newcomment.userId = userInfo.userId;
											newcomment.userName = userInfo.userName;
											newcomment.userIcon = userInfo.headIconUrl;
											newcomment.deleteTag = 0;
											mNewComment = newcomment;
										}
										onCommentResult(RESULT_OK);
									}
								});
								mCommentPostRequest.execute();
								showLoadingDialog();
							}
						}
					});

				} else {
					showToast("请输入内容！");
				}
			}
		});

		mCommentListView = (KPRefreshListView) findViewById(R.id.listview);
		mCommentListView.setOnScrollListener(new ListViewScrollListener());
		// Because the header was added with no data object, getItemAtPosition returns null for it,
		// and the null check turns a header tap into a no-op.
		mCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long time) {
				final Comment comment = (Comment) adapterView.getItemAtPosition(index);
				if (comment == null) {
					return;
				}
				final USStoryAndUserInfo iUSStoryAndUserInfo = BabyShowListController.getInstance().getCurData();
				if (iUSStoryAndUserInfo != null && iUSStoryAndUserInfo.usStory != null) {
					// Choosing a comment makes it the reply target, re-targets the input at the
					// current story and position, and focuses the input.
					BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(RecordPlayActivity.this, new Runnable() {
						@Override
						public void run() {
							mReplyComment = comment;
							mUSStory = iUSStoryAndUserInfo.usStory;
							usstory_index = BabyShowListController.getInstance().getCurPosition();
							setReply();
						}
					});
				}
			}
		});

		// Loads the page after the last loaded comment for whatever story is current at the moment
		// of the pull.
		mCommentListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
			@Override
			public void pullUpToRefresh() {
				if (mCommentList != null && mCommentList.size() != 0) {
					mLastCommentId = mCommentList.get(mCommentList.size() - 1).commentId;
				}
				final USStoryAndUserInfo iUSStoryAndUserInfo = BabyShowListController.getInstance().getCurData();
				if (iUSStoryAndUserInfo != null && iUSStoryAndUserInfo.usStory != null) {
					requestCommentsFromServer(iUSStoryAndUserInfo.usStory._id, mLastCommentId);
				}
			}
		});

		// The pinned copies live in the activity layout, not in the list header, so they stay in
		// place while the list scrolls.
		fakeTop = findViewById(R.id.fake_top);
		fakeUSStoryInfoL = findViewById(R.id.fake_usstory_info);
		fakePraiseTextView = (TextView) findViewById(R.id.fake_praise_text);
		fakePraiseIcon = (ImageView) findViewById(R.id.fake_praise_icon);
		fakePraiseL = findViewById(R.id.fake_rl_praise);
		fakePraiseL.setOnClickListener(mOnClickListener);
		fakePlayTextView = (TextView) findViewById(R.id.fake_play_text);
		fakePlayIcon = (ImageView) findViewById(R.id.fake_play_icon);
		fakeShareTextView = (TextView) findViewById(R.id.fake_share_text);
		fakeShareIcon = (ImageView) findViewById(R.id.fake_share_icon);
		fakeShareL = findViewById(R.id.fake_rl_share);
		fakeShareL.setOnClickListener(mOnClickListener);
		fakeCommentTextView = (TextView) findViewById(R.id.fake_comment_text);
		fakeCommentIcon = (ImageView) findViewById(R.id.fake_comment_icon);
		fakeCommentL = findViewById(R.id.fake_rl_comment);
		fakeCommentL.setOnClickListener(mOnClickListener);

		// The header is inflated without a parent, filled by initPlayControllView, and added
		// before setAdapter; on older Android versions, adding a header after setAdapter throws
		// IllegalStateException.
		View iHeaderView = getLayoutInflater().inflate(R.layout.record_play_activity_header, null);
		initPlayControllView(iHeaderView);
		mCommentListView.addHeaderView(iHeaderView);
		mCommentAdapter = new CommentAdapter(this, mCommentList);
		mCommentListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mCommentListView.setAdapter(mCommentAdapter);

		playLogicView = iHeaderView.findViewById(R.id.fl_play_logic);
		authorPhoto = (ImageView) iHeaderView.findViewById(R.id.author_photo);
		authorPhoto.setOnClickListener(mOnClickListener);

		authorName = (TextView) iHeaderView.findViewById(R.id.author_name);
		authorGenderAndAge = (TextView) iHeaderView.findViewById(R.id.author_genderAndAge);
		authorCity = (TextView) iHeaderView.findViewById(R.id.author_city);

		usStoryInfoL = iHeaderView.findViewById(R.id.usstory_info);
		praiseTextView = (TextView) iHeaderView.findViewById(R.id.praise_text);
		praiseIcon = (ImageView) iHeaderView.findViewById(R.id.praise_icon);
		praiseL = iHeaderView.findViewById(R.id.rl_praise);
		praiseL.setOnClickListener(mOnClickListener);
		playTextView = (TextView) iHeaderView.findViewById(R.id.play_text);
		playIcon = (ImageView) iHeaderView.findViewById(R.id.play_icon);
		shareTextView = (TextView) iHeaderView.findViewById(R.id.share_text);
		shareIcon = (ImageView) iHeaderView.findViewById(R.id.share_icon);
		shareL = iHeaderView.findViewById(R.id.rl_share);
		shareL.setOnClickListener(mOnClickListener);
		commentTextView = (TextView) iHeaderView.findViewById(R.id.comment_text);
		commentIcon = (ImageView) iHeaderView.findViewById(R.id.comment_icon);
		commentL = iHeaderView.findViewById(R.id.rl_comment);
		commentL.setOnClickListener(mOnClickListener);

		passTimeText = (TextView) iHeaderView.findViewById(R.id.passTime);
		totalTimeText = (TextView) iHeaderView.findViewById(R.id.totalTime);
		commentTitleView = iHeaderView.findViewById(R.id.comment_title);
		reportView = iHeaderView.findViewById(R.id.report);
		reportView.setOnClickListener(mOnClickListener);

		playImageView = (PlayImageView) iHeaderView.findViewById(R.id.playImageView);
		// On ACTION_DOWN the controls toggle unless an animation is running. Returning false lets
		// playImageView still receive the touch.
		playImageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!isAnimating) {
						if (isShowing) {
							disappearPlayLogicView();
						} else {
							appearPlayLogicView();
						}
					}
				}
				return false;
			}
		});

		mSeekBar = (SeekBar) iHeaderView.findViewById(R.id.c_seekbar);
		mSeekBar.setPadding(0, 0, 0, 0);
		mSeekBar.setMax(progress_max);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Zeroing mLastSeekTime lets the first drag move seek at once. onSeekFlg stops
			// refreshPlayProgress from moving the thumb while the user holds it.
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mLastSeekTime = 0;
				onSeekFlg = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// If nothing is loaded, the drag is undone: the thumb and elapsed time go back to
				// 0.
				onSeekFlg = false;
				if(!mController.isUseable()||mController.getClient().getCurItem()==null){
					passTimeText.setText(TimeUtil.getPlaytimeWithMsec(0));
					mSeekBar.setProgress(0);
				}
			}

			// Only user drags seek, at most once per Interval_Seek. The target is progress *
			// totalTime / progress_max in long arithmetic; for example, with totalTime 120000 and
			// the thumb at a quarter of progress_max, it seeks to 30000 ms.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (!fromUser) {
					return;
				}
				if (!mController.isUseable()||mController.getClient().getCurItem()==null) {
					return;
				}
				long now = System.currentTimeMillis();
				if (now - mLastSeekTime > Interval_Seek) {
					mLastSeekTime = now;
					int msec = (int) (progress * totalTime / progress_max);
					mController.getClient().seekTo(msec);
				}
			}
		});
		View recordBtn = findViewById(R.id.record_btn);
		recordBtn.setOnClickListener(mOnClickListener);
		// Fills the screen for the current story without reporting a click; the click increment is
		// sent only from UIListener.onSetPlayItem.
		resetUIInfo(false);
		// Any pending hide is dropped first, so only one auto-hide is queued.
		mHandler.removeMessages(MSG_DisappearPlayLogicView);
		mHandler.sendEmptyMessageDelayed(MSG_DisappearPlayLogicView, DisappearPlayLogicViewInterval);

		// Timing begins here, restarts on each new item in onSetPlayItem, and ends in onDestroy.
		UmengTimeReport.onNetRecordPlayTimeBegin();
		
		// Once the audio service connects, UIListener is registered and the current item is
		// played; a disconnect is ignored.
		mController.initPlayController(new AudioServiceListener() {

			@Override
			public void onClientDisconnect() {

			}

			@Override
			public void onClientConnect(AudioService.ClientWraper service) {
				mController.getClient().setListener(mListener);
				playCurrentItem();
			}
		});

	}

	/**
	 * Plays the number animation on the icon and sets the text only when it ends, posted to the
	 * text view; with isPraise set, praising is then disabled. If either view is null, nothing
	 * happens and the text is not updated.
	 */
	private void addNumber(final ImageView aImage, final TextView aText, final int number, final boolean isPraise) {
		if (aImage == null || aText == null) {
			return;
		}
		if (addNumberAnim == null) {
			addNumberAnim = AnimationUtils.loadAnimation(this, R.anim.shownumber_anim);
		}
		addNumberAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				aText.post(new Runnable() {
					@Override
					public void run() {
						aText.setText(USStory.countControl(number));
						if (isPraise) {
							setPraiseEnable(false);
						}
					}
				});
			}
		});
		aImage.clearAnimation();
		aImage.startAnimation(addNumberAnim);
	}

	/**
	 * An empty record list finishes the activity. From onCreate (isFirst) the user id goes to
	 * mFirstFromUserId; from onNewIntent it goes to mProcessFromUserId, together with the
	 * logged-in flag.
	 */
	private void initData( Intent intent,boolean isFirst) {
		ArrayList<Long> iDataList = BabyShowListController.getInstance().getRecordList();
		if (iDataList == null || iDataList.size() <= 0) {
			finish();
			return;
		}
		if (intent != null) {
			long userId = intent.getLongExtra(KEY_FROM_USERID, Invalidate_ID);
			if (isFirst) {
			    mFirstFromUserId = userId;
			} else {
			    mProcessFromUserId = userId;
			    mIsLonginedId = intent.getBooleanExtra(KEY_IS_LOGINED_USER, false);
			}
		}
		hideCtlBarFlg = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initData(intent,false);
		resetRecordPlayerServiceData();
		playCurrentItem();
		resetUIInfo(false);
	}

	/**
	 * Re-attaches UIListener when the controller is usable. It is called from onResume and
	 * onNewIntent, so callbacks reach this screen again after onDestroy has detached them from
	 * another instance.
	 */
	private void resetRecordPlayerServiceData() {
		if (mController.isUseable()) {
			mController.getClient().setListener(mListener);
		}
	}

	/**
	 * Does nothing before the service connects; in that case the onClientConnect callback in
	 * onCreate starts playback instead.
	 */
	private void playCurrentItem() {
		if (mController.isUseable()) {
			mController.pauseFocus();
			AudioClient iClient = mController.getClient();
			iClient.play(BabyShowListController.getInstance().getCurData(), true, true);
		}
	}

	/**
	 * Fetches 20 comments after lastId. The old request is cancelled and its listener removed, so
	 * a late reply for a previous story or page cannot write into the list.
	 */
	private void requestCommentsFromServer(final long iUSStoryId, final long lastId) {
		if (mCommentListRequest != null) {
			mCommentListRequest.cancelRequest();
			mCommentListRequest.setOnResponseListener(null);
			mCommentListRequest = null;
		}
		mCommentListRequest = new RequestCommentList(iUSStoryId, lastId, 20);
		mCommentListRequest.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
				if (mCommentListView != null) {
					mCommentListView.setPullUpToRefreshFinish();
				}
			}

			@Override
			public void onResponse(Object... response) {
				// A usable response has at least three elements: the comment list, the total count
				// and the server time. Any response is ignored when iUSStoryId is no longer the
				// playing item.
				if (response != null && response.length > 2 && isCurID(iUSStoryId)) {
					ArrayList<Comment> comments = null;
					int total = -1;
					long currentServerTime=0;
					Object o1 = response[0];
					Object o2 = response[1];
					Object o3 = response[2];
					if (o1 != null && o1 instanceof ArrayList<?>) {
						comments = (ArrayList<Comment>) o1;
					}
					if (o2 != null && o2 instanceof Integer) {
						total = (Integer) o2;
					}
					if(o3!=null&&o3 instanceof Long){
						currentServerTime=(Long)o3;
					}
					// A first page (cursor 0) records the total and replaces the list; later pages
					// only append.
					if (mLastCommentId == 0 && total > -1) {
						mTotalCommentCount = total;
					}
					if (mLastCommentId == 0) {
						mCommentList.clear();
					}
					if (comments != null && comments.size() > 0) {
						if (commentTitleView != null) {
							commentTitleView.setVisibility(View.VISIBLE);
						}
						if (mCommentList != null) {
							mCommentList.addAll(comments);
						}
					}
					if (mCommentAdapter != null) {
						if(currentServerTime>0){
							mCommentAdapter.setServerTime(currentServerTime);
						}
						mCommentAdapter.notifyDataSetChanged();
					}

					// Pull-up stays on while fewer comments are loaded than the total. With total
					// 45, pages of 20 leave it on at 20 and 40 and turn it off at 45.
					if (mCommentList != null && mCommentList.size() >= mTotalCommentCount) {
						if (mCommentListView != null) {
							mCommentListView.setPullUpToRefreshable(false);
						}
					} else {
						if (mCommentListView != null) {
							mCommentListView.setPullUpToRefreshable(true);
						}
					}

				}
				// The refresh indicator is finished for every response, including ones ignored
				// above.
				if (mCommentListView != null) {
					mCommentListView.setPullUpToRefreshFinish();
				}
			}
		});
		mCommentListRequest.execute();
	}

	/**
	 * The animation is created once. Its listener makes the view visible when it starts and, when
	 * it ends, marks the controls shown and queues the next auto-hide, so revealed controls always
	 * hide again after DisappearPlayLogicViewInterval.
	 */
	private void appearPlayLogicView() {
		if (playLogicAppearAnimation == null) {
			playLogicAppearAnimation = AnimationUtils.loadAnimation(this, R.anim.play_control_appear);
			playLogicAppearAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					isAnimating = true;
					if (playLogicView != null) {
						playLogicView.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					isShowing = true;
					isAnimating = false;
					mHandler.removeMessages(MSG_DisappearPlayLogicView);
					mHandler.sendEmptyMessageDelayed(MSG_DisappearPlayLogicView, DisappearPlayLogicViewInterval);
				}
			});
		}
		playLogicView.clearAnimation();
		playLogicView.startAnimation(playLogicAppearAnimation);
	}

	/**
	 * The view is set to GONE only when the animation ends, so the slide-out stays visible while
	 * it runs.
	 */
	private void disappearPlayLogicView() {
		if (playLogicDisappearAnimation == null) {
			playLogicDisappearAnimation = AnimationUtils.loadAnimation(this, R.anim.play_control_disappear);
			playLogicDisappearAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					isAnimating = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (playLogicView != null) {
						playLogicView.setVisibility(View.GONE);
					}
					isShowing = false;
					isAnimating = false;
				}
			});
		}
		playLogicView.clearAnimation();
		playLogicView.startAnimation(playLogicDisappearAnimation);
	}

	/**
	 * Skipped when the controller is unusable, nothing is loaded, or the user is dragging. The
	 * thumb goes to progress_max * curPos / totalTime; for example, curPos 30000 of totalTime
	 * 120000 puts it at a quarter of progress_max.
	 */
	private void refreshPlayProgress() {
		if (!mController.isUseable()) {
			return;
		}
		AudioClient iClient = mController.getClient();
		if (iClient.getCurItem() == null) {
			return;
		}
		if (onSeekFlg) {
			return;
		}
		int curPos = iClient.getCurrentPosition();
		int percent = (int) ((progress_max * curPos) / totalTime);
		mSeekBar.setProgress(percent);
		passTimeText.setText(TimeUtil.getPlaytimeWithMsec(curPos));
	}

	/**
	 * Redraws everything for BabyShowListController's current story and does nothing if there is
	 * none. With clickincre, the click count is also reported to the server. The comment list and
	 * paging cursor are reset, and the first comment page is requested only for stories whose
	 * state is 0.
	 */
	private void resetUIInfo(final boolean clickincre) {
		USStoryAndUserInfo curUSStoryAndUserInfo = BabyShowListController.getInstance().getCurData();
		if (curUSStoryAndUserInfo == null) {
			return;
		}
		if (curUSStoryAndUserInfo.usStory == null) {
			return;
		}
		mUSStory = curUSStoryAndUserInfo.usStory;
		usstory_index = BabyShowListController.getInstance().getCurPosition();
		setTitle(curUSStoryAndUserInfo.usStory.name);

		// For any nonzero state every action is disabled, all counts show 0, the report entry and
		// comment title are hidden, and no comments are requested.
		if (curUSStoryAndUserInfo.usStory.state != 0) {
			setPlayEnable(false);
			setCommentEnable(false);
			setShareEnable(false);
			setPraiseEnable(false);
			if (praiseTextView != null) {
				praiseTextView.setText("0");
			}
			if (shareTextView != null) {
				shareTextView.setText("0");
			}
			if (playTextView != null) {
				playTextView.setText("0");
			}
			if (commentTextView != null) {
				commentTextView.setText("0");
			}
			if (reportView != null && reportView.getVisibility() != View.GONE) {
				reportView.setVisibility(View.GONE);
			}
			if (commentTitleView != null) {
				commentTitleView.setVisibility(View.GONE);
			}
			if (mCommentList != null) {
				mCommentList.clear();
			}
			if (mCommentAdapter != null) {
				mCommentAdapter.notifyDataSetChanged();
			}
			mLastCommentId = 0;
		} else {
			setPlayEnable(true);
			setShareEnable(true);
			setCommentEnable(true);
			lastCommentClickTime = 0;
			if (commentTitleView != null) {
				commentTitleView.setVisibility(View.GONE);
			}
			if (mCommentList != null) {
				mCommentList.clear();
			}
			if (mCommentAdapter != null) {
				mCommentAdapter.notifyDataSetChanged();
			}
			// The cursor is zeroed before the request, so the response is treated as a first page.
			mLastCommentId = 0;
			requestCommentsFromServer(curUSStoryAndUserInfo.usStory._id, 0);
			if (clickincre) {
				playHalfTime(curUSStoryAndUserInfo.usStory._id);
			}
			if (reportView != null && reportView.getVisibility() != View.VISIBLE) {
				reportView.setVisibility(View.VISIBLE);
			}
			// praising is allowed again one day after the last praise
			if (System.currentTimeMillis() - curUSStoryAndUserInfo.usStory.lastPraiseTimestamp > 86400000L) {
				setPraiseEnable(true);
			} else {
				setPraiseEnable(false);
			}
			if (praiseTextView != null) {
				praiseTextView.setText(USStory.countControl(curUSStoryAndUserInfo.usStory.praise));
			}
			if (playTextView != null) {
				playTextView.setText(USStory.countControl(curUSStoryAndUserInfo.usStory.count));
			}
			if (shareTextView != null) {
				shareTextView.setText(USStory.countControl(curUSStoryAndUserInfo.usStory.sharecount));
			}
			if (commentTextView != null) {
				commentTextView.setText(USStory.countControl(curUSStoryAndUserInfo.usStory.commentCount));
			}
		}
		// The photo carousel is replaced only when user info exists.
		if (curUSStoryAndUserInfo.userInfo != null) {
			if (playImageView != null) {
				playImageView.resetPhotosStr(curUSStoryAndUserInfo.userInfo.getPhotosUrl(), true);
			}
		}
		if (authorPhoto != null) {
			// The URL stays empty without user info; ic_babyvoice100x100 is passed as the fallback
			// drawable.
			String url = "";
			if (curUSStoryAndUserInfo.userInfo != null) {
				url = curUSStoryAndUserInfo.userInfo.get131Figure();
			}
			ImageLoader.getInstance().displayBackground(url, authorPhoto, R.drawable.ic_babyvoice100x100);
		}
		if (curUSStoryAndUserInfo.userInfo != null) {
			if (authorName != null) {
				authorName.setText(curUSStoryAndUserInfo.userInfo.author);
			}

			StringBuilder iBuilder = new StringBuilder();
			String gender = "";
			// Only gender values 1 and 2 get a label and icon; for any other value the line shows
			// only the age.
			if (curUSStoryAndUserInfo.userInfo.gender == 1) {
				gender = "男宝宝";
				if (authorGenderAndAge != null) {
					authorGenderAndAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gender_male), null, null, null);
				}
			} else if (curUSStoryAndUserInfo.userInfo.gender == 2) {
				gender = "女宝宝";
				if (authorGenderAndAge != null) {
					authorGenderAndAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.gender_female), null, null, null);
				}
			}

			if (gender != null && !gender.equals("")) {
				iBuilder.append(gender);
				iBuilder.append("   ");
			}
			// Birthday is in seconds and is a long, so the multiplication cannot overflow: 1500000000
			// s times 1000 would overflow int.
			iBuilder.append(TimeUtil.getAgeString(curUSStoryAndUserInfo.userInfo.birthday * 1000));
			if (authorGenderAndAge != null) {
				authorGenderAndAge.setText(iBuilder.toString());
			}
			if (authorCity != null) {
				authorCity.setText(UserInfo.getRealDistrict(this, curUSStoryAndUserInfo.userInfo.district));
			}

		}
		if (mSeekBar != null) {
			mSeekBar.setProgress(0);
			mSeekBar.setSecondaryProgress(0);
		}
		if (passTimeText != null) {
			passTimeText.setText("00:00");
		}
		// The cast to long comes before the multiply, so seconds 95 becomes 95000 ms.
		totalTime = ((long) curUSStoryAndUserInfo.usStory.seconds) * 1000;
		if (totalTimeText != null) {
			totalTimeText.setText(TimeUtil.getPlaytimeWithSec(curUSStoryAndUserInfo.usStory.seconds));
		}
		onSeekFlg = false;
		// The day read here has no effect on the screen; today's day is written back on every
		// reset.
		String latestPlayTime = SharedPreferencesUtil.getString("key_latest_play_babyvoice_record_day", "");
		String currentDay = TimeUtil.getSystemDay();
		if (latestPlayTime.equals(currentDay)) {
		}
		SharedPreferencesUtil.putString("key_latest_play_babyvoice_record_day", currentDay);
	}

	/**
	 * Praise is the only action whose state is set on both the header and the pinned copies here.
	 * For the other actions, fixFakeText copies the state when the pinned bar appears.
	 */
	private void setPraiseEnable(boolean enable) {
		if (praiseL != null) {
			praiseL.setEnabled(enable);
		}
		if (praiseIcon != null) {
			praiseIcon.setEnabled(enable);
		}
		if (fakePraiseL != null) {
			fakePraiseL.setEnabled(enable);
		}
		if (fakePraiseIcon != null) {
			fakePraiseIcon.setEnabled(enable);
		}
	}

	private void setCommentEnable(boolean enable) {
		if (commentL != null) {
			commentL.setEnabled(enable);
		}
		if (commentIcon != null) {
			commentIcon.setEnabled(enable);
		}
	}

	private void setShareEnable(boolean enable) {
		if (shareL != null) {
			shareL.setEnabled(enable);
		}
		if (shareIcon != null) {
			shareIcon.setEnabled(enable);
		}
	}

	private void setPlayEnable(boolean enable) {
		if (playIcon != null) {
			playIcon.setEnabled(enable);
		}
	}

	/**
	 * Reports a click to the server. On success the local count is bumped through USStorySql,
	 * using the game state, and the returned count is shown only if the story is still the one
	 * playing.
	 */
	private void playHalfTime(final long id) {
		ReportUSStoryClickIncrement report = new ReportUSStoryClickIncrement(id, 1, 0);
		report.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			}

			@Override
			public void onResponse(Object... response) {
				int count = USStorySql.getInstance().updateUSStoryClickCount(id, BabyShowListController.getInstance().getGameState() >= 0,
						BabyShowListController.getInstance().getGameState());

				if (!isCurID(id)) {
					return;
				}
				if (isFakeShowing) {
					addNumber(fakePlayIcon, fakePlayTextView, count, false);
					if (playTextView != null) {
						playTextView.setText(USStory.countControl(count));
					}
				} else {
					addNumber(playIcon, playTextView, count, false);
				}
			}
		});
		report.execute();
	}

	/**
	 * True only when the controller is usable and its current item, cast to USStoryAndUserInfo,
	 * has this story id.
	 */
	private boolean isCurID(long usstoryID) {
		if (mController.isUseable()) {
			USStoryAndUserInfo iStory = (USStoryAndUserInfo) mController.getClient().getCurItem();
			if (iStory != null && iStory.usStory._id == usstoryID) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Error 40 shows the already-praised toast and leaves praising disabled; any other error
	 * re-enables it. On success the praise time is stored locally, which resetUIInfo's one-day
	 * rule later reads, and the local count is bumped. addNumber is called with isPraise so
	 * praising is disabled when the animation ends. The story info is then refreshed even if the
	 * user has moved to another story.
	 */
	private void praise(final long id, final int gameid) {
		RequestPraise request = new RequestPraise(id, 0);
		request.setOnResponseListener(new ResponseHandler() {

			@Override
			public void onResponseError(int errorCode, String errorMessage, Object aRespData) {
				if (errorCode == 40) {
					if (!isCurID(id)) {
						return;
					}
					showToast("已赞");
				} else {
					if (!isCurID(id)) {
						return;
					}
					showToast("赞失败");
					setPraiseEnable(true);
				}
			}

			@Override
			public void onResponse(Object... response) {
				USStorySql.getInstance().update(id, "lastPraiseTimestamp", String.valueOf(System.currentTimeMillis()));
				int iGameState = BabyShowListController.getInstance().getGameState();
				int praise = USStorySql.getInstance().updateUSStoryPraiseCount(id, iGameState >= 0, iGameState);
				if (isCurID(id)) {
					if (isFakeShowing) {
						addNumber(fakePraiseIcon, fakePraiseTextView, praise, true);
						if (praiseTextView != null) {
							praiseTextView.setText(USStory.countControl(praise));
						}
					} else {
						addNumber(praiseIcon, praiseTextView, praise, true);
					}
					showToast("赞成功");
				}
				requestUSStoryInfo(id, gameid);
			}

		});
		request.execute();
	}

	/**
	 * No listener is attached, so nothing here reads the response.
	 */
	private void requestUSStoryInfo(final long id, final int gameid) {
		RequestUSStoryInfo request = new RequestUSStoryInfo(id, gameid);
		request.execute();
	}

	/**
	 * The listener is detached so the audio client stops calling into this destroyed screen,
	 * unless finish() has already released the client, which another page may now be using.
	 */
	@Override
	protected void onDestroy() {
		if (mShowPhotoImageTask != null) {
			mShowPhotoImageTask.cancel();
			mShowPhotoImageTask = null;
		}
		if (mController != null && mController.getClient() != null && !isFinishing()) {
			mController.getClient().setListener(null);
		}
		super.onDestroy();
		UmengTimeReport.onNetRecordPlayTimeEnd();
	}

	/**
	 * Created once and shown again on later taps.
	 */
	private void showReportDialog() {
		if (mReportDialog == null) {
			mReportDialog = new ReportDialog(this);
		}
		mReportDialog.show();
	}

	private ReportDialog mReportDialog = null;

	@Override
	protected void onResume() {
		// The listener is re-attached before super.onResume.
		resetRecordPlayerServiceData();
		super.onResume();
	}

	@Override
	public String getPageName() {
		return PAGE_NAME;
	}

	/**
	 * On a 2G/3G/4G connection, unless the notice is switched off, the user must confirm first;
	 * confirming starts playback and switches the notice off for later calls, and cancelling does
	 * nothing. The started screen reads its story from BabyShowListController, and initData
	 * finishes it if the record list there is empty.
	 */
	public static void playRecord(final Activity activity) {
		if (activity == null) {
			return;
		}
		NetUtils.NetType iType = NetUtils.getNetType();
		if (!SettingController.getInstance().isIgnorNetTypeNotice() && (iType == NetUtils.NetType.NET_2G || iType == NetUtils.NetType.NET_3G || iType == NetUtils.NetType.NET_4G)) {
			BTAlertDialog dialog = new BTAlertDialog(activity);
			dialog.setTitle("当前处于2G/3G/4G网络，在线播放将产生流量费用，是否继续？");
			dialog.setPositiveButton("继续", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, RecordPlayActivity.class);
					activity.startActivity(intent);
					SettingController.getInstance().ignorNetTypeNotice();
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.show();
		} else {
			Intent intent = new Intent(activity, RecordPlayActivity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * Same flow, with the Bundle copied into the intent; this is how KEY_FROM_USERID and
	 * KEY_IS_LOGINED_USER reach initData.
	 */
	public static void playRecord(final Activity activity, final Bundle iBundle) {
		if (activity == null) {
			return;
		}
		NetUtils.NetType iType = NetUtils.getNetType();
		if (!SettingController.getInstance().isIgnorNetTypeNotice() && (iType == NetUtils.NetType.NET_2G || iType == NetUtils.NetType.NET_3G || iType == NetUtils.NetType.NET_4G)) {
			BTAlertDialog dialog = new BTAlertDialog(activity);
			dialog.setTitle("当前处于2G/3G/4G网络，在线播放将产生流量费用，是否继续？");
			dialog.setPositiveButton("继续", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, RecordPlayActivity.class);
					intent.putExtras(iBundle);
					activity.startActivity(intent);
					SettingController.getInstance().ignorNetTypeNotice();
				}
			});
			dialog.setNegativeButton("取消", null);
			dialog.show();
		} else {
			Intent intent = new Intent(activity, RecordPlayActivity.class);
			intent.putExtras(iBundle);
			activity.startActivity(intent);
		}

	}

	/**
	 * Receives audio client callbacks; it is registered on service connect, in onResume and in
	 * onNewIntent.
	 */
	private class UIListener implements AudioPlayerListener {

		@Override
		public void onClientDisconnect() {

		}

		@Override
		public void onClientConnect(AudioService.ClientWraper service) {

		}

		@Override
		public void onBufferUpdata(int aCurTime, int aTotalTime) {
			// Buffered share of the track, guarded against a zero total; 60000 of 120000 gives
			// progress_max / 2.
			int i = aTotalTime > 0 ? (progress_max * aCurTime) / aTotalTime : 0;
			mSeekBar.setSecondaryProgress(i);
		}

		@Override
		public void onGetTotalTime(int aTotalTime) {
			// Replaces the estimate from the story's seconds with the player's millisecond
			// duration, then redraws the progress.
			totalTime = aTotalTime;
			totalTimeText.setText(TimeUtil.getPlaytimeWithMsec(totalTime));
			refreshPlayProgress();
			onBufferEnd();

		}

		@Override
		public void onStart() {
			onBufferEnd();
			setStartOrPauseBtnState(true);
		}

		@Override
		public void onPause() {
			setStartOrPauseBtnState(false);
		}

		@Override
		public void onLoading() {
			onBufferStart();
		}

		@Override
		public void onSetPlayItem(PlayItem aItem) {
			// A new item redraws the whole screen with a click report and restarts the play-time
			// measurement.
			resetUIInfo(true);
			UmengTimeReport.onNetRecordPlayTimeEnd();
			UmengTimeReport.onNetRecordPlayTimeBegin();
		}

		@Override
		public void onError(int aStatus) {
			showToast("播放失败-" + aStatus);
		}

		@Override
		public void onPlayTime(int aCurTime) {
			refreshPlayProgress();
		}

		@Override
		public void onComplete(boolean isPlayFinish) {
			// The bar is filled and the elapsed time set to the full duration before moving to the
			// next item.
			mSeekBar.setProgress(progress_max);
			passTimeText.setText(TimeUtil.getPlaytimeWithMsec(totalTime));
			playNext();
		}
	}

	class ListViewScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		/**
		 * The pinned bar appears once the header bar's top reaches sensitiveY, the bottom edge of
		 * the navigation bar, and disappears when it scrolls back below it.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			usStoryInfoL.getLocationOnScreen(location);
			if (location[1] <= sensitiveY) {
				showFakeUSStoryInfoL();
			} else {
				hideFakeUSStoryInfoL();
			}
		}
	}

	class BtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fake_rl_praise:
			case R.id.rl_praise:
				UmengReport.onEvent("babyshow_player_praise");
				// The header's enabled state decides for both copies. Both are disabled at once so
				// repeated taps can't send a second praise; praise() re-enables them on failure.
				if (praiseIcon.isEnabled() && praiseL.isEnabled()) {
					if (NetUtils.isNetConnected()) {
						praiseL.setEnabled(false);
						fakePraiseL.setEnabled(false);
						USStoryAndUserInfo iData = BabyShowListController.getInstance().getCurData();
						if (iData != null) {
							praise(iData.usStory._id, iData.usStory.gameid);
						}
					} else {
						showToast(R.string.no_network_other);
					}
				}
				break;

			case R.id.author_photo:
				UmengReport.onEvent("babyshow_player_user");
				USStoryAndUserInfo iData = BabyShowListController.getInstance().getCurData();
				if (iData != null) {
					UserInfo user = iData.userInfo;
					if (user != null) {
						Intent intent = new Intent(RecordPlayActivity.this, OnlinePersonalHomePageActivity.class);
						intent.putExtra("key_user_id", user.userid);
						startActivity(intent);
					}
				}
				break;

			case R.id.fake_rl_share:
			case R.id.rl_share:
				// A successful share triggers reportShare for the shared story's id.
				if (shareIcon.isEnabled() && shareL.isEnabled()) {
					final USStoryAndUserInfo info = BabyShowListController.getInstance().getCurData();
					if (info != null) {
						final USStory shareStory = info.usStory;
						ShareController.shareBabyVoiceStory(shareStory, RecordPlayActivity.this, new ShareBuilder.ShareSuccessListener() {

							@Override
							public void onShareSuccess(ShareDialog.Share_Type type) {
								reportShare(shareStory._id);
							}

						}, "babyshow_player_share");
						UmengReport.onEvent("44078");
					}
				}
				break;

			case R.id.fake_rl_comment:
			case R.id.rl_comment:
				UmengReport.onEvent("babyshow_player_comment");
				// Taps are throttled to one per 2000 ms. The login-checked runnable clears any
				// reply target and focuses the input for a plain comment on the current story.
				if (commentIcon.isEnabled() && commentL.isEnabled()) {
					long curTime = System.currentTimeMillis();
					if (curTime - lastCommentClickTime > 2000) {
						lastCommentClickTime = curTime;
						BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(RecordPlayActivity.this, new Runnable() {

							@Override
							public void run() {
								mReplyComment = null;
								USStoryAndUserInfo iData = BabyShowListController.getInstance().getCurData();
								mUSStory = iData.usStory;
								usstory_index = BabyShowListController.getInstance().getCurPosition();
								setReply();
							}
						});
					}
				}
				break;

			case R.id.report:
				UmengReport.onEvent("babyshow_player_report");
				showReportDialog();
				break;

			case R.id.record_btn:
				UmengReport.onEvent("babyshow_player_record");
				// Playback is paused and the bar reset before the recorder opens. The notification
				// is cleared and the event reported only when RecordActivity.startToRecordActivity
				// returns true.
				pause();
				resetPlayUI();
				Intent i = new Intent(RecordPlayActivity.this, RecordActivity.class);
				boolean fromNotify = false;
				if (RecordActivity.startToRecordActivity(RecordPlayActivity.this, i, fromNotify)) {
					SmartBarController.getInstance().clearNotify();
					UmengReport.onEvent("44041", "record_playview");
				}
				break;

			default:
				break;
			}
		}
	}

	private void resetPlayUI() {
		mSeekBar.setProgress(0);
		passTimeText.setText("00:00");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The navigation step runs before default back handling finishes the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			handleWhenWillDestory();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * If a later intent brought a user id that differs from the first and is not -1, leaving opens
	 * that user's page. With the logged-in flag it opens the own home page with clear-top and tab
	 * 0; without it, the online page for that id. For example, a first id of -1 and a later id of
	 * 42 opens user 42's online page. Otherwise only needRefresh is set.
	 */
	private void handleWhenWillDestory() {
		if (mFirstFromUserId != mProcessFromUserId &&  mProcessFromUserId!=Invalidate_ID) {
		    if (mIsLonginedId) {
			PersonalHomePageActivity.changeFlg = true;
			Intent i = new Intent(RecordPlayActivity.this, PersonalHomePageActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("tab", 0);
			startActivity(i);
		    } else {
			    Intent intent = new Intent(this, OnlinePersonalHomePageActivity.class);
			    intent.putExtra("key_user_id", mProcessFromUserId);
			    startActivity(intent);
		    }
		} else {
			PersonalHomePageActivity.needRefresh = true;
		}

	}

	/**
	 * Runs after layout, when heights are measured. sensitiveY is the content top plus the
	 * navigation bar height; 50 and the title_height dimension are used when the window or views
	 * are missing.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Window win = getWindow();
		int contentTop = 50;
		int navigationHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
		if (win != null) {
			View content = win.findViewById(android.R.id.content);
			if (content != null) {
				contentTop = content.getTop();
			}
			View v = findViewById(R.id.navigation_layout);
			if (v != null) {
				navigationHeight = v.getHeight();
			}
		}
		sensitiveY = navigationHeight + contentTop;
	}

	private void showFakeTop() {
		Animation appear = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		fakeTop.clearAnimation();
		fakeTop.startAnimation(appear);
		fakeTop.setVisibility(View.VISIBLE);
	}

	private void hideFakeTop() {
		Animation disappear = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		fakeTop.clearAnimation();
		fakeTop.startAnimation(disappear);
		fakeTop.setVisibility(View.GONE);
	}

	private void showFakeUSStoryInfoL() {
		// The texts and icon states are copied and the top faded in only on the change to visible,
		// not on every scroll callback.
		if (fakeUSStoryInfoL.getVisibility() != View.VISIBLE) {
			fakeUSStoryInfoL.setVisibility(View.VISIBLE);
			fixFakeText();
			showFakeTop();
		}
		// INVISIBLE instead of GONE keeps the header's height, so the list content doesn't shift
		// under the user and flip the scroll test back.
		if (usStoryInfoL.getVisibility() == View.VISIBLE) {
			usStoryInfoL.setVisibility(View.INVISIBLE);
		}
		isFakeShowing = true;
	}

	private void hideFakeUSStoryInfoL() {
		if (fakeUSStoryInfoL.getVisibility() != View.GONE) {
			fakeUSStoryInfoL.setVisibility(View.GONE);
			hideFakeTop();
		}
		if (usStoryInfoL.getVisibility() != View.VISIBLE) {
			usStoryInfoL.setVisibility(View.VISIBLE);
		}
		isFakeShowing = false;
	}

	// copies counts and enabled states onto the pinned copy of the info bar
	private void fixFakeText() {
		fakePraiseTextView.setText(praiseTextView.getText());
		fakePlayTextView.setText(playTextView.getText());
		fakeShareTextView.setText(shareTextView.getText());
		fakeCommentTextView.setText(commentTextView.getText());
		fakePraiseIcon.setEnabled(praiseIcon.isEnabled());
		fakePlayIcon.setEnabled(playIcon.isEnabled());
		fakeShareIcon.setEnabled(shareIcon.isEnabled());
		fakeCommentIcon.setEnabled(commentIcon.isEnabled());
	}

	/**
	 * Bottom-aligned, full-width sheet with two report choices: the uploader's photo wall, by the
	 * story's userId, or the audio itself, by the story id. Both choices dismiss the sheet, show
	 * the shared loading dialog and show an InfoDialog on success. Only a failed photo-wall report
	 * shows a toast.
	 */
	private class ReportDialog extends Dialog implements View.OnClickListener {

		public ReportDialog(Context context) {
			super(context, R.style.dialog);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Window window = getWindow();
			if (window != null) {
				window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				window.setWindowAnimations(R.style.dialogBootom2UpAnimation);
			}
			setCanceledOnTouchOutside(true);

			setContentView(R.layout.dialog_violation_report_layout);
			findViewById(R.id.c_CancelBtn).setOnClickListener(this);
			findViewById(R.id.c_ReportPic).setOnClickListener(this);
			findViewById(R.id.c_ReportAudio).setOnClickListener(this);
			if (window != null) {
				WindowManager.LayoutParams lp = window.getAttributes();
				// Width is set to the screen width after setContentView, with height wrapping the
				// content.
				lp.width = ScreenUtil.getWidthPixels();
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.c_CancelBtn:
				if (getWindow() != null) {
					this.dismiss();
				}
				return;
			case R.id.c_ReportPic:
				if (getWindow() != null) {
					this.dismiss();
				}
				USStoryAndUserInfo iData = BabyShowListController.getInstance().getCurData();
				if (iData == null || iData.usStory == null) {
					return;
				}
				showLoadingDialog();
				RequestVolationUserPhotoWallReport iReportPhotoWall = new RequestVolationUserPhotoWallReport(iData.usStory.userId);
				iReportPhotoWall.setOnResponseListener(new ResponseHandler() {

					@Override
					public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
						showToast("举报用户失败");
						if (mLoadingDialog.getWindow() != null) {
							mLoadingDialog.dismiss();
						}
					}

					@Override
					public void onResponse(Object... response) {
						if (mLoadingDialog.getWindow() != null) {
							mLoadingDialog.dismiss();
						}
						InfoDialog iDialog = new InfoDialog(RecordPlayActivity.this);
						iDialog.setInfo(RecordPlayActivity.this.getResources().getString(R.string.report_success)).show();
					}
				});
				iReportPhotoWall.execute();
				return;

			case R.id.c_ReportAudio:
				if (getWindow() != null) {
					this.dismiss();
				}
				iData = BabyShowListController.getInstance().getCurData();
				if (iData == null || iData.usStory == null) {
					return;
				}
				showLoadingDialog();
				RequestVolationStoryReport iReportStory = new RequestVolationStoryReport(iData.usStory._id);
				iReportStory.setOnResponseListener(new ResponseHandler() {

					@Override
					public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
						if (mLoadingDialog.getWindow() != null) {
							mLoadingDialog.dismiss();
						}
					}

					@Override
					public void onResponse(Object... response) {
						if (mLoadingDialog.getWindow() != null) {
							mLoadingDialog.dismiss();
						}
						InfoDialog iDialog = new InfoDialog(RecordPlayActivity.this);
						iDialog.setInfo(RecordPlayActivity.this.getResources().getString(R.string.report_success)).show();
					}
				});
				iReportStory.execute();
				return;

			default:
				return;
			}
		}
	}
}
