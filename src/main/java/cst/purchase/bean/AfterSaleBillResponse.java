/*
 * Carries one after-sale bill reply as a Parcelable so it can be passed between Android
 * components. The reply holds a numeric code, a message and a Data payload. Data holds the bill's
 * scalar fields plus two typed lists, Refund and Good, and each of those is its own Parcelable.
 * Writing walks down this tree: the outer writeToParcel writes code and message, then hands Data
 * to writeParcelable, which calls Data.writeToParcel, which in turn writes each Refund and each
 * Good. Reading rebuilds the same tree through the CREATOR fields, so every read sequence must
 * match its write sequence field for field.
 */
package cst.purchase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Getters and setters do no checking, so code, message and data hold whatever was last set or read
 * from a parcel, and data may be null.
 */
public class AfterSaleBillResponse implements Parcelable {
    int code;
    String message;
    Data data;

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

    public AfterSaleBillResponse() {
    }

    /**
     * Reads code, message and data in exactly the order writeToParcel wrote them. A parcel stores
     * no field tags, so swapping two reads would misread that value and every value after it.
     */
    protected AfterSaleBillResponse(Parcel in) {
        code = in.readInt();
        message = in.readString();
        // readParcelable reads the class name that writeParcelable stored, loads that class
        // through the given class loader and calls its CREATOR. A data value written as null comes
        // back as null.
        data = in.readParcelable(BillListRespone.Data.class.getClassLoader());
    }

    /**
     * The Android runtime looks up this factory by the exact name CREATOR when it rebuilds this
     * type from a parcel, for example through Parcel.readParcelable, so renaming or removing it
     * breaks unparcelling.
     */
    public static final Creator<AfterSaleBillResponse> CREATOR = new Creator<AfterSaleBillResponse>() {
        @Override
        public AfterSaleBillResponse createFromParcel(Parcel in) {
            return new AfterSaleBillResponse(in);
        }

        @Override
        public AfterSaleBillResponse[] newArray(int size) {
            // Only allocates an array of the requested size with every slot null; the caller fills
            // it.
            return new AfterSaleBillResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor, which is what the
        // CONTENTS_FILE_DESCRIPTOR bit would flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order code, message, data is the contract the Parcel constructor reads back, so
        // change both methods together.
        dest.writeInt(code);
        dest.writeString(message);
        // Records Data's class name and then delegates to Data.writeToParcel, passing flags
        // through unchanged.
        dest.writeParcelable(data, flags);
    }

    /**
     * Holds the bill detail. Its ints, doubles and strings are written to the parcel one after
     * another, followed by the refund list and then the goods list. The fields are
     * package-private, so code outside this package must go through the getters and setters.
     */
    public static class Data implements Parcelable {
        int id;
        double price;
        double redict_time;


        String remark;
        String create_time;
        String order_code;
        //车牌
        String license_plate;

        int status;
        String payment;
        String contact_name;
        String contact_mobile;
        int cate;
        int type;
        String weal_condition;
        String weal_info;

        double discount;
        double discount_amount;
        double max_money;


        /**
         * Either list can be null after plain construction. writeTypedList stores a null list as
         * length -1 and createTypedArrayList turns that back into null, so readers must null-check
         * rather than expect an empty list.
         */
        List<Good> goodsList;
        List<Refund> refund;


        /**
         * Prints every field, including both lists through the Refund and Good toString methods,
         * so the text grows with the number of list entries.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "id=" + id +
                    ", price=" + price +
                    ", remark='" + remark + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", order_code='" + order_code + '\'' +
                    ", license_plate='" + license_plate + '\'' +
                    ", status=" + status +
                    ", payment='" + payment + '\'' +
                    ", contact_name='" + contact_name + '\'' +
                    ", contact_mobile='" + contact_mobile + '\'' +
                    ", cate=" + cate +
                    ", type=" + type +
                    ", weal_condition='" + weal_condition + '\'' +
                    ", weal_info='" + weal_info + '\'' +
                    ", discount=" + discount +
                    ", discount_amount=" + discount_amount +
                    ", max_money=" + max_money +
                    ", redict_time=" + redict_time +
                    ", predict_distance=" + predict_distance +
                    ", refund=" + refund +
                    ", goodsList=" + goodsList +
                    '}';
        }

        /**
         * Declared below toString but still an ordinary field of Data. In the parcel it is the
         * last scalar, written right after redict_time and before the two lists.
         */
        double predict_distance;


        /**
         * Reads fields in the sequence writeToParcel uses, which differs from declaration order.
         * For example, discount and discount_amount come right after order_code, and weal_info
         * comes before status. Adding a field means inserting the matching write and read at the
         * same position in both methods.
         */
        protected Data(Parcel in) {
            id = in.readInt();
            price = in.readDouble();
            remark = in.readString();
            create_time = in.readString();
            order_code = in.readString();
            discount = in.readDouble();
            discount_amount = in.readDouble();
            license_plate = in.readString();
            weal_info = in.readString();
            status = in.readInt();
            payment = in.readString();
            contact_name = in.readString();
            contact_mobile = in.readString();
            cate = in.readInt();
            type = in.readInt();
            weal_condition = in.readString();
            max_money = in.readDouble();
            redict_time = in.readDouble();
            predict_distance = in.readDouble();

            // refund is read before goodsList because writeToParcel writes it first. Each element
            // is rebuilt through its class's CREATOR, and a list written as null comes back null.
            refund = in.createTypedArrayList(Refund.CREATOR);
            goodsList = in.createTypedArrayList(Good.CREATOR);
        }

        /**
         * readParcelable in the outer class finds this factory by this exact name.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                // Delegates to the protected constructor, which does the field-by-field read.
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public int getCate() {
            return cate;
        }

        public String getContact_mobile() {
            return contact_mobile;
        }

        public String getContact_name() {
            return contact_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public double getDiscount() {
            return discount;
        }

        public double getDiscount_amount() {
            return discount_amount;
        }

        public List<Good> getGoodsList() {
            return goodsList;
        }

        public int getId() {
            return id;
        }

        public String getLicense_plate() {
            return license_plate;
        }

        public double getMax_money() {
            return max_money;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getPayment() {
            return payment;
        }

        public double getPredict_distance() {
            return predict_distance;
        }

        public double getPrice() {
            return price;
        }

        public double getRedict_time() {
            return redict_time;
        }

        public List<Refund> getRefund() {
            return refund;
        }

        public String getRemark() {
            return remark;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getWeal_condition() {
            return weal_condition;
        }

        public String getWeal_info() {
            return weal_info;
        }

        public void setCate(int cate) {
            this.cate = cate;
        }

        public void setContact_mobile(String contact_mobile) {
            this.contact_mobile = contact_mobile;
        }

        public void setContact_name(String contact_name) {
            this.contact_name = contact_name;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public void setDiscount_amount(double discount_amount) {
            this.discount_amount = discount_amount;
        }

        public void setGoodsList(List<Good> goodsList) {
            this.goodsList = goodsList;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLicense_plate(String license_plate) {
            this.license_plate = license_plate;
        }

        public void setMax_money(double max_money) {
            this.max_money = max_money;
        }

        public void setOrder_code(String order_code) {
            this.order_code = order_code;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public void setPredict_distance(double predict_distance) {
            this.predict_distance = predict_distance;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setRedict_time(double redict_time) {
            this.redict_time = redict_time;
        }

        public void setRefund(List<Refund> refund) {
            this.refund = refund;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWeal_condition(String weal_condition) {
            this.weal_condition = weal_condition;
        }

        public void setWeal_info(String weal_info) {
            this.weal_info = weal_info;
        }

        /**
         * Leaves numbers at zero and strings and lists null, so getGoodsList and getRefund return
         * null until they are set.
         */
        public Data() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes 19 scalar values followed by two lists. The Parcel constructor reads the same 19
         * in the same order, and any mismatch in type or position shifts every later read.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeDouble(price);
            dest.writeString(remark);
            dest.writeString(create_time);
            dest.writeString(order_code);

            dest.writeDouble(discount);
            dest.writeDouble(discount_amount);
            dest.writeString(license_plate);
            dest.writeString(weal_info);
            dest.writeInt(status);
            dest.writeString(payment);
            dest.writeString(contact_name);
            dest.writeString(contact_mobile);
            dest.writeInt(cate);
            dest.writeInt(type);
            dest.writeString(weal_condition);
            dest.writeDouble(max_money);
            dest.writeDouble(redict_time);
            dest.writeDouble(predict_distance);

            // writeTypedList writes the list size and then each element through that element's
            // writeToParcel with flags, so the Refund and Good layouts become part of this one
            // stream.
            dest.writeTypedList(refund);
            dest.writeTypedList(goodsList);
        }

        /**
         * Holds one refund application within a bill. Its 11 fields travel through the parcel in
         * declaration order.
         */
        public static class Refund implements Parcelable {
            int id;
            int user_id;
            int order_id;
            int store_id;

            String cause;
            String description;
            double refund_money;
            String pic;
            String apply_time;
            //拒绝的
            String refused_cause;
            String refused_description;

            @Override
            public String toString() {
                return "Refund{" +
                        "id=" + id +
                        ", user_id=" + user_id +
                        ", order_id=" + order_id +
                        ", store_id=" + store_id +
                        ", cause='" + cause + '\'' +
                        ", description='" + description + '\'' +
                        ", refund_money=" + refund_money +
                        ", pic='" + pic + '\'' +
                        ", apply_time='" + apply_time + '\'' +
                        ", refused_cause='" + refused_cause + '\'' +
                        ", refused_description='" + refused_description + '\'' +
                        '}';
            }

            public String getApply_time() {
                return apply_time;
            }

            public String getCause() {
                return cause;
            }

            public String getDescription() {
                return description;
            }

            public int getId() {
                return id;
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

            public String getRefused_cause() {
                return refused_cause;
            }

            public String getRefused_description() {
                return refused_description;
            }

            public int getStore_id() {
                return store_id;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setApply_time(String apply_time) {
                this.apply_time = apply_time;
            }

            public void setCause(String cause) {
                this.cause = cause;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setId(int id) {
                this.id = id;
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

            public void setRefused_cause(String refused_cause) {
                this.refused_cause = refused_cause;
            }

            public void setRefused_description(String refused_description) {
                this.refused_description = refused_description;
            }

            public void setStore_id(int store_id) {
                this.store_id = store_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes four ints, then cause and description, the refund amount as a double,
                // then four strings. Refund(Parcel) reads back this same sequence.
                dest.writeInt(id);
                dest.writeInt(user_id);
                dest.writeInt(order_id);
                dest.writeInt(store_id);
                dest.writeString(cause);
                dest.writeString(description);
                dest.writeDouble(refund_money);
                dest.writeString(pic);
                dest.writeString(apply_time);
                dest.writeString(refused_cause);
                dest.writeString(refused_description);
            }

            /**
             * createTypedArrayList in Data(Parcel) uses this factory to rebuild each refund entry.
             */
            public static final Creator<Refund> CREATOR = new Creator<Refund>() {
                @Override
                public Refund createFromParcel(Parcel in) {
                    return new Refund(in);
                }

                @Override
                public Refund[] newArray(int size) {
                    return new Refund[size];
                }
            };

            /**
             * Leaves every field at its default so the instance can be filled through setters.
             */
            public Refund() {
            }

            /**
             * Reads the 11 fields in the order writeToParcel wrote them, matching each readInt,
             * readString and readDouble to the write of the same type.
             */
            protected Refund(Parcel in) {
                id = in.readInt();
                user_id = in.readInt();
                order_id = in.readInt();
                store_id = in.readInt();
                cause = in.readString();
                description = in.readString();
                refund_money = in.readDouble();
                pic = in.readString();
                apply_time = in.readString();
                refused_cause = in.readString();
                refused_description = in.readString();
            }
        }

        /**
         * Holds one line item of the bill: picture, thumbnail, name, quantity and goods price.
         */
        public static class Good implements Parcelable {

            /**
             * These three strings share one declaration but are not adjacent in the parcel:
             * picture_1 comes first, thumbnail fourth and name last.
             */
            String picture_1, thumbnail, name;

            int quantity;

            double goods_price;

            @Override
            public String toString() {
                return "Good{" +
                        "picture_1='" + picture_1 + '\'' +
                        ", quantity=" + quantity +
                        ", name='" + name + '\'' +
                        ", goods_price=" + goods_price +
                        ", thumbnail='" + thumbnail + '\'' +
                        '}';
            }

            public double getGoods_price() {
                return goods_price;
            }

            public String getName() {
                return name;
            }

            public String getPicture_1() {
                return picture_1;
            }

            public int getQuantity() {
                return quantity;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setGoods_price(double goods_price) {
                this.goods_price = goods_price;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPicture_1(String picture_1) {
                this.picture_1 = picture_1;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes in the order picture_1, quantity, goods_price, thumbnail, name, which
                // Good(Parcel) reads back in the same order.
                dest.writeString(picture_1);
                dest.writeInt(quantity);
                dest.writeDouble(goods_price);
                dest.writeString(thumbnail);
                dest.writeString(name);
            }

            /**
             * createTypedArrayList in Data(Parcel) uses this factory to rebuild each goods entry.
             */
            public static final Creator<Good> CREATOR = new Creator<Good>() {
                @Override
                public Good createFromParcel(Parcel in) {
                    return new Good(in);
                }

                @Override
                public Good[] newArray(int size) {
                    return new Good[size];
                }
            };

            /**
             * Leaves every field at its default so the instance can be filled through setters.
             */
            public Good() {
            }

            /**
             * Reads picture_1 as a string, quantity as an int and goods_price as a double, then
             * the two remaining strings. These types must line up with the writeString, writeInt
             * and writeDouble calls in writeToParcel.
             */
            protected Good(Parcel in) {
                picture_1 = in.readString();
                quantity = in.readInt();
                goods_price = in.readDouble();
                thumbnail = in.readString();
                name = in.readString();
            }
        }
    }
}
