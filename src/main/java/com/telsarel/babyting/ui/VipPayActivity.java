/*
 * Shows a RecyclerView of four fixed text rows, built from the indexes 0 to 3 plus a suffix,
 * through a BaseQuickAdapter subclass. A tap passes the row position to selectItem. selectItem
 * stores it and redraws every row, and convert then shows the indicator images and one background
 * only on the stored row.
 */
package com.telsarel.babyting.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telsarel.babyting.R;
import com.telsarel.babyting.report.UmengReport;
import com.telsarel.babyting.ui.app.KPAbstractActivity;

import java.util.ArrayList;
import java.util.List;

public class VipPayActivity extends KPAbstractActivity implements View.OnClickListener ,UmengReport.UmengPage{
    private final String PAGE_NAME = "开通VIP会员";
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_pay);

        setTitle(PAGE_NAME);

        RecyclerView lv_listview = (RecyclerView) findViewById(R.id.lv_listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lv_listview.setLayoutManager(layoutManager);
        List<String> mFoodData = new ArrayList<>();
        // Indexes run from 0, so the rows read 0 to 3 followed by the suffix.
        for (int i = 0; i < 4; i++) {
            mFoodData.add(i + "个月");
        }

        adapter = new MyAdapter(this, R.layout.item_vip_pay, mFoodData);
        lv_listview.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // A tap feeds the position to the adapter. Rendering happens later, in convert.
                adapter.selectItem(position);
            }
        });
    }


    @Override
    public void onClick(View view) {

    }

    class MyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        int mLayoutId;
        List<String> mStrings;//动态数据源
        /**
         * The selected row position. It defaults to 0, so the first row is highlighted before any
         * tap.
         */
        int indext = 0;

        public MyAdapter(Context context, int layoutResId, List<String> data) {
            super(layoutResId, data);
            mLayoutId = layoutResId;
            mStrings = data;
        }

        public void selectItem(int position) {
            indext = position;
            // The whole list is refreshed because both the old and the new selected rows must be
            // redrawn. Refreshing only the tapped row would leave the old highlight in place.
            notifyDataSetChanged();
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            return super.onCreateDefViewHolder(parent, viewType);
        }

        @Override
        public void convert(BaseViewHolder helper, String str) {
            TextView tv = helper.getView(R.id.item_name);            //RecyclerView子项控件的操作（Button，ImageView等）
            ImageView point_left_iv = helper.getView(R.id.point_left_iv);
            ImageView point_right_iv = helper.getView(R.id.point_right_iv);
            RelativeLayout pay_item_bg_rl = helper.getView(R.id.pay_item_bg_rl);
            tv.setText(str);
            // Each bound row compares its own position with the stored selection. A row is
            // highlighted with the indicator images and the first background, and every other row
            // hides the images and gets the second background.
            if (indext == helper.getAdapterPosition()) {
                point_left_iv.setVisibility(View.VISIBLE);
                point_right_iv.setVisibility(View.VISIBLE);
                pay_item_bg_rl.setBackground(getResources().getDrawable(R.drawable.vip_pay_item_bg));
            } else {
                point_left_iv.setVisibility(View.GONE);
                point_right_iv.setVisibility(View.GONE);
                pay_item_bg_rl.setBackground(getResources().getDrawable(R.drawable.vip_pay_item_red_bg));
            }
        }


    }


    @Override
    public String getPageName() {
        return null;
    }
}
