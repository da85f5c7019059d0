/*
 * Holds up to three shop pictures, each as a picture and thumbnail pair in numbered fields. There
 * are setters only, and any pair that is not set stays null.
 */
package cst.purchase.bean;

/**
 * 店铺图片提交对象，字段名即 JSON 键名 picture_1..3、thumbnail_1..3
 */
public class ImageBean {
    private String picture_1;
    private String thumbnail_1;
    private String picture_2;
    private String thumbnail_2;
    private String picture_3;
    private String thumbnail_3;

    public void setPicture_1(String picture_1) {
        this.picture_1 = picture_1;
    }

    public void setThumbnail_1(String thumbnail_1) {
        this.thumbnail_1 = thumbnail_1;
    }

    public void setPicture_2(String picture_2) {
        this.picture_2 = picture_2;
    }

    public void setThumbnail_2(String thumbnail_2) {
        this.thumbnail_2 = thumbnail_2;
    }

    public void setPicture_3(String picture_3) {
        this.picture_3 = picture_3;
    }

    public void setThumbnail_3(String thumbnail_3) {
        this.thumbnail_3 = thumbnail_3;
    }
}
