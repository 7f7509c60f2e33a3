/*
 * Counts how many separate days a course has been used within a rolling window of under seven
 * days, keeps that count across launches in shared preferences, and marks it as spent once it
 * reaches three. The singleton constructor restores the first and second use dates, stored as
 * "year_day" strings, along with the count. onCourseUsed advances or resets them against today's
 * date using isValidate. isCourseUsed2Share turns a count of three or more into the SHARED_TIMES
 * sentinel, after which onCourseUsed stops changing anything.
 */
package com.telsarel.babyting.ui.controller;

import android.text.format.Time;

import com.telsarel.babyting.utils.SharedPreferencesUtil;

public class CourseUseController
{
	private static final int Invalidate_Interval = 7;// 使用间隔 7 天
	private final int Invalidate_Value = -1;
	private final int Used_To_Share_Times = 3;
	/**
	 * Sentinel stored in place of the count once sharing has been triggered; because it is
	 * persisted, it survives restarts.
	 */
	public static final int SHARED_TIMES = Integer.MIN_VALUE;
	private final String Time_Divider = "_";
	private static CourseUseController mInstance = null;
	/**
	 * -1 in a year field means no date is recorded for that slot.
	 */
	private int mFirstUseYear = -1;
	private int mFirstUseYearDay = -1;
	private int mSecondUseYear = -1;
	private int mSecondUseYearDay = -1;

	private int mUseTimes = 0;// 有效使用次数

	private CourseUseController()
	{
		String iFirstUseTime = SharedPreferencesUtil.getString("key_course_first_use_time", null);
		if (iFirstUseTime != null && iFirstUseTime.length() > 0)
		{
			String[] iTimes = iFirstUseTime.split(Time_Divider);
			// A value that does not split into exactly two parts leaves the date unset; parseInt
			// would throw on a non-numeric part.
			if (iTimes != null && iTimes.length == 2)
			{
				mFirstUseYear = Integer.parseInt(iTimes[0]);
				mFirstUseYearDay = Integer.parseInt(iTimes[1]);
			}
		}
		String iSecondTime = SharedPreferencesUtil.getString("key_course_second_use_time", null);
		if (iSecondTime != null && iSecondTime.length() > 0)
		{
			String[] iTimes = iSecondTime.split(Time_Divider);
			if (iTimes != null && iTimes.length == 2)
			{
				mSecondUseYear = Integer.parseInt(iTimes[0]);
				mSecondUseYearDay = Integer.parseInt(iTimes[1]);
			}
		}

		mUseTimes = SharedPreferencesUtil.getInt("key_course_use_times", 0);
	}

	public static synchronized CourseUseController getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new CourseUseController();
		}
		return mInstance;
	}

	public int onCourseUsed()
	{
		int iUseTimes = 0;
		if (this.mUseTimes == SHARED_TIMES)
		{
			return mUseTimes;
		}
		Time iTime = new Time(Time.getCurrentTimezone());
		iTime.setToNow();
		// No first date yet: today becomes the first use and the count starts at 1.
		if (mFirstUseYear == Invalidate_Value)
		{
			this.mUseTimes = 1;
			mFirstUseYear = iTime.year;
			mFirstUseYearDay = iTime.yearDay;

			SharedPreferencesUtil.putInt("key_course_use_times", mUseTimes);
			SharedPreferencesUtil.putString("key_course_first_use_time", mFirstUseYear + Time_Divider
					+ mFirstUseYearDay);
		}
		else if (mSecondUseYear == Invalidate_Value)
		{
			// first use time exist but second use time does not exist

			if (mFirstUseYear == iTime.year && mFirstUseYearDay == iTime.yearDay)
			{
				return mUseTimes;
			}
			// A repeat call on the same day as a recorded use returns the count unchanged. A use 1
			// to 6 days after the first becomes the second use with count 2; otherwise the window
			// restarts today.
			if (isValidate(mFirstUseYear, mFirstUseYearDay, iTime.year, iTime.yearDay))
			{
				this.mUseTimes = mUseTimes + 1;

				mSecondUseYear = iTime.year;
				mSecondUseYearDay = iTime.yearDay;

				SharedPreferencesUtil.putInt("key_course_use_times", mUseTimes);
				SharedPreferencesUtil.putString("key_course_second_use_time", mSecondUseYear + Time_Divider
						+ mSecondUseYearDay);
			}
			else
			{
				this.mUseTimes = 1;
				mFirstUseYear = iTime.year;
				mFirstUseYearDay = iTime.yearDay;

				SharedPreferencesUtil.putInt("key_course_use_times", mUseTimes);
				SharedPreferencesUtil.putString("key_course_first_use_time", mFirstUseYear + Time_Divider
						+ mFirstUseYearDay);
			}
		}
		else
		{
			if (mSecondUseYear == iTime.year && mSecondUseYearDay == iTime.yearDay)
			{
				return mUseTimes;
			}
			if (isValidate(mSecondUseYear, mSecondUseYearDay, iTime.year, iTime.yearDay))
			{
				// With both dates set and today within 6 days of the second, the count only grows
				// if today is also within 6 days of the first: first on day 10, second on day 12
				// and today day 15 gives count 3. Otherwise the window slides, the second date
				// becomes the first, today becomes the second, and the count drops to 2.
				if (isValidate(mFirstUseYear, mFirstUseYearDay, iTime.year, iTime.yearDay))
				{
					// The second date is not moved here, so later uses are still measured from the
					// earlier second use.
					this.mUseTimes++;

					SharedPreferencesUtil.putInt("key_course_use_times", mUseTimes);
				}
				else
				{
					this.mUseTimes = 2;
					mFirstUseYear = mSecondUseYear;
					mFirstUseYearDay = mSecondUseYearDay;

					mSecondUseYear = iTime.year;
					mSecondUseYearDay = iTime.yearDay;

					SharedPreferencesUtil.putInt("key_course_use_times", mUseTimes);
					SharedPreferencesUtil.putString("key_course_first_use_time", mFirstUseYear + Time_Divider
							+ mFirstUseYearDay);
					SharedPreferencesUtil.putString("key_course_second_use_time", mSecondUseYear + Time_Divider
							+ mSecondUseYearDay);
				}
			}
			else
			{
				// Today is too far from the second use, so the window restarts and the stored
				// second date is removed.
				this.mUseTimes = 1;
				mFirstUseYear = iTime.year;
				mFirstUseYearDay = iTime.yearDay;

				mSecondUseYear = Invalidate_Value;
				mSecondUseYearDay = Invalidate_Value;

				SharedPreferencesUtil.putInt("key_course_use_times", mUseTimes);
				SharedPreferencesUtil.putString("key_course_first_use_time", mFirstUseYear + Time_Divider
						+ mFirstUseYearDay);
				SharedPreferencesUtil.remove("key_course_second_use_time");
			}
		}
		iUseTimes = mUseTimes;
		return iUseTimes;
	}

	/**
	 * Valid means the end day is 1 to 6 days after the start, including across one year boundary.
	 * yearDay counts from 0, so start day 362 of a 365-day year and end day 2 of the next give
	 * (365 - 362) + 2 = 5, which is valid. A gap of two or more years is never valid.
	 */
	private boolean isValidate(int aStartYear, int aStartDay, int aEndYear, int aEndDay)
	{
		boolean iResult = true;
		if (aStartYear == aEndYear)
		{
			if (aEndDay <= aStartDay || aEndDay - aStartDay >= Invalidate_Interval)
			{
				iResult = false;
			}
		}
		else if (aEndYear - aStartYear == 1)
		{
			if ((getDays(aStartYear) - aStartDay) + aEndDay >= Invalidate_Interval)
			{
				iResult = false;
			}
		}
		else
		{
			iResult = false;
		}
		return iResult;
	}

	/**
	 * 闰年366天，平年365天
	 */
	private int getDays(int aYear)
	{
		// Gregorian rule: divisible by 4 and not by 100, or divisible by 400.
		if ((aYear % 4 == 0 && aYear % 100 != 0) || aYear % 400 == 0)
		{
			return 366;
		}
		return 365;
	}

	public boolean isCourseUsed2Share()
	{
		boolean iResult = false;
		// Checking also consumes the count: the first call that finds three or more stores
		// SHARED_TIMES and returns true, and later calls return false because the sentinel is
		// below three.
		if (mUseTimes >= Used_To_Share_Times)
		{
			this.mUseTimes = SHARED_TIMES;
			SharedPreferencesUtil.putInt("key_course_use_times", mUseTimes);
			iResult = true;
		}
		return iResult;
	}

	/**
	 * 有效使用次数
	 */
	public int getValidateUseTimes()
	{
		return mUseTimes;
	}
}
