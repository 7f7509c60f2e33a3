/*
 * Shows the comments of one story or album as a pull-to-refresh list, and lets the user add, reply
 * to, copy, report or delete comments. The list is loaded page by page through RequestGet.
 * updateCommentList restarts at page 0 and requestMoreComment advances lastPage. Each response
 * either replaces or extends mCommentList, and refreshListView then hands that list to the
 * adapter. Deletes go through RequestDel and remove the comment locally on success. Comments are
 * written in StoryCommentEditActivity, and the comment it returns is pushed onto the top of the
 * list.
 */
package com.telsarel.babyting.ui;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.StoryComment;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.comment.RequestDel;
import com.telsarel.babyting.net.http.jce.comment.RequestGet;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.ui.adapter.StoryCommentAdapter;
import com.telsarel.babyting.ui.app.KPAbstractActivity;
import com.telsarel.babyting.ui.controller.ComplaintController;
import com.telsarel.babyting.ui.controller.StoryCommentManager;
import com.telsarel.babyting.ui.view.BTAlertDialog;
import com.telsarel.babyting.ui.view.KPOperateDialog;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

/**
 * 评论列表页面
 * 
 */
public class StoryCommentListActivity extends KPAbstractActivity implements View.OnClickListener, UmengReport.UmengPage {
    /**
     * Only one list request is kept: requestCommentList cancels the previous one and detaches its
     * listener, so a stale response cannot touch the list.
     */
    private RequestGet mRequestGet; // 评论列表相关的Request
    private RequestDel mRequestDel; // 删除评论相关的Request

    private KPRefreshListView mListView;
    private StoryCommentAdapter mAdapter;
    /**
     * Id of the story whose comments are shown; onCreate finishes the activity when this extra is
     * missing or not positive.
     */
    private long mStoryId;

    /**
     * Passed on to RequestGet and the edit screen; the value 2 adds the paid/purchased album check
     * before commenting or replying.
     */
    private int mModeType; // 获取传入的类类型

    /**
     * Stays null until the first successful page arrives; several branches treat null as nothing
     * ever loaded, and only then show the blocking loading dialog or full-screen error alerts.
     */
    private ArrayList<StoryComment> mCommentList = null; // 评论列表数据

    private KPOperateDialog mOperateDialog;

    /**
     * Page index of the last requested page, starting at 0; it is sent to RequestGet as its third
     * argument.
     */
    private int lastPage = 0;
    private boolean isEdit;
    /**
     * Read only when mModeType is 2, where its isMoney and isBuy flags decide whether the user may
     * comment.
     */
    private Album mAlbum;
    private final static String PAGE_NAME = "故事评论列表";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras fall back to 0, false and null; a story id of 0 is rejected just below.
        mStoryId = getIntent().getLongExtra("storyId", 0);
        mModeType = getIntent().getIntExtra("modeType", 0);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        mAlbum = (Album) getIntent().getSerializableExtra("mAlbum");

        if (mStoryId <= 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_story_comment_list);

        setTitle("评论");

        // Tapping the input bar goes through onClick, which applies the album purchase check
        // before opening the editor.
        findViewById(R.id.inputBar).setOnClickListener(this);

        mListView = (KPRefreshListView) findViewById(R.id.listview);
        initListFooter();
        mAdapter = new StoryCommentAdapter(this, null);
        // Every notifyDataSetChanged from refreshListView reaches this observer, so the empty-list
        // alert follows the adapter count without separate calls.
        mAdapter.registerDataSetObserver( new DataSetObserver() {
            @Override
            public void onChanged() {
                updateEmptyListUI();
            }
        } );

        mListView.setOverScrollMode(KPRefreshListView.OVER_SCROLL_NEVER);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoryComment comment = (StoryComment) parent.getItemAtPosition(position);
                if (null != comment) {
                    showOperateDialog(comment);
                }
            }
        });
        mListView.setOnPullDownToRefreshListener(new KPRefreshListView.OnPullDownToRefreshListener() {
            public void pullDownToRefresh() {
                updateCommentList();
            }
        });
        mListView.setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {
            public void pullUpToRefresh() {
                requestMoreComment();
            }
        });

        // 去掉列表的分割线
        mListView.setDividerHeight(0);
        // Loads page 0 at once; when the caller asked for editing, the editor opens on top while
        // that load runs.
        updateCommentList();
        if (isEdit) {
            goToEditComment();
        }

    }

    /**
     * Hides any alert once rows exist, including a network-error alert shown earlier.
     */
    private void updateEmptyListUI() {
        if( mAdapter.getCount() == 0 ) {
            showAlertView( "暂时没有评论，快去评论吧！", R.drawable.alert_empty );
        }
        else {
            hideAlertView();
        }
    }

    private void initListFooter() {
    }

    /**
     * Builds a fresh operate dialog for one tapped comment, dismissing any earlier one first. A
     * comment counts as the user's own when the logged-in user id equals comment.userId; own
     * comments get a single delete item, others get reply, copy and report.
     */
    private void showOperateDialog(final StoryComment comment) {
        if (null != mOperateDialog) {
            mOperateDialog.dismiss();
        }

        mOperateDialog = new KPOperateDialog(this);
        mOperateDialog.setOrientation(LinearLayout.VERTICAL);

        final boolean isUserComment = BabyTingLoginManager.getInstance().getUserID() == comment.userId;
        
        String str;
        String[] items;
        if (isUserComment) {
            str = "请选择需要的操作";
            items = new String[] { "删除" };
        } else {
            str = "更多操作";
            items = new String[] { "回复", "复制内容", "举报" };
        }

        mOperateDialog.setOperateItems(null, items);
        mOperateDialog.setTitle(str);
        mOperateDialog.setOnItemClickListener(new KPOperateDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Position 0 means delete or reply depending on isUserComment, so both share the
                // purchase check below; positions 1 and 2 exist only in the three-item menu for
                // other users' comments.
                switch (position) {
                    case 0: {
                        WSDReport.onEvent("play_review_reply");
                        // For an album the action goes ahead when the album is free or already
                        // bought; a paid, unbought album gets the purchase dialog instead, for
                        // deleting as well as replying.
                        if (mModeType == 2) {// 专辑需判断是否收费
                            if (!mAlbum.isMoney()) {
                                if (isUserComment) {
                                    delComment(comment);
                                } else {
                                    // The target comment's id, user id and user name go along so
                                    // the editor can address the reply; its result returns through
                                    // onActivityResult.
                                    Intent intent = new Intent(
                                            StoryCommentListActivity.this,
                                            StoryCommentEditActivity.class);
                                    intent.putExtra("storyId", mStoryId);
                                    intent.putExtra("modeType", mModeType);
                                    intent.putExtra("replayCommentId",
                                            comment.commentId);
                                    intent.putExtra("replayUserId",
                                            comment.userId);
                                    intent.putExtra("replayUserName",
                                            comment.userName);
                                    startActivityForResult(intent, 0);
                                }
                            } else {
                                if (mAlbum.isBuy()) {
                                    if (isUserComment) {
                                        delComment(comment); 
                                    } else {
                                        Intent intent = new Intent(
                                                StoryCommentListActivity.this,
                                                StoryCommentEditActivity.class);
                                        intent.putExtra("storyId",
                                                mStoryId);
                                        intent.putExtra("modeType",
                                                mModeType);
                                        intent.putExtra(
                                                "replayCommentId",
                                                comment.commentId);
                                        intent.putExtra("replayUserId",
                                                comment.userId);
                                        intent.putExtra("replayUserName",
                                                comment.userName);
                                        startActivityForResult(intent, 0);
                                    }
                                } else {
                                    showDialog("收费专辑需购买后才能评论呦~",
                                            "再看看");
                                }
                            }
                        } else {// 单曲自然都能评论
                            if (isUserComment) {
                                delComment(comment);                            
                            } else {
                                Intent intent = new Intent(
                                        StoryCommentListActivity.this,
                                        StoryCommentEditActivity.class);
                                intent.putExtra("storyId", mStoryId);
                                intent.putExtra("modeType", mModeType);
                                intent.putExtra("replayCommentId", comment.commentId);
                                intent.putExtra("replayUserId", comment.userId);
                                intent.putExtra("replayUserName", comment.userName);
                                startActivityForResult(intent, 0);
                            }
                        }
                    }
                    break;

                    case 1: {
                        WSDReport.onEvent("play_review_copy");
                        // Copies the comment text to the system clipboard.
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(comment.message);
                        showToast("复制成功");
                    }
                    break;
                    
                    case 2: {
                        WSDReport.onEvent("play_review_report");
                        ComplaintController.complaintComment(StoryCommentListActivity.this, comment);                        
                    }
                    break;
                    
                    default:
                        break;
                }

                // Runs after every branch, so the operate dialog also closes when the purchase
                // dialog or the editor opens.
                mOperateDialog.dismiss();

            }
        });

        mOperateDialog.show();
    }

    /**
     * Offline, nothing is sent and only a toast appears; otherwise a loading dialog covers the
     * screen until either response callback dismisses it.
     */
    private void delComment(final StoryComment comment) {
        if (NetUtils.isNetConnected()) {
            requestDelComment(comment);
            showLoadingDialog("删除中...");
        } else {
            showToast(R.string.no_network);
        }
    }

    private void requestDelComment(final StoryComment comment) {
        // Cancels and detaches any earlier delete so only the newest delete's callbacks run.
        cancleRequestDelComment();
        mRequestDel = new RequestDel(comment.commentId);
        mRequestDel.setOnResponseListener(new ResponseHandler() {
            @Override
            public void onResponseError(int errorCode, String errorMessage,
                    Object aRespnoseData) {
                showToast("删除失败!");
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Object... response) {
                if (mCommentList != null) {
                    // ArrayList.remove matches by equals and drops only the first match; if no
                    // page has loaded yet, the list is null and the adapter simply receives null.
                    mCommentList.remove(comment);
                }
                refreshListView();
                showToast("删除成功!");
                dismissLoadingDialog();
            }

        });
        mRequestDel.excuteAsync();
    }

    private void cancleRequestDelComment() {
        if (mRequestDel != null) {
            mRequestDel.cancelRequest();
            mRequestDel.setOnResponseListener(null);
            mRequestDel = null;
        }
    }

    /**
     * Gives the adapter the same list object, not a copy, so later changes to mCommentList show at
     * the next notifyDataSetChanged.
     */
    @SuppressWarnings("unchecked")
    private void refreshListView() {
        mAdapter.mDataList = mCommentList;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads from page 0 for the first load and for pull-down. The blocking loading dialog
     * appears only before anything has loaded. Offline, the retry alert is shown only when no data
     * exists; otherwise the old list stays visible.
     */
    private void updateCommentList() {
        if (NetUtils.isNetConnected()) {
            if (null == mCommentList) {
                hideAlertView();
                showLoadingDialog();
            }
            lastPage = 0;
            requestCommentList( lastPage );
        } else {
            showToast( R.string.no_network );
            if( null == mCommentList ) {
                showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！", 
                        new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateCommentList();
                    }
                });
            }
        }
    }

    /**
     * lastPage advances only when comments are already loaded; with an empty or missing list the
     * same page is requested again. Example: after page 0 brought comments, lastPage goes from 0
     * to 1 and page 1 is requested.
     */
    private void requestMoreComment() {
        if (NetUtils.isNetConnected()) {
            if (null != mCommentList && mCommentList.size() > 0) {
                lastPage++;
            }
            requestCommentList( lastPage );
        }
        else {
            showToast( R.string.no_network );
            // Offline, the pull-up indicator is finished here because no response callback will
            // run to finish it.
            mListView.setPullUpToRefreshFinish();
        }
    }

    /**
     * Sends one page request. The lastId parameter carries the page index, and 0 means a full
     * reload that replaces the list instead of appending to it.
     */
    private void requestCommentList( final long lastId ) {
        cancleRequestCommentList();
        mRequestGet = new RequestGet( mStoryId, mModeType, lastId );
        mRequestGet.setOnResponseListener( new ResponseHandler() {
            @Override
            public void onResponseError( int errorCode, String errorMessage, Object aRespnoseData ) {
                // A failed later page is asked for again on the next pull-up.
                if( lastId > 0 && lastPage == lastId ) {
                    lastPage--;
                }
                if( errorMessage != null ) {
                    showToast( errorMessage );
                }
                // Both indicators are finished because the handler cannot tell which gesture
                // started the request.
                mListView.setPullUpToRefreshFinish();
                mListView.setPullDownToRefreshFinish();
                dismissLoadingDialog();
                // Alerts replace the list only when nothing has loaded yet; with data on screen an
                // error only shows the toast. Error code 8 shows the deleted-story alert and also
                // turns pull-down off.
                if( null == mCommentList ) {
                    if (errorCode == 8) {
                        mListView.setPullDownToRefreshable(false);
                        showAlertView( "该故事已被删除，无法获取评论" );
                    } else {
                        showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！", 
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateCommentList();
                            }
                        });
                    }
                }
            }

            @Override
            public void onResponse( Object...response ) {
                // The response is positional: the server's total count, this page's comments, then
                // the server time.
                long total = (Long)response[0];
                @SuppressWarnings("unchecked")
                ArrayList<StoryComment> commentList = (ArrayList<StoryComment>)response[1];
                long serverTime = (Long)response[2];
                //更新服务器时间
                if( serverTime > 0 ) {
                    StoryCommentManager.getInstance().setServerTime( serverTime );
                }

                mListView.setPullUpToRefreshFinish();
                mListView.setPullDownToRefreshFinish();
                dismissLoadingDialog();

                if( null == mCommentList ) {
                    mCommentList = new ArrayList<StoryComment>();
                }

                // Page 0 replaces the list, so a pull-down drops any later pages; other pages are
                // appended.
                if( lastId == 0 ) {
                    mCommentList.clear();
                }

                mCommentList.addAll( commentList );

                refreshListView();

                // Pull-up stops once the loaded count reaches the reported total. Example: with
                // total 45 and 20 comments per page, pull-up stays on after 20 and 40 and turns
                // off after 45.
                if (mCommentList.size() >= total) {
                    mListView.setPullUpToRefreshable(false);
                }
                else {
                    mListView.setPullUpToRefreshable(true);
                }

                // Turns pull-down back on, which an earlier error code 8 may have turned off.
                mListView.setPullDownToRefreshable(true);
            }
        } );
        mRequestGet.excuteAsync();
    }

    private void cancleRequestCommentList() {
        if( null != mRequestGet ) {
            mRequestGet.cancelRequest();
            mRequestGet.setOnResponseListener( null );
            mRequestGet = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling detaches the listener, so a late list response cannot update the views of a
        // destroyed activity.
        cancleRequestCommentList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.inputBar:
                // Same album rule as the reply menu: free albums and bought paid albums open the
                // editor, others get the purchase prompt.
                if (mModeType == 2) {// 专辑需判断是否收费
                    if (!mAlbum.isMoney()) {
                        goToEditComment();
                    } else {
                        if (mAlbum.isBuy()) {
                            goToEditComment();
                        } else {
                            showDialog("收费专辑需购买后才能评论呦~",
                                    "再看看");
                        }
                    }

                } else {// 单曲自然都能评论
                    goToEditComment();
                }

                break;
        }
    }

    /**
     * The positive button broadcasts a GOPAY action and closes this screen. The caller's text
     * labels the negative button, whose null listener adds no action of its own.
     */
    private void showDialog(String msg, String left) {
        final BTAlertDialog dialog = new BTAlertDialog(this);
        dialog.setTitle(msg);
        dialog.setPositiveButton("去购买", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent mIntent = new Intent("GOPAY");
                sendBroadcast(mIntent);
                finish();
            }
        });
        dialog.setNegativeButton(left, null);
        dialog.show();
    }

    /**
     * Opens the editor for a new top-level comment, without the reply extras that the operate
     * dialog adds.
     */
    private void goToEditComment() {
        Intent intent = new Intent(this, StoryCommentEditActivity.class);
        intent.putExtra("storyId", mStoryId);
        intent.putExtra("modeType", mModeType);
        startActivityForResult(intent, 0);
    }

    /**
     * A successful edit returns the new comment, which is inserted at the top and scrolled to. If
     * no page has loaded yet, it is not shown here. The received data intent is passed back as
     * this activity's result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            StoryComment comment = (StoryComment) data.getParcelableExtra("comment");

            if (null != mCommentList) {
                mCommentList.add(0, comment);
                refreshListView();
                mListView.setSelection(0);

                Intent intent = new Intent();
                intent.putExtra("comment", comment);
                setResult(RESULT_OK, data);
            }
        }
    }


    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

}
