/*
 * A bottom-anchored dialog with year, month and day wheels. It limits the choices so that no date
 * after today (network time, or local time as a fallback) can be picked, and day counts follow
 * month length. onCreate inflates the layout, wires both buttons and calls initDateWheel, which
 * starts every wheel at today. init may then move the wheels to a given "year_month_day" string.
 * The scroll listeners keep selectYear, selectMonth and selectDay in step with the wheels, and OK
 * reports them.
 */
package com.telsarel.babyting.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telsarel.babyting.R;
import com.telsarel.babyting.utils.NetworkTimeUtil;
import com.telsarel.babyting.utils.ScreenUtil;

public class DatePickerDialog extends Dialog {
	public DatePickerDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	public DatePickerDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	private OnDatePickerClickListener datePickerClickListener;

	public WheelView wheelyearsview;
	public WheelView wheelmonthview;
	public WheelView wheeldaysview;
	private TextView btnOk, btnReturn;
	private Context mContext;
	
	/**
	 * Year wheel index 0 is StartYear. At most 1990..2018 are offered, which is 29 entries.
	 */
	private final int StartYear = 1990;
	private final int EndYear = 2018;
	public int selectYear = StartYear;
	public int selectMonth = 1;
	public int selectDay = 1;
	public int curYear = EndYear;
	public int curMonth = 1;
	public int curDate = 1;
	
	private boolean isSettingDate = true;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = this.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setWindowAnimations(R.style.dialogBootom2UpAnimation);
		}
		setContentView(R.layout.districtpicker);
		setCanceledOnTouchOutside(true);
		
		
		if(window != null)
		{
			WindowManager.LayoutParams lp = window.getAttributes();
			// Full screen width; the height wraps the wheels.
			lp.width = ScreenUtil.getWidthPixels();
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
		
		btnOk = (TextView)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(btnOcl);;
		
		btnReturn = (TextView)findViewById(R.id.btnReturn);
		btnReturn.setOnClickListener(btnOcl);;
		
		initDateWheel();
	}

	/**
	 * Precondition: onCreate has already run, since the wheels are only assigned in initDateWheel.
	 * The text needs at least three "_"-separated numeric parts, or an array-index or
	 * number-format exception is thrown.
	 */
	public void init(String printdate) {		
		String[] dates = printdate.split("_");
		
		selectMonth = Integer.parseInt(dates[1]);
		selectDay = Integer.parseInt(dates[2]);
		
		isSettingDate =true;
		// Converts the year to a wheel index; for example, 25 years after StartYear gives index
		// 25.
		int year = Integer.parseInt(dates[0]) - StartYear ;
		
		//防止数组越界
		if (year < wheelyearsview.getCount()  && year >= 0) {
			selectYear= Integer.parseInt(dates[0]) ;
			wheelyearsview.setCurrentItem(year);
			wheelyearsview.invalidate();
		} else if (year >= wheelyearsview.getCount() ) {
			selectYear = StartYear + wheelyearsview.getCount() - 1;
			wheelyearsview.setCurrentItem(wheelyearsview.getCount() - 1);
			wheelyearsview.invalidate();
		}
		// The wheels were sized for today's date: they take the bounds of the year and month shown.
		wheelmonthview.setItemCount(selectYear >= curYear ? curMonth : 12, false);
		wheeldaysview.setItemCount(selectYear >= curYear && selectMonth >= curMonth ? curDate : getDays(selectYear, selectMonth), false);
		
		// The wheels are zero-based while months and days are one-based, hence the -1.
		wheeldaysview.setCurrentItem(selectDay - 1);
		wheeldaysview.invalidate();
		
		wheelmonthview.setCurrentItem(selectMonth-1);
		wheelmonthview.invalidate();
	}
	
	private View.OnClickListener btnOcl= new  View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both buttons dismiss the dialog, but only OK reports the date.
			// setOnDatePicketClickListener must be called before OK is tapped.
			if (R.id.btnOk == v.getId())
				datePickerClickListener.onClickOk(selectYear, selectMonth, selectDay);
			wheeldaysview.needReload(false);
			wheelmonthview.needReload(false);
			wheelyearsview.needReload(false);
			dismiss();
		}
	};	
	
	public void initDateWheel() {
		years = mContext.getResources().getStringArray(R.array.years);
		wheelyearsview = (WheelView) findViewById(R.id.wheelview_years);
		Time time = new Time(Time.getCurrentTimezone());
		// Network time is used, so the device clock does not move the upper limit; 0 means it is
		// not known yet, so local time is used instead.
		long now = NetworkTimeUtil.currentNetTimeMillis();
		time.set(now == 0 ? NetworkTimeUtil.currentLocalTimeMillis() : now);
		curYear = time.year; curMonth = time.month+1; curDate = time.monthDay;
		// curYear keeps the real year even when it is past EndYear, whereas the wheel tops out at
		// EndYear.
		int mYear = time.year; if(mYear > EndYear)mYear = EndYear;
		selectYear=mYear;	selectMonth=time.month+1;	selectDay=time.monthDay;

		// With mYear at the cap of 2018, this gives 2018-1990+1 = 29 years.
		int itemCount = mYear-StartYear+1;
		
		wheelyearsview.setItems(years,itemCount);
		wheelyearsview
				.setOnWheelScrollListener(new WheelView.OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {
					}

					// wheel.data is read as a zero-based index. Each change of year recomputes how
					// many months and days are allowed; the second setItemCount argument is true
					// when the old position lies past the new count.
					public void onScrollingFinished(WheelView wheel) {
						if(isSettingDate){
							selectYear = wheel.data +StartYear;
							// For example, with curMonth 5 and the month wheel at index 7 (month
							// 8), 8 > 5 is passed as true and selectMonth becomes min(8, 5) = 5.
							if(selectYear >= curYear){wheelmonthview.setItemCount(curMonth,(wheelmonthview.data+1 > curMonth));selectMonth=Math.min(wheelmonthview.data+1, curMonth);}
							else{wheelmonthview.setItemCount(12,(wheelmonthview.data+1 > selectMonth));}
							if(selectYear >= curYear && selectMonth >= curMonth){ wheeldaysview.setItemCount(curDate, (wheeldaysview.data+1 > curDate));selectDay=Math.min(wheeldaysview.data+1, curDate);}
							else{int days=getDays(selectYear, selectMonth);wheeldaysview.setItemCount(days, (wheeldaysview.data+1 > days));selectDay=Math.min(wheeldaysview.data+1, days);}
						}
					}
				});
		months = mContext.getResources().getStringArray(R.array.months);
		wheelmonthview = (WheelView) findViewById(R.id.wheelview_months);
		// The month wheel starts with only today's month count, so later months appear only after
		// another year is chosen.
		wheelmonthview.setItems(months,selectMonth);
		wheelmonthview.setCyclic(true);
		wheelmonthview
				.setOnWheelScrollListener(new WheelView.OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {
					}

					public void onScrollingFinished(WheelView wheel) {
						if(isSettingDate){	
							selectYear = (wheelyearsview.data + StartYear);
							// Once the month changes, the day limit is reworked against the year
							// already on the year wheel.
							selectMonth = wheel.data + 1; 
							if(selectYear >= curYear && selectMonth >= curMonth){ wheeldaysview.setItemCount(curDate, (wheeldaysview.data+1 > curDate));selectDay=Math.min(wheeldaysview.data+1, curDate);}
							else{int days=getDays(selectYear, selectMonth);wheeldaysview.setItemCount(days, (wheeldaysview.data+1 > days));selectDay=Math.min(wheeldaysview.data+1, days);}
						} 
					}
				});
		days = mContext.getResources().getStringArray(R.array.days);
		wheeldaysview = (WheelView) findViewById(R.id.wheelview_days);
		// As with months, the day wheel starts with today's day number as its count.
		wheeldaysview.setItems(days,selectDay);
		wheeldaysview.setCyclic(true);
		wheeldaysview
				.setOnWheelScrollListener(new WheelView.OnWheelScrollListener() {
					public void onScrollingStarted(WheelView wheel) {
					}

					public void onScrollingFinished(WheelView wheel) {
						// The day listener only records the day; its upper bound comes from the
						// item counts set by the year and month listeners.
						if(isSettingDate){selectDay = wheel.data + 1;}
							}
				});
	}
	private String[] years;
	private String[] months;
	private String[] days;
	
	/**
	 * Uses the Gregorian leap rule: 1900 is divisible by 100 but not by 400, so it gets 28, while
	 * 2000 gets 29. A month outside 1..12 falls through to 30. The method also writes isLeapMonth,
	 * under the instance lock.
	 */
	public synchronized int getDays(int year, int month){
		switch(month){
		case 1:case 3:case 5:case 7:case 8:case 10:case 12:
			return 31;
		case 4:case 6:case 9:case 11:
			return 30;
		case 2:
			isLeapMonth = ((year % 4 == 0) && (year % 100 != 0) || (year  % 400 == 0));
			if (isLeapMonth) {
				return 29;
			} else {
				return 28;
			}
		}
		return 30;
	}
	private boolean isLeapMonth = false;

	public void setOnDatePicketClickListener(OnDatePickerClickListener linster) {
		datePickerClickListener = linster;
	}	
	public interface OnDatePickerClickListener {
		public void onClickOk(int year, int month, int day);
	}
	@Override
	public void dismiss() {
		// Platform dismiss is only called while a window exists, and any exception it throws is
		// ignored.
		try {
			if (this.getWindow() != null)
				super.dismiss();
		} catch (Exception e) {
		}
	}
}
