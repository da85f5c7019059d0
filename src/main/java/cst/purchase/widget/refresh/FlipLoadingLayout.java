/*
 * A LoadingLayout whose indicator is shown when a pull starts and hidden on release. Most other
 * lifecycle hooks are left empty. The constructor builds a rotation animation and its reverse,
 * each lasting 150 ms and turning about the view's centre. The rotation direction depends on the
 * pull mode. The default drawable is the flip icon.
 */
package cst.purchase.widget.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import cst.purchase.R;

/**
 * 向下拉刷新加载布局内,Loding前拉动过程中,或者Loding后拉动过程中 的动画效果
 */
@SuppressLint("ViewConstructor")
public class FlipLoadingLayout extends LoadingLayout {

    private final Animation rotateAnimation;
    private final Animation resetRotateAnimation;

    public FlipLoadingLayout(Context context, PullToRefreshBase.PullMode mode, PullToRefreshBase.PullOrientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // PULL_FROM_START turns by -180 degrees, and any other mode turns by 180.
        int rotateAngle = mode == PullToRefreshBase.PullMode.PULL_FROM_START ? -180 : 180;

        rotateAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(interpolator);
        rotateAnimation.setDuration(150);
        // fillAfter keeps the end angle after the animation finishes instead of snapping back.
        rotateAnimation.setFillAfter(true);

        // Runs from the turned angle back to 0, reversing rotateAnimation.
        resetRotateAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        resetRotateAnimation.setInterpolator(interpolator);
        resetRotateAnimation.setDuration(150);
        resetRotateAnimation.setFillAfter(true);
    }

    @Override
    protected void onReset() {

    }

    @Override
    protected void onPull(float scaleOfLayout) {

    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {

    }

    @Override
    protected void onPullStart() {
        indicator.setVisibility(VISIBLE);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.mipmap.ic_default_ptr_flip;
    }

    @Override
    protected void onRefreshing() {

    }

    @Override
    protected void onRelease() {
        indicator.hide();
        indicator.setVisibility(VISIBLE);
    }

    /**
     * Maps the pull direction to a rotation. PULL_FROM_END gives 90 when horizontal and 180 when
     * vertical. PULL_FROM_START gives 270 when horizontal and 0 otherwise. Any other mode gives 0.
     */
    private float getDrawableRotationAngle() {
        float angle = 0f;
        switch (mode) {
            case PULL_FROM_END:
                if (pullOrientation == PullToRefreshBase.PullOrientation.HORIZONTAL) {
                    angle = 90f;
                } else {
                    angle = 180f;
                }
                break;

            case PULL_FROM_START:
                if (pullOrientation == PullToRefreshBase.PullOrientation.HORIZONTAL) {
                    angle = 270f;
                }
                break;
        }

        return angle;
    }
}
