/*
 * Shows a list of SGetWelFareCouponRsp coupons as item_coupon rows. createNewsConvertView inflates
 * a row and attaches a ViewHolder as both its tag and its click listener. configValue fills the
 * title, date range, remaining days, type label, colours, use state and description. It then
 * restores the expanded or folded description from showInfoList, so the expansion survives row
 * recycling. A coupon counts as usable only when its state is 0, getCountdown does not report it
 * expired, and plate is not 3, 4 or 5. Tapping the use button on such a coupon opens the home tab,
 * or the jump target in the coupon's skip field.
 */
package com.telsarel.babyting.ui.adapter;

import KP.SGetWelFareCouponRsp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.ui.BabyTingActivity;
import com.telsarel.babyting.ui.controller.BannerSkipController;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.telsarel.babyting.utils.ScreenUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 优惠券adapter
 *
 */

public class MyCouponsAdapter extends AbsListViewAdapter {

    private int mType = 0;
    /**
     * Positions whose description is expanded; onClick adds and removes entries and configValue
     * reads them on each bind.
     */
    private ArrayList<Integer> showInfoList = new ArrayList<Integer>();
    /**
     * Passed to BannerSkipController when the use button jumps to a coupon's skip target.
     */
    private String mVisitPath;

    public MyCouponsAdapter(Activity activity, ArrayList<SGetWelFareCouponRsp> aDataList, int type, String visitPath) {
        super(activity, aDataList);
        mType = type;
        mVisitPath = visitPath;
    }

    @Override
    public View createNewsConvertView(int position, ViewGroup parent) {

        View convertView = mActivity.getLayoutInflater().inflate(R.layout.item_coupon, null);
        ViewHolder iHolder = new ViewHolder();
        iHolder.itemRelative = convertView.findViewById(R.id.relative);
        iHolder.itemLeftRl =  convertView.findViewById(R.id.rl_left);
        iHolder.itemLeftPrice = (TextView) convertView.findViewById(R.id.left_price);
        iHolder.itemLeftDesc1 = (TextView) convertView.findViewById(R.id.left_desc1);
        iHolder.itemLeftDesc2 = (TextView) convertView.findViewById(R.id.left_desc2);
        iHolder.itemCouponUse = (TextView) convertView.findViewById(R.id.coupon_use);
        iHolder.itemCouponType = (TextView) convertView.findViewById(R.id.coupon_type);
        iHolder.itemCouponName = (TextView) convertView.findViewById(R.id.coupon_name);
        iHolder.itemCouponTime = (TextView) convertView.findViewById(R.id.coupon_time);
        iHolder.itemBtnInfo = (ImageView) convertView.findViewById(R.id.btn_info);
        iHolder.itemCouponInfo = (TextView) convertView.findViewById(R.id.coupon_info);
        iHolder.end_coupon_time = (TextView) convertView.findViewById(R.id.end_coupon_time);
        // Both the info toggle and the use button route to the same holder's onClick, which
        // switches on the view id.
        iHolder.itemBtnInfo.setOnClickListener(iHolder);
        iHolder.itemCouponUse.setOnClickListener(iHolder);
        convertView.setTag(iHolder);

        return convertView;
    }

    @Override
    public void configValue(final int position, View convertView) {

        final ViewHolder iHolder = (ViewHolder) convertView.getTag();
        final SGetWelFareCouponRsp coupon = (SGetWelFareCouponRsp) mDataList.get(position);
        iHolder.itemCoupon = coupon;
        // The bound position is kept so the info toggle records the right entry in showInfoList.
        iHolder.position = position;

        // The title is prefixed with full-width spaces, which indent its first line.
        iHolder.itemCouponName.setText("　　　 " + coupon.title);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
        // acceptTime and expireTime are in seconds, hence the multiplication to milliseconds, e.g.
        // 86400 becomes 86400000.
        Date dateBegin = new Date(coupon.acceptTime * 1000L);
        Date dataEnd = new Date(coupon.expireTime * 1000L);
        String time = sf.format(dateBegin) + "~" + sf.format(dataEnd);

        if (getCountdown(coupon.expireTime).equals("已过期")) {
            iHolder.itemCouponTime.setText(time);
            iHolder.end_coupon_time.setText("剩余有效期：已过期");
        } else {
            iHolder.itemCouponTime.setText(time);
            iHolder.end_coupon_time.setText("剩余有效期：" + getCountdown(coupon.expireTime));
        }
        // Posted so the line count is known after layout; a one-line title adds 5dp top padding to
        // the date, otherwise the padding is cleared.
        iHolder.itemCouponName.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (iHolder.itemCouponName.getLineCount() == 1) {
                    iHolder.itemCouponTime.setPadding(0, ScreenUtil.dipTopx(5),0,0);
                } else {
                    iHolder.itemCouponTime.setPadding(0, 0, 0, 0);
                }
            }
        });

        if (coupon.state == 1) {
            iHolder.itemCouponTime.setText(time);
        }

        // These run after the countdown text is set, so setCouponUseStat can replace it with "已使用"
        // for used coupons.
        iHolder.setLeftBgColor();
        iHolder.setCouponType();
        iHolder.setCouponUseStat();

        //优惠券说明
        StringBuffer sb = new StringBuffer();
        // Each description line ends with a newline; an empty plains list gives empty text.
        for (int i = 0; i < coupon.plains.size(); i++) {
            sb.append(coupon.plains.get(i).content + "\n");
        }
        iHolder.itemCouponInfo.setText(sb.toString());

        // indexOf compares boxed Integers by value, so a position added by onClick is found again
        // when the row is rebound.
        if (showInfoList.indexOf(position) > -1) {
            iHolder.itemCouponInfo.setVisibility(View.VISIBLE);
            iHolder.itemBtnInfo.setImageResource(R.drawable.icon_coupon_fold);
        } else {
            iHolder.itemCouponInfo.setVisibility(View.GONE);
            iHolder.itemBtnInfo.setImageResource(R.drawable.icon_coupon_spread);
        }
        iHolder.setLeft();
    }

    public class ViewHolder implements View.OnClickListener {
        private View itemRelative;
        public View itemLeftRl;
        public TextView itemLeftPrice, itemLeftDesc1, itemLeftDesc2;
        public TextView itemCouponType, itemCouponUse, itemCouponName, itemCouponTime;
        public ImageView itemBtnInfo;
        public TextView itemCouponInfo;
        public TextView end_coupon_time;
        public int position;
        public SGetWelFareCouponRsp itemCoupon;

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_info:
                    if (itemCouponInfo.getVisibility() == View.VISIBLE) {
                        itemCouponInfo.setVisibility(View.GONE);
                        // Integer.valueOf makes this remove the matching value rather than the
                        // element at index position.
                        showInfoList.remove(Integer.valueOf(position));
                        itemBtnInfo.setImageResource(R.drawable.icon_coupon_spread);
                    } else {
                        itemCouponInfo.setVisibility(View.VISIBLE);
                        showInfoList.add(Integer.valueOf(position));
                        itemBtnInfo.setImageResource(R.drawable.icon_coupon_fold);
                    }
                    break;
                case R.id.coupon_use:
                    // Same usability test as setCouponUseStat, so only a button showing "使用" acts;
                    // an empty or null skip opens the home tab.
                    if (itemCoupon.state == 0 && !"已过期".equals(getCountdown(itemCoupon.expireTime)) && itemCoupon.plate != 3 && itemCoupon.plate != 4 && itemCoupon.plate != 5) {
                        if (itemCoupon.skip == null || "".equals(itemCoupon.skip)) {
                            BabyTingActivity.instance.changeTab(BabyTingActivity.Tab.TAB_HOME);
                        } else {
                            BannerSkipController.JumpAction act = new BannerSkipController.JumpAction(itemCoupon.skip, "");
                            BannerSkipController.babytingAction(act, mActivity, mVisitPath);
                        }
                    }
                    break;
            }
        }

        /**
         * 最左边显示钱
         */
        public void setLeft() {
            // style 0 and 2 show worth in yuan, e.g. reach 100 and worth 20 give "20元" and
            // "满100减20"; other styles leave the texts unchanged.
            if (itemCoupon.style == 0) {//现金，显示钱
                itemLeftPrice.setText(itemCoupon.worth + "元");
                itemLeftDesc2.setVisibility(View.GONE);
                itemLeftDesc1.setVisibility(View.GONE);
            } else if (itemCoupon.style == 1) {//折扣，显示折扣
                // Discount worth is in tenths, e.g. worth 85 becomes "8.5折".
                itemLeftPrice.setText(new DecimalFormat("0.0").format(1f * itemCoupon.worth / 10) + "折");
                itemLeftDesc1.setVisibility(View.GONE);
                itemLeftDesc2.setVisibility(View.GONE);
            } else if (itemCoupon.style == 2) {//满减，显示钱
                itemLeftPrice.setText(itemCoupon.worth + "元");
                itemLeftDesc1.setText("满" + itemCoupon.reach + "减" + itemCoupon.worth);
                itemLeftDesc1.setVisibility(View.VISIBLE);
                itemLeftDesc2.setVisibility(View.GONE);
            }
        }

        public void setCouponUseStat() {
            if (itemCoupon.state == 0 && !"已过期".equals(getCountdown(itemCoupon.expireTime)) && itemCoupon.plate != 3 && itemCoupon.plate != 4 && itemCoupon.plate != 5) {
                // 可用
                itemCouponUse.setText("使用");
                // 去使用，根据优惠券类型改变色彩
                if (itemCoupon.style == 0) {//现金卷，显示蓝色
                    itemCouponType.setBackgroundResource(R.drawable.bg_text_blue);
                } else if (itemCoupon.style == 1) { //折扣卷，显示灰色
                    itemCouponType.setBackgroundResource(R.drawable.bg_text_gray);
                } else if (itemCoupon.style == 2) {//满减卷，显示橙色
                    itemCouponType.setBackgroundResource(R.drawable.bg_text_orange);
                }

            } else if (itemCoupon.state == 1 && itemCoupon.plate != 3 && itemCoupon.plate != 4 && itemCoupon.plate != 5) {
                // 已使用
                itemCouponUse.setText("已使用");
                itemCouponType.setBackgroundResource(R.drawable.bg_text_gray);
                end_coupon_time.setText("剩余有效期：已使用");
            } else if ("已过期".equals(getCountdown(itemCoupon.expireTime))) {
                // 已过期
                itemCouponUse.setText("已过期");
                itemCouponType.setBackgroundResource(R.drawable.bg_text_gray);
            } else {
                // 不可用
                itemCouponType.setBackgroundResource(R.drawable.bg_text_gray);
                itemCouponUse.setText("不可用");
            }
            // Any coupon with state 1 ends as used, overriding whichever branch above ran,
            // including those with plate 3, 4 or 5.
            if (itemCoupon.state == 1) {
                itemCouponUse.setText("已使用");
                itemCouponType.setBackgroundResource(R.drawable.bg_text_gray);
                end_coupon_time.setText("剩余有效期：已使用");
            }
        }


        private void setLeftBgColor() {

            // Only usable cash (style 0) and full-reduction (style 2) coupons get coloured
            // backgrounds; discount and unusable coupons fall to grey.
            if (itemCoupon.style == 0 && !"已过期".equals(getCountdown(itemCoupon.expireTime)) && itemCoupon.plate != 3 && itemCoupon.plate != 4 && itemCoupon.plate != 5) {
                itemLeftRl.setBackgroundColor(mActivity.getResources().getColor(R.color.text_color_home_title));
            } else if (itemCoupon.style == 2 && !"已过期".equals(getCountdown(itemCoupon.expireTime)) && itemCoupon.plate != 3 && itemCoupon.plate != 4 && itemCoupon.plate != 5) {
                itemLeftRl.setBackgroundColor(mActivity.getResources().getColor(R.color.coupons_red));
            } else {
                itemLeftRl.setBackgroundColor(mActivity.getResources().getColor(R.color.coupons_gray));
            }

            // Any non-zero state replaces the colour set above with a fixed grey.
            if (itemCoupon.state != 0) {
                itemLeftRl.setBackgroundColor(0xffbcbcbc);
            }
        }

        //根据优惠券类型设置优惠券样式
        private void setCouponType() {
            if (itemCoupon.style == 0) {//现金券
                itemCouponType.setText("现金券");
            } else if (itemCoupon.style == 1) {//折扣券
                itemCouponType.setText("折扣券");
            } else if (itemCoupon.style == 2) {//满减券
                itemCouponType.setText("满减券");
            } else {
                itemCouponType.setText("优惠券");
            }
        }
    }

    /**
     * 获得优惠券倒计时
     */
    private String getCountdown(long endTime) {

        // Works in seconds to match expireTime; the time comes from NetworkTimeUtil.
        long curTime = NetworkTimeUtil.currentLocalTimeMillis() / 1000;
        long diff = endTime - curTime;
        String s;
        // Only a negative difference counts as expired; a difference of exactly 0 gives "0天".
        if (diff < 0) {
            s = "已过期";
        } else {
            // Partial days round up, e.g. 90000 seconds is about 1.04 days and shows "2天", while
            // 86400 shows "1天".
            double day = diff / 60 / 60 / 24d;
            s = (int) Math.ceil(day) + "天";
        }
        return s;
    }
}
