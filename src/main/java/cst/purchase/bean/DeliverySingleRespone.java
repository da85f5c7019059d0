/*
 * Maps a delivery reply parsed by JsonResponseParser into a code, a message and a single
 * DataEntity with store and car coordinates, heading, and predicted distance and time. Both
 * classes define value equality: two replies are equal when code, message and the nested
 * DataEntity all match, and DataEntity compares every double plus open_car_id. Each hashCode is
 * built from the same fields its equals compares, so equal objects produce equal hashes.
 */
package cst.purchase.bean;

import cst.purchase.utils.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * 这个源文件主要是映射程序的端口返回值,是一个JSON解析的文件
 *
 */
@HttpResponse(parser = JsonResponseParser.class)
public class DeliverySingleRespone {
    private int code;

    private String message;

    private DataEntity data;

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a
        // DeliverySingleRespone, even with the same field values.
        if (o == null || getClass() != o.getClass()) return false;

        DeliverySingleRespone that = (DeliverySingleRespone) o;

        if (code != that.code) return false;
        // Null-safe comparison: two null messages count as equal, while a null and a non-null one
        // do not.
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        // Delegates to DataEntity.equals, so the check is by content rather than by reference.
        return data != null ? data.equals(that.data) : that.data == null;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash; with code 1 and null message and data the steps give 1,
        // then 31*1+0 = 31, then 31*31+0 = 961.
        int result = code;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }


    /**
     * A single payload object, not a list as in the other replies.
     */
    public static class DataEntity {
        private String open_car_id;
        private double store_longitude;
        private double store_latitude;
        private double car_longitude;
        private double car_latitude;
        private double car_heading;
        private double predict_distance;
        private double predict_time;

        public String getOpen_car_id() {
            return open_car_id;
        }

        public double getStore_longitude() {
            return store_longitude;
        }

        public double getStore_latitude() {
            return store_latitude;
        }

        public double getCar_longitude() {
            return car_longitude;
        }

        public double getCar_latitude() {
            return car_latitude;
        }

        public double getCar_heading() {
            return car_heading;
        }

        public double getPredict_distance() {
            return predict_distance;
        }

        public double getPredict_time() {
            return predict_time;
        }

        public void setOpen_car_id(String open_car_id) {
            this.open_car_id = open_car_id;
        }

        public void setStore_longitude(double store_longitude) {
            this.store_longitude = store_longitude;
        }

        public void setStore_latitude(double store_latitude) {
            this.store_latitude = store_latitude;
        }

        public void setCar_longitude(double car_longitude) {
            this.car_longitude = car_longitude;
        }

        public void setCar_latitude(double car_latitude) {
            this.car_latitude = car_latitude;
        }

        public void setCar_heading(double car_heading) {
            this.car_heading = car_heading;
        }

        public void setPredict_distance(double predict_distance) {
            this.predict_distance = predict_distance;
        }

        public void setPredict_time(double predict_time) {
            this.predict_time = predict_time;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DataEntity that = (DataEntity) o;

            // Double.compare instead of == treats NaN as equal to NaN and keeps 0.0 apart from
            // -0.0, which matches the bit-based hash below.
            if (Double.compare(that.store_longitude, store_longitude) != 0) return false;
            if (Double.compare(that.store_latitude, store_latitude) != 0) return false;
            if (Double.compare(that.car_longitude, car_longitude) != 0) return false;
            if (Double.compare(that.car_latitude, car_latitude) != 0) return false;
            if (Double.compare(that.car_heading, car_heading) != 0) return false;
            if (Double.compare(that.predict_distance, predict_distance) != 0) return false;
            if (Double.compare(that.predict_time, predict_time) != 0) return false;
            return open_car_id != null ? open_car_id.equals(that.open_car_id) : that.open_car_id == null;

        }

        @Override
        public int hashCode() {
            int result;
            long temp;
            result = open_car_id != null ? open_car_id.hashCode() : 0;
            // Each double is folded to an int by XORing the high and low 32 bits of its bit
            // pattern; 0.0 has all-zero bits and adds nothing before the next multiply by 31.
            temp = Double.doubleToLongBits(store_longitude);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(store_latitude);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(car_longitude);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(car_latitude);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(car_heading);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(predict_distance);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(predict_time);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }
    }
}
