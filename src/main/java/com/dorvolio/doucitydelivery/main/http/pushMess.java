/*
 * Carries a single int, newOrder, as a Parcelable so the value can travel in an Intent or Bundle.
 * writeToParcel and the Parcel constructor write and read just that int.
 */
package com.dorvolio.doucitydelivery.main.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only constructor is protected and takes a Parcel, so code outside the package and its
 * subclasses gets instances through CREATOR.
 */
public class pushMess implements Parcelable {

   /* 抢单页面
    1：获取最新单子个数成功的页面
    0：取单 派送  页面*/
    int newOrder;
/*
    取单 派送  页面*/

    /*0：有最新订单  取消订单激发*/
     /*0：抢单成功*/
     /*1：取货单推到 取货单刷新页面*/
     /*2：送货单推送  送货单刷新页面*/

    protected pushMess(Parcel in) {
        newOrder=in.readInt();
    }

    /**
     * Android finds this field by name when rebuilding instances, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<pushMess> CREATOR = new Creator<pushMess>() {
        @Override
        public pushMess createFromParcel(Parcel in) {
            return new pushMess(in);
        }

        @Override
        public pushMess[] newArray(int size) {
            return new pushMess[size];
        }
    };

    public int getNewOrder() {
        return newOrder;
    }

    public void setNewOrder(int newOrder) {
        this.newOrder = newOrder;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the read in the constructor: any new field has to be written and read in the
        // same order.
        dest.writeInt(newOrder);
    }
}
