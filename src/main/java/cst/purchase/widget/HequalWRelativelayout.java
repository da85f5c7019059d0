package cst.purchase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.xutils.common.util.DensityUtil;

/**
 * 高和宽相等的相对布局
 */
public class HequalWRelativelayout extends RelativeLayout {


    /**
     * Width in pixels (25dp) of the column that every LinearLayout child is squeezed into. Each
     * constructor sets it.
     */
    int markerSize = 0;

    public HequalWRelativelayout(Context context) {
        super(context);
        markerSize = DensityUtil.dip2px(25);
    }

    public HequalWRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerSize = DensityUtil.dip2px(25);
    }

    public HequalWRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markerSize = DensityUtil.dip2px(25);
    }

    public HequalWRelativelayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        markerSize = DensityUtil.dip2px(25);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The relative layout places every child once, then the LinearLayout children are moved.
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof LinearLayout) {
                // A LinearLayout child is centred horizontally in a markerSize-wide column. Its
                // top is set so its previous height sits centred vertically, and it stretches to
                // the bottom edge. Coordinates are this view's own, whatever its offset in its
                // parent. Example: width 200, markerSize=50 gives x 75..125.
                childView.layout((r - l) / 2 - markerSize / 2, (b - t) / 2 - childView.getHeight() / 2, (r - l) / 2 - markerSize / 2 + markerSize, b - t);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height always copies the width spec size, so the layout is square.
        setMeasuredDimension(width, width);
        requestLayout();
    }
}
