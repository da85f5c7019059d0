/*
 * Carries a tag list reply (a code, a message and a list of typed, named entries) and flattens it
 * into a Parcel and back, so it can travel in an Intent. The outer class writes its own fields and
 * then hands each list entry to Data, whose CREATOR rebuilds entries on the reading side. Data
 * does the same for its two fields.
 */
package cst.purchase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品标签列表 {code, message, data:[{name, type}]}，type 1 可退、2 不可退，可经 Intent 传给编辑页
 */
public class TagRespone implements Parcelable {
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
     * Reads in exactly the order writeToParcel writes: int, string, typed list. Changing one side
     * without the other would misread every later field.
     */
    protected TagRespone(Parcel in) {
        code = in.readInt();
        message = in.readString();
        data = in.createTypedArrayList(Data.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        // Pairs with createTypedArrayList in the constructor, and each element goes through
        // Data.writeToParcel.
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TagRespone> CREATOR = new Creator<TagRespone>() {
        @Override
        public TagRespone createFromParcel(Parcel in) {
            return new TagRespone(in);
        }

        @Override
        public TagRespone[] newArray(int size) {
            return new TagRespone[size];
        }
    };

    public static class Data implements Parcelable {
        int type;
        String name;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        /**
         * Reads type and then name, the order writeToParcel writes them.
         */
        protected Data(Parcel in) {
            type = in.readInt();
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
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
