/*
 * Carries a bill list reply: a string code, a message and a list of Data rows whose counts and
 * amounts are all kept as text. Unlike the other replies here it has no HttpResponse annotation
 * and its fields are public. The whole object can travel through a Parcel, writing code, message,
 * then the list. The list uses the generic writeList path, so each element is stored together with
 * its class name, and reading it back needs a class loader that can see Data.
 */
package cst.purchase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BillListRespone implements Parcelable{
          /**
           * A String here, while the other replies in this package keep code as an int.
           */
          public String code;
          public List<Data> data;
          public String message;

    public BillListRespone() {
    }

    public String getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * readArrayList returns a raw list, so element types are not checked on assignment. Passing
     * Data's class loader lets the parcel find Data.CREATOR for each stored element.
     */
    protected BillListRespone(Parcel in) {
        code = in.readString();
        message = in.readString();
        data = in.readArrayList(Data.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        // A null list is written with a -1 length, which readArrayList turns back into null.
        dest.writeList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BillListRespone> CREATOR = new Creator<BillListRespone>() {
        @Override
        public BillListRespone createFromParcel(Parcel in) {
            return new BillListRespone(in);
        }

        @Override
        public BillListRespone[] newArray(int size) {
            return new BillListRespone[size];
        }
    };

    /**
     * One row of the bill list; every field is a String, so numeric values arrive and leave as
     * text.
     */
    public static class Data implements Parcelable {
        public String back_money;
        public String back_num;
        public String pay;
        public String sale_money;
        public String sale_num;
        public String time;

        public Data() {
        }

        public String getBack_money() {
            return back_money;
        }

        public String getBack_num() {
            return back_num;
        }

        public String getPay() {
            return pay;
        }

        public String getSale_money() {
            return sale_money;
        }

        public String getSale_num() {
            return sale_num;
        }

        public String getTime() {
            return time;
        }

        public void setBack_money(String back_money) {
            this.back_money = back_money;
        }

        public void setBack_num(String back_num) {
            this.back_num = back_num;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }

        public void setSale_money(String sale_money) {
            this.sale_money = sale_money;
        }

        public void setSale_num(String sale_num) {
            this.sale_num = sale_num;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Reads sale_num, sale_money, back_num, back_money, time, pay, matching writeToParcel
         * rather than the declaration order of the fields.
         */
        protected Data(Parcel in) {
            sale_num = in.readString();
            sale_money = in.readString();
            back_num = in.readString();
            back_money = in.readString();
            time = in.readString();
            pay = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sale_num);
            dest.writeString(sale_money);
            dest.writeString(back_num);
            dest.writeString(back_money);
            dest.writeString(time);
            dest.writeString(pay);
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

        /**
         * Debug text; a row with sale_num "3" and all else null prints Data{sale_num='3',
         * sale_money='null', ...}.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "sale_num='" + sale_num + '\'' +
                    ", sale_money='" + sale_money + '\'' +
                    ", back_num='" + back_num + '\'' +
                    ", back_money='" + back_money + '\'' +
                    ", time='" + time + '\'' +
                    ", pay='" + pay + '\'' +
                    '}';
        }
    }
}
