/*
 * Shows a list of albums for one home-page section and loads it from a local cache first, then
 * from the server. onCreate picks one of three adapters from the "type" argument and wires up the
 * listeners. doInAnimation reads the cached albums and the last request time, and
 * onDoInAnimationFinished puts them into mAlbumList before calling updateData. updateData sends
 * either the paged album request or the single cargos request. mAlbumList is shared by the
 * adapter, the visibility check and the pull-up paging.
 */
package com.telsarel.babyting.ui.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.merchandise.RequestGetDiviCargos;
import com.telsarel.babyting.net.http.jce.story.RequestGetHomeMore;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.share.tencent.BabyTingLoginManager;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.ui.adapter.AbsListViewAdapter;
import com.telsarel.babyting.ui.adapter.AlbumAdapter;
import com.telsarel.babyting.ui.adapter.BigPicAlbumAdpater;
import com.telsarel.babyting.ui.adapter.BoutiqueMoreAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.BoutiqueAlbum;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;

import java.util.ArrayList;

public class HomeAlbumFragment extends KPAbstractFragment implements
        UmengReport.UmengPage {
    /**
     * Returned by getPageName; it is also added to the visit path passed to each album page opened
     * from this list.
     */
    private final String PAGE_NAME = "首页专辑更多";
    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    private long mHomeId; //当前专辑所在首页栏目的id
    /**
     * Created in onCreate if null; the response and cache callbacks fill it in place, so the
     * adapter and the observer always read the same list.
     */
    private ArrayList<Album> mAlbumList = null;
    private AbsListViewAdapter mAlbumAdapter;
    private RequestGetHomeMore mAlbumRequest;
    private RequestGetDiviCargos mRequestGetDiviCargos;
    /**
     * Time of the last server request, read only in doInAnimation; updateData compares it to the
     * current time to decide whether to request again.
     */
    private long mLastRequestTime = 0;
    private KPRefreshListView mAlbumListView;
    /**
     * Selects the adapter and the data source: 0 and 2 use cached and paged Album data, 1 uses the
     * cargos request. The first newInstance overload stores no type, so it reads back as 0.
     */
    private int mType = 0;

    public synchronized static HomeAlbumFragment newInstance(long homeId, String title, String visitPath) {
        HomeAlbumFragment fa = new HomeAlbumFragment();
        Bundle b = new Bundle();
        b.putLong("homeid", homeId);
        b.putString("title", title);
        b.putString("visitPath", visitPath);
        fa.setArguments(b);
        return fa;
    }

    /**
     * Same as the overload above, but also stores "type", which onCreate reads into mType.
     */
    public synchronized static HomeAlbumFragment newInstance(long id, String title, int type, String visitPath) {
        HomeAlbumFragment fa = new HomeAlbumFragment();
        Bundle b = new Bundle();
        b.putLong("homeid", id);
        b.putString("title", title);
        b.putInt("type", type);
        b.putString("visitPath", visitPath);
        fa.setArguments(b);
        return fa;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_list_layout);

        mHomeId = getLongExtra("homeid", 0);
        mType = getIntExtra("type", 0);
        // Null or empty titles fall back to the default title below.
        String str = getStringExtra("title", "更多专辑");
        if (str != null && str.length() > 0)
            this.setTitle(str);
        else
            this.setTitle("更多专辑");

        // 调整title的位置
        if (mType == 0 || mType == 1) {
            mTitltTextView.setPadding(ScreenUtil.dp2px(getActivity(), 45), 0,
                    ScreenUtil.dp2px(getActivity(), 82),
                    ScreenUtil.dp2px(getActivity(), 8)
            );
        }
        TextView myBuy = (TextView) findViewById(R.id.btn_buy);
        myBuy.setVisibility(View.VISIBLE);
        myBuy.setText("我的购买");
        // Opens the purchases page only after the login manager has checked the access token; the
        // Runnable is what runs once that check passes.
        myBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengReport.onEvent("47012");
                BabyTingLoginManager.getInstance().checkLoginAccessTokenStateExcuteRunnable(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        MyCargosFragment iFragment = new MyCargosFragment();
                        startFragment(iFragment);
                    }
                });
            }
        });

        mAlbumListView = (KPRefreshListView) findViewById(R.id.listview);
        mAlbumListView.setPullUpToRefreshable(true);

        if (mAlbumList == null) {
            mAlbumList = new ArrayList<>();
        }

        // With no data yet the list stays hidden, and the no-network alert gives a tap-to-retry
        // path through updateData.
        if (mAlbumList.size() == 0) {
            if (!NetUtils.isNetConnected()) {
                // 显示无网络布局
                showAlertView("当前无网络\n请点击屏幕刷新\n或者去听听本地故事吧！",
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                updateData();
                            }
                        }
                );
            }
            setAlbumListViewVisible(false);
        } else {
            setAlbumListViewVisible(true);
        }

        mAlbumListView.setPullUpToRefreshable(true);
        if (mType == 0) {
            mAlbumAdapter = new AlbumAdapter(getActivity(), mAlbumList);
        } else if (mType == 1) {
            // Type 1 starts with no data; requestGetDiviCargos later sets the adapter's mDataList
            // to BoutiqueAlbum items rather than to mAlbumList.
            mAlbumAdapter = new BoutiqueMoreAdapter(getActivity(), null);
            mAlbumListView.setDivider(getResources().getDrawable(
                    R.drawable.list_item_boutique_divider));
            mAlbumListView.setDividerHeight(2);
        } else if (mType == 2) {
            mAlbumAdapter = new BigPicAlbumAdpater(getActivity(), mAlbumList);
            mAlbumListView.setDividerHeight(0);
            // Type 2 hides the purchases button that was shown just above.
            myBuy.setVisibility(View.GONE);
        }


        // After each data change the list is shown or hidden based on mAlbumList, not on the
        // adapter's own data, so a type 1 list still reads as empty here.
        mAlbumAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (mAlbumList.size() == 0) {
                    setAlbumListViewVisible(false);
                } else {
                    setAlbumListViewVisible(true);
                }
            }
        });
        mAlbumListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAlbumListView.setAdapter(mAlbumAdapter);

        mAlbumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Album iAlbum = null;
                // Type 1 rows hold BoutiqueAlbum wrappers and the other types hold Album, so the
                // Album is unwrapped before use.
                if (parent.getItemAtPosition(position) instanceof BoutiqueAlbum) {
                    BoutiqueAlbum mBoutiqueAlbum = (BoutiqueAlbum) parent
                            .getItemAtPosition(position);
                    iAlbum = mBoutiqueAlbum.mAlbum;
                } else {
                    iAlbum = (Album) parent.getItemAtPosition(position);
                }

                if (iAlbum != null) {
                    // Clears the new flag in memory at once, stores it on a sub thread so the list
                    // is not blocked, and hides the row's tag so the change shows before the next
                    // refresh.
                    if (iAlbum.isNew == 1) {
                        // 不在下次刷新显示new
                        iAlbum.isNew = 0;
                        ThreadManager.getSubThreadHandler().post(new ThreadManager.ThreadRunnable(iAlbum) {
                            @Override
                            public void run() {
                                if (getObj() != null) {
                                    // The album is passed through the ThreadRunnable's object
                                    // array, and the first element is read back here.
                                    Album iAlbum = (Album) getObj()[0];
                                    AlbumSql.getInstance().update(iAlbum.albumId, iAlbum.modeType, "isNew", "0");
                                }
                            }
                        });
                        View tag = view.findViewById(R.id.item_new_tag);
                        if (tag != null && tag.getVisibility() == View.VISIBLE) {
                            tag.setVisibility(View.GONE);
                        }
                    }


                    AlbumStoryManagerFragment iFragment = AlbumStoryManagerFragment
                            .newInstanceWithAlbum(iAlbum,
                                    mVisitPath + "-" + getPageName());
                    startFragment(iFragment);
                    UmengReport.onEvent("44032",
                            String.valueOf(iAlbum.albumId));
                }

            }
        });

        mAlbumListView
                .setOnPullUpToRefreshListener(new KPRefreshListView.OnPullUpToRefreshListener() {

                    @Override
                    public void pullUpToRefresh() {
                        // Uses the last loaded album's id and modeType as the paging cursor. For
                        // example, if the list ends with album 88, the next page is requested
                        // after 88. Nothing is sent while the list is empty.
                        if (mAlbumList != null && mAlbumList.size() != 0) {
                            Album iAlbum = mAlbumList.get(mAlbumList.size() - 1);
                            requestAlbumFromServer(iAlbum.albumId,
                                    iAlbum.modeType);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Cancels the album request and closes the loading dialog before the view goes away, so
        // the callbacks do less work on a view that is gone.
        cancelHttpRequest();
        dismissLoadingDialog();
        super.onDestroyView();
    }

    private void requestAlbumFromServer(long iLastId, int modeType) {
        // Only one album request is kept; any earlier one is cancelled before its replacement is
        // made.
        cancelHttpRequest();
        mAlbumRequest = new RequestGetHomeMore(mHomeId, iLastId, modeType, 2);
        mAlbumRequest.setOnResponseListener(new ResponseHandler() {

            @Override
            public void onResponseError(int errorCode, String errorMessage,
                                        Object aRespnoseData) {
                if (errorMessage != null) {
                    showToast(errorMessage);
                }
                // The retry alert shows only when there is nothing to display; with existing data
                // the error shows just as a toast.
                if (mAlbumList.size() == 0) {
                    showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    updateData();
                                }
                            }
                    );
                } else {
                    hideAlertView();
                }
                dismissLoadingDialog();
                mAlbumListView.setPullUpToRefreshFinish();
            }

            @Override
            public void onResponse(Object... response) {
                ArrayList<?> iDatas = (ArrayList<?>) response[0];

                if (iDatas != null && iDatas.size() > 0 && iDatas.get(0) instanceof Album) {
                    // A last id of 0 marks the first page, so it replaces the list; later pages
                    // are appended.
                    if (iLastId == 0) {
                        mAlbumList.clear();
                    }
                    mAlbumList.addAll((ArrayList<Album>) iDatas);
                    mAlbumAdapter.mDataList = mAlbumList;
                    mAlbumAdapter.notifyDataSetChanged();
                    hideAlertView();
                    // A page with fewer than 500 items is taken as the last one. For example, 120
                    // items turns pull-up off, while exactly 500 leaves it on for another page.
                    if (iDatas.size() < 500) {
                        mAlbumListView.setPullUpToRefreshable(false);
                    }
                } else {
                    // An empty result, or one whose first item is not an Album, also ends the
                    // paging.
                    mAlbumListView.setPullUpToRefreshable(false);
                }
                dismissLoadingDialog();
                mAlbumListView.setPullUpToRefreshFinish();
            }
        });
        mAlbumRequest.excuteAsync();
    }

    /**
     * 主要针对精品排列的网络请求
     */
    private void requestGetDiviCargos() {
        // Clearing the listener before dropping the old request keeps a late reply from reaching
        // this fragment.
        if (mRequestGetDiviCargos != null) {
            mRequestGetDiviCargos.cancelRequest();
            mRequestGetDiviCargos.setOnResponseListener(null);
            mRequestGetDiviCargos = null;
        }
        mRequestGetDiviCargos = new RequestGetDiviCargos(mHomeId);
        mRequestGetDiviCargos.setOnResponseListener(new ResponseHandler() {
            @Override
            public void onResponse(Object... response) {
                ArrayList<BoutiqueAlbum> iDatas = (ArrayList<BoutiqueAlbum>) response[0];
                if (iDatas != null && iDatas.size() > 0) {
                    // The adapter data is swapped only on a non-empty result; an empty one leaves
                    // the current rows in place.
                    mAlbumAdapter.mDataList = iDatas;
                    mAlbumAdapter.notifyDataSetChanged();
                }
                hideAlertView();
                dismissLoadingDialog();
                // This call comes after notifyDataSetChanged, so it undoes the observer hiding the
                // list because mAlbumList is empty. With an empty mAlbumList the check below shows
                // the list.
                setAlbumListViewVisible(true);
                // The cargos result comes as one batch, so pull-up paging is turned off.
                mAlbumListView.setPullUpToRefreshable(false);
                mAlbumListView.setPullUpToRefreshFinish();
            }

            @Override
            public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                dismissLoadingDialog();
                if (mAlbumList.size() == 0) {
                    showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            updateData();
                        }
                    });
                } else {
                    hideAlertView();
                }
                mAlbumListView.setPullUpToRefreshFinish();
            }
        });
        mRequestGetDiviCargos.excuteAsync();
    }

    private void setAlbumListViewVisible(boolean visible) {
        if (visible) {
            // Only the first album is checked. If it is neither audio nor a book and the video
            // switch is off, the whole list is hidden and the video-off alert is shown.
            if (!mAlbumList.isEmpty()
                    && !mAlbumList.get(0).isAudio()
                    && !VideoAntiAddictionController.getInstance()
                    .isVideoSwitchOn() && !mAlbumList.get(0).isBook()) {
                if (mAlbumListView.getVisibility() == View.VISIBLE) {
                    mAlbumListView.setVisibility(View.GONE);
                }
                showAlertView("无法显示视频专辑\n您已经关闭了视频功能\n可在设置中打开视频开关");
            } else {
                if (mAlbumListView.getVisibility() != View.VISIBLE) {
                    mAlbumListView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Hiding always works; the check just skips setting the same visibility again.
            if (mAlbumListView.getVisibility() == View.VISIBLE) {
                mAlbumListView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Loads the last request time for this section's module data and, for types 0 and 2, the
     * cached albums for mHomeId. It returns them in an array whose first slot may be null.
     */
    @Override
    public Object[] doInAnimation(Bundle aCompatBundle) {
        // 获取最后一次请求时间
        JceTimeStamp iTimeStamp = JceTimeStampSql
                .getInstance()
                .find("story",
                        "getPageModuleDatas",
                        String.valueOf(mHomeId));
        if (iTimeStamp != null) {
            // If no timestamp is stored, mLastRequestTime stays 0, so updateData treats the data
            // as out of date and sends a request.
            mLastRequestTime = iTimeStamp.requestTime;
        }
        ArrayList<Album> iAlbumList = null;
        if (mType == 0 || mType == 2)
            iAlbumList = AlbumSql.getInstance().findByHomeId(mHomeId);
        return new Object[]{iAlbumList};
    }

    @Override
    public void onDoInAnimationFinished(Object[] adatas) {
        // Cached albums replace the list only when there are some; after that updateData always
        // runs so newer server data can follow.
        if (adatas != null && adatas[0] != null) {
            ArrayList<Album> iAlbums = (ArrayList<Album>) adatas[0];
            if (iAlbums != null && iAlbums.size() > 0) {
                mAlbumList.clear();
                mAlbumList.addAll(iAlbums);
                mAlbumAdapter.mDataList = mAlbumList;
                mAlbumAdapter.notifyDataSetChanged();
                hideAlertView();
            }
        }
        updateData();
    }

    public void updateData() {
        // Having no network only shows a toast; the request below is still tried.
        if (!NetUtils.isNetConnected()) {
            this.showToast(R.string.no_network);
        }
        if (mType == 0 || mType == 2) {
            long iCurTime = System.currentTimeMillis();
            long iDuration = iCurTime - mLastRequestTime;
            // A negative gap means the clock moved backward, which also forces a request. For
            // example, if the last request was 10 minutes ago and the interval is 5 minutes, the
            // gap is larger, so the first page is loaded again.
            if (iDuration < 0
                    || iDuration > RequestParamsController.getInstance()
                    .getRequestInterval()) {
                showLoadingDialog();
                requestAlbumFromServer(0, 0);
            }
        } else if (mType == 1) {
            // For type 1 the cargos request is sent only while mAlbumList is empty.
            if (this.mAlbumList == null || this.mAlbumList.size() == 0) {
                showLoadingDialog();
                requestGetDiviCargos();
            }
        }
    }

    /**
     * 取消网络请求
     */
    private void cancelHttpRequest() {
        // Only the paged album request is handled here; requestGetDiviCargos cancels its own
        // earlier request before making a new one.
        if (mAlbumRequest != null) {
            mAlbumRequest.cancelRequest();
            mAlbumRequest = null;
        }
    }
}
