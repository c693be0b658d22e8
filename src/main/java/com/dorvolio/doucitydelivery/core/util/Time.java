package com.dorvolio.doucitydelivery.core.util;

import android.icu.util.Calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具类
 */
public class Time {

    //返回当前日期
    public static String getNewDate() {
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        //当前日期
        return sdf.format(nowTime);
    }

    //返回30天前的日期
    public static String getMonthDate() {

        // Counts back 30 calendar days from today; Calendar handles month and year rollover.
        // android.icu Calendar needs API 24. Returns today if parsing fails.
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        String date = getNewDate();
        Calendar calendar = Calendar.getInstance();
        try {
            Date beginDate = dft.parse(date);
            calendar.setTime(beginDate);
            calendar.add(Calendar.DATE, -30);
            // The format-then-parse round trip keeps only the date part.
            Date endDate = dft.parse(dft.format(calendar.getTime()));
            return dft.format(endDate);
        } catch (Exception e) {
            e.printStackTrace();
            return getNewDate();
        }
    }

    //返回本月的第一天
    public static String getMonthOneDate() {
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        //本月第一天的时间
        return sdf.format(nowTime) + "-01";
    }

    //得到最近total天的日期（MM-dd），从早到晚
    public static ArrayList<String> getForwardDates(int total) {
        return getForwardDates(total, getNewDate());
    }

    //得到截至date（yyyy-MM-dd）的total天的日期（MM-dd），从早到晚
    public static ArrayList<String> getForwardDates(int total, String date) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        ArrayList<String> arrayList = new ArrayList<>();
        // Oldest first: total 3 gives two days before date, the day before, date. A total of 0 or
        // less gives an empty list. The year is dropped.
        for (int i = total - 1; i >= 0; i--) {
            Calendar calendar = Calendar.getInstance();
            try {
                Date beginDate = dft.parse(date);
                calendar.setTime(beginDate);
                //得到i天前的日期
                calendar.add(Calendar.DATE, -i);
                //将该日期转化成String类型
                Date endDate = dft.parse(dft.format(calendar.getTime()));
                String[] dateParts = dft.format(endDate).split("-");
                arrayList.add(dateParts[1] + "-" + dateParts[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    //取两个日期之间的差值
    public static int getTimeDifference(String before, String end) {
        int days = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Read as UTC dates, so every day is 86,400,000 ms and a daylight-saving change between
        // the two dates leaves the count whole.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            long beforeTime = sdf.parse(before).getTime();
            long endTime = sdf.parse(end).getTime();
            // The result is negative when end precedes before. Unparseable input returns 0, the
            // same as equal dates.
            days = (int) ((endTime - beforeTime) / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }
}
