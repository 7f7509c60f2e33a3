/*
 * Shows one story's detail page: cover, counts, description, author, a comment list and playback
 * controls bound to the shared WMPlayController. The story comes from the fragment arguments, is
 * replaced by the local database copy when one exists, and is fetched over the network otherwise.
 * refreshStoryView is the central step: it fills the views, reloads the first comment page and
 * makes sure the player holds this story. Player and play-limit callbacks keep the toggle,
 * progress bar and timer badge in step, and a playing story that differs from the shown one takes
 * over the page. Network replies arrive in static listener classes that write to the fragment's
 * package-private fields, and pending requests are cancelled when the view is destroyed.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telsarel.babyting.BabyTingApplication;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.WMComment;
import com.telsarel.babyting.database.entity.WMStory;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.WMStorySql;
import com.telsarel.babyting.database.sql.WMUserSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.wmedia.WMAddStoryCommentRequest;
import com.telsarel.babyting.net.http.wmedia.WMAddStorySupportRequest;
import com.telsarel.babyting.net.http.wmedia.WMGetAnchorInfoRequest;
import com.telsarel.babyting.net.http.wmedia.WMGetStoryCommentsRequest;
import com.telsarel.babyting.net.http.wmedia.WMGetStoryInfoRequest;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.net.imageload.ImageLoaderHandlerListener;
import com.telsarel.babyting.net.imageload.ImageTask;
import com.telsarel.babyting.net.imageload.ImageTask.ImageUrlType;
import com.telsarel.babyting.net.resdownloader.StoryDownloadLimiter;
import com.telsarel.babyting.net.resdownloader.StoryDownloadLimiter.TaskStatusResult;
import com.telsarel.babyting.net.resdownloader.StoryDownloadTask;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.BabyTingActivity.BottomBarState;
import com.telsarel.babyting.ui.adapter.WMCommentAdapter;
import com.telsarel.babyting.ui.app.KPUIAnimations;
import com.telsarel.babyting.ui.controller.PlayItemPlayLimitController.TimeOrCountListener;
import com.telsarel.babyting.ui.controller.PlayItemPlayLimitController.Timer_Type;
import com.telsarel.babyting.ui.controller.PlayTimerController;
import com.telsarel.babyting.ui.controller.SettingController;
import com.telsarel.babyting.ui.controller.WMOperateDialogController;
import com.telsarel.babyting.ui.controller.WMPlayController;
import com.telsarel.babyting.ui.controller.WMPlayController.WMPlayerListener;
import com.telsarel.babyting.ui.view.AskInfoDialog;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.KeyBoardListenRelativeLayout;
import com.telsarel.babyting.ui.view.KeyBoardListenRelativeLayout.KeyBoardListener;
import com.telsarel.babyting.utils.FileUtils;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.NetUtils.NetType;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class WMStoryFragment extends WMAbsFragment implements
		View.OnClickListener, TimeOrCountListener, WMPlayerListener,
		KeyBoardListener {
	private static final String PARAMS_STORY_ID = "storyid";
	private static final String PARAMS_STORY = "params_story";
	/**
	 * Scale of the SeekBar; a position ratio of 0.25 becomes progress 250, and progress 250 of a
	 * 200000 ms story maps back to 50000 ms.
	 */
	private static final int MAX_PROGRESS = 1000;
	private ImageView playButton;
	private View downloadButton;
	private TextView downloadText;
	private TextView titleText, playCountText, descText, authorNameText,
			authorStoryCountText, timerText;
	TextView supportCountText;
	private TextView totalTimeText;
	TextView currentTimeText, commentCountText;
	ImageView coverImage, authorAvatar;
	private ImageView loadingIcon2;
	private View authorLayout;
	private View supportButton;
	private TextView supportText;
	private KPCheckBox playToggle;
	/**
	 * The same list instance is handed to the comment adapter, so every change here must be
	 * followed by notifyDataSetChanged for the list and the comment count text to follow.
	 */
	ArrayList commentList = new ArrayList();
	KPRefreshListView listView;
	SeekBar progressBar;
	/**
	 * Shown story; it may be swapped for the database copy, a network reply or the player's
	 * current story, so code that needs it across a callback re-checks its id.
	 */
	WMStory story;
	WMUser user;
	/**
	 * Kept equal to story.id whenever story is set; it is the lookup key when no story object is
	 * at hand yet.
	 */
	long storyId;
	private Animation loadingAnimation2 = null, supportAnimation = null;
	private WMGetAnchorInfoRequest anchorInfoRequest = null;
	private WMGetStoryInfoRequest storyInfoRequest = null;
	private WMGetStoryCommentsRequest commentsRequest = null;
	WMCommentAdapter commentAdapter;
	private AskInfoDialog askInfoDialog = null;
	/**
	 * Reset to -1 whenever a new story is shown.
	 */
	int selectedIndex = -1;
	private View commentLayout;
	private EditText commentEdit;
	private View bottomBar;

	final void showSupportAnimation() {
		// Also called from network replies, which may arrive after the fragment has left its
		// activity; without one the animation cannot be loaded.
		if (getActivity() == null) {
			return;
		}

		// Loaded once and reused; clearAnimation first lets a second like restart the pulse
		// instead of being ignored.
		if (supportAnimation == null) {
			supportAnimation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.action_support_anim);
		}

		supportCountText.clearAnimation();
		supportCountText.startAnimation(supportAnimation);
	}

	private void showLoading() {
		// The spinner takes the toggle's place while the player is busy.
		playToggle.setVisibility(View.GONE);
		loadingIcon2.setVisibility(View.VISIBLE);
		if (loadingAnimation2 == null) {
			loadingAnimation2 = AnimationUtils.loadAnimation(getActivity(),
					R.anim.loading_anim);
		}
		loadingIcon2.clearAnimation();
		loadingIcon2.startAnimation(loadingAnimation2);
	}

	private void hideLoading() {
		playToggle.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the spinner's space, so the layout does not jump.
		loadingIcon2.setVisibility(View.INVISIBLE);
		loadingIcon2.clearAnimation();
	}

	private void loadAnchorInfo(long uid) {
		// Only one author request is kept in flight; the listener remembers the uid it asked for.
		cancelAnchorInfoRequest();
		anchorInfoRequest = new WMGetAnchorInfoRequest(uid);
		anchorInfoRequest.setOnResponseListener(new AnchorInfoListener(this, uid));
		anchorInfoRequest.execute();
	}

	/**
	 * Binds the views that live in the list header; run last in createContentView because
	 * refreshStoryView at its end needs the list, adapter and bottom-bar views already bound.
	 */
	private void initViews(View parent) {
		coverImage = (ImageView) parent.findViewById(R.id.story_detail_cover);
		playCountText = (TextView) parent
				.findViewById(R.id.story_detail_playcount);
		supportCountText = (TextView) parent
				.findViewById(R.id.story_detail_supportcount);
		descText = (TextView) parent.findViewById(R.id.story_detail_desc);
		parent.findViewById(R.id.btn_prev).setOnClickListener(this);
		parent.findViewById(R.id.btn_next).setOnClickListener(this);

		playToggle = new KPCheckBox((Button) parent
				.findViewById(R.id.play_pause_toggle));
		playButton = (ImageView) parent.findViewById(R.id.story_detail_play);
		playButton.setOnClickListener(this);
		timerText = (TextView) parent
				.findViewById(R.id.story_detail_timer_text);
		timerText.setOnClickListener(this);
		loadingIcon2 = (ImageView) parent
				.findViewById(R.id.detail_loading_animation2);

		authorLayout = parent.findViewById(R.id.story_detail_author_layout);
		authorAvatar = (ImageView) parent
				.findViewById(R.id.story_detail_avatar);
		authorNameText = (TextView) parent
				.findViewById(R.id.story_detail_authorname);
		authorStoryCountText = (TextView) parent
				.findViewById(R.id.story_detail_authorstorycount);

		commentCountText = (TextView) parent
				.findViewById(R.id.story_detail_commentcount);

		playToggle.setDrawable(R.drawable.ic_play_pause_button,
				R.drawable.ic_play_pause_play_button);
		playToggle.setOnClickListener(this);

		progressBar = (SeekBar) parent.findViewById(R.id.progressbar);
		currentTimeText = (TextView) parent
				.findViewById(R.id.story_detail_currenttime);
		totalTimeText = (TextView) parent
				.findViewById(R.id.story_detail_totaltime);

		parent.findViewById(R.id.story_detail_desc_button).setOnClickListener(
				this);

		progressBar.setOnTouchListener(new SeekBarTouchListener(this));
		progressBar
				.setOnSeekBarChangeListener(new SeekBarChangeListener(this));
		updatePlayButton();
		refreshStoryView();
	}

	private void updateProgress(boolean valid) {
		// Valid means the player holds this story: secondary progress is the buffered part,
		// primary the play position, e.g. ratios 0.6 and 0.4 give 600 and 400.
		if (valid) {
			progressBar
					.setSecondaryProgress((int) (MAX_PROGRESS * WMPlayController
							.getInstance(this).getProgressRatio()));
			progressBar.setProgress((int) (MAX_PROGRESS * WMPlayController
					.getInstance(this).getPositionRatio()));
			currentTimeText.setText(TimeUtil.getPlaytimeWithMsec(WMPlayController.getInstance()
					.getPosition()));
			totalTimeText.setText(TimeUtil.getPlaytimeWithMsec(WMPlayController.getInstance()
					.getDuration()));
		} else {
			// Otherwise the bar and both times go back to zero.
			progressBar.setSecondaryProgress(0);
			progressBar.setProgress(0);
			currentTimeText.setText("00:00");
			totalTimeText.setText("00:00");
		}
	}

	private void loadStoryInfo(long id) {
		cancelStoryInfoRequest();
		// The list stays hidden until refreshStoryView has a story to show.
		showDelayedLoading();
		listView.setVisibility(View.GONE);
		storyInfoRequest = new WMGetStoryInfoRequest(id);
		storyInfoRequest.setOnResponseListener(new StoryInfoListener(this));
		storyInfoRequest.execute();
	}

	/**
	 * Index 0 asks for the first page; later pages pass the id of the last listed comment. Nothing
	 * is sent while no story is known.
	 */
	private void loadComments(long index) {
		cancelCommentsRequest();
		if (story != null) {
			commentsRequest = new WMGetStoryCommentsRequest(story.id, index);
			commentsRequest.setOnResponseListener(new CommentsListener(this, index));
			commentsRequest.execute();
		}
	}

	private void cancelCommentsRequest() {
		if (commentsRequest != null) {
			// The listener is detached as well as the request cancelled.
			commentsRequest.cancelRequest();
			commentsRequest.setOnResponseListener(null);
			commentsRequest = null;
		}
	}

	private void cancelStoryInfoRequest() {
		if (storyInfoRequest != null) {
			storyInfoRequest.cancelRequest();
			storyInfoRequest.setOnResponseListener(null);
			storyInfoRequest = null;
		}
	}

	private void requestDownload(WMStory story) {
		if (story != null) {
			NetType type = NetUtils.getNetType();
			// Because && binds tighter than ||, the network test is one term: the download starts
			// at once if the saved flag is set, the setting ignores the notice, or the network is
			// neither 2G nor 3G.
			if (SharedPreferencesUtil.getBoolean("key_3g", false)
					|| SettingController.getInstance().isIgnorNetTypeNotice()
					|| type != NetType.NET_2G && type != NetType.NET_3G) {
				if (story.canDownload()) {
					downloadStory(story);
				}
			} else {
				// The warning dialog is built once; its OK listener is replaced on each call so it
				// downloads the story it is shown for now.
				if (askInfoDialog == null) {
					askInfoDialog = new AskInfoDialog(getActivity());
					askInfoDialog.setInfo("当前处于2G/3G网络，继续下载将消耗流量。");
					askInfoDialog.setOkButtonText("继续").setCancelButtonText("取消");
				}
				askInfoDialog.setOKListener(new DownloadConfirmListener(this, story));
				askInfoDialog.show();
			}
		}
	}

	final boolean downloadStory(WMStory story) {
		// Returns false when no storage device is available; nothing is queued then.
		if (!FileUtils.isStorageDeviceAvailable()) {
			showToastRes(R.string.storage_unavailable);
			return false;
		}

		if (StoryDownloadLimiter.getInstance().addDownloadTask(
				new StoryDownloadTask(WMOperateDialogController.toStory(story))) == TaskStatusResult.SUCESS) {
			// Local type 2 is written both to the object and to the database so the download
			// button turns off now and on later visits.
			story.localType = 2;
			WMStorySql.getInstance().setLocalType(story, 2);
			updateDownloadButton();
			setActivityPadding(1, 0, 0, 0);
			showToast("已添加到\"正在下载\"");
			return true;
		}
		return true;
	}

	private void updatePlayButton() {
		if (WMPlayController.getInstance(this).isRepeatOn()) {
			playButton.setImageResource(R.drawable.ic_play_repetition_button);
		} else {
			playButton.setImageResource(R.drawable.ic_play_full_circle_button);
		}
	}

	private void supportStory(WMStory story) {
		if (NetUtils.isNetConnected()) {
			story.lastSupportTime = System.currentTimeMillis();
			WMAddStorySupportRequest request = new WMAddStorySupportRequest(
					WMOperateDialogController.toStory(story));
			request.setOnResponseListener(new SupportListener(this, story));
			request.execute();
			updateSupportButton();
		} else {
			showToast("当前无网络");
		}
	}

	final void refreshStoryView() {
		// Keeps storyId in step before the lookup, so the database is searched for the story
		// actually shown.
		if (story != null) {
			storyId = story.id;
		}

		WMStory temp = WMStorySql.getInstance().findByUnique(storyId);
		// The stored copy wins over the argument or network object when one exists.
		if (temp != null) {
			story = temp;
		}

		if (story != null) {
			listView.setVisibility(View.VISIBLE);
			if (story != null && story.picUrl != null
					&& story.picUrl.length() > 0) {
				// A cover load still pending from a previous story is cancelled and its tag
				// cleared, so it cannot later paint over this one.
				if (coverImage.getTag() instanceof ImageTask) {
					((ImageTask) coverImage.getTag()).cancel();
					coverImage.setTag(null);
				}
				ImageTask temp2 = ImageLoader.getInstance().loadImage(
						story.getIconPicUrl(), ImageUrlType.URL_TYPE_ABSOLUTE,
						new CoverLoadListener(this));
				// A cached bitmap is shown at once; otherwise the task waits in the view's tag and
				// a placeholder is shown until CoverLoadListener matches it.
				if (temp2.getBitmap() != null) {
					coverImage.setImageBitmap(temp2.getBitmap());
				} else {
					coverImage.setTag(temp2);
					coverImage.setImageResource(R.drawable.default_cover_min);
				}
			} else {
				coverImage
						.setImageResource(R.drawable.default_cover_story_detail);
			}

			titleText.setText(story.name);
			playCountText.setText(story.getPlayCount());
			supportCountText.setText(String.valueOf(story.supportCount));

			descText.setText(story.desc);
			commentCountText.setText(story.commentCount + "条评论");

			// The author is taken from the database; refreshAuthor requests it from the network
			// when this finds none.
			user = WMUserSql.getInstance().findByUnique(story.uid);
			refreshAuthor();

			// A new story starts with an empty comment list and reloads the first page.
			selectedIndex = -1;
			commentList.clear();
			commentAdapter.notifyDataSetChanged();
			loadComments(0);
			updateSupportButton();
			updateDownloadButton();
			ensurePlaylist();
		} else {
			// With no story known the page is fetched by id; StoryInfoListener calls back into
			// this method with the result.
			loadStoryInfo(storyId);
		}
	}

	/**
	 * Puts this story into the player as a one-item list when the player has no story or holds one
	 * with a different resource URL; a list holding the same URL is left untouched so playback is
	 * not restarted.
	 */
	private void ensurePlaylist() {
		if (story != null) {
			boolean ensure = false;
			WMStory current = WMPlayController.getInstance().getCurrentStory();
			if (current == null) {
				ensure = true;
			} else if (!current.getResUrl().equals(story.getResUrl())) {
				ensure = true;
			}

			if (ensure) {
				ArrayList<WMStory> temp = new ArrayList<WMStory>();
				temp.add(story);
				// The list key carries the story id, e.g. story 42 gives "LIST_ONLY_ID_42".
				WMPlayController.getInstance(this).playList(0, temp,
						"LIST_ONLY_ID_" + story.id);
			}
		}
	}

	private void updateDownloadButton() {
		// A story that cannot be downloaded shows the done label and loses its click handler.
		if (story != null && story.canDownload()) {
			downloadText.setText("下载");
			downloadText.setEnabled(true);
			downloadButton.setOnClickListener(this);
		} else {
			downloadText.setText("已下载");
			downloadText.setEnabled(false);
			downloadButton.setOnClickListener(null);
		}
	}

	final void updateSupportButton() {
		// Also called from SupportListener's error path, which can run after the fragment is
		// detached.
		if (isAdded()) {
			// supportStory stamps lastSupportTime before calling this, and a failed like resets it
			// to 0 before calling this again.
			if (story != null && story.canSupport()) {
				supportText.setText("赞");
				supportText.setEnabled(true);
				supportButton.setOnClickListener(this);
			} else {
				supportText.setText("已赞");
				supportText.setEnabled(false);
				supportButton.setOnClickListener(null);
			}
		}
	}

	final void syncPlayState() {
		// Brings the toggle, spinner and progress into line with the player, or moves the page to
		// the playing story when it is another one; nothing happens while either story is unknown.
		WMStory playing = WMPlayController.getInstance(this)
				.getPlayingStory();
		if (story != null && playing != null) {
			if (story.id == playing.id) {
				if (WMPlayController.getInstance().isPlaying()) {
					// When the controller reports both playing and paused, the spinner is shown in
					// place of the toggle.
					if (WMPlayController.getInstance().isPaused()) {
						showLoading();
					} else {
						hideLoading();
					}
					playToggle.setChecked(true);
					updateProgress(true);
				} else {
					hideLoading();
					playToggle.setChecked(false);
					updateProgress(true);
				}
			} else {
				// Another story is playing, so the page switches to it.
				story = playing;
				refreshStoryView();
			}
		}
	}

	public static synchronized WMStoryFragment newInstance(long storyid) {
		WMStoryFragment fragment = new WMStoryFragment();
		// Only the id is passed; createContentView finds the story in the database or over the
		// network.
		fragment.putLongArgument(PARAMS_STORY_ID, storyid);
		return fragment;
	}

	public static synchronized WMStoryFragment newInstance(WMStory story) {
		WMStoryFragment fragment = new WMStoryFragment();
		fragment.putSerializableArgument(PARAMS_STORY, story);
		// Both keys are set, so createContentView can read the id the same way for either factory.
		fragment.putLongArgument(PARAMS_STORY_ID, story.id);
		return fragment;
	}

	final void refreshAuthor() {
		// With a user known the author row is filled and made clickable; otherwise, while a story
		// is known, the author is fetched and AnchorInfoListener calls this again.
		if (user != null) {
			authorNameText.setText(user.uname);
			authorStoryCountText.setText(user.storyCount + "个故事");
			if (user.upicurl != null && user.upicurl.length() > 0) {
				ImageTask loadTask = ImageLoader.getInstance().loadImage(
						user.getCommentPicUrl(),
						ImageUrlType.URL_TYPE_ABSOLUTE,
						new AvatarLoadListener(this));
				if (loadTask.getBitmap() != null) {
					authorAvatar.setImageBitmap(loadTask.getBitmap());
				} else {
					// Unlike the cover, the pending avatar task is not kept in a tag;
					// AvatarLoadListener shows whatever bitmap arrives while a user is set.
					authorAvatar.setImageResource(R.drawable.default_cover_min);
				}
			} else {
				authorAvatar
						.setImageResource(R.drawable.default_cover_story_detail);
			}

			authorLayout.setOnClickListener(new AuthorClickListener(this));
		} else if (story != null) {
			loadAnchorInfo(story.uid);
		}
	}

	private void showCommentInput() {
		showCommentPanel();
		// Focus is requested before the keyboard is asked for, since showSoftInput works on the
		// focused view.
		commentEdit.requestFocus();
		showKeyboard();
	}

	public static void startWMStoryFragment(BabyTingActivity activity,
			WMStoryFragment fragment) {
		activity.startFragment(fragment, new KPUIAnimations(R.anim.common_scale_fade_in, R.anim.common_alpha_fade_out, R.anim.common_alpha_fade_in, R.anim.common_scale_fade_out));
	}

	private void showCommentPanel() {
		// Visibility is only changed when it differs, as the keyboard listener calls these often.
		if (commentLayout.getVisibility() != View.VISIBLE) {
			commentLayout.setVisibility(View.VISIBLE);
		}
		if (bottomBar.getVisibility() != View.GONE) {
			bottomBar.setVisibility(View.GONE);
		}
	}

	private void hideCommentPanel() {
		if (bottomBar.getVisibility() != View.VISIBLE) {
			bottomBar.setVisibility(View.VISIBLE);
		}
		if (commentLayout.getVisibility() != View.GONE) {
			commentLayout.setVisibility(View.GONE);
		}
	}

	private void hideCommentInput() {
		hideCommentPanel();
		commentEdit.clearFocus();
		hideKeyboard();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) commentEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the edit box's window token, so it works whichever view holds focus.
		imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
	}

	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) commentEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(commentEdit, 0);
	}

	/**
	 * Runs only after the login check in onClick has passed; the input is closed first and the
	 * text cleared at the end whether or not anything was sent.
	 */
	final void submitComment() {
		hideCommentInput();
		if (story != null) {
			String content = commentEdit.getText().toString().trim();
			// Trimmed text that is empty is rejected with a toast rather than sent.
			if (content != null && content.length() > 0) {
				if (NetUtils.isNetConnected()) {
					WMAddStoryCommentRequest commentRequest = new WMAddStoryCommentRequest(
							story, content);
					commentRequest.setOnResponseListener(new CommentSubmitListener(this));
					commentRequest.execute();
				} else {
					showToast("当前无网络");
				}
			} else {
				showToast("评论不能为空");
			}
		}
		commentEdit.setText("");
	}

	private void cancelAnchorInfoRequest() {
		if (anchorInfoRequest != null) {
			anchorInfoRequest.cancelRequest();
			anchorInfoRequest.setOnResponseListener(null);
			anchorInfoRequest = null;
		}
	}

	@Override
	public View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// An id of 0 or less sends the page back; the view is still built and returned.
		storyId = getLongArgument(PARAMS_STORY_ID, 0L);
		if (storyId <= 0) {
			goBack();
		}
		bottomBarState = BottomBarState.NONE;

		View view = inflater.inflate(R.layout.story_detail_fragment, null);
		// The root layout reports keyboard changes, which open and close the comment panel.
		if (view instanceof KeyBoardListenRelativeLayout) {
			((KeyBoardListenRelativeLayout) view).setKeyBoardListener(this);
		}

		// Null for the id-only factory, in which case refreshStoryView looks the story up.
		story = (WMStory) getSerializableArgument(PARAMS_STORY, null);
		titleText = (TextView) view.findViewById(R.id.banner_title);
		view.findViewById(R.id.banner_back).setOnClickListener(this);

		commentLayout = view.findViewById(R.id.story_detail_comment_layout);
		commentEdit = (EditText) commentLayout.findViewById(R.id.comment_input);
		view.findViewById(R.id.comment_send).setOnClickListener(this);
		bottomBar = view.findViewById(R.id.story_detail_bottombar);
		view.findViewById(R.id.story_detail_comment).setOnClickListener(this);

		// 下载按钮
		downloadButton = view.findViewById(R.id.story_detail_download);
		downloadButton.setOnClickListener(this);
		// 下载文本
		downloadText = (TextView) view.findViewById(R.id.story_detail_download_text);

		// 赞按钮
		supportButton = view.findViewById(R.id.story_detail_support);
		supportButton.setOnClickListener(this);
		// 赞文本
		supportText = (TextView) view.findViewById(R.id.story_detail_support_text);

		listView = (KPRefreshListView) view.findViewById(R.id.lv_comments);
		View header = inflater.inflate(R.layout.story_detail_header, null);
		// The header is added before setAdapter, the order older ListView versions require.
		listView.addHeaderView(header);
		commentAdapter = new WMCommentAdapter(getActivity(), this,
				commentList);
		listView.setAdapter(commentAdapter);
		listView.setOnRefreshListener(new RefreshListener(this));
		// The observer refreshes the comment count text on each notifyDataSetChanged.
		commentAdapter.registerDataSetObserver(new CommentObserver(this));
		// Called last, since it ends in refreshStoryView, which needs the list, adapter, title and
		// button views bound above.
		initViews(header);

		return view;
	}

	@Override
	public void onPauseRequested() {
		// The spinner stands in for the toggle until the player reports its next state.
		showLoading();
	}

	/**
	 * Reports the failed index in a toast and shows the toggle as stopped.
	 */
	public void onIndexChanged(int index) {
		showToast("播放失败-" + index);
		hideLoading();
		playToggle.setChecked(false);
	}

	public void onProgressChanged(long sids, long progress) {
		if (story != null && story.id == sids) {
			// The value reported for this story is stored as its play count and shown in the count
			// text.
			story.playCount = progress;
			playCountText.setText(story.getPlayCount());
		}
	}

	@Override
	public void onStoryStarted(WMStory story) {
		// A new story starts from zero on the bar and both times.
		updateProgress(false);
	}

	@Override
	public void onProgressChanged(WMStory story, float ratio) {
		progressBar.setProgress((int) (MAX_PROGRESS * ratio));
		// The current time is derived from the ratio: 0.5 of a 180000 ms story shows 90000 ms.
		currentTimeText.setText(TimeUtil.getPlaytimeWithMsec((long) (WMPlayController
				.getInstance(this).getDuration() * ratio)));
	}

	@Override
	public void onFinish(Timer_Type type) {
		// The limit ran out, so the badge returns to its icon and the toggle shows stopped.
		resetTimerDisplay();
		playToggle.setChecked(false);
	}

	public void onTimerTick(Timer_Type timer_Type, long time) {
		if (timer_Type == Timer_Type.MODE_TIME_LIMIT) {
			// Unlike onProcess, the tick value is shown as remaining time directly, in
			// milliseconds divided down to seconds.
			showTimeLimit((int) (time / 1000));
		} else {
			// Any other timer type is shown as a count of stories.
			showCountLimit((int) time);
		}
	}

	@Override
	public void onProcess(Timer_Type timer_Type, long time, long max) {
		if (timer_Type == Timer_Type.MODE_COUNT_LIMIT) {
			showCountLimit((int) time);
		} else if (timer_Type == Timer_Type.MODE_TIME_LIMIT) {
			// Time mode shows what is left: a 600000 ms limit after 150000 ms shows 450 seconds.
			showTimeLimit((int) ((max - time) / 1000));
		} else {
			// Neither mode is active, so the icon is shown.
			resetTimerDisplay();
		}
	}

	/**
	 * Turns the badge into wrap-content text with no background, the reverse of resetTimerDisplay.
	 */
	public void showTimeLimit(int seconds) {
		if (timerText != null) {
			ViewGroup.LayoutParams lp = timerText.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			timerText.setText(TimeUtil.getPlaytimeWithSec(seconds));
			timerText.setBackgroundDrawable(null);
		}
	}

	@Override
	public void onStoryPaused(WMStory story) {
		playToggle.setChecked(false);
	}

	@Override
	public void onBufferingChanged(WMStory story, float ratio) {
		// The buffered part is the secondary progress, e.g. 0.75 becomes 750.
		progressBar.setSecondaryProgress((int) (ratio * MAX_PROGRESS));
	}

	@Override
	public void onBegin(Timer_Type type, long total) {
		// The badge is reset at the start; onProcess fills it once values arrive.
		resetTimerDisplay();
	}

	/**
	 * The limit was cancelled: the timer shows its icon again.
	 */
	@Override
	public void onCancel(Timer_Type type) {
		resetTimerDisplay();
	}

	/**
	 * The player set a new story: the page follows it and its play state.
	 */
	@Override
	public void onStoryPrepared(WMStory currentStory) {
		syncPlayState();
	}

	@Override
	public void onStoryPositionReached(int zbStoryPos) {
	}

	@Override
	public void onPositionChanged(long currentPosition, long totalDuration) {
		currentTimeText.setText(TimeUtil.getPlaytimeWithMsec(currentPosition));
		totalTimeText.setText(TimeUtil.getPlaytimeWithMsec(totalDuration));
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Player events sent while the page was hidden are missed, so the state is read again
		// here.
		syncPlayState();
		BabyTingApplication.PlayLimitController.setListener(this);
		// The badge is set from the limit controller's current mode, with remaining time shown in
		// whole seconds.
		if (BabyTingApplication.PlayLimitController != null) {
			Timer_Type type = BabyTingApplication.PlayLimitController
					.getTimerType();
			if (Timer_Type.MODE_TIME_LIMIT == type) {
				showTimeLimit((int) (BabyTingApplication.PlayLimitController
						.getRemainingTime() / 1000));
			} else if (Timer_Type.MODE_COUNT_LIMIT == type) {
				showCountLimit(BabyTingApplication.PlayLimitController
						.getCurCount());
			} else {
				resetTimerDisplay();
			}
		}
	}

	/**
	 * Same text mode as showTimeLimit, with a count suffix instead of a time.
	 */
	public void showCountLimit(int count) {
		if (timerText != null) {
			ViewGroup.LayoutParams lp = timerText.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			timerText.setText(String.valueOf(count) + "个");
			timerText.setBackgroundDrawable(null);
		}
	}

	@Override
	public void onStoryCompleted(WMStory story) {
		hideLoading();
		// Progress is drawn only when the completed story is the one on this page; otherwise the
		// bar is zeroed.
		playToggle.setChecked(true);
		updateProgress(story != null && this.story != null
				&& story.id == this.story.id);
	}

	@Override
	public void onPlayNext(WMStory story) {
		// Follows the player only to a different story, so repeats of the same one do not reload
		// the page.
		if (story != null && (this.story == null || story.id != this.story.id)) {
			this.story = story;
			storyId = this.story.id;
			refreshStoryView();
		}
	}

	@Override
	public void onPlayPrevious(WMStory story) {
		if (story != null && (this.story == null || story.id != this.story.id)) {
			this.story = story;
			storyId = this.story.id;
			refreshStoryView();
		}
	}

	/**
	 * Makes the badge a square icon of 26 density-scaled pixels, e.g. 52 px at scale 2, with the
	 * timer background and no text.
	 */
	public void resetTimerDisplay() {
		if (timerText != null) {
			timerText.setText("");
			ViewGroup.LayoutParams lp = timerText.getLayoutParams();
			lp.width = lp.height = (int) (26 * ScreenUtil
					.getScale());
			timerText
					.setBackgroundResource(R.drawable.bg_story_detail_timer_selected);
		}
	}

	public void onStoryStopped(WMStory story) {
		// The total time is re-read from the player when playback stops.
		totalTimeText.setText(TimeUtil.getPlaytimeWithMsec(WMPlayController
				.getInstance(this).getDuration()));
	}

	@Override
	public void onKeyboardShown() {
		showCommentPanel();
	}

	@Override
	public void onKeyboardHidden() {
		hideCommentPanel();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Local copy of the shown story; the prev and next cases compare the player's new story
		// against it after the call.
		WMStory story = this.story;
		switch (id) {
		case R.id.banner_back:
			goBack();
			break;
		case R.id.comment_send:
			// Sending requires a signed-in user; LoginResultListener runs submitComment once the
			// login check lets it through.
			BabyTingLoginManager.getInstance().checkLoginStateExcuteRunnable(getActivity(),
					new LoginResultListener(this));
			break;
		case R.id.play_pause_toggle:
			// While playing the toggle only pauses; otherwise togglePlayPause resumes or starts.
			if (WMPlayController.getInstance(this).isPlaying()) {
				WMPlayController.getInstance(this).pausePlayback();
			} else {
				WMPlayController.getInstance(this).togglePlayPause();
			}
			break;
		case R.id.btn_prev:
			WMPlayController.getInstance(this).playPrevious();
			WMStory updateStory = WMPlayController.getInstance(this)
					.getCurrentStory();
			// The page follows only when the player moved to another story and one was shown
			// before.
			if (updateStory != null && story != null
					&& updateStory.id != story.id) {
				this.story = updateStory;
				storyId = updateStory.id;
				refreshStoryView();
			}
			break;
		case R.id.btn_next:
			WMPlayController.getInstance(this).playNext();
			updateStory = WMPlayController.getInstance(this)
					.getCurrentStory();
			if (updateStory != null && story != null
					&& updateStory.id != story.id) {
				this.story = updateStory;
				storyId = updateStory.id;
				refreshStoryView();
			}
			break;
		case R.id.story_detail_download:
			if (story != null) {
				requestDownload(story);
			}
			break;
		case R.id.story_detail_comment:
			showCommentInput();
			break;
		case R.id.story_detail_desc_button:
			if (story != null) {
				final StringBuilder sb = new StringBuilder();
				// Builds the text for the detail page: name, creator when known, and the
				// description or a placeholder when it is empty.
				sb.append("故事名称：").append(story.name).append("\r\n");
				if (user != null) {
					sb.append("创建人：").append(user.uname);
				}
				sb.append("\r\n").append("简介：");
				if (story.desc != null && story.desc.length() > 0) {
					sb.append(story.desc);
				} else {
					sb.append("无");
				}
				switchFragment(WMDetailInfoFragment.newInstance("故事详情", sb.toString()));
			}
			break;
		case R.id.story_detail_support:
			if (story != null) {
				supportStory(story);
			}
			break;
		case R.id.story_detail_play:
			// This button flips between single-story repeat and list repeat, then updates its icon
			// to match.
			if (WMPlayController.getInstance(this).isRepeatOn()) {
				WMPlayController.getInstance().setRepeatMode(false);
				showToast("列表循环");
			} else {
				WMPlayController.getInstance().setRepeatMode(true);
				showToast("单曲循环");
			}
			updatePlayButton();
			break;
		case R.id.story_detail_timer_text:
			PlayTimerController.getInstance().showTimerDialog(getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Pending requests and the limit listener are dropped so no reply or tick reaches the
		// destroyed views.
		cancelAnchorInfoRequest();
		cancelCommentsRequest();
		cancelStoryInfoRequest();
		BabyTingApplication.PlayLimitController.setListener(null);

		super.onDestroyView();
	}

	/**
	 * Shows the author once known; a reply for another story's author is dropped.
	 */
	private static class AnchorInfoListener extends ResponseHandler {
		private final WMStoryFragment fragment;
		/**
		 * The author asked for; a reply is used only if the shown story still has this uid.
		 */
		private final long uid;

		AnchorInfoListener(WMStoryFragment fragment, long uid) {
			this.fragment = fragment;
			this.uid = uid;
		}

		@Override
		public void onResponse(Object... response) {
			WMUser user = (WMUser) response[0];
			if (user != null && fragment.story != null && fragment.story.uid == uid) {
				fragment.user = user;
				fragment.refreshAuthor();
			}
		}

		/**
		 * A failed author request leaves the row as it was.
		 */
		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
		}
	}

	/**
	 * The bar can be dragged only while this story is the one playing; otherwise the touch is
	 * consumed.
	 */
	private static class SeekBarTouchListener implements View.OnTouchListener {
		private final WMStoryFragment fragment;

		SeekBarTouchListener(WMStoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			WMStory playing = WMPlayController.getInstance().getPlayingStory();
			// Returning true consumes the touch so the bar cannot be dragged; false lets the
			// SeekBar handle it.
			return playing == null || fragment.story == null || playing.id != fragment.story.id;
		}
	}

	/**
	 * Dragging shows the time at the thumb; releasing seeks there.
	 */
	private static class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		private final WMStoryFragment fragment;

		SeekBarChangeListener(WMStoryFragment fragment) {
			this.fragment = fragment;
		}

		/**
		 * Maps bar progress to a player position, e.g. progress 250 of a 200000 ms story gives
		 * 50000 ms.
		 */
		private long positionOf(int progress) {
			return WMPlayController.getInstance().getDuration() * progress / MAX_PROGRESS;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only drags by the user update the time; programmatic progress changes come with
			// their own times.
			if (fromUser) {
				fragment.currentTimeText.setText(TimeUtil.getPlaytimeWithMsec(positionOf(progress)));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek happens once, on release, not on each step of the drag.
			WMPlayController.getInstance().seekTo((int) positionOf(seekBar.getProgress()));
		}
	}

	/**
	 * Shows the fetched story and its author; a failure leaves the page empty with a toast.
	 */
	private static class StoryInfoListener extends ResponseHandler {
		private final WMStoryFragment fragment;

		StoryInfoListener(WMStoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onResponse(Object... response) {
			// The delayed spinner from loadStoryInfo is cancelled on both paths.
			fragment.cancelDelayedLoading();
			fragment.story = (WMStory) response[0];
			// The author is optional in the reply and is taken only when present.
			if (response.length > 1 && response[1] != null) {
				fragment.user = (WMUser) response[1];
			}
			fragment.refreshStoryView();
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			fragment.cancelDelayedLoading();
			fragment.showToast("获取故事信息失败");
		}
	}

	/**
	 * Comment pages: the first one (index 0) replaces the list, later ones are appended; more can
	 * be loaded while fewer comments are listed than the total.
	 */
	private static class CommentsListener extends ResponseHandler {
		private final WMStoryFragment fragment;
		/**
		 * 0 for the first page, otherwise the id of the last listed comment the page follows.
		 */
		private final long index;

		CommentsListener(WMStoryFragment fragment, long index) {
			this.fragment = fragment;
			this.index = index;
		}

		@Override
		public void onResponse(Object... response) {
			// The reply carries the total comment count first and the page of comments second.
			int total = (Integer) response[0];
			List comments = (List) response[1];
			fragment.listView.onRefreshComplete();
			if (index == 0) {
				fragment.commentList.clear();
				// A negative total leaves the stored count as it was.
				if (total >= 0 && fragment.story != null) {
					fragment.story.commentCount = total;
				}
			}
			if (comments != null) {
				fragment.commentList.addAll(comments);
			}
			// More can be loaded while fewer comments are listed than the total: 20 of 25 enables
			// it, 25 of 25 or a missing page disables it.
			fragment.listView.setLoadMoreEnabled(comments != null && fragment.commentList.size() < total);
			fragment.commentAdapter.notifyDataSetChanged();
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			// The refresh indicator is stopped on failure too, so the list does not stay in its
			// loading state.
			fragment.listView.onRefreshComplete();
		}
	}

	/**
	 * Confirming the mobile-network warning downloads the story it was shown for.
	 */
	private static class DownloadConfirmListener implements AskInfoDialog.AskInfoDialogListener {
		private final WMStoryFragment fragment;
		private final WMStory story;

		DownloadConfirmListener(WMStoryFragment fragment, WMStory story) {
			this.fragment = fragment;
			this.story = story;
		}

		@Override
		public void onOkClick(Object obj) {
			// canDownload is checked again, as the story may have been queued since the dialog was
			// shown.
			if (story.canDownload()) {
				fragment.downloadStory(story);
			}
		}
	}

	/**
	 * Stores the new like count and like time; a failed like may be tried again at once.
	 */
	private static class SupportListener extends ResponseHandler {
		private final WMStoryFragment fragment;
		private final WMStory story;

		SupportListener(WMStoryFragment fragment, WMStory story) {
			this.fragment = fragment;
			this.story = story;
		}

		@Override
		public void onResponse(Object... response) {
			long count = (Long) response[0];
			// A negative count keeps the old value; both fields are stored either way.
			if (count >= 0) {
				story.supportCount = count;
			}
			WMStorySql.getInstance().update(story.id, "supportCount", String.valueOf(story.supportCount));
			WMStorySql.getInstance().update(story.id, "lastSupportTime", String.valueOf(story.lastSupportTime));
			// The shown story may be another object or another story by now, so the count is
			// copied only when the ids match.
			if (fragment.story != null && fragment.story.id == story.id) {
				fragment.story.supportCount = story.supportCount;
				fragment.supportCountText.setText(String.valueOf(story.supportCount));
				fragment.showSupportAnimation();
			}
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			// Clearing the like time makes updateSupportButton read the story again, so the user
			// can retry.
			story.lastSupportTime = 0;
			fragment.updateSupportButton();
			fragment.showToast("赞失败，请稍后重试");
		}
	}

	/**
	 * Shows the cover if it is still the one waiting in the view's tag.
	 */
	private static class CoverLoadListener implements ImageLoaderHandlerListener {
		private final WMStoryFragment fragment;

		CoverLoadListener(WMStoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onImageLoadComplete(ImageTask imageTask) {
			// Tag identity drops results for a cover load that refreshStoryView has since
			// replaced.
			if (fragment.coverImage.getTag() == imageTask) {
				fragment.coverImage.setTag(null);
				if (imageTask.getBitmap() != null) {
					fragment.coverImage.setImageBitmap(imageTask.getBitmap());
				}
			}
		}
	}

	/**
	 * Shows a loaded author avatar while a user is set; a null bitmap leaves the placeholder.
	 */
	private static class AvatarLoadListener implements ImageLoaderHandlerListener {
		private final WMStoryFragment fragment;

		AvatarLoadListener(WMStoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onImageLoadComplete(ImageTask imageTask) {
			if (fragment.user != null && imageTask.getBitmap() != null) {
				fragment.authorAvatar.setImageBitmap(imageTask.getBitmap());
			}
		}
	}

	/**
	 * Opens the author's page.
	 */
	private static class AuthorClickListener implements View.OnClickListener {
		private final WMStoryFragment fragment;

		AuthorClickListener(WMStoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// The author page is opened only from the app's own activity and once a user is known.
			if (fragment.user != null && fragment.getActivity() instanceof BabyTingActivity) {
				((BabyTingActivity) fragment.getActivity()).startFragment(
						WMUserDetailFragment.newInstance(fragment.user.id, "故事详情"));
			}
		}
	}

	/**
	 * A sent comment goes to the top of the list.
	 */
	private static class CommentSubmitListener extends ResponseHandler {
		private final WMStoryFragment fragment;

		CommentSubmitListener(WMStoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onResponse(Object... response) {
			WMComment comment = (WMComment) response[0];
			if (comment != null) {
				// The new comment is shown first, before the earlier pages.
				fragment.commentList.add(0, comment);
				fragment.commentAdapter.notifyDataSetChanged();
				fragment.showToast("评论成功");
			} else {
				fragment.showToast("评论失败");
			}
		}

		@Override
		public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
			fragment.showToast("评论失败");
		}
	}

	/**
	 * Pull-down reloads the comments, pull-up asks for those after the last one listed.
	 */
	private static class RefreshListener implements KPRefreshListView.OnRefreshListener {
		private final WMStoryFragment fragment;

		RefreshListener(WMStoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onRefresh() {
			fragment.loadComments(0);
		}

		@Override
		public void onLoadMore() {
			// Uses the last listed comment's id as the page marker; with an empty list it passes
			// 0, which reloads and replaces the first page.
			int size = fragment.commentList.size();
			fragment.loadComments(size > 0 ? ((WMComment) fragment.commentList.get(size - 1)).id : 0);
		}
	}

	/**
	 * Keeps the comment count in step with the story.
	 */
	private static class CommentObserver extends DataSetObserver {
		private final WMStoryFragment fragment;

		CommentObserver(WMStoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onChanged() {
			if (fragment.story != null) {
				// Reads story.commentCount, which CommentsListener sets before calling
				// notifyDataSetChanged, so the new total is shown.
				fragment.commentCountText.setText(fragment.story.commentCount + "条评论");
			}
		}
	}

	/**
	 * Sends the comment once a user is signed in.
	 */
	private static class LoginResultListener implements Runnable {
		private final WMStoryFragment fragment;

		LoginResultListener(WMStoryFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// Runs on the login check's behalf and sends what is in the edit box.
			fragment.submitComment();
		}
	}
}
