/*
 * Shows the collections of one main-list entry in a list that can be pulled to refresh and to load
 * more. doInAnimation reads the cached collections from CollectionSql and decides whether that
 * cache has expired. onDoInAnimationFinished then fills the adapter from the cache and, if the
 * cache has expired, reloads from the network. Network pages come through loadCollections and
 * CollectionsResponseListener, which replace or extend the shared collections list and advance
 * offset. The adapter holds that same list, so each change is followed by notifyDataSetChanged,
 * and the observer then shows or hides the list. While video playback is off, only audio
 * collections are kept.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Collection;
import com.telsarel.babyting.database.entity.JceTimeStamp;
import com.telsarel.babyting.database.sql.CollectionSql;
import com.telsarel.babyting.database.sql.JceTimeStampSql;
import com.telsarel.babyting.net.http.base.util.RequestParamsController;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.base.util.ResponseListener;
import com.telsarel.babyting.net.http.jce.story.RequestGetCollections;
import com.telsarel.babyting.report.UmengReport.UmengPage;
import com.telsarel.babyting.ui.FunctionSwitchSettingActivity;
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

    KPRefreshListView listView;

    /**
     * Built in onCreate over the collections list, so it always draws from the same instance that
     * loads refill.
     */
    CollectionAdapter adapter;
    /**
     * Created once in onCreate. Loads clear and refill this one instance instead of replacing it,
     * so the adapter and filterAudio keep seeing the same list.
     */
    ArrayList<Collection> collections = null;
    /**
     * Read from the "id" argument in onCreate. It keys the cache lookup and the timestamp lookup,
     * and it is sent with every request.
     */
    private long collectionId;
    /**
     * 0 asks for the first page. After each non-empty page it becomes the collectionId of the last
     * collection received, so the next request continues after it.
     */
    long offset = 0;

    private final String defaultTitle = "合集";

    /**
     * The request in flight, or null once cancelRequest has run.
     */
    private RequestGetCollections request;
    /**
     * Set in doInAnimation and read in onDoInAnimationFinished to choose between showing the cache
     * as it is and reloading.
     */
    private boolean needRefresh = false;

    /**
     * 只保留音频合集，筛选结果写回传入的列表
     *
     * @param collections
     */
    private void filterAudio(ArrayList<Collection> collections) {
        // The audio entries are collected first, then the given list is refilled in place, so any
        // holder of the same reference sees the filtered result.
        ArrayList<Collection> localCollections = new ArrayList<>();
        if (collections != null) {
            // The size before filtering lets the tip below tell a list emptied by the filter from
            // one that was already empty.
            int sl = collections.size();
            for (Collection col : collections) {
                if (col.isAudio()) {
                    localCollections.add(col);
                }
            }
            collections.clear();
            collections.addAll(localCollections);

            // Reads the field, which is the same list as the parameter when called from
            // onDoInAnimationFinished.
            if (this.collections.size() == 0 && sl > 0
                    && !VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
                setListVisible(false);
                showAlertView("您可以在“设置->功能开关”中\n打开视频播放即可收看",
                        new AntiAddictionTipListener(this));
            }

        }
    }

    /**
     * @param visible true 显示，false 隐藏
     */
    private void setListVisible(boolean visible) {
        // Only the visible branch hides the tip. Hiding the list leaves any tip in place so it can
        // be shown instead.
        if (visible) {
            hideAlertView();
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
        // Cancelling the earlier request and detaching its listener first keeps a late answer from
        // clearing or extending the list after a newer load has started.
        cancelRequest();
        // The request carries the current offset, and the listener built next records whether that
        // offset is 0.
        request = new RequestGetCollections(collectionId, offset);
        request.setOnResponseListener(new CollectionsResponseListener(this));
        request.excuteAsync();
    }

    private void cancelRequest() {
        if (request != null) {
            request.cancelRequest();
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
        // "id" and "title" are the keys onCreate reads with getLongExtra and getStringExtra.
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDoInAnimationFinished(Object[] obj) {
        if (obj != null) {

            // obj[0] is the cache list from doInAnimation. A null or empty cache leaves the
            // current list untouched.
            ArrayList<Collection> temp = (ArrayList<Collection>) obj[0];
            if (temp != null && temp.size() > 0) {
                collections.clear();
                collections.addAll(temp);
                if (!VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
                    // 视频播放未开启时只显示音频合集
                    filterAudio(collections);
                }

                // Points the adapter back at the refilled shared list before notifying it.
                adapter.mDataList = collections;
                adapter.notifyDataSetChanged();
            }
        }

        if (!NetUtils.isNetConnected()) {
            showToast(R.string.net_disconnect);
        }
        // needRefresh was set by isCacheExpired in doInAnimation.
        if (!needRefresh) {
            // The cache is still fresh, so no network load follows and the retry tip appears only
            // when nothing was cached. Otherwise reload shows the loading dialog and fetches the
            // first page.
            dismissLoadingDialog();
            if (collections.size() == 0) {
                showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！", new RetryTipListener(this));
            } else {
                hideAlertView();
            }
        } else {
            reload();
        }
    }

    protected boolean isCacheExpired() {
        // The stored time of the story/getCollections call for this collectionId decides
        // freshness. For example, an interval of 600000 ms and a stamp 120000 ms old gives 0 <
        // 120000 < 600000, so the method returns false. A missing stamp, or an elapsed time of 0
        // or less, counts as expired.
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
    public Object[] doInAnimation(Bundle args) {

        // The cache and needRefresh are both set here, before onDoInAnimationFinished reads them.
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
        // Resetting offset to 0 makes the response listener treat the answer as a first page that
        // replaces the list.
        offset = 0;
        showLoadingDialog();
        loadCollections();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ob_refresh_listview);

        // Falls back to 0 when no id argument was given.
        collectionId = getLongExtra("id", 0L);

        String title = getStringExtra("title", "精选故事合集");
        setTitle(title);

        listView = (KPRefreshListView) findViewById(R.id.OB_ListView);
        listView.setRefreshEnabled(true);
        // An existing list is kept, so a rebuilt view of the same fragment instance starts with
        // the collections it already had.
        if (collections == null) {
            collections = new ArrayList<>();
        }

        listView.setRefreshEnabled(true);
        adapter = new CollectionAdapter(getActivity(), collections);
        // Every notifyDataSetChanged goes through this observer, which sets the list's visibility
        // from the collection count.
        adapter.registerDataSetObserver(new AdapterDataObserver(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CollectionItemClickListener(this));
        listView.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    public void onDestroyView() {
        // Cancelling here keeps a pending response from touching listView or the adapter after the
        // view is gone.
        cancelRequest();
        dismissLoadingDialog();
        if (adapter != null) {
            adapter.recyle();
        }
        super.onDestroyView();
    }

    /**
     * The tip asks for video playback to be switched on; a tap opens the function switches.
     */
    private static class AntiAddictionTipListener implements View.OnClickListener {
        private final CollectionFragment fragment;

        AntiAddictionTipListener(CollectionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // A tip tapped after the fragment has detached has no activity to start from, so the
            // tap is ignored.
            if (fragment.getActivity() != null) {
                fragment.startActivity(new Intent(fragment.getActivity(),
                        FunctionSwitchSettingActivity.class));
            }
        }
    }

    /**
     * A first page (offset 0 when requested) replaces the list, a later one is appended. The
     * next page starts after the last collection received.
     */
    private static class CollectionsResponseListener extends ResponseHandler {
        private final CollectionFragment fragment;
        private final boolean firstPage;

        CollectionsResponseListener(CollectionFragment fragment) {
            this.fragment = fragment;
            // firstPage is fixed when the request is sent, so a later change to offset does not
            // change how this answer is merged.
            this.firstPage = fragment.offset == 0;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResponse(Object... response) {
            ArrayList<Collection> list = (ArrayList<Collection>) response[0];
            // response[0] is the page list and response[1] is the total as an Integer.
            int total = (Integer) response[1];
            fragment.dismissLoadingDialog();
            fragment.listView.onRefreshComplete();
            if (firstPage) {
                // A first page replaces whatever was shown, including cached entries.
                fragment.collections.clear();
            }
            // more stays false for an empty page. On a first page of 20 with a total of 45 it
            // becomes true, and any later non-empty page also sets it to true.
            boolean more = false;
            if (list != null && list.size() > 0) {
                fragment.collections.addAll(list);
                fragment.offset = list.get(list.size() - 1).collectionId;
                // The total comes only with the first page.
                more = !firstPage || list.size() < total;
            }
            // Filtering runs over the whole merged list, not only the new page.
            if (!VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
                fragment.filterAudio(fragment.collections);
            }
            fragment.listView.setLoadMoreEnabled(more);
            fragment.adapter.notifyDataSetChanged();
        }

        @Override
        public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
            fragment.dismissLoadingDialog();
            fragment.listView.onRefreshComplete();
            // A failed load keeps any list already shown. The retry tip appears only when there is
            // nothing to show.
            if (fragment.collections.size() == 0) {
                fragment.showAlertView("网络信息读取失败\n请点击屏幕重试\n或者去听听本地故事吧！",
                        new RetryTipListener(fragment));
            }
        }
    }

    private static class RetryTipListener implements View.OnClickListener {
        private final CollectionFragment fragment;

        RetryTipListener(CollectionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.hideAlertView();
            // reload restarts from the first page and shows the loading dialog again.
            fragment.reload();
        }
    }

    /**
     * The list is shown while it holds collections, which also hides any tip.
     */
    private static class AdapterDataObserver extends DataSetObserver {
        private final CollectionFragment fragment;

        AdapterDataObserver(CollectionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onChanged() {
            fragment.setListVisible(fragment.collections.size() > 0);
        }
    }

    /**
     * Opens the stories of the tapped collection; header and footer rows give none.
     */
    private static class CollectionItemClickListener implements AdapterView.OnItemClickListener {
        private final CollectionFragment fragment;

        CollectionItemClickListener(CollectionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            if (item instanceof Collection) {
                fragment.startFragment(CollectionStoryFragment.newInstance((Collection) item));
            }
        }
    }

    /**
     * Pull-down reloads from the first page, pull-up asks for the next one.
     */
    private static class RefreshListener implements KPRefreshListView.OnRefreshListener {
        private final CollectionFragment fragment;

        RefreshListener(CollectionFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            // Pull-down resets offset so the answer replaces the list.
            fragment.offset = 0;
            fragment.loadCollections();
        }

        @Override
        public void onLoadMore() {
            // Load-more reuses the offset left by the last non-empty page.
            fragment.loadCollections();
        }
    }
}
