/*
 * Holds an id and two URL strings for one selectable image, as public fields and through
 * accessors.
 */
package cst.purchase.bean;

public class ImageSelectBean {
    public String ImageUrl;
    public String id;
    public String pictureUrl;
    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        // The field name differs from the parameter only in case, so no this qualifier is needed.
        ImageUrl = imageUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
