/*
 * Holds one picture and its thumbnail, set through setters only; a field that is not set stays
 * null.
 */
package cst.purchase.bean;

/**
 * 添加商品时提交的一张图片，字段名即 JSON 键名 picture、thumbnail
 */
public class ImageBeanArr {
    private String picture;
    private String thumbnail;

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
