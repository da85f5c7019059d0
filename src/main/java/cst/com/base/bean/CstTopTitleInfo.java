/*
 * Holds a title bar's text, status and level, and passes them through a Parcel. Each status maps
 * to a color resource for the bar background. Only the title has a setter, so status and level
 * stay NONE and 0 unless they are read back from a parcel.
 */
package cst.com.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cst.com.base.R;

public class CstTopTitleInfo implements Parcelable {
    private TopTitleStatus status = TopTitleStatus.NONE;
    private String title = null;
    private int level = 0;

    public CstTopTitleInfo() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    public TopTitleStatus getStatus() {
        return status;
    }

    /**
     * Each constant holds the color resource id for its status. Only ordinals travel through the
     * parcel, so reordering the constants changes which status a written parcel decodes to.
     */
    public enum TopTitleStatus {
        NONE(R.color.cst_top_bg),
        ERROR(R.color.cst_detect_color_error),
        WARN(R.color.cst_detect_color_warn),
        NORMAL(R.color.cst_detect_color_normal);

        private int colorRes;

        TopTitleStatus(int colorRes) {
            this.colorRes = colorRes;
        }

        public int getColorRes() {
            return colorRes;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null status is written as -1, which the parcel constructor turns back into null. The
        // fields must be read there in this same order.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeString(this.title);
        dest.writeInt(this.level);
    }

    protected CstTopTitleInfo(Parcel in) {
        int tmpStatus = in.readInt();
        this.status = tmpStatus == -1 ? null : TopTitleStatus.values()[tmpStatus];
        this.title = in.readString();
        this.level = in.readInt();
    }

    public static final Creator<CstTopTitleInfo> CREATOR = new Creator<CstTopTitleInfo>() {
        @Override
        public CstTopTitleInfo createFromParcel(Parcel source) {
            return new CstTopTitleInfo(source);
        }

        @Override
        public CstTopTitleInfo[] newArray(int size) {
            return new CstTopTitleInfo[size];
        }
    };
}
