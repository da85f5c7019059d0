/*
 * Holds the map response: the shop's position and the list of delivering cars. Value equality runs
 * through all three levels: the response, DataEntity and CarListEntity. Each equals and hashCode
 * pair uses the same fields, so equal objects always get equal hash codes. Only CarListEntity is
 * Parcelable, so a single car can travel in a Bundle while the outer objects cannot.
 */
package cst.purchase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cst.purchase.utils.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * shop/order/map 的返回值：店铺位置和正在配送的车辆。坐标为 WGS-84，小于等于 0 表示没有。
 * Compared by value, so an unchanged answer can be skipped.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class StockDynamicRespone {
    private int code;

    private String message;

    private DataEntity data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Compares code, message and data; a null message or null data equals only another null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass() rejects any object of a different class, subclasses included.
        if (o == null || getClass() != o.getClass()) return false;

        StockDynamicRespone that = (StockDynamicRespone) o;

        if (code != that.code) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        return data != null ? data.equals(that.data) : that.data == null;
    }

    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 combine: code 0 with a null message and null data gives 31
        // * (31 * 0 + 0) + 0 = 0.
        int result = code;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    public static class DataEntity {
        /**
         * These are WGS-84 values; before drawing on the Baidu map they need conversion to BD-09,
         * as MapController does for device fixes with MapUtils.convertGpsToBaidu.
         */
        private double store_latitude;
        private double store_longitude;
        private List<CarListEntity> car_list;

        public double getStore_latitude() {
            return store_latitude;
        }

        public double getStore_longitude() {
            return store_longitude;
        }

        public List<CarListEntity> getCar_list() {
            return car_list;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DataEntity that = (DataEntity) o;

            // Unlike ==, Double.compare treats NaN as equal to NaN and tells 0.0 from -0.0, which
            // matches Double.hashCode so equal entities hash alike.
            if (Double.compare(that.store_latitude, store_latitude) != 0) return false;
            if (Double.compare(that.store_longitude, store_longitude) != 0) return false;
            // List equality goes element by element in order, so the same cars in a different
            // order make the entities unequal.
            return car_list != null ? car_list.equals(that.car_list) : that.car_list == null;
        }

        @Override
        public int hashCode() {
            // Double.hashCode XORs the high and low 32 bits, so 0.0 hashes to 0. Shop (0.0, 0.0)
            // with an empty list, whose hash is 1, gives 31 * (31 * 0 + 0) + 1 = 1.
            int result = Double.valueOf(store_latitude).hashCode();
            result = 31 * result + Double.valueOf(store_longitude).hashCode();
            result = 31 * result + (car_list != null ? car_list.hashCode() : 0);
            return result;
        }

        /**
         * One delivering car. Parcelable, because it rides in its marker's extra-info Bundle.
         * predict_time is in seconds and predict_distance in metres (negative: unknown);
         * car_heading is in degrees clockwise from north (negative: unknown).
         */
        public static class CarListEntity implements Parcelable {
            private double car_latitude;
            private double car_longitude;
            private double car_heading;
            private String contact_mobile;
            private String license_plate;
            private double predict_time;
            private double predict_distance;

            /**
             * Reads the seven fields in the order writeToParcel writes them: three doubles, two
             * strings, then two doubles. Reordering one side only scrambles every later field.
             */
            protected CarListEntity(Parcel in) {
                car_latitude = in.readDouble();
                car_longitude = in.readDouble();
                car_heading = in.readDouble();
                contact_mobile = in.readString();
                license_plate = in.readString();
                predict_time = in.readDouble();
                predict_distance = in.readDouble();
            }

            public double getCar_latitude() {
                return car_latitude;
            }

            public double getCar_longitude() {
                return car_longitude;
            }

            public double getCar_heading() {
                return car_heading;
            }

            public String getContact_mobile() {
                return contact_mobile;
            }

            public String getLicense_plate() {
                return license_plate;
            }

            public double getPredict_time() {
                return predict_time;
            }

            public double getPredict_distance() {
                return predict_distance;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeDouble(car_latitude);
                dest.writeDouble(car_longitude);
                dest.writeDouble(car_heading);
                dest.writeString(contact_mobile);
                dest.writeString(license_plate);
                dest.writeDouble(predict_time);
                dest.writeDouble(predict_distance);
            }

            /**
             * Lets Bundle.getParcelable and typed arrays rebuild a car from a Parcel.
             */
            public static final Creator<CarListEntity> CREATOR = new Creator<CarListEntity>() {
                @Override
                public CarListEntity createFromParcel(Parcel in) {
                    return new CarListEntity(in);
                }

                @Override
                public CarListEntity[] newArray(int size) {
                    return new CarListEntity[size];
                }
            };

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                CarListEntity that = (CarListEntity) o;

                if (Double.compare(that.car_latitude, car_latitude) != 0) return false;
                if (Double.compare(that.car_longitude, car_longitude) != 0) return false;
                // Heading and both estimates are compared too, so a car that only turned or got a
                // new estimate makes the whole response differ.
                if (Double.compare(that.car_heading, car_heading) != 0) return false;
                if (Double.compare(that.predict_time, predict_time) != 0) return false;
                if (Double.compare(that.predict_distance, predict_distance) != 0) return false;
                // The strings are compared last; a null mobile or plate matches only a null.
                if (contact_mobile != null ? !contact_mobile.equals(that.contact_mobile) : that.contact_mobile != null) return false;
                return license_plate != null ? license_plate.equals(that.license_plate) : that.license_plate == null;
            }

            @Override
            public int hashCode() {
                // Hashes the same seven fields that equals compares. The order differs from
                // equals, but consistency needs only the same set of fields.
                int result = Double.valueOf(car_latitude).hashCode();
                result = 31 * result + Double.valueOf(car_longitude).hashCode();
                result = 31 * result + Double.valueOf(car_heading).hashCode();
                result = 31 * result + (contact_mobile != null ? contact_mobile.hashCode() : 0);
                result = 31 * result + (license_plate != null ? license_plate.hashCode() : 0);
                result = 31 * result + Double.valueOf(predict_time).hashCode();
                result = 31 * result + Double.valueOf(predict_distance).hashCode();
                return result;
            }
        }
    }
}
