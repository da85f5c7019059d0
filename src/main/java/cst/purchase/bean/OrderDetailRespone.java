/*
 * Holds one order's details as parsed from JSON: a code and a message around a data object. The
 * data object has status, money, contact, vehicle and estimate fields, plus the ordered goods,
 * each with its thumbnails. The @HttpResponse annotation names JsonResponseParser as the converter
 * for this type. Every value is read through getters only.
 */
package cst.purchase.bean;

import cst.purchase.utils.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

/**
 * 订单详情 shop/order/detail 的返回值
 */
@HttpResponse(parser = JsonResponseParser.class)
public class OrderDetailRespone {
    /**
     * A field the parser does not fill keeps its Java default: 0 for numbers, and null for
     * strings, objects and lists.
     */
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

    public static class DataEntity {
        /**
         * Order state as a raw integer; this class does not define what its values mean.
         */
        private int status;
        private String order_code;
        private String create_time;
        private double price;
        private double discount_amount;
        private String weal_info;
        private String remark;
        private String payment;
        private String contact_name;
        private String contact_mobile;
        private String license_plate;
        /** 预计距离，米 */
        private double predict_distance;
        /** 预计到达时间，秒 */
        private double predict_time;
        /**
         * Can be null when the response has no goods list, so check it before iterating.
         */
        private List<GoodsListEntity> goodsList;

        public int getStatus() {
            return status;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getCreate_time() {
            return create_time;
        }

        public double getPrice() {
            return price;
        }

        public double getDiscount_amount() {
            return discount_amount;
        }

        public String getWeal_info() {
            return weal_info;
        }

        public String getRemark() {
            return remark;
        }

        public String getPayment() {
            return payment;
        }

        public String getContact_name() {
            return contact_name;
        }

        public String getContact_mobile() {
            return contact_mobile;
        }

        public String getLicense_plate() {
            return license_plate;
        }

        public double getPredict_distance() {
            return predict_distance;
        }

        public double getPredict_time() {
            return predict_time;
        }

        public List<GoodsListEntity> getGoodsList() {
            return goodsList;
        }

        /**
         * One line of the order, with its name, quantity, price and images.
         */
        public static class GoodsListEntity {
            private String name;
            private int quantity;
            private double goods_price;
            /**
             * Each goods entry can hold several images, or none, or a null list.
             */
            private List<Image> image;

            public String getName() {
                return name;
            }

            public int getQuantity() {
                return quantity;
            }

            public double getGoods_price() {
                return goods_price;
            }

            public List<Image> getImage() {
                return image;
            }

            /**
             * Only the thumbnail string is mapped from each image entry.
             */
            public static class Image {
                private String thumbnail;

                public String getThumbnail() {
                    return thumbnail;
                }
            }
        }
    }
}
