/*
 * Holds an image upload reply: the status code and message, the stored picture and thumbnail
 * addresses, and the image id, each with a plain getter and setter. The field names repeat the
 * reply's keys; image_id keeps its underscore.
 */
package cst.purchase.bean;

/**
 * 上传图片返回 {code, message, picture, thumbnail, image_id}
 */
public class UpLoadImageRespone {
    private int code;
    private String message;
    private String picture;
    private String thumbnail;
    private int image_id;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }
}
