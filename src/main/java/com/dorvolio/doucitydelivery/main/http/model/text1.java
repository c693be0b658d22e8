package com.dorvolio.doucitydelivery.main.http.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of two int fields, written and read in the order takeGoodsType, then
 * takeOrderType.
 */
public class text1 implements Parcelable {
    int takeGoodsType;
    int takeOrderType;

    /**
     * Reads in the same order writeToParcel writes. Swapping either side swaps the two values
     * without any error.
     */
    protected text1(Parcel in) {
        takeGoodsType = in.readInt();
        takeOrderType = in.readInt();
    }

    public static final Creator<text1> CREATOR = new Creator<text1>() {
        @Override
        public text1 createFromParcel(Parcel in) {
            return new text1(in);
        }

        @Override
        public text1[] newArray(int size) {
            return new text1[size];
        }
    };

    public int getTakeGoodsType() {
        return takeGoodsType;
    }

    public void setTakeGoodsType(int takeGoodsType) {
        this.takeGoodsType = takeGoodsType;
    }

    public int getTakeOrderType() {
        return takeOrderType;
    }

    public void setTakeOrderType(int takeOrderType) {
        this.takeOrderType = takeOrderType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(takeGoodsType);
        dest.writeInt(takeOrderType);
    }
}
