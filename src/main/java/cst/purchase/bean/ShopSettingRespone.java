/*
 * Holds the shop profile response: code, message and a data object. The data object has sale
 * state, name, address, phone, sale hours, coordinates and pictures. Unlike the other responses
 * here, it carries no @HttpResponse annotation.
 */
package cst.purchase.bean;

import java.util.List;

/**
 * shop/me 返回的店铺信息（Gson解析）
 */
public class ShopSettingRespone {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * is_onsale and is_two_sides are integer flags, not booleans, and their values are not
         * interpreted here.
         */
        private int is_onsale;
        private String store_name;
        private String address;
        private String contact_phone;
        private String onsale_start;
        private String onsale_end;
        private int is_two_sides;
        /**
         * Coordinates come as strings and callers must parse them; a null or non-numeric value
         * makes Double.parseDouble throw.
         */
        private String latitude;
        private String longitude;
        private List<Image> image;

        public int getIs_onsale() {
            return is_onsale;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getAddress() {
            return address;
        }

        public String getContact_phone() {
            return contact_phone;
        }

        public String getOnsale_start() {
            return onsale_start;
        }

        public String getOnsale_end() {
            return onsale_end;
        }

        public int getIs_two_sides() {
            return is_two_sides;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public List<Image> getImage() {
            return image;
        }
    }

    /**
     * A top-level nested class, used by Data.image; each picture has an id plus a full-size string
     * and a thumbnail string.
     */
    public static class Image {
        private int id;
        private String picture;
        private String thumbnail;

        public int getId() {
            return id;
        }

        public String getPicture() {
            return picture;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }
}
