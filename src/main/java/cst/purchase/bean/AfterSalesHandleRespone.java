/*
 * Holds the reply to an after-sales handling request: an integer code, a message and a list of
 * Data records. The xUtils HttpResponse annotation hands the raw response body to
 * JsonResponseParser, which fills these fields. Parcelable support lets a parsed reply be written
 * into a Parcel and rebuilt on the other side. Each Parcel constructor must read fields in exactly
 * the order its writeToParcel writes them, because a Parcel stores values one after another with
 * no field names.
 */
package cst.purchase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cst.purchase.utils.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 处理申请后的返回结果
 *
 */

@HttpResponse(parser = JsonResponseParser.class)
public class AfterSalesHandleRespone implements Parcelable {
    int code;
    /**
     * Null until set or parsed; writeTypedList writes a -1 length for a null list and
     * createTypedArrayList then returns null, so null survives the round trip.
     */
    List<Data> data;
    String message;

    /**
     * Leaves code at 0 and data and message null until the setters fill them.
     */
    public AfterSalesHandleRespone() {
    }

    public int getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Reads code, then message, then data, the same order writeToParcel uses; swapping any two
     * reads would shift every later value. The list is rebuilt through Data.CREATOR directly, so
     * no class loader is needed.
     */
    protected AfterSalesHandleRespone(Parcel in) {
        code = in.readInt();
        message = in.readString();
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
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel; newArray only
     * allocates and leaves every slot null.
     */
    public static final Creator<AfterSalesHandleRespone> CREATOR = new Creator<AfterSalesHandleRespone>() {
        @Override
        public AfterSalesHandleRespone createFromParcel(Parcel in) {
            return new AfterSalesHandleRespone(in);
        }

        @Override
        public AfterSalesHandleRespone[] newArray(int size) {
            return new AfterSalesHandleRespone[size];
        }
    };


    /**
     * One after-sales record inside the reply. Its parcel layout starts with order_code and ends
     * with create_time, independent of the order the fields are declared in.
     */
    public static class Data implements Parcelable{
        String cause;
        String contact_mobile;
        String create_time;
        String description;
        String order_code;
        int order_id;
        String pic;
        double refund_money;
        int status;
        int user_id;

        public Data() {
        }

        /**
         * Read order must mirror writeToParcel: order_code, user_id, order_id, cause, description,
         * refund_money, status, pic, contact_mobile, create_time. A new field has to be added at
         * the same position in both methods.
         */
        protected Data(Parcel in) {
            order_code = in.readString();
            user_id = in.readInt();
            order_id = in.readInt();
            cause = in.readString();
            description = in.readString();
            // refund_money is a double and takes eight bytes in the parcel, not four like an int,
            // so reading it with the wrong type would misalign every later field.
            refund_money = in.readDouble();
            status = in.readInt();
            pic = in.readString();
            contact_mobile = in.readString();
            create_time = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(order_code);
            dest.writeInt(user_id);
            dest.writeInt(order_id);
            dest.writeString(cause);
            dest.writeString(description);
            dest.writeDouble(refund_money);
            dest.writeInt(status);
            dest.writeString(pic);
            dest.writeString(contact_mobile);
            dest.writeString(create_time);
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

        public String getCause() {
            return cause;
        }

        public String getContact_mobile() {
            return contact_mobile;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getDescription() {
            return description;
        }

        public String getOrder_code() {
            return order_code;
        }

        public int getOrder_id() {
            return order_id;
        }

        public String getPic() {
            return pic;
        }

        public double getRefund_money() {
            return refund_money;
        }

        public int getStatus() {
            return status;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setCause(String cause) {
            this.cause = cause;
        }

        public void setContact_mobile(String contact_mobile) {
            this.contact_mobile = contact_mobile;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setRefund_money(double refund_money) {
            this.refund_money = refund_money;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
