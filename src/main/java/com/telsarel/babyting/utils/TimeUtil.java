/*
 * Formats durations, ages, calendar dates and relative times as display strings, mostly by loading
 * seconds or milliseconds into an android.text.format.Time in the current timezone and reading its
 * fields. The methods are static and independent. The interval methods read the network clock from
 * NetworkTimeUtil and fall back to the local clock when it reports 0, while the others use the
 * device clock or a caller-supplied now. Some methods take seconds and others milliseconds, so
 * check each before calling. getAge feeds getAgeString, and getWeekDay labels Time.weekDay for
 * getMonthDayAndWeekDayBySec.
 */
package com.telsarel.babyting.utils;

import android.text.format.Time;

import com.telsarel.babyting.database.entity.Album;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    
    
    
    /**
     * @description 将时间转换为播放格式
     * 
     * @param msec
     * @return
     */
    public static String getPlaytimeWithMsec(long msec){
        // Whole minutes come first, then the seconds left over: 125000 ms gives min 2 and sec 5,
        // printed as "02:05". Minutes are not capped, so 100 minutes prints as "100:00".
        long min = msec / (60 * 1000);
        long sec = (msec - (60 * 1000) * min) / 1000;
        return String.format("%1$02d:%2$02d", min, sec);
    }
    
    /**
     * @description 将时间转换为播放格式
     * 
     * @param sec
     * @return
     */
    public static String getPlaytimeWithSec(int sec){
        // Same split for seconds: 125 gives 2 and 5, formatted as "02:05".
        long min = sec / 60;
        long sec1 = sec - 60 * min;
        return String.format("%1$02d:%2$02d", min, sec1);
    }
    
    public static String PlayTime(int second){
        int min,sec;
        // Gives the same result as getPlaytimeWithSec using int arithmetic; 59 gives "00:59".
        min = second/60;
        sec = second - min*60;
        return String.format("%02d:%02d", min,sec);
    }
    
    /**
     * Returns whole years between msec and now in the current timezone, or -1 when msec is 0 or in
     * the future. A birthday counts only once the current month and day reach it: for someone born
     * on day 10 of a month five years back, the age is 4 on day 9 of that month and 5 from day 10.
     */
    public static synchronized int getAge(long msec){
        int iAge = -1;
        if (msec <= System.currentTimeMillis() && msec != 0) {
            Time iTime = new Time(Time.getCurrentTimezone());
            iTime.set(msec);
            int iBeginYear = iTime.year;
            int iBeginMonth = iTime.month;
            int iBeginDay = iTime.monthDay;
            iTime.setToNow();
            int iEndYear = iTime.year;
            int iEndMonth = iTime.month;
            int iEndDay = iTime.monthDay;
            // A birth year equal to or after the current year gives 0 without comparing months.
            if (iBeginYear >= iEndYear) {
                iAge = 0;
            } else {
                // Start one year short, and add the last year only if this year's birthday has
                // been reached.
                iAge = (iEndYear - iBeginYear - 1);
                if (iBeginMonth < iEndMonth) {
                    iAge += 1;
                } else if (iBeginMonth == iEndMonth) {
                    if (iBeginDay <= iEndDay) {
                        iAge += 1;
                    }
                }
            }
        }
        return iAge;
    }
    
    /**
     * Maps getAge onto a label. An msec of 0 or less keeps the unknown-age text, and a future msec
     * makes getAge return -1, which selects the unborn label. Ages above 12 collapse into one
     * 12-plus label.
     */
    public static synchronized String getAgeString(long msec){
        String ageStr = "年龄未知";//用户没有填写年龄
        if(msec > 0){
            int realAge = TimeUtil.getAge(msec);
            if(realAge > 12){
                ageStr = "12岁+";
            }else if(realAge == 0){
                ageStr = "0岁";
            }else if(realAge < 0){
                ageStr = "胎宝宝";
            }else{//(realAge <= 12 && realAge > 0)
                ageStr = realAge + "岁";
            }
        }
        return ageStr;
    }
    
    /**
     * Builds the suitability label from the album's age range. Radio stories get the fixed 0-16
     * range. Otherwise an ageEnd of 0 or less means the unborn label, and an ageEnd of 99 marks an
     * open upper bound: begin 0 reads as all ages, begin 25 as parents, and any other begin as
     * that age and up.
     */
    public static synchronized String getAgeString(Album album){
        StringBuilder iBuilder = new StringBuilder();
        iBuilder.append("适合");
        if (album.isRadioStory()) {
            iBuilder.append("0-16岁");
        } else {
            if(album.ageEnd <= 0){
                iBuilder.append("胎宝宝");
            }else{
                if(album.ageBegin == album.ageEnd){
                    iBuilder.append(album.ageBegin + "岁");
                }else if(album.ageBegin == 0 && album.ageEnd == 99){
                    iBuilder.append("全年龄段");
                }else if(album.ageBegin == 25 && album.ageEnd == 99){
                    iBuilder.append("父母");
                }else if(album.ageEnd == 99 && album.ageBegin != 25){
                    iBuilder.append(album.ageBegin + "岁以上");
                }else{
                    // Other bounded ranges print as begin-end, with a negative begin shown as 0:
                    // begin -1 and end 3 give 0-3.
                    iBuilder.append(
                            ( album.ageBegin < 0 ? "0" : album.ageBegin)
                            + "-"
                            + album.ageEnd + "岁");
                }
            }
        }
        return iBuilder.toString();
    }
    
    
 //获得两个日期相差的天数
  final public static int daysBetween(Date early, Date late){
      
      // Both calendars are set to midnight so that only the calendar day counts. The seconds
      // difference divided by 86400 then gives whole days: late at 23:00 and early at 01:00 the
      // day before gives 1 rather than 0.
      java.util.Calendar calst = java.util.Calendar.getInstance();
      java.util.Calendar caled = java.util.Calendar.getInstance();
      calst.setTime(early);
      caled.setTime(late);
      //设置时间为0时
      calst.set(java.util.Calendar.HOUR_OF_DAY, 0);
      calst.set(java.util.Calendar.MINUTE, 0);
      calst.set(java.util.Calendar.SECOND, 0);
      caled.set(java.util.Calendar.HOUR_OF_DAY, 0);
      caled.set(java.util.Calendar.MINUTE, 0);
      caled.set(java.util.Calendar.SECOND, 0);
      //得到两个日期相差的天数
      return ((int) (caled.getTime().getTime()/1000) - (int) (calst
              .getTime().getTime()/1000)) / 3600 / 24;
  }
  
    /**
     * @description 获取系统当前时间(以“_”连接，如2013_1_1)
     * 
     * @return
     */
    public static String getSystemDay(){
        // Time.month is 0-based, hence the +1. Parts are not padded, so the third day of the first
        // month comes out as year_1_3.
        Time iTime = new Time(Time.getCurrentTimezone());
        iTime.setToNow();
        return iTime.year + "_" + (iTime.month + 1) + "_" + iTime.monthDay;
    }
    
    /**
     * Uses the same underscore format as getSystemDay, for a timestamp in seconds converted to
     * milliseconds for Time.set.
     */
    public static String getYearMonthDayWithSecSplitBy_(long sec){
    	Time iTime = new Time(Time.getCurrentTimezone());
        iTime.set(sec * 1000);
        return iTime.year + "_" + (iTime.month + 1) + "_" + iTime.monthDay;
    }
    
    /**
     * Millisecond variant of getYearMonthDayWithSecSplitBy_.
     */
    public static String getYearMonthDayWithMsecSplitBy_(long msec){
    	Time iTime = new Time(Time.getCurrentTimezone());
        iTime.set(msec);
        return iTime.year + "_" + (iTime.month + 1) + "_" + iTime.monthDay;
    }
    
    /**
     * Builds a zero-padded year-month-day string from seconds: month index 2 and day 5 give
     * yyyy-03-05.
     */
    public static String getYearMonthDay(long sec){
        Time iTime = new Time(Time.getCurrentTimezone());
        iTime.set(sec * 1000);
        
        StringBuffer sb = new StringBuffer();
        sb.append(iTime.year + "-");
        if (iTime.month + 1 < 10) {
            sb.append("0" + (iTime.month + 1) + "-");
        } else {
            sb.append(iTime.month + 1 + "-");
        }
        if (iTime.monthDay < 10) {
            sb.append("0" + iTime.monthDay);
        } else {
            sb.append(iTime.monthDay);
        }
        return sb.toString();
    }
    
    /**
     * Adds a 24-hour HH:mm time to the padded date, and pads each field below 10 to two digits.
     */
    public static String getDeadLine(long sec){
        Time iTime = new Time(Time.getCurrentTimezone());
        iTime.set(sec * 1000);
        
        StringBuilder iBuilder = new StringBuilder();
        iBuilder.append(iTime.year).append("-");
        if (iTime.month + 1 < 10) iBuilder.append("0");
        iBuilder.append(iTime.month + 1).append("-");
        if (iTime.monthDay < 10) iBuilder.append("0");
        iBuilder.append(iTime.monthDay).append(" ");
        if (iTime.hour < 10) iBuilder.append("0");
        iBuilder.append(iTime.hour).append(":");
        if (iTime.minute < 10) iBuilder.append("0");
        iBuilder.append(iTime.minute);
        return iBuilder.toString();
    }
    
    /**
     * 根据日期获取毫秒数
     * 
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static long getMilSecWithYearMonthDay(int year , int month , int day){
        // month is 1-based here and is converted to Time's 0-based month, with the clock at
        // midnight. normalize(true) discards any daylight-saving flag, so the conversion to epoch
        // milliseconds works it out from the date in the current timezone.
        Time iTime = new Time(Time.getCurrentTimezone());
        iTime.set(day, month - 1, year);
        iTime.normalize(true);
        return iTime.toMillis(false);
    }
    
    
    /**
     * @description 根据毫秒转换为时间字符串
     * 
     * @param millLong
     * @return
     */
    public static String getTimeStringWithMsec(long millLong){
        // A formatter is created on each call in the default timezone, so concurrent callers share
        // no SimpleDateFormat state.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(millLong);
        return format.format(date);
    }
    
    /**
     * @description 根据秒数获取月日信息
     * 
     * @param sec
     * @return
     */
    public static String getMonthDayWithSec(long sec){
        // Month and day are not padded here, unlike getMonthDayAndWeekDayBySec.
        Time iTime = new Time(Time.getCurrentTimezone());
        iTime.set(sec * 1000);
        return (iTime.month + 1) + "月" + iTime.monthDay + "日";
    }
    
    public static String getYearMonthDayWithSec(long sec){
        // Gives an unpadded year, month and day with Chinese unit characters, from seconds.
        Time iTime = new Time(Time.getCurrentTimezone());
        iTime.set(sec * 1000);
        return iTime.year + "年" + (iTime.month + 1) + "月" + iTime.monthDay + "日";
    }
    
    public static String getMonthDayHourMinute(long sec){
        // Neither hour nor minute is padded here, unlike getDeadLine.
        Time iTime = new Time(Time.getCurrentTimezone());
        iTime.set(sec * 1000);
        return (iTime.month + 1) + "月" + iTime.monthDay + "日 " + iTime.hour + ":" + (iTime.minute);
    }
    
    /**
     * @description 根据秒数获取月日和星期，
     * 例如 {"06-09", "星期日"}
     * 
     * @param sec
     * @return
     */
    public static String[] getMonthDayAndWeekDayBySec(long sec){
        // Returns two elements: the zero-padded MM-dd string, and the weekday label that
        // getWeekDay derives from Time.weekDay.
        Time iTime = new Time(Time.getCurrentTimezone());
        iTime.set(sec * 1000);
        
        StringBuilder date = new StringBuilder();
        if (iTime.month + 1 < 10) {
            date.append("0" + (iTime.month + 1));
        } else {
            date.append(iTime.month + 1);
        }
        date.append("-");
        if (iTime.monthDay < 10) {
            date.append("0" + iTime.monthDay);
        } else {
            date.append(iTime.monthDay);
        }
        
        String weekday = getWeekDay(iTime.weekDay);
        
        return new String[] {  date.toString(),weekday };
    }
    
    
    /**
     * @description 根据秒数获取时分格式
     * 
     * @param sec
     * @return
     */
    public static String getHourMinuteWithSec(long sec){
        // The seconds are turned into milliseconds for Date, and the result is formatted in the
        // default timezone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm"); 
        Date date = new Date(sec * 1000L); 
        return format.format(date);
    }
    
    /**
     * @description 根据日期获取日子
     * 
     * @param day
     * @return
     */
    public static String getWeekDay(int day){
        // Expects Time.weekDay numbering, 0 for Sunday through 6 for Saturday; any other value
        // returns the empty string.
        String weekDay = "";
        switch(day){
        case 1 : weekDay = "星期一"; break;
        case 2 : weekDay = "星期二"; break;
        case 3 : weekDay = "星期三"; break;
        case 4 : weekDay = "星期四"; break;
        case 5 : weekDay = "星期五"; break;
        case 6 : weekDay = "星期六"; break;
        case 0 : weekDay = "星期日"; break;
        }
        return weekDay;
    }
    
    
    
    /**
     * @description 根据年返回日子
     * 
     * @param year
     * @return
     */
    public static int getDays(int year){
        // Applies the Gregorian rule, divisible by 4 and not by 100, or divisible by 400. So 2000
        // has 366 days and 1900 has 365.
        int iDays = 365;
        //闰年？
        if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
            iDays = 366;
        }
        return iDays;
    }
    
    public static String getTimeIntervalString(long timestamp){
        String timeText = "";
        // A network time of 0 is treated as unavailable, and the local clock is used instead.
        long serverTime = NetworkTimeUtil.currentNetTimeMillis();
        if(serverTime == 0){
            serverTime = NetworkTimeUtil.currentLocalTimeMillis();
        }
        // timestamp is in milliseconds and the interval in seconds. An interval of 60 or less,
        // which includes a timestamp in the future, reads as just now.
        long interval = (serverTime - timestamp) / 1000;
        if(interval <= 60){
            
            timeText = "刚刚";
        }else if(interval > 60 && interval <= 60 * 60){
            timeText = (int)(interval / 60) + "分钟前";
        }else if(interval > 60 * 60 && interval <= 60 * 60 * 24){
            timeText = (int)(interval / (60 * 60)) + "小时前";
        }else if(interval > 60 * 60 * 24 && interval <= 60 * 60 * 24 * 7){
            timeText = (int)(interval / (60 * 60 * 24)) + "天前";
        }else if(interval > 60 * 60 * 24 * 7 && interval <= 60 * 60 * 24 * 30){
            // Past 7 days the text counts whole weeks up to 30 days, and then fixed 30-day months
            // up to 365 days: 20 days gives 2 weeks and 100 days gives 3 months.
            timeText = (int)(interval / (60 * 60 * 24 * 7)) + "周前";
        }else if(interval > 60 * 60 * 24 * 30 && interval <= 60 * 60 * 24 * 365){
            timeText = (int)(interval / (60 * 60 * 24 * 30)) + "个月前";
        }else{
            // Anything past 365 days is counted in whole 365-day years.
            timeText = (int)(interval / (60 * 60 * 24 * 365)) + "年前";
        }
        return timeText;
    }
    
    public static String getSinceTimeString(long updateTime){
        String time = "";
        // Unlike getTimeIntervalString, this takes seconds and measures from the device clock. A
        // difference under 60 seconds, negative ones included, gives just now.
        Date date = new Date(updateTime * 1000);//秒为单位所以乘以1000，以毫秒为单位
        Date nowDate = new Date();
        long m = (nowDate.getTime() - date.getTime())/1000;
        if(m < 60){//一分钟内
            time = "刚刚";
        }else if(m < (60*60)){//一小时内
            time = (m/60) + "分钟前";
        }else if(m < (60*60*24)){//一天内
            time = (m/60/60) + "小时前";
        }else if(m < (60*60*24*30)){//一个月内
            // Days are counted up to 29; from 30 days on, the update date itself is printed as
            // yyyy-MM-dd.
            time = (m/24/60/60) + "天前";
        }else{
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            time = format.format(date);
            // Both branches add the same update suffix.
            return time + " 更新";
        }
        return time + " 更新";
    }
    
    public static String getPublishTimeString(long timestamp){
        String timeText = "- -";
        // A zero timestamp means there is no publish time, and the placeholder dashes are returned
        // without reading any clock.
        if(timestamp == 0) return timeText;
        long serverTime = NetworkTimeUtil.currentNetTimeMillis();
        if(serverTime == 0){
            serverTime = NetworkTimeUtil.currentLocalTimeMillis();
        }
        // Uses the same clock fallback and millisecond input as getTimeIntervalString, but after
        // 30 days it prints the publish year and month instead of counting weeks or months.
        long interval = (serverTime - timestamp) / 1000;
        if(interval <= 60){
            
            timeText = "刚刚";
        }else if(interval > 60 && interval <= 60 * 60){
            timeText = (int)(interval / 60) + "分钟前";
        }else if(interval > 60 * 60 && interval <= 60 * 60 * 24){
            timeText = (int)(interval / (60 * 60)) + "小时前";
        }else if(interval > 60 * 60 * 24 && interval <= 60 * 60 * 24 * 30){
            timeText = (int)(interval / (60 * 60 * 24)) + "天前";
        }else{
            Date publishDate = new Date(timestamp);
            SimpleDateFormat format = new SimpleDateFormat();
            format.applyPattern("yyyy-MM");
            timeText = format.format(publishDate);
        }
        return timeText;
    }
    
    
    /**
     * Both arguments are in seconds. Within an hour the text is relative. Beyond that the comment
     * is placed against midnight of nowTime's day in the default timezone: after midnight reads as
     * today, up to 24 hours before it as yesterday, and older comments get month-day in the
     * current year or a full date otherwise.
     */
    public static String getCommentTimeString(long timeStamp, long nowTime){
        String timeText = "";
        long interval = nowTime - timeStamp;
        if (interval <= 60) {
            timeText = "刚刚";
        } else if (interval > 60 && interval <= 60 * 60) {
            timeText = (int) (interval / 60) + "分钟前";
        } else {
            Time currentTime = new Time();
            currentTime.set(nowTime * 1000);
            int currentYear = currentTime.year;
            int currentMonth = currentTime.month;
            int currentDay = currentTime.monthDay;

            // 得到评论的创建时间
            Date createDate = new Date(timeStamp * 1000);

            // 得到当天0点的时间
            Time todayZeroTime = new Time();
            // Time.set(day, month, year) leaves the clock at 00:00, which gives today's midnight.
            todayZeroTime.set(currentDay, currentMonth, currentYear);
            long todayZeroTimeMill = todayZeroTime.toMillis(false);

            SimpleDateFormat format = new SimpleDateFormat();

            if (timeStamp * 1000 > todayZeroTimeMill) {
                format.applyPattern("HH:mm");
                timeText = "今天" + "  " + format.format(createDate);
            } else if ((todayZeroTimeMill - timeStamp * 1000) <= 24 * 3600 * 1000) {
                format.applyPattern("HH:mm");
                timeText = "昨天" + "  " + format.format(createDate);
            } else {
                // Date.getYear() 返回的是年份减去1900
                if (currentYear == createDate.getYear() + 1900) {
                    format.applyPattern("MM月dd日" + "  " + "HH:mm");
                    timeText = format.format(createDate);
                } else {
                    format.applyPattern("yyyy年MM月dd日" + "  " + "HH:mm");
                    timeText = format.format(createDate);
                }
            }
        }
        return timeText;
    }
    
    /**
     * 判断两个日期是否是同一天
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameDate(Date date1, Date date2) {  
        // Compares calendar year, month and day in the default timezone, so any two times on the
        // same local day match whatever their hours.
        Calendar cal1 = Calendar.getInstance();  
        cal1.setTime(date1);  
          
        Calendar cal2 = Calendar.getInstance();  
        cal2.setTime(date2);  
        boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);  
        boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);    
        return isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);    
    } 
    
    
    
    /**
     * 根据秒数得到天数  
     * @param ms
     * @return
     */
    public static long getDay(long ms) {  
        // Input is in seconds. Returns whole days, so 90000 gives 1; values under 86400, negative
        // ones included, give 0.
        long dd = 24 * 60 * 60;  
  
        return ms >= dd ? ms / dd : 0;  
    }  
  
    /** 
     * 根据秒数得到天数后剩下的小时数 
     * @param ms
     * @return
     */  
    public static String getHour(long ms) {  
        long dd = 24 * 60 * 60;  
        long hh = 60 * 60;  
  
        // Gives the hours left after whole days, padded to two digits: 90000 seconds leaves 3600,
        // giving "01".
        long hour = (ms % dd) / hh;  
        String h = "";
        if(hour < 10){
            h = "0" + hour;
        }else{
            h = "" + hour;
        }
        return h;  
    }  
  
    /** 
     * 根据秒数获取整小时之后剩下的分钟 
     * @param ms
     * @return
     */  
    public static String getMinute(long ms) {  
        long hh = 60 * 60;  
        long mm = 60;  
  
        // Gives the minutes left after whole hours: 3725 seconds leaves 125, giving "02".
        long minute = (ms % hh) / mm;  
        String m = ""; //应该是两位数
        if(minute < 10){
            m = "0" + minute;
        }else{
            m = "" + minute;
        }
        return m;  
    }  
  
    /** 
     * 根据秒数得到整分钟之后剩下的秒数 
     * @param ms
     * @return
     */  
    public static String getSecond(long ms) {  
        long mm = 60;  
  
        // Gives the seconds left after whole minutes: 3725 gives "05".
        long sec = ms % mm;  
        String s = "";
        if(sec < 10){
            s = "0" + sec;
        }else{
            s = "" + sec;
        }
        return s;  
    }
}
