/*
 * Holds a category list response and carries it through Intents as a Parcelable. Its fields are
 * package-private and are set here only from a Parcel. Each level writes and reads its fields in
 * the same order, and the nested list is written as a typed list of Data.
 */
package cst.purchase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品品类列表 {code, message, data:[{id, name}]}，可经 Intent 传给编辑页
 */
public class CategoryRespone implements Parcelable {
    int code;
    String message;
    List<Data> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Reads in the exact order writeToParcel writes: int, string, typed list. Changing the order
     * on one side only shifts every later field.
     */
    protected CategoryRespone(Parcel in) {
        code = in.readInt();
        message = in.readString();
        // A null list written by writeTypedList comes back as null, not empty, so callers check
        // getData() for null.
        data = in.createTypedArrayList(Data.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryRespone> CREATOR = new Creator<CategoryRespone>() {
        @Override
        public CategoryRespone createFromParcel(Parcel in) {
            return new CategoryRespone(in);
        }

        @Override
        public CategoryRespone[] newArray(int size) {
            return new CategoryRespone[size];
        }
    };

    public static class Data implements Parcelable {
        int id;
        String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Follows the same order rule as the outer class: id first, then name.
         */
        protected Data(Parcel in) {
            id = in.readInt();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
