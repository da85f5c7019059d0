/*
 * Adds a full-size state panel to a parent view group and switches it between loading, empty and
 * error states, or hides it to reveal the real content. The panel and the target take turns: while
 * the panel is visible the target is INVISIBLE, so it keeps its layout space. The constructor
 * inflates the panel and attaches it at once. Because showLoadingOnInit starts true, the panel
 * opens in the loading state. On error, the retry button returns the panel to loading and then
 * calls the retry listener.
 */
package cst.com.base.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cst.com.base.R;

public class PageStateView {
    private Context context;
    private ViewGroup parent;
    private View target;
    private View rootView;
    private CstLoadingView loadingView;
    private ImageView tipImage;
    private LinearLayout loadingLayout;
    private LinearLayout failLayout;
    private TextView tipText;
    private Button retryButton;
    private OnRetryListener retryListener;
    private OnTouchRetryListener retryTouchListener;
    /**
     * The flags are read only in init, which the constructor calls before any setter could change
     * them.
     */
    private boolean showLoadingOnInit = true;
    private boolean retryOnTouch = false;

    public PageStateView(Context context, ViewGroup parent, View target, OnRetryListener retryListener) {
        this.context = context;
        this.parent = parent;
        this.target = target;
        this.retryListener = retryListener;
        init();
    }

    /**
     * Starts the spinner animation and shows the loading block with the given text. It also hides
     * the failure block and the tip image.
     */
    private void showLoadingView(String text) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
        loadingLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        tipImage.setVisibility(View.GONE);
        tipText.setText(text);
    }

    private void showTargetView() {
        if (target != null) {
            target.setVisibility(View.VISIBLE);
        }
        rootView.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the target's size in place, so the parent layout does not
     * shift when the panel appears.
     */
    private void hideTargetView() {
        if (target != null) {
            target.setVisibility(View.INVISIBLE);
        }
        rootView.setVisibility(View.VISIBLE);
    }

    void init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.cst_widget_load_page, null);

        // This local view, found by cst_load_page_fail_layout, is not the same view that the
        // failLayout field gets below from cst_load_fail_layout.
        LinearLayout failLayout = (LinearLayout) rootView.findViewById(R.id.cst_load_page_fail_layout);
        if (retryOnTouch) {
            failLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (retryTouchListener != null) {
                        retryTouchListener.onRetry();
                    }
                    // Returning false leaves the touch unconsumed, so the event still reaches the
                    // view's other handling.
                    return false;
                }
            });
        } else {
            failLayout.setOnTouchListener(null);
        }
        loadingView = (CstLoadingView) rootView.findViewById(R.id.cst_loading_view);
        tipImage = (ImageView) rootView.findViewById(R.id.cst_tip_img);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.cst_loading_layout);
        this.failLayout = (LinearLayout) rootView.findViewById(R.id.cst_load_fail_layout);
        tipText = (TextView) rootView.findViewById(R.id.cst_tip_text);
        retryButton = (Button) rootView.findViewById(R.id.cst_load_fail_btn);
        // The panel fills the parent and is centered, using FrameLayout parameters.
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lParams.gravity = Gravity.CENTER;
        parent.addView(rootView, lParams);

        if (showLoadingOnInit) {
            showLoading("加载中...");
        }

    }

    /**
     * The empty state reuses the loading block for its image and text, with the spinner removed.
     * The text defaults to "暂无数据".
     */
    public void showEmpty(int imgResId) {
        hideTargetView();
        loadingView.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        tipImage.setVisibility(View.VISIBLE);
        tipImage.setImageResource(imgResId);
        tipText.setText("暂无数据");

    }

    public void showEmptyWithText(String text,int imgResId){
        // showEmpty sets the default text first; this line then replaces it.
        showEmpty(imgResId);
        tipText.setText(text);
    }

    public void showLoading(String text) {
        hideTargetView();
        showLoadingView(text);
    }

    public void stopLoading() {
        // Only stops the animation; no visibility changes, so the panel stays on screen.
        loadingView.stop();
    }

    /**
     * Each call registers a new click listener on the retry button, which replaces the previous
     * one.
     */
    public void showError(final String text, int imgResId) {
        hideTargetView();
        tipImage.setImageResource(imgResId);
        tipImage.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel switches to loading with the same text that was given to showError,
                // and then the listener is notified.
                showLoading(text);
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    public void hideLoading() {
        // Shows the target and hides the panel. The spinner is not stopped here, so use
        // stopLoading for that.
        showTargetView();
    }

    public interface OnTouchRetryListener {
        void onRetry();
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
