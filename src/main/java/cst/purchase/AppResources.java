package cst.purchase;

/**
 * 自定义控件的属性数组
 */
public final class AppResources {

    public static final class RoundAngleImageViewStyleable {
        /** 0: radiusX, 1: radiusY */
        public static final int[] RoundAngleImageView = R.styleable.RoundAngleImageView;
    }
}
