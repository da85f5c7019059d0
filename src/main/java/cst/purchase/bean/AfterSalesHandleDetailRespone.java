/*
 * Carries a reply made of a numeric code, a message and a Data payload that describes one
 * after-sales case, and lets it cross Android component boundaries as a Parcelable. Data holds the
 * case's ids, texts, amounts and times plus a list of Goods, and each Goods is its own Parcelable.
 * writeToParcel writes code and message and passes Data to writeParcelable. Data then writes its
 * fields, with the goods list written element by element in the middle. The Parcel constructors
 * read everything back through the CREATOR fields, so each read sequence has to mirror its write
 * sequence exactly.
 */
package cst.purchase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The fields are public and are also exposed through getters and setters, so either path can
 * change them, and data may be null.
 */
public class AfterSalesHandleDetailRespone implements Parcelable {
    public int code;
    public String message;
    public Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AfterSalesHandleDetailRespone() {
    }

    /**
     * Reads code, message and data in the order writeToParcel writes them. data comes back through
     * Data.CREATOR after readParcelable resolves the stored class name with Data's class loader.
     */
    protected AfterSalesHandleDetailRespone(Parcel in) {
        code = in.readInt();
        message = in.readString();
        data = in.readParcelable(Data.class.getClassLoader());
    }

    /**
     * The runtime finds this factory by the name CREATOR when it reads this type from a parcel.
     */
    public static final Creator<AfterSalesHandleDetailRespone> CREATOR = new Creator<AfterSalesHandleDetailRespone>() {
        @Override
        public AfterSalesHandleDetailRespone createFromParcel(Parcel in) {
            return new AfterSalesHandleDetailRespone(in);
        }

        @Override
        public AfterSalesHandleDetailRespone[] newArray(int size) {
            return new AfterSalesHandleDetailRespone[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order code, message, data must stay in step with the Parcel constructor.
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeParcelable(data, flags);
    }

    /**
     * Holds the after-sales case detail. The public fields can be reached directly. refused_cause,
     * refused_description, apply_time and refund_time are package-private, so code outside this
     * package can reach them only through their getters and setters.
     */
    public static class Data implements Parcelable {
        public double price;
        public int refund_id, store_id, order_id, weal_type;
        public String cause, description, pic, create_time, contact, license_plate, mobile, weal_info;
        public double refund_money;
        /**
         * May be null. writeTypedList writes a null list as length -1, and createTypedArrayList
         * reads that back as null, not as an empty list.
         */
        public List<Goods> goods;
        String refused_cause;
        String refused_description;


        String apply_time, refund_time;

        public String getApply_time() {
            return apply_time;
        }

        public String getCause() {
            return cause;
        }

        public String getContact() {
            return contact;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getDescription() {
            return description;
        }

        public List<Goods> getGoods() {
            return goods;
        }

        public String getLicense_plate() {
            return license_plate;
        }

        public String getMobile() {
            return mobile;
        }

        public int getOrder_id() {
            return order_id;
        }

        public String getPic() {
            return pic;
        }

        public double getPrice() {
            return price;
        }

        public int getRefund_id() {
            return refund_id;
        }

        public double getRefund_money() {
            return refund_money;
        }

        public String getRefund_time() {
            return refund_time;
        }

        public String getRefused_cause() {
            return refused_cause;
        }

        public String getRefused_description() {
            return refused_description;
        }

        public int getStore_id() {
            return store_id;
        }

        public String getWeal_info() {
            return weal_info;
        }

        public int getWeal_type() {
            return weal_type;
        }

        public void setApply_time(String apply_time) {
            this.apply_time = apply_time;
        }

        public void setCause(String cause) {
            this.cause = cause;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setGoods(List<Goods> goods) {
            this.goods = goods;
        }

        public void setLicense_plate(String license_plate) {
            this.license_plate = license_plate;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setRefund_id(int refund_id) {
            this.refund_id = refund_id;
        }

        public void setRefund_money(double refund_money) {
            this.refund_money = refund_money;
        }

        public void setRefund_time(String refund_time) {
            this.refund_time = refund_time;
        }

        public void setRefused_cause(String refused_cause) {
            this.refused_cause = refused_cause;
        }

        public void setRefused_description(String refused_description) {
            this.refused_description = refused_description;
        }

        public void setStore_id(int store_id) {
            this.store_id = store_id;
        }

        public void setWeal_info(String weal_info) {
            this.weal_info = weal_info;
        }

        public void setWeal_type(int weal_type) {
            this.weal_type = weal_type;
        }

        /**
         * Lists all 19 fields, with goods printed through Goods.toString.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "price=" + price +
                    ", refund_id=" + refund_id +
                    ", store_id=" + store_id +
                    ", cause='" + cause + '\'' +
                    ", description='" + description + '\'' +
                    ", refund_money=" + refund_money +
                    ", pic='" + pic + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", order_id=" + order_id +
                    ", contact='" + contact + '\'' +
                    ", license_plate='" + license_plate + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", goods=" + goods +
                    ", weal_type=" + weal_type +
                    ", weal_info='" + weal_info + '\'' +
                    ", refused_cause='" + refused_cause + '\'' +
                    ", refused_description='" + refused_description + '\'' +
                    ", apply_time='" + apply_time + '\'' +
                    ", refund_time='" + refund_time + '\'' +
                    '}';
        }

        /**
         * Holds one goods entry of the case. quantity is held as a String here, so arithmetic on
         * it needs parsing first. getName and setName read and write goods_name.
         */
        public static class Goods implements Parcelable {
            public String goods_name, quantity, thumbnail;
            public double goods_price;

            public double getGoods_price() {
                return goods_price;
            }

            public String getName() {
                return goods_name;
            }

            public String getQuantity() {
                return quantity;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setGoods_price(double goods_price) {
                this.goods_price = goods_price;
            }

            public void setName(String name) {
                this.goods_name = name;
            }

            public void setQuantity(String quantity) {
                this.quantity = quantity;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public Goods() {
            }

            /**
             * Reads goods_name, quantity, goods_price and thumbnail, that is two strings, a double
             * and a string, matching writeToParcel. quantity uses readString because it was
             * written with writeString.
             */
            protected Goods(Parcel in) {
                goods_name = in.readString();
                quantity = in.readString();
                goods_price = in.readDouble();

                thumbnail = in.readString();
            }

            @Override
            public String toString() {
                return "Goods{" +
                        "goods_name='" + goods_name + '\'' +
                        ", quantity='" + quantity + '\'' +
                        ", goods_price=" + goods_price +
                        ", thumbnail='" + thumbnail + '\'' +
                        '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes in the order goods_name, quantity, goods_price, thumbnail, which the
                // Goods(Parcel) constructor relies on.
                dest.writeString(goods_name);
                dest.writeString(quantity);
                dest.writeDouble(goods_price);

                dest.writeString(thumbnail);
            }

            /**
             * createTypedArrayList in Data(Parcel) uses this factory to rebuild each goods entry.
             */
            public static final Creator<Goods> CREATOR = new Creator<Goods>() {
                @Override
                public Goods createFromParcel(Parcel in) {
                    return new Goods(in);
                }

                @Override
                public Goods[] newArray(int size) {
                    return new Goods[size];
                }
            };
        }

        /**
         * Leaves goods null and numbers at zero until they are set.
         */
        public Data() {
        }

        /**
         * Reads 18 values plus the goods list in the order writeToParcel writes them, which is not
         * declaration order. refused_cause and refused_description come first, and the goods list
         * sits between mobile and weal_type. The reads after the list therefore depend on the list
         * having been read in full.
         */
        protected Data(Parcel in) {
            refused_cause = in.readString();
            refused_description = in.readString();
            price = in.readDouble();
            refund_id = in.readInt();
            store_id = in.readInt();
            cause = in.readString();
            description = in.readString();
            refund_money = in.readDouble();
            pic = in.readString();
            create_time = in.readString();
            order_id = in.readInt();
            contact = in.readString();
            license_plate = in.readString();
            mobile = in.readString();
            // createTypedArrayList reads the length, then rebuilds each element through
            // Goods.CREATOR. If the Goods read and write disagree, every Data field after this
            // point is misread.
            goods = in.createTypedArrayList(Data.Goods.CREATOR);
            weal_type = in.readInt();

            weal_info = in.readString();
            apply_time = in.readString();
            refund_time = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Mirrors Data(Parcel), with the same 18 values and the goods list in the same
            // positions. Adding a field means putting the write and the read at the same spot in
            // both methods.
            dest.writeString(refused_cause);
            dest.writeString(refused_description);
            dest.writeDouble(price);
            dest.writeInt(refund_id);
            dest.writeInt(store_id);
            dest.writeString(cause);
            dest.writeString(description);
            dest.writeDouble(refund_money);
            dest.writeString(pic);
            dest.writeString(create_time);
            dest.writeInt(order_id);
            dest.writeString(contact);
            dest.writeString(license_plate);
            dest.writeString(mobile);
            dest.writeTypedList(goods);
            dest.writeInt(weal_type);
            dest.writeString(weal_info);
            dest.writeString(apply_time);
            dest.writeString(refund_time);
        }

        /**
         * readParcelable in the outer class uses this factory to rebuild Data.
         */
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
