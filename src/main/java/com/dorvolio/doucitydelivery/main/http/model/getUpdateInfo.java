/*
 * Holds paired Android and iOS update details and passes them through a Parcel: a download link, a
 * bundle identifier, two forced-update flags, version strings, update times and update logs. The
 * class declares no public constructor, so instances here come from createFromParcel and are then
 * read or changed through the getters and setters. The Parcel constructor and writeToParcel must
 * list the ten fields in the same order with the same types.
 */
package com.dorvolio.doucitydelivery.main.http.model;

import android.os.Parcel;
import android.os.Parcelable;

public class getUpdateInfo implements Parcelable {
    String androidUrl;
    String iosBundleID;
    boolean iosForcedUpdate;
    boolean androidForcedUpdate;
    String iosVision;
    String androidVision;
    String androidUpdateTime;
    String iosUpdateLog;
    String androidUpdateLog;
    String iosUpdateTime;

    /**
     * Read order is two strings, two flag bytes, then six strings; a new field needs its read and
     * its write placed at the same position in both methods.
     */
    protected getUpdateInfo(Parcel in) {
        androidUrl = in.readString();
        iosBundleID = in.readString();
        // The flags travel as single bytes: writeToParcel sends 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        iosForcedUpdate = in.readByte() != 0;
        androidForcedUpdate = in.readByte() != 0;
        iosVision = in.readString();
        androidVision = in.readString();
        androidUpdateTime = in.readString();
        iosUpdateLog = in.readString();
        androidUpdateLog = in.readString();
        iosUpdateTime = in.readString();
    }

    /**
     * newArray returns an array of the requested size with every slot null, for Parcel code that
     * fills typed arrays.
     */
    public static final Creator<getUpdateInfo> CREATOR = new Creator<getUpdateInfo>() {
        @Override
        public getUpdateInfo createFromParcel(Parcel in) {
            return new getUpdateInfo(in);
        }

        @Override
        public getUpdateInfo[] newArray(int size) {
            return new getUpdateInfo[size];
        }
    };

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public String getIosBundleID() {
        return iosBundleID;
    }

    public void setIosBundleID(String iosBundleID) {
        this.iosBundleID = iosBundleID;
    }

    public boolean isIosForcedUpdate() {
        return iosForcedUpdate;
    }

    public void setIosForcedUpdate(boolean iosForcedUpdate) {
        this.iosForcedUpdate = iosForcedUpdate;
    }

    public boolean isAndroidForcedUpdate() {
        return androidForcedUpdate;
    }

    public void setAndroidForcedUpdate(boolean androidForcedUpdate) {
        this.androidForcedUpdate = androidForcedUpdate;
    }

    public String getIosVision() {
        return iosVision;
    }

    public void setIosVision(String iosVision) {
        this.iosVision = iosVision;
    }

    public String getAndroidVision() {
        return androidVision;
    }

    public void setAndroidVision(String androidVision) {
        this.androidVision = androidVision;
    }

    public String getAndroidUpdateTime() {
        return androidUpdateTime;
    }

    public void setAndroidUpdateTime(String androidUpdateTime) {
        this.androidUpdateTime = androidUpdateTime;
    }

    public String getIosUpdateLog() {
        return iosUpdateLog;
    }

    public void setIosUpdateLog(String iosUpdateLog) {
        this.iosUpdateLog = iosUpdateLog;
    }

    public String getAndroidUpdateLog() {
        return androidUpdateLog;
    }

    public void setAndroidUpdateLog(String androidUpdateLog) {
        this.androidUpdateLog = androidUpdateLog;
    }

    public String getIosUpdateTime() {
        return iosUpdateTime;
    }

    public void setIosUpdateTime(String iosUpdateTime) {
        this.iosUpdateTime = iosUpdateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(androidUrl);
        dest.writeString(iosBundleID);
        // The two flag bytes sit right after androidUrl and iosBundleID and before the version
        // strings; moving them here without moving the matching reads would misread every later
        // field.
        dest.writeByte((byte) (iosForcedUpdate ? 1 : 0));
        dest.writeByte((byte) (androidForcedUpdate ? 1 : 0));
        dest.writeString(iosVision);
        dest.writeString(androidVision);
        dest.writeString(androidUpdateTime);
        dest.writeString(iosUpdateLog);
        dest.writeString(androidUpdateLog);
        dest.writeString(iosUpdateTime);
    }
}
