package com.telsarel.babyting.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.CollectionSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.story.RequestGetCollections;
import com.telsarel.babyting.report.UmengReport.UmengPage;
import com.telsarel.babyting.ui.adapter.CollectionAdapter;
import com.telsarel.babyting.ui.app.KPAbstractFragment;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.utils.NetUtils;

import java.util.ArrayList;

/**
 * 合集列表
 */
public class CollectionFragment extends KPAbstractFragment implements
        UmengPage {

    /**
     * Pull-to-refresh list that shows the collections of one main-list entry.
     */
    KPRefreshListView listView;

    CollectionAdapter adapter;
    /**
     * Created once in onCreate and handed to the adapter. Later loads clear and refill this same
     * list rather than replacing it.
     */
    ArrayList<Collection> collections = null;
    private long collectionId;
    long offset = 0;

    private final String defaultTitle = "合集";

    private RequestGetCollections request;
    private boolean needRefresh = false;

    /**
     * 只保留音频合集，筛选结果写回传入的列表
     *
     * @param collections
     */
    private void filterAudio(ArrayList<Collection> collections) {
        ArrayList<Collection> localCollections = new ArrayList<>();
        if (collections != null) {
            // Size before filtering, so the tip below appears only when filtering removed every
            // item.
            int sl = collections.size();
            for (Collection col : collections) {
                if (col.isAudio()) {
                    localCollections.add(col);
                }
            }
            collections.clear();
            collections.addAll(localCollections);

            // Reads the field, which is the same list as the parameter when called from
            // onPostLoad.
            if (this.collections.size() == 0 && sl > 0
                    && !VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
                setListVisible(false);
                showTip("您可以在“设置->功能开关”中\n打开视频播放即可收看",
                        new AntiAddictionTipListener(this));
            }

        }
    }

    /**
     * @param visible true 显示，false 隐藏
     */
    private void setListVisible(boolean visible) {
        if (visible) {
            hideTip();
            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
            }
        } else {
            if (listView.getVisibility() == View.VISIBLE) {
                listView.setVisibility(View.GONE);
            }
        }
    }

    final void loadCollections() {
        // Cancels any request in flight so only one listener can deliver results.
        cancelRequest();
        request = new RequestGetCollections(collectionId, offset);
        request.setOnResponseListener(new CollectionsResponseListener(this));
        request.excuteAsync();
    }

    private void cancelRequest() {
        if (request != null) {
            request.cancelRequest();
            // Detaches the listener so a late response from the cancelled request is not
            // delivered.
            request.setOnResponseListener((ResponseListener) null);
            request = null;
        }
    }

    /**
     * @param id 合集在主表中的ID
     * @return 返回一个实例化的合集列表
     */
    public synchronized static CollectionFragment newInstance(long id,
                                                              String title) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostLoad(Object[] obj) {
        if (obj != null) {

            ArrayList<Collection> temp = (ArrayList<Collection>) obj[0];
            // An empty or missing cache leaves the current list untouched.
            if (temp != null && temp.size() > 0) {
                collections.clear();
                collections.addAll(temp);
                if (!VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
                    // 视频播放未开启时只显示音频合集
                    filterAudio(collections);
                }

                adapter.mDataList = collections;
                adapter.notifyDataSetChanged();
            }
        }

        if (!NetUtils.isNetConnected()) {
            showToast(R.string.net_disconnect);
        }
        // needRefresh was set by isCacheExpired in onLoadInBackground.
        if (!needRefresh) {
            hideLoading();
            if (collections.size() == 0) {
                showTip("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！", new RetryTipListener(this));
            } else {
                hideTip();
            }
        } else {
            reload();
        }
    }

    protected boolean isCacheExpired() {
        JceTimeStamp stamp = JceTimeStampSql.getInstance().find(
                "story",
                "getCollections",
                String.valueOf(this.collectionId));
        if (stamp != null) {
            long localCacheTime = RequestParamsController.getInstance()
                    .getRequestInterval();
            long timeCharge = System.currentTimeMillis() - stamp.requestTime;

            if (timeCharge > 0 && timeCharge < localCacheTime) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object[] onLoadInBackground(Bundle arg0) {

        ArrayList<Collection> cache = CollectionSql.getInstance()
                .findByMainlistId(collectionId);

        needRefresh = isCacheExpired();

        Object[] obj = {cache};
        return obj;
    }

    @Override
    public String getPageName() {
        return "合集";
    }

    public void reload() {
        // Restarts from the first page.
        offset = 0;
        showLoading();
        loadCollections();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.layout_ob_refresh_listview);

        // 0 when no id argument was given.
        collectionId = getLongArgument("id", 0L);

        String title = getStringArgument("title", "精选故事合集");
        setTitle(title);

        listView = (KPRefreshListView) findViewById(R.id.OB_ListView);
        listView.setRefreshEnabled(true);
        if (collections == null) {
            collections = new ArrayList<>();
        }

        listView.setRefreshEnabled(true);
        adapter = new CollectionAdapter(getActivity(), collections);
        adapter.registerDataSetObserver(new AdapterDataObserver(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CollectionItemClickListener(this));
        listView.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    public void onDestroyView() {
        // Cancels the request first so no response arrives after the view is gone.
        cancelRequest();
        hideLoading();
        if (adapter != null) {
            adapter.recyle();
        }
        super.onDestroyView();
    }

}
