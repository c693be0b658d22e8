/*
 * Holds six income figures and carries them across an Android Parcel: an order count and a money
 * total for today, the same pair for the week, and a money total and an order count for the month.
 * A Parcel stores bare values without names, so the Parcel constructor must read the fields in
 * exactly the order writeToParcel writes them. CREATOR is the entry point Android uses to rebuild
 * instances from a Parcel, and the getters and setters expose the fields afterwards.
 */
package com.dorvolio.doucitydelivery.main.http.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GetIncome implements Parcelable {
    int allTodayOrderCount;
    float allTodayMoney;
    int allWeekOrderCount;
    float allWeekMoney;
    float allMonthMoney;
    int allMonthIncomeOrderCount;

    /**
     * The reads must mirror writeToParcel's sequence of int, float, int, float, float, int.
     * Swapping the last two reads, for example, would read the month money's bytes as an int and
     * the order count's bytes as a float.
     */
    protected GetIncome(Parcel in) {
        allTodayOrderCount = in.readInt();
        allTodayMoney = in.readFloat();
        allWeekOrderCount = in.readInt();
        allWeekMoney = in.readFloat();
        allMonthMoney = in.readFloat();
        allMonthIncomeOrderCount = in.readInt();
    }

    public static final Creator<GetIncome> CREATOR = new Creator<GetIncome>() {
        @Override
        public GetIncome createFromParcel(Parcel in) {
            return new GetIncome(in);
        }

        @Override
        public GetIncome[] newArray(int size) {
            return new GetIncome[size];
        }
    };

    public int getAllTodayOrderCount() {
        return allTodayOrderCount;
    }

    public void setAllTodayOrderCount(int allTodayOrderCount) {
        this.allTodayOrderCount = allTodayOrderCount;
    }

    public float getAllTodayMoney() {
        return allTodayMoney;
    }

    public void setAllTodayMoney(float allTodayMoney) {
        this.allTodayMoney = allTodayMoney;
    }

    public int getAllWeekOrderCount() {
        return allWeekOrderCount;
    }

    public void setAllWeekOrderCount(int allWeekOrderCount) {
        this.allWeekOrderCount = allWeekOrderCount;
    }

    public float getAllWeekMoney() {
        return allWeekMoney;
    }

    public void setAllWeekMoney(float allWeekMoney) {
        this.allWeekMoney = allWeekMoney;
    }

    public float getAllMonthMoney() {
        return allMonthMoney;
    }

    public void setAllMonthMoney(float allMonthMoney) {
        this.allMonthMoney = allMonthMoney;
    }

    public int getAllMonthIncomeOrderCount() {
        return allMonthIncomeOrderCount;
    }

    public void setAllMonthIncomeOrderCount(int allMonthIncomeOrderCount) {
        this.allMonthIncomeOrderCount = allMonthIncomeOrderCount;
    }

    @Override
    public int describeContents() {
        // Zero because none of the six numeric fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(allTodayOrderCount);
        dest.writeFloat(allTodayMoney);
        dest.writeInt(allWeekOrderCount);
        dest.writeFloat(allWeekMoney);
        dest.writeFloat(allMonthMoney);
        dest.writeInt(allMonthIncomeOrderCount);
    }
}
