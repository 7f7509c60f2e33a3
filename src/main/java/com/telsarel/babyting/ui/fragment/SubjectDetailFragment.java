package com.telsarel.babyting.ui.fragment;

import KP.SSubject;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.RequestGetSubjectAlbums;
import com.telsarel.babyting.net.imageload.ImageLoader;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.adapter.AlbumAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.BabytingAction;
import com.telsarel.babyting.ui.view.CustomHWRateImageView;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.ToastUtil;

import java.util.ArrayList;

public class SubjectDetailFragment extends KPAbstractFragment implements
        UmengReport.UmengPage {

    private ArrayList<Album> mListData = new ArrayList<Album>();

    private KPRefreshListView mListView;
    private AlbumAdapter mAdapter;

    private View mHeaderView;
    private CustomHWRateImageView mHeaderIcon;
    private TextView mHeaderDesc;

    private long mSubjectId;
    private SSubject mSubjectData;
    private RequestGetSubjectAlbums mRequestGetSubjectAlbums;

    public static SubjectDetailFragment newInstance(long subjectId,String title,String visitPath) {
        SubjectDetailFragment iFragment = new SubjectDetailFragment();
        iFragment.putExtra("subjectId", subjectId);
        iFragment.putExtra("title", title);
        iFragment.putExtra("visitPath",visitPath);
        return iFragment;
    }
    
    private View mBack;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_subject_detail);
        
        mSubjectId = getIntExtra("subjectId", -1);
        setTitle(getStringExtra("title", "专题"));
        
        mBack = findViewById(R.id.navigation_btn_back);
        mListView = (KPRefreshListView) findViewById(R.id.listview);
        
        mAdapter = new AlbumAdapter(getActivity(),mListData);
        mListView.setAdapter(mAdapter);
        
        // The request starts before the listeners are set; its callbacks fill mListData and add
        // the header later.
        requestAlbumList();
        
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the list still scrolls and handles clicks while the header is
                // being stretched.
                touchListener(v,event);
                return false;
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions 0 and 1 are ignored; only later rows are read as albums.
                if(position > 1)
                {
                    Album iAlbum = (Album) mListView.getItemAtPosition(position);
                    StringBuilder iBuilder = new StringBuilder();
                    // modeType 0 opens a category album page using storyType, id, name and a fixed
                    // age of 99; any other modeType opens the radio album page by id alone.
                    if (iAlbum.modeType == 0) {
                        iBuilder.append("babyting://category/albumstory?");
                        iBuilder.append("type=").append(iAlbum.storyType);
                        iBuilder.append("&id=").append(iAlbum.albumId);
                        iBuilder.append("&title=").append(iAlbum.albumName);
                        iBuilder.append("&age=").append(99);
                    } else {
                        iBuilder.append("babyting://radio/album/story?id=")
                                .append(iAlbum.albumId);
                    }
                    
                    // The visit path passed on is this page's incoming path followed by its page
                    // name, joined by a dash.
                    BabytingAction.onAction(Uri.parse(iBuilder.toString()), getActivity(), mVisitPath + "-" + getPageName());
                }
            }
        });
        
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // getChildAt(0) is the topmost visible row; with no rows there is nothing to
                // measure.
                View firstView = view.getChildAt(0);
                if (firstView == null) {
                    return;
                }
                int scrollY = firstView.getTop();
                int firstViewHeight = firstView.getHeight();
                
                // The bar is hidden while the first row is on screen and shown from the third row
                // on. On the second row it appears once that row has scrolled up by its height
                // minus the title bar's height. For example, a 600 px row and a 120 px bar give
                // 480, so a row top at -500 shows the bar.
                if(firstVisibleItem < 1)
                {
                    alphaAni(false);
                }
                else if(firstVisibleItem == 1)
                {
                    int factH = firstViewHeight - findViewById(R.id.navigation_title).getMeasuredHeight();
                    if(-scrollY >= factH)
                    {
                        alphaAni(true);
                    }
                    else
                    {
                        alphaAni(false);
                    }
                }
                else
                {
                    alphaAni(true);
                }
            }
        });
    }
    
    private void initHeader()
    {
        // Inflated and added as a list header on each successful response; the picture and intro
        // are filled only when the response carried subject data.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.subject_header, null);
        mListView.addHeaderView(mHeaderView);
        
        mHeaderIcon = (CustomHWRateImageView) mHeaderView.findViewById(R.id.header_icon);
        mHeaderDesc = (TextView) mHeaderView.findViewById(R.id.header_desc);
        
        if(mSubjectData != null)
        {
            ImageLoader.getInstance().displayImage(mSubjectData.sPic.strUrl, mHeaderIcon,R.drawable.album_story_default_bg);
            mHeaderDesc.setText(Html.fromHtml(mSubjectData.getSIntro()));
            // An empty intro hides the description view rather than leaving a blank line.
            if(mSubjectData.getSIntro().equals(""))
            {
                mHeaderDesc.setVisibility(View.GONE);
            }
        }
    }
    
    private void requestAlbumList() {

        // Any earlier request is cancelled before a new one starts, so only one runs at a time.
        if (mRequestGetSubjectAlbums != null) {
            mRequestGetSubjectAlbums.cancelRequest();
            mRequestGetSubjectAlbums = null;
        }

        showLoadingDialog();

        mRequestGetSubjectAlbums = new RequestGetSubjectAlbums(mSubjectId);
        mRequestGetSubjectAlbums.setOnResponseListener(new ResponseHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(Object... response) {
                dismissLoadingDialog();
                if (response != null) {
                    // Albums are appended to what the list already holds; response[1] is the
                    // subject that initHeader reads.
                    mListData.addAll((ArrayList<Album>) response[0]);
                    mSubjectData = (SSubject) response[1];
                    
                    initHeader();
                    
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResponseError(int errorCode, String errorMessage,
                    Object aRespnoseData) {
                dismissLoadingDialog();
                ToastUtil.showToast(errorMessage);
                // Any error closes the page, since this screen has no retry path.
                finish();
            }
        });
        mRequestGetSubjectAlbums.excuteAsync();
    }
    
    /**
     * Records whether the bar was last set to shown; it starts true, so the first call asking to
     * hide the bar runs the fade-out.
     */
    private boolean isShowSearchBgAni = true;
    private void alphaAni(boolean isShow) {
        final View searchBg = findViewById(R.id.navigation_title);
        if (isShow) {
            // Also re-runs while the bar is not yet fully opaque and no fade is attached, so a bar
            // left below full opacity is completed.
            if (!isShowSearchBgAni || (searchBg.getAlpha() < 1.0f && searchBg.getAnimation() == null)) {
                isShowSearchBgAni = true;
                // The back icon turns black on the opaque bar and white on the transparent one.
                mBack.setBackground(getResources().getDrawable(R.drawable.top_navigation_back_black));
                Animation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(500);
                // setFillAfter keeps the end state on screen, and onAnimationEnd also writes the
                // real alpha so later getAlpha checks see it.
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        searchBg.setAlpha(1.0f);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // Clearing first stops a fade in the other direction before this one starts.
                searchBg.clearAnimation();
                searchBg.startAnimation(animation);

            }
        } else {
            if (isShowSearchBgAni) {
                mBack.setBackground(getResources().getDrawable(R.drawable.top_navigation_back_white));
                isShowSearchBgAni = false;
                // Fades out from the current alpha, with a duration scaled to it: alpha 1 takes
                // 500 ms and alpha 0.5 takes 250 ms.
                Animation animation = new AlphaAnimation(searchBg.getAlpha(), 0f);
                animation.setDuration((int) (searchBg.getAlpha() * 500));
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        searchBg.setAlpha(0.0f);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                searchBg.clearAnimation();
                searchBg.startAnimation(animation);

            }
        }
    }
    
    /**
     * State for the pull-to-stretch header. startY is the y of the first move in a gesture,
     * isRecored marks that it was recorded, and the cached width and height below are the
     * unstretched picture size.
     */
    private float startY;//y的初始位置
    private float mScaleTimes = 2.3f;//拉伸的最大倍数
    private float mScaleRatio = 0.4f;//拉伸距离因子
    private float mReplyRatio = 0.6f;//回弹距离因子
    private int mHeaderIconWidth = 0;//图片宽度
    private int mHeaderIconHeight = 0;//图片高度
    private boolean isRecored;//是否开始了拉伸
    private int mScrollY = 0;//滑到的Y轴位置
    private float alphaScale = 1.0f;//透明度比例
    
    private void touchListener(View v,MotionEvent event)
    {
        // The unstretched size is read on the first touch that finds it unset and is the base for
        // every later zoom.
        if(mHeaderIconWidth == 0 || mHeaderIconHeight == 0)
        {
            mHeaderIconWidth = mHeaderIcon.getMeasuredWidth();
            mHeaderIconHeight = mHeaderIcon.getMeasuredHeight();
        }
        
        switch (event.getAction()) {
            // On release, a stretched picture is animated back and the gesture state is reset.
            case MotionEvent.ACTION_UP:
                if(isRecored) {
                    replyView();
                }
                startY = 0;
                isRecored = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float tempY = event.getY();
                // Stretching happens only when mScrollY is 0 and the finger is below the y of the
                // gesture's first move.
                if(mScrollY == 0)
                {
                    if(!isRecored){
                        startY = tempY;
                        isRecored = true;
                    }
                    // A recorded start of exactly 0 also blocks zooming, because 0 is the reset
                    // value.
                    if(startY != 0){
                        if(tempY > startY){
                            setZoom(tempY - startY);
                        }
                    }
                }
 
                break;
        }
    }
    
    /**
     * A distance is applied only when (width + s) / width is at most 2.3, while the picture grows
     * by just 0.4 times s. For example, width 400 and s 200 give a ratio of 1.5 and a new width of
     * 480. The largest accepted s is therefore 520, for a width of 608.
     */
    private void setZoom(float s){
        float scaleTimes = (float) ((mHeaderIconWidth + s) / (mHeaderIconWidth * 1.0));
        if(!(scaleTimes > mScaleTimes)){
            ViewGroup.LayoutParams layoutParams = mHeaderIcon.getLayoutParams();
            layoutParams.width = (int) (mHeaderIconWidth + (mScaleRatio * s));
            // Height keeps the base aspect ratio (1.2 times the base in the example above).
            // Negative margins of half the extra width on each side, -40 here, keep the picture
            // centred.
            layoutParams.height = (int) (mHeaderIconHeight * ((mHeaderIconWidth + (mScaleRatio * s)) / mHeaderIconWidth));
            
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(-(layoutParams.width - mHeaderIconWidth)/2, 0, -(layoutParams.width - mHeaderIconWidth)/2, 0);
            mHeaderIcon.setLayoutParams(layoutParams);
            
        }
    }
    
    /**
     * Shrinks from the current extra width down to 0 at 0.6 ms per pixel, so 80 px takes 48 ms.
     * Each step divides the value by 0.4, so setZoom widens the picture by exactly the animated
     * value.
     */
    private void replyView(){
        float distance = mHeaderIcon.getMeasuredWidth() - mHeaderIconWidth;
        ValueAnimator anim = ObjectAnimator.ofFloat(distance,0).setDuration((long) (mReplyRatio * distance));
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setZoom((Float)animation.getAnimatedValue()/mScaleRatio);
            }
        });
        anim.start();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any request still running once the view is gone.
        if (mRequestGetSubjectAlbums != null) {
            mRequestGetSubjectAlbums.cancelRequest();
            mRequestGetSubjectAlbums = null;
        }
    }

    @Override
    public String getPageName() {
        return "专题详情";
    }

}
