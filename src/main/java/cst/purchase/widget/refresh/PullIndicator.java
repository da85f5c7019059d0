/*
 * A frame holding one arrow image that slides in and out as a pull indicator. The pull mode picks
 * the slide animations and the background. For PULL_FROM_END, the arrow is also flipped 180
 * degrees through an image matrix. The view listens to its own slide animations to manage
 * visibility: it becomes visible when either one starts, gone when the slide-out ends, and visible
 * when the slide-in ends. Separately, rotateArrowUp and rotateArrowDown turn the arrow between 0
 * and -180 degrees over 150 ms.
 */
package cst.purchase.widget.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cst.purchase.R;

@SuppressLint("ViewConstructor")
public class PullIndicator extends FrameLayout implements Animation.AnimationListener {

    private ImageView arrowImage;
    private Animation inAnimation;
    private Animation outAnimation;

    private final Animation rotateUpAnimation;
    private final Animation rotateDownAnimation;

    public PullIndicator(Context context, PullToRefreshBase.PullMode mode) {
        super(context);

        this.arrowImage = new ImageView(context);


        // The drawable's intrinsic size also sets the pivot for the flip matrix below.
        Drawable arrowD = getResources().getDrawable(R.mipmap.ic_default_ptr_flip);

        LinearInterpolator interpolator = new LinearInterpolator();

        int inAnimationResId, outAnimationResId;

        int padding = getResources().getDimensionPixelSize(R.dimen.cst_size_dp_4);
        arrowImage.setPadding(padding, padding, padding, padding);

        this.arrowImage.setImageDrawable(arrowD);


        this.addView(arrowImage);

        // PULL_FROM_END gets the bottom resources, and PULL_FROM_START or any other mode falls
        // through to the top ones.
        switch (mode) {

            case PULL_FROM_END:
                inAnimationResId = R.anim.cst_platform_slide_in_from_bottom;
                outAnimationResId = R.anim.cst_platform_slide_out_to_bottom;
                this.setBackgroundResource(R.drawable.cst_platform_indicator_bg_bottom);
                // The image matrix is only applied when the scale type is MATRIX.
                this.arrowImage.setScaleType(ImageView.ScaleType.MATRIX);
                Matrix matrix = new Matrix();
                // Rotates about the drawable's centre. For example, a 48x48 drawable pivots at
                // (24, 24), so the flipped arrow stays in place.
                matrix.setRotate(180, arrowD.getIntrinsicWidth() / 2f, arrowD.getIntrinsicHeight() / 2f);
                this.arrowImage.setImageMatrix(matrix);
                break;
            case PULL_FROM_START:
            default:
                inAnimationResId = R.anim.cst_platform_slide_in_from_top;
                outAnimationResId = R.anim.cst_platform_slide_out_to_top;
                this.setBackgroundResource(R.drawable.cst_platform_indicator_bg_top);
                break;
        }

        this.inAnimation = AnimationUtils.loadAnimation(context, inAnimationResId);
        // Registering this view as the listener lets onAnimationStart and onAnimationEnd switch
        // visibility for both slides.
        this.inAnimation.setAnimationListener(this);
        this.outAnimation = AnimationUtils.loadAnimation(context, outAnimationResId);
        this.outAnimation.setAnimationListener(this);

        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(interpolator);
        rotateUpAnimation.setDuration(150);
        rotateUpAnimation.setFillAfter(true);

        // Starts at -180, where rotateUpAnimation ends, and fillAfter on both keeps the arrow at
        // its last angle between calls.
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(interpolator);
        rotateDownAnimation.setDuration(150);
        rotateDownAnimation.setFillAfter(true);
    }

    /**
     * While a slide is running, the indicator counts as showing only during the slide-in, so it
     * reports false while sliding out even though it is still visible.
     */
    public final boolean isShowing() {
        Animation currentAnimation = this.getAnimation();
        if (null != currentAnimation) {
            return inAnimation == currentAnimation;
        }

        return this.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        this.startAnimation(outAnimation);
    }

    /**
     * Called when show Animation should be played.
     */
    public void show() {
        // Drops any rotation held by fillAfter, so the arrow slides in at its resting angle.
        this.arrowImage.clearAnimation();
        this.startAnimation(inAnimation);
    }

    public void rotateArrowUp() {
        this.arrowImage.startAnimation(rotateUpAnimation);
    }

    public void rotateArrowDown() {
        this.arrowImage.startAnimation(rotateDownAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == outAnimation) {
            this.arrowImage.clearAnimation();
            // GONE is set only after the slide-out finishes, so the slide-out stays visible to the
            // end.
            this.setVisibility(View.GONE);
        } else if (animation == inAnimation) {
            this.setVisibility(View.VISIBLE);
        }

        // Clearing the finished animation lets isShowing fall back to the visibility check.
        this.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Nothing
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The slide-out also sets the view visible here, so it stays visible while it animates
        // away.
        this.setVisibility(View.VISIBLE);
    }
}
