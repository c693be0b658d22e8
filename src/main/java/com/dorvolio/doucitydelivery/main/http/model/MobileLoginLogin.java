/*
 * Holds a login reply made of two strings, a result and a token, and passes it through an Android
 * Parcel with result written and read before token.
 */
package com.dorvolio.doucitydelivery.main.http.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileLoginLogin implements Parcelable {

    String result;
    String token;

    /**
     * Leaves both strings null until the setters fill them.
     */
    public MobileLoginLogin() {
    }

    /**
     * Must read the strings in the order writeToParcel wrote them. Null strings survive the round
     * trip as null.
     */
    public MobileLoginLogin(Parcel in) {
        result = in.readString();
        token = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeString(token);
    }

    public static final Creator<MobileLoginLogin> CREATOR = new Creator<MobileLoginLogin>() {
        @Override
        public MobileLoginLogin createFromParcel(Parcel in) {
            return new MobileLoginLogin(in);
        }

        @Override
        public MobileLoginLogin[] newArray(int size) {
            return new MobileLoginLogin[size];
        }
    };

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
