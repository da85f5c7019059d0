/*
 * Builds the pull header or footer: an indicator beside a main label and a sub label, centered in
 * a FrameLayout. The pull container drives it through pullStart, setState, refreshing and reset.
 * Each of these sets the main label from the stored texts and then calls the matching hook a
 * subclass supplies to animate the indicator; onPull is called directly with the pull fraction.
 * The default labels come from resources chosen by mode, and the constructor asks the subclass for
 * its default drawable.
 */
package cst.purchase.widget.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cst.purchase.R;

/**
 * The header or footer of a pull: the arrow indicator and a label telling what a release does.
 */
@SuppressLint("ViewConstructor")
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    protected final Interpolator interpolator = new LinearInterpolator();
    protected final PullIndicator indicator;
    protected final PullToRefreshBase.PullMode mode;
    protected final PullToRefreshBase.PullOrientation pullOrientation;
    private final TextView label;
    private final TextView subLabel;
    private CharSequence pullLabel, refreshingLabel, releaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.PullMode mode, PullToRefreshBase.PullOrientation pullOrientation, TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.pullOrientation = pullOrientation;
        indicator = new PullIndicator(context, mode);
        label = new TextView(context);
        subLabel = new TextView(context);
        // Stays hidden until setLastUpdatedLabel gets a non-empty text.
        subLabel.setVisibility(GONE);
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.addView(indicator);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(label);
        texts.addView(subLabel);
        box.addView(texts);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setPullLabel(context.getString(mode == PullToRefreshBase.PullMode.PULL_FROM_START
                ? R.string.refresh_pull_down : R.string.refresh_pull_up));
        setReleaseLabel(context.getString(R.string.refresh_release));
        setRefreshingLabel(context.getString(R.string.refresh_refreshing));
        // Calls the subclass hooks getDefaultDrawableResId and onLoadingDrawableSet from this
        // constructor, before the subclass's own fields are initialised. Those hooks must not rely
        // on subclass fields.
        setLoadingDrawable(getResources().getDrawable(getDefaultDrawableResId()));
    }

    final void pullStart() {
        label.setText(pullLabel);
        onPullStart();
    }

    /** release: the pull has gone far enough for a release to refresh. */
    final void setState(boolean release) {
        // Only crossing into release calls a hook. Dropping back below the threshold just restores
        // the pull text.
        if (release) {
            label.setText(releaseLabel);
            onRelease();
        } else {
            label.setText(pullLabel);
        }
    }

    final void refreshing() {
        label.setText(refreshingLabel);
        onRefreshing();
    }

    final void reset() {
        label.setText(pullLabel);
        onReset();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence lastUpdated) {
        subLabel.setText(lastUpdated);
        // Null or empty text hides the sub label, so it takes no space.
        subLabel.setVisibility(TextUtils.isEmpty(lastUpdated) ? GONE : VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        onLoadingDrawableSet(drawable);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Also shows the text at once. The refreshing and release setters only store theirs for
        // the next state change.
        this.pullLabel = pullLabel;
        label.setText(pullLabel);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    protected abstract void onReset();

    protected abstract void onPull(float scaleOfLayout);

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullStart();

    protected abstract int getDefaultDrawableResId();

    protected abstract void onRefreshing();

    protected abstract void onRelease();
}
