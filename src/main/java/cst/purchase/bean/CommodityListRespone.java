/*
 * Maps a goods list reply parsed by JsonResponseParser into a code, a message, a time string and a
 * list of Data goods records, each of which can carry its own list of Image entries. All three
 * levels implement Parcelable, so a whole reply, including every nested image, can be written to a
 * Parcel and rebuilt. Writing and reading nest the same way: the reply writes its scalars and then
 * its typed list of Data, and each Data writes its scalars and then its typed list of Image. At
 * every level the read order must match the write order exactly.
 */
package cst.purchase.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cst.purchase.utils.JsonResponseParser;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * 这个映射源文件,用于实现商品,单个数据的商品的Json解析对象
 */


@HttpResponse(parser = JsonResponseParser.class)
public class CommodityListRespone implements Parcelable {
    int code;
    List<Data> data;
    String time;
    String message;

    public CommodityListRespone() {
    }
    public int getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }



    /**
     * Reads code, message, time, then data; time is read after message even though it is declared
     * before it, which works because only the match with writeToParcel matters.
     */
    protected CommodityListRespone(Parcel in) {
        code = in.readInt();
        message = in.readString();
        time = in.readString();
        // createTypedArrayList calls Data.CREATOR once per element; a -1 length written for a null
        // list yields null rather than an empty list.
        data=in.createTypedArrayList(Data.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(time);
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by name to rebuild a reply; newArray only allocates and leaves
     * each slot null.
     */
    public static final Creator<CommodityListRespone> CREATOR = new Creator<CommodityListRespone>() {
        @Override
        public CommodityListRespone createFromParcel(Parcel in) {
            return new CommodityListRespone(in);
        }

        @Override
        public CommodityListRespone[] newArray(int size) {
            return new CommodityListRespone[size];
        }
    };

    /**
     * One goods record. Prices are doubles, while store_id and likePercentage are strings.
     * is_refundable is an int, not a boolean, and goes through the parcel as a plain int.
     */
    public static class Data implements Parcelable {
        public int id;
        public String name;
        public String picture;
        public String thumbnail;
        public double original_price;
        public double price;
        public String store_id;
        public int is_refundable;
        public int status;
        public String tags;
        public int goods_category;
        public int like_count;
        public int dislike_count;
        public int stock;
        public String likePercentage;
        public int saleCount;
        /**
         * Null when no image list was set; the parcel round trip keeps null as null.
         */
        public List<Image> image;

        public Data() {
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public double getOriginal_price() {
            return original_price;
        }

        public double getPrice() {
            return price;
        }

        public String getStore_id() {
            return store_id;
        }

        public int getIs_refundable() {
            return is_refundable;
        }

        public int getStatus() {
            return status;
        }

        public String getTags() {
            return tags;
        }

        public int getGoods_category() {
            return goods_category;
        }

        public int getLike_count() {
            return like_count;
        }

        public int getDislike_count() {
            return dislike_count;
        }

        public int getStock() {
            return stock;
        }

        public List<Image> getImage() {
            return image;
        }

        public String getLikePercentage() {
            return likePercentage;
        }

        public int getSaleCount() {
            return saleCount;
        }

        public void setSaleCount(int saleCount) {
            this.saleCount = saleCount;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setOriginal_price(double original_price) {
            this.original_price = original_price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public void setIs_refundable(int is_refundable) {
            this.is_refundable = is_refundable;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setGoods_category(int goods_category) {
            this.goods_category = goods_category;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public void setDislike_count(int dislike_count) {
            this.dislike_count = dislike_count;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public void setImage(List<Image> image) {
            this.image = image;
        }

        public void setLikePercentage(String likePercentage) {
            this.likePercentage = likePercentage;
        }

        /**
         * This field order is the contract with writeToParcel: id, name, picture, thumbnail,
         * original_price, price, store_id, is_refundable, status, tags, goods_category,
         * like_count, dislike_count, stock, likePercentage, saleCount, image. Adding a field means
         * inserting one read and one write at the same position.
         */
        protected Data(Parcel in) {
            id = in.readInt();
            name = in.readString();
            picture = in.readString();
            thumbnail = in.readString();
            original_price = in.readDouble();
            price = in.readDouble();
            store_id = in.readString();
            is_refundable = in.readInt();
            status = in.readInt();
            tags = in.readString();
            goods_category = in.readInt();
            like_count = in.readInt();
            dislike_count = in.readInt();
            stock = in.readInt();
            likePercentage = in.readString();
            saleCount = in.readInt();
            // The image list is read last because it is written last; its length prefix says how
            // many Image entries follow, each rebuilt by Image.CREATOR.
            image = in.createTypedArrayList(Image.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(picture);
            dest.writeString(thumbnail);
            dest.writeDouble(original_price);
            dest.writeDouble(price);
            dest.writeString(store_id);
            dest.writeInt(is_refundable);
            dest.writeInt(status);
            dest.writeString(tags);
            dest.writeInt(goods_category);
            dest.writeInt(like_count);
            dest.writeInt(dislike_count);
            dest.writeInt(stock);
            dest.writeString(likePercentage);
            dest.writeInt(saleCount);
            // Writes the length and then each Image through its own writeToParcel, nesting inside
            // this record's bytes.
            dest.writeTypedList(image);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        /**
         * Includes the image list, whose elements print through Image.toString, so a record with
         * two images expands into two Image{...} blocks.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", picture='" + picture + '\'' +
                    ", thumbnail='" + thumbnail + '\'' +
                    ", original_price=" + original_price +
                    ", price=" + price +
                    ", store_id='" + store_id + '\'' +
                    ", is_refundable=" + is_refundable +
                    ", status=" + status +
                    ", tags='" + tags + '\'' +
                    ", goods_category=" + goods_category +
                    ", like_count=" + like_count +
                    ", dislike_count=" + dislike_count +
                    ", stock=" + stock +
                    ", likePercentage='" + likePercentage + '\'' +
                    ", saleCount=" + saleCount +
                    ", image=" + image +
                    '}';
        }

        /**
         * One picture entry of a goods record. It declares only the Parcel constructor, so Java
         * generates no no-argument constructor for it.
         */
        public static class Image implements Parcelable {
            String goods_id;
            int image_id;
            String picture;
            String thumbnail;

            /**
             * Reads goods_id, image_id, picture, thumbnail in the order writeToParcel writes them.
             */
            protected Image(Parcel in) {
                goods_id = in.readString();
                image_id = in.readInt();
                picture = in.readString();
                thumbnail = in.readString();
            }


            @Override
            public int describeContents() {
                return 0;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public int getImage_id() {
                return image_id;
            }

            public String getPicture() {
                return picture;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public void setImage_id(int image_id) {
                this.image_id = image_id;
            }

            public void setPicture(String picture) {
                this.picture = picture;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(goods_id);
                dest.writeInt(image_id);
                dest.writeString(picture);
                dest.writeString(thumbnail);
            }

            /**
             * Used by Data's createTypedArrayList to rebuild each image element.
             */
            public static final Creator<Image> CREATOR = new Creator<Image>() {
                @Override
                public Image createFromParcel(Parcel in) {
                    return new Image(in);
                }

                @Override
                public Image[] newArray(int size) {
                    return new Image[size];
                }
            };

            @Override
            public String toString() {
                return "Image{" +
                        "goods_id='" + goods_id + '\'' +
                        ", image_id=" + image_id +
                        ", picture='" + picture + '\'' +
                        ", thumbnail='" + thumbnail + '\'' +
                        '}';
            }
        }
    }
}
