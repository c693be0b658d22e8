/*
 * Carries one record of an order count, two money totals and two time strings, and flattens it
 * into a Parcel so it can pass between Android components. The public no-argument constructor
 * gives an empty record with null strings and zero numbers, to be filled through the setters. The
 * Parcel constructor rebuilds a record written by writeToParcel. Both use the same five-slot
 * layout: string, int, float, float, string.
 */
package com.dorvolio.doucitydelivery.main.http.model;

import android.os.Parcel;
import android.os.Parcelable;

public class getDayInWeekIncome implements Parcelable {
    String createTime;
    int allDayOrderCount;
    float allDayMoney;
    float allTodayMoney;
    String dayTime;

    /**
     * Each read must match the type and position of the matching write; swapping the two float
     * reads, for example, would exchange allDayMoney and allTodayMoney without any error.
     */
    protected getDayInWeekIncome(Parcel in) {
        createTime = in.readString();
        allDayOrderCount = in.readInt();
        allDayMoney = in.readFloat();
        allTodayMoney = in.readFloat();
        dayTime = in.readString();
    }

    /**
     * Leaves every field at its Java default, so getters return null or 0 until a setter runs.
     */
    public getDayInWeekIncome() {

    }

    public static final Creator<getDayInWeekIncome> CREATOR = new Creator<getDayInWeekIncome>() {
        @Override
        public getDayInWeekIncome createFromParcel(Parcel in) {
            return new getDayInWeekIncome(in);
        }

        @Override
        public getDayInWeekIncome[] newArray(int size) {
            return new getDayInWeekIncome[size];
        }
    };

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getAllDayOrderCount() {
        return allDayOrderCount;
    }

    public void setAllDayOrderCount(int allDayOrderCount) {
        this.allDayOrderCount = allDayOrderCount;
    }

    public float getAllDayMoney() {
        return allDayMoney;
    }

    public void setAllDayMoney(float allDayMoney) {
        this.allDayMoney = allDayMoney;
    }

    public float getAllTodayMoney() {
        return allTodayMoney;
    }

    public void setAllTodayMoney(float allTodayMoney) {
        this.allTodayMoney = allTodayMoney;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a createTime or dayTime that was never set comes back as
        // null after the round trip.
        dest.writeString(createTime);
        dest.writeInt(allDayOrderCount);
        dest.writeFloat(allDayMoney);
        dest.writeFloat(allTodayMoney);
        dest.writeString(dayTime);
    }
}
