/*
 * Holds two integer codes and carries them between Android components as a Parcelable; the Parcel
 * constructor and writeToParcel must handle the two fields in the same order.
 */
package com.dorvolio.doucitydelivery.main.http.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderTypes implements Parcelable {
    int takeGoodsType;
    int takeOrderType;

    /**
     * Reads takeGoodsType and then takeOrderType, in the order writeToParcel writes them; swapping
     * these reads would swap the two values without any error.
     */
    protected OrderTypes(Parcel in) {
        takeGoodsType = in.readInt();
        takeOrderType = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds the object
     * from a Parcel.
     */
    public static final Creator<OrderTypes> CREATOR = new Creator<OrderTypes>() {
        @Override
        public OrderTypes createFromParcel(Parcel in) {
            return new OrderTypes(in);
        }

        @Override
        public OrderTypes[] newArray(int size) {
            return new OrderTypes[size];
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
