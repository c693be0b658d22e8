/*
 * Wraps a list of GetIncome records so the whole list can pass through a Parcel in one step. Each
 * element is encoded by GetIncome's own writeToParcel and rebuilt through its CREATOR.
 */
package com.dorvolio.doucitydelivery.main.http.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GetIncomeData implements Parcelable {
    ArrayList<GetIncome> list;

    protected GetIncomeData(Parcel in) {
        // GetIncome.CREATOR rebuilds each element in turn, and a null list written by
        // writeTypedList comes back as null rather than as an empty list.
        list = in.createTypedArrayList(GetIncome.CREATOR);
    }

    public static final Creator<GetIncomeData> CREATOR = new Creator<GetIncomeData>() {
        @Override
        public GetIncomeData createFromParcel(Parcel in) {
            return new GetIncomeData(in);
        }

        @Override
        public GetIncomeData[] newArray(int size) {
            return new GetIncomeData[size];
        }
    };

    public ArrayList<GetIncome> getList() {
        return list;
    }

    public void setList(ArrayList<GetIncome> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }
}
