package cst.purchase.widget.refresh;

import android.graphics.drawable.Drawable;

/**
 * 上拉下拉布局的接口
 */
public interface ILoadingLayout {
    /**
     * Set the last update time text
     *
     * @param label 上次更新时间的提示
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     *
     * @param drawable 显示加载的进度图片
     */
    public void setLoadingDrawable(Drawable drawable);

    /**
     * 拉动时显示的文字
     *
     * @param pullLabel - String 下拉刷新
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 刷新时显示的文字
     *
     * @param refreshingLabel - String 正在刷新
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 释放刷新时显示的文字
     *
     * @param releaseLabel - String Release to Refresh...
     */
    public void setReleaseLabel(CharSequence releaseLabel);
}
