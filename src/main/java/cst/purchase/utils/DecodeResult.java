/*
 * Wraps one decoded scan text, moves it through a Parcel as a single string, and returns it from
 * toString. The only constructor reads from a Parcel, so instances are made through CREATOR.
 */
package cst.purchase.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 扫码结果：解出的文本
 */
public class DecodeResult implements Parcelable {
    private final String text;

    protected DecodeResult(Parcel in) {
        text = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    public static final Creator<DecodeResult> CREATOR = new Creator<DecodeResult>() {
        @Override
        public DecodeResult createFromParcel(Parcel in) {
            return new DecodeResult(in);
        }

        @Override
        public DecodeResult[] newArray(int size) {
            return new DecodeResult[size];
        }
    };

    @Override
    public String toString() {
        return text;
    }
}
