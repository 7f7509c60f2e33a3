/*
 * Drives a search screen made of a text field with live suggestions, a list of past searches, a
 * list of hot words and four swipeable result tabs backed by SearchResultPager objects. While the
 * user types, the suggestion list switches between stored history and server suggestions;
 * suggestion requests are throttled, and their results are cached in a static map. A key can be
 * submitted by the button, the keyboard search action, a hot word, a history chip or a suggestion
 * row. Each submission records the key in SearchKeySql, clears stale results on every pager
 * through invalidateResult, and then asks only the current pager to fetch. Each pager owns at most
 * one request in flight, its result list and its loading or alert layout; the typed tabs load more
 * by sending the adapter's row count as the offset. The isKeyWordFlowShowed flag and the
 * visibility of the suggestion list decide which panel and which bottom bar are shown.
 */
package com.telsarel.babyting.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.SearchKey;
import com.telsarel.babyting.database.entity.Story;
import com.telsarel.babyting.database.entity.WMUser;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.database.sql.SearchKeySql;
import com.telsarel.babyting.database.sql.StorySql;
import com.telsarel.babyting.net.http.base.util.ResponseHandler;
import com.telsarel.babyting.net.http.jce.story.AbsStoryServentRequest;
import com.telsarel.babyting.net.http.jce.story.RequestGetHotWords;
import com.telsarel.babyting.net.http.jce.story.RequestGetSearchAutoComplete;
import com.telsarel.babyting.net.http.jce.story.RequestSearchAll;
import com.telsarel.babyting.net.http.jce.story.RequestSearchByType;
import com.telsarel.babyting.net.http.sparta.SparteHttpRequest;
import com.telsarel.babyting.player.audio.AudioClient;
import com.telsarel.babyting.recorder.SearchAudioRecord;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.UmengReport.UmengPage;
import com.telsarel.babyting.report.wsd.WSDReport;
import com.telsarel.babyting.threadpool.ThreadManager;
import com.telsarel.babyting.threadpool.ThreadManager.ThreadRunnable;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.WebviewActivity;
import com.telsarel.babyting.ui.adapter.SearchAssociateKeysAdapter;
import com.telsarel.babyting.ui.adapter.SearchKeysAdapter;
import com.telsarel.babyting.ui.adapter.SearchResultAdapter;
import com.telsarel.babyting.ui.adapter.SearchResultAdapter.SearchResultItem;
import com.telsarel.babyting.ui.common.LoadingAlertLayout;
import com.telsarel.babyting.ui.controller.StoryPlayController;
import com.telsarel.babyting.ui.controller.VideoAntiAddictionController;
import com.telsarel.babyting.ui.view.FluidLayout;
import com.telsarel.babyting.ui.view.KPRefreshListView;
import com.telsarel.babyting.ui.view.KPRefreshListView.OnPullUpToRefreshListener;
import com.telsarel.babyting.ui.view.KPViewPagerTab;
import com.telsarel.babyting.utils.KPLog;
import com.telsarel.babyting.utils.NetUtils;
import com.telsarel.babyting.utils.ScreenUtil;
import com.telsarel.babyting.utils.SharedPreferencesUtil;
import com.telsarel.babyting.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the search and clear buttons itself; the text field, the tab
 * pager and the hot-word views report to the separate Listeners object instead.
 */
public class SearchFragment extends AbsStoryListFragment implements OnClickListener, UmengPage {

    /**
     * Shortest wait in milliseconds before a suggestion request fires, so a burst of keystrokes
     * collapses into one request for the last key typed.
     */
    private static final long REQUEST_DELAY = 200;

    /**
     * Tab types; each value is also the index of its pager in mPagers, its page position in the
     * pager adapter and its entry in HOT_KEY_CACHE.
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_ALBUM = 1;
    private static final int TYPE_STORY = 2;
    private static final int TYPE_WMUSER = 3;

    /**
     * Suggestion requests are spaced at least this many milliseconds apart;
     * updateAssociateKeysList stretches the delay to keep that gap.
     */
    private static final long REQUEST_MIN_INTERVAL = 1000;

    /**
     * Static cache from a typed key to the server's suggestions, shared by every instance of this
     * fragment; a null server list is stored as an empty list, so repeating that key still counts
     * as a hit.
     */
    private static HashMap<String, ArrayList<String>> KEY_LIST_CACHE = new HashMap<String, ArrayList<String>>();

    /**
     * Static hot-word cache by tab type; each value is one string of words separated by '|'. It is
     * filled from preferences in doInAnimation and overwritten by the server response.
     */
    private static Hashtable<Integer, String> HOT_KEY_CACHE = new Hashtable<Integer, String>();

    /**
     * Preference keys from which each tab's hot-word string is read when the cache is empty.
     */
    private static SparseArray<String> mType2Key = new SparseArray<String>();
    static {
        mType2Key.put(TYPE_ALL, "key_search_keywords_all");
        mType2Key.put(TYPE_STORY, "key_search_keywords_story");
        mType2Key.put(TYPE_WMUSER, "key_search_keywords_wmuser");
        mType2Key.put(TYPE_ALBUM, "key_search_keywords_album");
    }

    private final String PAGE_NAME = "搜索";

    /**
     * One listener object shared by the text field, the tab pager and every hot-word TextView;
     * onClick tells the sources apart by view id.
     */
    private class Listeners implements OnClickListener, OnPageChangeListener, TextWatcher, OnEditorActionListener {

        /**
         * Last trimmed text seen by afterTextChanged; it is only written here.
         */
        private String mPrivateSearchKey = null;

        @Override
        public void onPageSelected(int position) {
            // Positions match the TYPE_ constants, so this selects the pager for the chosen tab,
            // and later updateData calls act on it.
            mCurrentPager = mPagers[position];
            hideAlertView();
            hideSoftInputWindow();
            String searchKey = searchEditText.getText().toString().trim();
            // When the field is empty and results are on screen, switching tabs sends every pager
            // back to the hot-word list and resets the button text.
            if ((searchKey == null || "".equals(searchKey)) && !isKeyWordFlowShowed) {

                    showKeyWordFlowHideOther();
                    searchButton.setText(Text_Search);

            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The search waits until the swipe settles, so the newly selected pager fetches once;
            // updateData skips the request when that pager already holds results for the same key.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                String searchKey = searchEditText.getText().toString().trim();
                if (!TextUtils.isEmpty(searchKey)) {
                    SearchKeySql.getInstance().addSearchKey(searchKey);
                    updateData();
                    UmengReport.onEvent("44006");
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both TextViews in every hot-word row share this id. Picking one fills the field,
                // records the key, clears results on all pagers and fetches on the current one.
                case R.id.listitem_hotword_id:
                    TextView tvString = (TextView) v;
                    String keyword = tvString.getText().toString();
                    if (keyword != null && !keyword.equals("")) {
                        // Hides the hot-word lists first so that the results list is the visible
                        // one when the fetch starts.
                        hideKeyWordFlow();
                        UmengReport.onEvent("44007", keyword);
                        SearchKeySql.getInstance().addSearchKey(keyword);
                        searchEditText.setText(keyword);
                        searchEditText.requestFocus();
                        searchEditText.setSelection(keyword.length());
                        // setText above fires afterTextChanged, which shows the suggestion list;
                        // updateData below hides it again through showResultViewHideOther, so this
                        // order must stay.
                        invalidateResult();
                        updateData();
                        hideSoftInputWindow();
                    }
                    break;
                // Tapping the field sets the button to Search when there is text or a hint to fall
                // back on, and to Cancel otherwise; any running search is stopped and the
                // suggestion list refreshed.
                case R.id.searchKey:

                    if (!"".equals(((EditText) v).getText().toString()) || !searchStr.equals("")) {
                        searchButton.setText("搜索");
                    } else {
                        searchButton.setText("取消");
                    }
                    dismissLoadingDialog();
                    hideAlertView();
                    setButtomBarState(BabyTingActivity.BottomBarState.NONE);
                    // updateKeysList only acts while the suggestion list is visible.
                    updateKeysList();
                    dismissLoadingDialog();
                    cancelHttpRequest();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed, so text made only of spaces counts as empty and takes the else branch.
            mPrivateSearchKey = searchEditText.getText().toString().trim();
            if (mPrivateSearchKey != null && !"".equals(mPrivateSearchKey)) {// 搜索关键字不为空，按钮会转换为“搜索”
                if (clearButton.getVisibility() != View.VISIBLE) {
                    clearButton.setVisibility(View.VISIBLE);
                }
                searchButton.setText(Text_Search);

                // The list is made visible before updateKeysList because that method does nothing
                // while the list is hidden.
                mSearchKeyListView.setVisibility(View.VISIBLE);
                updateKeysList();
            } else {
                // An emptied field cancels every pager request and returns to hot words and
                // history.
                clearButton.setVisibility(View.INVISIBLE);

                cancelHttpRequest();
                setButtomBarState(BabyTingActivity.BottomBarState.NONE);
                mSearchKeyListView.setVisibility(View.GONE);
                mTabLayout.setVisibility(View.VISIBLE);
                rl_histoty.setVisibility(View.VISIBLE);
                showKeyWordFlowHideOther();
                dismissLoadingDialog();
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The keyboard's search action goes through the search button, so both paths share the
            // same empty-field and hint checks.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                searchButton.performClick();
                return true;
            }
            return false;
        }
    }

    /**
     * Loads the hot-word strings from preferences only when the static cache is empty, so a later
     * instance keeps words already fetched from the server. A missing preference gives an empty
     * string, which refreshSearchKeyWordLayout skips. Returns no result.
     */
    @Override
    public Object[] doInAnimation(Bundle params) {
        if (HOT_KEY_CACHE.size() <= 0) {
            HOT_KEY_CACHE.put(TYPE_ALL, SharedPreferencesUtil.getString(mType2Key.get(TYPE_ALL), ""));
            HOT_KEY_CACHE.put(TYPE_ALBUM, SharedPreferencesUtil.getString(mType2Key.get(TYPE_ALBUM), ""));
            HOT_KEY_CACHE.put(TYPE_STORY, SharedPreferencesUtil.getString(mType2Key.get(TYPE_STORY), ""));
            HOT_KEY_CACHE.put(TYPE_WMUSER, SharedPreferencesUtil.getString(mType2Key.get(TYPE_WMUSER), ""));
        }
        return null;
    }

    /**
     * Renders the cached hot words on every pager, then may ask the server for fresh ones.
     */
    @Override
    public void onDoInAnimationFinished(Object[] result) {
        updateKeyWordFlow();
        updateKeyWordList();
    }

    /**
     * One result tab. Its view is built on the first instantiateItem and kept for the fragment's
     * life. mSearchKey remembers which text the current list was fetched for, and mRequest holds
     * the only request this pager can have in flight.
     */
    public class SearchResultPager implements KPViewPagerTab.IViewPagerFragment, OnItemClickListener {

        private View mContentView;
        private boolean isCreated;
        private ArrayList<SearchResultItem> mSearchResultList = new ArrayList<SearchResultItem>();
        private SearchResultAdapter mSearchResultAdapter;
        private KPRefreshListView mSearchResultListView;
        private String mSearchKey = "";
        private int mSearchType;
        private String mTitle;
        private View mNoMoreFooter;
        /**
         * Guards against adding the footer view to the list twice.
         */
        private boolean isNoMoreFooterShow = false;
        protected LoadingAlertLayout mLoadingAlertLayout = null;

        private Activity mActivity;
        private ListView mHotWordListView;

        /**
         * Replaced by each search; cancelHttpRequest cancels the previous one before a new one is
         * made.
         */
        private AbsStoryServentRequest mRequest;

        public SearchResultPager(Activity activity, int searchType, String title) {
            mActivity = activity;
            mSearchType = searchType;
            mTitle = title;
        }

        @Override
        public void onTabFragmentResume() {
        }

        @Override
        public Object[] doInBackground() {
            return null;
        }

        @Override
        public void onPostExecute(Object[] result) {
        }

        public String getTitle() {
            return mTitle;
        }

        public View getContentView() {
            return mContentView;
        }

        /**
         * Builds the view at most once. destroyIdNeed is its pair, and it only stops requests,
         * leaving the view in place.
         */
        public void createIfNeed(ViewGroup container) {
            if (!isCreated) {
                isCreated = true;
                onCreate(container);
            }
        }

        public void destroyIdNeed() {
            if (isCreated) {
                isCreated = false;
                onDestroy();
            }
        }

        protected void onCreate(ViewGroup container) {
            mContentView = LayoutInflater.from(mActivity).inflate(R.layout.search_list_layout, container, false);
            mLoadingAlertLayout = LoadingAlertLayout.getLoadingAlertLayout(mContentView);
            mSearchResultListView = (KPRefreshListView) mContentView.findViewById(R.id.listview);
            // The all tab receives a single response with no paging, so pull-up loading is turned
            // off there.
            if (mSearchType == TYPE_ALL) {
                mSearchResultListView.setPullUpToRefreshable(false);
            } else {
                mSearchResultListView.setPullUpToRefreshable(true);
            }

            mSearchResultListView.setOnItemClickListener(this);
            mSearchResultAdapter = new SearchResultAdapter(mActivity, mSearchResultList);
            mSearchResultListView.setOverScrollMode(KPRefreshListView.OVER_SCROLL_NEVER);
            mSearchResultListView.setAdapter(mSearchResultAdapter);
            mSearchResultListView.setOnPullUpToRefreshListener(new OnPullUpToRefreshListener() {
                @Override
                public void pullUpToRefresh() {
                    if (!NetUtils.isNetConnected()) {
                        showAlertView("当前无网络\n请重试！");
                        showToast(R.string.no_network);
                        return;
                    }

                    // Loads more using the adapter's row count as the offset; with 20 story rows
                    // this asks for type 2 from offset 20. The server's type codes differ from the
                    // tab constants: 3 for albums, 2 for stories and 4 for users.
                    switch (mSearchType) {
                        case TYPE_ALL:
                            mSearchResultListView.setPullUpToRefreshFinish();
                            break;
                        case TYPE_ALBUM:
                            searchItemFromServer(3, mSearchResultAdapter.getCount());
                            break;
                        case TYPE_STORY:
                            searchItemFromServer(2, mSearchResultAdapter.getCount());
                            break;
                        case TYPE_WMUSER:
                            searchItemFromServer(4, mSearchResultAdapter.getCount());
                            break;
                    }
                }
            });

            // refreshSearchKeyWordLayout uses this list, so it must be looked up before the call.
            mHotWordListView = (ListView) mContentView.findViewById(R.id.hotword_list);
            refreshSearchKeyWordLayout();
        }

        /**
         * Shows this tab's hot words two per row, using up to MAX_KEYWORD_COUNT non-empty words
         * from the '|' string. An empty or missing string leaves the list as it was.
         */
        private void refreshSearchKeyWordLayout() {
            String hotKey = HOT_KEY_CACHE.get(mSearchType);
            if (!TextUtils.isEmpty(hotKey)) {
                final ArrayList<String> words = getRandomDefaultKeywords(hotKey.split("\\|"));
                if (words != null && words.size() > 0) {
                    // The header is added only once, although this runs again on each hot-word
                    // refresh.
                    if (mHotWordListView.getHeaderViewsCount() == 0) {
                        View header = LayoutInflater.from(getActivity()).inflate(R.layout.search_hotword_header,
                                mHotWordListView, false);
                        mHotWordListView.addHeaderView(header);
                    }
                    mHotWordListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
                    mHotWordListView.setAdapter(new BaseAdapter() {

                        @Override
                        public int getCount() {
                            // Two words per row, rounded up: 5 words give (5 + 1) / 2 = 3 rows,
                            // and the last row holds one word.
                            return (words.size() + 1) / 2;
                        }

                        @Override
                        public Object getItem(int position) {
                            return null;
                        }

                        @Override
                        public long getItemId(int position) {
                            return 0;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            ViewHolder holder;
                            if (convertView == null) {
                                convertView = LayoutInflater.from(getActivity()).inflate(
                                        R.layout.search_hotword_item, parent, false);
                                holder = new ViewHolder();
                                holder.text1 = (TextView) convertView.findViewById(R.id.text1);
                                holder.text2 = (TextView) convertView.findViewById(R.id.text2);
                                holder.initText();
                                convertView.setTag(holder);
                            } else {
                                holder = (ViewHolder) convertView.getTag();
                            }
                            // A recycled row may carry a hidden second TextView from an odd last
                            // row, so visibility is restored first.
                            holder.resetText();
                            // For row 2 of 5 words, index1 = 4 and index2 = 5, which is past the
                            // end, so text2 is hidden.
                            final int index1 = position * 2;
                            final int index2 = index1 + 1;
                            holder.text1.setText(words.get(index1));
                            if (index2 < words.size()) {
                                holder.text2.setText(words.get(index2));
                            } else {
                                holder.text2.setVisibility(View.GONE);
                            }

                            return convertView;
                        }

                        class ViewHolder {
                            TextView text1;
                            TextView text2;

                            /**
                             * The shared id lets Listeners.onClick handle every hot-word TextView
                             * the same way.
                             */
                            public void initText() {
                                text1.setOnClickListener(mListeners);
                                text2.setOnClickListener(mListeners);
                                text1.setId(R.id.listitem_hotword_id);
                                text2.setId(R.id.listitem_hotword_id);
                            }

                            public void resetText() {
                                text1.setVisibility(View.VISIBLE);
                                text2.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Swaps between hot words and results inside this tab; both lists are null until onCreate
         * has run, hence the checks.
         */
        public void showKeyWordFlow() {
            if (mHotWordListView != null) {
                mHotWordListView.setVisibility(View.VISIBLE);
            }
            if (mSearchResultListView != null) {
                mSearchResultListView.setVisibility(View.GONE);
            }
        }

        public void hideKeyWordFlow() {
            if (mHotWordListView != null) {
                mHotWordListView.setVisibility(View.GONE);
            }
            if (mSearchResultListView != null) {
                mSearchResultListView.setVisibility(View.VISIBLE);
            }
        }

        public void updateKeyWordFlow() {
            if (mHotWordListView != null) {
                refreshSearchKeyWordLayout();
            }
        }

        /**
         * Reached through destroyIdNeed; it stops the request and the spinner but keeps the views
         * and results.
         */
        protected void onDestroy() {
            cancelHttpRequest();
            dismissLoadingDialog();
        }

        /**
         * Replaces an equal item, found by indexOf and so by the item's equals, and redraws the
         * list; an item that is not present is ignored.
         */
        public void updateStory(SearchResultItem item) {
            final int iIndex = mSearchResultList.indexOf(item);
            if (iIndex >= 0) {
                mSearchResultList.set(iIndex, item);
                if (mSearchResultAdapter != null) {
                    mSearchResultAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Also ends any pull-up spinner, so the list does not stay in its loading state after a
         * cancel.
         */
        public void cancelHttpRequest() {
            dismissLoadingDialog();
            if (mSearchResultListView != null) {
                mSearchResultListView.setPullUpToRefreshFinish();
            }
            if (mRequest != null) {
                mRequest.cancelRequest();
            }
        }

        /**
         * Clears results only when the field text differs from the key this list was fetched for.
         * The comparison uses untrimmed text, so 'cat ' differs from 'cat'. The footer is removed
         * so that a new list starts without it.
         */
        public void invalidateResult() {
            String searchKey = searchEditText.getText().toString();
            if (!searchKey.equals(mSearchKey)) {
                removeNoMoreFooter();
                mSearchResultList.clear();
                if (mSearchResultAdapter != null) {
                    mSearchResultAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Fetches when forced, when the key has changed or when the list is empty; otherwise the
         * list already on screen is kept. mSearchKey is updated before the network check, so after
         * an offline attempt only the empty list causes the retry.
         */
        public void updateData(boolean forceUpdate) {
            showResultViewHideOther();
            String searchKey = searchEditText.getText().toString();
            if (forceUpdate || !searchKey.equals(mSearchKey) || mSearchResultList.size() <= 0) {
                mSearchKey = searchKey;
                cancelHttpRequest();
                if (!NetUtils.isNetConnected()) {
                    showAlertView("当前无网络\n请重试！");
                    showToast(R.string.no_network);
                    return;
                }
                // A fresh search always starts at offset 0.
                switch (mSearchType) {
                    case TYPE_ALL:
                        searchAllFromServer();
                        break;
                    case TYPE_ALBUM:
                        searchItemFromServer(3, 0);
                        break;
                    case TYPE_STORY:
                        searchItemFromServer(2, 0);
                        break;
                    case TYPE_WMUSER:
                        searchItemFromServer(4, 0);
                        break;
                }
            }
        }

        /**
         * Removes in place the Story items whose storyType is 1 or 101. The loop walks the
         * original list and deletes from a copy, so the list being iterated never changes
         * mid-loop; the copy is then written back.
         */
        private void removeVideo(ArrayList<SearchResultItem> arraylist) {
            if (arraylist != null) {
                ArrayList<SearchResultItem> templist = new ArrayList<SearchResultItem>(arraylist);
                for (SearchResultItem iItem : arraylist) {
                    if (iItem.obj instanceof Story) {
                        if (((Story) iItem.obj).storyType == 1
                                || ((Story) iItem.obj).storyType == 101) {
                            templist.remove(iItem);
                        }
                    }
                }
                arraylist.clear();
                arraylist.addAll(templist);
            }
        }

        /**
         * Search across all types. response[1] replaces the whole list, and the footer is added
         * whenever anything came back, since this tab does not page.
         */
        private void searchAllFromServer() {
            cancelHttpRequest();
            showLoadingDialog();
            mRequest = new RequestSearchAll(mSearchKey);
            mRequest.setOnResponseListener(new ResponseHandler() {
                @Override
                public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                    if (errorMessage != null)
                        showToast(errorMessage);
                    dismissLoadingDialog();
                    showAlertView("网络信息读取失败\n请重试！");
                }

                @Override
                public void onResponse(Object... response) {

                    ArrayList<SearchResultItem> arraylist = (ArrayList<SearchResultItem>) response[1];

                    mSearchResultList.clear();
                    if (arraylist != null) {
                        mSearchResultList.addAll(arraylist);
                    }

                    // removeVideo runs after the merge, so the rows on screen can be fewer than
                    // the server sent.
                    if (!VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
                        removeVideo(mSearchResultList);
                    }

                    dismissLoadingDialog();
                    if (mSearchResultList.isEmpty()) {
                        showAlertView(appendFeedbackText("\n没有相关的记录？"));
                    } else {
                        addNoMoreFooter();

                    }
                    mSearchResultAdapter.notifyDataSetChanged();
                }
            });
            mRequest.excuteAsync();
        }

        /**
         * Search of one type, where aCount is the offset and 0 means a new search. A new search
         * replaces the list, shows the spinner and scrolls to the top; a load-more appends rows
         * without the spinner.
         */
        private void searchItemFromServer(final int aType, final int aCount) {
            cancelHttpRequest();
            if (aCount == 0) {
                showLoadingDialog();
            }
            mRequest = new RequestSearchByType(mSearchKey, aType, aCount);
            mRequest.setOnResponseListener(new ResponseHandler() {
                @Override
                public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                    if (errorMessage != null)
                        showToast(errorMessage);
                    dismissLoadingDialog();
                    showAlertView("网络信息读取失败\n请重试！");
                    mSearchResultListView.setPullUpToRefreshFinish();
                }

                @Override
                public void onResponse(Object... response) {
                    // response[1] holds this page of items and response[2] the server's total for
                    // this key and type.
                    int fromIndex = (Integer) response[3];
                    String s = (String) response[0];
                    ArrayList<SearchResultItem> arraylist = (ArrayList<SearchResultItem>) response[1];
                    final int iTotalCount = (Integer) response[2];
                    if (aCount == 0) {// 搜索更多时，不情况列表
                        mSearchResultList.clear();
                    }
                    if (arraylist != null && !arraylist.isEmpty()) {
                        mSearchResultList.addAll(arraylist);
                    }
                    if (!VideoAntiAddictionController.getInstance().isVideoSwitchOn()) {
                        removeVideo(mSearchResultList);
                    }
                    // Paging stops once the rows reach the total. With a total of 45, 45 rows turn
                    // pull-up off and add the footer, while 40 rows keep it on.
                    if (mSearchResultAdapter.getCount() >= iTotalCount) {
                        mSearchResultListView.setPullUpToRefreshable(false);
                    } else {
                        mSearchResultListView.setPullUpToRefreshable(true);
                    }
                    mSearchResultListView.setPullUpToRefreshFinish();
                    mSearchResultAdapter.notifyDataSetChanged();
                    if (aCount == 0) {
                        mSearchResultListView.setSelection(0);
                    }

                    dismissLoadingDialog();
                    // An empty result shows a message that depends on the type, ending in a
                    // tappable feedback link.
                    if (mSearchResultList.isEmpty()) {
                        switch (mSearchType) {
                            case TYPE_ALBUM:
                                showAlertView(appendFeedbackText("\n没有相关的专辑？"));
                                break;
                            case TYPE_STORY:
                                showAlertView(appendFeedbackText("\n没有相关的故事？"));
                                break;
                            case TYPE_WMUSER:
                                showAlertView(appendFeedbackText("\n没有相关的主播？"));
                                break;
                        }
                    }
                    if (mSearchResultAdapter.getCount() >= iTotalCount && !mSearchResultList.isEmpty()) {
                        addNoMoreFooter();
                    }
                }
            });
            mRequest.excuteAsync();
        }

        /**
         * Tappable span that opens the in-app web page for search feedback; it is drawn in the
         * app's text colour without an underline.
         */
        class ClickSpan extends ClickableSpan {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity, WebviewActivity.class);
                intent.putExtra("url", "http://www.wenjuan.com/s/VJrEb2/");
                intent.putExtra("title", "搜索结果反馈");
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

                ds.setColor(getResources().getColor(R.color.text_color_E));
                ds.setUnderlineText(false);
            }
        }

        /**
         * Appends a fixed prompt and makes only that tail tappable. For the 9-character
         * '\n没有相关的记录？' the span covers 9 to 14, which are the five added characters.
         */
        private CharSequence appendFeedbackText(String text) {
            final int start = text.length();
            String s = text + "请告诉我们";
            SpannableString spStr = new SpannableString(s);
            final ClickSpan clickSpan = new ClickSpan();
            spStr.setSpan(clickSpan, start, s.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spStr;
        }

        /**
         * The footer view is inflated once and reused; LinkMovementMethod is what lets the span
         * inside it receive taps.
         */
        private void addNoMoreFooter() {
            if (!isNoMoreFooterShow) {
                if (mNoMoreFooter == null) {
                    mNoMoreFooter = LayoutInflater.from(mActivity).inflate(R.layout.search_no_more_footer,
                            mSearchResultListView, false);
                    final TextView text = (TextView) mNoMoreFooter.findViewById(R.id.text);
                    text.setText(appendFeedbackText("没有满意结果？"));
                    text.setMovementMethod(LinkMovementMethod.getInstance());
                }
                mSearchResultListView.addFooterView(mNoMoreFooter);
                isNoMoreFooterShow = true;
            }
        }

        private void removeNoMoreFooter() {
            if (mNoMoreFooter != null && isNoMoreFooterShow) {
                mSearchResultListView.removeFooterView(mNoMoreFooter);
                isNoMoreFooterShow = false;
            }
        }

        /**
         * The item type decides the action: 3, 4 and 8 open an album, 5 and 7 a story, 6 a user
         * page, and 1 a row that switches tabs by its tag. getItemAtPosition resolves the position
         * through the list's own adapter, so header rows are taken into account.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            SearchResultItem item = (SearchResultItem) adapterView.getItemAtPosition(pos);
            if (item != null) {
                switch (item.type) {
                    case 3:
                    case 4:
                    case 8: {
                        final Album album = (Album) item.obj;
                        if (album != null) {
                            // An album marked as new is cleared at once in memory and on screen,
                            // and saved to the database on a worker thread, which receives the
                            // album as the runnable's object.
                            if (album.isNew == 1) {
                                album.isNew = 0;
                                ThreadManager.getSubThreadHandler().post(new ThreadRunnable((Object) album) {
                                    @Override
                                    public void run() {
                                        if (getObj() != null) {
                                            Album album = (Album) (getObj()[0]);
                                            AlbumSql.getInstance().update(album.albumId, album.modeType, "isNew", "0");
                                        }
                                    }
                                });

                                final View newTag = view.findViewById(R.id.item_new_tag);
                                if (newTag != null && newTag.getVisibility() == View.VISIBLE) {
                                    newTag.setVisibility(View.GONE);
                                }
                            }
                            AlbumStoryManagerFragment fragment = AlbumStoryManagerFragment.newInstanceWithAlbum(album,
                                    mVisitPath + "-" + getPageName());
                            startFragment(fragment);
                            UmengReport.onEvent("44032", String.valueOf(album.albumId));
                        }
                        break;
                    }
                    case 5:
                    case 7: {
                        Story iStory = (Story) item.obj;
                        // Paid stories are not played from here. One that belongs to an album
                        // opens that album's page by story id; any other only gets a toast naming
                        // the story.
                        if (iStory.isMoney()) {// 收费故事
                            if (iStory.albumId > 0) {
                                AlbumStoryManagerFragment fragment = AlbumStoryManagerFragment
                                        .newInstanceWithStoryId(iStory.storyId, mVisitPath + "-" + getPageName());
                                startFragment(fragment);
                            } else {
                                showToast("故事\"" + iStory.storyName + "\"不属于任何专辑");
                            }
                            UmengReport.onEvent("44009");
                        } else {
                            playStory(iStory);
                        }
                        break;
                    }
                    case 6: {
                        final WMUser iUser = (WMUser) item.obj;
                        if (iUser != null) {
                            startFragment(WMUserDetailFragment.newInstance(iUser.id, mVisitPath + "-" + getPageName()));
                        }
                        break;
                    }
                    case 1: {
                        // the item's tag selects the tab that shows more results
                        switch (item.tag) {
                            // Tag 3 maps to the users tab, 1 to stories and 2 to albums; other
                            // tags do nothing.
                            case 3: {
                                changeToTab(TYPE_WMUSER);
                                break;
                            }
                            case 1: {
                                changeToTab(TYPE_STORY);
                                break;
                            }
                            case 2: {
                                changeToTab(TYPE_ALBUM);
                                break;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }

        /**
         * These loading and alert helpers do nothing until onCreate has created
         * mLoadingAlertLayout.
         */
        public void showLoadingDialog() {
            if (mLoadingAlertLayout != null) {
                mLoadingAlertLayout.showLoadingDialog();
            }
        }

        public void dismissLoadingDialog() {
            if (mLoadingAlertLayout != null) {
                mLoadingAlertLayout.dismissLoadingDialog();
            }
        }

        public void showAlertView(CharSequence text) {
            if (mLoadingAlertLayout != null) {
                mLoadingAlertLayout.showAlertView(text);
            }
        }

        public void showAlertView(CharSequence text, int icon) {
            if (mLoadingAlertLayout != null) {
                mLoadingAlertLayout.showAlertView(text, icon);
            }
        }

        public void showAlertView(CharSequence text, OnClickListener listener) {
            if (mLoadingAlertLayout != null) {
                mLoadingAlertLayout.showAlertView(text, listener);
            }
        }

        public void showAlertView(CharSequence text, OnClickListener listener, int icon) {
            if (mLoadingAlertLayout != null) {
                mLoadingAlertLayout.showAlertView(text, listener, icon);
            }
        }

        public void hideAlertView() {
            if (mLoadingAlertLayout != null) {
                mLoadingAlertLayout.dismissAlertView();
            }
        }
    }

    private ViewPager mViewPager;
    /**
     * Indexed by the TYPE_ constants and filled in onCreate, so helpers that loop over it must not
     * run before then.
     */
    private SearchResultPager[] mPagers = new SearchResultPager[4];
    /**
     * The pager that updateData and forceUpdate act on; it starts at the all tab and follows
     * onPageSelected.
     */
    private SearchResultPager mCurrentPager = null;

    private EditText searchEditText;
    private TextView searchButton;
    private ImageButton clearButton;
    private SearchKeysAdapter mSearchKeyAdapter;
    private KPRefreshListView mSearchKeyListView;
    private KPViewPagerTab mTabLayout;
    private LinearLayout rl_histoty;
    private FluidLayout flowlayout;

    /**
     * The hint passed to newInstance; it also serves as the query when search is pressed on an
     * empty field.
     */
    private String searchStr;
    private final String Text_Search = "搜索";
    private final String Text_Return = "取消";

    /**
     * Upper bound of 100 hot words taken from one cached string.
     */
    private final int MAX_KEYWORD_COUNT = 4 * 25;
    private SearchAssociateKeysAdapter mAssociateKeysAdapter;
    /**
     * The adapter currently set on the suggestion list. resetKeysListAdapter and the suggestion
     * response compare against it by identity.
     */
    private BaseAdapter mCurrentKeysAdapter;

    private Listeners mListeners = new Listeners();

    /**
     * The pages are the SearchResultPager objects themselves. destroyItem detaches only the view,
     * so a page that returns reuses its view and results.
     */
    private PagerAdapter mPagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return mPagers.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SearchResultPager pager = mPagers[position];
            pager.createIfNeed(container);
            container.addView(pager.getContentView());
            return pager;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mPagers[position].getContentView());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((SearchResultPager) object).getContentView();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mPagers[position].getTitle();
        }
    };

    /**
     * Main-thread handler used only for the delayed suggestion request; clearing all of its
     * callbacks drops any pending one.
     */
    private Handler mHandler = new Handler();

    private SparteHttpRequest mSparteHttpRequest;

    /**
     * hintStr becomes the field's hint and the fallback query.
     */
    public static SearchFragment newInstance(String visitPath, String hintStr) {
        SearchFragment iFrament = new SearchFragment();
        iFrament.putExtra("visitPath", visitPath);
        iFrament.putExtra("hintStr", hintStr);
        return iFrament;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_search);
        mBottomBarState = BabyTingActivity.BottomBarState.NONE;
        searchStr = getStringExtra("hintStr", "");

        View searchLayout = findViewById(R.id.search_layout);
        // Pushes the search bar below the status bar, whose height comes from the platform's dimen
        // resource.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int topSize = getResources().getDimensionPixelSize(resourceId);
        MarginLayoutParams matLp = (MarginLayoutParams) searchLayout.getLayoutParams();
        matLp.setMargins(0, topSize, 0, 0);
        searchLayout.requestLayout();

        searchLayout.findViewById(R.id.history).setVisibility(View.INVISIBLE);
        searchLayout.findViewById(R.id.download_icon).setVisibility(View.INVISIBLE);

        findViewById(R.id.btn_search).setVisibility(View.GONE);

        mTabLayout = (KPViewPagerTab) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        searchEditText = (EditText) findViewById(R.id.searchKey);
        if (searchStr != null && !"".equals(searchStr)) {
            searchEditText.setHint(searchStr);
        } else {
            searchEditText.setHint("输入想听的故事吧");
        }
        searchButton = (TextView) findViewById(R.id.searchButton);
        clearButton = (ImageButton) findViewById(R.id.search_clear);
        searchEditText.addTextChangedListener(mListeners);
        searchEditText.setOnClickListener(mListeners);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener(mListeners);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.INVISIBLE);

        rl_histoty = (LinearLayout) findViewById(R.id.rl_histoty);
        flowlayout = (FluidLayout) findViewById(R.id.fluid_layout);
        flowlayout.setPadding(ScreenUtil.dp2px(getActivity(), 10), ScreenUtil.dp2px(getActivity(), 0),
                ScreenUtil.dp2px(getActivity(), 10), ScreenUtil.dp2px(getActivity(), 10));
        initSearchKeyHistoty();
        ImageView search_history_del = (ImageView) findViewById(R.id.search_history_del);
        search_history_del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchKeySql.getInstance().deleteAll();
                UmengReport.onEvent("search_history_clearbutton_click");
                if (flowlayout.getChildCount() > 0) {
                    flowlayout.removeAllViews();
                    rl_histoty.setVisibility(View.GONE);
                }
            }
        });

        mSearchKeyListView = (KPRefreshListView) findViewById(R.id.c_SearchKey);
        mSearchKeyListView.setOverScrollMode(KPRefreshListView.OVER_SCROLL_NEVER);
        // History adapter backed by a SearchKeySql cursor; the suggestion adapter starts with no
        // data and is swapped in once text is typed.
        mSearchKeyAdapter = new SearchKeysAdapter(getActivity(), SearchKeySql.getInstance().getSearchKeyCursor(null),
                true);
        mSearchKeyListView.setAdapter(mSearchKeyAdapter);
        resetKeysListAdapter(mSearchKeyAdapter);

        mSearchKeyListView.setVisibility(View.GONE);
        mAssociateKeysAdapter = new SearchAssociateKeysAdapter(getActivity(), null);
        mSearchKeyListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows from either adapter keep their SearchKey in the holder on the view's tag.
                // If neither holder is found, the search still runs with the field's current text.
                SearchKey data = null;
                Object tag = view.getTag();
                if (tag instanceof SearchKeysAdapter.ItemHolder) {
                    data = ((SearchKeysAdapter.ItemHolder) tag).Data;
                } else if (tag instanceof SearchAssociateKeysAdapter.ItemHolder) {
                    data = ((SearchAssociateKeysAdapter.ItemHolder) tag).Data;
                }
                if (data != null) {
                    searchEditText.setText(data.SearchedKey);
                    searchEditText.requestFocus();
                    searchEditText.setSelection(data.SearchedKey.length());
                }
                invalidateResult();
                updateData();
                hideSoftInputWindow();
            }
        });

        mPagers[TYPE_ALL] = new SearchResultPager(this.getActivity(), TYPE_ALL, "全部");
        mPagers[TYPE_STORY] = new SearchResultPager(this.getActivity(), TYPE_STORY, "故事");
        mPagers[TYPE_ALBUM] = new SearchResultPager(this.getActivity(), TYPE_ALBUM, "专辑");
        mPagers[TYPE_WMUSER] = new SearchResultPager(this.getActivity(), TYPE_WMUSER, "主播");
        mCurrentPager = mPagers[TYPE_ALL];
        // All four pages are kept alive, so each tab's view is created only once.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnPageChangeListener(mListeners);

        // Starts in hot-word mode with nothing loading.
        showKeyWordFlow();
        dismissLoadingDialog();
        cancelHttpRequest();

        // Opens the keyboard after 100 ms; the task runs on the Timer's own thread, not on the
        // main thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchEditText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
            }
        }, 100);

        mBtnVoice = findViewById(R.id.btn_voice);
        mBtnVoice.setVisibility(View.GONE);

        mTextVoice = (TextView) findViewById(R.id.text_voice);
        // Pressing starts recording; releasing stops it and sends the captured bytes from a new
        // thread, because requestSparteSearch makes blocking requests. An empty capture is not
        // sent.
        mBtnVoice.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    SearchAudioRecord.getInstance().starRecording();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    SearchAudioRecord.getInstance().stopRecord();
                    final byte[] voiceData = SearchAudioRecord.getInstance().getVoiceData();

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            if (voiceData != null && voiceData.length > 0) {
                                requestSparteSearch(voiceData);
                            }
                        }
                    }).start();
                }
                return true;
            }
        });
    }

    private View mBtnVoice;

    private TextView mTextVoice;

    /**
     * Rebuilds the history chips from scratch in the reverse of findAll's order. Keys longer than
     * 7 characters are cut short, so 'abcdefghij' shows as 'abcdefg...', but tapping still
     * searches the full key. With no history the whole block is hidden.
     */
    private void initSearchKeyHistoty() {
        ArrayList<SearchKey> allSearchKey = SearchKeySql.getInstance().findAll();
        flowlayout.removeAllViews();
        if (allSearchKey != null && allSearchKey.size() > 0) {
            Collections.reverse(allSearchKey);
            rl_histoty.setVisibility(View.VISIBLE);
            mTabLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < allSearchKey.size(); i++) {
                final SearchKey data = allSearchKey.get(i);
                TextView tv = new TextView(getActivity());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setGravity(Gravity.CENTER);
                int paddingy = ScreenUtil.dp2px(getActivity(), 7);
                int paddingx = ScreenUtil.dp2px(getActivity(), 7);
                tv.setPadding(paddingx, paddingy, paddingx, paddingy);
                tv.setBackground(getActivity().getResources().getDrawable(R.drawable.search_key_word_bg));
                if (data.SearchedKey.length() > 7) {
                    tv.setText(data.SearchedKey.substring(0, 7) + "...");
                } else {
                    tv.setText(data.SearchedKey);
                }
                tv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (data != null) {
                            UmengReport.onEvent("search_history_word_click", data.SearchedKey);
                            searchEditText.setText(data.SearchedKey);
                            searchEditText.requestFocus();
                            searchEditText.setSelection(data.SearchedKey.length());
                            rl_histoty.setVisibility(View.GONE);
                            invalidateResult();
                            updateData();
                            hideSoftInputWindow();
                        }
                    }
                });
                FluidLayout.LayoutParams params = new FluidLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, unlike the padding, which is converted from dp.
                params.setMargins(10, 20, 10, 20);
                flowlayout.addView(tv, params);
            }
        } else {
            rl_histoty.setVisibility(View.GONE);
        }
    }

    /**
     * Hot words are fetched only when online, and only when no fetch time is stored or the stored
     * one is at least 600000 ms, ten minutes, old.
     */
    private void updateKeyWordList() {
        if (!NetUtils.isNetConnected()) {
            return;
        }
        long updateTime = SharedPreferencesUtil.getLong("key_search_keywords_updatetime", 0);
        if (updateTime > 0) {
            long nowTime = System.currentTimeMillis();
            if (nowTime - updateTime < 600000) {
                return;
            } else {
                requestKeyWordFromServer();
            }
        } else {
            requestKeyWordFromServer();
        }
    }

    /**
     * Sends the recorded audio in 10240-byte chunks, each Base64 encoded, under one UUID and one
     * timestamp in seconds, waiting for each chunk before the next; seq is the byte offset. For
     * 25000 bytes, offsets 0 and 10240 send 10240 bytes with end 0, then offset 20480 sends the
     * last 4520 with end 1 and the loop breaks. Recognised text from any response is shown as a
     * toast.
     */
    private void requestSparteSearch(byte[] voiceData) {
        String uuid = UUID.randomUUID().toString();
        long timeStamp = System.currentTimeMillis() / 1000;
        int seq = 0;
        int dataLen = 10240;
        do {
            int end = 0;
            // The last chunk is shortened to whatever remains and flagged with end 1; this also
            // covers a length that is an exact multiple of the chunk size.
            if (seq + dataLen >= voiceData.length) {
                dataLen = voiceData.length - seq;
                end = 1;
            }
            byte[] bs = Arrays.copyOfRange(voiceData, seq, seq + dataLen);
            try {
                String speechChunk = new String(Base64.encode(bs, Base64.NO_WRAP), "utf-8");
                SparteHttpRequest sparteHttpRequest = new SparteHttpRequest(uuid, timeStamp, end, seq, dataLen, speechChunk);
                sparteHttpRequest.setOnResponseListener(new ResponseHandler() {

                    @Override
                    public void onResponse(Object... response) {
                        String jsonData = (String) response[0];
                        KPLog.i("SeachFragment", "jsonData=" + jsonData);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(jsonData);
                            String speechText = jsonObject.getJSONObject("data").optString("speech_text");
                            if (speechText != null && !speechText.equals("")) {
                                ToastUtil.showToast(speechText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                        ToastUtil.showToast(errorMessage);
                    }
                });
                sparteHttpRequest.excuteSync(false, false, false, 0);
                if (end == 1) {
                    break;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // An encoding failure stops the upload rather than sending the later chunks.
                break;
            }
            seq += dataLen;
        } while (seq < voiceData.length);
    }

    private RequestGetHotWords mRequestGetHotWords;

    /**
     * Any earlier hot-word request is cancelled first. On success, response positions 0 to 3
     * overwrite the four cache entries in TYPE_ order and every pager is re-rendered. Errors are
     * ignored, and the old words stay.
     */
    private void requestKeyWordFromServer() {
        cancleRequestKeyWordFromServer();
        mRequestGetHotWords = new RequestGetHotWords();
        mRequestGetHotWords.setOnResponseListener(new ResponseHandler() {

            @Override
            public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {

            }

            @Override
            public void onResponse(Object... response) {
                HOT_KEY_CACHE.put(TYPE_ALL, (String) response[0]);
                HOT_KEY_CACHE.put(TYPE_ALBUM, (String) response[1]);
                HOT_KEY_CACHE.put(TYPE_STORY, (String) response[2]);
                HOT_KEY_CACHE.put(TYPE_WMUSER, (String) response[3]);
                updateKeyWordFlow();
            }
        });
        mRequestGetHotWords.excuteAsync();
    }

    /**
     * Also detaches the listener, so a response that still arrives cannot touch the cache or the
     * views.
     */
    private void cancleRequestKeyWordFromServer() {
        if (mRequestGetHotWords != null) {
            mRequestGetHotWords.cancelRequest();
            mRequestGetHotWords.setOnResponseListener(null);
            mRequestGetHotWords = null;
        }
    }

    /**
     * Stops loading and all pager requests before leaving the screen.
     */
    @Override
    public void finish() {
        dismissLoadingDialog();
        cancelHttpRequest();
        super.finish();
    }

    /**
     * A story that is not a book is passed as a one-item playlist; for a book the playlist is
     * empty and only the story itself is handed over.
     */
    private void playStory(Story story) {
        if (story != null) {
            // 播放之前获取点击对应的故事
            ArrayList<Story> sigle = new ArrayList<Story>();
            if (!story.isBook()) {
                sigle.add(story);
            }
            StoryPlayController.getInstance().playStoryList(getActivity(), story, sigle, true);
            UmengReport.onEvent("44009");
        }
    }

    /**
     * True while the hot-word panel is showing. It decides the bottom bar in onResume and what the
     * search button and a tab change do when the field is empty.
     */
    private boolean isKeyWordFlowShowed = true;

    /**
     * Suggestion mode: no spinner, alert, hot words or bottom bar.
     */
    private void showSearchKeyLayoutHideOther() {
        dismissLoadingDialog();
        hideAlertView();
        hideKeyWordFlow();
        setButtomBarState(BabyTingActivity.BottomBarState.NONE);
        mSearchKeyListView.setVisibility(View.VISIBLE);
    }

    /**
     * Result mode is the only mode that shows the play bar; the suggestion list and history are
     * hidden.
     */
    private void showResultViewHideOther() {
        dismissLoadingDialog();
        hideAlertView();
        hideKeyWordFlow();
        setButtomBarState(BabyTingActivity.BottomBarState.PLAY_BAR);
        mSearchKeyListView.setVisibility(View.GONE);
        rl_histoty.setVisibility(View.GONE);
    }

    /**
     * Hot-word mode; it also rebuilds the history chips so that keys added by recent searches
     * appear.
     */
    private void showKeyWordFlowHideOther() {
        dismissLoadingDialog();
        hideAlertView();
        setButtomBarState(BabyTingActivity.BottomBarState.NONE);
        mSearchKeyListView.setVisibility(View.GONE);
        isKeyWordFlowShowed = true;
        showKeyWordFlow();
        initSearchKeyHistoty();
    }

    @Override
    public void onResume() {

        // The bottom bar is chosen before super.onResume runs: NONE in hot-word or suggestion
        // mode, and the play bar when results are showing.
        if (isKeyWordFlowShowed || mSearchKeyListView.getVisibility() == View.VISIBLE) {
            mBottomBarState = BabyTingActivity.BottomBarState.NONE;
        } else {
            mBottomBarState = BabyTingActivity.BottomBarState.PLAY_BAR;
        }

        super.onResume();
        // Refreshes the playing story wherever it appears in the results. An item of type 5
        // wrapping the player's story replaces any equal item, but only when StorySql holds that
        // story; the album fields are copied onto the database copy.
        AudioClient iClient = StoryPlayController.getInstance().getClient();
        if (iClient != null) {
            Story iStory = (Story) iClient.getCurItem();
            if (iStory != null) {
                Story iStoryInDB = StorySql.getInstance().findStoryById(iStory.storyId, iStory.modeType);
                if (iStoryInDB != null) {
                    iStoryInDB.albumId = iStory.albumId;
                    iStoryInDB.storyAlbum = iStory.storyAlbum;
                    iStoryInDB.albumOrder = iStory.albumOrder;
                    SearchResultItem item = new SearchResultItem(5, iStory);
                    updateStory(item);
                }
            }
        }
        if (searchEditText != null) {
            // Posted so it runs after layout; toggling visibility and clearing focus leaves the
            // field unfocused when the screen returns.
            searchEditText.post(new Runnable() {

                @Override
                public void run() {
                    searchEditText.setVisibility(View.INVISIBLE);
                    searchEditText.setVisibility(View.VISIBLE);
                    searchEditText.clearFocus();
                }
            });
        }
    }

    @Override
    public void onPause() {
        hideSoftInputWindow();
        super.onPause();
    }

    /**
     * Cancels the suggestion request, every pager request and the hot-word request.
     */
    @Override
    public void onDestroy() {
        cancleRequestAssociateKeysList();
        destroyPagers();
        cancleRequestKeyWordFromServer();
        super.onDestroy();
    }

    private void hideSoftInputWindow() {
        InputMethodManager im = (InputMethodManager) searchEditText.getContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        hideSoftInputWindow();
    }

    /**
     * Keeps cached results when the key is unchanged; forceUpdate always fetches again.
     */
    private void updateData() {
        mCurrentPager.updateData(false);
    }

    private void forceUpdate() {
        mCurrentPager.updateData(true);
    }

    /**
     * Runs on all pagers so that tabs off screen also drop results for an old key and fetch again
     * when selected.
     */
    private void invalidateResult() {
        for (SearchResultPager pager : mPagers) {
            pager.invalidateResult();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchButton:
                hideSoftInputWindow();
                String searchKey = searchEditText.getText().toString().trim();
                // An empty field while the button reads Search falls back to the hint: with hint
                // 'X' the field becomes 'X' and 'X' is searched. While the button reads Cancel,
                // nothing is searched.
                if (searchKey == null || (searchKey.equals("") && !searchButton.getText().equals(Text_Return))) {
                    searchEditText.setText(searchStr);
                    searchKey = searchStr;
                }
                if (searchKey != null && !"".equals(searchKey)) {
                    // The key is recorded, results are cleared everywhere, then the current tab is
                    // forced to fetch again even when the key is the same.
                    SearchKeySql.getInstance().addSearchKey(searchKey);
                    invalidateResult();
                    forceUpdate();
                    UmengReport.onEvent("44006");
                    WSDReport.onEvent("home_search_ok");
                } else {
                    // With nothing to search, the button goes back to Search, returning to hot
                    // words if results were showing.
                    if (isKeyWordFlowShowed) {
                        searchButton.setText(Text_Search);
                    } else {
                        showKeyWordFlowHideOther();
                        searchButton.setText(Text_Search);
                    }
                }
                break;
            case R.id.search_clear:
                // setText also fires afterTextChanged, which resets the panels to the same state
                // as the calls below.
                searchEditText.setText("");
                cancelHttpRequest();
                setButtomBarState(BabyTingActivity.BottomBarState.NONE);
                mSearchKeyListView.setVisibility(View.GONE);
                mTabLayout.setVisibility(View.VISIBLE);
                rl_histoty.setVisibility(View.VISIBLE);
                showKeyWordFlowHideOther();
                dismissLoadingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Looks at the first MAX_KEYWORD_COUNT entries in order and drops the empty ones: 'a||b' split
     * on '|' gives 'a', '' and 'b', which yields a and b. The limit counts entries looked at, so
     * empty entries lower the number kept.
     */
    private ArrayList<String> getRandomDefaultKeywords(String[] keywordslist) {
        ArrayList<String> keywords = new ArrayList<String>();
        final int count = Math.min(MAX_KEYWORD_COUNT, keywordslist.length);
        for (int i = 0; i < count; i++) {
            if (!TextUtils.isEmpty(keywordslist[i]))
                keywords.add(keywordslist[i]);
        }
        return keywords;
    }

    /**
     * Draws up to MAX_KEYWORD_COUNT distinct entries in random order by removing each pick from a
     * copy, and stops when the copy is empty. The input must not be empty, because nextInt(0)
     * throws.
     */
    private ArrayList<String> getRandomDefaultKeywords(ArrayList<String> keywordslist) {
        ArrayList<String> tempKeywordslist = new ArrayList<String>(keywordslist);
        ArrayList<String> keywords = new ArrayList<String>();
        Random random = new Random();
        for (int i = 0; i < MAX_KEYWORD_COUNT; i++) {
            int ran = random.nextInt(tempKeywordslist.size());
            String keyword = tempKeywordslist.remove(ran);
            keywords.add(keyword);
            if (tempKeywordslist.size() <= 0)
                break;
        }
        return keywords;
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    /**
     * Acts only while the suggestion list is visible: text shows server suggestions, and an empty
     * field shows history filtered by the empty string. The history block is hidden in both cases.
     */
    private void updateKeysList() {
        if (mSearchKeyListView.getVisibility() == View.VISIBLE) {
            rl_histoty.setVisibility(View.GONE);
            String key = searchEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(key)) {
                resetKeysListAdapter(mAssociateKeysAdapter);
                updateAssociateKeysList(key);
            } else {
                clearAssociateList();
                resetKeysListAdapter(mSearchKeyAdapter);
                mSearchKeyAdapter.getFilter().filter(key);
            }
        }
    }

    /**
     * Setting the same adapter again is skipped, since setAdapter would reset the list.
     */
    private void resetKeysListAdapter(BaseAdapter adapter) {
        if (mCurrentKeysAdapter != adapter) {
            mSearchKeyListView.setAdapter(adapter);
            mCurrentKeysAdapter = adapter;
        }
    }

    private long mLastRequestTime = 0;

    /**
     * A cache hit is shown at once. On a miss while online, any pending or running request is
     * dropped and a new one is scheduled. The delay is 200 ms, or max(1000 - elapsed, 200) when
     * the last request was under 1000 ms ago: 300 ms ago gives 700 and 900 ms ago gives 200.
     * Offline, the list is cleared.
     */
    private void updateAssociateKeysList(final String key) {
        ArrayList<String> list = KEY_LIST_CACHE.get(key);
        if (list != null) {
            mAssociateKeysAdapter.updateDataList(list);
            log("search " + key + " cache hit");
        } else {
            if (!NetUtils.isNetConnected()) {
                clearAssociateList();
                return;
            }
            long currentTime = System.currentTimeMillis();
            long delay = REQUEST_DELAY;
            mHandler.removeCallbacksAndMessages(null);
            cancleRequestAssociateKeysList();
            if (currentTime - mLastRequestTime < REQUEST_MIN_INTERVAL) {
                delay = Math.max(REQUEST_MIN_INTERVAL - (currentTime - mLastRequestTime), REQUEST_DELAY);
            }
            log("search " + key + " " + delay + " cache miss");
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    log("request");
                    // The time is stamped when the request fires, not when it was scheduled.
                    mLastRequestTime = System.currentTimeMillis();
                    requestAssociateKeysList(key);
                }
            }, delay);
        }
    }

    private void log(Object msg) {
        KPLog.d("SearchKeyList", "" + msg);
    }

    private void clearAssociateList() {
        mAssociateKeysAdapter.updateDataList(null);
    }

    private RequestGetSearchAutoComplete mRequestAssociateKeysList;

    /**
     * Caches the server's list under the key echoed in response[1]. The list is shown only while
     * the suggestion adapter is still the current one, so a late answer after switching to history
     * is stored but not displayed. An error clears the list.
     */
    private void requestAssociateKeysList(final String key) {
        cancleRequestAssociateKeysList();
        mRequestAssociateKeysList = new RequestGetSearchAutoComplete(key);
        mRequestAssociateKeysList.setOnResponseListener(new ResponseHandler() {
            @Override
            public void onResponseError(int errorCode, String errorMessage, Object aRespnoseData) {
                clearAssociateList();
                log("error");
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Object... response) {
                ArrayList<String> list = (ArrayList<String>) response[0];
                String key = (String) response[1];
                if (list == null) {
                    list = new ArrayList<String>();
                }
                KEY_LIST_CACHE.put(key, list);
                if (mCurrentKeysAdapter == mAssociateKeysAdapter) {
                    mAssociateKeysAdapter.updateDataList(list);
                }
                log("success " + list);
            }
        });
        mRequestAssociateKeysList.excuteAsync();
    }

    private void cancleRequestAssociateKeysList() {
        if (mRequestAssociateKeysList != null) {
            mRequestAssociateKeysList.cancelRequest();
            mRequestAssociateKeysList.setOnResponseListener(null);
            mRequestAssociateKeysList = null;
        }
    }

    /**
     * Fans out to every pager and keeps the flag in step.
     */
    private void showKeyWordFlow() {
        isKeyWordFlowShowed = true;
        for (SearchResultPager page : mPagers) {
            page.showKeyWordFlow();
        }
    }

    private void hideKeyWordFlow() {
        isKeyWordFlowShowed = false;
        for (SearchResultPager page : mPagers) {
            page.hideKeyWordFlow();
        }
    }

    private void updateKeyWordFlow() {
        for (SearchResultPager page : mPagers) {
            page.updateKeyWordFlow();
        }
    }

    private void updateStory(SearchResultItem item) {
        for (SearchResultPager page : mPagers) {
            page.updateStory(item);
        }
    }

    /**
     * destroyIdNeed skips pagers whose view was never created.
     */
    private void destroyPagers() {
        for (SearchResultPager page : mPagers) {
            page.destroyIdNeed();
        }
    }

    private void cancelHttpRequest() {
        for (SearchResultPager page : mPagers) {
            page.cancelHttpRequest();
        }
    }

    /**
     * Selects a tab with animation; the page change then reaches Listeners through the listener
     * set on the tab layout.
     */
    public void changeToTab(int type) {
        mTabLayout.setCurrentTab(type, true);
    }
}
