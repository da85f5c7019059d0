/*
 * Holds an order list response: a code, a message and a list of order summaries. Each summary has
 * ids, status, time, plate, item count and arrival estimates. JsonResponseParser converts it, as
 * the @HttpResponse annotation names.
 */
package cst.purchase.bean;

import cst.purchase.utils.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 订单列表 shop/order/list 的返回值（待处理与全部订单共用）
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OrderPendingRespone {
    private int code;
    private String message;
    /**
     * Stays null when the parser finds no list, so check it before iterating.
     */
    private List<DataEntity> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {
        /**
         * Kept as a string, unlike the integer status and quantity.
         */
        private String order_id;
        private String order_code;
        private int status;
        private String create_time;
        private String license_plate;
        private int quantity;
        /** 预计到达时间，秒 */
        private double predict_time;
        /** 预计距离，米 */
        private double predict_distance;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_code() {
            return order_code;
        }

        public int getStatus() {
            return status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getLicense_plate() {
            return license_plate;
        }

        public int getQuantity() {
            return quantity;
        }

        public double getPredict_time() {
            return predict_time;
        }

        public double getPredict_distance() {
            return predict_distance;
        }
    }
}
