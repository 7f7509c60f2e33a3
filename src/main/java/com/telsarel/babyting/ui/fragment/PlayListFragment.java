/*
 * Shows the current play queue and playback controls for the shared StoryPlayController and its
 * AudioClient, and lets a downward drag dismiss the page. onCreate looks up the views and attaches
 * three touch handlers: one on the root layout, one on the list and one added per
 * recommended-album slot. All three move mLayoutRoot with setTranslationY and share the same
 * dismiss threshold. After the enter animation, onDoInAnimationFinished builds the list and
 * adapter, runs initPlayState for the current item and registers listenerForUI. Later player
 * callbacks update the button, the spinner and the adapter. An item change reruns initPlayState,
 * which refreshes the artwork, the zhubo panel and the related-album request. Because those
 * callbacks use mAdapter, the listener is added only after the list exists, and it is removed in
 * onDestroyView.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.FocusRelation;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.FocusRelationSql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.database.sql.WMUserSql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestCreateAttention;
import com.telsarel.babyting.net.http.jce.story.RequestDestroyAttention;
import com.telsarel.babyting.net.http.jce.story.RequestGetKeyAlbums;
import com.telsarel.babyting.net.imageload.ImageLoadListener;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.player.PlayItem;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.PlayAudioStoryActivity;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.controller.NewPointController;
import com.telsarel.babyting.ui.controller.StoryListController;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.KPCheckBox;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.CommonUtil;
import com.telsarel.babyting.utils.ImageUtil;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;

import java.util.ArrayList;

/**
 * onClick handles the player buttons and the dismiss arrow; getPageName supplies the name that is
 * appended to the visit path when another page is opened.
 */
public class PlayListFragment extends KPAbstractFragment implements View.OnClickListener,
        UmengReport.UmengPage {

    @Bind(R.id.bg_pic)
    ImageView bgPic;
    @Bind(R.id.item_icon)
    ImageView itemIcon;
    @Bind(R.id.play_arrow)
    ImageView playArrow;
    @Bind(R.id.btn_pre)
    ImageView btnPre;
    @Bind(R.id.play_loading)
    ImageView mLoading = null;
    @Bind(R.id.btn_next)
    ImageView btnNext;
    @Bind(R.id.play_controll)
    RelativeLayout playControll;
    /**
     * Not bound by annotation: onCreate wraps the btn_play_pause view in it. Its checked state
     * stands for "playing": onStart and onPause in listenerForUI set it to true and false.
     */
    KPCheckBox mStartPause;

    @Bind(R.id.album_1)
    LinearLayout album1;
    @Bind(R.id.album_2)
    LinearLayout album2;
    @Bind(R.id.album_3)
    LinearLayout album3;
    @Bind(R.id.album_4)
    LinearLayout album4;
    @Bind(R.id.relevance)
    LinearLayout relevance;

    @Bind(R.id.rl_zhubo)
    RelativeLayout mRlZhubo;

    @Bind(R.id.listview)
    KPRefreshListView mListView;

    /**
     * Returned by getPageName and joined to mVisitPath as "visitPath-page" when the zhubo panel or
     * a paid item opens another page.
     */
    private static final String PAGE_NAME = "播放列表";

    /**
     * Shared with the adapter, which receives this same list in initListView. The item click
     * indexes into it, so it must stay in the same order as the rows.
     */
    private ArrayList<Story> mStoryList = new ArrayList<Story>();

    /**
     * Loaded on the first showLoading call and reused by every later one.
     */
    private Animation mLoadingAnimation = null;

    private PlayListAdapter mAdapter;

    /**
     * Holds the four album slots in order 1 to 4; setRecommendAlbum fills slot i with album i.
     */
    private ArrayList<View> mRecommendAlbumView = new ArrayList<View>();
    /**
     * Holds the albums shown last. A successful response with an empty list keeps this previous
     * value rather than clearing the slots.
     */
    private ArrayList<Album> mRecommendAlbum = new ArrayList<Album>();

    // 关注和取消关注
    private RequestCreateAttention mAddFocusRequest;
    private RequestDestroyAttention mCancleFocusRequest;

    /**
     * Kept so that each new call to requestGetKeyAlbums can cancel a request that is still
     * pending.
     */
    private RequestGetKeyAlbums mRequestGetKeyAlbums;

    /**
     * Moved down by every drag gesture. The lift-off handlers either finish the page or animate it
     * back to 0.
     */
    private RelativeLayout mLayoutRoot;
    /**
     * True only while the list's first row sits exactly at the top. It gates the list's
     * drag-to-dismiss so that a normal upward scroll of the list is not taken as a drag.
     */
    private boolean isListViewTop = true;
    /**
     * Set as a side effect of the condition in initListView. The item click and the adapter both
     * read it to tell paid rows from free ones.
     */
    private boolean isCharge = false;
    /**
     * Album name used for the last recommendation request. It starts empty, so a first call that
     * falls back to the single-space default still sends a request.
     */
    private String mPlayAlbumName = "";

    /**
     * Stores visitPath as the "visitPath" extra on a new instance.
     */
    public static PlayListFragment newInstance(String visitPath) {
        PlayListFragment iFragment = new PlayListFragment();
        iFragment.putExtra("visitPath", visitPath);
        return iFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are fetched with findViewById below, after this layout is set, and the results
        // overwrite the annotated fields.
        setContentView(R.layout.fragment_play_list);

        mLayoutRoot = (RelativeLayout) findViewById(R.id.layout_root);

        relevance = (LinearLayout) findViewById(R.id.relevance);
        album4 = (LinearLayout) findViewById(R.id.album_4);
        album3 = (LinearLayout) findViewById(R.id.album_3);
        album2 = (LinearLayout) findViewById(R.id.album_2);
        album1 = (LinearLayout) findViewById(R.id.album_1);
        // INVISIBLE rather than GONE keeps each slot's space in the layout until setRecommendAlbum
        // fills it.
        album1.setVisibility(View.INVISIBLE);
        album2.setVisibility(View.INVISIBLE);
        album3.setVisibility(View.INVISIBLE);
        album4.setVisibility(View.INVISIBLE);
        // The order of adds fixes which slot each album index maps to.
        mRecommendAlbumView.add(album1);
        mRecommendAlbumView.add(album2);
        mRecommendAlbumView.add(album3);
        mRecommendAlbumView.add(album4);


        playControll = (RelativeLayout) findViewById(R.id.play_controll);
        btnNext = (ImageView) findViewById(R.id.btn_next);
        mLoading = (ImageView) findViewById(R.id.play_loading);
        // The two drawables are the images for the box's two states.
        mStartPause = new KPCheckBox(findViewById(R.id.btn_play_pause));
        mStartPause.setDrawable(R.drawable.btn_controll_play_normal_new_n,
                R.drawable.btn_controll_pause_normal_new_n);
        btnPre = (ImageView) findViewById(R.id.btn_pre);
        playArrow = (ImageView) findViewById(R.id.play_arrow);
        itemIcon = (ImageView) findViewById(R.id.item_icon);
        bgPic = (ImageView) findViewById(R.id.bg_pic);

        mRlZhubo = (RelativeLayout) findViewById(R.id.rl_zhubo);

        mListView = (KPRefreshListView) findViewById(R.id.listview);

        mStartPause.setOnClickListener(this);
        btnPre.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        playArrow.setOnClickListener(this);

        // Lets a drag that starts anywhere on the root layout move the page down.
        setTouchListener();

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The list is at the top only when item 0 is visible and its top edge is at 0. For
                // example, after a 3 px scroll the top is -3, so isListViewTop becomes false.
                // getChildAt(0) is reached only when visibleItemCount > 0.
                if (visibleItemCount > 0 && firstVisibleItem == 0) {
                    if (view.getChildAt(0).getTop() == 0) {
                        isListViewTop = true;
                    } else {
                        isListViewTop = false;
                    }
                } else {
                    isListViewTop = false;
                }
            }
        });

        // Drag-to-dismiss for the list. A drag begins only if the list was at the top on
        // touch-down, which is the only time downY is recorded. A downY of 0 means no drag is in
        // progress.
        mListView.setOnListViewTouchEventListener(new KPRefreshListView.OnListViewTouchEventListener() {
            float downY = 0f;

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isListViewTop) {
                            downY = event.getRawY();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        KPLog.i("event.x = " + event.getRawX() + ";event.y = " + event.getRawY());
                        // Only a downward move from a recorded start moves the root. For example,
                        // downY 400 and raw y 520 give a translation of 120 px.
                        if (isListViewTop && downY > 0 && (event.getRawY() - downY) > 0) {
                            int offseY = (int) (event.getRawY() - downY);
                            mLayoutRoot.setTranslationY(offseY > 0 ? offseY : 0);
                        }
                        // While the root is displaced, the move is consumed so that the list does
                        // not also scroll.
                        if (mLayoutRoot.getTranslationY() > 0) {
                            return true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (mLayoutRoot.getTranslationY() > 0) {
                            // The cut-off is a tenth of the screen height. On a 1920 px screen
                            // that is 192 px, so 250 px finishes the page and 120 px animates it
                            // back.
                            if (mLayoutRoot.getTranslationY() > ScreenUtil.getHeightPixels() / 10) {
                                finish();
                            } else {
                                restoreLayoutRootAni();
                            }
                        }
                        // Cleared on lift-off so that the next gesture must start at the top again
                        // to drag.
                        downY = 0f;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public Object[] doInAnimation(Bundle params) {
        return super.doInAnimation(params);
    }

    /**
     * Runs after the enter animation. initListView must come before initPlayState because
     * resetUiPlayState writes to mAdapter.
     */
    @Override
    public void onDoInAnimationFinished(Object[] result) {
        super.onDoInAnimationFinished(result);

        AudioClient iClient = StoryPlayController.getInstance().getClient();
        initListView();
        initPlayState(iClient.getCurItem());
        // Registered once the list exists (its callbacks use the adapter); removed in onDestroyView.
        StoryPlayController.getInstance().addListener(listenerForUI);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();

        // clearAnimation first, so that each resume starts one pulse instead of stacking pulses.
        // The arrow fades between 0.2 and 1.0 alpha every 500 ms, reversing, with no end.
        if (playArrow != null) {
            playArrow.clearAnimation();
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
            alphaAnimation.setDuration(500);
            alphaAnimation.setRepeatCount(AlphaAnimation.INFINITE);
            alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);

            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.ani_play_arrow_2);
            animation.setRepeatCount(Animation.INFINITE);

            playArrow.startAnimation(alphaAnimation);
        }
    }

    /**
     * The root handler drags on any downward move without checking the list position. An upward
     * move clamps the translation to 0. It returns true so that it receives the rest of the
     * gesture after ACTION_DOWN.
     */
    private void setTouchListener() {
        mLayoutRoot.setOnTouchListener(new View.OnTouchListener() {
            float downY = 0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        KPLog.i("event.x = " + event.getRawX()
                                + ";event.y = " + event.getRawY());
                        int offseY = (int) (event.getRawY() - downY);
                        mLayoutRoot.setTranslationY(offseY > 0 ? offseY : 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mLayoutRoot.getTranslationY() > 0) {
                            // Same cut-off as the list handler: more than a tenth of the screen
                            // height finishes the page.
                            if (mLayoutRoot.getTranslationY() > ScreenUtil
                                    .getHeightPixels() / 10) {
                                finish();
                            } else {
                                restoreLayoutRootAni();
                            }
                        }
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Resets the real translation to 0 at once, then plays a 100 ms TranslateAnimation from the
     * old offset to 0. The page appears to slide back, while later gestures measure from 0. For
     * example, an offset of 120 slides from 120 px to 0. A zero offset skips the animation.
     */
    private void restoreLayoutRootAni() {
        final float offseY = mLayoutRoot.getTranslationY();
        mLayoutRoot.setTranslationY(0);
        if (offseY > 0) {
            Animation animation = new TranslateAnimation(0, 0, offseY, 0);
            animation.setDuration(100);
            animation.setFillAfter(true);
            mLayoutRoot.startAnimation(animation);
        }
    }

    /**
     * The panel is shown only for modeType 1 stories whose album exists in AlbumSql with a
     * non-zero uid and whose user is found in WMUserSql. Every other path hides it with GONE.
     */
    private void initZhubo(Story story) {
        if (story.modeType == 1) {
            mRlZhubo.setVisibility(View.VISIBLE);
            Album album = AlbumSql.getInstance().findById(story.albumId, story.modeType);
            if (album != null && album.uid != 0) {
                final WMUser wmUser = WMUserSql.getInstance().findByUnique(album.uid);
                if (wmUser != null) {
                    ImageView zhuboIcon = (ImageView) findViewById(R.id.zhubo_icon);
                    TextView zhuboName = (TextView) findViewById(R.id.zhubo_name);
                    final RelativeLayout zhuboInfo = (RelativeLayout) findViewById(R.id.zhubo_info);
                    TextView zhuboFans = (TextView) findViewById(R.id.zhubo_fans);
                    final TextView zhuboFocus = (TextView) findViewById(R.id.zhubo_focus);


                    ImageLoader.getInstance().displayImage(wmUser.getAlbumPicUrl(),
                            zhuboIcon, R.drawable.wm_anchor_icon_bg);
                    zhuboName.setText(wmUser.uname);
                    // CommonUtil.getCount formats the fan count shown after the prefix.
                    zhuboFans.setText("粉丝：" + CommonUtil.getCount(wmUser.fansNum));

                    // 设置是否关注过该主播
                    if (isFocused(wmUser)) {
                        setFocus(true); // 已经关注过了
                    } else {
                        setFocus(false); // 没有关注过
                    }

                    // The button's current text is the follow state: "关注" means not yet followed,
                    // so a click adds a follow; any other text cancels the follow.
                    zhuboFocus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WSDReport.onEvent("play_right_attention");
                            if (zhuboFocus.getText().equals("关注")) {
                                // 添加关注
                                addFocus(wmUser);
                            } else {
                                // 取消关注
                                cancleFocus(wmUser);
                            }
                        }
                    });

                    zhuboInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the anchor's story page by the user's id, after closing this
                            // fragment and its host activity.
                            String url = "babyting://radio/anchor/story?id=" + wmUser.id;
                            finish();
                            getActivity().finish();
                            BabytingAction.onAction(Uri.parse(url), getActivity(), mVisitPath + "-" + getPageName());
                        }
                    });
                } else {
                    mRlZhubo.setVisibility(View.GONE);
                }
            } else {
                mRlZhubo.setVisibility(View.GONE);
            }
        } else {
            mRlZhubo.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the rows from the list logic. When the album is paid, the charge stories are
     * appended after the free ones. A new adapter is created on each call.
     */
    private void initListView() {
        mStoryList.clear();
        mStoryList.addAll(StoryPlayController.getInstance().getListLogic().getStoryList());
        if (isCharge = StoryPlayController.getInstance().getListLogic().isCharge())
            mStoryList.addAll(StoryPlayController.getInstance().getListLogic().getCargeStoryList());
        mAdapter = new PlayListAdapter(getActivity(), mStoryList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                WSDReport.onEvent("play_left_child");
                // Rows are offset by any header views. For example, with one header, position 3
                // maps to mStoryList index 2.
                final Story story = mStoryList.get(position - mListView.getHeaderViewsCount());
                // 付费且未免费
                if (isCharge && story.eTest != 0) {
                    BTAlertDialog dialog = new BTAlertDialog(getActivity());
                    dialog.setTitle("需要购买专辑才能收听,是否前往购买");
                    dialog.setPositiveButton("前往", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StringBuilder iBuilder = new StringBuilder();
                            // Album mode 0 opens the category album page with showPay=1 and age
                            // 99; any other mode opens the radio album page by album id.
                            if (story.albumModeType == 0) {// 故事
                                iBuilder.append("babyting://category/albumstory?");
                                iBuilder.append("type=").append(story.storyType);
                                iBuilder.append("&id=").append(story.albumId);
                                iBuilder.append("&title=").append(story.storyAlbum);
                                iBuilder.append("&age=").append(99);
                                iBuilder.append("&showPay=").append("1");
                            } else {// 主播
                                iBuilder.append("babyting://radio/album/story?id=").append(story.albumId);
                            }
                            finish();
                            getActivity().finish();
                            BabytingAction.onAction(Uri.parse(iBuilder.toString()),
                                    getActivity(), mVisitPath + "-" + getPageName());
                        }
                    });
                    dialog.setNegativeButton("取消", null);
                    dialog.show();
                } else {
                    AudioClient iClient = StoryPlayController.getInstance().getClient();
                    if (iClient != null) {
                        // 播放
                        iClient.play(story, false, true);
                        // The playing row is marked at once, without waiting for the controller's
                        // onChangeItem.
                        mAdapter.setPlayingId(story.storyId);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

        });
    }

    /**
     * Fills the top area from the current item and then chains the panel and recommendation
     * updates. A null item leaves the UI as it is.
     */
    private void initPlayState(PlayItem playItem) {
        if (null != playItem) {
            Story iCurStory = (Story) playItem;
            if (null != iCurStory) {
                // Two lookups are made: by id only, and by id plus modeType. The second supplies
                // the counts and flags copied below.
                Story story = StorySql.getInstance().findStoryById(iCurStory.storyId);

                // 刷新评论数、点赞数等
                Story dbStory = StorySql.getInstance().findStoryById(iCurStory.storyId, iCurStory.modeType);
                if (dbStory != null) {
                    iCurStory.commentCount = dbStory.commentCount;
                    iCurStory.personalClickCount = dbStory.personalClickCount;
                    iCurStory.supportCount = dbStory.supportCount;
                    iCurStory.lastSupport = dbStory.lastSupport;
                    iCurStory.hitCountDaily = dbStory.hitCountDaily;
                    iCurStory.hitCount = dbStory.hitCount;
                    iCurStory.localType = dbStory.localType;
                    iCurStory.isFavour = dbStory.isFavour;
                    iCurStory.albumId = dbStory.albumId;
                    iCurStory.storyAlbum = dbStory.storyAlbum;
                }
                // Applied after the block above, so the album id and name from the id-only lookup
                // win when both records exist.
                if (story != null) {
                    iCurStory.albumId = story.albumId;
                    iCurStory.storyAlbum = story.storyAlbum;
                }

                // 初始化图标
                ImageLoader.getInstance().displayImage(
                        iCurStory.getItemIconUrl(), itemIcon,
                        R.drawable.home_common_default_icon);

                // 初始化背景图
                String picurl = iCurStory.getStoryPicUrl();
                // A null or empty picture URL shows the default background instead of a blurred
                // image.
                if (picurl != null && !picurl.equals("")) {
                    ImageLoader.getInstance().loadImage(picurl, new ImageLoadListener() {

                        @Override
                        public void onImageLoadComplete(Bitmap bitmap) {
                            // Blurring runs in doInBackground, off the UI thread. onPostExecute
                            // runs on the UI thread and sets the result only if the view still
                            // exists and the bitmap has not been recycled.
                            AsyncTask<Bitmap, Void, Bitmap> blurTask = new AsyncTask<Bitmap, Void, Bitmap>() {
                                @Override
                                protected Bitmap doInBackground(Bitmap... params) {
                                    // 模糊处理
                                    return ImageUtil.blurAlbumAmeliorate(params[0]);
                                }

                                @Override
                                protected void onPostExecute(Bitmap result) {
                                    if (bgPic != null && result != null && !result.isRecycled()) {
                                        bgPic.setImageBitmap(result);
                                    }
                                }
                            };
                            blurTask.execute(bitmap);
                        }

                        @Override
                        public void onImageLoadFailed() {
                        }
                    });
                } else {
                    bgPic.setImageResource(R.drawable.play_bg_default);
                }
            }

            // These rely on mAdapter and the panel views, so the list must already be built.
            resetUiPlayState((Story) playItem);
            initZhubo((Story) playItem);
            requestGetKeyAlbums();
        }
    }

    /**
     * Sets the spinner and button from the client. If it is playing and still loading, the spinner
     * shows; if it is playing, the button is checked; if it is not playing, both are reset. A null
     * story resets only the button and spinner and leaves the adapter as it is.
     */
    public void resetUiPlayState(Story story) {
        AudioClient iClient = StoryPlayController.getInstance().getClient();
        if (story != null) {
            if (iClient.isPlaying()) {
                if (iClient.isLoading()) {
                    showLoading();
                } else {
                    hideLoading();
                }
                setPlayBtnState(true);
                mAdapter.setIsPlaying(true);
            } else {
                hideLoading();
                setPlayBtnState(false);
                mAdapter.setIsPlaying(false);
            }
            mAdapter.setPlayingId(story.storyId);
        } else {
            hideLoading();
            setPlayBtnState(false);
        }
    }

    /**
     * Receives player events from StoryPlayController. Start and pause redraw the list so that the
     * playing row updates, onLoading shows the spinner, and an item change reruns initPlayState.
     * The other callbacks leave the UI unchanged.
     */
    StoryPlayController.ListenerForUI listenerForUI = new StoryPlayController.ListenerForUI() {

        @Override
        public void onStart() {
            hideLoading();
            setPlayBtnState(true);
            mAdapter.setIsPlaying(true);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onLoading() {
            showLoading();

        }

        @Override
        public void onError(int aStatus) {

        }

        @Override
        public void onComplete(boolean isPlayFinish) {

        }

        @Override
        public void onChangeItem(PlayItem aItem) {
            initPlayState(aItem);
        }

        @Override
        public void onPlayTime(int aCurTime) {

        }

        @Override
        public void onBufferUpdata(int aCurTime, int aTotalTime) {

        }

        @Override
        public void onPause() {
            hideLoading();
            setPlayBtnState(false);
            mAdapter.setIsPlaying(false);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onGetTotalTime(int aTotalTime) {

        }
    };

    /**
     * The spinner takes the place of the play/pause button. The button is made INVISIBLE so that
     * it keeps its space. The rotation starts only when the spinner was hidden, so repeated calls
     * do not restart it.
     */
    private void showLoading() {
        if (mLoadingAnimation == null) {
            mLoadingAnimation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.rotate_anim);
        }

        if (mStartPause.getVisibility() == View.VISIBLE) {
            mStartPause.setVisibility(View.INVISIBLE);
        }

        if (mLoading.getVisibility() != View.VISIBLE) {
            mLoading.clearAnimation();
            mLoading.setVisibility(View.VISIBLE);
            mLoading.startAnimation(mLoadingAnimation);
        }
    }

    /**
     * Reverses showLoading: stops the rotation, removes the spinner with GONE and shows the button
     * again.
     */
    private void hideLoading() {
        mLoading.clearAnimation();
        mLoading.setVisibility(View.GONE);
        if (mStartPause.getVisibility() != View.VISIBLE) {
            mStartPause.setVisibility(View.VISIBLE);
        }
    }

    private void setPlayBtnState(boolean checked) {
        mStartPause.setChecked(checked);
    }

    /**
     * Needs a logged-in user id above 0 and a user ttid above 0. The result is true only if
     * FocusRelationSql holds a relation for that pair; otherwise it is false.
     */
    private boolean isFocused(WMUser iUser) {
        long loginUserId = BabyTingLoginManager.getInstance().getUserID();
        if (loginUserId > 0 && iUser != null && iUser.ttid > 0) {
            FocusRelation focusRelation = FocusRelationSql.getInstance()
                    .findRelation(loginUserId, iUser.ttid);
            if (focusRelation != null)
                return true;
        }
        return false;
    }


    /**
     * 设置关注按钮状态
     *
     * @param isFocused 是否关注过
     */
    private void setFocus(boolean isFocused) {
        // The text set here is what the click handler in initZhubo reads back as the follow state.
        TextView focus = (TextView) findViewById(R.id.zhubo_focus);
        if (isFocused) {
            focus.setText("已关注");
        } else {
            focus.setText("关注");
        }
    }

    /**
     * 添加关注
     */
    private void addFocus(final WMUser mUser) {
        // Checks the network first, then passes requestAddFocus to the login manager as a
        // Runnable.
        if (!NetUtils.isNetConnected()) {
            showToast(R.string.no_network);
            return;
        }

        BabyTingLoginManager.getInstance()
                .checkLoginAccessTokenStateExcuteRunnable(getActivity(),
                        new Runnable() {
                            @Override
                            public void run() {
                                requestAddFocus(mUser);
                            }
                        });
    }

    private void requestAddFocus(final WMUser mUser) {
        // Both ids must be positive; they are passed to the request as int.
        if (mUser != null && mUser.ttid > 0 && mUser.id > 0) {
            // 请求关注
            mAddFocusRequest = new RequestCreateAttention((int) mUser.id,
                    (int) mUser.ttid);
            mAddFocusRequest.setOnResponseListener(new ResponseHandler() {
                @Override
                public void onResponseError(int errorCode, String errorMessage,
                                            Object aRespnoseData) {
                    // Error code -3421 is handled like a success for the button: it shows "已关注"
                    // and sets the followed state. Every other error only shows a failure toast.
                    if (errorCode == -3421) {
                        showToast("已关注");
                        setFocus(true);
                    } else {
                        showToast("关注失败");
                    }
                }

                @Override
                public void onResponse(Object... response) {
                    showToast("关注成功");
                    setFocus(true);

                    // 使我已关注的主播列表刷新
                    if (mUser != null) {
                        // Updates the local fan count and redraws it. It also updates
                        // FocusAuthorFragment's static timestamp and id set and adds 1 to the
                        // MY_FAVOUR_AUTHOR new-item count.
                        mUser.fansNum++;
                        TextView zhuboFans = (TextView) findViewById(R.id.zhubo_fans);
                        zhuboFans.setText("粉丝：" + CommonUtil.getCount(mUser.fansNum));
                        FocusAuthorFragment.mRequestTimestamp = 0;
                        FocusAuthorFragment.mNewAttentionAnchorIds.add(mUser.id);
                        NewPointController.MY_FAVOUR_AUTHOR.addNewCount(1);
                        UmengReport.onEvent("59301",
                                String.valueOf(mUser.id));
                    }
                }
            });
            mAddFocusRequest.excuteAsync();
        } else {
            showToast("关注失败");
        }
    }

    /**
     * 取消关注
     */
    private void cancleFocus(final WMUser mUser) {
        // Checks the network, then asks for confirmation in a dialog before sending the cancel
        // request.
        if (!NetUtils.isNetConnected()) {
            showToast(R.string.no_network);
            return;
        }

        BTAlertDialog dialog = new BTAlertDialog(getActivity());
        dialog.setTitle("是否取消关注？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCancleFocus(mUser);
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    private void requestCancleFocus(final WMUser mUser) {
        // Both ids must be positive; otherwise only the failure toast is shown.
        if (mUser != null && mUser.id > 0 && mUser.ttid > 0) {
            mCancleFocusRequest = new RequestDestroyAttention(mUser.id, mUser.ttid);
            mCancleFocusRequest.setOnResponseListener(new ResponseHandler() {
                @Override
                public void onResponseError(int errorCode, String errorMessage,
                                            Object aRespnoseData) {
                    showToast("取消关注失败");
                }

                @Override
                public void onResponse(Object... response) {
                    // 使我已关注的主播列表刷新
                    setFocus(false);

                    // The count is decremented first and redrawn only if it is still 0 or more.
                    // For example, 5 becomes 4 and is shown, while 0 becomes -1 and the label
                    // keeps its old text.
                    if (--mUser.fansNum >= 0) {
                        TextView zhuboFans = (TextView) findViewById(R.id.zhubo_fans);
                        zhuboFans.setText("粉丝：" + CommonUtil.getCount(mUser.fansNum));
                    }

                    showToast("已取消关注");
                    FocusAuthorFragment.mRequestTimestamp = 0;
                }
            });
            mCancleFocusRequest.excuteAsync();
        } else {
            showToast("取消关注失败");
        }
    }

    /**
     * 请求相关专辑
     */
    private void requestGetKeyAlbums() {
        // Any pending request is cancelled first, so only the latest response can fill the slots.
        if (mRequestGetKeyAlbums != null) {
            mRequestGetKeyAlbums.cancelRequest();
            mRequestGetKeyAlbums = null;
        }

        // A single space is the fallback name when there is no client, the album id is 0 or the
        // album is not in the database.
        String albumName = " ";
        AudioClient iClient = StoryPlayController.getInstance().getClient();
        if (iClient != null) {
            Story story = (Story) iClient.getCurItem();
            if (story.albumId != 0) {
                Album album = AlbumSql.getInstance().findById(story.albumId, story.modeType);
                if (album != null) {
                    albumName = album.albumName;
                }
            }
        }

        // A new request is sent only when the album differs from the last one requested. Moving
        // between stories of the same album therefore does not fetch again.
        if (!mPlayAlbumName.equals(albumName)) {
            mPlayAlbumName = albumName;
            mRequestGetKeyAlbums = new RequestGetKeyAlbums(albumName);
            mRequestGetKeyAlbums.setOnResponseListener(new ResponseHandler() {
                @Override
                public void onResponse(Object... response) {
                    // The first response element is expected to be the album list.
                    ArrayList<Album> albums = (ArrayList<Album>) response[0];
                    if (albums != null && albums.size() > 0) {
                        mRecommendAlbum = albums;
                    }
                    setRecommendAlbum(mRecommendAlbum);
                }

                @Override
                public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                    // On error, four random albums from the local database fill the slots instead.
                    mRecommendAlbum = findAlbumFromDB();
                    setRecommendAlbum(mRecommendAlbum);
                }
            });
            mRequestGetKeyAlbums.excuteAsync();
        }
    }

    /**
     * Asks for 4 albums, one for each slot in mRecommendAlbumView.
     */
    private ArrayList<Album> findAlbumFromDB() {
        return AlbumSql.getInstance().findByRandom(4);
    }

    /**
     * 设置相关专辑
     */
    private void setRecommendAlbum(ArrayList<Album> albums) {
        if (albums != null) {
            for (int i = 0; i < albums.size() && i < mRecommendAlbumView.size(); i++) {
                View view = mRecommendAlbumView.get(i);
                view.setVisibility(View.VISIBLE);
                final Album album = albums.get(i);
                ImageView albumIcon = (ImageView) view.findViewById(R.id.album_icon);
                TextView albumName = (TextView) view.findViewById(R.id.album_name);

                ImageLoader.getInstance().displayImage(album.getAlbumLogoUrl(), albumIcon, R.drawable.home_common_default_icon);
                albumName.setText(album.albumName);

                view.setOnTouchListener(new View.OnTouchListener() {
                    boolean isMove = false;
                    float downX = 0;
                    float downY = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getRawX();
                                downY = event.getRawY();
                                // Returning true on down makes this view receive the move and up
                                // events of the gesture.
                                return true;

                            case MotionEvent.ACTION_MOVE:
                                // More than 5 px on either axis counts as a drag. For example, a
                                // move of 3 px across and 4 px down is still a tap, while 6 px
                                // down starts a drag and moves the root.
                                if (Math.abs(event.getRawX() - downX) > 5 || Math.abs(event.getRawY() - downY) > 5) {
                                    isMove = true;
                                    int offseY = (int) (event.getRawY() - downY);
                                    mLayoutRoot.setTranslationY(offseY > 0 ? offseY : 0);
                                }
                                return true;

                            case MotionEvent.ACTION_UP:
                                if (!isMove) {
                                    StringBuilder iBuilder = new StringBuilder();
                                    // Same routes as the paid-item dialog but without showPay:
                                    // mode 0 opens the category album page, any other mode opens
                                    // the radio album page.
                                    if (album.modeType == 0) {// 故事
                                        iBuilder.append("babyting://category/albumstory?");
                                        iBuilder.append("type=").append(album.storyType);
                                        iBuilder.append("&id=").append(album.albumId);
                                        iBuilder.append("&title=").append(album.albumName);
                                        iBuilder.append("&age=").append(99);
                                    } else {// 主播
                                        iBuilder.append("babyting://radio/album/story?id=").append(album.albumId);
                                    }

                                    WSDReport.onEvent("play_right_album");
                                    finish();
                                    getActivity().finish();
                                    // Uses "关联专辑" as the visit-path suffix instead of the page
                                    // name.
                                    BabytingAction.onAction(Uri.parse(iBuilder.toString()), getActivity(), mVisitPath + "-" + "关联专辑");
                                    isMove = false;
                                    return true;
                                } else {
                                    // A drag ends with the same tenth-of-screen cut-off as the
                                    // other handlers.
                                    if (mLayoutRoot.getTranslationY() > 0) {
                                        if (mLayoutRoot.getTranslationY() > ScreenUtil.getHeightPixels() / 10) {
                                            finish();
                                        } else {
                                            restoreLayoutRootAni();
                                        }
                                    }
                                    isMove = false;
                                    return false;
                                }
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * The listener is removed here so that the controller stops calling into views that have been
     * unbound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        StoryPlayController.getInstance().removeListener(listenerForUI);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.play_loading:
                AudioClient iClient = StoryPlayController.getInstance().getClient();
                if (iClient != null) {
                    iClient.pause();
                }
                break;

            // The checked state is flipped first and the client is then driven by the new state.
            // Checked means play: start a prepared client, or play the list's current item if the
            // controller is not prepared. Unchecked means pause.
            case R.id.btn_play_pause:
                UmengReport.onEvent("player_play");

                if (mStartPause.isChecked()) {
                    mStartPause.setChecked(false);
                } else {
                    mStartPause.setChecked(true);
                }
                iClient = StoryPlayController.getInstance().getClient();
                if (iClient != null) {
                    if (mStartPause.isChecked()) {

                        // 判断是否需要播放之前做准备
                        if (StoryPlayController.getInstance().isPrepare()) {

                            if (iClient.isPlaying() && iClient.isLoading()) {
                                showLoading();
                            } else if (!iClient.isPlaying()) {
                                iClient.start();
                                setPlayBtnState(false);
                            }
                        } else {
                            iClient.play(StoryPlayController.getInstance().getListLogic().getItem(), true, true);
                        }

                        // After the play call, a client that is still loading shows the spinner
                        // and returns early. Otherwise a client that is not playing is started.
                        if (iClient.isLoading()) {
                            showLoading();
                            break;
                        }

                        if (!iClient.isPlaying()) {
                            iClient.start();
                            setPlayBtnState(false);
                        }
                    } else {
                        iClient.pause();
                    }
                }
                break;
            case R.id.btn_pre:
                UmengReport.onEvent("player_prestory");
                iClient = StoryPlayController.getInstance().getClient();
                if (iClient != null) {
                    StoryListController iListLogic = StoryPlayController.getInstance().getListLogic();
                    if (!iListLogic.isEmpty()) {
                        // 当前是付费专辑，进行提醒
                        if (iListLogic.isCharge() && iListLogic.getPlayIndex() == 0) {
                            // 提示
                            if (getActivity() instanceof PlayAudioStoryActivity) {
                                PlayAudioStoryActivity iActivity = (PlayAudioStoryActivity) getActivity();
                                iActivity.showChargeRemind();
                            }
                        } else {
                            PlayItem iPre = iListLogic.setToPre();
                            if (iPre != null) {
                                iClient.play(iPre, true, true);
                            }
                        }
                    }
                }
                break;
            case R.id.btn_next:
                UmengReport.onEvent("player_nextstory");
                iClient = StoryPlayController.getInstance().getClient();
                if (iClient != null) {
                    StoryListController iListLogic = StoryPlayController.getInstance().getListLogic();
                    if (!iListLogic.isEmpty()) {
                        // 当前是付费专辑，进行提醒
                        if (iListLogic.isCharge() && iListLogic.getPlayIndex() == iListLogic.getStoryList().size() - 1) {
                            if (getActivity() instanceof PlayAudioStoryActivity) {
                                PlayAudioStoryActivity iActivity = (PlayAudioStoryActivity) getActivity();
                                iActivity.showChargeRemind();
                            }
                        } else {
                            PlayItem iNext = iListLogic.setToNext();
                            if (iNext != null) {
                                iClient.play(iNext, true, true);
                            }
                        }
                    }
                }
                break;
            case R.id.play_controll:
            // Both close only this fragment.
            case R.id.play_arrow:
                finish();
                break;
        }
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * An inner class, because it reads the fragment's isCharge, resources and activity. The row
     * whose storyId equals mPlayingId is highlighted.
     */
    public class PlayListAdapter extends AbsListViewAdapter {
        private long mPlayingId = 0l;
        private boolean mIsPlaying = false;

        public PlayListAdapter(Activity activity, ArrayList aDataList) {
            super(activity, aDataList);
        }

        /**
         * Inflates one row and stores its views in a ViewHolder tag. configValue reads that tag,
         * so it only works with views made here.
         */
        @Override
        public View createNewsConvertView(int position, ViewGroup parent) {
            View convertView = PlayListFragment.this.getActivity().getLayoutInflater().inflate(R.layout.item_playing_list, null);
            ViewHolder holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.time = (TextView) convertView.findViewById(R.id.item_time);
            holder.playingTag = (ImageView) convertView.findViewById(R.id.item_playing_tag);
            holder.listen = (TextView) convertView.findViewById(R.id.listen_btn);
            holder.boutique = (ImageView) convertView.findViewById(R.id.boutique);
            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public void configValue(int position, View convertView) {
            // Every property is reset on each bind because rows are recycled. Setting the name
            // colour and hiding the tag first stops a reused row from keeping an old highlight.
            Story story = (Story) mDataList.get(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.name.setText(story.storyName);
            holder.name.setTextColor(PlayListFragment.this.getResources().getColor(R.color.item_title));
            ImageLoader.getInstance().displayImage(story.getItemIconUrl(),
                    holder.icon, R.drawable.home_common_default_icon);
            holder.time.setText(story.getPlayTime());
            holder.playingTag.setVisibility(View.INVISIBLE);
            // Paid lists show a label on every row: eTest 0 means a free trial, any other value
            // means paid listening. Free lists hide the label.
            if (isCharge) {
                holder.listen.setVisibility(View.VISIBLE);
                if (story.eTest == 0) {
                    holder.listen.setBackgroundResource(R.drawable.bg_album_detail_try_listen);
                    holder.listen.setTextColor(PlayListFragment.this.getActivity().getResources().getColor(R.color.pay_bg_6));
                    holder.listen.setText("免费试听");
                } else {
                    holder.listen.setBackgroundResource(R.drawable.big_shot_not_trylisten_bg);
                    holder.listen.setTextColor(Color.GRAY);
                    holder.listen.setText("付费收听");
                }

            } else {
                holder.listen.setVisibility(View.GONE);
            }
            // The playing row shows the tag and the time_color name. The label text changes only
            // while the client reports that it is playing.
            if (mPlayingId == story.storyId) {
                holder.playingTag.setVisibility(View.VISIBLE);
                AudioClient iClient = StoryPlayController.getInstance().getClient();
                holder.name.setTextColor(PlayListFragment.this.getResources().getColor(R.color.time_color));
                if (iClient != null && iClient.isPlaying()) {

                    holder.listen.setText("试听中");
                }
            }
            // The boutique badge follows story.isMoney for every row, whether or not the list is
            // paid.
            if (story.isMoney()) {
                holder.boutique.setVisibility(View.VISIBLE);
            } else {
                holder.boutique.setVisibility(View.GONE);
            }
        }

        public void setPlayingId(long isPlayingId) {
            mPlayingId = isPlayingId;
        }

        public void setIsPlaying(boolean isPlaying) {
            mIsPlaying = isPlaying;
        }
    }

    /**
     * Cached row views, stored as each row's tag by createNewsConvertView.
     */
    public class ViewHolder {
        ImageView icon;
        TextView name;
        TextView time;
        TextView listen;
        ImageView playingTag;
        ImageView boutique;

    }
}
