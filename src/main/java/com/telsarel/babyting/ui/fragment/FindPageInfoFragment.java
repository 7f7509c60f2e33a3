/*
 * Shows a column of discover items in a RecyclerView, one row per item, filled in with price,
 * learner count and lesson count from the locally stored album. newInstance puts the item list
 * into the arguments, and onCreate reads it back into pageInfos. initAdapter hands pageInfos to
 * PageAdapter, and the click handler indexes into the same list. A tap opens the album page when
 * an album with a positive id is stored for the item, and otherwise falls back to the item's jump
 * action. When scrolling settles with the top row fully visible, the static listener is called;
 * because newInstance overwrites that field, the most recently supplied listener serves every
 * instance.
 */
package com.telsarel.babyting.ui.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telsarel.babyting.R;
import com.telsarel.babyting.database.entity.Album;
import com.telsarel.babyting.database.entity.DiscoverItemRelation;
import com.telsarel.babyting.database.entity.HomeItemRelation;
import com.telsarel.babyting.database.sql.AlbumSql;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.report.kp.KPOperationStatReport;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.adapter.HomeAdapter;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.utils.ImageUtil;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.telsarel.babyting.utils.ScreenUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class FindPageInfoFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the item list and onCreate reads it back.
     */
    public static final String MERCHANT_DETAILS_PAGELIST = "MERCHANT_DETAILS_PAGELIST";
    private RecyclerView lv_listview;
    private PageAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    public static OnFindLisScrollListener onFindLisScrollListener;
    private ArrayList<HomeItemRelation> pageInfos;

    public interface OnFindLisScrollListener {
        void onChange();
    }


    public static FindPageInfoFragment newInstance(ArrayList<DiscoverItemRelation> mPagesDateLists, OnFindLisScrollListener listener) {
        Bundle args = new Bundle();
        args.putSerializable(MERCHANT_DETAILS_PAGELIST, mPagesDateLists);
        FindPageInfoFragment tripFragment = new FindPageInfoFragment();
        tripFragment.setArguments(args);
        onFindLisScrollListener = listener;
        return tripFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageInfos = (ArrayList<HomeItemRelation>) getArguments().getSerializable(MERCHANT_DETAILS_PAGELIST);
    }

    /**
     * onCreate reassigns pageInfos from the arguments, and initAdapter hands the current reference
     * to the adapter. A list set here is used only if it is set after onCreate and before
     * onCreateView.
     */
    public void setPageInfos(ArrayList<HomeItemRelation> pageInfos) {
        this.pageInfos = pageInfos;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.fragment_list_view, container, false);
        // The same manager is attached to the RecyclerView in initAdapter, so the scroll listener
        // can ask it for positions.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        lv_listview = (RecyclerView) view.findViewById(R.id.lv_listview);

        ((RecyclerView) view.findViewById(R.id.lv_listview)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only once scrolling has stopped. findFirstCompletelyVisibleItemPosition
                // returns 0 only when the top row is fully shown, so the listener fires each time
                // the list comes to rest at the top, and not on -1 when no row is fully visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取第一个完全显示的ItemPosition
                    int visiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (visiblePosition == 0) {
                        onFindLisScrollListener.onChange();
                    }
                }
            }
        });
        // Must run after lv_listview and linearLayoutManager are assigned above, since initAdapter
        // attaches the manager to the view.
        initAdapter();
        return view;
    }

    private void initAdapter() {
        lv_listview.setLayoutManager(linearLayoutManager);
        mAdapter = new PageAdapter(getActivity(), R.layout.item_ification_class, pageInfos);
        mAdapter.openLoadAnimation(546);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The click index is applied directly to pageInfos, the same list the adapter was
                // built from.
                HomeItemRelation iCommon = pageInfos.get(i);
                if (iCommon != null) {

                    UmengReport.onEvent("find_column_course_click", iCommon.str1);
                    long iId = iCommon.dataId;
                    int modeType = iCommon.modeType;
                    // The play module is set only for items with a positive id.
                    if (iCommon.id > 0) {
                        KPOperationStatReport
                                .setPlayModule(2000000 + iCommon.id);
                    }

                    // A missing album, or one whose albumId is not positive, sends the tap to
                    // BannerSkipController with a jump action built from strExtend2 and str1. Both
                    // branches build the visit path from those two fields.
                    Album iAlbum = AlbumSql.getInstance().findById(iId, modeType);

                    if (iAlbum != null && iAlbum.albumId > 0) {
                        ((BabyTingActivity) getActivity()).startFragment(AlbumStoryManagerFragment
                                .newInstanceWithAlbum(iAlbum, iCommon.id, "find_column", iCommon.strExtend2 + "-" + iCommon.str1));
                    } else {
                        BannerSkipController.babytingAction(new BannerSkipController.JumpAction(iCommon.strExtend2, iCommon.str1), getActivity(), iCommon.strExtend2 + "-" + iCommon.str1);
                    }

                }
            }
        });
        lv_listview.setAdapter(mAdapter);

    }

    /**
     * Binds each HomeItemRelation to a row and runs a local album lookup on every bind to decide
     * which course fields are shown.
     */
    class PageAdapter extends BaseQuickAdapter<HomeItemRelation, BaseViewHolder> {
        Context mContext;
        List<HomeItemRelation> mDiscoverItems;
        int mLayoutId;

        public PageAdapter(Context context, int LayoutId, List<HomeItemRelation> mDiscoverItem) {
            super(LayoutId, mDiscoverItem);
            mContext = context;
            mLayoutId = LayoutId;
            mDiscoverItems = mDiscoverItem;

        }


        @Override
        protected void convert(BaseViewHolder viewHolder, HomeItemRelation discoverItemRelation) {
            // Applies 14dp left and right margins to the icon, description and title on every
            // bind.
            HomeAdapter.setMargins(viewHolder.getView(R.id.icon), ScreenUtil.dp2px(mContext, 14), 0, ScreenUtil.dp2px(mContext, 14), 0);
            HomeAdapter.setMargins(viewHolder.getView(R.id.desc), ScreenUtil.dp2px(mContext, 14), 0, ScreenUtil.dp2px(mContext, 14), 0);
            HomeAdapter.setMargins(viewHolder.getView(R.id.title), ScreenUtil.dp2px(mContext, 14), 0, ScreenUtil.dp2px(mContext, 14), 0);


            GifImageView mIcon = (GifImageView) viewHolder.getView(R.id.icon);
            TextView mTitle = (TextView) viewHolder.getView(R.id.title);
            TextView mDesc = (TextView) viewHolder.getView(R.id.desc);

            TextView read_tv = (TextView) viewHolder.getView(R.id.read_tv);

            TextView money1 = (TextView) viewHolder.getView(R.id.money1);
            TextView money = (TextView) viewHolder.getView(R.id.money);
            TextView money_tv = (TextView) viewHolder.getView(R.id.money_tv);
            TextView mNumber = (TextView) viewHolder.getView(R.id.number_tv);
            View charge = viewHolder.getView(R.id.charge);

            // A non-empty str5 selects the animated loader with both URLs; otherwise iconUrl is
            // loaded as a GIF. An empty or null iconUrl shows the default background.
            if (discoverItemRelation.iconUrl != null && discoverItemRelation.iconUrl.length() != 0) {
                if (TextUtils.isEmpty(discoverItemRelation.str5)) {
                    ImageUtil.loadGifImage(mIcon, discoverItemRelation.iconUrl, R.drawable.album_story_default_bg);
                } else {
                    ImageUtil.loadImageAnimation(mIcon, discoverItemRelation.iconUrl,
                            discoverItemRelation.str5, R.drawable.album_story_default_bg);
                }

            } else {
                mIcon.setImageResource(R.drawable.album_story_default_bg);
            }
            mTitle.setText(discoverItemRelation.str1);
            Album iAlbum = AlbumSql.getInstance().findById(discoverItemRelation.dataId, discoverItemRelation.modeType);


            // Nothing below runs when no album is stored, so only the icon and title are updated
            // for such a row.
            if (iAlbum != null) {
                if (iAlbum.albumId > 0) {
                    read_tv.setVisibility(View.VISIBLE);
                    mNumber.setVisibility(View.VISIBLE);
                    mDesc.setVisibility(View.GONE);
                    money.setVisibility(View.VISIBLE);
                    money1.setVisibility(View.VISIBLE);
                    // A paid album in an active free trial shows the yellow limited-time-free
                    // label instead of prices. Any other paid album shows the real price, plus the
                    // struck-through original price when the discount is strictly between 0 and
                    // 100, for example 80.
                    if (iAlbum.isMoney()) {
                        if (isExperience(iAlbum)) {
                            money_tv.setText("限时免费");
                            money1.setVisibility(View.GONE);
                            money.setVisibility(View.GONE);
                            money_tv.setVisibility(View.VISIBLE);
                            money_tv.setTextColor(getResources().getColor(R.color.tv_yello));
                        } else {
                            money_tv.setVisibility(View.GONE);
                            if (iAlbum.mCargoRealy != 0) {
                                money1.setVisibility(View.VISIBLE);
                                // Prices are stored in cents: an mCargoRealy of 1990 becomes 19.90
                                // through the float division and the two-decimal format.
                                money1.setText("¥" + new DecimalFormat("0.00").format((float) iAlbum.mCargoRealy / 100));
                            }
    
                            if (100 > iAlbum.mCargoDiscount && iAlbum.mCargoDiscount > 0) {
                                money.setVisibility(View.VISIBLE);
                                money.setText("¥" + new DecimalFormat("0.00").format((float) iAlbum.mCargoBalance / 100));
                                money.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
                            } else {
                                money.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        money_tv.setVisibility(View.VISIBLE);
                        money_tv.setText("免费");
                        money1.setVisibility(View.GONE);
                        money.setVisibility(View.GONE);
                        money_tv.setTextColor(getResources().getColor(R.color.game_btn_bg_pressed));
                    }
    
                    // strExtend3 must parse as a decimal integer, or Integer.valueOf throws. The
                    // parsed value and mCargoSaleCount are added as numbers before the suffix is
                    // appended, so "100" with 25 sales reads 125 followed by the learners suffix.
                    if (discoverItemRelation.strExtend3 != null && !"".equals(discoverItemRelation.strExtend3)) {
                        read_tv.setText(Integer.valueOf(discoverItemRelation.strExtend3) + iAlbum.mCargoSaleCount + "人学过");
                    } else {
                        // Without an offset in strExtend3, the raw sale count is shown, including
                        // 0.
                        if (iAlbum.mCargoSaleCount != 0) {
                            read_tv.setText(iAlbum.mCargoSaleCount + "人学过");
                        } else {
                            read_tv.setText(0 + "人学过");
                        }
                    }
                    mNumber.setText(iAlbum.storyCount + "节");
                    // The charge marker follows isMoney alone, so it also shows during a free
                    // trial.
                    if (iAlbum.isMoney()) {
                        charge.setVisibility(View.VISIBLE);
                    } else {
                        charge.setVisibility(View.GONE);
                    }

                } else {
                    money.setVisibility(View.GONE);
                    money1.setVisibility(View.GONE);
                    read_tv.setVisibility(View.GONE);
                    mNumber.setVisibility(View.GONE);
                    money_tv.setVisibility(View.GONE);
                    mDesc.setVisibility(View.VISIBLE);
                    mDesc.setText(discoverItemRelation.str2);
                }
            }
        }

        /**
         * freeEndTime is compared in seconds, so the local time in milliseconds is divided by
         * 1000. The trial counts as active only when freeModel is 1 and the end is still ahead;
         * for example, an end of 1000 against a current 999 seconds returns true.
         */
        private boolean isExperience(Album iAlbum) {
            return iAlbum.freeModel == 1 && (iAlbum.freeEndTime > NetworkTimeUtil.currentLocalTimeMillis() / 1000);
        }

    }

}
