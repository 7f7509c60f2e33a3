/*
 * Turns a server SCargo record into a stored product row keyed by mCargoID and formats its prices
 * for display. wrapCargo fills the persisted fields from the record and its sPrice. getPrice then
 * picks the amount to charge, getRMB renders it as currency, and the two span helpers build styled
 * price labels. Amounts are kept in hundredths and divided by 100 with a "0.00" pattern when
 * shown.
 */
package com.telsarel.babyting.database.entity;

import KP.SBigCast;
import KP.SCargo;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

import com.telsarel.babyting.database.annotation.Notfield;
import com.telsarel.babyting.database.annotation.Unique;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * 商品(商品信息ID)
 */
public class Cargo extends Entity implements Serializable {

	@Notfield
	private static final long serialVersionUID = 1L;
	public String strSupplier;
	/** 商品基本信息 */
	/** 所属单品统一UID */
	@Unique(isAutoIncreament = false)
	public long mCargoID;
	/** 跳转Page */
	public String mCargoPage = "";
	/** 列表分类 */
	public int mCargoClassify = 0;
	/** 商品子id */
	public long mCargoSubID;
	/** 销量 */
	public long mCargoSaleCount;
	/** 是否允许分享 */
	public boolean mEnableShare = false;
	/** 是否允许赠送 */
	public boolean mEnablePresent = false;
	/** 是否允许兑换劵 */
	public boolean mEnableTicket = false;
	/** 商品价格部分 */
	/** 定价 */
	public long mCargoBalance = 0;
	/** 折扣(0~100) */
	public long mCargoDiscount = 0;
	/** 实际金额*100 */
	public long mCargoRealy = 0;
	/** 打折开始时间 */
	public long mCargoBegin = 0;
	/** 打折结束时间 */
	public long mCargoEnd = 0;

	// 内部附加
	public int _order = 0;
	// 期数
	public long total = 0;

	public SBigCast mBigCast = null;

	/**
	 * 
	 * 免流类型
	 * 
	 */
	public long freeModel = 0;

	/**
	 * 
	 * 限免开始时间
	 * 
	 */
	public long freeBeginTime;
	/**
	 * 
	 * 限免结束时间
	 * 
	 */
	public long freeEndTime;

	/**
	 * Overwrites every field from sCargo, so sCargo.sPrice must be non-null; mBigCast ends up
	 * referring to the same object that sCargo holds.
	 */
	public void wrapCargo(SCargo sCargo) {
		mCargoID = sCargo.uID;
		mCargoPage = sCargo.strPage;
		mCargoClassify = sCargo.eClassify;
		mCargoSubID = sCargo.uSubID;
		mCargoSaleCount = sCargo.uCount;
		mEnableShare = sCargo.bEnableShare;
		mEnablePresent = sCargo.bEnablePresent;
		mEnableTicket = sCargo.bEnableTicket;
		mCargoBalance = sCargo.sPrice.uBalance;
		mCargoDiscount = sCargo.sPrice.uDiscount;
		mCargoRealy = sCargo.sPrice.uRealy;
		mCargoBegin = sCargo.sPrice.uBegin;
		mCargoEnd = sCargo.sPrice.uEnd;
		mBigCast = sCargo.sBigcast;
		strSupplier = sCargo.strSupplier;
		freeModel = sCargo.freeModel;
		freeBeginTime = sCargo.freeBeginTime;
		freeEndTime = sCargo.freeEndTime;
	}

	public Cargo() {
		super();
	}

	@Override
	public long getUnique() {
		return mCargoID;
	}

	/**
	 * Formats mCargoBalance in yuan and strikes through only the part after the label, so the
	 * label stays plain; 1999 gives "原价：¥19.99" with the span running from index 3 to the end.
	 */
	public CharSequence getDiscountBalanceStr() {
		String tip = "原价：";
		String priceStr = tip + "¥"
				+ new DecimalFormat("0.00").format((1f * mCargoBalance) / 100f);
		SpannableString iSpannable = new SpannableString(priceStr);
		iSpannable.setSpan(new StrikethroughSpan(), tip.length(),
				priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return iSpannable;
	}

	/**
	 * The number in parentheses is mCargoRealy, not iPrice, and only that suffix is drawn at 14
	 * dp; iPrice 990 with mCargoRealy 990 gives "¥ 9.90 (990宝贝豆)" with " (990宝贝豆)" at 14 dp.
	 */
	public CharSequence getPurchaseStr(long iPrice) {
		String s01 = "¥ "
				+ new DecimalFormat("0.00").format((1f * iPrice) / 100f);
		String s02 = s01 + " (" + mCargoRealy + "宝贝豆)";

		SpannableString iSpannable = new SpannableString(s02);
		iSpannable.setSpan(new AbsoluteSizeSpan(14, true), s01.length(),
				s02.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return iSpannable;
	}

	/**
	 * mCargoRealy is returned when a discount start time is set or the discount is not 100, and
	 * mCargoBalance only when both checks fail; begin 0, discount 100, balance 1500, realy 1200
	 * gives 1500.
	 */
	public long getPrice() {
		long price = mCargoRealy;
		if (mCargoBegin > 0) {
			price = mCargoRealy;
		} else if (mCargoDiscount != 100) {
			price = mCargoRealy;
		} else {
			price = mCargoBalance;
		}
		return price;
	}

	public String getPrice(String priceSymbol, String priceMark) {
		return priceSymbol + getPrice() + priceMark;
	}

	public String getRMB() {
		return getRMB("¥", "");
	}

	/**
	 * Shows the getPrice value in yuan, so a price of 1500 becomes priceSymbol + "15.00" +
	 * priceMark.
	 */
	public String getRMB(String priceSymbol, String priceMark) {
		return priceSymbol
				+ new DecimalFormat("0.00").format((1f * getPrice()) / 100f)
				+ priceMark;
	}

}
