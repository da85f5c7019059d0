/*
 * Stand-in for the Baidu map SDK's LatLng: an immutable latitude/longitude pair in degrees. It is
 * Parcelable because the app passes it between activities in Intent extras.
 */
package com.baidu.mapapi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LatLng implements Parcelable {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            double lat = in.readDouble();
            double lng = in.readDouble();
            return new LatLng(lat, lng);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
