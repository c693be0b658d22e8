/*
 * Wraps a list of getDayInWeekIncome records so the whole list can travel in one Parcel. Each
 * element is written and read by its own Parcelable code.
 */
package com.dorvolio.doucitydelivery.main.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class getDayInWeekIncomeData implements Parcelable {
    ArrayList<getDayInWeekIncome> list;

    protected getDayInWeekIncomeData(Parcel in) {
        // createTypedArrayList rebuilds each item through the element CREATOR, and returns null
        // when writeTypedList was given a null list.
        list = in.createTypedArrayList(getDayInWeekIncome.CREATOR);
    }

    public static final Creator<getDayInWeekIncomeData> CREATOR = new Creator<getDayInWeekIncomeData>() {
        @Override
        public getDayInWeekIncomeData createFromParcel(Parcel in) {
            return new getDayInWeekIncomeData(in);
        }

        @Override
        public getDayInWeekIncomeData[] newArray(int size) {
            return new getDayInWeekIncomeData[size];
        }
    };

    public ArrayList<getDayInWeekIncome> getList() {
        return list;
    }

    public void setList(ArrayList<getDayInWeekIncome> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the element count first and then each element through its writeToParcel.
        dest.writeTypedList(list);
    }
}
