/*
 * Carries a deliveryman summary through an Android Parcel: a boolean status flag, a nested
 * personalInformation object, a commission held as text and an order count. The Parcel constructor
 * and writeToParcel must walk these four fields in the same order. The nested object is encoded by
 * its own Parcelable code, located through its class loader.
 */
package com.dorvolio.doucitydelivery.main.http.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GetMobileDeliveryman implements Parcelable {
    boolean businessAndStaStatus;
    personalInformation personalInformation;
    String totalCommission;
    int totalOrderNums;

    /**
     * Leaves the flag false, the count 0 and both references null until the setters fill them.
     */
    public GetMobileDeliveryman() {
    }

    protected GetMobileDeliveryman(Parcel in) {
        // The flag travels as a byte. Any nonzero byte reads as true, while writeToParcel only
        // ever writes 0 or 1.
        businessAndStaStatus = in.readByte() != 0;
        // The nested type's class loader lets readParcelable find that type's CREATOR. The
        // qualified name refers to the type, not to the field of the same name.
        personalInformation = in.readParcelable(com.dorvolio.doucitydelivery.main.http.model.personalInformation.class.getClassLoader());
        totalCommission =  in.readString();
        totalOrderNums = in.readInt();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (businessAndStaStatus ? 1 : 0));
        dest.writeParcelable(personalInformation, flags);
        dest.writeString(totalCommission);
        dest.writeInt(totalOrderNums);
    }

    public static final Creator<GetMobileDeliveryman> CREATOR = new Creator<GetMobileDeliveryman>() {
        @Override
        public GetMobileDeliveryman createFromParcel(Parcel in) {
            return new GetMobileDeliveryman(in);
        }

        @Override
        public GetMobileDeliveryman[] newArray(int size) {
            return new GetMobileDeliveryman[size];
        }
    };

    public boolean isBusinessAndStaStatus() {
        return businessAndStaStatus;
    }

    public void setBusinessAndStaStatus(boolean businessAndStaStatus) {
        this.businessAndStaStatus = businessAndStaStatus;
    }

    public com.dorvolio.doucitydelivery.main.http.model.personalInformation getPersonalInformation() {
        return personalInformation;
    }

    public void setPersonalInformation(com.dorvolio.doucitydelivery.main.http.model.personalInformation personalInformation) {
        this.personalInformation = personalInformation;
    }

    public String getTotalCommission() {
        return totalCommission;
    }

    public void setTotalCommission(String totalCommission) {
        this.totalCommission = totalCommission;
    }

    public int getTotalOrderNums() {
        return totalOrderNums;
    }

    public void setTotalOrderNums(int totalOrderNums) {
        this.totalOrderNums = totalOrderNums;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
