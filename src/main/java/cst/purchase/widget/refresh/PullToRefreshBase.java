/*
 * Lays out a header, the wrapped refreshable view and a footer in a vertical LinearLayout. Padding
 * of minus one loading height at the top and bottom places the two loading layouts outside the
 * visible area. onInterceptTouchEvent decides when a vertical move past the touch slop becomes a
 * pull, using the subclass's isReady checks. onTouchEvent then scrolls the container by half the
 * finger distance, updates the active loading layout, and on lift either starts a refresh through
 * the listener or scrolls back. initY, lastY, dragging, refreshing, releaseToRefresh and pullMode
 * are shared across these calls; pullMode selects the header or the footer.
 */
package cst.purchase.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A vertical pull: the header LoadingLayout sits above the refreshable view and the footer below
 * it, both kept out of sight by negative padding. Pulling down at the top or up at the end scrolls
 * one of them in; releasing past its height refreshes and calls the listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum PullMode { PULL_FROM_START, PULL_FROM_END }

    public enum PullOrientation { VERTICAL, HORIZONTAL }

    public interface PullRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    /** Holds the refreshable view and, if set, its empty view. */
    protected final FrameLayout refreshableViewWrapper;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int loadingSize;
    private final int touchSlop;
    private PullRefreshListener<T> listener;
    private PullMode pullMode;
    private float initY, lastY;
    private boolean dragging, refreshing, releaseToRefresh;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This is 60dp in pixels, used as each loading layout's height, as the hidden padding and
        // as the scroll needed to refresh; at density 2 it is 120 px.
        loadingSize = (int) (60 * getResources().getDisplayMetrics().density);
        headerLayout = new FlipLoadingLayout(context, PullMode.PULL_FROM_START, PullOrientation.VERTICAL, null);
        footerLayout = new FlipLoadingLayout(context, PullMode.PULL_FROM_END, PullOrientation.VERTICAL, null);
        // Called from this constructor before the subclass's fields are set, so implementations
        // may use only their parameters.
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(headerLayout, LayoutParams.MATCH_PARENT, loadingSize);
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerLayout, LayoutParams.MATCH_PARENT, loadingSize);
        // Moves the header above and the footer below the visible area; scrollTo(0, -loadingSize)
        // later reveals the header exactly.
        setPadding(0, -loadingSize, 0, -loadingSize);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public void setOnRefreshListener(PullRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** Ends a refresh: the loading layouts reset and scroll back out of sight. */
    public void onRefreshComplete() {
        refreshing = false;
        headerLayout.reset();
        footerLayout.reset();
        // Both layouts are reset because pullMode only names the one used last.
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                // Moves are ignored during a refresh, so no new pull starts until
                // onRefreshComplete. dy is measured from lastY, which only ACTION_DOWN or a
                // started pull sets.
                if (!refreshing && !dragging && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && isReadyForPullStart()) {
                        pullMode = PullMode.PULL_FROM_START;
                    } else if (dy < 0 && isReadyForPullEnd()) {
                        pullMode = PullMode.PULL_FROM_END;
                    } else {
                        // Leaves the switch without starting a pull, so the move stays with the
                        // child.
                        break;
                    }
                    dragging = true;
                    releaseToRefresh = false;
                    // initY keeps the down position, so the scroll computed later already counts
                    // the slop distance moved.
                    lastY = ev.getY();
                    loadingLayout().pullStart();
                }
                break;
        }
        // Returning true once dragging takes the gesture from the child, and later moves arrive in
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initY = lastY = ev.getY();
                // Claims the gesture only when a pull could start at either edge, so later moves
                // of a touch no child took reach this view.
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // A touch no child took comes here without passing onInterceptTouchEvent.
                    onInterceptTouchEvent(ev);
                } else {
                    lastY = ev.getY();
                    // Takes half the finger distance, clamped to the pull's direction. Pulling
                    // down 300 px gives min(-300, 0)/2 = -150, which scrolls 150 px to show the
                    // header; moving back past the start point gives 0.
                    int value = pullMode == PullMode.PULL_FROM_START
                            ? Math.round(Math.min(initY - lastY, 0) / 2f)
                            : Math.round(Math.max(initY - lastY, 0) / 2f);
                    scrollTo(0, value);
                    loadingLayout().onPull(Math.abs(value) / (float) loadingSize);
                    // With loadingSize 120 px, release turns true at 240 px of finger travel.
                    // setState runs only when the threshold is crossed, in either direction.
                    boolean release = Math.abs(value) >= loadingSize;
                    if (release != releaseToRefresh) {
                        releaseToRefresh = release;
                        loadingLayout().setState(release);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Without a listener, a release past the threshold only scrolls back.
                    if (releaseToRefresh && listener != null) {
                        refreshing = true;
                        // Keeps the loading layout fully in view until onRefreshComplete is
                        // called.
                        scrollTo(0, pullMode == PullMode.PULL_FROM_START ? -loadingSize : loadingSize);
                        loadingLayout().refreshing();
                        if (pullMode == PullMode.PULL_FROM_START) {
                            listener.onPullDownToRefresh(this);
                        } else {
                            listener.onPullUpToRefresh(this);
                        }
                    } else {
                        // Below the threshold, onRefreshComplete resets both layouts and scrolls
                        // back; refreshing is already false here.
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private LoadingLayout loadingLayout() {
        return pullMode == PullMode.PULL_FROM_START ? headerLayout : footerLayout;
    }
}
