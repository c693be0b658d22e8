/*
 * Holds an order id, a nullable success flag and a url, and parcels them, encoding the three-state
 * flag as a single byte.
 */
package com.dorvolio.doucitydelivery.main.http.model;

import android.os.Parcel;
import android.os.Parcelable;

public class addTakeGoodsPic implements Parcelable {
    int orderID;
    Boolean success;
    String url;

    protected addTakeGoodsPic(Parcel in) {
        orderID = in.readInt();
        // Decodes the flag: 0 gives null, 1 gives true and any other byte gives false. This
        // matches writeToParcel's 0, 1, 2 encoding.
        byte tmpSuccess = in.readByte();
        success = tmpSuccess == 0 ? null : tmpSuccess == 1;
        url = in.readString();
    }

    public static final Creator<addTakeGoodsPic> CREATOR = new Creator<addTakeGoodsPic>() {
        @Override
        public addTakeGoodsPic createFromParcel(Parcel in) {
            return new addTakeGoodsPic(in);
        }

        @Override
        public addTakeGoodsPic[] newArray(int size) {
            return new addTakeGoodsPic[size];
        }
    };

    public int getOrderID() {
        return orderID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderID);
        // null writes 0, true writes 1 and false writes 2. So for success equal to false the byte
        // is 2, and the reader's tmpSuccess == 1 test yields false.
        dest.writeByte((byte) (success == null ? 0 : success ? 1 : 2));
        dest.writeString(url);
    }
}
